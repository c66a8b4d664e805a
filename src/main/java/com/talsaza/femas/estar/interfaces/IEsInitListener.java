package com.talsaza.femas.estar.interfaces;

/**
 * Told each step of the quote start-up, as a text to show.
 */
public interface IEsInitListener {
    void onEvent(String message);
}
