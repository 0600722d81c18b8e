package com.dallavan.baselib.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {

    /**
     * Dark status bar icons and text, for a light status bar colour (API 23+).
     */
    public static void setDarkStatusBar(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // The flag is ORed in, so flags already set, such as the transparent-bar layout flags,
            // stay in place.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
