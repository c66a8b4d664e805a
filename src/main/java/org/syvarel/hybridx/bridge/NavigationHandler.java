/*
 * Carries out page requests on the Android side: opening other screens, finishing the current one
 * with a result, viewing a URI, and taking or picking photos and videos. It also relays refresh,
 * load-more, full-screen and custom events to the page listener. execute maps each action name to
 * a post method that schedules the real work with webView.post, so activity starts and listener
 * calls run on the WebView's UI thread. The posted method then checks that the activity or
 * listener is present. query answers the page's parameters and the screen orientation directly,
 * without posting. Results of activities started here return to the host activity's
 * onActivityResult, keyed by the request codes chosen below.
 */
package org.syvarel.hybridx.bridge;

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
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import org.json.JSONObject;
import org.syvarel.hybridx.HybridActivity;
import org.syvarel.hybridx.PageBridge;
import org.syvarel.hybridx.R;
import org.syvarel.hybridx.RemoteActivity;
import org.syvarel.hybridx.utils.MediaUriUtil;
import org.syvarel.hybridx.views.picker.MediaPickerBuilder;
import org.syvarel.hybridx.views.gallery.loader.ActivityCallback;

import pub.devrel.easypermissions.EasyPermissions;

public class NavigationHandler extends BaseHandler {
    public NavigationHandler(Activity activity, WebView webView, PageBridge.PageListener listener) {
        super(activity, webView, listener);
    }

