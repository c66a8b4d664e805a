/*
 * The response reaches the implementer as a single String argument.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

/**
 * 请求返回后在同一工作线程上处理应答
 */
public interface OnRequestReturned {
    void onRequestReturned(String result);
}
