/*
 * Delivers an HTTP answer as a String. Every event is turned into a Message whose what is one of
 * the four codes. Success and failure carry an Object[] of {status or throwable, body}.
 * sendMessage queues the message on the handler's looper when one exists, or calls handleMessage
 * directly. handleMessage dispatches to handleSuccessMessage or handleFailureMessage, which call
 * the two-argument on* methods, which in turn call the one-argument ones.
 * PbBinaryHttpResponseHandler reuses the codes and overrides both sendResponseMessage and
 * handleMessage.
 */
package com.galrero.pbkit.network.httputils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * The answer to a PbAsyncHttpClient request, as text. Its callbacks (onStart, onSuccess, onFailure,
 * onFinish) run on the looper of the thread that made the handler, or on the request's thread when that
 * thread has none. A status of 300 or more is a failure.
 */
public class PbAsyncHttpResponseHandler {
    /**
     * Values of Message.what; the subclass switches on the same codes.
     */
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int START_MESSAGE = 2;
    protected static final int FINISH_MESSAGE = 3;

    /**
     * Null when the constructing thread had no looper. In that case every callback runs on the
     * worker thread that sent the request.
     */
    private Handler handler;

    public PbAsyncHttpResponseHandler() {
        if (Looper.myLooper() != null) {
            // The Handler is bound to the constructing thread's looper, so a handler built on the
            // UI thread gets its callbacks on the UI thread.
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    PbAsyncHttpResponseHandler.this.handleMessage(msg);
                }
            };
        }
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String content) {
    }

    /**
     * Each two-argument callback forwards to the one-argument one, so a subclass can override
     * either level.
     */
    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onFailure(Throwable error) {
    }

    public void onFailure(Throwable error, String content) {
        onFailure(error);
    }

    protected void sendSuccessMessage(int statusCode, String responseBody) {
        sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[]{statusCode, responseBody}));
    }

    protected void sendFailureMessage(Throwable e, String responseBody) {
        sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{e, responseBody}));
    }

    protected void sendFailureMessage(Throwable e, byte[] responseBody) {
        // The bytes are decoded with the platform default charset, not UTF-8.
        sendFailureMessage(e, responseBody == null ? null : new String(responseBody));
    }

    protected void sendStartMessage() {
        sendMessage(obtainMessage(START_MESSAGE, null));
    }

    protected void sendFinishMessage() {
        sendMessage(obtainMessage(FINISH_MESSAGE, null));
    }

    protected void handleSuccessMessage(int statusCode, String responseBody) {
        onSuccess(statusCode, responseBody);
    }

    protected void handleFailureMessage(Throwable e, String responseBody) {
        onFailure(e, responseBody);
    }

    /**
     * Relies on the payload layout built by the send methods: index 0 holds the Integer status or
     * the Throwable, and index 1 holds the body.
     */
    protected void handleMessage(Message msg) {
        Object[] response;
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                response = (Object[]) msg.obj;
                handleSuccessMessage((Integer) response[0], (String) response[1]);
                break;
            case FAILURE_MESSAGE:
                response = (Object[]) msg.obj;
                handleFailureMessage((Throwable) response[0], (String) response[1]);
                break;
            case START_MESSAGE:
                onStart();
                break;
            case FINISH_MESSAGE:
                onFinish();
                break;
            default:
                break;
        }
    }

    protected void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            // Runs inline on the calling thread, so the callbacks happen before sendMessage
            // returns.
            handleMessage(msg);
        }
    }

    /**
     * Without a Handler, the message is taken from the global pool and filled in by hand.
     */
    protected Message obtainMessage(int responseMessage, Object response) {
        if (handler != null) {
            return handler.obtainMessage(responseMessage, response);
        }
        Message msg = Message.obtain();
        msg.what = responseMessage;
        msg.obj = response;
        return msg;
    }

    /**
     * Reads the answer on the request's thread and sends the success or failure message.
     */
    public void sendResponseMessage(HttpResponse response) {
        // The body is read as UTF-8 before the status is checked, so a failing status still
        // delivers its body. Example: a 404 with body "not found" leads to
        // onFailure(HttpResponseException(404, reason), "not found").
        StatusLine status = response.getStatusLine();
        String responseBody = null;
        try {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                responseBody = EntityUtils.toString(entity, "UTF-8");
            }
        } catch (IOException e) {
            // An I/O error while reading ends here with a null body, and the status is never
            // checked.
            sendFailureMessage(e, (String) null);
            return;
        }
        // Any 3xx that reaches this point counts as a failure, as do 4xx and 5xx.
        if (status.getStatusCode() >= 300) {
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
        } else {
            sendSuccessMessage(status.getStatusCode(), responseBody);
        }
    }
}
