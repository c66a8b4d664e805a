/*
 * Gives JavaScript in a WebView two entry points. openDR parses a JSON string, copies the
 * organisation code, order id and product code onto a reusable Intent, and launches the ready
 * screen once camera, microphone and storage permissions are granted. Unlike the native API it
 * reports problems only as toasts and returns nothing to the page. downloadDRVideo posts the
 * organisation code and order id as JSON, with a bearer token read from shared preferences, and
 * passes the raw response text to a named JavaScript function in the activity's webview.
 */
package com.wellebex.hcdrsdk.api.test;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

/**
 * 供js调用的API接口，测试环境
 *
 */
public class TestHcdrJsAPI {
    private Activity activity = null;
    /**
     * Shared across calls. Extras persist between calls, and each openDR overwrites them key by
     * key.
     */
    private Intent intent = new Intent();
    /**
     * Always the test profile; it is sent as the "envProfile" extra.
     */
    private String envProfile = HttpConstant.EnvironmentProfile.TEST.getCode();    //环境标志默认测试环境

    public TestHcdrJsAPI(Activity activity) {
        this.activity = activity;
    }

    //判断是否有相应的权限
    private boolean checkPermission() {
        // All three permissions must be granted for this to return true.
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
        // Uses request code 1000. No result listener is registered here, so the recording outcome
        // goes only to the host activity's own onActivityResult.
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * 打开双录页面
     * <p>
     * 请使用JSON格式传递参数：
     * orgCode:机构编码
     * orderId:双录订单
     * productCode:产品编号
     */
    @JavascriptInterface
    public void openDR(String params) {
        if (activity == null) {
            Toast.makeText(activity, "页面对象为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (params != null) {
            try {
                // params must be JSON object text. A parse error ends in the catch below, which
                // shows the exception text in a long toast.
                JSONObject obj = new JSONObject(params);

                //区分环境变量
                intent.putExtra("envProfile", envProfile);

                //获取机构编码
                String orgCode = obj.getString("orgCode");
                if (orgCode == null || "".equals(orgCode)) {
                    Toast.makeText(activity, "机构编号为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("orgCode", orgCode);

                //获取双录订单号
                String orderId = obj.getString("orderId");
                if (orderId == null || "".equals(orderId)) {
                    Toast.makeText(activity, "双录订单为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("orderId", orderId);

                //获取产品编号
                String productCode = obj.getString("productCode");
                if (productCode == null || "".equals(productCode)) {
                    Toast.makeText(activity, "产品编号为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("productCode", productCode);

                // Same permission flow as the native API: start at once if granted, otherwise
                // request and start only on success.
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
                // Parse errors and missing keys both end here. The page gets no return value, only
                // the toast.
                e.printStackTrace();
                Toast.makeText(activity, "参数解析失败：" + e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 调用后台接口下载双录视频
     */
    @JavascriptInterface
    public void downloadDRVideo(String params, final String callback) {
        // 回调函数名只允许为标识符或以点分隔的标识符路径
        if (callback == null || !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            Toast.makeText(activity, "回调函数名无效！", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null params value does nothing at all, not even a toast.
        if (params != null) {
            try {
                JSONObject obj = new JSONObject(params);

                // getString throws for a missing key, which is handled by the catch at the end of
                // the method.
                String orgCode = obj.getString("orgCode");
                if (orgCode == null || "".equals(orgCode)) {
                    Toast.makeText(activity, "机构编号为空！", Toast.LENGTH_SHORT).show();
                    return;
                }

                String orderId = obj.getString("orderId");
                if (orderId == null || "".equals(orderId)) {
                    Toast.makeText(activity, "双录订单为空！", Toast.LENGTH_SHORT).show();
                    return;
                }

                //拼接body json
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("orgCode", orgCode);
                hashMap.put("orderId", orderId);
                Gson gson = new Gson();
                String downloadVideoJson = gson.toJson(hashMap);

                //获取令牌
                SharedPreferences preferences = activity.getSharedPreferences
                        ("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
                // A missing token gives an empty string, so the header becomes just "Bearer ".
                String access_token = preferences.getString("access_token", "");

                //请求RequestBody
                RequestBody formBody = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, downloadVideoJson);
                //创建Request
                Request request = new Request.Builder()
                        .post(formBody)
                        .url(HttpConstant.getDownloadVideoUrl(null))
                        .addHeader("Authorization", "Bearer " +
                                access_token) //请求头参数
                        .build();
                //创建okHttpClient对象
                OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(10,
                        TimeUnit.SECONDS).writeTimeout(10,
                        TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
                //新建一个Call对象
                Call call = mOkHttpClient.newCall(request);
                //请求加入调度，异步请求
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "接口调用失败：" + e.toString(),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Every HTTP status reaches this method, so the page receives error bodies
                        // as well as successful ones. The body can be read only once.
                        String result = response.body().string();

                        //调用js，传递返回结果（结果转义为JS字符串字面量）
                        final String js = "var callback = " + callback + "; callback(" + JSONObject.quote(result) + ")";
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Requires the host layout to contain a WebView with the id
                                // webview.
                                WebView webView = activity.findViewById(R.id.webview);
                                // Wrapping the code in an immediately invoked function keeps the
                                // callback variable local to this one call.
                                webView.loadUrl("javascript:(function(){" + js + "})()");
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "参数解析失败：" + e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
