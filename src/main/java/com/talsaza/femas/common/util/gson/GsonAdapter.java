/*
 * Adds serialization to the inherited deserialization: a GsonSerializer value is written as the
 * JSON string primitive it returns.
 */
package com.talsaza.femas.common.util.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonAdapter<T> extends GsonDeserializeAdapter<T> implements JsonSerializer<T> {
    public GsonAdapter(GsonDeserializer<T> deserializer) {
        super(deserializer);
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        if (src instanceof GsonSerializer) {
            return new JsonPrimitive(((GsonSerializer) src).serialize());
        } else {
            // Values that do not implement GsonSerializer get no tree.
            return null;
        }
    }
}
