/*
 * Shows a paged list of in-hospital patients for the logged-in user's hospital, optionally
 * filtered by a selected department. onActivityCreated builds the list and starts a first load.
 * Pull-to-refresh resets to page 1, and the load-more footer advances the page. Both go through
 * loadPatients, whose success handler clears the shared patients list on page 1 and appends on
 * later pages. Paging stops once a page returns fewer than 10 rows or none. Tapping a row opens
 * the patient detail route with that row's PatientVo.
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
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
* A simple {@link Fragment} subclass.  
*/
public class AllPatientsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreWrapper.OnLoadMoreListener {

    private DeptVo                         selectedDept;
    private HttpRequest                    request;
    /**
     * This same list instance is handed to the CommonAdapter, so it must be changed in place
     * (clear/addAll) and never reassigned, or the adapter would keep showing the old list.
     */
    private                                List<PatientVo> patients       = new ArrayList<>();
    private                                LoadMoreWrapper<PatientVo>      patientAdapter;

    public AllPatientsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once and reused for every page; each loadPatients call sets the URL, parameters
        // and listeners again before posting.
        request = new HttpRequest(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.zyhz_fragment_refresh, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setupList has to run before showLoading, because showLoading uses the loadingController
        // and onRefresh uses the patientAdapter that setupList creates.
        setupList();

        showLoading();
    }

    private void setupList() {
        CommonAdapter<PatientVo> wrappedAdapter;

        wrappedAdapter = new CommonAdapter<PatientVo>(baseContext, R.layout.zyhz_item_patient, patients) {

            @Override
            protected void convert(ItemViewHolder holder, PatientVo bean, int position) {
                holder.setText(R.id.name_tv, bean.patientName);
                holder.setText(R.id.age_sex_tv, bean.getAgeSex());
                holder.setText(R.id.type_tv, bean.patientNature);
                holder.setText(R.id.zy_number_tv, bean.hospitalNumber);
                holder.setText(R.id.bed_tv, bean.bedNumber);
                holder.setText(R.id.disease_tv, bean.diseaseName);
                holder.setVisible(R.id.critical_tv, bean.isCrisis());
                holder.setVisible(R.id.arrearage_tv, bean.isArrears());
                holder.setVisible(R.id.allergy_tv, bean.isAllergy());

                CircleImageView headerIv = (CircleImageView) holder.getView(R.id.header_iv);
                // The random ObjectKey signature gives every bind a different cache key, so no
                // cached result is reused; the default patient header drawable is both placeholder
                // and error image.
                Glide.with(context).load("")
                        .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString()))
                                .error(R.drawable.base_default_header_patient)
                                .placeholder(R.drawable.base_default_header_patient))//加载默认头像
                        .into(headerIv);

                //打开病人详情界面
                ViewClickUtil.setClickListener(holder.getConvertView(), v -> openPatientDetail(bean, v));
            }

            private void openPatientDetail(PatientVo patientVo, View v) {
                // The whole PatientVo travels as a Parcelable under the key "patientVo".
                ARouter.getInstance()
                        .build("/zyhz/PatientDetailActivity")
                        .withParcelable("patientVo", patientVo)
                        .navigation();
            }
        };
        // Wrapping adds the load-more behaviour around the plain adapter; this fragment's
        // onLoadMore is called when more rows are wanted.
        patientAdapter = new LoadMoreWrapper<>(wrappedAdapter);
        patientAdapter.setOnLoadMoreListener(this);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseContext));
        recyclerView.setAdapter(patientAdapter);

        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        RefreshUtil.setup(swipeRefreshLayout, this);

        // The controller wraps the refresh layout for loading, empty and error states, and binding
        // it lets finishRefresh stop the refresh spinner.
        loadingController = new LoadingController(swipeRefreshLayout);
        loadingController.bindRefreshLayout(swipeRefreshLayout);
    }

    /**
     * Entry point for a full reload from page 1, used on first display, on retry after an error
     * and on department change.
     */
    private void showLoading() {
        loadingController.showLoading("患者信息获取中...");
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page, for example page 3 when page was 2; the rows are appended
        // in onPatientsLoaded because page is no longer 1.
        page++;
        loadPatients();
    }

    @Override
    public void onRefresh() {
        // Resetting the load-more state here means an earlier setNoMoreData does not block paging
        // after a refresh.
        page = 1;
        patientAdapter.resetLoadMore();
        loadPatients();
    }

    private void loadPatients() {
        // departmentCode is sent empty when no department is selected; length 10 is the page size
        // that onPatientsLoaded compares against to detect the last page.
        request.setUrl("auth/inHospitalPatient/listPatient")
                .putParam("hospitalCode", AccountManager.getLoginUser().orgid)
                .putParam("docJobNumber", "")
                .putParam("departmentCode", selectedDept != null ? selectedDept.departmentCode : "")
                .putParam("query", "")
                .putParam("page", page)
                .putParam("length", 10)
                .setOnSuccessListener((code, json, message) -> onPatientsLoaded(code, json, message))
                .setOnFailListener((code, message) -> onLoadError(code, message))
                .setOnFinishListener(() -> stopRefreshing())
                .post();
    }

    private void onPatientsLoaded(String code, String json, String message) {

        // Clearing happens only in the success path, so a failed refresh leaves the old rows in
        // the list.
        if (page == 1) {
            patients.clear();
            patientAdapter.notifyDataSetChanged();
        }

        loadingController.showContent();

        List<PatientVo> newList = JSON.parseArray(json, PatientVo.class);

        //有数据
        if (newList != null && newList.size() > 0) {
            patients.addAll(newList);
            patientAdapter.notifyDataSetChanged();

            // A short page is the last one: with 23 patients the pages return 10, 10 and 3 rows,
            // and the third stops paging. With exactly 20, page 3 returns none and the else branch
            // below stops it instead.
            if (newList.size() < 10) {//加载完毕
                ToastUtil.showShortToast("已加载全部");
                patientAdapter.setNoMoreData();
            }
        }

        //无数据
        else {
            //第一页
            if (page == 1) {
                // An empty first page shows the empty state rather than a toast.
                loadingController.showEmpty(this);
            }

            //加载完毕
            else {
                ToastUtil.showShortToast("已加载全部");
                patientAdapter.setNoMoreData();
            }
        }
    }

    private void onLoadError(int code, String message) {
        // Any failure, on any page, shows the error view; its retry goes through showLoading and
        // so restarts from page 1.
        ToastUtil.showLongToast(message);

        loadingController.showError(v -> onRetryClicked(v));
    }

    private void onRetryClicked(View v) {
        showLoading();
    }

    private void stopRefreshing() {
        // Registered as the request's finish listener, so the spinner stops once the request
        // completes.
        loadingController.finishRefresh();
    }

    /**
     * Only stores the department for the next load; unlike changeDept it sends no request.
     */
    public void setDept(DeptVo deptVo) {
        selectedDept = deptVo;
    }

    public void changeDept(DeptVo deptVo) {
        selectedDept = deptVo;

        showLoading();
    }
}
