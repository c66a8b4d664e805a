package com.galrero.uimanager.data.cloudtrade.interfaces;

import net.minidev.json.JSONObject;

/**
 * A cloud request sent over the trade connection (PbBindAccountManager.submitSocketRequest): the
 * answer's body, or the end without one (onStop); a timeout or a lost connection end it the same way
 * unless the caller says otherwise. By default the server's "code" is checked and its errors are shown.
 */
public interface PbCloudRequestInterface {
    void onReturn(JSONObject jsonObject);

    void onStop();

    default void onTimeOut() {
        onStop();
    }

    default void onDisconnect() {
        onStop();
    }

    default boolean isProcessServerError() {
        return true;
    }

    default boolean isServerErrorKeepSilent() {
        return false;
    }
}
