/*
 * Lazily created singleton that turns the current trade data's deal records into display-ready
 * rows. updateDealListData takes the JSONArray under "data" from GetDRCJ, writes formatted values
 * into each record under the names in Keys, and returns that array. It is meant for worker threads
 * and returns null when there is no trade data, no map, or an empty list.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 成交列表的数据handler
 *
 */

public class DealDataManager {
    private DealDataManager() {
    }

    /**
     * volatile makes the instance written inside the lock visible to threads that pass the first
     * unsynchronized check.
     */
    private static volatile DealDataManager instance;

    public static DealDataManager getInstance() {
        if (instance == null) {
            synchronized (DealDataManager.class) {
                // Checked again under the lock so that two threads which both saw null create only
                // one instance.
                if (instance == null) {
                    instance = new DealDataManager();
                }
            }
        }
        return instance;
    }

    public interface Keys {
        // 成交时间
        String DEAL_TIME = "dealTime";

        // 交易方向
        String TRADE_DIRECTION = "tradeDirection";

        // 价格
        String PRICE = "price";

        // 成交数量
        String DEAL_QUANTITY = "dealQuantity";

        // 交易方向颜色
        String TRADE_COLOR = "tradeColor";

        // 合约名称
        String CONTRACT_NAME = "contractName";

        // 列表父View的高度
        String LIST_HEIGHT = "listHeight";
    }

    private PbTradeData currentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    // 成交列表的数据。只能在子线程中使用
    public JSONArray updateDealListData() {
        OptionStockUtils.checkIfMainThread("updateDealListData called on main");
        PbTradeData pbTradeData = currentTradeData();
        if (pbTradeData == null) {
            return null;
        }
        HashMap hashMap = pbTradeData.GetDRCJ();
        if (hashMap == null) {
            return null;
        }
        JSONArray list = (JSONArray) hashMap.get("data");
        if (OptionStockUtils.isEmpty(list)) {
            return null;
        }
        // Each element must be a JSONObject for this cast, and each record gains every key listed
        // in Keys.
        for (JSONObject object : (Iterable<JSONObject>) (Iterable) list) {
            StringBuffer code = new StringBuffer();
            StringBuffer name = new StringBuffer();
            // getMarketInfoFromTradeInfo fills code and name as out-parameters; its returned
            // market plus the code give the decimal count used for the price.
            int scale = PbTradeDetailUtils.getMarketReservedDecimal(PbTradeDetailUtils.getMarketInfoFromTradeInfo(object, code, name), code.toString());
            String contractName = name.toString().trim();
            // When the market lookup leaves the name blank, field 64 is tried, then field 63.
            if (TextUtils.isEmpty(contractName)) {
                contractName = object.getAsString("64");
            }
            if (TextUtils.isEmpty(contractName)) {
                contractName = object.getAsString("63");
            }
            // listH stores a dimension resource id, not a pixel size.
            int listH = R.dimen.pb_hq_qq_height40dp;
            // A hyphenated name moves its first hyphen onto a new line and gets the 50dp row; for
            // example, "A-B" becomes "A\r\n-B".
            if (contractName.indexOf("-") != -1) {
                contractName = contractName.replaceFirst("-", "\r\n-");
                listH = R.dimen.pb_hq_qq_height50dp;
            }
            // Names starting with SR break before their first C and their first P; this can apply
            // together with the hyphen split.
            if (contractName.startsWith("SR")) {
                contractName = contractName.replaceFirst("C", "\r\nC");
                contractName = contractName.replaceFirst("P", "\r\nP");
                listH = R.dimen.pb_hq_qq_height50dp;
            }
            object.put(Keys.CONTRACT_NAME, contractName);
            object.put(Keys.LIST_HEIGHT, listH);
            String price = PbTradeDetailUtils.formatWithDigits(object.getAsString("114"), scale);
            if (scale < 0) {
                price = PbSTD.subZeroAndDot(price);
            }
            // Quantity from field 113 is formatted with zero decimals, and the time in field 116
            // is copied unchanged.
            String dealQuantity = PbTradeDetailUtils.formatWithDigits(object.getAsString("113"), 0);
            String dealTime = object.getAsString("116");
            String tradeDirection = PbTradeDetailUtils.getTradeDirection(object);
            int tradeColor = PbTradeDetailUtils.getTradeDirectionColor(object);
            object.put(Keys.PRICE, price);
            object.put(Keys.DEAL_QUANTITY, dealQuantity);
            object.put(Keys.DEAL_TIME, dealTime);
            object.put(Keys.TRADE_DIRECTION, tradeDirection);
            object.put(Keys.TRADE_COLOR, tradeColor);
        }
        // The returned array is the same one held in the GetDRCJ map, now with the added keys.
        return list;
    }
}
