/*
 * Drives the antiseptic-medicine screens of a logged-in demo doctor through their routes and
 * checks what the stub server's data makes them show. Each test logs in, opens a screen by its
 * route path, taps views, and waits on list rows. It then compares columns of row text with the
 * expected names, beds and statuses, and next() hands over each screen that a tap starts. The
 * search test edits a shared stub record and puts it back in a finally block, so later tests see
 * the data unchanged.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import static com.dallavan.testing.Screens.column;
import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.pick;
import static com.dallavan.testing.Screens.route;
import static com.dallavan.testing.Screens.search;
import static com.dallavan.testing.Screens.text;
import static com.dallavan.testing.Screens.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.stub.HospitalServer;
import com.dallavan.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The module's home, my applications (filters, paging) and the applications search. */
public class ApplicationListTest extends AppTest {

    @Test
    public void homeLeadsToApplicationsAndReviews() {
        loginAsDemoDoctor();
        AntisepticMedicineHomeActivity home = route("/antisepticmedicinalmanage/AntisepticMedicineHomeActivity",
                AntisepticMedicineHomeActivity.class);
        // Each button of the home starts its own screen, and next() is checked right after each
        // tap, so the order of taps and checks matters.
        home.findViewById(R.id.llt_apply_button).performClick();
        next(AntisepticMedicineApplyHomeActivity.class);
        home.findViewById(R.id.llt_check_button).performClick();
        next(AntisepticMedicineCheckHomeActivity.class);
    }

    @Test
    public void myApplicationsPageAndFilterByTimeAndStatus() {
        loginAsDemoDoctor();
        AntisepticMedicineApplyHomeActivity a = route("/antisepticmedicinalmanage/AntisepticMedicineApplyHomeActivity",
                AntisepticMedicineApplyHomeActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // The first page is awaited as ten rows, and the names and bed below are read from it.
        List<String> names = waitRows(rv, R.id.tv_name, 10);
        // the search entry stays hidden, as the code hides it
        assertFalse(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.item_common).isVisible());
        assertEquals(Arrays.asList("刘志强", "陈桂兰", "赵德胜"), names.subList(0, 3));
        assertEquals("12床", column(rv, R.id.tv_bed_num).get(0));
        // the second page comes when the list is scrolled to its end, and it is the last
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Twelve rows after the scroll means the second page added two rows, and the toast
        // confirms that no further page follows.
        waitRows(rv, R.id.tv_name, 12);
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.title_layout_state).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bg_view).getVisibility());
        // Status option 1 is 待审核: the title shows it, the cover closes, and only the three pending
        // applications remain.
        pick(1);
        assertEquals("待审核", text(a, R.id.title_tv_state));
        assertEquals(View.GONE, a.findViewById(R.id.bg_view).getVisibility());
        assertEquals(Arrays.asList("刘志强", "陈桂兰", "吴秀梅"), waitRows(rv, R.id.tv_name, 3));
        assertEquals(Arrays.asList("待审核", "待审核", "待审核"), column(rv, R.id.tv_status));

        a.findViewById(R.id.title_layout_time).performClick();
        // Time option 1, 今日, combines with the pending status already chosen and narrows the three
        // rows to two.
        pick(1);
        assertEquals("今日", text(a, R.id.title_tv_time));
        assertEquals(Arrays.asList("刘志强", "陈桂兰"), waitRows(rv, R.id.tv_name, 2));
        a.findViewById(R.id.title_layout_time).performClick();
        // Time option 3 is picked while the status is still pending, and three rows are expected.
        pick(3);
        waitRows(rv, R.id.tv_name, 3);
        a.findViewById(R.id.title_layout_state).performClick();
        // Status option 0 drops the status filter, so the time range alone decides the rows.
        pick(0);
        // 一周内: applied 0 to 7 days ago, whatever their status
        assertEquals(Arrays.asList("刘志强", "陈桂兰", "赵德胜", "孙丽华", "周建华", "吴秀梅", "郑国平", "王淑芬"),
                waitRows(rv, R.id.tv_name, 8));
        a.findViewById(R.id.title_layout_time).performClick();
        // Time option 2 with no status filter gives five rows; the third of them, at index 2, is
        // the approved one opened below.
        pick(2);
        waitRows(rv, R.id.tv_name, 5);
        assertEquals(Arrays.asList("待审核", "待审核", "同意", "不同意", "同意"), column(rv, R.id.tv_status));

        // a row opens its detail for the applicant: no review buttons
        rv.getChildAt(2).performClick();
        AMMApplyAndCheckDetailActivity detail = next(AMMApplyAndCheckDetailActivity.class);
        // The detail loads its record after it opens, so the status is awaited before anything
        // else is read.
        waitUntil(() -> text(detail, R.id.tv_status).equals("同意"));
        assertEquals("抗菌药申请详情", String.valueOf(detail.getSupportActionBar().getTitle()));
        assertEquals(View.GONE, detail.findViewById(R.id.llt_apply_result).getVisibility());
    }

    @Test
    public void searchMyApplicationsByItsRoute() {
        loginAsDemoDoctor();
        AntisepticMedicineApplySearchActivity s = route("/antisepticmedicinalmanage/AntisepticMedicineApplySearchActivity",
                AntisepticMedicineApplySearchActivity.class);
        EditText edit = s.findViewById(R.id.search_edt);
        // An empty query is not run; the screen shows its hint string as a toast instead.
        search(edit, "");
        assertEquals(s.getString(R.string.antisepticmedicine_apply_search_heit), ShadowToast.getTextOfLatestToast());
        // a row that comes without the patient's sex shows too, here and in my applications
        JSONObject row = (JSONObject) HospitalServer.data("antibacterial").getJSONArray("records").get(1);
        // The removed value is kept so the finally block can restore the record even when an
        // assertion fails.
        Object sex = row.remove("sex");
        try {
            search(edit, "心内膜炎");
            RecyclerView rv = s.findViewById(R.id.recyclerview);
            // Only 陈桂兰's application matches the diagnosis, and its bed column reads 07.
            assertEquals(Arrays.asList("陈桂兰"), waitRows(rv, R.id.tv_name, 1));
            assertEquals("07", column(rv, R.id.tv_bed_num).get(0));
            assertTrue(column(rv, R.id.tv_apply_date).get(0).startsWith("申请日期："));
            rv.getChildAt(0).performClick();
            next(AMMApplyAndCheckDetailActivity.class);
            AntisepticMedicineApplyHomeActivity a = route("/antisepticmedicinalmanage/AntisepticMedicineApplyHomeActivity",
                    AntisepticMedicineApplyHomeActivity.class);
            // Index 1 of my applications is the same record, so that list also shows a row whose
            // sex is missing.
            assertEquals("陈桂兰", waitRows(a.findViewById(R.id.recyclerview), R.id.tv_name, 10).get(1));
        } finally {
            row.put("sex", sex);
        }
    }
}
