package com.sina.weibo.sdk.api.share;

/*
 * Stand-in for the old Weibo share SDK (not served): called members only. It answers as an absent Weibo client:
 * the environment check fails and requests are not sent.
 */
public interface IWeiboDownloadListener {
    void onCancel();
}
