/*
 * Holds the state of one trading connection. Server replies are kept as JSON objects whose "data"
 * array holds records keyed by numeric field strings, and the tradable-contract list is built from
 * them. Setters store copies of incoming replies, and some of them sort or normalize the records
 * first; most getters return copies. The *WithModuleRe methods and the DJSL counters instead read
 * fresh JSON from PbTradeController into a byte buffer that grows until the reply fits. Static
 * helpers translate between trade market/code and quote market/code using PbTradeConfigJson rules,
 * the quote name tables and the PbOutsideConfigBean maps for outside markets. Reconnection runs
 * processTradeReconnect → retryReconnect → reLogin under a 20-second guard timer and ends in
 * onTradeReconnectSuccess or handleReconnectFailure, and every status change is broadcast locally
 * as jyConnectStatusChange.
 */
package com.galrero.uimanager.data;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.trade.PbTradeBankItem;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbProcJsonTradeData;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Only the synchronized cache accessors hold the instance lock. The option-list lookups, the
 * margin cache, the search list and the reconnect methods run without it, and the reconnect
 * methods can be entered from Timer threads and from the shared executor.
 */
public class PbTradeData {
    /**
     * 重连倒计时
     */
    private final static int RETRY_WAIT_SECONDS = 10;
    private final static int MAX_RETRY_COUNT = 20;
    /**
     * Connection id passed to every PbTradeController call and to every PbUIManager status
     * notification made here, so all of them address the same connection through this value.
     */
    public int cid;
    /**
     * 交易登录类型
     */
    public String mLoginType;
    /**
     * 资金账号
     */
    public String zjzh = "";
    /**
     * 报盘连接session编号
     */
    public String session = "";
    /**
     * 上一交易日
     */
    public String last_trade_date = "";

    /**
     * 交易日期
     */
    public String trade_date = "";

    /**
     * 存放当前交易版本号
     */
    public String mTradeVersion = "1.0";

    /**
     * 存放交易登录的用户名
     */
    public String mTradeAccount = "";

    /**
     * 存放交易登录的密码
     */
    public String mTradePassword = "";

    /**
     * 存放交易通道在线标示
     */
    public boolean mTradeLoginFlag = false;
    public boolean hasShownConditionAlarm = false;
    public String mJYGT;
    public int mHQType;
    /**
     * 用户名称
     */
    private String mKhmc;
    /**
     * 存放交易通道锁定超时时间（分钟）
     */
    public int mTradeLockTimeout = 5;

    /**
     * 是否重连成功的标记
     */
    public boolean mReconnected;

    /**
     * 是否支持条件单
     */
    public String mSupportTJD;
    /**
     * 存放取到的登录响应包中的值
     */
    private int mZTMS;
    public String riskContent;
    /**
     * 网路连接变化
     */
    public int mCurrentNetworkState = 1705;
    /**
     * 交易通道连接状态
     */
    public int mCurrentConnectState = 1711;
    /**
     * 存放可交易期权的列表
     */
    public ArrayList<PbTradeDataItem> m_CanTradeOptionList;
    /**
     * Set and read only through setCurrentTradeOption and getCurrentTradeOption; nothing here
     * derives it from m_CanTradeOptionList.
     */
    private PbTradeDataItem mCurrentTradeOption;
    /**
     * 保证金数据缓存
     */
    public HashMap<String, PbBZJLBean> mBZJLCache;

    // TAS代码缓存
    public HashMap<String, String> mTASCache;

    /**
     * setM_ZHBZJCLQD stores this reference as given and getM_ZHBZJCLQD returns it as is, unlike
     * the other JSON caches, which are copied; neither clear method resets it.
     */
    private JSONObject mZHBZJCLQD;
    /**
     * 存放所有可交易期权的列表
     */
    private JSONObject mStepOptionDealedList;
    /**
     * 存放股东账号的数据缓存,JSONObject类型，对于委托单/撤单中用到的gdzh，可从这里面直接取
     */
    private JSONObject mGDZH;
    /**
     * 存放资金信息的数据缓存,JSONObject类型
     */
    private JSONObject mMoney;
    /**
     * 持仓信息的数据缓存，JSONObject类型
     */
    private JSONObject mHoldStock;
    /**
     * 当日委托信息的数据缓存，JSONObject类型
     */
    private JSONObject mDRWT;
    /**
     * 委托信息的数据缓存，JSONObject类型
     */
    private JSONObject mWT;
    /**
     * 当日成交信息的数据缓存，JSONObject类型
     */
    private JSONObject mDRCJ;
    /**
     * 客户账户信息的数据缓存，JSONObject类型
     */
    private JSONObject mAccountInfo;
    /**
     * 存放客户最大委托量的数据缓存，JSONObject类型
     */
    private JSONObject mKMSL;
    /**
     * 银期转账的数据缓存，JSONObject类型
     */
    private JSONObject mYZZZ;
    /**
     * 客户银期转账流水信息的数据缓存，JSONObject类型
     */
    private JSONObject mYZZZLS;
    /**
     * 客户银行帐号的数据缓存
     */
    private List<PbTradeBankItem> mYHZH;

    /**
     * 存放当日询价的数据缓存，JSONObject类型
     */
    private JSONObject mXQWT;
    /**
     * 存放客户可询价数量的数据缓存，JSONObject类型
     */
    private JSONObject mKXQSL;
    /**
     * 存放客户非交易委托的数据缓存，JSONObject类型
     */
    private JSONObject mFJYWT;
    /**
     * 客户询价执行结果的数据缓存，JSONObject类型
     */
    private JSONObject mXQZP;

    /**
     * 客户历史询价执行结果的数据缓存，JSONObject类型
     */
    private JSONObject mXQLSZP;

    /**
     * 存放历史委托的数据缓存，JSONObject类型
     */
    private JSONObject mLSWT;
    /**
     * 历史成交的数据缓存，JSONObject类型
     */
    private JSONObject mLSCJ;
    /**
     * 成交回报的数据缓存，JSONObject类型
     */
    public JSONObject m_stepCJHB;
    /**
     * 隔天持仓信息的数据缓存，JSONObject类型
     */
    private JSONObject mBDCC;
    /**
     * 账户隔夜单的数据缓存，JSONObject类型
     */
    private JSONObject mBDKDJSL;
    /**
     * 品种隔夜单的数据缓存，JSONObject类型
     */
    private JSONObject mBDKJDSL;

    /**
     * 历史资金流水
     */
    private JSONObject mLSZJLS;

    /**
     * 隔日资金信息
     */
    private JSONObject mBCMoney;

    /**
     * Created empty by the constructor and left alone by both clearJustStepData and clearStepData.
     */
    public ArrayList<PbTradeZJRecord> m_ZJDataList;

    /**
     * 存放可交易合约的搜索列表
     */
    public ArrayList<PbStockSearchDataItem> mSearchStockList;

    // 交易界面当前的行情合约
    private PbCodeInfo mCurrentOption;
    public int m_wtIntervalTime;
    private int mReconnectTimes = 0;		// 可以重连3次，发送重连报文+1，如果登录成功，将该值置为0.

    /**
     * Guard timer armed once per reconnect attempt; if it fires after 20 seconds it reports the
     * attempt as failed. It is set back to null when stopped, because a cancelled java.util.Timer
     * cannot schedule again, and the next start must create a new one.
     */
    private Timer mReconnectTimer;
    /**
     * Delay timer armed by handleReconnectFailure while the attempt count is still below the
     * limit; when it fires it posts code -9999 to PbUIManager.
     */
    private Timer mRetryTimer;

    /**
     * Every JSON cache starts as an empty object, so the getters that clone or deepCopy never meet
     * null. mYHZH is a CopyOnWriteArrayList, so a caller iterating the list that GetYHZH returns
     * keeps its own snapshot while SetYHZH clears and refills the list.
     */
    public PbTradeData() {
        m_wtIntervalTime = 300;
        mGDZH = new JSONObject();
        mMoney = new JSONObject();
        mHoldStock = new JSONObject();
        mDRWT = new JSONObject();
        mWT = new JSONObject();
        mDRCJ = new JSONObject();
        mAccountInfo = new JSONObject();
        mStepOptionDealedList = new JSONObject();
        mKMSL = new JSONObject();
        mYZZZ = new JSONObject();
        mYHZH = new CopyOnWriteArrayList<>();
        mYZZZLS = new JSONObject();
        mXQWT = new JSONObject();
        mKXQSL = new JSONObject();
        mFJYWT = new JSONObject();
        mXQZP = new JSONObject();
        mXQLSZP = new JSONObject();
        mLSWT = new JSONObject();
        mLSCJ = new JSONObject();
        m_stepCJHB = new JSONObject();
        mBDCC = new JSONObject();
        mBDKDJSL = new JSONObject();
        mBDKJDSL = new JSONObject();
        mLSZJLS = new JSONObject();
        mBCMoney = new JSONObject();

        m_ZJDataList = new ArrayList<PbTradeZJRecord>();
        mSearchStockList = new ArrayList<PbStockSearchDataItem>();
    }

    /**
     * Copies the value stored under the key PbSTD.IntToString(from) into the caller's buffer and
     * returns the number of chars copied. At most size chars are copied, so with size 4 a value
     * "123456" yields "1234" and returns 4. A null json, a missing key or an empty value return 0
     * and leave the buffer untouched.
     */
    public static int GetFieldValueString(int from, char[] to, int size, JSONObject json) {
        int ret = 0;
        if (json == null) {
            return 0;
        }
        String value = json.getAsString(PbSTD.IntToString(from));
        if (value != null && value.length() > 0) {
            char[] by = value.toCharArray();
            ret = Math.min(size, value.length());
            System.arraycopy(by, 0, to, 0, ret);
        }
        return ret;
    }

    /**
     * Tries field first and falls back to backup only when field yields nothing. Both keys are
     * looked up by absolute value, but the signed number goes to getValidStr, so a negative field
     * selects its inverted formatting. Returns "" when json is null or neither key has a value;
     * values longer than 4096 chars are cut.
     */
    public static String GetFieldValueStringWithBackup(int field, int backup, JSONObject json) {
        String value = "";
        char[] buf = null;
        int len = 0;
        if (json != null) {
            buf = new char[4096];
            len = GetFieldValueString(Math.abs(field), buf, 4096, json);
            if (len > 0) {
                value = getValidStr(field, len, buf);
            } else {
                len = GetFieldValueString(Math.abs(backup), buf, 4096, json);
                if (len > 0) {
                    value = getValidStr(backup, len, buf);
                }
            }
        }
        return value;
    }

    /**
     * Null buffers are accepted so callers can skip outputs they do not need; a null str is
     * appended as the text "null" by StringBuffer.
     */
    private static void appendIfNotNull(StringBuffer buf, String str) {
        if (buf != null) {
            buf.append(str);
        }
    }

    /**
     * Appends, and does not replace, so the caller's buffers should be empty if they are to hold
     * just this contract.
     */
    private static void appendNameTableItem(StringBuffer hqCode, StringBuffer hqName, PbNameTableItem nameTable) {
        String outHqCode = nameTable.ContractID;
        appendIfNotNull(hqCode, outHqCode);
        appendIfNotNull(hqName, nameTable.ContractName);
    }

    /**
     * 由交易市场获取行情市场ID。
     *
     * @param tradeMaket 交易市场
     * @param tc         交易代码
     * @return 行情市场ID
     */
    public static int GetHQMarketFromTradeMarket(String tradeMaket, String tc) {
        // The two buffers are throwaway; only the returned market id is used, and 0 means no
        // contract matched.
        StringBuffer outHqCode = new StringBuffer();
        StringBuffer outHqName = new StringBuffer();
        return GetHQMarketAndCodeFromTradeMarketAndCode(tradeMaket, tc, outHqCode, outHqName);
    }

    /**
     * Returns the first name-table item whose ContractID or ExchContractID equals the code,
     * ignoring case, checking the quote markets configured for tradeMaket in list order.
     * Parentheses are removed first, so "(AB12)" matches "AB12", but dashes are kept, unlike
     * GetHQMarketAndCode. Returns null when no market is configured or nothing matches.
     */
    public static PbNameTableItem GetNameTableItemFromTradeMarketAndCode(String tradeMaket, String tradeCode) {
        tradeCode = (tradeCode == null ? "" : tradeCode);
        // 先去除括号
        tradeCode = tradeCode.replace("(", "");
        tradeCode = tradeCode.replace(")", "");

        // 由交易市场ID获取行情市场ID的集合。
        ArrayList<Integer> hqMarketsList = PbTradeConfigJson.getInstance().getHQMarketsFromTradeMarket(tradeMaket);
        if (hqMarketsList == null || hqMarketsList.size() <= 0) {
            return null;
        }

        for (int i = 0; i < hqMarketsList.size(); i++) {
            int hqMarket = hqMarketsList.get(i);
            /** 循环查找账户对应所有的行情市场*/
            if (hqMarket <= 0) {
                continue;
            }
            ArrayList<PbNameTableItem> arrayList = PbHQDataManager.getInstance().getNameTableArray((short) hqMarket);
            if (arrayList == null) {
                continue;
            }
            for (int j = 0; j < arrayList.size(); j++) {
                PbNameTableItem item = arrayList.get(j);
                if (tradeCode.equalsIgnoreCase(item.ContractID)
                        || tradeCode.equalsIgnoreCase(item.ExchContractID)) {
                    return item;
                }
            }
        } //#end for
        return null;
    }

    /**
     * 根据行情市场ID，获取交易市场ID
     *
     * @param hqMaket      行情市场ID
     * @param securityType 类型
     * @return 交易市场ID
     */
    public static String GetTradeMarketFromHQMarket(int hqMaket, int securityType) {
        return PbTradeConfigJson.getInstance().getTradeMarketFromHqMarket(hqMaket);
    }

