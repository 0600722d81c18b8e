/*
 * Lists inpatient critical values for the departments passed in the "departmentCode" argument.
 * onCreate reads that argument and makes the request object, and onCreateView inflates the same
 * swipe-refresh layout MzFragment uses. onActivityCreated then wires the list, adapter and loading
 * controller before the first load. The first load and pull-to-refresh both go through
 * refreshListener.onRefresh, which posts with criticalType 2. A non-empty reply replaces the rows
 * in place, an empty one shows the empty view, and a failure shows a toast and an error view. The
 * finish callback ends the spinner in every case.
 */
package com.dallavan.critical.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.critical.R;
import com.dallavan.critical.model.CriticalVo;

import java.util.ArrayList;
import java.util.List;

public class ZyFragment extends BaseFragment {
    private String departmentCode;

    /**
     * The adapter is built on this same list, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<CriticalVo> items = new ArrayList<>();
    private CommonAdapter<CriticalVo> adapter;
    private HttpRequest http;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assert getArguments() != null;
        // The argument comes from CriticalHomeActivity and is null when it found no inpatient
        // department.
        departmentCode = getArguments().getString("departmentCode");

        http = new HttpRequest(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is the inherited field that setupList searches for its views.
        rootView = inflater.inflate(R.layout.critical_fragment_swipe_refresh, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup must come before loading, since the request callbacks use adapter and loadingView.
        setupList();
        loadData();
    }

    private void setupList() {
        adapter = new CommonAdapter<CriticalVo>(activity, R.layout.critical_item, items) {
            @Override
            protected void convert(ItemViewHolder holder, CriticalVo vo, int position) {
                holder.setText(R.id.name_tv, vo.patientName);
                holder.setText(R.id.sex_age_tv, vo.getSexAge());
                // The layout is shared with outpatient rows, so the number label is relabeled here
                // and mzh_tv gets hospitalNumber.
                holder.setText(R.id.mz_zy_tv, "住院号：");
                holder.setText(R.id.mzh_tv, vo.hospitalNumber);
                holder.setText(R.id.name_result_tv, vo.checkItemName);
                holder.setText(R.id.warning_tv, vo.criticalWaring);
                holder.setText(R.id.status_tv, vo.getDealStatusStr());
                holder.setTextColor(R.id.status_tv, vo.getDealStatusStrColor(context));
                holder.setText(R.id.time_tv, vo.reportTime);
                holder.setText(R.id.dept_tv, vo.departmentName);
                // String concatenation turns a null bedNumber into "null床".
                holder.setText(R.id.bed_tv, vo.bedNumber + "床");
            }
        };
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        RefreshUtil.setup(swipeRefreshLayout, refreshListener);
        loadingView = new LoadingController(swipeRefreshLayout);
        // Binding lets finishRefresh in the finish callback act on this swipe layout.
        loadingView.bindRefreshLayout(swipeRefreshLayout);
    }

    private void loadData() {
        loadingView.showLoading();
        // The first load shows the loading view, then sends the same request a pull-to-refresh
        // sends.
        refreshListener.onRefresh();
    }

    /**
     * This is created as a field initializer, before onCreate. It reads http and departmentCode
     * only inside onRefresh, after onCreate has set them.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            http.setUrl("auth/criticalValue/listCriticalValues")
                    .putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                    .putParam("departmentCode", departmentCode)
                    .putParam("docJobNumber", AccountManager.getLoginUser().docJobNumber)
                    .putParam("criticalType", 2)
                    .setOnSuccessListener((tag, data, desc) -> {
                        // This local list shadows the field, so the field is reached through
                        // ZyFragment.this.
                        List<CriticalVo> items = JSON.parseArray(data, CriticalVo.class);
                        if (items != null && items.size() > 0) {
                            ZyFragment.this.items.clear();
                            ZyFragment.this.items.addAll(items);
                            adapter.notifyDataSetChanged();
                            loadingView.showContent();
                        } else {
                            // The earlier rows stay in items here. Tapping the empty view
                            // re-requests without showing the loading view.
                            loadingView.showEmpty(refreshListener);
                        }
                    })
                    .setOnFailListener((code, message) -> {
                        ToastUtil.showLongToast(message);
                        // A retry goes through loadData, so the loading view shows again first.
                        loadingView.showError(v -> retryLoad(v));
                    })
                    .setOnFinishListener(() -> hideLoading())
                    .post();
        }

        private void retryLoad(View v) {
            loadData();
        }

        private void hideLoading() {
            // This runs on both success and failure, so the pull spinner always stops.
            loadingView.finishRefresh();
        }
    };

}
