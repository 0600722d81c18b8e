/*
 * Builds styled price text and coloured ranges, each method wrapping a plain string in a new
 * SpannableStringBuilder.
 */
package com.dallavan.baselib.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

public class PriceFormatter {

    /**
     * "¥1234.50" with the yuan sign and the decimals at smallSp and the whole yuan at bigSp.
     */
    public static CharSequence formatMoneySpannable(double amount, int smallSp, int bigSp) {
        // Locale.ROOT keeps the separator a '.', which indexOf relies on; 1234.5 gives "¥1234.50"
        // with the dot at index 5.
        String text = String.format(Locale.ROOT, "¥%.2f", amount);
        int dot = text.indexOf('.');
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // For "¥1234.50" the spans cover [0,1) "¥" small, [1,5) "1234" big and [5,8) ".50" small;
        // the true flag makes each size density-independent pixels.
        builder.setSpan(new AbsoluteSizeSpan(smallSp, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(bigSp, true), 1, dot, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(smallSp, true), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * text with [start, end) coloured color.
     */
    public static SpannableStringBuilder applyColorSpan(String text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
