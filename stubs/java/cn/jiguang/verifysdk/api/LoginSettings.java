package cn.jiguang.verifysdk.api;

/*
 * Stand-in for the JVerification one-key login SDK (not served): called members only. It answers as an absent
 * service: it never initialises, verification is not available, and a login attempt fails.
 */
public class LoginSettings {
    private boolean autoFinish = true;
    private int timeout;
    private AuthPageEventListener authPageEventListener;

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
        this.authPageEventListener = listener;
    }
}
