/*
 * Fills HistoryRecordActivity's patient field from the intent extra named "patientVo", the same
 * name as the field's @Autowired annotation. The target must be a HistoryRecordActivity, or the
 * cast fails.
 */
package com.dallavan.mzhz.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HistoryRecordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HistoryRecordActivity substitute = (HistoryRecordActivity)target;
    // If the extra is missing, getParcelableExtra returns null and patient stays null.
    substitute.patient = substitute.getIntent().getParcelableExtra("patientVo");
  }
}
