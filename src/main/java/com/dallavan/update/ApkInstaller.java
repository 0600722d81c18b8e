/*
 * Opens the system package installer for a downloaded APK file and then ends the app's own
 * process. Both download tasks share one lazily created instance. installApk builds a view intent
 * whose URI comes from a FileProvider on Android 7.0 and later, or from the plain file path before
 * that. It starts that intent and then calls killProcess, after a one-second pause on Android 8.0
 * and later.
 */
package com.dallavan.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.arouter.IAppService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * @desc 安卓安装器
 */
public class ApkInstaller {
    private static ApkInstaller instance;

    private ApkInstaller() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ApkInstaller getInstance() {
        if (instance == null) {
            instance = new ApkInstaller();
        }
        return instance;
    }

    /**
     * A null file returns before any intent is built, so the process is not killed either.
     */
    public void installApk(Activity activity, File apkFile) {
        if (apkFile == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri fileUri;
        //Android 7.0对FileProvider做了优化，直接使用Uri.fromFile()来获得文件的
        //Uri是不允许的,要进行跨应用共享文件就必须采用FileProvider
        //FileProvider是一种特殊的内容提供器，它使用了和内容提供器类似的机制
        //来对数据进行保护,可以选择性的将封装过的Uri共享给外部，从而提高了应
        //用的安全性.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {                           //FileProvider适配
            // The app id comes from the routed app service and forms the provider authority: an id
            // of a.b gives "a.b.provider", which has to match the authority configured in the
            // manifest.
            String appId = ARouter.getInstance().navigation(IAppService.class).getAppId();
            fileUri = FileProvider.getUriForFile(activity, appId + ".provider", apkFile);//获取Uri,第二个参数是清单文件中配置的authorities
            activity.grantUriPermission(appId, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        activity.startActivity(intent);

        // On Android 8.0 and later the kill waits one second after the installer is started;
        // earlier versions kill at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new Thread(() -> killProcessLater(activity)).run();
        } else {
            killProcess(activity);
        }
    }

    private void killProcessLater(Activity activity) {
        SystemClock.sleep(1000);
        killProcess(activity);
    }

    /**
     * Reports the process end to the analytics agent first, then kills the current process by its
     * own pid.
     */
    private void killProcess(Activity activity) {
        MobclickAgent.onKillProcess(activity);
        Process.killProcess(Process.myPid());
        if (activity != null) {
            activity.finish();
        }
    }
}
