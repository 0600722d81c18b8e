/*
 * After the base application setup, `onCreate` starts ARouter and JPush and registers activity
 * lifecycle callbacks. The only callbacks that do anything track the most recently resumed
 * BaseActivity in a static field and clear it when that same activity is destroyed.
 * `getCurrentActivity` returns that field to any caller.
 */
package com.dallavan.cqjbzyy.doc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.application.BaseApplication;

import cn.jpush.android.api.JPushInterface;

public class AppApplication extends BaseApplication {

    /**
     * Static, so it is shared with any caller and holds a reference until that activity is
     * destroyed.
     */
    private static BaseActivity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
        JPushInterface.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof BaseActivity) {
                    // Activities that are not BaseActivity leave the field unchanged, so it can
                    // point to a screen behind them.
                    currentActivity = (BaseActivity) activity;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only for the tracked activity; pausing or stopping it does not clear it.
                if (activity == currentActivity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * Returns null before the first BaseActivity resumes and after the tracked one is destroyed.
     */
    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }
}
