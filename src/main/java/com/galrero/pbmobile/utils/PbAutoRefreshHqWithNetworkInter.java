/*
 * Implemented by pages that can subscribe to quote pushes again through requestHqPush.
 */
package com.galrero.pbmobile.utils;

/**
 * 网络恢复后重新订阅行情推送的页面
 */
public interface PbAutoRefreshHqWithNetworkInter {
    void requestHqPush();
}
