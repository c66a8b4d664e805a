/*
 * Runs the trade login page: it builds the form from the trade-speed server file (login types,
 * server nodes, account types and verify types), checks the input, gathers device data and starts
 * the login on a worker thread through PbTradeController, then follows the new session through the
 * replies that arrive on mHandler. Most replies are compared with currentCid, the session of the
 * attempt in flight, and replies for another session are ignored. The login counts as finished
 * when checkLoginComplete has the login answer and the contract list, plus positions and
 * shareholder accounts for a full login; handleLoginSuccess then saves the account and hands over
 * to the trade listener. The page also keeps the risk-book agreement, fingerprint login, the SMS
 * and security-question steps, the online-time choice and the list of accounts already logged in.
 * initData reads rootView, which initView inflates, so initView has to run first.
 */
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
import android.app.Activity;
import android.content.Intent;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import net.minidev.json.JSONValue;
import android.view.KeyEvent;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.trade.PbTradeSmsVerificationActivity;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.HashMap;
import java.util.Set;
import android.Manifest;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import androidx.core.content.ContextCompat;
import com.galrero.pbmobile.ytz.pbytzui.PbLinkAccountsDialogs;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import org.apache.http.Header;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.galrero.pbmobile.systembartint.PbSystemBarTintManager;
import com.galrero.pbmobile.trade.PbTradeLeiXingActivity;
import com.galrero.pbmobile.trade.PbTradeServerChooseActivity;
import com.galrero.pbmobile.utils.PbActivityUtils;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.PbTradePwdChangeActivity;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import java.util.TimerTask;
import android.widget.BaseAdapter;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, PbOnThemeChangedListener {
    public static final int LOCAL_TIMEOUT_TIME = 30;
    /**
     * Message code that checkLoginComplete sends to mHandler once every awaited reply is in; the
     * handler answers it with handleLoginSuccess. Both of those places write the literal 6666
     * rather than this constant, so a new value has to be changed in the handler, in
     * checkLoginComplete and here together.
     */
    public static final int LOGIN_DATA_OK = 6666;
    /**
     * Intent extra keys of the password-change page. startPwdChange fills them with the session id
     * and dialogMode, but it writes the same strings as literals, so a change to either key must
     * be made there as well.
     */
    public static final String TRADE_LOGIN_CID = "com.boyitest.pbmobile.TRADE_LOGIN_CID";
    public static final String TRADE_LOGIN_FLAG = "com.boyitest.pbmobile.TRADE_LOGIN_FLAG";
    public static final int LOGIN_TYPE_COUNT = 3; // minutes
    /**
     * Labels of the online-time dialog, paired by index with TRADE_ONLINE_TIME_ARRAY further down:
     * showOnlineTimeDialog shows label i and saves minute value i. Both arrays must keep the same
     * length and order; index 3 is the 60-minute entry that loadTradeTimeout falls back to when no
     * choice was saved.
     */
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
    /**
     * Whether the current attempt has its login answer: onLoginRequestSent clears it and
     * onLoginResult sets it. The SMS dialog's dismiss listener and dismissListener read it, so
     * closing a dialog before the answer logs the session out, while closing it afterwards lets
     * the login go on.
     */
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
            // This one handler receives data replies and pushes, fingerprint results carried as
            // authReply, the LOGIN_DATA_OK signal, the logout confirmation of the logged-in list,
            // and the runnables that the login thread and the HTTP callbacks post through
            // messageHandler and tradeHandler, which are the same object. A false result from
            // preHandleMessage drops the message before its data is read.
            Bundle data = message.getData();
            if (!preHandleMessage(message)) {
                return;
            }
            // jData is the decoded reply body; moduleId and functionNO choose the branch below,
            // and reservId carries the session id the reply belongs to, which the helpers compare
            // with currentCid before they touch any login flag.
            JSONObject jData = (JSONObject) data.get("jData");
            int moduleId = data.getInt("moduleId");
            int functionNo = data.getInt("functionNO");
            int reservId = data.getInt("reservId");
            int status = data.getInt("status");
            int what = message.what;
            // The nested ifs route on what: 1000 is a request reply (the outer else), 6666
            // finishes the login, 100030 asks to confirm the logout of one account, and the switch
            // takes 1002 pushes, 1003 timeouts and 1004 network errors. Any other value reaches
            // the empty default and is ignored.
            if (what != 1000) {
                if (what != 6666) {
                    if (what != 100030) {
                        switch (what) {
                            case 1002:
                                // Pushes 6018 and 6040 count like the replies to the contract-list
                                // and shareholder-account requests, so either a push or a reply
                                // can tick the same login flag. Both paths go through helpers that
                                // first compare reservId with the current session, so a push for
                                // another account changes nothing.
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
                                    // 56005 is only time-stamped; it needs no body, which is why
                                    // it is handled before the null check below rather than after
                                    // it.
                                    if (functionNo == 56005) {
                                        PbStampUtil.getInstance().stampTime(" Data PUSH: WTHB:" + functionNo);
                                        break;
                                    }
                                    // From here on a push needs a body, and a body whose field "1"
                                    // parses below zero is dropped before its function number is
                                    // looked at, so failed pushes never reach the position or
                                    // notice handling.
                                    if (jData == null) {
                                        return;
                                    }
                                    if (PbSTD.StringToInt(jData.getAsString("1")) < 0) {
                                        break;
                                    }
                                    // 56004 goes to markPositionIfNeeded, which marks the
                                    // positions as received when field "223" of the body equals 5
                                    // and reservId is the current session; with a full login that
                                    // can be the last flag checkLoginComplete needs.
                                    if (functionNo == 56004) {
                                        PbStampUtil.getInstance().stampTime(" Data PUSH: JYGX:" + functionNo);
                                        PbTradeLoginFragment.onTradePushed(PbTradeLoginFragment.this, jData, reservId);
                                        break;
                                    }
                                    // Of the remaining functions only 56003 and 6091 reach the
                                    // push notice dialog; every other function number is ignored
                                    // here.
                                    if (functionNo != 56003 && functionNo != 6091) {
                                        break;
                                    }
                                    PbMessageAlert.processPushNoticeDialog(jData);
                                }
                                break;
                            case 1003:
                                // Timeouts count only for modules 90002 and 90003 and only for the
                                // attempt in flight: isRequestCurrent ends that attempt (logout
                                // when a positive session exists, progress closed, timer stopped)
                                // and returns false for any other reservId, so a stale timeout
                                // shows nothing. The || short-circuits, so other modules never
                                // touch the session.
                                if (moduleId != 90002 && moduleId != 90003
                                        || !PbTradeLoginFragment.isRequestCurrent(PbTradeLoginFragment.this, reservId)) {
                                    break;
                                }
                                PbTradeLoginFragment.showErrorMessage(PbTradeLoginFragment.this,
                                        "\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6!");
                                break;
                            case 1004:
                                // A network error ends the attempt only when module 90002 reports
                                // a negative status for the current session; errors for other
                                // modules, other sessions or with a non-negative status are
                                // ignored.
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
                        // arg1 is read as a row position in userList, not a session id;
                        // logoutAccount ignores a position at or past the end of the list, and
                        // nothing is logged out until the user confirms in the dialog.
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
                // Fingerprint prompts answer with authReply set; any non-zero value skips the
                // module routing and goes to handleResultCode, which starts the login only for
                // FINGERPRINT_AUTH_SUCCESS. A missing key reads as 0 through the default argument,
                // so ordinary replies fall through to the routing below.
                int authReply = data.getInt("authReply", 0);
                if (authReply != 0) {
                    PbTradeLoginFragment.handleSelectedIndex(PbTradeLoginFragment.this, authReply);
                    return;
                }
                if (moduleId == 90000) {
                    // Module 90000 replies belong to the start-up quote query; checkHQDataReturn
                    // is given this fragment, which implements AllHQQueryReturnInterface.
                    PbStartupDataQuery.getInstance().checkHQDataReturn(PbTradeLoginFragment.this);
                } else if (moduleId == 90002) {
                    // Functions 3, 6011 and 6095 are login answers and take the else branch
                    // further down; the others in this branch are the follow-up lists and the
                    // security-question steps.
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
                            // 6094 only confirms that a verification code was sent: a short toast
                            // and no session check.
                            Toast.makeText(PbTradeLoginFragment.this.getActivity(),
                                    "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001", Toast.LENGTH_SHORT).show();
                        } else if (functionNo == 6410) {
                            if (jData == null) {
                                return;
                            }
                            // A negative field "1" is a failed question request: the current
                            // attempt is ended by the call below, whose result is not needed, and
                            // field "2" is shown, or a fixed message when the server sends none.
                            if (PbSTD.StringToInt(jData.getAsString("1")) < 0) {
                                PbTradeLoginFragment.isRequestCurrent(PbTradeLoginFragment.this, reservId);
                                String errorMsg = (String) jData.get("2");
                                String displayMsg = errorMsg == null || errorMsg.isEmpty()
                                        ? "\u5bc6\u4fdd\u95ee\u9898\u8bf7\u6c42\u5931\u8d25\uff01" : errorMsg;
                                PbTradeLoginFragment.showErrorMessage(PbTradeLoginFragment.this, displayMsg);
                            } else {
                                // A question list for an older attempt is dropped; only the
                                // session in flight opens the dialog, so an answer cannot be sent
                                // for a session the user already left.
                                if (PbTradeLoginFragment.getLoginSeq(PbTradeLoginFragment.this) != reservId) {
                                    return;
                                }
                                JSONArray array = (JSONArray) jData.get("data");
                                PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                                // The question dialog gets the session id, the page id in both of
                                // the next two slots and the question array from field "data"; it
                                // is kept in questionDialog so the 6411 reply can close it.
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
                                // 6411 success means the answer was accepted: the question dialog
                                // closes and the whole login request is sent again with the
                                // arguments postLoginRequest saved in fields, so those fields must
                                // still describe the same attempt when this reply arrives.
                                if (PbTradeLoginFragment.getQuestionDialog(PbTradeLoginFragment.this) != null
                                        && PbTradeLoginFragment.getQuestionDialog(PbTradeLoginFragment.this).isShowing()) {
                                    PbTradeLoginFragment.getQuestionDialog(PbTradeLoginFragment.this).dismiss();
                                }
                                // Stop comes before start because startLoginTimer always creates a
                                // new Timer; without the stop the old timer would keep firing next
                                // to the new one.
                                PbTradeLoginFragment.this.stopLoginTimer();
                                PbTradeLoginFragment.this.startLoginTimer();
                                PbBaiduMonitor.onEvent(PbTradeLoginFragment.getMonitorContext(PbTradeLoginFragment.this),
                                        R.string.statis_id_trade, R.string.statis_label_login);
                                PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                                // The resend passes the same ten arguments in the same order as
                                // postLoginRequest: page id twice, login type, account type
                                // (getSavedAccount), typed account (getSavedPassword), password
                                // token, server address (getSelectedServer), port, 1 and the
                                // device JSON.
                                PbTradeLoginFragment.startLogin(fragment, PbTradeLoginFragment.getLoginModuleId(fragment),
                                        PbTradeLoginFragment.getLoginFunctionNo(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getLoginCategory(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getSavedAccount(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getSavedPassword(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getLoginPasswordToken(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getSelectedServer(PbTradeLoginFragment.this),
                                        PbTradeLoginFragment.getServerPort(PbTradeLoginFragment.this), 1,
                                        PbTradeLoginFragment.getLoginExtra(PbTradeLoginFragment.this));
                            }
                        }
                    } else {
                        if (jData == null) {
                            return;
                        }
                        // Field "1" of a login answer is its result code and anything below zero
                        // is a failure; the session is ended first by the call below, whatever
                        // else is then shown.
                        int resultCode = PbSTD.StringToInt(jData.getAsString("1"));
                        if (resultCode < 0) {
                            PbTradeLoginFragment.isRequestCurrent(PbTradeLoginFragment.this, reservId);
                            // A -101 failure of the 6011 answer, on a node that allows biometric
                            // login, is shown as an expired fingerprint binding and skips the
                            // generic message below.
                            if (PbTradeLoginFragment.isFingerprintEnabled(PbTradeLoginFragment.this)
                                    && resultCode == -101 && functionNo == 6011) {
                                PbTradeLoginFragment.showErrorMessage(PbTradeLoginFragment.this,
                                        "\u6307\u7eb9\u7ed1\u5b9a\u8fc7\u671f\uff0c\u8bf7\u4f7f\u7528\u5bc6\u7801\u767b\u5f55");
                                return;
                            }
                            // A failed 6095 answer (the step after the SMS code) also refreshes
                            // the logged-in account list before the message is shown.
                            if (functionNo == 6095) {
                                PbTradeLoginFragment.refreshLoginView2(PbTradeLoginFragment.this);
                            }
                            // Field "2" carries the server's own message; an empty or missing one
                            // is replaced by a fixed server-error text so the dialog never shows
                            // an empty message.
                            String errorMsg = (String) jData.get("2");
                            String displayMsg = errorMsg == null || errorMsg.isEmpty() ? "\u670d\u52a1\u5668\u5f02\u5e38" : errorMsg;
                            PbTradeLoginFragment.showErrorMessage(PbTradeLoginFragment.this, displayMsg);
                        } else if (functionNo == 6011) {
                            PbStampUtil.getInstance().stampTime(" Data return: func login code:" + functionNo);
                            // Login category "9" may ask for a second step, read from field "358"
                            // of the first data record: 1 or 2 open the SMS dialog, 3 sends the
                            // MBWT request, and anything else, including the -1 a missing field or
                            // another session gives, is handled as a normal answer. Other
                            // categories go straight to handleLoginResult.
                            if ("9".equals(PbTradeLoginFragment.getLoginCategory(PbTradeLoginFragment.this))) {
                                int verifyType = PbTradeLoginFragment.getSmsVerifyType(PbTradeLoginFragment.this, jData, reservId);
                                if (1 != verifyType && 2 != verifyType) {
                                    if (3 == verifyType) {
                                        PbTradeLoginFragment.this.stopLoginTimer();
                                        // The login timer is stopped before this request so no
                                        // timeout message fires while the next step runs; the
                                        // request carries the session id and the page id in both
                                        // remaining slots.
                                        PbJYDataManager.getInstance()
                                                .Request_MBWT(PbTradeLoginFragment.getLoginSeq(PbTradeLoginFragment.this),
                                                PbTradeLoginFragment.getMbwtAccount(PbTradeLoginFragment.this),
                                                PbTradeLoginFragment.getMbwtKey(PbTradeLoginFragment.this));
                                    } else {
                                        PbTradeLoginFragment.handleLoginResult(PbTradeLoginFragment.this, jData, reservId);
                                    }
                                } else {
                                    // The SMS step waits on the user, so the timer stops and
                                    // setLoginInProgress(false) clears the flag reportTimeout
                                    // checks; a timer tick that still runs then shows nothing.
                                    PbTradeLoginFragment.this.stopLoginTimer();
                                    PbTradeLoginFragment.setLoginInProgress(PbTradeLoginFragment.this, false);
                                    // The SMS dialog gets the session id, the typed account, the
                                    // login type and the value of field "281" of this answer (null
                                    // when the session is not current), plus the verify type 1 or
                                    // 2 chosen above.
                                    PbTradeLoginFragment.setEditDialog(PbTradeLoginFragment.this,
                                            new PbEditDialog(PbTradeLoginFragment.getEditDialogContext(PbTradeLoginFragment.this),
                                            PbTradeLoginFragment.getLoginSeq(PbTradeLoginFragment.this),
                                            PbTradeLoginFragment.getSmsAccount(PbTradeLoginFragment.this),
                                            PbTradeLoginFragment.getSmsTarget(PbTradeLoginFragment.this),
                                            PbTradeLoginFragment.getAccountGroupValue(PbTradeLoginFragment.this,
                                            PbTradeLoginFragment.getLoginSeq(PbTradeLoginFragment.this), jData))
                                            .setSmsVerifyType(verifyType).builder()
                                            .setCanceledOnTouchOutside(false));
                                    // Closing the SMS dialog before loginVerified is set logs the
                                    // session out, so an abandoned code entry does not leave a
                                    // half-open session behind.
                                    PbTradeLoginFragment.getEditDialog(PbTradeLoginFragment.this)
                                            .setOnDismissListener(PbTradeLoginFragment.this.editDialogDismissListener);
                                    PbTradeLoginFragment.getEditDialog(PbTradeLoginFragment.this).show();
                                }
                            } else {
                                PbTradeLoginFragment.handleLoginResult(PbTradeLoginFragment.this, jData, reservId);
                            }
                        } else if (functionNo == 6095) {
                            // A successful 6095 answer resumes the attempt paused for the SMS
                            // step: the in-progress flag and a fresh timer are restored and the
                            // view refreshed before the answer is processed like a 6011.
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
     * Shared with the SMS dialog: a dismissal before the login answer ends the session through
     * logoutCurrentAccount, which also closes the progress dialog and stops the timer.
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
    /**
     * Called with the row picked in the history pop-up; the row indexes allUsers, which
     * showAccountPop fills with exactly the list the pop-up shows, so the positions agree. An
     * empty list ignores the call.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack historyAccountCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int i) {
            if (PbTradeLoginFragment.getUserList(PbTradeLoginFragment.this) != null
                    && !PbTradeLoginFragment.getUserList(PbTradeLoginFragment.this).isEmpty()) {
                PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                PbTradeLoginFragment.setCurrentUser(fragment, (PbUser) PbTradeLoginFragment.getUserList(fragment).get(i));
                PbTradeLoginFragment.setHistorySelectIndex(PbTradeLoginFragment.this, -1);
                // applyCurrentNode switches to the chosen account's node and fills the account
                // field; the text is set again below with the cursor moved to its end.
                PbTradeLoginFragment.refreshAccountInputs(PbTradeLoginFragment.this);
                String account = PbTradeLoginFragment.getCurrentUser(PbTradeLoginFragment.this).getAccount();
                PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this).setText(account);
                PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this).setSelection(account.length());
            }
        }
    };
    private boolean isFirstResume = true;
    private final int keyboardShowWhat;
    private final int keyboardHideWhat;
    private boolean isScrolled;
    /**
     * Posted on messageHandler when the security keyboard opens: scrolls the form container by
     * popupOffsetY so the edited field stays above the keyboard.
     */
    private final Runnable scrollToKeyboardRunnable;
    private final Runnable resetScrollRunnable;
    private View.OnClickListener deferredClickListener;

    /**
     * The runnables and the click listener are created here because they are final fields, and the
     * alias fields that share them are filled at the end so every later use sees the same objects.
     */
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
        // Posted 100 ms after the keyboard closes: clears the cached offset and focused field,
        // then scrolls back to defaultScrollY, so the next field works out its offset from
        // scratch.
        resetScrollRunnable = new Runnable() {
            @Override
            public void run() {
                PbTradeLoginFragment.setRetryIndex(PbTradeLoginFragment.this, 0);
                PbTradeLoginFragment.setFocusedEditText(PbTradeLoginFragment.this, null);
                PbTradeLoginFragment.getScrollContainer(PbTradeLoginFragment.this)
                        .scrollTo(0, PbTradeLoginFragment.getDefaultScrollY(PbTradeLoginFragment.this));
            }
        };
        deferredClickListener = view -> postDeferredTask(view);
        // scheduleAccountPopOffset posts showPopupRunnable and hidePopupRunnable, and bindViews
        // gives clickListener to the form, so these aliases have to point at the objects just
        // built.
        showPopupRunnable = scrollToKeyboardRunnable;
        hidePopupRunnable = resetScrollRunnable;
        clickListener = deferredClickListener;
    }

    private void checkRiskBookType(){
        // Risk-book type "1" shows the bundled text in a dialog, "2" opens the configured URL
        // page; an empty value or any other type opens nothing.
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
     * Returns the position of the user's account type in accountTypeArr, compared without case; a
     * null or empty array, or no match, gives 0, so the first type is the default. Example:
     * ["0","1"] with type "1" gives 1.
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
    public static boolean autoLoginEnabled2 = false;
    private String tradeAccountName;
    private View contentView;
    private String lastCertNo;
    private int loginServerIndex;
    private TextView hintText;
    private String accountInput;
    private EditText focusedEditText;
    private String lastBranchCode;
    private TextView accountLabelText;
    private String customerNo;
    private TextView branchLabelText;
    private String accountGroup = "0"; // the group PbUser keys an account under unless told otherwise
    private TextView forgetPasswordText;
    private String verifyPasscardCode;
    private RelativeLayout accountEditLayout;
    private CheckBox cbRemember;
    private String linkAccountsMessage;
    private String tradeNoticeText;
    private ImageView clearCodeIcon;
    private String loginTip;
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
    private String riskBookText;
    private TextView loginTypeText;
    private ImageView logoImage;
    private RelativeLayout loginTypeLayout;
    private List<PbUser> userList;
    private PbAlreadyLoginAccountAdapter accountAdapter;
    private String loginType;
    private EditText accountEdit2;
    private String loginTypeName;
    private EditText accountEdit3;
    private PbUser selectedUser2;
    private boolean isLoginFailed = false; //风险告知书是否阅读
    private int currentNodeIndex = 0;
    private int lastErrorCode = -1;
    private int checkRetry = 0;
    private int dialogMode = 0;
    private boolean isDialogShowing = false;
    private int currentCid = -1;
    private boolean autoLoginEnabled = false;
    private int loginStep = 0;
    private boolean bindingFingerprint = false;
    private boolean needQuestionCheck = false;
    private boolean isRequestingPermission;

    private void clearInputs() {
        if (accountAdapter != null) {
            loadAlreadyLoginUsers();
            accountAdapter.notifyDataSetChanged();
        }
        // An empty account field is refilled with the first saved account of loginType;
        // loadAccountsByType also resets the remember-account box from preferences.
        if (TextUtils.isEmpty(accountEdit.getText().toString())) {
            loadAccountsByType(loginType);
        }

        // passwordEdit and accountEdit2 are the same view, so this and the clearing below both
        // reach the password field; setting lastBranchCode to "" drops the copy of the typed
        // password that the text watcher keeps.
        if (TextUtils.isEmpty(accountEdit2.getText().toString())) {
            accountEdit2.setText("");
            lastBranchCode = "";
        }
        accountEdit3.setText("");
        // A new picture code is drawn so the one shown before the page left is not reused.
        if (null != checkCodeImage) {
            checkCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        }
        passwordEdit.setText("");
    }

    /**
     * currentCid is the session id of the attempt in flight, -1 when none; the handler passes it
     * to the dialogs and compares each reply's reservId with it.
     */
    public static int getLoginSeq(PbTradeLoginFragment s) {
        return s.currentCid;
    }

    /**
     * 显示风险揭示书
     */
    private void openRiskBook() {
        // Opening the URL counts as reading: the box is ticked and the version stored before the
        // page opens.
        markRiskBookRead();

        String url = PbTradeConfigJson.getInstance().getTradeRiskBookUrl();
        Intent intent = new Intent();
        intent.putExtra("url", url);
        // The page opens through PbUIManager with command 900004 and the URL as extra "url".
        PbUICommand uiCommand = new PbUICommand(900004, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    // Reads field "358" of the first data record as an int, only for the current login
    private int getDataField358(JSONObject object, int cid) {
        int value = -1;
        // A reply for another session gives -1. Example: data [{"358":"3"}] for the current
        // session gives 3; a missing data array, an empty list or an empty field also gives -1.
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

    /**
     * Ticks the box, sets isLoginFailed (the flag login and fingerprint check), stores the read
     * flag and raises the stored version to the config-center version when that one is newer.
     */
    private void markRiskBookRead() {
        cbRiskBookAgree.setChecked(true);
        if (!isLoginFailed) {
            isLoginFailed = true;
        }
        String version = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
        if (TextUtils.isEmpty(version)) {
            version = "1";
        }
        String savedVersion = getRiskBookVersion();
        int saved = PbSTD.StringToInt(savedVersion);
        // The stored version only moves up. Example: config "3", stored "2" saves "3"; config "1",
        // stored "2" keeps "2". getRiskBookVersion falls back to "1", so the empty branch applies
        // only when an empty string was stored.
        if (PbSTD.StringToInt(version) > saved || TextUtils.isEmpty(savedVersion)) {
            saveRiskBookVersion(version);
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", true);
    }

    public static EditText setFocusedEditText(PbTradeLoginFragment s, EditText editText) {
        s.focusedEditText = editText;
        return editText;
    }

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
     * Undoes markRiskBookRead: unticks the box, clears isLoginFailed, stores the read flag as
     * false and the version "1", so the next bindViews starts with the box unticked.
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

    /**
     * Passes currentCid itself, so logoutIfCurrent takes its current branch: progress closes, the
     * timer stops, and a positive session is logged out with the flags reset.
     */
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

    /**
     * Called after one account was logged out from the list: reloads the logged-in users and, when
     * none is left, hides the tab group and returns to the login form.
     */
    private void updateAccountViews() {
        loadAlreadyLoginUsers();
        accountAdapter.notifyDataSetChanged();
        if (userList.isEmpty()) {
            resetAccountViews();
            loginModeGroup.setVisibility(View.GONE);
            serverText.setVisibility(View.VISIBLE);
            if (PbGlobalData.getInstance().isAPPPoboZSCF()){
                String titleTitle = mActivity.getResources().getString(R.string.IDS_DengLu);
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

    /**
     * Fingerprint button handler: checks that the typed account has a fingerprint binding under
     * either key form and opens the system prompt; the prompt's result comes back through mHandler
     * as authReply and, on success, runs attemptLogin.
     */
    private void startFingerprintLogin() {
        // bindingFingerprint makes validateLoginInput skip the password checks and makes
        // postLoginRequest send the stored password token instead of the typed password.
        bindingFingerprint = true;
        accountInput = accountEdit.getText().toString();
        if (TextUtils.isEmpty(accountInput)) {
            showMessage("账户不能为空!");
        } else {
            // The account type code is read only when accountTypeIndex is inside accTypeCodes;
            // otherwise the previous lastCertNo is kept.
            if (accTypeCodes != null && accountTypeIndex >= 0 && accountTypeIndex < accTypeCodes.size()) {
                lastCertNo = (String) accTypeCodes.get(accountTypeIndex);
            }
            // The key is built from login type, account type, account and accountGroup, the same
            // way postLoginRequest builds it when it reads the token back.
            PbUser user = new PbUser(loginType, lastCertNo, accountInput);
            user.mAccountGroup = accountGroup;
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
     * Asks for permissionList with request code 1000, the code the location request also uses, so
     * onRequestPermissionsResult handles both the same way.
     */
    private void requestLoginPermissions(View view) {
        if (isAdded()){
            isRequestingPermission = true;
            requestPermissions(permissionList, 1000);
            isRemembered = true;
        }
    }

    /**
     * Opens the fingerprint prompt without a tap (first resume, page shown again) when the typed
     * account is bound and the node allows biometric login. autoLoginEnabled2 is static and set
     * after a successful login, so from then on no instance prompts by itself.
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
        lastCertNo = (String) accTypeCodes.get(accountTypeIndex);
        PbUser user = new PbUser(loginType, lastCertNo, accountInput);
        user.mAccountGroup = accountGroup;
        // Only the current key form is checked here, while startFingerprintLogin also accepts
        // getAccountKeyCompat; an account bound only under the compat key gets the prompt from the
        // button alone.
        if (PbUiFingerPrintController.getInstance().hasBind(user.getAccountKey()) && this.isFingerprintEnabled()) {
            String desc = String.format("“%s”的触控ID", this.getString(R.string.IDS_APP_NAME));
            PbFingerPrintManager.getInstance().startFingerprintAuthentication(desc, "输入当前手机已有指纹");
        }
    }

    // Reads field "281" of the first data record, only for the current login
    private String getDataField281(int cid, JSONObject object) {
        String value = null;
        // Same pattern as getDataField358 but the raw string is returned; null for another
        // session, a missing or empty data array, or a missing field.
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
        if (currentCid > 0) {
            PbJYDataManager.getInstance().Request_ComfirmRiskBookReadStatus(currentCid, mPagerId, mPagerId, "");
        }
    }

    public static String readDataField281(PbTradeLoginFragment s, int cid, JSONObject object) {
        return s.getDataField281(cid, object);
    }

    private boolean isFingerprintEnabled() {
        // BiomAuthLogin of serverConfig, the node applyCurrentNode chose, enables fingerprint
        // login only when it equals "1" with case ignored; a missing node or key disables it.
        if (serverConfig != null) {
            String asString = serverConfig.getAsString("BiomAuthLogin");
            if (asString != null && "1".equalsIgnoreCase(asString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the attempt when cid is the session in flight and reports whether it was. A positive id
     * is logged out and the login flags reset; a non-positive one (no session yet) only closes
     * progress and stops the timer. Example: currentCid 7 and cid 7 log out and return true; cid 5
     * does nothing and returns false.
     */
    private boolean logoutIfCurrent(int cid){
        if(cid != currentCid){
            return false;
        }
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
     * Runs PbTradeController.WTUserLogin on a new thread and records the session it returns.
     * Arguments are positional: postLoginRequest and the 6411 resend pass page id, page id, login
     * type, account type, account, password token, server address, port, 1 and device JSON, so
     * accountInput here receives the login type, loginPwd the account, lastBranchCode the token,
     * accountTypeName the address and lastServerAddress the port.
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
                // Error details are written into errBuf and its length goes with it, so the call
                // stays inside the 4096 bytes.
                byte[] errBuf = new byte[4096];
                int cid = PbTradeController.getInstance().WTUserLogin(operatorMethod, protocolVersion, loginPwd.getBytes(),
                        lastCertNo.getBytes(),
                        lastBranchCode.getBytes(),
                        accountInput.getBytes(),
                        bLoginType, verifyPasscardCode, errBuf, errBuf.length);
                // A non-negative id is the new session: a user and an empty trade data record are
                // registered under it, and onLoginResult later reads them through selectedUser2
                // and getCurrentTradeData(cid).
                if (cid >= 0) {
                    selectedUser2 = new PbUser(accountInput, lastCertNo, loginPwd, accountTypeName, lastServerAddress);
                    selectedUser2.cid = cid;
                    selectedUser2.passwordToken = lastBranchCode; // the password slot of postLoginRequest's call
                    PbTradeData tradeData = new PbTradeData();
                    tradeData.cid = cid;
                    tradeData.mLoginType = accountInput;
                    PbJYDataManager.getInstance().addUserAndTradeData(selectedUser2, tradeData, cid);
                }
                if (cid < 0) {
                    // On failure field "2" of the error JSON is the message, with a fixed network
                    // text when it is empty; the tip is posted to messageHandler so the dialog is
                    // shown on the handler's thread rather than on this worker.
                    String bugInfo = PbH5Utils.getValidStr(errBuf);
                    JSONObject bugInfoJSON = (JSONObject) JSONValue.parse(bugInfo);
                    bugInfo = bugInfoJSON.getAsString("2");
                    if (TextUtils.isEmpty(bugInfo)) {
                        bugInfo = "连接失败，请检查网络!";
                    }
                    final String tip = bugInfo;
                    messageHandler.post(() -> onLoginFailed(tip));
                } else {
                    // currentCid is written from this worker thread; replies handled on
                    // messageHandler are compared with it, so until it is set they count as
                    // another session.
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

    /**
     * Hooks the security keyboard's visibility changes to onKeyboardStateChanged so the form
     * scrolls the edited field above it; other pop-up types and a missing handler are skipped.
     */
    private void bindKeyboardListener(PopupWindow curKeyboard) {
        if (curKeyboard == null) {
            return;
        }
        if (messageHandler == null) {
            return;
        }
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
        // canFingerprintAuthentication must return exactly 1; any other value counts as not
        // available and hides the fingerprint button.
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
     * Opens the trade page of a login type through PbUIManager, the page id going both as command
     * and as extra: "8" to 802301, "6" to 802201, "0" and "5" to 802101, "7" to 802601, "10" to
     * 802701, "9" to 802801; any other type opens nothing. The refresh flag is cleared in every
     * case.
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
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    public static PbSecurityKeyboard getSecurityKeyboard(PbTradeLoginFragment s) {
        return s.securityKeyboard;
    }

    public static void startLogin(PbTradeLoginFragment s, int operatorMethod, int protocolVersion, String accountInput, String lastCertNo, String loginPwd, String lastBranchCode, String accountTypeName, String lastServerAddress, int bLoginType, String verifyPasscardCode) {
        s.startLoginThread(operatorMethod, protocolVersion, accountInput, lastCertNo, loginPwd, lastBranchCode, accountTypeName, lastServerAddress, bLoginType, verifyPasscardCode);
    }

    /**
     * smsverify "1" or "2" on the node means the SMS step is needed before login; "2" also makes
     * startSmsVerifyActivity pass the upload mode and the node's smsnumber.
     */
    private boolean isSmsVerifyEnabled() {
        if (serverConfig != null) {
            String asString = serverConfig.getAsString("smsverify");
            if (asString != null && ("1".equalsIgnoreCase(asString) || "2".equalsIgnoreCase(asString))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores lastErrorCode, which applyCurrentNode reads as the 0-based node picked on the server
     * page; -1 means none was picked.
     */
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

    /**
     * Routes through showMessage, so every error shown from the handler or timer also closes
     * progress and stops the login timer.
     */
    public static void showErrorMessage(PbTradeLoginFragment s, String tip) {
        s.showMessage(tip);
    }

    private boolean hasSmsVerifyPhone() {
        // A non-empty saved SMS phone counts as bound; startLoginAttempt opens the SMS page only
        // when the node requires SMS and this is false.
        return !TextUtils.isEmpty(PbPreferenceEngine.getInstance()
                .getString("tradeLoginConfig", "SmsVerifyPhoneNum", ""));
    }

    /**
     * Shows the trade name of accountType in the type row only when it is one of the supported
     * codes; otherwise the row is cleared.
     */
    private void updateLoginTypeName(String accountType) {
        loginTypeName = "";
        if (loginTypeCodes.contains(accountType)) {
            loginTypeName = PbDataTools.getLoginTypeTradeName(accountType);
        }
        loginTypeText.setText(loginTypeName);
    }

    /**
     * Reads the bundled risk-book text and caches it in riskBookText, which showRiskBookDialog and
     * loginTypeRiskBookText check before reading the file again.
     */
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
     * After a login answer, handles an account bound under either key. A fingerprint login stores
     * user.passwordToken under the current key and removes the bindings by account and by compat
     * key; a password login of a bound account sends request 6408 instead. Unbound accounts and a
     * null user are left alone.
     */
    private void checkFingerprintBinding(PbUser user, int cid) {
        if (user == null) {
            return;
        }
        if (PbUiFingerPrintController.getInstance().hasBind(user.getAccountKey())
                || PbUiFingerPrintController.getInstance().hasBind(user.getAccountKeyCompat())) {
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
	private EditText                          dynamicPasswordEdit;
	private String                            serverPort;
	private int                               popupOffsetY;
	private String                            ppfType;
	private String                            loginPasswordToken;
	private String                            deviceInfo;
	private PopupWindow                       accountMenuPopup;
	private ImageView                         accountDropIcon;
	private RelativeLayout                    serverLayout;
	private RelativeLayout                    checkCodeLayout;
	private RelativeLayout                    branchLayout;
	private RadioGroup                        loginTabGroup;
	private ListView                          alreadyLoginListView;
	private RadioButton                       loginTabButton;
	private LinearLayout                      alreadyLoginLayout;
	private RadioButton                       alreadyLoginTabButton;
	private LinearLayout                      auxiliaryLayout;
	private ShapeDrawable                     selectedTabBackground;
	private int                               selectedIndex;
	private ShapeDrawable                     normalTabBackground;
	private TextView                          loginTabView;
	private JSONObject                        currentNode;
	private boolean                           needDynamicPassword;
	private RelativeLayout                    commPwdLayout;
	private boolean                           switchAccount;
	private boolean                           fromOpenAccount;
	private PbHistoryAccountPopWindow         historyPopWindow;
	private String                            nodeName;
	private CheckBox                          fingerprintBox;
	private PbUser                            selectedUser;
	private boolean                           isRiskBookRead     = false;
	private boolean                           isLoginRequesting  = false;
	private int                               lastPosition       = -1;
	private boolean                           isPasswordShown    = false;
	private boolean                           fingerprintLogin   = false;
	private boolean                           dialogShowing      = false;
	/**
	 * Logs the session out when a dialog closes before the login answer (loginVerified still
	 * false), the same rule as editDialogDismissListener.
	 */
	public  DialogInterface.OnDismissListener dismissListener    = dialogInterface -> {
		if (!isDismissInProgress(this)) {
			callLogoutCurrentAccount(this);
		}
	};
	public  boolean                           isAccountChanged   = false;
	private boolean                           firstResume        = true;
	private int                               popupMaxHeight;
	private int                               popupBottomMargin;
	private boolean                           isPopupPending;
	private final Runnable                    showPopupRunnable;
	private final Runnable                    hidePopupRunnable;

	/**
	 * Selects the trade node and opens the SMS verification page.
	 */
	private void startSmsVerifyActivity()
	{
		// The trade-speed service numbers nodes from 1, hence currentNodeIndex + 1; the extra true
		// is passed only when historyLoaded is set.
		if (historyLoaded) {
			((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, currentNodeIndex + 1, true);
		} else {
			((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, currentNodeIndex + 1);
		}

		// The node decides two flags of the SMS page: disabletestverify must read "true" and
		// showRiskDisclosure "1", case ignored; a missing node leaves both false.
		boolean disabletestverify = false;
		boolean showriskbook = false;
		if (currentNode != null) {
			String disabletestverifyStr = currentNode.getAsString("disabletestverify");
			disabletestverify = disabletestverifyStr != null && "true".equalsIgnoreCase(disabletestverifyStr);

			String showriskbookStr = currentNode.getAsString("showRiskDisclosure");
			showriskbook = showriskbookStr != null && "1".equalsIgnoreCase(showriskbookStr);
		}

		Intent intent = new Intent(mActivity, PbTradeSmsVerificationActivity.class);
		intent.putExtra("LoginType", loginType);
		intent.putExtra("IsUploadType", false);
		intent.putExtra("disabletestverify", disabletestverify);
		intent.putExtra("showriskbook", showriskbook);

		if (currentNode != null) {
			String sms = currentNode.getAsString("smsverify");
			// smsverify "2" switches the SMS page to upload mode and passes the node's smsnumber;
			// other values keep IsUploadType false.
			if (sms != null && "2".equalsIgnoreCase(sms)) {
				intent.putExtra("IsUploadType", true);
				intent.putExtra("smsnumber", currentNode.getAsString("smsnumber"));
			}
		}
		startActivity(intent);
	}

	public static int setLoginMode(PbTradeLoginFragment fragment, int loginMode)
	{
		fragment.loginMode = loginMode;
		return loginMode;
	}

	/**
	 * Opens the risk-book disclosure dialog. Until the risk book has been read, the confirm
	 * button counts down before it becomes enabled.
	 */
	private void showRiskBookDialog()
	{
		// Only one risk-book dialog exists at a time; an open one is closed before a new one is
		// built.
		if (riskBookDialog != null && riskBookDialog.isShowing()) {
			riskBookDialog.dismiss();
			riskBookDialog = null;
		}

		int waitingTime = 3;
		String riskBookText = TextUtils.isEmpty(this.riskBookText) ? loadRiskBookText() : this.riskBookText;
		// Before the book has been read the label carries the wait, e.g. "确认(3)" for three
		// seconds; a book already read enables the button straight away. Confirming runs
		// markRiskBookRead through onRiskBookConfirmClick.
		String okText = isRiskBookRead ? "确认" : String.format("确认(%d)", waitingTime);
		riskBookDialog = new PbRiskBookDialog(mActivity)
				.builder().setMsg(riskBookText).setCancelable(false)
				.setCanceledOnTouchOutside(false).setPositiveButton(okText, this::onRiskBookConfirmClick);
		riskBookDialog.show();

		if (!isRiskBookRead) {
			riskBookDialog.startCountDown(waitingTime);
		} else {
			riskBookDialog.setPosBtnEnable(true);
		}
	}

	private void putAccountTypeIndex(String accountId, int accountTypeIndex)
	{
		// Empty keys and negative indexes are not stored; the map is created on first use.
		if (accountId == null || accountId.isEmpty() || accountTypeIndex < 0) {
			return;
		}

		if (accountTypeIndexMap == null) {
			accountTypeIndexMap = new HashMap<>();
		}
		accountTypeIndexMap.put(accountId, accountTypeIndex);
	}

	/**
	 * Highlights the login tab.
	 */
	private void applyLoginTabColors()
	{
		loginTabButton.setBackground(selectedTabBackground);
		alreadyLoginTabButton.setBackground(normalTabBackground);
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_login, "c_3_5");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_already_login, "c_1_4");
	}

	/**
	 * Shows an error in the shared alertDialog. A dialog already on screen only gets its text
	 * replaced, so several failures do not stack dialogs; confirming clears the typed password,
	 * its kept copy, the communication password and draws a new picture code.
	 */
	private void showMessageAlert(String message)
	{
		if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
			return;
		}

		if (alertDialog == null) {
			alertDialog = new PbAlertDialog(mActivity).builder();
		}

		if (alertDialog.isShowing()) {
			alertDialog.setMsg(message);
			return;
		}

		alertDialog.setTitle("提示").setMsg(message).setCancelable(false)
				.setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLastPassword(PbTradeLoginFragment.this, "");
						setLoginPassword(PbTradeLoginFragment.this, "");
						getAccountEdit2(PbTradeLoginFragment.this).setText("");
						getPasswordEdit(PbTradeLoginFragment.this).setText("");
						if (getCheckCodeImage(PbTradeLoginFragment.this) != null) {
							getCheckCodeImage(PbTradeLoginFragment.this).setImageBitmap(PbCheckCode.getInstance().createBitmap());
						}
						getCommPasswordEdit(PbTradeLoginFragment.this).setText("");
					}
				}).show();
	}

	public static void callRefreshAccountView(PbTradeLoginFragment fragment)
	{
		fragment.refreshAccountView();
	}

	private void collectDeviceInfo(String ppfType, String environment, HashMap<String, String> requestData)
	{
		// Device data comes from the information-collection SDK when a proxy for it exists; its
		// callback merges the collected values into the request and then posts the login.
		PbInfoCollectionInterface infoCollectionInterface = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
		if (infoCollectionInterface != null) {
			infoCollectionInterface.startCollect(messageHandler, collectedData -> {
				onDeviceInfoCollected(requestData, collectedData);
			}, ppfType, environment);
		} else {
			// Without the collection SDK no login request is sent; a toast naming the PPF
			// type and environment is shown and the login wait ends.
			PbToastUtils.showToast("缺少穿透式库异常! PPF_TYPE:" + ppfType + " ENV:" + environment);
			closeProgress();
			stopLoginTimer();
		}
	}

	public static boolean isAutoLogin(PbTradeLoginFragment fragment)
	{
		return fragment.autoLogin;
	}

	public static int getPagerId(PbTradeLoginFragment fragment)
	{
		return fragment.mPagerId;
	}

	public static PbUser getSelectedUser(PbTradeLoginFragment fragment)
	{
		return fragment.selectedUser;
	}

	/**
	 * Builds the device info and password token and sends the login request.
	 */
	private void postLoginRequest(HashMap<String, String> requestData)
	{
		String phoneNum = PbGlobalData.getInstance().getPhoneNum();
		String savedPhoneNum = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
		// The saved SMS-verified phone takes precedence over the phone number in global data when
		// the device JSON is built.
		String verifyPhoneNum = !TextUtils.isEmpty(savedPhoneNum) ? savedPhoneNum : phoneNum;
		String deviceJsonInfo = PbGlobalData.getInstance().getDeviceJsonInfo(loginType, verifyPhoneNum, requestData, false);
		String password = loginPassword;
		String passwordToken;
		// During a fingerprint login the token stored under the current key is used, then the one
		// under the compat key, and the typed password when neither exists. Example: no stored
		// token and password "123" gives token "123". A password login always sends the typed
		// password.
		if (bindingFingerprint) {
			PbUser user = new PbUser(loginType, lastCertNo, accountInput);
			user.mAccountGroup = accountGroup;
			passwordToken = PbUiFingerPrintController.getInstance()
					.getPasswordTokenFromLocal(user.getAccountKey());
			if (TextUtils.isEmpty(passwordToken)) {
				passwordToken = PbUiFingerPrintController.getInstance()
						.getPasswordTokenFromLocal(user.getAccountKeyCompat());
				if (TextUtils.isEmpty(passwordToken)) {
					passwordToken = password;
				}
			}
		} else {
			passwordToken = password;
		}
		// These four fields keep the arguments for the 6411 resend: the token, the device JSON,
		// the typed account (in savedPassword) and the server address (in currentRole).
		loginPasswordToken = passwordToken;
		deviceInfo = deviceJsonInfo;
		savedPassword = accountInput;
		currentRole = serverAddress;
		PbBaiduMonitor.onEvent(mActivity, R.string.statis_id_trade, R.string.statis_label_login);
		int pagerId = this.mPagerId;
		// Both leading slots take mPagerId; the 1 in the ninth slot is the bLoginType the worker
		// hands on to WTUserLogin.
		startLoginThread(pagerId, pagerId, loginType, lastCertNo, accountInput, passwordToken, serverAddress, serverPort, 1, deviceJsonInfo);
		// The stamp log is keyed by account, login type, address and port and restarted for each
		// attempt, so its timings cover this login only.
		PbStampUtil.getInstance().resetFirstStamp(getActivity(), accountInput + "_" + loginType + "_" + serverAddress + "_" + serverPort);
		PbStampUtil.getInstance().stampTime("send login request");
		// Marks the request sent and clears loginVerified, so closing a dialog before the answer
		// logs the session out.
		onLoginRequestSent();
	}

	/**
	 * Highlights the already-logged-in tab.
	 */
	private void applyAlreadyLoginTabColors()
	{
		loginTabButton.setBackground(normalTabBackground);
		alreadyLoginTabButton.setBackground(selectedTabBackground);
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_already_login, "c_3_5");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_login, "c_1_4");
	}

	public static int setSelectedIndex(PbTradeLoginFragment fragment, int selectedIndex)
	{
		fragment.selectedIndex = selectedIndex;
		return selectedIndex;
	}

	private void showRiskNoticeDialog()
	{
		// Any open alert closes first; confirming the notice opens the risk book by its type, and
		// reading it there ticks the agreement box.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		new PbAlertDialog(mActivity).builder().setTitle("提示")
				.setMsg("请确认已读电子交易风险书").setCancelable(false)
				.setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkRiskBookType(PbTradeLoginFragment.this);
					}
				}).show();
	}

	private void onDeviceInfoCollected(HashMap<String, String> requestData, HashMap<String, String> collectedData)
	{
		// Collected values are merged over the form's request fields, skipping empty ones, so a
		// collected key replaces a form key of the same name; then the login is sent.
		if (!collectedData.isEmpty()) {
			Set<String> keys = collectedData.keySet();
			for (String key : keys) {
				String value = collectedData.get(key);
				if (!TextUtils.isEmpty(value)) {
					requestData.put(key, value);
					PbLog.d("PbDeviceMonitor", " trade login request.  " + key + ":" + value);
				}
			}
		}
		PbLog.d("PbDeviceMonitor", " postLoginRequest");
		postLoginRequest(requestData);
	}

	public static boolean isSwitchAccount(PbTradeLoginFragment fragment)
	{
		return fragment.switchAccount;
	}

	public static int setAccountTypeIndex(PbTradeLoginFragment fragment, int accountTypeIndex)
	{
		fragment.accountTypeIndex = accountTypeIndex;
		return accountTypeIndex;
	}

	public static ImageView getClearPasswordIcon(PbTradeLoginFragment fragment)
	{
		return fragment.clearPasswordIcon;
	}

	/**
	 * Shows the history accounts matching the typed account, or hides the pop-up.
	 */
	private void toggleAccountPop(boolean hide)
	{
		// hide=true only dismisses the pop-up and shows nothing.
		if (hide) {
			if (historyPopWindow != null) {
				historyPopWindow.dismiss();
			}
			return;
		}

		// An empty field offers all saved accounts of the type; text offers those starting with
		// it, and an exact match hides the list because the account is complete. Example: saved
		// 1234, 1299, 5678 and text "12" shows two rows; text "1234" hides the list.
		String accountId = accountEdit.getText().toString().trim();
		if (accountId.isEmpty()) {
			if (historyUsers == null || historyUsers.isEmpty()) {
				return;
			}
			showAccountPop(accountEditLayout, historyUsers);
		} else {
			ArrayList<PbUser> filteredList = new ArrayList<PbUser>();
			if (historyUsers != null && !historyUsers.isEmpty()) {
				for (PbUser user : historyUsers) {
					String userAccount = user.getAccount();
					if (userAccount.startsWith(accountId)) {
						filteredList.add(user);
					}
					if (userAccount.equals(accountId)) {
						if (historyPopWindow != null) {
							historyPopWindow.dismiss();
						}
						return;
					}
				}
			}

			if (!filteredList.isEmpty()) {
				showAccountPop(accountEditLayout, filteredList);
			} else {
				if (historyPopWindow != null) {
					historyPopWindow.dismiss();
				}
			}
		}
	}

	private void checkHqQueryBeforeLogin()
	{
		// Only login types "6" and "8" depend on the start-up quote data; any other type returns
		// at once.
		if (!"6".equals(loginType) && !"8".equals(loginType)) {
			return;
		}

		boolean isOPT = "6".equals(loginType);
		// When the start-up query is not ready the user may wait: confirming calls checkHQQuerying
		// with whether the type is "6"; cancelling does nothing.
		boolean isHqqQuerying = PbHQStartQueryManager.getInstance().isAllStartQueryReady() == false;
		if (!isHqqQuerying) {
			return;
		}

		new PbAlertDialog(getContext()).builder()
				.setMsg("检测到期权基础数据没有返回,可能影响交易数据显示,是否等待返回后再进入交易?")
				.setPositiveButton("确认", (view) -> checkHqQuerying(isOPT, view)).setNegativeButton("取消", (view) -> releaseView(view))
				.setCancelable(false).show();
	}

	private void showResetAlert()
	{
		// Skipped while the activity is gone or finishing; any earlier alert is closed so only
		// this one is on screen.
		if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
			return;
		}

		dismissAlertDialog();
		new PbAlertDialog(mActivity).builder()
				.setTitle("提示").setMsg("采集穿透式信息异常，请重新登录")
				.setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", (view) -> resetView(view))
				.show();
	}

	private static void checkHqQuerying(boolean isOptQuery, View view)
	{
		PbStartupDataQuery.getInstance().checkHQQuerying(isOptQuery);
	}

	public static boolean isFromOpenAccount(PbTradeLoginFragment fragment)
	{
		return fragment.fromOpenAccount;
	}

	public static int getLoginPagerId(PbTradeLoginFragment fragment)
	{
		return fragment.mPagerId;
	}

	public static EditText getAccountEdit2(PbTradeLoginFragment fragment)
	{
		return fragment.accountEdit2;
	}

	private void scheduleAccountPopOffset(boolean show, EditText text, PopupWindow popup)
	{
		// On show the offset is worked out for the edited field and a pending reset is cancelled
		// before scrolling; on hide the reset waits 100 ms, so moving between two fields (hide
		// then show) cancels it and the form does not jump back and forth.
		if (show) {
			popupOffsetY = getPopupYOffset(popup, text);
			messageHandler.removeCallbacks(hidePopupRunnable);
			messageHandler.post(showPopupRunnable);
		} else {
			messageHandler.postDelayed(hidePopupRunnable, 100L);
		}
	}

	public static Activity getCurrentActivity(PbTradeLoginFragment fragment)
	{
		return fragment.mActivity;
	}

	public static int setBranchIndex(PbTradeLoginFragment fragment, int branchIndex)
	{
		fragment.branchIndex = branchIndex;
		return branchIndex;
	}

	private void startLoginAttempt()
	{
		// Cleared so checkLoginComplete works again; handleLoginSuccess sets it once a login
		// completes.
		isAccountChanged = false;
		// Checks run in order: risk book agreed, SMS phone bound when the node requires SMS,
		// account types loaded, form valid, account not already logged in. Any failure shows its
		// dialog and returns before the progress dialog or the timer starts.
		if (!isRiskBookRead) {
			showRiskNoticeDialog();
			return;
		}

		if (isSmsVerifyRequired() && !isSmsPhoneBound()) {
			startSmsVerifyActivity();
			return;
		}

		if (accTypeCodes == null) {
			return;
		}

		// applyCurrentNode keeps accountTypeIndex below the size of accTypeCodes, and this read
		// relies on that.
		lastCertNo = (String) accTypeCodes.get(accountTypeIndex);
		accountInput = accountEdit.getText().toString();
		if (!validateLoginInput()) {
			return;
		}

		// Blocks a second session for the same login type, account type and account while the
		// first still carries the login flag.
		if (isAccountAlreadyLogged()) {
			showMessageAlert("账号已登录!");
			return;
		}

		// From here the attempt is live: progress shows, the timeout timer restarts and the
		// in-progress flag that reportTimeout checks is set.
		showProgress();
		stopLoginTimer();
		startLoginTimer();
		setLoginInProgress(this, true);

		if (historyLoaded) {
			((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, currentNodeIndex + 1, true);
		} else {
			((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, currentNodeIndex + 1);
		}
		HashMap<String, String> requestParameter = new HashMap<String, String>();
		if ((branchArray != null) && (!branchArray.isEmpty())) {
			// branchArray holds the node's verify-type codes and branchIndex the one picked. Code
			// 1 is the picture code, checked locally in validateLoginInput; any other code goes to
			// the server as field "68" with the typed value in "69". Example: codes ["1","2"] with
			// index 1 send 68="2".
			int branchCode = Integer.parseInt((String) branchArray.get(branchIndex));
			if (branchCode != 1) {
				requestParameter.put("68", String.valueOf(branchCode));
				requestParameter.put("69", accountEdit3.getText().toString());
			}
		}

		// needDynamicPassword adds fields 349="10" and 350 with the dynamic password;
		// applyCurrentNode clears the flag for each node.
		if (needDynamicPassword) {
			String dynamicPassword = dynamicPasswordEdit.getText().toString();
			requestParameter.put("349", "10");
			requestParameter.put("350", dynamicPassword);
		}
		// The node's PPFType and the build's environment string go to the collection SDK; this
		// needs applyCurrentNode to have chosen a node.
		ppfType = currentNode.getAsString("PPFType");
		collectDeviceInfo(ppfType, PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE), requestParameter);
	}

	private static boolean handleBackKey(DialogInterface dialog, int type, KeyEvent event)
	{
		// Only the key-down of Back is consumed, and it exits the whole app through AppExit(true);
		// every other key is left to the dialog.
		if ((type != KeyEvent.KEYCODE_BACK) || (event.getAction() != KeyEvent.ACTION_DOWN)) {
			return false;
		}

		PbActivityStack.getInstance().AppExit(true);
		return true;
	}

	public static Activity getOwnerActivity(PbTradeLoginFragment fragment)
	{
		return fragment.mActivity;
	}

	public static CheckBox getFingerprintBox(PbTradeLoginFragment fragment)
	{
		return fragment.fingerprintBox;
	}

	public static boolean isFingerprintLogin(PbTradeLoginFragment fragment)
	{
		return fragment.fingerprintLogin;
	}

	public static Activity getAttachedActivity(PbTradeLoginFragment fragment)
	{
		return fragment.mActivity;
	}

	private void dismissEditDialog()
	{
		if ((editDialog != null) && (editDialog.isShowing())) {
			editDialog.dismiss();
			editDialog = null;
		}
	}

	private void resetAutoLogin()
	{
		setLoadingVisible(false);
		autoLoginEnabled = false;
	}

	public static boolean setDialogShowing(PbTradeLoginFragment fragment, boolean showing)
	{
		fragment.dialogShowing = showing;
		return showing;
	}

	public static boolean callLogoutCurrentAccount(PbTradeLoginFragment fragment)
	{
		return fragment.logoutCurrentAccount();
	}

	public static Activity getBaseActivity(PbTradeLoginFragment fragment)
	{
		return fragment.mActivity;
	}

	public static int getPopupOffsetY(PbTradeLoginFragment fragment)
	{
		return fragment.popupOffsetY;
	}

	public static void callHideProgress(PbTradeLoginFragment fragment)
	{
		fragment.hideProgress();
	}

	private boolean isAccountAlreadyLogged()
	{
		// A missing login type, account type or account counts as already logged in, which stops
		// the attempt.
		if (loginType == null || lastCertNo == null || accountInput == null) {
			return true;
		}
		loadAlreadyLoginUsers();
		if (userList != null && !userList.isEmpty()) {
			HashMap<Integer, PbTradeData> dataMap = PbJYDataManager.getInstance().mTradeDataMap;
			for (PbUser user : userList) {
				PbTradeData pbTradeData = dataMap.get(user.getCid());
				boolean isLogged = pbTradeData.mTradeLoginFlag;
				// A user matches only if login type, account type and account agree and its trade
				// data, looked up by the user's session id, still has the login flag set.
				if (loginType.equals(user.getLoginType())
						&& lastCertNo.equals(user.getAccountType())
						&& accountInput.equals(user.getAccount())
						&& isLogged) {
					return true;
				}
			}
		}

		return false;
	}

	public static LinearLayout getLoginContentLayout(PbTradeLoginFragment fragment)
	{
		return fragment.loginContentLayout;
	}

	public static String setLoginPassword(PbTradeLoginFragment fragment, String password)
	{
		fragment.loginPassword = password;
		return password;
	}

	public static ImageView getClearAccountIcon(PbTradeLoginFragment fragment)
	{
		return fragment.clearAccountIcon;
	}

    // 交易在线保持时间（分钟）
    public static final int[] TRADE_ONLINE_TIME_ARRAY = {
            10, 15, 30,
            60, 120, 240};

    private ImageView codeImageView;  //验证码输入框
    private EditText extraInputEdit;
    private TextView headTitleText;
    private TextView currentOnlineTimeText;
    private RelativeLayout contentLayout;
    private RelativeLayout historyLayout;
    private RadioButton firstRadio;
    private RadioButton alreadyLoginRadioButton;
    private ShapeDrawable clearAccountBackground;
    private ShapeDrawable clearPasswordBackground;

    private Dialog onlineTimeDialog;
    private Dialog loadingDialog;

    private String currentTradeType;  //交易类型
    private String currentServer;
    private String passwordInput;
    private String currentCategory;

    public String extraValueOne;
    public String extraValueTwo;
    public String extraValueThree;
    public String applyUrl;
    private JSONObject tradeConfigJson;
    private JSONArray accTypeNames;
    private JSONArray verifyTypes;

    private String[] locationPermissions;
    private boolean locationPermissionRequested;
    private boolean accountOk;

    private int checkState;
    private int onlineMinutes;
    private int loginMode = -1;
    private int verifyTypeIndex = 0;
    private int timeoutIndex = 4;
    private ArrayList<String> accountTypeNames = new ArrayList<>();
    private ArrayList<PbUser> allUsersList = new ArrayList<>();
    private Runnable timeoutRunnable;
    private Runnable deferredTask;
    private View.OnClickListener clickListener;

    /**
     * Checks the form in order and shows a dialog for the first problem: trade type, server,
     * account, then, unless this is a fingerprint login, password, the node's verify input and the
     * dynamic password. Returns true only when every check passes.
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
                // verifyTypes is the node's verify-type code list and verifyTypeIndex the one
                // picked in the verify pop-up. Type 1 is the local picture code, compared with
                // PbCheckCode without case; type 2 only has to be non-empty; other types are not
                // checked here.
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
                    // A wrong picture code clears the field and draws a new picture once the user
                    // confirms, so each try needs the code then on screen.
                    if (!stringInput.equalsIgnoreCase(currentCode)) {
                        new PbAlertDialog(mActivity)
                                .builder()
                                .setTitle("提示")
                                .setMsg("验证码不正确!")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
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
        // show=true shows the type row and hides the logged-in list; false does the reverse.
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
        // Stops the device-information collection when its SDK proxy exists; onHiddenChanged calls
        // it when the page hides.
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

    private boolean handleLinkAccounts(int cid, JSONObject result) {
        // Field "86" sets dialogMode and "87" the message. Mode 2 shows the link dialog now and
        // stops the login: cancel logs the session out, the right button opens the password
        // change. Mode 1 is shown later by handleLoginSuccess; other values return false and the
        // login goes on.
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
                    closeProgress();
                    stopLoginTimer();
                    PbJYDataManager.getInstance().logoutAccount(cid);
                    dialogs.dismiss();
                }

                @Override
                public void onRightButtonClicked(View view, PbLinkAccountsDialogs clickedDialog) {
                    startPwdChange(PbTradeLoginFragment.this, cid);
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

        // The explanation dialog appears at most once: the flag is saved when it is shown, and
        // after that the system request is made directly, at most once per page instance.
        showed = PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", "showed_location_permission_alert_pref", false);
        // 是否需要弹框提示位置权限
        needsWarning = PbTradeConfigJson.getInstance().needLocationAlert();
        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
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
                if (!isAdded()) {
                    return;
                }
                requestPermissions(locationPermissions, 1000);
                locationPermissionRequested = true;
            }
        }

    }

    /**
     * Builds the online-time dialog: the grid lists the labels, marks the entry equal to
     * onlineMinutes, and a tap saves that minute value as the "Timeout" preference and closes the
     * dialog.
     */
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
        dismissTimeDialog();
        if (onlineTimeDialog == null) {
            onlineTimeDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        }
        onlineTimeDialog.setContentView(inflate);
        GridView gridView = (GridView) inflate.findViewById(R.id.gv_online_time_list);
        ArrayList timeList = new ArrayList();
        currentOnlineTimeText.setText(onlineMinutes + "分钟");
        // The selected entry is found by value. Example: onlineMinutes 60 matches index 3. A value
        // not in the list leaves timeoutIndex at its last value (4 at start).
        for (int i = 0; i < TRADE_ONLINE_TIME_STRING_ARRAY.length; i++) {
            timeList.add(TRADE_ONLINE_TIME_STRING_ARRAY[i]);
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
                // setOnlineMinutes also writes retryCount, the value handleLoginSuccess passes to
                // startTradeOnlineTimer, so the choice applies to the next login as well as being
                // saved.
                setTimeoutIndex(PbTradeLoginFragment.this, position);
                setOnlineMinutes(PbTradeLoginFragment.this, TRADE_ONLINE_TIME_ARRAY[getTimeoutIndex(PbTradeLoginFragment.this)]);
                PbPreferenceEngine.getInstance().saveInt("tradeLoginConfig", "Timeout", getOnlineMinutes(PbTradeLoginFragment.this));
                dismissTimeDialogOf(PbTradeLoginFragment.this);
            }
        });
        onlineTimeDialog.setCancelable(true);
        onlineTimeDialog.setCanceledOnTouchOutside(true);
        onlineTimeDialog.show();
    }

    /**
     * Reads the MNJY settings from tradeConfigJson: for values 1 and 2 the account row is
     * relabelled and the password hint shows MNInitialPWD, and for 1 a sign-up link appears. Other
     * values change nothing beyond storing the four strings.
     */
    private void applyMockAccountSettings() {
        String mockFlag = this.tradeConfigJson.getAsString("MNJY");
        this.extraValueOne = this.tradeConfigJson.getAsString("MNInitialPWD");
        this.extraValueTwo = this.tradeConfigJson.getAsString("MNInitialFunds");
        this.extraValueThree = this.tradeConfigJson.getAsString("MNOpenUrl");
        this.applyUrl = this.tradeConfigJson.getAsString("MNOpenH5Url");
        int mockType = PbSTD.StringToInt(mockFlag);
        if(mockType != 1 && mockType != 2) {
        } else {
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

            // %S upper-cases the initial password shown in the hint.
            this.passwordEdit.setHint(String.format("初始密码 %S", new Object[]{this.extraValueOne}));
            TextView signUpView = (TextView)this.rootView.findViewById(R.id.tv_sign_up);
            if(mockType == 1) {
                signUpView.setVisibility(View.VISIBLE);
                // Flag 8 is Paint.UNDERLINE_TEXT_FLAG, so the sign-up link is drawn underlined.
                signUpView.getPaint().setFlags(8);
                signUpView.getPaint().setAntiAlias(true);
                signUpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Categories "8" and "6" both end in requestOpenAccount (through
                        // refreshLoginView's helper and openAccount); other categories do nothing
                        // on a tap.
                        if("8".equalsIgnoreCase(PbTradeLoginFragment.getLoginCategory(PbTradeLoginFragment.this))) {
                            PbTradeLoginFragment.refreshLoginView(PbTradeLoginFragment.this);
                        } else if("6".equalsIgnoreCase(PbTradeLoginFragment.getLoginCategory(PbTradeLoginFragment.this))) {
                            PbTradeLoginFragment.openAccount(PbTradeLoginFragment.this);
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
        // Request code 1001 belongs to the phone-state permission; a denial with no further asking
        // opens the settings dialog in onRequestPermissionsResult.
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
        // Category "8" needs the status check only when the session's trade data reports ZTMS 2 or
        // 3, and with no trade data it returns false; every other category returns true.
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
                String title = String.format("%s(%s)", new Object[]{loginTitle, jgName});
                this.headTitleText.setText(title);
            } else {
                this.headTitleText.setText(loginTitle);
            }
        } else {
            this.headTitleText.setText(R.string.IDS_jydl);
        }

        // Launch modes 1000 to 1003 hide the login/logged-in tabs and show the title; mode 1004
        // hides them only when no account is logged in; other modes show them.
        boolean showLoginModeGroup = true;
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
        // Cancelling also refreshes the online-time text, so the row shows the value picked in the
        // dialog.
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

    private int getAccountTypeIndexOf(String categoryId) {
        // Empty or unknown login types give index 0; the map is created on first use.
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
    } // 通讯密码
    private int containerTop;
    private View afterHoursQueryView;// 盘后查询虚线下部分
    private String currentRole;
    private TextView afterHoursQueryText;
    private ImageView afterHoursArrow1;// 盘后箭头1
    private ImageView afterHoursArrow2;// 盘后箭头2
    private TextView keepOnlineText;// 保持在线
    private TextView keepOnlineTimeText;// 保持在线时间
    private TextView accountTitleText;// 交易帐号内容
    private CheckBox saveAccountCheckBox;// 交易帐号清空
    private String savedPassword;// 交易验证码清空
    private String lastState;
    private ImageView clearCommPasswordIcon;// 通讯密码清空
    private TextView verifyCodeText;// 交易验证码内容
    private TextView commPasswordText;// 通讯密码
    private ListView accountListView;
    private LinearLayout loginItemsLayout; // 阅读勾选按钮
    private JSONObject cachedLoginInfo;
    public String openAccountPassword;
    private TextView riskBookHintText; // 阅读文字
    public String openAccountBalance;
    private TextView riskBookLinkText; // 阅读文件跳转链接
    public String openAccountUrl;
    private JSONArray accountNodeArray;
    private JSONArray accountJsonArray;
    private RelativeLayout tradeLoginLayout;// 交易帐号密码容器
    private ImageView backButton;// 交易帐号密码返回
    private String tradeSpeedConfig;
    private LinearLayout loginContainer;
    private boolean selectServerByAccount;
    private RelativeLayout tradeTypeLayout;// 交易类型
    private TextView tradeTypeText;// 交易类型内容
    private ImageView tradeTypeArrow;// 交易类型 下拉箭头
    private RelativeLayout tradeServerLayout;
    private TextView tradeServerText;// 交易服务器内容
    private ImageView tradeServerArrow;// 登录按钮
    private ImageView fingerPrintButton;// 交易密码
    private CheckBox showPasswordCheckBox; // 密码显示
    private String pendingRiskBookType;
    private boolean historyLoaded = false;
    private boolean accountSaved = false;
    private boolean showBackButton = false;//获取登录方式
    private boolean passwordVisible = false;
    private ArrayList<String> accountNames = new ArrayList<>();
    private ArrayList<PbUser> typeUsers = new ArrayList<>();


    /**
     * 账号密码登录
     */
    private void bindViews() {
        loginContainer = rootView.findViewById(R.id.ll_login_container_except_title);
        containerTop = loginContainer.getTop();
        backButton = rootView.findViewById(R.id.img_public_head_left_back);
        backButton.setOnClickListener(this);
        if (showBackButton) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        // initServerView runs first because the login-button title below reads loginModeGroup and
        // loginTypeText, which it looks up.
        initServerView();

        tradeLoginLayout = rootView.findViewById(R.id.llayout_trade_login);// 交易帐号密码容器
        loginItemsLayout = rootView.findViewById(R.id.llayout_trade_login_items);// 交易帐号密码布局
        alreadyLoginLayout = rootView.findViewById(R.id.llayout_already_login_acc);

        loginItemsLayout.setVisibility(View.VISIBLE);
        alreadyLoginLayout.setVisibility(View.GONE);

        tradeTypeLayout = rootView.findViewById(R.id.rlayout_jiaoyileixing);// 交易类型
        tradeTypeLayout.setOnClickListener(this);
        tradeTypeText = rootView.findViewById(R.id.tv_jiaoyileixing_input);// 交易类型
        tradeTypeArrow = rootView.findViewById(R.id.img_jiaoyileixing_btn);// 交易类型
        tradeTypeArrow.setVisibility(View.VISIBLE);

        tradeServerLayout = rootView.findViewById(R.id.rlayout_jiaoyifuwuqi);// 交易服务器
        tradeServerText = rootView.findViewById(R.id.tv_jiaoyifuwuqi_input);// 交易服务器
        tradeServerArrow = rootView.findViewById(R.id.img_jiaoyifuwuqi_btn);// 交易服务器


        // 交易账号
        accountLayout = rootView.findViewById(R.id.rlayout_zhanghu);// 交易帐号
        accountTitleText = rootView.findViewById(R.id.tv_zhanghu);// 交易帐号里面内容

        // initAccountInput also binds the aliases the rest of the page uses, such as accountEdit1,
        // accountDropdownView and accountEdit3.
        initAccountInput();

        clearAccountIcon = rootView.findViewById(R.id.iv_zhanghu_clear);// 交易帐号清空
        clearAccountIcon.setOnClickListener(this);
        // 记住账号的选择框
        saveAccountCheckBox = rootView.findViewById(R.id.cb_save_zhanghu);
        saveAccountCheckBox.setOnCheckedChangeListener(this);

        clearPasswordIcon = rootView.findViewById(R.id.iv_mima_clear);// 交易密码清空
        clearPasswordIcon.setOnClickListener(this);

        // cb_mima_display is also fingerprintBox; initPasswordInput registers this fragment as its
        // listener too, and onCheckedChanged uses it as the password show/hide switch.
        showPasswordCheckBox = rootView.findViewById(R.id.cb_mima_display);// 交易密码显示
        passwordVisible = showPasswordCheckBox.isChecked();
        showPasswordCheckBox.setOnCheckedChangeListener(this);
        initPasswordInput();

        verifyCodeLayout = rootView.findViewById(R.id.rlayout_yanzhengma);// 交易验证码
        verifyCodeText = rootView.findViewById(R.id.tv_yanzhengma);// 交易验证码内容
        clearVerifyIcon = rootView.findViewById(R.id.iv_yzm_clear);// 交易验证码清空
        clearVerifyIcon.setOnClickListener(this);
        verifyCodeEdit = rootView.findViewById(R.id.edit_yanzhengma);// 交易验证码
        // accountEdit3 names this same field; applyVerifyTypeLayout makes it visible when the node
        // has verify types.
        verifyCodeEdit.setVisibility(View.GONE);

        checkCodeImage = rootView.findViewById(R.id.iv_showCode);// 交易验证码图片
        checkCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        checkCodeImage.setOnClickListener(this);
        checkCodeImage.setVisibility(View.GONE);

        commPwdLayout = rootView.findViewById(R.id.rlayout_tongxunmima);// 通讯密码
        commPasswordText = rootView.findViewById(R.id.tv_tongxunmima);// 通讯密码内容
        commPasswordEdit = rootView.findViewById(R.id.edit_tongxunmima);// 通讯密码
        commPwdLayout.setVisibility(View.GONE);
        clearCommPasswordIcon = rootView.findViewById(R.id.iv_txmm_clear);// 通讯密码清空
        clearCommPasswordIcon.setOnClickListener(this);
        afterHoursQueryView = rootView.findViewById(R.id.ll_panhou_query);// 盘后查询虚线下部分
        afterHoursQueryView.setOnClickListener(this);
        afterHoursQueryText = rootView.findViewById(R.id.tv_panhou_query);// 盘后查询
        afterHoursArrow1 = rootView.findViewById(R.id.img_panhou1);// 盘后查询1
        afterHoursArrow2 = rootView.findViewById(R.id.img_panhou2);// 盘后查询2

        keepOnlineTimeText = rootView.findViewById(R.id.tv_baochitime); // 保持在线时间
        keepOnlineText = rootView.findViewById(R.id.tv_baochizaixian);// 保持在线
        if (PbGlobalData.getInstance().isZSCFMNJY()) {
            keepOnlineText.setVisibility(View.GONE);
        } else {
            keepOnlineText.setVisibility(View.VISIBLE);
        }
        keepOnlineTimeText.setOnClickListener(this);

        initBaochiView();

        loginButton = rootView.findViewById(R.id.btn_trade_login);// 登录按钮
        loginButton.setOnClickListener(this);
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            String loginName = mActivity.getResources().getString(R.string.IDS_DengLu);
            if (loginModeGroup.getVisibility() == View.VISIBLE && loginTypeText.getVisibility() != View.VISIBLE) {
                String jgName = PbJgManager.getInstance().getChosenJGName();
                if (!TextUtils.isEmpty(jgName)) {
                    String lastString = String.format("%s(%s)", loginName, jgName);
                    loginButton.setText(lastString);
                } else {
                    loginButton.setText(loginName);
                }
            } else {
                loginButton.setText(loginName);
            }
        }

        fingerPrintButton = rootView.findViewById(R.id.iv_finger_print);
        fingerPrintButton.setOnClickListener(this);

        // A tap on the form outside the fields goes through clickListener, which closes the
        // security keyboard and the history pop-up on the next handler turn.
        this.rootView.findViewById(R.id.llayout_trade_login).setOnClickListener(clickListener);

        /*交易风险告知书*/
        {
            cbRiskBookAgree = rootView.findViewById(R.id.ckb_read_file); // 阅读勾选按钮
            riskBookHintText = rootView.findViewById(R.id.tv_read_file_word1); // 阅读文字
            riskBookLinkText = rootView.findViewById(R.id.tv_read_file_word2); // 阅读文件跳转链接

            String tradeRiskBookType = PbTradeConfigJson.getInstance().getTradeRiskBookType();//交易风险告知书文件类型
            // Type "0" or none means no agreement is needed: isLoginFailed is set so login and
            // fingerprint pass, and the agreement views are hidden.
            boolean isRiskBookDisabled = TextUtils.isEmpty(tradeRiskBookType);

            //类型为0或未配置时无需阅读风险告知书
            if ((tradeRiskBookType.equals("0")) || isRiskBookDisabled) {
                isLoginFailed = true;
                this.cbRiskBookAgree.setVisibility(View.GONE);
                this.riskBookHintText.setVisibility(View.GONE);
                this.riskBookLinkText.setVisibility(View.GONE);
            } else {
                String localVersion = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
                if (TextUtils.isEmpty(localVersion)) {
                    localVersion = "1";
                }
                String serverVersion = getRiskBookVersion();

                String warningText, linkText = "";

                // The agreement holds only when a version was stored and the config version is not
                // newer. Example: config "2", stored "1" starts unticked, with the re-read text if
                // it was read before; config "1", stored "1" keeps the stored read flag.
                int remote = PbSTD.StringToInt(serverVersion);
                int local = PbSTD.StringToInt(localVersion);

                linkText = PbTradeConfigJson.getInstance().getTradeRiskBookTitle();

                boolean hasRead = isRiskBookRead();

                boolean isShowLink = !TextUtils.isEmpty(serverVersion);

                // 没有已阅读的版本或配置版本更新时，需要重新阅读
                if (!isShowLink || (local > remote)) {
                    if (hasRead) {
                        warningText = "内容有变更，请重新阅读 ";
                    } else {
                        warningText = "我已阅读并同意 ";
                    }
                    isLoginFailed = false;
                } else {
                    warningText = "我已阅读并同意 ";
                    isLoginFailed = hasRead;
                }

                if (isLoginFailed) {
                    cbRiskBookAgree.setChecked(true);
                } else {
                    cbRiskBookAgree.setChecked(false);
                }
                // The listener is added after setChecked, so restoring the box here does not count
                // as a user change.
                cbRiskBookAgree.setOnCheckedChangeListener(this);

                riskBookHintText.setText(warningText);

                if (!TextUtils.isEmpty(linkText)) {
                    riskBookLinkText.setText("《" + linkText + "》");
                }
                riskBookLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                riskBookLinkText.getPaint().setAntiAlias(true);

                riskBookHintText.setOnClickListener(this);
                riskBookLinkText.setOnClickListener(this);
            }
        }

    }

    public static int getLoginTypeIndex(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.loginMode;
    }

    public static TextView getAccountTitleText(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.accountTitleText;
    }

    public static String getLoginCategory(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.loginType;
    }

    public static String getSelectedServer(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.currentRole;
    }


    /**
     * 交易界面初始化
     */
    private void initLoginData() {

        // Stale connection data is cleared once and the flag reset before the server file is read.
        if (PbJYDataManager.getInstance().IsNeedClearConnData()) {
            PbJYDataManager.getInstance().clearTradeConnectData();
            PbJYDataManager.getInstance().resetNeedClearConnData();
        }

        // 读取交易测速模块的服务器配置
        {
            moduleObject = new PbModuleObject();
            // queryModule fills moduleObject; its mModuleObj is cast to PbTradeSpeedService here
            // and again when a node is set for login.
            PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, moduleObject);


            selectServerByAccount = PbTradeConfigJson.getInstance().needSelectServByAcc();
            loadTradeSpeedConfig();
        }

        // 按支持的交易类型筛选
        {
            filterSupportedLoginTypes();
        }
        // Per-type account-type choices start empty for each set-up.
        accountTypeIndexMap = new HashMap<String, Integer>();
        // 交易类型初始化
        initLoginTypeList();

    }

    // 交易验证码 下拉列表
    private void showVerifyCodePopup() {
        // 1.加载弹出框的布局
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager manager = mActivity.getWindowManager();
        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        int width = point.x;
        // The pop-up is half the screen width and wraps its height.
        int pixel = width / 2;// 弹出框显示的宽度
        // 2.创建PopupWindow对象，指定宽度和高度
        accountPopWindow = new PopupWindow(popView, pixel, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3"));
        accountPopWindow.setBackgroundDrawable(dw);
        // 3. popupWindow的弹出框事件
        accountPopWindow.setFocusable(true);
        // 4.设置数据
        historyListView = (ListView) popView.findViewById(R.id.lv_trade_login_popwindow);
        ArrayList<String> datas = new ArrayList<String>();
        for (String data : accountNames) {
            datas.add(data);
        }
        // 5.加载 适配器 ,为ListView 填充 Item 数据
        YanZhengAdapter adapter = new YanZhengAdapter(mActivity, datas);
        historyListView.setAdapter(adapter);

    }

    private void openApplyPage() {
        String applyPageUrl = applyUrl;

        String newApplyUrl = applyPageUrl;
        if (TextUtils.isEmpty(applyPageUrl)) {
            // An empty applyUrl falls back to the built-in apply path; the page answers with
            // request code 12, and result 52 with PbKey_H5_Moni_Trade "1" opens an account.
            newApplyUrl = "web0/modules/option/app/index.html#/apply/baseinfo";
        }

        String url = PbConfManager.getInstance().getValidUrl(newApplyUrl);

        Intent intent = new Intent(mActivity, PbWebViewNoNativeTitleActivity.class);
        intent.putExtra("pageId", 900005);
        intent.putExtra("url", url);
        startActivityForResult(intent, 12);

    }

    public static String setLoginCategory(PbTradeLoginFragment pbTradeLoginFragment, String loginType) {
        pbTradeLoginFragment.loginType = loginType;
        return loginType;
    }

    public static String getLastCertNo(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.lastCertNo;
    }

    private void loadTradeSpeedConfig() {
        int iRet, iLen;
        // 得到缓冲区长度
        iLen = 1024;
        byte[] pbBuf = new byte[iLen];
        // A positive first result is taken as the needed length: the buffer is resized to that
        // plus one and read again. -1 and -3 are file and parse errors and leave cachedLoginInfo
        // null, which later skips the login-type filtering.
        iRet = ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_GetServerFromFile(iLen, pbBuf);
        if (iRet > 0) {
            iLen = iRet + 1;
            pbBuf = new byte[iLen];
            iRet = ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_GetServerFromFile(iLen, pbBuf);
        }
        if (iRet == -1) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file error!");
            return;
        } else if (iRet == -3) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file parse error!");
            return;
        } else {
            if (pbBuf.length == 0) {
                return;
            }
            // 去掉缓冲区末尾的0
            int pos = 0;
            // Trailing zero bytes are cut. Example: a 301-byte buffer with 300 bytes of text and
            // one zero ends at index 299, so the string is 300 bytes long.
            for (int i = pbBuf.length - 1; i >= 0; i--) {
                if (pbBuf[i] == 0) {
                    continue;
                } else {
                    pos = i;
                    break;
                }
            }
            if ((tradeSpeedConfig = new String(pbBuf, 0, pos + 1)).isEmpty()) {
                PbLog.e("PbTradeLoginFragment", "tradespeed test error!");
                return;
            }
            // Text that is not a JSON object leaves cachedLoginInfo null and only a toast is
            // shown; the login-type list then stays empty.
            cachedLoginInfo = (JSONObject) JSONValue.parse(tradeSpeedConfig);
            if (cachedLoginInfo == null) {
                Toast.makeText(mActivity, "配置文件有误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 账户类型 下拉列表
    private void showAccountTypePopup() {

        // 1.加载弹出框的布局
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager manager = mActivity.getWindowManager();
        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        int width = point.x;
        int pixel = width / 2;// 弹出框显示的宽度
        // 2.创建PopupWindow对象，指定宽度和高度
        accountMenuPopup = new PopupWindow(popView, pixel, ViewGroup.LayoutParams.WRAP_CONTENT);

        ColorDrawable dw = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3"));
        accountMenuPopup.setBackgroundDrawable(dw);
        // 3. popupWindow的弹出框事件
        accountMenuPopup.setFocusable(true);
        // 4.设置数据
        accountListView = (ListView) popView.findViewById(R.id.lv_trade_login_popwindow);
        ArrayList<String> datas = new ArrayList<String>();
        for (String data : accountTypeNames) {
            datas.add(data);
        }
        // 5.加载 适配器 ,为ListView 填充 Item 数据
        AccountTypeAdapter adapter = new AccountTypeAdapter(mActivity, datas);
        accountListView.setAdapter(adapter);
    }

    public static PopupWindow getAccountMenuPopup(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.accountMenuPopup;
    }

    public static String getSavedPassword(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.savedPassword;
    }


    /**
     * 证券帐户密码登录 根据configcenter设置显示对应登录方式
     */
    private void filterSupportedLoginTypes() {
        if (cachedLoginInfo == null)
            return;

        // The result keeps the order of the app's supported types, not the file's. Example:
        // supported ["0","6","8"] and file ["8","0"] give ["0","8"]; a type listed twice in the
        // file is added twice.
        JSONArray loginTypeNodeArray = (JSONArray) cachedLoginInfo.get("LoginType");
        JSONArray filteredAccountNodeArray = new JSONArray();
        for (String supportedType : PbGlobalData.getInstance().getJYSupportTypeArray()) {
            int count = loginTypeNodeArray.size();
            for (int i = 0; i < count; i++) {
                String loginType = (String) loginTypeNodeArray.get(i);
                if (supportedType.equalsIgnoreCase(loginType)) {
                    filteredAccountNodeArray.add(supportedType);
                }
            }
        }
        accountNodeArray = filteredAccountNodeArray;
        // With exactly one type the tabs hide and the type text shows, provided both views are
        // already bound.
        if (accountNodeArray.size() == 1) {
            if (loginTypeText != null && loginModeGroup != null) {
                loginModeGroup.setVisibility(View.GONE);
                loginTypeText.setVisibility(View.VISIBLE);
            }
        }

    }

    public static void callRefreshLoginView(PbTradeLoginFragment pbTradeLoginFragment) {
        pbTradeLoginFragment.refreshLoginView();
    }

    /**
     * 开通模拟账号
     */
    private void requestOpenAccount() {
        // Nothing is sent unless the URL, initial password and initial balance are all configured.
        if (!TextUtils.isEmpty(openAccountUrl) && !TextUtils.isEmpty(openAccountPassword)
                && !TextUtils.isEmpty(openAccountBalance)) {
            // The cloud token authorises the request; the body carries the category and balance as
            // numbers, the phone from global data and a fixed requestID of 1.
            Header[] headers = {new BasicHeader("Authorization",
                    String.format("token %s", PbGlobalData.getInstance().getCloudCertifyToken())),
                    new BasicHeader("Content-Type", "application/json;charset=UTF-8")};
            PbAsyncHttpClient client = new PbAuthAsynHttpClient();
            client.setTimeout(30000);
            JSONObject request = new JSONObject();
            request.put("loginCategory", PbSTD.StringToInt(loginType));
            request.put("phone", PbGlobalData.getInstance().getPhoneNum());
            request.put("password", openAccountPassword);
            request.put("initBalance", PbSTD.StringToInt(openAccountBalance));
            request.put("requestID", 1);
            String body = request.toJSONString();
            try {
                AbstractHttpEntity entity = new StringEntity(body, "utf-8");
                entity.setContentType("application/json");
                entity.setContentEncoding("UTF-8");
                String[] allowedContentTypes = {"application/json;charset=UTF-8"};
                // 超时未返回时提示开通失败
                final Runnable timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PbTradeLoginFragment.this.closeProgress();
                        PbTradeLoginFragment.showToast(PbTradeLoginFragment.this, "\u5f00\u901a\u5931\u8d25");
                    }
                };
                // A 30-second guard ends the wait if neither callback comes; both callbacks remove
                // it first, so the failure toast is shown once.
                tradeHandler.postDelayed(timeoutRunnable, 30000);
                showProgress("\u5f00\u901a\u4e2d\uff0c\u8bf7\u7a0d\u5019......");
                client.post(PbGlobalData.getInstance().getContext(), openAccountUrl, headers, entity, "application/json",
                        new PbBinaryHttpResponseHandler(allowedContentTypes) {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        PbTradeLoginFragment.this.tradeHandler.removeCallbacks(timeoutRunnable);
                        PbTradeLoginFragment.this.closeProgress();
                        PbTradeLoginFragment.showToast(PbTradeLoginFragment.this, "\u5f00\u901a\u5931\u8d25");
                    }

                    @Override
                    public void onSuccess(int statusCode, byte[] data) {
                        super.onSuccess(statusCode, data);
                        PbTradeLoginFragment.this.tradeHandler.removeCallbacks(timeoutRunnable);
                        PbTradeLoginFragment.this.closeProgress();
                        String content = new String(data);
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }
                        JSONObject response = (JSONObject) JSONValue.parse(content);
                        if (response == null) {
                            return;
                        }
                        // errorID 0 is success, and the message is built in a runnable posted to
                        // the handler. Example: balance "500000" shows as 50 (ten-thousands,
                        // integer division).
                        int errorId = response.getAsNumber("errorID").intValue();
                        final String errorMsg = response.getAsString("errorMsg");
                        if (errorId == 0) {
                            PbTradeLoginFragment.this.tradeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String phoneNum = PbGlobalData.getInstance().getPhoneNum();
                                    PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                                    String password = fragment.openAccountPassword;
                                    // 初始资金以万为单位显示
                                    int balance = PbSTD.StringToInt(fragment.openAccountBalance) / 10000;
                                    // Only categories "8" and "6" have a success message; for any
                                    // other the message is empty and showToast shows nothing.
                                    String message = "8".equals(PbTradeLoginFragment.getLoginCategory(PbTradeLoginFragment.this))
                                            ? String.format("\u5f00\u901a\u6210\u529f\uff01\u8d26\u53f7\uff1a%s\uff0c\u5bc6\u7801\uff1a%s\uff0c\u521d\u59cb\u8d44\u91d1\uff1a%s\u4e07\u3002\u6ce8\u610f\uff1a\u975e\u4ea4\u6613\u65f6\u95f4\u6ce8\u518c\u7684\u8d26\u53f7\u8d44\u91d1\u6682\u65f6\u4e3a0\uff0c\u6211\u4eec\u4f1a\u5728\u4e0b\u4e2a\u4ea4\u6613\u65f6\u95f4\u5185\u6253\u5165\u6a21\u62df\u8d44\u91d1\uff01",
                                            phoneNum, password, Integer.valueOf(balance))
                                            : "6".equals(PbTradeLoginFragment.getLoginCategory(PbTradeLoginFragment.this))
                                            ? String.format("\u5f00\u901a\u6210\u529f\uff01\u8d26\u53f7\uff1a%s\uff0c\u5bc6\u7801\uff1a%s\uff0c\u521d\u59cb\u8d44\u91d1\uff1a%s\u4e07\u3002",
                                            phoneNum, password, Integer.valueOf(balance)) : "";
                                    PbTradeLoginFragment.showToast(PbTradeLoginFragment.this, message);
                                    if (PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this) != null) {
                                        PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this).setText(phoneNum);
                                        // The cursor is placed at the end of the phone number.
                                        PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this)
                                                .setSelection(phoneNum.length());
                                    }
                                }
                            });
                        } else {
                            PbTradeLoginFragment.this.tradeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (TextUtils.isEmpty(errorMsg)) {
                                        PbTradeLoginFragment.showToast(PbTradeLoginFragment.this, "\u5f00\u901a\u5931\u8d25");
                                    } else {
                                        PbTradeLoginFragment.showToast(PbTradeLoginFragment.this, errorMsg);
                                    }
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                closeProgress();
            }
        }
    }

    public static void callSelectItem(PbTradeLoginFragment pbTradeLoginFragment, int index) {
        pbTradeLoginFragment.selectItem(index);
    }

    public static String getPendingRiskBookType(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.pendingRiskBookType;
    }
    private String lastCustomerNo;
    private String currentNodeId;
    private String qsServerName;
    private String qsAddr;
    private String currentUserKey;
    private ImageView clearAccountIcon2;
    private RelativeLayout historyAnchor;
    private ListView accountListView2;
    private int retryCount;
    private TextView loginErrorMsg;
    private JSONObject loginResultJson;
    private ImageView ivClose;
    private boolean isFingerprintEnabled;
    private TextView agreementText;
    private boolean isLoginRequested;
    private ImageView clearIcon;
    private boolean isBackPressed;
    private boolean isCodeSent;
    private String lastAccountCode;
    private boolean fullLogin = false;
    private ArrayList<PbUser> allUsers = new ArrayList<>();
    private int currentCidValue = -1;
    private boolean fingerprintEnabled = false;
    private Runnable pendingTask;

    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new AsteriskPasswordTransformationMethod.PasswordCharSequence(source);
        }

        /**
         * Shows every character as the dot U+25CF while keeping the source's length, so cursor
         * positions in the field still line up.
         */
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
                return source.subSequence(start, end);
            }

            // 每个字符都显示为圆点
            @Override
            public char charAt(int index) {
                return '\u25cf';
            }
        }
    }

    private void resetLoginState() {
        // Clears the type text, node and server state, then picks the login type from the data
        // manager's goto type.
        loginTypeText.setText("");
        loginResultJson = null;

        currentNodeIndex = 0;

        agreementText.setText("");
        currentNode = null;

        serverLayout.setClickable(false);

        String gotoLoginType = PbJYDataManager.getInstance().getGotoLoginType();
        // A goto type the file supports is used as is; with one supported type and any goto other
        // than "-3", that type is used and stored as the goto type; otherwise the goto value is
        // kept, including "-1", "-2" and "-3". Example: supported ["6"] and goto "-1" give "6".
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

    private void restoreSelectedAccount() {
        // "-1" resumes a logged-in account: none shows the form, exactly one is made current and
        // reported as logged in, several select the logged-in tab so the user picks.
        if ("-1".equalsIgnoreCase(loginType)) {
            this.loadAlreadyLoginUsers();
            if (userList == null) {
                userList = new ArrayList<>();
            }
            int accountCount = userList.size();

            if (accountCount == 0) {
                this.showLoginPanel();
            } else if (accountCount == 1) {
                PbUser user = userList.get(0);
                PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(), user.getAccountType(), user.getLoginType());
                PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (null != tradeData) {
                    tradeData.mTradeLoginFlag = true;
                    loginType = user.getLoginType();
                    if (null != tradeListener) {
                        tradeListener.onLoginSuccess(user.getLoginType(), mActivity, loginMode);
                    }
                }
            } else {
                // Checking the radio fires onCheckedChanged, which shows the logged-in list.
                alreadyLoginRadioButton.setChecked(true);
            }
        } else if ("-2".equalsIgnoreCase(loginType)) {
            this.showLoginPanel();
        } else {
            // For a concrete type the logged-in accounts of that type are collected, with the "5"
            // accounts added to type "0".
            ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginType);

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
            // The last account of the list is made current and reported through tradeListener, so
            // the page is left without asking for a password.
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
            // Special or empty types are replaced by the supported type at loginTypeIndex.
            loginType = (String) accountNodeArray.get(loginTypeIndex);
        }

        for (int i = 0; i < accountNodeArray.size(); i++) {
            if (((String) accountNodeArray.get(i)).equalsIgnoreCase(loginType)) {
                loginTypeIndex = i;
                break;
            }
        }

        // Type "0" prefers itself and falls back to "5" when only "5" is supported.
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

        // For a supported type the after-hours row shows for the ZSCF mock setting (as an apply
        // link) or when future query is on; the saved accounts of the type load and the first is
        // preselected unless one is already chosen.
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
            // An unsupported type leaves the type row clickable unless fullLogin, so the user can
            // pick another type.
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
        // VerifyTypeName feeds serverArray and VerifyType feeds branchArray; with no count or
        // either list missing the verify row is hidden.
        int verifyTypeCount = (int) PbSTD.StringToValue(currentNode.getAsString("VerifyTypeCount"));
        serverArray = (JSONArray) currentNode.get("VerifyTypeName");
        branchArray = (JSONArray) currentNode.get("VerifyType");

        if (verifyTypeCount <= 0 || null == serverArray || null == branchArray) {
            historyAnchor.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.GONE);
        } else {
            historyAnchor.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_login_checkcode_bottom).setVisibility(View.VISIBLE);

            Drawable drawableRight = getResources().getDrawable(R.drawable.pb_trade_login_more);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());

            // Two or more types let the label open the verify pop-up; with one it is a fixed
            // label.
            if (verifyTypeCount > 1) {
                accountLabelText.setCompoundDrawables(null, null, drawableRight, null);
                accountLabelText.setOnClickListener(this);
            } else {
                accountLabelText.setCompoundDrawables(null, null, null, null);
                accountLabelText.setClickable(false);
            }

            // The selection starts at the first type (checkRetry 0), and the label and input
            // follow it.
            accountNames.clear();
            checkRetry = 0;
            for (int i = 0; i < verifyTypeCount; i++) {
                accountNames.add((String) serverArray.get(i));
            }
            accountLabelText.setText(accountNames.get(checkRetry));

            accountEdit3.setVisibility(View.VISIBLE);
            String frameTypeStr = (String) branchArray.get(checkRetry);
            // Type 1 shows a picture code and numeric input; type 2 hides the picture and asks for
            // a masked code; other types hide the picture and keep the input as it was.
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

            // CommunicationPassword "1" shows the communication-password row and sets the field
            // isFingerprintEnabled; any other value hides the row and clears that field.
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
        // Field "223" equal to 5 means positions need not be waited for; other values change
        // nothing.
        final int loginFlag = PbSTD.StringToInt(currentUserInfo.getAsString("223"));
        if (loginFlag == 5) {
            this.markPositionOk(loginPosition);
        }
    }

    public static String getCurrentUserKey(PbTradeLoginFragment fragment) {
        return fragment.currentUserKey;
    }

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

    private void updateSavedAccount(boolean remove) {
        PbUser user = new PbUser(loginType, lastCertNo, accountInput, qsServerName, serverAddress, currentNodeId, ppfType);
        // remove=false adds the account to the saved list and stores the remember flag; true
        // removes it and clears the flag.
        if (!remove) {
            PbJYAccountDataManager.getInstance().AddToMyTradeAccount(user, 0);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsSaveAccount", true);
        } else {
            PbJYAccountDataManager.getInstance().RemoveFromMyTradeAccount(user);
            PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsSaveAccount", false);
        }
    }

    private void prepareLoginView() {
        this.initHistoryData();
        this.refreshLoginTypeView();
    }

    private boolean isFutureQueryEnabled() {
        // Future query needs login type "8" and the config switch isOnFutureQuery set to 1.
        return "8".equalsIgnoreCase(loginType)
                && 1 == PbSTD.StringToInt(PbGlobalData.getInstance().readFromConfigCenter("appSetting", "isOnFutureQuery"));
    }

    private TextWatcher verifyCodeWatcher;

    private void bindAccountEditListeners() {
        // The previous watcher is removed first because this runs for every node and would
        // otherwise add another watcher each time.
        if (verifyCodeWatcher != null) {
            accountEdit3.removeTextChangedListener(verifyCodeWatcher);
        }
        verifyCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();

                // The clear icon of the verify field (getLogoImage returns clearCodeIcon) shows
                // while the field has text.
                if (length > 0) {
                    getLogoImage(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getLogoImage(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
            }
        };
        accountEdit3.addTextChangedListener(verifyCodeWatcher);

        accountEdit3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        getAccountEdit3(PbTradeLoginFragment.this).requestFocus();

                        // The system keyboard is suppressed and the app's security keyboard shown;
                        // it is built once, excluded from screen recording and reset for each use.
                        // Every touch event is consumed.
                        hideSoftInputMethod(getAccountEdit3(PbTradeLoginFragment.this));
                        if (getSecurityKeyboard(PbTradeLoginFragment.this) == null) {
                            setSecurityKeyboard(PbTradeLoginFragment.this, new PbSecurityKeyboard(getHostActivity(PbTradeLoginFragment.this)).build());
                            PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                        }
                        getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                        bindSecurityWindow(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));
                        getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getAccountEdit3(PbTradeLoginFragment.this));
                        getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation((View) getLoginView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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

    private void showAlreadyLoginAccounts() {
        // 显示已登录界面
        setLoginFormVisible(true);
        autoLoginEnabled = true;

        // The list shows the accounts the data manager reports as logged in; with none nothing
        // more is set up.
        accountListView2 = (ListView) rootView.findViewById(R.id.lv_already_login_accounts);

        loadAlreadyLoginUsers();
        if (userList == null || userList.isEmpty()) {
            return;
        }

        accountAdapter = new PbAlreadyLoginAccountAdapter(userList, mActivity, messageHandler);
        // The current session's row is preselected, or row 0 when the session is not in the list.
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
        // The file keeps one object per type under "LoginType_" + type, e.g. "LoginType_8"; its
        // NodeCount decides whether the server row can be tapped.
        loginResultJson = (JSONObject) cachedLoginInfo.get("LoginType_" + loginType);
        Integer nodeCount = (Integer) loginResultJson.getAsNumber("NodeCount");

        if (nodeCount.intValue() == 1) {
            clearIcon.setVisibility(View.INVISIBLE);
            serverLayout.setClickable(false);
        } else {
            serverLayout.setOnClickListener(this);
            clearIcon.setVisibility(View.VISIBLE);
        }

        applyCurrentNode();
    }

    private TextWatcher commPasswordWatcher;

    private void bindPasswordEditListeners() {
        if (commPasswordWatcher != null) {
            commPasswordEdit.removeTextChangedListener(commPasswordWatcher);
        }
        commPasswordWatcher = new TextWatcher() {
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
                    getClearCommPasswordIcon(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getClearCommPasswordIcon(PbTradeLoginFragment.this).setVisibility(View.INVISIBLE);
                }
            }
        };
        commPasswordEdit.addTextChangedListener(commPasswordWatcher);

        commPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        getCommPasswordEdit(PbTradeLoginFragment.this).requestFocus();
                        // The masking is set on each touch, so the communication password shows
                        // dots whatever the field held before.
                        getCommPasswordEdit(PbTradeLoginFragment.this).setTransformationMethod(new PbTradeLoginFragment.AsteriskPasswordTransformationMethod());
                        hideSoftInputMethod(getCommPasswordEdit(PbTradeLoginFragment.this));
                        if (getSecurityKeyboard(PbTradeLoginFragment.this) == null) {
                            setSecurityKeyboard(PbTradeLoginFragment.this, new PbSecurityKeyboard(getParentActivity(PbTradeLoginFragment.this)).build());
                            PbPopNoRecordUtil.instance().noScreenRecord(getSecurityKeyboard(PbTradeLoginFragment.this));
                        }
                        getSecurityKeyboard(PbTradeLoginFragment.this).resetKeyboard();
                        bindSecurityWindow(PbTradeLoginFragment.this, getSecurityKeyboard(PbTradeLoginFragment.this));
                        getSecurityKeyboard(PbTradeLoginFragment.this).setEditText(getCommPasswordEdit(PbTradeLoginFragment.this));
                        getSecurityKeyboard(PbTradeLoginFragment.this).showAtLocation((View) getLoginView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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

    private void loadTradeTimeout() {
        // Falls back to 60 minutes (index 3 of the array) when nothing was saved.
        retryCount = PbPreferenceEngine.getInstance().getInt(
                "tradeLoginConfig", "Timeout", TRADE_ONLINE_TIME_ARRAY[3]);
        updateTimeoutText();
    }
    private String accountDisplayName;
    private String branchName;
    private boolean fullLoginFlag;
    private boolean accountSelected = false;
    private boolean serverSelected;
    private PbUser lastLoginUser;
    private RelativeLayout mainLayout;
    private LinearLayout inputLayout;
    private TextView tipText;
    private ImageView loginTypeArrow;
    private EditText accountEdit1;
    private TextView headerText;

    private ImageView clearNameIcon;
    private TextView accountLabelView;
    private TextView accountDropdownView;
    private RelativeLayout accountAnchor;
    private Dialog progressDialog2;

    private boolean isKeyboardShown = false;
    private boolean loginStarted = false;
    private int popupOffset;
    private Runnable delayedTask;

    // Vertical offset for the popup so that it does not cover the focused input field
    private int getPopupYOffset(PopupWindow popupWindow, EditText anchorView) {
        // The same field as last time reuses checkState, the offset already worked out; a null
        // field also returns it.
        if (focusedEditText == anchorView || anchorView == null) {
            return checkState;
        }

        if (anchorView != focusedEditText){
            focusedEditText = anchorView;
        }
        int id=mainLayout.getHeight();

        View contentView = popupWindow.getContentView();
        contentView.measure(0, 0);
        int height = contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int h = location[1]+checkState;
        int hi=anchorView.getHeight();

        // top is the form height plus the title bar and status bar, bottom the keyboard height
        // plus the field's height and screen position; k = top - bottom is the room left. Example:
        // item 100 and k 50 give 100, k -30 gives 130, k 200 gives 0.
        int top = id + getResources().getDimensionPixelSize(R.dimen.pb_public_head_height)
                + new PbSystemBarTintManager.SystemBarConfig(getActivity(),false,false)
                .getStatusBarHeight();
        int bottom = height + hi + h;
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
        int k=top-bottom;

        if (k > 0&&k<=itemHeight) {
            return itemHeight;
        }else if(k<=0){
            return itemHeight-k;
        } else {
            return 0;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Login tab: highlight it and show the form; logged-in tab: highlight it and show the
        // account list. The two round-rect shapes swap between the tabs.
        if (id == firstRadio.getId()) {
            firstRadio.setBackground(clearAccountBackground);
            alreadyLoginRadioButton.setBackground(clearPasswordBackground);
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_login, "c_3_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_already_login, "c_1_4");
            showNewLoginPanel();
        } else if (id == alreadyLoginRadioButton.getId()) {
            firstRadio.setBackground(clearPasswordBackground);
            alreadyLoginRadioButton.setBackground(clearAccountBackground);
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_already_login, "c_3_5");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_login, "c_1_4");
            showAlreadyLoginPanel();
        }
    }

    private void onHeaderClick(View view) {
        markRiskBookRead();
    }

    private void updateTimeoutText() {
        // The ZSCF mock setting shows a deposit label instead of the online time; otherwise the
        // minutes are shown underlined, e.g. "30分钟".
        if (PbGlobalData.getInstance().isZSCFMNJY()) {
            headerText.setText("追加入金");
        } else {
            String timeout = retryCount + "分钟";
            SpannableString spannableString = new SpannableString(timeout);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            headerText.setText(spannableString);
        }
    }

    private void updateLoginTypeSelector() {
        if (accountNodeArray != null && !accountNodeArray.isEmpty()) {
            // A single type is fixed and the row cannot open the chooser.
            if (accountNodeArray.size() == 1) {
                loginTypeLayout.setClickable(false);
                loginTypeArrow.setVisibility(View.INVISIBLE);
                loginType = (String) accountNodeArray.get(0);
            } else {
                loginTypeLayout.setClickable(true);
                loginTypeArrow.setVisibility(View.VISIBLE);
            }
            refreshLoginTypeView();
        }
    }

    // Returns the 1-based node index matching the user's node and login type, or 1
    private int findUserNodeIndex(PbUser user) {
        if (loginResultJson == null) {
            return 1;
        }
        int nodeCount = loginResultJson.getAsNumber("NodeCount").intValue();
        if (nodeCount >= 2) {
            for (int i = 1; i <= nodeCount; i++) {
                // Side effect: currentNode and currentNodeId end on the last node looked at,
                // matched or not, until applyCurrentNode sets them again. Example: NodeCount 3
                // with the user's NodeId on Node2 returns 2.
                currentNode = (JSONObject) loginResultJson.get("Node" + i);
                if (currentNode != null) {
                    currentNodeId = currentNode.getAsString("NodeId");
                    if (currentNodeId.equalsIgnoreCase(user.getNodeId())
                            && user.getLoginType().equalsIgnoreCase(loginType)) {
                        return i;
                    }
                }
            }
        }
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent ends here, before any request code is checked.
        if(data == null) { return; }
        Bundle extras =  data.getExtras();

        // Request codes pair with result codes: 10/50 type page, 11/51 server page, 12/52 H5 apply
        // page, 13/53 risk confirmation.
        if (requestCode == 10 && resultCode == 50) {
            // 设置后传递回来的信息
            loginTypeIndex = extras.getInt("LoginTypeIndex");
            loginType = (String) accountNodeArray.get(loginTypeIndex);
            // The goto type is only replaced when it holds a real type (non-negative), leaving
            // special values alone.
            int gotoLeiXing = PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType());
            if (gotoLeiXing >= 0) {
                PbJYDataManager.getInstance().setGotoLoginType(loginType);
            }
            if (!accountTypeIndexMap.containsKey(loginType)) {
                applyLoginTypeAccounts(loginType, 0);
            }
            // After a type change the node is recomputed and lastErrorCode reset, so
            // applyCurrentNode picks the saved account's node or the first.
            currentNodeIndex = findLoginTypeIndex(loginType);
            lastErrorCode = -1;
            clearInputFields();
            refreshLoginTypeView();
            refreshLoginTimeout();
        } else if (requestCode == 11 && resultCode == 51) {
            // The server page returns a 0-based node index.
            lastErrorCode = extras.getInt("LoginServerIndex");
            applyCurrentNode();
        } else if (requestCode == 12 && resultCode == 52) {
            String isOpenAccount = extras.getString("PbKey_H5_Moni_Trade");
            if ("1".equals(isOpenAccount)) {
                openAccount();
            }
        } else if (requestCode == 13 && resultCode == 53) {
            PbOnTradeFragmentListener fragmentListener;
            if ((fragmentListener = tradeListener) != null) {
                fragmentListener.onLoginSuccess(loginType, mActivity, loginMode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int loginBtnId = loginButton.getId();
        // The login button starts a password login: bindingFingerprint is cleared before
        // attemptLogin.
        if (v.getId() == loginBtnId) {
            bindingFingerprint = false;
            attemptLogin();
        } else if (v.getId() == loginTypeLayout.getId()) {
            // In launch modes 1000 to 1002 the type row only opens when the type is "0" or "5" and
            // both are supported, that is, for switching between those two.
            if (loginMode == 1000||loginMode == 1002||loginMode == 1001){
                if (this.loginType == null || !(this.loginType.equalsIgnoreCase("0") || this.loginType.equalsIgnoreCase("5"))) {
                    return;
                }
                if (accountNodeArray == null || accountNodeArray.isEmpty() || !(accountNodeArray.contains("0") && accountNodeArray.contains("5"))) {
                    return;
                }
            }
            boolean inputEmpty = 0 >=loginTypeText.getText().length();
            Intent intent = new Intent(mActivity,PbTradeLeiXingActivity.class);
            if(accountNodeArray != null){
                intent.putExtra("LoginTypeList", accountNodeArray);
                intent.putExtra("CurrentLoginTypeIndex", loginTypeIndex);
                intent.putExtra("InputNull", inputEmpty);
            }
            // The refresh flag is cleared so returning from the chooser does not reset the form in
            // refreshView.
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            startActivityForResult(intent, 10);
        } else if (v.getId() == serverLayout.getId()) {
            boolean inputEmpty = 0 >=serverText.getText().length();
            Intent intent = new Intent(mActivity,PbTradeServerChooseActivity.class);
            if(loginResultJson != null){
                intent.putExtra("NodeList", loginResultJson);
                intent.putExtra("CurrentLoginServerIndex", currentNodeIndex);
                intent.putExtra("InputNull", inputEmpty);
            }
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            startActivityForResult(intent, 11);
        } else if (v.getId()== accountDropdownView.getId()) {
            if (accountMenuPopup != null && accountMenuPopup.isShowing()) {
                return;
            }
            showAccountTypePopup();
            accountMenuPopup.showAsDropDown(accountAnchor);
        } else if (v.getId() == accountLabelText.getId()) {
            if (accountPopWindow != null && accountPopWindow.isShowing()) {
                return;
            }
            showVerifyCodePopup();
            accountPopWindow.showAsDropDown(historyAnchor);
        } else if (v.getId()  == checkCodeImage.getId()) {
            Bitmap bitmap = PbCheckCode.getInstance().createBitmap();
            checkCodeImage.setImageBitmap(bitmap);
        } else if (v.getId()  == headerText.getId()) {
            // In the ZSCF mock setting the online-time row opens the apply page; otherwise it
            // opens the online-time dialog unless a loading dialog is showing.
            if (PbGlobalData.getInstance().isZSCFMNJY()) {
                webViewTool.jumpToNative(mActivity, "pobo:pageId=900005&url=web1/modules/mine/index.html#/applyaccount?type=1");
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    return;
                }
                showApplyDialog();
            }
        } else if (v.getId() ==clearAccountIcon2.getId()) {
            accountInput = "";
            accountEdit1.setText("");
            accountEdit1.requestFocus();
        } else if (v.getId()== clearNameIcon.getId()) {
            lastBranchCode = "";
            accountEdit2.setText("");
            accountEdit2.requestFocus();
            // accountSaved stops the show-password box from rewriting the field after it was
            // cleared.
            accountSaved=true;
        } else if (v.getId()== clearCodeIcon.getId()) {
            accountEdit3.setText("");
            accountEdit3.requestFocus();
        } else if (v.getId()== clearVerifyIcon.getId()) {
            passwordEdit.setText("");
            passwordEdit.requestFocus();
        } else if (v.getId()== backButton.getId()) {
            mActivity.finish();
        } else if (v.getId() ==accountHintText.getId() ||v.getId() ==accountLabelView.getId()) {
            checkRiskBookType();
        } else if (v.getId()  ==fingerPrintButton.getId()){
            // Fingerprint login needs the risk book agreed first; otherwise the user is asked to
            // confirm it.
            if (isLoginFailed){
                startFingerprintLogin();
            }else{
                showRiskBookReminder("请确认已读电子交易风险书");
            }
       }else if (v.getId()==contentView.getId()){
            if (PbGlobalData.getInstance().isZSCFMNJY()) {
                webViewTool.jumpToNative(mActivity, "pobo:pageId=900005&url=web1/modules/mine/index.html#/applyaccount");
            } else {
                // The future-query page gets the trimmed account as userId when one is typed.
                accountInput = accountEdit1.getText().toString().trim();
                String url = "web1/modules/futureQuery/index.html#?userId=";
                if (!TextUtils.isEmpty(accountInput)) {
                    url += accountInput;
                }
                String realUrl = PbConfManager.getInstance().getValidUrl(url);
                Intent intent = new Intent();
                intent.putExtra("pageId", 900005);
                intent.putExtra("url", realUrl);
                PbUICommand command = new PbUICommand(900005,mActivity,intent,false);
                PbUIManager.getInstance().execUICommand(command);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The listener is the controller singleton, not the activity; the theme receiver
            // registered below is unregistered in onDetach.
            tradeListener = PbTradeLoginUIController.getInstance();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, filter);
    }

    @Override
    public void initData() {
        super.initData();
        // When the server file could not be read, accountNodeArray stays null and set-up stops
        // here.
        loadLoginConfig();
        initAccountData();
        if (accountNodeArray == null) {
            return;
        }
        if (accountNodeArray.size() <= 1) {
            if (loginTypeLayout != null) {
                loginTypeLayout.setVisibility(View.GONE);
            }
        }
        webViewTool = new PbWebViewTool(messageHandler);
        initLoginState();
    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_fragment, null);
        // 802002 is this page's id; handleLoginSuccess uses the same literal for the online timer,
        // and requests go out with it.
        mPagerId = 802002;
        // mBaseHandler is pointed at the page's handler so base-class code posts to the same
        // queue.
        mBaseHandler = messageHandler;
        accountInput = "";
        lastBranchCode = "";
        PbActivityUtils.screenSecureForFragment(this);
        bindViews();
        return rootView;
    }

    public void hideSysSoftInputMethod(EditText et) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //去掉键盘显示
    public void hideSoftInputMethod(EditText et) {
        // The input method is hidden and the window told to keep it hidden; then
        // setShowSoftInputOnFocus(false) is called by reflection so focusing the field does not
        // open it. Below API 14, or if the method is missing, the field falls back to TYPE_NULL
        // input.
        hideSysSoftInputMethod(et);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        String methodName = null;
        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            et.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            java.lang.reflect.Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(et, false);
            } catch (NoSuchMethodException e) {
                et.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }


    public int getVirtualBarHeigh() {
        int vh = 0;
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(android.content.Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // The navigation bar height is the real display height minus the usable one; 0 when
            // the reflective call fails.
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();

        } catch (Exception e) {

            e.printStackTrace();
        }
        return vh;
    }



    /**
     * Resets the account type to the first and clears account, password, its kept copy and verify
     * input, with a new picture code.
     */
    private void clearInputFields() {
        accountTypeIndex = 0;
        accountEdit1.setText("");
        accountEdit2.setText("");
        lastBranchCode = "";
        accountEdit3.setText("");

        if (checkCodeImage != null) {
            Bitmap bitmap = PbCheckCode.getInstance().createBitmap();
            checkCodeImage.setImageBitmap(bitmap);
        }
        passwordEdit.setText("");
    }

    public void closeProgress() {
        // Nothing is done once the activity is finishing or gone, so the dialog is not touched
        // after that.
        if (mActivity != null && !(mActivity.isDestroyed()) && !(mActivity.isFinishing())) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * 关闭进度
     */
    public void closeProgressForQQBaseData() {
        // Cancels the 15-second base-data timer started by showProgressForQQBaseData before its
        // dialog closes.
        if (loginTimer!=null){
            try {
                loginTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.cancel();
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
    }

    /**
     * 获取指定登录类型的历史用户信息
     */
    public void getHistoryAccListByLoginType() {
        if (loginType != null) {
            historyUsers = PbJYAccountDataManager.getInstance().getAccountListByLoginType(loginType);
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_TRAD_LOGIN);
    }

    public static int getSmsVerifyType(PbTradeLoginFragment fragment, JSONObject obj, int loginMode){
        return fragment.getSmsVerifyType(obj,loginMode);
    }

    public static void markPositionOk(PbTradeLoginFragment fragment, int index){
        fragment.markPositionOk(index);
    }

    public static boolean setLoginInProgress(PbTradeLoginFragment fragment, boolean bl){
        // Writes isKeyboardShown, the flag reportTimeout reads through isLoginInProgress.
        fragment.isKeyboardShown = bl;
        return bl;
    }

    public static ArrayList getLoginTypeNames(PbTradeLoginFragment fragment){
        return fragment.accountNames;
    }

    public static TextView getRegisterTextView(PbTradeLoginFragment fragment){
        return fragment.accountLabelText;
    }

    @Override
    public void onPause() {
        super.onPause();
        PbFingerPrintManager.getInstance().setUIHandler(null,null);
    }

    public void logoutAccount(int cid){
        // cid is a row position in userList, not a session id; the session is read from that row.
        if (userList != null && cid < userList.size()) {
            Integer _cid = userList.get(cid).getCid();
            PbJYDataManager.getInstance().logoutAccount(_cid);
            updateAccountViews();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every pending message and runnable of the shared handler is dropped, including the
        // delayed scroll reset and the open-account timeout.
        messageHandler.removeCallbacksAndMessages(null);
        if (riskBookDialog!=null){
            riskBookDialog.stopCounter();
        }
        stopLoginTimer();
        if (loginTimer != null) {
            loginTimer.cancel();
            loginTimer = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again clears the form, reloads logged-in and saved accounts, may open the
        // fingerprint prompt and reloads the online time; hiding closes the pop-up, ends the wait
        // and stops collection and the SMS dialog.
        if (!hidden) {
            clearInputFields();
            refreshAccountView();
            clearInputs();
            tryFingerprintAuth();
            refreshLoginTimeout();
        } else {
            // If the history popup exists, hiding also dismisses it.
            if (historyPopWindow != null) {
                historyPopWindow.dismiss();
            }
            closeProgress();
            stopLoginTimer();
            releaseLoginResources();
        }
    }

    //视图
    private EditText inputEdit;
    private JSONObject loginJson;
    private boolean autoLogin = false;
    private int presetValue;
    private boolean isHandlerBound;
    private Runnable delayedRunnable;
    //登录计时器
    private Timer loginTimer2;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1000 covers permissionList and the location request; settings open only when not
        // all were granted, isHandlerBound is set and the system will no longer ask.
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
            // When the phone-state permission is denied and the system will not ask again, a
            // dialog offers the app settings; skipping just closes it.
            boolean isCanAsk = shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
            if (!isAllPermissionsGranted && !isCanAsk) {
                //用户选择不再询问，提示到设置中开启电话权限
                String appName = mActivity.getString(R.string.IDS_APP_NAME);
                String message = String.format("%s使用电话状态权限确定设备ID，为保证%s正常使用，请在设置-应用-%s-权限中开启【电话】权限。", appName, appName, appName);
                AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PbPerimissionsDialogHelper.launchAppDetailsSettings();
                            }
                        })
                        .setNegativeButton("跳过", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(false)
                        .create();
                alertDialog.show();
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fingerprint manager reports to this page while it is resumed; onPause removes the
        // handler.
        PbFingerPrintManager.getInstance().setUIHandler(messageHandler, mActivity);
        if (!isHidden()) {
            // An open SMS dialog means the user is entering a code, so the form is left untouched.
            if (editDialog != null && editDialog.isShowing()) {
                // 编辑框显示中，不刷新页面
            } else {
                clearInputs();
                //隐藏键盘
                hideSoftInputMethod(accountEdit);
                // The automatic fingerprint prompt is tried only on the first resume of this
                // instance.
                if (firstResume) {
                    tryFingerprintAuth();
                    firstResume = false;
                }
                //页面刷新
                refreshView();
            }
        } else {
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
        // The tab backgrounds are rebuilt with the new theme colours and reapplied to whichever
        // tab is checked.
        clearAccountBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(0.0F, 3, "c_3_6", "c_3_6");
        clearPasswordBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(0.0F, 3, "", "c_3_6");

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
        // Called after a logout and at the end of finishLogin, so the next attempt waits for fresh
        // replies.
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
        // Set by the caller before the page shows; loginMode decides tab visibility and where type
        // changes are allowed.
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
        // lastErrorCode 0 makes applyCurrentNode start from the first node of the new type.
        lastErrorCode = 0;
    }

    /**
     * 显示历史账户
     *
     * @param anchor     参考视图
     * @param accountArr 账户列表
     */
    public void showAccountPop(View anchor, ArrayList<PbUser> accountArr) {
        // The pop-up is created once and reshown after that; allUsers is refilled with the same
        // list so the adapter and the selection callback see the rows on screen.
        if (historyPopWindow == null) {
            historyPopWindow = new PbHistoryAccountPopWindow(anchor, accountArr.size());
        } else {
            historyPopWindow.showAgain(anchor, accountArr.size());
        }
        if(allUsers == null){
            allUsers = new ArrayList<>();
        }
        allUsers.clear();
        allUsers.addAll(accountArr);
        // The adapter is built over allUsers; since that list is refilled in place,
        // notifyDataSetChanged is enough later.
        if(historyAccountAdapter == null){
            historyAccountAdapter = new PbHistoryAccountPopWindowAdapter(mActivity,allUsers);
        }else{
            historyAccountAdapter.notifyDataSetChanged();
        }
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
        // Any login progress dialog closes first; the loading dialog is built once and Back on it
        // exits the app.
        closeProgress();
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

        // Each call replaces the 15-second timer; when it fires the loading dialog is dismissed
        // and, if the activity still exists, a timeout alert shows on the UI thread.
        loginTimer = new Timer();//新建定时器
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                getLoadingDialog(PbTradeLoginFragment.this).dismiss();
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
        loginTimer.schedule(task, 15 * 1000);

        progressDialog2.show();


    }

    public void startLoginTimer() {
        loginTimer2 = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // The check repeats every 30 s after the first 30 s until stopLoginTimer; a tick
                // with all awaited data present does nothing, otherwise the timeout message shows
                // while the attempt is in progress.
                if (isAccountReady(PbTradeLoginFragment.this) && isLoginReady(PbTradeLoginFragment.this) && isTradeListReady(PbTradeLoginFragment.this)) {
                    return;
                }
                messageHandler.post(() -> reportTimeout());
            }

            private void reportTimeout() {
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
        loginTimer2 = null;
    }

    /**
     * 交易列表请求返回
     */
    private void onTradeListReturned(int requestId) {
        // Replies for another session are ignored.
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
        // Shareholder accounts are awaited only for a full login.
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
        // The login wait ends before the password page opens; the page gets the session id and
        // dialogMode.
        closeProgress();
        stopLoginTimer();
        Intent intent = new Intent(getActivity(), PbTradePwdChangeActivity.class);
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
        // Applies the node's fingerprint rule to the button for the current logged-in state.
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
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.cb_mima_display, "c_1_7");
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
        // An empty text shows nothing; otherwise any open progress dialog is closed and a new one
        // built, so a later text replaces the earlier one.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            TextView mMsg = (TextView) progressDialog.findViewById(R.id.loading_text);
            mMsg.setText(str);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is consumed; on PbFirstMainActivity it is forwarded to the activity's
                    // onKeyDown.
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
                // A successful bind saves the cloud token and lets the register manager log in.
                PbGlobalData.getInstance().setCloudCertifyTokenInfo(object, true);
                PbRegisterManager.getInstance().doLogin(true);
            }
        });
    }

    /**
     * 登录所需数据都已返回时通知登录成功
     */
    private void checkLoginComplete() {
        // isAccountChanged blocks a second 6666 after the first success; startLoginAttempt clears
        // it for the next attempt.
        if (isAccountChanged) {
            return;
        }


        if (fullLogin) {
            // Full login: answer, contract list, positions and shareholder accounts. Example:
            // answer and list in but positions missing sends nothing; the last of the four to
            // arrive sends 6666.
            if (isLoginRequested && isCodeSent && isBackPressed && accountOk) {
                messageHandler.sendEmptyMessage(6666);
            }
        } else {
            if (isLoginRequested && isCodeSent) {
                messageHandler.sendEmptyMessage(6666);
            }
        }

    }

	private EditText codeEdit;
	private int accountSelectIndex;
	private String accountType;
	private CheckBox cbRememberAccount;
	private JSONObject nodeConfig;
	private JSONArray verifyTypeArray;
	private boolean isRequesting;
	private boolean isFirstLoad;
	private PbAlreadyLoginAccountAdapter alreadyLoginAdapter;

	private void handleLoginSuccess() {
		// Set first so replies still arriving cannot send another 6666.
		isAccountChanged = true;
		PbStampUtil.getInstance().stampTime("procPageJump");
		closeProgress();

		stopLoginTimer();
		//登录成功记住当前类型
        saveLoginType(loginType);
		// isDialogShowing mirrors the remember-account box: ticked saves the account, unticked
		// removes it.
		if (isDialogShowing) {
			saveLoginAccount(false);
		} else {
			saveLoginAccount(true);
		}

		selectedUser = null;
		clearInputFields();

		PbStampUtil.getInstance().stampTime("saveLoginInfo");
		// The trade data registered for this session gets the login flag and connection state;
		// without a record the listener is not called.
		PbTradeData tradeData = PbJYDataManager.getInstance().mTradeDataMap.get(currentCid);

		if (null != tradeData) {
			tradeData.mTradeLoginFlag = true;
			tradeData.mCurrentConnectState = 1709;
			PbJYDataManager.getInstance().setCurrentCid(currentCid);
			PbJYDataManager.getInstance().resetNeedClearConnData();
			PbJYDataManager.getInstance().checkLoginTypeAccounts(mPagerId, mPagerId, loginType, currentCid);
			PbJYDataManager.getInstance().clearHistoryConnData(mPagerId, mPagerId);
			// The ZSCF mock setting keeps the session for 480; others use the chosen online
			// minutes held in retryCount.
			if (PbGlobalData.getInstance().isZSCFMNJY()) {
				PbJYDataManager.getInstance().startTradeOnlineTimer(802002, 802002, 480);
			} else {
				PbJYDataManager.getInstance().startTradeOnlineTimer(802002, 802002, retryCount);
			}

			dismissAlertDialog();
			closeProgress();

			// dialogMode 1 shows the link dialog instead of finishing (cancel logs out, the right
			// button changes the password); 2 was handled at the answer; any other value finishes
			// the login.
			if (1 == dialogMode) {
				final PbLinkAccountsDialogs linkDialog = new PbLinkAccountsDialogs(getActivity());
				linkDialog.setLeftButtonAppearance("取消", false);
				linkDialog.setRightButtonAppearance("去修改", false);
				linkDialog.setContent(linkAccountsMessage);
				linkDialog.setOnButtonClickedListener(new PbLinkAccountsDialogs.OnButtonClickedListener() {
					@Override
					public void onLeftButtonClicked(View view, PbLinkAccountsDialogs dialogs) {
						PbTradeLoginFragment.cancelLinkAccounts(PbTradeLoginFragment.this);
						linkDialog.dismiss();
					}


					@Override
					public void onRightButtonClicked(View view, PbLinkAccountsDialogs dialogs) {
						// The right button passes the current login sequence on to
						// startPwdChange, and the left button cancels the account linking;
						// either way the dialog is then dismissed.
						startPwdChange(PbTradeLoginFragment.this, getLoginSeq(PbTradeLoginFragment.this));
						linkDialog.dismiss();
					}
				});
				linkDialog.show();
			} else if (2 != dialogMode) {
				finishLogin();
			}
		}

		PbStampUtil.getInstance().dumpStampFile(getActivity(), accountInput, false);

	}

	private void finishLogin() {
		PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
		if (currentUser != null) {
			loginType = currentUser.getLoginType();
		}
        // Category "9" with the risk-book switch on shows the confirmation page first; its result
        // 13/53 reports the login in onActivityResult.
        if ("9".equalsIgnoreCase(loginType) && PbTradeConfigJson.getInstance().isWpShowTradeRiskBook()) {
            Intent intent = new Intent(mActivity, PbTradeLoginRiskConfirmActivity.class);
            startActivityForResult(intent, 13);
        } else {
            if (null != tradeListener) {
				tradeListener.onLoginSuccess(loginType, mActivity, loginMode);
			}
        }

		// Static: after one successful login no page opens the fingerprint prompt by itself.
		autoLoginEnabled2 = true;


		//处理独立交易初始指令
		PbTradeJSDManager.getInstance().processSeperateJYSJD(loginStep);

		startEligibilityCheck();
		// Type "8" also starts cloud binding and, when queryNotification is "1", the risk query
		// for the session.
		if (loginType.equals("8")) {
			startCloudBind(accountType);
		}
		if (loginType.equals("8") && null != currentUser) {
			String queryState = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "queryNotification");
			if (!TextUtils.isEmpty(queryState) && "1".equalsIgnoreCase(queryState)) {
				requestRiskQuery(currentUser.getCid());
			}
		}
		resetFlags();
	}

	private void handleStatusCode(int statusCode) {
		switch (statusCode) {
			case 2:
				handleConfirmStatus();
				break;
			default:
				break;
		}
	}

	/**
	 * 启动合格投资者检测
	 */
	private void startEligibilityCheck() {
		// Types "0", "5" and "6" start the eligibility check for the session.
		if ("0".equalsIgnoreCase(loginType) ||
			"5".equalsIgnoreCase(loginType) ||
			"6".equalsIgnoreCase(loginType)) {
			PbEligibilityManager.getInstance().startProcessEligibility(currentCid);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The show-password box: ticked shows lastBranchCode, unticked one dot per character.
		// Example: "abc" becomes "●●●"; the text watcher ignores dot-only text, so lastBranchCode
		// keeps "abc".
		if (buttonView.getId() == fingerprintBox.getId()) {
			if (lastBranchCode == null) {
				return;
			}

			// Skipped after the clear icon was used, and when no password is kept.
			if (accountSaved) {
				return;
			}

			StringBuilder sb = new StringBuilder();

			if (isChecked) {
				sb.append(lastBranchCode);
			} else {
				for (int i = 0; i < lastBranchCode.length(); i++) {
					sb.append("●");
				}
			}

			accountEdit2.setText(sb.toString());
			accountEdit2.setSelection(accountEdit2.getText().length());

		} else if (buttonView.getId() == cbRememberAccount.getId()) {

			// The remember box only sets isDialogShowing, which is read when the login succeeds.
			if (isChecked) {
				isDialogShowing = true;
			} else {
				isDialogShowing = false;
			}

		} else if (buttonView.getId() == cbRiskBookAgree.getId()) {
			// Only a user tap counts; setChecked from markRiskBookRead or bindViews would
			// otherwise toggle the state again.
			if (!buttonView.isPressed()) {
				return;
			}

			if (isLoginFailed) {
				markRiskBookUnread();
			} else {
				checkRiskBookType();
			}
		}
	}

	private void loadAccountsByType(String loginType) {
		if (historyUsers != null) {
			historyUsers.clear();
		}

		accountInput = "";
		accountEdit.setText("");
		// The remember box defaults to ticked when no preference is saved.
		isDialogShowing = PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsSaveAccount", true);
		cbRememberAccount.setChecked(isDialogShowing);
		ArrayList<PbUser> accountList = PbJYAccountDataManager.getInstance().getAccountListByLoginType(loginType);
		if (accountList != null && !accountList.isEmpty()) {
			historyUsers = accountList;

			// 将所有账户信息全部缓存起来
			if (allUsers != null) {
				allUsers.clear();
				if (null != historyUsers && historyUsers.size() > 0) {
					allUsers.addAll(historyUsers);
				}
			}

			// The first saved account is selected; applyCurrentNode switches to its node before
			// its number goes in the field.
			selectedUser = historyUsers.get(0);
			applyCurrentNode();
			String account = selectedUser.getAccount();
			accountEdit.setText(account);
			accountEdit.setSelection(account.length());
		}
	}

	/**
	 * Lists the node's verify-type names; a tap selects the type through setVerifyTypeIndex,
	 * adjusts the input for it and closes the pop-up.
	 */
	public class YanZhengAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> list;

		public YanZhengAdapter(Context context, ArrayList<String> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (list != null) {
				count = list.size();
			}
			return count;
		}

		// 获得某一位置的数据
		@Override
		public Object getItem(int position) {
			Object object = null;
			if (list != null) {
				object = list.get(position);
			}
			return object;
		}

		// 获得唯一标识
		@Override
		public long getItemId(int position) {
			return position;
		}

		// 获得每一个item的view
		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			convertView = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);
			RelativeLayout rootView = (RelativeLayout) convertView.findViewById(R.id.rl_login_pop_item);
			nameView = (TextView) convertView.findViewById(R.id.tv_login_pop_item_name);
			checkView = (ImageView) convertView.findViewById(R.id.iv_login_pop_item_check);
			nameView.setText(list.get(i));
			nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			if (i == getAccountSelectIndex(PbTradeLoginFragment.this)) {
				nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
				checkView.setVisibility(View.VISIBLE);
			}
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					setVerifyTypeIndex(PbTradeLoginFragment.this, i);
					// The code is read at the index just stored, so code, name and row stay
					// aligned.
					int type = Integer.parseInt((String) getVerifyTypeCodes(PbTradeLoginFragment.this).get(getAccountSelectIndex(PbTradeLoginFragment.this)));
					if (type == 1) {
						getVerifyCodeImage(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
						getVerifyCodeImage(PbTradeLoginFragment.this).setImageBitmap(PbCheckCode.getInstance().createBitmap());
						getVerifyCodeEdit(PbTradeLoginFragment.this).setHint("");
						getVerifyCodeEdit(PbTradeLoginFragment.this).setInputType(InputType.TYPE_CLASS_NUMBER);
					} else {
						getVerifyCodeImage(PbTradeLoginFragment.this).setVisibility(View.GONE);
						if (type == 2) {
							// Type 2 uses the type's name in the hint and masks the input.
							String account = "请输入" + getVerifyTypeNames(PbTradeLoginFragment.this).get(getAccountSelectIndex(PbTradeLoginFragment.this));
							getVerifyCodeEdit(PbTradeLoginFragment.this).setHint(account);
							getVerifyCodeEdit(PbTradeLoginFragment.this).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							getVerifyCodeEdit(PbTradeLoginFragment.this).setTransformationMethod(new AsteriskPasswordTransformationMethod());
						}
					}
					getRegisterTextView(PbTradeLoginFragment.this).setText((CharSequence) getLoginTypeNames(PbTradeLoginFragment.this).get(getAccountSelectIndex(PbTradeLoginFragment.this)));
					getVerifyCodeEdit(PbTradeLoginFragment.this).setText("");
					if (getPopupWindow(PbTradeLoginFragment.this) != null) {
						getPopupWindow(PbTradeLoginFragment.this).dismiss();
					}
				}
			});
			View LinePopBottom = convertView.findViewById(R.id.line_pop_bottom);
			LinePopBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
			convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
			return convertView;
		}

		private TextView nameView;
		private ImageView checkView;

	}
	/**
	 * 账户类型选择的适配器
	 */
	public class AccountTypeAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> list;

		public AccountTypeAdapter(Context context, ArrayList<String> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (list != null) {
				count = list.size();
			}
			return count;
		}

		// 获得某一位置的数据
		@Override
		public Object getItem(int position) {
			Object object = null;
			if (list != null) {
				object = list.get(position);
			}
			return object;
		}

		// 获得唯一标识
		@Override
		public long getItemId(int position) {
			return position;
		}

		// 获得每一个item的view
		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			convertView = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);
			RelativeLayout rootView = (RelativeLayout) convertView.findViewById(R.id.rl_login_pop_item);
			nameView = (TextView) convertView.findViewById(R.id.tv_login_pop_item_name);
			checkView = (ImageView) convertView.findViewById(R.id.iv_login_pop_item_check);
			nameView.setText(list.get(i));
			nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			if (i == getAccountTypeIndex(PbTradeLoginFragment.this)) {
				nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
				checkView.setVisibility(View.VISIBLE);
			}
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setAccountTypeIndex(PbTradeLoginFragment.this, i);
					getAccountText(PbTradeLoginFragment.this).setText((CharSequence) getAccountTypeList(PbTradeLoginFragment.this).get(i));
					if (getAccountTypePopup(PbTradeLoginFragment.this) != null) {
						getAccountTypePopup(PbTradeLoginFragment.this).dismiss();
					}
				}
			});
			View LinePopBottom = convertView.findViewById(R.id.line_pop_bottom);
			LinePopBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
			convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
			return convertView;
		}

		private TextView nameView;

		private ImageView checkView;

	}

	/**
	 * 登录输入时历史账户弹出window
	 */
	public class PbHistoryAccountPopWindow extends PopupWindow {
		private PopupWindow popupWindow;
		private ListView listView;
		private PbMoreKLinePopWindow.PopWindowCallBack callBack;
		private View anchorView;  //依赖的View
		private int rowCount;   //列表行数


		public PbHistoryAccountPopWindow(View anchorView, int rowCount) {

			this.anchorView = anchorView;
			this.rowCount = rowCount;
			popupWindow = new PopupWindow(getPopupContext(PbTradeLoginFragment.this));
			LayoutInflater mLayoutInflater = LayoutInflater.from(getInflaterContext(PbTradeLoginFragment.this));
			View view = mLayoutInflater.inflate(R.layout.pb_trade_login_history_acc_pop_listview, null);

			view.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());

			popupWindow.setContentView(view);

			popupWindow.setWidth(anchorView.getWidth());
			if (rowCount <= 3) {    //当列表数量在大于3行时，固定高度为最大显示行数。否则显示实际行数高度
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				popupWindow.setHeight(PbViewTools.dip2px(getDensityContext(PbTradeLoginFragment.this), 93));
			}
			// Not focusable, so the account field keeps focus and typing goes on filtering the
			// list; outside touches close it.
			popupWindow.setFocusable(false);

			popupWindow.setOutsideTouchable(true);


			int positionArr[] = new int[2]; //儲存依附item的位置
			anchorView.getLocationOnScreen(positionArr);
			int currentY = positionArr[1];
			int currentX = positionArr[0];
			//整個window對應的anchor上
			popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, currentX, currentY + anchorView.getHeight());

			listView = (ListView) view.findViewById(R.id.lv_pb_detail_pop_kline);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The callback gets the row position, which indexes allUsers.
					callBack.popwindowdo(position);
					popupWindow.dismiss();
				}
			});

		}



		/**
		 * Reuses the window: updates the height rule and shows it again below the new anchor.
		 */
		public void showAgain(View anchorView, int rowCount) {
			if (popupWindow == null) {
				return;
			}
			this.anchorView = anchorView;
			this.rowCount = rowCount;

			if (rowCount <= 3) {    //当列表数量在大于3行时，固定高度为最大显示行数。否则显示实际行数高度
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				popupWindow.setHeight(PbViewTools.dip2px(getRedisplayContext(PbTradeLoginFragment.this), 93));
			}

			int positionArr[] = new int[2]; //儲存依附item的位置
			anchorView.getLocationOnScreen(positionArr);
			int currentY = positionArr[1];
			int currentX = positionArr[0];
			popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, currentX, currentY + anchorView.getHeight());
		}


		public void setCallBack(PbMoreKLinePopWindow.PopWindowCallBack callBack) {
			this.callBack = callBack;
		}

		public void setAdapter(PbHistoryAccountPopWindowAdapter adapter) {
			listView.setAdapter(adapter);

		}

		@Override
		public void dismiss() {
			super.dismiss();
			popupWindow.dismiss();
		}

	}

	public class BaoChiTimeAdapter extends BaseAdapter {
		private Context context;
		private List<String> items;
		/**
		 * The marked entry; -1 marks none.
		 */
		private int selectedPosition = -1;
		private ImageView chooseView;

		public List<String> getItems() {
			return items;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		public void setItems(List<String> items) {
			this.items = items;
		}

		public BaoChiTimeAdapter(Context context, ArrayList<String> items) {
			this.context = context;
			this.items = items;

		}

		@Override
		public int getCount() {

			return items.size();

		}

		// 获得某一位置的数据
		@Override
		public Object getItem(int position) {

			return items.get(position);

		}

		// 获得唯一标识
		@Override
		public long getItemId(int position) {
			return position;
		}

		// 获得每一个itemView
		@Override
		public View getView(int i, View convertView, ViewGroup parent) {

			convertView = View.inflate(context, R.layout.pb_trade_set_online_list_item, null);
			TextView nameCookie = (TextView) convertView.findViewById(R.id.tv_online_item);
			nameCookie.setText(items.get(i));
			chooseView = (ImageView) convertView.findViewById(R.id.img_online_item_choose);
			if (selectedPosition == i) {
				nameCookie.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
				chooseView.setVisibility(View.VISIBLE);

			} else {
				nameCookie.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
				chooseView.setVisibility(View.GONE);
			}
			View lineOnlineBottom = convertView.findViewById(R.id.line_online_bottom);
			lineOnlineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
			convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));

			return convertView;

		}

	}

	/**
	 * 登录输入时历史账户弹出window的列表适配器
	 */
	public class PbHistoryAccountPopWindowAdapter
			extends BaseAdapter {
		private Context context;
		private ArrayList<PbUser> accounts;

		public PbHistoryAccountPopWindowAdapter(Context context, ArrayList<PbUser> accounts) {
			this.context = context;
			this.accounts = accounts;
		}

		@Override
		public int getCount() {

			return accounts.size();

		}

		// 获得某一位置的数据
		@Override
		public Object getItem(int position) {

			return accounts.get(position);

		}

		// 获得唯一标识
		@Override
		public long getItemId(int position) {
			return position;
		}

		// 获得每一个itemView
		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(context);
			convertView = mLayoutInflater.inflate(R.layout.pb_trade_login_history_acc_pop_list_item, null);
			TextView historyAccount = (TextView) convertView.findViewById(R.id.tv_history_account_item);
			View line = (View) convertView.findViewById(R.id.line_bottom);
			// Rows show the account masked through PbTradeDetailUtils.secrityAccount.
			historyAccount.setText(PbTradeDetailUtils.secrityAccount(accounts.get(i).getAccount()));
			historyAccount.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			line.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
			convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
			return convertView;
		}
	}

	/**
	 * Click handlers for dialog buttons that only close the dialog.
	 */
	private static void releaseView(View view) {
	}

	private static void ignoreView(View view) {
	}

	private static void resetView(View view) {
	}

	@Override
	public void onAllDataReturned() {

	}


	// ---- handlers: one handler serves the data replies, the worker-thread posts and the HTTP callbacks ----
	private final PbHandler messageHandler = mHandler;
	private final PbHandler tradeHandler = mHandler;
	private final PbMoreKLinePopWindow.PopWindowCallBack historyPopCallback = historyAccountCallback;

	// ---- accessors the handler, the runnables and the inner classes use ----
	public static Activity getAlertContext(PbTradeLoginFragment s) { return s.mActivity; }
	public static Activity getQuestionDialogContext(PbTradeLoginFragment s) { return s.mActivity; }
	public static Activity getMonitorContext(PbTradeLoginFragment s) { return s.mActivity; }
	public static Activity getEditDialogContext(PbTradeLoginFragment s) { return s.mActivity; }
	public static Activity getPopupContext(PbTradeLoginFragment s) { return s.mActivity; }
	public static Activity getInflaterContext(PbTradeLoginFragment s) { return s.mActivity; }
	public static Activity getDensityContext(PbTradeLoginFragment s) { return s.mActivity; }
	public static Activity getRedisplayContext(PbTradeLoginFragment s) { return s.mActivity; }

	/** The security-question check is answered to this page: session and function are its page id. */
	public static int getQuestionAccount(PbTradeLoginFragment s) { return s.mPagerId; }
	public static int getQuestionParam(PbTradeLoginFragment s) { return s.mPagerId; }
	public static int getLoginModuleId(PbTradeLoginFragment s) { return s.mPagerId; }
	public static int getLoginFunctionNo(PbTradeLoginFragment s) { return s.mPagerId; }
	public static int getMbwtAccount(PbTradeLoginFragment s) { return s.mPagerId; }
	public static int getMbwtKey(PbTradeLoginFragment s) { return s.mPagerId; }
	public static int getLoginMode(PbTradeLoginFragment s) { return s.loginMode; }

	/** The arguments of the last login request, in the order postLoginRequest sends them. */
	public static String getSavedAccount(PbTradeLoginFragment s) { return s.lastCertNo; }
	public static String getLoginPasswordToken(PbTradeLoginFragment s) { return s.loginPasswordToken; }
	public static String getServerPort(PbTradeLoginFragment s) { return s.serverPort; }
	public static String getLoginExtra(PbTradeLoginFragment s) { return s.deviceInfo; }

	/** SMS second step: the account typed and its login type; the phone number comes from field 281 of the reply. */
	public static String getSmsAccount(PbTradeLoginFragment s) { return s.accountInput; }
	public static String getSmsTarget(PbTradeLoginFragment s) { return s.loginType; }
	public static String getAccountGroupValue(PbTradeLoginFragment s, int cid, JSONObject jData) { return s.getDataField281(cid, jData); }

	public static boolean isLoginVerified(PbTradeLoginFragment s) { return s.loginVerified; }
	public static boolean isDismissInProgress(PbTradeLoginFragment s) { return s.loginVerified; }
	public static void cancelLogin(PbTradeLoginFragment s) { s.logoutCurrentAccount(); }
	public static void cancelLinkAccounts(PbTradeLoginFragment s) { s.logoutCurrentAccount(); }
	public static boolean isFingerprintEnabled(PbTradeLoginFragment s) { return s.isFingerprintEnabled(); }

	/** A failed step of the current request ends that login attempt (progress, timer, session). */
	public static boolean isRequestCurrent(PbTradeLoginFragment s, int cid) { return s.logoutIfCurrent(cid); }
	public static void onContractListReturned(PbTradeLoginFragment s, int cid) { s.onTradeListReturned(cid); }
	public static void onHoldStockReturned(PbTradeLoginFragment s, int cid) { s.onPositionReturned(cid); }
	public static void onTradePushed(PbTradeLoginFragment s, JSONObject jData, int cid) { s.markPositionIfNeeded(jData, cid); }
	public static void onLoginDataReady(PbTradeLoginFragment s) { s.handleLoginSuccess(); }
	public static void handleLoginResult(PbTradeLoginFragment s, JSONObject jData, int cid) { s.onLoginResult(jData, cid); }
	public static void startPwdChange(PbTradeLoginFragment s, int cid) { s.startPwdChange(cid); }
	public static void refreshLoginView2(PbTradeLoginFragment s) { s.refreshAccountView(); }
	public static void openAccount(PbTradeLoginFragment s) { s.openAccount(); }
	public static void checkRiskBookType(PbTradeLoginFragment s) { s.checkRiskBookType(); }

	/**
	 * The history pop-up's rows, not the logged-in list.
	 */
	public static ArrayList<PbUser> getUserList(PbTradeLoginFragment s) { return s.allUsers; }
	public static PbUser setCurrentUser(PbTradeLoginFragment s, PbUser user) { s.selectedUser = user; return user; }
	public static PbUser getCurrentUser(PbTradeLoginFragment s) { return s.selectedUser; }
	public static int setHistorySelectIndex(PbTradeLoginFragment s, int index) { s.historySelectIndex = index; return index; }
	public static void refreshAccountInputs(PbTradeLoginFragment s) { s.applyCurrentNode(); }
	public static EditText getAccountEdit(PbTradeLoginFragment s) { return s.accountEdit; }
	public static EditText getCommPasswordEdit(PbTradeLoginFragment s) { return s.commPasswordEdit; }
	public static EditText getVerifyCodeEdit(PbTradeLoginFragment s) { return s.verifyCodeEdit; }
	public static ImageView getCodeImageView(PbTradeLoginFragment s) { return s.checkCodeImage; }
	public static ImageView getVerifyCodeImage(PbTradeLoginFragment s) { return s.checkCodeImage; }
	public static ImageView getClearCommPasswordIcon(PbTradeLoginFragment s) { return s.clearCommPasswordIcon; }
	/**
	 * Returns clearCodeIcon, the clear icon of the verify field.
	 */
	public static ImageView getLogoImage(PbTradeLoginFragment s) { return s.clearCodeIcon; }
	public static PbAlreadyLoginAccountAdapter getAccountAdapter(PbTradeLoginFragment s) { return s.accountAdapter; }
	/**
	 * Writes lastBranchCode, the kept copy of the typed password.
	 */
	public static String setLastPassword(PbTradeLoginFragment s, String password) { s.lastBranchCode = password; return password; }
	public static Dialog getLoadingDialog(PbTradeLoginFragment s) { return s.progressDialog2; }

	public static View getScrollContainer(PbTradeLoginFragment s) { return s.loginContainer; }
	public static int getScrollY(PbTradeLoginFragment s) { return s.popupOffsetY; }
	public static int getDefaultScrollY(PbTradeLoginFragment s) { return s.defaultScrollY; }
	/**
	 * Writes checkState, the cached offset getPopupYOffset returns for the same field.
	 */
	public static int setRetryIndex(PbTradeLoginFragment s, int offset) { s.checkState = offset; return offset; }

	public static int setTimeoutIndex(PbTradeLoginFragment s, int index) { s.timeoutIndex = index; return index; }
	public static int getOnlineMinutes(PbTradeLoginFragment s) { return s.onlineMinutes; }
	/**
	 * retryCount is kept equal to onlineMinutes, since loadTradeTimeout and handleLoginSuccess
	 * read it.
	 */
	public static int setOnlineMinutes(PbTradeLoginFragment s, int minutes) {
		s.onlineMinutes = minutes;
		s.retryCount = minutes;
		return minutes;
	}

	/** The verify type has one index for the list, the check and the request fields 68/69. */
	public static int getAccountSelectIndex(PbTradeLoginFragment s) { return s.verifyTypeIndex; }
	/**
	 * Writes the three index fields together so they cannot disagree.
	 */
	public static int setVerifyTypeIndex(PbTradeLoginFragment s, int index) {
		s.verifyTypeIndex = index;
		s.branchIndex = index;
		s.checkRetry = index;
		return index;
	}
	public static JSONArray getVerifyTypeCodes(PbTradeLoginFragment s) { return s.branchArray; }
	public static JSONArray getVerifyTypeNames(PbTradeLoginFragment s) { return s.serverArray; }
	public static ArrayList<String> getAccountTypeList(PbTradeLoginFragment s) { return s.accountTypeNames; }
	public static TextView getAccountText(PbTradeLoginFragment s) { return s.accountDropdownView; }
	public static PopupWindow getAccountTypePopup(PbTradeLoginFragment s) { return s.accountMenuPopup; }

	/** Login readiness, read by the login timer: the answer, the contract list and, for a full login, the shareholder accounts. */
	public static boolean isLoginReady(PbTradeLoginFragment s) { return s.isLoginRequested; }
	public static boolean isTradeListReady(PbTradeLoginFragment s) { return s.isCodeSent; }
	/**
	 * The timer does not wait on positions; only a full login waits for shareholder accounts.
	 */
	public static boolean isAccountReady(PbTradeLoginFragment s) { return !s.fullLogin || s.accountOk; }
	public static boolean isLoginInProgress(PbTradeLoginFragment s) { return s.isKeyboardShown; }

	public static void showToast(PbTradeLoginFragment s, String message) {
		// Shown only while attached and for a non-empty message.
		if (s.mActivity != null && !TextUtils.isEmpty(message)) {
			Toast.makeText(s.mActivity, message, Toast.LENGTH_LONG).show();
		}
	}

	// ---- set-up: views, configuration, accounts ----

	/** Type and server rows, and the views the other pieces name for them. */
	private void initServerView() {
		// Several fields name one view: ivClose is the type arrow, accountTypeLayout the type row,
		// serverText and agreementText the server text, clearIcon the server arrow.
		loginTypeLayout = rootView.findViewById(R.id.rlayout_jiaoyileixing);
		loginTypeText = rootView.findViewById(R.id.tv_jiaoyileixing_input);
		loginTypeArrow = rootView.findViewById(R.id.img_jiaoyileixing_btn);
		ivClose = loginTypeArrow;
		accountTypeLayout = loginTypeLayout;
		serverLayout = rootView.findViewById(R.id.rlayout_jiaoyifuwuqi);
		agreementText = rootView.findViewById(R.id.tv_jiaoyifuwuqi_input);
		serverText = agreementText;
		clearIcon = rootView.findViewById(R.id.img_jiaoyifuwuqi_btn);
		loginModeGroup = rootView.findViewById(R.id.rgroup_public_head_trade_login);
		firstRadio = rootView.findViewById(R.id.rb_login);
		alreadyLoginRadioButton = rootView.findViewById(R.id.rb_already_login);
		headTitleText = rootView.findViewById(R.id.tv_public_head_middle_name);
	}

	/** Account row, its type label and the verify-code row. */
	private void initAccountInput() {
		// accountEdit1 and accountEdit name one field; accountDropdownView is the account label
		// onClick treats as the account-type trigger; historyAnchor, accountLabelText and
		// accountEdit3 are the verify-code row.
		accountEdit = rootView.findViewById(R.id.edit_zhanghu);
		accountEdit1 = accountEdit;
		accountEditLayout = rootView.findViewById(R.id.rlayout_zhanghu);
		accountAnchor = accountEditLayout;
		accountDropdownView = rootView.findViewById(R.id.tv_zhanghu);
		clearAccountIcon2 = rootView.findViewById(R.id.iv_zhanghu_clear);
		cbRememberAccount = rootView.findViewById(R.id.cb_save_zhanghu);
		historyAnchor = rootView.findViewById(R.id.rlayout_yanzhengma);
		accountLabelText = rootView.findViewById(R.id.tv_yanzhengma);
		accountEdit3 = rootView.findViewById(R.id.edit_yanzhengma);
		clearCodeIcon = rootView.findViewById(R.id.iv_yzm_clear);
		accountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing offers the saved accounts that begin with the text.
				if (accountEdit.hasFocus()) {
					toggleAccountPop(false);
				}
			}
		});
	}

	/** Password row (the typed password is kept in lastBranchCode while the field may show dots). */
	private void initPasswordInput() {
		// accountEdit2 is the password field too; clearNameIcon is its clear icon and
		// fingerprintBox the show-password box.
		passwordEdit = rootView.findViewById(R.id.edit_mima);
		accountEdit2 = passwordEdit;
		clearNameIcon = rootView.findViewById(R.id.iv_mima_clear);
		fingerprintBox = rootView.findViewById(R.id.cb_mima_display);
		fingerprintBox.setOnCheckedChangeListener(this);
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// The masked form only echoes dots; any other text is what the user typed.
				if (!text.isEmpty() && text.replace("●", "").isEmpty()) {
					// Example: typing "abc" stores "abc"; the masked "●●●" written by
					// onCheckedChanged is skipped, and an empty field stores "".
					return;
				}
				lastBranchCode = text;
			}
		});
	}

	/** Online-time row, after-hours query row and the risk-book texts. */
	private void initBaochiView() {
		// Aliases: headerText is the online-time text, contentView and hintText the after-hours
		// row, mainLayout the login container, accountHintText and accountLabelView the two
		// risk-book texts.
		headerText = keepOnlineTimeText;
		contentView = afterHoursQueryView;
		hintText = afterHoursQueryText;
		mainLayout = tradeLoginLayout;
		accountHintText = rootView.findViewById(R.id.tv_read_file_word1);
		accountLabelView = rootView.findViewById(R.id.tv_read_file_word2);
		refreshLoginTimeout();
	}

	/** The login types of the server file are the codes the type row may show. */
	private void initLoginTypeList() {
		// loginTypeCodes is the same array, used by updateLoginTypeName; names come from
		// PbDataTools.
		loginTypeCodes = accountNodeArray;
		accountNames.clear();
		if (accountNodeArray != null) {
			for (int i = 0; i < accountNodeArray.size(); i++) {
				accountNames.add(PbDataTools.getLoginTypeTradeName((String) accountNodeArray.get(i)));
			}
		}
	}

	private void loadLoginConfig() {
		initLoginData();
		loginTypeRiskBookText();
	}

	private void loginTypeRiskBookText() {
		if (TextUtils.isEmpty(riskBookText)) {
			loadRiskBookText();
		}
	}

	private void initAccountData() {
		initHistoryData();
		// The remember box follows the saved flag, ticked by default.
		isDialogShowing = PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsSaveAccount", true);
		if (cbRememberAccount != null) {
			cbRememberAccount.setChecked(isDialogShowing);
		}
		loadAlreadyLoginUsers();
	}

	private void initLoginState() {
		initLoginModeViews();
		// the state is set up here, so the first resume's refreshView does not restore the account again
		PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
		// The type and saved account are chosen before the online time and colours are applied.
		resetLoginState();
		refreshLoginTimeout();
		applyThemeColors();
	}

	private void loadAlreadyLoginUsers() {
		ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
		// A null answer becomes an empty list, so callers can read its size without a null check.
		userList = users != null ? users : new ArrayList<>();
	}

	private int findCurrentUserIndex() {
		int cid = PbJYDataManager.getInstance().getCurrentCid();
		for (int i = 0; i < userList.size(); i++) {
			if (userList.get(i).getCid() == cid) {
				return i;
			}
		}
		return 0;
	}

	/** Remembers the account type chosen for a login type; the type's index is used on the next show. */
	private void applyLoginTypeAccounts(String type, int accountIndex) {
		// Stores then reads back; an empty type or negative index is not stored and reads as 0.
		putAccountTypeIndex(type, accountIndex);
		accountTypeIndex = getAccountTypeIndexOf(type);
	}

	private void applyLoginType(String type, int accountIndex) {
		// The goto type is stored too, so resetLoginState picks it when the page is reset.
		PbJYDataManager.getInstance().setGotoLoginType(type);
		applyLoginTypeAccounts(type, accountIndex);
	}

	/** Node of the login type: the one of the selected saved account, else the first. */
	private int findLoginTypeIndex(String type) {
		// Node position of the selected account when it has the same type; 0 otherwise.
		if (selectedUser != null && type != null && type.equalsIgnoreCase(selectedUser.getLoginType())) {
			return findUserNodeIndex(selectedUser) - 1;
		}
		return 0;
	}

	/**
	 * Takes the server node: the one chosen on the server page (lastErrorCode, 0-based), else the
	 * node of the selected account, else the first; its address, verify types and account types
	 * fill the form.
	 */
	private void applyCurrentNode() {
		if (loginResultJson == null) {
			return;
		}
		// Example: lastErrorCode 1 picks "Node2"; lastErrorCode -1 with a selected account picks
		// its node, without one "Node1". A missing node falls back to Node1, and no Node1 leaves
		// everything unchanged.
		int nodeIndex = lastErrorCode >= 0 ? lastErrorCode + 1 : (selectedUser != null ? findUserNodeIndex(selectedUser) : 1);
		JSONObject node = (JSONObject) loginResultJson.get("Node" + nodeIndex);
		if (node == null) {
			nodeIndex = 1;
			node = (JSONObject) loginResultJson.get("Node1");
		}
		if (node == null) {
			return;
		}
		currentNode = node;
		serverConfig = node;
		// currentNode, serverConfig and the address, port and names all come from this node, and
		// the login reads them.
		currentNodeIndex = nodeIndex - 1;
		currentNodeId = node.getAsString("NodeId");
		nodeName = node.getAsString("NodeName");
		currentServer = nodeName;
		qsServerName = nodeName;
		serverAddress = node.getAsString("Address1");
		serverPort = node.getAsString("Port1");
		agreementText.setText(nodeName);
		// The account types of the node; a node that names none logs in with the fund account.
		accTypeCodes = (JSONArray) node.get("AccountType");
		accTypeNames = (JSONArray) node.get("AccountTypeName");
		// A node without account types gets the single code "0". Names come from AccountTypeName
		// when it has an entry at that position, else from PbDataTools.
		if (accTypeCodes == null || accTypeCodes.isEmpty()) {
			accTypeCodes = new JSONArray();
			accTypeCodes.add("0");
		}
		accountTypeNames.clear();
		for (int i = 0; i < accTypeCodes.size(); i++) {
			String code = (String) accTypeCodes.get(i);
			accountTypeNames.add(accTypeNames != null && i < accTypeNames.size() ? (String) accTypeNames.get(i) : PbDataTools.getAccTypeName(code));
		}
		// Keeps accountTypeIndex inside the node's list, which startLoginAttempt relies on.
		if (accountTypeIndex >= accTypeCodes.size()) {
			accountTypeIndex = 0;
		}
		accountDropdownView.setText(accountTypeNames.get(accountTypeIndex));
		applyVerifyTypeLayout();
		// verifyTypes and branchArray are the same list after the layout step, and the selected
		// verify type restarts at 0.
		verifyTypes = branchArray;
		setVerifyTypeIndex(this, 0);
		needDynamicPassword = false;
		if (selectedUser != null) {
			accountEdit.setText(selectedUser.getAccount());
			accountEdit.setSelection(accountEdit.getText().length());
		}
	}

	private void refreshLoginTypeView() {
		if (accountNodeArray == null || accountNodeArray.isEmpty()) {
			return;
		}
		applyLoginTypeSelection();
	}

	private void refreshLoginTimeout() {
		loadTradeTimeout();
		// onlineMinutes follows the stored value so the dialog marks it.
		onlineMinutes = retryCount;
	}

	private void refreshAccountView() {
		loadAlreadyLoginUsers();
		if (accountAdapter != null) {
			accountAdapter.notifyDataSetChanged();
		}
		refreshAutoLoginView(autoLoginEnabled);
	}

	/** The sign-up link of a mock-trading setting opens a mock account. */
	private void refreshAccountList() {
		requestOpenAccount();
	}

	private void openAccount() {
		requestOpenAccount();
	}

	private void refreshLoginView() {
		refreshView();
	}

	/** A page shown again after the trade state changed elsewhere starts the form over. */
	private void refreshView() {
		// The flag is cleared before the reset, so it happens once per change.
		if (PbJYDataManager.getInstance().mIsNeedLoginRefresh) {
			PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
			resetLoginState();
		}
		refreshAccountView();
	}

	private void resetAccountViews() {
		// Checking the login tab fires onCheckedChanged, which shows the form; if it is already
		// checked the form is shown directly.
		if (firstRadio != null && !firstRadio.isChecked()) {
			firstRadio.setChecked(true);
		} else {
			showLoginPanel();
		}
	}

	private void updateLoginViews() {
		if (loginModeGroup.getVisibility() == View.VISIBLE) {
			updateFirstRadioStyle();
		}
	}

	private void updateFirstRadioStyle() {
		firstRadio.setBackground(clearAccountBackground);
		alreadyLoginRadioButton.setBackground(clearPasswordBackground);
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_login, "c_3_5");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_already_login, "c_1_4");
	}

	private void updateAlreadyLoginRadioStyle() {
		firstRadio.setBackground(clearPasswordBackground);
		alreadyLoginRadioButton.setBackground(clearAccountBackground);
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_already_login, "c_3_5");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_login, "c_1_4");
	}

	private void showNewLoginPanel() {
		showLoginPanel();
	}

	private void showAlreadyLoginPanel() {
		showAlreadyLoginAccounts();
	}

	/** true shows the list of logged-in accounts, false the login form. */
	private void setLoginFormVisible(boolean alreadyLogin) {
		loginItemsLayout.setVisibility(alreadyLogin ? View.GONE : View.VISIBLE);
		alreadyLoginLayout.setVisibility(alreadyLogin ? View.VISIBLE : View.GONE);
		refreshAutoLoginView(alreadyLogin);
	}

	/** The fingerprint button shows on the login form when the node allows it and the device can. */
	private void refreshAutoLoginView(boolean alreadyLogin) {
		if (fingerPrintButton != null) {
			// Hidden on the logged-in list; shown on the form only when the node allows biometric
			// login and the device can authenticate.
			boolean show = !alreadyLogin && isFingerprintEnabled() && isFingerprintAvailable();
			fingerPrintButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private void setLoadingVisible(boolean visible) {
		if (visible) {
			showProgress();
		} else {
			closeProgress();
		}
	}

	private void hideProgress() {
		closeProgress();
	}

	private void selectItem(int index) {
		accountTypeIndex = index;
		accountDropdownView.setText(accountTypeNames.get(index));
	}

	// ---- the login ----

	/** Collects the form (type, server, password, risk-book box) and starts the login. */
	private void attemptLogin() {
		currentTradeType = loginType;
		// The kept copy wins over the field text, because the field may hold only dots after
		// masking.
		passwordInput = lastBranchCode != null && !lastBranchCode.isEmpty() ? lastBranchCode : passwordEdit.getText().toString();
		loginPassword = passwordInput;
		// A hidden or missing agreement box counts as agreed.
		isRiskBookRead = cbRiskBookAgree == null || cbRiskBookAgree.getVisibility() != View.VISIBLE || cbRiskBookAgree.isChecked();
		startLoginAttempt();
	}

	private void onLoginRequestSent() {
		isLoginRequesting = true;
		loginVerified = false;
	}

	/**
	 * The login answer (6011, or 6095 after the SMS step) of the current request: linked accounts
	 * may stop here; otherwise the contract list (and for a full login the positions and, where
	 * the data manager does not ask itself, the shareholder accounts) are requested, and the page
	 * waits for them in checkLoginComplete.
	 */
	private void onLoginResult(JSONObject jData, int cid) {
		// Answers for another session are ignored.
		if (cid != currentCid) {
			return;
		}
		PbStampUtil.getInstance().stampTime("login answer");
		loginVerified = true;
		// The answer's session, dates, fund account and condition-order flag go into this login's trade data.
		PbJYDataManager.getInstance().getCurrentTradeData(cid).onTradeReconnectSuccess(jData);
		// The SMS dialog closes once the answer is in; loginVerified was set first, so its dismiss
		// listener does not log out.
		dismissEditDialog();
		// A mode-2 link answer stops the login here, leaving the session to the dialog's buttons.
		if (handleLinkAccounts(cid, jData)) {
			return;
		}
		// The node's seat category (PbKey_Trade_Server_XWLB) and fingerprint support go with the user.
		selectedUser2.setXwlb(serverConfig.getAsString("XWLB"));
		// selectedUser2 was built by the login thread for this session.
		selectedUser2.bNodeSupportFingerPrint = isFingerprintEnabled();
		checkFingerprintBinding(selectedUser2, cid);
		// isLoginRequested is the answer flag of checkLoginComplete; it is set before the
		// follow-up requests so a fast reply can complete the login.
		isLoginRequested = true;
		PbJYDataManager.getInstance().Request_HYLB(mPagerId, mPagerId, cid);
		if (fullLogin) {
			PbJYDataManager.getInstance().Request_HoldStock(cid, mPagerId, mPagerId, null, null);
			// For types "0", "5" and "6" no GDZH request is sent here, so a full login of those
			// types completes only once a 6040 reply or push arrives.
			if (!"0".equals(loginType) && !"5".equals(loginType) && !"6".equals(loginType)) {
				PbJYDataManager.getInstance().Request_GDZH(mPagerId, mPagerId, cid);
			}
		}
		checkLoginComplete();
	}

	/** The fingerprint prompt's answer: a recognised finger logs in with the password bound to the account. */
	private void handleResultCode(int authReply) {
		if (PbFingerPrintManager.FINGERPRINT_AUTH_SUCCESS == authReply) {
			attemptLogin();
		}
	}

	private void processStatusCode(int cid) {
		// The 6040 reply or push: shareholder accounts arrived for that session.
		onAccountListReturned(cid);
	}

	private void handleLoginMessage(int what) {
		messageHandler.sendEmptyMessage(what);
	}

	/** Field 358 of the answer: the second step the server asks for. */
	private int getSmsVerifyType(JSONObject jData, int cid) {
		return getDataField358(jData, cid);
	}

	/** The positions need not be waited for (status 5 of the answer or a push). */
	private void markPositionOk(int cid) {
		if (cid != currentCid) {
			return;
		}
		isBackPressed = true;
		checkLoginComplete();
	}

	private void showMessage(String message) {
		// Every error shown this way also ends the wait: progress closes and the timer stops.
		closeProgress();
		stopLoginTimer();
		showMessageAlert(message);
	}

	private boolean isSmsVerifyRequired() {
		return isSmsVerifyEnabled();
	}

	private boolean isSmsPhoneBound() {
		return hasSmsVerifyPhone();
	}

	/** Remember-account box ticked: the account is kept; otherwise it is removed from the saved ones. */
	private void saveLoginAccount(boolean remove) {
		updateSavedAccount(remove);
	}

	private void saveLoginType(String type) {
		// The goto type remembers the last successful type for the next reset.
		PbJYDataManager.getInstance().setGotoLoginType(type);
	}

	private void startCloudBind(String message) {
		bindCloudAccount(message);
	}

	private void requestRiskQuery(Integer cid) {
		requestFxtz(cid);
	}

	private void handleConfirmStatus() {
		confirmRiskBookRead();
	}

	// ---- risk book, dialogs, keyboard ----

	/** Risk-book type "1": the local text in the risk-book dialog. */
	private void openRiskBookPage() {
		showRiskBookDialog();
	}

	private void onRiskBookConfirmClick(View view) {
		markRiskBookRead();
	}

	private void showRiskBookReminder(String message) {
		showRiskNoticeDialog();
	}

	/** The online-time row opens the online-time choice. */
	private void showApplyDialog() {
		showOnlineTimeDialog();
	}

	private boolean onLoadingDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return handleBackKey(dialog, keyCode, event);
	}

	private void onKeyboardStateChanged(boolean visible, EditText text, PopupWindow keyboard) {
		scheduleAccountPopOffset(visible, text, keyboard);
	}

	/** A tap on the form outside the fields closes the security keyboard and the history list. */
	private void postDeferredTask(View view) {
		// Posted so the tap finishes first; then the security keyboard and the history pop-up
		// close.
		messageHandler.post(() -> {
			if (securityKeyboard != null && securityKeyboard.isShowing()) {
				securityKeyboard.dismiss();
			}
			toggleAccountPop(true);
		});
	}

	private void releaseLoginResources() {
		stopInfoCollection();
		dismissEditDialog();
	}

	private void cleanupOnStop() {
		// On stop the security keyboard and history pop-up are closed, so no window stays up over
		// other pages.
		if (securityKeyboard != null && securityKeyboard.isShowing()) {
			securityKeyboard.dismiss();
		}
		toggleAccountPop(true);
	}

}
