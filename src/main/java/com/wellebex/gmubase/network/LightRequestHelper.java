/*
 * Handles the client side of a gateway-based HTTP API. It reads a decrypted license for the app
 * key and the gateway addresses, restores a cached token, gateway table and H5 whitelist from
 * shared preferences, and fetches a token and a remote configuration before any request is sent.
 * The public request, requestGet, upload, download and httpDownload methods first make sure the
 * configuration was fetched and the token is present and not near expiry. They then build a URL
 * from the gateway table and pass the call to the RPC manager held by GmuManager. Token and config
 * fetches run synchronously under the shared static mLock, and their results are kept in static
 * fields and persisted for later launches. A changed set of gateway addresses returned by the
 * config is stored as pending and applied on the next config fetch.
 */
package com.wellebex.gmubase.network;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellebex.gmubase.Interface.ILightRequestHelper;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HSThreadPool;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.EncodingUtil;
import com.wellebex.gmubase.utils.EncryptUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.h5update.H5DownLoadBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as one instance obtained through getInstance, but nearly all of its state is static, so
 * every caller in the process sees the same token, gateway table and whitelist. Only isInit,
 * mThreadPool and lightLicenseContent are per instance.
 */
public class LightRequestHelper implements ILightRequestHelper {
    private final static String Tag = "LightRequestHelper";
    /**
     * Source of the SignatureNonce query value; getSignatureUrl draws from 0 to 9,999,999 so that
     * two signed URLs built in the same timestamp still differ.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    /** 以下为网关名常量值 **/
    public static final String SERVER_FLAG_LOG_GW = "loggw";
    /**
     * Each of these flags except authgw and crashgw is a key of gwBeanMap. authgw resolves
     * directly to SERVER_AUTH_GW in getFlagServer, and crashgw is read only from the asgw section
     * of the config in setConfig.
     */
    public static final String SERVER_FLAG_DEPLOY_GW = "deploygw";
    public static final String SERVER_FLAG_AUTH_GW = "authgw";
    public static final String SERVER_FLAG_GMUCONF_GW = "gmuconfgw";
    public static final String SERVER_FLAG_CRASH_GW = "crashgw";
    public static final String SERVER_FLAG_FLOW_GW = "flowgw";
    public static final String SERVER_FLAG_MEDIA_GW = "mediagw";
    public static final String SERVER_FLAG_RPC_GW = "mgw";
    public static final String SERVER_FLAG_AMP_GW = "ampgw";


    /**
     * Gateway table from flag to server, gsv path segment and appsecret. setConfig swaps in a
     * whole new map instead of editing entries, and volatile makes the new reference visible to
     * other threads. getFlagServer and getSignatureUrl dereference entries without a null check,
     * so every flag they look up needs an entry.
     */
    public static volatile Map<String,GwBean> gwBeanMap = new HashMap<>();

    /**
     * Makes init run its device-ID step only on the first call for this instance.
     */
    private boolean isInit = false;
    private static LightRequestHelper mInstance = null;
    /**
     * Fallback host used when no auth or config gateway is known, and the result of getFlagServer
     * when the resolved server string is empty.
     */
    private static String DEFULT_SERVER = "https://api.service.example";

    /**
     * Fallback for the media gateway only, used when its gwBeanMap entry has no server.
     */
    private static String DEFULT_FS_API_SERVER = "https://fs-api.service.example";

    /** 以下为：服务名常量值 **/
    public static String SERVER_DNS_GW = "";
    /**
     * Base addresses of the auth and config gateways. loadLightLicense sets them first, initConfig
     * overrides them with cached non-empty values, and getConfig may replace them with a pending
     * lconf. TOKEN_SERVERURL and CONFIG_URL are derived from them.
     */
    public static String SERVER_AUTH_GW = "";
    public static String SERVER_DEPLOY_GW = "";
    public static String SERVER_GMUCONF_GW = "";
    public static String SERVER_LOG_GW = "";
    public static String SERVER_FLOW_GW = "";
    public static String SERVER_RPC_GW = "";

    /**
     * The setConfig path fills per-gateway secrets in gwBeanMap instead.
     */
    public static String SERVER_RPC_APP_SECRET = "";
    public static String SERVER_MEDIA_GW = "";
    public static String SERVER_CONFIG_GW = "";


    /** 以下为Token接口获取到的参数值 **/
    public static String LIGHT_TOKEN = "";
    /**
     * Absolute expiry time in epoch milliseconds, computed in setTokenConfig as now plus expireIn
     * seconds; 0 together with an empty LIGHT_TOKEN means no token.
     */
    public static long LIGHT_TOKEN_EXPIRE = 0;

    /**
     * The token and config endpoints are found by substring match on these paths, which decides
     * the app_key value and the signing secret in getSignatureUrl and the early return in
     * syncRequest.
     */
    private final static String API_DEFULT_GET_TOKEN = "/ltapp/config/v1/api/token";
    private final static String API_DEFULT_GET_CONFIG = "/ltapp/config/v1/cfc/get_config";
    /** getToken的接口URL*/
    public static String TOKEN_SERVERURL = "";
    /**
     * Full URL for the config endpoint, rebuilt whenever the config gateway changes; syncGetConfig
     * falls back to the default server when it is empty.
     */
    public static String CONFIG_URL = "";
    /**
     * Device ID set explicitly through setDeviceUUID; when non-empty it takes precedence over
     * AppConfig in getDeviceUUID.
     */
    private static String mUUID = null;

    /**
     * Set to true only by setConfig once a config response with data is applied. While it is
     * false, each request entry point fetches the config before sending.
     */
    private static boolean mConfigUpdated = false;
    /**
     * True while a pending lconf (new gateway addresses) is stored under light_newlconf.
     * initConfig sets it, setConfig clears it, and getConfig reads it to switch gateways before
     * fetching.
     */
    private static boolean needChangeLConf = false;
    /**
     * Single lock guarding token fetch, config fetch and config apply. Java monitors are
     * reentrant, so getConfig can hold it while syncGetConfig, syncGetToken and setConfig take it
     * again on the same thread.
     */
    private static final Object mLock = new Object();
    private HSThreadPool mThreadPool;
    /**
     * Value of runconf.jsapiPerSwitch from the last applied config, defaulting to 0 when the field
     * is absent; it is also persisted under the same key.
     */
    private static int jsapiPerSwitchFlag = 0; //jsapi调起校验开关
    /**
     * Name of the encrypted license resource passed to EncryptUtils.decryptAES; setLicensePath
     * must change it before the first getInstance call for the constructor to use it.
     */
    private static String licensePath = "LIGHT_LICENSE";

    private final static String API_FLOW_MANIFEST = "/flow/manifest";

    /** 以下为build服务常量值 **/
    private final static String FUCTION_APPPKG_LIST = "/build/apppkg/list";
    private final static String FUCTION_APPCONFIG = "/fetch/appconf";
    private final static String FUNCTION_SAVE_LOG_LIST = "/logpull/save_log_list";
    private final static String FUNCTION_GET_LOG_TASK = "/logpull/get_log_task";
    private final static String FUNCTION_UPLOAD_LOG = "/logpull/upload_log";
    private final static String FUCTION_APPPKG = "/build/apppkg";
    private final static String FUCTION_VERSION = "/build/version";
    private final static String API_NOTICE_JSON = "/notice/notice.json";

    public static final String UPLOAD_IMAGE_URL = "/file/light/image";
    /** upload的反馈URL**/
    public static final String UPLOAD_FEEDBACK_URL = "/suggestion/create_suggestion.json";

    /**
     * Comes from the license, the cached preference or a pending lconf, in that order of override,
     * and is persisted in setConfig.
     */
    private static String mH5HostSuffix = null;

    /**H5白名单，本地也存一份*/
    public static List<String> H5_DOMAIN_WHITE_LIST = null;
    /**
     * Filled lazily from AppConfig on first use by getAppVersionNumber and then reused.
     */
    private static String APP_VERSION = null;
    /**
     * App key from the license. It is the signing secret for the token endpoint and the fallback
     * secret for gateways without one, and its first 16 characters (zero-padded) decrypt the token
     * in setTokenConfig.
     */
    private static String APP_KEY = null;
    private static String mLicenseAppId = null;
    private static String LIGHT_ID = null;

    /**
     * Decrypted license JSON, or null if decryption or parsing failed; getLightLicenseContent
     * rereads the file while it is null.
     */
    private JSONObject lightLicenseContent = null;

    /**
     * The license is loaded before initConfig because initConfig only overrides the license
     * gateway values with non-empty cached ones and then derives TOKEN_SERVERURL and CONFIG_URL
     * from the result. Swapping the two calls would let the license overwrite the cached addresses
     * after the URLs were built.
     */
    private LightRequestHelper() {
        loadLightLicense(GmuManager.getInstance().getContext());
        initConfig(GmuManager.getInstance().getContext());
        mThreadPool = new HSThreadPool();
    }

    /**
     * Creates the instance lazily on the first call; the constructor reads the context from
     * GmuManager, so that context must be available by then.
     */
    public static LightRequestHelper getInstance() {
        if (mInstance == null) {
            mInstance = new LightRequestHelper();
        }
        return mInstance;
    }

