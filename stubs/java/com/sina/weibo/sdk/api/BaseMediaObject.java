package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/*
 * Stand-in for the old Weibo share SDK (not served): called members only. It answers as an absent Weibo client:
 * the environment check fails and requests are not sent.
 */
public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
