package com.dallavan.zyhz.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.zyhz.R;
import com.dallavan.zyhz.model.DeptVo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SearchPatientActivityTest extends ZyhzScreens {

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(asList("王志强"), waitRows(rv, R.id.name_tv, 1));
        // the keyboard's search action
        edit.setText("明");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> column(rv, R.id.name_tv).equals(asList("刘德明")));

        row(rv, R.id.name_tv, "刘德明").performClick();
        PatientDetailActivity detail = next(PatientDetailActivity.class);
        assertEquals("ZY20001001", text(detail, R.id.zyhm_tv));
    }
}
