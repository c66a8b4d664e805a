/*
 * Keeps the user's groups of self-selected contracts in one shared in-memory list, saves them as a
 * JSON array in a local file with a backup copy, and syncs them with a cloud service over HTTP.
 * init loads the groups: a legacy single-group file is moved into the default group and rewritten
 * in the new format, otherwise the new file is parsed, with the backup used when parsing fails.
 * Each editing method finds a group by plate id, changes it, then rewrites the whole file through
 * saveSelfGroups. The JSON written by buildSelfGroupJson is what parseSelfGroups reads back and
 * what is exchanged with the cloud, and cloud results reach callers through PbCloudSelfListener
 * callbacks.
 */
package com.galrero.pbkit.selfstock;

import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.config.system.IPbMarketTitleConfig;
import com.galrero.pbkit.config.system.PbMarketTitleConfig;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EncodingUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Singleton that also implements IPbMarketTitleConfig, but only by forwarding each call to
 * titleConfig.
 */
public class PbNewSelfDataManager implements IPbMarketTitleConfig {

    private static final String LOG_TAG = "PbNewSelfDataManager";
    public static final String DEFAULT_SELF_PLATE_ID = "3";
    public static final String MYSTOCK_PATH = "selfstock.dat";//老自选股文件名
    public static final String NEW_MYSTOCK_PATH = "newselfstock.dat";//新自选股文件名
    public static final String NEW_MYSTOCK_PATH_BACKUP = "newselfstockbackup.dat";//新自选股备份文件名
    /**
     * Limit checked in addSelfGroup, which refuses a new group only when the current count exceeds
     * it, so with 20 groups a 21st can still be added.
     */
    public static final int MAX_NUM = 20;
    /**
     * Static counter advanced by nextSequence; addToSelf and removeFromSelf return its values as
     * operation numbers.
     */
    private static int sequence = 0;//操作序列号
    /**
     * Ordered group list, null until init runs, and several getters call init when it is null. Its
     * order is the order written to the file and to the cloud, changed by appends, removals and
     * reOrderGroup.
     */
    public LinkedList<PbSelfGroup> mapSelfGroup;//存储自选股信息
    private IPbMarketTitleConfig titleConfig;//标题设置
    /**
     * Cached cloud base URL, filled by the first non-empty read from the config center.
     */
    private String cloudSelfUrl;//云自选地址

    private static PbNewSelfDataManager instance;

    /**
     * Synchronized so that two threads making the first call at the same moment cannot create two
     * instances.
     */
    public static synchronized PbNewSelfDataManager getInstance() {
        if (instance == null) {
            instance = new PbNewSelfDataManager();
        }
        return instance;
    }

    /**
     * titleConfig is always null at this point, so the constructor always builds the title config
     * from the named XML, data file and preference store; group data is not loaded until init.
     */
    private PbNewSelfDataManager() {
        if (titleConfig == null) {
            titleConfig = new PbMarketTitleConfig(PbGlobalData.getInstance().getContext(), "PbSelfTitleSetting.xml", "PbSelfTitleSetting.dat", "selfconfigpref");
        }
    }

    /**
     * Creates the list only once but reloads on every call: loadNewSelfStock clears the list
     * first, while the legacy path appends a default group to whatever is already there.
     */
    public void init() {
        if (mapSelfGroup == null) {
            mapSelfGroup = new LinkedList<>();
        }
        loadSelfStock();
    }

    private void loadSelfStock() {
        // In this case nothing is loaded and the list keeps its current contents, which after a
        // first init means it stays empty.
        if (PbGlobalData.getInstance().isHKWaiPan() && !PbGlobalData.getInstance().isHQLogin()) {
            // 外盘港股在没登录的时候不获取自选股
            return;
        }
        //加载老文件，兼容老版本
        ArrayList<PbCodeInfo> selfList = loadLegacySelfStock();
        // A non-empty legacy file wins: its contracts become the default group, and saveSelfGroups
        // writes the new file and deletes the legacy one, so a later load finds no legacy file and
        // takes the other branch.
        if (selfList != null && !selfList.isEmpty()) {
            addDefaultSelfGroup(selfList);
            //保存到新文件
            saveSelfGroups();
        } else {//获取新文件中的自选股
            // Also reached when the legacy file exists but none of its contracts survive the
            // name-table filter.
            loadNewSelfStock();
        }
    }


