/*
 * Opens an e-signing H5 page from a JavaScript call and returns its outcome through the plugin
 * callback. openEsign takes the current Activity from HybridCore's page manager, reads "url" from
 * the JSON argument and requests camera, storage and phone-state permissions. On a grant it
 * registers this object with the default EventBus and calls EsignSdk's startH5Activity. Any
 * AuthEvent posted on that bus later reaches processResult, which sends {"result": ...} to
 * JavaScript. setPluginCallback must run first, or failures and results are silently dropped.
 */
package com.wellebex.EsignSDK.JSAPI;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.belretra.esignsdk.EsignSdk;
import com.belretra.esignsdk.data.AuthEvent;
import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class LightJSAPI
{
	/**
	 * Kept in a field so the permission callback, which runs later, launches the url read by this
	 * call; a newer openEsign call overwrites it.
	 */
	public String url = "";
	public String TAG = "Esign-LightJSAPI";
	private IPluginCallback mPluginCallback = null;
	private Activity activity = null;

	public void openEsign(JSONObject obj)
	{

		//1.校验参数
		if(obj != null)
		{
			try {

				String logMessage = "openEsign: " + obj.toString();

				//获取当前页面对象
				activity = (Activity) HybridCore.getInstance().getPageManager().getCurrentActivity();
				// Without a current page, error code 10004 goes back to JavaScript and nothing
				// else happens.
				if (activity == null) {
					if (mPluginCallback != null) {
						mPluginCallback.sendFailInfoJavascript(null, "10004", "页面对象为空！");
					}
					return;
				}

				url = obj.optString("url");

				// optString yields "" for a missing key, so a missing or empty url ends here with
				// only a toast and no JavaScript callback.
				if ("".equals(url)) {
					Toast.makeText(activity, "E签宝的参数url为空！", Toast.LENGTH_SHORT).show();
					return;
				}

				//请求所需权限
				String[] permissions = {
						Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE,
				};

				//版本适配，请求使用各种权限，并获取权限申请结果
				PermissionsHelper.checkPermission(activity, permissions, new PermissionCallBack() {
					@Override
					public void onFailed(Bundle bundle) {
						// A refusal only shows a toast; JavaScript gets no callback.
						Toast.makeText(activity, "需要读写等相关权限，请打开设置开启对应的权限!", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSucessed(Bundle bundle) {
						// The isRegistered check matters because EventBus throws if the same
						// subscriber is registered twice, which repeated openEsign calls would
						// otherwise do.
						if (!EventBus.getDefault().isRegistered(LightJSAPI.this)) EventBus.getDefault().register(LightJSAPI.this);
						EsignSdk.getInstance().startH5Activity(activity, url);
					}
				});

			} catch (Exception e) {
				// Only exceptions thrown while this method runs land here as 10004; those raised
				// later inside the permission callbacks are not caught.
				if(mPluginCallback != null){
					mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
				}
			}
		}

	}

	/**
	 * Without a thread mode, EventBus calls this on the thread that posted the AuthEvent.
	 */
	@Subscribe
	public void processResult(AuthEvent result) {
		String logMessage = "openEsign result: " + result.result;
		// Failures in building the JSON or sending it are swallowed, so JavaScript then receives
		// no answer.
		if (mPluginCallback != null) { try { mPluginCallback.sendSuccessInfoJavascript(new JSONObject().put("result", result.result)); } catch (Exception e) { } }
	}
	public void setPluginCallback(IPluginCallback mPluginCallback)
	{
		this.mPluginCallback = mPluginCallback;
	}
}
