/*
 * Covers the visit detail screen: a header of patient and visit fields, a section switcher opened
 * from the title, and the section fragments for prescriptions, reports and treatment records.
 * openVisit reaches the screen as a user does, through the home list. pickSection opens the
 * title's popup menu, taps an item and checks that the popup and its dimming view close again.
 * Switching hides sections rather than replacing them, so a fragment and its loaded list survive
 * leaving and coming back. The tests also rebuild the activity through an ActivityController, and
 * follow the history action into a past visit that lacks that action.
 */
package com.dallavan.mzhz.activity;

import static com.dallavan.testing.Screens.app;
import static com.dallavan.testing.Screens.fragment;
import static com.dallavan.testing.Screens.idleFor;
import static com.dallavan.testing.Screens.list;
import static com.dallavan.testing.Screens.menu;
import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.started;
import static com.dallavan.testing.Screens.text;
import static com.dallavan.testing.Screens.waitToldRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dallavan.baselib.model.PatientVo;
import com.dallavan.mzhz.R;
import com.dallavan.mzhz.fragment.DrugRecipeFragment;
import com.dallavan.mzhz.fragment.HandleRecordFragment;
import com.dallavan.report.fragment.ReportFragment;
import com.dallavan.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.List;

public class MzhzPatientActivityTest extends AppTest {

    /** The visit detail of the named patient of today, opened from the home list. */
    public static MzhzPatientActivity openVisit(String name) {
        MzhzHomeActivity home = MzhzHomeActivityTest.openHome();
        MzhzHomeActivityTest.tapPatient(home, name);
        // tapPatient only peeks at the started intent, so next can still take it and build the
        // detail activity.
        return next(MzhzPatientActivity.class);
    }

    /** Picks a section from the title's menu, as a user does. */
    public static void pickSection(MzhzPatientActivity visit, int position) {
        // the title taps through once per 500 ms
        idleFor(600);
        visit.findViewById(R.id.title_tv).performClick();
        // The dimming view behind the popup becomes visible when the menu opens and must be gone
        // again after a pick.
        assertEquals(View.VISIBLE, visit.findViewById(R.id.bg_view).getVisibility());
        PopupWindow menu = app().getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The item list is the first child of the popup's content view; in the tests, positions 0,
        // 1 and 2 give 药品处方, 检查检验 and 处置记录.
        RecyclerView items = (RecyclerView) ((ViewGroup) menu.getContentView()).getChildAt(0);
        assertEquals(3, items.getAdapter().getItemCount());
        row(items, position).performClick();
        // Idling the main looper lets any work queued by the item tap run before the popup is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        assertEquals(View.GONE, visit.findViewById(R.id.bg_view).getVisibility());
    }

    @Test
    public void showsTheVisitWithItsPrescriptionsAndSwitchesSections() {
        MzhzPatientActivity visit = openVisit("陈秀兰");
        assertEquals("药品处方", text(visit, R.id.title_tv));
        assertEquals("陈秀兰", text(visit, R.id.name_tv));
        assertEquals("女", text(visit, R.id.sex_tv));
        assertEquals("58岁", text(visit, R.id.age_tv));
        assertEquals("城乡居民医保", text(visit, R.id.card_type_tv));
        assertEquals("MZ00231002", text(visit, R.id.mzhm_tv));
        assertEquals("心血管内科", text(visit, R.id.dept_tv));
        assertEquals("张明华", text(visit, R.id.doc_tv));
        // LocalDate prints as yyyy-MM-dd, so the expected value is today's ISO date, a space and
        // the visit's time.
        assertEquals(LocalDate.now() + " 08:25", text(visit, R.id.date_tv));
        ViewGroup tags = visit.findViewById(R.id.wrap_layout);
        assertEquals("冠状动脉粥样硬化性心脏病", text(tags.getChildAt(0)));

        // prescriptions: a group row then its drugs; herbs (草药) get their own row form
        DrugRecipeFragment drugs = fragment(visit, DrugRecipeFragment.class);
        RecyclerView drugList = list(drugs);
        // The eight rows form one flat list with group headers among the drugs: a header at row 0
        // and another at row 4.
        waitUntil(() -> drugList.getAdapter().getItemCount() == 8);
        assertEquals("西药处方", text(row(drugList, 0), R.id.group_drug_name_tv));
        View drug = row(drugList, 1);
        // Each drug row holds both layouts: ordinary drugs show common_layout and hide
        // caoyao_layout, and herb rows do the reverse.
        assertEquals(View.VISIBLE, drug.findViewById(R.id.common_layout).getVisibility());
        assertEquals(View.GONE, drug.findViewById(R.id.caoyao_layout).getVisibility());
        assertEquals("阿司匹林肠溶片", text(drug, R.id.child_drug_name_tv));
        assertEquals("100mg*2盒", text(drug, R.id.child_drug_num_tv));
        assertEquals("100mg 每日一次", text(drug, R.id.use_frequency_tv));
        assertEquals("口服", text(drug, R.id.use_method_tv));
        assertEquals(View.VISIBLE, drug.findViewById(R.id.divider_view).getVisibility());
        assertEquals("中药处方", text(row(drugList, 4), R.id.group_drug_name_tv));
        View herb = row(drugList, 7);
        assertEquals(View.VISIBLE, herb.findViewById(R.id.caoyao_layout).getVisibility());
        assertEquals(View.GONE, herb.findViewById(R.id.common_layout).getVisibility());
        assertEquals("赤芍", text(herb, R.id.caoyao_drug_name_tv));
        assertEquals("10g 每日一剂", text(herb, R.id.caoyao_use_frequency_tv));
        assertEquals("水煎服", text(herb, R.id.caoyao_use_method_tv));
        assertEquals(View.VISIBLE, herb.findViewById(R.id.last_divider).getVisibility());
        // The last herb shows last_divider and hides divider_view, while a drug with more after it
        // keeps divider_view.
        assertEquals(View.GONE, herb.findViewById(R.id.divider_view).getVisibility());

        // 处置记录: its own list; the prescriptions stay loaded, hidden
        pickSection(visit, 2);
        assertEquals("处置记录", text(visit, R.id.title_tv));
        HandleRecordFragment handles = fragment(visit, HandleRecordFragment.class);
        RecyclerView handleList = list(handles);
        waitUntil(() -> handleList.getAdapter().getItemCount() == 2);
        assertEquals("心电监护", text(row(handleList, 0), R.id.handle_name_tv));
        assertEquals("(2小时)", text(row(handleList, 0), R.id.handle_times_tv));
        // The prescriptions fragment is hidden, not removed, so its rows need no reload when it
        // returns.
        assertTrue(drugs.isHidden());
        assertFalse(handles.isHidden());

        // 检查检验, then back to 药品处方: the same prescriptions fragment shows again
        pickSection(visit, 1);
        assertEquals("检查检验", text(visit, R.id.title_tv));
        ReportFragment reports = fragment(visit, ReportFragment.class);
        assertFalse(reports.isHidden());
        assertTrue(handles.isHidden());
        pickSection(visit, 0);
        assertEquals("药品处方", text(visit, R.id.title_tv));
        // assertSame shows that the same fragment instance comes back, and its adapter still holds
        // 8 rows with no new wait.
        assertSame(drugs, fragment(visit, DrugRecipeFragment.class));
        assertFalse(drugs.isHidden());
        assertTrue(reports.isHidden());
        assertTrue(handles.isHidden());
        assertEquals(8, drugList.getAdapter().getItemCount());
    }

