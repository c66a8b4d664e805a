/*
 * Delivers an HTTP answer as bytes. sendResponseMessage first requires exactly one Content-Type
 * header matching an allowed pattern, and only then reads the body and checks the status. Its
 * messages carry byte[] bodies, which the overridden handleMessage routes to the byte[] callbacks.
 * The success and failure senders are reached only through this class's own byte[] overloads. A
 * failure whose body arrives as a String, from the inherited String sender, goes to the base
 * String callbacks. onFailure(Throwable, byte[]) falls back to the String form, so the text-level
 * failure overrides see every failure.
 */
package com.galrero.pbkit.network.httputils;

import android.os.Message;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * The answer to a PbAsyncHttpClient request, as bytes. Only an answer whose one Content-Type matches one of
 * the allowed types (patterns; images by default) succeeds.
 */
public class PbBinaryHttpResponseHandler extends PbAsyncHttpResponseHandler {
    /**
     * Each entry is a regular expression that must match the whole header value through
     * Pattern.matches. So "image/jpeg" does not match "image/jpeg; q=1" unless the pattern allows
     * the suffix.
     */
    private String[] mAllowedContentTypes = new String[]{"image/jpeg", "image/png"};

    public PbBinaryHttpResponseHandler() {
        super();
    }

    public PbBinaryHttpResponseHandler(String[] allowedContentTypes) {
        this();
        // Replaces the default image types rather than adding to them.
        mAllowedContentTypes = allowedContentTypes;
    }

    public void onSuccess(byte[] binaryData) {
    }

    public void onSuccess(int statusCode, byte[] binaryData) {
        onSuccess(binaryData);
    }

    public void onFailure(Throwable error, byte[] binaryData) {
        // Decodes the bytes with the default charset and passes them to the String failure
        // callback.
        onFailure(error, binaryData == null ? null : new String(binaryData));
    }

    protected void sendSuccessMessage(int statusCode, byte[] responseBody) {
        sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[]{statusCode, responseBody}));
    }

    /**
     * Overrides the byte[] overload that the client calls when execute throws, so those failures
     * reach the byte path with a null body.
     */
    @Override
    protected void sendFailureMessage(Throwable e, byte[] responseBody) {
        sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{e, responseBody}));
    }

    protected void handleSuccessMessage(int statusCode, byte[] responseBody) {
        onSuccess(statusCode, responseBody);
    }

    protected void handleFailureMessage(Throwable e, byte[] responseBody) {
        onFailure(e, responseBody);
    }

    @Override
    protected void handleMessage(Message msg) {
        Object[] response;
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                response = (Object[]) msg.obj;
                handleSuccessMessage((Integer) response[0], (byte[]) response[1]);
                break;
            case FAILURE_MESSAGE:
                response = (Object[]) msg.obj;
                // A String body comes only from the inherited String sender. A null body is not an
                // instance of String, so it takes the byte[] path.
                if (response[1] instanceof String) {
                    super.handleFailureMessage((Throwable) response[0], (String) response[1]);
                } else {
                    handleFailureMessage((Throwable) response[0], (byte[]) response[1]);
                }
                break;
            default:
                // Start and finish carry no payload, so the base class handles them.
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    public void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        Header[] contentTypeHeaders = response.getHeaders("Content-Type");
        byte[] responseBody = null;
        // Checked before the body is read, so this failure always carries a null body. Example: an
        // answer with no Content-Type, or with two, ends here.
        if (contentTypeHeaders.length != 1) {
            sendFailureMessage(new HttpResponseException(status.getStatusCode(),
                    "None, or more than one, Content-Type Header found!"), responseBody);
            return;
        }
        Header contentTypeHeader = contentTypeHeaders[0];
        boolean foundAllowedContentType = false;
        for (String anAllowedContentType : mAllowedContentTypes) {
            // The first matching pattern ends the search.
            if (Pattern.matches(anAllowedContentType, contentTypeHeader.getValue())) {
                foundAllowedContentType = true;
                break;
            }
        }
        if (!foundAllowedContentType) {
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), "Content-Type not allowed!"),
                    responseBody);
            return;
        }
        try {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The entity is buffered, then copied into a byte array.
                responseBody = EntityUtils.toByteArray(new BufferedHttpEntity(entity));
            }
        } catch (IOException e) {
            sendFailureMessage(e, (byte[]) null);
            return;
        }
        // The status is checked only after the type has passed. So a 404 with an image type fails
        // carrying its bytes, while a 404 of text/html fails earlier as "not allowed".
        if (status.getStatusCode() >= 300) {
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
        } else {
            sendSuccessMessage(status.getStatusCode(), responseBody);
        }
    }
}
