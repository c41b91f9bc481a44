/*
 * Shares one Gson instance for the app's JSON work; fromJson takes a Class for plain types or a
 * Type for generic ones such as lists.
 */
package com.zenvolio.app.util.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class MyGsonUtils {

    public static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
