/*
 * Retrofit interface with two POST calls whose full path is passed per call through @Url: a
 * form-encoded post and a multipart upload.
 */
package com.dallavan.baselib.network;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

interface ApiService {

    /**
     * 多文件、多参数上传
     */
    @Multipart
    @POST
    Observable<String> uploadFiles(@Url String url,
                                   @PartMap Map<String, RequestBody> params,
                                   @QueryMap Map<String, String> queryParams);

    @FormUrlEncoded
    @POST
    Observable<String> postForm(@Url String url, @FieldMap Map<String, String> fields);
}
