/*
 * A single shared instance runs one face check at a time. initSdk or initAdvSdk checks the order
 * held in the Bundle's "inputData" and stores it, then logs in on a background thread. A
 * successful login keeps a ticket that compare sends later. startWbFaceVerifySdk resets the
 * per-check state (listener, retry count, finished flag, face image) and opens FaceVerifyActivity.
 * The retry count, finished flag and last image live on the instance behind public accessors. Both
 * requests go through post, which reads the service address from the asset file on every call. A
 * login must succeed before compare.
 */
package com.webank.facelight.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.process.FaceVerifyStatus;
import com.webank.facelight.ui.FaceVerifyActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The face check: logs the order in with the face check service, then runs the face page
 * ({@link FaceVerifyActivity}) and reports its outcome. The service's address is the app's setting
 * "webank/wbcf_config.json".
 */
public class WbCloudFaceVerifySdk {
    /** What identifies one face check order. */
    public static class InputData implements Serializable {
        /**
         * login requires every field here except openApiAppVersion and verifyMode to be non-empty,
         * failing with code 11000 otherwise.
         */
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        /**
         * Neither checked by login nor sent in its request.
         */
        public final FaceVerifyStatus.Mode verifyMode;
        /**
         * Sent to the service under the key "licence".
         */
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    /** The face image taken in the check, Base64 JPEG. */
    public static class FaceImageInfo {
        /**
         * compare sets this to the image it sends. It is null until then and again after each
         * start.
         */
        public String image;
    }

    /**
     * Created eagerly. All state below is shared by every caller, so a second order replaces the
     * first.
     */
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    /**
     * Delivers the login outcome on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InputData inputData;
    private Bundle options;
    private boolean advanced;
    /**
     * Taken from a successful login response and sent with compare.
     */
    private String ticket;
    /**
     * Reset to 0 by each start; otherwise only setRetryCount changes it.
     */
    private int retryCount;
    /**
     * Set to false by each start.
     */
    private boolean finished;
    private WbCloudFaceVerifyResultListener resultListener;
    private FaceImageInfo faceImageInfo;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /** Logs the order in; the listener is told on the main thread. */
    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        login(context, data, false, listener);
    }

