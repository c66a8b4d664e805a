/*
 * Holds one process-wide store of quote reference data and caches: commodities, per-commodity
 * contract-number lists, Contract objects, option series, and per-contract quote, depth, trade and
 * kline caches. Contract lists are built from baseJson plus the Add/Del entries of deltaJson.
 * getContract checks an id against those lists before creating and caching a Contract, and
 * getOptionSeries builds on getContract to pair calls with puts by strike. Per-contract bit flags
 * control whether the quote, depth and trade caches can be read. Startup progress is tracked by
 * OR-ing status bits; once all bits are in, events are posted and option commodities are gathered
 * from deltaJson. The flag methods and addInitStatus share a lock on the TAG string.
 */
package com.zenbenia.quote;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenbenia.data.api.EsDataApi;
import com.zenbenia.data.api.event.HisQuoteEvent;
import com.zenbenia.data.api.event.QuoteEvent;
import com.zenbenia.data.bean.quote.Commodity;
import com.zenbenia.data.bean.quote.Contract;
import com.zenbenia.data.bean.quote.OptionContractPair;
import com.zenbenia.data.bean.quote.OptionSeries;
import com.zenbenia.data.util.EsLog;
import com.zenbenia.quote.model.ContractSnapshot;
import com.zenbenia.quote.model.CommodityGroup;
import com.zenbenia.quote.model.OptionBook;
import com.zenbenia.quote.model.SessionHolder;
import com.zenbenia.quote.model.SessionState;
import com.zenbenia.quote.model.Watcher;
import com.zenbenia.quote.cache.DepthCache;
import com.zenbenia.quote.cache.KlineCache;
import com.zenbenia.quote.cache.QuoteCache;
import com.zenbenia.quote.cache.SeriesEntry;
import com.zenbenia.quote.cache.TradeCache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * The private constructor and the nested holder keep this to a single instance, reached through
 * InstanceHolder.getInstance().
 */
public final class QuoteData {
  private static final String TAG = "EsQuoteData";

  /**
   * 初始化状态位，全部完成时为511
   */
  public volatile int initStatus;

  /**
   * 品种对应的合约列表缓存
   */
  public final Map<String, List<String>> listCache = new ConcurrentHashMap<>();

  public final Map<String, List<String>> listIndex = new HashMap<>();

  public final Map<String, OptionBook> optionIndex = new HashMap<>(32);

  public final Map<String, CommodityGroup> commodityGroups = new HashMap<>(64);
  /**
   * Bits ORed in by addHisStatus; read and written only under this instance's monitor.
   */
  private volatile int hisStatus;
  private SessionHolder session;
  private Map<String, SessionState> sessionMap;
  /**
   * Created on first use by getExpiryDates; getOptionSeries looks it up by series number.
   */
  private Map<String, Long> expiryDates;
  /**
   * 所有品种
   */
  public final Map<String, Commodity> commodities = new HashMap<>(2048);
  /**
   * 合约列表基础数据与增量数据（Add/Del）
   */
  public JSONObject baseJson;
  /**
   * For each commodity key it holds an object with "Add" and "Del" arrays; dealOptions also reads
   * a top-level "Options" array from it.
   */
  public JSONObject deltaJson;
  /**
   * LRU缓存合约
   */
  private final LruCache<String, Contract> contractCache = new LruCache<>(8192);
  public final Map<String, String> nameMap = new HashMap<>();
  public final Map<String, String> stringValues = new HashMap<>(256);
  public final Map<String, Double> doubleValues = new HashMap<>(256);
  public final Map<String, StringBuilder> stringBuilders = new HashMap<>(32);
  public final List<String> optionContractNos = new ArrayList<>(200);

  /**
   * 期权品种，按照交易所排序
   */
  public final List<String> optionCommodities = new ArrayList<>();
  // 期权品种：期权品种号列表
  private final Map<String, List<String>> seriesContracts = new HashMap<>();

  // 品种名称：OptionSeries列表（期权系列）
  private final Map<String, List<OptionSeries>> optionSeriesCache = new ConcurrentHashMap<>();

  // 系列号：期权合约列表（实际是行权价）
  public final Map<String, TreeSet<OptionContractPair>> optionPairs = new ConcurrentHashMap<>();

