/*
 * Runs pre-order checks and reports through an AfterCheck callback when the order may go on.
 * startPriceCheck stores the request id and callback on the one shared instance. It then decides
 * whether a percentage check (溢价率 or 虚值度) and a sell-to-close fee check apply, and calls
 * doPriceCheck. A percentage over the user's limit shows a confirm dialog, and confirming moves on
 * to the fee check or finishes. The fee check compares the order value with the configured fee;
 * when the value is lower, it sends a position request and reports onProfitChecking instead of
 * finishing. Confirmed contracts are kept in alertedContracts so the prompt can be shown once per
 * contract.
 */
package com.galrero.pbmobile.trade;

import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.HashMap;

/**
 * 盈亏点管理器
 */
public class ProfitCheckManager {
    /**
     * Keys come from buildAlertKey. The map is created lazily only in isContractAlerted, so
     * setAlertMap needs that call to have happened first.
     */
    public HashMap<String, String> alertedContracts;

    /**
     * requestId and afterCheckCallback are per-check state on the singleton; a new startPriceCheck
     * replaces both, even if an earlier check is still waiting.
     */
    private int requestId; // 请求Id
    private AfterCheck afterCheckCallback; // 查完盈亏点回调

    /**
     * Both flags are recomputed on each startPriceCheck and read later, including from the
     * dialog's confirm handler.
     */
    private boolean overPercentCheck; // 超出指定盈亏百分比检查
    private boolean coverCostCheck; // 平仓手续费检查

    /**
     * The initial 20 is replaced by the trade config value in the constructor.
     */
    private int transactionFee = 20; // 交易费, 可配置
    private PbModuleObject tradeModule = new PbModuleObject(); // 交易模块

    // 交易配置中的检查开关
    private final boolean priceOutCheckEnabled;
    /**
     * These switches are read once, when the singleton is built; the instance never re-reads them.
     */
    private final boolean transactionFeeCheckEnabled;

    private static ProfitCheckManager instance;

    private ProfitCheckManager() {
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, tradeModule);

