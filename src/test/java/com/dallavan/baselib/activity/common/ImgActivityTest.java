/*
 * Opens the image viewer by its route with a url and checks two outcomes: a served image lands in
 * the zoom view, and a missing one ends in a toast. open() navigates, takes the started screen,
 * and checks the loading dialog's text first. The good image's url comes from HospitalServer.file,
 * which serves bytes read from an app drawable.
 */
package com.dallavan.baselib.activity.common;

import static com.dallavan.testing.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.R;
import com.dallavan.baselib.view.ZoomImageView;
import com.dallavan.stub.HospitalServer;
import com.dallavan.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

public class ImgActivityTest extends AppTest {

    /**
     * The loading dialog is up right after the screen starts, before any image arrives.
     */
    private static ImgActivity open(String url) {
        ARouter.getInstance().build("/baselib/ImgActivity").withString("url", url).navigation();
        ImgActivity a = next(ImgActivity.class);
        assertEquals("正在加载图片...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.loading_tv)).getText().toString());
        return a;
    }

    @Test
    public void imageByUrlLoadsIntoTheZoomViewAndAFailedLoadIsToldOf() throws Exception {
        String url = HospitalServer.file("upload/basetests_photo.png",
                Files.readAllBytes(Paths.get("src/main/res/drawable-xxhdpi/base_default_header_doc.png")));
        ImgActivity a = open(url);
        ZoomImageView zoom = a.findViewById(R.id.zoom_iv);
        waitUntil(() -> zoom.getDrawable() != null);
        // Once the image is set, the loading dialog is down.
        assertFalse(a.isLoadingShowing());

        // The server was never given this path; the failure hides the loading and leaves the view
        // without a drawable.
        ImgActivity missing = open(System.getProperty("app.baseUrl") + "/upload/basetests_none.png");
        waitUntil(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(missing.isLoadingShowing());
        assertEquals(null, ((ZoomImageView) missing.findViewById(R.id.zoom_iv)).getDrawable());
    }
}
