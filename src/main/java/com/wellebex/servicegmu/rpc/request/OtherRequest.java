/*
 * Builds DELETE, PUT, PATCH or HEAD requests, chosen by matching the method string against the
 * RpcManager.METHOD constants. The body is the given RequestBody, or else UTF-8 plain text made
 * from content when content is non-empty.
 */
package com.wellebex.servicegmu.rpc.request;

import android.text.TextUtils;

import com.wellebex.servicegmu.RpcManager;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * DELETE、PUT、PATCH、HEAD
 */
public class OtherRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    /**
     * Not final because buildRequestBody fills it once from content, and later calls reuse that
     * body.
     */
    private RequestBody requestBody;
    private final String method;
    private final String content;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // A supplied RequestBody wins over content; when both are absent the body stays null.
        if (requestBody == null && !TextUtils.isEmpty(content)) {
            requestBody = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        return requestBody;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        switch (method) {
            case RpcManager.METHOD.PUT:
                builder.put(requestBody);
                break;
            case RpcManager.METHOD.DELETE:
                // okhttp has a bodyless delete(), so a null body takes that form.
                if (requestBody == null) builder.delete(); else builder.delete(requestBody);
                break;
            case RpcManager.METHOD.HEAD:
                // HEAD sends no body, so any body or content passed in is not used.
                builder.head();
                break;
            case RpcManager.METHOD.PATCH:
                builder.patch(requestBody);
                break;
            default:
                break;
        }
        return builder.build();
    }
}
