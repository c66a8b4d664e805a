/*
 * Runs a two-step reverse order flow for a position described by a PbFutureOption: first a closing
 * order, then an opening order with the same buy/sell flag. processFanshou fills two
 * PbTradeLocalRecord objects and gets both prices from the getter. It then either submits the
 * closing record at once or shows a confirmation dialog whose button submits it. The caller passes
 * the closing request items to setPCRequestCode, and checkDataReturn adds each accepted
 * entrustment number to a list. checkDataPush then scans today's orders; once every listed number
 * has filled, it submits the opening record through SubmitKC. While that list is non-empty a new
 * flow is refused, and resetState replaces all of this state.
 */
package com.galrero.pbmobile.customui.quick;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbFanShouTrade
{
	private static final String TAG = "QuickTrade";

	/**
	 * Entrustment numbers of accepted closing orders not yet seen as filled; a non-empty list is
	 * what isKJFSRuning reports as a running flow.
	 */
	public ArrayList<String> mTradeWTBHArray;
	/**
	 * Closing record; its mWTZT becomes "1" when accepted or cancellable, "2" when every listed
	 * order has filled, and "3" on failure.
	 */
	public PbTradeLocalRecord mTradeRecordQBPC;
	/**
	 * Opening record, submitted only after the closing side reaches completion.
	 */
	public PbTradeLocalRecord mTradeRecordKJFS;

	public interface SubmitPC
	{
		void onConfirmWT(PbTradeLocalRecord record);
	}

	public interface SubmitKC
	{
		void onConfirmKC(PbTradeLocalRecord record);
	}

	/**
	 * Replies to checkDataReturn whose number is not among these items are ignored.
	 */
	public ArrayList<PbRequestItem> mPCRequests;

	private static void onOkClick(View view)
	{

	}

	private static void onCancelClick(View view)
	{

	}

	/**
	 * Checks again at confirm time, because a flow may have started while the dialog was open.
	 */
	private void confirmPingCangWT(Context ctx, SubmitPC submitPCTarget, View view){
		boolean bTradeKJFSFailed = isKJFSRuning();
		if(bTradeKJFSFailed){
			Toast.makeText(ctx, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
			return;
		}

		submitPCTarget.onConfirmWT(mTradeRecordQBPC);
	}

	/**
	 * Returns early on zero available quantity, a running flow, an unusable price in the checked
	 * modes, or missing trade data. In each of these cases nothing is submitted.
	 */
	public void processFanshou(Context context, PbFutureOption futureOption, PbQuickTradePopWindow.PriceGetter getter, SubmitPC submitPCTarget)
	{
		PbJYDataManager.getInstance().resetOnlineTime();

		String optionName = futureOption.getHyName().toString();
		boolean bSell = futureOption.getMMBZ();
		String stockCode = futureOption.getTradeCode().toString();
		String marketCode = futureOption.getTradeMarket().toString();
		String count = futureOption.getKyNum().toString();

		if(PbSTD.StringToInt(count) == 0) {
			new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
					.builder()
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setMsg("可用数量为零")
					.setNegativeButton("确定", (view) -> onOkClick(view))
					.show();
			return;
		}

		if(isKJFSRuning()){
			Toast.makeText(context, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Both records are cleared and then refilled field by field below.
		mTradeRecordQBPC.clear();
		mTradeRecordKJFS.clear();

		String tbbz = futureOption.getTBBZ();
		mTradeRecordKJFS.mMarketCode = marketCode;
		mTradeRecordQBPC.mMarketCode = marketCode;
		mTradeRecordKJFS.mStockCode = stockCode;
		mTradeRecordQBPC.mStockCode = stockCode;
		mTradeRecordQBPC.mTBBZ = tbbz;

		// Ends up holding the direction plus the close label, e.g. "卖出" + "平今".
		String[] strings = {""};
		String qbpcFxName = "买入";
		if(bSell)
		{
			qbpcFxName = "卖出";
			mTradeRecordQBPC.mMMLB = '1';

		}
		else
		{
			mTradeRecordQBPC.mMMLB = '0';

		}
		String qpkcFxName = "";
		// The opening record copies the closing record's mMMLB, so a sell close is followed by a
		// sell open.
		if(mTradeRecordQBPC.mMMLB == '0'){
			mTradeRecordKJFS.mMMLB = '0';
			qpkcFxName = "买入开仓";
		}
		else if(mTradeRecordQBPC.mMMLB == '1'){
			mTradeRecordKJFS.mMMLB = '1';
			qpkcFxName = "卖出开仓";
		}

		String stockName = futureOption.getHqCode();
		short sStockMarket = futureOption.getHqMarket();

		PbStockRecord stockRecord = new PbStockRecord();
		//从行情里取股票配置信息
		PbHQDataManager.getInstance().getHQData(stockRecord, sStockMarket, stockName, 0);

		// 读取快捷反手的价格档位设置
		int version = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
		boolean isDisable = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);

		// The getter is called once per record direction, using the mode and flag read from
		// preferences (defaults 0 and false).
		String price = getter.getPrice(version, isDisable, mTradeRecordQBPC.mMMLB);
		String secondPrice = getter.getPrice(version, isDisable, mTradeRecordKJFS.mMMLB);

		// Price checks apply only in modes 0, 1, 2 and 30. A price is rejected if it is empty,
		// contains "--", or equals the text of -999999999; other modes skip these checks.
		if(version == 0 || version == 2 || version == 1 || version == 30)
		{
			if(TextUtils.isEmpty(price) || price.contains("--") || price.equalsIgnoreCase(PbSTD.IntToString(-999999999))
					|| TextUtils.isEmpty(secondPrice) || secondPrice.contains("--") || secondPrice.equalsIgnoreCase(PbSTD.IntToString(-999999999))){
				new PbAlertDialog(context).builder()
						.setTitle ("提示").setMsg("无法获取正确的价格")
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", new View.OnClickListener(){
							@Override
							public void onClick(View view){

							}
						})
						.show();
				return;
			}
		}

		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if(tradeData == null)
			return;

		mTradeRecordQBPC.mWTPrice = price;
		mTradeRecordKJFS.mWTPrice = secondPrice;

		mTradeRecordQBPC.mWTSL = count;
		mTradeRecordKJFS.mWTSL = count;

		// When jzbz is 2, the closing record gets mKPBZ '2' and the label "平今"; otherwise it gets
		// '1' and "平仓". The opening record always gets '0'.
		if (futureOption.jzbz == 2)
		{
			mTradeRecordQBPC.mKPBZ = '2';
			strings[0] = "平今";
		}
		else
		{
			mTradeRecordQBPC.mKPBZ = '1';
			strings[0] = "平仓";
		}

		mTradeRecordKJFS.mKPBZ = '0';
		strings[0] = qbpcFxName + strings[0];

		// Both records share these account values; the first is looked up with the closing
		// record's TBBZ.
		String gdzh = tradeData.GetGDZHFromMarket(marketCode, mTradeRecordQBPC.mTBBZ);
		String xwh = tradeData.GetXWHFromMarket(marketCode);

		mTradeRecordQBPC.mGDZH = gdzh;
		mTradeRecordQBPC.mXWH = xwh;
		mTradeRecordQBPC.mSJType = '0';

		mTradeRecordKJFS.mGDZH = gdzh;
		mTradeRecordKJFS.mXWH = xwh;
		mTradeRecordKJFS.mSJType = '0';
		mTradeRecordKJFS.mTBBZ = tbbz;

		// This value, default 10, is only shown as the dialog's time reminder.
		int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);

		PbAlertDialog dialog = new PbAlertDialog(context).builder();
		boolean bShowKXFS = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
		// With the preference set to false (default true), the closing order is submitted right
		// away with no dialog.
		if(!bShowKXFS)
		{
			boolean bTradeKJFSFailed = isKJFSRuning();
			if(bTradeKJFSFailed){
				Toast.makeText(context, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
				return;
			}
			submitPCTarget.onConfirmWT(mTradeRecordQBPC);
		}
		else
		{
			String qbpcEntrustPrice = mTradeRecordQBPC.mWTPrice;
			// In mode 30 only the displayed price gets a suffix: "(跌停价)" for sell and "(涨停价)" for
			// buy. mWTPrice itself is unchanged.
			if(version == 30){
				if(mTradeRecordQBPC.mMMLB == '1'){
					qbpcEntrustPrice = qbpcEntrustPrice + "(跌停价)";
				}
				else{
					qbpcEntrustPrice = qbpcEntrustPrice + "(涨停价)";
				}
			}

			String qpkcEntrustPrice = mTradeRecordKJFS.mWTPrice;
			if(version == 30){
				if(mTradeRecordKJFS.mMMLB == '1'){
					qpkcEntrustPrice = qpkcEntrustPrice + "(跌停价)";
				}
				else{
					qpkcEntrustPrice = qpkcEntrustPrice + "(涨停价)";
				}
			}

			// The confirm button goes through confirmPingCangWT, so the running-flow check is
			// repeated at click time.
			dialog.setTitle("委托确认")
					.setOptionInfo(optionName, mTradeRecordQBPC.mStockCode, qbpcEntrustPrice, mTradeRecordQBPC.mWTSL, null)
					.setOptionJYLX(strings[0])
					.setKJFS()
					.setOptionInfo_fs(optionName, mTradeRecordKJFS.mStockCode, qpkcEntrustPrice, mTradeRecordKJFS.mWTSL)
					.setOptionJYLX_fs(qpkcFxName)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setTimeReminder(PbSTD.IntToString(time))
					.setPositiveButton("确认快捷反手", (view) ->confirmPingCangWT(context, submitPCTarget, view))
					.setNegativeButton("取消", (view) -> onCancelClick(view)).show();
		}
	}

	/**
	 * On failure the list is cleared, which ends the flow. On success with a non-empty wtbh, the
	 * number is tracked and the closing status becomes "1". A success with an empty wtbh changes
	 * nothing.
	 */
	public void checkDataReturn(boolean bWTSuccess, int reqNo, String wtbh){
		PbLog.d(TAG, "checkWTDataReturn. wt success:" + bWTSuccess);

		boolean bPCDR = hasRequestCode(reqNo);
		if(!bPCDR)
			return;

		if(!bWTSuccess){
			mTradeWTBHArray.clear();
			PbLog.d(TAG, " --- wt fail. mbKJFSRuning false");
		}
		else{ // 委托成功
			if(!TextUtils.isEmpty(wtbh))
			{
				mTradeWTBHArray.add(wtbh);
				mTradeRecordQBPC.mWTZT = "1";
				PbLog.d(TAG, "--- wt success. wtbh " + wtbh + " is added to wtbh array(size:" + mTradeWTBHArray.size() + "); mbKJFSRuning true");
			}
		}
	}

	/**
	 * Setting the opening status to "1" before submitting ensures that a later true result from
	 * refreshPCRecordStatus cannot submit it a second time.
	 */
	public void checkDataPush(SubmitKC submitKCTarget){
		boolean refreshed = refreshPCRecordStatus();
		if (refreshed) {
			PbLog.d(TAG, "refreshPCRecordStatus true. mTradeRecordKJFS.mWTZT:" + mTradeRecordKJFS.mWTZT);
			if((mTradeRecordKJFS.mWTZT.isEmpty() || mTradeRecordKJFS.mWTZT.equals("0"))
					&& !mTradeRecordKJFS.mStockCode.isEmpty())
			{
				mTradeRecordKJFS.mWTZT = "1";
				PbLog.d(TAG, "processReversHandOpen. mbKJFSRuning false");
				submitKCTarget.onConfirmKC(mTradeRecordKJFS);
			}
		}
	}

	public void onStockChange(){
		resetState();
	}

	/**
	 * A null argument clears the current list instead of replacing it.
	 */
	public void setPCRequestCode(ArrayList<PbRequestItem> requestItems){
		if(requestItems != null){
			PbLog.d(TAG, "setPCRequestCode. size:" + requestItems.size());
			mPCRequests = requestItems;
		}
		else{
			PbLog.d(TAG, "setPCRequestCode. size 0");
			mPCRequests.clear();
		}
	}

	private boolean hasRequestCode(int reqNo){
		if(mPCRequests != null && mPCRequests.size() > 0){
			for(int i = 0; i < mPCRequests.size(); i++){
				if(mPCRequests.get(i).mReqNo == reqNo)
					return true;
			}
		}
		return false;
	}

	public PbFanShouTrade()
	{
		resetState();
	}

	/**
	 * Returns true only in two cases: the list is non-empty and the status is already "2", or this
	 * scan removes the last listed number. An empty list or status "3" returns false straight
	 * away.
	 */
	public boolean refreshPCRecordStatus(){
		PbLog.d(TAG, "refreshPCRecordStatus --- ");
		PbLog.d(TAG, "wtbh array size is:" + mTradeWTBHArray.size() + " ping cang wt state:" + mTradeRecordQBPC.mWTZT);

		if(mTradeWTBHArray.size() == 0) {
			return false;
		}
		else if(mTradeRecordQBPC.mWTZT.equals("2")) {
			return true;
		}
		else if(mTradeRecordQBPC.mWTZT.equals("3")) {
			return false;
		}

		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if(tradeData == null)
			return false;
		HashMap<String, Object> results;
		results = tradeData.GetDRWT();
		if(results == null)
			return false;


		JSONArray arrayData = (JSONArray)results.get("data");
		if(arrayData == null)
			return false;

		// Each row of today's orders is matched on the field under "65" against the listed
		// numbers, then on the field under "63" against the stock code, ignoring case.
		for(int i = 0; i < arrayData.size(); i++)
		{
			JSONObject fieldDatas = (JSONObject)arrayData.get(i);

			String wtbh = fieldDatas.getAsString("65");
			String strStockCode = fieldDatas.getAsString("63");
			int j = 0;
			for (j = 0; j < mTradeWTBHArray.size(); j++) {
				String sentWtbh = mTradeWTBHArray.get(j);
				if(wtbh.equals(sentWtbh))
				{
					if (strStockCode.equalsIgnoreCase(mTradeRecordQBPC.mStockCode)){
						String zt = fieldDatas.getAsString("156");
						boolean isTradeSuceed = PbDataTools.isTradeSucceed(zt);
						boolean isCdStatusEnabled = PbDataTools.isCDStatusEnabled(zt);
						if(isTradeSuceed){ // 可以反手
							// Removing at j is followed by the break below, so the shifted indices
							// are never read. For example, with two listed numbers, the first fill
							// leaves one and the second fill empties the list and returns true.
							mTradeWTBHArray.remove(j);
							PbLog.d(TAG, "remove a trade success wt:" + wtbh);
							if(mTradeWTBHArray.size() == 0){
								mTradeRecordQBPC.mWTZT = "2";
								PbLog.d(TAG, "all pc wt success. state: 2  mbKJFSRuning:false");
								return true;
							}
						}
						else if(isCdStatusEnabled) // 可以撤单
						{
							PbLog.d(TAG, "get drawback wt " + wtbh + " . state: 1");
							mTradeRecordQBPC.mWTZT = "1";
						}
						else{ // 不能撤单，也没成功，失败状态
							if(this.isKJFSRuning())
							{
								// The failure message shows the row's fields under "130" and
								// "113".
								String chicangls = fieldDatas.getAsString("130");
								String chicangZlv = fieldDatas.getAsString("113");
								String message = "持仓手数：" + chicangls + "，平仓成交手数：" + chicangZlv + "，未全部成交，不进行反手开仓，并撤销未成交的平仓委托！";

								new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
										.builder()
										.setTitle("反手失败")
										.setMsg(message)
										.setCancelable(false)
										.setCanceledOnTouchOutside(false)
										.setNegativeButton("确认", new View.OnClickListener(){
											@Override
											public void onClick(View view){
											}
										})
										.show();
							}

							// Status "3" plus an empty list makes later calls return false at once
							// and lets a new flow start.
							mTradeRecordQBPC.mWTZT = "3";
							mTradeWTBHArray.clear();
							PbLog.d(TAG, "this  wt" + wtbh + " cannot drawback. state: 3 mbKJFSRuning false");
						}

						break;
					}
				}
			}
		}

		// Reached when nothing completed on this pass, including rows that only moved the status
		// to "1" or "3".
		return false;
	}

	public boolean isKJFSRuning(){
		return mTradeWTBHArray.size() > 0;
	}

	/**
	 * Creates new objects rather than clearing the old ones, so a record already passed to a
	 * callback is not altered. This runs from the constructor and from onStockChange.
	 */
	public void resetState(){
		PbLog.d(TAG, "resetState. mbKJFSRuning false");
		this.mTradeRecordQBPC = new PbTradeLocalRecord();
		this.mTradeRecordKJFS = new PbTradeLocalRecord();
		this.mTradeWTBHArray = new ArrayList<>();
		this.mPCRequests = new ArrayList<>();
	}
}
