/*
 * Checks that a lazily loading fragment loads when its visible hint came before its view, and
 * loads again on each later visit. Page's loadData writes the load count into its TextView and
 * records that text, so the list shows how many loads ran and in what order. The test sets the
 * hint, adds the page, then hides and shows it again.
 */
package com.dallavan.baselib.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseLazyLoadFragmentTest {

    /** A page that shows what it loads in its view. */
    public static class Page extends BaseLazyLoadFragment {
        /**
         * Each entry is the view's text after a load; a load before the view exists would throw,
         * since getView() gives no TextView to cast.
         */
        final List<String> loads = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(inflater.getContext());
        }

        @Override
        protected void loadData() {
            ((TextView) getView()).setText("第" + (loads.size() + 1) + "次");
            // The count comes from the list size, so the nth load writes 第n次.
            loads.add(((TextView) getView()).getText().toString());
        }
    }

    @Test
    public void aPageToldItIsVisibleBeforeItsViewIsMadeLoadsOnceTheViewIsThereAndOnEachVisit() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        // a pager tells its first page that it shows before the page's view is made
        page.setUserVisibleHint(true);
        // commitNow creates the view at once, and the earlier hint then gives the first load.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        // Exactly two loads: none while hidden and none repeated when the view is created.
        assertEquals("[第1次, 第2次]", page.loads.toString());
    }
}
