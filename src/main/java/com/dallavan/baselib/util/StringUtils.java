package com.dallavan.baselib.util;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * src with every occurrence of target replaced; a null src stays null.
     */
    public static String replace(String src, String target, String replacement) {
        return src == null ? null : src.replace(target, replacement);
    }

    /**
     * A case-insensitive pattern that finds the query's characters in order, with anything
     * between them ("zs" finds "zhang san").
     */
    public static String toSearchRegex(String query) {
        StringBuilder regex = new StringBuilder("(?i)");
        for (int i = 0; i < query.length(); i++) {
            if (i > 0) {
                // ".*" allows any gap between characters. An empty query gives "(?i)", which
                // matches everything.
                regex.append(".*");
            }
            // Quoted so that characters such as '.' or '*' in the query match literally.
            regex.append(Pattern.quote(String.valueOf(query.charAt(i))));
        }
        return regex.toString();
    }

    public static boolean containsChinese(String s) {
        // Only the basic CJK block counts; characters in the extension blocks do not.
        return s != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(s).find();
    }
}
