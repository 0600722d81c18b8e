package com.dallavan.baselib.adapter.delegate;

import com.dallavan.baselib.adapter.ItemViewHolder;

/**
 * One item type of a BaseRecyclerAdapter: its layout, which items it takes, and their binding.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    /**
     * Must give the same answer for the same item and position, because the manager asks once for
     * the type and again for convert.
     */
    boolean isForViewType(T item, int position);

    void convert(ItemViewHolder holder, T t, int position);
}
