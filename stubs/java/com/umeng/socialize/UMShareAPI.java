/*
 * Stand-in for the Umeng UMShareAPI (com.umeng.socialize), written for this project because the Umeng
 * SDK is not served by any reachable registry. It is NOT the Umeng SDK.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Keeps the share in progress and hands the system share's result to its listener: RESULT_OK is a
 * finished share, anything else a cancelled one.
 */
public class UMShareAPI {
    static final int REQUEST_CODE = 10103;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    void setPending(SHARE_MEDIA platform, UMShareListener listener) {
        pendingPlatform = platform;
        pendingListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        UMShareListener listener = pendingListener;
        SHARE_MEDIA platform = pendingPlatform;
        release();
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(platform);
        } else {
            listener.onCancel(platform);
        }
    }

    /** Drops the share in progress (and with it the activity its listener holds). */
    public void release() {
        pendingPlatform = null;
        pendingListener = null;
    }
}
