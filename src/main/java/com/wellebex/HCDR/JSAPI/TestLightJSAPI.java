/*
 * Starts the recording flow in HcdrReadyActivity from a JavaScript call, tagged with the TEST
 * environment profile, and reports its outcome through the plugin callback. openDR requires a
 * current page, then fills the shared intent with envProfile, orgCode, orderId and productCode. It
 * either calls startDR straight away, when camera, audio and storage are granted, or after a
 * successful permission request. startDR launches the activity for request 1000. For
 * PageBaseActivity hosts, it sets a listener that turns the "result" extra into a JSONObject for
 * JavaScript.
 */
package com.wellebex.HCDR.JSAPI;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.hcdrsdk.activity.HcdrReadyActivity;
import com.wellebex.hcdrsdk.constant.HttpConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class TestLightJSAPI {

	private IPluginCallback mPluginCallback = null;
	/**
	 * A single Intent is shared by every call, so extras from earlier calls remain; a call that
	 * passes validation overwrites all four keys before the launch.
	 */
	private Intent intent = new Intent();
	/**
	 * The TEST code here is what sets this class apart from ProdLightJSAPI.
	 */
	private String envProfile = HttpConstant.EnvironmentProfile.TEST.getCode();

	//检查权限
	private boolean checkPermission() {
		// All three permissions must be granted for this to return true; evaluation stops at the
		// first missing one.
		return ContextCompat.checkSelfPermission(HybridCore.getInstance().getPageManager().getCurrentActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(HybridCore.getInstance().getPageManager().getCurrentActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(HybridCore.getInstance().getPageManager().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	private void startDR() {
		// Fetched again because this may run after the permission dialog, when the current page
		// can differ from the one openDR saw.
		Activity mActivity = (Activity) HybridCore.getInstance().
				getPageManager().getCurrentActivity();
		intent.setClass(mActivity, HcdrReadyActivity.class);
		// The listener below filters on this request code 1000.
		mActivity.startActivityForResult(intent, 1000);//启动双录
		// Only PageBaseActivity hosts get a result listener; under any other Activity, JavaScript
		// never hears back.
		if (mActivity instanceof PageBaseActivity) {
			((PageBaseActivity)mActivity).setIActivityEvent(new PageBaseActivity.IActivityEvent() {
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					// Any resultCode other than 1002, for example a cancelled flow, is ignored and
					// no callback is sent.
					if(requestCode == 1000 && resultCode == 1002) {
						try{
							// If data is null this throws, and the 10004 branch handles it.
							String result = data.getStringExtra("result");
							JSONObject ret = new JSONObject(result);
							// 发送回调
							if(mPluginCallback != null){
								mPluginCallback.sendSuccessInfoJavascript(ret);
							}
						}catch(JSONException e){
							// 发送回调
							if(mPluginCallback != null){
								// Text in the "result" extra that is not valid JSON maps to 10002.
								mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:" + e.getMessage());
							}
						}catch(Exception e){
							// 发送回调
							if(mPluginCallback != null){
								mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
							}
						}
					}
				}
			});
		}
	}

	public void openDR(JSONObject obj) {
		//1.校验参数
		if(obj != null)
		{
			try {
				//获取当前页面对象
				Activity mActivity = (Activity) HybridCore.getInstance().
						getPageManager().getCurrentActivity();

				// Without a current page, 10004 is sent and nothing starts.
				if(mActivity == null) {
					if(mPluginCallback != null){
						mPluginCallback.sendFailInfoJavascript(null, "10004", "页面对象为空！");
					}
					return;
				}

				// Written before the checks below, so it stays on the intent even when validation
				// fails.
				intent.putExtra("envProfile", envProfile);

				String orgCode = obj.optString("orgCode");

				// A missing or empty orgCode, orderId or productCode, checked in that order,
				// aborts with a toast only, with no JavaScript callback.
				if(orgCode == null || "".equals(orgCode)) {
					Toast.makeText(mActivity, "机构编号为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				intent.putExtra("orgCode", orgCode);

				String orderId = obj.optString("orderId");

				if(orderId == null || "".equals(orderId)) {
					Toast.makeText(mActivity, "双录订单为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				intent.putExtra("orderId", orderId);

				String productCode = obj.optString("productCode");

				if(productCode == null || "".equals(productCode)) {
					Toast.makeText(mActivity, "产品编号为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				intent.putExtra("productCode", productCode);

				//版本适配，请求使用各种权限，并获取权限申请结果
				if(checkPermission()) {
					startDR();
				}else {
					PermissionsHelper.checkPermission(
							mActivity, new String[]{
									Manifest.permission.CAMERA,
									Manifest.permission.RECORD_AUDIO,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
							},
							new PermissionCallBack() {
								@Override
								public void onFailed(Bundle bundle) {
									// A refusal only toasts; JavaScript gets no failure callback.
									Toast.makeText(HybridCore.getInstance().getPageManager().
													getCurrentActivity(), "拒绝权限后将不能进行双录！",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSucessed(Bundle bundle) {
									startDR();
								}
							});
				}

			} catch (Exception e) {
				// Covers errors raised while openDR runs; work done later from the permission
				// callback is outside this try.
				if(mPluginCallback != null){
					mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
				}
			}
		}
	}

	public void setPluginCallback(IPluginCallback mPluginCallback) {
		this.mPluginCallback = mPluginCallback;
	}
}
