/*
 * Static, null-tolerant string checks: emptiness, and whether text is a plain signed decimal
 * number.
 */
package com.dallavan.doclibrary.date;

/**
 * 字符串判断
 */
public class StringUtil {

    /**
     * null 与 "" 都算空。
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否为数字：可带正负号和小数点，如 "38"、"-5"、"37.5"，可直接交给 Double.parseDouble。
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // The whole string must match, so "37." and ".5" pass, while ".", "1e3" and any text with
        // spaces fail.
        return str.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
    }
}
