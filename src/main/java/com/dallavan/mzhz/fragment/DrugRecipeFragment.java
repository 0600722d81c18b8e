/*
 * Shows the drug prescriptions of the patient passed in the "patientVo" argument. onCreate reads
 * that argument and creates the request; onActivityCreated then builds the list and its
 * LoadingController and posts the query by emergency number. A non-empty reply is flattened on a
 * background thread into rows, with each prescription followed by its items, and the rows reach
 * the adapter back on the UI thread. A failure shows a toast and an error view whose retry repeats
 * the query.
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
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.mzhz.R;
import com.dallavan.mzhz.adapter.DrugAdapter;
import com.dallavan.mzhz.model.DrugAdapterVo;
import com.dallavan.mzhz.model.DrugItemVo;
import com.dallavan.mzhz.model.DrugVo;

import java.util.ArrayList;
import java.util.List;

public class DrugRecipeFragment extends BaseFragment {
    // 外部参数
    private PatientVo patient;

    // 数据加载
    private HttpRequest request;
    private DrugAdapter adapter;
    /**
     * The adapter's backing list; it is changed only on the UI thread, by clearing and refilling
     * it in place.
     */
    private List<DrugAdapterVo> drugAdapterList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, patient stays null, but requestDrugs reads patient.emergencyNumber,
        // so the argument is required.
        if (getArguments() != null) {
            patient = getArguments().getParcelable("patientVo");
        }
        // One request object per fragment, reused by every retry.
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
        // initRecycler must run first, since requestDrugs shows loading through the
        // loadingController it creates.
        initRecycler();
        requestDrugs();
    }

    private void initRecycler() {
        adapter = new DrugAdapter(context, drugAdapterList);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        loadingController = new LoadingController(recyclerView);
    }

    //获取药品
    private void requestDrugs() {
        loadingController.showLoading("药品处方查询中...");
        request
                .setUrl("auth/outpatient/doc/getDrugPrescriptions")
                .putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                .putParam("emergencyNumber", patient.emergencyNumber)
                .setOnSuccessListener(this::onDrugsLoaded)
                .setOnFailListener(this::onDrugsError)
                .post();
    }

    private void onDrugsLoaded(String code, String json, String msg) {
        // A null or empty array goes to the empty view without touching the current rows.
        List<DrugVo> drugList = JSON.parseArray(json, DrugVo.class);
        if (drugList != null && drugList.size() > 0) {
            buildDrugList(drugList);
        } else {
            loadingController.showEmpty();
        }
    }

    private void onDrugsError(int code, String message) {
        ToastUtil.showLongToast(message);
        loadingController.showError(this::onRetryClick);
    }

    private void onRetryClick(View v) {
        requestDrugs();
    }

    private void buildDrugList(final List<DrugVo> drugList) {
        // The flattening runs off the main thread into a list of its own; drugAdapterList, which
        // the adapter reads, is refilled on the main thread just before refreshList.
        new Thread(() -> buildDrugItems(drugList)).start();
    }

    /**
     * Example: prescriptions with two items and one item give five rows: header, item, last item,
     * header, last item. Each item gets its parent's herb flag and a last-in-group flag, set on
     * the DrugItemVo objects themselves.
     */
    private void buildDrugItems(List<DrugVo> drugList) {
        List<DrugAdapterVo> rows = new ArrayList<>();
        for (DrugVo drugVo : drugList) {
            DrugAdapterVo adapterVo = new DrugAdapterVo();
            adapterVo.isParent = true;
            adapterVo.parentVo = drugVo;
            rows.add(adapterVo);
            for (int i = 0; i < drugVo.drugDatails.size(); i++) {
                DrugItemVo itemVo = drugVo.drugDatails.get(i);
                itemVo.isCaoyao = drugVo.isCaoyao(); // 是否草药
                itemVo.isLastOne = i == drugVo.drugDatails.size() - 1; // 是否最后一个
                DrugAdapterVo child = new DrugAdapterVo();
                child.isParent = false;
                child.childVo = itemVo;
                rows.add(child);
            }
        }
        // Adapter, its list and loading view must be touched on the UI thread, so the update is
        // posted back to it.
        activity.runOnUiThread(() -> {
            drugAdapterList.clear();
            drugAdapterList.addAll(rows);
            refreshList();
        });
    }

    /**
     * Runs on the UI thread, reached only through the runnable posted in buildDrugItems.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        loadingController.showContent();
    }
}
