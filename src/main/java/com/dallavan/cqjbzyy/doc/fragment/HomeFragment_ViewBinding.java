/*
 * Binds the thirteen views the home fragment uses and sets them all back to null on unbind. Each
 * view is looked up by id in the given root view and cast to its field's type. There is no
 * window-based constructor, so the caller must pass the inflated root. A required view that is
 * missing or of the wrong type makes construction fail, and a second unbind throws.
 */
package com.dallavan.cqjbzyy.doc.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.cqjbzyy.doc.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Every lookup is required, so each of these ids must exist in the inflated home layout with a
    // matching view type.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mMzhzLayout = Utils.findRequiredViewAsType(source, R.id.mzhz_layout, "field 'mMzhzLayout'", LinearLayout.class);
    target.mYhgtLayout = Utils.findRequiredViewAsType(source, R.id.yhgt_layout, "field 'mYhgtLayout'", LinearLayout.class);
    target.mZyhzLayout = Utils.findRequiredViewAsType(source, R.id.zyhz_layout, "field 'mZyhzLayout'", LinearLayout.class);
    target.mAntisepticMedicine = Utils.findRequiredViewAsType(source, R.id.antiseptic_medicine_layout, "field 'mAntisepticMedicine'", CardView.class);
    target.mJkbkLayout = Utils.findRequiredViewAsType(source, R.id.jkbk_layout, "field 'mJkbkLayout'", CardView.class);
    target.mZiLiaoChaXun = Utils.findRequiredViewAsType(source, R.id.ziliaochaxun_layout, "field 'mZiLiaoChaXun'", CardView.class);
    target.mCriticalLayout = Utils.findRequiredViewAsType(source, R.id.critical_layout, "field 'mCriticalLayout'", CardView.class);
    target.mConsultLayout = Utils.findRequiredViewAsType(source, R.id.consult_layout, "field 'mConsultLayout'", CardView.class);
    target.mCriticalCountTv = Utils.findRequiredViewAsType(source, R.id.critical_count_tv, "field 'mCriticalCountTv'", TextView.class);
    target.mMeetingLayout = Utils.findRequiredViewAsType(source, R.id.meeting_layout, "field 'mMeetingLayout'", CardView.class);
    target.mSeeAllLayout = Utils.findRequiredViewAsType(source, R.id.see_all_layout, "field 'mSeeAllLayout'", LinearLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A null target means this binding was already released, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped first, so the binding no longer holds the fragment once
    // unbind returns.
    this.target = null;

    // Nulling each field lets the fragment outlive its view without keeping the old views.
    target.mTitleTv = null;
    target.mMzhzLayout = null;
    target.mYhgtLayout = null;
    target.mZyhzLayout = null;
    target.mAntisepticMedicine = null;
    target.mJkbkLayout = null;
    target.mZiLiaoChaXun = null;
    target.mCriticalLayout = null;
    target.mConsultLayout = null;
    target.mCriticalCountTv = null;
    target.mMeetingLayout = null;
    target.mSeeAllLayout = null;
    target.mRv = null;
  }
}
