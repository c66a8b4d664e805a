/*
 * Image loading contract where the ImageView methods and the generic-target methods each have
 * overloads that first add an HsImageStrategy and then a roundCorners array. The GIF check and the
 * first-frame helper take the drawable as a plain Object.
 */
package com.wellebex.gmubase.Interface;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.wellebex.gmubase.bean.imageAdapter.HsImageStrategy;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 图片加载适配器，context可为Context/Activity/Fragment/View，url可为地址、文件、资源id等
 */
public interface IHsImgLoaderAdapter {
    void setImage(Object context, Object url, ImageView image);

    void setImage(Object context, Object url, ImageView image, HsImageStrategy strategy);

    void setImage(Object context, Object url, ImageView image, HsImageStrategy strategy, float[] roundCorners);

    void setImageIntoTarget(Object context, Object url, Object target);

    void setImageIntoTarget(Object context, Object url, Object target, HsImageStrategy strategy);

    void setImageIntoTarget(Object context, Object url, Object target, HsImageStrategy strategy, float[] roundCorners);

    boolean isGifDrawable(Object drawable);

    Bitmap getFirstFrame(Object drawable);

    /**
     * It declares ExecutionException and InterruptedException, so it waits for the result and
     * callers must handle both.
     */
    File getImageFile(Object context, Object url, Object target, HsImageStrategy strategy) throws ExecutionException, InterruptedException;
}
