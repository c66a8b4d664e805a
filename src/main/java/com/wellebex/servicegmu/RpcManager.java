/*
 * Signs and sends HTTP requests to a gateway taken from the "mgw" configuration entry, and carries
 * out the RPC calls of IRpcMananger: GET, JSON POST, multipart upload, two kinds of download, and
 * a blocking token/config request. Static fields hold the gateway URL, app id and secret.
 * initConfig or updateConfig fill these fields, and the URL builders and signers read them, so
 * configuration has to be loaded before a signed request is built. Static helpers wrap the request
 * builders into RequestCall objects. The instance's execute methods enqueue the OkHttp call, retry
 * timeouts, and deliver results through the Platform executor via sendSuccessResultCallback and
 * sendFailResultCallback. The rpc* methods turn those outcomes into a JSONObject passed to a
 * LightRequestCallback.
 */
package com.wellebex.servicegmu;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellebex.gmubase.Interface.IRpcMananger;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.ModuleVersion;
import com.wellebex.gmubase.network.GwBean;
import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.EncodingUtil;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.servicegmu.rpc.builder.GetBuilder;
import com.wellebex.servicegmu.rpc.builder.HeadBuilder;
import com.wellebex.servicegmu.rpc.builder.OtherRequestBuilder;
import com.wellebex.servicegmu.rpc.builder.PostFileBuilder;
import com.wellebex.servicegmu.rpc.builder.PostFormBuilder;
import com.wellebex.servicegmu.rpc.builder.PostStreamBuilder;
import com.wellebex.servicegmu.rpc.builder.PostStringBuilder;
import com.wellebex.servicegmu.rpc.callback.Callback;
import com.wellebex.servicegmu.rpc.callback.DownLoadCallback;
import com.wellebex.servicegmu.rpc.callback.HttpDownLoadCallback;
import com.wellebex.servicegmu.rpc.callback.StringCallback;
import com.wellebex.servicegmu.rpc.dns.DnsManager;
import com.wellebex.servicegmu.rpc.dns.HttpDns;
import com.wellebex.servicegmu.rpc.dns.IpModel;
import com.wellebex.servicegmu.rpc.intercepter.RetryAndChangeIpIntercepter;
import com.wellebex.servicegmu.rpc.net.networktype.NetworkStateReceiver;
import com.wellebex.servicegmu.rpc.request.RequestCall;
import com.wellebex.servicegmu.rpc.utils.Platform;
import com.wellebex.servicegmu.rpc.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此管理类负责文件上传下载等
 */
public class RpcManager implements IRpcMananger {

    /**
     * Path appended to LightBaseUrl to form LightIpBaseUrl, in both initConfig and updateConfig.
     */
    private final static String API_HTTP_DNS = "/gs/mgw.htm";

    /**
     * Gateway settings shared by every static signer and URL builder. They are public, static and
     * mutable, so any writer changes the next signed request. AppId falls back to the package name
     * only when it is empty.
     */
    public static String AppId = "";
    public static String AppKey = "";
    public static String AppSecret = "";
    public static String LightBaseUrl = "";
    /**
     * Whatever Tools.getHostName returns for LightBaseUrl, cut before its first colon so a port is
     * dropped. For example, a result of host:8443 leaves host here.
     */
    public static String LightBaseHost = "";
    /**
     * LightBaseUrl followed by API_HTTP_DNS. It is set only when LightBaseUrl is non-empty, and
     * otherwise keeps its previous value.
     */
    public static String LightIpBaseUrl = "";

    /**
     * Set once initConfig has run, even when no gateway entry was found. Only resetConfig clears
     * it, so later initConfig calls do nothing until then.
     */
    private static boolean mInit = false;

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RpcManager mInstance;

    /**
     * Source of the SignatureNonce value in both signers. Each nonce is drawn from 0 to 9999999
     * and sent as decimal text.
     */
    private static final Random NONCE_RANDOM = new SecureRandom();

    /**
     * Client whose dispatcher cancelTag scans for queued and running calls. It is set once, by the
     * constructor.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Supplies the executor on which callbacks run. sendFailResultCallback,
     * sendSuccessResultCallback and getDelivery all use it.
     */
    private Platform mPlatform;


    /**
     * Connect and read timeout, in milliseconds, of the client built by initClient. Per-call
     * timeouts set through RequestCall are given separately by each helper.
     */
    public static final long DEFAULT_MILLISECONDS = 5000;

    /**
     * Verb names handed to OtherRequestBuilder by delete, patch and put. HEAD requests use
     * HeadBuilder through head().
     */
    public static class METHOD {
        public static final String HEAD = "HEAD";
        public static final String PATCH = "PATCH";
        public static final String PUT = "PUT";
        public static final String DELETE = "DELETE";
    }

    /**
     * A null client is replaced by a plain OkHttpClient. That client lacks the HttpDns resolver,
     * the retry interceptor and the timeouts that initClient installs.
     */
    public RpcManager(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            mOkHttpClient = new OkHttpClient();

        } else {
            mOkHttpClient = okHttpClient;
        }

