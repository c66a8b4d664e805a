/*
 * Lets a page in a WebView open the camera, open a media picker or start an upload, and hands each
 * outcome back to page JavaScript. Page calls arrive through postAsyncMessage, are parsed to JSON
 * and routed by method name. Pick, capture and upload store the page's callback names in fields
 * and post the real work to the WebView's thread. Results come back through onResult and
 * onProgress, which build a script that calls the stored function by name. destroy releases the
 * handlers and nulls every reference, after which the post methods do nothing.
 */
package org.syvarel.hybridx;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvarel.hybridx.bridge.BaseHandler;
import org.syvarel.hybridx.bridge.PluginHandler;
import org.syvarel.hybridx.media.UploadTask;
import org.syvarel.hybridx.utils.MediaUriUtil;
import org.syvarel.hybridx.views.picker.MediaPickerBuilder;
import org.syvarel.hybridx.views.gallery.loader.ActivityCallback;

import pub.devrel.easypermissions.EasyPermissions;

public class CameraBridge implements ProgressListener {

    private static final String TAG = "e";

    /**
     * The owner gets the caller's request level first and then the content Uri the camera will
     * write to, both before the camera app is launched; the picker path only calls onCaptureStart.
     */
    public interface CaptureListener {
        void onCaptureStart(int requestCode);
        void onCaptureUri(Uri uri);
    }

    private Activity activity;
    private WebView webView;
    private Map<String, BaseHandler> handlers;
    private CaptureListener listener;

    /**
     * Name of the page function that receives a pick or capture result. Each new pick or capture
     * request overwrites it, so only the latest request is answered by name.
     */
    private String callback;
    /**
     * Names of the page functions for upload progress and upload completion. An upload request
     * sets both together, and the page clears both when the upload result is delivered.
     */
    private String progressCallback;
    private String uploadCallback;

    /**
     * Takes a RemoteActivity but keeps it only as an Activity; the handler map starts empty and is
     * filled lazily.
     */
    public CameraBridge(RemoteActivity activity, WebView webView, CaptureListener listener) {
        this.activity = activity;
        this.webView = webView;
        this.listener = listener;
        handlers = new HashMap<>();
    }

    /**
     * Returns the cached handler for a name and builds it on first use. Only "plugin" is known, so
     * any other name yields null. After destroy the map is null, so every lookup returns null. It
     * shares its lock with destroy, so the two cannot interleave on the map.
     */
    private synchronized BaseHandler getOrCreateHandler(String name) {
        if (handlers == null) {
            return null;
        }
        BaseHandler handler = handlers.get(name);
        if (handler == null) {
            if ("plugin".equals(name)) {
                // Built with a null page listener.
                handler = new PluginHandler(activity, webView, null);
            }
            if (handler != null) {
                handlers.put(name, handler);
            }
        }
        return handler;
    }

    /**
     * Runs on the WebView's thread. It checks permissions and storage, announces the request,
     * picks the intent by mime type and launches the camera with a fresh output Uri.
     */
    private void openCamera(int requestCode, String mime, boolean edit) {
        // If any of the three permissions is missing, it asks for them under request code 2104 and
        // returns without opening anything; nothing is retried here.
        if (!EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.perm_camera_storage_needed), 2104, Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        // "mounted" is the value of Environment.MEDIA_MOUNTED, so any other state, such as
        // read-only or removed, stops before the camera opens.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            showToast(activity, activity.getString(R.string.external_storage_unavailable));
            return ;
        }

        listener.onCaptureStart(requestCode);

        int id;
        String act;
        Uri output;
        if (mime.contains("image")) {
            id = edit ? 2002 : 2001;
            output = MediaUriUtil.createImageUri(activity, "Camera");
            act = MediaStore.ACTION_IMAGE_CAPTURE;
        } else if (mime.contains("video")) {
            id = 2003;
            output = MediaUriUtil.createVideoUri(activity, "Camera");
            act = MediaStore.ACTION_VIDEO_CAPTURE;
        } else {
            showToast(activity, activity.getString(R.string.unknown_media_type));
            return;
        }

        // The output Uri is reported before launch, so the owner knows it before the camera app
        // writes to it.
        if (listener != null) {
            listener.onCaptureUri(output);
        }

