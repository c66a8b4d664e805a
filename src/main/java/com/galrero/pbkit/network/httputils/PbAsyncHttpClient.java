/*
 * Sends requests through HttpURLConnection on a shared thread pool. Each public get or post
 * overload ends in sendRequest. For a GET, the parameters are appended to the URL; for a POST,
 * they become a form-encoded body. sendRequest merges the headers and captures the timeout on the
 * caller's thread, then runs execute on a worker. execute buffers the whole answer into an Apache
 * BasicHttpResponse and hands it to the handler's sendResponseMessage, which decides between
 * success and failure. The handler always sees a start, then one success or failure, then a
 * finish.
 */
package com.galrero.pbkit.network.httputils;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends HTTP requests on a worker thread and hands the answer to a PbAsyncHttpResponseHandler
 * (sendResponseMessage, then its callbacks). Headers added with addHeader go with every request of this
 * client; setTimeout sets the connect and read timeout in milliseconds.
 */
public class PbAsyncHttpClient {
    /**
     * Ten seconds, used for both the connect timeout and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 10 * 1000;
    /**
     * One static cached pool shared by every client. It creates threads as needed, so requests run
     * in parallel with no fixed limit.
     */
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Insertion order is kept. Adding the same header name twice replaces the value but keeps its
     * first position.
     */
    private final Map<String, String> clientHeaderMap = new LinkedHashMap<>();
    private int timeout = DEFAULT_TIMEOUT;

    public PbAsyncHttpClient() {
    }

    public void addHeader(String header, String value) {
        clientHeaderMap.put(header, value);
    }

    /**
     * Only requests sent after this call use the new value, because sendRequest copies the timeout
     * when the request is queued.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(String url, PbAsyncHttpResponseHandler responseHandler) {
        get(null, url, null, null, responseHandler);
    }

    public void get(String url, PbRequestParams params, PbAsyncHttpResponseHandler responseHandler) {
        get(null, url, null, params, responseHandler);
    }

    public void get(Context context, String url, PbAsyncHttpResponseHandler responseHandler) {
        get(context, url, null, null, responseHandler);
    }

    public void get(Context context, String url, Header[] headers, PbRequestParams params,
                    PbAsyncHttpResponseHandler responseHandler) {
        // A GET sends no body and no Content-Type; the parameters travel only in the URL.
        sendRequest("GET", getUrlWithQueryString(url, params), headers, null, null, responseHandler);
    }

    /**
     * A plain GET. The byte handling comes from the handler's overridden sendResponseMessage,
     * which the worker calls through dynamic dispatch.
     */
    public void download(String url, PbBinaryHttpResponseHandler responseHandler) {
        get(url, responseHandler);
    }

    public void post(String url, PbRequestParams params, PbAsyncHttpResponseHandler responseHandler) {
        // The parameters become a UTF-8 form entity. Because contentType is null here, execute
        // takes the Content-Type from the entity itself.
        post(null, url, params == null ? null : params.getEntity(), null, responseHandler);
    }

    public void post(Context context, String url, HttpEntity entity, String contentType,
                     PbAsyncHttpResponseHandler responseHandler) {
        post(context, url, null, entity, contentType, responseHandler);
    }

    public void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType,
                     PbAsyncHttpResponseHandler responseHandler) {
        sendRequest("POST", url, headers, entity, contentType, responseHandler);
    }

    public void post(Context context, String url, Header[] headers, PbRequestParams params, String contentType,
                     PbAsyncHttpResponseHandler responseHandler) {
        sendRequest("POST", url, headers, params == null ? null : params.getEntity(), contentType, responseHandler);
    }

    public static String getUrlWithQueryString(String url, PbRequestParams params) {
        if (params != null) {
            String paramString = params.getParamString();
            if (!paramString.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + paramString;
            }
        }
        return url;
    }

    private void sendRequest(final String method, final String url, final Header[] headers, final HttpEntity entity,
                             final String contentType, final PbAsyncHttpResponseHandler responseHandler) {
        // Copies the client headers so per-request headers never leak into the client. The
        // precedence is: client headers first, then same-named call headers replace them, then an
        // explicit contentType replaces both.
        final Map<String, String> requestHeaders = new LinkedHashMap<>(clientHeaderMap);
        if (headers != null) {
            for (Header header : headers) {
                requestHeaders.put(header.getName(), header.getValue());
            }
        }
        if (contentType != null) {
            requestHeaders.put("Content-Type", contentType);
        }
        // Taken now, so a setTimeout call made while this request waits in the pool does not
        // change it.
        final int requestTimeout = timeout;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A null handler is allowed; the request still runs and its answer is discarded.
                if (responseHandler != null) {
                    responseHandler.sendStartMessage();
                }
                try {
                    // Any exception from execute, including a malformed URL or a timeout, is
                    // reported as a failure with a null body through the byte[] overload.
                    BasicHttpResponse response = execute(method, url, requestHeaders, entity, requestTimeout);
                    if (responseHandler != null) {
                        responseHandler.sendResponseMessage(response);
                    }
                } catch (Exception e) {
                    if (responseHandler != null) {
                        responseHandler.sendFailureMessage(e, (byte[]) null);
                    }
                }
                // Sent after either branch, so onFinish follows both success and failure.
                if (responseHandler != null) {
                    responseHandler.sendFinishMessage();
                }
            }
        });
    }

    private static BasicHttpResponse execute(String method, String url, Map<String, String> headers,
                                             HttpEntity entity, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // The entity's own type is used only when neither the call's headers nor contentType
            // set one.
            if (entity != null) {
                if (!headers.containsKey("Content-Type") && entity.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                // setDoOutput must come before getOutputStream. The body has to be fully written
                // before getResponseCode, which completes the exchange.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            int status = connection.getResponseCode();
            String reason = connection.getResponseMessage();
            // The version is always reported as HTTP/1.1 whatever the server used, and a missing
            // reason phrase becomes "".
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, reason == null ? "" : reason);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key; skipping it copies
                // only real headers.
                if (header.getKey() == null) {
                    continue;
                }
                for (String value : header.getValue()) {
                    response.addHeader(header.getKey(), value);
                }
            }
            // For a status of 400 or more, getInputStream would throw, so the body is read from
            // the error stream instead. The error stream can be null, which gives an empty body.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            // The whole body is held in memory, so a handler can read it after the connection is
            // closed.
            ByteArrayEntity responseEntity = new ByteArrayEntity(body.toByteArray());
            String responseType = connection.getContentType();
            if (responseType != null) {
                responseEntity.setContentType(responseType);
            }
            response.setEntity(responseEntity);
            return response;
        } finally {
            // Runs after the body has been read, and also when anything above throws, so the
            // connection is always released.
            connection.disconnect();
        }
    }
}
