/*
 * Callback that turns a parsed JSON tree into a value of type E.
 */
package com.talsaza.femas.common.util.gson;

import com.google.gson.JsonElement;

public interface GsonDeserializer<E> {
    E deserialize(JsonElement json);
}
