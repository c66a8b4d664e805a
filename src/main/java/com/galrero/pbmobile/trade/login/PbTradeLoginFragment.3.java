package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbEditDialog;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.trade.PbTradeSmsVerificationActivity;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.pbmobile.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
		PbStartupDataQuery.AllHQQueryReturnInterface, PbOnThemeChangedListener
{
	private EditText                          dynamicPasswordEdit;
	private String                            serverPort;
	private EditText                          accountEdit;
	private String                            lastCertNo;
	private int                               popupOffsetY;
	private String                            accountInput;
	private String                            loginPassword;
	private PbThemeChangeReceiver             themeChangeReceiver;
	private String                            ppfType;
	private String                            accountGroup;
	private RelativeLayout                    accountEditLayout;
	private ImageView                         clearAccountIcon;
	private String                            loginPasswordToken;
	private ImageView                         clearPasswordIcon;
	private String                            deviceInfo;
	private PbWebViewTool                     webViewTool;
	private ImageView                         clearVerifyIcon;
	private String[]                          permissionList;
	private PopupWindow                       accountMenuPopup;
	private PopupWindow                       accountPopWindow;
	private Dialog                            progressDialog;
	private ImageView                         accountDropIcon;
	private RelativeLayout                    serverLayout;
	private RelativeLayout                    checkCodeLayout;
	private boolean                           isKeyboardShown;
	private RelativeLayout                    branchLayout;
	private ListView                          historyListView;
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
	private PbRiskBookDialog                  riskBookDialog;
	private JSONArray                         accTypeCodes;
	private View                              rootView;
	private String                            riskBookText;
	private PbModuleObject                    moduleObject;
	private JSONArray                         branchArray;
	private PbAlertDialog                     alertDialog;
	private Map<String, Integer>              accountTypeIndexMap;
	private LinearLayout                      loginContentLayout;
	private boolean                           historyLoaded;
	private boolean                           needDynamicPassword;
	private RelativeLayout                    commPwdLayout;
	private boolean                           autoLogin;
	private List<PbUser>                      userList;
	private boolean                           switchAccount;
	private boolean                           fromOpenAccount;
	private String                            loginType;
	private PbHistoryAccountPopWindow         historyPopWindow;
	private EditText                          accountEdit2;
	private String                            nodeName;
	private CheckBox                          fingerprintBox;
	private String                            serverAddress;
	private PbUser                            selectedUser;
	private EditText                          accountEdit3;
	private boolean                           isRiskBookRead     = false;
	private boolean                           isLoginRequesting  = false;
	private int                               lastPosition       = -1;
	private int                               currentNodeIndex   = 0;
	private int                               accountTypeIndex   = 0;
	private int                               branchIndex        = 0;
	private boolean                           isPasswordShown    = false;
	private int                               loginMode          = 4;
	private ArrayList<PbUser>                 historyUsers       = new ArrayList<>();
	private boolean                           autoLoginEnabled   = false;
	private boolean                           fingerprintLogin   = false;
	private PbEditDialog                      editDialog         = null;
	private boolean                           dialogShowing      = false;
	public  DialogInterface.OnDismissListener dismissListener    = dialogInterface -> {
		if (!isDismissInProgress(this)) {
			callLogoutCurrentAccount(this);
		}
	};
	public  boolean                           isAccountChanged   = false;
	private boolean                           firstResume        = true;
	private final int                         popupMaxHeight;
	private final int                         popupBottomMargin;
	private boolean                           isPopupPending;
	private final Runnable                    showPopupRunnable;
	private final Runnable                    hidePopupRunnable;

	/**
	 * Selects the trade node and opens the SMS verification page.
	 */
	private void startSmsVerifyActivity()
	{
		// The trade-speed service takes a 1-based node number, so the 0-based currentNodeIndex is
		// shifted by one; the three-argument form is used once history accounts have been loaded.
		if (historyLoaded) {
			((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, currentNodeIndex + 1, true);
		} else {
			((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, currentNodeIndex + 1);
		}

		// Both flags default to false, so a missing node or missing keys keeps test verification
		// enabled and the risk book hidden.
		boolean disabletestverify = false;
		boolean showriskbook = false;
		if (currentNode != null) {
			String disabletestverifyStr = currentNode.getAsString("disabletestverify");
			// Only the string "true" in any letter case turns test verification off; any other
			// value leaves it on.
			disabletestverify = disabletestverifyStr != null && "true".equalsIgnoreCase(disabletestverifyStr);

			String showriskbookStr = currentNode.getAsString("showRiskDisclosure");
			// Only the exact value "1" shows the risk disclosure on the SMS page.
			showriskbook = showriskbookStr != null && "1".equalsIgnoreCase(showriskbookStr);
		}

		Intent intent = new Intent(mActivity, PbTradeSmsVerificationActivity.class);
		intent.putExtra("LoginType", loginType);
		// Defaults to false and is overwritten below only when the node asks for upload-type SMS
		// verification.
		intent.putExtra("IsUploadType", false);
		intent.putExtra("disabletestverify", disabletestverify);
		intent.putExtra("showriskbook", showriskbook);

		if (currentNode != null) {
			String sms = currentNode.getAsString("smsverify");
			// An smsverify value of "2" switches the verification page to upload mode and passes
			// the node's SMS number along with it.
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
		// A dialog still on screen is dismissed first so that two risk-book dialogs never stack.
		if (riskBookDialog != null && riskBookDialog.isShowing()) {
			riskBookDialog.dismiss();
			riskBookDialog = null;
		}

		int waitingTime = 3;
		// Falls back to loading the text when no cached copy is held; an empty cached string
		// counts as missing.
		String riskBookText = TextUtils.isEmpty(this.riskBookText) ? loadRiskBookText() : this.riskBookText;
		// An unread risk book shows the remaining seconds on the button, for example "确认(3)" for
		// the three-second wait.
		String okText = isRiskBookRead ? "确认" : String.format("确认(%d)", waitingTime);
		riskBookDialog = new PbRiskBookDialog(mActivity)
				.builder().setMsg(riskBookText).setCancelable(false)
				.setCanceledOnTouchOutside(false).setPositiveButton(okText, this::onRiskBookConfirmClick);
		riskBookDialog.show();

		// The confirm button stays disabled until the countdown ends; once the book has been read
		// it is enabled at once.
		if (!isRiskBookRead) {
			riskBookDialog.startCountDown(waitingTime);
		} else {
			riskBookDialog.setPosBtnEnable(true);
		}
	}

	private void putAccountTypeIndex(String accountId, int accountTypeIndex)
	{
		// Null or empty account ids and negative indexes are ignored, so the map never holds an
		// invalid entry.
		if (accountId == null || accountId.isEmpty() || accountTypeIndex < 0) {
			return;
		}

		// The map is created lazily on the first valid put.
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

	private void showMessageAlert(String message)
	{
		// A dialog must not be built on a destroyed or finishing activity, so the call returns
		// without showing anything.
		if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
			return;
		}

		if (alertDialog == null) {
			alertDialog = new PbAlertDialog(mActivity).builder();
		}

		// An alert already on screen only has its message replaced, so repeated errors never stack
		// dialogs.
		if (alertDialog.isShowing()) {
			alertDialog.setMsg(message);
			return;
		}

		alertDialog.setTitle("提示").setMsg(message).setCancelable(false)
				.setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming clears the stored password, the account fields and the
						// password field, and redraws the check-code image so the next try starts
						// fresh.
						setLastPassword(PbTradeLoginFragment.this, "");
						setLoginPassword(PbTradeLoginFragment.this, "");
						getAccountEdit2(PbTradeLoginFragment.this).setText("");
						getPasswordEdit(PbTradeLoginFragment.this).setText("");
						if (getCheckCodeImage(PbTradeLoginFragment.this) != null) {
							getCheckCodeImage(PbTradeLoginFragment.this).setImageBitmap(PbCheckCode.getInstance().createBitmap());
						}
						getAccountInput(PbTradeLoginFragment.this).setText("");
					}
				}).show();
	}

	public static void callRefreshAccountView(PbTradeLoginFragment fragment)
	{
		fragment.refreshAccountView();
	}

	private void collectDeviceInfo(String ppfType, String environment, HashMap<String, String> requestData)
	{
		PbInfoCollectionInterface infoCollectionInterface = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
		if (infoCollectionInterface != null) {
			// Login continues only from the collection callback, so the request is sent after
			// device data has been gathered.
			infoCollectionInterface.startCollect(messageHandler, collectedData -> {
				onDeviceInfoCollected(requestData, collectedData);
			}, ppfType, environment);
		} else {
			// Without the collection SDK no login request is sent; only a toast naming the PPF
			// type and environment is shown.
			PbToastUtils.showToast("缺少穿透式库异常! PPF_TYPE:" + ppfType + " ENV:" + environment);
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
		String verifyPhoneNum = !TextUtils.isEmpty(savedPhoneNum) ? savedPhoneNum : phoneNum;
		String deviceJsonInfo = PbGlobalData.getInstance().getDeviceJsonInfo(loginType, verifyPhoneNum, requestData, false);
		String password = loginPassword;
		String passwordToken;
		// A fingerprint login uses the locally stored token: first under the account key, then
		// under the compatibility key, and finally the typed password when neither key has one.
		if (fingerprintLogin) {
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
		loginPasswordToken = passwordToken;
		deviceInfo = deviceJsonInfo;
		PbBaiduMonitor.onEvent(mActivity, R.string.statis_id_trade, R.string.statis_label_login);
		int pagerId = this.mPagerId;
		// The pager id is passed twice, and the literal 1 and the device JSON go straight through
		// to the login thread.
		startLoginThread(pagerId, pagerId, loginType, lastCertNo, accountInput, passwordToken, serverAddress, serverPort, 1, deviceJsonInfo);
		// The timing stamp is keyed by account, login type, address and port, so each login target
		// gets its own first-stamp baseline.
		PbStampUtil.getInstance().resetFirstStamp(getActivity(), accountInput + "_" + loginType + "_" + serverAddress + "_" + serverPort);
		PbStampUtil.getInstance().stampTime("send login request");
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
		// Any open alert is dismissed and dropped so the risk notice appears alone.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		new PbAlertDialog(mActivity).builder().setTitle("提示")
				.setMsg("请确认已读电子交易风险书").setCancelable(false)
				.setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						runPendingAction(PbTradeLoginFragment.this);
					}
				}).show();
	}

	private void onDeviceInfoCollected(HashMap<String, String> requestData, HashMap<String, String> collectedData)
	{
		// Only non-empty collected values are copied into the request, and they overwrite request
		// keys of the same name.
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
		// Hiding only dismisses an existing pop-up and skips the matching logic.
		if (hide) {
			if (historyPopWindow != null) {
				historyPopWindow.dismiss();
			}
			return;
		}

		String accountId = accountEdit.getText().toString().trim();
		// With an empty field every history account is offered, as long as there are any.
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
					// Accounts that begin with the typed text are offered as matches.
					if (userAccount.startsWith(accountId)) {
						filteredList.add(user);
					}
					// An exact match means the account is fully typed, so the pop-up closes and no
					// list is shown.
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
		// The check applies only to login types "6" and "8"; type "6" also marks the query as an
		// OPT query.
		if (!"6".equals(loginType) && !"8".equals(loginType)) {
			return;
		}

		boolean isOPT = "6".equals(loginType);
		// The dialog appears only while the startup market-data queries are still running.
		boolean isHqqQuerying = PbHQStartQueryManager.getInstance().isAllStartQueryReady() == false;
		if (!isHqqQuerying) {
			return;
		}

		new PbAlertDialog(getContext()).builder()
				.setMsg("检测到期权基础数据没有返回,可能影响交易数据显示,是否等待返回后再进入交易?")
				.setPositiveButton("确认", (view) -> checkHqQuerying(isOPT, view)).setNegativeButton("取消", (view) -> releaseView(view))
				.setCancelable(false).show();
	}

	public static Activity getHostActivity(PbTradeLoginFragment fragment)
	{
		return fragment.mActivity;
	}

	private void showResetAlert()
	{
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
		if (show) {
			// The offset is worked out before the show runnable is posted, so the runnable reads
			// the current value.
			popupOffsetY = getPopupYOffset(popup, text);
			// A pending hide is cancelled so that a quick hide-then-show leaves the pop-up
			// visible.
			messageHandler.removeCallbacks(hidePopupRunnable);
			messageHandler.post(showPopupRunnable);
		} else {
			// Hiding is delayed by 100 ms, which gives a following show the chance to cancel it.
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
		// The checks below run in order: risk book read, SMS phone bound, account-type codes
		// present, input valid, account not already logged in.
		isAccountChanged = false;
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

		// The selected account-type index is used to pick this login's certificate type code.
		lastCertNo = (String) accTypeCodes.get(accountTypeIndex);
		accountInput = accountEdit.getText().toString();
		if (!validateLoginInput()) {
			return;
		}

		if (isAccountAlreadyLogged()) {
			showMessageAlert("账号已登录!");
			return;
		}

		showProgress();
		stopLoginTimer();
		// The timer is stopped before it is restarted, so only one login timeout runs at a time.
		startLoginTimer();

		if (historyLoaded) {
			((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, currentNodeIndex + 1, true);
		} else {
			((PbTradeSpeedService) moduleObject.mModuleObj).TSP_SetCurrentNode(loginType, currentNodeIndex + 1);
		}
		HashMap<String, String> requestParameter = new HashMap<String, String>();
		if ((branchArray != null) && (!branchArray.isEmpty())) {
			// Branch code 1 adds no branch fields; any other code sends field 68 with the code and
			// field 69 with the text of the third edit field.
			int branchCode = Integer.parseInt((String) branchArray.get(branchIndex));
			if (branchCode != 1) {
				requestParameter.put("68", String.valueOf(branchCode));
				requestParameter.put("69", accountEdit3.getText().toString());
			}
		}

		// When a dynamic password is required, field 349 is set to "10" and field 350 carries the
		// typed value.
		if (needDynamicPassword) {
			String dynamicPassword = dynamicPasswordEdit.getText().toString();
			requestParameter.put("349", "10");
			requestParameter.put("350", dynamicPassword);
		}
		// The PPF type is kept in a field and also passed along for device collection.
		ppfType = currentNode.getAsString("PPFType");
		collectDeviceInfo(ppfType, PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE), requestParameter);
	}

	private static boolean handleBackKey(DialogInterface dialog, int type, KeyEvent event)
	{
		// Only a back key press on its down action is consumed, and consuming it exits the whole
		// app; every other key event passes through.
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
		// The reference is cleared only when the dialog was showing, so a hidden instance is kept
		// for reuse.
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

	public static Activity getParentActivity(PbTradeLoginFragment fragment)
	{
		return fragment.mActivity;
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

	public static PbUser setSelectedUser(PbTradeLoginFragment fragment, PbUser selectedUser)
	{
		fragment.selectedUser = selectedUser;
		return selectedUser;
	}

	public static void callHideProgress(PbTradeLoginFragment fragment)
	{
		fragment.hideProgress();
	}

	private boolean isAccountAlreadyLogged()
	{
		// A missing login type, certificate type or account is treated as already logged in, which
		// blocks the login.
		if (loginType == null || lastCertNo == null || accountInput == null) {
			return true;
		}
		loadAlreadyLoginUsers();
		if (userList != null && !userList.isEmpty()) {
			HashMap<Integer, PbTradeData> dataMap = PbJYDataManager.getInstance().mTradeDataMap;
			for (PbUser user : userList) {
				// Each listed user's trade data is looked up by cid, and a match needs the same
				// type, certificate and account together with a set login flag.
				PbTradeData pbTradeData = dataMap.get(user.getCid());
				boolean isLogged = pbTradeData.mTradeLoginFlag;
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
}
