/*
 * Opens the patient query screen for the demo doctor's first patient and checks each of its three
 * sections. openQuery logs in, routes to the screen with a source and the patient, and builds the
 * screen from the intent that was started. The advice test covers the long-term filter popup and
 * paging of the temporary list. The report test reads the inspections and checks. The cost test
 * reads the group totals and balance, pages a group's items in a popup, and switches section from
 * the title. A further test recreates the screen and checks that its saved state leaves only one
 * fragment.
 */
package com.dallavan.zyhz.activity;

import static com.dallavan.testing.Screens.app;
import static com.dallavan.testing.Screens.column;
import static com.dallavan.testing.Screens.fragment;
import static com.dallavan.testing.Screens.layout;
import static com.dallavan.testing.Screens.list;
import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.pick;
import static com.dallavan.testing.Screens.popupItems;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.started;
import static com.dallavan.testing.Screens.text;
import static com.dallavan.testing.Screens.waitRows;
import static com.dallavan.testing.Screens.waitToldRows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.report.fragment.CheckFragment;
import com.dallavan.report.fragment.InspectFragment;
import com.dallavan.report.fragment.ReportFragment;
import com.dallavan.testing.AppTest;
import com.dallavan.zyhz.R;
import com.dallavan.zyhz.fragment.CostFragment;
import com.dallavan.zyhz.fragment.DocAdviceFragment;
import com.dallavan.zyhz.fragment.LongTimeAdviceFragment;
import com.dallavan.zyhz.fragment.TempAdviceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;

public class PatientQueryActivityTest extends AppTest {

