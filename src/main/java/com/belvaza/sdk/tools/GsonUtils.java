package com.belvaza.sdk.tools;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson instance. Parsing throws on bad JSON (JsonSyntaxException); callers that can
 * get bad text catch it themselves.
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * Compact output with no spaces, e.g. {"success":"true"}.
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
