/*
 * Keeps the app-wide record of trade logins and builds trade requests for them. mUserArray holds
 * one PbUser per login and mTradeDataMap holds that login's PbTradeData under its cid. Request
 * methods pack their arguments into a JSON string of numeric field tags and pass it to
 * PbTradeController; most of them treat a negative cid as "use currentCid". Replies come back
 * through parseJYData, and pushed frames through parseJYPushData; both switch on function ID and
 * write into the PbTradeData for the frame's cid. An idle timer restarted by order calls logs
 * every account out and signals the registered handler with message 504, and fingerprint-login
 * data is moved into a single AES-encrypted preference store.
 */
package com.galrero.uimanager.data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.trade.PbTradeBankItem;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Singleton. Only getInstance is synchronized. The list, the map and currentCid are read and
 * written without locks, while logoutAccount and logoutAllAccount hand SDK calls to an executor
 * thread.
 */
public class PbJYDataManager {

    /**
     * Created on first use in getInstance and never replaced afterwards.
     */
    private static PbJYDataManager instance;

    /**
     * Holds "-2" until a caller sets another value, and resetGotoLoginType puts "-2" back. The
     * string is stored and returned as given and is never interpreted here.
     */
    private String gotoLoginType = "-2";

    public boolean mIsNeedLoginRefresh = false;

    /**
     * There is one shared instance, so removeCallbacks in stopTradeOnlineTimer cancels exactly the
     * posting made by startTradeOnlineTimer. Its logout arguments persist between postings.
     */
    public TradeOnlineRunnable tradeOnlineRunnable = new TradeOnlineRunnable();

    //历史登录成功的账号界面相关信息数组
    public ArrayList<PbUser> mUserArray = new ArrayList<>();

    /**
     * Keyed by cid and kept in step with mUserArray by addUserAndTradeData and the removal loops.
     * Many lookups dereference mTradeDataMap.get(user.cid) directly, so every listed user needs an
     * entry here.
     */
    public HashMap<Integer, PbTradeData> mTradeDataMap = new HashMap<>();

    /**
     * 0 stands for no current account: clearCurrentCid and clearTradeConnectData set it, and
     * addUserAndTradeData never stores cid 0. Request methods use it whenever they are given a
     * negative cid.
     */
    private int currentCid;

    /**
     * Receives message 504 when the idle timer fires. It may be null, and then no message is sent.
     */
    private Handler handler;

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance. That
     * thread must have a Looper, because this constructor throws when there is none.
     */
    private Handler timerHandler = new Handler();

    /**
     * Stored in minutes. resetOnlineTime reuses it, and with 0 the runnable is posted with no
     * delay.
     */
    private int onlineIntervalMinutes;

    /**
     * TradeOnlineRunnable sets this after an idle logout. Callers poll it with IsNeedClearConnData
     * and clear it with resetNeedClearConnData.
     */
    private boolean needClearConnData = false;

    /** 兼容指纹登录 老的 key sp */
    public static final String PREF_FINGER_PRINT_LOGIN_ACCOUNTS_OLD = "FingerPrintLoginAccount";
    /** 兼容指纹登录 新的 key sp */
    public static final String PREF_FINGER_PRINT_LOGIN_ACCOUNTS_NEW = "NewFingerPrintLoginAccount";
    /** 最新指纹登录 写入本地缓存的sp */
    public static final String PREF_FINGER_PRINT_LOGIN_ACCOUNTS_SEP = "SepFingerPrintLoginAccount";

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private PbJYDataManager() {
    }

    /**
     * Synchronized on the class, so two threads calling this at the same moment cannot each create
     * an instance.
     */
    public static final synchronized PbJYDataManager getInstance() {
        if (instance == null) instance = new PbJYDataManager();
        return instance;
    }

    /**
     * Replaces any earlier handler. Passing null stops the idle-logout message.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean IsNeedClearConnData() {
        return needClearConnData;
    }

    public void resetNeedClearConnData() {
        this.needClearConnData = false;
    }

    public String getGotoLoginType() {
        return gotoLoginType;
    }

    public void setGotoLoginType(String gotoLoginType) {
        this.gotoLoginType = gotoLoginType;
    }

    public void resetGotoLoginType() {
        setGotoLoginType("-2");
    }

    /**
     * Resolves through currentCid. It returns null when that cid has no entry, including when
     * currentCid is 0.
     */
    public PbTradeData getCurrentTradeData() {
        return getCurrentTradeData(this.currentCid);
    }


    public void setCurrentCid(int cid) {
        this.currentCid = cid;
    }

    public void clearCurrentCid() {
        setCurrentCid(0);
    }

    public int getCurrentCid() {
        return this.currentCid;
    }

    /**
     * 保存登录成功后的交易信息资源
     */
    public void addUserAndTradeData(PbUser user, PbTradeData tradeData, Integer cid) {
        // A cid of 0 or less is rejected, which keeps 0 free as the "no account" value. Duplicates
        // are not checked: adding cid 7 twice appends a second PbUser but replaces the single map
        // entry.
        if (user == null || tradeData == null || 0 >= cid) return;
        mUserArray.add(user);
        mTradeDataMap.put(cid, tradeData);
    }

    /**
     * Plain map lookup. It returns null for an unknown cid.
     */
    public PbTradeData getCurrentTradeData(int cid) {
        return mTradeDataMap.get(cid);
    }

    /**
     * Returns the first user matching all three strings, compared case-sensitively, and makes that
     * user current. With no match it returns 0 and leaves currentCid unchanged.
     */
    public int resetCurrentCid(String account, String accountType, String loginType) {
        for (int i = 0; i < mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            if (user.account.equals(account) && user.accountType.equals(accountType) && user.loginType.equals(loginType)) {
                setCurrentCid(user.cid);
                return user.cid;
            }
        }
        return 0;
    }

    /**
     * Scans the whole list without breaking early, so when a cid appears twice the later entry
     * wins. Null entries are skipped, and the result is null when nothing matches.
     */
    public PbUser getUserByCid(int cid) {
        PbUser outUser = null;
        for (PbUser user : mUserArray) {
            if (user == null || user.cid != cid) {
                continue;
            }
            outUser = user;
        }
        return outUser;
    }

    public PbUser getCurrentUser() {
        return getUserByCid(this.currentCid);
    }

    /**
     * Only the first logged-in cid of login type "8" is examined. The list is already filtered on
     * mTradeLoginFlag, and the flag is tested again on the data fetched for that cid.
     */
    public boolean isFutureTradeLogin() {
        PbTradeData tradeData = null;
        ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType("8");
        if (cidArray != null && cidArray.size() > 0) {
            int cid = cidArray.get(0);
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        }
        if (tradeData != null && tradeData.mTradeLoginFlag)
            return true;
        else
            return false;
    }

    /**
     * Connected here means only that the cid belongs to a user whose trade data has
     * mTradeLoginFlag set. Connect and network states are not consulted, unlike
     * wtPrehandleTradeConnected.
     */
    public boolean isTradeConnected(int cid) {
        boolean connected = false;

        ArrayList<PbUser> onArray = getAlreadyLoginUserArray();
        for (int i = 0; i < onArray.size(); i++) {
            PbUser user = onArray.get(i);
            if (user.cid == cid) {
                connected = true;
                break;
            }
        }
        return connected;
    }

    /**
     * True only when currentCid has a user entry, a trade data entry, and that data's login flag
     * set.
     */
    public boolean checkCurrentUserValid() {
        return getCurrentUser() != null && getCurrentTradeData() != null && getCurrentTradeData().mTradeLoginFlag ? true : false;
    }

    /**
     * 登出指定LoginType下除keepCid以外的帐号
     */
    public void checkLoginTypeAccounts(int session, int func, String loginType, int keepCid) {
        // With zero or one stored user nothing is logged out, even if that single user has the
        // given login type and is not keepCid.
        if (mUserArray.size() <= 1) {
            return;
        }
        for (int i = 0; i < mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            if (user.loginType.equalsIgnoreCase(loginType) && user.cid != keepCid) {
                // The SDK logout is requested before the local entries are dropped. The loginType
                // comparison ignores case.
                PbTradeController.getInstance().WTLoginOut(session, func, user.cid);
                mTradeDataMap.remove(user.cid);
                mUserArray.remove(i);
                // The removal shifts later users left by one, so the index steps back and the same
                // slot is examined again. For example, removing index 1 of [a,b,c] leaves c at
                // index 1, which is then checked.
                i--;
            }
        }
    }

    /**
     * 获取已登录的user list
     */
    public ArrayList<PbUser> getAlreadyLoginUserArray() {
        // Keeps mUserArray order and looks up each user's trade data by cid. Every user is
        // expected to have a map entry.
        ArrayList<PbUser> outArray = new ArrayList<>();
        for (int i = 0; i < mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            PbTradeData tradeData = mTradeDataMap.get(user.getCid());
            if (tradeData.mTradeLoginFlag) {
                outArray.add(user);
            }
        }
        return outArray;
    }

