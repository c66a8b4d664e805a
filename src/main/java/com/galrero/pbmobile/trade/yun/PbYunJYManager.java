/*
 * Caches the condition orders of the currently bound cloud-trade account and answers lookups on
 * them. queryYunConditions fetches open orders through PbBindAccountManager, stores the result in
 * tjdList or zszyList by type, and posts message 5001 to the shared static uiHandler. The getters
 * then filter or count the cached lists. getInstance creates the singleton lazily and replaces
 * uiHandler only with a non-null handler, while setUIHandler may set it to null, which silences
 * postMessage. The lists start empty and are replaced wholesale by each query result.
 */
package com.galrero.pbmobile.trade.yun;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.cloudtrade.OnQueryInterface;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbYunJYManager {

    /**
     * Static, so every caller of getInstance shares one target, and the last non-null handler
     * passed in wins.
     */
    private static Handler uiHandler;
    private Context context;

    private JSONArray zszyList;
    private JSONArray tjdList;

    private static PbYunJYManager instance = null;

    private static final String TAG = "PbYunJYManager";


    private PbYunJYManager() {
        context = PbMobileApplication.getInstance().getApplicationContext();
        zszyList = new JSONArray();
        tjdList = new JSONArray();
    }

    /**
     * Only types 1 and 2 have lists; any other type leaves both untouched.
     */
    private void clearList(int queryType) {
        if (queryType == PbYunJYDef.TJD_TYPE_TJD) {
            if (tjdList != null && tjdList.size() > 0) {
                tjdList.clear();
            }
        } else if (queryType == PbYunJYDef.TJD_TYPE_ZSZY) {
            if (zszyList != null && zszyList.size() > 0) {
                zszyList.clear();
            }
        }
    }

    /**
     * Does nothing while uiHandler is null. The bundle always carries functionNO and carries jData
     * only when it is given; queryYunConditions passes the query type as iArg1.
     */
    private void postMessage(int message, int functionNo, JSONObject jData, int iArg1) {
        if (uiHandler != null) {
            Message msgMessage = uiHandler.obtainMessage();
            msgMessage.what = message;
            msgMessage.arg1 = iArg1;
            Bundle bundle = new Bundle();
            bundle.putInt("functionNO", functionNo);
            if (jData != null) {
                bundle.putSerializable("jData", jData);
            }
            msgMessage.setData(bundle);
            uiHandler.sendMessage(msgMessage);
        }
    }



    public static synchronized PbYunJYManager getInstance(PbHandler handler) {

        if (instance == null) {
            instance = new PbYunJYManager();
        }
        if (handler != null) {
            uiHandler = handler;
        }
        return instance;
    }

    /*
    下面是云交易相关的函数
     */
    public void queryYunConditions(final int type) {
        // For an unbound user, the cached list for this type is emptied and no 5001 message is
        // posted.
        if (!PbBindAccountManager.getInstance().isCurrentUserBind()) {
            clearList(type);
            return;
        }

        String tjdType = type == PbYunJYDef.TJD_TYPE_TJD ? "1" : "2";
        PbBindAccountManager.getInstance().queryUnDoneZSZY(new OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> list) {
                if (type == PbYunJYDef.TJD_TYPE_TJD) {
                    // The callback's list is cast to JSONArray and replaces the cache outright.
                    // For TJD_TYPE_YJ nothing is stored, but the message is still posted.
                    tjdList = (JSONArray) list;
                } else if(type == PbYunJYDef.TJD_TYPE_ZSZY) {
                    zszyList = (JSONArray) list;
                }
                // The UI gets what 5001, functionNO 1005 as an int, and arg1 equal to the
                // requested type, with no payload; it reads the data back through the getters.
                postMessage(5001, PbSTD.StringToInt(PbYunJYDef.PB_YUNJY_FUNC_QUERY_UNIMPL), null,
                        type);
            }

            @Override
            public void onQueryError(Throwable throwable) {
                // Errors are only logged. No message is posted, and the previous cache stays as it
                // was.
                if (throwable.getMessage() != null)
                    PbLog.e(throwable.getMessage());
            }
        }, tjdType);
    }

    /**
     * Returns null when zszyList is null. Otherwise it returns the entries whose conditionValue
     * AttachObject[0] has a Contract with the given ExchangeCode and ContractCode and a Direction
     * equal to direction. Example: an entry with Contract {ExchangeCode "A", ContractCode "B"} and
     * Direction "1" matches market "A", code "B", direction "1", and nothing else.
     */
    public JSONArray getYunTradeZSZYJArrayWithCC(String market, String code, String direction, String open) {
        JSONArray resultArray = new JSONArray();

        if (zszyList == null) {
            return null;
        }
        int count = zszyList.size();

        for (int i = 0; i < count; i++) {
            JSONObject dict = (JSONObject) zszyList.get(i);

            if (dict != null) {
                String conditionValue = dict.getAsString(PbYunJYDef.YunTrade_ConditionValue);
                JSONObject obj;
                if (conditionValue != null && !conditionValue.isEmpty()) {
                    // If conditionValue cannot be parsed, or is not an object and fails the cast,
                    // obj ends up null and the entry is skipped instead of aborting the scan.
                    try {
                        obj = (JSONObject) JSONValue.parse(conditionValue);
                    } catch (Exception e) {
                        obj = null;
                    }
                }else {
                    obj = null;
                }

                JSONArray attachPresetOrderArray = null;
                if (obj != null) {
                    attachPresetOrderArray = (JSONArray) obj.get(PbYunJYDef.YunTrade_AttachObject);
                }
                if (attachPresetOrderArray != null && !attachPresetOrderArray.isEmpty()) {
                    JSONObject attachPresetOrder = (JSONObject) attachPresetOrderArray.get(0);
                    if (attachPresetOrder != null) {
                        JSONObject contract = (JSONObject) attachPresetOrder.get(PbYunJYDef.YunTrade_Contract);
                        // Without a Contract both strings stay empty, so such an entry matches
                        // only an empty market and code.
                        String marketStr = "";
                        String codeStr = "";
                        if (contract != null) {
                            marketStr = contract.getAsString(PbYunJYDef.YunTrade_Market);
                            codeStr = contract.getAsString(PbYunJYDef.YunTrade_Code);
                        }
                        String fx =  attachPresetOrder.getAsString(PbYunJYDef.YunTrade_FX);
                        attachPresetOrder.getAsString(PbYunJYDef.YunTrade_JZCBZ);

                        if (marketStr != null && marketStr.equals(market) &&
                                codeStr != null && codeStr.equals(code) &&
                                fx != null && fx.equals(direction))
                        {
                            resultArray.add(dict);
                        }
                    }
                }
            }


        }
        return resultArray;
    }

    /**
     * Same scan, but the match key is ConditionList[1].PresetStopOrder.AttachPresetOrderID, and
     * lists with fewer than two conditions are skipped. A null payNO never matches, which gives an
     * empty array.
     */
    public JSONArray getYunTradeZSZYJArrayWithKC(String payNO) {
        JSONArray resultArray = new JSONArray();

        if (zszyList == null) {
            return null;
        }
        int count = zszyList.size();

        for (int i = 0; i < count; i++) {
            JSONObject dict = (JSONObject) zszyList.get(i);

            if (dict != null) {
                String conditionValue = dict.getAsString(PbYunJYDef.YunTrade_ConditionValue);
                JSONObject obj;
                if (conditionValue != null && !conditionValue.isEmpty()) {
                    try {
                        obj = (JSONObject) JSONValue.parse(conditionValue);
                    } catch (Exception e) {
                        obj = null;
                    }
                }else {
                    obj = null;
                }

                JSONArray conditionList = null;
                if (obj != null) {
                    conditionList = (JSONArray) obj.get(PbYunJYDef.YunTrade_ConditionList);
                }
                if (conditionList != null && conditionList.size() > 1) {
                    JSONObject attachPresetOrder = (JSONObject) conditionList.get(1);
                    if (attachPresetOrder != null) {
                        JSONObject presetStopOrder = (JSONObject) attachPresetOrder.get(PbYunJYDef.YunTrade_PresetStopOrder);

                        if (presetStopOrder != null) {
                            String attachPresetOrderID = presetStopOrder.getAsString(PbYunJYDef.YunTrade_WTBH);

                            if (attachPresetOrderID != null && attachPresetOrderID.equals(payNO))
                            {
                                resultArray.add(dict);
                            }

                        }
                    }
                }
            }
        }
        return resultArray;
    }

    /**
     * Counts reflect the last stored query result; no query is made here.
     */
    public int getYunTradeZszyNum() {
        if (zszyList == null) {
            return 0;
        }

        return zszyList.size();
    }

    public int getYunTradeTjdNum() {
        if (tjdList == null) {
            return 0;
        }
        return tjdList.size();
    }

    /**
     * Unlike getInstance, this accepts null, which stops postMessage from sending anything.
     */
    public synchronized void setUIHandler(Handler handler) {
        uiHandler = handler;
    }
}
