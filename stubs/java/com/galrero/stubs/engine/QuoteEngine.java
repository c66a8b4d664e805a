package com.galrero.stubs.engine;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbIHQDataResult;
import com.galrero.hqunit.data.PbIndexRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbLocalAllOptionData;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbMarketStatusRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbOptionBDGroupRecord;
import com.galrero.hqunit.data.PbOptionDateItem;
import com.galrero.hqunit.data.PbOptionFilterParam;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.stubs.engine.StubMarket.Contract;
import com.galrero.stubs.engine.StubMarket.Group;
import com.galrero.stubs.engine.StubMarket.Market;
import com.galrero.stubs.engine.StubMarket.Tick;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the native quote engine (libPoboHQData): one per quote module (90000, 90009). It
 * checks a login against the market's quote accounts and serves the small market of StubMarket: name tables, groups, quotations, trend, K-line and ticks
 * computed from its deals, takes subscriptions and pushes each price move of a subscribed contract
 * (function 10, and 13 that its bars changed) through the module callback, as the Java side parses them.
 */
public final class QuoteEngine implements StubMarket.MoveListener {
    public static final int FUNC_QUOTATION = 10;
    public static final int FUNC_TREND = 11;
    public static final int FUNC_TICK = 12;
    public static final int FUNC_KLINE = 13;
    public static final int FUNC_MARKET_STATUS = 17;
    public static final int FUNC_CONTRACT_RANK = 30;
    public static final int FUNC_CONFIG_FILE = 11927552;

    final int moduleId;
    final PbModuleCallbackInterface callback;
    final String moduleName;
    private final String workPath;
    private final String serverFile;
    private boolean connected;
    private String login;
    private int loginMode;
    private int reqNo;
    private final Set<Contract> subscribed = new LinkedHashSet<>();

    QuoteEngine(int moduleId, PbModuleCallbackInterface callback, String workPath, String exchangeInfo) {
        this.moduleId = moduleId;
        this.callback = callback;
        this.workPath = workPath;
        JSONObject cfg = null;
        try {
            cfg = (JSONObject) JSONValue.parse(exchangeInfo);
        } catch (Exception e) {
            cfg = null;
        }
        String name = cfg == null ? null : cfg.getAsString("module_name");
        String file = cfg == null ? null : cfg.getAsString("hq_server_cfg");
        moduleName = name == null || name.isEmpty() ? "PbModuleHQ" : name;
        serverFile = file == null || file.isEmpty() ? "hqserver.cfg" : file;
    }

