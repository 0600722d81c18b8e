/*
 * OkHttp network interceptor that adds a Connection: close header to every request, so each
 * connection closes after its response.
 */
package com.dallavan.baselib.network;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

/**
 * 添加请求头部
 */

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .addHeader("Connection", "close")
                .build());
    }
}
