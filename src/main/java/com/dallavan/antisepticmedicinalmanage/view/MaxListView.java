package com.dallavan.antisepticmedicinalmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MaxListView extends ListView {
    public MaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxListView(Context context) {
        super(context);
    }

    /**
     * Forces the full content height rather than scrolling. Integer.MAX_VALUE >> 2 keeps the size
     * within the bits a MeasureSpec leaves beside its two mode bits.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an unbounded height so every item is laid out (for use inside scroll containers)
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
