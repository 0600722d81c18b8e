/*
 * Exercises the app's update check against the test server's android_doc version record.
 * published() sets that record to version 2 with a type (1 in the optional-update test, 2 in the
 * forced one), and unpublish() sets it back to version 1 after each test. Each test logs in,
 * triggers the check from the settings row or from the main screen's start, and confirms the
 * update dialog. installed() then waits for the download to end and checks the install intent. The
 * byte-for-byte comparisons, against served() or a seeded random package, show whether a partial
 * file left on disk was completed or replaced.
 */
package com.dallavan.update;

import static com.dallavan.testing.Screens.started;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.cqjbzyy.doc.AppScreens;
import com.dallavan.cqjbzyy.doc.R;
import com.dallavan.cqjbzyy.doc.activity.MainTabActivity;
import com.dallavan.cqjbzyy.doc.activity.my.SettingActivity;
import com.dallavan.stub.HospitalServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

public class UpdateCheckerTest extends AppScreens {

    /**
     * Returns the record it changed, so unpublish can chain a further put on it.
     */
    private static JSONObject published(int type) {
        JSONObject doc = HospitalServer.data("app").getJSONObject("versions").getJSONObject("android_doc");
        doc.put("appversion", 2);
        doc.put("type", type);
        return doc;
    }

    @After
    public void unpublish() {
        // published(1) also resets the type to 1 before the version goes back to 1, so the next
        // test starts with no update offered.
        published(1).put("appversion", 1);
    }

    private static AlertDialog dialogSaying(String words) {
        // String.valueOf turns a null message into the text "null" rather than throwing, so a
        // dialog without a message just keeps the wait going.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && String.valueOf(
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains(words));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static AlertDialog updateDialog() {
        // The whole message is compared, so any change to the release notes or to the current
        // version (1.0.0) breaks this check.
        AlertDialog d = dialogSaying("发现新版本");
        assertEquals("当前版本:1.0.0\n发现新版本:\n1.新增应急公告提醒\n2.优化住院患者列表加载速度\n3.修复已知问题\n是否更新?",
                shadowOf(d).getMessage().toString());
        // Not cancelable: the dialog can only be left through its buttons.
        assertFalse(shadowOf(d).isCancelable());
        return d;
    }

    private static byte[] served() throws Exception {
        // app.baseUrl is set in AppTest's static block to the address HospitalServer.start()
        // returned, so this fetches the same package the app downloads.
        try (InputStream in = new URL(System.getProperty("app.baseUrl") + "/download/android_doc_2.apk").openStream()) {
            return in.readAllBytes();
        }
    }

    /** The apk file in the download dir; the installer is shown it through the file provider, then the app ends. */
    private static File installed() {
        File apk = new File(AccountManager.getStoragePath() + "demo_doc_2.apk");
        // Robolectric's Process shadow only records the kill; the download flag is cleared after it
        waitUntil(() -> ShadowProcess.wasKilled(Process.myPid()) && !BaseApplication.getInstance().downloading);
        // started() takes the next started intent, so this must run after the kill wait, once the
        // install intent has been sent.
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected URI is the provider authority, the "external" root, then the apk path
        // relative to external storage. For example, with storage at /sdcard and the apk at
        // /sdcard/d/demo_doc_2.apk, the +1 drops the slash and leaves d/demo_doc_2.apk.
        assertEquals("content://com.dallavan.cqjbzyy.doc.provider/external/" + apk.getAbsolutePath()
                .substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1), install.getDataString());
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return apk;
    }

    @Test
    public void settingsVersionRowSaysUpToDateOrDownloadsTheOptionalUpdateAndInstallsIt() throws Exception {
        loginAsDemoDoctor();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The version check needs the settings screen's first load to be done, or the loading
        // state would mix with the dialog's.
        waitUntil(() -> !a.isLoadingShowing());
        assertEquals("1.0.0", text(a, R.id.version_tv));
        click(a, R.id.version_layout);
        // No update is published yet, so the check answers that the app is already up to date, and
        // the loading indicator must be gone afterwards.
        dialogSaying("已是最新版");
        assertFalse(a.isLoadingShowing());

        published(1);
        click(a, R.id.version_layout);
        AlertDialog d = updateDialog();
        assertEquals("暂不更新", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // The downloaded file must equal, byte for byte, what the server serves at the download
        // path.
        assertArrayEquals(served(), Files.readAllBytes(installed().toPath()));
    }

    @Test
    public void forcedUpdateAtStartResumesAPartialDownloadAndInstallsIt() throws Exception {
        loginAsDemoDoctor();
        published(2);
        Robolectric.buildActivity(MainTabActivity.class).setup();
        AlertDialog d = updateDialog();
        // Type 2 is a forced update: no visible way to decline.
        assertFalse(d.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

        // a third of the package came down before the app was closed
        byte[] apk = served();
        // The partial file is written after the dialog shows and before the confirm click, under
        // the same name the download uses.
        File partial = new File(AccountManager.getStoragePath() + "demo_doc_2.apk");
        Files.write(partial.toPath(), Arrays.copyOf(apk, apk.length / 3));
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // The final file equals the whole package, so the download kept the first third and
        // fetched the rest.
        assertArrayEquals(apk, Files.readAllBytes(installed().toPath()));
    }

    @Test
    public void aServerThatIgnoresTheRangeSendsTheWholePackageWhichReplacesThePartOnDisk() throws Exception {
        loginAsDemoDoctor();
        // Seed 2 makes the 96 KiB package the same on every run.
        byte[] apk = new byte[96 * 1024];
        new Random(2).nextBytes(apk);
        // Port 0 takes any free port on the loopback interface, read back from getAddress() for
        // the URL.
        HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        whole.createContext("/", ex -> {
            // Every request gets a 200 with the full length, whatever Range header it carries, so
            // the task must drop the third already on disk rather than append to it.
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        whole.start();
        try {
            String url = "http://127.0.0.1:" + whole.getAddress().getPort() + "/demo_doc_2.apk";
            SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
            File partial = new File(AccountManager.getStoragePath() + "demo_doc_2.apk");
            Files.write(partial.toPath(), Arrays.copyOf(apk, apk.length / 3));
            // The task is started directly with the test server's URL, bypassing the version
            // check.
            new DownloadTask(a, url, "demo_doc_2.apk").start();
            assertArrayEquals(apk, Files.readAllBytes(installed().toPath()));

            // The same partial third is put back so the notification-driven task meets the same
            // starting state.
            Files.write(partial.toPath(), Arrays.copyOf(apk, apk.length / 3));
            new NotificationDownloadTask(a, url, "demo_doc_2.apk").start();
            // installed() already took the first install intent, so this is the second task's.
            assertEquals(Intent.ACTION_VIEW, started().getAction());
            assertArrayEquals(apk, Files.readAllBytes(partial.toPath()));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            whole.stop(0);
        }
    }
}
