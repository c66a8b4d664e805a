/*
 * Upload progress, headers and completion, each keyed by a string so one callback can follow
 * several uploads.
 */
package com.wellebex.gmubase.Interface;

import org.json.JSONObject;

/**
 * 文件上传回调
 */
public interface IUploadCallback {
    void onProgressUpdate(String key, long upSize, long totalSize);

    void onHeaderReceived(String key, JSONObject headers);

    void onFinish(String key, int code, String msg);
}
