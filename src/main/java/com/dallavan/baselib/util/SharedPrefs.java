package com.dallavan.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.application.BaseApplication;

/**
 * The app's key-value store (one preferences file of the application). Objects are kept as JSON.
 * A missing string reads as "" (ApiClient encodes token/sn/device without a null check).
 */
public class SharedPrefs {

    private static final String FILE_NAME = "app_prefs";
    private static final SharedPrefs INSTANCE = new SharedPrefs();

    public static SharedPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Looked up on each call; the platform keeps one instance per file name.
        return BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, and the new value is readable at once.
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        String value = prefs().getString(key, "");
        return value == null ? "" : value;
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * Stores obj as JSON; null is stored as JSON null and reads back as null.
     */
    public void putObject(String key, Object obj) {
        putString(key, JSON.toJSONString(obj));
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key);
        // A missing key reads as "" and gives null without parsing. A stored JSON null also parses
        // to null.
        return json.isEmpty() ? null : JSON.parseObject(json, clazz);
    }
}
