/*
 * Tracks the start-up market-data requests a session must send and decides when all their replies
 * have arrived. startQuery sends the requests through the PbHQController singleton, and each one
 * registers a DataQueryEntry keyed by the code the controller returned. processHQStartupQuery and
 * processHQStartupQueryTimeout match replies to entries by that code and mark them returned. A
 * base-data reply triggers the quotation request, and a failed or timed-out config-file reply
 * schedules a delayed retry on a Timer thread. Callers poll isAllStartQueryReady or isQuering, and
 * can re-send entries flagged by setStatusWhenTimeout through sendTimeoutQueries.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.uimanager.uicontroll.PbDataCommand;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Process-wide singleton whose entry list, flags and retry counters are shared between the
 * caller's thread and the retry Timer threads.
 */
public class PbHQStartQueryManager {

    /**
     * Held weakly so this singleton does not keep the Context alive; the two config-file requests
     * return -1 once it has been collected.
     */
    private WeakReference<Context> mContext;
    private static final String logTag = PbHQStartQueryManager.class.getName();
    /**
     * Created lazily by setDataQueryRequestCode and later only cleared, never set back to null;
     * being copy-on-write, it can be iterated while a retry thread appends to it.
     */
    private CopyOnWriteArrayList<DataQueryEntry> queries;
    /**
     * Set only by updateQueryReadyStatus when every entry, required or not, has returned; once
     * true, both reply handlers ignore further replies until resetQueryStatus clears it.
     */
    public boolean allQueriesReady = false;
    /**
     * Retries left for the holiday file; resetQueryStatus does not restore this counter or its
     * delay, so together they allow at most two holiday retries for the singleton's lifetime.
     */
    public int holidayRetryCount = 2;
    public long holidayRetryDelay = 3000;

    public int zlhyRetryCount = 2;
    public long zlhyRetryDelay = 3000;
    
    /**
     * Set after a block config reply is stored and PbFuturesConfigBean reloads it; only
     * resetZLHYState clears it.
     */
    public boolean zlhyUpdated = false;

    private static final String holidayFileName = "holidayx.ini";
    /**
     * Matched case-insensitively against DataQueryEntry.fileName to tell a single-file block
     * request apart from the wildcard one.
     */
    private static final String blockFileName = "..\\block\\1000.ini";
    private int mModuleId = 0;

    /**
     * Values of DataQueryEntry.status: QUERYING when sent, SUCCESS when a reply or handled timeout
     * marks it returned, TIMEOUT when setStatusWhenTimeout flags an unreturned entry.
     */
    public static final int QUERYING = 11;
    public static final int SUCCESS = 12;
    public static final int TIMEOUT = 13;

    /**
     * Preference keys under which a block config reply is stored; requestBlockConfig reads the
     * same key back to ask only for a changed file.
     */
    public static final String PREF_KEY_HQ_BLOCK_ALL = "hq_block_all_preference";
    public static final String PREF_KEY_HQ_ZLHY = "hq_zlhy_preference";

    /**
     * One sent request; functionNo plus requestCode identify it when a reply comes back, and
     * fileName tells config-file requests apart.
     */
    public class DataQueryEntry {
        public int functionNo;
        /**
         * The value the controller call returned; a negative error code is still recorded, so a
         * failed send leaves an entry that no reply will match.
         */
        public int requestCode;
        public boolean returned;
        /**
         * Only required entries hold back isAllStartQueryReady; base data and quotation are
         * required, general data and config files are not.
         */
        public boolean required;
        public int status;
        public String fileName;
    }


    private static PbHQStartQueryManager instance;

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static final synchronized PbHQStartQueryManager getInstance() {
        if (instance == null) {
            instance = new PbHQStartQueryManager();
        }
        return instance;
    }

    /**
     * Must be called before startQuery, because the config-file requests dereference mContext and
     * pass mModuleId to the controller.
     */
    public void setModule(Context context, int moduleId) {
        mContext = new WeakReference<>(context);
        mModuleId = moduleId;
    }
	
