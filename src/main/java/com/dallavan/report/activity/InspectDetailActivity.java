/*
 * Shows one inspection report for a patient: header texts, a list of inspection results behind a
 * header row, and a pinned header that appears when the app bar collapses. The inspectVo and
 * patientVo fields must be set before onCreate, since bindViews and initRecycler dereference them
 * directly. initView assigns fixedLayout and titleView; the app bar listener afterwards fades the
 * title and toggles the pinned header, using appBarState to act only when the offset crosses into
 * a new band. Each result row marks values outside the normal range with an up or down arrow.
 */
package com.dallavan.report.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ItemViewHolder;
import com.dallavan.baselib.adapter.wrapper.HeaderAdapter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.model.PatientVo;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.LogUtils;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.report.R;
import com.dallavan.report.model.InspectItemVo;
import com.dallavan.report.model.InspectVo;

import java.util.List;

@Route(path = "/report/InspectDetailActivity")
public class InspectDetailActivity extends BaseActivity {

    private LinearLayout fixedLayout;
    private TextView titleView;
    /**
     * Null until the first offset event, so whichever band that event falls in applies its
     * effects.
     */
    private AppBarState appBarState;
    /**
     * Package-private so the injector in this package can set it from the "inspectVo" extra.
     */
    @Autowired(name = "inspectVo")
    InspectVo inspectVo;
    @Autowired(name = "patientVo")
    PatientVo patientVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity_detail);
        initView();
        // Registered after initView because the listener needs the fields initView fills.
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
        // Requires fixedLayout to sit inside a FrameLayout, or this cast fails.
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

        // The pinned header's own copies of the sender's doctor and date, shown while the app bar
        // is collapsed.
        TextView fixedSendDocTv = findViewById(R.id.fixed_send_doc_tv);
        TextView fixedSendTimeTv = findViewById(R.id.fixed_send_time_tv);

        nameTv.setText(patientVo.patientName);
        sexTv.setText(patientVo.getSex());
        deptTv.setText(patientVo.departmentName);
        itemNameTv.setText(inspectVo.inspectName);
        sendDocTv.setText(inspectVo.doctorName);
        fixedSendDocTv.setText(inspectVo.doctorName);
        // Null or empty gives empty text, and any other value keeps its first 10 characters, so a
        // non-empty value shorter than that throws StringIndexOutOfBoundsException.
        sendTimeTv.setText(TextUtils.isEmpty(inspectVo.examTime) ? "" : inspectVo.examTime.substring
                (0, 10));
        fixedSendTimeTv.setText(TextUtils.isEmpty(inspectVo.examTime) ? "" : inspectVo.examTime
                .substring(0, 10));
        reportDocTv.setText(inspectVo.reporter);
        reportTimeTv.setText(TextUtils.isEmpty(inspectVo.reportTime) ? "" : inspectVo.reportTime
                .substring(0, 10));
        // Stored in a field because the offset listener changes its alpha.
        titleView = findViewById(R.id.title_tv);
        titleView.setText(patientVo.patientName);

    }

    private void initRecycler() {
        // The same list is captured by the row binder below, which compares positions against its
        // size.
        List<InspectItemVo> items = inspectVo.inspectionItems;
        CommonAdapter adapter = new CommonAdapter<InspectItemVo>(context, R.layout
                .report_item_inspect_detail, items) {
            @Override
            protected void convert(ItemViewHolder holder, InspectItemVo item, int position) {
                holder.setText(R.id.item_name_tv, item.itemName);
                // refRange must not be null, since trim is called on it; surrounding whitespace is
                // dropped before display.
                holder.setText(R.id.reference_range_tv, item.refRange.trim());
                TextView resultTv = (TextView) holder.getView(R.id.result_tv);
                // The item builds its own result text and needs the adapter's context to do it.
                resultTv.setText(item.getResult(mContext));
                holder.setText(R.id.unit_tv, item.itemUnit);
                // The arrow is shown only for values that are not normal.
                holder.setVisible(R.id.arrow_iv, item.isNormal() ? false : true);
                // High takes precedence over low when picking the arrow icon.
                if (item.isHigh()) {
                    holder.setImageResource(R.id.arrow_iv, R.drawable.report_icon_high);
                } else if (item.isLow()) {
                    holder.setImageResource(R.id.arrow_iv, R.drawable.report_icon_low);
                }
                // position is the row's place in the list, header included, so the last item's
                // position equals size and only that row hides its divider.
                holder.setVisible(R.id.divider_view, position == items.size() ? false : true);
            }
        };
        // Wraps the row adapter so a header row comes before the result rows and shifts each row's
        // position by one.
        HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
        View headerView = LayoutInflater.from(context).inflate(R.layout
                .report_layout_inspect_detail_header, null);
        headerAdapter.addHeaderView(headerView);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The recycler gets the wrapping adapter, not the row adapter, so the header row is drawn
        // first.
        recyclerView.setAdapter(headerAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void initAppBarListener() {
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Fade in the title and show the pinned header only when the app bar is fully collapsed
        appBarLayout.addOnOffsetChangedListener((appBar, verticalOffset) -> {
            LogUtils.log("TAG", "verticalOffset=========" + verticalOffset);
            LogUtils.e("TAG", "appBarLayout的可滑动范围:" + appBarLayout.getTotalScrollRange());
            // Offset goes from 0 down to minus the scroll range, so alpha goes from 0 to 1; with a
            // range of 400 and an offset of -100, the title is at 0.25.
            float alpha = (0 - (float) verticalOffset) / appBarLayout.getTotalScrollRange();
            titleView.setAlpha(alpha);

            // At offset 0 the header is hidden on each event, whatever the previous band.
            if (verticalOffset == 0) {
                fixedLayout.setVisibility(View.GONE);
                appBarState = AppBarState.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                // Shown once on entering the collapsed band; later events in that band change
                // nothing.
                if (appBarState != AppBarState.COLLAPSED) {
                    fixedLayout.setVisibility(View.VISIBLE);
                    appBarState = AppBarState.COLLAPSED;
                }

            } else {
                if (appBarState != AppBarState.MIDDLE) {
                    // Only a move out of collapsed needs hiding, since expanded already hid the
                    // header.
                    if (appBarState == AppBarState.COLLAPSED) {
                        fixedLayout.setVisibility(View.GONE);
                    }
                    appBarState = AppBarState.MIDDLE;
                }
            }
        });
    }

    /**
     * The three offset bands: fully expanded at zero, collapsed at or past the scroll range, and
     * in between.
     */
    public enum AppBarState {
        EXPANDED, COLLAPSED, MIDDLE
    }
}