    /**
     * 获取已登录指定的LoginType的user list
     */
    public ArrayList<PbUser> getAlreadyLoginUserArrayFromLoginType(String loginType) {
        ArrayList<PbUser> outArray = new ArrayList<>();
        for (int i = 0; i < mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            PbTradeData tradeData = mTradeDataMap.get(user.getCid());
            // A user is kept only when its login type matches, ignoring case, and its trade data
            // shows the login flag set.
            if (user.loginType.equalsIgnoreCase(loginType) && tradeData.mTradeLoginFlag) {
                outArray.add(user);
            }
        }
        return outArray;
    }

    /**
     * 获取指定LoginType的cid列表，LoginType为"0"时也包含"5"类型的帐号
     */
    @Deprecated
    public ArrayList<Integer> getCidArrayFromLoginType(String loginType) {
        ArrayList<Integer> outArray = new ArrayList<>();
        for (int i = 0; i < mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            // A null loginType never matches here, and the else branch below also requires it
            // non-null, so null yields an empty list.
            if (user.loginType.equalsIgnoreCase(loginType)) {
                outArray.add(user.cid);
            } else if (loginType != null && loginType.equals("0")) {
                if (user.loginType.equalsIgnoreCase("5")) {
                    outArray.add(user.cid);
                }
            }
        }
        return outArray;
    }


    /**
     * Groups users like getCidArrayFromLoginType, treating "0" as also covering "5", but keeps
     * only cids whose trade data has mTradeLoginFlag set.
     */
    public ArrayList<Integer> getOnlineCidArrayFromLoginType(String loginType) {
        ArrayList<Integer> outArray = new ArrayList<>();
        for (int i = 0; i < mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            if (user.loginType.equalsIgnoreCase(loginType)) {
                PbTradeData tradeData = mTradeDataMap.get(user.cid);
                if (tradeData.mTradeLoginFlag) {
                    outArray.add(user.cid);
                }
            } else if (loginType != null && loginType.equals("0")) {
                if (user.loginType.equalsIgnoreCase("5")) {
                    PbTradeData tradeData = mTradeDataMap.get(user.cid);
                    if (tradeData.mTradeLoginFlag) {
                        outArray.add(user.cid);
                    }
                }
            }
        }
        return outArray;
    }

    /**
     * 通交易登录接口同步刷新数据
     */
    public int wtSynFlash() {
        // Refreshes the current account through the singleton's currentCid, with the fixed
        // arguments 0 and "".
        return PbTradeController.getInstance().WTSynFlash(PbJYDataManager.getInstance().getCurrentCid(), 0, "");
    }

    /**
     * 通交易登录接口同步刷新数据
     */
    public int wtSynFlash(int cid) {
        // Same refresh for an explicit cid. No negative-cid fallback applies here.
        return PbTradeController.getInstance().WTSynFlash(cid, 0, "");
    }

    /**
     * 获取交易登录List
     */
    public String getLoginList() {
        // Starts with a 1024-byte buffer. A positive return from WTGetLoginList is taken as the
        // needed size: a return of 3000 reallocates 3001 bytes and asks again, and the loop stops
        // once the call returns 0 or less.
        int length = 1024;
        byte buffer[] = new byte[length];
        int lenRet = PbTradeController.getInstance().WTGetLoginList(length, buffer);
        while (lenRet > 0) {
            length = lenRet + 1;
            buffer = new byte[length];
            lenRet = PbTradeController.getInstance().WTGetLoginList(length, buffer);
        }

        String jsonRet = "";
        if (buffer.length == 0) return jsonRet;

        // Finds the last non-zero byte so that trailing zero padding is dropped from the string.
        int maxLen = 0;
        for (int i = buffer.length - 1; i >= 0; i--) {
            if (buffer[i] == 0) continue;
            maxLen = i;
            break;
        }

        // The range runs from 0 to maxLen inclusive, using the platform default charset. If every
        // byte is zero, maxLen stays 0 and the result is one NUL character rather than "".
        return new String(buffer, 0, ++maxLen);
    }

    /* 获取股东帐户*/
    public void Request_GDZH(int session, int func, int cid) {
        // Sends empty content under function 6040, whose reply parseJYData stores with SetGDZH.
        // The request's return value is discarded.
        String sReqContent = "";
        getInstance().Request_ListQuery(6040, session, func, cid, sReqContent);
    }

    /**
     * Sends function 6018 with empty content and returns the request result. The reply goes to
     * SetOptionList4 in parseJYData.
     */
    public int Request_HYLB(int session, int func, int cid) {
        String sReqContent = "";
        return Request_ListQuery(6018, session, func, cid, sReqContent);
    }

    /* 获取可用资金 */
    public int Request_Money(int cid, int session, int func, String currencyCode, String moneyType) {
        JSONObject tInfo = new JSONObject();

        // A null code is sent as "" but an empty code is sent as "0", so the two are not
        // equivalent inputs.
        if (currencyCode == null)
            currencyCode = "";
        else if (currencyCode.length() <= 0)
            currencyCode = "0";
        tInfo.put("56", currencyCode);

        // A null or empty money type defaults to "1".
        if (TextUtils.isEmpty(moneyType))
            moneyType = "1";
        tInfo.put("347", moneyType);

        String sReqContent = tInfo.toJSONString();
        // A cid of 0 counts as explicit. Only a negative cid falls back to currentCid.
        if (cid >= 0) {
            return PbTradeController.getInstance().WTQuMoney(session, func, cid, sReqContent);
        }
        return PbTradeController.getInstance().WTQuMoney(session, func, currentCid, sReqContent);
    }

    public int Request_BCMoney(int session, int func, int cid) {
        // Unlike Request_Money, a negative cid sends nothing and returns -1. The reply under 9701
        // is stored with SetBCMoney.
        if (cid >= 0) {
            return PbTradeController.getInstance().WTRequest(session, func, cid, 9701, "");
        }
        return -1;
    }

    public int Request_SJZYTS(int cid, int session, int func, String gdzh, String jysId, String entrustQty, String stockCode, char buyFlag) {
        JSONObject tInfo = new JSONObject();
        tInfo.put("52", entrustQty);
        tInfo.put("161", stockCode);
        tInfo.put("54", gdzh);
        tInfo.put("63", jysId);
        // The single char buyFlag is sent as a one-character string. This request does not restart
        // the idle timer.
        tInfo.put("127", String.valueOf(buyFlag));


        String sReqContent = tInfo.toJSONString();
        PbLog.d("requestWT", sReqContent);
        if (cid >= 0) {
            return PbTradeController.getInstance().WTRequest(session, func, cid, 9133, sReqContent);
        }
        return PbTradeController.getInstance().WTRequest(session, func, currentCid, 9133, sReqContent);
    }

    public int Request_GZWT(int cid, int session, int func, String gdzh, String jysId, char orderType,
                            String xCode, String orderPrice, String entrustQty, String stockCode, char autoBuyBack) {
        // Order-type requests push the idle-logout deadline back. resetOnlineTime also replaces
        // the runnable's logout arguments with 0 and 0.
        resetOnlineTime();//重启在线计时器

        JSONObject tInfo = new JSONObject();
        tInfo.put("52", entrustQty);
        tInfo.put("161", stockCode);
        tInfo.put("54", gdzh);
        tInfo.put("63", jysId);
        // The char arguments are sent as one-character strings.
        tInfo.put("112", String.valueOf(orderType));
        tInfo.put("129", orderPrice);
        tInfo.put("130", xCode);
        tInfo.put("127", String.valueOf(autoBuyBack));

        String sReqContent = tInfo.toJSONString();
        PbLog.d("requestWT", sReqContent);
        if (cid >= 0) {
            return PbTradeController.getInstance().WTRequest(session, func, cid, 9124, sReqContent);
        }
        return PbTradeController.getInstance().WTRequest(session, func, currentCid, 9124, sReqContent);
    }

    public int Request_XunJia(int cid, int session, int func, String gdzh, String jysId, String entrustQty, String stockCode) {
        // Restarts the idle timer before building the request, as the other order-style calls do.
        resetOnlineTime();//重启在线计时器

        JSONObject tInfo = new JSONObject();
        tInfo.put("52", entrustQty);
        tInfo.put("161", stockCode);
        tInfo.put("54", gdzh);
        tInfo.put("63", jysId);

        String sReqContent = tInfo.toJSONString();
        PbLog.d("requestWT", sReqContent);
        if (cid >= 0) {
            return PbTradeController.getInstance().WTRequest(session, func, cid, 6075, sReqContent);
        }
        return PbTradeController.getInstance().WTRequest(session, func, currentCid, 6075, sReqContent);
    }

