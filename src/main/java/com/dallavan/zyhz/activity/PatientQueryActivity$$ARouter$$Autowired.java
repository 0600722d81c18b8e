/*
 * Copies a PatientQueryActivity's intent extras into its fields. The int "source" goes to
 * sourceType and the Parcelable "patientVo" goes to patientVo, after the router's
 * SerializationService is looked up.
 */
package com.dallavan.zyhz.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.model.PatientVo;

public class PatientQueryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PatientQueryActivity substitute = (PatientQueryActivity)target;
    // The field's current value is the fallback, so a missing "source" keeps sourceType at 0,
    // which is TYPE_DOC_ADVICE.
    substitute.sourceType = substitute.getIntent().getIntExtra("source", substitute.sourceType);
    substitute.patientVo = (PatientVo)substitute.getIntent().getParcelableExtra("patientVo");
  }
}
