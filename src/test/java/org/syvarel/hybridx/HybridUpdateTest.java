/*
 * Covers page updates end to end. A sub-package is published on an in-process update server and
 * updates are enabled. The page's update check then reports the new subCode and starts
 * UpdateActivity. A DownloadService built by the test is bound in its place, and the confirm
 * button downloads and installs the page under the files dir, after which a reload loads it from
 * there. The other tests drive DownloadService.startDownload directly to check failure on a
 * foreign app secret and success with an unquoted file name, and ZipUtil.unzip's refusal of an
 * archive whose page bytes do not match their CRC.
 */
package org.syvarel.hybridx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.syvarel.hybridx.stubs.UpdateServerStandIn;
import org.syvarel.hybridx.update.UpdateActivity;
import org.syvarel.hybridx.update.download.DownloadService;

/** Job 2: the page's update check finds new pages; UpdateActivity downloads them through DownloadService and the page reloads from them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridUpdateTest {

    @Test
    public void updateCheckFindsNewPagesAndTheDownloadInstallsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateServerStandIn server = new UpdateServerStandIn("app1");
        // The published value 2 comes back as subCode 2, and 1 and 70 reappear below as
        // startDownload's first two arguments.
        server.publishSub(7, "1.0.2", 1, 2, 70, Collections.singletonMap("www/index.html", "<html>v2</html>"));
        HybridX.sharedInstance().init(app);
        HybridX.sharedInstance().enableUpdate(server.baseUrl(), "app1", server.appSecret, false);

        HybridActivity activity = Robolectric.buildActivity(HybridActivity.class,
                new Intent(app, HybridActivity.class).putExtra("uri", "index.html")).setup().get();
        WebView webView = HybridView.getWebView(activity.findViewById(R.id.hybrid_view));
        PageBridge bridge = (PageBridge) shadowOf(webView).getJavascriptInterface("HybridX");
        bridge.postAsyncMessage("update", "check", "{\"callback\":\"onUpdate\"}");
        MediaPickerTest.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("onUpdate(true"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"subCode\":2"));

        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        final Intent[] started = new Intent[1];
        MediaPickerTest.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent updateIntent = started[0];
        assertEquals(UpdateActivity.class.getName(), updateIntent.getComponent().getClassName());
        // The service is created directly and its binder registered, so UpdateActivity's
        // bindService connects to this instance.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, updateIntent).setup().get();
        update.findViewById(R.id.update_confirm).performClick();

        // Completion is judged in two steps: first the page file appears, then the update
        // preferences record a true status and subcode "2".
        File page = new File(app.getFilesDir(), "hybridx/www/index.html");
        MediaPickerTest.await(page::exists);
        MediaPickerTest.await(() -> app.getSharedPreferences("hbridx_update_share_data", Context.MODE_PRIVATE)
                .getBoolean("hbridx_update_share_data_status", false));
        assertEquals("2", app.getSharedPreferences("hbridx_update_share_data", Context.MODE_PRIVATE)
                .getString("hbridx_update_share_data_subcode", ""));

        // The history is cleared and the view reloaded; the load is expected to come from the
        // installed file under the files dir.
        HybridView.getWebView(activity.findViewById(R.id.hybrid_view)).clearHistory();
        ((HybridView) activity.findViewById(R.id.hybrid_view)).reload();
        assertEquals("file:///" + app.getFilesDir().getAbsolutePath() + "/hybridx/www/index.html", shadowOf(webView).getLastLoadedUrl());
        server.server.shutdown();
    }

    @Test
    public void aPackageWithAForeignSignatureIsNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both servers share the app key but have different secrets; downloading from one with the
        // other's secret must fail.
        UpdateServerStandIn server = new UpdateServerStandIn("app1");
        UpdateServerStandIn other = new UpdateServerStandIn("app1");
        server.publishSub(7, "1.0.2", 1, 2, 70, Collections.singletonMap("www/index.html", "<html>v2</html>"));
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        org.syvarel.hybridx.update.c.UpdateConfig config = new org.syvarel.hybridx.update.c.UpdateConfig();
        config.setBaseUrl(server.baseUrl() + "api");
        config.setAppKey("app1");
        config.setAppSecret(other.appSecret);
        final boolean[] failed = {false};
        service.startDownload(1, 70, config, new org.syvarel.hybridx.update.download.DownloadListener2() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(int downType, String saveDir, String fileName) {
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        });
        MediaPickerTest.await(() -> failed[0]);
        // On failure nothing is left at the download's save path.
        assertFalse(new File(app.getFilesDir(), "hybridx/h5.zip").exists());
        server.server.shutdown();
        other.server.shutdown();
    }

    @Test
    public void aPackageNamedWithoutQuotesIsDownloaded() throws Exception {
        UpdateServerStandIn server = new UpdateServerStandIn("app1");
        server.publishSub(7, "1.0.2", 1, 2, 70, Collections.singletonMap("www/index.html", "<html>v2</html>"));
        okhttp3.mockwebserver.MockWebServer unquoted = new okhttp3.mockwebserver.MockWebServer();
        // Forwards every request to the published server and rewrites Content-Disposition with an
        // unquoted file name, which must still come back as h5.zip.
        unquoted.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return server.dispatch(request).setHeader("Content-Disposition", "attachment; filename=h5.zip");
            }
        });
        unquoted.start();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        org.syvarel.hybridx.update.c.UpdateConfig config = new org.syvarel.hybridx.update.c.UpdateConfig();
        config.setBaseUrl(unquoted.url("/").toString() + "api");
        config.setAppKey("app1");
        config.setAppSecret(server.appSecret);
        final String[] result = {null};
        service.startDownload(1, 70, config, new org.syvarel.hybridx.update.download.DownloadListener2() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(int downType, String saveDir, String fileName) {
                result[0] = fileName;
            }

            @Override
            public void onFailure() {
                result[0] = "failure";
            }
        });
        MediaPickerTest.await(() -> result[0] != null);
        assertEquals("h5.zip", result[0]);
        unquoted.shutdown();
        server.server.shutdown();
    }

    @Test
    public void aPackageWithADamagedPageIsNotTakenAsUnzipped() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "damaged");
        // Passes whether the directory is newly made or left by an earlier run.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        byte[] page = "<html>v2</html>".getBytes("UTF-8");
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(page);
        java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("www/index.html");
        // A STORED entry needs its size and CRC set before data is written; here the CRC is
        // computed from the undamaged page.
        entry.setMethod(java.util.zip.ZipEntry.STORED);
        entry.setSize(page.length);
        entry.setCrc(crc.getValue());
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(entry);
            zip.write(page);
            zip.closeEntry();
        }
        // ISO-8859-1 maps each byte to one char and back, so only the bytes of every "v2" change.
        // The stored CRC then no longer matches the page data.
        String zip = new String(bytes.toByteArray(), "ISO-8859-1").replace("v2", "v3"); // the page's bytes damaged
        java.nio.file.Files.write(new File(dir, "h5.zip").toPath(), zip.getBytes("ISO-8859-1"));
        // unzip returns false rather than reporting the damaged archive as unpacked.
        assertFalse(org.syvarel.hybridx.utils.ZipUtil.unzip(dir.getPath(), "h5.zip"));
    }
}
