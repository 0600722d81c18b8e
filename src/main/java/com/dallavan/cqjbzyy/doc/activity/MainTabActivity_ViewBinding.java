/*
 * Binds MainTabActivity's tab layout field to the view with id tabLayout and clears it again on
 * unbind. The one-argument constructor searches the window's decor view, and
 * findRequiredViewAsType fails if the view is missing or of another type. unbind may run once; a
 * second call throws IllegalStateException because target is already null.
 */
package com.dallavan.cqjbzyy.doc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.cqjbzyy.doc.R;
import com.flyco.tablayout.CommonTabLayout;

public class MainTabActivity_ViewBinding implements Unbinder {
    private MainTabActivity target;

    @UiThread
    public MainTabActivity_ViewBinding(MainTabActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainTabActivity_ViewBinding(MainTabActivity target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", CommonTabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainTabActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
    }
}
