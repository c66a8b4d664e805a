/*
 * Builds the order list rows in place: each order record of the current trade data's DRWT result
 * gets display keys added next to its numbered fields, and that same JSONArray is returned for the
 * adapter. The main-thread check runs on each call. It returns null when there is no trade data,
 * no DRWT object or an empty list, so callers must read null as nothing to show.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 委托列表的数据handler: the day's orders of the current login, with the texts the order list
 * (EntrustListAdapter) shows.
 */
public class EntrustDataManager {
    /**
     * Private; getInstance is the only way to get the manager.
     */
    private EntrustDataManager() {
    }

    private static volatile EntrustDataManager instance;

    /**
     * Double-checked locking on the volatile field; the manager keeps no state of its own, so the
     * one instance is just an access point.
     */
    public static EntrustDataManager getInstance() {
        if (instance == null) {
            synchronized (EntrustDataManager.class) {
                if (instance == null) {
                    instance = new EntrustDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keys written into each order object beside its numbered trade fields; the list adapter reads
     * these.
     */
    public interface Keys {
        // 合约名称
        String ENTRUST_NAME = "entrustName";
        // 交易方向
        String TRADE_DIRECTION = "tradeDirection";
        // 交易方向颜色
        String TRADE_DIRECTION_COLOR = "tradeDirectionColor";
        // 委托价格
        String PRICE = "price";
        // 成交数量
        String DEAL_QUANTITY = "dealQuantity";
        // 委托数量
        String ENTRUST_QUANTITY = "entrustQuantity";
        // 委托时间
        String ENTRUST_TIME = "entrustTime";
        // 附加信息
        String EXTRA = "extra";
        // 委托状态
        String ENTRUST_STATE = "entrustState";
        // 已结束（成交、撤单、部撤）
        String FINISHED = "cancellable";
        // 可撤
        String CANCEL_ENABLED = "isCancelStatusEnable";
        // 列表父View的高度
        String LIST_HEIGHT = "listHeight";
    }

    // 委托列表的数据。只能在子线程中使用
    public JSONArray updateEntrustData() {
        OptionStockUtils.checkIfMainThread("updateEntrustData called on main");
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return null;
        }
        JSONObject drwt = pbTradeData.GetDRWT();
        if (drwt == null) {
            return null;
        }
        JSONArray list = (JSONArray) drwt.get("data");
        if (OptionStockUtils.isEmpty(list)) {
            return null;
        }
        // The records of the trade data itself are changed; calling again simply overwrites the
        // same keys.
        for (JSONObject object : (Iterable<JSONObject>) (Iterable) list) {
            StringBuffer code = new StringBuffer();
            StringBuffer name = new StringBuffer();
            // code and name are filled as side effects of reading the market info; market and code
            // then choose the number of decimals for the price.
            int scale = PbTradeDetailUtils.getMarketReservedDecimal(PbTradeDetailUtils.getMarketInfoFromTradeInfo(object, code, name), code.toString());
            // Name falls back from the market name to field 64, then field 63.
            String contractName = name.toString().trim();
            if (TextUtils.isEmpty(contractName)) {
                contractName = object.getAsString("64");
            }
            if (TextUtils.isEmpty(contractName)) {
                contractName = object.getAsString("63");
            }
            int listH = R.dimen.pb_hq_qq_height40dp;
            // Example: "ABC-123" becomes "ABC\r\n-123" over two lines and the row height goes from
            // 40dp to 50dp; only the first hyphen is split.
            if (contractName != null && contractName.indexOf("-") != -1) {
                contractName = contractName.replaceFirst("-", "\r\n-");
                listH = R.dimen.pb_hq_qq_height50dp;
            }
            String price = PbTradeDetailUtils.formatWithDigits(object.getAsString("129"), scale);
            // With a negative scale, trailing zeros and a bare dot are stripped from the formatted
            // price.
            if (scale < 0) {
                price = PbSTD.subZeroAndDot(price);
            }
            String state = object.getAsString("156");
            object.put(Keys.ENTRUST_NAME, contractName);
            object.put(Keys.LIST_HEIGHT, listH);
            object.put(Keys.TRADE_DIRECTION, PbTradeDetailUtils.getTradeDirection(object));
            object.put(Keys.TRADE_DIRECTION_COLOR, PbTradeDetailUtils.getTradeDirectionColor(object));
            object.put(Keys.PRICE, price);
            // Both quantities are formatted with zero decimals.
            object.put(Keys.DEAL_QUANTITY, PbTradeDetailUtils.formatWithDigits(object.getAsString("113"), 0));
            object.put(Keys.ENTRUST_QUANTITY, PbTradeDetailUtils.formatWithDigits(object.getAsString("130"), 0));
            object.put(Keys.ENTRUST_TIME, object.getAsString("159"));
            object.put(Keys.EXTRA, object.getAsString("157"));
            object.put(Keys.ENTRUST_STATE, state);
            // Both flags come from one check of state 156, so FINISHED is always the opposite of
            // CANCEL_ENABLED, each stored as the string "true" or "false".
            boolean enabled = PbDataTools.isCDStatusEnabled(state);
            object.put(Keys.FINISHED, String.valueOf(!enabled));
            object.put(Keys.CANCEL_ENABLED, String.valueOf(enabled));
        }
        return list;
    }
}
