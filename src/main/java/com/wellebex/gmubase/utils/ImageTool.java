/*
 * Loads bitmaps from the network, from Base64 strings, from the current window, from gmu icon
 * folders and from the sandbox splash folder, and turns bitmaps back into Base64 or PNG files.
 * Failed loads come back as null. saveImageToStorage chains getImageFromUrl with a PNG write, so
 * it blocks on the network too, and it returns the original URL when it cannot download or write.
 */
package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.wellebex.gmubase.manager.GmuManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的获取、转换与保存
 */
public class ImageTool {

    /**
     * 下载网络图片(需在子线程调用)，失败返回null
     */
    public static Bitmap getImageFromUrl(String url) {
        if (url == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            // Any status other than 200 returns null without decoding a body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtils.e("ImageTool", "getImageFromUrl failed: " + url);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            // A data URL prefix is stripped up to the first comma, so "data:image/png;base64,XXXX"
            // decodes only "XXXX".
            if (base64.startsWith("data:") && base64.contains(",")) {
                base64 = base64.substring(base64.indexOf(',') + 1);
            }
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 makes Base64.decode throw, and that ends here as null. Image bytes
            // that cannot be decoded already give null from decodeByteArray.
            return null;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output size.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * JPEG质量递减压缩到200KB以内后转Base64
     */
    public static String compressImageBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops through 90, 80, and so on down to 10 until the output fits in 200 KB. At
        // 10 the loop stops, and that result is returned even if it is still larger.
        while (out.size() > 200 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 当前界面截图
     */
    public static Bitmap getScreenShot(Activity activity) {
        if (activity == null) {
            return null;
        }
        View view = activity.getWindow().getDecorView();
        // Before layout the decor view measures 0, so the display size is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 读取gmu图标目录中的图片：沙盒路径按文件读取，否则按assets路径读取
     */
    public static Bitmap getImageFromGmuIconFolder(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        // An absolute path to an existing file is used as given; anything else is resolved through
        // GmuManager's icon directory.
        String path = new File(name).isAbsolute() && new File(name).exists() ? name
                : GmuManager.getInstance().getGMUIconDirectory(name);
        // A leading slash marks a file-system path; any other path is opened relative to the app's
        // assets.
        if (path.startsWith("/")) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读取沙盒data/splash目录下的引导图
     */
    public static Bitmap getPreSplashImageFromDirPlus(Context context, String fileName) {
        // decodeFile returns null when the file is missing or is not an image.
        return BitmapFactory.decodeFile(GmuUtils.getSandBoxPathNoSlash() + "/data/splash/" + fileName);
    }

    /**
     * 下载图片并以PNG保存到dir/name.png，返回保存路径，失败返回原地址
     */
    public static String saveImageToStorage(String url, String dir, String name) {
        Bitmap bitmap = getImageFromUrl(url);
        if (bitmap == null) {
            return url;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // An existing file with the same name is overwritten.
        File file = new File(folder, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return url;
        }
    }
}
