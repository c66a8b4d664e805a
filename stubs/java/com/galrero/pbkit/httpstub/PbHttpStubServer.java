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
 * <li>/reg/ (register and cloud certify): login, tokenSignIn, getAuthLoginUrl, getAuthToken, getCode,
 * registerByCode, checkRegister, getOtpByCode, changePwd over the phones of accounts.properties and the codes
 * of codes.properties (see register);</li>
 * <li>/selfstock/optional/list (POST stores, GET gives the last list uploaded for the user) and
 * /selfstock/lastUpdate/info;</li>
 * <li>POST /log/upload: taken, its size counted.</li>
 * <li>/condition/ (cloud trade, under android/{jg}/): POST binding/detail binds an account (kept in memory,
 * its bindID answered), GET binding/list?accountType=&amp;loginType= lists the bindings matching both, DELETE
 * binding/detail/{bindID} removes that binding; POST condition/detail keeps a condition order (its conditionID
 * answered, listed also as id, running status "22" and contractname), GET condition/undonelist?type=&amp;bindId=
 * (&amp;subType=&amp;contractCode=) lists the kept ones of that type and binding (sub type, and contract of their
 * conditionValue).</li>
 * </ul>
 * Start it with start() (once per JVM); it answers until stop().
 */
public final class PbHttpStubServer {
    public static final int PORT = 18080;
    public static final String JSON_TYPE = "application/json;charset=UTF-8";

    private static HttpServer server;
    private static final Map<String, String> selfStock = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static Map<String, String> accounts;
    private static final Map<String, String> sent = new HashMap<>();
    private static int graphicCodes;
    private static final Map<String, JSONObject> bindings = new LinkedHashMap<>();
    private static final java.util.List<JSONObject> conditions = new java.util.ArrayList<>();
    private static long uploadedLogBytes;

    private PbHttpStubServer() {
    }

