/*
 * Binds the profile tab's six views by id from the given root into the fragment's fields and nulls
 * them again on unbind. Each view is cast to its declared type. Every lookup is required, so a
 * missing or mistyped view makes construction fail.
 */
package com.dallavan.cqjbzyy.doc.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.baselib.view.CircleImageView;
import com.dallavan.cqjbzyy.doc.R;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    target.mHeaderIv = Utils.findRequiredViewAsType(source, R.id.header_iv, "field 'mHeaderIv'", CircleImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
    target.mCompleteInfoLayout = Utils.findRequiredViewAsType(source, R.id.complete_info_layout, "field 'mCompleteInfoLayout'", LinearLayout.class);
    target.mDocPagerLayout = Utils.findRequiredViewAsType(source, R.id.doc_pager_layout, "field 'mDocPagerLayout'", LinearLayout.class);
    target.mSettingLayout = Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'mSettingLayout'", LinearLayout.class);
    target.mSchedulesLayout = Utils.findRequiredViewAsType(source, R.id.schedules_layout, "field 'mSchedulesLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A null target means unbind already ran, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped before the fields are cleared, so the binding keeps
    // nothing alive afterwards.
    this.target = null;

    target.mHeaderIv = null;
    target.mNameTv = null;
    target.mCompleteInfoLayout = null;
    target.mDocPagerLayout = null;
    target.mSettingLayout = null;
    target.mSchedulesLayout = null;
  }
}
