/*
 * Looks up a per-contract value from the current trade data, requests it from the server when it
 * is not cached yet, and saves the server reply into the trade data's cache. The IPPBZJData source
 * supplies every identifier these methods read. requestBZJ stores the number of the request it
 * sends, and updateBZJData accepts only a reply carrying that same number, so requestBZJ has to
 * run before any reply can be saved. Lookup and request are both skipped when the stock record
 * passes either of the two PbDataTools option checks.
 */
package com.galrero.pbmobile.customui.quick;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.uimanager.data.PbBZJLBean;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONObject;

public class PbBZJLUtil {

    /**
     * getStockRecord may return null, and then the option checks are skipped rather than failing.
     */
    public interface IPPBZJData{

        int getOwner();
        int getReceiver();
        String getTradeCode();
        String getMarketCode();
        PbCodeInfo getStockRecord();
    }

    public IPPBZJData dataSource;
    /**
     * Holds 0 until requestBZJ sends a request, then the number Request_BZJL returned for it.
     */
    public int requestCode = 0;

    public PbBZJLUtil(IPPBZJData data) {
        dataSource = data;
    }

    /**
     * A negative parse result gives 0 without a lookup. The float result is cast to int, so the
     * fraction is dropped: 12.7 becomes 12.
     */
    public int getBZJ(String price){
        float fPrice = PbSTD.StringToValue(price);
        if(fPrice < 0)
            return 0;

        return (int)getBZJ(fPrice);
    }

    /**
     * Returns 0 in three cases: the record passes an option check, a code is null or empty, or
     * there is no trade data. Otherwise tradeData.getBZJ computes the value.
     */
    public float getBZJ(float price){

        if(dataSource.getStockRecord() != null){
            PbCodeInfo codeInfo = dataSource.getStockRecord();
            if(PbDataTools.isStockGZQiQuan(codeInfo.MarketID,codeInfo.GroupFlag) || PbDataTools.isStockQHQiQuan(codeInfo.MarketID, codeInfo.GroupFlag))
                return 0;
        }

        String marketCode = dataSource.getMarketCode();
        String tradeCode = dataSource.getTradeCode();
        if(TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(tradeCode))
            return 0;

        PbTradeData tradeData = PbTradeUtils.getTradeData();
        if (tradeData == null)
            return 0;

        return tradeData.getBZJ(price, marketCode, tradeCode);
    }

    public void requestBZJ(){
        PbTradeData tradeData = PbTradeUtils.getTradeData();
        if (tradeData == null)
            return;

        if(dataSource.getStockRecord() != null){
            PbCodeInfo codeInfo = dataSource.getStockRecord();
            if(PbDataTools.isStockGZQiQuan(codeInfo.MarketID,codeInfo.GroupFlag) || PbDataTools.isStockQHQiQuan(codeInfo.MarketID, codeInfo.GroupFlag))
                return;
        }

        int owner = dataSource.getOwner();
        int receiver = dataSource.getReceiver();
        String tradeCode = dataSource.getTradeCode();
        String marketCode = dataSource.getMarketCode();
        // Only null is rejected here, unlike getBZJ, so empty codes still reach the request.
        if(marketCode == null || tradeCode == null)
            return;

        // A cached bean already exists for this pair, so nothing is sent and requestCode keeps its
        // earlier value.
        PbBZJLBean bean = tradeData.getPBBZJL(marketCode,tradeCode);
        if(bean != null)
            return;

        requestCode = PbJYDataManager.getInstance().Request_BZJL(tradeData.cid, owner, receiver, marketCode, tradeCode);
        PbLog.d("PbBZJLBean", " request bzjl:" + marketCode + "  " + tradeCode);
    }

    public void updateBZJData(JSONObject jsonData, int reqNo) {

        PbLog.d("PbBZJLBean", " update zj data. local requestCode" + requestCode + " reqNO:" + reqNo);

        // Drops replies to any request other than the latest one sent.
        if(requestCode != reqNo)
            return;

        PbTradeData tradeData = PbTradeUtils.getTradeData();
        if (tradeData == null)
            return;

        String marketCode = jsonData.getAsString("54");
        String tradeCode = jsonData.getAsString("63");
        String longMake = jsonData.getAsString("747");
        String shortMaker = jsonData.getAsString("750");

        // When the reply has no market code but its trade code equals the data source's, the data
        // source's market code is used instead.
        if (TextUtils.isEmpty(marketCode)) {
            if (tradeCode != null
                    && dataSource.getTradeCode() != null
                    && tradeCode.equals(dataSource.getTradeCode())) {
                marketCode = dataSource.getMarketCode();
            }
        }

        if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(tradeCode))
            return;

        // The two numeric fields are parsed with StringToValue before being cached under the
        // market and trade code pair.
        PbBZJLBean bean = new PbBZJLBean(marketCode, tradeCode, PbSTD.StringToValue(longMake), PbSTD.StringToValue(shortMaker));
        tradeData.saveBZJLDataToCache(marketCode, tradeCode, bean);

        PbLog.d("PbBZJLBean", " save bzj data to cache");
    }

}
