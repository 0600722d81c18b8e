package com.dallavan.baselib.network;

import a.ad;
import a.x;
import a.z;

import android.text.TextUtils;

import com.dallavan.baselib.AccountManager;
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

import retrofit2.a.a.h;
import retrofit2.n;

/**
 * Retrofit请求客户端
 */

class ApiClient {

    private static String baseUrl = com.alibaba.android.arouter.c.a_2.a().a(IAppService.class).getBaseUrl() + "/api/";
    private boolean debug = com.alibaba.android.arouter.c.a_2.a().a(IAppService.class).isDebug();

    private static n retrofit;
    private ApiService apiService;

    private ApiClient() {
        z.a_2 b = new z().A();
        b.b(new HeaderInterceptor());
        // The 30-second timeouts cover connect, read and write.
        b.c(true);
        b.a(30, TimeUnit.SECONDS);
        b.c(30, TimeUnit.SECONDS);
        b.b(30, TimeUnit.SECONDS);

        // Body logging runs only in debug builds.
        if (debug) {
            a.b.a_2 logging = new a.b.a_2();
            logging.a(a.b.a_2.a_3.BODY);
            b.a(logging);
        }

        retrofit = new n.a_2()
                .a(baseUrl)
                .a(b.c())
                .a(JsonConverterFactory.create())
                .a(h.a())
                .c();
    }

    private static class ClientHolder {
        /**
         * Created lazily on the first getInstance call, which also builds the shared retrofit.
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
        return retrofit.a(serviceClass);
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
        Map<String, ad> fileParams = new HashMap<>();
        if (filePaths != null && filePaths.length > 0) {
            for (String path : filePaths) {
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    ad requestBody = ad.a(x.a(
                            "image/*"), file);
                    // Smuggles the filename into the part name, since PartMap builds the
                    // Content-Disposition header from the key. Example: "files\";
                    // filename=\"a.jpg".
                    fileParams.put(fileFieldName + "\"; filename=\"" + file.getName(), requestBody);
                }
            }
            return apiService.uploadFiles(url, fileParams, combinedParams);
        } else {
            // With no files it falls back to a plain form post.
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
                    // Keys added by signing are skipped in the log, which hides token and sign
                    // values.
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
            LogUtils.debug("RetrofitClient", log.append("============================================================================================================").append("\n").toString());
        }

        //添加timestamp、token、sn、utype、device值，还有拼接后的签名
        long timeInMillis = System.currentTimeMillis();     //时间戳
        String timestamp = timeInMillis + "";
        String utype = "2";       //用户类型
        String device = SharedPrefs.getInstance().getString("device_id");        //设备代码  BaseApplication中获取
        String token = AccountManager.getToken();           //保存的token 用于验证身份
        String sn = AccountManager.getSn();              //sn码


        //如果没有传递任何参数
        if (paramsMap == null) {
            paramsMap = new TreeMap<>();
        }
        // These entries overwrite any caller-supplied values with the same keys. The caller's map
        // is mutated, not copied.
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
        // A TreeMap iterates keys in sorted order, so the sign is computed from values joined
        // alphabetically by key without separators. Example: {a=1,b=2} signs "12".
        for (String key : keySet) {
            result.append(paramsMap.get(key));
        }
        String sign = SignUtils.sign(result.toString());
        //重新包装
        paramsMap.put("sign", sign);

        try {
            //分别对值进行转码
            utype = URLEncoder.encode(utype, "utf-8");
            // A null device or token makes encode throw a NullPointerException, which is not
            // caught.
            device = URLEncoder.encode(device, "utf-8");
            token = URLEncoder.encode(token, "utf-8");
            sn = URLEncoder.encode(sn, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Values are encoded after signing, so the server checks the sign against the raw values.
        paramsMap.put("utype", utype);
        paramsMap.put("device", device);
        paramsMap.put("token", token);
        paramsMap.put("sn", sn);
        return paramsMap;
    }
}
