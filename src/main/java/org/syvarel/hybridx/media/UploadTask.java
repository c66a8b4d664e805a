/*
 * Uploads one local file, plus optional text fields, as a multipart/form-data POST on a background
 * thread, and reports progress and the outcome to a listener. doInBackground reads url, path, key,
 * headers and params from the first JSON argument and resolves the path to a file. It then opens
 * the connection, writes each text field and then the file, and reads the reply as Base64.
 * writeFilePart sends byte counts through publishProgress to onProgressUpdate, and onPostExecute
 * hands the status and body to the listener with the request id.
 */
package org.syvarel.hybridx.media;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;
import org.syvarel.hybridx.ProgressListener;
import org.syvarel.hybridx.utils.FileOpUtil;

public class UploadTask extends AsyncTask<JSONObject, Long, Pair<Integer, String>> {

    private final static String TAG = UploadTask.class.getSimpleName();

    /**
     * Both references are weak, so the task does not keep them alive. A collected context makes
     * the upload return a failed result, and a collected listener just receives no callbacks.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<ProgressListener> callbackRef;
    /**
     * Echoed back in onResult so the caller can match a result to its request.
     */
    private final int requestId;
    public UploadTask(Context context, ProgressListener callback, int requestId) {
        contextRef = new WeakReference<>(context);
        callbackRef = new WeakReference<>(callback);
        this.requestId = requestId;
    }

    @Override
    public Pair<Integer, String> doInBackground(JSONObject... bundles) {
        // Every early null return here reaches onPostExecute as a failed result.
        Context context = contextRef.get(); if (null == context) return null;
        if (bundles.length < 1) return null;
        JSONObject bundle = bundles[0];
        // optString yields "" rather than null for missing keys, so the isEmpty checks below are
        // what reject an absent url or path.
        String url = null, srcUri = null, fileKey = null;
        JSONObject headers = null, params = null;
        if (null != bundle) {
            url = bundle.optString("url");
            srcUri = bundle.optString("path");
            fileKey = bundle.optString("key");
            headers = bundle.optJSONObject("headers");
            params = bundle.optJSONObject("params");
        }

        if (null == url || url.isEmpty()) return null;
        if (null == srcUri || srcUri.isEmpty()) return null;

        Uri uri = Uri.parse(srcUri);
        // The file must exist even on Android Q and later, where the bytes come from the content
        // resolver. The file still supplies the part's filename and the progress total.
        File file = resolveFile(context, uri);
        if (null == file || !file.exists()) return null;

        InputStream inputStream = openInputStream2(context, uri, file);
        if (null == inputStream) return null;

        BufferedInputStream in = new BufferedInputStream(inputStream);
        BufferedOutputStream out = null; OutputStream wrapped = null;

        // The same random boundary goes into the Content-Type header and into every part
        // delimiter, so both must use this one value.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = openConnection2(url, boundary);
            if (null == conn) return null;

            // These run after the defaults in openConnection2, so a caller header with the same
            // name replaces the default, including Content-Type with its boundary.
            setHeaders(conn, headers);

            // Request properties can only be set before connect, so headers must come first.
            conn.connect();

            wrapped = conn.getOutputStream();
            if (null == wrapped) return null;
            out = new BufferedOutputStream(wrapped);

            // Text fields go first because writeFilePart ends the body with the closing delimiter.
            writeParams(out, params, boundary);
            writeFilePart(fileKey, file, in, out, boundary);
            out.flush();

            // This waits for the server's reply after the whole body has been flushed.
            int response = conn.getResponseCode();
            String result = readResponse(conn);

            return new Pair<>(response, result);
        } catch (IOException t) {
        } finally {
            // Each close is attempted separately and its IOException ignored, so one failure does
            // not skip the rest.
            try {
                in.close();
            } catch (IOException t) {}
            try {
                inputStream.close();
            } catch (IOException t) {}
            if (null != out) {
                try {
                    out.close();
                } catch (IOException t) {}
            }
            if (null != wrapped) {
                try {
                    wrapped.close();
                } catch (IOException t) {}
            }
            if (null != conn) conn.disconnect();
        }

