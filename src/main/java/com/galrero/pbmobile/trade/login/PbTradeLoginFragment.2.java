package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.customui.PbWpQuestionDialog;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, PbStartupDataQuery.AllHQQueryReturnInterface, PbOnThemeChangedListener {
    public static boolean autoLoginEnabled2 = false;
    private EditText passwordEdit;
    private PbSecurityKeyboard securityKeyboard;
    private EditText accountEdit;
    private String tradeAccountName;
    private int loginMode;
    private View contentView;
    private String lastCertNo;
    private int loginServerIndex;
    private TextView hintText;
    private String accountInput;
    private EditText focusedEditText;
    private String lastBranchCode;
    private PbThemeChangeReceiver themeChangeReceiver;
    private String serverAddress;
    private TextView accountLabelText;
    private String customerNo;
    private TextView branchLabelText;
    private String accountGroup;
    private TextView forgetPasswordText;
    private String verifyPasscardCode;
    private TextView riskTipText;
    private RelativeLayout accountEditLayout;
    private CheckBox cbRemember;
    private ImageView clearAccountIcon;
    private String linkAccountsMessage;
    private ImageView clearPasswordIcon;
    private String tradeNoticeText;
    private ImageView clearCodeIcon;
    private String loginTip;
    private PbWebViewTool webViewTool;
    private ImageView clearVerifyIcon;
    private TextView loginTitleText;
    private String[] permissionList;
    private PopupWindow accountPopWindow;
    private ImageView checkCodeImage;
    private boolean isRemembered;
    private RadioGroup loginModeGroup;
    private ListView historyListView;
    private CheckBox cbRiskBookAgree;
    private TextView accountHintText;
    private JSONObject serverConfig;
    private JSONArray loginTypeCodes;
    private PbOnTradeFragmentListener tradeListener;
    private JSONArray accTypeCodes;
    private View rootView;
    private String riskBookText;
    private PbAlertDialog alertDialog;
    private Map<String, Integer> accountTypeIndexMap;
    private TextView serverText;
    private TextView loginTypeText;
    private ImageView logoImage;
    private RelativeLayout loginTypeLayout;
    private List<PbUser> userList;
    private PbAlreadyLoginAccountAdapter accountAdapter;
    private Button loginButton;
    private String loginType;
    private EditText accountEdit2;
    private String loginTypeName;
    private EditText accountEdit3;
    private PbUser selectedUser2;
    private boolean isLoginFailed = false;
    private int loginTypeIndex = 0;
    private int currentNodeIndex = 0;
    private int lastErrorCode = -1;
    private int accountTypeIndex = 0;
    private int checkRetry = 0;
    private int dialogMode = 0;
    private boolean isDialogShowing = false;
    private ArrayList<String> accountNames = new ArrayList<String>();
    private ArrayList<PbUser> allUsers = new ArrayList<PbUser>();
    private int currentCid = -1;
    private boolean autoLoginEnabled = false;
    private int loginStep = 0;
    private boolean bindingFingerprint = false;
    private PbEditDialog editDialog = null;
    private boolean needQuestionCheck = false;
    private PbWpQuestionDialog questionDialog = null;
    private boolean isRequestingPermission;

    private void clearInputs() {
        if (accountAdapter != null) {
            loadAlreadyLoginUsers();
            accountAdapter.notifyDataSetChanged();
        }
        // The account list for the current login type is reloaded only when the account field is
        // empty, so a typed account is kept.
        if (TextUtils.isEmpty(accountEdit.getText().toString())) {
            loadAccountsByType(loginType);
        }

        if (TextUtils.isEmpty(accountEdit2.getText().toString())) {
            accountEdit2.setText("");
            lastBranchCode = "";
        }
        // Code and password fields are always cleared, and a fresh check-code image is drawn when
        // the image view exists.
        accountEdit3.setText("");
        if (null != checkCodeImage) {
            checkCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        passwordEdit.setText("");
    }

    public static int getLoginSeq(PbTradeLoginFragment s) {
        return s.currentCid;
    }

    /**
     * 显示风险揭示书
     */
    private void openRiskBook() {
        // The risk book is marked read before the page opens, so the agree box is checked even if
        // the user backs out of the page.
        markRiskBookRead();

        String url = PbTradeConfigJson.getInstance().getTradeRiskBookUrl();
        Intent intent = new Intent();
        intent.putExtra("url", url);
        PbUICommand uiCommand = new PbUICommand(900004, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    // Reads field "358" of the first data record as an int, only for the current login
    private int getDataField358(JSONObject object, int cid) {
        // Returns -1 when the cid is stale, the object is null, the data list is empty or the
        // field is blank, so callers can tell "no value" from a parsed number.
        int value = -1;
        // A reply whose cid differs from currentCid belongs to an older login attempt and is
        // ignored.
        if (currentCid == cid && object != null) {
            JSONArray list = (JSONArray) object.get("data");
            if (list != null && !list.isEmpty()) {
                String asString = ((JSONObject) list.get(0)).getAsString("358");
                if (asString != null && !asString.isEmpty()) {
                    value = PbSTD.StringToInt(asString);
                }
            }
        }
        return value;
    }

    public static PopupWindow getPopupWindow(PbTradeLoginFragment s) {
        return s.accountPopWindow;
    }

    private void markRiskBookRead() {
        cbRiskBookAgree.setChecked(true);
        if (!isLoginFailed) {
            isLoginFailed = true;
        }
        String version = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
        // A missing config value is treated as version "1", matching the default used by
        // getRiskBookVersion and markRiskBookUnread.
        if (TextUtils.isEmpty(version)) {
            version = "1";
        }
        String savedVersion = getRiskBookVersion();
        int saved = PbSTD.StringToInt(savedVersion);
        // The stored version only moves forward: with config "3" and saved "2" it becomes "3", but
        // a config of "1" never overwrites a saved "2". An empty saved value is always replaced.
        if (PbSTD.StringToInt(version) > saved || TextUtils.isEmpty(savedVersion)) {
            saveRiskBookVersion(version);
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", true);
    }

    public static EditText setFocusedEditText(PbTradeLoginFragment s, EditText editText) {
        s.focusedEditText = editText;
        return editText;
    }

    /**
     * Dismisses only while the activity is alive, avoiding a dismiss on a destroyed window;
     * otherwise alertDialog stays set.
     */
    private void dismissAlertDialog() {
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        }
    }

    public static void handleSelectedIndex(PbTradeLoginFragment s, int i) {
        s.handleResultCode(i);
    }

    /**
     * Resets both the read flag and the stored version to "1", so the next markRiskBookRead saves
     * whatever version the config center reports.
     */
    private void markRiskBookUnread() {
        cbRiskBookAgree.setChecked(false);
        if (isLoginFailed){
            isLoginFailed = false;
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", false);
        saveRiskBookVersion("1");
    }

    public static PbEditDialog setEditDialog(PbTradeLoginFragment s, PbEditDialog dialog) {
        s.editDialog = dialog;
        return dialog;
    }

    public static void refreshLoginView(PbTradeLoginFragment s) {
        s.refreshAccountList();
    }

    private void saveRiskBookVersion(String version) {
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig", "RiskBookVersion", version);
    }

    public static PbWpQuestionDialog setQuestionDialog(PbTradeLoginFragment s, PbWpQuestionDialog dialog) {
        s.questionDialog = dialog;
        return dialog;
    }

    private boolean logoutCurrentAccount(){
        return logoutIfCurrent(currentCid);
    }

    public static int getPagerIdForPage(PbTradeLoginFragment s) {
        return s.mPagerId;
    }

    public static PbSecurityKeyboard setSecurityKeyboard(PbTradeLoginFragment s, PbSecurityKeyboard keyboard) {
        s.securityKeyboard = keyboard;
        return keyboard;
    }

    private void updateAccountViews() {
        loadAlreadyLoginUsers();
        accountAdapter.notifyDataSetChanged();
        // With no logged-in users the mode tabs are hidden and the server label shown.
        if (userList.isEmpty()) {
            resetAccountViews();
            loginModeGroup.setVisibility(View.GONE);
            serverText.setVisibility(View.VISIBLE);
            if (PbGlobalData.getInstance().isAPPPoboZSCF()){
                String titleTitle = mActivity.getResources().getString(R.string.IDS_DengLu);
                // Because the group was just hidden, this branch cannot be taken here, so the
                // plain login title is always set.
                if(loginModeGroup.getVisibility() == View.VISIBLE && serverText.getVisibility() != View.VISIBLE){
                    String jyName = PbJgManager.getInstance().getChosenJGName();
                    if (!TextUtils.isEmpty(jyName)){
                        titleTitle = String.format("%s(%s)",titleTitle,jyName);
                        loginButton.setText(titleTitle);
                    }else{
                        loginButton.setText(titleTitle);
                    }
                }else{
                    loginButton.setText(titleTitle);
                }
            }
        }
    }

    public static int setCurrentCid(PbTradeLoginFragment s, int cid) {
        s.currentCid = cid;
        return cid;
    }

    private void startFingerprintLogin() {
        bindingFingerprint = true;
        accountInput = accountEdit.getText().toString();
        if (TextUtils.isEmpty(accountInput)) {
            showMessage("账户不能为空!");
        } else {
            // Bounds check keeps lastCertNo from the previous attempt when accTypeCodes is missing
            // or the index is out of range.
            if (accTypeCodes != null && accountTypeIndex >= 0 && accountTypeIndex < accTypeCodes.size()) {
                lastCertNo = (String) accTypeCodes.get(accountTypeIndex);
            }
            PbUser user = new PbUser(loginType, lastCertNo, accountInput);
            user.mAccountGroup = accountGroup;
            // Either key form counts as bound, so accounts saved under the compat key still allow
            // fingerprint login.
            if (!PbUiFingerPrintController.getInstance().hasBind(user.getAccountKey())
                    && !PbUiFingerPrintController.getInstance().hasBind(user.getAccountKeyCompat())) {
                showMessage("该账号还未开启指纹登录!");
            } else {
                String desc = String.format("“%s”的触控ID", getString(R.string.IDS_APP_NAME));
                PbFingerPrintManager.getInstance().startFingerprintAuthentication(desc, "输入当前手机已有指纹");
            }
        }
    }

    public static PbUser setSelectedUser(PbTradeLoginFragment s, PbUser user) {
        s.selectedUser2 = user;
        return user;
    }

    public static void showApplyPage(PbTradeLoginFragment s) {
        s.openApplyPage();
    }

    /**
     * Only requests permissions while attached; request code 1000 identifies the result callback.
     */
    private void requestLoginPermissions(View view) {
        if (isAdded()){
            isRequestingPermission = true;
            requestPermissions(permissionList, 1000);
            isRemembered = true;
        }
    }

    /**
     * Silent variant of startFingerprintLogin: returns without a message on auto-login or empty
     * account, and starts only when the server config allows it.
     */
    private void tryFingerprintAuth() {
        if (autoLoginEnabled2) {
            return;
        }
        bindingFingerprint = true;
        accountInput = accountEdit.getText().toString();
        if (TextUtils.isEmpty(accountInput)) {
            return;
        }
        // No bounds check here, unlike startFingerprintLogin; accTypeCodes must be set and
        // accountTypeIndex in range before this runs.
        lastCertNo = (String) accTypeCodes.get(accountTypeIndex);
        PbUser user = new PbUser(loginType, lastCertNo, accountInput);
        user.mAccountGroup = accountGroup;
        // Only the primary account key is checked here, not the compat key.
        if (PbUiFingerPrintController.getInstance().hasBind(user.getAccountKey()) && this.isFingerprintEnabled()) {
            String desc = String.format("“%s”的触控ID", this.getString(R.string.IDS_APP_NAME));
            PbFingerPrintManager.getInstance().startFingerprintAuthentication(desc, "输入当前手机已有指纹");
        }
    }

    // Reads field "281" of the first data record, only for the current login
    private String getDataField281(int cid, JSONObject object) {
        // Returns null under the same conditions that make getDataField358 return -1: stale cid,
        // null object or empty data list.
        String value = null;
        if (currentCid == cid && object != null) {
            JSONArray list = (JSONArray) object.get("data");
            if (list != null && !list.isEmpty()) {
                value = ((JSONObject) list.get(0)).getAsString("281");
            }
        }
        return value;
    }

    public static ImageView getClearCodeIcon(PbTradeLoginFragment s) {
        return s.clearCodeIcon;
    }

    private void clearLoginRefreshFlag(String accountType) {
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    private void confirmRiskBookRead() {
        // Confirmation is sent only for a live session, that is a positive cid.
        if (currentCid > 0) {
            PbJYDataManager.getInstance().Request_ComfirmRiskBookReadStatus(currentCid, mPagerId, mPagerId, "");
        }
    }

    public static String readDataField281(PbTradeLoginFragment s, int cid, JSONObject object) {
        return s.getDataField281(cid, object);
    }

    private boolean isFingerprintEnabled() {
        if (serverConfig != null) {
            String asString = serverConfig.getAsString("BiomAuthLogin");
            // Fingerprint login is on only when "BiomAuthLogin" is exactly "1", ignoring case; a
            // missing config or key means off.
            if (asString != null && "1".equalsIgnoreCase(asString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the login identified by currentCid is torn down; any other cid returns false and
     * changes nothing.
     */
    private boolean logoutIfCurrent(int cid){
        if(cid != currentCid){
            return false;
        }
        // cid 0 or below means no server session was opened, so only the progress UI and timer are
        // cleaned up.
        if(cid > 0){
            PbJYDataManager.getInstance().logoutAccount(cid);
            resetFlags();
        }
        closeProgress();
        stopLoginTimer();
        return true;
    }

    private boolean isRiskBookRead() {
        return PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsRiskBookRead", false);
    }

    /**
     * Runs the blocking WTUserLogin call on a new thread so the UI thread is not held while the
     * server answers.
     */
    private void startLoginThread(int operatorMethod, int protocolVersion, String accountInput, String lastCertNo, String loginPwd,
                                  String lastBranchCode, String accountTypeName, String lastServerAddress, int bLoginType, String verifyPasscardCode) {
        new Thread(new Runnable() {
            private void onLoginFailed(String tip) {
                PbTradeLoginFragment.isLoginReady(PbTradeLoginFragment.this);
                PbTradeLoginFragment.showErrorMessage(PbTradeLoginFragment.this, tip);
            }

            @Override
            public void run() {
                // errBuf is filled by WTUserLogin on failure; its text is parsed as JSON and key
                // "2" holds the message shown to the user.
                byte[] errBuf = new byte[4096];
                int cid = PbTradeController.getInstance().WTUserLogin(operatorMethod, protocolVersion, accountInput.getBytes(),
                        lastCertNo.getBytes(),
                        loginPwd.getBytes(),
                        lastBranchCode.getBytes(),
                        bLoginType, verifyPasscardCode, errBuf, errBuf.length);
                // A non-negative cid means the login call succeeded; the user record is built only
                // then, with the password kept in memory for later fingerprint binding.
                if (cid >= 0) {
                    selectedUser2 = new PbUser(accountInput, lastCertNo, loginPwd, accountTypeName, lastServerAddress);
                }
                // Failure path runs on the worker thread, so the message is posted to
                // messageHandler to reach the UI thread.
                if (cid < 0) {
                    String bugInfo = PbH5Utils.getValidStr(errBuf);
                    JSONObject bugInfoJSON = (JSONObject) JSONValue.r(bugInfo);
                    bugInfo = bugInfoJSON.getAsString("2");
                    // An empty or missing message falls back to a generic network-failure tip.
                    if (TextUtils.isEmpty(bugInfo)) {
                        bugInfo = "连接失败，请检查网络!";
                    }
                    final String tip = bugInfo;
                    messageHandler.post(() -> onLoginFailed(tip));
                } else {
                    // currentCid is written from the worker thread; responses carrying another cid
                    // are ignored by getDataField281, getDataField358 and logoutIfCurrent.
                    currentCid = cid;
                }
            }
        }).start();
    }

    public static Activity getLoginActivity(PbTradeLoginFragment s) {
        return s.mActivity;
    }

    public static int getPagerIdForLogin(PbTradeLoginFragment s) {
        return s.mPagerId;
    }

    public static RelativeLayout getLayoutAccountRow(PbTradeLoginFragment s) {
        return s.accountEditLayout;
    }

    private void bindKeyboardListener(PopupWindow curKeyboard) {
        if (curKeyboard == null) {
            return;
        }
        // Without a message handler no keyboard listener is bound.
        if (messageHandler == null) {
            return;
        }
        // Only PbSecurityKeyboard windows report visibility changes; other popup windows are left
        // alone.
        if (curKeyboard instanceof PbSecurityKeyboard) {
            PbSecurityKeyboard keyboard = (PbSecurityKeyboard) curKeyboard;
            keyboard.setOnStateChangedListener(new PbSecurityKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean visible, EditText text) {
                    PbTradeLoginFragment.handleKeyboardState(PbTradeLoginFragment.this, visible, text, keyboard);
                }
            });
        }
    }

    private boolean isFingerprintAvailable() {
        return 1 == PbFingerPrintManager.getInstance().canFingerprintAuthentication();
    }

    public static void handleStatusCode(PbTradeLoginFragment s, int i) {
        s.processStatusCode(i);
    }

    private String getRiskBookVersion() {
        return PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "RiskBookVersion", "1");
    }

    public static void dispatchLoginMessage(PbTradeLoginFragment s, int i) {
        s.handleLoginMessage(i);
    }

    public static ImageView getClearVerifyIcon(PbTradeLoginFragment s) {
        return s.clearVerifyIcon;
    }

    /**
     * Account type codes map to trade pages: "8", "6", "0"/"5", "7", "10" and "9" each open their
     * own page; any other code opens nothing but still clears the refresh flag.
     */
    private void navigateToTradePage(String accountType) {
        PbTradeConfigJson.getInstance().isShowTradeHome(accountType);

        if (accountType.equalsIgnoreCase("8")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802301);
            PbUICommand uiCommand = new PbUICommand(802301, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(uiCommand);
        } else if (accountType.equalsIgnoreCase("6")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802201);
            PbUICommand uiCommand = new PbUICommand(802201, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(uiCommand);
        } else if (accountType.equalsIgnoreCase("0") || accountType.equalsIgnoreCase("5")) {
            Intent intent = new Intent();
            intent.putExtra("pageId", 802101);
            PbUICommand uiCommand = new PbUICommand(802101, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(uiCommand);
        } else if (accountType.equalsIgnoreCase("7")
                || accountType.equalsIgnoreCase("10")
                || accountType.equalsIgnoreCase("9")) {
            if (accountType.equalsIgnoreCase("7")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802601);
                PbUICommand uiCommand = new PbUICommand(802601, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            } else if (accountType.equalsIgnoreCase("10")) {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802701);
                PbUICommand uiCommand = new PbUICommand(802701, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }else if(accountType.equalsIgnoreCase("9")){
                Intent intent = new Intent();
                intent.putExtra("pageId", 802801);
                PbUICommand uiCommand = new PbUICommand(802801, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }

        }
        // Cleared after navigation whatever the account type, so the next return to trade does not
        // trigger a login refresh.
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    public static PbSecurityKeyboard getSecurityKeyboard(PbTradeLoginFragment s) {
        return s.securityKeyboard;
    }

    public static void startLogin(PbTradeLoginFragment s, int operatorMethod, int protocolVersion, String accountInput, String lastCertNo, String loginPwd, String lastBranchCode, String accountTypeName, String lastServerAddress, int bLoginType, String verifyPasscardCode) {
        s.startLoginThread(operatorMethod, protocolVersion, accountInput, lastCertNo, loginPwd, lastBranchCode, accountTypeName, lastServerAddress, bLoginType, verifyPasscardCode);
    }

    private boolean isSmsVerifyEnabled() {
        if (serverConfig != null) {
            String asString = serverConfig.getAsString("smsverify");
            // Both "1" and "2" for "smsverify" enable SMS verification; any other value or a
            // missing config disables it.
            if (asString != null && ("1".equalsIgnoreCase(asString) || "2".equalsIgnoreCase(asString))) {
                return true;
            }
        }
        return false;
    }

    public static int setPendingPageId(PbTradeLoginFragment s, int i) {
        s.lastErrorCode = i;
        return i;
    }

    public static Activity getParentActivity(PbTradeLoginFragment s) {
        return s.mActivity;
    }

    public static void bindSecurityWindow(PbTradeLoginFragment s, PopupWindow keyboard) {
        s.bindKeyboardListener(keyboard);
    }

    public static EditText getPasswordEdit(PbTradeLoginFragment s) {
        return s.passwordEdit;
    }

    public static PbEditDialog getEditDialog(PbTradeLoginFragment s) {
        return s.editDialog;
    }

    public static View getLoginView(PbTradeLoginFragment s) {
        return s.rootView;
    }

    public static void showErrorMessage(PbTradeLoginFragment s, String tip) {
        s.showMessage(tip);
    }

    /**
     * True only when a non-empty phone number has been saved for SMS verification.
     */
    private boolean hasSmsVerifyPhone() {
        return !TextUtils.isEmpty(PbPreferenceEngine.getInstance()
                .getString("tradeLoginConfig", "SmsVerifyPhoneNum", ""));
    }

    private void updateLoginTypeName(String accountType) {
        loginTypeName = "";
        // Types not in loginTypeCodes show an empty name instead of a looked-up one.
        if (loginTypeCodes.contains(accountType)) {
            loginTypeName = PbDataTools.getLoginTypeTradeName(accountType);
        }
        loginTypeText.setText(loginTypeName);
    }

    private String loadRiskBookText() {
        return riskBookText = new PbFileService(mActivity)
                .readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeRiskBook.txt"));
    }

    public static void handleKeyboardState(PbTradeLoginFragment s, boolean visible, EditText text, PopupWindow keyboard) {
        s.onKeyboardStateChanged(visible, text, keyboard);
    }

    public static Activity getHostActivity(PbTradeLoginFragment s) {
        return s.mActivity;
    }

    public static int getBasePagerId(PbTradeLoginFragment s) {
        return s.mPagerId;
    }

    public static ArrayList getAllUsers(PbTradeLoginFragment s) {
        return s.allUsers;
    }

    /**
     * Does nothing unless the user is bound under either key form.
     */
    private void checkFingerprintBinding(PbUser user, int cid) {
        if (user == null) {
            return;
        }
        if (PbUiFingerPrintController.getInstance().hasBind(user.getAccountKey())
                || PbUiFingerPrintController.getInstance().hasBind(user.getAccountKeyCompat())) {
            // While a fingerprint login is in progress, the new password token is saved under the
            // primary key and both bindings are cleared; otherwise request 6408 is sent for this
            // cid.
            if (bindingFingerprint) {
                PbUiFingerPrintController.getInstance()
                        .savePasswordTokenToLocal(user.getAccountKey(), user.passwordToken);
                PbUiFingerPrintController.getInstance().unBindFingerPrint(user.getAccount());
                PbUiFingerPrintController.getInstance().unBindFingerPrint(user.getAccountKeyCompat());
            } else {
                PbTradeController.getInstance().WTRequest(mOwner, mReceiver, cid, 6408, "");
            }
        }
    }
}
