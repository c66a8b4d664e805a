/*
 * Implements IPluginCallback by wrapping each result in a JSON envelope, an "info" object of error
 * fields plus an optional "data" member, and passing it to LightJSBridge.callbackFromNative in the
 * page with the callback id. Sends go through a main-looper Handler, so plugins may reply from any
 * thread. The keepCallback flag selects message 6001 or 6002, which pass true or false as the last
 * JS argument. The shorter overloads forward with keepCallback false. The WebView is held weakly,
 * so replies are dropped once it is gone, and nothing is sent when the callback id is empty.
 */
package com.wellebex.plugin;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.JSAPI.JSErrors;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  IPluginCallback默认实现类
 * <p>提供了对IPluginCallback接口默认的实现,作为AndroidAPI返回结果的容器</p>
 * <p>提供了发送返回信息给JS/h5类</p>
 *
 */
public class WellebexJSBridgeCallback implements IPluginCallback {
	
	private String callbackId = null;
	/**
	 * Held weakly, so a callback stored in HSJSCallbackManager does not keep its WebView
	 * reachable.
	 */
	public WeakReference<WebView> mWeakRefWebView;
	private String bundleUrl = null;
	/**
	 * Per-instance lock used only for the constructor's URL handshake.
	 */
	private Object sLockObject = new Object();

