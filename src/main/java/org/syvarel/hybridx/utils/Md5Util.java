/*
 * Computes the MD5 digest of a string as 32 lowercase hex characters. It returns "" for null or
 * empty input, or when the algorithm is unavailable.
 */
package org.syvarel.hybridx.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5 Util
 */
public class Md5Util {

    /**
     * 计算字符串的md5
     */
    public static String md5(String str) {
        //申明加密后的字符串
        String md5 = "";
        if (str == null || str.isEmpty()) {
            return md5;
        }

        try {
            //申明mD对象
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //加密
            digest.update(str.getBytes());
            byte[] bytes = digest.digest();
            int i;
            StringBuilder buffer = new StringBuilder();
            for (byte aByte : bytes) {
                i = aByte;
                // Example: byte -1 becomes 255 and prints "ff". Byte 10 is below 16, so it gets a
                // leading "0" and prints "0a", keeping two digits per byte.
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(i));
            }
            md5 = buffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        }
        return md5;
    }
}
