/*
 * Downloads an update APK on its own thread into the app's storage path, resuming from any partial
 * file. It shows progress in a non-cancelable dialog and hands the finished file to ApkInstaller.
 * download first reads the full length with a plain GET, then requests the remaining bytes with a
 * range header and writes them through a RandomAccessFile. Hiding the loading view and building or
 * updating the dialog are posted to the activity's UI thread. The application's shared downloading
 * flag is cleared on a failed length request, an already complete file, reaching 100 percent, or
 * an IO error.
 */
package com.dallavan.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.activity.base.BaseLoadingActivity;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @desc 升级下载任务
 */
public class DownloadTask extends Thread {

    private Activity activity;
    private String url;
    private String fileName;
    private Dialog progressDialog;
    private TextView promptText;
    private TextView progressText;
    private ProgressBar progressBar;

    /**
     * The activity must be a BaseLoadingActivity, because hiding the loading view and error
     * handling both cast it to that type.
     */
    public DownloadTask(Activity activity, String url, String fileName) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        super.run();
        download();
    }

    private void download() {
        // The file name is joined to the storage path with no separator added.
        File apkFile = new File(AccountManager.getStoragePath() + fileName);
        long downloadedSize = 0;
        if (apkFile.exists()) {
            downloadedSize = apkFile.length();
        }
        RandomAccessFile randomAccessFile = null;
        InputStream inputStream = null;
        try {
            long contentLength = fetchContentLength(url);
            activity.runOnUiThread(this::dismissLoading);
            // Zero is how fetchContentLength reports an unsuccessful or bodiless reply, so the
            // download stops here with a toast.
            if (contentLength == 0) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                BaseApplication.getInstance().downloading = false;
                ToastUtil.showShortToast("下载失败");
                return;
            }

            // A partial file as long as the server's package is taken as complete and installed
            // without a second request.
            if (contentLength == downloadedSize) {
                BaseApplication.getInstance().downloading = false;
                ApkInstaller.getInstance().installApk(activity, apkFile);
                return;
            }

            // Starting percentage comes from the bytes already on disk; 3,000,000 of 12,000,000
            // bytes gives 25. The dialog is created with that value.
            int progress = (int) (downloadedSize * 100 / contentLength);
            activity.runOnUiThread(() -> showProgress(progress));

            // resume from the bytes already on disk
            Response response = new OkHttpClient().newCall(new Request.Builder()
                    .header("RANGE", "bytes=" + downloadedSize + "-")
                    .url(url)
                    .build()).execute();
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
                // Mode "rw" keeps the existing bytes, so after the seek the new data lands after
                // the old length, or at 0 when the whole package was sent.
                randomAccessFile = new RandomAccessFile(apkFile, "rw");
                randomAccessFile.seek(downloadedSize);
                byte[] b = new byte[1024];
                int temp;
                int total = 0;
                int percent;
                long checkTime = System.currentTimeMillis();
                long nowTime;
                while ((temp = inputStream.read(b)) != -1) {
                    total += temp;
                    randomAccessFile.write(b, 0, temp);
                    // Counts bytes already on disk plus bytes read in this call; 3,000,000 on disk
                    // plus 6,000,000 read of 12,000,000 gives 75.
                    percent = (int) ((total + downloadedSize) * 100 / contentLength);
                    nowTime = System.currentTimeMillis();
                    // Updates are throttled to about one per second, but 100 percent is always
                    // published so the install step is reached.
                    if ((nowTime - checkTime) < 1000 && percent != 100) {
                        continue;
                    }

                    final int checkProgress = percent;
                    publishProgress(checkProgress);
                    // At 100 percent the flag is cleared and, after a 200 ms pause, the installer
                    // is launched from this download thread.
                    if (checkProgress == 100) {
                        BaseApplication.getInstance().downloading = false;
                        SystemClock.sleep(200);
                        ApkInstaller.getInstance().installApk(activity, apkFile);
                    }
                    checkTime = nowTime;
                }
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            BaseApplication.getInstance().downloading = false;
            // Shows the exception message on the UI thread, for example the one thrown above for
            // an unsuccessful range reply, and dismisses the dialog.
            activity.runOnUiThread(() -> onDownloadError(e));
        } finally {
            // Runs after a normal finish, after the early returns and after an IO error alike.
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

    private void showProgress(int progress) {
        createProgressDialog(progress);
    }

    private void onDownloadError(IOException e) {
        ((BaseLoadingActivity) activity).hideLoading();
        ToastUtil.showLongToast(e.getMessage());
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @SuppressLint("SetTextI18n")
    private void publishProgress(int progress) {
        activity.runOnUiThread(() -> updateProgress(progress));
    }

    /**
     * Uses the views set by createProgressDialog; showProgress was posted to the UI thread before
     * the loop began, so it runs ahead of these updates.
     */
    private void updateProgress(int checkProgress) {
        progressText.setText(checkProgress + "%");
        progressBar.setProgress(checkProgress);
        if (checkProgress == 100) {
            promptText.setText("下载完成");
        }
    }

    @SuppressLint("SetTextI18n")
    private void createProgressDialog(int progress) {
        // Each call builds a new dialog and replaces the stored views; during one download it is
        // called once.
        progressDialog = new Dialog(activity, R.style.CustomDialog);
        View view = View.inflate(activity, R.layout.update_dialog_force_update, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil.dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.setContentView(view, layoutParams);
        promptText = view.findViewById(R.id.prompt_tv);
        progressBar = view.findViewById(R.id.progress_bar);
        progressText = view.findViewById(R.id.progress_tv);
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
        progressDialog.setCancelable(false);
        if (!activity.isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Sends a full GET only to read the body's declared length, then closes the body unread; an
     * unsuccessful or bodiless reply yields 0.
     */
    private long fetchContentLength(String url) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(url)
                .build()).execute();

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
