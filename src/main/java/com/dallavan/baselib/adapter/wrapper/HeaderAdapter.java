/*
 * Puts the header views first and shifts every inner position by the header count. With two
 * headers, list position 2 is inner row 0. Headers take view types from 100000 upward, so the
 * inner adapter's types must stay below that range.
 */
package com.dallavan.baselib.adapter.wrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list adapter and shows the added header views above its rows.
 */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private RecyclerView.Adapter innerAdapter;

    public HeaderAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        // Each header gets the next type (100000, then 100001, and so on), so keyAt(position)
        // returns the header for that position.
        headerViews.put(headerViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    private boolean isHeader(int position) {
        return position < headerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return headerViews.keyAt(position);
        }
        return innerAdapter.getItemViewType(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header holder wraps the stored view itself, with no inflation.
        if (headerViews.get(viewType) != null) {
            return new RecyclerView.ViewHolder(headerViews.get(viewType)) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            // Headers are fixed views and have nothing to bind.
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headerViews.size());
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerAdapter.getItemCount();
    }
}
