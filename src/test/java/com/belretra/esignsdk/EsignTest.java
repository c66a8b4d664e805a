/*
 * Drives the e-sign flow end to end under Robolectric. A page opened through LightTestSupport
 * calls ITOSDK.openEsign with callback id cbe. The test catches the started H5Activity intent and
 * builds that activity from it. It then plays the e-sign page's side, first by invoking its
 * EsignBridge object on a JS thread and then by routing a sign-back address through its
 * WebViewClient. Answers travel back to the first page as evaluated JavaScript, which the test
 * reads from that page's WebView shadow.
 */
package com.belretra.esignsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.belretra.esignsdk.h5.H5Activity;
import com.wellebex.LightTestSupport;
import com.wellebex.webgmu.WebGmuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the page's ITOSDK.openEsign opens the e-sign H5 page; its business result answers the page's callback, its sign-back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EsignTest {

    @Test
    public void esignPageOpensAndItsResultReturnsToTheCaller() {
        LightTestSupport.start();
        WebGmuActivity page = LightTestSupport.openViaHostPlugin("www/la_home.html");
        // The grants are set on the application shadow, so they also cover the H5Activity that is
        // built later from the captured intent.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        String signUrl = "http://127.0.0.1:9/esign/sign.html?flowId=F1";
        LightTestSupport.call(page, "ITOSDK.openEsign", "cbe", "{\"url\":\"" + signUrl + "\"}");
        // The activity start can come after the call returns, so the test polls until an intent is
        // queued. getNextStartedActivity then takes that intent off the queue.
        LightTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), open.getComponent().getClassName());

        // setup() runs create, start and resume; by then the WebView must have loaded the URL
        // carried in the intent, which is checked next.
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, open).setup().get();
        WebView web = h5.findViewById(R.id.webview);
        assertEquals(signUrl, shadowOf(web).getLastLoadedUrl());

        // the e-sign page reports its business result through its bridge; the caller's callback gets it
        Object bridge = shadowOf(web).getJavascriptInterface("EsignBridge");
        // The bridge call runs on its own thread, apart from the main looper that delivers the
        // answer to the first page.
        LightTestSupport.jsThread(() -> {
            try {
                // The bridge's class is only known at run time, so send is looked up by its three
                // String parameters and made accessible in case the class is not public.
                java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
                send.setAccessible(true);
                send.invoke(bridge, "notification", "{\"action\":\"businessResult\",\"data\":\"signed:F1\"}", "n1");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }).start();
        // The answer counts as arrived once the first page's last evaluated script contains the
        // data string.
        LightTestSupport.waitFor(() -> String.valueOf(shadowOf(page.getWebView()).getLastEvaluatedJavascript()).contains("signed:F1"));
        String answer = String.valueOf(shadowOf(page.getWebView()).getLastEvaluatedJavascript());
        // Both the callback id given to openEsign and the data as "result" must appear, which ties
        // the answer to the original call.
        assertTrue(answer, answer.contains("\"cbe\"") && answer.contains("\"result\":\"signed:F1\""));

        // the sign-back address closes the e-sign page with the signing outcome
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "esign://demo/signBack?tsignCode=0"));
        assertEquals("签署结果： 签署成功", ShadowToast.getTextOfLatestToast());
        assertTrue(h5.isFinishing());
    }
}
