/*
 * Compares a date string with the current moment at the precision of the given format. Both values
 * go through the same format, and the expression picks one of five comparisons of their
 * millisecond times.
 */
package com.dallavan.doclibrary.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 与当前时间比较大小
 */
public class DateRangeChecker {
    public static boolean compareWithNow(String date, String conditionExpression, SimpleDateFormat format) {
        // Inputs that StringUtil.isEmpty rejects give false without parsing.
        if (StringUtil.isEmpty(date) || StringUtil.isEmpty(conditionExpression))
            return false;

        try {
            Date checkDate = format.parse(date);
            // Formatting and re-parsing now cuts it down to the format's fields. With
            // "yyyy-MM-dd", now becomes today's midnight, so today's date passes "=now", ">=now"
            // and "<=now".
            Date nowTime = format.parse(format.format(new Date()));
            System.out.println(checkDate.getTime() + "--" + nowTime.getTime());
            System.out.println("range--" + conditionExpression + "--" + conditionExpression.equals("<=now"));
            System.out.println("--<=now--");
            if (conditionExpression.equals(">now")) {
                if (checkDate.getTime() > nowTime.getTime())
                    return true;
                else
                    return false;
            } else if (conditionExpression.equals(">=now")) {
                if (checkDate.getTime() >= nowTime.getTime())
                    return true;
                else
                    return false;
            } else if (conditionExpression.equals("=now")) {
                if (checkDate.getTime() == nowTime.getTime())
                    return true;
                else
                    return false;
            } else if (conditionExpression.equals("<=now")) {
                if (checkDate.getTime() <= nowTime.getTime())
                    return true;
                else
                    return false;
            } else if (conditionExpression.equals("<now")) {
                if (checkDate.getTime() < nowTime.getTime())
                    return true;
                else
                    return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached for any unlisted expression, such as "now", and after a parse failure.
        return false;
    }
}
