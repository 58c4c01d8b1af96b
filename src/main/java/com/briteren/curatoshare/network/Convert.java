/*
 * Converts between JSON and objects through a single shared Gson instance.
 */
package com.briteren.curatoshare.network;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 与对象互转
 */
public class Convert {
    /**
     * Gson instances can be shared between threads, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    /**
     * Use this overload for generic targets such as a parameterized ResponseBean.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static String toJson(Object src, Type type) {
        return gson.toJson(src, type);
    }
}