	public void resetZLHYState(){
       zlhyUpdated = false;
    }

    /**
     * Function numbers that tag each entry; BASEDATA and GENERALDATA are also passed to the
     * controller calls.
     */
    public interface HQ_QUERY_FUNCTION_NO {
        int BASEDATA = 5;
        int GENERALDATA = 999;
        int QUOTATION = 10;
        int CONFIGFILE = 11927552;
    }

    /**
     * Clears earlier state, then sends each request group in order and returns false at the first
     * negative controller code, leaving the later groups unsent; the entry for the failed request
     * is still recorded.
     */
    public boolean startQuery() {
        resetQueryStatus();
        // Futures support comes either from HQ support flag "6" or from a non-empty futures option
        // market list.
        boolean supportFutures = (PbGlobalData.getInstance().isHQSupport("6") || PbFuturesOptionConfigBean.getInstance().getMarketList().size() >0);
        if (supportFutures) {
            int errCode = requestBaseData();
            if (errCode < 0) {
                return false;
            }
            errCode = requestGeneralData();
            if (errCode < 0) {
                return false;
            }
        }
        // Block config is requested only when HQ support flag "8" or "0" is on, matching the two
        // branches inside requestBlockConfig.
        if (PbGlobalData.getInstance().isHQSupport("8")
            || PbGlobalData.getInstance().isHQSupport("0")) {
            int errCode = requestBlockConfig();
            if (errCode < 0) {
                return false;
            }
        }
        // The holiday file is requested in every case, even when no other group was sent.
        int errCode = requestHolidayConfig();
        if (errCode < 0) {
            return false;
        }


        return true;
    }

    /**
     * Returns true only if at least one TIMEOUT entry existed; each is re-sent through its own
     * request method, which registers a fresh entry.
     */
    public boolean sendTimeoutQueries() {
        ArrayList<DataQueryEntry> timeoutQueries = getTimeoutQueries();
        if(timeoutQueries != null && timeoutQueries.size() > 0) {
            // The timed-out entries were copied into a separate list first, so clearing queries
            // here does not lose them.
            resetQueryStatus();
            for (DataQueryEntry queryEntry : timeoutQueries) {
                if (queryEntry.functionNo == HQ_QUERY_FUNCTION_NO.BASEDATA) {
                    requestBaseData();
                } else if (queryEntry.functionNo == HQ_QUERY_FUNCTION_NO.GENERALDATA) {
                    requestGeneralData();
                } else if (queryEntry.functionNo == HQ_QUERY_FUNCTION_NO.QUOTATION) {
                    requestQuotation();
                } else if (queryEntry.functionNo == HQ_QUERY_FUNCTION_NO.CONFIGFILE) {
                    // A config-file entry is re-sent as the holiday request only if its fileName
                    // matches; any other config entry, wildcard or single file, goes back through
                    // requestBlockConfig.
                    if(!TextUtils.isEmpty(queryEntry.fileName) && queryEntry.fileName.equalsIgnoreCase(holidayFileName)){
                        requestHolidayConfig();
                    }else {
                        requestBlockConfig();
                    }
                }
            }
            return true;
        }
        return false;
    }

    public boolean isZLHYUpdated() {
        return zlhyUpdated;
    }

    /**
     * With no list yet, or an empty one, nothing is pending and the result is true; otherwise only
     * required entries without a reply make it false.
     */
    public boolean isAllStartQueryReady() {
        if (allQueriesReady) {
            return true;
        } else if (queries == null) {
            return true;
        }
        for (DataQueryEntry entry : queries) {
            if (entry.required && !entry.returned) {
                return false;
            }
        }
        return true;
    }


