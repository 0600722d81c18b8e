/*
 * Opens the critical-value home by route and checks its two tabs, outpatient (门诊) and inpatient
 * (住院), each a fragment holding a list. It waits for the pager adapter, then for both lists to
 * reach two rows, before reading any row. The count of two shows that values from other
 * departments and hospitals are left out. Clicking the right-hand label moves the pager to page 1.
 */
package com.dallavan.critical.activity;

import static com.dallavan.testing.Screens.fragment;
import static com.dallavan.testing.Screens.list;
import static com.dallavan.testing.Screens.route;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.critical.R;
import com.dallavan.critical.fragment.MzFragment;
import com.dallavan.critical.fragment.ZyFragment;
import com.dallavan.testing.AppTest;

import org.junit.Test;

public class CriticalHomeActivityTest extends AppTest {

    @Test
    public void eachTabListsTheCriticalValuesOfTheDoctorsDepartmentsOfItsKind() {
        loginAsDemoDoctor();
        CriticalHomeActivity home = route("/critical/CriticalHomeActivity", CriticalHomeActivity.class);
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The pager's adapter is set asynchronously. The fragments are looked up only once it
        // exists.
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals("门诊", text(home, R.id.left_tv));
        assertEquals("住院", text(home, R.id.right_tv));

        // the doctor works in 心血管内科 (outpatient 0101) and its ward (0201): other departments'
        // and other hospitals' values stay out, outpatient and inpatient ones each on their tab
        RecyclerView mz = list(fragment(home, MzFragment.class));
        RecyclerView zy = list(fragment(home, ZyFragment.class));
        // Both lists are awaited together, since they load separately.
        waitUntil(() -> mz.getAdapter().getItemCount() == 2 && zy.getAdapter().getItemCount() == 2);

        View row = row(mz, 0);
        assertEquals("王建国", text(row, R.id.name_tv));
        // Sex and age are shown in brackets, separated by two spaces.
        assertEquals("(男  67岁)", text(row, R.id.sex_age_tv));
        assertEquals("MZ20240326018", text(row, R.id.mzh_tv));
        assertEquals("血钾严重降低", text(row, R.id.warning_tv));
        assertEquals("未处理", text(row, R.id.status_tv));
        // An unhandled value has its status drawn in the red colour resource.
        assertEquals(home.getResources().getColor(R.color.red),
                ((TextView) row.findViewById(R.id.status_tv)).getCurrentTextColor());
        assertEquals("刘秀英", text(row(mz, 1), R.id.name_tv));
        assertEquals("已处理", text(row(mz, 1), R.id.status_tv));

        row = row(zy, 0);
        assertEquals("赵德明", text(row, R.id.name_tv));
        // Inpatient rows label the number as a hospital number and add bed and ward fields.
        assertEquals("住院号：", text(row, R.id.mz_zy_tv));
        assertEquals("ZY2024030211", text(row, R.id.mzh_tv));
        assertEquals("12床", text(row, R.id.bed_tv));
        assertEquals("心血管内科病区", text(row, R.id.dept_tv));
        assertEquals("孙桂兰", text(row(zy, 1), R.id.name_tv));

        home.findViewById(R.id.right_tv).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
