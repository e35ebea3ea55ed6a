package cn.galvovan.app.utils;

/**
 * The server keeps text in a charset without four-byte characters, so emoji (characters outside
 * the Basic Multilingual Plane, sent as UTF-16 surrogate pairs) travel as "\\uXXXX" escapes of
 * their two UTF-16 units. emoji2Unicode is applied to text sent, unicode2Emoji to text read.
 */
public class EmojiUtils {

    /**
     * Escapes every surrogate unit, e.g. "好😀" gives "好\\ud83d\\ude00". null stays null.
     */
    public static String emoji2Unicode(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isSurrogate(c)) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reverses emoji2Unicode: every "\\uXXXX" escape becomes its character again. null stays null.
     */
    public static String unicode2Emoji(String str) {
        return TextUtil.unicodeToString(str);
    }
}
