/*
 * A singleton entry point for e-signature pages: it checks network connectivity and opens the H5
 * page in H5Activity.
 */
package com.belretra.esignsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belretra.esignsdk.h5.H5Activity;

/**
 * 电子签名入口：打开认证/签署H5页面
 */
public class EsignSdk {
	public static final int REQUEST_CODE_H5 = 0x4501;
	private static final EsignSdk INSTANCE = new EsignSdk();

	public interface InitCallback {
		void onFail();

		void onSuccess();
	}

	public static EsignSdk getInstance() {
		return INSTANCE;
	}

	/**
	 * 页面需联网：网络可用时成功，否则失败（页面显示异常提示）
	 */
	public void init(Activity activity, InitCallback callback) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network, so onFail runs.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// This only checks that some network is connected, not that the page's server can be
		// reached.
		if (info != null && info.isConnected()) {
			callback.onSuccess();
		} else {
			callback.onFail();
		}
	}

	public void startH5Activity(Activity activity, String url) {
		H5Activity.startActivity(activity, url);
	}
}
