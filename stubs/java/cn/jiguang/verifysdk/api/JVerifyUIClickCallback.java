package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/*
 * Stand-in for the JVerification one-key login SDK (not served): called members only. It answers as an absent
 * service: it never initialises, verification is not available, and a login attempt fails.
 */
public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
