/*
 * Hashes a string with MessageDigest and renders the digest as lowercase hex, returning null when
 * the input is null.
 */
package com.talsaza.femas.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    /**
     * 根据平台提供的算法进行摘要操作
     *
     * @return 密文
     */
    public static String digest(String paramValue) throws NoSuchAlgorithmException {
        if (paramValue != null) {
// 执行摘要
            MessageDigest messageDigest = MessageDigest.getInstance("");
            // The bytes come from the platform default charset, so the same text can hash
            // differently under another charset.
            messageDigest.update(paramValue.getBytes());
            byte[] complexValueByte = messageDigest.digest();
// 转换成需要的字符串类型
            StringBuilder sb = new StringBuilder();
            for (byte v : complexValueByte) {
                // v & 0xff maps the signed byte to 0..255, and the pad keeps every byte at two
                // characters; for example, byte 0x0A gives "a", which is appended as "0a".
                String hv = Integer.toHexString(v & 0xff);
                if (hv.length() < 2) {
                    sb.append("0");
                }
                sb.append(hv);
            }
            return sb.toString();
        }
        return null;
    }

}
