/*
 * Receives an external scheme URL with its extras as JSON.
 */
package com.wellebex.gmubase.Interface;

import org.json.JSONObject;

/**
 * 外部scheme唤起回调
 */
public interface ISchemeCallBack {
    void onResult(String url, JSONObject extras);
}
