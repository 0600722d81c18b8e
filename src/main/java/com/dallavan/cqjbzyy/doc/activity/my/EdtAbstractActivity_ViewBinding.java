/*
 * Assigns EdtAbstractActivity's text field and submit button from the view tree by resource id,
 * and clears both on unbind. The lookups throw if either view is missing or has another type, and
 * a second unbind throws too.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.cqjbzyy.doc.R;

public class EdtAbstractActivity_ViewBinding implements Unbinder {
  private EdtAbstractActivity target;

  @UiThread
  public EdtAbstractActivity_ViewBinding(EdtAbstractActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EdtAbstractActivity_ViewBinding(EdtAbstractActivity target, View source) {
    this.target = target;

    target.mEdt = Utils.findRequiredViewAsType(source, R.id.edt, "field 'mEdt'", EditText.class);
    target.mSubmitTv = Utils.findRequiredViewAsType(source, R.id.submit_tv, "field 'mSubmitTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EdtAbstractActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdt = null;
    target.mSubmitTv = null;
  }
}
