/*
 * Wraps one OkHttpRequest with optional per-call timeouts and turns it into an okhttp Call on the
 * client from RpcManager. buildCall must run before getCall, getRequest or cancel have anything to
 * work with, and each execute variant runs it first. The asynchronous variants also pass the
 * request and its id to the callback's onBefore, then hand this object to the matching RpcManager
 * method.
 */
package com.wellebex.servicegmu.rpc.request;

import com.wellebex.servicegmu.RpcManager;
import com.wellebex.servicegmu.rpc.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 可执行的请求：超时设置不为0时以共享客户端派生的客户端发出
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    private Request request;
    private Call call;
    /**
     * Timeouts are in milliseconds; 0, the default, keeps the shared client's value.
     */
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public Call buildCall(Callback callback) {
        request = okHttpRequest.generateRequest(callback);
        OkHttpClient client = RpcManager.getInstance().getOkHttpClient();
        // A derived client is built with newBuilder only when some timeout is set, so plain calls
        // reuse the shared client unchanged.
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            client = b.build();
        }
        call = client.newCall(request);
        return call;
    }

    private Callback prepare(Callback callback) {
        buildCall(callback);
        // A null callback is passed on to RpcManager as null, and onBefore is not called.
        if (callback != null) {
            callback.onBefore(request, okHttpRequest.getId());
        }
        return callback;
    }

    public void execute(Callback callback) {
        RpcManager.getInstance().execute(this, prepare(callback));
    }

    public void execute4LightDownLoad(Callback callback) {
        RpcManager.getInstance().execute4LightDownLoad(this, prepare(callback));
    }

    public void execute4LightPost(Callback callback) {
        RpcManager.getInstance().execute4LightPost(this, prepare(callback));
    }

    /**
     * 同步执行，调用方负责关闭响应体
     */
    public Response execute() throws IOException {
        // Builds with no callback, so onBefore is not called on this path.
        buildCall(null);
        return call.execute();
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        return request;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    public void cancel() {
        // call is null until buildCall runs, so cancelling before that does nothing.
        if (call != null) {
            call.cancel();
        }
    }
}
