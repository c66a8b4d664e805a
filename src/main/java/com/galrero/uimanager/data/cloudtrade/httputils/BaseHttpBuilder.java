/*
 * Sends one HTTP request and returns the answer's body as text. The constructor asks the subclass
 * for the connection through getHttpConn and applies the given properties. Callers may then add
 * headers and a timeout before calling get, post, put or delete, which all go through request.
 * request lets the subclass set up security, then sets the method, headers and body. It stores the
 * status in responseCode, reads the body and disconnects. Failures are logged and give null.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import com.galrero.commutils.fileutils.PbLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One request to the cloud trade server over a URL connection: the connection is opened with the
 * builder, takes headers, and get/post/put/delete send it and give the answer's text (null on failure;
 * getResponseCode tells the HTTP status). A builder sends one request.
 */
public abstract class BaseHttpBuilder<T extends HttpURLConnection> {
    private static final String TAG = "BaseHttpBuilder";

    protected T httpConn;
    protected String url;
    /**
     * Stays -1 until a request gets a status back, and stays -1 if the connection never opened or
     * sending failed first.
     */
    private int responseCode = -1;

    public BaseHttpBuilder(String url) {
        this(url, null);
    }

    public BaseHttpBuilder(String url, Map<String, String> propertyMap) {
        this.url = url;
        try {
            // getHttpConn runs before the subclass's own constructor body. On an IOException
            // httpConn stays null, so the setters do nothing and request returns null.
            httpConn = getHttpConn(url);
        } catch (IOException e) {
            PbLog.e(TAG, "open " + url + ": " + e);
        }
        if (propertyMap != null) {
            for (Map.Entry<String, String> property : propertyMap.entrySet()) {
                setRequestProperty(property.getKey(), property.getValue());
            }
        }
    }

    public abstract T getHttpConn(String url) throws IOException;

    public abstract void setupSecurityMethods(T conn) throws Exception;

    public boolean isDoInput() {
        return true;
    }

    public String getUrl() {
        return url;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public BaseHttpBuilder<T> setRequestProperty(String key, String value) {
        if (httpConn != null && key != null && value != null) {
            httpConn.setRequestProperty(key, value);
        }
        return this;
    }

    public BaseHttpBuilder<T> setConnectTimeout(int timeout) {
        if (httpConn != null) {
            httpConn.setConnectTimeout(timeout);
            // The one value limits both connecting and each read, in milliseconds.
            httpConn.setReadTimeout(timeout);
        }
        return this;
    }

    public String get(Map<String, String> headers) {
        return request("GET", null, headers);
    }

    public String post(String body, Map<String, String> headers) {
        return request("POST", body, headers);
    }

    public String put(String body, Map<String, String> headers) {
        return request("PUT", body, headers);
    }

    public String delete(String body, Map<String, String> headers) {
        return request("DELETE", body, headers);
    }

    private String request(String method, String body, Map<String, String> headers) {
        if (httpConn == null) {
            return null;
        }
        try {
            setupSecurityMethods(httpConn);
            httpConn.setRequestMethod(method);
            httpConn.setDoInput(isDoInput());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // GET never carries a body. setDoOutput must come before getOutputStream, and the
            // stream is closed so the body is complete before getResponseCode waits for the
            // answer.
            if (body != null && !"GET".equals(method)) {
                httpConn.setDoOutput(true);
                OutputStream out = httpConn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            responseCode = httpConn.getResponseCode();
            // At 400 or above the error body is read instead, so the server's error text still
            // comes back; getErrorStream can give null when there is none.
            InputStream in = responseCode >= 400 ? httpConn.getErrorStream() : httpConn.getInputStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                response.write(buffer, 0, n);
            }
            in.close();
            return response.toString("UTF-8");
        } catch (Exception e) {
            PbLog.e(TAG, method + " " + url + ": " + e);
            return null;
        } finally {
            // Runs after success, failure and the null return alike, so the connection is closed
            // after its one request.
            httpConn.disconnect();
        }
    }
}
