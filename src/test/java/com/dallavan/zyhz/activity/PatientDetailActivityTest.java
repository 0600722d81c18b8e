/*
 * Walks from the home screen's own-patients list to one patient's detail screen. It waits for all
 * 7 rows to load, taps the patient by name and builds the screen that the tap started. It then
 * checks each shown field against the server's seed data, and checks that each of the three query
 * rows starts PatientQueryActivity for that patient.
 */
package com.dallavan.zyhz.activity;

import static com.dallavan.testing.Screens.fragment;
import static com.dallavan.testing.Screens.list;
import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.started;
import static com.dallavan.testing.Screens.text;
import static com.dallavan.testing.Screens.waitRows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.model.PatientVo;
import com.dallavan.testing.AppTest;
import com.dallavan.zyhz.R;
import com.dallavan.zyhz.fragment.MyPatientsFragment;

import org.junit.Test;

import java.time.LocalDate;

public class PatientDetailActivityTest extends AppTest {

    @Test
    public void showsThePatientTappedInTheListAndOpensItsQueries() {
        ZyhzHomeActivity home = ZyhzHomeActivityTest.openHome();
        RecyclerView mine = list(fragment(home, MyPatientsFragment.class));
        // Tapping before the rows are bound would find no row with that name.
        waitRows(mine, R.id.name_tv, 7);
        row(mine, R.id.name_tv, "刘德明").performClick();
        PatientDetailActivity detail = next(PatientDetailActivity.class);

        assertEquals("患者详情", text(detail, R.id.title_tv));
        assertEquals("刘德明", text(detail, R.id.name_tv));
        assertEquals("男", text(detail, R.id.sex_tv));
        assertEquals("62岁", text(detail, R.id.age_tv));
        assertEquals("1床", text(detail, R.id.bed_tv));
        assertEquals("心血管内科病区", text(detail, R.id.dept_tv));
        // Admission is 24 days before today, in LocalDate's yyyy-MM-dd form followed by the
        // suffix.
        assertEquals(LocalDate.now().minusDays(24) + "入院", text(detail, R.id.date_tv));
        assertEquals("张明华", text(detail, R.id.doc_tv));
        assertEquals("周婷", text(detail, R.id.zrhs_tv));
        // prepaid 3000.00 against 4237.80 of charges so far
        assertEquals("-1237.80元", text(detail, R.id.arrearage_tv));
        assertEquals("青霉素过敏", text(detail, R.id.allergy_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.critical_layout).getVisibility());
        // The arrearage row shows because the balance is negative, and the critical row stays
        // hidden for this patient.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.arrearage_layout).getVisibility());
        // The diagnoses are children of wrap_layout, and the first one holds the main diagnosis.
        assertEquals("冠状动脉粥样硬化性心脏病", text(((ViewGroup) detail.findViewById(R.id.wrap_layout)).getChildAt(0)));

        int[] rows = {R.id.doc_advice_layout, R.id.report_layout, R.id.cost_layout};
        // The loop index doubles as the expected source: advice 0, report 1, cost 2, in the order
        // of the rows array.
        for (int source = 0; source < rows.length; source++) {
            detail.findViewById(rows[source]).performClick();
            Intent intent = started(PatientQueryActivity.class);
            assertEquals(source, intent.getIntExtra("source", -1));
            assertEquals("ZY20001001", ((PatientVo) intent.getParcelableExtra("patientVo")).hospitalNumber);
        }
    }
}
