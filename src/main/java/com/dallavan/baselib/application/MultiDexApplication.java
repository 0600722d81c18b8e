/*
 * Installs MultiDex as the base context attaches, before any onCreate, so classes in secondary dex
 * files can load.
 */
package com.dallavan.baselib.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class MultiDexApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
