/*
 * Asks the server for version information and shows either a "latest version" dialog or an update
 * dialog, which then starts one of the two download tasks. checkUpdate posts the current version
 * code, parses the reply into updateInfo and branches. The dialog buttons lead to
 * startForceDownload, startDownload or skipUpdate. When needReturn is true, a request failure, a
 * reply with no update or a skipped update posts an UpdateCompleteEvent, and the "latest version"
 * dialog is not shown.
 */
package com.dallavan.update;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.base.BaseLoadingActivity;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.AppUtil;
import com.dallavan.baselib.util.StringUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.ConfirmDialog;
import com.dallavan.update.event.UpdateCompleteEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 升级检测
 * 例：new UpdateChecker(activity).checkUpdate(false);
 * 获取更新信息，处理更新事件
 */
public class UpdateChecker {

    /**
     * The activity must also be a BaseLoadingActivity, because loading is shown and hidden through
     * a cast.
     */
    private RxAppCompatActivity activity;
    private UpdateInfoVo updateInfo;

    public UpdateChecker(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void checkUpdate(boolean needReturn) {
        new HttpRequest(activity)
                .setUrl("version")
                .putParam("appcode", "android_doc")
                .putParam("appversion", AppUtil.getVersionCode(activity) + "")
                .setOnSuccessListener((msg, data, others) -> {
                    // A reply counts as no update when it parses to null or lacks a download URL
                    // or a description.
                    updateInfo = JSON.parseObject(data, UpdateInfoVo.class);
                    if (updateInfo == null || TextUtils.isEmpty(updateInfo.appurl) || TextUtils.isEmpty(updateInfo.des)) {
                        showNoUpdateDialog(needReturn);
                    } else {
                        showUpdateDialog(needReturn);
                    }
                })
                .setOnFailListener((errCode, errorMsg) -> {
                    // A failed request shows the server's message and, when needReturn is true,
                    // posts the completion event.
                    ToastUtil.showShortToast(errorMsg);
                    returnUpdate(needReturn);
                })
                .setOnFinishListener(() -> ((BaseLoadingActivity) activity).hideLoading())
                .post();
    }

    private void showNoUpdateDialog(boolean needReturn) {
        // When needReturn is true no dialog appears and the completion event is posted instead.
        if (!needReturn) {
            String msg = "当前版本:" + AppUtil.getVersionName(activity) +
                    ",\n已是最新版,无需更新!";
            new ConfirmDialog.ConfirmDialogBuilder(activity)
                    .setMessage(msg)
                    .setCancelable(true)
                    .setPositiveButton("确定", UpdateChecker::dismissDialog)
                    .create()
                    .show();
        } else returnUpdate(true);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void showUpdateDialog(boolean needReturn) {
        String versionName = AppUtil.getVersionName(activity);
        StringBuilder message = new StringBuilder();
        message.append("当前版本:")
                .append(versionName)
                .append("\n")
                .append("发现新版本:")
                .append("\n");
        if (updateInfo.des != null) {
            // Escaped "\n" sequences in the server description become real line breaks in the
            // message.
            message.append(StringUtils.replace(updateInfo.des, "\\n", "\n")).append("\n");
        }
        message.append("是否更新?");

        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(activity)
                .setMessage(message.toString())
                .setCancelable(false);
        // A forced update offers only the update button on a non-cancelable dialog and uses the
        // dialog-based DownloadTask. Otherwise the notification task is used and the user may
        // skip.
        if (updateInfo.isForceUpdate()) {
            builder.setPositiveButton("更新", this::startForceDownload);
        } else {
            builder.setPositiveButton("更新", this::startDownload);
            builder.setNegativeButton("暂不更新", (dialogInterface, i) -> skipUpdate(needReturn, dialogInterface, i));
        }
        // When the activity is finishing, no dialog is shown and no event is posted.
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }

    private void startForceDownload(DialogInterface dialogInterface, int action) {
        dialogInterface.dismiss();
        ((BaseLoadingActivity) activity).showLoading();
        // The name carries the server's version, so version 42 gives demo_doc_42.apk and a partial
        // file of that version is resumed.
        String fileName = "demo_doc_" + updateInfo.appversion + ".apk";
        DownloadTask downloadTask = new DownloadTask(activity, updateInfo.appurl, fileName);
        downloadTask.start();
        // Marks a download as in progress on the shared flag; the task clears it when it stops.
        BaseApplication.getInstance().downloading = true;
    }

    private void startDownload(DialogInterface dialogInterface, int action) {
        dialogInterface.dismiss();
        ((BaseLoadingActivity) activity).showLoading();
        String fileName = "demo_doc_" + updateInfo.appversion + ".apk";
        NotificationDownloadTask downloadTask = new NotificationDownloadTask(activity, updateInfo.appurl, fileName);
        downloadTask.start();
        BaseApplication.getInstance().downloading = true;
    }

    private void skipUpdate(boolean needReturn, DialogInterface dialogInterface, int action) {
        dialogInterface.dismiss();
        returnUpdate(needReturn);
    }

    /**
     * Only when needReturn is true is the event posted; otherwise the flow ends silently.
     */
    private void returnUpdate(boolean needReturn) {
        if (needReturn) {
            EventBus.getDefault().post(new UpdateCompleteEvent());
        }
    }
}
