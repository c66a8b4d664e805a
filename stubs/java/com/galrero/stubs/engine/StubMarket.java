package com.galrero.stubs.engine;

import android.os.Handler;
import android.os.Looper;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the exchange behind the native quote and trade engines (quote server and broker
 * trade server): the small market and the accounts of stubs/resources/market.json, with the live
 * state both engine stand-ins share. Prices move through each contract's "moves" list, one step
 * each time the quote engine's clock ticks; every move is a new deal at the next minute.
 */
public final class StubMarket {
    public static final int PRICE_RATE = 10000;

    /** Listener of price moves (the quote engine pushes them, the trade engine matches orders). */
    public interface MoveListener {
        void onMove(Contract contract);
    }

    public static final class Group {
        public String code;
        public String name;
        public short flag;
        public short[] start;
        public short[] end;
    }

    public static final class Market {
        public short id;
        public String code;
        public String trade;
        public String name;
        public int timeZone;
        public final List<Group> groups = new ArrayList<>();
    }

    /** One deal of the day: time HHMMSS, price, volume, position change, 1 when the buyer took it. */
    public static final class Tick {
        public int time;
        public double price;
        public double volume;
        public double zc;
        public int inout;
    }

    public static final class Contract {
        public Market market;
        public Group group;
        public String code;
        public String name;
        public short decimal;
        public double tick;
        public short volUnit;
        public int multiplier;
        public double margin;
        public double lastClose;
        public double lastClear;
        public double upper;
        public double lower;
        public double lastOpenInterest;
        public double openInterest;
        public JSONObject option;
        /** The quote server's exchange contract id when it differs from the code (ExchContractID). */
        public String exchCode;
        /** A sector's leading stock as "code.exchange" (SHSE or SZSE), null for other contracts. */
        public String lead;
        public final List<Tick> ticks = new ArrayList<>();
        public final List<double[]> days = new ArrayList<>();
        public double[] moves;
        public int moveIndex;

        public double last() {
            return ticks.isEmpty() ? lastClose : ticks.get(ticks.size() - 1).price;
        }

        public double open() {
            return ticks.isEmpty() ? lastClose : ticks.get(0).price;
        }

        public double high() {
            double h = open();
            for (Tick t : ticks) {
                h = Math.max(h, t.price);
            }
            return h;
        }

        public double low() {
            double l = open();
            for (Tick t : ticks) {
                l = Math.min(l, t.price);
            }
            return l;
        }

        public double volume() {
            double v = 0;
            for (Tick t : ticks) {
                v += t.volume;
            }
            return v;
        }

        public double amount() {
            double a = 0;
            for (Tick t : ticks) {
                a += t.price * t.volume * multiplier;
            }
            return a;
        }

        public int time() {
            return ticks.isEmpty() ? 0 : ticks.get(ticks.size() - 1).time;
        }

        /** The exchange's code of the contract's market, as the trade server names it (a stock market's own trade code). */
        public String tradeMarket() {
            return market.trade != null ? market.trade : market.code;
        }
    }

    public static final class Account {
        public String account;
        public String password;
        public String loginType;
        public String name;
        public String fundAccount;
        public double funds;
        public final List<JSONObject> shareholders = new ArrayList<>();
        public final List<JSONObject> positions = new ArrayList<>();
        public final List<JSONObject> banks = new ArrayList<>();
    }

    private static StubMarket instance;

    public final int tradeDate;
    public final int lastTradeDate;
    public final Map<Short, Market> markets = new LinkedHashMap<>();
    public final List<Contract> contracts = new ArrayList<>();
    public final List<Account> accounts = new ArrayList<>();
    /** The quote server's accounts: account to password. */
    public final Map<String, String> quoteAccounts = new LinkedHashMap<>();
    private final List<MoveListener> listeners = new ArrayList<>();
    private Handler handler;
    private boolean clockRunning;

    public static synchronized StubMarket get() {
        if (instance == null) {
            instance = new StubMarket();
        }
        return instance;
    }

