/*
 * Splash screen that fades its root layout in, then makes sure storage and phone-state permissions
 * are granted before moving on. When the fade ends, checkPermissions either navigates at once or
 * shows a dialog that cannot be cancelled. Accepting starts a chain that requests storage first
 * and phone state second, and each answer arrives in onRequestPermissionsResult. Refusing the
 * dialog or denying either request finishes the activity. navigateToNext picks the login or
 * main-tab route from the account's login state and finishes this activity, so the splash does not
 * stay on the back stack.
 */
package com.dallavan.cqjbzyy.doc.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.ConfirmDialog;
import com.dallavan.cqjbzyy.doc.R;
import com.umeng.analytics.MobclickAgent;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used for permission checks, the dialog and the
     * analytics call on exit.
     */
    private Context context;
    /**
     * Request codes let onRequestPermissionsResult tell the storage answer (1) from the
     * phone-state answer (2).
     */
    private static final int STORAGE_REQUEST_CODE = 1;//请求码
    private static final int PHONE_REQUEST_CODE = 2;//请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_activity_loading);
        context = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);//友盟统计
        MobclickAgent.openActivityDurationTrack(false);//禁止友盟默认的页面统计方式

        playSplashAnimation();
    }

    /**
     * Fades the root layout from alpha 0.1 to 1.0 over 1500 ms. The permission check starts only
     * from onAnimationEnd, so nothing navigates before the fade finishes.
     */
    private void playSplashAnimation() {
        final LinearLayout mRootLayout = findViewById(R.id.root_layout);
        //透明->完全不透明
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        mAlphaAnimation.setDuration(1500);
        mRootLayout.startAnimation(mAlphaAnimation);
        mAlphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkPermissions();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * With both permissions granted it goes straight on. Otherwise the dialog cannot be dismissed
     * by back or an outside touch, so the user must pick enable or refuse.
     */
    private void checkPermissions() {
        if (hasPermission(WRITE_EXTERNAL_STORAGE) && hasPermission(READ_PHONE_STATE)) {
            navigateToNext();
        } else {
            ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(context);
            confirmDialogBuilder.setMessage(getPermissionTip());
            confirmDialogBuilder.setPositiveButton("开启", (dialog, which) -> onEnableClick(dialog, which));
            confirmDialogBuilder.setNegativeButton("拒绝", (dialog, which) -> onRefuseClick(dialog, which));
            confirmDialogBuilder.setCancelable(false);
            confirmDialogBuilder.create().show();
        }
    }

    private void onEnableClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        requestStoragePermission();
    }

    private void onRefuseClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        exitApp();
    }

    /**
     * Picks the dialog text from which permission is missing: storage only gives the storage tip,
     * phone state only gives the phone tip, and both missing keeps the general tip. It is only
     * called when at least one permission is missing.
     */
    private String getPermissionTip() {
        String tip = getString(R.string.app_please_open_permission);
        if (!hasPermission(WRITE_EXTERNAL_STORAGE) && hasPermission(READ_PHONE_STATE)) {
            tip = getString(R.string.app_please_open_sdcard_permission);
        }
        if (hasPermission(WRITE_EXTERNAL_STORAGE) && !hasPermission(READ_PHONE_STATE)) {
            tip = getString(R.string.app_please_open_phone_permission);
        }
        return tip;
    }

    /**
     * Skips the storage request if it is already granted and moves on to phone state, so the chain
     * also works when only phone state is missing.
     */
    private void requestStoragePermission() {
        if (!hasPermission(WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_REQUEST_CODE);
        } else {
            requestPhonePermission();
        }
    }

    private void requestPhonePermission() {
        if (!hasPermission(READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    PHONE_REQUEST_CODE);
        } else {
            navigateToNext();
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty grantResults array counts as a denial. A storage grant continues to the phone-state
     * request and a phone-state grant navigates on. Any denial shows a toast telling the user to
     * enable the permission in Settings, then exits.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限申请结果提示
        if (requestCode == STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                requestPhonePermission();
            } else {
                ToastUtil.showShortToast("请在手机“设置”中开启存储设备权限");
                exitApp();
            }
        }

        if (requestCode == PHONE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                navigateToNext();
            } else {
                ToastUtil.showShortToast("请在手机“设置”中开启电话权限");
                exitApp();
            }
        }
    }

    /**
     * A logged-in account goes to the main tabs, otherwise to login. The finish call afterwards
     * takes the splash off the back stack.
     */
    private void navigateToNext() {
        //获取登录状态
        String path = "/account/LoginActivity";
        if (AccountManager.isLoggedIn()) {
            path = "/app/MainTabActivity";
        }
        ARouter.getInstance().build(path).navigation();
        finish();
    }

    /**
     * Notifies the analytics agent before finishing the activity.
     */
    private void exitApp() {
        MobclickAgent.onKillProcess(context);
        finish();
    }

    /**
     * Returns false without calling super, so the default Activity key handling is skipped for
     * every key while the splash is shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;//释放事件
    }


}
