/*
 * Lets a request builder take parameters as a whole map or one key at a time.
 */
package com.wellebex.servicegmu.rpc.builder;

import java.util.Map;

/**
 * 可带请求参数的构建器
 */
public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
