/*
 * Native plugin that gives the page system functions chosen by action id: downloading and
 * installing an APK, blocking screenshots, saving an image, keeping the screen on, opening the app
 * store or a browser, quitting the app, reporting device info and checking location permission.
 * Only the download, permission and device-info actions call back to the page; the rest act
 * silently.
 */
package com.talsaza.femas.common.plugin;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.talsaza.femas.common.api.FemasBaseApi;
import com.talsaza.femas.common.bean.FmDeviceInfo;
import com.talsaza.femas.common.DebugLog;
import com.talsaza.femas.common.interfaces.FmFundCallBack;
import com.talsaza.femas.common.util.Base64BitmapUtil;
import com.talsaza.femas.common.util.FmContextUtil;
import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmStringUtil;
import com.talsaza.femas.common.util.FmSystemInfoUtil;

import org.syvarel.hybridx.R;
import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 系统功能插件
 */
public class SystemPlugin implements INativePlugin {
    private static final String TAG = SystemPlugin.class.getSimpleName();

    @Override
    public void execute(final PluginContext context, String actionId, String action) {
        DebugLog.log(TAG, "execute: " + actionId);
        // Action ids not listed here do nothing and send no callback.
        switch (actionId) {
            case "1001":
                // When isFastOperate reports true, the request is dropped with no callback.
                if (FmSystemInfoUtil.isFastOperate())
                    return;
                // Each progress step sends a successful callback with the percent as text, a
                // failure sends false with an error message, and completion calls installApk,
                // which receives only the activity and not the downloaded path.
                FmContextUtil.downloadApk(context.getActivity(), action, new FmFundCallBack.FmDownloadFileListener() {
                    @Override
                    public void onFailure(Throwable e) {
                        context.callback(false, "文件下载失败");
                    }

                    @Override
                    public void onProgress(int progress, long curSize, long totalSize) {
                        context.callback(true, String.valueOf(progress));
                    }

                    @Override
                    public void onFinished(String path) {
                        FmContextUtil.installApk(context.getActivity());
                    }
                });
                break;
            case "1002":
                FmContextUtil.installApk(context.getActivity());
                break;
            // The flag applies to the current activity's window and nothing in this plugin removes
            // it.
            case "1005":
                // 防止应用截屏设置
                context.getActivity().getWindow().
                        addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                break;
            case "1007":
                //保存图片到相册
                Base64BitmapUtil.saveImageToGallery(context.getActivity(), action);
                break;
            // Only "true" in any letter case turns keep-screen-on on; any other value, including
            // null or "yes", turns it off.
            case "1009":
                //控制是否保持屏幕常亮
                boolean isKeepScreenOn = "true".equalsIgnoreCase(action);
                FmSystemInfoUtil.setScreenOn(context.getActivity(), isKeepScreenOn);
                break;
            // An empty action opens the store page for this app's own package.
            case "1010":
                //跳转应用商店
                String packageName = FmStringUtil.isNullOrEmpty(action)
                        ? context.getActivity().getPackageName() : action;
                FmSystemInfoUtil.goAppShop(context.getActivity(), packageName, "");
                break;
            case "1011":
                //强制退出应用
                FemasBaseApi.getInstance().killApp();
                break;
            case "1012":
                //返回设备基本信息
                FmDeviceInfo deviceInfo = new FmDeviceInfo.Builder().build();
                context.callback(true, FmGsonUtil.toJson(deviceInfo));
                break;
            // When permissions are missing, the request starts with request code 1 and the page is
            // told false at once, before the user answers; this plugin sends no later callback.
            case "1003":
                // 检查是否有定位权限
                String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                if (!EasyPermissions.hasPermissions(context.getActivity(), perms)) {
                    // Do not have permissions, request them now
                    EasyPermissions.requestPermissions(context.getActivity(),
                            context.getActivity().getString(R.string.perm_location_needed),
                            1,
                            perms);
                    context.callback(false, null);
                }
                else
                    context.callback(true, null);
                break;
            // Only http and https URLs are opened; any other scheme, or text with no scheme,
            // leaves the switch silently.
            case "1006":
                //openUrl - 跳转浏览器打开Url
                Uri uri = Uri.parse(action);
                String scheme = uri.getScheme();
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
                    break;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // CATEGORY_BROWSABLE limits the match to activities that accept links from a
                // browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                // With no app to handle the link, the failure is only logged.
                try {
                    context.getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DebugLog.log(TAG, "openUrl: no activity to handle url");
                }
                break;
        }
    }

    @Override
    public void destroy() {
        DebugLog.log(TAG, "SystemPlugin destroy.");
    }
}