    /**
     * 从本地缓存恢复token、网关地址和H5白名单等配置
     * @param context
     */
    private void initConfig(Context context) {
        // Rebuilds in-memory state from preferences in a fixed order: token, cached gateway
        // addresses, the two endpoint URLs, the gateway table, the H5 whitelist and the pending
        // lconf, then DNS preloading. getConfig also calls it to fall back to the cached addresses
        // when a switch to a new lconf fails.
        LIGHT_TOKEN = SharedPreferencesManager.getStringPreferenceSaveValue("light_token");
        LIGHT_TOKEN_EXPIRE = SharedPreferencesManager.getLongPreferenceSaveValue("light_token_expire");
        String appVersion = AppConfig.getServiceAppVersion();
        String tokenAppVersion = SharedPreferencesManager.getStringPreferenceSaveValue("light_token_appversion");
        String tokenUuid = SharedPreferencesManager.getStringPreferenceSaveValue("light_token_uuid");
        //应用版本或设备标识变化时，缓存的token作废
        if (!TextUtils.isEmpty(LIGHT_TOKEN) && (!tokenAppVersion.equals(appVersion) || !tokenUuid.equals(getDeviceUUID()))) {
            LIGHT_TOKEN = "";
            SharedPreferencesManager.setPreferenceValue("light_token", "");
        }
        String dnsGw = SharedPreferencesManager.getStringPreferenceSaveValue("light_dnsgw_server");
        String authGw = SharedPreferencesManager.getStringPreferenceSaveValue("light_authgw_server");
        String configGw = SharedPreferencesManager.getStringPreferenceSaveValue("light_configgw_server");
        String h5HostSuffix = SharedPreferencesManager.getStringPreferenceSaveValue("light_h5_host_suffix");
        // Cached addresses override the license values only when non-empty, so a first launch with
        // nothing cached keeps the license addresses.
        if (!TextUtils.isEmpty(dnsGw)) {
            SERVER_DNS_GW = dnsGw;
        }
        if (!TextUtils.isEmpty(authGw)) {
            SERVER_AUTH_GW = authGw;
        }
        if (!TextUtils.isEmpty(configGw)) {
            SERVER_CONFIG_GW = configGw;
        }
        if (!TextUtils.isEmpty(h5HostSuffix)) {
            mH5HostSuffix = h5HostSuffix;
        }
        // Endpoint URLs are gateway base plus fixed path; with no auth gateway, the token URL
        // becomes DEFULT_SERVER followed by the token path.
        if (!TextUtils.isEmpty(SERVER_AUTH_GW)) {
            TOKEN_SERVERURL = SERVER_AUTH_GW + API_DEFULT_GET_TOKEN;
        } else {
            TOKEN_SERVERURL = DEFULT_SERVER + API_DEFULT_GET_TOKEN;
        }
        if (!TextUtils.isEmpty(SERVER_CONFIG_GW)) {
            CONFIG_URL = SERVER_CONFIG_GW + API_DEFULT_GET_CONFIG;
        } else {
            CONFIG_URL = DEFULT_SERVER + API_DEFULT_GET_CONFIG;
        }
        // Defaults are installed first so that every gateway flag has an empty GwBean even when no
        // table was ever cached; a cached table, when it parses, replaces them.
        initGwBeanMap();
        String gwBeanMapStr = SharedPreferencesManager.getStringPreferenceSaveValue("light_gwserver_map");
        if (!TextUtils.isEmpty(gwBeanMapStr)) {
            Map<String, GwBean> map = new Gson().fromJson(gwBeanMapStr, new TypeToken<Map<String, GwBean>>() {}.getType());
            if (map != null) {
                gwBeanMap.clear();
                gwBeanMap.putAll(map);
            }
        }
        // A null array means no whitelist was stored, and checkDomainValid then accepts every
        // non-empty URL; a stored empty array produces an empty list, which rejects all.
        String[] arrStr = new SharedPreferencesManager(context).getSharedPreferStringArray("light_h5_domain_whitelist");
        if (arrStr != null) {
            H5_DOMAIN_WHITE_LIST = Arrays.asList(arrStr);
        } else {
            H5_DOMAIN_WHITE_LIST = null;
        }
        // Any stored lconf marks a gateway switch as pending for getConfig. Its H5 host suffix is
        // taken right away, but only when both the auth and config URLs are present.
        String lconfStr = SharedPreferencesManager.getStringPreferenceSaveValue("light_newlconf");
        if (!TextUtils.isEmpty(lconfStr)) {
            needChangeLConf = true;
            LConfigInfo lConfigInfo = new Gson().fromJson(lconfStr, LConfigInfo.class);
            if (lConfigInfo != null && !TextUtils.isEmpty(lConfigInfo.getAuthUrl()) && !TextUtils.isEmpty(lConfigInfo.getConfUrl())) {
                mH5HostSuffix = lConfigInfo.getH5HostSuffix();
            }
        }
        // DNS for the auth host is resolved ahead of the first token call, and for the config host
        // too when it is a different address; this runs only when a DNS gateway and an auth
        // gateway are known and the RPC manager exists.
        if (!TextUtils.isEmpty(SERVER_DNS_GW) && !TextUtils.isEmpty(SERVER_AUTH_GW) && GmuManager.getInstance().getRpcManager() != null) {
            Uri uri = Uri.parse(SERVER_AUTH_GW);
            if (uri != null) {
                GmuManager.getInstance().getRpcManager().preLoadDns(uri.getHost());
                if (!TextUtils.isEmpty(SERVER_CONFIG_GW) && !SERVER_CONFIG_GW.equals(SERVER_AUTH_GW)) {
                    Uri uri2 = Uri.parse(SERVER_CONFIG_GW);
                    if (uri2 != null) {
                        GmuManager.getInstance().getRpcManager().preLoadDns(uri2.getHost());
                    }
                }
            }
        }
    }

    /**
     * Resets the table to one empty GwBean per gateway flag except authgw and crashgw, so lookups
     * in getFlagServer find an entry whose server is empty instead of null.
     */
    private static void initGwBeanMap() {
        gwBeanMap.clear();
        gwBeanMap.put(SERVER_FLAG_LOG_GW, new GwBean());
        gwBeanMap.put(SERVER_FLAG_DEPLOY_GW, new GwBean());
        gwBeanMap.put(SERVER_FLAG_GMUCONF_GW, new GwBean());
        gwBeanMap.put(SERVER_FLAG_FLOW_GW, new GwBean());
        gwBeanMap.put(SERVER_FLAG_MEDIA_GW, new GwBean());
        gwBeanMap.put(SERVER_FLAG_RPC_GW, new GwBean());
        gwBeanMap.put(SERVER_FLAG_AMP_GW, new GwBean());
    }

    /**
     * Reads AppConfig again on each call until a non-empty version has been cached.
     */
    private static String getAppVersionNumber() {
        if (TextUtils.isEmpty(APP_VERSION)) {
            APP_VERSION = AppConfig.getServiceAppVersion();
        }
        return APP_VERSION;
    }

