/*
 * Keeps two tab labels, an indicator view and a ViewPager in step. Tapping a label jumps to its
 * page, scrolling moves the indicator, and selecting a page marks its label. initTabs has to run
 * first, and bindListeners and setFragments come after it, because both use the views initTabs
 * finds.
 */
package com.dallavan.baselib.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dallavan.baselib.R;

/**
 * Two text tabs over a ViewPager. The subclass layout supplies left_tv, right_tv, indicator_view
 * and viewpager; the pages are given later through setFragments.
 */
public abstract class BaseNewTwoTabActivity extends BaseActivity {
    private TextView leftTab;
    private TextView rightTab;
    private View indicatorView;
    private ViewPager viewPager;

    /**
     * Binds the tab views and shows the titles.
     */
    protected void initTabs() {
        leftTab = findViewById(R.id.left_tv);
        rightTab = findViewById(R.id.right_tv);
        indicatorView = findViewById(R.id.indicator_view);
        viewPager = findViewById(R.id.viewpager);
        leftTab.setText(getLeftTitle());
        rightTab.setText(getRightTitle());
        // The left page shows first, so its label starts selected before any page-change callback
        // has run.
        leftTab.setSelected(true);
    }

    protected void bindListeners() {
        // Passing false turns off the smooth scroll, so a tap jumps straight to the page.
        leftTab.setOnClickListener(v -> viewPager.setCurrentItem(0, false));
        rightTab.setOnClickListener(v -> viewPager.setCurrentItem(1, false));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator moves one tab width per page. With a 200 px left tab, halfway
                // between the pages it sits at 100 px. This assumes both tabs are as wide as the
                // left one.
                indicatorView.setTranslationX(leftTab.getWidth() * (position + positionOffset));
            }

            @Override
            public void onPageSelected(int position) {
                leftTab.setSelected(position == 0);
                rightTab.setSelected(position == 1);
            }
        });
    }

    protected void setFragments(Fragment left, Fragment right) {
        // The two fragments are held in an array, so getItem always returns these same instances
        // and never makes new ones.
        Fragment[] fragments = {left, right};
        // With only two pages, a limit of one keeps both pages alive at once.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        });
    }

    protected abstract String getLeftTitle();

    protected abstract String getRightTitle();

    protected abstract Fragment createLeftFragment();

    protected abstract Fragment createRightFragment();
}
