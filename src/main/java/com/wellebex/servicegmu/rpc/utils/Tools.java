/*
 * Helpers for gateway requests: both signature methods share one routine that joins the request
 * parts with '&' and signs the result with HmacSHA1.
 */
package com.wellebex.servicegmu.rpc.utils;

import com.wellebex.gmubase.utils.EncodingUtil;
import com.wellebex.gmubase.utils.EncryptUtils;

import java.net.URL;

/**
 * 网关请求的签名与地址工具
 */
public class Tools {

    /**
     * 地址中的主机部分，有端口时为"主机:端口"；无法解析时返回null
     */
    public static String getHostName(String url) {
        try {
            return new URL(url).getAuthority();
        } catch (Exception e) {
            return null;
        }
    }

    public static String percentEncode(String value) {
        return EncodingUtil.percentEncode(value);
    }

    /**
     * 表单请求签名：HmacSHA1(方法&编码后的路径&表单参数&编码后的查询串, 密钥&)
     */
    public static String getSignatureForm(String method, String path, String formParams, String encodedQuery, String secret) {
        return sign(method, path, formParams, encodedQuery, secret);
    }

    /**
     * JSON请求签名：HmacSHA1(方法&编码后的路径&JSON文本&编码后的查询串, 密钥&)
     */
    public static String getSignatureJson(String method, String path, String json, String encodedQuery, String secret) {
        return sign(method, path, json, encodedQuery, secret);
    }

    private static String sign(String method, String path, String body, String encodedQuery, String secret) {
        StringBuilder content = new StringBuilder();
        // A null method signs as POST; any other method is upper-cased, so "get" and "GET" sign
        // the same.
        content.append(method == null ? "POST" : method.toUpperCase());
        content.append('&').append(EncodingUtil.percentEncode(path));
        // A null body leaves out both the part and its '&', so the signed text is
        // method&path&query.
        if (body != null) {
            content.append('&').append(body);
        }
        // encodedQuery is appended as given and is not encoded again.
        content.append('&').append(encodedQuery);
        return EncodingUtil.percentEncode(EncryptUtils.hmacSHA1(content.toString(), (secret == null ? "" : secret) + "&"));
    }
}
