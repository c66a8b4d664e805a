package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

/*
 * Stand-in for the China Mobile number authentication SDK (com.cmic.gen, not served): called members only. It
 * answers as an absent service: no operator network is found and every token request fails.
 */
public interface GenTokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
