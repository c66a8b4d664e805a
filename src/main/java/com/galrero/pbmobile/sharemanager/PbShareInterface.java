/*
 * Implementations expose their share payload through getDataBean and carry out the share in
 * doShare.
 */
package com.galrero.pbmobile.sharemanager;

/**
 * 一个分享目的地（系统、微信、QQ、微博）：持有分享数据并执行分享
 */
public interface PbShareInterface<T> {
    T getDataBean();

    void doShare();
}
