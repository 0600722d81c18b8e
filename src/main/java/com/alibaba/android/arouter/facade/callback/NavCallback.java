package com.alibaba.android.arouter.facade.callback;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * Navigation callback whose optional events do nothing by default;
 * only {@link #onArrival(Postcard)} has to be implemented.
 */
public abstract class NavCallback implements NavigationCallback {

    @Override
    public abstract void onArrival(Postcard postcard);

    @Override
    public void onInterrupt(Postcard postcard) {

    }

    @Override
    public void onFound(Postcard postcard) {

    }

    @Override
    public void onLost(Postcard postcard) {

    }
}
