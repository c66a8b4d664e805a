/*
 * Glide model loader that fetches each GlideUrl through a supplied OkHttpClient, so that client's
 * interceptors apply to image downloads. The Factory gives the same client to every loader it
 * builds. Each load gets its own Fetcher, which enqueues one asynchronous call and reports the
 * body's stream or a failure to Glide's callback. Glide then calls cleanup to close the body, or
 * cancel to abort a call still in flight.
 */
package com.wellebex.glide.hsadapter;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 通过OkHttpClient加载GlideUrl(使进度拦截器生效)
 */
public class OkHttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpGlideUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The GlideUrl itself serves as the cache key for this load, and a new Fetcher is built
        // per request.
        return new LoadData<>(model, new Fetcher(client, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl, so once registered this loader is used for any URL load routed
        // to it.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpGlideUrlLoader(client);
        }

        /**
         * The factory leaves the client alone on teardown; it does not shut it down.
         */
        @Override
        public void teardown() {
        }
    }

    private static class Fetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideUrl url;
        /**
         * volatile because cancel can be called from a different thread than the one that ran
         * loadData.
         */
        private volatile Call call;
        /**
         * Written on OkHttp's callback thread and read by cleanup. It stays null while no response
         * has arrived or when the call failed.
         */
        private ResponseBody body;

        Fetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl());
            // Copies each GlideUrl header onto the request. addHeader appends rather than
            // replaces, so repeated names are all sent.
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            call = client.newCall(builder.build());
            // enqueue returns at once; exactly one of the two callbacks below later runs on an
            // OkHttp worker thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call c, @NonNull IOException e) {
                    callback.onLoadFailed(e);
                }

                @Override
                public void onResponse(@NonNull Call c, @NonNull Response response) {
                    // Kept even for an unsuccessful response, so cleanup can still close it.
                    body = response.body();
                    if (response.isSuccessful() && body != null) {
                        // The stream is handed over unread and stays open until cleanup closes the
                        // body.
                        callback.onDataReady(body.byteStream());
                    } else {
                        // A status outside 200 to 299 becomes an HttpException with the status
                        // message and code; for example, a 404 reply fails the load with code 404.
                        callback.onLoadFailed(new HttpException(response.message(), response.code()));
                    }
                }
            });
        }

        @Override
        public void cleanup() {
            if (body != null) {
                body.close();
            }
        }

        @Override
        public void cancel() {
            // A no-op when loadData has not run yet. Cancelling an enqueued call makes OkHttp
            // report onFailure, so the callback still hears of it.
            if (call != null) {
                call.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came from the network, which its disk cache strategy
            // uses when deciding what to store.
            return DataSource.REMOTE;
        }
    }
}
