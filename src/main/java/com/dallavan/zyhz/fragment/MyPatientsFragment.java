/*
 * Lists the logged-in doctor's inpatients for a department ten at a time, with pull-to-refresh,
 * load-more and a tap that opens the patient detail route. initViews binds each PatientVo through
 * an anonymous CommonAdapter wrapped in a LoadMoreWrapper, and hooks the SwipeRefreshLayout to
 * this fragment. startLoading shows the loading state and then calls onRefresh, which restarts at
 * page 1, while onLoadMore advances the page. requestPatients posts to listPatient. On success,
 * onPatientsLoaded replaces or appends entries in the shared patients list; on failure, an error
 * view with retry appears. Its finish listener ends the swipe indicator. The dept field selects
 * the department code: setDept only stores it, while changeDept also reloads.
 */
package com.dallavan.zyhz.fragment;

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
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.view.CircleImageView;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.zyhz.R;
import com.dallavan.zyhz.model.DeptVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 我的患者
 */
public class MyPatientsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreWrapper.OnLoadMoreListener {

    /**
     * When null, departmentCode is sent as an empty string.
     */
    private DeptVo dept;
    private HttpRequest requester;

    /**
     * The same list is used by the CommonAdapter; it is cleared on page 1 and appended to for
     * later pages.
     */
    private List<PatientVo> patients = new ArrayList<>();
    private LoadMoreWrapper<PatientVo> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requester = new HttpRequest(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.zyhz_fragment_refresh, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        startLoading();
    }

    private void initViews() {
        CommonAdapter patientAdapter = new CommonAdapter<PatientVo>(context, R.layout.zyhz_item_patient, patients) {
            @Override
            protected void convert(ItemViewHolder holder, PatientVo patient, int position) {
                holder.setText(R.id.name_tv, patient.patientName);
                holder.setText(R.id.age_sex_tv, patient.getAgeSex());
                holder.setText(R.id.type_tv, patient.patientNature);
                holder.setText(R.id.zy_number_tv, patient.hospitalNumber);
                holder.setText(R.id.bed_tv, patient.bedNumber);
                holder.setText(R.id.disease_tv, patient.diseaseName);
                // Each flag sets visibility both ways on every bind, so a recycled row never keeps
                // a badge from its previous patient.
                holder.setVisible(R.id.critical_tv, patient.isCrisis());
                holder.setVisible(R.id.arrearage_tv, patient.isArrears());
                holder.setVisible(R.id.allergy_tv, patient.isAllergy());
                CircleImageView headerIv = (CircleImageView) holder.getView(R.id.header_iv);
                Glide.with(context)
                        .load("")
                        .apply(new RequestOptions()
                                .signature(new ObjectKey(UUID.randomUUID().toString()))
                                .error(R.drawable.base_default_header_patient)
                                .placeholder(R.drawable.base_default_header_patient)).into(headerIv);
                // The listener is set during binding so that it captures this row's patient;
                // rebinding a recycled view replaces it.
                ViewClickUtil.setClickListener(holder.getConvertView(), view -> onPatientClick(patient, view));
            }
        };
        // The wrapper supplies the load-more behaviour and calls onLoadMore on this fragment.
        adapter = new LoadMoreWrapper<>(patientAdapter);
        adapter.setOnLoadMoreListener(this);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // This fragment is passed as the OnRefreshListener, so a swipe leads to onRefresh.
        RefreshUtil.setup(refreshLayout, this);
        loadingController = new LoadingController(refreshLayout);//替换控制器
        // This registration lets finishRefresh end the swipe indicator.
        loadingController.bindRefreshLayout(refreshLayout);
    }

    private void startLoading() {
        loadingController.showLoading("患者信息获取中...");
        // A swipe calls onRefresh directly; going through here also shows the loading view first.
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        page++;
        requestPatients();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes onPatientsLoaded clear the list and lets load-more resume
        // after an earlier no-more-data state.
        page = 1;
        adapter.resetLoadMore();
        requestPatients();
    }

    private void requestPatients() {
        // departmentCode follows the current dept, so changeDept affects the next request; length
        // 10 matches the size checks in onPatientsLoaded.
        requester.setUrl("auth/inHospitalPatient/listPatient")
                .putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                .putParam("docJobNumber", AccountManager.getLoginUser().docJobNumber)
                .putParam("departmentCode", dept != null ? dept.departmentCode : "")
                .putParam("query", "")
                .putParam("page", page)
                .putParam("length", 10)
                .setOnSuccessListener((code, data, message) -> onPatientsLoaded(code, data, message))
                .setOnFailListener((code, message) -> onRequestError(code, message))
                .setOnFinishListener(() -> hideLoading())
                .post();
    }

    private void onPatientsLoaded(String code, String data, String message) {
        if (page == 1) {
            patients.clear();
            adapter.notifyDataSetChanged();
        }
        // The content state is shown before parsing, and the empty branch below can still switch
        // it to the empty view.
        loadingController.showContent();
        List<PatientVo> list = JSON.parseArray(data, PatientVo.class);
        if (list != null && list.size() > 0) {
            patients.addAll(list);
            adapter.notifyDataSetChanged();
            // For example, ten patients leave load-more on, while four mean the server has no more
            // and the footer is stopped.
            if (list.size() < 10) {
                ToastUtil.showShortToast("已加载全部");
                adapter.setNoMoreData();
            }
        } else {
            if (page == 1) {
                // Passes this fragment, which is an OnRefreshListener, to the empty state.
                loadingController.showEmpty(this);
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

    private void onPatientClick(PatientVo patient, View v) {
        // The route receives the patient under "patientVo", the same key the advice fragments read
        // from their arguments.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/zyhz/PatientDetailActivity").withParcelable("patientVo", patient).navigation();
    }

    private void onRetryClick(View v) {
        // Retry goes through startLoading, so the loading view returns and paging restarts at page
        // 1.
        startLoading();
    }

    private void hideLoading() {
        loadingController.finishRefresh();
    }

    /**
     * 设置科室
     */
    public void setDept(DeptVo dept) {
        // Only stores the department; it is used by the next request, such as the first load in
        // onActivityCreated if this is called before it.
        this.dept = dept;
    }

    /**
     * 动态切换科室
     */
    public void changeDept(DeptVo dept) {
        // Reloads immediately, so it needs the views to be set up already.
        this.dept = dept;
        startLoading();
    }
}
