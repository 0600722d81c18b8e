/*
 * Lists announcements from the server page by page in a RecyclerView, with pull-to-refresh and
 * load-more. A refresh resets page to 1 and re-enables load-more, while load-more increments page.
 * Both go through requestPage, which posts the page and page size using one shared HttpRequest.
 * Results are appended to the announces list that backs the adapter; a page-1 result clears the
 * list first, and a short page stops further loading. Tapping a row routes to the detail screen
 * with the item as a Parcelable extra.
 */
package com.dallavan.announce.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.announce.R;
import com.dallavan.announce.model.AnnounceVo;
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
 * 公告列表
 */

@Route(path = "/announce/AnnounceListActivity")
public class AnnounceListActivity extends BaseActivity implements LoadMoreWrapper.OnLoadMoreListener {

    /**
     * Sent as "length". A page that returns fewer items than this is treated as the last page.
     */
    private static final int                                    PAGE_SIZE       = 10;
    private              LoadMoreWrapper<AnnounceVo> adapter;
    /**
     * Backing list shared with the CommonAdapter. onPageLoaded clears and appends to it in place,
     * then notifies the wrapping adapter.
     */
    private              List<AnnounceVo>                       announces       = new ArrayList<>();

    /**
     * 1-based page index: refresh sets it to 1, and onLoadMore adds one before each request.
     */
    private int          page            = 1;
    private HttpRequest  requester;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announce_activity_list);

        initViews();

        // Runs after initViews because it uses the loadingView and adapter created there.
        refresh();
    }

    private void initViews() {
        initToolbar("公告列表");

        CommonAdapter<AnnounceVo> commonAdapter = new CommonAdapter<AnnounceVo>(context, R.layout
                .announce_item_list, announces) {

            @Override
            protected void convert(ItemViewHolder holder, AnnounceVo item, int pos) {
                holder.setText(R.id.title_tv, item.title);
                holder.setText(R.id.date_tv, item.getPublishTime());


                // The click opens the detail route, passing this row's item under the same
                // "announceVo" key the detail screen reads.
                ViewClickUtil.setClickListener(holder.getConvertView(), v -> checkDetail(item, v));
            }

            private void checkDetail(AnnounceVo item, View v) {
                ARouter.getInstance().build("/announce/AnnounceDetailActivity")
                    .withParcelable("announceVo", item)
                    .navigation();
            }
        };


        adapter = new LoadMoreWrapper<>(commonAdapter);
        adapter.setOnLoadMoreListener(this);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        mRecyclerView.setAdapter(adapter);


        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        RefreshUtil.setup(refreshLayout, refreshListener);
        loadingView = new LoadingController(refreshLayout);
        loadingView.bindRefreshLayout(refreshLayout);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Going back to page 1 makes onPageLoaded clear the old rows. resetLoadMore re-enables
            // loading after an earlier setNoMoreData.
            page = 1;
            adapter.resetLoadMore();
            requestPage();
        }
    };

    private void refresh() {
        // The loading state is shown only on this path, not on a pull.
        loadingView.showLoading();

        // Created once and reused for every page request.
        if (requester == null) {
            requester = new HttpRequest(this);
        }

        refreshListener.onRefresh();
    }

    @Override
    public void onLoadMore() {
        page++;
        requestPage();
    }

    private void requestPage() {
        // Each call sets up the shared requester again with the current page value; content is
        // sent empty and t=1 is part of the URL.
        requester
                .setUrl("auth/doctor/announcement/list?t=1")
                .putParam("page", page)
                .putParam("length", PAGE_SIZE)
                .putParam("content", "")
                .setOnSuccessListener((msg, data, others) -> {
                    onPageLoaded(msg, data, others);
                })
                .setOnFailListener((respCode, errorStr) -> {
                    onRequestError(respCode, errorStr);
                })
                .setOnFinishListener(() -> {
                    onRequestFinished();
                })
                .post();
    }

    private void onPageLoaded(String msg, String data, String others) {
        // A page-1 result replaces the list, whether it came from opening the screen, pulling or
        // retrying.
        if (page == 1) {
            announces.clear();
            adapter.notifyDataSetChanged();
        }
        loadingView.showContent();

        // A null or empty parse result both count as no items below.
        List<AnnounceVo> pageList = JSON.parseArray(data, AnnounceVo.class);
        if (pageList != null && pageList.size() > 0) {
            announces.addAll(pageList);
            adapter.notifyDataSetChanged();
            // Example: with PAGE_SIZE 10, a page of 7 items is appended, then an all-loaded toast
            // is shown and load-more is switched off.
            if (pageList.size() < PAGE_SIZE) {
                ToastUtil.showShortToast("已加载全部");
                adapter.setNoMoreData();
            }
        } else {
            // No items on page 1 shows the empty view, whose action reruns refreshListener; no
            // items on a later page only ends load-more.
            if (page == 1) {
                loadingView.showEmpty(refreshListener);
            } else {
                ToastUtil.showShortToast("已加载全部");
                adapter.setNoMoreData();
            }
        }
    }

    private void onRequestError(int respCode, String errorStr) {
        ToastUtil.showShortToast(errorStr);
        // The error view's retry goes through refresh, which restarts from page 1 with the loading
        // state.
        loadingView.showError(v -> onRetryClick(v));
    }

    private void onRetryClick(View v) {
        refresh();
    }

    private void onRequestFinished() {
        // Registered as the request's finish listener to end the refresh state.
        loadingView.finishRefresh();
    }
}
