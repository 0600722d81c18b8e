package com.dallavan.mzhz.activity;

import static com.dallavan.testing.Screens.idleFor;
import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.search;
import static com.dallavan.testing.Screens.started;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.mzhz.R;
import com.dallavan.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class SearchPatientActivityTest extends AppTest {

    @Test
    public void searchesTheDoctorsPatientsOfTheChosenDayByTypingOrTheSearchKey() {
        loginAsDemoDoctor();
        ARouter.getInstance().build("/mzhz/SearchPatientActivity")
                .withString("selectDate", LocalDate.now().toString()).navigation();
        SearchPatientActivity search = next(SearchPatientActivity.class);
        EditText edt = search.findViewById(R.id.search_edt);
        RecyclerView list = search.findViewById(R.id.recyclerview);

        // typing searches once the text rests for 500 ms; blanks are not searched
        edt.setText("  ");
        idleFor(600);
        edt.setText("刘");
        idleFor(300);
        edt.setText("刘德");
        idleFor(600);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("刘德明", text(row, R.id.name_tv));
        assertEquals("已诊", text(row, R.id.status_tv));

        // the search key with no text asks for one
        search(edt, "");
        assertTrue(ShadowToast.showedToast("请输入关键字"));

        // by card number; any patient opens, even one not seen yet (未诊)
        search(edt, "MZ00231008");
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && "冯晓燕".equals(text(row(list, 0), R.id.name_tv)));
        assertEquals("未诊", text(row(list, 0), R.id.status_tv));
        row(list, 0).performClick();
        Intent detail = started(MzhzPatientActivity.class);
        assertEquals("JZ10000008", ((PatientVo) detail.getParcelableExtra("patientVo")).emergencyNumber);

        // another doctor's patient (徐海涛 at 李秀英's today) is not found
        search(edt, "徐海涛");
        // (the search key shows 加载中... in place of the list until the reply is in)
        waitUntil(() -> "暂无数据".equals(text(search, com.dallavan.baselib.R.id.base_state_tv)));
        assertEquals(View.GONE, list.getVisibility());

        // the search key pressed while typing rests: the typed search that follows keeps its states
        edt.setText("无此人");
        // 499 ms keeps the typed search just short of firing; the key search runs, and 2 more ms
        // (501 in all) lets the typed search follow it.
        idleFor(499);
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(2);
        // Both searches must end in the empty state, not a stuck loading one.
        waitUntil(() -> "暂无数据".equals(text(search, com.dallavan.baselib.R.id.base_state_tv)));

        search.findViewById(R.id.back_iv).performClick();
        assertTrue(search.isFinishing());
    }
}
