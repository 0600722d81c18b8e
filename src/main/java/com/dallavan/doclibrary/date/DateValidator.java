package com.dallavan.doclibrary.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 校验字符串是否能转换成时间
 */
public class DateValidator {
    /**
     * 校验已存在字符串是否能转换成时间
     */
    public static boolean isValidWithPattern(String dateToValidate, String dateFromat) {
        // Only null counts as empty; an empty string still reaches parse and fails there.
        if (!DateValidator.isEmpty(dateToValidate)) {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFromat);
            // Strict parsing rejects out-of-range fields such as month 13 that lenient mode would
            // roll over.
            sdf.setLenient(false);//关闭日期与时间的自动转换（允许的范围）
            try {
                if (!dateToValidate.equals(sdf.format(sdf.parse(dateToValidate))))//将字符串先转换成时间，然后在转换为字符串，须与原字符串相同
                    return false;
            } catch (Exception ex) {//发生异常，说明校验不通过
                return false;
            }
            return true;//校验通过
        } else
            return false;//字符串为空时输入为false
    }

    /**
     * The passed format is left non-lenient after the call, which changes it for later users too.
     */
    public static boolean isValidWithFormat(String dateToValidate, DateFormat format) {
        if (!isEmpty(dateToValidate)) {
            format.setLenient(false);//关闭日期与时间的自动转换（允许的范围）
            try {
                // Any exception, including a null pattern or unparseable text, makes the result
                // false, and so does text that differs from its re-formatted date (trailing
                // characters included).
                if (!dateToValidate.equals(format.format(format.parse(dateToValidate))))//将字符串先转换成时间，然后在转换为字符串，须与原字符串相同
                    return false;
            } catch (Exception ex) {//发生异常，说明校验不通过
                return false;
            }
            return true;//校验通过
        } else
            return false;//字符串为空时输入为false
    }

    public static boolean isEmpty(String dateToValidate) {
        if (null == dateToValidate)
            return true;
        else
            return false;
    }
}
