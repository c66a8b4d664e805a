/*
 * Parses a JSON notification from the page and routes its action to one of the three
 * OnNotification methods. No answer is ever sent back to the page.
 */
package com.belretra.esignsdk.h5.handle;

import android.app.Activity;

import com.belretra.esignsdk.h5.jsbridge.BridgeHandler;
import com.belretra.esignsdk.h5.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 页面通知：{"action": "businessResult"|"record"|"backToFinish", "data": 内容}
 */
public class NotificationBridgeHandler implements BridgeHandler {
	private final Activity activity;
	private final OnNotification onNotification;

	public interface OnNotification {
		void businessResult(String result);

		void record(String actionList);

		void backToFinish();
	}

	public NotificationBridgeHandler(Activity activity, OnNotification onNotification) {
		this.activity = activity;
		this.onNotification = onNotification;
	}

	@Override
	public void handler(String data, CallBackFunction function) {
		JSONObject obj;
		try {
			obj = new JSONObject(data);
		} catch (Exception e) {
			// Data that is not valid JSON is dropped silently.
			return;
		}
		String action = obj.optString("action");
		// A missing data key gives null, e.g. {"action":"record"} calls record(null). A non-string
		// value is passed as its text.
		String content = obj.optString("data", null);
		if ("businessResult".equals(action)) {
			onNotification.businessResult(content);
		} else if ("record".equals(action)) {
			onNotification.record(content);
		} else if ("backToFinish".equals(action)) {
			// An unknown or missing action has no effect.
			onNotification.backToFinish();
		}
	}
}
