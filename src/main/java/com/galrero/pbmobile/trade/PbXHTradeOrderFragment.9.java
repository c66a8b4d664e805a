package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{
	private final int TAB_TREND_INDEX;
	private final int TAB_FIVE_LEVEL_INDEX;
	private static final String chaoYiLabel = "超一";
	private View bottomPanel;
	public PbTradeLocalRecord mTradeRecordZDWT = null; // 最大委托数
	public PbTradeLocalRecord mTradeRecordZDWTPC = null; // 最大委托数平仓
	public PbTradeLocalRecord mTradeRecordZDWTPJ = null; // 最大委托数平今
	private PbAutoCompleteTextView codeInput;
	private PbAlertDialog alertDialog2;
	private String mEntrustPrice;// 委托价格
	private String mMarketPriceText;
	private EditText priceEdit; // 委托价格输入框
	private EditText amountEdit; // 委托数量输入框
	private int currentMode = 1000;
	private char directionFlag; // 买卖标志
	private int kjfsStartIndex;
	private int accountId;
	// 200: 自动开仓, 201: 开仓, 202: 平仓, 203: 平今
	private int defaultRequestCode = 200;
	private char closeFlag; // 开平标志
	private PbCodeInfo codeInfo;
	private PbStockRecord stockRecord;
	private int selectedIndex;

	// modeId 100: 买入, 101: 卖出
	private void submitOrder(int modeId)
	{
		// Nothing happens until a contract record is loaded. Both inputs must be non-empty before
		// any direction or price logic runs.
		if(stockRecord == null)
		{
			return;
		}
		// The online timer is reset before validation, so even a rejected attempt counts as
		// activity.
		PbJYDataManager.getInstance().resetOnlineTime();
		if(priceEdit.getText().toString().isEmpty())
		{
			new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			}).show();
			return;
		}
		String amount = amountEdit.getText().toString();
		if(amount.isEmpty())
		{
			new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("请输入委托数量").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			}).show();
			return;
		}

		String opturetions="卖出开仓";
        boolean auto= false;
        String confirmMsg = "";
		// Stock-cash markets are checked before defaultRequestCode, so a stock always gets
		// closeFlag '0' and plain buy/sell labels whatever request code is set. Any other modeId,
		// or an unknown request code, leaves opturetions empty and keeps directionFlag and
		// closeFlag from the previous call.
		if( modeId == 100){
			if(PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)){
				directionFlag = '0';
				closeFlag = '0';
				opturetions="买入";
				confirmMsg = "确认买入";
			}else if( defaultRequestCode == 200 ){
				directionFlag = '0';
				closeFlag = '0';
				opturetions="买入开仓";
				confirmMsg = "确认自动买入开仓";
				auto=true;
			}else if( defaultRequestCode == 201 ){
				directionFlag = '0';
				closeFlag = '0';
				opturetions="买入开仓";
				confirmMsg = "确认买入开仓";
			}else if( defaultRequestCode == 202 ){
				directionFlag = '0';
				closeFlag = '1';
				opturetions="买入平仓";
				confirmMsg = "确认买入平仓";
			}else if( defaultRequestCode == 203 ){
				directionFlag = '0';
				closeFlag = '2';
				opturetions="买入平今";
				confirmMsg = "确认买入平今";
			}else{
				opturetions="";
			}
		}else if( modeId == 101){
			if(PbDataTools.isStockCash_GuPiao(stockRecord.MarketID)){
				directionFlag = '1';
				closeFlag = '0';
				opturetions="卖出";
				confirmMsg = "确认卖出";
			}else if( defaultRequestCode == 200 ){
				directionFlag = '1';
				closeFlag = '0';
				opturetions="卖出开仓";
				confirmMsg = "确认自动卖出开仓";
				auto=true;
			}else if( defaultRequestCode == 201 ){
				directionFlag = '1';
				closeFlag = '0';
				opturetions="卖出开仓";
                confirmMsg = "确认卖出开仓";
			}else if( defaultRequestCode == 202 ){
				directionFlag = '1';
				closeFlag = '1';
				opturetions="卖出平仓";
				confirmMsg = "确认卖出平仓";
			}else if( defaultRequestCode == 203 ){
				directionFlag = '1';
				closeFlag = '2';
				opturetions="卖出平今";
				confirmMsg = "确认卖出平今";
			}else{
				opturetions="";
			}
		}else{
			opturetions="";
		}
		if( auto == false ) {
			String priceText = getOrderPriceText(directionFlag);
			// 检查订单价格不为  0
			if (selectedIndex == 0 || selectedIndex == 2 || selectedIndex == 1) {
				float value = PbSTD.StringToValue(priceText);
				if (value == 0) {
					new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					}).show();
					return;
				}
			}
			mEntrustPrice = priceText;// 价格
			// A "市价" (market price) text is swapped for mMarketPriceText, but only when that text
			// is non-empty. Otherwise the literal "市价" is kept as the entrust price.
			if( mMarketPriceText != null && mMarketPriceText.isEmpty() == false && mEntrustPrice.equalsIgnoreCase("市价") ){
				mEntrustPrice = mMarketPriceText;
			}
			// The "Is XDCDFS_Set_XH" setting defaults to true, so a confirmation dialog is shown
			// unless the user turned it off. When off, the order is sent with no prompt.
			if(!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true))
			{
				sendOrder();
			}
			else
			{
				// One dialog instance is reused: an open one is dismissed and cleared before new
				// content is set, so fields from an earlier order or cancel do not carry over.
				if(alertDialog2 != null) {
					alertDialog2.dismiss();
				} else{
					alertDialog2 = new PbAlertDialog(this.getActivity()).builder();
				}
				alertDialog2.clear();

				alertDialog2.setTitle("委托确认")
						.setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mEntrustPrice, amount, null)
						.setOptionJYLX(opturetions)
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton(confirmMsg, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								callSendOrder(PbXHTradeOrderFragment.this);
							}
						})
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View view) {

							}
						}).show();
			}

		}
		else{
			// Auto mode (code 200 on a non-stock market) builds a local trade record and lets
			// distributeTradeRecords split it into the ZDWT, ZDWTPC and ZDWTPJ parts instead of
			// sending one order.
			String priceText = getOrderPriceText(directionFlag);
			// 检查订单价格不为  0
			if (selectedIndex == 0 || selectedIndex == 2 || selectedIndex == 1) {
				float value = PbSTD.StringToValue(priceText);
				if (value == 0) {
					new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					}).show();
					return;
				}
			}
			mEntrustPrice = priceText;// 价格
			if( mMarketPriceText != null && mMarketPriceText.isEmpty() == false && mEntrustPrice.equalsIgnoreCase("市价") ){
				mEntrustPrice = mMarketPriceText;
			}
			PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
			String marketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
			String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
			String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
			String stockcode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
			tradeRecord.mMarketCode = marketCode;
			tradeRecord.mStockCode = stockcode;
			tradeRecord.mMMLB = directionFlag;
			tradeRecord.mKPBZ =closeFlag;
            String num = amountEdit.getText().toString();
            tradeRecord.mWTSL = num;
            tradeRecord.mWTPrice = mEntrustPrice;
            tradeRecord.mGDZH = gdzh;
            tradeRecord.mXWH = XWH;
			distributeTradeRecords(tradeRecord);
			if(!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true))
			{
                // Each of the three split records is placed on its own only when its quantity is
                // above zero, close-today first, then close, then open. Integer.valueOf throws if
                // distributeTradeRecords left any mWTSL null or non-numeric, so all three records
                // must be set before this point.
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
                    placeOrders(mTradeRecordZDWTPJ);
                }
                if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
                    placeOrders(mTradeRecordZDWTPC);
                }
                if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
                    placeOrders(mTradeRecordZDWT);
                }
                // The unsplit record goes out only when the split produced nothing, e.g. 0/0/0
                // after distribution. If any part is positive, the original record is never sent
                // as well.
                if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) <= 0 &&
                        Integer.valueOf(mTradeRecordZDWTPC.mWTSL) <= 0 &&
                        Integer.valueOf(mTradeRecordZDWT.mWTSL) <= 0) {
                    placeOrders(tradeRecord);
                }
			}
			else
			{
				if(alertDialog2 != null) {
					alertDialog2.dismiss();
				} else{
					alertDialog2 = new PbAlertDialog(this.getActivity()).builder();
				}
				alertDialog2.clear();
				// With confirmation on, auto mode hands the unsplit record to applyTradeRecord
				// rather than showing the single-order dialog used above.
				applyTradeRecord(tradeRecord);
			}
		}
	}

	private void openStockDetail(int curRow) {
		JSONObject record = getHoldRecord(curRow);
		if (record == null)
			return;

		// Returns early when a registration page is required for command 801001.
		if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
			return;
		}

		String tradeMarketID = record.getAsString("54");
		String tradecode = record.getAsString("63");
		StringBuffer hqCode = new StringBuffer();
		StringBuffer pszContractID = new StringBuffer();
		int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketID, tradecode, hqCode, pszContractID);
		// A market ID of 0 means the trade code could not be mapped to a quote market.
		if (hqMarketID == 0 || hqCode.toString() == null)
			return;

		PbNameTableItem name = PbHQDataManager.getInstance().getNameTableItem((short) hqMarketID, hqCode.toString());
		if (name == null)
			return;

		Intent intentKJ = new Intent();
		intentKJ.putExtra("market", name.MarketID);
		intentKJ.putExtra("code", name.ContractID);
		intentKJ.putExtra("groupflag", name.GroupFlag);
		// The detail page is opened with the hide and language flags both set to "1".
		intentKJ.putExtra("hideflag", "1");
		intentKJ.putExtra("langflag", "1");
		PbUICommand x = new PbUICommand(801001, PbXHTradeOrderFragment.this.mActivity, intentKJ, false);
		PbUIManager.getInstance().execUICommand(x);
	}

	private void cancelOrder(int curRow) {
		PbJYDataManager.getInstance().resetOnlineTime();
		PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
		ArrayList<JSONObject> drwtData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
		if (drwtData == null)
			return;

		// A row index past the end of the current order list is ignored, since the list may have
		// shrunk since the row was shown.
		if (curRow > (drwtData.size() - 1)){
			return;
		}

		JSONObject record = drwtData.get(curRow);
		if (record == null)
			return;

		String wtbh = record.getAsString("65");
		String contractName = record.getAsString("64");
		tradeRecord.mStockCode = record.getAsString("63");
		tradeRecord.mWTBH = record.getAsString("65");
		tradeRecord.mWTSHJ = record.getAsString("159");
		tradeRecord.mGDZH = tradeRecord.mGDZH;
		tradeRecord.mMarketCode = record.getAsString("54");
		tradeRecord.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeRecord.mMarketCode);
		tradeRecord.mXDXW = record.getAsString("162");
		tradeRecord.mWTZT = record.getAsString("156");			//委托状态
		tradeRecord.mWTZTMC = record.getAsString("157");			//委托状态名称
		tradeRecord.mBiaodiCode = record.getAsString("121");		//标的代码
		tradeRecord.mBiaodiMC = record.getAsString("122");		//标的名称
		tradeRecord.mWTPrice = record.getAsString("129");			//委托价格
		String WTSL = record.getAsString("130");
		String CJSL = record.getAsString("113");
		// A null or empty quantity string counts as 0. The cancel quantity is the ordered minus
		// the filled quantity, e.g. 10 ordered and 3 filled gives 7.
		int lWTSL = (WTSL!=null?(int)PbSTD.StringToValue(WTSL.length()==0?"0":WTSL):0);
		int lCJSL =(CJSL!=null?(int)PbSTD.StringToValue(CJSL.length()==0?"0":CJSL):0);
		tradeRecord.mWTSL = String.valueOf((lWTSL-lCJSL));
		String quanyiTime = record.getAsString("44");


		// The holder account is looked up from the market only when the record has none.
		if (tradeRecord.mGDZH == null) {
			tradeRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeRecord.mMarketCode, "");
		}

		if(alertDialog2 != null) {
			alertDialog2.dismiss();
		} else{
			alertDialog2 = new PbAlertDialog(this.getActivity()).builder();
		}
		alertDialog2.clear();

		if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
			//不需确认，直接撤单
			wtRequestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, kjfsStartIndex, accountId, tradeRecord.mWTBH,
					tradeRecord.mWTSHJ, tradeRecord.mGDZH, tradeRecord.mMarketCode, tradeRecord.mStockCode, tradeRecord.mXWH, tradeRecord.mXDXW, quanyiTime);
			showProgress();
		}
		else {
			//需要用户确认撤单
			ArrayList<String> list = new ArrayList<>();

			list.add("委托编号:");
			list.add(tradeRecord.mWTBH);
			list.add("委托时间:");
			list.add(tradeRecord.mWTSHJ);
			list.add("委托状态:");
			list.add(tradeRecord.mWTZTMC);
			list.add("合约名称:");
			list.add(contractName);
			list.add("委托价格:");
			list.add(tradeRecord.mWTPrice);
			list.add("撤单数量:");
			list.add(tradeRecord.mWTSL);

			alertDialog2.setTitle("撤单确认")
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setSelfDefinedTenTxt(list)
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							//撤单确认
							getWtRequestCodes(PbXHTradeOrderFragment.this)[12] = PbJYDataManager.getInstance().Request_WTCD(-1, getSessionId(PbXHTradeOrderFragment.this), getAccountId(PbXHTradeOrderFragment.this), tradeRecord.mWTBH,
									tradeRecord.mWTSHJ, tradeRecord.mGDZH, tradeRecord.mMarketCode, tradeRecord.mStockCode, tradeRecord.mXWH, tradeRecord.mXDXW, quanyiTime);
							// The ten-field layout is reset on both confirm and cancel, so the
							// shared dialog returns to its normal form.
							getAlertDialog(PbXHTradeOrderFragment.this).reSetSelfDefinedTenTxt();
							showProgress();
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							getAlertDialog(PbXHTradeOrderFragment.this).reSetSelfDefinedTenTxt();
						}
					}).show();
		}
	}

	// 将持仓记录对应的合约设为当前合约
	private void selectHoldRecord(int curRow)
	{
		// Transaction inputs and the trend view are reset before the held contract is looked up,
		// so they are cleared even when the row has no record.
		resetTransactionData();
		refreshTrendFrame();
		JSONObject record = getHoldRecord(curRow);
		if (record == null)
			return;

		String tradecode = record.getAsString("63");
		String tradeMarketID = record.getAsString("54");
		StringBuffer hqCode = new StringBuffer();
		int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketID, tradecode, hqCode, new StringBuffer());
		PbStockRecord hqRecord = new PbStockRecord();
		PbCodeInfo option = new PbCodeInfo();
		PbHQDataManager hqManager = PbHQDataManager.getInstance();
		short marketID = (short) hqMarketID;
		// When no quote data exists yet, the raw mapped code and market are used, so the current
		// option is still switched.
		if (hqManager.getHQData(hqRecord, marketID, hqCode.toString(), 0)) {
			option.ContractID = hqRecord.ContractID;
			option.MarketID = hqRecord.MarketID;
			PbGlobalData.getInstance().setCurrentOption(option);
			codeInfo = option;
		} else {
			option.ContractID = hqCode.toString();
			option.MarketID = marketID;
			PbGlobalData.getInstance().setCurrentOption(option);
			codeInfo = option;
		}
		PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_XH", 1);
		onCurrentOptionChanged(null, false, codeInfo);
	}

	private void bindViewItem(int modeId, View view){
		// Switching to the mode already shown is a no-op. Otherwise the new view is added, shown,
		// and the old first child removed, so the flipper keeps a single child.
		if( modeId == firstModeId ){
			return;
		}
		viewFlipper.addView(view);
		firstModeId = modeId;
		viewFlipper.showNext();
		viewFlipper.removeViewAt(0);
	}

	private int MODE_MX = 1001;
	private int[] wtRequestCodes;

    private PbXhCCView ccView;
    private JSONObject tradeJson;

	private ArrayList<PbTradeZJRecord> zjRecords;
	public ViewFlipper viewFlipper;
	private int firstModeId;
	private int chaiDanRequestCode = 204;

}
