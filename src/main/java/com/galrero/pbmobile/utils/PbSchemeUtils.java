/*
 * Reads a pobo: link from an Intent's data and passes it to PbWebViewTool.jumpToNative, which
 * opens the page. getShareIntent lifts the link from the launching Intent into a new Intent that
 * carries only the data; processShare handles a link and then clears it. Both rely on getShareUri,
 * which gives null unless the scheme is pobo in any letter case.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbmobile.PbBaseActivity;

/**
 * 其它APP通过链接（pobo:pageId=xxx&amp;...）打开本APP时的跳转
 */
public class PbSchemeUtils {
    private static final String TAG = "PbSchemeUtils";
    public static final String SCHEME = "pobo";

    /**
     * 启动Intent带有本APP的链接时，返回交给主界面处理该链接的Intent，否则返回null
     */
    public static Intent getShareIntent(Activity context) {
        if (context == null) {
            return null;
        }
        Uri uri = getShareUri(context.getIntent());
        if (uri == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setData(uri);
        return intent;
    }

    /**
     * 按链接中的pageId打开对应页面；处理后清除Intent中的链接，避免重复打开
     */
    public static void processShare(Activity context, Intent intent) {
        Uri uri = getShareUri(intent);
        if (context == null || uri == null) {
            return;
        }
        // Clearing the data before the jump means a later call with the same Intent finds no link
        // and does nothing.
        intent.setData(null);
        String portal = uri.toString();
        PbLog.d(TAG, "processShare: " + portal);
        // 页面自己的消息处理器接收需要原生处理的跳转（开户等）
        Handler handler = context instanceof PbBaseActivity ? ((PbBaseActivity) context).mBaseHandler : null;
        new PbWebViewTool(handler).jumpToNative(context, portal);
    }

    private static Uri getShareUri(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        // A link with no scheme also fails here, since equalsIgnoreCase returns false for null.
        if (uri == null || !SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        return uri;
    }
}
