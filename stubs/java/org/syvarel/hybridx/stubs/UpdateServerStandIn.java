/*
 * The constructor generates a fresh 1024-bit RSA pair and starts the server, so each instance has
 * its own secret and port. A request passes only when app_key matches and signature is the
 * lowercase hex MD5 of key, timestamp, nonce and secret; otherwise it gets 401. Until publishSub
 * runs, the latest-version request answers an empty content object; a package answer carries a
 * SHA1withRSA signature over the zip's hex MD5. Unknown ids give 404, and a non-numeric id gives
 * 500.
 */
package org.syvarel.hybridx.stubs;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in for the hybrid page update server on loopback: answers "/api/v1/versions/latest" for
 * a registered app key whose request is signed with the app secret, and serves the package of a
 * version ("/api/v1/packages/{id}") signed with the private half of the key pair whose public half
 * is the app secret.
 */
public class UpdateServerStandIn extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    public final String appKey;
    public final String appSecret;
    private final KeyPair keys;
    private final Map<Long, byte[]> packages = new HashMap<>();
    private String latestJson = "{\"status\":0,\"content\":{}}";
    public int checks;

    public UpdateServerStandIn(String appKey) throws Exception {
        this.appKey = appKey;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        appSecret = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        server.setDispatcher(this);
        server.start();
    }

    public String baseUrl() {
        return server.url("/").toString();
    }

    /** Publishes a page package (files by path) as the newest sub version. */
    public void publishSub(long versionId, String name, int mainCode, int subCode, long packageId, Map<String, String> files) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                out.putNextEntry(new ZipEntry(file.getKey()));
                out.write(file.getValue().getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        packages.put(packageId, zip.toByteArray());
        latestJson = "{\"status\":0,\"message\":\"ok\",\"content\":{\"sub\":{\"id\":" + versionId + ",\"name\":\"" + name
                + "\",\"type\":1,\"mode\":0,\"mainCode\":" + mainCode + ",\"subCode\":" + subCode
                + ",\"desc\":\"pages\",\"release\":{\"id\":1,\"backlog\":\"new pages\",\"pkg\":{\"id\":" + packageId
                + ",\"name\":\"h5.zip\",\"size\":" + zip.size() + "}}}}}";
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private boolean signed(HttpUrl url) throws Exception {
        String expected = md5(appKey + url.queryParameter("timestamp") + url.queryParameter("nonce") + appSecret);
        return appKey.equals(url.queryParameter("app_key")) && expected.equals(url.queryParameter("signature"));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            HttpUrl url = request.getRequestUrl();
            if (!signed(url)) {
                return new MockResponse().setResponseCode(401);
            }
            String path = url.encodedPath();
            if (path.endsWith("/v1/versions/latest")) {
                checks++;
                return new MockResponse().setBody(latestJson);
            }
            if (path.contains("/v1/packages/")) {
                byte[] zip = packages.get(Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
                if (zip == null) {
                    return new MockResponse().setResponseCode(404);
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(zip)) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initSign(keys.getPrivate());
                signature.update(hex.toString().getBytes());
                return new MockResponse()
                        .setHeader("Signature", Base64.encodeToString(signature.sign(), Base64.NO_WRAP))
                        .setHeader("Content-Disposition", "attachment; filename=\"h5.zip\"")
                        .setBody(new Buffer().write(zip));
            }
            return new MockResponse().setResponseCode(404);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500);
        }
    }
}
