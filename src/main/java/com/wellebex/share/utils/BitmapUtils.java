/*
 * Bitmap helpers for sharing: PNG encoding to bytes, a screenshot passthrough, aspect-preserving
 * thumbnails, exact-size scaling, size-targeted shrinking, and saving to a file. The size-targeted
 * getZoomImage measures its bitmap with bitmapToByteArray and rescales it with the exact-size
 * getZoomImage in a loop. Null or recycled inputs return null instead of throwing.
 */
package com.wellebex.share.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.wellebex.gmubase.utils.ImageTool;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * Bitmap转换为字节数组
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap,boolean recycle){

        byte[] data = null;
        if(bitmap == null) return null;
        if(bitmap.isRecycled()) return null;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; the bitmap is recycled only
        // after compress, once its bytes are already in the stream.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

        if (recycle) {
            bitmap.recycle();
        }

        data = output.toByteArray();

        try {
            output.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 截取当前页面
     */
    public static Bitmap getScreenShot(Activity activity){
        return ImageTool.getScreenShot(activity);
    }

    /**
     * 缩略图
     */
    public static Bitmap getThumbBitmap(Bitmap bitmap,int width,int height,boolean recycle){

        Bitmap result = null;

        if(bitmap == null) return result;
        if(bitmap.isRecycled()) return result;
        if(width <= 0 || height <= 0) return result;


        // The comparison below checks aspect ratios by cross-multiplying, and the long casts keep
        // the products from overflowing int; e.g. fitting 400x200 into 100x100 gives 40000 >
        // 20000, so the width stays 100 and the height becomes 50.
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        // 是以宽度为准还是高度为准
        if((long) srcWidth * height > (long) srcHeight * width){
            // 宽度为准
            height = (int)(1.0 * srcHeight*width/srcWidth);
        }else{
            // 高度为准
            width = (int)(1.0 * srcWidth*height/srcHeight);
        }

        result = Bitmap.createScaledBitmap(bitmap,width, height, true);
        // createScaledBitmap can return the source itself when the size is unchanged, so the
        // source is recycled only when a different bitmap comes back.
        if (recycle && result != bitmap) bitmap.recycle();

        return result;
    }

    /***
     * 图片的缩放方法
     *
     * @param bgimage
     *            ：源图片资源
     * @param newWidth
     *            ：缩放后宽度
     * @param newHeight
     *            ：缩放后高度
     */
    public static Bitmap getZoomImage(Bitmap bgimage, double newWidth,
                                      double newHeight) {

        Bitmap bitmap = null;

        if(bgimage == null) return bitmap;
        if(bgimage.isRecycled()) return bitmap;
        if (newWidth <= 0 || newHeight <= 0) return bitmap;

        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float sx = (float) newWidth / width;
        // Width and height are scaled independently, so the aspect ratio is not kept; e.g. 200x100
        // scaled to 100x100 gives sx 0.5 and sy 1.
        float sy = (float) newHeight / height;
        // 设置缩放比例
        matrix.postScale(sx, sy);
        // 建立新的bitmap，其内容是对原bitmap的缩放后的图
        bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height,
                matrix, true);

        return bitmap;
    }

    /**
     * 压缩图片至特定大小
     *
     * @param size KB
     */
    public static Bitmap getZoomImage(Bitmap bitmap,double size){

        if(bitmap == null) return null;
        if(bitmap.isRecycled()) return null;

        // 图片大小
        int imageSize = bitmapToByteArray(bitmap, false).length / 1024 ;

        // The size is the PNG encoding in whole KB, using integer division.
        while (imageSize > size){

            // 计算缩放比例
            double rate = imageSize / size;

            // Dividing both sides by sqrt(rate) shrinks the area by rate: a 400 KB image against a
            // 100 KB target gives rate 4, so 1000x800 becomes 500x400; the loop measures again
            // because PNG size does not track area exactly.
            double nWidth = bitmap.getWidth() / Math.sqrt(rate);
            double nHeight = bitmap.getHeight() / Math.sqrt(rate);

            bitmap = BitmapUtils.getZoomImage(bitmap,nWidth,nHeight);
            imageSize = bitmapToByteArray(bitmap, false).length / 1024 ;
        }

        return bitmap;
    }

    /**
     * 保存图片到文件
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path){
        try (FileOutputStream out = new FileOutputStream(path))
        {
            // Returns compress's result; try-with-resources closes the stream, and any exception,
            // including one from a null bitmap, returns false.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return ok;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    private static final String TAG = "BitmapUtils";
}
