/*
 * Adapts a GsonDeserializer callback to Gson's JsonDeserializer, passing only the JSON tree and
 * ignoring the type and context.
 */
package com.talsaza.femas.common.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class GsonDeserializeAdapter<T> implements JsonDeserializer<T> {
    private final GsonDeserializer<T> mDeserializer;

    public GsonDeserializeAdapter(GsonDeserializer<T> deserializer) {
        mDeserializer = deserializer;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfSrc, JsonDeserializationContext context) {
        // Null input or a missing callback gives null without calling anything.
        if (json == null || mDeserializer == null) {
            return null;
        }
        // Exceptions from the callback are logged and turned into null, so one bad value does not
        // abort the whole parse.
        try {
            return mDeserializer.deserialize(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
