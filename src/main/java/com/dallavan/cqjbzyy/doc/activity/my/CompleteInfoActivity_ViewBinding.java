/*
 * Looks up the seven views of a CompleteInfoActivity by resource id and assigns them to its
 * fields, then clears those fields again on unbind. The one-argument constructor searches the
 * window's decor view, and the two-argument one searches any root it is given. An instance binds
 * one target, and unbind may run only once.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.cqjbzyy.doc.R;

public class CompleteInfoActivity_ViewBinding implements Unbinder {
  private CompleteInfoActivity target;

  @UiThread
  public CompleteInfoActivity_ViewBinding(CompleteInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompleteInfoActivity_ViewBinding(CompleteInfoActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the named class. A missing
    // view or a view of the wrong type fails here with an exception that quotes the field
    // description.
    target.mJobNumEdt = Utils.findRequiredViewAsType(source, R.id.job_num_edt, "field 'mJobNumEdt'", EditText.class);
    target.mNameEdt = Utils.findRequiredViewAsType(source, R.id.name_edt, "field 'mNameEdt'", EditText.class);
    target.mSexTv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'mSexTv'", TextView.class);
    target.mSexArrowIv = Utils.findRequiredViewAsType(source, R.id.sex_arrow_iv, "field 'mSexArrowIv'", ImageView.class);
    target.mSexLayout = Utils.findRequiredViewAsType(source, R.id.sex_layout, "field 'mSexLayout'", LinearLayout.class);
    target.mIdcardEdt = Utils.findRequiredViewAsType(source, R.id.idcard_edt, "field 'mIdcardEdt'", EditText.class);
    target.mMobileEdt = Utils.findRequiredViewAsType(source, R.id.mobile_edt, "field 'mMobileEdt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompleteInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a second unbind hit the check above and throw.
    this.target = null;

    target.mJobNumEdt = null;
    target.mNameEdt = null;
    target.mSexTv = null;
    target.mSexArrowIv = null;
    target.mSexLayout = null;
    target.mIdcardEdt = null;
    target.mMobileEdt = null;
  }
}
