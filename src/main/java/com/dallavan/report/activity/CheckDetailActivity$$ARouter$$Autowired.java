/*
 * Copies the two parcelable intent extras named "checkVo" and "patientVo" into the same-named
 * fields of a CheckDetailActivity when inject is called with that activity.
 */
package com.dallavan.report.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CheckDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The target must be a CheckDetailActivity, or this cast throws ClassCastException.
        CheckDetailActivity substitute = (CheckDetailActivity) target;
        // If an extra is absent, getParcelableExtra returns null and the field ends up null.
        substitute.checkVo = substitute.getIntent().getParcelableExtra("checkVo");
        substitute.patientVo = substitute.getIntent().getParcelableExtra("patientVo");
    }
}
