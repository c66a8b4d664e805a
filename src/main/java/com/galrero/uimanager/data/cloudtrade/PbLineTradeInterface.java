/*
 * Turns cloud conditional-order records from a JSON server response into PbLineTradeModel and
 * PbSimpleTempInfo objects. It also builds a new or revised price-triggered order from a locally
 * stored template and submits it. Each record carries its order details as a JSON string in a
 * field such as "conditionValue" or "cache". parseJSONField turns that string into an object
 * before the nested Contracts, ConditionList, OrderAction, AttachObject or PositionStop parts are
 * read. parseZSZY can split one record into separate stop-loss and take-profit models by cloning.
 * requestYunTJDWithCID checks login and binding state, fills the template with contract, price,
 * account and order values, and passes the resulting JSON string to PbBindAccountManager.
 */
package com.galrero.uimanager.data.cloudtrade;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;

/**
 * All members are static and keep no state between calls, so each method works only from its
 * arguments and the global managers it queries.
 */
public class PbLineTradeInterface {
    /**
     * Reads the named field as a string and parses that string a second time, because the record
     * nests a JSON document inside a string field. On a parse failure it prints the stack trace
     * and returns null, which every caller here treats as "no nested data".
     */
    private static JSONObject parseJSONField(JSONObject json, String name) {
        String valueString = json.getAsString(name);
        JSONParser parser = new JSONParser(-1);
        try {
            return (JSONObject) parser.parse(valueString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds at most one model, from the first array element only. The list holds that model only
     * when its contract code equals tradeCode ignoring case, and is otherwise empty. For example,
     * a record whose first Contracts entry has ContractCode "ab01" is kept for tradeCode "AB01"
     * and dropped for "ab02".
     */
    public static List<Object> parseLineTrades(String tradeCode, JSONArray array) {
        List<Object> linetrades = new ArrayList<>();
        // A null or empty array gives an empty list, never null.
        if (array == null || array.size() == 0) {
            return linetrades;
        }
        JSONObject packJSON = (JSONObject) array.get(0);
        if (packJSON == null) {
            return linetrades;
        }
        // Top-level fields are copied straight from the record; a missing key gives null, which
        // replaces the model's empty-string default.
        PbLineTradeModel item = new PbLineTradeModel();
        item.id = packJSON.getAsString("id");
        item.userId = packJSON.getAsString("userId");
        item.bindId = packJSON.getAsString("bindId");
        item.type = packJSON.getAsString("type");
        item.subType = packJSON.getAsString("subType");
        item.status = packJSON.getAsString("status");
        item.source = packJSON.getAsString("source");
        item.createUser = packJSON.getAsString("createUser");
        item.contractName = packJSON.getAsString("contractname");

        // Everything below depends on conditionValue parsing. If it does not parse, the model
        // keeps its defaults, including the tradeCode "" that the final match compares against.
        JSONObject tjdJSON = parseJSONField(packJSON, "conditionValue");
        if (tjdJSON != null) {
            item.tjdName = tjdJSON.getAsString("Name");

            // Only the first contract is read; market and code keep their defaults when the list
            // is missing or empty.
            ArrayList<Object> contracts = (JSONArray) tjdJSON.get("Contracts");
            if (contracts != null && contracts.size() > 0) {
                JSONObject contractObj = (JSONObject) contracts.get(0);
                if (contractObj != null) {
                    item.tradeMarket = contractObj.getAsString("ExchangeCode");
                    item.tradeCode = contractObj.getAsString("ContractCode");
                }
            }

            item.timeCondition = PbSTD.StringToInt(tjdJSON.getAsString("TimeCondition"));

            // Trigger price and comparison operator come only from the Price block of the first
            // condition.
            ArrayList<Object> conditionarr = (JSONArray) tjdJSON.get("ConditionList");
            if (conditionarr != null && conditionarr.size() > 0) {
                HashMap firstCondition = (JSONObject) conditionarr.get(0);
                if (firstCondition != null) {
                    JSONObject priceCondition = (JSONObject) firstCondition.get("Price");
                    if (priceCondition != null) {
                        item.value = priceCondition.getAsString("Value");
                        item.operator = priceCondition.getAsString("Operator");
                    }
                }
            }
            // Order details sit three levels down, under OrderAction, then SmartOrder, then Order,
            // the same path requestYunTJDWithCID fills in the template. A missing level leaves
            // volume, direction, offset flag and limit fields at their defaults.
            HashMap orderActionHash = (JSONObject) tjdJSON.get("OrderAction");
            if (orderActionHash != null) {
                HashMap smartOrderHash = (JSONObject) orderActionHash.get("SmartOrder");
                if (smartOrderHash != null) {
                    JSONObject orderObj = (JSONObject) smartOrderHash.get("Order");
                    if (orderObj != null) {
                        item.volume = PbSTD.StringToInt(orderObj.getAsString("Volume"));
                        item.direction = orderObj.getAsString("Direction");
                        item.kpbz = orderObj.getAsString("OffsetFlag");
                        item.limitPriceType = orderObj.getAsString("LimitPriceType");
                        item.limitPrice = orderObj.getAsString("LimitPrice");
                        item.limitPriceOffset = PbSTD.StringToInt(orderObj.getAsString("LimitPriceOffset"));
                    }
                }
            }
        }

        // If no contract was read, tradeCode is still "" here, so the model is kept only when the
        // caller also passes an empty code. A null tradeCode argument never matches.
        if (item.tradeCode.equalsIgnoreCase(tradeCode)) {
            linetrades.add(item);
        }

        return linetrades;
    }

    /**
     * Each element must hold a "cache" field with a JSON object inside it; parseJSONField returns
     * null when that does not parse, and such elements are skipped.
     */
    public static List<Object> parseSimpleInfo(JSONArray array) {
        List<Object> infos = new ArrayList<>();
        if (array == null || array.size() <= 0) {
            return infos;
        }
        // Elements are cast to JSONObject one at a time, and the results keep array order.
        for (Object o : array) {
            JSONObject packJSON = (JSONObject) o;
            JSONObject json = parseJSONField(packJSON, "cache");
            if (json == null) {
                continue;
            }
            PbSimpleTempInfo info = new PbSimpleTempInfo();
            // Both prices are converted to floats with PbSTD.StringToValue. The id comes from the
            // nested "Id", not from the outer record.
            info.CurrStopLossPrice = PbSTD.StringToValue(json.getAsString("CurrStopLossPrice"));
            info.StopLossBestPrice = PbSTD.StringToValue(json.getAsString("StopLossBestPrice"));
            info.id = json.getAsString("Id");
            infos.add(info);
        }
        return infos;
    }

    /**
     * Unlike parseLineTrades, this reads every element and does not filter by contract. Each
     * record can yield zero, one or two models: one for an active absolute stop-loss and one for
     * an active absolute take-profit, both sharing the record's common fields.
     */
    public static List<Object> parseZSZY(String tradeCode, JSONArray array) {
        List<Object> linetrades = new ArrayList<>();
        if (array == null || array.size() == 0) {
            return linetrades;
        }

        for (int i = 0; i < array.size(); i++) {
            JSONObject packJSON = (JSONObject) array.get(i);
            if (packJSON != null) {
                PbLineTradeModel item = new PbLineTradeModel();
                item.id = packJSON.getAsString("id");
                item.userId = packJSON.getAsString("userId");
                item.bindId = packJSON.getAsString("bindId");
                item.type = packJSON.getAsString("type");
                item.subType = packJSON.getAsString("subType");
                item.status = packJSON.getAsString("status");
                item.source = packJSON.getAsString("source");
                item.createUser = packJSON.getAsString("createUser");
                item.contractName = packJSON.getAsString("contractname");

                JSONObject tjdJSON = parseJSONField(packJSON, "conditionValue");
                if (tjdJSON != null) {
                    item.tjdName = tjdJSON.getAsString("Name");

                    ArrayList<Object> contracts = (JSONArray) tjdJSON.get("Contracts");
                    if (contracts != null && contracts.size() > 0) {
                        JSONObject contractObj = (JSONObject) contracts.get(0);
                        if (contractObj != null) {
                            item.tradeMarket = contractObj.getAsString("ExchangeCode");
                            item.tradeCode = contractObj.getAsString("ContractCode");
                        }
                    }

                    item.timeCondition = PbSTD.StringToInt(tjdJSON.getAsString("TimeCondition"));

                    // Entry volume, direction, offset flag and open price come from AttachObject
                    // here, not from OrderAction as in parseLineTrades.
                    ArrayList<Object> attachObject = (JSONArray) tjdJSON.get("AttachObject");
                    if (attachObject != null && attachObject.size() > 0) {
                        // Only the first AttachObject entry is read.
                        JSONObject attachObjJSON = (JSONObject) attachObject.get(0);
                        if (attachObjJSON != null) {
                            item.volume = PbSTD.StringToInt(attachObjJSON.getAsString("Volume"));
                            item.direction = attachObjJSON.getAsString("Direction");
                            item.kpbz = attachObjJSON.getAsString("OffsetFlag");
                            item.OpenPrice = attachObjJSON.getAsString("OpenPrice");
                        }
                    }

                    ArrayList<Object> conditionarr = (JSONArray) tjdJSON.get("ConditionList");
                    if (conditionarr != null && conditionarr.size() > 0) {
                        HashMap firstCondition = (JSONObject) conditionarr.get(0);
                        if (firstCondition != null) {
                            // Only a PositionStop block in the first condition produces output; a
                            // record without one adds nothing to the list.
                            JSONObject position = (JSONObject) firstCondition.get("PositionStop");
                            if (position != null) {
                                item.OffsetFlag = position.getAsString("OffsetFlag");

                                // The take-profit copy is cloned after the shared fields and
                                // OffsetFlag are set but before any stop-loss field, so it carries
                                // no stop-loss values. Take a PositionStop with AbsoluteStopLoss
                                // true, StopLossPrice "3500", AbsoluteStopProfit true and
                                // StopProfitPrice "0": only the stop-loss model is added. With
                                // both prices positive, both models are added, stop-loss first.
                                PbLineTradeModel takeprofitLineTradeModel = (PbLineTradeModel) item.clone();

                                boolean absoluteStopLoss = (boolean) position.get("AbsoluteStopLoss");
                                float stopLossPrice = PbSTD.StringToValue(position.getAsString("StopLossPrice"));
                                // A stop-loss model is added only when the flag is set and the
                                // parsed price is above zero, the same test
                                // PbLineTradeModel.isAbsoluteStopLoss applies.
                                if (absoluteStopLoss) {
                                    if (stopLossPrice > 0) {
                                        item.AbsoluteStopLoss = true;
                                        item.StopLossPrice = stopLossPrice;
                                        item.StopLossSpread = PbSTD.StringToInt(position.getAsString("StopLossSpread"));

                                        //也有可能是0
                                        item.FlowPrice = PbSTD.StringToValue(position.getAsString("FlowPrice"));

                                        item.StopLossCheckPriceType = position.getAsString("StopLossCheckPriceType");
                                        item.StopLossOrderPriceOffset = PbSTD.StringToInt(position.getAsString("StopLossOrderPriceOffset"));
                                        item.StopLossCheckPriceCount = PbSTD.StringToInt(position.getAsString("StopLossCheckPriceCount"));
                                        linetrades.add(item);
                                    }
                                }

                                boolean absoluteStopProfit = (boolean) position.get("AbsoluteStopProfit");
                                float stopProfitPrice = PbSTD.StringToValue(position.getAsString("StopProfitPrice"));
                                // Take-profit follows the same rule, flag set and price above
                                // zero, as in isAbsoluteStopProfit; AbsoluteBreakEven is read only
                                // in this branch.
                                if (absoluteStopProfit) {
                                    if (stopProfitPrice > 0) {
                                        takeprofitLineTradeModel.AbsoluteStopProfit = true;
                                        takeprofitLineTradeModel.StopProfitPrice = stopProfitPrice;
                                        takeprofitLineTradeModel.AbsoluteBreakEven = (boolean) position.get("AbsoluteBreakEven");
                                        takeprofitLineTradeModel.StopProfitSpread = PbSTD.StringToInt(position.getAsString("StopProfitSpread"));
                                        takeprofitLineTradeModel.StopProfitOrderPriceType = position.getAsString("StopProfitOrderPriceType");
                                        takeprofitLineTradeModel.StopProfitOrderPriceOffset = PbSTD.StringToInt(position.getAsString("StopProfitOrderPriceOffset"));
                                        linetrades.add(takeprofitLineTradeModel);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return linetrades;
    }

    /**
     * 使用【云条件单】条件单下单
     *
     * @param cid             【必填】交易登录ID
     * @param name            条件单名字，为空时使用模板中的名字
     * @param contractName    合约名称
     * @param tradeMarket     【必填】交易市场
     * @param tradeCode       【必填】交易商品代码
     * @param direction       【必填】买卖方向
     * @param openFlag        【必填】开平标志
     * @param volume          【必填】交易数量
     * @param priceOperator   【必填】价格比较符
     * @param priceValue      【必填】触发价格
     * @param OrderPriceType  报单价格类型，为空时不设置报单价格
     * @param OrderPrice      报单价格
     * @param OrderPriceTick  报单价格偏移
     * @param TimeCondition   有效期类型，大于0时设置
     * @param source          来源
     * @param reviseId        条件单ID，在修改时必填，下单时为空
     * @param tjdRequestDelegateData　接口回调的回调函数
     * @return -2 交易未登录；-3 当前用户未绑定条件单；-4 获取或解析本地画线下单模板数据出错；1 成功发送网络请求
     */
    public static int requestYunTJDWithCID(int cid, final String name, final String contractName, final String tradeMarket, final String tradeCode,
                                           final String direction, final String openFlag, final int volume, final String priceOperator, final String priceValue,
                                           final String OrderPriceType, final String OrderPrice, final int OrderPriceTick, final int TimeCondition,
                                           final String source, final String reviseId, TJDRequestCallback tjdRequestDelegateData) {
        // A negative cid skips every step and falls through to the not-logged-in result -2 at the
        // end.
        if (cid >= 0) {
            PbTradeData traderData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
            // The trade data must exist and be logged in, because its trade_date, per-market
            // accounts and minimum price tick are read from this same object further down.
            if (traderData == null || !traderData.mTradeLoginFlag) {
                if (tjdRequestDelegateData != null)
                    tjdRequestDelegateData.onRequestBack(false, "交易未登录");
                return -2;
            }

            // The bind ID is passed along with the request and is also written as UserAccountID
            // inside the order.
            final String bindId = PbBindAccountManager.getInstance().getBindIdByCID(cid);
            if (TextUtils.isEmpty(bindId)) {
                if (tjdRequestDelegateData != null)
                    tjdRequestDelegateData.onRequestBack(false, "当前用户未绑定条件单");
                return -3;
            }

            // The template is parsed afresh from the global string on every call, so the edits
            // below change only this call's object and leave the stored string as it was. A null
            // or empty string ends in -4 at the bottom of this block.
            String templateJSONString = PbGlobalData.getInstance().getYunTradeJSONString();
            if (templateJSONString != null && !templateJSONString.isEmpty()) {
                JSONObject templateJSONObject = (JSONObject) JSONValue.parse(templateJSONString);
                if (templateJSONObject == null) {
                    if (tjdRequestDelegateData != null)
                        tjdRequestDelegateData.onRequestBack(false, "解析本地画线下单模板数据出错");
                    return -4;
                }
                // An empty name keeps the template's own Name.
                if (!TextUtils.isEmpty(name))
                    templateJSONObject.put("Name", name);

                // Only the first Contracts entry is rewritten, using the same ExchangeCode and
                // ContractCode keys the parse methods read back.
                ArrayList<Object> contracts = (JSONArray) templateJSONObject.get("Contracts");
                if (contracts != null && contracts.size() > 0) {
                    JSONObject contract = (JSONObject) contracts.get(0);
                    if (contract != null) {
                        contract.put("ExchangeCode", tradeMarket);
                        contract.put("ContractCode", tradeCode);
                    }
                }

                String trade_date = "";

                trade_date = traderData.trade_date;

                // TradeDate is written only when the trade data has one; otherwise any value
                // already in the template stays.
                if (!TextUtils.isEmpty(trade_date))
                    templateJSONObject.put("TradeDate", trade_date);

                // A TimeCondition of 0 or less leaves the template's validity type unchanged.
                if (TimeCondition > 0)
                    templateJSONObject.put("TimeCondition", TimeCondition);

                ArrayList<Object> conditionList = (JSONArray) templateJSONObject.get("ConditionList");
                if (conditionList != null && conditionList.size() > 0) {
                    JSONObject condition = (JSONObject) conditionList.get(0);
                    if (condition != null) {
                        HashMap priceMap = (JSONObject) condition.get("Price");
                        if (priceMap != null) {
                            priceMap.put("Operator", priceOperator);
                            // Value is stored as the float from PbSTD.StringToValue rather than
                            // the input string, so "3500" goes into the JSON as a number.
                            priceMap.put("Value", PbSTD.StringToValue(priceValue));
                        }
                    }
                }

                // If any level of OrderAction, SmartOrder or Order is missing, no account, volume,
                // direction, price or contract fields are written into the order.
                HashMap smartOrderMap = (JSONObject) templateJSONObject.get("OrderAction");
                if (smartOrderMap != null) {
                    HashMap orderMap = (JSONObject) smartOrderMap.get("SmartOrder");
                    if (orderMap != null) {
                        JSONObject order = (JSONObject) orderMap.get("Order");
                        if (order != null) {
                            // The EAccountId entries are filled only when the template has that
                            // block and a user exists for this cid.
                            HashMap EAccountIdMap = (JSONObject) order.get("EAccountId");
                            PbUser user = PbJYDataManager.getInstance().getUserByCid(cid);
                            if (EAccountIdMap != null && user != null) {
                                String accountType = user.getAccountType();
                                String loginType = user.getLoginType();
                                String accountId = user.getAccount();
                                String xwlb = user.getXwlb();
                                String jgid = PbGlobalData.getInstance().getSimpleJGID();

                                EAccountIdMap.put("53", accountType);
                                EAccountIdMap.put("67", loginType);
                                EAccountIdMap.put("249", accountId);

                                EAccountIdMap.put("879", xwlb);
                                EAccountIdMap.put("895", jgid);
                            }
                            if (user != null)
                                order.put("UserAccountID", bindId);

                            HashMap contractMap = (JSONObject) order.get("Contract");
                            if (contractMap != null) {
                                contractMap.put("ExchangeCode", tradeMarket);
                                contractMap.put("ContractCode", tradeCode);
                            }

                            order.put("Volume", volume);
                            order.put("Direction", direction);
                            order.put("OffsetFlag", openFlag);

                            // An empty OrderPriceType leaves LimitPriceType, LimitPrice and
                            // LimitPriceOffset as the template has them, so OrderPrice and
                            // OrderPriceTick are then ignored.
                            if (!TextUtils.isEmpty(OrderPriceType)) {
                                order.put("LimitPriceType", OrderPriceType);
                                order.put("LimitPrice", OrderPrice);
                                order.put("LimitPriceOffset", OrderPriceTick);
                            }

                            // The values from GetGDZHFromMarket and GetXWHFromMarket for this
                            // market are added only when non-empty.
                            HashMap extRawDataMap = (JSONObject) order.get("ExtRawData");
                            if (extRawDataMap != null) {
                                String gdzh = traderData.GetGDZHFromMarket(tradeMarket, "");
                                String xwh = traderData.GetXWHFromMarket(tradeMarket);
                                if (!TextUtils.isEmpty(gdzh)) {
                                    extRawDataMap.put("52", gdzh);
                                }
                                if (!TextUtils.isEmpty(xwh)) {
                                    extRawDataMap.put("161", xwh);
                                }
                            }

                            // MiniPriceTick is written only when the trade data returns a
                            // non-empty tick string for this contract.
                            String priceTickString = traderData.getMiniPrice(tradeMarket, tradeCode);
                            double miniTick = PbSTD.StringToDouble(priceTickString);
                            if (!TextUtils.isEmpty(priceTickString)) {
                                order.put("MiniPriceTick", miniTick);
                            }
                        }
                    }
                }

                // An empty reviseId sends a new order; otherwise the same JSON revises the order
                // with that id. Either way, 1 is returned right after the hand-off, with no check
                // of its outcome here.
                if (TextUtils.isEmpty(reviseId)) {
                    PbBindAccountManager.getInstance().postNewLineTrade(templateJSONObject.toJSONString(), contractName, bindId, name, source, tjdRequestDelegateData);
                } else {
                    PbBindAccountManager.getInstance().putReviseLineTrade(templateJSONObject.toJSONString(), contractName, bindId, name, source, reviseId, tjdRequestDelegateData);
                }
                return 1;
            }

            // Reached only when the template string is null or empty.
            if (tjdRequestDelegateData != null)
                tjdRequestDelegateData.onRequestBack(false, "获取本地画线下单模板数据出错");
            return -4;
        }

        if (tjdRequestDelegateData != null)
            tjdRequestDelegateData.onRequestBack(false, "交易未登录");
        return -2;
    }
}
