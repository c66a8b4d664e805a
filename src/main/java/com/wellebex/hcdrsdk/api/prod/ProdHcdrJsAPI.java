/*
 * Exposes two methods to JavaScript in a WebView. openDR launches the recording screen from a JSON
 * order, filling a reused Intent with environment, organisation, order and product codes, and
 * starts with request code 1000 once camera, audio and storage permissions are held.
 * downloadDRVideo posts orgCode and orderId as JSON with a bearer token read from shared
 * preferences. It then runs a script on the UI thread in the activity's webview that calls the
 * checked callback name with the quoted response. Problems reach the user only as toasts.
 */
package com.wellebex.hcdrsdk.api.prod;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.wellebex.hcdrsdk.R;
import com.wellebex.hcdrsdk.activity.HcdrReadyActivity;
import com.wellebex.hcdrsdk.constant.HttpConstant;
import com.wellebex.hcdrsdk.utils.OkHttpUtils;
import com.wellebex.hcdrsdk.utils.permissions.PermissionCallBack;
import com.wellebex.hcdrsdk.utils.permissions.PermissionsHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * HcdrAPI对接类
 */
public class ProdHcdrJsAPI {
    /**
     * Host activity used for permissions, toasts, shared preferences and finding the webview that
     * receives download results.
     */
    private Activity activity = null;

    /**
     * Reused across openDR calls; each call overwrites the same extras before launching.
     */
    private Intent intent = new Intent();

    private String envProfile = HttpConstant.EnvironmentProfile.PROD.getCode();

    public ProdHcdrJsAPI(Activity activity){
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
        return a == PERMISSION_GRANTED && b == PERMISSION_GRANTED && c == PERMISSION_GRANTED;
    }

    /**
     * 启动双录
     */
    private void startDR(){
        intent.setClass(activity, HcdrReadyActivity.class);
        // Nothing in this class listens for the result; request code 1000 is left for the host
        // activity to handle.
        activity.startActivityForResult(intent, 1000);
    }

    /*
     * js交互方式(JSON数据)
     * 视频下载
     */
    @JavascriptInterface
    public void downloadDRVideo(String jsonStr, String callbackFunction){
        // 回调函数名只允许为标识符或以点分隔的标识符路径
        if (callbackFunction == null || !callbackFunction.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")){
            // The pattern accepts names such as onVideo or app.video.done and rejects anything
            // with brackets, parentheses, quotes, spaces or semicolons, because the name is pasted
            // into script text below.
            Toast.makeText(activity, "回调函数名无效！", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null jsonStr does nothing, with no toast and no callback.
        if (jsonStr != null) {
            try {
                JSONObject object = new JSONObject(jsonStr);

                // 检测机构编号
                String orgCode = object.getString("orgCode");
                // getString throws for a missing key, so only a present empty value reaches this
                // check; a missing key lands in the catch as a parameter error.
                if (orgCode == null || "".equals(orgCode)){
                    Toast.makeText(activity, "机构编号为空！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 设置双录订单号
                String orderId = object.getString("orderId");
                if (orderId == null || "".equals(orderId)){
                    Toast.makeText(activity, "双录订单为空！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only these two fields are sent, whatever else jsonStr holds, so the body is a
                // JSON object with just orgCode and orderId.
                Map<String, Object> params = new HashMap<>();
                params.put("orgCode", orgCode);
                params.put("orderId", orderId);

                Gson gson = new Gson();

                final String strJson = gson.toJson(params);

                SharedPreferences sharedPreferences = activity.getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
                // A missing token defaults to an empty string, so the header is sent as "Bearer "
                // with nothing after it.
                String accessToken = sharedPreferences.getString("access_token", "");

                RequestBody requestBody = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, strJson);
                Request request = new Request.Builder()
                        .post(requestBody)
                        .url(HttpConstant.getDownloadVideoUrl(null))
                        .addHeader("Authorization", "Bearer "+accessToken)
                        .build();

                // Each call builds a new client with 10 second connect and write timeouts and a 30
                // second read timeout.
                OkHttpClient.Builder mHttpClientBuilder = new OkHttpClient.Builder();
                OkHttpClient client = mHttpClientBuilder
                        .connectTimeout(10, TimeUnit.SECONDS) // 连接超时时间
                        .writeTimeout(10, TimeUnit.SECONDS) // 写入超时时间
                        .readTimeout(30, TimeUnit.SECONDS) // 读取超时时间
                        .build();
                // enqueue returns at once and the callbacks run on an OkHttp worker thread, which
                // is why both switch to the UI thread before touching toasts or the WebView.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Network failures, timeouts included, appear as a long toast, and
                                // the script callback is not invoked.
                                Toast.makeText(activity, "接口调用失败："+e.toString(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read whatever the HTTP status, so error responses also reach
                        // the script callback.
                        String resultStr = response.body().string();
                        // 以转义后的字符串字面量传入，避免响应内容破坏脚本
                        final String js = "var callback = "+callbackFunction+"; callback("+JSONObject.quote(resultStr)+")";
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The host layout must contain a WebView with id webview. The
                                // script is wrapped in a function that runs at once, so its var
                                // stays local.
                                WebView webView = activity.findViewById(R.id.webview);
                                webView.loadUrl("javascript:(function(){"+js+"})()");
                            }
                        });
                    }
                });

            }catch (Exception e){
                // Parse errors, missing keys and request-building failures end here as a short
                // toast, and no script callback is made.
                e.printStackTrace();
                Toast.makeText(activity, "参数错误："+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * 跳转方式(JSON数据)
     * 视频录制
     */
    @JavascriptInterface
    public void openDR(String jsonStr){
        // 检测页面对象是否定义
        if (activity == null){
            Toast.makeText(activity, "页面对象为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Follows the same check order as downloadDRVideo, plus productCode; a missing key throws
        // and is reported by the catch as a parameter error.
        if (jsonStr != null) {
            try {
                JSONObject object = new JSONObject(jsonStr);

                // 设置环境
                intent.putExtra("envProfile", envProfile);

                // 检测机构编号
                String orgCode = object.getString("orgCode");
                if (orgCode == null || "".equals(orgCode)){
                    Toast.makeText(activity, "机构编号为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("orgCode", orgCode);

                // 设置双录订单号
                String orderId = object.getString("orderId");
                if (orderId == null || "".equals(orderId)){
                    Toast.makeText(activity, "双录订单为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("orderId", orderId);

                // 设置产品编号
                String productCode = object.getString("productCode");
                if (productCode == null || "".equals(productCode)){
                    Toast.makeText(activity, "产品编号为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("productCode", productCode);

                // 检测权限
                if (checkPermission()){
                    // All three permissions are held, so the screen launches at once with the
                    // extras set above.
                    startDR();
                }else{
                    // 请求权限
                    PermissionsHelper.checkPermission(activity, new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionCallBack() {
                                @Override
                                public void onFailed(Bundle bundle) {
                                    // Denial shows a toast only; the page is not notified.
                                    Toast.makeText(activity, "拒绝权限后将不能进行双录！", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSucessed(Bundle bundle) {
                                    // Starts after the grant, using the Intent filled before the
                                    // request.
                                    startDR();
                                }
                            });
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(activity, "参数错误："+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
