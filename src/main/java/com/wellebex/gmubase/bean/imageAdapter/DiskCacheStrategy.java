/*
 * Five disk cache choices for image loading.
 */
package com.wellebex.gmubase.bean.imageAdapter;

/**
 * 磁盘缓存策略
 */
public enum DiskCacheStrategy {
    ALL, NONE, DATA, RESOURCE, AUTOMATIC
}
