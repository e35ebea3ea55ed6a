package cn.galvovan.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhone(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    /**
     * Turns each "\\uXXXX" escape in str into its character, e.g. "\\u5f20\\u4e09" gives "张三";
     * other text is kept. null stays null.
     */
    public static String unicodeToString(String str) {
        if (str == null) {
            return null;
        }
        Matcher matcher = UNICODE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char ch = (char) Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(ch)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