    /** Forgets the live state; the next get() reads the data file again. Tests call it between runs. */
    public static synchronized void reset() {
        instance = null;
    }

    private StubMarket() {
        JSONObject root;
        try (InputStream in = StubMarket.class.getClassLoader().getResourceAsStream("market.json")) {
            root = (JSONObject) JSONValue.parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("stubs/resources/market.json can't be read", e);
        }
        tradeDate = num(root, "tradeDate").intValue();
        lastTradeDate = num(root, "lastTradeDate").intValue();
        for (Object m : (JSONArray) root.get("markets")) {
            JSONObject jm = (JSONObject) m;
            Market market = new Market();
            market.id = num(jm, "id").shortValue();
            market.code = jm.getAsString("code");
            market.trade = jm.getAsString("trade");
            market.name = jm.getAsString("name");
            market.timeZone = num(jm, "timeZone").intValue();
            for (Object g : (JSONArray) jm.get("groups")) {
                JSONObject jg = (JSONObject) g;
                Group group = new Group();
                group.code = jg.getAsString("code");
                group.name = jg.getAsString("name");
                group.flag = num(jg, "flag").shortValue();
                JSONArray sessions = (JSONArray) jg.get("sessions");
                group.start = new short[sessions.size()];
                group.end = new short[sessions.size()];
                for (int i = 0; i < sessions.size(); i++) {
                    JSONArray s = (JSONArray) sessions.get(i);
                    group.start[i] = ((Number) s.get(0)).shortValue();
                    group.end[i] = ((Number) s.get(1)).shortValue();
                }
                market.groups.add(group);
            }
            markets.put(market.id, market);
        }
        for (Object c : (JSONArray) root.get("contracts")) {
            JSONObject jc = (JSONObject) c;
            Contract contract = new Contract();
            contract.market = markets.get(num(jc, "market").shortValue());
            contract.code = jc.getAsString("code");
            contract.name = jc.getAsString("name");
            for (Group g : contract.market.groups) {
                if (g.code.equals(jc.getAsString("group"))) {
                    contract.group = g;
                }
            }
            contract.decimal = num(jc, "decimal").shortValue();
            contract.tick = num(jc, "tick").doubleValue();
            contract.volUnit = num(jc, "volUnit").shortValue();
            contract.multiplier = num(jc, "multiplier").intValue();
            contract.margin = num(jc, "margin").doubleValue();
            contract.lastClose = num(jc, "lastClose").doubleValue();
            contract.lastClear = num(jc, "lastClear").doubleValue();
            contract.upper = num(jc, "upper").doubleValue();
            contract.lower = num(jc, "lower").doubleValue();
            Number oi = (Number) jc.get("lastOpenInterest");
            contract.lastOpenInterest = oi == null ? 0 : oi.doubleValue();
            contract.openInterest = contract.lastOpenInterest;
            contract.option = (JSONObject) jc.get("option");
            if (contract.option != null && "endOfMonth".equals(contract.option.get("expiry"))) {
                contract.option.put("expiry", endOfThisMonth());
            }
            contract.lead = jc.getAsString("lead");
            contract.exchCode = jc.getAsString("exchCode");
            double prev = contract.lastClose;
            for (Object t : (JSONArray) jc.get("ticks")) {
                JSONArray jt = (JSONArray) t;
                addTick(contract, ((Number) jt.get(0)).intValue(), ((Number) jt.get(1)).doubleValue(),
                        ((Number) jt.get(2)).doubleValue(), prev);
                prev = contract.last();
            }
            JSONArray moves = (JSONArray) jc.get("moves");
            contract.moves = new double[moves.size()];
            for (int i = 0; i < moves.size(); i++) {
                contract.moves[i] = ((Number) moves.get(i)).doubleValue();
            }
            for (Object d : (JSONArray) jc.get("days")) {
                JSONArray jd = (JSONArray) d;
                double[] day = new double[jd.size()];
                for (int i = 0; i < day.length; i++) {
                    day[i] = ((Number) jd.get(i)).doubleValue();
                }
                contract.days.add(day);
            }
            contracts.add(contract);
        }
        for (Object a : (JSONArray) root.get("accounts")) {
            JSONObject ja = (JSONObject) a;
            Account account = new Account();
            account.account = ja.getAsString("account");
            account.password = ja.getAsString("password");
            account.loginType = ja.getAsString("loginType");
            account.name = ja.getAsString("name");
            account.fundAccount = ja.getAsString("fundAccount");
            account.funds = num(ja, "funds").doubleValue();
            for (Object o : (JSONArray) ja.get("shareholders")) {
                account.shareholders.add((JSONObject) o);
            }
            for (Object o : (JSONArray) ja.get("positions")) {
                account.positions.add((JSONObject) o);
            }
            for (Object o : (JSONArray) ja.get("banks")) {
                account.banks.add((JSONObject) o);
            }
            accounts.add(account);
        }
        for (Object a : (JSONArray) root.get("quoteAccounts")) {
            quoteAccounts.put(((JSONObject) a).getAsString("account"), ((JSONObject) a).getAsString("password"));
        }
    }

