/*
 * Walks registration from the login screen: number checks, an already-registered refusal, and the
 * send-code countdown driven by a controllable clock. It then checks the code, the password
 * length, and the success toast. Registering does not log in, so the test finishes by logging in
 * as the new account.
 */
package com.dallavan.account.activity;

import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallavan.account.R;
import com.dallavan.baselib.AccountManager;
import com.dallavan.cqjbzyy.doc.AppScreens;
import com.dallavan.stub.api.AccountApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class RegisterActivityTest extends AppScreens {

    /**
     * Moves the shared test clock forward, then runs the main-looper tasks that are now due, so
     * the countdown's posted ticks fire.
     */
    private static void tick(int seconds) {
        CLOCK.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerWithTheSmsCodeAndItsCountdownThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register_tv);
        RegisterActivity a = next(RegisterActivity.class);
        assertEquals("注册", text(a, R.id.title_tv));

        click(a, R.id.get_code_tv);
        toast("请输入手机号");
        type(a, R.id.mobile_edt, "1234567");
        click(a, R.id.get_code_tv);
        toast("请输入正确的手机号");
        // A registered number is refused, and the button keeps its label and stays clickable.
        type(a, R.id.mobile_edt, DEMO_MOBILE);
        click(a, R.id.get_code_tv);
        toast("该手机号已注册");
        assertEquals("获取验证码", text(a, R.id.get_code_tv));
        assertTrue(a.findViewById(R.id.get_code_tv).isClickable());

        // A random number keeps reruns against the same stub from hitting "already registered".
        // "139" plus eight zero-padded digits makes 11 digits, e.g. 42 gives 13900000042.
        String mobile = String.format("139%08d", new Random().nextInt(100000000));
        type(a, R.id.mobile_edt, mobile);
        click(a, R.id.get_code_tv);
        toast("已成功发送短信");
        assertFalse(a.findViewById(R.id.get_code_tv).isClickable());
        // After one second the label reads "60s", after 31 seconds "30s", and after 61 seconds the
        // button is reset and clickable again.
        tick(1);
        assertEquals("60s", text(a, R.id.get_code_tv));
        tick(30);
        assertEquals("30s", text(a, R.id.get_code_tv));
        tick(30);
        assertEquals("获取验证码", text(a, R.id.get_code_tv));
        assertTrue(a.findViewById(R.id.get_code_tv).isClickable());

        click(a, R.id.register_tv);
        toast("请输入验证码");
        // The stub's code is still accepted after the countdown has ended.
        type(a, R.id.verify_code_edt, AccountApi.lastCode(mobile));
        click(a, R.id.register_tv);
        toast("请输入密码");
        type(a, R.id.pwd_edt, "12345");
        click(a, R.id.register_tv);
        toast("密码长度不符合规范，请重新输入");
        type(a, R.id.pwd_edt, "abc12345");
        click(a, R.id.register_tv);
        toast("注册成功");
        assertTrue(a.isFinishing());
        // Registering finishes the screen without starting a session.
        assertFalse(AccountManager.isLoggedIn());

        // the new account logs in
        logIn(login, mobile, "abc12345");
        assertEquals(mobile, AccountManager.getLoginUser().mobile);
    }
}
