/*
 * Reads the installed app's version name and code from the package manager, with both getters
 * going through a single lookup of the app's own package.
 */
package com.dallavan.baselib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version name and code of the installed app, from the package manager.
 */
public class AppUtil {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup uses the running app's own package name; the checked exception is
            // rethrown unchecked so the getters need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }
}
