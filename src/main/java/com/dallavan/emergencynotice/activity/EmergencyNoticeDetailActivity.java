/*
 * Shows one emergency notice that arrives in the launching intent under the "emergencyNoticeVo"
 * extra. onCreate reads that serializable notice, then initView fills in the title, the creation
 * time and the content.
 */
package com.dallavan.emergencynotice.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.NumberRangeUtil;
import com.dallavan.emergencynotice.R;
import com.dallavan.emergencynotice.model.EmergencyNoticeVo;

@Route(path = "/emergencynotice/EmergencyNoticeDetailActivity")
public class EmergencyNoticeDetailActivity extends BaseActivity {

    private EmergencyNoticeVo notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergencynotice_activity_detail);
        // This must run before initView, which reads the notice's fields. The list and search
        // screens both put the notice under this same key.
        notice = (EmergencyNoticeVo) getIntent().getSerializableExtra("emergencyNoticeVo");
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        initToolbar("应急公告详情");
        TextView title = findViewById(R.id.datumsearch_title_tv);
        TextView date = findViewById(R.id.date_tv);
        TextView publisher = findViewById(R.id.publisher_tv);
        title.setText(notice.getNoticeTitle());
        date.setText(NumberRangeUtil.formatDate(notice.getCreateDate(),"yyyy-MM-dd HH:mm:ss"));

        // Despite its id, this view is a TextView, so the notice content is set as plain text.
        TextView webView = findViewById(R.id.webView);
        webView.setText(notice.getNoticeContent());
    }
}
