package com.galrero.pbmobile.trade;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter {
	private JSONObject holdStockJson;
	private ArrayList<PbCodeInfo> codeInfoList;
	public ArrayList<Integer> mWTRequestCodeArray;
	public ArrayList<Integer> mKJFSRequestCodeArray;
	private RelativeLayout leftOptionLayout;
	private int[] cdRequestNoArray;
	private TextView leftOptionLabel;
	private View leftBackLayout;
	private View mRightNavLayout;
	private ImageView buyArrowImage;
	private ImageView mRightNavArrow;
	private View bdOptionViewA, bdOptionViewB, bdOptionViewC, bdOptionViewD, bdOptionViewE, bdOptionViewF;

	private TextView availableFundsText;
	private TextView buyPriceLabelText;
	private TextView mSellPriceText;
	private PbAutoScaleTextView buyPriceView;
	private TextView leftAddNumView;
	private TextView countView;
	private EditText priceEdit;// 委托价格
	private TextView lastDealText;
	private TextView dtAmountText;
	private TextView changeText;
	private TextView mMaxSellText;
	private TextView extraInfoText;
	private EditText countEdit;// 委托数量
	private String entrustPrice;
	private ArrayList<PbTrendRecord> trendRecordList;

	private int optionIndex = 0;// 当前是第几个合约
	/**
	 * -1 means nothing is selected. It is reset whenever the current contract changes.
	 */
	private int selectedIndex = -1;

	private boolean cancelPending = false;
	private Timer refreshTimer = null;

	private PbCodeInfo currentCodeInfo = null;
	private PbStockRecord currentStockRecord = null;// 行情记录
	private PbAlertDialog confirmDialog = null;
	private int accountBranch;
	private int accountSeat;
	private boolean bdSelected = false;
	public int mViewSwitcherIndex = 0;
	private View buyPanelView;
	/**
	 * Default price step and precision, used until loadOptionPriceStep sets the values for the
	 * contract.
	 */
	private float minPriceStep = (float) 0.0001;
	private int decimalDigits = 4;
	private int mVolumeStep = 1;
	private String customerPriceType = "", customerPrice = "", customerOrderNum = "";
	private boolean customerPriceTypeChaoYi = false;
	private int defaultBtnWtType = 106;
	/**
	 * -1 means a plain limit price. Any other value is a condition price type.
	 */
	private int conditionType = -1;// 默认为-1
	private boolean chaoYiMode = false;
	private PbQqSJPopWindow mPricePopWindow;
	private int[] mOrderTypeCodes = {100,101,102,103};
	private int[] buttonSlotIds = null; // 各下单按钮对应 mOrderTypeCodes 的序号（从1开始）

	private static final int MARKET_TYPE_SH = 2;
	private static final int MARKET_TYPE_SZ = 3;
	public ExecutorService workerThread = Executors.newSingleThreadExecutor();

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_back_relativelayout) {
			// At the first contract the back control is disabled and no switch happens. The next
			// button does the same at the last index.
			if (optionIndex <= 0) {
				leftBackLayout.setEnabled(false);
				leftBackLayout.setClickable(false);
				buyArrowImage.setEnabled(false);
			} else {
				leftBackLayout.setEnabled(true);
				leftBackLayout.setClickable(true);
				mRightNavLayout.setEnabled(true);
				mRightNavLayout.setClickable(true);
				buyArrowImage.setEnabled(true);
				mRightNavArrow.setEnabled(true);
				switchOption(true);
			}
		} else if (v.getId() == R.id.right_next_relativelayout) {
			// The index cannot move past the last entry of codeInfoList.
			if (optionIndex >= codeInfoList.size() - 1) {
				mRightNavLayout.setEnabled(false);
				mRightNavLayout.setClickable(false);
				mRightNavArrow.setEnabled(false);
			} else {
				leftBackLayout.setEnabled(true);
				leftBackLayout.setClickable(true);
				mRightNavLayout.setEnabled(true);
				mRightNavLayout.setClickable(true);
				buyArrowImage.setEnabled(true);
				mRightNavArrow.setEnabled(true);
				switchOption(false);
			}
		} else if (v.getId() == R.id.qq_jy_option_choose) {
			Intent intent = new Intent();
			PbUICommand uiCommand = new PbUICommand(802207, mActivity, intent, false);
			PbUIManager.getInstance().execUICommand(uiCommand);
		} else if (v.getId() == R.id.pb_jy_qq_price_type) {


			if (mPricePopWindow == null) {
				// This market id is used only when no quote record exists yet. The market is reset
				// again just before the window is shown.
				short marketId = 1020;
				if(currentStockRecord != null){
					marketId = currentStockRecord.MarketID;
				}
				mPricePopWindow = new PbQqSJPopWindow(mActivity, this, marketId, messageHandler);
			}

			mPricePopWindow.setOutsideTouchable(true);
			mPricePopWindow.setFocusable(false);

			priceEdit.getText().toString();
			if (currentStockRecord != null) {
				mPricePopWindow.resetMarket(currentStockRecord.MarketID);
			} else {
				mPricePopWindow.resetMarket(0);
			}
			mPricePopWindow.showAsDropDown(buyPanelView, 0, 0);
		} else if (v.getId() == R.id.qq_reduceprice) { // Decrease price
			if (currentStockRecord == null) {
				return;
			}

			String targetPrice;
			if (conditionType != -1 || chaoYiMode) {
				// In condition or ChaoYi mode the price box does not hold the base for the step,
				// so the base price comes from getOrderVolumeText with side '0' and an empty
				// result aborts. Side '1' is used for the increase button.
				targetPrice = getOrderVolumeText('0', Boolean.FALSE);
				if (targetPrice.isEmpty()) {
					Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				targetPrice = priceEdit.getText().toString();
			}
			// The step follows minPriceStep and decimalDigits. With the defaults of 0.0001 and 4
			// digits, "0.1235" becomes "0.1234".
			String buyPrice = PbViewTools.getPriceByStep(targetPrice, minPriceStep, false, decimalDigits);
			String hq_price = buyPrice;
			priceEdit.setText(hq_price);
			conditionType = -1;
			setCurrentTab(-1);
			updateOrderPriceBtn();
			// The price has changed, so the buy and sell quantity limits are queried again after a
			// short delay.
			scheduleKmsl(100);
		} else if (v.getId() == R.id.qq_addprice) { // Increase price
			if (currentStockRecord == null) {
				return;
			}
			String targetPrice;
			if (conditionType != -1 || chaoYiMode) {
				targetPrice = getOrderVolumeText('1', Boolean.TRUE);
				if (targetPrice.isEmpty()) {
					Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				targetPrice = priceEdit.getText().toString();
			}
			String buyPrice = PbViewTools.getPriceByStep(targetPrice, minPriceStep, true, decimalDigits);
			priceEdit.setText(buyPrice);
			// Once the user steps the price by hand, the price is a plain limit again, so the
			// condition tab is cleared and the button text is refreshed.
			conditionType = -1;//价格更换一次，就不再是以前的条件单了
			setCurrentTab(-1);
			updateOrderPriceBtn();
			scheduleKmsl(100);
		} else if (v.getId() == R.id.qq_reduceamount) { // Decrease amount
			if (currentStockRecord == null) {
				return;
			}

			String initVolume = countEdit.getText().toString();
			if (initVolume.length() > 0) {
				int volume = 0;
				try {
					// Text such as "3.7" fails the int parse and is truncated to 3. Text that is
					// not a number throws from parseDouble.
					volume = Integer.parseInt(initVolume);
				} catch (Exception e) {
					volume = (int) Double.parseDouble(initVolume);
				}

				// A negative count is reset to 0 and is not stepped.
				if (volume < 0) {
					countEdit.setText("0");
					return;
				}

				// With mVolumeStep 1, a count of 1 becomes 0, and a count of 0 is held at 0 by the
				// clamp below.
				volume -= mVolumeStep;

				if (volume < 0) {
					volume = 0;
				}

				countEdit.setText(String.valueOf(volume));
			}
		} else if (v.getId() == R.id.qq_addamount) { // Increase amount
			if (currentStockRecord == null) {
				return;
			}

			String initVolume = countEdit.getText().toString();
			if (initVolume.length() > 0) {
				int volume = 0;
				try {
					volume = Integer.parseInt(initVolume);
				} catch (Exception e) {
					volume = (int) Double.parseDouble(initVolume);
				}
				// Only the decrease path clamps the count. Here the count just grows by
				// mVolumeStep.
				volume += mVolumeStep;
				countEdit.setText(String.valueOf(volume));
			}
		} else if (v.getId() == R.id.qq_order_1) {
			// buttonSlotIds holds 1-based positions into mOrderTypeCodes, so each entry must be 1
			// to 4. A 0 or a null array fails here before any order is sent.
			placeOrder(mOrderTypeCodes[(buttonSlotIds[0]-1)]);
		} else if (v.getId() == R.id.qq_order_2) {
			placeOrder(mOrderTypeCodes[(buttonSlotIds[1]-1)]);
		} else if (v.getId() == R.id.qq_order_3) {
			placeOrder(mOrderTypeCodes[(buttonSlotIds[2]-1)]);
		} else if (v.getId() == R.id.qq_order_4) {
			placeOrder(mOrderTypeCodes[(buttonSlotIds[3]-1)]);
		} else if (v.getId() == R.id.order_buy_2open) {
			placeOrder(104);// 买开
		} else if (v.getId() == R.id.order_sell_2ping) {
			placeOrder(105);// 卖平
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
		if (currentOption != null && currentOption.ContractID != null && !currentOption.ContractID.isEmpty()) {
			mViewSwitcherIndex = 0;
		} else {
			mViewSwitcherIndex = 0;
		}

		PbHQController.getInstance().addHQListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		dissmissProgress();
		super.onDestroy();

		PbHQController.getInstance().removeHQListener(this);
		stopKmslTimer();
		stopAutoRefresh();
		cancelRefreshTimer();
		cancelTrendTimer();
		try {
			// This blocks the calling thread for up to 500 ms while waiting for the worker.
			workerThread.awaitTermination(500, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden) {
			PbHQController.getInstance().addHQListener(this);
			PbCodeInfo newCodeInfo = PbGlobalData.getInstance().getCurrentOption();
			if (newCodeInfo != null && currentCodeInfo != null) {
				if ((newCodeInfo.ContractID != null && !newCodeInfo.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID)) ||
						newCodeInfo.MarketID != currentCodeInfo.MarketID) {
					selectedIndex = -1;
				}
			}

			// defaultBtnWtType decides which of the six bd option views may be chosen: 106 enables
			// all of them, while 100 to 103 enable only their matching views. The branches for
			// 100, 103, 101 and any unknown value also clear bdSelected, but the branches for 106
			// and 102 keep it.
			if (defaultBtnWtType == 106) {
				bdOptionViewA.setEnabled(true);
				bdOptionViewD.setEnabled(true);
				bdOptionViewC.setEnabled(true);
				bdOptionViewB.setEnabled(true);
				bdOptionViewE.setEnabled(true);
				bdOptionViewF.setEnabled(true);
			} else if (defaultBtnWtType == 100) {
				bdOptionViewA.setEnabled(true);
				bdOptionViewD.setEnabled(false);
				bdOptionViewC.setEnabled(false);
				bdOptionViewB.setEnabled(false);
				bdOptionViewE.setEnabled(true);
				bdOptionViewF.setEnabled(false);
				bdSelected = false;
			} else if (defaultBtnWtType == 102) {
				bdOptionViewA.setEnabled(false);
				bdOptionViewD.setEnabled(false);
				bdOptionViewC.setEnabled(true);
				bdOptionViewB.setEnabled(false);
				bdOptionViewE.setEnabled(false);
				bdOptionViewF.setEnabled(false);
			} else if (defaultBtnWtType == 103) {
				bdOptionViewA.setEnabled(false);
				bdOptionViewD.setEnabled(true);
				bdOptionViewC.setEnabled(false);
				bdOptionViewB.setEnabled(false);
				bdOptionViewE.setEnabled(false);
				bdOptionViewF.setEnabled(false);
				bdSelected = false;
			} else if (defaultBtnWtType == 101) {
				bdOptionViewA.setEnabled(false);
				bdOptionViewD.setEnabled(false);
				bdOptionViewC.setEnabled(false);
				bdOptionViewB.setEnabled(true);
				bdOptionViewE.setEnabled(false);
				bdOptionViewF.setEnabled(true);
				bdSelected = false;
			} else {
				bdOptionViewA.setEnabled(true);
				bdOptionViewD.setEnabled(true);
				bdOptionViewC.setEnabled(true);
				bdOptionViewB.setEnabled(true);
				bdOptionViewE.setEnabled(true);
				bdOptionViewF.setEnabled(true);
				bdSelected = false;
			}
			requestOrderList();
			updateAllData();

			PbCodeInfo newCode = PbGlobalData.getInstance().getCurrentOption();
			// If the hold-stock reply has no "data" array, the view refresh below is skipped.
			JSONArray holdStockMessages = (JSONArray) holdStockJson.get("data");
			if (holdStockMessages == null) {
				return;
			}
			String positionValue = findMatchedPositionValue(holdStockMessages, newCode);
			// A position of "0" is shown as an empty field.
			if (positionValue.equalsIgnoreCase("0")) {
				positionValue = "";
			}
			updateHQView(positionValue, true);
			loadOptionPriceStep();
			updateAllView();
			refreshOrderPanel();
			requestHoldStock(null, null);
			subscribeQuoteCodes();
			refreshCountKeyBoard();
			PbJYDataManager.getInstance().setHandler(messageHandler);
		} else {
			// When the fragment is hidden without a bd choice, the type goes back to 106, so all
			// options are enabled the next time it is shown.
			if (!bdSelected) {
				defaultBtnWtType = 106;
			}

			PbHQController.getInstance().removeHQListener(this);
		}
	}

	@Override
	public void onHQDataAllReturn(int reqID, int totalCount, int pageIndex, int sortType, int sortDirection, int resultCount, long totalSize, int firstIndex, int accuracy, final JSONObject data) {
		if (mBaseHandler != null) {
			// Quote callbacks hand their work to mBaseHandler and are dropped when it is null.
			mBaseHandler.post(() -> handleTrendData(sortDirection, resultCount, data));
		}
	}

	@Override
	public void onHQDataPush(int chengjIndex, int chicangIndex, int wtIndexDiff, int wtIndexSesw, final JSONObject data) {
		if (mBaseHandler != null) {
			mBaseHandler.post(() -> resetIndex(wtIndexDiff));
		}
	}

	@Override
	public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> paramArrayList, final int paramInt1, final int paramInt2, final int recvCount, final JSONObject data) {
		// 行情push结果
		if (mBaseHandler != null) {
			mBaseHandler.post(() -> handleQuotePushCodes(paramArrayList));
		}
	}

	@Override
	public void onHQTrendDataResult(final ArrayList<PbCodeInfo> paramArrayList, final int paramInt) {
		if (mBaseHandler != null) {
			mBaseHandler.post(() -> updateTrendByCodes(paramArrayList));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Quote calculation is turned off while the fragment is paused.
		PbHQController.getInstance().setCalcFlag(0, null);
	}

	@Override
	public void onProfitChecking() {
		showProfitCheckProgress();
	}

	@Override
	public void onResume() {

		if (!isHidden()) {
			PbCodeInfo newCodeInfo = PbGlobalData.getInstance().getCurrentOption();
			if (newCodeInfo != null && currentCodeInfo != null) {
				// The selection is reset when the contract id or market differs. It is also reset
				// when only one side has a null ContractID.
				if ((newCodeInfo.ContractID != null || currentCodeInfo.ContractID != null)
						&& (newCodeInfo.ContractID == null || !newCodeInfo.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID) ||
						newCodeInfo.MarketID != currentCodeInfo.MarketID)) {
					selectedIndex = -1;
				}
			}
			if (defaultBtnWtType == 106) {
				bdOptionViewA.setEnabled(true);
				bdOptionViewD.setEnabled(true);
				bdOptionViewC.setEnabled(true);
				bdOptionViewB.setEnabled(true);
				bdOptionViewE.setEnabled(true);
				bdOptionViewF.setEnabled(true);
			} else if (defaultBtnWtType == 100) {
				bdOptionViewA.setEnabled(true);
				bdOptionViewD.setEnabled(false);
				bdOptionViewC.setEnabled(false);
				bdOptionViewB.setEnabled(false);
				bdOptionViewE.setEnabled(true);
				bdOptionViewF.setEnabled(false);
				bdSelected = false;
			} else if (defaultBtnWtType == 102) {
				bdOptionViewA.setEnabled(false);
				bdOptionViewD.setEnabled(false);
				bdOptionViewC.setEnabled(true);
				bdOptionViewB.setEnabled(false);
				bdOptionViewE.setEnabled(false);
				bdOptionViewF.setEnabled(false);
			} else if (defaultBtnWtType == 103) {
				bdOptionViewA.setEnabled(false);
				bdOptionViewD.setEnabled(true);
				bdOptionViewC.setEnabled(false);
				bdOptionViewB.setEnabled(false);
				bdOptionViewE.setEnabled(false);
				bdOptionViewF.setEnabled(false);
				bdSelected = false;
			} else if (defaultBtnWtType == 101) {
				bdOptionViewA.setEnabled(false);
				bdOptionViewD.setEnabled(false);
				bdOptionViewC.setEnabled(false);
				bdOptionViewB.setEnabled(true);
				bdOptionViewE.setEnabled(false);
				bdOptionViewF.setEnabled(true);
				bdSelected = false;
			} else {
				bdOptionViewA.setEnabled(true);
				bdOptionViewD.setEnabled(true);
				bdOptionViewC.setEnabled(true);
				bdOptionViewB.setEnabled(true);
				bdOptionViewE.setEnabled(true);
				bdOptionViewF.setEnabled(true);
				bdSelected = false;
			}

			PbJYDataManager.getInstance().setHandler(messageHandler);
			requestOrderList();
			updateAllData();

			PbCodeInfo newCode = PbGlobalData.getInstance().getCurrentOption();
			String positionValue = findMatchedPositionValue((JSONArray) holdStockJson.get("data"), newCode);
			if (positionValue.equalsIgnoreCase("0")) {
				positionValue = "";
			}
			// While the confirm dialog is open, or cancelPending is set from an earlier resume,
			// updateHQView is called with false. Otherwise it is called with true.
			if ((confirmDialog != null && confirmDialog.isShowing()) || cancelPending) {
				updateHQView(positionValue, false);
			} else {
				updateHQView(positionValue, true);
			}
			loadOptionPriceStep();
			updateAllView();
			refreshOrderPanel();
			requestHoldStock(null, null);
			subscribeQuoteCodes();
			refreshCountKeyBoard();
			if (3 == mViewSwitcherIndex) {
				requestTrendData();
			}

			// Any price, type or volume passed in from outside is applied after the panel has been
			// refreshed, so the refresh does not overwrite it.
			setCustomerPriceAndVolume();

			// This stays set until onStop runs while the app is still in the foreground. A resume
			// after leaving the app therefore takes the false path above.
			cancelPending = true;
		} else {
			if (!bdSelected) {
				defaultBtnWtType = 106;
			}
		}

		super.onResume();
	}

	@Override
	public void onStart() {


		if (PbGlobalData.getInstance().getCurrentOption() != null) {
			currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
		}

		if (currentStockRecord != null) {
			// The quote record is matched against the current contract by both market and contract
			// id. A change in either one re-initialises the price and volume.
			if (currentStockRecord.MarketID != currentCodeInfo.MarketID ||
					!currentStockRecord.ContractID.equalsIgnoreCase(currentCodeInfo.ContractID)) {
				// 行情记录发生改变，重新设置价格
				setInitPriceAndVolume();
			}
		}

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (PbActivityUtils.isForeground(mActivity.getApplicationContext())) {
			cancelPending = false;
		}
	}

	public boolean onTrendReturn() {
		ArrayList<PbTrendRecord> trendArray = PbHqDetailDataManager.getTrendArray(null, currentStockRecord);
		if (trendArray != null) {
			PbContractDetailUtil.changeTrendTimeZone(currentStockRecord, trendArray);
			trendRecordList.clear();
			trendRecordList.addAll(trendArray);
			return true;
		}
		return false;
	}

	public void requestDRWT() {
		PbJYDataManager.getInstance().Request_DRWT(-1, accountBranch, accountSeat);
		PbLog.d("CDLOG", " request drwt");
	}

	public void requestHoldStock(String stockCode, String codeType) {
		// The slots in cdRequestNoArray are fixed per request kind: 2 is hold stock, 6 is buy
		// quantity, 8 is sell quantity, 10 is order, 11 is the "3" order and 12 is cancel. Replies
		// are matched by these numbers.
		cdRequestNoArray[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, accountBranch, accountSeat, null, null);
	}

	@Override
	public void requestHqPush() {
		subscribeQuoteCodes();
	}

	public void requestKMSL(PbStockRecord hqRecord, char dataType) {
		// 可买/卖计算
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null || !tradeData.mTradeLoginFlag) {
			return;
		}

		String market = PbTradeData.GetTradeMarketFromHQMarket(hqRecord.MarketID, hqRecord.GroupFlag);
		String gdzh = tradeData.GetGDZHFromMarket(market, "");
		String xwh = tradeData.GetXWHFromMarket(market);
		String priceStr0 = this.getDisplayPrice('0');
		String priceStr1 = this.getDisplayPrice('1');

		// In bd mode only the sell-side quantity is queried, and the buy-open slot keeps its
		// previous request number.
		int dazhong_mode = bdSelected ? 1 : 0;
		if (dazhong_mode == 0) {
			// 买可开的手数查询
			cdRequestNoArray[6] = PbJYDataManager.getInstance().Request_KMSL(-1, accountBranch, accountSeat, market, hqRecord.ContractID, '0', '0', priceStr0, gdzh, xwh, dazhong_mode, dataType);// 买可开数量
		}
		cdRequestNoArray[8] = PbJYDataManager.getInstance().Request_KMSL(-1, accountBranch, accountSeat, market, hqRecord.ContractID, '1', '0', priceStr1, gdzh, xwh, dazhong_mode, dataType);// 卖可开数量
	}

	public void requestWTCD(PbTradeLocalRecord record, String wtbh) {
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		JSONObject drwtJO = tradeData.GetDRWT();
		JSONArray valArray = (JSONArray) drwtJO.get("data");
		// Orders are matched by the value under key "65". When the status under key "156" does not
		// allow a cancel, the method returns without sending anything.
		for (int index = 0; index < valArray.size(); index++) {
			JSONObject jo = (JSONObject) valArray.get(index);
			String wtbhItem = jo.getAsString("65");
			record.mStockCode = jo.getAsString("63");
			if (wtbhItem.equalsIgnoreCase(wtbh)) {
				String wtZT = jo.getAsString("156");
				if (!PbDataTools.isCDStatusEnabled(wtZT)) {
					return;
				}

				record.mWTBH = jo.getAsString("65");
				record.mWTSHJ = jo.getAsString("160");
				record.mGDZH = record.mGDZH;
				record.mMarketCode = jo.getAsString("54");
				record.mXWH = record.mXWH;
				record.mXDXW = jo.getAsString("162");
				record.mWTZT = wtZT;
				record.mWTZTMC = jo.getAsString("157");
				record.mBiaodiCode = jo.getAsString("121");
				record.mBiaodiMC = jo.getAsString("122");
				record.mWTPrice = jo.getAsString("129");
				record.mWTSL = jo.getAsString("130");
				record.mKZZD = jo.getAsString("44");
				// The account and seat fields are not taken from the row, so they keep whatever
				// values the caller put in the record.
				cdRequestNoArray[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountBranch, accountSeat, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode,
						record.mStockCode, record.mXWH, record.mXDXW, record.mKZZD);
				break;
			}
		}
	}

	public void requestWTWithFlag(PbTradeLocalRecord record, boolean isWTRequest) {
		int splitNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
		int totalNum = PbSTD.StringToInt(record.mWTSL);
		// Splitting applies only when a split size is configured and is smaller than the total.
		// For example, with a split size of 10 and a total of 25, the order is sent as several
		// requests. A split size of 0, or a total of 10 or less, sends a single request.
		if (splitNum > 0 && splitNum < totalNum) {
			// 委托数量超过拆单数量时分批委托
			if (isWTRequest) {
				if (mWTRequestCodeArray == null) {
					mWTRequestCodeArray = new ArrayList<>();
				}
				// Each list is cleared first, so it holds only the request numbers of the current
				// batch.
				mWTRequestCodeArray.clear();
				// The last argument tells this request ("2") apart from the one in the other
				// branch ("3"), and both paths pass the same value.
				requestSplitWT(mWTRequestCodeArray, totalNum, splitNum, record, "2");
			} else {
				if (mKJFSRequestCodeArray == null) {
					mKJFSRequestCodeArray = new ArrayList<>();
				}
				mKJFSRequestCodeArray.clear();
				requestSplitWT(mKJFSRequestCodeArray, totalNum, splitNum, record, "3");
			}
			showProgress();
		} else {
			if (isWTRequest) {
				cdRequestNoArray[10] = PbJYDataManager.getInstance().Request_WT(-1, accountBranch, accountSeat, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ,
						record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "2");
			} else {
				cdRequestNoArray[11] = PbJYDataManager.getInstance().Request_WT(-1, accountBranch, accountSeat, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ,
						record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "3");
			}
			showProgress();
		}
	}

	public void selfUpdate() {
		showProgress();
		requestDRWT();
	}

	public void setCustomerPriceAndVolume() {
		if (!TextUtils.isEmpty(customerPriceType)) {
			int conditType = PbSTD.StringToInt(customerPriceType);
			this.conditionType = conditType;
			this.chaoYiMode = customerPriceTypeChaoYi;
			// 更新价格条件
			String str = "";
			if (this.conditionType == -1) {
				if (!TextUtils.isEmpty(customerPrice)) {
					str = customerPrice;
				}
			} else {
				// conditionType is used as an index into sKjbjTypesSH, so it must lie within that
				// array. The value -1 means an explicit price.
				str = PbQqSJPopWindow.sKjbjTypesSH[this.conditionType];
			}
			setPriceEditContent(str);
			updateOrderPriceBtn();
		}

		if (!TextUtils.isEmpty(customerOrderNum)) {
			countEdit.setText(String.valueOf(customerOrderNum));
		}

		// The values passed in from outside are applied only once and are cleared here.
		customerPriceType = "";
		customerPrice = "";
		customerOrderNum = "";
		customerPriceTypeChaoYi = false;
	}

}
