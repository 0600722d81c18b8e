package com.dallavan.baselib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mainland resident ID numbers: 18 characters (17 digits and a check character, GB 11643) or the
 * old 15 digits. The 17th digit (15th in the old form) is odd for men and even for women.
 */
public class IdCardUtil {

    /**
     * Per-position weights for the 17 leading digits; WEIGHTS[i] pairs with charAt(i).
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11. A remainder of 0 expects '1', and a remainder of 2
     * expects 'X'.
     */
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isValidIdCard(String idCard) {
        return checkError(idCard).isEmpty();
    }

    /**
     * The error text for idCard, or "" when it is valid.
     */
    public static String checkError(String idCard) {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应为15位或18位";
        }
        // Upper-cased so that a lower-case 'x' check character passes both the pattern and the
        // check comparison.
        String id = idCard.toUpperCase();
        // The 15-digit form is all digits; only the 18-digit form may end in X.
        if (!(id.length() == 15 ? id.matches("\\d{15}") : id.matches("\\d{17}[\\dX]"))) {
            return "身份证号码格式错误";
        }
        String birth = getBirthDate(id);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Non-lenient, so a month 13 or a 30th of February fails to parse instead of rolling over
        // into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            // The string comparison works because yyyy-MM-dd sorts like the date itself. Births
            // after today or before 1900 are rejected.
            if (date.after(new Date()) || birth.compareTo("1900-01-01") < 0) {
                return "身份证出生日期无效";
            }
        } catch (ParseException e) {
            return "身份证出生日期无效";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // The check character at index 17 is not part of the sum; it must equal the code for
            // the sum mod 11.
            if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
                return "身份证号码校验位错误";
            }
        }
        return "";
    }

    /**
     * The sex code of the number, as a sex dictionary's dicValue: "1" for a man, "2" for a woman
     * (SFIDCardView picks the sex option with it).
     */
    public static String getIndex(String idCard) {
        // Expects a number already accepted by checkError. The sex digit is at index 14 or index
        // 16.
        char c = idCard.length() == 15 ? idCard.charAt(14) : idCard.charAt(16);
        return (c - '0') % 2 == 1 ? "1" : "2";
    }

    /**
     * Birth date as yyyy-MM-dd (the 15-digit form holds a two-digit year of the 1900s).
     */
    public static String getBirthDate(String idCard) {
        // Digits 7 to 12 with "19" prefixed, or digits 7 to 14. For example, a 15-digit number
        // holding 850312 there gives 1985-03-12.
        String d = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
        return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
    }
}
