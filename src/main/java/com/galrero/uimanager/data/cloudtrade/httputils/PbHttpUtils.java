/*
 * Static helpers that turn a URL string into an HTTP or HTTPS request builder with a JSON content
 * type and cloud auth headers. They also close streams and connections and test collections for
 * emptiness.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import android.text.TextUtils;

import com.galrero.pbkit.cloud.PbCloudDataTool;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public final class PbHttpUtils {
	private PbHttpUtils(){}
	/**
	 * close any count objects
	 * @param closeables objects will be closed
	 */
	public static void closeStream(Object ... closeables){
		if(closeables == null || closeables.length < 1){
			return;
		}
		for (Object closeable : closeables) {
			if (closeable == null) {
				continue;
			}
			// An object that is both Closeable and an HttpURLConnection is closed and then
			// disconnected. An IOException is printed and the loop moves on.
			if(closeable instanceof Closeable){
				try {
					((Closeable) closeable).close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(closeable instanceof HttpURLConnection){
				((HttpURLConnection) closeable).disconnect();
			}
		}
	}

	public static boolean isEmpty(List target){
		return target == null || target.size() == 0;
	}

	public static boolean isEmpty(Map target){
		return target == null || target.size() == 0;
	}

	/**
	 * Get a Http\Https Connection with url and header supplier transmits in
	 */
	public static BaseHttpBuilder getHttpConn(String url) {
		return getHttpConn(url, null);
	}

	public static BaseHttpBuilder getHttpConn(String url, Map<String, String> headers) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		BaseHttpBuilder conn ;
		url = url.replace("//", "/");
		try {
			if (url.startsWith("http:")) {
				url = url.replace("http:/", "http://");
				conn = new HttpBuilder(url, headers);
				conn.setRequestProperty("Content-Type","application/json");
				return conn;
			}  else if (url.startsWith("https:")) {
				url = url.replace("https:/", "https://");
				conn = new HttpsBuilder(url, headers);
				conn.setRequestProperty("Content-Type","application/json");
				return conn;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached for any URL whose scheme is not http or https, and after a builder constructor
		// throws.
		return null;
	}

	public static BaseHttpBuilder getAuthHttpConn(String url){
		// Passes the result of getHttpConn straight to addCloudAuthHeader, even when it is null.
		return PbCloudDataTool.addCloudAuthHeader(getHttpConn(url));
	}

	public static BaseHttpBuilder getAuthHttpConn(String url, String azKey, String azValue){
		BaseHttpBuilder conn = getAuthHttpConn(url);
		if(conn == null){
			return null;
		}
		// The extra header is set after the auth header, so it can override a header of the same
		// name.
		conn.setRequestProperty(azKey, azValue);
		return conn;
	}
}
