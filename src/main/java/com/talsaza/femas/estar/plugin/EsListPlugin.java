/*
 * Native plugin for the quote list screen. execute dispatches action codes for the plate list,
 * commodity lookup, batch subscription, unsubscription, login, logout and status checks against
 * the shared FemasEstarApi. Pushed quotes come back through forwardQuote into pushQuote, which
 * throttles each contract using lastPushTimes and sends a compact JSON map. forwardResult turns a
 * QuoteEvent into a success or failure message. plateList is filled by action 1001 and searched by
 * 1002, so calling 1002 first matches no plate. lastPushTimes is cleared when the commodity list
 * is fetched or when all quotes are unsubscribed.
 */
package com.talsaza.femas.estar.plugin;

import femas.estar.plugin.quote.callback.ListPushCallback;
import femas.estar.plugin.quote.callback.LoginCallback;

import android.text.TextUtils;

import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.estar.api.FemasEstarApi;
import com.talsaza.femas.estar.bean.EsPlate;
import com.talsaza.femas.estar.util.EsFormatUtil;
import com.talsaza.femas.estar.util.EsLog2;
import com.talsaza.femas.estar.util.EsUtil;
import com.zenbenia.data.api.event.QuoteEvent;
import com.zenbenia.data.bean.quote.Contract;
import com.zenbenia.data.bean.quote.Plate;
import com.zenbenia.data.bean.quote.QuoteBetData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

/**
 * @className: EsListPlugin
 * @description: 列表界面插件, 负责行情列表的订阅、退订
 */
public class EsListPlugin implements INativePlugin {

    private static final String TAG = "EsListPlugin";

    /**
     * Starts empty, is replaced by action 1001, and is searched by plate name in action 1002.
     */
    private List<EsPlate> plateList = new ArrayList<>();
    /**
     * Time in milliseconds of the last push sent for each contract number.
     */
    private final Map<String, Long> lastPushTimes = new HashMap<>();

    private void pushQuote(final PluginContext context, final byte state, final Contract contract, final Object object) {

        Long lastPushTime = lastPushTimes.get(contract.getContractNo());
        long currentTimeMillis = System.currentTimeMillis();

        // 同一合约的行情推送间隔至少500ms
        if (lastPushTime != null && lastPushTime > 0 && currentTimeMillis - lastPushTime < 500) {
            // A skipped push does not update lastPushTimes. For example, pushes at 700, 1000 and
            // 1250 ms send only at 700 and 1250, because the gap is 300 and then 550.
            return;
        }

        // object must be a QuoteBetData here; the cast is not checked.
        QuoteBetData quoteData = (QuoteBetData) object;

        Map<String, Object> resultMap = new HashMap<>(10);

        short precision = contract.getCommodity().getPricePrec();
        resultMap.put("contractNo", contract.getContractNo());
        resultMap.put("preSettlePrice", EsFormatUtil.formatString(String.valueOf(quoteData.getPreSettlePrice()), precision));
        resultMap.put("lastPrice", EsFormatUtil.formatString(String.valueOf(quoteData.getLastPrice()), precision));
        // Position is sent under both the Position and the OpenInterest keys.
        resultMap.put("Position", quoteData.getPosition());
        // The % sign is stripped, so fluctuation holds a bare number string.
        resultMap.put("fluctuation", quoteData.getPriceChangePercentageString(precision).replace("%", ""));
        // The value under upLimit is the price change string.
        resultMap.put("upLimit", quoteData.getPriceChangeString(precision));
        resultMap.put("DayPositionOnChange", quoteData.getAddPositionQty());
        resultMap.put("OpenInterest", quoteData.getPosition());
        resultMap.put("TradeVolume", quoteData.getTotalQty());
        resultMap.put("priceTick", (int) precision);

        String jsonQuote = FmGsonUtil.toJson(resultMap);

        if (context != null) {
            context.callback(true, jsonQuote);
        }

        // The time is recorded even when context is null, so the throttle applies whether or not
        // anything was delivered.
        lastPushTimes.put(contract.getContractNo(), currentTimeMillis);
    }

    /**
     * A server error code of 0 means success. Otherwise the server's text is sent, or a generic
     * failure message when that text is empty.
     */
    private static void handleResult(final PluginContext context, final byte state, final Contract contract, final Object object) {
        QuoteEvent event = (QuoteEvent) object;
        int srvErrorCode = event.getSrvErrorCode();

        if (srvErrorCode == 0) {
            context.callback(true, "操作成功");
        } else {
            String srvErrorText = event.getSrvErrorText();
            context.callback(false, TextUtils.isEmpty(srvErrorText) ? "操作失败，请稍后再试" : srvErrorText);
        }
    }

