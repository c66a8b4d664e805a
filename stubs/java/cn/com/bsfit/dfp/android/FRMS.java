package cn.com.bsfit.dfp.android;

import android.content.Context;

import cn.com.bsfit.dfp.android.obj.ex.InvalidStateException;

/**
 * Stand-in for the device-fingerprint SDK (FRMS), which is not served: called members only. It answers
 * as an absent service: startup does nothing and get has no fingerprint to give.
 */
public class FRMS {
    private static final FRMS INSTANCE = new FRMS();

    public static FRMS getInstance() {
        return INSTANCE;
    }

    public void setURL(String url) {
    }

    public void setFailPolicy(int retries, long interval) {
    }

    public void startup(Context context) {
    }

    public String get(long timeoutMillis, boolean refresh) throws cn.com.bsfit.dfp.android.obj.ex.InternalException,
            InvalidStateException, cn.com.bsfit.dfp.android.obj.ex.TimeoutException {
        throw new InvalidStateException("device fingerprint service absent");
    }
}
