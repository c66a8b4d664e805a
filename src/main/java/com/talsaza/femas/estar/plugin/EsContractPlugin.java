/*
 * Native plugin for the contract quote screen. execute maps numeric action codes to a subscription
 * or a query on the shared FemasEstarApi instance. It passes this plugin and the PluginContext
 * into a callback object. The static forward methods let those callback classes reach the private
 * send methods. Each send method converts raw quote, chart or tick-detail objects into
 * EsContractBean or EsChartBean lists, formats prices to the commodity's precision, and returns
 * the result to the front end as JSON through context.callback. destroy and action 1005 both
 * unsubscribe all quotes.
 */
package com.talsaza.femas.estar.plugin;

import femas.estar.plugin.quote.callback.KlineQueryCallback;
import femas.estar.plugin.quote.callback.MinuteQueryCallback;
import femas.estar.plugin.quote.callback.SubscribePushCallback;
import femas.estar.plugin.quote.callback.TapeDetailCallback;

import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmStringUtil;
import com.talsaza.femas.estar.api.FemasEstarApi;
import com.talsaza.femas.estar.bean.EsChartBean;
import com.talsaza.femas.estar.bean.EsContractBean;
import com.talsaza.femas.estar.util.EsFormatUtil;
import com.talsaza.femas.estar.util.EsLog2;
import com.talsaza.femas.estar.util.EsUtil;
import com.zenbenia.data.api.EsDataApi;
import com.zenbenia.data.bean.quote.Commodity;
import com.zenbenia.data.bean.quote.Contract;
import com.zenbenia.data.bean.quote.HisDetailData;
import com.zenbenia.data.bean.quote.HisQuoteData;
import com.zenbenia.data.bean.quote.QuoteBetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

/**
 * @className: EsContractPlugin
 * @description: 合约行情界面插件, 负责行情的订阅、退订以及K线、分时等数据查询
 */
public class EsContractPlugin implements INativePlugin {

    private static final String TAG = "EsContractPlugin";

    /**
     * Prices are formatted to the commodity's price precision; the update time comes from the
     * tick timestamp.
     */
    private EsContractBean buildContractBean(final Contract contract, final QuoteBetData quoteData) {
        Commodity commodity = contract.getCommodity();
        // This precision drives every formatString call below. The change strings use the quote's
        // own methods with the precision, and the limit-price strings take no precision at all.
        short precision = commodity.getPricePrec();
        String updateTime = quoteData.getDateTimeStamp().toString();
        EsContractBean contractBean = new EsContractBean();
        contractBean.setPriceTick(precision);
        contractBean.setForeignPriceDeno(commodity.getPriceDeno());
        // The name field carries the contract number.
        contractBean.setName(contract.getContractNo());
        contractBean.setBidPrice1(EsFormatUtil.formatString(String.valueOf(quoteData.getBuyPrice()), precision));
        contractBean.setAskPrice1(EsFormatUtil.formatString(String.valueOf(quoteData.getSellPrice()), precision));
        contractBean.setPrice(EsFormatUtil.formatString(String.valueOf(quoteData.getLastPrice()), precision));
        contractBean.setOpenInterest(quoteData.getPosition().toString());
        contractBean.setPriceRise(quoteData.getPriceChangeString(precision));
        contractBean.setPriceRiseDiff(quoteData.getPriceChangePercentageString(precision));
        contractBean.setPreOpenInterest(quoteData.getPrePositionQty().toString());
        contractBean.setOpen(EsFormatUtil.formatString(String.valueOf(quoteData.getOpenPrice()), precision));
        contractBean.setHigh(EsFormatUtil.formatString(String.valueOf(quoteData.getHighPrice()), precision));
        contractBean.setLow(EsFormatUtil.formatString(String.valueOf(quoteData.getLowPrice()), precision));
        contractBean.setPreClose(EsFormatUtil.formatString(String.valueOf(quoteData.getPreClosingPrice()), precision));
        contractBean.setBidVolume1(quoteData.getBuyQty().toString());
        contractBean.setAskVolume1(quoteData.getSellQty().toString());
        contractBean.setTradeVolume(quoteData.getTotalQty().toString());
        contractBean.setUpperLimit(quoteData.getLimitUpPriceString());
        contractBean.setLowerLimit(quoteData.getLimitDownPriceString());
        contractBean.setPreSettl(EsFormatUtil.formatString(String.valueOf(quoteData.getPreSettlePrice()), precision));
        contractBean.setBlockVolume(quoteData.getLastQty().toString());
        // Format code 21 is also used for tape detail rows. The chart builders use codes 10 and 20
        // instead.
        contractBean.setUpdateTime(EsDataApi.formatTime(updateTime, 21));
        return contractBean;
    }

