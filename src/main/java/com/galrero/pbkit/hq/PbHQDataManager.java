/*
 * Turns quote-engine query results into lists and records the UI can show, through one shared
 * instance that is created on first use. Most lookups follow the same steps: create a
 * PbHQArrayRetData, let a PbHQController query fill it, and read getDatas() only when m_result is
 * non-negative and the data count is positive. Tick lists are cut to the newest entries, labelled
 * and colored, then reversed so the newest comes first. getHQData fills a stock record from the
 * live quotation, or else from the name table, group info and market info, and may then add option
 * base data on top. Market-ID lists are merged from the config beans that the global HQ support
 * flags allow, then deduplicated and sorted.
 */
package com.galrero.pbkit.hq;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbContractKey;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbLocalAllOptionData;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbMarketStatusRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbOptionBDGroupRecord;
import com.galrero.hqunit.data.PbOptionFilterParam;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Apart from originalFirstTrend it keeps no quote data of its own; every lookup goes to the
 * PbHQController singleton at the moment it is called.
 */
public class PbHQDataManager {
    public static final int MAX_SAVE_MARKET_COUNT = 100;
    /**
     * Market status codes; together they take each value from 0 to 6 exactly once.
     */
    public static final int PBF_MS_CLOSED = 4;
    public static final int PBF_MS_CLOSING = 3;
    public static final int PBF_MS_ERROR = 6;
    public static final int PBF_MS_INIT = 2;
    public static final int PBF_MS_INITING = 1;
    public static final int PBF_MS_PAUSED = 5;
    public static final int PBF_MS_REST = 0;

    private static final String TAG = "PbHQDataManager";
    /**
     * Stays null until the first getInstance call and is then reused.
     */
    private static PbHQDataManager instance = null;

	/**
	 * Public and read back through getOriginalFirstTrend; no method in this class assigns it, so
	 * it holds whatever outside code puts there, or null.
	 */
	public PbTrendRecord originalFirstTrend;

	/**
	 * The lock is on the class, so two threads calling at once cannot each build an instance;
	 * every later call still takes the lock and gets the same object back.
	 */
	public static final synchronized PbHQDataManager getInstance() {
		if (null == instance) {
			instance = new PbHQDataManager();
		}
		return instance;
	}

	public PbTrendRecord getOriginalFirstTrend() {
		return originalFirstTrend;
	}

	/**
	 * 分时数据转换为K线数据
	 */
	public static ArrayList<PbKLineRecord> transferTrendLine(ArrayList<PbTrendRecord> trendList) {
		ArrayList<PbKLineRecord> kLineList = new ArrayList<PbKLineRecord>();
		// Null entries are skipped rather than mapped, so the result can be shorter than
		// trendList; a null trendList throws NullPointerException in the for-each.
		for (PbTrendRecord trendRecord : trendList) {
			if (trendRecord != null) {
				kLineList.add(transferTrendLine(trendRecord));
			}
		}
		return kLineList;
	}

	public static PbKLineRecord transferTrendLine(PbTrendRecord trendRecord) {
		if (trendRecord != null) {
			PbKLineRecord kLineRecord = new PbKLineRecord();
			kLineRecord.open = trendRecord.open;
			kLineRecord.high = trendRecord.high;
			kLineRecord.low = trendRecord.low;
			// A trend point carries no close, so its latest price "now" becomes the bar's close.
			kLineRecord.close = trendRecord.now;
			kLineRecord.date = trendRecord.date;
			// Multiplying by 100 adds two zero digits at the low end, e.g. 1430 becomes 143000, so
			// the bar time has two more low-order digits than the trend time.
			kLineRecord.time = trendRecord.time * 100;
			kLineRecord.volume = trendRecord.volume;
			kLineRecord.amount = trendRecord.amount;
			kLineRecord.ccl = trendRecord.ccl;
			return kLineRecord;
		}
		// Null input gives null; the list overload never reaches this because it filters nulls
		// first.
		return null;
	}

	/**
	 * Makes one PbCJListData per deal, in input order, then reverses the list; it carries only
	 * price, color, lot count and a buy/sell label, with no direction or open/close
	 * classification.
	 */
	private ArrayList<PbCJListData> toDealListSimple(PbStockRecord stockRecord,
			ArrayList<PbDealRecord> dealList) {
		ArrayList<PbCJListData> listData = new ArrayList<PbCJListData>();

		int nCount = dealList.size();
		for (int i = 0; i < nCount; i++) {
			PbCJListData item = new PbCJListData();

			PbDealRecord dealRecord = dealList.get(i);
			item.sn = dealRecord.sn;
			item.date = dealRecord.date;
			item.time = dealRecord.time;
			item.now = PbViewTools.getStringByPrice(dealRecord.now, dealRecord.now,
					stockRecord.PriceDecimal, stockRecord.PriceRate);
			int nLastPrice = stockRecord.HQRecord.nLastPrice;
			// Coloring uses getCustomZDPrice as the reference price, and that value is what
			// reaches getColor; the sign of dealRecord.now minus it picks the color.
			nLastPrice = PbViewTools.getCustomZDPrice(stockRecord);
			item.color = PbViewTools.getColor(dealRecord.now - nLastPrice);
			// Raw volume divided by VolUnit gives the lot count shown, e.g. 500 with VolUnit 100
			// shows 5; the int cast drops any fraction.
			item.xianshou = (int) (dealRecord.volume / stockRecord.VolUnit);
			// inoutflag 1 gets the label 买 (buy); every other value, 0 included, gets 卖 (sell).
			if (dealList.get(i).inoutflag == 1) {
				item.kaiping = "买";
			} else {
				item.kaiping = "卖";
			}
			listData.add(item);
		}

		// The input is oldest first, so after reversing, the newest deal is at index 0.
		Collections.reverse(listData);

		return listData;
	}

