/*
 * Lists emergency notices for the logged-in user's hospital and job number, one page of 10 at a
 * time, with pull-to-refresh and load-more paging. The first load and each pull-to-refresh go
 * through refreshListener, which resets to page 1. The load-more wrapper calls onLoadMore, which
 * advances the page. Both paths share requestNotices and the success, fail and finish callbacks.
 * Those callbacks replace or extend the notices list and switch loadingView between loading,
 * content, empty and error states. Tapping a row opens the detail screen, and the search bar opens
 * the search screen.
 */
package com.dallavan.emergencynotice.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.NumberRangeUtil;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.emergencynotice.R;
import com.dallavan.emergencynotice.model.EmergencyNoticeVo;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/emergencynotice/EmergencyNoticeListActivity")
public class EmergencyNoticeListActivity extends BaseActivity implements LoadMoreWrapper.OnLoadMoreListener {

    /**
     * A response with fewer items than this is treated as the last page.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Backs the row adapter. It is cleared when page 1 succeeds and appended to for later pages.
     */
    private List<EmergencyNoticeVo> notices = new ArrayList<>();

    private LoadMoreWrapper<EmergencyNoticeVo> adapter;

    private HttpRequest request;
    /**
     * The page is 1-based. It is reset to 1 by refreshListener and increased by one in onLoadMore.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergencynotice_activity_list);
        initList();
        refresh();
        initSearch();
    }

    private void initList() {
        initToolbar("应急公告");

        CommonAdapter<EmergencyNoticeVo> rowAdapter = new CommonAdapter<EmergencyNoticeVo>(context, R.layout.emergencynotice_item_list, notices) {
            @Override
            protected void convert(ItemViewHolder holder, EmergencyNoticeVo bean, int position) {
                // The unread marker shows only when isRead is "0", and is hidden for any other
                // value.
                holder.getConvertView().findViewById(R.id.v_is_read).setVisibility(bean.getIsRead().equals("0") ? View.VISIBLE : View.GONE);
                holder.setText(R.id.title, bean.getNoticeTitle());
                holder.setText(R.id.date, NumberRangeUtil.formatDate(bean.getCreateDate(),"yyyy-MM-dd HH:mm:ss"));

                ViewClickUtil.setClickListener(holder.getConvertView(), v -> openDetail(bean, v));
            }

            private void openDetail(EmergencyNoticeVo bean, View v) {
                ARouter.getInstance().build("/emergencynotice/EmergencyNoticeDetailActivity")
                        .withSerializable("emergencyNoticeVo", bean)
                        .navigation();
            }
        };
        // Wraps the row adapter so a load-more footer appears. Reaching it calls this activity's
        // onLoadMore.
        adapter = new LoadMoreWrapper<>(rowAdapter);
        adapter.setOnLoadMoreListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipeRefreshLayout);
        RefreshUtil.setup(refreshLayout, refreshListener);
        // loadingView is assigned here, so initList must run before refresh, which calls
        // showLoading on it.
        loadingView = new LoadingController(refreshLayout);
        loadingView.bindRefreshLayout(refreshLayout);
    }

    private void refresh() {
        loadingView.showLoading();
        // One HttpRequest is created and reused for the first page, refreshes and load-more.
        if (request == null) {
            request = new HttpRequest(this);
        }
        // Calling the listener directly means the first load follows the same reset-then-request
        // path as a swipe.
        refreshListener.onRefresh();
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            // Clears the no-more-data state, so load-more works again after an earlier end of the
            // list.
            adapter.resetLoadMore();
            requestNotices();
        }
    };

    private void initSearch() {
        ViewClickUtil.setClickListener(findViewById(R.id.search_layout), v -> openSearch(v));
    }

    private static void openSearch(View v) {
        ARouter.getInstance().build("/emergencynotice/EmergencyNoticeSearchActivity").navigation();
    }

    @Override
    public void onLoadMore() {
        page++;
        requestNotices();
    }

    private void requestNotices() {
        request.setUrl("auth/emergencyNotice/listNotice")
                .putParam("hospitalCode", AccountManager.getLoginUser().hospitalCode)
                .putParam("docJobNumber", AccountManager.getLoginUser().docJobNumber)
                .putParam("page",page)
                .putParam("length",PAGE_SIZE)
                .putParam("title", "")
                .setOnSuccessListener((c, d, m) -> onRequestSuccess(c, d, m))
                .setOnFailListener((c, m) -> onRequestError(c, m))
                .setOnFinishListener(() -> onRequestFinished())
                .post();
    }

    private void onRequestSuccess(String code, String data, String message) {
        // On page 1 the old rows are dropped, so a refresh replaces the list rather than appending
        // to it.
        if (page == 1) {
            notices.clear();
            adapter.notifyDataSetChanged();
        }
        loadingView.showContent();
        List<EmergencyNoticeVo> result = JSON.parseArray(data, EmergencyNoticeVo.class);
        if (result != null && result.size() > 0) {
            notices.addAll(result);
            adapter.notifyDataSetChanged();
            // For example, a page of 7 items with a page size of 10 means nothing follows, so
            // load-more is switched off.
            if (result.size() < PAGE_SIZE) {
                ToastUtil.showShortToast("已加载全部");
                adapter.setNoMoreData();
            }
        } else {
            // With nothing on page 1 there are no notices at all, and the empty view gets the
            // refresh listener for retrying. On a later page an empty result means the previous
            // page was exactly full. For example, with 20 notices, page 3 comes back empty.
            if (page == 1) {
                loadingView.showEmpty(refreshListener);
            } else {
                ToastUtil.showShortToast("已加载全部");
                adapter.setNoMoreData();
            }
        }
    }

    private void onRequestError(int code, String message) {
        ToastUtil.showShortToast(message);
        // Retry goes through refresh, which shows loading again and restarts from page 1.
        loadingView.showError(v -> onRetry(v));
    }

    private void onRetry(View v) {
        refresh();
    }

    private void onRequestFinished() {
        // Stops the swipe-refresh indicator once the request has ended.
        loadingView.finishRefresh();
    }

}
