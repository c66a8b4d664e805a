package com.galrero.uimanager.data.cloudtrade.interfaces;

/**
 * The answer to a condition-order request: whether it succeeded and the message.
 */
public interface TJDRequestCallback {
    void onRequestBack(boolean success, String message);
}
