/*
 * Builds a GET request call. Parameters gathered through addParams or params are appended to the
 * URL as query parameters with Android's Uri.Builder. The URL, tag, parameters, headers and id
 * held by the base builder then go to a GetRequest, whose build() returns the RequestCall; the
 * setters return this for chaining, so build() comes last.
 */
package com.wellebex.servicegmu.rpc.builder;

import android.net.Uri;

import com.wellebex.servicegmu.rpc.request.GetRequest;
import com.wellebex.servicegmu.rpc.request.RequestCall;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable
{

    public String appendParams(String url, Map<String, String> params)
    {
        // A null url comes back as null, and an absent or empty map leaves the URL unchanged.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            // Parameters are added in the map's iteration order, which is insertion order for the
            // LinkedHashMap that addParams creates.
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }


    @Override
    public RequestCall build()
    {
        if (params != null)
        {
            url = appendParams(url, params);
        }
        return new GetRequest(url, tag, params, headers,id).build();
    }

    @Override
    public GetBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params)
    {
        this.params = params;
        return this;
    }
}
