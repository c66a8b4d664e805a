/*
 * Holds the options for one image load: quality, scaling, placeholder and error effects, memory
 * and disk cache choices, an optional forced size, blur radius, sharpening, resource and target
 * type, plus listeners and free-form extras. It is a plain mutable bean with no logic beyond
 * storing values. Fields start at defaults: no scaling, automatic disk cache, memory cache used
 * and drawable resource type. Callers change them through setters or, for the public fields,
 * directly. A forced size is switched on only through setOverride(int, int), and the nested
 * IImageListener declares callbacks for load start, progress, success and failure.
 */
package com.wellebex.gmubase.bean.imageAdapter;

import android.widget.ImageView;

import com.wellebex.gmubase.Interface.IHsImgProgressListener;

import java.util.Map;

public class HsImageStrategy {
    /**
     * 框架入参实例Id
     */
    public String instanceId;
    /**
     * 下载图片质量
     */
    public HsImageQuality quality;
    /**
     * 裁剪/缩放策略
     */
    private ScaleStrategy scaleStrategy = ScaleStrategy.NONE;
    /**
     * 图片展示监听
     */
    private HsImageListener imageListener;
    /**
     * 图片加载异常效果：Drawable效果,XxId
     */
    public Object error;
    /**
     * 图片占位效果
     */
    public Object placeHolder;
    /**
     * 是否跳过内存缓存
     */
    private boolean skipMemoryCache = false;
    /**
     * 硬盘缓存
     */
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    /**
     * 图片是否需要重载
     */
    private boolean isOverride = false;
    /**
     * 重载宽度
     */
    private int overrideWidth;
    /**
     * 重载高度
     */
    private int overrideHeight;
    /**
     * 框架/扩展入参
     */
    private Map<String, Object> extra;
    /**
     * 图片进度监听
     */
    private IHsImgProgressListener progressListener;
    /**
     * 高斯模糊半径
     */
    public int blurRadius;
    /**
     * 图片资源类型
     */
    private HsImageResourceType resourceType = HsImageResourceType.DRAWABLE;
    /**
     * 目标类型
     */
    private int targetType;
    /**
     * Sentinel for override dimensions; Integer.MIN_VALUE can never collide with a real pixel
     * size.
     */
    public static final int SIZE_ORIGINAL = Integer.MIN_VALUE; // 原图
    /**
     * Defaults to false like any unset boolean field, and has no accessor, so it is read and
     * written directly.
     */
    public boolean isSharpen;

    /**
     * Sets only the instance id; every other option keeps its field default.
     */
    public HsImageStrategy(String instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * Leaves instanceId null.
     */
    public HsImageStrategy() {
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public void setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
    }

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    /**
     * Returns the stored map itself, or null if setExtra was never called.
     */
    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public HsImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(HsImageListener imageListener) {
        this.imageListener = imageListener;
    }

    /**
     * True only after setOverride(int, int) has run; setOverrideWidth and setOverrideHeight never
     * change this flag.
     */
    public boolean isOverride() {
        return isOverride;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    /**
     * Stores the height alone without turning the override flag on, so a reader that checks
     * isOverride first will ignore it.
     */
    public void setOverrideHeight(int overrideHeight) {
        this.overrideHeight = overrideHeight;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public void setOverrideWidth(int overrideWidth) {
        this.overrideWidth = overrideWidth;
    }

    /**
     * Sets the flag and both sizes together; no method here turns the flag back off once it is on.
     */
    public void setOverride(int overrideWidth, int overrideHeight) {
        this.isOverride = true;
        this.overrideWidth = overrideWidth;
        this.overrideHeight = overrideHeight;
    }

    public Object getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(Object placeHolder) {
        this.placeHolder = placeHolder;
    }

    public IHsImgProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(IHsImgProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public HsImageQuality getQuality() {
        return quality;
    }

    public void setQuality(HsImageQuality quality) {
        this.quality = quality;
    }

    public HsImageResourceType getResourceType() {
        return resourceType;
    }

    public void setResourceType(HsImageResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public ScaleStrategy getScaleStrategy() {
        return scaleStrategy;
    }

    public void setScaleStrategy(ScaleStrategy scaleStrategy) {
        this.scaleStrategy = scaleStrategy;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public void setSkipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /**
     * The success, failure and start callbacks carry the model and view plus a raw Map of extras,
     * while onProgress receives only an int.
     */
    public interface IImageListener {
        /**
         * 图片加载成功
         *
         * @param resource
         * @param model
         * @param view
         * @param extra
         */
        void onResourceReady(Object resource, Object model, ImageView view, Map extra);

        /**
         * 图片加载失败
         *
         * @param error
         * @param model
         * @param view
         * @param extra
         */
        void onLoadFailed(Object error, Object model, ImageView view, Map extra);

        /**
         * 图片加载中
         *
         * @param progress
         */
        void onProgress(int progress);

        /**
         * 图片加载开始
         *
         * @param model
         * @param view
         * @param extra
         */
        void onLoadStarted(Object model, ImageView view, Map extra);
    }
}
