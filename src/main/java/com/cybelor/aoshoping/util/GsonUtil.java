/*
 * Wraps one shared Gson instance that serialises objects and parses JSON into a class or a generic
 * type, turning parse exceptions into null.
 */
package com.cybelor.aoshoping.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /** 输入为空或格式错误时返回null */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Casting to Type sends the call to the overload below, so both overloads share its catch.
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
