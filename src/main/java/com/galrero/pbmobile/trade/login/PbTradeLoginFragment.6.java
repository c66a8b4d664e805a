package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.customui.PbWpQuestionDialog;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbCheckCode;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, PbStartupDataQuery.AllHQQueryReturnInterface, PbOnThemeChangedListener {
    /**
     * Online time choices in ascending order; timeoutIndex 4 points at 120.
     */
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {10, 15, 30, 60, 120, 240};

    private EditText passwordEdit;
    private String lastCustomerNo;
    private View contentView;
    private String currentNodeId;
    private TextView hintText;
    private String qsServerName;
    private ImageView clearAccountIcon;
    private ImageView clearPasswordIcon;
    private String qsAddr;
    private String lastCertNo;
    private ImageView clearCodeIcon;
    private String currentUserKey;
    private ImageView clearAccountIcon2;
    private TextView accountLabelText;
    private ImageView checkCodeImage;
    private RelativeLayout historyAnchor;
    private RelativeLayout commPwdLayout;
    private RadioButton alreadyLoginRadioButton;
    private ListView accountListView2;
    private int retryCount;
    private JSONObject cachedLoginInfo;
    private TextView loginErrorMsg;
    private JSONObject loginResultJson;
    private JSONObject currentNode;
    private JSONArray accountNodeArray;
    private PbOnTradeFragmentListener tradeListener;
    private JSONArray accTypeCodes;
    private View rootView;
    private String riskBookText;
    private JSONArray branchArray;
    private PbAlertDialog alertDialog;
    private JSONArray serverArray;
    private RelativeLayout loginTypeLayout;
    private TextView loginTypeText;
    private ImageView ivClose;
    private boolean isFingerprintEnabled;
    private RelativeLayout serverLayout;
    private boolean accountOk;
    private List<PbUser> userList;
    private TextView agreementText;
    private boolean isLoginRequested;
    private PbAlreadyLoginAccountAdapter accountAdapter;
    private ImageView clearIcon;
    private boolean isBackPressed;
    private Button loginButton;
    private boolean isCodeSent;
    private Timer loginTimer;
    private ImageView fingerPrintButton;
    private String loginType;  // 当前登录类型
    private PbHistoryAccountPopWindow historyPopWindow;
    private EditText accountEdit2;
    private CheckBox fingerprintBox;
    private String accountInput;
    private PbUser selectedUser;
    private EditText accountEdit3;
    private String lastAccountCode;
    private boolean isLoginFailed = false;
    private boolean accountSaved = false;
    private boolean fullLogin = false;
    private int loginMode = -1;
    private int loginTypeIndex = 0;
    private int currentNodeIndex = 0;
    private int checkRetry = 0;
    private int dialogMode = 0;
    private int timeoutIndex = 4;
    private ArrayList<String> accountNames = new ArrayList<>();
    private ArrayList<PbUser> historyUsers = new ArrayList<>();
    private ArrayList<PbUser> allUsers = new ArrayList<>();
    private int currentCidValue = -1;
    private boolean autoLoginEnabled = false;
    private boolean bindingFingerprint = false;
    private PbEditDialog editDialog = null;
    private boolean fingerprintEnabled = false;
    private PbWpQuestionDialog questionDialog = null;
    private final Runnable pendingTask;

    /**
     * Masks every character as a filled dot while keeping the real text for length and
     * subSequence.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new AsteriskPasswordTransformationMethod.PasswordCharSequence(source);
        }

        public class PasswordCharSequence implements CharSequence {
            private CharSequence source;

            public PasswordCharSequence(CharSequence source) {
                this.source = source;
            }

            @Override
            public int length() {
                return source.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // Returns the unmasked text, so only charAt masks characters.
                return source.subSequence(start, end);
            }

            // 每个字符都显示为圆点
            @Override
            public char charAt(int index) {
                return '\u25cf';
            }
        }
    }

    /**
     * Clears the previous node and type selection, then picks the login type and either restores a
     * logged-in account or shows the login form.
     */
    private void resetLoginState() {
        loginTypeText.setText("");
        loginResultJson = null;

        currentNodeIndex = 0;

        agreementText.setText("");
        currentNode = null;

        serverLayout.setClickable(false);

        // The requested login type can be a real type id or one of the values "-1", "-2" or "-3",
        // which are handled apart from real types here and in restoreSelectedAccount.
        String gotoLoginType = PbJYDataManager.getInstance().getGotoLoginType();
        if (null != accountNodeArray) {
            if (accountNodeArray.contains(gotoLoginType)) {
                loginType = gotoLoginType;
            }
            // 只配置了一种登录类型时，直接使用该类型
            else if (accountNodeArray.size() == 1 && ! "-3".equalsIgnoreCase(gotoLoginType)) {
                String accountTypeId = (String) accountNodeArray.get(0);
                PbJYDataManager.getInstance().setGotoLoginType(accountTypeId);
                loginType = accountTypeId;
            } else {
                loginType = gotoLoginType;
            }
        } else {
            loginType = gotoLoginType;
        }

        restoreSelectedAccount();
    }

    public static EditText getAccountEdit3(PbTradeLoginFragment fragment) {
        return fragment.accountEdit3;
    }

    public static int getCheckRetry(PbTradeLoginFragment fragment) {
        return fragment.checkRetry;
    }

    public static void invokeMarkPositionIfNeeded(PbTradeLoginFragment fragment, JSONObject currentUserInfo, int loginPosition) {
        fragment.markPositionIfNeeded(currentUserInfo, loginPosition);
    }

    public static String getLastCustomerNo(PbTradeLoginFragment fragment) {
        return fragment.lastCustomerNo;
    }

    /**
     * Decides whether to skip the form. For "-1", a single logged-in account is switched to at
     * once and several are shown in the list. "-2" always shows the form. Any other type reuses
     * its most recent logged-in account, unless none exists or loginMode is 1001.
     */
    private void restoreSelectedAccount() {
        if ("-1".equalsIgnoreCase(loginType)) {
            this.loadAlreadyLoginUsers();
            if (userList == null) {
                userList = new ArrayList<>();
            }
            // userList is replaced with an empty list when null, so the count below is always
            // defined.
            int accountCount = userList.size();

            if (accountCount == 0) {
                this.showLoginPanel();
            } else if (accountCount == 1) {
                PbUser user = userList.get(0);
                // The cid is reset before the reconnect manager switches accounts; the trade data
                // read next comes from the newly selected cid.
                PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(), user.getAccountType(), user.getLoginType());
                PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                // Success is reported only when trade data exists for the restored account; with
                // none, nothing is shown and no callback fires.
                if (null != tradeData) {
                    tradeData.mTradeLoginFlag = true;
                    loginType = user.getLoginType();
                    if (null != tradeListener) {
                        tradeListener.onLoginSuccess(user.getLoginType(), mActivity, loginMode);
                    }
                }
            } else {
                alreadyLoginRadioButton.setChecked(true);
            }
        } else if ("-2".equalsIgnoreCase(loginType)) {
            this.showLoginPanel();
        } else {
            ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginType);

            // Accounts for type "5" are added to those for "0", so one of them can be restored
            // when the type is "0".
            if (loginType.equalsIgnoreCase("0")) {
                ArrayList<PbUser> tempUsers = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType("5");
                if (null != tempUsers) {
                    users.addAll(tempUsers);
                }
            }

            int accountCount = users.size();
            if (accountCount == 0) {
                this.showLoginPanel();
                return;
            }

            // 启动时进入登录界面，始终显示登录页
            if (loginMode == 1001) {
                this.showLoginPanel();
                return;
            }

            // 恢复最近一次登录过的用户
            PbUser user = users.get(accountCount - 1);
            PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(), user.getAccountType(), user.getLoginType());
            PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (null != tradeData) {
                tradeData.mTradeLoginFlag = true;
                if (null != tradeListener) {
                    tradeListener.onLoginSuccess(user.getLoginType(), mActivity, loginMode);
                }
            }
        }
    }

    private void applyLoginTypeSelection() {
        if (TextUtils.isEmpty(loginType)
                || "-2".equalsIgnoreCase(loginType)
                || "-1".equalsIgnoreCase(loginType)
                || "-3".equalsIgnoreCase(loginType))
        {
            // Any sentinel or empty login type is replaced by the entry at loginTypeIndex, which
            // starts at 0, so accountNodeArray must be non-null and hold at least loginTypeIndex +
            // 1 entries by the time this runs.
            loginType = (String) accountNodeArray.get(loginTypeIndex);
        }

        // Syncs loginTypeIndex with the resolved type; when no entry matches, the index keeps its
        // previous value.
        for (int i = 0; i < accountNodeArray.size(); i++) {
            if (((String) accountNodeArray.get(i)).equalsIgnoreCase(loginType)) {
                loginTypeIndex = i;
                break;
            }
        }

        // Types "0" and "5" are handled as one group here: "0" stays if configured, otherwise "5"
        // takes its place so the name and nodes below come from a type that exists.
        if (loginType.equalsIgnoreCase("0")
                && null != accountNodeArray && ! accountNodeArray.isEmpty())
        {
            if (accountNodeArray.contains("0")) {
                loginType = "0";
            } else if (accountNodeArray.contains("5")) {
                loginType = "5";
            }
        }

        updateLoginTypeName(loginType);

        // Only a configured type gets the form and nodes filled in; otherwise just the type
        // selector is set up, and in fullLogin mode it is locked so the user cannot switch away.
        if (accountNodeArray.contains(loginType)) {
            if (PbGlobalData.getInstance().isZSCFMNJY()) {
                contentView.setVisibility(View.VISIBLE);
                clearAccountIcon.setVisibility(View.GONE);
                clearPasswordIcon.setVisibility(View.GONE);
                hintText.setText("申请模拟账号");
            } else if (this.isFutureQueryEnabled()) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }

            getHistoryAccListByLoginType();
            // An existing selectedUser is kept; the first history entry is chosen only when
            // nothing is selected yet, and the selection is cleared when this type has no history.
            if (null != historyUsers && ! historyUsers.isEmpty()) {
                if (null == selectedUser) {
                    selectedUser = historyUsers.get(0);
                }
                if (null != allUsers) {
                    allUsers.clear();
                    allUsers.addAll(historyUsers);
                }
            } else {
                selectedUser = null;
            }

            applyLoginTypeNodes();
        } else {
            if (fullLogin) {
                loginTypeLayout.setClickable(false);
                ivClose.setVisibility(View.INVISIBLE);
                clearIcon.setVisibility(View.INVISIBLE);
            } else {
                loginTypeLayout.setClickable(true);
                ivClose.setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyVerifyTypeLayout() {
        // VerifyTypeCount is the number of entries read from VerifyTypeName and VerifyType. Both
        // arrays must hold at least that many items, or get(i) throws.
        int verifyTypeCount = (int) PbSTD.StringToValue(currentNode.getAsString("VerifyTypeCount"));
        serverArray = (JSONArray) currentNode.get("VerifyTypeName");
        branchArray = (JSONArray) currentNode.get("VerifyType");

        // When the count is zero or either array is missing, the verify row and its divider are
        // hidden and the password row is left unchanged.
        if (verifyTypeCount <= 0 || null == serverArray || null == branchArray) {
            historyAnchor.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.GONE);
        } else {
            historyAnchor.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.VISIBLE);

            Drawable drawableRight = getResources().getDrawable(R.drawable.pb_trade_login_more);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());

            // The dropdown arrow and click handler appear only when there is more than one verify
            // type to choose from.
            if (verifyTypeCount > 1) {
                accountLabelText.setCompoundDrawables(null, null, drawableRight, null);
                accountLabelText.setOnClickListener(this);
            } else {
                accountLabelText.setCompoundDrawables(null, null, null, null);
                accountLabelText.setClickable(false);
            }

            accountNames.clear();
            // Resets to the first verify type each time the node changes; checkRetry is used as
            // the index into the names and types.
            checkRetry = 0;
            for (int i = 0; i < verifyTypeCount; i++) {
                accountNames.add((String) serverArray.get(i));
            }
            accountLabelText.setText(accountNames.get(checkRetry));

            accountEdit3.setVisibility(View.VISIBLE);
            String frameTypeStr = (String) branchArray.get(checkRetry);
            // Verify type 1 is a locally drawn image code typed as digits. Type 2 is a masked
            // dynamic-password field. Any other value only hides the image.
            int checkCodeType = Integer.parseInt(frameTypeStr);
            if (checkCodeType == 1) {
                checkCodeImage.setVisibility(View.VISIBLE);
                checkCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
                accountEdit3.setHint("");
                accountEdit3.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                checkCodeImage.setVisibility(View.GONE);
                if (checkCodeType == 2) {
                    accountEdit3.setHint(mActivity.getResources().getString(R.string.IDS_DongTaiKouLing_hint));
                    accountEdit3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

            bindAccountEditListeners();

            // CommunicationPassword 1 shows the extra password row and sets isFingerprintEnabled;
            // any other value hides the row.
            final int commPwdState = (int) PbSTD.StringToValue(currentNode.getAsString("CommunicationPassword"));
            if (commPwdState == 1) {
                isFingerprintEnabled = true;
                commPwdLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.line_login_txmm_bottom).setVisibility(View.VISIBLE);
                bindPasswordEditListeners();

            } else {
                isFingerprintEnabled = false;
                commPwdLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.line_login_txmm_bottom).setVisibility(View.GONE);
            }

        }
    }

    private void markPositionIfNeeded(JSONObject currentUserInfo, int loginPosition) {
        // The login position is marked only when the field keyed "223" in the user info parses to
        // 5.
        final int loginFlag = PbSTD.StringToInt(currentUserInfo.getAsString("223"));
        if (loginFlag == 5) {
            this.markPositionOk(loginPosition);
        }
    }

    public static String getCurrentUserKey(PbTradeLoginFragment fragment) {
        return fragment.currentUserKey;
    }

    /**
     * Hides the logged-in list, turns off autoLoginEnabled and rebuilds the form from history
     * data.
     */
    private void showLoginPanel() {
        setLoginFormVisible(false);
        autoLoginEnabled = false;
        this.prepareLoginView();
    }

    public static ImageView getCheckCodeImage(PbTradeLoginFragment fragment) {
        return fragment.checkCodeImage;
    }

    public static JSONArray getBranchArray(PbTradeLoginFragment fragment) {
        return fragment.branchArray;
    }

    /**
     * Saves or removes the account made from the current form fields, and keeps the IsSaveAccount
     * preference in step with that choice.
     */
    private void updateSavedAccount(boolean remove) {
        PbUser user = new PbUser(loginType, currentNodeId, qsServerName, accountInput, lastAccountCode, lastCustomerNo, lastCertNo);
        if (!remove) {
            PbJYAccountDataManager.getInstance().AddToMyTradeAccount(user, 0);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsSaveAccount", true);
        } else {
            PbJYAccountDataManager.getInstance().RemoveFromMyTradeAccount(user);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsSaveAccount", false);
        }
    }

    public static void callRefreshLoginView(PbTradeLoginFragment fragment) {
        fragment.refreshLoginView();
    }

    /**
     * History data is loaded before the login type view is refreshed, so the refresh can read it.
     */
    private void prepareLoginView() {
        this.initHistoryData();
        this.refreshLoginTypeView();
    }

    /**
     * True only for login type "8" when the config center value isOnFutureQuery equals 1.
     */
    private boolean isFutureQueryEnabled() {
        return "8".equalsIgnoreCase(loginType)
                && 1 == PbSTD.StringToInt(PbGlobalData.getInstance().readFromConfigCenter("appSetting", "isOnFutureQuery"));
    }

    private void bindAccountEditListeners() {
        accountEdit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();

                if (length > 0) {
                    getLogoImage(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getLogoImage(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
            }
        });

        // Every touch is consumed. On release, focus moves to the field, the system keyboard is
        // hidden and the app's security keyboard is shown instead. That keyboard is created once,
        // excluded from screen recording, then reset and rebound on each show.
        accountEdit3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        getAccountEdit3(PbTradeLoginFragment.this).requestFocus();

                        hideSoftInputMethod(getAccountEdit3(PbTradeLoginFragment.this));
                        if (getSecurityKeyboard(PbTradeLoginFragment.this) == null) {
                            setSecurityKeyboard(PbTradeLoginFragment.this, new PbSecurityKeyboard(getHostActivity(PbTradeLoginFragment.this)).build());
                            PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                        }
                        getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                        bindSecurityWindow(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));
                        getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getAccountEdit3(PbTradeLoginFragment.this));
                        getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation(getLoginView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    return true;
                    case MotionEvent.ACTION_DOWN:
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public static boolean setAccountSaved(PbTradeLoginFragment fragment, boolean accountSaved) {
        fragment.accountSaved = accountSaved;
        return accountSaved;
    }

    public static Activity getOwnerActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Switches to the list of logged-in accounts and stops early when there are none, so no
     * adapter is set in that case.
     */
    private void showAlreadyLoginAccounts() {
        // 显示已登录界面
        setLoginFormVisible(true);
        autoLoginEnabled = true;

        accountListView2 = (ListView) rootView.findViewById(R.id.lv_already_login_accounts);

        loadAlreadyLoginUsers();
        if (userList == null || userList.isEmpty()) {
            return;
        }

        accountAdapter = new PbAlreadyLoginAccountAdapter(userList, mActivity, messageHandler);
        int currentIndex = findCurrentUserIndex();
        accountAdapter.setSelection(currentIndex);
        accountListView2.setAdapter(accountAdapter);

        accountListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击登录账户列表后，重置当前登录账户选中量及帐户数据
                getAccountAdapter(PbTradeLoginFragment.this).setSelection(position);
                getAccountAdapter(PbTradeLoginFragment.this).notifyDataSetChanged();

                PbUser user = getAccountAdapter(PbTradeLoginFragment.this).getItem(position);
                String account = user.getAccount();
                String accountType = user.getAccountType();
                String loginType = user.getLoginType();

                PbJYDataManager.getInstance().resetCurrentCid(account, accountType, loginType);
                PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());
                setLoginCategory(PbTradeLoginFragment.this, loginType);
                if (getTradeListener(PbTradeLoginFragment.this) != null) {
                    getTradeListener(PbTradeLoginFragment.this).onLoginSuccess(loginType, getLoginActivity(PbTradeLoginFragment.this), getLoginMode(PbTradeLoginFragment.this));
                }
            }
        });
    }

    public static int getTimeoutIndex(PbTradeLoginFragment fragment) {
        return fragment.timeoutIndex;
    }

    public static JSONArray getServerArray(PbTradeLoginFragment fragment) {
        return fragment.serverArray;
    }

    public static Activity getContextActivity(PbTradeLoginFragment fragment) {
        return fragment.mActivity;
    }

    public static boolean getFingerprintEnabled(PbTradeLoginFragment fragment) {
        return fragment.fingerprintEnabled;
    }

    private void initHistoryData() {
        PbJYAccountDataManager.getInstance().initHistoryAccountData(mActivity.getApplicationContext());
    }

    private void applyLoginTypeNodes() {
        // Node data is looked up by "LoginType_" plus the type id, so a type with no such entry in
        // cachedLoginInfo fails here.
        loginResultJson = (JSONObject) cachedLoginInfo.get("LoginType_" + loginType);
        Integer nodeCount = (Integer) loginResultJson.getAsNumber("NodeCount");

        // With a single node the server row is not clickable and its icon is hidden; with several
        // nodes the row opens the node picker.
        if (nodeCount.intValue() == 1) {
            clearIcon.setVisibility(View.INVISIBLE);
            serverLayout.setClickable(false);
        } else {
            serverLayout.setOnClickListener(this);
            clearIcon.setVisibility(View.VISIBLE);
        }

        applyCurrentNode();
    }

    private void bindPasswordEditListeners() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();

                if (length > 0) {
                    getPhoneHintView(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getPhoneHintView(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same flow as the verify field, but the target also gets the dot-masking transformation
        // before the security keyboard is attached.
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        getAccountInput(PbTradeLoginFragment.this).requestFocus();
                        getAccountInput(PbTradeLoginFragment.this).setTransformationMethod(new PbTradeLoginFragment.AsteriskPasswordTransformationMethod());
                        hideSoftInputMethod(getAccountInput(PbTradeLoginFragment.this));
                        if (getSecurityKeyboard(PbTradeLoginFragment.this) == null) {
                            setSecurityKeyboard(PbTradeLoginFragment.this, new PbSecurityKeyboard(getParentActivity(PbTradeLoginFragment.this)).build());
                            PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                        }
                        getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                        bindSecurityWindow(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));
                        getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getAccountInput(PbTradeLoginFragment.this));
                        getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation(getLoginView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    return true;
                    case MotionEvent.ACTION_DOWN:
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public static String setQsServerName(PbTradeLoginFragment fragment, String name) {
        fragment.qsServerName = name;
        return name;
    }

    /**
     * With no stored value, the default is TRADE_ONLINE_TIME_ARRAY[3], which is 60.
     */
    private void loadTradeTimeout() {
        retryCount = PbPreferenceEngine.getInstance().getInt(
                "tradeLoginConfig", "Timeout", TRADE_ONLINE_TIME_ARRAY[3]);
        updateTimeoutText();
    }
}
