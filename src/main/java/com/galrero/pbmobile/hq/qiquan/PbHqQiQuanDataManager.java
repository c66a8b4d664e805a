/*
 * Builds the option T-quote data for one selected underlying: the list of underlyings grouped by
 * expiry, the call and put rows aligned by strike, the strike labels, and the at-the-money row
 * index. The selected underlying is saved to preferences and reloaded when an instance is created,
 * and it is matched against the rebuilt underlying groups to restore the group and expiry indexes.
 * loadListData fetches the call and put code lists and has buildQiQuanLists turn them into sorted,
 * aligned record lists. refreshListData and changeDataViaAscendOrder then keep pzPosition in step
 * with price moves and sort flips, and requestHQPushData subscribes to push quotes for a window of
 * those rows plus the underlying.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * One instance holds every list as mutable state, and getters return the live lists, so callers
 * see changes made by later rebuilds.
 */
public class PbHqQiQuanDataManager {
	private static final String TAG = "PbHqQiQuanDataManager";

	private ArrayList<PbStockRecord> upDataList;//认购 或 认沽
	private ArrayList<PbStockRecord> downDataList;//认沽 或 认购
	private ArrayList<PbCodeInfo> upCodeList;//认购 或 认沽
	private ArrayList<PbCodeInfo> downCodeList;//认沽 或 认购
	private ArrayList<String> xqjDataList;//行权价列表

	private ArrayList<PbOptionBDGroupDetail> biaoDiOriginList;// 原始标的列表数据
	private ArrayList<PbBiaoDiData> biaoDiDataList;//分组数据列表
	private PbStockRecord currentBiaodiData = null;//记录一个股票对应的PbStockRecord数据
	public ArrayList<PbStockRecord> mHotHeYueList;//热门合约

	private ArrayList<PbMyTitleSetting> titleSettingList;//字段列表

	/**
	 * Only element 0 is written, with the HQSubscribe return code; a negative value is logged as
	 * an error.
	 */
	private int[] hqSubscribeResult;//订阅返回结果
	private PbBiaoDiCodeInfo currentBiaodiInfo = null;
	/**
	 * Row index of the contract whose strike is closest to the underlying's current price; the
	 * call list and the put list share it because they are aligned row for row.
	 */
	private int pzPosition = 0;//平值位置

	// 所有标的数据
	private int stockGroupCount = 0;// 股票期权组数量
	private int indexGroupCount = 0;// 沪深300、中证500期权组数量
	private int futuresGroupCount = 0;// 期货期权组数量
	/**
	 * Both indexes point into biaoDiDataList; buildBiaoDiList sets them to -1 before searching and
	 * falls back to 0 when no match is found.
	 */
	private int currentGroupIndex = 0;// 当前标的组序号
	private int currentCodeInfoIndex = 0;// 当前标的合约序号

	public boolean upAscending = true;//认购 升降序
	public boolean downAscending = true;//认沽 升降序
	private static final int PAGE_SIZE = 15;//List每页显示的数量
	/**
	 * Window [listStartIndex, listEndIndex) of rows to subscribe; requestHQPushData widens it to
	 * at least PAGE_SIZE rows.
	 */
	private int listStartIndex = 0;//订阅列表的起始位置
	private int listEndIndex = 20;//订阅列表的结束位置

	public PbHqQiQuanDataManager() {
		initData();
	}

	/**
	 * Returns -1 when no underlying is saved or its quote has no HQRecord, and 0 otherwise; the
	 * lists are always allocated first, so getters never return null for them.
	 */
	private int initData() {
		if (hqSubscribeResult == null) {
			hqSubscribeResult = new int[2];
		}
		if (upDataList == null) {
			upDataList = new ArrayList<PbStockRecord>();
		}
		if (downDataList == null) {
			downDataList = new ArrayList<PbStockRecord>();
		}
		if (upCodeList == null) {
			upCodeList = new ArrayList<PbCodeInfo>();
		}
		if (downCodeList == null) {
			downCodeList = new ArrayList<PbCodeInfo>();
		}
		if (xqjDataList == null) {
			xqjDataList = new ArrayList<String>();
		}
		if(currentBiaodiData == null) {
			currentBiaodiData = new PbStockRecord();
		}
		if(mHotHeYueList == null) {
			mHotHeYueList = new ArrayList<PbStockRecord>();
		}
		if (titleSettingList == null) {
			titleSettingList = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
		}
		// The saved underlying must be loaded before initBiaoDiList, because buildBiaoDiList uses
		// it to find the matching group and expiry indexes, or picks a default when it is null.
		currentBiaodiInfo = loadCurrentBiaodi();
		initBiaoDiList();
		// This reads currentBiaodiInfo after buildBiaoDiList, which may have replaced it with the
		// first underlying when nothing was saved.
		if(currentBiaodiInfo == null){
			return -1;
		}

		// Fills currentBiaodiData in place with the quote of the expiry-specific pbCode, not the
		// plain underlying code.
		PbHQDataManager.getInstance().getHQData(currentBiaodiData,currentBiaodiInfo.marketId, currentBiaodiInfo.pbCode,0);
		if(currentBiaodiData == null || currentBiaodiData.HQRecord == null){
			return -1;
		}
		return 0;
	}

