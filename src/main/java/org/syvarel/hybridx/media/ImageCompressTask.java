/*
 * Turns picked image URIs into a JSON array on a background thread. For each URI it works out a
 * path, the byte length and a decoded bitmap, then stores the width and height with a thumbnail
 * and a preview as Base64 strings. onPreExecute shows a modal progress dialog, and onPostExecute
 * dismisses it and reports the array to the listener under callbackId. Context and listener are
 * held weakly; if the context is gone in the background step, the result is null and is reported
 * as a failure.
 */
package org.syvarel.hybridx.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.syvarel.hybridx.ProgressListener;
import org.syvarel.hybridx.utils.Base64ImageUtil;
import org.syvarel.hybridx.utils.BitmapCompressUtil;
import org.syvarel.hybridx.utils.FileOpUtil;

/**
 * 图片压缩异步任务
 */
public class ImageCompressTask extends AsyncTask<Uri, Integer, String> {

    /** 质量等级，决定预览图的压缩参数 */
    private final int quality;
    /**
     * Passed back unchanged to onResult so the listener can match the result to its request.
     */
    private final int callbackId;

    private final WeakReference<Context> contextRef;
    private final WeakReference<ProgressListener> bridgeRef;
    /**
     * Created on the first onPreExecute and reused after that.
     */
    private ProgressDialog progressDialog;

    public ImageCompressTask(Context context, ProgressListener bridge, int quality, int callbackId) {
        this.contextRef = new WeakReference<>(context);
        this.bridgeRef = new WeakReference<>(bridge);
        this.quality = quality;
        this.callbackId = callbackId;
    }

    @Override
    public String doInBackground(Uri... sources) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        // Each non-null URI adds one object and null URIs are skipped, so the array can be shorter
        // than the input.
        JSONArray jsa = new JSONArray();
        for (Uri uri : sources) {
            if (uri == null) {
                continue;
            }

            String filePath = null;
            InputStream is = null;
            Bitmap bitmap = null;
            long fLen = 0;
            // From Android 10 the URI string is kept as the path, and content is read through the
            // content resolver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                filePath = uri.toString();

                try {
                    is = context.getContentResolver().openInputStream(uri);
                    if (is != null) {
                        // The length is counted by reading the whole stream in 8 KB chunks; on an
                        // IOException the bytes counted so far remain.
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = is.read(buf)) != -1) {
                            fLen += n;
                        }
                    }
                } catch (IOException ignored) {
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                ParcelFileDescriptor descriptor = null;
                try {
                    // Decoding uses a separately opened descriptor; if it can't be opened, the
                    // bitmap stays null.
                    descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                } catch (IOException ignored) {
                }
                if (descriptor != null) {
                    bitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor());
                    try {
                        descriptor.close();
                    } catch (IOException ignored) {
                    }
                }
            } else {
                // Before Android 10 a file path is used: from Android 7 FileOpUtil resolves it,
                // and earlier versions take the URI's path directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    filePath = FileOpUtil.getFilePath(context, uri);
                } else {
                    filePath = uri.getPath();
                }
                if (filePath != null) {
                    bitmap = BitmapFactory.decodeFile(filePath);

                    File file = new File(filePath);
                    if (file.exists()) {
                        fLen = file.length();
                    }
                }
            }

            // Width and height stay 0 when decoding failed.
            int width = 0;
            int height = 0;
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }

            // Preview limits depend on quality: 2 gives 750 and 204800, 3 gives 1000 and 307200,
            // and any other value gives 600 and 102400.
            int lpixel = 600;
            int lbyte = 102400;
            if (quality == 2) {
                lpixel = 750;
                lbyte = 204800;
            } else if (quality == 3) {
                lpixel = 1000;
                lbyte = 307200;
            }

            // The thumbnail uses the fixed pair 300 and 25600 whatever the quality, in the same
            // argument order as the preview's lpixel and lbyte.
            Bitmap thumbNail = BitmapCompressUtil.compressBitmap(bitmap, 300, 25600);

            Bitmap scaledBitmap = BitmapCompressUtil.compressBitmap(bitmap, lpixel, lbyte);

            String thumbnail = Base64ImageUtil.bitmapToBase64(thumbNail);
            String preview = Base64ImageUtil.bitmapToBase64(scaledBitmap);
            try {
                JSONObject jo = new JSONObject();
                jo.put("path", filePath);
                jo.put("width", width);
                jo.put("height", height);
                jo.put("length", fLen);
                jo.put("thumbnail", thumbnail);
                jo.put("preview", preview);
                jsa.put(jo);
            } catch (JSONException ignored) {
            }

            // The source and both results are recycled after encoding so their pixel memory is
            // freed before the next URI.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (scaledBitmap != null) {
                scaledBitmap.recycle();
            }
            if (thumbNail != null) {
                thumbNail.recycle();
            }
        }

        return jsa.toString();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("提示");
            progressDialog.setMessage("正在优化媒体文件...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    public void onPostExecute(String s) {
        progressDialog.dismiss();

        ProgressListener bridge = bridgeRef.get();
        if (bridge == null) {
            return;
        }

        // A null result is reported as a failure; any array text, even "[]", is sent as a success.
        if (s == null || s.isEmpty()) {
            bridge.onResult(callbackId, false, "", "");
        } else {
            bridge.onResult(callbackId, true, "", s);
        }
    }
}