        // Reached only when an IOException was caught above.
        return null;
    }

    @Override
    public void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // The order is sum, then total, matching the publishProgress calls in writeFilePart.
        long sum = values[0];
        long total = values[1];

        ProgressListener callback = callbackRef.get();
        if (null != callback) callback.onProgress(sum, total);
    }

    @Override
    public void onPostExecute(Pair<Integer, String> result) {
        super.onPostExecute(result);
        ProgressListener callback = callbackRef.get(); if (null == callback) return;
        if (null == result) {
            callback.onResult(requestId, false, "", "");
        } else {
            // Success means status exactly 200. Any other status, including 201 and 202, reports
            // false but still passes the Base64 body.
            callback.onResult(requestId, result.first == 200, "", result.second);
        }
    }

    private File resolveFile(Context context, Uri uri) {
        if (null == context || null == uri) return null;
        // A null path from FileOpUtil yields null, which aborts the upload.
        String path = FileOpUtil.getFilePath(context, uri);
        if (null == path) return null;

        return new File(path);
    }

    private InputStream openInputStream2(Context context, Uri uri, File file) {
        if (null == context) return null;
        InputStream inputStream = null;
        try {
            // From Q onward the original URI is read through the content resolver. Earlier
            // versions open the resolved path directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                inputStream = context.getContentResolver().openInputStream(uri);
            } else {
                inputStream = new FileInputStream(file);
            }
        } catch (IOException t) {}
        return inputStream;
    }

    private HttpURLConnection openConnection2(String url, String boundary) throws IOException {
        if (null == url || url.isEmpty()) return null;
        URL requestUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection)requestUrl.openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(30 * 1000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        // A chunk length of 0 lets HttpURLConnection pick its default chunk size. The body then
        // streams without a Content-Length or buffering the whole file.
        connection.setChunkedStreamingMode(0);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "keep-alive");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        return connection;
    }

    private void setHeaders(HttpURLConnection conn, JSONObject headers) {
        if (null == conn || null == headers) return;

        Iterator<String> it = headers.keys();
        for (; it.hasNext();) {
            String key = it.next();
            // optString gives non-string values in their string form.
            String val = headers.optString(key);
            conn.setRequestProperty(key, val);
        }
    }

    private void writeParams(OutputStream out, JSONObject params, String boundary) throws IOException {
        if (null == out || null == params || null == boundary) return;

        Iterator<String> it = params.keys();
        for (; it.hasNext();) {
            String key = it.next();
            String val = params.optString(key);
            StringBuilder builder = new StringBuilder();
            // Each part is a delimiter line, headers, a blank line, the value and a CRLF. getBytes
            // uses the platform default charset.
            builder.append("--" + boundary + "\r\n");
            builder.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
            builder.append("Content-Type: text/plain; charset=UTF-8" + "\r\n");
            builder.append("Content-Transfer-Encoding: 8bit" + "\r\n");
            builder.append("\r\n").append(val).append("\r\n");

            out.write(builder.toString().getBytes());
        }
    }

    private void writeFilePart(
            String key, File file,
            InputStream in,
            OutputStream out,
            String boundary) throws IOException {
        // params for file
        if (null == key || key.isEmpty()) key = "file";

        StringBuilder builder = new StringBuilder();
        builder.append("--" + boundary + "\r\n");
        // The filename comes from the resolved file, not from the source URI.
        builder.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\"" + "\r\n");
        builder.append("Content-Type: application/octet-stream; charset=UTF-8" + "\r\n");
        builder.append("Content-Transfer-Encoding: binary" + "\r\n");
        builder.append("\r\n");

        out.write(builder.toString().getBytes());

        // The file length is used as the total; if it reports 0, available() is used instead.
        long total = file.length();
        // When length reports 0, the bytes immediately readable from the stream serve as the total
        // instead.
        if (0L == total) total = in.available();
        long sum = 0L, current = System.currentTimeMillis(), past = current;
        byte[] buf = new byte[4096];
        int size = in.read(buf);
        while (-1 != size) {
            out.write(buf, 0, size);

            sum += size;
            // Progress goes out when the sum reaches the total, and otherwise at most once every
            // 500 ms. For example, a 10000-byte file read in 4096-byte chunks gives sums of 4096,
            // 8192 and 10000. The last one always reports, and the earlier ones report only if 500
            // ms have passed since the start or the previous report.
            if (sum == total) {
                publishProgress(sum, total);

                String prompt = "writeFile: sum=" + sum + " total=" + total;
            } else {
                current = System.currentTimeMillis();
                if (current - past >= 500) {
                    publishProgress(sum, total);

                    String prompt = "writeFile: sum=" + sum + " total=" + total;

                    past = current;
                }
            }

            size = in.read(buf);
        }

        builder = new StringBuilder();
        // The leading CRLF ends the file content, and the trailing "--" on the delimiter closes
        // the multipart body.
        builder.append("\r\n" + "--" + boundary + "--" + "\r\n");

        out.write(builder.toString().getBytes());
    }

    private String readResponse(HttpURLConnection conn) {
        InputStream in = null;
        if (null == conn) return null;

        String result = null;
        BufferedInputStream reader = null;
        ByteArrayOutputStream buffer = null;
        try {
            int response = conn.getResponseCode();
            // A status of 200, 201 or 202 is read from the normal stream, and any other status
            // from the error stream. The error stream can be null, which yields a null result.
            if (HttpURLConnection.HTTP_OK == response || HttpURLConnection.HTTP_CREATED == response || HttpURLConnection.HTTP_ACCEPTED == response) {
                in = conn.getInputStream();
            } else {
                in = conn.getErrorStream();
            }

            if (null == in) return null;

            reader = new BufferedInputStream(in);
            buffer = new ByteArrayOutputStream();

            byte[] chunk = new byte[1024];
            int size = reader.read(chunk);
            while (-1 != size) {
                buffer.write(chunk, 0, size);

                size = reader.read(chunk);
            }

            byte[] buf = buffer.toByteArray();

            // NO_WRAP encoding keeps binary replies intact as a single-line string, which the
            // listener must decode.
            result = Base64.encodeToString(buf, Base64.NO_WRAP);
        } catch (IOException t) {
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException t) {}
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException t) {}
            }
            if (null != buffer) {
                try {
                    buffer.close();
                } catch (IOException t) {}
            }
        }

        // Null after an IOException or when no response stream was available.
        return result;
    }
}
