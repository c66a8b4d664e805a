package cn.com.bsfit.dfp.android.obj.ex;

/**
 * Stand-in for the device-fingerprint SDK's InvalidStateException, which is not served.
 */
public class InvalidStateException extends Exception {
    public InvalidStateException(String message) {
        super(message);
    }
}
