/*
 * Shows a web page in a WebView. onCreate reads the "title" and "url" extras and configures the
 * WebView with JavaScript, DOM storage and geolocation on and caching off. It loads the url only
 * when it is non-empty. A loading layout stays visible until progress reaches 100. Back
 * navigation, from both the toolbar icon and the hardware back key, steps through WebView history
 * before finishing. Subclasses can take over link clicks through handleUrl. On destroy the WebView
 * is released and all cookies are removed.
 */
package com.dallavan.baselib.activity.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.R;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.arouter.RouterPaths;

/**
 * [Web页]
 */
@Route(path = RouterPaths.WEB_ACTIVITY_PATH)
public class WebActivity extends BaseActivity {

    private WebView webView;

    private String title;
    private String url;
    private LinearLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_web);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initView();
        // Attaches the back handler to the inherited toolbar; webView is only touched on click, by
        // which time initView has assigned it.
        initToolbar();
    }

    private void initView() {
        initToolbar(title);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.requestFocus(View.FOCUS_DOWN);

        WebSettings settings = webView.getSettings();
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network, so pages are never served from the
        // WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads defer to handleUrl, so a subclass sees one Uri whatever the API
                // level; false lets the WebView load the link itself.
                return handleUrl(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // onProgressChanged can fire before loadingLayout is found below. That lookup
                // must stay ahead of loadUrl.
                if (newProgress == 100) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);

        // A null or empty url leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Hook for subclasses: returning true takes over the link and stops the WebView loading it;
     * the default false lets every link load in place.
     */
    protected boolean handleUrl(Uri uri) {
        return false;
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(view -> {
            onBackClick(view);
        });
    }

    private void onBackClick(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while the WebView has history; otherwise the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Releases the WebView before the base teardown; it must not be used after this.
        webView.destroy();
        super.onDestroy();
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is app-wide, so this clears cookies for every WebView in the app, not just
        // this page.
        cookieManager.removeAllCookie();
    }

    
}
