/*
 * Binds the nine views DocHomePageActivity uses to its fields by resource id, and nulls them again
 * on unbind. The one-argument constructor searches the activity's decor view, so the content view
 * must already be set. The two-argument form takes any root. Each binding serves a single target,
 * and unbind may be called only once.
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

public class DocHomePageActivity_ViewBinding implements Unbinder {
  private DocHomePageActivity target;

  @UiThread
  public DocHomePageActivity_ViewBinding(DocHomePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DocHomePageActivity_ViewBinding(DocHomePageActivity target, View source) {
    this.target = target;

    // Every field here is required. If the layout lacks one of these ids, or the view has another
    // type, the lookup throws and names the field in the message.
    target.mDeptEdt = Utils.findRequiredViewAsType(source, R.id.dept_edt, "field 'mDeptEdt'", EditText.class);
    target.mLevelEdt = Utils.findRequiredViewAsType(source, R.id.level_edt, "field 'mLevelEdt'", EditText.class);
    target.mAbstractEdtTv = Utils.findRequiredViewAsType(source, R.id.abstract_edt_tv, "field 'mAbstractEdtTv'", TextView.class);
    target.mAbstractTv = Utils.findRequiredViewAsType(source, R.id.abstract_tv, "field 'mAbstractTv'", TextView.class);
    target.mAbstractSeeMoreTv = Utils.findRequiredViewAsType(source, R.id.abstract_see_more_tv, "field 'mAbstractSeeMoreTv'", TextView.class);
    target.mGoodAtEdtTv = Utils.findRequiredViewAsType(source, R.id.good_at_edt_tv, "field 'mGoodAtEdtTv'", TextView.class);
    target.mGoodAtTv = Utils.findRequiredViewAsType(source, R.id.good_at_tv, "field 'mGoodAtTv'", TextView.class);
    target.mGoodAtSeeMoreTv = Utils.findRequiredViewAsType(source, R.id.good_at_see_more_tv, "field 'mGoodAtSeeMoreTv'", TextView.class);
    target.mSubmitTv = Utils.findRequiredViewAsType(source, R.id.submit_tv, "field 'mSubmitTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocHomePageActivity target = this.target;
    // A second unbind finds target already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeptEdt = null;
    target.mLevelEdt = null;
    target.mAbstractEdtTv = null;
    target.mAbstractTv = null;
    target.mAbstractSeeMoreTv = null;
    target.mGoodAtEdtTv = null;
    target.mGoodAtTv = null;
    target.mGoodAtSeeMoreTv = null;
    target.mSubmitTv = null;
  }
}
