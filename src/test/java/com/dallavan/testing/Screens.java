package com.dallavan.testing;

import static com.dallavan.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Following the app's navigation and reading its screens, lists and pop-ups in tests. */
public final class Screens {

    private Screens() {
    }

    public static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens a screen by its ARouter path, as the app's own links do. */
    public static <T extends Activity> T route(String path, Class<T> cls) {
        ARouter.getInstance().build(path).navigation();
        // Under Robolectric, navigation only records the start intent; next() builds the screen
        // from it.
        return next(cls);
    }

    /** The intent of the screen the last action started. */
    public static Intent started() {
        // Peeking waits without taking the intent; getNextStartedActivity then removes it, so each
        // intent is handed out once.
        waitUntil(() -> app().peekNextStartedActivity() != null);
        return app().getNextStartedActivity();
    }

    /** The intent of the screen the last action started, which is cls. */
    public static Intent started(Class<?> cls) {
        Intent intent = started();
        // The started intent must name its component class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen the last action started, created and shown. */
    public static <T extends Activity> T next(Class<T> cls) {
        // setup() runs create, start and resume, as showing the screen would.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** Types text into a search box and presses the keyboard's search key. */
    public static void search(EditText edit, String text) {
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The action view of the screen's toolbar menu, once the menu is made. */
    public static View menu(Activity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The toolbar menu is filled after the screen is made, so its item may not exist yet.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.item_common) != null);
        return toolbar.getMenu().findItem(R.id.item_common).getActionView();
    }

    /** Waits until the screen has added a fragment of type cls, searched through the child fragments too. */
    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        waitUntil(() -> {
            // the pagers add theirs once laid out
            layout(a.getWindow().getDecorView(), 1920);
            // Searched again on every poll, since fragments keep coming until the condition holds.
            return find(a.getSupportFragmentManager(), cls) != null;
        });
        return find(a.getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            // Only added fragments count, and only their child fragments are searched.
            if (cls.isInstance(f) && f.isAdded()) {
                return cls.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The list of a fragment. */
    public static RecyclerView list(Fragment f) {
        // The fragment's view must already exist.
        return f.getView().findViewById(R.id.recyclerview);
    }

    /** The first list in a view tree. */
    public static RecyclerView list(View v) {
        return (RecyclerView) first(v, RecyclerView.class::isInstance);
    }

    /** Lays a view out on a phone-sized area so that its rows are bound. */
    public static void layout(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    /** The list's rows, laid out on a tall phone-wide area so that they are all bound. */
    public static List<View> rows(RecyclerView rv) {
        // Applies the adapter updates still posted on the looper before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // 30000 px tall binds every row, not only those a screen would show. A list longer than
        // that would be cut short.
        layout(rv, 30000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    /** The texts of the view id in the list's rows, in order (rows without it are skipped). */
    public static List<String> column(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(rv)) {
            // Rows without the id, such as headers or footers, are left out, so sizes count only
            // the rows that have it.
            if (row.findViewById(id) != null) {
                texts.add(text(row, id));
            }
        }
        return texts;
    }

    /** Waits for the list to show the given number of rows with view id and returns that column. */
    public static List<String> waitRows(RecyclerView rv, int id, int rows) {
        waitUntil(() -> column(rv, id).size() == rows);
        return column(rv, id);
    }

    /**
     * Runs the UI thread one task at a time until the list tells of new rows, checking between
     * tasks that its rows changed only as it told: rows built on another thread must come in
     * through a task of the UI thread that tells the list.
     */
    public static void waitToldRows(RecyclerView rv) throws InterruptedException {
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        int start = adapter.getItemCount();
        int[] told = {start};
        // Only onChanged, from notifyDataSetChanged, updates told. Ranged notifications leave it
        // unchanged, and the count check below then fails.
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = adapter.getItemCount();
            }
        };
        adapter.registerAdapterDataObserver(observer);
        long end = System.currentTimeMillis() + 15000;
        try {
            // Zero counts as nothing told yet: a list emptied before its new page arrives keeps
            // the wait going.
            while (told[0] == 0 || told[0] == start) {
                assertTrue("no new rows in 15 s", System.currentTimeMillis() < end);
                // Gives background threads time to post their rows.
                Thread.sleep(20);
                // Checked before each task, so a count that changed in a task without notifying
                // the list fails here.
                assertEquals("rows changed untold", told[0], adapter.getItemCount());
                // One task at a time, so the check above runs between tasks.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        } finally {
            // The observer must not outlive this call on an adapter other tests reuse.
            adapter.unregisterAdapterDataObserver(observer);
        }
    }

    /** The row of the list whose view id shows text. */
    public static View row(RecyclerView rv, int id, String text) {
        for (View row : rows(rv)) {
            if (row.findViewById(id) != null && text.equals(text(row, id))) {
                return row;
            }
        }
        // Fails the test instead of returning null.
        throw new AssertionError("no row " + text);
    }

    /** The row at pos, the list laid out as a window of a few rows scrolled to it (binding those rows). */
    public static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        // A 480×300 window scrolled to pos binds only the rows around it.
        // findViewHolderForAdapterPosition is null for an unbound position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 300);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The texts of the popup list that is showing. */
    public static List<String> popupItems() {
        List<String> texts = new ArrayList<>();
        // The latest popup window, even if it was since dismissed.
        for (View row : rows(list(app().getLatestPopupWindow().getContentView()))) {
            texts.add(text(row));
        }
        return texts;
    }

    /** Picks an option of the popup list that is showing. */
    public static void pick(int position) {
        rows(list(app().getLatestPopupWindow().getContentView())).get(position).performClick();
    }

    /** The first view of a tree, depth first, that passes the test, or null. */
    private static View first(View v, Predicate<View> test) {
        if (test.test(v)) {
            return v;
        }
        // The instanceof check ends the loop at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of a tree that shows text, or null. */
    public static View withText(View v, String text) {
        return first(v, w -> w instanceof TextView && text.equals(((TextView) w).getText().toString()));
    }

    /** The text of a TextView, or of the first one inside a view group. */
    public static String text(View v) {
        View tv = first(v, TextView.class::isInstance);
        // Null when the tree holds no TextView.
        return tv == null ? null : ((TextView) tv).getText().toString();
    }

    public static String text(View parent, int id) {
        // The id must name a TextView inside parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
