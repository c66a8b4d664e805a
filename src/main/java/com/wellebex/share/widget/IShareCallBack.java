/*
 * Reports whether a share channel's share succeeded or failed.
 */
package com.wellebex.share.widget;

/**
 * 分享结果回调
 */
public interface IShareCallBack {
    void shareSuccess();

    void shareFailed();
}
