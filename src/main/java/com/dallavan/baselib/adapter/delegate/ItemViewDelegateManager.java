/*
 * Maps view-type numbers to delegates. For each item it finds the first delegate whose
 * isForViewType accepts it, both to choose the view type and to bind the row. The search runs in
 * SparseArrayCompat index order, which is ascending view type and not the order of registration.
 */
package com.dallavan.baselib.adapter.delegate;

import android.support.v4.util.SparseArrayCompat;

import com.dallavan.baselib.adapter.ItemViewHolder;

/**
 * Keeps the delegates by view type; the first delegate that takes an item decides its type.
 */
public class ItemViewDelegateManager<T> {
    private SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // The automatic type is the current count, so the first delegate gets 0 and the next gets
        // 1. Mixing this with explicit types can clash: after addDelegate(1, a), the count is 1,
        // so a plain addDelegate(b) asks for type 1 and throws.
        return addDelegate(delegates.size(), delegate);
    }

    public ItemViewDelegateManager<T> addDelegate(int viewType, ItemViewDelegate<T> delegate) {
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("An ItemViewDelegate is already registered for the viewType = " + viewType);
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // An item that no delegate accepts fails at once instead of being shown with a wrong
        // layout.
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public void convert(ItemViewHolder holder, T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            // Uses the same first-match search as getItemViewType, so a row is bound by the
            // delegate that chose its type, as long as isForViewType gives the same answer both
            // times.
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }
}
