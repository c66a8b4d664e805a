/*
 * Whether a load yields a drawable, a bitmap or a GIF.
 */
package com.wellebex.gmubase.bean.imageAdapter;

/**
 * 图片加载结果的类型
 */
public enum HsImageResourceType {
    DRAWABLE, BITMAP, GIF
}
