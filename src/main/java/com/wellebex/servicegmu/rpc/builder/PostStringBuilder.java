/*
 * Builds a POST whose body is a string with a chosen media type.
 */
package com.wellebex.servicegmu.rpc.builder;

import com.wellebex.servicegmu.rpc.request.PostStringRequest;
import com.wellebex.servicegmu.rpc.request.RequestCall;

import okhttp3.MediaType;

/**
 * 以字符串为请求体的POST
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // content and mediaType are passed as set, including null when never set.
        return new PostStringRequest(url, tag, params, headers, content, mediaType, id).build();
    }
}
