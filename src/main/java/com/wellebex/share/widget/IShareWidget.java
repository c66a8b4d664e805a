/*
 * Methods of one share channel: it receives its config in init, the content in setParams and a
 * result callback in setShareCallBack, and it sends with share.
 */
package com.wellebex.share.widget;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * 分享渠道
 */
public interface IShareWidget {
    /** 以渠道的gmu配置(如appId)初始化 */
    void init(Context context, JSONObject content);

    String getName();

    int getIcon();

    /** @param type webpage/text/image/file */
    void setParams(Context context, String title, String url, String desc, Bitmap bitmap, String type);

    void setShareCallBack(IShareCallBack callBack);

    void share();
}
