package com.dallavan.baselib.util;

import com.dallavan.baselib.application.BaseApplication;

/**
 * Screen size in pixels, from the application's display metrics.
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        // Width in the current orientation; it swaps with the height on rotation.
        return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }
}
