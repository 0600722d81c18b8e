package com.dallavan.baselib.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dallavan.baselib.view.loading.LoadingController;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Fragment base: the host activity and context under the names subclasses read. Subclasses
 * inflate rootView in their own onCreateView.
 */
public class BaseFragment extends RxFragment {
    protected Context context;
    protected Context baseContext;
    protected Context mContext;
    protected Activity activity;
    protected Activity hostActivity;
    protected View rootView;
    protected LoadingController loadingController;
    protected LoadingController loadingView;
    /**
     * Page number of a paged list, from 1.
     */
    protected int page = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The three context fields hold the same object, and so do the two activity fields, so
        // subclasses can use any of these names.
        this.context = context;
        baseContext = context;
        mContext = context;
        activity = getActivity();
        hostActivity = activity;
    }

    /**
     * Hook run before the first request; does nothing here.
     */
    protected void loadCachedData() {
    }

    /**
     * Hook run when a reload finished; does nothing here.
     */
    protected void reloadAll() {
    }
}
