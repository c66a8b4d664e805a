/*
 * Checks a JSON order description, packs its fields into a reused Intent and launches the ready
 * screen for recording with request code 1000, reporting outcomes through an IHcdrCallback. openDR
 * checks the callback, the parameters and the activity in turn and fills the Intent. It then
 * starts at once when camera, audio and storage permissions are all held, or asks for them first.
 * startDR registers a listener on the host activity, so a result with code 1002 is parsed into a
 * JSONObject and handed to the callback with code 0000, or with 10002 or 10004 on failure. Setup
 * failures report 9999.
 */
package com.wellebex.hcdrsdk.api.prod;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * HcdrAPI对接类
 */
public class ProdHcdrAPI {
    /**
     * Host activity that launches the recording screen and, when it is an HcdrBaseActivity,
     * receives the result.
     */
    private Activity activity = null;

    /**
     * Set by the two-argument constructor and overwritten by each openDR call; the result listener
     * reads it later, so the latest openDR caller receives the result.
     */
    private IHcdrCallback hcdrCallback = null;

    /**
     * Shared across calls, so extras from an earlier openDR stay on it; each new call overwrites
     * envProfile, orgCode, orderId and productCode before launching.
     */
    private Intent intent = new Intent();

    /**
     * Environment code sent to the recording screen as the envProfile extra, fixed to the PROD
     * profile here.
     */
    private String envProfile = HttpConstant.EnvironmentProfile.PROD.getCode();

    public ProdHcdrAPI(Activity activity, IHcdrCallback hcdrCallback){
        this.activity = activity;
        this.hcdrCallback = hcdrCallback;
    }

    /**
     * Leaves the callback null; openDR must then supply one, or it shows a toast and stops.
     */
    public ProdHcdrAPI(Activity activity){
        this.activity = activity;
    }

    /**
     * 检测所需权限
     */
    private boolean checkPermission(){
        int a, b, c;
        a = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        b = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        c = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // True only when all three permissions are granted; a single missing one sends openDR down
        // the request path.
        return a == PERMISSION_GRANTED && b == PERMISSION_GRANTED && c == PERMISSION_GRANTED;
    }

    /**
     * 启动双录
     */
    private void startDR(){
        intent.setClass(activity, HcdrReadyActivity.class);
        // Request code 1000 is the one the listener below matches on.
        activity.startActivityForResult(intent, 1000);

        // Results are routed back only when the host extends HcdrBaseActivity; for any other
        // activity this class never invokes the callback.
        if (activity instanceof HcdrBaseActivity){
            ((HcdrBaseActivity)activity).setIActivityEvent(new HcdrBaseActivity.IActivityEvent() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // 业务处理
                    if (requestCode == 1000 && resultCode == 1002){
                        // 结果返回，提交返回对象，0000成功，其他为错误代码
                        try {
                            // Only requestCode 1000 with resultCode 1002 is handled, and other
                            // results produce no callback. A null data Intent throws here and is
                            // reported as 10004 by the last catch.
                            String strJson = data.getStringExtra("result");
                            JSONObject jsonObject = new JSONObject(strJson);
                            if (hcdrCallback != null) {
                                hcdrCallback.getHcdrResult(jsonObject, "0000", "操作成功！");
                            }
                        } catch (JSONException e) {
                            // Malformed JSON in the result extra is reported with code 10002 and
                            // the parser message.
                            if (hcdrCallback != null) {
                                hcdrCallback.getHcdrResult(null, "10002", "参数格式不正确:"+e.getMessage());
                            }
                        } catch (Exception e) {
                            if (hcdrCallback != null) {
                                hcdrCallback.getHcdrResult(null, "10004", "API内部错误:"+e.getMessage());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 原生跳转方式
     */
    public void openDR(JSONObject param, IHcdrCallback hcdrCallback){
        // Stored before the null check, so the field reflects this call's callback even when it is
        // null.
        this.hcdrCallback = hcdrCallback;

        // 检测回调接口定义否
        if (hcdrCallback == null){
            // With no callback there is no other channel to report through, so a toast is the only
            // feedback.
            Toast.makeText(activity, "尚未定义回调方法！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (param == null){
            hcdrCallback.getHcdrResult(null, "9999", "参数对象为空！");
            return;
        }
        // 检测页面对象是否定义
        try {
            // Checks run in order: callback, param, activity, then each field. The first failure
            // reports 9999 with its own message, and nothing is launched.
            if (activity == null){
                hcdrCallback.getHcdrResult(null, "9999", "页面对象为空！");
                return;
            }

            // 设置环境
            intent.putExtra("envProfile", envProfile);

            // 设置机构编号
            String orgCode = param.optString("orgCode");
            // optString yields an empty string for a missing key, so absence and an empty value
            // both fail here; for example {"orderId":"A1"} stops at orgCode.
            if (orgCode == null || "".equals(orgCode)){
                this.hcdrCallback.getHcdrResult(null, "9999", "机构编号为空！");
                return;
            }
            intent.putExtra("orgCode", orgCode);

            // 设置双录订单号
            String orderId = param.optString("orderId");
            if (orderId == null || "".equals(orderId)){
                this.hcdrCallback.getHcdrResult(null, "9999", "双录订单为空！");
                return;
            }
            intent.putExtra("orderId", orderId);


            // 设置产品编号
            String productCode = param.optString("productCode");
            if (productCode == null || "".equals(productCode)){
                this.hcdrCallback.getHcdrResult(null, "9999", "产品编号为空！");
                return;
            }
            intent.putExtra("productCode", productCode);

            // 检测权限
            if (checkPermission()){
                // All permissions are already held, so the recording screen starts at once with
                // the extras just set.
                startDR();
            }else{
                // 请求权限
                PermissionsHelper.checkPermission(activity, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionCallBack() {
                            @Override
                            public void onFailed(Bundle bundle) {
                                // On denial only a toast appears; the caller's callback receives
                                // nothing.
                                Toast.makeText(activity, "拒绝权限后将不能进行双录！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSucessed(Bundle bundle) {
                                // Runs after the grant, reusing the Intent field already filled
                                // above.
                                startDR();
                            }
                        });
            }
        } catch (Exception e){
            // Any runtime failure during setup, including one thrown from the permission helper,
            // is reported as 9999 with the exception message.
            hcdrCallback.getHcdrResult(null, "9999", "双录异常："+e.getMessage());
        }

    }

}
