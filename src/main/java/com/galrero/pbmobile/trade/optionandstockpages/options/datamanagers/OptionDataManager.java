/*
 * Keeps one shared instance that turns the trade layer's cached option holdings into display-ready
 * rows and issues the related account and quote requests. Callers first set owner and receiver,
 * and optionally a Handler, through the chained setters; every request sends those values.
 * requestMoneyAndStock queues the money and holdings queries on a shared executor. On a worker
 * thread, refreshPositionData fills each holding with quote-derived fields, and calFloatingGain
 * adds up the gain and market-value fields those rows carry. requestPositionHQPushData subscribes
 * to quote pushes for every holding that maps to a quote contract.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 持仓模块数据管理类
 */
public class OptionDataManager {
	/**
	 * Target for sendHandlerMessage; while it is null, messages are dropped without error.
	 */
	private Handler handler;
	private ExecutorService executor;
	/**
	 * Request ids returned by the last requestAccountData run, which happens on the executor
	 * thread.
	 */
	public int requestMoney;
	public int requestPosition;

	// 单例支持
	private static volatile OptionDataManager instance;
	/**
	 * Sent with every trade and quote request; zero until setOwnerAndReceiver is called.
	 */
	private int owner;
	private int receiver;

	private OptionDataManager() {
		executor = PbPublicExecutorServices.getPubService();
	}

	private void requestAccountData() {
		requestMoney = PbJYDataManager.getInstance().Request_Money(-1, owner, receiver, "", "");
		requestPosition = PbJYDataManager.getInstance().Request_HoldStock(-1, owner, receiver, "", "");

	}

	/**
	 * @param msgWhat 消息
	 * @param obj 消息对象 用于存储数据
	 */
	private void sendHandlerMessage(int msgWhat, Object obj) {
		if (handler == null) {
			return;
		}
		Message message = handler.obtainMessage();
		message.what = msgWhat;
		message.obj = obj;
		message.sendToTarget();
	}

