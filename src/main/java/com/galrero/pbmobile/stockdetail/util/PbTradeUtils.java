/*
 * Static helpers that link quote-side contract identities (PbCodeInfo, PbStockRecord) to the
 * current trading session that PbJYDataManager holds. getChiCangOfStock reads the hold-stock
 * "data" JSON array from the current PbTradeData and keeps the records that match the converted
 * trade market and code. It builds one PbFutureOption row per record, with gain fields priced from
 * a freshly fetched quote. updateContractChicangPush later recomputes those gain fields in place
 * when a new quote arrives. updatePositionStatus sums the same records into a six-slot int array,
 * and the isSuoChange, isTotalBuyPing, isTotalSellPing and isNOCC checks read slots 4 and 5 of
 * that array. The other methods convert markets and codes, check login state or read the minimum
 * price step, all through the PbJYDataManager and PbHQDataManager singletons.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Every member is static; the only state kept here is generatorCounter, and every other value
 * comes from the data-manager singletons.
 */
public class PbTradeUtils {
    /**
     * Shared by every caller in the process; because it is atomic, concurrent getGeneratorNO calls
     * each receive a distinct value.
     */
    public static final AtomicInteger generatorCounter = new AtomicInteger(0);
    /**
     * Increments before returning, so the first call yields 1; after Integer.MAX_VALUE the counter
     * wraps to Integer.MIN_VALUE.
     */
    public static int getGeneratorNO(){
        return generatorCounter.incrementAndGet();
    }

    /**
     * Rewrites the four gain fields (FDYK, Yinlijiacha, Fuyinbili, Dingshifuyin) of every row
     * whose HQ market and code match codeInfo, using the latest price in stockRecord. Rows are
     * changed in place and the list is never resized. If any argument is null, nothing changes.
     * The rows are expected to come from getChiCangOfStock, which stores the raw average and cost
     * prices that are read back here.
     */
    public static void updateContractChicangPush(ArrayList<PbFutureOption> chicangList, PbCodeInfo codeInfo, PbStockRecord stockRecord) {
        if (chicangList == null) {
            return;
        }

        if (stockRecord == null) {
            return;
        }

        if (codeInfo == null) {
            return;
        }

        for (int i = 0; i < chicangList.size(); i++) {
            PbFutureOption chicang = chicangList.get(i);
            short market = chicang.getHqMarket();
            String code = chicang.getHqCode();

            // The market must match exactly, while the code comparison below ignores case; an
            // empty ContractID skips every row.
            if (codeInfo.MarketID != market) {
                continue;
            }

            if ((TextUtils.isEmpty(codeInfo.ContractID)) || (!codeInfo.ContractID.equalsIgnoreCase(code))) {
                continue;
            }

            boolean mmbz = chicang.getMMBZ();
            CharSequence averagePrice = chicang.getOriginalAveragePrice();
            // A missing average price falls back to "0", but a missing cost price falls back to an
            // empty string, so the two gains below start from different defaults.
            String avePrice = "0";
            if (averagePrice != null) {
                avePrice = averagePrice.toString();
            }
            CharSequence cbj = chicang.getOriginalCBJ();
            String costPrice = "";
            if (cbj != null) {
                costPrice = cbj.toString();
            }

            CharSequence ccCe = chicang.getCcNum();
            String ccNum = "0";
            if (ccCe != null) {
                ccNum = ccCe.toString();
            }
            CharSequence tasNum = chicang.getTASNum();
            String tasNumStr = "0";
            if(tasNum != null)
            {
                tasNumStr = tasNum.toString();
            }
            int multiple = chicang.getMSSL();

            // The price string read through field number 5 is used as the newest price for every
            // matching row in this call.
            String newPrice = PbViewTools.getStrPriceByFieldNo(5, stockRecord);

            // TAS quantity is not counted in the position used for the floating gain
            int tasNumInt = PbSTD.StringToInt(tasNumStr);
            // Example: ccNum "10" with TAS "3" gives "7". If the TAS count exceeds the position,
            // the negative result is passed on unchanged.
            if(tasNumInt > 0)
            {
                int ccNumInt = PbSTD.StringToInt(ccNum);
                ccNumInt = ccNumInt - tasNumInt;
                ccNum = PbSTD.IntToString(ccNumInt);
            }

            // The gain uses mmbz as the direction flag, the per-contract multiple from getMSSL and
            // the TAS-adjusted quantity; the result is then rounded to two digits.
            String floatPL = PbTradeDetailUtils.calFloatingGain(mmbz, newPrice, avePrice, String.valueOf(multiple), ccNum);
            String floatingPL = PbTradeDetailUtils.formatWithDigits(floatPL, 2);
            chicang.setFDYK(floatingPL);
            //盈亏价差
            String yinliPriceGap = PbTradeDetailUtils.calYingLiJiaCha(mmbz, newPrice, avePrice);
            // The ratio is computed from the unformatted gap string, before the gap is reformatted
            // for display below.
            String fuyinbili = PbTradeDetailUtils.calFYBL(yinliPriceGap, avePrice);
            float yinliPriceGapf = PbSTD.StringToValue(yinliPriceGap);
            short nPriceDelta = stockRecord.PriceDecimal;
            // A negative decimal count is clamped to 0 so that the pattern built below is always
            // valid.
            if (nPriceDelta < 0) {
                nPriceDelta = 0;
            }
            // The doubled percent sign yields a literal percent in the pattern. With PriceDecimal
            // 2 the pattern is "%.3f", so a gap of 1.5 is shown as "1.500", one digit more than
            // the price itself.
            String strFormatPirce = String.format("%%.%df", nPriceDelta+1);
            yinliPriceGap = String.format(strFormatPirce, yinliPriceGapf);

            // This is the same calculation as the floating gain, but it is taken against the cost
            // price instead of the average price; the result is stored as Dingshifuyin.
            String lingshifuyinf = PbTradeDetailUtils.calFloatingGain(mmbz, newPrice, costPrice, String.valueOf(multiple), ccNum);
            String lingshifuyin = PbTradeDetailUtils.formatWithDigits(lingshifuyinf, 2);

            chicang.setYinlijiacha(yinliPriceGap);
            chicang.setFuyinbili(fuyinbili);
            chicang.setDingshifuyin(lingshifuyin);
        }
    }

