package com.sina.weibo.sdk.api.share;

import android.content.Context;

/*
 * Stand-in for the old Weibo share SDK (not served): called members only. It answers as an absent Weibo client:
 * the environment check fails and requests are not sent.
 */
public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean checkEnvironment(boolean showDownloadDialog) {
                return false;
            }

            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
            }

            @Override
            public boolean sendRequest(SendMessageToWeiboRequest request) {
                return false;
            }
        };
    }
}
