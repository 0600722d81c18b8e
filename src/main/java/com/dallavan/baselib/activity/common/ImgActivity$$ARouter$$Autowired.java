/*
 * Copies the "url" string extra from an ImgActivity's launching intent into its imageUrl field
 * whenever ARouter injection runs on that activity.
 */
package com.dallavan.baselib.activity.common;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ImgActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImgActivity substitute = (ImgActivity)target;
    // Null when the intent carries no "url" extra.
    substitute.imageUrl = substitute.getIntent().getStringExtra("url");
  }
}
