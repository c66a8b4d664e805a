package com.talsaza.femas.common.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files of the app: text files under its files folder, download targets, and local copies of
 * uris to upload.
 */
public class FmFileUtil {
    /** The text of files/fileName, "" when it does not exist or can't be read. */
    public static String read(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new java.io.FileInputStream(file)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean save(Context context, String fileName, String content) {
        File file = new File(context.getFilesDir(), fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A file in the app's external folder of the given type, replacing an older one. */
    public static File setExternalFile(Context context, String type, String fileName) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        dir.mkdirs();
        File file = new File(dir, fileName);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * The file behind a path, file uri or content uri; a content uri is copied into the cache
     * first. Null when there is none.
     */
    public static File getFileFromUrl(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            File file = new File(url);
            return file.exists() ? file : null;
        }
        if ("file".equals(scheme)) {
            File file = new File(uri.getPath());
            return file.exists() ? file : null;
        }
        if ("content".equals(scheme)) {
            String name = uri.getLastPathSegment();
            File file = new File(context.getCacheDir(), "upload_" + (name == null ? "file" : name.replace('/', '_')));
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    return null;
                }
                out.write(readAll(in));
                return file;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