	/**
	 * Like toDealListSimple, but it also sets a trade-direction color, a price direction against
	 * the previous deal, and an open/close label derived from zc, the lot count and inoutflag.
	 */
	private ArrayList<PbCJListData> toDealListWithDirection(
			PbStockRecord stockRecord, ArrayList<PbDealRecord> dealList) {
		ArrayList<PbCJListData> listData = new ArrayList<PbCJListData>();

		// nPriceRate is PriceRate / 10^PriceDecimal. For example, PriceRate 1000 with PriceDecimal
		// 2 gives 1000 / 100 = 10. Integer division truncates, so PriceRate 50 with PriceDecimal 2
		// gives 0, and the loop then divides by PriceRate instead.
		int nPriceRate = (int) Math.pow(10, stockRecord.PriceDecimal);
		// (int) Math.pow(10, d) is 0 only for a negative PriceDecimal; in that case nPriceRate
		// stays 0 and the PriceRate fallback below is used.
		if (nPriceRate != 0) {
			nPriceRate = stockRecord.PriceRate / nPriceRate;
		}
		

		int nCount = dealList.size();
		for (int i = 0; i < nCount; i++) {
			PbCJListData item = new PbCJListData();

			PbDealRecord dealRecord = dealList.get(i);
			item.sn = dealRecord.sn;
			item.date = dealRecord.date;
			item.time = dealRecord.time;
			item.now = PbViewTools.getStringByPrice(dealRecord.now,
					dealRecord.now, stockRecord.PriceDecimal,
					stockRecord.PriceRate);
			int nLastPrice = stockRecord.HQRecord.nLastPrice;
			nLastPrice = PbViewTools.getCustomZDPrice(stockRecord);

			item.color = PbViewTools.getColor(dealRecord.now - nLastPrice);
			item.tradeDirectColor = PbViewTools
					.getTradeDirectColor(dealRecord.inoutflag);

			// Global index markets get xianshou -1 and an empty label; priceDirection and zengcang
			// keep whatever a new PbCJListData holds.
			if (PbDataTools.isGlobalIndex(stockRecord.MarketID)) {
				item.xianshou = -1;
				item.kaiping = "";
			} else {
				item.xianshou = (int) (dealRecord.volume / stockRecord.VolUnit);

				// Direction compares each deal with the one before it in input order, before the
				// final reverse, so the first deal in the window has no predecessor and gets 0.
				if (i == 0) {
					item.priceDirection = 0;
				} else {
					if (0 != stockRecord.PriceRate) {
						double newValue = 0;
						double oldValue = 0;
						if (nPriceRate != 0) {
							// Both prices use the same divisor. If now is an integer type, the
							// quotient is truncated before it widens to double, so prices 1005 and
							// 1009 with nPriceRate 10 both become 100 and compare as unchanged.
							newValue = dealRecord.now / nPriceRate;
							oldValue = dealList.get(i - 1).now / nPriceRate;
						} else {
							newValue = dealRecord.now / stockRecord.PriceRate;
							oldValue = dealList.get(i - 1).now / stockRecord.PriceRate;
						}

						// 1 means higher than the previous deal, -1 lower, 0 equal.
						if (newValue > oldValue) {
							item.priceDirection = 1;
						} else if (newValue < oldValue) {
							item.priceDirection = -1;
						} else {
							item.priceDirection = 0;
						}
					} else {
						item.priceDirection = 0;
					}
				}

				// zc drives the open/close label below and is also shown, truncated to int, as
				// zengcang.
				double zc = dealRecord.zc;
				item.zengcang = (int) zc;
				// Markets that isStockWH accepts get an empty label and skip the classification.
				if (PbDataTools.isStockWH(stockRecord.MarketID,
						stockRecord.GroupFlag)) {
					item.kaiping = "";
				} else {
					// Branch order matters. Take xianshou 10: zc 0 gives 多换 or 空换 by inoutflag; zc
					// 10 gives 双开; zc -10 gives 双平; zc 4 gives 多开 or 空开; zc -4 gives 空平 or 多平.
					// When xianshou is 0, a zc of 0 always takes this first branch.
					if (zc == 0) {
						if (dealList.get(i).inoutflag == 1) {
							item.kaiping = "多换";
						} else {
							item.kaiping = "空换";
						}
					} else if (zc == item.xianshou) {
						item.kaiping = "双开";
					} else if (zc == -item.xianshou) {
						item.kaiping = "双平";
					} else if (zc > 0) {
						if (dealList.get(i).inoutflag == 1) {
							item.kaiping = "多开";
						} else {
							item.kaiping = "空开";
						}
					} else {
						// For a decrease the mapping is the reverse of the increase case:
						// inoutflag 1 gives 空平 and any other value gives 多平.
						if (dealList.get(i).inoutflag == 1) {
							item.kaiping = "空平";
						} else {
							item.kaiping = "多平";
						}
					}

				}

			}
			listData.add(item);
		}

		// Reversing after the loop keeps each direction tied to its chronological predecessor
		// while still showing the newest deal first.
		Collections.reverse(listData);

		return listData;
	}

	/**
	 * Returns a new list with the last limit elements of arr, in their original order. With len 10
	 * and limit 3 it copies indexes 7 to 9; a limit above len copies everything; a limit of 0 or
	 * below makes begin at least len, so the list is empty. A null arr throws.
	 */
	private ArrayList<PbDealRecord> lastDeals(ArrayList<PbDealRecord> arr, int limit) {
		ArrayList<PbDealRecord> last = new ArrayList<PbDealRecord>();
		int len = arr.size();
		int begin = len - limit;

		if (begin < 0) {
			begin = 0;
		}

		int i = begin;
		while (i < len) {
			PbDealRecord dealRecord = arr.get(i);
			last.add(dealRecord);
			i++;
		}
		return last;
	}

	/**
	 * 获取 成交列表
	 *
	 * @param stockRecord
	 * @return
	 */
	public ArrayList<PbCJListData> getFilterDealList(PbStockRecord stockRecord, ArrayList<PbDealRecord> dealRecords,
			int limit) {
		// A null stock gives null, not an empty list; a null dealRecords is not checked here and
		// throws inside lastDeals.
		if (null == stockRecord) {
			return null;
		}

		// The window is cut before conversion, so the oldest kept deal gets direction 0 even when
		// an older deal exists outside the window.
		ArrayList<PbDealRecord> filterDeals = lastDeals(dealRecords, limit);
		ArrayList<PbCJListData> dealList = toDealListWithDirection(stockRecord,
				filterDeals);

		return dealList;
	}

	/**
	 * Same trimming as getFilterDealList, but uses the simple conversion: buy/sell label only,
	 * with no price direction, trade-direction color or open/close label.
	 */
	public ArrayList<PbCJListData> getGeguDealList(PbStockRecord stockRecord,
			ArrayList<PbDealRecord> dealRecords, int limit) {
		if (null == stockRecord) {
			return null;
		}

		ArrayList<PbDealRecord> filterDeals = lastDeals(dealRecords, limit);
		ArrayList<PbCJListData> dealList = toDealListSimple(stockRecord,
				filterDeals);
		return dealList;
	}

