/*
 * Replaces the WebView's JavaScript alert and confirm boxes and its geolocation prompt with
 * non-cancelable PbAlertDialog dialogs, answering the pending JsResult or permission callback from
 * the tapped button.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页的alert/confirm和定位请求用应用自己的对话框显示
 */
public class PbWebChromeClient extends WebChromeClient {
    private final Context context;

    public PbWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Back and outside taps cannot close the dialog, so the page, which waits on result, is
        // always answered by the button.
        new PbAlertDialog(context).builder()
                .setTitle("提示")
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", v -> result.confirm())
                .show();
        // Returning true tells the WebView the alert is handled here, so it shows none of its own
        // and waits for result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        new PbAlertDialog(context).builder()
                .setTitle("提示")
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", v -> result.confirm())
                .setNegativeButton("取消", v -> result.cancel())
                .show();
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        new PbAlertDialog(context).builder()
                .setTitle("提示")
                .setMsg(origin + " 请求获取您的位置信息")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("允许", v -> callback.invoke(origin, true, false))
                .setNegativeButton("拒绝", v -> callback.invoke(origin, false, false))
                .show();
    }
}
