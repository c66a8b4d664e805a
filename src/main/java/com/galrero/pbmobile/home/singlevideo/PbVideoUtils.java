/*
 * Shared helper for recorded media. One method empties a directory tree, and the other registers a
 * finished file in the system media store with its name, size, time, type and optional duration.
 */
package com.galrero.pbmobile.home.singlevideo;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * 录像文件的清理与登记到系统媒体库
 */
public class PbVideoUtils {
    private static final PbVideoUtils instance = new PbVideoUtils();

    public static PbVideoUtils getInstance() {
        return instance;
    }

    /**
     * 删除目录下的全部文件（目录本身保留）；给的是文件时删除该文件
     */
    public void deleteResFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles gives null when the directory cannot be read, and that case is skipped.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Subdirectories are emptied first because a directory with content cannot be
                    // deleted; the next line then removes the child itself. Only the top directory
                    // stays.
                    if (child.isDirectory()) {
                        deleteResFiles(child);
                    }
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * 把录好的视频登记到媒体库，相册里可见
     *
     * @param isVideo  true 为视频，false 为图片
     * @param duration 时长（毫秒），0 表示不知道
     */
    public static void insertIntoMediaStore(Context context, boolean isVideo, File file, long duration) {
        if (context == null || file == null || !file.exists()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // The media store keeps seconds, so a lastModified of 12,345 ms becomes 12.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // The MIME type follows the flag, not the file name.
        values.put(MediaStore.MediaColumns.MIME_TYPE, isVideo ? "video/mp4" : "image/jpeg");
        if (isVideo && duration > 0) {
            values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        }
        // The flag also selects the video or image table on external storage.
        context.getContentResolver().insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
