/*
 * Drives the doctor-patient web screen end to end on Robolectric. The screen is opened through an
 * ARouter path, loads its page with the logged-in doctor's id appended, and exposes a jsHandle
 * bridge whose showImg opens a dialog offering album or camera. An album pick or a camera shot
 * goes to the system crop screen through the app's file provider. The cropped file is uploaded,
 * and its address is handed to the page by loading a javascript:acceptUrl call. The second test
 * checks that a pick with no file starts nothing, and that a camera shot still reaches the crop
 * screen after the screen is recreated.
 */
package com.dallavan.docpatientcommunicationford.activity;

import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.AccountManager;
import com.dallavan.docpatientcommunicationford.R;
import com.dallavan.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class DocPatientCommunicationForDHomeWebActivityTest extends AppTest {

    @Test
    public void thePagesPhotoIsPickedCroppedUploadedAndItsUrlHandedBack() throws Exception {
        loginAsDemoDoctor();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The page address comes from the app.baseUrl system property, the same prefix the
        // uploaded picture's address is checked against below.
        String page = System.getProperty("app.baseUrl") + "/static/ys.html";
        ARouter.getInstance().build("/docpatientcommunicationford/DocPatientCommunicationForDHomeWebActivity")
                .withString("title", "医患沟通").withString("url", page).navigation();
        DocPatientCommunicationForDHomeWebActivity web = next(DocPatientCommunicationForDHomeWebActivity.class);
        WebView webView = web.findViewById(R.id.webView);
        // The doctor's id rides as the param query value; with an id of 42 the loaded address
        // would be the page address followed by ?param=42.
        assertEquals(page + "?param=" + AccountManager.getLoginUser().doctorId, shadowOf(webView).getLastLoadedUrl());

        // the page asks for a picture (jsHandle.showImg()); the doctor picks one from the album
        ((DocPatientCommunicationForDHomeWebActivity.JsBridge) shadowOf(webView).getJavascriptInterface("jsHandle")).showImg();
        // showImg opens the chooser dialog, so the latest dialog is that chooser.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.album_tv).performClick();
        IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picked picture lies in the app's storage path; its bytes differ from the cropped
        // ones, so the download check below can tell which file was sent.
        File photo = new File(AccountManager.getStoragePath(), "album.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // receiveResult hands the pick back to the screen under the request code the pick was
        // started with.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // the system crop screen gets the picture through this app's file provider, 1:1 at 600x600
        IntentForResult crop = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The expected content address is the provider authority, the external root, then the
        // photo's path relative to external storage, the +1 dropping the separating slash; a photo
        // at <ext>/a/album.jpg maps to .../external/a/album.jpg.
        assertEquals("content://com.dallavan.cqjbzyy.doc.provider/external/"
                + photo.getAbsolutePath().substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1),
                crop.intent.getData().toString());
        assertEquals(600, crop.intent.getIntExtra("outputX", 0));
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        byte[] cropped = {(byte) 0xFF, (byte) 0xD8, 9, 8, 7, 6, (byte) 0xFF, (byte) 0xD9};
        // The crop output file is written by hand in place of the crop screen, and the reply
        // carries no data, so the screen must read the file it named.
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), cropped);
        shadowOf(web).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // the crop is uploaded and the page's acceptUrl gets the address it is served at
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:acceptUrl('"));
        // Strips the wrapper, so javascript:acceptUrl('X') leaves X.
        String url = shadowOf(webView).getLastLoadedUrl().replaceAll("^javascript:acceptUrl\\('(.*)'\\)$", "$1");
        assertTrue(url, url.startsWith(System.getProperty("app.baseUrl") + "/upload/"));
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        // Downloading the handed-back address yields the cropped bytes, not the album ones,
        // showing that the crop output was what got uploaded.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(cropped, in.readAllBytes());
        }

        // or takes one with the camera, which writes it where the app says; that goes to the crop screen too
        ((DocPatientCommunicationForDHomeWebActivity.JsBridge) shadowOf(webView).getJavascriptInterface("jsHandle")).showImg();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_tv).performClick();
        IntentForResult capture = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera is told where to write through EXTRA_OUTPUT, a provider address whose path
        // starts with /external/.
        Uri shot = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // That path minus its /external/ prefix is resolved against external storage, so
        // /external/a/b.jpg becomes <ext>/a/b.jpg, the file the camera would have written.
        Files.write(new File(Environment.getExternalStorageDirectory(), shot.getPath().substring("/external/".length())).toPath(), cropped);
        // A camera reply with no data is enough: the screen crops the address it handed out, as
        // the next asserts show.
        shadowOf(web).receiveResult(capture.intent, Activity.RESULT_OK, null);
        crop = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(shot, crop.intent.getData());
    }

    @Test
    public void anUnreadablePickIsLeftAndAPhotoIsCroppedAfterTheScreenWasRecreated() throws Exception {
        loginAsDemoDoctor();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ARouter.getInstance().build("/docpatientcommunicationford/DocPatientCommunicationForDHomeWebActivity")
                .withString("title", "医患沟通").withString("url", System.getProperty("app.baseUrl") + "/static/ys.html").navigation();
        // The activity is built from the intent ARouter started, so the controller can later
        // recreate it with the same extras.
        ActivityController<DocPatientCommunicationForDHomeWebActivity> controller = Robolectric.buildActivity(
                DocPatientCommunicationForDHomeWebActivity.class, started(DocPatientCommunicationForDHomeWebActivity.class)).setup();
        DocPatientCommunicationForDHomeWebActivity web = controller.get();
        WebView webView = web.findViewById(R.id.webView);
        // Draining that start leaves the album and camera requests as the next ones, which the
        // null check below depends on.
        shadowOf(web).getNextStartedActivityForResult(); // ARouter's start of this screen

        // the album gives a picture whose file is gone: nothing to crop, the page stays
        ((DocPatientCommunicationForDHomeWebActivity.JsBridge) shadowOf(webView).getJavascriptInterface("jsHandle")).showImg();
        ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).performClick();
        IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.dallavan.cqjbzyy.doc.provider/external/gone.jpg")));
        // A provider address whose file is missing starts no crop screen.
        assertNull(shadowOf(web).getNextStartedActivityForResult());

        // the system closes the screen while the camera is open; the screen made again crops the photo
        ((DocPatientCommunicationForDHomeWebActivity.JsBridge) shadowOf(webView).getJavascriptInterface("jsHandle")).showImg();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_tv).performClick();
        IntentForResult capture = shadowOf(web).getNextStartedActivityForResult();
        Uri shot = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(Environment.getExternalStorageDirectory(), shot.getPath().substring("/external/".length())).toPath(),
                new byte[]{(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
        // recreate replaces the screen with a new instance, and the camera's result is delivered
        // straight to that new one under the capture's request code.
        web = controller.recreate().get();
        web.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop still gets the same address, so the pending capture address outlives the
        // recreation.
        assertEquals(shot, crop.intent.getData());
    }
}
