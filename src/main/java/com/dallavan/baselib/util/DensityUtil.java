package com.dallavan.baselib.util;

import android.util.TypedValue;

import com.dallavan.baselib.application.BaseApplication;

public class DensityUtil {

    /**
     * dp to pixels with the application's display metrics, rounded.
     */
    public static int dpToPx(float dp) {
        // Uses the application's metrics, so no view is needed. For example, 10 dp at density 3
        // gives 30 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                BaseApplication.getInstance().getResources().getDisplayMetrics()));
    }
}
