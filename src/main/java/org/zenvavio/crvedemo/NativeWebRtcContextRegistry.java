package org.zenvavio.crvedemo;

import android.content.Context;

/**
 * Hands the application context to the WebRTC native layer, which needs it for audio and camera
 * access. The native side keeps the context; register is called once per process.
 */
public class NativeWebRtcContextRegistry {
    private static Context sContext;

    public void register(Context context) {
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        nativeRegisterContext(sContext);
    }

    public void unRegister() {
        nativeUnregisterContext();
        sContext = null;
    }

    public static Context registeredContext() {
        return sContext;
    }

    private native void nativeRegisterContext(Context context);

    private native void nativeUnregisterContext();
}
