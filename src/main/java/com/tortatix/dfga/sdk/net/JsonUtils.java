package com.tortatix.dfga.sdk.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class JsonUtils {
    public static final Gson GSON = new Gson();
    private static final Gson EXPOSED = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Null for a null map; null values are left out.
     */
    public static String mapToJson(Map<String, String> map) {
        return map == null ? null : GSON.toJson(map);
    }

    /**
     * Only the @Expose fields, under their @SerializedName keys.
     */
    public static String toJson(Object object) {
        return EXPOSED.toJson(object);
    }

    /**
     * Turns JSON documents nested as string values back into objects, e.g.
     * {"hint":"{\"a\":\"1\"}"} into {"hint":{"a":"1"}}.
     */
    public static String cleanJson(String json) {
        // Works on raw text, so any "{ or }" inside other strings is changed too, and every
        // escaped quote is unescaped.
        return json.replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"");
    }
}
