/*
 * Shows one patient's check reports as a single, unpaged list. onCreate reads the patient record
 * and the source from the arguments and creates the request object. onActivityCreated then builds
 * the adapter over the shared checks list and starts the query. The query chooses its endpoint by
 * source and posts it. On success it replaces the list and shows either the content or the empty
 * state. On failure it shows an error view whose retry runs the whole query again. Tapping a row
 * opens the detail screen with both the report and the patient.
 */
package com.dallavan.report.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.report.R;
import com.dallavan.report.model.CheckVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查报告
 */

public class CheckFragment extends BaseFragment {
    /**
     * 就诊记录
     */
    private PatientVo patient;
    /**
     * 门诊住院来源
     */
    private int source;

    private HttpRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Java assertions are off unless enabled, so a fragment created without arguments normally
        // fails on the next line with a NullPointerException instead of here.
        assert getArguments() != null;
        patient = getArguments().getParcelable("patientVo");
        // A missing "source" reads as 0, and any value other than SOURCE_OUTPATIENT takes the
        // inpatient branch in queryReports.
        source = getArguments().getInt("source");
        request = new HttpRequest(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.report_fragment_common, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupAdapter must run first, because it creates the adapter and loadingController that
        // queryReports and its callbacks use.
        setupAdapter();
        queryReports();
    }

    private CommonAdapter<CheckVo> adapter;
    /**
     * The adapter is built over this list, and it is only changed in place (cleared and refilled),
     * never reassigned.
     */
    private List<CheckVo> checks = new ArrayList<>();

    private void setupAdapter() {
        adapter = new CommonAdapter<CheckVo>(baseContext, R.layout.report_item_common, checks) {
            @Override
            protected void convert(ItemViewHolder itemViewHolder, final CheckVo item, int position) {
                itemViewHolder.setText(R.id.name_tv, item.checkName);
                itemViewHolder.setText(R.id.number_tv, item.checkOddNumbers);
                itemViewHolder.setText(R.id.time_tv, item.checkTime);
                // Each bind captures its own item, so a recycled row opens the report it currently
                // shows.
                ViewClickUtil.setClickListener(itemViewHolder.getConvertView(), view -> openDetail(item, view));
            }

            private void openDetail(CheckVo item, View view) {
                // The detail screen receives the report under "checkVo" and the patient under
                // "patientVo".
                ARouter.getInstance().build("/report/CheckDetailActivity")
                        .withParcelable("checkVo", item).withParcelable("patientVo", patient).navigation();
            }
        };
        RecyclerView recyclerview = rootView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(baseContext));
        recyclerview.setAdapter(adapter);
        loadingController = new LoadingController(recyclerview);
    }

    private void queryReports() {
        this.loadingController.showLoading("检查报告查询中...");
        // Outpatient reports are looked up by emergencyNumber, and every other source by
        // hospitalNumber.
        if (source == ReportFragment.SOURCE_OUTPATIENT) {
            request.setUrl("auth/outpatient/doc/listCheckReport")
                    .putParam("emergencyNumber", patient.emergencyNumber);
        } else {
            request.setUrl("auth/inHospitalPatient/listCheckReport")
                    .putParam("hospitalNumber", patient.hospitalNumber);
        }
        request.putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                .setOnSuccessListener((code, json, msg) -> {
                    List<CheckVo> checkVos = JSON.parseArray(json, CheckVo.class);
                    // The method returns before clearing, so items from an earlier successful
                    // query stay in checks behind the empty view.
                    if (checkVos == null || checkVos.size() <= 0) {
                        loadingController.showEmpty();
                        return;
                    }
                    // The list is replaced rather than appended, so a retry or a repeated query
                    // does not duplicate rows.
                    checks.clear();
                    checks.addAll(checkVos);
                    adapter.notifyDataSetChanged();
                    loadingController.showContent();
                })
                .setOnFailListener((errorCode, message) -> {
                    ToastUtil.showLongToast(message);
                    // The retry calls queryReports again, which shows the loading state before
                    // posting.
                    this.loadingController.showError(v -> queryReports());
                }).post();
    }
}
