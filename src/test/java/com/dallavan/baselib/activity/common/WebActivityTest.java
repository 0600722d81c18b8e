/*
 * Opens the web screen by route with a title and a page url, then drives its WebView through
 * Robolectric's shadow: load, progress, link handling and back. The shadow keeps no real history,
 * so the test pushes entries itself, as the engine would. BACK first steps back within the page,
 * and the toolbar's navigation button then finishes the screen.
 */
package com.dallavan.baselib.activity.common;

import static com.dallavan.testing.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.R;
import com.dallavan.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends AppTest {

    @Test
    public void pageLoadsAndBackWalksThePageHistoryBeforeLeaving() {
        String page = System.getProperty("app.baseUrl") + "/static/docschedule.html";
        ARouter.getInstance().build("/baselib/WebActivity").withString("title", "我的排班").withString("url", page).navigation();
        WebActivity a = next(WebActivity.class);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertEquals("我的排班", toolbar.getTitle().toString());
        WebView webView = a.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        assertEquals(page, web.getLastLoadedUrl());
        // JavaScript must be on for the page.
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // the loading cover shows until the page reports 100%
        View loading = a.findViewById(R.id.layout_loading);
        web.getWebChromeClient().onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, loading.getVisibility());
        web.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, loading.getVisibility());

        // a link in the page is left to the WebView, which opens it in the same history (kept here
        // as the engine would)
        String link = page + "#/?weekRange=1";
        // Returning false means the screen does not handle the link itself.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        web.pushEntryToHistory(page);
        web.pushEntryToHistory(link);

        // BACK goes back in the page; the toolbar's back then leaves, the history being empty
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The key is consumed, one goBack reaches the WebView, and the url returns to the page
        // while the screen stays open.
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(page, webView.getUrl());
        assertFalse(a.isFinishing());
        // The navigation button is the toolbar's ImageButton child, and every such child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(a.isFinishing());
    }
}
