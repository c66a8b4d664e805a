/*
 * Routes quotation requests and subscriptions to one of two quotation services: the main one,
 * found under the module name "PbModuleHQ", and the WP one, found under "PbModuleHQWP". Both are
 * looked up lazily and cached. HQConnect_WP fills a list of market ids from its config, and
 * getServiceForMarket sends requests for those markets to the WP service while one is available.
 * Subscribe and unsubscribe calls are split or mirrored across both services. Results and pushes
 * come back through onDataAllReturn and onDataPush, which pass them to two listener lists. Until
 * HQConnect_WP has stored a non-empty market list, every call goes to the main service.
 */
package com.galrero.pbkit.hq.internal;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbContractKey;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbLocalAllOptionData;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbMarketStatusRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbNameTableModule;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbOptionBDGroupRecord;
import com.galrero.hqunit.data.PbOptionFilterParam;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.uicontroll.PbDataCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * A key class that implementing protocol interface.
 * This class is mainly to control business logic such as quotation query and push.
 */
public class PbHQControllerImpl extends PbHQController {

    /**
     * Main listener list. A copy-on-write list lets the dispatch loops iterate over a snapshot, so
     * a listener may add or remove listeners during a callback without breaking the loop. Only
     * this list gets trend, detail and K-line pushes (11, 12, 13) and the ReChao result of command
     * 26.
     */
    private final List<PbHQListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * H5 listener list. It gets full returns, push 10 and the default pushes, but not pushes 11 to
     * 13 or the ReChao result.
     */
    private final List<PbHQListener> listenersH5 = new CopyOnWriteArrayList<>();

    /**
     * Cached main service. It stays null until a module lookup returns one, and stopModule(90000)
     * clears it so the next getter looks it up again.
     */
    private PbHQService hqService;
    /**
     * Cached WP service. stopModule(90009) clears it, so the next getWPService call asks the
     * module registry again.
     */
    private PbHQService wpService;
    /**
     * Market ids as strings, exactly as given in the WP connect config. Null or empty means
     * nothing is routed to the WP service. Lookups use String.contains on the text of
     * PbSTD.IntToString(nMarketID), so config entries must be written the same way to match.
     */
    private ArrayList<String> wpMarkets;
    /**
     * Set when the last split subscription sent at least one contract to the WP service. The next
     * split call then sends the WP service one more subscription, even if that call has no WP
     * contracts.
     */
    private boolean wpSubscribed;

    /**
     * Nothing is resolved here. Both services are fetched on first use, and the WP market list
     * stays null until HQConnect_WP parses one.
     */
    public PbHQControllerImpl() {
        hqService = null;
        wpService = null;
        wpMarkets = null;
        wpSubscribed = false;
    }

