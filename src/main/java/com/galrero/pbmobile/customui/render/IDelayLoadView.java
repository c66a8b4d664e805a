/*
 * Lets a view build its layout later and report whether that has happened.
 */
package com.galrero.pbmobile.customui.render;

/**
 * 首次显示时才加载布局的视图
 */
public interface IDelayLoadView {
    void initWindow();

    boolean isInitialized();
}
