package com.dallavan.antisepticmedicinalmanage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.testing.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Screen helpers of the antibiotic tests: routes, started screens, list rows and filter popups. */
abstract class AmmScreens extends AppTest {

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Opens a screen by its ARouter path, as the app's own links do. */
    static <T extends Activity> T route(String path, Class<T> cls) {
        ARouter.getInstance().build(path).navigation();
        return next(cls);
    }

    /** The screen the last action started, created and shown. */
    static <T extends Activity> T next(Class<T> cls) {
        waitUntil(() -> app().peekNextStartedActivity() != null);
        Intent intent = app().getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lays a view out on a phone-sized area so that its rows are bound. */
    static void layout(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    /** The texts of the view id in the list's rows, in order. */
    static List<String> column(RecyclerView rv, int id) {
        layout(rv, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(id);
            if (tv != null) {
                texts.add(tv.getText().toString());
            }
        }
        return texts;
    }

    /** Waits for the list to show the given number of rows and returns that column. */
    static List<String> waitRows(RecyclerView rv, int id, int rows) {
        waitUntil(() -> column(rv, id).size() == rows);
        return column(rv, id);
    }

    /** Picks an option of the filter drop-down that is showing. */
    static void pick(int position) {
        PopupWindow popup = app().getLatestPopupWindow();
        RecyclerView rv = popup.getContentView().findViewById(R.id.recyclerview);
        layout(rv, 2000);
        rv.getChildAt(position).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
