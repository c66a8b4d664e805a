/*
 * Shares a QQ data bean to the QQ client through the Tencent SDK. doShare creates the Tencent
 * instance and checks that the QQ package is installed. If it is, doShare asks for storage
 * permissions, and once they are granted shareAfterPermission calls shareToQQ. shareToQQ builds a
 * request Bundle whose shape depends on contentType and on the bean's URL or big-image string. The
 * Tencent instance and a lazily built listener stay in fields so the share methods reuse them, and
 * the optional callBack hears the outcome of the install check as 0 or 1.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.sharemanager.PbScreenUtils;
import com.galrero.pbmobile.sharemanager.PbShareCallBackInterface;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.galrero.pbmobile.utils.PermissionApplyHelper;
import com.galrero.uimanager.data.PbGlobalData;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

/**
 * QQ及QQ空间分享封装类
 */

public class PbTencentQQShare implements PbShareInterface<PbShareDataInterface.QQDataBean> {
    /**
     * Built once by getUiListener and reused for every share request this object makes.
     */
    private IUiListener uiListener;
    private PbShareDataInterface.QQDataBean dataBean;
    /**
     * Set only by doShare; shareToQQ and shareToQzone dereference it, so doShare must run before
     * either of them.
     */
    private Tencent tencent;
    private PbShareCallBackInterface callBack;

    public PbTencentQQShare(PbShareDataInterface.QQDataBean dataBean) {
        this.dataBean = dataBean;
    }

    /**
     * Static bridge used by the permission callback; it only forwards to the given instance's
     * shareToQQ.
     */
    public static void shareAfterPermission(PbTencentQQShare pbShareQQ) {
        PbTencentQQShare currentTencentQQShare = pbShareQQ;
        currentTencentQQShare.shareToQQ();
    }

    private void shareToQzone() {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", dataBean.title);
        bundle.putString("summary", dataBean.content);
        bundle.putString("targetUrl", dataBean.shareUrl);
        bundle.putStringArrayList("imageUrl", dataBean.imageLocalPath);
        tencent.shareToQzone(dataBean.activity, bundle, getUiListener());
    }

    /**
     * 获取回调
     */
    private IUiListener getUiListener() {
        // Lazy creation keeps one listener per share object; its three handlers are empty, so SDK
        // results go no further than here.
        if (uiListener == null) {
            uiListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }
            };
        }
        return uiListener;
    }

    /**
     * Scans every installed package for the QQ package name; a null list from the package manager
     * counts as not installed, and the cost grows with the number of installed apps.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void doShare() {
        // Created again on every call and kept in the field, because shareToQQ runs later from the
        // permission callback and needs it.
        tencent = Tencent.createInstance(dataBean.appid, dataBean.activity);
        if (!isQQClientAvailable(dataBean.activity)) {
            Toast.makeText(dataBean.activity, "\u8bf7\u5148\u5b89\u88c5QQ\u8f6f\u4ef6!", Toast.LENGTH_SHORT).show();
            // Reports 0 when QQ is missing; the 1 below is reported as soon as the permission
            // request starts, before it is known whether the user grants it.
            if (callBack != null) {
                callBack.onItemClick(this, dataBean.getDesType(), 0);
            }
        } else {
            checkPermissionAndShare(dataBean.activity);
            if (callBack != null) {
                callBack.onItemClick(this, dataBean.getDesType(), 1);
            }
        }
    }

    public void setCallBack(PbShareCallBackInterface callBack) {
        this.callBack = callBack;
    }

    /**
     * The share goes ahead only in onGranted; a refusal reaches onNoGranted, which does nothing,
     * so the flow ends without any message.
     */
    private void checkPermissionAndShare(Activity activity) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // 申请权限
        PermissionApplyHelper.AfterPermission afterPermission = new PermissionApplyHelper.AfterPermission() {
            @Override
            public void onGranted() {
                shareAfterPermission(PbTencentQQShare.this);
            }

            @Override
            public void onNoGranted() {
            }
        };
        // The permission alert text comes from PbGlobalData and is built around the app name taken
        // from resources.
        String appName = activity.getResources().getString(R.string.IDS_APP_NAME);
        String permissionMsg = PbGlobalData.getInstance().getPermissionAlertMsgStorage(appName);
        PermissionApplyHelper.applyPermission(activity, permissions, permissionMsg, afterPermission);
    }

    @Override
    public PbShareDataInterface.QQDataBean getDataBean() {
        return dataBean;
    }

    private void shareToQQ() {
        final Bundle bundle = new Bundle();
        // Three cases, with the contentType match ignoring case: "0" with a non-empty URL sends a
        // link share (req_type 1); "2" with a non-empty big-image string sends a generated local
        // image (req_type 5); anything else sends a screenshot. For example, contentType "2" with
        // an empty bigImageString falls through to the screenshot branch.
        if (!TextUtils.isEmpty(dataBean.shareUrl) && "0".equalsIgnoreCase(dataBean.contentType)) {
            //图文分享(普通分享)
            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", dataBean.shareUrl);
            bundle.putString("title", dataBean.title);
            bundle.putString("summary", dataBean.content);
            bundle.putString("appName", dataBean.activity.getResources().getString(R.string.IDS_APP_NAME));
            tencent.shareToQQ(dataBean.activity, bundle, getUiListener());
        } else if (!TextUtils.isEmpty(dataBean.bigImageString) && "2".equalsIgnoreCase(dataBean.contentType)) {
            bundle.putInt("req_type", 5);
            //分享的标题
            bundle.putString("title", dataBean.title);
            // An empty path from createBigImg ends the share with no request and no message to the
            // user.
            String imagePath = dataBean.createBigImg();
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            bundle.putString("imageLocalUrl", imagePath);
            bundle.putString("targetUrl", dataBean.shareUrl);
            bundle.putString("summary", dataBean.content);
            tencent.shareToQQ(dataBean.activity, bundle, getUiListener());
        } else {
            //图片分享
            bundle.putInt("req_type", 5);
            //分享的标题
            bundle.putString("title", dataBean.title);
            //需要分享的本地图片路径
            bundle.putString("imageLocalUrl", PbScreenUtils.screenshot(false));
            // The screenshot branch still passes the URL, title and summary, so a link can travel
            // with the image.
            bundle.putString("targetUrl", dataBean.shareUrl);
            bundle.putString("summary", dataBean.content);
            tencent.shareToQQ(dataBean.activity, bundle, getUiListener());
        }
    }

    /**
     * Returns true for every input and ignores its arguments.
     */
    public boolean doShareCallback(int requestCode, int resultCode, Intent data) {
        return true;
    }
}
