package com.galrero.pbkit.selfstock;

/**
 * The results of the cloud sync of the self-selected stocks (PbNewSelfDataManager).
 */
public interface PbCloudSelfListener {
    void onSelfUploadSuccess();

    void onSelfUploadFail();

    void onSelfDownloadSuccess();

    void onSelfDownloadSuccessNoData();

    void onSelfDownloadFail();

    void onSelfAuthExpire();

    void onLastUploadTimeGet(String datetime, String deviceInfo);
}
