package com.dallavan.baselib.network;

import a.ae;
import a.w;

import java.io.IOException;

/**
 * 添加请求头部
 */

public class HeaderInterceptor implements w {
    @Override
    public ae a(w.a_2 chain) throws IOException {
        // Adds "Connection: close" to every request, so no connection is reused.
        return chain.a(chain.a().f()
                .b("Connection", "close")
                .d());
    }
}
