/*
 * Main screen that hosts three tabs (home, messages, mine) in a tab layout that switches fragments
 * inside one container. On creation it builds the tabs, reports the push registration ID and
 * device details when logged in, and runs an update check. Back asks for exit confirmation, and
 * destroying the screen cancels a running update download. Event handlers close the screen on a
 * true flag or on logout, and load home notices once an update completes.
 */
package com.dallavan.cqjbzyy.doc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.baselib.event.EmptyEvent;
import com.dallavan.baselib.event.FlagEvent;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.AppExitUtil;
import com.dallavan.baselib.util.DeviceUtils;
import com.dallavan.baselib.util.LogUtils;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.cqjbzyy.doc.R;
import com.dallavan.cqjbzyy.doc.model.TabEntity;
import com.dallavan.cqjbzyy.doc.fragment.HomeFragment;
import com.dallavan.cqjbzyy.doc.fragment.MsgFragment;
import com.dallavan.cqjbzyy.doc.fragment.MyFragment;
import com.dallavan.emergencynotice.home.EmergencyNoticeHelper;
import com.dallavan.update.NotificationDownloadTask;
import com.dallavan.update.UpdateChecker;
import com.dallavan.update.event.UpdateCompleteEvent;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/MainTabActivity")
public class MainTabActivity extends BaseActivity {

    @BindView(R.id.tabLayout)
    CommonTabLayout mTabLayout;

    /**
     * Fragments, titles and both icon arrays are parallel by index: entry i of each forms tab i,
     * so all four must keep the same length and order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private String[] titles = {"首页", "消息", "我的"};
    private int[] unselectedIcons = {R.drawable.app_icon_home_unselected, R.drawable.app_icon_msg_unselected,
            R.drawable.app_icon_my_unselected};
    private int[] selectedIcons = {R.drawable.app_icon_home_selected, R.drawable.app_icon_msg_selected,
            R.drawable.app_icon_my_selected};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments are added before initTabs runs, because the tab layout needs the list already
        // filled.
        fragments.add(new HomeFragment());
        fragments.add(new MsgFragment());
        fragments.add(new MyFragment());
        setContentView(R.layout.app_activity_main);
        ButterKnife.bind(this);
        ToolbarUtil.setTransparentStatusBar(this);
        initTabs();

        submitDevice();
        checkUpdate();
    }

    // 登录后上报推送注册 ID 与设备信息
    private void submitDevice() {
        // Returns early with no login. The post's outcome is only logged, so a failed report is
        // not retried here.
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        final String registrationId = JPushInterface.getRegistrationID(getApplicationContext());
         new HttpRequest(this).setUrl("auth/device")
                 .putParam("channelId", registrationId)
                 .putParam("deviceId", DeviceUtils.getDeviceId(context))
                 .putParam("type", 2)
                 .putParam("devicename", DeviceUtils.getDeviceName())
                 .putParam("devicesysversion", DeviceUtils.getSystemVersion())
                 .setOnSuccessListener((code, msg, data) -> {LogUtils.info("submitDevice", "onSuccess: "); })
                 .setOnFailListener((code, msg) -> {LogUtils.info("submitDevice", "onFail: ");})
                 .post();
    }


    /**
     * Builds one tab entity per title from the matching selected and unselected icons. It then
     * gives the tab layout the fragments to show in R.id.framelayout, with tab i showing fragment
     * i.
     */
    private void initTabs() {
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], selectedIcons[i], unselectedIcons[i]));
        }
        mTabLayout.setTabData(tabEntities, this, R.id.framelayout, fragments);
    }

    private void checkUpdate() {
        UpdateChecker checker = new UpdateChecker(this);
        checker.checkUpdate(true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (true) and sent to an exit confirmation. Other keys return false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppExitUtil.confirmExit(this);
            return true;
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running update download is cancelled on destroy.
        if (BaseApplication.getInstance().downloading) {
            NotificationDownloadTask.setCancelled(true);
        }
    }

    /**
     * Overrides the base handler. It finishes only when the event flag is true; a false flag
     * leaves this screen open.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(FlagEvent event) {
        if (event.getFlag()) {
            finish();
        }
    }


    /**
     * Any logout event closes the main screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(EmptyEvent event) {
        finish();
    }

    /**
     * Home notices load only after an update reports completion, so they come after the update
     * flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateComplete(UpdateCompleteEvent event) {
        new EmergencyNoticeHelper(this).loadHomeNotices();
    }
}
