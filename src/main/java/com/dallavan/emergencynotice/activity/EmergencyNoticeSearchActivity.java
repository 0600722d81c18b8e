/*
 * Searches emergency notices by title for the logged-in user's hospital and job number, and shows
 * the matches in a plain list. A search key on the keyboard stores the typed keyword and sends one
 * request for up to 100 notices. Pull-to-refresh and error retry resend that request through
 * refreshListener, using the stored keyword. The success, fail and finish callbacks fill the
 * notices list and switch loadingView between content, empty and error states. Tapping a row opens
 * the same detail screen as the list.
 */
package com.dallavan.emergencynotice.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.NumberRangeUtil;
import com.dallavan.baselib.util.RefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.loading.LoadingController;
import com.dallavan.emergencynotice.R;
import com.dallavan.emergencynotice.model.EmergencyNoticeVo;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/emergencynotice/EmergencyNoticeSearchActivity")
public class EmergencyNoticeSearchActivity extends BaseActivity {
    /**
     * Nothing here increments page and there is no load-more wrapper, so only this one page of up
     * to 100 results is fetched.
     */
    private static final int PAGE_SIZE = 100;

    private List<EmergencyNoticeVo> notices = new ArrayList<>();
    private CommonAdapter<EmergencyNoticeVo> adapter;
    private HttpRequest request;
    private EditText searchEdit;
    private int page = 1;

    /**
     * Set when the search action fires with non-empty text. It is sent as the title filter by
     * every later request, including refreshes.
     */
    private String keyword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergencynotice_activity_search);
        initView();
        initListeners();
    }

    private void initView() {
        // The request is created before any listener can fire, so requestNotices always has one to
        // reuse.
        if (request == null) {
            request = new HttpRequest(this);
        }
        searchEdit = findViewById(R.id.search_edt);

        adapter = new CommonAdapter<EmergencyNoticeVo>(context, R.layout.emergencynotice_item_list, notices) {
            @Override
            protected void convert(ItemViewHolder holder, EmergencyNoticeVo bean, int position) {
                holder.getConvertView().findViewById(R.id.v_is_read).setVisibility(bean.getIsRead().equals("0") ? View.VISIBLE : View.GONE);
                holder.setText(R.id.title, bean.getNoticeTitle());
                holder.setText(R.id.date, NumberRangeUtil.formatDate(bean.getCreateDate(),"yyyy-MM-dd HH:mm:ss"));

                ViewClickUtil.setClickListener(holder.getConvertView(), v -> openDetail(bean, v));
            }

            // Same detail screen and "emergencyNoticeVo" extra as the list screen.
            private void openDetail(EmergencyNoticeVo bean, View v) {
                ARouter.getInstance().build("/emergencynotice/EmergencyNoticeDetailActivity")
                        .withSerializable("emergencyNoticeVo", bean)
                        .navigation();
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipeRefreshLayout);
        RefreshUtil.setup(refreshLayout, refreshListener);
        loadingView = new LoadingController(refreshLayout);
        loadingView.bindRefreshLayout(refreshLayout);
    }

    private void initListeners() {
        findViewById(R.id.back_iv).setOnClickListener(v -> onBackClick(v));
        searchEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    private void onBackClick(View v) {
        finish();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled and consumed by returning true. Any other action
        // returns false, so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = searchEdit.getText().toString();
            // An empty box shows the prompt string and keeps the keyboard open instead of sending
            // a request.
            if (!TextUtils.isEmpty(keyword)) {
                KeyboardUtil.hideKeyboard(this);
                // This sends the request directly, without showing the loading view or resetting
                // page, which stays at 1 here.
                requestNotices();
            } else {
                ToastUtil.showShortToast(getResources().getString(R.string.emergencynotice_search_title));
                KeyboardUtil.showKeyboard(context, searchEdit);
            }
            return true;
        }
        return false;
    }

    /**
     * Used by error retry. It shows loading and then follows the refresh path.
     */
    private void refresh() {
        loadingView.showLoading();
        refreshListener.onRefresh();
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Forces page 1 so the success callback replaces the current results instead of
            // appending.
            page = 1;
            requestNotices();
        }
    };

    private void requestNotices() {

        request.setUrl("auth/emergencyNotice/listNotice")
                .putParam("hospitalCode", AccountManager.getLoginUser().hospitalCode)
                .putParam("docJobNumber", AccountManager.getLoginUser().docJobNumber)
                .putParam("page",page)
                .putParam("length",PAGE_SIZE)
                .putParam("title", keyword)
                .setOnSuccessListener((c, d, m) -> onRequestSuccess(c, d, m))
                .setOnFailListener((c, m) -> onRequestError(c, m))
                .setOnFinishListener(() -> onRequestFinished())
                .post();
    }

    private void onRequestSuccess(String code, String data, String message) {
        // Since page is always 1 here, each successful search replaces the previous results.
        if (page == 1) {
            notices.clear();
            adapter.notifyDataSetChanged();
        }
        loadingView.showContent();
        List<EmergencyNoticeVo> result = JSON.parseArray(data, EmergencyNoticeVo.class);
        if (result != null && result.size() > 0) {
            notices.addAll(result);
            adapter.notifyDataSetChanged();
        } else {
            // No results shows the empty view, with the refresh listener as its retry action.
            // Unlike the list screen, no "all loaded" message is shown.
            if (page == 1) {
                loadingView.showEmpty(refreshListener);
            }
        }
    }

    private void onRequestError(int code, String message) {
        ToastUtil.showShortToast(message);
        // Retry reruns the last search with the stored keyword.
        loadingView.showError(v -> onRetry(v));
    }

    private void onRetry(View v) {
        refresh();
    }

    private void onRequestFinished() {
        loadingView.finishRefresh();
    }
}
