/*
 * Copies the intent extras named "source" and "selectedHost" into the matching package-visible
 * fields of the SelectDocActivity passed to inject.
 */
package com.dallavan.meeting.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectDocActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        SelectDocActivity substitute = (SelectDocActivity) target;
        // getIntExtra falls back to the field's current value, so a missing extra leaves source
        // unchanged (0 unless set earlier).
        substitute.source = substitute.getIntent().getIntExtra("source", substitute.source);

        substitute.selectedHost = substitute.getIntent().getParcelableExtra("selectedHost");
    }
}
