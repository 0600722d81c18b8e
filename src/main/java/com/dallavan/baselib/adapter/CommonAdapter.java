/*
 * Single-layout adapter. The constructor registers one delegate that accepts every item, inflates
 * the given layoutId and forwards binding to the abstract convert, so a subclass only implements
 * convert. Because a delegate is registered, useMultiType returns true and the manager assigns row
 * types.
 */
package com.dallavan.baselib.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseRecyclerAdapter<T> {

    protected LayoutInflater inflater;
    protected int layoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> data) {
        super(context, data);

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.data = data;

        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepts every item at every position.
                return true;
            }

            @Override
            public void convert(ItemViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ItemViewHolder holder, T item, int position);
}