  /**
   * Filled lazily by getOrCreateEntry, one SeriesEntry per name.
   */
  private final Map<String, SeriesEntry> entries = new HashMap<>();
  /**
   * resolveContractNo falls back to this map when no watcher matches.
   */
  public final Map<String, String> contractAliases = new HashMap<>();
  /**
   * getWatchers adds an empty list for a name on first lookup, so the same list object is returned
   * from then on.
   */
  private final Map<String, List<Watcher>> watchers = new HashMap<>();
  // 行情缓存
  public final LruCache<String, QuoteCache> quoteCaches = new LruCache<>(32);
  public final LruCache<String, DepthCache> depthCaches = new LruCache<>(32);
  public final LruCache<String, TradeCache> tradeCaches = new LruCache<>(32);
  /**
   * Keyed by id + "_" + i, as getKlineCache builds it; for example id "X" with i 60 gives "X_60".
   */
  public final LruCache<String, KlineCache> klineCaches = new LruCache<>(16);

  // 合约状态标识
  public final Map<String, Integer> flags = new HashMap<>();
  /**
   * Filled lazily by getContractCache and emptied only by clearContractCaches.
   */
  private final Map<String, ContractSnapshot> contractCaches = new HashMap<>();
  /**
   * Each call to loadContracts replaces the list stored for its id.
   */
  public final Map<String, List<Contract>> contractsByCommodity =
      new ConcurrentHashMap<>();

  private QuoteData() {
  }

  public static final class InstanceHolder {
    private static final QuoteData INSTANCE = new QuoteData();

    /**
     * The holder class is initialized on first call, which creates INSTANCE.
     */
    public static QuoteData getInstance() {
      return INSTANCE;
    }
  }

  /**
   * Uses the same monitor as refreshSession and addHisStatus, so the session is created at most
   * once.
   */
  public final synchronized SessionHolder getSession() {
    if (session == null) {
      session = new SessionHolder();
    }
    return session;
  }

  /**
   * Returns null when resolveContractNo finds no name; otherwise returns the entry for that name,
   * creating it if needed.
   */
  public final SeriesEntry getCommodityEntry(String q, long i) {
    String n = resolveContractNo(q, i);
    if (TextUtils.isEmpty(n)) {
      return null;
    }
    return getOrCreateEntry(n);
  }

  /**
   * 解析合约号
   */
  private String resolveContractNo(String id, long i) {
    // Watchers are checked only when i is positive; the first one that matches wins, in list
    // order. Calling getWatchers also adds an empty list for an unknown id.
    if (i > 0) {
      for (Watcher watcher : getWatchers(id)) {
        if (watcher.matches(i)) {
          return watcher.name;
        }
      }
    }
    // An alias that maps to null also yields null here.
    if (!contractAliases.containsKey(id)) {
      return null;
    }
    return contractAliases.get(id);
  }

  /**
   * The list is the base array, with Add appended and Del removed. For example, base ["a","b"],
   * Add ["c"] and Del ["a"] give ["b","c"]. It returns null only while neither JSON is set. After
   * that, an id found in neither JSON gets an empty list, and that empty list is cached too.
   */
  public final List<String> getContractNos(String id) {
    if (baseJson == null && deltaJson == null) {
      return null;
    }
    // Once a list is cached for an id, later changes to baseJson or deltaJson are not reflected
    // for that id.
    List<String> contractNos = listCache.get(id);
    if (contractNos != null) {
      return contractNos;
    }
    JSONArray array = new JSONArray();
    if (baseJson != null) {
      Object obj = baseJson.get(id);
      if (obj instanceof JSONArray) {
        // Works on a clone so that addAll and removeAll below leave the array inside baseJson
        // unchanged.
        array = (JSONArray) ((JSONArray) obj).clone();
      }
    }
    if (deltaJson != null) {
      Object obj = deltaJson.get(id);
      if (obj instanceof JSONObject) {
        JSONObject delta = (JSONObject) obj;
        JSONArray add = delta.getJSONArray("Add");
        if (add != null && add.size() > 0) {
          array.addAll(add);
        }
        JSONArray del = delta.getJSONArray("Del");
        if (del != null && del.size() > 0) {
          // removeAll drops every element equal to a Del entry, duplicates included.
          array.removeAll(del);
        }
      }
    }
    contractNos = array.toJavaList(String.class);
    listCache.put(id, contractNos);
    return contractNos;
  }

