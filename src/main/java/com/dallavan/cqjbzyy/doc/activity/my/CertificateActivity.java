/*
 * Doctor certification form with fields for name, ID card number, sex picked from a dictionary
 * list, role, department and job number. Taps on the submit view are throttled and passed through
 * validateForm, and only a valid form reaches onValidated. The sex picker and its option titles
 * are built on first use and reused. The chosen index is kept so the picker reopens on the last
 * choice.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.model.Dictionary;
import com.dallavan.baselib.model.DictionaryVo;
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

@Route(path = "/app/CertificateActivity")
public class CertificateActivity extends BaseActivity {
    @BindView(R.id.name_edt)
    EditText mNameEdt;
    @BindView(R.id.idcard_edt)
    EditText mIdcardEdt;
    @BindView(R.id.sex_tv)
    TextView mSexTv;
    @BindView(R.id.sex_layout)
    LinearLayout mSexLayout;
    @BindView(R.id.role_tv)
    TextView mRoleTv;
    @BindView(R.id.role_layout)
    LinearLayout mRoleLayout;
    @BindView(R.id.dept_tv)
    TextView mDeptTv;
    @BindView(R.id.dept_layout)
    LinearLayout mDeptLayout;
    @BindView(R.id.job_num_edt)
    EditText mJobNumEdt;
    @BindView(R.id.submit_tv)
    TextView mSubmitTv;

    /**
     * Created once by initSexPicker and reused on every later open.
     */
    private OptionPicker<String> picker;
    private DictionaryVo selectedSex;
    /**
     * Defaults to 0, so the first open preselects the first sex option.
     */
    private int selectedSexIndex;
    /**
     * Titles from Dictionary.getSexList, cached after the first non-empty load; position i matches
     * entry i of that list.
     */
    private ArrayList<String> sexOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_certificate);
        ButterKnife.bind(this);
        initTitle();
        bindClickListeners();
    }

    private void initTitle() {
        initToolbar("医生认证");
    }

    /**
     * Only the first click in each one-second window passes, and bindToLifecycle ties the
     * subscription to the activity lifecycle. flatMap turns each click into the validation result,
     * so an invalid form emits nothing and onValidated is not called.
     */
    @SuppressLint("CheckResult")
    private void bindClickListeners() {
        ViewClickUtil.setClickListener(mSexLayout, view -> showSexPicker(view));
        ViewClickUtil.setClickListener(mRoleLayout, view -> onRoleClick(view));
        ViewClickUtil.setClickListener(mDeptLayout, view -> onDeptClick(view));
        RxView.clicks(mSubmitTv).throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .flatMap(o -> validateOnSubmit(o))
                .subscribe(isValid -> onValidated(isValid));
    }

    /**
     * Hides the keyboard first so it does not cover the picker. The option list is rebuilt while
     * it is still null or empty, for example when the dictionary had no entries on an earlier
     * open.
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

    private static void onRoleClick(View view) {
    }

    private static void onDeptClick(View view) {
    }

    private ObservableSource<Boolean> validateOnSubmit(Object o) throws Exception {
        return validateForm();
    }

    private void onValidated(Boolean isValid) throws Exception {
        if (isValid) {
            submitCertificate();
        }
    }

    private void submitCertificate() {
    }

    private void initSexPicker() {
        picker = new OptionPicker<>(context);
        picker.setCancelable(true);
        picker.setTitle("请选择性别");
        picker.setOnOptionsSelectListener((options1, option2, options3) -> onSexSelected(options1, option2, options3));
    }

    /**
     * options1 indexes a fresh Dictionary.getSexList call, so that list must keep the order
     * sexOptions was built from. For example, picking index 1 stores entry 1 and shows its title.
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
     * Checks fields in screen order and stops at the first problem: empty name, empty ID card, an
     * ID card IdCardUtil rejects, then empty sex, role, department and job number. Each failure
     * shows a toast, reopens the keyboard on text fields and returns an empty Observable, so the
     * click produces no result. Only a full pass emits true. Example: name filled and ID card
     * empty gives the ID card prompt and focus there, and no later field is checked.
     */
    private ObservableSource<Boolean> validateForm() {
        if (TextUtils.isEmpty(mNameEdt.getText().toString())) {
            ToastUtil.showShortToast("请输入姓名");
            KeyboardUtil.showKeyboard(context, mNameEdt);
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
        if (TextUtils.isEmpty(mSexTv.getText().toString())) {
            ToastUtil.showShortToast("请选择性别");
            return Observable.empty();
        }
        if (TextUtils.isEmpty(mRoleTv.getText().toString())) {
            ToastUtil.showShortToast("请选择角色");
            return Observable.empty();
        }
        if (TextUtils.isEmpty(mDeptTv.getText().toString())) {
            ToastUtil.showShortToast("请选择科室");
            return Observable.empty();
        }
        if (TextUtils.isEmpty(mJobNumEdt.getText().toString())) {
            ToastUtil.showShortToast("请输入工号");
            KeyboardUtil.showKeyboard(context, mJobNumEdt);
            return Observable.empty();
        }
        return Observable.just(true);
    }

}