    /**
     * Fetches the cloud group list and reports one outcome through listener; a null or empty
     * response body produces no callback at all.
     */
    public void downloadCloudSelfToLocal(final PbCloudSelfListener listener) {
        PbAsyncHttpClient apiClient = new PbAuthAsynHttpClient();
        Header[] headerArray = getCloudRequestHeaders();
        // Same endpoint that uploadLocalSelfToCloud posts to, read here with GET.
        String url = getCloudSelfUrl() + "/optional/list";

        apiClient.get(PbGlobalData.getInstance().getContext(), url, headerArray, null, new PbAsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable error) {
                listener.onSelfDownloadFail();
            }

            @Override
            public void onSuccess(String errMsg) {
                super.onSuccess(errMsg);

                if (errMsg != null && !errMsg.isEmpty()) {
                    try {
                        JSONObject dictJson = (JSONObject) JSONValue.parse(errMsg);
                        if (dictJson == null) {
                            listener.onSelfDownloadFail();
                            return;
                        }
                        String retHead = dictJson.getAsString("retHead");

                        // retHead "0" means success and "1000" means the cloud login has expired;
                        // any other value is a failure. getLastUploadTime and the upload handler
                        // use the same codes.
                        if ("0".equalsIgnoreCase(retHead)) {
                            JSONArray LocalList = (JSONArray) dictJson.get("data");
                            if (LocalList == null) {
                                listener.onSelfDownloadFail();
                            } else {
                                // An empty cloud list leaves the local groups untouched instead of
                                // wiping them.
                                if (LocalList.isEmpty()) {
                                    listener.onSelfDownloadSuccessNoData();
                                } else {
                                    applyCloudData(LocalList, listener);
                                }
                            }
                        } else if ("1000".equalsIgnoreCase(retHead)) {
                            listener.onSelfAuthExpire();
                        } else {
                            listener.onSelfDownloadFail();
                        }
                    } catch (Exception e) {
                        // Also catches cast errors, for example when the body is a JSON array or
                        // the data field is not an array.
                        listener.onSelfDownloadFail();
                    }
                }
            }
        });
    }


    /**
     * Replaces the in-memory groups with the cloud ones, saves them, notifies listener, then
     * refreshes the backup, so a later corrupt main file is restored to this cloud state.
     */
    private void applyCloudData(JSONArray LocalList, PbCloudSelfListener listener) {
        if (mapSelfGroup != null) {
            // The list is cleared before LocalList is checked for null, so a null list empties the
            // local groups without saving or notifying.
            mapSelfGroup.clear();
        }

        if (LocalList != null && mapSelfGroup != null) {
            parseSelfGroups(LocalList);
            //保存到本地
            saveSelfGroups();
            if (listener != null) {
                listener.onSelfDownloadSuccess();
            }
            //备份自选股文件
            backupSelfStockFile();
        }
    }

    /**
     * 从老的自选股文件中取数据
     */
    private ArrayList<PbCodeInfo> loadLegacySelfStock() {
        // Returns an empty list, never null, when the file is missing or unreadable, the JSON is
        // bad, or the plate id is not the default one.
        ArrayList<PbCodeInfo> arrayContractInfo = new ArrayList<>();

        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        int length = fileService.getFileSize(MYSTOCK_PATH);
        if (length < 0) {

            return arrayContractInfo;
        }
        // The buffer is one byte longer than the reported file size, and the whole buffer, extra
        // byte included, is decoded below.
        byte content[] = new byte[length + 1];
        int result;
        result = fileService.readFile(MYSTOCK_PATH, content);
        if (result == -1) {

            return arrayContractInfo;
        }

        String message = EncodingUtils.getString(content, "UTF-8");

        JSONObject dictJson;
        try {
            dictJson = (JSONObject) JSONValue.parse(message);
        } catch (Exception e) {
            return arrayContractInfo;
        }
        if (dictJson == null) {
            return arrayContractInfo;
        }

        int plateId = PbSTD.StringToInt(dictJson.getAsString("plateid"));
        // The legacy format is a single object with one plateid; only the default plate is
        // migrated.
        if (!PbSelfGroup.isDefaultSelf(plateId)) {
            return arrayContractInfo;
        }
        JSONArray contractList = (JSONArray) dictJson.get("data");
        if (contractList != null) {
            for (int i = 0; i < contractList.size(); i++) {
                JSONObject contractInfo = (JSONObject) contractList.get(i);

                if (contractInfo != null) {
                    PbCodeInfo codeInfo = new PbCodeInfo();
                    // The legacy key is "market", while the new format uses "marketid".
                    String strMarketID = contractInfo.getAsString("market");
                    String strContractID = contractInfo.getAsString("code");
                    short sMarketID = (short) PbSTD.StringToInt(strMarketID);
                    codeInfo.MarketID = sMarketID;
                    codeInfo.ContractID = strContractID;
                    // A contract is kept only if its market id is positive and the quote name
                    // table has an entry for it; that entry supplies the exchange code, name and
                    // group fields. Unknown codes are dropped without any notice.
                    if (sMarketID > 0) {

                        PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                        if (nameItem != null) {
                            codeInfo.ExchContractID = nameItem.ExchContractID;
                            codeInfo.GroupFlag = nameItem.GroupFlag;
                            codeInfo.ContractName = nameItem.ContractName;
                            codeInfo.GroupOffset = nameItem.GroupOffset;
                            arrayContractInfo.add(codeInfo);
                        }
                    }
                }
            }
        }
        return arrayContractInfo;
    }

    /**
     * Synchronized with saveSelfGroups and getAllSelfStockList on this instance, so a reload
     * cannot interleave with a save or a full-list read.
     */
    private synchronized void loadNewSelfStock() {
        if (mapSelfGroup != null) {
            mapSelfGroup.clear();
        }
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        boolean selfStockExist = false;
        // A negative size means the file does not exist; a size of 0 still counts as existing.
        int length = fileService.getFileSize(NEW_MYSTOCK_PATH);
        if (length >= 0) {
            selfStockExist = true;
        }
        byte content[] = new byte[length + 1];
        if (selfStockExist) {
            int result = fileService.readFile(NEW_MYSTOCK_PATH, content);
            if (result == -1) {
                selfStockExist = false;
            }
        }

        if (selfStockExist == true) {

            String message = EncodingUtils.getString(content, "UTF-8");

            try {
                JSONArray dictJson = (JSONArray) JSONValue.parse(message);
                if (dictJson == null) {
                    // Thrown so that a null parse result goes through the same backup recovery as
                    // a malformed file.
                    throw new IllegalStateException("self stock file not parsed");
                }
                parseSelfGroups(dictJson);

            } catch (Exception e) {
                // Groups appended before the failure are dropped, so parsing the backup starts
                // from an empty list.
                if (mapSelfGroup != null) {
                    mapSelfGroup.clear();
                }
                //解析失败时用备份文件恢复自选股文件，再解析备份内容
                String selfStockBackup = restoreSelfStockBackup();

                // By now the backup has already been copied over the main file; if the backup also
                // fails to parse, the error is ignored and any groups parsed before it remain.
                if (!TextUtils.isEmpty(selfStockBackup)) {
                    try {
                        JSONArray dictJson = (JSONArray) JSONValue.parse(selfStockBackup);
                        parseSelfGroups(dictJson);

                    } catch (Exception exp) {
                    }
                }
            }
        }

        // Makes sure a default group exists after every load, including a first run with no file;
        // it is created empty and saved at once, and the backup refresh that follows copies
        // whatever main file now exists.
        if (!isSelfGroupExistByPlateId(PbSelfGroup.PLATE_ID_DEFAULT_SELF)) {
            addDefaultSelfGroup(null);
            //保存到本地
            saveSelfGroups();
        }
        //加载完重新备份自选股
        backupSelfStockFile();
    }

    /**
     * Appends one PbSelfGroup per JSON object without clearing first (both callers clear
     * beforehand) and requires the list to exist. Groups whose contracts were all filtered out are
     * still added, and duplicate plate ids are not merged.
     */
    private void parseSelfGroups(JSONArray LocalList) {
        if (LocalList != null) {
            for (int i = 0; i < LocalList.size(); i++) {
                JSONObject groupInfo = (JSONObject) LocalList.get(i);

                if (groupInfo != null) {
                    ArrayList<PbCodeInfo> arrayStock = new ArrayList<>();
                    // Keys match those written by buildSelfGroupJson; ids are stored as strings
                    // and converted back here.
                    int plateId = PbSTD.StringToInt(groupInfo.getAsString("plateid"));
                    String plateName = groupInfo.getAsString("plateName");
                    JSONArray contractList = (JSONArray) groupInfo.get("data");
                    if (contractList != null) {
                        for (int j = 0; j < contractList.size(); j++) {
                            JSONObject contractInfo = (JSONObject) contractList.get(j);

                            if (contractInfo != null) {
                                PbCodeInfo codeInfo = new PbCodeInfo();
                                String strMarketID = contractInfo.getAsString("marketid");
                                String strContractID = contractInfo.getAsString("code");
                                String strExcode = contractInfo.getAsString("extCode");//扩展代码
                                short sMarketID = (short) PbSTD.StringToInt(strMarketID);
                                codeInfo.MarketID = sMarketID;
                                codeInfo.ContractID = strContractID;
                                // Same market-id and name-table filter as the legacy loader, plus
                                // the exchange-code check below.
                                if (sMarketID > 0) {

                                    PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                                    if (nameItem != null) {
                                        //扩展代码为空或与码表中的一致时才收下该合约

                                        if ((TextUtils.isEmpty(strExcode)
                                                || TextUtils.isEmpty(nameItem.ExchContractID)
                                                || nameItem.ExchContractID.equalsIgnoreCase(strExcode))
                                        ) {

                                            // Examples: a stored extCode "A" with a table code "a"
                                            // passes because the match ignores case, and "a" is
                                            // kept; a stored "A" with a table code "B" is dropped;
                                            // an empty table code keeps the stored extCode.
                                            if (!TextUtils.isEmpty(nameItem.ExchContractID)) {
                                                codeInfo.ExchContractID = nameItem.ExchContractID;
                                            } else {
                                                codeInfo.ExchContractID = strExcode;
                                            }


                                            codeInfo.GroupFlag = nameItem.GroupFlag;
                                            codeInfo.ContractName = nameItem.ContractName;
                                            codeInfo.GroupOffset = nameItem.GroupOffset;
                                            arrayStock.add(codeInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Added even when every contract was filtered out, so the group survives with
                    // an empty list.
                    PbSelfGroup group = new PbSelfGroup(plateId, plateName, arrayStock);
                    mapSelfGroup.add(group);
                }
            }
        }
    }

    /**
     * Static entry point that runs the private replace-save-backup step on the given instance with
     * an already parsed list, with no network call.
     */
    public static void applyCloudSelf(PbNewSelfDataManager inst, JSONArray LocalList, PbCloudSelfListener listener) {
        inst.applyCloudData(LocalList, listener);
    }

    /**
     * Returns the plate ids in list order; a null list triggers init, which loads from disk first.
     */
    public ArrayList<Integer> getSelfGroupPlateIdList() {
        ArrayList<Integer> plateIds = new ArrayList<Integer>();
        //如果分组列表为空，重新init一下
        if (mapSelfGroup == null) {
            init();
        }

        for (PbSelfGroup group : mapSelfGroup) {
            plateIds.add(group.mPlateId);
        }

        return plateIds;
    }

    /**
     * Linear search that returns the first group with this id, or null; loads the groups first
     * when they have never been loaded.
     */
    public PbSelfGroup getSelfGroupByPlateId(int plateId) {
        if (mapSelfGroup == null) {
            init();
        }
        if (mapSelfGroup != null) {
            for (PbSelfGroup group : mapSelfGroup) {
                if (group.mPlateId == plateId) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the other getters this does not call init, so it reports 0 before the first load.
     */
    public int getSelfGroupCount() {
        if (mapSelfGroup == null) {
            return 0;
        } else {
            return mapSelfGroup.size();
        }
    }

    public int getSelfGroupContractCount(int plateId) {
        PbSelfGroup group = getSelfGroupByPlateId(plateId);
        if (group != null) {
            return group.getContractCount();
        }
        return 0;
    }

    /**
     * Returns a new empty list instead of null for an unknown plate id.
     */
    public ArrayList<PbCodeInfo> getSelfGroupContractList(int plateId) {
        PbSelfGroup group = getSelfGroupByPlateId(plateId);
        if (group != null) {
            return group.getContractList();
        }
        return new ArrayList<>();
    }

    /**
     * Positions are list indices, and iTo applies after the removal. Example: [A,B,C] with iFrom 0
     * and iTo 2 removes A to give [B,C], then inserts at 2 to give [B,C,A]. The removed element is
     * not compared with the passed group, which is the one inserted.
     */
    public void reOrderGroup(PbSelfGroup plateName, int iFrom, int iTo) {
        mapSelfGroup.remove(iFrom);
        mapSelfGroup.add(iTo, plateName);
        //保存修改
        saveSelfGroups();
    }

    /**
     * Returns an empty string, not null, for an unknown id.
     */
    public String getSelfGroupPlateNameByPlateId(int plateId) {
        PbSelfGroup group = getSelfGroupByPlateId(plateId);
        if (group != null) {
            return group.mPlateName;
        }
        return "";
    }

    //判断合约是否存在某一版块
    public boolean isExistInSelfGroup(PbCodeInfo contract, int plateId) {
        if (contract == null) {
            return false;
        }
        PbSelfGroup group = getSelfGroupByPlateId(plateId);
        if (group == null) {
            return false;
        }
        // isContractExist returns a position, and any negative value means not found.
        if (group.isContractExist(contract) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds a lookup key from the market id and contract id alone and checks every group; returns
     * false when no groups are loaded.
     */
    public boolean isExistInSelf(String strContractId, int iMarketId) {
        if (mapSelfGroup != null && mapSelfGroup.size() > 0) {
            PbCodeInfo contract = new PbCodeInfo((short) iMarketId, strContractId);
            for (PbSelfGroup group : mapSelfGroup) {
                if (group == null) continue;
                if (group.isContractExist(contract) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same search with a contract supplied by the caller; a null contract gives false whether or
     * not groups exist.
     */
    public boolean isExistInSelf(PbCodeInfo contract) {
        if (mapSelfGroup != null && mapSelfGroup.size() > 0) {
            if (contract == null) {
                return false;
            }

            for (PbSelfGroup group : mapSelfGroup) {
                if (group == null) continue;
                if (group.isContractExist(contract) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 自选股数据是否存在
     */
    public boolean isSelfGroupExistByPlateId(int plateId) {
        return getSelfGroupByPlateId(plateId) != null;
    }

    /**
     * 根据版块名称判断自选股是否存在
     *
     * @param plateId   版块Id
     * @param plateName 版块名称
     *
     * @return 是否存在相同版块名称的自选股
     */
    public boolean isSelfGroupExistByPlateName(int plateId, String plateName) {
        // Name matching ignores case. A negative plateId compares against every group; otherwise
        // the group with that id is skipped, so renaming a group to its own name is not a clash.
        // An empty name never clashes.
        if (TextUtils.isEmpty(plateName)) {
            return false;
        }
        for (PbSelfGroup group : mapSelfGroup) {
            if (group != null && group.mPlateName != null) {

                if (plateId < 0 || plateId != group.mPlateId) {
                    if (group.mPlateName.equalsIgnoreCase(plateName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断是否支持云自选
     */
    public boolean isSupportCloudSelf() {
        //云自选V2，1=支持
        String support = PbGlobalData.getInstance().readFromConfigCenter("zixuan", "isSupportCloudV2");
        // The flag comes from the config center, and only a value that converts to 1 enables the
        // feature.
        return 1 == PbSTD.StringToInt(support);
    }

    /**
     * Posts the whole local group list as JSON; if groups were never loaded it returns without any
     * callback.
     */
    public void uploadLocalSelfToCloud(final PbCloudSelfListener listener) {
        if (mapSelfGroup ==null){
            return;
        }
        Header[] headerArray = getCloudRequestHeaders();
        String url = getCloudSelfUrl() + "/optional/list";
        PbAsyncHttpClient apiClient = new PbAuthAsynHttpClient();
        // Only this request sets a timeout; the download and last-update requests leave the client
        // setting unchanged.
        apiClient.setTimeout(2000);
        String str = buildSelfGroupJson().toJSONString();
        try {
            // The body is the same JSON that saveSelfGroups writes locally, so the cloud and the
            // file share one format.
            StringEntity entity = new StringEntity(str, null, "utf-8");
            entity.setContentType("application/json");
            entity.setContentEncoding("UTF-8");
            String[] typeList = new String[]{"application/json;charset=UTF-8"};
            apiClient.post(PbGlobalData.getInstance().getContext(), url, headerArray, entity, "application/json", new PbBinaryHttpResponseHandler(typeList) {

                @Override
                public void handleMessage(Message message) {
                    try {
                        super.handleMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    listener.onSelfUploadFail();
                }

                @Override
                public void onSuccess(int statusCode, byte[] objectData) {
                    super.onSuccess(statusCode, objectData);
                    // The body is decoded with the platform default charset before parsing; result
                    // codes are read as in the download handler.
                    JSONObject dictJson = (JSONObject) JSONValue.parse(new String(objectData));
                    if (dictJson == null) {
                        listener.onSelfUploadFail();
                        return;
                    }
                    String retHead = dictJson.getAsString("retHead");
                    if ("0".equalsIgnoreCase(retHead)) {
                        listener.onSelfUploadSuccess();
                    } else if ("1000".equalsIgnoreCase(retHead)) {
                        listener.onSelfAuthExpire();
                    } else {
                        listener.onSelfUploadFail();
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            // StringEntity throws this for an unsupported charset name, and it is reported as an
            // upload failure.
            e.printStackTrace();
            listener.onSelfUploadFail();
        }

    }

    /**
     * Serializes the groups in list order and skips null groups and contracts. Plate and market
     * ids are written as strings, which parseSelfGroups converts back. Shape: [{plateName,
     * plateid, data:[{code, marketid, extCode}]}].
     */
    @NotNull
    private JSONArray buildSelfGroupJson() {
        JSONArray message = new JSONArray();
        for (PbSelfGroup group : mapSelfGroup) {
            if (group != null) {
                JSONObject dictionary = new JSONObject();
                dictionary.put("plateName", group.mPlateName);
                dictionary.put("plateid", String.valueOf(group.mPlateId));

                JSONArray arrayCommodity = new JSONArray();
                ArrayList<PbCodeInfo> contractList = group.mContractList;
                if (contractList != null) {
                    for (PbCodeInfo code : contractList) {
                        if (code != null) {
                            JSONObject contractDic = new JSONObject();
                            contractDic.put("code", code.ContractID);
                            contractDic.put("marketid", String.valueOf(code.MarketID));
                            contractDic.put("extCode", code.ExchContractID);//扩展代码

                            arrayCommodity.add(contractDic);
                        }
                    }
                }

                dictionary.put("data", arrayCommodity);
                message.add(dictionary);
            }
        }
        return message;
    }

    /**
     * Asks when, and from which OS, the cloud list was last updated. Failures report nulls through
     * onLastUploadTimeGet, except an expired login, which calls onSelfAuthExpire, and a body that
     * parses to null, which calls nothing.
     */
    public void getLastUploadTime(final PbCloudSelfListener listener) {
        PbAsyncHttpClient apiClient = new PbAuthAsynHttpClient();
        Header[] headerArray = getCloudRequestHeaders();
        String url = getCloudSelfUrl() + "/lastUpdate/info";

        apiClient.get(PbGlobalData.getInstance().getContext(), url, headerArray, null, new PbAsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable error) {
                listener.onLastUploadTimeGet(null, null);
            }

            @Override
            public void onSuccess(String errMsg) {
                super.onSuccess(errMsg);

                if (errMsg != null && !errMsg.isEmpty()) {
                    try {
                        JSONObject dictJson = (JSONObject) JSONValue.parse(errMsg);
                        if (dictJson == null) {
                            return;
                        }
                        String retHead = dictJson.getAsString("retHead");

                        if ("0".equalsIgnoreCase(retHead)) {
                            // Here data is a single object, not the array returned by the list
                            // endpoint.
                            JSONObject data = (JSONObject) dictJson.get("data");
                            if (data != null) {
                                String time = data.getAsString("updatetime");
                                String device = data.getAsString("os");
                                listener.onLastUploadTimeGet(time, device);
                            } else {
                                listener.onLastUploadTimeGet(null, null);
                            }
                        } else if ("1000".equalsIgnoreCase(retHead)) {
                            listener.onSelfAuthExpire();
                        } else {
                            listener.onLastUploadTimeGet(null, null);
                        }
                    } catch (Exception e) {
                        listener.onLastUploadTimeGet(null, null);
                    }
                } else {
                    listener.onLastUploadTimeGet(null, null);
                }
            }
        });
    }

    /**
     * Headers sent on every cloud request: the cloud user id and token, org number, device OS info
     * and app version, all read fresh from PbGlobalData on each call.
     */
    @NotNull
    public Header[] getCloudRequestHeaders() {
        return new Header[]{
                new BasicHeader("uid", PbGlobalData.getInstance().getCloudCertifyUserId()),
                new BasicHeader("token", PbGlobalData.getInstance().getCloudCertifyToken()),
                new BasicHeader("orgNumber", PbGlobalData.getInstance().getJGID()),
                new BasicHeader("OS", PbGlobalData.getInstance().getAndroidInfo()),
                new BasicHeader("version", PbGlobalData.getInstance().getAppVersion())
        };
    }

    /**
     * Reads the config center on each call until it returns a non-empty URL, then keeps that URL
     * for the life of the instance; callers append the endpoint paths.
     */
    public String getCloudSelfUrl() {
        if (TextUtils.isEmpty(cloudSelfUrl)) {
            cloudSelfUrl = PbGlobalData.getInstance().readFromConfigCenter("zixuan", "serverUrl");
        }
        return cloudSelfUrl;
    }

    /**
     * Rewrites the whole main file from the in-memory list, then deletes the legacy file if
     * present. Write errors are only logged, and the backup is not refreshed here.
     */
    private synchronized void saveSelfGroups() {
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        if (mapSelfGroup != null) {
            JSONArray jsonArray = buildSelfGroupJson();
            String message = jsonArray.toJSONString();
            // On Android the default charset is UTF-8, which matches the UTF-8 decoding used by
            // the loaders.
            byte content[] = message.getBytes();
            try {
                fileService.saveToFile(NEW_MYSTOCK_PATH, content, content.length);
                PbLog.i(LOG_TAG, "writeToLocalSelfData Success!");
            } catch (Exception e) {
                PbLog.e(LOG_TAG, "writeToLocalSelfData Error!");
            }
        }

        //删除老的自选股文件
        int length = fileService.getFileSize(MYSTOCK_PATH);
        // Runs on every save, so the first save after migration removes the legacy source.
        if (length < 0) {
            return;
        }
        fileService.deleteFile(MYSTOCK_PATH);
    }

    /**
     * 将新自选股文件复制到备份文件
     */
    private void backupSelfStockFile() {
        // Copies the main file to the backup name, writing length + 1 bytes (the read buffer with
        // its extra trailing byte); a missing or unreadable main file leaves the old backup in
        // place.
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        int length = fileService.getFileSize(NEW_MYSTOCK_PATH);
        if (length < 0) {
            return;
        }
        byte content[] = new byte[length + 1];
        int result = fileService.readFile(NEW_MYSTOCK_PATH, content);
        if (result == -1) {
            return;
        }
        try {
            fileService.saveToFile(NEW_MYSTOCK_PATH_BACKUP, content, length + 1);
            PbLog.i(LOG_TAG, "restoreSelfStockFile Success!");
        } catch (Exception exe) {
            PbLog.e(LOG_TAG, "restoreSelfStockFile Error!");
        }
    }

    /**
     * 用备份文件恢复新自选股文件，返回备份文件内容
     */
    private String restoreSelfStockBackup() {
        // Returns the backup text and also overwrites the main file with it. An empty string means
        // there is no usable backup, which loadNewSelfStock treats as nothing to recover.
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        int length = fileService.getFileSize(NEW_MYSTOCK_PATH_BACKUP);
        if (length < 0) {
            return "";
        }
        byte content[] = new byte[length + 1];
        int result = fileService.readFile(NEW_MYSTOCK_PATH_BACKUP, content);
        if (result == -1) {
            return "";
        }

        String message = EncodingUtils.getString(content, "UTF-8");
        try {
            //恢复自选股
            fileService.saveToFile(NEW_MYSTOCK_PATH, content, length + 1);
            PbLog.i(LOG_TAG, "restoreSelfStockFile Success!");
        } catch (Exception exe) {
            PbLog.e(LOG_TAG, "restoreSelfStockFile Error!");
        }
        return message;
    }

    /**
     * Appends the default group at the end of the list; a null list becomes an empty group.
     */
    private void addDefaultSelfGroup(ArrayList<PbCodeInfo> selfList) {
        if (selfList == null) {
            selfList = new ArrayList<>();
        }

        PbSelfGroup group = new PbSelfGroup(PbSelfGroup.PLATE_ID_DEFAULT_SELF, "自选", selfList);
        mapSelfGroup.add(group);
    }

    public ArrayList<PbSelfGroup> getAllSelfGroupData() {
        if (mapSelfGroup == null) {
            init();
        }

        // Shallow copy: callers may reorder or trim the returned list, but the PbSelfGroup objects
        // in it are the live ones.
        ArrayList<PbSelfGroup> allData = new ArrayList<PbSelfGroup>(mapSelfGroup.size()); //拷贝返回
        allData.addAll(mapSelfGroup);
        return allData;
    }

    /**
     * Flattens all groups into one list without duplicates, keeping the first occurrence in group
     * order. Two entries are the same when the market ids are equal and the contract ids match
     * ignoring case: market 1 "ab" in group one and market 1 "AB" in group two give one entry, the
     * one from group one.
     */
    public synchronized ArrayList<PbCodeInfo> getAllSelfStockList() {
        if (mapSelfGroup == null) {
            init();
        }

        ArrayList<PbCodeInfo> arrayCommodity = new ArrayList<>();//自选股
        for (PbSelfGroup group : mapSelfGroup) {
            if (group == null) continue;
            ArrayList<PbCodeInfo> stockInfoList = group.getContractList();
            if (stockInfoList != null && stockInfoList.size() > 0) {
                for (int i = 0; i < stockInfoList.size(); i++) {
                    PbCodeInfo contractInfo = stockInfoList.get(i);
                    if (contractInfo != null) {
                        //如果存在跳过
                        boolean isContractInList = false;
                        for (int setIndex = 0; setIndex < arrayCommodity.size(); setIndex++) {
                            PbCodeInfo contract = arrayCommodity.get(setIndex);
                            if (contract != null) {
                                // The check scans everything collected so far, so the cost grows
                                // with the square of the total contract count.
                                if (contractInfo.MarketID == contract.MarketID
                                        && contractInfo.ContractID.equalsIgnoreCase(contract.ContractID)) {
                                    isContractInList = true;
                                    break;
                                }
                            }
                        }
                        if (!isContractInList)
                            arrayCommodity.add(contractInfo);
                    }
                }
            }
        }
        return arrayCommodity;
    }


    @Override
    public void initTitleSetting() {
        // Title-setting calls are forwarded unchanged to the config object built in the
        // constructor.
        titleConfig.initTitleSetting();
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray() {
        return titleConfig.getTitleSettingArray();
    }

    @Override
    public void updateDZMyTitleSettings(ArrayList<PbMyTitleSetting> arrayMyTitleSettings) {
        titleConfig.updateDZMyTitleSettings(arrayMyTitleSettings);
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ() {
        return titleConfig.getTitleSettingArray_DZ();
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ_ALL() {
        return titleConfig.getTitleSettingArray_DZ_ALL();
    }


    /**
     * The contract edits below share one pattern: look up the group, change it, save the whole
     * file. An unknown plate id does nothing and saves nothing.
     */
    public void addContractToGroup(PbCodeInfo contract, int plateId) {
        PbSelfGroup group = getSelfGroupByPlateId(plateId);
        if (group != null) {
            group.addContract(contract);
            saveSelfGroups();
        }
    }

    public void addContractListToGroup(ArrayList<PbCodeInfo> contractList, int plateId) {
        PbSelfGroup group = getSelfGroupByPlateId(plateId);
        if (group != null) {
            group.addContractList(contractList);
            saveSelfGroups();
        }
    }

    public void removeContractInGroup(PbCodeInfo contract, int plateId) {
        PbSelfGroup group = getSelfGroupByPlateId(plateId);
        if (group != null) {
            group.removeContract(contract);
            saveSelfGroups();
        }
    }

    public void removeContractInGroup(ArrayList<PbCodeInfo> contractList, int plateId) {
        PbSelfGroup group = getSelfGroupByPlateId(plateId);
        if (group != null) {
            group.removeContractList(contractList);
            saveSelfGroups();
        }
    }

    public void updateContractInGroup(PbCodeInfo oldContract, PbCodeInfo newContract, int plateId) {
        PbSelfGroup group = getSelfGroupByPlateId(plateId);
        if (group != null) {
            group.updateContract(oldContract, newContract);
            saveSelfGroups();
        }
    }

    public void topContractInGroup(PbCodeInfo contract, int plateId) {
        PbSelfGroup group = getSelfGroupByPlateId(plateId);
        if (group != null) {
            group.topContract(contract);
            saveSelfGroups();
        }
    }

    /**
     * Returns the new plate id, or -1 for an empty name, -2 if any group already has the name
     * (ignoring case), or -3 when more than MAX_NUM groups already exist.
     */
    public int addSelfGroup(String plateName) {
        if (TextUtils.isEmpty(plateName)) {
            return -1;
        }
        if (isSelfGroupExistByPlateName(-1, plateName)) {
            return -2;
        }
        if (getSelfGroupPlateIdList().size() > MAX_NUM) {
            return -3;
        }
        //添加一个自选版块
        int maxPlateId = 4;
        // New ids start at 4, or become one more than the largest existing id. Example: ids [3, 4,
        // 7] give 4 <= 4 so 5, then 5 <= 7 so 8, result 8; ids [3] leave 4. An id freed by
        // removing the highest group is handed out again.
        ArrayList<Integer> plateIdlist = getSelfGroupPlateIdList();
        //寻找最大的结点
        for (int i = 0; i < plateIdlist.size(); i++) {
            int plateId = plateIdlist.get(i);
            if (maxPlateId <= plateId) {
                maxPlateId = plateId + 1;
            }
        }
        PbSelfGroup group = new PbSelfGroup(maxPlateId, plateName);
        mapSelfGroup.add(group);
        saveSelfGroups();
        return maxPlateId;
    }

    /**
     * Returns -1 for an unknown id, -2 if another group already uses the name, and 0 on success;
     * an empty name passes both checks and is stored.
     */
    public int renameSelfGroup(int plateId, String plateName) {
        if (!isSelfGroupExistByPlateId(plateId)) {
            return -1;
        }
        if (isSelfGroupExistByPlateName(plateId, plateName)) {
            return -2;
        }
        PbSelfGroup self = getSelfGroupByPlateId(plateId);
        self.mPlateName = plateName;
        saveSelfGroups();
        return 0;
    }

    /**
     * Removes the first group with this id; returns true and saves only when such a group exists.
     */
    public boolean removeSelfGroup(int plateId) {
        if (isSelfGroupExistByPlateId(plateId)) {
            PbSelfGroup group = getSelfGroupByPlateId(plateId);
            if (group != null) {
                mapSelfGroup.remove(group);
            }
            saveSelfGroups();
            return true;
        }
        return false;
    }

    /**
     * Replaces the group's contract list and saves the whole file.
     */
    public void updateGroupContractList(int plateId, ArrayList<PbCodeInfo> contractList) {
        PbSelfGroup group = getSelfGroupByPlateId(plateId);
        group.updateContractList(contractList);
        saveSelfGroups();
    }

    /**
     * @param strRef2   版块Id，为空时添加到默认自选版块
     *
     * @return 操作序列号，版块不存在时返回-1
     */
    public int addToSelf(int sMarketID, int iRef1, String strRef2, ArrayList<PbCodeInfo> arrayData) {
        // This local variable shadows the static counter; nextSequence updates the static field.
        int sequence = -1;
        // An empty strRef2, or one that converts to the default id, goes to the default group,
        // which is created if missing, and always returns a new sequence number. Any other id must
        // exist; otherwise the result is -1 and nothing is saved.
        if (TextUtils.isEmpty(strRef2) || PbSTD.StringToInt(strRef2) == PbSelfGroup.PLATE_ID_DEFAULT_SELF) {
            PbSelfGroup group = getOrCreateDefaultGroup();
            group.addContractList(arrayData);
            saveSelfGroups();
            sequence = nextSequence();
            return sequence;
        }

        PbSelfGroup group = getSelfGroupByPlateId(PbSTD.StringToInt(strRef2));
        if (group != null) {
            group.addContractList(arrayData);
            saveSelfGroups();
            sequence = nextSequence();
        }
        return sequence;
    }

    /**
     * Never returns null: loads the groups if needed, then creates an empty default group in
     * memory when none exists; the caller's save persists it.
     */
    @NotNull
    private PbSelfGroup getOrCreateDefaultGroup() {
        if (mapSelfGroup == null) {
            init();
        }

        PbSelfGroup group = getSelfGroupByPlateId(PbSelfGroup.PLATE_ID_DEFAULT_SELF);
        if (group == null) {
            group = new PbSelfGroup(PbSelfGroup.PLATE_ID_DEFAULT_SELF, "自选", new ArrayList<PbCodeInfo>());
            mapSelfGroup.add(group);
        }
        return group;
    }

    /**
     * An empty btnTitle removes the contract from every group; otherwise btnTitle is converted to
     * a plate id. Returns 0 only when btnTitle is empty and there are no groups or no contract;
     * every other path, including an unknown plate id, saves and returns a new sequence number.
     */
    public int removeFromSelf(int SeqId, int flag, String btnTitle, PbCodeInfo contract) {
        if (TextUtils.isEmpty(btnTitle)) {
            if (mapSelfGroup == null || mapSelfGroup.size() <= 0 || contract == null) {
                return 0;
            }
            for (PbSelfGroup group : mapSelfGroup) {
                if (group == null) continue;
                group.removeContract(contract);
            }
            saveSelfGroups();
            nextSequence();
        } else {
            PbSelfGroup group = getSelfGroupByPlateId(PbSTD.StringToInt(btnTitle));
            if (group != null) {
                group.removeContract(contract);
                saveSelfGroups();
                nextSequence();
            }
        }
        // After a removal this is a second save and a second increment; for example, with the
        // counter at 5 a removal moves it to 6 inside the branch and returns 7.
        saveSelfGroups();
        return nextSequence();
    }

    /**
     * Returns values from 1 through Integer.MAX_VALUE - 1: once the counter reaches MAX_VALUE - 1
     * it resets to 0 and the next value is 1, so the increment never overflows.
     */
    private int nextSequence() {
        if (sequence >= Integer.MAX_VALUE - 1) {
            sequence = 0;
        }
        return ++sequence;
    }
}
