/*
 * Reports the current orientation and the layout resource for portrait and landscape.
 */
package com.galrero.pbmobile.customui.render;

/**
 * 横竖屏使用不同布局的视图
 */
public interface IPortLandLayout {
    boolean isPortrait();

    int getPortraitLayoutID();

    int getLandLayoutID();
}
