/*
 * Counts one extra position after the inner rows whenever there is at least one row, gives it its
 * own view type, and passes every other position through unchanged. The noMoreData flag controls
 * both how the footer looks and whether binding the footer triggers onLoadMore. The caller sets
 * the flag when the last page has arrived and clears it before loading again.
 */
package com.dallavan.baselib.adapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.baselib.R;

/**
 * Wraps a list adapter and adds a footer row below a non-empty list. Each time the footer is
 * bound it asks the listener for the next page, until setNoMoreData; resetLoadMore re-arms it.
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set near Integer.MAX_VALUE so it stays clear of the small view types that inner adapters
     * use.
     */
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private RecyclerView.Adapter innerAdapter;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean noMoreData;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    private boolean isLoadMoreItem(int position) {
        // With 10 inner rows, only position 10 is the footer. With no rows, no position is, so an
        // empty list shows no footer and never asks for more.
        return innerAdapter.getItemCount() > 0 && position >= innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMoreItem(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_item_load_more, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMoreItem(position)) {
            holder.itemView.findViewById(R.id.load_more_pb).setVisibility(noMoreData ? View.GONE : View.VISIBLE);
            ((TextView) holder.itemView.findViewById(R.id.load_more_tv)).setText(noMoreData ? "没有更多数据了" : "正在加载...");
            if (!noMoreData && onLoadMoreListener != null) {
                // This fires on every bind of the footer, so scrolling the footer away and back,
                // or a refresh while a page is loading, asks again. The listener has to cope with
                // repeated calls.
                onLoadMoreListener.onLoadMore();
            }
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + (innerAdapter.getItemCount() > 0 ? 1 : 0);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * The footer then says there is nothing more and stops asking for pages.
     */
    public void setNoMoreData() {
        noMoreData = true;
        // Rebinds everything so that a footer already on screen switches to the no-more text
        // straight away.
        notifyDataSetChanged();
    }

    public void resetLoadMore() {
        // Nothing is refreshed here. The footer changes its look on its next bind, for example
        // when the caller notifies the adapter after new data arrives.
        noMoreData = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