	/**
	 * Double-checked locking: the volatile field plus the second null check inside the lock mean
	 * only one instance is ever built, even when threads race here.
	 */
	public static OptionDataManager getInstance() {
		if (instance == null) {
			synchronized (OptionDataManager.class) {
				if (instance == null) {
					instance = new OptionDataManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 计算浮动盈亏
	 *
	 * @param holdStocks       持仓对象集合
	 * @param needMarketValue 是否需要计算市值
	 * @return 第0个为浮动盈亏，第1个为市值
	 */
	public synchronized String[] calFloatingGain(JSONArray holdStocks, boolean needMarketValue) {
		OptionStockUtils.checkIfMainThread("calFloatingGain invoked in main thread");
		// An empty list gives the "----" placeholder for both values rather than zeros.
		if (OptionStockUtils.isEmpty(holdStocks)) {
			return new String[]{"----", "----"};
		}

		BigDecimal fdi = BigDecimal.ZERO;
		BigDecimal marketValue = BigDecimal.ZERO;
		// Each entry must hold numeric strings in "141", and in "518" when market value is wanted,
		// as refreshPositionData writes them; anything else makes the BigDecimal constructor throw
		// NumberFormatException.
		for (Iterator iterator = holdStocks.iterator(); iterator.hasNext(); ) {
			JSONObject next = (JSONObject) iterator.next();
			String gain = next.getAsString("141");
			fdi = fdi.add(new BigDecimal(gain));
			if (needMarketValue) {
				String value = next.getAsString("518");
				marketValue = marketValue.add(new BigDecimal(value));
			}
		}
		// BigDecimal keeps the sum exact, e.g. "1.10" plus "-0.20" gives "0.90". When
		// needMarketValue is false, the second element stays "0".
		return new String[]{fdi.toPlainString(), marketValue.toPlainString()};
	}

	/**
	 * 重新提取持仓信息，为中间件返回的数据结构进行重新的梳理	<p>
	 * 依赖于持仓信息的推送，不要在UI线程中进行调用
	 *
	 * @return 缓存中得数据集合
	 */
	@WorkerThread
	public synchronized JSONArray refreshPositionData() {
		OptionStockUtils.checkIfMainThread("refreshPositionData invoked in main thread");
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return null;
		}
		HashMap holdStock = tradeData.GetHoldStock();
		if (holdStock == null) {
			return null;
		}

		// Each entry is changed in place and the same array is returned.
		JSONArray arr = (JSONArray) holdStock.get("data");
		for (int i = 0; i < arr.size(); i++) {
			JSONObject object = (JSONObject) arr.get(i);
			//持仓方向本地字典 0买1卖
			boolean isBuySide = PbSTD.StringToValue(object.getAsString("125")) == 1;

			//备兑标识
			object.put("bdbz", isBuySide ? PbContractDetailUtil.getBeiIconResId() : PbContractDetailUtil.getBaoIconResId());
			//持仓标识：备兑 权利 义务
			boolean isGuaranteeComplete = PbSTD.StringToValue(object.getAsString("112")) == 0f;
			object.put("mmbz", isBuySide ? R.drawable.pb_position_beidui
					: isGuaranteeComplete ? R.drawable.pb_position_quanli : R.drawable.pb_position_yiwu);

			//当前持仓数量
			String currentNum = object.getAsString("135");
			// The cast drops any fraction from the held quantity before it is formatted.
			object.put("currentNum", PbSTD.IntToString((int) PbSTD.StringToValue(currentNum)));

			PbStockRecord hqRecord = new PbStockRecord();
			String ContractID = object.getAsString("63");
			String tradeMarket = object.getAsString("54");

			PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(tradeMarket, ContractID);
			int hQMarketID;
			String MarketID; //行情合约代码
			String name = "";

			// The contract is looked up through the trade mapping first. Only the fallback
			// conversion fills the name buffer, so a mapped contract takes its name from "64" or
			// "63" below.
			if (codeInfo != null) {
				hQMarketID = codeInfo.MarketID;
				MarketID = codeInfo.ContractID;
			} else {
				StringBuffer HQMarketBuffer = new StringBuffer(), HQContractBuffer = new StringBuffer();
				hQMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, ContractID,
						HQMarketBuffer, HQContractBuffer);
				MarketID = HQMarketBuffer.toString();
				name = HQContractBuffer.toString();
			}
			if (TextUtils.isEmpty(name)) {
				name = object.getAsString("64");
			}
			if (TextUtils.isEmpty(name)) {
				name = object.getAsString("63");
			}
			//合约名
			object.put("64", name.trim());

			//获取行情数据
			PbHQDataManager.getInstance().getHQData(hqRecord, (short) hQMarketID, MarketID, 0);
			//为保留小数位数赋值
			object.put("reservedDecimal", hqRecord.PriceDecimal);
			String lastPrice = PbViewTools.getStringByFieldID(hqRecord, 5);
			// When the quote field has no usable price, it falls back to the last base price,
			// formatted with the record's decimals and rate.
			if (!PbTradeDetailUtils.isNumeric(lastPrice)) {
				int price = PbDataTools.getLastBasePrice(hqRecord);
				lastPrice = PbViewTools.getStringByPrice(price, price, hqRecord.PriceDecimal, hqRecord.PriceRate);
			}
			//最新现价
			object.put("138", lastPrice);

			String fdi = "0";
			// Contracts with no option record get a gain of "0", so they still add cleanly in
			// calFloatingGain.
			if (hqRecord.OptionRecord != null) {
				fdi = PbTradeDetailUtils.calFloatingGain(isGuaranteeComplete, lastPrice,
						object.getAsString("136"), PbSTD.IntToString(hqRecord.Multiplier),
						currentNum);
			}
			//浮动盈亏
			object.put("141", fdi);
			double shiZhi = PbTradeDetailUtils.calShiZhi(isGuaranteeComplete, lastPrice, hqRecord.Multiplier, currentNum);
			object.put("518", shiZhi);

			//涨幅
			String zf = "-";
			// The rise is shown only for option records when "112" is zero and the open price is
			// nonzero, which avoids dividing by a zero open price; in every other case it stays
			// "-".
			if (hqRecord.OptionRecord != null && isGuaranteeComplete) {
				String openPrice = object.getAsString("136");
				if (PbSTD.StringToValue(openPrice) != 0f) {
					zf = PbTradeDetailUtils.calFloatingGainPercent(isGuaranteeComplete, lastPrice, openPrice);
				}
			}
			object.put("1010", zf);

			//期权类型图标
			object.put("optionType", PbContractDetailUtil.getQiIconResId());

			//到期时间
			String dueDate = "";
			if (hqRecord.OptionRecord != null) {
				dueDate = PbViewTools.getStringByFieldID(hqRecord, 308);
			}
			object.put("dueDate", dueDate);

			//可平量
			String ke = object.getAsString("137");
			// Only this marker value triggers the local calculation; any other value is kept as
			// sent.
			if (ke.equalsIgnoreCase("-99999999")) {
				int isBuyPosition = Integer.valueOf(object.getAsString("125"));
				//冻结数量
				int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(ContractID, tradeMarket, isGuaranteeComplete,isBuyPosition); 
				// Example: 10 held and 3 frozen gives 7; 10 held and 12 frozen would give -2,
				// which is clamped to 0.
				int left = (int) PbSTD.StringToValue(object.getAsString("135")) - djsl;
				if (left < 0) {
					left = 0;
				}
				ke = PbSTD.IntToString(left);
			}
			//可平量
			object.put("137", ke);

			//备注 对应UI中的剩余
			String allocationDate = object.getAsString("152");

			//剩余天数
			int daysLeft = 0;
			if (hqRecord.OptionRecord != null) {
				daysLeft = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance()
								.getMarketTradeDate(hqRecord.MarketID),
						hqRecord.OptionRecord.StrikeDate);
			}
			object.put("daysLeft", daysLeft);
			// For example, 3 days gives "剩余3天". On the last day the text depends on "112".
			// Negative counts, including those of non-option records, get no text.
			if (daysLeft > 0) {
				object.put("daysExpression",  String.format("剩余%d天", daysLeft));
			} else if (daysLeft == 0) {
				object.put("daysExpression", isGuaranteeComplete ? "剩余0天" : "等待权利方行权");
			} else {
				object.put("daysExpression", "");
			}
			if (isBuySide) {
				allocationDate = "";
			}
			object.put("152", allocationDate);
		}
		return arr;
	}

	@WorkerThread
	public void requestMoneyAndStock() {
		// Returns at once; the two requests run later on the shared executor and store their ids
		// in the public fields.
		executor.execute(this::requestAccountData);
	}

	/**
	 * 请求所有持仓的推送数据
	 */
	@WorkerThread
	public int requestPositionHQPushData() {
		OptionStockUtils.checkIfMainThread("requestPositionHQPushData can not be called from main thread");
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		// -1 tells the caller nothing was subscribed because there is no current trade data.
		if (tradeData == null) {
			return -1;
		}
		List<PbCodeInfo> codes = new ArrayList<>();
		HashMap contact = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
		if (contact != null) {
			JSONArray array = (JSONArray) contact.get("data");
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					JSONObject item = (JSONObject) array.get(i);

					PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(item.getAsString("54"),
							item.getAsString("63"));
					// Holdings without a quote mapping are left out of the subscription, not sent
					// with trade codes.
					if (codeInfo != null) {
						codes.add(codeInfo);
					}
				}
			}
		}

		PbJSONArray contractJsonArr = new PbJSONArray();
		for (int i = 0; i < codes.size(); i++) {
			PbCodeInfo codeInfo = codes.get(i);

			PbJSONObject normalJson = new PbJSONObject();
			// Each holding becomes one object with the market ID under "2" and the contract under
			// "3". All of them are collected under "1" in the request string.
			normalJson.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
			normalJson.put("3", codeInfo.ContractID, false);
			contractJsonArr.add(normalJson.getString());
		}
		PbJSONObject contractsJson = new PbJSONObject();
		contractsJson.put("1", contractJsonArr.getString(), true);
		String kString = contractsJson.toJSONString();
		return PbHQController.getInstance().HQSubscribe(owner, receiver, 0, kString);
	}

	/**
	 * Both setters return this, so they can be chained after getInstance().
	 */
	public OptionDataManager setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	public OptionDataManager setOwnerAndReceiver(int owner, int receiver) {
		this.owner = owner;
		this.receiver = receiver;
		return this;
	}
}
