/*
 * Base for every request type: the constructor sets the URL, tag and headers on one
 * Request.Builder, and subclasses supply the body and the HTTP method. build wraps this object in
 * a RequestCall. When that call runs generateRequest, buildRequestBody runs first and its result
 * goes to buildRequest, which finishes the same builder.
 */
package com.wellebex.servicegmu.rpc.request;

import com.wellebex.servicegmu.rpc.callback.Callback;
import com.wellebex.servicegmu.rpc.utils.Exceptions;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 一次请求的描述：地址、tag、参数、请求头与id，按子类给出的请求体生成okhttp请求
 */
public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;
    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
        // Checked before builder.url is reached; the helper throws, so construction stops here for
        // a null URL.
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        builder.url(url).tag(tag);
        // Runs once in the constructor, so headers changed on the field afterwards never reach the
        // builder.
        appendHeaders();
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest(Callback callback) {
        return buildRequest(buildRequestBody());
    }

    protected void appendHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Entries with a null key or value are dropped instead of being passed to
            // Headers.Builder.
            if (entry.getKey() != null && entry.getValue() != null) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        builder.headers(headerBuilder.build());
    }

    public int getId() {
        return id;
    }
}
