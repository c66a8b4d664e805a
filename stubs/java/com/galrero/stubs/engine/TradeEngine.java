package com.galrero.stubs.engine;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.stubs.engine.StubMarket.Account;
import com.galrero.stubs.engine.StubMarket.Contract;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native trade engine and the broker's trade server behind it: logins checked
 * against StubMarket's accounts, orders accepted or refused by price limits, funds and positions,
 * filled against the quote price (at once when marketable, later when the price reaches them),
 * and funds, positions, orders, deals and bank transfers answered from what happened. Answers go
 * through the module callback (90002) as JSON under the trade field ids the Java side reads: "1"
 * count or negative error, "2" message, "data" rows. A login goes to the trade-speed node chosen
 * for its login type; a node with "smsverify" 1 or 2 takes only phones verified on it by the SMS
 * code it sent (6403/6404), which the login's device info names (field 281).
 */
public final class TradeEngine implements StubMarket.MoveListener {
    public static final int MODULE_ID = 90002;
    public static final int FUNC_LOGIN = 6011;
    public static final int FUNC_MONEY = 6012;
    public static final int FUNC_DEALS = 6013;
    public static final int FUNC_POSITIONS = 6014;
    public static final int FUNC_CONTRACTS = 6018;
    public static final int FUNC_ORDERS = 6019;
    public static final int FUNC_ENTRUST = 6021;
    public static final int FUNC_CANCEL = 6022;
    public static final int FUNC_SHAREHOLDERS = 6040;
    public static final int FUNC_MAX_QTY = 6044;
    public static final int FUNC_BANKS = 6200;
    public static final int FUNC_TO_BANK = 6201;
    public static final int FUNC_FROM_BANK = 6202;
    public static final int FUNC_BANK_BALANCE = 6203;
    public static final int FUNC_TRANSFERS = 6205;
    public static final int PUSH_ORDER = 56005;
    public static final int PUSH_DEAL = 56006;
    /** What the app reads again (field "223": 1 the day's orders, 3 orders and deals, 5 positions). */
    public static final int PUSH_REFRESH = 56004;
    public static final int PUSH_POSITIONS = 56014;

    private static TradeEngine instance;

    private PbModuleCallbackInterface callback;
    private boolean started;
    private int nextCid;
    private int reqNo;
    private int orderNo;
    private final Map<Integer, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Book> books = new HashMap<>();
    /** Links opened for a node's SMS verification (6403/6405) and checked on (6404), by cid. */
    private final Map<Integer, Session> smsLinks = new HashMap<>();
    /** The SMS codes the server sent, by phone: what each phone has received last. */
    private final Map<String, String> smsSent = new HashMap<>();
    /** The phones verified on each node, as "NodeId:phone". */
    private final java.util.Set<String> verifiedPhones = new java.util.HashSet<>();
    /** The device information that the last login sent (its fields by number). */
    private JSONObject lastLoginDevice = new JSONObject();

    /** One account's funds, positions, orders, deals and transfers, kept across its sessions. */
    static final class Book {
        Account account;
        double available;
        double margin;
        double frozen;
        double closeProfit;
        final List<Position> positions = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final List<JSONObject> deals = new ArrayList<>();
        final List<JSONObject> transfers = new ArrayList<>();
        final Map<String, Double> bankBalance = new HashMap<>();
    }

    static final class Position {
        Contract contract;
        String direction;
        int qty;
        int frozen;
        double price;
        String hedge = "1";
        boolean today; // opened today (742 "2"), not held from before (742 "1")
    }

    static final class Order {
        String no;
        Contract contract;
        String bs;
        String oc;
        int qty;
        int traded;
        double price;
        double fillPrice;
        String status;
        String statusName;
        double frozenFunds;
        int time;
        String shareholder;
        int cid;
    }

    static final class Session {
        int cid;
        int owner;
        int receiver;
        Book book;
        boolean dropped;
        /** The trade-speed node the session is connected to (null when no server list is read). */
        JSONObject node;
        String phone;
        String smsCode;
        final Map<Integer, String> lastAnswers = new HashMap<>();
    }

    public static synchronized TradeEngine get() {
        if (instance == null) {
            instance = new TradeEngine();
        }
        return instance;
    }

    /** Forgets sessions and books; tests call it between runs, with StubMarket.reset(). */
    public static synchronized void reset() {
        instance = null;
    }

    private StubMarket market() {
        return StubMarket.get();
    }

    synchronized int init(PbModuleCallbackInterface callback) {
        this.callback = callback;
        return 0;
    }

    synchronized int start() {
        started = true;
        market().addListener(this);
        return 0;
    }

    synchronized int stop() {
        started = false;
        sessions.clear();
        return 0;
    }

    private synchronized int nextReq() {
        return ++reqNo;
    }

    // ---- answers ----

    private static JSONObject ok(JSONArray rows) {
        JSONObject j = new JSONObject();
        j.put("1", String.valueOf(rows.size()));
        j.put("2", "");
        j.put("data", rows);
        return j;
    }

    private static JSONObject error(int code, String message) {
        JSONObject j = new JSONObject();
        j.put("1", String.valueOf(code));
        j.put("2", message);
        return j;
    }

    private int answer(Session s, int owner, int receiver, int function, JSONObject json) {
        int req = nextReq();
        String text = json.toJSONString();
        long code = Long.parseLong(json.getAsString("1"));
        s.lastAnswers.put(function, text);
        PbModuleCallbackInterface cb = callback;
        StubMarket.post(() -> cb.DataAllReturn(MODULE_ID, s.cid, owner, receiver, req, function, code < 0 ? code : 0L, 1,
                text.length(), text));
        return req;
    }

    private void push(Session s, int function, Order o) {
        push(s, function, o == null ? null : orderRow(o));
    }

    private void push(Session s, int function, JSONObject row) {
        JSONObject j = ok(new JSONArray());
        if (row != null) {
            ((JSONArray) j.get("data")).add(row);
            j.put("1", "1");
        }
        send(s, function, j);
    }

