/*
 * Covers both login modes of LoginActivity against the stub API. Password login checks the empty
 * fields and a wrong password first. On success, the test checks that the session is saved in
 * AccountManager and a LoginSuccessEvent is posted on EventBus. Code login toggles the layouts,
 * validates the number, and runs the send-code countdown. After a wrong code it logs in with the
 * code the stub issued, and each success starts MainTabActivity.
 */
package com.dallavan.account.activity;

import static com.dallavan.testing.Screens.idleFor;
import static com.dallavan.testing.Screens.started;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dallavan.account.R;
import com.dallavan.account.event.LoginSuccessEvent;
import com.dallavan.baselib.AccountManager;
import com.dallavan.cqjbzyy.doc.AppScreens;
import com.dallavan.cqjbzyy.doc.activity.MainTabActivity;
import com.dallavan.stub.api.AccountApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppScreens {

    private static final String MOBILE = "13800000002";

    /**
     * Filled only by onLoginSuccess while this test is registered on the default bus.
     */
    private LoginSuccessEvent loginEvent;

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        loginEvent = event;
    }

    @Test
    public void loginChecksTheFieldsThenSavesTheSessionAndOpensTheMainTabs() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.login_tv);
        toast("请输入账号");
        type(a, R.id.account_edt, DEMO_MOBILE);
        click(a, R.id.login_tv);
        toast("请输入密码");
        type(a, R.id.pwd_edt, "000000");
        click(a, R.id.login_tv);
        // A wrong password leaves no session behind.
        toast("账号或密码错误");
        assertFalse(AccountManager.isLoggedIn());

        type(a, R.id.pwd_edt, DEMO_PASSWORD);
        // Registration brackets only the successful click, so the captured event comes from it.
        // Unregistering keeps this instance off the default bus for later tests.
        EventBus.getDefault().register(this);
        click(a, R.id.login_tv);
        toast("登录成功");
        EventBus.getDefault().unregister(this);
        assertNotNull(loginEvent);
        assertTrue(AccountManager.isLoggedIn());
        assertEquals("张明华", AccountManager.getLoginUser().realname);
        assertFalse(AccountManager.getToken().isEmpty());
        assertFalse(AccountManager.getSn().isEmpty());
        assertEquals(DEMO_MOBILE, AccountManager.getMobile());
        // Asserts that MainTabActivity was launched.
        started(MainTabActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void codeLoginSendsACodeThenLogsInWithIt() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // type_tv switches between the two modes and shows the name of the mode it would switch
        // to.
        click(a, R.id.type_tv);
        assertEquals(View.VISIBLE, a.findViewById(R.id.code_login_Layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pwd_login_layout).getVisibility());
        assertEquals("密码登录", text(a, R.id.type_tv));
        click(a, R.id.get_code_tv);
        toast("请输入手机号");
        type(a, R.id.mobile_edt, "1380000");
        click(a, R.id.get_code_tv);
        toast("请输入正确的手机号");
        type(a, R.id.mobile_edt, "13900000000");
        click(a, R.id.get_code_tv);
        toast("该手机号未注册");
        // An unregistered number starts no countdown, so the button stays clickable.
        assertTrue(a.findViewById(R.id.get_code_tv).isClickable());
        type(a, R.id.mobile_edt, MOBILE);
        click(a, R.id.login_tv);
        toast("请输入验证码");

        click(a, R.id.get_code_tv);
        toast("已成功发送短信");
        // One second after sending, the label reads "(59秒)" and the button stays disabled until
        // the countdown ends.
        idleFor(1000);
        assertEquals("(59秒)", text(a, R.id.get_code_tv));
        assertFalse(a.findViewById(R.id.get_code_tv).isClickable());
        type(a, R.id.verify_code_edt, "12345");
        click(a, R.id.login_tv);
        toast("验证码错误");
        // A wrong code clears the input and logs nobody in.
        assertEquals("", text(a, R.id.verify_code_edt));
        assertFalse(AccountManager.isLoggedIn());

        type(a, R.id.verify_code_edt, AccountApi.lastCode(MOBILE));
        click(a, R.id.login_tv);
        toast("登录成功");
        assertEquals("李秀英", AccountManager.getLoginUser().realname);
        assertFalse(AccountManager.getToken().isEmpty());
        started(MainTabActivity.class);

        // Toggling back restores the password layout and its label.
        click(a, R.id.type_tv);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pwd_login_layout).getVisibility());
        assertEquals("验证码登录", text(a, R.id.type_tv));
    }
}
