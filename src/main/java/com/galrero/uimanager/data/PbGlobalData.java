/*
 * Holds app-wide settings and session state in one lazily created singleton. It reads two ini
 * files and the config-center JSON, restores the saved HQ account and certify token from
 * preferences and an AES-encrypted file, and answers which login types and markets support quotes
 * or trade. A Context must be set first through initAppComm, initAppCommForBrowser or
 * initAppPrivate, because every file, preference-backed ini and package lookup uses it.
 * setConfigCenterMsg must run before readFromConfigCenter returns anything but defaults, and many
 * getters keep their first non-empty answer in a field. The class also builds device-identity JSON
 * (IP, MAC, IMEI, IMSI, model) and keeps a small file-backed list of recently viewed contracts.
 */
package com.galrero.uimanager.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
import com.galrero.pbkit.config.system.PbPublicConfigJson;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.config.system.PbStockIndexConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.pbjg.PbJgBean;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.pbsdk.IWebViewThirdCallback;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbkit.utils.PbDeviceIDUtil;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.util.EncodingUtils;

/**
 * Its fields mix three kinds of state: values read from ini files, values cached from the
 * config-center JSON, and the live login and token session. A few methods are synchronized
 * (account restore and save, token file read, recent-list read and clear, cloud URL get and set),
 * but the plain getters and setters are not, so they can interleave with them.
 */
public class PbGlobalData {

	private static PbGlobalData instance = null;
	/**
	 * Set by setAppContext; every PbIniFile, PbFileService, system-service and package-manager
	 * call below dereferences it, so it must be non-null before any of them run.
	 */
	private Context context = null;
	private String appVersion;
	/**
	 * Created eagerly in loadPbMainCfg and lazily in getPbMainCfg; both open the same
	 * "PbMain.cfg".
	 */
	private PbIniFile mainCfg;
	/**
	 * Created lazily by getThirdSdkCfg; every third-SDK setting, share id and config-center switch
	 * is read through it.
	 */
	private PbIniFile thirdSdkCfg;
	private String kaihuQudao;
	private PbIniFile dayLightIni;
	/**
	 * Cache of ini readers keyed by file name, so getProperty opens each file under pbres/native
	 * once.
	 */
	private Map<String, PbIniFile> propertyIniFiles;

	/**
	 * The working certify id, account and password start as copies of the ...Pub values read from
	 * PbMain.cfg. setJGID, setJGAccount, setJGPwd and initJGAccInfo change only the working
	 * copies, so the Pub fields keep the values shipped in the file.
	 */
	private String jgId = "";
	private String jgAccount;
	private String jgPwd;
	private String jgIdPub;
	private String jgAccountPub;
	private String jgPwdPub;
	private String wpAccountPub;
	private String wpPwdPub;
	/**
	 * The "" default lets isPermissionNeedAlert and isNeedOpenAccountPermission answer false
	 * without throwing before loadThirdSdkSettings has run.
	 */
	private String needAlertFlag = "";
	private String openAccountPermission = "";
	/**
	 * Filled from the [permission] section of the third-SDK ini; a getter that finds one empty
	 * builds a default text from the app name and stores it here.
	 */
	private String alertMsgPhone;
	private String alertMsgStorage;
	private String alertMsgCamera;
	private String alertMsgMic;
	/**
	 * Parsed lazily from PbPrivacy.json by readFieldFromPrivacy and then kept for the rest of the
	 * process.
	 */
	private JSONObject privacyJson;

	private String loginName; // 行情帐号
	private String loginPassword;// 行情密码
	private int loginType; // 行情账户类型
	/**
	 * Holds one of the LOGIN_PWD_* values; it is persisted as the fourth comma field of the saved
	 * HQ account.
	 */
	private int loginPwdType = 0; //未加密

	/**
	 * True only when the [waipan] isHK entry of PbMain.cfg equals 1; it gates initJGAccInfo at
	 * start-up and several trade checks.
	 */
	private boolean hkWaiPan;
	public boolean isKaihuJumpAuto = false;

	/**
	 * null means "not read yet": the config-center value is fetched on the first call and an empty
	 * string is then kept, while a null result is fetched again next time.
	 */
	private String poboChannelMgrUrl = null;
	private String locationFlag = null;
	/**
	 * Built once by getSupportLoginType and never reset in this class, so a later config reload
	 * does not change it.
	 */
	private ArrayList<PbLogintMarkets> supportLoginTypes = null;
	private ArrayList<PbLogintMarkets> supportLoginTypesCache = null;
	private String baiduSdkAppKey = "";
	/**
	 * Holds -1 until setInitConfigCenterVersion stores a value.
	 */
	private int initConfigCenterVersion = -1;

	private String hqTitle8;
	private String hqTitle9;
	private String hqTitle9Trade;

	public PbAppInfo appInfo = new PbAppInfo();
	private String h5HomepageUrl;

	private String upgradeChannel = "";
	private String baiduMobAdChannel = "";

	private String h5MyHomeUrl;
	private String wxAppId = "";
	private String qqAppId = "";

	public PbThirdAppInfo stockApp = new PbThirdAppInfo();
	public PbThirdAppInfo thirdApp1 = new PbThirdAppInfo();
	public PbThirdAppInfo thirdApp2 = new PbThirdAppInfo();
	
	/**
	 * -1 means not loaded; getDefaultQhTradeMode fills it from the config center.
	 */
	private int defaultQhTradeMode = -1;

	/**
	 * Starts at -1; getProduct uses its value directly unless it equals -9999.
	 */
	private int tradeLoginProduct = -1;

	private boolean hqLoginFlag = false;

	private String kaiHuBrokerId;
	private String kaihuYyb;

	private String reservedText;
	private String cloudCertifyToken;
	private String cloudCertifyUserId;
	/**
	 * tokenBeginTime packs a timestamp into decimal digits and tokenActiveTime is a lifetime in
	 * minutes; isCloudCertifyTokenExpired combines them with the 30-minute margin below.
	 */
	private long tokenBeginTime;
	private long tokenActiveTime;
	private static final long SESSION_EXPIRE_MARGIN_MINUTES = 30;

	/**
	 * Cached list from PbSearchManager; clearSearchCodeArray empties it and drops the reference so
	 * the next call fetches again.
	 */
	private ArrayList<PbStockSearchDataItem> searchCodeList;

	private static final String TAG = "PbGlobalData";
	private String penetratingEnvironment;
	public String mYunTradeServerUrl;
	public String yunTradeJson;

	/**
	 * Six keys (QH, WP, XH, ZQ, QQ, OTHERS) filled from preferences by initPriceTypes;
	 * getZDPriceType needs one of these keys.
	 */
	public HashMap<String, Integer> zdPriceTypes;
	private static final String WAIPAN_TAG = "外盘";

	/**
	 * Level-ordered bottom-navigation groups built by initNavigatorFromAppCfg; null until that
	 * first runs.
	 */
	private ArrayList<PbMainNavigator> appNavigators;
	private JSONObject configCenterJson;

	/**
	 * Defaults used by initBaiduSdk when the config center leaves them unchanged: a 30-second
	 * session timeout and Wi-Fi-only log sending.
	 */
	public int sessionResumeInterval = 30;
	public boolean logSentWifiOnly = true;

	private IWebViewThirdCallback webViewCallback;
	
	private String oneKeyId;
	private String oneKeySecret;

	private String innerVersion;
	
	public ArrayList<PbNameTableItem> mCurrentStockArray = new ArrayList<>();

	public static final int TRADE_ORDER_UI_STYLE_TRADITIONAL = 0;
	public static final int TRADE_ORDER_UI_STYLE_THREE_BUTTON = 1;

	/**
	 * The recent-contract list keeps at most this many entries; saveRecentBrowerContract trims
	 * anything beyond it.
	 */
	private static int recentContractLimit = 9;

	/**
	 * Stored as the fourth comma field of the saved HQ account and compared by getLoginPwdSecure
	 * and getLoginPwdRtoken.
	 */
	public static final int LOGIN_PWD_PLAIN = 0;
	public static final int LOGIN_PWD_SECURE = 1;
	public static final int LOGIN_PWD_RTOKEN = 2;

	/**
	 * These match the password keys setCloudCertifyTokenInfo reads from the token JSON and removes
	 * before the token is written to disk.
	 */
	public static final String PWD = "pwd";
	public static final String SPWD = "securePwd";
	public static final String RTOKEN = "rtoken";

	public static boolean mIsCalledHQConnect = false;
	public static Map<String, Long> map;

	/**
	 * Public and mutable: getPbresConfPathWithFileName builds paths from it, while getProperty
	 * uses the literal "pbres/native/" and so ignores a changed value.
	 */
	public static String CONF_PATH = "pbres/native";

	/**
	 * Recently viewed contracts as JSON objects with code, market and name, newest first, mirrored
	 * in PbHomeThreeContracts.json.
	 */
	public JSONArray homeScanArray = new JSONArray();
	/**
	 * Cache of code lists read by getZQBKStocks, keyed by the code after any "ZS" handling.
	 */
	public HashMap<String, ArrayList<PbCodeInfo>> mPbCodeStockMap = new HashMap<>();

	public boolean getLoginPwdSecure() {
		return loginPwdType == LOGIN_PWD_SECURE;
	}

