/*
 * Serialization-only counterpart of GsonAdapter: GsonSerializer values become a JSON string
 * primitive, and other values get null instead of a tree.
 */
package com.talsaza.femas.common.util.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonSerializeAdapter<T> implements JsonSerializer<T> {
    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        if (src instanceof GsonSerializer) {
            return new JsonPrimitive(((GsonSerializer) src).serialize());
        } else {
            return null;
        }
    }
}