    /**
     * 构建分笔明细列表传递给前端, 遇到空数据时停止
     */
    private List<EsContractBean> buildDetailBeans(final Contract contract, final List<HisDetailData> datas) {
        List<EsContractBean> contractBeanList = new ArrayList<>();
        // An empty list gives an empty result. datas must not be null, because isEmpty is called
        // on it.
        if (datas.isEmpty()) return contractBeanList;
        // Each row is built from a record and the record after it, so the last record never
        // produces its own row. For example, 3 records give rows for indices 0 and 1 only.
        for (int i = 0; i < datas.size() - 1; i++) {
            // A null in the current or next slot ends the loop, so every record after the first
            // gap is dropped.
            if (datas.get(i) == null || datas.get(i + 1) == null) break;
            String updateTime = datas.get(i).getDateTimeStamp().toString();
            EsContractBean contractBean = new EsContractBean();
            contractBean.setPrice(EsFormatUtil.formatDouble(datas.get(i).getLastPrice()
                    , contract.getCommodity().getPricePrec()));
            contractBean.setUpdateTime(EsDataApi.formatTime(updateTime, 21));
            contractBean.setBlockVolume(datas.get(i).getLastQty() + "");
            // Open interest is the change in position from the next record to this one. For
            // example, positions 1200 and 1150 give "50".
            contractBean.setOpenInterest(datas.get(i).getPosition()
                    .subtract(datas.get(i + 1).getPosition()).toString());
            // The nature is derived from the pair of adjacent records, not from one record alone.
            contractBean.setNature(EsUtil.getNature(datas.get(i), datas.get(i + 1)));
            contractBean.setTradingDay("" + datas.get(i).getTradeDate());
            contractBeanList.add(contractBean);
        }
        return contractBeanList;
    }

    /**
     * object is cast unchecked to a List of HisQuoteData, and a null list fails inside
     * buildValidChartBeans. The map also carries pointNum and the price precision alongside the
     * data.
     */
    private void sendTimeChart(final int pointNum, final PluginContext context, final byte state, final Contract contract, final Object object) {
        List<EsChartBean> resultBeans = buildValidChartBeans(contract, (List<HisQuoteData>) object);
        Map<String, Object> resultMap = new HashMap<>(5);
        resultMap.put("instrumentID", contract.getContractNo());
        resultMap.put("pointNum", pointNum);
        resultMap.put("priceTick", contract.getCommodity().getPricePrec());
        resultMap.put("dataList", resultBeans);
        context.callback(true, FmGsonUtil.toJson(resultMap));
    }

    /**
     * Sends instrumentID and the dataList built by buildChartBeans. A null list produces an empty
     * dataList instead of an exception.
     */
    private void sendMinuteChart(final PluginContext context, final byte state, final Contract contract, final Object object) {
        List<EsChartBean> chartBeans = buildChartBeans(contract, (List<HisQuoteData>) object);
        Map<String, Object> chartMap = new HashMap<>(2);
        chartMap.put("instrumentID", contract.getContractNo());
        chartMap.put("dataList", chartBeans);
        context.callback(true, FmGsonUtil.toJson(chartMap));
    }

