/*
 * Runs a two-step password reset inside one screen: the user first proves ownership of a mobile
 * number with an SMS code, then sets a new password for it. The isMobileStep flag decides which
 * layout is visible and what the shared next button and toolbar back arrow do. The number is
 * cached in a field by a text-change subscription and reused by all three server requests: send
 * code, verify code, modify password. Each request object is created on first use and reconfigured
 * on later calls, and only a successful verify response moves the screen to the password step.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.account.R;
import com.dallavan.account.countdown.RxCodeCountdown;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.PhoneUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.jakewharton.rxbinding2.widget.RxTextView;

@Route(path = "/account/ForgetPwdActivity")
public class ForgetPwdActivity extends BaseActivity {

    private TextView titleTv;
    private LinearLayout verifyMobileLayout;
    private EditText mobileEdt;
    private ImageView clearMobileIv;
    private EditText verifyCodeEdt;
    private RoundTextView getCodeTv;
    private LinearLayout setPwdLayout;
    private EditText newPwdEdt;
    private ImageView newPwdShowIv;
    private ImageView confirmPwdShowIv;
    private EditText confirmPwdEdt;
    private TextView nextTv;

    /**
     * True while the number and code layout is shown; set to false only in onVerifySuccess and
     * back to true by the toolbar back arrow.
     */
    private boolean isMobileStep = true; // 标记当前是输入手机号步骤

    // 输入框中的手机号
    private String mobile;

    /**
     * Each request is built lazily with this activity and reused, so pressing a button twice
     * reconfigures the same object instead of allocating a new one.
     */
    private HttpRequest smsRequest;
    private HttpRequest verifyRequest;
    private HttpRequest resetRequest;

    /**
     * Created on the first successful SMS send and kept for later sends, so one instance drives
     * the get-code button for the life of the screen.
     */
    private RxCodeCountdown countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_forget_pwd);
        // initViews must run before initListeners, because the listeners use the view fields and
        // the eye-icon handlers cast the tags set there to boolean.
        initViews();
        initListeners();
    }

    private void initViews() {
        initToolbar("忘记密码");
        titleTv = findViewById(R.id.title_tv);
        verifyMobileLayout = findViewById(R.id.verify_mobile_layout);
        mobileEdt = findViewById(R.id.mobile_edt);
        clearMobileIv = findViewById(R.id.clear_iv);
        verifyCodeEdt = findViewById(R.id.verify_code_edt);
        getCodeTv = findViewById(R.id.get_code_tv);
        setPwdLayout = findViewById(R.id.set_pwd_layout);
        newPwdEdt = findViewById(R.id.new_pwd_edt);
        newPwdShowIv = findViewById(R.id.new_pwd_show_iv);
        confirmPwdShowIv = findViewById(R.id.confirm_pwd_show_iv);
        confirmPwdEdt = findViewById(R.id.confirm_pwd_edt);
        nextTv = findViewById(R.id.next_tv);

        // 初始化标记
        newPwdShowIv.setTag(false);
        // The tags hold the show-password state for each eye icon; starting at false means both
        // fields start masked, and without them the cast in the toggle handlers would fail on a
        // null tag.
        confirmPwdShowIv.setTag(false);
    }

    @SuppressLint("CheckResult")
    private void initListeners() {
        // Every edit, including the empty text set by the clear icon, is pushed into
        // onMobileChanged, so the mobile field always mirrors the input box.
        RxTextView.textChanges(mobileEdt)
                .map(CharSequence::toString)
                .subscribe(this::onMobileChanged);

        clearMobileIv.setOnClickListener(this::onClearClick);
        ViewClickUtil.setClickListener(getCodeTv, this::onGetCodeClick);
        ViewClickUtil.setClickListener(nextTv, this::onNextClick);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        newPwdShowIv.setOnClickListener(this::onNewPwdToggle);
        confirmPwdShowIv.setOnClickListener(this::onConfirmPwdToggle);
    }

    /**
     * Keeps the cached number in step with the box and shows the clear icon only when there is
     * text: "" hides it, "1" shows it.
     */
    private void onMobileChanged(String text) throws Exception {
        mobile = text;
        clearMobileIv.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void onClearClick(View v) {
        mobileEdt.setText("");
    }

    /**
     * Checks emptiness first, then the phone format, and refocuses the mobile box with the
     * keyboard on either failure; only a valid number reaches the network call.
     */
    private void onGetCodeClick(View v) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShortToast("请输入手机号");
            KeyboardUtil.showKeyboard(context, mobileEdt);
            return;
        }
        if (!PhoneUtil.isValidPhone(mobile)) {
            ToastUtil.showShortToast("请输入正确的手机号");
            KeyboardUtil.showKeyboard(context, mobileEdt);
            return;
        }
        requestSmsCode();
    }

    /**
     * One button serves both steps: in the mobile step it needs a number and a code before
     * verifying, in the password step it validates both password fields before submitting.
     */
    private void onNextClick(View v) {
        if (isMobileStep) {
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.showShortToast("请输入手机号");
                KeyboardUtil.showKeyboard(context, mobileEdt);
                return;
            }
            if (TextUtils.isEmpty(verifyCodeEdt.getText().toString())) {
                ToastUtil.showShortToast("请输入验证码");
                KeyboardUtil.showKeyboard(context, verifyCodeEdt);
                return;
            }
            verifyCode();
        } else {
            String newPwd = newPwdEdt.getText().toString();
            String confirmPwd = confirmPwdEdt.getText().toString();
            if (TextUtils.isEmpty(newPwd)) {
                ToastUtil.showShortToast("请输入新密码");
                KeyboardUtil.showKeyboard(context, newPwdEdt);
                return;
            }
            if (TextUtils.isEmpty(confirmPwd)) {
                ToastUtil.showShortToast("请输入确认密码");
                KeyboardUtil.showKeyboard(context, confirmPwdEdt);
                return;
            }
            // The new password must be 6 to 20 characters inclusive: "12345" is rejected, "123456"
            // and a 20-character value pass; only the new password is length-checked, and the
            // confirm field must then equal it exactly.
            if (newPwd.length() < 6 || newPwd.length() > 20) {
                ToastUtil.showShortToast("新密码不符合规则，请重新输入");
                KeyboardUtil.showKeyboard(context, newPwdEdt);
                return;
            }
            if (!newPwd.equals(confirmPwd)) {
                ToastUtil.showShortToast("确认密码和新密码不一致，请重新输入");
                KeyboardUtil.showKeyboard(context, confirmPwdEdt);
                return;
            }
            modifyPassword();
        }
    }

    /**
     * In the password step the arrow returns to the mobile step instead of closing, and because
     * isMobileStep becomes true again the next press repeats verification before a password can be
     * sent; the entered text is left in place.
     */
    private void onBackClick(View v) {
        if (isMobileStep) {
            finish();
        } else {
            isMobileStep = true;
            titleTv.setText("忘记密码");
            nextTv.setText("下一步");
            verifyMobileLayout.setVisibility(View.VISIBLE);
            setPwdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A true tag means the text is visible: the click masks it, shows the hide icon and flips the
     * tag to false, and a false tag does the reverse.
     */
    private void onNewPwdToggle(View v) {
        boolean isShow = (boolean) newPwdShowIv.getTag();
        int inputType;
        if (isShow) {
            newPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else {
            newPwdShowIv.setImageResource(R.drawable.account_pwd_show);
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
        newPwdEdt.setInputType(inputType);
        Editable etable = newPwdEdt.getText();
        // Moves the cursor to the end of the current text after the input type changes, so typing
        // carries on after the existing characters.
        Selection.setSelection(etable, etable.length());
        newPwdShowIv.setTag(!isShow);
    }

    /**
     * Same show or hide logic as onNewPwdToggle, applied to the confirm field and its own tag.
     */
    private void onConfirmPwdToggle(View v) {
        boolean isShow = (boolean) confirmPwdShowIv.getTag();
        int inputType;
        if (isShow) {
            confirmPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else {
            confirmPwdShowIv.setImageResource(R.drawable.account_pwd_show);
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
        confirmPwdEdt.setInputType(inputType);
        Editable etable = confirmPwdEdt.getText();
        Selection.setSelection(etable, etable.length());
        confirmPwdShowIv.setTag(!isShow);
    }

    /**
     * Disables the button and shows a pending label before posting, so repeated taps cannot send a
     * second request while one is in flight.
     */
    private void requestSmsCode() {
        getCodeTv.setClickable(false);
        getCodeTv.setText("获取中...");

        if (smsRequest == null) {
            smsRequest = new HttpRequest(this);
        }
        smsRequest
                .setUrl("findpsw/mobileisexists")
                .putParam("mobile", mobile)
                .setOnSuccessListener(this::onSmsSent)
                .setOnFailListener(this::onSmsSendFailed)
                .post();
    }

    /**
     * Starts the countdown on the get-code button and confirms the send; the button is left
     * unclickable here, and only the failure path below re-enables it in this class.
     */
    private void onSmsSent(String code, String data, String msg) {
        if (countDownTimer == null) {
            countDownTimer = new RxCodeCountdown(this, getCodeTv);
        }
        countDownTimer.start();
        ToastUtil.showShortToast("已成功发送短信");
    }

    /**
     * Shows the server message and restores the button label and clickability, so the user can
     * retry right away.
     */
    private void onSmsSendFailed(int code, String msg) {
        ToastUtil.showLongToast(msg);
        getCodeTv.setClickable(true);
        getCodeTv.setText("获取验证码");
    }

    /**
     * The code is read from the box at call time, while the number comes from the cached field;
     * the loading indicator shown here is hidden by the finish listener.
     */
    private void verifyCode() {
        showLoading();
        if (verifyRequest == null) {
            verifyRequest = new HttpRequest(this);
        }
        verifyRequest
                .setUrl("findpsw/verifycode")
                .putParam("mobile", mobile)
                .putParam("code", verifyCodeEdt.getText().toString())
                .setOnSuccessListener(this::onVerifySuccess)
                .setOnFailListener(ForgetPwdActivity::onVerifyFailed)
                .setOnFinishListener(this::hideLoading)
                .post();
    }

    /**
     * Switches the title, button label and layouts to the password step, then stops any countdown
     * started by onSmsSent.
     */
    private void onVerifySuccess(String code, String data, String msg) {
        titleTv.setText("设置新密码");
        nextTv.setText("确定");
        verifyMobileLayout.setVisibility(View.GONE);
        setPwdLayout.setVisibility(View.VISIBLE);
        isMobileStep = false;
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
    }

    /**
     * Static because it only shows the server message and touches no screen state, so the screen
     * stays in the mobile step.
     */
    private static void onVerifyFailed(int code, String msg) {
        ToastUtil.showLongToast(msg);
    }

    /**
     * Sends the cached number and the new password; the confirm value is not sent because
     * onNextClick already required it to equal the new one.
     */
    public void modifyPassword() {
        showLoading();
        if (resetRequest == null) {
            resetRequest = new HttpRequest(this);
        }
        resetRequest
                .setUrl("findpsw/modifypwd")
                .putParam("mobile", mobile)
                .putParam("password", newPwdEdt.getText().toString())
                .setOnSuccessListener(this::onResetSuccess)
                .setOnFailListener(ForgetPwdActivity::onResetFailed)
                .setOnFinishListener(this::hideLoading)
                .post();
    }

    /**
     * Closing the screen on success returns the user to whatever opened it.
     */
    private void onResetSuccess(String code, String data, String msg) {
        ToastUtil.showShortToast("设置成功");
        finish();
    }

    private static void onResetFailed(int code, String msg) {
        ToastUtil.showLongToast(msg);
    }

}
