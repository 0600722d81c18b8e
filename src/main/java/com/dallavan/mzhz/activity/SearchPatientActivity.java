/*
 * Searches the logged-in doctor's outpatients for one work date by a keyword and lists the
 * matches. Two paths reach requestPatients: text changes, which are debounced and have blank text
 * dropped, and the keyboard search key. Both store the text in keyword, and the flag isSearching
 * records which path started the request. One reused HttpRequest posts the query, and
 * onPatientsLoaded refills the patients list that the adapter reads in place. Tapping a row routes
 * to the patient screen with that row's PatientVo.
 */
package com.dallavan.mzhz.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.LogUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.view.CircleImageView;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.mzhz.R;
import com.dallavan.mzhz.model.PatientListVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@Route(path = "/mzhz/SearchPatientActivity")
public class SearchPatientActivity extends BaseActivity {
    /**
     * Filled from the "selectDate" extra during ARouter injection, and sent unchanged as the
     * workDate parameter of every request.
     */
    @Autowired(name = "selectDate")
    String workDate;//选择的日期

    private EditText searchEdt;
    /**
     * Last text sent as the query; search compares new text with it to decide whether isSearching
     * survives.
     */
    private String keyword;
    /**
     * Created on the first request and reused after that; each request sets its URL, parameters
     * and listeners again.
     */
    private HttpRequest request;
    /**
     * True only while the current request came from the keyboard search key, or repeats its text.
     * It decides whether empty results and errors are shown in the UI or passed over quietly.
     */
    private boolean isSearching; // 是否由键盘搜索键触发

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<PatientVo> patients = new ArrayList<>();
    private CommonAdapter<PatientVo> patientAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mzhz_activity_search);
        initView();
        initListeners();
    }

    private void initView() {
        searchEdt = (EditText) findViewById(R.id.search_edt);
        // Binds one row per patient from the PatientVo fields and makes the whole row open that
        // patient.
        patientAdapter = new CommonAdapter<PatientVo>(context, R.layout.mzhz_item_patient, patients) {
            @Override
            protected void convert(ItemViewHolder holder, PatientVo p, int position) {
                holder.setText(R.id.name_tv, p.patientName);
                holder.setText(R.id.age_sex_tv, p.getAgeSex());
                holder.setText(R.id.type_tv, p.patientNature);
                holder.setText(R.id.mz_number_tv, p.patientMedicalCardNumber);
                holder.setText(R.id.jz_number_tv, p.emergencyNumber);
                holder.setText(R.id.status_tv, p.getStatusStr());
                CircleImageView headImg = (CircleImageView) holder.getView(R.id.header_iv);
                // 随机签名，每次都不使用缓存
                Glide.with(context).load("")
                        .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString()))
                                .error(R.drawable.base_default_header_patient)
                                .placeholder(R.drawable.base_default_header_patient))
                        .into(headImg);
                ViewClickUtil.setClickListener(holder.getConvertView(), v -> openPatient(p, v));
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(patientAdapter);
        // loadingView switches the list between loading, content, empty and error states; it must
        // exist before initListeners runs, because requests started from the listeners use it.
        loadingView = new LoadingController(recyclerView);
    }

    @SuppressLint("CheckResult")
    private void initListeners() {
        findViewById(R.id.back_iv).setOnClickListener(this::onBackClick);

        // RxTextView emits the current text on subscribe as well as on each change. Blank text is
        // dropped, and debounce means typing "ab" then pausing gives one search("ab"), run on the
        // main thread.
        RxTextView.textChanges(searchEdt)
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())//输入停止500ms后再请求
                .map(CharSequence::toString)
                .filter(SearchPatientActivity::isNotBlank)
                .subscribe(this::search);

        //监听软键盘事件，搜索键盘点击回车的时候执行相应的操作
        searchEdt.setOnEditorActionListener(this::onEditorAction);
    }

    private void onBackClick(View v) {
        finish();
    }

    // 关键字不为空
    private static boolean isNotBlank(String keyword) throws Exception {
        return keyword.trim().length() > 0;
    }

    // 开始搜索
    private void search(String keyword) throws Exception {
        // The typed-text path resets the flag, so a later quiet search no longer shows empty or
        // error states; a typed repeat of the search key's own text keeps the key's states.
        isSearching = isSearching && keyword.equals(this.keyword);
        this.keyword = keyword;
        LogUtils.log("TAG", "搜索关键字: " + this.keyword);
        requestPatients();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reads the whole field, and only empty text is refused, so text made of spaces is still
        // sent. Returning true consumes the search action; any other action returns false and gets
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.keyword = searchEdt.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                KeyboardUtil.hideKeyboard(this);
                isSearching = true;
                requestPatients();
            } else {
                ToastUtil.showShortToast("请输入关键字");
                KeyboardUtil.showKeyboard(context, searchEdt);
            }
            return true;
        }
        return false;
    }

    //获取病人列表
    private void requestPatients() {
        // Typed searches show no loading state, so the previous results stay visible until the
        // reply arrives.
        if (isSearching)
            loadingView.showLoading();

        if (request == null) {
            request = new HttpRequest(this);
        }
        request
                .setUrl("auth/outpatient/doc/listPatient")
                .putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                .putParam("docJobNumber", AccountManager.getLoginUser().docJobNumber)
                .putParam("workDate", workDate)
                .putParam("query", keyword)
                .setOnSuccessListener(this::onPatientsLoaded)
                .setOnFailListener(this::onRequestError)
                .post();
    }

    private void onPatientsLoaded(String code, String json, String msg) {
        // A null result or a null or empty patientList counts as no data.
        PatientListVo listVo = JSON.parseObject(json, PatientListVo.class);
        boolean hasData = false;
        if (listVo != null) {
            List<PatientVo> patientList = listVo.patientList;
            if (patientList != null && patientList.size() > 0) {
                patients.clear();
                patients.addAll(patientList);
                patientAdapter.notifyDataSetChanged();
                loadingView.showContent();
                hasData = true;
            }
        }
        // With no data, a key search shows the empty view, while a typed search just clears the
        // rows so results from an earlier keyword don't linger.
        if (!hasData) {
            if (isSearching) {
                loadingView.showEmpty();
            } else {
                patients.clear();
                patientAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Failures of typed searches change nothing: the list and the view state stay as they were.
     */
    private void onRequestError(int code, String message) {
        if (isSearching) { // 若已点击查询按钮，则给错误提示
            ToastUtil.showShortToast(message);
            loadingView.showError(this::onRetryClick);
        }
    }

    /**
     * Reruns with the current keyword and flag, which may have changed since the error was shown.
     */
    private void onRetryClick(View v) {
        requestPatients();
    }

    /**
     * Routes by path, passing the tapped PatientVo as a Parcelable under "patientVo".
     */
    private static void openPatient(PatientVo patientVo, View v) {
        ARouter.getInstance()
                .build("/mzhz/MzhzPatientActivity")
                .withParcelable("patientVo", patientVo)
                .navigation();
    }
}
