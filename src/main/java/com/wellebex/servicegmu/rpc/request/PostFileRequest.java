/*
 * Posts one file's bytes as the whole body, typed with the given media type, or
 * application/octet-stream when none is given.
 */
package com.wellebex.servicegmu.rpc.request;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    private final File file;
    private final MediaType mediaType;

    public PostFileRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, File file, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.file = file;
        this.mediaType = mediaType == null ? MEDIA_TYPE_STREAM : mediaType;
        // Runs after super, so the URL check comes first; a null file fails here instead of when
        // the body is built.
        if (file == null) {
            throw new IllegalArgumentException("the file can not be null !");
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        return RequestBody.create(mediaType, file);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
