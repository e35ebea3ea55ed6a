package cn.galvovan.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DealStrSub {
    private static final Pattern TAG = Pattern.compile("#([^#]+)#");

    /**
     * The topic tags of a text, each written between two '#', joined with ",":
     * "#美食# 今天 #通州#" gives "美食,通州". Blank tags are skipped; no tag gives "".
     */
    public static String getText(String str) {
        StringBuilder sb = new StringBuilder();
        if (str == null) {
            return "";
        }
        Matcher matcher = TAG.matcher(str);
        while (matcher.find()) {
            String tag = matcher.group(1).trim();
            if (tag.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(tag);
        }
        return sb.toString();
    }
}
