/*
 * Handles sign-in with either account and password or mobile number and SMS code, switching
 * between the two forms in place. A tag on the type switch and the isPwdLogin flag together track
 * which form is active, and the login button validates only that form before posting to the
 * matching endpoint. Both login paths share one success handler that parses the returned user,
 * stores it through AccountManager, posts a LoginSuccessEvent and opens the main tab screen. The
 * back key asks for app exit confirmation instead of closing the screen, and a
 * RegisterSuccessEvent closes it.
 */
package com.dallavan.account.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.account.R;
import com.dallavan.account.countdown.CodeCountdown;
import com.dallavan.account.event.LoginSuccessEvent;
import com.dallavan.account.event.RegisterSuccessEvent;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.model.LoginUserVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.AppExitUtil;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.PhoneUtil;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.round.RoundTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/account/LoginActivity")
public class LoginActivity extends BaseActivity {

    private TextView typeTv;
    private LinearLayout pwdLoginLayout;
    private LinearLayout codeLoginLayout;
    private EditText accountEdt;
    private ImageView clearAccountIv;
    private EditText pwdEdt;
    private ImageView pwdShowIv;
    private EditText loginMobileEdt;
    private RoundTextView getCodeTv;
    private EditText verifyCodeEdt;

    private HttpRequest loginRequest;
    private HttpRequest codeRequest;
    /**
     * Replaced with a new instance on every successful SMS send; cancelCountdown stops the
     * previous one before a new code is requested.
     */
    private CodeCountdown codeCountdown;

