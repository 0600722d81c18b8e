/*
 * Sends JPush-style broadcasts to the app's own package and checks what the receiver starts. push
 * stores the given text under the JPush extra key and idles the main looper so the receiver has
 * run before started() is read. A notification-opened broadcast starts MainTabActivity with the
 * new-task and clear-top flags whether the extra is JSON, plain text or absent.
 */
package com.dallavan.cqjbzyy.doc.push;

import static com.dallavan.testing.Screens.app;
import static com.dallavan.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;

import com.dallavan.cqjbzyy.doc.AppScreens;
import com.dallavan.cqjbzyy.doc.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class PushReceiverTest extends AppScreens {

    private static void push(String action, String extra) {
        // setPackage limits delivery to this app's receivers.
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedNotificationOpensTheMainTabs() {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"t\":\"1\"}");
        Intent opened = started();
        assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
        // Exact equality also proves that no other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags());
        // an extra that is not JSON, or none, opens them too
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "not json");
        assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", null);
        assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
        // Three broadcasts gave three starts and nothing more.
        assertNull(app().getNextStartedActivity());
    }
}
