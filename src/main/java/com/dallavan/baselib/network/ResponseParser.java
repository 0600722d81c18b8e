/*
 * Turns a raw JSON response body into an ApiResponse. It reads the integer "code" and lets a few
 * special codes short-circuit. Otherwise code 1 becomes status 1 with data, message and properties
 * copied as strings, and any other code becomes status 3 with its message. An exception while
 * parsing yields status 2. One instance is shared through a lazy holder.
 */
package com.dallavan.baselib.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.event.MessageEvent;
import com.dallavan.baselib.network.model.ApiResponse;

class ResponseParser {

    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";
    private static String KEY_PROPERTIES = "properties";

    private ResponseParser() {
    }

    private static class ParserHolder {

        private static final ResponseParser INSTANCE = new ResponseParser();
    }

    public static ResponseParser getInstance() {
        return ParserHolder.INSTANCE;
    }

    ApiResponse parse(String response) {
        ApiResponse result = new ApiResponse();
        // A null body returns a fresh ApiResponse carrying only its default field values.
        if (response == null) return result;
        try {
            JSONObject jsonObject = JSON.parseObject(response);    //解析后返回的json
            // A missing "code" becomes -88, which is neither special nor 1, so it takes the error
            // branch.
            result.code = getCode(jsonObject);

            ApiResponse resultSpecial = parseSpecialCode(result.code, jsonObject);//处理特殊错误码
            if (resultSpecial != null) {
                return resultSpecial;
            }

            if (result.code == 1) {  //成功
                result.status = 1;
                // data is kept as text; an object value comes back as its JSON string, so
                // {"code":1,"data":{"id":5}} gives data {"id":5}.
                if (jsonObject.containsKey(KEY_DATA)) {
                    result.data = jsonObject.getString(KEY_DATA);
                } else {
                    // This placeholder survives only when neither "msg" nor "message" below has
                    // text.
                    result.msg = "数据为空";
                }

                // "msg" wins over "message"; empty and null values are ignored.
                if (jsonObject.containsKey(KEY_MSG) && !TextUtils.isEmpty(jsonObject.getString(KEY_MSG))) {
                    result.msg = jsonObject.getString(KEY_MSG);
                } else if (jsonObject.containsKey(KEY_MESSAGE) && !TextUtils.isEmpty(jsonObject.getString(KEY_MESSAGE))) {
                    result.msg = jsonObject.getString(KEY_MESSAGE);
                }

                if (jsonObject.containsKey(KEY_PROPERTIES)) {
                    result.properties = jsonObject.getString(KEY_PROPERTIES);
                }
            } else {  //错误
                result.status = 3;
                // Unlike the success branch, a present but empty or null "msg" still wins over
                // "message" here.
                if (jsonObject.containsKey(KEY_MSG)) {
                    result.msg = jsonObject.getString(KEY_MSG);
                } else if (jsonObject.containsKey(KEY_MESSAGE)) {
                    result.msg = jsonObject.getString(KEY_MESSAGE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers malformed JSON and a null parsed object, whose containsKey call throws; code
            // keeps whatever was already set.
            result.status = 2;
        }
        return result;
    }

    /**
     * 特殊错误码  需要特殊处理的错误码
     *
     * @param code
     */
    private ApiResponse parseSpecialCode(int code, JSONObject jsonObject) {
        ApiResponse result = new ApiResponse();
        result.code = code;
        // Code -6 gets its own status, and only "msg" is copied.
        if (code == -6) {
            result.status = -6;

            if (jsonObject.containsKey(KEY_MSG)) {
                result.msg = jsonObject.getString(KEY_MSG);
            }
            return result;
        } else if (code == -500) {
            //重新登录
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("您的账号在其他设备上登陆，请重新登录!"));
            // Codes -500 and -501 post a re-login MessageEvent on the default EventBus during
            // parsing, which HttpRequest runs on the main thread, and return status 4 with no
            // message.
            result.status = 4;
            return result;
        } else if (code == -501) {
            //重新登录
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("账号验证失败，请重新登录!"));
            result.status = 4;
            return result;
        } else {
            // Null tells parse to carry on with normal handling.
            return null;
        }
    }

    /**
     * 获取返回code值
     *
     * @param jsonObject 解析返回的json
     * @return -88 解析异常
     */
    private int getCode(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.containsKey(KEY_CODE)) {
                return jsonObject.getIntValue(KEY_CODE);
            } else {
                return -88;
            }
        } else {
            return -88;
        }
    }
}
