/*
 * Once the text runs past four lines, each touch event asks the parent to stop intercepting, so
 * the field scrolls its own text instead of the enclosing scroll container.
 */
package com.dallavan.meeting.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * desc : 可滑动的Edittext
 */

public class MeetingScrollEditText extends AppCompatEditText{
    // 超过该行数时禁止父控件拦截触摸事件
    private static final int MAX_LINES = 4;

    public MeetingScrollEditText(Context context) {
        super(context);
    }

    public MeetingScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With four lines or fewer nothing is requested, and the parent may take the gesture as
        // usual.
        if (getLineCount() > MAX_LINES) {
            // This is asked again on every event because a ViewGroup clears the disallow flag at
            // each new ACTION_DOWN.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }
}
