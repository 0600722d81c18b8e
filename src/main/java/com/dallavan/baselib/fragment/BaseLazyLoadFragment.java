package com.dallavan.baselib.fragment;

/**
 * Subclasses load their data whenever the fragment becomes visible to the user.
 */
public abstract class BaseLazyLoadFragment extends BaseFragment {
    protected boolean userVisible;
    protected boolean viewCreated;
    protected boolean dataLoaded;

    /**
     * Each switch to visible calls loadData again, so repeated visits reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        loadData();
    }

    protected void onInvisible() {
    }

    protected abstract void loadData();
}
