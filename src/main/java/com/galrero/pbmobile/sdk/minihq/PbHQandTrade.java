/*
 * Exposes trade account data, market quote queries and a small key-value store to a WebView page
 * through @JavascriptInterface methods, and relays market-data callbacks to one OnDataRespond
 * listener. Lookups are answered synchronously from the PbJYDataManager, PbHQDataManager and
 * PbLocalDataAccess singletons. History queries and subscriptions go through PbHQController, whose
 * callbacks arrive on the OnDataRespond methods this class implements and are passed on unchanged.
 * onResume registers this object with PbHQController and its DataHandler with the UI listener of
 * page 820110, and onPause removes both. getContractHqBean separately builds a display summary of
 * one contract from cached quote data.
 */
package com.galrero.pbmobile.sdk.minihq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public final class PbHQandTrade implements PbMiniHqInterface, OnDataRespond {
    /**
     * Created with this object as its listener; onResume hands it to the page's UI listener and
     * onPause unregisters it.
     */
    private DataHandler handler = new DataHandler(this);
    public static class DataHandler extends Handler {
        private OnDataRespond listener;
        public DataHandler(OnDataRespond listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each message is expected to carry a Bundle with requestNO, moduleId, reservId,
            // functionNO, size and a serialized JSONObject under "jData"; without the bundle or
            // jData it is ignored.
            Bundle bundle = msg.getData();
            if (null == bundle) {
                return;
            }
            int requestNO = bundle.getInt("requestNO");
            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");
            int size = bundle.getInt("size");

            JSONObject jData = (JSONObject) bundle.getSerializable("jData");

            if (null == jData) {
                return;
            }
            int errorNo = PbSTD.StringToInt(jData.getAsString("1"));
            // Messages from module 90002 are dropped unless their reservId equals the current
            // trade connection CID from PbJYDataManager, so replies for other connections are
            // ignored.
            if(moduleId == 90002){
                if(reservId != PbJYDataManager.getInstance().getCurrentCid()){
                    return;
                }
            }
        }
    }
    private OnDataRespond listener;

    /**
     * Sent as the request number with each history query and subscription.
     */
    private int requestNo;

    /**
     * functionNo and pageId share 820110: the first is sent with every history and subscription
     * request, and the second selects the UI listener used in onResume and onPause.
     */
    private int functionNo = 820110;

    private int pageId = 820110;

    private final int timeout = 3000;

    public PbHQandTrade() {
        super();
    }

    private static Object queryModuleObject(String moduleName) {
        PbModuleObject obj = new PbModuleObject();
        PbKitMain.getInstance().queryModule(moduleName, 0, obj);
        return obj.mModuleObj;
    }

    // 字节数组转字符串，去掉末尾的0
    private static String bytesToString(byte[] data) {
        String ret = "";
        if (data != null && data.length != 0) {
            int end = data.length - 1;
            while (end >= 0 && data[end] == 0) {
                end--;
            }
            if (end < 0) {
                end = 0;
            }
            String str = new String(data, 0, end + 1);
            if (TextUtils.isEmpty(str)) {
                return ret;
            }
            return str;
        }
        return ret;
    }

    /**
     * Reverses onResume: if page 820110 has a UI listener, its handler is unregistered and this
     * object is removed from the HQ listeners; with no UI listener both steps are skipped.
     */
    public void onPause() {
        PbUIListener windowListener = PbUIManager.getInstance().getUIListener(
                pageId);
        if (windowListener == null)
            return;

        // 页面停运行,注销H5回调
        windowListener.unRegHandler();
        PbHQController.getInstance().removeHQListener(this);
    }

    /**
     * Does nothing unless the UI manager already has a listener for page 820110; otherwise it
     * marks that page as top, routes its messages to the DataHandler and adds this object as an HQ
     * listener.
     */
    public void onResume() {
        PbUIListener windowListener = PbUIManager.getInstance().getUIListener(
                pageId);
        if (windowListener == null)
            return;
         PbUIManager.getInstance().registerTop(pageId);
         windowListener.regHandler(handler);
        // H5页面运行时注册H5回调
        PbHQController.getInstance().addHQListener(this);
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null turns every forwarded
     * callback into a no-op.
     */
    public void setOnDataReceivedListener(OnDataRespond listener) {
        this.listener = listener;
    }

    /* 交易函数 */
    @JavascriptInterface
    public String getTradeCurrentConnectionCID() {
        // The current connection's CID is always included; server and account fields are added
        // only when PbJYDataManager has a current user, so with none the result has the single key
        // TradeKey_Login_CID.
        int cid = PbLocalDataAccess.getInstance().getTradeCurrentConnectionCID();
        JSONObject jData = new JSONObject();
        jData.put("TradeKey_Login_CID", cid);
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if(null != user) {
            jData.put("TradeKey_Server_IP", user.getTradeServerIP());
            jData.put("TradeKey_Server_Name", user.getTradeServerName());
            jData.put("TradeKey_Login_Account", user.getAccount());
            jData.put("TradeKey_login_Account_Type", user.getAccountType());
            jData.put("TradeKey_Login_Type", user.getLoginType());
        }
        return jData.toJSONString();
    }

    @JavascriptInterface
    public String getTradeMoney(int cid) {
        // Serializes the money part of the trade data held for the given cid.
        return PbJYDataManager.getInstance().getCurrentTradeData(cid).GetMoney().toJSONString();
    }

    @JavascriptInterface
    public String getTradeHoldStock(int cid) {
        return PbJYDataManager.getInstance().getCurrentTradeData(cid).GetHoldStock().toJSONString();
    }

    public String getTradeConnectionAccountInfo() {
        // Builds a JSON array with one object per already logged-in user, using the same keys as
        // getTradeCurrentConnectionCID but each user's own CID; a null or empty user list gives
        // "[]".
        JSONArray arrayObject = new JSONArray();
        ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        if(null != users && users.size() > 0){
            int size = users.size();
            for(int i=0; i<size; i++){
                PbUser user = users.get(i);
                JSONObject jData = new JSONObject();
                String serverIp = user.getTradeServerIP();
                jData.put("TradeKey_Login_CID", user.getCid());
                jData.put("TradeKey_Server_IP", serverIp);
                jData.put("TradeKey_Server_Name", user.getTradeServerName());
                jData.put("TradeKey_Login_Account", user.getAccount());
                jData.put("TradeKey_login_Account_Type", user.getAccountType());
                jData.put("TradeKey_Login_Type", user.getLoginType());
                arrayObject.add(jData);
            }
        }
        return arrayObject.toJSONString();
    }


    @JavascriptInterface
    public int hqQueryHistory(int marketId, String code, int count,
                              String dir) {
        // marketId is narrowed to short, so values above 32767 wrap, e.g. 40000 becomes -25536;
        // the returned int is whatever HQQueryHistory returns.
        return PbHQController.getInstance().HQQueryHistory(requestNo, functionNo, (short) marketId, code, count, dir);
    }

    @JavascriptInterface
    public void hqSubscribe(int marketId, String code) {
        // Unlike hqQueryHistory, marketId is passed on as an int without narrowing.
        PbHQController.getInstance().HQSubscribe(requestNo, functionNo, marketId, code);
    }

    @JavascriptInterface
    public String getNameTable(int marketId) {
        // Returned as is when no name table exists for the market; null entries inside a list are
        // skipped.
        String dataString = "[]";
        ArrayList<PbNameTableItem> nameList = PbHQDataManager.getInstance().getNameTableArray((short)marketId);

        if (nameList != null) {
            JSONArray userArray = new JSONArray();
            for (int i = 0; i < nameList.size(); i++) {
                PbNameTableItem item = nameList.get(i);
                if (item != null) {
                    net.minidev.json.JSONObject userAccountInfoMap = new net.minidev.json.JSONObject();
                    // Numeric fields are converted to strings here, so PriceDecimal 2 becomes "2",
                    // whereas getHQDetail returns the same fields as JSON numbers.
                    userAccountInfoMap.put("marketId", PbSTD.IntToString(item.MarketID));
                    userAccountInfoMap.put("code", item.ContractID);
                    userAccountInfoMap.put("name", item.ContractName);
                    userAccountInfoMap.put("extCode", item.ExchContractID);
                    userAccountInfoMap.put("priceRate", PbSTD.IntToString(item.PriceRate));
                    userAccountInfoMap.put("multiplier", PbSTD.IntToString(item.Multiplier));
                    userAccountInfoMap.put("priceDecimal", PbSTD.IntToString(item.PriceDecimal));
                    userArray.add(userAccountInfoMap);
                }
            }
            return userArray.toJSONString();
        }
        return dataString;
    }

    @JavascriptInterface
    public String getHQDetail(String marketId, String contract) {
        // An empty result covers three cases: a missing argument, a marketId that Short.valueOf
        // rejects (non-numeric or outside -32768..32767, caught below), and a contract with no
        // quote data.
        if(TextUtils.isEmpty(marketId) || TextUtils.isEmpty(contract)){
            return "";
        }
        net.minidev.json.JSONObject jObj = new net.minidev.json.JSONObject();
        try {
            short market = Short.valueOf(marketId);
            PbStockRecord stock = new PbStockRecord();
            if(PbHQDataManager.getInstance().getHQData(stock, market, contract, 0)) {
                jObj.put("marketId", stock.MarketID);
                jObj.put("extCode", stock.ExchContractID);
                jObj.put("name", stock.ContractName);
                jObj.put("code", stock.ContractID);
                jObj.put("priceRate", stock.PriceRate);
                jObj.put("priceDecimal", stock.PriceDecimal);
                jObj.put("multiplier", stock.Multiplier);
                jObj.put("lastClear", stock.HQRecord.nLastClear);
                return jObj.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public int getHQPriceDecimal(String marketId, String contract) {
        return PbLocalDataAccess.getInstance().getHQPriceDecimal(marketId, contract);
    }

    @JavascriptInterface
    public String getHQZLHY(int category) {
        return PbLocalDataAccess.getInstance().getHQZLHYWithNum(category);
    }

    @JavascriptInterface
    public String getSelfStock(int category) {
        return PbLocalDataAccess.getInstance().getSelfStock(category);
    }

    /* 公用函数 */
    @Override
    public boolean storePublicData(String section, String value) {
        boolean ret = false;
        // Empty values and values longer than 1024 characters are refused without writing and give
        // false; a 1025-character string is refused, while one of exactly 1024 is passed to put.
        if(!TextUtils.isEmpty(value) && value.length() <= 1024){
            ret = PbLocalDataAccess.getInstance().put(section, value);
        }
        return ret;
    }

    @Override
    public String getPublicData(String section) {
        return PbLocalDataAccess.getInstance().get(section);
    }

    @Override
    public String getUUID() {
        return PbGlobalData.getInstance().getIMEI(true);
    }

    @Override
    public void onHQDataPush(int requestNo, int functionNo, int moduleId, int reservId, JSONObject jData) {
        // Each HQ callback below follows this pattern: it is forwarded unchanged to the listener,
        // or dropped when none is set, with nothing buffered for a listener set later.
        if (listener == null)
            return;
        listener.onHQDataPush(requestNo, functionNo, moduleId, reservId, jData);
    }

    @Override
    public void onHQDataAllReturn(int requestNo, int functionNo, int moduleId,
                                  int reservId, int size, int errorNo, long dealWithType,
                                  int storeType, int isEndPacket, JSONObject jData) {
        if (listener == null)
            return;
        listener.onHQDataAllReturn(requestNo, functionNo, moduleId, reservId,
                size, errorNo, dealWithType, storeType, isEndPacket, jData);
    }

    @Override
    public void onHQTrendDataResult(
            ArrayList<PbCodeInfo> arrInvalidCode, int market) {
        if (listener == null)
            return;
        listener.onHQTrendDataResult(arrInvalidCode, market);
    }

    @Override
    public void onHQReChaoDataResult(
            ArrayList<PbCodeInfo> arrInvalidCode, int market) {
        if (listener == null)
            return;
        listener.onHQReChaoDataResult(arrInvalidCode, market);
    }

    @Override
    public void onHQDetailDataResult(
            ArrayList<PbCodeInfo> arrInvalidCode, int market) {
        if (listener == null)
            return;
        listener.onHQDetailDataResult(arrInvalidCode, market);
    }

    @Override
    public void onHQKLineDataResult(
            ArrayList<PbCodeInfo> arrInvalidCode, int market) {
        if (listener == null)
            return;
        listener.onHQKLineDataResult(arrInvalidCode, market);
    }

    @Override
    public void onHQQuotationPushResult(
            ArrayList<PbCodeInfo> arrInvalidCode, int market, int requestNo, int functionNo, JSONObject jData) {
        if (listener == null)
            return;
        listener.onHQQuotationPushResult(arrInvalidCode, market, requestNo, functionNo, jData);
    }

    // 获取合约的简要行情数据
    public PbContractBasicInfo getContractHqBean(short MarketId, String ContractId) {
        // Returns null when the contract is not in the name table; otherwise fills a
        // PbContractBasicInfo from cached quote data, with each lookup writing into a newly
        // created record.
        PbNameTableItem itemNameTable = PbHQDataManager.getInstance()
                .getNameTableItem(MarketId, ContractId);

        if (null == itemNameTable) {
            return null;
        } else {
            PbContractBasicInfo contractBasicInfo = new PbContractBasicInfo();
            PbStockRecord contractInfo = new PbStockRecord();
            PbStockRecord biaodiInfo = new PbStockRecord();
            PbStockBaseInfoRecord stockBaseInfo = new PbStockBaseInfoRecord();
            // 期权合约没有标的信息时为空
            PbStockRecord biaodiRecord = null;

            // isQiQuan is true when any of the three PbDataTools checks accepts the market (two of
            // them also take the group flag); it decides both which records are loaded and how the
            // name is split.
            boolean isQiQuan = PbDataTools
                    .isStockQiQuan(itemNameTable.MarketID)
                    || PbDataTools.isStockQHQiQuan(itemNameTable.MarketID,
                    itemNameTable.GroupFlag)
                    || PbDataTools.isStockGZQiQuan(itemNameTable.MarketID, itemNameTable.GroupFlag);
            if (isQiQuan) {
                PbHQDataManager.getInstance().getHQData(contractInfo,
                        itemNameTable.MarketID, itemNameTable.ContractID,
                        itemNameTable.GroupFlag);

                // biaodiRecord is filled only when the quote carries an OptionRecord, using its
                // StockMarket and StockCode; otherwise it stays null and the field lookups below
                // receive null.
                if (contractInfo.OptionRecord != null) {
                    PbHQDataManager.getInstance().getHQData(biaodiInfo,
                            contractInfo.OptionRecord.StockMarket, contractInfo.OptionRecord.StockCode, 0);
                    biaodiRecord = biaodiInfo;
                }
            } else {
                PbHQDataManager.getInstance().getHQData(contractInfo,
                        itemNameTable.MarketID, itemNameTable.ContractID,
                        itemNameTable.GroupFlag);

                // Only this branch fills stockBaseInfo; in the isQiQuan branch it stays a newly
                // created, unfilled record.
                PbHQDataManager.getInstance().getStockBaseInfo(stockBaseInfo,
                        itemNameTable.MarketID, itemNameTable.ContractID);
                biaodiRecord = biaodiInfo;
            }

            contractBasicInfo.contractInfo = contractInfo;
            contractBasicInfo.biaodiInfo = biaodiRecord;
            String name = "";
            String id = "";
            if (isQiQuan) {
                name = itemNameTable.ContractName;
                id = PbViewTools.getStringByFieldID(contractInfo, 10);
                // 主标的与合约名称一起处理
                ArrayList<String> splitlist = new ArrayList<String>();
                // For isQiQuan contracts the name is split by separateStringByGouGuorCP; on
                // success its first part becomes the name and its second replaces the id read by
                // field ID 10.
                boolean isSplit = PbDataTools.separateStringByGouGuorCP(name,
                        splitlist);
                if (isSplit) {
                    name = splitlist.get(0);
                    id = splitlist.get(1);
                }
            } else {
                name = itemNameTable.ContractName;
                id = PbViewTools.getStringByFieldID(contractInfo, 10);

            }

            contractBasicInfo.contractId = id;
            contractBasicInfo.contractName = name;
            contractBasicInfo.GroupFlag = itemNameTable.GroupFlag;

            // A name containing '-' is cut at its first dash, with the dash kept in the second
            // line: "ABC-123" gives line one "ABC" and line two "-123", overriding the id chosen
            // above.
            if (!TextUtils.isEmpty(name) && name.contains("-")) {
                int indexOf = name.indexOf("-");
                int length = name.length();
                id = name.substring(indexOf, length);
                name = name.substring(0, indexOf);
            }

            contractBasicInfo.marketId = itemNameTable.MarketID;
            contractBasicInfo.contractId = itemNameTable.ContractID;
            contractBasicInfo.contractNameLine01 = name;
            contractBasicInfo.contractNameLine02 = id;

            // The three display strings are taken by field ID through getStringByFieldIDAllMarket,
            // which receives contractInfo, biaodiRecord (possibly null) and stockBaseInfo.
            contractBasicInfo.incrementNum = PbViewTools
                    .getStringByFieldIDAllMarket(contractInfo,
                            32, biaodiRecord,
                            stockBaseInfo);
            contractBasicInfo.incrementPercentage = PbViewTools
                    .getStringByFieldIDAllMarket(contractInfo,
                            24, biaodiRecord,
                            stockBaseInfo);
            contractBasicInfo.currentPrice = PbViewTools
                    .getStringByFieldIDAllMarket(contractInfo,
                            5, biaodiRecord,
                            stockBaseInfo);

            // lastPrice stays 0 when the quote has no HQRecord. The colour comes from lastPrice
            // minus getCustomZDPrice: with nLastPrice 5200 and getCustomZDPrice returning 5100,
            // getColor receives 100.
            int lastPrice = 0;
            if (null != contractInfo.HQRecord) {
                lastPrice = contractInfo.HQRecord.nLastPrice;
            }

            int color = PbViewTools.getColor(lastPrice
                    - PbViewTools.getCustomZDPrice(contractInfo));
            contractBasicInfo.currentPriceColor = color;
            return contractBasicInfo;
        }
    }
}
