/*
 * Opens a plain connection by casting the URL's connection to HttpURLConnection, leaving all
 * requesting to BaseHttpBuilder.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Builder for requests over a plain HttpURLConnection.
 */
public class HttpBuilder extends BaseHttpBuilder<HttpURLConnection> {

    public HttpBuilder(String url, Map<String, String> propertyMap) {
        super(url, propertyMap);
    }

    public HttpBuilder(String url) {
        super(url);
    }

    @Override
    public HttpURLConnection getHttpConn(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * A plain connection needs no setup; request calls this before each send.
     */
    @Override
    public void setupSecurityMethods(HttpURLConnection conn) {
    }
}
