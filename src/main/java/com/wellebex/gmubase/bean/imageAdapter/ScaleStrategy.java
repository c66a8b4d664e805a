/*
 * How an image is scaled: not at all, center crop or fit center.
 */
package com.wellebex.gmubase.bean.imageAdapter;

/**
 * 图片缩放方式
 */
public enum ScaleStrategy {
    NONE, CENTER_CROP, FIT_CENTER
}
