/*
 * Looks up an account-opening address over HTTP on a new background thread and keeps a
 * privacy-policy text in the app's private preferences. The lookup builds a query from brokerId
 * and the client IP, reads the whole response body, and passes Gson's map or a failure text to the
 * HttpCallback. The callback runs on the worker thread, not the UI thread.
 */
package com.beldavia.app.cfmmckh.common;

import android.content.Context;

import com.google.gson.Gson;
import com.wellebex.khylib.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 开户云：查询期货公司的开户访问地址；隐私政策的本地保存
 */
public class ManagerUtil {

	public static void getBeldaviaUrl(String url, String brokerId, HttpCallback callback) {
		getBeldaviaUrl(url, brokerId, NetworkUtils.getAllLocalIp(), callback);
	}

	/**
	 * 后台线程GET url?brokerId=..&clientIP=..，应答JSON（flag、url、sysStatus、sysInfo、isIPV6、error_info）转为Map回调
	 */
	public static void getBeldaviaUrl(final String url, final String brokerId, final String ip, final HttpCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// A null brokerId or ip is sent as an empty value. Both are URL-encoded, so
					// spaces or '&' cannot break the query.
					String query = "brokerId=" + URLEncoder.encode(brokerId == null ? "" : brokerId, "UTF-8")
							+ "&clientIP=" + URLEncoder.encode(ip == null ? "" : ip, "UTF-8");
					conn = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + query).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					int code = conn.getResponseCode();
					// Any status other than 200 fails with a text such as "HTTP 404", and the body
					// is not read.
					if (code != HttpURLConnection.HTTP_OK) {
						callback.fail("HTTP " + code);
						return;
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try (InputStream in = conn.getInputStream()) {
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					}
					// An untyped Map parse: JSON numbers arrive as Double, and nested objects
					// arrive as maps.
					Map<String, Object> map = new Gson().fromJson(out.toString("UTF-8"), Map.class);
					callback.success(map);
				} catch (Exception e) {
					// Connection, read and parse exceptions all end here. A null exception message
					// is sent as the text "null".
					callback.fail(String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						// Runs on every path, including the early return for a non-200 status.
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	public static void savePrivatePolicy(Context context, String content) {
		context.getSharedPreferences("beldavia", Context.MODE_PRIVATE).edit().putString("privatePolicy", content).apply();
	}

	/**
	 * 已保存的隐私政策，未保存时返回默认值
	 */
	public static String getPrivatePolicy(Context context, String defValue) {
		// Uses the same preferences file and key that savePrivatePolicy writes.
		return context.getSharedPreferences("beldavia", Context.MODE_PRIVATE).getString("privatePolicy", defValue);
	}
}