    /**
     * Shows a centred short toast; a null context or message shows nothing.
     */
    private void showToast(Context context, String message) {
        if (context != null && message != null) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Each start/stop method posts to the UI thread and forwards to the listener. Without a
     * WebView the request is dropped, and without a listener the posted call does nothing.
     */
    private void startRefresh() {
        if (this.webView == null) {
            return;
        }

        this.webView.post(this::startRefreshOnHost);
    }

    private void startRefreshOnHost() {
        if (this.listener != null) {
            this.listener.onPageStartRefresh();
        }
    }

    private void stopRefresh() {
        if (this.webView == null) {
            return;
        }

        this.webView.post(this::stopRefreshOnHost);
    }

    private void stopRefreshOnHost() {
        if (this.listener != null) {
            this.listener.onPageStopRefresh();
        }
    }

    private void startLoadMore() {
        if (this.webView == null) {
            return;
        }

        this.webView.post(this::startLoadMoreOnHost);
    }

    private void startLoadMoreOnHost() {
        if (this.listener != null) {
            this.listener.onPageLoadMore();
        }
    }

    private void stopLoadMore() {
        if (this.webView == null) {
            return;
        }

        this.webView.post(this::stopLoadMoreOnHost);
    }

    private void stopLoadMoreOnHost() {
        if (this.listener != null) {
            this.listener.onPageStopLoadMore();
        }
    }

    /**
     * Posts rather than finishing at once, so setResult and finish run on the UI thread.
     */
    private void closeWithResult(boolean completed, String result) {
        String.format("closeWithResult(%b, '%s')", completed, result);
        if (this.webView == null) {
            return;
        }

        this.webView.post(() -> finishWithResult(completed, result));
    }

    /**
     * completed picks RESULT_OK or RESULT_CANCELED, and the result string rides in the "result"
     * extra. setResult must come before finish so the caller receives it. Example: completed false
     * with "{}" returns RESULT_CANCELED carrying "{}".
     */
    private void finishWithResult(boolean completed, String result) {
        if (this.activity == null) {
            return;
        }

        int resultCode = completed ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", result);
        this.activity.setResult(resultCode, resultIntent);

        this.activity.finish();
    }

    private void finishActivity() {
        if (this.activity != null) {
            this.activity.finish();
        }
    }

    /**
     * Finishes without setting a result, so the caller gets whatever was set before,
     * RESULT_CANCELED if nothing was.
     */
    private void postClose() {
        if (this.webView != null) {
            this.webView.post(this::finishActivity);
        }
    }

    /**
     * Starts an activity by class name within this app's package, passing the page's params string
     * as the "params" extra. An unknown class shows a toast instead of propagating the exception.
     */
    private void launchActivity(String className, String params) {
        if (this.activity == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(this.activity, className);
        intent.putExtra("params", params);

        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Log.getStackTraceString(exception);
            showToast(this.activity, "Activity not found with className: " + className);
        } catch (Exception exception) {
            Log.e("NavigationHandler", "Failed to start activity with className: " + className, exception);
            showToast(this.activity, "Cannot start activity with className: " + className);
        }
    }

    private void postLaunchActivity(String className, String params) {
        // A null className is ignored before anything is posted.
        if (className == null) {
            return;
        }

        if (this.webView == null) {
            return;
        }

        this.webView.post(() -> launchActivity(className, params));
    }

    /**
     * Same as launchActivity but with the page's request code, so the result comes back to the
     * host's onActivityResult with that code.
     */
    private void launchForResultActivity(String className, String params, int requestCode) {
        if (this.activity == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(this.activity, className);
        intent.putExtra("params", params);

        try {
            this.activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            Log.getStackTraceString(exception);
            showToast(this.activity, "Activity not found with className: " + className);
        } catch (Exception exception) {
            Log.e("NavigationHandler", "Failed to start activity with className: " + className, exception);
            showToast(this.activity, "Cannot start activity with className: " + className);
        }
    }

    private void postLaunchForResult(String className, String params, int requestCode) {
        if (className == null) {
            return;
        }

        if (this.webView == null) {
            return;
        }

        this.webView.post(() -> launchForResultActivity(className, params, requestCode));
    }

    /**
     * Starts a new HybridActivity with the page's uri, params and options as string extras. A
     * missing class shows a toast, and other failures are only logged.
     */
    private void openHybridActivity(String uri, String params, String options) {
        if (this.activity == null) {
            return;
        }

        final Intent intent = new Intent(this.activity, HybridActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("params", params);
        intent.putExtra("options", options);

        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Log.getStackTraceString(exception);
            showToast(this.activity, "HybridActivity Not Found");
        } catch (Exception exception) {
            Log.getStackTraceString(exception);
        }
    }

    private void postOpenHybrid(String uri, String params, String options) {
        if (this.webView == null) {
            return;
        }

        this.webView.post(() -> openHybridActivity(uri, params, options));
    }

    /**
     * Same extras as openHybridActivity. The request code from the page, 0 when absent, identifies
     * the result on return.
     */
    private void openHybridActivityForResult(String uri, String params, String options, int requestCode) {
        if (this.activity == null) {
            return;
        }

        final Intent intent = new Intent(this.activity, HybridActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("params", params);
        intent.putExtra("options", options);

        try {
            this.activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            Log.getStackTraceString(exception);
            showToast(this.activity, "HybridActivity Not Found");
        } catch (Exception exception) {
            Log.getStackTraceString(exception);
        }
    }

    private void postOpenHybridForResult(String uri, String params, String options, int requestCode) {
        if (this.webView == null) {
            return;
        }

        this.webView.post(() -> openHybridActivityForResult(uri, params, options, requestCode));
    }

    /**
     * Opens a RemoteActivity for a URL, with options but no params extra.
     */
    private void openRemoteActivity(String url, String options) {
        if (this.activity == null) {
            return;
        }

        Intent intent = new Intent(this.activity, RemoteActivity.class);
        intent.putExtra("uri", url);
        intent.putExtra("options", options);

        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Log.getStackTraceString(exception);
            showToast(this.activity, "RemoteActivity Not Found");
        } catch (Exception exception) {
            Log.getStackTraceString(exception);
        }
    }

    private void postOpenRemote(String url, String options) {
        if (this.webView == null) {
            return;
        }

        this.webView.post(() -> openRemoteActivity(url, options));
    }

    /**
     * Hands the URI to whichever app can view it; a null or empty URI does nothing.
     * FLAG_ACTIVITY_NEW_TASK lets the viewer start in its own task.
     */
    private void viewUri(final String uri, final String mime) {
        if (this.activity == null) {
            return;
        }
        if (uri == null || uri.isEmpty()) {
            return;
        }

        final Uri fileUri = Uri.parse(uri);
        final String scheme = fileUri.getScheme();

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // With a MIME type the target app is matched by type as well as data; an empty type sends
        // the data alone.
        if (mime != null && !mime.isEmpty()) {
            intent.setDataAndType(fileUri, mime);
        } else {
            intent.setData(fileUri);
        }

        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Log.getStackTraceString(exception);
            showToast(this.activity, this.activity.getString(R.string.cannot_open_file) + uri);
        } catch (Exception exception) {
            Log.getStackTraceString(exception);
        }
    }

    private void postViewUri(String uri, String mime) {
        if (this.webView != null) {
            this.webView.post(() -> viewUri(uri, mime));
        }
    }

    /**
     * didCallbackId and level are stored on the listener before the picker opens so the result
     * handler can route the picked media. They are set even if the MIME type then turns out to be
     * unknown.
     */
    private void pickMedia(int didCallbackId, int level, String mime, boolean multiSelect, boolean allowEdit) {
        if (this.activity == null || this.listener == null) {
            return;
        }

        // Storage state is compared with "mounted", the value of Environment.MEDIA_MOUNTED.
        // Otherwise a toast is shown and nothing opens.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            showToast(this.activity, this.activity.getString(R.string.external_storage_unavailable));
            return;
        }

        this.listener.onPageSetCallbackId(didCallbackId);
        this.listener.onPageSetMediaType(level);

        final boolean isImage;
        final int requestCode;
        if (mime.contains("image")) {
            isImage = true;
            requestCode = 2007;
        } else if (mime.contains("video")) {
            isImage = false;
            requestCode = 2008;
        } else {
            showToast(this.activity, this.activity.getString(R.string.unknown_media_type));
            return;
        }
        int maxSelect = multiSelect ? 9 : 1;

        // The picker gets an ActivityCallback on this activity plus the request code, so its
        // result returns to the host activity. The camera entry is always shown.
        MediaPickerBuilder.create()
                .showImage(isImage)
                .showVideo(!isImage)
                .setMaxCount(maxSelect)
                .showCamera(true)
                .setCallback(new ActivityCallback(this.activity))
                .setEditable(allowEdit)
                .start(this.activity, requestCode);
    }

