/*
 * Fills AnnounceDetailActivity's announceVo field from the Parcelable extra named "announceVo" in
 * the activity's launch intent when ARouter injection runs on it.
 */
package com.dallavan.announce.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.dallavan.announce.model.AnnounceVo;

public class AnnounceDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target passed in must be an AnnounceDetailActivity, or the cast throws.
    AnnounceDetailActivity substitute = (AnnounceDetailActivity)target;
    substitute.announceVo = (AnnounceVo) substitute.getIntent().getParcelableExtra("announceVo") ;
  }
}
