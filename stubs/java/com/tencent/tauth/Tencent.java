package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/*
 * Stand-in for the QQ open SDK (not served): called members only. It answers as an absent QQ client: every share
 * reports an error to its listener. The parameters of the last share stay readable, as the client would have received them.
 */
public class Tencent {
    private static Bundle lastShare;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        reportAbsent(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        reportAbsent(listener);
    }

    public static Bundle lastShare() {
        return lastShare;
    }

    private static void reportAbsent(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ client not installed", null));
        }
    }
}
