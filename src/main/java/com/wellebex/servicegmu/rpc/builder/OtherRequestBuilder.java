/*
 * Builds requests whose HTTP method is given to the constructor, with an optional body given as a
 * RequestBody or as text.
 */
package com.wellebex.servicegmu.rpc.builder;

import com.wellebex.servicegmu.rpc.request.OtherRequest;
import com.wellebex.servicegmu.rpc.request.RequestCall;

import okhttp3.RequestBody;

/**
 * DELETE、PUT、PATCH、HEAD请求
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private RequestBody requestBody;
    private final String method;
    private String content;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /**
     * Stores text in content, apart from any RequestBody set through the other overload; both go
     * to OtherRequest.
     */
    public OtherRequestBuilder requestBody(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        // This class has no parameter setter, so params passes through as it was left on the base
        // class.
        return new OtherRequest(requestBody, content, method, url, tag, params, headers, id).build();
    }
}