    private void captureMedia(int didCallbackId, int level, String mime, boolean allowEdit) {
        if (this.activity == null || this.listener == null) {
            return;
        }

        // Without camera and storage permissions this only requests them under code 2104 and
        // returns, so the page must ask again after they are granted.
        if (!EasyPermissions.hasPermissions(this.activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this.activity, this.activity.getString(R.string.perm_camera_storage_needed), 2104, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        // The storage check comes after the permission check, so a missing permission is requested
        // even when storage is unavailable.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            showToast(this.activity, this.activity.getString(R.string.external_storage_unavailable));
            return;
        }

        this.listener.onPageSetCallbackId(didCallbackId);
        this.listener.onPageSetMediaType(level);

        final Uri uri;
        final String action;
        final int requestCode;
        // Images use 2002 when editing is allowed and 2001 otherwise, while video always uses 2003
        // and ignores allowEdit. Each branch creates a fresh output URI by passing "Camera" to
        // MediaUriUtil.
        if (mime.contains("image")) {
            requestCode = allowEdit ? 2002 : 2001;
            uri = MediaUriUtil.createImageUri(this.activity, "Camera");
            action = MediaStore.ACTION_IMAGE_CAPTURE;
        } else if (mime.contains("video")) {
            requestCode = 2003;
            uri = MediaUriUtil.createVideoUri(this.activity, "Camera");
            action = MediaStore.ACTION_VIDEO_CAPTURE;
        } else {
            showToast(this.activity, this.activity.getString(R.string.unknown_media_type));
            return;
        }

        // The host learns the output URI before the camera starts, because the camera writes the
        // file there.
        this.listener.onPageUriChange(uri);

        final Intent intent = new Intent();
        intent.setAction(action);
        // EXTRA_OUTPUT tells the camera app to save its result at uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("android.intent.extra.screenOrientation", true);
        // The grant flags let the camera app write to and read the output URI owned by this app.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            this.activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            Log.getStackTraceString(exception);
            showToast(this.activity, this.activity.getString(R.string.app_not_found_camera));
        } catch (Exception exception) {
            Log.getStackTraceString(exception);
        }
    }

    private void postPick(String mime, boolean multiSelect, boolean allowEdit, int level, int didCallbackId) {
        if (this.webView == null) {
            return;
        }

        this.webView.post(() -> pickMedia(didCallbackId, level, mime, multiSelect, allowEdit));
    }

    private void postCapture(String mime, boolean allowEdit, int level, int didCallbackId) {
        if (this.webView == null) {
            return;
        }

        this.webView.post(() -> captureMedia(didCallbackId, level, mime, allowEdit));
    }

    private void setFullScreen(boolean fullScreen) {
        if (this.listener != null) {
            this.listener.onPageSetFullScreen(fullScreen);
        }
    }

    private void postSetFullScreen(boolean fullScreen) {
        if (this.webView != null) {
            this.webView.post(() -> setFullScreen(fullScreen));
        }
    }

