/*
 * A hybrid-plugin action that shows a one-tap carrier login page and reports its outcome to the
 * calling page. execute parses the JSON params, and showAuthPage builds a custom content view and
 * a theme config (privacy links, dark variant, language), then creates the auth helper and sets
 * the operator type. execute then reads the app id and key from manifest meta-data and starts
 * loginAuth. The token result goes back through pluginContext as JSON, either with a token or with
 * errorCode -1. Success, detaching the page, the back button and the switch button all lead to
 * destroy, which closes the auth activity and drops the helper.
 */
package com.talsaza.femas.mobile;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talsaza.femas.common.api.FemasBaseApi;
import com.talsaza.femas.common.manager.FmWidgetManager;
import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmSystemInfoUtil;
import com.talsaza.femas.mobile.bean.FmQuickLoginBean;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenCheckedChangeListener;
import com.cmic.gen.sdk.view.GenLoginClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

/**
 * 快速登录插件对象
 */
public class QuickLoginPlugin implements INativePlugin {

    /**
     * Read in execute after showAuthPage; appId is also echoed in the success callback.
     */
    private String appId = null;
    private String appKey = null;

    /**
     * Non-null from showAuthPage until destroy, where it is set to null; the null check there
     * makes repeat destroy calls do nothing.
     */
    private GenAuthnHelper authHelper = null;
    private AutoLoginView authPageView = null;
    private PluginContext pluginContext = null;

    /**
     * Holds the calling plugin's activity, set at the start of execute.
     */
    private Context context = null;

    /**
     * 获取授权视图
     */
    public static AutoLoginView getAuthPageView(QuickLoginPlugin instance) {
        // Lets the anonymous login-click listener reach the page view and show loading on its
        // activity.
        return instance.authPageView;
    }

    /**
     * While the page is still attached, the user only sees a toast and can retry; once it is gone,
     * the caller gets errorCode -1.
     */
    private void showLoginFailure() {
        if (authPageView != null && authPageView.isAttachedToWindow()) {
            FmWidgetManager.toast(context, context.getString(R.string.fm_mobile_auto_failed_tip));
        } else {
            pluginContext.callback(false, "{\"errorCode\": \"-1\"}");
        }
    }

    /**
     * Only request code 3333 is handled, and the loading indicator is hidden for every outcome
     * except success.
     */
    private void onTokenResult(int requestCode, JSONObject rawResult) {
        if (3333 == requestCode) {
            if (rawResult != null) {
                String resultCode = rawResult.optString("resultCode");
                String showText = "onGetTokenComplete: " + resultCode + " / " + rawResult.optString("resultDesc");
                // For a "103000" result carrying token T, the callback gets errorCode "0", T and
                // appId, and the page is closed. Result "200020" gives no failure message, and any
                // other code or a null result goes to showLoginFailure.
                if ("103000".equals(resultCode)) {
                    String token = rawResult.optString("token");
                    pluginContext.callback(true, " {\"errorCode\": \"0\", \"token\": \"" + token + "\", \"appId\": \"" + appId + "\"}");
                    destroy();
                    return;
                } else {
                    // 返回码 200020 时不提示失败
                    if (!"200020".equals(resultCode)) {
                        showLoginFailure();
                    }
                }
            } else {
                showLoginFailure();
            }
        }
        FmWidgetManager.hideLoading();
    }

