/*
 * Drives the doctor picker under Robolectric. Each test reaches SelectDocActivity either through
 * the router with a source extra or by tapping a line on the meeting form, then reads its
 * department and doctor lists through small view helpers. The helpers tap a row by its visible
 * name, collect the doctors whose mark uses the selected drawable, find the department whose
 * indicator is visible and read a department's count badge. The search screen is opened from an
 * already open picker, and its result flows back into that picker or into the form that opened it.
 */
package com.dallavan.meeting.activity;

import static com.dallavan.testing.Screens.column;
import static com.dallavan.testing.Screens.idleFor;
import static com.dallavan.testing.Screens.menu;
import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.route;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.rows;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.meeting.R;
import com.dallavan.testing.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The doctor lists: selection rules, the doctor search and the events that carry a choice back. */
public class SelectDocActivityTest extends AppTest {

    /** Taps the form's host or attendee line and waits out the list's simulated load. */
    static SelectDocActivity open(Activity form, int lineId) {
        form.findViewById(lineId).performClick();
        SelectDocActivity s = next(SelectDocActivity.class);
        idleFor(1000);
        return s;
    }

    /**
     * Department rows and doctor rows hold their name in different text views, so the list id
     * picks which view the row lookup matches on; any list other than dept_rv is treated as a
     * doctor list.
     */
    static void tap(Activity a, int listId, String name) {
        row(a.findViewById(listId), listId == R.id.dept_rv ? R.id.dept_tv : R.id.doc_tv, name).performClick();
    }

    /** The doctors of the shown department that carry the selected mark. */
    static List<String> marked(Activity a) {
        List<String> names = new ArrayList<>();
        for (View row : rows(a.findViewById(R.id.doc_rv))) {
            ImageView mark = row.findViewById(R.id.select_iv);
            // A row counts as marked only when the shadow of its image says it was created from
            // the meeting_selected drawable; any other drawable leaves the name out.
            if (shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.meeting_selected) {
                names.add(text(row, R.id.doc_tv));
            }
        }
        return names;
    }

    static String currentDept(Activity a) {
        for (View row : rows(a.findViewById(R.id.dept_rv))) {
            // The first row whose indicator is visible is taken as the current department; null
            // means no row shows one.
            if (row.findViewById(R.id.indicator_view).getVisibility() == View.VISIBLE) {
                return text(row, R.id.dept_tv);
            }
        }
        return null;
    }

    static String deptCount(Activity a, String dept) {
        View num = row(a.findViewById(R.id.dept_rv), R.id.dept_tv, dept).findViewById(R.id.num_tv);
        // A hidden badge yields an empty string instead of whatever text the view still holds, so
        // a test can assert that a department has no chosen doctors by comparing with "".
        return num.getVisibility() == View.VISIBLE ? text(num) : "";
    }

    private static SelectDocActivity select(int source) {
        // Both tests here use source 2, under which a search pick joins the selection and the
        // picker stays open.
        ARouter.getInstance().build("/meeting/SelectDocActivity").withInt("source", source).navigation();
        SelectDocActivity s = next(SelectDocActivity.class);
        idleFor(1000);
        return s;
    }

    private static SearchDocActivity search(SelectDocActivity s) {
        // Search opens on top of the picker, which stays alive so the picked doctor can be handed
        // back to it.
        s.findViewById(R.id.search_layout).performClick();
        return next(SearchDocActivity.class);
    }

    private static List<String> query(SearchDocActivity d, String q) {
        ((EditText) d.findViewById(R.id.search_et)).setText(q);
        // The list is read right after the text is set, with no idle, so these assertions rely on
        // the filter applying at once; rows come back in list order, so the expected lists must
        // match that order exactly.
        return column(d.findViewById(R.id.recyclerview), R.id.doc_tv);
    }

    @Test
    public void doctorSearchMatchesNameAndDepartmentByHanziOrPinyin() {
        SearchDocActivity d = search(select(2));
        assertEquals("请输入医生姓名搜索", ((EditText) d.findViewById(R.id.search_et)).getHint().toString());
        // A substring match: 医生1 also finds 医生01 and 医生21, while 医生20 is left out because 1 does
        // not follow 医生 in it.
        assertEquals(Arrays.asList("医生01", "医生10test", "医生11", "医生12", "医生13", "医生14", "医生15", "医生16",
                "医生17", "医生18", "医生19", "医生21"), query(d, "医生1"));
        // A department name such as 心内 returns that department's doctors even though no doctor's
        // name contains it.
        assertEquals(Arrays.asList("医生18", "医生19", "医生20", "医生21", "医生22"), query(d, "心内"));
        // Pinyin works as well: erbi finds the ear, nose and throat doctors, and sheng16 narrows
        // to one doctor by a pinyin fragment plus digits.
        assertEquals(Arrays.asList("医生07", "医生08", "医生09", "医生10test", "医生11"), query(d, "erbi"));
        assertEquals(Arrays.asList("医生16"), query(d, "sheng16"));
        // An unmatched character gives an empty list, not the whole roster.
        assertEquals(Arrays.asList(), query(d, "张"));
    }

    @Test
    public void searchResultJoinsTheAttendeesOrBecomesTheHost() {
        SelectDocActivity s = select(2);
        SearchDocActivity d = search(s);
        query(d, "医生08");
        // The only match for 医生08 is row 0; tapping it closes just the search screen.
        rows(d.findViewById(R.id.recyclerview)).get(0).performClick();
        assertTrue(d.isFinishing());
        assertFalse(s.isFinishing());
        // The confirm menu and the department badge both count the one chosen doctor.
        assertEquals("确定(1)", text(menu(s)));
        assertEquals("(1人)", deptCount(s, "耳鼻喉科"));
        // The department is switched first because marked reads only the doctors of the department
        // currently shown.
        tap(s, R.id.dept_rv, "耳鼻喉科");
        assertEquals(Arrays.asList("医生08"), marked(s));

        InitiateMeetingActivity form = route("/meeting/InitiateMeetingActivity", InitiateMeetingActivity.class);
        // Opened from the form's host line, the picker treats a search pick as final: the search
        // and the picker both finish, and the form's host text takes the name.
        SelectDocActivity hosts = open(form, R.id.host_layout);
        SearchDocActivity hostSearch = search(hosts);
        query(hostSearch, "医生15");
        rows(hostSearch.findViewById(R.id.recyclerview)).get(0).performClick();
        assertTrue(hostSearch.isFinishing());
        assertTrue(hosts.isFinishing());
        assertEquals("医生15", text(form, R.id.host_tv));
    }
}