  /**
   * Each caller ORs in its own bit. When the value reaches 511 (nine bits, 0b111111111), event 34
   * is posted and option data is built. ORing the same bit twice adds nothing. A later call while
   * the value is still 511 posts the event and runs dealOptions again.
   */
  public final void addInitStatus(int subscribeId) {
    EsLog.d(TAG, "setQuoteInitStatus status = " + Integer.toBinaryString(subscribeId) +
        " , current status = " + Integer.toBinaryString(initStatus));
    // The TAG string is also the lock for the flag methods, so status changes and flag updates
    // never run at the same time.
    synchronized (TAG) {
      initStatus = initStatus | subscribeId;
      if (initStatus == 511) {
        QuoteEvent.Builder builder =
            new QuoteEvent.Builder(34);
        EventBus.getDefault().post(builder.buildEvent());

        //请求数据完成，开始整理期权数据
        dealOptions();
      }
    }
  }

  /**
   * 从增量数据中读取期权品种，按交易所顺序排序后通知页面
   */
  private void dealOptions() {
    // An entry is kept only if splitting on the literal "|O|" gives at least two parts and the
    // whole entry is a known commodity. For example, "X|O|Y" gives the key "X". The Options array
    // must be present in deltaJson by the time all init bits are set.
    JSONArray array = deltaJson.getJSONArray("Options");
    if (array == null) {
      return;
    }
    for (String o : (Iterable<String>) (Iterable) array) {
      String[] strArray = o.split("\\|O\\|");
      if (strArray.length < 2) {
        continue;
      }
      if (getCommodity(o) == null) {
        continue;
      }
      optionContractNos.add(o);
      String key = strArray[0];

      // 生成期权品种列表(乱序)
      if (!optionCommodities.contains(key)) {
        // The contains check keeps each key once; until the sort below, keys stay in the order
        // they arrived.
        optionCommodities.add(key);
      }
      // 生成期权品种下的合约号
      List<String> contracts = seriesContracts.get(key);
      // There is no duplicate check here, so an entry repeated in Options is added to its list
      // twice.
      if (contracts == null) {
        contracts = new ArrayList<>();
        seriesContracts.put(key, contracts);
      }
      contracts.add(o);
    }
    // 把期权品种按照交易所顺序排序
    final List<String> exchangeList = Arrays.asList(
        "ZCE", "DCE", "SHFE", "INE", "TALSAZA", "SSE", "SZSE",
        "CBOT", "CME", "COMEX", "NYMEX", "ICUS", "ICEU", "HKEX",
        "LME", "EUREX", "SGX", "OSE", "TAIFEX", "KRX", "BMD");

    // A value that is not in exchangeList compares as greater. When both values are missing from
    // the list, they compare as equal.
    Collections.sort(optionCommodities, (s1, s2) -> compareExchangeOrder(exchangeList, s1, s2));

    // The logged size is the number of option contract numbers, not the number of option
    // commodities.
    EsLog.v(TAG, "dealOption option commodity size = " + optionContractNos.size());

    // 组合期权数据通知页面更新
    QuoteEvent.Builder builder =
        new QuoteEvent.Builder(35);
    // Posted after sorting, so listeners see optionCommodities already in exchange order.
    EventBus.getDefault().post(builder.buildEvent());
  }

  /**
   * An id with no entry counts as 0. Reads are done under the TAG lock, the same lock used for
   * writes.
   */
  private int getFlagValue(String id) {
    synchronized (TAG) {
      Integer flag = flags.get(id);
      if (flag == null) {
        flag = 0;
      }
      return flag;
    }
  }

  /**
   * 设置标志位，返回设置前的值
   */
  public final int addFlagBits(String id, char c) {
    // 'M' sets bit 4, 'T' sets bit 8, and any other char sets bit 2. For example, with no entry,
    // 'T' stores 8 and returns 0; a following 'M' stores 12 and returns 8.
    int previous;
    synchronized (TAG) {
      Integer f = flags.get(id);
      if (f == null) {
        f = 0;
      }
      previous = f;
      int flag = previous;
      if (c == 'M') {
        flag |= 4;
      } else if (c == 'T') {
        flag |= 8;
      } else {
        flag |= 2;
      }
      flags.put(id, flag);
    }
    return previous;
  }

