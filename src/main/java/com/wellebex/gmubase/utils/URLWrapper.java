/*
 * Wraps a URL string and builds a configured HttpURLConnection from it, applying only the options
 * the caller passes. The constructor leaves url null when the string is malformed, and
 * openConnection then returns null instead of a connection. It also returns null when any setup
 * step throws. The connection is returned unconnected, so callers still write the body or read the
 * response themselves.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.network.LightRequestHelper;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class URLWrapper {
    public URL url;

	public URLWrapper(String url) {
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public URL getURL() {
		return this.url;
	}

	/**
	 * Null Integer or Boolean arguments and an empty method leave the connection's own defaults in
	 * place. Headers are applied before the User-Agent, so a passed userAgent or the built default
	 * replaces any User-Agent entry in headers.
	 */
	public HttpURLConnection openConnection(String method, Integer connectTimeout, Integer readTimeout,
			Map<String, String> headers, String userAgent, boolean defaultUserAgent, Boolean useCaches,
			Boolean doOutput, Boolean doInput) {
		try {
			HttpURLConnection conn = null;
			if (this.url != null) {
				conn = (HttpURLConnection) this.url.openConnection();
				if (!TextUtils.isEmpty(method)){
					conn.setRequestMethod(method);
				}
				if (connectTimeout != null) {
					conn.setConnectTimeout(connectTimeout);
				}
				if (readTimeout != null) {
					conn.setReadTimeout(readTimeout);
				}
				if (headers != null && headers.size() > 0) {
					for (Map.Entry<String, String> header : headers.entrySet()) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
				}
				// When userAgent is empty and defaultUserAgent is false, no User-Agent is set
				// here.
				if (!TextUtils.isEmpty(userAgent)) {
					conn.setRequestProperty("User-Agent", userAgent);
				} else if (defaultUserAgent) {
				    // Builds a string such as "dev/<model> sys/android sysv/<release> fwv/1.0.0
				    // did/<id> rt/1080*1920 (LightOS/Native)", where rt is the screen width*height
				    // in pixels. The did and rt parts are left out when their lookup throws.
				    StringBuffer clientInfo = new StringBuffer();
				    clientInfo.append("dev/" + Build.MODEL);
				    clientInfo.append(" sys/android");
				    clientInfo.append(" sysv/" + Build.VERSION.RELEASE);
				    clientInfo.append(" fwv/1.0.0");
                    try {
                        String strDID = LightRequestHelper.getInstance().getDeviceUUID();
                        clientInfo.append(" did/" + strDID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
	                try {
	                    WindowManager wm = (WindowManager) HybridCore.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
	                    DisplayMetrics dm = new DisplayMetrics();
	                    wm.getDefaultDisplay().getMetrics(dm);
	                    clientInfo.append(" rt/" + dm.widthPixels + "*" + dm.heightPixels);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	                conn.setRequestProperty("User-Agent", clientInfo.append(" (LightOS/Native)").toString());
				}
				if(useCaches != null){
					conn.setUseCaches(useCaches);	
				}
				if(doOutput != null){
					conn.setDoOutput(doOutput);
				}
				if(doInput != null ){
					conn.setDoInput(doInput);
				}
			}
			return conn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