    /**
     * The function ID comes from the caller, so this builder serves more than one request. A
     * negative cid sends nothing and returns -1.
     */
    public int Request_BDSL(int cid, int session, int func, String gdzh, String jysId, String contractCode,
                            char lockDir, String entrustQty, String stockCode, int functionID) {
        JSONObject tInfo = new JSONObject();
        tInfo.put("52", entrustQty);
        tInfo.put("161", stockCode);
        tInfo.put("54", gdzh);
        tInfo.put("63", jysId);
        tInfo.put("265", contractCode);
        tInfo.put("252", String.valueOf(lockDir));

        String sReqContent = tInfo.toJSONString();
        if (cid >= 0) {
            return PbTradeController.getInstance().WTRequest(session, func, cid, functionID, sReqContent);
        }
        return -1;
    }

    /**
     * There is no cid parameter, so this always targets currentCid.
     */
    public int Request_JYCC(int session, int func, String entrustQty, String stockCode, String gdzh, String jysId,
                            char orderType, char entrustDir, String xCode, String orderPrice, int kmlx,
                            char autoBuyBack, String relatedCode) {
        JSONObject tInfo = new JSONObject();
        tInfo.put("52", entrustQty);
        tInfo.put("161", stockCode);
        tInfo.put("54", gdzh);
        tInfo.put("63", jysId);
        tInfo.put("112", String.valueOf(orderType));
        tInfo.put("117", String.valueOf(entrustDir));
        tInfo.put("130", xCode);
        tInfo.put("129", orderPrice);
        tInfo.put("125", String.valueOf(kmlx));
        tInfo.put("127", String.valueOf(autoBuyBack));
        // Field "482" is added only when autoBuyBack is not '0', so relatedCode is ignored for
        // '0'.
        if (autoBuyBack != '0') {
            tInfo.put("482", relatedCode);
        }

        String sReqContent = tInfo.toJSONString();
        return PbTradeController.getInstance().WTRequest(session, func, currentCid, 9012, sReqContent);
    }

    /**
     * 查询可买数量
     */
    public int Request_KMSL(int cid, int session, int func, String gdzh, String jysId, char orderType, char entrustDir,
                            String orderPrice, String entrustQty, String stockCode, int kmlx, char autoBuyBack,
                            char reservedField4, char reservedField5, char totalOrSplit, String extraInfo, String seatSuffix) {
        // In this overload '\0' in the three optional char fields means the field is omitted. A
        // null extraInfo is omitted, but an empty one is sent.
        JSONObject tInfo = new JSONObject();
        tInfo.put("52", entrustQty);
        tInfo.put("161", stockCode);
        tInfo.put("54", gdzh);
        tInfo.put("63", jysId);
        tInfo.put("112", String.valueOf(orderType));
        tInfo.put("117", String.valueOf(entrustDir));
        tInfo.put("129", orderPrice);
        tInfo.put("125", String.valueOf(kmlx));
        if (reservedField4 != '\0')
            tInfo.put("40", String.valueOf(reservedField4));
        if (reservedField5 != '\0')
            tInfo.put("41", String.valueOf(reservedField5));
        if (totalOrSplit != '\0')
            tInfo.put("42", String.valueOf(totalOrSplit));
        if (extraInfo != null)
            tInfo.put("43", extraInfo);
        // A null or empty seatSuffix is sent as "1".
        if (TextUtils.isEmpty(seatSuffix))
            tInfo.put("119", String.valueOf('1'));
        else
            tInfo.put("119", seatSuffix);

        String sReqContent = tInfo.toJSONString();
        if (cid >= 0) {
            // The request goes through WTQuStockBuy rather than WTRequest, with the usual
            // negative-cid fallback.
            return PbTradeController.getInstance().WTQuStockBuy(session, func, cid, sReqContent);
        }
        return PbTradeController.getInstance().WTQuStockBuy(session, func, currentCid, sReqContent);
    }

    /**
     * 查询可买数量
     */
    public int Request_KMSL(int cid, int session, int func, String gdzh, String jysId, char orderType, char entrustDir,
                            String orderPrice, String entrustQty, String stockCode, int kmlx, char autoBuyBack) {
        JSONObject tInfo = new JSONObject();
        tInfo.put("52", entrustQty);
        tInfo.put("161", stockCode);
        tInfo.put("54", gdzh);
        tInfo.put("63", jysId);
        tInfo.put("112", String.valueOf(orderType));
        tInfo.put("117", String.valueOf(entrustDir));
        tInfo.put("129", orderPrice);
        tInfo.put("125", String.valueOf(kmlx));
        // Field "127" is sent only when autoBuyBack is not '0'.
        if (autoBuyBack != '0')
            tInfo.put("127", String.valueOf(autoBuyBack));

        String sReqContent = tInfo.toJSONString();
        if (cid >= 0) {
            return PbTradeController.getInstance().WTQuStockBuy(session, func, cid, sReqContent);
        }
        return PbTradeController.getInstance().WTQuStockBuy(session, func, currentCid, sReqContent);
    }


    /**
     * 查银行转帐流水
     */
    public int Request_ZZLS(int session, int func, int cid, String bankType) {
        // Without a bank type the content is the empty string, not "{}".
        String sReqContent = "";
        if (!TextUtils.isEmpty(bankType)) {

            JSONObject tInfo = new JSONObject();
            tInfo.put("200", bankType);
            sReqContent = tInfo.toJSONString();
        }

        PbLog.d("Request_YHYE", sReqContent);
        // Resolves the cid here, although Request_ListQuery would apply the same fallback.
        if (cid < 0)
            cid = currentCid;
        return Request_ListQuery(6205, session, func, cid, sReqContent);
    }

    /**
     * 查银行列表
     */
    public int Request_YHZH(int session, int func, int cid) {
        String sReqContent = "";
        return Request_ListQuery(6200, session, func, cid, sReqContent);
    }


    /**
     * 查银行余额
     */
    public int Request_YHYE(int session, int func, int cid, String capitalAccount, String bankCode,
                            String bankAccount, String bankPwd, String capitalPwd, String currencyCode,
                            String bankBranchCode) {
        // Field tags are filled from the named arguments. Which password fields are present
        // depends on which passwords are non-empty.
        JSONObject tInfo = new JSONObject();
        tInfo.put("51", capitalAccount);           //资金账号
        tInfo.put("215", bankCode);                //银行代码
        tInfo.put("214", bankAccount);            //银行账号

        // The cid is resolved before encrypting, because WTEncrypt is given the cid that will
        // carry the request.
        if (cid < 0)
            cid = currentCid;

        //银行密码加密
        if (!TextUtils.isEmpty(bankPwd)) {
            // The password bytes use the platform default charset. The return value of WTEncrypt
            // is not checked, and the whole 2048-byte buffer is handed to
            // PbSTD.getStringFromBytes.
            byte encryptBuf[] = new byte[2048];

            PbTradeController.getInstance().WTEncrypt(cid, bankPwd.getBytes(), bankPwd.getBytes().length, encryptBuf, encryptBuf.length);
            bankPwd = PbSTD.getStringFromBytes(encryptBuf, 0, encryptBuf.length);
            // An empty bank password leaves field "60" out entirely.
            tInfo.put("60", bankPwd);
        }
        //资金密码加密
        if (!TextUtils.isEmpty(capitalPwd)) {
            byte encryptBuf[] = new byte[2048];

            PbTradeController.getInstance().WTEncrypt(cid, capitalPwd.getBytes(), capitalPwd.getBytes().length, encryptBuf, encryptBuf.length);
            capitalPwd = PbSTD.getStringFromBytes(encryptBuf, 0, encryptBuf.length);
            // An empty capital password leaves field "59" out entirely.
            tInfo.put("59", capitalPwd);
        }

        tInfo.put("56", currencyCode);
        tInfo.put("353", bankBranchCode);

        String sReqContent = tInfo.toJSONString();
        PbLog.d("Request_YHYE", sReqContent);

        // Sent under 6203. parseJYData stores the reply with SetYZZZ, the same setter used for
        // 6201 and 6202.
        return Request_ListQuery(6203, session, func, cid, sReqContent);
    }

    /**
     * 银证转帐
     */
    public int Request_YZZZ_QZY(int session, int func, int cid, String capitalAccount, String bankCode,
                                String bankAccount, String bankPwd, String capitalPwd, String currencyCode,
                                String transferAmount, String bankBranchCode) {

        // Builds the same fields as Request_YHYE plus the amount in "220", and sends them under
        // function 6201.
        JSONObject tInfo = new JSONObject();
        tInfo.put("51", capitalAccount);           //资金账号
        tInfo.put("215", bankCode);                //银行代码
        tInfo.put("214", bankAccount);            //银行账号

        // Resolved before encryption so that WTEncrypt receives the real cid.
        if (cid < 0)
            cid = currentCid;

        //银行密码加密
        if (!TextUtils.isEmpty(bankPwd)) {
            byte encryptBuf[] = new byte[2048];

            // Encrypted through the SDK for this cid into a fixed 2048-byte buffer, as in
            // Request_YHYE.
            PbTradeController.getInstance().WTEncrypt(cid, bankPwd.getBytes(), bankPwd.getBytes().length, encryptBuf, encryptBuf.length);
            bankPwd = PbSTD.getStringFromBytes(encryptBuf, 0, encryptBuf.length);
            tInfo.put("60", bankPwd);
        }
        //资金密码加密
        if (!TextUtils.isEmpty(capitalPwd)) {
            byte encryptBuf[] = new byte[2048];

            PbTradeController.getInstance().WTEncrypt(cid, capitalPwd.getBytes(), capitalPwd.getBytes().length, encryptBuf, encryptBuf.length);
            capitalPwd = PbSTD.getStringFromBytes(encryptBuf, 0, encryptBuf.length);
            tInfo.put("59", capitalPwd);
        }

        tInfo.put("56", currencyCode);
        tInfo.put("220", transferAmount);
        tInfo.put("353", bankBranchCode);

        String sReqContent = tInfo.toJSONString();
        PbLog.d("Request_YZZZ_QZY", sReqContent);

        // The reply comes back under 6201 and is stored with SetYZZZ.
        return Request_ListQuery(6201, session, func, cid, sReqContent);
    }

