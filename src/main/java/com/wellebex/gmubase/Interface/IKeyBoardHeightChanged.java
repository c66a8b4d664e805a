/*
 * Receives the new soft keyboard height in one int.
 */
package com.wellebex.gmubase.Interface;

/**
 * 软键盘高度变化监听
 */
public interface IKeyBoardHeightChanged {
    void onChanged(int height);
}
