/*
 * Tests the main tab screen against the shared data of the HospitalServer stub. Each test instance
 * copies the emergency-notice "reads" list when it is created. Tests remove entries to make a
 * notice unread, and restoreReads puts the copy back afterwards. shown finds the one visible
 * fragment, which the tab test checks after each click.
 */
package com.dallavan.cqjbzyy.doc.activity;

import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.cqjbzyy.doc.AppScreens;
import com.dallavan.cqjbzyy.doc.R;
import com.dallavan.cqjbzyy.doc.fragment.HomeFragment;
import com.dallavan.cqjbzyy.doc.fragment.MsgFragment;
import com.dallavan.cqjbzyy.doc.fragment.MyFragment;
import com.dallavan.emergencynotice.dialog.EmergencyNoticeDialog;
import com.dallavan.stub.HospitalServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class MainTabActivityTest extends AppScreens {

    /**
     * This is the same list object the stub serves, so edits here change what the server answers.
     */
    private final List<Object> reads = HospitalServer.data("emergencynotice").getJSONArray("reads");
    private final List<Object> readsBefore = new ArrayList<>(reads);

    /** The server keeps reads for the JVM: the notices made unread here are read again for other tests. */
    @After
    public void restoreReads() {
        // Clearing and refilling keeps the server's own list object in place rather than swapping
        // in a new one.
        reads.clear();
        reads.addAll(readsBefore);
    }

    private static Fragment shown(MainTabActivity a) {
        Fragment shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // Fails on a second non-hidden fragment, so at most one is visible. Returns null
                // when none is.
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void tabsSwitchTheirFragments() {
        loginAsDemoDoctor();
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The tab layout's first child holds one view per tab. Each tab view's second child is its
        // label.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("消息", text(((ViewGroup) tabs.getChildAt(1)).getChildAt(1)));
        assertTrue(shown(a) instanceof HomeFragment);
        click(tabs.getChildAt(2));
        MyFragment my = (MyFragment) shown(a);
        assertEquals("张明华", text(my.getView(), R.id.name_tv));
        click(tabs.getChildAt(1));
        assertTrue(shown(a) instanceof MsgFragment);
        click(tabs.getChildAt(0));
        assertTrue(shown(a) instanceof HomeFragment);
    }

    @Test
    public void startReportsThePushDeviceAndShowsNoticesAfterTheUpdateCheck() {
        loginAsDemoDoctor();
        // one notice unread by the demo doctor
        reads.removeIf(r -> "01001".equals(((JSONObject) r).getString("docJobNumber")));
        JSONObject devices = HospitalServer.data("core").getJSONObject("devices");
        // Removing device 1001 first means the containsKey wait below passes only once this launch
        // has reported the device again.
        devices.remove("1001");

        Robolectric.buildActivity(MainTabActivity.class).setup();
        waitUntil(() -> devices.containsKey("1001"));
        JSONObject device = devices.getJSONObject("1001");
        // The reported channelId must match the JPush registration ID and must not be empty.
        assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), device.getString("channelId"));
        assertFalse(device.getString("channelId").isEmpty());
        assertEquals("2", device.getString("type"));
        // The notice dialog is awaited only after the device report has arrived.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof EmergencyNoticeDialog);
    }
}
