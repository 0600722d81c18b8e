/*
 * Logs in through the login screen, opens the password change from SettingActivity, and walks
 * every local check before the server one. The new password is then proved by clearing the session
 * and logging in with it.
 */
package com.dallavan.account.activity;

import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.started;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallavan.account.R;
import com.dallavan.baselib.AccountManager;
import com.dallavan.cqjbzyy.doc.AppScreens;
import com.dallavan.cqjbzyy.doc.activity.my.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ModifyPwdActivityTest extends AppScreens {

    /**
     * Uses the real login screen so SettingActivity runs with a session in AccountManager.
     */
    private static void login(String mobile, String password) {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile, password);
        started();
    }

    @Test
    public void changeThePasswordFromSettings() {
        login("13800000002", "654321");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, com.dallavan.cqjbzyy.doc.R.id.modify_pwd_layout);
        ModifyPwdActivity a = next(ModifyPwdActivity.class);
        assertEquals("密码设置", text(a, R.id.title_tv));

        // The local checks fire in this order: old empty, new empty, confirm empty, new equals
        // old, new breaks the rule, and confirm differs from new.
        click(a, R.id.submit_tv);
        toast("请输入原密码");
        type(a, R.id.old_pwd_edt, "000000");
        click(a, R.id.submit_tv);
        toast("请输入新密码");
        type(a, R.id.new_pwd_edt, "000000");
        click(a, R.id.submit_tv);
        toast("请输入确认密码");
        // The confirmation differs here, yet the same-as-old message wins, which shows that check
        // runs before the mismatch check.
        type(a, R.id.confirm_pwd_edt, "00000");
        click(a, R.id.submit_tv);
        toast("新密码不能与原密码相同，请重新输入");
        type(a, R.id.new_pwd_edt, "00000");
        click(a, R.id.submit_tv);
        toast("新密码不符合规则，请重新输入");
        type(a, R.id.new_pwd_edt, "new54321");
        click(a, R.id.submit_tv);
        toast("确认密码和新密码不一致，请重新输入");
        type(a, R.id.confirm_pwd_edt, "new54321");
        click(a, R.id.submit_tv);
        // The wrong old password is caught only after every local check passes.
        toast("原密码错误");
        type(a, R.id.old_pwd_edt, "654321");
        click(a, R.id.submit_tv);
        toast("修改成功");
        assertTrue(a.isFinishing());
        assertTrue(AccountManager.isLoggedIn());

        // Starting without a session and logging in with the new password shows the change was
        // stored.
        AccountManager.clearSession();
        login("13800000002", "new54321");
    }
}
