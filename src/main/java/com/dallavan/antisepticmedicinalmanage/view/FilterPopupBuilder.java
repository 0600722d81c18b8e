package com.dallavan.antisepticmedicinalmanage.view;

import android.content.Context;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * The filter popup of the review history: the same drop-down list as DropdownPopupBuilder, named
 * the way the history screen calls it (the title is the currently chosen option).
 */
public class FilterPopupBuilder {

    public interface OnFilterListener {
        void onItemClick(int position);

        void onDismiss();
    }

    private DropdownPopupBuilder builder;

    public FilterPopupBuilder(Context context) {
        builder = new DropdownPopupBuilder(context);
    }

    public FilterPopupBuilder setTitleLayout(int layoutId) {
        builder.setContentLayout(layoutId);
        return this;
    }

    public FilterPopupBuilder setItemLayout(int layoutId) {
        builder.setItemLayout(layoutId);
        return this;
    }

    public FilterPopupBuilder setWidth(int width) {
        builder.setWidth(width);
        return this;
    }

    public FilterPopupBuilder setHeight(int height) {
        builder.setHeight(height);
        return this;
    }

    public FilterPopupBuilder setTitle(String title) {
        builder.setSelectedText(title);
        return this;
    }

    public FilterPopupBuilder setItems(ArrayList<String> items) {
        builder.setItems(items);
        return this;
    }

    public FilterPopupBuilder setListener(OnFilterListener listener) {
        builder.setOnDropdownListener(new DropdownPopupBuilder.OnDropdownListener() {
            @Override
            public void onItemSelected(int position) {
                listener.onItemClick(position);
            }

            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
        return this;
    }

    public PopupWindow build() {
        return builder.build();
    }
}
