/*
 * Shows three fragments in a ViewPager under three text tabs, with an indicator view that slides
 * beneath them. Subclasses supply the three titles and the three fragments. initViews looks up the
 * views, sets the titles and passes the fragments to setupViewPager, which builds an adapter over
 * the shared fragments list and registers the page listener. Tab clicks jump straight to a page.
 * The listener moves the indicator while scrolling and marks the selected tab. The views must
 * exist in the content view before initViews runs, and bindTabClicks must run after initViews,
 * since it uses the fields initViews fills.
 */
package com.dallavan.meeting.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.meeting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 包括三个tab的Activity的基类
 */
public abstract class BaseThreeTabActivity extends BaseActivity {

    /**
     * These indices double as ViewPager page positions and as indices into fragments, so they must
     * match the order the fragments are added in setupViewPager.
     */
    private static final int TAB_LEFT = 0;
    private static final int TAB_CENTER = 1;
    private static final int TAB_RIGHT = 2;

    private TextView leftTab;
    private TextView centerTab;
    private TextView rightTab;
    private View indicatorView;
    private ViewPager viewPager;

    /**
     * Written only by the three tab click handlers, each of which immediately passes it to
     * setCurrentItem.
     */
    private int currentIndex;

    private List<Fragment> fragments = new ArrayList<>();

    protected void bindTabClicks() {
        leftTab.setOnClickListener(this::onLeftTabClick);
        centerTab.setOnClickListener(this::onCenterTabClick);
        rightTab.setOnClickListener(this::onRightTabClick);
    }

    private void onLeftTabClick(View v) {
        currentIndex = TAB_LEFT;
        // Passing false jumps to the page without the slide animation; the page listener still
        // updates the tab selection.
        viewPager.setCurrentItem(currentIndex, false);
    }

    private void onCenterTabClick(View v) {
        currentIndex = TAB_CENTER;
        viewPager.setCurrentItem(currentIndex, false);
    }

    private void onRightTabClick(View v) {
        currentIndex = TAB_RIGHT;
        viewPager.setCurrentItem(currentIndex, false);
    }

    protected void initViews() {
        leftTab = (TextView) findViewById(R.id.left_tv);
        centerTab = (TextView) findViewById(R.id.center_tv);
        rightTab = (TextView) findViewById(R.id.right_tv);
        indicatorView = findViewById(R.id.indicator_view);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        leftTab.setText(getLeftTitle());
        centerTab.setText(getCenterTitle());
        rightTab.setText(getRightTitle());

        // A limit of 2 with three pages keeps both neighbours of any page alive, so none of the
        // three fragments is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(getLeftFragment(), getCenterFragment(), getRightFragment());
    }

    protected void setupViewPager(Fragment leftFragment, Fragment centerFragment, Fragment rightFragment) {
        // Clearing first keeps the list at exactly three entries if setupViewPager is called
        // again, so positions 0–2 keep matching the tab constants.
        fragments.clear();
        fragments.add(leftFragment);
        fragments.add(centerFragment);
        fragments.add(rightFragment);

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // The left tab is marked selected by hand to match page 0, so a tab is highlighted before
        // any page change reaches the listener.
        viewPager.setCurrentItem(0);
        leftTab.setSelected(true);
    }

    protected abstract String getLeftTitle();

    protected abstract String getCenterTitle();

    protected abstract String getRightTitle();

    protected abstract Fragment getLeftFragment();

    /**
     * 中间的fragment
     */
    protected abstract Fragment getCenterFragment();

    protected abstract Fragment getRightFragment();


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Each page step moves the indicator 118 dp, scaled by the fractional scroll; for
            // example, position 1 with offset 0.5 gives 1.5 × 118 = 177 dp.
            indicatorView.setTranslationX(DensityUtil.dpToPx(118.0F) * (position + positionOffset));
        }

        @Override
        public void onPageSelected(int position) {
            // Exactly one tab ends up selected, because each comparison is true for just one of
            // positions 0, 1 and 2.
            leftTab.setSelected(position == TAB_LEFT);
            centerTab.setSelected(position == TAB_CENTER);
            rightTab.setSelected(position == TAB_RIGHT);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
