/*
 * Entry point that wires the app to a native socket layer and routes server modules through
 * ARouter. init stores the Application, installs a chaining crash handler, starts the native layer
 * through UnixJNI, reads the package number and registers for EventBus events. startUp must follow
 * init; it refreshes error codes and restarts the package manager. connect, disconnect and sendMsg
 * go through the SocketSession created in init, keyed by native fd. EventBus handlers for quote,
 * data and trade events trigger monitor login, quote startup and login telemetry, which is built
 * from a base record and sent to a remote log producer.
 */
package com.zenbenia.manage;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.zenbenia.data.api.EsDataApi;
import com.zenbenia.data.api.event.DataEvent;
import com.zenbenia.data.api.event.QuoteEvent;
import com.zenbenia.data.api.event.TradeEvent;
import com.zenbenia.data.bean.base.AddrInfo;
import com.zenbenia.data.bean.base.AdverImageInfo;
import com.zenbenia.data.bean.base.NotifyInfo;
import com.zenbenia.data.bean.base.OpenCompanyInfo;
import com.zenbenia.data.bean.base.PushClientInfo;
import com.zenbenia.data.bean.base.VersionInfo;
import com.zenbenia.data.bean.quote.QuoteLoginInfo;
import com.zenbenia.data.bean.trade.TradeLogin;
import com.zenbenia.data.component.server.EsMonitorApiServer;
import com.zenbenia.data.component.server.EsNewsApiServer;
import com.zenbenia.data.component.server.EsQuoteApiServer;
import com.zenbenia.data.component.server.EsTradeApiServer;
import com.zenbenia.data.component.socket.CspSessionHead;
import com.zenbenia.data.component.socket.SocketDispatcher;
import com.zenbenia.data.util.AndroidSysInfoUtils;
import com.zenbenia.data.util.EncryptUtil;
import com.zenbenia.data.util.EsLog;
import com.zenbenia.data.util.EsNetHelper;
import com.zenbenia.mobile.UnixJNI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EsBaseApi {

    private static final String LOG_TAG = "EsBaseApi";

    private static final String LANG_ZH_HK = "zh-HK";
    private static final String LANG_ZH_TW = "zh-TW";
    private static final String LANG_EN = "en";

    /**
     * Set at the end of a successful init and read without locking from other threads, hence
     * volatile; started likewise marks a completed startUp.
     */
    private volatile boolean initialized = false;
    private volatile boolean started = false;
    /**
     * Guards against wrapping the default uncaught exception handler twice if init is retried
     * after an early failure.
     */
    private boolean crashHandlerInstalled = false;

    public char codeTableModel = 'A';
    private Application application;
    private Context context;

    /**
     * Created in init; a null value makes connect, disconnect and sendMsg return -100.
     */
    private SocketSession socketSession;

    private String logPath;

    /**
     * Read from SocketSession during init; init fails with -4 when it is empty.
     */
    private String packageNo;

    private PushClientInfo pushInfo;

    /**
     * Lazily resolved through ARouter; each stays null when its route has no provider, so the
     * matching getter retries the lookup on every call.
     */
    private EsQuoteApiServer quoteServer;
    private EsTradeApiServer tradeServer;
    private EsMonitorApiServer monitorServer;
    private EsNewsApiServer newsServer;

    private EsBaseApi() {
    }

    private char getCodeTableModel() {
        return codeTableModel;
    }

    public void setCodeTableModel(char codeTableModel) {
        this.codeTableModel = codeTableModel;
    }

    /**
     * The holder class below loads on first call, and JVM class initialization creates the single
     * instance exactly once.
     */
    public static EsBaseApi getInstance() {
        return EsBaseApiHolder.get2();
    }

    /**
     * Get quote api server.
     *
     * @return quote api server, if null, means not contain quote server.
     */
    public final EsQuoteApiServer getQuoteServer() {
        // A null navigation result is not cached, so a missing quote module is looked up again on
        // the next call.
        if (quoteServer == null) {
            quoteServer = (EsQuoteApiServer) ARouter.getInstance().build("/estarDataQuoteApi/api").navigation();
        }
        return quoteServer;
    }

    /**
     * Get trade api server.
     *
     * @return trade api server, if null, means not contain trade server.
     */
    public final EsTradeApiServer getTradeServer() {
        if (tradeServer == null) {
            tradeServer = (EsTradeApiServer) ARouter.getInstance().build("/estarDataTradeApi/api").navigation();
        }
        return tradeServer;
    }

    /**
     * Get monitor api server.
     *
     * @return monitor api server, if null, means not contain monitor server.
     */
    public final EsMonitorApiServer getMonitorServer() {
        if (monitorServer == null) {
            monitorServer = (EsMonitorApiServer) ARouter.getInstance().build("/estarDataMonitorApi/api").navigation();
        }
        return monitorServer;
    }

    /**
     * Get news api server.
     *
     * @return news api server, if null, means not contain news server.
     */
    public final EsNewsApiServer getNewsServer() {
        if (newsServer == null) {
            newsServer = (EsNewsApiServer) ARouter.getInstance().build("/estarDataNewsApi/api").navigation();
        }
        return newsServer;
    }

    /**
     * Any lookup failure yields an empty string rather than propagating, so the telemetry field
     * product_ver is empty instead of missing.
     */
    private static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns an empty string on three paths: the package is not found, the app has no meta-data
     * bundle, or the key is absent or not a string.
     */
    private static String getAppMetaString(Context context, String key) {
        String val;
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            EsLog.d(LOG_TAG, "getAppMetaStr", e);
            return "";
        }
        if (applicationInfo.metaData == null) {
            return "";
        }
        if ((val = applicationInfo.metaData.getString(key)) == null) {
            return "";
        }
        return val;
    }

    /**
     * Fields shared by every telemetry record; trade and quote login logs start from this and add
     * their own fields.
     */
    private Log createBaseLog() {
        Log log = new Log();
        log.putContent("package_no", packageNo);
        log.putContent("product_ver", getVersionName(context));
        log.putContent("product_info", "Yi Star");
        log.putContent("local_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        // Host name and MAC address pass through EncryptUtil.encryptLog before upload; the device
        // id and OS info are stored as returned.
        log.putContent("host_name", EncryptUtil.encryptLog(AndroidSysInfoUtils.getHost()));
        log.putContent("mac_addr", EncryptUtil.encryptLog(EsNetHelper.getMac(context)));
        log.putContent("system_info", AndroidSysInfoUtils.getOsInfo());
        log.putContent("uuid", EsNetHelper.getDeviceId(context));
        return log;
    }

    /**
     * Callback for the log producer; it only writes the decoded result code, request id, error
     * message and sizes to the local log.
     */
    private static void onSendLogResult(int resultCode, String reqId, String errorMessage, int rawSize, int compressedSize) {
        EsLog.d(LOG_TAG, String.format("%s %s %s %s %s", LogProducerResult.fromInt(resultCode), reqId, errorMessage, rawSize, compressedSize));
    }

    /**
     * Builds a fresh producer config and client on every call, with credentials fetched from
     * UnixJNI; if either constructor throws, the record is dropped after a local debug log.
     */
    private static void sendLog(String topic, Log log) {
        String accessKeyId = UnixJNI.S_GetAK('w');
        String accessKeySecret = UnixJNI.S_GetSK('w');

        LogProducerConfig config;
        try {
            config = new LogProducerConfig(
                    "https://cn-shanghai.log.aliyuncs.com",
                    "estarlog",
                    "behavior",
                    accessKeyId,
                    accessKeySecret
            );
        } catch (LogProducerException e) {
            EsLog.d(LOG_TAG, "sendLog LogProducerConfig", e);
            return;
        }
        config.setSource("Android");
        config.setTopic(topic);

        LogProducerClient client = null;
        try {
            client = new LogProducerClient(config, (resultCode, reqId, errorMessage, rawSize, compressedSize) ->
                    onSendLogResult(resultCode, reqId, errorMessage, rawSize, compressedSize));
        } catch (LogProducerException e) {
            EsLog.d(LOG_TAG, "sendLog LogProducerException", e);
            return;
        }
        // The addLog return value is only logged; delivery success or failure arrives later
        // through onSendLogResult.
        EsLog.d(LOG_TAG, "sendLog " + client.addLog(log, 1));
    }

    /**
     * Sends a trade login record only when EsTradeApi has login info for this address, company and
     * user; the user number is encrypted before upload.
     */
    private void logTradeLogin(String companyNo, String userNo, String addrNo) {
        TradeLogin tradeLoginInfo = EsTradeApi.getTradeLoginInfo(addrNo, companyNo, userNo);
        if (tradeLoginInfo == null) {
            return;
        }
        Log log = createBaseLog();
        log.putContent("login_api", tradeLoginInfo.getTradeApi());
        log.putContent("company_no", companyNo);
        log.putContent("user_no", EncryptUtil.encryptLog(userNo));
        log.putContent("addr_no", addrNo);
        {
            AddrInfo cloudAddrInfo = EsTradeApi.getCloudAddrInfo(addrNo, companyNo, userNo);
            if (cloudAddrInfo != null) {
                // The cloud address name is split on single spaces; "ABC Main" gives company_name
                // "ABC" and addr_name "Main", "A B C" gives "A" and "B", and a name with no space
                // adds neither field.
                String[] split = cloudAddrInfo.getName().split(" ");
                if (split.length > 1) {
                    log.putContent("company_name", split[0]);
                    log.putContent("addr_name", split[1]);
                }
                log.putContent("server_ip", cloudAddrInfo.getIp());
                log.putContent("server_port", String.valueOf(cloudAddrInfo.getPort()));
            }
        }
        sendLog("Trade", log);
    }

    /**
     * Skipped when there is no quote address; user_no is encrypted when a login number exists and
     * empty otherwise.
     */
    private void logQuoteLogin() {
        AddrInfo quoteAddrInfo = EsQuoteApi.getQuoteAddrInfo();
        if (quoteAddrInfo == null) {
            return;
        }
        Log log = createBaseLog();
        log.putContent("login_api", "quote v5");
        log.putContent("addr_name", quoteAddrInfo.getName());
        log.putContent("server_ip", quoteAddrInfo.getIp());
        log.putContent("server_port", String.valueOf(quoteAddrInfo.getPort()));
        log.putContent("addr_no", quoteAddrInfo.getAddrNo());
        log.putContent("company_no", quoteAddrInfo.getCompanyNo());
        log.putContent("company_name", quoteAddrInfo.getCompanyName());
        QuoteLoginInfo quoteLoginInfo = EsDataApi.quoteLoginInfo();
        log.putContent("user_no", quoteLoginInfo != null && !TextUtils.isEmpty(quoteLoginInfo.getLoginNo()) ?
                EncryptUtil.encryptLog(quoteLoginInfo.getLoginNo()) : "");
        sendLog("Quote", log);
    }

    public void uploadLog() {
        if (logPath != null && context == null) {
        }
    }

    /**
     * The method of initialize the ES_BASE_API should call before all of other method call.
     * @param app Application from app application.
     * @param key String for initialization key, must not be empty.
     */
    public int init(final Application app, String key) {
        // Return codes: 1 already initialized, -2 null app or empty key, -200 native start failed,
        // -4 empty package number, 0 success.
        if (initialized) {
            return 1;
        }
        if (app == null || TextUtils.isEmpty(key)) {
            return -2;
        }
        application = app;

        // Log levels below 4 turn on ARouter logging and debug mode, and both must be set before
        // ARouter.init.
        boolean debug = EsDataApi.getLogLevel() < 4;
        if (debug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(application);

        context = app.getApplicationContext();

        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            // The previous default handler is captured first so each fatal exception is logged and
            // then passed on, keeping normal crash handling.
            final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                    EsLog.e(LOG_TAG, "fatal", e);
                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(t, e);
                    }
                }
            });
        }

        // The session is stored before the native call, so connect and the other socket methods
        // see a session even if init later returns an error.
        SocketSession socketSession = new SocketSession();
        this.socketSession = socketSession;
        // Only a zero result registers the session for native events and creates the
        // fd-to-dispatcher map; a negative result aborts init with -200.
        int ret = UnixJNI.S_Init(key);
        if( ret == 0) {
            UnixJNI.S_RegEvent(socketSession);
            socketSession.dispatchers = new SparseArray<>();
        }

        if (ret < 0) {
            EsLog.w(LOG_TAG, "JNI start failed! ret: " + ret);
            return -200;
        }
        // EventBus registration and the initialized flag come last, so a failed init leaves no
        // subscribers and can be called again.
        packageNo = SocketSession.readPackageNo();
        if (TextUtils.isEmpty(packageNo)) {
            return -4;
        }
        EventBus.getDefault().register(this);
        initialized = true;
        return 0;
    }

    /**
     * Start up product initialize net data
     */
    public void startUp() {
        // Calling startUp before a successful init throws; a second call after success does
        // nothing.
        if (!initialized) {
            throw new RuntimeException("You must call init() before you start up !");
        }
        if (started) {
            return;
        }
        // create the data store instance early
        AppDataStore.InstanceHolder.getInstance();

        // The data store instance is created before this point; the fields are copied to locals
        // before being handed to the managers.
        Context context = this.context;
        String packageNo = this.packageNo;
        int languageType = getLanguageType();

        // Error codes are checked for updates before the package manager restarts, and started is
        // set only after both calls return.
        PackageManager2 packageManager = new PackageManager2(context, packageNo, languageType);
        {
            // update error codes
            ErrorCodeManager errorCodeManager = new ErrorCodeManager(context, languageType);
            errorCodeManager.checkUpdate();
        }
        packageManager.restart();
        started = true;
    }

    /*
     *  Begin and Stop
     * -----------------------------------------------------------------------------
     * */

    /**
     * Connect to the server, add the connected fd to the dispatcher map
     * @param ip Server ip.
     * @param port Server port.
     * @param socketDispatcher Receiver of server message, see {@link SocketDispatcher}.
     * @return Success or error.
     */
    public int connect(String ip, int port, SocketDispatcher socketDispatcher) {
        // Reads the field once into a local so a concurrent change cannot swap the session
        // mid-call.
        SocketSession socketSession = this.socketSession;
        if( socketSession != null) {
            int ret = UnixJNI.S_Connect(ip, port);
            // Only positive results are treated as fds and mapped to the dispatcher; the
            // dispatcher is still given the raw result, so it also sees zero or negative codes.
            if( ret > 0) {
                socketSession.dispatchers.put(ret, socketDispatcher);
            }
            if(socketDispatcher != null){
                socketDispatcher.setClient(ret);
            }
            EsLog.d("EsStarApi","Connect Ip : " + ip + ":" + port + ", key = " + ret);
            return ret;
        }
        return -100;
    }

    /**
     * Disconnect from the server, remove the connected fd from the dispatcher map
     * @param fd The fd to be disconnected.
     * @return Success or error.
     */
    public int disconnect(int fd) {
        // Removes the dispatcher mapping before closing the native connection, then returns the
        // native result; -100 means no session exists.
        SocketSession socketSession = this.socketSession;
        if( socketSession != null) {
            socketSession.dispatchers.remove(fd);
            int ret = UnixJNI.S_Disconnect(fd);
            EsLog.d("EsStarApi","disconnect remove key = " + fd);
            return ret;
        }
        return -100;
    }

    /**
     * Returns -100 without a session; otherwise delegates to the static SocketSession.sendMsg with
     * the given fd, table, header and body.
     */
    public int sendMsg(int fd, char table, CspSessionHead cspHead, byte[] body) {
        if( socketSession != null) {
            return SocketSession.sendMsg(fd, table, cspHead, body);
        }
        return -100;
    }

    public Context getContext() {
        return context;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public String getLogPath() {
        return logPath;
    }

    public String getPackageNo() {
        return packageNo;
    }

    /**
     * Uses the first locale from the app configuration and builds a language-country tag from it.
     */
    public int getLanguageType() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // For Android N and upper version
            LocaleList localeList = application.getResources().getConfiguration().getLocales();
            locale = localeList.get(0);
        } else {
            // For versions before Android N
            locale = application.getResources().getConfiguration().locale;
        }

        // Any tag containing "en" maps to 2, for example "en-US"; exactly "zh-HK" or "zh-TW" maps
        // to 1; everything else, such as "zh-CN", maps to 0.
        String localeTag = locale.getLanguage() + "-" + locale.getCountry();
        if (localeTag.contains(LANG_EN)) {
            return 2;
        } else if (localeTag.equals(LANG_ZH_HK) || localeTag.equals(LANG_ZH_TW)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Maps the type from getLanguageType to a server code: 2 gives 0x409, 1 gives 0x404, and 0 or
     * any other value gives 0x804.
     */
    public int getServerLanguageType() {
        int languageType = getLanguageType();
        if (languageType == 2) {
            return 0x409;
        } else if (languageType == 1) {
            return 0x404;
        }
        return 0x804;
    }

    /**
     * True only after both init and startUp have completed.
     */
    public boolean isInit() {
        return initialized && started;
    }

    /**
     * Falls back to an empty VersionInfo when the data store has none, so callers never get null.
     */
    public VersionInfo getVersionUpdateInfo() {
        VersionInfo versionInfo = AppDataStore.InstanceHolder.getInstance().versionInfo;
        return versionInfo == null ? new VersionInfo() : versionInfo;

    }

    public String getCompanyUrl() {
        return "http://www.vendor.example";
    }
    /**
     * Returns an empty string for codes missing from the data store's error code map.
     */
    public String getErrorCodeMap(String errorCode) {

        String value = AppDataStore.InstanceHolder.getInstance().getErrorCodes().get(errorCode);
        if(value == null)
            return "";
        return value;
    }

    public AdverImageInfo getAdverImageInfo(){
        AdverImageInfo adverImageInfo = AppDataStore.InstanceHolder.getInstance().adverImageInfo;
        if(adverImageInfo == null){
            adverImageInfo = new AdverImageInfo();
        }
        return adverImageInfo == null? new AdverImageInfo() : adverImageInfo;
    }

    /**
     * Returns true when the "LoginFrm.MutilAcc" count is missing or 0, and false for any other
     * stored count.
     */
    public boolean isTradeMutLogin() {
        AppDataStore appDataStore = AppDataStore.InstanceHolder.getInstance();
        Map<String, Integer> configs = appDataStore.counts;
        return (configs != null && configs.containsKey("LoginFrm.MutilAcc")
                ? appDataStore.counts.get("LoginFrm.MutilAcc").intValue() : 0) == 0;
    }

    public NotifyInfo getNotifyInfo() {
        return AppDataStore.InstanceHolder.getInstance().notifyInfo;
    }

    /**
     * Returns the data store's list itself when present, or a new empty list when it is null.
     */
    public List<OpenCompanyInfo> getOpenCompany() {
        List<OpenCompanyInfo> list = AppDataStore.InstanceHolder.getInstance().openCompanies;
        return list == null ? new ArrayList<OpenCompanyInfo>() : list;
    }

    /**
     * Each check triggers the lazy ARouter lookup, so the result is false whenever that module's
     * route has no provider.
     */
    public boolean isContainTrade(){
        return getTradeServer() != null;
    }

    public boolean isContainMonitor(){
        return getMonitorServer() != null;
    }

    public boolean isContainNews(){
        return getNewsServer() != null;
    }

    /**
     * Stores the info, including null; when quote is logged in, it also logs that login number
     * into the price monitor if it is not logged in already.
     */
    public void regPushInfo(PushClientInfo info){
        this.pushInfo = info;
        if (info == null) {
            return;
        }
        if (EsQuoteApi.isQuoteLogin()) {
            QuoteLoginInfo loginInfo = EsQuoteApi.quoteLoginInfo();
            if (loginInfo == null) {
                return;
            }
            String loginNo = loginInfo.getLoginNo();
            if (!EsQuoteApi.isPriceMonitorLogged(loginNo)) {
                EsQuoteApi.loginMonitor(loginNo);
            }
        }
    }

    public PushClientInfo getPushInfo() {
        return pushInfo;
    }

    /*
     *  Handle Quote Update Event
     * -----------------------------------------------------------------------------
     * */

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void quoteEvent(QuoteEvent event) {
        // Runs on an EventBus background thread because of ASYNC mode.
        switch (event.getAction()) {
            // With a zero server error code and a non-empty user number, logs that user into the
            // price monitor unless already logged.
            case 122:
                String loginNo = event.getUserNo();
                int errCode = event.getSrvErrorCode();
                if (errCode == 0) {
                    if (TextUtils.isEmpty(loginNo)) {
                        return;
                    }
                    if (!EsQuoteApi.isPriceMonitorLogged(loginNo)) {
                        EsQuoteApi.loginMonitor(loginNo);
                    }
                }
                break;
            // Passes null to logoutMonitor.
            case 2:
                EsQuoteApi.logoutMonitor(null);
                break;
            // Sends quote login telemetry only when a quote address is available.
            case 1:
                AddrInfo quoteAddrInfo = EsQuoteApi.getQuoteAddrInfo();
                if (quoteAddrInfo != null) {
                    logQuoteLogin();
                }
                break;
        }
    }

    /*
    *  Handle DataEvent
    * -----------------------------------------------------------------------------
    * */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataEvent(DataEvent dataEvent){
        // Runs on the main thread; action 6 starts quote and action 7 starts historical quote, and
        // all other actions are ignored.
        switch (dataEvent.getAction()) {

            case 6:
                EsQuoteApi.startUpQuote();
                break;

            case 7:
                EsQuoteApi.startUpHisQuote();
                break;

            default:
                break;
        }
    }

    /*
     *  Handle TradeEvent
     * -----------------------------------------------------------------------------
     * */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void tradeEvent(TradeEvent tradeEvent) {
        // Only action 82 with a zero server error code sends trade login telemetry; all other
        // trade events are ignored.
        switch (tradeEvent.getAction()) {
            case 82:
                if (tradeEvent.getSrvErrorCode() != 0) {
                    return;
                }
                String companyNo = tradeEvent.getCompanyNo();
                String addrNo = tradeEvent.getAddressNo();
                String userNo = tradeEvent.getUserNo();
                logTradeLogin(companyNo, userNo, addrNo);
                break;
        }
    }

    /**
     * Holder for the lazily created singleton; get2 is the accessor that getInstance uses.
     */
    public static final class EsBaseApiHolder {

        private static final EsBaseApi INSTANCE = new EsBaseApi();

        private EsBaseApiHolder() {
        }

        public static EsBaseApi get2() {
            return INSTANCE;
        }

    }
}
