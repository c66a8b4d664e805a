/*
 * Receives clicks from the permission tip's continue and quit buttons.
 */
package com.wellebex.gmubase.widget.privacy;

/**
 * 权限申请提示浮层的按钮回调
 */
public interface IOverlayPermissionCallBack {
    void onNext();

    void onQuit();
}
