/*
 * Checks a JSON request from a native screen, copies its fields onto one reusable Intent, makes
 * sure camera, microphone and storage permissions are granted, then launches the ready screen with
 * request code 1000. openDR is the entry point. It sets the callback field that the result
 * listener in startDR reads later, so results go to the callback from the latest openDR call.
 * Results come back only when the host activity is an HcdrBaseActivity, which passes
 * onActivityResult on to the registered listener. Each outcome is reported as an object, a code
 * and a message.
 */
package com.wellebex.hcdrsdk.api.test;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.wellebex.hcdrsdk.activity.HcdrBaseActivity;
import com.wellebex.hcdrsdk.activity.HcdrReadyActivity;
import com.wellebex.hcdrsdk.api.IHcdrCallback;
import com.wellebex.hcdrsdk.constant.HttpConstant;
import com.wellebex.hcdrsdk.utils.permissions.PermissionCallBack;
import com.wellebex.hcdrsdk.utils.permissions.PermissionsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供原生Activity调用的API接口，测试环境
 *
 */
public class TestHcdrAPI {
    /**
     * Replaced on each openDR call. The result listener reads this field when the result arrives,
     * not when it was registered.
     */
    private IHcdrCallback hcdrCallback = null;
    private Activity activity = null;
    /**
     * There is one Intent per instance, so extras from an earlier openDR call stay on it until a
     * later call overwrites the same keys.
     */
    private Intent intent = new Intent();
    /**
     * Always the test profile code; it reaches the ready screen as the "envProfile" extra.
     */
    private String envProfile = HttpConstant.EnvironmentProfile.TEST.getCode();    //环境标志默认测试环境

    public TestHcdrAPI(Activity activity) {
        this.activity = activity;
    }

    public TestHcdrAPI(Activity activity, IHcdrCallback hcdrCallback) {
        this.activity = activity;
        this.hcdrCallback = hcdrCallback;
    }

    //判断是否有相应的权限
    private boolean checkPermission() {
        // True only when all three permissions are granted. A single missing grant sends openDR
        // through the runtime request path instead.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 开始视频双录
     */
    private void startDR() {
        intent.setClass(activity, HcdrReadyActivity.class);
        // The listener below matches request code 1000. The ready screen must answer with result
        // code 1002 for any result to be reported.
        activity.startActivityForResult(intent, 1000);

        /**
         * 获取双录结果
         */
        if (activity instanceof HcdrBaseActivity) {
            ((HcdrBaseActivity) activity).setIActivityEvent(new HcdrBaseActivity.IActivityEvent() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Any other request code or result code, including a cancelled result, is
                    // ignored with no callback.
                    if (requestCode == 1000 &&
                            resultCode == 1002) {
                        try {
                            // The "result" extra must hold JSON object text. Malformed text goes
                            // to the JSONException branch and is reported with code 10002.
                            String result = data.getStringExtra("result");
                            JSONObject resultObj = new JSONObject(result);
                            if (null != hcdrCallback) {
                                hcdrCallback.getHcdrResult(resultObj, "0000", "操作成功！");
                            }
                        } catch (JSONException e) {
                            if (null != hcdrCallback) {
                                hcdrCallback.getHcdrResult(null, "10002", "参数格式不正确:" + e.getMessage());
                            }
                        } catch (Exception e) {
                            if (null != hcdrCallback) {
                                hcdrCallback.getHcdrResult(null, "10004", "API内部错误:" + e.getMessage());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 打开双录页面
     * <p>
     * 请使用JSON格式传递参数：
     * orgCode:机构编码
     * orderId:双录订单
     * productCode:产品编号
     * <p>
     * 回调函数如下：
     * Obj：返回结果，成功时有
     * code:0000成功，10002参数格式不正确，10004 API内部错误，9999其他错误
     * msg:错误说明
     */
    public void openDR(JSONObject obj, IHcdrCallback callback) {
        // Stored before the null check, so the listener registered later in startDR reports
        // through this callback.
        hcdrCallback = callback;
        if (hcdrCallback == null) {
            // With no callback there is no way to report errors, so the caller only sees a toast.
            Toast.makeText(activity, "尚未定义回调方法！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (obj != null) {
            try {
                if (activity == null) {
                    hcdrCallback.getHcdrResult(null, "9999", "页面对象为空！");
                    return;
                }

                //区分环境变量
                intent.putExtra("envProfile", envProfile);

                //获取机构编码
                String orgCode = obj.optString("orgCode");
                if (orgCode == null || "".equals(orgCode)) {
                    hcdrCallback.getHcdrResult(null, "9999", "机构编号为空！");
                    return;
                }
                intent.putExtra("orgCode", orgCode);

                //获取双录订单号
                String orderId = obj.optString("orderId");
                if (orderId == null || "".equals(orderId)) {
                    hcdrCallback.getHcdrResult(null, "9999", "双录订单为空！");
                    return;
                }
                intent.putExtra("orderId", orderId);

                //获取产品编号
                String productCode = obj.optString("productCode");
                if (productCode == null || "".equals(productCode)) {
                    hcdrCallback.getHcdrResult(null, "9999", "产品编号为空！");
                    return;
                }
                intent.putExtra("productCode", productCode);

                // When every permission is already granted, recording starts at once. Otherwise
                // PermissionsHelper asks for the same three permissions and starts recording only
                // from its success callback. A refusal shows a toast and never reaches the
                // caller's callback.
                if (checkPermission()) {
                    startDR();
                } else {
                    PermissionsHelper.checkPermission(activity, new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionCallBack() {
                                //授权失败
                                @Override
                                public void onFailed(Bundle bundle) {
                                    Toast.makeText(activity, "拒绝权限后将不能进行双录！",
                                            Toast.LENGTH_SHORT).show();
                                }

                                //授权成功
                                @Override
                                public void onSucessed(Bundle bundle) {
                                    startDR();
                                }
                            });
                }
            } catch (Exception e) {
                // Unexpected runtime errors during the checks or the launch are reported as 9999
                // with the exception message.
                callback.getHcdrResult(null, "9999", "双录异常：" + e.getMessage());
            }
        } else {
            // A null request object is reported as 9999 without touching the Intent.
            callback.getHcdrResult(null, "9999", "参数对象为空！");
        }
    }
}