    /**
     * 根据交易市场ID，判断该市场是否支持平今仓。
     *
     * @param tradeMaket 交易市场ID
     * @return true: 支持， false: 不支持
     */
    public static boolean IsTradeMarketSupportPingJin(String tradeMaket) {
        // Exact, case-sensitive match against six fixed market ids; "shfe" gives false, and a null
        // argument throws NullPointerException.
        boolean ret = false;
        if (tradeMaket.equals("SHFE") || tradeMaket.equals("INE") || tradeMaket.equals("BOCE")
                || tradeMaket.equals("HXCE") || tradeMaket.equals("WXBXG") || tradeMaket.equals("DFBXG")) {
            ret = true;
        }
        return ret;
    }

    /**
     * 构建缓存的key：交易市场+"_"+交易代码
     *
     * @param tradeMarket 交易市场
     * @param tradeCode   交易代码
     * @return 加上交易市场后的key
     */
    private String buildKey(String tradeMarket, String tradeCode) {
        // Market "M" with code "ABC" gives "M_ABC"; mBZJLCache and mTASCache are both keyed this
        // way.
        return tradeMarket + "_" + tradeCode;
    }

    /**
     * Builds a new object that holds only "data": a new array of new record maps with the same
     * keys and the same value references. Callers can add, remove or reassign fields in the copy
     * without touching the source, while nested values stay shared. Other top-level keys are
     * dropped. A missing "data" gives an empty object; a null source throws.
     */
    public static JSONObject deepCopy(JSONObject source) {
        JSONObject ret = new JSONObject();
        ArrayList<Object> srcArray = (JSONArray) source.get("data");
        if (srcArray == null) {
            return ret;
        }
        ArrayList<Object> dstArray = new JSONArray();
        for (int i = 0; i < srcArray.size(); i++) {
            HashMap<String, Object> srcItem = (JSONObject) srcArray.get(i);
            HashMap<String, Object> dstItem = new JSONObject();
            for (String key : srcItem.keySet()) {
                dstItem.put(key, srcItem.get(key));
            }
            dstArray.add(dstItem);
        }
        ret.put("data", dstArray);
        return ret;
    }

    /**
     * 当日委托(type 0)或当日成交(type 1)按时间排序
     */
    private JSONObject sortTradeRecords(JSONObject source, int type) {
        // Sorts the "data" array through PbDataTools.sortListByKey: type 0 on keys "159" then "65"
        // with true, type 1 on "116" then "66" with false. Returns a new wrapper around that same
        // array. Arrays with one record or none are left as they are, and a sort exception is
        // swallowed, so the records are still returned. A null source or a missing array gives an
        // empty object.
        JSONObject ret = new JSONObject();
        if (source != null) {
            JSONArray records = (JSONArray) source.get("data");
            if (records != null) {
                try {
                    if (records.size() > 1) {
                        if (type == 0) {
                            PbDataTools.sortListByKey(records, "159", "65", true);
                        } else if (type == 1) {
                            PbDataTools.sortListByKey(records, "116", "66", false);
                        }
                    }
                } catch (Exception e) {
                }
                ret.put("data", records);
            }
        }
        return ret;
    }

    /**
     * Stops any earlier guard first, so at most one is pending. After 20 seconds the task reports
     * the attempt through handleReconnectFailure with no message and then stops its own timer.
     * onTradeReconnectSuccess, and a reLogin that fails at once, stop the guard before it can
     * fire.
     */
    private void startReconnectTimer() {
        stopReconnectTimer();
        mReconnectTimer = new Timer();
        try {
            mReconnectTimer.schedule(new TimerTask() {
                                         @Override
                                         public void run() {
                                             handleReconnectFailure(null);
                                             stopReconnectTimer();
                                         }
                                     }, 20 * 1000    // 每次发送重连包后开始计时
            );
        } catch (Exception e) {
            startReconnectTimer();
        }
    }

    /**
     * Does nothing once the status is 1707. At an attempt count of 3 or more it sets 1707 and
     * sends -9997; below 3 it sets 1710, sends -9998 and arms the retry timer. The payload key
     * jyReconnectErrMsg holds errMsg, or a built-in text when errMsg is null or empty. Trace: the
     * first retryReconnect makes the count 1, so a failure gives 1710 and -9998; a failure on the
     * third counted attempt gives 1707 and -9997.
     */
    private void handleReconnectFailure(String errMsg) {
        if (mCurrentConnectState == 1707) {
            return;
        }
        JSONObject json = new JSONObject();
        if (mReconnectTimes >= 3) {
            updateConnectStatus(1707);
            json.put("jyReconnectErrMsg", TextUtils.isEmpty(errMsg)
                    ? "\u4ea4\u6613\u8fde\u63a5\u5931\u8d25"
                    : errMsg);
            PbUIManager.getInstance().notifyModulCurStatus(90002,
                    cid, -9997, json.size(), json);
        } else {
            updateConnectStatus(1710);
            json.put("jyReconnectErrMsg", TextUtils.isEmpty(errMsg)
                    ? "\u4ea4\u6613\u91cd\u8fde\u5931\u8d25"
                    : errMsg);
            PbUIManager.getInstance().notifyModulCurStatus(90002,
                    cid, -9998, json.size(), json);
            startRetryTimer();
        }
    }

