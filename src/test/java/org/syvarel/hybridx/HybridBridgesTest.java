/*
 * Posts messages to the HybridX bridges by module and action name and reads each answer from the
 * last JavaScript the WebView evaluated. The main looper is idled between steps so the bridges'
 * posted work and callbacks run. setUp builds a HybridActivity on index.html and takes the
 * PageBridge registered on its WebView. The tests cover the confirm dialog, broadcasts, network
 * location, fingerprint support codes and an unknown plug-in, then RemoteActivity's CameraBridge
 * capture and upload, a cancelled video capture, and one IconBuilder draw at ldpi.
 */
package org.syvarel.hybridx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.syvarel.hybridx.stubs.MediaStoreStandIn;

/** Job 2: the dialog, broadcast, location, auth, plug-in and camera bridges answer the page; RemoteActivity's camera bridge captures and uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HybridBridgesTest {
    private Application app;
    private HybridActivity activity;
    private WebView webView;
    private PageBridge bridge;

    /**
     * String.valueOf turns "nothing evaluated yet" into the text "null", so contains() cannot
     * throw and the result also works as the assertion message.
     */
    private String lastJs() {
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(HybridActivity.class,
                new Intent(app, HybridActivity.class).putExtra("uri", "index.html")).setup().get();
        // The WebView is nested inside HybridView and is reached only through
        // HybridView.getWebView.
        webView = HybridView.getWebView(activity.findViewById(R.id.hybrid_view));
        // The page-facing bridge is the object registered under the "HybridX" interface name.
        bridge = (PageBridge) shadowOf(webView).getJavascriptInterface("HybridX");
    }

    @Test
    public void dialogBroadcastLocationAuthAndPluginBridgesAnswer() {
        bridge.postAsyncMessage("widget", "confirm", "{\"message\":\"下单?\",\"callback\":\"onConfirm\"}");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button should call the page's named callback with true.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(lastJs(), lastJs().contains("onConfirm(true)"));

        // listen must come before send so the page is registered for QUOTE_CHANGED; the data then
        // arrives through a native-receive-broadcast event.
        bridge.postAsyncMessage("broadcast", "listen", "{\"actions\":[\"QUOTE_CHANGED\"]}");
        bridge.postAsyncMessage("broadcast", "send", "{\"action\":\"QUOTE_CHANGED\",\"data\":\"SR2409\"}");
        idle();
        assertTrue(lastJs(), lastJs().contains("native-receive-broadcast") && lastJs().contains("SR2409"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // With GPS off and network on, the location request is expected to use the network
        // provider. The simulated fix is therefore given that provider and the current time.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        bridge.postAsyncMessage("location", "locate", "{\"callback\":\"onLocate\"}");
        idle();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        idle();
        assertTrue(lastJs(), lastJs().contains("onLocate(true,31.23,121.47)"));

        ((org.robolectric.shadows.ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        // Hardware alone gives "5"; one enrolled fingerprint plus a secure keyguard gives "2".
        assertEquals("no fingerprint enrolled", "5", bridge.postSyncMessage("security", "support", null));
        ((org.robolectric.shadows.ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class))).setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(android.content.Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        assertEquals("2", bridge.postSyncMessage("security", "support", null));

        bridge.postAsyncMessage("plugin", "execute", "{\"className\":\"no.such.Plugin\",\"action\":\"1\",\"params\":\"\",\"callback\":\"onPlugin\"}");
        idle();
        // The second idle runs work that the first idle's tasks posted before the callback is
        // evaluated.
        idle();
        // An unknown class name answers with false and a message naming the class.
        assertTrue(lastJs(), lastJs().contains("onPlugin(false,'Plugin: no.such.Plugin not found')"));
    }

    @Test
    public void remoteActivityCapturesAPhotoAndUploadsAFile() throws Exception {
        // Serves the "media" authority so the capture's output URI maps to a file; clear() drops
        // entries left by earlier tests.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.clear();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Grants the permissions the capture and file access may ask for, so neither step waits on
        // a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RemoteActivity remote = Robolectric.buildActivity(RemoteActivity.class,
                new Intent(app, RemoteActivity.class).putExtra("uri", "http://127.0.0.1/page.html")).setup().get();
        WebView remoteView = remote.findViewById(R.id.remote_webview);
        // RemoteActivity loads the uri extra as given.
        assertEquals("http://127.0.0.1/page.html", shadowOf(remoteView).getLastLoadedUrl());
        CameraBridge camera = (CameraBridge) shadowOf(remoteView).getJavascriptInterface("HybridX");

        camera.postAsyncMessage("capture", "{\"mime\":\"image/*\",\"level\":1,\"callback\":\"onPhoto\"}");
        idle();
        Intent capture = shadowOf(remote).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera's part: a 64x48 image is written into the file behind EXTRA_OUTPUT
        // before RESULT_OK is returned, and its width comes back in the callback.
        MediaPickerTest.image(MediaStoreStandIn.fileOf(output).getParentFile(), MediaStoreStandIn.fileOf(output).getName(), 64, 48);
        shadowOf(remote).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Polled rather than idled once, since the captured photo is handled asynchronously.
        MediaPickerTest.await(() -> String.valueOf(shadowOf(remoteView).getLastEvaluatedJavascript()).contains("onPhoto(true"));
        assertTrue(shadowOf(remoteView).getLastEvaluatedJavascript().contains("\"width\":64"));

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("stored"));
        server.start();
        File file = new File(app.getCacheDir(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes());
        camera.postAsyncMessage("upload", "{\"callback\":\"onUpload\",\"progress\":\"onProgress\",\"params\":{\"url\":\""
                + server.url("/upload") + "\",\"path\":\"" + Uri.fromFile(file) + "\",\"key\":\"file\"}}");
        MediaPickerTest.await(() -> String.valueOf(shadowOf(remoteView).getLastEvaluatedJavascript()).contains("onUpload(true"));
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getBody().readUtf8().contains("hello"));
        server.shutdown();
    }

    @Test
    public void aCancelledVideoCaptureAnswersThePagesRequest() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.clear();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The page module's capture takes a requestCode that is echoed back to the page.
        bridge.postAsyncMessage("page", "capture", "{\"mime\":\"video/*\",\"requestCode\":7}");
        idle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // Cancelling with no data intent still answers the page, with completed set to false for
        // request 7.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(lastJs(), lastJs().contains("e.requestCode=7;e.completed=false;"));
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void aFreshIconDrawsWhenTheThemeTextSizeIsThePaintDefault() {
        // At ldpi, Holo's 16sp text appearance is 12 px, the paint's own default size.
        org.syvarel.hybridx.text.IconBuilder icon = new org.syvarel.hybridx.text.IconBuilder(
                new android.view.ContextThemeWrapper(activity, android.R.style.Theme_Holo));
        // The test passes as long as draw does not throw; it makes no assertion on the pixels.
        icon.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)));
    }
}
