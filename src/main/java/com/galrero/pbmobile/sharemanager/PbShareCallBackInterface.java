package com.galrero.pbmobile.sharemanager;

/**
 * 分享结果回调
 */
public interface PbShareCallBackInterface {
    /**
     * @param share     分享目的地
     * @param shareType 目的地类型（微信："0" 好友 "1" 朋友圈）
     * @param status    1 已发出分享 0 未能分享
     */
    void onItemClick(PbShareInterface share, String shareType, int status);
}
