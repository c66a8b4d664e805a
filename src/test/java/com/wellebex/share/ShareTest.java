/*
 * Runs the page's social.share bridge call, taps an entry in the share sheet that appears, and
 * checks what the app did. For text and images it checks the next started ACTION_SEND intent, and
 * for the copy entry it checks the clipboard. shareVia is the single path every share takes; it
 * clears the dialog shadow when it ends, so each call waits for a sheet of its own. setUp clears
 * the ShareManager singleton and opens a fresh page, so no share state carries over between tests.
 */
package com.wellebex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.widget.GridView;

import com.wellebex.LightTestSupport;
import com.wellebex.share.manager.ShareManager;
import com.wellebex.webgmu.WebGmuActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: the page shares text, a link and an image through the share sheet to a chat app (the system share target), and copies the link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * The activity that hosts the web page; setUp recreates it for each test.
     */
    private WebGmuActivity page;

    @Before
    public void setUp() {
        LightTestSupport.start();
        // Sets ShareManager's mInstance to null so the singleton is built anew for this test's
        // page rather than reused from an earlier test.
        LightTestSupport.reset(ShareManager.class, "mInstance", null);
        page = LightTestSupport.openWebPage("www/la_home.html");
    }

    /** The page calls social.share; the sheet's entry with the given name is tapped. */
    private void shareVia(String entry, String args) {
        // The bridge call runs on its own thread, leaving the test thread free to wait for the
        // sheet below.
        Thread js = LightTestSupport.jsThread(() -> ((com.wellebex.plugin.WellebexJSBridge) shadowOf(page.getWebView())
                .getJavascriptInterface("hsbridge")).exec(page.getWebView().getUrl(), "social.share", "cbs", args));
        js.start();
        // Both conditions are needed: the thread must have finished its call, and a shown dialog
        // must exist before its grid is read.
        LightTestSupport.waitFor(() -> !js.isAlive() && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Takes the first GridView found in the sheet's view tree as the entry grid; get(0) throws
        // if the sheet holds none.
        GridView grid = LightTestSupport.find(sheet.getWindow().getDecorView(), GridView.class, new ArrayList<>()).get(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter item is a Map whose "itemText" is the visible label. Every entry with a
            // matching label is clicked; with no match nothing is clicked, and the later
            // getNextStartedActivity would return null.
            if (entry.equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("itemText"))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        // Lets the click's queued work run before the caller asserts on intents or the clipboard.
        LightTestSupport.idle();
        // Without this reset, the next shareVia could find this sheet as the latest dialog and tap
        // it again.
        ShadowDialog.reset();
    }

    @Test
    public void textLinkAndImageGoToTheChatAppAndLinkIsCopied() throws Exception {
        // The "更多" entry hands the share to the system target; the expected EXTRA_TEXT joins
        // title, content and url with newlines.
        shareVia("更多", "{\"title\":\"开户\",\"content\":\"三分钟开户\",\"url\":\"https://light.test/open\",\"type\":\"webpage\"}");
        Intent sent = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("开户\n三分钟开户\nhttps://light.test/open", sent.getStringExtra(Intent.EXTRA_TEXT));

        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        shareVia("更多", "{\"title\":\"行情\",\"image\":\"base64://" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\",\"type\":\"image\"}");
        sent = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals("image/*", sent.getType());
        // The image goes out as a content URI, not inline bytes. Reading at least one byte through
        // the resolver proves the written image can be opened.
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        try (java.io.InputStream in = page.getContentResolver().openInputStream(image)) {
            assertTrue(in.read() != -1);
        }

        // The "复制" entry starts no activity; only the url is expected on the clipboard, not the
        // title.
        shareVia("复制", "{\"title\":\"开户\",\"url\":\"https://light.test/open\",\"type\":\"webpage\"}");
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://light.test/open", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