  /**
   * Unlike addFlagBits, this returns the value after clearing. For example, 12 with 'M' stores and
   * returns 8; then 'T' returns 0 and removes the entry. An id with no entry returns 0 and stays
   * absent.
   */
  public final int removeFlagBits(String id, char c) {
    synchronized (TAG) {
      Integer f = flags.get(id);
      if (f == null) {
        return 0;
      }
      int flag = f;
      if (c == 'M') {
        // The bit is cleared. If the bit was never set, it stays clear.
        flag &= ~4;
      } else if (c == 'T') {
        flag &= ~8;
      } else {
        flag &= ~2;
      }
      // Removing the entry once nothing is set gives the same result as never having had one,
      // since getFlagValue reports 0 for both.
      if (flag == 0) {
        flags.remove(id);
      } else {
        flags.put(id, flag);
      }
      return flag;
    }
  }

  /**
   * Returns null both for an unknown id and for an id mapped to null.
   */
  public final Commodity getCommodity(String id) {
    if (!commodities.containsKey(id)) {
      return null;
    }
    return commodities.get(id);
  }

  public final KlineCache getKlineCache(String id, long i) {
    String key = id + "_" + i;
    return klineCaches.get(key);
  }

  /**
   * Creates the session if needed, then refreshes it, under the same monitor as getSession.
   */
  public final synchronized void refreshSession() {
    if (session == null) {
      session = new SessionHolder();
    }
    session.refresh();
  }

  /**
   * 设置历史行情状态位，全部完成时通知
   */
  public final synchronized void addHisStatus(int status) {
    // When all three bits are set (7), event 66 is posted. Each later call while the value is
    // still 7 posts it again.
    hisStatus = status | hisStatus;
    if (hisStatus == 7) {
      HisQuoteEvent.Builder builder = new HisQuoteEvent.Builder(66);
      EventBus.getDefault().post(builder.buildEvent());
    }
  }

  public final synchronized int getHisStatus() {
    return hisStatus;
  }

  public final void clearContractCaches() {
    contractCaches.clear();
  }

  /**
   * 合约行情缓存
   */
  public final QuoteCache getQuoteCache(String id) {
    // Returns null unless bit 2 is set, even if a cache exists. It can also return null with the
    // bit set, once the 32-entry LRU has evicted the cache.
    int flag = getFlagValue(id);
    if ((flag & 2) != 2) {
      return null;
    }
    return quoteCaches.get(id);
  }

  /**
   * Replaces any cache already stored for id, discarding what it held.
   */
  public final QuoteCache createQuoteCache(String id) {
    synchronized (quoteCaches) {
      QuoteCache cache = new QuoteCache(id);
      quoteCaches.put(id, cache);
      return cache;
    }
  }

  /**
   * 深度行情缓存
   */
  public final DepthCache getDepthCache(String id) {
    // Gated by bit 4, which addFlagBits sets for 'M'.
    int flag = getFlagValue(id);
    if ((flag & 4) != 4) {
      return null;
    }
    return depthCaches.get(id);
  }

  public final DepthCache createDepthCache(String id) {
    synchronized (depthCaches) {
      DepthCache cache = new DepthCache(id);
      depthCaches.put(id, cache);
      return cache;
    }
  }

  /**
   * 成交缓存
   */
  public final TradeCache getTradeCache(String id) {
    // Gated by bit 8, which addFlagBits sets for 'T'.
    int flag = getFlagValue(id);
    if ((flag & 8) != 8) {
      return null;
    }
    return tradeCaches.get(id);
  }

  public final TradeCache createTradeCache(String id) {
    synchronized (tradeCaches) {
      TradeCache cache = new TradeCache(id);
      tradeCaches.put(id, cache);
      return cache;
    }
  }

