/*
 * Shows a header with the patient's details above a paged list of that patient's past visits,
 * fetched 10 at a time. A first load or a pull-to-refresh resets the page to 1, and reaching the
 * end of the list advances it. The shared page counter decides in the response handler whether
 * results replace or extend the list. Tapping a record copies its visit fields into the shared
 * patient object and opens the patient screen with it.
 */
package com.dallavan.mzhz.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.mzhz.R;
import com.dallavan.mzhz.model.HistoryRecordVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录列表页
 */
@Route(path = "/mzhz/HistoryRecordActivity")
public class HistoryRecordActivity extends BaseActivity implements LoadMoreWrapper.OnLoadMoreListener {
    /**
     * This must be non-null before onCreate reaches initViews, because fillPatientInfo,
     * requestHistory and the item click all dereference it.
     */
    @Autowired(name = "patientVo")
    PatientVo patient;

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreWrapper<HistoryRecordVo> historyAdapter;
    /**
     * This list is handed to the CommonAdapter and changed in place, cleared or appended, so the
     * adapter sees new data after a notify without being rebuilt.
     */
    private List<HistoryRecordVo> historyRecords = new ArrayList<>();
    /**
     * Created once on the first load and reused for every page, refresh and retry.
     */
    private HttpRequest requestClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mzhz_activity_history_record);

        // The order matters: initViews creates refreshLayout and loadingView, which the app bar
        // listener and loadFirstPage both use.
        initViews();
        initAppBar();
        loadFirstPage();
    }

    private void initViews() {
        ToolbarUtil.setTransparentStatusBar(this);
        initToolbar("历史就诊记录");
        ToolbarUtil.adjustToolbarPadding(this,toolbar);

        // 自定义Toolbar头部的高度是参照的普通的高度，对于透明状态栏是需要将页面下移状态栏的高度
        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.patient_layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
        // The header is pushed below both the toolbar and the transparent status bar. For example,
        // a 48 px bar_height and a 24 px status bar give a 72 px top margin.
        layoutParams.setMargins(0,
                (int) (getResources().getDimension(R.dimen.bar_height) + ToolbarUtil.getStatusBarHeight(this)),
                0,0);

        // 头部患者信息填充
        fillPatientInfo();
        initRecyclerView();
    }

    private void fillPatientInfo() {
        TextView nameTv = (TextView) findViewById(R.id.name_tv);
        TextView sexTv = (TextView) findViewById(R.id.sex_tv);
        TextView ageTv = (TextView) findViewById(R.id.age_tv);
        TextView cardTypeTv = (TextView) findViewById(R.id.card_type_tv);
        TextView mzhmTv = (TextView) findViewById(R.id.mzhm_tv);

        nameTv.setText(patient.patientName);
        sexTv.setText(patient.getSex());
        ageTv.setText(patient.getAge());
        cardTypeTv.setText(patient.patientNature);
        mzhmTv.setText(patient.patientMedicalCardNumber);
    }

    private void initRecyclerView() {
        CommonAdapter<HistoryRecordVo> commonAdapter = new CommonAdapter<HistoryRecordVo>(context,R.layout.mzhz_item_history_record,historyRecords) {
            @Override
            protected void convert(ItemViewHolder holder, final HistoryRecordVo item, int position) {
                holder.setText(R.id.dept_tv, item.departmentName);
                holder.setText(R.id.diagnose_tv, item.diagnosisName);
                holder.setText(R.id.doc_tv, item.doctorName);
                holder.setText(R.id.date_tv, item.diagnosisDate);
                // Each bind registers a click that captures that row's record.
                ViewClickUtil.setClickListener(holder.getConvertView(), view -> openPatientFromRecord(item,view));
            }

            // Writes into the activity's single patient object, so each tap overwrites all five
            // visit fields before navigating.
            private void openPatientFromRecord(HistoryRecordVo record, View view) {
                // 手动注入参数
                patient.emergencyNumber = record.emergencyNumber;
                patient.doctorName = record.doctorName;
                patient.diagnosisName = record.diagnosisName;
                patient.departmentName = record.departmentName;
                patient.diagnosisDate = record.diagnosisDate;
                ARouter.getInstance().build("/mzhz/MzhzPatientActivity")
                        .withParcelable("patientVo",patient)
                        .withBoolean("isFromHistory",true)
                        .navigation();
            }
        };
        // The wrapper is the adapter the RecyclerView holds. All notifications and load-more state
        // go through it, and it calls onLoadMore.
        historyAdapter = new LoadMoreWrapper<>(commonAdapter);
        historyAdapter.setOnLoadMoreListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(historyAdapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        RefreshUtil.setup(refreshLayout, refreshListener);
        // The refresh spinner travels from 0 to 150 px, with scaling on.
        refreshLayout.setProgressViewOffset(true, 0, 150);

        // Loading, empty and error states are shown over the list and tied to the refresh layout's
        // spinner.
        loadingView = new LoadingController(recyclerView);
        loadingView.bindRefreshLayout(refreshLayout);
    }

    private void initAppBar() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener((appBar, verticalOffset) ->
                onAppBarOffsetChanged(appBar, verticalOffset));
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0). Once it
        // starts collapsing, the offset turns negative and refresh is disabled, so a downward drag
        // expands the app bar instead of refreshing.
        if (verticalOffset >= 0){
            refreshLayout.setEnabled(true);
        }else{
            refreshLayout.setEnabled(false);
        }
    }

    private void loadFirstPage() {
        loadingView.showLoading();
        if (requestClient == null) {
            requestClient = new HttpRequest(this);
        }
        // The first load goes through the same listener as a pull-to-refresh, so the page reset
        // and the load-more reset live in one place.
        refreshListener.onRefresh();
    }

    @Override
    public void onLoadMore() {
        page++;
        // With page above 1, the response handler appends instead of replacing.
        requestHistory();
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            // This clears the state set by setNoMoreData in the response handler, so paging can
            // resume after a refresh.
            historyAdapter.resetLoadMore();
            requestHistory();
        }
    };

    private void requestHistory() {
        requestClient.setUrl("auth/outpatient/doc/listHistoryRecord")
                .putParam("hospitalCode",AccountManager.getLoginUser().orgid)
                .putParam("patientCode",patient.patientCode)
                .putParam("page",page)
                .putParam("length",10)
                .setOnSuccessListener((code, content, message) -> onHistoryResponse(code, content, message))
                .setOnFailListener((code, message) -> onRequestError(code, message))
                .setOnFinishListener(() -> onRequestComplete())
                .post();
    }

    private void onHistoryResponse(String code, String content, String message) {
        // On page 1 the old rows are dropped before the new ones arrive, so a refresh never mixes
        // old and new data.
        if (page == 1) {
            historyRecords.clear();
            historyAdapter.notifyDataSetChanged();
        }
        loadingView.showContent();
        List<HistoryRecordVo> recordVos = JSON.parseArray(content,HistoryRecordVo.class);
        if (recordVos != null && recordVos.size() > 0) {
            historyRecords.addAll(recordVos);
            historyAdapter.notifyDataSetChanged();
            // A short page ends paging. For example, 7 records on page 2 are appended, then the
            // toast shows and no more loads happen. Exactly 10 allows another load, and if that
            // load returns nothing the else branch ends paging.
            if (recordVos.size() < 10) {
                ToastUtil.showShortToast("已加载全部");
                historyAdapter.setNoMoreData();
            }
        }else {
            // An empty first page shows the empty state, whose retry runs the refresh listener. An
            // empty later page just ends paging.
            if (page == 1) {
                loadingView.showEmpty(refreshListener);
            }else {
                ToastUtil.showShortToast("已加载全部");
                historyAdapter.setNoMoreData();
            }
        }
    }

    private void onRequestError(int code, String message) {
        ToastUtil.showLongToast(message);
        // Retry always restarts from page 1 through loadFirstPage, whichever page failed.
        loadingView.showError(view -> onRetryClick(view));
    }

    private void onRetryClick(View view) {
        loadFirstPage();
    }

    private void onRequestComplete() {
        // Runs after both success and failure, so the spinner always stops.
        loadingView.finishRefresh();
    }
}
