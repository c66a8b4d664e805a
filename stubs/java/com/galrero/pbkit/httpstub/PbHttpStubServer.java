package com.galrero.pbkit.httpstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's HTTP servers (config centre, native batch download, home page decoration, JG
 * list, register and cloud certify, self-stock cloud sync, log upload): one loopback server on
 * 127.0.0.1:18080, the address the app's config assets (PbThirdSDKConfig.cfg) and the config centre's
 * answer name. Its data are the files under httpstub/ on the test class path (stubs/resources):
 * <ul>
 * <li>POST /configcenter: configcenter.json (opVersion 2, newer than the app's bundled copy);</li>
 * <li>GET /native/batch?orgCode=&amp;opVersion=: a zip of httpstub/native (the files listed in
 * native/files.txt) when the app's opVersion is older than native.version, else an empty zip;</li>
 * <li>POST /homepage: homepage.json;</li>
 * <li>GET /jg/list: pbjg.json;</li>
 * <li>POST /reg/login, /reg/getAuthLoginUrl, /reg/getAuthToken (register and cloud certify): the account
 * (phone) and password checked against accounts.properties, a token for a right one, an error for a
 * wrong one; /reg/tokenSignIn: a token given before is taken;</li>
 * <li>/selfstock/optional/list (POST stores, GET gives the last list uploaded for the user) and
 * /selfstock/lastUpdate/info;</li>
 * <li>POST /log/upload: taken, its size counted.</li>
 * <li>/condition/ (cloud trade, under android/{jg}/): POST binding/detail binds an account (kept in memory,
 * its bindID answered), GET binding/list?accountType=&amp;loginType= lists the bindings matching both, DELETE
 * binding/detail/{bindID} removes that binding.</li>
 * </ul>
 * Start it with start() (once per JVM); it answers until stop().
 */
public final class PbHttpStubServer {
    public static final int PORT = 18080;
    public static final String JSON_TYPE = "application/json;charset=UTF-8";

    private static HttpServer server;
    private static final Map<String, String> selfStock = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, JSONObject> bindings = new LinkedHashMap<>();
    private static long uploadedLogBytes;

    private PbHttpStubServer() {
    }

    public static synchronized int start() {
        if (server != null) {
            return PORT;
        }
        try {
            // another test JVM's stand-in may hold the port: its state is not this one's, so wait for it
            com.galrero.stubs.LoopbackPorts.awaitFree(PORT);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: port " + PORT, e);
        }
        server.createContext("/configcenter", e -> answer(e, 200, JSON_TYPE, configCenter(e)));
        server.createContext("/native/batch", e -> answer(e, 200, "application/zip", nativeZip(query(e))));
        server.createContext("/homepage", e -> answer(e, 200, JSON_TYPE, resource("homepage.json")));
        server.createContext("/jg/list", e -> answer(e, 200, JSON_TYPE, resource("pbjg.json")));
        server.createContext("/reg/", PbHttpStubServer::register);
        server.createContext("/selfstock/", PbHttpStubServer::selfStock);
        server.createContext("/condition/", PbHttpStubServer::cloudTrade);
        server.createContext("/log/upload", e -> {
            uploadedLogBytes += body(e).length;
            answer(e, 200, JSON_TYPE, json("code", "0", "msg", "ok"));
        });
        server.start();
        return PORT;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized long getUploadedLogBytes() {
        return uploadedLogBytes;
    }

    public static synchronized int getBindingCount() {
        return bindings.size();
    }

    // ---------------------------------------------------------------- routes

    private static byte[] configCenter(HttpExchange e) throws IOException {
        body(e);
        // the whole config, whatever version the app holds: the app keeps it and stores it when it is newer
        return resource("configcenter.json");
    }

    private static byte[] nativeZip(Map<String, String> query) throws IOException {
        int version = toInt(new String(resource("native.version"), StandardCharsets.UTF_8).trim());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (toInt(query.get("opVersion")) < version) {
                for (String name : new String(resource("native/files.txt"), StandardCharsets.UTF_8).split("\\s+")) {
                    if (name.isEmpty()) {
                        continue;
                    }
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write(resource("native/" + name));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    private static Properties accounts() throws IOException {
        Properties accounts = new Properties();
        try (InputStream in = new java.io.ByteArrayInputStream(resource("accounts.properties"))) {
            accounts.load(in);
        }
        return accounts;
    }

    /**
     * /reg/login, /reg/getAuthLoginUrl, /reg/getAuthToken: an account and its password give a token;
     * /reg/tokenSignIn: a token given before is taken.
     */
    private static void register(HttpExchange e) throws IOException {
        Map<String, String> form = form(e);
        if (e.getRequestURI().getPath().endsWith("/tokenSignIn")) {
            boolean known;
            synchronized (PbHttpStubServer.class) {
                known = tokens.containsKey(form.getOrDefault("token", ""));
            }
            answer(e, 200, JSON_TYPE, known ? json("code", "0", "msg", "") : json("code", "-2", "msg", "认证已过期"));
            return;
        }
        String account = form.getOrDefault("account", form.getOrDefault("loginName", ""));
        String password = form.getOrDefault("password", "");
        String expected = accounts().getProperty(account);
        if (expected == null || !expected.equals(password)) {
            answer(e, 200, JSON_TYPE, json("code", "-1", "msg", "账号或密码错误"));
            return;
        }
        String token = "T" + Integer.toHexString((account + password).hashCode());
        synchronized (PbHttpStubServer.class) {
            tokens.put(token, account);
        }
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("uid", account);
        JSONObject answer = new JSONObject();
        answer.put("code", "0");
        answer.put("msg", "");
        answer.put("data", data);
        answer(e, 200, JSON_TYPE, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * /selfstock/optional/list (GET the user's list, POST a new one) and /selfstock/lastUpdate/info, for
     * the user whose token (header "token") was given by /reg/; another token answers retHead 1000.
     */
    private static void selfStock(HttpExchange e) throws IOException {
        String token = e.getRequestHeaders().getFirst("token");
        String user;
        synchronized (PbHttpStubServer.class) {
            user = token == null ? null : tokens.get(token);
        }
        if (user == null) {
            answer(e, 200, JSON_TYPE, json("retHead", "1000", "msg", "认证已过期"));
            return;
        }
        String path = e.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        answer.put("retHead", "0");
        synchronized (PbHttpStubServer.class) {
            if ("POST".equals(e.getRequestMethod())) {
                selfStock.put(user, new String(body(e), StandardCharsets.UTF_8));
                selfStock.put(user + "#time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        java.util.Locale.US).format(new java.util.Date()));
                selfStock.put(user + "#os", String.valueOf(e.getRequestHeaders().getFirst("os")));
            } else if (path.endsWith("/lastUpdate/info")) {
                JSONObject data = new JSONObject();
                data.put("updatetime", selfStock.get(user + "#time"));
                data.put("os", selfStock.get(user + "#os"));
                answer.put("data", selfStock.containsKey(user) ? data : null);
            } else {
                String list = selfStock.get(user);
                Object parsed = list == null ? null : JSONValue.parse(list);
                if (parsed instanceof JSONObject && ((JSONObject) parsed).get("data") instanceof JSONArray) {
                    parsed = ((JSONObject) parsed).get("data");
                }
                answer.put("data", parsed instanceof JSONArray ? parsed : new JSONArray());
            }
        }
        answer(e, 200, JSON_TYPE, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * /condition/android/{jg}/binding/...: POST detail binds (body account, accountType, loginType), GET list
     * gives the bindings of the query's accountType and loginType, DELETE detail/{bindID} unbinds.
     */
    private static void cloudTrade(HttpExchange e) throws IOException {
        String path = e.getRequestURI().getPath();
        String method = e.getRequestMethod();
        JSONObject answer = new JSONObject();
        answer.put("code", "0");
        answer.put("msg", "");
        synchronized (PbHttpStubServer.class) {
            if ("GET".equals(method) && path.endsWith("/binding/list")) {
                Map<String, String> query = query(e);
                JSONArray result = new JSONArray();
                for (JSONObject binding : bindings.values()) {
                    if (binding.getAsString("type").equals(query.get("accountType"))
                            && binding.getAsString("loginType").equals(query.get("loginType"))) {
                        result.add(binding);
                    }
                }
                answer.put("result", result);
            } else if ("POST".equals(method) && path.endsWith("/binding/detail")) {
                Object parsed = JSONValue.parse(new String(body(e), StandardCharsets.UTF_8));
                JSONObject param = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
                String bindID = "B" + (bindings.size() + 1) + Integer.toHexString(param.toJSONString().hashCode());
                JSONObject binding = new JSONObject();
                binding.put("bindID", bindID);
                binding.put("loginType", String.valueOf(param.get("loginType")));
                binding.put("account", String.valueOf(param.get("account")));
                binding.put("type", String.valueOf(param.get("accountType")));
                binding.put("seatGroup", "");
                binding.put("seatGroupName", "");
                binding.put("agreementId", "");
                binding.put("agreementTplId", "");
                binding.put("unDoneCnt", "0");
                bindings.put(bindID, binding);
                answer.putAll(binding);
            } else if ("DELETE".equals(method) && path.contains("/binding/detail/")) {
                String bindID = path.substring(path.lastIndexOf('/') + 1);
                if (bindings.remove(bindID) == null) {
                    answer.put("code", "404");
                    answer.put("msg", "绑定不存在");
                }
            } else {
                answer(e, 404, JSON_TYPE, json("code", "404", "msg", "no route"));
                return;
            }
        }
        answer(e, 200, JSON_TYPE, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    private static void answer(HttpExchange e, int status, String type, byte[] data) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(status, data.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = PbHttpStubServer.class.getClassLoader().getResourceAsStream("httpstub/" + name)) {
            if (in == null) {
                throw new IOException("no stub data httpstub/" + name);
            }
            return in.readAllBytes();
        }
    }

    private static byte[] body(HttpExchange e) throws IOException {
        try (InputStream in = e.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static Map<String, String> query(HttpExchange e) {
        return decode(e.getRequestURI().getRawQuery());
    }

    private static Map<String, String> form(HttpExchange e) throws IOException {
        Map<String, String> values = query(e);
        values.putAll(decode(new String(body(e), StandardCharsets.UTF_8)));
        return values;
    }

    private static Map<String, String> decode(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static byte[] json(String... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put(keyValues[i], keyValues[i + 1]);
        }
        return o.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
