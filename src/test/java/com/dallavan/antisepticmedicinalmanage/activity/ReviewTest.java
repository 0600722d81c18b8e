/*
 * Checks the reviewer's side of antiseptic-medicine applications against the stub server: the
 * pending list, the detail with its review buttons, approving with edited amounts, rejecting with
 * a reason, the history's filters and the review search. Taps go through real views, and next()
 * takes each screen they start. record() then reads the server's shared records back by id to see
 * what a commit saved. A wait on list columns comes before each new filter, because a reply
 * arriving late would replace the rows of the newer one.
 */
package com.dallavan.antisepticmedicinalmanage.activity;

import static com.dallavan.testing.Screens.column;
import static com.dallavan.testing.Screens.idleFor;
import static com.dallavan.testing.Screens.layout;
import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.pick;
import static com.dallavan.testing.Screens.route;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.search;
import static com.dallavan.testing.Screens.text;
import static com.dallavan.testing.Screens.waitRows;
import static com.dallavan.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.antisepticmedicinalmanage.R;
import com.dallavan.antisepticmedicinalmanage.model.AntisepticMedicineApplyAndCheckVo;
import com.dallavan.stub.HospitalServer;
import com.dallavan.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pending reviews, the detail, approving with amounts, rejecting with a reason, the history. */
public class ReviewTest extends AppTest {

    /**
     * Scans the stub's shared record list in order and returns the object held there, so reads see
     * what the app's commit wrote; an unknown id fails the test with the id as its message.
     */
    private static JSONObject record(String id) {
        for (Object o : HospitalServer.data("antibacterial").getJSONArray("records")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(id);
    }

    /** Opens the pending list's row of the given diagnosis as the reviewer. */
    private static AMMApplyAndCheckDetailActivity openPending(String diagnosis) {
        // Waits until the diagnosis is among the rows before picking its row, because the list
        // fills from a reply after the screen opens.
        AntisepticMedicineCheckHomeActivity home = route("/antisepticmedicinalmanage/AntisepticMedicineCheckHomeActivity",
                AntisepticMedicineCheckHomeActivity.class);
        RecyclerView rv = home.findViewById(R.id.recyclerview);
        waitUntil(() -> column(rv, R.id.tv_disease).contains(diagnosis));
        row(rv, R.id.tv_disease, diagnosis).performClick();
        AMMApplyAndCheckDetailActivity detail = next(AMMApplyAndCheckDetailActivity.class);
        // The pending status proves the record is in the detail before the caller taps a review
        // button.
        waitUntil(() -> text(detail, R.id.tv_status).equals("待审核"));
        return detail;
    }

    @Test
    public void pendingReviewsListTheirApplicationsForReview() {
        loginAsDemoDoctor();
        AntisepticMedicineCheckHomeActivity home = route("/antisepticmedicinalmanage/AntisepticMedicineCheckHomeActivity",
                AntisepticMedicineCheckHomeActivity.class);
        RecyclerView rv = home.findViewById(R.id.recyclerview);
        waitUntil(() -> column(rv, R.id.tv_disease).contains("胆总管结石术后 腹腔感染"));
        // At most three pending rows plus the all-loaded toast show that the whole queue fits one
        // page.
        assertTrue(column(rv, R.id.tv_disease).size() <= 3);
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
        // Every row in the queue is expected to be pending.
        for (String status : column(rv, R.id.tv_status)) {
            assertEquals("待审核", status);
        }
        View row = row(rv, R.id.tv_disease, "胆总管结石术后 腹腔感染");
        assertEquals("王建国", text(row, R.id.tv_apply_doctor_name));
        row.performClick();
        AMMApplyAndCheckDetailActivity detail = next(AMMApplyAndCheckDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_status).equals("待审核"));
        // For the reviewer, a pending detail shows the result area with its approve and reject
        // buttons, unlike the applicant's view of a detail.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llt_apply_result).getVisibility());
        assertEquals("邓淑珍", text(detail, R.id.tv_patient_name));
        assertEquals("女", text(detail, R.id.tv_patient_sex));
        assertEquals("31床", text(detail, R.id.tv_bed_num));
        assertEquals("共2种药", text(detail, R.id.tv_total_medicine_num));
        // The history entry is a toolbar item of the home screen, found by its text; the home is
        // still alive under the detail.
        withText(home.findViewById(R.id.toolbar), "历史记录").performClick();
        next(AntisepticMedicineCheckHistoryActivity.class);
    }