    /**
     * cancel drops the pending task, purge clears the task queue, and nulling the field makes the
     * next start build a fresh Timer. Exceptions are swallowed, so callers on any thread can call
     * this whether or not a timer exists.
     */
    private void stopReconnectTimer() {
        try {
            if (mReconnectTimer != null) {
                mReconnectTimer.cancel();
                mReconnectTimer.purge();
                mReconnectTimer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Orders records newest first by field "159". The value is split on ':' into hour, minute and
     * second, and the right-hand parts are compared with the left-hand ones, so "14:02:00" comes
     * before "09:30:05". Parts are compared as text, so numeric order needs equal widths: "9"
     * sorts above "10". A record with a missing value, or one that does not have three parts,
     * compares equal to any other record.
     */
    public static void sortByTime(JSONArray input) {
        Collections.sort(input, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                JSONObject left = (JSONObject) lhs;
                JSONObject right = (JSONObject) rhs;
                String lTime = left.getAsString("159");
                String rTime = right.getAsString("159");
                int res = 0;
                if (lTime != null && rTime != null) {
                    String[] lParts = lTime.split(":");
                    String[] rParts = rTime.split(":");
                    // 时间由大到小
                    if (lParts.length == 3 && rParts.length == 3) {
                        res = rParts[0].compareTo(lParts[0]);
                        if (res == 0) {
                            res = rParts[1].compareTo(lParts[1]);
                        }
                        if (res == 0) {
                            res = rParts[2].compareTo(lParts[2]);
                        }
                    }
                }
                return res;
            }
        });
    }

    /**
     * After RETRY_WAIT_SECONDS (10 s) it notifies PbUIManager with code -9999 and an empty
     * payload, then stops itself. Any earlier retry timer is cancelled first, and
     * processTradeReconnect cancels this one when a new attempt starts.
     */
    private void startRetryTimer() {
        stopRetryTimer();
        mRetryTimer = new Timer();
        try {
            mRetryTimer.schedule(new TimerTask() {
                                     @Override
                                     public void run() {
                                         JSONObject json = new JSONObject();
                                         PbUIManager.getInstance().notifyModulCurStatus(90002,
                                                 cid, -9999, json.size(), json);
                                         stopRetryTimer();
                                     }
                                 }, RETRY_WAIT_SECONDS * 1000
            );
        } catch (Exception e) {
            startRetryTimer();
        }
    }

    /**
     * Same pattern as stopReconnectTimer; safe to call when no retry is pending.
     */
    private void stopRetryTimer() {
        try {
            if (mRetryTimer != null) {
                mRetryTimer.cancel();
                mRetryTimer.purge();
                mRetryTimer = null;
            }
        } catch (Exception e) {
        }
    }

    public void setKhmc(String khmc) {
        mKhmc = khmc;
    }

    public String getKhmc() {
        return mKhmc;
    }

    /**
     * Empties every JSON cache and the bank list but keeps the login fields, the search list, the
     * option list and the margin and TAS caches. The objects are emptied in place, so anyone
     * holding the reference from GetGDZH or GetStepOptionDealedList sees them empty.
     */
    public synchronized void clearJustStepData() {
        mGDZH.clear();
        mMoney.clear();
        mHoldStock.clear();
        mDRWT.clear();
        mWT.clear();
        mDRCJ.clear();
        mAccountInfo.clear();
        mStepOptionDealedList.clear();
        mKMSL.clear();
        mYZZZ.clear();
        mYZZZLS.clear();
        mYHZH.clear();
        mXQWT.clear();
        mKXQSL.clear();
        mFJYWT.clear();
        mXQZP.clear();
        mXQLSZP.clear();
        mLSWT.clear();
        mLSCJ.clear();
        m_stepCJHB.clear();
        mBDCC.clear();
        mBDKDJSL.clear();
        mBDKJDSL.clear();
        mLSZJLS.clear();
        mBCMoney.clear();
    }

    /**
     * 清除交易所有的数据，用于退出登录时
     */
    public synchronized void clearStepData() {
        // Besides emptying the same caches as clearJustStepData, this resets version, account,
        // password, login flag and lock timeout to their initial values and empties
        // mSearchStockList. m_CanTradeOptionList, mBZJLCache, mTASCache, mKhmc, session, zjzh and
        // cid are left as they are.
        mTradeVersion = "1.0";
        mTradeAccount = "";
        mTradePassword = "";
        mTradeLoginFlag = false;
        mTradeLockTimeout = 5;

        mGDZH.clear();
        mMoney.clear();
        mHoldStock.clear();
        mDRWT.clear();
        mWT.clear();
        mDRCJ.clear();
        mAccountInfo.clear();
        mStepOptionDealedList.clear();
        mKMSL.clear();
        mYZZZ.clear();
        mYZZZLS.clear();
        mYHZH.clear();
        mXQWT.clear();
        mKXQSL.clear();
        mFJYWT.clear();
        mXQZP.clear();
        mXQLSZP.clear();
        mLSWT.clear();
        mLSCJ.clear();
        m_stepCJHB.clear();
        mBDCC.clear();
        mBDKDJSL.clear();
        mBDKJDSL.clear();
        mLSZJLS.clear();
        mBCMoney.clear();

        mSearchStockList.clear();
    }

    /**
     * HashMap.clone is shallow: the cache gets its own top-level map but shares the "data" array
     * and its records with the caller. A null argument throws. The other clone-based setters below
     * behave the same way.
     */
    public synchronized void SetAccountInfo(JSONObject accountInfo) {
        this.mAccountInfo = (JSONObject) accountInfo.clone();
    }

    public synchronized void SetAccountInfoWithPackage(char[] by, int len) {

    }

    /**
     * 获取成交回报信息，JSONObject格式
     *
     * @return 成交回报信息，JSONObject
     */
    public synchronized JSONObject GetCJHB() {
        // The returned clone is shallow, so callers may add or remove top-level keys, but editing
        // records inside "data" edits the cache.
        JSONObject ret = new JSONObject();
        ret = (JSONObject) m_stepCJHB.clone();

        return ret;
    }

    public synchronized void SetCJHB(JSONObject cJHB) {
        this.m_stepCJHB = (JSONObject) cJHB.clone();
    }

    /**
     * 获取当日成交的数据缓存，JSONObject格式
     *
     * @return 当日成交的数据缓存，JSONObject
     */
    public synchronized JSONObject GetDRCJ() {
        // Returns a record-level copy from deepCopy, so callers may sort or filter it freely.
        return deepCopy(mDRCJ);
    }

    /**
     * Copies first so that sorting never reorders the caller's array, then sorts with type 1 (keys
     * "116" then "66"). A null drcj throws in deepCopy.
     */
    public synchronized void SetDRCJ(JSONObject drcj) {
        //交易当日成交排序，时间由大到小。
        drcj = sortTradeRecords(deepCopy(drcj), 1);
        this.mDRCJ = drcj;
    }

    /**
     * Reads the current records from PbTradeController.WTQuBargainRe into a buffer that starts at
     * 500000 bytes.
     */
    public synchronized void SetDRCJWithModuleRe() {
        int pkt_len = 500000;
        byte[] motelJson = new byte[pkt_len];
        int ray_len = PbTradeController.getInstance().WTQuBargainRe(cid, pkt_len, motelJson);
        // A return of 0 ends the loop and the buffer is parsed. A negative return abandons the
        // update and keeps the old cache. A positive return n repeats the call with a new buffer
        // of 2n bytes; for example, a return of 700000 reallocates 1400000 bytes and calls again.
        while (ray_len != 0) {
            if (ray_len < 0) {
                return;
            }

            pkt_len = ray_len * 2;
            motelJson = new byte[pkt_len];
            ray_len = PbTradeController.getInstance().WTQuBargainRe(cid, pkt_len, motelJson);
        }

        JSONObject drcj = null;
        try {
            // An unparsable reply leaves drcj null; sortTradeRecords turns that into an empty
            // object, so the cache ends up empty rather than unchanged.
            drcj = (JSONObject) JSONValue.parse(motelJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sorted and then copied, so mDRCJ never shares its array with anything else.
        mDRCJ = deepCopy(sortTradeRecords(drcj, 1));
    }

    public synchronized void SetDRCJWithPackage(char[] by, int len) {

    }

    /**
     * 获取委托撤单的数据缓存，JSONObject格式
     *
     * @return 委托撤单的数据缓存，JSONObject
     */
    public synchronized JSONArray GetDRWT_CD() {
        // Filters a copy of the cached entrusts, keeping records whose field "156" passes
        // PbDataTools.isCDStatusEnabled, in the cached sort order. Returns an empty array when the
        // cache has no "data".
        HashMap<String, Object> drwt = GetDRWT();
        if (drwt == null) {
            return null;
        }

        ArrayList<Object> drwtArray = (JSONArray) drwt.get("data");
        JSONArray ret = new JSONArray();
        if (drwtArray != null) {
            int len = drwtArray.size();

            for (int i = 0; i < len; i++) {
                JSONObject item = (JSONObject) drwtArray.get(i);

                String WTZT = item.getAsString("156");
                if (PbDataTools.isCDStatusEnabled(WTZT)) {
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    /**
     * 获取委托成交的数据缓存，JSONObject格式
     *
     * @return 委托成交的数据缓存，JSONObject
     */
    public synchronized JSONArray GetDRWT_CJ() {
        // Unlike GetDRWT, this reads fresh data from WTQuEntrustRe using the same grow-and-retry
        // loop as SetDRCJWithModuleRe, and it leaves mDRWT untouched. Returns null on a negative
        // return, on a parse failure or when the reply has no "data".
        JSONArray ret = null;
        int pkt_len = 500000;
        byte[] motelJson = new byte[pkt_len];
        int ray_len = PbTradeController.getInstance().WTQuEntrustRe(cid, pkt_len, motelJson);
        while (ray_len != 0) {
            if (ray_len < 0) {
                return null;
            }

            pkt_len = ray_len * 2;
            motelJson = new byte[pkt_len];
            ray_len = PbTradeController.getInstance().WTQuEntrustRe(cid, pkt_len, motelJson);
        }

        JSONObject drwt = null;
        try {
            drwt = (JSONObject) JSONValue.parse(motelJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (drwt == null) {
            return null;
        }
        ret = (JSONArray) drwt.get("data");
        if (ret != null) {
            // Records are removed through the list iterator, which avoids the
            // ConcurrentModificationException that a remove during a for-each loop would throw;
            // records whose "156" fails PbDataTools.isTradeSucceed are dropped.
            for(ListIterator<Object> iterator =ret.listIterator(); iterator.hasNext();){
                JSONObject item = (JSONObject)iterator.next();
                String WTZT = item.getAsString("156");
                if(PbDataTools.isTradeSucceed(WTZT) == false){
                    iterator.remove();
                }
            }
        }

        return ret;
    }

    /**
     * 获取原始的委托信息缓存，JSONObject格式
     *
     * @return 原始的委托信息缓存，JSONObject
     */
    public synchronized JSONObject GetDRWT() {
        return deepCopy(mDRWT);
    }

    /**
     * Copies so the caller's array keeps its order, then sorts with type 0 (keys "159" then "65").
     */
    public synchronized void SetDRWT(JSONObject drwt) {
        //交易数据排序，当日委托，排序时间从大到小
        drwt = sortTradeRecords(deepCopy(drwt), 0);
        this.mDRWT = drwt;
    }

    /**
     * Uses a two-step size query. The first call passes capacity 0, and a positive return is taken
     * as the reply length. A buffer one byte longer is then allocated and the call repeated. A
     * negative result from either call keeps the old cache. A first return of 0 leaves the 10-byte
     * starting buffer to be parsed.
     */
    public synchronized void SetDRWTWithModuleRe() {
        byte[] motelJson = new byte[10];
        int len = PbTradeController.getInstance().WTQuEntrustRe(cid, 0, motelJson);

        // The bytes are later decoded with the platform default charset. A parse failure leaves
        // the object null, and sortTradeRecords then stores an empty object.
        if (len > 0) {
            len++;
            motelJson = new byte[len];
            len = PbTradeController.getInstance().WTQuEntrustRe(cid, len, motelJson);
        }
        if (len < 0) {
            return;
        }

        String value = new String(motelJson);
        JSONObject webGeneralContractObj = null;
        try {
            webGeneralContractObj = (JSONObject) JSONValue.parse(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 每次进来先清空数据，再进行重新赋值。
        mDRWT = null;
        mDRWT = sortTradeRecords(webGeneralContractObj, 0);
    }

    /**
     * 获取非交易委托，sdjsonly为true时只保留锁定/解锁委托，否则只保留可用的非交易委托
     */
    public synchronized JSONArray GetFJYWT(boolean sdjsonly) {
        // Works on a deepCopy, so removals never reach mFJYWT. When sdjsonly is true each record's
        // field "261" is tested with PbDataTools.isFJYWTSDJS, otherwise with isFJYWTEnabled.
        // Returns null when the cache has no "data"; an empty array is returned unsorted.
        JSONArray fjywt = (JSONArray) deepCopy(mFJYWT).get("data");
        if (fjywt != null && !fjywt.isEmpty()) {
            // Walking from the last index down lets remove(index) drop a record without shifting
            // the records still to be checked.
            for (int index = fjywt.size() - 1; index >= 0; index--) {
                JSONObject item = (JSONObject) fjywt.get(index);

                String WTLX = item.getAsString("261");
                if (sdjsonly) {
                    if (PbDataTools.isFJYWTSDJS(WTLX) == false) {
                        fjywt.remove(index);
                    }
                } else {
                    if (PbDataTools.isFJYWTEnabled(WTLX) == false) {
                        fjywt.remove(index);
                    }
                }
            }
            // Survivors are ordered newest first by field "159".
            sortByTime(fjywt);
        }

        return fjywt;
    }

    /**
     * 获取询价委托数据缓存，JSONArray格式
     *
     * @return 询价委托数据缓存，JSONArray格式
     */
    public synchronized JSONArray GetFJYWT_XQWT() {
        // Reads fresh data with request code 6103 through WTRequestRe, using the same
        // grow-and-retry loop, and updates no cache. Keeps the records whose "261" passes
        // isFJYWTEnabled, removing from the end as GetFJYWT does, and sorts them newest first.
        // Returns null on a negative return, a parse failure or a missing "data".
        JSONArray ret = null;
        int pkt_len = 500000;
        byte[] motelJson = new byte[pkt_len];
        int jsonLen = PbTradeController.getInstance().WTRequestRe(cid, 6103, pkt_len, motelJson);
        while (jsonLen != 0) {
            if (jsonLen < 0) {
                return null;
            }

            pkt_len = jsonLen * 2;
            motelJson = new byte[pkt_len];
            jsonLen = PbTradeController.getInstance().WTRequestRe(cid, 6103, pkt_len, motelJson);
        }

        JSONObject jsonObj = null;
        try {
            jsonObj = (JSONObject) JSONValue.parse(motelJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonObj == null) {
            return null;
        }
        ret = (JSONArray) jsonObj.get("data");
        if (ret != null) {
            for (int index = ret.size() - 1; index >= 0; index--) {
                JSONObject item = (JSONObject) ret.get(index);

                String WTLX = item.getAsString("261");
                if (!PbDataTools.isFJYWTEnabled(WTLX)) {
                    ret.remove(index);
                }
            }
            sortByTime(ret);
        }

        return ret;
    }

    public synchronized void SetFJYWT(JSONObject fjywt) {
        this.mFJYWT = (JSONObject) fjywt.clone();
    }

    public synchronized void SetFJYWTWithPackage(char[] by, int len) {

    }

    /**
     * Returns the cached object itself rather than a copy, so GetGDZHFromMarket,
     * GetStockGDZHFromMarket and GetXWHFromMarket read the live records, and any edit by a caller
     * changes the cache.
     */
    public synchronized JSONObject GetGDZH() {
        return mGDZH;
    }

    public synchronized void SetGDZH(JSONObject gdzh) {
        this.mGDZH = (JSONObject) gdzh.clone();
    }

    public synchronized void SetGDZHWithPackage(char[] by, int len) {

    }

    /**
     * Resolves through the current trade data from PbJYDataManager. A non-empty found account
     * wins; otherwise a non-empty defaultGdzh is used. Found "" with default "A1" gives "A1";
     * found "B2" gives "B2" whatever the default. With no current trade data the result is "" even
     * if a default was passed.
     */
    public static String getGDZH(String tradeMarket, String orderDirection, String defaultGdzh) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return "";
        }
        String gdzh = tradeData.GetGDZHFromMarket(tradeMarket, orderDirection);
        return !TextUtils.isEmpty(gdzh) || TextUtils.isEmpty(defaultGdzh) ? gdzh : defaultGdzh;
    }

    /**
     * Same selection rule as getGDZH, applied to field "161" through GetXWHFromMarket; no current
     * trade data gives "" regardless of defaultXwh.
     */
    public static String getXWH(String tradeMarket, String defaultXwh) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return "";
        }
        String xwh = tradeData.GetXWHFromMarket(tradeMarket);
        return !TextUtils.isEmpty(xwh) || TextUtils.isEmpty(defaultXwh) ? xwh : defaultXwh;
    }

    /**
     * Collects field "52" from every record whose "54" equals targetMarket, ignoring case, in
     * cache order. Duplicates are kept and records without "54" are skipped. Returns an empty list
     * when nothing matches; a null targetMarket throws.
     */
    public synchronized ArrayList<String> GetStockGDZHFromMarket(String targetMarket) {
        ArrayList<String> gdzh = new ArrayList<String>();
        HashMap<String, Object> mapGDZH = GetGDZH();
        if (mapGDZH == null) {
            return gdzh;
        }

        ArrayList<Object> arrayGDZH = (JSONArray) mapGDZH.get("data");
        if (arrayGDZH != null) {
            int len = arrayGDZH.size();
            for (int i = 0; i < len; i++) {
                JSONObject item = (JSONObject) arrayGDZH.get(i);

                String common = item.getAsString("54");
                if (common == null) {
                    continue;
                }
                if (targetMarket.equalsIgnoreCase(common)) {
                    String ret = item.getAsString("52");
                    gdzh.add(ret);

                }
            }
        }

        return gdzh;
    }

    /**
     * Picks one field "52" from the records whose "54" matches targetMarket, ignoring case.
     * Returns "" when no record has that market.
     */
    public synchronized String GetGDZHFromMarket(String targetMarket, String orderDirection) {
        HashMap<String, Object> mapGDZH = GetGDZH();
        if (mapGDZH == null) {
            return "";
        }
        ArrayList<Object> arrayGDZH = (JSONArray) mapGDZH.get("data");
        if (arrayGDZH != null) {
            int len = arrayGDZH.size();
            ArrayList<JSONObject> accountGDZH = new ArrayList<JSONObject>();
            //把相同市场的账号放在一起，再做一次当前市场默认股东账号的处理。
            for (int i = 0; i < len; i++) {
                JSONObject item = (JSONObject) arrayGDZH.get(i);

                String common = item.getAsString("54");
                if (common == null) {
                    continue;
                } else if (common.equalsIgnoreCase(targetMarket)) {
                    accountGDZH.add(item);
                }
            }

            if (accountGDZH.size() == 0) {
                return "";
            }

            String gdzh = "";
            String sideType = orderDirection;
            if (TextUtils.isEmpty(sideType)) {
                sideType = String.valueOf('1');
            }

            len = accountGDZH.size();
            for (int i = 0; i < len; i++) {
                JSONObject item = accountGDZH.get(i);
                String accountSideType = item.getAsString("119");
                if (TextUtils.isEmpty(accountSideType)) {
                    accountSideType = String.valueOf('1');
                }
                // Pass 1 considers only records whose "119" equals the direction, both treated as
                // "1" when empty. The first such record with "168" equal to 1 wins at once;
                // otherwise the last match is kept. Example: (119 "1", 168 "0", 52 "X") and (119
                // "2", 168 "1", 52 "Y") give "X" for direction "1".
                if (accountSideType.equals(sideType)) {
                    String flag = item.getAsString("168");
                    if (flag != null && PbSTD.StringToValue(flag) == 1) {
                        return item.getAsString("52");
                    } else {
                        gdzh = item.getAsString("52");
                    }
                }
            }
            if (!TextUtils.isEmpty(gdzh)) {
                return gdzh;
            }

            // Pass 2 runs only when pass 1 found nothing, and applies the same rule across all
            // records of the market: the first flagged record, otherwise the last one. With the
            // records above and direction "3", this gives "Y".
            for (int i = 0; i < len; i++) {
                JSONObject item = accountGDZH.get(i);

                String flag = item.getAsString("168");
                if (flag != null && PbSTD.StringToValue(flag) == 1) {
                    gdzh = item.getAsString("52");
                    break;
                } else {
                    gdzh = item.getAsString("52");
                }
            }

            return gdzh;
        }

        return "";
    }

    /**
     * Returns field "161" of the first record whose "54" matches, ignoring case. Later records for
     * the same market are never considered; returns "" when there is no match or that record lacks
     * "161".
     */
    public synchronized String GetXWHFromMarket(String targetMarket) {
        String xwh = "";
        HashMap<String, Object> mapGDZH = GetGDZH();
        if (mapGDZH == null) {
            return "";
        }
        ArrayList<Object> arrayGDZH = (JSONArray) mapGDZH.get("data");
        if (arrayGDZH != null) {
            int len = arrayGDZH.size();
            for (int i = 0; i < len; i++) {
                JSONObject item = (JSONObject) arrayGDZH.get(i);
                String common = item.getAsString("54");
                if (common != null && targetMarket.equalsIgnoreCase(common)) {
                    xwh = item.getAsString("161");
                    break;
                }
            }
        }
        return xwh == null ? "" : xwh;
    }

    /**
     * Returns a filtered copy built by filterEmptyPosition, so callers never hold the cached
     * array.
     */
    public synchronized JSONObject GetHoldStock() {
        return filterEmptyPosition(mHoldStock);
    }

    /**
     * Copies, orders the positions with normalizeHoldStock, stores an object that holds only
     * "data", and then offers the positions to the self-selected list when the login type and
     * settings allow it. A null argument throws in deepCopy.
     */
    public synchronized void SetHoldStock(JSONObject holdStock) {
        holdStock = deepCopy(holdStock);
        holdStock = normalizeHoldStock(holdStock);
        this.mHoldStock = holdStock;
        addHoldStockToSelf();
    }

    /**
     * Same grow-and-retry read as SetDRCJWithModuleRe, through WTQuStockRe; a negative return
     * keeps the old cache.
     */
    public synchronized void SetHoldStockWithModuleRe() {
        int pkt_len = 500000;
        byte[] motelJson = new byte[pkt_len];
        int ray_len = PbTradeController.getInstance().WTQuStockRe(cid, pkt_len, motelJson);
        while (ray_len != 0) {
            if (ray_len < 0) {
                return;
            }

            pkt_len = ray_len * 2;
            motelJson = new byte[pkt_len];
            ray_len = PbTradeController.getInstance().WTQuStockRe(cid, pkt_len, motelJson);
        }

        JSONObject holdStock = null;
        try {
            holdStock = (JSONObject) JSONValue.parse(motelJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure gives an empty object here, and addHoldStockToSelf then finds no "data"
        // and adds nothing.
        this.mHoldStock = deepCopy(normalizeHoldStock(holdStock));
        addHoldStockToSelf();
    }

    public synchronized void SetHoldStockWithPackage(char[] by, int len) {

    }

    public synchronized void clearHoldStock() {
        if (mHoldStock != null) {
            mHoldStock.clear();
        }
    }

    /**
     * Returns a new object that holds only "data", sorted in place with sortByCode when there are
     * at least two positions. A null input or a missing array gives an empty object.
     */
    private JSONObject normalizeHoldStock(JSONObject temp) {
        JSONArray holdStockCc = null;
        JSONObject jsonObject = new JSONObject();
        if (temp != null) {
            holdStockCc = (JSONArray) temp.get("data");
            if (holdStockCc != null) {
                try {
                    if (holdStockCc.size() > 1) {
                        // The positions are ordered by code (63), then by account (112), then by
                        // sequence (742), with a missing sequence counted as "1". The sequence is
                        // compared as a number, so "2" sorts before "10".
                        sortByCode(holdStockCc);
                    }
                } catch (Exception e) {
                    // This fallback ordering is built into tmp, and tmp is then placed in "data"
                    // in place of holdStockCc.
                    ArrayList<Object> tmp = new JSONArray();
                    int length = holdStockCc.size();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = (JSONObject) holdStockCc.get(i);

                        String code = item.getAsString("63");
                        String xhST = item.getAsString("742");
                        // A missing "742" counts as 1, as in sortByCode.
                        int xh = 1;
                        if (xhST != null) {
                            xh = PbSTD.StringToInt(xhST);
                        }
                        int len_temp = tmp.size();
                        boolean isFound = false;
                        for (int j = 0; j < len_temp; j++) {
                            JSONObject tempItem = (JSONObject) tmp.get(j);

                            if (code.compareToIgnoreCase(tempItem
                                    .getAsString("63")) == 0) {
                                String temp_xhST = tempItem
                                        .getAsString("742");
                                int temp_xh = 1;
                                if (temp_xhST != null) {
                                    temp_xh = PbSTD.StringToInt(temp_xhST);
                                }
                                // Each item goes next to the first tmp entry with the same code:
                                // before it when its "742" is higher, after it otherwise, and at
                                // the end when the code is new. Entries A(2), B(1), A(5) build
                                // A(5), A(2), B(1).
                                if (xh > temp_xh) {
                                    tmp.add(j, item);
                                } else {
                                    tmp.add(j + 1, item);
                                }
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound) {
                            tmp.add(item);
                        }
                    }
                    holdStockCc = (JSONArray) tmp;
                }
                jsonObject.put("data", holdStockCc);
            }
        }
        return jsonObject;
    }

    /**
     * 复制持仓数据，登录类型为6且设置了过滤空持仓时，去掉数量为0的持仓
     */
    private JSONObject filterEmptyPosition(JSONObject holdStock) {
        // Copies record by record like deepCopy. The Filter_Empty_Position setting (default true)
        // is read only when mLoginType is "6".
        JSONObject ret = new JSONObject();
        ArrayList<Object> srcArray = (JSONArray) holdStock.get("data");
        boolean isFilterEmpty = "6".equalsIgnoreCase(mLoginType)
                ? PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Filter_Empty_Position", true) : false;
        if (srcArray == null) {
            return ret;
        }
        ArrayList<Object> dstArray = new JSONArray();
        for (int i = 0; i < srcArray.size(); i++) {
            JSONObject srcItem = (JSONObject) srcArray.get(i);
            HashMap<String, Object> dstItem = new JSONObject();
            for (String key : srcItem.keySet()) {
                dstItem.put(key, srcItem.get(key));
            }
            // With filtering on, records whose field "135" gives 0 through PbSTD.StringToInt are
            // left out; with it off, every record is kept.
            if (!isFilterEmpty || PbSTD.StringToInt(srcItem.getAsString("135")) != 0) {
                dstArray.add(dstItem);
            }
        }
        ret.put("data", dstArray);
        return ret;
    }

    private static void sortByCode(JSONArray input) {
        Collections.sort(input, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int res = 0;

                JSONObject left = (JSONObject) lhs;
                JSONObject right = (JSONObject) rhs;

                String lCode = left.getAsString("63");
                String rCode = right.getAsString("63");

                // When either code is null this level stays 0 and the comparison falls through to
                // "112" and then "742"; the same holds for a null "112".
                if (lCode != null && rCode != null)
                    res = lCode.compareToIgnoreCase(rCode);
                if (res == 0) {
                    String lGDZH = left.getAsString("112");
                    String rGDZH = right.getAsString("112");
                    if (lGDZH != null && rGDZH != null)
                        res = lGDZH.compareTo(rGDZH);
                    if (res == 0) {
                        // 如果数据包中没有序号字段，序号默认为1
                        String defaultXHLeft = String
                                .valueOf('1');
                        String defaultXHRight = String
                                .valueOf('1');
                        String lXH = left.getAsString("742");
                        String rXH = right.getAsString("742");
                        if (lXH == null || lXH.isEmpty()) {
                            lXH = defaultXHLeft;
                        }
                        if (rXH == null || rXH.isEmpty()) {
                            rXH = defaultXHRight;
                        }
                        res = Integer.compare(PbSTD.StringToInt(lXH), PbSTD.StringToInt(rXH));
                    }
                }
                return res;
            }
        });
    }

    /**
     * mLoginType "8" follows the CCAutoSelf setting with a default of false, "9" follows it with a
     * default of true, and any other type never adds. Each position's "63"/"54" is mapped to a
     * quote contract through the option list and, failing that, through
     * GetHQMarketAndCodeFromTradeMarketAndCode. It runs inside the synchronized setters, so the
     * whole loop holds the instance lock.
     */
    private void addHoldStockToSelf() {
        boolean isCCAutoSelf = false;
        if ("8".equalsIgnoreCase(mLoginType)) {
            // 如果设置中设置持仓自动添加到自选
            if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "CCAutoSelf", false)) {

                isCCAutoSelf = true;
            }
        }

        if ("9".equalsIgnoreCase(mLoginType)) {
            if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "CCAutoSelf", true)) {
                isCCAutoSelf = true;
            }
        }

        if (isCCAutoSelf && mHoldStock != null) {
            ArrayList<Object> buyList = (JSONArray) mHoldStock.get("data");
            if (buyList == null) {
                return;
            }

            int count = buyList.size();
            for (int i = 0; i < count; i++) {
                JSONObject buyItem = (JSONObject) buyList.get(i);
                String TCode = buyItem.getAsString("63");
                String TMarket = buyItem.getAsString("54");
                PbCodeInfo info = getHQCodeInfoFromTrade(TMarket, TCode);
                if (null == info) {
                    StringBuffer hqCode = new StringBuffer();
                    int hQMarket = GetHQMarketAndCodeFromTradeMarketAndCode(TMarket, TCode, hqCode, new StringBuffer());
                    String strHQCode = hqCode.toString();
                    info = new PbCodeInfo((short) hQMarket, strHQCode);
                }
                ArrayList<PbCodeInfo> codeInfoArrayList = new ArrayList<PbCodeInfo>(1);
                codeInfoArrayList.add(info);
                // PbNewSelfDataManager.addToSelf is called once per position, and its result is
                // only logged: a value of 0 or more, -1 and -2 each get their own message, and
                // other values are ignored.
                int ret = PbNewSelfDataManager.getInstance().addToSelf(-1, -1, "3", codeInfoArrayList);
                if (ret >= 0) {
                    PbLog.d("已添加到自选");
                } else if (ret == -1) {
                    PbLog.d("自选已存在");
                } else if (ret == -2) {
                    PbLog.d("自选超过最大限制");
                }
            }
        }
    }

    public synchronized void SetKMSL(JSONObject kmsl) {
        this.mKMSL = (JSONObject) kmsl.clone();
    }

    /**
     * 获取客户可询价数量的数据缓存，JSONObject格式
     *
     * @return 客户可询价数量的数据缓存，JSONObject格式
     */
    public synchronized JSONObject GetKXQSL() {
        return deepCopy(mKXQSL);
    }

    public synchronized void SetKXQSL(JSONObject kxqsl) {
        this.mKXQSL = (JSONObject) kxqsl.clone();
    }

    public synchronized void SetKXQSLWithPackage(char[] by, int len) {

    }

    public synchronized JSONObject GetLSCJ() {
        return deepCopy(mLSCJ);
    }

    public synchronized void SetLSCJ(JSONObject lscj) {
        this.mLSCJ = (JSONObject) lscj.clone();
    }

    public synchronized void SetLSCJWithPackage(char[] by, int len) {

    }

    public synchronized JSONObject GetLSWT() {
        return deepCopy(mLSWT);
    }

    public synchronized void SetLSWT(JSONObject lswt) {
        this.mLSWT = (JSONObject) lswt.clone();
    }

    public synchronized void SetLSWTWithPackage(char[] by, int len) {

    }

    public synchronized JSONObject GetMoney() {
        // The clone is shallow, so the "data" array and its records are shared with the cache;
        // getZJWithFieldNo only reads them.
        return (JSONObject) mMoney.clone();
    }

    public synchronized void SetMoney(JSONObject money) {
        this.mMoney = (JSONObject) money.clone();
    }

    public synchronized void SetMoneyWithPackage(char[] by, int len) {

    }

    public synchronized void SetYZZZ(JSONObject yzzz) {
        this.mYZZZ = (JSONObject) yzzz.clone();
    }

    public synchronized void SetYZZZLS(JSONObject yzzzls) {
        this.mYZZZLS = (JSONObject) yzzzls.clone();
    }

    /**
     * 获取银行账户信息
     *
     * @return 银行账户列表
     */
    public synchronized List<PbTradeBankItem> GetYHZH() {
        // Returns the live list; a caller's edits change the cache, and a caller iterating it sees
        // the snapshot taken when the iteration began.
        return mYHZH;
    }

    /**
     * Clears and then adds, so a null argument leaves the list empty; a reader outside the lock
     * can see the empty list between the two steps.
     */
    public synchronized void SetYHZH(ArrayList<PbTradeBankItem> yhzh) {
        this.mYHZH.clear();
        if (yhzh != null) {
            this.mYHZH.addAll(yhzh);
        }
    }

    public synchronized JSONObject GetXQZP() {
        JSONObject ret = new JSONObject();
        ret = (JSONObject) mXQZP.clone();
        return ret;
    }

    public synchronized void SetXQZP(JSONObject xqzp) {
        this.mXQZP = (JSONObject) xqzp.clone();

    }

    public synchronized void SetXQZPWithPackage(char[] by, int len) {

    }

    public synchronized JSONObject GetXQLSZP() {
        JSONObject ret = new JSONObject();
        ret = (JSONObject) mXQLSZP.clone();
        return ret;
    }

    public synchronized void SetXQLSZPWithPackage(char[] by, int len) {

    }

    public synchronized void SetXQLSZP(JSONObject xQLSZP) {
        mXQLSZP = (JSONObject) xQLSZP.clone();
    }

    /**
     * 获得客户历史资金流水信息，交易返回的是JSONObject格式
     *
     * @return 客户历史资金流水信息，JSONObject格式
     */
    public synchronized JSONObject GetLSZJLS() {
        JSONObject lszjls = new JSONObject();
        lszjls = (JSONObject) mLSZJLS.clone();

        return lszjls;
    }

    /**
     * 设置历史资金流水
     */
    public synchronized void SetLSZJLS(JSONObject jsonObject) {
        this.mLSZJLS = (JSONObject) jsonObject.clone();
    }

    public synchronized void SetLSZJLSWithPackage(char[] by, int len) {

    }

    /**
     * 获取当前的委托数据，JSONObject格式
     *
     * @return 当前的委托数据，JSONObject格式
     */
    public synchronized JSONObject GetWT() {
        return deepCopy(mWT);
    }

    public synchronized void SetWT(JSONObject wt) {
        this.mWT = (JSONObject) wt.clone();
    }

    public synchronized void SetWTWithPackage(char[] by, int len) {

    }

    /**
     * 获取银期转账
     *
     * @return 银期转账
     */
    public synchronized JSONObject GetYZZZ() {
        JSONObject ret = new JSONObject();
        ret = (JSONObject) mYZZZ.clone();
        return ret;
    }

    /**
     * 获取银期转账历史
     *
     * @return 银期转账历史
     */
    public synchronized JSONObject GetYZZZLS() {
        JSONObject ret = new JSONObject();
        ret = (JSONObject) mYZZZLS.clone();
        return ret;
    }

    public synchronized JSONObject GetXQWT() {
        return deepCopy(mXQWT);
    }

    public synchronized void SetXQWT(JSONObject xqwt) {
        this.mXQWT = (JSONObject) xqwt.clone();
    }

    public synchronized void SetXQWTWithPackage(char[] by, int len) {

    }

    public synchronized void SetOptionListWithPackage(char[] by, int len) {

    }

    /**
     * Returns the live object, which SetOptionList4 replaces and both clear methods empty in
     * place.
     */
    public synchronized JSONObject GetStepOptionDealedList() {
        return mStepOptionDealedList;
    }

    /**
     * Not synchronized. A null xqOptions keeps the current list and rebuilds m_CanTradeOptionList
     * from it. PbProcJsonTradeData.startUp(false) turns the "data" array into PbTradeDataItem
     * records, which the lookups below scan one by one. If startUp throws, the previous
     * m_CanTradeOptionList stays in place.
     */
    public void SetOptionList4(JSONObject xqOptions) {
        if (null != xqOptions) {
            this.mStepOptionDealedList = (JSONObject) xqOptions.clone();
        }
        if (null == mStepOptionDealedList) {
            return;
        }

        JSONArray options = (JSONArray) mStepOptionDealedList.get("data");
        if (options != null) {
            PbProcJsonTradeData proc = new PbProcJsonTradeData(options, this);
            try {
                m_CanTradeOptionList = proc.startUp(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取可询价行情期权对应的交易数据
     *
     * @return 可询价行情期权对应的交易数据, ArrayList<PbTradeDataItem>
     */
    public ArrayList<PbTradeDataItem> getCanTradeOptionList() {
        return m_CanTradeOptionList;
    }

    /**
     * 获取当前交易期权
     *
     * @return 当前交易期权 PbCodeInfo
     */
    public PbCodeInfo getCurrentOption() {
        return mCurrentOption;
    }

    public void setCurrentOption(PbCodeInfo item) {
        this.mCurrentOption = item;
    }

    /**
     * 根据合约行情市场，合约代码获取找到对应的合约交易代码
     *
     * @param HQMarket 合约行情市场id
     * @param conCode  合约代码
     */
    public String getContractCode(short HQMarket, String conCode) {
        // Returns the tradeCode of the first item whose hqMarket equals HQMarket and whose hqCode
        // equals conCode, ignoring case. Returns "" when nothing matches or the list has not been
        // built; conCode must not be null.
        if (m_CanTradeOptionList != null) {
            Iterator<PbTradeDataItem> iter = m_CanTradeOptionList.iterator();
            while (iter.hasNext()) {
                PbTradeDataItem item = iter.next();
                if (HQMarket == item.hqMarket && conCode.equalsIgnoreCase(item.hqCode)) {
                    return item.tradeCode;
                }
            }
        }
        return "";
    }

    public String GetTradeCodeFromHQCode(String hqCode, int hqMarket) {
        return GetTradeCodeFromHQCode(hqCode, "", hqMarket);
    }

    public String GetTradeCodeFromHQCode(String hqCode, String hqExtCode, int hqMarket) {
        // A null hqCode becomes "" so that getContractCode can call equalsIgnoreCase on it.
        if (hqCode == null) {
            hqCode = "";
        }
        String contractCode = getContractCode((short) hqMarket, hqCode);
        if (!TextUtils.isEmpty(contractCode)) {
            return contractCode;
        }
        if (PbDataTools.isSPContract(hqCode)) {
            return contractCode;
        }
        return "";
    }

    /**
     * Same match as getContractCode, but returns the whole item, or null.
     */
    public PbTradeDataItem getTradeDataItem(short HQMarket, String conCode) {
        if (m_CanTradeOptionList != null) {
            Iterator<PbTradeDataItem> iter = m_CanTradeOptionList.iterator();
            while (iter.hasNext()) {
                PbTradeDataItem item = iter.next();
                if (HQMarket == item.hqMarket && conCode.equalsIgnoreCase(item.hqCode)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new PbCodeInfo from the first item whose tradeMarket and tradeCode both match,
     * ignoring case. ContractName is not set here, so GetHQMarketAndCodeFromTradeMarketAndCode
     * looks the name up in the name table. Returns null for empty arguments, an unbuilt list or no
     * match.
     */
    public PbCodeInfo getHQCodeInfoFromTrade(String tradeMarket, String tradeCode) {
        if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)) {
            return null;
        }
        if (m_CanTradeOptionList != null) {
            Iterator<PbTradeDataItem> iter = m_CanTradeOptionList.iterator();
            while (iter.hasNext()) {
                PbTradeDataItem item = iter.next();

                if (tradeMarket.equalsIgnoreCase(item.tradeMarket) && tradeCode.equalsIgnoreCase(item.tradeCode)) {
                    PbCodeInfo codeInfo = new PbCodeInfo();
                    codeInfo.MarketID = (short) item.hqMarket;
                    codeInfo.ContractID = item.hqCode;
                    codeInfo.ExchContractID = item.hqExtCode;
                    return codeInfo;
                }
            }
        }
        return null;
    }

    public PbTradeDataItem getCurrentTradeOption() {
        return mCurrentTradeOption;
    }

    public void setCurrentTradeOption(PbTradeDataItem item) {
        this.mCurrentTradeOption = item;
    }

    /**
     * 保存某个期权的保证金数据
     *
     * @param tradeMarket 期权的tradeMarket
     * @param tradeCode   期权的tradeCode
     * @param data        保证金数据
     */
    public void saveBZJLDataToCache(String tradeMarket, String tradeCode, PbBZJLBean data) {
        // The cache is created on first use. A second save for the same market and code replaces
        // the first. This method is not synchronized, unlike saveTASDataToCache.
        if (mBZJLCache == null)
            mBZJLCache = new HashMap<String, PbBZJLBean>();
        String k = buildKey(tradeMarket, tradeCode);
        mBZJLCache.put(k, data);
    }

    /**
     * 得到保证金数据Bean
     *
     * @param tradeMarket 交易市场
     * @param tc          交易代码
     * @return PbBZJLBean
     */
    public PbBZJLBean getPBBZJL(String tradeMarket, String tc) {
        // Returns null when nothing has been saved for this market and code, or nothing at all has
        // been saved.
        if (mBZJLCache != null) {
            String k = buildKey(tradeMarket, tc);
            return mBZJLCache.get(k);
        }
        return null;
    }

    /**
     * 保存TAS交易代码，key为交易市场+去掉TAS后缀的交易代码
     *
     * @param tradeMarket 交易市场
     * @param tradeCode   TAS交易代码
     * @param hqCode      行情代码
     */
    public synchronized void saveTASDataToCache(String tradeMarket, String tradeCode, String hqCode) {
        // The map is created before the arguments are checked, so it exists even when the call
        // stores nothing. All three arguments must be non-empty, but hqCode itself is not stored.
        if (mTASCache == null) {
            mTASCache = new HashMap<String, String>();
        }

        if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode) || TextUtils.isEmpty(hqCode)) {
            return;
        }
        int len = tradeCode.length();
        // Only codes ending in "TAS" in any case are kept, under the code without the suffix:
        // market "M" with "ABCtas" stores key "M_ABC" → "ABCtas".
        if (len >= 3 && tradeCode.substring(len - 3).equalsIgnoreCase("TAS")) {
            String baseCode = tradeCode.substring(0, len - 3);
            String key = buildKey(tradeMarket, baseCode);
            mTASCache.put(key, tradeCode);
        }
    }

    /**
     * Looks up by base code: with the entry above, ("M", "ABC") gives "ABCtas". Returns null for
     * empty arguments or no entry.
     */
    public String getTASTradeCode(String tradeMarket, String tradeCode) {
        if (TextUtils.isEmpty(tradeCode) || TextUtils.isEmpty(tradeMarket)) {
            return null;
        }
        if (mTASCache != null) {
            String key = buildKey(tradeMarket, tradeCode);
            return mTASCache.get(key);
        } else {
            return null;
        }
    }

    /**
     * Strips a "TAS" suffix in any case: "ABCTAS" gives "ABC", while "ABC" and an empty code give
     * "".
     */
    public static String getTradeCodeFromTAS(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String tas = "TAS";
        int codeLen = code.length();
        if (codeLen >= tas.length() && code.substring(codeLen - tas.length()).equalsIgnoreCase(tas)) {
            return code.substring(0, codeLen - tas.length());
        }
        return "";
    }

    /**
     * Formats the first len chars of buf according to the field number; fields other than the
     * cases below are returned as they are.
     */
    public static String getValidStr(int field, int len, char[] buf) {
        String result = String.copyValueOf(buf, 0, len);

        if (field < 0) {
            if (result == null) {
                result = "";
            }
            String str = result.replace("%", "");
            float priceValue = 0;
            boolean isVolatility = !(result.equalsIgnoreCase(str));

            priceValue = PbSTD.StringToValue(str);
            // Negative fields are inverted after "%" is removed. A value of 0 becomes "-". A value
            // that carried "%" gives 100/(v/100) with a percent sign, so "5%" becomes "2000.00%".
            // Otherwise the result is 1/v, so "4" becomes "0.25".
            if (priceValue == 0) {
                result = "-";
            } else {
                if (isVolatility) {
                    result = String.format("%.2f%%", 100.0 / (priceValue / 100.0F));
                } else {
                    result = String.format("%.2f", 1.0 / priceValue);
                }
            }
        } else if ((field >= PbSTD.StringToInt("91") && field <= PbSTD.StringToInt("102")) || field == PbSTD.StringToInt("111")) {
            // Fields "91" to "102" and "111" are rounded to two places with HALF_DOWN through
            // BigDecimal, so "3.14159" becomes "3.14".
            double temp = PbSTD.StringToDouble(result);

            BigDecimal bg = new BigDecimal(temp);
            temp = bg.setScale(2, RoundingMode.HALF_DOWN).doubleValue();

            result = String.format("%.2f", temp);
        }
        else if (field == PbSTD.StringToInt("345")) {
            // Field "345" without "%" is scaled by 100: "0.1234" gives "12.34%", and 0 gives
            // "0.00%"; a value that already has "%" is kept.
            if (!result.contains("%")) {
                float priceValue = PbSTD.StringToValue(result);
                if (priceValue == 0) {
                    result = "0.00%";
                } else {
                    result = String.format("%.2f%%", priceValue * 100.0);
                }
            }
        }
        return result;
    }

    /**
     * 从交易代码，交易市场上，获取到行情市场，行情代码。
     *
     * @param mapHQMarketToCode 可快速由行情市场查找到对应代码的集合
     * @param SplitHQMarketCode 根据行情市场查到name表的哈希表
     * @param tradeMarket       交易市场
     * @param tradeCode         交易代码
     * @param hqCode            行情代码
     * @param hqExtCode         行情交易所代码
     * @param hqName            行情名称
     * @return 找到的行情市场，未找到返回0
     */
    public static int GetHQMarketAndCode(SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> mapHQMarketToCode,
                                         SparseArray<ConcurrentHashMap<String, String>> SplitHQMarketCode,
                                         String tradeMarket, String tradeCode,
                                         StringBuffer hqCode, StringBuffer hqExtCode, StringBuffer hqName) {

        // Parentheses and dashes are removed first, so "(AB-12)" is looked up as "AB12". Results
        // are appended to the caller's buffers, so these hold only this match if they are empty on
        // entry.
        tradeCode = (tradeCode == null ? "" : tradeCode);
        // 先去除括号
        tradeCode = tradeCode.replace("(", "");
        tradeCode = tradeCode.replace(")", "");
        // 去除代码中的-
        tradeCode = tradeCode.replace("-", "");

        // 由交易市场ID获取行情市场ID的集合。
        ArrayList<Integer> hqMarketsList = PbTradeConfigJson.getInstance().getHQMarketsFromTradeMarket(tradeMarket);
        if (hqMarketsList == null || hqMarketsList.size() <= 0) {
            return 0;
        }

        int len = hqMarketsList.size();
        // 循环查找账户对应所有的行情市场
        for (int i = 0; i < len; i++) {
            int hqMarket = hqMarketsList.get(i).intValue();
            if (hqMarket <= 0) {
                continue;
            }
            // 如果是外盘
            if (PbGlobalData.getInstance().isHKWaiPan()) {
                // Outside-market branch: here mapHQMarketToCode is keyed by trade code, and each
                // entry holds "code", "extcode" and "name". Candidates from
                // getWaiPanMapTradeCodeWithTradeMarket are tried in order, and the first entry
                // with a "code" wins. An entry without "code" still appends its extcode and name
                // before the search moves on.
                ConcurrentHashMap<String, ConcurrentHashMap<String, String>> matchCodes = mapHQMarketToCode.get(hqMarket);
                if (matchCodes == null || matchCodes.isEmpty()) {
                    continue;
                }
                ArrayList<String> mapTradeCodes = PbTradeData.getWaiPanMapTradeCodeWithTradeMarket(tradeMarket, tradeCode);
                if (mapTradeCodes != null) {
                    for (String mapTradeCode : mapTradeCodes) {
                        ConcurrentHashMap<String, String> matchStock = matchCodes.get(mapTradeCode);
                        if (matchStock == null) {
                            continue;
                        }
                        String outHqCode = matchStock.get("code");
                        String outHqExtCode = matchStock.get("extcode");
                        String outHqName = matchStock.get("name");

                        boolean isNotNull = false;
                        if (outHqCode != null) {
                            isNotNull = true;
                            appendIfNotNull(hqCode, outHqCode);
                        }
                        if (outHqExtCode != null) {
                            appendIfNotNull(hqExtCode, outHqExtCode);
                        }
                        if (outHqName != null) {
                            appendIfNotNull(hqName, outHqName);
                        }
                        if (isNotNull) {
                            return hqMarket;
                        }
                    }
                }
                // When no candidate matches, the next configured market is tried.
                continue;

            } else {
                ConcurrentHashMap<String, ConcurrentHashMap<String, String>> matchCodes = mapHQMarketToCode.get(hqMarket);
                if (matchCodes == null || matchCodes.isEmpty()) {
                    // A market with no rule maps falls back to a direct lookup of the stripped
                    // code in SplitHQMarketCode; a miss there moves on to the next market.
                    if (SplitHQMarketCode.get(hqMarket) == null) {
                        continue;
                    }

                    String searchResult = SplitHQMarketCode.get(hqMarket).get(tradeCode);
                    if (searchResult == null) {
                        continue;
                    }
                    appendIfNotNull(hqCode, searchResult);
                    return hqMarket;
                }
                // 根据行情市场获取RuleIndex的集合
                Set<String> ruleIndexSet = matchCodes.keySet();
                // Pass 1 looks the stripped code up unchanged in every rule map, in the maps'
                // iteration order, and the first hit wins.
                Iterator<String> iter = ruleIndexSet.iterator();
                boolean isFound = false;
                while (iter.hasNext()) {
                    String ruleIndex = iter.next();

                    // 在获取到ruleIndex的Map里面查找tradeCode对应的hqCode
                    ConcurrentHashMap<String, String> matchHashStock = matchCodes.get(ruleIndex);
                    String outHqCode = matchHashStock.get(tradeCode);
                    if (outHqCode == null) {
                        continue;
                    }

                    appendIfNotNull(hqCode, outHqCode);
                    isFound = true;
                    break;
                }
                if (isFound) {
                    return hqMarket;
                }
                // 使用tradeCode查找不到hqCode，则按配置的规则转换后查找
                String[] HQRuleKeys = (String[]) PbTradeConfigJson.getInstance().getHQMarketRules().get(String.valueOf(hqMarket));
                // 缺省规则为0
                ConcurrentHashMap<String, String> matchHashStock = matchCodes.get("0");
                // Pass 2 converts the code with each rule configured for the market and looks the
                // short form up only in the rule "0" map; a market without a "0" map is skipped.
                if (matchHashStock == null) {
                    continue;
                }

                isFound = false;
                for (String key : HQRuleKeys) {
                    String outHqCode = getShortCodeByRule(tradeCode, key);
                    String hqLongCode = matchHashStock.get(outHqCode);
                    if (hqLongCode == null) {
                        continue;
                    }

                    appendIfNotNull(hqCode, hqLongCode);
                    isFound = true;
                    break;
                }
                if (isFound) {
                    return hqMarket;
                }

            }

        }
        return 0;
    }

    /**
     * 按行情市场的代码规则，建立转换后代码到行情代码的映射
     */
    public static SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> initMappedHQMarket() {
        // For every market in the configured rule table whose name table is loaded, this builds
        // one map per rule key. Each map goes from the rule's short form of ContractID, and of
        // ExchContractID, to ContractID. When two contracts share a short form, the later one in
        // name-table order overwrites the earlier. Markets whose name table is not yet loaded are
        // left out. The result has the shape of GetHQMarketAndCode's mapHQMarketToCode.
        HashMap hqRuleMap = PbTradeConfigJson.getInstance().getHQMarketRules();
        long startTime = System.currentTimeMillis();
        SparseArray<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>> mappedMarkets = new SparseArray<>();
        for (String marketKey : (Set<String>) hqRuleMap.keySet()) {
            int market = Integer.parseInt(marketKey);
            ArrayList<PbNameTableItem> nameTableArray = PbHQDataManager.getInstance().getNameTableArray((short) market);
            String[] ruleKeys = (String[]) hqRuleMap.get(marketKey);
            if (nameTableArray == null) {
                continue;
            }
            ConcurrentHashMap<String, ConcurrentHashMap<String, String>> ruleMaps = new ConcurrentHashMap<>();
            PbLog.d("FUNC_HYLB", " market " + marketKey + " name table item:" + nameTableArray.size());
            for (String ruleKey : ruleKeys) {
                ConcurrentHashMap<String, String> codeMap = new ConcurrentHashMap<>();
                for (PbNameTableItem item : nameTableArray) {
                    String contractID = item.ContractID;
                    codeMap.put(getShortCodeByRule(contractID, ruleKey), contractID);
                    codeMap.put(getShortCodeByRule(item.ExchContractID, ruleKey), contractID);
                }
                PbLog.d("FUNC_HYLB", " add rule:" + ruleKey + " size:" + codeMap.size());
                ruleMaps.put(ruleKey, codeMap);
            }
            PbLog.d("FUNC_HYLB", " add market:" + marketKey + " rules map size:" + ruleMaps.size());
            mappedMarkets.put(market, ruleMaps);
        }
        PbLog.d("FUNC_HYLB", " init time:" + (System.currentTimeMillis() - startTime));
        return mappedMarkets;
    }

    /**
     * 按规则编号转换代码，组合合约的两腿分别转换
     */
    private static String getShortCodeByRule(String code, String ruleKey) {
        // A spread code that PbDataTools.getTLSepareateCode splits into exactly two legs is
        // converted leg by leg, and each leg is replaced within the original string; that result
        // is returned without applying the rule to the whole code. Other codes, and spreads that
        // do not give two legs, go through the getR<n>ShortCode function chosen by rule "0" to
        // "4". Any other rule key returns the code unchanged.
        if (PbDataTools.isSPContract(code)) {
            ArrayList<String> legs = PbDataTools.getTLSepareateCode(code);
            if (legs != null && legs.size() == 2) {
                String firstLeg = legs.get(0);
                String secondLeg = legs.get(1);
                String firstShort = getShortCodeByRule(firstLeg, ruleKey);
                String secondShort = getShortCodeByRule(secondLeg, ruleKey);
                if (!TextUtils.isEmpty(code)) {
                    return code.replace(firstLeg, firstShort).replace(secondLeg, secondShort);
                }
            }
        }
        if (ruleKey.equals("0")) {
            code = PbDataTools.getR0ShortCode(code);
        } else if (ruleKey.equals("1")) {
            code = PbDataTools.getR1ShortCode(code);
        } else if (ruleKey.equals("2")) {
            code = PbDataTools.getR2ShortCode(code);
        } else if (ruleKey.equals("3")) {
            code = PbDataTools.getR3ShortCode(code);
        } else if (ruleKey.equals("4")) {
            code = PbDataTools.getR4ShortCode(code);
        }
        return code;
    }

    /**
     * 外盘交易市场代码处理
     */
    public static ArrayList<String> getWaiPanMapTradeCodeWithTradeMarket(String TradeMarket, String tradeCode) {
        // The raw trade code always comes first in the result. Returns null when either argument
        // is empty.
        if (TextUtils.isEmpty(TradeMarket) || TextUtils.isEmpty(tradeCode)) {
            return null;
        }

        ArrayList<String> result = new ArrayList<String>();

        String tempStr = null, mapTradeCode = null;
        result.add(tradeCode);

        ArrayList<String> codeMapTemplates = new ArrayList<String>();
        HashMap<String, String> codeRuleMap = PbOutsideConfigBean.getInstance().getCodeRuleMapsWP();
        HashMap<String, String> monthRuleMap = null;

        // Codes shorter than four characters make substring throw. The exception is swallowed, and
        // the list built so far is returned, which then holds only the raw code.
        try {
            // The last four characters form the tail and the rest the prefix. When the code rule
            // map has the prefix, the mapped prefix plus the tail is added.
            tempStr = tradeCode.substring(tradeCode.length() - 4);
            mapTradeCode = tradeCode.substring(0, tradeCode.length() - tempStr.length());
            if (codeRuleMap.containsKey(mapTradeCode)) {
                mapTradeCode = codeRuleMap.get(mapTradeCode);
                codeMapTemplates.clear();
                codeMapTemplates.add(String.format("%s%s", mapTradeCode, tempStr));

                for (String codeTemplate : codeMapTemplates) {
                    if (!TextUtils.isEmpty(codeTemplate)) {
                        result.add(codeTemplate);
                    }
                }
            }
            //港股期货
            if ("HKEX".equalsIgnoreCase(TradeMarket)) {
                // HKEX: for every month key whose value contains the tail's last two characters,
                // two candidates are added: prefix + key + the tail's second character, and prefix
                // + key + the tail's first two characters. For tail "2405", a key K whose value
                // contains "05" adds prefix+K+"4" and prefix+K+"24". The prefix is the mapped one
                // only if the code rule map held it.
                monthRuleMap = PbOutsideConfigBean.getInstance().getMonthRuleMapsWP();
                String frontForm = tempStr.substring(0, 2);
                String postForm = tempStr.substring(2, 4);
                Set<String> mapMonthKeySet = monthRuleMap.keySet();
                for (String mapMonthKey : mapMonthKeySet) {
                    String monthIndexs = monthRuleMap.get(mapMonthKey);
                    if (monthIndexs.contains(postForm)) {
                        codeMapTemplates.clear();
                        codeMapTemplates.add(String.format("%s%s%s", mapTradeCode, mapMonthKey, frontForm.substring(1, 2)));
                        codeMapTemplates.add(String.format("%s%s%s", mapTradeCode, mapMonthKey, frontForm));
                        for (String codeTemplate : codeMapTemplates) {
                            result.add(codeTemplate);
                        }
                    }
                }

            } else if ("LME".equalsIgnoreCase(TradeMarket) && codeRuleMap.containsKey(tradeCode)) {
                // LME looks up the whole trade code, not the prefix, in the code rule map and adds
                // its non-empty value.
                tempStr = codeRuleMap.get(tradeCode);
                codeMapTemplates.clear();
                if (!TextUtils.isEmpty(tempStr)) {
                    codeMapTemplates.add(tempStr);
                }
                for (String codeTemplate : codeMapTemplates) {
                    if (!TextUtils.isEmpty(codeTemplate)) {
                        result.add(codeTemplate);
                    }
                }
            }
        } catch (Exception exception) {
        }

        return result;
    }

    /**
     * 从交易代码和交易市场上，获取到行情市场，行情代码。
     *
     * @return 行情市场
     */
    public static int GetHQMarketAndCodeFromTradeMarketAndCode(String tradeMarket, String tradeCode,
                                                               StringBuffer hqCode, StringBuffer hqName) {

        // Tries the option list first through getHQCodeInfoFromTrade. On a hit it appends
        // ContractID and the name, taking the name from the name table when the item has none, and
        // returns that item's market. Otherwise it scans the name table of every configured quote
        // market. Returns 0 when nothing matches.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        PbCodeInfo item = null;

        if (null != tradeData) {
            // 去查询行情代码项，如果对应关系已经建立的话
            item = tradeData.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
            if (null != item) {
                if (null != item.ContractID && null != hqCode) {
                    appendIfNotNull(hqCode, item.ContractID);
                }
                if (null != hqName) {
                    if (TextUtils.isEmpty(item.ContractName)) {
                        PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(item.MarketID, item.ContractID);
                        if (null != nameItem) {
                            appendIfNotNull(hqName, nameItem.ContractName);
                        }
                    } else {
                        appendIfNotNull(hqName, item.ContractName);
                    }
                }
                return item.MarketID;
            }
        }

        // Only parentheses are removed here. Dashes stay for the rule-based tests and are dropped
        // only in the plain comparison below.
        tradeCode = (tradeCode == null ? "" : tradeCode);
        // 先去除括号
        if (!TextUtils.isEmpty(tradeCode)) {
            tradeCode = tradeCode.replace("(", "");
            tradeCode = tradeCode.replace(")", "");
        }

        // 由交易市场ID获取行情市场ID的集合。
        ArrayList<Integer> hqMarketsList = PbTradeConfigJson.getInstance().getHQMarketsFromTradeMarket(tradeMarket);
        HashMap HQRuleMap = PbTradeConfigJson.getInstance().getHQMarketRules();
        // The rule map is read before this check, so a missing rule table fails before an
        // unconfigured market returns 0.
        if (hqMarketsList == null || hqMarketsList.size() <= 0) {
            return 0;
        }
        int len = hqMarketsList.size();

        // 循环查找账户对应所有的行情市场
        for (int i = 0; i < len; i++) {
            int hqMarket = hqMarketsList.get(i).intValue();
            // 如果对应关系还没建立

            String[] HQRuleKeys = (String[]) HQRuleMap.get(String.valueOf(hqMarket));
            ArrayList<String> ruleKey = null;
            boolean isUseRule = false;
            if (HQRuleKeys != null && HQRuleKeys.length > 0) {
                isUseRule = true;
                ruleKey = new ArrayList<String>();
                int ruleLen = HQRuleKeys.length;
                for (int j = 0; j < ruleLen; j++) {
                    ruleKey.add(HQRuleKeys[j]);
                }
            }

            if (hqMarket > 0) {
                ArrayList<PbNameTableItem> arrayList = PbHQDataManager.getInstance().getNameTableArray((short) hqMarket);
                // 判断是否为外盘
                boolean isWPMarket = PbDataTools.isWPMarket(hqMarket);
                HashMap<String, String> hqToTradeCodeMap = null;
                HashMap<String, String> hqToTradeMonthMap = null;
                if (arrayList != null) {
                    int listLen = arrayList.size();
                    for (int j = 0; j < listLen; j++) {
                        PbNameTableItem item1 = arrayList.get(j);
                        // Outside markets (PbDataTools.isWPMarket) compare through isEqualbyRules,
                        // first against ExchContractID and then against ContractID, using the code
                        // and month maps fetched once per market.
                        if (isWPMarket) {
                            //外盘市场按规则匹配
                            if (hqToTradeCodeMap == null) {
                                hqToTradeCodeMap = PbOutsideConfigBean.getInstance().getCodeRuleMapsWP();
                            }
                            if (hqToTradeMonthMap == null) {
                                hqToTradeMonthMap = PbOutsideConfigBean.getInstance().getMonthRuleMapsWP();
                            }
                            if (PbDataTools.isEqualbyRules(item1.ExchContractID, tradeCode, tradeMarket, hqToTradeCodeMap, hqToTradeMonthMap)
                                    || PbDataTools.isEqualbyRules(item1.ContractID, tradeCode, tradeMarket, hqToTradeCodeMap, hqToTradeMonthMap)) {
                                appendNameTableItem(hqCode, hqName, item1);
                                return hqMarket;
                            }
                        } else if (isUseRule) {
                            // Markets with configured rules match through PbDataTools.mapItemCode
                            // with the rule keys in configuration order, and the first matching
                            // name-table item wins.
                            if (PbDataTools.mapItemCode(item1, tradeCode, ruleKey)) {
                                appendNameTableItem(hqCode, hqName, item1);
                                return hqMarket;
                            }
                        } else {
                            // Without rules, "AB-12" matches "ab12" because dashes are removed on
                            // both sides and case is ignored.
                            if (tradeCode.replace("-", "").equalsIgnoreCase(item1.ContractID.replace("-", ""))
                                    || tradeCode.replace("-", "").equalsIgnoreCase(item1.ExchContractID.replace("-", ""))) {
                                appendNameTableItem(hqCode, hqName, item1);
                                return hqMarket;
                            }
                        }
                    }
                }

            }
        }

        return 0;
    }

    /**
     * Returns 2 when the code itself ends in "TAS" in any case. Returns 1 when mTASCache holds a
     * TAS code for this market and base code, and 0 otherwise, including for an empty code or, at
     * the cache step, an empty market. After saveTASDataToCache("M", "ABCTAS", a non-empty
     * hqCode), ("M", "ABC") gives 1 and ("M", "ABCTAS") gives 2.
     */
    public int isSupportTAS(String tradeMarket, String tradeCode) {
        if (TextUtils.isEmpty(tradeCode)) {
            return 0;
        }
        String tas = "TAS";
        if (tradeCode.toUpperCase().endsWith(tas)) {
            return 2;
        }

        if (TextUtils.isEmpty(tradeMarket)) {
            return 0;
        }

        if (mTASCache != null) {
            String key = buildKey(tradeMarket, tradeCode);
            String tasCode = mTASCache.get(key);
            if (tasCode != null) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Trailing zero bytes are trimmed before decoding with the platform default charset, so a
     * reply shorter than the buffer carries no NUL characters into the parser. Null or empty
     * arrays return null; an all-zero array keeps its first byte and yields a one-character
     * string.
     */
    private static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return null;

        int i = bytes.length - 1;
        while (true) {
            if (i < 0) {
                i = 0;
                break;
            }
            if (bytes[i] != 0)
                break;
            i--;
        }
        String str = new String(bytes, 0, i + 1);
        if (TextUtils.isEmpty(str))
            return "";

        return str;
    }

    /**
     * Shallow clone; getZJWithFieldNo reads the "7019", "7020" and "56" fields of these records.
     */
    public synchronized JSONObject GetBCMoney() {
        JSONObject ret = new JSONObject();
        ret = (JSONObject) mBCMoney.clone();
        return ret;
    }

    public synchronized void SetBCMoney(JSONObject bCMoney) {
        mBCMoney = (JSONObject) bCMoney.clone();
    }

    public synchronized JSONObject GetBDCC() {
        JSONObject ret = new JSONObject();
        ret = (JSONObject) mBDCC.clone();
        return ret;
    }

    public synchronized void SetBDCCWithPackage(char[] by, int len) {

    }

    public synchronized void SetBDCC(JSONObject bDCC) {
        mBDCC = (JSONObject) bDCC.clone();
    }

    public synchronized JSONObject GetBDKDJSL() {
        JSONObject ret = new JSONObject();
        ret = (JSONObject) mBDKDJSL.clone();
        return ret;
    }

    public synchronized void SetBDKDJSLWithPackage(char[] by, int len) {

    }

    public synchronized void SetBDKDJSL(JSONObject bDKDJSL) {
        mBDKDJSL = (JSONObject) bDKDJSL.clone();
    }

    public synchronized JSONObject GetBDKJDSL() {
        JSONObject ret = new JSONObject();
        ret = (JSONObject) mBDKJDSL.clone();
        return ret;
    }

    public synchronized void SetBDKJDSLWithPackage(char[] by, int len) {

    }

    public synchronized void SetBDKJDSL(JSONObject bDKJDSL) {
        mBDKJDSL = (JSONObject) bDKJDSL.clone();
    }

    /**
     * 取指定条件（委托类型为1）可撤委托单的未成交数量
     *
     * @param exchContractID       交易代码
     * @param marketID             交易市场
     * @param isOpenTransactionPar 与"112"字段是否为0相比较的标志
     * @param coverFlag            开平标志
     */
    public synchronized int GetDJSL(String exchContractID, String marketID, boolean isOpenTransactionPar, int coverFlag) {
        // Reads the entrusts fresh from WTQuEntrustRe with the grow-and-retry loop, returning 0 on
        // a negative return or a parse failure. Sums field "130" minus field "113" over each
        // record that passes every test below. A matching record with "130" "10" and "113" "3"
        // adds 7.
        int pkt_len = 500000;
        byte[] motelJson = new byte[pkt_len];
        int ray_len = PbTradeController.getInstance().WTQuEntrustRe(cid, pkt_len, motelJson);
        while (ray_len != 0) {
            if (ray_len < 0) {
                return 0;
            }

            pkt_len = ray_len * 2;
            motelJson = new byte[pkt_len];
            ray_len = PbTradeController.getInstance().WTQuEntrustRe(cid, pkt_len, motelJson);
        }

        JSONObject drwtObj = null;
        try {
            drwtObj = (JSONObject) JSONValue.parse(motelJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (drwtObj == null) {
            return 0;
        }
        ArrayList<Object> itemSet = (JSONArray) drwtObj.get("data");
        int DJSL = 0;
        if (itemSet != null) {
            int len = itemSet.size();
            for (int i = 0; i < len; i++) {
                JSONObject itemRecord = (JSONObject) itemSet.get(i);

                String WTZT = itemRecord.getAsString("156");
                String WTLX = itemRecord.getAsString("117");

                // Only records with "117" equal to "1" and a "156" that passes isCDStatusEnabled
                // count. Each also needs "63" and "54" equal to the arguments ignoring case, and
                // "125" parsed as an integer equal to coverFlag; a missing or non-numeric "125"
                // counts as 0.
                if (String.valueOf('1').equalsIgnoreCase(WTLX) && PbDataTools.isCDStatusEnabled(WTZT)) {
                    String itemExchContractID = itemRecord.getAsString("63");
                    String market = itemRecord.getAsString("54");
                    String fhst = itemRecord.getAsString("125");
                    int fh = 0;
                    if (fhst != null) {
                        try {
                            fh = Integer.valueOf(fhst);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // The record matches only when "112 parses to 0" differs from
                    // isOpenTransactionPar: passing true selects records whose "112" is non-zero,
                    // and false selects those where it is 0.
                    boolean isBLCCZero = (int) PbSTD.StringToValue(itemRecord.getAsString("112")) == 0;
                    if (exchContractID.equalsIgnoreCase(itemExchContractID) &&
                            marketID.equalsIgnoreCase(market) &&
                            isBLCCZero != isOpenTransactionPar
                            && fh == coverFlag) {
                        DJSL += (int) PbSTD.StringToValue(itemRecord.getAsString("130"))
                                - (int) PbSTD.StringToValue(itemRecord.getAsString("113"));
                    }
                }
            }

        }
        return DJSL;

    }

    /**
     * 取指定条件（委托类型为2）可撤委托单的未成交数量
     *
     * @param exchContractID       交易代码
     * @param marketID             交易市场
     * @param isOpenTransactionPar 与"112"字段是否为0相比较的标志
     * @param coverFlag            开平标志
     */
    public synchronized int GetJCDJSL(String exchContractID, String marketID, boolean isOpenTransactionPar, int coverFlag) {
        // Same read, tests and sum as GetDJSL, except that it counts records with "117" equal to
        // "2".
        int pkt_len = 500000;
        byte[] motelJson = new byte[pkt_len];
        int ray_len = PbTradeController.getInstance().WTQuEntrustRe(cid, pkt_len, motelJson);
        while (ray_len != 0) {
            if (ray_len < 0) {
                return 0;
            }

            pkt_len = ray_len * 2;
            motelJson = new byte[pkt_len];
            ray_len = PbTradeController.getInstance().WTQuEntrustRe(cid, pkt_len, motelJson);
        }

        JSONObject drwtObj = null;
        try {
            drwtObj = (JSONObject) JSONValue.parse(motelJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (drwtObj == null) {
            return 0;
        }
        ArrayList<Object> itemSet = (JSONArray) drwtObj.get("data");
        int DJSL = 0;
        if (itemSet != null) {
            for (int i = 0; i < itemSet.size(); i++) {
                JSONObject itemRecord = (JSONObject) itemSet.get(i);

                String WTZT = itemRecord.getAsString("156");
                String WTLX = itemRecord.getAsString("117");

                if (String.valueOf('2').equalsIgnoreCase(WTLX) && PbDataTools.isCDStatusEnabled(WTZT)) {
                    String itemExchContractID = itemRecord.getAsString("63");
                    String market = itemRecord.getAsString("54");
                    String fhst = itemRecord.getAsString("125");
                    int fh = 0;
                    if (fhst != null) {
                        try {
                            fh = Integer.valueOf(fhst);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    boolean isBLCCZero = (int) PbSTD.StringToValue(itemRecord.getAsString("112")) == 0;
                    if (exchContractID.equalsIgnoreCase(itemExchContractID) &&
                            marketID.equalsIgnoreCase(market) &&
                            isBLCCZero != isOpenTransactionPar
                            && fh == coverFlag) {
                        DJSL += (int) PbSTD.StringToValue(itemRecord.getAsString("130"))
                                - (int) PbSTD.StringToValue(itemRecord.getAsString("113"));
                    }
                }
            }
        }
        return DJSL;
    }

    /**
     * Same read and sum as GetDJSL for "117" equal to "1", but without the "125" test, so records
     * with any cover flag are counted.
     */
    public synchronized int GetPingDJSL(String exchContractID, String marketID, boolean isOpenTransactionPar) {
        int pkt_len = 500000;
        byte[] motelJson = new byte[pkt_len];
        int ray_len = PbTradeController.getInstance().WTQuEntrustRe(cid, pkt_len, motelJson);
        int DJSL = 0;
        while (ray_len != 0) {
            if (ray_len < 0) {
                return 0;
            }

            pkt_len = ray_len * 2;
            motelJson = new byte[pkt_len];
            ray_len = PbTradeController.getInstance().WTQuEntrustRe(cid, pkt_len, motelJson);
        }

        JSONObject drwtObj = null;
        try {
            drwtObj = (JSONObject) JSONValue.parse(motelJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (drwtObj == null) {
            return 0;
        }
        ArrayList<Object> itemSet = (JSONArray) drwtObj.get("data");
        if (itemSet != null) {
            int len = itemSet.size();
            for (int i = 0; i < len; i++) {
                JSONObject itemRecord = (JSONObject) itemSet.get(i);

                String WTZT = itemRecord.getAsString("156");
                String WTLX = itemRecord.getAsString("117");

                if (String.valueOf('1').equalsIgnoreCase(WTLX) && PbDataTools.isCDStatusEnabled(WTZT)) {
                    String itemExchContractID = itemRecord.getAsString("63");
                    String market = itemRecord.getAsString("54");
                    boolean isBLCCZero = (int) PbSTD.StringToValue(itemRecord.getAsString("112")) == 0;
                    if (exchContractID.equalsIgnoreCase(itemExchContractID) &&
                            marketID.equalsIgnoreCase(market) &&
                            isBLCCZero != isOpenTransactionPar) {
                        DJSL += (int) PbSTD.StringToValue(itemRecord.getAsString("130"))
                                - (int) PbSTD.StringToValue(itemRecord.getAsString("113"));
                    }
                }
            }

        }
        return DJSL;
    }

    /**
     * 取指定合约可撤非交易委托的未成交数量
     *
     * @param exchContractID 交易代码
     * @param marketID       交易市场
     */
    public synchronized int GetXQ_DJSL(String exchContractID, String marketID) {
        // Uses the cached non-trade entrusts already filtered by isFJYWTEnabled (GetFJYWT(false))
        // instead of a fresh read. Sums "130" minus "113" over cancellable records whose code and
        // market match, ignoring case. Returns 0 when the cache is empty.
        JSONArray itemArray = GetFJYWT(false);
        int DJSL = 0;

        if (itemArray != null) {
            int len = itemArray.size();
            for (int i = 0; i < len; i++) {
                JSONObject item = (JSONObject) itemArray.get(i);
                String WTZT = item.getAsString("156");
                item.getAsString("117");

                if (PbDataTools.isCDStatusEnabled(WTZT) == false) {
                    continue;
                }

                String itemExchContractID = item.getAsString("63");
                String strMarket = item.getAsString("54");
                if ((exchContractID.equalsIgnoreCase(itemExchContractID))
                        && marketID.equalsIgnoreCase(strMarket)) {
                    String entrustStr = item.getAsString("130");
                    String tradeStr = item.getAsString("113");
                    int entrustAmount = (int) PbSTD.StringToValue(entrustStr);
                    int tradeAmount = (int) PbSTD.StringToValue(tradeStr);
                    DJSL = DJSL + entrustAmount - tradeAmount;
                }
            }
        }
        return DJSL;
    }

    /**
     * When the network status is 1706 while the connection is at 1709, the connection moves to
     * 1710 without going through updateConnectStatus. The single broadcast carries the network
     * status as jyConnectStatus and the connection status as jyConnectExtStatus.
     */
    public void updateNetworkStatus(int status) {
        this.mCurrentNetworkState = status;
        if (mCurrentNetworkState == 1706
                && this.mCurrentConnectState == 1709) {
            this.mCurrentConnectState = 1710;
        }
        broadcastConnectStatus(mCurrentNetworkState, mCurrentConnectState);
    }

    /**
     * The broadcast carries the connection status as jyConnectStatus and -1 as jyConnectExtStatus,
     * which sets it apart from updateNetworkStatus broadcasts. handleReconnectFailure and
     * onTradeReconnectSuccess both change state through here.
     */
    public void updateConnectStatus(int status) {
        this.mCurrentConnectState = status;
        broadcastConnectStatus(this.mCurrentConnectState, -1);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process get it;
     * it needs PbGlobalData to hold a context.
     */
    private void broadcastConnectStatus(int firstStatus, int secondStatus) {
        Intent intent = new Intent();
        intent.setAction("jyConnectStatusChange");
        intent.putExtra("jyConnectStatus", firstStatus);
        intent.putExtra("jyConnectExtStatus", secondStatus);
        LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Maps 1706 to 1710 to names; any other value, including the initial 1705 and 1711, gives "".
     */
    private String statusToName(int status) {
        String name = "";
        switch (status) {
            case 1706: {
                name = "Trade_Acc_NoNetWork";
            }
            break;
            case 1707: {
                name = "Trade_Acc_Alert";
            }
            break;
            case 1708: {
                name = "Trade_Acc_Reconnect";
            }
            break;
            case 1709: {
                name = "Trade_Acc_Connect";
            }
            break;
            case 1710: {
                name = "Trade_Acc_Wait_Reconnect";
            }
            break;
        }

        return name;
    }

    public int getReconnectTimes() {
        return mReconnectTimes;
    }

    public void resetReconnectTimes() {
        mReconnectTimes = 0;
    }

    /**
     * Applies the login reply, then cancels both timers so that no late failure or retry fires for
     * this series. The attempt count is reset so the next failure series starts at 1, and 1709 is
     * broadcast.
     */
    public void onTradeReconnectSuccess(JSONObject data) {
        applyLoginInfo(data);
        stopReconnectTimer();
        stopRetryTimer();
        mReconnectTimes = 0;
        updateConnectStatus(1709);
    }

    /**
     * Reads the first record of "data": "4" into session, "76" into last_trade_date, "75" into
     * trade_date, "74" into mKhmc, "51" into zjzh, and "688" through PbSTD.StringToInt into ZTMS.
     * A missing field sets the matching string field to null. A null object, a missing or empty
     * array, or a null first record leaves everything unchanged.
     */
    private void applyLoginInfo(JSONObject jsonObj) {
        if(null == jsonObj){
            return;
        }
        JSONArray array = (JSONArray) jsonObj.get("data");
        if (array == null || array.isEmpty()) {
            return;
        }
        JSONObject info = (JSONObject) array.get(0);
        if (info == null) {
            return;
        }
        session = info.getAsString("4");
        last_trade_date = info.getAsString("76");
        trade_date = info.getAsString("75");
        mKhmc = info.getAsString("74");
        zjzh = info.getAsString("51");
        String tmpStr = info.getAsString("7154");
        if (TextUtils.isEmpty(tmpStr)) {
            mSupportTJD = "";
        } else if (tmpStr.length() > 1) {
            mSupportTJD = tmpStr.substring(0, 1);
        } else {
            mSupportTJD = tmpStr;
        }
        setZTMS(PbSTD.StringToInt(info.getAsString("688")));
    }

    /**
     * Starts one reconnect attempt: it stops any pending guard or retry timer on the calling
     * thread, then hands retryReconnect to the shared executor so the relogin call runs off the
     * caller's thread.
     */
    public void processTradeReconnect(String lockCode){
        stopReconnectTimer();
        stopRetryTimer();
        PbPublicExecutorServices.getPubService().execute(()->retryReconnect(lockCode));
    }

    /**
     * The guard is armed before the count rises and the request is sent, so a relogin that never
     * answers still ends in handleReconnectFailure. The count rises on every attempt, including
     * one that later succeeds; onTradeReconnectSuccess resets it.
     */
    private void retryReconnect(String lockCode){
        startReconnectTimer();

        ++mReconnectTimes;
        reLogin(lockCode);
    }

    /**
     * Sends the relogin for cid with a 4096-byte reply buffer. A non-negative return leaves the
     * guard running, and within this class only onTradeReconnectSuccess or the guard then ends the
     * attempt.
     */
    private void reLogin(String lockCode){
        int pageID = PbUIManager.getInstance().getTopPageId();
        int frameID = PbUIManager.getInstance().getTopPageId();
        byte[] buf = new byte[4096];
        PbLog.d("JyReconnect","cid="+cid+" WTUserReLogin");
        int answer = PbTradeController.getInstance().WTUserReLogin(pageID, frameID, cid, lockCode, buf, 4096);
        if (answer < 0) {
            stopReconnectTimer();

            JSONObject jsonObj = null;
            try {
                String value = bytesToString(buf);
                jsonObj = (JSONObject) JSONValue.parse(value);
            } catch (Exception e) {
            }
            // After a negative return the guard has already been stopped, so this attempt is
            // reported only once. The message is key "2" of the JSON written into buf, or "" when
            // that cannot be parsed, in which case handleReconnectFailure uses its built-in text.
            String errMsg = jsonObj != null ? jsonObj.getAsString("2") : "";
            handleReconnectFailure(errMsg);
        }
    }

    public synchronized int GetZTMS() {
        return mZTMS;
    }

    public synchronized void setZTMS(int mZTMS) {
        this.mZTMS = mZTMS;
    }

    /**
     * Scans mSearchStockList for an item whose market equals marketDouble, compared as a double,
     * and whose code matches case-sensitively. Returns false for an empty list or a null code.
     */
    public boolean isContractInTradeList(double marketDouble, String code) {
        if (null == mSearchStockList || mSearchStockList.size() <= 0 || code == null) {
            return false;
        }

        Iterator<PbStockSearchDataItem> iter = mSearchStockList.iterator();
        while (iter.hasNext()) {
            PbStockSearchDataItem item = iter.next();
            if (item.market == marketDouble && code.equals(item.code)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<PbStockSearchDataItem> getSearchStockList() {
        return mSearchStockList;
    }

    /**
     * A null or empty argument is ignored and the old list kept; resetSearchStockList empties it.
     * The parameter shadows the field, so this. is needed to reach the cache.
     */
    public void setSearchStockList(ArrayList<PbStockSearchDataItem> mSearchStockList) {
        if (null != mSearchStockList && mSearchStockList.size() > 0) {
            this.mSearchStockList.clear();
            this.mSearchStockList.addAll(mSearchStockList);
        }
    }

    public void resetSearchStockList() {
        if (mSearchStockList != null) {
            mSearchStockList.clear();
        }
    }

    /**
     * Appends without a duplicate check, so isContractInTradeList can find the same item more than
     * once; a null item is ignored.
     */
    public void addStockIntoSearchList(PbStockSearchDataItem searchStockItem) {
        if (null == mSearchStockList) {
            mSearchStockList = new ArrayList<>();
        }

        if (searchStockItem != null) {
            mSearchStockList.add(searchStockItem);
        }
    }

    /**
     * 获取保证金
     *
     * @param price  委托价格
     * @param market 交易市场
     * @param code   委托代码
     * @return 保证金，保留两位小数
     */
    public float getBZJ(float price, String market, String code) {
        // Margin is kcjebl × price × hycs + kcdwje, rounded to two decimals. For kcjebl 0.1, price
        // 2.5, hycs 100 and kcdwje 20 this gives 25 + 20 = 45.00. Without a saved bean it returns
        // 0. With a bean but no option-list entry, hycs is 0 and only kcdwje is returned.
        PbBZJLBean bean = getPBBZJL(market, code);
        if (bean != null) {
            int hycs = getHYCS(market, code);
            float ret = bean.kcjebl * price * hycs + bean.kcdwje;
            return Math.round(ret *100)/100f;
        } else
            return 0;
    }

    /**
     * Matches tradeCode and tradeMarket case-sensitively, unlike getHQCodeInfoFromTrade. Returns 0
     * for empty arguments or no match.
     */
    public int getHYCS(String market, String code) {
        if (TextUtils.isEmpty(market) || TextUtils.isEmpty(code)) {
            return 0;
        }
        if (m_CanTradeOptionList != null && m_CanTradeOptionList.size() > 0) {
            Iterator<PbTradeDataItem> iter = m_CanTradeOptionList.iterator();
            PbTradeDataItem item = null;
            while (iter.hasNext()) {
                item = iter.next();
                if (item.tradeCode.equals(code) && item.tradeMarket.equals(market)) {
                    return item.hyCS;
                }
            }
        }
        return 0;
    }

    /**
     * 获取最小报价单位
     *
     * @param market 交易市场
     * @param code   委托代码
     * @return 未找到时返回null
     */
    public String getMiniPrice(String market, String code) {
        // Same case-sensitive match as getHYCS; returns the item's strMinPrice exactly as stored.
        if (TextUtils.isEmpty(market) || TextUtils.isEmpty(code)) {
            return null;
        }
        if (m_CanTradeOptionList != null && m_CanTradeOptionList.size() > 0) {
            Iterator<PbTradeDataItem> iter = m_CanTradeOptionList.iterator();
            PbTradeDataItem item = null;
            while (iter.hasNext()) {
                item = iter.next();
                if (item.tradeCode.equals(code) && item.tradeMarket.equals(market)) {
                    return item.strMinPrice;
                }
            }
        }
        return null;
    }

    /**
     * 获取一次性最大可下单量，不支持或未找到时返回-1
     *
     * @param market      交易市场
     * @param code        委托代码
     * @param isLimitfall 限价(true)还是市价(false)
     */
    public int getMaxOrderNum(String market, String code, boolean isLimitfall) {
        // Returns -1 unless the DaDanZidongChaiFen setting (default true) is on and the contract
        // is found. Otherwise it parses maxXiaDanNum_XianJia when isLimitfall is true and
        // maxXiaDanNum_ShiJia when it is false.
        if (TextUtils.isEmpty(market) || TextUtils.isEmpty(code)) {
            return -1;
        }

        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DaDanZidongChaiFen", true)) {
            return -1;
        }
        if (m_CanTradeOptionList != null && m_CanTradeOptionList.size() > 0) {
            Iterator<PbTradeDataItem> iter = m_CanTradeOptionList.iterator();
            PbTradeDataItem item = null;
            while (iter.hasNext()) {
                item = iter.next();
                if (item.tradeCode.equals(code) && item.tradeMarket.equals(market)) {
                    if (isLimitfall) {
                        return PbSTD.StringToInt(item.maxXiaDanNum_XianJia);
                    } else {
                        return PbSTD.StringToInt(item.maxXiaDanNum_ShiJia);
                    }
                }
            }
        }
        return -1;
    }

    public JSONObject getM_ZHBZJCLQD() {
        return mZHBZJCLQD;
    }

    public void setM_ZHBZJCLQD(JSONObject j) {
        mZHBZJCLQD = j;
    }

    /**
     * For mLoginType "9" the value is built from GetMoney and GetBCMoney, and "" is returned when
     * either has no "data". Any other type reads field, or backup, from the first money record
     * through GetFieldValueStringWithBackup, so a negative field there gets getValidStr's inverted
     * form.
     */
    public String getZJWithFieldNo(int field, int backup) {
        boolean isGlobalTrade = false;
        isGlobalTrade = "9".equalsIgnoreCase(mLoginType);
        String value = "";
        if (isGlobalTrade) {
            HashMap<String, Object> money = GetMoney();
            HashMap<String, Object> bcMoney = GetBCMoney();

            if (money == null || bcMoney == null) {
                return "";
            }

            ArrayList<Object> moneyList = (JSONArray) money.get("data");
            if (moneyList == null) {
                return "";
            }
            ArrayList<Object> bcMoneyList = (JSONArray) bcMoney.get("data");
            if (bcMoneyList == null) {
                return "";
            }
            JSONObject base = null;

            int len = moneyList.size();
            int bclen = bcMoneyList.size();
            // Fields 56 and 57 come from the first BC record whose "7020" is "1", read without a
            // backup.
            if ("56".equalsIgnoreCase(PbSTD.IntToString(field)) || "57".equalsIgnoreCase(PbSTD.IntToString(field))) {
                for (int i = 0; i < bclen; i++) {
                    String money_name = "";
                    base = (JSONObject) bcMoneyList.get(i);
                    if (base == null) {
                        continue;
                    }
                    money_name = base.getAsString("7020");
                    if (!TextUtils.isEmpty(money_name) && money_name.equalsIgnoreCase("1")) {
                        value = GetFieldValueStringWithBackup(field, 0, base);
                        break;
                    }
                }
            } else if ("345".equalsIgnoreCase(PbSTD.IntToString(field))) {
                // Field 345 is field 152 divided by field 97, each obtained through this method's
                // summing branch. 50 over 1000 gives "5.00%", a total of 0 gives "0.00%", and a
                // negative ratio leaves value as "".
                String syyk = getZJWithFieldNo(PbSTD.StringToInt("152"), 0);
                String zzc = getZJWithFieldNo(PbSTD.StringToInt("97"), 0);
                double szzcValue = PbSTD.StringToDouble(zzc);
                double sfckValue = PbSTD.StringToDouble(syyk);
                double valueSyyk = 0;
                if (szzcValue == 0) {
                    value = "0.00%";
                } else {
                    valueSyyk = sfckValue / szzcValue;
                    if (valueSyyk < 0) {
                        valueSyyk = 0;
                    } else {
                        valueSyyk = valueSyyk * 100;
                        value = String.format("%.2f%%", valueSyyk);
                    }
                }
            } else {
                // 各币种资金按对应汇率折算后累加
                double totalMonery = 0;
                // Any other field is summed over the money records. Each record's value is
                // multiplied by "7019" from the BC record with the same "56"; a record without a
                // matching BC record or without the field adds nothing. 100 at rate 1 plus 50 at
                // rate 7 gives "450.000000", because the total is formatted with %f.
                for (int index = 0; index < len; index++) {
                    JSONObject moneyItem = (JSONObject) moneyList.get(index);
                    if (moneyItem == null) {
                        continue;
                    }
                    String money_name = moneyItem.getAsString("56");
                    for (int i = 0; i < bclen; i++) {
                        base = (JSONObject) bcMoneyList.get(i);
                        if (base == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(money_name) || !money_name.equalsIgnoreCase(base.getAsString("56"))) {
                            continue;
                        }
                        String money_baci = base.getAsString("7019");
                        String temp = moneyItem.getAsString(PbSTD.IntToString(field));
                        if (!TextUtils.isEmpty(temp)) {
                            double temp_money = PbSTD.StringToValue(temp);
                            totalMonery += temp_money * PbSTD.StringToValue(money_baci);
                        }
                        break;
                    }
                }
                value = String.format("%f", totalMonery);

            }

        } else {
            // Only the first money record is read; any further records are ignored for non-global
            // login types.
            HashMap<String, Object> money = GetMoney();

            if (money != null) {
                ArrayList<Object> moneyArray = (JSONArray) money.get("data");
                if (moneyArray != null && moneyArray.size() > 0) {
                    value = GetFieldValueStringWithBackup(field, backup, (JSONObject) moneyArray.get(0));
                }
            }
        }
        return value;
    }

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }
}
