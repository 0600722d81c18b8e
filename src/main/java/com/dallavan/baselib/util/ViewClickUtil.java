package com.dallavan.baselib.util;

import android.os.SystemClock;
import android.view.View;

import com.dallavan.baselib.R;

public class ViewClickUtil {

    private static final long MIN_INTERVAL = 500;

    /**
     * Sets a click listener that ignores clicks on the same view within 500 ms of the last one
     * it passed on (double taps open a screen once).
     */
    public static void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            // The time is stored on the view itself, so each view has its own 500 ms window.
            Object last = v.getTag(R.id.base_last_click_time);
            // Only clicks that are passed on update the time, so a stream of fast taps still lets
            // one through every 500 ms.
            if (last != null && now - (Long) last < MIN_INTERVAL) {
                return;
            }
            v.setTag(R.id.base_last_click_time, now);
            listener.onClick(v);
        });
    }
}
