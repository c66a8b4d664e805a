/*
 * Lets touch handling ask its host for the night mode and whether a popup is showing.
 */
package com.galrero.pbmobile.customui.render;

public interface IPTouchEvent {

    /**
     * 获取白夜模式
     */
    public int getNightMode();

    /**
     * 返回PopWindow是否展示
     */
    public boolean isPopWindowShown();

}