    /**
     * 组装图表数据
     */
    private List<EsChartBean> buildChartBeans(final Contract contract, final List<HisQuoteData> datas) {
        List<EsChartBean> chartBeans = new ArrayList<>();
        // A null input returns the empty list, not an exception.
        if (datas == null) {
            return chartBeans;
        }
        for (HisQuoteData quoteData : datas) {
            // Precision is read again for each record, but it comes from the same contract, so it
            // is the same on every pass.
            short precision = contract.getCommodity().getPricePrec();
            EsChartBean EsChartBean = new EsChartBean();
            EsChartBean.setPriceTick(precision);
            EsChartBean.setHigh(EsFormatUtil.formatDouble(quoteData.getHighPrice(), precision));
            EsChartBean.setOpen(EsFormatUtil.formatDouble(quoteData.getOpenPrice(), precision));
            EsChartBean.setLow(EsFormatUtil.formatDouble(quoteData.getLowPrice(), precision));
            EsChartBean.setClose(EsFormatUtil.formatDouble(quoteData.getClosePrice(), precision));
            // The same timestamp is formatted twice: code 20 for the trading day and code 10 for
            // the timestamp field.
            EsChartBean.setTradingDay(EsDataApi.formatTime(quoteData.getDateTimeStamp(), 20));
            EsChartBean.setTimestamp(EsDataApi.formatTime(quoteData.getDateTimeStamp(), 10));
            EsChartBean.setVolume("" + quoteData.getVolume());
            EsChartBean.setOpenInterest("" + quoteData.getPosition());
            EsChartBean.setTotalVolume("" + quoteData.getTotalQty());
            chartBeans.add(EsChartBean);
        }
        return chartBeans;
    }

    /**
     * If buildDetailBeans returns nothing, no callback is made at all. That happens for empty
     * input, fewer than two records, or a null in the first pair.
     */
    private void sendNatureList(final PluginContext context, final byte state, final Contract contract, final Object object) {
        List<EsContractBean> resultBeans = buildDetailBeans(contract, (List<HisDetailData>) object);
        if (!resultBeans.isEmpty()) {
            Map<String, Object> resultMap = new HashMap<>(3);
            resultMap.put("instrumentID", contract.getContractNo());
            resultMap.put("dataList", resultBeans);
            resultMap.put("priceTick", contract.getCommodity().getPricePrec());
            context.callback(true, FmGsonUtil.toJson(resultMap));
        }
    }

    /**
     * Unlike buildChartBeans, this keeps invalid points. Every record becomes a bean with its time
     * fields, trade date and precision set. Only records whose isValidity is true get prices and
     * volumes. datas must not be null.
     */
    private List<EsChartBean> buildValidChartBeans(final Contract contract, final List<HisQuoteData> datas) {

        List<EsChartBean> EsChartBeans = new ArrayList<>();

        for (HisQuoteData data : datas) {
            EsChartBean chartBean = new EsChartBean();
            short precision = contract.getCommodity().getPricePrec();
            chartBean.setTimestamp(EsDataApi.formatTime(data.getDateTimeStamp(), 10));
            chartBean.setTradingDay(EsDataApi.formatTime(data.getDateTimeStamp(), 20));
            chartBean.setTradeDate(data.getTradeDate() + "");
            chartBean.setPriceTick(precision);
            if (data.isValidity()) {
                chartBean.setOpen(EsFormatUtil.formatDouble(data.getOpenPrice(), precision));
                chartBean.setHigh(EsFormatUtil.formatDouble(data.getHighPrice(), precision));
                chartBean.setLow(EsFormatUtil.formatDouble(data.getLowPrice(), precision));
                chartBean.setClose(EsFormatUtil.formatDouble(data.getClosePrice(), precision));
                // The price field mirrors the formatted close.
                chartBean.setPrice(chartBean.getClose());
                chartBean.setAveragePrice(EsFormatUtil.formatDouble(data.getAvgPrice(), precision));
                chartBean.setTotalVolume(data.getTotalQty() + "");
                chartBean.setVolume("" + data.getVolume());
                chartBean.setOpenInterest(data.getPosition() + "");
            } else {
                // Invalid points send null average, close and price. Open, high, low and the
                // volume fields are never set for them.
                chartBean.setAveragePrice(null);
                chartBean.setClose(null);
                chartBean.setPrice(null);
            }
            EsChartBeans.add(chartBean);
        }
        return EsChartBeans;
    }

