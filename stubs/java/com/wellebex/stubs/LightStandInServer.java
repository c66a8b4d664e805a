// Stand-in for the light-app platform's servers (offline-package listing and download, the video-answer
// upload service, the account-opening address service): a loopback HTTP server started by the tests. Each
// path answers with the body and headers put for it; every request is kept for the test to read.
package com.wellebex.stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class LightStandInServer {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String[]> bodyAnswers = Collections.synchronizedMap(new HashMap<>());
    public final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());

    public LightStandInServer() throws IOException {
        this(0);
    }

    /** port: a fixed loopback port the app's own config names (assets/hcdr/environment.json), 0 for any. */
    public LightStandInServer(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                int q = path.indexOf('?');
                String key = q < 0 ? path : path.substring(0, q);
                String[] byBody = bodyAnswers.get(key);
                if (byBody != null && request.getBody().clone().readUtf8().contains(byBody[0])) {
                    return new MockResponse().setBody(byBody[1]).setHeader("Content-Type", "application/json");
                }
                MockResponse answer = answers.get(key);
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        if (port != 0) {
            com.galrero.stubs.LoopbackPorts.awaitFree(port);
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), port);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    public void put(String path, String body) {
        answers.put(path, new MockResponse().setBody(body).setHeader("Content-Type", "application/json"));
    }

    /** For requests to path whose body contains the fragment; others get what put() gave. */
    public void putWhenBody(String path, String fragment, String body) {
        bodyAnswers.put(path, new String[]{fragment, body});
    }

    public void put(String path, byte[] body, String... headers) {
        MockResponse r = new MockResponse().setBody(new Buffer().write(body)).setHeader("Content-Type", "application/octet-stream");
        for (int i = 0; i + 1 < headers.length; i += 2) {
            r.setHeader(headers[i], headers[i + 1]);
        }
        answers.put(path, r);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
