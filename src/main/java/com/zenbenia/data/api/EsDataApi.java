package com.zenbenia.data.api;

import android.app.Application;
import android.text.TextUtils;

import com.zenbenia.data.bean.quote.Commodity;
import com.zenbenia.data.bean.quote.Contract;
import com.zenbenia.data.bean.quote.HisDetailData;
import com.zenbenia.data.bean.quote.HisQuoteData;
import com.zenbenia.data.bean.quote.HisQuoteTimeBucket;
import com.zenbenia.data.bean.quote.Plate;
import com.zenbenia.data.bean.quote.PlateContent;
import com.zenbenia.data.bean.quote.QuoteField;
import com.zenbenia.data.bean.quote.QuoteLoginInfo;
import com.zenbenia.manage.AppDataStore;
import com.zenbenia.manage.EsBaseApi;
import com.zenbenia.manage.EsQuoteApi;
import com.zenbenia.quote.QuoteData;
import com.zenbenia.quote.cache.DepthCache;
import com.zenbenia.quote.cache.KlineCache;
import com.zenbenia.quote.cache.TradeCache;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The data SDK's entry for the app: start-up, quote login, code table and plates, real-time and
 * history quotes, and the formatting of prices and times.
 */
public final class EsDataApi {
    private static volatile int logLevel = 4;

    private EsDataApi() {
    }

    public static int init(Application app, String key) {
        return EsBaseApi.getInstance().init(app, key);
    }

    public static void startUp() {
        EsBaseApi.getInstance().startUp();
    }

