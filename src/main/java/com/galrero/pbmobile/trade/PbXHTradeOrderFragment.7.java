package com.galrero.pbmobile.trade;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	public ArrayList<Integer> mWTRequestCodeArray;

	private PbQHOrderCountKeyBoard countKeyboard;

	private static final float zeroFloat = 0.0F;
	private static final String chaoYiLabel = "超一";

	private int accountId;
	private char directionFlag;
	private char closeFlag;

	private PbAutoScaleTextView buyPriceText;
	private TextView amountTipLabel;
	private TextView lastPriceSecondText;

	private RadioGroup directionGroup2;
	private RadioGroup closeGroup;
	private TextView zjTitleText1;
	private TextView zjTitleText2;
	private TextView amountTextView;
	private TextView rateTextView;
	private EditText priceEdit;
	private EditText amountEdit;

	private TextView[] zjTitleTexts;
	private TextView[] zjValueTexts;

	private PbStockRecord stockRecord;
	private JSONObject moneyJson;
	private int kjfsStartIndex;
	private int[] displayIndices;
	private ArrayList<PbTradeZJRecord> zjRecords;
	private PbAutoCompleteTextView codeInput;

	private ImageView closeImage;

	private PbStockDigitKeyBoard digitKeyBoard;
	private PbStockZMKeyBoard zmKeyBoard;

	private String mEntrustPrice;

	private float lastPrice;

	private PbTradeRequestService tradeRequestService;

	public View mView;
	public ArrayList<PbStockSearchDataItem> searchResults;
	public ArrayList<PbStockSearchDataItem> recentSearchResults;
	private ArrayList<PbTrendRecord> trendRecords;
	private PbFFTrendFrameForTrade trendFrame;
	private PbCodeInfo codeInfo;
	private int secondaryId = 1001;
	private int primaryId = 1000;
	private int defaultMode = 2;
	private final int fixedMode;
	public int maxDisplayRows;
	private Timer refreshTimer;
	private Timer pollingTimer;
	private long lastClickTime2;
	private View.OnClickListener clickListener2;

	public class TradeTextWatcher implements TextWatcher {
		private EditText editText;
		private TextView hintView;

		public TradeTextWatcher(EditText et, TextView hint) {
			editText = et;
			hintView = hint;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// 光标始终置于末尾
			int position = editText.getText().length();
			// Keeps the caret at the end after every edit, so keyboard input always appends.
			editText.setSelection(position);
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

	}

////////////////////////////////////////////////////////////////////////////
// 数据加载
	/**
	 * 初始化搜索数据
	 */
	private void loadSearchStocks() {
		searchResults = new ArrayList<PbStockSearchDataItem>();
		recentSearchResults = new ArrayList<PbStockSearchDataItem>();
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return;
		}

		ArrayList<PbStockSearchDataItem> datas = tradeData.getSearchStockList();
		//没有已保存的搜索列表时，从码表中筛选可交易的合约
		if (datas != null && datas.size() >= 1) {
			recentSearchResults.clear();
			recentSearchResults.addAll(datas);
		} else {
			datas = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("10");
			ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();
			if (canTradeOptionList != null && canTradeOptionList.size() >= 1) {
				// Maps quote code to trade market so each code-table entry can be checked in
				// constant time.
				HashMap<String, String> markets = new HashMap<String, String>(); //hq code,trade market
				for (PbTradeDataItem oneItem : canTradeOptionList) {
					markets.put(oneItem.hqCode, oneItem.tradeMarket);
				}
				for (int i = 0; i < datas.size(); i++) {
					PbStockSearchDataItem item = datas.get(i);
					String market = markets.get(item.code);
					String tradeMarkt = PbTradeData
							.GetTradeMarketFromHQMarket(item.market, -1);
					// An entry is kept only when its code is tradable and its quote market maps to
					// the same trade market, compared case-insensitively.
					if (market != null && market.equalsIgnoreCase(tradeMarkt)) {
						// Matches are also written back into the trade data's search list, so the
						// next load takes the saved-list branch.
						tradeData.addStockIntoSearchList(item);
						recentSearchResults.add(item);
					}
				}
			}
		}
	}

