/*
 * Walks the reference-article module from list to search to detail. The list is opened by route
 * and must reach at least ten rows. The search screen opens from the search bar and is picked up
 * with next. A keyword with no match hides the swipe-refresh content, while "高血压" brings it back
 * with two titles. Clicking the second title opens a detail screen whose body is loaded into a
 * WebView as HTML.
 */
package com.dallavan.datumsearch.activity;

import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.route;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.search;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dallavan.datumsearch.R;
import com.dallavan.testing.AppTest;

import org.junit.Test;

public class DatumSearchListActivityTest extends AppTest {

    @Test
    public void listsArticlesSearchesTheirTitlesAndOpensOne() {
        loginAsDemoDoctor();
        DatumSearchListActivity list = route("/datumsearch/DatumSearchListActivity", DatumSearchListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Waits for at least ten rows rather than an exact count, then checks only the first.
        waitUntil(() -> rows.getAdapter().getItemCount() >= 10);
        assertEquals("高血压用药的常见误区", text(row(rows, 0), R.id.title));
        assertEquals("2024-03-23", text(row(rows, 0), R.id.date));

        list.findViewById(R.id.search_layout).performClick();
        DatumSearchSearchActivity search = next(DatumSearchSearchActivity.class);
        EditText keyword = search.findViewById(R.id.search_edt);
        RecyclerView found = search.findViewById(R.id.recyclerview);
        View content = search.findViewById(R.id.swipeRefreshLayout);
        search(keyword, "没有这个词");
        // No match hides the whole content area (GONE) rather than just showing an empty list.
        waitUntil(() -> content.getVisibility() == View.GONE);
        search(keyword, "高血压");
        waitUntil(() -> found.getAdapter().getItemCount() == 2);
        // A matching search makes the content visible again.
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("高血压用药的常见误区", text(row(found, 0), R.id.title));
        assertEquals("高血压患者的日常饮食注意事项", text(row(found, 1), R.id.title));

        row(found, 1).performClick();
        DatumSearchDetailActivity detail = next(DatumSearchDetailActivity.class);
        assertEquals("高血压患者的日常饮食注意事项", text(detail, R.id.datumsearch_title_tv));
        assertEquals("2024-03-01", text(detail, R.id.date_tv));
        // The body reaches the WebView through loadDataWithBaseURL as an HTML string, not by
        // loading a URL.
        assertEquals("<h3>低盐饮食</h3><p>每日食盐摄入量不超过5克，少吃腌制食品。</p><p>多吃新鲜蔬菜水果，控制体重。</p>",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }
}