    /**
     * Reports whether any entry is still waiting in QUERYING; TIMEOUT entries do not count.
     */
    public boolean isQuering() {
        if (queries == null) {
            return false;
        }
        for (DataQueryEntry entry : queries) {
            if (entry.status == QUERYING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns a new list, empty if nothing has been sent, so callers may iterate it without
     * a null check.
     */
    public ArrayList<DataQueryEntry> getTimeoutQueries() {
        ArrayList<DataQueryEntry> timeoutQueries = new ArrayList<>();
        if(queries == null)
            return timeoutQueries;

        for (DataQueryEntry entry : queries) {
            if (entry.status == TIMEOUT) {
                timeoutQueries.add(entry);
            }
        }

        return timeoutQueries;
    }

    /**
     * Flags every entry that has no reply yet; entries already returned keep SUCCESS.
     */
    public void setStatusWhenTimeout() {
        if(queries == null)
            return;

        for (DataQueryEntry entry : queries) {
            if (!entry.returned) {
                entry.status = TIMEOUT;
            }
        }
    }

    /**
     * Synchronized with setDataQueryRequestCode so a clear cannot interleave with an append.
     */
    public synchronized void resetQueryStatus() {
        if (queries != null) {
            queries.clear();
        }
        allQueriesReady = false;
    }

    public void setDataQueryRequestCode(int functionNo, int requestCode) {
        setDataQueryRequestCode(functionNo, requestCode, true,"");
    }

    /**
     * Each call appends a new entry rather than replacing one with the same function number, so
     * retries and re-sends grow the list until the next reset.
     */
    public synchronized void setDataQueryRequestCode(int functionNo, int requestCode, boolean required,String fileName) {
        if (queries == null) {
            queries = new CopyOnWriteArrayList<>();
        }
        DataQueryEntry entry = new DataQueryEntry();
        entry.functionNo = functionNo;
        entry.requestCode = requestCode;
        entry.returned = false;
        entry.required = required;
        entry.status = QUERYING;
        entry.fileName = fileName;
        queries.add(entry);
        PbLog.d("zlhy", " sent data request. order:" + functionNo + " request code:" + requestCode);
    }

    /**
     * Matches on the reply's request number and the entry's own function number; the reply's
     * function number is only logged. The loop does not stop at the first hit, so every entry
     * sharing the reply's code is marked.
     */
    public void processHQStartupQuery(PbDataCommand req) {
        if (allQueriesReady) {
            return;
        }
        if(queries == null || queries.isEmpty())
            return;

        int reqNo = req.mReqNo;
        int functionNo = req.mFunctionNo;
        JSONObject jsonObject = req.mJsonData;
        boolean needQuery1015 = false;
        // Locks the list object itself, a different monitor from the one the synchronized methods
        // use.
        synchronized (queries) {
            for (DataQueryEntry entry : queries) {
                if (entry.requestCode == reqNo && entry.functionNo == HQ_QUERY_FUNCTION_NO.BASEDATA) {
                    entry.returned = true;
                    entry.status = SUCCESS;
                    PbLog.d("zlhy", " request returned. order:" + entry.functionNo + " code:" +
                            reqNo + "  function no:" +functionNo);
                    // Quotation is requested only after base data has answered, and at most once
                    // per reply because the flag is acted on after the loop.
                    needQuery1015 = true;
                } else if (entry.requestCode == reqNo && entry.functionNo == HQ_QUERY_FUNCTION_NO.QUOTATION) {
                    entry.returned = true;
                    entry.status = SUCCESS;
                    PbLog.d("zlhy", " request returned. order:" + entry.functionNo + " code:" +
                            reqNo + "  function no:" +functionNo);
                } else if (entry.requestCode == reqNo && entry.functionNo == HQ_QUERY_FUNCTION_NO.CONFIGFILE) {
                    if(!TextUtils.isEmpty(entry.fileName) && entry.fileName.equalsIgnoreCase(holidayFileName)){
                        entry.returned = true;
                        entry.status = SUCCESS;
                        // A failed download still counts as returned so it cannot block readiness;
                        // the retry registers its own new entry when it fires.
                        if (req.mErrorcode < 0) {
                            retryHolidayDownload();
                            PbLog.d("zlhy", " !!! holidayx is updated from server failed !!!!");
                            continue;
                        } else {
                            PbLog.d("zlhy", " holidayx is updated from server success");
                        }
                    }else if(!TextUtils.isEmpty(entry.fileName) && entry.fileName.equalsIgnoreCase(blockFileName)){
                        entry.returned = true;
                        entry.status = SUCCESS;
                        PbLog.d("zlhy", " request returned. order:" + entry.functionNo + " code:" +
                                reqNo + "  function no:" +functionNo);
                        if (req.mErrorcode < 0) {
                            retryZlhyDownload();
                            PbLog.d("zlhy", " !!! zlhy is updated from server failed !!!!");
                            continue;
                        } else {
                            // A null reply body skips the save but still reloads the futures
                            // config and sets zlhyUpdated.
                            if(jsonObject != null){
                                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application",
                                        PREF_KEY_HQ_ZLHY, jsonObject.toString());
                            }
                            PbFuturesConfigBean.getInstance().initZLHY();
                            zlhyUpdated = true;
                            PbLog.d("zlhy", " zlhy is updated from server success");
                        }
                    } else {
                        entry.returned = true;
                        entry.status = SUCCESS;
                        PbLog.d("zlhy", " request returned. order:" + entry.functionNo + " code:" +
                                reqNo + "  function no:" +functionNo);
                        if (req.mErrorcode < 0) {
                            retryZlhyDownload();
                            PbLog.d("zlhy", " !!! zlhy is updated from server failed !!!!");
                            continue;
                        } else {
                            if(jsonObject != null){
                                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application",
                                        PREF_KEY_HQ_BLOCK_ALL, jsonObject.toString());
                            }
                            PbFuturesConfigBean.getInstance().initZLHY();
                            zlhyUpdated = true;
                            PbLog.d("zlhy", " zlhy is updated from server success");
                        }
                    }
                } else if (entry.requestCode == reqNo && entry.functionNo == HQ_QUERY_FUNCTION_NO.GENERALDATA) {
                    entry.returned = true;
                    entry.status = SUCCESS;
                    PbLog.d("zlhy", " request returned. order:" + entry.functionNo + " code:" +
                            reqNo + "  function no:" +functionNo);
                }
            }
            // Sent after the loop so the new quotation entry is already in the list when readiness
            // is recomputed below, keeping allQueriesReady false until its reply arrives.
            if (needQuery1015) {
                requestQuotation();
            }
            updateQueryReadyStatus();
            return;
        }

    }

    /**
     * Treats an empty list as not ready, unlike isAllStartQueryReady, and counts non-required
     * entries too.
     */
    private synchronized void updateQueryReadyStatus(){
        if(queries == null || queries.isEmpty()){
            allQueriesReady = false;
            return;
        }
        for (DataQueryEntry entry : queries) {
            if (!entry.returned) {
                allQueriesReady = false;
                return;
            }
        }
        allQueriesReady = true;
        PbLog.d("zlhy", " all request returned #$%#%$");
    }

    /**
     * Only config-file timeouts are handled; the entry is marked returned and a retry is scheduled
     * the same way as for a failed reply.
     */
    public void processHQStartupQueryTimeout(PbDataCommand req) {
        if (req.mFunctionNo != HQ_QUERY_FUNCTION_NO.CONFIGFILE) {
            return;
        }
        if (allQueriesReady) {
            return;
        }
        if (queries == null || queries.isEmpty())
            return;

        int reqNo = req.mReqNo;
        for (DataQueryEntry entry : queries) {
            if (entry.requestCode == reqNo && entry.functionNo == HQ_QUERY_FUNCTION_NO.CONFIGFILE) {
                if(!TextUtils.isEmpty(entry.fileName) && entry.fileName.equalsIgnoreCase(holidayFileName)){
                    entry.returned = true;
                    entry.status = SUCCESS;
                    retryHolidayDownload();
                    PbLog.d("zlhy", " !!! holidayx is updated from server failed !!!!. timeout");
                }else {
                    entry.returned = true;
                    entry.status = SUCCESS;
                    retryZlhyDownload();
                    PbLog.d("zlhy", " !!! zlhy is updated from server failed !!!!. timeout");
                }
            }
        }
        updateQueryReadyStatus();
    }

    /**
     * Collects market ids from three option configs into one request, and registers each id group
     * with the controller under categories 1, 2 and 4. Returns 0 without sending or registering
     * anything when all lists are empty, so no quotation request follows.
     */
    private int requestBaseData() {
        PbJSONObject jsonObject = new PbJSONObject();

        PbJSONArray jsonArray = new PbJSONArray();

        ArrayList<String> QQHQMarektList = PbStockOptionConfigBean.getInstance()
                .getQQHQMarketFromMainCfg();
        // Each market becomes a one-field object under key "3", added to the array in string form,
        // while its id is also parsed to an int.
        if(null != QQHQMarektList){
            int iMarket[] = new int[QQHQMarektList.size()];
            for (int i = 0; i < QQHQMarektList.size(); i++) {
                PbJSONObject jsonObject1 = new PbJSONObject();
                String strMarketID = QQHQMarektList.get(i);
                jsonObject1.put("3", strMarketID, false);
                jsonArray.add(jsonObject1.getString());
                iMarket[i] = PbSTD.StringToInt(strMarketID);
            }
            PbHQController.getInstance().setOptionMarket(1,iMarket,iMarket.length);
        }
        ArrayList<String> QQHQMarektList2 = PbFuturesOptionConfigBean.getInstance()
            .getMarketList();
        if(null != QQHQMarektList2){
            int iMarket[] = new int[QQHQMarektList2.size()];
            for (int i = 0; i < QQHQMarektList2.size(); i++) {
                PbJSONObject jsonObject1 = new PbJSONObject();
                String strMarketID = QQHQMarektList2.get(i);
                jsonObject1.put("3", strMarketID, false);
                jsonArray.add(jsonObject1.getString());
                iMarket[i] = PbSTD.StringToInt(strMarketID);
                PbHQController.getInstance().setOptionMarket(2,iMarket,iMarket.length);
            }
        }
      ArrayList<String> QQHQMarektList3 = PbIndexOptionConfigBean.getInstance()
          .getMarketList();
      if(null != QQHQMarektList3){
        int iMarket[] = new int[QQHQMarektList3.size()];
        for (int i = 0; i < QQHQMarektList3.size(); i++) {
          PbJSONObject jsonObject1 = new PbJSONObject();
          String strMarketID = QQHQMarektList3.get(i);
          jsonObject1.put("3", strMarketID, false);
          jsonArray.add(jsonObject1.getString());
          iMarket[i] = PbSTD.StringToInt(strMarketID);
          PbHQController.getInstance().setOptionMarket(4,iMarket,iMarket.length);
        }
      }

        // a missing market list counts as empty
        if((QQHQMarektList == null || QQHQMarektList.size() == 0)
                && (QQHQMarektList2 == null || QQHQMarektList2.size() ==0)
                && (QQHQMarektList3 == null || QQHQMarektList3.size() == 0)){
            return 0;
        }

        // The request body holds the whole market array under key "2".
        jsonObject.put("2", jsonArray.getString(), true);
        String requestStr = jsonObject.toJSONString();

        int errorCode = PbHQController.getInstance().
                HQQueryBaseData(0, 0, HQ_QUERY_FUNCTION_NO.BASEDATA, requestStr);
        if (errorCode < 0) {
            PbLog.e(logTag, "HQQueryBaseData Errorcode=" + errorCode);
        }
        // Registered as required through the short overload, even when errorCode is negative.
        setDataQueryRequestCode(HQ_QUERY_FUNCTION_NO.BASEDATA, errorCode);
        return errorCode;
    }

    /**
     * Asks for general data with the value "999" under key "2"; registered as not required, so
     * readiness checks that look only at required entries ignore it.
     */
    private int requestGeneralData() {
        PbJSONObject jsonObject = new PbJSONObject();

        jsonObject.put("2", "999", false);

        String requestStr = jsonObject.toJSONString();

        int errorCode = PbHQController.getInstance().
                HQQueryGeneralData(0, 0, HQ_QUERY_FUNCTION_NO.GENERALDATA, requestStr);
        if (errorCode < 0) {
            PbLog.e(logTag, "HQQueryGeneralData Errorcode=" + errorCode);
        }
        setDataQueryRequestCode(HQ_QUERY_FUNCTION_NO.GENERALDATA, errorCode,false,"");
        return errorCode;
    }

    /**
     * Its entry is registered as required, so isAllStartQueryReady stays false until the quotation
     * reply arrives.
     */
    private int requestQuotation() {


        int errorCode = PbHQController.getInstance().initOptionQuotation();

        if (errorCode < 0) {
            PbLog.e(logTag, "HQQueryQuotation Errorcode=" + errorCode);
        }
        setDataQueryRequestCode(HQ_QUERY_FUNCTION_NO.QUOTATION, errorCode);
        return errorCode;
    }

    /**
     * Builds a size/date/time descriptor from the last stored reply so the server can compare
     * versions; with no usable stored data every field is "0". Returns 0 without registering an
     * entry if neither support flag is on.
     */
    private int requestBlockConfig() {
        Context context = mContext.get();
        if (context == null) {
            return -1;
        }

        String blockServiceRequestFileInfo = null;

		// The key follows the same rule as the reply handler: block-all when support flag "0" is
		// on, otherwise zlhy.
		String prefConfKey = PREF_KEY_HQ_ZLHY;
        if (PbGlobalData.getInstance().isHQSupport("0")) {
            prefConfKey = PREF_KEY_HQ_BLOCK_ALL;
        }


        String zlhyFileInfo = PbPreferenceEngine.getInstance().getString(
                "com.galrero.preference.application", prefConfKey,
                "");
        JSONObject data1 = null;
        // A parse failure or a stored value that is not a JSON object leaves data1 null, which
        // falls through to the all-zero descriptor.
        try {
            data1 = (JSONObject) JSONValue.parse(zlhyFileInfo);
        } catch (Exception e) {
        }

        String zlhyFileSize = null, zlhyFileDate = null, zlhyFileTime = null;
        if (data1 != null) {
            zlhyFileSize = (String) data1.get("FileSize");
            zlhyFileDate = (String) data1.get("FileDate");
            zlhyFileTime = (String) data1.get("FileTime");
        }


        // All three fields must be present and non-empty; if even one is missing, the stored
        // values are dropped and the zero descriptor is sent.
        if (zlhyFileSize == null || zlhyFileSize.isEmpty()
                || zlhyFileDate == null || zlhyFileDate.isEmpty()
                || zlhyFileTime == null || zlhyFileTime.isEmpty()) {
            blockServiceRequestFileInfo = "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}";
        } else {
            PbJSONObject tempJsonObject = new PbJSONObject();
            tempJsonObject.put("2", zlhyFileSize, true);
            tempJsonObject.put("3", zlhyFileDate, true);
            tempJsonObject.put("4", zlhyFileTime, true);
            blockServiceRequestFileInfo = tempJsonObject.toJSONString();
        }

        int errorCode = 0;
        // Flag "0" takes precedence: it requests every block file via the wildcard name and
        // registers that name, which later routes its reply to the block-all branch.
        if (PbGlobalData.getInstance().isHQSupport("0")) {
            errorCode = requestConfigFile(context, blockServiceRequestFileInfo, "..\\block\\*.ini", "");
            setDataQueryRequestCode(HQ_QUERY_FUNCTION_NO.CONFIGFILE, errorCode,false,"..\\block\\*.ini");
        } else if (PbGlobalData.getInstance().isHQSupport("8")) {
            // With only flag "8" the stored descriptor is replaced by zeros, so the single block
            // file is always requested in full.
            blockServiceRequestFileInfo = "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}";
            errorCode = requestConfigFile(context, blockServiceRequestFileInfo, blockFileName, "");
                setDataQueryRequestCode(HQ_QUERY_FUNCTION_NO.CONFIGFILE, errorCode,false,blockFileName);
        }

        return errorCode;

    }

    /**
     * Static entry points used by the Timer tasks to reach the private request and status methods.
     */
    public static int runBlockRequest(final PbHQStartQueryManager manager){
        return manager.requestBlockConfig();
    }

    public static void refreshReadyStatus(final PbHQStartQueryManager manager){
        manager.updateQueryReadyStatus();
    }

    public static int runHolidayRequest(final PbHQStartQueryManager manager){
        return manager.requestHolidayConfig();
    }

    /**
     * Saves into the module work path from PbKitMain, with the all-zero descriptor;
     * requestConfigFile falls back to the files directory if that path is empty.
     */
    private int requestHolidayConfig() {
        Context context = mContext.get();
        if (context == null) {
            return -1;
        }
        String moduleWorkPath = PbKitMain.getInstance().getModuleWorkPath();
        int errorCode = requestConfigFile(context, "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}",
                holidayFileName, moduleWorkPath);
            setDataQueryRequestCode(HQ_QUERY_FUNCTION_NO.CONFIGFILE, errorCode,false,holidayFileName);
        return errorCode;
    }

    /**
     * An empty save path is replaced by the app's files directory with a trailing separator;
     * mModuleId fills both of the controller's first two arguments.
     */
    private int requestConfigFile(Context context, String requestStr, String fileName, String savePath) {
        if (TextUtils.isEmpty(savePath)) {
            savePath = context.getFilesDir().getPath() + File.separator;
        }
        int errorCode = PbHQController.getInstance().HQQueryConfigFile(
                mModuleId, mModuleId, fileName, savePath, requestStr);
        PbLog.d("zlhy", " trade future. zlhy request sent:" + requestStr + " block:" + fileName);
        return errorCode;
    }

    /**
     * Each call schedules one retry on its own Timer and lengthens the next delay: the first retry
     * runs after 3000 ms, the second after 10000 ms, and later calls do nothing once the count
     * reaches zero.
     */
    private void retryHolidayDownload(){
        if (holidayRetryCount > 0) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                // The timer is cancelled once the retry has run, so its Timer thread ends.
                @Override
                public void run() {
                    try {
                        PbHQStartQueryManager.runHolidayRequest(PbHQStartQueryManager.this);
                        PbHQStartQueryManager.refreshReadyStatus(PbHQStartQueryManager.this);
                    } finally {
                        timer.cancel();
                    }
                }
            }, holidayRetryDelay);
            PbLog.d("zlhy", " try download holidayx again from server in delay:" + holidayRetryDelay);
            // Grows the wait by 7000 ms per retry so successive attempts back off.
            holidayRetryDelay += 7000;
            holidayRetryCount--;
        }
    }

    /**
     * Same scheme as the holiday retry, with its own counter and delay, re-running
     * requestBlockConfig and then recomputing readiness so the new unreturned entry clears
     * allQueriesReady.
     */
    private void retryZlhyDownload(){
        if (zlhyRetryCount > 0) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        PbHQStartQueryManager.runBlockRequest(PbHQStartQueryManager.this);
                        PbHQStartQueryManager.refreshReadyStatus(PbHQStartQueryManager.this);
                    } finally {
                        timer.cancel();
                    }
                }
            }, zlhyRetryDelay);
            PbLog.d("zlhy", " try download zlhy again from server in delay:" + zlhyRetryDelay);
            zlhyRetryDelay += 7000;
            zlhyRetryCount--;
        }
    }
}
