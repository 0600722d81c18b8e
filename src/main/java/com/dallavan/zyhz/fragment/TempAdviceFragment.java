/*
 * Loads one patient's temporary orders from listTempAdvice ten at a time and shows each order as a
 * parent row followed by its content rows. onActivityCreated sets up a LoadMoreWrapper around
 * AdviceAdapter and calls refresh for page 1, and onLoadMore advances the page. Non-empty pages
 * are flattened on a new thread and appended to items on the UI thread. A short page, or an empty
 * page after the first, stops load-more, and a failure shows an error view whose retry restarts
 * from page 1.
 */
package com.dallavan.zyhz.fragment;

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
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.zyhz.R;
import com.dallavan.zyhz.advice.AdviceAdapter;
import com.dallavan.zyhz.model.AdviceAdapterVo;
import com.dallavan.zyhz.model.AdviceContentVo;
import com.dallavan.zyhz.model.AdviceVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 临时医嘱界面
 */
public class TempAdviceFragment extends BaseFragment implements LoadMoreWrapper.OnLoadMoreListener {

    private HttpRequest requester;
    /**
     * Taken from the "patientVo" argument in onCreate; every request reads its hospitalNumber.
     */
    private PatientVo patient;

    /**
     * Shared with AdviceAdapter, which reads this same list when notified.
     */
    private List<AdviceAdapterVo> items = new ArrayList<>();
    private LoadMoreWrapper adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With assertions disabled, a missing argument bundle fails on the next line instead.
        assert getArguments() != null;
        patient = getArguments().getParcelable("patientVo");
        requester = new HttpRequest(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.zyhz_fragment_common, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // refresh depends on the adapter and loadingController that initViews creates.
        refresh();
    }

    private void initViews() {
        AdviceAdapter listAdapter = new AdviceAdapter(context, items);
        adapter = new LoadMoreWrapper<>(listAdapter);
        adapter.setOnLoadMoreListener(this);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        loadingController = new LoadingController(recyclerView);
    }

    private void refresh() {
        loadingController.showLoading("医嘱查询中...");
        // page 1 tells onAdviceLoaded to clear the old rows, and resetLoadMore lifts an earlier
        // no-more-data state.
        page = 1;
        adapter.resetLoadMore();
        requestAdvice();
    }

    @Override
    public void onLoadMore() {
        // For example, after a full first page the next request asks for page 2.
        page++;
        requestAdvice();
    }

    private void requestAdvice() {
        // Unlike the long-term request, this one sends no type parameter; length 10 matches the
        // check in onItemsReady.
        requester.setUrl("auth/inHospitalPatient/listTempAdvice")
                .putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                .putParam("hospitalNumber", patient.hospitalNumber)
                .putParam("page", page)
                .putParam("length", 10)
                .setOnSuccessListener((code, data, message) -> onAdviceLoaded(code, data, message))
                .setOnFailListener((code, message) -> onRequestError(code, message))
                .post();
    }

    private void onAdviceLoaded(String code, String data, String message) {
        // Only the first page clears items; later pages are appended after flattening.
        if (page == 1) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        List<AdviceVo> list = JSON.parseArray(data, AdviceVo.class);
        if (list != null && list.size() > 0) {
            buildInBackground(list);
        } else {
            // An empty later page means the previous page held exactly ten orders, so loading
            // ends.
            if (page == 1) {
                loadingController.showEmpty();
            } else {
                ToastUtil.showShortToast("已加载全部");
                adapter.setNoMoreData();
            }
        }
    }

    private void onRequestError(int code, String message) {
        ToastUtil.showLongToast(message);
        this.loadingController.showError(view -> onRetryClick(view));
    }

    private void onRetryClick(View v) {
        refresh();
    }

    private void buildInBackground(List<AdviceVo> list) {
        new Thread(() -> {
            buildItems(list);
        }).start();
    }

    /**
     * For example, order A with contents A1 and A2 gives rows A, A1, A2, with isLastOne set only
     * on A2; an order with no contents adds just its parent row.
     */
    private void buildItems(List<AdviceVo> list) {
        List<AdviceAdapterVo> rows = new ArrayList<>();
        for (AdviceVo advice : list) {
            AdviceAdapterVo parent = new AdviceAdapterVo();
            parent.isParent = true;
            parent.parentVo = advice;
            rows.add(parent);
            for (int i = 0; i < advice.adviceContents.size(); i++) {
                AdviceContentVo content = advice.adviceContents.get(i);
                content.isLastOne = i == advice.adviceContents.size() - 1;
                AdviceAdapterVo child = new AdviceAdapterVo();
                child.isParent = false;
                child.childVo = content;
                rows.add(child);
            }
        }
        // The page's rows join the adapter's list on the UI thread, the one that reads that list.
        activity.runOnUiThread(() -> {
            items.addAll(rows);
            onItemsReady(list);
        });
    }

    /**
     * The count is orders, not rows: a page of three orders with five contents each still has size
     * 3 and ends loading.
     */
    private void onItemsReady(List<AdviceVo> list) {
        adapter.notifyDataSetChanged();
        loadingController.showContent();
        if (list.size() < 10) {
            ToastUtil.showShortToast("已加载全部");
            adapter.setNoMoreData();
        }
    }
}
