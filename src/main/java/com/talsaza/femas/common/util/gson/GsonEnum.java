package com.talsaza.femas.common.util.gson;

/**
 * Enum base interface
 * @param <E>
 */
public interface GsonEnum<E> {
    /**
     * Returns the string this constant is written to JSON as.
     */
    String serialize();
    /**
     * Maps a stored string back to a constant.
     */
    E deserialize(String name);
}
