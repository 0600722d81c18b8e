/*
 * Shows the meeting management home screen, where the three-tab base activity holds one list
 * fragment per tab and takes the tab titles from the overrides here. After the layout is set, the
 * toolbar and views are set up, and then the tab and button listeners are bound. The initiate
 * button and a text action in the options menu each open another screen by its ARouter path, with
 * no extras.
 */
package com.dallavan.meeting.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.meeting.R;
import com.dallavan.meeting.activity.base.BaseThreeTabActivity;
import com.dallavan.meeting.fragment.MyChairedFragment;
import com.dallavan.meeting.fragment.MyInitiatedFragment;
import com.dallavan.meeting.fragment.MyInvitedFragment;

@Route(path = "/meeting/MeetingHomeActivity")
public class MeetingHomeActivity extends BaseThreeTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initLayout and initListeners, since both look up views in
        // it.
        setContentView(R.layout.meeting_activity_home);
        initLayout();
        initListeners();
    }

    private void initLayout() {
        initToolbar("会议管理");
        initViews();
    }

    private void initListeners() {
        bindTabClicks();
        findViewById(R.id.initiate_iv).setOnClickListener(MeetingHomeActivity::onInitiateClick);
    }

    /**
     * Static because it uses no activity state, so the method reference can serve as the
     * View.OnClickListener.
     */
    private static void onInitiateClick(View v) {
        ARouter.getInstance().build("/meeting/InitiateMeetingActivity")
                .navigation();
    }

    /**
     * Each tab getter builds a new fragment on every call.
     */
    @Override
    protected Fragment getLeftFragment() {
        return new MyInitiatedFragment();
    }

    @Override
    protected Fragment getCenterFragment() {
        return new MyChairedFragment();
    }

    @Override
    protected Fragment getRightFragment() {
        return new MyInvitedFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        // The cast works only while the item_common action view in this menu is a TextView.
        TextView textView = (TextView) menu.findItem(R.id.item_common).getActionView();
        textView.setText("历史会议");
        textView.setOnClickListener(MeetingHomeActivity::onHistoryClick);
        return super.onCreateOptionsMenu(menu);
    }

    private static void onHistoryClick(View v) {
        ARouter.getInstance().build("/meeting/HistoryMeetingActivity")
                .navigation();
    }

    @Override
    protected String getLeftTitle() {
        return "我发起的";
    }

    @Override
    protected String getCenterTitle() {
        return "我主持的";
    }

    @Override
    protected String getRightTitle() {
        return "我受邀的";
    }
}
