/*
 * Single callback invoked for a back action.
 */
package com.wellebex.gmubase.Interface;

/**
 * web页面返回回调
 */
public interface IWebGMUCallback {
    void onBack();
}
