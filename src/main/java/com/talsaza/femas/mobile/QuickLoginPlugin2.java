/*
 * Bridges a hybrid plugin call to the JVerification one-click login. execute parses the JSON
 * params into an FmQuickLoginBean and starts the SDK. When start-up succeeds, startQuickLogin
 * builds the auth page from the font level, theme and policy list, then calls loginAuth. Results
 * return through PluginContext.callback: a token JSON on success, or an errorCode/errorMsg JSON on
 * failure or when the user taps the change-mode view. The context and pluginContext fields are set
 * in execute and read by later callbacks, so execute must run before startQuickLogin or
 * onChangeLoginModeClick. destroy closes the auth page once a token arrives, and again 500 after a
 * mode switch.
 */
package com.talsaza.femas.mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.talsaza.femas.common.api.FemasBaseApi;
import com.talsaza.femas.common.manager.FmWidgetManager;
import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmSystemInfoUtil;
import com.talsaza.femas.mobile.bean.FmQuickLoginBean;
import com.talsaza.femas.mobile.bean.FontVar;
import com.talsaza.femas.mobile.plugin.ILoginPlugin;
import com.talsaza.femas.mobile.plugin.PageEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvarel.hybridx.plugin.PluginContext;

public class QuickLoginPlugin2 implements ILoginPlugin {
    /**
     * Activity from the latest execute call, used for SDK calls, resources and toasts.
     */
    private Context context;
    /**
     * Read by the asynchronous callbacks when they fire, so a second execute before they run sends
     * their results to the newer context.
     */
    private PluginContext pluginContext;

    @Override
    public void destroy() {
        JVerificationInterface.dismissLoginAuthActivity();
    }

    @Override
    public void execute(PluginContext pluginContext, String methodName, String params) {
        // Delegates with a null listener, so auth page events are not forwarded anywhere.
        execute(pluginContext, methodName, params, null);
    }

