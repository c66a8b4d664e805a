/*
 * Runs a one-tap phone-number login through the verification SDK and falls back to the app's own
 * verify page when that path is unavailable, fails or is declined. skipJVerifyPage stores the
 * caller's options, initAndAuthorLogin initialises the SDK if needed, loginWithJVerify installs
 * the auth page built by buildUiConfig and starts loginAuth, and a token from a successful result
 * is posted to the auth server by procJiguangAuthLoginSucceed. The shared instance keeps those
 * options and two flags that later callbacks read to decide whether a cancel clears the stored
 * cloud token.
 */
package com.galrero.pbmobile.thirdLogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbXingYeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * Single shared instance: the public option fields are overwritten on each skipJVerifyPage call
 * and read later from SDK and network callbacks, so a second call before a callback arrives
 * changes what that callback sees.
 */
public class PbJVerifyManager {
    private static final String TAG = "PbJVerifyManager";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PbJVerifyManager instance = null;

    /**
     * Passed on to the fallback page, sets visitor=1 or 0 in the registration URL, and gates token
     * clearing when the user cancels.
     */
    public boolean bHaveVistorBtn;
    public boolean isNeedFinish;
    /**
     * Value 1 makes a successful one-tap login set the global auto-jump flag and start the
     * account-opening flow.
     */
    public int iKaihuJumpType;
    /**
     * Base server URL, filled once by getJVerifyURL and then cached; the default ends with a slash
     * so endpoint paths can be appended directly.
     */
    public String JVerifyURL;
    public boolean isFromStartup;
    private AlertDialog loadingDialog;
    /**
     * Set whenever control goes to the fallback page and cleared at the start of each loginAuth
     * attempt; while set, clearCloudTokenIfVisitor leaves the token alone.
     */
    private boolean skippedToPobo = false;
    /**
     * Same rule as skippedToPobo, but set by the partner-entry icon.
     */
    private boolean authorLoginClicked = false;

    public static PbJVerifyManager getInstance() {
        if (instance == null) {
            instance = new PbJVerifyManager();
        }
        return instance;
    }

    private PbJVerifyManager() {
    }

