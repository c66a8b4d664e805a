/*
 * Callback interface that receives the loaded media list as AliyunDownloadMediaInfo entries once
 * loading succeeds.
 */
package com.talsaza.femas.aliveplayer;

import com.talsaza.femas.aliveplayer.utils.download.AliyunDownloadMediaInfo;

import java.util.List;

public interface DownloadMediaListener {
    /**
     * 获取媒体列表成功
     *
     * @param aliyunDownloadMediaInfos 媒体列表
     */
    void onLoadSuccess(List<AliyunDownloadMediaInfo> aliyunDownloadMediaInfos);
}
