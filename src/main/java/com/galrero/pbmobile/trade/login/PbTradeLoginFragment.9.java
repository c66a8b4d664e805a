package com.galrero.pbmobile.trade.login;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbStampUtil;
import com.galrero.pbmobile.ytz.pbytzui.PbLinkAccountsDialogs;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易登陆界面
 */
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener

		, PbStartupDataQuery.AllHQQueryReturnInterface, PbOnThemeChangedListener {
	public static boolean autoLoginEnabled2 = false;

	private EditText codeEdit;
	private EditText accountEdit;
	private int accountSelectIndex;
	private int verifyTypeIndex;
	private TextView hintText;
	private String accountInput;
	private String lastBranchCode;
	private String accountType;
	private CheckBox cbRememberAccount;
	private String linkAccountsMessage;
	private boolean isFingerprintEnabled;
	private RelativeLayout serverLayout;
	private RadioGroup loginModeGroup;
	private RadioButton firstRadio;
	private int retryCount;
	private CheckBox cbRiskBookAgree;
	private JSONObject nodeConfig;
	private PbOnTradeFragmentListener tradeListener;
	private JSONArray accTypeNames;
	private JSONArray accTypeCodes;
	private JSONArray verifyTypeArray;
	private Dialog progressDialog2;
	private boolean isRequesting;
	private RelativeLayout accountLayout;
	private boolean isFirstLoad;
	private PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
	private Timer loginTimer;
	private String loginType;
	private EditText accountEdit2;
	private PbHistoryAccountPopWindowAdapter historyAccountAdapter;
	private CheckBox fingerprintBox;
	private PbUser selectedUser;// 保存当前登录的帐号的user对象
	private PbUser selectedUser2;
	private boolean isLoginFailed = false;
	private boolean accountSaved = false;
	private int loginMode = -1;
	private int dialogMode = 0;
	private boolean isDialogShowing = false;
	private ArrayList<String> accountTypeNames = new ArrayList<String>();
	private ArrayList<PbUser> historyUsers = new ArrayList<>();
	private ArrayList<PbUser> allUsers = new ArrayList<>();
	private int currentCid = -1;
	private int loginStep = 0;
	public boolean isAccountChanged = false;
	private boolean isHandlerBound;

	/**
	 * Runs once a trade login has succeeded. It saves the login type and account, marks the trade
	 * data for currentCid as logged in, starts the online timer, and then either shows the
	 * linked-accounts dialog or finishes the login.
	 */
	private void handleLoginSuccess() {
		isAccountChanged = true;
		PbStampUtil.getInstance().stampTime("procPageJump");
		closeProgress();

		stopLoginTimer();
		//登录成功记住当前类型
        saveLoginType(loginType);
		// isDialogShowing mirrors the remember-account checkbox (see onCheckedChanged), so the
		// account is saved with true only while that box is ticked.
		if (isDialogShowing) {
			saveLoginAccount(false);
		} else {
			saveLoginAccount(true);
		}

		// selectedUser and the input fields are cleared before the trade data lookup, so
		// everything after this point has to work from currentCid and loginType, not from the
		// form.
		selectedUser = null;
		clearInputFields();

		PbStampUtil.getInstance().stampTime("saveLoginInfo");
		PbTradeData tradeData = PbJYDataManager.getInstance().mTradeDataMap.get(currentCid);

		// When no trade data exists for currentCid, the login flag, current cid and online timer
		// are left untouched and no follow-up dialog or finishLogin runs; only the stamp file is
		// still written.
		if (null != tradeData) {
			tradeData.mTradeLoginFlag = true;
			tradeData.mCurrentConnectState = 1709;
			PbJYDataManager.getInstance().setCurrentCid(currentCid);
			PbJYDataManager.getInstance().resetNeedClearConnData();
			PbJYDataManager.getInstance().checkLoginTypeAccounts(mPagerId, mPagerId, loginType, currentCid);
			PbJYDataManager.getInstance().clearHistoryConnData(mPagerId, mPagerId);
			if (PbGlobalData.getInstance().isZSCFMNJY()) {
				PbJYDataManager.getInstance().startTradeOnlineTimer(802002, 802002, 480);
			} else {
				// Outside the ZSCFMNJY mode the online timer's third argument is retryCount rather
				// than the fixed 480 used in that mode, so retryCount has to hold the intended
				// value before login succeeds.
				PbJYDataManager.getInstance().startTradeOnlineTimer(802002, 802002, retryCount);
			}

			dismissAlertDialog();
			closeProgress();

			// dialogMode 1 shows the linked-accounts prompt and leaves the rest of the flow to its
			// buttons; dialogMode 2 stops here without calling finishLogin; any other value
			// continues straight to finishLogin.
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
						// handleResultCode, and the left button cancels the account linking;
						// either way the dialog is then dismissed.
						handleResultCode(PbTradeLoginFragment.this, getLoginSeq(PbTradeLoginFragment.this));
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

	/**
	 * loginType is taken again from the current user when there is one, because the type reported
	 * by the data manager wins over the one held by this fragment.
	 */
	private void finishLogin() {
		PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
		if (currentUser != null) {
			loginType = currentUser.getLoginType();
		}
        // For login type "9", when the configuration asks for the risk book, the risk confirmation
        // activity opens with request code 13 in place of the direct success callback, so
        // tradeListener is not notified on this path.
        if ("9".equalsIgnoreCase(loginType) && PbTradeConfigJson.getInstance().isWpShowTradeRiskBook()) {
            Intent intent = new Intent(mActivity, PbTradeLoginRiskConfirmActivity.class);
            startActivityForResult(intent, 13);
        } else {
            if (null != tradeListener) {
				tradeListener.onLoginSuccess(loginType, mActivity, loginMode);
			}
        }

		autoLoginEnabled2 = true;


		//处理独立交易初始指令
		PbTradeJSDManager.getInstance().processSeperateJYSJD(loginStep);

		startEligibilityCheck();
		// loginType is dereferenced here without a null check, so it must be set either from a
		// user or from earlier in the flow before finishLogin runs.
		if (loginType.equals("8")) {
			startCloudBind(accountType);
		}
		// The risk query is only sent for login type "8" with a known user, and only when the
		// config center value is exactly "1" (case-insensitive); an empty value or any other value
		// skips it.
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
		// The eligibility check only starts for login types "0", "5" and "6"; every other type
		// skips it.
		if ("0".equalsIgnoreCase(loginType) ||
			"5".equalsIgnoreCase(loginType) ||
			"6".equalsIgnoreCase(loginType)) {
			PbEligibilityManager.getInstance().startProcessEligibility(currentCid);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// While the fingerprint box is toggled, the account field shows either lastBranchCode as
		// it is or one "●" for each of its characters, so the length stays the same. Nothing
		// changes when lastBranchCode is null or accountSaved is set.
		if (buttonView.getId() == fingerprintBox.getId()) {
			if (lastBranchCode == null) {
				return;
			}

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
			// The cursor is put back at the end, because setText would otherwise leave it at the
			// start.
			accountEdit2.setSelection(accountEdit2.getText().length());

		} else if (buttonView.getId() == cbRememberAccount.getId()) {

			if (isChecked) {
				isDialogShowing = true;
			} else {
				isDialogShowing = false;
			}

		} else if (buttonView.getId() == cbRiskBookAgree.getId()) {
			// Only user presses are handled, so calling setChecked from code does not fire the
			// risk book handling.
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

	/**
	 * Resets the account input and loads the saved accounts for the given login type. The first
	 * saved account is preselected and filled in; an empty or null list leaves the field blank.
	 */
	private void loadAccountsByType(String loginType) {
		if (historyUsers != null) {
			historyUsers.clear();
		}

		accountInput = "";
		accountEdit.setText("");
		// The remember-account setting defaults to true when it has never been stored.
		isDialogShowing = PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "IsSaveAccount", true);
		cbRememberAccount.setChecked(isDialogShowing);
		ArrayList<PbUser> accountList = PbJYAccountDataManager.getInstance().getAccountListByLoginType(loginType);
		if (accountList != null && !accountList.isEmpty()) {
			// historyUsers now points at the list returned by the manager, and allUsers keeps a
			// separate copy of its entries.
			historyUsers = accountList;

			// 将所有账户信息全部缓存起来
			if (allUsers != null) {
				allUsers.clear();
				if (null != historyUsers && historyUsers.size() > 0) {
					allUsers.addAll(historyUsers);
				}
			}

			selectedUser = historyUsers.get(0);
			applyCurrentNode();
			String account = selectedUser.getAccount();
			accountEdit.setText(account);
			accountEdit.setSelection(account.length());
		}
	}

	/**
	 * Adapter for the verification type list. Picking a row changes the input type of the
	 * verification code field: type 1 shows an image code with a numeric field, and type 2 shows a
	 * masked text field with a matching hint.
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
			// A new row is inflated on every call and convertView is never reused; nameView and
			// checkView are shared fields that only hold the most recent row.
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
					// The type code is looked up with the account selection index rather than the
					// row i that was just stored, so the two indexes must agree for the right type
					// to be used.
					int type = Integer.parseInt((String) getVerifyTypeCodes(PbTradeLoginFragment.this).get(getAccountSelectIndex(PbTradeLoginFragment.this)));
					if (type == 1) {
						getVerifyCodeImage(PbTradeLoginFragment.this).setVisibility(View.VISIBLE);
						getVerifyCodeImage(PbTradeLoginFragment.this).setImageBitmap(PbCheckCode.getInstance().createBitmap());
						getVerifyCodeEdit(PbTradeLoginFragment.this).setHint("");
						getVerifyCodeEdit(PbTradeLoginFragment.this).setInputType(InputType.TYPE_CLASS_NUMBER);
					} else {
						getVerifyCodeImage(PbTradeLoginFragment.this).setVisibility(View.GONE);
						if (type == 2) {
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


		/**
		 * Creates its own inner PopupWindow and shows it at once, directly below anchorView and
		 * matching its width. callBack must be set before a row is tapped, otherwise the click
		 * throws.
		 */
		public PbHistoryAccountPopWindow(View anchorView, int rowCount) {

			this.anchorView = anchorView;
			this.rowCount = rowCount;
			popupWindow = new PopupWindow(getPopupContext(PbTradeLoginFragment.this));
			LayoutInflater mLayoutInflater = LayoutInflater.from(getInflaterContext(PbTradeLoginFragment.this));
			View view = mLayoutInflater.inflate(R.layout.pb_trade_login_history_acc_pop_listview, null);

			view.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());

			popupWindow.setContentView(view);

			popupWindow.setWidth(anchorView.getWidth());
			// Up to 3 rows the popup wraps its content; with more rows the height is fixed at 93dp
			// and the list scrolls.
			if (rowCount <= 3) {    //当列表数量在大于3行时，固定高度为最大显示行数。否则显示实际行数高度
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				popupWindow.setHeight(PbViewTools.dip2px(getDensityContext(PbTradeLoginFragment.this), 93));
			}
			// The popup is not focusable, so focus stays in the account input field behind it
			// while it is open.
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
					callBack.popwindowdo(position);
					popupWindow.dismiss();
				}
			});

		}



		/**
		 * Shows the existing inner popup again under a possibly new anchor, with the height
		 * recomputed; the width set at construction is kept.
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

	/**
	 * Adapter with a single highlighted row; selectedPosition -1 means no row is marked. items
	 * must not be null, because getCount does not check it.
	 */
	public class BaoChiTimeAdapter extends BaseAdapter {
		private Context context;
		private List<String> items;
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
			// The account is shown through secrityAccount instead of being displayed raw.
			historyAccount.setText(PbTradeDetailUtils.secrityAccount(accounts.get(i).getAccount()));
			historyAccount.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			line.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
			convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
			return convertView;
		}
	}

	/**
	 * Masks password input by showing every character as "●" while keeping the length of the
	 * source.
	 */
	public class AsteriskPasswordTransformationMethod
			extends PasswordTransformationMethod {
		public class PasswordCharSequence
				implements CharSequence {
			private CharSequence mSource;

			public PasswordCharSequence(CharSequence source) {
				mSource = source; // Store char sequence
			}

			@Override
			public char charAt(int index) {
				return '●'; // Every character is shown as a dot
			}

			@Override
			public int length() {
				return mSource.length(); // Return default
			}

			@Override
			public CharSequence subSequence(int start, int end) {
				// subSequence returns the real characters rather than dots, so only charAt masks
				// the text.
				return mSource.subSequence(start, end); // Return default
			}
		}

		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new PasswordCharSequence(source);
		}
	}

	private static void releaseView(View view) {
	}

	private static void ignoreView(View view) {
	}

	private static void resetView(View view) {
	}

	@Override
	public void onAllDataReturned() {

	}
}
