/*
 * Stand-in for the Umeng WeChat callback activity (com.umeng.socialize), written for this project
 * because the Umeng SDK is not served by any reachable registry. It is NOT the Umeng SDK.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen WeChat returns to after a share. Without the WeChat client there is no reply to handle,
 * so it closes at once, as the real one does after handling.
 */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
