/*
 * Builds one shared Retrofit client and prepares the parameters of every request sent through it.
 * The base URL and debug flag come from the IAppService provider found through ARouter. The OkHttp
 * client gets a Connection-close header interceptor, 30-second timeouts, connection retry and, in
 * debug mode, full body logging. Callers use getInstance, then initApiService, then post or
 * upload; initApiService must run first because both call through apiService. Both pass the
 * caller's map through buildParams, which adds timestamp, user type, device id, token and sn, then
 * signs the values in key order.
 */
package com.dallavan.baselib.network;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import android.text.TextUtils;

import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.AppConstants;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.network.converter.JsonConverterFactory;
import com.dallavan.baselib.util.LogUtils;
import com.dallavan.baselib.util.SharedPrefs;
import com.dallavan.baselib.util.SignUtils;

import io.reactivex.Observable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit请求客户端
 */

class ApiClient {

    /**
     * Read once when the class initializes, so the IAppService provider must be reachable through
     * ARouter by then. Retrofit requires a base URL ending in "/", which the appended "/api/"
     * supplies.
     */
    private static String baseUrl = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IAppService.class).getBaseUrl() + "/api/";
    private boolean debug = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IAppService.class).isDebug();

    /**
     * Static, but assigned in the private constructor, which runs once through ClientHolder.
     */
    private static Retrofit retrofit;
    private ApiService apiService;

    private ApiClient() {
        OkHttpClient.Builder b = new OkHttpClient().newBuilder();
        b.addNetworkInterceptor(new HeaderInterceptor());
        b.retryOnConnectionFailure(true);
        b.connectTimeout(30, TimeUnit.SECONDS);
        b.writeTimeout(30, TimeUnit.SECONDS);
        b.readTimeout(30, TimeUnit.SECONDS);

        // Logging is an application interceptor, so it sees each request before the network-level
        // HeaderInterceptor adds its header.
        if (debug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            b.addInterceptor(logging);
        }

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(b.build())
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static class ClientHolder {
        /**
         * Built when the holder class is first initialized, on the first getInstance call; JVM
         * class initialization runs once, so there is one ApiClient.
         */
        private static ApiClient INSTANCE = new ApiClient();
    }

    static ApiClient getInstance() {
        return ClientHolder.INSTANCE;
    }

    ApiClient initApiService() {
        if (apiService == null) {
            apiService = createService(ApiService.class);
        }
        return this;
    }

    /**
     * 创建retrofit服务
     */
    private <T> T createService(Class<T> serviceClass) {
        if (serviceClass == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(serviceClass);
    }

    /**
     * 里面包含了key和签名及token
     */
    public Observable<String> post(String url, TreeMap<String, String> paramsMap) {
        TreeMap<String, String> combinedParams = buildParams(paramsMap);
        return apiService.postForm(url, combinedParams);
    }

    /**
     * 上传文件
     */
    public Observable<String> upload(String url, String[] filePaths, String fileFieldName, TreeMap<String, String> params) {
        TreeMap<String, String> combinedParams = buildParams(params);
        Map<String, RequestBody> fileParams = new HashMap<>();
        // A null or empty array falls back to a plain form post. A non-empty array always takes
        // the multipart path, even if every entry is empty and skipped.
        if (filePaths != null && filePaths.length > 0) {
            for (String path : filePaths) {
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    RequestBody requestBody = RequestBody.create(MediaType.get(
                            "image/*"), file);
                    // Retrofit puts a PartMap key inside name="…" of the Content-Disposition
                    // header. A key such as files"; filename="a.jpg therefore yields name="files";
                    // filename="a.jpg", giving the part a file name. Two paths with the same file
                    // name give the same key, and the later one replaces the earlier.
                    fileParams.put(fileFieldName + "\"; filename=\"" + file.getName(), requestBody);
                }
            }
            // On this path the common parameters travel as URL query parameters, not form fields.
            return apiService.uploadFiles(url, fileParams, combinedParams);
        } else {
            return apiService.postForm(url, combinedParams);
        }
    }

    private TreeMap<String, String> buildParams(TreeMap<String, String> paramsMap) {
        if (debug) {
            //打印请求参数
            StringBuilder log = new StringBuilder();
            log.append("\n请求参数:\n")
                    .append("============================================================================================================")
                    .append("\n");
            if (paramsMap != null && paramsMap.size() > 0) {
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    String logKey = entry.getKey();
                    String logValue = entry.getValue();
                    // Skips the keys this method adds itself, so the log lists only the caller's
                    // own parameters.
                    if (logKey.equals("utype")
                            || logKey.equals("device")
                            || logKey.equals("token")
                            || logKey.equals("sn")
                            || logKey.equals("sign")
                            || logKey.equals("timestamp")) {
                        continue;
                    }
                    log.append(logKey)
                            .append(" : ")
                            .append(logValue)
                            .append("\n");
                }
            }
            LogUtils.log("RetrofitClient", log.append("============================================================================================================").append("\n").toString());
        }

        //添加timestamp、token、sn、utype、device值，还有拼接后的签名
        long timeInMillis = System.currentTimeMillis();     //时间戳
        String timestamp = timeInMillis + "";
        String utype = "2";       //用户类型
        String device = SharedPrefs.getInstance().getString(AppConstants.KEY_DEVICE_ID);        //设备代码  BaseApplication中获取
        String token = AccountManager.getToken();           //保存的token 用于验证身份
        String sn = AccountManager.getSn();              //sn码


        //如果没有传递任何参数
        if (paramsMap == null) {
            paramsMap = new TreeMap<>();
        }
        // These puts overwrite any caller value for the same keys and change the caller's map
        // itself, not a copy.
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("utype", utype);
        paramsMap.put("device", device);
        paramsMap.put("token", token);
        paramsMap.put("sn", sn);

        //得到参数值
        StringBuilder result = new StringBuilder();
        if (paramsMap.containsKey("sign")) {   //防止传递的数据中包含了sign参数
            paramsMap.remove("sign");
        }
        //获取参数值
        Set<String> keySet = paramsMap.keySet();
        // TreeMap iterates keys in ascending String order, so the signed text is the values joined
        // with no separator in that order. For example, the caller map {name=a} gives the key
        // order device, name, sn, timestamp, token, utype. The text is then the device value, "a",
        // the sn value, the timestamp, the token value and "2".
        for (String key : keySet) {
            result.append(paramsMap.get(key));
        }
        String sign = SignUtils.sign(result.toString());
        //重新包装
        paramsMap.put("sign", sign);

        // The signature covers the raw values. After signing, only utype, device, token and sn are
        // swapped for URL-encoded forms; timestamp and the caller's values go out as given.
        try {
            //分别对值进行转码
            utype = URLEncoder.encode(utype, "utf-8");
            device = URLEncoder.encode(device, "utf-8");
            token = URLEncoder.encode(token, "utf-8");
            sn = URLEncoder.encode(sn, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paramsMap.put("utype", utype);
        paramsMap.put("device", device);
        paramsMap.put("token", token);
        paramsMap.put("sn", sn);
        return paramsMap;
    }
}