    /**
     * 银证转帐
     */
    public int Request_YZZZ_YZQ(int session, int func, int cid, String capitalAccount, String bankCode,
                                String bankAccount, String bankPwd, String capitalPwd, String currencyCode,
                                String transferAmount, String bankBranchCode) {

        // Identical to Request_YZZZ_QZY except for function ID 6202.
        JSONObject tInfo = new JSONObject();
        tInfo.put("51", capitalAccount);           //资金账号
        tInfo.put("215", bankCode);                //银行代码
        tInfo.put("214", bankAccount);            //银行账号

        // A negative cid is replaced before encryption, which uses the cid.
        if (cid < 0) cid = currentCid;


        //银行密码加密
        if (!TextUtils.isEmpty(bankPwd)) {
            byte encryptBuf[] = new byte[2048];

            // Encrypted through the SDK for this cid, as in the other transfer requests.
            PbTradeController.getInstance().WTEncrypt(cid, bankPwd.getBytes(), bankPwd.getBytes().length, encryptBuf, encryptBuf.length);
            bankPwd = PbSTD.getStringFromBytes(encryptBuf, 0, encryptBuf.length);
            tInfo.put("60", bankPwd);
        }
        //资金密码加密
        if (!TextUtils.isEmpty(capitalPwd)) {
            byte encryptBuf[] = new byte[2048];

            PbTradeController.getInstance().WTEncrypt(cid, capitalPwd.getBytes(), capitalPwd.getBytes().length, encryptBuf, encryptBuf.length);
            capitalPwd = PbSTD.getStringFromBytes(encryptBuf, 0, encryptBuf.length);
            tInfo.put("59", capitalPwd);
        }

        tInfo.put("56", currencyCode);
        tInfo.put("220", transferAmount);
        tInfo.put("353", bankBranchCode);

        String sReqContent = tInfo.toJSONString();
        PbLog.d("Request_YZZZ_YZQ", sReqContent);

        // The reply under 6202 shares the SetYZZZ handler with 6201 and 6203.
        return Request_ListQuery(6202, session, func, cid, sReqContent);
    }

    /**
     * 增加列表类查询
     *
     * @param session
     * @param func
     * @param reqcontent
     */
    public int Request_ListQuery(int functionID, int session, int func, int cid, String reqcontent) {
        // A cid of 0 or more is used as given, and a negative cid means currentCid. Several list
        // queries funnel through here.
        if (cid >= 0)
            return PbTradeController.getInstance().WTRequest(session, func, cid, functionID, reqcontent);
        return PbTradeController.getInstance().WTRequest(session, func, currentCid, functionID, reqcontent);
    }

    /**
     * 查询持仓汇总
     * @param cid
     * @param session
     * @param func
     */
    public int Request_HoldStock(int cid, int session, int func, String stockCode,
                                 String marketType) {
        JSONObject tInfo = new JSONObject();

        boolean bSpecilHold = false;
        // The non-short-circuit & still gives the same result as &&. The stock filter is applied
        // only when both values are non-null; otherwise the content is "{}".
        if ((null != stockCode) & (null != marketType)) {
            bSpecilHold = true;
        }

        if (bSpecilHold) {
            tInfo.put("54", stockCode);
            tInfo.put("63", marketType);
        }
        String sReqContent = tInfo.toJSONString();

        if (cid >= 0) {
            // WTQuStock with the usual negative-cid fallback. The reply under 6014 is stored with
            // SetHoldStock.
            return PbTradeController.getInstance().WTQuStock(session, func, cid, sReqContent);
        } else {
            return PbTradeController.getInstance().WTQuStock(session, func, currentCid, sReqContent);
        }
    }


    /**
     * 委托
     */
    public int Request_WT(int cid, int session, int func,
                          String gdzh, String jysId,
                          char orderType, char entrustDir, String xCode, String orderPrice,
                          String entrustQty, String stockCode, int kmlx,
                          char autoBuyBack, String riskDisclosureId) {

        // Fills the four optional chars with '\0' and reservedField6 with null, then continues
        // down the overload chain.
        return Request_WT(cid, session, func,
                gdzh, jysId,
                orderType, entrustDir, xCode, orderPrice,
                entrustQty, stockCode, kmlx,
                autoBuyBack, '\0', '\0', '\0', '\0', null, riskDisclosureId);
    }

    /**
     * 委托
     */
    public int Request_WT(int cid, int session, int func,
                          String gdzh, String jysId,
                          char orderType, char entrustDir, String xCode, String orderPrice,
                          String entrustQty, String stockCode, int kmlx,
                          char autoBuyBack, char reservedField4, char reservedField5, char totalOrSplit, char royalty,
                          String reservedField6, String riskDisclosureId) {
        // Adds a null seatSuffix and a null internationalIp and delegates to the full overload.
        return Request_WT(cid, session, func,
                gdzh, jysId,
                orderType, entrustDir, xCode, orderPrice,
                entrustQty, stockCode, kmlx,
                autoBuyBack, reservedField4, reservedField5, totalOrSplit, royalty,
                reservedField6, null, riskDisclosureId, null);

    }

    /**
     * 委托
     */
    public int Request_WT(int cid, int session, int func,
                          String gdzh, String jysId,
                          char orderType, char entrustDir, String xCode, String orderPrice,
                          String entrustQty, String stockCode, int kmlx,
                          char autoBuyBack, char reservedField4, char reservedField5, char totalOrSplit, char royalty,
                          String reservedField6, String seatSuffix, String riskDisclosureId) {
        // Adds only a null internationalIp and delegates to the full overload.
        return Request_WT(cid, session, func,
                gdzh, jysId,
                orderType, entrustDir, xCode, orderPrice,
                entrustQty, stockCode, kmlx,
                autoBuyBack, reservedField4, reservedField5, totalOrSplit, royalty,
                reservedField6, seatSuffix, riskDisclosureId, null);
    }

    /**
     * 委托
     */
    public int Request_WT(int cid, int session, int func,
                          String gdzh, String jysId,
                          char orderType, char entrustDir, String xCode, String orderPrice,
                          String entrustQty, String stockCode, int kmlx,
                          char autoBuyBack, char reservedField4, char reservedField5, char totalOrSplit, char royalty,
                          String reservedField6, String seatSuffix, String riskDisclosureId, String internationalIp) {
        // Every entrust, through any overload, restarts the idle timer first.
        resetOnlineTime();//重启在线计时器

        JSONObject tInfo = new JSONObject();

        tInfo.put("52", entrustQty);
        tInfo.put("161", stockCode);
        tInfo.put("54", gdzh);
        tInfo.put("63", jysId);
        tInfo.put("112", String.valueOf(orderType));
        tInfo.put("117", String.valueOf(entrustDir));
        tInfo.put("130", xCode);
        tInfo.put("125", String.valueOf(kmlx));
        // Field "683" is always "0" for entrusts.
        tInfo.put("683", String.valueOf('0'));
        // Field "127" is sent only when all four optional chars are '\0'. For example, a non-'\0'
        // royalty drops autoBuyBack from the request.
        if (reservedField4 == '\0' && reservedField5 == '\0'
                && totalOrSplit == '\0' && royalty == '\0') {
            tInfo.put("127", String.valueOf(autoBuyBack));
        }

        boolean bPrice = false;

        // A price is kept when autoBuyBack is '0' and reservedField4 is '\0' or '2'. Otherwise it
        // is kept only if orderPrice parses to a positive number; a null or non-numeric string
        // throws into the empty catch. For example, autoBuyBack '1' with price "0" sends "".
        if ((autoBuyBack == '0' && (reservedField4 == '\0' || reservedField4 == '2')))
            bPrice = true;
        else {
            try {
                double fPrice = Double.parseDouble(orderPrice);
                if (fPrice > 0)
                    bPrice = true;
            } catch (Exception e) {

            }
        }
        if (bPrice == false)
            tInfo.put("129", "");
        else {
            // "TAS" in any case is sent as an empty price even when a price would otherwise be
            // kept.
            if (!TextUtils.isEmpty(orderPrice) && orderPrice.equalsIgnoreCase("TAS")) {
                tInfo.put("129", "");
            } else {
                tInfo.put("129", orderPrice);
            }
        }
        if (reservedField4 != '\0')
            tInfo.put("40", String.valueOf(reservedField4));
        if (reservedField5 != '\0')
            tInfo.put("41", String.valueOf(reservedField5));
        if (totalOrSplit != '\0')
            tInfo.put("42", String.valueOf(totalOrSplit));
        if (royalty != '\0')
            tInfo.put("495", String.valueOf(royalty));
        // A null or empty seatSuffix defaults to "1", as in Request_KMSL.
        if (TextUtils.isEmpty(seatSuffix))
            tInfo.put("119", String.valueOf('1'));
        else
            tInfo.put("119", seatSuffix);
        // A null risk disclosure id is sent as "".
        tInfo.put("164", riskDisclosureId != null ? riskDisclosureId : "");

        // Field "7030" is present only for a non-empty internationalIp.
        if (!TextUtils.isEmpty(internationalIp)) {
            tInfo.put("7030", internationalIp);
        }

        String sReqContent = tInfo.toJSONString();
        PbLog.d("requestWT", sReqContent);
        // Sent through WTEntrust. The reply under 6021 is stored with SetWT.
        if (cid >= 0) {
            return PbTradeController.getInstance().WTEntrust(session, func, cid, sReqContent);
        } else {
            return PbTradeController.getInstance().WTEntrust(session, func, currentCid, sReqContent);
        }
    }

