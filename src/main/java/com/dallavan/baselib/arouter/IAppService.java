/*
 * ARouter provider supplying the debug flag, base URL and app id; ApiClient looks it up by type.
 */
package com.dallavan.baselib.arouter;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 应用服务接口
 */
public interface IAppService extends IProvider {
    boolean isDebug();

    String getBaseUrl();

    String getAppId();
}
