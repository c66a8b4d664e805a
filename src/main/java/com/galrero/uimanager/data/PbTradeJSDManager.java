/*
 * Singleton that decides when to fetch a trade settlement statement after login, sends the request
 * through the trade module, keeps the parsed text per user and opens the page that shows it. A
 * user key is built from login type, account type and account concatenated. The trade date seen at
 * login is stored in app preferences under that key, and comparing it with the current trade date
 * decides staleness. Only login type "8" takes part. confirmTradeStatements clears the show flag,
 * which, together with staleness and a fixed error text, governs checkMissingJSD.
 */
package com.galrero.uimanager.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 交易结算单相关数据管理
 */
public class PbTradeJSDManager {

    private static PbTradeJSDManager instance = null;

    //是否弹出交易结算单，默认不弹出
    private boolean jsdShowFlag = false;

    //已经请求过交易结算单的用户key
    private HashSet<String> requestedKeys = new HashSet<String>();

    //key: 用户key  value: jsdContent
    private HashMap<String, String> jsdContents = new HashMap<String, String>();

    /**
     登录后自动请求结算单时 WTRequest 的返回值
     */
    public int requestResult;

    /**
     * Extra key that jumpToJSD sets to true in the intent passed with its UI command.
     */
    public static final String HAVE_JSD_CONTENT = "have_new_jsd";

    public static final synchronized PbTradeJSDManager getInstance()
    {
        if (instance == null)
        {
            instance = new PbTradeJSDManager();
        }
        return instance;
    }

    private PbTradeJSDManager()
    {
    }

    /**
     * Drops only the current user's cached text; entries for other users stay, and with no current
     * user nothing happens.
     */
    public void clearCurrentJSDContent() {
        String currentKey = getCurrentUserKey();
        if (!TextUtils.isEmpty(currentKey)) {
            jsdContents.remove(currentKey);
        }
    }

    public void setJSDShowFlag(boolean enable)
    {
        jsdShowFlag = enable;
    }

    /**
     * 根据具体的登录状态判断是否需要请求结算单
     */
    public boolean processSeperateJYSJD(int loginType) {
        // When a request goes out, its return value is kept in requestResult, which is -1 if no
        // trade module was found, and true is returned whatever that value is.
        if (needsJSDRequest(loginType)) {
            requestResult = requestTradeStatements(PbUIPageDef.SEPERATE_JSD_PAGEID);
            PbLog.d("PBJSD"," request jsd trade statement");
            return true;
        }
        return false;
    }

    /**
     * 登录后判断是否需要主动请求结算单：
     只处理登录类型为"8"的用户；
     保存的交易日期与当前交易日期不一致，或登录方式不是0、2时需要请求。
     */
    private boolean needsJSDRequest(int loginType) {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return false;
        }
        String loginTypeStr = user.getLoginType();
        if (!isJSDLoginType(loginTypeStr)) {
            return false;
        }

        // A loginType of 0 or 2 counts as KJFS here; any other value forces a request whenever a
        // current trade date is known.
        boolean isKjfs = loginType == 0 || loginType == 2;
        String savedTradedate = getSavedLoginTradeDate();
        String currentTradeDate = getCurrentTradeDate();
        // For example, a saved date equal to the current date with loginType 0 gives false, while
        // a different or missing saved date, or loginType 1, gives true.
        boolean needRequest = TextUtils.isEmpty(savedTradedate)
                || TextUtils.isEmpty(currentTradeDate)
                || !savedTradedate.equalsIgnoreCase(currentTradeDate)
                || !isKjfs;

