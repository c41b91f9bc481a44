/*
 * Routes JSON conversion through one shared Gson instance with default settings. The Type overload
 * of fromJson handles generic targets such as TypeToken list types, which a Class argument cannot
 * express.
 */
package com.zenvolio.core.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Json序列化工具
 */
public class MyGsonUtils {

    public static Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * 按排除策略序列化，被排除的字段不输出
     */
    public static String toJsonExclusionStrategy(Object object, ExclusionStrategy strategy) {
        // Builds a new Gson on every call, so the shared instance keeps its default behavior.
        return new GsonBuilder().setExclusionStrategies(strategy).create().toJson(object);
    }
}