    @Test
    public void approvingSendsTheApprovedAmounts() {
        loginAsDemoDoctor();
        AMMApplyAndCheckDetailActivity detail = openPending("重症社区获得性肺炎");
        assertEquals("共3种药", text(detail, R.id.tv_total_medicine_num));
        detail.findViewById(R.id.tv_yes_check).performClick();
        AMMCheckAntisepticMedicineActivity check = next(AMMCheckAntisepticMedicineActivity.class);
        RecyclerView rv = check.findViewById(R.id.recyclerview);
        // The amounts start as the stored ones, one per medicine: 21, 7 and 20.
        assertEquals(Arrays.asList("21", "7", "20"), column(rv, R.id.tv_amm_check_use_total));
        // one row on the screen at a time and no cache, so scrolling hands each row view to
        // another medicine, as a long list does
        rv.setItemViewCacheSize(0);
        // The first row's height becomes the list's whole height, so layout() leaves room for one
        // row only.
        int rowHeight = rv.getChildAt(0).getHeight();
        layout(rv, rowHeight);
        // Tapping minus on the first medicine turns 21 into 20.0, the value expected further down.
        rv.getChildAt(0).findViewById(R.id.tv_minus_button).performClick();
        // Four one-row scrolls reach the third medicine from the first and recycle views on the
        // way.
        for (int i = 0; i < 4; i++) {
            rv.scrollBy(0, rowHeight);
            layout(rv, rowHeight);
        }
        EditText last = rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.tv_amm_check_use_total);
        // The third medicine's amount is typed as 14 while its row is the one shown.
        last.setText("14");
        for (int i = 0; i < 4; i++) {
            rv.scrollBy(0, -rowHeight);
            layout(rv, rowHeight);
        }
        // After scrolling back, each medicine still holds its own amount even though its view went
        // to others: 20.0, 7 and 14.
        assertEquals(Arrays.asList("20.0", "7", "14"), column(rv, R.id.tv_amm_check_use_total));
        check.findViewById(R.id.tv_amm_commit).performClick();
        AMMCommitSuccessActivity success = next(AMMCommitSuccessActivity.class);
        // Committing closes both the amount screen and the detail under the success screen.
        assertTrue(check.isFinishing());
        assertTrue(detail.isFinishing());

        // The stub stored the approval: status 1, the logged-in reviewer's name, and each
        // medicine's amount as the text shown on screen.
        JSONObject saved = record("KJ2415");
        assertEquals("1", saved.getString("status"));
        assertEquals("张明华", saved.getString("checkDoctor"));
        JSONArray meds = saved.getJSONArray("medicineList");
        List<String> amounts = new ArrayList<>();
        for (int i = 0; i < meds.size(); i++) {
            amounts.add(meds.getJSONObject(i).getString("totalCheck"));
        }
        assertEquals(Arrays.asList("20.0", "7", "14"), amounts);

