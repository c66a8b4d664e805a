/*
 * Keeps one in-memory list of contracts built from quote name tables, and searches it on a single
 * background worker thread. Callers queue a SearchBean through enqueueSearch, which keeps only the
 * newest request. searchLoop takes that request, builds the list first when needed, scores each
 * contract by how the keyword matches its codes and pinyin forms, and publishes the 100 lowest
 * scores through the shared resultList. Blocking callers wait on their keyword String's monitor.
 * Load waiters wait on LOAD_KEYWORD's monitor and use loadRound to see that a load has already
 * finished. Callback callers get a copy through the single registered listener. The category, H5
 * and trade filters read the loaded list afterwards, and resetSearchList forces a rebuild.
 */
package com.galrero.uimanager.data.tools;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingDeque;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 搜索管理器
 */

public class PbSearchManager {
    /**
     * Created eagerly as the single instance. The private constructor leaves every field at its
     * default until first use.
     */
    private static final PbSearchManager instance = new PbSearchManager();
    /**
     * Marker request that makes the worker build searchList. The same String object is the monitor
     * that load waiters wait on and signalSearchReady notifies.
     */
    private static final String LOAD_KEYWORD = "{--!@#!--";
    /**
     * Marker request that ends the worker loop. exitSearching puts it at the head of the queue.
     */
    private static final String EXIT_KEYWORD = "{--!@#--";


    /**
     * Market IDs in priority order, read once from PbSearchMarketLevel.json. It stays null while
     * the file text is empty, so the read is tried again on the next call.
     */
    private ArrayList<Short> searchLevels;
    /**
     * Written by the worker in loadSearchList and cleared by resetSearchList. It is volatile so
     * caller threads see the loaded list. Null means it is not loaded yet or the last load found
     * no contracts.
     */
    private volatile ArrayList<PbStockSearchDataItem> searchList;
    /**
     * Holds collectByCategory results for types 8 and 10, reused until they are empty or reset.
     */
    private ArrayList<PbStockSearchDataItem> futuresCache;
    private ArrayList<PbStockSearchDataItem> spotHYCache;
    /**
     * Set to null when the worker takes a request, to LOAD_KEYWORD after a load, and to the
     * keyword once its results are built. No waiter reads it.
     */
    private String lastKeyword;

    /**
     * The latest published results, replaced by notifyResult for each request. Blocking callers
     * receive this very list.
     */
    private ArrayList<PbStockSearchDataItem> resultList;
    /**
     * 按优先级排序的搜索结果
     * <p>
     * key:优先级(数值越小,结果越优先).格式:整数部份表示等级,小数部份区分同一等级,数值小的排前面
     * <p>
     * value:匹配到的同级合约列表
     */
    private TreeMap<Double, ArrayList<PbStockSearchDataItem>> resultsByScore;
    /**
     * The one callback for asynchronous searches. Each new registration replaces the earlier one,
     * and exitSearching clears it.
     */
    private onResultListener resultListener;

    /**
     * Pending requests. enqueueSearch and exitSearching empty it before adding, so it holds at
     * most one entry after either returns.
     */
    private LinkedBlockingDeque<SearchBean> searchQueue = new LinkedBlockingDeque<>();

    /**
     * True from the moment a worker is started until that worker leaves its loop on the exit
     * marker.
     */
    private boolean searching = false;

    /**
     * Counts finished load attempts, failed ones included. A load waiter compares it with the
     * value it read before queuing, so it skips waiting for a notification that has already
     * happened.
     */
    private volatile int loadRound;

    private PbSearchManager() {
    }

