/*
 * Receives JPush broadcasts and branches on the intent action string. Registration,
 * custom-message, rich-push, connection and unknown actions are only logged. A received
 * notification makes AppApplication's current activity, if there is one, reload home notices
 * through EmergencyNoticeHelper. An opened notification starts MainTabActivity and then parses the
 * notification's extra JSON.
 */
package com.dallavan.cqjbzyy.doc.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dallavan.cqjbzyy.doc.AppApplication;
import com.dallavan.cqjbzyy.doc.activity.MainTabActivity;
import com.dallavan.emergencynotice.home.EmergencyNoticeHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch except the connection one reads its values from this bundle.
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            String message = bundle.getString("cn.jpush.android.EXTRA");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的内容:" + message);
            // The notice reload needs an activity, so when AppApplication reports none the
            // notification is only logged.
            if (AppApplication.getCurrentActivity() != null) {
                EmergencyNoticeHelper helper = new EmergencyNoticeHelper(AppApplication.getCurrentActivity());
                helper.loadHomeNotices();
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            try {
                Intent backIntent = new Intent();
                // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
                // start one from it. CLEAR_TOP brings an existing MainTabActivity forward by
                // finishing the activities above it.
                backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                backIntent.setClass(context, MainTabActivity.class);
                context.startActivity(backIntent);

                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                // A malformed extra makes this throw, after MainTabActivity has been opened; a
                // missing one reads as empty.
                JSONObject extraO = new JSONObject(bundle.getString("cn.jpush.android.EXTRA", "{}"));
                // optString gives an empty string when the key "t" is absent.
                String type = extraO.optString("t");
            } catch (JSONException e) {
                Log.e(TAG, "Get message extra JSON error!");
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // This reads false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

}
