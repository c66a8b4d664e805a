/*
 * Single method returning the JSON object whose entries get posted.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

import net.minidev.json.JSONObject;

/**
 * 请求发出前提供要提交的参数
 */
public interface OnConnectionPrepared {
    JSONObject getPostParams();
}