	/**
	 * 解析全局参数，更新无风险利率
	 */
	public boolean parseGlobalParamInfoData(JSONObject result) {
		if (result == null) {
			return false;
		}

		JSONArray jsonArr = (JSONArray) result.get("Data");
		if (null != jsonArr) {
			int dataCount = jsonArr.size();
			for (int i = 0; i < dataCount; ++i) {
				JSONObject itemObj = (JSONObject) jsonArr.get(i);
				if (itemObj == null) {
					continue;
				}
				String strN = itemObj.getAsString("1");
				// A missing value makes Float.valueOf throw NullPointerException and a malformed
				// one throws NumberFormatException; both are swallowed, leaving the previous rate
				// in place.
				try {
					PbViewTools.m_dRateWithoutRisk = Float.valueOf(strN) / 100;
				} catch (Exception e) {
				}
			}
		}
		// Returns true even when Data is absent or nothing parsed; only a null result gives false.
		return true;
	}

	/**
	 * 解析人气榜数据
	 *
	 * @param jsonObject
	 * @return
	 */
	public ArrayList<PbCodeInfo> parseRechaoData(JSONObject jsonObject) {
		// Stays null when no entry matches, which is different from the empty list returned when
		// the matching Rank array holds no objects.
		ArrayList<PbCodeInfo> codeList = null;
		if (jsonObject == null) {
			return null;
		}

		JSONArray jsonArr = (JSONArray) jsonObject.get("Data");
		if (null != jsonArr) {
			int dataCount = jsonArr.size();
			for (int i = 0; i < dataCount; ++i) {
				JSONObject rechaoObj = (JSONObject) jsonArr.get(i);
				if (rechaoObj == null) {
					continue;
				}

				String tid = rechaoObj.getAsString("TID");
				if (TextUtils.isEmpty(tid)
						|| !tid.equalsIgnoreCase("26")) {
					continue;
				}
				JSONArray rankArr = (JSONArray) rechaoObj.get("Rank");
				if (null == rankArr) {
					continue;
				}
				codeList = new ArrayList<PbCodeInfo>();
				for (int j = 0; j < rankArr.size(); ++j) {
					JSONObject itemObj = (JSONObject) rankArr.get(j);
					if (itemObj == null) {
						continue;
					}
					PbCodeInfo codeInfo = new PbCodeInfo();
					// The market ID comes from key "11" through PbSTD.StringToInt and is then cast
					// to short, so values outside the short range wrap; the contract code comes
					// from key "10".
					int marketId = PbSTD.StringToInt(itemObj.getAsString("11"));
					String code = itemObj.getAsString("10");
					codeInfo.MarketID = (short) marketId;
					codeInfo.ContractID = code;
					codeList.add(codeInfo);
				}
				return codeList;
			}
		}
		return codeList;
	}

	public ArrayList<PbKLineRecord> parseHQKLineData(JSONObject result) {
		return null;
	}

	public ArrayList<PbDealRecord> parseHQDetailData(JSONObject result) {

		return null;
	}

	public ArrayList<PbTrendRecord> parseHQTrendData(JSONObject result,
			PbStockRecord firstStock) {

		return null;
	}

	/**
	 * 请求期货合约基础数据
	 */
	public void requestFutureBaseInfo(PbCodeInfo codeInfo) {
		if (null == codeInfo) {
			return;
		}
		PbJSONArray list = new PbJSONArray();
		PbJSONObject code = new PbJSONObject();
		code.put("3", PbSTD.IntToString(codeInfo.MarketID), false);
		code.put("4", codeInfo.ContractID, false);

		list.add(code.getString());

		PbJSONObject objbasedata = new PbJSONObject();
		objbasedata.put("2", list.getString(), true);
		String szJBasedata = objbasedata.toJSONString();
		PbLog.d("requestFutureBaseInfo request");

		PbHQController.getInstance().HQQueryBaseData(-1, -1, 103, szJBasedata);
		PbLog.i("requestFutureBaseInfo", szJBasedata);
	}

	/**
	 * 获取期货合约所有基本信息(接口，非服务器)
	 */
	public boolean getFutureBaseInfo(PbFutureBaseInfoRecord baseInfoRecord, short marketId, String contractId) {

		// Market 0, or a null or empty contract ID, returns false without querying the controller.
		if (0 == marketId || null == contractId || 0 == contractId.length()) {
			return false;
		}

		boolean bRet = false;

		bRet = false;
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetFutureBaseData(arrayData, marketId, contractId);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			ArrayList list = arrayData.getDatas();
			PbFutureBaseInfoRecord tmpRecord = (PbFutureBaseInfoRecord) list.get(0);
			// Only the first returned record is used, and it is copied into the caller's object,
			// so baseInfoRecord must be non-null whenever data exists.
			baseInfoRecord.copyData(tmpRecord);
			bRet = true;
		}

