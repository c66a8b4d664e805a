/*
 * Receives image load progress as an int percentage.
 */
package com.wellebex.gmubase.Interface;

/**
 * 图片加载进度监听，progress为0-100
 */
public interface IHsImgProgressListener {
    void onProgress(int progress);
}