  /**
   * Checks and inserts without locking; the first call for a name creates its entry.
   */
  public final SeriesEntry getOrCreateEntry(String name) {
    if (entries.containsKey(name)) {
      return entries.get(name);
    }
    SeriesEntry entry = new SeriesEntry();
    entries.put(name, entry);
    return entry;
  }

  /**
   * Does nothing before getSessionMap has created the map.
   */
  public final void clearSessionMap() {
    if (sessionMap == null) {
      return;
    }
    sessionMap.clear();
  }

  /**
   * 设置加载标志，返回设置前的值
   */
  public final int addLoadFlag(String id) {
    // Sets bit 1 and returns the previous value. For example, a prior value of 2 stores 3 and
    // returns 2.
    synchronized (TAG) {
      Integer f = flags.get(id);
      if (f == null) {
        f = 0;
      }
      flags.put(id, f | 1);
      return f;
    }
  }

  public final int removeLoadFlag(String id) {
    synchronized (TAG) {
      Integer f = flags.get(id);
      if (f == null) {
        return 0;
      }
      // Bit 1 is cleared, so calling this when the load flag is not set leaves it clear.
      f &= ~1;
      // Like removeFlagBits, this returns the remaining bits and drops the entry when none are
      // left.
      if (f == 0) {
        flags.remove(id);
      } else {
        flags.put(id, f);
      }
      return f;
    }
  }

  public final boolean hasLoadFlag(String id) {
    int flag = getFlagValue(id);
    return (flag & 1) == 1;
  }

  /**
   * getContract may return null, and that null is still passed to ContractSnapshot. The snapshot
   * is cached for the id until clearContractCaches runs.
   */
  public final ContractSnapshot getContractCache(String id) {
    ContractSnapshot cache = contractCaches.get(id);
    if (cache == null) {
      Contract contract = getContract(id);
      cache = new ContractSnapshot(contract);
      contractCaches.put(id, cache);
    }
    return cache;
  }

  /**
   * Positions come from exchangeList. "ZCE" (0) against "SSE" (5) gives -5, so ZCE sorts first. An
   * unknown key against "DCE" gives 1.
   */
  private static int compareExchangeOrder(List<String> exchangeList, String s1, String s2) {
    // 不在列表中的交易所排在后面
    int index1 = exchangeList.indexOf(s1);
    int index2 = exchangeList.indexOf(s2);
    if (index1 < 0) {
      return index2 < 0 ? 0 : 1;
    }
    if (index2 < 0) {
      return -1;
    }
    // 根据交易所顺序排序
    return index1 - index2;
  }

