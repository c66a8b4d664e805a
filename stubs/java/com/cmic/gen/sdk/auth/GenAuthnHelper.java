package com.cmic.gen.sdk.auth;

import android.content.Context;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for the China Mobile number authentication SDK (com.cmic.gen, not served): called members only. It
 * answers as an absent service: no operator network is found and every token request fails.
 */
public class GenAuthnHelper {
    /** result code of a token request when the service can't be reached */
    public static final String CODE_UNAVAILABLE = "200010";

    private static GenAuthnHelper instance;

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper();
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
    }

    public void setPageInListener(GenLoginPageInListener listener) {
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
    }

    public JSONObject getNetworkType(Context context) {
        JSONObject network = new JSONObject();
        try {
            network.put("operatortype", "0");
            network.put("networktype", "0");
        } catch (JSONException ignored) {
        }
        return network;
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_UNAVAILABLE);
            result.put("resultDesc", "authentication service unavailable");
        } catch (JSONException ignored) {
        }
        listener.onGetTokenComplete(requestCode, result);
    }

    public void quitAuthActivity() {
    }
}