    /** As initSdk, for an order of the advanced (enhanced) service. */
    public void initAdvSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        // Differs from initSdk only in the "advanced" flag sent with the login.
        login(context, data, true, listener);
    }

    /** Opens the face page; the listener gets the outcome. */
    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        // Per-check state is reset before the page opens, so an earlier check's values do not
        // carry over.
        resultListener = listener;
        finished = false;
        retryCount = 0;
        faceImageInfo = null;
        Intent intent = new Intent(context, FaceVerifyActivity.class);
        // Starting an activity from a non-Activity context needs NEW_TASK, or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static WbFaceError error(String domain, String code, String desc, String reason) {
        WbFaceError error = new WbFaceError();
        error.setDomain(domain);
        error.setCode(code);
        error.setDesc(desc);
        error.setReason(reason);
        return error;
    }

    private void login(Context context, Bundle data, boolean advanced, WbCloudFaceVerifyLoginListener listener) {
        // The Bundle must hold an InputData under "inputData". A missing Bundle or key counts as a
        // missing order.
        InputData input = data == null ? null : (InputData) data.getSerializable("inputData");
        if (input == null || TextUtils.isEmpty(input.faceId) || TextUtils.isEmpty(input.agreementNo)
                || TextUtils.isEmpty(input.openApiAppId) || TextUtils.isEmpty(input.openApiNonce)
                || TextUtils.isEmpty(input.openApiUserId) || TextUtils.isEmpty(input.openApiSign)
                || TextUtils.isEmpty(input.keyLicence)) {
            // A parameter error is reported at once on the caller's thread, unlike login outcomes,
            // which are posted to the main thread.
            listener.onLoginFailed(error("WBFaceErrorDomainParams", "11000", "传入参数有误", "订单参数不全"));
            return;
        }
        // Stored before the request starts, so getOrderNo already returns the order while the
        // login runs.
        this.inputData = input;
        this.options = data;
        this.advanced = advanced;
        // The application context keeps the background thread from holding on to an Activity.
        final Context app = context.getApplicationContext();
        // The network call runs off the main thread, where Android forbids network access.
        new Thread(() -> {
            WbFaceError failure = null;
            try {
                JSONObject req = new JSONObject();
                req.put("appId", input.openApiAppId);
                req.put("orderNo", input.agreementNo);
                req.put("faceId", input.faceId);
                req.put("userId", input.openApiUserId);
                req.put("nonce", input.openApiNonce);
                req.put("version", input.openApiAppVersion);
                req.put("sign", input.openApiSign);
                req.put("licence", input.keyLicence);
                req.put("advanced", advanced);
                JSONObject rsp = post(app, "/login", req);
                // Only a code of "0" counts as success. optString also turns a numeric 0 into "0",
                // and a missing code gives "" and so fails.
                if (!"0".equals(rsp.optString("code"))) {
                    failure = error("WBFaceErrorDomainLoginServer", rsp.optString("code"), rsp.optString("msg"), rsp.optString("msg"));
                } else {
                    ticket = rsp.optString("ticket");
                }
            } catch (Exception e) {
                // Any exception (missing asset, bad JSON, I/O error or timeout) becomes code
                // 31100. The reason is the exception message, or "null" when it has none.
                failure = error("WBFaceErrorDomainLoginNetwork", "31100", "网络异常", String.valueOf(e.getMessage()));
            }
            // The result is copied into a final local so the lambda can use it.
            final WbFaceError result = failure;
            mainHandler.post(() -> {
                if (result == null) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginFailed(result);
                }
            });
        }, "wbcf-login").start();
    }

    /** Sends the face image of the logged-in order to be compared; the service's answer. */
    public JSONObject compare(Context context, String imageBase64) throws Exception {
        // Blocks on the network on the caller's thread, so it must not run on the main thread. It
        // needs a prior login, because it reads inputData and options. The image is recorded
        // before the request, so getFaceImageInfo has it even when the request fails.
        faceImageInfo = new FaceImageInfo();
        faceImageInfo.image = imageBase64;
        JSONObject req = new JSONObject();
        req.put("ticket", ticket);
        req.put("faceId", inputData.faceId);
        req.put("orderNo", inputData.agreementNo);
        // Taken from the options Bundle, and null there when the key is absent.
        req.put("compareType", options.getString("compareType"));
        req.put("image", imageBase64);
        return post(context.getApplicationContext(), "/compare", req);
    }

    /**
     * Expects a JSON object with a "server" string. getString throws when that is missing, so
     * login reports it as a network error.
     */
    private static String serverOf(Context context) throws Exception {
        try (InputStream in = context.getAssets().open("webank/wbcf_config.json")) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            return new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8)).getString("server");
        }
    }

    private static JSONObject post(Context context, String path, JSONObject body) throws Exception {
        // The path is appended to the configured address as it stands.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverOf(context) + path).openConnection();
        // Ten seconds to connect and twenty to read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For status 400 and above the error stream is read, so a service error body still parses.
        // When that stream is null the loop is skipped, and parsing the empty text throws
        // JSONException.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while (in != null && (n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            return new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            // Disconnects whether or not reading succeeded.
            connection.disconnect();
        }
    }

    public WbCloudFaceVerifyResultListener getResultListener() {
        return resultListener;
    }

    public String getOrderNo() {
        return inputData == null ? null : inputData.agreementNo;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * The only writer besides the reset in startWbFaceVerifySdk.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    public FaceImageInfo getFaceImageInfo() {
        return faceImageInfo;
    }

    /** The options the order was logged in with (result pages, colours, ...). */
    public Bundle getOptions() {
        // The whole Bundle given at login, including its "inputData" entry.
        return options;
    }
}
