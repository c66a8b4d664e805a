/*
 * Glide bitmap transformation that redraws an image with rounded corners, using either one radius
 * for all four corners or a separate radius for each corner. transform forwards to roundCrop, and
 * updateDiskCacheKey mixes the radii into the cache key.
 */
package com.wellebex.glide.hsadapter;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import java.util.Arrays;

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Index 0 is a uniform radius. When it is not positive, indices 1 to 4 give the corner radii
     * mapped in roundCrop, and the array must then hold at least five values.
     */
    private float borders[];

    public GlideRoundTransform(float[] mborders) {
        borders = mborders;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The cache key holds the class name and the radii, so instances built with different radii
        // keep separate cached results.
        messageDigest.update(getClass().getName().getBytes());
        messageDigest.update(Arrays.toString(borders).getBytes());
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // The output keeps the source size and ignores outWidth and outHeight. A pooled bitmap of
        // that size and config is reused when one is available.
        Bitmap result = pool.get(source.getWidth(),source.getHeight(), Bitmap.Config.ARGB_4444);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(),source.getHeight(), Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The clamped shader paints source pixels only inside the shape drawn below; everything
        // outside it stays transparent.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setDither(true);
        // For example, borders {12} rounds every corner by 12, while borders {0, 8, 4, 2, 6} goes
        // to the per-corner branch.
        if(borders[0]>0) {
            canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                    borders[0], borders[0], paint);
        }else{
            RectF rect = new RectF(0,0,source.getWidth(),source.getHeight());
            Path mpath = new Path();
            // addRoundRect takes x/y radius pairs in the order top-left, top-right, bottom-right,
            // bottom-left. That makes borders[1] top-left, borders[3] top-right, borders[4]
            // bottom-right and borders[2] bottom-left, so {0, 8, 4, 2, 6} gives corners 8, 2, 6
            // and 4.
            float[] rids= new float[8];
            rids[0] = borders[1];
            rids[1] = borders[1];
            rids[2] = borders[3];
            rids[3] = borders[3];
            rids[4] = borders[4];
            rids[5] = borders[4];
            rids[6] = borders[2];
            rids[7] = borders[2];
            mpath.addRoundRect(rect,rids, Path.Direction.CCW);
            canvas.drawPath(mpath,paint);
        }
        return result;
    }

}
