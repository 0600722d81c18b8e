/*
 * Checks the home tab of MainTabActivity. home builds the activity and clears the intents queued
 * during start-up, so each later started() returns the intent of the click just made. opened
 * clicks a tile and returns the class name of the screen it started. The announcement test works
 * out the expected newest item straight from the stub data. The tile test runs once while logged
 * in and again after the session is cleared.
 */
package com.dallavan.cqjbzyy.doc.fragment;

import static com.dallavan.testing.Screens.app;
import static com.dallavan.testing.Screens.column;
import static com.dallavan.testing.Screens.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.announce.model.AnnounceVo;
import com.dallavan.baselib.AccountManager;
import com.dallavan.cqjbzyy.doc.AppScreens;
import com.dallavan.cqjbzyy.doc.R;
import com.dallavan.cqjbzyy.doc.activity.MainTabActivity;
import com.dallavan.stub.HospitalServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFragmentTest extends AppScreens {

    private static MainTabActivity home() {
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Start-up may queue its own intents. Clearing them keeps them from being mistaken for a
        // tile's intent.
        app().clearNextStartedActivities();
        return a;
    }

    private static String opened(MainTabActivity a, int tile) {
        click(a, tile);
        return started().getComponent().getClassName();
    }

    @Test
    public void announcementPreviewListsTheNewestAndOpensOne() {
        loginAsDemoDoctor();
        MainTabActivity a = home();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        JSONArray all = HospitalServer.data("announce").getJSONArray("announcements");
        // The newest is the highest publishtime among announcements that are not deleted and have
        // orgid H0001. Because the comparison is strict, a tie keeps the first one found.
        JSONObject newest = null;
        for (int i = 0; i < all.size(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.getIntValue("isdeleted") == 0 && "H0001".equals(n.getString("orgid"))
                    && (newest == null || n.getLongValue("publishtime") > newest.getLongValue("publishtime"))) {
                newest = n;
            }
        }
        // The preview list fills asynchronously, so rows are read only once the adapter has items.
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(newest.getString("title"), column(rv, R.id.title_tv).get(0));
        click(rv.getChildAt(0));
        Intent detail = started();
        assertEquals("com.dallavan.announce.activity.AnnounceDetailActivity", detail.getComponent().getClassName());
        // The clicked item is passed to the detail screen as the parcelable "announceVo".
        assertEquals(newest.getString("title"), ((AnnounceVo) detail.getParcelableExtra("announceVo")).title);
    }

    @Test
    public void tilesOpenTheirModulesOnceLoggedIn() {
        loginAsDemoDoctor();
        MainTabActivity a = home();
        assertEquals("com.dallavan.mzhz.activity.MzhzHomeActivity", opened(a, R.id.mzhz_layout));
        assertEquals("com.dallavan.zyhz.activity.ZyhzHomeActivity", opened(a, R.id.zyhz_layout));
        assertEquals("com.dallavan.critical.activity.CriticalHomeActivity", opened(a, R.id.critical_layout));
        assertEquals("com.dallavan.datumsearch.activity.DatumSearchListActivity", opened(a, R.id.jkbk_layout));
        assertEquals("com.dallavan.announce.activity.AnnounceListActivity", opened(a, R.id.see_all_layout));
        assertEquals("com.dallavan.antisepticmedicinalmanage.activity.AntisepticMedicineHomeActivity",
                opened(a, R.id.antiseptic_medicine_layout));
        click(a, R.id.yhgt_layout);
        Intent yhgt = started();
        assertEquals("com.dallavan.docpatientcommunicationford.activity.DocPatientCommunicationForDHomeWebActivity",
                yhgt.getComponent().getClassName());
        // The communication tile's url is the app.baseUrl system property followed by the page
        // path.
        assertEquals(System.getProperty("app.baseUrl") + "/static/ys.html", yhgt.getStringExtra("url"));
        // The consult and meeting tiles open nothing and only show an in-development toast.
        click(a, R.id.consult_layout);
        toast("正在开发中...");
        click(a, R.id.meeting_layout);
        toast("正在开发中...");

        // logged out: the tiles send to login, except the reference site
        AccountManager.clearSession();
        // Once logged out, a module tile starts login and shows a please-log-in toast instead of
        // the module.
        assertEquals("com.dallavan.account.activity.LoginActivity", opened(a, R.id.critical_layout));
        toast("请先登录");
        // The reference tile still opens WebActivity while logged out.
        click(a, R.id.ziliaochaxun_layout);
        Intent web = started();
        assertEquals("com.dallavan.baselib.activity.common.WebActivity", web.getComponent().getClassName());
        assertEquals("资料查询", web.getStringExtra("title"));
    }
}
