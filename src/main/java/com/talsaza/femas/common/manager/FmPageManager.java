package com.talsaza.femas.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talsaza.femas.common.activity.FmHybridActivity;
import com.talsaza.femas.common.activity.FmRemoteActivity;
import com.talsaza.femas.common.DebugLog;
import com.talsaza.femas.common.util.FmContextUtil;
import com.talsaza.femas.common.util.FmStringUtil;

import java.util.List;

/**
 * 页面跳转管理类
 */
public class FmPageManager {

    private static final String logTag = "FmPageManager";

    /**
     * 在Activity中遍历FragmentActivity的Fragment集合并回调onActivityResult
     *
     * @param activity    FragmentActivity对象
     * @param requestCode StartActivityForResult请求码，通常定义为常量
     * @param resultCode  ActivityResult返回码
     * @param data        ActivityResult数据
     */
    private static void dispatchActivityResult(FragmentActivity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // Only direct fragments are reached; nested child fragments do not get the result.
        FragmentManager fm = activity.getSupportFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);

            // The fragment list can hold null entries, which are logged and skipped rather than
            // called.
            if (fragment == null) {
                DebugLog.log(logTag, "Activity result no fragment exists for requestCode: " + requestCode);
            } else {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * FragmentActivity回调onActivityResult(fragment需重写onActivityResult)
     *
     * @param activity    FragmentActivity对象
     * @param requestCode StartActivityForResult请求码，通常定义为常量
     * @param resultCode  ActivityResult返回码
     * @param data        ActivityResult数据
     */
    public static void onFragmentActivityResult(FragmentActivity activity, int requestCode, int resultCode, @Nullable Intent data) {
        dispatchActivityResult(activity, requestCode, resultCode, data);
        DebugLog.log(logTag, "onFragmentActivityResult: " + requestCode + " / " + resultCode);
    }

    /**
     * The names are crossed on purpose: DARK means light-coloured icons for dark bars, so the
     * value "light" is used.
     */
    public final static String FM_STATUS_BAR_STYLE_DARK = "light";
    /**
     * LIGHT means dark icons on a light bar, so the value "dark" is used.
     */
    public final static String FM_STATUS_BAR_STYLE_LIGHT = "dark";

    /**
     * 设置标题栏内容/图标颜色
     *
     * @param activity  FragmentActivity对象
     * @param barStyle 标题栏内容/图标颜色 (dark-黑色（浅色主题），light-白色（深色主题）)
     */
    public static void onFragmentTopBarSetForegroundStyle(Activity activity, String barStyle) {
        // Top bar styling is the same as status bar styling.
        onStatusBarSetStyle(activity, barStyle);
    }


    /**
     * 修改沉浸状态栏颜色 (透明)
     *
     * @param activity Activity对象
     */
    public static void onStatusBarSetStyle(Activity activity) {
        Window window = activity.getWindow();

        boolean isLightStyle = false;
        int barColor = window.getStatusBarColor();
        // A light bar colour gets dark icons, and a dark bar colour gets light icons.
        boolean isLightColor = FmContextUtil.isLightColor(barColor);
        if (isLightColor) {
            isLightStyle = true;
        }
        onStatusBarSetStyle(activity, isLightStyle ? FM_STATUS_BAR_STYLE_LIGHT : FM_STATUS_BAR_STYLE_DARK);
    }


    /**
     * 修改沉浸状态栏颜色 (透明)
     *
     * @param activity  Activity对象
     * @param barStyle 标题栏内容/图标颜色 (dark-黑色（浅色主题），light-白色（深色主题）)
     */
    public static void onStatusBarSetStyle(Activity activity, String barStyle) {
        //获取到窗口的装饰符
        View decorView = activity.getWindow().getDecorView();

        //定义一个变量，为当前系统的UI状态，得到当前的系统UI
        int systemUiVisibility = decorView.getSystemUiVisibility();

        // SYSTEM_UI_FLAG_VISIBLE is 0, so this OR leaves the flags as they are.
        systemUiVisibility |= View.SYSTEM_UI_FLAG_VISIBLE;

        // 先清除布局稳定标记，后面按主题重新设置
        systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        //SDK大于23 设置状态栏白色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag is cleared first, so only the light style branch sets it
            // again.
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        // On newer APIs the legacy flags are not enough, so the compat controller sets icon
        // appearance as well.
        WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(activity.getWindow().getDecorView());
        // The comparison ignores case; any other value, including null, falls to the dark theme
        // branch.
        if (FM_STATUS_BAR_STYLE_LIGHT.equalsIgnoreCase(barStyle)) {
            //亮色主题设置深色状态栏
            //SDK大于23 设置状态栏黑色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            if (windowInsetsController != null) {
                windowInsetsController.setAppearanceLightStatusBars(true);
            }
        } else {
            // 默认为暗黑主题风格
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            if (windowInsetsController != null) {
                windowInsetsController.setAppearanceLightStatusBars(false);
            }
        }

        //将修改的UI，进行赋值
        decorView.setSystemUiVisibility(systemUiVisibility);
    }


