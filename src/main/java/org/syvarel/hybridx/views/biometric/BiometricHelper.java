/*
 * create() builds a helper per activity and looks up the fingerprint and keyguard services once.
 * canAuthenticate() combines API level, sensor, enrolled prints and a secure lock screen.
 * authenticate() shows the prompt and starts listening, with one CancellationSignal shared by the
 * buttons and the sensor callback. Each outcome reaches the caller through BiometricListener: the
 * buttons report cancel or password, and the sensor reports error, failure or success.
 */
package org.syvarel.hybridx.views.biometric;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import org.syvarel.hybridx.R;

/**
 * Fingerprint check with a prompt: the prompt stays while the sensor listens; its buttons let the
 * user cancel or use the device password instead.
 */
@SuppressLint("MissingPermission")
public class BiometricHelper {
    public interface BiometricListener {
        void onUsePassword();

        void onCancel();

        void onError(int code, String reason);

        void onFailed();

        void onSuccess();
    }

    private final Activity activity;
    private final boolean useSystemPassword;
    private final FingerprintManager fingerprintManager;
    private final KeyguardManager keyguardManager;

    private BiometricHelper(Activity activity, boolean useSystemPassword) {
        this.activity = activity;
        this.useSystemPassword = useSystemPassword;
        // FingerprintManager exists only from API 23, so below that the field stays null and the
        // hardware and enrolment checks answer false.
        this.fingerprintManager = isApiSupported() ? activity.getSystemService(FingerprintManager.class) : null;
        this.keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static BiometricHelper create(Activity activity, boolean useSystemPassword) {
        return new BiometricHelper(activity, useSystemPassword);
    }

    public boolean isApiSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isHardwareDetected() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isKeyguardSecure() {
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    public boolean canAuthenticate() {
        // All four must hold; for example, a device with a sensor but no enrolled prints answers
        // false.
        return isApiSupported() && isHardwareDetected() && hasEnrolledFingerprints() && isKeyguardSecure();
    }

    public void authenticate(final BiometricListener listener) {
        // There is one signal per call: both buttons cancel it, and the error callback reads it to
        // tell a user cancel from a real error.
        final CancellationSignal signal = new CancellationSignal();
        // Not cancelable, so back presses and outside touches don't close the prompt; it closes
        // through a button or through the success and error callbacks.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.fingerprint_title)
                .setMessage(R.string.fingerprint_hint)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    signal.cancel();
                    listener.onCancel();
                });
        if (useSystemPassword) {
            builder.setNeutralButton(R.string.fingerprint_use_password, (d, w) -> {
                signal.cancel();
                listener.onUsePassword();
            });
        }
        final AlertDialog dialog = builder.show();
        // Needs fingerprintManager to be non-null, which holds only from API 23; it passes no
        // crypto object, flags 0 and no handler.
        fingerprintManager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling the signal from a button can still bring an error here; returning
                // keeps onError from following onCancel or onUsePassword, and the button has
                // already closed the dialog.
                if (signal.isCanceled()) {
                    return;
                }
                dialog.dismiss();
                listener.onError(errorCode, String.valueOf(errString));
            }

            @Override
            public void onAuthenticationFailed() {
                // A print that doesn't match leaves the prompt up and the sensor listening, so the
                // user can try again.
                listener.onFailed();
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                listener.onSuccess();
            }
        }, null);
    }
}
