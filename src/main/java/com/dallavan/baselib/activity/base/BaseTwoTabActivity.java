package com.dallavan.baselib.activity.base;

/**
 * Two-tab screen whose pages are created at once from createLeftFragment/createRightFragment.
 */
public abstract class BaseTwoTabActivity extends BaseNewTwoTabActivity {

    @Override
    protected void initTabs() {
        super.initTabs();
        // Needs the viewpager bound by super.initTabs first. New fragments are created on every
        // call.
        setFragments(createLeftFragment(), createRightFragment());
    }
}
