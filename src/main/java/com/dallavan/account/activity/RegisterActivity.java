/*
 * Runs phone-number registration: the user requests an SMS code for a mobile number, then submits
 * the mobile number, code and password. Both buttons are click streams throttled to one click per
 * second and bound to the activity lifecycle. Each click is flat-mapped to a check that either
 * emits true to proceed or shows a toast and completes empty, so only passing clicks reach a
 * request. The code button is disabled during the SMS request, and a successful send hands the
 * button to a countdown. A successful registration parses the response as a user and closes the
 * screen only if that yields an object.
 */
package com.dallavan.account.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.account.R;
import com.dallavan.account.countdown.RxCodeCountdown;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.PhoneUtil;
import com.dallavan.baselib.util.SignUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.LoginUserVo;
import com.dallavan.baselib.view.round.RoundTextView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.TimeUnit;

/**
 * 描述：注册界面
 */
@Route(path = "/account/RegisterActivity")
public class RegisterActivity extends BaseActivity {
    private EditText mobileEdt;
    private ImageView clearIv;
    private EditText verifyCodeEdt;
    private RoundTextView getCodeTv;
    private EditText pwdEdt;
    private ImageView pwdShowIv;

    /**
     * Separate request objects for the SMS and registration calls. Each is created on first use
     * and reused afterwards.
     */
    private HttpRequest smsRequest;
    private HttpRequest registerRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_activity_register);

        initViews();
        bindListeners();
    }


    private void initViews() {
        initToolbar("注册");

        mobileEdt = findViewById(R.id.mobile_edt);
        clearIv = findViewById(R.id.clear_iv);
        verifyCodeEdt = findViewById(R.id.verify_code_edt);
        getCodeTv = findViewById(R.id.get_code_tv);
        pwdEdt = findViewById(R.id.pwd_edt);
        pwdShowIv = findViewById(R.id.pwd_show_iv);

        //默认为密码隐藏状态
        pwdShowIv.setTag(false);
    }

    @SuppressLint("CheckResult")
    private void bindListeners() {
        clearIv.setOnClickListener(this::clearMobile);
        pwdShowIv.setOnClickListener(this::togglePwdVisible);

        // throttleFirst passes the first click and drops the rest for one second, so a double tap
        // sends a single request. bindToLifecycle ends the stream together with the activity.
        RxView.clicks(getCodeTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(this::gateCodeRequest)
                .compose(bindToLifecycle())
                .subscribe(this::onCodeStep);

        // The register button is looked up inline because no other code uses it.
        RxView.clicks(findViewById(R.id.register_tv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(this::gateRegister)
                .compose(bindToLifecycle())
                .subscribe(this::onRegisterStep);
    }

    private void clearMobile(View view) {
        mobileEdt.setText("");
    }

    /**
     * 切换密码框的可见性(隐藏或明文)<br/>
     *
     * @param view {@link View}
     */
    private void togglePwdVisible(View view) {
        // True means plain text is showing, so this click masks it; false does the reverse. The
        // tag is flipped at the end.
        Boolean pwdShow = (Boolean) pwdShowIv.getTag();
        if (pwdShow) {
            pwdShowIv.setImageResource(R.drawable.account_pwd_hide);
            pwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            pwdShowIv.setImageResource(R.drawable.account_pwd_show);
            pwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        //将光标移至文本框末端
        Editable edtText = pwdEdt.getText();
        Selection.setSelection(edtText, edtText.length());
        //记录当前状态
        pwdShowIv.setTag(!pwdShow);
    }

    /**
     * flatMap adapter: the click value is ignored, and the mobile check decides whether a true
     * reaches the subscriber.
     */
    private ObservableSource<Boolean> gateCodeRequest(Object obj) throws Exception {
        return checkMobileFormat();
    }

    /**
     * The value is always true when it arrives, because the checks emit nothing on failure.
     */
    private void onCodeStep(Boolean ignored) throws Exception {
        requestVerifyCode();
    }

    private ObservableSource<Boolean> gateRegister(Object obj) throws Exception {
        return checkRegisterFields();
    }

    private void onRegisterStep(Boolean ignored) throws Exception {
        requestRegister();
    }

    /**
     * Reads the fields directly at click time and stops at the first failure. Returning
     * Observable.empty() completes the inner stream without emitting, so flatMap drops that click
     * while the outer click stream stays subscribed.
     */
    private ObservableSource<Boolean> checkRegisterFields() {
        String mobile = mobileEdt.getText().toString();
        String code = verifyCodeEdt.getText().toString();
        String pwd = pwdEdt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShortToast("请输入手机号");
            KeyboardUtil.showKeyboard(mContext, mobileEdt);
            return Observable.empty();
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast("请输入验证码");
            KeyboardUtil.showKeyboard(mContext, verifyCodeEdt);
            return Observable.empty();
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showShortToast("请输入密码");
            KeyboardUtil.showKeyboard(mContext, pwdEdt);
            return Observable.empty();
        } else if(pwdEdt.getText().toString().length()<6){
            ToastUtil.showLongToast("密码长度不符合规范，请重新输入");
            KeyboardUtil.showKeyboard(mContext, pwdEdt);
            return Observable.empty();
        }

        return Observable.just(true);
    }

    private ObservableSource<Boolean> checkMobileFormat() {
        String mobile = mobileEdt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShortToast("请输入手机号");
            KeyboardUtil.showKeyboard(mContext, mobileEdt);
            return Observable.empty();
        } else if (!PhoneUtil.isValidPhone(mobile)) {
            ToastUtil.showShortToast("请输入正确的手机号");
            KeyboardUtil.showKeyboard(mContext, mobileEdt);
            return Observable.empty();
        }

        return Observable.just(true);
    }

    private void requestVerifyCode() {
        // The button is disabled before the request so the user cannot ask again while it is
        // pending. onSmsError re-enables it; on success the countdown takes the button over.
        getCodeTv.setClickable(false);
        getCodeTv.setText("获取中...");

        if (smsRequest == null) {
            smsRequest = new HttpRequest(this);
        }
        smsRequest.setUrl("register/verifyMobileSendSms")
                .putParam("mobile", mobileEdt.getText().toString())
                .setOnSuccessListener(this::onSmsSent)
                .setOnFailListener(this::onSmsError)
                .post();
    }

    /**
     * 短信发送成功
     *
     * @param api     接口
     * @param jsonStr 原始返回体文本
     * @param msg     描述
     */
    private void onSmsSent(String api, String jsonStr, String msg) {
        // A new countdown is created for each successful send and given this activity and the code
        // button.
        new RxCodeCountdown(this, getCodeTv).start();
        ToastUtil.showShortToast("已成功发送短信");
    }

    private void onSmsError(int code, String msg) {
        ToastUtil.showLongToast(msg);
        // Restores the button's label and clickability so the user can retry after a failed send.
        getCodeTv.setClickable(true);
        getCodeTv.setText("获取验证码");
    }

    private void requestRegister() {
        // The finish listener set below hides this loading message whether the request succeeds or
        // fails.
        showLoadingMessage("注册中...");
        if (registerRequest == null) {
            registerRequest = new HttpRequest(this);
        }
        registerRequest
                .setUrl("register")
                .putParam("mobile", mobileEdt.getText().toString())
                .putParam("password", SignUtils.md5Hex(pwdEdt.getText().toString()))
                .putParam("code", verifyCodeEdt.getText().toString())
                .setOnSuccessListener(this::onRegisterSuccess)
                .setOnFailListener(RegisterActivity::onRegisterError)
                .setOnFinishListener(this::hideLoading)
                .post();
    }

    /**
     * 注册成功
     *
     * @param api     接口
     * @param jsonStr 原始返回体文本
     * @param msg     描述
     */
    private void onRegisterSuccess(String api, String jsonStr, String msg) {
        handleRegisterResult(jsonStr);
    }

    private static void onRegisterError(int code, String msg) {
        ToastUtil.showLongToast(msg);
    }

    /**
     * The raw body is parsed with fastjson. A null result counts as failure: it shows a toast and
     * keeps the screen open. The parsed user is used only for this check.
     */
    private void handleRegisterResult(String jsonStr) {
        LoginUserVo userVo = JSON.parseObject(jsonStr, LoginUserVo.class);
        if (userVo != null) {
            ToastUtil.showShortToast("注册成功");
            finish();
        } else {
            ToastUtil.showShortToast("注册失败");
        }
    }
}