  /**
   * 获取期权系列（年月合约，同一系列号下有多个期权）
   */
  public final List<OptionSeries> getOptionSeries(String contractNo) {
    // Results are memoized per contractNo. The early empty lists, for a blank id, an unknown
    // commodity, no underlying, or no contract list, are fresh and not cached.
    if (TextUtils.isEmpty(contractNo)) {
      return new ArrayList<>();
    }

    if (optionSeriesCache.containsKey(contractNo)) {
      return optionSeriesCache.get(contractNo);
    }

    Commodity commodity = getCommodity(contractNo);
    if (commodity == null) {
      return new ArrayList<>();
    }
    Commodity targetCommodity = commodity.getTargetCommodity1();
    Contract targetContract = commodity.getTargetContract1();

    if (targetCommodity == null && targetContract == null) {
      return new ArrayList<>();
    }

    List<OptionSeries> commodities = new ArrayList<>();
    List<String> contractNos = getContractNos(contractNo);
    if (contractNos == null) {
      return new ArrayList<>();
    }
    List<String> groups = new ArrayList<>();
    Map<String, TreeSet<OptionContractPair>> properties = new HashMap<>();
    for (String existContract : contractNos) {
      if (TextUtils.isEmpty(existContract)) {
        continue;
      }
      // Only numbers whose last "C" comes after their last "|" are treated as calls. For example,
      // "A|O|B|2405C3000" gives the title "A|O|B|2405", the strike "3000" and the put
      // "A|O|B|2405P3000". Puts are skipped here and reached only through their call.
      int optionNameLength = existContract.lastIndexOf("|");
      int it = existContract.lastIndexOf("C");
      if (it <= optionNameLength) {
        continue;
      }
      // 期权系列号
      String title = existContract.substring(0, it);
      // 期权行权价
      String newPrice = existContract.substring(it + 1);
      String put = title + "P" + newPrice;
      // The first number with a given title creates its OptionSeries and a strike-ordered set; the
      // series list keeps titles in first-seen order.
      if (!groups.contains(title)) {
        groups.add(title);
        Contract seriesTarget;
        if (targetContract == null) {
          // 品种对应的主力合约号
          String primaryContractNo;

          // 获取期权系列月份，系列号最后一个"|"后面的部分
          String serieNo = title.substring(title.lastIndexOf("|") + 1);
          // 只取前4位作为月份
          if (serieNo.length() > 4) {
            serieNo = serieNo.substring(0, 4);
          }

          // 标的品种号
          String commodityNo = targetCommodity.getCommodityNo();
          primaryContractNo = commodityNo + "|" + serieNo;

          // When only an underlying commodity is known, the month is the title after its last "|",
          // cut to 4 characters. For example, "A|O|B|2405" gives commodityNo + "|2405".
          Contract primaryContract = getContract(primaryContractNo);
          if (primaryContract == null) {
            // 合约不存在时，取标的品种中第一个月份不小于系列月份的合约
            List<String> allContractNos = getContractNos(commodityNo);
            // Takes the first listed contract, in list order, whose numeric suffix is at least the
            // month. Suffixes that fail to parse are logged and skipped. If none matches, the
            // lookup below returns null and the series has no target contract.
            for (String existPrimaryNo : allContractNos) {
              String existSerialNo = existPrimaryNo.substring(commodityNo.length() + 1);
              try {
                int serialNoInt = Integer.parseInt(serieNo);
                int existSerialNoInt = Integer.parseInt(existSerialNo);
                if (serialNoInt <= existSerialNoInt) {
                  primaryContractNo = existPrimaryNo;
                  break;
                }
              } catch (NumberFormatException e) {
                EsLog.e(TAG, "getOptionSeresOfCommodity", e);
              }
            }
            primaryContract = getContract(primaryContractNo);
          }
          seriesTarget = primaryContract;
        } else {
          // A target contract set on the commodity is used for every series.
          seriesTarget = targetContract;
        }

        OptionSeries series = new OptionSeries();
        series.setCommodity(commodity);
        series.setTargetContract(seriesTarget);
        series.setSeriesNo(title);
        // expiryDates is created through getExpiryDates when it does not exist yet.
        Long expiryDate = getExpiryDates().get(title);
        if (expiryDate != null) {
          series.setExpiryDate(expiryDate);
        }
        commodities.add(series);
        // Pairs whose strikes compare equal count as one, so TreeSet.add keeps only the first pair
        // seen at that strike.
        properties.put(title, new TreeSet<>((pair1, pair2) -> {
          return compareStrikePrice(pair1, pair2);
        }));
      }

      OptionContractPair pair = new OptionContractPair();
      // 价格倍数不为1时行权价需换算
      double priceMultiple = commodity.getPriceMultiple();
      if (Math.abs(priceMultiple - 1.0) > 9.999999974752427e-07) {
        pair.setStrikePrice(EsDataApi.formatPrice(commodity,
            BigDecimal.valueOf(Double.parseDouble(newPrice))
                .multiply(BigDecimal.valueOf(priceMultiple)).floatValue()));
      } else {
        pair.setStrikePrice(newPrice);
      }
      pair.setContract1(existContract);
      pair.setContract2(put);
      Contract call = getContract(existContract);
      Contract optionPut = getContract(put);
      pair.setContract1(call);
      pair.setContract2(optionPut);
      // 两个都为空则不添加；只有一个为空时补一个同品种的合约，保证看涨看跌数量一致
      if (call == null && optionPut == null) {
        continue;
      } else if (call == null) {
        // A placeholder takes the missing side's number and the other side's commodity. It is not
        // put in contractCache.
        Contract placeholder = new Contract();
        placeholder.setContractNo(title + "C" + newPrice);
        placeholder.setCommodity(optionPut.getCommodity());
        pair.setContract1(placeholder);
      } else if (optionPut == null) {
        Contract placeholder = new Contract();
        placeholder.setContractNo(title + "P" + newPrice);
        placeholder.setCommodity(call.getCommodity());
        pair.setContract2(placeholder);
      }
      TreeSet<OptionContractPair> strikePriceContracts =
          properties.get(title);
      // The set was created when this title was first seen, so it should exist here.
      if (strikePriceContracts == null) {
        continue;
      }
      strikePriceContracts.add(pair);
    }

    // If another call already cached a list for this contractNo, that list is kept, but this call
    // still returns its own list.
    if (!optionSeriesCache.containsKey(contractNo)) {
      optionSeriesCache.put(contractNo, commodities);
    }

    // Sets are merged by series title; a later call for the same title replaces the earlier set.
    this.optionPairs.putAll(properties);

    return commodities;
  }

