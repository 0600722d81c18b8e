/*
 * Drives the forgot-password flow through the login screen against the stub account API. The first
 * screen checks the number and the code before any reset. The second screen reuses the code the
 * stub last sent, moves to the set-password step and walks the new-password checks in order. A
 * final login with the new password shows the reset was stored.
 */
package com.dallavan.account.activity;

import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dallavan.account.R;
import com.dallavan.baselib.AccountManager;
import com.dallavan.cqjbzyy.doc.AppScreens;
import com.dallavan.stub.api.AccountApi;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPwdActivityTest extends AppScreens {

    /**
     * A number the stub knows as registered; it is reset here and then used to log in.
     */
    private static final String MOBILE = "13800000003";

    @Test
    public void resetThePasswordBySmsCodeInTwoSteps() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_pwd_tv);
        ForgetPwdActivity first = next(ForgetPwdActivity.class);
        assertEquals("忘记密码", text(first, R.id.title_tv));

        // An unregistered number is refused before any code is sent.
        type(first, R.id.mobile_edt, "13900000000");
        click(first, R.id.get_code_tv);
        toast("该手机号未注册");
        type(first, R.id.mobile_edt, MOBILE);
        click(first, R.id.next_tv);
        toast("请输入验证码");
        type(first, R.id.verify_code_edt, "000000");
        click(first, R.id.next_tv);
        toast("验证码错误");
        click(first, R.id.get_code_tv);
        toast("已成功发送短信");
        // the code is still valid on a new forgot-password screen, which sent none itself
        first.finish();
        click(login, R.id.forget_pwd_tv);
        ForgetPwdActivity a = next(ForgetPwdActivity.class);
        type(a, R.id.mobile_edt, MOBILE);
        // lastCode reads the code the stub issued for this number, so no real SMS is needed.
        type(a, R.id.verify_code_edt, AccountApi.lastCode(MOBILE));
        click(a, R.id.next_tv);
        // Verification answers asynchronously. The same activity then hides the verify layout and
        // shows the set-password layout, retitling the screen and the button.
        waitUntil(() -> a.findViewById(R.id.set_pwd_layout).getVisibility() == View.VISIBLE);
        assertEquals("设置新密码", text(a, R.id.title_tv));
        assertEquals("确定", text(a, R.id.next_tv));
        assertEquals(View.GONE, a.findViewById(R.id.verify_mobile_layout).getVisibility());

        click(a, R.id.next_tv);
        toast("请输入新密码");
        // Both fields are filled here, so this refusal comes from the rule check, which runs
        // before the check that the two passwords match.
        type(a, R.id.new_pwd_edt, "12345");
        click(a, R.id.next_tv);
        toast("请输入确认密码");
        type(a, R.id.confirm_pwd_edt, "12345");
        click(a, R.id.next_tv);
        toast("新密码不符合规则，请重新输入");
        type(a, R.id.new_pwd_edt, "reset789");
        type(a, R.id.confirm_pwd_edt, "reset788");
        click(a, R.id.next_tv);
        toast("确认密码和新密码不一致，请重新输入");
        type(a, R.id.confirm_pwd_edt, "reset789");
        click(a, R.id.next_tv);
        toast("设置成功");
        assertTrue(a.isFinishing());

        // Logging in with the new password proves the reset reached the account store.
        logIn(login, MOBILE, "reset789");
        assertEquals("王建国", AccountManager.getLoginUser().realname);
    }
}
