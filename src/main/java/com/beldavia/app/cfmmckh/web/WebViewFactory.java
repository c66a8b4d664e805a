/*
 * Builds the WebView for the account-opening page. JavaScript, DOM storage and database are on,
 * file access is off, and media may autoplay. Page events are reported to KhyHandle as message
 * codes.
 */
package com.beldavia.app.cfmmckh.web;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.khylib.handle.KhyHandle;

/**
 * 开户页面WebView：加载完成通知KhyHandle(-101)切换显示，主页面加载出错时改载错误页(-102)
 */
public class WebViewFactory {

	public static WebView createWebView(Context context) {
		WebView webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(false);
		// Lets page audio and video start without a user tap.
		settings.setMediaPlaybackRequiresUserGesture(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Fires for each finished page load, including redirects and error pages, so -101
				// can arrive more than once.
				KhyHandle.getKhyHandle().sendEmptyMessage(-101);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Failures of subresources such as images or scripts are ignored. Only the
				// top-level document sends -102.
				if (request.isForMainFrame()) {
					KhyHandle.getKhyHandle().sendEmptyMessage(-102);
				}
			}
		});
		return webView;
	}
}
