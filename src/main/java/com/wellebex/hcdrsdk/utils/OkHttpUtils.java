/*
 * Holds a lazily created shared OkHttpClient with 10 s connect and write timeouts and a 30 s read
 * timeout. It also holds a second client derived from the first, with a 30 s write and a 60 s read
 * timeout. Because the second client comes from newBuilder, it shares the first client's
 * connection pool and dispatcher; only the timeouts differ. postAsyn sends a POST through the
 * shared client and passes the outcome to a MyNetCall.
 */
package com.wellebex.hcdrsdk.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 双录接口的网络请求：业务接口共用一个客户端，人脸接口(上传截图)使用读写超时更长的客户端
 */
public class OkHttpUtils {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpUtils mInstance;
    private static OkHttpClient sFaceAiClient;
    private final OkHttpClient mClient;

    /**
     * OkHttp calls success for any HTTP response, including error status codes. failed receives
     * only transport failures such as timeouts or refused connections.
     */
    public interface MyNetCall {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }

    private OkHttpUtils() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * synchronized ensures only one instance is created, even if threads race on the first call.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    public static synchronized OkHttpClient getFaceAiOkHttpClient() {
        if (sFaceAiClient == null) {
            // This calls getInstance first, so asking for this client also creates the shared one.
            sFaceAiClient = getInstance().mClient.newBuilder()
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return sFaceAiClient;
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    /**
     * 异步POST，结果在网络线程回调
     */
    public void postAsyn(String url, RequestBody body, final MyNetCall callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        // Both callbacks run on an OkHttp dispatcher thread, not the main thread. Closing the
        // Response is left to the MyNetCall.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.success(call, response);
            }
        });
    }
}