    /**
     * 处理一键登录回调
     * @param context
     * @param token
     */
    public void procJiguangAuthLoginSucceed(final Context context, String token) {
        // The token exchange endpoint is appended to the cached base URL.
        String url = getJVerifyURL() + "fastLogin/onekeyLogin";

        PbAsyncHttpClient netManager = new PbAuthAsynHttpClient();
        // One-minute timeout for the exchange request.
        netManager.setTimeout(60 * 1000);

        JSONObject jObject = new JSONObject();

        // Request body: the SDK token as "code" plus device and app identifiers from the global
        // data.
        jObject.put("code", token);
        jObject.put("orgNumber", PbGlobalData.getInstance().getJGID());

        jObject.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        jObject.put("uuid", PbGlobalData.getInstance().getUUID());
        jObject.put("version",PbGlobalData.getInstance().getAppResAndInnerVer());

        try {
            // Explicit UTF-8 so non-ASCII values in the JSON body are encoded as the declared
            // content encoding says.
            AbstractHttpEntity entity = new StringEntity(jObject.toJSONString(), "utf-8");
            entity.setContentType("application/json");
            entity.setContentEncoding("UTF-8");

            String[] allowedTypes = new String[]{"application/json;charset=UTF-8"};
            PbBinaryHttpResponseHandler handler = new PbBinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void handleMessage(Message msg) {
                    // Any exception thrown while the base handler dispatches the reply is caught
                    // here, and the auth page is dismissed so the user is not left on it.
                    try {
                        super.handleMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        JVerificationInterface.dismissLoginAuthActivity();
                    }
                }

                @Override
                public void onSuccess(int statusCode, byte[] binaryData) {
                    super.onSuccess(statusCode, binaryData);
                    // Bytes are decoded with the platform default charset.
                    String resultStr = new String(binaryData);
                    PbLog.d(TAG, resultStr);
                    JSONObject rstObject = (JSONObject) JSONValue.parse(resultStr);

                    // A null parse result ends in the generic failure toast without dismissing the
                    // auth page.
                    if (null != rstObject) {
                        String errCodeStr = rstObject.getAsString("code");
                        if ("0".equals(errCodeStr)) {//登录成功，关闭一键登录页
                            // "obj" holds the cloud token info, stored as the signed-in credential
                            // before registration success is signalled.
                            JSONObject cloudToken = (JSONObject) rstObject.get("obj");
                            // Recomputed from iKaihuJumpType on every success, so a later login
                            // with another type clears the flag.
                            PbGlobalData.getInstance().isKaihuJumpAuto = iKaihuJumpType == 1;
                            boolean isKaihuJumpAuto = PbGlobalData.getInstance().isKaihuJumpAuto;
                            PbGlobalData.getInstance().setCloudCertifyTokenInfo(cloudToken, true);
                            PbRegisterManager.getInstance().doSuccessRegister();
                            if(isKaihuJumpAuto){//自动跳转开户
                                // When auto-jumping, context must be a FragmentActivity or this
                                // cast throws; loginWithJVerify passes the activity it was given.
                                WeakReference mWavtivity = new WeakReference((FragmentActivity)context);
                                PbOpenAccountUtil.procFutureOpenAccount(mWavtivity);
                            }

                            // Dismissed last, so the auth page stays up until token storage and
                            // any navigation have begun.
                            JVerificationInterface.dismissLoginAuthActivity();
                        } else if ("-3".equals(errCodeStr)) {//电话没有注册
                            // Without "obj" the user only gets a toast and stays on the auth page;
                            // with it a password-setup page is opened.
                            JSONObject obj = (JSONObject) rstObject.get("obj");
                            if (obj == null) {
                                String msg = rstObject.getAsString("msg");
                                toast(context,String.format("一键登录失败:%s[%s]，建议使用其它登录方式",msg,errCodeStr));
                            }else{
                                // regid is URL-encoded before going into the query, e.g. "a b&c"
                                // becomes "a%20b%26c"; bHaveVistorBtn true gives visitor=1.
                                String id = Uri.encode(obj.getAsString("regid"));
                                String urlStr = String.format("web1/modules/reg/index.html#/setPassword?oneKeyReg=1&regid=%s&visitor=%d",id,bHaveVistorBtn?1:0);
                                // The relative path is turned into a full URL by the config
                                // manager and handed over in the intent's "url" extra.
                                String validUrl = PbConfManager.getInstance().getValidUrl(urlStr);
                                Intent i = new Intent();
                                i.putExtra("url",validUrl);
                                PbUIManager.getInstance().execUICommand(
                                        new PbUICommand(900005,
                                                PbActivityStack.getInstance().currentActivity(),i,false));
                                JVerificationInterface.dismissLoginAuthActivity();
                            }
                        } else {
                            // Any other code shows the server's msg with the code, e.g.
                            // "一键登录失败:busy[-1]，建议使用其它登录方式", and leaves the auth page open.
                            String msg = rstObject.getAsString("msg");
                            toast(context,String.format("一键登录失败:%s[%s]，建议使用其它登录方式",msg,errCodeStr));
                        }
                    } else {
                        toast(context,"一键登录失败，建议使用其它登录方式");
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    JVerificationInterface.dismissLoginAuthActivity();
                }
            };

            netManager.post(PbGlobalData.getInstance().getContext(), url, entity,
                    "application/json", handler);

        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the toast to the UI thread of the top activity so it can be called from any thread; a
     * current activity must exist.
     */
    public void toast(Context context,String msgStr){
        PbActivityStack.getInstance().currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,msgStr,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used after a cancel: only when neither the fallback page nor the partner entry was chosen
     * and a visitor entry is offered, and only if doLogin(false) does not return -1, the stored
     * cloud token and its file are removed, leaving the user as a visitor.
     */
    private void clearCloudTokenIfVisitor() {
        if (!(skippedToPobo || authorLoginClicked) && bHaveVistorBtn) {
            int login = PbRegisterManager.getInstance().doLogin(false);
            if (login != -1) {
                //游客
                PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                PbGlobalData.getInstance().deleteTokenFile();
            }
        }
    }

    /**
     * Falls back to the app's verify page when the SDK reports verification unavailable; otherwise
     * resets both flags for this attempt and installs a freshly built auth page before loginAuth,
     * which uses that config.
     */
    private void loginWithJVerify(final Activity activity) {
        if(!isVerifyEnabled()){
            skippedToPobo = true;
            PbRegisterManager.getInstance().skipPoboVerifyPage(bHaveVistorBtn, isNeedFinish, iKaihuJumpType);
            return;
        }
        skippedToPobo = false;
        authorLoginClicked = false;
        applyCustomUi(false);
        JVerificationInterface.loginAuth(activity, false, new VerifyListener() {
            @Override
            public void onResult(final int code, final String content, String operator) {
                String log = "loginAuth onResult code=" + code + ",message=" + content
                        + ", operator=" + operator;

                // 6000 passes content as the token to the server exchange; 6002 may clear a
                // visitor's token; any other code goes to the fallback page.
                if (code == 6000) {
                    procJiguangAuthLoginSucceed(activity, content);
                } else if (code == 6002) { //用户取消登录
                    clearCloudTokenIfVisitor();
                } else {
                    skipAfterAuthFailure();
                }
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                // Page events change no state here.
                String log = "loginAuth onEvent cmd=" + cmd + ",message=" + msg;
            }
        });
    }

    /**
     * skippedToPobo is set before the auth page is dismissed, so a later cancel result does not
     * clear the stored token.
     */
    private void skipToPoboRegister() {
        skippedToPobo = true;
        PbRegisterManager.getInstance().skipPoboVerifyPage(bHaveVistorBtn, isNeedFinish, iKaihuJumpType);
        JVerificationInterface.dismissLoginAuthActivity();
    }

    private void skipAfterAuthFailure(){
        skipToPoboRegister();
    }

    /**
     * Overload with isFromStartup false.
     */
    public void  skipJVerifyPage(boolean bHaveVistorBtn, boolean isNeedFinish, int iKaihuJumpType){
        skipJVerifyPage(bHaveVistorBtn,isNeedFinish,iKaihuJumpType,false);
    }

    /**
     * Stores the options for the later callbacks, then starts the flow on the top activity.
     */
    public void skipJVerifyPage(boolean bHaveVistorBtn, boolean isNeedFinish, int iKaihuJumpType,boolean isFromStartup) {
        this.bHaveVistorBtn = bHaveVistorBtn;
        this.isNeedFinish = isNeedFinish;
        this.iKaihuJumpType = iKaihuJumpType;
        this.isFromStartup = isFromStartup;

        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        initAndAuthorLogin(currentActivity);
    }

    /**
     * Custom views are built on the application context; sizes for these views are converted from
     * dp with dipToPx, while the builder's own sizes and offsets are plain numbers passed to the
     * SDK.
     */
    private JVerifyUIConfig buildUiConfig(boolean orientationPortrait) {
        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();

        //自定义等待
        ImageView loadView = new ImageView(getAppContext()); //自己的ImageView
        loadView.setImageResource(R.drawable.umcsdk_load_dot_white);

        RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadView.setLayoutParams(loadParams);

        //自定义布局
        ImageButton returnBtn = new ImageButton(getAppContext());
        returnBtn.setImageResource(R.drawable.pb_hq_detail_landscape_to_portrait);
        returnBtn.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams returnBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These margins and the padding are raw pixels, not dp.
        returnBtnParams.setMargins(30, 30, 0, 0);
        returnBtn.setLayoutParams(returnBtnParams);
        int paddingSize = 20;
        returnBtn.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);


        //自定义其它登陆方式
        TextView otherLoginMethod = new TextView(getAppContext());
        otherLoginMethod.setText("其它登录方式");
        otherLoginMethod.setTextColor(getAppContext().getResources().getColor(R.color.pb_color4_grey));
        otherLoginMethod.setBackgroundResource(R.drawable.pb_grey_button_for_other_login);
        otherLoginMethod.setTextSize(15);

        RelativeLayout.LayoutParams otherLoginMethodParams = new RelativeLayout.LayoutParams(
                dipToPx(getAppContext(),305),
                dipToPx(getAppContext(),38));

        otherLoginMethodParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        // A 310 dp top margin puts this button below the one-tap button, which starts at offset
        // 254 and is 38 tall, ending at 292 and leaving an 18 dp gap.
        otherLoginMethodParams.setMargins(0,dipToPx(getAppContext(),310),0,0);
        otherLoginMethod.setLayoutParams(otherLoginMethodParams);
        otherLoginMethod.setGravity(Gravity.CENTER);

        //合作机构用户入口
        ImageView iconJG = null;
        TextView textJGLogin = null;

        //协议栏位置：屏幕高度减去438dp
        int privacyOffsetPx = PbViewTools.getScreenSize(getAppContext()).heightPixels - PbViewTools.dip2px(438);
        int xyY = PbViewTools.px2dip(getAppContext(),privacyOffsetPx);
        // The partner-entry icon and caption are only built and added when this returns true.
        boolean useAuthorLogin = PbXingYeManager.getInstance().useAuthorLogin();
        if (useAuthorLogin) {
            iconJG = new ImageView(getAppContext());
            iconJG.setImageResource(R.drawable.pb_xy_jiguang_login);
            // A generated id lets the caption be placed ABOVE the icon.
            iconJG.setId(View.generateViewId());
            RelativeLayout.LayoutParams iconJGParams = new RelativeLayout.LayoutParams(
                    dipToPx(getAppContext(), 40), dipToPx(getAppContext(), 40));
            iconJGParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            iconJGParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            // The icon sits 60 dp above the bottom edge; the caption sits 10 dp above the icon.
            iconJGParams.setMargins(0,0,0,dipToPx(getAppContext(),60));
            iconJG.setLayoutParams(iconJGParams);

            textJGLogin = new TextView(getAppContext());
            textJGLogin.setText("合作机构统一用户入口");
            textJGLogin.setTextColor(0xFF999999);
            textJGLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            RelativeLayout.LayoutParams textJGParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            textJGParams.addRule(RelativeLayout.ABOVE,iconJG.getId());
            textJGParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            textJGParams.setMargins(0,0,0,dipToPx(getAppContext(),10));
            textJGLogin.setLayoutParams(textJGParams);
        }

        // Vertical offsets stack the logo at 80, the number at 180, the slogan at 210 and the
        // login button at 254; the privacy bar uses the computed xyY.
        configBuilder.setAuthBGImgPath("main_bg")  //设置背景图片 (图片请放在drawable目录下)
                        .setNavHidden(true)
                //设置Logo 图片
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoHidden(false)
                //设置号码栏 字体大小颜色
                .setNumberColor(0xFF1A1A1A)
                .setNumberSize(18)
                //设置登录按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath("pb_blue_button_press_selector")
                .setLogBtnHeight(38)
                .setLogBtnWidth(305)
                //设置协议
                .setAppPrivacyOne("用户协议", PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl"))
                .setAppPrivacyTwo("隐私条款", PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl"))
                .setAppPrivacyColor(0xFFA3A3A3, 0xFF3F65C6)
                //设置复选框
                .setUncheckedImgPath("pb_sg_checkbox_unchecked")
                .setCheckedImgPath("pb_sg_checkbox_checked")
                .setPrivacyCheckboxSize(15)
                .setPrivacyTextSize(12)
                //设置slogan
                .setSloganTextColor(0xFFA3A3A3)
                .setSloganTextSize(12)
                //图标
                .setLogoImgPath("pb_icon")
                //隐私协议
                .setPrivacyState(true)
                .setNavTransparent(false)

                .setLogoOffsetY(80)//标
                .setNumFieldOffsetY(180)//识号码
                .setSloganOffsetY(210)//Slogan
                .setLogBtnOffsetY(254)//登录按钮
                .setPrivacyOffsetY(xyY) //协议栏
                .setPrivacyTextWidth(285)
                .setPrivacyOffsetX(15)
                .setPrivacyState(false)
                .addCustomView(otherLoginMethod, false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        skipToPoboRegister();
                    }
                })
                .addCustomView(returnBtn, false, new JVerifyUIClickCallback() {
                    @Override
                     public void onClicked(Context context, View view) {
                            JVerificationInterface.dismissLoginAuthActivity();
                     }
                 });

             if(useAuthorLogin){
                 // Sets authorLoginClicked first, so clearCloudTokenIfVisitor keeps the token,
                 // then requests the partner login page and closes the auth page.
                 configBuilder.addCustomView(iconJG, false, new JVerifyUIClickCallback() {
                     @Override
                     public void onClicked(Context context, View view) {
                         authorLoginClicked = true;
                         PbRegisterManager.getInstance().reqAuthorLoginPageUrl(bHaveVistorBtn);
                         JVerificationInterface.dismissLoginAuthActivity();
                     }
                 }).addCustomView(textJGLogin, false, new JVerifyUIClickCallback() {
                     @Override
                     public void onClicked(Context context, View view) {
                     }
                 });
             }

              return configBuilder.build();
     }

    /**
     * All views and the SDK init use the application context held in global data.
     */
    private Context getAppContext() {
        return PbGlobalData.getInstance().getContext();
    }

    /**
     * Any earlier dialog is dismissed first, so at most one is held; back and search keys are
     * consumed and outside touches ignored, so it stays until dismissLoadingDialog.
     */
    public void showLoadingDialog(final Activity activity) {
        dismissLoadingDialog();
        loadingDialog = new AlertDialog.Builder(activity).create();
        // A default ColorDrawable is transparent, so only the custom layout is visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        loadingDialog.show();
        // Content is set after show(), because an AlertDialog installs its own content when first
        // shown and would replace a layout set earlier.
        loadingDialog.setContentView(R.layout.pb_one_key_loading_alert);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 305 dp at density 3.0 gives 915.5, truncated to 915; any
     * failure reading the metrics returns the dp value unchanged.
     */
    private int dipToPx(Context context, float dip) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dip * scale + 0.5f);
        } catch (Exception e) {
            return (int) dip;
        }
    }