	/**
	 * Stores date and marketId as strings; loadCurrentBiaodi converts them back with StringToInt,
	 * so both methods must use the same keys and formats.
	 */
	private void saveCurrentBiaodi(PbBiaoDiCodeInfo info){
		if(info == null)return;
		JSONObject obj = new JSONObject();
		obj.put("date",PbSTD.IntToString(info.date));
		obj.put("marketId",PbSTD.IntToString(info.marketId));
		obj.put("code",info.code);
			obj.put("name",info.name);
		obj.put("pbCode",info.pbCode);
		obj.put("optionmarketId",info.optionmarketId);
		obj.put("showName",info.showName);

			String cacheData = obj.toString();
		PbPreferenceEngine.getInstance().saveString("pb_hq_qiquan",
				"pb_hq_qiquan_current_biaodi", cacheData);
	}
	/**
	 * Returns null for an empty preference or any parse or cast failure. If the parser returns
	 * null, an empty info object with default values comes back instead.
	 */
	private PbBiaoDiCodeInfo loadCurrentBiaodi(){
		String cacheData = PbPreferenceEngine.getInstance().getString("pb_hq_qiquan",
				"pb_hq_qiquan_current_biaodi", "");
		PbBiaoDiCodeInfo biaodiInfo = new PbBiaoDiCodeInfo();
		JSONObject obj = null;
		try {
			if (!TextUtils.isEmpty(cacheData)) {
				// The cast throws when the text is valid JSON but not an object, and the catch
				// below then turns that into null.
				obj = (JSONObject) JSONValue.parse(cacheData);
				if(obj != null) {
					biaodiInfo.date = PbSTD.StringToInt(obj.getAsString("date"));
					biaodiInfo.marketId = (short) PbSTD.StringToInt(obj.getAsString("marketId"));
					biaodiInfo.code = obj.getAsString("code");
					biaodiInfo.name = obj.getAsString("name");
					biaodiInfo.pbCode = obj.getAsString("pbCode");
					biaodiInfo.optionmarketId = PbSTD.StringToInt(obj.getAsString("optionmarketId"));
					biaodiInfo.showName = obj.getAsString("showName");
				}
			}else{
				return null;
			}
		}catch (Exception e) {
			return null;
		}
		return biaodiInfo;
	}

	/**
	 * Flattens biaoDiOriginList into one PbBiaoDiData per group, each holding one PbBiaoDiCodeInfo
	 * per expiry. It also resolves currentGroupIndex and currentCodeInfoIndex for the current
	 * underlying and appends to biaoDiDataList, which initBiaoDiList clears first.
	 */
	private void buildBiaoDiList() {
		if(biaoDiOriginList == null) return;
		boolean needSetDefault = false;
		// When nothing was saved, the indexes keep their current values, which are 0 for a new
		// instance, so that group and expiry become the default. Otherwise they start at -1 and
		// are set only by a match.
		if(currentBiaodiInfo == null){
			currentBiaodiInfo = new PbBiaoDiCodeInfo();
			needSetDefault = true;
		}else{
			currentGroupIndex = -1;
			currentCodeInfoIndex = -1;
		}

		for(int i = 0;i < biaoDiOriginList.size();i++) {
			PbOptionBDGroupDetail groupDetail = biaoDiOriginList.get(i);
			if(groupDetail == null) continue;

			int detail_amount = groupDetail.m_date_code_amount;//此标的的近月、次月等合约个数
			PbBiaoDiData biaoDiData = new PbBiaoDiData();
			biaoDiData.code = groupDetail.m_item.code;
			biaoDiData.optionBDName = groupDetail.m_item.optionBDName;
			biaoDiData.targetSymbol = groupDetail.m_item.targetSymbol;
			biaoDiData.marketId = groupDetail.m_item.marketId;
			biaoDiData.optionmarketId = groupDetail.m_item.optionmarketId;

			// The default branch copies group-level fields into currentBiaodiInfo. The expiry
			// fields are filled in the inner loop once the matching j is reached.
			if(needSetDefault && i == currentGroupIndex) {
				currentBiaodiInfo.marketId = (short)biaoDiData.marketId;
				currentBiaodiInfo.code = biaoDiData.code;
				currentBiaodiInfo.name = biaoDiData.optionBDName;
				currentBiaodiInfo.optionmarketId = biaoDiData.optionmarketId;
			}else{
				// A saved underlying matches a group by marketId plus code.
				if(biaoDiData.marketId == currentBiaodiInfo.marketId && biaoDiData.code.equals(currentBiaodiInfo.code)){
					currentGroupIndex = i;
				}
			}

			String strDate = "";
			for(int j = 0;j < detail_amount;j++){//把一个标的下面的具体各个日期的pbcode信息记录到list中
				PbBiaoDiCodeInfo biaoDiCodeInfo = new PbBiaoDiCodeInfo();
				biaoDiCodeInfo.marketId = (short)groupDetail.m_item.marketId;
				biaoDiCodeInfo.code = groupDetail.m_item.code;
				biaoDiCodeInfo.pbCode = groupDetail.m_optionDateItems.get(j).pbCode;
				biaoDiCodeInfo.date = groupDetail.m_optionDateItems.get(j).Date;
				biaoDiCodeInfo.name = groupDetail.m_item.optionBDName;
				biaoDiCodeInfo.optionmarketId = groupDetail.m_item.optionmarketId;

				// Futures options show the name followed directly by the full date. Other options
				// show the name, a bar, and at most the last four digits of the date.
				if(PbDataTools.isStockQHQiQuan(biaoDiCodeInfo.optionmarketId,0)) {
					biaoDiCodeInfo.showName = biaoDiCodeInfo.name +biaoDiCodeInfo.date;
				}else{
					// Trace: a date value of 12345678 becomes "12345678", which is cut to "5678",
					// giving name|5678; values of four digits or fewer are kept whole.
					strDate = PbSTD.IntToString(biaoDiCodeInfo.date);
					if(!TextUtils.isEmpty(strDate) && strDate.length() > 4){
						strDate = strDate.substring(strDate.length() - 4);
					}
					biaoDiCodeInfo.showName = biaoDiCodeInfo.name +"|" + strDate;
				}
				biaoDiData.addBiaoDiCodeInfo(biaoDiCodeInfo);
				// needSetDefault is cleared after the first fill, so later groups fall through to
				// the match branch and cannot overwrite the default.
				if(needSetDefault && j == currentCodeInfoIndex && i == currentGroupIndex) {
					currentBiaodiInfo.pbCode = groupDetail.m_optionDateItems.get(j).pbCode;
					currentBiaodiInfo.date = groupDetail.m_optionDateItems.get(j).Date;
					currentBiaodiInfo.showName =biaoDiCodeInfo.showName;
					needSetDefault = false;//设置currentBiaodiInfo 的 pbcode
				}else{
					// An expiry matches by both date and pbCode, so two expiries with the same
					// date but different codes are kept apart.
					if(groupDetail.m_optionDateItems.get(j).Date == currentBiaodiInfo.date && groupDetail.m_optionDateItems.get(j).pbCode.equals(currentBiaodiInfo.pbCode)){
						currentCodeInfoIndex = j;
					}
				}
			}
			biaoDiDataList.add(biaoDiData);
		}

		// If the saved underlying was not found in either group or expiry, this falls back to
		// group 0, expiry 0. currentBiaodiInfo is replaced only when at least one group exists.
		if(currentGroupIndex <0 || currentCodeInfoIndex < 0){//如果本地存储的标的，没有在列表里查到，默认取第一个标的
			currentGroupIndex = 0;
			currentCodeInfoIndex = 0;
			if(biaoDiDataList != null && biaoDiDataList.size() > 0) {
				currentBiaodiInfo = biaoDiDataList.get(0).getBiaoDiCodeInfo(0);
			}
		}




	}

