/*
 * Gathers quote, trade-account, device and app-setting data from the quote manager
 * (PbHQDataManager), the trade manager (PbJYDataManager) and the global store (PbGlobalData), and
 * returns it to callers mostly as JSON text built with json-smart. Each lookup parses the caller's
 * market string into a short, fetches a name-table item or a fresh stock record, and copies
 * selected fields into a JSON object or a plain value. A single instance is held by a nested
 * holder class. That instance keeps shared state across calls: a free-form key-value map,
 * trade-confirmation flags, version strings and an optional info-collection interface. Only get()
 * and getDeviceJsonInfo() read that state back, and the latter adds collected device fields only
 * after setInfoCollectionInterface() has supplied a collector.
 */
package com.galrero.uimanager.data;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.cloud.PbCloudDataTool;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.internal.PbKitMainImpl;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.utils.PbMD5Util;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.util.EncodingUtils;

public class PbLocalDataAccess
{
    private static final String logTag = "PbLocalDataAccess";

    /**
     * Stays empty until setAppVersionInfo() stores a value, and getAppVersion() returns it
     * unchanged.
     */
    private String appVersion = "";
    // 商品期货交易确认弹窗
    private boolean qhTradeConfirm = true;
    /**
     * Read by showOptionTradeConfrim() and written by setQQTradeConfirm(). Like every confirm flag
     * here, it starts true until a setter turns it off.
     */
    private boolean qqTradeConfirm = true;
    // 上海黄金期货交易确认弹窗
    private boolean metalTradeConfirm = true;
    /**
     * Read by showSpotTradeConfrim() and written by setXHTradeConfirm().
     */
    private boolean spotTradeConfirm = true;
    // 外盘
    private boolean outsideTradeConfirm = true;

    /**
     * Sent as "resVer" in every device-info result. It is empty until setResVerForH5() is called.
     */
    private String resVerForH5 = "";
    /**
     * Null unless setInfoCollectionInterface() was called. While it is null, getDeviceJsonInfo()
     * skips the collected device fields even when they are requested.
     */
    public PbInfoCollectionInterface infoCollection;//第三方数据获取接口

    // 对外提供的数据存放区，可根据需要存入。
    private HashMap<String, String> valueMap = new HashMap();

    /**
     * Private so that the holder's static field is the only way an instance is created.
     */
    private PbLocalDataAccess()
    {
    }

    public static PbLocalDataAccess getInstance()
    {
        // The nested holder is initialized by the JVM on first access, so the one instance is
        // built lazily and exactly once without explicit locking.
        return PbLocalDataAccessHolder.getInstance2();
    }

    public static class PbLocalDataAccessHolder
    {
        private static final PbLocalDataAccess instance = new PbLocalDataAccess();

        private PbLocalDataAccessHolder()
        {
        }

        public static PbLocalDataAccess getInstance2()
        {
            return instance;
        }
    }

    public void clear()
    {
        // Empties only the key-value store; confirmation flags, version strings and the info
        // collector keep their values.
        valueMap.clear();
    }

    public void clearAuthData()
    {
        PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
    }

    // 基础工具
    public boolean isHasLocalFile(String fileName)
    {
        // 判断文件是否存在
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        // A negative size means the file is absent, so an existing zero-length file still counts
        // as present.
        int size = fileService.getFileSize(fileName);
        return size >= 0;
    }

    public String readConfig(String fileName)
    {
        String result;
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        // The name is handed straight to readFileWithPath without an existence check, so a missing
        // file yields whatever that call returns for it.
        result = fileService.readFileWithPath(fileName);
        return result;
    }


    public int getHQPriceDecimal(String hqcode, String hqmarket)
    {
        int decimal = 0;
        // The parsed int is narrowed to short, so values outside the short range wrap; for example
        // "70000" becomes market 4464. Every market lookup in this class narrows the same way.
        short market = (short) PbSTD.StringToInt(hqmarket);
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(market, hqcode);
        // A missing name-table entry silently gives 0 decimals; unlike getHQPriceRate, nothing is
        // logged.
        if (item != null)
        {
            decimal = item.PriceDecimal;
        }
        return decimal;
    }

    public int getHQPriceRate(String hqcode, String hqmarket)
    {
        int priceRate = 0;
        short market = (short) PbSTD.StringToInt(hqmarket);
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(market, hqcode);
        if (item != null)
        {
            priceRate = item.PriceRate;
        }
        else
        {
            // The rate falls back to 0 here, and the failure is logged.
            PbLog.e(logTag, "getHQPriceRate error!");
        }
        return priceRate;
    }

