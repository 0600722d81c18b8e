/*
 * Checks the meeting home screen, its history list and the meeting detail against the server's
 * meeting data. Home opens on the first of three tabs, each backed by a fragment page whose list
 * fills to ten rows. Tapping a tab moves the pager and the selection, and a row, the menu and the
 * initiate icon each open another screen. The second test shows that loaded rows reach the lists
 * only when the main looper runs. The history list opens a detail listing twenty attendee chips.
 */
package com.dallavan.meeting.activity;

import static com.dallavan.testing.Screens.column;
import static com.dallavan.testing.Screens.list;
import static com.dallavan.testing.Screens.menu;
import static com.dallavan.testing.Screens.next;
import static com.dallavan.testing.Screens.route;
import static com.dallavan.testing.Screens.rows;
import static com.dallavan.testing.Screens.started;
import static com.dallavan.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dallavan.meeting.R;
import com.dallavan.meeting.fragment.MyChairedFragment;
import com.dallavan.meeting.fragment.MyInitiatedFragment;
import com.dallavan.meeting.fragment.MyInvitedFragment;
import com.dallavan.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MeetingHomeActivityTest extends AppTest {

    @Test
    public void homeShowsItsThreeListsAndLeadsToTheOtherScreens() {
        MeetingHomeActivity home = route("/meeting/MeetingHomeActivity", MeetingHomeActivity.class);
        assertEquals("会议管理", text(home, R.id.title_tv));
        assertEquals("我发起的", text(home, R.id.left_tv));
        assertEquals("我主持的", text(home, R.id.center_tv));
        assertEquals("我受邀的", text(home, R.id.right_tv));
        assertTrue(home.findViewById(R.id.left_tv).isSelected());

        waitUntil(() -> home.getSupportFragmentManager().getFragments().size() == 3);
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        // Fragment order follows the tabs: initiated, chaired, invited.
        assertTrue(pages.get(0) instanceof MyInitiatedFragment);
        assertTrue(pages.get(1) instanceof MyChairedFragment);
        assertTrue(pages.get(2) instanceof MyInvitedFragment);
        for (Fragment page : pages) {
            waitUntil(() -> rows(list(page)).size() == 10);
            assertEquals(Collections.nCopies(10, "信息研讨会"), column(list(page), R.id.theme_tv));
            assertEquals(Collections.nCopies(10, "八楼会议室"), column(list(page), R.id.address_tv));
        }

        ViewPager pager = home.findViewById(R.id.viewpager);
        home.findViewById(R.id.right_tv).performClick();
        // Tabs map to pager pages in order: right is page 2, center is page 1.
        assertEquals(2, pager.getCurrentItem());
        home.findViewById(R.id.center_tv).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.center_tv).isSelected());
        assertFalse(home.findViewById(R.id.left_tv).isSelected());

        // A row of the chaired page opens the meeting detail.
        rows(list(pages.get(1))).get(3).performClick();
        started(MeetingDetailActivity.class);
        // The menu is labelled for history and opens the history list.
        assertEquals("历史会议", text(menu(home)));
        menu(home).performClick();
        started(HistoryMeetingActivity.class);
        home.findViewById(R.id.initiate_iv).performClick();
        started(InitiateMeetingActivity.class);
    }

    @Test
    public void theListsFillOnTheUiThreadAlone() throws InterruptedException {
        // screens made but not shown yet, so their UI thread has not run since the loads began
        HistoryMeetingActivity history = Robolectric.buildActivity(HistoryMeetingActivity.class).create().get();
        MeetingHomeActivity home = Robolectric.buildActivity(MeetingHomeActivity.class).create().start().resume().get();
        List<RecyclerView> lists = new ArrayList<>(Collections.singletonList(history.findViewById(R.id.recyclerview)));
        // The pages are added by hand with commitNow, which attaches each one at once, so its list
        // can be taken before any load answers.
        for (Fragment page : Arrays.asList(new MyInitiatedFragment(), new MyChairedFragment(), new MyInvitedFragment())) {
            home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            lists.add(list(page));
        }
        // The pause gives background loads time to answer; the lists still stay empty because the
        // main looper has not been idled.
        Thread.sleep(200);
        for (RecyclerView rv : lists) {
            assertEquals(0, rv.getAdapter().getItemCount());
        }
        // Idling the main looper lets the results through, and all four lists reach ten rows.
        shadowOf(Looper.getMainLooper()).idle();
        for (RecyclerView rv : lists) {
            assertEquals(10, rv.getAdapter().getItemCount());
        }
    }

    @Test
    public void historyListsMeetingsAndOpensTheDetail() {
        HistoryMeetingActivity history = route("/meeting/HistoryMeetingActivity", HistoryMeetingActivity.class);
        assertEquals("历史会议", text(history, R.id.title_tv));
        RecyclerView rv = history.findViewById(R.id.recyclerview);
        waitUntil(() -> rows(rv).size() == 10);
        assertEquals(Collections.nCopies(10, "信息研讨会"), column(rv, R.id.theme_tv));

        rows(rv).get(0).performClick();
        MeetingDetailActivity detail = next(MeetingDetailActivity.class);
        assertEquals("会议详情", text(detail, R.id.title_tv));
        ViewGroup chips = detail.findViewById(R.id.wrap_layout);
        // The detail shows twenty chips, all with the same name.
        assertEquals(20, chips.getChildCount());
        for (int i = 0; i < 20; i++) {
            assertEquals("张三", text(chips.getChildAt(i)));
        }
        // the code's cancel handler is empty: the screen stays
        detail.findViewById(R.id.cancel_tv).performClick();
        assertFalse(detail.isFinishing());
    }
}
