/*
 * Callback pair reporting a request's final outcome and its running progress.
 */
package org.syvarel.hybridx;

/**
 * UploadTask 任务触发的事件分发
 */

public interface ProgressListener {
    void onResult(int reqCode, boolean result, String message, String data);

    void onProgress(long current, long total);
}
