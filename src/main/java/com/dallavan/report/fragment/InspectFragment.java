/*
 * Shows one patient's inspection reports as a list fetched in pages of 10, with a load-more
 * footer. reload starts from page 1, while onLoadMore, called through the wrapper, moves to the
 * next page. Both paths go through requestPage, which picks the endpoint by source. The success
 * handler reads page to decide whether to clear the list and whether an empty result means "no
 * records" or "no more records". A failure on any page offers a retry that reloads from the first
 * page.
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
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.report.R;
import com.dallavan.report.model.InspectVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 检验报告
 */

public class InspectFragment extends BaseFragment implements LoadMoreWrapper.OnLoadMoreListener {
    /**
     * 就诊记录
     */
    private PatientVo patient;
    /**
     * 门诊住院来源
     */
    private int source;

    /**
     * This single request object is reused for the first load, every later page and every retry.
     */
    private HttpRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assert getArguments() != null;
        patient = getArguments().getParcelable("patientVo");
        source = getArguments().getInt("source");
        request = new HttpRequest(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.report_fragment_common, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
        reload();
    }

    private LoadMoreWrapper<InspectVo> adapter;
    private List<InspectVo> inspects = new ArrayList<>();

    private void setupAdapter() {
        CommonAdapter<InspectVo> commonAdapter = new CommonAdapter<InspectVo>(baseContext,
                R.layout.report_item_common, inspects) {
            @Override
            protected void convert(ItemViewHolder itemViewHolder, final InspectVo item,
                                   int position) {
                itemViewHolder.setText(R.id.name_tv, item.inspectName);
                itemViewHolder.setText(R.id.number_tv, item.inspectOddNumbers);
                itemViewHolder.setText(R.id.time_tv, item.getTime());
                ViewClickUtil.setClickListener(itemViewHolder.getConvertView(), view -> openDetail(item, view));
            }

            private void openDetail(InspectVo item, View view) {
                ARouter.getInstance()
                        .build("/report/InspectDetailActivity")
                        .withParcelable("inspectVo", item)
                        .withParcelable("patientVo", patient)
                        .navigation();
            }
        };
        // The wrapper, not commonAdapter, is given to the recycler view and gets the change
        // notifications.
        adapter = new LoadMoreWrapper<>(commonAdapter);
        // The wrapper calls back into this fragment's onLoadMore when more rows are wanted.
        adapter.setOnLoadMoreListener(this);
        RecyclerView recyclerview = rootView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(baseContext));
        recyclerview.setAdapter(adapter);
        loadingController = new LoadingController(recyclerview);
    }

    private void reload() {
        this.loadingController.showLoading("检验报告查询中...");
        // The page and the wrapper's load-more state are both reset before the request, so a
        // reload always starts over from the first page.
        page = 1;
        adapter.resetLoadMore();
        requestPage();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before the request, because the success handler reads page to
        // decide between replacing and appending.
        page += 1;
        requestPage();
    }

    private void requestPage() {
        if (source == ReportFragment.SOURCE_OUTPATIENT) {
            request.setUrl("auth/outpatient/doc/listInspectionReport")
                    .putParam("emergencyNumber", patient.emergencyNumber);
        } else {
            // Outpatient reports are keyed by emergencyNumber. Every other source value is keyed
            // by hospitalNumber.
            request.setUrl("auth/inHospitalPatient/listInspectionReport")
                    .putParam("hospitalNumber", patient.hospitalNumber);
        }
        request.putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                .putParam("page", page)
                .putParam("length", 10)
                .setOnSuccessListener((code, json, msg) -> {
                    // On the first page the old rows are dropped before the response is parsed, so
                    // a reload clears them even when it returns nothing.
                    if (page == 1) {
                        inspects.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Content is shown before the emptiness check, and the page-1 empty case then
                    // switches to the empty view.
                    loadingController.showContent();
                    List<InspectVo> inspectVos = JSON.parseArray(json, InspectVo.class);
                    if (inspectVos == null || inspectVos.size() <= 0) {
                        // An empty first page means there are no reports. An empty later page
                        // means the previous page was exactly full and nothing remains.
                        if (page == 1) {
                            loadingController.showEmpty();
                        } else {
                            ToastUtil.showShortToast("已加载全部");
                            adapter.setNoMoreData();
                        }
                        return;
                    }

                    inspects.addAll(inspectVos);
                    adapter.notifyDataSetChanged();

                    // A short page ends paging without another request. With 23 reports, pages 1
                    // and 2 return 10 each and page 3 returns 3, so loading stops here. With
                    // exactly 20, page 3 comes back empty and stops in the branch above.
                    if (inspectVos.size() < 10) {
                        ToastUtil.showShortToast("已加载全部");
                        adapter.setNoMoreData();
                    }
                })
                .setOnFailListener((errorCode, message) -> {
                    ToastUtil.showLongToast(message);
                    // The retry goes through reload, so page returns to 1 even if onLoadMore had
                    // already advanced it for the failed request.
                    this.loadingController.showError(v -> reload());
                }).post();
    }
}
