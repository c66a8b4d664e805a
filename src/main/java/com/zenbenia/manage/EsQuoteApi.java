package com.zenbenia.manage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenbenia.data.api.event.HisQuoteEvent;
import com.zenbenia.data.api.event.QuoteEvent;
import com.zenbenia.data.bean.base.AddrInfo;
import com.zenbenia.data.bean.quote.Commodity;
import com.zenbenia.data.bean.quote.Exchange;
import com.zenbenia.data.bean.quote.HisDetailData;
import com.zenbenia.data.bean.quote.HisQuoteData;
import com.zenbenia.data.bean.quote.HisQuoteTimeBucket;
import com.zenbenia.data.bean.quote.QuoteField;
import com.zenbenia.data.bean.quote.QuoteLoginInfo;
import com.zenbenia.data.component.socket.ApiStruct;
import com.zenbenia.data.component.socket.CspSessionHead;
import com.zenbenia.data.component.socket.SocketDispatcher;
import com.zenbenia.data.util.EsLog;
import com.zenbenia.quote.QuoteData;
import com.zenbenia.quote.cache.DepthCache;
import com.zenbenia.quote.cache.KlineCache;
import com.zenbenia.quote.cache.QuoteCache;
import com.zenbenia.quote.cache.TradeCache;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The quote side of the data SDK: a real-time connection (login, code table, subscriptions and
 * pushed snapshots) and a history connection (time buckets, K-lines, minute bars, ticks), both to
 * the quote addresses the package data names. What arrives goes into {@link QuoteData}'s caches
 * and is announced as {@link QuoteEvent} / {@link HisQuoteEvent}.
 */
public final class EsQuoteApi {
    private static final String TAG = "EsQuoteApi";

    public static final char TABLE_QUOTE = 'Q';
    public static final char TABLE_HIS = 'H';

    public static final int LOGIN_REQ = 1;
    public static final int LOGIN_RSP = 2;
    public static final int CODE_REQ = 3;
    public static final int CODE_RSP = 4;
    public static final int SUB_REQ = 5;
    public static final int UNSUB_REQ = 6;
    public static final int QUOTE_PUSH = 8;
    public static final int USER_LOGIN_REQ = 9;
    public static final int USER_LOGIN_RSP = 10;
    public static final int LOGOUT_REQ = 11;
    public static final int LOGOUT_RSP = 12;
    public static final int HIS_LOGIN_REQ = 17;
    public static final int HIS_LOGIN_RSP = 18;
    public static final int HIS_CODE_REQ = 19;
    public static final int HIS_CODE_RSP = 20;
    public static final int KLINE_REQ = 21;
    public static final int KLINE_RSP = 22;
    public static final int MIN_REQ = 23;
    public static final int MIN_RSP = 24;
    public static final int DETAIL_REQ = 25;
    public static final int DETAIL_RSP = 26;

    /** A login: who logs in with which package. Also the answer: error code, login number, text. */
    public static final class LoginField extends ApiStruct {
        public String packageNo;
        public String loginNo;
        public String password;
        public int errorCode;
        public String errorText;

        @Override
        public int size() {
            return 21 + 21 + 21 + 4 + 51;
        }

        @Override
        protected void write(ByteBuffer buffer) {
            putString(buffer, packageNo, 21);
            putString(buffer, loginNo, 21);
            putString(buffer, password, 21);
            buffer.putInt(errorCode);
            putString(buffer, errorText, 51);
        }

        @Override
        protected void read(ByteBuffer buffer) {
            packageNo = getString(buffer, 21);
            loginNo = getString(buffer, 21);
            password = getString(buffer, 21);
            errorCode = buffer.getInt();
            errorText = getString(buffer, 51);
        }
    }

    /** The contract a subscription is for. */
    public static final class ContractField extends ApiStruct {
        public String contractNo;

        @Override
        public int size() {
            return 51;
        }

        @Override
        protected void write(ByteBuffer buffer) {
            putString(buffer, contractNo, 51);
        }

        @Override
        protected void read(ByteBuffer buffer) {
            contractNo = getString(buffer, 51);
        }
    }

