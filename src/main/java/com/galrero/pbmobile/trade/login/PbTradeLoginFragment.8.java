package com.galrero.pbmobile.trade.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.PbTradePwdChangeActivity;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, PbOnThemeChangedListener {

    //视图
    private EditText accountEdit, inputEdit;
    private TextView headerText, serverText, hintText;

    private RadioButton firstRadio, alreadyLoginRadioButton;
    private PbHistoryAccountPopWindow historyPopWindow;
    private PbOnTradeFragmentListener tradeListener;
    private PbSecurityKeyboard securityKeyboard;
    private ShapeDrawable clearAccountBackground, clearPasswordBackground;
    private RelativeLayout serverLayout;
    private View rootView;
    private PbHistoryAccountPopWindowAdapter historyAccountAdapter;
    private PbAlertDialog alertDialog;
    private String[] permissionList;
    private JSONObject loginJson;
    //是否等待持仓和股东账户返回后再完成登录
    private boolean fullLogin = false;
    private boolean autoLogin = false;
    private int loginMode = -1;
    private String loginType;
    private int lastErrorCode = -1;
    private int dialogMode = 0;
    private ArrayList<PbUser> allUsers = new ArrayList<>();
    private int currentCid = -1;
    private boolean isLoginRequested;
    private boolean isCodeSent, isBackPressed, accountOk;
    private boolean autoLoginEnabled = false;
    private int loginStep = 0;
    private PbEditDialog editDialog = null;
    public boolean isAccountChanged = false;
    private boolean firstResume = true;
    private final int presetValue;
    private boolean isHandlerBound;
    private final Runnable delayedRunnable;
    private Dialog progressDialog, progressDialog2;
    //登录计时器
    private Timer loginTimer, loginTimer2;
    private String linkAccountsMessage;
    private PbModuleObject moduleObject;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request 1000 opens the app settings only when a permission was denied, no listed
        // permission can be asked for again, and isHandlerBound is set; the flag is then cleared
        // so settings open at most once.
        if (requestCode == 1000) {
            boolean isAllPermissionsGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionsGranted = false;
                    break;
                }
            }
            //是否能继续询问
            boolean isCanAsk = true;
            // isCanAsk is false as soon as any one permission in permissionList would show no
            // rationale.
            for (String s : permissionList) {
                if (!shouldShowRequestPermissionRationale(s)) {
                    isCanAsk = false;
                    break;
                }
            }

            if (!isAllPermissionsGranted && isHandlerBound && !isCanAsk) {
                isHandlerBound = false;
                PbPerimissionsDialogHelper.launchAppDetailsSettings();
            }
        } else if (requestCode == 1001) {

            boolean isAllPermissionsGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionsGranted = false;
                    break;
                }
            }
            // When a permission is denied and no rationale would be shown, the user has chosen
            // "don't ask again", so the phone-state permission can only be granted from settings.
            boolean isCanAsk = shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
            if (!isAllPermissionsGranted && !isCanAsk) {
                //用户选择不再询问，提示到设置中开启电话权限
                String appName = mActivity.getString(R.string.IDS_APP_NAME);
                // The app name fills all three %s placeholders.
                String message = String.format("%s使用电话状态权限确定设备ID，为保证%s正常使用，请在设置-应用-%s-权限中开启【电话】权限。", appName, appName, appName);
                AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                        .K("提示")
                        .n(message)
                        .B(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PbPerimissionsDialogHelper.launchAppDetailsSettings();
                            }
                        })
                        .s("跳过", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .d(false)
                        .a();
                alertDialog.show();
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set on every resume so that fingerprint results reach this fragment's
        // current handler.
        PbFingerPrintManager.getInstance().setUIHandler(messageHandler, mActivity);
        if (!isHidden()) {
            // While the edit dialog is open, the inputs are left alone so that text being typed is
            // not cleared.
            if (editDialog != null && editDialog.isShowing()) {
                // 编辑框显示中，不刷新页面
            } else {
                clearInputs();
                //隐藏键盘
                hideSoftInputMethod(accountEdit);
                // Fingerprint authentication is tried only on the first resume, not on each return
                // to this page.
                if (firstResume) {
                    tryFingerprintAuth();
                    firstResume = false;
                }
                //页面刷新
                refreshView();
            }
        } else {
            // When the fragment is hidden, the history account popup is dismissed so it does not
            // stay on screen over another page.
            if (historyPopWindow != null) {
                historyPopWindow.dismiss();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        cleanupOnStop();
    }

    @Override
    public void onThemeChanged() {
        applyThemeColors();
        if (alertDialog != null) {
            alertDialog.initViewColors();
        }
        // The backgrounds are rebuilt on each theme change so they use the new theme's color
        // "c_3_6".
        clearAccountBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(0.0F, 3, "c_3_6", "c_3_6");
        clearPasswordBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(0.0F, 3, "", "c_3_6");

        // Only the checked radio button is restyled.
        if (firstRadio != null && firstRadio.isChecked()) {
            updateFirstRadioStyle();
        } else if (alreadyLoginRadioButton != null && alreadyLoginRadioButton.isChecked()) {
            updateAlreadyLoginRadioStyle();
        }
    }

    /**
     * 重置参数
     */
    public void resetFlags() {
        //当前请求cid
        currentCid = -1;
        isLoginRequested = false;
        //交易列表获取完成
        isCodeSent = false;
        //持仓返回
        isBackPressed = false;
        //股东账户返回
        accountOk = false;
        loginStep = 0;
    }

    /**
     * 设置登录参数
     *
     * @param fullLogin 是否等待持仓和股东账户返回
     * @param autoLogin 自动登录
     * @param mode      登录方式
     */
    public void setLoginParam(boolean fullLogin, boolean autoLogin, int mode) {
        // These values decide which replies checkLoginComplete waits for, so they must be set
        // before the login request is sent.
        this.fullLogin = fullLogin;
        this.autoLogin = autoLogin;
        this.loginMode = mode;
    }

    /**
     * 设置登录类型
     *
     * @param type 交易类型
     */
    public void setLoginTypeFromHome(String type, boolean isZsToLocate) {
        this.loginType = type;
        applyLoginType(type, 0);
        // Resets the last error code to 0 after a type chosen from home; isZsToLocate is not used
        // here.
        lastErrorCode = 0;
    }

    /**
     * 显示历史账户
     *
     * @param anchor     参考视图
     * @param accountArr 账户列表
     */
    public void showAccountPop(View anchor, ArrayList<PbUser> accountArr) {
        // The popup is created once and later only re-shown, sized to the number of accounts in
        // the list.
        if (historyPopWindow == null) {
            historyPopWindow = new PbHistoryAccountPopWindow(anchor, accountArr.size());
        } else {
            historyPopWindow.showAgain(anchor, accountArr.size());
        }
        if(allUsers == null){
            allUsers = new ArrayList<>();
        }
        // allUsers is refilled in place because the adapter holds this list; assigning a new list
        // would leave the adapter showing the old one.
        allUsers.clear();
        allUsers.addAll(accountArr);
        if(historyAccountAdapter == null){
            historyAccountAdapter = new PbHistoryAccountPopWindowAdapter(mActivity,allUsers);
        }else{
            historyAccountAdapter.notifyDataSetChanged();
        }
        // Adapter and callback are set again on each call, including when the popup is reused.
        historyPopWindow.setAdapter(historyAccountAdapter);
        historyPopWindow.setCallBack(historyPopCallback);
    }

    public void showProgress() {
        showProgress("登录中，请稍候......");
    }

    /**
     * 获取基础数据
     */
    public void showProgressForQQBaseData(String str) {
        // The main progress dialog is closed first so that only one loading dialog shows at a
        // time.
        closeProgress();
        // The dialog and its text are built only on the first call; a later call with a different
        // str still shows the first text.
        if (progressDialog2 == null) {
            progressDialog2 = new Dialog(mActivity, R.style.AlertDialogStyle);
            progressDialog2.setContentView(R.layout.pb_list_loading);
            TextView mMsg = (TextView) progressDialog2.findViewById(R.id.loading_text);
            mMsg.setText(str);
            progressDialog2.setCancelable(false);
            progressDialog2.setOnKeyListener((dialog, keyCode, event) -> onLoadingDialogKey(dialog, keyCode, event));
        }
        //超时定时器
        if (loginTimer != null) {
            loginTimer.cancel();
        }

        loginTimer = new Timer();//新建定时器
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This dismiss runs on the timer thread, not the UI thread; only the alert below
                // is moved onto the UI thread.
                getLoadingDialog(PbTradeLoginFragment.this).dismiss();
                // If the fragment has been detached by the time the timer fires, no timeout alert
                // is shown.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showTimeoutDialog());

                }
            }

            private void showTimeoutDialog() {
                new PbAlertDialog(getActivity()).builder()
                        .setMsg("基础数据获取超时!")
                        .setNegativeButton("确定", v -> {
                        }).show();
            }
        };
        // The timeout fires once, 15 * 1000 ms = 15 s after scheduling, unless the timer is
        // cancelled first.
        loginTimer.schedule(task, 15 * 1000);

        progressDialog2.show();


    }

    public void startLoginTimer() {
        // A previous loginTimer2 is not cancelled here; call stopLoginTimer first, or the older
        // timer keeps running alongside the new one.
        loginTimer2 = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // Each run checks the three readiness conditions; once all hold the task returns
                // quietly, but the timer keeps firing every 30 seconds until stopLoginTimer
                // cancels it.
                if (isAccountReady(PbTradeLoginFragment.this) && isLoginReady(PbTradeLoginFragment.this) && isTradeListReady(PbTradeLoginFragment.this)) {
                    return;
                }
                // TimerTask runs on the timer's own thread, so the error is posted to
                // messageHandler to show it on the UI thread.
                messageHandler.post(() -> reportTimeout());
            }

            private void reportTimeout() {
                // The timeout error is shown only while a login is still in progress, so a login
                // that has already ended shows no late error.
                if (isLoginInProgress(PbTradeLoginFragment.this)) {
                    showErrorMessage(PbTradeLoginFragment.this, "网络请求超时!");
                }
            }
        };

        loginTimer2.schedule(task, 30 * 1000, 30 * 1000); // 30s后启动任务，每30s检查一次
    }

    public void stopLoginTimer() {
        if (loginTimer2 != null) {
            loginTimer2.cancel();
        }
        // Set to null so a second call, or a call before the timer was started, does nothing.
        loginTimer2 = null;
    }

    /**
     * 交易列表请求返回
     */
    private void onTradeListReturned(int requestId) {
        // Replies carrying any other request id are ignored, so stale or foreign replies never
        // advance the login state.
        if (currentCid != requestId) {
            return;
        }
        //交易列表获取完成
        isCodeSent = true;
        PbStampUtil.getInstance().stampTime("KJYHY(trade list) ok");
        checkLoginComplete();
    }

    /**
     * 股东账户请求返回
     */
    private void onAccountListReturned(int requestId) {
        if (currentCid != requestId) {
            return;
        }
        // Without fullLogin the shareholder-account reply is accepted but not recorded, because
        // completion does not wait for it.
        if (fullLogin) {
            accountOk = true;
            PbStampUtil.getInstance().stampTime("GDZH ok");
            checkLoginComplete();
        }
    }

    /**
     * 持仓请求返回
     */
    private void onPositionReturned(int requestId) {
        if (currentCid != requestId) {
            return;
        }
        // Without fullLogin the position reply is likewise not recorded.
        if (fullLogin) {
            isBackPressed = true;
            PbStampUtil.getInstance().stampTime("Position OK");
            checkLoginComplete();
        }
    }

    /**
     * 跳转到修改密码界面
     */
    private void startPwdChange(int requestId) {
        // Progress and the login timeout are stopped before leaving, so no timeout error appears
        // over the password-change screen.
        closeProgress();
        stopLoginTimer();
        Intent intent = new Intent(getActivity(), PbTradePwdChangeActivity.class);
        // The request id and dialogMode are passed so the password-change screen can continue the
        // same login.
        intent.putExtra("com.boyitest.pbmobile.TRADE_LOGIN_CID", requestId);
        intent.putExtra("com.boyitest.pbmobile.TRADE_LOGIN_FLAG", dialogMode);
        startActivity(intent);
    }

    /**
     * 更新主题颜色
     */
    private void applyThemeColors() {
        /**模块主背景**/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_trade_login, "c_4_1");
        /**标题背景**/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_trade_login_head, "c_2_1");
        /**标题字体**/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_public_head_middle_name, "c_1_4");
        // Called here so the auto-login control is recoloured with the current theme.
        refreshAutoLoginView(autoLoginEnabled);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_choose_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jylx_top, "c_4_12");
        /**交易类型**/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_jiaoyileixing, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyileixing, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyileixing_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jylx_bottom, "c_4_12");
        /**交易服务器**/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_jiaoyifuwuqi, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyifuwuqi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_jiaoyifuwuqi_input, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jyfwq_bottom, "c_4_12");
        /**交易账户**/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_zhanghu, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zhanghu, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_zhanghu, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_zhanghu, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.cb_save_zhanghu, "c_1_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_jyzh_bottom, "c_4_12");
        /**交易密码**/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_mima, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mima, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_mima, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_mima, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_pwd_bottom, "c_4_12");
        /**验证码**/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_yanzhengma, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_yanzhengma, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_yanzhengma, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_yanzhengma, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_checkcode_bottom, "c_4_12");
        /**通讯密码**/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rlayout_tongxunmima, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_tongxunmima, "c_1_7");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(rootView, R.id.edit_tongxunmima, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_tongxunmima, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_login_txmm_bottom, "c_4_12");

        // In ZSCFMNJY mode the hint text uses a fixed resource color instead of a theme color.
        if (PbGlobalData.getInstance().isZSCFMNJY()) {
            hintText.setTextColor(getResources().getColor(R.color.pb_color1));
        } else {
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_panhou_query, "c_1_6");
        }
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_baochizaixian, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_baochitime, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_read_file_word1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_read_file_word2, "c_1_1");

        /**登录按钮**/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.btn_trade_login, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_trade_login, "c_brand_1");
        /**底部**/
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_sign_up, "c_1_1");
    }

    /**
     * 显示过程框
     *
     * @param str 内容
     */
    public void showProgress(String str) {
        // A null or empty message does nothing, and any dialog already showing is left open.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        closeProgress();
        // As with progressDialog2, the text is set only when the dialog is first created.
        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            TextView mMsg = (TextView) progressDialog.findViewById(R.id.loading_text);
            mMsg.setText(str);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is consumed so the dialog cannot be closed by it; in
                    // PbFirstMainActivity the key is forwarded to the activity, which handles back
                    // itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        Activity activity = getActivity();
                        if (activity instanceof PbFirstMainActivity) {
                            activity.onKeyDown(keyCode, event);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        progressDialog.show();
    }

    private void requestFxtz(int type) {
        PbJYDataManager.getInstance().Request_FXTZ(type, mPagerId, -1);
    }

    /**
     * 云账户绑定
     */
    private void bindCloudAccount(String message) {
        PbBindAccountManager.getInstance().startBindProcess(message, new PbBindAccountManager.LoginWithTrade() {
            @Override
            public void followUp() {
                PbBindAccountManager.getInstance().startBindingAccount();
            }

            @Override
            public void successLogin(JSONObject object) {
                PbGlobalData.getInstance().setCloudCertifyTokenInfo(object, true);
                // The cloud token is saved before doLogin, which runs after it.
                PbRegisterManager.getInstance().doLogin(true);
            }
        });
    }

    /**
     * 登录所需数据都已返回时通知登录成功
     */
    private void checkLoginComplete() {
        // While the account is being changed no completion message is sent, even if every flag is
        // already set.
        if (isAccountChanged) {
            return;
        }


        if (fullLogin) {
            // All four flags must be set, and each is only ever set by a reply whose request id
            // equals currentCid, so replies from an earlier login attempt cannot complete this
            // one.
            if (isLoginRequested && isCodeSent && isBackPressed && accountOk) {
                // Message 6666 is the login-success signal; it can be sent more than once if
                // another matching reply arrives after all flags are set.
                messageHandler.sendEmptyMessage(6666);
            }
        } else {
            if (isLoginRequested && isCodeSent) {
                messageHandler.sendEmptyMessage(6666);
            }
        }

    }
}
