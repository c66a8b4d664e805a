/*
 * A WebViewClient for the bridge page. When the top-level document fails to load, it hides the
 * WebView and shows the activity's ll_exception view. Subclasses can use the stored activity and
 * web view.
 */
package com.belretra.esignsdk.h5.base;

import android.app.Activity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belretra.esignsdk.R;
import com.belretra.esignsdk.h5.jsbridge.BridgeWebView;

/**
 * 电子签名页面的WebViewClient：主页面加载失败时隐藏页面、显示异常提示
 */
public class BaseWebViewClient extends WebViewClient {
	protected final Activity activity;
	protected final BridgeWebView webView;

	public BaseWebViewClient(Activity activity, BridgeWebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		// Subresource errors leave the page visible.
		if (request.isForMainFrame()) {
			view.setVisibility(android.view.View.GONE);
			android.view.View exception = activity.findViewById(R.id.ll_exception);
			// In layouts without ll_exception, the page is only hidden.
			if (exception != null) {
				exception.setVisibility(android.view.View.VISIBLE);
			}
		}
	}
}
