/*
 * Gateway RPC contract where GET, POST, the two downloads and upload each take a URL, an access
 * key, JSON params and a LightRequestCallback.
 */
package com.wellebex.gmubase.Interface;

import com.wellebex.gmubase.network.LightRequestCallback;

import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网关RPC请求管理
 */
public interface IRpcMananger {
    void preLoadDns(String host);

    void resetConfig();

    void rpcGet(URL url, String accessKey, JSONObject params, LightRequestCallback callback);

    void rpcPost(URL url, String accessKey, JSONObject params, LightRequestCallback callback);

    /**
     * Shares its parameter list with rpcHttpDownload below, and both write to fileFullName.
     */
    void rpcDownload(URL url, String sessionKey, String accessKey, JSONObject params, String fileFullName, LightRequestCallback callback);

    void rpcHttpDownload(URL url, String sessionKey, String accessKey, JSONObject params, String fileFullName, LightRequestCallback callback);

    void rpcUpload(URL url, String fileUrl, String accessKey, JSONObject params, LightRequestCallback callback);

    /**
     * The only synchronous member: it takes explicit headers and returns the JSONObject instead of
     * using a callback.
     */
    JSONObject syncRequest4TokenAndConfig(URL url, Map<String, String> headers, JSONObject params);
}
