/*
 * Verifies a SHA1withRSA signature over a string using a public key given as Base64-encoded X.509
 * bytes.
 */
package org.syvarel.hybridx.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 签名校验工具类
 */
public class SignatureUtil {
	
	/**
	 * 校验签名
	 * @param content  校验的原文本
	 * @param signsign 签名
	 * @param publicKey 公钥
	 */
    public static boolean verifySignature(String content, String signsign, String publicKey) throws Exception {
    	// Null or empty inputs return false. Malformed Base64, a bad key or a badly formed
    	// signature throw to the caller instead.
    	if (TextUtils.isEmpty(content) || TextUtils.isEmpty(signsign) || TextUtils.isEmpty(publicKey)) {
    		return false;
    	}
        // getBytes() uses the default charset, so the signature must have been made over the same
        // bytes.
        byte[] data = content.getBytes();
        byte[] sign = Base64.decode(signsign, Base64.DEFAULT);
        byte[] publicKeyByte = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey encryption = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKeyByte));
        Signature signa = Signature.getInstance("SHA1withRSA") ;
        signa.initVerify(encryption);
        signa.update(data);
        return signa.verify(sign);
    }
}
