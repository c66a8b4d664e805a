/*
 * Static helpers that build line-trade models, send them for the first online account of login
 * type "8", delete them by id and query untriggered orders. createEmptyLineTradeModel takes the
 * name, code and market from the code info, the valid time and price mode from "MySettingConfig"
 * preferences, and the trigger value from field 5 of the stock record. setOperator, setTradePrice
 * and reviseLiveTime adjust a model before commitLineTradeRequest sends it. The query methods
 * derive code and market from the code info, return silently when either is empty, and hand
 * PbBindAccountManager's result to the caller's callback with a success flag.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.OnQueryInterface;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.PbEmptyLineTradeModel;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeInterface;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; every member is static or a nested callback interface, so callers never
 * construct it.
 */
public class PbLineTradeUtil {
    /**
     * Returns ">=" when triggerPrice is at or above the current price nowPrice, else "<="; e.g.
     * trigger 105, now 100 gives ">=", trigger 95 gives "<=". Equal prices give ">=".
     */
    private static String compareOperator(float nowPrice, float triggerPrice) {
        PbLog.d("PbLineTrade", " getOperator trigger price:" + triggerPrice + " now price:" + nowPrice);
        if (triggerPrice >= nowPrice) {
            PbLog.d("PbLineTrade", " get >= operator");
            return ">=";
        }
        PbLog.d("PbLineTrade", " get <= operator");
        return "<=";
    }

    /**
     * These thin wrappers leave code and market derivation to PbTradeUtils. isCurrentContract
     * compares the record overloads' output with model fields that createEmptyLineTradeModel
     * filled from the info overloads, so a match needs both overloads to yield the same strings
     * for one contract.
     */
    private static String getTradeCodeFromInfo(PbCodeInfo pbCodeInfo) {
        return PbTradeUtils.getTradeStockCode(pbCodeInfo);
    }

    private static String getTradeCodeFromRecord(PbStockRecord pbStockRecord) {
        return PbTradeUtils.getTradeStockCode(pbStockRecord);
    }

    private static String getTradeMarketFromRecord(PbStockRecord pbStockRecord) {
        return PbTradeUtils.getTradeMarketCode(pbStockRecord);
    }

    /**
     * When checkLogin is true, the request goes out only if the first online account of login type "8" has
     * trade data, is logged in and has a bind id; any failed check returns silently without
     * calling the callback.
     */
    public static void commitLineTradeRequest(boolean checkLogin, PbLineTradeModel pbLineTradeModel, TJDRequestCallback tJDRequestCallback) {
        PbTradeData currentTradeData;
        if (pbLineTradeModel == null) {
            return;
        }
        // This list is read again below with get(0) even when checkLogin is false, so a null or empty list
        // returns silently in either case.
        ArrayList<Integer> onlineCidArrayFromLoginType = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType("8");
        if (onlineCidArrayFromLoginType == null || onlineCidArrayFromLoginType.isEmpty()) {
            return;
        }
        if (checkLogin) {
            // The cid checked is index 0 of the list. The remaining tests run in order: trade data
            // exists for that cid, its mTradeLoginFlag is set, and PbBindAccountManager holds a
            // non-empty bind id for it. Short-circuiting keeps mTradeLoginFlag from being read on
            // null trade data.
            if (onlineCidArrayFromLoginType == null || onlineCidArrayFromLoginType.size() == 0 || (currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData(onlineCidArrayFromLoginType.get(0).intValue())) == null || !currentTradeData.mTradeLoginFlag || TextUtils.isEmpty(PbBindAccountManager.getInstance().getBindIdByCID(onlineCidArrayFromLoginType.get(0).intValue()))) {
                return;
            }
        }
        String contractName = pbLineTradeModel.contractName;
        String tjdName = pbLineTradeModel.tjdName;
        String tradeMarket = pbLineTradeModel.tradeMarket;
        String tradeCode = pbLineTradeModel.tradeCode;
        int timeCondition = pbLineTradeModel.timeCondition;
        String direction = pbLineTradeModel.direction;
        String kpbz = pbLineTradeModel.kpbz;
        int volume = pbLineTradeModel.volume;
        String operator = pbLineTradeModel.operator;
        String value = pbLineTradeModel.value;
        String limitPrice = pbLineTradeModel.limitPrice;
        String limitPriceType = pbLineTradeModel.limitPriceType;
        int limitPriceOffset = pbLineTradeModel.limitPriceOffset;
        String status = pbLineTradeModel.status;
        String id = pbLineTradeModel.id;
        // A null status is treated like an empty one, so the equals calls below cannot fail.
        if (status == null) {
            status = "";
        }
        // Only "22" and "23" are forwarded as they are; any other status is sent as "". For
        // example, "22" from createEmptyLineTradeModel passes through, while "5" would go out
        // empty.
        String forwardedStatus = (status.equals("23") || status.equals("22")) ? status : "";
        // This is the same index-0 cid that the login check examined, so the request goes out
        // under the account that was validated.
        Integer cid = onlineCidArrayFromLoginType.get(0);
        // The argument order differs from the field reads above: limitPriceType comes before
        // limitPrice, and timeCondition comes after limitPriceOffset. Keep it aligned with
        // requestYunTJDWithCID's parameters when editing.
        PbLineTradeInterface.requestYunTJDWithCID(cid.intValue(), tjdName, contractName, tradeMarket, tradeCode, direction, kpbz, volume, operator, value, limitPriceType, limitPrice, limitPriceOffset, timeCondition, forwardedStatus, id, tJDRequestCallback);
    }

