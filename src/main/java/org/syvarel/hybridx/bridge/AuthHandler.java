/*
 * Runs biometric authentication for the web page and reports the outcome through a named
 * JavaScript function, and answers a support query with a status code. An "auth" request stores
 * the callback name and posts startBiometricAuth to the WebView's thread. The BiometricHelper
 * listener then calls sendCallback, or on the password button opens the system credential screen.
 * Only one callback name is held, so a newer request takes over the result of an unfinished one.
 */
package org.syvarel.hybridx.bridge;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import org.json.JSONObject;
import org.syvarel.hybridx.PageBridge;
import org.syvarel.hybridx.R;
import org.syvarel.hybridx.views.biometric.BiometricHelper;

public class AuthHandler extends BaseHandler {
    /**
     * Read by sendCallback; when it is null or empty, results are dropped.
     */
    private String callbackName;

    public AuthHandler(Activity activity, WebView webView, PageBridge.PageListener listener) {
        super(activity, webView, listener);
    }

    /**
     * Codes: 0 without a WebView or activity. Otherwise the first failing check decides, in the
     * order API 3, hardware 4, enrolled fingerprints 5, secure keyguard 6. The result is 2 when
     * all checks pass and 5 if the helper throws.
     */
    private int checkSupport() {
        if (this.webView == null || this.activity == null) {
            return 0;
        }

        int checkCode;
        try {
            BiometricHelper bioHelper = BiometricHelper.create(this.activity, true);
            if (!bioHelper.isApiSupported()) {
                checkCode = 3;
            } else if (!bioHelper.isHardwareDetected()) {
                checkCode = 4;
            } else  if (!bioHelper.hasEnrolledFingerprints()) {
                checkCode = 5;
            } else if (!bioHelper.isKeyguardSecure()){
                checkCode = 6;
            } else {
                checkCode = 2;
            }
        } catch (Exception e) {
            String.valueOf("support err: " + e.getMessage());
            checkCode = 5;
        }
        String.valueOf("support checkCode: " + checkCode);
        return checkCode;
    }

    public static void promptCredentialFor(AuthHandler handler) {
        handler.showDeviceCredentialPrompt();
    }

    /**
     * Without a secure keyguard only a toast is shown. Otherwise the outcome arrives in the
     * activity's onActivityResult under request code 2009, not through sendCallback.
     */
    private void showDeviceCredentialPrompt() {
        KeyguardManager km = (KeyguardManager) this.activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null) {
            return;
        }
        if (!km.isKeyguardSecure()) {
            Toast.makeText(this.activity,
                    this.activity.getString(R.string.serure_lock_screen)
                        + "Go to 'Settings -> Security -> Screenlock' to set up a lock screen"
                            , Toast.LENGTH_LONG).show();
            return;
        }

        Intent dcIntent = km.createConfirmDeviceCredentialIntent(null, null);
        if (dcIntent != null) {
            this.activity.startActivityForResult(dcIntent, 2009);
        }
    }

    /**
     * If the helper cannot authenticate or throws, false is sent to the page at once.
     */
    private void startBiometricAuth(final boolean useSystemPassword) {
        if (this.activity == null) {
            return;
        }

        try {
            BiometricHelper bioHelper = BiometricHelper.create(this.activity, useSystemPassword);
            if (bioHelper.canAuthenticate()) {
                bioHelper.authenticate(new BiometricHelper.BiometricListener() {
                    @Override
                    public void onUsePassword() {
                        String.valueOf("onUsePassword useSystemPassword: " + useSystemPassword);
                        // When the system password is allowed, the password button opens the
                        // credential prompt; otherwise it is reported as a failed authentication.
                        if (useSystemPassword) {
                            promptCredentialFor(AuthHandler.this);
                        } else {
                            AuthHandler.this.sendCallback(false);
                        }
                    }

                    // A cancel and a single failed attempt send nothing to the page.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(int code, String reason) {
                        String.valueOf("onError code: " + code + ", reason: " + reason);
                        AuthHandler.this.sendCallback(false);
                    }

                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onSuccess() {
                        AuthHandler.this.sendCallback(true);
                    }
                });
            } else {
                sendCallback(false);
            }
        } catch (Exception e) {
            String.valueOf("auth err: " + e.getMessage());
            sendCallback(false);
        }
    }

    public void sendCallback(boolean result) {
        if (this.webView == null || this.callbackName == null || this.callbackName.isEmpty()) {
            return;
        }

        // The function is called only if it exists. The boolean is quoted, so callback onAuth with
        // true runs onAuth('true') and the page receives a string.
        String format = "javascript:(function(){if(typeof %s ==='function'){%s('%s');}})();";
        String script = String.format(format, callbackName, callbackName, result);
        String.valueOf("callback script: " + script);
        this.webView.evaluateJavascript(script, null);
    }

    private void authenticate(final boolean useSysPwd, String callbackName) {
        String.valueOf("auth callbackName: " + callbackName);
        if (this.webView == null) {
            return;
        }
        // Stored before posting because the listener calls sendCallback later, after
        // startBiometricAuth has run on the UI thread.
        this.callbackName = callbackName;

        this.webView.post(() -> startBiometricAuth(useSysPwd));
    }

    @Override
    public void execute(String action, @Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

         if ("auth".equals(action)) {
             // Missing keys give false and an empty callback, so the prompt still shows but no
             // result is delivered.
             authenticate(jsonObject.optBoolean("useSysPwd"), jsonObject.optString("callback"));
         }
    }

    @Override
    public String query(String action, @Nullable JSONObject jsonObject) {
         if ("support".equals(action)) {
             return String.valueOf(checkSupport());
         }
         return null;
     }
}
