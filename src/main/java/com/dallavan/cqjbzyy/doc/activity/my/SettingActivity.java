/*
 * Runs a settings screen with password-change and recommend links, a message-notification switch
 * stored on the server, a version check and logout. The notice config is fetched on create and
 * held in noticeConfig. Tapping the switch flips msgSwitch locally and posts the whole config;
 * only a successful save redraws the icon, and a failed save restores the previous value. Logout
 * asks for confirmation, posts the logout request, then clears the session, posts an EmptyEvent
 * and opens the login screen. Each request object is created once on first use and reused.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.baselib.event.EmptyEvent;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.AppUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewClickUtil;
import com.dallavan.baselib.view.ConfirmDialog;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.cqjbzyy.doc.R;
import com.dallavan.cqjbzyy.doc.model.AppNoticeConfig;
import com.dallavan.update.UpdateChecker;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/SettingActivity")
public class SettingActivity extends BaseActivity {
    @BindView(R.id.modify_pwd_layout)
    LinearLayout mModifyPwdLayout;
    @BindView(R.id.msg_switch_iv)
    ImageView mMsgSwitchIv;
    @BindView(R.id.recommend_layout)
    LinearLayout mRecommendLayout;
    @BindView(R.id.version_layout)
    LinearLayout mVersionLayout;
    @BindView(R.id.version_tv)
    TextView mVersionTv;
    @BindView(R.id.login_out_tv)
    RoundTextView mLoginOutTv;

    /**
     * Starts as a default config, so a toggle before the fetch returns still has an object to
     * change. A successful fetch replaces it.
     */
    private AppNoticeConfig noticeConfig = new AppNoticeConfig();
    /**
     * The msgSwitch value before the last toggle, used to roll back if saving fails.
     */
    private int previousSwitchState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_setting);
        ButterKnife.bind(this);
        initView();
        bindClicks();
        fetchNotice();
    }

    private void initView() {
        initToolbar("设置");
        mVersionTv.setText(AppUtil.getVersionName(context));
        // The logout button shows only for a logged-in account.
        mLoginOutTv.setVisibility(AccountManager.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    private void bindClicks() {
        ViewClickUtil.setClickListener(mModifyPwdLayout, SettingActivity::openModifyPwd);
        mMsgSwitchIv.setOnClickListener(this::toggleMsgSwitch);
        mRecommendLayout.setOnClickListener(SettingActivity::openRecommend);
        mVersionLayout.setOnClickListener(this::checkVersionUpdate);
        mLoginOutTv.setOnClickListener(this::confirmLogout);
    }

    private static void openModifyPwd(View view) {
        ARouter.getInstance().build("/account/ModifyPwdActivity").navigation();
    }

    private void toggleMsgSwitch(View view) {
        // Saves the old value, then flips 1 to 0 and any other value to 1; for example, 0 or 2
        // both become 1.
        previousSwitchState = noticeConfig.getMsgSwitch();

        if (noticeConfig.getMsgSwitch() == 1) {
            noticeConfig.setMsgSwitch(0);
        } else {
            noticeConfig.setMsgSwitch(1);
        }

        saveNotice();
    }

    private static void openRecommend(View view) {
        ARouter.getInstance().build("/app/RecommendActivity").navigation();
    }

    private void checkVersionUpdate(View view) {
        // While an update downloads only a toast is shown; no update check runs.
        if (BaseApplication.getInstance().downloading) {
            ToastUtil.showShortToast("正在下载中...");
            return;
        }

        showLoadingMessage("版本检测中...");
        new UpdateChecker(this).checkUpdate(false);
    }

    private void confirmLogout(View view) {
        new ConfirmDialog.ConfirmDialogBuilder(context)
                .setMessage("确定要退出登录吗？")
                .setCancelable(false)
                .setPositiveButton("确定", this::onLogoutConfirmed)
                .setNegativeButton("取消", SettingActivity::onLogoutCancelled)
                .create()
                .show();
    }

    private void onLogoutConfirmed(DialogInterface dialog, int witch) {
        dialog.dismiss();

        logout();
    }

    private static void onLogoutCancelled(DialogInterface dialog, int witch) {
        dialog.dismiss();
    }

    private HttpRequest logoutRequest;

    private void logout() {
        showLoadingMessage("正在退出登录...");

        // Created on the first logout and reused for later attempts.
        if (logoutRequest == null) {
            logoutRequest = new HttpRequest(this);
        }
        logoutRequest.setUrl("auth/ainfo/logout")
                .setOnFinishListener(this::onLogoutFinished)
                .post();
    }

    /**
     * Runs from the logout request's finish listener. It clears the session, tells EventBus
     * subscribers through an EmptyEvent, opens the login screen and closes this one.
     */
    private void onLogoutFinished() {
        hideLoading();

        AccountManager.clearSession();
        EventBus.getDefault().post(new EmptyEvent());

        ARouter.getInstance().build("/account/LoginActivity").navigation();
        finish();
    }

    /**
     * Maps msgSwitch to the icon and the locally stored remind flag. A value of 1 shows
     * app_switch_off and stores false; any other value shows app_switch_on and stores true.
     */
    private void refreshSwitchIcon() {
        if (noticeConfig.getMsgSwitch() == 1) {
            mMsgSwitchIv.setImageResource(R.drawable.app_switch_off);
            AccountManager.saveRemindMsg(false);
        } else {
            mMsgSwitchIv.setImageResource(R.drawable.app_switch_on);
            AccountManager.saveRemindMsg(true);
        }
    }

    private HttpRequest noticeGetRequest;
    private HttpRequest noticeSetRequest;

    private void fetchNotice() {
        // The fetch and the save each show loading here and hide it in their finish listener.
        showLoading();

        if (noticeGetRequest == null) {
            noticeGetRequest = new HttpRequest(this);
        }
        noticeGetRequest.setUrl("auth/appnotice/get")
                .setOnSuccessListener(this::onNoticeFetched)
                .setOnFailListener(SettingActivity::onNoticeFetchError)
                .setOnFinishListener(this::onFetchNoticeFinished)
                .post();
    }

    private void onNoticeFetched(String flag, String data, String msg) {
        // Replaces the whole config with the server's JSON, then redraws the switch from it.
        noticeConfig = JSON.parseObject(data, AppNoticeConfig.class);

        refreshSwitchIcon();
    }

    private static void onNoticeFetchError(int code, String msg) {
        ToastUtil.showShortToast(msg);
    }

    private void onFetchNoticeFinished() {
        hideLoading();
    }

    /**
     * Sends the user id and the entire config serialized as JSON text, not only the switch value.
     */
    private void saveNotice() {
        showLoading();

        if (noticeSetRequest == null) {
            noticeSetRequest = new HttpRequest(this);
        }
        noticeSetRequest.setUrl("auth/appnotice/set")
                .putParam("uid", AccountManager.getLoginUser().id)
                .putParam("text", JSON.toJSONString(noticeConfig))
                .setOnSuccessListener(this::onNoticeSaved)
                .setOnFailListener(this::onNoticeSaveError)
                .setOnFinishListener(this::onSaveNoticeFinished)
                .post();
    }

    private void onNoticeSaved(String flag, String data, String msg) {
        // The icon and the stored flag change only after the server accepts the new value.
        refreshSwitchIcon();
    }

    private void onNoticeSaveError(int code, String msg) {
        // Restores the value from before the toggle. The icon was never redrawn, so it already
        // matches.
        noticeConfig.setMsgSwitch(previousSwitchState);
        ToastUtil.showShortToast(msg);
    }

    private void onSaveNoticeFinished() {
        hideLoading();
    }

}