    /**
     * 跳转到指定Activity
     *
     * @param context 上下文
     * @param clz     目标类
     * @return 是否跳转成功，跳转到目标窗口的结果，主要用于判断参数是否异常
     */
    public static boolean openActivity(Context context, Class<?> clz) {
        // Opens with no uri, params or options extras.
        return openActivity(context, clz, null, null, null);
    }


    /**
     * 跳转到指定Activity
     *
     * @param context 上下文
     * @param clz     目标类
     * @param uri     链接地址
     * @param params  参数
     * @param options Action内容(json字符串格式)
     * @return 是否跳转成功，跳转到目标窗口的结果，主要用于判断参数是否异常
     */
    public static boolean openActivity(Context context, Class<?> clz, String uri, String params, String options) {
        boolean isSuccess = true;
        // The uri, params and options extras are always added, even as null, so the target should
        // treat them as optional.
        Intent intent = new Intent(context, clz);
        intent.putExtra("uri", uri);
        intent.putExtra("params", params);
        intent.putExtra("options", options);
        try {
            // Starting from a non-Activity context requires NEW_TASK, otherwise the platform
            // throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Launch errors such as an undeclared activity are caught and reported as false.
            context.startActivity(intent);
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }

        return isSuccess;
    }


    /**
     * 跳转到指定Activity并监听返回结果
     *
     * @param context     上下文
     * @param clz         目标类
     * @param requestCode requestCode 标识码，用户区分是哪个 startActivityForResult 回调结果，通常定义为常量
     * @return boolean 是否跳转到目标窗口的结果，主要用于判断参数是否异常
     */
    public static boolean openActivityForResult(Context context, Class<?> clz, final int requestCode) {
        return openActivityForResult(context, clz, null, null, null, requestCode);
    }

    /**
     * 跳转到指定Activity并监听返回结果
     *
     * @param context     上下文
     * @param clz         目标类
     * @param uri         链接地址
     * @param params      参数
     * @param options     Action内容(json字符串格式)
     * @param requestCode requestCode 标识码，用户区分是哪个 startActivityForResult 回调结果，通常定义为常量
     * @return boolean 是否跳转到目标窗口的结果，主要用于判断参数是否异常
     */
    public static boolean openActivityForResult(Context context, Class<?> clz, String uri, String params, String options,
                                                final int requestCode) {
        Intent intent = new Intent(context, clz);
        intent.putExtra("uri", uri);
        intent.putExtra("params", params);
        intent.putExtra("options", options);
        try {
            // Results need an Activity; any other context returns false without launching.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 打开本地H5页面
     *
     * @param context 上下文，不能为空
     * @param uri     链接地址
     * @param params  参数
     * @param options Action内容(json字符串格式)
     * @return 是否跳转到目标窗口的结果，主要用于判断参数是否异常
     */
    public static boolean openH5(Context context, String uri, String params, String options) {
        return openActivity(context, FmHybridActivity.class, uri, params, options);
    }


    /**
     * 打开本地H5页面
     *
     * @param context     上下文，不能为空
     * @param uri         链接地址
     * @param params      参数
     * @param options     Action内容(json字符串格式)
     * @param requestCode requestCode 标识码，用户区分是哪个 startActivityForResult 回调结果，通常定义为常量
     * @return 是否跳转到目标窗口的结果，主要用于判断参数是否异常
     */
    public static boolean openH5ForResult(Context context, String uri, String params, String options, final int requestCode) {
        return openActivityForResult(context, FmHybridActivity.class, uri, params, options, requestCode);
    }


    /**
     * 打开在线H5页面
     *
     * @param context 上下文，不能为空
     * @param uri     链接地址，如："http://cn.bing.com/"
     * @param options Action内容(json字符串格式)
     * @return 是否跳转到目标窗口的结果，主要用于判断参数是否异常
     */
    public static boolean openRemoteH5(Context context, String uri, String options) {
        // Adds a timestamp query to uris that have none so the WebView cannot serve a cached page,
        // for example page?1700000000000.html.
        if (FmStringUtil.isNotEmpty(uri) && !uri.contains("?")) {
            uri = uri + "?" + System.currentTimeMillis() + ".html";
        }
        // Remote pages never receive params.
        return openActivity(context, FmRemoteActivity.class, uri, null, options);
    }


    /**
     * 打开在线H5页面
     *
     * @param context     上下文，不能为空
     * @param uri         链接地址，如："http://cn.bing.com/"
     * @param options     Action内容(json字符串格式)
     * @param requestCode requestCode 标识码，用户区分是哪个 startActivityForResult 回调结果，通常定义为常量
     * @return 是否跳转到目标窗口的结果，主要用于判断参数是否异常
     */
    public static boolean openRemoteH5ForResult(Context context, String uri, String options, int requestCode) {
        // Same cache-busting suffix as openRemoteH5; uris that already contain a query are left
        // untouched.
        if (FmStringUtil.isNotEmpty(uri) && !uri.contains("?")) {
            uri = uri + "?" + System.currentTimeMillis() + ".html";
        }
        return openActivityForResult(context, FmRemoteActivity.class, uri, null, options, requestCode);
    }


}
