package com.wellebex.servicegmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellebex.LightTestSupport;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.stubs.LightStandInServer;
import com.wellebex.update.H5OfflinePackManager;
import com.wellebex.webgmu.WebGmuActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 3: on a fresh install, an offline package that the start lists is downloaded on its page's first open, CRC-checked, unzipped and served to the page; a corrupt one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OfflinePackTest {
    private LightStandInServer server;
    private File versionDir;

    /**
     * Arguments alternate between entry name and content; an odd count makes nameAndContent[i + 1]
     * throw.
     */
    static byte[] zip(String... nameAndContent) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i < nameAndContent.length; i += 2) {
                z.putNextEntry(new ZipEntry(nameAndContent[i]));
                z.write(nameAndContent[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        // the app's assets/gmu/service.gmu names the offline services on 127.0.0.1:8080
        server = new LightStandInServer(8080);
        // The list names one package, version 1.0.0 of the demo domain, with isSync true and a URL
        // on this same server.
        server.put("/light/offline/list", "{\"list\":[{\"virtualDomain\":\"demo.vhost.light.com\",\"h5AppId\":\"demo\",\"version\":\"1.0.0\",\"url\":\""
                + server.url("/pack/demo-1.0.0.zip") + "\",\"isSync\":true}]}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A fresh install starts (its splash lists the packages), then opens a page of the package's domain. */
    private WebGmuActivity openPackPage() {
        LightTestSupport.main(LightTestSupport.splash());
        // The directory where version 1.0.0 is expected to be unzipped; it is set here so the
        // tests can check it afterwards.
        versionDir = new File(AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "stream/demo/1.0.0");
        LightTestSupport.waitFor(() -> H5OfflinePackManager.isSync("demo.vhost.light.com"));
        return LightTestSupport.openWebPage("demo.vhost.light.com/index.html");
    }

    @Test
    public void packageIsDownloadedCheckedUnzippedAndServed() throws Exception {
        byte[] pack = zip("index.html", "<html>offline</html>", "manifest.json", "{\"config\":{\"jsapi_permission\":[\"storage\"]}}");
        CRC32 crc = new CRC32();
        crc.update(pack);
        // toHexString drops leading zeros, so this header is correct only while the CRC's top hex
        // digit is not zero; the last test covers the zero case.
        server.put("/pack/demo-1.0.0.zip", pack, "Content-CRC32", Long.toHexString(crc.getValue()).toUpperCase());

        WebGmuActivity page = openPackPage();
        LightTestSupport.waitFor(() -> String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl()).contains("index.html"));
        java.util.List<String> asked = new java.util.ArrayList<>();
        // Paths are copied in arrival order. indexOf gives -1 for a missing path, so the assertion
        // requires the plain list call first, then the domain's list call, then the zip download.
        server.requests.forEach(r -> asked.add(r.getPath()));
        // the start lists the packages; the page's first open syncs its domain and downloads the package
        assertTrue(asked.toString(), asked.indexOf("/light/offline/list") < asked.indexOf("/light/offline/list?domain=demo.vhost.light.com")
                && asked.indexOf("/light/offline/list") >= 0 && asked.indexOf("/light/offline/list?domain=demo.vhost.light.com") < asked.indexOf("/pack/demo-1.0.0.zip"));
        File index = new File(versionDir, "index.html");
        assertEquals("<html>offline</html>", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        // The page must load the unzipped file through a file URL, not the domain's address.
        assertEquals("file://" + index.getAbsolutePath(), shadowOf(page.getWebView()).getLastLoadedUrl());

        // the package's manifest.json grants its pages the storage API only
        assertTrue(LightTestSupport.exec(page.getWebView(), "storage.writeData", "{\"key\":\"a\",\"value\":\"b\"}").contains("\"error_code\":\"0\""));
        // Vibrator is not in the manifest's jsapi_permission list, so the call must fail with
        // error code 10005, while storage succeeds.
        assertTrue(LightTestSupport.exec(page.getWebView(), "vibrator.vibrateShort", "{}").contains("\"error_code\":\"10005\""));
    }

    @Test
    public void packageWithWrongChecksumIsRefused() throws Exception {
        // The header value does not match the zip's CRC.
        server.put("/pack/demo-1.0.0.zip", zip("index.html", "<html>tampered</html>"), "Content-CRC32", "DEADBEEF");

        // The receiver is registered before the app starts, so the status broadcast cannot be
        // missed.
        final int[] status = listenForPackStatus();
        WebGmuActivity page = openPackPage();
        LightTestSupport.waitFor(() -> status[0] != 0);
        // Status -1, no version directory, no leftover zip file and no file URL on the page.
        assertEquals(-1, status[0]);
        assertFalse(versionDir.exists());
        assertFalse(new File(AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "stream/demo-1.0.0.zip").exists());
        String url = String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl());
        assertFalse(url, url.startsWith("file://"));
    }

    @Test
    public void packageWhoseChecksumStartsWithZeroIsAccepted() throws Exception {
        byte[] pack;
        CRC32 crc = new CRC32();
        int n = 0;
        // Changes the page text until the CRC is below 0x10000000, that is, its top hex digit is
        // 0. For example, 0x0ABC1234 is sent as 0ABC1234, where toHexString would give ABC1234.
        do {
            pack = zip("index.html", "<html>offline " + n++ + "</html>");
            crc.reset();
            crc.update(pack);
        } while (crc.getValue() >= 0x10000000L);
        // the server sends the usual eight-digit form, here with a leading zero
        server.put("/pack/demo-1.0.0.zip", pack, "Content-CRC32", String.format("%08X", crc.getValue()));

        final int[] status = listenForPackStatus();
        openPackPage();
        LightTestSupport.waitFor(() -> status[0] != 0);
        // Status 1, and the index file must exist in the version directory.
        assertEquals(1, status[0]);
        assertTrue(new File(versionDir, "index.html").exists());
    }

    private static int[] listenForPackStatus() {
        // Stays 0 until a broadcast arrives. The receiver then stores the int extra keyed by the
        // domain name, and waitFor polls this one-element array.
        final int[] status = new int[1];
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .registerReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, android.content.Intent intent) {
                        status[0] = intent.getIntExtra("demo.vhost.light.com", 0);
                    }
                }, new android.content.IntentFilter(OfflineUpdateManager.ACTION_OFFLINE_PACK_UPDATE));
        return status;
    }
}