        mPlatform = Platform.get();
    }

    /**
     * Sorts the array in place and returns it. ArrayList.toArray(T[]) copies into the given array
     * when it is large enough, and here it always is, so callers that ignore the result still see
     * sorted order. Ordering is String.compareTo, where upper-case letters come before lower-case,
     * so TimeStamp precedes app_key. Null or empty input returns null and changes nothing.
     */
    private static String[] CollectionsSort(String[] reqArrays) {
        if (reqArrays != null && reqArrays.length > 0) {
            ArrayList<String> alist = new ArrayList<String>(reqArrays.length);
            for (int i = 0; i < reqArrays.length; i++) {
                alist.add(reqArrays[i]);
            }
            Collections.sort(alist);
            return alist.toArray(reqArrays);
        }
        return null;
    }

    /**
     * 校验配置信息
     */
    public static void checkConfigValid() {
        // Asks LightRequestHelper to fetch configuration when it reports none yet, then loads the
        // static gateway fields once. Exceptions from either step are printed and swallowed, so
        // callers get no failure signal.
        try {
            if (!LightRequestHelper.getInstance().isConfigUpdated()) {
                LightRequestHelper.getInstance().getConfig();
            }
            if (!mInit) {
                initConfig(GmuManager.getInstance().getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builder factories. Each call returns a fresh builder, so no request state is shared between
     * calls.
     */
    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder(METHOD.DELETE);
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Builds the User-Agent sent by the rpc* methods and syncRequest4TokenAndConfig, in the form
     * dev/<model> sys/android sysv/<release> fwv/<module version> did/<device id>
     * rt/<width>*<height> (LightOS/Native). The did and rt parts are left out when their lookup
     * throws; the other parts are always present.
     */
    private String getDefaultUA() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("dev/" + Build.MODEL);
        stringBuffer.append(" sys/android");
        stringBuffer.append(" sysv/" + Build.VERSION.RELEASE);
        stringBuffer.append(" fwv/" + ModuleVersion.version);
        try {
            stringBuffer.append(" did/" + LightRequestHelper.getInstance().getDeviceUUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Screen size comes from the default display of the HybridCore context. A missing
            // context or window service lands in the catch and drops only the rt part.
            WindowManager mWm = (WindowManager) HybridCore.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();

            mWm.getDefaultDisplay().getMetrics(dm);
            stringBuffer.append(" rt/" + dm.widthPixels + "*" + dm.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stringBuffer.append(" (LightOS/Native)");
        return stringBuffer.toString();

    }

    /**
     * Turns a name/version path into a signed GET URL on the gateway. The checks run in this
     * order: network connected, LightBaseUrl and AppSecret set, path non-empty, path made only of
     * allowed characters, and exactly two slash-separated parts. Each rejection is an IOException,
     * and path errors carry a JSON error object after the err_json: prefix. For example, path
     * user.query/1.0 with a base that has a scheme becomes base/AppId/user.query/v/1.0 before
     * signing.
     */
    private static String getGetTargetUrl(String urlAndVersion, String contentType, JSONObject params) throws IOException, JSONException {
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            throw new IOException("当前无可用网络连接");
        }
        if (TextUtils.isEmpty(LightBaseUrl) || TextUtils.isEmpty(AppSecret)) {
            throw new IOException("初始化失败");
        }
        if (!TextUtils.isEmpty(urlAndVersion)) {
            if (isMatch(urlAndVersion)) {
                // Splitting fixes the shape. a/b/c gives three parts and a/ gives one, because
                // trailing empty parts are dropped, so both are rejected below.
                String[] pvs = urlAndVersion.split("/");

                if (pvs == null || pvs.length != 2) {
                    JSONObject errJSONObj = new JSONObject();
                    errJSONObj.put("error_code", "10002");
                    errJSONObj.put("error_no", "10002");
                    errJSONObj.put("error_info", "参数格式不正确");
                    errJSONObj.put("error_extinfo", "API内部错误:[path]");
                    throw new IOException("err_json:" + errJSONObj.toString());
                }
                String httpUrl = "";
                if (LightBaseUrl.startsWith("https") || LightBaseUrl.startsWith("http")) {
                    httpUrl = LightBaseUrl + "/" + AppId + "/" + EncodingUtil.EncodeURIComponentForRPC(pvs[0]) + "/v/" + EncodingUtil.EncodeURIComponentForRPC(pvs[1]);
                } else {
                    httpUrl = "https://" + LightBaseUrl + "/" + AppId + "/" + EncodingUtil.EncodeURIComponentForRPC(pvs[0]) + "/v/" + EncodingUtil.EncodeURIComponentForRPC(pvs[1]);
                }
                // Building a URL object throws MalformedURLException, which is an IOException, for
                // text it cannot parse, so such a base fails before any signing.
                URL url = new URL(httpUrl);
                // A null or empty result means getSignatureUrlGet caught an exception. It is
                // reported with the same format error as a bad path.
                String tagetUrl = getSignatureUrlGet("GET", contentType, url.toString(), params);
                if (!TextUtils.isEmpty(tagetUrl)) {
                    return tagetUrl;
                } else {
                    JSONObject errJSONObj = new JSONObject();
                    errJSONObj.put("error_code", "10002");
                    errJSONObj.put("error_no", "10002");
                    errJSONObj.put("error_info", "参数格式不正确");
                    errJSONObj.put("error_extinfo", "API内部错误:[path]");
                    throw new IOException("err_json:" + errJSONObj.toString());
                }

            } else {
                JSONObject errJSONObj = new JSONObject();
                errJSONObj.put("error_code", "10002");
                errJSONObj.put("error_no", "10002");
                errJSONObj.put("error_info", "参数格式不正确");
                errJSONObj.put("error_extinfo", "API内部错误:[path]");
                throw new IOException("err_json:" + errJSONObj.toString());
            }
        } else {
            JSONObject errJSONObj = new JSONObject();
            errJSONObj.put("error_code", "10001");
            errJSONObj.put("error_no", "10001");
            errJSONObj.put("error_info", "缺少必要的参数");
            errJSONObj.put("error_extinfo", "缺少必要的参数:[path]");
            throw new IOException("err_json:" + errJSONObj.toString());
        }
    }

    /**
     * Lazily creates the shared instance with double-checked locking. It returns null, without
     * caching anything, while HybridCore or its context is missing, so callers must handle null
     * and a later call can still succeed.
     */
    public static RpcManager getInstance() {
        if (mInstance == null) {
            synchronized (RpcManager.class) {
                if (mInstance == null) {
                    if (HybridCore.getInstance() == null || HybridCore.getInstance().getContext() == null) {
                        return null;
                    }
                    // initClient assigns mInstance itself; this assignment stores the same object
                    // it returns.
                    mInstance = initClient(HybridCore.getInstance().getContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Serialises params as the request body. application/json gives params.toString(), and
     * form-urlencoded gives key=value pairs joined by & in the JSONObject's key order without
     * percent-encoding, so {a:1,b:2} gives a=1&b=2. Null params or any other content type give an
     * empty string. A JSONException during the loop also leaves it empty, because the builder is
     * copied only after the loop.
     */
    private static String getPostContent(String contentType, JSONObject params) {
        String postContent = "";
        try {
            if (contentType.equals("application/json")) {
                if (params != null) {
                    postContent = params.toString();
                }
            } else if (contentType.equals("application/x-www-form-urlencoded")) {
                StringBuilder stringBuilder = new StringBuilder();
                if (params != null) {
                    Iterator<?> iterator = params.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        String value = params.getString(key);
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append("&");
                        }
                        stringBuilder.append(key);
                        stringBuilder.append("=");
                        stringBuilder.append(value);
                    }
                }

                postContent = stringBuilder.toString();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postContent;
    }

    /**
     * POST counterpart of getGetTargetUrl, with the same order of checks, but with differences. A
     * wrong part count throws a plain message rather than an err_json object. The path parts are
     * not encoded. The scheme test ignores case and requires the colon.
     */
    private static String getPostTagetUrl(String url, String contentType, JSONObject params) throws IOException, JSONException {
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            throw new IOException("当前无可用网络连接");
        }
        if (TextUtils.isEmpty(LightBaseUrl) || TextUtils.isEmpty(AppSecret)) {
            throw new IOException("初始化失败");
        }
        if (!TextUtils.isEmpty(url)) {
            if (isMatch(url)) {
                String[] pvs = url.split("/");

                if (pvs == null || pvs.length != 2) {
                    throw new IOException("url is invalid !");
                }
                String httpUrl = "";
                if (LightBaseUrl.toLowerCase().startsWith("https:") || LightBaseUrl.toLowerCase().startsWith("http:")) {
                    httpUrl = LightBaseUrl + "/" + AppId + "/" + pvs[0] + "/v/" + pvs[1];
                } else {
                    httpUrl = "https://" + LightBaseUrl + "/" + AppId + "/" + pvs[0] + "/v/" + pvs[1];
                }

                URL tempUrl = new URL(httpUrl);

                // An empty contentType is signed as application/json. A failed signing returns
                // null here instead of throwing as the GET builder does.
                return TextUtils.isEmpty(contentType) ? getSignatureUrl("POST", "application/json", tempUrl.toString(), params) : getSignatureUrl("POST", contentType, tempUrl.toString(), params);
            } else {
                JSONObject errJSONObj = new JSONObject();
                errJSONObj.put("error_code", "10002");
                errJSONObj.put("error_no", "10002");
                errJSONObj.put("error_info", "参数格式不正确");
                errJSONObj.put("error_extinfo", "API内部错误:[path]");
                throw new IOException("err_json:" + errJSONObj.toString());
            }
        } else {
            JSONObject errJSONObj = new JSONObject();
            errJSONObj.put("error_code", "10001");
            errJSONObj.put("error_no", "10001");
            errJSONObj.put("error_info", "缺少必要的参数");
            errJSONObj.put("error_extinfo", "缺少必要的参数:[path]");
            throw new IOException("err_json:" + errJSONObj.toString());
        }
    }

    /**
     * 为请求进行签名
     */
    public static String getSignatureUrl(String method, String contentType, String url, JSONObject params) {
        // Appends the four common signature parameters and a Signature to url. Only the common
        // parameters go into the query. The request params enter only the signature: as a sorted
        // form string for form-urlencoded, or as params.toString() for any other type. The result
        // looks like
        // url?SignatureNonce=..&SignatureVersion=1.1&TimeStamp=..&app_key=..&Signature=... Any
        // exception is logged and null is returned.
        try {
            String formParams = "";
            //参数看需要传入
            List<String> paramLst = new ArrayList<String>();
            Map<String, String> orders = new HashMap<String, String>();
            //这里填入公共参数
            String SIGNATURE_NONCE = "";
            String TIMESTAMP = "";
            paramLst.add("SignatureNonce");

            paramLst.add("SignatureVersion");

            paramLst.add("TimeStamp");

            paramLst.add("app_key");
            SIGNATURE_NONCE = NONCE_RANDOM.nextInt(10000000) + "";
            TIMESTAMP = BaseTool.getTimeStamp();
            orders.put("SignatureNonce", SIGNATURE_NONCE);
            orders.put("SignatureVersion", "1.1");
            orders.put("TimeStamp", TIMESTAMP);
            // app_key comes from AppConfig.getAppId(), not from the AppId field used in the URL
            // path.
            orders.put("app_key", AppConfig.getAppId());


            String[] reqArrays = paramLst.toArray(new String[paramLst.size()]);
            //先对参数名进行字典排序
            CollectionsSort(reqArrays);
            int length = reqArrays.length;
            String canonicalizedQueryString = "";
            // Sorted in place by CollectionsSort above. The four names already sort in this order
            // because upper-case S and T come before lower-case a. Pairs are name=value with both
            // sides percent-encoded, joined by &, and the first pair has no leading &.
            for (int i = 0; i < reqArrays.length; i++) {
                String tempStr = reqArrays[i];
                if (canonicalizedQueryString.equals("")) {
                    canonicalizedQueryString = Tools.percentEncode(tempStr) + "=" + Tools.percentEncode(orders.get(tempStr));
                } else {
                    canonicalizedQueryString += "&" + Tools.percentEncode(tempStr) + "=" + Tools.percentEncode(orders.get(tempStr));
                }
            }
            // The string fed to the signer escapes the separators once more, so a=1&b=2 becomes
            // a%3D1%26b%3D2. The unescaped form is what goes into the URL.
            String encodedQueryString = canonicalizedQueryString.replaceAll("&", "%26");
            encodedQueryString = encodedQueryString.replaceAll("=", "%3D");
            // A null or empty contentType is treated as application/json when choosing the signer
            // below.
            if (TextUtils.isEmpty(contentType)) {
                contentType = "application/json";
            }
            // For form bodies the whole key=value strings are sorted, not just the keys. For
            // example, a=1 sorts before ab=2 because = is below b. Values are added without
            // encoding.
            if (contentType.equals("application/x-www-form-urlencoded") && params != null) {
                StringBuilder stringBuilder = new StringBuilder();
                Iterator<?> iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String value = params.getString(key);
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("&");
                    }
                    stringBuilder.append(key);
                    stringBuilder.append("=");
                    stringBuilder.append(value);
                }
                formParams = stringBuilder.toString();
                // Split the joined pairs, sort them in place with CollectionsSort, and rejoin them
                // with &. The result is the form string passed to getSignatureForm.
                String[] temp = formParams.split("&");
                CollectionsSort(temp);
                if (temp != null) {
                    length = temp.length;
                    formParams = "";
                    for (int i = 0; i < length; i++) {
                        String tempStr = temp[i];
                        if (formParams.equals("")) {
                            formParams = tempStr;
                        } else {
                            formParams += "&" + tempStr;
                        }
                    }
                }
            } else {
                // Non-form requests pass no form string; getSignatureJson receives the JSON text
                // of params instead.
                formParams = null;
            }
            URL target = new URL(url);
            canonicalizedQueryString += "&Signature=";
            // The Tools signers receive the method, only the path of url (no host or query), the
            // body or form string, the escaped common query, and AppSecret.
            canonicalizedQueryString += contentType.equals("application/x-www-form-urlencoded") ? Tools.getSignatureForm(method, target.getPath(), formParams, encodedQueryString, AppSecret) : Tools.getSignatureJson(method, target.getPath(), params != null ? params.toString() : null, encodedQueryString, AppSecret);
            // The signed query is appended with ? or with &, depending on whether url already has
            // a query, so existing parameters stay in front.
            if (!url.contains("?")) {
                url += "?" + canonicalizedQueryString;
            } else {
                url += "&" + canonicalizedQueryString;
            }

        } catch (Exception e) {
            LogUtils.e("LightRequestHelper", e.getMessage());
            // Null tells callers such as getGetTargetUrl that signing failed.
            url = null;
        }
        return url;
    }

    /**
     * get 为请求进行签名
     */
    public static String getSignatureUrlGet(String method, String contentType, String url, JSONObject params) {
        // Works like getSignatureUrl, except that every request param also joins the sorted,
        // percent-encoded query and the signed string. Values are read with optString, so a
        // missing value becomes an empty string. For example, params {id:7} give the name order
        // SignatureNonce, SignatureVersion, TimeStamp, app_key, id. For a non-form type,
        // params.toString() is still handed to getSignatureJson.
        try {
            //参数看需要传入
            List<String> paramLst = new ArrayList<String>();
            Map<String, String> orders = new HashMap<String, String>();
            //这里填入自定义参数
            if (params != null) {
                Iterator<?> iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String value = params.optString(key);
                    paramLst.add(key);
                    orders.put(key, value);
                }
            }
            //这里填入公共参数
            String SIGNATURE_NONCE = "";
            String TIMESTAMP = "";

            paramLst.add("SignatureNonce");

            paramLst.add("SignatureVersion");

            paramLst.add("TimeStamp");

            paramLst.add("app_key");
            SIGNATURE_NONCE = NONCE_RANDOM.nextInt(10000000) + "";
            TIMESTAMP = BaseTool.getTimeStamp();
            orders.put("SignatureNonce", SIGNATURE_NONCE);
            orders.put("SignatureVersion", "1.1");
            orders.put("TimeStamp", TIMESTAMP);
            orders.put("app_key", AppConfig.getAppId());


            String[] reqArrays = paramLst.toArray(new String[paramLst.size()]);
            //先对参数名进行字典排序
            CollectionsSort(reqArrays);
            String canonicalizedQueryString = "";
            for (int i = 0; i < reqArrays.length; i++) {
                String tempStr = reqArrays[i];
                // Empty parameter names are skipped, so a JSON key that is an empty string adds
                // nothing to the query.
                if ("".equals(tempStr)) {
                    continue;
                }
                if (canonicalizedQueryString.equals("")) {
                    canonicalizedQueryString = Tools.percentEncode(tempStr) + "=" + Tools.percentEncode(orders.get(tempStr));
                } else {
                    canonicalizedQueryString += "&" + Tools.percentEncode(tempStr) + "=" + Tools.percentEncode(orders.get(tempStr));
                }
            }
            String encodedQueryString = canonicalizedQueryString.replaceAll("&", "%26");
            encodedQueryString = encodedQueryString.replaceAll("=", "%3D");
            if (TextUtils.isEmpty(contentType)) {
                contentType = "application/json";
            }
            URL target = new URL(url);
            canonicalizedQueryString += "&Signature=";

            // Form-urlencoded requests are signed with a null form string; any other type is
            // signed with the JSON text of params.
            canonicalizedQueryString += contentType.equals("application/x-www-form-urlencoded") ? Tools.getSignatureForm(method, target.getPath(), null, encodedQueryString, AppSecret) : Tools.getSignatureJson(method, target.getPath(), params != null ? params.toString() : null, encodedQueryString, AppSecret);
            if (!url.contains("?")) {
                url += "?" + canonicalizedQueryString;
            } else {
                url += "&" + canonicalizedQueryString;
            }

        } catch (Exception e) {
            LogUtils.e("LightRequestHelper", e.getMessage());
            url = null;
        }
        return url;
    }

    public static HeadBuilder head() {
        return new HeadBuilder();
    }

    /**
     * Sends an asynchronous GET through the GET builder. contentType only picks the Content-Type
     * header: exactly application/x-www-form-urlencoded selects that type, and anything else,
     * including empty, gives JSON, both with charset utf-8. Content-Type and host are written into
     * the caller's map, replacing any values already there. host is the URL's authority, or empty
     * when the URL does not parse. An empty url sends nothing, and the callback is never called.
     */
    public static void httpGet(String url, Map<String, String> headers, String contentType, int timeOut, Callback callback) {
        String mediaStr = "application/json" + "; charset=" + "utf-8";
        if (!TextUtils.isEmpty(contentType)) {
            if (contentType.equals("application/x-www-form-urlencoded")) {
                mediaStr = "application/x-www-form-urlencoded" + "; charset=" + "utf-8";
            } else if (contentType.equals("application/json")) {
                mediaStr = "application/json" + "; charset=" + "utf-8";

            }
        }
        String host = "";
        try {
            URL urlHeader = new URL(url);
            host = urlHeader.getAuthority();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (headers != null) {
            headers.put("Content-Type", mediaStr);
            headers.put("host", host);
        } else {
            headers = new HashMap<String, String>();
            headers.put("Content-Type", mediaStr);
            headers.put("host", host);
        }
        if (!TextUtils.isEmpty(url)) {
            RequestCall requestCall = RpcManager.get()
                    .url(url)
                    .headers(headers)
                    .build();
            requestCall.connTimeOut(timeOut).readTimeOut(timeOut).writeTimeOut(timeOut).execute(callback);
        }
    }

    /**
     * Like httpGet, but it sets no host header and completes through execute4LightPost, whose
     * errors are bare JSON messages without the err_json: prefix. Only the two exact content types
     * change the header; any other value falls back to JSON.
     */
    public static void httpGet4LightRequest(String url, String contentType, Map<String, String> headers, int timeOut, Callback callback) {
        String mediaStr = "application/json" + "; charset=" + "utf-8";
        if (!TextUtils.isEmpty(contentType)) {
            if (contentType.equals("application/x-www-form-urlencoded")) {
                mediaStr = "application/x-www-form-urlencoded" + "; charset=" + "utf-8";
            } else if (contentType.equals("application/json")) {
                mediaStr = "application/json" + "; charset=" + "utf-8";

            }
        }
        if (headers != null) {
            headers.put("Content-Type", mediaStr);
        } else {
            headers = new HashMap<String, String>();
            headers.put("Content-Type", mediaStr);
        }
        RequestCall requestCall = get()
                .url(url)
                .headers(headers)
                .build();
        requestCall.connTimeOut(timeOut).readTimeOut(timeOut).writeTimeOut(timeOut).execute4LightPost(callback);
    }

    /**
     * Asynchronous POST with a string body. contentType picks the body's media type, using the
     * same exact-match rule as httpGet, and sets no Content-Type header. A host header is added to
     * the caller's map, or to a new map when it is null.
     */
    public static void httpPost(String url, String contentType, Map<String, String> headers, String content, int timeOut, Callback callback) {
        String mediaStr = "application/json" + "; charset=" + "utf-8";
        if (!TextUtils.isEmpty(contentType)) {
            if (contentType.equals("application/x-www-form-urlencoded")) {
                mediaStr = "application/x-www-form-urlencoded" + "; charset=" + "utf-8";
            } else if (contentType.equals("application/json")) {
                mediaStr = "application/json" + "; charset=" + "utf-8";

            }
        }
        String host = "";
        try {
            URL urlHeader = new URL(url);
            host = urlHeader.getAuthority();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put("host", host);
        RequestCall requestCall = RpcManager.postString()
                .url(url)
                .headers(headers)
                .mediaType(MediaType.parse(mediaStr))
                .content(content)
                .build();
        requestCall.connTimeOut(timeOut).readTimeOut(timeOut).writeTimeOut(timeOut).execute(callback);
    }

    /**
     * Builds the same string POST as httpPost but returns the RequestCall unsent and adds no host
     * header. The caller chooses the execute method; rpcDownload and rpcPost pass their own host
     * header.
     */
    public static RequestCall httpPostCall(String url, String contentType, Map<String, String> headers, String content, int timeOut) {
        String mediaStr = "application/json" + "; charset=" + "utf-8";
        if (!TextUtils.isEmpty(contentType)) {
            if (contentType.equals("application/x-www-form-urlencoded")) {
                mediaStr = "application/x-www-form-urlencoded" + "; charset=" + "utf-8";
            } else if (contentType.equals("application/json")) {
                mediaStr = "application/json" + "; charset=" + "utf-8";

            }
        }

        RequestCall requestCall = RpcManager.postString()
                .url(url)
                .headers(headers)
                .mediaType(MediaType.parse(mediaStr))
                .content(content)
                .build();
        return requestCall.connTimeOut(timeOut).readTimeOut(timeOut).writeTimeOut(timeOut);
    }

    /**
     * Form POST through PostFormBuilder. The params map supplies the fields, and no content-type
     * logic runs here.
     */
    public static void httpPostForm(String url, Map<String, String> headers, Map<String, String> params, int timeOut, Callback callback) {
        RequestCall requestCall = RpcManager.post()
                .url(url)
                .headers(headers)
                .params(params)
                .build();
        requestCall.connTimeOut(timeOut).readTimeOut(timeOut).writeTimeOut(timeOut).execute(callback);
    }

    /**
     * Builds an unsent streaming POST in which prefix, the file content and endfix go out under
     * the given media type. rpcUpload uses it for its multipart body.
     */
    public static RequestCall httpStreamCall(String url, String contentType, Map<String, String> headers, String prefix, String endfix, File file, int timeOut) {
        RequestCall requestCall = postStream()
                .url(url)
                .headers(headers)
                .mediaType(MediaType.parse(contentType))
                .prefix(prefix)
                .endfix(endfix)
                .file(file)
                .build();
        return requestCall.connTimeOut(timeOut).readTimeOut(timeOut).writeTimeOut(timeOut);
    }

    /**
     * 初始化客户端及配置信息
     */
    public static RpcManager initClient(Context context) {
        // Loads the static gateway fields, then builds a client that resolves names through
        // HttpDns, retries failed connections, uses DEFAULT_MILLISECONDS for connect and read
        // timeouts, and passes each call through RetryAndChangeIpIntercepter.
        initConfig(context);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().dns(new HttpDns()) // Http dns
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .addInterceptor(new RetryAndChangeIpIntercepter())
                .build();
        // Replaces mInstance on every call. It then creates the network-type manager and registers
        // the network state receiver with the same context.
        mInstance = new RpcManager(okHttpClient);
        com.wellebex.servicegmu.rpc.net.networktype.NetworkManager.CreateInstance(context);
        NetworkStateReceiver.register(context);
        return mInstance;
    }

    /**
     * Loads gateway settings once per mInit cycle. The mgw entry of LightRequestHelper.gwBeanMap
     * is used first. Only when LightBaseUrl is still empty is the JSON map saved under
     * light_gwserver_map parsed with Gson and its mgw entry used. When neither source has the
     * entry, AppSecret and LightBaseUrl keep their values, but mInit is still set.
     */
    public static void initConfig(Context context) {
        if (!mInit) {
            // A non-empty AppId is kept; only an empty one takes the package name.
            AppId = TextUtils.isEmpty(AppId) ? context.getPackageName() : AppId;
            GwBean gwBean = LightRequestHelper.gwBeanMap.get("mgw");
            if (gwBean != null) {
                AppSecret = gwBean.getAppsecret();
                LightBaseUrl = gwBean.getServer();
            }
            if (TextUtils.isEmpty(LightBaseUrl)) {
                String AppServerMap = SharedPreferencesManager.getStringPreferenceSaveValue("light_gwserver_map");
                if (!TextUtils.isEmpty(AppServerMap)) {
                    Gson gson = new Gson();
                    Map<String, GwBean> savedMap = gson.fromJson(AppServerMap, new TypeToken<HashMap<String, GwBean>>() {}.getType());
                    if (savedMap != null && savedMap.get("mgw") != null) {
                        gwBean = savedMap.get("mgw");
                        AppSecret = gwBean.getAppsecret();
                        LightBaseUrl = gwBean.getServer();
                    }
                }
            }
            // Derived fields follow the base: LightIpBaseUrl is the base plus API_HTTP_DNS, and
            // LightBaseHost is the host name with any port removed. A null host name stays null.
            if (!TextUtils.isEmpty(LightBaseUrl)) {
                LightIpBaseUrl = LightBaseUrl + API_HTTP_DNS;
                String dns = Tools.getHostName(LightBaseUrl);
                LightBaseHost = (dns != null && dns.contains(":")) ? dns.substring(0, dns.indexOf(":")) : dns;
            }
            mInit = true;
        }
    }

    /**
     * True when the whole path consists of ASCII letters, digits, slash, dot and underscore, so a
     * hyphen or a space makes it false. The star lets an empty string match, but both URL builders
     * reject empty paths before calling this.
     */
    public static boolean isMatch(String path) {
        Pattern pattern = Pattern.compile("[A-Za-z0-9/._]*");
        Matcher matcher = pattern.matcher(path);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

    public static OtherRequestBuilder patch() {
        return new OtherRequestBuilder(METHOD.PATCH);
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    public static PostStreamBuilder postStream() {
        return new PostStreamBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder(METHOD.PUT);
    }

    /**
     * Blocking version of httpPost. It returns the Response for the caller to read and close, and
     * transport failures surface as IOException. No host header is added here.
     */
    public static Response syncHttpPost(String url, String contentType, Map<String, String> headers, String content, int timeOut) throws IOException {
        String mediaStr = "application/json" + "; charset=" + "utf-8";
        if (!TextUtils.isEmpty(contentType)) {
            if (contentType.equals("application/x-www-form-urlencoded")) {
                mediaStr = "application/x-www-form-urlencoded" + "; charset=" + "utf-8";
            } else if (contentType.equals("application/json")) {
                mediaStr = "application/json" + "; charset=" + "utf-8";

            }
        }
        RequestCall requestCall = RpcManager.postString()
                .url(url)
                .headers(headers)
                .mediaType(MediaType.parse(mediaStr))
                .content(content)
                .build();
        return requestCall.connTimeOut(timeOut).readTimeOut(timeOut).writeTimeOut(timeOut).execute();

    }

    /**
     * Reloads gateway settings from the light_mgw_appsecret and light_mgw_server preferences,
     * overwriting AppSecret and LightBaseUrl with whatever those return. mInit is left unchanged.
     * When the stored server is empty, LightIpBaseUrl and LightBaseHost keep their previous
     * values.
     */
    public static void updateConfig(Context context) {
        AppId = TextUtils.isEmpty(AppId) ? context.getPackageName() : AppId;
        AppSecret = SharedPreferencesManager.getStringPreferenceSaveValue("light_mgw_appsecret");
        LightBaseUrl = SharedPreferencesManager.getStringPreferenceSaveValue("light_mgw_server");
        if (!TextUtils.isEmpty(LightBaseUrl)) {
            LightIpBaseUrl = LightBaseUrl + API_HTTP_DNS;
            String dns = Tools.getHostName(LightBaseUrl);
            LightBaseHost = (dns != null && dns.contains(":")) ? dns.substring(0, dns.indexOf(":")) : dns;
        }
    }

    /**
     * Cancels every queued and running call of this client whose request tag equals tag. tag must
     * be non-null, and calls without a tag never match.
     */
    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Enqueues the call and routes its outcome to the callback through the platform executor,
     * passing the request id along. A null callback becomes Callback.CALLBACK_DEFAULT. Failures
     * and invalid responses arrive as an IOException whose message is err_json: followed by a JSON
     * error object.
     */
    public void execute(final RequestCall requestCall, Callback callback) {
        if (callback == null) {
            callback = Callback.CALLBACK_DEFAULT;
        }
        final Callback finalCallback = callback;
        final int id = requestCall.getOkHttpRequest().getId();

        requestCall.getCall().enqueue(new okhttp3.Callback() {
            // Retry state lives on this anonymous callback. Each retry enqueues a clone with this
            // same object, so the count carries across attempts.
            public int tryCount = 0;
            public boolean startRetry = false;

            @Override
            public void onFailure(final Call call, final IOException e) {
                try {
                    // A timeout turns retrying on. Once on, it stays on for later failures of the
                    // clones, whatever their type, until the attempts run out.
                    if (e instanceof java.net.SocketTimeoutException) {
                        String msg = "requestCall SocketTimeout, url:" + call.request().url().toString();
                        startRetry = true;
                    }
                    // tryCount goes from 0 to 4, so a timed-out request is tried at most five
                    // times: the original plus four clones. Cloning is needed because an OkHttp
                    // call can be executed only once.
                    if (startRetry && tryCount < 4) {
                        tryCount++;
                        String msg = "requestCall start reCall , times:" + tryCount + " , url:" + call.request().url().toString();
                        requestCall.getCall().clone().enqueue(this);
                        return;
                    } else {
                        // Reset after giving up, so the final error below is reported once.
                        startRetry = false;
                        tryCount = 0;
                    }

                    // Timeouts and refused connections are wrapped into err_json errors. Other
                    // IOExceptions reach the callback unchanged through the call after the try.
                    if (e instanceof java.net.SocketTimeoutException) {
                        JSONObject errJSONObj = new JSONObject();
                        errJSONObj.put("error_code", "10004");
                        errJSONObj.put("error_no", "10004");
                        errJSONObj.put("error_info", "API内部处理失败");
                        errJSONObj.put("error_extinfo", "API内部错误:[网络连接超时]");
                        sendFailResultCallback(call, new IOException("err_json:" + errJSONObj.toString()), finalCallback, id);
                        return;
                    } else if (e instanceof java.net.ConnectException) {
                        JSONObject errJSONObj = new JSONObject();
                        errJSONObj.put("error_code", "10004");
                        errJSONObj.put("error_no", "10004");
                        errJSONObj.put("error_info", "API内部处理失败");
                        errJSONObj.put("error_extinfo", "API内部错误:[当前无可用网络连接]");
                        sendFailResultCallback(call, new IOException("err_json:" + errJSONObj.toString()), finalCallback, id);
                        return;
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();

                } finally {
                    // The finally runs on every path, including the retry return, and cancels the
                    // failed call. The clone already enqueued is a separate call.
                    if (call != null) {
                        call.cancel();
                    }
                }
                // Reached only when nothing above returned: for other exception types, or when
                // building the JSON error threw.
                sendFailResultCallback(call, e, finalCallback, id);

            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // A response ends any retry sequence and resets the counters.
                startRetry = false;
                tryCount = 0;
                try {
                    // validateReponse decides success. parseNetworkResponse must consume the body
                    // here, before the finally closes it.
                    if (finalCallback.validateReponse(response, id)) {
                        Object o = finalCallback.parseNetworkResponse(response, id);
                        sendSuccessResultCallback(o, finalCallback, id);
                    } else {
                        if (response.body() != null) {
                            JSONObject errJSONObj = new JSONObject();
                            // error_code carries the HTTP status while error_no stays fixed.
                            // error_extinfo embeds the response body text, or the status message
                            // when there is no body.
                            errJSONObj.put("error_code", response.code());
                            errJSONObj.put("error_no", "10004");
                            errJSONObj.put("error_info", "API内部处理失败");
                            errJSONObj.put("error_extinfo", "API内部错误:[" + response.body().string() + "]");
                            sendFailResultCallback(call, new IOException("err_json:" + errJSONObj.toString()), finalCallback, id);
                        } else {
                            JSONObject errJSONObj = new JSONObject();
                            errJSONObj.put("error_code", response.code());
                            errJSONObj.put("error_no", "10004");
                            errJSONObj.put("error_info", "API内部处理失败");
                            errJSONObj.put("error_extinfo", "API内部错误:[" + response.message() + "]");
                            sendFailResultCallback(call, new IOException("err_json:" + errJSONObj.toString()), finalCallback, id);
                        }
                    }

                } catch (Exception e) {
                    // Exceptions from validation, parsing or delivery are reported as failures
                    // carrying the original exception.
                    sendFailResultCallback(call, e, finalCallback, id);
                } finally {
                    // The body is closed whatever path was taken, which releases the connection.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }

            }
        });
    }

    /**
     * Same enqueue, retry and delivery flow as execute, but errors are bare JSON objects with
     * err_no -1 and err_info and no err_json: prefix. A handler can therefore pass the message
     * straight to new JSONObject.
     */
    public void execute4LightDownLoad(final RequestCall requestCall, Callback callback) {
        if (callback == null) {
            callback = Callback.CALLBACK_DEFAULT;
        }
        final Callback finalCallback = callback;
        final int id = requestCall.getOkHttpRequest().getId();
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            public int tryCount = 0;
            public boolean startRetry = false;

            @Override
            public void onFailure(final Call call, final IOException e) {
                try {
                    if (e instanceof java.net.SocketTimeoutException) {
                        String msg = "requestCall SocketTimeout, url:" + call.request().url().toString();
                        startRetry = true;
                    }
                    if (startRetry && tryCount < 4) {
                        tryCount++;
                        String msg = "requestCall start reCall , times:" + tryCount + " , url:" + call.request().url().toString();
                        requestCall.getCall().clone().enqueue(this);
                        return;
                    } else {
                        startRetry = false;
                        tryCount = 0;
                    }

                    // err_info carries the exception's message, so a timeout and a refused
                    // connection differ only in that text.
                    if (e instanceof java.net.SocketTimeoutException) {
                        JSONObject errJSONObj = new JSONObject();
                        errJSONObj.put("err_no", "-1");
                        errJSONObj.put("err_info", e.getMessage());
                        sendFailResultCallback(call, new IOException(errJSONObj.toString()), finalCallback, id);
                        return;
                    } else if (e instanceof java.net.ConnectException) {
                        JSONObject errJSONObj = new JSONObject();
                        errJSONObj.put("err_no", "-1");
                        errJSONObj.put("err_info", e.getMessage());
                        sendFailResultCallback(call, new IOException(errJSONObj.toString()), finalCallback, id);
                        return;
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();

                } finally {
                    if (call != null) {
                        call.cancel();
                    }
                }
                sendFailResultCallback(call, e, finalCallback, id);

            }

            @Override
            public void onResponse(final Call call, final Response response) {
                startRetry = false;
                tryCount = 0;
                try {
                    if (finalCallback.validateReponse(response, id)) {
                        Object o = finalCallback.parseNetworkResponse(response, id);
                        sendSuccessResultCallback(o, finalCallback, id);
                    } else {
                        // For an invalid response, err_info is the body text, or the HTTP status
                        // message when there is no body. The status code itself is not included.
                        if (response.body() != null) {
                            JSONObject errJSONObj = new JSONObject();
                            errJSONObj.put("err_no", "-1");
                            errJSONObj.put("err_info", response.body().string());
                            sendFailResultCallback(call, new IOException(errJSONObj.toString()), finalCallback, id);
                        } else {
                            JSONObject errJSONObj = new JSONObject();
                            errJSONObj.put("err_no", "-1");
                            errJSONObj.put("err_info", response.message());
                            sendFailResultCallback(call, new IOException(errJSONObj.toString()), finalCallback, id);
                        }
                    }

                } catch (Exception e) {
                    sendFailResultCallback(call, e, finalCallback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }

            }
        });
    }

    /**
     * Behaves the same as execute4LightDownLoad. Its bare JSON error messages are what the onError
     * handlers of rpcGet, rpcPost and rpcUpload parse.
     */
    public void execute4LightPost(final RequestCall requestCall, Callback callback) {
        if (callback == null) {
            callback = Callback.CALLBACK_DEFAULT;
        }
        final Callback finalCallback = callback;
        final int id = requestCall.getOkHttpRequest().getId();
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            public int tryCount = 0;
            public boolean startRetry = false;

            @Override
            public void onFailure(final Call call, final IOException e) {
                try {
                    if (e instanceof java.net.SocketTimeoutException) {
                        String msg = "requestCall SocketTimeout, url:" + call.request().url().toString();
                        startRetry = true;
                    }
                    if (startRetry && tryCount < 4) {
                        tryCount++;
                        String msg = "requestCall start reCall , times:" + tryCount + " , url:" + call.request().url().toString();
                        requestCall.getCall().clone().enqueue(this);
                        return;
                    } else {
                        startRetry = false;
                        tryCount = 0;
                    }

                    if (e instanceof java.net.SocketTimeoutException) {
                        JSONObject errJSONObj = new JSONObject();
                        errJSONObj.put("err_no", "-1");
                        errJSONObj.put("err_info", e.getMessage());
                        sendFailResultCallback(call, new IOException(errJSONObj.toString()), finalCallback, id);
                        return;
                    } else if (e instanceof java.net.ConnectException) {
                        JSONObject errJSONObj = new JSONObject();
                        errJSONObj.put("err_no", "-1");
                        errJSONObj.put("err_info", e.getMessage());
                        sendFailResultCallback(call, new IOException(errJSONObj.toString()), finalCallback, id);
                        return;
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();

                } finally {
                    if (call != null) {
                        call.cancel();
                    }
                }
                sendFailResultCallback(call, e, finalCallback, id);

            }

            @Override
            public void onResponse(final Call call, final Response response) {
                startRetry = false;
                tryCount = 0;
                try {
                    if (finalCallback.validateReponse(response, id)) {
                        Object o = finalCallback.parseNetworkResponse(response, id);
                        sendSuccessResultCallback(o, finalCallback, id);
                    } else {
                        if (response.body() != null) {
                            JSONObject errJSONObj = new JSONObject();
                            errJSONObj.put("err_no", "-1");
                            errJSONObj.put("err_info", response.body().string());
                            sendFailResultCallback(call, new IOException(errJSONObj.toString()), finalCallback, id);
                        } else {
                            JSONObject errJSONObj = new JSONObject();
                            errJSONObj.put("err_no", "-1");
                            errJSONObj.put("err_info", response.message());
                            sendFailResultCallback(call, new IOException(errJSONObj.toString()), finalCallback, id);
                        }
                    }

                } catch (Exception e) {
                    sendFailResultCallback(call, e, finalCallback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }

            }
        });
    }

    /**
     * Executor on which results are delivered, as chosen by Platform.get() in the constructor.
     */
    public Executor getDelivery() {
        return mPlatform.defaultCallbackExecutor();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    @Override
    public void preLoadDns(String host) {
        // Asks DnsManager to resolve host ahead of requests.
        DnsManager.getInstance().preLoadDomains(host);
    }

    /**
     * 预设DNS的IP list,注：；允许1-多个ip地址
     *
     * @param host
     * @param ips
     */
    public void presetIPs(String host, List<IpModel> ips) {
        // Replaces any IP list stored for host with ips. Nothing happens when DnsManager has no
        // host map.
        if (DnsManager.getHostMap() != null) {
            DnsManager.getHostMap().remove(host);
            DnsManager.getHostMap().put(host, ips);
        }
    }

    @Override
    public void resetConfig() {
        // Clearing mInit first is what lets initConfig run again and reload the gateway fields
        // from the current sources.
        mInit = false;
        initConfig(HybridCore.getInstance().getContext());

    }

    @Override
    public void rpcDownload(URL url, String SessionKey, String AccessKey, JSONObject params, String fileFullName, final LightRequestCallback lightCallBack) {
        // Signed JSON POST whose response is handled by a DownLoadCallback for fileFullName. A
        // null url or no network gives an err_no -1 result on lightCallBack at once, with no
        // request sent. Null params become an empty object. The URL is signed by
        // LightRequestHelper with the access and session keys, and the call goes out through
        // execute4LightDownLoad with a 5-second timeout.
        if (url == null) {
            JSONObject errJSONObj = new JSONObject();
            try {
                errJSONObj.put("err_no", "-1");
                errJSONObj.put("err_info", "url is null!");
                lightCallBack.onResult(errJSONObj);
            } catch (JSONException e) {
                e.printStackTrace();
                // If even the error object cannot be built, the callback receives null, so
                // LightRequestCallback implementations must accept null.
                lightCallBack.onResult(null);
            }
            return;
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            JSONObject errJSONObj = new JSONObject();
            try {
                errJSONObj.put("err_no", "-1");
                errJSONObj.put("err_info", "network not connect");
                lightCallBack.onResult(errJSONObj);
            } catch (JSONException e) {
                e.printStackTrace();
                lightCallBack.onResult(null);
            }
            return;
        }
        if (params == null) {
            params = new JSONObject();
        }
        String paramsStr = params.toString();
        LogUtils.d("LightRequestHelper", "url=" + url.toString() +
                ",params=" + paramsStr);
        String tagetUrl = url.toString();
        tagetUrl = LightRequestHelper.getInstance().getSignatureUrl("POST", tagetUrl, AccessKey, params, SessionKey);
        String contentType = "application/json";
        // The body is params.toString(), the same JSON text the signer just saw.
        String postContent = getPostContent(contentType, params);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("host", url.getAuthority());
        headers.put("accept", "application/json");
        headers.put("charset", "UTF-8");
        headers.put("connection", "keep-alive");
        headers.put("User-Agent", getDefaultUA());

        RequestCall requestcall = httpPostCall(tagetUrl, "application/json", headers, postContent, 5 * 1000);
        if (requestcall != null) {
            requestcall.execute4LightDownLoad(new DownLoadCallback(fileFullName) {

                @Override
                public void onError(Call call, Exception e, int id) {
                    JSONObject resultJson = null;
                    try {
                        // Error messages from execute4LightDownLoad are JSON text and are parsed
                        // as they are. A null message gives err_no -1 with empty info, and text
                        // that does not parse gives err_no -1 with the parse error's message.
                        if (e.getMessage() != null) {
                            resultJson = new JSONObject(e.getMessage());
                        } else {
                            resultJson = new JSONObject();
                            resultJson.put("err_no", "-1");
                            resultJson.put("err_info", "");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        resultJson = new JSONObject();
                        try {
                            resultJson.put("err_no", "-1");
                            resultJson.put("err_info", e1.getMessage());
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                    lightCallBack.onResult(resultJson);
                }

                @Override
                public void onResponse(JSONObject response, int id) {
                    // The download callback's JSON result is passed through unchanged.
                    lightCallBack.onResult(response);
                }
            });
        }
    }

    @Override
    public void rpcGet(URL urlInfo, String AccessKey, JSONObject params, final LightRequestCallback lightCallBack) {
        // Signed GET whose params are appended to the URL as a plain query and are also passed to
        // the signer. Unlike rpcDownload, params must not be null, because params.toString() is
        // called right after the null-url and network checks.
        if (urlInfo == null) {
            JSONObject errJSONObj = new JSONObject();
            try {
                errJSONObj.put("err_no", "-1");
                errJSONObj.put("err_info", "url is null!");
                lightCallBack.onResult(errJSONObj);
            } catch (JSONException e) {
                e.printStackTrace();
                lightCallBack.onResult(null);
            }
            return;
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            JSONObject errJSONObj = new JSONObject();
            try {
                errJSONObj.put("err_no", "-1");
                errJSONObj.put("err_info", "network not connect");
                lightCallBack.onResult(errJSONObj);
            } catch (JSONException e) {
                e.printStackTrace();
                lightCallBack.onResult(null);
            }
            return;
        }
        String paramsStr = params.toString();
        LogUtils.d("LightRequestHelper", "url=" + urlInfo.toString() +
                ",params=" + paramsStr);
        // Builds url?k1=v1&k2=v2&, and the substring drops the last character: the trailing & when
        // params exist, or the lone ? when params is empty. For example, {a:1,b:2} gives
        // url?a=1&b=2. Values are appended without encoding.
        String tagetURL = urlInfo.toString() + "?";
        Iterator<?> it = params.keys();
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            String value = params.optString(key);
            tagetURL += key + "=" + value + "&";
        }
        tagetURL = tagetURL.substring(0, tagetURL.length() - 1);
        // LightRequestHelper signs the URL that already carries the query, using the access key
        // and params.
        tagetURL = LightRequestHelper.getInstance().getSignatureUrl("GET", tagetURL, AccessKey, params);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("host", urlInfo.getAuthority());
        headers.put("Charset", "UTF-8");
        headers.put("User-Agent", getDefaultUA());
        // This value has a charset suffix, so it matches neither exact string in
        // httpGet4LightRequest, and the request is sent with the JSON Content-Type.
        String contentType = "application/x-www-form-urlencoded" + "; charset=" + "utf-8";

        httpGet4LightRequest(tagetURL, contentType, headers, 5 * 1000, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                JSONObject resultJson = null;
                try {
                    if (e.getMessage() != null) {
                        resultJson = new JSONObject(e.getMessage());
                    } else {
                        resultJson = new JSONObject();
                        resultJson.put("err_no", "-1");
                        resultJson.put("err_info", "");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    resultJson = new JSONObject();
                    try {
                        resultJson.put("err_no", "-1");
                        resultJson.put("err_info", e1.getMessage());
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                lightCallBack.onResult(resultJson);
            }


            @Override
            public void onResponse(String response, int id) {
                // A body that is not a JSON object is wrapped as err_no -1 with the raw text in
                // err_info, so the callback gets an object.
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(response);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    resultJson = new JSONObject();
                    try {
                        resultJson.put("err_no", "-1");
                        resultJson.put("err_info", response);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                lightCallBack.onResult(resultJson);
            }
        });
    }

    @Override
    public void rpcHttpDownload(URL url, String SessionKey, String AccessKey, JSONObject params, String fileFullName, final LightRequestCallback lightCallBack) {
        // Signed GET that downloads into fileFullName and resumes a partial file. The null-url,
        // network and params handling mirror rpcDownload. The request goes through httpGet with an
        // HttpDownLoadCallback, and its onError strips an err_json: prefix before parsing.
        if (url == null) {
            JSONObject errJSONObj = new JSONObject();
            try {
                errJSONObj.put("err_no", "-1");
                errJSONObj.put("err_info", "url is null!");
                lightCallBack.onResult(errJSONObj);
            } catch (JSONException e) {
                e.printStackTrace();
                lightCallBack.onResult(null);
            }
            return;
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            JSONObject errJSONObj = new JSONObject();
            try {
                errJSONObj.put("err_no", "-1");
                errJSONObj.put("err_info", "network not connect");
                lightCallBack.onResult(errJSONObj);
            } catch (JSONException e) {
                e.printStackTrace();
                lightCallBack.onResult(null);
            }
            return;
        }
        if (params == null) {
            params = new JSONObject();
        }
        String paramsStr = params.toString();
        LogUtils.d("LightRequestHelper", "url=" + url.toString() +
                ",params=" + paramsStr);
        String tagetUrl = url.toString();
        // Signed as GET with both keys; the params object goes only to the signer.
        tagetUrl = LightRequestHelper.getInstance().getSignatureUrl("GET", tagetUrl, AccessKey, params, SessionKey);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("host", url.getAuthority());
        headers.put("accept", "application/json");
        headers.put("charset", "UTF-8");
        headers.put("connection", "keep-alive");
        headers.put("User-Agent", getDefaultUA());
        String contentType = "application/json";
        File fileTemp = new File(fileFullName);
        try {
            // An existing regular file's size becomes the Range start. For example, a 1024-byte
            // file asks for bytes=1024-, so the server is asked only for the remaining bytes. Any
            // error here just sends the request without a Range header.
            if (fileTemp.exists() && fileTemp.isFile()) {
                // resume a partial download from the current file size
                try (FileInputStream fis = new FileInputStream(fileFullName)) {
                    long size = fis.getChannel().size();
                    LogUtils.d("HSLight", "Range bytes=" + size + "-");
                    headers.put("Range", "bytes=" + size + "-");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The 5-second timeout applies to connect, read and write. httpGet also writes
        // Content-Type and host into this map.
        httpGet(tagetUrl, headers, contentType, 5 * 1000, new HttpDownLoadCallback(fileFullName) {

            @Override
            public void onError(Call call, Exception e, int id) {
                JSONObject resultJson = null;
                try {
                    if (e.getMessage() != null) {
                        String msg = e.getMessage();
                        // Strips the err_json: prefix that execute's messages carry before
                        // parsing. Plain JSON messages parse as they are.
                        resultJson = new JSONObject(msg.startsWith("err_json:") ? msg.substring("err_json:".length()) : msg);
                    } else {
                        resultJson = new JSONObject();
                        resultJson.put("err_no", "-1");
                        resultJson.put("err_info", "");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    resultJson = new JSONObject();
                    try {
                        resultJson.put("err_no", "-1");
                        resultJson.put("err_info", e1.getMessage());
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                lightCallBack.onResult(resultJson);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // The download callback's JSON result is passed through unchanged.
                lightCallBack.onResult(response);
            }
        });
    }

    @Override
    public void rpcPost(URL url, String AccessKey, JSONObject params, final LightRequestCallback lightCallBack) {
        // Signed JSON POST of params, delivered through execute4LightPost with a 5-second timeout.
        // A null url or no network fails at once as in the other rpc methods, and params must be
        // non-null. Only host and User-Agent headers are set; the media type comes from
        // httpPostCall.
        if (url == null) {
            JSONObject errJSONObj = new JSONObject();
            try {
                errJSONObj.put("err_no", "-1");
                errJSONObj.put("err_info", "url is null!");
                lightCallBack.onResult(errJSONObj);
            } catch (JSONException e) {
                e.printStackTrace();
                lightCallBack.onResult(null);
            }
            return;
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            JSONObject errJSONObj = new JSONObject();
            try {
                errJSONObj.put("err_no", "-1");
                errJSONObj.put("err_info", "network not connect");
                lightCallBack.onResult(errJSONObj);
            } catch (JSONException e) {
                e.printStackTrace();
                lightCallBack.onResult(null);
            }
            return;
        }
        String paramsStr = params.toString();
        LogUtils.d("LightRequestHelper", "url=" + url.toString() +
                ",params=" + paramsStr);
        String tagetURL = url.toString();
        tagetURL = LightRequestHelper.getInstance().getSignatureUrl("POST", tagetURL, AccessKey, params);
        String contentType = "application/json";
        String postContent = getPostContent(contentType, params);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("host", url.getAuthority());
        headers.put("User-Agent", getDefaultUA());
        RequestCall requestcall = httpPostCall(tagetURL, "application/json", headers, postContent, 5 * 1000);
        if (requestcall != null) {
            requestcall.execute4LightPost(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    JSONObject resultJson = null;
                    try {
                        if (e.getMessage() != null) {
                            resultJson = new JSONObject(e.getMessage());
                        } else {
                            resultJson = new JSONObject();
                            resultJson.put("err_no", "-1");
                            resultJson.put("err_info", "");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        resultJson = new JSONObject();
                        try {
                            resultJson.put("err_no", "-1");
                            resultJson.put("err_info", e1.getMessage());
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                    lightCallBack.onResult(resultJson);
                }


                @Override
                public void onResponse(String response, int id) {
                    JSONObject resultJson = null;
                    try {
                        // Non-JSON replies are wrapped as err_no -1 with the raw text in err_info.
                        resultJson = new JSONObject(response);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        resultJson = new JSONObject();
                        try {
                            resultJson.put("err_no", "-1");
                            resultJson.put("err_info", response);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                    lightCallBack.onResult(resultJson);
                }
            });
        }
    }

    @Override
    public void rpcUpload(URL url, String fileUrl, String AccessKey, JSONObject params, final LightRequestCallback lightCallBack) {
        // Multipart upload of the file at fileUrl. The URL gets params as a query exactly as in
        // rpcGet and is signed as POST. The body is a single file part streamed between a prefix
        // and an endfix built around a fresh UUID boundary. A null fileUrl sends nothing and never
        // calls lightCallBack.
        if (url == null) {
            JSONObject errJSONObj = new JSONObject();
            try {
                errJSONObj.put("err_no", "-1");
                errJSONObj.put("err_info", "url is null!");
                lightCallBack.onResult(errJSONObj);
            } catch (JSONException e) {
                e.printStackTrace();
                lightCallBack.onResult(null);
            }
            return;
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            JSONObject errJSONObj = new JSONObject();
            try {
                errJSONObj.put("err_no", "-1");
                errJSONObj.put("err_info", "network not connect");
                lightCallBack.onResult(errJSONObj);
            } catch (JSONException e) {
                e.printStackTrace();
                lightCallBack.onResult(null);
            }
            return;
        }
        String paramsStr = params.toString();
        LogUtils.d("LightRequestHelper", "url=" + url.toString() +
                ",params=" + paramsStr);
        String tagetURL = url.toString() + "?";
        Iterator<?> it = params.keys();
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            String value = params.optString(key);
            tagetURL += key + "=" + value + "&";
        }
        tagetURL = tagetURL.substring(0, tagetURL.length() - 1);
        tagetURL = LightRequestHelper.getInstance().getSignatureUrl("POST", tagetURL, AccessKey, params);
        // A random UUID boundary makes it unlikely to appear inside the file bytes. The same
        // boundary must appear in the Content-Type header and in both body fragments.
        String boundary = UUID.randomUUID().toString();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("host", url.getAuthority());
        headers.put("Charset", "UTF-8");
        headers.put("User-Agent", getDefaultUA());
        headers.put("accept", "application/json");
        headers.put("connection", "keep-alive");
        headers.put("Content-Type", "multipart/form-data;boundary=" + boundary);
        String contentType = "multipart/form-data;boundary=" + boundary;

        if (fileUrl != null) {
            File file = new File(fileUrl);
            StringBuffer prefixBuffer = new StringBuffer();
            // The prefix opens the part: --boundary, then a Content-Disposition naming field file
            // with the file's own name (for example filename="a.png"), then the octet-stream type,
            // then the blank line that ends the part headers.
            prefixBuffer.append("--").append(boundary).append("\r\n").append(
                    "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
            ).append(
                    "Content-Type: application/octet-stream; charset=UTF-8" + "\r\n"
            ).append("\r\n");
            String prefix = prefixBuffer.toString();
            // The closing delimiter --boundary-- ends the multipart body after the file bytes.
            String endfix = "--" + boundary + "--" + "\r\n";
            // Uploads use a 30-second timeout, six times the 5 seconds of the other rpc calls.
            RequestCall requestcall = httpStreamCall(tagetURL, contentType, headers, prefix, endfix, file, 30 * 1000);
            if (requestcall != null) {
                requestcall.execute4LightPost(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        JSONObject resultJson = null;
                        try {
                            if (e.getMessage() != null) {
                                // Error messages from execute4LightPost are bare JSON and are
                                // parsed directly; a null or unparsable message becomes an err_no
                                // -1 object.
                                resultJson = new JSONObject(e.getMessage());
                            } else {
                                resultJson = new JSONObject();
                                resultJson.put("err_no", "-1");
                                resultJson.put("err_info", "");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            resultJson = new JSONObject();
                            try {
                                resultJson.put("err_no", "-1");
                                resultJson.put("err_info", e1.getMessage());
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                        lightCallBack.onResult(resultJson);
                    }


                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(response);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            resultJson = new JSONObject();
                            try {
                                resultJson.put("err_no", "-1");
                                resultJson.put("err_info", response);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                        lightCallBack.onResult(resultJson);
                    }
                });
            }
        }
    }

    /**
     * 发送错误回调
     */
    public void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id) {
        // A null callback drops the result silently. Otherwise onError and then onAfter run, in
        // that order, on the platform executor rather than on the OkHttp thread.
        if (callback == null)
            return;
        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    /**
     * 发送成功回调
     */
    public void sendSuccessResultCallback(final Object object, final Callback callback, final int id) {
        // Success path of the same delivery: onResponse, then onAfter, on the platform executor. A
        // null callback is ignored.
        if (callback == null)
            return;
        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, id);
                callback.onAfter(id);
            }

        });
    }

    @Override
    public JSONObject syncRequest4TokenAndConfig(URL url, Map<String, String> headers, JSONObject params) {
        // Blocking signed POST for token and configuration requests. Holding LightRequestHelper's
        // lock serialises it with any other code that takes the same lock. It returns the parsed
        // body on success and an error object on an HTTP error or exception. It returns null when
        // the token request is skipped or when the text of url is empty.
        synchronized (LightRequestHelper.getInstance().getmLock()) {
            LogUtils.d("HSLight", url + ",request param=" + (params != null ? params.toString() : "null"));
            JSONObject resultJson = null;
            if (url != null) {
                if (!TextUtils.isEmpty(url.toString())) {
                    String tagetURL = url.toString();
                    // a valid token already exists, so a token request is skipped
                    if (LightRequestHelper.getInstance().checkTokenValid() == 0) {
                        // A checkTokenValid result of 0 together with a URL containing the token
                        // API path is the only case that returns early; other URLs are still sent.
                        if (tagetURL.contains(LightRequestHelper.getApiDefultGetToken())) {
                            return null;
                        }
                    }
                    // The URL is signed as POST with an empty access key. The body is params as
                    // JSON text, or empty when params is null.
                    tagetURL = LightRequestHelper.getInstance().getSignatureUrl("POST", tagetURL, "", params);
                    String contentType = "application/json";
                    String postContent = getPostContent(contentType, params);
                    // Caller-supplied headers are modified in place with host and User-Agent.
                    if (headers == null) {
                        headers = new HashMap<String, String>();
                    }
                    headers.put("host", url.getAuthority());
                    headers.put("User-Agent", getDefaultUA());
                    Response response = null;
                    try {
                        response = syncHttpPost(tagetURL, "application/json", headers, postContent, 5 * 1000);
                        // A 2xx body must be a JSON object; otherwise the JSONException lands in
                        // the catch and becomes error_no -1.
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            resultJson = new JSONObject(result);
                        } else {
                            // For non-2xx replies error_no is the HTTP status. error_info is the
                            // raw body only when that body parses as JSON, and a fixed failure
                            // message otherwise; the parse decides which text is stored.
                            if (response.body() != null) {
                                resultJson = new JSONObject();
                                resultJson.put("error_no", response.code());
                                try {
                                    String result = response.body().string();
                                    JSONObject errorJson = new JSONObject(result);
                                    resultJson.put("error_info", result);
                                } catch (JSONException ex) {
                                    resultJson.put("error_info", "请求失败");
                                }

                            } else {
                                resultJson = new JSONObject();
                                resultJson.put("error_no", response.code());
                                resultJson.put("error_info", response.message());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            resultJson = new JSONObject();
                            resultJson.put("error_no", "-1");
                            resultJson.put("error_info", e.getMessage());
                        } catch (Exception ex) {
                            e.printStackTrace();
                        }

                    } finally {
                        // The body is closed on every path once a response exists.
                        if (response != null) {
                            if (response.body() != null) {
                                response.body().close();
                            }
                        }
                    }
                }
                if (resultJson != null) {
                    // The log level follows err_no: only 0 logs at debug. A missing err_no counts
                    // as -1, so results that use error_no, including the error objects built
                    // above, log as errors.
                    if (resultJson.optInt("err_no", -1) != 0) {
                        LogUtils.e("HSLight", url + ",response param=" + resultJson.toString());
                    } else {
                        LogUtils.d("HSLight", url + ",response param=" + resultJson.toString());
                    }
                } else {
                    LogUtils.e("HSLight", url + ",response param=null");
                }
            } else {
                // A null url yields an err_no -1 object rather than null.
                resultJson = new JSONObject();
                try {
                    resultJson.put("err_no", "-1");
                    resultJson.put("err_info", "url is null!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.e("HSLight", url + ",response param=" + resultJson.toString());
            }
            return resultJson;

        }

    }



    /**
     * Convenience signed GET for a name/version path. A missing config triggers an asynchronous
     * fetch whose result is ignored, and the URL is built right away, so this call uses whatever
     * gateway fields are currently set. Validation failures from getGetTargetUrl are thrown to the
     * caller, and the request uses a 3-second timeout.
     */
    public static void get(String urlAndVersion, Map<String, String> headers, String contentType,JSONObject params, Callback callback) throws Exception {
        if (!LightRequestHelper.getInstance().isConfigUpdated()) {
            LightRequestHelper.getInstance().getConfig(
                    new LightRequestCallback() {
                        @Override
                        public void onResult(JSONObject resultJson) {
                        }
                    });
        }
        String targetUrl = getGetTargetUrl(urlAndVersion, contentType,params);
        RpcManager.httpGet(targetUrl, headers, contentType, 3 * 1000, callback);

    }

    /**
     * POST counterpart with the same fire-and-forget config fetch. It gets a signed URL from
     * getPostTagetUrl and a body from getPostContent of the same params, and httpPost sends them
     * with a 3-second timeout. For JSON the sent body equals the text that was signed.
     */
    public static void post(String url, String contentType, Map<String, String> headers, JSONObject params, Callback callback) throws Exception {
        if (!LightRequestHelper.getInstance().isConfigUpdated()) {
            LightRequestHelper.getInstance().getConfig(
                    new LightRequestCallback() {
                        @Override
                        public void onResult(JSONObject resultJson) {
                        }
                    });
        }
        String targetUrl = getPostTagetUrl(url, contentType, params);
        String postContent = getPostContent(contentType, params);
        RpcManager.httpPost(targetUrl, contentType, headers, postContent, 3 * 1000, callback);

    }
}