    /**
     * Returns a model with volume 1, blank direction, kpbz and operator, and status "22". Its
     * operator stays blank until setOperator fills it.
     */
    public static PbLineTradeModel createEmptyLineTradeModel(PbCodeInfo pbCodeInfo, PbStockRecord pbStockRecord) {
        PbEmptyLineTradeModel pbEmptyLineTradeModel = new PbEmptyLineTradeModel();
        pbEmptyLineTradeModel.contractName = getContractName(pbCodeInfo);
        // The name is the contract name plus a fixed suffix. A null code info leaves only the
        // suffix, because getContractName returns "".
        pbEmptyLineTradeModel.tjdName = pbEmptyLineTradeModel.contractName + "的画线下单";
        pbEmptyLineTradeModel.tradeMarket = getTradeMarketFromInfo(pbCodeInfo);
        pbEmptyLineTradeModel.tradeCode = getTradeCodeFromInfo(pbCodeInfo);
        // Any stored value other than "当日有效" maps to 2, including "永久有效" and any unexpected
        // string. reviseLiveTime applies the same mapping.
        if (getDefaultValidTime().equals("当日有效")) {
            pbEmptyLineTradeModel.timeCondition = 1;
        } else {
            pbEmptyLineTradeModel.timeCondition = 2;
        }
        pbEmptyLineTradeModel.volume = getDefaultVolume();
        pbEmptyLineTradeModel.direction = getEmptyDirection();
        pbEmptyLineTradeModel.kpbz = getEmptyKPBZ();
        pbEmptyLineTradeModel.operator = getEmptyOperator();
        pbEmptyLineTradeModel.status = "22";
        // Price mode comes from the preference and the trigger value from the record's field-5
        // text. For example, a stored "对手价超一" yields limitPriceType "对手价" with offset 1.
        setTradePrice(pbEmptyLineTradeModel, getDefaultWTPrice(), getLatestPriceText(pbStockRecord));
        PbLog.d("PbLineTrade", " create empty line trade:" + pbEmptyLineTradeModel.toString());
        return pbEmptyLineTradeModel;
    }

    private static String getTradeMarketFromInfo(PbCodeInfo pbCodeInfo) {
        return PbTradeUtils.getTradeMarketCode(pbCodeInfo);
    }

    /**
     * True only when both code and market equal the values derived from the record. A null record,
     * code or market gives false.
     */
    public static boolean isCurrentContract(String tradeCode, String tradeMarket, PbStockRecord pbStockRecord) {
        if (pbStockRecord == null) {
            return false;
        }
        if (tradeCode == null || tradeMarket == null) {
            return false;
        }
        String tradeCodeFromRecord = getTradeCodeFromRecord(pbStockRecord);
        String tradeMarketFromRecord = getTradeMarketFromRecord(pbStockRecord);
        return tradeCode.equals(tradeCodeFromRecord) && tradeMarket.equals(tradeMarketFromRecord);
    }

    /**
     * A null code info yields "" rather than null, so the string concatenation in
     * createEmptyLineTradeModel never produces "null".
     */
    private static String getContractName(PbCodeInfo pbCodeInfo) {
        if (pbCodeInfo == null) {
            return "";
        }
        return pbCodeInfo.ContractName;
    }

    /**
     * Only forwards the id and callback to PbBindAccountManager. Whether the callback is invoked
     * is decided by postDeleteTJD.
     */
    public static void deleteLineTrade(String id, TJDRequestCallback tJDRequestCallback) {
        PbBindAccountManager.getInstance().postDeleteTJD(id, tJDRequestCallback);
    }

