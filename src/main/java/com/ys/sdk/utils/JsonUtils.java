package com.ys.sdk.utils;

import com.google.gson.Gson;

public class JsonUtils {

    /**
     * Serializes with Gson, e.g. the map {a=1} becomes {"a":1}.
     */
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