    /**
     * 行情数据接口
     */

    public String getHQLastBasePrice(String hqcode, String hqmarket)
    {
        short market = (short) PbSTD.StringToInt(hqmarket);
        PbStockRecord record = new PbStockRecord();
        // The success flag is ignored, so the price below is computed from whatever the record
        // holds after the call.
        PbHQDataManager.getInstance().getHQData(record, market, hqcode, 0);

        int value = PbDataTools.getLastBasePrice(record);
        return PbViewTools.getStringByPrice(value, value, record.PriceDecimal, record.PriceRate);
    }

    public String getHQInfo(String hqcode, String hqmarket)
    {
        // Quote info is resolved through the current trade session; with no session, or no mapping
        // for this code, the empty fallback below is returned.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject hqInfoJson = new JSONObject();

        if (tradeData != null)
        {
            // Note the argument order: market first, then code, the reverse of this method's own
            // parameters.
            PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(hqmarket, hqcode);
            if (codeInfo != null)
            {
                hqInfoJson.put("HQCode", codeInfo.ContractID);
                hqInfoJson.put("HQMarket", codeInfo.MarketID);

                // 行情名称需要行情数据
                PbStockRecord stockRecord = new PbStockRecord();
                // The display name comes from the quote record, not from the trade data, so it is
                // empty if the quote data is unavailable.
                PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, 0);
                hqInfoJson.put("HQName", stockRecord.ContractName);

                // Underlying-stock keys are added only for stock-option markets and only when the
                // record carries option data; other results have just the three base keys.
                if (PbDataTools.isStockQiQuan(codeInfo.MarketID))
                {
                    if (stockRecord.OptionRecord != null)
                    {
                        hqInfoJson.put("stockCode", stockRecord.OptionRecord.StockCode);
                        hqInfoJson.put("stockMarket", stockRecord.OptionRecord.StockMarket);
                    }
                }
                return hqInfoJson.toJSONString();
            }
        }
        // The fallback still carries all three keys with empty strings, so callers can always read
        // HQCode, HQMarket and HQName.
        hqInfoJson.put("HQCode", "");
        hqInfoJson.put("HQMarket", "");
        hqInfoJson.put("HQName", "");
        return hqInfoJson.toJSONString();
    }

    // 获得期权的到期日
    public String getHQDueDate(String hqcode, String hqmarket)
    {
        // The code-info object only carries the parsed market; the code itself is passed
        // separately below.
        PbCodeInfo codeInfo = new PbCodeInfo((short) PbSTD.StringToInt(hqmarket), hqcode);
        PbStockRecord record = new PbStockRecord();
        // An empty string is returned both when the fetch fails and when the record has no option
        // data.
        if (PbHQDataManager.getInstance().getHQData(record, codeInfo.MarketID, hqcode, 0))
        {
            PbOptionRecord optionRecord = record.OptionRecord;
            if (optionRecord != null)
            {
                return PbViewTools.formatDateFromINT(optionRecord.StrikeDate);
            }
        }
        return "";
    }



    //获得行情的价格走势
    public String getHQZDInfo(String hqcode, String hqmarket)
    {
        short market = (short) PbSTD.StringToInt(hqmarket);
        PbStockRecord record = new PbStockRecord();
        // This lookup passes -1 as the last argument, where every other lookup in this class
        // passes 0.
        PbHQDataManager.getInstance().getHQData(record, market, hqcode, -1);
        // Both values are formatted by numeric field ID through PbViewTools and returned under the
        // keys HQZD and HQZDF.
        String ZD = PbViewTools.getStringByFieldID(record, 32);
        String ZDF = PbViewTools.getStringByFieldID(record, 24);

        JSONObject resultJson = new JSONObject();
        resultJson.put("HQZD", ZD);
        resultJson.put("HQZDF", ZDF);
        return resultJson.toJSONString();
    }


    //获得行情的当前价 HQNowPrice
    public String getHQNowPrice(String hqcode, String hqmarket)
    {
        String result;
        short market = (short) PbSTD.StringToInt(hqmarket);
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(record, market, hqcode, 0);
        // The fetch result is ignored; the string is formatted from whatever the record holds.
        result = PbViewTools.getStringByFieldID(record, 5);
        return result;
    }


    public int getHQGroupFlag(String hqCode, String hqmarket)
    {
        short market = (short) PbSTD.StringToInt(hqmarket);
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(market, hqCode);
        if (nameTableItem == null)
        {
            // A missing entry yields 0, and isSpotQHorZQRule and isGoldFutureOrSpot pass that 0 on
            // to their market checks.
            return 0;
        }
        return nameTableItem.GroupFlag;
    }


    public int getOptionStrikeUnit(String hqCode, String hqmarket)
    {
        // Starts at 1, so a failed fetch reports a multiplier of 1 rather than 0.
        int result = 1;
        short market = (short) PbSTD.StringToInt(hqmarket);
        PbStockRecord stockRecord = new PbStockRecord();
        boolean succeed = fetchHQData(stockRecord, market, hqCode);
        if (succeed)
        {
            result = stockRecord.Multiplier;
        }
        return result;
    }

    public String getSelfStock(int numbers)
    {
        // A non-positive count means no limit.
        if (numbers <= 0)
        {
            numbers = Integer.MAX_VALUE;
        }
        ArrayList<PbCodeInfo> selfCodeArray = PbNewSelfDataManager.getInstance().getAllSelfStockList();

        // A null or empty self-stock list returns null, not "[]", unlike getHQZLHYWithNum.
        if (selfCodeArray != null && selfCodeArray.size() > 0)
        {
            ArrayList<PbCodeInfo> selfCode0ArrayList = new ArrayList<PbCodeInfo>();
            // The loop walks a shallow copy of the manager's list rather than the list itself.
            selfCode0ArrayList.addAll(selfCodeArray);

            int resultCount = numbers;
            if (resultCount > selfCode0ArrayList.size())
            {
                resultCount = selfCode0ArrayList.size();
            }

            int count = 0;
            JSONArray jsonArray = new JSONArray();
            HashMap hashMap;
            for (PbCodeInfo item : selfCode0ArrayList)
            {
                // JSONObject is a HashMap subclass in json-smart, so it can be typed as a raw
                // HashMap. The object is created before the null check and discarded when an entry
                // is skipped.
                hashMap = new JSONObject();
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(item.MarketID, item.ContractID);
                // Codes without a name-table entry are skipped and do not count toward the limit.
                // With numbers 3 and a missing first entry, the result holds the next three codes
                // that do resolve.
                if (nameTableItem == null)
                    continue;

                hashMap.put("name", TextUtils.isEmpty(nameTableItem.ContractName) ? "" : nameTableItem.ContractName);
                hashMap.put("market", item.MarketID);
                hashMap.put("code", item.ContractID);
                hashMap.put("extCode", item.ExchContractID);
                jsonArray.add(hashMap);
                count++;
                // resultCount is capped at the list size. For example, 5 codes with numbers 0
                // becomes MAX_VALUE, which is capped to 5, so the loop ends after the fifth
                // resolved code or when the list runs out.
                if (count == resultCount)
                    break;
            }

            return jsonArray.toJSONString();
        }
        return null;
    }

    // 获取主力合约记录，numbers<=0时取全部数据
    public String getHQZLHYWithNum(int numbers)
    {
        if (numbers <= 0)
        {
            numbers = Integer.MAX_VALUE;
        }
        // The market and code lists are read by the same index, but only the code list bounds the
        // loop, so the market list must be at least as long.
        ArrayList<Short> marketIdArray = PbFuturesConfigBean.getInstance().getZLHYMarketList();
        ArrayList<String> codeArray = PbFuturesConfigBean.getInstance().getZLHYCodeList();
        int resultCount = numbers;
        if (resultCount > codeArray.size())
        {
            resultCount = codeArray.size();
        }

        JSONArray jsonArray = new JSONArray();
        HashMap item;
        // Unresolved codes here still use up one of the resultCount slots, so numbers 3 with one
        // missing entry returns only two items.
        for (int i = 0; i < resultCount; i++)
        {
            short subMarket = marketIdArray.get(i).shortValue();
            String subCode = codeArray.get(i);
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(subMarket, subCode);
            if (nameTableItem != null)
            {
                String name = nameTableItem.ContractName;
                item = new JSONObject();
                item.put("code", subCode);
                // The market is emitted as a string here, whereas getSelfStock emits the raw
                // short.
                item.put("market", PbSTD.IntToString(subMarket));
                item.put("name", TextUtils.isEmpty(name) ? "" : name);
                item.put("extCode", nameTableItem.ExchContractID);
                jsonArray.add(item);
            }
        }
        return jsonArray.toJSONString();
    }

    public String getHQDetailRecentBrowsed(int numbers)
    {
        if (numbers <= 0)
        {
            // Both out-of-range cases are clamped, so the effective count is always between 1 and
            // 9.
            numbers = 9;
        }
        if (numbers > 9)
        {
            numbers = 9;
        }
        PbLog.d(logTag, "Start readFile");
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String fileName = "PbHomeThreeContracts.json";
        int fileSize = fileService.getFileSize(fileName);
        if (fileSize < 0)
        {
            // A missing file returns null rather than an empty array.
            return null;
        }
        // The buffer is one byte longer than the file, and the spare byte stays zero.
        byte[] buffer = new byte[fileSize + 1];
        int readResult = fileService.readFile(fileName, buffer);
        // Only -1 is treated as a read failure; any other return value proceeds to decoding.
        if (readResult == -1)    //failed
        {
            return null;
        }
        String contentStr = EncodingUtils.getString(buffer, "UTF-8");
        try
        {
            // Content that is not a JSON array fails the cast, and that exception is caught below
            // to return null.
            JSONArray contentArray = (JSONArray) JSONValue.parse(contentStr);
            if (contentArray == null)
            {
                return null;
            }
            int maxSize = numbers;
            int availableSize = contentArray.size();
            int resultSize = Math.min(maxSize, availableSize);

            JSONArray resultArray = new JSONArray();
            for (int i = 0; i < resultSize; i++)
            {
                // Every element must be a JSON object; one non-object element makes the whole call
                // return null through the catch.
                JSONObject dicTemp = (JSONObject) contentArray.get(i);
                resultArray.add(dicTemp);
            }
            return resultArray.toJSONString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * 交易数据请求接口
     */

    public String getTradeCurrentAccountInfo(String config)
    {
        String result = null;
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        // With no current user, every key returns null.
        if (user == null) return null;
        // Keys match case-insensitively. An unknown key returns null, as does the password key,
        // whose branch sets nothing.
        if ("PbKey_Trade_Login_Type".equalsIgnoreCase(config))
        {
            result = user.getLoginType();
        }
        else if ("PbKey_Trade_Login_Account_Type".equalsIgnoreCase(config))
        {
            result = user.getAccountType();
        }
        else if ("PbKey_Trade_Login_Account".equalsIgnoreCase(config))
        {
            result = user.getAccount();
        }
        else if ("PbKey_Trade_Login_Password".equalsIgnoreCase(config))
        {
            // 密码不对外提供
        }
        else if ("PbKey_Trade_Server_NAME".equalsIgnoreCase(config))
        {
            result = user.getTradeServerName();
        }
        else if ("PbKey_Trade_Server_IP".equalsIgnoreCase(config))
        {
            result = user.getTradeServerIP();
        }
        else if ("PbKey_Trade_Server_XWLB".equalsIgnoreCase(config))
        {
            result = user.getXwlb();
        }
        else if ("PbKey_Trade_Server_Type".equalsIgnoreCase(config))
        {
            result = user.getPPFType();
        }
        else if ("PbKey_Trade_Login_YunToken".equalsIgnoreCase(config))
        {
            // The cloud token is read from the public regToken field instead of through a getter.
            result = user.regToken;
        }
        return result;
    }

    public String getTradeConnectionAccountInfo()
    {
        ArrayList<PbUser> userList = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        // No logged-in users yields an empty string, not "[]".
        if (userList == null || userList.isEmpty())
        {
            return "";
        }
        JSONArray resultArray = new JSONArray();
        for (int i = 0; i < userList.size(); i++)
        {
            PbUser tempUser = userList.get(i);
            JSONObject tempDic = new JSONObject();

            // Each entry also carries the connection CID, which getTradeCurrentAccountInfo does
            // not expose.
            tempDic.put("PbKey_Trade_Login_Type", tempUser.getLoginType());
            tempDic.put("PbKey_Trade_Login_Account_Type", tempUser.getAccountType());
            tempDic.put("PbKey_Trade_Login_Account", tempUser.getAccount());
            tempDic.put("PbKey_Trade_Server_NAME", tempUser.getTradeServerName());
            tempDic.put("PbKey_Trade_Server_IP", tempUser.getTradeServerIP());
            tempDic.put("PbKey_Trade_Login_CID", tempUser.getCid());
            resultArray.add(tempDic);
        }
        return resultArray.toJSONString();
    }

    public String getTradeGDZH(String scdm)
    {
        PbTradeData tempTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tempTradeData == null) return "";
        return tempTradeData.GetGDZHFromMarket(scdm, "");
    }

    public String getTradeXWH(String scdm)
    {
        PbTradeData tempTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // An empty string is returned when there is no current trade session.
        if (tempTradeData == null) return "";
        return tempTradeData.GetXWHFromMarket(scdm);
    }

    public String getTradeContract(String contractKey, String dealid, String ordid)
    {
        PbTradeData tempTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tempTradeData == null) return "";
        // This local valueMap hides the instance field of the same name; only the trade data's map
        // is read here.
        HashMap valueMap = tempTradeData.GetStepOptionDealedList();
        JSONArray stepOptionList = (JSONArray) valueMap.get("data");
        if (stepOptionList == null)
        {
            PbLog.e(logTag, "getTradeContract---stepOptionList is null!");
            return "";
        }
        int count = stepOptionList.size();
        if (count <= 0)
        {
            return "";
        }
        for (int i = 0; i < count; i++)
        {
            JSONObject item = (JSONObject) stepOptionList.get(i);
            // Rows are matched case-insensitively on keys "54" and "63" against ordid and dealid,
            // and the first matching row wins.
            String tempOrdid = item.getAsString("54");
            String tempDealid = item.getAsString("63");
            if (tempOrdid.equalsIgnoreCase(ordid) && tempDealid.equalsIgnoreCase(dealid))
            {
                return item.getAsString(contractKey);
            }
        }
        return "";
    }

    public int getTradeMSSL(String dealid, String ordid)
    {
        PbTradeData tempTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Every failure case returns -1, so -1 cannot be told apart from a parsed value of -1.
        if (tempTradeData == null) return -1;
        HashMap valueMap = tempTradeData.GetStepOptionDealedList();
        JSONArray stepOptionList = (JSONArray) valueMap.get("data");
        if (stepOptionList == null)
        {
            PbLog.e(logTag, "getTradeMSSL---stepOptionList is null!");
            return -1;
        }
        int count = stepOptionList.size();
        if (count <= 0)
        {
            return -1;
        }
        for (int i = 0; i < count; i++)
        {
            JSONObject item = (JSONObject) stepOptionList.get(i);
            String tempOrdid = item.getAsString("54");
            String tempDealid = item.getAsString("63");
            if (tempOrdid.equalsIgnoreCase(ordid) && tempDealid.equalsIgnoreCase(dealid))
            {
                // The matching row's "244" value is converted with PbSTD.StringToInt.
                String value = item.getAsString("244");
                return PbSTD.StringToInt(value);
            }
        }
        return -1;
    }

    public String getJBZJData(int type)
    {
        // The result starts from the first base-currency row, flag "7020" equal to "1", and keeps
        // only its codes "56" and "57". Then, for each money row, the first rate row with the same
        // "56" code is found, and every configured field is multiplied by its rate "7019" and
        // added into the result.
        PbTradeData tempTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tempTradeData == null) return "";
        HashMap zjMap = tempTradeData.GetMoney();
        HashMap bcMap = tempTradeData.GetBCMoney();
        if (zjMap == null || bcMap == null) return "";
        JSONArray zjList = (JSONArray) zjMap.get("data");
        if (zjList == null) return "";
        JSONArray bcList = (JSONArray) bcMap.get("data");
        if (bcList == null) return "";
        int zjSize = zjList.size();
        int bcSize = bcList.size();

        JSONObject zjFirstItem = null;
        for (int i = 0; i < bcSize; ++i)
        {
            JSONObject item = (JSONObject) bcList.get(i);
            if (item != null)
            {
                String isMainType = item.getAsString("7020");
                // Only the first row flagged "1" seeds the result; if no row has the flag, the
                // method returns an empty string.
                if (!TextUtils.isEmpty(isMainType) && isMainType.equalsIgnoreCase("1"))//取本币
                {
                    zjFirstItem = new JSONObject();
                    String jszjCode = item.getAsString("56");
                    String jszjName = item.getAsString("57");
                    zjFirstItem.put("56", jszjCode);
                    zjFirstItem.put("57", jszjName);
                    break;
                }
            }
        }


        if (zjFirstItem == null) return "";

        double zjd;
        double hl;

        double tempValue;

        // The field list comes from the trade config as comma-separated names; the regex "\\,"
        // splits on plain commas.
        String[] fieldNameArr = PbTradeConfigJson.getInstance().getWPCalculateFields().split("\\,");
        int fieldNameLength = 0;

        for (int i = 0; i < zjSize; ++i)
        {
            JSONObject item = (JSONObject) zjList.get(i);
            if (item != null)
            {
                String hbdm = item.getAsString("56");

                for (int j = 0; j < bcSize; ++j)
                {
                    JSONObject bcItem = (JSONObject) bcList.get(j);

                    // Money rows with an empty currency code, or with no matching rate row, add
                    // nothing.
                    if (bcItem != null && !TextUtils.isEmpty(hbdm))
                    {
                        String temHbcode = bcItem.getAsString("56");
                        if (hbdm.equalsIgnoreCase(temHbcode))
                        {
                            String hlValue = bcItem.getAsString("7019");//汇率

                            fieldNameLength = fieldNameArr != null ? fieldNameArr.length : 0;

                            for (int k = 0; k < fieldNameLength; ++k)
                            {
                                String valueStr = item.getAsString(fieldNameArr[k]);
                                if (!TextUtils.isEmpty(valueStr))
                                {
                                    hl = PbSTD.StringToValue(hlValue);
                                    zjd = PbSTD.StringToValue(valueStr);
                                    tempValue = zjd * hl;

                                    // The running total is re-parsed from its two-decimal string
                                    // each time, so rounding happens at every addition. For
                                    // example, field value "100" at rate "7.0" gives "700.00", and
                                    // a later "50" at rate "1" gives "750.00".
                                    String tString = zjFirstItem.getAsString(fieldNameArr[k]);
                                    Double zjValue = PbSTD.StringToValue(tString) + tempValue;

                                    DecimalFormat df = new DecimalFormat("0.00");
                                    String zjString = df.format(zjValue);

                                    zjFirstItem.put(fieldNameArr[k], zjString);

                                }
                            }
                            // Only the first rate row with a given currency code is used; later
                            // duplicates are ignored.
                            break;
                        }
                    }
                }
            }
        }


        return zjFirstItem.toJSONString();
    }


    public String getProcessUUID(String processName)
    {
        String imei = PbGlobalData.getInstance().getIMEI(true);
        String key = imei + processName;
        // The ID is the MD5 of IMEI plus process name, so the same device and name always produce
        // the same value.
        return PbMD5Util.MD5(key);
    }

    /**
     * 交易系统连接提供的数据接口
     */

    public boolean getIsTradeConnected(int cid)
    {
        return PbJYDataManager.getInstance().isTradeConnected(cid);
    }

    public int getTradeCurrentConnectionCID()
    {
        PbTradeData tempTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Returns -1 when there is no current trade session.
        int tempCID = -1;
        if (tempTradeData != null)
        {
            tempCID = tempTradeData.cid;
        }
        return tempCID;
    }

    public String getCurrentJYGT()
    {
        PbTradeData tempTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tempTradeData == null) return "";
        return tempTradeData.mJYGT;
    }

    public int isSpotQHorZQRule(String hqcode, String hqmarket)
    {
        int result = -1;
        short market = (short) PbSTD.StringToInt(hqmarket);

        // The group flag comes from the name table, and is 0 when the code is unknown.
        int groupFlag = getHQGroupFlag(hqcode, hqmarket);

        // The futures-rule check runs first, so a market passing both checks returns 0. A market
        // passing neither returns -1.
        boolean isRule = PbDataTools.isStockCash_QH(market, groupFlag);
        if (isRule)
        {
            result = 0;
        }
        else if (PbDataTools.isStockCash_GuPiao(market))
        {
            result = 1;
        }
        return result;
    }

    //黄金期货上海黄金 1 上海黄金期货 0
    public int isGoldFutureOrSpot(String hqcode, String hqmarket)
    {
        int result = -1;
        short market = (short) PbSTD.StringToInt(hqmarket);

        int groupFlag = getHQGroupFlag(hqcode, hqmarket);

        // Returns 0 when isStockSHGoldTD matches, 1 when isStockSHGoldXH matches, and -1
        // otherwise; the first check takes precedence.
        boolean isGoldFuture = PbDataTools.isStockSHGoldTD(market, groupFlag);
        if (isGoldFuture)
        {
            result = 0;
        }
        else if (PbDataTools.isStockSHGoldXH(market, groupFlag))
        {
            result = 1;
        }
        return result;
    }


    /**
     * 杂项其他接口
     */

    public void resetKeepAccOnlineTimer()
    {
        PbJYDataManager.getInstance().resetOnlineTime();
    }

    public String getCloudReqAuthInfo()
    {
        String uuid = PbCloudDataTool.getCloudReqAuthUUID();
        String timestamp = PbCloudDataTool.getCurrentTimeStamp();
        // Each call produces a fresh timestamp and random sequence. The sign is computed over the
        // auth code and those same three values, so all four returned fields must be sent
        // together.
        String authSeq = PbCloudDataTool.getRandom(0);

        String sign = PbCloudDataTool.getCloudReqAuthSign(PbCloudDataTool.getAuthCode(), uuid, timestamp, authSeq);

        JSONObject paramDic = new JSONObject();
        paramDic.put("auth-uid", uuid);
        paramDic.put("auth-time", timestamp);
        paramDic.put("auth-seq", authSeq);
        paramDic.put("auth-sign", sign);
        String paramString = paramDic.toJSONString();

        return paramString;
    }

    public String getAppCertifyInfo(String key)
    {
        String result = "";
        // The checks are separate ifs compared case-insensitively, and an unrecognized key returns
        // an empty string.
        if (key.equalsIgnoreCase("PbKey_H5_Home_Auth_LoginName"))
        {
            result = PbGlobalData.getInstance().getLoginName();
        }

        if (key.equalsIgnoreCase("PbKey_H5_Home_Auth_Token"))
        {
            result = PbGlobalData.getInstance().getCloudCertifyToken();
        }

        if (key.equalsIgnoreCase("PbKey_H5_Home_Auth_UserId"))
        {
            result = PbGlobalData.getInstance().getCloudCertifyUserId();
        }
        return result;
    }

    public void setAppVersionInfo(String vinfo)
    {
        appVersion = vinfo;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public String getDeviceJsonInfo()
    {
        // The default form skips collected device info and includes the user ID.
        return getDeviceJsonInfo(false, true);
    }

    // 获取H5需要的部分设备信息返回给H5
    public String getDeviceJsonInfo(boolean isGetPpfInfo, boolean isAddUserID)
    {
        // The phone number serves as the user ID passed to PbGlobalData below.
        String userID = PbGlobalData.getInstance().getPhoneNum();
        String jgid = PbGlobalData.getInstance().getJGID();

        HashMap<String, String> extraInfo = new HashMap<String, String>();

        // jgid is added only when non-null, while sdkVer and resVer are always present.
        if (jgid != null)
        {
            extraInfo.put("jgid", jgid);
        }

        extraInfo.put("sdkVer", PbGlobalData.getInstance().getInnerVersion());
        extraInfo.put("resVer", resVerForH5);

        // The push registration ID is skipped in browser mode. Any Throwable from the push SDK is
        // swallowed, so the result is still built, just without deviceToken.
        if (!PbKitMainImpl.mForBrowser)
        {
            try
            {
                extraInfo.put("deviceToken", JPushInterface.getRegistrationID(PbGlobalData.getInstance().getContext()));
            }
            catch (Throwable e)
            {
                // 获取推送注册ID失败时忽略
            }
        }

        // Collection needs an explicit request, a collector set on this instance, and a
        // current-CID user with a non-empty PPF type.
        if (isGetPpfInfo && infoCollection != null)
        {
            int currentCid = PbJYDataManager.getInstance().getCurrentCid();
            PbUser user = PbJYDataManager.getInstance().getUserByCid(currentCid);

            if (user != null && !TextUtils.isEmpty(user.getPPFType()))
            {
                String ppftype = user.getPPFType();
                String environment = PbGlobalData.getInstance().getPenetratingEnvironment();

                PbLog.d("PbDeviceMonitor", "getDeviceJsonInfo. cid: " + currentCid + " ppftype:" + ppftype + " environment:" + environment);

                // Collected pairs with empty values are dropped. The rest are put after the fixed
                // keys, so a collected key with the same name replaces jgid, sdkVer, resVer or
                // deviceToken.
                HashMap<String, String> info = infoCollection.collectInfo(ppftype, environment);

                if (!info.isEmpty())
                {
                    for (String key : info.keySet())
                    {
                        String value = info.get(key);
                        if (!TextUtils.isEmpty(value))
                        {
                            extraInfo.put(key, value);
                            PbLog.d("PbDeviceMonitor", key + ":" + value);
                        }
                    }
                }
            }
        }

        // The login type comes from a separate getCurrentUser() lookup, and it is empty when there
        // is no current user.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        String currentLoginType = "";
        if (user != null)
        {
            currentLoginType = user.loginType;
        }

        return PbGlobalData.getInstance().getDeviceJsonInfo(currentLoginType, userID, extraInfo, isAddUserID);
    }

    public void setInfoCollectionInterface(PbInfoCollectionInterface infoCollection)
    {
        this.infoCollection = infoCollection;
    }


    public void setTradeCurrentAccLoginOutState()
    {
        // The current session's login flag is cleared before the user is removed.
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null)
        {
            PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag = false;
        }
        // The current user is read before removal, because its CID is the key used to drop its
        // trade data from the manager's map.
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null)
        {
            Integer cid = currentUser.getCid();
            PbJYDataManager.getInstance().mUserArray.remove(currentUser);
            PbJYDataManager.getInstance().mTradeDataMap.remove(cid);
        }
        // The manager's go-to-login type is reset even when there was no current user.
        PbJYDataManager.getInstance().resetGotoLoginType();
    }


    /**
     * 将key-value对放入map中
     */
    public boolean put(String key, String value)
    {
        // The field has an initializer and is only assigned here, so this guard covers just an
        // unexpected null.
        if (valueMap == null)
        {
            valueMap = new HashMap<String, String>();
        }
        valueMap.put(key, value);
        // Always reports success.
        return true;
    }


    public String get(String key)
    {
        // These two keys are always answered live from global or trade state, so a value stored
        // under them with put() is never returned.
        if (!TextUtils.isEmpty(key) && key.equals("PbKey_Condition_ServerUrl"))
        {
            return PbGlobalData.getInstance().getCloudTradeUrl();
        }

        if (!TextUtils.isEmpty(key) && key.equals("PbKey_Condition_ServerType"))
        {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null) return "";
            return tradeData.mSupportTJD;
        }

        if (valueMap == null)
        {
            return "";
        }

        // A missing key, or one stored with a null value, comes back as an empty string rather
        // than null.
        String temp = valueMap.get(key);

        if (temp != null)
        {
            return temp;
        }
        return "";
    }

    public void setWPTradeConfirm(boolean isShow)
    {
        // Written by this setter and read by showOutsideTradeConfrim().
        outsideTradeConfirm = isShow;
    }

    public boolean showOutsideTradeConfrim()
    {
        return outsideTradeConfirm;
    }

    // 商品期货交易确认弹窗
    public void setQHTradeConfirm(boolean isShow)
    {
        // Read back by showFutureTradeConfirm().
        qhTradeConfirm = isShow;
    }

    public void setQQTradeConfirm(boolean isShow)
    {
        qqTradeConfirm = isShow;
    }

    // 上海黄金期货交易确认弹窗
    public void setGJSTradeConfirm(boolean isShow)
    {
        // Read back by showMetalTradeConfrim().
        metalTradeConfirm = isShow;
    }

    public void setXHTradeConfirm(boolean isShow)
    {
        spotTradeConfirm = isShow;
    }

    public boolean showFutureTradeConfirm()
    {
        return qhTradeConfirm;
    }

    public boolean showOptionTradeConfrim()
    {
        return qqTradeConfirm;
    }

    public boolean showMetalTradeConfrim()
    {
        return metalTradeConfirm;
    }

    public boolean showSpotTradeConfrim()
    {
        return spotTradeConfirm;
    }

    // H5资源版本号
    public void setResVerForH5(String resVer)
    {
        // Carried into every device-info result as "resVer".
        resVerForH5 = resVer;
    }

    public String getGPTradeMarketFromHQCode(String hqCode)
    {
        return PbGlobalData.getInstance().getGPTradeMarketFromHQCode(hqCode);
    }

    private boolean fetchHQData(PbStockRecord record, short marketId, String code)
    {
        // Always fetches with 0 as the last argument; getOptionStrikeUnit relies on the returned
        // success flag.
        return PbHQDataManager.getInstance().getHQData(record, marketId, code, 0);
    }
}