////////////////////////////////////////////////////////////////////////////
// 刷新数据

	private void refreshEntrustList() {
		if (tradeRequestService != null) {
			tradeRequestService.WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
		}
	}


	/**
	 * 隐藏键盘
	 */
	private void dismissKeyboards() {
		if (this.zmKeyBoard != null && this.zmKeyBoard.isShowing()) {
			this.zmKeyBoard.dismiss();
		}
		if (this.digitKeyBoard != null && this.digitKeyBoard.isShowing()) {
			this.digitKeyBoard.dismiss();
		}
	}

	private void initInputViews() {
		priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
		amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);

		priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
		priceEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The system IME is suppressed because the custom keyboard does the input.
					getPriceInput(PbXHTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);
					getPriceInput(PbXHTradeOrderFragment.this).setHorizontallyScrolling(false);
					getPriceInput(PbXHTradeOrderFragment.this).setMaxLines(5);
					hideSoftInputMethod(getPriceInput(PbXHTradeOrderFragment.this));

					// The keyboard is created once and afterwards rebound to the field, instead of
					// building a new popup on every touch.
					if (getCodePriceKeyBoard(PbXHTradeOrderFragment.this) == null) {
						setCodePriceKeyBoard(PbXHTradeOrderFragment.this, new PbQQCodePriceKeyBoard(getHostActivity(PbXHTradeOrderFragment.this), true,
									getClickListener(PbXHTradeOrderFragment.this), getPriceInput(PbXHTradeOrderFragment.this)));
						getCodePriceKeyBoard(PbXHTradeOrderFragment.this).hideToolBar();
					} else {
						getCodePriceKeyBoard(PbXHTradeOrderFragment.this).ResetKeyboard(getPriceInput(PbXHTradeOrderFragment.this));
					}
					// Only modes 0 to 2 are applied; the flag is read before and restored after
					// setting the mode, because applying the mode can change it.
					if (getMode(PbXHTradeOrderFragment.this) >= 0 && getMode(PbXHTradeOrderFragment.this) <= 2) {
						boolean bStatus = getFlag(PbXHTradeOrderFragment.this);
						callSetKeyboardMode(PbXHTradeOrderFragment.this, getMode(PbXHTradeOrderFragment.this));
						setFlag(PbXHTradeOrderFragment.this, bStatus);
					}
					getCodePriceKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
					getCodePriceKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
					getCodePriceKeyBoard(PbXHTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				// Returning false lets the EditText still handle the touch itself, such as focus
				// and cursor placement.
				return false;
			}
		});

		amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));
		amountEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					getInputEditText(PbXHTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);
					hideSoftInputMethod(getInputEditText(PbXHTradeOrderFragment.this));

					if (getCountKeyBoard(PbXHTradeOrderFragment.this) == null) {
						setOrderCountKeyBoard(PbXHTradeOrderFragment.this, new PbQHOrderCountKeyBoard("10", getParentActivity(PbXHTradeOrderFragment.this),
								getClickListener(PbXHTradeOrderFragment.this), getInputEditText(PbXHTradeOrderFragment.this)));
					} else {
						getCountKeyBoard(PbXHTradeOrderFragment.this).ResetKeyboard(getInputEditText(PbXHTradeOrderFragment.this));
					}
					getCountKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
					getCountKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
					getCountKeyBoard(PbXHTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}

				// Returning false keeps normal EditText touch handling after the count keyboard is
				// shown.
				return false;
			}
		});

	}

	private void refreshOrderState() {
		if (countKeyboard != null) {
			countKeyboard.ResetKeyboard(amountEdit);
		}
	}

	private void initFlipper() {
		String temp = PbSpotConfigBean.getInstance().getXHOrderKPSegmentTitiles();
		String[] segTitles = temp.split("\\,");

		int count = closeGroup.getChildCount();
		for (int i = 0; i < closeGroup.getChildCount(); i++) {
			// Configured titles beyond the number of buttons are ignored, and buttons beyond the
			// number of titles keep their current text.
			if (i >= segTitles.length) break;
			RadioButton btn = (RadioButton) closeGroup.getChildAt(i);
			btn.setText(segTitles[i]);
		}
	}

	private void findZJViews() {
		zjTitleText1 = (TextView) mView.findViewById(R.id.pb_jy_zj_text1);
		zjTitleText2 = (TextView) mView.findViewById(R.id.pb_jy_zj_text2);
		amountTextView = (TextView) mView.findViewById(R.id.pb_jy_zj_amount1);
		rateTextView = (TextView) mView.findViewById(R.id.pb_jy_zj_amount2);
		zjTitleTexts = new TextView[]{zjTitleText1, zjTitleText2};
		zjValueTexts = new TextView[]{amountTextView, rateTextView};
	}

	/**
	 * 加载资金显示项：优先使用已有列表，其次读取配置，最后使用默认项
	 */
	private void loadZJRecords() {
		zjRecords = new ArrayList<PbTradeZJRecord>();
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return;
		}
		ArrayList<PbTradeZJRecord> zjDataList = tradeData.m_ZJDataList;
		if (zjDataList != null && zjDataList.size() > 0) {
			zjRecords.addAll(tradeData.m_ZJDataList);
			return;
		}
		JSONObject spotMoneyWt = PbTradeConfigJson.getInstance().getSpotMoneyWt();
		if (spotMoneyWt != null) {
			// icount gives how many itemN keys to read; index is incremented first, so keys run
			// item1 to itemN.
			int count = PbSTD.StringToInt(spotMoneyWt.getAsString("icount"));
			int index = 0;
			while (index < count) {
				index++;
				// 配置格式：标题,字段,备用字段
				String itemValue = spotMoneyWt.getAsString(String.format("item%d", index));
				if (TextUtils.isEmpty(itemValue)) {
					continue;
				}
				String title = PbSTD.GetValue(itemValue, 1, ',');
				// Items with no title are skipped entirely; an item with a title but no field is
				// still added with default step values.
				if (title.isEmpty()) {
					continue;
				}
				PbTradeZJRecord record = new PbTradeZJRecord();
				record.mTitle = title;
				String field = PbSTD.GetValue(itemValue, 2, ',');
				if (field.isEmpty()) {
					// Records go into the shared trade data list, and zjRecords is filled from it
					// at the end, so later loads reuse the list.
					tradeData.m_ZJDataList.add(record);
					continue;
				}
				record.mStepVaules[0] = PbSTD.StringToInt(field);
				String backupField = PbSTD.GetValue(itemValue, 3, ',');
				if (backupField.isEmpty()) {
					tradeData.m_ZJDataList.add(record);
					continue;
				}
				record.mStepVaules[1] = PbSTD.StringToInt(backupField);
				tradeData.m_ZJDataList.add(record);
			}
		}
		// Two built-in items are used when neither a saved list nor the configuration yielded
		// anything.
		if (tradeData.m_ZJDataList.size() <= 0) {
			String[] titles = {"可用资金", "风险度"};
			int[] fields = {93, 345};
			int[] backupFields = {0, 107};
			for (int i = 0; i < 2; i++) {
				PbTradeZJRecord record = new PbTradeZJRecord();
				record.mTitle = titles[i];
				int[] stepValues = record.mStepVaules;
				stepValues[0] = fields[i];
				// The second step value is the backup field read when the first has no value.
				stepValues[1] = backupFields[i];
				tradeData.m_ZJDataList.add(record);
			}
		}
		zjRecords.addAll(tradeData.m_ZJDataList);
	}

	private void refreshMoney() {
		updateMoneyData();
		showMoneyData();
	}

	private void updateMoneyData() {
		if (moneyJson == null) {
			moneyJson = new JSONObject();
		}
		// The result of GetMoney replaces moneyJson, so the empty object created above never
		// survives; moneyJson can still end up null.
		moneyJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
	}

	private void showMoneyData() {
		if (moneyJson == null) {
			return;
		}
		JSONArray dataArray = (JSONArray) moneyJson.get("data");
		if (dataArray != null) {
			int size = dataArray.size();
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) dataArray.get(i);
				// zjRecords is indexed against the two-element view arrays, so more than two
				// records would overrun them; every row of data rewrites the same views, so the
				// last row is what stays shown.
				for (int j = 0; j < zjRecords.size(); j++) {
					PbTradeZJRecord record = zjRecords.get(j);
					zjTitleTexts[j].setText(record.mTitle + ":");
					int[] stepValues = record.mStepVaules;
					String value = PbTradeData.GetFieldValueStringWithBackup(stepValues[0], stepValues[1], object);
					if (value != null && !value.isEmpty()) {
						zjValueTexts[j].setText(value);
					} else {
						// A missing or empty value shows "--" rather than leaving stale text.
						zjValueTexts[j].setText("--");
					}
				}
			}
		} else {
			amountTextView.setText("--");
			rateTextView.setText("--");
		}
	}

	private void requestOrder() {

		String gddm;
		String xwh;
		if (stockRecord == null) {
			return;
		}
		String marketNo = PbTradeData.GetTradeMarketFromHQMarket(
				stockRecord.MarketID, stockRecord.GroupOffset);
		gddm = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketNo, "");
		xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketNo);
		String code = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

		boolean isDevide = false;
		int chaidanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
		int buyNum = PbSTD.StringToInt(amountEdit.getText().toString());

		// 委托数量超过拆单数量时分批委托
		if (chaidanNum > 0 && chaidanNum < buyNum) {
			isDevide = true;
		}
		if (isDevide) {
			int mOrderNum = chaidanNum;
			String tempCount;
			if (mWTRequestCodeArray == null) {
				mWTRequestCodeArray = new ArrayList<Integer>();
			}

			mWTRequestCodeArray.clear();
			// Each pass sends one slice of at most chaidanNum; the last slice carries the
			// remainder. Example: 2500 with a split size of 1000 sends 1000, 1000, 500.
			while (buyNum > 0) {
				if (buyNum > mOrderNum) {
					tempCount = PbSTD.IntToString(mOrderNum);
					buyNum = buyNum - mOrderNum;
				} else {
					tempCount = PbSTD.IntToString(buyNum);
					buyNum = 0;
				}
				int reqId = PbJYDataManager.getInstance().Request_WT(
						-1, kjfsStartIndex, accountId,
						marketNo, code, directionFlag, closeFlag, tempCount,
						mEntrustPrice, gddm, xwh, 0, getDirectionFlag(), "1");
				// Every slice's request id is kept so replies can be matched; the list is cleared
				// first so only ids from this submission remain.
				mWTRequestCodeArray.add(reqId);

				try {
					// The pause between slices uses the configured interval and runs on the
					// calling thread, so a submission of n slices blocks for roughly n times that
					// interval.
					Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			showProgress();
		} else {
			// The single, unsplit request's id is stored in slot 5 of displayIndices rather than
			// in mWTRequestCodeArray.
			displayIndices[5] = PbJYDataManager.getInstance().Request_WT(
					-1, kjfsStartIndex, accountId,
					marketNo, code, directionFlag, closeFlag, amountEdit.getText().toString(),
					mEntrustPrice, gddm, xwh, 0, getDirectionFlag(), "1");
			showProgress();
		}

	}

	/**
	 * Resets lastPrice to 0 first, so it stays 0 when there is no record or no matching row.
	 */
	private void updateLatestPrice() {
		lastPrice = 0;
		if (stockRecord == null) {
			return;
		}
		String marketStr = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
		JSONObject outputJson;
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return;
		}
		outputJson = tradeData.GetStepOptionDealedList();
		// Assumes GetStepOptionDealedList returns an object; only a missing "data" array is
		// handled.
		JSONArray j_array = (JSONArray) outputJson.get("data");
		if (j_array != null) {
			int zValue = j_array.size();
			for (int i = 0; i < zValue; i++) {
				JSONObject singleObject = (JSONObject) j_array.get(i);
				String currentMarket = singleObject.getAsString("54");
				String tempSymbol = singleObject.getAsString("63");
				StringBuffer hqCodeBuffer = new StringBuffer();
				PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(currentMarket, tempSymbol,
							hqCodeBuffer, new StringBuffer());
				// A row matches only when both the converted quote code and the trade market
				// agree; the first match wins.
				if (hqCodeBuffer.toString().equalsIgnoreCase(stockRecord.ContractID)) {
					if (currentMarket.equalsIgnoreCase(marketStr)) {
						String strPrice = singleObject.getAsString("245");
						// The raw value is parsed before trailing zeros and the dot are stripped
						// for display.
						lastPrice = PbSTD.StringToValue(strPrice);
						strPrice = PbSTD.subZeroAndDot(strPrice);
						amountTipLabel.setText(strPrice);
						lastPriceSecondText.setText(strPrice);
						break;
					}
				}
			}
		}
	}

	private void refreshTrendFrame() {
		// Existing trend points are dropped before the view redraws, so the frame shows empty
		// until new data comes in.
		trendRecords.clear();

		if (trendFrame != null) {
			trendFrame.updateAllView();
		}
	}

