package com.tencent.tauth;

/*
 * Stand-in for the QQ open SDK (not served): called members only. It answers as an absent QQ client: every share
 * reports an error to its listener.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
