package com.dallavan.meeting.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.meeting.R;
import com.dallavan.testing.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Screen helpers of the meeting tests: routes, started screens, list rows and the toolbar menu. */
abstract class MeetingScreens extends AppTest {

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Opens a screen by its ARouter path, as the app's own links do. */
    <T extends Activity> T route(String path, Class<T> cls) {
        ARouter.getInstance().build(path).navigation();
        return next(cls);
    }

    /** The intent of the screen the last action started. */
    static Intent started(Class<?> cls) {
        waitUntil(() -> app().peekNextStartedActivity() != null);
        Intent intent = app().getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen the last action started, created and shown. */
    <T extends Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The list's rows, laid out on a phone-sized area so that they are bound. */
    static List<View> rows(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    /** The texts of the view id in the list's rows, in order. */
    static List<String> column(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(rv)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The TextView action of the screen's toolbar menu ("确定", "历史会议"). */
    static TextView menu(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        return (TextView) toolbar.getMenu().findItem(R.id.item_common).getActionView();
    }
}
