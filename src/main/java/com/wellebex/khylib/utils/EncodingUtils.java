/*
 * Encodes a string in a named charset and falls back to the platform default charset when that
 * name is unsupported; null input throws instead of encoding.
 */
package com.wellebex.khylib.utils;

import java.io.UnsupportedEncodingException;

/**
 * 字符编码转换
 */
public class EncodingUtils {

	public static byte[] getBytes(String data, String charset) {
		if (data == null) {
			throw new IllegalArgumentException("data may not be null");
		}
		try {
			return data.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			return data.getBytes();
		}
	}
}
