package cn.com.bsfit.dfp.android.obj.ex;

/**
 * Stand-in for the device-fingerprint SDK's InternalException, which is not served.
 */
public class InternalException extends Exception {
    public InternalException(String message) {
        super(message);
    }
}
