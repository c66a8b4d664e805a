/*
 * Reports a proxy when the http.proxyHost system property is non-empty and http.proxyPort parses
 * to a number other than -1.
 */
package com.wellebex.khylib.permission;

import android.content.Context;
import android.text.TextUtils;

/**
 * 网络代理检测
 */
public class NetChecker {

	public static boolean isWifiProxy(Context context) {
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		int proxyPort = -1;
		try {
			// A missing or non-numeric port is treated as -1, which means no proxy even if a host
			// is set.
			proxyPort = Integer.parseInt(port == null ? "-1" : port);
		} catch (NumberFormatException e) {
			proxyPort = -1;
		}
		return !TextUtils.isEmpty(host) && proxyPort != -1;
	}
}