        // 下单溢价检查和手续费检查的配置
        priceOutCheckEnabled = PbTradeConfigJson.getInstance().getWTPriceOutCheck();
        transactionFeeCheckEnabled = PbTradeConfigJson.getInstance().getWTTransactionFeeCheck();
        transactionFee = PbTradeConfigJson.getInstance().getWTTransactionFee();
    }

    // Singleton
    public static synchronized ProfitCheckManager getInstance() {
        // Synchronized so that concurrent first calls build only one instance.
        if (instance == null) {
            instance = new ProfitCheckManager();
        }
        return instance;
    }

    /**
     * 开始盈亏检查
     *
     * @param type          请求Id
     * @param callback      where query results return to
     * @param stockRecord   merchandise data
     * @param upperStockRec option data
     * @param tradeInfo     trade info
     */
    public void startPriceCheck(int type, final AfterCheck callback,
                          PbStockRecord stockRecord,
                          PbStockRecord upperStockRec,
                          PbTradeInfo tradeInfo) {
        // Saved for queryPositionCount, which passes it to the position request as both ids.
        requestId = type;
        // Example: a buy-to-open (KPBZ '0') with isRealValueOption false, the config switch on and
        // the contract not yet recorded sets overPercentCheck. A sell-to-close (MMLB '1', KPBZ
        // '1') with both fee switches on sets coverCostCheck.
        afterCheckCallback = callback;
        /**
         * 满足以下条件即进行合约百分比检查:
         *      开仓
         *      期权合约 且 非实值
         *      所有用户配置开始后,
         *      (第一次检查 或 不只对第一次合约检查 或 当前合约没提醒过)
         */
        overPercentCheck = isOpenPosition(tradeInfo) &&
                !isRealValueOption(stockRecord, upperStockRec) &&
                !notNeedCheckFirstOrder(stockRecord);

        // 检查是否能满足卖出平仓手续费检查
        coverCostCheck = isSellCoverOrder(tradeInfo) && isSellCoverCostEnabled();
        if (tradeInfo != null) {
            doPriceCheck(tradeInfo, stockRecord, upperStockRec);
        }
    }

    /**
     * PbTradeInfo is an inner class, so code outside needs a manager instance to create one; this
     * method supplies it.
     */
    public PbTradeInfo createTradeInfo() {
        return new PbTradeInfo();
    }

    /**
     * Returns false when either id is null; otherwise it tests for the key built under the current
     * notice mode.
     */
    public boolean isContractAlerted(String marketCode, String contractID) {
        boolean result = false;
        if (marketCode != null && contractID != null) {
            if (alertedContracts == null) {
                alertedContracts = new HashMap<String, String>();
            }
            String key = buildAlertKey(marketCode, contractID);
            if (alertedContracts.containsKey(key)) {
                result = true;
            }
        }
        return result;
    }

    public void setAlertMap(String marketCode, String contractID) {
        String key = buildAlertKey(marketCode, contractID);
        // The stored value is only a marker; isContractAlerted tests for the key alone.
        alertedContracts.put(key, "alerted");
    }

    public void clearContractMap() {
        if (alertedContracts != null)
            alertedContracts.clear();
    }

    /**
     * onProfitChecking signals that a position request was sent and the check is still pending.
     * onCheckFinished is called at most once per stored callback.
     */
    public interface AfterCheck {
        void onProfitChecking();

        void onCheckFinished();
    }

    public class PbTradeInfo {
        /**
         * 委托属性
         */
        public char sjType;

        /**
         * 委托价格
         */
        public String wtPrice;

        /**
         * 委托数量 - String
         */
        public String wtVolume;

        /**
         * 买卖类别, '1' 为卖
         */
        public char MMLB;

        /**
         * 开平标志, '0' 为开仓, '1' 为平仓
         */
        public char KPBZ;

        /**
         * 投保标志
         */
        public int BDFlag;

        /**
         * 平均价
         */
        public String averagePrice;
    }

    private boolean hasCoverCheck() {
        return coverCostCheck;
    }

    /**
     * 判断是否开仓: 买开 & 卖开统称为建仓(买开 & 卖开必须都是"开仓"属性)
     *
     * @param trade 交易信息
     * @return
     */
    private boolean isOpenPosition(PbTradeInfo trade) {
        // Any KPBZ other than '0' counts as not opening.
        return trade.KPBZ == '0';
    }

    /**
     * 检查该合约是否为实值期权
     *
     * @param record    merchandise data
     * @param upperRec  option data
     * @return isRealValueOption
     */
    private boolean isRealValueOption(PbStockRecord record, PbStockRecord upperRec) {
        return PbViewTools.isRealValueOPtion(record, upperRec);
    }

    /**
     * 是否不需要进行首次下单提醒.
     * 第一次合约检查 或 不只对第一次合约检查 或 当前合约没提醒过
     * true: 不需要提醒;
     * false: 需要提醒
     *
     * @param record
     * @return
     */
    private boolean notNeedCheckFirstOrder(PbStockRecord record) {
        /**
         *  开启用户配置项 且 ( 不作为首次单提醒 或 当前合约没提醒过)
         *  条件都满足 才需要检查 -> 此处取反
         */
        return !(priceOutCheckEnabled && isNeedAlertFtstOrder(record));
    }

    /**
     * 是否卖出平仓
     *
     * @param trade
     * @return
     */
    private boolean isSellCoverOrder(PbTradeInfo trade) {
        // Only a sell (MMLB '1') that also closes (KPBZ '1') counts; a sell-to-open does not.
        return trade.MMLB == '1' && trade.KPBZ == '1';
    }

    /**
     * 股票有平仓手续费检查 -> 对应用户配置项
     *
     * @return
     */
    private boolean isSellCoverCostEnabled() {
        // The user switch defaults to on; both it and the config switch must be true.
        boolean checkEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "SellCoverCost", true);
        return transactionFeeCheckEnabled && checkEnabled;
    }

    private float getTransactionFee() {
        return transactionFee;
    }

    /**
     * 计算委托价格
     *
     * @param trade
     * @param stock
     * @return
     */
    private float extractWtPrice(PbTradeInfo trade, PbStockRecord stock) {
        String wtPx = trade.wtPrice;
        // When sjType is not '0', the price comes from field 5 of the quote rather than from the
        // entered price.
        float wtPrice = PbSTD.StringToValue(trade.sjType != '0' ? PbViewTools.getStringByFieldID(stock, 5) : wtPx);
        // A price of zero or below falls back to the last base price, scaled by PriceDecimal and
        // PriceRate. Without HQRecord data, the non-positive value is returned as is.
        if (wtPrice <= 0 && stock != null && stock.HQRecord != null) {
            wtPrice = PbViewTools.getFloatPriceByInt(PbDataTools.getLastBasePrice(stock), stock.PriceDecimal, stock.PriceRate);
        }
        return wtPrice;
    }


    /**
     * 检查是否需要提醒用户达到百分比限制
     *
     * @param record
     * @return
     */
    private boolean isNeedAlertFtstOrder(PbStockRecord record) {
        /**
         * 0 首次下单提醒
         * 1 不作为首次单提醒
         */
        int cfg = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeAtFirstOrder", 0);

        // With NoticeAtFirstOrder at 0, a contract needs the alert only until it is recorded; any
        // other value asks for the alert every time.
        return (cfg != 0) || !isContractAlerted(record.MarketCode, record.ContractID);
    }

    private String buildAlertKey(String marketCode, String contractID) {
        // The notice mode is part of the key, so confirmations recorded under one mode do not
        // match under another. For example, mode 2, market M and contract C give "2%M%C".
        int type = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", 0x00000002);
        return type + "%" + marketCode + "%" + contractID;
    }

    private void finishCheck() {
        notifyCheckFinished();
    }

    private void continueOrder(final PbTradeInfo trade, PbStockRecord record, PbStockRecord upperRecord) {
        checkProfitLimit(trade, record, upperRecord);
    }

    private void notifyCheckFinished() {
        // Clearing the callback after one call stops a second onCheckFinished for the same check.
        if (afterCheckCallback != null) {
            afterCheckCallback.onCheckFinished();
            afterCheckCallback = null;
        }
    }

    private int queryPositionCount(PbTradeInfo trade, PbStockRecord record) {
        // The quote market is mapped to the trade market before that market's GDZH and XWH are
        // looked up.
        String marketCode = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupFlag);
        String contractID = record.ContractID;
        String marketGdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
        String gdzh = marketGdzh;
        int bdFlag = trade.BDFlag;
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
        // A quote price is sent only when sjType is not '0'; otherwise an empty string goes out
        // and the request carries wtPrice.
        String price = trade.sjType != '0' ? String.valueOf(PbViewTools.getPriceByFieldNo(5, record)) : "";
        // The request result is returned unchanged, and checkProfitLimit treats a value above zero
        // as a request that was sent.
        int result = PbJYDataManager.getInstance().Request_JYCC(requestId, requestId, gdzh, xwh, marketCode,
                contractID,
                trade.MMLB, trade.KPBZ,
                trade.wtVolume, trade.wtPrice,
                bdFlag, trade.sjType, price);
        return result;
    }

    /**
     * 检查盈亏点
     *
     * @param trade
     * @param record
     * @param upperRecord
     */
    private void checkProfitLimit(PbTradeInfo trade, PbStockRecord record, PbStockRecord upperRecord) {
        // Only records with OptionRecord data are checked; any other record finishes at once.
        if (record != null && record.OptionRecord != null) {
            float averPrice = PbSTD.StringToValue(trade.averagePrice);
            float wtPrice = extractWtPrice(trade, record);
            int averPriceSign = averPrice > 0 ? 1 : averPrice == 0 ? 0 : -1;

            // wtVolume must be an integer string here, or Integer.valueOf throws
            // NumberFormatException.
            int wtNum = Integer.valueOf(trade.wtVolume);
            // Example: a price of 0.0015 with Multiplier 10000 gives 15, which is below a fee of
            // 20, so a position request is sent.
            if (wtPrice * record.Multiplier < getTransactionFee()) {
                // 成交金额小于手续费时，查询持仓并提醒
                boolean requested = queryPositionCount(trade, record) > 0;
                // If the request was not sent or no callback is left, the check finishes instead
                // of waiting.
                if (requested && afterCheckCallback != null) {
                    afterCheckCallback.onProfitChecking();
                } else {
                    finishCheck();
                }
            } else {
                finishCheck();
            }
        } else {
            finishCheck();
        }
    }

    /**
     * 检查盈亏百分比
     *
     * @param trade
     * @param record
     * @param upperRec
     */
    private void doPriceCheck(final PbTradeInfo trade, final PbStockRecord record, final PbStockRecord upperRec) {
        if (overPercentCheck) {
            // Mode 2 checks the 虚值度 from getXZD; any other mode checks the 溢价率 from getYJL at the
            // order price.
            int virtual = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", 2);
            boolean isVitual = (virtual == 2);
            float wtPrice = extractWtPrice(trade, record);

            float pYJLv = isVitual ? PbViewTools.getXZD(record, upperRec) : PbViewTools.getYJL(wtPrice, record, upperRec);
            // The absolute value is rounded to two decimals before it is compared with the
            // whole-number limit; for example, -12.346 becomes 12.35.
            float yjlv = Math.round(Math.abs(pYJLv) * 100) / 100f;

            // Each mode has its own limit key, and both default to 10 percent.
            int percent = isVitual ? PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_virtual", 10) : PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_price", 10);
            // 超过需要提醒的百分比提示
            if (yjlv > percent) {
                // 弹框
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setMsg(String.format("%s合约", record.ContractName)
                                + String.format("%s(%s%%), 大于%s%%, \n确定下单吗?", isVitual ? "虚值度" : "溢价率", yjlv, percent))
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The contract is recorded only when the first-order notice
                                // setting is 0. Later orders for it under the same mode then skip
                                // this prompt.
                                int firstOrder = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeAtFirstOrder", 0);
                                if (firstOrder == 0) {
                                    // 记录该合约已提醒
                                    setAlertMap(record.MarketCode, record.ContractID);
                                }

                                // After confirming, the fee check still runs when it applies;
                                // otherwise the check ends here.
                                if (hasCoverCheck()) {
                                    continueOrder(trade, record, upperRec);
                                } else {
                                    finishCheck();
                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 不进行下单
                            }
                        })
                        .show();
                // Returning here leaves the rest of the flow to the dialog buttons.
                return;
            }
        }

        // This is reached when the percentage check is off or the value is within the limit.
        if (coverCostCheck) {
            checkProfitLimit(trade, record, upperRec);
        } else {
            notifyCheckFinished();
        }
    }
}
