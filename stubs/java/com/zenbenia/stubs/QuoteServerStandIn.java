/*
 * Serves the quote protocol on a loopback port chosen by the system. A daemon acceptor thread
 * gives each connection its own daemon thread, which reads frames of one table byte, a
 * CspSessionHead and a body, records each protocol code in received, and replies through answer.
 * Market state is the JSON loaded at construction. trade changes a contract's quote in place and
 * pushes a snapshot to each client subscribed to it, and quote returns that same live object.
 * Client.send is synchronized, so a push from trade and a reply from a reading thread can't
 * interleave on one socket. packageJson embeds port(), which points both quote addresses at this
 * instance. A login passes with an empty login number where anonymous logins are allowed, or with
 * an account of the market, whose password is checked only for USER_LOGIN_REQ; any other login
 * gets error 10001. Subscriptions to contracts absent from Quotes, and unknown codes, get no
 * reply.
 */
package com.zenbenia.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenbenia.data.component.socket.CspSessionHead;
import com.zenbenia.manage.EsQuoteApi;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the data SDK's quote server on loopback. It holds the small market of
 * zenbenia/market.json and answers both connections the way the client expects: logins (the
 * anonymous one and the accounts of the market), the code table, subscriptions with pushed
 * snapshots, and the history requests (sessions, K-lines, minute bars, ticks). Messages are
 * encoded and decoded with the client's own protocol structs.
 */
public class QuoteServerStandIn {
    private final ServerSocket serverSocket;
    private final JSONObject market;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    public final List<Integer> received = new CopyOnWriteArrayList<>();

    private final class Client {
        final Socket socket;
        final Set<String> subscribed = ConcurrentHashMap.newKeySet();

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(char table, int protocolCode, byte[] body) throws Exception {
            CspSessionHead head = new CspSessionHead(protocolCode, 0);
            head.bodyLength = body.length;
            OutputStream out = socket.getOutputStream();
            out.write(table);
            out.write(head.encode());
            out.write(body);
            out.flush();
        }
    }

