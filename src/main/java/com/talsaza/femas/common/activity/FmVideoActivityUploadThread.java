/*
 * Sends an asynchronous multipart form POST with two text fields, account and actionType, to the
 * URL parsed by the given FmVideoActivity, with its token as the Authorization header. The
 * activity and actionType fields must be set before start.
 */
package com.talsaza.femas.common.activity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// 上传至服务器
public class FmVideoActivityUploadThread extends Thread {
    public FmVideoActivity activity;
    public String actionType;

    @Override
    public void run() {
        super.run();

        // 发起请求
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("account", FmVideoActivity.getAccount(activity))
                .addFormDataPart("actionType", actionType).build();

        Headers headers = new Headers.Builder().add("Authorization", FmVideoActivity.getToken(activity)).build();

        Request request = new Request.Builder().url(FmVideoActivity.getUrl(activity)).headers(headers).post(requestBody)
                .build();

        // Timeouts: 300 seconds to connect and read, 600 seconds to write.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(300L, TimeUnit.SECONDS)
                .readTimeout(300L, TimeUnit.SECONDS).writeTimeout(600L, TimeUnit.SECONDS).build();

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        };

        // enqueue hands the call to OkHttp's dispatcher, so run returns at once; failures are
        // ignored and any response is closed unread.
        client.newCall(request).enqueue(callback);
    }
}
