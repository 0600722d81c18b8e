/*
 * Copies the launching intent's data into a PatientDetailActivity. It first looks up the router's
 * SerializationService, then stores the Parcelable extra keyed "patientVo" in the activity's
 * patientVo field.
 */
package com.dallavan.zyhz.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.model.PatientVo;

public class PatientDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PatientDetailActivity substitute = (PatientDetailActivity)target;
    // The extra must be present, because initView reads the members of this field without a null
    // check.
    substitute.patientVo = (PatientVo)substitute.getIntent().getParcelableExtra("patientVo");
  }
}
