/*
 * Converts dp to pixels, judges whether a colour is light, finds the Activity wrapped by a
 * context, and downloads and then installs the app's update APK. downloadApk and installApk share
 * the static downloadedApkPath. A finished download stores the file's absolute path there, and
 * installApk does nothing until one has, so a download must finish in this process before an
 * install can start.
 */
package com.talsaza.femas.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.talsaza.femas.common.api.FmFundRequest;
import com.talsaza.femas.common.interfaces.FmFundCallBack;

import java.io.File;

/**
 * Helpers around a context: sizes, colours, the activity behind a context, and the app's own
 * update APK (download, then install).
 */
public class FmContextUtil {
    /**
     * Every download is given this same file name.
     */
    private static final String APK_NAME = "femas_update.apk";
    /**
     * Null until a download finishes in this process. The download callback writes it and
     * installApk reads it.
     */
    private static String downloadedApkPath;

    /**
     * Uses the system display density, so no context is needed. Adding 0.5 before the cast rounds
     * positive values to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
     * truncates to 28.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** A colour counts as light when its luminance is at least one half. */
    public static boolean isLightColor(int color) {
        // The weighted sum divided by 255 lies between 0 and 1. White gives 1.0 (light), and pure
        // red gives 0.299 (dark).
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance >= 0.5;
    }

    /**
     * Walks down the chain of base contexts and returns the first Activity. It returns null when
     * the chain ends at a context that is not a wrapper, and also for a null context.
     */
    public static Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Downloads the APK at url into the app's download folder; {@link #installApk} installs the last
     * one downloaded.
     */
    public static void downloadApk(Context context, String url, FmFundCallBack.FmDownloadFileListener listener) {
        // The wrapper records the path before forwarding, so a listener that calls installApk from
        // onFinished finds the new file.
        FmFundRequest.downloadFile(context, url, APK_NAME, new FmFundCallBack.FmDownloadFileListener() {
            @Override
            public void onFinished(String absPath) {
                downloadedApkPath = absPath;
                listener.onFinished(absPath);
            }

            @Override
            public void onFailure(Throwable throwable) {
                listener.onFailure(throwable);
            }

            @Override
            public void onProgress(int index, long currentLength, long totalLength) {
                listener.onProgress(index, currentLength, totalLength);
            }
        });
    }

    /**
     * Returns silently when nothing was downloaded or the file has since been removed.
     */
    public static void installApk(Context context) {
        if (downloadedApkPath == null) {
            return;
        }
        File apk = new File(downloadedApkPath);
        if (!apk.exists()) {
            return;
        }
        // The authority is the package name plus a fixed suffix. FileProvider throws
        // IllegalArgumentException when no provider is declared with that authority.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".hybridx.provider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no app can install the package, nothing happens.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
