/*
 * Produces lowercase hexadecimal MD5 digests of UTF-8 strings and of file contents. A fresh
 * MessageDigest is made per call, so the shared singleton keeps no digest state between calls.
 * Both methods return "" instead of throwing: for a null string, and for any read failure.
 */
package com.wellebex.h5update;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 离线资源校验用的MD5(小写十六进制)
 */
public class H5ResourceMD5Utils {
    private static H5ResourceMD5Utils mInstance;

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot each create
     * one.
     */
    public static synchronized H5ResourceMD5Utils getInstance() {
        if (mInstance == null) {
            mInstance = new H5ResourceMD5Utils();
        }
        return mInstance;
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF stops negative bytes from sign-extending, so byte -1 becomes "ff".
            // Two digits per byte give 32 characters for an MD5 digest.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public String getStringMD5(String text) {
        return text == null ? "" : hex(md5().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 文件内容的MD5，文件无法读取时返回""
     */
    public String getFileMD5String(File file) {
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until read reports no more data. A missing file fails in the
            // FileInputStream constructor, which also lands in the catch below.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException e) {
            return "";
        }
    }
}
