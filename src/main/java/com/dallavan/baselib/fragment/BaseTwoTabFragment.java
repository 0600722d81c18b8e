/*
 * Builds a two-page tab screen: two text tabs sit above a ViewPager, and an indicator view slides
 * under them. Subclasses supply both titles and both page fragments. initViews finds the views in
 * rootView and sets up the pager, so it must run before bindListeners, which attaches click
 * handlers to the tabs it found. A tab click moves the pager, and the pager's page listener then
 * moves the indicator and restyles the tabs. Because the tabs follow the pager, a swipe and a
 * click give the same result.
 */
package com.dallavan.baselib.fragment;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.dallavan.baselib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTwoTabFragment extends BaseFragment {

    private TextView leftTab;
    private TextView rightTab;
    private View indicatorView;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private int currentTab;

    private static final int TAB_LEFT = 0;
    private static final int TAB_RIGHT = 1;

    public BaseTwoTabFragment() {
        fragments = new ArrayList<>();
    }

    protected void initViews() {
        leftTab = (TextView) rootView.findViewById(R.id.left_tv);
        rightTab = (TextView) rootView.findViewById(R.id.right_tv);
        indicatorView = rootView.findViewById(R.id.indicator_view);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        leftTab.setText(getLeftTitle());
        rightTab.setText(getRightTitle());

        // Page 0 starts selected, so the left tab begins in its selected, bold state before any
        // page event fires.
        leftTab.setSelected(true);
        leftTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // A limit of 1 keeps the other page alive, so with two pages neither is torn down when the
        // user switches.
        viewPager.setOffscreenPageLimit(1);
        setupPages(getLeftFragment(), getRightFragment());
    }

    protected void bindListeners() {
        leftTab.setOnClickListener(view -> onLeftTabClick(view));
        rightTab.setOnClickListener(view -> onRightTabClick(view));
    }

    private void onLeftTabClick(View view) {
        currentTab = TAB_LEFT;
        // false jumps without the slide animation; onPageSelected still updates the tab styles.
        viewPager.setCurrentItem(currentTab, false);
    }

    private void onRightTabClick(View view) {
        currentTab = TAB_RIGHT;
        viewPager.setCurrentItem(currentTab, false);
    }

    protected void setupPages(Fragment leftFragment, Fragment rightFragment) {
        // Clearing first keeps the list at exactly two entries if this runs again; the adapter
        // reads the list live for count and items.
        fragments.clear();
        fragments.add(leftFragment);
        fragments.add(rightFragment);
        //adapter
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabPageChangeListener());
        viewPager.setCurrentItem(0);
    }

    abstract protected String getLeftTitle();

    abstract protected String getRightTitle();

    abstract protected Fragment getLeftFragment();

    abstract protected Fragment getRightFragment();

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While the user drags from page 0, the offset goes from 0 to 1, so the indicator
            // moves by 136dp times that fraction; halfway, at 0.5, it sits 68dp right.
            if (position == 0) {
                indicatorView.setTranslationX(DensityUtil.dpToPx(136f) * positionOffset);
            }
            if (position == 1) {
                // From page 1 the indicator is pinned at the full 136dp offset.
                indicatorView.setTranslationX(DensityUtil.dpToPx(136f));
            }
        }

        @Override
        public void onPageSelected(int position) {
            leftTab.setSelected(position == 0);
            rightTab.setSelected(position == 1);
            leftTab.setTypeface(Typeface.defaultFromStyle(position == 0 ? Typeface.BOLD : Typeface.NORMAL));
            rightTab.setTypeface(Typeface.defaultFromStyle(position == 1 ? Typeface.BOLD : Typeface.NORMAL));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