    public QuoteServerStandIn() throws Exception {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("zenbenia/market.json")) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            market = JSON.parseObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        }
        serverSocket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "quote-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void close() throws Exception {
        serverSocket.close();
        for (Client client : clients) {
            client.socket.close();
        }
    }

    /** Drops every connection, as a server restart would. */
    public void dropConnections() throws Exception {
        for (Client client : clients) {
            client.socket.close();
        }
        clients.clear();
    }

    /** A new trade: moves the contract's last price and pushes the snapshot to its subscribers. */
    public void trade(String contractNo, double price, long qty) throws Exception {
        JSONObject quote = market.getJSONObject("Quotes").getJSONObject(contractNo);
        quote.put("Last", price);
        quote.put("LastQty", qty);
        quote.put("TotalQty", quote.getLongValue("TotalQty") + qty);
        quote.put("High", Math.max(quote.getDoubleValue("High"), price));
        quote.put("Low", Math.min(quote.getDoubleValue("Low"), price));
        for (Client client : clients) {
            if (client.subscribed.contains(contractNo)) {
                client.send(EsQuoteApi.TABLE_QUOTE, EsQuoteApi.QUOTE_PUSH, snapshot(contractNo).encode());
            }
        }
    }

    /** The package data that points the client at this server (both connections). */
    public String packageJson() {
        JSONObject pkg = new JSONObject(true);
        pkg.put("Version", "2024.06.12");
        pkg.put("ForbidCode", new JSONArray());
        JSONArray addresses = new JSONArray();
        addresses.add(address("Q", "Q01", "实时行情"));
        addresses.add(address("H", "H01", "历史行情"));
        pkg.put("QuoteAddr", addresses);
        pkg.put("OpenCompany", new JSONArray());
        JSONArray plates = new JSONArray();
        plates.add(plate("FOR", "", "外盘"));
        plates.add(plate("CME", "FOR", "芝商所"));
        plates.add(plate("ZCE", "", "郑商所"));
        pkg.put("Plate", plates);
        JSONObject codes = new JSONObject();
        codes.put("CME", JSON.parseArray("[{\"PlateCode\":\"CME|F|ES\",\"PlateCodeAttr\":\"C\"}]"));
        codes.put("ZCE", JSON.parseArray("[{\"PlateCode\":\"ZCE|F|SR\",\"PlateCodeAttr\":\"C\"}]"));
        pkg.put("PlateCode", codes);
        pkg.put("AndroidInfo", JSON.parseObject("{\"Version\":\"1.0\",\"BasicVersion\":\"1.0\",\"VersionUpdateTime\":\"2024-06-01\","
                + "\"UpdateInfoCHS\":\"\",\"ImgStartDate\":\"\",\"ImgEndDate\":\"\",\"ImageUpdateTime\":\"\",\"ImgUrl\":[]}"));
        pkg.put("SwitchInfo", JSON.parseObject("{\"LoginFrm.MutilAcc\":0}"));
        pkg.put("TradeCompany", new JSONArray());
        pkg.put("CloudArr", new JSONObject());
        return pkg.toJSONString();
    }

    private JSONObject address(String type, String addrNo, String name) {
        JSONObject item = new JSONObject();
        item.put("IP", "127.0.0.1");
        item.put("Port", port());
        item.put("AddrCHS", name);
        item.put("CompanyCHS", "行情服务");
        item.put("AddrNo", addrNo);
        item.put("CompanyNo", "STANDIN");
        item.put("QuoteType", type);
        return item;
    }

    private static JSONObject plate(String no, String parent, String name) {
        JSONObject item = new JSONObject();
        item.put("PlateNo", no);
        item.put("ParentPlateNo", parent);
        item.put("PlateCHS", name);
        return item;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Client client = new Client(socket);
                clients.add(client);
                Thread thread = new Thread(() -> serve(client), "quote-standin-client");
                thread.setDaemon(true);
                thread.start();
            } catch (Exception e) {
                return;
            }
        }
    }

    private void serve(Client client) {
        try {
            DataInputStream in = new DataInputStream(client.socket.getInputStream());
            while (true) {
                int table = in.read();
                if (table < 0) {
                    break;
                }
                byte[] headBytes = new byte[CspSessionHead.SIZE];
                in.readFully(headBytes);
                CspSessionHead head = new CspSessionHead();
                head.decode(headBytes);
                byte[] body = new byte[head.bodyLength];
                in.readFully(body);
                received.add(head.protocolCode);
                answer(client, (char) table, head.protocolCode, body);
            }
        } catch (Exception ignored) {
        }
        clients.remove(client);
    }

    private void answer(Client client, char table, int code, byte[] body) throws Exception {
        switch (code) {
            case EsQuoteApi.LOGIN_REQ:
                client.send(table, EsQuoteApi.LOGIN_RSP, loginAnswer(body, true).encode());
                break;
            case EsQuoteApi.HIS_LOGIN_REQ:
                client.send(table, EsQuoteApi.HIS_LOGIN_RSP, loginAnswer(body, true).encode());
                break;
            case EsQuoteApi.USER_LOGIN_REQ:
                client.send(table, EsQuoteApi.USER_LOGIN_RSP, loginAnswer(body, false).encode());
                break;
            case EsQuoteApi.LOGOUT_REQ:
                client.send(table, EsQuoteApi.LOGOUT_RSP, loginAnswer(body, true).encode());
                break;
            case EsQuoteApi.CODE_REQ: {
                JSONObject table1 = new JSONObject();
                table1.put("Exchanges", market.get("Exchanges"));
                table1.put("Commodities", market.get("Commodities"));
                table1.put("Contracts", market.get("Contracts"));
                table1.put("Delta", new JSONObject());
                table1.put("Status", 511);
                client.send(table, EsQuoteApi.CODE_RSP, json(table1));
                break;
            }
            case EsQuoteApi.SUB_REQ: {
                EsQuoteApi.ContractField field = new EsQuoteApi.ContractField();
                field.decode(body);
                if (market.getJSONObject("Quotes").containsKey(field.contractNo)) {
                    client.subscribed.add(field.contractNo);
                    client.send(table, EsQuoteApi.QUOTE_PUSH, snapshot(field.contractNo).encode());
                }
                break;
            }
            case EsQuoteApi.UNSUB_REQ: {
                EsQuoteApi.ContractField field = new EsQuoteApi.ContractField();
                field.decode(body);
                client.subscribed.remove(field.contractNo);
                break;
            }
            case EsQuoteApi.HIS_CODE_REQ: {
                JSONObject rsp = new JSONObject();
                rsp.put("Buckets", market.get("Buckets"));
                rsp.put("Status", 7);
                client.send(table, EsQuoteApi.HIS_CODE_RSP, json(rsp));
                break;
            }
            case EsQuoteApi.KLINE_REQ: {
                JSONObject req = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                JSONArray days = market.getJSONObject("Days").getJSONArray(req.getString("ContractNo"));
                req.put("Bars", days == null ? new JSONArray() : days);
                client.send(table, EsQuoteApi.KLINE_RSP, json(req));
                break;
            }
            case EsQuoteApi.MIN_REQ: {
                JSONObject req = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                JSONArray bars = market.getJSONObject("Minutes").getJSONArray(req.getString("ContractNo"));
                req.put("Bars", bars == null ? new JSONArray() : bars);
                req.put("TradeDate", market.getJSONObject("Quotes").getJSONObject(req.getString("ContractNo")).getIntValue("TradeDay"));
                client.send(table, EsQuoteApi.MIN_RSP, json(req));
                break;
            }
            case EsQuoteApi.DETAIL_REQ: {
                JSONObject req = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                JSONArray ticks = market.getJSONObject("Ticks").getJSONArray(req.getString("ContractNo"));
                req.put("Ticks", ticks == null ? new JSONArray() : ticks);
                client.send(table, EsQuoteApi.DETAIL_RSP, json(req));
                break;
            }
            default:
                break;
        }
    }

    private EsQuoteApi.LoginField loginAnswer(byte[] body, boolean anonymousAllowed) {
        EsQuoteApi.LoginField req = new EsQuoteApi.LoginField();
        req.decode(body);
        EsQuoteApi.LoginField rsp = new EsQuoteApi.LoginField();
        rsp.loginNo = req.loginNo;
        rsp.packageNo = req.packageNo;
        boolean ok = anonymousAllowed && (req.loginNo == null || req.loginNo.isEmpty());
        for (Object account : market.getJSONArray("Accounts")) {
            JSONObject a = (JSONObject) account;
            if (a.getString("LoginNo").equals(req.loginNo) && (anonymousAllowed || a.getString("Password").equals(req.password))) {
                ok = true;
            }
        }
        rsp.errorCode = ok ? 0 : 10001;
        rsp.errorText = ok ? "" : "用户名或密码错误";
        return rsp;
    }

    private EsQuoteApi.SnapshotField snapshot(String contractNo) {
        JSONObject q = market.getJSONObject("Quotes").getJSONObject(contractNo);
        EsQuoteApi.SnapshotField s = new EsQuoteApi.SnapshotField();
        s.contractNo = contractNo;
        s.tradeDay = q.getIntValue("TradeDay");
        s.dateTime = q.getLongValue("Time");
        s.lastPrice = q.getDoubleValue("Last");
        s.preClosingPrice = q.getDoubleValue("PreClose");
        s.preSettlePrice = q.getDoubleValue("PreSettle");
        s.openPrice = q.getDoubleValue("Open");
        s.highPrice = q.getDoubleValue("High");
        s.lowPrice = q.getDoubleValue("Low");
        s.limitUpPrice = q.getDoubleValue("LimitUp");
        s.limitDownPrice = q.getDoubleValue("LimitDown");
        s.lastQty = q.getLongValue("LastQty");
        s.totalQty = q.getLongValue("TotalQty");
        s.position = q.getLongValue("Position");
        s.prePosition = q.getLongValue("PrePosition");
        JSONArray bids = q.getJSONArray("Bids");
        JSONArray asks = q.getJSONArray("Asks");
        for (int i = 0; i < s.bidPrice.length; i++) {
            s.bidPrice[i] = bids.getJSONArray(i).getDoubleValue(0);
            s.bidQty[i] = bids.getJSONArray(i).getLongValue(1);
            s.askPrice[i] = asks.getJSONArray(i).getDoubleValue(0);
            s.askQty[i] = asks.getJSONArray(i).getLongValue(1);
        }
        return s;
    }

    private static byte[] json(Object value) {
        return JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8);
    }

    public Map<String, Object> quote(String contractNo) {
        return market.getJSONObject("Quotes").getJSONObject(contractNo);
    }
}