  /**
   * Both strikes are converted using pair1's first contract. If that contract is null, both values
   * stay 0 and the pairs compare equal.
   */
  private static int compareStrikePrice(OptionContractPair pair1, OptionContractPair pair2) {
    String strike1 = pair1.getStrikePrice();
    String strike2 = pair2.getStrikePrice();
    Contract contract = pair1.getContract1();
    double a = 0;
    double b = 0;
    if (contract != null) {
      a = EsDataApi.formatOrderPrice(contract, strike1);
      b = EsDataApi.formatOrderPrice(contract, strike2);
    }

    // Compares by sign instead of casting the difference to int, so a gap such as 0.5 still orders
    // correctly rather than becoming 0.
    return a - b > 0 ? 1 : (a - b < 0 ? -1 : 0);
  }

  /**
   * Needs at least three "|"-separated parts, and the first three must name a known commodity with
   * a non-empty list. The id must be in that list, or, for keys containing "|O|", be a prefix of a
   * listed number. For example, "A|O|B|2405" is accepted when "A|O|B|2405C3000" is listed.
   */
  public final Contract getContract(String id) {
    if (TextUtils.isEmpty(id)) {
      return null;
    }
    Contract c = contractCache.get(id);
    if (c != null) {
      return c;
    }
    String[] values = id.split("\\|");
    if (values.length < 3) {
      return null;
    }
    String key = values[0] + "|" + values[1] + "|" + values[2];
    Commodity commodity = getCommodity(key);
    if (commodity == null) {
      return null;
    }
    // 合约列表为空，则不是正确的合约号
    List<String> contractNos = getContractNos(key);
    if (contractNos == null || contractNos.size() == 0) {
      return null;
    }
    boolean include = false;
    // Failed lookups are not cached, so each miss repeats these checks.
    if (!contractNos.contains(id)) {
      if (!key.contains("|O|")) {
        return null;
      }
      // 期权合约号允许前缀匹配
      for (String contractNo : contractNos) {
        if (contractNo.startsWith(id)) {
          include = true;
          break;
        }
      }
      if (!include) {
        return null;
      }
    }
    // The new Contract carries only its number and commodity.
    c = new Contract();
    c.setContractNo(id);
    c.setCommodity(commodity);
    contractCache.put(id, c);
    return c;
  }

  public final Map<String, SessionState> getSessionMap() {
    if (sessionMap == null) {
      sessionMap = new HashMap<>();
    }
    return sessionMap;
  }

  public final List<Watcher> getWatchers(String name) {
    if (watchers.containsKey(name)) {
      return watchers.get(name);
    }
    ArrayList<Watcher> watcherList = new ArrayList<>();
    watchers.put(name, watcherList);
    return watcherList;
  }

  public final Map<String, Long> getExpiryDates() {
    if (expiryDates == null) {
      expiryDates = new ConcurrentHashMap<>();
    }
    return expiryDates;
  }

  /**
   * Builds Contract objects for each number listed for id, skipping nulls and entries already
   * equal to one in the list, and keeps the original list order.
   */
  public final void loadContracts(String id) {

    List<String> contractNos =
        InstanceHolder.getInstance().getContractNos(id);
    List<Contract> ls = new ArrayList<>();
    for (String contractNo : contractNos) {
      Contract contract = getContract(contractNo);
      if (contract != null) {
        if (!ls.contains(contract)) {
          ls.add(contract);
        }
      }
    }
    contractsByCommodity.put(id, ls);
  }
}
