/*
 * Forwards log messages from JavaScript to the native log. Each public level method passes its
 * level name to print, which checks that "content" is a string, writes it under the tag "Light"
 * and reports success or failure through the static callback set by setPluginCallback.
 */
package com.wellebex.JSAPI;

import com.wellebex.gmubase.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LogAPI
 */
public class LogJSAPI {

	private static IPluginCallback mPluginCallback;

	public static void setPluginCallback(IPluginCallback pluginCallback) {
		mPluginCallback = pluginCallback;
	}

	/**
	 * debug 输出Debug日志
	 * @param param content:Debug内容
	 */
	public void debug(JSONObject param) {
		print("debug", param);
	}

	/**
	 * error 输出Error日志
	 * @param param content:Error内容
	 */
	public void error(JSONObject param) {
		print("error", param);
	}

	/**
	 * info 输出Info日志
	 * @param param content:Info内容
	 */
	public void info(JSONObject param) {
		print("info", param);
	}

	public void print(String method,JSONObject param) {
		try {
			// A null param or a missing key gives 10001. A key that is present but JSON null or
			// not a string gives 10002, for example {"content":42}.
			if (param == null || (!param.has("content"))) {
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null,
							"10001",
							"缺少必要的参数:[content]");
				}
				return;
			}

			if (param.isNull("content")) {
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null,
							"10002",
							"参数格式不正确:content应为String类型");
				}
				return;
			} else {
				if (!(param.get("content") instanceof String)) {
					if (mPluginCallback != null) {
						mPluginCallback.sendFailInfoJavascript(null,
								"10002",
								"参数格式不正确:content应为String类型");
					}
					return;
				}
			}


			String content = param.getString("content");

			// The level is matched by name, and a name outside these five logs nothing but still
			// reports success.
			if("info".equals(method))
				LogUtils.i("Light", content,true);
			else if("warn".equals(method))
				LogUtils.w("Light", content,true);
			else if("debug".equals(method))
				LogUtils.d("Light", content,true);
			else if("error".equals(method))
				LogUtils.e("Light", content,true);
			else if("verbose".equals(method))
				LogUtils.v("Light", content,true);

			if (mPluginCallback != null) {
				// Success is reported with no data, so the envelope carries only "info".
				mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
			}
		} catch (JSONException e) {
			// Any JSONException from reading content is reported as 10004 with the exception
			// message appended.
			e.printStackTrace();
			mPluginCallback
					.sendFailInfoJavascript(null, "10004",
							"API内部错误:" + e.getMessage());
		}
	}

	/**
	 * verbose 输出Verbose日志
	 * @param param content:Verbose内容
	 */
	public void verbose(JSONObject param) {
		print("verbose", param);
	}

	/**
	 * warn 输出Warn日志
	 * @param param content:Warn内容
	 */
	public void warn(JSONObject param) {
		print("warn", param);
	}

}
