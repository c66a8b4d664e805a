package com.galrero.pbmobile.trade.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbWpQuestionDialog;
import com.galrero.pbmobile.ytz.pbytzui.PbLinkAccountsDialogs;
import com.galrero.pbmobile.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeLoginFragment extends PbBaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, PbOnThemeChangedListener {

    //对应TRADE_ONLINE_TIME_ARRAY数组
    public static final String[] TRADE_ONLINE_TIME_STRING_ARRAY = {
            "10分钟", "15分钟", "30分钟",
            "60分钟", "120分钟", "240分钟"};

    // 交易在线保持时间（分钟）
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {
            10, 15, 30,
            60, 120, 240};

    private View rootView;

    private ImageView codeImageView;
    private EditText verifyCodeEdit;  //验证码输入框
    private EditText extraInputEdit;
    private EditText dynamicPasswordEdit;  //动态密码输入框
    private EditText accountEdit;
    private EditText passwordEdit;
    private CheckBox fingerprintBox;
    private TextView headTitleText;
    private TextView accountLabelText;
    private TextView currentOnlineTimeText;  //当前保持时间
    private RelativeLayout serverLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout historyLayout;
    private LinearLayout alreadyLoginLayout;
    private LinearLayout accountTypeLayout;
    private RadioGroup loginModeGroup;
    private RadioButton firstRadio;
    private RadioButton alreadyLoginRadioButton;
    private ShapeDrawable clearAccountBackground;
    private ShapeDrawable clearPasswordBackground;

    private Dialog onlineTimeDialog;
    private Dialog progressDialog;
    private Dialog loadingDialog;
    private PbRiskBookDialog riskBookDialog;
    private PbAlertDialog alertDialog;
    private PbWpQuestionDialog questionDialog = null;

    private PbOnTradeFragmentListener tradeListener;
    private PbModuleObject moduleObject;

    private String currentTradeType;  //交易类型
    private String currentServer;  //交易服务器
    private String accountInput;
    private String passwordInput;
    private String linkAccountsMessage;
    private String riskBookText;
    private String currentCategory;

    public String extraValueOne;
    public String extraValueTwo;
    public String extraValueThree;
    public String applyUrl;

    private JSONObject currentNode;
    private JSONObject tradeConfigJson;
    private JSONArray serverArray;
    private JSONArray accTypeNames;
    private JSONArray verifyTypes;  //验证方式：1 验证码，2 动态口令
    private JSONArray accTypeCodes;

    private String[] locationPermissions;
    private boolean locationPermissionRequested; // 是否已经请求过位置权限
    private boolean needDynamicPassword;
    private boolean accountOk;
    private boolean allUsers;
    private boolean bindingFingerprint = false;
    private List<PbUser> userList;
    private Map<String, Integer> accountTypeIndexMap;
    private Timer loginTimer;

    private int checkState;
    private int onlineMinutes;
    private int loginMode = -1;
    private int accountTypeIndex = 0;
    private int verifyTypeIndex = 0;
    private int dialogMode = 0;
    private int timeoutIndex = 4;
    private ArrayList<String> accountTypeNames = new ArrayList<>();
    private ArrayList<PbUser> allUsersList = new ArrayList<>();
    private int currentCid = -1;
    private int loginStep = 0;
    private final Runnable timeoutRunnable;
    private final Runnable deferredTask;
    private View.OnClickListener clickListener;

    /**
     * Checks run in a fixed order (trade type, server, account, then the password group) and stop
     * at the first failure with a modal alert; the result is true only when every check passes.
     */
    private boolean validateLoginInput() {
        if (currentTradeType == null || currentTradeType.length() == 0) {
            new PbAlertDialog(mActivity)
                    .builder()
                    .setTitle("提示")
                    .setMsg("请选择交易类型!")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .show();
            return false;
        }
        if (currentServer == null
                || currentServer.length() == 0) {
            new PbAlertDialog(mActivity)
                    .builder()
                    .setTitle("提示")
                    .setMsg("请选择交易服务器!")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .show();
            return false;
        }
        if (accountInput == null || accountInput.length() == 0) {
            new PbAlertDialog(mActivity)
                    .builder()
                    .setTitle("提示")
                    .setMsg("账户不能为空!")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getAccountEdit(PbTradeLoginFragment.this).setText("");
                        }
                    })
                    .show();
            return false;
        }
        // Fingerprint binding skips the password, captcha, token and dynamic-password checks; only
        // trade type, server and account are still required.
        if (!bindingFingerprint) {
            if (passwordInput == null || passwordInput.length() == 0) {
                new PbAlertDialog(mActivity)
                        .builder()
                        .setTitle("提示")
                        .setMsg("密码不能为空!")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getPasswordEdit(PbTradeLoginFragment.this).setText("");
                            }
                        })
                        .show();
                return false;
            }
            if (verifyTypes != null && !verifyTypes.isEmpty()) {
                String stringInput = verifyCodeEdit.getText().toString();
                // verifyTypes holds strings parsed here as 1 (image captcha) or 2 (dynamic token);
                // verifyTypeIndex must stay within its bounds, and a non-numeric entry makes
                // parseInt throw.
                int verifyType = Integer.parseInt((String) verifyTypes.get(verifyTypeIndex));
                if (verifyType == 1) {
                    String currentCode = PbCheckCode.getInstance().getCode();
                    if (stringInput.isEmpty()) {
                        new PbAlertDialog(mActivity)
                                .builder()
                                .setTitle("提示")
                                .setMsg("验证码不能为空!")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();
                        return false;
                    }
                    // The typed captcha is compared case-insensitively with the code PbCheckCode
                    // currently holds, so "aB3d" matches "AB3D".
                    if (!stringInput.equalsIgnoreCase(currentCode)) {
                        new PbAlertDialog(mActivity)
                                .builder()
                                .setTitle("提示")
                                .setMsg("验证码不正确!")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A wrong captcha clears the input and draws a new image,
                                        // so the user cannot retry against the old code.
                                        getVerifyCodeEdit(PbTradeLoginFragment.this).setText("");
                                        getCodeImageView(PbTradeLoginFragment.this).setImageBitmap(PbCheckCode.getInstance().createBitmap());
                                    }
                                }).show();
                        return false;
                    }
                } else if (verifyType == 2) {
                    if (stringInput.isEmpty()) {
                        new PbAlertDialog(mActivity)
                                .builder()
                                .setTitle("提示")
                                .setMsg("动态口令不能为空!")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();
                        return false;
                    }
                }
            }
            // This check is separate from verifyTypes: with needDynamicPassword set, the dynamic
            // password field must be filled even when no verify type is configured.
            if (needDynamicPassword && dynamicPasswordEdit.getText().toString().isEmpty()) {
                new PbAlertDialog(mActivity)
                        .builder()
                        .setTitle("提示")
                        .setMsg("动态密码不能为空!")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .show();
                return false;
            }
        }
        return true;
    }

    public static void dismissTimeDialogOf(PbTradeLoginFragment fragment) {
        fragment.dismissTimeDialog();
    }

    private void switchLoginLayout(boolean show) {
        // true shows the account-type row for a new login; false shows the already-logged-in list.
        // Exactly one of the two is visible.
        if (show) {
            alreadyLoginLayout.setVisibility(View.GONE);
            accountTypeLayout.setVisibility(View.VISIBLE);
        } else {
            alreadyLoginLayout.setVisibility(View.VISIBLE);
            accountTypeLayout.setVisibility(View.GONE);
        }
    }

    public static int setCheckState(PbTradeLoginFragment fragment, int value) {
        fragment.checkState = value;
        return value;
    }

    private void stopInfoCollection() {
        PbInfoCollectionInterface collectionInterface = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
        if (collectionInterface != null) {
            collectionInterface.stop();
        }
    }

    public static PbOnTradeFragmentListener getTradeListener(PbTradeLoginFragment fragment) {
        return fragment.tradeListener;
    }

    public static int getAccountTypeIndex(PbTradeLoginFragment fragment) {
        return fragment.accountTypeIndex;
    }

    /**
     * Reads field "86" as the dialog mode and "87" as the message from the login result. Only mode
     * 2 shows the linked-accounts dialog and returns true; any other mode, including a missing or
     * non-numeric "86", returns false so the caller continues its normal flow.
     */
    private boolean handleLinkAccounts(int cid, JSONObject result) {
        dialogMode = PbSTD.StringToInt(result.getAsString("86"));
        linkAccountsMessage = result.getAsString("87");
        if (TextUtils.isEmpty(linkAccountsMessage)) {
            linkAccountsMessage = "";
        }
        if (2 == dialogMode) {
            PbLinkAccountsDialogs dialogs = new PbLinkAccountsDialogs(getActivity());
            dialogs.setLeftButtonAppearance("取消", false);
            dialogs.setRightButtonAppearance("去修改", false);
            dialogs.setContent(linkAccountsMessage);
            dialogs.setOnButtonClickedListener(new PbLinkAccountsDialogs.OnButtonClickedListener() {

                @Override
                public void onLeftButtonClicked(View view, PbLinkAccountsDialogs clickedDialog) {
                    // Cancelling tears down the progress dialog and login timer before logging out
                    // cid, so no timeout fires for a session that is already dropped.
                    closeProgress();
                    stopLoginTimer();
                    PbJYDataManager.getInstance().logoutAccount(cid);
                    dialogs.dismiss();
                }

                @Override
                public void onRightButtonClicked(View view, PbLinkAccountsDialogs clickedDialog) {
                    // "Go modify" passes cid on to the normal result-code handling instead of
                    // logging out.
                    handleResultCode(PbTradeLoginFragment.this, cid);
                    dialogs.dismiss();
                }
            });
            dialogs.show();
            return true;
        }
        return false;
    }

    public static PbWpQuestionDialog getQuestionDialog(PbTradeLoginFragment fragment) {
        return fragment.questionDialog;
    }

    private void checkLocationPermission() {
        // 港股外盘不需要
        if (PbGlobalData.getInstance().isHKWaiPan()) {
            return;
        }
        boolean result = true;
        boolean showed;
        boolean needsWarning;

        // The explanatory alert is shown at most once per install: the flag is saved as soon as
        // the alert is shown, whatever the user picks.
        showed = PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", "showed_location_permission_alert_pref", false);
        // 是否需要弹框提示位置权限
        needsWarning = PbTradeConfigJson.getInstance().needLocationAlert();
        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Both fine and coarse location must be granted; one missing permission is enough to
        // trigger the request path.
        for (int i = 0; i < locationPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mActivity, locationPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }

        // 需要请求权限
        if (!locationPermissionRequested && !result) {
            if (!showed && needsWarning) {
                String content = PbTradeConfigJson.getInstance().getLocationAlertMsg();
                new PbAlertDialog(mActivity)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许", view -> requestLoginPermissions(view))
                        .setNegativeButton("取消", view -> ignoreView(view))
                        .setMsg(content)
                        .setTitle("提示")
                        .show();
                PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application", "showed_location_permission_alert_pref", true);
            } else {
                // requestPermissions requires the fragment to be attached to its activity, so a
                // detached fragment skips the request and does not set the requested flag.
                if (!isAdded()) {
                    return;
                }
                // Request code 1000 is for location and 1001 for phone state; the permission
                // result callback tells them apart by these codes.
                requestPermissions(locationPermissions, 1000);
                locationPermissionRequested = true;
            }
        }

    }

    private void showOnlineTimeDialog() {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_set_online_time, null);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(inflate, R.id.rl_online, "c_7_1");
        currentOnlineTimeText = (TextView) inflate.findViewById(R.id.tv_current_baochitime);
        currentOnlineTimeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(inflate, R.id.divider_online_head, "c_4_3");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(inflate, R.id.gv_online_time_list, "c_7_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(inflate, R.id.tv_zxts1, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(inflate, R.id.tv_zxts2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(inflate, R.id.tv_current_baochitime, "c_1_2");
        // Any dialog still showing is closed first, so each call builds a new Dialog around a
        // newly inflated view.
        dismissTimeDialog();
        if (onlineTimeDialog == null) {
            onlineTimeDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        }
        onlineTimeDialog.setContentView(inflate);
        GridView gridView = (GridView) inflate.findViewById(R.id.gv_online_time_list);
        ArrayList timeList = new ArrayList();
        currentOnlineTimeText.setText(onlineMinutes + "分钟");
        for (int i = 0; i < TRADE_ONLINE_TIME_STRING_ARRAY.length; i++) {
            timeList.add(TRADE_ONLINE_TIME_STRING_ARRAY[i]);
            // TRADE_ONLINE_TIME_STRING_ARRAY and TRADE_ONLINE_TIME_ARRAY must stay the same length
            // and in the same order, since one index serves both. If onlineMinutes matches no
            // entry, timeoutIndex keeps its previous value (4 by default, which is 120 minutes).
            if (onlineMinutes == TRADE_ONLINE_TIME_ARRAY[i]) {
                timeoutIndex = i;
            }
        }

        final BaoChiTimeAdapter timeAdapter = new BaoChiTimeAdapter(mActivity, timeList);
        timeAdapter.setSelectedPosition(timeoutIndex);
        gridView.setAdapter(timeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                timeAdapter.setSelectedPosition(position);
                timeAdapter.notifyDataSetChanged();
                setTimeoutIndex(PbTradeLoginFragment.this, position);
                // The minutes are stored under "tradeLoginConfig"/"Timeout" as the number itself,
                // not the index; for example, choosing position 2 saves 30.
                setOnlineMinutes(PbTradeLoginFragment.this, TRADE_ONLINE_TIME_ARRAY[getTimeoutIndex(PbTradeLoginFragment.this)]);
                PbPreferenceEngine.getInstance().saveInt("tradeLoginConfig", "Timeout", getOnlineMinutes(PbTradeLoginFragment.this));
                dismissTimeDialogOf(PbTradeLoginFragment.this);
            }
        });
        onlineTimeDialog.setCancelable(true);
        onlineTimeDialog.setCanceledOnTouchOutside(true);
        onlineTimeDialog.show();
    }

    private void applyMockAccountSettings() {
        String mockFlag = this.tradeConfigJson.getAsString("MNJY");
        this.extraValueOne = this.tradeConfigJson.getAsString("MNInitialPWD");
        this.extraValueTwo = this.tradeConfigJson.getAsString("MNInitialFunds");
        this.extraValueThree = this.tradeConfigJson.getAsString("MNOpenUrl");
        this.applyUrl = this.tradeConfigJson.getAsString("MNOpenH5Url");
        int mockType = PbSTD.StringToInt(mockFlag);
        // MNJY values of 1 or 2 switch the form to mock-account wording; 1 also shows the
        // underlined sign-up link, and any other value leaves the views unchanged.
        if(mockType != 1 && mockType != 2) {
        } else {
            // The views are looked up lazily here because this method may run before the normal
            // view binding has filled these fields.
            if(this.accountLabelText == null) {
                this.accountLabelText = (TextView)this.rootView.findViewById(R.id.tv_zhanghu);
            }

            this.accountLabelText.setText("模拟账号");
            if(this.accountEdit == null) {
                this.accountEdit = (EditText)this.rootView.findViewById(R.id.edit_zhanghu);
            }

            this.accountEdit.setHint("请输入登录手机号");
            if(this.passwordEdit == null) {
                this.passwordEdit = (EditText)this.rootView.findViewById(R.id.edit_mima);
            }

            this.passwordEdit.setHint(String.format("初始密码 %S", new Object[]{this.extraValueOne}));
            TextView signUpView = (TextView)this.rootView.findViewById(R.id.tv_sign_up);
            if(mockType == 1) {
                signUpView.setVisibility(View.VISIBLE);
                // Flag 8 is Paint.UNDERLINE_TEXT_FLAG; setFlags replaces the existing paint flags,
                // so anti-aliasing is set again on the next line.
                signUpView.getPaint().setFlags(8);
                signUpView.getPaint().setAntiAlias(true);
                signUpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sign-up link acts only for login categories "8" and "6"; other
                        // categories do nothing.
                        if("8".equalsIgnoreCase(PbTradeLoginFragment.getLoginCategory(PbTradeLoginFragment.this))) {
                            PbTradeLoginFragment.refreshLoginView(PbTradeLoginFragment.this);
                        } else if("6".equalsIgnoreCase(PbTradeLoginFragment.getLoginCategory(PbTradeLoginFragment.this))) {
                            PbTradeLoginFragment.refreshLoginState(PbTradeLoginFragment.this);
                        }

                    }
                });
            } else {
                signUpView.setVisibility(View.GONE);
            }
        }

    }

    public static boolean isLogoutIfCurrent(PbTradeLoginFragment fragment, int cid) {
        return fragment.logoutIfCurrent(cid);
    }

    public static Activity getActivityOf(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    private void requestPhonePermission() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1001);
        }
    }

    public static Activity getHostActivityOf(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static ArrayList getAccountTypeNames(PbTradeLoginFragment fragment) {
        return fragment.accountTypeNames;
    }

    private boolean needsTradeStatusCheck(String category) {
        // Only category "8" depends on the trade data's ZTMS: it needs the check only when ZTMS is
        // 2 or 3, and never when there is no trade data for currentCid. Every other category
        // always returns true.
        if (category.equalsIgnoreCase("8")) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(currentCid);
            if (tradeData == null) {
                return false;
            }
            int flag = tradeData.GetZTMS();
            if (flag != 2 && flag != 3) {
                return false;
            }
        }
        return true;
    }

    public static int getPagerId(PbTradeLoginFragment fragment) {
        return fragment.mPagerId;
    }

    private void initLoginModeViews() {
        this.loginModeGroup = (RadioGroup)this.rootView.findViewById(R.id.rgroup_public_head_trade_login);
        this.loginModeGroup.setOnCheckedChangeListener(this);
        this.loginModeGroup.setVisibility(View.VISIBLE);
        this.firstRadio = (RadioButton)this.rootView.findViewById(R.id.rb_login);//登录账户
        this.firstRadio.setText(this.getResources().getString(R.string.IDS_dlzh));
        this.alreadyLoginRadioButton = (RadioButton)this.rootView.findViewById(R.id.rb_already_login);
        this.alreadyLoginRadioButton.setText(this.getResources().getString(R.string.IDS_ydlzh));
        this.clearAccountBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(0.0F, 3, "c_3_6", "c_3_6");
        this.clearPasswordBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(0.0F, 3, "", "c_3_6");
        this.headTitleText = (TextView)this.rootView.findViewById(R.id.tv_public_head_middle_name);
        this.headTitleText.setVisibility(View.GONE);
        if(PbGlobalData.getInstance().isAPPPoboZSCF()) {
            String jgName = PbJgManager.getInstance().getChosenJGName();
            String loginTitle = this.mActivity.getResources().getString(R.string.IDS_jydl);
            if(!TextUtils.isEmpty(jgName)) {
                // The title becomes "login title(org name)" when an org is chosen, or the plain
                // login title otherwise.
                String title = String.format("%s(%s)", new Object[]{loginTitle, jgName});
                this.headTitleText.setText(title);
            } else {
                this.headTitleText.setText(loginTitle);
            }
        } else {
            this.headTitleText.setText(R.string.IDS_jydl);
        }

        boolean showLoginModeGroup = true;
        // Login modes 1000 to 1003 always hide the login/already-logged-in tabs and show the title
        // instead. Mode 1004 shows the tabs only when at least one user is already logged in.
        if (loginMode == 1003 || loginMode == 1000 ||
                loginMode == 1002 || loginMode == 1001) {
            showLoginModeGroup = false;
        } else if (loginMode == 1004) {
            ArrayList<PbUser> alreadyLoginUsers = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
            if (alreadyLoginUsers == null || alreadyLoginUsers.size() <= 0) {
                showLoginModeGroup = false;
            }
        }

        if (showLoginModeGroup) {
            loginModeGroup.setVisibility(View.VISIBLE);
            headTitleText.setVisibility(View.GONE);
        } else {
            loginModeGroup.setVisibility(View.GONE);
            headTitleText.setVisibility(View.VISIBLE);
        }
        this.updateLoginViews();
    }

    private void dismissTimeDialog() {
        // Closing the dialog resets the field to null and refreshes the timeout label; if the
        // dialog is not showing, nothing happens, including no label refresh.
        if (onlineTimeDialog != null && onlineTimeDialog.isShowing()) {
            onlineTimeDialog.cancel();
            onlineTimeDialog.dismiss();
            onlineTimeDialog = null;
            updateTimeoutText();
        }
    }

    private void openAccountPage() {
        openAccount();
    }

    /**
     * Returns 0 (the first account type) for an empty or null id or an unknown one, so callers
     * always get an index they can use.
     */
    private int getAccountTypeIndexOf(String categoryId) {
        if (categoryId == null || categoryId.isEmpty()) {
            return 0;
        }
        if (accountTypeIndexMap == null) {
            accountTypeIndexMap = new HashMap<>();
        }
        Integer index = accountTypeIndexMap.get(categoryId);
        if (index == null) {
            return 0;
        }
        return index;
    }

    public static int getCurrentPagerId(PbTradeLoginFragment fragment) {
        return fragment.mPagerId;
    }


}