    /** A pushed quote: the snapshot of a contract with five levels of depth. */
    public static final class SnapshotField extends ApiStruct {
        public String contractNo;
        public int tradeDay;
        public long dateTime;
        public double lastPrice, preClosingPrice, preSettlePrice, openPrice, highPrice, lowPrice;
        public double limitUpPrice, limitDownPrice;
        public long lastQty, totalQty, position, prePosition;
        public final double[] bidPrice = new double[DepthCache.LEVELS];
        public final long[] bidQty = new long[DepthCache.LEVELS];
        public final double[] askPrice = new double[DepthCache.LEVELS];
        public final long[] askQty = new long[DepthCache.LEVELS];

        @Override
        public int size() {
            return 51 + 4 + 8 + 8 * 8 + 4 * 4 + DepthCache.LEVELS * 2 * (8 + 4);
        }

        @Override
        protected void write(ByteBuffer buffer) {
            putString(buffer, contractNo, 51);
            buffer.putInt(tradeDay);
            buffer.putLong(dateTime);
            for (double v : new double[]{lastPrice, preClosingPrice, preSettlePrice, openPrice, highPrice, lowPrice, limitUpPrice, limitDownPrice}) {
                buffer.putDouble(v);
            }
            for (long v : new long[]{lastQty, totalQty, position, prePosition}) {
                buffer.putInt((int) v);
            }
            for (int i = 0; i < DepthCache.LEVELS; i++) {
                buffer.putDouble(bidPrice[i]);
                buffer.putInt((int) bidQty[i]);
                buffer.putDouble(askPrice[i]);
                buffer.putInt((int) askQty[i]);
            }
        }

        @Override
        protected void read(ByteBuffer buffer) {
            contractNo = getString(buffer, 51);
            tradeDay = buffer.getInt();
            dateTime = buffer.getLong();
            lastPrice = buffer.getDouble();
            preClosingPrice = buffer.getDouble();
            preSettlePrice = buffer.getDouble();
            openPrice = buffer.getDouble();
            highPrice = buffer.getDouble();
            lowPrice = buffer.getDouble();
            limitUpPrice = buffer.getDouble();
            limitDownPrice = buffer.getDouble();
            lastQty = getUnsignedInt(buffer);
            totalQty = getUnsignedInt(buffer);
            position = getUnsignedInt(buffer);
            prePosition = getUnsignedInt(buffer);
            for (int i = 0; i < DepthCache.LEVELS; i++) {
                bidPrice[i] = buffer.getDouble();
                bidQty[i] = getUnsignedInt(buffer);
                askPrice[i] = buffer.getDouble();
                askQty[i] = getUnsignedInt(buffer);
            }
        }
    }

    /** One server connection with its handle and state. */
    private static final class Link implements SocketDispatcher {
        final char table;
        volatile int client;
        volatile boolean connected;
        volatile boolean loggedIn;

        Link(char table) {
            this.table = table;
        }

        @Override
        public void setClient(int client) {
            this.client = client;
        }

        @Override
        public void onConnected() {
            connected = true;
            onLinkConnected(this);
        }

        @Override
        public void onDisconnected(int reason) {
            connected = false;
            loggedIn = false;
            onLinkDisconnected(this, reason);
        }

        @Override
        public void onReceive(char table, CspSessionHead head, byte[] body) {
            try {
                onLinkReceive(this, head, body);
            } catch (RuntimeException e) {
                EsLog.e(TAG, "onReceive " + head.protocolCode, e);
            }
        }
    }

    private static final Link quoteLink = new Link(TABLE_QUOTE);
    private static final Link hisLink = new Link(TABLE_HIS);
    private static volatile QuoteLoginInfo loginInfo;

    private EsQuoteApi() {
    }

    /*
     * Addresses and connections
     * -----------------------------------------------------------------------------
     */

    /** The real-time quote address in use: the first quote address of the package data. */
    public static AddrInfo getQuoteAddrInfo() {
        List<AddrInfo> addresses = AppDataStore.InstanceHolder.getInstance().addresses;
        return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
    }

    /** The history address: the first data address, else the quote address. */
    static AddrInfo getHisAddrInfo() {
        List<AddrInfo> addresses = AppDataStore.InstanceHolder.getInstance().fallbackAddresses;
        return addresses == null || addresses.isEmpty() ? getQuoteAddrInfo() : addresses.get(0);
    }

    public static void startUpQuote() {
        connect(quoteLink, getQuoteAddrInfo());
    }

