/*
 * Builds a form POST from the parameters gathered through params or addParams.
 */
package com.wellebex.servicegmu.rpc.builder;

import com.wellebex.servicegmu.rpc.request.PostFormRequest;
import com.wellebex.servicegmu.rpc.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单POST
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable {

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, tag, params, headers, id).build();
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // Replaces the whole map, dropping parameters added earlier with addParams.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        // The map is created on first use and keeps parameters in the order added; a repeated key
        // keeps only its last value.
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