        //没有当前交易日期时，登录方式不是0、2的每个用户只主动请求一次
        if (TextUtils.isEmpty(currentTradeDate))
        {
            needRequest = false;
            String currenkey = getCurrentUserKey();
            if (!hasRequested(currenkey) && !isKjfs)
            {
                needRequest = true;
                // The key is marked before the request is sent; requestedKeys lives only in
                // memory, so the once-per-user limit resets when the process restarts.
                markRequested(currenkey);
            }
        }
        return needRequest;
    }

    private boolean shouldRequestJSD()
    {
        // The flag is checked first, so with the flag off isJSDDateStale is never reached. When it
        // is reached it reads the current user without a null check, so a logged-in user is
        // required.
        if (!jsdShowFlag || !isJSDDateStale()) {
            return false;
        }
        return true;
    }

    private boolean hasRequested(String key)
    {
        return requestedKeys.contains(key);
    }

    private void markRequested(String key)
    {
        requestedKeys.add(key);
    }

    private boolean isJSDLoginType(String loginType)
    {
        return "8".equalsIgnoreCase(loginType);
    }

    /**
     * Concatenates without separators: login type "8", account type "1" and account "123" give
     * "81123". With no user it returns "", and the cache methods skip their work on that value.
     */
    private String getCurrentUserKey()
    {
        String baseKey = "";

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null)
        {
            baseKey = user.getLoginType()
                    + user.getAccountType()
                    + user.getAccount();
        }
        return baseKey;
    }

    /**
     * Returns the value written by saveLoginTradeDate, or "" when nothing was saved, which counts
     * as stale.
     */
    private String getSavedLoginTradeDate()
    {
        return PbPreferenceEngine.getInstance().getString(
                PbGlobalData.getInstance().getAppPreferenceName(), getCurrentUserKey(), "");
    }

    /**
     * Prefers last_trade_date and falls back to trade_date when it is null or empty; returns ""
     * when there is no trade data.
     */
    private String getCurrentTradeDate()
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return "";
        }
        String lastTradeDate = tradeData.last_trade_date;
        return lastTradeDate != null && !lastTradeDate.isEmpty() ? tradeData.last_trade_date : tradeData.trade_date;
    }

    /**
     * Same date comparison as needsJSDRequest but without the loginType and once-per-user rules.
     */
    private boolean isJSDDateStale()
    {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        String loginTypeStr = user.getLoginType();
        if (!isJSDLoginType(loginTypeStr)) {
            return false;
        }

        String savedTradedate = getSavedLoginTradeDate();
        String currentTradeDate = getCurrentTradeDate();
        return TextUtils.isEmpty(savedTradedate)
                || TextUtils.isEmpty(currentTradeDate)
                || !savedTradedate.equalsIgnoreCase(currentTradeDate);
    }

    /**
     * Plain substring match on a fixed server error text; null never matches.
     */
    public boolean isErrorJSDMessage(String errMessage)
    {
        if (errMessage == null)
            return false;
        return errMessage.contains("CTP:结算结果未确认");
    }

    /**
     * Requests when the flag is on and the date is stale, or when the error text appears, so the
     * error alone triggers a request even with the flag off. Unlike processSeperateJYSJD, the
     * request's return value is not kept.
     */
    public void checkMissingJSD(String errMessage)
    {
        if (shouldRequestJSD() || isErrorJSDMessage(errMessage))
        {
            PbLog.d("PBJSD"," check missing jsd true. error:" + errMessage);
            requestTradeStatements(PbUIPageDef.SEPERATE_JSD_PAGEID);
        }
    }

    /**
     * Skipped when no trade date is known, so an empty date never overwrites a stored one.
     */
    public void saveLoginTradeDate() {
        String tradeDate = getCurrentTradeDate();
        if (!TextUtils.isEmpty(tradeDate))
        {
            PbPreferenceEngine.getInstance().saveString(
                    PbGlobalData.getInstance().getAppPreferenceName(),getCurrentUserKey(),tradeDate);
        }
    }

    /**
     * Looks up the trade module through PbKitMain and returns -1 if it is absent. Otherwise it
     * sends a JSON query with field "229" set to "1" and the date range below, passing requestNo
     * twice along with the current cid and the fixed code 6072, and returns WTRequest's result.
     */
    public int requestTradeStatements(int requestNo)
    {
        PbModuleObject moduleObj = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObj);
        PbTradeRequestService tradeService = (PbTradeRequestService)moduleObj.mModuleObj;
        if (tradeService == null) {
            return -1;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("229", "1");

        // Both dates become last_trade_date with dashes removed, so "yyyy-MM-dd" turns into
        // "yyyyMMdd" and the range covers that single day. Both stay "" when last_trade_date is
        // missing.
        String startDate = "";
        String endDate = "";
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            String tradeDate = tradeData.last_trade_date;
            if (tradeDate != null && !tradeDate.isEmpty()) {
                endDate = tradeData.last_trade_date.replaceAll("-", "");
                startDate = tradeData.last_trade_date.replaceAll("-", "");
            }
        }

        jsonObject.put("171", startDate);    //起始日期
        jsonObject.put("172", endDate);      //截止日期

        String content = jsonObject.toJSONString();
        return tradeService.WTRequest(requestNo, requestNo,
                PbJYDataManager.getInstance().getCurrentCid(), 6072, content);
    }

    /**
     * The text is stored for the current user before navigating, so getCurrentUserJSDContent
     * already returns it when the page opens; a null activity means store only.
     */
    public void parseAndJumpToJSD(Activity activity, JSONObject obj)
    {
        String jsd = parseJSDContent(obj);
        saveCurrentUserJSDContent(jsd);
        if (activity != null)
        {
            jumpToJSD(activity);
        }
    }

    /**
     * Concatenates field "360" of every element in the "data" array, in order; a missing or empty
     * array gives "". obj must be non-null, and "data", if present, must be a JSONArray of
     * JSONObjects or the casts throw.
     */
    public String parseJSDContent(JSONObject obj)
    {
        StringBuilder sb = new StringBuilder();
        ArrayList datas = (JSONArray)obj.get("data");
        if (datas != null && datas.size() > 0)
        {
            Iterator iterator = datas.iterator();
            while (iterator.hasNext()) {
                JSONObject data = (JSONObject) iterator.next();
                sb.append(data.getAsString("360"));
            }
        }

        return sb.toString();
    }

    /**
     * Empty content is ignored, so an empty reply never replaces text already held for the user.
     */
    public void saveCurrentUserJSDContent(String content)
    {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        String currentKey = getCurrentUserKey();
        if (!TextUtils.isEmpty(currentKey))
        {
            jsdContents.put(currentKey, content);
        }
    }

    /**
     * Returns null when the user has nothing cached, but "" when there is no current user.
     */
    public String getCurrentUserJSDContent()
    {
        String currentKey = getCurrentUserKey();
        if (!TextUtils.isEmpty(currentKey))
        {
            return jsdContents.get(currentKey);
        }
        return "";
    }


    /**
     * Wraps the activity and an intent flagged with HAVE_JSD_CONTENT in UI command 802312 and
     * hands it to PbUIManager.
     */
    public void jumpToJSD(Activity activity)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAVE_JSD_CONTENT, true);
        intent.putExtras(bundle);
        PbUICommand cmd = new PbUICommand(802312, activity, intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    public void confirmTradeStatements(int requestNo)
    {
        int year = 0;
        int month = 0;
        int day = 0;

        // Uses the device's current date, not the trade date, to build the yyyyMMdd value sent as
        // field "248".
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        String mstr = "";
        String dstr = "";
        // Appending the int 0 adds the character "0", so month 3 and day 7 become "03" and "07".
        if (month < 10) {
            mstr += 0;
        }
        mstr += month;
        if (day < 10) {
            dstr += 0;
        }

        dstr += day;
        String curDate = String.format("%d%s%s", year, mstr, dstr);
        JSONObject json = new JSONObject();
        json.put("248", curDate);
        String data = json.toJSONString();

        // Sends the confirmation through Request_ListQuery with the fixed code 6071, using
        // requestNo for both request numbers.
        PbJYDataManager.getInstance().Request_ListQuery(6071, requestNo, requestNo, -1, data);
        // The show flag is cleared once confirmation is sent, so checkMissingJSD then reacts only
        // to the error text.
        jsdShowFlag = false;
    }

}