    /**
     * Read by onLoginClick to choose which form to validate and submit; starts as password login.
     */
    private boolean isPwdLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_login);
        initStatusBar();
        initViews();
        initListeners();
    }

    /**
     * Runs only above LOLLIPOP, API 21, so API 22 and later get a white status bar with dark
     * icons, and API 21 keeps the default.
     */
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(context, com.dallavan.baselib.R.color.white));
            StatusBarUtil.setDarkStatusBar(getWindow());
        }
    }

    private void initViews() {
        typeTv = findViewById(R.id.type_tv);
        pwdLoginLayout = findViewById(R.id.pwd_login_layout);
        codeLoginLayout = findViewById(R.id.code_login_Layout);
        accountEdt = findViewById(R.id.account_edt);
        clearAccountIv = findViewById(R.id.clear_iv);
        pwdEdt = findViewById(R.id.pwd_edt);
        pwdShowIv = findViewById(R.id.pwd_show_iv);
        loginMobileEdt = findViewById(R.id.mobile_edt);
        getCodeTv = findViewById(R.id.get_code_tv);
        verifyCodeEdt = findViewById(R.id.verify_code_edt);

        // The type tag always holds the opposite of isPwdLogin: it starts false while the password
        // form is active.
        typeTv.setTag(false);// 切换登录方式标记
        pwdShowIv.setTag(false);// 切换密码显示隐藏标记
    }

    private void initListeners() {
        typeTv.setOnClickListener(this::onTypeSwitchClick);
        clearAccountIv.setOnClickListener(this::onClearAccountClick);
        pwdShowIv.setOnClickListener(this::onPwdToggleClick);
        getCodeTv.setOnClickListener(this::onGetCodeClick);
        ViewClickUtil.setClickListener(findViewById(R.id.login_tv), this::onLoginClick);
        ViewClickUtil.setClickListener(findViewById(R.id.register_tv), LoginActivity::onRegisterClick);
        ViewClickUtil.setClickListener(findViewById(R.id.forget_pwd_tv), LoginActivity::onForgetPwdClick);
    }

    /**
     * Trace from start: the tag is false, so the click shows the code form, sets isPwdLogin to
     * false and the tag to true; the next click sees true and restores the password form; the
     * label always names the mode the next click switches to.
     */
    private void onTypeSwitchClick(View v) {
        boolean isPwd = (boolean) typeTv.getTag();
        if (isPwd) {
            typeTv.setText("验证码登录");
            pwdLoginLayout.setVisibility(View.VISIBLE);
            codeLoginLayout.setVisibility(View.GONE);
            isPwdLogin = true;
        } else {
            typeTv.setText("密码登录");
            codeLoginLayout.setVisibility(View.VISIBLE);
            pwdLoginLayout.setVisibility(View.GONE);
            isPwdLogin = false;
        }
        typeTv.setTag(!isPwd);
    }

    private void onClearAccountClick(View v) {
        accountEdt.setText("");
    }

    /**
     * A true tag means the password is visible: the click masks it and sets the tag to false, a
     * false tag unmasks it; the cursor is then moved to the end so typing continues after the
     * existing text.
     */
    private void onPwdToggleClick(View v) {
        boolean isShow = (boolean) pwdShowIv.getTag();
        int inputType;
        if (isShow) {
            pwdShowIv.setImageResource(R.drawable.account_pwd_hide);
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else {
            pwdShowIv.setImageResource(R.drawable.account_pwd_show);
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
        pwdEdt.setInputType(inputType);
        Editable etable = pwdEdt.getText();
        Selection.setSelection(etable, etable.length());
        pwdShowIv.setTag(!isShow);
    }

    /**
     * Reads the mobile box directly rather than a cached value, and refocuses it with the keyboard
     * when it is empty or fails the phone format check.
     */
    private void onGetCodeClick(View v) {
        if (TextUtils.isEmpty(loginMobileEdt.getText().toString())) {
            ToastUtil.showShortToast("请输入手机号");
            KeyboardUtil.showKeyboard(context, loginMobileEdt);
            return;
        }
        if (!PhoneUtil.isValidPhone(loginMobileEdt.getText().toString())) {
            ToastUtil.showShortToast("请输入正确的手机号");
            KeyboardUtil.showKeyboard(context, loginMobileEdt);
            return;
        }
        // Cancelling first restores the button before the new request sets its pending label, so a
        // running countdown cannot overwrite it.
        cancelCountdown();
        requestLoginCode();
    }

    /**
     * Only emptiness is checked here; the account, password, number and code formats are left to
     * the server.
     */
    private void onLoginClick(View v) {
        if (isPwdLogin) {
            // 账号密码登录
            if (TextUtils.isEmpty(accountEdt.getText())) {
                ToastUtil.showShortToast("请输入账号");
                KeyboardUtil.showKeyboard(context, accountEdt);
                return;
            }
            if (TextUtils.isEmpty(pwdEdt.getText())) {
                ToastUtil.showShortToast("请输入密码");
                KeyboardUtil.showKeyboard(context, pwdEdt);
                return;
            }
            doLogin();
        } else {
            // 验证码登录
            if (TextUtils.isEmpty(loginMobileEdt.getText())) {
                ToastUtil.showShortToast("请输入手机号");
                KeyboardUtil.showKeyboard(context, loginMobileEdt);
                return;
            }
            if (TextUtils.isEmpty(verifyCodeEdt.getText())) {
                ToastUtil.showShortToast("请输入验证码");
                KeyboardUtil.showKeyboard(context, verifyCodeEdt);
                return;
            }
            doCodeLogin();
            // Clearing the code box right after posting does not change the request, because the
            // code string was already read when the parameter was added.
            resetFields();
        }
    }

    private static void onRegisterClick(View v) {
        ARouter.getInstance().build("/account/RegisterActivity").navigation();
    }

    private static void onForgetPwdClick(View v) {
        ARouter.getInstance().build("/account/ForgetPwdActivity").navigation();
    }

    private void doLogin() {
        showLoadingMessage("登录中...");
        if (loginRequest == null) {
            loginRequest = new HttpRequest(this);
        }
        loginRequest
                .setUrl("login")
                .putParam("username", accountEdt.getText().toString())
                .putParam("password", pwdEdt.getText().toString())
                .setOnSuccessListener(this::onLoginSuccess)
                .setOnFailListener(LoginActivity::onLoginFailed)
                .setOnFinishListener(this::hideLoading)
                .post();
    }

    /**
     * Disables the button while the send is pending, so repeated taps cannot fire overlapping
     * requests.
     */
    private void requestLoginCode() {
        getCodeTv.setClickable(false);
        getCodeTv.setText("获取中...");

        if (codeRequest == null) {
            codeRequest = new HttpRequest(this);
        }
        // This request object is shared with doCodeLogin, and each caller sets its own URL and
        // listeners before posting.
        codeRequest
                .setUrl("login/sendsms")
                .putParam("mobile", loginMobileEdt.getText().toString())
                .setOnSuccessListener(this::onSmsSent)
                .setOnFailListener(this::onSmsSendFailed)
                .post();
    }

    private void onSmsSent(String code, String data, String msg) {
        codeCountdown = new CodeCountdown(this, getCodeTv, 60, 1);
        codeCountdown.start();
        ToastUtil.showShortToast("已成功发送短信");
    }

    /**
     * Restores the button so the user can retry right after the server message is shown.
     */
    private void onSmsSendFailed(int code, String msg) {
        ToastUtil.showLongToast(msg);
        getCodeTv.setClickable(true);
        getCodeTv.setText("获取验证码");
    }

    /**
     * Reuses codeRequest, creating it here when no code was ever requested in this screen.
     */
    private void doCodeLogin() {
        showLoadingMessage("登录中...");
        if (codeRequest == null) {
            codeRequest = new HttpRequest(this);
        }
        codeRequest
                .setUrl("login/codelogin")
                .putParam("mobile", loginMobileEdt.getText().toString())
                .putParam("code", verifyCodeEdt.getText().toString())
                .setOnSuccessListener(this::onLoginSuccess)
                .setOnFailListener(LoginActivity::onLoginFailed)
                .setOnFinishListener(this::hideLoading)
                .post();
    }

    /**
     * Both password and code login arrive here, so any change to handleLoginResult applies to both
     * paths.
     */
    private void onLoginSuccess(String code, String data, String msg) {
        handleLoginResult(data);
    }

    private static void onLoginFailed(int code, String msg) {
        ToastUtil.showLongToast(msg);
    }

    /**
     * When parsing yields a user, the user, token, sn, mobile and logged-in flag are saved, a
     * LoginSuccessEvent is posted and the main tab route is opened before this screen finishes; a
     * null result only shows a failure toast and leaves the screen open.
     */
    private void handleLoginResult(String jsonString) {
        LoginUserVo user = JSON.parseObject(jsonString, LoginUserVo.class);
        if (user != null) {
            AccountManager.saveLoginUser(user);
            AccountManager.saveToken(user.token);
            AccountManager.saveSn(user.sn);
            AccountManager.saveLoginState(true);
            AccountManager.saveMobile(user.mobile);

            ToastUtil.showShortToast("登录成功");
            EventBus.getDefault().post(new LoginSuccessEvent());
            ARouter.getInstance().build("/app/MainTabActivity").navigation();
            finish();
        } else {
            ToastUtil.showLongToast("登录失败");
        }
    }

    /**
     * Returning true consumes the back key so the screen is not closed and the exit confirmation
     * decides instead; every other key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppExitUtil.confirmExit(this);
            return true;
        }
        return false;
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccesEvent(RegisterSuccessEvent event) {
        finish();
    }

    /**
     * Only acts when a countdown was created, then restores the button text and clickability the
     * countdown was controlling.
     */
    private void cancelCountdown() {
        if (codeCountdown != null) {
            codeCountdown.cancel();
            getCodeTv.setClickable(true);
            getCodeTv.setText("获取验证码");
        }
    }

    private void resetFields() {
        verifyCodeEdt.setText("");
    }
}
