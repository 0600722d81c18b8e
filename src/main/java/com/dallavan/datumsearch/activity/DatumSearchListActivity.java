/*
 * Shows the health-education list ten items per page, with pull-to-refresh and load-more, and
 * opens the detail screen when a row is tapped. onCreate builds the adapter and loading controller
 * first, because loadFirstPage uses both and creates the shared HttpRequest before firing
 * refreshListener. Every fetch goes through requestList, which posts the current pageNum with an
 * empty title. onListLoaded appends the results to datumList, and it stops paging when a page
 * comes back short or empty.
 */
package com.dallavan.datumsearch.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.datumsearch.R;
import com.dallavan.datumsearch.model.DatumSearchVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Route(path = "/datumsearch/DatumSearchListActivity")
public class DatumSearchListActivity extends BaseActivity implements LoadMoreWrapper.OnLoadMoreListener {

    /**
     * Sent as "length". A page shorter than this is treated as the last one.
     */
    private static final int PAGE_SIZE = 10;

    private List<DatumSearchVo> datumList = new ArrayList<>();
    private LoadMoreWrapper<DatumSearchVo> adapter;

    /**
     * The page index starts at 1. refreshListener resets it to 1, and onLoadMore increments it
     * before each further request.
     */
    private int pageNum = 1;

    private HttpRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datumsearch_activity_list);
        initRecyclerView();
        loadFirstPage();
        initSearch();
    }

    private void initRecyclerView() {
        initToolbar("健康教育");
        CommonAdapter<DatumSearchVo> commonAdapter = new CommonAdapter<DatumSearchVo>(context, R.layout.datumsearch_item_list, datumList) {
            @Override
            protected void convert(ItemViewHolder holder, final DatumSearchVo vo, int position) {
                holder.setText(R.id.title, vo.getTitle());
                holder.setText(R.id.date, vo.getCreatedate());
                ImageView img = holder.getView(R.id.img);
                // a fresh signature on every load keeps the image out of Glide's cache
                Glide.with(mContext)
                        .load(ARouter.getInstance().navigation(IAppService.class).getBaseUrl() + "/static/" + vo.getImgurl())
                        .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString())).placeholder(R.drawable.datumsearch_pic_default).error(R.drawable.datumsearch_pic_default))
                        .into(img);

                ViewClickUtil.setClickListener(holder.getConvertView(), view -> openDetail(vo, view));
            }

            // Passes the tapped item as a Serializable under the key the detail screen reads back.
            private void openDetail(DatumSearchVo vo, View view) {
                ARouter.getInstance().build("/datumsearch/DatumSearchDetailActivity").withSerializable("datumSearchDetailVo", vo).navigation();
            }
        };
        // The wrapper calls back onLoadMore on this activity. Its setNoMoreData and resetLoadMore
        // methods end paging and restart it.
        adapter = new LoadMoreWrapper<>(commonAdapter);
        adapter.setOnLoadMoreListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        SwipeRefreshLayout mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // refreshListener is set by a field initializer, so it already exists here even though it
        // is declared further down.
        RefreshUtil.setup(mSwipeRefreshLayout, refreshListener);
        // loadingView is the BaseActivity field behind the loading, empty and error states. It
        // must be set before loadFirstPage calls showLoading.
        loadingView = new LoadingController(mSwipeRefreshLayout);
        loadingView.bindRefreshLayout(mSwipeRefreshLayout);
    }

    private void loadFirstPage() {
        loadingView.showLoading();
        // The request object is created once and reused. Each requestList call sets its URL and
        // parameters again.
        if (request == null) {
            request = new HttpRequest(this);
        }
        refreshListener.onRefresh();
    }

    private void initSearch() {
        ViewClickUtil.setClickListener(findViewById(R.id.search_layout), view -> openSearch(view));
    }

    private static void openSearch(View view) {
        ARouter.getInstance().build("/datumsearch/DatumSearchSearchActivity").navigation();
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        requestList();
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageNum = 1;
            // Clears the wrapper's no-more-data state so that paging works again after a refresh.
            adapter.resetLoadMore();
            requestList();
        }
    };

    private void requestList() {
        request.setUrl("auth/doctor/dynamic/list").putParam("page", pageNum).putParam("length", PAGE_SIZE).putParam("title", "")
                .setOnSuccessListener((code, result, resultDesc) -> onListLoaded(code, result, resultDesc))
                .setOnFailListener((code, message) -> onListError(code, message))
                .setOnFinishListener(() -> hideStatus())
                .post();
    }

    private void onListLoaded(String code, String result, String resultDesc) {
        // Old items are cleared only when page 1 succeeds. The previous list therefore stays on
        // screen during a refresh and remains if the refresh fails.
        if (pageNum == 1) {
            datumList.clear();
            adapter.notifyDataSetChanged();
        }
        loadingView.finishRefresh();
        List<DatumSearchVo> list = JSON.parseArray(result, DatumSearchVo.class);
        if (list != null && list.size() > 0) {
            datumList.addAll(list);
            adapter.notifyDataSetChanged();
            // Example: page 2 returns 4 items, fewer than 10, so the end toast shows and paging
            // stops. If page 2 returned exactly 10, page 3 would come back empty and the else
            // branch would stop paging instead.
            if (list.size() < PAGE_SIZE) {
                ToastUtil.showShortToast("已加载全部");
                adapter.setNoMoreData();
            }
        } else {
            if (pageNum == 1) {
                // An empty first page shows the empty view, and its retry runs refreshListener
                // again.
                loadingView.showEmpty(refreshListener);
            } else {
                ToastUtil.showShortToast("已加载全部");
                adapter.setNoMoreData();
            }
        }
    }

    private void onListError(int code, String message) {
        ToastUtil.showShortToast(message);
        // The error view's retry goes back through loadFirstPage, which shows the loading state
        // and requests page 1.
        loadingView.showError(view -> onRetry(view));
    }

    private void onRetry(View view) {
        loadFirstPage();
    }

    private void hideStatus() {
        loadingView.hideLoading();
    }
}
