package com.dallavan.baselib.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    private static final String KEY_UUID = "device_uuid";

    /**
     * Runs in Application.onCreate, before any permission is asked, so it uses no permission:
     * ANDROID_ID, or else a random id kept in SharedPrefs. Never null, letters and digits only.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // SharedPrefs returns "" for a missing key, so isEmpty is the not-yet-stored check.
        id = SharedPrefs.getInstance().getString(KEY_UUID);
        if (id.isEmpty()) {
            // Dashes are removed to keep the id letters and digits only: 32 hex characters. It is
            // stored so later calls return the same id.
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPrefs.getInstance().putString(KEY_UUID, id);
        }
        return id;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