    /**
     * Failure is reported to the caller first, and the auth page is closed 500ms later on the base
     * API handler.
     */
    private void onSwitchClick(View view) {
        if (pluginContext != null) {
            pluginContext.callback(false, "{\"errorCode\": \"-1\"}");
        }
        FemasBaseApi.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                destroy();
            }
        }, 500);
    }

    /**
     * Builds the page view and theme, creates the helper and records the operator type; execute
     * depends on authHelper being set here.
     */
    private void showAuthPage(FmQuickLoginBean quickLogin) {

        // Policy names are appended directly with no separators: with names "A" and "B" the text
        // becomes the read-and-agree string, then "$$运营商条款$$", then "AB".
        StringBuilder builder = new StringBuilder(context.getString(R.string.fm_read_and_agree) + "$$运营商条款$$");
        List<FmQuickLoginBean.Policy> itemList = new ArrayList<>(4);

        boolean enableDarkModule = false;

        // Four placeholder policies keep indexes 0 to 3 valid for setPrivacyAlignment, whatever
        // the length of the supplied list.
        for (int i = 0; i < 4; i++) {
            itemList.add(new FmQuickLoginBean.Policy());
        }

        if (quickLogin != null) {

            // Dark mode is on if either the flag is set or the theme equals "dark", ignoring case.
            if (quickLogin.isDarkModule() || "dark".equalsIgnoreCase(quickLogin.getTheme())) {
                enableDarkModule = true;
            }

            List<FmQuickLoginBean.Policy> policies = quickLogin.getPolicyList();
            if (policies != null) {
                // Policies past the fourth are ignored.
                for (int i = 0; i < policies.size() && i < 4; i++) {
                    String name = policies.get(i).getName();
                    builder.append(name);
                    itemList.get(i).setName(name);
                    itemList.get(i).setUrl(policies.get(i).getUrl());
                }
            }
        }

        final String localLanguage = FmSystemInfoUtil.getAndSetAppLanguage(context);

        // 适用于页面UI配置的代码块
        int appThemeColor = ContextCompat.getColor(context, R.color.colorFemasPrimary);

        // 构建授权页面模块
        authPageView = new AutoLoginView(context.getApplicationContext());
        authPageView.setDarkModule(enableDarkModule);
        // 设置底部“切换账号”/"返回"视图点击事件监听
        authPageView.setOnChangeClickListener(this::onSwitchClick);
        authPageView.setOnBackClickListener(this::onBackClick);
        // Detaching the page by any route also triggers destroy.
        authPageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                destroy();
            }
        });

        // 构建授权页面UI配置对象
        GenAuthThemeConfig.Builder builder2 = new GenAuthThemeConfig.Builder()
                .setGenCheckedChangeListener(new GenCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        // isChecked:"协议"选择框是否被选中,true代表被选中，false代表未选中
                    }
                })
                .setLogBtnClickListener(new GenLoginClickListener() {
                    @Override
                    public void onLoginClickComplete(Context context, JSONObject jsonObject) {
                        String result = "onLoginClickComplete: " + jsonObject;
                    }

                    @Override
                    public void onLoginClickStart(Context context, JSONObject jsonObject) {
                        String result = "onLoginClickStart: " + jsonObject;
                        // The loading shown here is hidden by onLoginPageIn or by onTokenResult.
                        FmWidgetManager.showLoading(QuickLoginPlugin.getAuthPageView(QuickLoginPlugin.this).getOwnerActivity());
                    }
                })
                // 设置隐私栏内容
                .setPrivacyAlignment(builder.toString(),
                        itemList.get(0).getName(), itemList.get(0).getUrl(),
                        itemList.get(1).getName(), itemList.get(1).getUrl(),
                        itemList.get(2).getName(), itemList.get(2).getUrl(),
                        itemList.get(3).getName(), itemList.get(3).getUrl())
                // 设置隐私部分字体大小，以及字体颜色
                .setPrivacyText(11, Color.BLACK, appThemeColor, false, false)
                //代码动态设置复选框选中/未选中状态图片
                .setCheckBoxImgPath("fm_checkbox_select", "fm_checkbox_unselect", 20, 20)
                //设置复选框位置
                .setCheckBoxLocation(1)
                //设置状态栏
                .setStatusBar(-1, true)
                //设置APP语言
                .setAppLanguageType(localLanguage.equalsIgnoreCase("en") ? 2 : 0)
                .setAuthPageWindowMode(0, 0)
                // 设置登录按钮的大小
                .setLogBtn(-1, 50)
                // 设置登录按钮的背景
                .setLogBtnImgPath("fm_button_primary")
                .setAuthContentView(authPageView)
                // 设置手机号码栏字体颜色
                .setNumberColor(Color.BLACK)
                // 设置手机号字体大小以及字体粗体
                .setNumberSize(26, true)
                // 设置标题栏的背景颜色
                .setNavColor(appThemeColor)
                // 去除授权页面协议勾选框文案，返回空值即可
                .setCheckTipText(null)
                // 设置自定义样式
                .setThemeId(-1);

        // These calls override the earlier number colour, status bar and privacy text colours, and
        // they take effect because build() runs later.
        if (enableDarkModule) {
            builder2.setNumberColor(Color.LTGRAY)
                    .setStatusBar(Color.BLACK, false)
                    .setPrivacyText(11, Color.LTGRAY, appThemeColor, false, false);
        }

        // 获取授权登录管理实例
        GenAuthnHelper.setDebugMode(FemasBaseApi.getInstance().isEnableDebug());
        // The debug flag is set before the helper instance is obtained from the application
        // context.
        authHelper = GenAuthnHelper.getInstance(context.getApplicationContext());
        authHelper.setPageInListener((index, rawResult) -> onLoginPageIn(index, rawResult));

        // 将授权页面UI配置参数应用至授权服务
        authHelper.setAuthThemeConfig(builder2.build());

        // 获取当前手机网络对应运营商类型
        JSONObject network = authHelper.getNetworkType(context);
        try {
            // The key "operatortype" is read first, falling back to "operatorType". If the result
            // is 0, the string is parsed instead; a missing key gives "", parseInt throws, the
            // exception is printed, and no operator type is set.
            int operatorType = network.optInt("operatortype", network.optInt("operatorType"));
            if (operatorType == 0) {
                String operatorTypeStr = network.optString("operatortype", network.optString("operatorType"));
                operatorType = Integer.parseInt(operatorTypeStr);
            }
            authPageView.setOperatorType(operatorType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the auth page comes in and only hides the loading indicator.
     */
    private static void onLoginPageIn(String index, JSONObject rawResult) {
        String result = "onLoginPageInComplete: " + index + " / " + rawResult;
        FmWidgetManager.hideLoading();
    }

    private void onBackClick(View view) {
        destroy();
    }

    /**
     * Leaves the page, clears the theme config and page-in listener, and nulls the helper so later
     * calls skip.
     */
    @Override
    public void destroy() {
        if (authHelper != null) {
            authHelper.quitAuthActivity();
            authHelper.setAuthThemeConfig(null);
            authHelper.setPageInListener(null);
            authHelper = null;
        }
    }

    /**
     * The action argument is not read, and the order matters: context and pluginContext come
     * first, then showAuthPage creates authHelper, which loginAuth uses.
     */
    @Override
    public void execute(PluginContext pluginContext, String action, String params) {
        this.context = pluginContext.getActivity();
        this.pluginContext = pluginContext;

        // Both null and missing params are handled by the null check in showAuthPage.
        FmQuickLoginBean quickLogin = FmGsonUtil.fromJson(params, FmQuickLoginBean.class);
        showAuthPage(quickLogin);

        // 构建SDK调起后授权应用的入参对象
        appId = FmSystemInfoUtil.getAppMetaStr(context, "FEMASAPP_CMIC_APP_ID");
        appKey = FmSystemInfoUtil.getAppMetaStr(context, "FEMASAPP_CMIC_APP_KEY");
        GenTokenListener mListener = (requestCode, rawResult) -> onTokenResult(requestCode, rawResult);
        // Request code 3333 must match the check in onTokenResult, or the result is ignored.
        authHelper.loginAuth(appId, appKey, mListener, 3333);
    }
}
