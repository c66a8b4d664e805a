package com.talsaza.femas.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON conversions for the bridge: to and from beans through Gson (an org.json object as its own text), and to
 * org.json objects. A
 * failed parse gives null (an empty JSONObject for {@link #fromJson(String)}) instead of throwing.
 */
public class FmGsonUtil {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJson(Object object) {
        if (object instanceof JSONObject) {
            return object.toString();
        }
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
