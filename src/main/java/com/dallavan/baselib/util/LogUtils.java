/*
 * Thin wrappers over android.util.Log at the debug, info and error levels, each passing tag and
 * message straight through.
 */
package com.dallavan.baselib.util;

import android.util.Log;

/**
 * Logcat helpers: log is the debug level.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
