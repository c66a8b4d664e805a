package com.wellebex.gmubase.widget;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.plugin.JSFileConstants;

import org.json.JSONObject;

public class LightWebViewClient extends WebViewClient {
	/**
	 * Set by clearHistory() and used once in the next onPageFinished, so the page that just
	 * finished becomes the only history entry.
	 */
	private boolean clearHistory = false;
	/**
	 * True between onPageStarted and onPageFinished; written only inside synchronized(this)
	 * together with the listener call.
	 */
	private boolean isLoading = false;
	/**
	 * Public flag read from the "web" config's "asyncLoadEnabled" in the constructor, defaulting
	 * to true.
	 */
	public boolean asyncLoadEnabled = true;
	private OnPageLoadingListener mOnPageLoading = null;

	private JSONObject mGmuConfig = null;

	public LightWebViewClient() {
		// Reads the "web" config once; onPageFinished later uses the same object to decide on
		// script injection.
		this.mGmuConfig = GmuManager.getInstance().loadGmuConfig("web");
		if (mGmuConfig != null && mGmuConfig.has("config")) {
			JSONObject config = this.mGmuConfig.optJSONObject("config");
			if (config != null) {
				this.asyncLoadEnabled = config.optBoolean("asyncLoadEnabled", true);
			}
		}
	}

	public void clearHistory() {
		this.clearHistory = true;
	}