    /** Tells the app to read again what an order or a fill changed (56004 with "223"). */
    private void refresh(Session s, String what) {
        JSONObject j = ok(new JSONArray());
        j.put("223", what);
        send(s, PUSH_REFRESH, j);
    }

    private void send(Session s, int function, JSONObject j) {
        String text = j.toJSONString();
        PbModuleCallbackInterface cb = callback;
        StubMarket.post(() -> cb.DataPush(MODULE_ID, s.cid, function, text.length(), text));
    }

    /** Copies text into buf with a zero after it; returns 0 when it fits, else the size it needs. */
    static int copy(String text, byte[] buf, int bufLen) {
        if (text == null) {
            return -1;
        }
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        if (buf == null || bufLen <= b.length || buf.length <= b.length) {
            return b.length + 1;
        }
        System.arraycopy(b, 0, buf, 0, b.length);
        for (int i = b.length; i < buf.length; i++) {
            buf[i] = 0;
        }
        return 0;
    }

    private static String text(byte[] b, int len) {
        if (b == null) {
            return "";
        }
        int n = Math.min(len, b.length);
        int end = 0;
        while (end < n && b[end] != 0) {
            end++;
        }
        return new String(b, 0, end, StandardCharsets.UTF_8);
    }

    private static JSONObject parse(String json) {
        try {
            Object o = JSONValue.parse(json);
            return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    private static String price(Contract c, double v) {
        return String.format(java.util.Locale.US, "%." + c.decimal + "f", v);
    }

    private Session session(int cid) {
        Session s = sessions.get(cid);
        return s == null || s.dropped ? null : s;
    }

    // ---- login ----

    private Book book(Account a) {
        Book b = books.get(a.account);
        if (b == null) {
            b = new Book();
            b.account = a;
            b.available = a.funds;
            for (JSONObject p : a.positions) {
                Position pos = new Position();
                pos.contract = market().contract(((Number) p.get("market")).intValue(), p.getAsString("code"));
                pos.direction = p.getAsString("direction");
                pos.qty = ((Number) p.get("qty")).intValue();
                pos.price = ((Number) p.get("price")).doubleValue();
                pos.hedge = (String) p.getOrDefault("hedge", pos.hedge);
                b.positions.add(pos);
                if (!paid(a, pos.contract, pos.direction)) {
                    double m = pos.price * pos.qty * pos.contract.multiplier * pos.contract.margin;
                    b.margin += m;
                    b.available -= m;
                }
            }
            for (JSONObject bank : a.banks) {
                b.bankBalance.put(bank.getAsString("code"), ((Number) bank.get("balance")).doubleValue());
            }
            books.put(a.account, b);
        }
        return b;
    }

    private static boolean isFutures(Account a) {
        return !"0".equals(a.loginType);
    }

    /**
     * A stock, or an option's long side (login type 6, or a futures option), is paid in full; the
     * rest holds margin.
     */
    private static boolean paid(Account a, Contract c, String direction) {
        return !isFutures(a) || ("6".equals(a.loginType) || c.option != null) && "0".equals(direction);
    }

    /**
     * Opens a session (the connection to the trade server) and answers the login (6011) on it:
     * refused with the broker's message for an unknown account (or one of another login type) or a wrong password.
     */
    synchronized int login(int owner, int receiver, String account, String password, String loginType,
                           String deviceInfo, byte[] errBuf, int errLen) {
        if (!started) {
            copy(error(-1, "交易服务器连接失败").toJSONString(), errBuf, errLen);
            return -1;
        }
        lastLoginDevice = parse(deviceInfo);
        Session s = new Session();
        s.cid = ++nextCid;
        s.owner = owner;
        s.receiver = receiver;
        s.node = ShadowPbTradeSpeedService.currentNode(loginType);
        // the server answers once the call has returned, as over the network: the app has then
        // taken the session's cid, by which it reads the answer and the pushes after it
        new Thread(() -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            answerLogin(s, account, password, loginType, deviceInfo);
        }).start();
        return s.cid;
    }

    private synchronized void answerLogin(Session s, String account, String password, String loginType, String deviceInfo) {
        int owner = s.owner;
        int receiver = s.receiver;
        if (smsVerify(s.node) && !verifiedPhones.contains(s.node.getAsString("NodeId") + ":" + parse(deviceInfo).getAsString("281"))) {
            answer(s, owner, receiver, FUNC_LOGIN, error(-4, "手机号未通过短信验证"));
            return;
        }
        Account a = market().account(account);
        if (a == null || !a.loginType.equals(loginType)) {
            answer(s, owner, receiver, FUNC_LOGIN, error(-2, "客户号不存在"));
            return;
        }
        if (!a.password.equals(password)) {
            answer(s, owner, receiver, FUNC_LOGIN, error(-3, "交易密码错误"));
            return;
        }
        s.book = book(a);
        sessions.put(s.cid, s);
        loginAnswer(s, owner, receiver);
    }

    private int loginAnswer(Session s, int owner, int receiver) {
        Account a = s.book.account;
        JSONObject info = new JSONObject();
        info.put("4", String.valueOf(s.cid));
        info.put("51", a.fundAccount);
        info.put("74", a.name);
        info.put("75", String.valueOf(market().tradeDate));
        info.put("76", String.valueOf(market().lastTradeDate));
        info.put("7027", "0");
        info.put("688", "0");
        JSONArray rows = new JSONArray();
        rows.add(info);
        answer(s, owner, receiver, FUNC_LOGIN, ok(rows));
        // the logged-in account's funds and positions, as the engine syncs them after a login
        push(s, FUNC_MONEY, moneyRow(s.book));
        push(s, PUSH_POSITIONS, (JSONObject) null);
        return s.cid;
    }

    synchronized int logout(int cid) {
        return sessions.remove(cid) == null ? -1 : 0;
    }

    synchronized int checkActive(int cid) {
        return !sessions.containsKey(cid) ? -1 : sessions.get(cid).dropped ? -2 : 0;
    }

    // ---- a dropped link and the relogin on it ----

    /**
     * The link of a session drops (as a network or server break would): the engine reports the
     * trade module's status -9999 for its cid, and the session answers -2 to the activity check
     * until the app logs in again on it.
     */
    public synchronized void drop(int cid) {
        Session s = sessions.get(cid);
        s.dropped = true;
        PbModuleCallbackInterface cb = callback;
        StubMarket.post(() -> cb.ModuleCurStatus(MODULE_ID, cid, -9999, 0, ""));
    }

    /** The relogin (WTUserReLogin) on a session's cid: the link is up again and 6011 answers as at the login. */
    synchronized int relogin(int owner, int receiver, int cid, byte[] errBuf, int errLen) {
        Session s = sessions.get(cid);
        if (s == null) {
            copy(error(-1, "交易服务器连接失败").toJSONString(), errBuf, errLen);
            return -1;
        }
        s.dropped = false;
        return loginAnswer(s, owner, receiver);
    }

    synchronized String loginList() {
        JSONArray list = new JSONArray();
        for (Session s : sessions.values()) {
            JSONObject o = new JSONObject();
            o.put("CID", s.cid);
            o.put("LoginType", s.book.account.loginType);
            o.put("Account", s.book.account.account);
            o.put("ServiceIP", s.node == null ? "127.0.0.1" : s.node.getAsString("Address1"));
            o.put("Port", s.node == null ? "7001" : s.node.getAsString("Port1"));
            list.add(o);
        }
        JSONObject j = new JSONObject();
        j.put("Count", list.size());
        j.put("Accinfo", list);
        return j.toJSONString();
    }

    // ---- SMS verification of a node (smsverify 1 or 2) ----

    private static boolean smsVerify(JSONObject node) {
        String v = node == null ? null : node.getAsString("smsverify");
        return "1".equals(v) || "2".equals(v);
    }

    /**
     * A link to the chosen node of the login type with its first function: 6403 sends a six-digit
     * code to the phone (field 281), 6405 answers the code the server received by SMS (none reaches
     * it here). Answers on the link's cid, which the page keeps for 6404.
     */
    synchronized int connectWithFunction(int owner, int receiver, String loginType, String request, int function) {
        if (!started) {
            return -1;
        }
        Session s = new Session();
        s.cid = ++nextCid;
        s.node = ShadowPbTradeSpeedService.currentNode(loginType);
        smsLinks.put(s.cid, s);
        String phone = parse(request).getAsString("281");
        if (!smsVerify(s.node)) {
            answer(s, owner, receiver, function, error(-1, "该站点未开通短信验证"));
        } else if (function == 6405) {
            answer(s, owner, receiver, function, error(-3, "未收到验证短信"));
        } else if (phone == null || !phone.matches("1\\d{10}")) {
            answer(s, owner, receiver, function, error(-2, "手机号码格式不正确"));
        } else {
            s.phone = phone;
            s.smsCode = String.format(java.util.Locale.US, "%06d", new java.util.Random().nextInt(1000000));
            smsSent.put(phone, s.smsCode);
            answer(s, owner, receiver, function, ok(new JSONArray()));
        }
        return s.cid;
    }

    /** 6404 on an SMS link: the phone and the code sent to it verify the phone on the link's node. */
    synchronized int connectedRequest(int owner, int receiver, int cid, int function, String request) {
        Session s = smsLinks.get(cid);
        if (s == null || function != 6404) {
            return -1;
        }
        JSONObject r = parse(request);
        if (s.smsCode == null || !s.phone.equals(r.getAsString("281")) || !s.smsCode.equals(r.getAsString("357"))) {
            return answer(s, owner, receiver, function, error(-5, "验证码错误"));
        }
        verifiedPhones.add(s.node.getAsString("NodeId") + ":" + s.phone);
        JSONObject row = new JSONObject();
        row.put("281", s.phone);
        JSONArray rows = new JSONArray();
        rows.add(row);
        return answer(s, owner, receiver, function, ok(rows));
    }

    /** The device information fields that the last login sent. */
    public synchronized JSONObject lastLoginDevice() {
        return lastLoginDevice;
    }

    /** The last SMS code the server sent to the phone (what the phone shows), or null. */
    public synchronized String smsTo(String phone) {
        return smsSent.get(phone);
    }

    synchronized String lastAnswer(int cid, int function) {
        Session s = session(cid);
        return s == null ? null : s.lastAnswers.get(function);
    }

    // ---- queries ----

    private JSONObject moneyRow(Book b) {
        double floating = 0;
        double value = 0;
        for (Position p : b.positions) {
            double sign = "0".equals(p.direction) ? 1 : -1;
            floating += sign * (p.contract.last() - p.price) * p.qty * p.contract.multiplier;
            value += p.contract.last() * p.qty * p.contract.multiplier;
        }
        JSONObject m = new JSONObject();
        m.put("51", b.account.fundAccount);
        m.put("56", "9".equals(b.account.loginType) ? "B" : "0"); // a foreign futures account's base-currency row
        m.put("57", "9".equals(b.account.loginType) ? "基币" : "人民币");
        m.put("7106", "2");
        m.put("93", money(b.available));
        m.put("94", money(b.margin));
        m.put("95", money(b.available));
        m.put("111", money(b.available));
        m.put("152", money(b.frozen));
        m.put("98", money(b.available + b.margin + b.frozen));
        m.put("101", money(floating));
        m.put("102", money(b.closeProfit));
        double equity = isFutures(b.account) ? b.available + b.margin + b.frozen + floating
                : b.available + b.frozen + value;
        m.put("97", money(equity));
        m.put("345", money(equity > 0 ? b.margin * 100 / equity : 0) + "%"); // the risk rate: margin in equity
        return m;
    }

    private String shareholder(Book b, Contract c) {
        for (JSONObject s : b.account.shareholders) {
            if (c.tradeMarket().equalsIgnoreCase(s.getAsString("market"))) {
                return s.getAsString("id");
            }
        }
        return b.account.account;
    }

    private JSONObject positionRow(Book b, Position p) {
        JSONObject r = new JSONObject();
        r.put("52", shareholder(b, p.contract));
        r.put("54", p.contract.tradeMarket());
        r.put("63", p.contract.code);
        r.put("64", p.contract.name);
        r.put("112", p.direction);
        r.put("125", "0");
        r.put("119", p.hedge); // hedge flag: 1 speculation, 2 arbitrage, 3 hedge
        r.put("135", String.valueOf(p.qty));
        r.put("137", String.valueOf(p.qty - p.frozen));
        r.put("136", price(p.contract, p.price));
        r.put("139", price(p.contract, p.price));
        if (closesToday(p.contract)) {
            r.put("742", p.today ? "2" : "1");
        }
        return r;
    }

    private JSONObject orderRow(Order o) {
        JSONObject r = new JSONObject();
        r.put("65", o.no);
        r.put("52", o.shareholder);
        r.put("54", o.contract.tradeMarket());
        r.put("63", o.contract.code);
        r.put("64", o.contract.name);
        r.put("112", o.bs);
        r.put("117", o.oc);
        r.put("125", "0");
        r.put("119", "1"); // hedge flag: speculation
        r.put("129", price(o.contract, o.price));
        r.put("130", String.valueOf(o.qty));
        r.put("113", String.valueOf(o.traded));
        r.put("114", o.traded > 0 ? price(o.contract, o.fillPrice) : "");
        r.put("156", o.status);
        r.put("157", o.statusName);
        String t = time(o.time);
        r.put("159", t);
        r.put("160", t);
        return r;
    }

    private static String time(int hhmmss) {
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", hhmmss / 10000, hhmmss / 100 % 100, hhmmss % 100);
    }

    synchronized int queryMoney(int owner, int receiver, int cid) {
        Session s = session(cid);
        if (s == null) {
            return -1;
        }
        JSONArray rows = new JSONArray();
        rows.add(moneyRow(s.book));
        return answer(s, owner, receiver, FUNC_MONEY, ok(rows));
    }

    synchronized int queryPositions(int owner, int receiver, int cid, String request) {
        Session s = session(cid);
        if (s == null) {
            return -1;
        }
        JSONObject filter = parse(request);
        String tradeMarket = filter.getAsString("54");
        String code = filter.getAsString("63");
        JSONArray rows = new JSONArray();
        for (Position p : s.book.positions) {
            if (p.qty > 0 && (code == null || code.isEmpty() || code.equals(p.contract.code))
                    && (tradeMarket == null || tradeMarket.isEmpty() || tradeMarket.equalsIgnoreCase(p.contract.tradeMarket()))) {
                rows.add(positionRow(s.book, p));
            }
        }
        return answer(s, owner, receiver, FUNC_POSITIONS, ok(rows));
    }

    synchronized int queryOrders(int owner, int receiver, int cid) {
        Session s = session(cid);
        if (s == null) {
            return -1;
        }
        return answer(s, owner, receiver, FUNC_ORDERS, ok(orderRows(s.book)));
    }

    private JSONArray orderRows(Book b) {
        JSONArray rows = new JSONArray();
        for (Order o : b.orders) {
            rows.add(orderRow(o));
        }
        return rows;
    }

    synchronized int queryDeals(int owner, int receiver, int cid) {
        Session s = session(cid);
        if (s == null) {
            return -1;
        }
        JSONArray rows = new JSONArray();
        rows.addAll(s.book.deals);
        return answer(s, owner, receiver, FUNC_DEALS, ok(rows));
    }

    /** What the engine holds for the *Re calls: the session's funds, positions, orders or deals now. */
    synchronized String current(int cid, int function) {
        Session s = session(cid);
        if (s == null) {
            return null;
        }
        JSONArray rows = new JSONArray();
        switch (function) {
            case FUNC_MONEY:
                rows.add(moneyRow(s.book));
                break;
            case FUNC_POSITIONS:
                for (Position p : s.book.positions) {
                    if (p.qty > 0) {
                        rows.add(positionRow(s.book, p));
                    }
                }
                break;
            case FUNC_ORDERS:
                rows = orderRows(s.book);
                break;
            case FUNC_DEALS:
                rows.addAll(s.book.deals);
                break;
            case FUNC_EXERCISES:
                rows.addAll(exercises.getOrDefault(s.book, new ArrayList<>()));
                break;
            default:
                return s.lastAnswers.get(function);
        }
        return ok(rows).toJSONString();
    }

    synchronized int request(int owner, int receiver, int cid, int function, String request) {
        Session s = session(cid);
        if (s == null) {
            return -1;
        }
        JSONObject req = parse(request);
        JSONArray rows = new JSONArray();
        Book b = s.book;
        switch (function) {
            case FUNC_SHAREHOLDERS:
                for (JSONObject sh : b.account.shareholders) {
                    JSONObject r = new JSONObject();
                    r.put("52", sh.getAsString("id"));
                    r.put("54", sh.getAsString("market"));
                    r.put("119", "1");
                    r.put("168", "1");
                    rows.add(r);
                }
                break;
            case FUNC_CONTRACTS:
                for (Contract c : market().contracts) {
                    if (hasShareholder(b, c)) {
                        JSONObject r = new JSONObject();
                        r.put("54", c.tradeMarket());
                        r.put("63", c.code);
                        r.put("64", c.name);
                        r.put("244", String.valueOf(c.multiplier));
                        r.put("245", java.math.BigDecimal.valueOf(c.tick).stripTrailingZeros().toPlainString());
                        rows.add(r);
                    }
                }
                break;
            case FUNC_BANKS:
                for (JSONObject bank : b.account.banks) {
                    JSONObject r = new JSONObject();
                    r.put("51", b.account.fundAccount);
                    r.put("56", "0");
                    r.put("214", bank.getAsString("account"));
                    r.put("215", bank.getAsString("code"));
                    r.put("216", bank.getAsString("name"));
                    r.put("217", "1");
                    r.put("218", "1");
                    r.put("219", "1");
                    r.put("353", "");
                    rows.add(r);
                }
                break;
            case FUNC_TO_BANK:
            case FUNC_FROM_BANK:
            case FUNC_BANK_BALANCE:
                return answer(s, owner, receiver, function, bankRequest(b, function, req));
            case FUNC_TRANSFERS:
                rows.addAll(b.transfers);
                break;
            case FUNC_EXERCISE:
            case FUNC_EXERCISE_CANCEL:
            case FUNC_EXERCISE_QTY:
            case FUNC_EXERCISES: {
                JSONObject done = exercise(b, function, req);
                int no = answer(s, owner, receiver, function, done);
                if (function != FUNC_EXERCISE_QTY && function != FUNC_EXERCISES && done.get("data") != null) {
                    push(s, PUSH_EXERCISE, (JSONObject) ((JSONArray) done.get("data")).get(0));
                }
                return no;
            }
            case FUNC_NEW_SHARES:
            case FUNC_SUBSCRIBE:
            case FUNC_QUOTAS:
                return answer(s, owner, receiver, function, newShares(b, function, req));
            case 6023: case 6072: case 20001: case 20005: case 20006: case 6032: case 20009:
                return answer(s, owner, receiver, function, accountRequest(b, function, req));
            default:
                break;
        }
        return answer(s, owner, receiver, function, ok(rows));
    }

    // ---- option exercise (6100 exercise, 6101 its cancel, 6102 exercisable quantity, 6103 exercise orders) ----

    public static final int FUNC_EXERCISE = 6100;
    public static final int FUNC_EXERCISE_CANCEL = 6101;
    public static final int FUNC_EXERCISE_QTY = 6102;
    public static final int FUNC_EXERCISES = 6103;
    /** The exercise order report: pushed with the order after an exercise or its cancel. */
    public static final int PUSH_EXERCISE = 56103;
    private final Map<Book, List<JSONObject>> exercises = new HashMap<>();

    /**
     * Exercise requests of an option account, stock or futures option ("54", "63", "230" quantity;
     * a cancel names "65"): an exercise freezes that much of the long position until it is
     * cancelled, and its report (56103) is pushed; the *Re call of 6103 reads the orders now; 6107/6108
     * (assignments) answer none, as no one exercises against this account's short positions.
     */
    private JSONObject exercise(Book b, int function, JSONObject req) {
        List<JSONObject> list = exercises.computeIfAbsent(b, k -> new ArrayList<>());
        JSONArray rows = new JSONArray();
        if (function == FUNC_EXERCISES) {
            rows.addAll(list);
            return ok(rows);
        }
        if (function == FUNC_EXERCISE_CANCEL) {
            for (JSONObject o : list) {
                if (o.getAsString("65").equals(req.getAsString("65")) && "1".equals(o.getAsString("156"))) {
                    Contract c = market().tradeContract(o.getAsString("54"), o.getAsString("63"));
                    position(b, c, "0", false).frozen -= Integer.parseInt(o.getAsString("130"));
                    o.put("156", "4");
                    o.put("157", "已撤单");
                    o.put("162", "0");
                    rows.add(o);
                    return ok(rows);
                }
            }
            return error(-42, "委托不存在");
        }
        Contract c = market().tradeContract(req.getAsString("54"), req.getAsString("63"));
        Position pos = c == null ? null : position(b, c, "0", false);
        int free = pos == null ? 0 : pos.qty - pos.frozen;
        if (function == FUNC_EXERCISE_QTY) {
            JSONObject r = new JSONObject();
            r.put("54", req.getAsString("54"));
            r.put("63", req.getAsString("63"));
            r.put("262", String.valueOf(free));
            rows.add(r);
            return ok(rows);
        }
        int qty;
        try {
            qty = Integer.parseInt(req.getAsString("230"));
        } catch (Exception e) {
            qty = 0;
        }
        if (qty <= 0) {
            return error(-32, "行权数量错误");
        }
        if (qty > free) {
            return error(-37, "可行权数量不足");
        }
        pos.frozen += qty;
        JSONObject o = new JSONObject();
        o.put("65", String.format(java.util.Locale.US, "X%05d", list.size() + 1));
        o.put("44", o.getAsString("65"));
        o.put("261", req.getAsString("261"));
        o.put("52", shareholder(b, c));
        o.put("54", c.tradeMarket());
        o.put("63", c.code);
        o.put("64", c.name);
        o.put("130", String.valueOf(qty));
        o.put("162", String.valueOf(qty));
        o.put("113", "0");
        o.put("156", "1");
        o.put("157", "已报");
        o.put("159", time(lastTime()));
        o.put("160", time(lastTime()));
        list.add(o);
        rows.add(o);
        return ok(rows);
    }

    // ---- new share subscription (9112 issues open today, 9117 subscribe, 9118 quotas), data in newshares.json ----

    public static final int FUNC_NEW_SHARES = 9112;
    public static final int FUNC_SUBSCRIBE = 9117;
    public static final int FUNC_QUOTAS = 9118;
    private JSONObject newShareData;
    private final Map<Book, List<String>> subscribed = new HashMap<>();

    /**
     * A subscription ("54" market, "63" code, "130" quantity) is refused for an issue not open, a
     * second time for the same issue, a quantity not in whole units, above the limit or
     * above the account's quota in that market.
     */
    private JSONObject newShares(Book b, int function, JSONObject req) {
        if (newShareData == null) {
            try (java.io.InputStream in = TradeEngine.class.getClassLoader().getResourceAsStream("newshares.json")) {
                newShareData = (JSONObject) JSONValue.parse(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new IllegalStateException("stubs/resources/newshares.json can't be read", e);
            }
        }
        JSONObject quotas = (JSONObject) ((JSONObject) newShareData.get("quotas")).get(b.account.account);
        JSONArray rows = new JSONArray();
        for (Object o : (JSONArray) newShareData.get("shares")) {
            JSONObject share = (JSONObject) o;
            String market = share.getAsString("market");
            if (function == FUNC_NEW_SHARES && quotas != null) {
                JSONObject r = new JSONObject();
                r.put("54", market);
                r.put("512", share.getAsString("code"));
                r.put("513", share.getAsString("name"));
                r.put("562", share.getAsString("price"));
                r.put("563", share.getAsString("max"));
                rows.add(r);
            } else if (function == FUNC_SUBSCRIBE && market.equals(req.getAsString("54"))
                    && share.getAsString("code").equals(req.getAsString("63"))) {
                List<String> done = subscribed.computeIfAbsent(b, k -> new ArrayList<>());
                int qty;
                try {
                    qty = Integer.parseInt(req.getAsString("130"));
                } catch (Exception e) {
                    qty = 0;
                }
                int quota = quotas == null || quotas.get(market) == null ? 0 : ((Number) quotas.get(market)).intValue();
                if (done.contains(share.getAsString("code"))) {
                    return error(-51, "该新股已申购，不能重复申购");
                }
                if (qty <= 0 || qty % ((Number) share.get("unit")).intValue() != 0) {
                    return error(-52, "申购数量须为" + share.get("unit") + "股的整数倍");
                }
                if (qty > Integer.parseInt(share.getAsString("max")) || qty > quota) {
                    return error(-53, "申购数量超过可申购额度");
                }
                done.add(share.getAsString("code"));
                JSONObject r = new JSONObject();
                r.put("65", String.format(java.util.Locale.US, "%06d", ++orderNo));
                rows.add(r);
                JSONObject answer = ok(rows);
                answer.put("2", "申购委托已受理");
                return answer;
            }
        }
        if (function == FUNC_SUBSCRIBE) {
            return error(-54, "该新股今日不可申购");
        }
        if (function == FUNC_QUOTAS && quotas != null) {
            for (Map.Entry<String, Object> q : quotas.entrySet()) {
                JSONObject r = new JSONObject();
                r.put("54", q.getKey());
                r.put("559", String.valueOf(q.getValue()));
                rows.add(r);
            }
        }
        return ok(rows);
    }

    private boolean hasShareholder(Book b, Contract c) {
        for (JSONObject s : b.account.shareholders) {
            if (c.tradeMarket().equalsIgnoreCase(s.getAsString("market"))) {
                return true;
            }
        }
        return false;
    }

    // ---- bank transfers ----

    private JSONObject bankRequest(Book b, int function, JSONObject req) {
        JSONObject bank = null;
        for (JSONObject o : b.account.banks) {
            if (o.getAsString("code").equals(req.getAsString("215"))) {
                bank = o;
            }
        }
        if (bank == null) {
            return error(-21, "银行账户不存在");
        }
        String fundPwd = req.getAsString("59");
        String bankPwd = req.getAsString("60");
        if (fundPwd != null && !b.account.password.equals(decrypt(fundPwd))) {
            return error(-22, "资金密码错误");
        }
        if (bankPwd != null && !bank.getAsString("password").equals(decrypt(bankPwd))) {
            return error(-23, "银行密码错误");
        }
        String code = bank.getAsString("code");
        double balance = b.bankBalance.get(code);
        JSONArray rows = new JSONArray();
        if (function == FUNC_BANK_BALANCE) {
            JSONObject r = new JSONObject();
            r.put("215", code);
            r.put("216", bank.getAsString("name"));
            r.put("224", money(balance));
            rows.add(r);
            return ok(rows);
        }
        double amount;
        try {
            amount = Double.parseDouble(req.getAsString("220"));
        } catch (Exception e) {
            amount = 0;
        }
        if (amount <= 0) {
            return error(-24, "转账金额错误");
        }
        if (function == FUNC_TO_BANK && amount > b.available) {
            return error(-25, "可转资金不足");
        }
        if (function == FUNC_FROM_BANK && amount > balance) {
            return error(-26, "银行余额不足");
        }
        double sign = function == FUNC_TO_BANK ? -1 : 1;
        b.available += sign * amount;
        b.bankBalance.put(code, balance - sign * amount);
        JSONObject r = new JSONObject();
        r.put("200", String.valueOf(b.transfers.size() + 1));
        r.put("56", "0");
        r.put("57", "人民币");
        r.put("206", function == FUNC_TO_BANK ? "2" : "1");
        r.put("207", function == FUNC_TO_BANK ? "期货转银行" : "银行转期货");
        r.put("210", "0");
        r.put("211", "成功");
        r.put("215", code);
        r.put("216", bank.getAsString("name"));
        r.put("220", money(amount));
        r.put("224", money(balance - sign * amount));
        r.put("226", "转账成功");
        r.put("227", String.valueOf(market().tradeDate));
        r.put("228", time(lastTime()));
        b.transfers.add(r);
        rows.add(r);
        return ok(rows);
    }

    /** The engine's cipher for passwords on the wire: hex of the bytes. */
    static String encrypt(String plain) {
        StringBuilder sb = new StringBuilder();
        for (byte x : plain.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String decrypt(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return "";
        }
        byte[] b = new byte[hex.length() / 2];
        try {
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    int encrypt(byte[] src, int srcLen, byte[] dest, int destLen) {
        return copy(encrypt(text(src, srcLen)), dest, destLen);
    }

    int decrypt(byte[] src, int srcLen, byte[] dest, int destLen) {
        return copy(decrypt(text(src, srcLen)), dest, destLen);
    }

    static String text(byte[] b) {
        return text(b, b == null ? 0 : b.length);
    }

    // ---- orders ----

    private int lastTime() {
        int t = 0;
        for (Contract c : market().contracts) {
            t = Math.max(t, c.time());
        }
        return t;
    }

    /** The exchanges that close today's positions apart from older ones (平今), whose rows tell them by 742. */
    private static boolean closesToday(Contract c) {
        return "SHFE".equals(c.tradeMarket()) || "INE".equals(c.tradeMarket());
    }

    private Position position(Book b, Contract c, String direction, boolean create) {
        for (Position p : b.positions) {
            if (p.contract == c && p.direction.equals(direction) && (!create || p.today || !closesToday(c))) {
                return p;
            }
        }
        if (!create) {
            return null;
        }
        Position p = new Position();
        p.contract = c;
        p.direction = direction;
        p.today = true;
        b.positions.add(p);
        return p;
    }

    /**
     * An order (6021): "54" market, "63" code, "112" buy '0' / sell '1', "117" open '0' / close
     * '1' / close today '2', "130" quantity, "129" price (empty: the last price). Refused outside the price limits,
     * beyond the available funds or beyond the position that can be closed or sold.
     */
    synchronized int entrust(int owner, int receiver, int cid, String request) {
        Session s = session(cid);
        if (s == null) {
            return -1;
        }
        Book b = s.book;
        JSONObject req = parse(request);
        Contract c = market().tradeContract(req.getAsString("54"), req.getAsString("63"));
        if (c == null) {
            return answer(s, owner, receiver, FUNC_ENTRUST, error(-31, "合约代码不存在"));
        }
        int qty;
        try {
            qty = Integer.parseInt(req.getAsString("130"));
        } catch (Exception e) {
            qty = 0;
        }
        if (qty <= 0) {
            return answer(s, owner, receiver, FUNC_ENTRUST, error(-32, "委托数量错误"));
        }
        double price;
        String p = req.getAsString("129");
        try {
            price = p == null || p.isEmpty() ? c.last() : Double.parseDouble(p);
        } catch (NumberFormatException e) {
            return answer(s, owner, receiver, FUNC_ENTRUST, error(-33, "委托价格错误"));
        }
        if (price > c.upper + 1e-9 || price < c.lower - 1e-9) {
            return answer(s, owner, receiver, FUNC_ENTRUST, error(-34, "委托价格超出涨跌停板范围"));
        }
        String bs = "1".equals(req.getAsString("112")) ? "1" : "0";
        boolean futures = isFutures(b.account);
        // "117": '0' open, '1' close, '2' close today; a stock order is bought or sold, never closed
        String kp = req.getAsString("117");
        String oc = futures && ("1".equals(kp) || "2".equals(kp)) ? kp : "0";
        boolean opening = futures ? "0".equals(oc) : "0".equals(bs);
        Order o = new Order();
        if (opening) {
            double need = price * qty * c.multiplier * (paid(b.account, c, bs) ? 1 : c.margin);
            if (need > b.available + 1e-9) {
                return answer(s, owner, receiver, FUNC_ENTRUST, error(-35, "可用资金不足"));
            }
            b.available -= need;
            b.frozen += need;
            o.frozenFunds = need;
        } else {
            String held = futures ? ("0".equals(bs) ? "1" : "0") : "0";
            Position pos = position(b, c, held, false);
            if (pos == null || pos.qty - pos.frozen < qty) {
                return answer(s, owner, receiver, FUNC_ENTRUST, error(-36, futures ? "可平仓数量不足" : "可卖数量不足"));
            }
            pos.frozen += qty;
        }
        o.no = String.format(java.util.Locale.US, "%06d", ++orderNo);
        o.contract = c;
        o.bs = bs;
        o.oc = oc;
        o.qty = qty;
        o.price = price;
        o.status = "1";
        o.statusName = "已报";
        o.time = lastTime();
        o.shareholder = shareholder(b, c);
        o.cid = cid;
        b.orders.add(o);
        JSONArray rows = new JSONArray();
        JSONObject r = new JSONObject();
        r.put("65", o.no);
        rows.add(r);
        int req2 = answer(s, owner, receiver, FUNC_ENTRUST, ok(rows));
        push(s, PUSH_ORDER, o);
        refresh(s, "1");
        match(s, o);
        push(s, FUNC_MONEY, moneyRow(b));
        return req2;
    }

    /** Fills the order at the last price when that price reaches its limit. */
    private void match(Session s, Order o) {
        if (!"1".equals(o.status)) {
            return;
        }
        Contract c = o.contract;
        double last = c.last();
        boolean fills = "0".equals(o.bs) ? last <= o.price + 1e-9 : last >= o.price - 1e-9;
        if (!fills) {
            return;
        }
        Book b = s.book;
        boolean futures = isFutures(b.account);
        boolean opening = futures ? "0".equals(o.oc) : "0".equals(o.bs);
        if (opening) {
            b.frozen -= o.frozenFunds;
            String direction = futures ? o.bs : "0";
            double cost = last * o.qty * c.multiplier * (paid(b.account, c, direction) ? 1 : c.margin);
            b.available += o.frozenFunds - cost;
            if (!paid(b.account, c, direction)) {
                b.margin += cost;
            }
            Position pos = position(b, c, direction, true);
            pos.price = (pos.price * pos.qty + last * o.qty) / (pos.qty + o.qty);
            pos.qty += o.qty;
        } else {
            String held = futures ? ("0".equals(o.bs) ? "1" : "0") : "0";
            Position pos = position(b, c, held, false);
            pos.frozen -= o.qty;
            pos.qty -= o.qty;
            if (futures) {
                double sign = "0".equals(held) ? 1 : -1;
                double profit = sign * (last - pos.price) * o.qty * c.multiplier;
                double released = pos.price * o.qty * c.multiplier * (paid(b.account, c, held) ? 1 : c.margin);
                b.margin -= paid(b.account, c, held) ? 0 : released;
                b.available += released + profit;
                b.closeProfit += profit;
            } else {
                b.available += last * o.qty;
            }
            if (pos.qty == 0) {
                b.positions.remove(pos);
            }
        }
        o.traded = o.qty;
        o.fillPrice = last;
        o.status = "3";
        o.statusName = "全部成交";
        JSONObject d = orderRow(o);
        d.put("113", String.valueOf(o.qty));
        d.put("114", price(c, last));
        d.put("159", time(c.time()));
        // the deal's time and number, by which the deal lists sort
        d.put("116", time(c.time()));
        d.put("66", String.valueOf(b.deals.size() + 1));
        b.deals.add(d);
        push(s, PUSH_DEAL, d);
        refresh(s, "3");
        refresh(s, "5");
        push(s, FUNC_MONEY, moneyRow(b));
    }

    /** Cancels a pending order named by "65" (6022) and frees what it held. */
    synchronized int cancel(int owner, int receiver, int cid, String request) {
        Session s = session(cid);
        if (s == null) {
            return -1;
        }
        String no = parse(request).getAsString("65");
        for (Order o : s.book.orders) {
            if (o.no.equals(no)) {
                if (!"1".equals(o.status)) {
                    return answer(s, owner, receiver, FUNC_CANCEL, error(-41, "该委托已成交或已撤单，不能撤单"));
                }
                Book b = s.book;
                if (o.frozenFunds > 0) {
                    b.frozen -= o.frozenFunds;
                    b.available += o.frozenFunds;
                } else {
                    String held = isFutures(b.account) ? ("0".equals(o.bs) ? "1" : "0") : "0";
                    Position pos = position(b, o.contract, held, false);
                    if (pos != null) {
                        pos.frozen -= o.qty;
                    }
                }
                o.status = "4";
                o.statusName = "已撤单";
                JSONArray rows = new JSONArray();
                rows.add(orderRow(o));
                int r = answer(s, owner, receiver, FUNC_CANCEL, ok(rows));
                push(s, PUSH_ORDER, o);
                refresh(s, "1");
                push(s, FUNC_MONEY, moneyRow(b));
                return r;
            }
        }
        return answer(s, owner, receiver, FUNC_CANCEL, error(-42, "委托不存在"));
    }

    /** The largest quantity that can be opened or bought at the given price (6044). */
    synchronized int maxQuantity(int owner, int receiver, int cid, String request) {
        Session s = session(cid);
        if (s == null) {
            return -1;
        }
        JSONObject req = parse(request);
        Contract c = market().tradeContract(req.getAsString("54"), req.getAsString("63"));
        if (c == null) {
            return answer(s, owner, receiver, FUNC_MAX_QTY, error(-31, "合约代码不存在"));
        }
        double price;
        try {
            price = Double.parseDouble(req.getAsString("129"));
        } catch (Exception e) {
            price = c.last();
        }
        double unit = price * c.multiplier * (paid(s.book.account, c, "1".equals(req.getAsString("112")) ? "1" : "0") ? 1 : c.margin);
        JSONObject r = new JSONObject();
        r.put("63", c.code);
        r.put("54", c.tradeMarket());
        r.put("137", String.valueOf(unit > 0 ? (int) (s.book.available / unit) : 0));
        r.put("250", r.getAsString("137")); // the order pages read the quantity here
        JSONArray rows = new JSONArray();
        rows.add(r);
        return answer(s, owner, receiver, FUNC_MAX_QTY, ok(rows));
    }

    // ---- password change, settlement sheet, eligibility notices, personal info ----

    private final Map<String, List<JSONObject>> notices = new HashMap<>();
    private final Map<String, JSONObject> personal = new HashMap<>();

    /**
     * 6023 changes the password ("253" old, "166" new, engine-enciphered) after checking the old
     * one; 6072 answers the settlement sheet as text lines ("360") from the funds now; 20001 the
     * risk test on record (none, "672" '1'); 20005 lists
     * the account's notices (one unread at first) and 20006 marks the one named by "232"/"233"
     * read ("241" '1'); 6032 answers the personal info and 20009 changes its contact fields.
     */
    private JSONObject accountRequest(Book b, int function, JSONObject req) {
        JSONArray rows = new JSONArray();
        Account a = b.account;
        List<JSONObject> list = notices.computeIfAbsent(a.account, k -> new ArrayList<>(List.of(
                new JSONObject(Map.of("232", "风险揭示通知", "233", String.valueOf(market().tradeDate), "234", "风险揭示通知",
                        "243", "请在交易前阅读风险揭示书，了解交易风险。", "905", "1", "241", "0")))));
        JSONObject info = personal.computeIfAbsent(a.account, k -> new JSONObject(Map.of("50", a.account, "924", a.name,
                "407", "0", "310", "11010119900101" + a.account.substring(a.account.length() - 4), "281", "13800000000",
                "414", "", "929", "", "930", "", "920", "")));
        switch (function) {
            case 6023:
                if (!a.password.equals(decrypt(req.getAsString("253")))) {
                    return error(-51, "原密码错误");
                }
                a.password = decrypt(req.getAsString("166"));
                break;
            case 6072:
                JSONObject m = moneyRow(b);
                String[] lines = {"交易结算单", "客户号：" + a.fundAccount, "客户名称：" + a.name,
                        "结算日期：" + req.getAsString("172"), "客户权益：" + m.getAsString("97"),
                        "可用资金：" + m.getAsString("93"), "保证金占用：" + m.getAsString("94"),
                        "平仓盈亏：" + m.getAsString("102"), "持仓盈亏：" + m.getAsString("101")};
                for (String line : lines) {
                    rows.add(new JSONObject(Map.of("360", line + "\n")));
                }
                break;
            case 20001: // no risk test on record: "672" '1', no level "574"
                rows.add(new JSONObject(Map.of("672", "1")));
                break;
            case 20005:
                rows.addAll(list);
                break;
            case 20006:
                for (JSONObject n : list) {
                    if (n.getAsString("232").equals(req.getAsString("232")) && n.getAsString("233").equals(req.getAsString("233"))) {
                        n.put("241", "1");
                    }
                }
                break;
            case 6032:
                rows.add(info);
                break;
            default: // 20009
                if (!info.getAsString("310").equals(req.getAsString("310"))) {
                    return error(-52, "证件号码不符");
                }
                for (String k : new String[] {"281", "414", "929", "930", "920"}) {
                    if (req.getAsString(k) != null) {
                        info.put(k, req.getAsString(k));
                    }
                }
                break;
        }
        return ok(rows);
    }

    @Override
    public void onMove(Contract c) {
        synchronized (this) {
            for (Session s : new ArrayList<>(sessions.values())) {
                for (Order o : new ArrayList<>(s.book.orders)) {
                    if (o.contract == c && o.cid == s.cid) {
                        match(s, o);
                    }
                }
            }
        }
    }
}