    /**
     * Returns Configuration.orientation, or 0 (ORIENTATION_UNDEFINED) without a WebView. query
     * turns it into a string such as "1" for portrait.
     */
    private int getOrientation() {
        if (this.webView == null) {
            return 0;
        }
        return this.webView.getContext().getResources().getConfiguration().orientation;
    }

    private void firePageEvent(String name, String data) {
        if (this.listener != null) {
            this.listener.onPageEvent(name, data);
        }
    }

    /**
     * Relays a named event and its data string to the host listener on the UI thread.
     */
    private void postFireEvent(String name, String data) {
        if (this.webView != null) {
            this.webView.post(() -> firePageEvent(name, data));
        }
    }

    /**
     * Runs directly on the calling thread and returns null without a listener.
     */
    private String getParams() {
        return this.listener == null ? null : this.listener.getPageParams();
    }

    @Override
    public void execute(String action, @Nullable JSONObject jsonObject) {
        // Missing keys read as empty strings, false or 0 through the opt methods. Actions that
        // need arguments return silently on a null object, while close and the refresh and
        // load-more actions need none.
        if ("open".equals(action)) {
            if (jsonObject == null) {
                return;
            }
            postOpenHybrid(jsonObject.optString("uri"), jsonObject.optString("params"), jsonObject.optString("options"));
        } else if ("openForResult".equals(action)) {
            if (jsonObject == null) {
                return;
            }
            postOpenHybridForResult(jsonObject.optString("uri"), jsonObject.optString("params"), jsonObject.optString("options"), jsonObject.optInt("requestCode"));
        } else if ("close".equals(action)) {
            postClose();
        } else if ("closeWithResult".equals(action)) {
            if (jsonObject == null) {
                return;
            }
            // Called directly because closeWithResult posts to the UI thread itself.
            closeWithResult(jsonObject.optBoolean("completed"), jsonObject.optString("result"));
        } else if ("launch".equals(action)) {
            if (jsonObject == null) {
                return;
            }
            postLaunchActivity(jsonObject.optString("className"), jsonObject.optString("params"));
        } else if ("launchForResult".equals(action)) {
            if (jsonObject == null) {
                return;
            }
            postLaunchForResult(jsonObject.optString("className"), jsonObject.optString("params"), jsonObject.optInt("requestCode"));
        } else if ("openUrl".equals(action)) {
            if (jsonObject == null) {
                return;
            }
            postOpenRemote(jsonObject.optString("url"), jsonObject.optString("options"));
        } else if ("view".equals(action)) {
            if (jsonObject == null) {
                return;
            }
            postViewUri(jsonObject.optString("uri"), jsonObject.optString("mime"));
        } else if ("capture".equals(action)) {
            if (jsonObject == null) {
                return;
            }
            // For capture and pick, the page's "requestCode" field becomes didCallbackId, while
            // the activity request code is fixed inside captureMedia and pickMedia.
            postCapture(jsonObject.optString("mime"), jsonObject.optBoolean("edit"), jsonObject.optInt("level"), jsonObject.optInt("requestCode"));
        } else if ("pick".equals(action)) {
            if (jsonObject == null) {
                return;
            }
            postPick(jsonObject.optString("mime"), jsonObject.optBoolean("multi"), jsonObject.optBoolean("edit"), jsonObject.optInt("level"), jsonObject.optInt("requestCode"));
        } else if ("setFullScreen".equals(action)) {
            if (jsonObject == null) {
                return;
            }
            postSetFullScreen(jsonObject.optBoolean("fullScreen"));
        } else if ("startRefresh".equals(action)) {
            startRefresh();
        } else if ("stopRefresh".equals(action)) {
            stopRefresh();
        } else if ("startLoadMore".equals(action)) {
            startLoadMore();
        } else if ("stopLoadMore".equals(action)) {
            stopLoadMore();
        } else if ("fireEvent".equals(action)) {
            if (jsonObject == null) {
                return;
            }
            postFireEvent(jsonObject.optString("name"), jsonObject.optString("data"));
        }
    }

    @Override
    public String query(String action, @Nullable JSONObject jsonObject) {
        // getParams passes through null when no listener is attached; unknown actions also give
        // null.
        if ("getParams".equals(action)) {
            return getParams();
        } else if ("getOrientation".equals(action)) {
            return String.valueOf(getOrientation());
        }
        return null;
    }

}
