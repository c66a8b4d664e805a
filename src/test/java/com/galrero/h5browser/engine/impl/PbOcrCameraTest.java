/*
 * Runs the OCR camera call of a web page hosted in PbWebViewNoNativeTitleActivity. The page's
 * request through the engine's SYS module makes the host start CameraActivity for result. The test
 * drives that screen to a picture or a cancel and hands its result back with receiveResult. It
 * then reads the JavaScript the host evaluated in its WebView. Each round calls openCamera again,
 * since getNextStartedActivityForResult takes the launch off the queue.
 */
package com.galrero.h5browser.engine.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.wildma.idcardcamera.camera.CameraActivity;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A web page calls the engine's PbOcrCamera: the card camera opens for the card side asked; a picture taken
 * comes back to the page as 305001 with the image, a cancel as 305002.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbOcrCameraTest {
    private PbWebViewNoNativeTitleActivity host;

    @Before
    public void setUp() {
        PbGlobalData.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        PbMobileApplication.APP_STATUS = 1; // what the startup sets once it has finished
        host = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class).setup().get();
    }

    /** The page asks for the camera; returns the camera screen the host started and its launch. */
    private ShadowActivity.IntentForResult openCamera() {
        // The SYS call answers "1", and the host must have started the camera with request code
        // 3005. receiveResult later matches that code through the launch intent.
        assertEquals("1", host.mPbEngine.SYS().startInvocationNativeFunction("{\"type\":\"PbOcrCamera\",\"photoType\":2}"));
        ShadowActivity.IntentForResult launch = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(3005, launch.requestCode);
        return launch;
    }

    /** Runs the main looper until the page's callback is called with another text than before. */
    private String pageCallback(String before) {
        // Up to 100 rounds of 100 ms on the main looper give the callback about ten seconds of
        // looper time, with the last evaluated script checked after each round.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String js = String.valueOf(shadowOf(host.mPbWebView).getLastEvaluatedJavascript());
            // Requiring text that differs from the previous one lets the second round skip the
            // callback left from the first.
            if (js.contains("callback(") && !js.equals(before)) {
                return js;
            }
        }
        throw new AssertionError("the page got no callback");
    }

    @Test
    public void pictureTakenReachesThePageCancelIsReported() {
        ShadowActivity.IntentForResult launch = openCamera();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, launch.intent).setup().get();
        // The take button is found as the first child of the content view, not by an id, and its
        // label is checked to be sure it is the right view.
        Button take = (Button) ((android.view.ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("拍照", take.getText().toString());
        // The click finishes the camera at once with a result intent, which is then fed to the
        // host as the camera's return.
        take.performClick();
        assertTrue(camera.isFinishing());
        Intent picture = shadowOf(camera).getResultIntent();
        shadowOf(host).receiveResult(launch.intent, shadowOf(camera).getResultCode(), picture);
        String js = pageCallback(null);
        assertTrue(js, js.contains("\"functionNO\":305001"));
        assertTrue(js, js.contains("\"photoType\":2"));
        // The image arrives as a non-empty imageString field in the callback JSON, next to the
        // photoType that was asked for.
        Matcher image = Pattern.compile("\"imageString\":\"([^\"]*)\"").matcher(js);
        assertTrue(js, image.find());
        assertFalse(image.group(1).isEmpty());

        launch = openCamera();
        camera = Robolectric.buildActivity(CameraActivity.class, launch.intent).setup().get();
        // Back finishes the camera, and its result code and intent go to the host, which answers
        // with 305002.
        camera.onBackPressed();
        shadowOf(host).receiveResult(launch.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Passing the first round's text makes the wait hold out for the new callback.
        js = pageCallback(js);
        assertTrue(js, js.contains("\"functionNO\":305002"));
    }
}
