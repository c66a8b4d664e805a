package com.zenbenia.stubs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the data SDK's object storage (package data "access/&lt;package&gt;.json" and error
 * texts "errorCode/errorCode*.json") on loopback. The object storage client is pointed here by
 * {@link ShadowOSSClient}. Objects answer with their Content-MD5, as the store does.
 */
public class DataServiceStandIn extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public DataServiceStandIn() throws Exception {
        server.setDispatcher(this);
        server.start();
        ShadowOSSClient.endpoint = "http://127.0.0.1:" + server.getPort();
    }

    /** Stores an object under its key, e.g. "access/pkg9001.json". */
    public void put(String key, String content) {
        objects.put(key, content.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        for (Map.Entry<String, byte[]> object : objects.entrySet()) {
            if (path.endsWith("/" + object.getKey())) {
                try {
                    String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(object.getValue()));
                    return new MockResponse().setHeader("Content-MD5", md5).setHeader("Content-Type", "application/json")
                            .setBody(new okio.Buffer().write(object.getValue()));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        }
        return new MockResponse().setResponseCode(404)
                .setBody("<?xml version=\"1.0\"?><Error><Code>NoSuchKey</Code><Message>no such key</Message></Error>");
    }

    public void close() throws Exception {
        server.shutdown();
    }
}