    /**
     * An option's expiry "endOfMonth": the last day of the current month (yyyyMMdd), so the
     * option is one of this month's, the only ones the exercise page offers.
     */
    private static int endOfThisMonth() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return now.get(java.util.Calendar.YEAR) * 10000 + (now.get(java.util.Calendar.MONTH) + 1) * 100
                + now.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private static Number num(JSONObject o, String key) {
        return (Number) o.get(key);
    }

    private static void addTick(Contract c, int time, double price, double volume, double prev) {
        Tick t = new Tick();
        t.time = time;
        t.price = price;
        t.volume = volume;
        t.inout = price >= prev ? 1 : 2;
        // Half of each deal opens new positions when the price rises, half closes when it falls.
        t.zc = c.lastOpenInterest > 0 ? (price >= prev ? volume / 2 : -volume / 2) : 0;
        c.openInterest += t.zc;
        c.ticks.add(t);
    }

    public static int toInt(double price) {
        return (int) Math.round(price * PRICE_RATE);
    }

    public static double toPrice(int value) {
        return (double) value / PRICE_RATE;
    }

    public Market market(int id) {
        return markets.get((short) id);
    }

    public Contract contract(int market, String code) {
        for (Contract c : contracts) {
            if (c.market.id == market && c.code.equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** Finds a contract by the trade server's market code and contract code. */
    public Contract tradeContract(String tradeMarket, String code) {
        for (Contract c : contracts) {
            if (c.code.equalsIgnoreCase(code) && (tradeMarket == null || tradeMarket.isEmpty()
                    || c.tradeMarket().equalsIgnoreCase(tradeMarket))) {
                return c;
            }
        }
        return null;
    }

    public Account account(String name) {
        for (Account a : accounts) {
            if (a.account.equals(name)) {
                return a;
            }
        }
        return null;
    }

    public synchronized void addListener(MoveListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Moves every contract one step along its "moves" list: a new deal one minute after the last
     * one. Listeners hear of each move.
     */
    public void step() {
        List<MoveListener> ls;
        synchronized (this) {
            ls = new ArrayList<>(listeners);
        }
        for (Contract c : contracts) {
            if (c.moves.length == 0) {
                continue;
            }
            double price = c.moves[c.moveIndex % c.moves.length];
            c.moveIndex++;
            int t = c.time();
            int hh = t / 10000;
            int mm = t / 100 % 100 + 1;
            if (mm == 60) {
                mm = 0;
                hh++;
            }
            addTick(c, hh * 10000 + mm * 100, price, Math.max(1, c.volUnit), c.last());
            for (MoveListener l : ls) {
                l.onMove(c);
            }
        }
    }

    /** Starts the market clock: a step every three seconds on the main looper. */
    public synchronized void startClock() {
        if (clockRunning) {
            return;
        }
        clockRunning = true;
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                step();
                handler.postDelayed(this, 3000);
            }
        }, 3000);
    }

    /** Runs r on the main looper, as the engines deliver their answers. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