    @Test
    public void prescriptionsComeInOnTheUiThreadAndATurnedVisitShowsOneSection() throws InterruptedException {
        MzhzHomeActivityTest.tapPatient(MzhzHomeActivityTest.openHome(), "陈秀兰");
        // The activity is built by hand from the started intent so that the test holds a
        // controller that can recreate it later.
        ActivityController<MzhzPatientActivity> c = Robolectric.buildActivity(MzhzPatientActivity.class,
                started(MzhzPatientActivity.class)).create().start().postCreate(null).resume();
        // Index 0 is taken as the prescriptions fragment because no section has been picked yet.
        waitToldRows(list(c.get().getSupportFragmentManager().getFragments().get(0)));
        // The activity is made visible before pickSection, which expects the title's popup to
        // show.
        c.visible();
        pickSection(c.get(), 2);
        // turned: the screen is made again, with the prescriptions alone in its place
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = c.get().getSupportFragmentManager().getFragments();
        // Exactly one fragment after recreation means the earlier hidden sections were not
        // restored alongside it.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof DrugRecipeFragment);
        assertEquals("药品处方", text(c.get(), R.id.title_tv));
    }

    @Test
    public void listsPastVisitsAndOpensOneWithoutAHistoryAction() {
        MzhzPatientActivity visit = openVisit("刘德明");
        View historyAction = menu(visit);
        // The toolbar action reads 历史就诊, and tapping it opens the patient's history list.
        assertEquals("历史就诊", text(historyAction));
        historyAction.performClick();
        HistoryRecordActivity history = next(HistoryRecordActivity.class);
        assertEquals("历史就诊记录", text(history, R.id.title_tv));
        assertEquals("刘德明", text(history, R.id.name_tv));
        assertEquals("MZ00231001", text(history, R.id.mzhm_tv));

        // every finished visit of the patient, any doctor, newest first; one short page
        RecyclerView records = history.findViewById(R.id.recyclerview);
        waitUntil(() -> records.getAdapter().getItemCount() == 7);
        View row = row(records, 2);
        assertEquals("呼吸内科", text(row, R.id.dept_tv));
        assertEquals("急性支气管炎", text(row, R.id.diagnose_tv));
        assertEquals("李秀英", text(row, R.id.doc_tv));
        // Expected dates are built relative to today. Row 2 is 21 days back and row 5 is 130 days
        // back, as fits newest first.
        assertEquals(LocalDate.now().minusDays(21) + " 09:30", text(row, R.id.date_tv));
        assertEquals(LocalDate.now().minusDays(130) + " 08:50", text(row(records, 5), R.id.date_tv));

        // opening one shows that visit: its own (here no) prescriptions, and no history action
        idleFor(600);
        row(records, 1).performClick();
        MzhzPatientActivity past = next(MzhzPatientActivity.class);
        PatientVo patient = past.getIntent().getParcelableExtra("patientVo");
        assertEquals("JZ10000017", patient.emergencyNumber);
        // Here isFromHistory is true, and this detail's toolbar is checked at the end to have no
        // history item.
        assertTrue(past.getIntent().getBooleanExtra("isFromHistory", false));
        assertEquals(LocalDate.now().minusDays(3) + " 09:40", text(past, R.id.date_tv));
        RecyclerView drugList = list(fragment(past, DrugRecipeFragment.class));
        // (药品处方查询中... shows in place of the list until the reply is in)
        waitUntil(() -> "暂无数据".equals(text(past, com.dallavan.baselib.R.id.base_state_tv)));
        assertEquals(View.GONE, drugList.getVisibility());
        // Idling first lets pending menu work run before item_common is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar pastToolbar = past.findViewById(R.id.toolbar);
        assertNull(pastToolbar.getMenu().findItem(R.id.item_common));
    }
}
