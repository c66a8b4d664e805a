/*
 * Opens a web page inside a GMU container from a hybrid-app plugin call, ignoring the action name.
 * It builds navigation bar styling as JSON and takes the start URL from params, or a default when
 * params is null or empty. It then appends a timestamp, URL-encodes the result, registers two JS
 * APIs and opens the container on the plugin context's activity. destroy does nothing.
 */
package com.talsaza.donghai.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.talsaza.femas.common.util.FmStringUtil;
import com.wellebex.gmubase.manager.GmuManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

public class HsGmuPlugin implements INativePlugin {
    @Override
    public void destroy() {
        
    }

    @Override
    public void execute(PluginContext pluginContext, String action, String params) {
        // Holds navBarType plus a nested navBarStyle object that carries the bar's background
        // colour.
        JSONObject viewProperty = new JSONObject();
        JSONObject backViewProperty = new JSONObject();
        try {
            backViewProperty.put("backgroundColor", "#E70012");
            viewProperty.put("navBarType", "1");
            viewProperty.put("navBarStyle", backViewProperty);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        String url = FmStringUtil.isNullOrEmpty(params) ? "https://shop.example:8088/#/home" : params;
        String finalUrl = url + "?" + System.currentTimeMillis();
        try {
            // Encoding lets the whole URL, including its own '?' and '#', sit as the single
            // startPage value; if encoding fails, the raw URL is used.
            finalUrl = URLEncoder.encode(finalUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Activity activity = pluginContext.getActivity();
        // Both JS APIs are registered on every call, before openGmu.
        GmuManager.getInstance().registJSAPI("HCDR", "com.wellebex.HCDR.JSAPI.ProdLightJSAPI");
        GmuManager.getInstance().registJSAPI("ITOSDK", "com.wellebex.EsignSDK.JSAPI.LightJSAPI");
        GmuManager.getInstance().openGmu(activity, "gmu://hcdr?startPage=" + finalUrl, viewProperty, bundle);
    }
}
