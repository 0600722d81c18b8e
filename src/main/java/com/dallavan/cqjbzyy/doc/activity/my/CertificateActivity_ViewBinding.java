/*
 * Binds the ten view fields of CertificateActivity by id and clears them on unbind. The target
 * reference is the only state held, and unbind drops it.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.cqjbzyy.doc.R;

public class CertificateActivity_ViewBinding implements Unbinder {
    private CertificateActivity target;

    /**
     * Uses the window's decor view as the root to search, so it works only once the activity's
     * content view is set.
     */
    @UiThread
    public CertificateActivity_ViewBinding(CertificateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws an exception naming the field if its id is missing under source or the
     * view is not of the expected class.
     */
    @UiThread
    public CertificateActivity_ViewBinding(CertificateActivity target, View source) {
        this.target = target;

        target.mNameEdt = Utils.findRequiredViewAsType(source, R.id.name_edt, "field 'mNameEdt'", EditText.class);
        target.mIdcardEdt = Utils.findRequiredViewAsType(source, R.id.idcard_edt, "field 'mIdcardEdt'", EditText.class);
        target.mSexTv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'mSexTv'", TextView.class);
        target.mSexLayout = Utils.findRequiredViewAsType(source, R.id.sex_layout, "field 'mSexLayout'", LinearLayout.class);
        target.mRoleTv = Utils.findRequiredViewAsType(source, R.id.role_tv, "field 'mRoleTv'", TextView.class);
        target.mRoleLayout = Utils.findRequiredViewAsType(source, R.id.role_layout, "field 'mRoleLayout'", LinearLayout.class);
        target.mDeptTv = Utils.findRequiredViewAsType(source, R.id.dept_tv, "field 'mDeptTv'", TextView.class);
        target.mDeptLayout = Utils.findRequiredViewAsType(source, R.id.dept_layout, "field 'mDeptLayout'", LinearLayout.class);
        target.mJobNumEdt = Utils.findRequiredViewAsType(source, R.id.job_num_edt, "field 'mJobNumEdt'", EditText.class);
        target.mSubmitTv = Utils.findRequiredViewAsType(source, R.id.submit_tv, "field 'mSubmitTv'", TextView.class);
    }

    /**
     * Clears target first, so a second call throws IllegalStateException. It then nulls every
     * bound field so the activity no longer holds the views.
     */
    @Override
    @CallSuper
    public void unbind() {
        CertificateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNameEdt = null;
        target.mIdcardEdt = null;
        target.mSexTv = null;
        target.mSexLayout = null;
        target.mRoleTv = null;
        target.mRoleLayout = null;
        target.mDeptTv = null;
        target.mDeptLayout = null;
        target.mJobNumEdt = null;
        target.mSubmitTv = null;
    }
}
