package com.webank.facelight.api.listeners;

import com.webank.facelight.api.result.WbFaceError;

/**
 * Told whether the face check service accepted the order.
 */
public interface WbCloudFaceVerifyLoginListener {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
