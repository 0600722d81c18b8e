/*
 * Searches the health-education items by title. A search action on the keyboard sends the typed
 * keyword to the same list endpoint the list screen uses, and a tapped result opens the detail
 * screen. initView builds the HttpRequest and adapter before initListeners attaches the editor
 * listener, so both exist before the first search. Pull-to-refresh and the error view's retry
 * rerun the last keyword stored in the keyword field. There is no load-more, so each result set
 * comes from a single request of up to 100 items.
 */
package com.dallavan.datumsearch.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.KeyboardUtil;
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

@Route(path = "/datumsearch/DatumSearchSearchActivity")
public class DatumSearchSearchActivity extends BaseActivity {
    /**
     * Sent as "length". With no load-more, this caps how many matches one search can show.
     */
    private static final int PAGE_SIZE = 100;

    private List<DatumSearchVo> datumList = new ArrayList<>();
    private CommonAdapter<DatumSearchVo> adapter;

    /**
     * The initial value and the only assignment, in refreshListener, are both 1, so every request
     * asks for the first page.
     */
    private int pageNum = 1;

    private HttpRequest request;
    /**
     * Holds the last keyword submitted from the keyboard. Refresh and retry send it again as the
     * title parameter.
     */
    private String keyword;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datumsearch_activity_search);
        initView();
        initListeners();
    }

    private void initView() {
        if (request == null) {
            request = new HttpRequest(this);
        }
        searchEdit = findViewById(R.id.search_edt);
        adapter = new CommonAdapter<DatumSearchVo>(context, R.layout.datumsearch_item_list, datumList) {
            @Override
            protected void convert(ItemViewHolder holder, final DatumSearchVo vo, int position) {
                holder.setText(R.id.title, vo.getTitle());
                holder.setText(R.id.date, vo.getCreatedate());
                ImageView img = holder.getConvertView().findViewById(R.id.img);
                // a fresh signature on every load keeps the image out of Glide's cache
                Glide.with(mContext)
                        .load(ARouter.getInstance().navigation(IAppService.class).getBaseUrl() + "/static/" + vo.getImgurl())
                        .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString())).placeholder(R.drawable.datumsearch_pic_default).error(R.drawable.datumsearch_pic_default))
                        .into(img);

                ViewClickUtil.setClickListener(holder.getConvertView(), view -> openDetail(vo, view));
            }

            // Uses the same key and route as the list screen, so the detail screen reads the item
            // the same way.
            private void openDetail(DatumSearchVo vo, View view) {
                ARouter.getInstance().build("/datumsearch/DatumSearchDetailActivity").withSerializable("datumSearchDetailVo", vo).navigation();
            }
        };

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        SwipeRefreshLayout mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RefreshUtil.setup(mSwipeRefreshLayout, refreshListener);
        loadingView = new LoadingController(mSwipeRefreshLayout);
        loadingView.bindRefreshLayout(mSwipeRefreshLayout);
    }

    private void initListeners() {
        findViewById(R.id.back_iv).setOnClickListener(view -> onBackClick(view));
        searchEdit.setOnEditorActionListener((view, actionId, event) -> onEditorAction(view, actionId, event));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Handles only the keyboard's search action. A non-empty keyword hides the keyboard and
     * requests results, while an empty one shows the prompt string and reopens the keyboard.
     * Returning true consumes the action, and any other action returns false so its default
     * handling still applies.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = searchEdit.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                KeyboardUtil.hideKeyboard(this);
                // Calls requestList directly rather than refresh, so no loading view is shown and
                // pageNum stays at 1.
                requestList();
            } else {
                ToastUtil.showShortToast(getResources().getString(R.string.datumsearch_search_title));
                KeyboardUtil.showKeyboard(context, searchEdit);
            }
            return true;
        }
        return false;
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageNum = 1;
            requestList();
        }
    };

    /**
     * Shows the loading state before rerunning the request. The error view's retry uses this path.
     */
    private void refresh() {
        loadingView.showLoading();
        refreshListener.onRefresh();
    }

    private void requestList() {
        request.setUrl("auth/doctor/dynamic/list").putParam("page", pageNum).putParam("length", PAGE_SIZE).putParam("title", keyword)
                .setOnSuccessListener((code, result, resultDesc) -> onListLoaded(code, result, resultDesc))
                .setOnFailListener((code, message) -> onListError(code, message))
                .setOnFinishListener(() -> hideStatus())
                .post();
    }

    private void onListLoaded(String code, String result, String resultDesc) {
        // Results replace the list only when page 1 succeeds. Since pageNum is always 1 here, each
        // successful search clears the previous matches first.
        if (pageNum == 1) {
            datumList.clear();
            adapter.notifyDataSetChanged();
        }
        // showContent runs before the result check, so an empty first page then switches to the
        // empty view.
        loadingView.showContent();
        List<DatumSearchVo> list = JSON.parseArray(result, DatumSearchVo.class);
        if (list != null && list.size() > 0) {
            datumList.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            if (pageNum == 1) {
                // The empty view's retry runs refreshListener, which repeats the search with the
                // stored keyword.
                loadingView.showEmpty(refreshListener);
            }
        }
    }

    private void onListError(int code, String message) {
        ToastUtil.showShortToast(message);
        loadingView.showError(view -> onRetry(view));
    }

    private void onRetry(View view) {
        refresh();
    }

    private void hideStatus() {
        loadingView.hideLoading();
    }
}
