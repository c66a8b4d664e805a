package cn.jiguang.verifysdk.api;

import android.content.Context;

/*
 * Stand-in for the JVerification one-key login SDK (not served): called members only. It answers as an absent
 * service: it never initialises, verification is not available, and a login attempt fails.
 */
public class JVerificationInterface {
    /** code the SDK reports when it cannot work on this device */
    public static final int CODE_UNAVAILABLE = 8004;

    public static boolean isInitSuccess() {
        return false;
    }

    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(CODE_UNAVAILABLE, "verification service unavailable");
        }
    }

    public static void setDebugMode(boolean debug) {
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener eventListener) {
        if (listener != null) {
            listener.onResult(6001, "verification service unavailable", "");
        }
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        if (listener != null) {
            listener.onResult(6001, "verification service unavailable", "");
        }
    }

    public static void dismissLoginAuthActivity() {
    }
}
