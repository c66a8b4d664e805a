/*
 * Backs a test screen whose handlers send HTTP requests with OkHttp and show each reply in one
 * TextView. Each handler builds its own client and request. Replies come back on a background
 * thread, either a new Thread around a blocking execute or an OkHttp enqueue callback, and reach
 * the screen only through SetText or runOnUiThread. The SharedPreferences file
 * "SharedPreferencesStorageInfo" is the shared state: oauth2_token stores access_token there, the
 * three later POST handlers read it into a Bearer header, and Button0_Click erases it. So
 * oauth2_token must succeed first for those handlers to send a stored token, and onCreate must
 * bind textView before any reply arrives.
 */
package com.wellebex.hcdrsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.wellebex.hcdrsdk.constant.HttpConstant;
import com.wellebex.hcdrsdk.utils.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpInvokeActivity extends AppCompatActivity {

    /**
     * Clears every key in the prefs file, access_token included, so the later authorised requests
     * fall back to the "" default; commit writes synchronously before returning.
     */
    public void Button0_Click(View target) {
        // 清除本地存储
        SharedPreferences storage = this.getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Blocking variant: Android rejects network I/O on the main thread, so execute() runs on a
     * fresh Thread, and any exception there becomes one fixed failure message.
     */
    public void Button1_Click(View target) {
        // 请求百度首页
        OkHttpClient httpClient = new OkHttpClient();
        String url = "https://www.baidu.com/";
        final Request request = new Request.Builder().url(url).build();
        final Call call = httpClient.newCall(request);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = call.execute();
                    if(response.isSuccessful()) {
                        // string() reads the whole body into memory and closes it, so only the
                        // non-2xx branch needs an explicit close.
                        SetText(response.body().string());
                    } else {
                        SetText("Unexpected code " + response);
                        response.close();
                    }
                } catch(Exception ex) {
                    SetText("获取网页失败");
                }
            }
        });
        thread.start();
    }

    /**
     * Same GET as Button1_Click, but enqueue hands the call to OkHttp's own dispatcher threads, so
     * no Thread is made here and failures arrive in onFailure instead of a catch block.
     */
    public void Button2_Click(View target) {
        // 请求百度首页
        OkHttpClient httpClient = new OkHttpClient();
        String url = "https://www.baidu.com/";
        final Request request = new Request.Builder().url(url).build();
        final Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            // A non-2xx response shows its status line and is then closed.
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if(response.isSuccessful()) {
                    SetText(response.body().string());
                } else {
                    SetText("Unexpected code " + response);
                    response.close();
                }
            }
            public void onFailure(@NonNull Call call, @NonNull IOException ex) {
                SetText("接口调用失败：" + ex.toString());
            }
        });
    }

    /**
     * Posts a form-encoded body with two fixed fields from a worker thread; unlike Button1_Click,
     * the failure text includes the exception.
     */
    public void Button3_Click(View target) {
        // 请求服务器接口
        OkHttpClient httpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("orgCode", "93955");
        builder.add("orderId", "123456");
        RequestBody body = builder.build();
        final Request request = new Request.Builder().post(body).url("https://dr-server.example/cwdr/hcdr-server/1.0.0/hcdr_biz/create_token").build();
        final Call call = httpClient.newCall(request);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = call.execute();
                    if(response.isSuccessful()) {
                        SetText(response.body().string());
                    } else {
                        SetText("Unexpected code " + response);
                        response.close();
                    }
                } catch(Exception ex) {
                    SetText("获取网页失败：" + ex.toString());
                }
            }
        });
        thread.start();
    }

    /**
     * Sends a fixed JSON string instead of form fields; the media type names charset=UTF-8, so the
     * non-ASCII nickname is encoded as UTF-8.
     */
    public void Button4_Click(View target) {
        // 请求服务器接口
        OkHttpClient httpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        RequestBody body = RequestBody.create(JSON, "{\"username\":\"lisi\",\"nickname\":\"李四\"}");
        final Request request = new Request.Builder().url("https://dr-server.example/cwdr/hcdr-server/1.0.0/hcdr_biz/create_token").post(body).build();
        final Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if(response.isSuccessful()) {
                    SetText(response.body().string());
                } else {
                    SetText("Unexpected code " + response);
                    response.close();
                }
            }
            public void onFailure(@NonNull Call call, @NonNull IOException ex) {
                SetText("接口调用失败：" + ex.toString());
            }
        });
    }

    /**
     * Bound in onCreate and null until then, so a SetText before onCreate would fail on the UI
     * thread.
     */
    public TextView textView;
    /**
     * Every network callback in this class runs off the main thread, and views may only be touched
     * from it, so the update is posted with runOnUiThread; text is final because the Runnable
     * captures it.
     */
    public void SetText(final String text) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        });
    }

    /**
     * Serialises the map to JSON with Gson, adds the stored token as a Bearer header and posts
     * with 10 s connect and write and 30 s read timeouts; the reply is shown with its status code
     * whether or not it is 2xx.
     */
    public void download_video(View v) {
        Map<String,String> map=new HashMap<>();

        map.put("orgCode","91037");
        map.put("orderId","2020110315014387268410");
        Gson gson=new Gson();
        String requestBodyJson= gson.toJson(map);

        // 读
        SharedPreferences storageObject = this.getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        // Falls back to "" when oauth2_token has not stored a token or Button0_Click has cleared
        // it, so the header is just "Bearer ".
        String accessToken = storageObject.getString("access_token", "");

        RequestBody body = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, requestBodyJson);
        Request request = new Request.Builder()
                .post(body)
                .url(HttpConstant.getDownloadVideoUrl(null))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        OkHttpClient build = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        build.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SetText(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx replies are not treated as errors: for a 401 the text is 【响应码：401】, a
                // newline, then the body.
                String content = "【响应码：" + response.code() + "】\n" + response.body().string();
                SetText(content);
            }
        });
    }

    /**
     * Same flow as download_video with an extra productCode field, and a client built with
     * OkHttp's default timeouts.
     */
    public void get_dr_speechcraft(View v) {
        Map<String,String> map=new HashMap<>();

        map.put("orgCode","91037");
        map.put("orderId","2020110315014387268410");
        map.put("productCode","600570");

        Gson gson=new Gson();
        String requestBodyJson= gson.toJson(map);

        // 读
        SharedPreferences storageObject = this.getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String accessToken = storageObject.getString("access_token", "");

        RequestBody body = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, requestBodyJson);
        Request request = new Request.Builder()
                .post(body)
                .url(HttpConstant.getGetDrSpeechcraftUrl(null))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        OkHttpClient build = new OkHttpClient.Builder()
                .build();
        build.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SetText(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = "【响应码：" + response.code() + "】\n" + response.body().string();
                // toJson on a String yields a JSON string literal, so the shown text is wrapped in
                // quotes and its newline appears as the two characters \n.
                SetText(gson.toJson(content));
            }
        });
    }

    /**
     * Sends the same two fields with the same timeouts as download_video; only the endpoint
     * differs.
     */
    public void get_stream_info(View v) {
        Map<String,String> map=new HashMap<>();
        map.put("orgCode","91037");
        map.put("orderId","2020110315014387268410");

        Gson gson=new Gson();
        String requestBodyJson= gson.toJson(map);

        // 读
        SharedPreferences storageObject = this.getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String accessToken = storageObject.getString("access_token", "");

        RequestBody body = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, requestBodyJson);
        Request request = new Request.Builder()
                .post(body)
                .url(HttpConstant.getGetStreamInfoUrl(null))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        OkHttpClient build = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        build.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SetText(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = "【响应码：" + response.code() + "】\n" + response.body().string();
                SetText(content);
            }
        });
    }

    /**
     * Requests a token through the shared OkHttpUtils instance with no Authorization header; a
     * reply whose data object holds appAccessToken has that value stored under access_token for
     * the other POST handlers.
     */
    public void oauth2_token(View v) {
        Map<String,String> map=new HashMap<>();
        map.put("orgCode","91037");
        map.put("orderId","2020110315014387268410");
        map.put("productCode","600570");

        Gson gson=new Gson();
        String requestBodyJson= gson.toJson(map);
        RequestBody body = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, requestBodyJson);

        OkHttpUtils.getInstance().postAsyn(HttpConstant.getOauth2TokenUrl(null), body, new OkHttpUtils.MyNetCall() {
            // 请求失败 修改UI
            @Override
            public void failed(Call call, IOException e) {
                // failed is not taken to run on the UI thread, so it posts its own update.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText("请求失败！" + e.toString());
                    }
                });
            }

            // 请求成功 修改UI
            @Override
            public void success(Call call, final Response response) throws IOException {
                JSONObject respJson = JSON.parseObject(response.body().string());
                if(respJson != null) {
                    // The HTTP status is kept only for display; a non-2xx reply that still carries
                    // a data object has its token stored.
                    final int statusCode = response.code();
                    final String code = respJson.getString("code");
                    final String msg = respJson.getString("msg");
                    // If "data" is absent, the reply is shown and no token is stored.
                    final JSONObject jsonData = (JSONObject) respJson.getJSONObject("data");
                    if(jsonData == null) {
                        SetText(String.format("【响应码=%s】【code=%s】【msg=%s】", statusCode, code, msg));
                        return;
                    }
                    final String appAccessToken = jsonData.getString("appAccessToken");

                    // 存
                    SharedPreferences storageObject = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = storageObject.edit();
                    // commit finishes before the UI update is posted, so once the token text
                    // appears, a tap on another handler reads the new token.
                    editor.putString("access_token", appAccessToken);
                    editor.commit();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String text = String.format("【响应码=%s】【code=%s】【msg=%s】【appAccessToken=%s】", statusCode, code, msg, appAccessToken);
                            textView.setText(text);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_http_invoke);
        // SetText and the token callbacks depend on this binding; the id must exist in
        // activity_http_invoke or textView stays null.
        this.textView = this.findViewById(R.id.httpResponseMsg);
    }
}