    /** The demo doctor's first patient as the lists hand it on (seed data of hospital/inpatient.json). */
    private static PatientVo demoPatient() {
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

    /**
     * The source picks the section shown first, one of the TYPE_ constants; next() builds the
     * screen from the intent that the ARouter navigation started.
     */
    static PatientQueryActivity openQuery(int source) {
        loginAsDemoDoctor();
        ARouter.getInstance().build("/zyhz/PatientQueryActivity")
                .withInt("source", source).withParcelable("patientVo", demoPatient()).navigation();
        return next(PatientQueryActivity.class);
    }

    @Test
    public void adviceShowsLongTermInUseOrAllAndTemporary() throws InterruptedException {
        PatientQueryActivity query = openQuery(PatientQueryActivity.TYPE_DOC_ADVICE);
        assertEquals("医嘱查询", text(query, R.id.title_tv));
        assertEquals(View.GONE, query.findViewById(R.id.total_cost_layout).getVisibility());
        // fragment() waits until the pager has laid out and added the long-term fragment,
        // searching child managers too.
        RecyclerView longTerm = list(fragment(query, LongTimeAdviceFragment.class));
        // 12 long-term advices, 4 of them stopped: the ones in use fit one page
        waitRows(longTerm, R.id.time_tv, 8);
        // The stopped advices, such as oxygen here, must be absent from the in-use column.
        List<String> inUse = column(longTerm, R.id.advice_name_tv);
        assertTrue(inUse.contains("阿司匹林肠溶片"));
        assertFalse(inUse.contains("吸氧"));
        assertEquals("100mg", text(row(longTerm, R.id.advice_name_tv, "阿司匹林肠溶片").findViewById(R.id.number_tv)));
        assertEquals("口服 每日一次", text(row(longTerm, R.id.advice_name_tv, "阿司匹林肠溶片").findViewById(R.id.use_method_tv)));

        View tabs = fragment(query, DocAdviceFragment.class).getView();
        // The left tab opens a popup with the two long-term filters, all first and in-use second.
        tabs.findViewById(R.id.left_layout).performClick();
        assertEquals(asList("长期医嘱(全部)", "长期医嘱(在用)"), popupItems());
        pick(0);
        // Waits until the adapter reports the new rows, and fails if rows change without being
        // reported.
        waitToldRows(longTerm);
        assertEquals("长期医嘱(全部)", text(tabs.findViewById(R.id.left_tv)));
        // all of them: a page of 10 and one of 2; the infusion advice has two contents
        waitRows(longTerm, R.id.time_tv, 12);
        // 12 timed rows plus one extra content line of the infusion advice gives 13 names.
        assertEquals(13, column(longTerm, R.id.advice_name_tv).size());
        assertTrue(column(longTerm, R.id.advice_name_tv).contains("吸氧"));

        // The right tab switches to the temporary advices.
        tabs.findViewById(R.id.right_tv).performClick();
        RecyclerView temp = list(fragment(query, TempAdviceFragment.class));
        // its second page, asked for as the list's end shows
        layout(temp, 30000);
        waitToldRows(temp);
        // 11 timed rows: the first page and at least part of the page requested when the list's
        // end showed.
        waitRows(temp, R.id.time_tv, 11);
        assertEquals("血脂全套", column(temp, R.id.advice_name_tv).get(1));
    }

    @Test
    public void aQueryMadeAgainFromItsSavedStateShowsOneSection() {
        loginAsDemoDoctor();
        ARouter.getInstance().build("/zyhz/PatientQueryActivity")
                .withInt("source", PatientQueryActivity.TYPE_REPORT).withParcelable("patientVo", demoPatient()).navigation();
        // The controller is kept so the same screen can be recreated.
        ActivityController<PatientQueryActivity> c = Robolectric.buildActivity(PatientQueryActivity.class, started(PatientQueryActivity.class)).setup();
        // turned: the screen is made again, with the reports alone in its place
        c.recreate();
        // Runs the pending fragment transactions of the recreation before the manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = c.get().getSupportFragmentManager().getFragments();
        // Exactly one fragment, so the recreated screen did not add a second section next to the
        // restored one.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof ReportFragment);
    }

    @Test
    public void reportsListTheInpatientsInspectionsAndChecks() {
        PatientQueryActivity query = openQuery(PatientQueryActivity.TYPE_REPORT);
        assertEquals("报告查询", text(query, R.id.title_tv));
        RecyclerView inspections = list(fragment(query, InspectFragment.class));
        assertEquals(asList("凝血四项", "肝功能+肾功能+电解质", "心肌损伤标志物", "血常规"),
                waitRows(inspections, com.dallavan.report.R.id.name_tv, 4));
        RecyclerView checks = list(fragment(query, CheckFragment.class));
        assertEquals(asList("胸部正侧位片", "心脏彩色多普勒超声"), waitRows(checks, com.dallavan.report.R.id.name_tv, 2));
    }

    @Test
    public void costShowsTheSummaryGroupsAndAGroupsItemsPageByPage() {
        PatientQueryActivity query = openQuery(PatientQueryActivity.TYPE_COST);
        assertEquals("费用查询", text(query, R.id.title_tv));
        CostFragment cost = fragment(query, CostFragment.class);
        RecyclerView groups = list(cost);
        assertEquals(asList("床位费", "护理费", "西药费", "检查费", "化验费", "治疗费"), waitRows(groups, R.id.item_name_tv, 6));
        // 25 days at 45.00 a day gives 1125.00, matching the per-day price checked below.
        assertEquals("¥1125.00", text(row(groups, R.id.item_name_tv, "床位费").findViewById(R.id.total_cost_tv)));
        assertEquals("¥3000.00", text(cost.getView().findViewById(R.id.prepay_tv)));
        // Balance is the prepaid amount minus the charges: 3000.00 − 4237.80 = −1237.80.
        assertEquals("¥-1237.80", text(cost.getView().findViewById(R.id.balance_tv)));
        assertEquals(View.VISIBLE, query.findViewById(R.id.total_cost_layout).getVisibility());
        assertEquals("¥4237.80", text(query, R.id.total_cost_tv));

        // 25 days in hospital: 25 daily bed fees on pages of 10, 10 and 5
        row(groups, R.id.item_name_tv, "床位费").performClick();
        // The popup opens after the group's first page loads, so it is waited for.
        waitUntil(() -> app().getLatestPopupWindow() != null && app().getLatestPopupWindow().isShowing());
        PopupWindow popup = app().getLatestPopupWindow();
        assertEquals("床位费", text(popup.getContentView().findViewById(R.id.charge_name_tv)));
        RecyclerView items = popup.getContentView().findViewById(R.id.recyclerview);
        // the footer is bound again while its page is still on the way: no page may be skipped
        layout(items, 30000);
        // After the first page of 10 (positions 0–9) the footer sits at position 10; rebinding it
        // re-triggers the load of a page that is already in flight.
        items.getAdapter().notifyItemChanged(10);
        layout(items, 30000);
        List<String> days = waitRows(items, R.id.cost_date_tv, 25);
        // 25 distinct dates prove that no page came twice, and the count proves that none was
        // skipped.
        assertEquals(25, new HashSet<>(days).size());
        // Newest first: today at the top, 24 days back at the end.
        assertEquals(LocalDate.now().toString(), days.get(0));
        assertEquals(LocalDate.now().minusDays(24).toString(), days.get(24));
        assertEquals("45.00×1日", text(row(items, R.id.cost_date_tv, days.get(0)).findViewById(R.id.drug_price_num_tv)));
        // The list reports the end of the data with a toast once the last, shorter page (5 items)
        // arrives.
        waitUntil(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
        popup.getContentView().findViewById(R.id.close_iv).performClick();
        assertFalse(popup.isShowing());
        // Closing the popup also hides bg_view.
        assertEquals(View.GONE, query.findViewById(R.id.bg_view).getVisibility());

        // the title switches to another section
        query.findViewById(R.id.title_tv).performClick();
        assertEquals(asList("医嘱查询", "报告查询", "费用查询"), popupItems());
        pick(0);
        assertEquals("医嘱查询", text(query, R.id.title_tv));
        // The total cost bar belongs to the cost section only.
        assertEquals(View.GONE, query.findViewById(R.id.total_cost_layout).getVisibility());
        assertTrue(fragment(query, DocAdviceFragment.class).isVisible());
        // The cost fragment stays attached but is no longer visible once the advice section shows.
        assertFalse(cost.isVisible());
    }
}