    /**
     * Same fields as Request_JYCC, but with an optional cid and function ID 9117, and it restarts
     * the idle timer.
     */
    public int Request_XGSG(int cid, int session, int func,
                            String gdzh, String jysId, char orderType, char entrustDir,
                            String xCode, String orderPrice, String entrustQty, String stockCode, int kmlx, char autoBuyBack) {
        resetOnlineTime();//重启在线计时器

        JSONObject tInfo = new JSONObject();
        tInfo.put("52", entrustQty);
        tInfo.put("161", stockCode);
        tInfo.put("54", gdzh);
        tInfo.put("63", jysId);
        tInfo.put("112", String.valueOf(orderType));
        tInfo.put("117", String.valueOf(entrustDir));
        tInfo.put("130", xCode);
        tInfo.put("129", orderPrice);
        tInfo.put("125", String.valueOf(kmlx));
        tInfo.put("127", String.valueOf(autoBuyBack));

        String sReqContent = tInfo.toJSONString();

        PbLog.d("request_XGSG", sReqContent);

        if (cid >= 0) {
            return PbTradeController.getInstance().WTRequest(session, func, cid,
                    9117, sReqContent);
        }
        return PbTradeController.getInstance().WTRequest(session, func, currentCid,
                9117, sReqContent);
    }


    /**
     * 撤委托
     */
    public int Request_WTCD(int cid, int session, int func,
                            String reqNo, String orderNo, String entrustQty, String gdzh, String jysId,
                            String stockCode, String stockName, String xCode) {
        // Cancelling also counts as activity for the idle timer.
        resetOnlineTime();//重启在线计时器

        JSONObject tInfo = new JSONObject();
        tInfo.put("65", reqNo);
        // A null orderNo is omitted, while the other fields are put even when null.
        if (orderNo != null)
            tInfo.put("160", orderNo);
        tInfo.put("52", entrustQty);
        tInfo.put("54", gdzh);
        tInfo.put("161", stockCode);
        tInfo.put("162", stockName);

        tInfo.put("63", jysId);
        // Here xCode travels in field "44", not "130" as in the entrust builders.
        if (xCode != null)
            tInfo.put("44", xCode);

        String sReqContent = tInfo.toJSONString();

        if (cid >= 0) {
            // Sent through WTCancel with the usual negative-cid fallback.
            return PbTradeController.getInstance().WTCancel(session, func, cid, sReqContent);
        }
        return PbTradeController.getInstance().WTCancel(session, func, currentCid, sReqContent);
    }


    /*
     *返回数据帧解析
     */
    public void parseJYData(JSONObject resp, int functionID, long seqNo, int session, int func, int cid) {

        // errCount comes from field "1" of the reply, and a negative value skips most branches.
        // Most branches dereference getCurrentTradeData(cid) directly, so the cid must have been
        // registered through addUserAndTradeData.
        if (resp == null)
            return;

        long errCount = (long) PbSTD.StringToValue(resp.getAsString("1"));

        switch (functionID) {
            case 6011:
                if (errCount >= 0) {
                    //查询股东帐户并同步刷新
                    String loginType = getLoginTypeByCid(cid);
                    // getLoginTypeByCid asks the SDK's login list, not mUserArray. Only login
                    // types "6", "0" and "5" trigger the follow-up requests.
                    if (!TextUtils.isEmpty(loginType) && ("6".equalsIgnoreCase(loginType)
                            || "0".equalsIgnoreCase(loginType) || "5".equalsIgnoreCase(loginType))) {
                        // Requests the shareholder list under 6040 first, then a sync refresh for
                        // the same cid.
                        Request_GDZH(session, func, cid);
                        getInstance().wtSynFlash(cid);
                    }
                }
                break;

            case 6012: {
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetMoney(resp);
            }
                break;


            case 6013:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetDRCJ(resp);
                break;

            case 6014:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetHoldStock(resp);
                break;
            case 6019:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetDRWT(resp);
                break;

            case 6052:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetLSWT(resp);
                break;

            case 6053:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetLSCJ(resp);
                break;

            case 56006:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetCJHB(resp);
                break;

            case 6018:
                // Unlike its neighbours, 6018 stores the reply without checking errCount.
                getCurrentTradeData(cid).SetOptionList4(resp);
                break;

            case 6201:
            case 6202:
            case 6203:
                if(errCount >= 0)
                    getCurrentTradeData(cid).SetYZZZ(resp);
                break;

            case 6200:
                if (errCount >= 0) {
                    // parseBankInfo returns null when "data" is missing, and that null is passed
                    // straight to SetYHZH.
                    ArrayList<PbTradeBankItem> bankItemList = parseBankInfo(resp);
                    getCurrentTradeData(cid).SetYHZH(bankItemList);
                }
                break;

            case 6205:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetYZZZLS(resp);
                break;

            case 6021:
                if(errCount >= 0)
                    getCurrentTradeData(cid).SetWT(resp);
                break;

            case 6040:
                if (errCount >= 0)
                {
                    // 6040 is the one request branch that tolerates a missing trade data entry.
                    PbTradeData tradeData = getCurrentTradeData(cid);
                    if(tradeData != null){
                        tradeData.SetGDZH(resp);
                    }
                }
                break;
            case 6044:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetKMSL(resp);
                break;
            case 6100:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetXQWT(resp);
                break;
            case 6102:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetKXQSL(resp);
                break;
            case 6103:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetFJYWT(resp);
                break;
            case 6107:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetXQZP(resp);
                break;
            case 6108:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetXQLSZP(resp);
                break;
            case 6106:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetBDCC(resp);
                break;
            case 6104:
                if (errCount >= 0) {
                    // A null "252" returns from the whole method. "3" goes to SetBDKDJSL, "4" to
                    // SetBDKJDSL, and any other value also to SetBDKDJSL.
                    String buyDir = resp.getAsString("252");
                    if (buyDir == null)
                        return;
                    if (buyDir.equals(String.format("%c", '3'))) {
                        getCurrentTradeData(cid).SetBDKDJSL(resp);
                    } else if (buyDir.equals(String.format("%c", '4'))) {
                        getCurrentTradeData(cid).SetBDKJDSL(resp);
                    } else {
                        getCurrentTradeData(cid).SetBDKDJSL(resp);
                    }
                }
                break;

            case 6105:
                if(errCount >= 0)
                    getCurrentTradeData(cid).SetWT(resp);
                break;

            case 6093:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetLSZJLS(resp);
                break;

            case 9701:
                if (errCount >= 0)
                    getCurrentTradeData(cid).SetBCMoney(resp);
                break;
            case 6071: {
                if (errCount >= 0) {
                    // 6071 is the function ID Request_Confirm_JSD sends. A successful reply has
                    // PbTradeJSDManager record the trade date.
                    PbTradeJSDManager.getInstance().saveLoginTradeDate();
                }
            }
                break;

            case 6408:
                // errCount is checked inside migrateFingerPrintAccount, not here.
                migrateFingerPrintAccount(resp, cid);
                break;

            case 6080: {
                //拼接风险揭示书内容
                JSONArray jArray = (JSONArray) resp.get("data");
                String riskContent;
                if (jArray != null && jArray.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (Object item : jArray) {
                        String content = ((JSONObject) item).getAsString("188");
                        if (!TextUtils.isEmpty(content)) {
                            builder.append(content);
                        }
                    }
                    riskContent = builder.toString();
                } else {
                    riskContent = "";
                }
                // An empty result leaves any riskContent stored earlier in place.
                if (!TextUtils.isEmpty(riskContent)) {
                    getCurrentTradeData(cid).riskContent = riskContent;
                }
            }
            break;

            case 9004:
                // 9004 replies are stored with setM_ZHBZJCLQD when errCount is not negative.
                if (errCount >= 0)
                    getCurrentTradeData(cid).setM_ZHBZJCLQD(resp);
                break;

            default:
                break;
        }

    }

