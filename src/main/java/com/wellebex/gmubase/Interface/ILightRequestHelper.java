/*
 * Gateway contract covering signing, license loading, config and token fetching, the device UUID,
 * and request, download and upload calls. Asynchronous calls report through LightRequestCallback.
 * The sync variants, syncGetConfig and syncGetToken, return the JSONObject directly.
 */
package com.wellebex.gmubase.Interface;

import android.app.Activity;
import android.content.Context;

import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.h5update.H5DownLoadBean;

import java.net.URL;

import org.json.JSONObject;

/**
 * 轻应用网关请求：license、token、配置、签名与请求/下载/上传
 */
public interface ILightRequestHelper {
    String getFlagServer(String gateway);

    /**
     * Same as the overload below, but with an explicit xAppSecret.
     */
    String getSignatureUrl(String httpMethod, String url, String appId, JSONObject payload, String xAppSecret);

    String getSignatureUrl(String httpMethod, String url, String appId, JSONObject payload);

    String getSignatureJson(String httpMethod, String url, String payload, String content, String xAppKey);

    void init(Activity activity);

    boolean isConfigUpdated();

    /**
     * The no-argument form gives the caller no result, while the callback form below delivers one.
     */
    void getConfig();

    void getConfig(LightRequestCallback callback);

    JSONObject syncGetConfig();

    void setConfig(JSONObject jsonObject);

    JSONObject getLightLicense(String licensePath, Context context);

    JSONObject getLightLicenseContent(Context context);

    void loadLightLicense(Context context);

    String getLicensePath();

    void getToken(String callback, LightRequestCallback requestCallback);

    JSONObject syncGetToken(String restype);

    void setTokenConfig(JSONObject jsonObject);

    int checkTokenValid();

    String getDeviceUUID();

    void setDeviceUUID(String uuid);

    String[] CollectionsSort(String[] array);

    Object getmLock();

    String getH5HostSuffix();

    void request(String serverFlag, String function, JSONObject jsonObject, LightRequestCallback callback);

    /**
     * Download and upload also take a target file path or an asset path alongside the request
     * JSON.
     */
    void download(H5DownLoadBean downLoadBean, String serverFlag, JSONObject jsonObject, String filepath, LightRequestCallback callback);

    void upload(URL url, String assetFilePath, String serverFlag, JSONObject jsonObject, LightRequestCallback callback);
}
