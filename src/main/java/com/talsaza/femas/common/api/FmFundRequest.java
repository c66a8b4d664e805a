/*
 * Builds Retrofit service proxies over an OkHttp client and uses them to fetch a raw response
 * body, save a download under the external downloads directory, or upload files as a multipart
 * form with progress. createApi builds the client with a GET cache-busting interceptor, optional
 * header logging and any caller interceptors, and normalizes the base URL. download, downloadFile
 * and uploadFiles each build a BusinessApi this way and hand the call to enqueue. enqueue fires
 * beforeRequest before sending and onResponse on every outcome, and routes to onSuccess only for a
 * successful response with a non-null body.
 */
package com.talsaza.femas.common.api;

import android.content.Context;
import android.os.Environment;

import com.talsaza.femas.common.bean.FmFileRequestBody;
import com.talsaza.femas.common.bean.UploadBean;
import com.talsaza.femas.common.interfaces.FmFundCallBack;
import com.talsaza.femas.common.util.FmFileUtil;
import com.talsaza.femas.common.util.FmStringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FmFundRequest {
    private static final String TAG = "FmFundRequest";

    public static String getTag() {
        return TAG;
    }

    /**
     * Turns byte counts into a whole percentage with float arithmetic; for example 512 of 2048
     * bytes gives 0.25 * 100 = 25.
     */
    private static void notifyUploadProgress(FmFundCallBack.FmUploadFilesListener progressListener, long uploaded, long total) {
        progressListener.onProgress((int)((uploaded * 1.0F / total) * 100), uploaded, total);
    }

    // 日志输出被丢弃
    private static void logMessage(String message) {
    }

    /**
     * Interceptors run in the order added: the default cache-buster, then the debug header logger,
     * then each non-null caller interceptor. A null varargs array or null entries are skipped.
     * Returns null instead of throwing when Retrofit rejects the setup, and the callers here
     * report that as a NullPointerException failure.
     */
    public static <T> T createApi(String baseUrl, Class<T> service, Interceptor... interceptors) {
        final Interceptor defaultInterceptor = new FmDefaultInterceptor();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                // 连接超时
                .connectTimeout(10, TimeUnit.SECONDS)
                // 读取超时
                .readTimeout(10, TimeUnit.SECONDS)
                // 写入超时
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(defaultInterceptor);

        if (FemasBaseApi.getInstance().isEnableDebug()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> logMessage(message));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            builder.addInterceptor(loggingInterceptor);
        }

        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
            }
        }

        OkHttpClient client = builder.build();
        String baseUrlUpdate = baseUrl;
        if (FmStringUtil.isNotEmpty(baseUrl)) {
            int queryIndex = baseUrlUpdate.indexOf('?');
            if (queryIndex >= 0) {
                baseUrlUpdate = baseUrlUpdate.substring(0, queryIndex);
            }
            if (!baseUrlUpdate.endsWith("/")) {
                baseUrlUpdate += "/";
            }
        }
        try {
            // Each createApi call gets its own single-thread callback executor, so callbacks,
            // including downloadFile's stream copy, run off the Android main thread.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrlUpdate)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(Executors.newSingleThreadExecutor())
                    .build();

            return retrofit.create(service);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /***************************** 文件下载 ********************************************/

    /**
     * 下载
     * @param url  文件url
     * @param downloadListener  下载监听
     */
    public static void download(String url, @NotNull FmFundCallBack.FmDownloadListener downloadListener) {

        // The file URL doubles as the base URL; a null api means building Retrofit failed.
        BusinessApi api = FmFundRequest.createApi(url, BusinessApi.class);
        if (api == null) {
            downloadListener.onFailure(new NullPointerException());
            return;
        }
        // The ResponseBody reaches the listener unread, so reading and closing it is left to the
        // listener.
        enqueue(api.download(url), new FmFundCallBack<ResponseBody>(){
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                downloadListener.onFailure(t);
            }

            @Override
            public void onSuccess(Call<ResponseBody> call, ResponseBody result) {
                downloadListener.onSuccess(result);
            }
        });
    }


    /**
     * 下载文件到下载目录
     * @param context  上下文
     * @param url  文件url
     * @param fileName  文件目标路径
     * @param downloadListener  下载进度监听
     */
    public static void downloadFile(Context context, String url, String fileName, @NotNull FmFundCallBack.FmDownloadFileListener downloadListener) {
        BusinessApi api = FmFundRequest.createApi(url, BusinessApi.class);
        if (api == null) {
            downloadListener.onFailure(new NullPointerException());
            return;
        }
        enqueue(api.download(url), new FmFundCallBack<ResponseBody>(){
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                downloadListener.onFailure(t);
            }

            @Override
            public void onSuccess(Call<ResponseBody> call, ResponseBody result) {
                FileOutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    // This blocking copy runs on the callback executor thread; FmFileUtil resolves
                    // the target file in the external downloads directory.
                    File file = FmFileUtil.setExternalFile(context, Environment.DIRECTORY_DOWNLOADS, fileName);
                    inputStream = result.byteStream();
                    outputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[2048];
                    long contentLength = result.contentLength();
                    long downloaded = 0L;
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                        downloaded += read;
                        // contentLength is -1 when the length is unknown, so progress stays 0
                        // while byte counts still grow; with a 4096-byte body the first 2048-byte
                        // read reports 50.
                        int progress = contentLength > 0 ? (int) (downloaded * 1.0F / contentLength * 100.0F) : 0;
                        downloadListener.onProgress(progress, downloaded, contentLength);
                    }
                    // onFinished fires only after the whole stream is copied; an exception during
                    // file creation or copying goes to onFailure instead.
                    downloadListener.onFinished(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadListener.onFailure(e);
                } finally {
                    // Streams are closed whichever path was taken; close errors are only printed,
                    // so they cannot cause another listener call.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.flush();
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 接口返回封装
     */
    public static <T> void enqueue(Call<T> call, FmFundCallBack<T> fmCallBack) {

        // A null call or callback makes this a silent no-op; no hooks run.
        if (call == null || fmCallBack == null) {
            return;
        }
        // 请求前调用
        fmCallBack.beforeRequest();
        // 请求回调
        call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(@NotNull Call<T> call, @NotNull Throwable t)
            {
                fmCallBack.onResponse();
                t.printStackTrace();
                fmCallBack.onFailure(call, t);
            }

            @Override
            public void onResponse(@NotNull Call<T> call, @NotNull Response<T> response) {

                fmCallBack.onResponse();
                if (response == null) {
                    fmCallBack.onFailure(call, new NullPointerException());
                    return;
                }

                if (response.errorBody() != null) {
                    try {
                        String errorMessage = "onResponse: " + response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                T tResponseBody = response.body();
                // Success needs both a 2xx status and a non-null body; an error status or an empty
                // body is reported through onFailure as a NullPointerException.
                if (tResponseBody != null && response.isSuccessful()) {
                    // Exceptions thrown by onSuccess are printed and swallowed, so they never
                    // become an onFailure call.
                    try {
                        fmCallBack.onSuccess(call, tResponseBody);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    fmCallBack.onFailure(call, new NullPointerException());
                }
            }
        });
    }

    /***********************************   文件上传      **************************************/

    /**
     * 上传文件, 单个或多个
     *
     * @param uploadListener   上传进度监听
     */
    public static void uploadFiles(Context context, String url, List<UploadBean.FileItem> list, @NotNull FmFundCallBack.FmUploadFilesListener uploadListener) {

        // The TimeoutInterceptor raises the connect, read and write timeouts for uploads to 300
        // seconds, over the client's 10-second defaults.
        BusinessApi api = createApi(url, BusinessApi.class, new TimeoutInterceptor(300, 300, 300));
        if (api == null) {
            uploadListener.onFailure(new NullPointerException());
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // list must be non-null; items whose file cannot be resolved, or with no name on either
        // the item or the file, are skipped without notice.
        for (int i = 0; i < list.size(); i++) {
            // 引用资源文件的uri，如assets
            // 这里要在uri和路径之间做转换，也就是说要还原文件对象的真实地址，然后才好将其转化为Retrofit需要的RequestBody类型
            UploadBean.FileItem item = list.get(i);
            String fileUri = item.getFilePath();
            File file = FmFileUtil.getFileFromUrl(context, fileUri);
            if (file == null) {
                continue;
            }
            String fileName = item.getFileName();
            if (FmStringUtil.isNullOrEmpty(fileName)) {
                fileName = file.getName();
            }
            if (FmStringUtil.isNullOrEmpty(fileName)) {
                continue;
            }
            String mimeType = FmFileUtil.getMimeType(file.getPath());
            String fileType = item.getFileType();
            if (FmStringUtil.isNullOrEmpty(mimeType)) {
                if ("image".equalsIgnoreCase(fileType)) {
                    mimeType = "image/*";
                } else if ("video".equalsIgnoreCase(fileType)) {
                    mimeType = "video/*";
                } else {
                    mimeType = "file/*";
                }
            }
            // MediaType.parse(mimeType)中参数格式：content_type: application/octet-stream
            builder.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse(mimeType), file));
        }
        // multipart/form-data 格式
        MultipartBody body;
        // OkHttp refuses to build a multipart body with no parts, which happens when the list is
        // empty or every item was skipped; that is reported before any request is sent.
        try {
            body = builder.build();
        } catch (IllegalStateException e) {
            uploadListener.onFailure(e);
            return;
        }
        // The lambda receives uploaded and total byte counts and forwards them to the listener as
        // a percentage through notifyUploadProgress.
        Call<UploadBean.Response> call = api.upload(url, new FmFileRequestBody(body, (uploaded, total) -> notifyUploadProgress(uploadListener, uploaded, total)));
        enqueue(call, new FmFundCallBack<UploadBean.Response>(){
            @Override
            public void onFailure(Call<UploadBean.Response> call, Throwable t)
            {
                uploadListener.onFailure(t);
            }

            @Override
            public void onSuccess(retrofit2.Call<UploadBean.Response> call, UploadBean.Response result) {
                uploadListener.onFinished(result);
            }
        });
    }
    
    /**
     * Overrides the client's timeouts, in seconds, for each request passing through it; the
     * private constructor means only this class creates instances.
     */
    public static class TimeoutInterceptor implements Interceptor {

        private final int connectTimeout;
        private final int readTimeout;
        private final int writeTimeout;

        private TimeoutInterceptor(int connectTimeout, int readTimeout, int writeTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
        }

        @NotNull
        @Override
        public okhttp3.Response intercept(@NotNull Chain chain) throws IOException {
            Request request = chain.request();
            return chain.withConnectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .withReadTimeout(readTimeout, TimeUnit.SECONDS)
                    .withWriteTimeout(writeTimeout, TimeUnit.SECONDS)
                    .proceed(request);
        }
    }

    /**
     * 自定义拦截器
     * 用于防止get请求被缓存, 每次请求带上不同的标识
     */
    public static class FmDefaultInterceptor implements Interceptor {

        private FmDefaultInterceptor() {}

        @NotNull
        @Override
        public okhttp3.Response intercept(@NotNull Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request request = originalRequest;
            // Only GET URLs change: the current time in milliseconds is appended as a bare query
            // token, after ? when there is no query and after & otherwise, so /a becomes
            // /a?<millis> and /a?x=1 becomes /a?x=1&<millis>.
            if ("GET".equalsIgnoreCase(originalRequest.method())) {
                // 针对get请求统一处理
                String separator = originalRequest.url().query() == null ? "?" : "&";
                String url = originalRequest.url() + separator + System.currentTimeMillis();
                request = originalRequest.newBuilder().url(url).build();
            }

            return chain.proceed(request);
        }
    }
}
