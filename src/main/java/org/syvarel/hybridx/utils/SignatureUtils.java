package org.syvarel.hybridx.utils;

/**
 * Signs the update server's requests: the MD5 of key, timestamp, nonce and secret, so the secret
 * itself never travels.
 */
public class SignatureUtils {
    public static String generateSignature(String appKey, String appSecret, String timestamp, String nonce) {
        return Md5Util.md5(appKey + timestamp + nonce + appSecret);
    }
}
