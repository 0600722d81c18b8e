package com.dallavan.baselib.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dallavan.baselib.application.BaseApplication;

/**
 * Toasts on the application context. Callable from any thread (the download threads call it):
 * off the main thread the toast is posted to the main looper. A null or empty message (a server
 * msg that was not sent) shows nothing.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Uses the application context, so a toast can outlive the calling activity without
        // holding a reference to it.
        Runnable toast = () -> Toast.makeText(BaseApplication.getInstance(), msg, duration).show();
        // Toast.makeText needs a looper thread. Posting to the main looper keeps calls from worker
        // threads from throwing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            MAIN.post(toast);
        }
    }
}
