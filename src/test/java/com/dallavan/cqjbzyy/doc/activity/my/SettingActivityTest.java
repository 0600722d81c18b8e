/*
 * Tests the settings screen against the stub server. open builds the activity and waits until its
 * loading indicator is gone, so the switch icon shows the fetched value. icon reads which drawable
 * resource the switch ImageView was made from. serverSwitch reads msgSwitch stored for account
 * 1001. Together these let each toggle be checked on screen, on the server and in AccountManager.
 * The logout test then restores the old token to show the server no longer accepts it.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import static com.dallavan.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.dallavan.account.activity.LoginActivity;
import com.dallavan.baselib.AccountManager;
import com.dallavan.cqjbzyy.doc.AppScreens;
import com.dallavan.cqjbzyy.doc.R;
import com.dallavan.stub.HospitalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingActivityTest extends AppScreens {

    private static SettingActivity open() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitUntil(() -> !a.isLoadingShowing());
        return a;
    }

    private static int icon(SettingActivity a) {
        // Comparing resource IDs tells the on and off images apart without comparing bitmaps.
        return shadowOf(((ImageView) a.findViewById(R.id.msg_switch_iv)).getDrawable()).getCreatedFromResId();
    }

    private static int serverSwitch() {
        return HospitalServer.data("core").getJSONObject("appnotice").getJSONObject("1001").getIntValue("msgSwitch");
    }

    @Test
    public void messageSwitchIsReadFromAndSavedOnTheServer() {
        loginAsDemoDoctor();
        SettingActivity a = open();
        assertEquals(R.drawable.app_switch_on, icon(a));
        // 1 means notices off
        click(a, R.id.msg_switch_iv);
        // Each toggle waits for the icon, because the change shows only after the server call
        // completes.
        waitUntil(() -> icon(a) == R.drawable.app_switch_off);
        assertEquals(1, serverSwitch());
        assertFalse(AccountManager.isRemindMsg());
        // A newly opened screen also shows off, so the state is read back from the server and not
        // only kept on the old screen.
        assertEquals(R.drawable.app_switch_off, icon(open()));

        click(a, R.id.msg_switch_iv);
        waitUntil(() -> icon(a) == R.drawable.app_switch_on);
        assertEquals(0, serverSwitch());
        // Turning it back stores 0 and sets the local remind flag again.
        assertTrue(AccountManager.isRemindMsg());
    }

    @Test
    public void logoutEndsTheSessionAndGoesBackToLogin() {
        loginAsDemoDoctor();
        String token = AccountManager.getToken();
        String sn = AccountManager.getSn();
        SettingActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_out_tv).getVisibility());
        click(a, R.id.login_out_tv);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(a::isFinishing);
        assertFalse(AccountManager.isLoggedIn());
        // Logout leaves the stored token as an empty string.
        assertEquals("", AccountManager.getToken());
        started(LoginActivity.class);

        // the old token no longer opens a session
        AccountManager.saveToken(token);
        AccountManager.saveSn(sn);
        AccountManager.saveLoginState(true);
        open();
        toast("账号验证失败，请重新登录!");
    }
}