		return bRet;
	}

	/**
	 * 获取股票所有基本信息(接口，非服务器)
	 */
	public boolean getStockBaseInfo(PbStockBaseInfoRecord baseInfoRecord, short marketId, String code) {

		// Same guard and flow as getFutureBaseInfo, but for stock base data.
		if (0 == marketId || null == code || 0 == code.length()) {
			return false;
		}

		boolean bRet = false;

		bRet = false;
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetStockBaseData(arrayData, marketId, code);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			ArrayList list = arrayData.getDatas();
			PbStockBaseInfoRecord tmpRecord = new PbStockBaseInfoRecord();
			tmpRecord = (PbStockBaseInfoRecord) list.get(0);
			baseInfoRecord.copyData(tmpRecord);
			bRet = true;
		}

		return bRet;
	}

	/**
	 * 获取期权信息(接口，非服务器)
	 */
	public ArrayList<PbCodeInfo> getOptionList(String contractID, short marketID, int expDate, byte flag) {

		// Always returns a list, empty when the query fails; each element must be a
		// PbLocalAllOptionData, because only the market and contract ID of its optionData are
		// kept.
		ArrayList<PbCodeInfo> optionList = new ArrayList<PbCodeInfo>();

		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetOptionArray(arrayData, marketID, contractID, expDate, flag);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			ArrayList list = arrayData.getDatas();
			for (int i = 0; i < list.size(); i++) {
				PbCodeInfo codeInfo = new PbCodeInfo();
				codeInfo.MarketID = ((PbLocalAllOptionData) list.get(i)).optionData.MarketID;
				codeInfo.ContractID = ((PbLocalAllOptionData) list.get(i)).optionData.ContractID;
				optionList.add(codeInfo);
			}
		}
		return optionList;
	}

	/**
	 * 获取期权信息(接口，非服务器)
	 */
	public ArrayList<PbCodeInfo> getOptionList(PbOptionFilterCondition condition) {

		// A null condition gives an empty list without querying.
		ArrayList<PbCodeInfo> optionList = new ArrayList<PbCodeInfo>();
		if (condition == null) {
			return optionList;
		}
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		// ZDF is cast to int, dropping any fraction, and the last filter argument is fixed at 0.
		PbOptionFilterParam param = new PbOptionFilterParam(condition.MarketID, condition.ContractID,
				condition.FilterPeriod, (int) condition.ZDF, condition.LeverId, condition.Vitality, 0);
		PbHQController.getInstance().HQGetOptionArray(arrayData, param);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			ArrayList list = arrayData.getDatas();
			for (int i = 0; i < list.size(); i++) {
				PbCodeInfo codeInfo = new PbCodeInfo();
				codeInfo.MarketID = ((PbLocalAllOptionData) list.get(i)).optionData.MarketID;
				codeInfo.ContractID = ((PbLocalAllOptionData) list.get(i)).optionData.ContractID;
				optionList.add(codeInfo);
			}
		}
		return optionList;
	}

	/**
	 * 获取期权信息(带行情)(接口，非服务器)
	 */
	public ArrayList<PbStockRecord> getOptionListWithHQ(PbOptionFilterCondition condition) {

		// Runs the same filter as getOptionList(condition), but each hit gets a fresh
		// PbStockRecord filled by getHQData, so this costs one quote lookup per option.
		ArrayList<PbStockRecord> optionList = new ArrayList<PbStockRecord>();
		if (condition == null) {
			return optionList;
		}
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbOptionFilterParam param = new PbOptionFilterParam(condition.MarketID, condition.ContractID,
				condition.FilterPeriod, (int) condition.ZDF, condition.LeverId, condition.Vitality, 0);
		PbHQController.getInstance().HQGetOptionArray(arrayData, param);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			ArrayList list = arrayData.getDatas();
			for (int i = 0; i < list.size(); i++) {
				PbStockRecord optionRecord = new PbStockRecord();
				optionRecord.MarketID = ((PbLocalAllOptionData) list.get(i)).optionData.MarketID;
				optionRecord.ContractID = ((PbLocalAllOptionData) list.get(i)).optionData.ContractID;
				// GroupFlag is passed before anything is loaded, so it is whatever a new
				// PbStockRecord holds; that value decides whether getHQData goes on to load option
				// base data.
				getHQData(optionRecord, optionRecord.MarketID, optionRecord.ContractID, optionRecord.GroupFlag);
				optionList.add(optionRecord);
			}
		}
		return optionList;
	}

	/**
	 * 根据期权合约列表获取对应的标的合约列表
	 */
	public ArrayList<PbCodeInfo> getStockListByOptionList(ArrayList<PbCodeInfo> optionList) {
		// Packs all options into PbContractKey items and asks for their underlyings in a single
		// call; results are read in the order and number the controller returns them. A null
		// optionList gives an empty list.
		ArrayList<PbCodeInfo> stockList = new ArrayList<PbCodeInfo>();
		if (optionList != null) {
			ArrayList<PbContractKey> keyList = new ArrayList<PbContractKey>(optionList.size());
			for (int i = 0; i < optionList.size(); i++) {
				PbContractKey key = new PbContractKey();
				key.m_market_id = optionList.get(i).MarketID;
				key.m_code = optionList.get(i).ContractID;
				keyList.add(key);
			}
			PbHQArrayRetData arrayData = new PbHQArrayRetData();
			PbHQController.getInstance().HQGetOptionBDArray(arrayData, keyList, keyList.size());
			if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
				ArrayList list = arrayData.getDatas();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						PbCodeInfo codeInfo = new PbCodeInfo();
						codeInfo.ContractID = ((PbContractKey) list.get(i)).m_code;
						codeInfo.MarketID = (short) ((PbContractKey) list.get(i)).m_market_id;
						stockList.add(codeInfo);
					}
				}
			}
		}
		return stockList;
	}

	/**
	 * 获取日期列表,list里存的是String类型
	 */
	public ArrayList<String> getDateArray(String underId, short underMarketId, int underGroupFlag) {
		ArrayList<String> dateList = new ArrayList<String>();
		ArrayList<PbCodeInfo> optionList = new ArrayList<PbCodeInfo>();
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetOptionAllBDList(arrayData, underGroupFlag);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			ArrayList list = arrayData.getDatas();
			for (int i = 0; i < list.size(); i++) {
				PbOptionBDGroupDetail tmpRec = (PbOptionBDGroupDetail) list.get(i);
				if (tmpRec != null && tmpRec.m_item.marketId == underMarketId) {
					// m_date_code_amount bounds the loop, so m_optionDateItems must hold at least
					// that many entries.
					for (int j = 0; j < tmpRec.m_date_code_amount; j++) {
						int placeId = j;
						int date = tmpRec.m_optionDateItems.get(placeId).Date;
						dateList.add(PbSTD.IntToString(date));
					}
					break;
				}
			}
		}
		return dateList;
	}

	/**
	 * 获取期权标的信息,根据不同的标的类型
	 */
	public ArrayList<PbOptionBDGroupDetail> getBiaoDiList(int underGroupFlag) {

		ArrayList<PbOptionBDGroupDetail> biaodiList = new ArrayList<PbOptionBDGroupDetail>();
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetOptionAllBDList(arrayData, underGroupFlag);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			biaodiList = arrayData.getDatas();
		}

		// For groups other than 2, both entries of every pair with equal optionBDName get a
		// suffix: (沪) for markets isMarketIdSHGPQQ accepts, (深) for those isMarketIdSZGPQQ
		// accepts, and the code in parentheses for any other. E.g. two entries named X, one in
		// each market, become X(沪) and X(深).
		if (underGroupFlag != 2) {
			for (int j = 0; j < biaodiList.size(); j++) {
				for (int k = biaodiList.size() - 1; k > j; k--) {
					String name1 = biaodiList.get(k).m_item.optionBDName;
					String name2 = biaodiList.get(j).m_item.optionBDName;
					if (name1.equals(name2)) {
						if (PbDataTools.isMarketIdSHGPQQ(biaodiList.get(k).m_item.optionmarketId)) {
							biaodiList.get(k).m_item.optionBDName = name1 + "(沪)";
						} else if (PbDataTools.isMarketIdSZGPQQ(biaodiList.get(k).m_item.optionmarketId)) {
							biaodiList.get(k).m_item.optionBDName = name1 + "(深)";
						} else {
							biaodiList.get(k).m_item.optionBDName = name2 + "("
									+ biaodiList.get(k).m_item.code + ")";
						}
						if (PbDataTools.isMarketIdSHGPQQ(biaodiList.get(j).m_item.optionmarketId)) {
							biaodiList.get(j).m_item.optionBDName = name1 + "(沪)";
						} else if (PbDataTools.isMarketIdSZGPQQ(biaodiList.get(j).m_item.optionmarketId)) {
							biaodiList.get(j).m_item.optionBDName = name1 + "(深)";
						} else {
							biaodiList.get(j).m_item.optionBDName = name2 + "("
									+ biaodiList.get(j).m_item.code + ")";
						}
					}
				}
			}
		}
		return biaodiList;
	}

	/**
	 * 获取期权标的信息，重名时附加合约编号
	 */
	public ArrayList<PbCodeInfo> getBiaoDiListWithDeal(int underGroupFlag) {

		ArrayList<PbCodeInfo> optionList = new ArrayList<PbCodeInfo>();

		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetOptionBDList(arrayData, underGroupFlag);
		if (arrayData.m_result < 0) {
			return optionList;
		}
		ArrayList list = arrayData.getDatas();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				PbOptionBDGroupRecord tmpRec = (PbOptionBDGroupRecord) list.get(i);
				if (tmpRec != null) {
					PbCodeInfo codeInfo = new PbCodeInfo((short) tmpRec.marketId, tmpRec.code,
							(short) 0, tmpRec.optionBDName);
					optionList.add(codeInfo);
				}
			}
		}

		for (int i = 0; i < optionList.size(); i++) { // 如果合约名称不唯一，增加其合约编号
			for (int j = optionList.size() - 1; j > i; j--) {
				String name1 = optionList.get(j).ContractName;
				String name2 = optionList.get(i).ContractName;
				// Both entries are renamed, e.g. two entries named X with codes a and b become
				// X(a) and X(b); the renaming happens during the scan, so later comparisons see
				// the new names.
				if (name1.equals(name2)) {
					optionList.get(j).ContractName = name1 + "(" + optionList.get(j).ContractID + ")";
					optionList.get(i).ContractName = name2 + "(" + optionList.get(i).ContractID + ")";
				}
			}
		}

		return optionList;
	}

	/**
	 * 获取期权标的信息,以JSON对象列表返回
	 */
	public ArrayList<JSONObject> getJsonObjectQQBiaodiDialogList(int underGroupFlag) {

		ArrayList<JSONObject> optionList = new ArrayList<JSONObject>();

		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetOptionBDList(arrayData, underGroupFlag);
		if (arrayData.m_result < 0) {
			return optionList;
		}
		ArrayList list = arrayData.getDatas();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				PbOptionBDGroupRecord tmpRec = (PbOptionBDGroupRecord) list.get(i);
				if (tmpRec != null) {
					JSONObject codeJson = new JSONObject();
					codeJson.put("63", tmpRec.code);
					codeJson.put("64", tmpRec.optionBDName);
					codeJson.put("market", tmpRec.marketId);
					codeJson.put("groupOffset", 0);
					codeJson.put("exchcontractID", "");
					optionList.add(codeJson);
				}
			}
		}

		return optionList;
	}

	/**
	 * 获取分组数组
	 */
	public ArrayList<PbGroupInfoRecord> getMarketGroupList(int marketId) {
		// A negative market ID and a failed or empty query both give null, never an empty list.
		if (marketId < 0) {
			return null;
		}

		ArrayList<PbGroupInfoRecord> result = null;
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetGroupList(arrayData, marketId);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			result = arrayData.getDatas();
		}
		return result;
	}

	/**
	 * 获取分组的买卖标志，未找到时返回5
	 */
	public int getMarketFlagAsBit(short marketId, String groupCode) {
		// Scans the market's groups for an exact Code match, and the first match wins.
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetGroupList(arrayData, marketId);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			ArrayList list = arrayData.getDatas();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					PbGroupInfoRecord tmpRec = (PbGroupInfoRecord) list.get(i);
					if (tmpRec.Code.equals(groupCode)) {
						return tmpRec.FlagAskBid;
					}
				}
			}
		}
		return 5;
	}

	/**
	 * 获取分组数组中分组的下标
	 */
	public int getMarketGroupOffset(short marketId, String groupCode) {
		// The offset is the index in the order HQGetGroupList returns, or -1 when no Code matches
		// or the query fails.
		int groupOffset = -1;

		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetGroupList(arrayData, marketId);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			ArrayList list = arrayData.getDatas();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					PbGroupInfoRecord tmpRec = (PbGroupInfoRecord) list.get(i);
					if (tmpRec.Code.equals(groupCode)) {
						groupOffset = i;
						break;
					}
				}
			}
		}

		return groupOffset;
	}

	/**
	 * 获取分组
	 */
	public PbGroupInfoRecord searchMarketGroupInfo(short marketId, String gropCode) {
		// On a miss a new PbGroupInfoRecord comes back instead of null; null is returned only when
		// the controller's first record is itself null.
		PbGroupInfoRecord groupInfo = new PbGroupInfoRecord();
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetMarketGroupInfo(arrayData, marketId, gropCode);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			groupInfo = (PbGroupInfoRecord) arrayData.getDatas().get(0);
		}
		return groupInfo;
	}

	/**
	 * 获取市场信息
	 */
	public PbMarketInfoRecord getMarketInfoByMarket(int marketId) {
		// Like searchMarketGroupInfo, a miss returns a new PbMarketInfoRecord rather than null.
		PbMarketInfoRecord marketInfo = new PbMarketInfoRecord();
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetMarketInfo(arrayData, marketId);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			marketInfo = (PbMarketInfoRecord) arrayData.getDatas().get(0);
		}
		return marketInfo;
	}

	/**
	 * 获取市场状态，这里只用到交易日
	 */
	public int getMarketTradeDate(int marketId) {

		// -1 when the query fails or its first record is null; otherwise the status record's
		// m_trade_date.
		int tradeDate = -1;
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetMarketState(arrayData, marketId);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			PbMarketStatusRecord tmpRecord = (PbMarketStatusRecord) arrayData.getDatas().get(0);
			if (tmpRecord != null) {
				tradeDate = tmpRecord.m_trade_date;
			}
		}

		return tradeDate;
	}

	/**
	 * 获取合约名称表中的此市场的合约
	 */
	public ArrayList<PbNameTableItem> getNameTableArray(short marketId) {
		// Delegates with a null code filter, so it shares getNameTableArrayByCode's
		// null-on-failure result.
		return getNameTableArrayByCode(marketId, null);
	}

	/**
	 * 获取合约名称表中的此市场的此代码的合约（包含多个）
	 */
	public ArrayList<PbNameTableItem> getNameTableArrayByCode(short marketId, String value) {
		// Gives null when the query fails or returns nothing, never an empty list.
		ArrayList<PbNameTableItem> nameTableRecords = null;
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetCodeArray(arrayData, marketId, value);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			nameTableRecords = arrayData.getDatas();
		}
		return nameTableRecords;
	}

	/**
	 * 获取合约名称表中的此市场此分组的合约
	 */
	public ArrayList<PbNameTableItem> getNameTableArrayByGroup(int marketId, String groupCode) {
		// Gives null when the query fails or returns nothing, never an empty list.
		ArrayList<PbNameTableItem> nameTableRecords = null;
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetCodeArrayWithGroup(arrayData, marketId, groupCode);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			nameTableRecords = arrayData.getDatas();
		}
		return nameTableRecords;
	}

	/**
	 * 获取合约名称表中的此市场此代码的合约
	 */
	public PbNameTableItem getNameTableItem(short marketId, String code) {
		// Returns the first record of HQGetCodeTableData, or null when there is none.
		PbNameTableItem nameTableItem = null;
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetCodeTableData(arrayData, marketId, code);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			nameTableItem = (PbNameTableItem) arrayData.getDatas().get(0);
			if (null != nameTableItem) {
				PbNameTableItem tmpNameTableItem = new PbNameTableItem();
				tmpNameTableItem.copyData(nameTableItem);
				return nameTableItem;
			}
		}

		return nameTableItem;
	}

	/**
	 * 判断合约是否在合约名称表中
	 */
	public boolean isInNameTable(short marketId, String code) {
		// Runs the same query as getNameTableItem and reduces it to whether a non-null first
		// record exists.
		boolean bRet = false;
		PbNameTableItem nameTableItem = null;
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetCodeTableData(arrayData, marketId, code);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			nameTableItem = (PbNameTableItem) arrayData.getDatas().get(0);
			if (null != nameTableItem) {
				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * 填充行情
	 *
	 */
	public boolean getHQData(PbStockRecord stockRecord, short marketId, String code, int groupFlag) {
		boolean bRet = false;
		if (marketId <= 0 || TextUtils.isEmpty(code) || stockRecord == null) {
			return bRet;
		}
		PbHQArrayRetData arrayData = new PbHQArrayRetData();
		PbHQController.getInstance().HQGetQuotation(arrayData, marketId, code);
		if (arrayData.m_result >= 0 && arrayData.getDataCount() > 0) {
			PbStockRecord tempRecord = (PbStockRecord) arrayData.getDatas().get(0);
			if (tempRecord != null) {
				stockRecord.copyData(tempRecord);
				bRet = true;
			}
		}

		// This fallback runs on any quotation miss and sets bRet true whether or not the lookups
		// below find anything, so for valid arguments the method returns true in every case.
		if (!bRet) {
			// HQRecord is created if missing, because the steps below write market and code into
			// it and the option step reads its price fields.
			if (stockRecord.HQRecord == null) {
				stockRecord.HQRecord = new PbHQRecord();
			}

			stockRecord.HQRecord.MarketID = marketId;
			stockRecord.MarketID = marketId;

			stockRecord.HQRecord.ContractID = code;
			stockRecord.ContractID = code;

			PbNameTableItem nameItem = getInstance().getNameTableItem(marketId, code);
			if (null != nameItem) {
				stockRecord.PriceDecimal = nameItem.PriceDecimal;
				stockRecord.PriceRate = nameItem.PriceRate;
				stockRecord.VolUnit = nameItem.VolUnit;
				stockRecord.ContractName = nameItem.ContractName;
				stockRecord.GroupCode = nameItem.GroupCode;
				stockRecord.GroupFlag = nameItem.GroupFlag;
				stockRecord.GroupOffset = nameItem.GroupOffset;
				stockRecord.ExchContractID = nameItem.ExchContractID;
				stockRecord.Multiplier = nameItem.Multiplier;
			}

			PbGroupInfoRecord groupInfo = getInstance().searchMarketGroupInfo(marketId, code);
			PbMarketInfoRecord itemMarketInfo = getInstance().getMarketInfoByMarket(marketId);
			if (null != itemMarketInfo) {
				stockRecord.MarketCode = itemMarketInfo.Code;
			}
			// searchMarketGroupInfo returns an empty record on a miss, so this else branch runs
			// only when the controller supplied a null first record.
			if (null != groupInfo) {
				stockRecord.TradeFields = groupInfo.TradeFields;
				PbSTD.memcpy(stockRecord.Start, groupInfo.Start, stockRecord.TradeFields);
				PbSTD.memcpy(stockRecord.End, groupInfo.End, stockRecord.TradeFields);
				stockRecord.GroupFlag = groupInfo.Flag;
				stockRecord.FlagAskBid = (short) groupInfo.FlagAskBid;
			} else {
				PbLog.e(TAG, "ERROR: MarketInfo.search failed" + ",marketId=" + stockRecord.MarketID + ",code=" + stockRecord.ContractID);
			}
			bRet = true;
		}

		if (bRet) {
			// A negative groupFlag skips the option base step entirely.
			if (groupFlag >= 0) {
				boolean needLoadBase = false;
				// Markets that isStockQiQuan accepts always load option base data. For other
				// markets the effective flag decides: a nonzero argument is used as it is, while 0
				// falls back to the record's GroupFlag if positive, else to a fresh group lookup's
				// Flag. E.g. argument 0 with record GroupFlag 3 tests isStockQHQiQuan and
				// isStockGZQiQuan with 3.
				if (!PbDataTools.isStockQiQuan(marketId)) {
					int currentGroupFlag = groupFlag;
					if (currentGroupFlag == 0) {
						if (stockRecord.GroupFlag > 0) {
							currentGroupFlag = stockRecord.GroupFlag;
						} else {
							PbGroupInfoRecord groupInfoRecord = getInstance().searchMarketGroupInfo(marketId, code);
							if (groupInfoRecord != null) {
								currentGroupFlag = groupInfoRecord.Flag;
							}
						}
					}

					needLoadBase = PbDataTools.isStockQHQiQuan(marketId, currentGroupFlag) || PbDataTools.isStockGZQiQuan(marketId, currentGroupFlag);
				} else {
					needLoadBase = true;
				}

				if (needLoadBase) {
					PbHQArrayRetData arrayDataBase = new PbHQArrayRetData();
					PbHQController.getInstance().HQGetOptionBaseData(arrayDataBase, marketId, code);
					if (arrayDataBase.m_result >= 0 && arrayDataBase.getDataCount() > 0) {
						PbLocalAllOptionData tmpOptionBase = (PbLocalAllOptionData) arrayDataBase.getDatas().get(0);
						if (stockRecord.OptionRecord == null) {
							stockRecord.OptionRecord = new PbOptionRecord();
						}
						stockRecord.OptionRecord.copyData(tmpOptionBase.optionData);
						// Only fields still holding -999999999 are replaced from the option base
						// data, so values from a live quotation are kept. E.g. a nLastClose of
						// -999999999 takes tmpOptionBase.nLastClose, while any other value stays.
						if (stockRecord.HQRecord.nLastClose == -999999999) {
							stockRecord.HQRecord.nLastClose = tmpOptionBase.nLastClose;
						}
						if (stockRecord.HQRecord.nLastClear == -999999999) {
							stockRecord.HQRecord.nLastClear = tmpOptionBase.nLastClear;
						}
						if (stockRecord.HQRecord.nLastPrice == -999999999) {
							stockRecord.HQRecord.nLastPrice = tmpOptionBase.nLastPrice;
						}
					}
				}
			}
		}

		return bRet;
	}

	/**
	 *
	 * 得到目前可以实时更新的品种代码集合
	 *
	 */
	public ArrayList<String> getAllMarketList() {

		ArrayList<String> markets = new ArrayList<String>();

		if (PbGlobalData.getInstance().isHQSupport("8")) {
			ArrayList<String> futureMaketIds = PbFuturesConfigBean.getInstance().getMarketList();
			if (futureMaketIds != null && futureMaketIds.size() > 0) {
				markets.addAll(futureMaketIds);
			}
			ArrayList<String> futureOptionMaketIds = PbFuturesOptionConfigBean.getInstance().getMarketList();
			if (futureOptionMaketIds != null && futureOptionMaketIds.size() > 0) {
				markets.addAll(futureOptionMaketIds);
			}
			ArrayList<String> indexOptionMaketIds = PbIndexOptionConfigBean.getInstance().getMarketList();
			if (indexOptionMaketIds != null && indexOptionMaketIds.size() > 0) {
				markets.addAll(indexOptionMaketIds);
			}
		}
		if (PbGlobalData.getInstance().isHQSupport("10")) {
			ArrayList<String> spotMaketIds = PbSpotConfigBean.getInstance().getMarketList();
			if (spotMaketIds != null && spotMaketIds.size() > 0) {
				markets.addAll(spotMaketIds);
			}
		}
		if (PbGlobalData.getInstance().isHQSupport("9")) {
			// Under type "9", gethqWaiPanSupport picks the source: "1" gives the delayed list
			// only, "2" the real-time list only, "3" both, an empty value the delayed list only,
			// and any other non-empty value neither.
			String hqWaiPanType = PbCommonConfigJson.getInstance().gethqWaiPanSupport();
			if (!TextUtils.isEmpty(hqWaiPanType)) {
				if (hqWaiPanType.equalsIgnoreCase("1")) {
					ArrayList<String> outsideDelayMarketIds = PbOutsideDelayConfigBean.getInstance().getMarketList();
					if (outsideDelayMarketIds != null && outsideDelayMarketIds.size() > 0) {
						markets.addAll(outsideDelayMarketIds);
					}
				} else if (hqWaiPanType.equalsIgnoreCase("2")) {
					ArrayList<String> outsideMaketIds = PbOutsideConfigBean.getInstance().getMarketList();
					if (outsideMaketIds != null && outsideMaketIds.size() > 0) {
						markets.addAll(outsideMaketIds);
					}
				} else if (hqWaiPanType.equalsIgnoreCase("3")) {
					ArrayList<String> outsideMaketIds = PbOutsideConfigBean.getInstance().getMarketList();
					if (outsideMaketIds != null && outsideMaketIds.size() > 0) {
						markets.addAll(outsideMaketIds);
					}
					ArrayList<String> outsideDelayMarketIds = PbOutsideDelayConfigBean.getInstance().getMarketList();
					if (outsideDelayMarketIds != null && outsideDelayMarketIds.size() > 0) {
						markets.addAll(outsideDelayMarketIds);
					}
				}
			} else {
				ArrayList<String> outsideDelayMarketIds = PbOutsideDelayConfigBean.getInstance().getMarketList();
				if (outsideDelayMarketIds != null && outsideDelayMarketIds.size() > 0) {
					markets.addAll(outsideDelayMarketIds);
				}
			}

		}
		if (PbGlobalData.getInstance().isHQSupport("6")) {
			ArrayList<String> qqMaketIds = PbStockOptionConfigBean.getInstance().getQQHQMarketFromMainCfg();
			if (qqMaketIds != null && qqMaketIds.size() > 0) {
				// 1000 and 1001 are added only when the stock-option config returns at least one
				// market.
				markets.addAll(qqMaketIds);
				markets.add(String.valueOf(1000));
				markets.add(String.valueOf(1001));
			}
		}
		if (PbGlobalData.getInstance().isHQSupport("0")) {
			ArrayList<String> gpMaketIds = PbStockConfigBean.getInstance().getGPHQMarketFromMainCfg();
			if (gpMaketIds != null && gpMaketIds.size() > 0) {
				markets.addAll(gpMaketIds);
				// 20000 and the market IDs from getGNZhiGZQHArray and getGuZhiQQArray are added
				// only when the stock config returns markets; addAll throws if either array call
				// returns null.
				markets.add(String.valueOf(20000));

				ArrayList<PbCodeInfo> zqArray = new ArrayList<PbCodeInfo>();
				zqArray.addAll(PbStockConfigBean.getInstance().getGNZhiGZQHArray());
				zqArray.addAll(PbStockConfigBean.getInstance().getGuZhiQQArray());
				for (int i = 0; i < zqArray.size(); i++) {
					markets.add(String.valueOf(zqArray.get(i).MarketID));
				}
			}
		}

		if (PbGlobalData.getInstance().isHQSupport("7")) {
			ArrayList<String> goldMaketIds = PbGoldConfigBean.getInstance().getMarketList();
			if (goldMaketIds != null && goldMaketIds.size() > 0) {
				markets.addAll(goldMaketIds);
			}
		}

		if (PbGlobalData.getInstance().isHQSupport("X")) {
			ArrayList<String> mPingmenMaketIds = PbBankConfigBean.getInstance().getMarketList();
			if (mPingmenMaketIds != null && mPingmenMaketIds.size() > 0) {
				markets.addAll(mPingmenMaketIds);
			}
		}

		// 取出不能重复的品种ID
		HashSet set = new HashSet(markets);
		ArrayList<String> result = new ArrayList<String>(set);
		Collections.sort(result);

		return result;
	}

	/**
	 *
	 * 得到目前实时联网行情的品种代码集合
	 *
	 */
	public ArrayList<String> getPBMarketList() {

		ArrayList<String> allList = getAllMarketList();
		ArrayList<String> resultList = new ArrayList<String>();
		if (allList != null) {
			ArrayList<String> wpList = getWPMarketList();
			if (wpList != null && wpList.size() > 0) {
				for (int i = 0; i < allList.size(); i++) {
					String temp = allList.get(i);
					boolean hasWpMarket = false;
					for (int j = 0; j < wpList.size(); j++) {
						if (temp != null && temp.equalsIgnoreCase(wpList.get(j))) {
							hasWpMarket = true;
							break;
						}
					}
					if (!hasWpMarket) {
						resultList.add(temp);
					}
				}
			} else {
				resultList.addAll(allList);
			}
		}

		return resultList;
	}

	/**
	 *
	 * 得到目前外盘品种代码集合
	 * 过滤掉服务器类型为pb的品种
	 *
	 */
	public ArrayList<String> getWPMarketList() {
		ArrayList<String> wpMaketIds = new ArrayList<String>();

		if (PbGlobalData.getInstance().isHQSupport("9")) {
			String hqWaiPanType = PbCommonConfigJson.getInstance().gethqWaiPanSupport();

			HashMap<String, String> outsideDelayMarketIds = null;
			HashMap<String, String> outsideMaketIds = null;

			if (!TextUtils.isEmpty(hqWaiPanType)) {
				if (hqWaiPanType.equalsIgnoreCase("1")) {
					outsideDelayMarketIds = PbOutsideDelayConfigBean.getInstance().getMarketListWithServerType();
				} else if (hqWaiPanType.equalsIgnoreCase("2")) {
					outsideMaketIds = PbOutsideConfigBean.getInstance().getMarketListWithServerType();
				} else if (hqWaiPanType.equalsIgnoreCase("3")) {
					outsideDelayMarketIds = PbOutsideDelayConfigBean.getInstance().getMarketListWithServerType();
					outsideMaketIds = PbOutsideConfigBean.getInstance().getMarketListWithServerType();
				}
			} else {
				outsideDelayMarketIds = PbOutsideDelayConfigBean.getInstance().getMarketListWithServerType();
			}
			if (outsideMaketIds != null && outsideMaketIds.size() > 0) {
				Set<String> set = outsideMaketIds.keySet();
				for (String temp : set) {
					String server_type = outsideMaketIds.get(temp);
					if ("pb".equalsIgnoreCase(server_type)) {
						continue;
					}
					wpMaketIds.add(temp);
				}
			}
			if (outsideDelayMarketIds != null && outsideDelayMarketIds.size() > 0) {
				Set<String> set = outsideDelayMarketIds.keySet();
				for (String temp : set) {
					String server_type = outsideDelayMarketIds.get(temp);
					if ("pb".equalsIgnoreCase(server_type)) {
						continue;
					}
					wpMaketIds.add(temp);
				}
			}
		}

		// IDs found in both the delayed and real-time maps appear once, and the result is sorted
		// as strings.
		HashSet set = new HashSet(wpMaketIds);
		ArrayList<String> result = new ArrayList<String>(set);
		Collections.sort(result);

		return result;
	}

	/**
	 * 获取所有支持的期权标的（股票期权、指数期权、期货期权）
	 */
	public ArrayList<PbOptionBDGroupDetail> getALLSupportTypeBiaoDiList() {
		ArrayList<PbOptionBDGroupDetail> optionList = new ArrayList<PbOptionBDGroupDetail>();
		ArrayList<PbLogintMarkets> hqTypes = PbGlobalData.getInstance().getSupportLoginType();
		ArrayList<PbOptionBDGroupDetail> gpOptionList = null;
		ArrayList<PbOptionBDGroupDetail> qhOptionList = null;
		ArrayList<PbOptionBDGroupDetail> zsOptionList = null;
		for (int i = 0; i < hqTypes.size(); i++) {
			PbLogintMarkets markets = hqTypes.get(i);
			// A type that repeats in hqTypes runs its query again and overwrites the earlier list,
			// so its entries are added only once.
			if (markets.getSupportHQType().equalsIgnoreCase("6")) {
				// 股票期权
				gpOptionList = PbHQDataManager.getInstance().getBiaoDiList(1);
			} else if (markets.getSupportHQType().equalsIgnoreCase("8")) {
				ArrayList<String> zsOptionMaketIds = PbIndexOptionConfigBean.getInstance().getMarketList();
				if (zsOptionMaketIds != null && zsOptionMaketIds.size() > 0) {
					// 指数期权
					zsOptionList = PbHQDataManager.getInstance().getBiaoDiList(4);
				}
				ArrayList<String> futureOptionMaketIds = PbFuturesOptionConfigBean.getInstance().getMarketList();
				if (futureOptionMaketIds != null && futureOptionMaketIds.size() > 0) {
					// 期货期权
					qhOptionList = PbHQDataManager.getInstance().getBiaoDiList(2);
				}
			}
		}
		if (qhOptionList != null && qhOptionList.size() > 0) {
			optionList.addAll(qhOptionList);
		}
		if (zsOptionList != null && zsOptionList.size() > 0) {
			optionList.addAll(zsOptionList);
		}
		if (gpOptionList != null && gpOptionList.size() > 0) {
			optionList.addAll(gpOptionList);
		}
		return optionList;
	}
}
