/*
 * Has a single method, so a lambda can serve as the callback.
 */
package com.galrero.pbmobile.sdk;

/**
 * SDK调用方接收异步数据（JSON文本）
 */
public interface PbIDataCallback {
    void onGetData(String data);
}
