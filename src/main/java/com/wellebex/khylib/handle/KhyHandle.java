/*
 * Keeps the app's WebView, its container layout and their loading state on a message-driven
 * Handler that all web calls go through. Negative message codes switch what the layout shows: -100
 * rebuilds it, -101 marks the page as loaded, -102 loads the bundled error page, and -104 writes
 * cookies and reloads. The flags webViewLoaded and loadingShown are shared between -100 and -101
 * so that whichever message arrives second swaps the loading view for the WebView. setWebView,
 * setActivity and setLayout must be called before -100 or -104 is sent. The callJS methods post
 * their work through the singleton, so it runs on that Handler's looper.
 */
package com.wellebex.khylib.handle;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.khylib.utils.EncodingUtils;
import com.wellebex.khylib.view.LLoading;

import org.json.JSONObject;

public class KhyHandle extends Handler {
	public WebView webView;
	public Activity activity;
	public RelativeLayout layout;
	/**
	 * Created lazily by getKhyHandle; the JS call methods post through this field rather than
	 * through this, so they depend on the singleton existing.
	 */
	public static KhyHandle instance;
	/**
	 * Reset to false by setWebView, set by -101, and read by -100 to choose between the WebView
	 * and the loading view.
	 */
	public boolean webViewLoaded = false;
	/**
	 * True only while -100 has put the loading view in the layout; -101 uses it to decide whether
	 * a relayout is needed.
	 */
	public boolean loadingShown = false;
	public String channel;
	public String url;
	public String appVersion;

	/**
	 * The no-argument Handler constructor binds the instance to the looper of whichever thread
	 * calls this first, so that thread must have a looper.
	 */
	public static KhyHandle getKhyHandle() {
		if (instance == null) {
			instance = new KhyHandle();
		}
		return instance;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only the cases that break out of the switch reach loadUrl at the end; every case that
		// returns loads nothing.
		WebView view = null;
		String url = "";
		switch (msg.what) {
		case -102:
			// 加载错误页
			view = webView;
			url = "file:///android_asset/error_index.html";
			break;

		case -101:
			// 页面加载完成
			webViewLoaded = true;
			// If -100 has not run yet, no relayout is sent here; the later -100 will then find
			// webViewLoaded true and add the WebView directly.
			if (loadingShown)
				sendEmptyMessage(-100);
			return;
		case -103:
			if (webView != null)
				webView.getUrl();
			return;
		case -100:
			// 刷新布局：已加载则显示 WebView，否则显示加载动画
			layout.removeAllViews();
			if (webViewLoaded) {
				layout.addView(webView);
				loadingShown = false;
			} else {
				// The loading view is sized to the full default display in both dimensions.
				WindowManager wm = activity.getWindowManager();
				int width = wm.getDefaultDisplay().getWidth();
				int height = wm.getDefaultDisplay().getHeight();
				LLoading loading = new LLoading(activity, width, height);
				loading.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				layout.addView(loading);
				loadingShown = true;
			}
			return;

		case -104:
			// 写入 cookie 后重新加载页面
			view = null;
			int sdk = Build.VERSION.SDK_INT;
			if(sdk < 21) CookieSyncManager.createInstance(activity);
			CookieManager cookieManager = CookieManager.getInstance();
			String cookies = msg.getData().getString("cookies");
			url = this.url.split("\\?")[0];
			if(sdk >= 21) cookieManager.setAcceptThirdPartyCookies(webView,true);
			cookieManager.setAcceptCookie(true);
			// All existing cookies are cleared first, so after this only the passed cookie string
			// remains.
			cookieManager.removeAllCookie();
			cookieManager.setCookie(url, cookies);
			if(sdk < 21) CookieSyncManager.getInstance().sync();
			view = this.webView;
			url = this.url;
			break;
		default:
			return;
		}
		view.loadUrl(url);
	}

	/**
	 * Clearing both flags means the next -100 shows the loading view until -101 arrives for this
	 * URL.
	 */
	public void setWebView(WebView webView, String url) {
		this.webView = webView;
		webViewLoaded = false;
		loadingShown = false;
		this.url = url;
	}

	public void callJSFunc(String func) {
		// Loading a "javascript:" URL runs func in the current page; it is posted so the WebView
		// is touched only on the Handler's thread.
		final StringBuffer jsfunc = new StringBuffer("javascript:").append(func);
		instance.post(new Runnable() {
			@Override
			public void run() {
				try {
					webView.loadUrl(jsfunc.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	public void callJsonJSFunc(final String func, final JSONObject obj) {
		instance.post(new Runnable() {

			@Override
			public void run() {
				try {
					// For func "cb" and obj {"a":1}, this loads javascript:cb('81',{"a":1}), using
					// the JSONObject's string form.
					webView.loadUrl("javascript:" + func + "('81'," + obj
							+ ")");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void callPostJSFunc(String func) {
		final StringBuffer jsfunc = new StringBuffer("javascript:").append(func);
		instance.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The "javascript:" URL is posted with an empty UTF-8 body.
					webView.postUrl(jsfunc.toString(),EncodingUtils.getBytes("","UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// This runs right away on the caller's thread, before the posted Runnable above executes.
		webView.clearHistory();
		}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

}