	public OnPageLoadingListener getPageLoadingListener() {
		return this.mOnPageLoading;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (this.clearHistory) {
			// The flag is reset before clearing, so one request clears history once.
			this.clearHistory = false;
			view.clearHistory();
		}
		// Locks on this client so the listener callback and the isLoading update stay paired with
		// those in onPageStarted.
		synchronized (this) {
			if (this.mOnPageLoading != null) {
				this.mOnPageLoading.onLoading(false);
			}
			this.isLoading = false;
		}
		// Injection needs a "config" object in the "web" config. The bridge shim is injected when
		// "injectHybridJs" is absent or true; the console script is added only when
		// "enableConsole" is true.
		if (mGmuConfig != null && mGmuConfig.has("config")) {
			JSONObject config = this.mGmuConfig.optJSONObject("config");
			if (config != null) {
				if (!config.has("injectHybridJs") || config.optBoolean("injectHybridJs")) {
					// evaluateJavascript exists from API 19; older versions run the same script as
					// a javascript: URL.
					if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
						// The script returns at once if window.LightJSBridge already exists, so a
						// repeated finish keeps pending callbacks. Otherwise call() stores the
						// callback under "hsbcb_" plus a counter starting at 1 and passes the page
						// URL, action, id and JSON params to hsbridge.exec. callSync parses the
						// JSON string that hsbridge.execSync returns. callbackFromNative runs the
						// stored callback and deletes it unless keepalive is set. Finally the
						// script dispatches a "deviceready" event.
						view.evaluateJavascript("(function(){var url=window.location.href;if(window.LightJSBridge){console.log(\"hsbridge,has loaded hsbridge.js!\"+url);return}else{console.log(\"hsbridge,first load hsbridge.js!\"+url)}window.LightJSBridge={call:call,callSync:callSync,callbackFromNative:callbackFromNative,pageShouldBack:pageShouldBack,setPulldownRefreshBGColor:setPulldownRefreshBGColor,switchPulldownRefresh:switchPulldownRefresh,reloadCurrentPage:reloadCurrentPage};var callbacks={};var uniqueId=1;function call(action,param,callback){var callbackId=\"hsbcb_\"+(uniqueId++);callbacks[callbackId]=callback;hsbridge.exec(url,action,callbackId,JSON.stringify(param))}function callSync(action,param){var data=hsbridge.execSync(url,action,JSON.stringify(param));var result=JSON.parse(data);return result}function callbackFromNative(callbackid,result,keepalive){if(callbackid){var callback=callbacks[callbackid];if(!callback){return}callback(result);if(!keepalive){delete callbacks[callbackid]}}}function pageShouldBack(){return\"true\"}function setPulldownRefreshBGColor(color){try{window.callnativemethod.setPulldownRefreshBGColor(color)}catch(e){console.log(e)}}function switchPulldownRefresh(on){try{window.callnativemethod.enablePulldownRefresh(on)}catch(e){console.log(e)}}function reloadCurrentPage(){try{window.callnativemethod.reloadCurrentPage()}catch(e){console.log(e)}}function sendDeviceReadyEvent(){var event=document.createEvent(\"Events\");event.initEvent(\"deviceready\",false,false);document.dispatchEvent(event)}sendDeviceReadyEvent()})();",
								null);
					}else{
						view.loadUrl("javascript:(function(){var url=window.location.href;if(window.LightJSBridge){console.log(\"hsbridge,has loaded hsbridge.js!\"+url);return}else{console.log(\"hsbridge,first load hsbridge.js!\"+url)}window.LightJSBridge={call:call,callSync:callSync,callbackFromNative:callbackFromNative,pageShouldBack:pageShouldBack,setPulldownRefreshBGColor:setPulldownRefreshBGColor,switchPulldownRefresh:switchPulldownRefresh,reloadCurrentPage:reloadCurrentPage};var callbacks={};var uniqueId=1;function call(action,param,callback){var callbackId=\"hsbcb_\"+(uniqueId++);callbacks[callbackId]=callback;hsbridge.exec(url,action,callbackId,JSON.stringify(param))}function callSync(action,param){var data=hsbridge.execSync(url,action,JSON.stringify(param));var result=JSON.parse(data);return result}function callbackFromNative(callbackid,result,keepalive){if(callbackid){var callback=callbacks[callbackid];if(!callback){return}callback(result);if(!keepalive){delete callbacks[callbackid]}}}function pageShouldBack(){return\"true\"}function setPulldownRefreshBGColor(color){try{window.callnativemethod.setPulldownRefreshBGColor(color)}catch(e){console.log(e)}}function switchPulldownRefresh(on){try{window.callnativemethod.enablePulldownRefresh(on)}catch(e){console.log(e)}}function reloadCurrentPage(){try{window.callnativemethod.reloadCurrentPage()}catch(e){console.log(e)}}function sendDeviceReadyEvent(){var event=document.createEvent(\"Events\");event.initEvent(\"deviceready\",false,false);document.dispatchEvent(event)}sendDeviceReadyEvent()})();");
					}
					if (config.has("enableConsole") && config.optBoolean("enableConsole")) {
						if (Build.VERSION.SDK_INT >= 19) {
							// JSFileConstants.Console runs through the same API-19 split as the
							// bridge shim.
							view.evaluateJavascript(JSFileConstants.Console, null);
						} else {
							view.loadUrl("javascript:" + JSFileConstants.Console);
						}
					}
				}
			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		synchronized (this) {
			if (this.mOnPageLoading != null) {
				this.mOnPageLoading.onLoading(true);
			}

			this.isLoading = true;
		}

	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		super.onReceivedHttpError(view, request, errorResponse);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	public void setPageLoadingListener(OnPageLoadingListener onPageLoading) {
		// Only the first non-null listener is kept; later calls do nothing once one is set.
		if (this.mOnPageLoading == null) {
			this.mOnPageLoading = onPageLoading;
		}

	}

	@Nullable
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return super.shouldOverrideUrlLoading(view, request);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith("gmu://")) {
			if (HybridCore.getInstance().getCurrentActivity() != null) {
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getCurrentActivity(), url);
			}
			return true;
		} else if (url.startsWith("tel:")) {
			try {
				// Each scheme handler below follows the same pattern: it starts the intent from
				// the page manager's current activity, launches nothing if there is none, logs
				// ActivityNotFoundException, and returns true so the WebView does not load the
				// URL.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				if (HybridCore.getInstance().getPageManager().getCurrentActivity() != null) {
					HybridCore.getInstance().getPageManager().getCurrentActivity().startActivity(intent);
				}
			} catch (ActivityNotFoundException e) {
				LogUtils.e("lightweb", "Call tel " + e.getMessage());
			}
			return true;
		} else if (url.startsWith("geo:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));

				if (HybridCore.getInstance().getPageManager().getCurrentActivity() != null) {
					HybridCore.getInstance().getPageManager().getCurrentActivity().startActivity(intent);
				}
			} catch (ActivityNotFoundException e) {
				LogUtils.e("lgihtweb", "Error showing map " + url + ": " + e.toString());
			}
			return true;
		} else if (url.startsWith("mailto:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse(url));
				if (HybridCore.getInstance().getPageManager().getCurrentActivity() != null) {
					HybridCore.getInstance().getPageManager().getCurrentActivity().startActivity(intent);
				}
			} catch (ActivityNotFoundException e) {
				LogUtils.e("lgihtweb", "Error sending email " + url + ": " + e.toString());
			}
			return true;
		} else if (url.startsWith("sms:")) {
			try {
				int paramIndex = url.indexOf('?');

				Uri uri;
				if (paramIndex == -1) {
					// substring(4) drops "sms:" and stops before any '?', so "sms:12345?x" gives
					// the recipient URI "smsto:12345".
					uri = Uri.parse("smsto:" + url.substring(4));
				} else {
					uri = Uri.parse("smsto:" + url.substring(4, paramIndex));
				}
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

				// query could contain "body=blah"
				String query = Uri.parse(url).getQuery();
				if (query != null) {
					if (query.startsWith("body=")) {
						intent.putExtra("sms_body", query.substring(5));
					}
				}

				if (HybridCore.getInstance().getPageManager().getCurrentActivity() != null) {
					HybridCore.getInstance().getPageManager().getCurrentActivity().startActivity(intent);
				}
			} catch (ActivityNotFoundException e) {
				LogUtils.e("lgihtweb", "Error sending sms " + url + ":" + e.toString());
			}
			return true;
		} else if (url.startsWith("market:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				if (HybridCore.getInstance().getPageManager().getCurrentActivity() != null) {
					HybridCore.getInstance().getPageManager().getCurrentActivity().startActivity(intent);
				}
			} catch (ActivityNotFoundException e) {
				LogUtils.e("lgihtweb", "Error loading Google Play Store: " + url, e);
			}
			return true;
		} else if (url.startsWith("file://") || url.startsWith("data:")) {
			
		} else if (url.startsWith("http") || url.startsWith("gap") || url.startsWith("file")) {
			// Remaining URLs starting with http, gap or file get the default WebViewClient
			// decision.
			LogUtils.d("lightweb", "无法处理了，走系统url = " + url);
			return super.shouldOverrideUrlLoading(view, url);
		} else {
			try {
				// Any other scheme opens with ACTION_VIEW; any exception is printed and the URL is
				// still consumed.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				if (HybridCore.getInstance().getPageManager().getCurrentActivity() != null) {
					HybridCore.getInstance().getPageManager().getCurrentActivity().startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		return false;
	}

	/**
	 * Receives true from onPageStarted and false from onPageFinished.
	 */
	public interface OnPageLoadingListener {
		void onLoading(boolean bLoading);
	}
}
