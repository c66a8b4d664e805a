package com.galrero.pbmobile.trade.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbWpQuestionDialog;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbMessageAlert;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.pbmobile.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Trade login screen. It handles login replies, pushes, timeouts and network errors through
 * mHandler, and it answers market-data startup checks and theme changes.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, PbOnThemeChangedListener {
    public static final int LOCAL_TIMEOUT_TIME = 30;
    public static final int LOGIN_DATA_OK = 6666;
    public static final String TRADE_LOGIN_CID = "com.boyitest.pbmobile.TRADE_LOGIN_CID";
    public static final String TRADE_LOGIN_FLAG = "com.boyitest.pbmobile.TRADE_LOGIN_FLAG";
    public static final int LOGIN_TYPE_COUNT = 3;
    public static final int TRADE_ONLINE_TIME_ARRAY[] = {10, 15, 30, 60, 120, 240}; // minutes
    public final static String TRADE_ONLINE_TIME_STRING_ARRAY[] = {"10分钟", "15分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
    public static boolean sLoginPending = false;
    private EditText accountEdit;
    private String loginAccount;
    private PbSecurityKeyboard securityKeyboard;
    private EditText passwordEdit;
    private String loginPassword;
    private int keyboardHeight;
    private View accountDivider;
    private String loginCid;
    private int scrollOffset;
    private TextView accountTypeText;
    private String loginAccountType;
    private EditText focusedEdit;
    private ImageView clearAccountIcon;
    private String loginBranch;
    private PbThemeChangeReceiver themeChangeReceiver;
    private ImageView clearPasswordIcon;
    private String loginServer;
    private TextView brokerNameText;
    private String loginExtra;
    private TextView serverText;
    private String loginCategory;
    private TextView forgotPasswordText;
    private String verifyPhone;
    private TextView registerText;
    private RelativeLayout accountTypeLayout;
    private CheckBox rememberAccountCheck;
    private ImageView accountDropdownIcon;
    private String fingerprintAccount;
    private ImageView passwordEyeIcon;
    private String fingerprintToken;
    private ImageView brokerLogo;
    private String loginNodeId;
    private PbWebViewTool webViewTool;
    private ImageView verifyCodeImage;
    private TextView onlineTimeText;
    private TextView riskTipText;
    private String[] accountTypeNames;
    private PopupWindow accountTypePopup;
    private PopupWindow onlineTimePopup;
    private Dialog progressDialog;
    private ImageView backIcon;
    private RelativeLayout verifyCodeLayout;
    private RelativeLayout commPasswordLayout;
    private boolean isKeyboardShowing;
    private RelativeLayout onlineTimeLayout;
    private ListView accountTypeList;
    private RadioGroup loginTypeGroup;
    private ListView onlineTimeList;
    private RadioButton passwordLoginRadio;
    private LinearLayout loginContentLayout;
    private RadioButton fingerprintLoginRadio;
    private LinearLayout scrollLayout;
    private ShapeDrawable selectedBackground;
    private ListView loggedInAccountList;
    private int defaultScrollY;
    private ShapeDrawable normalBackground;
    private CheckBox agreeRiskCheck;
    private JSONObject tradeConfig;
    public String pendingAccount;
    private TextView agreeRiskText;
    private JSONObject brokerConfig;
    public String pendingPassword;
    private TextView loginTipText;
    private JSONObject loginConfig;
    public String pendingCid;
    private JSONArray accountTypeArray;
    public String pendingType;
    private PbOnTradeFragmentListener tradeFragmentListener;
    private PbRiskBookDialog riskBookDialog;
    private JSONArray accountTypeNameArray;
    private View rootView;
    private String riskBookUrl;
    private JSONArray serverArray;
    private PbModuleObject moduleObject;
    private Dialog loginDialog;
    private JSONArray branchArray;
    private RelativeLayout titleLayout;
    private PbAlertDialog alertDialog;
    private JSONArray loginTypeArray;
    private Dialog waitingDialog;
    private ImageView titleBackIcon;
    private String errorMessage;
    private Map<String, Integer> accountTypeIndexMap;
    private Timer loginTimer;
    private LinearLayout loggedInLayout;
    private TextView loggedInTitle;
    private boolean isLoggingIn;
    private RelativeLayout brokerLayout;
    private TextView titleText;
    private ImageView titleRightIcon;
    private boolean hasLoggedInAccounts;
    private RelativeLayout accountLayout;
    private boolean isFirstLogin;
    private List<PbUser> loggedInUsers;
    private TextView accountLabel;
    private boolean isAutoLogin;
    private PbAlreadyLoginAccountAdapter loggedInAccountAdapter;
    private ImageView accountTypeArrow;
    private boolean isSavePassword;
    private Button loginButton;
    private boolean isRiskAgreed;
    private Timer countdownTimer;
    private ImageView verifyRefreshIcon;
    private String verifyCode;
    private PbHistoryAccountPopWindow historyAccountPopWindow;
    private EditText verifyCodeEdit;
    private String commPassword;
    private PbHistoryAccountPopWindowAdapter historyAccountAdapter;
    private CheckBox savePasswordCheck;
    private String brokerName;
    private PbUser currentUser;
    private EditText commPasswordEdit;
    private String serverAddress;
    private PbUser loginUser;
    private boolean isRiskBookShown = false;
    private boolean isQuestionVerifying = false;
    private boolean isFingerprintBound = false;
    private boolean isPageVisible = false;
    private int loginRequestSeq = -1;
    private int accountTypeIndex = 0;
    private int serverIndex = 0;
    private int branchIndex = -1;
    private int loginTypeIndex = 0;
    private int onlineTimeIndex = 0;
    private int keyboardScrollY = 0;
    private boolean isHistoryShowing = false;
    private boolean loginVerified = false;
    private int maxAccountCount = 4;
    private ArrayList<String> accountTypeKeys = new ArrayList<>();
    private ArrayList<String> accountTypeLabels = new ArrayList<>();
    private ArrayList<PbUser> historyUsers = new ArrayList<>();
    private ArrayList<PbUser> savedUsers = new ArrayList<>();
    private int historySelectIndex = -1;
    private boolean isThemeRegistered = false;
    private int smsVerifyType = 0;
    private boolean isSmsSent = false;
    private PbEditDialog editDialog = null;
    private boolean isEditDialogShowing = false;
    private PbWpQuestionDialog questionDialog = null;
    // 1000: request return, 1002: push, 1003: request timeout, 1004: network error
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            // A message that preHandleMessage rejects is dropped before its bundle fields are
            // read.
            if (!preHandleMessage(message)) {
                return;
            }
            JSONObject jData = (JSONObject) data.get("jData");
            int moduleId = data.getInt("moduleId");
            int functionNo = data.getInt("functionNO");
            int reservId = data.getInt("reservId");
            int status = data.getInt("status");
            int what = message.what;
            // The checks run in order: 1000 is a request return, 6666 is LOGIN_DATA_OK, and 100030
            // is a logout confirmation. Every other value goes to the push, timeout or error
            // switch.
            if (what != 1000) {
                if (what != 6666) {
                    if (what != 100030) {
                        switch (what) {
                            case 1002:
                                if (moduleId == 90002) {
                                    if (functionNo == 6018) {
                                        PbStampUtil.getInstance().stampTime(" Data PUSH: HYLB:" + functionNo);
                                        PbTradeLoginFragment.onContractListReturned(PbTradeLoginFragment.this, reservId);
                                        break;
                                    }
                                    if (functionNo == 6040) {
                                        PbStampUtil.getInstance().stampTime(" Data PUHS: GDZH:" + functionNo);
                                        PbTradeLoginFragment.handleStatusCode(PbTradeLoginFragment.this, reservId);
                                        break;
                                    }
                                    if (functionNo == 56005) {
                                        PbStampUtil.getInstance().stampTime(" Data PUSH: WTHB:" + functionNo);
                                        break;
                                    }
                                    // Pushes for 6018, 6040 and 56005 are handled above without a
                                    // body. Every later push code needs jData, so a null body ends
                                    // handling here.
                                    if (jData == null) {
                                        return;
                                    }
                                    // Field "1" is the result code. Any push with a negative code
                                    // is ignored, so it never updates trades or shows a notice.
                                    if (PbSTD.StringToInt(jData.getAsString("1")) < 0) {
                                        break;
                                    }
                                    if (functionNo == 56004) {
                                        PbStampUtil.getInstance().stampTime(" Data PUSH: JYGX:" + functionNo);
                                        PbTradeLoginFragment.onTradePushed(PbTradeLoginFragment.this, jData, reservId);
                                        break;
                                    }
                                    // Only 56003 and 6091 pushes reach the notice dialog. Other
                                    // codes with a non-negative result do nothing.
                                    if (functionNo != 56003 && functionNo != 6091) {
                                        break;
                                    }
                                    PbMessageAlert.processPushNoticeDialog(jData);
                                }
                                break;
                            case 1003:
                                // Timeouts are reported only for modules 90002 and 90003, and only
                                // when reservId still matches the current request. A late timeout
                                // from a request that has been replaced is ignored.
                                if (moduleId != 90002 && moduleId != 90003
                                        || !PbTradeLoginFragment.isRequestCurrent(PbTradeLoginFragment.this, reservId)) {
                                    break;
                                }
                                PbTradeLoginFragment.showErrorMessage(PbTradeLoginFragment.this,
                                        "\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6!");
                                break;
                            case 1004:
                                // A network error shows a message only for module 90002 with a
                                // negative status, and only for the current request.
                                if (moduleId == 90002 && status < 0
                                        && PbTradeLoginFragment.isRequestCurrent(PbTradeLoginFragment.this, reservId)) {
                                    PbTradeLoginFragment.showErrorMessage(PbTradeLoginFragment.this,
                                            "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // For 100030, arg1 carries the key of the account to log out. The logout
                        // runs only after the user confirms in a dialog that cannot be cancelled
                        // by touching outside it.
                        int accountKey = message.arg1;
                        new PbAlertDialog(PbTradeLoginFragment.getAlertContext(PbTradeLoginFragment.this)).builder()
                                .setTitle("\u63d0\u793a")
                                .setMsg("\u786e\u8ba4\u9000\u51fa\u8be5\u8d26\u53f7\u5417\uff1f").setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PbTradeLoginFragment.this.logoutAccount(accountKey);
                            }
                        }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {}
                        }).show();
                    }
                } else {
                    PbTradeLoginFragment.onLoginDataReady(PbTradeLoginFragment.this);
                }
            } else {
                // A non-zero authReply takes priority over the module and function routing below,
                // and handling stops there.
                int authReply = data.getInt("authReply", 0);
                if (authReply != 0) {
                    PbTradeLoginFragment.handleSelectedIndex(PbTradeLoginFragment.this, authReply);
                    return;
                }
                // Module 90000 is the market-data return. It is passed to the startup query so
                // that startup can check whether all market data has arrived.
                if (moduleId == 90000) {
                    PbStartupDataQuery.getInstance().checkHQDataReturn(PbTradeLoginFragment.this);
                } else if (moduleId == 90002) {
                    // Functions 3, 6011 and 6095 share the result-code handling in the else branch
                    // below. All other 90002 functions are routed here by number.
                    if (functionNo != 3 && functionNo != 6011 && functionNo != 6095) {
                        if (functionNo == 6018) {
                            PbStampUtil.getInstance().stampTime(" Data return: HYLB:" + functionNo);
                            PbTradeLoginFragment.onContractListReturned(PbTradeLoginFragment.this, reservId);
                        } else if (functionNo == 6014) {
                            PbStampUtil.getInstance().stampTime(" Data return: HODLSTOCK:" + functionNo);
                            PbTradeLoginFragment.onHoldStockReturned(PbTradeLoginFragment.this, reservId);
                        } else if (functionNo == 6040) {
                            PbStampUtil.getInstance().stampTime(" Data return:GDZH code:" + functionNo);
                            PbTradeLoginFragment.handleStatusCode(PbTradeLoginFragment.this, reservId);
                        } else if (functionNo == 6094) {
                            Toast.makeText(PbTradeLoginFragment.this.getActivity(),
                                    "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001", Toast.LENGTH_SHORT).show();
                        } else if (functionNo == 6410) {
                            if (jData == null) {
                                return;
                            }
                            // On failure the reservId is checked against the current request, but
                            // the result is not used, so the error is shown even for a stale
                            // reply. An empty server message falls back to a fixed text.
                            if (PbSTD.StringToInt(jData.getAsString("1")) < 0) {
                                PbTradeLoginFragment.isRequestCurrent(PbTradeLoginFragment.this, reservId);
                                String errorMsg = (String) jData.get("2");
                                String displayMsg = errorMsg == null || errorMsg.isEmpty()
                                        ? "\u5bc6\u4fdd\u95ee\u9898\u8bf7\u6c42\u5931\u8d25\uff01" : errorMsg;
                                PbTradeLoginFragment.showErrorMessage(PbTradeLoginFragment.this, displayMsg);
                            } else {
                                // A successful question list is used only if it answers the
                                // current login sequence. Replies to older sequences are dropped.
                                if (PbTradeLoginFragment.getLoginSeq(PbTradeLoginFragment.this) != reservId) {
                                    return;
                                }
                                JSONArray array = (JSONArray) jData.get("data");
                                PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                                PbTradeLoginFragment.setQuestionDialog(fragment,
                                        new PbWpQuestionDialog(PbTradeLoginFragment.getQuestionDialogContext(fragment),
                                        PbTradeLoginFragment.getLoginSeq(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getQuestionAccount(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getQuestionParam(PbTradeLoginFragment.this), array).builder());
                                PbTradeLoginFragment.getQuestionDialog(PbTradeLoginFragment.this)
                                        .setCanceledOnTouchOutside(false).show();
                            }
                        } else if (functionNo == 6411) {
                            if (jData == null) {
                                return;
                            }
                            if (PbSTD.StringToInt(jData.getAsString("1")) < 0) {
                                PbTradeLoginFragment.isRequestCurrent(PbTradeLoginFragment.this, reservId);
                                String errorMsg = (String) jData.get("2");
                                String displayMsg = errorMsg == null || errorMsg.isEmpty()
                                        ? "\u95ee\u9898\u9a8c\u8bc1\u5931\u8d25\uff01" : errorMsg;
                                PbTradeLoginFragment.showErrorMessage(PbTradeLoginFragment.this, displayMsg);
                            } else {
                                // After a successful question check the dialog is closed if it is
                                // open. The timer then restarts and the login is sent again with
                                // the saved credentials, with 1 in the extra-flag position.
                                if (PbTradeLoginFragment.getQuestionDialog(PbTradeLoginFragment.this) != null
                                        && PbTradeLoginFragment.getQuestionDialog(PbTradeLoginFragment.this).isShowing()) {
                                    PbTradeLoginFragment.getQuestionDialog(PbTradeLoginFragment.this).dismiss();
                                }
                                PbTradeLoginFragment.this.startLoginTimer();
                                PbBaiduMonitor.onEvent(PbTradeLoginFragment.getMonitorContext(PbTradeLoginFragment.this),
                                        R.string.statis_id_trade, R.string.statis_label_login);
                                PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                                PbTradeLoginFragment.startLogin(fragment, PbTradeLoginFragment.getLoginModuleId(fragment),
                                        PbTradeLoginFragment.getLoginFunctionNo(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getLoginMode(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getSavedAccount(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getSavedPassword(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getAccountTypeName(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getSelectedServer(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getSelectedBranch(PbTradeLoginFragment.this), 1,
                                        PbTradeLoginFragment.getLoginExtra(PbTradeLoginFragment.this));
                            }
                        }
                    } else {
                        if (jData == null) {
                            return;
                        }
                        int resultCode = PbSTD.StringToInt(jData.getAsString("1"));
                        // A negative field "1" means the login step failed.
                        if (resultCode < 0) {
                            PbTradeLoginFragment.isRequestCurrent(PbTradeLoginFragment.this, reservId);
                            // When fingerprint login is on, code -101 from function 6011 means the
                            // binding has expired. The user sees a prompt to log in with a
                            // password and the generic error is not shown.
                            if (PbTradeLoginFragment.isFingerprintEnabled(PbTradeLoginFragment.this)
                                    && resultCode == -101 && functionNo == 6011) {
                                PbTradeLoginFragment.showErrorMessage(PbTradeLoginFragment.this,
                                        "\u6307\u7eb9\u7ed1\u5b9a\u8fc7\u671f\uff0c\u8bf7\u4f7f\u7528\u5bc6\u7801\u767b\u5f55");
                                return;
                            }
                            // A failed 6095 refreshes the login view before the error is shown.
                            if (functionNo == 6095) {
                                PbTradeLoginFragment.refreshLoginView2(PbTradeLoginFragment.this);
                            }
                            String errorMsg = (String) jData.get("2");
                            String displayMsg = errorMsg == null || errorMsg.isEmpty() ? "\u670d\u52a1\u5668\u5f02\u5e38" : errorMsg;
                            PbTradeLoginFragment.showErrorMessage(PbTradeLoginFragment.this, displayMsg);
                        } else if (functionNo == 6011) {
                            PbStampUtil.getInstance().stampTime(" Data return: func login code:" + functionNo);
                            // Login mode "9" can ask for a second step. 1 and 2 open the SMS edit
                            // dialog, 3 sends Request_MBWT, and any other value is treated as a
                            // normal login result.
                            if ("9".equals(PbTradeLoginFragment.getLoginMode(PbTradeLoginFragment.this))) {
                                int verifyType = PbTradeLoginFragment.findNodeIndex(PbTradeLoginFragment.this, jData, reservId);
                                if (1 != verifyType && 2 != verifyType) {
                                    if (3 == verifyType) {
                                        PbTradeLoginFragment.this.stopLoginTimer();
                                        PbJYDataManager.getInstance()
                                                .Request_MBWT(PbTradeLoginFragment.getLoginSeq(PbTradeLoginFragment.this),
                                                PbTradeLoginFragment.getMbwtAccount(PbTradeLoginFragment.this),
                                                PbTradeLoginFragment.getMbwtKey(PbTradeLoginFragment.this));
                                    } else {
                                        PbTradeLoginFragment.handleLoginResult(PbTradeLoginFragment.this, jData, reservId);
                                    }
                                } else {
                                    // The timer and the in-progress flag are cleared before the
                                    // SMS dialog opens, so the login does not time out while the
                                    // user types the code.
                                    PbTradeLoginFragment.this.stopLoginTimer();
                                    PbTradeLoginFragment.setLoginInProgress(PbTradeLoginFragment.this, false);
                                    PbTradeLoginFragment.setEditDialog(PbTradeLoginFragment.this,
                                            new PbEditDialog(PbTradeLoginFragment.getEditDialogContext(PbTradeLoginFragment.this),
                                            PbTradeLoginFragment.getLoginSeq(PbTradeLoginFragment.this),
                                            PbTradeLoginFragment.getSmsAccount(PbTradeLoginFragment.this),
                                            PbTradeLoginFragment.getSmsTarget(PbTradeLoginFragment.this),
                                            PbTradeLoginFragment.getAccountGroupValue(PbTradeLoginFragment.this,
                                            PbTradeLoginFragment.getLoginSeq(PbTradeLoginFragment.this), jData))
                                            .setSmsVerifyType(verifyType).builder()
                                            .setCanceledOnTouchOutside(false));
                                    // If the dialog is dismissed before verification succeeds, the
                                    // dismiss listener cancels the login.
                                    PbTradeLoginFragment.getEditDialog(PbTradeLoginFragment.this)
                                            .setOnDismissListener(PbTradeLoginFragment.this.editDialogDismissListener);
                                    PbTradeLoginFragment.getEditDialog(PbTradeLoginFragment.this).show();
                                }
                            } else {
                                PbTradeLoginFragment.handleLoginResult(PbTradeLoginFragment.this, jData, reservId);
                            }
                        } else if (functionNo == 6095) {
                            // A successful 6095 marks the login as in progress again. It restarts
                            // the timer from zero by stopping it and then starting it, before
                            // handling the result.
                            PbTradeLoginFragment.setLoginInProgress(PbTradeLoginFragment.this, true);
                            PbTradeLoginFragment.refreshLoginView2(PbTradeLoginFragment.this);
                            PbTradeLoginFragment.this.stopLoginTimer();
                            PbTradeLoginFragment.this.startLoginTimer();
                            PbTradeLoginFragment.handleLoginResult(PbTradeLoginFragment.this, jData, reservId);
                        }
                    }
                }
            }
        }
    };
    /**
     * A dialog closed without a verified login cancels the pending login. Otherwise the login
     * would be left waiting.
     */
    public DialogInterface.OnDismissListener editDialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface di) {
            if (!PbTradeLoginFragment.isLoginVerified(PbTradeLoginFragment.this)) {
                PbTradeLoginFragment.cancelLogin(PbTradeLoginFragment.this);
            }
        }
    };
    public boolean isLoginSuccess = false;
    public PbMoreKLinePopWindow.PopWindowCallBack historyAccountCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int i) {
            // The tapped index i is used only when the saved user list is non-empty. i must be
            // within that list's range.
            if (PbTradeLoginFragment.getUserList(PbTradeLoginFragment.this) != null
                    && !PbTradeLoginFragment.getUserList(PbTradeLoginFragment.this).isEmpty()) {
                PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                PbTradeLoginFragment.setCurrentUser(fragment, (PbUser) PbTradeLoginFragment.getUserList(fragment).get(i));
                // Selecting from the history resets historySelectIndex to -1, which means no
                // selection is pending.
                PbTradeLoginFragment.setHistorySelectIndex(PbTradeLoginFragment.this, -1);
                PbTradeLoginFragment.refreshAccountInputs(PbTradeLoginFragment.this);
                String account = PbTradeLoginFragment.getCurrentUser(PbTradeLoginFragment.this).getAccount();
                PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this).setText(account);
                // This puts the cursor at the end of the filled-in account. For a 10-character
                // account, setSelection(10) places it after the last character.
                PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this).setSelection(account.length());
            }
        }
    };
    private boolean isFirstResume = true;
    /**
     * These codes are separate from mHandler's message codes, even though 1000 is also the
     * request-return value there.
     */
    private final int keyboardShowWhat;
    private final int keyboardHideWhat;
    private boolean isScrolled;
    private final Runnable scrollToKeyboardRunnable;
    private final Runnable resetScrollRunnable;
    private View.OnClickListener deferredClickListener;

    public PbTradeLoginFragment() {
        keyboardShowWhat = 1000;
        keyboardHideWhat = 1001;
        isScrolled = false;
        scrollToKeyboardRunnable = new Runnable() {
            @Override
            public void run() {
                PbTradeLoginFragment.getScrollContainer(PbTradeLoginFragment.this)
                        .scrollTo(0, PbTradeLoginFragment.getScrollY(PbTradeLoginFragment.this));
            }
        };
        resetScrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Before scrolling back to the default offset, the index is reset to 0 and the
                // focused field is cleared.
                PbTradeLoginFragment.setRetryIndex(PbTradeLoginFragment.this, 0);
                PbTradeLoginFragment.setFocusedEditText(PbTradeLoginFragment.this, null);
                PbTradeLoginFragment.getScrollContainer(PbTradeLoginFragment.this)
                        .scrollTo(0, PbTradeLoginFragment.getDefaultScrollY(PbTradeLoginFragment.this));
            }
        };
        // Clicks routed through this listener are passed to postDeferredTask instead of being
        // handled at once.
        deferredClickListener = view -> postDeferredTask(view);
    }

    private void checkRiskBookType(){
        // Risk-book type "1" opens the page form and "2" opens the dialog form. An empty type or
        // any other value shows nothing.
        String riskBookType = PbTradeConfigJson.getInstance().getTradeRiskBookType();
        if (!TextUtils.isEmpty(riskBookType)){
            if (riskBookType.equals("1")) {
                openRiskBookPage();
            } else if (riskBookType.equals("2")) {
                openRiskBook();
            }
        }
    }

    /**
     * Returns the position of the user's account type in the array, ignoring case. A null or empty
     * array, or no match, gives 0, which is the first type. Every element must be a String or the
     * cast fails.
     */
    private int indexOfAccountType(JSONArray accountTypeArr, PbUser user) {
        if (accountTypeArr != null && !accountTypeArr.isEmpty() ) {
            for (int i = 0; i < accountTypeArr.size(); i++) {
                String s = (String)accountTypeArr.get(i);
                if (s.equalsIgnoreCase(user.getAccountType())) {
                    return i;
                }
            }
        }
        return 0;
    }

}