    /**
     * Splits a subscription between the main and the WP quotation services by market.
     * @param nSeqNo sequence number
     * @param nFlag flag
     * @param nMarketId market id
     * @param pszMarketCodeList json list of contracts
     * @return result of the main service, or of the WP service when the main one returned -1
     */
    private int subscribeSplit(int nSeqNo, int nFlag, int nMarketId, final String pszMarketCodeList) {
        // An empty code list is passed unchanged to the main service only. The WP service is not
        // called and wpSubscribed keeps its value.
        if (TextUtils.isEmpty(pszMarketCodeList)) {
            PbHQService engine = getHQService();
            if (null != engine) {
                return engine.HQSubscribe(nSeqNo, nFlag, nMarketId, pszMarketCodeList);
            } else {
                return -1;
            }
        }

        // Each contract is put in exactly one bucket, by its market. Contracts whose market is in
        // wpMarkets go to the WP list and all others, including those with an empty market, go to
        // the main list.
        ArrayList<PbCodeInfo> mainhqCodeList = new ArrayList<PbCodeInfo>();
        ArrayList<PbCodeInfo> wphqCodeList = new ArrayList<PbCodeInfo>();
        JSONArray keyArray = null;

        try {
            // Expected shape: an object whose "1" array holds objects with market "2" and contract
            // id "3", plus an optional "5" array that is copied to whichever service receives
            // contracts.
            JSONObject jsonCfg = (JSONObject) JSONValue.parse(pszMarketCodeList);
            if (jsonCfg != null) {
                JSONArray rightDatas = (JSONArray) jsonCfg.get("1");
                keyArray = (JSONArray) jsonCfg.get("5");

                if (rightDatas != null && rightDatas.size() > 0) {
                    for (int i = 0, len = rightDatas.size(); i < len; i++) {
                        JSONObject dataKey = (JSONObject) rightDatas.get(i);
                        if (dataKey != null) {
                            String market = dataKey.getAsString("2");
                            String contractId = dataKey.getAsString("3");
                            if (wpMarkets != null && wpMarkets.size() > 0 && !TextUtils.isEmpty(market) && wpMarkets.contains(market)) {
                                PbCodeInfo codeInfo = new PbCodeInfo();
                                // The market text is converted to an int and narrowed to short. It
                                // is turned back into a string when the request is rebuilt below.
                                codeInfo.MarketID = (short)PbSTD.StringToInt(market);
                                codeInfo.ContractID = contractId;
                                wphqCodeList.add(codeInfo);
                            } else {
                                PbCodeInfo codeInfo = new PbCodeInfo();
                                codeInfo.MarketID = (short)PbSTD.StringToInt(market);
                                codeInfo.ContractID = contractId;
                                mainhqCodeList.add(codeInfo);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // Stays -1 when the main service is missing. The WP result is used only in that case or
        // when the main service itself returns -1.
        int retSeq = -1;
        // The main service is always called when present, even with no contracts. For example, a
        // request whose contracts are all in WP markets sends the main service an object whose "1"
        // array is empty.
        if (null != getHQService()) {
            PbJSONArray array1 = new PbJSONArray();
            for (int i = 0; i< mainhqCodeList.size(); i++) {
                PbCodeInfo codeInfo = mainhqCodeList.get(i);
                PbJSONObject object = new PbJSONObject();
                object.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
                object.put("3", codeInfo.ContractID, false);
                array1.add(object.getString());
            }
            PbJSONObject object = new PbJSONObject();
            object.put("1", array1.getString(), true);
            // The key array "5" is attached only when this service actually got contracts, so an
            // empty subscription carries no keys.
            if (mainhqCodeList.size() > 0 && keyArray != null) {
                object.put("5", keyArray.toJSONString(), true);
            }
            String marketCodeList = object.toJSONString();
            retSeq = getHQService().HQSubscribe(nSeqNo, nFlag, nMarketId, marketCodeList);
        }

        // Trace: call A has a WP contract, so WP gets it and wpSubscribed becomes true. Call B has
        // only main contracts, so WP still gets an empty list and wpSubscribed becomes false. Call
        // C has only main contracts, so WP is skipped.
        if (null != getWPService() && (wphqCodeList.size() > 0 || wpSubscribed)) {
            if (wphqCodeList.size() > 0) {
                wpSubscribed = true;
            } else {
                wpSubscribed = false;
            }
            PbJSONArray array1 = new PbJSONArray();
            for (int i = 0; i< wphqCodeList.size(); i++) {
                PbCodeInfo codeInfo = wphqCodeList.get(i);
                PbJSONObject object = new PbJSONObject();
                object.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
                object.put("3", codeInfo.ContractID, false);
                array1.add(object.getString());
            }
            PbJSONObject object = new PbJSONObject();
            object.put("1", array1.getString(), true);
            if (wphqCodeList.size() > 0 && keyArray != null) {
                object.put("5", keyArray.toJSONString(), true);
            }
            String marketCodeList = object.toJSONString();
            int ret = getWPService().HQSubscribe(nSeqNo, nFlag, nMarketId, marketCodeList);
            // The main service's return value wins. The WP value is returned only when the main
            // call was skipped or returned -1.
            if (retSeq == -1) {
                retSeq = ret;
            }
        }

        return retSeq;
    }

    /**
     * A service from the main quotation server.
     * @return PbHQService
     */
    private PbHQService getHQService() {
        // When the registry returns no module the field stays null, and every later call repeats
        // the lookup until a module appears.
        if(hqService != null){
            return  hqService;
        }
        PbModuleObject out = new PbModuleObject();
        // queryModule fills out.mModuleObj, which is cast to the service type. A null result
        // leaves hqService null.
        PbKitMain.getInstance().queryModule("PbModuleHQ", 0, out);
        hqService = (PbHQService) out.mModuleObj;
        return hqService;
    }

    /**
     * Get the server where the market is stored.
     * @param market market id
     * @return PbHQService
     */
    private PbHQService getServiceForMarket(String market) {
        // Starts from the main service. It switches to the WP service only when the market text is
        // listed in wpMarkets and a WP service can be obtained, so a listed market falls back to
        // the main service when the WP module is absent.
        PbHQService retService = getHQService();
        if (!TextUtils.isEmpty(market) && wpMarkets != null && !wpMarkets.isEmpty() && wpMarkets.contains(market)) {
            if (getWPService() != null) {
                retService = getWPService();
            } else {
                retService = getHQService();
            }
        }
        return retService;
    }

    /**
     * A service from the wanpai quotation server.
     * @return PbHQService
     */
    private PbHQService getWPService() {
        if(wpService != null){
            return  wpService;
        }
        PbModuleObject out = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleHQWP", 0, out);
        wpService = (PbHQService) out.mModuleObj;
        return wpService;
    }

    /**
     * Gate used by HQSubscribe, HQUnSubscribe, setCalcFlag and command 30 of HQQueryGeneralData.
     * It may trigger a WP module lookup, and it is true only when both the service and a non-empty
     * market list exist.
     */
    private boolean hasWPMarkets() {
        return getWPService() != null && wpMarkets != null && wpMarkets.size() > 0;
    }

    /**
     * Reports the main service's name, or "" when no main service can be found. The WP service is
     * never consulted.
     */
    @Override
    public String GetModuleName() {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.GetModuleName();
        }else {
            return "";
        }
    }

    /**
     * Status of the main service only. It returns -1 when that service is unavailable.
     */
    @Override
    public int GetRunStatus() {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.GetRunStatus();
        }
        return -1;
    }

    @Override
    public int GetVersion() {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.GetVersion();
        }
        return -1;
    }

    /**
     * Checks only the main connection. HQCheckActive_WP is the counterpart for the WP service.
     */
    @Override
    public int HQCheckActive(int nSeqNo) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQCheckActive(nSeqNo);
        }
        return -1;
    }

    @Override
    public int HQCheckActive_WP(int nSeqNo) {
        PbHQService pbHQService = getWPService();
        if (null != pbHQService){
            return pbHQService.HQCheckActive(nSeqNo);
        }
        return -1;
    }

    @Override
    public int HQClearQueryQueue(int nSeqNo, int nFlag) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQClearQueryQueue(nSeqNo, nFlag);
        }
        return -1;
    }

    /**
     * The global flag is set just before connecting and only when a main service exists. It is set
     * whatever HQConnect returns.
     */
    @Override
    public int HQConnect(int nSeqNo,final String pszConfig) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            PbGlobalData.mIsCalledHQConnect = true;
            return pbHQService.HQConnect(nSeqNo, pszConfig);
        }
        return -1;
    }

    @Override
    public int HQConnect_WP(int nSeqNo,final String pszConfig) {
        PbHQService pbHQService = getWPService();
        // When no WP service is registered yet, the WP module 90009 is started with a config
        // naming "PbModuleHQWP" and "hqserver_wp.cfg", then looked up again. If it is still
        // missing, -1 is returned and wpMarkets is left unchanged.
        if (null == pbHQService){
            startModule(90009, String.format("{\"module_name\":\"%s\", \"hq_server_cfg\":\"%s\"}", "PbModuleHQWP", "hqserver_wp.cfg"));
            pbHQService = getWPService();
        }
        if (null != pbHQService){
            // An empty config keeps the previous market list. A config that parses to null also
            // keeps it. A "market" key that is missing or empty clears the list.
            if (!TextUtils.isEmpty(pszConfig)) {
                try {
                    JSONObject jsCfg = (JSONObject) JSONValue.parse(pszConfig);
                    if (jsCfg != null) {
                        JSONArray marketArray = (JSONArray)jsCfg.get("market");
                        if (marketArray != null && marketArray.size() > 0) {
                            wpMarkets = new ArrayList<>(marketArray.size());
                            for (int i = 0, len = marketArray.size(); i < len; i++) {
                                // Each entry is cast to String, so a numeric entry such as 5
                                // throws. The catch below then clears the whole list and no market
                                // is routed to the WP service.
                                wpMarkets.add((String)marketArray.get(i));
                            }
                        } else {
                            wpMarkets = null;
                        }
                    }
                } catch (Exception e) {
                    wpMarkets = null;
                }
            }

            // The full config, market list included, is passed to the WP service's own connect.
            return pbHQService.HQConnect(nSeqNo, pszConfig);
        }
        return -1;
    }

    /**
     * Disconnects only the main service. The WP connection is not touched here.
     */
    @Override
    public int HQDisconnect(int nSeqNo) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQDisconnect(nSeqNo);
        }
        return -1;
    }

    @Override
    public int HQGetBaseData(byte[] pbBuffer, int nBufferSize, short nMarketID, final String pszMarketCodeList, int nGroupID, final String pszKeyList) {
        // The numeric market id is turned into text so it can be compared with the wpMarkets
        // entries. This same routing is used by every per-market getter and query in this class.
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQGetBaseData(pbBuffer, nBufferSize, nMarketID, pszMarketCodeList, nGroupID, pszKeyList);
        }
        return -1;
    }

    @Override
    public int HQGetCodeArray(PbHQArrayRetData<PbNameTableItem> arrayRet, int nMarketID, final String pszKeyList) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.getCodeArray(arrayRet, nMarketID, pszKeyList);
        }
        return -1;
    }

    @Override
    public int HQGetCodeArrayWithGroup(PbHQArrayRetData<PbNameTableItem> arrayRet, int nMarketID, final String pszGroupIDList) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.getCodeArrayWithGroup(arrayRet, nMarketID, pszGroupIDList);
        }
        return -1;
    }

    @Override
    public int HQGetCodeTableData(PbHQArrayRetData<PbNameTableItem> arrayRet, int nMarketID, final String pszMarketCodeList) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.getCodeTableData(arrayRet, nMarketID, pszMarketCodeList);
        }
        return -1;
    }

    /**
     * Connection details always come from the main service, even when WP markets are configured.
     */
    @Override
    public int HQGetConnectionInfo(byte[] pbBuffer, int nBufferSize) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQGetConnectionInfo(pbBuffer, nBufferSize);
        }
        return -1;
    }

    @Override
    public int HQGetConnectionServerInfo(byte[] pbBuffer, int nBufferSize) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQGetConnectionServerInfo(pbBuffer, nBufferSize);
        }
        return -1;
    }

    /**
     * Rank data always comes from the main service. Markets listed for the WP service are not
     * routed here.
     */
    @Override
    public int HQGetContractRank(byte[] pbBuffer, int nBufferSize, int nGroupID, int nSortType, final String pszParam) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQGetContractRank(pbBuffer, nBufferSize, nGroupID, nSortType, pszParam);
        }
        return -1;
    }

    @Override
    public int HQGetFutureBaseData(PbHQArrayRetData<PbFutureBaseInfoRecord> arrayRet, int nMarketID, final String pszMarketCodeList) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.getFutureBaseData(arrayRet, nMarketID, pszMarketCodeList);
        }
        return -1;
    }

    @Override
    public int HQGetGeneralData(byte[] pbBuffer, int nBufferSize, int nCmdID, final String pszCmdParam) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQGetGeneralData(pbBuffer, nBufferSize, nCmdID, pszCmdParam);
        }
        return -1;
    }

    @Override
    public int HQGetGroupList(PbHQArrayRetData<PbGroupInfoRecord> arrayRet, int nMarketID) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.getGroupList(arrayRet, nMarketID);
        }
        return -1;
    }

    @Override
    public int HQGetHistory(byte[] pbBuffer, int nBufferSize, short nMarketID, final String pszMarketCodeList, int nGroupID, final String pszParam) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQGetHistory(pbBuffer, nBufferSize, nMarketID, pszMarketCodeList, nGroupID, pszParam);
        }
        return -1;
    }

    @Override
    public int HQGetKLine(PbHQArrayRetData<PbKLineRecord> arrayRet, int nMarketID, final String pszMarketCodeList, int nGroupID, final String pszParam) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQGetHistory(arrayRet, nMarketID, pszMarketCodeList, nGroupID, pszParam);
        }
        return -1;
    }

    @Override
    public int HQGetMarketGroupInfo(PbHQArrayRetData<PbGroupInfoRecord> arrayRet, int nMarketID, final String pszKeyList) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.getMarketGroupInfo(arrayRet, nMarketID, pszKeyList);
        }
        return -1;
    }

    @Override
    public int HQGetMarketInfo(byte[] pbBuffer, int nBufferSize, short nMarketID) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQGetMarketInfo(pbBuffer, nBufferSize, nMarketID);
        }
        return -1;
    }

    @Override
    public int HQGetMarketState(PbHQArrayRetData<PbMarketStatusRecord> arrayRet, int nMarketID) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQGetMarketState(arrayRet, nMarketID);
        }
        return -1;
    }

    @Override
    public int HQGetMarketStatus(byte[] pbBuffer, int nBufferSize, short nMarketID) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQGetMarketStatus(pbBuffer, nBufferSize, nMarketID);
        }
        return -1;
    }

    @Override
    public int HQGetNameTable(byte[] pbBuffer, int nBufferSize, short nMarketID) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQGetNameTable(pbBuffer, nBufferSize, nMarketID);
        }
        return -1;
    }

    @Override
    public int HQGetNameTableBinary(PbNameTableModule nameTableModule, int nMarketID) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQGetNameTableBinary(nameTableModule, nMarketID);
        }
        return -1;
    }

    /**
     * Always the main service, unlike HQGetOptionBDData, which routes by market.
     */
    @Override
    public int HQGetOptionAllBDList(PbHQArrayRetData<PbOptionBDGroupDetail> arrayRet, int nMarketID) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.getOptionAllBDList(arrayRet, nMarketID);
        }
        return -1;
    }

    @Override
    public int HQGetOptionArray(PbHQArrayRetData<PbLocalAllOptionData> arrayRet, int nMarketID, final String pszBelongingKey, int nLimitSP, int nMonthOffset) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.getOptionArray(arrayRet, nMarketID, pszBelongingKey, nLimitSP, nMonthOffset);
        }
        return -1;
    }

    /**
     * The filter overload has no market id to route by, so it always uses the main service.
     */
    @Override
    public int HQGetOptionArray(PbHQArrayRetData<PbLocalAllOptionData> arrayRet, final PbOptionFilterParam filter) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.getOptionArray(arrayRet, filter);
        }
        return -1;
    }

    @Override
    public int HQGetFiredFutureOptionArrayWithNum(PbHQArrayRetData<PbStockRecord> arrayRet, int limit) {
        return -1;
    }

    @Override
    public int HQGetFiredStockOptionArrayWithNum(PbHQArrayRetData<PbContractKey> arrayRet, int limit) {
        return -1;
    }

    /**
     * Always served by the main service, whatever nMarketID holds.
     */
    @Override
    public int HQGetOptionBDArray(PbHQArrayRetData<PbContractKey> arrayRet, ArrayList<PbContractKey> list, int nMarketID) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.getOptionBDArray(arrayRet, list, nMarketID);
        }
        return -1;
    }

    @Override
    public int HQGetOptionBDData(PbHQArrayRetData<PbStockRecord> arrayRet, int nMarketID, final String pszContractIDs) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.getOptionBDData(arrayRet, nMarketID, pszContractIDs);
        }
        return -1;
    }

    @Override
    public int HQGetOptionBDList(PbHQArrayRetData<PbOptionBDGroupRecord> arrayRet, int nMarketID) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.getOptionBDList(arrayRet, nMarketID);
        }
        return -1;
    }

    @Override
    public int HQGetOptionBaseData(PbHQArrayRetData<PbLocalAllOptionData> arrayRet, int nMarketID, final String pszContractIDs) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.getOptionBaseData(arrayRet, nMarketID, pszContractIDs);
        }
        return -1;
    }

    @Override
    public int HQGetOptionDateArray(PbHQArrayRetData<String> arrayRet, int nMarketID, final String pszBelongingKeys) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.getOptionDateArray(arrayRet, nMarketID, pszBelongingKeys);
        }
        return -1;
    }

    @Override
    public int HQGetQuotation(PbHQArrayRetData<PbStockRecord> arrayRet, int nMarketID, final String pszContractIDs) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.getQuotation(arrayRet, nMarketID, pszContractIDs);
        }
        return -1;
    }

    @Override
    public int HQGetQuotation(byte[] pbBuffer, int nBufferSize, short nMarketID, final String pszMarketCodeList, final String pszKeyList) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQGetQuotation(pbBuffer, nBufferSize, nMarketID, pszMarketCodeList, pszKeyList);
        }
        return -1;
    }

    @Override
    public int HQGetRight(int nReserved0, int nReserved1, int nReserved2) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQGetRight(nReserved0, nReserved1, nReserved2);
        }
        return -1;
    }

    @Override
    public int HQGetStockBaseData(PbHQArrayRetData<PbStockBaseInfoRecord> arrayRet, int nMarketID, final String pszContractIDs) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.getStockBaseData(arrayRet, nMarketID, pszContractIDs);
        }
        return -1;
    }

    @Override
    public int HQGetTick(byte[] pbBuffer, int nBufferSize, short nMarketID, final String pszMarketCodeList, final String pszParam) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQGetTick(pbBuffer, nBufferSize, nMarketID, pszMarketCodeList, pszParam);
        }
        return -1;
    }

    @Override
    public int HQGetTick(PbHQArrayRetData<PbDealRecord> arrayRet, int nMarketID, final String pszContractIDs, final String pszParam) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQGetTick(arrayRet, nMarketID, pszContractIDs, pszParam);
        }
        return -1;
    }

    @Override
    public int HQGetTrend(byte[] pbBuffer, int nBufferSize, short nMarketID, final String pszMarketCodeList, final String pszParam) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQGetTrend(pbBuffer, nBufferSize, nMarketID, pszMarketCodeList, pszParam);
        }
        return -1;
    }

    @Override
    public int HQGetTrend(PbHQArrayRetData<PbTrendRecord> arrayRet, int nMarketID, final String pszContractIDs, final String pszParam) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQGetTrend(arrayRet, nMarketID, pszContractIDs, pszParam);
        }
        return -1;
    }

    @Override
    public int HQQueryBaseData(int nSeqNo, int nSortKey, int nDataProperty, final String pszKeyList) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQQueryBaseData(nSeqNo, nSortKey, nDataProperty, pszKeyList);
        }
        return -1;
    }

    @Override
    public int HQQueryConfigFile(int nSeqNo, int nFlag, final String pszFileName, final String pszKeyList, final String pszParam) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQQueryConfigFile(nSeqNo, nFlag, pszFileName, pszKeyList, pszParam);
        }
        return -1;
    }

    @Override
    public int HQQueryContractRank(int nSeqNo, int nReserved, int nSortType, int nItem, final String pszMarketIDList) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQQueryContractRank(nSeqNo, nReserved, nSortType, nItem, pszMarketIDList);
        }
        return -1;
    }

    /**
     * Only command 30 may be routed to the WP service, by the market of its first underlying
     * entry. Every other command, including 26 from HQQueryReChaoData, always goes to the main
     * service.
     */
    @Override
    public int HQQueryGeneralData(int nSeqNo, int nFlag, int nCmdID, final String pszCmdParam) {
        if (30 == nCmdID) {
            if (TextUtils.isEmpty(pszCmdParam)) {
                // Command 30 with no parameter returns -2 without calling any service, which sets
                // it apart from the -1 for a missing service.
                return -2;
            }
            PbHQService pbHQService = getHQService();
            // Without WP markets the parameter is not parsed and command 30 goes to the main
            // service.
            if (hasWPMarkets()) {
                try {
                    JSONObject paramObj = (JSONObject) JSONValue.parse(pszCmdParam);
                    if (paramObj != null) {
                        JSONArray bdDatas = (JSONArray) paramObj.get("4");
                        if (bdDatas != null && bdDatas.size() > 0) {
                            // Only the first entry of array "4" decides the service. For example,
                            // entries for markets A then B, with A a WP market, send the whole
                            // request to the WP service.
                            JSONObject bdData = (JSONObject) bdDatas.get(0);
                            if (bdData != null) {
                                String market = bdData.getAsString("5");
                                if (!TextUtils.isEmpty(market)) {
                                    pbHQService = getServiceForMarket(market);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (null != pbHQService){
                return pbHQService.HQQueryGeneralData(nSeqNo, nFlag, nCmdID, pszCmdParam);
            }
            return -1;
        } else {
            PbHQService pbHQService = getHQService();
            if (null != pbHQService){
                return pbHQService.HQQueryGeneralData(nSeqNo, nFlag, nCmdID, pszCmdParam);
            }
            return -1;
        }
    }

    @Override
    public int HQQueryHistory(int nSeqNo, int nFlag, short nMarketID, final String pszMarketCodeList, int nGroupID, final String pszParam) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQQueryHistory(nSeqNo, nFlag, nMarketID, pszMarketCodeList, nGroupID, pszParam);
        }
        return -1;
    }

    @Override
    public int HQQueryMarketStatus(int nSeqNo, int nFlag, final String pszMarketIDList) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQQueryMarketStatus(nSeqNo, nFlag, pszMarketIDList);
        }
        return -1;
    }

    @Override
    public int HQQueryQuotation(int nSeqNo, int nFlag, final String pszContractIDs) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQQueryQuotation(nSeqNo, nFlag, pszContractIDs);
        }
        return -1;
    }

    @Override
    public int HQQueryReChaoData(int nSeqNo, int nFlag, int nMarketID, final String pszReChaoID, int nLastGeneration) {
        // A market id of zero or less, or an empty id, returns -1 before any JSON is built or any
        // service is called.
        if (nMarketID <= 0 || TextUtils.isEmpty(pszReChaoID)) {
            return -1;
        }
        PbJSONObject jsoObj = new PbJSONObject();
        jsoObj.put("2", PbSTD.IntToString(nMarketID), false);
        jsoObj.put("3", pszReChaoID, false);
        // The generation is sent only when positive. For example, market 1000, id "X" and
        // generation 0 build an object with just "2" and "3".
        if (nLastGeneration > 0) {
            jsoObj.put("4", PbSTD.IntToString(nLastGeneration), false);
        }
        // Sent as general command 26. The reply comes back in onDataAllReturn with special
        // function 26 and is handed to listeners as a code list.
        return HQQueryGeneralData(nSeqNo, nFlag, 26, jsoObj.toJSONString());
    }

    @Override
    public int HQQueryTick(int nSeqNo, int nFlag, short nMarketID, final String pszMarketCodeList, final String pszParam) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQQueryTick(nSeqNo, nFlag, nMarketID, pszMarketCodeList, pszParam);
        }
        return -1;
    }

    @Override
    public int HQQueryTrend(int nSeqNo, int nFlag, short nMarketID, final String pszMarketCodeList, final String pszParam) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.HQQueryTrend(nSeqNo, nFlag, nMarketID, pszMarketCodeList, pszParam);
        }
        return -1;
    }

    /**
     * Reconnects only the main service. HQReConnect_WP does the same for the WP service.
     */
    @Override
    public int HQReConnect(int nSeqNo) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQReConnect(nSeqNo);
        }
        return -1;
    }

    @Override
    public int HQReConnect_WP(int nSeqNo) {
        PbHQService pbHQService = getWPService();
        if (null != pbHQService){
            return pbHQService.HQReConnect(nSeqNo);
        }
        return -1;
    }

    @Override
    public int HQSubscribe(int nSeqNo, int nFlag, int nMarketID, final String pszMarketCodeList) {
        // The split path runs only when a WP service and a non-empty market list both exist.
        // Otherwise the whole list goes to the main service unchanged.
        if (hasWPMarkets()) {
            return subscribeSplit(nSeqNo, nFlag, nMarketID, pszMarketCodeList);
        } else {
            PbHQService pbHQService = getHQService();
            if (null != pbHQService){
                return pbHQService.HQSubscribe(nSeqNo, nFlag, nMarketID, pszMarketCodeList);
            }
            return -1;
        }
    }

    /**
     * Data subscriptions always use the main service, with no market split.
     */
    @Override
    public int HQSubscribeData(int nSeqNo, int nFlag, int nMarketID, int nCmdID, final String pszCmdParam) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQSubscribeData(nSeqNo, nFlag, nMarketID, nCmdID, pszCmdParam);
        }
        return -1;
    }

    @Override
    public int HQUnSubscribe(int nSeqNo, int nFlag, int nMarketID, final String pszMarketCodeList) {
        // The list is not split here. The whole request goes to the WP service when it is empty or
        // when any entry belongs to a WP market, and it is always sent to the main service
        // afterwards.
        if (hasWPMarkets()) {
            boolean bUnsubSucHq = false;
            if (TextUtils.isEmpty(pszMarketCodeList)) {
                bUnsubSucHq = true;
            } else {
                try {
                    JSONObject jsonCfg = (JSONObject) JSONValue.parse(pszMarketCodeList);
                    if (jsonCfg != null) {
                        JSONArray rightDatas = (JSONArray) jsonCfg.get("1");
                        if (rightDatas != null && rightDatas.size() > 0) {
                            for (int i = 0, len = rightDatas.size(); i < len; i++) {
                                JSONObject dataKey = (JSONObject) rightDatas.get(i);
                                if (dataKey != null) {
                                    String market = dataKey.getAsString("2");
                                    if (wpMarkets != null && wpMarkets.size() > 0 && !TextUtils.isEmpty(market) && wpMarkets.contains(market)) {
                                        bUnsubSucHq = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (bUnsubSucHq) {
                // getWPService is non-null here because hasWPMarkets just checked it. The WP
                // return value is discarded, and wpSubscribed is not changed by unsubscribing.
                getWPService().HQUnSubscribe(nSeqNo, nFlag, nMarketID, pszMarketCodeList);
            }
        }

        // The main service always receives the unsubscribe, including contracts of WP markets, and
        // its result is what the caller gets.
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQUnSubscribe(nSeqNo, nFlag, nMarketID, pszMarketCodeList);
        }
        return -1;
    }

    @Override
    public int HQUnSubscribeData(int nSeqNo, int nFlag, int nMarketID, int nCmdID, final String pszCmdParam) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.HQUnSubscribeData(nSeqNo, nFlag, nMarketID, nCmdID, pszCmdParam);
        }
        return -1;
    }

    @Override
    public void addHQListener(PbHQListener hqListener) {
        // A null listener takes the else branch too and logs the same already-registered message
        // as a duplicate.
        if (hqListener != null && !listeners.contains(hqListener)) {
            listeners.add(hqListener);
        } else {
            PbLog.d("This" + " PbHQListener instance is already registed!");
        }
    }

    @Override
    public void addHQListener_H5(PbHQListener hqListener) {
        if (hqListener != null && !listenersH5.contains(hqListener)) {
            listenersH5.add(hqListener);
        } else {
            PbLog.d("This" + " PbHQListener H5 instance is already registed!");
        }
    }

    @Override
    public int damageNametable(int nMarketID) {
        // Routed by market, unlike refreshNametable, which always uses the main service.
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.damageNametable(nMarketID);
        }
        return -1;
    }

    @Override
    public boolean getMarketsPermission(int nMarketID) {
        // Permissions come from the service chosen for this market, so a WP market is checked
        // against the WP service's list.
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            PbHQArrayRetData<String> mArray = new PbHQArrayRetData<>();
            pbHQService.getMarketsPermission(mArray);
            // A negative result, an empty list or no matching entry all give false. Entries are
            // compared as numbers after PbSTD.StringToInt.
            if (mArray.m_result < 0) {
                return false;
            }
            if (mArray.getDataCount() <= 0) {
                return false;
            }
            ArrayList<String> mValues = mArray.getDatas();
            if (mValues != null) {
                for (int i = 0; i < mValues.size(); i++) {
                    String strMarketID = mValues.get(i);
                    if (nMarketID == PbSTD.StringToInt(strMarketID)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int initOptionQuotation() {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.initOptionQuotation();
        }
        return -1;
    }

    /**
     * Checks only the configured market list, not whether a WP service exists. It can therefore be
     * true while getServiceForMarket still falls back to the main service.
     */
    @Override
    public boolean isMarketFromWPServer(String marketID) {
        return wpMarkets != null && !wpMarkets.isEmpty() && wpMarkets.contains(marketID);
    }

    @Override
    public int isTradingDay(int nMarketID, int nDate) {
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.isTradingDay(nMarketID, nDate);
        }
        return -1;
    }

    @Override
    public boolean onDataAllReturn(int nAssistID, int nSeqNo, int nServiceID, int nRequestNo, int nReqID, int nSpecialFunctionID, long result, int nCount, int nBufSize, JSONObject jsonObj) {
        //再潮数据特殊处理
        if(nSpecialFunctionID == 26){
            // Command 26 replies are parsed into a code list, given to the main listeners only,
            // and then the method returns. They skip the startup query manager and the general
            // onHQDataAllReturn dispatch.
            ArrayList<PbCodeInfo> mCodeList = PbHQDataManager.getInstance().parseRechaoData(jsonObj);
            for (final PbHQListener listener : listeners) {
                if (listener == null) continue;
                listener.onHQReChaoDataResult(mCodeList, nReqID);
            }
            return false;
        }

        // Global parameter data is parsed into the data manager and then continues through the
        // normal dispatch below.
        if(nSpecialFunctionID == 999){
            PbHQDataManager.getInstance().parseGlobalParamInfoData(jsonObj);
        }

        // Every other reply is wrapped in a command and passed to the startup query manager before
        // any listener sees it. nCount is stored in mIsLastPack.
        PbDataCommand dataCommand = new PbDataCommand(0);
        dataCommand.mModuleID = nAssistID;
        dataCommand.mReservid = nSeqNo;
        dataCommand.mhOwner = nServiceID;
        dataCommand.mhRecv = nRequestNo;
        dataCommand.mReqNo = nReqID;
        dataCommand.mFunctionNo = nSpecialFunctionID;
        dataCommand.mErrorcode = result;
        dataCommand.mIsLastPack = nCount;
        dataCommand.mJsonDataSize = nBufSize;
        dataCommand.mJsonData = jsonObj;
        PbHQStartQueryManager.getInstance().processHQStartupQuery(dataCommand);

        // Main listeners are notified before H5 listeners. The method returns false in every path.
        for (final PbHQListener listener : listeners) {
            if (listener == null) continue;
            listener.onHQDataAllReturn(nAssistID, nSeqNo, nServiceID, nRequestNo, nReqID, nSpecialFunctionID, result, nCount, nBufSize, jsonObj);
        }
        for (final PbHQListener listener : listenersH5) {
            if (listener == null) continue;
            listener.onHQDataAllReturn(nAssistID, nSeqNo, nServiceID, nRequestNo, nReqID, nSpecialFunctionID, result, nCount, nBufSize, jsonObj);
        }
        return false;
    }

    @Override
    public boolean onDataPush(int nAssistID, int nSeqNo, int nErrNo, int nServiceType, JSONObject jsonObj) {
        PbLog.d("PbQiHuoFragment","onDataPush: fun-"+nErrNo);
        // nErrNo selects the push kind. Cases 10 to 13 turn the "Data" array into code infos built
        // from each item's "code" and "market". Unlisted values pass through raw.
        switch (nErrNo) {
            case 10: {
                if (jsonObj != null) {
                    JSONArray dataArray = (JSONArray) jsonObj.get("Data");
                    if (dataArray != null) {
                        ArrayList<PbCodeInfo> codeInfoArray = new ArrayList<>(dataArray.size());
                        for (int i = 0; i < dataArray.size(); i++) {
                            JSONObject itemObj = (JSONObject) dataArray.get(i);
                            if (itemObj != null) {
                                PbCodeInfo codeInfo = new PbCodeInfo();
                                codeInfo.ContractID = itemObj.getAsString("code");
                                codeInfo.MarketID = (short)PbSTD.StringToInt(itemObj.getAsString("market"));
                                codeInfoArray.add(codeInfo);
                            }
                        }
                        // Each listener gets its own copy of the code list, so changes made by one
                        // listener are not seen by the next. The request id passed is always -1.
                        for (final PbHQListener listener : listeners) {
                            if (listener == null) continue;
                            ArrayList<PbCodeInfo> copyCodeInfoList = new ArrayList<PbCodeInfo>();
                            copyCodeInfoList.addAll(codeInfoArray);
                            listener.onHQQuotationPushResult(copyCodeInfoList, -1, nErrNo, nServiceType, jsonObj);
                        }
                        for (final PbHQListener listener : listenersH5) {
                            if (listener == null) continue;
                            ArrayList<PbCodeInfo> copyCodeInfoList = new ArrayList<PbCodeInfo>();
                            copyCodeInfoList.addAll(codeInfoArray);
                            listener.onHQQuotationPushResult(copyCodeInfoList, -1, nErrNo, nServiceType, jsonObj);
                        }
                    }
                }
            }
            break;
            case 11: {
                if (jsonObj != null) {
                    JSONArray dataArray = (JSONArray) jsonObj.get("Data");
                    if (dataArray != null) {
                        ArrayList<PbCodeInfo> codeInfoArray = new ArrayList<PbCodeInfo>(dataArray.size());
                        for (int i = 0; i < dataArray.size(); i++) {
                            JSONObject itemObj = (JSONObject) dataArray.get(i);
                            if (itemObj != null) {
                                PbCodeInfo codeInfo = new PbCodeInfo();
                                codeInfo.ContractID = itemObj.getAsString("code");
                                codeInfo.MarketID = (short)PbSTD.StringToInt(itemObj.getAsString("market"));
                                codeInfoArray.add(codeInfo);
                            }
                        }
                        // Trend pushes reach only the main listeners, and all of them share one
                        // list instance.
                        for (final PbHQListener listener : listeners) {
                            if (listener == null) continue;
                            listener.onHQTrendDataResult(codeInfoArray, -1);
                        }
                    }
                }
            }
            break;
            case 12: {
                if (jsonObj != null) {
                    JSONArray dataArray = (JSONArray) jsonObj.get("Data");
                    if (dataArray != null) {
                        ArrayList<PbCodeInfo> codeInfoArray = new ArrayList<PbCodeInfo>(dataArray.size());
                        for (int i = 0; i < dataArray.size(); i++) {
                            JSONObject itemObj = (JSONObject) dataArray.get(i);
                            if (itemObj != null) {
                                PbCodeInfo codeInfo = new PbCodeInfo();
                                codeInfo.ContractID = itemObj.getAsString("code");
                                codeInfo.MarketID = (short)PbSTD.StringToInt(itemObj.getAsString("market"));
                                codeInfoArray.add(codeInfo);
                            }
                        }
                        // Detail pushes reach only the main listeners and share the same list.
                        for (final PbHQListener listener : listeners) {
                            if (listener == null) continue;
                            listener.onHQDetailDataResult(codeInfoArray, -1);
                        }
                    }
                }
            }
            break;
            case 13: {
                if (jsonObj != null) {
                    JSONArray dataArray = (JSONArray) jsonObj.get("Data");
                    if (dataArray != null) {
                        ArrayList<PbCodeInfo> codeInfoArray = new ArrayList<PbCodeInfo>(dataArray.size());
                        for (int i = 0; i < dataArray.size(); i++) {
                            JSONObject itemObj = (JSONObject) dataArray.get(i);
                            if (itemObj != null) {
                                PbCodeInfo codeInfo = new PbCodeInfo();
                                codeInfo.ContractID = itemObj.getAsString("code");
                                codeInfo.MarketID = (short)PbSTD.StringToInt(itemObj.getAsString("market"));
                                codeInfoArray.add(codeInfo);
                            }
                        }
                        // K-line pushes reach only the main listeners and share the same list.
                        for (final PbHQListener listener : listeners) {
                            if (listener == null) continue;
                            listener.onHQKLineDataResult(codeInfoArray, -1);
                        }
                    }
                }
            }
            break;
            default: {
                // Unlisted push kinds are forwarded unchanged to both listener lists, main first.
                for (final PbHQListener listener : listeners) {
                    if (listener == null) continue;
                    listener.onHQDataPush(nAssistID, nSeqNo, nErrNo, nServiceType, jsonObj);
                }
                for (final PbHQListener listener : listenersH5) {
                    if (listener == null) continue;
                    listener.onHQDataPush(nAssistID, nSeqNo, nErrNo, nServiceType, jsonObj);
                }
            }
            break;
        }

        return false;
    }

    /**
     * Repeat returns, time-outs and module status reports are ignored here and never reach any
     * listener.
     */
    @Override
    public boolean onDataRepReturn(int nAssistID, int nSeqNo, int nServiceID, int nRequestNo, int nReqID, int nSpecialFunctionID, int result, int nCount, int nBufSize, JSONObject jsonObj) {
        return false;
    }

    @Override
    public boolean onDataTimeOut(int nAssistID, int nSeqNo, int nServiceID, int nRequestNo, int nReqID, int nSpecialFunctionID) {
        return false;
    }

    @Override
    public boolean onModuleCurStatus(int nAssistID, int nSeqNo, int nServiceID, int nErrNo, JSONObject jsonObj) {
        return false;
    }

    /**
     * Always refreshes the main service's name table, even for WP markets.
     */
    @Override
    public int refreshNametable() {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.refreshNametable();
        }
        return -1;
    }

    @Override
    public int releaseIdleMemory(int nSeqNo) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.releaseIdleMemory(nSeqNo);
        }
        return -1;
    }

    @Override
    public void removeHQListener(PbHQListener hqListener) {
        // Removing a listener that was never added does nothing.
        if (hqListener != null) {
            listeners.remove(hqListener);
        }
    }

    @Override
    public void removeHQListener_H5(PbHQListener hqListener) {
        if (hqListener != null) {
            listenersH5.remove(hqListener);
        }
    }

    @Override
    public int setCalcFlag(int nCalcFlag, final String pszParams) {
        // When WP markets are known, only the WP service gets the flag and the main service is
        // skipped. For example, with markets configured and a WP service present, the WP result is
        // returned and the main service never sees the call.
        if (hasWPMarkets()) {
            PbHQService pbHQService = getWPService();
            if (null != pbHQService){
                return pbHQService.setCalcFlag(nCalcFlag, pszParams);
            }
        }

        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            return pbHQService.setCalcFlag(nCalcFlag, pszParams);
        }

        return -1;
    }

    @Override
    public int setOptionMarket(int nSeqNo, int[] nArrMarketIDs, int nReserved) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            // Option markets are always set on the main service.
            return pbHQService.setOptionMarket(nSeqNo, nArrMarketIDs, nReserved);
        }
        return -1;
    }

    @Override
    public int setSpecficServer(int nServiceId) {
        PbHQService pbHQService = getHQService();
        if (null != pbHQService){
            // The service's own result is not used. Any present service gives 0.
            pbHQService.setSpecficServer(nServiceId);
            return 0;
        }
        return -1;
    }

    @Override
    public void startModule(int moduleID, final String moduleConfigJson) {
        // The cached service fields are not updated here. The next getter call finds a newly
        // started module through the registry.
        PbModuleController.getInstance().startModule(moduleID, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), moduleConfigJson);
    }

    @Override
    public void stopModule(int moduleID) {
        // Only ids 90009 and 90000 are handled, and other ids are ignored. wpMarkets is kept after
        // stopping the WP module, so listed markets fall back to the main service until a WP
        // service can be found again.
        if (moduleID == 90009) {
            PbModuleController.getInstance().stopModule(90009);
            wpService = null;
        } else if (moduleID == 90000) {
            PbModuleController.getInstance().stopModule(90000);
            hqService = null;
        }
    }

    @Override
    public int HQGetMarketInfo(PbHQArrayRetData<PbMarketInfoRecord> arrayRet, int nMarketID) {
        // Routed by market like the buffer overload of HQGetMarketInfo, but results are filled
        // into typed records.
        PbHQService pbHQService = getServiceForMarket(PbSTD.IntToString(nMarketID));
        if (null != pbHQService){
            return pbHQService.getMarketInfo(arrayRet, nMarketID);
        }
        return -1;
    }
}
