/*
 * Called by a menu row before it runs its action, to close the menu.
 */
package com.wellebex.gmubase.widget;

/**
 * 弹出菜单的关闭回调
 */
public interface IMenuCallback {
    void hide();
}
