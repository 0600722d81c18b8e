/*
 * Presents a change-password form, checks the three entries locally and then posts the change to
 * the server. RxTextView subscriptions copy each field's text into oldPwd, newPwd and confirmPwd
 * as the user types, so validation reads these cached strings rather than the views. Each eye icon
 * keeps its own shown or hidden state in its view tag, which initViews sets to false before any
 * click can read it. A submit click runs validateInput. Only a form that passes every check
 * reaches submitModify, whose success callback closes the screen.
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
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.account.R;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

/**
 * 描述：密码修改界面
 */
@Route(path = "/account/ModifyPwdActivity")
public class ModifyPwdActivity extends BaseActivity {
    private EditText oldPwdEdt;
    private EditText newPwdEdt;
    private EditText confirmPwdEdt;
    private ImageView oldPwdShowIv;
    private ImageView newPwdShowIv;
    private ImageView confirmPwdShowIv;
    private TextView submitTv;

    /**
     * Cached texts of the three fields, written only by the text-change subscriptions.
     * RxTextView.textChanges emits the current text when subscribed, so after bindListeners each
     * holds at least an empty string.
     */
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;
    /**
     * Created on the first submit and reused for every later submit.
     */
    private HttpRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_activity_modify_pwd);

        // Must run after initViews, because the listeners attach to the views it looks up and the
        // toggles cast the tags it sets.
        initViews();
        bindListeners();
    }

    private void initViews() {
        initToolbar("密码设置");

        oldPwdEdt = findViewById(R.id.old_pwd_edt);
        newPwdEdt = findViewById(R.id.new_pwd_edt);
        confirmPwdEdt = findViewById(R.id.confirm_pwd_edt);
        oldPwdShowIv = findViewById(R.id.old_pwd_show_iv);
        newPwdShowIv = findViewById(R.id.new_pwd_show_iv);
        confirmPwdShowIv = findViewById(R.id.confirm_pwd_show_iv);
        submitTv = findViewById(R.id.submit_tv);

        //默认为密码隐藏状态
        oldPwdShowIv.setTag(false);
        newPwdShowIv.setTag(false);
        confirmPwdShowIv.setTag(false);
    }

    @SuppressLint("CheckResult")
    private void bindListeners() {
        // Each subscription stores its field's text as a String on every change, starting with the
        // text present at subscription.
        RxTextView.textChanges(oldPwdEdt)
                .map(CharSequence::toString)
                .subscribe(this::setOldPwd);
        RxTextView.textChanges(newPwdEdt)
                .map(CharSequence::toString)
                .subscribe(this::setNewPwd);
        RxTextView.textChanges(confirmPwdEdt)
                .map(CharSequence::toString)
                .subscribe(this::setConfirmPwd);
        oldPwdShowIv.setOnClickListener(this::toggleOldPwdVisible);
        newPwdShowIv.setOnClickListener(this::toggleNewPwdVisible);
        confirmPwdShowIv.setOnClickListener(this::toggleConfirmPwdVisible);
        ViewClickUtil.setClickListener(submitTv, this::onSubmitClick);
    }

    private void setOldPwd(String oldPwd) throws Exception {
        this.oldPwd = oldPwd;
    }

    private void setNewPwd(String newPwd) throws Exception {
        this.newPwd = newPwd;
    }

    private void setConfirmPwd(String confirmPwd) throws Exception {
        this.confirmPwd = confirmPwd;
    }

    /**
     * 切换原密码框的可见性(隐藏或明文)<br/>
     *
     * @param view {@link View}
     */
    private void toggleOldPwdVisible(View view) {
        // The tag holds the current state. True means plain text is showing, so this click masks
        // it. False means masked, so this click reveals it.
        Boolean pwdShow = (Boolean) oldPwdShowIv.getTag();
        if (pwdShow) {
            oldPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
            oldPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            oldPwdShowIv.setImageResource(R.drawable.account_pwd_show);
            oldPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        //将光标移至文本框末端
        Editable edtText = oldPwdEdt.getText();
        Selection.setSelection(edtText, edtText.length());
        //记录当前状态
        oldPwdShowIv.setTag(!pwdShow);
    }

    /**
     * 切换新密码框的可见性(隐藏或明文)<br/>
     *
     * @param view {@link View}
     */
    private void toggleNewPwdVisible(View view) {
        // Same toggle as for the old password, applied to the new-password field and its icon.
        Boolean pwdShow = (Boolean) newPwdShowIv.getTag();
        if (pwdShow) {
            newPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
            newPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            newPwdShowIv.setImageResource(R.drawable.account_pwd_show);
            newPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        //将光标移至文本框末端
        Editable edtText = newPwdEdt.getText();
        Selection.setSelection(edtText, edtText.length());
        //记录当前状态
        newPwdShowIv.setTag(!pwdShow);
    }

    /**
     * 切换确认密码框的可见性(隐藏或明文)<br/>
     *
     * @param view {@link View}
     */
    private void toggleConfirmPwdVisible(View view) {
        // Same toggle again, for the confirm field and its icon.
        Boolean pwdShow = (Boolean) confirmPwdShowIv.getTag();
        if (pwdShow) {
            confirmPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
            confirmPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            confirmPwdShowIv.setImageResource(R.drawable.account_pwd_show);
            confirmPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        //将光标移至文本框末端
        Editable edtText = confirmPwdEdt.getText();
        Selection.setSelection(edtText, edtText.length());
        //记录当前状态
        confirmPwdShowIv.setTag(!pwdShow);
    }

    private void onSubmitClick(View view) {
        // Submitting only validates; validateInput calls submitModify itself when every check
        // passes.
        validateInput();
    }

    private void validateInput() {
        // Checks run in order and stop at the first failure, which shows a toast and opens the
        // keyboard on the field to correct. TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showShortToast("请输入原密码");
            KeyboardUtil.showKeyboard(mContext, oldPwdEdt);
            return;
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showShortToast("请输入新密码");
            KeyboardUtil.showKeyboard(mContext, newPwdEdt);
            return;
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.showShortToast("请输入确认密码");
            KeyboardUtil.showKeyboard(mContext, confirmPwdEdt);
            return;
        } else if (newPwd.length() < 6 || newPwd.length() > 20) {
            ToastUtil.showShortToast("新密码不符合规则，请重新输入");
            KeyboardUtil.showKeyboard(mContext, newPwdEdt);
            return;
        } else if (oldPwd.equals(newPwd)) {
            ToastUtil.showShortToast("新密码不能与原密码相同，请重新输入");
            KeyboardUtil.showKeyboard(mContext, newPwdEdt);
            return;
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showShortToast("确认密码和新密码不一致，请重新输入");
            KeyboardUtil.showKeyboard(mContext, confirmPwdEdt);
            return;
        }

        submitModify();
    }

    private void submitModify() {
        // The loading view stays up until the finish listener calls hideLoading.
        showLoading();

        if (request == null) {
            request = new HttpRequest(this);
        }
        // Both passwords are sent as typed. The uid is read from the logged-in user at submit
        // time, so a logged-in user must exist or reading .id throws.
        request.setUrl("auth/ainfo/modifypassword")
                .putParam("oldpwd", oldPwd)
                .putParam("newpwd", newPwd)
                .putParam("uid", AccountManager.getLoginUser().id)
                .setOnSuccessListener(this::onModifySuccess)
                .setOnFailListener(ModifyPwdActivity::onModifyError)
                .setOnFinishListener(this::hideLoading)
                .post();
    }

    /**
     * The response body and message are ignored; success only confirms and closes the screen.
     */
    private void onModifySuccess(String  api, String jsonStr, String msg) {
        ToastUtil.showShortToast("修改成功");
        this.finish();
    }

    /**
     * Static because it uses no activity state. The server's message is shown unchanged in a long
     * toast.
     */
    private static void onModifyError(int code, String msg) {
        ToastUtil.showLongToast(msg);
    }
}
