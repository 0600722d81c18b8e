/*
 * Stand-in for the Umeng analytics MobclickAgent (com.umeng.analytics), written for this project because
 * the Umeng SDK is not served by any reachable registry. It is NOT the Umeng SDK: no analytics are
 * collected or sent, so every call does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** The kind of app the statistics are for. */
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void openActivityDurationTrack(boolean enable) {
    }

    /**
     * Umeng saves its pending statistics here before the app ends its own process; with none to save,
     * this does nothing (ending the process stays the caller's job).
     */
    public static void onKillProcess(Context context) {
    }
}
