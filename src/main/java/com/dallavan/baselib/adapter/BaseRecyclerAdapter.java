/*
 * RecyclerView adapter over a list the caller passes in, with view types, layouts and binding
 * handed to an ItemViewDelegateManager. Subclasses register delegates. getItemViewType asks the
 * manager which type an item has, and createHolder inflates that delegate's layout, runs the
 * onBindView hook and wires click listeners. bindItem then passes each item to the manager's
 * convert. The list is held by reference, so changes the caller makes to it show only after a
 * RecyclerView notify call.
 */
package com.dallavan.baselib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegateManager;

import java.util.List;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    protected List<T> data;
    protected OnItemClickListener itemClickListener;
    protected ItemViewDelegateManager delegateManager;


    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        delegateManager = new ItemViewDelegateManager();
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, RecyclerView's default type is used.
        if (!useMultiType())
            return super.getItemViewType(position);
        T item = data.get(position);
        return delegateManager.getItemViewType(item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Runs once per new holder, not once per bind, so setup done here carries over to recycled
     * rows.
     */
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        int layoutId = delegateManager.getItemViewDelegate(viewType).getItemViewLayoutId();
        ItemViewHolder holder = ItemViewHolder.createFromLayout(context, parent, layoutId);
        // Empty hook that subclasses can override for one-time view setup.
        onBindView(holder, holder.getConvertView());
        setItemListeners(parent, holder, viewType);
        return holder;
    }

    public void onBindView(ItemViewHolder holder, View itemView) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        T item = data.get(position);
        convertItem(holder, item);
    }

    public void convertItem(ItemViewHolder viewHolder, T item) {
        // The position given to the delegate comes from the holder, not from bindItem's argument.
        delegateManager.convert(viewHolder, item, viewHolder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    public BaseRecyclerAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        delegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    /**
     * Registers the delegate under an explicit view type instead of letting the manager pick one.
     */
    public BaseRecyclerAdapter addItemViewDelegateAt(int viewType, ItemViewDelegate<T> itemViewDelegate) {
        delegateManager.addDelegate(viewType, itemViewDelegate);
        return this;
    }

    protected boolean useMultiType() {
        return delegateManager.getItemViewDelegateCount() > 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Subclasses can return false for a view type so that its rows get no click or long-click
     * handlers.
     */
    protected boolean shouldBindItem(int viewType) {
        return true;
    }

    protected void setItemListeners(ViewGroup parent, final ItemViewHolder holder, int viewType) {
        if (!shouldBindItem(viewType))
            return;
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time, so it reflects moves since binding. It
                    // can be RecyclerView.NO_POSITION (-1) if the item was removed.
                    int position = holder.getAdapterPosition();
                    itemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    return itemClickListener.onItemLongClick(v, holder, position);
                }
                // Returning false when there is no listener leaves the long click unconsumed.
                return false;
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
