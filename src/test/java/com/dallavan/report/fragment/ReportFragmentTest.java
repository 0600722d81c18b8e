/*
 * Follows the report section of a visit detail: a ReportFragment whose two tabs sit over a
 * ViewPager, with an inspection list on the left and a check list on the right, and the detail
 * activity each row opens. The test reaches the section through the visit detail test's helpers
 * and waits for each list's rows. It opens an inspection and checks its header fields and result
 * items, then switches tabs and opens a check report. assertItem reads a result row's name, the
 * colour set as a span on its result text and the arrow's visibility.
 */
package com.dallavan.report.fragment;

import static com.dallavan.testing.Screens.fragment;
import static com.dallavan.testing.Screens.idleFor;
import static com.dallavan.testing.Screens.list;
import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dallavan.mzhz.activity.MzhzPatientActivity;
import com.dallavan.mzhz.activity.MzhzPatientActivityTest;
import com.dallavan.report.R;
import com.dallavan.report.activity.CheckDetailActivity;
import com.dallavan.report.activity.InspectDetailActivity;
import com.dallavan.report.model.InspectVo;
import com.dallavan.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

public class ReportFragmentTest extends AppTest {

    @Test
    public void listsTheVisitsInspectionAndCheckReportsAndOpensEach() {
        MzhzPatientActivity visit = MzhzPatientActivityTest.openVisit("刘德明");
        MzhzPatientActivityTest.pickSection(visit, 1);
        View root = fragment(visit, ReportFragment.class).getView();
        assertEquals("检验", text(root, R.id.left_tv));
        assertEquals("检查", text(root, R.id.right_tv));

        // 检验 (the left tab): this visit's inspections, newest first, time as yyyy.MM.dd HH:mm
        String day = LocalDate.now().toString().replace('-', '.');
        RecyclerView inspectList = list(fragment(visit, InspectFragment.class));
        // The inspection list loads asynchronously, so its count is waited for before any row is
        // read.
        waitUntil(() -> inspectList.getAdapter().getItemCount() == 4);
        assertEquals("肾功能", text(row(inspectList, 0), R.id.name_tv));
        View lipid = row(inspectList, 1);
        assertEquals("血脂四项", text(lipid, R.id.name_tv));
        assertEquals(day + " 09:40", text(lipid, R.id.time_tv));
        lipid.performClick();
        InspectDetailActivity inspect = next(InspectDetailActivity.class);
        // The tapped row's InspectVo travels to the detail screen as a Parcelable extra.
        assertEquals("血脂四项", ((InspectVo) inspect.getIntent().getParcelableExtra("inspectVo")).inspectName);
        // The title shows the patient's name, not the inspection's.
        assertEquals("刘德明", text(inspect, R.id.title_tv));
        assertEquals("刘德明", text(inspect, R.id.name_tv));
        assertEquals("男", text(inspect, R.id.sex_tv));
        assertEquals("心血管内科", text(inspect, R.id.dept_tv));
        assertEquals("血脂四项", text(inspect, R.id.item_name_tv));
        assertEquals("张明华", text(inspect, R.id.send_doc_tv));
        assertEquals(LocalDate.now().toString(), text(inspect, R.id.send_time_tv));
        assertEquals("向红梅", text(inspect, R.id.report_doc_tv));
        assertEquals(LocalDate.now().toString(), text(inspect, R.id.report_time_tv));

        // items under a header row; results high in red with the high arrow, low in the main
        // colour with the low arrow; the last item has no divider
        RecyclerView items = inspect.findViewById(R.id.recyclerview);
        // A header row at index 0 plus four results make five, so result rows start at index 1.
        assertEquals(5, items.getAdapter().getItemCount());
        // 6.42 is above the 2.8-5.2 range, so it shows as high: red with the arrow.
        assertItem(row(items, 1), "总胆固醇", "6.42", R.color.red, true);
        assertEquals("2.8-5.2", text(row(items, 1), R.id.reference_range_tv));
        assertEquals("mmol/L", text(row(items, 1), R.id.unit_tv));
        // 1.02 shows as low: the main colour with the arrow.
        assertItem(row(items, 3), "高密度脂蛋白胆固醇", "1.02", R.color.main, true);
        assertEquals(View.GONE, row(items, 4).findViewById(R.id.divider_view).getVisibility());

        // 血常规: normal, low, low, normal, normal; one row view bound in turn to other items, as
        // the list does when it recycles rows
        idleFor(600);
        // This pause and tap open another inspection, 血常规, in a new detail screen.
        row(inspectList, 2).performClick();
        RecyclerView blood = next(InspectDetailActivity.class).findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = blood.getAdapter();
        // One holder, made for item 1's view type, is bound to items 1, 2 and 4 in turn, so each
        // bind must reset what the one before left. The low 4.12 after the normal 6.8 turns the
        // main colour and shows the arrow, and 215 after 4.12 must go back to text_primary with
        // the arrow hidden.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(blood, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        assertItem(holder.itemView, "白细胞计数", "6.8", R.color.text_primary, false);
        adapter.bindViewHolder(holder, 2);
        assertItem(holder.itemView, "红细胞计数", "4.12", R.color.main, true);
        adapter.bindViewHolder(holder, 4);
        assertItem(holder.itemView, "血小板计数", "215", R.color.text_primary, false);

        // 检查 (the right tab): the visit's check reports and their findings
        root.findViewById(R.id.right_tv).performClick();
        // Tapping the right tab moves the pager to page 1, where the check list lives.
        assertEquals(1, ((ViewPager) root.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView checkList = list(fragment(visit, CheckFragment.class));
        waitUntil(() -> checkList.getAdapter().getItemCount() == 1);
        View check = row(checkList, 0);
        assertEquals("心脏彩色多普勒超声", text(check, R.id.name_tv));
        assertEquals(LocalDate.now() + " 09:20", text(check, R.id.time_tv));
        idleFor(600);
        check.performClick();
        CheckDetailActivity detail = next(CheckDetailActivity.class);
        assertEquals("心脏彩色多普勒超声", text(detail, R.id.item_name_tv));
        assertEquals("邓丽", text(detail, R.id.report_doc_tv));
        RecyclerView contents = detail.findViewById(R.id.recyclerview);
        // The check detail has two content rows; row 1 holds the conclusion heading and its text.
        assertEquals(2, contents.getAdapter().getItemCount());
        assertEquals("检查结论", text(row(contents, 1), R.id.item_name_tv));
        assertEquals("左室壁稍增厚，左室舒张功能减退。", text(row(contents, 1), R.id.content_tv));
    }

    private static void assertItem(View row, String name, String result, int colorRes, boolean arrow) {
        assertEquals(name, text(row, R.id.item_name_tv));
        TextView resultTv = row.findViewById(R.id.result_tv);
        assertEquals(result, resultTv.getText().toString());
        // The colour comes from a ForegroundColorSpan on the result text, not from the view's text
        // colour, so the first span over the result is read; with no span, spans[0] throws and the
        // test fails.
        ForegroundColorSpan[] spans = ((Spanned) resultTv.getText()).getSpans(0, result.length(), ForegroundColorSpan.class);
        assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), colorRes), spans[0].getForegroundColor());
        // The arrow is GONE, not INVISIBLE, when no arrow is expected.
        assertEquals(arrow ? View.VISIBLE : View.GONE, row.findViewById(R.id.arrow_iv).getVisibility());
    }
}
