/*
 * Callbacks from DownloadTask giving progress percent and the final success or failure.
 */
package org.syvarel.hybridx.update.download;

public interface DownloadListener2 {

    void onProgress(int progress);

    void onSuccess(int downType, String saveDir, String fileName);

    void onFailure();

}
