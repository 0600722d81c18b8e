/*
 * Fills EdtAbstractActivity's title and content from the intent extras of the same names; a
 * missing extra leaves that field null. It also fetches a SerializationService from ARouter. It
 * must run before the activity reads those fields.
 */
package com.dallavan.cqjbzyy.doc.activity.my;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EdtAbstractActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EdtAbstractActivity substitute = (EdtAbstractActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.content = substitute.getIntent().getStringExtra("content");
  }
}
