/*
 * Single callback fired when the displayed contract changes.
 */
package com.galrero.pbmobile.customui.render;

/**
 * 切换合约通知
 */
public interface PbOnStockChange {
    void onStockChange();
}
