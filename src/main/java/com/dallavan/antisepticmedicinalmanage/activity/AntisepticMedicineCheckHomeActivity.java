/*
 * Shows the applications waiting for the current doctor's review, ten per page, with
 * pull-to-refresh and load-more. onCreate builds the list and calls reload, which creates the HTTP
 * helper once and triggers refreshListener to fetch page 1. onLoadMore increments page and calls
 * requestList with the same fixed filters. A toolbar text button opens the review history screen,
 * and tapping a row opens the shared detail screen with isApply false.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.antisepticmedicinalmanage.model.AntisepticMedicineApplyAndCheckVo;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 待审核抗菌药申请列表界面<br>
 */
@Route(path = "/antisepticmedicinalmanage/AntisepticMedicineCheckHomeActivity")
public class AntisepticMedicineCheckHomeActivity extends BaseActivity implements LoadMoreWrapper.OnLoadMoreListener {
    /**
     * Also the end-of-data threshold: a page shorter than this switches load-more off.
     */
    private static final int PAGE_SIZE = 10;
    private LoadMoreWrapper<AntisepticMedicineApplyAndCheckVo> mAdapter;
    private List<AntisepticMedicineApplyAndCheckVo> mResultList = new ArrayList<>();
    private HttpRequest httpRequest;
    /**
     * onLoadMore raises it before each request and refreshListener resets it to 1; the success
     * handler reads it to decide whether to clear the list or append to it.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antisepticmedicinalmanage_activity_check_home);
        initViews();
        // Must follow initViews, because the refresh it triggers calls mAdapter.resetLoadMore and
        // uses loadingView.
        reload();
        // initData has an empty body, so nothing more happens at creation.
        initData();
    }

    private void initViews() {
        initToolbar("待审核列表");

        CommonAdapter<AntisepticMedicineApplyAndCheckVo> commonAdapter = new CommonAdapter<AntisepticMedicineApplyAndCheckVo>(context, R.layout.antisepticmedicine_item_check_list, mResultList) {
            @Override
            protected void convert(ItemViewHolder holder, AntisepticMedicineApplyAndCheckVo bean, int position) {
                holder.setText(R.id.tv_apply_doctor_name,bean.getApplyDoctor());
                holder.setText(R.id.tv_apply_date,"申请日期："+bean.getApplyDate());
                holder.setText(R.id.tv_disease,bean.getMainDiagnosis());
                TextView status = holder.getView(R.id.tv_status);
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
                ViewClickUtil.setClickListener(holder.getConvertView(), v -> ARouter.getInstance().build("/antisepticmedicinalmanage/AMMApplyAndCheckDetailActivity").
                        withBoolean("isApply", false).
                        withParcelable("vo", bean).navigation());
            }
        };

        mAdapter = new LoadMoreWrapper<>(commonAdapter);
        mAdapter.setOnLoadMoreListener(this);
        RecyclerView recycleView = findViewById(R.id.recyclerview);

        recycleView.setLayoutManager(new LinearLayoutManager(context));
        recycleView.setAdapter(mAdapter);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RefreshUtil.setup(swipeRefreshLayout, refreshListener);

        loadingView = new LoadingController(swipeRefreshLayout);
        loadingView.bindRefreshLayout(swipeRefreshLayout);

    }
    /**
     * Used on create and on error retry. The loading state is shown before the page-1 request, and
     * the HTTP helper is created only if it is absent.
     */
    private void reload() {
        loadingView.showLoading();
        if (httpRequest == null) {
            httpRequest = new HttpRequest(this);
        }
        refreshListener.onRefresh();
    }
    private void initData() {
    }


    @Override
    public void onLoadMore() {
        page++;
        requestList();
    }
    /**
     * Unlike the other two screens, this request never calls showLoading; only loadingView's state
     * shows progress.
     */
    private void requestList() {
        //listAntibacterial
        httpRequest.setUrl("auth/antibacterial/listAntibacterial")
                .putParam("hospitalCode", AccountManager.getLoginUser().hospitalCode)
                .putParam("doctorCode", AccountManager.getLoginUser().docJobNumber)
                .putParam("applyType", "2")
                .putParam("applyDate", "")
                .putParam("status", "0")
                .putParam("searchText","")//搜索
                .putParam("pageNo", page)
                .putParam("pageSize", PAGE_SIZE)
                .setOnSuccessListener((code,data,message)->{
                    // Page 1 clears the old rows first, so a refresh replaces the list instead of
                    // appending to it.
                    if (page == 1) {
                        mResultList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    loadingView.showContent();
                    List<AntisepticMedicineApplyAndCheckVo> list = JSON.parseArray(data, AntisepticMedicineApplyAndCheckVo.class);
                    if (list != null && list.size() > 0) {
                        mResultList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // Example: 14 pending items load as 10 on page 1 and 4 on page 2; the
                        // short second page ends load-more with a toast.
                        if(list.size() < PAGE_SIZE){
                            ToastUtil.showShortToast("已加载全部");
                            mAdapter.setNoMoreData();
                        }
                    } else {
                        // An empty first page shows the empty state with refreshListener. An empty
                        // later page, as when the total is exactly 20 and page 3 comes back empty,
                        // only ends load-more.
                        if (page == 1) {
                            loadingView.showEmpty(refreshListener);
                        } else {
                            ToastUtil.showShortToast("已加载全部");
                            mAdapter.setNoMoreData();
                        }
                    }
                })
                .setOnFailListener( (code,msg)->{
                    ToastUtil.showShortToast(msg);
                    // Retry goes through reload, so a failed load-more restarts from page 1
                    // instead of repeating the page that failed.
                    loadingView.showError(this::retry);
                })
                .setOnFinishListener(()-> dismissLoading())
                .post();

    }

    private void retry(View v) {
        reload();
    }

    /**
     * Runs after success and after failure; it does not call the activity's hideLoading, which
     * fits requestList never calling showLoading.
     */
    private void dismissLoading() {
        loadingView.hideLoading();
    }

    /**
     * A field initialiser, so it exists before onCreate; it resets page and load-more before
     * fetching page 1.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            mAdapter.resetLoadMore();
            requestList();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu item's action view serves as a text button labelled 历史记录, which opens the
        // history screen.
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        TextView rightTv = (TextView) (menu.findItem(R.id.item_common).getActionView());
        rightTv.setText("历史记录");
        rightTv.setOnClickListener(this::onHistoryMenuClick);
        return super.onCreateOptionsMenu(menu);
    }
    private void onHistoryMenuClick(View v) {
        ARouter.getInstance().build("/antisepticmedicinalmanage/AntisepticMedicineCheckHistoryActivity").
                navigation();
    }
}
