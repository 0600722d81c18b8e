/*
 * Static helpers that store and read session data through the shared SharedPrefs instance: the
 * login user, token, sn, login flag, mobile number and reminder flag. Each value has a save and a
 * get method that use the same AppConstants key. clearSession resets the login-related values
 * together. getStoragePath builds the document directory on external storage and caches its path.
 */
package com.dallavan.baselib;

import android.os.Environment;

import com.dallavan.baselib.model.LoginUserVo;
import com.dallavan.baselib.util.SharedPrefs;

import java.io.File;

/**
 * Description：账户管理器，用于储存用户信息，登录信息等
 */
public final class AccountManager {
    /**
     * Set only after the directory exists or was just created. It stays null if external storage
     * is unavailable or mkdirs fails, so a later call tries again.
     */
    private static String docDirCache;


    public static void saveLoginUser(LoginUserVo loginUserVo) {
        SharedPrefs.getInstance().putObject(AppConstants.KEY_LOGIN_USER, loginUserVo);
    }

    public static LoginUserVo getLoginUser() {
        return SharedPrefs.getInstance().getObject(AppConstants.KEY_LOGIN_USER, LoginUserVo.class);
    }

    public static void saveToken(String token) {
        SharedPrefs.getInstance().putString(AppConstants.KEY_TOKEN, token);
    }

    public static String getToken() {
        return SharedPrefs.getInstance().getString(AppConstants.KEY_TOKEN);
    }

    public static void saveSn(String sn) {
        SharedPrefs.getInstance().putString(AppConstants.KEY_SN, sn);
    }

    public static String getSn() {
        return SharedPrefs.getInstance().getString(AppConstants.KEY_SN);
    }

    public static void saveLoginState(boolean state) {
        SharedPrefs.getInstance().putBoolean(AppConstants.KEY_IS_LOGIN, state);
    }

    public static boolean isLoggedIn() {
        return SharedPrefs.getInstance().getBoolean(AppConstants.KEY_IS_LOGIN);
    }

    public static void saveMobile(String mobile) {
        SharedPrefs.getInstance().putString(AppConstants.KEY_MOBILE, mobile);
    }

    public static String getMobile() {
        return SharedPrefs.getInstance().getString(AppConstants.KEY_MOBILE);
    }

    public static void saveRemindMsg(boolean state) {
        SharedPrefs.getInstance().putBoolean(AppConstants.KEY_IS_REMIND_MSG, state);
    }

    public static boolean isRemindMsg() {
        // Falls back to true when nothing was saved, which is also the value clearSession writes
        // back.
        return SharedPrefs.getInstance().getBooleanOrDefault(AppConstants.KEY_IS_REMIND_MSG, true);
    }

    /**
     * The mobile number is not reset here, so it is kept after logout while the login flag, user,
     * token and sn are cleared.
     */
    public static void clearSession() {
        AccountManager.saveLoginState(false);
        AccountManager.saveLoginUser(null);
        AccountManager.saveToken("");
        AccountManager.saveSn("");

        AccountManager.saveRemindMsg(true);
    }

    public static String getStoragePath() {
        if (docDirCache == null) {
            File sdCard = Environment.getExternalStorageDirectory();
            if (sdCard != null) {
                StringBuilder sb = new StringBuilder();
                // For example, a storage root of "/storage/emulated/0" gives
                // "/storage/emulated/0/appvendor/clinic_doc/". The trailing slash lets callers
                // append a file name directly.
                sb.append(sdCard.getPath()).append(AppConstants.DOC_ROOT_DIR);
                File dir = new File(sb.toString());
                if (!dir.exists()) {
                    if (dir.mkdirs()) {
                        docDirCache = sb.toString();
                    }
                } else {
                    docDirCache = sb.toString();
                }
            }
        }
        return docDirCache;
    }
}
