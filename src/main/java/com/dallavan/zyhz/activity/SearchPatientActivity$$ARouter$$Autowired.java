/*
 * When ARouter injects a SearchPatientActivity, casts the target and copies the launching intent's
 * "deptVo" parcelable extra into its deptInfo field.
 */
package com.dallavan.zyhz.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.zyhz.model.DeptVo;

public class SearchPatientActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchPatientActivity substitute = (SearchPatientActivity)target;
    // deptInfo is null when the intent carries no such extra.
    substitute.deptInfo = (DeptVo)substitute.getIntent().getParcelableExtra("deptVo");
  }
}