    @Override
    public void execute(PluginContext pluginContext, String methodName, String params, final PageEventListener listener) {
        Activity activity = pluginContext.getActivity();
        this.context = activity;
        this.pluginContext = pluginContext;
        FmSystemInfoUtil.getAndSetAppLanguage(activity);
        // startQuickLogin accepts a null bean and then keeps all its defaults.
        final FmQuickLoginBean bean = FmGsonUtil.fromJson(params, FmQuickLoginBean.class);

        //极光初始化SDK
        JVerificationInterface.init(context, 5000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String s2) {
                if (code == 8000) {//初始化成功
                    startQuickLogin(bean, listener);
                } else {
                    String message = "[init] code = " + code + ", result = " + s2;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("errorCode", "" + code);
                        jsonObject.put("errorMsg", message);
                    } catch (JSONException e) {
                        // A JSONException is only printed; the failure callback is still sent with
                        // whatever keys were put.
                        e.printStackTrace();
                    }
                    QuickLoginPlugin2.this.pluginContext.callback(false, FmGsonUtil.toJson(jsonObject));
                    // No auth page will appear on this path, so the loading indicator is cleared
                    // here.
                    FmWidgetManager.hideLoading();
                }
            }
        });
    }

    /**
     * 调起一键登录
     */
    private void startQuickLogin(FmQuickLoginBean bean, final PageEventListener listener) {
        // Defaults are FONT_VAR_2, light theme, no auto change and no custom policies; they hold
        // when bean is null or a field does not match.
        FontVar fontVar = FontVar.FONT_VAR_2; //默认全局字体样式
        boolean autoChangeMode = false;
        boolean darkModule = false;
        List<PrivacyBean> privacyBeanList = null;
        if (bean != null) {
            // getByName is case-insensitive and returns null for an unknown or null name, so
            // "FONTVARS4" selects FONT_VAR_4 while "big" keeps the default.
            FontVar fontVar1 = FontVar.getByName(bean.getFontVars());
            if (fontVar1 != null) {
                fontVar = fontVar1;
            }
            autoChangeMode = bean.isAutoChangeLoginMode();
            // Dark mode is on if either the flag is set or theme equals "dark" in any case, such
            // as "Dark".
            darkModule = bean.isDarkModule() || "dark".equalsIgnoreCase(bean.getTheme());
            List<FmQuickLoginBean.Policy> policyList = bean.getPolicyList();
            // The list is created only for at least one policy; otherwise null goes to
            // setPrivacyNameAndUrlBeanList.
            if (policyList != null && !policyList.isEmpty()) {
                privacyBeanList = new ArrayList<>();
                for (FmQuickLoginBean.Policy policy : policyList) {
                    privacyBeanList.add(new PrivacyBean(policy.getName(), policy.getUrl(), ""));
                }
            }
        }
        // This custom view gets the chosen font and theme, and its change-mode tap reports back to
        // the caller; its attachment state is checked again in the loginAuth callback.
        PrivacyAuthLayout privacyAuthLayout = new PrivacyAuthLayout(context.getApplicationContext());

        privacyAuthLayout.setFontVar(fontVar);
        privacyAuthLayout.setDarkModule(darkModule);
        // Effectively final copy so the anonymous loginAuth listener can read it.
        boolean finalAutoChangeMode = autoChangeMode;
        privacyAuthLayout.setOnChangeClickListener((view) -> {
            onChangeLoginModeClick(listener, view);
        });

        // Image paths name drawable resources; the dark-mode block below overrides the background
        // and colours set here.
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder()
                .setStatusBarTransparent(true)//状态栏透明
                .setNavTransparent(true) //导航背景透明
                .setNavText("") //导航栏标题文字
                .setLogBtnImgPath("fm_button_primary") //登录按钮背景图片路径
                .setUncheckedImgPath("fm_checkbox_unselect")
                .setCheckedImgPath("fm_checkbox_select")
                .setNavReturnImgPath("fm_icon_back_dark")
                .setAuthBGImgPath("fm_bg_auto_login")
                .setLogBtnText(context.getString(R.string.fm_mobile_auto_log_btn_text))
                .setLogoWidth(LinearLayout.LayoutParams.WRAP_CONTENT)  //logo宽度dp
                .setLogoHeight(LinearLayout.LayoutParams.WRAP_CONTENT) //logo高度dp
                .setLogBtnHeight(50) //登录按钮高度dp
                .setNumberColor(Color.BLACK) //设置手机号码字体颜色
                .setNumberTextBold(true)
                .setAppPrivacyColor(Color.BLACK, ContextCompat.getColor(context, R.color.colorFemasPrimary))
                .setPrivacyNameAndUrlBeanList(privacyBeanList) //自定义隐私协议条款名称和URL
                .setPrivacyText(context.getString(R.string.fm_read_and_agree), null)
                .enableHintToast(true, Toast.makeText(context, context.getString(R.string.fm_mobile_agree_toast), Toast.LENGTH_SHORT))
                .setPrivacyWithBookTitleMark(true) //隐私栏Book标题符号（《》）设置
                .setPrivacyTextCenterGravity(false) //设置隐私条款字体对齐方式
                .setPrivacyCheckboxInCenter(true) //隐私栏Checkbox与文字中心对齐
                .addCustomView(privacyAuthLayout, false, null);

        // badge is the privacy checkbox size, defaulting to 20 for FONT_VAR_2. Each level sets
        // number size, privacy text size and checkbox size, so FONT_VAR_4 gives 30, 15 and 24.
        int badge = 20;
        switch (fontVar) {
            case FONT_VAR_1: {
                builder.setNumberSize(25);
                builder.setPrivacyTextSize(10);
                badge = 19;
                builder.setPrivacyCheckboxSize(badge);
            }
            break;
            case FONT_VAR_2: {
                builder.setNumberSize(26);
                builder.setPrivacyTextSize(11);
                builder.setPrivacyCheckboxSize(badge);
            }
            break;
            case FONT_VAR_3: {
                builder.setNumberSize(28);
                builder.setPrivacyTextSize(13);
                badge = 22;
                builder.setPrivacyCheckboxSize(badge);
            }
            break;
            case FONT_VAR_4: {
                builder.setNumberSize(30);
                builder.setPrivacyTextSize(15);
                badge = 24;
                builder.setPrivacyCheckboxSize(badge);
            }
            break;
            case FONT_VAR_5: {
                builder.setNumberSize(32);
                builder.setPrivacyTextSize(16);
                badge = 25;
                builder.setPrivacyCheckboxSize(badge);
            }
            break;
        }

        // getIdentifier returns 0 when no drawable named fm_logo_name exists, and then no logo
        // path is set.
        int logoId = context.getResources().getIdentifier("fm_logo_name", "drawable", context.getPackageName());

        if (logoId != 0) {
            builder.setLogoImgPath("fm_logo_name");
        }
        // Runs after the base settings so that these later calls replace the light background and
        // colours.
        if (darkModule) {
            builder.setAuthBGImgPath("fm_bg_dark")
                    .setNumberColor(Color.LTGRAY)
                    .setAppPrivacyColor(Color.LTGRAY, ContextCompat.getColor(context, R.color.colorFemasPrimary));
        }
        //设置自定义登录页面
        JVerificationInterface.setCustomUIWithConfig(builder.build());

        LoginSettings settings = new LoginSettings();
        // The page stays open after a result; it is closed by destroy after a token, or left open
        // after a failure so the user can retry or switch mode.
        settings.setAutoFinish(false); //设置登录完成后是否自动关闭授权页
        settings.setTimeout(5000);//设置超时时间

        //设置授权页面状态监听
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {

                String message = "onEvent: cmd=" + cmd + " , msg = " + msg;

                // Every event is forwarded to the listener when present; only cmd 2 also hides the
                // loading indicator.
                if (cmd == 2) {//授权页已弹出
                    FmWidgetManager.hideLoading();
                }
                if (listener != null) {
                    listener.onEvent(cmd, msg);
                }
            }
        });

        JVerificationInterface.loginAuth(context, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // Success returns true with the SDK content placed as the token in a JSON string,
                // then closes the page.
                if (code == 6000) {
                    String message = "[loginAuth] code=" + code + " , operator = " + operator;
                    if (FemasBaseApi.getInstance().isEnableDebug()) {
                        message = "[loginAuth] code=" + code + " , content = " + content + " , operator = " + operator;
                    }
                    pluginContext.callback(true, " {\"errorCode\": \"0\", \"token\": \"" + content + "\"}");
                    destroy();
                } else if (code != 6002) { // 获取 loginToken 失败
                    String message = "[loginAuth] code=" + code + ", message=" + content + " , operator=" + operator;
                    // While the custom view is still attached and auto change is off, the user
                    // only sees a toast and the page stays open with no callback. Otherwise the
                    // failure is returned as errorCode/errorMsg.
                    if (privacyAuthLayout.isAttachedToWindow() && !finalAutoChangeMode) {
                        FmWidgetManager.toast(context, context.getString(R.string.fm_mobile_auto_failed_tip));
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("errorCode", code + "");
                            jsonObject.put("errorMsg", message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pluginContext.callback(false, FmGsonUtil.toJson(jsonObject));
                    }
                }
                // Runs for every result code, including success and 6002.
                FmWidgetManager.hideLoading();
            }
        });
    }

    /**
     * Reports the switch as a failure with errorCode "-1" and forwards event -1, both only when
     * pluginContext is set. The page is closed 500 later on the shared handler, even when
     * pluginContext is null.
     */
    private void onChangeLoginModeClick(PageEventListener pageEventListener, View view) {
        if (pluginContext != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorCode", "-1");
                jsonObject.put("errorMsg", "点击了切换登录方式");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pluginContext.callback(false, FmGsonUtil.toJson(jsonObject));
            if (pageEventListener != null) {
                pageEventListener.onEvent(-1, "点击了切换登录方式");
            }
        }
        FemasBaseApi.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                destroy();
            }
        }, 500);
    }

}