    public static void startUpHisQuote() {
        connect(hisLink, getHisAddrInfo());
    }

    private static void connect(Link link, AddrInfo addr) {
        if (addr == null || link.connected) {
            return;
        }
        int ret = EsBaseApi.getInstance().connect(addr.getIp(), addr.getPort(), link);
        if (ret <= 0) {
            postLinkEvent(link, 4, ret);
        }
    }

    private static int send(Link link, int protocolCode, byte[] body) {
        if (!link.connected) {
            return -1;
        }
        CspSessionHead head = new CspSessionHead(protocolCode, QuoteData.InstanceHolder.getInstance().getSession().getSessionId());
        return EsBaseApi.getInstance().sendMsg(link.client, link.table, head, body);
    }

    private static byte[] json(Object value) {
        return JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8);
    }

    private static LoginField login(String loginNo, String password) {
        LoginField field = new LoginField();
        field.packageNo = EsBaseApi.getInstance().getPackageNo();
        field.loginNo = loginNo;
        field.password = password;
        return field;
    }

    private static void postLinkEvent(Link link, int action, int errorCode) {
        if (link.table == TABLE_QUOTE) {
            QuoteEvent.Builder builder = new QuoteEvent.Builder(action);
            builder.setSrvErrorCode(errorCode);
            builder.post();
        } else {
            HisQuoteEvent.Builder builder = new HisQuoteEvent.Builder(action);
            builder.setSrvErrorCode(errorCode);
            builder.post();
        }
    }

    static void onLinkConnected(Link link) {
        QuoteData.InstanceHolder.getInstance().refreshSession();
        postLinkEvent(link, 1, 0);
        send(link, link.table == TABLE_QUOTE ? LOGIN_REQ : HIS_LOGIN_REQ, login("", "").encode());
    }

    static void onLinkDisconnected(Link link, int reason) {
        postLinkEvent(link, reason == 0 ? 2 : 3, reason);
    }

    static void onLinkReceive(Link link, CspSessionHead head, byte[] body) {
        QuoteData data = QuoteData.InstanceHolder.getInstance();
        switch (head.protocolCode) {
            case LOGIN_RSP: {
                LoginField rsp = new LoginField();
                rsp.decode(body);
                link.loggedIn = rsp.errorCode == 0;
                postLinkEvent(link, 33, rsp.errorCode);
                if (link.loggedIn) {
                    send(link, CODE_REQ, null);
                }
                break;
            }
            case CODE_RSP:
                onCodeTable(data, JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
                break;
            case QUOTE_PUSH: {
                SnapshotField snapshot = new SnapshotField();
                if (snapshot.decode(body)) {
                    onSnapshot(data, snapshot);
                }
                break;
            }
            case USER_LOGIN_RSP: {
                LoginField rsp = new LoginField();
                rsp.decode(body);
                QuoteLoginInfo info = new QuoteLoginInfo();
                info.setLoginNo(rsp.loginNo);
                info.setErrorCode(rsp.errorCode);
                loginInfo = rsp.errorCode == 0 ? info : null;
                QuoteEvent.Builder builder = new QuoteEvent.Builder(122);
                builder.setUserNo(rsp.loginNo);
                builder.setSrvErrorCode(rsp.errorCode);
                builder.setSrvErrorText(rsp.errorText);
                builder.post();
                break;
            }
            case LOGOUT_RSP:
                loginInfo = null;
                break;
            case HIS_LOGIN_RSP: {
                LoginField rsp = new LoginField();
                rsp.decode(body);
                link.loggedIn = rsp.errorCode == 0;
                postLinkEvent(link, 65, rsp.errorCode);
                if (link.loggedIn) {
                    send(link, HIS_CODE_REQ, null);
                }
                break;
            }
            case HIS_CODE_RSP:
                onTimeBuckets(data, JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
                break;
            case KLINE_RSP:
                onKline(data, JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
                break;
            case MIN_RSP:
                onMinutes(data, JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
                break;
            case DETAIL_RSP:
                onTicks(data, JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
                break;
            default:
                EsLog.d(TAG, "unknown protocol " + head.protocolCode);
        }
    }

    /*
     * What arrives
     * -----------------------------------------------------------------------------
     */

    private static void onCodeTable(QuoteData data, JSONObject table) {
        Map<String, Exchange> exchanges = new HashMap<>();
        JSONArray exchangeArray = table.getJSONArray("Exchanges");
        if (exchangeArray != null) {
            for (int i = 0; i < exchangeArray.size(); i++) {
                JSONObject item = exchangeArray.getJSONObject(i);
                Exchange exchange = new Exchange();
                exchange.setExchangeNo(item.getString("ExchangeNo"));
                exchange.setExchangeName(item.getString("ExchangeName"));
                exchanges.put(exchange.getExchangeNo(), exchange);
            }
        }
        JSONArray commodityArray = table.getJSONArray("Commodities");
        if (commodityArray != null) {
            for (int i = 0; i < commodityArray.size(); i++) {
                JSONObject item = commodityArray.getJSONObject(i);
                Commodity commodity = new Commodity();
                String commodityNo = item.getString("CommodityNo");
                commodity.setCommodityNo(commodityNo);
                commodity.setCommodityName(item.getString("CommodityName"));
                commodity.setExchange(exchanges.get(commodityNo.split("\\|")[0]));
                commodity.setPricePrec(item.getShortValue("PricePrec"));
                commodity.setPriceDeno(Math.max(1, item.getIntValue("PriceDeno")));
                commodity.setPriceTick(item.getDoubleValue("PriceTick"));
                commodity.setPriceMultiple(item.containsKey("PriceMultiple") ? item.getDoubleValue("PriceMultiple") : 1.0);
                commodity.setTradeDot(item.getDoubleValue("TradeDot"));
                data.commodities.put(commodityNo, commodity);
                data.nameMap.put(commodityNo, commodity.getCommodityName());
            }
            for (int i = 0; i < commodityArray.size(); i++) {
                JSONObject item = commodityArray.getJSONObject(i);
                String target = item.getString("TargetCommodity");
                if (target != null) {
                    data.commodities.get(item.getString("CommodityNo")).setTargetCommodity1(data.commodities.get(target));
                }
            }
        }
        data.baseJson = table.getJSONObject("Contracts");
        data.deltaJson = table.containsKey("Delta") ? table.getJSONObject("Delta") : new JSONObject();
        data.listCache.clear();
        data.addInitStatus(table.getIntValue("Status"));
    }

    private static void onSnapshot(QuoteData data, SnapshotField s) {
        String contractNo = s.contractNo;
        QuoteCache quote = data.quoteCaches.get(contractNo);
        if (quote == null) {
            quote = data.createQuoteCache(contractNo);
        }
        quote.tradeDay = s.tradeDay;
        quote.dateTime = s.dateTime;
        quote.lastPrice = s.lastPrice;
        quote.preClosingPrice = s.preClosingPrice;
        quote.preSettlePrice = s.preSettlePrice;
        quote.openPrice = s.openPrice;
        quote.highPrice = s.highPrice;
        quote.lowPrice = s.lowPrice;
        quote.limitUpPrice = s.limitUpPrice;
        quote.limitDownPrice = s.limitDownPrice;
        quote.lastQty = s.lastQty;
        quote.totalQty = s.totalQty;
        quote.position = s.position;
        quote.prePosition = s.prePosition;
        quote.buyPrice = s.bidPrice[0];
        quote.buyQty = s.bidQty[0];
        quote.sellPrice = s.askPrice[0];
        quote.sellQty = s.askQty[0];
        DepthCache depth = data.depthCaches.get(contractNo);
        if (depth == null) {
            depth = data.createDepthCache(contractNo);
        }
        for (int i = 0; i < DepthCache.LEVELS; i++) {
            QuoteField bid = new QuoteField();
            bid.setPrice(s.bidPrice[i]);
            bid.setQty(BigInteger.valueOf(s.bidQty[i]));
            QuoteField ask = new QuoteField();
            ask.setPrice(s.askPrice[i]);
            ask.setQty(BigInteger.valueOf(s.askQty[i]));
            depth.fields[0][i] = bid;
            depth.fields[1][i] = ask;
        }
        QuoteEvent.Builder builder = new QuoteEvent.Builder(32);
        builder.setContractNo(contractNo);
        builder.post();
    }

    private static void onTimeBuckets(QuoteData data, JSONObject rsp) {
        JSONObject buckets = rsp.getJSONObject("Buckets");
        if (buckets != null) {
            for (String commodityNo : buckets.keySet()) {
                JSONArray array = buckets.getJSONArray(commodityNo);
                List<HisQuoteTimeBucket> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JSONArray item = array.getJSONArray(i);
                    HisQuoteTimeBucket bucket = new HisQuoteTimeBucket();
                    bucket.setIndex(i);
                    bucket.setBeginTime(item.getString(0));
                    bucket.setEndTime(item.getString(1));
                    bucket.setTradeState('3');
                    list.add(bucket);
                }
                timeBuckets.put(commodityNo, list);
            }
        }
        data.addHisStatus(rsp.getIntValue("Status"));
    }

    private static final Map<String, List<HisQuoteTimeBucket>> timeBuckets = Collections.synchronizedMap(new HashMap<>());

    public static List<HisQuoteTimeBucket> getTimeBuckets(String commodityNo) {
        return timeBuckets.get(commodityNo);
    }

    private static HisQuoteData toBar(String contractNo, JSONObject item) {
        HisQuoteData bar = new HisQuoteData();
        bar.setContractNo(contractNo);
        bar.setDateTimeStamp(item.getString("Time"));
        bar.setTradeDate(item.getIntValue("TradeDate"));
        bar.setOpenPrice(item.getDoubleValue("Open"));
        bar.setHighPrice(item.getDoubleValue("High"));
        bar.setLowPrice(item.getDoubleValue("Low"));
        bar.setClosePrice(item.getDoubleValue("Close"));
        bar.setAvgPrice(item.getDoubleValue("Avg"));
        bar.setVolume(item.getLongValue("Volume"));
        bar.setTotalQty(item.getLongValue("TotalQty"));
        bar.setPosition(item.getLongValue("Position"));
        bar.setValidity(!item.containsKey("Valid") || item.getBooleanValue("Valid"));
        return bar;
    }

    public static String klineKey(String contractNo, char type, int slice) {
        return contractNo + "_" + type + slice;
    }

    private static void onKline(QuoteData data, JSONObject rsp) {
        String contractNo = rsp.getString("ContractNo");
        String key = klineKey(contractNo, rsp.getString("Type").charAt(0), rsp.getIntValue("Slice"));
        KlineCache cache = new KlineCache(key);
        JSONArray bars = rsp.getJSONArray("Bars");
        for (int i = 0; i < bars.size(); i++) {
            cache.bars.add(toBar(contractNo, bars.getJSONObject(i)));
        }
        data.klineCaches.put(key, cache);
        postHisData(64, contractNo);
    }

    private static void onMinutes(QuoteData data, JSONObject rsp) {
        String contractNo = rsp.getString("ContractNo");
        JSONArray bars = rsp.getJSONArray("Bars");
        List<HisQuoteData> list = new ArrayList<>();
        for (int i = 0; i < bars.size(); i++) {
            list.add(toBar(contractNo, bars.getJSONObject(i)));
        }
        data.getOrCreateEntry(contractNo).put(rsp.getIntValue("TradeDate"), list);
        synchronized (minuteContracts) {
            minuteContracts.add(contractNo);
        }
        postHisData(64, contractNo);
    }

    private static void onTicks(QuoteData data, JSONObject rsp) {
        String contractNo = rsp.getString("ContractNo");
        TradeCache cache = data.tradeCaches.get(contractNo);
        if (cache == null) {
            cache = data.createTradeCache(contractNo);
        }
        data.addFlagBits(contractNo, 'T');
        JSONArray ticks = rsp.getJSONArray("Ticks");
        synchronized (cache) {
            cache.ticks.clear();
            for (int i = 0; i < ticks.size(); i++) {
                JSONObject item = ticks.getJSONObject(i);
                HisDetailData tick = new HisDetailData();
                tick.setDateTimeStamp(item.getLong("Time"));
                tick.setTradeDate(item.getIntValue("TradeDate"));
                tick.setLastPrice(item.getDoubleValue("Price"));
                tick.setLastQty(item.getLongValue("Qty"));
                tick.setPositionChg(item.getIntValue("PositionChg"));
                tick.setPosition(BigInteger.valueOf(item.getLongValue("Position")));
                tick.setBuyPrice(item.getDoubleValue("Buy"));
                tick.setSellPrice(item.getDoubleValue("Sell"));
                cache.ticks.add(tick);
            }
        }
        postHisData(67, contractNo);
    }

    private static void postHisData(int action, String contractNo) {
        HisQuoteEvent.Builder builder = new HisQuoteEvent.Builder(action);
        builder.setContractNo(contractNo);
        builder.post();
    }

    /*
     * Requests
     * -----------------------------------------------------------------------------
     */

    private static ContractField contractField(String contractNo) {
        ContractField field = new ContractField();
        field.contractNo = contractNo;
        return field;
    }

    public static int subscribe(String contractNo) {
        return send(quoteLink, SUB_REQ, contractField(contractNo).encode());
    }

    public static int unsubscribe(String contractNo) {
        return send(quoteLink, UNSUB_REQ, contractField(contractNo).encode());
    }

    public static int requestKline(String contractNo, char type, int slice, int count) {
        Map<String, Object> req = new HashMap<>();
        req.put("ContractNo", contractNo);
        req.put("Type", String.valueOf(type));
        req.put("Slice", slice);
        req.put("Count", count);
        return send(hisLink, KLINE_REQ, json(req));
    }

    public static int requestMinutes(String contractNo, int tradeDate) {
        Map<String, Object> req = new HashMap<>();
        req.put("ContractNo", contractNo);
        req.put("TradeDate", tradeDate);
        return send(hisLink, MIN_REQ, json(req));
    }

    public static int requestTicks(String contractNo, int count) {
        Map<String, Object> req = new HashMap<>();
        req.put("ContractNo", contractNo);
        req.put("Count", count);
        return send(hisLink, DETAIL_REQ, json(req));
    }

    public static boolean isHisReady() {
        return hisLink.loggedIn;
    }

    public static boolean isQuoteReady() {
        return quoteLink.loggedIn;
    }

    /*
     * User login and price monitor
     * -----------------------------------------------------------------------------
     */

    public static int userLogin(String loginNo, String password) {
        return send(quoteLink, USER_LOGIN_REQ, login(loginNo, password).encode());
    }

    public static int userLogout() {
        QuoteLoginInfo info = loginInfo;
        if (info == null) {
            return -1;
        }
        loginInfo = null;
        return send(quoteLink, LOGOUT_REQ, login(info.getLoginNo(), "").encode()) >= 0 ? 0 : -1;
    }

    public static boolean isQuoteLogin() {
        return loginInfo != null;
    }

    public static QuoteLoginInfo quoteLoginInfo() {
        return loginInfo;
    }

    private static final java.util.Set<String> monitorLogins = new java.util.HashSet<>();

    /** The price monitor belongs to the monitor module; without it no login is made. */
    public static void loginMonitor(String loginNo) {
        if (loginNo == null || !EsBaseApi.getInstance().isContainMonitor() || EsBaseApi.getInstance().getPushInfo() == null) {
            return;
        }
        synchronized (monitorLogins) {
            monitorLogins.add(loginNo);
        }
    }

    public static boolean isPriceMonitorLogged(String loginNo) {
        synchronized (monitorLogins) {
            return monitorLogins.contains(loginNo);
        }
    }

    /** Logs out the given login, or every login for null. */
    public static void logoutMonitor(String loginNo) {
        synchronized (monitorLogins) {
            if (loginNo == null) {
                monitorLogins.clear();
            } else {
                monitorLogins.remove(loginNo);
            }
        }
    }

    private static final java.util.Set<String> minuteContracts = new java.util.HashSet<>();

    /** Drops the cached K-lines and minute bars of a contract. */
    public static void forget(String contractNo) {
        QuoteData data = QuoteData.InstanceHolder.getInstance();
        for (String key : data.klineCaches.snapshot().keySet()) {
            if (key.startsWith(contractNo + "_")) {
                data.klineCaches.remove(key);
            }
        }
        data.getOrCreateEntry(contractNo).clear();
        synchronized (minuteContracts) {
            minuteContracts.remove(contractNo);
        }
    }

    /** Drops the cached minute bars of every contract. */
    public static void forgetAll() {
        QuoteData data = QuoteData.InstanceHolder.getInstance();
        synchronized (minuteContracts) {
            for (String contractNo : minuteContracts) {
                data.getOrCreateEntry(contractNo).clear();
            }
            minuteContracts.clear();
        }
    }
}
