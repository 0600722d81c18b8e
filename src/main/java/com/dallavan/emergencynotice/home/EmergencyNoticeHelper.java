/*
 * Fetches the logged-in doctor's home-page emergency notices and steps through them one dialog at
 * a time. loadHomeNotices stores the parsed list and starts showNextNotice, which shows the entry
 * at currentIndex with an "(n/total)" label. Confirming posts a read receipt through confirmRead,
 * and its reply or failure leads back into showNextNotice. Once currentIndex reaches the list size
 * the dialog builder is dropped and the sequence stops. The host activity must also be a
 * BaseLoadingActivity, since the loading indicator is toggled through casts.
 */
package com.dallavan.emergencynotice.home;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.activity.base.BaseLoadingActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.DeviceUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.emergencynotice.dialog.EmergencyNoticeDialog;
import com.dallavan.emergencynotice.model.EmergencyNoticeVo;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * @decs: 突发紧急通知辅助类
 */
public class EmergencyNoticeHelper {
    //通知列表
    private List<EmergencyNoticeVo> notices;
    //当前浏览到的通知下标
    private int currentIndex = 0;
    //突发紧急通知弹窗
    private EmergencyNoticeDialog.Builder noticeDialog;
    //上下文
    private RxAppCompatActivity activity;

    public EmergencyNoticeHelper(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 查询突发紧急通知
     */
    public void loadHomeNotices() {
        new HttpRequest(activity)
                .setUrl("auth/emergencyNotice/listHomePage")
                .putParam("hospitalCode", AccountManager.getLoginUser().hospitalCode)
                .putParam("docJobNumber", AccountManager.getLoginUser().docJobNumber)
                .setOnSuccessListener((code, data, msg) -> {
                    // The null and size checks keep an absent or empty list from opening any
                    // dialog.
                    notices = JSON.parseArray(data, EmergencyNoticeVo.class);
                    if (notices != null && notices.size() > 0) {
                        //显示通知弹窗
                        showNextNotice();
                    }
                })
                .setOnFailListener(EmergencyNoticeHelper::showNoticeError)
                .setOnFinishListener(this::dismissLoading)
                .post();
    }

    /**
     * Finish listener of the list request; it needs the activity to be a BaseLoadingActivity.
     */
    private void dismissLoading() {
        ((BaseLoadingActivity) activity).hideLoading();
    }


    /**
     * 显示通知弹窗
     */
    private void showNextNotice() {
        // Reaching the list size means every notice was confirmed; e.g. with 3 notices, the third
        // "true" reply makes currentIndex 3 and the sequence ends here.
        if (notices.size() == currentIndex) {
            //显示结束
            if (noticeDialog != null) {
                // Dropping the builder makes the next run create a fresh one.
                noticeDialog = null;
            }
            return;
        }
        if (noticeDialog == null) {
            // Created on first use and reused for each later notice, with number, content and
            // listener replaced each time.
            noticeDialog = new EmergencyNoticeDialog.Builder(activity);
        }
        //dialog显示指定通知，显示序号
        noticeDialog.setNumber("(" + (currentIndex + 1) + "/" + notices.size() + ")");
        // The label set just above is 1-based, so index 0 of 3 notices reads "(1/3)".
        noticeDialog.setNotice(notices.get(currentIndex));
        // The dialog closes before the read request is sent; a failed request shows the same
        // notice again, the index unchanged.
        noticeDialog.setCommitListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmRead();
            }
        });
        noticeDialog.show();
    }


    /**
     * 确认阅读
     */
    public void confirmRead() {
        ((BaseLoadingActivity) activity).showLoading();
        // Reports the notice at currentIndex as read. The index only advances when the server
        // answers "true", so the next notice waits for that confirmation; else this one shows again.
        new HttpRequest(activity)
                .setUrl("auth/emergencyNotice/updateDoctorRead")
                .putParam("hospitalCode", AccountManager.getLoginUser().hospitalCode)
                .putParam("noticeId", notices.get(currentIndex).getNoticeId())
                .putParam("docJobNumber", AccountManager.getLoginUser().docJobNumber)
                .putParam("deviceId", DeviceUtils.getDeviceId(activity))
                .setOnSuccessListener((code, data, msg) -> {
                    //阅读成功，显示下一个通知
                    if (data.equals("true")) {
                        currentIndex++;
                    }
                    showNextNotice();
                })
                .setOnFailListener(this::showReadError)
                .setOnFinishListener(this::dismissReadLoading)
                .post();
    }

    /**
     * Fail listener for the read request; after the toast, showNextNotice rebuilds the dialog for
     * the unchanged index.
     */
    private void showReadError(int code, String msg) {
        ToastUtil.showShortToast(msg);
        showNextNotice();
    }

    /**
     * Static because it needs no instance state; a failed list load only toasts and leaves notices
     * as they were.
     */
    private static void showNoticeError(int code, String msg) {
        ToastUtil.showShortToast(msg);
    }

    /**
     * Finish listener of confirmRead, pairing with the showLoading call at its start.
     */
    private void dismissReadLoading() {
        ((BaseLoadingActivity) activity).hideLoading();
    }

}