	public WellebexJSBridgeCallback(String callbackId, WebView webView){
		this.callbackId = callbackId;
		mWeakRefWebView = new WeakReference<WebView>(webView);
		// The reference itself is never null here; the check that matters is whether the WebView
		// was null.
		if (mWeakRefWebView != null && mWeakRefWebView.get() != null) {
			try {
				// WebView.getUrl has to run on the main thread, so the read is posted there while
				// holding the lock; the runnable cannot take the lock and notify until wait
				// releases it, so the wakeup is not lost. A callback with a non-null WebView
				// therefore cannot be built on the main thread, where the posted runnable would
				// never get to run.
				synchronized (sLockObject) {
					new Handler(Looper.getMainLooper())
							.post(new Runnable() {
									@Override
									public void run() {
										synchronized (sLockObject) {
											bundleUrl = mWeakRefWebView.get().getUrl();
											sLockObject.notify();
										}
									}
							});
					// If the wait is interrupted, construction still finishes and bundleUrl stays
					// null.
					sLockObject.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();

			}
		}

	}
	/**
	 * 获取加载的HTML链接地址
	 */
	@Override
	public String getBundleUrl(){
		// Null when the WebView was null or the URL read was interrupted.
		return bundleUrl;
	}

	public WebView getmWebView() {
		if(mWeakRefWebView!=null)
			return mWeakRefWebView.get();
		else
			return null;
	}

	@Override
	public void sendFailInfoJavascript(JSONObject data, String errorCode, String errorInfo) {
		sendFailInfoJavascript(data, errorCode, errorInfo, false);
	}

	@Override
	public void sendSuccessInfoJavascript(JSONObject data) {
		sendSuccessInfoJavascript(data, false);
	}
	
	@Override
	public void sendFailInfoJavascript(String errorinfo, String errorno, String errorMessage, String errorExtinfo){
		sendFailInfoJavascript(errorinfo, errorno, errorMessage, errorExtinfo, false);
	}
	
	@Override
	public void sendSuccessInfoJavascript(JSONArray data) {
		sendSuccessInfoJavascript(data, false);
	}

	@Override
	public void sendFailInfoJavascript(String errorCode, String errorinfo) {
		sendFailInfoJavascript(errorCode, errorinfo, false);
	}
	
	/**
	 * JSONObject.quote gives a double-quoted, escaped string; U+2028 and U+2029 are valid inside
	 * JSON strings but end lines in older JavaScript source, so they are escaped before going into
	 * a script.
	 */
	private static String toJsString(String value) {
		String quoted = JSONObject.quote(value);
		return quoted.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
	}

	//用于处理多线程的多次回调逻辑
	public Handler doInUIThread = new Handler(Looper.getMainLooper()){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(null != msg){
				switch (msg.what) {
				case 6001:
					try {
						JSONObject rObj = (JSONObject)msg.obj;
						
						// evaluateJavascript exists from API 19; older versions run the same call
						// through a javascript: URL.
						if (Build.VERSION.SDK_INT >= 19) {
							if(mWeakRefWebView != null&&mWeakRefWebView.get() != null) {
								// With callbackId "cb1" the script is
								// LightJSBridge.callbackFromNative("cb1",{"info":{...}},true).
								mWeakRefWebView.get().evaluateJavascript("LightJSBridge.callbackFromNative(" + toJsString(callbackId) + "," + rObj.toString() + ",true)", null);
							}
						} else {
							if(mWeakRefWebView != null&&mWeakRefWebView.get() != null) {
								mWeakRefWebView.get().loadUrl("javascript:LightJSBridge.callbackFromNative(" + toJsString(callbackId) + "," + rObj.toString() + ",true)"); //19以前的方式
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 6002:
					try {
						JSONObject rObj = (JSONObject)msg.obj;
						
						if (Build.VERSION.SDK_INT >= 19) {
							if(mWeakRefWebView != null&&mWeakRefWebView.get() != null) {
								mWeakRefWebView.get().evaluateJavascript("LightJSBridge.callbackFromNative(" + toJsString(callbackId) + "," + rObj.toString() + ",false)", null);
							}
						} else {
							if(mWeakRefWebView != null&&mWeakRefWebView.get() != null) {
								mWeakRefWebView.get().loadUrl("javascript:LightJSBridge.callbackFromNative(" + toJsString(callbackId) + "," + rObj.toString() + ",false)"); //19以前的方式
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	public void sendSuccessInfoJavascript(JSONObject data, boolean keepCallback) {
		JSONObject obj = new JSONObject();
		try{
			JSONObject innerObj = new JSONObject();
			innerObj.put("error_code", "0");
			innerObj.put("error_message", "success");
			obj.put("info", innerObj);
			// An empty data object is left out, so the page sees no "data" key rather than {}.
			if(data != null && !data.toString().equals("{}")){
				obj.put("data", data);
			}
			
			if (!TextUtils.isEmpty(callbackId)) {
				Message msg = Message.obtain();
				if(keepCallback){
					msg.what = 6001;
				} else {
					msg.what = 6002;
				}
				msg.obj = obj;
				// Messages sent from one thread are handled in order on the main thread, so
				// replies reach the page in send order.
				doInUIThread.sendMessage(msg);
			}
		} catch (Exception e){
			e.printStackTrace();
		}	
	}

	@Override
	public void sendFailInfoJavascript(JSONObject data, String errorCode, String errorInfo, boolean keepCallback) {
		JSONObject obj = new JSONObject();
		try {
			JSONObject innerObj = new JSONObject();
			innerObj.put("error_code", errorCode);
			innerObj.put("error_no", errorCode);
			// Message and info both come from looking up the code in JSErrors.ERROR_MAP; the
			// caller's text goes only to error_extinfo, e.g. the bridge's 10005 reply puts
			// "无权限的API:[action]" there.
			innerObj.put("error_message", JSErrors.ERROR_MAP.get(errorCode));
			innerObj.put("error_info", JSErrors.ERROR_MAP.get(errorCode));
			innerObj.put("error_extinfo", errorInfo);
			
			obj.put("info", innerObj);

			if (!TextUtils.isEmpty(callbackId)) {
				Message msg = Message.obtain();
				if(keepCallback){
					msg.what = 6001;
				} else {
					msg.what = 6002;
				}
				msg.obj = obj;
				doInUIThread.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendSuccessInfoJavascript(JSONArray data, boolean keepCallback) {
		JSONObject obj = new JSONObject();
		try {
			JSONObject innerObj = new JSONObject();
			innerObj.put("error_code", "0");
			innerObj.put("error_message", "success");
			obj.put("info", innerObj);

			// Unlike the JSONObject overload, an empty array is still sent as "data".
			if (data != null) {
				obj.put("data", data);
			}

			if (!TextUtils.isEmpty(callbackId)) {
				Message msg = Message.obtain();
				if(keepCallback){
					msg.what = 6001;
				} else {
					msg.what = 6002;
				}
				msg.obj = obj;
				doInUIThread.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendFailInfoJavascript(String errorinfo, String errorno, String errorMessage, String errorExtinfo, boolean keepCallback) {
		JSONObject obj = new JSONObject();
		try {
			JSONObject innerObj = new JSONObject();
			innerObj.put("error_code", errorno);
			// error_no takes errorMessage, while error_info and error_message both take errorinfo.
			innerObj.put("error_no", errorMessage);
			innerObj.put("error_info", errorinfo);
			innerObj.put("error_message", errorinfo);
			innerObj.put("error_extinfo", errorExtinfo);

			obj.put("info", innerObj);

			if (!TextUtils.isEmpty(callbackId)) {
				Message msg = Message.obtain();
				if(keepCallback){
					msg.what = 6001;
				} else {
					msg.what = 6002;
				}
				msg.obj = obj;
				doInUIThread.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendFailInfoJavascript(String errorno, String errorinfo, boolean keepCallback) {
		JSONObject obj = new JSONObject();
		try {
			JSONObject innerObj = new JSONObject();
			// One text fills error_info, error_message and error_extinfo, and one code fills
			// error_code and error_no.
			innerObj.put("error_code", errorno);
			innerObj.put("error_no", errorno);
			innerObj.put("error_info", errorinfo);
			innerObj.put("error_message", errorinfo);
			innerObj.put("error_extinfo", errorinfo);

			obj.put("info", innerObj);

			if (!TextUtils.isEmpty(callbackId)) {
				Message msg = Message.obtain();
				if(keepCallback){
					msg.what = 6001;
				} else {
					msg.what = 6002;
				}
				msg.obj = obj;
				doInUIThread.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
