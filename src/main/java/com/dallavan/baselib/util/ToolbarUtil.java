package com.dallavan.baselib.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ToolbarUtil {

    /**
     * Makes toolbar the action bar without a title, with a back arrow that finishes the activity.
     */
    public static void setupToolbar(AppCompatActivity activity, Toolbar toolbar) {
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> activity.finish());
    }

    /**
     * Lays the content out under a transparent status bar (API 21+).
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag draws its own tint and makes setStatusBarColor have no effect.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Required for setStatusBarColor to take effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = activity.getWindow().getDecorView();
            // LAYOUT_FULLSCREEN draws the content under the status bar. LAYOUT_STABLE keeps the
            // insets steady when the system bars show or hide.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Under a transparent status bar: moves the toolbar's content below the status bar, growing
     * a fixed toolbar height by the same amount.
     */
    public static void adjustToolbarPadding(Activity activity, Toolbar toolbar) {
        int statusBarHeight = getStatusBarHeight(activity);
        // Adds to the existing padding, so calling this twice shifts the content down twice.
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        // Only a fixed height grows. wrap_content (-2) and match_parent (-1) are not positive and
        // follow the padding by themselves.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            toolbar.setLayoutParams(lp);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        // A framework dimen looked up by name; this returns 0 when the platform does not define
        // it.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
