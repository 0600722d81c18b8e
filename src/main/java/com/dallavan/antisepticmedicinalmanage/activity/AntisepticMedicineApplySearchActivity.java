/*
 * Shows a search screen for the logged-in doctor's antibiotic applications. Nothing loads when it
 * opens; a request is posted only when the keyboard's search action is pressed with non-empty
 * text. The submitted text is kept in content, so pull-to-refresh, the empty state and error retry
 * all rerun that query through refreshListener, which resets page to 1 and calls search. Every
 * request asks for page 1, so each success replaces the list instead of appending to it. Tapping a
 * row opens the shared detail screen in apply mode.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.antisepticmedicinalmanage.model.AntisepticMedicineApplyAndCheckVo;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :   抗菌药申请搜索界面<br>
 */
@Route(path = "/antisepticmedicinalmanage/AntisepticMedicineApplySearchActivity")
public class AntisepticMedicineApplySearchActivity extends BaseActivity {
    /**
     * One request of up to this many records is the whole result, because page never moves past 1
     * in this class.
     */
    private static final int PAGE_SIZE = 100;
    private EditText mSearchEt;
    private CommonAdapter<AntisepticMedicineApplyAndCheckVo> mAdapter;
    private List<AntisepticMedicineApplyAndCheckVo> mResultList = new ArrayList<>();
    private HttpRequest httpRequest;
    private String content;
    /**
     * Only ever set to 1 in this class, so the page == 1 branches in search always run.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antisepticmedicine_activity_apply_search);
        initViews();
        initListeners();
    }

    private void initViews() {
        if (httpRequest == null) {
            httpRequest = new HttpRequest(this);
        }
        mSearchEt = findViewById(R.id.search_edt);


        // Built over mResultList; the success handler in search fills that same list in place and
        // then calls notifyDataSetChanged on this adapter.
        mAdapter = new CommonAdapter<AntisepticMedicineApplyAndCheckVo>(context, R.layout.antisepticmedicine_item_apply_home_list, mResultList) {
            @Override
            protected void convert(ItemViewHolder holder, AntisepticMedicineApplyAndCheckVo bean, int position) {
                ImageView sexIv =holder.getView(R.id.iv_sex_icon);
                // The sex code is compared as a string: "1" gives the male icon and any other
                // value, or none, the female icon.
                sexIv.setImageResource("1".equals(bean.getSex())?R.drawable.male:R.drawable.female);
                holder.setText(R.id.tv_name,bean.getPatientName());
                holder.setText(R.id.tv_bed_num,bean.getBedNo());
                holder.setText(R.id.tv_apply_date,"申请日期："+bean.getApplyDate());
                holder.setText(R.id.tv_disease,bean.getMainDiagnosis());
                TextView status = holder.getView(R.id.tv_status);
                // Status codes "0", "1" and "2" map to pending (orange), approved (green) and
                // rejected (gray); both review list screens use the same mapping.
                switch (bean.getStatus()){
                    case "0"://待审核
                        status.setText("待审核");
                        status.setTextColor(context.getResources().getColor(R.color.orange));
                        break;
                    case "1"://同意
                        status.setText("同意");
                        status.setTextColor(context.getResources().getColor(R.color.green));
                        break;
                    case "2"://不同意
                        status.setText("不同意");
                        status.setTextColor(context.getResources().getColor(R.color.gray));
                        break;
                }
                // Tapping a row opens the shared detail route with isApply true and the whole row
                // object as "vo"; the review screens open the same route with isApply false.
                ViewClickUtil.setClickListener(holder.getConvertView(), v -> ARouter.getInstance().build("/antisepticmedicinalmanage/AMMApplyAndCheckDetailActivity").
                        withBoolean("isApply", true).
                        withParcelable("vo", bean).navigation());
            }
        };
        RecyclerView recycleView = findViewById(R.id.recyclerview);

        recycleView.setLayoutManager(new LinearLayoutManager(context));
        recycleView.setAdapter(mAdapter);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // refreshListener is a field initialiser, so it is already set when it is passed here,
        // even though it is declared at the end of the class.
        RefreshUtil.setup(swipeRefreshLayout, refreshListener);

        // loadingView is not declared here, so it comes from BaseActivity; it wraps the refresh
        // layout, and search switches it between the loading, content, empty and error states.
        loadingView = new LoadingController(swipeRefreshLayout);
        loadingView.bindRefreshLayout(swipeRefreshLayout);
    }


    private void initListeners() {
        findViewById(R.id.back_iv).setOnClickListener(this::goBack);
        mSearchEt.setOnEditorActionListener(this::onEditorAction);
    }

    private void goBack(View view) {
        finish();
    }
    /**
     * Handles only the search action and returns true to consume it; any other editor action
     * returns false so the default handling still runs.
     */
    private boolean onEditorAction(TextView v  , int actionId , KeyEvent event){
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // content is assigned before the empty check, so after an empty submit a later
            // pull-to-refresh searches with an empty string.
            content = mSearchEt.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                KeyboardUtil.hideKeyboard(this);
                search();
            }else {
                // Empty input posts no request: a hint toast appears and the keyboard is reopened
                // on the search field.
                ToastUtil.showShortToast(getResources().getString(R.string.antisepticmedicine_apply_search_heit));
                KeyboardUtil.showKeyboard(context, mSearchEt);
            }
            return true;
        }else {
            return false;
        }
    }
    /**
     * Used by error retry: it shows the loading state first and then runs the same page-1 search
     * as pull-to-refresh.
     */
    private void reload() {
        loadingView.showLoading();
        refreshListener.onRefresh();
    }

    private void search() {
        // Shows the activity-level loading indicator; onRequestFinished hides it together with
        // loadingView's indicator after both success and failure.
        showLoading();
        //listAntibacterial
        httpRequest.setUrl("auth/antibacterial/listAntibacterial")
                .putParam("hospitalCode", AccountManager.getLoginUser().hospitalCode)
                .putParam("doctorCode", AccountManager.getLoginUser().docJobNumber)
                .putParam("applyType", "1")
                .putParam("applyDate", "")
                .putParam("status", "")
                .putParam("searchText",content)//搜索
                .putParam("pageNo", page)
                .putParam("pageSize", PAGE_SIZE)
                .setOnSuccessListener((code,data,message)->{
                    // On page 1 the old results are cleared before parsing, so an empty response
                    // leaves an empty list and no stale rows.
                    if (page == 1) {
                        mResultList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // Content is shown before the result is checked; an empty first page then
                    // switches to the empty state below.
                    loadingView.showContent();
                    List<AntisepticMedicineApplyAndCheckVo> list = JSON.parseArray(data, AntisepticMedicineApplyAndCheckVo.class);
                    if (list != null && list.size() > 0) {
                        mResultList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        if (page == 1) {
                            loadingView.showEmpty(refreshListener);
                        }
                    }
                })
                .setOnFailListener( (code,msg)->{
                    ToastUtil.showShortToast(msg);
                    // retry goes through reload rather than calling search directly, so the
                    // loading state is shown again before the request.
                    loadingView.showError(this::retry);
                })
                .setOnFinishListener(()-> onRequestFinished())
                .post();
    }

    private void retry(View v) {
        reload();
    }

    private void onRequestFinished() {
        dismissLoading();
    }

    private void dismissLoading() {
        hideLoading();
        loadingView.hideLoading();
    }
    /**
     * Shared by the swipe gesture, the empty state and reload; setting page to 1 before search
     * makes every refresh replace the list.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            search();
        }
    };
}
