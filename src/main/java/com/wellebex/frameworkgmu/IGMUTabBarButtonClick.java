/*
 * Single-method callback given the index of the tab button that was clicked.
 */
package com.wellebex.frameworkgmu;

/**
 * 选项卡按钮点击监听
 */
public interface IGMUTabBarButtonClick {
    void onTabBarClick(int index);
}
