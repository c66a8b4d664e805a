/*
 * Implemented by values that write themselves as one string, which the adapters wrap in a JSON
 * primitive.
 */
package com.talsaza.femas.common.util.gson;

public interface GsonSerializer {
    String serialize();
}
