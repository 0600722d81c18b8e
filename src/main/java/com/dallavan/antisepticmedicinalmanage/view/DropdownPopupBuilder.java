/*
 * Builds a focusable PopupWindow that lists strings and marks the one equal to the selected text
 * with green text and a visible check image. It reports taps and dismissal to a listener. The
 * setters only store values. build creates the window, wires dismissal and the cancel view, and
 * creates the list adapter, so the content layout, item layout, items and selected text must all
 * be set before build. setSelectedText may also be called after build to move the mark, because it
 * then refreshes the adapter.
 */
package com.dallavan.antisepticmedicinalmanage.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;

import java.util.List;

public class DropdownPopupBuilder {

    public interface OnDropdownListener {
        void onItemSelected(int position);

        void onDismiss();
    }

    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private int width;
    private int height;
    private int animationStyle;
    private OnDropdownListener listener;
    private int itemLayoutId;
    private List<String> items;
    private CommonAdapter<String> adapter;
    /**
     * Compared against each row's text while binding, so it must hold a non-null value by the time
     * rows are bound.
     */
    private String selectedItem;
    public DropdownPopupBuilder(Context context) {
        this.context = context;
    }


    /**
     * Inflates at once with no parent, so the root's layout params are not applied. The popup's
     * size comes from setWidth and setHeight instead.
     */
    public DropdownPopupBuilder setContentLayout(int layoutId) {
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    /**
     * The item layout must contain R.id.item_tv and R.id.iv_select_type, because every bound row
     * looks both up.
     */
    public DropdownPopupBuilder setItemLayout(int layoutId) {
        this.itemLayoutId = layoutId;
        return this;
    }

    public DropdownPopupBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public DropdownPopupBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public DropdownPopupBuilder setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public DropdownPopupBuilder setItems(List<String> items) {
        this.items = items;
        return this;
    }

    /**
     * Before build the adapter is still null, so only the value is stored. After build the whole
     * list is rebound, so the old row loses its mark and the new one gains it.
     */
    public DropdownPopupBuilder setSelectedText(String item) {
        this.selectedItem = item;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    public DropdownPopupBuilder setOnDropdownListener(OnDropdownListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call creates a new window and a new adapter. The builder keeps only the latest pair for
     * dismissal and refreshes.
     */
    public PopupWindow build() {
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setContentView(contentView);
        // Transparent, so only the content layout's own background shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Takes the focus, so key events such as back go to the popup instead of the screen behind
        // it.
        popupWindow.setFocusable(true);
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        // Every dismissal, whether from cancel, a touch outside or the caller, reaches onDismiss
        // through this one listener.
        popupWindow.setOnDismissListener(this::notifyDismissed);

        bindEvents();
        return popupWindow;
    }

    private void notifyDismissed() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void bindEvents() {
        setupList();
        // The cancel view is optional. A content layout without R.id.cancel_tv simply gets no
        // cancel button.
        TextView tvCancel = contentView.findViewById(R.id.cancel_tv);
        if (tvCancel != null) {
            tvCancel.setOnClickListener(this::onCancelClick);
        }
    }

    private void onCancelClick(View v) {
        popupWindow.dismiss();
    }

    private void setupList() {
        adapter = new CommonAdapter<String>(context, itemLayoutId, items) {
            @Override
            protected void convert(ItemViewHolder holder, String item, final int position) {
                TextView tvItem = holder.getView(R.id.item_tv);
                ImageView ivMark = holder.getView(R.id.iv_select_type);
                ivMark.setVisibility(View.GONE);
                tvItem.setText(item);
                // Matching is by text, so if two items share the selected text, both are marked.
                if (selectedItem.equals(item)) {
                    tvItem.setTextColor(context.getResources().getColor(R.color.green));
                    ivMark.setVisibility(View.VISIBLE);
                } else {
                    tvItem.setTextColor(context.getResources().getColor(R.color.text_primary));
                }
                // The listener gets the index into items, not the text. The popup does not close
                // itself on a tap.
                holder.getConvertView().setOnClickListener(v -> selectItem(position, v));
            }

            private void selectItem(int position, View v) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        };
        // The content layout must contain R.id.recyclerview, because the adapter is attached to it
        // here.
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }
}