    /**
     * True only when config "reg/oneKeyLogin" is "1", a one-key id is present and the SDK reports
     * verification available.
     */
    public boolean useJVerify() {
        return "1".equals(PbGlobalData.getInstance().readFromConfigCenter("reg", "oneKeyLogin")) &&
                !TextUtils.isEmpty(PbGlobalData.getInstance().getOneKeyId()) && isVerifyEnabled();
    }

    public void delPreLoginCache(){
    }

    /**
     * Read once from config "reg/authUrl"; an empty or missing value uses the built-in default,
     * and the result is cached in JVerifyURL for all later calls.
     */
    public String getJVerifyURL() {
        if (JVerifyURL != null) {
            return JVerifyURL;
        }

        JVerifyURL = PbGlobalData.getInstance().readFromConfigCenter("reg","authUrl");
        if (TextUtils.isEmpty(JVerifyURL)) {
            JVerifyURL = "https://203.0.113.6:8111/pbauth/";
        }

        return JVerifyURL;
    }

    /**
     * If the SDK is already initialised the login starts at once; otherwise init runs with a 10 s
     * timeout, and its callback starts the login on code 8000 or goes straight to the fallback
     * page on any other code.
     */
    public void initAndAuthorLogin(final Activity activity) {
        final long startTime = System.currentTimeMillis();
        if (JVerificationInterface.isInitSuccess()) {
            startAuthLogin(activity);
        } else {
            // 初始化超时时间 10s
            JVerificationInterface.init(getAppContext(), 10000, new RequestCallback<String>() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onResult(int code, String result) {
                    String log = "init thread " + Thread.currentThread().getName();
                    String str = "init onResult code = " + code + " msg = " + result + " consists = " + (System.currentTimeMillis() - startTime);
                    if (code == 8000) {//成功
                        startAuthLogin(activity);
                    } else {
                        String err = String.format("一键登录初始化失败[%d:%s]，跳转我们的认证登录",code,result);

                        skippedToPobo = true;
                        PbRegisterManager.getInstance().skipPoboVerifyPage(bHaveVistorBtn, isNeedFinish, iKaihuJumpType);
                    }
                }
            });

            // Debug logging is switched off right after the init request.
            JVerificationInterface.setDebugMode(false);
        }
    }

    private void startAuthLogin(Activity activity) {
        loginWithJVerify(activity);
    }

    /**
     * always create UIConfig
     */
    private void applyCustomUi(boolean orientationPortrait) {
        JVerifyUIConfig uiConfig = buildUiConfig(orientationPortrait);
        JVerificationInterface.setCustomUIWithConfig(uiConfig);
    }

    /**
     * Availability is checked against the current top activity, not the activity passed to
     * loginWithJVerify.
     */
    private boolean isVerifyEnabled(){
        Activity activity = PbActivityStack.getInstance().currentActivity();
        boolean enabled = JVerificationInterface.checkVerifyEnable(activity);
        if(!enabled){
            return false;
        }
        return true;
    }
}