	public boolean getLoginPwdRtoken() {
		return loginPwdType == LOGIN_PWD_RTOKEN;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setPenetratingEnvironment(String string) {
		penetratingEnvironment = string;
	}

	public String getPenetratingEnvironment() {
		return penetratingEnvironment;
	}

	/**
	 * Synchronized lazy creation, so threads that race on the first call all get the same
	 * instance.
	 */
	public static final synchronized PbGlobalData getInstance() {
		if (instance == null) {
			instance = new PbGlobalData();
		}
		return instance;
	}

	private PbGlobalData() {
	}

	/**
	 * Order matters: the context must be set before the package lookup and the ini loads, and
	 * loadPbMainCfg must run before the isHKWaiPan check because it sets that flag. The saved
	 * account and token come last so clearInvalidCloudToken can compare them.
	 */
	public void initAppComm(Context ctx, String strResVer, String innerVersion) {
		setAppContext(ctx);
		String packageName = ctx.getPackageName();

		String versionName = "";
		try {
			// Reads the context field that setAppContext has just assigned; a missing package only
			// leaves versionName empty, and the fallback below then applies.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (versionName == null || versionName.isEmpty()) {
			// if getAppVersionName from system facility falied,then use the param strResVer.
			versionName = strResVer;
		}
		appVersion = versionName;
		this.innerVersion = innerVersion;
		// Loads the shared certify account and the HK flag, then the third-SDK ini with app info,
		// H5 URLs, channels and permission texts.
		loadPbMainCfg();
		loadThirdSdkSettings();

		// Outside-market HK builds also restore the outside-market certify account. All builds
		// restore the HQ account.
		if (getInstance().isHKWaiPan()) {
			initJGAccInfo(); // 外盘券商认证账号初始化
		}
		initHQUserAccount();
		// The token file is read after the account so that a token with no saved login name is
		// wiped from memory, preferences and disk in the next step.
		initTokenInfoFromFile();
		clearInvalidCloudToken();
	}

	/**
	 * Lighter start-up used by the browser: it sets only the context, the version name and the
	 * inner version, and loads no ini files, account or token.
	 */
	public void initAppCommForBrowser(Context ctx, String strResVer, String buildVer) {
		setAppContext(ctx);
		String packageName = ctx.getPackageName();

		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (versionName == null || versionName.isEmpty()) {
			// if getAppVersionName from system facility falied,then use the param strResVer.
			versionName = strResVer;
		}
		appVersion = versionName;
		this.innerVersion = buildVer;
	}

	/**
	 * An already-set context is kept. setAppComm then reloads the four config JSONs and
	 * initialises the per-market settings.
	 */
	public void initAppPrivate(Context ctx) {
		if (context == null)
			setAppContext(ctx);
		setAppComm();
	}

	/**
	 * Restores the account saved by setHQUserInfo as "encName,encPwd,loginType[,pwdType]".
	 * loginType is reset to 0 first; a value with fewer than three fields leaves name and password
	 * untouched, and loginPwdType changes only when the fourth field exists.
	 */
	public synchronized void initHQUserAccount() {
		String hqAccount = PbPreferenceEngine.getInstance().getString("com.galrero.preference.uimanager",
				"PbKey_UserDfaults_Cloud_Certify_Account", "");
		loginType = 0;
		if (hqAccount != null && !hqAccount.isEmpty()) {
			String[] params = hqAccount.split(",");
			if (params != null && params.length > 2) {
				PbEncryption encryption = new PbEncryption(getInstance().getContext());
				loginName = encryption.decrypted(params[0]);
				loginPassword = encryption.decrypted(params[1]);
				String loginTypeString = params[2];
				loginType = PbSTD.StringToInt(loginTypeString);

				if (params.length > 3) {
					loginPwdType = PbSTD.StringToInt(params[3]);
				}
			}

		}
	}

	/**
	 * Returns 0 on success and -1 when the file is missing, unreadable or lacks a token and user
	 * id. The file holds AES-encrypted JSON whose userId is encrypted a second time, so both
	 * layers are removed here.
	 */
	public synchronized int initTokenInfoFromFile() {
		PbLog.d(TAG, "Start readTokenFile");
		// 获取文件管理服务
		PbFileService fileMgrService = new PbFileService(context);
		int nFileSize = fileMgrService.getFileSize("PbHQCertifyTokenInfo.json");
		if (nFileSize < 0)
			return -1;
		// One spare byte beyond the reported size; the whole buffer, spare byte included, is
		// decoded as UTF-8 below.
		byte[] data = new byte[nFileSize + 1];
		int readSize = fileMgrService.readFile("PbHQCertifyTokenInfo.json", data);
		if (readSize == -1) {
			return -1;
		}
		String jsonString = EncodingUtils.getString(data, "UTF-8");
		Context ctx = getInstance().getContext();
		PbEncryption encryption = new PbEncryption(ctx);
		jsonString = encryption.decryptedAES(jsonString);

		try {
			JSONObject jsonObject = (JSONObject) JSONValue.parse(jsonString);
			// A null parse result falls through and returns 0 without changing any token field.
			if (jsonObject != null) {
				String token = jsonObject.getAsString("token");
				String userID = encryption.decrypted(jsonObject.getAsString("userId"));
				// An empty token or user id returns -1 and leaves the previous in-memory token
				// untouched.
				if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userID)) {
					return -1;
				}
				this.cloudCertifyToken = token;
				this.cloudCertifyUserId = userID;

				this.tokenBeginTime = jsonObject.getAsNumber("tokenBeginTime").longValue();
				this.tokenActiveTime = jsonObject.getAsNumber("tokenActiveTime").longValue();
			}
			return 0;
		} catch (Exception e) {
			this.cloudCertifyToken = "";
			this.cloudCertifyUserId = "";
			this.tokenBeginTime = 0;
			this.tokenActiveTime = 0;
			PbLog.e(TAG, "Read tokenFile Error!");
		}
		return -1;
	}

	/**
	 * A token without a saved login name is treated as orphaned: memory and preferences are
	 * cleared and the file is deleted.
	 */
	private void clearInvalidCloudToken() {
		if (TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(cloudCertifyToken)) {
			clearCloudCertifyTokenInfo();
			deleteTokenFile();
		}

	}

	/**
	 * The size probe skips deletion when the file is absent, since getFileSize below zero is the
	 * same missing-file signal the readers use.
	 */
	public void deleteTokenFile() {
		PbFileService fileMgrService = new PbFileService(context);
		int nFileSize = fileMgrService.getFileSize("PbHQCertifyTokenInfo.json");
		if (nFileSize < 0)
			return;

		fileMgrService.deleteFile("PbHQCertifyTokenInfo.json");
	}

	/**
	 * Clears the in-memory session and the saved account preference but not the token file;
	 * clearInvalidCloudToken calls deleteTokenFile for that.
	 */
	public void clearCloudCertifyTokenInfo() {
		this.loginName = "";
		this.loginPassword = "";
		this.loginPwdType = LOGIN_PWD_PLAIN;
		this.loginType = 0;

		this.cloudCertifyToken = "";
		this.cloudCertifyUserId = "";
		this.tokenBeginTime = 0L;
		this.tokenActiveTime = 0L;

		PbPreferenceEngine.getInstance().saveString("com.galrero.preference.uimanager", "PbKey_UserDfaults_Cloud_Certify_Account", "");
	}

	/**
	 * Returns -1 when the file is missing, unreadable or not a JSON array, and 0 otherwise.
	 */
	public synchronized int Read_Home_Browse_The_Lastly() {
		PbLog.d(TAG, "Start readFile");
		// 获取文件管理服务
		PbFileService fileMgrService = new PbFileService(context);

		int nFileSize = fileMgrService.getFileSize("PbHomeThreeContracts.json");
		if (nFileSize < 0)
			return -1;
		byte[] data = new byte[nFileSize + 1];

		// 如果文件不存在，会读取错误
		int readSize = fileMgrService.readFile("PbHomeThreeContracts.json", data);

		if (readSize == -1) {
			return -1;
		}
		String jsonString = EncodingUtils.getString(data, "UTF-8");
		try {
			// homeScanArray is replaced only when parsing yields an array. Other JSON fails the
			// cast and returns -1, while a null result keeps the old list and still returns 0.
			JSONArray jsonArray = (JSONArray) JSONValue.parse(jsonString);
			if (jsonArray != null) {
				homeScanArray = jsonArray;
			}
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}

	/**
	 * The in-memory list is swapped before writing, so it reflects the new value even when the
	 * write fails; failures are only logged.
	 */
	public void Save_Home_Browse_The_Lastly(JSONArray jsonArray) {

		PbLog.d(TAG, "Start writeToFile");
		// 将待写入的数据转换为Json字符串

		String jsonString = jsonArray.toString();
		homeScanArray = jsonArray;
		byte[] data = jsonString.getBytes();
		// 获取文件管理服务
		PbFileService fileMgrService = new PbFileService(context);
		int writeLen = data.length;
		try {
			fileMgrService.saveToFile("PbHomeThreeContracts.json", data, writeLen);
			PbLog.i("MyHd_________", "SaveMyStockData_Zj Success!");
		} catch (Exception e) {
			PbLog.e("MyHd_________", "SaveMyStockData_Zj Error!");
		}
	}

	/**
	 * appLoadArr is split on a literal '|' (escaped because split takes a regex); an empty value
	 * leaves appInfo's array unchanged.
	 */
	private void loadAppInfo(PbIniFile thirdSdkCfg) {
		appInfo.appPreference = thirdSdkCfg.ReadString("appinfo", "appPreference", "com.galrero.preference.application");
		appInfo.appCompanyName = thirdSdkCfg.ReadString("appinfo", "appCompanyName", "");
		appInfo.appHomeTitle = thirdSdkCfg.ReadString("appinfo", "appHomeTitle", "");
		appInfo.appReleaseDate = thirdSdkCfg.ReadString("appinfo", "appReleaseDate", "");
		appInfo.appCopyRight = thirdSdkCfg.ReadString("appinfo", "appCopyRight", "");
		appInfo.appMyHelpViewURL = thirdSdkCfg.ReadString("appinfo", "myHelpViewURL", "");
		appInfo.appLoadVersion = thirdSdkCfg.ReadString("appinfo", "appLoadVersion", "");
		String appLoadArr = thirdSdkCfg.ReadString("appinfo", "appLoadArr", "");
		if (!TextUtils.isEmpty(appLoadArr)) {
			String[] arr = appLoadArr.split("\\|");
			if (arr != null) {
				appInfo.setAppLoadArr(arr);
			}
		}
	}

	private void loadH5Urls(PbIniFile thirdSdkCfg) {
		h5HomepageUrl = thirdSdkCfg.ReadString("H5URL", "homePageURL", "");
		h5MyHomeUrl = thirdSdkCfg.ReadString("H5URL", "myHomeURL", "");
	}

	/**
	 * Up to three companion-app entries, each with package name, download URL and, for the two
	 * extras, a notice text; missing keys become "".
	 */
	private void loadThirdAppInfo(PbIniFile thirdSdkCfg) {
		stockApp.packageName = thirdSdkCfg.ReadString("ThirdApp", "ZQ_THIRD_APP_PACKAGE", "");
		stockApp.downloadUrl = thirdSdkCfg.ReadString("ThirdApp", "ZQ_THIRD_APP_DOWNLOAD_PATH", "");

		thirdApp1.packageName = thirdSdkCfg.ReadString("ThirdApp", "THIRD_APP_PACKAGE_OTHER1", "");
		thirdApp1.downloadUrl = thirdSdkCfg.ReadString("ThirdApp", "THIRD_APP_DOWNLOAD_PATH_OTHER1", "");
		thirdApp1.noticeInfo = thirdSdkCfg.ReadString("ThirdApp", "THIRD_APP_NOTICE_OTHER1", "");

		thirdApp2.packageName = thirdSdkCfg.ReadString("ThirdApp", "THIRD_APP_PACKAGE_OTHER2", "");
		thirdApp2.downloadUrl = thirdSdkCfg.ReadString("ThirdApp", "THIRD_APP_DOWNLOAD_PATH_OTHER2", "");
		thirdApp2.noticeInfo = thirdSdkCfg.ReadString("ThirdApp", "THIRD_APP_NOTICE_OTHER2", "");
	}

	/**
	 * The upgrade channel defaults to "" and the statistics channel to "poboDefault" when the ini
	 * lacks them.
	 */
	private void loadChannelConfig(PbIniFile thirdSdkCfg) {
		upgradeChannel = thirdSdkCfg.ReadString("upgrade", "channel", "");
		baiduMobAdChannel = thirdSdkCfg.ReadString("baidu", "channel", "poboDefault");
	}

	/**
	 * All helpers share one ini instance, which PbXingYeManager also receives. getThirdSdkCfg
	 * creates the object when it is absent, so the helpers can dereference it before the null
	 * check.
	 */
	private void loadThirdSdkSettings() {
		PbIniFile thirdSdkCfg = getThirdSdkCfg();

		loadAppInfo(thirdSdkCfg);
		loadH5Urls(thirdSdkCfg);
		loadThirdAppInfo(thirdSdkCfg);
		loadChannelConfig(thirdSdkCfg);

		if (thirdSdkCfg != null) {
			needAlertFlag = thirdSdkCfg.ReadString("permission", "needAlert", "");
			openAccountPermission = thirdSdkCfg.ReadString("permission", "openAccountPermission", "");
			alertMsgPhone = thirdSdkCfg.ReadString("permission", "alertMsgPhone", "");
			alertMsgStorage = thirdSdkCfg.ReadString("permission", "alertMsgStorage", "");
			alertMsgCamera = thirdSdkCfg.ReadString("permission", "alertMsgCamera", "");
			alertMsgMic = thirdSdkCfg.ReadString("permission", "alertMsgMic", "");
		}

		PbXingYeManager.getInstance().initXingYeConfig(thirdSdkCfg);
	}

	/**
	 * Creates the daylight ini reader on first use, under the current CONF_PATH.
	 */
	public PbIniFile getm_fileDayLightIni() {
		initDayLightIni();
		return dayLightIni;
	}

	/**
	 * A non-empty id is cached; an empty result is read again on the next call. Apps matched by
	 * isAPPPoboZSCF read the local ini, all others the config center.
	 */
	public String getQQAppID() {
		if (!TextUtils.isEmpty(qqAppId)) {
			return qqAppId;
		}

		if (isAPPPoboZSCF()) {
			PbIniFile thirdSdkCfg = getThirdSdkCfg();
			qqAppId = thirdSdkCfg.ReadString("publicShareId", "qq_appid_Android", "");
		} else {
			qqAppId = readFromConfigCenter("shareManagerId", "qq_appid_Android");
		}
		return qqAppId;
	}

	public String getWXAppID() {
		if (!TextUtils.isEmpty(wxAppId)) {
			return wxAppId;
		}

		if (isAPPPoboZSCF()) {
			PbIniFile thirdSdkCfg = getThirdSdkCfg();
			wxAppId = thirdSdkCfg.ReadString("publicShareId", "wx_appid_Android", "");
		} else {
			wxAppId = readFromConfigCenter("shareManagerId", "wx_appid_Android");
		}
		return wxAppId;
	}

	/**
	 * Read from the ini on every call, with no caching.
	 */
	public String getUMengAppKey() {
		PbIniFile thirdSdkCfg = getThirdSdkCfg();
		return thirdSdkCfg.ReadString("umeng", "pb_appkey_Android", "");
	}
	public String getUMengChannel() {
		PbIniFile thirdSdkCfg = getThirdSdkCfg();
		return thirdSdkCfg.ReadString("umeng", "channel", "");
	}

	/**
	 * Returns true when no key is found, leaving the field empty, and false after storing a key;
	 * initBaiduSdk ignores the return value and checks the field instead. The local ini is a
	 * fallback only for apps matched by isAPPPoboZSCF.
	 */
	private boolean initBaiduAppKey() {
		String baiduSdkAppKey = readFromConfigCenter("baidu", "appkey_Android");
		if (TextUtils.isEmpty(baiduSdkAppKey)) {
			if (isAPPPoboZSCF()) {
				PbIniFile thirdSdkCfg = getThirdSdkCfg();
				baiduSdkAppKey = thirdSdkCfg.ReadString("baidu", "pb_appkey_Android", "");
			}
		}
		if (TextUtils.isEmpty(baiduSdkAppKey)) {
			return true;
		}
		this.baiduSdkAppKey = baiduSdkAppKey;

		String strLogSendWifiOnly = readFromConfigCenter("baidu", "logSendWifiOnly");
		// Only a case-insensitive "YES" enables Wi-Fi-only log sending; any other present value
		// turns it off.
		logSentWifiOnly = strLogSendWifiOnly.equalsIgnoreCase("YES");

		String interval = readFromConfigCenter("baidu", "sessionResumeInterval");
		// A parse failure restores the 30-second default.
		try {
			sessionResumeInterval = PbSTD.StringToInt(interval);
		} catch (NumberFormatException e) {
			sessionResumeInterval = 30;
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * readFromConfigCenter can return null when the section exists but lacks the key, so these
	 * initialisers turn null into "".
	 */
	private void initBrokerId() {
		kaiHuBrokerId = readFromConfigCenter("qudao", "brokerId");
		if (kaiHuBrokerId == null) {
			kaiHuBrokerId = "";
		}
	}

	private void initYingYeBu() {
		kaihuYyb = readFromConfigCenter("qudao", "yingyebu");
		if (kaihuYyb == null) {
			kaihuYyb = "";
		}
	}

	/**
	 * The Android-specific key wins over the generic "qudao" key whenever it is non-empty.
	 */
	private void initQudao() {
		String qudao = readFromConfigCenter("qudao", "qudao_Android");
		if (TextUtils.isEmpty(qudao)) {
			kaihuQudao = readFromConfigCenter("qudao", "qudao");
			if (kaihuQudao == null) {
				kaihuQudao = "";
			}
		} else {
			kaihuQudao = qudao;
		}
	}

	/**
	 * Both login flags live in the "hqLoginConfig" preference file and default to false.
	 */
	public boolean isAutoLoginHQ() {
		return PbPreferenceEngine.getInstance().getBoolean("hqLoginConfig", "isAutoLoginHQ", false);
	}

	public void setIsAutoLoginHQ(boolean value) {
		PbPreferenceEngine.getInstance().saveBoolean("hqLoginConfig", "isAutoLoginHQ", value);
	}

	public boolean isSaveLoginHQInfo() {
		return PbPreferenceEngine.getInstance().getBoolean("hqLoginConfig", "IsSaveAccount", false);
	}

	public void setIsSaveLoginHQInfo(boolean value) {
		PbPreferenceEngine.getInstance().saveBoolean("hqLoginConfig", "IsSaveAccount", value);
	}

	public String getIgnoringBattery() {
		PbIniFile cfg = getThirdSdkCfg();
		return cfg.ReadString("SDK", "noIgnoringBattery", "");
	}

	/**
	 * True only while the prompt has not yet been shown and the ini's noIgnoringBattery value is
	 * not "1". For example, a missing value and ignoring_shown false give true, and after
	 * setIgnoringBatteryOptimizations(true) it gives false.
	 */
	public boolean isIgnoringBatteryOptimizations() {
		boolean isShow = PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", "ignoring_shown", false);
		boolean flag = false;
		if (!isShow) {
			String noIgnoringBattery = getIgnoringBattery();
			if (TextUtils.isEmpty(noIgnoringBattery) || !"1".equalsIgnoreCase(noIgnoringBattery)) {
				flag = true;
			}
		}
		return flag;
	}

	public void setIgnoringBatteryOptimizations(boolean value) {
		PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application", "ignoring_shown", value);
	}

	public boolean hasLocationInSettingCenter() {
		String hasLocation = readFromConfigCenter("appSetting", "hasLocation");
		// True only for the exact string "1"; an empty or missing value counts as false.
		return TextUtils.isEmpty(hasLocation) || !hasLocation.equals("1") ? false : true;
	}

	public PbIniFile getPbMainCfg() {
		if (mainCfg == null) {
			mainCfg = new PbIniFile(context, "PbMain.cfg");
		}
		return mainCfg;
	}

	private PbIniFile getThirdSdkCfg() {
		if (thirdSdkCfg == null) {
			thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
		}
		return thirdSdkCfg;
	}

	private void initDayLightIni() {
		if (dayLightIni == null) {
			dayLightIni = new PbIniFile();
			String filePathString = getPbresConfPathWithFileName("daylight.ini");
			dayLightIni.setFilePathAndName(context, filePathString);
		}
	}

	/**
	 * Compared case-insensitively with "1"; any other value, including "", gives false.
	 */
	public boolean isPermissionNeedAlert() {
		return needAlertFlag.equalsIgnoreCase("1");
	}

	public boolean isNeedOpenAccountPermission() {
		return openAccountPermission.equalsIgnoreCase("1");
	}

	/**
	 * A fallback text is built only when the ini gave none and is stored in the field, so the
	 * appName of the first call stays in later results.
	 */
	public String getPermissionAlertMsgPhone(String appName) {
		if (TextUtils.isEmpty(this.alertMsgPhone)) {
			this.alertMsgPhone = appName + "使用电话权限和设备信息，以保障您期货交易和办理期货业务时的帐户安全。" + "为保证" + appName + "正常使用，请在设置-应用-"
					+ appName + "-权限中开启【电话】";
		}

		return this.alertMsgPhone;
	}

	public String getPermissionAlertMsgStorage(String appName) {
		if (TextUtils.isEmpty(this.alertMsgStorage)) {
			this.alertMsgStorage = appName + "访问您设备的照片、媒体内容和文件，用于记录保存" + appName + "的运行日志，保障软件正常运行。" + "为保证" + appName
					+ "正常使用，请在设置-应用-" + appName + "-权限中开启【存储】";
		}

		return this.alertMsgStorage;
	}

	public String getPermissionAlertMsgCamera(String appName) {
		if (TextUtils.isEmpty(this.alertMsgCamera)) {
			this.alertMsgCamera = appName + "使用您的拍摄照片和录制视频功能，用于您办理期货业务时的身份信息确认，保障您帐户安全。" + "为保证" + appName
					+ "正常使用，请在设置-应用-" + appName + "-权限中开启【相机】";
		}

		return this.alertMsgCamera;
	}

	public String getPermissionAlertMsgMic(String appName) {
		if (TextUtils.isEmpty(this.alertMsgMic)) {
			this.alertMsgMic = appName + "使用您的录制音频功能，用于您办理期货业务时的身份信息确认，保障您帐户安全。" + "请在设置-应用-"
					+ appName + "-权限中开启【麦克风】";
		}

		return this.alertMsgMic;
	}

	/**
	 * Read from the ini on every call; "" means not configured.
	 */
	public String getJGListDownloadUrl() {
		PbIniFile thirdSdkCfg = getThirdSdkCfg();
		return thirdSdkCfg.ReadString("PublicJG", "supportJGListUrl", "");
	}

	public String getNativeBatDownloadUrl() {
		PbIniFile thirdSdkCfg = getThirdSdkCfg();
		return thirdSdkCfg.ReadString("PublicNative", "url", "");
	}

	public String getAuthCode() {
		return readFromConfigCenter("reg", "authCode");
	}

	public String getCrashLogServer() {
		return readFromConfigCenter("logSetting", "logServer");
	}

	/**
	 * On only for "1" (case-insensitive) in logSetting.isOn.
	 */
	public boolean isCrashLogSettingOn() {
		return "1".equalsIgnoreCase(readFromConfigCenter("logSetting", "isOn"));
	}

	/**
	 * Must run after setConfigCenterMsg; until then broker id, branch and channel remain null and
	 * the statistics SDK is not set up.
	 */
	public void initSettingsFromConfigCenter() {
		initBrokerId();
		initYingYeBu();
		initQudao();
		initBaiduSdk();
		
		PbXingYeManager.getInstance().initXingYeSdk();
	}

	/**
	 * initBaiduAppKey stores the key in the field, and an empty key returns here before any
	 * StatService call. Otherwise the key is applied first, then the channel, session timeout and
	 * send strategy, with logs sent at app start.
	 */
	private void initBaiduSdk() {
		initBaiduAppKey();
		String baiduSdkAppKey = getBaiduSdkAppKey();
		if (TextUtils.isEmpty(baiduSdkAppKey)) {
			return;
		}
		String baiduMobAdChannel = getBaiduMobAdChannel();
		int sessionResumeInterval = this.sessionResumeInterval;
		boolean logSentWifiOnly = this.logSentWifiOnly;

		StatService.setDebugOn(false);

		StatService.setAppKey(baiduSdkAppKey);

		StatService.setAppChannel(context, baiduMobAdChannel, true); // 初始化渠道上报信息，第三个参数是否强制更新（调试更新策略方便）

		StatService.setSessionTimeOut(sessionResumeInterval); // 设置session超时时间

		StatService.setSendLogStrategy(context, SendStrategyEnum.APP_START, 1, logSentWifiOnly); // 设置启动时发送日志的策略
	}

	/**
	 * Returns the configured envType only when isSupportUpdate equals 1; any other value,
	 * including a missing one, gives -1.
	 */
	public int getConcfigCenterEnvType() {
		PbIniFile ini = getThirdSdkCfg();
		boolean isSupport = (1 == ini.ReadInt("SettingForH5", "isSupportUpdate", -1)) ? true : false;
		if (isSupport) {
			return ini.ReadInt("SettingForH5", "envType", -1);
		} else {
			return -1;
		}
	}

	/**
	 * Prefers the logged-in name as the phone number; for a native login, or when no name is
	 * saved, it returns the ini's mobile value with "-1" as the default.
	 */
	public String getConcfigCenterMobile(boolean isFrNativeLogin) {
		PbIniFile ini = getThirdSdkCfg();

		String phone = getPhoneNum();
		if (!TextUtils.isEmpty(phone) && !isFrNativeLogin) {
			return phone;
		} else {
			return ini.ReadString("SettingForH5", "mobile", "-1");
		}
	}

	public boolean getConfigCenterEnabled() {
		PbIniFile ini = getThirdSdkCfg();
		return (1 == ini.ReadInt("SettingForH5", "isSupportUpdate", -1)) ? true : false;
	}

	/**
	 * Like getConcfigCenterEnvType, the URL is returned only when isSupportUpdate equals 1, and ""
	 * otherwise.
	 */
	public String getConfigCenterUrl() {
		PbIniFile ini = getThirdSdkCfg();
		boolean isSupport = (1 == ini.ReadInt("SettingForH5", "isSupportUpdate", -1)) ? true : false;
		if (isSupport) {
			return ini.ReadString("SettingForH5", "url", "");
		} else {
			return "";
		}
	}

	public String getLoginName() {
		return loginName;
	}

	public String getLoginPwd() {
		return loginPassword;
	}

	public String getJGID() {
		return jgId;
	}

	public String getJGAccount() {
		return jgAccount;
	}

	public String getJGPwd() {
		return jgPwd;
	}

	public String getJGAccount_Pub() {
		return jgAccountPub;
	}

	public String getJGPwd_Pub() {
		return jgPwdPub;
	}

	public String getJGID_Pub() {
		return jgIdPub;
	}

	public String getWPAccount_Pub() {
		return wpAccountPub;
	}

	public String getWPPwd_Pub() {
		return wpPwdPub;
	}

	public void setJGAccount(String account) {
		jgAccount = account;
	}

	public void setJGPwd(String pwd) {
		jgPwd = pwd;
	}

	public void setJGID(String jgid) {
		jgId = jgid;
	}

	public boolean isHQLogin() {
		return hqLoginFlag;
	}

	/**
	 * Returns the same flag as isHQLogin; setHQAccLogin is the only writer.
	 */
	public boolean isHQAccLogin() {
		return hqLoginFlag;
	}

	public void setHQAccLogin(boolean flag) {
		hqLoginFlag = flag;
	}

	/**
	 * While PbJgManager reports store review, each trade check below returns false.
	 */
	public boolean isNeedHideTrade() {
		return PbJgManager.getInstance().isStoreOnReview();
	}

	/**
	 * Only the first entry whose login type matches (case-insensitive) decides: a match without
	 * trade support stops the loop with false even if a later duplicate has it.
	 */
	public boolean isTradeSupport(String type) {
		// 强制屏蔽交易
		if (getInstance().isNeedHideTrade()) {
			return false;
		}

		boolean result = false;

		ArrayList<PbLogintMarkets> marketArray = getSupportLoginType();
		for (int i = 0; i < marketArray.size(); i++) {
			if (marketArray.get(i).loginType.equalsIgnoreCase(type)) {
				if (marketArray.get(i).tradeSupport) {
					result = true;
					break;
				} else {
					break;
				}
			}
		}

		return result;
	}

	/**
	 * True when any entry of getSupportLoginType matches the type case-insensitively, whether or
	 * not it supports trade.
	 */
	public boolean isHQSupport(String type) {
		boolean result = false;

		ArrayList<PbLogintMarkets> marketArray = getSupportLoginType();
		for (int i = 0; i < marketArray.size(); i++) {
			if (marketArray.get(i).loginType.equalsIgnoreCase(type)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the first matching entry, or null when none matches.
	 */
	public PbLogintMarkets getHQSupport(String type) {
		ArrayList<PbLogintMarkets> marketArray = getSupportLoginType();
		for (int i = 0; i < marketArray.size(); i++) {
			if (marketArray.get(i).loginType.equalsIgnoreCase(type)) {
				return marketArray.get(i);
			}
		}
		return null;
	}

	/**
	 * Maps a market to a login type through PbDataTools checks in a fixed order and then asks
	 * isTradeSupport. The order matters because the first true check wins; a market matching none
	 * keeps "9" unless the next rule clears it.
	 */
	public boolean getSupportTrade(int marketID, int groupFlag) {
		// 强制屏蔽交易
		if (getInstance().isNeedHideTrade()) {
			return false;
		}

		String type = "9";
		if (PbDataTools.isStockQiQuan(marketID)) {
			type = "6";
		} else if (PbDataTools.isStockZQ(marketID, groupFlag)) {
			type = "0";
		} else if (PbDataTools.isStockXH(marketID, groupFlag)) {
			type = "10";
		} else if (PbDataTools.isStockGJSXH(marketID, groupFlag)) {
			type = "7";
		} else if (PbDataTools.isStockQH(marketID, groupFlag) || PbDataTools.isStockQHQiQuan(marketID, groupFlag)
				|| PbDataTools.isStockGZQiQuan(marketID, groupFlag)) {
			type = "8";
		} else if (!PbDataTools.isWPMarket(marketID)
				|| (!getInstance().isHKWaiPan() && !PbDataTools.isSupportKMKMWP(marketID, groupFlag))) {
			type = "";
		}
		return getInstance().isTradeSupport(type);
	}

	public String getKaiHuBrokerId() {
		return kaiHuBrokerId;
	}

	public String getKaiHuYYB() {
		return kaihuYyb;
	}

	public String getKaiHuQudao() {
		return kaihuQudao;
	}

	/**
	 * Cached after the first read unless that read was null; an empty string is kept for good.
	 */
	public String getLocationFlag() {
		if (this.locationFlag != null) {
			return this.locationFlag;
		}

		this.locationFlag = getInstance().readFromConfigCenter("qudao", "qdh_type");
		return this.locationFlag;
	}

	public String getPoboChannelMgrURL() {
		if (this.poboChannelMgrUrl != null) {
			return poboChannelMgrUrl;
		}

		this.poboChannelMgrUrl = getInstance().readFromConfigCenter("qudao", "qdh_url");
		return poboChannelMgrUrl;
	}

	/**
	 * Built on first call and cached. The hq and trade type lists come from the chosen certify
	 * item for apps matched by isAPPPoboZSCF, falling back to PbCommonConfigJson when empty. For
	 * each hq type an entry is made, flagged tradeSupport when the same type is in the trade list.
	 */
	public ArrayList<PbLogintMarkets> getSupportLoginType() {
		if (supportLoginTypes == null) {

			supportLoginTypes = new ArrayList<>();
			ArrayList<String> tradeSupportArray = new ArrayList<>();
			String tradeSupportType = "";
			String hqSupportType = "";
			if (getInstance().isAPPPoboZSCF()) {
				String jgId = PbJgManager.getInstance().getChosenJGID();
				PbJgBean jgBean = PbJgManager.getInstance().getJGItem(jgId);
				if (jgBean != null) {
					hqSupportType = jgBean.jgHQSupport;
					tradeSupportType = jgBean.jgTradeSupport;
				}
			}

			if (TextUtils.isEmpty(hqSupportType)) {
				hqSupportType = PbCommonConfigJson.getInstance().gethqSupport();
			}

			if (TextUtils.isEmpty(tradeSupportType)) {
				tradeSupportType = PbCommonConfigJson.getInstance().gettradeSupport();
			}

			String hqSupportWaipan = PbCommonConfigJson.getInstance().gethqWaiPanSupport();

			// Reads successive '|'-separated fields through PbSTD.GetValue, stopping at the first
			// empty value and after 100 fields at most.
			for (int i = 0; i < 100; i++) {
				String marketType = PbSTD.GetValue(tradeSupportType, i + 1, '|');
				if (marketType.isEmpty()) {
					break;
				}
				tradeSupportArray.add(marketType);
			}

			for (int i = 0; i < 100; i++) {
				String marketType = PbSTD.GetValue(hqSupportType, i + 1, '|');
				if (marketType.isEmpty()) {
					break;
				}

				PbLogintMarkets item = new PbLogintMarkets();
				item.loginType = marketType;

				for (int j = 0; j < tradeSupportArray.size(); j++) {
					if (tradeSupportArray.get(j).equalsIgnoreCase(item.loginType)) {
						item.tradeSupport = true;
						break;
					}
				}

				// Types 0 and 6 take their market lists from PbHQConfigJson, and type 9 carries
				// the outside-market support string.
				if (item.loginType.equalsIgnoreCase("0")) {
					item.markets.addAll(PbHQConfigJson.getInstance().getStockMarkets());
				} else if (item.loginType.equalsIgnoreCase("6")) {
					item.markets.addAll(PbHQConfigJson.getInstance().getOptionMarkets());
				} else if (item.loginType.equalsIgnoreCase("9")) {
					item.hqWaiPanSupport = hqSupportWaipan;
				}

				// Entry 0 is placed by the trade list's order: each "5" adds a trade-only entry 5
				// and each "0" adds entry 0, and if neither added it, entry 0 is appended.
				// Example: hq "8|0|9" and trade "0|5|8" give entries 8 (trade), 0 (trade), 5
				// (trade), 9 (no trade).
				if (item.loginType.equalsIgnoreCase("0")) {
					for (int j = 0; j < tradeSupportArray.size(); j++) {
						String tongType = tradeSupportArray.get(j);
						if (tongType.equalsIgnoreCase("5")) {
							PbLogintMarkets zixuan = new PbLogintMarkets();
							zixuan.tradeSupport = true;
							zixuan.loginType = "5";
							supportLoginTypes.add(zixuan);
						} else if (tongType.equalsIgnoreCase("0")) {
							supportLoginTypes.add(item);
						}
					}
					boolean hasZhengquan = false;
					for (int j = 0; j < supportLoginTypes.size(); j++) {
						// Equivalent to hasZhengquan || type-is-"0": once true it stays true.
						hasZhengquan = hasZhengquan || supportLoginTypes.get(j).loginType.equalsIgnoreCase("0") ? true : hasZhengquan;
					}

					if (!hasZhengquan) {
						supportLoginTypes.add(item);
					}
				} else {
					supportLoginTypes.add(item);
				}
			}
		}

		return supportLoginTypes;
	}

	/**
	 * Login types of the cached entries that support trade, in list order; duplicates in that list
	 * repeat here.
	 */
	public ArrayList<String> getJYSupportTypeArray() {
		ArrayList<String> jy_supportItems = new ArrayList<>();
		ArrayList<PbLogintMarkets> marketArray = getSupportLoginType();
		for (int i = 0; i < marketArray.size(); i++) {
			if (marketArray.get(i).tradeSupport) {
				jy_supportItems.add(marketArray.get(i).loginType);
			}
		}

		return jy_supportItems;
	}

	/**
	 * Cached after the first read; the "1" default applies only when the futureTrade section is
	 * absent.
	 */
	public int getDefaultQhTradeMode() {
		if (defaultQhTradeMode != -1)
			return defaultQhTradeMode;

		String strTradeMode = getInstance().readFromConfigCenter("futureTrade", "defaultTradeMode", "1");
		defaultQhTradeMode = PbSTD.StringToInt(strTradeMode);
		return defaultQhTradeMode;
	}

	public boolean isQhSupportDemolitionOrder() {
		// True when the config value parses to 0, so a "1" disables order splitting.
		return PbSTD.StringToInt(getInstance().readFromConfigCenter("futureTrade", "noSupportDemolitionOrder")) == 0;
	}

	public String readFromConfigCenter(String jsonKey, String property) {
		return readFromConfigCenter(jsonKey, property, "");
	}

	/**
	 * Walks body -> section -> property. The default is returned only when the JSON, body or
	 * section is absent; a present section without the property returns null from getAsString.
	 */
	public String readFromConfigCenter(String jsonKey, String property, String defaultValue) {
		JSONObject configJson = getConfigCenterJson();
		if (configJson != null) {
			JSONObject body = (JSONObject) configJson.get("body");
			if (body != null) {
				JSONObject section = (JSONObject) body.get(jsonKey);
				if (section != null) {
					return section.getAsString(property);
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Only types "8" and "9" are stored, with type 9 keeping separate trade and quote titles;
	 * other types are ignored, and getHQTitle returns null for them.
	 */
	public void setHQTitle(String type, String title, boolean isTrade) {
		if ("8".equalsIgnoreCase(type)) {
			hqTitle8 = title;
		} else if ("9".equalsIgnoreCase(type)) {
			if (isTrade) {
				hqTitle9Trade = title;
			} else {
				hqTitle9 = title;
			}
		}
	}

	public String getHQTitle(String type, boolean isTrade) {
		if ("8".equalsIgnoreCase(type)) {
			return hqTitle8;
		} else if ("9".equalsIgnoreCase(type)) {
			if (isTrade) {
				return hqTitle9Trade;
			} else {
				return hqTitle9;
			}
		}
		return null;
	}

	/**
	 * Falls back to the application preference name when appInfo or its preference name is missing
	 * or empty.
	 */
	public String getAppPreferenceName() {
		if (appInfo == null || appInfo.appPreference == null || appInfo.appPreference.isEmpty()) {
			return "com.galrero.preference.application";
		}

		return appInfo.getAppPreferenceName();
	}

	/**
	 * Each per-market init runs only when its type is in getSupportLoginType, so the config JSONs
	 * must be loaded before the first call builds that list.
	 */
	public void initQhHqSetting() {

		if (isHQSupport("8")) {
			PbFuturesConfigBean.getInstance().initSettings();
			PbFuturesOptionConfigBean.getInstance().initSettings();
			PbIndexOptionConfigBean.getInstance().initSettings();
		}
	}

	public void initWpHqSetting() {
		if (isHQSupport("9")) {
			PbOutsideConfigBean.getInstance().initSettings();
			PbOutsideDelayConfigBean.getInstance().initSettings();
		}
	}

	public void initXhHqSetting() {
		if (isHQSupport("10")) {
			PbSpotConfigBean.getInstance().initSettings();
		}
	}

	public void initGjsHqSetting() {
		if (isHQSupport("7")) {
			PbGoldConfigBean.getInstance().initSettings();
		}
	}

	private void initOptionSettings() {
		if (isHQSupport("6")) {
			PbStockOptionConfigBean.getInstance().initSettings();
		}

		// The title settings are needed by type 6 and type 8 alike, so either one triggers them.
		if (isHQSupport("6") || isHQSupport("8")) {
			PbStockOptionConfigBean.getInstance().initTitleSetting();
		}
	}

	private void initStockSettings() {
		if (isHQSupport("0")) {
			PbStockConfigBean.getInstance().initSettings();
			PbStockIndexConfigBean.getInstance().initTitleSetting();
		}
	}

	private void initBankSettings() {
		// "X" is matched like any other hq type string from the config.
		if (getInstance().isHQSupport("X")) {
			PbBankConfigBean.getInstance().initSettings();
		}
	}

	/**
	 * Rebuilds appNavigators from the assets copy, or when asked from the downloaded
	 * PbAppNavConfig.cfg with the assets copy as fallback. The previous list is cleared first, so
	 * a failed parse leaves it empty or partly filled.
	 */
	public void initNavigatorFromAppCfg(boolean isUseDownloadConfig) {
		String content = "";
		if (appNavigators == null) {
			appNavigators = new ArrayList<>();
		} else {
			appNavigators.clear();
		}

		if (isUseDownloadConfig) {
			PbFileService fileSvr = new PbFileService(context);
			String fNamePath = getInstance().getPbresConfPathWithFileName("PbAppNavConfig.cfg");
			content = fileSvr.readFileWithPath(fNamePath);

			// Outside store review, a downloaded file whose hideTrade is "999" is replaced by the
			// assets copy, and a parse error empties the content so the assets copy is used as
			// well.
			if (!PbJgManager.getInstance().isStoreOnReview()) {
				try {
					JSONObject jsonRoot = null;
					jsonRoot = (JSONObject) JSONValue.parse(content);
					String hideTradeString = "";
					if (jsonRoot != null)
						hideTradeString = jsonRoot.getAsString("hideTrade");
					if ("999".equalsIgnoreCase(hideTradeString)) {
						content = PbFileService.getFromAssets(context, "PbAppNavConfig.cfg");
					}
				} catch (Exception e1) {
					content = "";
				}
			}

			if (TextUtils.isEmpty(content)) {
				content = PbFileService.getFromAssets(context, "PbAppNavConfig.cfg");
			}
		} else {
			content = PbFileService.getFromAssets(context, "PbAppNavConfig.cfg");
		}

		if (content == null || content.isEmpty())
			return;

		try {
			JSONObject jsonRoot = null;
			jsonRoot = (JSONObject) JSONValue.parse(content);

			// Each navigator's index becomes its level, so levels follow array order even when
			// entries are skipped. A missing "items" array throws, and the catch below stops the
			// loop.
			if (jsonRoot != null) {
				JSONArray jsonArray = (JSONArray) jsonRoot.get("navigators");
				String hideTradeString = jsonRoot.getAsString("hideTrade");
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);

					if (jsonObject != null) {
						PbMainNavigator item = new PbMainNavigator();
						item.mLevel = i;
						item.hideTrade = hideTradeString;

						if (item.mNavigatorArray == null) {
							item.mNavigatorArray = new ArrayList<>();
						}

						// pageId, jump and defaultItem are stored as integers through
						// PbSTD.StringToInt; the other fields stay strings and may be null.
						item.mDefaultItem = PbSTD.StringToInt(jsonObject.getAsString("defaultItem"));

						JSONArray itemArray = (JSONArray) jsonObject.get("items");

						for (int j = 0; j < itemArray.size(); j++) {
							JSONObject navItemJson = (JSONObject) itemArray.get(j);
							if (navItemJson != null) {
								PbMainNavigatorItem navItem = new PbMainNavigatorItem();
								String itemMarketType = navItemJson.getAsString("pageId");
								String liveStringType = navItemJson.getAsString("jump");
								navItem.mPageId = PbSTD.StringToInt(itemMarketType);
								navItem.mItemName = navItemJson.getAsString("itemTitle");
								navItem.mJumpType = PbSTD.StringToInt(liveStringType);
								navItem.mImgNormal = navItemJson.getAsString("normalimage");
								navItem.mImgSelected = navItemJson.getAsString("focusimage");
								navItem.mLevel = item.mLevel;
								navItem.mClassName = navItemJson.getAsString("classname");
								navItem.mURL = navItemJson.getAsString("url");
								navItem.mSupportZX = navItemJson.getAsString("supportZX");
								item.mNavigatorArray.add(navItem);
							}
						}

						// Navigators with no usable items are dropped, which can leave gaps in the
						// level numbers.
						if (item.mNavigatorArray.size() > 0) {
							appNavigators.add(item);
						}
					}
				}
			}
		} catch (Exception e) {
			;
		}
	}

	// 按登录类型获取搜索代码列表
	public ArrayList<PbStockSearchDataItem> getSearchCodeArrayByLoginType(String loginType) {
		// An interrupted lookup returns an empty list instead of propagating the interruption.
		ArrayList<PbStockSearchDataItem> arrayAll = null;
		try {
			arrayAll = PbSearchManager.getInstance().getSearchCodeArrayByLoginType(loginType);
		} catch (InterruptedException e) {
			arrayAll = new ArrayList<>();
		}
		return arrayAll;

	}

	public ArrayList<PbStockSearchDataItem> getSearchCodeArray() throws InterruptedException {
		// Cached on the first successful call; an InterruptedException propagates to the caller
		// and leaves the cache null.
		if (searchCodeList == null) {
			searchCodeList = PbSearchManager.getInstance().getSearchList();
		}
		return searchCodeList;
	}

	public void clearSearchCodeArray() {
		if (searchCodeList != null) {
			searchCodeList.clear();
			searchCodeList = null;
		}
	}

	/**
	 * Returns the trade market of the first search entry that PbDataTools.isStockZQ accepts and
	 * whose code matches case-insensitively, or "" when none matches or the lookup is interrupted.
	 */
	public String getGPTradeMarketFromHQCode(String code) {
		try {
			ArrayList<PbStockSearchDataItem> searchList = PbSearchManager.getInstance().getSearchList();
			if (searchList == null || searchList.isEmpty()) {
				return "";
			}
			for (PbStockSearchDataItem item : searchList) {
				if (PbDataTools.isStockZQ(item.market, item.groupFlag) && item.code.equalsIgnoreCase(code)) {
					return PbTradeData.GetTradeMarketFromHQMarket(item.market, item.groupFlag);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return "";
	}

	public PbAppInfo getPbAppInfo() {
		return appInfo;
	}

	public Context getContext() {
		return context;
	}

	public void setAppContext(Context context) {
		this.context = context;
	}

	/**
	 * The four config JSONs are reloaded before initHqSettings, because its isHQSupport calls may
	 * build the cached login-type list from them.
	 */
	public void setAppComm() {
		PbCommonConfigJson.getInstance().reloadConfig();
		PbHQConfigJson.getInstance().reloadConfig();
		PbPublicConfigJson.getInstance().reloadConfig();
		PbTradeConfigJson.getInstance().reloadConfig();

		initHqSettings();
		initPriceTypes();
	}

	private void initHqSettings() {
		PbNewSelfDataManager.getInstance().initTitleSetting();
		initQhHqSetting();
		initWpHqSetting();
		initXhHqSetting();
		initOptionSettings();
		initStockSettings();
		initGjsHqSetting();
		initBankSettings();
	}

	/**
	 * Futures, futures options, index options and WH markets always count. Another outside market
	 * counts only when PbHQController says its data does not come from the WP server.
	 */
	private static boolean isTradeAlertMarket(int marketID, int groupFlag) {
		boolean isTradeAlert = PbDataTools.isStockQHQiQuan(marketID, groupFlag) || PbDataTools.isStockGZQiQuan(marketID, groupFlag)
				|| PbDataTools.isStockQH(marketID, groupFlag) || PbDataTools.isStockWH(marketID, groupFlag);
		if (!isTradeAlert && PbDataTools.isWPMarket(marketID)) {
			boolean isKMKMWPServer = PbHQController.getInstance().isMarketFromWPServer(PbSTD.IntToString(marketID));
			isTradeAlert = !isKMKMWPServer;
		}

		return isTradeAlert;
	}

	/**
	 * No cloud trade URL means no alerts. The pair (-1, -1) means "no specific market" and returns
	 * true once a URL exists.
	 */
	public boolean checkAlertTradeSupport(int marketID, int groupFlag) {
		if (TextUtils.isEmpty(getCloudTradeUrl())) {
			return false;
		}

		if (marketID == -1 && groupFlag == -1) {
			return true;
		}

		return isTradeAlertMarket(marketID, groupFlag);
	}

	/**
	 * The same rules as checkAlertTradeSupport, but HK outside-market builds and store review are
	 * always excluded, and only futures, futures-option and index-option markets qualify.
	 */
	public boolean checkCloudTradeSupport(int marketID, int groupFlag) {
		// 强制屏蔽交易
		if (getInstance().isNeedHideTrade()) {
			return false;
		}

		if (getInstance().isHKWaiPan()) {
			return false;
		}

		if (TextUtils.isEmpty(getCloudTradeUrl())) {
			return false;
		}

		if (marketID == -1 && groupFlag == -1) {
			return true;
		}

		return isQiQuanOrQhMarket(marketID, groupFlag);
	}

	private static boolean isQiQuanOrQhMarket(int marketID, int groupFlag) {
		boolean isMainTrade = PbDataTools.isStockQHQiQuan(marketID, groupFlag) || PbDataTools.isStockGZQiQuan(marketID, groupFlag)
				|| PbDataTools.isStockQH(marketID, groupFlag);
		return isMainTrade;
	}

	/**
	 * Defaults when no preference is stored: QH, XH, QQ and OTHERS 1, WP and ZQ 0.
	 */
	private void initPriceTypes() {
		zdPriceTypes = new HashMap<>();
		zdPriceTypes.put("QH",
				PbPreferenceEngine.getInstance().getInt(getInstance().getAppPreferenceName(), "QH", 1));
		zdPriceTypes.put("WP", PbPreferenceEngine.getInstance().getInt(getInstance().getAppPreferenceName(), "WP", 0));
		zdPriceTypes.put("XH",
				PbPreferenceEngine.getInstance().getInt(getInstance().getAppPreferenceName(), "XH", 1));
		zdPriceTypes.put("ZQ",
				PbPreferenceEngine.getInstance().getInt(getInstance().getAppPreferenceName(), "ZQ", 0));
		zdPriceTypes.put("QQ",
				PbPreferenceEngine.getInstance().getInt(getInstance().getAppPreferenceName(), "QQ", 1));
		zdPriceTypes.put("OTHERS", PbPreferenceEngine.getInstance().getInt(getInstance().getAppPreferenceName(), "OTHERS", 1));
	}

	/**
	 * type must be one of the six keys: any other key gets null from the map, and unboxing it to
	 * int throws NullPointerException.
	 */
	public int getZDPriceType(String type) {
		if (zdPriceTypes == null)
			initPriceTypes();
		return zdPriceTypes.get(type);
	}

	/**
	 * Needs initPriceTypes to have run, since it writes into the map without a null check; an
	 * unknown type is added as a new key.
	 */
	public void setZDPriceType(String type, int priceType) {
		PbPreferenceEngine.getInstance().saveInt(getInstance().getAppPreferenceName(), type, priceType);
		zdPriceTypes.put(type, priceType);
	}

	// 获取品牌版本和内部的版本号,格式为 品牌版本_内部
	public String getAppResAndInnerVer() {
		// Uses the resource version, or the app version when that is empty, followed by a fixed
		// inner-version suffix.
		String appResVer = getAppResVer();
		if (TextUtils.isEmpty(appResVer)) {
			appResVer = getInstance().getAppVersion();
		}
		return appResVer + "_5.5.60.6";
	}

	// 获取品牌版本和内部的版本号,格式为 品牌版本_内部
	public String getAppAndInnerVer() {
		return getAppVersion() + "_5.5.60.6";
	}

	// 获取内部版本号
	public String getInnerVersion() {
		return innerVersion;
	}

	// 获取应用的资源版本
	public String getAppResVer() {
		// The upgrade manager's current resource version comes first, then the "appresver"
		// preference; the result may still be empty.
		String mResVer = PbUpgradeManager.getInstance().getCurrentResVer();
		if (TextUtils.isEmpty(mResVer)) {
			String savedResVer = PbPreferenceEngine.getInstance().getString(getInstance().getAppPreferenceName(), "appresver", "");
			if (!TextUtils.isEmpty(savedResVer)) {
				mResVer = savedResVer;
			}
		}
		return mResVer;
	}

	/**
	 * Each certify field is read once into both its Pub and working copy, so the two start equal;
	 * the navigator is then built from the assets copy only.
	 */
	private void loadPbMainCfg() {
		mainCfg = new PbIniFile(context, "PbMain.cfg");
		PbIniFile cfg = mainCfg;

		jgAccountPub = cfg.ReadString("hq", "param1", "");
		jgAccount = jgAccountPub;

		jgPwdPub = cfg.ReadString("hq", "param2", "");
		jgPwd = jgPwdPub;

		jgIdPub = cfg.ReadString("hq", "jgid", "");
		jgId = jgIdPub;

		wpAccountPub = cfg.ReadString("hq", "wpParam1", "");
		wpPwdPub = cfg.ReadString("hq", "wpParam2", "");

		hkWaiPan = (cfg.ReadInt("waipan", "isHK", 0) == 1);

		initNavigatorFromAppCfg(false);
	}

	// 加密保存外盘认证账号信息
	public void saveJGAccInfoToFile(String certify_Account, String certify_Pwd) {
		// Stores "encAccount,encPwd" under the certify-account preference; clearJGAccInfoInFile
		// goes through here with two empty strings instead of removing the key.
		PbEncryption encryption = new PbEncryption(getInstance().getContext());
		String encrypted_CertifyAccount = encryption.encrypt(certify_Account);
		String encrypted_CertifyPwd = encryption.encrypt(certify_Pwd);
		String jgAccountInfo = String.format("%s,%s", encrypted_CertifyAccount, encrypted_CertifyPwd);

		PbPreferenceEngine.getInstance().saveString("com.galrero.preference.uimanager", "PbKey_UserDfaults_hq_Certify_Account", jgAccountInfo);
	}

	public void clearJGAccInfoInFile() {
		saveJGAccInfoToFile("", "");
	}

	// 设置内存中的外盘认证账号
	private synchronized void initJGAccInfo() {
		// Needs at least two comma fields, otherwise the working account read from PbMain.cfg
		// stays in place; it changes only the working copies, not the Pub fields.
		String jgAccStr = PbPreferenceEngine.getInstance().getString("com.galrero.preference.uimanager", "PbKey_UserDfaults_hq_Certify_Account", "");
		if (jgAccStr == null || jgAccStr.isEmpty()) {
			return;
		}

		String[] params = jgAccStr.split(",");
		if (params != null && params.length > 1) {
			PbEncryption encryption = new PbEncryption(getInstance().getContext());
			jgAccount = encryption.decrypted(params[0]);
			jgPwd = encryption.decrypted(params[1]);
			PbLog.d(WAIPAN_TAG, "initJGAccInfo account=" + jgAccount);
		}
	}

	/**
	 * The in-memory account is set first and then persisted as "encName,encPwd,loginType,pwdType",
	 * the format initHQUserAccount parses.
	 */
	public synchronized void setHQUserInfo(String userName, String password, boolean isSecurePwd, boolean isRtoken, int loginType) {
		loginName = userName;
		loginPassword = password;
		this.loginType = loginType;

		PbEncryption encryption = new PbEncryption(getInstance().getContext());

		// An rtoken takes precedence over a secure password, and either one over plain.
		int pwdFecode = isRtoken ? LOGIN_PWD_RTOKEN : isSecurePwd ? LOGIN_PWD_SECURE : LOGIN_PWD_PLAIN;
		String userInfo = String.format("%s,%s,%d,%d", encryption.encrypt(loginName), encryption.encrypt(loginPassword), this.loginType, pwdFecode);
		PbPreferenceEngine.getInstance().saveString("com.galrero.preference.uimanager", "PbKey_UserDfaults_Cloud_Certify_Account", userInfo);
		loginPwdType = pwdFecode;
	}

	/**
	 * Never returns null: a missing login name becomes "".
	 */
	public String getPhoneNum() {
		String phoneNum = getLoginName();
		if (TextUtils.isEmpty(phoneNum)) {
			phoneNum = "";
		}
		return phoneNum;
	}

	public String getUUID() {
		return PbDeviceIDUtil.getDeviceId(context);
	}

	public String getAppUIHiddenTip() {
		PbIniFile cfg = getThirdSdkCfg();
		return cfg.ReadString("AppUIHiddenTip", "content", "");
	}

	public boolean isKaihu5Test() {
		PbIniFile cfg = getThirdSdkCfg();
		// True only when the ini's [KaiHu5] isTest equals 1.
		return cfg.ReadInt("KaiHu5", "isTest", 0) == 1;
	}

	public void saveLoadImgVersion() {
		PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "appLoadVersion", appInfo.appLoadVersion);
	}

	/**
	 * Reports a change when the saved startup-image version differs case-insensitively from the
	 * one in the ini; saveLoadImgVersion records the current one.
	 */
	public boolean isLoadImgVersionUpdate() {
		String version = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "appLoadVersion", "");
		return !version.equalsIgnoreCase(appInfo.appLoadVersion);
	}

	public boolean isLoadProgressMsgShow() {
		String msgShow = readFromConfigCenter("appLoad", "loadProgressMsgShow");
		// Shown when the config value is missing, empty or "1"; hidden for anything else.
		return TextUtils.isEmpty(msgShow) || msgShow.equalsIgnoreCase("1") ? true : false;
	}

	public boolean isStartupImgExist() {
		String[] loadArr = appInfo.appLoadArr;
		// Needs at least two entries in appLoadArr; a single entry counts as no startup image.
		return loadArr != null && loadArr.length > 1;
	}

	public String getH5HomepageUrl() {
		return h5HomepageUrl;
	}

	public String getH5MyHomeUrl() {
		return h5MyHomeUrl;
	}

	public String getUpgradeChannel() {
		return upgradeChannel;
	}

	public String getBaiduMobAdChannel() {
		return baiduMobAdChannel;
	}

	public void setBaiduMobAdChannel(String channel) {
		baiduMobAdChannel = channel;
	}

	public String getBaiduSdkAppKey() {
		return baiduSdkAppKey;
	}

	public PbThirdAppInfo getStockApp() {
		return stockApp;
	}

	public PbThirdAppInfo getThirdApp1() {
		return thirdApp1;
	}

	public PbThirdAppInfo getThirdApp2() {
		return thirdApp2;
	}

	public void setTradeLoginProduct(int product) {
		tradeLoginProduct = product;
	}

	/**
	 * Any stored product other than -9999 is returned as is, and the field starts at -1, so the
	 * type mapping is used only after setTradeLoginProduct(-9999). Example: then "8" gives "4",
	 * while an empty or unlisted type gives "0".
	 */
	public String getProduct(String type) {
		if (tradeLoginProduct != -9999) {
			return String.valueOf(tradeLoginProduct);
		}

		String product = "0";
		if (TextUtils.isEmpty(type)) {
			return "0";
		}

		if (type.equalsIgnoreCase("8")) {
			product = "4";
		} else if (type.equalsIgnoreCase("6")) {
			product = "7";
		} else if (type.equalsIgnoreCase("0")) {
			product = "5";
		} else if (type.equalsIgnoreCase("10")) {
			product = "8";
		} else if (type.equalsIgnoreCase("5")) {
			product = "15";
		}
		return product;
	}

	/**
	 * Opens each named file under pbres/native once and keeps the reader; later calls for that
	 * file reuse it.
	 */
	public String getProperty(String fileName, String section, String key, String defaultValue) {
		if (propertyIniFiles == null) {
			propertyIniFiles = new HashMap<>();
		}
		PbIniFile ini = propertyIniFiles.get(fileName);
		if (ini == null) {
			ini = new PbIniFile();
			String filePath = "pbres/native/" + fileName;
			ini.setFilePathAndName(context, filePath);
			propertyIniFiles.put(fileName, ini);
		}
		return ini.ReadString(section, key, defaultValue);
	}

	public boolean isAppHKWaiPanPublic() {
		// Throws NullPointerException if called before loadPbMainCfg has set jgIdPub.
		return jgIdPub.equalsIgnoreCase("1699");
	}

	public boolean isAPPPoboZSCF() {
		// Compares the shipped id from PbMain.cfg, which does not change at run time, against two
		// fixed ids.
		if (!TextUtils.isEmpty(jgIdPub) && (jgIdPub.equalsIgnoreCase("1000") || jgIdPub.equalsIgnoreCase("1699"))) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isWPLogin() {
		// True only when the current trade user's login type is "9"; with no user it is false.
		PbUser u = PbJYDataManager.getInstance().getCurrentUser();
		if (u == null) {
			return false;
		} else {
			return "9".equals(u.getLoginType());
		}
	}

	public boolean isZSCFMNJY() {
		// Uses the working id, which setJGID can change, rather than the shipped Pub id.
		if (!TextUtils.isEmpty(jgId) && (jgId.equalsIgnoreCase("1000") || jgId.equalsIgnoreCase("1996"))) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isHKWaiPan() {
		return hkWaiPan;
	}

	public boolean isFirstInstalled() {
		// 获取当前app版本号，如果版本号没变则为再次启动
		int curVersionCode = getVersionCode();
		// True on the first launch and after an upgrade, when the version code exceeds the saved
		// one; the new code is saved then. A downgrade, an unchanged version or a failed lookup
		// (-1 against a default of -1) gives false.
		boolean isFirstLaunchApp = curVersionCode
				> PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application", "VersionCode", -1);
		if (isFirstLaunchApp) {
			// 保存最新版本号，如果APP是首次启动或APP版本号变了则为首次启动
			PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application", "VersionCode", curVersionCode);
		}
		return isFirstLaunchApp; // 如果版本号大于保存的版本号，则证明是第一次安装
	}

	/**
	 * 获取版本号
	 *
	 * @return 当前应用的版本号
	 */
	public int getVersionCode() {
		// Returns -1 when the package manager cannot find this package.
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public boolean isHQListBigFont() {
		return PbPreferenceEngine.getInstance().getInt("pref_name_hq_list_font_size", "pref_key_hq_list_big_font_size", 0) == 1;
	}

	public void setHQListBigFont(boolean flag) {
		PbPreferenceEngine.getInstance().saveInt("pref_name_hq_list_font_size", "pref_key_hq_list_big_font_size", flag ? 1 : 0);
	}

	public String getYunTradeJSONString() {
		// Read from pbres/native once; later calls return the cached text, even when the read gave
		// an empty string.
		if (yunTradeJson == null) {
			PbFileService fileSvr = new PbFileService(context);
			String fNamePath = getInstance().getPbresConfPathWithFileName("PbYunConditionTrade.json");
			yunTradeJson = fileSvr.readFileWithPath(fNamePath);
		}

		return yunTradeJson;
	}

	public synchronized String getCloudTradeUrl() {
		// Config-center value used only until a non-empty URL is cached here or given through
		// setCloudTradeUrl; a null or empty result is looked up again next call.
		if (TextUtils.isEmpty(mYunTradeServerUrl)) {
			mYunTradeServerUrl = readFromConfigCenter("condition", "serverUrl");
		}
		PbLog.e("SKYTEST", "getCloudTradeUrl:" + mYunTradeServerUrl);
		return mYunTradeServerUrl;
	}

	/**
	 * Primary URL first, then serverUrl1 to serverUrl9, stopping at the first missing one. The
	 * primary may be a URL set through setCloudTradeUrl rather than the config value.
	 */
	public ArrayList<String> getCloudTradeUrlBackList() {
		ArrayList<String> urlList = new ArrayList<>();
		String cloudTradeUrl = getCloudTradeUrl();
		if (!TextUtils.isEmpty(cloudTradeUrl)) {
			urlList.add(cloudTradeUrl);
		}
		for (int i = 1; i <= 9; i++) {
			String backUrl = readFromConfigCenter("condition", "serverUrl" + i);
			if (TextUtils.isEmpty(backUrl)) {
				break;
			}
			urlList.add(backUrl);
		}
		return urlList;
	}

	public synchronized void setCloudTradeUrl(String url) {
		// Empty input is ignored, so a cached URL cannot be cleared through this setter.
		if (!TextUtils.isEmpty(url)) {
			mYunTradeServerUrl = url;
			PbLog.e("SKYTEST", "setCloudTradeUrl:" + mYunTradeServerUrl);
		}
	}

	public ArrayList<PbMainNavigator> getAppNavigator() {
		return appNavigators;
	}

	public int getSDKCustomLoginType() {
		PbIniFile cfg = getThirdSdkCfg();
		return cfg.ReadInt("SDK", "isCustomLogin", 0);
	}

	/**
	 * Returns the first navigator whose level matches, or null.
	 */
	public PbMainNavigator getAppNavigatorByLevel(int level) {
		if (appNavigators == null || appNavigators.isEmpty()) {
			return null;
		}

		for (int i = 0; i < appNavigators.size(); i++) {
			if (level == appNavigators.get(i).mLevel) {
				return appNavigators.get(i);
			}
		}

		return null;
	}

	public String getUrlByPagerID(int pageId) {
		// A pageId of zero or below, or no navigators, gives ""; otherwise the URL of the first
		// item with that page id, searched level by level.
		if (appNavigators != null && !appNavigators.isEmpty() && pageId > 0) {
			for (int i = 0; i < appNavigators.size(); i++) {
				ArrayList<PbMainNavigatorItem> navItems = appNavigators.get(i).mNavigatorArray;
				for (int j = 0; navItems != null && j < navItems.size(); j++) {
					if (pageId == navItems.get(j).mPageId) {
						return navItems.get(j).mURL;
					}
				}
			}
		}
		return "";
	}

	public void onLoadAPPCertifyView() {
		// Each callback bridge is a no-op, or returns false, until setWebViewThirdCallback
		// registers a handler.
		if (webViewCallback != null) {
			webViewCallback.onLoadAPPCertifyView();
		}
	}

	public boolean onPbSDKItemClick(String url) {
		if (webViewCallback != null) {
			return webViewCallback.onItemClick(url);
		} else {
			return false;
		}
	}

	public boolean onPbSDKItemClickWithEvent(String msg, String strEvent) {
		if (webViewCallback != null) {
			return webViewCallback.onItemClickWithEvent(msg, strEvent);
		} else {
			return false;
		}
	}

	public void onWebViewThirdCallback(Context context, String data) {
		if (webViewCallback != null) {
			webViewCallback.webViewCallback(context, data);
		}
	}

	public void setWebViewThirdCallback(IWebViewThirdCallback webViewThirdCallback) {
		this.webViewCallback = webViewThirdCallback;
	}

	/**
	 * Replacing this object affects every later readFromConfigCenter call, but getters that
	 * already cached a value keep it.
	 */
	public void setConfigCenterMsg(JSONObject json) {
		configCenterJson = json;
	}
	public JSONObject getConfigCenterJson() {
		return configCenterJson;
	}

	public int getInitConfigCenterVersion() {
		return initConfigCenterVersion;
	}

	public void setInitConfigCenterVersion(int version) {
		initConfigCenterVersion = version;
	}

	/**
	 * Apps matched by isAPPPoboZSCF read the push settings from the ini's tecentXG section; others
	 * read the config center, where missing ids can come back null. The enable and otherPushEnable
	 * flags default to "false", and LinkedHashMap keeps the insertion order.
	 */
	public Map<String, String> getXgConfigInfo() {
		Map<String, String> paramMap = new LinkedHashMap<>(4);
		String enable = "false";
		String accessid = "";
		String accesskey = "";
		String otherPushEnable = "false";
		String xiaomiPushAppId = "";
		String xiaomiPushAppKey = "";
		String huaweiPushAppId = "";
		if (isAPPPoboZSCF()) {
			PbIniFile ini = getThirdSdkCfg();
			enable = ini.ReadString("tecentXG", "enable", "false");
			accessid = ini.ReadString("tecentXG", "accessid", "");
			accesskey = ini.ReadString("tecentXG", "accesskey", "");
			otherPushEnable = ini.ReadString("tecentXG", "otherPushEnable", "false");
			xiaomiPushAppId = ini.ReadString("tecentXG", "xiaomiPushAppId", "");
			xiaomiPushAppKey = ini.ReadString("tecentXG", "xiaomiPushAppKey", "");
			huaweiPushAppId = ini.ReadString("tecentXG", "huaweiPushAppId", "");
		} else {
			enable = readFromConfigCenter("tecentXG", "enable");
			if (TextUtils.isEmpty(enable)) {
				enable = "false";
			}
			accessid = readFromConfigCenter("tecentXG", "accessid");
			accesskey = readFromConfigCenter("tecentXG", "accesskey");

			String otherPushStr = readFromConfigCenter("tecentXG", "otherPushEnable");
			if (!TextUtils.isEmpty(otherPushStr)) {
				otherPushEnable = otherPushStr;
			}

			xiaomiPushAppId = readFromConfigCenter("tecentXG", "xiaomiPushAppId");
			xiaomiPushAppKey = readFromConfigCenter("tecentXG", "xiaomiPushAppKey");
			huaweiPushAppId = readFromConfigCenter("tecentXG", "huaweiPushAppId");
		}

		paramMap.put("enable", enable);
		paramMap.put("accessid", accessid);
		paramMap.put("accesskey", accesskey);
		paramMap.put("otherPushEnable", otherPushEnable);
		paramMap.put("xiaomiPushAppId", xiaomiPushAppId);
		paramMap.put("xiaomiPushAppKey", xiaomiPushAppKey);
		paramMap.put("huaweiPushAppId", huaweiPushAppId);

		PbLog.d("TPush", "注册推送配置数据;" + "enable=" + enable + ",accessid=" + accessid + ",otherPushEnable=" + otherPushEnable + ",xiaomiPushAppId="
				+ xiaomiPushAppId + ",huaweiPushAppId=" + huaweiPushAppId);
		return paramMap;
	}

	public String getCloudCertifyToken() {
		return cloudCertifyToken;
	}

	public String getCloudCertifyUserId() {
		return cloudCertifyUserId;
	}

	/**
	 * Returns false for null JSON or a missing token or user id, and otherwise installs the token
	 * and account and persists both. The input is copied through its JSON string first, so the put
	 * and remove calls below do not change the caller's object.
	 */
	public boolean setCloudCertifyTokenInfo(JSONObject json, boolean needOpenAccount) {
		if (json == null) {
			return false;
		}
		JSONObject content = (JSONObject) JSONValue.parse(json.toJSONString());
		if (content == null) {
			return false;
		}
		String token = content.getAsString("token");
		String uid = content.getAsString("userId");
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
			return false;
		}
		this.cloudCertifyToken = token;
		this.cloudCertifyUserId = uid;
		// Both time fields must be present numbers; a missing one makes getAsNumber return null
		// and the call throws.
		this.tokenBeginTime = content.getAsNumber("tokenBeginTime").longValue();
		this.tokenActiveTime = content.getAsNumber("tokenActiveTime").longValue();
		Context ctx = getInstance().getContext();
		String loginName = content.getAsString("loginName");
		String pwd;
		boolean isSecure = false;
		boolean isRtoken = false;
		String rtoken = content.getAsString("rtoken");
		// Password source precedence: rtoken, then securePwd, then pwd, then the password already
		// in memory.
		isRtoken = !TextUtils.isEmpty(rtoken);
		if (!isRtoken) {
			pwd = content.getAsString("securePwd");
			isSecure = !TextUtils.isEmpty(pwd);
			if (!isSecure) {
				pwd = content.getAsString("pwd");
			}
			if (TextUtils.isEmpty(pwd)) {
				pwd = loginPassword;
			}
		} else {
			pwd = rtoken;
		}

		// The current loginType is kept unless the JSON supplies one.
		int loginType = this.loginType;
		String loginTypeString = content.getAsString("loginType");
		if (!TextUtils.isEmpty(loginTypeString)) {
			loginType = PbSTD.StringToInt(loginTypeString);
		}
		getInstance().setHQUserInfo(loginName, pwd, isSecure, isRtoken, loginType);
		PbEncryption encryption = new PbEncryption(ctx);
		String encrypt_loginName = encryption.encrypt(loginName);
		String encrypt_uid = encryption.encrypt(uid);
		// The saved file keeps the token and times with loginName and userId encrypted and all
		// password keys removed; initTokenInfoFromFile decrypts userId when it reads the file
		// back.
		content.put("loginName", encrypt_loginName);
		content.put("userId", encrypt_uid);
		content.remove("pwd");
		content.remove("securePwd");
		content.remove("rtoken");
		saveTokenInfoToFile(content);

		isKaihuJumpAuto = false;
		// The open-account page is requested through the web-view callback, so nothing opens if no
		// callback is registered.
		if (needOpenAccount) {
			PbGlobalData.getInstance().onPbSDKItemClick("pobo:uncheck=1&pageId=800001");
		}
		return true;
	}

	/**
	 * The whole JSON is AES-encrypted before writing; a write failure is only logged, and the
	 * in-memory token stays set.
	 */
	public void saveTokenInfoToFile(JSONObject updateJson) {
		PbLog.d(TAG, "Start writeTokenToFile");
		// 将待写入的数据转换为Json字符串

		String jsonString = updateJson.toString();
		Context ctx = getInstance().getContext();
		PbEncryption encryption = new PbEncryption(ctx);
		jsonString = encryption.encryptAES(jsonString);
		byte[] data = jsonString.getBytes();
		// 获取文件管理服务
		PbFileService fileMgrService = new PbFileService(context);
		int writeLen = data.length;
		try {
			fileMgrService.saveToFile("PbHQCertifyTokenInfo.json", data, writeLen);
			PbLog.i("MyHd_________", "SaveTokenInfo Success!");
		} catch (Exception e) {
			PbLog.e("MyHd_________", "SaveTokenInfo Error!");
		}
	}

	/**
	 * An empty or null token counts as expired; otherwise the token expires 30 minutes before its
	 * begin time plus its active minutes.
	 */
	public boolean isCloudCertifyTokenExpired() {
		boolean cloudCertifyTokenExpired = true;
		boolean isPass = getCloudCertifyToken() == null || getCloudCertifyToken().isEmpty();

		if (!isPass) {
			Calendar beginTime = Calendar.getInstance();
			long initTime = this.tokenBeginTime;
			// tokenBeginTime is read as the digits YYYYMMDDhhmmssSSS: year from the top four
			// digits, month (made zero-based) and day next, then hour, minute and second; the last
			// three digits are dropped.
			beginTime.set((int) (initTime / 1000000 / 10000000), (int) (initTime / 1000000 / 100000 % 100) - 1, (int) (initTime / 1000000000 % 100),
					(int) (initTime / 10000000 % 100), (int) (initTime / 100000 % 100), (int) (initTime / 1000 % 100));
			// Example: tokenActiveTime 120 expires 90 minutes after the begin time; a value of 30
			// or less counts as expired from the start.
			long expireTime = beginTime.getTimeInMillis() + (this.tokenActiveTime - SESSION_EXPIRE_MARGIN_MINUTES) * 60 * 1000;
			cloudCertifyTokenExpired = System.currentTimeMillis() > expireTime;
		}
		return cloudCertifyTokenExpired;
	}

	/**
	 * Registers cls under a fixed UI id with an empty listener.
	 */
	public void registerCustomCertifyPage(Class<?> cls) {
		PbUIManager.getInstance().regUIListener(999001, cls, new PbUIListener() {

		});
	}

	/**
	 * Packs up to four dot-separated parts as %d%03d%02d%02d, with missing parts as 0 and parts
	 * beyond the fourth ignored. Example: "3.2.1" gives 3, 2, 1, 0 and so "30020100"; a part wider
	 * than its field simply widens the result.
	 */
	public String convertVersionInfo(String versionName) {
		int version = 0;
		int revise = 0;
		int stage = 0;
		int build = 0;
		if (versionName == null) {
			versionName = "";
		}

		String[] versionArray = versionName.split("\\.");
		if (versionArray.length > 3) {
			version = PbSTD.StringToInt(versionArray[0]);
			revise = PbSTD.StringToInt(versionArray[1]);
			stage = PbSTD.StringToInt(versionArray[2]);
			build = PbSTD.StringToInt(versionArray[3]);
		} else if (versionArray.length == 3) {
			version = PbSTD.StringToInt(versionArray[0]);
			revise = PbSTD.StringToInt(versionArray[1]);
			stage = PbSTD.StringToInt(versionArray[2]);
			build = 0;
		} else if (versionArray.length == 2) {
			version = PbSTD.StringToInt(versionArray[0]);
			revise = PbSTD.StringToInt(versionArray[1]);
			stage = build = 0;
		} else if (versionArray.length == 1) {
			version = PbSTD.StringToInt(versionArray[0]);
			revise = stage = build = 0;
		}
		return String.format("%d%03d%02d%02d", version, revise, stage, build);
	}

	/**
	 * Same packing applied to the installed version name, which is "" when the lookup fails.
	 */
	public String getSoftVersionInfo() {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return convertVersionInfo(versionName);
	}

	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * 获取应用版本名，不足四段时以“.0”补齐
	 */
	public String getAppVersionName() {
		String packageName = context.getPackageName();

		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(versionName)){
			try {
				String[] versionArray = versionName.split("\\.");
				if (versionArray != null && versionArray.length > 0 && versionArray.length < 4){
					for (int i=0;i<(4-versionArray.length);i++){
						versionName += ".0";
					}
				}
			}catch (Exception e){

			}
		}
		return versionName;
	}

	/**
	 * Builds a flat JSON of device and app fields under numeric keys. The IP prefers IPv6, and the
	 * IMEI falls back to the device-id helper when the phone id is unavailable.
	 */
	public String getDeviceJsonInfo(String type,String version,HashMap<String,String> addInfo, boolean isTraded) {
        JSONObject object = new JSONObject();
        object.put("281",version);
        String appVersion = PbGlobalData.getInstance().getAppVersion();
        if (appVersion != null){
            object.put("73",appVersion);
        }
        object.put("7055",innerVersion);
        object.put("254",getProduct(type));
        object.put("255","3");
        String ipAddress = getLocalIpAddress(true, isTraded);
        if (ipAddress != null){
            object.put("71", ipAddress);
        }
        String macAddress = getLocalMacAddress();
        if (macAddress != null){
            object.put("72",macAddress);
        }
        String imeiNum = getIMEI(true);
        if (imeiNum != null){
            object.put("70",imeiNum);
        }
		String uidStr = PbTradeConfigJson.getInstance().getUniqueIdentifier();
		if (!TextUtils.isEmpty(uidStr)) {
			object.put("445", uidStr);
		}
        String  imsi = getIMSI();
        if (imsi != null){
            object.put("1000",imsi);
        }
        String androidInfo = getAndroidInfo();
        if (androidInfo != null){
            object.put("7010",androidInfo);
        }
        // Extra entries are applied last, so they replace any standard field with the same key.
        if (addInfo != null && addInfo.size() > 0) {
            for (Map.Entry<String, String> entry : addInfo.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        }
        return object.toJSONString();
	}

	/**
	 * Returns the MAC stored in preferences when one exists. Otherwise it looks one up only on
	 * Wi-Fi, strips the colons and saves the result, so an empty result on another network is
	 * looked up again next time.
	 */
	public String getLocalMacAddress() {
		String macSerial = "";

		PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
		String appPrefromName = "com.galrero.preference.application";
		macSerial = preferenceEngine.getString(appPrefromName, "macaddress", "");

		if ("".equals(macSerial)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			boolean isConnectNet = (activeNetworkInfo != null && activeNetworkInfo.isConnected());

			if (isConnectNet) {
				int netType = activeNetworkInfo.getType();
				if (ConnectivityManager.TYPE_WIFI == netType) {
					MacIDProgram macip = new MacIDProgram();
					// The lookup method depends on the API level: WifiInfo below M, a
					// context-based call from M up to N, and a call without context from N on.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						macSerial = macip.getLocalMacAddressFromWifiInfo(context);
					} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						macSerial = macip.getMacAddress(context);
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						macSerial = macip.getMacAddress();
					}
					if (macSerial == null) {
						macSerial = "";
					}
					macSerial = macSerial.replaceAll(":", "");

					preferenceEngine.saveString(appPrefromName, "macaddress", macSerial);
				}
			}
		}

		if (!TextUtils.isEmpty(macSerial)) {
			return macSerial;
		} else {
			return "";
		}
	}

	/**
	 * With isTraded, the trade controller's local address for the current connection wins when
	 * non-empty. Otherwise the method scans non-loopback interface addresses and returns the first
	 * one of the preferred family.
	 */
	public String getLocalIpAddress(boolean preferIPV6, boolean isTraded) {
		String strIP4Address = "";
		String strIP6Address = "";

		if (isTraded) {
			byte[] pIP = new byte[1024];
			PbTradeController.getInstance().WTGetLocalIp(PbJYDataManager.getInstance().getCurrentCid(), pIP, pIP.length);
			String strAddr = PbSTD.getStringFromBytes(pIP, 0, pIP.length);
			if (!TextUtils.isEmpty(strAddr)) {
				return strAddr;
			}
		}

		try {

			ArrayList<NetworkInterface> nilList = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : nilList) {
				ArrayList<InetAddress> ialist = Collections.list(intf.getInetAddresses());
				for (InetAddress inetAddress : ialist) {
					if (!inetAddress.isLoopbackAddress()) {
						String address = inetAddress.getHostAddress().toUpperCase();

						if (TextUtils.isEmpty(address)) {
							continue;
						}

						boolean isIPv4 = InetAddressUtils.isIPv4Address(address);
						boolean isIPv6 = InetAddressUtils.isIPv6Address(address);

						// With preferIPV6 false, the first IPv4 address found is returned at once.
						if (isIPv4) {
							strIP4Address = address;
							if (!preferIPV6) {
								return strIP4Address;
							}
						}

						if (isIPv6) {
							// IPv6 text can carry a "%interface" zone suffix, which is cut off
							// before use.
							int endIndex = address.indexOf('%');
							if (endIndex >= 0) {
								address = address.substring(0, endIndex);
							}
							strIP6Address = address;

							if (preferIPV6) {
								return strIP6Address;
							}
						}

						if (!TextUtils.isEmpty(strIP4Address) && !TextUtils.isEmpty(strIP6Address)) {
							break;
						}
					}
				}

				if (!TextUtils.isEmpty(strIP4Address) && !TextUtils.isEmpty(strIP6Address)) {
					break;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached when no address of the preferred family was returned early, so the result is the
		// last IPv4 seen, or "".
		String address;
		if (preferIPV6 && !TextUtils.isEmpty(strIP6Address)) {
			address = strIP6Address;
		} else {
			address = strIP4Address;
		}

		return address;
	}

	/**
	 * Looks only at the interface named wlan0 and returns its hardware address as upper-case hex
	 * with no separators, or "" when it is absent, has no address or the lookup throws.
	 */
	public String getMacAddr() {
		try {
			ArrayList<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					res1.append(String.format("%02X", b));
				}
				return res1.toString();
			}
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Records only markets that PbDataTools classes as futures, futures options or index options.
	 * The list is reloaded from disk first, so entries written elsewhere are kept.
	 */
	public void saveRecentBrowerContract(PbStockRecord record) {
		if (record == null)
			return;

		if (PbDataTools.isStockQH(record.MarketID, record.GroupFlag) || PbDataTools.isStockQHQiQuan(record.MarketID, record.GroupFlag)
				|| PbDataTools.isStockGZQiQuan(record.MarketID, record.GroupFlag)) {
			JSONArray array = new JSONArray();
			// When the file read fails the list starts empty; otherwise it works on the shared
			// homeScanArray itself.
			if (Read_Home_Browse_The_Lastly() < 0)
				array.clear();
			else
				array = getInstance().getHOMEScanArray();

			JSONObject object = new JSONObject();
			object.put("code", record.ContractID);
			object.put("market", PbSTD.IntToString(record.MarketID));
			object.put("name", record.ContractName);

			PbLog.d("RecentContract", "code=" + record.ContractID + ",market=" + PbSTD.IntToString(record.MarketID) + ",name=" + record.ContractName);
			PbLog.d("RecentContract", "list size=" + array.size());

			// Matching uses JSONObject map equality, so an entry counts as a duplicate only when
			// code, market and name are all equal; it then moves to the front.
			if (array.contains(object)) {
				array.remove(object);
			}
			array.add(0, object);

			// After the insert the list holds at most one extra entry, so removing index 9 keeps
			// 9. Example: 9 old entries plus a new one become 10, and the oldest at index 9 is
			// dropped.
			if (array.size() > recentContractLimit)
				array.remove(recentContractLimit);

			Save_Home_Browse_The_Lastly(array);
		}
	}

	public JSONArray getHOMEScanArray() {
		return homeScanArray;
	}

	/**
	 * Clears only the in-memory list; the file keeps its entries until the next save.
	 */
	public synchronized void clearHomeScanLists() {
		homeScanArray.clear();
	}

	public boolean existHQLoginName() {
		return loginName != null && !loginName.isEmpty();
	}

	/**
	 * Exact complement of existHQLoginName: a null or empty login name means guest.
	 */
	public boolean isGuestLogin() {
		return loginName == null || loginName.isEmpty();
	}

	public PbTradeDataItem getCurrentTradeOption() {
		// These four accessors delegate to the current trade data; with none present, the getters
		// return null and the setters do nothing.
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData != null) {
			return tradeData.getCurrentTradeOption();
		}

		return null;
	}

	public void setCurrentTradeOption(PbTradeDataItem option) {
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData != null) {
			tradeData.setCurrentTradeOption(option);
		}
	}

	public PbCodeInfo getCurrentOption() {
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData != null) {
			return tradeData.getCurrentOption();
		}

		return null;
	}

	public void setCurrentOption(PbCodeInfo option) {
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData != null) {
			tradeData.setCurrentOption(option);
		}
	}

	public String getPbresConfPathWithFileName(String fName) {
		return CONF_PATH + "/" + fName;
	}

	public boolean isTimeZoneSupport() {
		return PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.uimanager", "PbKey_WaiPan_Time_Zone", true);
	}

	public String getSimpleJGID() {
		// Drops a suffix of 10 to 19 after the first four characters. Example: "123415" becomes
		// "1234", while "12349" and a four-character id are returned unchanged.
		if (jgId.length() > 4) {
			int jgIdNum = PbSTD.StringToInt(jgId.substring(4));
			if (jgIdNum >= 10 && jgIdNum <20) {
				return jgId.substring(0, 4);
			}
		}
		return jgId;
	}

	/**
	 * A code containing "ZS" loses its first two characters before lookup. The list is cached per
	 * code, and an empty list is cached too when the ini has no entries.
	 */
	public ArrayList<PbCodeInfo> getZQBKStocks(String code) {
		if (code.contains("ZS")) {
			code = code.substring(2);
		}
		ArrayList<PbCodeInfo> stocks = mPbCodeStockMap.get(code);
		if (stocks == null) {
			PbIniFile ini = new PbIniFile();
			ini.setFilePath(context, code + ".ini");
			ArrayList<PbCodeInfo> codeList = new ArrayList<>();
			int i = 0;
			while (true) {
				i++;
				// Reads keys "1", "2", ... until a value has fewer than two comma fields. Each
				// value is "market,contract", with the market parsed and narrowed to short.
				String[] values = ini.ReadString(String.valueOf(i), "").split(",");
				if (values.length < 2) {
					break;
				}
				String market = values[0].trim();
				String contract = values[1].trim();
				PbCodeInfo info = new PbCodeInfo();
				info.MarketID = (short) (int) PbSTD.StringToValue(market);
				info.ContractID = contract;
				codeList.add(info);
			}
			mPbCodeStockMap.put(code, codeList);
			return codeList;
		}
		return stocks;
	}

	/**
	 * An empty file returns "" and is read again next call; a parse or cast failure also returns
	 * "". A key missing from the parsed JSON gives null.
	 */
	public String readFieldFromPrivacy(String key) {
		if (privacyJson == null) {
			String mPath = getInstance().getPbresConfPathWithFileName("PbPrivacy.json");
			PbFileService fileService = new PbFileService(context);
			String content = fileService.readFileWithPath(mPath);
			if (TextUtils.isEmpty(content)) {
				return "";
			}
			try {
				privacyJson = (JSONObject) JSONValue.parse(content);
			} catch (Exception e) {
				return "";
			}
		}

		if (privacyJson == null) {
			return "";
		}
		return privacyJson.getAsString(key);
	}

	/**
	 * Cached once non-empty; an empty config value is looked up again on the next call.
	 */
	public String getOneKeyId() {
		if (!TextUtils.isEmpty(oneKeyId)) {
			return oneKeyId;
		}
		oneKeyId = getInstance().readFromConfigCenter("oneKeyLogin", "appid");
		return oneKeyId;
	}
	public String getOneKeySecret() {
		if (!TextUtils.isEmpty(oneKeySecret)) {
			return oneKeySecret;
		}
		oneKeySecret = getInstance().readFromConfigCenter("oneKeyLogin", "secret");
		return oneKeySecret;
	}

	/**
	 * A denied permission, missing service or exception leaves the id empty; with useUUID the
	 * device-id helper then fills it, otherwise "" or a null from getDeviceId is returned.
	 */
	public String getIMEI(boolean useUUID){
        String id = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try{
            int permissionCheck = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE);
            if ( permissionCheck == PackageManager.PERMISSION_GRANTED && tm != null) {
                id = tm.getDeviceId();
            }
        }catch (Exception e){
            id = "";
        }
        if (useUUID && TextUtils.isEmpty(id)) {
            id = getUUID();
        }
        return id;
    }

	/**
	 * Returns "" unless phone-state permission is granted and a subscriber id exists; exceptions
	 * also give "".
	 */
	public String getIMSI(){
        String imsi = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try{
            int permissionCheck = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE);
            if ( permissionCheck == PackageManager.PERMISSION_GRANTED) {
                imsi = tm != null ? tm.getSubscriberId() : "";
            }
            if (imsi == null){
                imsi = "";
            }
        }catch (Exception e){
            imsi = "";
        }
        return imsi;
    }

	/**
	 * Joins brand, model and release as "BRAND MODEL(AndroidRELEASE)" and turns spaces into
	 * underscores. Example: brand "Acme", model "X 1" and release "10" give "Acme_X_1(Android10)".
	 */
	public String getAndroidInfo(){
        String info = "";
        info += Build.BRAND;
        info +=" ";
        info += Build.MODEL;
        info += "(";
        info += "Android";
        info += Build.VERSION.RELEASE;
        info += ")";
        if (info == null || info.isEmpty()){
            info = "Android";
        }
        info = info.replace(" ","_");
        return info;
    }

	/**
	 * Needs both fine and coarse permission, otherwise it returns null. The GPS last-known fix
	 * comes first, then the network provider's. The permission check uses the argument context,
	 * while the manager comes from the stored application context.
	 */
	public Location getLocation(Context context) {
		LocationManager manager = (LocationManager) PbGlobalData.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
		int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
		int permissionCheck2 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
		if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
			if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					PbLog.d("PBGET_LOCATION_TIME_TEST", "inner funcation get location gps");
					return location;
				}
			}
			try {
				// Registers an empty listener whose only use is to prompt a last-known network fix.
				// It is removed once that fix has been read.
				LocationListener listener = new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {

					}

					@Override
					public void onStatusChanged(String s, int i, Bundle bundle) {

					}

					@Override
					public void onProviderEnabled(String s) {

					}

					@Override
					public void onProviderDisabled(String s) {

					}
				};
				// requestLocationUpdates without a Looper argument needs a Looper on the calling
				// thread; if it throws, the catch below leads to a null result.
				manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, listener);

				Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				manager.removeUpdates(listener);
				if (location != null) {
					PbLog.d("PBGET_LOCATION_TIME_TEST", "inner funcation get location network");
					return location;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

}
