/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api), written for this project because the JPush
 * SDK is not served by any reachable registry. It is NOT the JPush SDK: there is no push service; the
 * device only gets and keeps its registration id.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class JPushInterface {
    private static final String PREFS = "cn.jpush.android.registration";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /**
     * Registers the device on first start: makes a registration id (19 hex digits, as JPush's are) and
     * keeps it in the app's SharedPreferences; later starts keep the same id.
     */
    public static void init(Context context) {
        // The id is made here on the device, not assigned by the JPush server as in the SDK.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_REGISTRATION_ID)) {
            SecureRandom random = new SecureRandom();
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 19; i++) {
                id.append(Character.forDigit(random.nextInt(16), 16));
            }
            prefs.edit().putString(KEY_REGISTRATION_ID, id.toString()).apply();
        }
    }

    /** The device's registration id, or "" before init has registered it. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }
}