    public static boolean checkDomainValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (H5_DOMAIN_WHITE_LIST != null) {
            return (H5_DOMAIN_WHITE_LIST.contains(url));
        }
        return true;
    }

    /**
     *
     * @param gateway 网关名， 如deploy
     * @return 如果有配置文件某个网关的服务则取服务地址，否则使用默认服务
     */
    @Override
    public String getFlagServer(String gateway) {
        // Most gateways resolve to server plus gsv from gwBeanMap, for example server S and gsv G
        // give S+G. Auth returns SERVER_AUTH_GW, and unknown flags fall to the default. Any empty
        // result becomes DEFULT_SERVER, but an empty or null gateway name returns "".
        String server = "";
        if (!TextUtils.isEmpty(gateway)) {
            switch (gateway) {
                case SERVER_FLAG_LOG_GW:
                    server = gwBeanMap.get(SERVER_FLAG_LOG_GW).getServer() + gwBeanMap.get(SERVER_FLAG_LOG_GW).getGsv();
                    break;
                case SERVER_FLAG_DEPLOY_GW:
                    server = gwBeanMap.get(SERVER_FLAG_DEPLOY_GW).getServer() + gwBeanMap.get(SERVER_FLAG_DEPLOY_GW).getGsv();
                    break;
                case SERVER_FLAG_AUTH_GW:
                    server = SERVER_AUTH_GW;
                    break;
                case SERVER_FLAG_GMUCONF_GW:
                    server = gwBeanMap.get(SERVER_FLAG_GMUCONF_GW).getServer() + gwBeanMap.get(SERVER_FLAG_GMUCONF_GW).getGsv();
                    break;
                case SERVER_FLAG_FLOW_GW:
                    server = gwBeanMap.get(SERVER_FLAG_FLOW_GW).getServer() + gwBeanMap.get(SERVER_FLAG_FLOW_GW).getGsv();
                    break;
                case SERVER_FLAG_MEDIA_GW:
                    // The media gateway returns the server alone, without its gsv segment, and
                    // uses its own fallback host.
                    if(!TextUtils.isEmpty(gwBeanMap.get(SERVER_FLAG_MEDIA_GW).getServer())) {
                        server = gwBeanMap.get(SERVER_FLAG_MEDIA_GW).getServer();
                    }else {
                        server = DEFULT_FS_API_SERVER;
                    }
                    break;
                case SERVER_FLAG_RPC_GW:
                    server = gwBeanMap.get(SERVER_FLAG_RPC_GW).getServer() + gwBeanMap.get(SERVER_FLAG_RPC_GW).getGsv();
                    break;
                case SERVER_FLAG_AMP_GW:
                    server = gwBeanMap.get(SERVER_FLAG_AMP_GW).getServer() + gwBeanMap.get(SERVER_FLAG_AMP_GW).getGsv();
                    break;
                default:
                    break;
            }
            if (TextUtils.isEmpty(server)) {
                server = DEFULT_SERVER;
            }
        }
        return server;
    }

    /*
        使用hmacsha1算法根据url，payload和appSecret生成signature
     */
    @Override
    public String getSignatureUrl(String httpMethod, String url, String appId , JSONObject payload,String xAppSecret) {
        // Builds a signed URL: the existing query plus four signing parameters are sorted by key
        // and percent-encoded. The HMAC is taken over method, path, optional body and those
        // parameters, and the result is returned as base path plus query plus Signature. Any
        // exception is logged and gives null, and an empty url also gives null.
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            String content = "";
            String SignatureNonce = ""+NONCE_RANDOM.nextInt(10000000);
            String TimeStamp = BaseTool.getTimeStamp();
            String appKey = "";
            /**请求配置接口时appKey为MD5（AppId-ServiceAppVersion-deviceId），否则为APP的AppId*/
            if (url != null && !url.contains(API_DEFULT_GET_CONFIG)) {
                appKey = AppConfig.getAppId();
            } else {
                appKey = EncodingUtil.md5(AppConfig.getAppId()+"-"+AppConfig.getServiceAppVersion()+"-"+getDeviceUUID());
            }

            // Parameters already in the URL are kept and signed along with the added ones, and an
            // added key replaces a same-named original.
            Map<String, String> queryMap = getQueryMap(url);
            queryMap.put("SignatureNonce",SignatureNonce);
            queryMap.put("SignatureVersion","1.1");
            queryMap.put("TimeStamp",TimeStamp);
            queryMap.put("app_key",appKey);

            String []keys = queryMap.keySet().toArray(new String[queryMap.keySet().size()]);
            // The return value is not needed because list.toArray(array) writes the sorted items
            // back into keys, which has the same length. The natural String order puts uppercase
            // before lowercase: for original keys a and b the order is SignatureNonce,
            // SignatureVersion, TimeStamp, a, app_key, b.
            CollectionsSort(keys);
            if (keys != null) {
                for (int i = 0;i < keys.length;i++) {
                    String key = keys[i];
                    if (content.equals("")) {
                        content = EncodingUtil.percentEncode(key) + "=" + EncodingUtil.percentEncode(queryMap.get(key));
                    } else {
                        content = content + "&" + EncodingUtil.percentEncode(key) + "=" + EncodingUtil.percentEncode(queryMap.get(key));
                    }
                }
            }
            // The joined string is encoded a second time for the signature input only: "a=1&b=2"
            // becomes "a%3D1%26b%3D2", while the plain content is what goes into the returned URL.
            String encodedContent = content.replaceAll("&", "%26");
            encodedContent = encodedContent.replaceAll("=", "%3D");

            String returnUrl = url;
            // url is cut to its base so the rebuilt query does not duplicate the original, while
            // returnUrl keeps the full form for the path passed to the signer and for the secret
            // lookup.
            if (url.contains("?")) {
                url = url.substring(0,url.indexOf("?"));
            }

            URL strUrl = new URL(returnUrl);
            String signature = "";
            String sign_src = "";
            String tmp = "";
            // Secret choice in order: the explicit xAppSecret; APP_KEY for the token endpoint; the
            // current LIGHT_TOKEN for the config endpoint; otherwise the appsecret of the
            // gwBeanMap entry keyed by appId, falling back to APP_KEY when it is empty.
            if(!TextUtils.isEmpty(xAppSecret)) {
                tmp = xAppSecret;
            }else {
                if(returnUrl.contains(API_DEFULT_GET_TOKEN)) {
                    tmp = APP_KEY;
                }else if(returnUrl.contains(API_DEFULT_GET_CONFIG)) {
                    tmp = LIGHT_TOKEN;
                }else {
                    // appId is used here as a gwBeanMap key, so callers reaching this branch pass
                    // a gateway flag in that argument.
                    if(TextUtils.isEmpty(gwBeanMap.get(appId).getAppsecret())) {
                        tmp = APP_KEY;
                    }else {
                        tmp = gwBeanMap.get(appId).getAppsecret();
                    }
                }
            }
            // Only the URL path, not host or query, enters the signature; with a null payload,
            // getSignatureJson leaves out the body part.
            if(payload != null) {
                sign_src = getSignatureJson(httpMethod, strUrl.getPath(), payload.toString(), encodedContent, tmp);
            }else {
                sign_src = getSignatureJson(httpMethod, strUrl.getPath(), null, encodedContent, tmp);
            }
            // Result shape is base?SignatureNonce=…&…&b=2&Signature=<hmac>, with the signature
            // appended last and not included in the sort.
            signature = content +"&Signature=" +sign_src;

            if (!TextUtils.isEmpty(signature)) {
                return url +"?"+signature;
            }else {
                return returnUrl;
            }

        } catch (Exception e) {
            LogUtils.e(Tag, e.getMessage());
        }

        return null;
    }

    /**
     * Splits the query after the first "?" into a map. Pairs with no "=" map to "", and values
     * containing "=" keep everything after the first one: "a=1&b=x=y&c" gives a→1, b→x=y, c→"".
     * Duplicate keys keep the last value, and a URL without "?" gives an empty map.
     */
    private static Map<String, String> getQueryMap (String url) {
        Map<String, String> mapRequest = new HashMap<>();

        if (!TextUtils.isEmpty(url)) {
            String strUrlparam;
            int strUrlindex = url.indexOf("?");
            if (strUrlindex >= 0) {
                strUrlparam = url.substring(strUrlindex + 1);
                String[] arrSplit = strUrlparam.split("&");

                for (String strSplit : arrSplit) {
                    String[] arrSplitEqual = strSplit.split("=");
                    if (arrSplitEqual.length == 2) {
                        mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                    } else if (arrSplitEqual.length == 1) {
                        mapRequest.put(arrSplitEqual[0], "");
                    } else if (arrSplitEqual.length > 2) {
                        String value = strSplit.substring(strSplit.indexOf("=")+1,strSplit.length());//截取等号后面的所有内容
                        mapRequest.put(arrSplitEqual[0], value);
                    }
                }
            }
        }
        return mapRequest;
    }

    @Override
    public void init(Activity activity) {
        // Only the first call per instance asks AppConfig for the device ID with the given
        // activity; later calls do nothing.
        if(!isInit) {
            AppConfig.getDeviceID(activity);
            isInit = true;
        }
    }

    @Override
    public boolean isConfigUpdated() {
        return mConfigUpdated;
    }

    /**
     * Public download entry; the flow is shared by upload, httpDownload, request and requestGet.
     * The parameters are copied first so later edits by the caller do not change them. If the
     * config was never fetched, it is fetched and the download proceeds on the pool. Otherwise a
     * missing token (2) is fetched, or an expiring one (1) refreshed, on the pool before
     * downloading, and a valid token (0) downloads on the calling thread.
     */
    public void download(final String serverFlag, H5DownLoadBean downLoadBean, final String filepath, JSONObject jsonObject, final LightRequestCallback callback) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            final JSONObject reqparams = new JSONObject(jsonObject.toString());
            final H5DownLoadBean bean = downLoadBean;
            if (!isConfigUpdated()) {
                // The getConfig callback fires whether or not the fetch succeeded, so the download
                // is attempted either way, with whatever gateway and token state resulted.
                getConfig(new LightRequestCallback(){
                    @Override
                    public void onResult(JSONObject result) {
                        mThreadPool.submit(new Runnable() {
                            @Override
                            public void run() {
                                download(bean, serverFlag, reqparams,filepath, callback);
                            }
                        });
                    }
                });
            }else if (checkTokenValid() == 2) {
                mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().syncGetToken("");
                        download(bean,serverFlag,reqparams, filepath, callback);
                    }
                });
            } else if (checkTokenValid() == 1) {
                mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().syncGetToken("refresh_token");
                        download(bean,serverFlag,reqparams, filepath, callback);
                    }
                });
            } else {
                download(bean,serverFlag,reqparams, filepath, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(null);
        }
    }

    /**
     * Same gating as download. Here the upload URL is built by getGSVUrl from serverFlag and
     * function, and a gateway with no server turns into callback(null) instead of a request.
     */
    public void upload(final String serverFlag, final String function, final String filepath ,  JSONObject jsonObject, final LightRequestCallback callback) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        try {
            final JSONObject reqparams = new JSONObject(jsonObject.toString());
            if (!isConfigUpdated()) {
                // This callback already runs on a pool thread inside getConfig, so the upload
                // starts there directly instead of being submitted again.
                getConfig(new LightRequestCallback(){
                            @Override
                            public void onResult(JSONObject result) {
                                try {
                                URL url = getGSVUrl(serverFlag,function);
                                upload(url, filepath, serverFlag, reqparams, callback);
                                } catch (MalformedURLException e) {
                                       callback.onResult(null);
                                }
                            }
                        });
            }else if (checkTokenValid() == 2) {
                mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().syncGetToken("");
                        try {
                            URL url = getGSVUrl(serverFlag, function);
                            upload(url, filepath, serverFlag, reqparams, callback);
                        } catch (MalformedURLException e) {
                            callback.onResult(null);
                        }
                    }
                });
            } else if (checkTokenValid() == 1) {
                mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().syncGetToken("refresh_token");
                        try {
                            URL url = getGSVUrl(serverFlag,function);
                            upload(url, filepath, serverFlag, reqparams, callback);
                        } catch (MalformedURLException e) {
                            callback.onResult(null);
                        }
                    }
                });
            } else {
                try {
                    URL url = getGSVUrl(serverFlag, function);
                    upload(url, filepath, serverFlag, reqparams, callback);
                } catch (MalformedURLException e) {
                    callback.onResult(null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(null);
        }
    }


    /**
     * Same config and token gating as download, ending in the private httpDownload, which uses the
     * RPC manager's plain HTTP download instead of rpcDownload.
     */
    public void httpDownload(final String serverFlag, H5DownLoadBean downLoadBean, final String filepath, JSONObject jsonObject, final LightRequestCallback callback) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            final JSONObject reqparams = new JSONObject(jsonObject.toString());
            final H5DownLoadBean bean = downLoadBean;
            if (!isConfigUpdated()) {
                getConfig(new LightRequestCallback(){
                    @Override
                    public void onResult(JSONObject result) {
                        mThreadPool.submit(new Runnable() {
                            @Override
                            public void run() {
                                httpDownload(bean, serverFlag, reqparams,filepath, callback);
                            }
                        });
                    }
                });
            }else if (checkTokenValid() == 2) {
                mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().syncGetToken("");
                        httpDownload(bean,serverFlag,reqparams, filepath, callback);
                    }
                });
            } else if (checkTokenValid() == 1) {
                mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().syncGetToken("refresh_token");
                        httpDownload(bean,serverFlag,reqparams, filepath, callback);
                    }
                });
            } else {
                httpDownload(bean,serverFlag,reqparams, filepath, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(null);
        }
    }

    /**
     * A bean's realUrl wins; otherwise the URL is server + gsv + path from the bean. An unparsable
     * URL calls back null. A null bean, or no RPC manager, returns without calling back.
     */
    private void httpDownload(H5DownLoadBean downLoadBean, String serverFlag, JSONObject jsonObject, String filepath, LightRequestCallback callback) {
        if (downLoadBean == null) {
            return;
        }
        String url = "";
        if (!TextUtils.isEmpty(downLoadBean.getRealUrl())) {
            url = downLoadBean.getRealUrl();
        } else {
            url = downLoadBean.getServer() + downLoadBean.getGsv() + downLoadBean.getPath();
        }

        URL downLoadUrl;
        try {
            downLoadUrl = new URL(url);
        } catch (Exception e) {
            callback.onResult(null);
            return;
        }
        if (GmuManager.getInstance().getRpcManager() != null) {
            GmuManager.getInstance().getRpcManager().rpcHttpDownload(downLoadUrl,downLoadBean.getAppSecret(),serverFlag,jsonObject,filepath,callback);
        }
    }

    /**
     * Blocking config fetch for the calling thread, under mLock. When a valid pending lconf
     * exists, all three gateway addresses switch to it and the token is cleared so that
     * syncGetConfig first fetches a token from the new auth gateway. It then tries the config. The
     * final check fetches again if the config is still not updated.
     */
    @Override
    public void getConfig() {
        synchronized (mLock) {
            if (needChangeLConf) {
                String lconfStr = SharedPreferencesManager.getStringPreferenceSaveValue("light_newlconf");
                Gson gson = new Gson();
                LConfigInfo lConfigInfo = gson.fromJson(lconfStr, LConfigInfo.class);
                // A pending lconf is applied only when its auth, config and gateway URLs are all
                // non-empty; otherwise the current addresses stay and only an ordinary fetch is
                // attempted.
                if (lConfigInfo != null && !TextUtils.isEmpty(lConfigInfo.getAuthUrl()) && !TextUtils.isEmpty(lConfigInfo.getConfUrl()) && !TextUtils.isEmpty(lConfigInfo.getGwUrl())) {
                    SERVER_DNS_GW = lConfigInfo.getGwUrl();
                    SERVER_CONFIG_GW = lConfigInfo.getConfUrl();
                    SERVER_AUTH_GW = lConfigInfo.getAuthUrl();
                    if (GmuManager.getInstance().getRpcManager() != null) {
                        Uri uri = Uri.parse(SERVER_AUTH_GW);
                        if (uri != null) {
                            GmuManager.getInstance().getRpcManager().preLoadDns(uri.getHost());
                            if (!SERVER_AUTH_GW.equals(SERVER_CONFIG_GW)) {
                                Uri uri2 = Uri.parse(SERVER_CONFIG_GW);
                                if (uri2 != null) {
                                    GmuManager.getInstance().getRpcManager().preLoadDns(uri2.getHost());
                                }
                            }
                        }
                    }
                    SERVER_DNS_GW = lConfigInfo.getGwUrl();
                    CONFIG_URL = lConfigInfo.getConfUrl() + API_DEFULT_GET_CONFIG;
                    TOKEN_SERVERURL = lConfigInfo.getAuthUrl() + API_DEFULT_GET_TOKEN;
                    mH5HostSuffix = lConfigInfo.getH5HostSuffix();
                    LIGHT_TOKEN = null;
                    LIGHT_TOKEN_EXPIRE = 0;

                    // Success clears the pending lconf so later launches do not switch again. On
                    // failure, initConfig restores the last cached addresses (and re-marks the
                    // switch as pending while the entry remains), and the config is fetched once
                    // more from them.
                    JSONObject ret = syncGetConfig();
                    if (ret != null && ret.has("data")) {
                        SharedPreferencesManager.setPreferenceValue("light_newlconf", "");
                    } else {
                        initConfig(HybridCore.getInstance().getContext());
                        syncGetConfig();
                    }
                } else if (!isConfigUpdated()) {
                    syncGetConfig();
                }
            }
            // Also covers the case with no pending switch; syncGetConfig returns at once when the
            // config is already updated, so this does no network work after a success.
            if (!isConfigUpdated()) {
                syncGetConfig();
            }
        }
    }

    @Override
    public void getConfig(final LightRequestCallback callback) {
        // Async form of getConfig: the same switch-and-fetch steps run on the thread pool under
        // mLock, and every branch calls the callback exactly once. It gets the config response
        // when a fetch ran and null when the config was already updated.
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    if (needChangeLConf) {
                        String lconfStr = SharedPreferencesManager.getStringPreferenceSaveValue("light_newlconf");
                        Gson gson = new Gson();
                        LConfigInfo lConfigInfo = gson.fromJson(lconfStr, LConfigInfo.class);
                        if (lConfigInfo != null && !TextUtils.isEmpty(lConfigInfo.getAuthUrl()) && !TextUtils.isEmpty(lConfigInfo.getConfUrl()) && !TextUtils.isEmpty(lConfigInfo.getGwUrl())) {
                            SERVER_DNS_GW = lConfigInfo.getGwUrl();
                            SERVER_CONFIG_GW = lConfigInfo.getConfUrl();
                            SERVER_AUTH_GW = lConfigInfo.getAuthUrl();
                            if (GmuManager.getInstance().getRpcManager() != null) {
                                if (!TextUtils.isEmpty(SERVER_AUTH_GW)) {
                                    Uri uri = Uri.parse(SERVER_AUTH_GW);
                                    if (uri != null) {
                                        String guestHost = uri.getHost();
                                        GmuManager.getInstance().getRpcManager().preLoadDns(guestHost);
                                        if (!SERVER_AUTH_GW.equals(SERVER_CONFIG_GW)) {
                                            if (!TextUtils.isEmpty(SERVER_CONFIG_GW)) {
                                                Uri uri2 = Uri.parse(SERVER_CONFIG_GW);
                                                if (uri2 != null) {
                                                    String guestHost2 = uri2.getHost();
                                                    GmuManager.getInstance().getRpcManager().preLoadDns(guestHost2);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            SERVER_DNS_GW = lConfigInfo.getGwUrl();
                            CONFIG_URL = lConfigInfo.getConfUrl() + API_DEFULT_GET_CONFIG;
                            TOKEN_SERVERURL = lConfigInfo.getAuthUrl() + API_DEFULT_GET_TOKEN;
                            mH5HostSuffix = lConfigInfo.getH5HostSuffix();
                            LIGHT_TOKEN = null;
                            LIGHT_TOKEN_EXPIRE = 0;

                            JSONObject ret = syncGetConfig();
                            // A response without a data object counts as a failed switch, so the
                            // cached addresses are restored and the fetch is retried. The callback
                            // then receives the retry's response.
                            if (ret == null || ret.optJSONObject("data") == null) {
                                initConfig(HybridCore.getInstance().getContext());
                                ret = syncGetConfig();
                            }
                            callback.onResult(ret);

                        } else if(!isConfigUpdated()){
                            JSONObject ret = syncGetConfig();
                            callback.onResult(ret);
                        }else {
                            callback.onResult(null);
                        }
                    } else if (!isConfigUpdated()) {
                        JSONObject ret = syncGetConfig();
                        callback.onResult(ret);
                    } else {
                        callback.onResult(null);
                    }
                }
            }
        });

    }

    @Override
    public JSONObject getLightLicense(String licensePath, Context context) {
        // Decrypts the named license resource with EncryptUtils.decryptAES and parses it as JSON.
        // Any failure, including a decrypt result that is not JSON, is logged and gives null.
        JSONObject licenseJson = null;
        try {
            LogUtils.d("HSLight", "读取的LIGHT_LICENSE路径:"+licensePath);

            String strJson = EncryptUtils.decryptAES(licensePath, context);
            licenseJson = new JSONObject(strJson);

        } catch (Exception e) {
            LogUtils.e("HSLight", e.getMessage());
        }

        if (licenseJson == null) {
            LogUtils.e("HSLight", "LIGHT_LICENSE文件解析失败!");
        }
        return licenseJson;
    }

    @Override
    public JSONObject getLightLicenseContent(Context context) {
        // A null cached license makes each call decrypt the file again, and the new result is not
        // stored in lightLicenseContent.
        if (lightLicenseContent == null) {
            return getLightLicense(getLicensePath(), context);
        } else {
            return lightLicenseContent;
        }

    }

    @Override
    public String getSignatureUrl(String httpMethod, String url, String appId, JSONObject payload) {
        return getSignatureUrl(httpMethod,url,appId,payload,null);
    }

    /**
     * 异步请求token
     * @param callback 授权类型(grantType)
     * @param requestCallback token的回调
     */
    @Override
    public void getToken(final String callback, final LightRequestCallback requestCallback) {
        // Asynchronous token request under mLock. It calls back null at once when the current
        // token is still valid (state 0); otherwise it posts platform and grantType to the token
        // URL through postWithCheck. A malformed URL calls back an err_no -1 object carrying the
        // exception message.
        synchronized (mLock) {
            if (checkTokenValid() == 0) {
                    requestCallback.onResult(null);
                    return;
            }

            JSONObject parmars = new JSONObject();
            try {
                parmars.put("platform","android");
                parmars.put("grantType",callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            URL getToken;
            try {
                if (!TextUtils.isEmpty(TOKEN_SERVERURL)) {
                    getToken = new URL(TOKEN_SERVERURL);
                } else {
                    getToken = new URL(DEFULT_SERVER+API_DEFULT_GET_TOKEN);
                }

                // The empty server flag is passed through to the RPC manager's post; the reply
                // goes through postWithCheck, which retries once after an expired-token message.
                getInstance().postWithCheck(getToken, "", parmars, requestCallback);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("err_no", "-1");
                    jsonObject.put("err_info", e.getMessage());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    requestCallback.onResult(null);
                }
                requestCallback.onResult(jsonObject);
            }
        }
    }


    /**
     *
     * @return 是否需要查询Token
     */
    @Override
    public int checkTokenValid() {
        //0: token有效，1: token一小时内过期需要刷新，2: 没有token
        if (TextUtils.isEmpty(LIGHT_TOKEN)) {
            LogUtils.i(Tag, "checkTokenValid:2");
            return 2;
        }

        // The token counts as expiring (state 1) when its expiry falls within one hour of now. For
        // example, with now = T and LIGHT_TOKEN_EXPIRE = T + 30 min, T + 30 min <= T + 60 min
        // gives 1. With expiry at T + 2 h it gives 0, and an empty token gives 2 before any time
        // check.
        long currentTime = System.currentTimeMillis();
        currentTime = currentTime + (1*60*60*1000);
        if (LIGHT_TOKEN_EXPIRE <= currentTime) {
            LogUtils.i(Tag, "checkTokenValid:1");
            return 1;
        }

        LogUtils.i(Tag, "checkTokenValid:0");
        return 0;
    }

    /**
     * Inner download step run after gating: it picks realUrl or server + gsv + path from the bean,
     * reports an unparsable URL as callback(null), and hands a valid one to rpcDownload with the
     * bean's appsecret.
     */
    @Override
    public void download(H5DownLoadBean downLoadBean, final String serverFlag, JSONObject jsonObject, final String filepath, final LightRequestCallback callback) {
        if (downLoadBean == null) {
            return;
        }
        final H5DownLoadBean bean = downLoadBean;

        String url = "";
        if (!TextUtils.isEmpty(downLoadBean.getRealUrl())) {
            url = bean.getRealUrl();
        } else {
            url = bean.getServer() + bean.getGsv() + bean.getPath();
        }

        URL downLoadUrl;
        try {
            downLoadUrl = new URL(url);
        } catch (Exception e) {
            callback.onResult(null);
            return;
        }

        if (GmuManager.getInstance().getRpcManager() != null) {
            GmuManager.getInstance().getRpcManager().rpcDownload(downLoadUrl,bean.getAppSecret(),serverFlag,jsonObject,filepath,callback);
        }
    }


    /**
     * Resolves server + gsv + function from gwBeanMap; for server S, gsv G and function F it gives
     * S+G+F. A flag with no entry, or an entry with an empty server, throws MalformedURLException,
     * which every caller turns into callback(null).
     */
    private URL getGSVUrl(String flag, String function) throws MalformedURLException {
        GwBean gwBean = gwBeanMap.get(flag);
        if (gwBean == null) {
            throw new MalformedURLException();
        }
        String mServer = gwBean.getServer();
        String gsv = gwBean.getGsv();
        if (TextUtils.isEmpty(mServer)) {
            throw new MalformedURLException();
        }
        return new URL(mServer+gsv+function);

    }

    /**
     * POST entry using the shared config and token gating; each branch sends through
     * postWithCheck, so a reply reporting an expired token triggers one token fetch and one
     * resend.
     */
    @Override
    public void request(final String serverFlag, final String function, JSONObject jsonObject, final LightRequestCallback callback) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        try {
            final JSONObject reqparams = new JSONObject(jsonObject.toString());
            if (!isConfigUpdated()) {
                getConfig(new LightRequestCallback(){
                    @Override
                    public void onResult(JSONObject result) {
                        try {
                            URL url = getGSVUrl(serverFlag, function);
                            postWithCheck(url, serverFlag, reqparams, callback);
                        } catch (MalformedURLException e) {
                            callback.onResult(null);
                        }
                    }
                });
            }else if (checkTokenValid() == 2) {
                mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().syncGetToken("");
                        try {
                            URL url = getGSVUrl(serverFlag, function);
                            postWithCheck(url, serverFlag, reqparams, callback);
                        } catch (MalformedURLException e) {
                            callback.onResult(null);
                        }
                    }
                });
            } else if (checkTokenValid() == 1) {
                mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().syncGetToken("refresh_token");
                        try {
                            final URL url = getGSVUrl(serverFlag, function);
                            postWithCheck(url, serverFlag, reqparams, callback);
                        } catch (MalformedURLException e) {
                            callback.onResult(null);
                        }
                    }
                });
            } else {
                try {
                    final URL url = getGSVUrl(serverFlag, function);
                    postWithCheck(url, serverFlag, reqparams, callback);
                } catch (MalformedURLException e) {
                    callback.onResult(null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(null);
        }
    }

    /**
     * GET form of request. On its first two branches it sends through getWithCheck, which adds the
     * expired-token retry; the refresh and valid-token branches call get directly.
     */
    public void requestGet(final String serverFlag, final String function, JSONObject jsonObject, final LightRequestCallback callback) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            final JSONObject reqparams = new JSONObject(jsonObject.toString());
            if (!isConfigUpdated()) {
                getConfig(new LightRequestCallback(){
                    @Override
                    public void onResult(JSONObject result) {
                        try {
                            URL url = getGSVUrl(serverFlag, function);
                            getWithCheck(url, serverFlag, reqparams, callback);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }
                });
            }else if (checkTokenValid() == 2) {
                mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().syncGetToken("");
                        try {
                            URL url = getGSVUrl(serverFlag, function);
                            getWithCheck(url, serverFlag, reqparams, callback);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }
                });
            } else if (checkTokenValid() == 1) {
                mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().syncGetToken("refresh_token");
                        try {
                            URL url = getGSVUrl(serverFlag, function);
                            get(url, serverFlag, reqparams, callback);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }
                });
            } else {
                try {
                    URL url = getGSVUrl(serverFlag, function);
                    get(url, serverFlag, reqparams, callback);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps get so that a response whose err_info contains the text "token过期" fetches a new token
     * on a fresh thread and resends once. All other responses, including null and those without
     * err_info, go to the caller unchanged.
     */
    private void getWithCheck(final URL url, final String serverFlag, final JSONObject reqparams, final LightRequestCallback callback) {
        get(url, serverFlag, reqparams, new LightRequestCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                if (jsonObject == null || !jsonObject.has("err_info")) {
                    callback.onResult(jsonObject);
                    return;
                }
                String msg = jsonObject.optString("err_info");
                if (TextUtils.isEmpty(msg) || !msg.contains("token过期")) {
                    callback.onResult(jsonObject);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The resend uses plain get, not getWithCheck, so a second
                            // expired-token reply is delivered to the caller instead of looping.
                            getInstance().syncGetToken("");
                            get(url, serverFlag, reqparams, callback);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Delegates to the RPC manager's GET; with no RPC manager present, nothing is sent and the
     * callback is not called.
     */
    private void get(URL url, String serverFlag, JSONObject reqparams, LightRequestCallback callback) {
        if (GmuManager.getInstance().getRpcManager() != null) {
            GmuManager.getInstance().getRpcManager().rpcGet(url,serverFlag,reqparams,callback);
        }
    }

    /**
     * POST counterpart of getWithCheck: an err_info containing "token过期" leads to a fresh token
     * fetch (grantType "") on a new thread and a single resend through plain post.
     */
    private void postWithCheck(final URL url, final String serverFlag, final JSONObject reqparams, final LightRequestCallback callback) {
        post(url, serverFlag, reqparams, new LightRequestCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                if (jsonObject == null || !jsonObject.has("err_info")) {
                    callback.onResult(jsonObject);
                    return;
                }
                String msg = jsonObject.optString("err_info");
                if (TextUtils.isEmpty(msg) || !msg.contains("token过期")) {
                    callback.onResult(jsonObject);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getInstance().syncGetToken("");
                            post(url, serverFlag, reqparams, callback);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Delegates to the RPC manager's POST; with no RPC manager, the request is dropped without a
     * callback.
     */
    private void post(URL url, String serverFlag, JSONObject reqparams, LightRequestCallback callback) {
        if (GmuManager.getInstance().getRpcManager() != null) {
            GmuManager.getInstance().getRpcManager().rpcPost(url,serverFlag,reqparams,callback);
        }
    }

    /**
     * 使用HttpURLConnection同步发送带签名的POST请求
     */
    private JSONObject syncRequest(URL url, Map<String, String> headers, JSONObject payload) {
        // Synchronous signed POST over HttpURLConnection under mLock, with 3000 ms connect and
        // read timeouts. A 200 response body is parsed as JSON, and other statuses or exceptions
        // return an object with error_no and error_info. A null url instead returns err_no -1.
        synchronized (mLock) {
            if (url == null) {
                JSONObject errJson = new JSONObject();
                try {
                    errJson.put("err_no", "-1");
                    errJson.put("err_info", "url is null!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return errJson;
            }
            if (TextUtils.isEmpty(url.toString())) {
                return null;
            }
            HttpURLConnection connection = null;
            JSONObject retObject = null;
            try {
                String signatureUrl = getSignatureUrl("POST", url.toString(), "", payload);
                // A token-endpoint call is skipped (null returned) when the current token is still
                // valid; the check runs after signing, so signing still happens.
                if (checkTokenValid() == 0 && url.toString().contains(API_DEFULT_GET_TOKEN)) {
                    return null;
                }
                connection = (HttpURLConnection) new URL(signatureUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setReadTimeout(3000);
                connection.setConnectTimeout(3000);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("accept", "application/json");
                connection.setRequestProperty("charset", "UTF-8");
                if (headers != null && headers.size() > 0) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                connection.connect();
                // The body is written only after connect and before the response code is read; a
                // null payload sends an empty POST.
                if (payload != null) {
                    PrintWriter writer = new PrintWriter(connection.getOutputStream());
                    writer.write(new String(payload.toString().getBytes(), "UTF-8"));
                    writer.flush();
                    writer.close();
                }
                if (connection.getResponseCode() == 200) {
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    retObject = new JSONObject(buffer.toString());
                } else {
                    // Status codes other than 200 are reported as error_no equal to the HTTP code
                    // and error_info equal to its reason phrase, without reading the error body.
                    retObject = new JSONObject();
                    retObject.put("error_no", connection.getResponseCode());
                    retObject.put("error_info", connection.getResponseMessage());
                }
            } catch (Exception e) {
                try {
                    retObject = new JSONObject();
                    retObject.put("error_no", -1);
                    retObject.put("error_info", e.getMessage());
                } catch (Exception e1) {
                    e.printStackTrace();
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return retObject;
        }
    }

    /**
     * Blocking token fetch under mLock. It returns null without a request when the token is still
     * valid. Otherwise it sends appId, version, device ID, platform and grantType ("" for a new
     * token, "refresh_token" for renewal) to the token URL, and applies the data part of a
     * successful reply through setTokenConfig.
     */
    @Override
    public JSONObject syncGetToken(String restype) {
        synchronized (mLock) {
            if (checkTokenValid() == 0) {
                return null;
            }
            JSONObject parmars = new JSONObject();
            try {
                parmars.put("appId", AppConfig.getAppId());
                parmars.put("appVersion", getAppVersionNumber());
                parmars.put("udid",getDeviceUUID());
                parmars.put("platform", "android");
                parmars.put("grantType", restype);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A malformed TOKEN_SERVERURL leaves getToken null, and that null is still handed to
            // the RPC manager.
            URL getToken = null;
            try {
                if (!TextUtils.isEmpty(TOKEN_SERVERURL)) {
                    getToken = new URL(TOKEN_SERVERURL);
                } else {
                    getToken = new URL(DEFULT_SERVER+API_DEFULT_GET_TOKEN);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            JSONObject retObject = null;
            if (GmuManager.getInstance().getRpcManager() != null) {
                retObject = GmuManager.getInstance().getRpcManager().syncRequest4TokenAndConfig(getToken,null,parmars);
            }
            // Only a reply carrying data updates the token; error replies are returned as they
            // are, so callers test optJSONObject("data") to judge success.
            if (retObject != null && retObject.has("data")) {
                setTokenConfig(retObject.optJSONObject("data"));
            }

            return retObject;
        }
    }

    /**
     * Decrypts data.token with a 16-character key built from APP_KEY, sets the expiry from
     * expireIn seconds, and persists token, expiry, app version and device ID. The saved version
     * and ID let initConfig drop the token after an upgrade or device change.
     */
    @Override
    public void setTokenConfig(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("token")) {
             String token = jsonObject.optString("token");
             String decryptKey = "";
             // APP_KEY is cut to 16 characters or right-padded with '0' characters to 16. A
             // 10-character key takes substring(10) of the 16-zero string, adding 6 zeros.
             int appIdLenth = APP_KEY.length();
             if (appIdLenth >= 16) {
                 decryptKey = APP_KEY.substring(0,16);
             } else {
                 decryptKey =APP_KEY;
                 String tmp = "0000000000000000";
                 String tmpKey = tmp.substring(appIdLenth);
                 decryptKey = decryptKey + tmpKey;
             }
             LIGHT_TOKEN = EncryptUtils.decrypt(token, decryptKey);
             LogUtils.i(Tag, "setConfig: LIGHT_TOKEN updated");
             // A missing expireIn counts as 0 seconds, making the expiry "now", which
             // checkTokenValid reports as expiring (1). expireIn 7200 gives now + 7,200,000 ms.
             int expireIn = jsonObject.optInt("expireIn", 0);
             long currentTime = System.currentTimeMillis();
             LIGHT_TOKEN_EXPIRE = currentTime + expireIn * 1000L;
             SharedPreferencesManager.setPreferenceValue("light_token", LIGHT_TOKEN);
             SharedPreferencesManager.setPreferenceValue("light_token_expire", LIGHT_TOKEN_EXPIRE);
                SharedPreferencesManager.setPreferenceValue("light_token_appversion", AppConfig.getServiceAppVersion());
                String uuid = getDeviceUUID();
                SharedPreferencesManager.setPreferenceValue("light_token_uuid", uuid);


        }
    }

    /**
     * An explicitly set ID wins. Otherwise AppConfig supplies the ID, except while the privacy
     * page is showing, when null is returned.
     */
    @Override
    public String getDeviceUUID() {
        String uuid = null;
        if (!TextUtils.isEmpty(mUUID)) {
            uuid = mUUID;
        }  else  {
            uuid = AppConfig.isPrivacyPage() ? null : AppConfig.getDeviceUUID();
        }
        return uuid;
    }

    @Override
    public void setDeviceUUID(String uuid) {
        mUUID = uuid;
    }

    public String getAppKey() {
        return APP_KEY;
    }

    /**
     * Called only from setConfig, so the flag turns true only after a config response with data
     * was applied.
     */
    private static void setConfigUpdated(boolean updated) {
        mConfigUpdated = updated;
    }

    /**
     * Blocking config fetch under mLock. It returns null when the config is already updated. It
     * ensures a token first (new or refreshed), returning null if that fails, then requests the
     * config and applies its data. An error -3 inside a 401 reply clears the token, fetches a new
     * one, and retries the config once.
     */
    @Override
    public JSONObject syncGetConfig() {
        synchronized (mLock) {
            if (isConfigUpdated()) {
                return null;
            }
            JSONObject parmars = new JSONObject();
            try {
                parmars.put("appId", AppConfig.getAppId());
                parmars.put("platform", "android");
                parmars.put("appVersion", AppConfig.getServiceAppVersion());
                parmars.put("udid",getDeviceUUID());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            URL getConfig = null;
            try {
                if (!TextUtils.isEmpty(CONFIG_URL)) {
                    getConfig = new URL(CONFIG_URL);
                } else {
                    getConfig = new URL(DEFULT_SERVER+API_DEFULT_GET_CONFIG);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // The config request is signed with LIGHT_TOKEN as secret in getSignatureUrl, so a
            // usable token must exist before it is sent.
            if (checkTokenValid() == 2) {
                JSONObject jsonObject = getInstance().syncGetToken("");
                 if (jsonObject == null || jsonObject.optJSONObject("data") == null) {
                     return null;
                 }
            } else if (checkTokenValid() == 1) {
                JSONObject jsonObject = getInstance().syncGetToken("refresh_token");
                if (jsonObject == null || jsonObject.optJSONObject("data") == null) {
                    return null;
                }
            }

            JSONObject retObject = null;
            if (GmuManager.getInstance().getRpcManager() != null) {
                retObject = GmuManager.getInstance().getRpcManager().syncRequest4TokenAndConfig(getConfig, null, parmars);
            }
            if (retObject != null && retObject.has("data")) {
                setConfig(retObject.optJSONObject("data"));
            } else if (retObject != null && retObject.has("error_no")) {
                LightRequestHelper.ErrorInfo errorInfo = parseErrorInfo(retObject);
                // Error -3 comes from parseErrorInfo, which reads it from the data array inside a
                // 401 error_info. Clearing LIGHT_TOKEN first puts checkTokenValid at 2, so
                // syncGetToken does not return early on the old token.
                if (errorInfo != null && errorInfo.no == -3) {
                    LIGHT_TOKEN = "";
                    LIGHT_TOKEN_EXPIRE = 0;
                    JSONObject jsonObject = getInstance().syncGetToken("refresh_token");
                    if (jsonObject == null || jsonObject.optJSONObject("data") == null) {
                        return null;
                    } else {
                        //token刷新后重新请求配置
                        if (GmuManager.getInstance().getRpcManager() != null) {
                            retObject = GmuManager.getInstance().getRpcManager().syncRequest4TokenAndConfig(getConfig, null, parmars);
                        }
                        if (retObject != null && retObject.has("data")) {
                            setConfig(retObject.optJSONObject("data"));
                        }

                        return retObject;
                    }
                }
            }
            return retObject;
        }
    }

    /**
     * Applies a config response under mLock. It first persists the gateway addresses now in use,
     * since this fetch succeeded with them, and marks the config as updated. It then records a
     * differing lconf as pending, rebuilds the gateway table from asgw, replaces the H5 whitelist
     * and stores runconf.jsapiPerSwitch.
     */
    @Override
    public void setConfig(JSONObject jsonObject) {
        synchronized(mLock) {
            if (jsonObject != null ) {
            // Clearing the pending lconf here, before the response's own lconf is examined, means
            // only a genuinely different lconf in this reply is stored again below.
            SharedPreferencesManager.setPreferenceValue("light_newlconf", "");
            SharedPreferencesManager.setPreferenceValue("light_dnsgw_server", SERVER_DNS_GW);
            SharedPreferencesManager.setPreferenceValue("light_authgw_server", SERVER_AUTH_GW);
            SharedPreferencesManager.setPreferenceValue("light_configgw_server", SERVER_CONFIG_GW);
            SharedPreferencesManager.setPreferenceValue("light_h5_host_suffix", mH5HostSuffix);
            setConfigUpdated(true);
            needChangeLConf = false;
            JSONObject tmp = jsonObject.optJSONObject("lconf");
            if (null != tmp) {
                LConfigInfo configInfo = new LConfigInfo();
                configInfo.setGwUrl(tmp.optString("gwUrl"));
                // An empty DNS gateway is filled from the response before the comparison, so a
                // gwUrl that only fills that gap does not by itself count as a change.
                if (TextUtils.isEmpty(SERVER_DNS_GW) && !TextUtils.isEmpty(configInfo.getGwUrl())) {
                    SERVER_DNS_GW = configInfo.getGwUrl();
                    SharedPreferencesManager.setPreferenceValue("light_dnsgw_server", SERVER_DNS_GW);
                }
                configInfo.setAuthUrl(tmp.optString("authUrl"));
                configInfo.setConfUrl(tmp.optString("confUrl"));
                configInfo.setH5HostSuffix(tmp.optString("h5HostSuffix"));
                if (!TextUtils.isEmpty(configInfo.getAuthUrl()) && !TextUtils.isEmpty(configInfo.getConfUrl()) && !TextUtils.isEmpty(configInfo.getGwUrl()) && !TextUtils.isEmpty(configInfo.getH5HostSuffix())) {
                    // The lconf is stored as pending only when all four fields are present and at
                    // least one differs from the current values; initConfig then sets
                    // needChangeLConf on the next launch, and getConfig applies it.
                    if (!configInfo.getAuthUrl().equals(SERVER_AUTH_GW) || !configInfo.getConfUrl().equals(SERVER_CONFIG_GW) || !configInfo.getGwUrl().equals(SERVER_DNS_GW) || !configInfo.getH5HostSuffix().equals(mH5HostSuffix)) {
                        Gson gson = new Gson();
                        String lconfStr = gson.toJson(configInfo);
                        SharedPreferencesManager.setPreferenceValue("light_newlconf",lconfStr);
                    }
                }
            }

            // The asgw section replaces the whole gateway table. Each of the seven flags gets a
            // GwBean, empty when its object is missing, so lookups never hit null. The new map is
            // then persisted for initConfig.
            tmp = jsonObject.optJSONObject("asgw");
            if (null != tmp) {
                Map<String,GwBean> newGwBeanMap = new HashMap<>();
                // crashgw is not put in the table; its androidkey and server (with a fixed handler
                // path appended) are saved in preferences.
                JSONObject crashGwJson = tmp.optJSONObject(SERVER_FLAG_CRASH_GW);
                if(crashGwJson != null) {
                    String key = crashGwJson.optString("androidkey");
                    String server = crashGwJson.optString("server");
                    SharedPreferencesManager.setPreferenceValue("light_ubasKey", key);
                    SharedPreferencesManager.setPreferenceValue("ubasserver", server + "/logstorage/request/handleWithValid.hsn");
                }

                JSONObject gmuconfJson = tmp.optJSONObject(SERVER_FLAG_GMUCONF_GW);
                GwBean gwBean = parseGwBeanFromJsonObject(gmuconfJson);
                newGwBeanMap.put(SERVER_FLAG_GMUCONF_GW,gwBean);

                JSONObject deployJson = tmp.optJSONObject(SERVER_FLAG_DEPLOY_GW);
                gwBean = parseGwBeanFromJsonObject(deployJson);
                newGwBeanMap.put(SERVER_FLAG_DEPLOY_GW,gwBean);

                JSONObject loggwJson = tmp.optJSONObject(SERVER_FLAG_LOG_GW);
                gwBean = parseGwBeanFromJsonObject(loggwJson);
                newGwBeanMap.put(SERVER_FLAG_LOG_GW,gwBean);

                JSONObject rpcgwJson = tmp.optJSONObject(SERVER_FLAG_RPC_GW);
                gwBean = parseGwBeanFromJsonObject(rpcgwJson);
                newGwBeanMap.put(SERVER_FLAG_RPC_GW,gwBean);

                JSONObject flowJson = tmp.optJSONObject(SERVER_FLAG_FLOW_GW);
                gwBean = parseGwBeanFromJsonObject(flowJson);
                newGwBeanMap.put(SERVER_FLAG_FLOW_GW,gwBean);

                JSONObject ampJson = tmp.optJSONObject(SERVER_FLAG_AMP_GW);
                gwBean = parseGwBeanFromJsonObject(ampJson);
                newGwBeanMap.put(SERVER_FLAG_AMP_GW,gwBean);

                JSONObject mediaJson = tmp.optJSONObject(SERVER_FLAG_MEDIA_GW);
                gwBean = parseGwBeanFromJsonObject(mediaJson);
                newGwBeanMap.put(SERVER_FLAG_MEDIA_GW,gwBean);
                // A single reference swap; readers holding the old map keep a consistent table,
                // and the RPC manager is reset right after so it sees the new gateways.
                gwBeanMap = newGwBeanMap;

                if (GmuManager.getInstance().getRpcManager() != null) {
                    GmuManager.getInstance().getRpcManager().resetConfig();
                }
                //需要将gwBeanMap存入到SharedPreferencesManager中
                Gson gsonMap = new Gson();
                String gwBeanMapStr = gsonMap.toJson(gwBeanMap);
                SharedPreferencesManager.setPreferenceValue("light_gwserver_map",gwBeanMapStr);
            }

                // No h5list key gives a null whitelist, which accepts any URL. An h5list that is
                // not an array gives an empty list, which rejects every URL. A read error partway
                // through leaves null slots in the array.
                String[] arrStr = null;
                if(jsonObject.has("h5list")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("h5list");
                    if (jsonArray != null) {
                        arrStr = new String[jsonArray.length()];
                        try {
                            for (int i = 0;i < jsonArray.length();i++) {
                                arrStr[i] = jsonArray.getString(i);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        arrStr = new String[] {};
                    }
                }


                if (arrStr != null) {
                    H5_DOMAIN_WHITE_LIST = Arrays.asList(arrStr);
                } else {
                    H5_DOMAIN_WHITE_LIST = null;
                }
                SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(HybridCore.getInstance().getContext());
                sharedPreferencesManager.saveSharePreferStringArray("light_h5_domain_whitelist", arrStr);

                // A missing runconf keeps the previous jsapiPerSwitchFlag, while a runconf without
                // the field resets it to 0.
                JSONObject runConfig = jsonObject.optJSONObject("runconf");
                if(runConfig != null){
                    jsapiPerSwitchFlag = runConfig.optInt("jsapiPerSwitch",0);
                    SharedPreferencesManager.setPreferenceValue("jsapiPerSwitch", jsapiPerSwitchFlag);
                }
            }
        }

    }

    /**
     * Builds a GwBean from server, appsecret and gsv, with "" for any missing field. The scheme
     * and host are parsed from the server, and DNS for that host is preloaded; parse errors are
     * printed and the partly filled bean is still returned. A null object gives an empty bean.
     */
    private static GwBean parseGwBeanFromJsonObject(JSONObject jsonObject) {
        GwBean gwBean = new GwBean();
        if (jsonObject != null) {
            String server = jsonObject.optString("server");
            String appSecret = jsonObject.optString("appsecret");
            String gsv = jsonObject.optString("gsv");
            gwBean.setServer(server);
            gwBean.setAppsecret(appSecret);
            gwBean.setGsv(gsv);
            try {

                Uri uri = Uri.parse(server);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                gwBean.setScheme(scheme);
                gwBean.setHost(host);
                if (GmuManager.getInstance().getRpcManager() != null) {
                    GmuManager.getInstance().getRpcManager().preLoadDns(host);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return gwBean;
    }

    /**
     *
     * @param array 需要做排序的字符串数组
     * @return 返回排序以后的字符串数组
     */
    @Override
    public String[] CollectionsSort(String[] array) {
        // The list is sorted and then written back into the caller's array through toArray(array),
        // so the argument itself comes out sorted and is also the return value; a null array
        // throws.
        List<String> list = new ArrayList<>(array.length);

        for (int i = 0;i < array.length; i++) {
            list.add(array[i]);
        }
        Collections.sort(list);
        return list.toArray(array);
    }

    /**
     * The constructor reads this path once, so it has to be set before the first getInstance call.
     */
    public static void setLicensePath(String path) {
        licensePath = path;
    }

    @Override
    public String getLicensePath() {
        return licensePath;
    }

    /**
     * 读取LIGHT_LICENSE文件。存储APPID,APPKEY,LIGHTID,SERVER_DNS等信息
     * @param context
     */
    @Override
    public void loadLightLicense(Context context) {
        // Reads the app key, light ID and gateway addresses from the license. If the license
        // cannot be read, those fields are reset to "" so initConfig works only from cached values
        // or the default server.
        lightLicenseContent = getLightLicense(getLicensePath(), context.getApplicationContext());
        if (lightLicenseContent != null) {
            LogUtils.d("HSLight", "lightLicenseContent loaded");
            LogUtils.d("HSLight", "LIGHT_LICENSE文件解密成功");
            mLicenseAppId = lightLicenseContent.optString("appId", "");
            APP_KEY = lightLicenseContent.optString("appKey", "");
            LIGHT_ID = lightLicenseContent.optString("lightId", "");
            SERVER_DNS_GW = lightLicenseContent.optString("gwUrl", "");
            SERVER_AUTH_GW = lightLicenseContent.optString("authUrl", "");
            mH5HostSuffix = lightLicenseContent.optString("h5HostSuffix", "");
            // A license without confUrl uses the auth gateway for config as well, making
            // CONFIG_URL auth base plus the config path.
            String confUrl = lightLicenseContent.optString("confUrl", "");
            if (TextUtils.isEmpty(confUrl)) {
                SERVER_CONFIG_GW = SERVER_AUTH_GW;
            } else {
                SERVER_CONFIG_GW = confUrl;
            }
        } else {
            APP_KEY = "";
            LIGHT_ID = "";
            SERVER_DNS_GW = "";
            SERVER_AUTH_GW = "";
            SERVER_CONFIG_GW = "";
            mH5HostSuffix = "";
        }
    }

    /**
     * Exposes the shared lock so other components can serialize work with token and config
     * updates.
     */
    @Override
    public Object getmLock() {
        return mLock;
    }

    /**
     * 根据http请求协议，请求路径，和请求json body，生成签名
     * @param httpMethod 请求方式，POST或GET
     * @param url 请求路径
     * @param payload 请求json body
     * @param content 序列化后的参数
     * @return 返回签名字符串
     */
    @Override
    public String getSignatureJson(String httpMethod, String url, String payload, String content,String xAppKey) {

        // Builds "METHOD&encodedPath&body&content" for POST with a body, or
        // "METHOD&encodedPath&content" otherwise, and signs it with HMAC-SHA1 under xAppKey + "&".
        // The method is uppercased for the text, but the body is included only when the argument
        // equals "POST" exactly; a null method counts as POST.
        if (httpMethod == null) {
            httpMethod = "POST";
        }
        StringBuffer signContent = new StringBuffer();
        signContent.append(httpMethod.toUpperCase());
        signContent.append("&");
        signContent.append(EncodingUtil.percentEncode(url));
        // With httpMethod "post" the text begins "POST&" yet leaves out the body, because the
        // case-sensitive equals fails.
        if (httpMethod.equals("POST") && (payload != null)) {
            signContent.append("&");
            signContent.append(payload);
            signContent.append("&");
        } else {
            signContent.append("&");
        }
        signContent.append(content);
        LogUtils.d(Tag, "sign content: " + signContent.toString());

        String sign = EncryptUtils.hmacSHA1(signContent.toString(), xAppKey+"&");
        LogUtils.d(Tag, "sign: " + sign);
        return sign;
    }

    /**
     * Sends a file to a given URL. appId, app version and device ID are added to a copy of the
     * parameters, so the caller's object stays unchanged. A JSON error only prints the stack trace
     * without calling back, and with no RPC manager nothing is sent.
     */
    @Override
    public void upload(URL url, final String assetFilePath, String serverFlag, JSONObject jsonObject, final LightRequestCallback callback) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            final JSONObject reqparams = new JSONObject(jsonObject.toString());
            reqparams.put("appId",AppConfig.getAppId());
            reqparams.put("appVersion",getAppVersionNumber());
            reqparams.put("udid",getDeviceUUID());
            if (GmuManager.getInstance().getRpcManager() != null) {
                GmuManager.getInstance().getRpcManager().rpcUpload(url,assetFilePath,serverFlag,reqparams,callback);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder pairing a result with the callback meant to receive it; the private constructor
     * allows instances only from inside LightRequestHelper.
     */
    public class TaskResult {

        public JSONObject result;
        public LightRequestCallback callback;

        private TaskResult() {}
    }

    public String getLightId() {
        return LIGHT_ID;
    }

    public static String getUploadImageUrl() {
        return UPLOAD_IMAGE_URL;
    }

    public static String getFuctionApppkg() {
        return FUCTION_APPPKG;
    }

    public static String getFuctionAppconfig() {
        return FUCTION_APPCONFIG;
    }

    public static String getFuctionVersion() {
        return FUCTION_VERSION;
    }

    public static String getFuctionApppkgList() {
        return FUCTION_APPPKG_LIST;
    }

    public static String getApiDefultGetToken() {
        return API_DEFULT_GET_TOKEN;
    }

    public static String getFunctionGetLogTask() {
        return FUNCTION_GET_LOG_TASK;
    }

    public static String getFunctionSaveLogList() {
        return FUNCTION_SAVE_LOG_LIST;
    }

    public static String getFunctionUploadLog() {
        return FUNCTION_UPLOAD_LOG;
    }

    public static String getUploadFeedbackUrl() {
        return UPLOAD_FEEDBACK_URL;
    }

    public static String getApiFlowManifest() {
        return API_FLOW_MANIFEST;
    }

    public static String getAPI_NOTICE_JSON() {
        return API_NOTICE_JSON;
    }

    @Override
    public String getH5HostSuffix() {
        return mH5HostSuffix;
    }

    /**
     * Error fields read by parseErrorInfo from the data array of a 401 reply; syncGetConfig acts
     * on no == -3.
     */
    public class ErrorInfo {
        public int no;
        public int code;
        public String info;

        private ErrorInfo() {}
    }

    /**
     * Returns null unless error_no is 401. For 401 it returns an ErrorInfo whose fields stay 0 or
     * null when error_info is empty or cannot be parsed.
     */
    private ErrorInfo parseErrorInfo(JSONObject jsonObject) {
        int error_no = jsonObject.optInt("error_no");
        ErrorInfo errorInfo = null;
        if (error_no == 401) {
            errorInfo = new ErrorInfo();
            JSONObject dataObject = null;
            String error_info = jsonObject.optString("error_info");
            if (!TextUtils.isEmpty(error_info)) {
                // The last character of error_info is dropped and the rest parsed as JSON. A value
                // made of {"data":[{"error_no":-3}]} plus one trailing character therefore yields
                // no = -3.
                error_info = error_info.substring(0,error_info.length() - 1);
                try {
                    dataObject = new JSONObject(error_info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (dataObject != null) {
                JSONArray jsonArray = dataObject.optJSONArray("data");
                if (jsonArray != null) {
                    JSONObject errJson = null;
                    // Every entry in the data array is read in order, so when several entries
                    // carry the same field, the last one's value wins.
                    for (int i = 0,len = jsonArray.length();i< len;i++) {
                        errJson = jsonArray.optJSONObject(i);
                        if (errJson != null && errJson.has("error_no")) {
                            errorInfo.no =  errJson.optInt("error_no");
                        }
                        if (errJson != null && errJson.has("error_code")) {
                            errorInfo.code =  errJson.optInt("error_code");
                        }
                        if (errJson != null && errJson.has("error_info")) {
                            errorInfo.info =  errJson.optString("error_info");
                        }
                    }
                }
            }


        }
        return errorInfo;
    }


}
