package com.galrero.pbkit.pbsdk;

import android.content.Context;

/**
 * What an app embedding this one answers for its web views: item clicks, its own certify view and the
 * web pages' data.
 */
public interface IWebViewThirdCallback {
    void onLoadAPPCertifyView();

    boolean onItemClick(String url);

    boolean onItemClickWithEvent(String msg, String event);

    void webViewCallback(Context context, String data);
}
