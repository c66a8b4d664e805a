/*
 * Drives PbFingerPrintManager through Robolectric's fingerprint, keyguard and package manager
 * shadows. Before each test, the manager is bound to a main-looper Handler that records the
 * authReply of every message whose what is 1000 and whose function number is the fingerprint one.
 * Each test sets the device state with device(), starts or checks authentication, idles the looper
 * so posted dialogs and messages run, and then compares the recorded replies.
 */
package com.galrero.pbmobile.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The fingerprint prompt of the trade login, through Android's fingerprint service as Robolectric gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbFingerPrintManagerTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty and a test's replies are
     * indexed from 0.
     */
    private final List<Integer> replies = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        PbGlobalData.getInstance().setAppContext(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages of any other kind or function number are ignored, so only fingerprint
                // results reach replies.
                if (msg.what == 1000 && msg.getData().getInt("functionNO") == PbFingerPrintManager.FINGERPRINT_FUNCTION_NO) {
                    replies.add(msg.getData().getInt("authReply"));
                }
            }
        };
        // The manager is a singleton, so each test rebinds it to its own handler and activity.
        PbFingerPrintManager.getInstance().setUIHandler(handler, activity);
    }

    private static ShadowFingerprintManager fingerprints() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /**
     * Sets the device state the tests vary: the fingerprint feature and hardware flag, the number
     * of enrolled fingers, and whether the keyguard is secure.
     */
    private void device(boolean hardware, boolean secure, int fingers) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, hardware);
        fingerprints().setIsHardwareDetected(hardware);
        fingerprints().setDefaultFingerprints(fingers);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(secure);
    }

    @Test
    public void promptUnlocksWithTheEnrolledFingerAndReportsACancel() {
        device(true, true, 1);
        assertEquals(PbFingerPrintManager.FINGERPRINT_SUPPORT,
                PbFingerPrintManager.getInstance().startFingerprintAuthentication("指纹登录", ""));
        // The prompt opens only after the main looper is idled, so the dialog is read after that.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        // The shadow reports success to the pending callback; the prompt must then close, and
        // exactly one success reply must arrive.
        fingerprints().authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertEquals(List.of(PbFingerPrintManager.FINGERPRINT_AUTH_SUCCESS), replies);

        // a second prompt closed with its cancel button
        PbFingerPrintManager.getInstance().startFingerprintAuthentication("指纹登录", "");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second reply, at index 1, is the cancel from the negative button.
        assertEquals(PbFingerPrintManager.FINGERPRINT_AUTH_USER_CANCLE, (int) replies.get(1));
    }

    @Test
    public void aScanCancelledByTheSystemIsReported() {
        device(true, true, 1);
        PbFingerPrintManager.getInstance().startFingerprintAuthentication("指纹登录", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow keeps the callback of the running scan in a private field; calling it
        // directly with FINGERPRINT_ERROR_CANCELED acts as the system ending the scan.
        FingerprintManager.AuthenticationCallback scan = ReflectionHelpers.getField(fingerprints(), "pendingCallback");
        scan.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(PbFingerPrintManager.FINGERPRINT_AUTH_SYSTEM_CANCLE), replies);
    }

    @Test
    public void fingerprintNeedsHardwareThenALockScreenThenAnEnrolledFinger() {
        device(false, true, 1);
        // Each case leaves one condition unmet and expects its own result code from the check.
        assertEquals(PbFingerPrintManager.FINGERPRINT_NO_SUPPORT, PbFingerPrintManager.getInstance().canFingerprintAuthentication());
        device(true, false, 1);
        assertEquals(PbFingerPrintManager.FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE, PbFingerPrintManager.getInstance().canFingerprintAuthentication());
        device(true, true, 0);
        assertEquals(PbFingerPrintManager.FINGERPRINT_ERROR_NO_ENROLL, PbFingerPrintManager.getInstance().canFingerprintAuthentication());
        // without a lock screen no prompt opens
        device(true, false, 1);
        assertEquals(PbFingerPrintManager.FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE,
                PbFingerPrintManager.getInstance().startFingerprintAuthentication("", ""));
        // A refused start sends no reply message at all.
        assertTrue(replies.isEmpty());
    }
}
