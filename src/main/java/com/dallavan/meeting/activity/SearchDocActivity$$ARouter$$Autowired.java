package com.dallavan.meeting.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchDocActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        SearchDocActivity substitute = (SearchDocActivity)target;
        // When the extra is absent, the field keeps its current value (0 by default), which counts
        // as picking attendees.
        substitute.sourceType = substitute.getIntent().getIntExtra("source", substitute.sourceType);
    }
}
