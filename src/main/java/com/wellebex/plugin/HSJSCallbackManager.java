/*
 * Keeps one long-lived callback per page id and method name, so listener-style APIs can keep
 * answering the page through the same callback object. A lazily created singleton owns a static
 * table from page id to JSCallbackProvider, and each provider maps method names to callbacks.
 * getJSCallback creates a page's provider on first use and replaces the stored callback whenever a
 * callback id and WebView are both supplied.
 */
package com.wellebex.plugin;

import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Hashtable;

/**
 * H5Bridge callback对象管理
 * <p>根据webView和方法名,管理方法对应的callback对象</p>
 * <p>针对JS订阅等接口,callback可能存在多个</p>
 *
 */
public class HSJSCallbackManager {
	
	/**
	 * Holds the callbacks of one page; a later addMethod with the same name overwrites the earlier
	 * callback, while empty names and null callbacks are ignored.
	 */
	public class JSCallbackProvider{
		private Hashtable<String, WellebexJSBridgeCallback> table;
		
		public JSCallbackProvider(String type){
			table = new Hashtable<String, WellebexJSBridgeCallback>();
		}
		
		public void addMethod(String method, WellebexJSBridgeCallback jsCallback){
			if(!TextUtils.isEmpty(method) && null != jsCallback){
				table.put(method, jsCallback);
			}
		}
		
		public WellebexJSBridgeCallback getCallback(String method){
			return table.get(method);
		}
	}
	
	private static HSJSCallbackManager mInstance = null;
	private static Hashtable<String, JSCallbackProvider> mCallBackTable;
	
	private HSJSCallbackManager() {
		
	}
	
	/**
	 * The shared table is created together with the instance, so it stays null until getInstance
	 * is first called.
	 */
	public static HSJSCallbackManager getInstance() {
		if(null == mInstance){
			mInstance = new HSJSCallbackManager();
			mCallBackTable = new Hashtable<String, JSCallbackProvider>();
		}
		
		return mInstance;
	}
	
	/**
	 * JS或H5注册订阅类API
	 * 
	 * @param webView
	 * @param method
	 * @return
	 */
	public WellebexJSBridgeCallback getJSCallback(String webView, String method){
		// Passes no callback id or WebView, so this form only looks up and never registers.
		return getJSCallback(webView, method, null, null);
	}
	
	/**
	 * 根据WebView和方法名获取支持多线程,多回调的Callback
	 * 
	 * @param webView
	 * @param method
	 * @param callbackID
	 * @param mainWebView		组件内部的webView,并非注册的pageid
	 * @return
	 */
	public WellebexJSBridgeCallback getJSCallback(String webView, String method, String callbackID, WebView mainWebView){
		JSCallbackProvider provider;
		// webView must be non-null, because Hashtable.containsKey throws NullPointerException for
		// a null key.
		if(!mCallBackTable.containsKey(webView)){
			provider = new JSCallbackProvider(webView);
			mCallBackTable.put(webView, provider);
		} else {
			provider = mCallBackTable.get(webView);
		}
		
		// Without both a callback id and a WebView this returns the stored callback, or null if
		// none was registered for the method.
		WellebexJSBridgeCallback jsCallback = provider.getCallback(method);
		if(!TextUtils.isEmpty(callbackID) && mainWebView != null){
			jsCallback = new WellebexJSBridgeCallback(callbackID,mainWebView);
			provider.addMethod(method, jsCallback);
		}
		return jsCallback;
	}

}
