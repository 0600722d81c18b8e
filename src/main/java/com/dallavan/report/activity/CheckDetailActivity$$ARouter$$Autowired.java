package com.dallavan.report.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies the two parcelable extras from the launching intent into the activity's fields.
 */
public class CheckDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object obj) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CheckDetailActivity target = (CheckDetailActivity) obj;
        // A missing extra leaves the field null, and bindViews then fails on it.
        target.checkVo = target.getIntent().getParcelableExtra("checkVo");
        target.patientVo = target.getIntent().getParcelableExtra("patientVo");
    }
}
