/*
 * Performs the same resumable download as DownloadTask, but reports progress in an ongoing
 * status-bar notification and can be stopped from outside. The constructor clears the static
 * cancel flag and builds the channel, remote views and notification. download checks the length,
 * requests the remaining range, writes it to the file and updates the notification about once a
 * second. At 100 percent the notification is removed and ApkInstaller takes over; a set cancel
 * flag ends the read loop and also removes the notification.
 */
package com.dallavan.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dallavan.baselib.activity.base.BaseLoadingActivity;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NotificationDownloadTask extends Thread {
    /**
     * A fixed id makes each update replace the same notification and lets cancel remove it.
     */
    private final static int NOTIFICATION_ID = 1;
    private final static String CHANNEL_ID = "updateId";
    private Activity activity;
    private String url;
    private String fileName;
    private NotificationManager notificationManager;
    private RemoteViews notificationView;
    private Notification notification;
    /**
     * Static and volatile, so setCancelled reaches whichever task is running on its own thread,
     * and constructing a new task clears an earlier cancel.
     */
    private static volatile boolean cancelled;

    public NotificationDownloadTask(Activity activity, String url, String fileName) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        cancelled = false;
        initNotification();
    }

    @Override
    public void run() {
        super.run();
        download();
    }

    // stops a running download loop when set to true
    public static void setCancelled(boolean newStatus) {
        cancelled = newStatus;
    }

    private void download() {
        File apkFile = new File(AccountManager.getStoragePath() + fileName);
        // Bytes already on disk from an earlier or cancelled attempt set the resume point.
        long downloadedSize = apkFile.exists() ? apkFile.length() : 0;
        RandomAccessFile randomAccessFile = null;
        InputStream inputStream = null;
        try {
            long contentLength = fetchContentLength(url);
            activity.runOnUiThread(this::dismissLoading);
            if (contentLength == 0) {
                ToastUtil.showShortToast("下载失败");
                BaseApplication.getInstance().downloading = false;
                return;
            }

            // A complete file on disk is installed at once; here the flag is cleared after the
            // install call.
            if (contentLength == downloadedSize) {
                ApkInstaller.getInstance().installApk(activity, apkFile);
                BaseApplication.getInstance().downloading = false;
                return;
            }

            int progress = (int) (downloadedSize * 100 / contentLength);
            // Called from the download thread rather than posted to the UI thread, unlike the
            // dialog updates in DownloadTask.
            updateNotificationProgress(progress);

            Response response = new OkHttpClient().newCall(new Request.Builder()
                    .header("RANGE", "bytes=" + downloadedSize + "-")
                    .url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("下载失败");
            }
            if (response.code() != 206) {
                // the server sent the whole package, not the rest: it is written from the start
                downloadedSize = 0;
            }
            if (response != null && response.body() != null) {
                inputStream = response.body().byteStream();
                randomAccessFile = new RandomAccessFile(apkFile, "rw");
                randomAccessFile.seek(downloadedSize);
                byte[] b = new byte[1024];
                int temp;
                int total = 0;
                int percent;
                long checkTime = System.currentTimeMillis();
                long nowTime;
                // The flag is checked after each read, so the chunk just read is dropped unwritten
                // when a cancel is seen.
                while ((temp = inputStream.read(b)) != -1 && !cancelled) {
                    total += temp;
                    randomAccessFile.write(b, 0, temp);
                    // Percent includes bytes already on disk; 2,000,000 on disk plus 4,000,000
                    // read of 8,000,000 gives 75.
                    percent = (int) ((total + downloadedSize) * 100 / contentLength);
                    nowTime = System.currentTimeMillis();
                    // Throttles notification updates to about one per second, but 100 percent
                    // always passes so the install branch runs.
                    if ((nowTime - checkTime) < 1000 && percent != 100) {
                        continue;
                    }
                    updateNotificationProgress(percent);
                    // Waits 100 ms, removes the progress notification, launches the installer and
                    // then clears the shared flag.
                    if (percent == 100) {
                        SystemClock.sleep(100);
                        notificationManager.cancel(NOTIFICATION_ID);
                        ApkInstaller.getInstance().installApk(activity, apkFile);
                        BaseApplication.getInstance().downloading = false;
                    }
                    checkTime = nowTime;
                }
                response.body().close();
                // After a cancel the partly written file stays on disk, so a later task resumes
                // from its length.
                if (cancelled) {
                    notificationManager.cancel(NOTIFICATION_ID);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            BaseApplication.getInstance().downloading = false;
            activity.runOnUiThread(() -> onDownloadError(e));
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissLoading() {
        ((BaseLoadingActivity) activity).hideLoading();
    }

    /**
     * Runs on the UI thread and removes the progress notification along with the loading view.
     */
    private void onDownloadError(IOException e) {
        ((BaseLoadingActivity) activity).hideLoading();
        ToastUtil.showShortToast(e.getMessage());
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Changes the shared RemoteViews in place and re-notifies under the same id to redraw. The
     * bar's maximum is 100, so the value is a percentage.
     */
    private void updateNotificationProgress(int progress) {
        notificationView.setTextViewText(R.id.progress_tv, progress + "%");
        notificationView.setProgressBar(R.id.progress_bar, 100, progress, false);
        notification.contentView = notificationView;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * On Android 8.0 and later a low-importance channel without vibration or sound is created.
     * Older versions get the same silence through the builder. The notification is ongoing and not
     * auto-cancelled, so only the cancel calls in this class remove it.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "update", importance);
            mChannel.enableVibration(false);
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView = new RemoteViews(activity.getPackageName(), R.layout.update_layout_notification);
        notificationView.setImageViewResource(R.id.down_load_iv, R.mipmap.appicon);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(R.mipmap.appicon)
                .setContent(notificationView)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setVibrate(new long[0]).setSound(null);
        }
        notification = builder.build();
    }

    /**
     * Sends a full GET only to read the declared length and closes the body unread; an
     * unsuccessful or bodiless reply yields 0.
     */
    private long fetchContentLength(String url) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                long contentLength = body.contentLength();
                body.close();
                return contentLength;
            }
        }
        response.close();
        return 0;
    }
}
