/*
 * Produces MD5 hex digests and two URL percent-encodings, all based on UTF-8 and URLEncoder's form
 * encoding. Null input gives "" in every method.
 */
package com.wellebex.gmubase.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodingUtil {

    /**
     * 32位小写md5
     */
    public static String md5(String string) {
        if (string == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each digest byte becomes two lowercase hex digits, giving 32 characters for
                // MD5's 16 bytes.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * RFC3986编码：空格为%20，*为%2A，~不编码
     */
    public static String percentEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder writes a space as "+" and a literal "+" as "%2B", so the first replace
            // touches only spaces. For example, "a b*~" becomes "a+b*%7E" and then "a%20b%2A~".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 与JS的encodeURIComponent一致：字母数字和-_.!~*'()不编码
     */
    public static String EncodeURIComponentForRPC(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Unlike percentEncode, this leaves "*" as URLEncoder emits it and restores !'()~. For
            // example, "it's (ok)!" becomes "it's%20(ok)!".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%21", "!").replace("%27", "'")
                    .replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
