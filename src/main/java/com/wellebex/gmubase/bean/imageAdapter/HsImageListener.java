/*
 * Abstract adapter with empty bodies for all four listener callbacks, so a subclass overrides only
 * the ones it needs and the other events are ignored.
 */
package com.wellebex.gmubase.bean.imageAdapter;

import android.widget.ImageView;

import java.util.Map;

/**
 * 图片加载监听的空实现，按需覆写
 */
public abstract class HsImageListener implements HsImageStrategy.IImageListener {
    @Override
    public void onResourceReady(Object resource, Object model, ImageView view, Map extra) {
    }

    @Override
    public void onLoadFailed(Object error, Object model, ImageView view, Map extra) {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onLoadStarted(Object model, ImageView view, Map extra) {
    }
}
