package com.dallavan.baselib.util;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dallavan.baselib.R;

public class RefreshUtil {

    /**
     * Gives the pull-to-refresh spinner the app colour and sets its listener.
     */
    public static void setup(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        // R.color.main is a library resource, so an app that declares a colour with the same name
        // overrides it.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(refreshLayout.getContext(), R.color.main));
        refreshLayout.setOnRefreshListener(listener);
    }
}
