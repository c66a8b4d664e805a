package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/*
 * Stand-in for the QQ open SDK (not served): called members only. It answers as an absent QQ client: every share
 * reports an error to its listener.
 */
public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportAbsent(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportAbsent(listener);
    }

    private static void reportAbsent(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ client not installed", null));
        }
    }
}
