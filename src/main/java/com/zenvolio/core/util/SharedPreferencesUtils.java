/*
 * Stores app settings in the private preference file share_data, reached through the application
 * context. put picks the typed setter from the value's runtime class, and each typed getter reads
 * back with a default. A value must therefore be read with the getter that matches how it was
 * stored. Every write uses apply.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvolio.core.BaseApplication;

/**
 * 应用的共享配置（一个文件）
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getPreferences() {
        return BaseApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存，null 删除该键
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value == null) {
            // Passing null deletes the key, the same as remove does.
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double, is stored as its toString text and must be read back
            // with getString.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory map at once and writes to disk asynchronously, so a
        // following get already sees the new value.
        editor.apply();
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
