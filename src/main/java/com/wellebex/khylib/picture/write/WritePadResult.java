/*
 * Single-method callback that receives the signature image from WritePadDialog as a Base64 string.
 */
package com.wellebex.khylib.picture.write;

/**
 * 手写签名结果：签名图片的base64
 */
public interface WritePadResult {
	void result(String base64);
}
