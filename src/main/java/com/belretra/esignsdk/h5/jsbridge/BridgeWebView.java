/*
 * A WebView carrying a two-way bridge. Calls from page scripts through the injected EsignBridge
 * object are moved to the main thread and routed by name to registered handlers. Each handler
 * answer is quoted as a JSON string and returned to the page with the original callbackId. Native
 * code can also run a page-side handler and receive its return value.
 */
package com.belretra.esignsdk.h5.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JS桥接WebView。页面调原生：window.EsignBridge.send(handlerName, data, callbackId)，
 * 应答经 window.EsignBridge_callback(callbackId, data) 返回页面；
 * 原生调页面：callHandler 执行 window.esignBridge.handle(handlerName, data)，其返回值交给回调
 */
public class BridgeWebView extends WebView {
	/**
	 * Keyed by handler name. A later registration under the same name replaces the earlier one,
	 * and null handlers are ignored.
	 */
	private final Map<String, BridgeHandler> handlers = new HashMap<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new JsInterface(), "EsignBridge");
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		if (handler != null) {
			handlers.put(handlerName, handler);
		}
	}

	public void callHandler(String handlerName, String data, final CallBackFunction callBack) {
		// Both arguments are quoted as JSON strings, so data arrives as text, e.g. {"a":1} reaches
		// handle as the string '{"a":1}'. The callback gets the JSON text of the script's value,
		// which is "null" when window.esignBridge is missing.
		String script = "window.esignBridge && window.esignBridge.handle(" + JSONObject.quote(handlerName) + ","
				+ JSONObject.quote(data) + ")";
		evaluateJavascript(script, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				if (callBack != null) {
					callBack.onCallBack(value);
				}
			}
		});
	}

	/**
	 * 在界面线程上交给登记的处理者；没有处理者时不应答
	 */
	void dispatch(final String handlerName, final String data, final String callbackId) {
		// @JavascriptInterface calls arrive on a WebView background thread, so the lookup and the
		// handler are posted to the main thread, where the WebView may be used.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				BridgeHandler handler = handlers.get(handlerName);
				if (handler == null) {
					return;
				}
				handler.handler(data, new CallBackFunction() {
					@Override
					public void onCallBack(String response) {
						// The callbackId sent by the page is passed back unchanged, so the page
						// can match the answer to its call.
						evaluateJavascript("window.EsignBridge_callback && window.EsignBridge_callback("
								+ JSONObject.quote(callbackId) + "," + JSONObject.quote(response) + ")", null);
					}
				});
			}
		});
	}

	class JsInterface {
		/**
		 * Only methods with this annotation are visible to page scripts.
		 */
		@JavascriptInterface
		public void send(String handlerName, String data, String callbackId) {
			dispatch(handlerName, data, callbackId);
		}
	}
}
