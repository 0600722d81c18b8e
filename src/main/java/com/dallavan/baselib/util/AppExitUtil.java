package com.dallavan.baselib.util;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Back on a root screen: the first press asks to press again, a second press within two seconds
 * finishes the activity.
 */
public class AppExitUtil {

    private static final long INTERVAL = 2000;
    /**
     * Shared by every activity. It is reset to 0 after exiting, so the next root screen starts
     * again from a first press.
     */
    private static long lastPressTime;

    public static void confirmExit(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is not affected by wall-clock changes, so a time change cannot stretch
        // or shrink the two-second window.
        if (lastPressTime != 0 && now - lastPressTime < INTERVAL) {
            lastPressTime = 0;
            activity.finish();
        } else {
            lastPressTime = now;
            ToastUtil.showShortToast("再按一次退出程序");
        }
    }
}
