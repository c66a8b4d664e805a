/*
 * Shows a fingerprint prompt as a dialog and runs a FingerprintManager authentication while the
 * fragment is resumed. onResume starts a request with a fresh CancellationSignal and onPause
 * cancels it, so each resume begins a new attempt. The cancelled flag and the captured signal
 * together let the error callback ignore errors that arrive after this dialog cancelled its own
 * request. Success or the cancel button dismisses the dialog, while the other button or error code
 * 7 moves the user to the system device-credential screen.
 */
package org.syvarel.hybridx.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import javax.crypto.Cipher;

import org.syvarel.hybridx.R;

/**
 * 指纹识别对话框
 */
@TargetApi(23)
public class FingerprintDialogFragment  extends DialogFragment {

    private static final String TAG=FingerprintDialogFragment.class.getSimpleName();
    /**
     * Held from onAttach so the authentication callbacks can show toasts through it.
     */
    private FragmentActivity activity;
    /**
     * Non-null only while an authentication request is pending; cancelSignal resets it to null.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Set when this dialog cancels its own request and checked by onAuthenticationError to
     * suppress errors that arrive after such a cancellation.
     */
    private boolean cancelled;
    private FingerprintManager fingerprintManager;
    private Cipher cipher;

    private TextView errorView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once per fragment creation; authenticate assumes it is already set when onResume
        // runs.
        fingerprintManager = getContext().getSystemService(FingerprintManager.class);
        int style = DialogFragment.STYLE_NORMAL;
        int theme = android.R.style.Theme_Material_Light_Dialog;
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.dialog_fingerprint, container, false);
        errorView = (TextView) v.findViewById(R.id.error_msg);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView tv_other = (TextView) v.findViewById(R.id.tv_other);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The pending request is cancelled explicitly here rather than left to later
                // lifecycle callbacks.
                cancelSignal();
            }
        });

        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                cancelSignal();
                launchDeviceCredential();
            }
        });
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops listening whenever the fragment leaves the foreground; the next onResume starts a
        // new request.
        cancelSignal();
    }

    @Override
    public void onResume() {
        super.onResume();
        authenticate(cipher);
    }

    private void launchDeviceCredential() {
        KeyguardManager keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // Without a keyguard service the method returns silently and nothing is shown.
        if (keyguardManager == null) {
            return;
        }
        if (!keyguardManager.isKeyguardSecure()) {
            Toast.makeText(getContext(), "Secure lock screen hasn't set up.\n" + "Go to 'Settings -> Security -> Screenlock' to set up a lock screen",
                    Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(null, null);
        if (intent != null) {
            // The confirmation screen is started for a result with request code 2002; a null
            // intent skips it.
            startActivityForResult(intent, 2002);
        }
    }

    /**
     * 取消指纹识别功能.
     */
    private void cancelSignal() {
        // Calling this twice is harmless: the second call finds the signal null and changes
        // nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            cancelled = true;
        }
    }

    /**
     * 开启指纹识别
     */
    @SuppressLint("MissingPermission")
    private void authenticate(Cipher cipher) {
        // Resetting the flag first ensures errors from this new request are reported even if an
        // earlier request was cancelled.
        cancelled = false;
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                String msg = "Error ：" + "errorCode = " +
                        errorCode + ", errString =" + errString;
                // Errors are shown only for a request that is still live; the flag covers
                // cancellations made by this fragment, and isCanceled covers the signal captured
                // for this specific request.
                if (!cancelled && !signal.isCanceled()) {
                    errorView.setText(errString);
                    // Code 7 is FingerprintManager's lockout error: the prompt closes, the request
                    // is cancelled and the user is sent to the device credential screen.
                    if (errorCode == 7) {
                        Toast.makeText(activity, errString, Toast.LENGTH_SHORT).show();
                        dismiss();
                        cancelSignal();
                        launchDeviceCredential();
                    }
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A non-matching finger leaves the request running, so the user can simply try
                // again.
                errorView.setText("指纹认证失败，请再试一次");
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                final String errString = "Help ：" + "helpCode = " +
                        helpCode + ", helpString =" + helpString;
                errorView.setText(helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                String res = "Succeeded ：" + "result = " + result;
                Toast.makeText(activity, "指纹认证成功", Toast.LENGTH_SHORT).show();
                dismiss();
                cancelSignal();
            }
        }, null);
    }
}
