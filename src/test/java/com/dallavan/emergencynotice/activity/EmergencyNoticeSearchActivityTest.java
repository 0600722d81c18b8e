/*
 * Checks notice search against the hospital's notice data. The list screen opens through its route
 * and shows the newest notice first, and its search bar opens the search screen. An empty keyword
 * only gives a prompt toast, and a keyword matching no title shows the shared empty state with no
 * rows. A keyword matching one title shows that single notice, whose row opens the detail screen
 * with its title, date and body.
 */
package com.dallavan.emergencynotice.activity;

import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.route;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.search;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.emergencynotice.R;
import com.dallavan.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EmergencyNoticeSearchActivityTest extends AppTest {

    @Test
    public void searchesTitlesFromTheListAndOpensTheFoundNotice() {
        loginAsDemoDoctor();
        EmergencyNoticeListActivity list = route("/emergencynotice/EmergencyNoticeListActivity",
                EmergencyNoticeListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // the hospital's 12 notices, newest first, 10 to a page
        waitUntil(() -> rows.getAdapter().getItemCount() == 11);
        assertEquals("大型活动医疗保障任务", text(row(rows, 0), R.id.title));
        assertEquals("2024-03-26 17:00:00", text(row(rows, 0), R.id.date));

        // Tapping the search bar on the list opens the search screen.
        list.findViewById(R.id.search_layout).performClick();
        EmergencyNoticeSearchActivity search = next(EmergencyNoticeSearchActivity.class);
        EditText keyword = search.findViewById(R.id.search_edt);
        RecyclerView found = search.findViewById(R.id.recyclerview);

        // no keyword: nothing is asked, the screen says what to type
        search(keyword, "");
        assertEquals("请输入要搜索的公告标题", ShadowToast.getTextOfLatestToast());

        // a keyword in no title: the empty state
        search(keyword, "地震");
        TextView state = search.findViewById(com.dallavan.baselib.R.id.base_state_tv);
        // The empty state lives in the base library's state text view, so the wait also needs that
        // view shown, not only holding the text.
        waitUntil(() -> state.isShown() && "暂无数据，点击刷新".equals(state.getText().toString()));
        assertEquals(0, found.getAdapter().getItemCount());

        // a keyword in one title: that notice, which opens in the notice detail
        search(keyword, "停电");
        // The wait also needs the list shown, since the empty state from the previous search was
        // on screen.
        waitUntil(() -> found.getAdapter().getItemCount() == 1 && found.isShown());
        row(found, 0).performClick();
        EmergencyNoticeDetailActivity detail = next(EmergencyNoticeDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        // The detail shows the title and date, and shows the body text in its web view.
        assertEquals("停电预告：住院部B栋", text(page, R.id.datumsearch_title_tv));
        assertEquals("2024-03-06 15:00:00", text(page, R.id.date_tv));
        assertEquals("3月8日22:00至23:00住院部B栋双路电源切换，期间由发电机供电，请提前检查呼吸机、监护仪等设备电池。",
                text(page, R.id.webView));
    }
}
