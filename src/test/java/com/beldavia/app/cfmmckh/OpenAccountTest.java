/*
 * Robolectric tests that drive the account-opening flow against local HTTP servers. A plugin or a
 * frame entry asks a server for the page address and starts the account activity, which loads that
 * page. The page's JavaScript bridge object is then called directly, and each answer is read back
 * from the last URL the WebView loaded, as a javascript: call. setUp clears three singletons and
 * registers two responses on a loopback server shared by the test; tearDown shuts it down. Further
 * tests check the QR scanner across pause and resume, and the camera page's failure and lifecycle
 * handling.
 */
package com.beldavia.app.cfmmckh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldavia.app.cfmmckh.activity.BeldaviaMainActivity;
import com.beldavia.app.cfmmckh.handle.JSHandle;
import com.talsaza.femas.open.plugin.OpenPlugin;
import com.wellebex.LightTestSupport;
import com.wellebex.khylib.ca.CertHandle;
import com.wellebex.khylib.handle.KhyHandle;
import com.wellebex.khylib.manager.PhotoManager;
import com.wellebex.stubs.LightStandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Signature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.syvarel.hybridx.plugin.PluginContext;

/**
 * Job 7: femas's OpenPlugin asks the account-opening cloud (stand-in) for the broker's address and opens
 * BeldaviaMainActivity on it; the page's jsHandle calls reach the certificate, permission and photo handling and
 * answer the page's callbacks; the camera page opens with its hint; leaving returns to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = OpenAccountTest.ShadowPostingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenAccountTest {
    /**
     * A new server is made in each setUp and shut down in tearDown; the requests it received are
     * kept in order in requests, with the first at index 0.
     */
    private LightStandInServer server;

    /** Robolectric's WebView records loadUrl only; a POST navigation (how the page gets photos) is recorded the same way. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        /**
         * The post body is dropped and only the URL kept, so tests can assert where the page went
         * but not what was sent with it.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            loadUrl(url);
        }
    }

    @Before
    public void setUp() throws Exception {
        // These handles are singletons kept in static "instance" fields; nulling them makes each
        // test build fresh ones rather than reuse the certificate, photo or web view state of an
        // earlier test.
        LightTestSupport.reset(KhyHandle.class, "instance", null);
        LightTestSupport.reset(PhotoManager.class, "instance", null);
        LightTestSupport.reset(CertHandle.class, "instance", null);
        // the manifest's FEMASAPP_BELDAVIA_URL names this loopback port
        server = new LightStandInServer(18732);
        // the opening page's host hands out the session cookie the page is then loaded with
        server.put("/open5/index.html", "<html>open</html>".getBytes(StandardCharsets.UTF_8), "Set-Cookie", "KHSESSION=s1");
        // The address lookup answers JSON whose url points at the index page on this same server,
        // so the page load that follows the lookup also reaches it and receives the session
        // cookie.
        server.put("/open5/url", "{\"flag\":\"5\",\"url\":\"" + server.url("/open5/index.html") + "\",\"sysStatus\":\"0\"}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Idles the main looper first so loads posted by the code under test are seen; String.valueOf
     * turns "no load yet" into "null", so startsWith and contains don't throw and waitFor keeps
     * polling.
     */
    private static String lastUrl(WebView web) {
        LightTestSupport.idle();
        return String.valueOf(shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Frame entry path: a second server on port 8080 answers the product URL with the page
     * address. The helper must start the account activity with that address in its URL extra, and
     * the activity must load it with broker and channel parameters appended.
     */
    @Test
    public void frameOpenAccountEntryOpensTheAccountPage() throws Exception {
        // the frame's IDS_KAI_HU_PRODUCT_URL names this loopback address
        LightStandInServer kaihu = new LightStandInServer(8080);
        // try/finally shuts the second server down even when an assertion fails.
        try {
            kaihu.put("/kaihu/index.html", "{\"flag\":\"5\",\"url\":\"" + server.url("/open5/index.html") + "\"}");
            Activity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
            com.galrero.uimanager.data.PbGlobalData.getInstance().initAppPrivate(host.getApplication());
            com.galrero.pbmobile.utils.PbOpenAccountUtil.openBeldaviaAccount(host, "app", "13800000000");
            // The activity start comes only after a network round trip, so this polls; peek leaves
            // the intent queued for getNextStartedActivity on the next line.
            LightTestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
            Intent open = shadowOf(host).getNextStartedActivity();
            assertEquals(BeldaviaMainActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(server.url("/open5/index.html"), open.getStringExtra("beldaviaUrl"));
            // setup runs create, start and resume, which is when the handle singleton whose
            // webView is read next gets its WebView.
            Robolectric.buildActivity(BeldaviaMainActivity.class, open).setup();
            WebView web = KhyHandle.getKhyHandle().webView;
            // Only the part up to "?brokerId=" is fixed here; the channel given to the helper
            // ("app") must then reappear, and the URL itself is the failure message.
            LightTestSupport.waitFor(() -> lastUrl(web).startsWith(server.url("/open5/index.html") + "?brokerId="));
            assertTrue(lastUrl(web), lastUrl(web).contains("&channel=app"));
        } finally {
            kaihu.shutdown();
        }
    }

    /**
     * Plugin path: OpenPlugin reports back by evaluating JavaScript that calls the callback named
     * in PluginContext, so the test waits until a cbOpen(true call has been evaluated on the host
     * page.
     */
    @Test
    public void openPluginOpensAccountPageWhoseCallsReachCertificatePhotoAndPermissionHandling() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView hostPage = new WebView(host);
        host.setContentView(hostPage);
        new OpenPlugin().execute(new PluginContext(host, hostPage, "cbOpen"), "open",
                "{\"brokerId\":\"0101\",\"mobileUser\":\"13800000000\",\"channel\":\"app\"}");
        LightTestSupport.waitFor(() -> String.valueOf(shadowOf(hostPage).getLastEvaluatedJavascript()).contains("cbOpen(true"));
        // The first request the server saw is the address lookup with the broker id first; only
        // the prefix is compared, so the client IP value and any later parameters are not checked.
        assertTrue(server.requests.get(0).getPath().startsWith("/open5/url?brokerId=0101&clientIP="));
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(BeldaviaMainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(String.valueOf(shadowOf(hostPage).getLastEvaluatedJavascript()).contains("cbOpen(true"));

        BeldaviaMainActivity main = Robolectric.buildActivity(BeldaviaMainActivity.class, open).setup().get();
        WebView web = KhyHandle.getKhyHandle().webView;
        LightTestSupport.waitFor(() -> lastUrl(web).startsWith(server.url("/open5/index.html") + "?brokerId=0101&channel=app"));
        // The cookie sent with the index page must be stored for that URL, showing the page load
        // actually went through the server.
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(server.url("/open5/index.html")).contains("KHSESSION=s1"));
        // The bridge object is taken from the interfaces registered on the WebView under
        // "jsHandle", and its methods are called as page script would call them.
        JSHandle js = (JSHandle) shadowOf(web).getJavascriptInterface("jsHandle");

        // certificate: storage refused first (the permission prompt answers -30), then password, save, check, sign
        js.certPassword("1", "cbCert", "certpw");
        // Without granted permissions, certPassword shows the permission prompt; the next lines
        // check its message text and cancel it.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("为保证业务正常办理，需要您授权使用存储权限", ((TextView) prompt.findViewById(R.id.khy_dialog_msg)).getText().toString());
        prompt.findViewById(R.id.khy_dialog_cancel).performClick();
        // The first argument of each bridge call ('1' here) is echoed as the first callback
        // argument, so the page can match answers to calls; cancelling yields code -30.
        assertEquals("javascript:cbCert('1','-30')", lastUrl(web));
        // Camera permission is granted too, which the photo steps further down rely on.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        byte[] p12;
        // Read into memory because the same bytes are both sent to certSave as base64 and loaded
        // into a KeyStore for verification.
        try (InputStream in = getClass().getResourceAsStream("/com/beldavia/khy_cert.p12")) {
            p12 = in.readAllBytes();
        }
        js.certPassword("1", "cbCert", "certpw");
        assertEquals("javascript:cbCert('1','0')", lastUrl(web));
        // NO_WRAP keeps the base64 text on one line so it passes as a single string argument.
        js.certSave("2", "cbCert", "SN1", Base64.encodeToString(p12, Base64.NO_WRAP));
        assertEquals("javascript:cbCert('2','0')", lastUrl(web));
        js.certCheck("3", "cbCert", "SN1");
        assertEquals("javascript:cbCert('3','0')", lastUrl(web));
        // A wrong password must answer -1 without signing; the same call with the right password
        // follows.
        js.certSign("4", "cbCert", "SN1", "开户申请", "wrong");
        assertEquals("javascript:cbCert('4','-1')", lastUrl(web));
        js.certSign("4", "cbCert", "SN1", "开户申请", "certpw");
        String signed = lastUrl(web);
        // The signature is the second callback argument: the prefix and the trailing "')" (two
        // characters) are cut off, so "javascript:cbCert('4','ABC')" gives "ABC".
        String sig = signed.substring("javascript:cbCert('4','".length(), signed.length() - 2);
        // Verifies independently with the same file and password: the certificate under alias
        // "khy" must validate a SHA256withECDSA signature over the UTF-8 bytes of the signed text.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new java.io.ByteArrayInputStream(p12), "certpw".toCharArray());
        Signature verify = Signature.getInstance("SHA256withECDSA");
        verify.initVerify(store.getCertificate("khy"));
        verify.update("开户申请".getBytes(StandardCharsets.UTF_8));
        assertTrue(verify.verify(Base64.decode(sig, Base64.NO_WRAP)));

        // photo of the ID card (6A): the picker's camera entry opens the card camera page with its hint
        shadowOf(main).clearNextStartedActivities();
        js.takePic("6A", "298", "168", "cbPic");
        // Idling lets the picker dialog posted by takePic show before getLatestDialog reads it.
        LightTestSupport.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(com.wellebex.khylib.R.id.btn_Camera).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(com.wellebex.khylib.picture.activity.CameraActivity.class.getName(), camera.getComponent().getClassName());
        // Building the activity from the captured intent runs the camera page with the extras
        // takePic gave it, including its hint text.
        com.beldavia.app.sjkh.ui.CameraActivity cameraPage = Robolectric.buildActivity(com.wellebex.khylib.picture.activity.CameraActivity.class, camera).setup().get();
        assertEquals("请将方框对准拍摄", ((TextView) cameraPage.findViewById(com.beldavia.app.sjkh.R.id.cameraMsg)).getText().toString());
        cameraPage.findViewById(com.beldavia.app.sjkh.R.id.cancel).performClick();
        // Cancelling must finish the camera page with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cameraPage).getResultCode());

        // ... and its gallery entry returns the chosen JPEG to the page as base64
        js.takePic("0", "298", "168", "cbPic");
        LightTestSupport.idle();
        ShadowDialog.getLatestDialog().findViewById(com.wellebex.khylib.R.id.btn_Gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 600×400 JPEG is written to the cache directory so the handle has a decodable
        // file; a single colour is enough.
        Bitmap card = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.rgb(30, 90, 160));
        File jpg = new File(main.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the file uri as if the gallery had returned it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        String photo = lastUrl(web);
        // The prefix "javascript:cbPic('0','" is 22 characters, so a length over 200 means at
        // least 178 characters of image data came back, not an empty answer.
        assertTrue(photo, photo.startsWith("javascript:cbPic('0','") && photo.length() > 200);

        // network check on a phone on Wi-Fi without a mobile radio (no mobile network info)
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Mobile network info is null, as on a device without a mobile radio; checkNet must still
        // answer, and the test expects '1'.
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        js.checkNet("cbNet");
        assertEquals("javascript:cbNet('1')", lastUrl(web));

        // leaving through the page's exit call: the confirmation closes the opening page
        js.exitAndCall("{\"fundAccount\":\"8800001\"}");
        ShadowDialog.getLatestDialog().findViewById(com.wellebex.khylib.R.id.khy_dialog_ok).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * After pause and resume the scanner must have a previewing camera again and decode a QR frame
     * into its "result" extra.
     */
    @Test
    public void qrScanStillDecodesAfterPauseAndResume() throws Exception {
        org.robolectric.android.controller.ActivityController<com.wellebex.khylib.qrcode.CaptureActivity> c =
                Robolectric.buildActivity(com.wellebex.khylib.qrcode.CaptureActivity.class).setup();
        com.wellebex.khylib.qrcode.CaptureActivity scan = c.get();
        // surfaceCreated is called directly with the holder of the content view's first child,
        // giving the scanner its preview surface.
        scan.surfaceCreated(((android.view.SurfaceView) ((android.view.ViewGroup) scan.findViewById(android.R.id.content))
                .getChildAt(0)).getHolder());
        // a dialog briefly covers the scanner: paused and resumed, the preview surface kept
        c.pause().resume();
        // The camera is read by reflection from the private field of the CameraManager singleton.
        java.lang.reflect.Field f = com.wellebex.scanninggmu.CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        android.hardware.Camera cam = (android.hardware.Camera) f.get(com.wellebex.scanninggmu.CameraManager.get());
        assertTrue("camera not reopened after resume", cam != null && shadowOf(cam).isPreviewing());
        android.hardware.Camera.Size size = cam.getParameters().getPreviewSize();
        // The QR code is encoded at the preview size so that each matrix cell maps to one pixel of
        // the frame.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode("KH-0101",
                com.google.zxing.BarcodeFormat.QR_CODE, size.width, size.height);
        // YUV420 layout: width×height luma bytes plus half as many chroma bytes; at 640×480 that
        // is 307200 + 153600 = 460800. Only luma is filled, 0 for dark cells and 255 for light,
        // with x = i % width and y = i / width.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            frame[i] = (byte) (m.get(i % size.width, i / size.width) ? 0 : 255);
        }
        shadowOf(cam).invokePreviewCallback(frame);
        // Decoding runs asynchronously, so the test waits for the activity to finish before
        // reading its result.
        LightTestSupport.waitFor(scan::isFinishing);
        assertEquals("KH-0101", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aPhotoThatCantBeSavedIsNotReportedAsTaken() throws Exception {
        // the camera hands back a picture that doesn't decode: no photo is written, so the page must not answer OK
        File photo = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "photo/card.jpg");
        // "dirAndFile" names where the photo should be written, under the cache's photo folder.
        Intent intent = new Intent().putExtra("dirAndFile", photo.getPath());
        com.beldavia.app.sjkh.ui.CameraActivity cameraPage = Robolectric.buildActivity(com.wellebex.khylib.picture.activity.CameraActivity.class, intent).setup().get();
        cameraPage.findViewById(com.beldavia.app.sjkh.R.id.take).performClick();
        // The camera is read by reflection from the page's private field so the test can fire its
        // focus callback.
        java.lang.reflect.Field f = com.beldavia.app.sjkh.ui.CameraActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        android.hardware.Camera cam = (android.hardware.Camera) f.get(cameraPage);
        // A successful focus leads to taking the picture; because nothing decodable comes back, no
        // file is written and the page must finish with RESULT_CANCELED.
        shadowOf(cam).invokeAutoFocusCallback(true, cam);
        assertTrue(cameraPage.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cameraPage).getResultCode());
    }

    @Test
    public void theCameraPageKeepsOneFocusFrameAfterPauseAndResume() {
        // the user switches apps and comes back: the page shows one preview and one focus frame
        Intent intent = new Intent().putExtra("dirAndFile", new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "photo/card.jpg").getPath());
        org.robolectric.android.controller.ActivityController<com.wellebex.khylib.picture.activity.CameraActivity> c =
                Robolectric.buildActivity(com.wellebex.khylib.picture.activity.CameraActivity.class, intent).setup();
        // Runs a full background-and-return cycle; a page that added views again on resume would
        // end up with more than two children.
        c.pause().stop().restart().start().resume();
        android.view.ViewGroup container = c.get().findViewById(com.beldavia.app.sjkh.R.id.parent);
        assertEquals(2, container.getChildCount());
    }
}
