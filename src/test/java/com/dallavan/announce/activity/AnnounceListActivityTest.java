/*
 * Loads the announcement list for the demo doctor, pages it until a short page ends the paging,
 * refreshes back to page one and opens a detail. It checks that the detail's title, date and
 * publisher are shown and its HTML body reaches the WebView.
 */
package com.dallavan.announce.activity;

import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.route;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.dallavan.announce.R;
import com.dallavan.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AnnounceListActivityTest extends AppTest {

    @Test
    public void pagesUntilAShortPageAndRefreshStartsOverThenOpensTheDetail() {
        loginAsDemoDoctor();
        // Opens the screen by its router path rather than by class.
        AnnounceListActivity list = route("/announce/AnnounceListActivity", AnnounceListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerview);

        // page 1: the 10 newest of the hospital's 13 live announcements, then the load-more footer
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals("消防安全演练通知", text(row(rv, 0), R.id.title_tv));
        assertEquals("2024-03-27 14:00", text(row(rv, 0), R.id.date_tv));

        // reaching the footer loads page 2: 3 rows, fewer than a page, so paging ends there
        row(rv, 10);
        waitUntil(() -> rv.getAdapter().getItemCount() == 14);
        // The toast and the footer text both report that paging has ended.
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
        assertEquals("关于开展2024年度医疗质量安全月活动的通知", text(row(rv, 12), R.id.title_tv));
        assertEquals("没有更多数据了", text(row(rv, 13), com.dallavan.baselib.R.id.load_more_tv));
        // Checked again after the footer is reached to show that no further page was requested.
        assertEquals(14, rv.getAdapter().getItemCount());

        // pull to refresh (at the top of the list): page 1 again, in place of the 13 rows
        row(rv, 0);
        SwipeRefreshLayout refresh = list.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection and calling onRefresh stands in for the pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);

        // Row 1 is the second newest announcement on the refreshed first page.
        row(rv, 1).performClick();
        AnnounceDetailActivity detail = next(AnnounceDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        assertEquals("中医适宜技术推广培训班报名通知", text(page, R.id.announce_title_tv));
        assertEquals("2024-03-25 09:10", text(page, R.id.date_tv));
        assertEquals("中医科", text(page, R.id.publisher_tv));
        // The body is handed to the WebView with loadDataWithBaseURL, and the shadow returns the
        // data of the last such call.
        assertEquals("<p>中医适宜技术推广培训班将于4月8日开班，请有意向的医师于4月1日前报名。</p>",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }
}
