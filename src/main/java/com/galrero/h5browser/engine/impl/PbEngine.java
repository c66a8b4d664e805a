package com.galrero.h5browser.engine.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.view.PbWebView;

/**
 * The H5 engine of one web screen: its page ids (owner and receiver of its quote requests), the handler
 * that takes its messages, and the modules its pages call as the JavaScript objects HQ, SYS and WS.
 * parseUrl turns a page of the app's own web resources ("web1/...") into the address that loads it.
 */
public class PbEngine {
    public int mOwner;
    public int mReceiver;
    public Handler mHandler;
    public Activity activity;
    public boolean mbPagerShow = true;

    private final PbHQImpl hq;
    private final PbSYSImpl sys;
    private final PbWSImpl ws;
    private boolean ownPage = true;

    public PbEngine(int owner, int receiver, Handler handler, Activity activity) {
        this.mOwner = owner;
        this.mReceiver = receiver;
        this.mHandler = handler;
        this.activity = activity;
        hq = new PbHQImpl(this);
        sys = new PbSYSImpl(this);
        ws = new PbWSImpl(this);
    }

    public void setOwnerAndReceiver(int owner, int receiver) {
        mOwner = owner;
        mReceiver = receiver;
    }

    public void setPagerShow(boolean show) {
        mbPagerShow = show;
        hq.mbPagerShow = show;
    }

    public PbHQImpl HQ() {
        return hq;
    }

    public PbSYSImpl SYS() {
        return sys;
    }

    public PbWSImpl WS() {
        return ws;
    }

    boolean isOwnPage() {
        return ownPage;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void injectJsInterface(PbWebView webView) {
        if (webView == null) {
            return;
        }
        webView.addJavascriptInterface(hq, PbMODULE_NAME.HQ.getName());
        webView.addJavascriptInterface(sys, PbMODULE_NAME.SYS.getName());
        webView.addJavascriptInterface(ws, PbMODULE_NAME.WS.getName());
    }

    /**
     * A full address stays as it is (and counts as another site's page unless it is a local file); a
     * path of the app's web resources becomes the file under the app's resource folder.
     */
    public String parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            ownPage = false;
            return url;
        }
        ownPage = true;
        if (url.startsWith("file:")) {
            return url;
        }
        return PbConfManager.getInstance().getValidUrl(url);
    }
}
