/*
 * Fluent request builder: set a url, add parameters into a sorted map, attach listeners, then call
 * post or upload, which get an Observable from ApiClient and subscribe to it. The subscription is
 * bound to the activity's or fragment's lifecycle, does network work on an IO thread and delivers
 * callbacks on the main thread. Responses go through ResponseParser. Status 1 reaches the success
 * listener and every other outcome the fail listener; the finish listener runs after completion or
 * after an error. Parameters reset after each send, so the same instance can build the next
 * request.
 */
package com.dallavan.baselib.network;

import android.text.TextUtils;

import com.dallavan.baselib.network.model.ApiResponse;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.TreeMap;

/**
 * Http请求类
 */
public class HttpRequest {

    private String url;

    /**
     * True means the next putParam starts a fresh map; it is true at construction and set again by
     * subscribe after each send.
     */
    private boolean needsNewParams = true;

    private TreeMap<String, String> params;

    private Observable<String> observable;

    private RxAppCompatActivity activity;

    private RxFragment fragment;

    /**
     * Not cleared after a send, so a later upload reuses these paths unless new ones are set.
     */
    private String[] filePaths;

    private OnSuccessListener successListener;

    private OnFailListener failListener;

    private OnFinishListener finishListener;

    public HttpRequest(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public HttpRequest(RxFragment fragment) {
        this.fragment = fragment;
    }

    public HttpRequest() {
    }

    public interface OnSuccessListener {
        /**
         * 请求成功
         *
         * @param msg    message信息
         * @param data   返回数据
         * @param others 其他参数
         */
        void onSuccess(String msg, String data, String others);
    }

    public interface OnFailListener {
        /**
         * 请求失败
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        void onFail(int code, String msg);
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest putParam(String key, String value) {
        if (needsNewParams) {
            params = new TreeMap<>();
            needsNewParams = false;
        }
        // Empty or null keys are dropped without notice; a null value is stored as an empty
        // string.
        if (!TextUtils.isEmpty(key))
            params.put(key, (value == null ? "" : value));
        return this;
    }

    public HttpRequest putParam(String key, int value) {
        if (needsNewParams) {
            params = new TreeMap<>();
            needsNewParams = false;
        }
        if (!TextUtils.isEmpty(key))
            params.put(key, String.valueOf(value));
        return this;
    }

    public HttpRequest setFilePaths(String... filePaths) {
        // A null argument keeps the earlier paths rather than clearing them.
        if (filePaths != null) {
            this.filePaths = filePaths;
        }
        return this;
    }

    public HttpRequest setOnSuccessListener(OnSuccessListener successListener) {
        this.successListener = successListener;
        return this;
    }

    public HttpRequest setOnFailListener(OnFailListener failListener) {
        this.failListener = failListener;
        return this;
    }

    public HttpRequest setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    /**
     * Parameters are signed when post is called, not at subscribe time. With no putParam calls,
     * params is null and buildParams starts an empty map.
     */
    public void post() {
        observable = ApiClient
                .getInstance()
                .initApiService()
                .post(url, params);
        subscribe();
    }

    public void upload() {
        // Every file goes under the multipart field name "files".
        observable = ApiClient
                .getInstance()
                .initApiService()
                .upload(url, filePaths, "files", params);
        subscribe();
    }

    public void subscribe() {
        // The map already belongs to this request, so the next putParam starts a new one and
        // cannot change what this request sends.
        needsNewParams = true;
        params = null;
        // Uses the activity's lifecycle binding when one was given, otherwise the fragment's; the
        // stream ends at the matching lifecycle event.
        observable.compose(activity != null ?
                activity.bindToLifecycle() :
                fragment.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver() {

                    @Override
                    public void onComplete() {
                        if (finishListener != null) {
                            finishListener.onFinish();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // The body arrives as a String, hence the cast on the raw observer type.
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (failListener != null) {
                            if (e instanceof SocketTimeoutException) {
                                // Transport errors always report code 0; only a socket timeout
                                // gets its own message.
                                failListener.onFail(0, "请求超时");
                            } else {
                                failListener.onFail(0, "请求失败");
                            }
                        }

                        if (finishListener != null) {
                            finishListener.onFinish();
                        }
                    }

                    /**
                     * 接受到数据，处理数据
                     * @param response 服务器返回数据
                     */
                    public void handleResponse(String response) {
                        ApiResponse result = ResponseParser.getInstance().parse(response);
                        if (result != null) {
                            //成功
                            if (result.status == 1) {
                                if (successListener != null) {
                                    successListener.onSuccess(result.msg, result.data, result.properties);
                                }
                            }
                            //失败
                            else {
                                if (failListener != null) {
                                    failListener.onFail(result.code, result.msg);
                                }
                            }
                        } else {
                            if (failListener != null) {
                                failListener.onFail(2, "解析失败");
                            }
                        }
                    }
                });
    }
}
