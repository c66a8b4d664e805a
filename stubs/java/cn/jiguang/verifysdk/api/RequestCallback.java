package cn.jiguang.verifysdk.api;

/*
 * Stand-in for the JVerification one-key login SDK (not served): called members only. It answers as an absent
 * service: it never initialises, verification is not available, and a login attempt fails.
 */
public interface RequestCallback<T> {
    void onResult(int code, T result);
}
