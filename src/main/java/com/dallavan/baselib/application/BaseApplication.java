/*
 * Keeps a static reference to the running application for getInstance. On every start it stores
 * the device id from DeviceUtils in SharedPrefs, where ApiClient reads it as the "device" request
 * parameter. onTerminate clears the reference.
 */
package com.dallavan.baselib.application;

import com.dallavan.baselib.AppConstants;
import com.dallavan.baselib.util.DeviceUtils;
import com.dallavan.baselib.util.SharedPrefs;

public class BaseApplication extends MultiDexApplication {

    private static BaseApplication instance;
    public boolean downloading;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        SharedPrefs.getInstance().putString(AppConstants.KEY_DEVICE_ID, DeviceUtils.getDeviceId(this));
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
    }
}
