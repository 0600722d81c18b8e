package com.dallavan.zyhz.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.baselib.model.PatientVo;
import com.dallavan.testing.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Screen helpers of the inpatient tests: started screens, fragments, list rows and popups. */
abstract class ZyhzScreens extends AppTest {

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The screen the last action started, created and shown. */
    static <T extends Activity> T next(Class<T> cls) {
        waitUntil(() -> app().peekNextStartedActivity() != null);
        Intent intent = app().getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The added fragment of type cls, searched through the child fragments too. */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        T f = find(a.getSupportFragmentManager(), cls);
        if (f == null) {
            throw new AssertionError("no fragment " + cls.getSimpleName());
        }
        return f;
    }

    /** Waits until the screen has added a fragment of type cls (the pagers add theirs once laid out). */
    static <T extends Fragment> T waitFragment(FragmentActivity a, Class<T> cls) {
        waitUntil(() -> {
            layout(a.getWindow().getDecorView(), 1920);
            return find(a.getSupportFragmentManager(), cls) != null;
        });
        return fragment(a, cls);
    }

    /** The list of a fragment. */
    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(com.dallavan.zyhz.R.id.recyclerview);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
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

    /** Lays a view out on a phone-sized area so that its rows are bound. */
    static void layout(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    /** The texts of the view id in the list's rows, in order (rows without it are skipped). */
    static List<String> column(RecyclerView rv, int id) {
        layout(rv, 30000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(id);
            if (tv != null) {
                texts.add(tv.getText().toString());
            }
        }
        return texts;
    }

    /** Waits for the list to show the given number of rows with view id and returns that column. */
    static List<String> waitRows(RecyclerView rv, int id, int rows) {
        waitUntil(() -> column(rv, id).size() == rows);
        return column(rv, id);
    }

    /** The row of the list whose view id shows text. */
    static View row(RecyclerView rv, int id, String text) {
        layout(rv, 30000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(id);
            if (tv != null && text.equals(tv.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The first list in a view tree. */
    static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView rv = list(((ViewGroup) v).getChildAt(i));
            if (rv != null) {
                return rv;
            }
        }
        return null;
    }

    /** The texts of the popup list that is showing. */
    static List<String> popupItems() {
        RecyclerView rv = list(app().getLatestPopupWindow().getContentView());
        layout(rv, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(text(rv.getChildAt(i)));
        }
        return texts;
    }

    /** Picks an option of the popup list that is showing. */
    static void pick(int position) {
        PopupWindow popup = app().getLatestPopupWindow();
        RecyclerView rv = list(popup.getContentView());
        layout(rv, 2000);
        rv.getChildAt(position).performClick();
    }

    /** The text of a TextView, or of the first one inside a view group. */
    static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = text(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The demo doctor's first patient as the lists hand it on (seed data of hospital/inpatient.json). */
    static PatientVo demoPatient() {
        PatientVo p = new PatientVo();
        p.patientName = "刘德明";
        p.patientSex = "1";
        p.patientAge = "62";
        p.patientNature = "城镇职工医保";
        p.departmentName = "心血管内科病区";
        p.hospitalNumber = "ZY20001001";
        p.bedNumber = "1";
        p.inDate = "2024-01-01";
        p.diseaseName = "冠状动脉粥样硬化性心脏病";
        return p;
    }
}
