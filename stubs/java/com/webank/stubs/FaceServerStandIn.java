/*
 * Tests call issueLicence and enroll before the app reaches the server, since dispatch looks up
 * both maps: an unknown licence answers code 14000 and an unknown faceId scores 0. Similarity
 * falls linearly with the summed RGB distance over the 64 scaled pixels, so identical images give
 * 100, all-black against all-white gives 0, and 80 or more passes. Any exception, including a body
 * that is not JSON, gives HTTP 500; a JSON body on another path gives 404.
 */
package com.webank.stubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

/**
 * Stands in for the face check service on loopback, at the address of the app's setting
 * (webank/wbcf_config.json). "/login" accepts an order whose licence it issued and whose signature
 * is the SHA-1 of appId, userId, nonce, version and the app's ticket, sorted; "/compare" compares
 * the sent face with the face enrolled for the order's faceId: the mean colour distance of the two
 * images, scaled to 8x8, gives the similarity.
 */
public class FaceServerStandIn extends Dispatcher {
    public static final int PORT = 18796;
    public final MockWebServer server = new MockWebServer();
    private final Map<String, String> licences = new HashMap<>();
    private final Map<String, Bitmap> faces = new HashMap<>();
    public final String appTicket = "ticket-standin-01";

    public FaceServerStandIn() throws Exception {
        server.setDispatcher(this);
        com.galrero.stubs.LoopbackPorts.awaitFree(PORT);
        server.start(PORT);
    }

    public void issueLicence(String licence, String appId) {
        licences.put(licence, appId);
    }

    public void enroll(String faceId, Bitmap face) {
        faces.put(faceId, face);
    }

    /** The signature of an order as the business server makes it. */
    public String sign(String appId, String userId, String nonce, String version) throws Exception {
        List<String> values = new ArrayList<>(java.util.Arrays.asList(appId, userId, nonce, version, appTicket));
        Collections.sort(values);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(String.join("", values).getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static double similarity(Bitmap a, Bitmap b) {
        Bitmap x = Bitmap.createScaledBitmap(a, 8, 8, true);
        Bitmap y = Bitmap.createScaledBitmap(b, 8, 8, true);
        double distance = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                int p = x.getPixel(i, j);
                int q = y.getPixel(i, j);
                distance += Math.abs(((p >> 16) & 0xff) - ((q >> 16) & 0xff)) + Math.abs(((p >> 8) & 0xff) - ((q >> 8) & 0xff))
                        + Math.abs((p & 0xff) - (q & 0xff));
            }
        }
        return 100.0 * (1 - distance / (64 * 3 * 255.0));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            JSONObject req = new JSONObject(request.getBody().readUtf8());
            JSONObject rsp = new JSONObject();
            if (request.getPath().equals("/login")) {
                String appId = licences.get(req.optString("licence"));
                if (appId == null || !appId.equals(req.optString("appId"))) {
                    rsp.put("code", "14000");
                    rsp.put("msg", "licence无效");
                } else if (!sign(req.optString("appId"), req.optString("userId"), req.optString("nonce"), req.optString("version"))
                        .equals(req.optString("sign"))) {
                    rsp.put("code", "14001");
                    rsp.put("msg", "签名校验失败");
                } else {
                    rsp.put("code", "0");
                    rsp.put("ticket", "session-" + req.optString("orderNo"));
                }
            } else if (request.getPath().equals("/compare")) {
                Bitmap enrolled = faces.get(req.optString("faceId"));
                byte[] jpeg = Base64.decode(req.optString("image"), Base64.DEFAULT);
                Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                double score = enrolled == null || sent == null ? 0 : similarity(enrolled, sent);
                rsp.put("similarity", String.format(java.util.Locale.US, "%.2f", score));
                rsp.put("liveRate", "99");
                if (score >= 80) {
                    rsp.put("code", "0");
                    rsp.put("sign", "result-" + req.optString("orderNo"));
                    rsp.put("riskInfo", new JSONObject("{\"deviceInfoLevel\":\"1\",\"riskInfoLevel\":\"1\"}"));
                } else {
                    rsp.put("code", "66660011");
                    rsp.put("msg", "比对失败;人脸与登记照片不一致;请本人操作");
                }
            } else {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setBody(rsp.toString());
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    public void close() throws Exception {
        server.shutdown();
    }
}