        Intent intent = new Intent();
        intent.setAction(act);
        // EXTRA_OUTPUT makes the camera write its media to this Uri, and the grant flags let the
        // camera app read and write that Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("android.intent.extra.screenOrientation", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, id);
        } catch (ActivityNotFoundException e) {
            Log.getStackTraceString(e);
            showToast(activity, activity.getString(R.string.app_not_found_camera));
        } catch (Exception e) {
            Log.e(TAG, "openCamera() start activity failed", e);
            onResult(id, false, null, null);
        }
    }

    /**
     * Like openCamera, but it opens the in-app picker and does no permission check here. Image
     * types use code 2007 and video types use 2008; edit is passed through to the picker rather
     * than changing the code.
     */
    private void openPicker(int requestCode, String mime, boolean multi, boolean edit) {
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            showToast(activity, activity.getString(R.string.external_storage_unavailable));
            return ;
        }

        listener.onCaptureStart(requestCode);

        int id;
        boolean isPhoto;
        if (mime.contains("image")) {
            isPhoto = true;
            id = 2007;
        } else if (mime.contains("video")) {
            isPhoto = false;
            id = 2008;
        } else {
            showToast(activity, activity.getString(R.string.unknown_media_type));
            return;
        }

        // Multi-select allows up to 9 items, otherwise 1. The picker always offers its camera
        // entry and shows either only images or only videos.
        int count = multi ? 9 : 1;
        MediaPickerBuilder.create().setShowImage(isPhoto).setShowVideo(!isPhoto)
                .setMaxCount(count).setShowCamera(true)
                .setCallback(new ActivityCallback(activity))
                .setEditEnabled(edit).start(activity, id);
    }

    /**
     * Short toast centred on the screen.
     */
    private void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Routes a parsed page message. pick, capture and upload need params and silently return on
     * null. optString, optBoolean and optInt give "", false and 0 for missing keys, so a request
     * without "level" uses request code 0. execute is forwarded to the plugin handler with its
     * params, which may be null, and unknown methods are ignored.
     */
    private void handleAsyncMessage(String method, @Nullable JSONObject params) {
        String msg = "asyncHandle() method=" + method;
        if ("pick".equals(method)) {
            if (params == null) {
                return;
            }
            String mime = params.optString("mime");
            boolean edit = params.optBoolean("edit");
            boolean multi = params.optBoolean("multi");
            int requestCode = params.optInt("level");
            callback = params.optString("callback");
            postPick(mime, multi, edit, requestCode);
        } else if ("capture".equals(method)) {
            if (params == null) {
                return;
            }
            String mime = params.optString("mime");
            boolean edit = params.optBoolean("edit");
            int requestCode = params.optInt("level");
            callback = params.optString("callback");
            postCapture(mime, edit, requestCode);
        } else if ("upload".equals(method)) {
            if (params == null) {
                return;
            }
            // The upload description sits under the "params" key. Both callback names are stored
            // before the upload starts, so onProgress can use them from the first report.
            JSONObject task = params.optJSONObject("params");
            uploadCallback = params.optString("callback");
            progressCallback = params.optString("progress");
            postUpload(task);
        } else if ("execute".equals(method)) {
            // The handler receives "execute" itself as the method name.
            BaseHandler handler = getOrCreateHandler("plugin");
            if (handler == null) {
                return;
            }
            handler.execute(method, params);
        }
    }

    /**
     * Posted because JavaScript-interface calls run off the WebView's thread, while starting
     * activities and showing toasts belong on it. A destroyed bridge drops the request.
     */
    private void postCapture(String mime, boolean edit, int requestCode) {
        if (webView == null || activity == null) {
            return;
        }
        webView.post(() -> openCamera(requestCode, mime, edit));
    }

    private void postPick(String mime, boolean multi, boolean edit, int requestCode) {
        if (webView == null || activity == null) {
            return;
        }
        webView.post(() -> openPicker(requestCode, mime, multi, edit));
    }

    /**
     * Runs on the WebView's thread. 2010 is the request code matched by onResult's upload branch,
     * and this bridge is passed as the task's listener.
     */
    private void startUpload(JSONObject params) {
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            showToast(activity, activity.getString(R.string.external_storage_unavailable));
            return ;
        }
        UploadTask task = new UploadTask(activity, this, 2010);
        task.execute(params);
    }

    private void postUpload(JSONObject params) {
        if (webView == null || activity == null) {
            return;
        }
        webView.post(() -> startUpload(params));
    }

    /**
     * Calls the stored progress function with the raw byte counts, but only if the page defines it
     * as a function. For example, with progressCallback "onUp", 512 and 2048, the script runs
     * onUp(512,2048).
     */
    @Override
    public void onProgress(long bytesWritten, long contentLength) {
        if (webView == null) {
            return;
        }
        String js = String.format(Locale.US,
                "javascript:(function(){" +
                        "if(typeof %s ==='function'){%s(%d,%d);}" +
                        "})();", progressCallback, progressCallback, bytesWritten, contentLength);
        webView.evaluateJavascript(js, null);
    }

    /**
     * Chooses the callback by request code. Picker and camera codes, plus 2005 and 2006, call
     * callback(completed, extras) and then set it to undefined on the page. Code 2010 calls
     * uploadCallback and clears both upload names. Any other code, such as 2002 from an editing
     * capture, builds no script. data is not used here.
     */
    @Override
    public void onResult(int requestCode, boolean completed, String data, String extras) {
        if (webView == null) {
            return;
        }
        String js = null;
        if (2007 == requestCode
                || 2008 == requestCode
                || 2001 == requestCode
                || 2003 == requestCode
                || 2005 == requestCode
                || 2006 == requestCode) {
            // extras is inserted as JavaScript source, so it must already be a literal such as a
            // JSON object. A Java null is formatted as the bare word null.
            js = String.format(Locale.US,
                    "javascript:(function(){" +
                            "if(typeof %s ==='function'){" +
                            "%s(%s,%s);" +
                            "%s=undefined;" +
                            "}" +
                            "})();",
                    callback, callback, completed ? "true" : "false", extras, callback);
        } else if (2010 == requestCode) {
            // Here extras goes through jsString, so it always reaches the page as a string; a null
            // arrives as "null".
            js = String.format(Locale.US,
                    "javascript:(function(){" +
                            "if(typeof %s ==='function'){" +
                            "%s(%s,%s);" +
                            "%s=undefined;" +
                            "%s=undefined;" +
                            "}" +
                            "})();",
                    uploadCallback, uploadCallback, completed ? "true" : "false", jsString(extras), uploadCallback, progressCallback);
        }
        if (js != null) {
            webView.evaluateJavascript(js, null);
        }
    }

    /**
     * Releases each handler, then nulls the map and every reference. Afterwards getOrCreateHandler
     * returns null, and the post, progress and result methods return early.
     */
    public synchronized void destroy() {
        for (BaseHandler h : handlers.values()) {
            if (h != null) {
                h.release();
            }
        }
        handlers.clear();
        handlers = null;
        activity = null;
        webView = null;
        listener = null;
        callback = null;
        progressCallback = null;
        uploadCallback = null;
    }

    /**
     * Entry point called by page JavaScript. A blank method is ignored, a null or empty params
     * string gives null params, and malformed JSON is logged and dropped.
     */
    @JavascriptInterface
    public void postAsyncMessage(String method, String paramsString) {
        if (method == null || method.isEmpty()) {
            return;
        }
        JSONObject params = null;
        if (paramsString != null && !paramsString.isEmpty()) {
            try {
                params = new JSONObject(paramsString);
            } catch (JSONException e) {
                String msg = "postSyncMessage() parse params error: " + e.getMessage();
                Log.e(TAG, msg);
                return;
            }
        }
        handleAsyncMessage(method, params);
    }

    /**
     * Unlike the async path, malformed JSON here continues with null params. handleSyncMessage
     * returns null for every input, so the page always receives null.
     */
    @JavascriptInterface
    public String postSyncMessage(String method, String paramsString) {
        if (method == null || method.isEmpty()) {
            return null;
        }
        JSONObject params = null;
        if (paramsString != null && !paramsString.isEmpty()) {
            try {
                params = new JSONObject(paramsString);
            } catch (JSONException e) {
                String msg = "postSyncMessage() parse params error: " + e.getMessage();
            }
        }
        return handleSyncMessage(method, params);
    }

    private String handleSyncMessage(String method, JSONObject params) {
        return null;
    }

    /**
     * Turns any value into a quoted JSON string literal. String.valueOf turns null into the text
     * null, so jsString(null) yields the quoted string "null" rather than a JavaScript null.
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }
}
