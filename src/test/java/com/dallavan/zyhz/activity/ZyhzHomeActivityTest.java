package com.dallavan.zyhz.activity;

import static java.util.Arrays.asList;
import static com.dallavan.testing.Screens.fragment;
import static com.dallavan.testing.Screens.list;
import static com.dallavan.testing.Screens.menu;
import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.pick;
import static com.dallavan.testing.Screens.popupItems;
import static com.dallavan.testing.Screens.route;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.text;
import static com.dallavan.testing.Screens.waitRows;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.testing.AppTest;
import com.dallavan.zyhz.R;
import com.dallavan.zyhz.fragment.AllPatientsFragment;
import com.dallavan.zyhz.fragment.MyPatientsFragment;

import org.junit.Test;

public class ZyhzHomeActivityTest extends AppTest {

    static ZyhzHomeActivity openHome() {
        loginAsDemoDoctor();
        ZyhzHomeActivity home = route("/zyhz/ZyhzHomeActivity", ZyhzHomeActivity.class);
        waitUntil(() -> text(home, R.id.title_tv).equals("心血管内科病区"));
        return home;
    }

    @Test
    public void listsMyPatientsAndTheWholeWardOfTheDoctorsFirstWard() {
        ZyhzHomeActivity home = openHome();
        RecyclerView mine = list(fragment(home, MyPatientsFragment.class));
        RecyclerView all = list(fragment(home, AllPatientsFragment.class));
        // the demo doctor's 7 patients of the ward (a short page: no more pages), by bed
        assertEquals(asList("刘德明", "陈秀兰", "王志强", "李桂英", "张国庆", "赵淑芬", "孙建军"),
                waitRows(mine, R.id.name_tv, 7));
        View first = row(mine, R.id.name_tv, "刘德明");
        assertEquals("1", text(first, R.id.bed_tv));
        assertEquals(View.VISIBLE, first.findViewById(R.id.arrearage_tv).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.allergy_tv).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.critical_tv).getVisibility());
        assertEquals(View.VISIBLE, row(mine, R.id.name_tv, "王志强").findViewById(R.id.critical_tv).getVisibility());
        // the whole ward: 12 patients over two pages of 10
        assertEquals(asList("刘德明", "陈秀兰", "王志强", "李桂英", "张国庆", "赵淑芬", "孙建军", "周玉兰", "吴海涛",
                "郑丽华", "何家辉", "马秀珍"), waitRows(all, R.id.name_tv, 12));
        // with the ward in, the search action shows and searches that ward
        waitUntil(() -> menu(home).getVisibility() == View.VISIBLE);
        menu(home).performClick();
        assertEquals("0201", next(SearchPatientActivity.class).deptInfo.departmentCode);
    }

    @Test
    public void switchingTheWardReloadsBothListsForThatWard() {
        ZyhzHomeActivity home = openHome();
        RecyclerView mine = list(fragment(home, MyPatientsFragment.class));
        RecyclerView all = list(fragment(home, AllPatientsFragment.class));
        // both first lists are in before the switch asks again (a late reply would replace its rows)
        waitRows(mine, R.id.name_tv, 7);
        waitRows(all, R.id.name_tv, 12);
        home.findViewById(R.id.title_layout).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.bg_view).getVisibility());
        assertEquals(asList("心血管内科病区", "重症医学科病区"), popupItems());
        pick(1);
        assertEquals("重症医学科病区", text(home, R.id.title_tv));
        assertEquals(View.GONE, home.findViewById(R.id.bg_view).getVisibility());
        assertEquals(asList("黄文斌"), waitRows(mine, R.id.name_tv, 1));
        assertEquals(asList("黄文斌", "林美玲", "杨振华"), waitRows(all, R.id.name_tv, 3));
    }
}