	/**
	 * 构建本地列表
	 */
	private int buildQiQuanLists(){
		// The side with more contracts drives the layout; ties go to the call side. It is sorted
		// by strike and sets the strike labels and the returned at-the-money index, and the other
		// side is padded or matched to the same rows. The local pzPosition hides the field, and
		// loadListData stores the returned value.
		upDataList.clear();
		downDataList.clear();
		xqjDataList.clear();
		boolean isGZStock = false;
		if(currentBiaodiInfo != null){
			// biaodiType is set by loadListData, and -1 means it was never classified, so the
			// market id check is used instead. The flag only changes how strike labels are
			// formatted.
			if (currentBiaodiInfo.biaodiType == 2 ||(currentBiaodiInfo.biaodiType == -1 && PbDataTools.isStockGZQiQuan(currentBiaodiInfo.optionmarketId,0))){
				isGZStock = true;
			}
		}
		PbStockRecord tmpStockRecord = null;
		int pzPosition = -1;
		float pzInterval  = -1;
		float distance = -1;
		// Both branches repeat the same steps with the roles of calls and puts swapped, so any
		// change must be made in both.
		if(upCodeList.size() >= downCodeList.size()) {
			for (int i = 0; i < upCodeList.size(); i++) {
				PbCodeInfo code = upCodeList.get(i);//上面是认购
				tmpStockRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(tmpStockRecord, code.MarketID, code.ContractID, 0);
				upDataList.add(tmpStockRecord);
			}
			Collections.sort(upDataList, new PriceComparator(upAscending));//按升降序排列认购
			float currentPrice = PbViewTools.getPriceByFieldNo(5 ,currentBiaodiData);//获取标的当前价
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < upDataList.size(); i ++) {
				tmpStockRecord = upDataList.get(i);
				distance = Math.abs(tmpStockRecord.OptionRecord.StrikePrice - currentPrice);
				// The first row seeds the minimum, and the strict < keeps the earliest row on
				// ties. Trace: strikes 2.5, 2.6, 2.7 with price 2.63 give distances 0.13, 0.03,
				// 0.07, so pzPosition is 1.
				if(pzInterval < 0){
					pzPosition = i;
					pzInterval = distance;
				}else{
					if(distance < pzInterval){
						pzPosition = i;
						pzInterval = distance;
					}
				}

				// The builder is reused for each row, so it is emptied before each label is built;
				// the label is the formatted strike followed by the suffix derived from field 22.
				sb.delete(0,sb.length());
				String roundFactor = PbViewTools.getStringByFieldID(tmpStockRecord,22);
				sb.append(PbViewTools.getStringByFieldID(tmpStockRecord,307,currentBiaodiData,isGZStock));
				sb.append(PbDataTools.distinguishStockName(roundFactor));
				xqjDataList.add(sb.toString());
			}

			ArrayList<PbStockRecord> stockDataList = new ArrayList<PbStockRecord>();//需要放到downDataList的数据，全部加入此中
			for (int i = 0; i < downCodeList.size(); i++) {
				PbCodeInfo code = downCodeList.get(i);//下面是认沽
				tmpStockRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(tmpStockRecord, code.MarketID, code.ContractID, 0);
				stockDataList.add(tmpStockRecord);
			}

			//将数据对齐
			for (int i = 0; i < upDataList.size() ; i ++) {
				for (int j = 0; j < stockDataList.size(); j ++) {
					PbStockRecord down = stockDataList.get(j);
					PbStockRecord up = upDataList.get(i);
					// A row on the other side matches only if both strike and Multiplier are
					// equal, so adjusted and standard contracts at the same strike stay on
					// separate rows. The first match wins.
					if (down.OptionRecord.StrikePrice == up.OptionRecord.StrikePrice && down.Multiplier == up.Multiplier) {
						PbStockRecord newRecord = down;
						downDataList.add(newRecord);
						break;
					}else{
						// When no match was found by the last candidate, an empty PbStockRecord is
						// added so both lists keep the same length. If the other side has no
						// contracts at all, the inner loop never runs and nothing is added.
						if(j==stockDataList.size()-1) {
							PbStockRecord newRecord = new PbStockRecord();
							downDataList.add(newRecord);
						}
					}
				}
			}
			stockDataList.clear();
		}else {
			for (int i = 0; i < downCodeList.size(); i++) {
				PbCodeInfo code = downCodeList.get(i);//下边是认沽
				tmpStockRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(tmpStockRecord, code.MarketID, code.ContractID, 0);
				downDataList.add(tmpStockRecord);
			}
			Collections.sort(downDataList, new PriceComparator(downAscending));//按升降序排列认沽
			//获取标的当前价
			float currentPrice = PbViewTools.getPriceByFieldNo(5,currentBiaodiData);
			//重新获得ui相关数据
			for (int i = 0; i < downDataList.size();i++){
				//寻找差价最少的合约
				tmpStockRecord = downDataList.get(i);
				distance = Math.abs(tmpStockRecord.OptionRecord.StrikePrice - currentPrice);
				if(pzInterval < 0){
					pzPosition = i;
					pzInterval = distance;
				}else{
					if(distance < pzInterval){
						pzPosition = i;
						pzInterval = distance;
					}
				}

				String roundFactor = PbViewTools.getStringByFieldID(tmpStockRecord,22);
				roundFactor =  PbDataTools.distinguishStockName(roundFactor);
				String end = PbViewTools.getStringByFieldID(tmpStockRecord,307,currentBiaodiData,isGZStock);//行权价
				xqjDataList.add(end + roundFactor);
			}

			ArrayList<PbStockRecord> stockDataList = new ArrayList<PbStockRecord>();
			for (int i = 0; i < upCodeList.size(); i++) {
				PbCodeInfo code = upCodeList.get(i);//上面是认购
				tmpStockRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(tmpStockRecord, code.MarketID, code.ContractID, 0);
				stockDataList.add(tmpStockRecord);
			}

			//将数据对齐
			for (int i = 0; i < downDataList.size() ; i ++) {
				for (int j = 0; j < stockDataList.size(); j ++) {
					PbStockRecord down = downDataList.get(i);
					PbStockRecord up = stockDataList.get(j);
					if (down.OptionRecord.StrikePrice == up.OptionRecord.StrikePrice && down.Multiplier == up.Multiplier) {
						PbStockRecord newRecord = up;
						upDataList.add(newRecord);
						break;
					}else{
						if(j==stockDataList.size()-1) {
							PbStockRecord newRecord = new PbStockRecord();
							upDataList.add(newRecord);
						}
					}
				}
			}

			stockDataList.clear();
		}
		// Returns -1 when the driving list is empty.
		return pzPosition;
	}



	/**
	 * Field list used for the hot-contract subscription. The numbers are passed as strings and
	 * joined by getHQSubscribeFieldNoArray.
	 */
	private String getPushFieldNos() {
		ArrayList<String> fieldStrs = new ArrayList<>();
		//推送更新的数据字段
		fieldStrs.add( String.valueOf(5));//最新价
		fieldStrs.add( String.valueOf(17));//涨跌额
		fieldStrs.add( String.valueOf(23));//开平建议方向
		fieldStrs.add( String.valueOf(72));//买一价ask
		fieldStrs.add( String.valueOf(73));//卖一价bid
		fieldStrs.add( String.valueOf(6));//涨跌幅

		fieldStrs.add( String.valueOf(305));//当前日期序号
		fieldStrs.add( String.valueOf(306));//剩余日期序号
		fieldStrs.add( String.valueOf(320));//执行价
		fieldStrs.add( String.valueOf(319));//放弃行权价

		fieldStrs.add( String.valueOf(300));//认购认沽标识
		fieldStrs.add( String.valueOf(301));//合约乘数
		fieldStrs.add( String.valueOf(304));//深度实值

		fieldStrs.add( String.valueOf(314));//隐含波动率
		fieldStrs.add( String.valueOf(315));//Delta
		fieldStrs.add( String.valueOf(317));//Theta
		fieldStrs.add( String.valueOf(316));//Gamma
		fieldStrs.add( String.valueOf(318));//Vega
		fieldStrs.add(PbSTD.IntToString(3));
		fieldStrs.add(PbSTD.IntToString(4));
		fieldStrs.add(PbSTD.IntToString(6));
		fieldStrs.add(PbSTD.IntToString(305));

		return PbViewTools.getHQSubscribeFieldNoArray(fieldStrs);
	}

	/**
	 * Subscribed fields follow the user's column settings, plus fields 3, 4, 6 and 305, which are
	 * always requested whatever the settings.
	 */
	private String getTitleFieldNos() {
		if(titleSettingList == null){
			titleSettingList = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
		}
		ArrayList<String> fieldStrs = new ArrayList<>();
		for(PbMyTitleSetting setting : titleSettingList){
			fieldStrs.add(setting.id);
		}
		fieldStrs.add(PbSTD.IntToString(3));
		fieldStrs.add(PbSTD.IntToString(4));
		fieldStrs.add(PbSTD.IntToString(6));
		fieldStrs.add(PbSTD.IntToString(305));

		return PbViewTools.getHQSubscribeFieldNoArray(fieldStrs);
	}

	/**
	 * Two contracts are the same when ContractID and MarketID are both equal; a null argument
	 * gives false.
	 */
	public static boolean isCurrentContract(PbStockRecord rightRecord, PbCodeInfo leftCode) {
		if(leftCode == null || rightRecord == null) {
			return false;
		}
		if (rightRecord.ContractID.equals(leftCode.ContractID)
				&& rightRecord.MarketID == leftCode.MarketID) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true on the first entry that matches rightRecord; null entries are skipped and an
	 * empty or null list gives false.
	 */
	public static boolean isCurrentContract(PbStockRecord rightRecord, ArrayList<PbCodeInfo> leftCodeArray) {
		if(leftCodeArray == null || leftCodeArray.size()<=0) {
			return false;
		}
		for (PbCodeInfo code : leftCodeArray) {
			if(code != null && isCurrentContract(rightRecord, code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按照行权价排序
	 *
	 */
	public static class PriceComparator implements Comparator {
		/**
		 * Sorts records by OptionRecord.StrikePrice using Float.compareTo. Descending order swaps
		 * the operands instead of negating the result.
		 */
		public boolean ascending = true;

		public PriceComparator(boolean ascending) {
			this.ascending = ascending;
		}

		@Override
		public int compare(Object arg0, Object arg1) {
			PbStockRecord optionData1 = (PbStockRecord) arg0;
			PbStockRecord optionData2 = (PbStockRecord) arg1;
			if (ascending) {
				return Float.valueOf(optionData1.OptionRecord.StrikePrice).compareTo(optionData2.OptionRecord.StrikePrice);
			} else {
				return Float.valueOf(optionData2.OptionRecord.StrikePrice).compareTo(optionData1.OptionRecord.StrikePrice);
			}
		}
	}
	/**
	 * 根据 升降序的情况，反转各个数组
	 */
	public void changeDataViaAscendOrder(boolean ascending,int part) {
		// Flips only the parts whose stored direction differs from ascending. pzPosition is
		// mirrored as size - 1 - old; for example, with 10 rows, row 3 becomes row 6.
		boolean positionChange = false;
		if (part == 0) {//反转认购
			if (upAscending != ascending) {
				upAscending = ascending;
				if (upDataList != null) {
					Collections.reverse(upDataList);
					pzPosition = upDataList.size() - 1 - pzPosition;
					positionChange = true;
				}
			}
		}else if(part == 1) {//反转认沽
			if (downAscending != ascending) {
				downAscending = ascending;
				if (downDataList != null) {
					Collections.reverse(downDataList);
					pzPosition = downDataList.size() - 1 - pzPosition;
					positionChange = true;
				}
			}
		}else if(part == 2){//所有都需要反转
			if (upAscending != ascending) {
				upAscending = ascending;
				if (upDataList != null) {
					Collections.reverse(upDataList);
					pzPosition = upDataList.size() - 1 - pzPosition;
					positionChange = true;
				}
			}
			if (downAscending != ascending) {
				downAscending = ascending;
				if (downDataList != null) {
					Collections.reverse(downDataList);
					// The two lists share one at-the-money index, so when both are reversed it is
					// mirrored only once; mirroring it twice would restore the old row.
					if(!positionChange) {
						pzPosition = downDataList.size() - 1 - pzPosition;
						positionChange = true;
					}
				}
			}
			// Strike labels are reversed only in the combined case, and only when at least one
			// list actually flipped.
			if(positionChange) {
				if (xqjDataList != null) {
					Collections.reverse(xqjDataList);
				}
			}
		}
	}

	public ArrayList<PbStockRecord> getQiQuanUpData() {
		return upDataList;
	}

	public ArrayList<PbStockRecord> getQiQuanDownData() {
		return downDataList;
	}

	public ArrayList<String> getXQJDataList() {
		return xqjDataList;
	}
	
	public PbStockRecord getCurrentBiaodiData() {
		return currentBiaodiData;
	}
	
	/**
	 * Copies into the existing object rather than replacing it, so references obtained from
	 * getCurrentBiaodiData see the new quote; a null argument clears the field.
	 */
	public void setBiaoDiStockRecord(PbStockRecord stockRecord) {
		if(stockRecord != null) {
			if(currentBiaodiData == null) {
				currentBiaodiData = new PbStockRecord();
			}
			currentBiaodiData.copyData(stockRecord);
		}else {
			currentBiaodiData = null;
		}
	}

	/**
	 * The field is assigned before setGotoLoginType because that method reads currentBiaodiInfo;
	 * the choice is also saved for the next instance.
	 */
	public void setCurrentBiaodiInfo(PbBiaoDiCodeInfo currentBiaodiInfo) {
		this.currentBiaodiInfo = currentBiaodiInfo;
		saveCurrentBiaodi(currentBiaodiInfo);
		setGotoLoginType();
	}

	public PbBiaoDiCodeInfo getCurrentBiaodiInfo() {
		return currentBiaodiInfo;
	}

	public int getPZPosition()
	{
		return pzPosition;
	}

	/**
	 * Returns the quote of the first call contract for the current expiry, or null when there is
	 * no underlying or no calls.
	 */
	public PbStockRecord getQiQuanDaoQRData() {
		if(currentBiaodiInfo == null)
			return null;

		int date = 0;
		// Stock and index options are queried by their expiry date; futures options pass date 0.
		if(PbDataTools.isStockQiQuan(currentBiaodiInfo.optionmarketId) || PbDataTools.isStockGZQiQuan(currentBiaodiInfo.optionmarketId,0)){
			date = currentBiaodiInfo.date;
		}else if(PbDataTools.isStockQHQiQuan(currentBiaodiInfo.optionmarketId,0)){
			date = 0;
		}

		ArrayList<PbCodeInfo> optionList= PbHQDataManager.getInstance().getOptionList(currentBiaodiInfo.pbCode, currentBiaodiInfo.marketId,date,(byte) 0);
		PbStockRecord stockRecord = null;
		if(optionList != null && optionList.size() >0){
			stockRecord = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData(stockRecord, optionList.get(0).MarketID, optionList.get(0).ContractID,optionList.get(0).GroupFlag);
		}
		return stockRecord;
	}

	public ArrayList<PbBiaoDiData> getBiaoDiDataList() {
		return biaoDiDataList;
	}
	public ArrayList<PbOptionBDGroupDetail> getBiaoDiOriginListData(){
		return biaoDiOriginList;
	}

	public int getCurrentBiaoDiGroupIndex() {
		return currentGroupIndex;
	}
	public void setCurrentBiaoDiGroupIndex(int index) {
		currentGroupIndex = index;
	}
	public int getCurrentBiaoDiCodeInfoIndex() {
		return currentCodeInfoIndex;
	}
	public void setCurrentBiaoDiCodeInfoIndex(int index) {
		currentCodeInfoIndex = index;
	}

	/**
	 * Collects underlying groups for each supported market type: type 6 gives stock options, and
	 * type 8 gives index and futures options if their market lists are configured. It then
	 * rebuilds both group lists.
	 */
	public void initBiaoDiList() {
		ArrayList<PbOptionBDGroupDetail> list1 = null;// 沪深300、中证500期权
		ArrayList<PbOptionBDGroupDetail> list2 = null;// 股票期权
		ArrayList<PbOptionBDGroupDetail> list3 = null;//期货期权
		ArrayList<PbLogintMarkets> marketList = PbGlobalData.getInstance().getSupportLoginType();
		for (int i = 0; i < marketList.size(); i++) {
			PbLogintMarkets item = marketList.get(i);
			// If type 6 appears more than once, the later fetch replaces the earlier one instead
			// of adding to it.
			if (item.getSupportHQType().equalsIgnoreCase("6")) {
				list2 = PbHQDataManager.getInstance().getBiaoDiList(1);// 股票期权
			}else if(item.getSupportHQType().equalsIgnoreCase("8")){
				ArrayList<String> indexOptionMarketList = PbIndexOptionConfigBean.getInstance().getMarketList();
				if (indexOptionMarketList != null && indexOptionMarketList.size() >0) {
					list1 = PbHQDataManager.getInstance().getBiaoDiList(4);// 沪深300、中证500期权
				}
				ArrayList<String> futuresOptionMarketList = PbFuturesOptionConfigBean.getInstance().getMarketList();
				if (futuresOptionMarketList != null && futuresOptionMarketList.size() >0) {
					list3 = PbHQDataManager.getInstance().getBiaoDiList(2);//期货期权
				}
			}
		}

		// Both lists are kept as the same objects and only cleared, so references held by callers
		// stay valid across rebuilds.
		if(biaoDiOriginList == null) {
			biaoDiOriginList = new ArrayList<>();
		}
		biaoDiOriginList.clear();
		if(biaoDiDataList == null){
			biaoDiDataList = new ArrayList<>();
		}
		biaoDiDataList.clear();

		// The order is futures, then index, then stock groups, and currentGroupIndex counts
		// positions in this combined order.
		if(list3 != null && list3.size() >0) {
			futuresGroupCount = list3.size();
			biaoDiOriginList.addAll(list3);
		}

		if(list1 != null && list1.size() >0) {
			indexGroupCount = list1.size();
			biaoDiOriginList.addAll(list1);
		}

		if(list2 != null && list2.size() >0) {
			stockGroupCount = list2.size();
			biaoDiOriginList.addAll(list2);
		}
		buildBiaoDiList();
	}

	/**
	 * Does nothing until both an underlying and its quote exist. It classifies the underlying,
	 * fetches call (0) and put (1) code lists, and rebuilds rows with both sides in the same sort
	 * direction.
	 */
	public void loadListData(boolean ascending) {
		if(currentBiaodiInfo == null || currentBiaodiData == null){
			return ;
		}
		upCodeList.clear();
		downCodeList.clear();
		int date = 0;
		// biaodiType becomes 0 for stock options, 2 for index options and 1 for futures options;
		// buildQiQuanLists reads it to format strikes.
		if(PbDataTools.isStockQiQuan(currentBiaodiInfo.optionmarketId)){
			date = currentBiaodiInfo.date;
			currentBiaodiInfo.biaodiType = 0;
		}else if(PbDataTools.isStockGZQiQuan(currentBiaodiInfo.optionmarketId,0)){
			date = currentBiaodiInfo.date;
			currentBiaodiInfo.biaodiType = 2;
		}else if(PbDataTools.isStockQHQiQuan(currentBiaodiInfo.optionmarketId,0)){
			date = 0;
			currentBiaodiInfo.biaodiType = 1;
		}

		// The code lists are replaced by the returned lists, so the clear calls above affect only
		// the previous lists.
		upCodeList = PbHQDataManager.getInstance().getOptionList(currentBiaodiInfo.pbCode, currentBiaodiInfo.marketId, date,(byte) 0);//获取认购列表
		downCodeList = PbHQDataManager.getInstance().getOptionList(currentBiaodiInfo.pbCode, currentBiaodiInfo.marketId, date,(byte) 1);//获取认沽列表

		// Both flags are set before the rebuild because buildQiQuanLists sorts with them.
		downAscending = ascending;
		upAscending = ascending;
		pzPosition = buildQiQuanLists();
	}

	/**
	 * 重新计算平值位置，位置变化时返回 true
	 * @param belongType 为 1 时按认沽列表计算，否则按认购列表计算
	 */
	public boolean refreshListData(int belongType) {
		// Fetches fresh quotes for the list chosen by belongType and recomputes the at-the-money
		// row without re-sorting. It returns false if the underlying or any row lacks a quote.
		if(currentBiaodiData == null || currentBiaodiData.HQRecord == null) {
			return false;
		}
		PbStockRecord stockRecord = null;

		ArrayList<PbStockRecord> source = upDataList;
		float currentPrice;
		float pzInterval  = -1;
		float distance = -1;
		boolean positionChange = false;

		int findPosition = -1;
		if (belongType == 1) {
			source = downDataList;//长度 可能 和 中间区域不同
		}
		// The underlying price is read again for each row, but it comes from the same
		// currentBiaodiData, so every row is compared with one price.
		for (int i = 0; i < source.size(); i++) {
			PbStockRecord tmpStockRecord = source.get(i);
			PbStockRecord temp = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData(temp, tmpStockRecord.MarketID, tmpStockRecord.ContractID,tmpStockRecord.GroupFlag);
			// The search stops on the first row whose fresh quote has no HQRecord, and pzPosition
			// stays unchanged.
			if(temp.HQRecord == null) return false;
			stockRecord = temp;

			if(stockRecord.OptionRecord != null){
				//获取标的当前价
				currentPrice = PbViewTools.getPriceByFieldNo(5 ,currentBiaodiData);
				distance = Math.abs(stockRecord.OptionRecord.StrikePrice - currentPrice);

				// Same nearest-strike rule as buildQiQuanLists: the strict < keeps the earliest
				// row on ties.
				if(pzInterval < 0 || distance < pzInterval){
					findPosition = i;
					pzInterval = distance;
				}
			}
		}

		// With an empty list, findPosition stays -1, so pzPosition becomes -1 if it held any other
		// value.
		if(pzPosition != findPosition) {
			pzPosition = findPosition;
			positionChange = true;
		}

		return positionChange;
	}


	/**
	 * 批量订阅PUSH
	 */
	public void requestHQPushData(int belongType) {
		// belongType 0 subscribes call rows, 1 put rows, 2 both, and 3 hot contracts with their
		// underlyings. The current underlying is always added at the end.
		ArrayList<PbCodeInfo> stockList = new ArrayList<PbCodeInfo>();

		if (listStartIndex < 0) {
			listStartIndex = 0;
		}

		// Trace: with start 30 and end 20, end is raised to 45, so rows 30 to 44 are subscribed,
		// limited to the list size.
		if (listEndIndex < listStartIndex + PAGE_SIZE) {
			listEndIndex = listStartIndex + PAGE_SIZE;
		}

		PbLog.e("SKYTEST","start="+listStartIndex+";end="+listEndIndex);

		if (belongType == 0) {//认购列表
			if (upDataList != null) {
				for (int i = listStartIndex; i < upDataList.size() && i < listEndIndex; i++) {
					PbStockRecord item = upDataList.get(i);
					if (item != null) {
						PbCodeInfo itemCode = new PbCodeInfo(item.MarketID, item.ContractID);
						stockList.add(itemCode);
					}
				}
			}
		} else if (belongType == 1) {//认沽列表
			if (downDataList != null) {
				for (int i = listStartIndex; i < downDataList.size() && i < listEndIndex; i++) {
					PbStockRecord item = downDataList.get(i);
					if (item != null) {
						PbCodeInfo itemCode = new PbCodeInfo(item.MarketID, item.ContractID);
						stockList.add(itemCode);
					}
				}
			}
		} else if (belongType == 2) {//认购和认沽列表
			if (upDataList != null) {
				for (int i = listStartIndex; i < upDataList.size() && i < listEndIndex; i++) {
					PbStockRecord item = upDataList.get(i);
					if (item != null) {
						PbCodeInfo itemCode = new PbCodeInfo(item.MarketID, item.ContractID);
						stockList.add(itemCode);
					}
				}
			}
			if (downDataList != null) {
				for (int i =  listStartIndex; i < downDataList.size() && i < listEndIndex; i++) {
					PbStockRecord item = downDataList.get(i);
					if (item != null) {
						PbCodeInfo itemCode = new PbCodeInfo(item.MarketID, item.ContractID);
						stockList.add(itemCode);
					}
				}
			}
		} else if (belongType == 3) {//热门合约
			// Hot contracts are added only when they have an HQRecord, and their codes come from
			// that record, not from the outer fields.
			for (int i = 0;i< mHotHeYueList.size();i++) {
				if(mHotHeYueList.get(i).HQRecord != null){
					stockList.add(new PbCodeInfo(mHotHeYueList.get(i).HQRecord.MarketID, mHotHeYueList
							.get(i).HQRecord.ContractID, mHotHeYueList.get(i).GroupFlag, mHotHeYueList.get(i).ContractName));
				}
			}
			// The stock codes looked up for those options are added after them in the same batch.
			ArrayList<PbCodeInfo> stockCodeList = PbHQDataManager.getInstance().getStockListByOptionList(stockList);
			stockList.addAll(stockCodeList);
		}

		if(currentBiaodiData != null){
			stockList.add(new PbCodeInfo(currentBiaodiData.MarketID,currentBiaodiData.ContractID));
		}

		// Each code becomes an object with key "2" for the market id and key "3" for the contract
		// id; the objects are collected into one array.
		PbJSONArray it = new PbJSONArray();
		for (int i = 0; i < stockList.size(); i++) {
			PbCodeInfo item = stockList.get(i);
			PbJSONObject Object = new PbJSONObject();
			Object.put("2", PbSTD.IntToString((item.MarketID)), false);
			Object.put("3", item.ContractID, false);
			it.add(Object.getString());
		}

		PbJSONObject Object = new PbJSONObject();
		// Key "1" carries the batch and key "5" the field list; hot contracts use the fixed push
		// fields, and every other type uses the column settings.
		Object.put("1", it.getString(), true);// 批量
		//订阅推送的感兴趣字段
		if (belongType == 3) {
			Object.put("5", getPushFieldNos(), true);//热门合约字段
		} else {
			Object.put("5", getTitleFieldNos(), true);//标题设置字段
		}

		String param = Object.toJSONString();

		final int sender = 801200;
		// The subscription result is stored in hqSubscribeResult[0] and is not used elsewhere in
		// this class.
		hqSubscribeResult[0] = PbHQController.getInstance().HQSubscribe(sender, sender, 0, param);
		PbLog.d("QiQuanPush"," query push. sender:"+sender+" \n param:"+param);
		if(hqSubscribeResult[0] < 0) {
			PbLog.e("PbHqQiQuanDataManager","HQSubscribe Errorcode=" + hqSubscribeResult[0]);
		}
	}

	/**
	 * Queries up to 20 hot contracts for the current underlying's option market and code, using
	 * the same sender id as the push subscription; nothing is sent without a current underlying.
	 */
	public void initHotOptionList() {
		if(currentBiaodiInfo != null) {
			int sender = 801200;
			PbHQController.getInstance().HQQueryReChaoData(sender, sender, currentBiaodiInfo.optionmarketId, currentBiaodiInfo.code, 20);//请求热潮合约
		}
	}
	
	/**
	 * 判断当前标的代码是否在列表上显示的合约中
	 */
	public boolean isCurrentBiaodiContract(ArrayList<PbCodeInfo> leftCodeArray) {
		// Checks the current underlying quote against each code by ContractID and MarketID; null
		// entries are skipped.
		if(leftCodeArray == null || leftCodeArray.size()<=0) {
			return false;
		}
		for (PbCodeInfo code : leftCodeArray) {
			if(code != null && isCurrentContract(currentBiaodiData, code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 重新加载自选设置
	 */
	public void reloadTitleSettings(){
		titleSettingList = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
	}
	public ArrayList<PbMyTitleSetting> getTitleSetting() {
		return titleSettingList;
	}
	/**
	 * Reports a change when the stored list is null, the sizes differ, or any position differs by
	 * isEQuqla, so reordering the same columns also counts as a change.
	 */
	public boolean isTitleSettingChanged(){
		ArrayList<PbMyTitleSetting> tempTitle = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
		if(titleSettingList == null || titleSettingList.size() != tempTitle.size()){
			return true;
		}

		for(int i = 0;i < tempTitle.size();i++){
			boolean equal = tempTitle.get(i).isEQuqla(titleSettingList.get(i));
			if(!equal){
				return true;
			}
		}
		return false;
	}

	public ArrayList<PbStockRecord> getCurrentHotOptionList() {
		return mHotHeYueList;
	}
	/**
	 * Sets login type 6 for stock options and 8 for both futures and index options; any other
	 * market id leaves the login type unchanged.
	 */
	public void setGotoLoginType() {
		if (PbDataTools.isStockQiQuan(currentBiaodiInfo.optionmarketId)) {
			PbJYDataManager.getInstance().setGotoLoginType("6");
		} else if(PbDataTools.isStockQHQiQuan(currentBiaodiInfo.optionmarketId,0)){
			PbJYDataManager.getInstance().setGotoLoginType("8");
		}else if(PbDataTools.isStockGZQiQuan(currentBiaodiInfo.optionmarketId,0)){
			PbJYDataManager.getInstance().setGotoLoginType("8");
		}
	}

	/**
	 * The values are stored as given; requestHQPushData raises a negative start to 0 and widens a
	 * short window.
	 */
	public void setListStartAndEndIndex(int startIndex,int endIndex){
		this.listStartIndex = startIndex;
		this.listEndIndex = endIndex;
	}
}