    /**
     * Returns null for a null reply or a missing "data" array; an empty array gives an empty list.
     * Each element is copied field by field, and a missing key leaves that field null.
     */
    public ArrayList<PbTradeBankItem> parseBankInfo(JSONObject objs) {
        if (objs == null)
            return null;

        JSONArray jArray = (JSONArray) objs.get("data");
        if (jArray == null)
            return null;

        int cou = jArray.size();
        ArrayList<PbTradeBankItem> outList = new ArrayList<>(cou);

        for (int i = 0; i < cou; i++) {
            JSONObject obj = (JSONObject) jArray.get(i);
            PbTradeBankItem bankItem = new PbTradeBankItem();

            bankItem.mHBDM = obj.getAsString("56");
            bankItem.mYECXMMBZ = obj.getAsString("217");
            bankItem.mYHBM = obj.getAsString("215");
            bankItem.mYHFZXDM = obj.getAsString("353");
            bankItem.mYHMC = obj.getAsString("216");
            bankItem.mYHMMBZ = obj.getAsString("219");
            bankItem.mZJZH = obj.getAsString("51");
            bankItem.mZJMMBZ = obj.getAsString("218");
            bankItem.mYHZH = obj.getAsString("214");

            outList.add(bankItem);
        }

        return outList;
    }

    /**
     * Returns null when there is no current trade data. Otherwise it returns what SetHoldStock
     * last stored.
     */
    public JSONObject getHoldStock() {
        PbTradeData tradeData = getCurrentTradeData();
        if (tradeData == null)
            return null;

        return tradeData.GetHoldStock();
    }

    /**
     * Queries the SDK on every call through getLoginList, then scans "Accinfo" for a numeric "CID"
     * equal to cid. It returns null for an empty list, an unparsable or empty array, or no match.
     */
    public String getLoginTypeByCid(int cid) {

        String jsonInfo = getLoginList();
        if (TextUtils.isEmpty(jsonInfo))
            return null;

        JSONObject resp = (JSONObject) JSONValue.parse(jsonInfo);
        if (resp == null) return null;

        JSONArray jArray = (JSONArray) resp.get("Accinfo");
        if (jArray == null || jArray.isEmpty())
            return null;

        JSONObject obj;
        for (int i = 0; i < jArray.size(); i++) {
            obj = (JSONObject) jArray.get(i);

            // "CID" must be present and numeric in every entry checked, because intValue is called
            // on it directly.
            if (obj.getAsNumber("CID").intValue() == cid)
                return obj.getAsString("LoginType");
        }

        return null;
    }

    /**
     * Logs out and drops only users whose trade data shows mTradeLoginFlag false. Users still
     * logged in stay in both collections.
     */
    public void clearHistoryConnData(int session, int func) {
        int i = 0, cid = 0;
        if (mUserArray.size() <= 0) {
            return;
        }
        for (; i < mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            cid = user.cid;
            PbTradeData tradeData = mTradeDataMap.get(cid);
            if (!tradeData.mTradeLoginFlag) {
                PbTradeController.getInstance().WTLoginOut(session, func, cid);
                mTradeDataMap.remove(cid);
                // Stepping the index back after removal keeps the next user from being skipped, as
                // in checkLoginTypeAccounts.
                mUserArray.remove(i);
                i--;
            }
        }
    }

    /**
     * Clears local state only. No SDK logout is sent, so sessions known to the SDK are not closed
     * by this.
     */
    public void clearTradeConnectData() {
        mUserArray.clear();
        mTradeDataMap.clear();
        currentCid = 0;
    }

    public void requestDRWT(int session, int func) {
        // Passing -1 makes Request_DRWT target currentCid.
        PbJYDataManager.getInstance().Request_DRWT(-1, session, func);
    }

    public void requestDRCJ(int session, int func) {
        // Passing -1 makes Request_DRCJ target currentCid.
        PbJYDataManager.getInstance().Request_DRCJ(-1, session, func);
    }

    public void requestHoldForDivdStock(int session, int func) {
        // Null code and market give an unfiltered hold-stock query for currentCid.
        PbJYDataManager.getInstance().Request_HoldStock(-1, session, func, null, null);
    }

    public int Request_DRWT(int cid, int session, int func) {
        String sReqContent;
        JSONObject tInfo = new JSONObject();
        // Both the current user and the cid's user are looked up. With cid -1 the cid lookup finds
        // nothing, so only the current user's login type decides.
        PbUser currentUser = getUserByCid(currentCid);
        PbUser cidUser = getUserByCid(cid);
        // For login type "8" no query is sent and 0 is returned.
        if ((currentUser != null && currentUser.getLoginType().equalsIgnoreCase("8"))
                || (cidUser != null && cidUser.getLoginType().equalsIgnoreCase("8"))) {
            return 0;
        }

        // The content is always "{}" because nothing is added to tInfo.
        sReqContent = tInfo.toJSONString();

        if (cid >= 0) {
            return PbTradeController.getInstance().WTQuEntrust(
                    session, func, cid, sReqContent);
        } else {
            return PbTradeController.getInstance().WTQuEntrust(
                    session, func, currentCid, sReqContent);
        }
    }

    public int Request_DRCJ(int cid, int session, int func) {

        String sReqContent;
        JSONObject tInfo = new JSONObject();
        // The content is always "{}". The reply under 6013 is stored with SetDRCJ.
        sReqContent = tInfo.toJSONString();

        if (cid >= 0) {
            return PbTradeController.getInstance().WTQuBargain(
                    session, func, cid, sReqContent);
        } else {
            return PbTradeController.getInstance().WTQuBargain(
                    session, func, currentCid, sReqContent);
        }
    }

    public int Request_Confirm_JSD(int session, int func, int cid) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        String sMonth;
        // Month and day are zero-padded to two digits: month 3 and day 5 become "03" and "05"
        // after the four-digit year.
        if (month < 10) {
            sMonth = "0" + month;
        } else {
            sMonth = "" + month;
        }

        String sDay;
        if (day < 10) {
            sDay = "0" + day;
        } else {
            sDay = "" + day;
        }

        String sValue = String.format("%d%s%s", year, sMonth, sDay);

        // The content is "248:" followed by the date, not JSON. The cid is passed as given, with
        // no negative fallback.
        String sReqContent = String.format("%s:%s", "248", sValue);

