/*
 * Exercises WbCloudFaceVerifySdk end to end against a local FaceServerStandIn that issues licence
 * LIC-1 for app IDA001 and enrolls a solid-colour face as F100. Faces are 48x48 one-colour
 * bitmaps: a near colour must pass as the enrolled face and a far blue one must fail. Each test
 * logs an order in, through initSdk or through the third-party SDK proxy, starts the face page,
 * simulates the camera returning a picture or cancelling, and uses await to let main-looper work
 * run until the result or error buttons appear. Outcomes are read from the result callback, the
 * caller's Handler messages or the page's views.
 */
package com.webank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.galrero.thirdsdkinterface.PbTXOcrManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.webank.facelight.R;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.process.FaceVerifyStatus;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.stubs.FaceServerStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 5: the page's face check, through the third-party SDK proxy, logs its order in, runs the face page on the
 * service stand-in and returns its result; a failed check returns its error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCheckTest {
    private FaceServerStandIn service;
    private Activity host;

    /**
     * Tries the condition up to 500 times, draining the main looper and sleeping 10 ms between
     * tries, which is the 5 s named in the error; draining lets work posted to the main looper,
     * such as listener callbacks, run between checks.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in 5 s");
    }

    /**
     * Tests tell faces apart only by this colour: rgb(198,152,121) is at most 2 off the enrolled
     * rgb(200,150,120) on each channel and passes, while rgb(20,40,200) fails.
     */
    private static Bitmap face(int color) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Builds the initSdk bundle for order ORDER-1 on face F100; the sign is computed by the
     * service over the same appId, userId, nonce and apiVersion placed in InputData, so the
     * licence is the only value that changes between tests.
     */
    private Bundle order(String licence) throws Exception {
        Bundle data = new Bundle();
        data.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData("F100", "ORDER-1", "IDA001", "1.0.0", "n0nce",
                "user7", service.sign("IDA001", "user7", "n0nce", "1.0.0"), FaceVerifyStatus.Mode.GRADE, licence));
        data.putString("compareType", "idCard");
        return data;
    }

    private Object[] login(Bundle data) throws Exception {
        // A one-slot array lets the anonymous listener hand back its outcome: the string "ok" on
        // success or the WbFaceError on failure, which callers cast.
        final Object[] outcome = new Object[1];
        WbCloudFaceVerifySdk.getInstance().initSdk(host, data, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                outcome[0] = "ok";
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                outcome[0] = error;
            }
        });
        // Returns once either callback has fired; if neither fires within await's limit, the test
        // fails.
        await(() -> outcome[0] != null);
        return outcome;
    }

    /** Runs the face page with the given face and returns the result page's activity. */
    private FaceVerifyActivity check(Bitmap shown, WbFaceVerifyResult[] result) {
        // The started face page is taken from the host's next started intent, so
        // startWbFaceVerifySdk has to run before that lookup.
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(host, r -> result[0] = r);
        return facePage(shadowOf(host).getNextStartedActivity(), shown);
    }

    /** Shows the given face to the face page the host started. */
    private static FaceVerifyActivity facePage(Intent page, Bitmap shown) {
        // The start button must open the camera with ACTION_IMAGE_CAPTURE; the page then receives
        // RESULT_OK with the bitmap under the "data" extra, the form a capture without an output
        // file returns.
        FaceVerifyActivity activity = Robolectric.buildActivity(FaceVerifyActivity.class, page).setup().get();
        activity.findViewById(R.id.wbcf_live_start).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shown));
        return activity;
    }

    @Before
    public void setUp() throws Exception {
        service = new FaceServerStandIn();
        // LIC-1 is the only licence issued for IDA001, so an order carrying "LIC-X" is refused at
        // login.
        service.issueLicence("LIC-1", "IDA001");
        service.enroll("F100", face(Color.rgb(200, 150, 120)));
        // A plain Activity hosts the SDK so that the intents it starts can be read through its
        // shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        service.close();
    }

    /** A page's face check request for the enrolled face F100, signed by the face service with its licence LIC-1. */
    public static JSONObject request(FaceServerStandIn service) throws Exception {
        // Carries the same values that order puts in InputData, plus faceId, as JSON for
        // startCustomerOcr.
        JSONObject request = new JSONObject();
        request.put("appId", "IDA001");
        request.put("userId", "user7");
        request.put("nonce", "n0nce");
        request.put("orderNo", "ORDER-1");
        request.put("apiVersion", "1.0.0");
        request.put("licence", "LIC-1");
        request.put("sign", service.sign("IDA001", "user7", "n0nce", "1.0.0"));
        request.put("faceId", "F100");
        return request;
    }

    @Test
    public void theUsersOwnFacePassesAndTheResultReachesTheCaller() throws Exception {
        // the page's face check request, as the browser hands it to the third-party SDK proxy
        JSONObject request = request(service);
        List<Bundle> told = new ArrayList<>();
        // Records each message's data bundle in arrival order; two are expected, functionNO 306004
        // after login and 306001 after the check passes.
        Handler caller = new Handler(Looper.getMainLooper(), msg -> told.add(msg.getData()));
        PbThirdSDKProxyFactory.getInstance().getProxy(PbTXOcrManagerInterface.class)
                .startCustomerOcr(host, caller, request.toJSONString());
        await(() -> !told.isEmpty());
        assertEquals("logged in", 306004, told.get(0).getInt("functionNO"));
        FaceVerifyActivity activity = facePage(shadowOf(host).getNextStartedActivity(), face(Color.rgb(198, 152, 121)));
        await(() -> activity.findViewById(R.id.complete_button) != null
                && activity.findViewById(R.id.complete_button).getVisibility() == View.VISIBLE);
        // Clicking complete is what sends the second message and finishes the page.
        activity.findViewById(R.id.complete_button).performClick();
        await(() -> told.size() == 2);
        assertEquals("passed", 306001, told.get(1).getInt("functionNO"));
        // The data is a serializable Map whose advOrderNo echoes the orderNo of the request.
        assertEquals("ORDER-1", ((Map<?, ?>) told.get(1).getSerializable("data")).get("advOrderNo"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherFaceFailsAndTheErrorReachesTheCaller() throws Exception {
        login(order("LIC-1"));
        WbFaceVerifyResult[] result = new WbFaceVerifyResult[1];
        // A blue face far from the enrolled colour, so the page must show its exit button and the
        // mismatch reason in reason2.
        FaceVerifyActivity activity = check(face(Color.rgb(20, 40, 200)), result);
        await(() -> activity.findViewById(R.id.exit_button) != null
                && activity.findViewById(R.id.exit_button).getVisibility() == View.VISIBLE);
        assertEquals("人脸与登记照片不一致", ((android.widget.TextView) activity.findViewById(R.id.reason2)).getText().toString());
        // The result is read straight after the click, so the exit button must deliver it
        // synchronously, with the compare-server domain and code 66660011.
        activity.findViewById(R.id.exit_button).performClick();
        assertFalse(result[0].isSuccess());
        assertEquals("WBFaceErrorDomainCompareServer", result[0].getError().getDomain());
        assertEquals("66660011", result[0].getError().getCode());
    }

    @Test
    public void backAfterALocalErrorReportsTheLocalError() throws Exception {
        login(order("LIC-1"));
        WbFaceVerifyResult[] result = new WbFaceVerifyResult[1];
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(host, r -> result[0] = r);
        FaceVerifyActivity activity = Robolectric.buildActivity(FaceVerifyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.wbcf_live_start).performClick();
        // the user leaves the camera without taking a picture
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with no data stands for no picture; the page must still show its exit
        // button for this local error.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        await(() -> activity.findViewById(R.id.exit_button) != null
                && activity.findViewById(R.id.exit_button).getVisibility() == View.VISIBLE);
        // Back is sent as a down and up pair, and the result is read right after, so it must
        // already hold the native-process error with code 41000.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(result[0].isSuccess());
        assertEquals("WBFaceErrorDomainNativeProcess", result[0].getError().getDomain());
        assertEquals("41000", result[0].getError().getCode());
    }

    @Test
    public void anOrderWithoutLicenceOrWithAnUnknownOneIsRefused() throws Exception {
        // An empty licence must fail the parameter check, while an unknown one passes it and is
        // refused by the login server with code 14000.
        WbFaceError missing = (WbFaceError) login(order(""))[0];
        assertEquals("WBFaceErrorDomainParams", missing.getDomain());
        WbFaceError unknown = (WbFaceError) login(order("LIC-X"))[0];
        assertEquals("WBFaceErrorDomainLoginServer", unknown.getDomain());
        assertEquals("14000", unknown.getCode());
    }

    @Test
    public void theResultReachesThePageRecreatedDuringTheComparison() throws Exception {
        login(order("LIC-1"));
        // The result callback does nothing, since this test only checks what the page shows.
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(host, r -> { });
        org.robolectric.android.controller.ActivityController<FaceVerifyActivity> page =
                Robolectric.buildActivity(FaceVerifyActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        page.get().findViewById(R.id.wbcf_live_start).performClick();
        Intent camera = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        shadowOf(page.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", face(Color.rgb(198, 152, 121))));
        // the device is rotated while the comparison is still running
        page.recreate();
        await(() -> page.get().findViewById(R.id.complete_button) != null
                && page.get().findViewById(R.id.complete_button).getVisibility() == View.VISIBLE);
    }
}
