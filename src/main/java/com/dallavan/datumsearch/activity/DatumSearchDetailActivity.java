/*
 * Shows one health-education item handed over by the list and search screens. The title and
 * creation date go into text views, the image comes from the server's static path, and the HTML
 * body is rendered in a WebView. onCreate reads the item from the intent before calling initView,
 * which uses it for every view.
 */
package com.dallavan.datumsearch.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.datumsearch.R;
import com.dallavan.datumsearch.model.DatumSearchVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.UUID;

@Route(path = "/datumsearch/DatumSearchDetailActivity")
public class DatumSearchDetailActivity extends BaseActivity {

    private DatumSearchVo detailVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datumsearch_activity_detail);
        // The list and search screens put the item under this key with withSerializable. initView
        // dereferences it, so the intent must carry it.
        detailVo = (DatumSearchVo) getIntent().getSerializableExtra("datumSearchDetailVo");
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        initToolbar("健康详情");
        TextView titleTv = findViewById(R.id.datumsearch_title_tv);
        TextView dateTv = findViewById(R.id.date_tv);
        TextView publisherTv = findViewById(R.id.publisher_tv);
        // The image URL is the app base URL from IAppService, then "/static/", then the item's
        // imgurl. The same default drawable is shown while the image loads and when it fails.
        ImageView contentIv = findViewById(R.id.datumsearch_conten_iv);

        titleTv.setText(detailVo.getTitle());
        dateTv.setText(detailVo.getCreatedate());
        // a fresh signature on every load keeps the image out of Glide's cache
        Glide.with(context)
                .load(ARouter.getInstance().navigation(IAppService.class).getBaseUrl() + "/static/" + detailVo.getImgurl())
                .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString())).placeholder(R.drawable.datumsearch_pic_default).error(R.drawable.datumsearch_pic_default))
                .into(contentIv);

        WebView webView = findViewById(R.id.webView);
        // JavaScript is enabled for the rendered HTML body. LOAD_NO_CACHE makes the WebView load
        // any resources it references from the network rather than the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The content is passed as it is (not URL-encoded), read as UTF-8.
        webView.loadDataWithBaseURL(null, detailVo.getContent(), "text/html", "UTF-8", null);
    }
}
