package com.galrero.commutils.fileutils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's assets and reads and writes its private files. Names and paths are relative to
 * the app's files directory (a leading '/' included); texts are UTF-8.
 */
public class PbFileService {
    private final Context mContext;

    public PbFileService(Context context) {
        mContext = context;
    }

    private File file(String name) {
        return new File(mContext.getFilesDir(), name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void write(File file, byte[] data, int len) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data, 0, len);
        }
    }

    /**
     * The text of an asset, or "" when it cannot be read.
     */
    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Copies the asset fileName to the file of the same name in the files directory.
     */
    public static void copyAssetFileToFiles(Context context, String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            new PbFileService(context).copyFile(in, fileName);
        }
    }

    public static void makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void saveDataToFile(File file, String data) throws IOException {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        write(file, bytes, bytes.length);
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                PbLog.e("PbFileService", "close: " + e);
            }
        }
    }

    /**
     * The size in bytes of a private file, or -1 when it does not exist.
     */
    public int getFileSize(String fileName) {
        File f = file(fileName);
        return f.isFile() ? (int) f.length() : -1;
    }

    /**
     * Reads a private file into buffer, at most buffer.length bytes; returns the count read, or -1
     * when the file cannot be read.
     */
    public int readFile(String fileName, byte[] buffer) {
        try (InputStream in = new FileInputStream(file(fileName))) {
            int total = 0;
            int n;
            while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
                total += n;
            }
            return total;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Writes the first len bytes of data as the whole content of a private file.
     */
    public void saveToFile(String fileName, byte[] data, int len) throws IOException {
        write(file(fileName), data, len);
    }

    public void copyFile(InputStream in, String fileName) throws IOException {
        byte[] data = readAll(in);
        write(file(fileName), data, data.length);
    }

    public boolean deleteFile(String fileName) {
        return file(fileName).delete();
    }

    /**
     * The text of a private file, or "" when it cannot be read.
     */
    public String readFileWithPath(String path) {
        try (InputStream in = new FileInputStream(file(path))) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Writes content as the whole text of a private file, making its folders as needed; a failure
     * is logged.
     */
    public void saveFileWithPath(String path, String content) {
        try {
            byte[] data = content.getBytes(StandardCharsets.UTF_8);
            write(file(path), data, data.length);
        } catch (IOException e) {
            PbLog.e("PbFileService", "saveFileWithPath " + path + ": " + e);
        }
    }
}
