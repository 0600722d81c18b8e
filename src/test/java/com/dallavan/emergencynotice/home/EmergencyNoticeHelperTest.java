/*
 * Checks that unread emergency notices pop up one at a time and stay until the server accepts the
 * doctor's read. The fields hold the server's live reads and notices lists, plus copies taken when
 * the test instance is made. The test edits the live notices list to make a read fail, and the
 * after method puts both lists back. Once both pop-ups are confirmed, a refresh of the list shows
 * them read, and a fresh EmergencyNoticeHelper finds nothing to show.
 */
package com.dallavan.emergencynotice.home;

import static com.dallavan.testing.Screens.route;
import static com.dallavan.testing.Screens.row;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.emergencynotice.R;
import com.dallavan.emergencynotice.activity.EmergencyNoticeListActivity;
import com.dallavan.emergencynotice.dialog.EmergencyNoticeDialog;
import com.dallavan.stub.HospitalServer;
import com.dallavan.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class EmergencyNoticeHelperTest extends AppTest {

    /**
     * These are the server's own lists, so changes here change what it answers; JUnit makes a new
     * instance for each test, so the copies are taken fresh before every test.
     */
    private final List<Object> reads = HospitalServer.data("emergencynotice").getJSONArray("reads");
    private final List<Object> readsBefore = new ArrayList<>(reads);
    private final List<Object> notices = HospitalServer.data("emergencynotice").getJSONArray("notices");
    private final List<Object> noticesBefore = new ArrayList<>(notices);

    /** The server keeps reads and notices for the JVM: they are as they were again for other tests. */
    @After
    public void unread() {
        // Restoring with clear and addAll keeps the very list objects the server holds, which the
        // final fields point to.
        reads.clear();
        reads.addAll(readsBefore);
        notices.clear();
        notices.addAll(noticesBefore);
    }

    @Test
    public void unreadNoticesPopUpOneByOneUntilEachIsConfirmedRead() {
        loginAsDemoDoctor();
        EmergencyNoticeListActivity list = route("/emergencynotice/EmergencyNoticeListActivity",
                EmergencyNoticeListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitUntil(() -> rows.getAdapter().getItemCount() == 11);
        // the two newest are unread by this doctor (red dot), the rest read
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.v_is_read).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.v_is_read).getVisibility());
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.v_is_read).getVisibility());

        // what the main screen does after its update check, and a push does
        new EmergencyNoticeHelper(list).loadHomeNotices();
        waitUntil(() -> shownNotice() != null);
        Dialog first = shownNotice();
        // The counter reads position/total over the unread notices, here the first of two.
        assertEquals("(1/2)", text(first.getWindow().getDecorView(), R.id.tv_emergency_notice_num));
        assertEquals("大型活动医疗保障任务", text(first.getWindow().getDecorView(), R.id.tv_emergency_notice_title));
        assertEquals("医务科", text(first.getWindow().getDecorView(), R.id.tv_emergency_notice_create));
        // it cannot be put aside unread
        first.onBackPressed();
        assertTrue(first.isShowing());

        // the read is not taken (the notices were withdrawn meanwhile): the same notice comes again
        notices.clear();
        first.findViewById(R.id.tv_emergency_notice_commit).performClick();
        // The retry is a different Dialog instance, which is why the wait compares against the
        // first one by identity.
        waitUntil(() -> shownNotice() != null && shownNotice() != first);
        Dialog retried = shownNotice();
        assertEquals("公告不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("(1/2)", text(retried.getWindow().getDecorView(), R.id.tv_emergency_notice_num));
        assertEquals("大型活动医疗保障任务", text(retried.getWindow().getDecorView(), R.id.tv_emergency_notice_title));
        // Putting the notices back lets the retried read succeed.
        notices.addAll(noticesBefore);

        retried.findViewById(R.id.tv_emergency_notice_commit).performClick();
        waitUntil(() -> shownNotice() != null && shownNotice() != retried);
        Dialog second = shownNotice();
        assertEquals("(2/2)", text(second.getWindow().getDecorView(), R.id.tv_emergency_notice_num));
        assertEquals("食物中毒批量患者救治通知", text(second.getWindow().getDecorView(), R.id.tv_emergency_notice_title));
        second.findViewById(R.id.tv_emergency_notice_commit).performClick();
        // Done when every dialog shown during the test has closed.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // the server keeps the reads: the list shows them read, and no pop-up comes again
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(
                list.findViewById(R.id.swipeRefreshLayout), "mListener").onRefresh();
        waitUntil(() -> row(rows, 0).findViewById(R.id.v_is_read).getVisibility() == View.GONE);
        EmergencyNoticeHelper again = new EmergencyNoticeHelper(list);
        again.loadHomeNotices();
        // The helper's notices field stays null until its load answers; an empty list means no
        // unread notice is left.
        waitUntil(() -> ReflectionHelpers.getField(again, "notices") != null);
        assertTrue(ReflectionHelpers.<List<?>>getField(again, "notices").isEmpty());
        assertNull(shownNotice());
    }

    /**
     * Returns the first emergency notice dialog still showing, or null; getShownDialogs also lists
     * dialogs since dismissed, hence the isShowing check.
     */
    private static Dialog shownNotice() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof EmergencyNoticeDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }
}
