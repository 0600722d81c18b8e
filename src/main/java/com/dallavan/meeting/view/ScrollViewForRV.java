/*
 * A ScrollView that takes a vertical drag away from its children once the finger has moved beyond
 * the system touch slop. ACTION_DOWN stores the raw Y in a field, and each ACTION_MOVE compares
 * against it. All other actions, and small moves, fall through to ScrollView's own logic.
 */
package com.dallavan.meeting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 放RecyclerView的ScrollView
 */

public class ScrollViewForRV extends ScrollView {
    private int lastTouchY;
    private int touchSlop;

    public ScrollViewForRV(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollViewForRV(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The raw screen Y is used so the reference does not shift as this view scrolls
                // its content. It is set only on DOWN, so distance is measured from the start of
                // the gesture.
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) event.getRawY() - lastTouchY;
                // 只有在滑动距离大于最小滑动距离才进行拦截
                if (Math.abs(distance) > touchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(event);
    }
}
