/*
 * Binds six views of the settings screen into fields of a SettingActivity and clears them again.
 * The one-argument constructor uses the window's decor view as the search root and passes it to
 * the two-argument constructor. That constructor looks up each view by id and casts it to the
 * field's type, so a missing or wrongly typed view fails at construction. unbind may run only once
 * per binding, and a second call throws.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.cqjbzyy.doc.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches the whole window, so the activity's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.mModifyPwdLayout = Utils.findRequiredViewAsType(source, R.id.modify_pwd_layout, "field 'mModifyPwdLayout'", LinearLayout.class);
    target.mRecommendLayout = Utils.findRequiredViewAsType(source, R.id.recommend_layout, "field 'mRecommendLayout'", LinearLayout.class);
    target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'mVersionTv'", TextView.class);
    target.mVersionLayout = Utils.findRequiredViewAsType(source, R.id.version_layout, "field 'mVersionLayout'", LinearLayout.class);
    target.mLoginOutTv = Utils.findRequiredViewAsType(source, R.id.login_out_tv, "field 'mLoginOutTv'", RoundTextView.class);
    target.mMsgSwitchIv = Utils.findRequiredViewAsType(source, R.id.msg_switch_iv, "field 'mMsgSwitchIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A null target means bindings were already cleared, so a repeated unbind fails loudly instead
    // of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the activity is dropped before its fields are cleared, so the binding keeps
    // nothing alive afterwards.
    this.target = null;

    target.mModifyPwdLayout = null;
    target.mRecommendLayout = null;
    target.mVersionTv = null;
    target.mVersionLayout = null;
    target.mLoginOutTv = null;
    target.mMsgSwitchIv = null;
  }
}