        // the success screen leads to the history, where the application now reads approved
        success.findViewById(R.id.tv_back).performClick();
        // Its back button closes the success screen and starts the history.
        assertTrue(success.isFinishing());
        AntisepticMedicineCheckHistoryActivity history = next(AntisepticMedicineCheckHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerview);
        waitUntil(() -> column(list, R.id.tv_disease).contains("重症社区获得性肺炎"));
        row(list, R.id.tv_disease, "重症社区获得性肺炎").performClick();
        AMMApplyAndCheckDetailActivity approved = next(AMMApplyAndCheckDetailActivity.class);
        waitUntil(() -> text(approved, R.id.tv_status).equals("同意"));
        assertEquals(View.GONE, approved.findViewById(R.id.llt_apply_result).getVisibility());
        assertEquals(View.VISIBLE, approved.findViewById(R.id.iv_amm_check_state).getVisibility());
        assertEquals("张明华", text(approved, R.id.tv_check_doctor_name));
        ListView medicines = approved.findViewById(R.id.lv_medicine_list);
        // A tall layout makes the ListView build all three medicine rows, so the third can be
        // read.
        layout(medicines, 3000);
        TextView checkUse = medicines.getChildAt(2).findViewById(R.id.tv_amm_check_use);
        assertEquals("14", checkUse.getText().toString());
        // Once a review exists, the row holding the approved amount is shown.
        assertEquals(View.VISIBLE, ((View) checkUse.getParent()).getVisibility());
    }

    @Test
    public void rejectingNeedsAndKeepsTheReason() {
        loginAsDemoDoctor();
        AMMApplyAndCheckDetailActivity detail = openPending("慢阻肺急性加重 呼吸衰竭");
        detail.findViewById(R.id.tv_no_check).performClick();
        AMMCommitForOpinionActivity opinion = next(AMMCommitForOpinionActivity.class);
        // Committing with an empty reason only shows a toast, and the opinion screen stays open.
        opinion.findViewById(R.id.tv_amm_commit).performClick();
        waitUntil(() -> "请填写不同意的理由".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(opinion.isFinishing());
        String reason = "无药敏结果支持，建议完善病原学检查";
        ((EditText) opinion.findViewById(R.id.et_opinion)).setText(reason);
        // Lets a second of scheduler time pass before the second tap.
        idleFor(1000);
        opinion.findViewById(R.id.tv_amm_commit).performClick();
        AMMCommitSuccessActivity success = next(AMMCommitSuccessActivity.class);
        assertTrue(detail.isFinishing());
        // Status 2 marks the rejection in the stored record.
        assertEquals("2", record("KJ2413").getString("status"));

        // Going back from the success screen also leads to the history.
        success.onBackPressed();
        AntisepticMedicineCheckHistoryActivity history = next(AntisepticMedicineCheckHistoryActivity.class);
        RecyclerView rv = history.findViewById(R.id.recyclerview);
        // the unfiltered first page is in before the filter asks again (a late reply would replace its rows)
        waitUntil(() -> column(rv, R.id.tv_status).contains("同意"));
        history.findViewById(R.id.title_layout_state).performClick();
        // Status option 2 is 不同意. The wait needs the rejected row present and no approved row
        // left, so the filtered reply has landed. List contains compares whole strings, so 不同意
        // rows do not count as 同意.
        pick(2);
        waitUntil(() -> column(rv, R.id.tv_disease).contains("慢阻肺急性加重 呼吸衰竭")
                && !column(rv, R.id.tv_status).contains("同意"));
        row(rv, R.id.tv_disease, "慢阻肺急性加重 呼吸衰竭").performClick();
        AMMApplyAndCheckDetailActivity rejected = next(AMMApplyAndCheckDetailActivity.class);
        waitUntil(() -> text(rejected, R.id.tv_status).equals("不同意"));
        assertEquals(reason, text(rejected, R.id.tv_check_reason));
    }

    @Test
    public void historyFiltersByTimeAndStatus() {
        loginAsDemoDoctor();
        AntisepticMedicineCheckHistoryActivity h = route("/antisepticmedicinalmanage/AntisepticMedicineCheckHistoryActivity",
                AntisepticMedicineCheckHistoryActivity.class);
        RecyclerView rv = h.findViewById(R.id.recyclerview);
        // These four diagnoses come on the unfiltered first page, and none of its rows is pending.
        waitUntil(() -> column(rv, R.id.tv_disease).containsAll(Arrays.asList("支气管扩张伴感染", "阑尾切除术后", "肺脓肿", "肝脓肿")));
        assertFalse(column(rv, R.id.tv_status).contains("待审核"));
        // As in my applications, the search menu item stays hidden.
        assertFalse(((Toolbar) h.findViewById(R.id.toolbar)).getMenu().findItem(R.id.item_common).isVisible());
        h.findViewById(R.id.title_layout_state).performClick();
        // Status option 1 is 同意: the rejected rows go while the two approved diagnoses remain.
        pick(1);
        waitUntil(() -> !column(rv, R.id.tv_status).contains("不同意"));
        assertTrue(column(rv, R.id.tv_disease).containsAll(Arrays.asList("支气管扩张伴感染", "肺脓肿")));
        h.findViewById(R.id.title_layout_state).performClick();
        pick(2);
        // the status reply is in before the time filter asks again (a late reply would replace its rows)
        waitUntil(() -> column(rv, R.id.tv_disease).contains("肝脓肿") && !column(rv, R.id.tv_status).contains("同意"));
        h.findViewById(R.id.title_layout_time).performClick();
        pick(3);
        // 一周内 and 不同意: rejected 4 days ago stays, 12 days ago goes
        waitUntil(() -> column(rv, R.id.tv_disease).contains("阑尾切除术后") && !column(rv, R.id.tv_disease).contains("肝脓肿"));
        h.findViewById(R.id.title_layout_time).performClick();
        pick(2);
        // Time option 2 is narrower than 一周内, since the application rejected four days ago leaves;
        // every row left is still rejected.
        waitUntil(() -> !column(rv, R.id.tv_disease).contains("阑尾切除术后"));
        for (String status : column(rv, R.id.tv_status)) {
            assertEquals("不同意", status);
        }
    }

    @Test
    public void searchReviewsByItsRouteAndUnknownDetail() {
        loginAsDemoDoctor();
        AntisepticMedicineCheckSearchActivity s = route("/antisepticmedicinalmanage/AntisepticMedicineCheckSearchActivity",
                AntisepticMedicineCheckSearchActivity.class);
        EditText edit = s.findViewById(R.id.search_edt);
        search(edit, "");
        assertEquals(s.getString(R.string.antisepticmedicine_apply_search_heit), ShadowToast.getTextOfLatestToast());
        // The diagnosis query finds one row by the applicant doctor 王建国, rejected, and its detail
        // shows the stored reason.
        search(edit, "肝脓肿");
        RecyclerView rv = s.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("王建国"), waitRows(rv, R.id.tv_apply_doctor_name, 1));
        assertEquals("不同意", column(rv, R.id.tv_status).get(0));
        rv.getChildAt(0).performClick();
        AMMApplyAndCheckDetailActivity detail = next(AMMApplyAndCheckDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_status).equals("不同意"));
        assertEquals("穿刺液培养未回报，暂不同意", text(detail, R.id.tv_check_reason));

        // The stub has no record for this id; the detail still opens and reports in a toast that
        // the record does not exist.
        AntisepticMedicineApplyAndCheckVo gone = new AntisepticMedicineApplyAndCheckVo();
        gone.setId("KJ0000");
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/antisepticmedicinalmanage/AMMApplyAndCheckDetailActivity").withParcelable("vo", gone).navigation();
        next(AMMApplyAndCheckDetailActivity.class);
        waitUntil(() -> "申请记录不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
