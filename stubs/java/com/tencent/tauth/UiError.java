package com.tencent.tauth;

/*
 * Stand-in for the QQ open SDK (not served): called members only. It answers as an absent QQ client: every share
 * reports an error to its listener.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