    /** The module's server list (hqserver.cfg in its work path), or null. */
    private JSONObject serverList() {
        try {
            String text = new String(Files.readAllBytes(new File(workPath, serverFile).toPath()), StandardCharsets.UTF_8);
            return (JSONObject) JSONValue.parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** The first quote server of the module's server list, or null. */
    private String server() {
        JSONObject list = serverList();
        JSONObject server = list == null ? null : (JSONObject) list.get("Server1");
        return server == null ? null : server.getAsString("Address") + ":" + server.getAsString("Port");
    }

    /**
     * The servers of the module's list as one group: {"List":[{"Servers":[{"IP","Port"}...],
     * "Connected": index of the server connected to (the first) or -1, "NetType": its name}]}.
     */
    String connectionInfo() {
        JSONObject list = serverList();
        JSONArray servers = new JSONArray();
        String name = "";
        for (int i = 1; list != null && list.get("Server" + i) != null; i++) {
            JSONObject server = (JSONObject) list.get("Server" + i);
            JSONObject item = new JSONObject();
            item.put("IP", server.getAsString("Address"));
            item.put("Port", server.getAsString("Port"));
            servers.add(item);
            if (i == 1) {
                name = server.getAsString("Name");
            }
        }
        JSONObject group = new JSONObject();
        group.put("Servers", servers);
        group.put("Connected", connected && !servers.isEmpty() ? "0" : "-1");
        group.put("NetType", name == null ? "" : name);
        JSONArray groups = new JSONArray();
        groups.add(group);
        JSONObject j = new JSONObject();
        j.put("List", groups);
        return j.toJSONString();
    }

    private StubMarket market() {
        return StubMarket.get();
    }

    private synchronized int nextReq() {
        return ++reqNo;
    }

    // ---- connection ----

    /**
     * Connects with the login of HQConnect: mode 1 a cloud token ("13" of "info"), mode 0 an
     * account "2" with the MD5 of its password "3", checked against the quote accounts of the data
     * file. A login without either (no "info" fields) is taken as before, an anonymous link. Empty
     * config (HQReConnect, ReStart) logs in again as last time. A refused login ends in a
     * disconnect with ErrID -1002 and its message, a fault that reconnecting does not mend.
     */
    int connect(int mode, String config) {
        if (config != null && !config.isEmpty()) {
            login = config;
            loginMode = mode;
        }
        String refused = refusal(loginMode, login);
        String server = server();
        StubMarket.post(() -> {
            status(2, null);
            if (server == null || refused != null) {
                connected = false;
                JSONObject j = new JSONObject();
                // -1000 and below: a fault that reconnecting does not mend.
                j.put("ErrID", server == null ? "-1001" : "-1002");
                j.put("Error", server == null ? "行情服务器地址缺失: " + serverFile : refused);
                status(1, j);
                return;
            }
            status(3, null);
            connected = true;
            market().addListener(this);
            market().startClock();
            status(4, null);
            status(5, null);
            status(20, null);
        });
        return 0;
    }

    /** Why the server refuses the login, or null when it takes it. */
    private String refusal(int mode, String config) {
        JSONObject o = parseObject(config);
        Object info = o == null ? null : o.get("info");
        if (info instanceof String) {
            info = parseObject((String) info);
        }
        JSONObject fields = info instanceof JSONObject ? (JSONObject) info : new JSONObject();
        if (mode == 1) {
            String token = fields.getAsString("13");
            return token == null || token.isEmpty() ? "认证令牌无效" : null;
        }
        String account = fields.getAsString("2");
        if (account == null || account.isEmpty()) {
            return null;
        }
        String password = market().quoteAccounts.get(account);
        String md5 = fields.getAsString("3");
        return password == null || md5 == null || !md5.equalsIgnoreCase(md5(password)) ? "行情账号或密码错误" : null;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }

    int logout() {
        connected = false;
        subscribed.clear();
        StubMarket.post(() -> {
            JSONObject j = new JSONObject();
            j.put("ErrID", "0");
            j.put("Error", "logout");
            status(1, j);
        });
        return 0;
    }

    int checkActive() {
        return connected ? 0 : -1;
    }

    private void status(int st, JSONObject j) {
        String s = j == null ? "" : j.toJSONString();
        callback.ModuleCurStatus(moduleId, 0, st, s.length(), s);
    }

    // ---- asynchronous queries ----

    private int answer(int owner, int receiver, int function, JSONObject json) {
        if (!connected) {
            return -1;
        }
        int req = nextReq();
        String s = json.toJSONString();
        StubMarket.post(() -> callback.DataAllReturn(moduleId, 0, owner, receiver, req, function, 0L, 1, s.length(), s));
        return req;
    }

    /** A request's JSON object, or null when the text is not one. */
    private static JSONObject parseObject(String json) {
        try {
            return (JSONObject) JSONValue.parse(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** Contracts named by a request's "1" list of {"2": market, "3": code}; all of them when absent. */
    private List<Contract> requested(String json) {
        List<Contract> list = new ArrayList<>();
        JSONObject o = parseObject(json);
        JSONArray arr = o == null ? null : (JSONArray) o.get("1");
        if (arr == null) {
            return list;
        }
        for (Object item : arr) {
            JSONObject k = (JSONObject) item;
            Contract c = market().contract(parseInt(k.getAsString("2")), k.getAsString("3"));
            if (c != null) {
                list.add(c);
            }
        }
        return list;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private JSONObject dataOf(List<Contract> list) {
        JSONArray data = new JSONArray();
        for (Contract c : list) {
            data.add(quoteJson(c));
        }
        JSONObject j = new JSONObject();
        j.put("Data", data);
        return j;
    }

    /** A contract's quotation under the quote field ids (10 code, 11 market, 29 last price ...). */
    static JSONObject quoteJson(Contract c) {
        JSONObject q = new JSONObject();
        q.put("code", c.code);
        q.put("market", String.valueOf(c.market.id));
        q.put("10", c.code);
        q.put("11", String.valueOf(c.market.id));
        q.put("22", String.valueOf(c.time()));
        q.put("23", String.valueOf(StubMarket.toInt(c.lastClose)));
        q.put("24", String.valueOf(StubMarket.toInt(c.lastClear)));
        q.put("26", String.valueOf(StubMarket.toInt(c.open())));
        q.put("27", String.valueOf(StubMarket.toInt(c.high())));
        q.put("28", String.valueOf(StubMarket.toInt(c.low())));
        q.put("29", String.valueOf(StubMarket.toInt(c.last())));
        q.put("30", String.valueOf(StubMarket.toInt(c.upper)));
        q.put("31", String.valueOf(StubMarket.toInt(c.lower)));
        q.put("35", String.format(Locale.US, "%.0f", c.volume()));
        q.put("36", String.format(Locale.US, "%.2f", c.amount()));
        q.put("39", String.format(Locale.US, "%.0f", c.openInterest));
        return q;
    }

    int queryQuotation(int owner, int receiver, String codes) {
        return answer(owner, receiver, FUNC_QUOTATION, dataOf(requested(codes)));
    }

    int queryTrend(int owner, int receiver, int market, String codes) {
        return answerAndPush(owner, receiver, FUNC_TREND, requested(market, codes));
    }

    int queryTick(int owner, int receiver, int market, String codes) {
        return answerAndPush(owner, receiver, FUNC_TICK, requested(market, codes));
    }

    /** The contracts of a code list as requested(codes), or the one contract of a bare code of the market (the detail page's queries). */
    private List<Contract> requested(int market, String codes) {
        List<Contract> list = requested(codes);
        Contract c = list.isEmpty() && parseObject(codes) == null ? market().contract(market, codes) : null;
        if (c != null) {
            list.add(c);
        }
        return list;
    }

    /** A query of one contract's bars: its market and code (not a code list). */
    int queryHistory(int owner, int receiver, int market, String code) {
        List<Contract> list = new ArrayList<>();
        Contract c = market().contract(market, code);
        if (c != null) {
            list.add(c);
        }
        return answerAndPush(owner, receiver, FUNC_KLINE, list);
    }

    /**
     * Answers a query of minute lines, deals or bars, then pushes that the contracts' data has
     * come (push 11/12/13 with their codes), which the screens listening to the quote controller
     * rather than to their request (the multi-column watch list) wait for.
     */
    private int answerAndPush(int owner, int receiver, int function, List<Contract> list) {
        int req = answer(owner, receiver, function, dataOf(list));
        if (req > 0) {
            String s = dataOf(list).toJSONString();
            StubMarket.post(() -> callback.DataPush(moduleId, 0, function, s.length(), s));
        }
        return req;
    }

    int queryBaseData(int owner, int receiver, int function, String param) {
        JSONArray data = new JSONArray();
        for (Contract c : market().contracts) {
            if (c.option != null) {
                data.add(quoteJson(c));
            }
        }
        JSONObject j = new JSONObject();
        j.put("Data", data);
        return answer(owner, receiver, function, j);
    }

    int queryGeneralData(int owner, int receiver, int function, String param) {
        JSONArray data = new JSONArray();
        if (function == 999) {
            JSONObject rate = new JSONObject();
            rate.put("1", "2.5");
            data.add(rate);
        } else if (function == 26) {
            // The popularity ranking: the market's contracts by traded amount, largest first.
            List<Contract> list = new ArrayList<>(market().contracts);
            list.sort((a, b) -> Double.compare(b.amount(), a.amount()));
            JSONArray rank = new JSONArray();
            for (Contract c : list) {
                JSONObject item = new JSONObject();
                item.put("10", c.code);
                item.put("11", String.valueOf(c.market.id));
                rank.add(item);
            }
            JSONObject block = new JSONObject();
            block.put("TID", "26");
            block.put("Rank", rank);
            data.add(block);
        } else if (function == 30) {
            data.add(sortAnswer(param));
        }
        JSONObject j = new JSONObject();
        j.put("Data", data);
        return answer(owner, receiver, function, j);
    }

    /**
     * A quote field of a contract for ranking: the field ids of the quote lists (1 last close ... 305
     * open interest) and the sort codes 61 change, 62 change percent and 65 amplitude; changes are
     * measured from base 0 last close, 1 last settlement or 2 open. NaN where the market has no value.
     */
    static double fieldValue(Contract c, int field, int baseType) {
        double base = baseType == 1 ? c.lastClear : (baseType == 2 ? c.open() : c.lastClose);
        switch (field) {
            case 1:
                return c.lastClose;
            case 2:
                return c.open();
            case 3:
                return c.high();
            case 4:
                return c.low();
            case 5:
                return c.last();
            case 6:
                return c.volume();
            case 7:
                return c.amount();
            case 8:
                return c.ticks.isEmpty() ? 0 : c.ticks.get(c.ticks.size() - 1).volume;
            case 17:
            case 32:
            case 61:
                return c.last() - base;
            case 18:
                return c.volume() > 0 ? c.amount() / c.volume() / c.multiplier : Double.NaN;
            case 23:
            case 24:
            case 62:
                return base > 0 ? (c.last() - base) * 100 / base : Double.NaN;
            case 25:
            case 65:
                return base > 0 ? (c.high() - c.low()) * 100 / base : Double.NaN;
            case 70:
                return c.upper;
            case 71:
                return c.lower;
            case 163:
                return c.lastClear;
            case 305:
                return c.openInterest;
            case 306:
                return c.openInterest - c.lastOpenInterest;
            default:
                return Double.NaN;
        }
    }

    /** Sorts by the field, descending or ascending; contracts without a value last, ties kept in order. */
    static void rank(List<Contract> list, int field, boolean descending, int baseType) {
        list.sort((a, b) -> {
            double x = fieldValue(a, field, baseType);
            double y = fieldValue(b, field, baseType);
            if (Double.isNaN(x) || Double.isNaN(y)) {
                return Boolean.compare(Double.isNaN(x), Double.isNaN(y));
            }
            return descending ? Double.compare(y, x) : Double.compare(x, y);
        });
    }

    /**
     * Function 30, a sorted list: {"2": 0 ascending / 1 descending, "3": field, "20": base type,
     * "4": [{"5": market, "6": code} | {"5": market, "7": group offset, below 0 the whole market} | {"8": block}]},
     * a block being the pool of the server's block file of that code (the main contracts' "1000").
     * The answer: {"TID":"30","Rank":[{"10": code, "11": market}...]} in sorted order.
     */
    private JSONObject sortAnswer(String param) {
        JSONObject o = parseObject(param);
        Set<Contract> scope = new LinkedHashSet<>();
        JSONArray filters = o == null ? null : (JSONArray) o.get("4");
        for (int i = 0; filters != null && i < filters.size(); i++) {
            JSONObject f = (JSONObject) filters.get(i);
            if (f.get("8") != null) {
                scope.addAll(block(f.getAsString("8")));
                continue;
            }
            Market m = market().market(parseInt(String.valueOf(f.get("5"))));
            if (m == null) {
                continue;
            }
            String code = f.getAsString("6");
            int offset = f.get("7") == null ? -1 : parseInt(f.getAsString("7"));
            for (Contract c : market().contracts) {
                if (c.market == m && (code != null ? c.code.equals(code)
                        : offset < 0 || m.groups.indexOf(c.group) == offset)) {
                    scope.add(c);
                }
            }
        }
        List<Contract> list = new ArrayList<>(scope);
        if (o != null) {
            rank(list, parseInt(String.valueOf(o.get("3"))), parseInt(String.valueOf(o.get("2"))) == 1,
                    parseInt(String.valueOf(o.get("20"))));
        }
        JSONArray rank = new JSONArray();
        for (Contract c : list) {
            JSONObject item = new JSONObject();
            item.put("10", c.code);
            item.put("11", String.valueOf(c.market.id));
            rank.add(item);
        }
        JSONObject block = new JSONObject();
        block.put("TID", "30");
        block.put("Rank", rank);
        return block;
    }

    /** The contracts of a block file of the server: "market,code" under keys 1, 2, ... of its first section. */
    private List<Contract> block(String code) {
        List<Contract> list = new ArrayList<>();
        java.net.URL url = QuoteEngine.class.getClassLoader().getResource("block/" + code + ".ini");
        if (url == null) {
            return list;
        }
        try {
            int sections = 0;
            for (String line : Files.readAllLines(new File(url.getFile()).toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("[") && ++sections > 1) {
                    break;
                }
                String[] item = line.substring(line.indexOf('=') + 1).split(",");
                Contract c = item.length == 2 ? market().contract(parseInt(item[0].trim()), item[1].trim()) : null;
                if (c != null) {
                    list.add(c);
                }
            }
        } catch (java.io.IOException e) {
            list.clear();
        }
        return list;
    }

    /**
     * A top list (HQQueryContractRank): the contracts of a range (81 Shanghai A shares, 83 Shenzhen A
     * shares, or a market id) by a top field (0 change percent largest first, 101 smallest first,
     * 3 amplitude largest first; others keep the name table's order), the first "5" of them (all when 0 or
     * absent). The answer: {"Data":[{"800": range, "801": top field, "RankSize":[{"10","11","802": the value,
     * "23","24","29"}...]}]}.
     */
    int queryContractRank(int owner, int receiver, int range, int topField, String param) {
        JSONObject o = parseObject(param);
        int count = o == null ? 0 : parseInt(String.valueOf(o.get("5")));
        int field = topField == 0 || topField == 101 ? 62 : (topField == 3 ? 65 : -1);
        List<Contract> list = new ArrayList<>();
        for (Contract c : market().contracts) {
            boolean inRange = range == 81 ? c.market.id == 1000 && "A".equals(c.group.code)
                    : range == 83 ? c.market.id == 1001 && "A".equals(c.group.code) : c.market.id == range;
            if (inRange) {
                list.add(c);
            }
        }
        rank(list, field, topField != 101, 0);
        JSONArray rank = new JSONArray();
        for (int i = 0; i < list.size() && (count <= 0 || i < count); i++) {
            Contract c = list.get(i);
            double value = fieldValue(c, field, 0);
            JSONObject item = new JSONObject();
            item.put("10", c.code);
            item.put("11", String.valueOf(c.market.id));
            item.put("802", Double.isNaN(value) ? "0" : String.format(Locale.US, "%.2f", value));
            item.put("23", String.valueOf(StubMarket.toInt(c.lastClose)));
            item.put("24", String.valueOf(StubMarket.toInt(c.lastClear)));
            item.put("29", String.valueOf(StubMarket.toInt(c.last())));
            rank.add(item);
        }
        JSONObject block = new JSONObject();
        block.put("800", String.valueOf(range));
        block.put("801", String.valueOf(topField));
        block.put("RankSize", rank);
        JSONArray data = new JSONArray();
        data.add(block);
        JSONObject j = new JSONObject();
        j.put("Data", data);
        return answer(owner, receiver, FUNC_CONTRACT_RANK, j);
    }

    int queryMarketStatus(int owner, int receiver) {
        JSONArray data = new JSONArray();
        for (Market m : market().markets.values()) {
            JSONObject s = new JSONObject();
            s.put("market", String.valueOf(m.id));
            s.put("status", "1");
            s.put("date", String.valueOf(market().tradeDate));
            data.add(s);
        }
        JSONObject j = new JSONObject();
        j.put("Data", data);
        return answer(owner, receiver, FUNC_MARKET_STATUS, j);
    }

    /**
     * The server's block files (stubs/resources/block: the sectors' stock pools) whose names match the
     * requested one ("..\\block\\*.ini", '*' any run of characters) are downloaded into the given
     * folder; their total size, the trade date and time 0 are answered, or size, date and time 0 when
     * none matches (nothing to download).
     */
    int queryConfigFile(int owner, int receiver, String name, String folder) {
        String pattern = name == null ? "" : name.substring(name.lastIndexOf('\\') + 1).replace(".", "\\.").replace("*", ".*");
        long size = 0;
        File[] files = new File(QuoteEngine.class.getClassLoader().getResource("block").getFile()).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().matches(pattern)) {
                try {
                    Files.copy(f.toPath(), new File(folder, f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                } catch (java.io.IOException e) {
                    return -1;
                }
                size += f.length();
            }
        }
        JSONObject j = new JSONObject();
        j.put("FileSize", String.valueOf(size));
        j.put("FileDate", size > 0 ? String.valueOf(market().tradeDate) : "0");
        j.put("FileTime", "0");
        return answer(owner, receiver, FUNC_CONFIG_FILE, j);
    }

    int initOptionQuotation() {
        List<Contract> options = new ArrayList<>();
        for (Contract c : market().contracts) {
            if (c.option != null) {
                options.add(c);
            }
        }
        return answer(0, 0, FUNC_QUOTATION, dataOf(options));
    }

    // ---- subscriptions and pushes ----

    synchronized int subscribe(int owner, int receiver, int increment, String codes) {
        if (increment == 0) {
            subscribed.clear();
        }
        List<Contract> list = requested(codes);
        subscribed.addAll(list);
        return answer(owner, receiver, FUNC_QUOTATION, dataOf(list));
    }

    synchronized int unsubscribe(String codes) {
        List<Contract> list = requested(codes);
        if (list.isEmpty()) {
            subscribed.clear();
        } else {
            subscribed.removeAll(list);
        }
        return 0;
    }

    @Override
    public void onMove(Contract c) {
        boolean pushed;
        synchronized (this) {
            pushed = connected && subscribed.contains(c);
        }
        if (pushed) {
            JSONArray data = new JSONArray();
            data.add(quoteJson(c));
            JSONObject j = new JSONObject();
            j.put("Data", data);
            String s = j.toJSONString();
            callback.DataPush(moduleId, 0, FUNC_QUOTATION, s.length(), s);
            callback.DataPush(moduleId, 0, FUNC_KLINE, s.length(), s); // its bars changed: today's follows the price
        }
    }

    // ---- binary getters ----

    private static int done(PbIHQDataResult out, int count) {
        out.setResult(count > 0 ? 0 : -1);
        return count > 0 ? count : -1;
    }

    static PbNameTableItem nameItem(Contract c) {
        PbNameTableItem item = new PbNameTableItem();
        item.MarketID = c.market.id;
        item.ContractID = c.code;
        item.ExchContractID = c.exchCode != null ? c.exchCode : c.code;
        item.ContractName = c.name;
        item.GroupCode = c.group.code;
        item.GroupFlag = c.group.flag;
        item.GroupOffset = (short) c.market.groups.indexOf(c.group);
        item.PriceDecimal = c.decimal;
        item.PriceRate = StubMarket.PRICE_RATE;
        item.VolUnit = c.volUnit;
        item.Multiplier = c.multiplier;
        item.PriceMovement = (float) c.tick;
        return item;
    }

    /** A sector's leading stock ("code.SHSE" in Shanghai, "code.SZSE" in Shenzhen) with its price and change rate in percent. */
    static PbIndexRecord indexRecord(String lead) {
        PbIndexRecord x = new PbIndexRecord();
        x.LeadStock = lead;
        String[] parts = lead.split("\\.");
        Contract s = StubMarket.get().contract(parts[1].equals("SHSE") ? 1000 : 1001, parts[0]);
        if (s != null) {
            x.LeadStockPrice = StubMarket.toInt(s.last());
            x.LeadStockUpRate = (float) ((s.last() - s.lastClose) / s.lastClose * 100);
        }
        return x;
    }

    static PbStockRecord stockRecord(Contract c) {
        PbStockRecord r = new PbStockRecord();
        PbNameTableItem item = nameItem(c);
        r.MarketID = item.MarketID;
        r.MarketCode = c.market.code;
        r.ContractID = item.ContractID;
        r.ExchContractID = item.ExchContractID;
        r.ContractName = item.ContractName;
        r.GroupCode = item.GroupCode;
        r.GroupFlag = item.GroupFlag;
        r.GroupOffset = item.GroupOffset;
        r.PriceDecimal = item.PriceDecimal;
        r.PriceRate = item.PriceRate;
        r.VolUnit = item.VolUnit;
        r.Multiplier = item.Multiplier;
        r.TradeFields = (short) c.group.start.length;
        System.arraycopy(c.group.start, 0, r.Start, 0, c.group.start.length);
        System.arraycopy(c.group.end, 0, r.End, 0, c.group.end.length);
        PbHQRecord h = r.HQRecord;
        h.MarketID = c.market.id;
        h.ContractID = c.code;
        h.nTradeDate = StubMarket.get().tradeDate;
        h.nUpdateDate = StubMarket.get().tradeDate;
        h.nUpdateTime = c.time();
        h.TradingStatus = '1';
        h.nLastClose = StubMarket.toInt(c.lastClose);
        h.nLastClear = StubMarket.toInt(c.lastClear);
        h.nUpperLimit = StubMarket.toInt(c.upper);
        h.nLowerLimit = StubMarket.toInt(c.lower);
        h.dLastOpenInterest = c.lastOpenInterest;
        h.dOpenInterest = c.openInterest;
        if (!c.ticks.isEmpty()) {
            Tick last = c.ticks.get(c.ticks.size() - 1);
            h.nOpenPrice = StubMarket.toInt(c.open());
            h.nHighPrice = StubMarket.toInt(c.high());
            h.nLowPrice = StubMarket.toInt(c.low());
            h.nLastPrice = StubMarket.toInt(c.last());
            h.volume = c.volume();
            h.amount = c.amount();
            h.nAveragePrice = StubMarket.toInt(c.amount() / c.volume() / c.multiplier);
            h.nCurrentVolume = (int) last.volume;
            h.nTradeTicks = c.ticks.size();
            h.nTradeDirect = last.inout;
            h.currentCJ = last.volume;
            h.currentCJAveragePrice = h.nAveragePrice;
        }
        // Five levels each side, one price step apart around the last price.
        for (int i = 0; i < 5; i++) {
            h.buyPrice[i] = StubMarket.toInt(c.last() - i * c.tick);
            h.sellPrice[i] = StubMarket.toInt(c.last() + (i + 1) * c.tick);
            h.buyVolume[i] = 10 * (i + 1) * c.volUnit;
            h.sellVolume[i] = 8 * (i + 1) * c.volUnit;
        }
        if (c.group.flag == 10) { // an index: its exchange's stocks rising, unchanged and falling against their last close
            for (Contract s : StubMarket.get().contracts) {
                if (s.market == c.market && s.group.flag == 20) {
                    int move = Integer.compare(StubMarket.toInt(s.last()), StubMarket.toInt(s.lastClose));
                    h.nRiseCount += move > 0 ? 1 : 0;
                    h.nFlatCount += move == 0 ? 1 : 0;
                    h.nFallCount += move < 0 ? 1 : 0;
                }
            }
        }
        if (c.lead != null) {
            r.IndexRecord = indexRecord(c.lead);
        }
        if (c.option != null) {
            PbOptionRecord o = new PbOptionRecord();
            o.MarketID = c.market.id;
            o.ContractID = c.code;
            o.ContractName = c.name;
            o.GroupFlag = c.group.flag;
            o.StockMarket = ((Number) c.option.get("market")).shortValue();
            o.StockCode = c.option.getAsString("code");
            o.StrikePrice = (float) ((Number) c.option.get("strike")).doubleValue();
            o.StrikeDate = ((Number) c.option.get("expiry")).intValue();
            o.StrikeDateNoDay = o.StrikeDate / 100;
            o.StrikeUnit = c.multiplier;
            o.OptionCP = ((Number) c.option.get("cp")).byteValue();
            r.OptionRecord = o;
        }
        return r;
    }

    /** The contracts named in a comma separated code list of one market; all of it when empty. */
    private List<Contract> codes(int market, String codeList) {
        List<Contract> list = new ArrayList<>();
        for (Contract c : market().contracts) {
            if (c.market.id != market) {
                continue;
            }
            if (codeList == null || codeList.isEmpty()) {
                list.add(c);
            } else {
                for (String code : codeList.split(",")) {
                    if (c.code.equals(code.trim())) {
                        list.add(c);
                    }
                }
            }
        }
        return list;
    }

    int getQuotation(PbIHQDataResult out, int market, String code) {
        List<Contract> list = codes(market, code);
        for (Contract c : list) {
            out.addData(stockRecord(c));
        }
        return done(out, list.size());
    }

    int getCodeTable(PbIHQDataResult out, int market, String code) {
        List<Contract> list = codes(market, code);
        for (Contract c : list) {
            out.addData(nameItem(c));
        }
        return done(out, list.size());
    }

    int getCodeArray(PbIHQDataResult out, int market, String prefix) {
        int n = 0;
        for (Contract c : codes(market, null)) {
            if (prefix == null || c.code.startsWith(prefix)) {
                out.addData(nameItem(c));
                n++;
            }
        }
        return done(out, n);
    }

    int getCodeArrayWithGroup(PbIHQDataResult out, int market, String group) {
        int n = 0;
        for (Contract c : codes(market, null)) {
            if (group == null || group.isEmpty() || group.equals(c.group.code)) {
                out.addData(nameItem(c));
                n++;
            }
        }
        return done(out, n);
    }

    static PbGroupInfoRecord groupRecord(Group g) {
        PbGroupInfoRecord r = new PbGroupInfoRecord();
        r.Code = g.code;
        r.Name = g.name;
        r.Flag = g.flag;
        r.FlagAskBid = 1;
        r.TradeFields = (short) g.start.length;
        System.arraycopy(g.start, 0, r.Start, 0, g.start.length);
        System.arraycopy(g.end, 0, r.End, 0, g.end.length);
        return r;
    }

    int getGroupList(PbIHQDataResult out, int market, String groupCode) {
        Market m = market().market(market);
        int n = 0;
        if (m != null) {
            for (Group g : m.groups) {
                if (groupCode == null || groupCode.isEmpty() || groupCode.equals(g.code)) {
                    out.addData(groupRecord(g));
                    n++;
                }
            }
        }
        return done(out, n);
    }

    int getMarketInfo(PbIHQDataResult out, int market) {
        int n = 0;
        for (Market m : market().markets.values()) {
            if (market <= 0 || m.id == market) {
                PbMarketInfoRecord r = new PbMarketInfoRecord();
                r.MarketID = m.id;
                r.Code = m.code;
                r.Name = m.name;
                r.TimeZone = (short) m.timeZone;
                out.addData(r);
                n++;
            }
        }
        return done(out, n);
    }

    /**
     * A market's state: its trade date is the machine's day, the calendar that the options run on (an
     * "endOfMonth" expiry is this month's end, the month the exercise page offers), as the app counts an
     * option's days to expiry from it; the quotes keep the market file's day.
     */
    int getMarketState(PbIHQDataResult out, int market) {
        Market m = market().market(market);
        if (m == null) {
            return done(out, 0);
        }
        PbMarketStatusRecord r = new PbMarketStatusRecord();
        r.m_market_id = m.id;
        r.m_status = connected ? 1 : 0;
        Calendar now = Calendar.getInstance();
        r.m_trade_date = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        out.addData(r);
        return done(out, 1);
    }

    int getMarketsPermission(PbIHQDataResult out) {
        for (Market m : market().markets.values()) {
            out.addData(String.valueOf(m.id));
        }
        return done(out, market().markets.size());
    }

    int getStockBaseData(PbIHQDataResult out, int market, String code) {
        List<Contract> list = codes(market, code);
        for (int i = 0; i < list.size(); i++) {
            out.addData(new PbStockBaseInfoRecord());
        }
        return done(out, list.size());
    }

    int getFutureBaseData(PbIHQDataResult out, int market, String code) {
        List<Contract> list = codes(market, code);
        for (Contract c : list) {
            PbFutureBaseInfoRecord r = new PbFutureBaseInfoRecord();
            r.VirtualFlag = 0;
            out.addData(r);
        }
        return done(out, list.size());
    }

    private List<Contract> options() {
        List<Contract> list = new ArrayList<>();
        for (Contract c : market().contracts) {
            if (c.option != null) {
                list.add(c);
            }
        }
        return list;
    }

    private static PbLocalAllOptionData optionData(Contract c) {
        PbLocalAllOptionData d = new PbLocalAllOptionData();
        PbStockRecord r = stockRecord(c);
        d.optionData = r.OptionRecord;
        d.nLastClose = r.HQRecord.nLastClose;
        d.nLastClear = r.HQRecord.nLastClear;
        d.nLastPrice = r.HQRecord.nLastPrice;
        return d;
    }

    int getOptionBaseData(PbIHQDataResult out, int market, String code) {
        int n = 0;
        for (Contract c : codes(market, code)) {
            if (c.option != null) {
                out.addData(optionData(c));
                n++;
            }
        }
        return done(out, n);
    }

    /**
     * Options of the underlying given as "market,code" or a bare code; of the expiry month (yyyymm)
     * when month is above 0; calls for cp 0, puts for cp 1, both otherwise.
     */
    int getOptionArray(PbIHQDataResult out, int market, String underlying, int month, int cp) {
        int n = 0;
        for (Contract c : options()) {
            String code = c.option.getAsString("code");
            if ((underlying == null || underlying.isEmpty() || underlying.endsWith(code))
                    && (month <= 0 || ((Number) c.option.get("expiry")).intValue() / 100 == month)
                    && (cp != 0 && cp != 1 || ((Number) c.option.get("cp")).intValue() == cp)) {
                out.addData(optionData(c));
                n++;
            }
        }
        return done(out, n);
    }

    /**
     * The option screener: the options of the underlying (every one for none or "All") that suit the
     * expected move. Periods 0-2 expect a rise (calls), 3-5 a fall (puts), within one, three or six
     * months, which the option must outlive; the underlying moving ZDF percent that way must pay
     * more than the option costs now; lever (underlying price / option price) 1 below 10, 2 from 10
     * to 20, 3 above 20, 0 any; vitality 1: traded today.
     */
    int getOptionArray(PbIHQDataResult out, PbOptionFilterParam p) {
        int n = 0;
        for (Contract c : options()) {
            if (suits(c, p)) {
                out.addData(optionData(c));
                n++;
            }
        }
        return done(out, n);
    }

    private boolean suits(Contract c, PbOptionFilterParam p) {
        String code = c.option.getAsString("code");
        int uMarket = ((Number) c.option.get("market")).intValue();
        if (p.ContractID != null && !p.ContractID.isEmpty() && !"All".equalsIgnoreCase(p.ContractID)
                && (!p.ContractID.equals(code) || (p.MarketID > 0 && p.MarketID != uMarket))) {
            return false;
        }
        Contract u = market().contract(uMarket, code);
        boolean call = ((Number) c.option.get("cp")).intValue() == 0;
        boolean rise = p.FilterPeriod < 3;
        if (u == null || call != rise || c.last() <= 0) {
            return false;
        }
        int months = new int[] {1, 3, 6}[Math.max(0, p.FilterPeriod) % 3];
        int date = market().tradeDate;
        Calendar horizon = Calendar.getInstance();
        horizon.clear();
        horizon.set(date / 10000, date / 100 % 100 - 1 + months, date % 100);
        int end = horizon.get(Calendar.YEAR) * 10000 + (horizon.get(Calendar.MONTH) + 1) * 100 + horizon.get(Calendar.DAY_OF_MONTH);
        if (((Number) c.option.get("expiry")).intValue() < end) {
            return false;
        }
        double strike = ((Number) c.option.get("strike")).doubleValue();
        double target = u.last() * (rise ? 1 + p.ZDF / 100.0 : 1 - p.ZDF / 100.0);
        double payoff = rise ? target - strike : strike - target;
        if (payoff <= c.last()) {
            return false;
        }
        double lever = u.last() / c.last();
        if ((p.LeverId == 1 && lever >= 10) || (p.LeverId == 2 && (lever < 10 || lever > 20))
                || (p.LeverId == 3 && lever <= 20)) {
            return false;
        }
        return p.Vitality != 1 || c.volume() > 0;
    }

    /**
     * The options of a kind of underlying that the app asks by its under-group flag: 1 stock options
     * (group flag 111), 2 futures options (110), 4 index options (112).
     */
    private List<Contract> options(int underGroupFlag) {
        int groupFlag = underGroupFlag == 1 ? 111 : underGroupFlag == 2 ? 110 : 112;
        List<Contract> list = new ArrayList<>();
        for (Contract c : options()) {
            if (c.group.flag == groupFlag) {
                list.add(c);
            }
        }
        return list;
    }

    private static PbOptionBDGroupRecord underlying(Contract option) {
        PbOptionBDGroupRecord r = new PbOptionBDGroupRecord();
        r.marketId = ((Number) option.option.get("market")).intValue();
        r.code = option.option.getAsString("code");
        Contract u = StubMarket.get().contract(r.marketId, r.code);
        r.optionBDName = u == null ? r.code : u.name;
        r.optionmarketId = option.market.id;
        r.targetSymbol = r.code;
        return r;
    }

    int getOptionBDList(PbIHQDataResult out, int underGroupFlag) {
        List<String> seen = new ArrayList<>();
        for (Contract c : options(underGroupFlag)) {
            PbOptionBDGroupRecord r = underlying(c);
            if (!seen.contains(r.marketId + ":" + r.code)) {
                seen.add(r.marketId + ":" + r.code);
                out.addData(r);
            }
        }
        return done(out, seen.size());
    }

    int getOptionAllBDList(PbIHQDataResult out, int underGroupFlag) {
        List<PbOptionBDGroupDetail> details = new ArrayList<>();
        for (Contract c : options(underGroupFlag)) {
            PbOptionBDGroupRecord r = underlying(c);
            PbOptionBDGroupDetail d = null;
            for (PbOptionBDGroupDetail x : details) {
                if (x.m_item.marketId == r.marketId && x.m_item.code.equals(r.code)) {
                    d = x;
                }
            }
            if (d == null) {
                d = new PbOptionBDGroupDetail();
                d.m_item = r;
                details.add(d);
            }
            int month = ((Number) c.option.get("expiry")).intValue() / 100;
            boolean known = false;
            for (PbOptionDateItem item : d.m_optionDateItems) {
                known |= item.Date == month;
            }
            if (!known) {
                PbOptionDateItem item = new PbOptionDateItem();
                item.Date = month;
                item.pbCode = r.code; // the underlying's contract of that month
                d.m_optionDateItems.add(item);
                d.m_date_code_amount = d.m_optionDateItems.size();
            }
        }
        for (PbOptionBDGroupDetail d : details) {
            out.addData(d);
        }
        return done(out, details.size());
    }

    int getOptionDateArray(PbIHQDataResult out, String underlying) {
        List<String> dates = new ArrayList<>();
        for (Contract c : options()) {
            String month = String.valueOf(((Number) c.option.get("expiry")).intValue() / 100);
            if ((underlying == null || underlying.endsWith(c.option.getAsString("code"))) && !dates.contains(month)) {
                dates.add(month);
                out.addData(month);
            }
        }
        return done(out, dates.size());
    }

    int getOptionBDArray(PbIHQDataResult out, int[] markets, String[] codes, int count) {
        int n = 0;
        for (int i = 0; i < count; i++) {
            Contract c = market().contract(markets[i], codes[i]);
            if (c != null && c.option != null) {
                com.galrero.hqunit.data.PbContractKey key = new com.galrero.hqunit.data.PbContractKey();
                key.m_market_id = ((Number) c.option.get("market")).intValue();
                key.m_code = c.option.getAsString("code");
                out.addData(key);
                n++;
            }
        }
        return done(out, n);
    }

    int getOptionBDData(PbIHQDataResult out, int market, String code) {
        int n = 0;
        for (Contract c : options()) {
            if (c.option.getAsString("code").equals(code)) {
                out.addData(stockRecord(c));
                n++;
            }
        }
        return done(out, n);
    }

    /**
     * Minute lines of the day, one for each trading minute from the open to the last deal's (as the
     * chart places them): each minute's last price, range and volume; a minute without deals keeps
     * the last price. A past day that the parameters ask ("4", the history's date) is pastTrend's.
     */
    int getTrend(PbIHQDataResult out, int market, String code, String param) {
        Contract c = market().contract(market, code);
        if (c == null) {
            return done(out, 0);
        }
        JSONObject o = parseObject(param);
        int day = o == null ? 0 : parseInt(o.getAsString("4"));
        if (day != 0 && day != market().tradeDate) {
            return pastTrend(out, c, day);
        }
        List<PbTrendRecord> list = new ArrayList<>();
        double volume = 0;
        double amount = 0;
        for (Tick t : c.ticks) {
            int p = StubMarket.toInt(t.price);
            int minute = Math.max(tradingMinute(c.group, t.time), list.size() - 1);
            while (list.size() <= minute) {
                PbTrendRecord last = list.isEmpty() ? null : list.get(list.size() - 1);
                PbTrendRecord r = new PbTrendRecord();
                r.tradeDate = market().tradeDate;
                r.date = market().tradeDate;
                r.time = clockTime(c.group, list.size());
                r.open = last == null || list.size() == minute ? p : last.now;
                r.high = r.open;
                r.low = r.open;
                r.now = r.open;
                r.average = last == null ? 0 : last.average;
                r.ccl = c.openInterest;
                r.lastClose = StubMarket.toInt(c.lastClose);
                r.lastClear = StubMarket.toInt(c.lastClear);
                r.todayOpen = StubMarket.toInt(c.open());
                list.add(r);
            }
            PbTrendRecord r = list.get(minute);
            r.now = p;
            r.high = Math.max(r.high, p);
            r.low = Math.min(r.low, p);
            r.volume += t.volume;
            volume += t.volume;
            amount += t.price * t.volume;
            r.amount += t.price * t.volume * c.multiplier;
            r.average = StubMarket.toInt(amount / volume);
            r.ccl = c.openInterest;
        }
        for (PbTrendRecord r : list) {
            out.addData(r);
        }
        return done(out, list.size());
    }

    /**
     * A past day's minute lines from its bar (pastDays): the whole day's minutes, the price going in
     * straight steps from the open to the low and the high (the high first on a falling day) and on to
     * the close, on the contract's tick, the day's volume shared evenly; each line is marked with that day.
     */
    private int pastTrend(PbIHQDataResult out, Contract c, int day) {
        List<double[]> days = pastDays(c);
        int i = 0;
        while (i < days.size() && days.get(i)[0] != day) {
            i++;
        }
        if (i == days.size()) {
            return done(out, 0);
        }
        double[] d = days.get(i);
        double[] path = d[4] >= d[1] ? new double[]{d[1], d[3], d[2], d[4]} : new double[]{d[1], d[2], d[3], d[4]};
        int minutes = tradingMinute(c.group, 235959) + 1;
        double volume = d[5] / minutes;
        double sum = 0;
        for (int m = 0; m < minutes; m++) {
            double at = m * 3.0 / (minutes - 1);
            int leg = Math.min(2, (int) at);
            PbTrendRecord r = new PbTrendRecord();
            r.tradeDate = day;
            r.date = day;
            r.time = clockTime(c.group, m);
            double price = onTick(c, path[leg] + (path[leg + 1] - path[leg]) * (at - leg));
            r.now = StubMarket.toInt(price);
            r.open = r.now;
            r.high = r.now;
            r.low = r.now;
            r.volume = volume;
            r.amount = price * volume * c.multiplier;
            sum += price;
            r.average = StubMarket.toInt(sum / (m + 1));
            r.ccl = c.lastOpenInterest;
            r.lastClose = StubMarket.toInt(i > 0 ? days.get(i - 1)[4] : d[1]);
            r.lastClear = r.lastClose;
            r.todayOpen = StubMarket.toInt(d[1]);
            out.addData(r);
        }
        return done(out, minutes);
    }

    int getTick(PbIHQDataResult out, int market, String code) {
        Contract c = market().contract(market, code);
        if (c == null) {
            return done(out, 0);
        }
        int sn = 0;
        double total = 0;
        double oi = c.lastOpenInterest;
        for (Tick t : c.ticks) {
            PbDealRecord d = new PbDealRecord();
            d.sn = ++sn;
            d.date = market().tradeDate;
            d.time = t.time;
            d.now = StubMarket.toInt(t.price);
            d.volume = t.volume;
            total += t.volume;
            oi += t.zc;
            d.totalVolume = total;
            d.ccl = oi;
            d.zc = t.zc;
            d.inoutflag = t.inout;
            out.addData(d);
        }
        return done(out, sn);
    }

    /**
     * Bars of the cycle asked for: minute cycles (1/7/2/8/9/10/3/11/12/13 = 1/3/5/10/15/30/60/120/
     * 180/240 minutes) from the day's deals, counted in trading minutes from the first session's
     * open and stamped with the clock time their span ends; day (0) from the past days (pastDays)
     * and today's deals; week (5), month (6), quarter (14) and year (15) from those days, stamped
     * with their last day.
     */
    int getKLine(PbIHQDataResult out, int market, String code, int cycle) {
        Contract c = market().contract(market, code);
        if (c == null) {
            return done(out, 0);
        }
        int minutes = cycleMinutes(cycle);
        List<PbKLineRecord> bars = minutes > 0 ? minuteBars(c, minutes) : dayBars(c, cycle);
        for (PbKLineRecord k : bars) {
            out.addData(k);
        }
        return done(out, bars.size());
    }

    /** Minutes of a minute cycle, 0 for the cycles of days. */
    static int cycleMinutes(int cycle) {
        switch (cycle) {
            case 1: return 1;
            case 7: return 3;
            case 2: return 5;
            case 8: return 10;
            case 9: return 15;
            case 10: return 30;
            case 3: return 60;
            case 11: return 120;
            case 12: return 180;
            case 13: return 240;
            default: return 0;
        }
    }

    private List<PbKLineRecord> minuteBars(Contract c, int minutes) {
        List<PbKLineRecord> bars = new ArrayList<>();
        int bucket = -1;
        PbKLineRecord k = null;
        for (Tick t : c.ticks) {
            int b = tradingMinute(c.group, t.time) / minutes;
            if (k == null || b != bucket) {
                bucket = b;
                k = new PbKLineRecord();
                k.date = market().tradeDate;
                k.time = clockTime(c.group, (b + 1) * minutes) * 100;
                k.open = StubMarket.toInt(t.price);
                k.high = k.open;
                k.low = k.open;
                bars.add(k);
            }
            int p = StubMarket.toInt(t.price);
            k.close = p;
            k.clearPrice = p;
            k.high = Math.max(k.high, p);
            k.low = Math.min(k.low, p);
            k.volume += t.volume;
            k.amount += t.price * t.volume * c.multiplier;
            k.ccl += t.zc;
        }
        double oi = c.lastOpenInterest;
        for (PbKLineRecord r : bars) {
            oi += r.ccl;
            r.ccl = oi;
        }
        return bars;
    }

    private static int minuteOfDay(int hhmm) {
        return hhmm / 100 * 60 + hhmm % 100;
    }

    /**
     * The deal's minute counted from the first session's open: a deal before a session (or in the
     * break before it) counts in its first minute, one at its close in its last, one after the
     * last close in the day's last minute.
     */
    static int tradingMinute(Group g, int hhmmss) {
        int m = minuteOfDay(hhmmss / 100);
        int passed = 0;
        for (int i = 0; i < g.start.length; i++) {
            int s = minuteOfDay(g.start[i]);
            int e = minuteOfDay(g.end[i]);
            if (m <= e) {
                return passed + Math.min(Math.max(0, m - s), e - s - 1);
            }
            passed += e - s;
        }
        return passed - 1;
    }

    /** The clock time (HHMM) when the given count of trading minutes has passed, at most the last close. */
    static int clockTime(Group g, int count) {
        int passed = 0;
        int m = 0;
        for (int i = 0; i < g.start.length; i++) {
            int s = minuteOfDay(g.start[i]);
            int e = minuteOfDay(g.end[i]);
            m = e;
            if (count <= passed + e - s) {
                m = s + count - passed;
                break;
            }
            passed += e - s;
        }
        return m / 60 * 100 + m % 60;
    }

    /** Trade days of history a contract's K-line has: enough for its longest default average (MA60) to show. */
    static final int PAST_DAYS = 120;

    /**
     * The contract's past days: the data file's, after the earlier trade days worked out back from its first, as
     * many as make PAST_DAYS. Each closes where the day after it opens and opens a swing away (up to about 2%, the
     * same every run), its high and low a little beyond, on the contract's tick; its volume is around the first day's;
     * it settles at its close.
     */
    static List<double[]> pastDays(Contract c) {
        List<double[]> days = new ArrayList<>(c.days);
        if (days.isEmpty()) {
            return days;
        }
        double[] first = days.get(0);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set((int) first[0] / 10000, (int) first[0] / 100 % 100 - 1, (int) first[0] % 100);
        double next = first[1];
        for (int i = 1; days.size() < PAST_DAYS; i++) {
            do {
                cal.add(Calendar.DAY_OF_MONTH, -1);
            } while (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
            double close = next;
            double open = onTick(c, close * (1 + 0.012 * Math.sin(i * 1.9) + 0.006 * Math.cos(i * 0.21)));
            double reach = Math.max(c.tick, onTick(c, close * 0.003 * (1 + Math.sin(i * 0.7))));
            days.add(0, new double[]{cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH),
                    open, Math.max(open, close) + reach, Math.min(open, close) - reach, close,
                    Math.round(first[5] * (0.8 + 0.3 * Math.sin(i * 1.1))), close});
            next = open;
        }
        return days;
    }

    private static double onTick(Contract c, double price) {
        return Math.round(price / c.tick) * c.tick;
    }

    private List<PbKLineRecord> dayBars(Contract c, int cycle) {
        List<PbKLineRecord> days = new ArrayList<>();
        for (double[] d : pastDays(c)) {
            PbKLineRecord k = new PbKLineRecord();
            k.date = (int) d[0];
            k.time = 150000;
            k.open = StubMarket.toInt(d[1]);
            k.high = StubMarket.toInt(d[2]);
            k.low = StubMarket.toInt(d[3]);
            k.close = StubMarket.toInt(d[4]);
            k.clearPrice = StubMarket.toInt(d[6]);
            k.volume = d[5];
            k.amount = (d[1] + d[4]) / 2 * d[5] * c.multiplier;
            k.ccl = c.lastOpenInterest;
            days.add(k);
        }
        PbKLineRecord today = new PbKLineRecord();
        today.date = market().tradeDate;
        today.time = 150000; // as the past days: a bar keeps its time while the day's deals come
        today.open = StubMarket.toInt(c.open());
        today.high = StubMarket.toInt(c.high());
        today.low = StubMarket.toInt(c.low());
        today.close = StubMarket.toInt(c.last());
        today.clearPrice = today.close;
        today.volume = c.volume();
        today.amount = c.amount();
        today.ccl = c.openInterest;
        days.add(today);
        if (cycle != 5 && cycle != 6 && cycle != 14 && cycle != 15) {
            return days;
        }
        List<PbKLineRecord> bars = new ArrayList<>();
        int key = 0;
        PbKLineRecord k = null;
        for (PbKLineRecord d : days) {
            int dk = periodKey(d.date, cycle);
            if (k == null || dk != key) {
                key = dk;
                k = new PbKLineRecord();
                k.open = d.open;
                k.high = d.high;
                k.low = d.low;
                bars.add(k);
            }
            k.date = d.date;
            k.time = d.time;
            k.close = d.close;
            k.clearPrice = d.clearPrice;
            k.high = Math.max(k.high, d.high);
            k.low = Math.min(k.low, d.low);
            k.volume += d.volume;
            k.amount += d.amount;
            k.ccl = d.ccl;
        }
        return bars;
    }

    /** What the days of one bar share: the week's Monday, the month, the quarter or the year. */
    static int periodKey(int date, int cycle) {
        int year = date / 10000;
        int month = date / 100 % 100;
        switch (cycle) {
            case 5: {
                Calendar cal = Calendar.getInstance();
                cal.clear();
                cal.set(year, month - 1, date % 100);
                cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
            }
            case 6:
                return year * 100 + month;
            case 14:
                return year * 10 + (month - 1) / 3;
            default:
                return year;
        }
    }

    int getNameTable(PbIHQDataResult out, int market) {
        return getCodeTable(out, market, null);
    }

    /** Monday to Friday trade; the data file has no holidays. */
    static int isTradingDay(int date) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(date / 10000, date / 100 % 100 - 1, date % 100);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY ? 0 : 1;
    }
}
