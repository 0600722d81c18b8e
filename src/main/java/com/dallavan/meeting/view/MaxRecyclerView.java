/*
 * Measures the list against an AT_MOST height far larger than any parent offers, so it takes the
 * full height of its content instead of scrolling inside a bounded height. The width spec is
 * passed through unchanged.
 */
package com.dallavan.meeting.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 自定义最大高度的RecyclerView
 */

public class MaxRecyclerView extends RecyclerView {

    public MaxRecyclerView(Context context) {
        super(context);
    }

    public MaxRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {

        // The size is shifted right by 2 so it fits in MeasureSpec's 30-bit size field, because
        // the top two bits hold the mode.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}
