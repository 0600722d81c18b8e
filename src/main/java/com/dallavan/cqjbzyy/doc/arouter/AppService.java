/*
 * Supplies app-wide settings to other modules through the router under its route path: a fixed app
 * id, a base URL, and a debug flag that is always off. init does nothing.
 */
package com.dallavan.cqjbzyy.doc.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.arouter.IAppService;

@Route(path = "/app/AppService")
public class AppService implements IAppService {

    @Override
    public void init(Context context) {

    }

    @Override
    public String getAppId() {
        return "com.dallavan.cqjbzyy.doc";
    }

    @Override
    public String getBaseUrl() {
        // The app.baseUrl system property overrides this built-in address when it is set.
        return System.getProperty("app.baseUrl", "http://203.0.113.10:18090/webservice");
    }

    @Override
    public boolean isDebug() {
        return false;
    }

}
