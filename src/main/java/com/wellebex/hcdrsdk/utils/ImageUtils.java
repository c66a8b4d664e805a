/*
 * Converts Android bitmaps to and from Base64 text, makes mirrored, rotated and resized versions
 * of a bitmap, and saves a bitmap as a JPEG on external storage. Every method is static and works
 * on its own arguments only, with no shared state. The transforms return whatever
 * Bitmap.createBitmap or createScaledBitmap produce from the input.
 */
package com.wellebex.hcdrsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>Description:图片转换类</p>
 */
public class ImageUtils {
    /**
     * base64转 图片
     *
     * @param imageString
     * @return Bitpmap
     */
    public static Bitmap base64ToBitmap(String imageString) {
        // Base64.decode throws IllegalArgumentException on malformed text; if the bytes decode but
        // are not a supported image format, decodeByteArray returns null.
        byte[] decode = Base64.decode(imageString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * bitmap转base64
     *
     * @param bitmap
     * @return String
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100 discards any alpha channel, and the Base64.DEFAULT flag
                // below wraps the encoded text with line breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Stays null when bitmap is null or an IOException was caught.
        return result;
    }


    // 水平镜像翻转
    public static Bitmap getFlipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scaling x by -1 maps column x to -x, and translating by the width brings it back into
        // range: for width 100, x=0 lands at 100 and x=100 lands at 0.
        matrix.setScale(-1, 1);
        matrix.postTranslate(bitmap.getWidth(), 0);

        Bitmap nbmp2 = Bitmap.createBitmap(
                bitmap,
                0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, false);
        return nbmp2;
    }

    public static Bitmap getRotatedBitmap(Bitmap bitmap, int rotatedDegrees) {
        Matrix matrix = new Matrix();
        // createBitmap sizes the result to the bounds of the rotated image, so 90 or 270 degrees
        // swap width and height, and other angles give a larger bitmap that covers the turned
        // corners.
        matrix.postRotate(rotatedDegrees);

        Bitmap rotatedBitmap = Bitmap.createBitmap(
                bitmap,
                0, 0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix,
                false
        );
        return rotatedBitmap;
    }

    public static Bitmap imageScale(Bitmap bitmap, int dst_w) {
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        //最长边
        int src_longer = Math.max(src_w, src_h);
        // dst_w limits the longer side, whichever axis it is: 3000x4000 with dst_w 1000 gives
        // ratio 4.0 and a 750x1000 result. An image whose longer side is already within dst_w
        // keeps its size because the ratio stays 1.
        float ratio = 1.0F;
        //按长边缩放
        if (src_longer > dst_w) {
            ratio = (float) src_longer / (float) dst_w;
        }

        int dst_w_result = (int) (src_w / ratio);
        int dst_h_Result = (int) (src_h / ratio);
        return Bitmap.createScaledBitmap(bitmap, dst_w_result, dst_h_Result, false);
    }

    /*保存bitmap到指定路径*/
    public static boolean saveImageToPhone(Context context, Bitmap byBitmap) {
        // Files go into a folder named dearxy under the external storage root; if it cannot be
        // created, the FileOutputStream below throws and the method returns false.
        String filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "dearxy";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdir();
        }
        // Names are millisecond timestamps, so two saves in the same millisecond write to the same
        // file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file1 = new File(file, fileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file1);
            boolean b = byBitmap.compress(Bitmap.CompressFormat.JPEG, 60,
                    fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // insertImage copies the written file into the MediaStore image collection, and the
            // broadcast then asks the media scanner to index the original file as well.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file1.getAbsolutePath(), fileName, null);

            Uri uri = Uri.fromFile(file1);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // Reports only whether compress succeeded; an IOException from writing, closing or
            // insertImage returns false instead.
            return b;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Bitmap imageScale(Bitmap src, int dst_w, int dst_h) {
        int src_w = src.getWidth();
        int src_h = src.getHeight();
        // Width and height scale independently, so the aspect ratio is not kept: 200x100 to
        // 100x100 uses 0.5 and 1.0. The float casts stop the division from truncating to zero, and
        // unlike the other transforms this one turns filtering on.
        float scale_w = ((float) dst_w) / src_w;
        float scale_h = ((float) dst_h) / src_h;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_w, scale_h);
        return Bitmap.createBitmap(src, 0, 0, src_w, src_h, matrix, true);
    }

}
