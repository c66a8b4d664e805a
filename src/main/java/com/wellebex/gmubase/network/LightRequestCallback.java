/*
 * Delivers a request result as one JSONObject.
 */
package com.wellebex.gmubase.network;

import org.json.JSONObject;

/**
 * 网关请求结果回调
 */
public interface LightRequestCallback {
    void onResult(JSONObject result);
}
