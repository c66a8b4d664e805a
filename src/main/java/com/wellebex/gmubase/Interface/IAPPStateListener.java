/*
 * Notifies when the app moves to the background or the foreground.
 */
package com.wellebex.gmubase.Interface;

/**
 * App前后台切换监听
 */
public interface IAPPStateListener {
    void onAPPEnterBackground();

    void onEnterForeground();
}