    /**
     * 判断code是否包含keyword前缀
     *
     * @param keyword 搜索关键字
     * @param item    合约信息实体
     * @return true-包含前缀
     */
    private boolean containsCompareCodePrefix(String keyword, PbStockSearchDataItem item) {
        // True only when the code starts with the keyword, ignoring case, and the character right
        // after it is a digit. For example, keyword "ab" matches code "AB12" because index 2 holds
        // '1', but it does not match "ABC12". A keyword led by a digit always gives false.
        if (isLetter(keyword.charAt(0))) {
            String code = item.compareCode;
            String upperKeyword = keyword.toUpperCase();
            String upperCode = code.toUpperCase();
            if (upperCode.contains(upperKeyword)) {
                int index = upperCode.indexOf(upperKeyword) + upperKeyword.length();
                if (upperCode.startsWith(upperKeyword) && isDigit(upperCode.charAt(index))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断交易代码是否包含keyword前缀
     *
     * @param keyword 搜索关键字
     * @param item    合约信息实体
     * @return true-包含前缀
     */
    private boolean containsCompareCode1Prefix(String keyword, PbStockSearchDataItem item) {
        // The same leading-letters-then-digit test as containsCompareCodePrefix, applied to
        // compareCode1.
        if (isLetter(keyword.charAt(0))) {
            String code = item.compareCode1;
            String upperKeyword = keyword.toUpperCase();
            String upperCode = code.toUpperCase();
            if (upperCode.contains(upperKeyword)) {
                int index = upperCode.indexOf(upperKeyword) + upperKeyword.length();
                if (upperCode.startsWith(upperKeyword) && isDigit(upperCode.charAt(index))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 按extCode名称排序
     */
    private static int compareByExtcode(PbStockSearchDataItem item1, PbStockSearchDataItem item2) {
        // Plain String order of extcode, used by the futures TreeSet in loadSearchList.
        return item1.extcode.compareTo(item2.extcode);
    }

    /**
     * 比较两数据大小,Double适配器
     */
    private static int compareDouble(Double o1, Double o2) {
        // Maps the sign of the difference to -1, 0 or 1; for example, -0.95 against -0.9 gives -1.
        // It serves as the TreeMap comparator, so lower scores come first.
        double result = o1 - o2;
        if (result > 0) {
            return 1;
        } else if (result < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Converts one name table row into a search item and fills both pinyin forms from the contract
     * name in a single pass.
     */
    private PbStockSearchDataItem toSearchItem(PbNameTableItem nameTableItem) {
        PbStockSearchDataItem item = new PbStockSearchDataItem();
        String compareCode;
        String jianpin;
        String quanPin;
        String extcode;

        String contractName = nameTableItem.ContractName;

        StringBuilder spellBuilder = new StringBuilder();
        StringBuilder ucBuilder = new StringBuilder();
        // ASCII digits, letters and '-' go into both forms unchanged. Any other character adds one
        // letter to jianpin and its full conversion to quanPin, so jianpin always has the same
        // length as the name.
        for (int j = 0; j < contractName.length(); j++) {
            char ch = contractName.charAt(j);
            if (ch >= '0' && ch <= '9') {
                spellBuilder.append(ch);
                ucBuilder.append(ch);
            } else if (ch >= 'a' && ch <= 'z') {
                spellBuilder.append(ch);
                ucBuilder.append(ch);
            } else if (ch >= 'A' && ch <= 'Z') {
                spellBuilder.append(ch);
                ucBuilder.append(ch);
            } else if (ch == '-') {
                spellBuilder.append(ch);
                ucBuilder.append(ch);
            } else {
                char pinYinChar = PbPinYin.pinyinFirstLetter(ch);
                // Subtracting 32 turns an ASCII lowercase letter into its uppercase form.
                char firstSpell = (char) (pinYinChar - 32);// 转成大写字母
                spellBuilder.append(firstSpell);

                String uc = String.valueOf(ch);
                uc = PbChineseToPinyinHelper.getInstance().convert(uc);
                ucBuilder.append(uc);
            }
        }
        jianpin = spellBuilder.toString();
        quanPin = ucBuilder.toString();

        item.name = nameTableItem.ContractName;
        item.code = nameTableItem.ContractID;
        item.groupOffset = nameTableItem.GroupOffset;
        item.market = nameTableItem.MarketID;
        item.jianpin = jianpin;
        item.quanPin = quanPin;
        extcode = nameTableItem.ExchContractID;
        item.extcode = extcode;
        item.groupFlag = nameTableItem.GroupFlag;
        item.groupCode = nameTableItem.GroupCode;

        // Items from stock option markets, or items with no exchange code, match on ContractID.
        // All others match on ExchContractID.
        if (extcode == null || extcode.isEmpty() || PbDataTools.isStockQiQuan(item.market)) {
            compareCode = item.code;
        } else {
            compareCode = item.extcode;
        }
        item.compareCode = compareCode;
        return item;
    }

    /**
     * 根据账号类型获取代码数组
     *
     * @param loginType 0-证券，6-期权，8-期货，10-现货
     */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArrayByLoginType(String loginType) throws InterruptedException {
        // Loads the list on first use and blocks until the worker reports the load, then filters
        // the list by category. An unknown type gives an empty list.
        ArrayList<PbStockSearchDataItem> result = new ArrayList<>();
        if (searchList == null) {
            // The round is read before queuing, so a load that completes before this thread takes
            // the monitor has already raised loadRound.
            int round = loadRound;
            enqueueSearch(new SearchBean(LOAD_KEYWORD, null));
            // The wait is skipped when a load has finished since this call began.
            synchronized (LOAD_KEYWORD) {
                if (round == loadRound) {
                    LOAD_KEYWORD.wait();
                }
                // A load that found no contracts leaves searchList null, which gives an empty
                // result.
                if (searchList == null || searchList.isEmpty()) {
                    return result;
                }
                return collectByCategory(loginType, result);
            }
        }
        return collectByCategory(loginType, result);
    }

    /**
     * 按合约类别筛选
     *
     * @param marketType 合约类别
     * @param result     筛选后结果
     */
    private ArrayList<PbStockSearchDataItem> collectByCategory(String marketType, ArrayList<PbStockSearchDataItem> result) {

        // For types 6 and 0, result is filled and returned. For 8 and 10, a non-empty cache is
        // returned instead, and that is the shared cache list itself. Any other type returns
        // result as passed.
        if (marketType.equalsIgnoreCase("8")) {
            // The futures and spot results are cached after the first call. resetSearchList
            // clears these caches, so they are rebuilt after a reload. An empty result is rebuilt
            // on every call.
            if (futuresCache != null && !futuresCache.isEmpty()) {
                return futuresCache;
            } else {
                futuresCache = new ArrayList<>();
                for (PbStockSearchDataItem item : searchList) {
                    if (PbDataTools.isStockQH(item.market, item.groupFlag)) {
                        result.add(item);
                    }
                }
                futuresCache.addAll(result);
            }
        } else if (marketType.equalsIgnoreCase("6")) {
            // Options and securities are filtered anew on every call, with no cache.
            for (PbStockSearchDataItem item : searchList) {
                if (PbDataTools.isStockQiQuan(item.market)) {
                    result.add(item);
                }
            }
        } else if (marketType.equalsIgnoreCase("0")) {
            for (PbStockSearchDataItem item : searchList) {
                if (PbDataTools.isStockZQ(item.market, item.groupFlag)) {
                    result.add(item);
                }
            }
        } else if (marketType.equalsIgnoreCase("10")) {
            if (spotHYCache != null && !spotHYCache.isEmpty()) {
                return spotHYCache;
            } else {
                spotHYCache = new ArrayList<>();
                // The output follows the order of the configured spot list. Each configured code
                // adds at most its first matching item, compared by market ID and case-insensitive
                // code.
                ArrayList<PbCodeInfo> spotHYList = PbSpotConfigBean.getInstance().getSpotHY();
                if (spotHYList != null && !spotHYList.isEmpty()) {
                    int size = spotHYList.size();
                    for (int i = 0; i < size; i++) {
                        PbCodeInfo pbCodeInfo = spotHYList.get(i);
                        for (PbStockSearchDataItem item : searchList) {
                            if (pbCodeInfo.MarketID == item.market && pbCodeInfo.ContractID.equalsIgnoreCase(item.code)) {
                                result.add(item);
                                break;
                            }
                        }
                    }
                }
                spotHYCache.addAll(result);
            }
        }
        return result;
    }

    /**
     * 收集期货/期权品种
     *
     * @param result 筛选后结果
     */
    private ArrayList<PbStockSearchDataItem> collectFutures(ArrayList<PbStockSearchDataItem> result) {
        // Skips SP contracts and keeps items that pass any of the three futures-style checks, in
        // searchList order. It reads searchList directly, so callers must have loaded it.
        for (PbStockSearchDataItem item : searchList) {
            if (!PbDataTools.isSPContract(item.code)) {
                if (PbDataTools.isStockQH(item.market, item.groupFlag)
                        || PbDataTools.isStockQHQiQuan(item.market, item.groupFlag)
                        || PbDataTools.isStockGZQiQuan(item.market, item.groupFlag)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * 获取H5期货/期权品种排序结果
     */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArrayForH5(boolean require) throws InterruptedException {
        ArrayList<PbStockSearchDataItem> result = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // When a trade session is active and require is false, the trade-specific list is
        // returned, and the name table list is neither loaded nor filtered.
        if (tradeData != null && !require) {
            result = getTradeSearchStockList(true);
            return result;
        }
        // Uses the same round-then-wait handshake as getSearchCodeArrayByLoginType before
        // filtering.
        if (searchList == null) {
            int round = loadRound;
            enqueueSearch(new SearchBean(LOAD_KEYWORD, null));
            synchronized (LOAD_KEYWORD) {
                if (round == loadRound) {
                    LOAD_KEYWORD.wait();
                }
                if (searchList == null || searchList.isEmpty()) {
                    return result;
                }
                return collectFutures(result);
            }
        }
        return collectFutures(result);
    }

    public ArrayList<Short> getSearchLevelFromConfig() throws Exception {
        // The file is an array of objects whose MarketId arrays hold market IDs as strings. All of
        // them are flattened, in file order, into one list of shorts. Null is returned while the
        // read yields null or empty text.
        if (searchLevels == null) {
            PbGlobalData globalData = PbGlobalData.getInstance();
            String path = globalData.getPbresConfPathWithFileName("PbSearchMarketLevel.json");
            PbFileService fileService = new PbFileService(globalData.getContext());
            String content = fileService.readFileWithPath(path);
            if (content == null || content.isEmpty()) {
                return searchLevels;
            }
            // Content of another shape throws from the casts or size calls. loadSearchList catches
            // that and builds the list without configured levels.
            JSONArray array = (JSONArray) JSONValue.parse(content);

            searchLevels = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                JSONArray levels = (JSONArray) object.get("MarketId");
                for (int j = 0; j < levels.size(); j++) {
                    String marketName = (String) levels.get(j);
                    short marketId = (short) PbSTD.StringToInt(marketName);
                    searchLevels.add(marketId);
                }
            }

        }
        return searchLevels;
    }


    public static PbSearchManager getInstance() {
        return instance;
    }

    /**
     * 获取搜索列表
     */
    public ArrayList<PbStockSearchDataItem> getSearchList() throws InterruptedException {
        // Uses the same handshake as the category lookup. It may still return null when the load
        // found no contracts.
        if (searchList == null) {
            int round = loadRound;
            enqueueSearch(new SearchBean(LOAD_KEYWORD, null));
            synchronized (LOAD_KEYWORD) {
                if (round == loadRound) {
                    LOAD_KEYWORD.wait();
                }
                return searchList;
            }
        }
        return searchList;
    }


    /**
     * 重置搜索列表,异步重新加载
     */
    public void resetSearchList() throws InterruptedException {
        // Clearing searchList first is what makes the worker rebuild, because loadSearchList does
        // nothing while a list is present. The caches are cleared too, since they hold items of
        // the old list.
        searchList = null;
        futuresCache = null;
        spotHYCache = null;
        enqueueSearch(new SearchBean(LOAD_KEYWORD, null));
    }

    /**
     * 获取搜索列表,异步获取
     */
    public void initSearchListAsync() throws InterruptedException {
        // Only queues a load, without waiting. The worker builds the list in the background.
        if (searchList == null) {
            enqueueSearch(new SearchBean(LOAD_KEYWORD, null));
        }
    }

    /**
     * Searches the whole loaded list rather than a caller-supplied subset.
     */
    public ArrayList<PbStockSearchDataItem> getSearchResult(String keyword) throws InterruptedException {
        return getSearchResult(keyword, null);
    }

    /**
     * 获取搜索结果
     *
     * @param list      过滤列表,用于限制搜索结果
     * @param keyword:搜索关键字
     */
    public ArrayList<PbStockSearchDataItem> getSearchResult(String keyword, ArrayList<PbStockSearchDataItem> list) throws InterruptedException {
        // Only keywords led by an ASCII letter, a digit or '-' are queued. Anything else,
        // including null or empty, returns a new empty list without involving the worker.
        if (!TextUtils.isEmpty(keyword) && (isDigit(keyword.charAt(0)) | isLetter(keyword.charAt(0)))) {
            SearchBean searchBean = new SearchBean(keyword, list);
            enqueueSearch(searchBean);
            if (!LOAD_KEYWORD.equals(keyword)) {//结果通知
                // The wait uses the caller's String object as the monitor, and notifyResult
                // notifies the bean's keyword, which is the same object. If the request has
                // already been finished or dropped, the wait is skipped.
                synchronized (keyword) {
                    while (!searchBean.done) {
                        keyword.wait();
                    }
                }
            }
            // Returns the shared list, not a copy. The next search replaces it.
            return resultList;

        }
        return new ArrayList<>();
    }

    /**
     * Queues a search with no filter list. Results go only to a listener that is already
     * registered, and enqueueSearch drops an empty keyword.
     */
    public void getSearchResultWithCallBack(String keyword) throws InterruptedException {
        enqueueSearch(new SearchBean(keyword, null));

    }

    /**
     * 异步获取搜索结果,结果在传入的回调中返回
     *
     * @param list     过滤列表,用于限制搜索结果
     * @param listener 结果回调
     */
    public void getSearchResultWithCallBack(String keyword, ArrayList<PbStockSearchDataItem> list, onResultListener listener) throws InterruptedException {
        // The listener is stored before the keyword check, so even an empty keyword replaces the
        // registered callback.
        resultListener = listener;
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        enqueueSearch(new SearchBean(keyword, list));
    }

    /**
     * 替换队列中的查询,必要时启动搜索线程
     */
    private synchronized void enqueueSearch(SearchBean searchBean) throws InterruptedException {
        // Only the newest request is kept. Older pending requests are dropped, and a thread
        // waiting on a dropped search is released with the current result.
        if (searchQueue.size() > 0) {
            ArrayList<SearchBean> dropped = new ArrayList<>();
            searchQueue.drainTo(dropped);
            for (SearchBean bean : dropped) {
                // Load markers are not released here. Their waiters sleep on LOAD_KEYWORD and wake
                // only from signalSearchReady, which the worker also runs for an unfiltered
                // request while searchList is null.
                if (!LOAD_KEYWORD.equals(bean.keyword)) {
                    releaseWaiter(bean);
                }
            }
        }
        if (!TextUtils.isEmpty(searchBean.keyword)) {
            // The queue is empty at this point. A running searchByLetters or searchByDigits sees
            // the new entry and stops scanning early, so the older request ends with partial
            // results.
            searchQueue.putFirst(searchBean);
            if (!searching) {
                startSearchThread();
            }
        }
    }


    public synchronized void exitSearching() {
        // The worker may be blocked in takeFirst. The exit marker wakes it, and the worker clears
        // the flag when it leaves the loop. A thread waiting on a dropped search is released.
        for (SearchBean bean : searchQueue) {
            if (!LOAD_KEYWORD.equals(bean.keyword)) {
                releaseWaiter(bean);
            }
        }
        searchQueue.clear();
        // A later enqueueSearch drains this marker like any other pending request, so the worker
        // keeps running for the new request.
        searchQueue.addFirst(new SearchBean(EXIT_KEYWORD, null));
        // A later notifyResult then finds no callback to deliver to.
        resultListener = null;
    }

    /**
     * Clones each non-null item with cloneItem, so the listener receives a list separate from
     * resultList. Null input gives an empty list, and null entries are skipped.
     */
    public ArrayList<PbStockSearchDataItem> getCopyList(ArrayList<PbStockSearchDataItem> inputList) {
        ArrayList<PbStockSearchDataItem> copyList = new ArrayList<>();
        if (inputList != null) {
            for (PbStockSearchDataItem item : inputList) {
                if (item != null) {
                    PbStockSearchDataItem newItem = item.cloneItem();
                    copyList.add(newItem);
                }
            }
        }
        return copyList;
    }

    /**
     * Called on the search thread with a copy of the results.
     */
    public interface onResultListener {
        void onResultOut(ArrayList<PbStockSearchDataItem> resultList);
    }

    /**
     * Sets the flag before the thread starts, so a second enqueueSearch arriving meanwhile does
     * not start another worker. The flag is set and cleared under the manager's lock.
     */
    private void startSearchThread() {
        searching = true;
        new Thread(this::searchLoop, "搜索线程").start();

    }

    /**
     * 查询调度循环,单线程
     */
    private void searchLoop() {
        // Runs on the single worker until it takes the exit marker while the queue is empty.
        while (searching) {
            SearchBean bean = null;
            try {
                // Blocks until a request arrives. Waiters check their own request or the load
                // round, not lastKeyword.
                bean = searchQueue.takeFirst();
                lastKeyword = null;
                if (EXIT_KEYWORD.equals(bean.keyword)) {
                    synchronized (this) {
                        // Checked under the manager lock, so it cannot interleave with
                        // enqueueSearch. A request queued after the marker was taken started no
                        // new thread, so the loop goes on to serve it.
                        if (searchQueue.isEmpty()) {
                            searching = false;
                            break;
                        }
                    }
                    continue;
                }

                // A request without its own filter list needs searchList, so it triggers a load
                // when nothing is loaded. This also wakes load waiters whose marker was dropped.
                if (LOAD_KEYWORD.equals(bean.keyword) || (bean.list == null && searchList == null)) {
                    signalSearchReady();
                }
                resetResults();
                // The load marker's first character is neither a letter nor a digit. It runs no
                // search, but it still passes through notifyResult with an empty result set.
                char head = bean.keyword.charAt(0);
                if (isLetter(head)) {
                    searchByLetters(bean);
                } else if (isDigit(head)) {
                    searchByDigits(bean);
                }
                notifyResult(bean.keyword);
                // notifyResult's notify alone does not end a blocked getSearchResult; only the
                // done flag set here does. Running it after notifyResult means that caller finds
                // resultList already replaced.
                releaseWaiter(bean);

            } catch (InterruptedException e) {
                // An interrupt is logged, and the loop continues while searching stays true.
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
                // A failed search still releases its caller, which then returns whatever
                // resultList holds at that time.
                if (bean != null) {
                    releaseWaiter(bean);
                }
            }
        }
    }

    /**
     * 加载搜索列表,并通知等待者
     */
    private void signalSearchReady() {
        // Loading while holding LOAD_KEYWORD means a waiter that read the old round cannot reach
        // wait between the increment and notifyAll. It either sees the new round or is already
        // waiting.
        synchronized (LOAD_KEYWORD) {
            try {
                loadSearchList();
            } finally {
                // This runs in finally, so a load that throws still advances the round and wakes
                // waiters, who then see a null searchList.
                loadRound++;
                lastKeyword = LOAD_KEYWORD;
                LOAD_KEYWORD.notifyAll();
            }
        }
    }

    /**
     * 释放等待该请求的线程
     */
    private void releaseWaiter(SearchBean bean) {
        // done is set under the same monitor that getSearchResult checks it under, so the flag
        // cannot change between that caller's check and its wait.
        synchronized (bean.keyword) {
            bean.done = true;
            bean.keyword.notifyAll();
        }
    }

    private boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    private boolean isLetter(char ch) {
        // '-' counts as a letter, so a keyword that starts with it takes the letter search.
        return ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '-';
    }

    /**
     * 重置搜索结果
     */
    private void resetResults() {
        if (resultsByScore == null) {
            // The comparator orders scores in ascending order. The map is built once and cleared
            // for every later request.
            resultsByScore = new TreeMap<>((o1, o2) -> PbSearchManager.compareDouble(o1, o2));
        } else {
            resultsByScore.clear();
        }
        // The list is replaced rather than cleared, so a list already handed to a caller keeps its
        // contents. While it is null it stays null until notifyResult assigns it.
        if (resultList != null) {
            resultList = new ArrayList<>();
        }
    }

    /**
     * 以字母开头关键字查询
     */
    private void searchByLetters(SearchBean bean) {
        // Lower scores are better, and Double.MAX_VALUE means no match. Exact matches score -1,
        // -0.95 or -0.9. Letter prefixes followed by a digit score -0.8, -0.75 or -0.7. Anything
        // else scores by the earliest substring position, so every tiered match sorts ahead of
        // substring hits.
        ArrayList<PbStockSearchDataItem> list = bean.list;
        String keyword = bean.keyword;
        // Without a filter list, the whole loaded searchList is scanned.
        list = list == null ? searchList : list;
        for (int i = 0; list != null && i < list.size(); i++) {
            // A newer request in the queue stops the scan. The results found so far are still
            // published for this request.
            if (searchQueue.size() > 0) {
                break;
            }
            PbStockSearchDataItem item = list.get(i);
            double index = Double.MAX_VALUE;
            String keywordUC = keyword.toUpperCase();
            String codeUC = item.compareCode.toUpperCase();
            String jianpUC = item.jianpin.toUpperCase();
            String quanPinUC = item.quanPin.toUpperCase();
            String codeFrontUC = item.compareCode1.toUpperCase();
            String jianpinFrontUC = item.tradeJianpin.toUpperCase();
            if (equalsCompareCode(keyword, item) || equalsCompareCode1(keyword, item)) {
                index = -1;
            } else if (equalsQuanPin(keyword, item)) {
                index = -0.95;
            } else if (equalsJianpin(keyword, item) || equalsTradeJianpin(keyword, item)) {
                index = -0.9;
            } else if (containsCompareCodePrefix(keyword, item) || containsCompareCode1Prefix(keyword, item)) {
                index = -0.8;
            } else if (containsQuanPinPrefix(keyword, item)) {
                index = -0.75;
            } else if (containsJianpinPrefix(keyword, item) || containsTradeJianpinPrefix(keyword, item)) {
                index = -0.7;
            } else {
                // Substring fallback example: keyword "B" is at index 1 in compareCode "AB12" and
                // at index 2 in jianpin "XAB". The jianpin hit scores 2.1 and the code hit scores
                // 1, so the item scores 1. A jianpin or quanPin hit at the same position as the
                // code hit, or no hit at all, falls back to the code score.
                int indexCode = codeUC.indexOf(keywordUC);
                int indexJianp = jianpUC.indexOf(keywordUC);
                int indexQuanPin = quanPinUC.indexOf(keywordUC);
                double codeIndex = indexCode != -1 ? indexCode : Double.MAX_VALUE;
                double minIndex = Math.min(codeIndex,
                        Math.min(indexJianp != -1 && indexCode != indexJianp ? indexJianp + 0.1 : codeIndex,
                                indexQuanPin != -1 && indexCode != indexQuanPin ? indexQuanPin + 0.1 : codeIndex));

                int indexCodeFront = codeFrontUC.indexOf(keywordUC);
                int indexJianpinFront = jianpinFrontUC.indexOf(keywordUC);
                // The trade-side pair is scored the same way, except that a tradeJianpin hit at a
                // different position replaces the compareCode1 position outright before the two
                // sides are compared.
                double frontIndex = indexCodeFront != -1 ? indexCodeFront : Double.MAX_VALUE;
                if (indexJianpinFront != -1 && indexCodeFront != indexJianpinFront) {
                    frontIndex = indexJianpinFront + 0.1;
                }
                index = Math.min(minIndex, frontIndex);
            }
            if (index != Double.MAX_VALUE) {
                addToResult(item, index);
            }
        }
    }

    /**
     * 以数字开头关键字查询,以右对齐方式对比
     */
    private void searchByDigits(SearchBean bean) {
        // Uses the same exact-match tiers as the letter search but no prefix tiers. Other hits are
        // scored by how close the last occurrence ends to the end of the field.
        ArrayList<PbStockSearchDataItem> list = bean.list;
        String keyword = bean.keyword;
        list = list == null ? searchList : list;
        for (int i = 0; list != null && i < list.size(); i++) {
            if (searchQueue.size() > 0) {
                break;
            }
            PbStockSearchDataItem item = list.get(i);
            double currenIndex = Double.MAX_VALUE;
            if (equalsCompareCode(keyword, item) || equalsCompareCode1(keyword, item)) {
                currenIndex = -1;
            } else if (equalsQuanPin(keyword, item)) {
                currenIndex = -0.95;
            } else if (equalsJianpin(keyword, item) || equalsTradeJianpin(keyword, item)) {
                currenIndex = -0.9;
            } else {

                String keywordUC = keyword.toUpperCase();
                String codeUC = item.compareCode.toUpperCase();
                String jianpUC = item.jianpin.toUpperCase();
                String quanPinUC = item.quanPin.toUpperCase();
                String codeFrontUC = item.compareCode1.toUpperCase();
                String jianpinFrontUC = item.tradeJianpin.toUpperCase();

                // Right-aligned scoring with keyword "12": code "AB12" ends with it and scores 0.
                // "1234" has it only at the start and scores 0.2. "A123" leaves one character
                // after it and scores 1. The pinyin fields follow the same rule with 0.1 added.
                int indexCode = codeUC.lastIndexOf(keywordUC);
                int indexJianp = jianpUC.lastIndexOf(keywordUC);
                int indexQuanPin = quanPinUC.lastIndexOf(keywordUC);
                double codeIndex = indexCode != -1
                        ? indexCode == (item.compareCode.length() - keyword.length()) ? 0
                        : indexCode == 0 ? 0.2
                        : item.compareCode.length() - indexCode - keyword.length()
                        : Double.MAX_VALUE;

                // A quanPin hit at the code's position, or no hit, reuses the code score. jianpin
                // then falls back to the quanPin score in the same way.
                double quanPinIndex = indexQuanPin != -1 && indexQuanPin != indexCode
                        ? indexQuanPin == (item.quanPin.length() - keyword.length()) ? 0.1
                        : indexQuanPin == 0 ? 0.3
                        : item.quanPin.length() - indexQuanPin - keyword.length() + 0.1
                        : codeIndex;

                double jianpIndex = indexJianp != -1 && indexJianp != indexCode
                        ? indexJianp == (item.jianpin.length() - keyword.length()) ? 0.1
                        : indexJianp == 0 ? 0.3
                        : item.jianpin.length() - indexJianp - keyword.length() + 0.1
                        : quanPinIndex;

                double minIndex = Math.min(quanPinIndex, Math.min(jianpIndex, codeIndex));

                indexCode = codeFrontUC.lastIndexOf(keywordUC);
                indexJianp = jianpinFrontUC.lastIndexOf(keywordUC);
                double frontIndex = indexCode != -1
                        ? indexCode == (item.compareCode1.length() - keyword.length()) ? 0.0
                        : indexCode == 0 ? 0.2
                        : item.compareCode1.length() - indexCode - keyword.length()
                        : Double.MAX_VALUE;

                // As in the letter search, a tradeJianpin hit at a position other than the
                // compareCode1 hit replaces the compareCode1 score.
                frontIndex = indexJianp != -1 && indexJianp != indexCode
                        ? indexJianp == (item.tradeJianpin.length() - keyword.length()) ? 0.1
                        : indexJianp == 0 ? 0.3
                        : item.tradeJianpin.length() - indexJianp - keyword.length() + 0.1
                        : frontIndex;

                currenIndex = Math.min(minIndex, frontIndex);
            }

            if (currenIndex != Double.MAX_VALUE) {
                addToResult(item, currenIndex);
            }
        }
    }

    /**
     * These five equality helpers compare without regard to case. A null field never equals the
     * keyword.
     */
    private boolean equalsQuanPin(String keyword, PbStockSearchDataItem item) {
        if (keyword.equalsIgnoreCase(item.quanPin)) {
            return true;
        }
        return false;
    }

    private boolean equalsJianpin(String keyword, PbStockSearchDataItem item) {
        if (keyword.equalsIgnoreCase(item.jianpin)) {
            return true;
        }
        return false;
    }

    private boolean equalsTradeJianpin(String keyword, PbStockSearchDataItem item) {
        if (keyword.equalsIgnoreCase(item.tradeJianpin)) {
            return true;
        }
        return false;
    }

    private boolean equalsCompareCode(String keyword, PbStockSearchDataItem item) {
        if (keyword.equalsIgnoreCase(item.compareCode)) {
            return true;
        }
        return false;
    }

    private boolean equalsCompareCode1(String keyword, PbStockSearchDataItem item) {
        if (keyword.equalsIgnoreCase(item.compareCode1)) {
            return true;
        }
        return false;
    }

    /**
     * 判断合约全拼是否包含指定前缀
     *
     * @param keyword 搜索关键字
     * @param item    合约信息实体
     */
    private boolean containsQuanPinPrefix(String keyword, PbStockSearchDataItem item) {
        // The same leading-letters-then-digit test as containsCompareCodePrefix, applied to
        // quanPin.
        if (isLetter(keyword.charAt(0))) {
            String code = item.quanPin;
            String upperKeyword = keyword.toUpperCase();
            String upperCode = code.toUpperCase();
            if (upperCode.contains(upperKeyword)) {
                int index = upperCode.indexOf(upperKeyword) + upperKeyword.length();
                if (upperCode.startsWith(upperKeyword) && isDigit(upperCode.charAt(index))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断合约简拼是否包含指定前缀
     *
     * @param keyword 搜索关键字
     * @param item    合约信息实体
     */
    private boolean containsJianpinPrefix(String keyword, PbStockSearchDataItem item) {
        // The same test, applied to jianpin.
        if (isLetter(keyword.charAt(0))) {
            String code = item.jianpin;
            String upperKeyword = keyword.toUpperCase();
            String upperCode = code.toUpperCase();
            if (upperCode.contains(upperKeyword)) {
                int index = upperCode.indexOf(upperKeyword) + upperKeyword.length();
                if (upperCode.startsWith(upperKeyword) && isDigit(upperCode.charAt(index))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断交易简拼是否包含指定前缀
     *
     * @param keyword 搜索关键字
     * @param item    合约信息实体
     */
    private boolean containsTradeJianpinPrefix(String keyword, PbStockSearchDataItem item) {
        // The same test, applied to tradeJianpin.
        if (isLetter(keyword.charAt(0))) {
            String code = item.tradeJianpin;
            String upperKeyword = keyword.toUpperCase();
            String upperCode = code.toUpperCase();
            if (upperCode.contains(upperKeyword)) {
                int index = upperCode.indexOf(upperKeyword) + upperKeyword.length();
                if (upperCode.startsWith(upperKeyword) && isDigit(upperCode.charAt(index))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加载搜索列表
     */
    private ArrayList<PbStockSearchDataItem> loadSearchList() {
        // Does nothing while a list is present, so it only builds on first use or after
        // resetSearchList.
        if (searchList == null) {
            ArrayList<PbStockSearchDataItem> loadingList = new ArrayList<>();
            ArrayList<Short> searchLevelFromConfig = null;
            try {
                searchLevelFromConfig = this.getSearchLevelFromConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a market list the load stops here, and searchList stays null.
            ArrayList<String> marketList = PbHQDataManager.getInstance().getAllMarketList();
            if (marketList == null) {
                searchList = null;
                return searchList;
            }
            // A working copy. Each configured market is removed once it is processed, so the
            // second pass covers only markets absent from the config.
            ArrayList<String> copyList = new ArrayList<>(marketList.size());
            copyList.addAll(marketList);
            // Sorts futures by extcode, then by code. Items that are equal on both are kept only
            // once.
            TreeSet<PbStockSearchDataItem> zqList = new TreeSet<>((o1, o2) -> {
                int result = PbSearchManager.compareByExtcode(o1, o2);
                return result != 0 ? result : o1.code.compareTo(o2.code);
            });
            ArrayList<PbStockSearchDataItem> otherList = new ArrayList<>();
            // Resulting order: for each configured market and group, its futures sorted as above.
            // After all of those come every non-futures item of the configured markets, then all
            // items of unconfigured markets.
            int length = searchLevelFromConfig == null ? 0 : searchLevelFromConfig.size();
            boolean isCurZQSupport = PbGlobalData.getInstance().isHQSupport("0");

            outside:
            for (int i = 0; i < length; i++) {
                Short short1 = searchLevelFromConfig.get(i);
                // When isHQSupport("0") is false, market IDs 1000 and 1001 are left out, both here
                // and in the second pass.
                if (!isCurZQSupport) {
                    if (short1 == 1000 || short1 == 1001) {
                        continue;
                    }
                }
                ArrayList<PbGroupInfoRecord> groupList = PbHQDataManager.getInstance().getMarketGroupList(short1);
                if (groupList == null || groupList.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < groupList.size(); j++) {
                    ArrayList<PbNameTableItem> nameTableSub = PbHQDataManager.getInstance().getNameTableArrayByGroup(short1, groupList.get(j).Code);
                    if (nameTableSub != null) {
                        for (int k = 0; k < nameTableSub.size(); k++) {
                            PbNameTableItem nameTableItem = nameTableSub.get(k);
                            PbStockSearchDataItem searchDataItem = toSearchItem(nameTableItem);
                            // Futures from each group are sorted by extcode, then by code. A null
                            // extcode would throw.
                            if (PbDataTools.isStockQH(searchDataItem.market, searchDataItem.groupFlag)) {
                                zqList.add(searchDataItem);
                            } else {
                                otherList.add(searchDataItem);
                            }
                        }
                        if (!zqList.isEmpty()) {//期货合约按extcode排序后加入
                            loadingList.addAll(zqList);
                            zqList.clear();
                        }
                    }
                }
                // The labelled continue moves on to the next configured market as soon as this one
                // is removed from copyList.
                for (ListIterator<String> iterator = copyList.listIterator(); iterator.hasNext(); ) {
                    String market = iterator.next();
                    if (short1 == PbSTD.StringToInt(market)) {
                        iterator.remove();
                        continue outside;
                    }
                }
            }
            for (int i = 0; i < copyList.size(); i++) {
                short marketId = (short) PbSTD.StringToInt(copyList.get(i));
                if (!isCurZQSupport) {
                    if (marketId == 1000 || marketId == 1001) {
                        continue;
                    }
                }
                // Markets outside the config are read whole, without groups, and all their items
                // go to otherList whatever their type.
                ArrayList<PbNameTableItem> nameTableArray = PbHQDataManager.getInstance().getNameTableArray(marketId);
                if (nameTableArray != null) {
                    for (int j = 0; j < nameTableArray.size(); j++) {
                        PbNameTableItem nameTableItem = nameTableArray.get(j);
                        PbStockSearchDataItem searchDataItem = toSearchItem(nameTableItem);
                        // Gives the same value that toSearchItem has already set.
                        String compareCode = searchDataItem.extcode;
                        if (compareCode == null || compareCode.isEmpty() || PbDataTools.isStockQiQuan(searchDataItem.market)) {
                            compareCode = searchDataItem.code;
                        } else {
                            compareCode = searchDataItem.extcode;
                        }
                        searchDataItem.compareCode = compareCode;
                        otherList.add(searchDataItem);
                    }
                }
            }
            loadingList.addAll(otherList);


            // An empty build leaves searchList null, so the next unfiltered request tries the load
            // again.
            if (loadingList.size() > 0) {
                searchList = loadingList;
            }
        }
        return searchList;
    }

    /**
     * Items with equal scores share one bucket in scan order, so ties keep the order of the
     * scanned list.
     */
    private void addToResult(PbStockSearchDataItem item, double index) {
        ArrayList<PbStockSearchDataItem> curItems = resultsByScore.get(index);
        if (curItems == null) {
            curItems = new ArrayList<>();
            resultsByScore.put(index, curItems);
        }
        curItems.add(item);
    }

    /**
     * 通知结果
     *
     * @param keyword 搜索key
     */
    private void notifyResult(String keyword) {
        // The list is built under the keyword monitor. notify wakes one waiter, which goes back to
        // waiting until releaseWaiter sets done.
        synchronized (keyword) {
            resultList = buildResultList();
            lastKeyword = keyword;
            keyword.notify();
        }
        //队列为空才返回回调结果
        if (resultListener != null && searchQueue.isEmpty() && !LOAD_KEYWORD.equals(keyword)) {
            // The listener gets a copy made on the search thread, so replacing resultList on the
            // next search does not change what it holds.
            ArrayList<PbStockSearchDataItem> copyList = getCopyList(resultList);
            resultListener.onResultOut(copyList);
        }
    }

    /**
     * 收集搜索结果
     *
     * @return 搜索结果不超过100个
     */
    @NonNull
    private ArrayList<PbStockSearchDataItem> buildResultList() {
        // Walks the buckets in ascending score order and stops at 100 items, so a tied bucket may
        // be cut partway through.
        ArrayList<PbStockSearchDataItem> resultList = new ArrayList<>();
        if (resultsByScore.size() == 0) {
            return resultList;
        }
        int count = 0;
        for (Map.Entry<Double, ArrayList<PbStockSearchDataItem>> entity : resultsByScore.entrySet()) {
            ArrayList<PbStockSearchDataItem> value = entity.getValue();
            for (int i = 0; i < value.size(); i++) {
                resultList.add(value.get(i));
                ++count;
                if (count >= 100) {//最多显示100个结果
                    return resultList;
                }
            }
        }
        return resultList;
    }


    /**
     * Without a current trade session, the result is empty. A session's existing search list is
     * returned minus SP contracts. Otherwise the list is built from the global search codes, and
     * each kept item is also passed to addStockIntoSearchList.
     */
    public ArrayList<PbStockSearchDataItem> getTradeSearchStockList(boolean isUseTrade) {
        ArrayList<PbStockSearchDataItem> result = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return result;
        }
        ArrayList<PbStockSearchDataItem> tradeSearchList = tradeData.getSearchStockList();
        if (tradeSearchList != null && tradeSearchList.size() > 0) {
            result.clear();
            for (int i = 0; i < tradeSearchList.size(); i++) {
                PbStockSearchDataItem item = tradeSearchList.get(i);
                //过滤SP合约
                if (PbDataTools.isSPContract(item.code)) {
                    continue;
                }
                result.add(item);
            }
            return result;
        }
        //缓存列表
        ArrayList<PbStockSearchDataItem> searchList = null;
        try {
            searchList = PbGlobalData.getInstance().getSearchCodeArray();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ArrayList<PbTradeDataItem> curOptionList = tradeData.getCanTradeOptionList();
        if (curOptionList == null || curOptionList.isEmpty() || searchList == null || searchList.isEmpty()) {
            return result;
        }
        int searchCount = searchList.size();
        HashMap<String, String> curOptionMap = new HashMap<>();
        // Keyed by lowercase quote code. When two entries share a code, the later trade market
        // wins.
        for (PbTradeDataItem option : curOptionList) {
            curOptionMap.put(option.hqCode.toLowerCase(), option.tradeMarket);
        }
        boolean isWPLogin = PbGlobalData.getInstance().isWPLogin();
        for (int i = 0; i < searchCount; i++) {
            PbStockSearchDataItem stockItem = searchList.get(i);
            boolean isItemInnerStock = false;
            // Items that pass any of these PbDataTools checks are skipped. When isWPLogin is true,
            // items that pass the futures-style checks below are skipped as well.
            boolean isItemInnerStock1 = PbDataTools.isStockQiQuan(stockItem.market) || PbDataTools.isStockIndex(stockItem.market, stockItem.groupFlag)
                    || PbDataTools.isStockBKIndex(stockItem.market, stockItem.groupFlag)
                    || PbDataTools.isStockZQ(stockItem.market, stockItem.groupFlag)
                    || PbDataTools.isStockXH(stockItem.market, stockItem.groupFlag)
                    || PbDataTools.isStockSHGoldXH(stockItem.market, stockItem.groupFlag)
                    || PbDataTools.isStockSHGoldTD(stockItem.market, stockItem.groupFlag)
                    || PbDataTools.isSPContract(stockItem.code);
            if (isWPLogin) {
                isItemInnerStock = PbDataTools.isStockQH(stockItem.market, stockItem.groupFlag)
                        || PbDataTools.isStockQHQiQuan(stockItem.market, stockItem.groupFlag)
                        || PbDataTools.isStockGZQiQuan(stockItem.market, stockItem.groupFlag);
            }
            isItemInnerStock1 = isItemInnerStock1 || isItemInnerStock;
            if (isItemInnerStock1) {
                continue;
            }
            //获取委托市场
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockItem.market, 0);
            // An item is kept only when its code appears among the tradeable entries and their
            // trade market equals the one derived from its quote market, ignoring case.
            String canTradeMarket = curOptionMap.get(stockItem.code.toLowerCase());
            if (canTradeMarket != null && canTradeMarket.equalsIgnoreCase(tradeMarket)) {
                tradeData.addStockIntoSearchList(stockItem);
                result.add(stockItem);
            }
        }
        return result;

    }


    public void setOnResultListener(@NonNull onResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * One queued request. keyword is also the monitor that its blocking caller waits on, and done,
     * set under that monitor, ends the wait.
     */
    public class SearchBean {
        public String keyword;
        public boolean done;
        public ArrayList<PbStockSearchDataItem> list;

        public SearchBean(String keyword, ArrayList<PbStockSearchDataItem> list) {
            this.keyword = keyword;
            this.list = list;
        }
    }
}
