/*
 * Exercises the outpatient home screen: a seven-day date strip above the logged-in doctor's
 * patients for the chosen day, with a count line, paging, status colours and taps that open a
 * visit. openHome logs in as the demo doctor, routes to the screen and waits until the list
 * adapter has rows. tapPatient scans the loaded rows by name and reports which activity, if any,
 * the tap started. The patient adapter carries a trailing load-more footer row, so its count is
 * one above the patients shown. Colours are compared as ints resolved from the application's
 * resources.
 */
package com.dallavan.mzhz.activity;

import static com.dallavan.testing.Screens.app;
import static com.dallavan.testing.Screens.idleFor;
import static com.dallavan.testing.Screens.menu;
import static com.dallavan.testing.Screens.route;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.started;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.baselib.model.PatientVo;
import com.dallavan.mzhz.R;
import com.dallavan.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class MzhzHomeActivityTest extends AppTest {

    /** The home tile's route, logged in as the demo doctor (张明华, 01001), today's list loaded. */
    static MzhzHomeActivity openHome() {
        loginAsDemoDoctor();
        MzhzHomeActivity home = route("/mzhz/MzhzHomeActivity", MzhzHomeActivity.class);
        RecyclerView patients = home.findViewById(R.id.recyclerview);
        // The list loads asynchronously, so openHome suits only a day that has patients, as today
        // does here.
        waitUntil(() -> patients.getAdapter().getItemCount() > 0);
        return home;
    }

    /** Taps the row of the named patient and returns the intent it started, or null. */
    static Intent tapPatient(MzhzHomeActivity home, String name) {
        RecyclerView patients = home.findViewById(R.id.recyclerview);
        // The bound stops one short of the item count, so the footer, which has no name_tv, is
        // never read as a patient; only rows already loaded are searched.
        for (int i = 0; i < patients.getAdapter().getItemCount() - 1; i++) {
            View row = row(patients, i);
            if (name.equals(text(row, R.id.name_tv))) {
                // a row view taps through once per 500 ms
                idleFor(600);
                row.performClick();
                // Peeking returns null when the tap started nothing and leaves the intent queued,
                // so a caller such as openVisit can still take the started activity afterwards.
                return app().peekNextStartedActivity();
            }
        }
        // An absent name fails the test with that name as its message; returning null would read
        // as "nothing opened".
        throw new AssertionError(name);
    }

    @Test
    public void listsTheDoctorsPatientsOfTheLastWorkDayPagedToTheEnd() {
        MzhzHomeActivity home = openHome();
        RecyclerView dates = home.findViewById(R.id.date_rv);
        RecyclerView patients = home.findViewById(R.id.recyclerview);

        // seven days up to today, today selected
        assertEquals(7, dates.getAdapter().getItemCount());
        View today = row(dates, 6);
        // An ISO date yyyy-MM-dd loses its year from index 5 on, and its dash becomes a dot,
        // giving the strip's MM.dd form.
        assertEquals(LocalDate.now().toString().substring(5).replace('-', '.'), text(today, R.id.date_tv));
        // The selected day is told by its ColorDrawable background: light blue when selected,
        // white otherwise.
        assertEquals(color(R.color.light_blue), ((ColorDrawable) today.findViewById(R.id.root_layout).getBackground()).getColor());
        assertEquals(color(R.color.white), ((ColorDrawable) row(dates, 5).findViewById(R.id.root_layout).getBackground()).getColor());

        // 12 patients today: page 1 holds 10 (plus the load-more footer), the count line says 12
        assertEquals("共  12  人", text(home, R.id.patient_num_tv));
        // Ten patient rows plus the footer make 11, while the count line already reports the full
        // 12.
        assertEquals(11, patients.getAdapter().getItemCount());
        View first = row(patients, 0);
        assertEquals("刘德明", text(first, R.id.name_tv));
        assertEquals("62岁  男", text(first, R.id.age_sex_tv));
        assertEquals("城镇职工医保", text(first, R.id.type_tv));
        assertEquals("MZ00231001", text(first, R.id.mz_number_tv));
        assertEquals("JZ10000001", text(first, R.id.jz_number_tv));

        // status pill: 已诊 grey, 诊中 main colour, 未诊 red
        assertStatus(row(patients, 0), "已诊", R.color.text_secondary);
        assertStatus(row(patients, 5), "诊中", R.color.main);
        assertStatus(row(patients, 7), "未诊", R.color.red);

        // scrolling to the footer loads page 2 (2 rows): the end is reached and told
        row(patients, 10);
        // Twelve patients plus the footer make 13 once page 2's two rows arrive.
        waitUntil(() -> patients.getAdapter().getItemCount() == 13);
        assertTrue(ShadowToast.showedToast("已加载全部"));
        assertEquals("朱玉珍", text(row(patients, 11), R.id.name_tv));
        // The footer stays last, at row 12, but now shows the end-of-data text, and the total does
        // not change.
        assertEquals("没有更多数据了", text(row(patients, 12), com.dallavan.baselib.R.id.load_more_tv));
        assertEquals("共  12  人", text(home, R.id.patient_num_tv));
    }

    @Test
    public void anotherDayReloadsItsOwnPatientsAndAnEmptyDayShowsNone() {
        MzhzHomeActivity home = openHome();
        RecyclerView dates = home.findViewById(R.id.date_rv);
        RecyclerView patients = home.findViewById(R.id.recyclerview);

        // two days ago the doctor saw no one
        row(dates, 4).findViewById(R.id.item_layout).performClick();
        waitUntil(() -> "共  0  人".equals(text(home, R.id.patient_num_tv)));
        assertEquals(color(R.color.light_blue), ((ColorDrawable) row(dates, 4).findViewById(R.id.root_layout).getBackground()).getColor());
        assertEquals(color(R.color.white), ((ColorDrawable) row(dates, 6).findViewById(R.id.root_layout).getBackground()).getColor());
        // With no patients the list container is gone, and the base library's empty-state text
        // takes its place, inviting a tap to reload.
        assertEquals(View.GONE, home.findViewById(R.id.swipeRefreshLayout).getVisibility());
        assertEquals("暂无数据，点击刷新", text(home, com.dallavan.baselib.R.id.base_state_tv));

        // yesterday: 3 patients, one short page
        row(dates, 5).findViewById(R.id.item_layout).performClick();
        waitUntil(() -> "共  3  人".equals(text(home, R.id.patient_num_tv)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.swipeRefreshLayout).getVisibility());
        // Three patients fit on one page, so the adapter holds them plus the footer: 4.
        assertEquals(4, patients.getAdapter().getItemCount());
        assertEquals("徐海涛", text(row(patients, 0), R.id.name_tv));

        // the search icon takes the chosen day along
        menu(home).performClick();
        Intent search = started(SearchPatientActivity.class);
        // The selectDate extra is the ISO date of the day picked, yesterday here, not today.
        assertEquals(LocalDate.now().minusDays(1).toString(), search.getStringExtra("selectDate"));
    }

    @Test
    public void onlyAFinishedVisitOpensItsDetail() {
        MzhzHomeActivity home = openHome();
        // 冯晓燕 has not been seen yet (未诊), 吴桂芳 is being seen (诊中): nothing opens
        assertNull(tapPatient(home, "冯晓燕"));
        assertNull(tapPatient(home, "吴桂芳"));
        // A finished (已诊) visit starts MzhzPatientActivity, with the patient as a Parcelable and
        // isFromHistory false, since it was opened from the day list.
        Intent detail = tapPatient(home, "赵志强");
        assertEquals(MzhzPatientActivity.class.getName(), detail.getComponent().getClassName());
        PatientVo patient = detail.getParcelableExtra("patientVo");
        assertEquals("JZ10000003", patient.emergencyNumber);
        assertFalse(detail.getBooleanExtra("isFromHistory", false));
    }

    private static void assertStatus(View row, String status, int colorRes) {
        TextView pill = row.findViewById(R.id.status_tv);
        assertEquals(status, pill.getText().toString());
        // The pill is checked by both its label and its text colour.
        assertEquals(color(colorRes), pill.getCurrentTextColor());
    }

    private static int color(int res) {
        // Resolving against the application context gives the same int the views were given, so
        // ColorDrawable and text colours compare directly.
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), res);
    }
}
