package com.tortatix.show.sdk.utils;

import com.google.gson.Gson;

/**
 * JSON of the live API; the models' capitalised field names are the JSON keys.
 */
public class JsonUtil {
    /**
     * One Gson is shared; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
