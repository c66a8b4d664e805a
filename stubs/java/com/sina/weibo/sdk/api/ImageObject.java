package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/*
 * Stand-in for the old Weibo share SDK (not served): called members only. It answers as an absent Weibo client:
 * the environment check fails and requests are not sent.
 */
public class ImageObject extends BaseMediaObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