        return PbTradeController.getInstance().WTRequest(session, func, cid,
                6071, sReqContent);
    }


    public int Request_BZJL(int cid, int session, int func, String zqdm, String sjysId) {
        JSONObject tInfo = new JSONObject();
        tInfo.put("54", zqdm);
        tInfo.put("63", sjysId);
        // Field "119" is always "1" here.
        tInfo.put("119", String.valueOf('1'));
        String sReqContent = tInfo.toJSONString();

        if (cid >= 0) {
            return PbTradeController.getInstance().WTRequest(session, func, cid,
                    6079, sReqContent);
        }
        return -1;
    }

    public int Request_FXTZ(int cid, int session, int func) {
        if (cid >= 0) {
            // This request is sent with null content, not "" or "{}".
            return PbTradeController.getInstance().WTRequest(session, func, cid, 6091, null);
        }
        return -1;
    }

    public int Request_MBWT(int cid, int session, int func) {
        // A negative cid sends nothing and returns -1.
        String sReqContent = "";
        if (cid >= 0) {
            return PbTradeController.getInstance().WTRequest(session, func, cid, 6410, sReqContent);
        }
        return -1;
    }

    public int Request_CheckDA(int cid, int session, int func, String auditStatusCode, String auditTaskId, String curRequestFormData) {

        JSONObject tInfo = new JSONObject();

        // The three audit values are sent as given under 6411.
        tInfo.put("7067", auditStatusCode);
        tInfo.put("7068", auditTaskId);
        tInfo.put("7070", curRequestFormData);

        String sReqContent = tInfo.toJSONString();

        if (cid >= 0) {
            return PbTradeController.getInstance().WTRequest(session, func, cid, 6411, sReqContent);
        }
        return -1;
    }

    public int Request_GetVerifyCode(int cid, int session, int func, String mobile) {
        JSONObject tInfo = new JSONObject();
        // The mobile number is sent under 6094. A negative cid returns -1.
        tInfo.put("281", mobile);
        String sReqContent = tInfo.toJSONString();

        if (cid >= 0) {
            return PbTradeController.getInstance().WTRequest(session, func, cid, 6094, sReqContent);
        }
        return -1;
    }

    public int Request_CheckVerifyCode(int cid, int session, int func, String mobile, String verifyCode) {
        JSONObject tInfo = new JSONObject();
        // Mobile and code are sent under 6095. A negative cid returns -1.
        tInfo.put("281", mobile);
        tInfo.put("357", verifyCode);
        String sReqContent = tInfo.toJSONString();

        if (cid >= 0) {
            return PbTradeController.getInstance().WTRequest(session, func, cid, 6095, sReqContent);
        }
        return -1;
    }

    public int Request_GetSMSVerifyCode(int session, int func, String mobile, String account) {
        JSONObject tInfo = new JSONObject();
        tInfo.put("281", mobile);
        tInfo.put("67", account);
        String sReqContent = tInfo.toJSONString();

        // There is no cid: the account bytes in the default charset identify the connection, so
        // account must be non-null.
        return PbTradeController.getInstance().WTConnectWithFunction(session, func, account.getBytes(), sReqContent, 6403);
    }

    public int Request_CheckSMSVerifyCode(int cid, int session, int func, String mobile, String verifyCode, int reqFlag) {
        JSONObject tInfo = new JSONObject();
        tInfo.put("281", mobile);
        tInfo.put("357", verifyCode);
        String sReqContent = tInfo.toJSONString();

        if (cid >= 0) {
            // reqFlag is passed through to WTConnectedRequest unchanged. A negative cid returns
            // -1.
            return PbTradeController.getInstance().WTConnectedRequest(session, func, cid, 6404, sReqContent, reqFlag);
        }
        return -1;
    }

    public int Request_CheckSMSVerifyCodeUp(int session, int func, String verifyCode, String account) {
        JSONObject tInfo = new JSONObject();
        // The mobile field is sent empty, and the account both identifies the connection and rides
        // in "67".
        tInfo.put("281", "");
        tInfo.put("357", verifyCode);
        tInfo.put("67", account);
        String sReqContent = tInfo.toJSONString();

        return PbTradeController.getInstance().WTConnectWithFunction(session, func, account.getBytes(), sReqContent, 6405);
    }

    public int Request_ComfirmRiskBookContent(int cid, int session, int func, String bookId) {
        JSONObject tInfo = new JSONObject();
        // The content matches Request_ComfirmRiskBookReadStatus and differs only in function ID.
        // The 6080 reply fills riskContent in parseJYData.
        tInfo.put("186", "0");
        tInfo.put("187", bookId);
        String sReqContent = tInfo.toJSONString();

        if (cid >= 0) {
            return PbTradeController.getInstance().WTRequest(session, func, cid, 6080, sReqContent);
        }
        return -1;
    }

    public int Request_ComfirmRiskBookReadStatus(int cid, int session, int func, String bookId) {
        JSONObject tInfo = new JSONObject();
        // The same "186"/"187" content is sent under 6081, which parseJYData does not handle.
        tInfo.put("186", "0");
        tInfo.put("187", bookId);
        String sReqContent = tInfo.toJSONString();

        if (cid >= 0) {
            return PbTradeController.getInstance().WTRequest(session, func, cid, 6081, sReqContent);
        }
        return -1;
    }

    /**
     * 发送客户端校验信息，session固定为1
     */
    public int Request_SendClientVerify(int cid, int session, int func, String clientInfo) {
        JSONObject tInfo = new JSONObject();
        tInfo.put("2066", clientInfo);
        String sReqContent = tInfo.toJSONString();

        if (cid >= 0) {
            // The request is sent under function ID 4, and a negative cid returns -1.
            return PbTradeController.getInstance().WTRequest(1, func, cid, 4, sReqContent);
        }
        return -1;
    }

    /**
     * When tradeData is null, the stored data for cid is used instead. If neither exists, nothing
     * happens.
     */
    public void jyUserReLogin(int cid, PbTradeData tradeData, String reconnectInfo) {
        if (tradeData == null) {
            tradeData = getCurrentTradeData(cid);
        }
        if (tradeData != null) {
            tradeData.processTradeReconnect(reconnectInfo);
        }
    }

    /**
     * Does nothing when no trade data is stored for the cid.
     */
    public void onJyReconnectSuccess(int cid, JSONObject resp) {
        PbTradeData tradeData = getCurrentTradeData(cid);
        if (tradeData != null) {
            tradeData.onTradeReconnectSuccess(resp);
        }
    }

    /**
     * Pushed frames carry no errCount check. Each branch returns early when the cid has no trade
     * data, and some only mark modules for re-query instead of reading resp.
     */
    public void parseJYPushData(JSONObject resp, int functionID, long seqNo, int cid) {

        switch (functionID) {

            case 56004://刷持仓和刷当日委托
            {
                if (getCurrentTradeData(cid) == null) {
                    return;
                }
                if (resp == null)
                    return;
                // Push type 5 refreshes holdings, 1 refreshes today's entrusts, and 3 refreshes
                // both entrusts and deals; other values do nothing.
                int iSharePushType = PbSTD.StringToInt(resp.getAsString("223"));
                if (iSharePushType == 5) {
                    getCurrentTradeData(cid).SetHoldStockWithModuleRe();
                } else if (iSharePushType == 1) {
                    getCurrentTradeData(cid).SetDRWTWithModuleRe();
                } else if (iSharePushType == 3) {
                    getCurrentTradeData(cid).SetDRWTWithModuleRe();
                    getCurrentTradeData(cid).SetDRCJWithModuleRe();
                }
                break;
            }
            case 56014:
                if (getCurrentTradeData(cid) == null) {
                    return;
                }
                getCurrentTradeData(cid).SetHoldStockWithModuleRe();
                break;

            case 56103:
                if (getCurrentTradeData(cid) == null) {
                    return;
                }
                getCurrentTradeData(cid).SetHoldStockWithModuleRe();
                break;

            case 56005:
                if (getCurrentTradeData(cid) == null) {
                    return;
                }
                getCurrentTradeData(cid).SetHoldStockWithModuleRe();
                getCurrentTradeData(cid).SetDRWTWithModuleRe();
                break;

            case 56006:
                if (getCurrentTradeData(cid) == null) {
                    return;
                }
                getCurrentTradeData(cid).SetHoldStockWithModuleRe();
                getCurrentTradeData(cid).SetDRWTWithModuleRe();
                getCurrentTradeData(cid).SetDRCJWithModuleRe();
                break;

            case 6018:
                if (getCurrentTradeData(cid) == null) {
                    return;
                }
                getCurrentTradeData(cid).SetOptionList4(resp);
                break;

            case 6040: {
                PbTradeData tradeData = getCurrentTradeData(cid);
                if (tradeData != null) {
                    tradeData.SetGDZH(resp);
                }
            }
            break;

            case 6012: {
                if (getCurrentTradeData(cid) == null) {
                    return;
                }
                // Starts with a 500000-byte buffer. A return of 0 means the buffer was filled and
                // a negative return abandons the update; a return of 700000 reallocates 1400000
                // bytes and retries.
                int SelfSizeForFrame = 500000;

                byte[] retBuf = new byte[SelfSizeForFrame];
                //缓冲区不够时按返回长度的两倍重新申请
                while (SelfSizeForFrame != 0) {
                    int n = PbTradeController.getInstance().WTQuMoneytRe(cid, SelfSizeForFrame, retBuf);

                    if (n == 0) {
                        break;
                    }

                    if (n < 0) {
                        return;
                    }

                    SelfSizeForFrame = 2 * n;
                    retBuf = new byte[SelfSizeForFrame];
                }

                JSONObject resp2 = null;
                try {
                    // A parse or cast failure is printed and leaves resp2 null, and SetMoney is
                    // still called with that null.
                    resp2 = (JSONObject) JSONValue.parse(retBuf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getCurrentTradeData(cid).SetMoney(resp2);
            }
            break;
        }
    }

    public void stopTradeOnlineTimer() {
        // Cancels only a pending, not-yet-run posting of the shared runnable.
        timerHandler.removeCallbacks(tradeOnlineRunnable);
    }

    /**
     * Stores the interval and logout arguments, then posts once: 15 minutes gives 15*60*1000 =
     * 900000 ms. Stopping first guarantees at most one pending posting.
     */
    public void startTradeOnlineTimer(int session, int func, int minutes) {
        setOnlineIntervalMinutes(minutes);

        stopTradeOnlineTimer();

        tradeOnlineRunnable.setLogoutArgs(session, func);
        tradeOnlineRunnable.setDelayMillis(onlineIntervalMinutes * 60 * 1000);
        timerHandler.postDelayed(tradeOnlineRunnable, onlineIntervalMinutes * 60 * 1000);
    }

    /**
     * Reuses the stored interval but passes 0 and 0, so logout arguments from an earlier
     * startTradeOnlineTimer are replaced.
     */
    public void resetOnlineTime() {
        stopTradeOnlineTimer();
        startTradeOnlineTimer(0, 0, onlineIntervalMinutes);
    }

    private void setOnlineIntervalMinutes(int minutes) {
        onlineIntervalMinutes = minutes;
    }

    /**
     * The SDK logout runs on the executor while the local flags change at once on the calling
     * thread. The user stays in mUserArray with its flag false, so clearHistoryConnData can remove
     * it later.
     */
    public void logoutAccount(int cid) {
        PbPublicExecutorServices.getPubService().execute(() -> logoutAccountByCid(cid));
        for (int i = 0; i < mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            if (user.cid == cid) {
                user = mUserArray.get(i);
                PbBindAccountManager.getInstance().clearBasicUserInfo(user.getLoginType(),
                        user.getAccountType(), user.getAccount());
                // A map entry for the cid must exist. Only the first matching user is updated
                // before the loop breaks.
                mTradeDataMap.get(cid).mTradeLoginFlag = false;
                mTradeDataMap.get(cid).mCurrentConnectState = 1711;
                break;
            }
        }
    }

    /**
     * Static, so the executor task needs no reference to the instance. Session and func are both
     * 0.
     */
    private static void logoutAccountByCid(int cid) {
        PbTradeController.getInstance().WTLoginOut(0, 0, cid);
    }

    public void logoutAllAccount(final int session, final int func) {
        // Bind info is cleared synchronously, before any SDK logout has run.
        PbBindAccountManager.getInstance().clearBindUserInfo();

        // The loop runs on another thread and walks copies of mUserArray and mTradeDataMap taken
        // here, so later changes to the shared list and map do not affect it.
        final ArrayList<PbUser> users = new ArrayList<>(mUserArray);
        // The copies are shallow, so the flag writes below still land on the same PbTradeData
        // objects the live map holds, once the worker runs.
        final HashMap<Integer, PbTradeData> tradeDataMap = new HashMap<>(mTradeDataMap);
        PbPublicExecutorServices.getPubService().execute(new Runnable() {
            @Override
            public void run() {
                // 通过sdk层登出全部帐号
                for (PbUser user :
                        users) {
                    Integer cid = user.cid;
                    PbTradeController.getInstance().WTLoginOut(session, func, cid);
                    // The snapshot must hold an entry for each user's cid.
                    tradeDataMap.get(cid).mTradeLoginFlag = false;
                    tradeDataMap.get(cid).mCurrentConnectState = 1711;
                }
            }
        });
    }

    /**
     * Builds a new map on each call holding only entries whose login flag is set, so callers can
     * change it freely.
     */
    public HashMap<Integer, PbTradeData> getLoggedTradeDataMap() {
        HashMap<Integer, PbTradeData> loggedTradeDataMap = new HashMap<>();
        if (null != mTradeDataMap) {
            for (Integer cid : mTradeDataMap.keySet()) {
                PbTradeData tradeData = mTradeDataMap.get(cid);
                if (tradeData.mTradeLoginFlag) {
                    loggedTradeDataMap.put(cid, tradeData);
                }
            }
        }
        return loggedTradeDataMap;
    }

    public boolean wtPrehandleTradeConnected(int cid) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getLoggedTradeDataMap().get(cid);
        // Requires the login flag together with connect state 1709 and network state 1705.
        return tradeData != null && tradeData.mCurrentConnectState == 1709 && tradeData.mCurrentNetworkState == 1705;
    }

    public boolean isSupportTJD() {
        PbTradeData tradeData = getCurrentTradeData();
        if (tradeData == null)
            return false;

        // True only for exactly "1". The field must be non-null.
        return tradeData.mSupportTJD.equals("1") ? true : false;
    }

    /**
     * An inner class, so run can reach logoutAllAccount, needClearConnData and handler on the
     * enclosing instance.
     */
    public class TradeOnlineRunnable implements Runnable {
        public int logoutCode;
        public int logoutType;

        /**
         * run never reposts itself, so the runnable fires once per start or reset.
         */
        public long delayMillis;

        public TradeOnlineRunnable() {
        }

        public void setLogoutArgs(int code, int type) {
            logoutCode = code;
            logoutType = type;
        }

        public void setDelayMillis(long millis) {
            delayMillis = millis;
        }

        @Override
        public void run() {
            // logoutAllAccount returns before its worker finishes, so message 504 can reach the
            // handler before the SDK logouts complete.
            logoutAllAccount(logoutCode, logoutType);

            needClearConnData = true;

            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 504;
                message.sendToTarget();
            }
        }
    }

    private boolean hasFingerPrintAccount(String account) {
        // An account counts as present when any of the three stores yields a non-empty value under
        // this key.
        return !TextUtils.isEmpty(getFingerPrintAccount(account));
    }

    /**
     * 获取解密后的指纹登录数据
     *
     * @return 没有则返回""
     */
    private String getFingerPrintAccount(String aesKey) {

        if (TextUtils.isEmpty(aesKey)) {
            return "";
        }

        // All three stores are read under the same key. The separate store wins and is
        // AES-decrypted; after it the old store wins over the new one, and its value is returned
        // without decryption.
        String sepAccount = PbPreferenceEngine.getInstance().getString(PREF_FINGER_PRINT_LOGIN_ACCOUNTS_SEP, aesKey, "");
        String accountNew = PbPreferenceEngine.getInstance().getString(PREF_FINGER_PRINT_LOGIN_ACCOUNTS_NEW, aesKey, "");
        String accountOld = PbPreferenceEngine.getInstance().getString(PREF_FINGER_PRINT_LOGIN_ACCOUNTS_OLD, aesKey, "");
        String decrypteData = "";
        //优先从新的存储读出
        if (!TextUtils.isEmpty(sepAccount)) {
            //解密
            PbEncryption sepPbEncryption = new PbEncryption(PbGlobalData.getInstance().getContext());
            decrypteData = sepPbEncryption.decryptedAES(sepAccount);
        } else if (!TextUtils.isEmpty(accountOld)) {
            decrypteData = accountOld;
        } else if (!TextUtils.isEmpty(accountNew)) {
            //解密
            PbEncryption pbEncryption = new PbEncryption(PbGlobalData.getInstance().getContext());
            // The new store uses PbEncryption.decrypted rather than decryptedAES.
            decrypteData = pbEncryption.decrypted(accountNew);
        }
        return decrypteData;
    }

    /**
     * 兼容指纹登录 将旧存储中的数据迁移到新的存储
     * @param accountObj
     * @param cid
     */
    private void migrateFingerPrintAccount(JSONObject accountObj, int cid) {
        // Runs only for a registered user that already has fingerprint data under its current or
        // compatibility key.
        PbUser user = getUserByCid(cid);
        if (user == null) {
            return;
        }
        String keyAccount = user.getAccountKey();
        String keyAccountOld = user.getAccountKeyCompat();
        boolean hasFingerPrintAccount = hasFingerPrintAccount(keyAccount) || hasFingerPrintAccount(keyAccountOld);
        if (!hasFingerPrintAccount) {
            return;
        }
        // errCount is read with StringToInt here, while parseJYData uses StringToValue.
        int errCount = PbSTD.StringToInt(accountObj.getAsString("1"));
        if (errCount >= 0) {
            JSONArray jArray = (JSONArray) accountObj.get("data");
            if (jArray == null || jArray.isEmpty())
                return;
            // Only the first element of "data" is used.
            JSONObject tempObj = (JSONObject) jArray.get(0);
            String encryptData = tempObj.getAsString("2062");
            byte decrypteData[] = new byte[2048];
            // Decrypted through the SDK for this cid into a fixed 2048-byte buffer.
            PbTradeController.getInstance().WTDecrypt(cid, encryptData.getBytes(), encryptData.length(), decrypteData, decrypteData.length);
            String finalStr = PbSTD.getStringFromBytes(decrypteData, 0, decrypteData.length);
            if (!TextUtils.isEmpty(finalStr)) {
                PbEncryption pbEncryption = new PbEncryption(PbGlobalData.getInstance().getContext());
                // Saves the AES copy under the current key before the legacy entries are removed,
                // so the data is never missing from every store. An empty result leaves the stores
                // unchanged.
                String encryptedFinalStr = pbEncryption.encryptAES(finalStr);
                PbPreferenceEngine.getInstance().saveString(PREF_FINGER_PRINT_LOGIN_ACCOUNTS_SEP,
                        keyAccount, encryptedFinalStr);
                PbPreferenceEngine.getInstance().removeKey(PREF_FINGER_PRINT_LOGIN_ACCOUNTS_NEW, keyAccount);
                PbPreferenceEngine.getInstance().removeKey(PREF_FINGER_PRINT_LOGIN_ACCOUNTS_OLD, keyAccount);
                // Removing under both keys clears data kept only under the compatibility key,
                // after it has been saved again under the current key.
                PbPreferenceEngine.getInstance().removeKey(PREF_FINGER_PRINT_LOGIN_ACCOUNTS_NEW, keyAccountOld);
                PbPreferenceEngine.getInstance().removeKey(PREF_FINGER_PRINT_LOGIN_ACCOUNTS_OLD, keyAccountOld);
            }
        }
    }

}
