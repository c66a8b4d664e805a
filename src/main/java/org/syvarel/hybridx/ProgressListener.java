package org.syvarel.hybridx;

public interface ProgressListener {
    void onResult(int reqCode, boolean result, String message, String data);

    void onProgress(long current, long total);
}
