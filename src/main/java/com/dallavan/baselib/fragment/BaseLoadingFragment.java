/*
 * Lets a fragment show, hide and query a loading dialog by forwarding each call to its host
 * activity, which is captured in onCreate. Before onCreate runs, the show and hide calls do
 * nothing and isLoading reports false.
 */
package com.dallavan.baselib.fragment;

import android.content.Context;
import android.os.Bundle;

import com.dallavan.baselib.activity.base.BaseLoadingActivity;
import com.dallavan.baselib.view.loading.LoadingController;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseLoadingFragment extends RxFragment {
    protected Context context;
    protected LoadingController loadingDialog;
    protected BaseLoadingActivity loadingActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseLoadingActivity, or this cast throws ClassCastException.
        loadingActivity = (BaseLoadingActivity) getActivity();
        context = getActivity();
    }

    protected void showDefaultLoading() {
        showLoadingDialog(null);
    }

    protected void showLoadingDialog(String message) {
        showLoadingDialog(message, false);
    }

    /**
     * Both shorter overloads end here, with no message and not cancellable.
     */
    protected void showLoadingDialog(String message, boolean cancellable) {
        if (loadingActivity != null) {
            loadingActivity.showLoadingDialog(message, cancellable);
        }
    }

    protected void hideLoading() {
        if (loadingActivity != null) {
            loadingActivity.hideLoading();
        }
    }

    protected boolean isLoading() {
        return loadingActivity != null && loadingActivity.isLoadingShowing();
    }
}
