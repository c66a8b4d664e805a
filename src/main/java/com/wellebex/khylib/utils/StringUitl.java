/*
 * Null-tolerant string checks: whether a text is blank after trimming, and whether it starts with
 * the file: scheme in any letter case after trimming.
 */
package com.wellebex.khylib.utils;

/**
 * 字符串工具
 */
public class StringUitl {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 是否为file协议地址（file域访问）
	 */
	public static boolean isFileProtocol(String uri) {
		return uri != null && uri.trim().toLowerCase().startsWith("file:");
	}
}
