/*
 * Three decode quality levels, from LOW to HIGH.
 */
package com.wellebex.gmubase.bean.imageAdapter;

/**
 * 图片解码质量
 */
public enum HsImageQuality {
    LOW, DEFAULT, HIGH
}