////////////////////////////////////////////////////////////////////////////
// 数据请求
	private void requestMoney() {
		String obj = "";
		PbJYDataManager.getInstance().Request_Money(-1, kjfsStartIndex, accountId, obj, obj);
	}

	private void queryTickData() {
		PbJSONObject inParams = new PbJSONObject();
		inParams.put("4", "-1", false);
		// Requests at most maxDisplayRows tick records.
		inParams.put("5", String.valueOf(maxDisplayRows), false);
		inParams.put("6", "1", false);
		String params = inParams.getString();
		if (stockRecord != null) {
			// The request id goes into slot 3 of displayIndices, and the trend request's into slot
			// 0.
			displayIndices[3] = PbHQController.getInstance().HQQueryTick(kjfsStartIndex,
						accountId, stockRecord.MarketID, stockRecord.ContractID, params);
		}
	}

	private void queryTrendData() {
		JSONObject inParams = new JSONObject();
		inParams.put("4", 0);
		inParams.put("5", 0);
		inParams.put("6", 0);
		inParams.put("7", 0);
		String params = inParams.toJSONString();

		if (stockRecord != null) {
			displayIndices[0] = PbHQController.getInstance().HQQueryTrend(kjfsStartIndex,
						accountId, stockRecord.MarketID, stockRecord.ContractID, params);
		}
	}

	/**
	 * 计时器定时刷新持仓
	 */
	private void startHoldStockTimer() {
		// A non-positive interval disables polling; otherwise the interval serves as both the
		// first delay and the period.
		if (lastClickTime2 <= 0) {
			return;
		}
		// The existing timer is cancelled before a new one is created so that ticks do not stack.
		cancelRefreshTimer();
		pollingTimer = new Timer();
		pollingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's background thread, not the UI thread.
				onRefreshTick(PbXHTradeOrderFragment.this);
				requestHoldStock();
			}
		}, lastClickTime2, lastClickTime2);
	}
}
