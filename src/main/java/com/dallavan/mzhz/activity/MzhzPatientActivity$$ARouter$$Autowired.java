/*
 * Copies the launching intent's "patientVo" Parcelable and "isFromHistory" boolean into a
 * MzhzPatientActivity's fields; when the boolean extra is absent, the field keeps its current
 * value.
 */
package com.dallavan.mzhz.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MzhzPatientActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MzhzPatientActivity substitute = (MzhzPatientActivity)target;
    substitute.patientVo = substitute.getIntent().getParcelableExtra("patientVo");
    substitute.fromHistory = substitute.getIntent().getBooleanExtra("isFromHistory", substitute.fromHistory);
  }
}
