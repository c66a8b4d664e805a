/*
 * Receives every call from page JavaScript and routes it to a native plugin class. exec maps the
 * dotted action to a class through ClassUtil, instantiates it, passes it a callback through
 * setPluginCallback, and builds a JSON argument object. It then asks JSAPIManager whether the page
 * URL may use the action's prefix before invoking the method named by the action's last segment.
 * Failures on these paths go back to the page as error replies through a new
 * WellebexJSBridgeCallback rather than being thrown.
 */
package com.wellebex.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.manager.JSAPIManager;
import com.wellebex.gmubase.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WellebexJSBridge {
	
    /**
     * Used both as the page-id source (its tag) and as the target of every reply.
     */
    private WebView mWebView = null;
	
	
	public WellebexJSBridge(Context context, WebView webView) {
		mWebView = webView;
	}
	
	/**
	 * Js桥接的唯一入口<br/>
	 * JS调用java时, 参数的说明=><br/>
	 *
	 * @param url  当前WebView的URL
	 * @param action   [组件ID].[API]参数示例:base.Hello" / "base.Url.test"
	 * @param callbackId javscript中当前方法的callbackId
	 * @param argu  参数信息
	 * @return
	 */
	@JavascriptInterface
	public String exec(String url, String action, String callbackId, String argu) {
		LogUtils.d("HsJSBridge", "url:" + url + ",action:" + action + ",callbackId:" + callbackId + ",argu:" + argu);
		if(TextUtils.isEmpty(action)){
			new WellebexJSBridgeCallback(callbackId,mWebView).sendFailInfoJavascript(null, "10000", "不支持或未集成的API:");
			return null;
		}
		
		String classin = ClassUtil.getClassFromName(action);

		if(classin != null) {	
			Class<?> nameclass = ClassManager.getClass(classin);
			if(nameclass != null) {
				
				String pageid = null;
				if (mWebView != null) {
					// The tag is cast to String, so it must be a String or null; it serves as the
					// page id.
					pageid = (String) mWebView.getTag();
				}
				
				
				// 根据API命名规范 动态调用方法
				String tempMethodName = action.substring(action
						.lastIndexOf(".") + 1);

				Object instance = ClassManager.newInstance(nameclass);
				//注册推送消息、系统监听，需要按照多线程回调的方式处理
				String executeMethodName = null;
				// Listener actions reuse the page-scoped callback from HSJSCallbackManager, so
				// later events reach the same JS callback; every other action gets a one-off
				// callback.
				if (action.equals("push.addEventListener")
						|| action.equals("system.addSchemeListener")) {
					WellebexJSBridgeCallback jsCallback = HSJSCallbackManager
							.getInstance().getJSCallback(pageid, tempMethodName, callbackId, mWebView);
					Object argsCallback[] = {jsCallback};
					Class<?> argsCallbackType[] = { IPluginCallback.class };
					executeMethodName = ClassManager.invoke(instance, "setPluginCallback", argsCallback,
							argsCallbackType);
				} else {
					WellebexJSBridgeCallback jsCallback = new WellebexJSBridgeCallback(callbackId,mWebView);
					Object argsCallback[] = {jsCallback};
					Class<?> argsCallbackType[] = { IPluginCallback.class };
					executeMethodName = ClassManager.invoke(instance, "setPluginCallback", argsCallback,
							argsCallbackType);
				}
				
				// The plugin must expose a public setPluginCallback(IPluginCallback) that runs
				// without failing; otherwise error 10000 is sent and the API method is never
				// called.
				if(null == executeMethodName){
					WellebexJSBridgeCallback jsCallback = new WellebexJSBridgeCallback(callbackId,mWebView);
					jsCallback.sendFailInfoJavascript(null, "10000", "不支持或未集成的API:" + action + "未实现setPluginCallback方法!");
					return "";
				}
				
				try {

					// The page may send the text "null" or "undefined" for a missing argument, so
					// these and empty text become an empty object; a value that is not a JSON
					// object throws JSONException.
					String argument = "{}";// Null返回"null"字符串
					if (!TextUtils.isEmpty(argu) && !argu.equals("null") && !argu.equals("undefined")) {
						argument = argu;
					}
					JSONObject jsonArgument = new JSONObject(argument);

					// pageid and callbackid are written into the argument and overwrite same-named
					// keys sent by the page.
					if (!TextUtils.isEmpty(pageid)) {
						jsonArgument.put("pageid", pageid);
					}
					
					if (!TextUtils.isEmpty(callbackId)) {
						jsonArgument.put("callbackid", callbackId);
					}
					if (instance != null && tempMethodName != null) {

						// 检查方法是否存在,不存在时抛出NoSuchMethodException
						instance.getClass().getMethod(
								tempMethodName,JSONObject.class );

						// 动态获取 函数参数信息
						Object args[] = {
								jsonArgument
									};
						Class<?> argsType[] = {
								JSONObject.class
									};

						// 验证调用权限
						String thisAction = action.substring(0,
								action.indexOf("."));
						// The URL is read through a throwaway callback whose constructor waits for
						// the main thread to report the WebView's current URL.
						String currentUrl = new WellebexJSBridgeCallback(callbackId, mWebView).getBundleUrl();
						boolean hasRight = JSAPIManager.getInstance()
								.requestAction(currentUrl, thisAction);

						if (hasRight) {
							// 有调用权限
							String methodName = ClassManager.invoke(instance,
									tempMethodName, args, argsType);
							// A null result covers any invoke failure, including an exception
							// thrown inside the API method, and is reported as 10000.
							if(null == methodName){
								WellebexJSBridgeCallback jsCallback = new WellebexJSBridgeCallback(callbackId,mWebView);
								jsCallback.sendFailInfoJavascript(null, "10000", "不支持或未集成的API:" + action);
							}
						} else {
							// 无调用权限
							WellebexJSBridgeCallback jsCallback = new WellebexJSBridgeCallback(callbackId,mWebView);
							// Denied calls use code 10005 and return before the method runs.
							jsCallback.sendFailInfoJavascript(null, "10005", "无权限的API:" + "["+action+"]");
							return "";
						}
					} else {
						WellebexJSBridgeCallback jsCallback = new WellebexJSBridgeCallback(callbackId,mWebView);
						jsCallback.sendFailInfoJavascript(null, "10000", "不支持或未集成的API:" + action);
					}
				} catch (JSONException e) {
						WellebexJSBridgeCallback jsCallback = new WellebexJSBridgeCallback(callbackId,mWebView);
						jsCallback.sendFailInfoJavascript(null, "10000", "不支持或未集成的API:" + e.getMessage());
					
				} catch (NoSuchMethodException e) {
						WellebexJSBridgeCallback jsCallback = new WellebexJSBridgeCallback(callbackId,mWebView);
						jsCallback.sendFailInfoJavascript(null, "10000", "不支持或未集成的API:" +  e.getMessage());
				}catch (Exception e) {
					// Any other exception is reported as an internal error, code 10004.
					WellebexJSBridgeCallback jsCallback = new WellebexJSBridgeCallback(callbackId,mWebView);
							jsCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" +  e.getMessage());
				}
			}else{
				WellebexJSBridgeCallback jsCallback = new WellebexJSBridgeCallback(callbackId,mWebView);
				jsCallback.sendFailInfoJavascript(null, "10000", "不支持或未集成的API:" + action);
			}
		}else {
			WellebexJSBridgeCallback jsCallback = new WellebexJSBridgeCallback(callbackId,mWebView);
			jsCallback.sendFailInfoJavascript(null, "10000", "不支持或未集成的API:" + action);
		}
		// An empty string is returned on these paths; only an empty action returns null.
		return "";

	}
}
