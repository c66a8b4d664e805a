package cn.com.bsfit.dfp.android.obj.ex;

/**
 * Stand-in for the device-fingerprint SDK's TimeoutException, which is not served.
 */
public class TimeoutException extends Exception {
    public TimeoutException(String message) {
        super(message);
    }
}
