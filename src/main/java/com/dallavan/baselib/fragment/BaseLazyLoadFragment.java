package com.dallavan.baselib.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * Subclasses load their data whenever the fragment becomes visible to the user, once its view
 * exists.
 */
public abstract class BaseLazyLoadFragment extends BaseFragment {
    protected boolean userVisible;
    protected boolean viewCreated;
    protected boolean dataLoaded;

    /**
     * Each switch to visible calls loadData again, so repeated visits reload. A hint that comes
     * before the view is made waits for onViewCreated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            if (viewCreated) {
                onVisible();
            }
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (userVisible) {
            onVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    protected void onVisible() {
        loadData();
    }

    protected void onInvisible() {
    }

    protected abstract void loadData();
}
