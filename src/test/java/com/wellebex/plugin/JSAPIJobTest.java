/*
 * Checks that a page's JavaScript calls reach the API classes and answer back.
 * LightTestSupport.exec sends each call through the page's WebView and returns the answer, which
 * must start with LightJSBridge.callbackFromNative and contain an expected fragment. Side effects
 * are then read back from Robolectric shadows: window flags, vibrator, clipboard, title and
 * sensors. overlay finds the overlay WebView among the window manager's views by its gmuOverlay
 * interface. The overlay tests call the hsbridge interface on their own thread and wait until that
 * thread ends and the overlay view exists.
 */
package com.wellebex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.wellebex.LightTestSupport;
import com.wellebex.JSAPI.OverlayViewJSBridge;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.webgmu.WebGmuActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Job 2: the page's JavaScript calls reach JSAPIManager and each API class, and the answers come back to the page's callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JSAPIJobTest {

    /**
     * Returns the first WebView added to the activity's window that exposes gmuOverlay, or null
     * while there is none, which the waitFor conditions treat as not ready yet.
     */
    static WebView overlay(android.app.Activity a) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v instanceof WebView && shadowOf((WebView) v).getJavascriptInterface("gmuOverlay") != null) return (WebView) v;
        }
        return null;
    }

    @Test
    public void pageCallsReachEachApiClassAndGetAnswers() throws Exception {
        LightTestSupport.start();
        WebGmuActivity page = LightTestSupport.openWebPage("www/la_home.html");
        WebView wv = page.getWebView();
        File res = new File(AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "commonFile/note.txt");
        res.getParentFile().mkdirs();
        Files.write(res.toPath(), "light".getBytes(StandardCharsets.UTF_8));

        String ok = "\"error_code\":\"0\"";
        // Each row is an API name, its JSON parameters and a fragment the answer must contain.
        // Order matters: each readData follows the writeData it reads back, and the multi_param
        // write stores k2 before k2 is read.
        String[][] calls = {
            {"storage.writeData", "{\"key\":\"k1\",\"value\":\"v1\"}", ok},
            {"storage.readData", "{\"key\":\"k1\"}", "\"result\":\"v1\""},
            {"native.getSystemInfo", "{}", "\"platform\":\"Android\""},
            {"screen.setKeepScreenOn", "{\"keepScreenOn\":true}", ok},
            {"vibrator.vibrateShort", "{}", ok},
            {"log.info", "{\"content\":\"hello\"}", ok},
            {"push.getNotificationStatus", "{}", ok},
            {"pay.pay", "{\"channel_id\":\"021\",\"orderInfo\":\"o1\"}", "\"error_code\":\"10000\""},
            {"social.isAppInstalled", "{\"type\":\"weixin\"}", "\"status\":false"},
            {"resource.getBase64", "{\"path\":\"LightResource://note.txt\"}",
                    Base64.encodeToString("light".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)},
            {"storage.writeData", "{\"multi_param\":[{\"key\":\"k2\",\"value\":\"v2\"},\"k3\"]}", ok},
            {"storage.readData", "{\"key\":\"k2\"}", "\"result\":\"v2\""},
            // the test device has no accelerometer
            {"accelerometer.start", "{}", "\"error_code\":\"10004\""},
            {"head.setTitle", "{\"title\":\"T1\"}", ok},
            {"native.setClipBoardContent", "{\"value\":\"abc\"}", ok},
            {"system.checkPermission", "{\"permissionList\":[\"camera\"]}", "\"camera\":0"},
            {"nosuch.api", "{}", "\"error_code\":\"10000\""},
        };
        for (String[] c : calls) {
            String answer = LightTestSupport.exec(wv, c[0], c[1]);
            // The failure message carries the API name and the full answer.
            assertTrue(c[0] + ": " + answer, answer.startsWith("LightJSBridge.callbackFromNative(") && answer.contains(c[2]));
        }
        // The screen, vibrator, clipboard and title calls above must have left their effects on
        // the activity and its system services.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(((ShadowVibrator) shadowOf(page.getSystemService(android.os.Vibrator.class))).getMilliseconds() > 0);
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("T1", LightTestSupport.title(page));
        // After an accelerometer is added to the SensorManager of HybridCore's context, the same
        // accelerometer.start call that failed in the table must answer with error_code 0.
        shadowOf((SensorManager) HybridCore.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertTrue(LightTestSupport.exec(wv, "accelerometer.start", "{}").contains(ok));

        // overlay: the page opens an overlay; the overlay page's result answers the opener's callback
        Thread js = LightTestSupport.jsThread(() -> ((WellebexJSBridge) shadowOf(wv).getJavascriptInterface("hsbridge"))
                .exec(wv.getUrl(), "overlay.show", "cbo", "{\"data\":\"<p>pick</p>\"}"));
        js.start();
        LightTestSupport.waitFor(() -> !js.isAlive() && overlay(page) != null);
        WebView layer = overlay(page);
        ((OverlayViewJSBridge) shadowOf(layer).getJavascriptInterface("gmuOverlay")).sendResult("picked");
        LightTestSupport.idle();
        String answer = String.valueOf(shadowOf(wv).getLastEvaluatedJavascript());
        assertTrue(answer, answer.contains("\"cbo\"") && answer.contains("\"data\":\"picked\""));
    }

    @Test
    public void backByZeroPagesStillAnswersThePage() throws Exception {
        LightTestSupport.start();
        WebView wv = LightTestSupport.openWebPage("www/la_home.html").getWebView();
        // Records the last callback before the call, so the check below proves a new answer was
        // evaluated.
        String before = String.valueOf(shadowOf(wv).getLastEvaluatedJavascript());
        String answer = LightTestSupport.exec(wv, "navigate.back", "{\"number\":0}");
        assertTrue(answer, !answer.equals(before) && answer.contains("\"error_code\":\"0\""));
    }

    @Test
    public void overlayOfALocalPageGetsNoCrossOriginFileAccess() throws Exception {
        LightTestSupport.start();
        WebGmuActivity page = LightTestSupport.openWebPage("www/la_home.html");
        WebView wv = page.getWebView();
        // dataType url loads la_home.html itself into the overlay.
        Thread js = LightTestSupport.jsThread(() -> ((WellebexJSBridge) shadowOf(wv).getJavascriptInterface("hsbridge"))
                .exec(wv.getUrl(), "overlay.show", "cbo", "{\"data\":\"la_home.html\",\"dataType\":\"url\"}"));
        js.start();
        LightTestSupport.waitFor(() -> !js.isAlive() && overlay(page) != null);
        // An overlay showing a local page must have both file-URL access settings off.
        WebSettings settings = overlay(page).getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void slideMenuPageAddsAButtonThatTheTabPageShows() throws Exception {
        com.wellebex.frameworkgmu.GMUActivity gmu = LightTestSupport.main(LightTestSupport.splash());
        com.wellebex.webgmu.WebGMUFragment tab = (com.wellebex.webgmu.WebGMUFragment) HybridCore.getInstance().getPageManager().getCurrentPage();
        // the drawer's page belongs to no page, so its calls carry no page id
        WebView slide = LightTestSupport.find(gmu.mSlideLayout, WebView.class, new java.util.ArrayList<>()).get(0);
        String answer = LightTestSupport.exec(slide, "head.addButton", "{\"action\":\"gmu://web?startPage=la_news.html\",\"title\":\"More\"}");
        assertTrue(answer, answer.contains("\"error_code\":\"0\""));
        LightTestSupport.idle();
        // The tab page's header must show the new button with the title passed in.
        assertTrue("the page's bar shows the button", tab.getHeader().getRightBtn1().isShown() && "More".equals(tab.getHeader().getRightBtn1().getText().toString()));
    }
}
