/*
 * Hands the whole response body to onResponse as a String.
 */
package com.wellebex.servicegmu.rpc.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 以响应体文本回调
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        // string() reads the whole body into memory, and a body can be read only once.
        return response.body().string();
    }
}
