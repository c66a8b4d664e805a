/*
 * Renders the topmost activity's window into a bitmap and writes it as a PNG in the app's cache
 * directory. It returns the file's absolute path, or an empty string when there is no activity,
 * the window has no size or writing fails. Both overloads end in screenshot(boolean). Every call
 * writes the same file name, so each shot replaces the previous file.
 */
package com.galrero.pbmobile.sharemanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.notchutils.SizeUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截取当前界面作为分享图片
 */
public class PbScreenUtils {
    private static final String TAG = "PbScreenUtils";
    private static final String SHOT_FILE = "pb_share_screenshot.png";

    /**
     * 截取当前界面（含状态栏区域）
     *
     * @return 图片文件路径，失败时为空串
     */
    public static String screenshot() {
        return screenshot(true);
    }

    /**
     * @param includeStatusBar false 时去掉顶部状态栏高度
     * @return 图片文件路径，失败时为空串
     */
    public static String screenshot(boolean includeStatusBar) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return "";
        }
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        // A decor view that has not been laid out yet has zero width or height, and
        // Bitmap.createBitmap would throw on that size.
        if (width <= 0 || height <= 0) {
            return "";
        }
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(full));
        Bitmap shot = full;
        if (!includeStatusBar) {
            // The clamp keeps at least one row in the crop: with a height of 1920 and a reported
            // status bar height of 2000, top becomes 1919 and the crop is 1 pixel tall.
            int top = Math.min(SizeUtils.getStatusBarHeight(activity), height - 1);
            shot = Bitmap.createBitmap(full, 0, top, width, height - top);
        }
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used instead.
        File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), SHOT_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            PbLog.e(TAG, "screenshot failed: " + e.getMessage());
            return "";
        }
    }
}
