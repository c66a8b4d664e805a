/*
 * Base for request callbacks typed by the parsed result: subclasses say how a response is parsed
 * and what happens on success or error, while the other hooks do nothing unless overridden.
 */
package com.wellebex.servicegmu.rpc.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse在网络线程解析响应，onResponse/onError/onAfter在主线程回调
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    /**
     * 是否为有效响应，默认2xx为有效
     */
    public boolean validateReponse(Response response, int id) {
        // Response.isSuccessful is true for codes 200 to 299.
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws IOException;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * Callback that parses nothing and ignores both success and error, for callers that need no
     * result.
     */
    public static Callback CALLBACK_DEFAULT = new Callback() {
        @Override
        public Object parseNetworkResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };
}
