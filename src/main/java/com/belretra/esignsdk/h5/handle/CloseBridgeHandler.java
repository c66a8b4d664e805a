/*
 * A bridge handler that finishes its activity whenever the page calls it.
 */
package com.belretra.esignsdk.h5.handle;

import android.app.Activity;

import com.belretra.esignsdk.h5.jsbridge.BridgeHandler;
import com.belretra.esignsdk.h5.jsbridge.CallBackFunction;

/**
 * 页面要求关闭
 */
public class CloseBridgeHandler implements BridgeHandler {
	private final Activity activity;

	public CloseBridgeHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handler(String data, CallBackFunction function) {
		// The data is ignored and no answer is sent, so the page's callback never runs.
		activity.finish();
	}
}
