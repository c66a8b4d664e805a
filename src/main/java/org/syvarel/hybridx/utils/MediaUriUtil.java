/*
 * Creates target Uris for camera photos and videos under DCIM/appName, with file names built from
 * a millisecond timestamp. On Android 10 and above it inserts a MediaStore row with a relative
 * path and does not touch the file system. Below that it creates the file itself in the public
 * DCIM directory, then either registers its absolute path with MediaStore (Android 7 to 9) or
 * returns a file Uri (older versions).
 */
package org.syvarel.hybridx.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 为拍照、录像生成Uri的帮助类
 */
public class MediaUriUtil {

    /**
     * Returns null when the MediaStore insert yields null. ctx is dereferenced without a check on
     * Android 7 and above, so it must be non-null there.
     */
    public static Uri createImageUri(Context ctx, String appName) {
        // 拍照生成的文件名
        final String photoFileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        Uri photoFileUri = null;
        ContentResolver contentResolver = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentResolver = ctx.getContentResolver();
            // The capacity of 5 matches the five values put below.
            final ContentValues values = new ContentValues(5);

            values.put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + "/" + appName);
            values.put(MediaStore.Images.Media.TITLE, photoFileName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, photoFileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.Media.DESCRIPTION,
                    "Captured by HybridX");
            photoFileUri = contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            final File photoFile = createMediaFile(appName, photoFileName);
            // From Android 7, file Uris passed to other apps raise FileUriExposedException, so the
            // file is registered with MediaStore to obtain a content Uri instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentResolver = ctx.getContentResolver();
                // 这里设置多媒体属性
                final ContentValues values = new ContentValues(1);
                // 图片文件所在path
                values.put(MediaStore.Images.Media.DATA,
                        photoFile.getAbsolutePath());
                photoFileUri = contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                // 兼容机型 小于7.0版本
                photoFileUri = Uri.fromFile(photoFile);
            }
        }
        return photoFileUri;
    }

    /**
     * 在DCIM下创建目录和文件.
     * @param dirName 目录名
     * @param fileName 文件名
     */
    private static File createMediaFile(String dirName, String fileName){
        // mkdirs and delete results are ignored and an IOException from createNewFile is
        // swallowed, so the returned File may not exist on disk.
        File dir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                dirName);
        File mediaFile = new File(dir, fileName);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (mediaFile.exists()) {
                mediaFile.delete();
            }
            mediaFile.createNewFile();
        } catch (IOException ioException) {

        }
        return mediaFile;
    }

    /**
     * Mirrors createImageUri using the MediaStore.Video table, a VDO_ prefix, an .mp4 name and the
     * video/mp4 type.
     */
    public static Uri createVideoUri(Context ctx, String appName) {
        // 录像生成的文件名
        final String videoFileName = "VDO_" + System.currentTimeMillis() + ".mp4";
        Uri videoFileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = ctx.getContentResolver();
            final ContentValues values = new ContentValues(5);

            values.put(MediaStore.Video.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + "/" + appName);
            values.put(MediaStore.Video.Media.TITLE, videoFileName);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFileName);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DESCRIPTION,
                    "Captured by HybridX");
            videoFileUri = contentResolver.insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            final File videoFile = createMediaFile(appName, videoFileName);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 大于等于7.0使用此方法
                ContentResolver contentResolver = ctx.getContentResolver();
                //加载多媒体属性（理解成，创建图片的后缀、类型、应用名称等，供安卓媒体扫描器更好的识别资源）
                final ContentValues values = new ContentValues(1);
                // 视频的播放地址和所在path
                values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
                videoFileUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                // 小于7.0使用此方法
                videoFileUri = Uri.fromFile(videoFile);
            }
        }
        return videoFileUri;
    }
}
