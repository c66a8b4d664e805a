package com.galrero.h5browser.engine.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;

import java.io.Closeable;
import java.io.IOException;

/**
 * Helpers of the H5 engine: a page's message to its screen, the parameters of a "pobo:" link, the
 * modules of the app, a call or chat, and the app's restart.
 */
public class PbH5Utils {
    private static final String TAG = "PbH5Utils";

    /**
     * Sends the screen message what with the bundle {key: value}.
     */
    public static void sendH5Msg(String key, String value, int what, Handler handler) {
        if (handler == null || TextUtils.isEmpty(key)) {
            return;
        }
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Puts the parameters of a link ("pobo:pageId=801001&market=2&code=CU1906", a leading "pobo:"
     * optional) into the bundle: pageId as a number, market and groupflag as the shorts the detail page
     * (801001) reads, the others as texts.
     */
    public static void putIntoBundle(String params, Bundle bundle) {
        if (TextUtils.isEmpty(params) || bundle == null) {
            return;
        }
        String query = params.startsWith("pobo:") ? params.substring("pobo:".length()) : params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = Uri.decode(pair.substring(eq + 1));
            if ("pageId".equals(key)) {
                bundle.putInt(key, PbSTD.StringToInt(value));
            } else if ("market".equals(key) || "groupflag".equals(key)) {
                bundle.putShort(key, (short) PbSTD.StringToInt(value));
            } else {
                bundle.putString(key, value);
            }
        }
    }

    /**
     * The module the app registered under this name, or null.
     */
    public static Object queryModule(String name) {
        PbModuleObject moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule(name, 0, moduleObject);
        return moduleObject.mModuleObj;
    }

    /**
     * A number (digits, '-', '+') is dialled; anything else is taken as a QQ number to chat with.
     */
    public static void dailQQorPhone(String qqOrPhone, Context context) {
        if (TextUtils.isEmpty(qqOrPhone) || context == null) {
            return;
        }
        Intent intent;
        String target = qqOrPhone.trim();
        if (target.startsWith("tel:") || target.matches("[0-9+\\-]+")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(target.startsWith("tel:") ? target : "tel:" + target));
        } else {
            String qq = target.startsWith("qq:") ? target.substring(3) : target;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            PbLog.e(TAG, "dailQQorPhone: " + e);
        }
    }

    /**
     * Starts the app again from its launcher screen, with a new task.
     */
    public static void reboot(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch == null) {
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(launch);
        activity.finish();
    }

    /**
     * The text of a buffer an engine filled: UTF-8 up to its first NUL byte.
     */
    public static String getValidStr(byte[] buffer) {
        if (buffer == null) {
            return "";
        }
        int length = 0;
        while (length < buffer.length && buffer[length] != 0) {
            length++;
        }
        return new String(buffer, 0, length, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static void closeStream(Closeable... streams) {
        for (Closeable stream : streams) {
            if (stream == null) {
                continue;
            }
            try {
                stream.close();
            } catch (IOException e) {
                PbLog.d(TAG, "close: " + e);
            }
        }
    }
}
