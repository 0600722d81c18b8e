/*
 * Shows one announcement that was passed in through routing. The title, the formatted publish time
 * and the publisher name go into text views, and the HTML body is rendered in a WebView.
 */
package com.dallavan.announce.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.announce.R;
import com.dallavan.announce.model.AnnounceVo;
import com.dallavan.baselib.activity.base.BaseActivity;

/**
 * 公告详情
 */

@Route(path = "/announce/AnnounceDetailActivity")
public class AnnounceDetailActivity extends BaseActivity {

    /**
     * Filled by ARouter injection from the "announceVo" intent extra. initViews reads its fields
     * without a null check, so it must be set before onCreate calls initViews.
     */
    @Autowired(name = "announceVo")
    AnnounceVo announceVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announce_activity_detail);

        initViews();
    }

    /**
     * JavaScript is turned on for the announcement HTML that loadDataWithBaseURL renders below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        initToolbar("院内公告");

        TextView announceTitleTV = (TextView) findViewById(R.id.announce_title_tv);
        TextView dateTV = (TextView) findViewById(R.id.date_tv);
        TextView publisherTV = (TextView) findViewById(R.id.publisher_tv);

        announceTitleTV.setText(announceVo.title);
        // getPublishTime formats the raw publishtime value with the shared time pattern.
        dateTV.setText(announceVo.getPublishTime());
        publisherTV.setText(announceVo.publishusername);


        WebView webView = (WebView) findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        // Turns caching off for loads in this WebView.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The content string is rendered directly as UTF-8 HTML with no base or history URL,
        // instead of being fetched from an address.
        webView.loadDataWithBaseURL(null, announceVo.content, "text/html", "UTF-8", null);


    }
}
