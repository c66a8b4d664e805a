/*
 * Turns a JSON array of trade contract records into PbTradeDataItem objects, each linked where
 * possible to a quote market, quote code and quote name. startUp first builds lookup tables from
 * the name tables of every quote market that the records' trade markets map to, with one table
 * shape when PbGlobalData reports isHKWaiPan and another otherwise. It then hands the records to
 * ProcService workers, either one worker on the calling thread or several on a fixed pool, and the
 * workers share the tables read-only. Workers also write a resolved code back into each record
 * under key "1001", and the results are joined in input order. The tables must exist before any
 * worker runs, and startUp ensures this.
 */
package com.galrero.uimanager.data.tools;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbProcJsonTradeData
{
    /**
     * Upper limit on worker threads; computeThreadCount reads it on each startUp, so a change
     * affects later runs only.
     */
    public static int maxThreads=6;
    /**
     * Items per thread used to size the pool; computeThreadCount shows the arithmetic.
     */
    public static int itemsPerThread=2000;

    /**
     * The constructor's addAll copies the list but not its JSONObject elements, so the "1001" keys
     * written by workers also show up in the caller's records.
     */
    public JSONArray tradeDataArray;
    private CountDownLatch latch;
    /**
     * Filled only by initMapData, mapping each quote market's stripped codes to ContractID;
     * initMapDataWP leaves it empty. Workers only read it, after it is built.
     */
    public SparseArray<ConcurrentHashMap<String,String>> nameMap;
    /**
     * In WaiPan mode, maps each quote market's stripped codes to a small map of code, extcode and
     * name; otherwise it comes from PbTradeData.initMappedHQMarket. It is passed with nameMap to
     * PbTradeData.GetHQMarketAndCode.
     */
    public SparseArray<ConcurrentHashMap<String,ConcurrentHashMap<String,String>>> contractMap;
    /**
     * Target for per-contract TAS caching; when it is null, the caching is skipped.
     */
    public PbTradeData tradeData;

    /**
     * One thread per started block of itemsPerThread items, capped at maxThreads: 4500 items give
     * 4500/2000+1 = 3, 13000 give 7 capped to 6, and anything under 2000 gives 1. The max with 1
     * keeps the latch count and the pool size positive.
     */
    private int computeThreadCount(){
        if(tradeDataArray==null){
            return 0;
        }
        int ret = Math.max(1,tradeDataArray.size()/itemsPerThread + 1);
        ret = Math.min(maxThreads, ret);
        PbLog.d("FUNC_HYLB"," data size:"+tradeDataArray.size()+" split in "+ret+" threads");
        return ret;
    }

    /**
     * Cuts the array into threadCount consecutive slices of size/threadCount items, with the last
     * slice also taking the remainder: 13000 items over 6 threads give five slices of 2166 and a
     * last one of 2170. Keeping the order keeps the merged results in input order. Returns null on
     * an empty array, so callers must check the size first, as startUp does.
     */
    private ArrayList<ArrayList<JSONObject>> splitIntoFragments(int threadCount){
        if(tradeDataArray==null||tradeDataArray.size()==0){
            return null;
        }
        ArrayList<ArrayList<JSONObject>> res = new ArrayList<>();
        int perFragSize = tradeDataArray.size()/threadCount;
        for(int i=0;i<threadCount;i++){
            ArrayList<JSONObject> frag = new ArrayList<>();
            int start =i*perFragSize;
            int end = (i+1)*perFragSize;
            // The last slice runs to the end, so the items lost to integer division are not
            // dropped.
            if(i==threadCount-1){
                end = tradeDataArray.size();
            }
            for(;start<end;start++){
                frag.add((JSONObject) tradeDataArray.get(start));
            }
            PbLog.d("FUNC_HYLB"," fragment size:"+frag.size()+" i="+i);
            res.add(frag);
        }
        PbLog.d("FUNC_HYLB"," fragment num:"+res.size());
        return  res;
    }

    public PbProcJsonTradeData(JSONArray input,PbTradeData tradeData){
        this.tradeDataArray = new JSONArray();
        this.tradeDataArray.addAll(input);
        this.tradeData = tradeData;
    }

    /**
     * Builds nameMap for non-WaiPan mode. It gathers each distinct trade market under key "54" and
     * maps it through PbTradeConfigJson to its quote markets. For each distinct quote market that
     * has a name table, it stores ContractID and ExchContractID, with hyphens removed, as keys
     * pointing at ContractID. A ContractID "AB-12", for example, becomes key "AB12" with value
     * "AB-12". When two entries strip to the same key, the later one wins.
     */
    public void initMapData(JSONArray dataArray){
        contractMap = PbTradeData.initMappedHQMarket();
        HashSet<String> marketSet = new HashSet<>();
        HashSet<Integer> hqMarketSet = new HashSet<>();
        for(int i=0;i<dataArray.size();i++){
            JSONObject valueJson = (JSONObject) dataArray.get(i);
            String tradeMarket = valueJson.getAsString("54");
            // marketSet makes each trade market hit the config lookup once, however many records
            // share it; records with no market are ignored here.
            if(!TextUtils.isEmpty(tradeMarket)&&!marketSet.contains(tradeMarket)) {
                ArrayList<Integer> hqMarketList = PbTradeConfigJson.getInstance().getHQMarketsFromTradeMarket(tradeMarket);
                if ((hqMarketList != null) && (hqMarketList.size() > 0)) {
                    for (int mIndex = 0; mIndex < hqMarketList.size(); mIndex++) {
                        //需求码表
                        int hqMarket = hqMarketList.get(mIndex);
                        hqMarketSet.add(hqMarket);
                    }
                }
                marketSet.add(tradeMarket);
            }
        }

        nameMap = new SparseArray<>();
        for(int hqMarket:hqMarketSet){
            // A quote market without a loaded name table gets no entry, so lookups for it find
            // nothing.
            ArrayList<PbNameTableItem> nameArray = PbHQDataManager.getInstance().getNameTableArray((short) hqMarket);
            if(nameArray!=null) {
                ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<>();
                for (PbNameTableItem item : nameArray) {
                    hashMap.put(item.ContractID.replace("-",""),item.ContractID);
                    hashMap.put(item.ExchContractID.replace("-",""),item.ContractID);
                }
                nameMap.put(hqMarket,hashMap);
            }
        }
    }

    /**
     * WaiPan variant of initMapData, with the same market collection. It builds contractMap
     * instead and resets nameMap to an empty table. Keys drop parentheses as well as hyphens, and
     * the code key and the exchange-code key both point at one shared map holding the unstripped
     * code, the exchange code and the contract name.
     */
    public void initMapDataWP(JSONArray dataArray){
        contractMap = new SparseArray<>();
        HashSet<String> marketSet = new HashSet<>();
        HashSet<Integer> hqMarketSet = new HashSet<>();
        for(int i=0;i<dataArray.size();i++){
            JSONObject valueJson = (JSONObject) dataArray.get(i);
            String tradeMarket = valueJson.getAsString("54");
            if(!TextUtils.isEmpty(tradeMarket)&&!marketSet.contains(tradeMarket)) {
                ArrayList<Integer> hqMarketList = PbTradeConfigJson.getInstance().getHQMarketsFromTradeMarket(tradeMarket);
                if ((hqMarketList != null) && (hqMarketList.size() > 0)) {
                    for (int mIndex = 0; mIndex < hqMarketList.size(); mIndex++) {
                        //需求码表
                        int hqMarket = hqMarketList.get(mIndex);
                        hqMarketSet.add(hqMarket);
                    }
                }
                marketSet.add(tradeMarket);
            }
        }

        nameMap = new SparseArray<>();
        for(int hqMarket:hqMarketSet){
            ArrayList<PbNameTableItem> nameArray = PbHQDataManager.getInstance().getNameTableArray((short) hqMarket);
            if(nameArray!=null) {
                ConcurrentHashMap<String, ConcurrentHashMap<String, String>> nameHashMap = new ConcurrentHashMap<>();
                for (PbNameTableItem item : nameArray) {
                    // Example: "A(B)-1" becomes key "AB1", while the stored "code" value keeps
                    // "A(B)-1".
                    String codeKey = item.ContractID.replace("(","").replace(")","").replace("-","");
                    String extCode = item.ExchContractID.replace("(","").replace(")","").replace("-","");
                    ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<>();
                    hashMap.put("code",item.ContractID);
                    hashMap.put("extcode",item.ExchContractID);
                    hashMap.put("name",item.ContractName);
                    nameHashMap.put(codeKey,hashMap);
                    nameHashMap.put(extCode,hashMap);
                }
                contractMap.put(hqMarket,nameHashMap);
            }
        }
    }

    /**
     * Returns null for an empty array, otherwise the items built by the workers. In multi-thread
     * mode the pool is sized to the slice count. It is shut down right after submitting, so it
     * takes no new work but finishes what it has. The latch wait blocks the caller until every
     * worker has counted down, and the results are then concatenated slice by slice. Can throw
     * InterruptedException from that wait.
     */
    public ArrayList<PbTradeDataItem> startUp(boolean isMultiThread)throws Exception{
        if(tradeDataArray==null||tradeDataArray.size()==0){
            return null;
        }
        // The map builder must match the lookup mode the workers use, since each mode fills a
        // different table.
        if(PbGlobalData.getInstance().isHKWaiPan()){
            initMapDataWP(tradeDataArray);
        }else{
            initMapData(tradeDataArray);
        }

        ArrayList<PbTradeDataItem> res = new ArrayList<>();
        if(isMultiThread) {
            int threadCount = computeThreadCount();
            latch = new CountDownLatch(threadCount);
            List<ProcService> serviceList = new ArrayList<>();
            ArrayList<ArrayList<JSONObject>> fragmentList = splitIntoFragments(threadCount);
            for (int i = 0; i < threadCount; i++) {
                ProcService service = new ProcService(latch,fragmentList.get(i));
                serviceList.add(service);
            }
            ExecutorService pool = Executors.newFixedThreadPool(serviceList.size());
            for(ProcService service:serviceList){
                pool.execute(service);
            }
            pool.shutdown();
            // Because run counts down in a finally block, this returns even when a worker throws;
            // that worker's list then holds only the items it built before the failure.
            latch.await();
            for(ProcService service:serviceList){
                ArrayList<PbTradeDataItem> arrayList = service.getResults();
                res.addAll(arrayList);
            }
        }else{
            // Single-thread path: the whole array is processed on the calling thread, and the
            // latch is not used.
            ProcService service = new ProcService(latch,tradeDataArray);
            service.processFragment();
            ArrayList<PbTradeDataItem> arrayList = service.getResults();
            res.addAll(arrayList);
        }
        PbLog.d("FUNC_HYLB"," get total :"+res.size());
        return res;
    }
    /**
     * Converts one slice of records; its results list is touched only by its own thread until the
     * caller collects it after the latch.
     */
    public class ProcService<T> implements Runnable{
        private CountDownLatch latch;
        private ArrayList<PbTradeDataItem> results;

        private ArrayList<JSONObject> fragment;

        public ProcService(CountDownLatch latch,ArrayList<JSONObject> fragment){
            this.latch = latch;
            this.fragment = fragment;
        }

        /**
         * For each record, it takes the trimmed trade code ("63") and the trade market ("54") and
         * skips the record if either is empty. It then caches the TAS value and resolves the quote
         * market and code. It writes the resolved code, or the trade code when nothing resolved,
         * into "1001", and then builds a PbTradeDataItem. The slices are disjoint, so each
         * JSONObject is written by one thread only.
         */
        public void processFragment(){
            results = new ArrayList<>();
            // Read once per slice, whereas isHQLogin is checked for each record.
            boolean isNotWP = !PbGlobalData.getInstance().isHKWaiPan();
            for(int i=0;i<fragment.size();i++) {
                JSONObject item = fragment.get(i);
                String tradeCode = item.getAsString("63");
                String tradeMarket = item.getAsString("54");
                if(tradeCode!=null){
                    tradeCode=tradeCode.trim();
                }
                if (TextUtils.isEmpty(tradeCode) || TextUtils.isEmpty(tradeMarket)) {
                    continue;
                }
                String DWBZJ = item.getAsString("280");
                String MinPrice = item.getAsString("245");
                String maxXianJia = item.getAsString("246");
                String maxShiJia = item.getAsString("247");
                String tas = item.getAsString("436");
                String tradeName = item.getAsString("64");
                if(tradeData!=null){
                    tradeData.saveTASDataToCache(tradeMarket,tradeCode,tas);
                }
                StringBuffer hqCode = new StringBuffer();
                StringBuffer hqExtCode = new StringBuffer();
                StringBuffer hqName = new StringBuffer();
                int hqMarket = 0;
                // In WaiPan mode the lookup runs only once quotes are logged in; otherwise
                // hqMarket stays 0 and the buffers stay empty.
                if (isNotWP || PbGlobalData.getInstance().isHQLogin()) {
                    hqMarket = PbTradeData.GetHQMarketAndCode(contractMap,nameMap,tradeMarket, tradeCode, hqCode, hqExtCode, hqName);
                }
                String hqCodeStr = hqCode.toString();
                String hqExtCodeStr = hqExtCode.toString();
                String hqNameStr = hqName.toString();
                // Unresolved means market 0 or an empty quote code. Either way "1001" falls back
                // to the trade code, and WaiPan items kept here carry hqMarket 0 and empty quote
                // strings.
                if(hqMarket==0||hqCodeStr.isEmpty()){
                    item.put("1001",tradeCode);
                    // only non-WaiPan data skips items without quote mapping
                    if(isNotWP){
                        continue;
                    }
                }else{
                    item.put("1001",hqCodeStr);
                }
                PbTradeDataItem tradeDataItem = new PbTradeDataItem();
                tradeDataItem.tradeMarket=tradeMarket;
                tradeDataItem.tradeCode=tradeCode;
                tradeDataItem.tradeName=tradeName;
                tradeDataItem.strDWBZJ=DWBZJ;
                tradeDataItem.strMinPrice=MinPrice;
                tradeDataItem.hqCode=hqCodeStr;
                tradeDataItem.hqMarket = hqMarket;
                tradeDataItem.hqExtCode=hqExtCodeStr;
                tradeDataItem.hqName=hqNameStr;
                tradeDataItem.hyCS = PbSTD.StringToInt(item.getAsString("244"));
                tradeDataItem.maxXiaDanNum_XianJia = maxXianJia;
                tradeDataItem.maxXiaDanNum_ShiJia = maxShiJia;
                results.add(tradeDataItem);
            }
        }

        /**
         * results is created in processFragment, so this must be called after it.
         */
        public ArrayList<PbTradeDataItem> getResults(){
            PbLog.d("FUNC_HYLB"," get size:"+results.size());
            return results;
        }

        /**
         * Counting down in finally keeps the awaiting caller from blocking forever when
         * processFragment throws.
         */
        @Override
        public void run() {
            try {
                processFragment();
            } finally {
                if (latch != null) {
                    latch.countDown();
                }

            }
        }
        private void checkMarketCode(int hqMarket,String tradeMarket,String tradeCode,StringBuffer hqCode){
            StringBuffer checkStr = new StringBuffer();
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, checkStr, null);
            if(hqMarket!=market||!hqCode.toString().equals(checkStr.toString())){
                PbLog.d("FUNC_HYLB", " error market1:"+hqCode+" market2:"+market+" error code1"+hqCode.toString()+" code2:"+checkStr.toString());
            }
        }
    }
}
