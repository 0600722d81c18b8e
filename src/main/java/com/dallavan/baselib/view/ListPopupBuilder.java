/*
 * Assembles a PopupWindow from stored builder settings. The setters only record values, and build
 * inflates the layout, finds its list, attaches an adapter over data and wires the listener into
 * row taps and the dismiss callback. The layout and item layout ids are both inflated, so
 * setLayout and setItemLayout must be called first. The adapter reads the builder's data and
 * listener fields each time it binds or a row is tapped rather than copying them, so one builder
 * feeds the popups it builds.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Builds a popup list of strings. The layout holds the list (its root or first RecyclerView);
 * each row is the item layout, whose text goes to its root or first TextView. A tap reports the
 * row's position; every way the popup closes reports onDismiss.
 */
public class ListPopupBuilder {

    public interface OnPopupListener {
        void onItemClick(int position);

        void onDismiss();
    }

    private final Context context;
    private int layoutId;
    private int itemLayoutId;
    /**
     * Sizes are passed to PopupWindow as given: pixels, or the WRAP_CONTENT and MATCH_PARENT
     * constants.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Zero keeps the popup's default animation.
     */
    private int animationStyle;
    private List<String> data;
    private OnPopupListener listener;

    public ListPopupBuilder(Context context) {
        this.context = context;
    }

    public ListPopupBuilder setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public ListPopupBuilder setItemLayout(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
        return this;
    }

    public ListPopupBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public ListPopupBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public ListPopupBuilder setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public ListPopupBuilder setData(List<String> data) {
        this.data = data;
        return this;
    }

    public ListPopupBuilder setListener(OnPopupListener listener) {
        this.listener = listener;
        return this;
    }

    public PopupWindow build() {
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        // The layout must contain a RecyclerView, since find returns null when it has none.
        RecyclerView list = find(contentView, RecyclerView.class);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Each item layout must hold a TextView, which gets the string at this position.
                find(holder.itemView, TextView.class).setText(data.get(position));
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        // The position is read at tap time, so it reflects later changes to the
                        // list rather than the one bound; during a change it can be
                        // RecyclerView.NO_POSITION.
                        listener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Null data shows an empty list.
                return data == null ? 0 : data.size();
            }
        });
        // The true flag makes the popup focusable, so the back key closes it.
        PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        // A background lets touches outside close the popup; transparent to show the layout's own.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // With the background set above, a touch outside the popup closes it.
        popupWindow.setOutsideTouchable(true);
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        // This runs for outside touches, the back key and any dismiss() call; a row tap does not
        // close the popup by itself, so the listener decides.
        popupWindow.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
        return popupWindow;
    }

    /**
     * view itself or its first descendant of type (depth first).
     */
    private static <T extends View> T find(View view, Class<T> type) {
        // The search is pre-order, so view itself is tested before its children and the first
        // match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
