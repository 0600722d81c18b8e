package com.dallavan.baselib.util;

import android.graphics.Rect;
import android.view.View;

public class LayoutUtil {

    /**
     * With a transparent (full-screen) status bar the window no longer resizes for the soft
     * keyboard, so this pads the bottom of view by the height the keyboard covers, keeping the
     * focused input above it.
     */
    public static void fitSystemWindows(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            view.getWindowVisibleDisplayFrame(visible);
            // Root height minus the visible bottom is the height hidden below the visible frame by
            // the keyboard or the navigation bar.
            int covered = view.getRootView().getHeight() - visible.bottom;
            // Only more than a quarter of the root height counts as a keyboard. Smaller gaps, such
            // as a navigation bar, give a padding of 0.
            int bottom = covered > view.getRootView().getHeight() / 4 ? covered : 0;
            // setPadding requests a layout, which fires this listener again, so it is skipped when
            // the padding is unchanged.
            if (view.getPaddingBottom() != bottom) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
            }
        });
    }
}
