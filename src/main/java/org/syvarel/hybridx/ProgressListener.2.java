package org.syvarel.hybridx;

/**
 * UploadTask 任务触发的事件分发
 */

public interface ProgressListener {
    void onProgress(long bytesWritten, long contentLength);
    void onResult(int requestCode, boolean completed, String data, String extras);
}