    /**
     * Converts a trade-side market and code into an HQ market and code, then fills record from the
     * quote cache. Returns false when either input is empty, when the converted market is 0 or the
     * converted code is empty, or when the quote manager reports no data.
     */
    public static boolean getHQStockFromTrade(String tradeMarket, String tradeCode, PbStockRecord record)
    {
        boolean bRet = false;
        if(TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode))
            return bRet;

        StringBuffer hqCode = new StringBuffer();
        StringBuffer hqName = new StringBuffer();

        // The return value is used as the HQ market id, narrowed to short. hqCode receives the
        // converted quote code and hqName the contract name.
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, hqName);

        PbCodeInfo codeInfo = new PbCodeInfo((short)hqMarket, hqCode.toString());
        // The new PbCodeInfo keeps whatever GroupFlag its constructor sets, and that value is
        // passed on to the quote lookup.
        bRet = getQHStockHQData(record, codeInfo);
        return bRet;
    }

    /**
     * Returns 0 when there is no current session or it is not logged in (see getTradeData);
     * getChiCangOfStock relies on this as its fallback multiplier.
     */
    public static int getHYCS(String tradeMarket, String code){
        PbTradeData tradeData = getTradeData();
        if(tradeData != null)
        {
            return tradeData.getHYCS(tradeMarket, code);
        }
        return 0;
    }

    /**
     * codeInfo must be non-null, because it is read before any check. A market id of 0 counts as
     * no market, and false is returned without querying the quote manager.
     */
    public static boolean getQHStockHQData(PbStockRecord stockRecord, PbCodeInfo codeInfo) {
        short market = codeInfo.MarketID;
        String code = codeInfo.ContractID;

        if (null == stockRecord ||
                0 == market ||
                null == code ||
                code.isEmpty()) {
            return false;
        }

        return PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
    }

    /**
     * Unlike getTradeData, this method does not check the login flag. Returns 0 when there is no
     * session, when record is null or when the session has no item for the contract; otherwise it
     * parses strMinPrice.
     */
    public static float getMinPriceStep(PbStockRecord record){
        float step = 0.0f;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return 0.0f;
        }

        if (null != record) {
            PbTradeDataItem pbTradeDataItem = tradeData.getTradeDataItem(record.MarketID,
                    record.ContractID);
            if (null != pbTradeDataItem) {
                PbLog.d("PbLineTrade"," get min price step:" + pbTradeDataItem.strMinPrice);
                step = PbSTD.StringToValue(pbTradeDataItem.strMinPrice);
            }
        }
        return step;
    }

    /**
     * A null result means "no usable session": either no current trade data, or trade data whose
     * mTradeLoginFlag is false.
     */
    public static PbTradeData getTradeData()
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null)
        {
            return null;
        }
        else
        {
            if(!tradeData.mTradeLoginFlag)
                return null;
        }

        return tradeData;
    }

    /**
     * Returns an empty string when there is no current session. No login check is made, and the
     * empty second argument is passed unchanged to GetGDZHFromMarket.
     */
    public static String getTradeGDZH(String tradeMarket)
    {
        String gdzh = "";
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(null == tradeData)
        {
            return  gdzh;
        }
        gdzh = tradeData.GetGDZHFromMarket(tradeMarket, "");
        return gdzh;
    }

    /**
     * Needs no trade session, because the conversion is a static PbTradeData call; null is
     * returned only for a null record, otherwise the converter's result is returned.
     */
    public static String getTradeMarketCode(PbStockRecord record) {
        if (null == record) {
            return null;
        }

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupOffset);
        return tradeMarket;
    }

    /**
     * Same conversion as the PbStockRecord overload, using the MarketID and GroupOffset of the
     * PbCodeInfo.
     */
    public static String getTradeMarketCode(PbCodeInfo codeInfo) {
        if (null == codeInfo) {
            return null;
        }

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupOffset);
        return tradeMarket;
    }

    /**
     * Requires a current session (logged in or not) because the code mapping is an instance
     * method; the three-argument form also passes the exchange contract id.
     */
    public static String getTradeStockCode(PbStockRecord record){
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(currentTradeData == null || (record == null)){
            return null;
        }
        return PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(record.ContractID,record.ExchContractID,record.MarketID);
    }

    /**
     * Same as the PbStockRecord overload but reads from PbCodeInfo; null is returned when either
     * the session or codeInfo is missing.
     */
    public static String getTradeStockCode(PbCodeInfo codeInfo){
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(currentTradeData == null || (codeInfo == null)){
            return null;
        }
        return PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(codeInfo.ContractID,codeInfo.ExchContractID,codeInfo.MarketID);
    }

    /**
     * Returns an empty string when there is no current session; otherwise the value comes from
     * GetXWHFromMarket for the given market.
     */
    public static String getTradeXWH(String tradeMarket)
    {
        String xwh = "";
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(null == tradeData)
        {
            return  xwh;
        }
        xwh = tradeData.GetXWHFromMarket(tradeMarket);
        return xwh;
    }

    /**
     * The login type comes from the market and group flag. Only the first online connection id of
     * that type is checked, and true is returned only if that connection's trade data is logged
     * in.
     */
    public static boolean isInLoginState(PbStockRecord record)
    {
        if(record == null)
        {
            return false;
        }

        String loginTypeStr = PbDataTools.getTradeLoginType(record.MarketID, record.GroupFlag);
        ArrayList<Integer> onlineList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginTypeStr);
        if (onlineList == null || (onlineList.size() == 0))
        {
            return false;
        }

        int cid = onlineList.get(0);
        PbTradeData tempTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (tempTradeData != null && tempTradeData.mTradeLoginFlag)
        {
            return true;
        }

        return false;
    }

    /**
     * Same logic as the PbStockRecord overload, applied to the fields of PbCodeInfo.
     */
    public static boolean isInLoginState(PbCodeInfo codeInfo)
    {
        if(codeInfo == null)
        {
            return false;
        }

        String loginTypeStr = PbDataTools.getTradeLoginType(codeInfo.MarketID,codeInfo.GroupFlag);
        ArrayList<Integer> onlineList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginTypeStr);
        if (onlineList == null || (onlineList.size() == 0))
        {
            return false;
        }

        int cid = onlineList.get(0);
        PbTradeData tempTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (tempTradeData != null && tempTradeData.mTradeLoginFlag)
        {
            return true;
        }

        return false;
    }

    /**
     * True only when both the converted trade market and the trade code are non-empty; the code
     * lookup needs a current session, so with no session this returns false.
     */
    public static boolean isInTradeListFlag(PbCodeInfo codeInfo) {
        if (null == codeInfo) {
            return false;
        }

        String tradeMarket = PbTradeUtils.getTradeMarketCode(codeInfo);
        String tradeCode = PbTradeUtils.getTradeStockCode(codeInfo);
        if (TextUtils.isEmpty(tradeCode)) {
            return false;
        }

        if (TextUtils.isEmpty(tradeMarket)) {
            return false;
        }

        return true;
    }

    /**
     * Reads the array built by updatePositionStatus, so it needs at least six slots. With
     * non-negative slots 4 and 5, exactly one of this method, isTotalBuyPing, isTotalSellPing and
     * isNOCC is true; this one is true when both slots are positive, for example 3 and 2.
     */
    public static boolean isSuoChange(int[] chicangStatus)
    {
        final int TOTAL_CC_STATUS = 4;
        final int TOTAL_KEYONG_STATUS = 5;

        int currentCC = chicangStatus[TOTAL_CC_STATUS];
        int ccKeyong = chicangStatus[TOTAL_KEYONG_STATUS];

        if (ccKeyong <= 0) {
            return false;
        }

        if (currentCC <= 0) {
            return false;
        }
        return true;
    }

    /**
     * True when slot 4 is positive and slot 5 is exactly 0, for example 4 and 0. A negative slot 5
     * makes this false.
     */
    public static boolean isTotalBuyPing(int[] chicangStatus)
    {
        final int TOTAL_CC_STATUS = 4;
        final int TOTAL_KEYONG_STATUS = 5;

        int currentCC = chicangStatus[TOTAL_CC_STATUS];
        int ccKeyong = chicangStatus[TOTAL_KEYONG_STATUS];

        if (currentCC <= 0) {
            return false;
        }

        if (0 != ccKeyong) {
            return false;
        }
        return true;
    }

    /**
     * Mirror of isTotalBuyPing: slot 5 must be positive and slot 4 exactly 0. If either slot is
     * negative, none of the four checks is true.
     */
    public static boolean isTotalSellPing(int[] chicangStatus) {
        final int TOTAL_CC_STATUS = 4;
        final int TOTAL_KEYONG_STATUS = 5;

        int currentCC = chicangStatus[TOTAL_CC_STATUS];
        int ccKeyong = chicangStatus[TOTAL_KEYONG_STATUS];

        if (ccKeyong <= 0) {
            return false;
        }

        if (0 != currentCC) {
            return false;
        }
        return true;
    }

    /**
     * True only when both slots are exactly 0, which is also the result for the all-zero array
     * that updatePositionStatus returns on its early exits.
     */
    public static boolean isNOCC(int[] chicangStatus) {
        final int TOTAL_CC_STATUS = 4;
        final int TOTAL_KEYONG_STATUS = 5;

        int currentCC = chicangStatus[TOTAL_CC_STATUS];
        int ccKeyong = chicangStatus[TOTAL_KEYONG_STATUS];

        if ((0 == currentCC) && (0 == ccKeyong)) {
            return true;
        }

        return false;
    }

    /**
     * A null stock gives false, while a null jsonObject gives true, so a missing payload is
     * treated as matching. Otherwise only the first record under "data" is compared with the
     * stock's converted trade market and code.
     */
    public static boolean isSameContract(int cid, JSONObject jsonObject,  PbStockRecord currentStock)
    {
        if (currentStock == null) {
            return false;
        }

        if(jsonObject == null)
        {
            return true;
        }

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (currentTradeData == null) {
            return false;
        }

        // "data" must hold a JSONArray; any other type makes this cast throw a ClassCastException.
        JSONArray recordsArray = (JSONArray)jsonObject.get("data");
        if(null == recordsArray || recordsArray.size() <= 0){
            return false;
        }

        JSONObject data = (JSONObject) recordsArray.get(0);
        if(data != null)
        {
            String stStockMarket = PbTradeData.GetTradeMarketFromHQMarket(currentStock.MarketID, currentStock.GroupFlag);
            // Uses the two-argument code mapping and GroupFlag, unlike getTradeStockCode, which
            // passes the exchange contract id.
            String stStockCode = currentTradeData.GetTradeCodeFromHQCode(currentStock.ContractID, currentStock.MarketID);

            String market = data.getAsString("54");
            String code = data.getAsString("63");
            // The market is compared for equality, ignoring case, and the code for equality.
            if(stStockMarket.equalsIgnoreCase(market) && stStockCode.equals(code))
            {
                return true;
            }
        }

        return false;
    }

    //更新持仓状态
    //returnArray[0+0] :TOTAL_BUY_STATUS
    //returnArray[0+1] :TOTAL_SELL_STATUS
    //returnArray[0+2] :HISTORY_BUY_STATUS
    //returnArray[0+3] :HISTORY_SELL_STATUS
    //returnArray[0+4] :TOTAL_CC_STATUS
    //returnArray[0+5] :TOTAL_KEYONG_STATUS
    public static int[] updatePositionStatus(PbTradeData tradeData, PbCodeInfo codeInfo) {
        // tradeData and its hold-stock map must be non-null, because neither is checked before
        // use. When "data" is absent, or the trade market or code cannot be resolved, the returned
        // array holds only zeros.
        HashMap holdstockHashMap = tradeData.GetHoldStock();

        final int TOTAL_BUY_STATUS = 0;
        final int TOTAL_SELL_STATUS = 1;
        final int HISTORY_BUY_STATUS = 2;
        final int HISTORY_SELL_STATUS = 3;
        final int TOTAL_CC_STATUS = 4;
        final int TOTAL_KEYONG_STATUS = 5;

        int[] returnArray = new int[6];

        int tempCC = 0;
        int tempKeyong = 0;
        int tempTodayBuy = 0;
        int tempTodaySell = 0;
        int tempHisBuy = 0;
        int tempHisSell = 0;

        JSONArray recordsArray = (JSONArray) holdstockHashMap.get("data");

        if (null != recordsArray) {
            String tradeMarket = PbTradeUtils.getTradeMarketCode(codeInfo);
            String tradeCode = PbTradeUtils.getTradeStockCode(codeInfo);
            if (TextUtils.isEmpty(tradeCode)) {
                return returnArray;
            }

            if (TextUtils.isEmpty(tradeMarket)) {
                return returnArray;
            }

            // Records are kept only when isSpeculation accepts "119" and both "54" and "63" match
            // the target, ignoring case. Each kept record is added to exactly one side, decided by
            // whether "112" is zero.
            for (int i = 0; i < recordsArray.size(); i++) {
                JSONObject object = (JSONObject) recordsArray.get(i);
                String reMarket = object.getAsString("54");
                String reCode = object.getAsString("63");
                String tbbz = object.getAsString("119");

                if(!PbDataTools.isSpeculation(tbbz)){
                    continue;
                }

                if (!reMarket.equalsIgnoreCase(tradeMarket)) {
                    continue;
                }

                if (!reCode.equalsIgnoreCase(tradeCode)) {
                    continue;
                }

                float wtPrice = PbSTD.StringToValue(object.getAsString("112"));
                // "135" is parsed as a float and then truncated, so "2.0" and "2.9" both count as
                // 2.
                int wtNum = (int) PbSTD.StringToValue(object.getAsString("135"));
                String kyNum = object.getAsString("137");

                // The default '1' means "today". Only a first character of '2' in "742" moves the
                // quantity into the history slots, and only on markets that support PingJin.
                char queryTag = '1';
                if (PbTradeData.IsTradeMarketSupportPingJin(reMarket)) {
                    String cppjbz = object.getAsString("742");
                    if (!TextUtils.isEmpty(cppjbz)) {
                        // An empty "742" string is treated the same as a missing one.
                        queryTag = cppjbz.charAt(0);
                    }
                }

                boolean isEmpty = (wtPrice == 0);
                // Example for one contract: record A has "112"=0, "135"=5, "137"=3 and "742"="2",
                // so HisSell += 3 and keyong += 5. Record B has "112"=1, "135"=4, "137"=4 and no
                // "742", so TodayBuy += 4 and cc += 4. The result is [4,0,0,3,4,5].
                if (isEmpty) {
                    if (queryTag == '2')
                    {
                        tempHisSell = tempHisSell + (int)PbSTD.StringToValue(kyNum);
                    }
                    else
                    {
                        tempTodaySell = tempTodaySell + (int)PbSTD.StringToValue(kyNum);
                    }

                    tempKeyong = tempKeyong + wtNum;
                } else {
                    if (queryTag == '2')
                    {
                        tempHisBuy = tempHisBuy + (int)PbSTD.StringToValue(kyNum);
                    }
                    else
                    {
                        tempTodayBuy = tempTodayBuy + (int)PbSTD.StringToValue(kyNum);
                    }

                    tempCC = tempCC + wtNum;
                }
            }
        }

        returnArray[TOTAL_BUY_STATUS] = tempTodayBuy;
        returnArray[TOTAL_SELL_STATUS] = tempTodaySell;
        returnArray[HISTORY_BUY_STATUS] = tempHisBuy;
        returnArray[HISTORY_SELL_STATUS] = tempHisSell;
        returnArray[TOTAL_CC_STATUS] = tempCC;
        returnArray[TOTAL_KEYONG_STATUS] = tempKeyong;

        return returnArray;
    }

    /**
     * Reads field 22 of record as a string through PbViewTools.
     */
    public static String getContractName(PbStockRecord record) {
        return PbViewTools.getStringByFieldID(record, 22);
    }

    /**
     * With removeTas false, a TAS contract yields an empty list, and only speculation records are
     * kept.
     */
    public static ArrayList<PbFutureOption> getChiCangOfStock(PbCodeInfo codeInfo) {
        return getChiCangOfStock(codeInfo, false, false);
    }

    /************
     * 获取合约持仓
     */
    public static ArrayList<PbFutureOption> getChiCangOfStock(PbCodeInfo codeInfo, boolean isFilterTBBZ, boolean removeTas) {
        // The result is never null. It stays empty on each early exit: null codeInfo, no session,
        // no hold-stock map, no records, an empty contract id, an unresolved market or code, or a
        // TAS contract when removeTas is false.
        ArrayList<PbFutureOption> contractChicangArray = new ArrayList<PbFutureOption>();
        if (codeInfo == null) {
            return contractChicangArray;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return contractChicangArray;
        }

        HashMap holdstockHashMap = tradeData.GetHoldStock();

        if (holdstockHashMap == null) {
            return contractChicangArray;
        }

        JSONArray recordsArray = (JSONArray) holdstockHashMap.get("data");
        if (null == recordsArray || recordsArray.size() == 0) {
            return contractChicangArray;
        }

        String code = codeInfo.ContractID;
        if (TextUtils.isEmpty(code)) {
            return contractChicangArray;
        }

        // Uses GroupFlag and the two-argument code mapping, the same as isSameContract.
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupFlag);
        String tradeCode = tradeData.GetTradeCodeFromHQCode(codeInfo.ContractID, codeInfo.MarketID);
        if (TextUtils.isEmpty(tradeCode)) {
            return contractChicangArray;
        }

        if (TextUtils.isEmpty(tradeMarket)) {
            return contractChicangArray;
        }

        boolean hasTAS = false;
        // A TAS code (as judged with an empty market) is replaced by the code from
        // getTradeCodeFromTAS, so the loop matches that converted code's records. This only
        // happens when the caller passes removeTas as true.
        if (PbHQDefine.STOCK_ATTR.STOCK_TAS == PbDataTools.getStockAttr("", tradeCode)) {
            tradeCode = PbTradeData.getTradeCodeFromTAS(tradeCode);
            hasTAS = true;
        }

        if (hasTAS && (!removeTas)) {
            return contractChicangArray;
        }

        // Each matching record becomes its own row, so one contract can produce several rows, for
        // example one row per direction.
        for (int i = 0; i < recordsArray.size(); i++) {
            PbFutureOption tempChiCang = new PbFutureOption();
            JSONObject obj = (JSONObject) recordsArray.get(i);
            // zszyCount is set only when "1008" is present; otherwise it keeps its default.
            JSONArray zszyArray = (JSONArray)obj.get("1008");
            if(zszyArray != null)
            {
                tempChiCang.zszyCount = zszyArray.size();
            }
            String reCode = obj.getAsString("63");
            String reMarket = obj.getAsString("54");
            String tbbz = obj.getAsString("119");

            // isFilterTBBZ set to true disables the speculation filter and keeps every record; set
            // to false, only records accepted by isSpeculation pass.
            if(!(PbDataTools.isSpeculation(tbbz) || isFilterTBBZ)){
                continue;
            }

            if (!tradeMarket.equalsIgnoreCase(reMarket)) {
                continue;
            }
            if (!tradeCode.equalsIgnoreCase(reCode)) {
                continue;
            }

            tempChiCang.setTradeCode(reCode);
            tempChiCang.setTradeMarket(reMarket);

            // The HQ market and code come from codeInfo, not from the record, so after a TAS
            // conversion the rows still carry the caller's own HQ identity.
            short market = codeInfo.MarketID;
            String hyName = codeInfo.ContractName;
            String hqCode = codeInfo.ContractID;

            short hqMarket = (short) market;

            tempChiCang.setHqMarket(hqMarket);
            tempChiCang.setHqCode(hqCode);

            String exchStr = obj.getAsString("244");
            int exch = PbSTD.StringToInt(exchStr);
            // A "244" multiplier of 0 falls back to getHYCS, which itself gives 0 when not logged
            // in. exchStr is rewritten so the gain calculation below uses the fallback value.
            if (exch == 0) {
                exch = getHYCS(reMarket, reCode);
                exchStr = String.valueOf(exch);
            }
            tempChiCang.setMSSL(exch);

            boolean isQiQuanQH = PbDataTools.isStockQHQiQuan(market, 0);
            tempChiCang.setQHQQ(isQiQuanQH);
            boolean isQiQuanGZ = PbDataTools.isStockGZQiQuan(market, 0);
            tempChiCang.setGZQQ(isQiQuanGZ);

            if (tbbz != null && !tbbz.isEmpty()) {
                tempChiCang.setTBBZ(tbbz);
            }

            // The name comes from codeInfo.ContractName if present, else from "64", else from
            // "63"; for example, an empty ContractName and a missing "64" show the raw code.
            if (hyName == null || hyName.isEmpty()) {
                hyName = "";
            }

            String showName = hyName;
            if (showName.isEmpty()) {
                showName = obj.getAsString("64");
            }
            if (showName == null || showName.isEmpty()) {
                showName = obj.getAsString("63");
            }

            // For option contracts, the name is split into two lines only when
            // separateStringByGouGuorCP succeeds; elements 0 and 1 are joined with a newline.
            if (isQiQuanQH  || isQiQuanGZ) {
                StringBuilder sb = new StringBuilder();
                ArrayList<String> retrunSplitArray = new ArrayList<String>();
                if (PbDataTools.separateStringByGouGuorCP(showName, retrunSplitArray)) {
                    sb.append(retrunSplitArray.get(0));
                    sb.append("\n");
                    sb.append(retrunSplitArray.get(1));
                    showName = sb.toString();
                }
            }
            tempChiCang.setHyName(showName);

            // A "112" value of 0 sets mmbz to true, the same test that updatePositionStatus uses
            // to send a record to the keyong/sell side.
            float mmbzFloat = PbSTD.StringToValue(obj.getAsString("112"));

            boolean mmbz = false;
            if (mmbzFloat == 0) {
                mmbz = true;
            }

            tempChiCang.setMMBZ(mmbz);

            String ccNum = obj.getAsString("135");
            tempChiCang.setCcNum(ccNum);

            String kyNum = obj.getAsString("137");
            tempChiCang.setKyNum(kyNum);

            String tasNum = obj.getAsString("7093");
            tasNum = PbSTD.subZeroAndDot(tasNum);
            tempChiCang.setTASNum(tasNum);

            PbStockRecord record = new PbStockRecord();
            // The quote is fetched with group flag 0. Every quote-dependent field below is filled
            // only when isGet is true; otherwise the price fields get placeholders.
            boolean isGet = PbHQDataManager.getInstance().getHQData(record, hqMarket, hqCode, 0);

            String baoZhengjin = obj.getAsString("152");
            if (isQiQuanQH || isQiQuanGZ) {
                if (!mmbz) {
                    tempChiCang.setImage_three(PbContractDetailUtil.getBaoIconResId());
                }
                if (isGet) {
                    tempChiCang.setImage_two(PbContractDetailUtil.getQiIconResId());
                    String strDueDate = "";
                    if (null != record.OptionRecord) {
                        strDueDate = PbViewTools.getStringByFieldID(record, 308);
                    }
                    tempChiCang.setDueDate(strDueDate);

                    // Days are counted from the market's trade date to the option's StrikeDate. A
                    // positive count uses the day-count pattern, 0 picks one of two fixed texts
                    // depending on mmbz, and a negative count leaves the label empty.
                    int days = 0;
                    if (null != record.OptionRecord) {
                        days = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance().getMarketTradeDate(market),
                                record.OptionRecord.StrikeDate);
                    }
                    tempChiCang.setDays(days);

                    String dueDays = "";
                    if (days > 0) {
                        dueDays = String.format("剩余%d天", days);
                    } else if (days == 0) {
                        if (mmbz) {
                            dueDays = "剩余0天";
                        } else {
                            dueDays = "等待权利方行权";
                        }
                    } else {
                        dueDays = "";
                    }
                    tempChiCang.setDueDays(dueDays);

                    float baoZhengjinF = PbSTD.StringToValue(baoZhengjin);
                    // BaoZJ is set only for option rows that have a quote, using two decimals;
                    // setBaozhengjin below is set for every row.
                    String strBaoZhengJin = String.format("%.2f", baoZhengjinF);
                    tempChiCang.setBaoZJ(strBaoZhengJin);
                }
            }

            String jzStr = PbContractDetailUtil.getJzFlagStr(mmbz, (isQiQuanQH || isQiQuanGZ), reMarket, obj);
            tempChiCang.jzStr = jzStr;
            // The assignment inside the call stores the PingJin flag in jzbz and also uses it to
            // pick the icon.
            tempChiCang.setImage_one(getPositionIconResId(isQiQuanQH || isQiQuanGZ, mmbz, tempChiCang.jzbz = getPingJinFlag(reMarket, obj)));

            String avePricestr = obj.getAsString("136");
            String chiCangPrice = obj.getAsString("139");

            String avePrice = "";
            // With a quote, "136" is shown with PriceDecimal+1 decimals. The try/catch keeps a
            // formatting failure from aborting the row, in which case avePrice stays empty.
            // Without a quote, the raw string is trimmed, or "----" is used.
            if (isGet) {
                short decimal = record.PriceDecimal;
                try {
                    float avePriceF = PbSTD.StringToValue(avePricestr);
                    String strFormatPrice = String.format("%%.%df", decimal+1);
                    avePrice = String.format(strFormatPrice, avePriceF);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!TextUtils.isEmpty(avePricestr)) {
                    avePrice = PbSTD.subZeroAndDot(avePricestr);
                } else {
                    avePrice = "----";
                }
            }
            tempChiCang.setAveragePrice(avePrice);

            // The raw, unformatted "136" and "139" strings are stored so that
            // updateContractChicangPush can recompute the gains from them later.
            tempChiCang.setOriginalAveragePrice(avePricestr);
            tempChiCang.setOriginalCBJ(chiCangPrice);

            String temp;

            String newPrice = "";
            String floatingPL = "";

            //盈亏价差
            String yinliPriceGap = "";
            String fuyinbili = "";

            String lingshifuyin = "";

            // The same calculation as updateContractChicangPush, but here the gap's decimal count
            // is not clamped, and exchStr (after the getHYCS fallback) serves as the multiple.
            if (isGet) {
                newPrice = PbViewTools.getStrPriceByFieldNo(5, record);

                boolean isPingJin = mmbz;
                String cc = ccNum;

                // TAS quantity is not counted in the position used for the floating gain
                int tasNumInt = PbSTD.StringToInt(tasNum);
                if (tasNumInt > 0) {
                    cc = PbSTD.IntToString(PbSTD.StringToInt(cc) - tasNumInt);
                }

                temp = PbTradeDetailUtils.calFloatingGain(isPingJin, newPrice, avePricestr, exchStr, cc);
                floatingPL = PbTradeDetailUtils.formatWithDigits(temp, 2);

                //盈亏价差
                yinliPriceGap = PbTradeDetailUtils.calYingLiJiaCha(isPingJin, newPrice, avePricestr);
                fuyinbili = PbTradeDetailUtils.calFYBL(yinliPriceGap, avePricestr);
                float yinliPriceGapf = PbSTD.StringToValue(yinliPriceGap);
                short nPriceDelta = record.PriceDecimal;

                String strFormatPirce = String.format("%%.%df", nPriceDelta+1);
                yinliPriceGap = String.format(strFormatPirce, yinliPriceGapf);

                String lingshifuyinf = PbTradeDetailUtils.calFloatingGain(isPingJin, newPrice, chiCangPrice, exchStr, cc);
                lingshifuyin = PbTradeDetailUtils.formatWithDigits(lingshifuyinf, 2);
            } else {
                // Without a quote, every price-derived field shows "----" instead of a computed
                // value.
                newPrice = "----";
                floatingPL = "----";

                //盈亏价差
                yinliPriceGap = "----";
                fuyinbili = "----";

                lingshifuyin = "----";
            }


            tempChiCang.setFDYK(floatingPL);
            tempChiCang.setYinlijiacha(yinliPriceGap);
            tempChiCang.setFuyinbili(fuyinbili);
            tempChiCang.setBaozhengjin(PbTradeDetailUtils.roundDecimal(baoZhengjin));
            tempChiCang.setDingshifuyin(lingshifuyin);

            contractChicangArray.add(tempChiCang);
        }

        return contractChicangArray;
    }

    /**
     * Picks one of twelve drawables: option versus non-option, then mmbz, then bz equal to 1, 2 or
     * anything else. For example, a non-option row with mmbz false and bz 2 gets pb_kongjin_qh.
     */
    private static int getPositionIconResId(boolean isQiQuan, boolean mmbz, int bz) {
        int resId = 0;

        if (isQiQuan) {
            if (mmbz) {
                switch (bz) {
                    case 1:
                        resId = R.drawable.pb_position_quanli_zuo;
                        break;

                    case 2:
                        resId = R.drawable.pb_position_quanli_jin;
                        break;

                    default:
                        resId = R.drawable.pb_position_quanli;
                        break;
                }
            } else {
                switch (bz) {
                    case 1:
                        resId = R.drawable.pb_position_yiwu_zuo;
                        break;

                    case 2:
                        resId = R.drawable.pb_position_yiwu_jin;
                        break;

                    default:
                        resId = R.drawable.pb_position_yiwu;
                        break;
                }
            }
        } else {
            boolean isKaiCC = mmbz;
            if (isKaiCC) {
                switch (bz) {
                    case 1:
                        resId = R.drawable.pb_duozuo_qh;
                        break;

                    case 2:
                        resId = R.drawable.pb_duojin_qh;
                        break;

                    default:
                        resId = R.drawable.pb_duocang_qh;
                        break;
                }

            } else {
                switch (bz) {
                    case 1:
                        resId = R.drawable.pb_kongzuo_qh;
                        break;

                    case 2:
                        resId = R.drawable.pb_kongjin_qh;
                        break;

                    default:
                        resId = R.drawable.pb_kongcang_qh;
                        break;
                }
            }
        }

        return resId;
    }

    /**
     * Returns 0 unless the market supports PingJin and "742" is present; otherwise the whole "742"
     * string is parsed as an int, whereas updatePositionStatus reads only its first character.
     */
    private static int getPingJinFlag(String tradeMarket, JSONObject dataObj)
    {
        int pjFlag = 0;
        if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket))
        {
            String cppjbz = dataObj.getAsString("742");
            if (null != cppjbz)
            {
                pjFlag = PbSTD.StringToInt(cppjbz);
            }
        }

        return pjFlag;
    }

}
