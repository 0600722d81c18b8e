/*
 * Builds the meeting detail screen. initViews looks up its views, then fills the attendee area
 * with twenty locally created MeetingDocVo entries, all with the same name, drawn as outlined
 * rounded chips in a wrapping layout. The other text views are only looked up here, and the cancel
 * view gets a click handler.
 */
package com.dallavan.meeting.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.view.LinearLineWrapLayout;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.meeting.R;
import com.dallavan.meeting.model.MeetingDocVo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Decs: 会议详情
 */
@Route(path = "/meeting/MeetingDetailActivity")
public class MeetingDetailActivity extends BaseActivity {

    private TextView themeText;
    private TextView hostText;
    private TextView addressText;
    private TextView timeText;
    private TextView contentText;
    private LinearLineWrapLayout wrapLayout;
    private TextView cancelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_activity_detail);
        // Views are bound before listeners because bindListeners uses cancelText.
        initViews();
        bindListeners();
    }

    private void initViews() {
        //初始化Toolbar
        initToolbar("会议详情");
        themeText = (TextView) findViewById(R.id.theme_tv);
        hostText = (TextView) findViewById(R.id.host_tv);
        addressText = (TextView) findViewById(R.id.address_tv);
        timeText = (TextView) findViewById(R.id.time_tv);
        contentText = (TextView) findViewById(R.id.content_tv);
        cancelText = (TextView) findViewById(R.id.cancel_tv);
        wrapLayout = (LinearLineWrapLayout) findViewById(R.id.wrap_layout);
        List<MeetingDocVo> docVos = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            MeetingDocVo meetingDocVo = new MeetingDocVo("张三");
            docVos.add(meetingDocVo);
        }
        showDoctors(docVos);
    }


    /**
     * Clears the layout first, so calling it again replaces the chips rather than appending; an
     * empty list leaves the area blank.
     */
    private void showDoctors(List<MeetingDocVo> docVoList) {
        wrapLayout.removeAllViews();
        for (int i = 0; i < docVoList.size(); i++) {
            // Each chip has 14sp secondary text, stroke width 1 in the main color, corner radius
            // 15, 15dp by 5dp padding and 5dp margins, matching the attendee chips on the initiate
            // screen.
            final MeetingDocVo vo = docVoList.get(i);
            RoundTextView textView = new RoundTextView(context);
            textView.setText(vo.doctorName);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
            textView.getDelegate().setStrokeWidth(1);
            textView.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.main));
            textView.getDelegate().setCornerRadius(15);
            textView.setPadding(DensityUtil.dpToPx(15), DensityUtil.dpToPx(5), DensityUtil.dpToPx(15), DensityUtil.dpToPx(5));
            LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DensityUtil.dpToPx(5), DensityUtil.dpToPx(5), DensityUtil.dpToPx(5), DensityUtil.dpToPx(5));
            textView.setLayoutParams(layoutParams);
            // Unlike the initiate screen, these chips get no click listener, so names here cannot
            // be removed.
            wrapLayout.addView(textView);
        }
    }

    private void bindListeners() {
        // A static method reference works because the handler reads no instance state.
        cancelText.setOnClickListener(MeetingDetailActivity::onCancelClick);
    }

    private static void onCancelClick(View view) {

    }
}