    private static String getLatestPriceText(PbStockRecord pbStockRecord) {
        // Reads field 5 as text. setOperator parses the same field as a number to choose the
        // operator.
        return PbViewTools.getStringByFieldID(pbStockRecord, 5);
    }

    /**
     * Falls back to "当日有效" when nothing is stored. Stored values are expected to be itemIds from
     * getValidItems, and callers of this getter compare against "当日有效" to pick timeCondition.
     */
    public static String getDefaultValidTime() {
        return PbPreferenceEngine.getInstance().getString("MySettingConfig", "PREF_KEY_HXJ_VALID_TIME", "当日有效");
    }

    public static void setDefaultValidTime(String validTime) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_HXJ_VALID_TIME", validTime);
    }

    /**
     * Falls back to "触发价", the itemId of the first getPriceItems entry. createEmptyLineTradeModel
     * passes the result to setTradePrice as the price mode.
     */
    public static String getDefaultWTPrice() {
        return PbPreferenceEngine.getInstance().getString("MySettingConfig", "PREF_KEY_HXJ_MODE", "触发价");
    }

    public static void setDefaultWTPrice(String wtPrice) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_HXJ_MODE", wtPrice);
    }

    /**
     * itemId is the value stored by setDefaultWTPrice and read as the price mode; itemName and
     * shortName are labels. Only the "对手价超一" itemId is rewritten by setTradePrice; the other three
     * become limitPriceType unchanged.
     */
    public static ArrayList<PbChoiceItem> getPriceItems() {
        ArrayList<PbChoiceItem> items = new ArrayList<>();
        PbChoiceItem triggerItem = new PbChoiceItem();
        triggerItem.itemName = "画线价(触发价)";
        triggerItem.shortName = "画线价";
        triggerItem.itemId = "触发价";
        PbChoiceItem opponentItem = new PbChoiceItem();
        opponentItem.itemName = "对手价";
        opponentItem.shortName = "对手价";
        opponentItem.itemId = "对手价";
        PbChoiceItem opponentOverOneItem = new PbChoiceItem();
        opponentOverOneItem.itemName = "对手价超一";
        opponentOverOneItem.shortName = "超一";
        opponentOverOneItem.itemId = "对手价超一";
        PbChoiceItem limitItem = new PbChoiceItem();
        limitItem.itemName = "停板价";
        limitItem.shortName = "停板价";
        limitItem.itemId = "停板价";
        items.add(triggerItem);
        items.add(opponentItem);
        items.add(opponentOverOneItem);
        items.add(limitItem);
        return items;
    }

    /**
     * The itemIds match the strings that getDefaultValidTime returns and that timeCondition is
     * derived from. Only the second item carries a guide preference.
     */
    public static ArrayList<PbChoiceItem> getValidItems() {
        ArrayList<PbChoiceItem> items = new ArrayList<>();
        PbChoiceItem todayItem = new PbChoiceItem();
        todayItem.itemName = "当日有效";
        todayItem.shortName = "当日有效";
        todayItem.itemId = "当日有效";
        PbChoiceItem permanentItem = new PbChoiceItem();
        permanentItem.itemName = "永久有效";
        permanentItem.shortName = "永久有效";
        permanentItem.itemId = "永久有效";
        permanentItem.setGuidePref("hq_detail_guide", "pb_line_trade_valid_long_guide", false);
        items.add(todayItem);
        items.add(permanentItem);
        return items;
    }

    /**
     * Returns without calling back when conditionId, code or market is empty. The query itself is
     * keyed only by conditionId; code and market serve the guard and the log.
     */
    public static void getSimpleZSZY(PbCodeInfo pbCodeInfo, String conditionId, final QueryTJDInterface queryTJDInterface) {
        String tradeCodeFromInfo = getTradeCodeFromInfo(pbCodeInfo);
        String tradeMarketFromInfo = getTradeMarketFromInfo(pbCodeInfo);
        PbLog.d("PbLineTrade", " query un triggered simple zszy. condition id:" + conditionId + "  contractCode:" + tradeCodeFromInfo + " market:" + tradeMarketFromInfo);
        if (TextUtils.isEmpty(conditionId) || TextUtils.isEmpty(tradeCodeFromInfo) || TextUtils.isEmpty(tradeMarketFromInfo)) {
            return;
        }
        PbBindAccountManager.getInstance().querySimpleZSZY(new OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> list) {
                // On success the list reaches the caller unchanged, so it may be null or empty.
                if (queryTJDInterface != null) {
                    queryTJDInterface.onGetTJD(true, list);
                }
            }

            @Override
            public void onQueryError(Throwable th) {
                PbLog.d("PbLineTrade", " query error:" + th.getMessage());
                if (queryTJDInterface != null) {
                    queryTJDInterface.onGetTJD(false, null);
                }
            }
        }, conditionId);
    }

    /**
     * Queries by trade code only and reports at most one model: the first list element, cast to
     * PbLineTradeModel. An empty or null list still reports success, with a null model.
     */
    public static void getUntriggerLineTrades(PbCodeInfo pbCodeInfo, final QueryLineTradeInterface queryLineTradeInterface) {
        String tradeCodeFromInfo = getTradeCodeFromInfo(pbCodeInfo);
        String tradeMarketFromInfo = getTradeMarketFromInfo(pbCodeInfo);
        PbLog.d("PbLineTrade", " query un triggered line trade. contractCode:" + tradeCodeFromInfo + " market:" + tradeMarketFromInfo);
        if (TextUtils.isEmpty(tradeCodeFromInfo) || TextUtils.isEmpty(tradeMarketFromInfo)) {
            return;
        }
        PbBindAccountManager.getInstance().queryUnTriggeredLine(new OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> list) {
                PbLineTradeModel pbLineTradeModel;
                if (list == null || list.size() <= 0) {
                    pbLineTradeModel = null;
                } else {
                    pbLineTradeModel = (PbLineTradeModel) list.get(0);
                }
                if (queryLineTradeInterface != null) {
                    queryLineTradeInterface.onGetLineTrade(true, pbLineTradeModel);
                }
                PbLog.d("PbLineTrade", " query complete. model:" + (pbLineTradeModel == null ? "null" : pbLineTradeModel.toString()));
            }

            @Override
            public void onQueryError(Throwable th) {
                PbLog.d("PbLineTrade", " query error:" + th.getMessage());
                if (queryLineTradeInterface != null) {
                    queryLineTradeInterface.onGetLineTrade(false, null);
                }
            }
        }, tradeCodeFromInfo);
    }

    /**
     * Queries by trade code only and passes the whole list through unchanged. On error the
     * callback gets false and null.
     */
    public static void getUntriggerTJD(PbCodeInfo pbCodeInfo, final QueryTJDInterface queryTJDInterface) {
        String tradeCodeFromInfo = getTradeCodeFromInfo(pbCodeInfo);
        String tradeMarketFromInfo = getTradeMarketFromInfo(pbCodeInfo);
        PbLog.d("PbLineTrade", " query un triggered tjd. contractCode:" + tradeCodeFromInfo + " market:" + tradeMarketFromInfo);
        if (TextUtils.isEmpty(tradeCodeFromInfo) || TextUtils.isEmpty(tradeMarketFromInfo)) {
            return;
        }
        PbBindAccountManager.getInstance().queryUnTriggeredTJD(new OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> list) {
                if (queryTJDInterface != null) {
                    queryTJDInterface.onGetTJD(true, list);
                    PbLog.d("PbLineTrade", " get untrigger tjd. size: " + (list == null ? 0 : list.size()));
                }
            }

            @Override
            public void onQueryError(Throwable th) {
                PbLog.d("PbLineTrade", " query error:" + th.getMessage());
                if (queryTJDInterface != null) {
                    queryTJDInterface.onGetTJD(false, null);
                }
            }
        }, tradeCodeFromInfo);
    }

    /**
     * Same flow as getUntriggerTJD but against the ZSZY query; the list is passed through
     * unchanged.
     */
    public static void getUntriggerZSZY(PbCodeInfo pbCodeInfo, final QueryTJDInterface queryTJDInterface) {
        String tradeCodeFromInfo = getTradeCodeFromInfo(pbCodeInfo);
        String tradeMarketFromInfo = getTradeMarketFromInfo(pbCodeInfo);
        PbLog.d("PbLineTrade", " query un triggered zszy. contractCode:" + tradeCodeFromInfo + " market:" + tradeMarketFromInfo);
        if (TextUtils.isEmpty(tradeCodeFromInfo) || TextUtils.isEmpty(tradeMarketFromInfo)) {
            return;
        }
        PbBindAccountManager.getInstance().queryUnTriggeredZSZY(new OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> list) {
                if (queryTJDInterface != null) {
                    queryTJDInterface.onGetTJD(true, list);
                    PbLog.d("PbLineTrade", " get untrigger zszy. size: " + (list == null ? 0 : list.size()));
                }
            }

            @Override
            public void onQueryError(Throwable th) {
                PbLog.d("PbLineTrade", " query error:" + th.getMessage());
                if (queryTJDInterface != null) {
                    queryTJDInterface.onGetTJD(false, null);
                }
            }
        }, tradeCodeFromInfo);
    }

    /**
     * All four notification fields must be non-null for a match, yet only msgNumber is compared
     * with the model id. A null model id makes equals return false.
     */
    public static boolean isLineTradeSameId(PbNotificationBean pbNotificationBean, PbLineTradeModel pbLineTradeModel) {
        if (pbNotificationBean != null && pbLineTradeModel != null && pbNotificationBean.msgStatus != null && pbNotificationBean.msgNumber != null && pbNotificationBean.contractCode != null && pbNotificationBean.marketCode != null) {
            PbLog.d("PbLineTrade", " compare notification. from notification id:" + pbNotificationBean.msgNumber + " local line trade id:" + pbLineTradeModel.id);
            return pbNotificationBean.msgNumber.equals(pbLineTradeModel.id);
        }
        return false;
    }

    public static boolean isCurrentContract(PbLineTradeModel pbLineTradeModel, PbStockRecord pbStockRecord) {
        if (pbLineTradeModel != null) {
            return isCurrentContract(pbLineTradeModel.tradeCode, pbLineTradeModel.tradeMarket, pbStockRecord);
        }
        return false;
    }

    /**
     * Overwrites timeCondition with the current preference (1 or 2), discarding whatever the model
     * held. pbLineTradeModel must not be null.
     */
    public static void reviseLiveTime(PbLineTradeModel pbLineTradeModel) {
        if (getDefaultValidTime().equals("当日有效")) {
            pbLineTradeModel.timeCondition = 1;
        } else {
            pbLineTradeModel.timeCondition = 2;
        }
    }

    /**
     * Chooses the operator by comparing the model's trigger value with a current price. That price
     * is field 5, or, when field 5 yields a value at or below 0 and HQRecord is set, the custom ZD
     * price scaled by PriceDecimal and PriceRate. For example, value "105" against a price of 100
     * gives ">=".
     */
    public static void setOperator(PbLineTradeModel pbLineTradeModel, PbStockRecord pbStockRecord) {
        float nowPrice;
        if (pbLineTradeModel == null || pbStockRecord == null) {
            return;
        }
        float latestPrice = PbSTD.StringToValue(PbViewTools.getStringByFieldID(pbStockRecord, 5));
        if (latestPrice <= 0.0f && pbStockRecord.HQRecord != null) {
            nowPrice = PbViewTools.getFloatPriceByInt(PbViewTools.getCustomZDPrice(pbStockRecord), pbStockRecord.PriceDecimal, pbStockRecord.PriceRate);
        } else {
            nowPrice = latestPrice;
        }
        pbLineTradeModel.operator = compareOperator(nowPrice, PbSTD.StringToValue(pbLineTradeModel.value));
    }

    /**
     * Only 1 maps to ">="; 0, 2 or any other value gives "<=".
     */
    public static String transOperator(int operatorType) {
        return operatorType == 1 ? ">=" : "<=";
    }

    /**
     * The "over by one" choice is stored as the opponent price type with offset 1; all others use
     * the choice itself with offset 0. limitPrice is always cleared. priceMode must not be null.
     */
    public static void setTradePrice(PbLineTradeModel pbLineTradeModel, String priceMode, String triggerValue) {
        pbLineTradeModel.value = triggerValue;
        if (priceMode.equals("对手价超一")) {
            pbLineTradeModel.limitPriceType = "对手价";
            pbLineTradeModel.limitPriceOffset = 1;
            pbLineTradeModel.limitPrice = "";
            return;
        }
        pbLineTradeModel.limitPriceType = priceMode;
        pbLineTradeModel.limitPrice = "";
        pbLineTradeModel.limitPriceOffset = 0;
    }

    /**
     * Fixed defaults for new models: volume 1, and empty strings for direction, kpbz and operator,
     * which callers fill in later.
     */
    public static int getDefaultVolume() {
        return 1;
    }

    public static String getEmptyDirection() {
        return "";
    }

    public static String getEmptyKPBZ() {
        return "";
    }

    public static String getEmptyOperator() {
        return "";
    }

    /**
     * A false flag always comes with a null model. A true flag may also carry null when nothing
     * untriggered was found.
     */
    public interface QueryLineTradeInterface {
        void onGetLineTrade(boolean success, PbLineTradeModel pbLineTradeModel);
    }

    /**
     * On failure the list is null; on success it is whatever the account manager returned.
     */
    public interface QueryTJDInterface {
        void onGetTJD(boolean success, List<Object> list);
    }
}
