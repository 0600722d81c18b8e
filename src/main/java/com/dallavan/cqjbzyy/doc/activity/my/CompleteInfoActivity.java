/*
 * Form for completing the account's profile: job number, real name, sex chosen from a dictionary
 * picker and ID card number, saved from a toolbar menu item. Clicks on that item are throttled and
 * validated. A valid form posts the fields, with the chosen sex's position as its code. The screen
 * closes on success or shows the server message on failure. The sex picker, its titles and the
 * request object are created once and reused.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.model.Dictionary;
import com.dallavan.baselib.model.DictionaryVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.IdCardUtil;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.picker.OptionPicker;
import com.dallavan.cqjbzyy.doc.R;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@Route(path = "/app/CompleteInfoActivity")
public class CompleteInfoActivity extends BaseActivity {
    @BindView(R.id.mobile_edt)
    EditText mMobileEdt;
    @BindView(R.id.job_num_edt)
    EditText mJobNumEdt;
    @BindView(R.id.name_edt)
    EditText mNameEdt;
    @BindView(R.id.sex_tv)
    TextView mSexTv;
    @BindView(R.id.sex_layout)
    LinearLayout mSexLayout;
    @BindView(R.id.idcard_edt)
    EditText mIdcardEdt;
    @BindView(R.id.sex_arrow_iv)
    ImageView mSexArrowIv;
    private OptionPicker<String> picker;
    private DictionaryVo selectedSex;
    private int selectedSexIndex;
    private ArrayList<String> sexOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_complete_info);
        ButterKnife.bind(this);
        initToolbar("完善信息");
        initView();
        bindClickListeners();
    }

    private void bindClickListeners() {
        ViewClickUtil.setClickListener(mSexLayout, view -> showSexPicker(view));
    }

    /**
     * Same flow as the certificate form: hides the keyboard, builds titles only when none are
     * cached, creates the picker once, then reopens it on the last chosen index.
     */
    private void showSexPicker(View view) {
        KeyboardUtil.hideKeyboard(this);
        if (sexOptions == null || sexOptions.size() == 0) {
            sexOptions = toTitleList(Dictionary.getSexList());
        }
        if (picker == null) {
            initSexPicker();
        }
        picker.setPicker(sexOptions);
        picker.setCyclic(false);
        picker.setSelectOptions(selectedSexIndex);
        picker.show();
    }

    private void initView() {


    }

    private void initSexPicker() {
        picker = new OptionPicker<>(context);
        picker.setCancelable(true);
        picker.setTitle("请选择性别");
        picker.setOnOptionsSelectListener((options1, option2, options3) -> onSexSelected(options1, option2, options3));
    }

    /**
     * Stores the picked index for the next open, plus the dictionary entry whose position is later
     * sent as sexcode.
     */
    private void onSexSelected(int options1, int option2, int options3) {
        selectedSexIndex = options1;
        selectedSex = Dictionary.getSexList().get(options1);
        mSexTv.setText(selectedSex.title);
    }

    private ArrayList<String> toTitleList(ArrayList<DictionaryVo> sexList) {
        ArrayList<String> titles = new ArrayList<>();
        for (DictionaryVo c : sexList) {
            titles.add(c.title);
        }
        return titles;
    }

    /**
     * The save item's action view is a TextView. Its clicks pass at most once per second, are tied
     * to the activity lifecycle and go through validation, and only a valid form (emitting true)
     * leads to submitInfo.
     */
    @SuppressLint("CheckResult")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        TextView textView = (TextView) menu.findItem(R.id.item_common).getActionView();
        textView.setText("保存");
        RxView.clicks(textView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .flatMap(o -> validateOnSubmit(o))
                .subscribe(isValid -> onValidated(isValid));
        return super.onCreateOptionsMenu(menu);
    }

    private ObservableSource<Boolean> validateOnSubmit(Object o) throws Exception {
        return validateForm();
    }

    private void onValidated(Boolean isValid) throws Exception {
        if (isValid) {
            submitInfo();
        }
    }

    /**
     * Created on the first save and reused, with its URL and params set again on every submit.
     */
    private HttpRequest infoRequest;

    /**
     * Shows a loading message, then posts, with hideLoading as the finish listener. sexcode reads
     * selectedSex, which onSexSelected sets when it fills in the sex text that validation
     * requires.
     */
    private void submitInfo() {
        showLoadingMessage("正在保存...");
        if (infoRequest == null) {
            infoRequest = new HttpRequest(this);
        }
        infoRequest.setUrl("auth/ainfo/completeinfo")
                .putParam("docJobNumber", mJobNumEdt.getText().toString())
                .putParam("realname", mNameEdt.getText().toString())
                .putParam("sexcode", selectedSex.position)
                .putParam("idcard", mIdcardEdt.getText().toString())
                .setOnSuccessListener(this::onSubmitSuccess)
                .setOnFailListener(CompleteInfoActivity::onSubmitError)
                .setOnFinishListener(this::hideLoading)
                .post();
    }

    /**
     * Finishes after the toast, returning to the previous screen.
     */
    private void onSubmitSuccess(String api, String jsonStr, String msg) {
        ToastUtil.showShortToast("保存成功");
        this.finish();
    }

    /**
     * Shows the failure message from the request in a long toast. The form stays open so the user
     * can try again.
     */
    private static void onSubmitError(int code, String msg) {
        ToastUtil.showLongToast(msg);
    }

    /**
     * The order here differs from the certificate form: job number, name, sex, empty ID card, then
     * an ID card IdCardUtil rejects. The first failure shows a toast, reopens the keyboard on text
     * fields and returns an empty Observable so nothing is submitted. Example: all fields filled
     * but the ID card rejected gives the correct-number prompt.
     */
    private ObservableSource<Boolean> validateForm() {
        if (TextUtils.isEmpty(mJobNumEdt.getText().toString())) {
            ToastUtil.showShortToast("请输入工号");
            KeyboardUtil.showKeyboard(context, mJobNumEdt);
            return Observable.empty();
        }
        if (TextUtils.isEmpty(mNameEdt.getText().toString())) {
            ToastUtil.showShortToast("请输入姓名");
            KeyboardUtil.showKeyboard(context, mNameEdt);
            return Observable.empty();
        }
        if (TextUtils.isEmpty(mSexTv.getText().toString())) {
            ToastUtil.showShortToast("请选择性别");
            return Observable.empty();
        }
        if (TextUtils.isEmpty(mIdcardEdt.getText().toString())) {
            ToastUtil.showShortToast("请输入身份证号");
            KeyboardUtil.showKeyboard(context, mIdcardEdt);
            return Observable.empty();
        }
        if (!IdCardUtil.isValidIdCard(mIdcardEdt.getText().toString())) {
            ToastUtil.showShortToast("请输入正确的身份证号码");
            KeyboardUtil.showKeyboard(context, mIdcardEdt);
            return Observable.empty();
        }
        return Observable.just(true);
    }
}
