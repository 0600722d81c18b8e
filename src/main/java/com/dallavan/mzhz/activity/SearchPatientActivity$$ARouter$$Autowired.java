/*
 * Copies the "selectDate" string extra from a SearchPatientActivity's launch intent into its
 * workDate field when ARouter injects into that activity.
 */
package com.dallavan.mzhz.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchPatientActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        SearchPatientActivity substitute = (SearchPatientActivity)target;
        // getStringExtra gives null when the extra is absent, so workDate can end up null.
        substitute.workDate = substitute.getIntent().getStringExtra("selectDate");
    }
}
