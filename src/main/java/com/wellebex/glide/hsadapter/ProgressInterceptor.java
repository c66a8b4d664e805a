/*
 * Wraps OkHttp responses so that reading the body reports a download percentage to a listener
 * registered under the request URL. intercept looks the listener up by the exact URL string only
 * after the response has arrived, so the listener must be registered by then. When a listener and
 * a body exist, it swaps in a ProgressBody whose lazily built source counts bytes as the caller
 * reads them. Registration and lookup share a ConcurrentHashMap, so they may run on different
 * threads.
 */
package com.wellebex.glide.hsadapter;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 按图片地址登记进度监听，读取响应体时回报下载进度
 */
public class ProgressInterceptor implements Interceptor {
    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENERS.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The lookup uses the full URL string, so a listener registered under a different spelling
        // of the same address is not found.
        ProgressListener listener = LISTENERS.get(chain.request().url().toString());
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is built once and reused, so byte counting carries on across
            // repeated source() calls.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;
                    private int lastProgress = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        long total = contentLength();
                        read += n == -1 ? 0 : n;
                        // End of stream (-1) reports 100. An unknown length (contentLength -1)
                        // reports 0 until then. For example, 512 of 2048 bytes read gives 25.
                        int progress = n == -1 ? 100 : total > 0 ? (int) (100 * read / total) : 0;
                        // Only changes are reported, so many small reads within the same percent
                        // trigger one callback.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            listener.onProgress(progress);
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
