/*
 * Drives LoadingActivity through start-up. launch builds and resumes the activity, then lets the
 * main looper run 1.6 seconds of posted work before any assertion. One test checks that the screen
 * forwards to login when logged out and to the main tabs when logged in. The other denies the
 * phone-state permission and follows the explanation dialog, the permission request and the denial
 * through to the exit.
 */
package com.dallavan.cqjbzyy.doc.activity;

import static com.dallavan.testing.Screens.app;
import static com.dallavan.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.app.AlertDialog;

import com.dallavan.account.activity.LoginActivity;
import com.dallavan.cqjbzyy.doc.AppScreens;
import com.dallavan.cqjbzyy.doc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LoadingActivityTest extends AppScreens {

    private static LoadingActivity launch() {
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Without this idle, work posted for later would not have run, and started(...) would find
        // no intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return a;
    }

    @Test
    public void launchGoesToLoginWhenLoggedOutAndToTheMainTabsWhenLoggedIn() {
        LoadingActivity a = launch();
        started(LoginActivity.class);
        assertTrue(a.isFinishing());
        // Logging in between the two launches is what changes the target from login to the main
        // tabs.
        loginAsDemoDoctor();
        a = launch();
        started(MainTabActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingPermissionIsAskedForAndItsDenialExits() {
        app().denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LoadingActivity a = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.app_please_open_phone_permission),
                shadowOf(dialog).getMessage().toString());
        // Confirming the dialog is what leads to the permission request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // storage is held, so the phone permission is asked for at once
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by calling the handler directly, with request code 2 and one
        // denied grant.
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        toast("请在手机“设置”中开启电话权限");
        assertTrue(a.isFinishing());
        // only the permission request was started, neither login nor the main tabs
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", app().getNextStartedActivity().getAction());
        assertEquals(null, app().getNextStartedActivity());
    }
}