    public static synchronized int start() {
        if (server != null) {
            return PORT;
        }
        for (int tries = 0; server == null; tries++) {
            try {
                // another test JVM's stand-in may hold the port: its state is not this one's, so wait for it
                com.galrero.stubs.LoopbackPorts.awaitFree(PORT);
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            } catch (java.net.BindException e) {
                // taken again between the wait and the bind
                if (tries >= 20) {
                    throw new IllegalStateException("stub server: port " + PORT, e);
                }
            } catch (IOException e) {
                throw new IllegalStateException("stub server: port " + PORT, e);
            }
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

    private static Properties properties(String name) throws IOException {
        Properties values = new Properties();
        try (InputStream in = new java.io.ByteArrayInputStream(resource(name))) {
            values.load(in);
        }
        return values;
    }

    /** The cloud certify accounts (phone to password): accounts.properties, then what was registered or reset. */
    private static synchronized Map<String, String> accounts() throws IOException {
        if (accounts == null) {
            accounts = new LinkedHashMap<>();
            Properties given = properties("accounts.properties");
            for (String phone : given.stringPropertyNames()) {
                accounts.put(phone, given.getProperty(phone));
            }
        }
        return accounts;
    }

    /** The SMS code the stand-in sends a phone: its own in codes.properties, else the default one. */
    private static String smsCode(String phone) throws IOException {
        Properties codes = properties("codes.properties");
        return codes.getProperty("sms." + phone, codes.getProperty("sms.default"));
    }

    /**
     * The register and cloud certify server (reg/serverUrl of the config centre):
     * <ul>
     * <li>login: loginName and pwd (securePwd) checked against the accounts, answered as
     * {"loginUser":{"returnFlag":0,"token","userId","tokenBeginTime" yyyyMMddHHmmssSSS,"tokenActiveTime" minutes,
     * "loginName","loginType"}}; a wrong one returnFlag -1 with the reason in loginName;</li>
     * <li>tokenSignIn: a token given before is taken (code 0), another code -2;</li>
     * <li>getAuthLoginUrl (orgCode): {"obj":{"value": the broker's login page},"msg"};</li>
     * <li>getAuthToken (orgCode, password: the SMS code of a registered phone): {"obj": its token info,"msg"}, a
     * wrong code {"obj":null,"msg":"验证码错误"};</li>
     * <li>getCode?Time=: a graphic code's codeId (the code itself is codes.properties' graphic);
     * registerByCode / getOtpByCode (loginName, code, codeId): the graphic code right, an SMS code is sent to a new
     * / a registered phone; checkRegister (loginName, pwd, OTP) registers the phone, changePwd (loginName, pwd,
     * OTP) sets its password, each with the SMS code sent. These answer {"code","msg","obj"}: code 0, or below 0
     * with the reason.</li>
     * </ul>
     */
    private static void register(HttpExchange e) throws IOException {
        String path = e.getRequestURI().getPath();
        String route = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = form(e);
        String phone = form.getOrDefault("loginName", form.getOrDefault("account", ""));
        JSONObject answer = new JSONObject();
        synchronized (PbHttpStubServer.class) {
            switch (route) {
                case "tokenSignIn":
                    answer = tokens.containsKey(form.getOrDefault("token", ""))
                            ? result("0", "", null) : result("-2", "认证已过期", null);
                    break;
                case "login": {
                    String password = form.getOrDefault("pwd", form.getOrDefault("securePwd", form.getOrDefault("password", "")));
                    JSONObject user = password.equals(accounts().get(phone)) ? tokenInfo(phone, form.get("loginType")) : null;
                    if (user == null) {
                        user = new JSONObject();
                        user.put("returnFlag", -1);
                        user.put("loginName", "账号或密码错误");
                        answer = result("-1", "账号或密码错误", null);
                    } else {
                        // code/data: the form of this route's first answer, which tests of other parts still read
                        JSONObject data = new JSONObject();
                        data.put("token", user.getAsString("token"));
                        data.put("uid", user.getAsString("userId"));
                        answer = result("0", "", null);
                        answer.put("data", data);
                    }
                    answer.put("loginUser", user);
                    break;
                }
                case "getAuthLoginUrl": {
                    String org = form.getOrDefault("orgCode", "");
                    JSONObject page = new JSONObject();
                    page.put("value", "http://127.0.0.1:" + PORT + "/reg/authLogin?orgCode=" + org);
                    answer = org.isEmpty() ? result(null, "机构号不能为空", null) : result(null, "", page);
                    break;
                }
                case "getAuthToken": {
                    String code = form.getOrDefault("password", "");
                    String owner = null;
                    for (String p : accounts().keySet()) {
                        if (code.equals(sent.getOrDefault(p, smsCode(p)))) {
                            owner = p;
                        }
                    }
                    answer = owner == null ? result(null, "验证码错误", null) : result(null, "", tokenInfo(owner, "4"));
                    break;
                }
                case "getCode": {
                    JSONObject image = new JSONObject();
                    image.put("codeId", "G" + (++graphicCodes));
                    answer = result("0", "", image);
                    break;
                }
                case "registerByCode":
                case "getOtpByCode": {
                    boolean known = accounts().containsKey(phone);
                    String codeId = form.getOrDefault("codeId", "");
                    if (!properties("codes.properties").getProperty("graphic").equals(form.get("code"))
                            || !codeId.matches("G[0-9]+") || Integer.parseInt(codeId.substring(1)) > graphicCodes) {
                        answer = result("-2", "图形验证码错误", null);
                    } else if (phone.isEmpty() || known == "registerByCode".equals(route)) {
                        answer = result("-3", known ? "该手机号已注册" : "该手机号未注册", null);
                    } else {
                        sent.put(phone, smsCode(phone));
                        answer = result("0", "验证码已发送", null);
                    }
                    break;
                }
                case "checkRegister":
                case "changePwd": {
                    String pwd = form.getOrDefault("pwd", "");
                    if (!sent.containsKey(phone) || !sent.get(phone).equals(form.get("OTP"))) {
                        answer = result("-4", "短信验证码错误", null);
                    } else if (pwd.isEmpty()) {
                        answer = result("-5", "密码不能为空", null);
                    } else {
                        sent.remove(phone);
                        accounts().put(phone, pwd);
                        answer = result("0", "checkRegister".equals(route) ? "注册成功" : "密码已修改", null);
                    }
                    break;
                }
                default:
                    answer(e, 404, JSON_TYPE, json("code", "404", "msg", "no route"));
                    return;
            }
        }
        answer(e, 200, JSON_TYPE, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** A new token for the phone, as the login and getAuthToken answer it. */
    private static JSONObject tokenInfo(String phone, String loginType) {
        String token = "T" + Long.toHexString(System.nanoTime()) + Integer.toHexString(phone.hashCode());
        tokens.put(token, phone);
        JSONObject user = new JSONObject();
        user.put("returnFlag", 0);
        user.put("token", token);
        user.put("userId", phone);
        user.put("tokenBeginTime", Long.parseLong(new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS",
                java.util.Locale.US).format(new java.util.Date())));
        user.put("tokenActiveTime", 1440);
        user.put("loginName", phone);
        user.put("loginType", loginType == null ? "4" : loginType);
        return user;
    }

    private static JSONObject result(String code, String msg, JSONObject obj) {
        JSONObject o = new JSONObject();
        if (code != null) {
            o.put("code", code);
        }
        o.put("msg", msg);
        o.put("obj", obj);
        return o;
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
     * gives the bindings of the query's accountType and loginType, DELETE detail/{bindID} unbinds; POST
     * registration/detail registers the token's cloud user for binding.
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
            } else if ("POST".equals(method) && path.endsWith("/registration/detail")) {
                answer.put("msg", "注册成功"); // the cloud user is known by its token; no password key is handed out
            } else if ("DELETE".equals(method) && path.contains("/binding/detail/")) {
                String bindID = path.substring(path.lastIndexOf('/') + 1);
                if (bindings.remove(bindID) == null) {
                    answer.put("code", "404");
                    answer.put("msg", "绑定不存在");
                }
            } else if ("POST".equals(method) && path.endsWith("/condition/detail")) {
                Object parsed = JSONValue.parse(new String(body(e), StandardCharsets.UTF_8));
                JSONObject condition = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
                condition.put("conditionID", String.valueOf(conditions.size() + 1));
                condition.put("id", condition.get("conditionID"));
                condition.put("status", "22");
                condition.put("contractname", condition.get("contractName"));
                conditions.add(condition);
                answer.put("msg", "条件单提交成功");
                answer.put("conditionID", condition.get("conditionID"));
            } else if ("GET".equals(method) && path.endsWith("/condition/undonelist")) {
                Map<String, String> query = query(e);
                JSONArray list = new JSONArray();
                for (JSONObject condition : conditions) {
                    if (String.valueOf(condition.get("type")).equals(query.get("type"))
                            && (query.get("bindId") == null || query.get("bindId").equals(condition.get("bindID")))
                            && (query.get("subType") == null || query.get("subType").equals(condition.get("subType")))
                            && (query.get("contractCode") == null || contractCode(condition).equals(query.get("contractCode")))) {
                        list.add(condition);
                    }
                }
                JSONObject result = new JSONObject();
                result.put("list", list);
                answer.put("result", result);
            } else {
                answer(e, 404, JSON_TYPE, json("code", "404", "msg", "no route"));
                return;
            }
        }
        answer(e, 200, JSON_TYPE, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    /** The contract code of a kept condition order: its conditionValue's first Contracts entry. */
    private static String contractCode(JSONObject condition) {
        Object value = JSONValue.parse(String.valueOf(condition.get("conditionValue")));
        Object contracts = value instanceof JSONObject ? ((JSONObject) value).get("Contracts") : null;
        return contracts instanceof JSONArray && !((JSONArray) contracts).isEmpty()
                ? String.valueOf(((JSONObject) ((JSONArray) contracts).get(0)).get("ContractCode")) : "";
    }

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