    public static void forwardQuote(EsListPlugin plugin, PluginContext context, byte state, Contract contract, Object object) {
        plugin.pushQuote(context, state, contract, object);
    }

    /**
     * No plugin instance is needed, because handleResult uses only the context and the event.
     */
    public static void forwardResult(PluginContext context, byte state, Contract contract, Object object) {
        handleResult(context, state, contract, object);
    }

    @Override
    public void destroy() {
        // Unsubscribes every quote through the shared API when the plugin is destroyed.
        FemasEstarApi.getInstance().unSubAllQuote();
        EsLog2.debug(TAG, "EsListPlugin destory.");
    }

    @Override
    public void execute(PluginContext context, String action, String data) {

        // 登录请求的参数含密码, 不写入日志
        EsLog2.debug(TAG, "execute: " + action + ("1005".equals(action) ? "" : " / " + data));
        // Until the API is initialised every action except 1008 returns with no callback.
        if (!FemasEstarApi.getInstance().isEsApiInit() && !"1008".equals(action)) {
            return;
        }

        switch (action) {

            /* 获取板块数量列表 */
            case "1001": {
                // Rebuilds the plate list on every call and keeps it for action 1002.
                plateList = EsUtil.getInitPlateList();
                String plateListJson = FmGsonUtil.toJson(plateList);
                context.callback(true, plateListJson);
                EsLog2.debug(TAG, "plateList: " + plateListJson);
                return;
            }

            /* 根据板块名称查询品种列表, 传入板块名 */
            case "1002": {
                Plate plateItem = new Plate();
                for (EsPlate plate : plateList) {
                    // data is the plain plate name, not JSON. If no plate matches, an empty Plate
                    // is passed to getEsCommodityList.
                    if (data.equals(plate.getPlateName())) {
                        plateItem.setPlateNo(plate.getPlateNo());
                        plateItem.setParentPlateNo(plate.getParentPlateNo());
                        plateItem.setPlateName(plate.getPlateName());
                        break;
                    }
                }
                context.callback(true, FmGsonUtil.toJson(EsUtil.getEsCommodityList(plateItem)));
                // Clearing the throttle lets the first pushes for the new list go out immediately.
                lastPushTimes.clear();
                return;
            }

            /* 订阅行情列表实时数据 */
            case "1003": {
                // data is a JSON array of contract numbers.
                List<String> contractNos = (List<String>) FmGsonUtil.fromJson(data, new TypeToken<List<String>>() {
                }.getType());
                // Quotes pushed for these contracts arrive at ListPushCallback, which is built
                // with this plugin and context.
                FemasEstarApi.getInstance().subPushList(contractNos, new ListPushCallback(this, context));
                return;
            }

            /* 取消所有订阅 */
            case "1004":
                FemasEstarApi.getInstance().unSubAllQuote();
                lastPushTimes.clear();

                EsLog2.debug(TAG, "execute: ACTION_CANCELORDER");
                return;

            /* 行情登陆 */
            case "1005": {

                // uid and pwd come from this JSON payload, which is the one kept out of the log
                // line above.
                JSONObject jsonData = FmGsonUtil.fromJson(data);
                String uid = jsonData.optString("uid");
                String pwd = jsonData.optString("pwd");
                FemasEstarApi.getInstance().quoteLogin(uid, pwd, new LoginCallback(context));
                return;
            }

            /* 行情登出 */
            case "1006": {
                // 对应Api的 quoteLogout
                if (FemasEstarApi.getInstance().quoteLogout() == 0) {
                    // A return value of 0 from quoteLogout counts as success.
                    context.callback(true, "登出成功");
                } else {
                    context.callback(false, "登出失败");
                }
                return;
            }

            /* 检测行情是否已登录 */
            case "1007":
                // The login flag serves as both the success flag and the message text.
                boolean isQuoteLogin = FemasEstarApi.getInstance().isQuoteLogin();
                context.callback(isQuoteLogin, String.valueOf(isQuoteLogin));
                return;

            /* 检测行情接口是否已初始化 */
            case "1008":
                // This action is answered even before initialisation, because the guard above lets
                // 1008 through.
                boolean result = FemasEstarApi.getInstance().isEsApiInit();
                context.callback(result, String.valueOf(result));
                return;

            default:
                break;
        }
    }

}
