/*
 * Holds request parameters in a LinkedHashMap and renders them two ways. getParamString gives the
 * query text through URLEncodedUtils.format, and getEntity gives a form body through
 * UrlEncodedFormEntity. Both use UTF-8 and the same pair list from getParamsList, so the same
 * parameters produce the same encoded pairs in a URL and in a body.
 */
package com.galrero.pbkit.network.httputils;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of a request, in the order they were put: the query of a GET, the form body of a POST.
 */
public class PbRequestParams {
    private static final String ENCODING = "UTF-8";
    /**
     * One value per key. Putting an existing key again replaces its value but keeps its original
     * position.
     */
    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();

    public PbRequestParams() {
    }

    public void put(String key, String value) {
        // A null key or value is ignored, so putting null does not clear an existing value; remove
        // does that.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void remove(String key) {
        urlParams.remove(key);
    }

    protected List<NameValuePair> getParamsList() {
        List<NameValuePair> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    protected String getParamString() {
        return URLEncodedUtils.format(getParamsList(), ENCODING);
    }

    public HttpEntity getEntity() {
        try {
            return new UrlEncodedFormEntity(getParamsList(), ENCODING);
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch does not occur in practice. A null here
            // would make the POST go out without a body.
            return null;
        }
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
