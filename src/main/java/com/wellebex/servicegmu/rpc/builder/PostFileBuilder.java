/*
 * Builds a POST whose body is a file with a chosen media type.
 */
package com.wellebex.servicegmu.rpc.builder;

import com.wellebex.servicegmu.rpc.request.PostFileRequest;
import com.wellebex.servicegmu.rpc.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;

/**
 * 以文件内容为请求体的POST
 */
public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {
    private File file;
    private MediaType mediaType;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    public PostFileBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // file and mediaType are passed as set, including null when never set.
        return new PostFileRequest(url, tag, params, headers, file, mediaType, id).build();
    }
}
