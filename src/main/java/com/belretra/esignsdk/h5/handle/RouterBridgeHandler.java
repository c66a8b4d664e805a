/*
 * Opens a URL sent by the page through an ACTION_VIEW intent and answers whether it was started.
 */
package com.belretra.esignsdk.h5.handle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belretra.esignsdk.h5.jsbridge.BridgeHandler;
import com.belretra.esignsdk.h5.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 页面跳转：{"url": 地址} 交给系统打开，应答 {"result": true/false}
 */
public class RouterBridgeHandler implements BridgeHandler {
	private final Activity activity;

	public RouterBridgeHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handler(String data, CallBackFunction function) {
		boolean opened = false;
		try {
			String url = new JSONObject(data).optString("url");
			// A missing url gives "" from optString, so nothing opens and the answer is false.
			if (url.length() > 0) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				opened = true;
			}
		} catch (Exception e) {
			// Invalid JSON, or no app able to handle the intent, also answers false.
			opened = false;
		}
		if (function != null) {
			// The answer is, e.g., {"result":true}.
			function.onCallBack("{\"result\":" + opened + "}");
		}
	}
}