    /**
     * A result that is not a QuoteBetData is dropped with no callback.
     */
    private void sendQuote(final PluginContext context, final byte state, final Contract contract, final Object object) {
        if (object instanceof QuoteBetData) {
            QuoteBetData quoteData = (QuoteBetData) object;
            context.callback(true, FmGsonUtil.toJson(buildContractBean(contract, quoteData)));
        }
    }

    /**
     * The static bridges take an explicit plugin instance, so code outside this class can call the
     * private send methods.
     */
    public static void forwardMinuteChart(EsContractPlugin plugin, PluginContext context, byte state, Contract contract, Object object) {
        plugin.sendMinuteChart(context, state, contract, object);
    }

    public static void forwardTimeChart(EsContractPlugin plugin, int pointNum, PluginContext context, byte state, Contract contract, Object object) {
        plugin.sendTimeChart(pointNum, context, state, contract, object);
    }

    public static void forwardNatureList(EsContractPlugin plugin, PluginContext context, byte state, Contract contract, Object object) {
        plugin.sendNatureList(context, state, contract, object);
    }

    public static void forwardQuote(EsContractPlugin plugin, PluginContext context, byte state, Contract contract, Object object) {
        plugin.sendQuote(context, state, contract, object);
    }

    @Override
    public void destroy() {
        // Drops all quote subscriptions through the shared API instance when the plugin is
        // destroyed.
        FemasEstarApi.getInstance().unSubAllQuote();
        EsLog2.debug(TAG, "destory.");
    }

    @Override
    public void execute(PluginContext context, String action, String data) {
        EsLog2.debug(TAG, "execute: " + action);

        /* 退订所有行情 */
        if ("1005".equals(action)) {
            // Action 1005 is handled before data is parsed, so it needs neither a payload nor a
            // context.
            FemasEstarApi.getInstance().unSubAllQuote();
            return;
        }

        JSONObject jsonObject = FmGsonUtil.fromJson(data);
        // When InstrumentID is missing, optString returns no usable contract number, and the check
        // below drops the request.
        String contractNo = jsonObject.optString("InstrumentID");

        // 请求参数不全, 不处理
        if (FmStringUtil.isNullOrEmpty(contractNo) || context == null) return;

        // An unknown action code falls through without any callback.
        switch (action) {
            case "1001":
                FemasEstarApi.getInstance().subPush(contractNo, new SubscribePushCallback(this, context));
                break;
            case "1003":
                // klineType is 0 when absent. The query always uses the fixed arguments 0 and 500.
                int klineType = jsonObject.optInt("klineType");
                FemasEstarApi.getInstance().queryKlineData(contractNo, klineType, 0, 500, new KlineQueryCallback(this, context));
                break;
            /* 查询分笔数据 */
            case "1004":
                // queryAmount is 0 when the key is absent.
                int queryAmount = jsonObject.optInt("queryAmount");
                FemasEstarApi.getInstance().queryTapeDetailData(contractNo, queryAmount, new TapeDetailCallback(this, context));
                break;
            /* 查询分钟数据 */
            case "1002":
                // requestDaysNum defaults to 1 when the key is missing.
                int requestDaysNum = jsonObject.optInt("requestDaysNum", 1);
                // The contract's time-bucket count is read before the query and passed to
                // MinuteQueryCallback together with this plugin and context.
                int timeBuckets = FemasEstarApi.getInstance().getTimeBuckets(contractNo);

                FemasEstarApi.getInstance().queryMinData(contractNo, requestDaysNum,
                        new MinuteQueryCallback(this, timeBuckets, context));
                break;
        }

    }
}
