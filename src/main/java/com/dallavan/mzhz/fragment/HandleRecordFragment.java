/*
 * Lists the records returned by the disposal-record endpoint for one patient, one row per record
 * with a name and a count. The patient comes from the "patientVo" argument in onCreate.
 * onActivityCreated builds the list and its LoadingController and then posts the query by
 * emergency number. A non-empty reply replaces the rows, an empty one shows the empty view, and a
 * failure shows a toast plus an error view whose retry repeats the query.
 */
package com.dallavan.mzhz.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.mzhz.R;
import com.dallavan.mzhz.model.HandleRecordVo;

import java.util.ArrayList;
import java.util.List;

public class HandleRecordFragment extends BaseFragment {
    // 外部参数
    private PatientVo patient;

    // 数据加载
    private HttpRequest request;
    private CommonAdapter<HandleRecordVo> adapter;
    /**
     * Backing list of the adapter, cleared and refilled in place on each non-empty reply.
     */
    private List<HandleRecordVo> records = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // patient must be set here, because requestRecords reads its emergencyNumber.
        if (getArguments() != null) {
            patient = getArguments().getParcelable("patientVo");
        }
        // One request object per fragment, reused on retry.
        request = new HttpRequest(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mzhz_fragment_common, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRecycler comes first, because requestRecords needs the loadingController it creates.
        initRecycler();
        requestRecords();
    }

    private void initRecycler() {
        adapter = new CommonAdapter<HandleRecordVo>(context, R.layout.mzhz_item_handle_record, records) {
            @Override
            protected void convert(ItemViewHolder holder, HandleRecordVo h, int position) {
                holder.setText(R.id.handle_name_tv, h.projectName);
                holder.setText(R.id.handle_times_tv, h.getHandleNum());
            }
        };
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        loadingController = new LoadingController(recyclerView);
    }

    private void requestRecords() {
        loadingController.showLoading("处置记录查询中...");
        request
                .setUrl("auth/outpatient/doc/listDisposalRecord")
                .putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                .putParam("emergencyNumber", patient.emergencyNumber)
                .setOnSuccessListener(this::onRecordsLoaded)
                .setOnFailListener(this::onRecordsError)
                .post();
    }

    private void onRecordsLoaded(String code, String json, String msg) {
        // A null or empty array keeps the old rows and shows the empty view.
        List<HandleRecordVo> listVo = JSON.parseArray(json, HandleRecordVo.class);
        if (listVo != null && listVo.size() > 0) {
            records.clear();
            records.addAll(listVo);
            adapter.notifyDataSetChanged();
            loadingController.showContent();
        } else {
            loadingController.showEmpty();
        }
    }

    /**
     * Every failure shows the message and an error view with a retry.
     */
    private void onRecordsError(int code, String message) {
        ToastUtil.showLongToast(message);
        loadingController.showError(this::onRetryClick);
    }

    /**
     * Retry posts the same query again for the same patient.
     */
    private void onRetryClick(View v) {
        requestRecords();
    }
}
