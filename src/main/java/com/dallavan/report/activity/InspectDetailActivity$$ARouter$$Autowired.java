/*
 * Copies the two parcelable intent extras named "inspectVo" and "patientVo" into the same-named
 * fields of an InspectDetailActivity passed to inject.
 */
package com.dallavan.report.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InspectDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The target must be an InspectDetailActivity, or this cast throws ClassCastException.
        InspectDetailActivity substitute = (InspectDetailActivity) target;
        // A missing extra yields null, leaving the field null.
        substitute.inspectVo = substitute.getIntent().getParcelableExtra("inspectVo");
        substitute.patientVo = substitute.getIntent().getParcelableExtra("patientVo");
    }
}
