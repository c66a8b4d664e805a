/*
 * Turns base64 text, a data: link or a network address into a Bitmap and writes it as a PNG into
 * the shared image collection through MediaStore, with a toast for success or failure.
 * saveImageFromUrl runs saveImage on a new thread; saveImage sends data: links to
 * saveImageFromData and downloads anything else. All paths end in saveBitmap, which reports
 * failure for a null activity or a bitmap that could not be decoded.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.PbToastUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 保存图片到相册：base64数据、网络地址或data:链接
 */
public class PbSaveImageUtils {
    private static final String TAG = "PbSaveImageUtils";

    /**
     * @param data base64图片数据，可带"data:image/...;base64,"前缀
     */
    public static void saveImageFromData(Activity activity, String data) {
        if (activity == null || data == null || data.isEmpty()) {
            PbToastUtils.showToast("图片保存失败");
            return;
        }
        // Everything up to and including "base64," is dropped; text without that marker is decoded
        // whole.
        int comma = data.indexOf("base64,");
        String base64 = comma >= 0 ? data.substring(comma + "base64,".length()) : data;
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            PbLog.e(TAG, "bad image data: " + e.getMessage());
        }
        saveBitmap(activity, bitmap);
    }

    /**
     * 后台下载网络图片后保存
     */
    public static void saveImageFromUrl(final Activity activity, final String url) {
        // The download blocks on the network, so it runs on a new thread, and saveImage and
        // saveBitmap run on that thread too.
        new Thread(() -> saveImage(activity, url)).start();
    }

    /**
     * 在调用线程上取图并保存（可用于后台线程）
     */
    public static void saveImage(Activity activity, String url) {
        if (url == null || url.isEmpty()) {
            PbToastUtils.showToast("图片保存失败");
            return;
        }
        if (url.startsWith("data:")) {
            saveImageFromData(activity, url);
            return;
        }
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each wait at most 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any failure, from a malformed address to a response that is not an image, leaves
            // bitmap null and ends in the failure toast.
            PbLog.e(TAG, "download image: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        saveBitmap(activity, bitmap);
    }

    private static void saveBitmap(Activity activity, Bitmap bitmap) {
        if (activity == null || bitmap == null) {
            PbToastUtils.showToast("图片保存失败");
            return;
        }
        ContentValues values = new ContentValues();
        // The current time in milliseconds keeps the names of separate saves apart.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "pb_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert gives null when the provider refuses the row; nothing is written then.
            if (uri == null) {
                PbToastUtils.showToast("图片保存失败");
                return;
            }
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            PbToastUtils.showToast("图片已保存到相册");
        } catch (Exception e) {
            PbLog.e(TAG, "save image: " + e.getMessage());
            PbToastUtils.showToast("图片保存失败");
        }
    }
}
