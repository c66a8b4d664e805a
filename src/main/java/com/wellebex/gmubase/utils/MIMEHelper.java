/*
 * Lazily created singleton that maps a URL's file extension to a MIME type. It checks a fixed
 * table of web types first, then Android's MimeTypeMap, and defaults to text/plain.
 */
package com.wellebex.gmubase.utils;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 按扩展名取离线资源的MIME类型
 */
public class MIMEHelper {
    private static MIMEHelper mInstance;
    private final Map<String, String> mTypes = new HashMap<>();

    /**
     * The table is filled once here and is only read afterwards.
     */
    private MIMEHelper() {
        mTypes.put("html", "text/html");
        mTypes.put("htm", "text/html");
        mTypes.put("js", "application/javascript");
        mTypes.put("css", "text/css");
        mTypes.put("json", "application/json");
        mTypes.put("png", "image/png");
        mTypes.put("jpg", "image/jpeg");
        mTypes.put("jpeg", "image/jpeg");
        mTypes.put("gif", "image/gif");
        mTypes.put("svg", "image/svg+xml");
        mTypes.put("webp", "image/webp");
        mTypes.put("ico", "image/x-icon");
        mTypes.put("woff", "font/woff");
        mTypes.put("woff2", "font/woff2");
        mTypes.put("ttf", "font/ttf");
        mTypes.put("txt", "text/plain");
    }

    public static synchronized MIMEHelper getInstance() {
        if (mInstance == null) {
            mInstance = new MIMEHelper();
        }
        return mInstance;
    }

    /**
     * 去掉查询串和锚点后按扩展名判断，未知类型为text/plain
     */
    public String getMimeType(String url) {
        if (url == null) {
            return "text/plain";
        }
        String path = url;
        // The query string is cut before the fragment, so "a/b.JS?v=1#x" becomes "a/b.JS".
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        int dot = path.lastIndexOf('.');
        // No dot, or a dot as the last character, means there is no extension, so the result is
        // text/plain.
        if (dot < 0 || dot == path.length() - 1) {
            return "text/plain";
        }
        // Lowercasing lets "JS" match "js". For any extension the fixed table lists, the table
        // wins over MimeTypeMap.
        String ext = path.substring(dot + 1).toLowerCase();
        String type = mTypes.get(ext);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type == null ? "text/plain" : type;
    }
}
