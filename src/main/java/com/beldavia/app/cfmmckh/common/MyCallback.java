/*
 * Keeps one process-wide JavaScript callback name and reports video errors to the page. Each error
 * is logged, then callbackName('-1','info') is run through KhyHandle, with the message escaped so
 * it stays inside the single-quoted literal.
 */
package com.beldavia.app.cfmmckh.common;

import android.content.Context;

import com.wellebex.khylib.handle.KhyHandle;
import com.wellebex.khylib.utils.WriteLogFile;

/**
 * 视频回调处理：把视频过程中的结果交给页面的JS回调函数
 */
public class MyCallback {
	private static MyCallback instance;
	private String callbackName;

	/**
	 * The context is not used. The single instance is created lazily under the class lock.
	 */
	public static synchronized MyCallback getInstance(Context context) {
		if (instance == null) {
			instance = new MyCallback();
		}
		return instance;
	}

	public void setCallbackName(String callbackName) {
		this.callbackName = callbackName;
	}

	/**
	 * 出错信息：callback('-1','信息')
	 */
	public void errorInfo(String info) {
		WriteLogFile.witeLog("视频错误：" + info);
		// setCallbackName must be called first, because an unset name is written into the script
		// as null.
		KhyHandle.getKhyHandle().callJSFunc(callbackName + "('-1','" + escapeJs(info) + "')");
	}

	private static String escapeJs(String s) {
		String str = String.valueOf(s);
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Quotes and backslashes get a backslash prefix, e.g. it's becomes it\'s.
			if (c == '\'' || c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
