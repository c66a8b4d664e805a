/*
 * Provides one shared instance, created eagerly, for the face verification H5 flow.
 * setWebViewSettings lets the page run scripts, play media without a gesture, and read files and
 * content. recordVideo launches the system video capture, and its result arrives in the calling
 * activity's onActivityResult under the request code.
 */
package com.galrero.pbmobile.home.realname;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * H5 人脸识别页面的 WebView 配置与录像：页面要求录一段自拍视频，相机权限给了以后用前置摄像头录制，
 * 结果回到实名页的相机请求（请求码 1004）。
 */
public class WBH5FaceVerifySDK {

    /** 与 PbRealNameActivity 的相机请求码一致，录像结果由它上传给页面 */
    private static final int VIDEO_REQUEST_CODE = 1004;
    private static final WBH5FaceVerifySDK instance = new WBH5FaceVerifySDK();

    public static WBH5FaceVerifySDK getInstance() {
        return instance;
    }

    /**
     * 页面需要脚本、无需手势即可播放媒体，并能读取录好的视频文件
     */
    public void setWebViewSettings(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
    }

    /**
     * 相机权限已给时，调起前置摄像头录像
     */
    public void recordVideo(Activity activity) {
        // Without the permission this returns quietly; asking for it is left to the caller.
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // Quality 1 asks the capture app for high quality. The duration limit is in seconds, so
        // clips stop at 10.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        // When no installed app can record, nothing starts and no result comes back.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, VIDEO_REQUEST_CODE);
        }
    }
}
