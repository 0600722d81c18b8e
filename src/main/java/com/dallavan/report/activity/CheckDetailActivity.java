/*
 * Shows one check report for a patient: header texts, a scrolling list of report entries, and a
 * pinned header that appears when the app bar collapses. The checkVo and patientVo fields must
 * already be filled when onCreate runs, because bindViews and initRecycler read them without null
 * checks. initView assigns fixedLayout and titleView, and the app bar listener then changes their
 * visibility and alpha on every offset change, with appBarState recording the last band the offset
 * was in.
 */
package com.dallavan.report.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.LogUtils;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.report.R;
import com.dallavan.report.model.CheckItemVo;
import com.dallavan.report.model.CheckVo;

import java.util.List;

@Route(path = "/report/CheckDetailActivity")
public class CheckDetailActivity extends BaseActivity {

    private LinearLayout fixedLayout;
    private TextView titleView;
    /**
     * Starts null, so the first offset event in any band applies that band's effects.
     */
    private AppBarState appBarState;
    /**
     * Package-private so the injector in the same package can assign it by the extra name
     * "checkVo".
     */
    @Autowired(name = "checkVo")
    CheckVo checkVo;
    @Autowired(name = "patientVo")
    PatientVo patientVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity_detail);
        initView();
        // Must run after initView, because the listener uses the fixedLayout and titleView fields
        // that initView assigns.
        initAppBarListener();
    }

    private void initView() {
        ToolbarUtil.setTransparentStatusBar(this);
        initToolbar("");
        ToolbarUtil.adjustToolbarPadding(this, toolbar);
        adjustFixedLayoutMargin();
        bindViews();
        initRecycler();
    }

    private void adjustFixedLayoutMargin() {
        fixedLayout = findViewById(R.id.fixed_layout);
        // The cast requires fixedLayout's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                fixedLayout.getLayoutParams();
        // Place the pinned header below the status bar and the toolbar
        params.setMargins(0, ToolbarUtil.getStatusBarHeight(this)
                + DensityUtil.dpToPx(50.0F), 0, 0);
        fixedLayout.setLayoutParams(params);
    }

    private void bindViews() {
        TextView nameTv = findViewById(R.id.name_tv);
        TextView sexTv = findViewById(R.id.sex_tv);
        TextView deptTv = findViewById(R.id.dept_tv);
        TextView itemNameTv = findViewById(R.id.item_name_tv);
        TextView sendDocTv = findViewById(R.id.send_doc_tv);
        TextView sendTimeTv = findViewById(R.id.send_time_tv);
        TextView reportDocTv = findViewById(R.id.report_doc_tv);
        TextView reportTimeTv = findViewById(R.id.report_time_tv);

        // These two views sit in the pinned header and repeat the sender's doctor and date, so
        // that information stays visible after the app bar collapses.
        TextView fixedSendDocTv = findViewById(R.id.fixed_send_doc_tv);
        TextView fixedSendTimeTv = findViewById(R.id.fixed_send_time_tv);

        nameTv.setText(patientVo.patientName);
        sexTv.setText(patientVo.getSex());
        deptTv.setText(patientVo.departmentName);
        itemNameTv.setText(checkVo.checkName);
        sendDocTv.setText(checkVo.doctorName);
        fixedSendDocTv.setText(checkVo.doctorName);
        // Only the first 10 characters of the time are shown, and null or empty gives empty text;
        // a non-empty value must have at least 10 characters for substring to succeed, e.g. a
        // 19-character value keeps characters 0 to 9.
        sendTimeTv.setText(TextUtils.isEmpty(checkVo.examTime) ? "" : checkVo.examTime.substring(0,
                10));
        fixedSendTimeTv.setText(TextUtils.isEmpty(checkVo.examTime) ? "" : checkVo.examTime
                .substring(0, 10));
        reportDocTv.setText(checkVo.reporter);
        reportTimeTv.setText(TextUtils.isEmpty(checkVo.reportTime) ? "" : checkVo.reportTime
                .substring(0, 10));
        // Kept in a field so the offset listener can fade it.
        titleView = findViewById(R.id.title_tv);
        titleView.setText(patientVo.patientName);

    }

    private void initRecycler() {
        // The list is passed straight to the adapter, so each report entry becomes one row.
        List<CheckItemVo> items = checkVo.reportContents;
        CommonAdapter adapter = new CommonAdapter<CheckItemVo>(context, R.layout
                .report_item_check_detail, items) {
            @Override
            protected void convert(ItemViewHolder holder, CheckItemVo item, int position) {
                holder.setText(R.id.item_name_tv, item.itemName);
                holder.setText(R.id.content_tv, item.itemContent);
            }
        };

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Turns off nested scrolling for the list, so it does not dispatch nested scroll events to
        // its parents.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void initAppBarListener() {
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Fade in the title and show the pinned header only when the app bar is fully collapsed
        appBarLayout.addOnOffsetChangedListener((appBar, verticalOffset) -> {
            LogUtils.log("TAG", "verticalOffset=========" + verticalOffset);
            LogUtils.e("TAG", "appBarLayout的可滑动范围:" + appBarLayout.getTotalScrollRange());
            // The offset runs from 0 when expanded down to minus the scroll range, so alpha grows
            // from 0 to 1; with a range of 300, an offset of -150 gives 0.5.
            float alpha = (0 - (float) verticalOffset) / appBarLayout.getTotalScrollRange();
            titleView.setAlpha(alpha);

            // At full expansion the header is hidden on every event, not only when the band
            // changes.
            if (verticalOffset == 0) {
                fixedLayout.setVisibility(View.GONE);
                appBarState = AppBarState.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                // The header is shown only when first entering the collapsed band, not on each
                // later event there.
                if (appBarState != AppBarState.COLLAPSED) {
                    fixedLayout.setVisibility(View.VISIBLE);
                    appBarState = AppBarState.COLLAPSED;
                }

            } else {
                if (appBarState != AppBarState.MIDDLE) {
                    // In the middle band the header is hidden only when coming from collapsed,
                    // since from expanded it is already gone.
                    if (appBarState == AppBarState.COLLAPSED) {
                        fixedLayout.setVisibility(View.GONE);
                    }
                    appBarState = AppBarState.MIDDLE;
                }
            }
        });
    }

    /**
     * Bands of the app bar offset: zero, at or past the full scroll range, and anything in
     * between.
     */
    public enum AppBarState {
        EXPANDED, COLLAPSED, MIDDLE
    }
}