    /** True once start-up is done and the code table has arrived. */
    public static boolean isInitSystem() {
        return EsBaseApi.getInstance().isInit() && QuoteData.InstanceHolder.getInstance().initStatus == 511;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /*
     * Quote login
     * -----------------------------------------------------------------------------
     */

    /** Sends the login; the answer comes as QuoteEvent 122. Negative when it can't be sent. */
    public static int quoteLogin(String loginNo, String password) {
        if (TextUtils.isEmpty(loginNo) || TextUtils.isEmpty(password)) {
            return -2;
        }
        return EsQuoteApi.userLogin(loginNo, password) >= 0 ? 0 : -1;
    }

    public static int quoteLogout() {
        return EsQuoteApi.userLogout();
    }

    public static boolean isQuoteLogin() {
        return EsQuoteApi.isQuoteLogin();
    }

    public static QuoteLoginInfo quoteLoginInfo() {
        return EsQuoteApi.quoteLoginInfo();
    }

    /*
     * Code table and plates
     * -----------------------------------------------------------------------------
     */

    public static Contract getContract(String contractNo) {
        return QuoteData.InstanceHolder.getInstance().getContract(contractNo);
    }

    public static Contract getQuoteContract(String contractNo) {
        return getContract(contractNo);
    }

    /** False for a missing contract and for the codes the package data forbids. */
    public static boolean hasContractPermission(Contract contract) {
        return contract != null && !AppDataStore.InstanceHolder.getInstance().containsRecord(contract.getContractNo());
    }

    public static List<Plate> getPlate() {
        List<Plate> plates = AppDataStore.InstanceHolder.getInstance().plates;
        return plates == null ? new ArrayList<Plate>() : plates;
    }

    public static List<Plate> getChildPlate(Plate parent) {
        List<Plate> children = new ArrayList<>();
        for (Plate plate : getPlate()) {
            if (parent.getPlateNo() != null && parent.getPlateNo().equals(plate.getParentPlateNo())) {
                children.add(plate);
            }
        }
        return children;
    }

    /** The commodities listed in a plate (codes of three parts). */
    public static List<Commodity> getCommodityOfPlate(Plate plate) {
        List<Commodity> commodities = new ArrayList<>();
        QuoteData data = QuoteData.InstanceHolder.getInstance();
        for (PlateContent content : AppDataStore.InstanceHolder.getInstance().getPlateContents(plate.getPlateNo())) {
            Commodity commodity = data.getCommodity(content.getPlateCode());
            if (commodity != null && !commodities.contains(commodity)) {
                commodities.add(commodity);
            }
        }
        return commodities;
    }

    /**
     * The contracts of a plate: every contract of a listed commodity ('C'), and each listed
     * contract.
     */
    public static List<Contract> getContractOfPlate(Plate plate) {
        List<Contract> contracts = new ArrayList<>();
        QuoteData data = QuoteData.InstanceHolder.getInstance();
        for (PlateContent content : AppDataStore.InstanceHolder.getInstance().getPlateContents(plate.getPlateNo())) {
            if (content.getContAttr() == 'C') {
                List<String> contractNos = data.getContractNos(content.getPlateCode());
                if (contractNos == null) {
                    continue;
                }
                for (String contractNo : contractNos) {
                    Contract contract = data.getContract(contractNo);
                    if (contract != null) {
                        contracts.add(contract);
                    }
                }
            } else {
                Contract contract = data.getContract(content.getPlateCode());
                if (contract != null) {
                    contracts.add(contract);
                }
            }
        }
        return contracts;
    }

    /*
     * Real-time quotes
     * -----------------------------------------------------------------------------
     */

    /**
     * Subscribes a contract's snapshot and depth: 1 when its quote is already cached, 0 when the
     * subscription was sent, negative when it can't be.
     */
    public static int subQuote(String contractNo) {
        QuoteData data = QuoteData.InstanceHolder.getInstance();
        if (data.getContract(contractNo) == null) {
            return -2;
        }
        boolean cached = data.getQuoteCache(contractNo) != null;
        int previous = data.addFlagBits(contractNo, 'Q');
        data.addFlagBits(contractNo, 'M');
        if ((previous & 2) == 2 && cached) {
            return 1;
        }
        if (EsQuoteApi.subscribe(contractNo) < 0) {
            data.removeFlagBits(contractNo, 'Q');
            data.removeFlagBits(contractNo, 'M');
            return -1;
        }
        return cached ? 1 : 0;
    }

    public static int unSubQuote(String contractNo) {
        QuoteData data = QuoteData.InstanceHolder.getInstance();
        if ((data.addFlagBits(contractNo, 'Q') & 2) == 0) {
            data.removeFlagBits(contractNo, 'Q');
            return 0;
        }
        data.removeFlagBits(contractNo, 'Q');
        data.removeFlagBits(contractNo, 'M');
        return EsQuoteApi.unsubscribe(contractNo);
    }

    public static void unSubAllQuote() {
        QuoteData data = QuoteData.InstanceHolder.getInstance();
        List<String> subscribed = new ArrayList<>();
        synchronized (data.flags) {
            for (String id : data.flags.keySet()) {
                if ((data.flags.get(id) & 2) == 2) {
                    subscribed.add(id);
                }
            }
        }
        for (String id : subscribed) {
            unSubQuote(id);
        }
    }

    /** The depth of a subscribed contract: bids in row 0, asks in row 1; null when none. */
    public static QuoteField[][] getQuoteField(Contract contract) {
        if (contract == null) {
            return null;
        }
        DepthCache depth = QuoteData.InstanceHolder.getInstance().getDepthCache(contract.getContractNo());
        return depth == null ? null : depth.fields;
    }

    /*
     * History quotes
     * -----------------------------------------------------------------------------
     */

    /** 0 when the history connection can serve the contract, negative otherwise. */
    public static int subHisQuote(String contractNo) {
        if (!EsQuoteApi.isHisReady()) {
            return -1;
        }
        return QuoteData.InstanceHolder.getInstance().getContract(contractNo) == null ? -2 : 0;
    }

    /** Drops the contract's cached history so the next query asks the server again. */
    public static void unSubHisQuote(String contractNo) {
        QuoteData data = QuoteData.InstanceHolder.getInstance();
        EsQuoteApi.forget(contractNo);
        if (data.getTradeCache(contractNo) != null) {
            data.removeFlagBits(contractNo, 'T');
        }
    }

    public static void unSubHisMinuteAll() {
        EsQuoteApi.forgetAll();
    }

    /** Asks for the minute bars of one trading day; negative when it can't be sent. */
    public static int subMinQuote(String contractNo, int tradeDate) {
        return EsQuoteApi.requestMinutes(contractNo, tradeDate);
    }

    /** The cached K-line bars of a period, oldest first; asks the server when there are none. */
    public static List<HisQuoteData> getKLineData(Contract contract, int slice, char type, int count, int reserved) {
        String key = EsQuoteApi.klineKey(contract.getContractNo(), type, slice);
        KlineCache cache = QuoteData.InstanceHolder.getInstance().klineCaches.get(key);
        if (cache == null) {
            EsQuoteApi.requestKline(contract.getContractNo(), type, slice, count);
            return new ArrayList<>();
        }
        List<HisQuoteData> bars = cache.bars;
        return new ArrayList<>(bars.subList(Math.max(0, bars.size() - count), bars.size()));
    }

    /** The minute bars of the newest days; asks for the current day when none are cached. */
    public static List<HisQuoteData> getMinData(Contract contract, int days, boolean reserved) {
        List<HisQuoteData> bars = QuoteData.InstanceHolder.getInstance().getOrCreateEntry(contract.getContractNo()).latest(Math.max(1, days));
        if (bars.isEmpty()) {
            EsQuoteApi.requestMinutes(contract.getContractNo(), 0);
        }
        return bars;
    }

    /** The newest ticks, newest first; asks the server when there are none. */
    public static List<HisDetailData> getDetailData(Contract contract, int count) {
        TradeCache cache = QuoteData.InstanceHolder.getInstance().getTradeCache(contract.getContractNo());
        if (cache == null) {
            EsQuoteApi.requestTicks(contract.getContractNo(), count);
            return new ArrayList<>();
        }
        synchronized (cache) {
            return new ArrayList<>(cache.ticks.subList(0, Math.min(count, cache.ticks.size())));
        }
    }

    /** The trading sessions of a commodity. */
    public static List<HisQuoteTimeBucket> getCalTimeBucketData(String commodityNo, long tradeDate) {
        List<HisQuoteTimeBucket> buckets = EsQuoteApi.getTimeBuckets(commodityNo);
        return buckets == null ? Collections.<HisQuoteTimeBucket>emptyList() : buckets;
    }

    /*
     * Formatting
     * -----------------------------------------------------------------------------
     */

    /**
     * Formats a timestamp "yyyyMMddHHmmssSSS" (or a shorter leading part of it): 10 gives
     * "yyyy-MM-dd HH:mm", 20 "yyyyMMdd", 21 "HH:mm:ss"; any other type the text unchanged.
     */
    public static String formatTime(String timeStamp, int type) {
        if (timeStamp == null) {
            return "";
        }
        String t = timeStamp;
        while (t.length() < 17) {
            t = t + "0";
        }
        switch (type) {
            case 10:
                return t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8) + " " + t.substring(8, 10) + ":" + t.substring(10, 12);
            case 20:
                return t.substring(0, 8);
            case 21:
                return t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12, 14);
            default:
                return timeStamp;
        }
    }

    /** The price with the commodity's decimals. */
    public static String formatPrice(Commodity commodity, float price) {
        int scale = commodity == null ? 2 : commodity.getPricePrec();
        return new BigDecimal(Float.toString(price)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** A price typed as text, as a number; 0 when it is not one. */
    public static double formatOrderPrice(Contract contract, String price) {
        if (TextUtils.isEmpty(price)) {
            return 0;
        }
        try {
            return Double.parseDouble(price.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
