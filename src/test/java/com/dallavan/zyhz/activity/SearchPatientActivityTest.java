package com.dallavan.zyhz.activity;

import static java.util.Arrays.asList;
import static com.dallavan.testing.Screens.column;
import static com.dallavan.testing.Screens.idleFor;
import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.search;
import static com.dallavan.testing.Screens.text;
import static com.dallavan.testing.Screens.waitRows;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.testing.AppTest;
import com.dallavan.zyhz.R;
import com.dallavan.zyhz.model.DeptVo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchPatientActivityTest extends AppTest {

    @Test
    public void searchesTheGivenWardOnlyAndOpensThePatient() {
        loginAsDemoDoctor();
        DeptVo dept = new DeptVo();
        dept.departmentCode = "0201";
        dept.departmentName = "心血管内科病区";
        ARouter.getInstance().build("/zyhz/SearchPatientActivity").withParcelable("deptVo", dept).navigation();
        SearchPatientActivity search = next(SearchPatientActivity.class);
        EditText edit = search.findViewById(R.id.search_edt);
        RecyclerView rv = search.findViewById(R.id.recyclerview);

        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // typing searches after a pause; 梁志明 lies in another ward
        edit.setText("志");
        idleFor(600);
        assertEquals(asList("王志强"), waitRows(rv, R.id.name_tv, 1));
        // the keyboard's search action
        search(edit, "明");
        waitUntil(() -> column(rv, R.id.name_tv).equals(asList("刘德明")));

        row(rv, R.id.name_tv, "刘德明").performClick();
        PatientDetailActivity detail = next(PatientDetailActivity.class);
        assertEquals("ZY20001001", text(detail, R.id.zyhm_tv));

        // the search key pressed while typing rests: the typed search that follows keeps its states
        edit.setText("梁志明");
        idleFor(499);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(2);
        waitUntil(() -> "暂无数据".equals(text(search, com.dallavan.baselib.R.id.base_state_tv)));
    }
}
