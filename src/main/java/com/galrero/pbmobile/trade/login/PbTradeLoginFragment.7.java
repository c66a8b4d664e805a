package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.systembartint.PbSystemBarTintManager;
import com.galrero.pbmobile.trade.PbTradeLeiXingActivity;
import com.galrero.pbmobile.trade.PbTradeServerChooseActivity;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Login screen for trading accounts. It reacts to clicks, radio and checkbox changes, quote query
 * results and theme changes, and reports a successful login through the listener obtained in
 * onAttach.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,  RadioGroup.OnCheckedChangeListener,PbStartupDataQuery.AllHQQueryReturnInterface, PbOnThemeChangedListener {
    private JSONArray accountNodeArray;

    private PbOnTradeFragmentListener tradeListener;
    private String accountDisplayName;
    private String branchName;
    private String nodeName;
    private String serverAddress;
    private String loginType;
    private String currentNodeId;
    private int currentNodeIndex = 0;
    private JSONObject currentNode;
    private JSONObject loginResultJson;
    private int loginTypeIndex = 0;
    private int lastErrorCode = -1;
    private String accountInput;
    private String lastBranchCode;
    private Map<String, Integer> accountTypeIndexMap;
    private boolean accountSaved = false;
    private boolean fullLoginFlag;
    private boolean accountSelected = false;
    private boolean serverSelected;
    private int accountTypeIndex = 0;
    private JSONArray accTypeCodes;
    private int loginMode = -1;
    private PbUser selectedUser;
    private PbUser lastLoginUser;
    private List<PbUser> userList;
    private boolean isLoginFailed = false;
    private int retryCount;

    private View rootView;
    private RelativeLayout mainLayout;
    private LinearLayout inputLayout;
    private TextView titleText;
    private TextView tipText;
    private TextView loginTypeText;
    private ImageView loginTypeArrow;
    private RelativeLayout loginTypeLayout;
    private TextView serverText;
    private RelativeLayout serverLayout;
    private EditText accountEdit1;

    private ImageView clearAccountIcon2;
    private TextView headerText;
    private TextView accountLabelText;
    private PopupWindow accountPopWindow;
    private RelativeLayout historyAnchor;
    private RelativeLayout commPwdLayout;
    private EditText accountEdit2;

    private ImageView clearNameIcon;
    private EditText accountEdit3;
    private TextView accountHintText;
    private ImageView clearCodeIcon;
    private ImageView checkCodeImage;
    private RadioButton firstRadio;
    private RadioButton alreadyLoginRadioButton;
    private ShapeDrawable clearAccountBackground;
    private ShapeDrawable clearPasswordBackground;
    private EditText passwordEdit;
    private PbSecurityKeyboard securityKeyboard;

    private ImageView clearVerifyIcon;
    private ImageView backButton;
    private Button loginButton;
    private CheckBox fingerprintBox;
    private ImageView fingerPrintButton;
    private TextView accountLabelView;
    private TextView accountDropdownView;
    private View contentView;
    private EditText focusedEditText;
    private PopupWindow accountMenuPopup;
    private RelativeLayout accountAnchor;
    private ListView accountListView;
    private Dialog loadingDialog;
    private Dialog progressDialog;
    private Dialog progressDialog2;
    private Timer loginTimer;
    private PbRiskBookDialog riskBookDialog;
    private PbWebViewTool webViewTool;
    private PbThemeChangeReceiver themeChangeReceiver;
    private PbHistoryAccountPopWindow historyPopWindow;
    private PbHistoryAccountPopWindowAdapter historyAccountAdapter;

    private boolean isKeyboardShown = false;
    private ArrayList<String> accountNames = new ArrayList<>();
    private ArrayList<PbUser> historyUsers = new ArrayList<>();
    private ArrayList<PbUser> allUsers = new ArrayList<>();
    private boolean loginStarted = false;
    private boolean bindingFingerprint = false;
    private final int popupOffset;
    private final Runnable delayedTask;

    private int checkState;

    // Vertical offset for the popup so that it does not cover the focused input field
    private int getPopupYOffset(PopupWindow popupWindow, EditText anchorView) {
        // The offset is recomputed only when focus moves to a different field. For the same field
        // or a null anchor it returns the cached checkState.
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
        // checkState is the offset returned for the previous field. It is added back so the
        // anchor's top is measured as if the popup offset were already applied.
        int h = location[1]+checkState;
        int hi=anchorView.getHeight();

        // Bottom edge of usable space. It is the main layout height plus the public header height
        // plus the status bar height.
        int top = id + getResources().getDimensionPixelSize(R.dimen.pb_public_head_height)
                + new PbSystemBarTintManager.SystemBarConfig(getActivity(),false,false)
                .getStatusBarHeight();
        // Bottom edge the popup would reach if placed under the anchor. It is the popup height
        // plus the anchor height plus the adjusted anchor top.
        int bottom = height + hi + h;
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
        int k=top-bottom;

        // If the remaining space is positive but no more than one item tall, it shifts by exactly
        // one item height.
        if (k > 0&&k<=itemHeight) {
            return itemHeight;
        }else if(k<=0){
            // Overflow shifts by one item plus the overflow. For example, itemHeight 100 and k -40
            // give an offset of 140.
            return itemHeight-k;
        } else {
            return 0;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // The selected tab takes clearAccountBackground and colour c_3_5. The other tab takes
        // clearPasswordBackground and c_1_4, so the two tabs are always opposite.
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
        // In the ZSCFMNJY mode the header shows a fixed deposit label instead of the retry
        // timeout.
        if (PbGlobalData.getInstance().isZSCFMNJY()) {
            headerText.setText("追加入金");
        } else {
            String timeout = retryCount + "分钟";
            SpannableString spannableString = new SpannableString(timeout);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // The whole text, for example "3分钟", is underlined so it reads as a clickable link.
            spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            headerText.setText(spannableString);
        }
    }

    private void updateLoginTypeSelector() {
        if (accountNodeArray != null && !accountNodeArray.isEmpty()) {
            // With a single login type the selector is locked and that type is chosen
            // automatically. With several types the user picks one, and loginType is left
            // unchanged here.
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
        // NodeCount is required whenever loginResultJson is present. A missing key throws a
        // NullPointerException here.
        int nodeCount = loginResultJson.getAsNumber("NodeCount").intValue();
        // A single node, or none, always maps to index 1 without checking ids.
        if (nodeCount >= 2) {
            for (int i = 1; i <= nodeCount; i++) {
                // Nodes are stored under the keys "Node1" to "NodeN", which is why the loop is
                // 1-based. As a side effect, currentNode and currentNodeId are left at the last
                // node examined.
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

        // A result without data, such as a cancelled activity, is ignored before extras are read.
        if(data == null) { return; }
        Bundle extras =  data.getExtras();

        // These request and result pairs are 10/50 for login type, 11/51 for server, 12/52 for the
        // web page and 13/53 for confirmation. They must match the startActivityForResult calls in
        // onClick.
        if (requestCode == 10 && resultCode == 50) {
            // 设置后传递回来的信息
            loginTypeIndex = extras.getInt("LoginTypeIndex");
            // loginTypeIndex must be within accountNodeArray. An index outside it throws.
            loginType = (String) accountNodeArray.get(loginTypeIndex);
            int gotoLeiXing = PbSTD.StringToInt(PbJYDataManager.getInstance().getGotoLoginType());
            // The pending login type is overwritten only when one was already recorded, meaning it
            // parses to a value of 0 or more.
            if (gotoLeiXing >= 0) {
                PbJYDataManager.getInstance().setGotoLoginType(loginType);
            }
            // The first time a login type is chosen, its account list is loaded starting at
            // account index 0.
            if (!accountTypeIndexMap.containsKey(loginType)) {
                applyLoginTypeAccounts(loginType, 0);
            }
            currentNodeIndex = findLoginTypeIndex(loginType);
            // Changing the login type resets the stored server index to -1 and clears every typed
            // field, so credentials never carry across types.
            lastErrorCode = -1;
            clearInputFields();
            refreshLoginTypeView();
            refreshLoginTimeout();
        } else if (requestCode == 11 && resultCode == 51) {
            // The chosen server index is stored in lastErrorCode before applyCurrentNode is
            // called.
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
        if (v.getId() == loginBtnId) {
            bindingFingerprint = false;
            attemptLogin();
        } else if (v.getId() == loginTypeLayout.getId()) {
            // In login modes 1000, 1001 and 1002 the type selector opens only when the current
            // type is "0" or "5" and both "0" and "5" are available.
            if (loginMode == 1000||loginMode == 1002||loginMode == 1001){
                if (this.loginType == null || !(this.loginType.equalsIgnoreCase("0") || this.loginType.equalsIgnoreCase("5"))) {
                    return;
                }
                if (accountNodeArray == null || accountNodeArray.isEmpty() || !(accountNodeArray.contains("0") && accountNodeArray.contains("5"))) {
                    return;
                }
            }
            // InputNull tells the chooser whether no type is displayed yet.
            boolean inputEmpty = 0 >=loginTypeText.getText().length();
            Intent intent = new Intent(mActivity,PbTradeLeiXingActivity.class);
            if(accountNodeArray != null){
                intent.putExtra("LoginTypeList", accountNodeArray);
                intent.putExtra("CurrentLoginTypeIndex", loginTypeIndex);
                intent.putExtra("InputNull", inputEmpty);
            }
            // The refresh flag is cleared before leaving, so returning from the chooser does not
            // trigger a full login-screen refresh.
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
            // Both popups are guarded against a second show while already visible.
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
            // Each tap on the image regenerates the check code bitmap.
            Bitmap bitmap = PbCheckCode.getInstance().createBitmap();
            checkCodeImage.setImageBitmap(bitmap);
        } else if (v.getId()  == headerText.getId()) {
            if (PbGlobalData.getInstance().isZSCFMNJY()) {
                webViewTool.jumpToNative(mActivity, "pobo:pageId=900005&url=web1/modules/mine/index.html#/applyaccount?type=1");
            } else {
                // Further taps are ignored while the loading dialog is showing, so the apply
                // dialog is never opened twice.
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
            // Clearing this field sets accountSaved. The other clear icons only empty their own
            // field.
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
            // Fingerprint login starts only after isLoginFailed is set. Otherwise the user is
            // asked to confirm the risk disclosure first.
            if (isLoginFailed){
                startFingerprintLogin();
            }else{
                showRiskBookReminder("请确认已读电子交易风险书");
            }
       }else if (v.getId()==contentView.getId()){
            if (PbGlobalData.getInstance().isZSCFMNJY()) {
                webViewTool.jumpToNative(mActivity, "pobo:pageId=900005&url=web1/modules/mine/index.html#/applyaccount");
            } else {
                accountInput = accountEdit1.getText().toString().trim();
                String url = "web1/modules/futureQuery/index.html#?userId=";
                // The user id is appended only when an account is typed, so an empty field opens
                // the query page with an empty userId.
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
            // The listener is always the controller singleton, not the host activity.
            tradeListener = PbTradeLoginUIController.getInstance();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // The receiver is registered on the application context and unregistered in onDetach, so
        // the pair must stay in those two callbacks.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, filter);
    }

    @Override
    public void initData() {
        super.initData();
        loadLoginConfig();
        initAccountData();
        // Without login type configuration, the web tool and login state are never set up.
        if (accountNodeArray == null) {
            return;
        }
        // The type row is hidden when there is at most one type, because no choice exists.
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
        mPagerId = 802002;
        mBaseHandler = messageHandler;
        accountInput = "";
        lastBranchCode = "";
        // This is called before the views are bound, so the secure-screen setting applies to the
        // whole login layout.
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
        hideSysSoftInputMethod(et);
        // This hides the system IME and suppresses it on focus, so only the security keyboard
        // appears. When the API is too old, or the hook is missing, the input type is set to
        // TYPE_NULL instead.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        String methodName = null;
        // setShowSoftInputOnFocus is used from API 16, and setSoftInputShownOnFocus from API 14.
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
            // This is the navigation bar height, found as the real display height minus the usable
            // height. It stays 0 if the reflection fails.
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();

        } catch (Exception e) {

            e.printStackTrace();
        }
        return vh;
    }



    private void clearInputFields() {
        // Also resets the selected account type and regenerates the check code, so a stale code is
        // never reused.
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
        // Dismissing the dialog on a finishing or destroyed activity would throw, so it is
        // skipped.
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
        if (loginTimer!=null){
            try {
                loginTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cancelling the timer first stops a pending timeout from acting after the dialog is
        // closed.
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

    public static int findNodeIndex(PbTradeLoginFragment fragment, JSONObject obj, int loginMode){
        return fragment.parseAccountId(obj,loginMode);
    }

    public static void applyDisplayState(PbTradeLoginFragment fragment, int index){
        fragment.markPositionOk(index);
    }

    /**
     * Despite its name, this sets isKeyboardShown and returns the value it was given.
     */
    public static boolean setLoginInProgress(PbTradeLoginFragment fragment, boolean bl){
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
        // The fingerprint UI handler is cleared so callbacks never reach a paused screen.
        PbFingerPrintManager.getInstance().setUIHandler(null,null);
    }

    public void logoutAccount(int cid){
        // cid is used as a position in userList, not as an account id. Positions past the end are
        // ignored, but a negative value would throw.
        if (userList != null && cid < userList.size()) {
            Integer _cid = userList.get(cid).getCid();
            PbJYDataManager.getInstance().logoutAccount(_cid);
            updateAccountViews();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped so none run against destroyed views.
        messageHandler.removeCallbacksAndMessages(null);
        if (riskBookDialog!=null){
            riskBookDialog.stopCounter();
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
        if (!hidden) {
            // Each time the screen is shown, the input is reset and accounts, fingerprint and
            // timeout are refreshed.
            clearInputFields();
            refreshAccountView();
            clearInputs();
            tryFingerprintAuth();
            refreshLoginTimeout();
        } else {
            // If the history popup exists, hiding only dismisses it. Progress, timer and resources
            // are not released in that case.
            if (historyPopWindow != null) {
                historyPopWindow.dismiss();
                return;
            }
            closeProgress();
            stopLoginTimer();
            releaseLoginResources();
        }
    }

}
