/*
 * Wraps the app's private SharedPreferences file "ochentayocho" in a singleton with typed getters
 * and setters by key. init must run before getInstance, which otherwise returns null;
 * BaseApplication calls it in onCreate.
 */
package com.selrono.ochentayocho.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值数据
 */
public class PropertiesUtil {
    private static PropertiesUtil instance;
    private final SharedPreferences preferences;

    private PropertiesUtil(Context context) {
        preferences = context.getSharedPreferences("ochentayocho", Context.MODE_PRIVATE);
    }

    /**
     * Called by the application when it starts.
     */
    public static void init(Context context) {
        instance = new PropertiesUtil(context);
    }

    public static PropertiesUtil getInstance() {
        return instance;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        // apply writes to disk in the background, but a get right after already sees the new
        // value.
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Removes every key, including the stored API address that UrlValueUtils reads.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
