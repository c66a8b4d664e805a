/*
 * Collects metadata for picked video URIs on a background thread. For each URI it works out a path
 * and byte length, gives the source to MediaMetadataRetriever, and stores width, height, duration
 * in seconds and a Base64 thumbnail of a frame in a JSON array. A modal progress dialog shown in
 * onPreExecute frames the work, and onPostExecute dismisses it and passes the array text to the
 * weakly held listener under callbackId. If the context is gone in the background step, the null
 * result is reported as a failure.
 */
package org.syvarel.hybridx.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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
import org.syvarel.hybridx.utils.NumberUtil;

/**
 * 获取视频信息异步任务
 */
public class VideoInfoTask extends AsyncTask<Uri, Integer, String> {

    /**
     * Returned unchanged in onResult so the listener can match the result to its request.
     */
    private final int callbackId;

    private final WeakReference<Context> contextRef;
    private final WeakReference<ProgressListener> bridgeRef;
    private ProgressDialog progressDialog;

    public VideoInfoTask(Context context, ProgressListener bridge, int callbackId) {
        this.contextRef = new WeakReference<>(context);
        this.bridgeRef = new WeakReference<>(bridge);
        this.callbackId = callbackId;
    }

    @Override
    public String doInBackground(Uri... sources) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        // Each non-null URI adds one object and null URIs are skipped.
        JSONArray jsa = new JSONArray();
        for (Uri uri : sources) {
            if (uri == null) {
                continue;
            }

            String filePath = null;
            InputStream is = null;
            long fLen = 0;
            // A new retriever for each URI, released once its frame and metadata have been read.
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                filePath = uri.toString();

                try {
                    is = context.getContentResolver().openInputStream(uri);
                    if (is != null) {
                        // available() is only an estimate; the descriptor's size replaces it below
                        // when that size is known.
                        fLen = is.available();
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
                    descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                } catch (IOException ignored) {
                }
                if (descriptor != null) {
                    long statSize = descriptor.getStatSize();
                    // getStatSize returns -1 when the size is unknown, and the stream estimate is
                    // kept in that case.
                    if (statSize >= 0) {
                        fLen = statSize;
                    }
                    try {
                        metaRetriever.setDataSource(descriptor.getFileDescriptor());
                    } finally {
                        try {
                            descriptor.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    filePath = FileOpUtil.getFilePath(context, uri);
                } else {
                    filePath = uri.getPath();
                }
                if (filePath != null) {
                    try {
                        // An IllegalArgumentException from a bad path is swallowed, so the length
                        // below is still filled in.
                        metaRetriever.setDataSource(filePath);
                    } catch (IllegalArgumentException ignored) {
                    }

                    File file = new File(filePath);
                    if (file.exists()) {
                        fLen = file.length();
                    }
                }
            }

            // Frame and metadata are read before release; extractMetadata can return null strings.
            Bitmap bitmap = metaRetriever.getFrameAtTime();
            String width  = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height  = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String duration  = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            try {
                metaRetriever.release();
            } catch (IOException e) {
                // release can throw the checked IOException, which doInBackground cannot declare,
                // so it is rethrown unchecked.
                throw sneakyThrow(e);
            }

            // Non-numeric or null metadata becomes 0.
            int vWidth = NumberUtil.isNumeric(width) ? Integer.parseInt(width) : 0;
            int vHeight = NumberUtil.isNumeric(height) ? Integer.parseInt(height) : 0;
            // Duration metadata is in milliseconds and is rounded to whole seconds, e.g. 12500
            // gives 13 and 12499 gives 12.
            int vDuration = NumberUtil.isNumeric(duration) ? Math.round(Integer.parseInt(duration) / 1000f) : 0;

            // Fixed limits 300 and 25600, as for image thumbnails; videos get no preview.
            Bitmap thumbNail = BitmapCompressUtil.compressBitmap(bitmap, 300, 25600);

            String thumbnail = Base64ImageUtil.bitmapToBase64(thumbNail);
            try {
                JSONObject jo = new JSONObject();
                jo.put("path", filePath);
                jo.put("width", vWidth);
                jo.put("height", vHeight);
                jo.put("duration", vDuration);
                jo.put("length", fLen);
                jo.put("thumbnail", thumbnail);
                jsa.put(jo);
            } catch (JSONException ignored) {
            }

            // Frame and thumbnail are recycled to free pixel memory before the next URI.
            if (bitmap != null) {
                bitmap.recycle();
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

        // A null result is reported as a failure; any array text, even "[]", counts as a success.
        if (s == null || s.isEmpty()) {
            bridge.onResult(callbackId, false, "", "");
        } else {
            bridge.onResult(callbackId, true, "", s);
        }
    }

    // Rethrows a checked exception unchanged from a method that cannot declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the same exception object is thrown; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
