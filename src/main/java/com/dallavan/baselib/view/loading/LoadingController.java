package com.dallavan.baselib.view.loading;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.baselib.R;

/**
 * Switches an area of a screen between its content and a loading, empty or error view. The
 * state view is put next to the content in the content's parent, with the same layout params,
 * and shown in its place; a list inside a pull-to-refresh layout is switched with that layout.
 * A content view without a parent (a fragment's root before it is attached) gets the state view
 * as its last child, over the content.
 */
public class LoadingController {

    private static final int CONTENT = 0;
    private static final int LOADING = 1;
    private static final int OTHER = 2;

    private final View content;
    private final View stateView;
    private final ProgressBar progressBar;
    private final ImageView iconView;
    private final TextView messageView;
    private final boolean overlay;
    private SwipeRefreshLayout refreshLayout;
    private View.OnClickListener retryListener;
    /**
     * hideLoading needs this to tell whether a result state has already replaced the loading
     * state.
     */
    private int state = CONTENT;

    public LoadingController(View contentView) {
        // The refresh layout itself is switched, so the state view takes the place of the whole
        // pull-to-refresh area.
        if (contentView.getParent() instanceof SwipeRefreshLayout) {
            contentView = (View) contentView.getParent();
        }
        content = contentView;
        // Inflated without a root. Its layout params come from the addView call below.
        stateView = LayoutInflater.from(content.getContext()).inflate(R.layout.base_view_loading, null);
        progressBar = stateView.findViewById(R.id.base_loading_pb);
        iconView = stateView.findViewById(R.id.base_state_iv);
        messageView = stateView.findViewById(R.id.base_state_tv);
        stateView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) content.getParent();
        // With no parent, content is cast to ViewGroup and must be one. The state view then
        // becomes its child.
        overlay = parent == null;
        if (overlay) {
            ((ViewGroup) content).addView(stateView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Placed right after the content with a copy of its params, so it takes the same slot
            // (margins, weight, rules).
            parent.addView(stateView, parent.indexOfChild(content) + 1, copy(content.getLayoutParams()));
        }
    }

    /**
     * Each child needs its own params object. Types other than these three are returned unchanged,
     * so then both views share one instance.
     */
    private static ViewGroup.LayoutParams copy(ViewGroup.LayoutParams lp) {
        if (lp instanceof RelativeLayout.LayoutParams) {
            return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
        } else if (lp instanceof LinearLayout.LayoutParams) {
            return new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
        } else if (lp instanceof FrameLayout.LayoutParams) {
            return new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
        }
        return lp;
    }

    /**
     * The pull-to-refresh layout whose spinner finishRefresh (and every result state) stops.
     */
    public void bindRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * The retry action of showError when it is given none.
     */
    public void setOnRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    public void showContent() {
        finishRefresh();
        state = CONTENT;
        stateView.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    public void showLoading(String message) {
        show(LOADING, message, 0, null);
    }

    /**
     * Ends the loading state: loading turns to the content; an empty or error state that the
     * result already set stays.
     */
    public void hideLoading() {
        // Only the loading state gives way to the content. An empty or error state set by the
        // result stays on screen.
        if (state == LOADING) {
            showContent();
        } else {
            finishRefresh();
        }
    }

    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void showEmpty() {
        showTip("暂无数据", 0);
    }

    /**
     * Empty state whose tap shows loading and calls listener, as a pull-to-refresh would.
     */
    public void showEmpty(SwipeRefreshLayout.OnRefreshListener listener) {
        // The listener is called on each tap, so it must not be null.
        show(OTHER, "暂无数据，点击刷新", R.drawable.base_state_empty, v -> {
            showLoading();
            listener.onRefresh();
        });
    }

    /**
     * Empty state with message and icon (0: the default empty icon).
     */
    public void showTip(String message, int iconRes) {
        show(OTHER, message, iconRes != 0 ? iconRes : R.drawable.base_state_empty, null);
    }

    public void showError(View.OnClickListener retry) {
        // A null retry falls back to the retry listener. If both are null, the tap does nothing.
        show(OTHER, "加载失败，点击重试", R.drawable.base_state_error, retry != null ? retry : retryListener);
    }

    private void show(int newState, String message, int iconRes, View.OnClickListener onClick) {
        // Loading keeps a running pull-to-refresh spinner going. Every result state stops it.
        if (newState != LOADING) {
            finishRefresh();
        }
        state = newState;
        progressBar.setVisibility(newState == LOADING ? View.VISIBLE : View.GONE);
        // iconRes 0 hides the icon, so loading shows only the progress bar.
        iconView.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        messageView.setText(message);
        // Always clickable, so taps never reach the hidden content below.
        stateView.setOnClickListener(onClick != null ? onClick : v -> { });
        stateView.setVisibility(View.VISIBLE);
        // In overlay mode the state view is a child of the content, so hiding the content would
        // hide it too.
        if (!overlay) {
            content.setVisibility(View.GONE);
        }
    }
}
