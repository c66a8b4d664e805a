/*
 * Lazily created singleton that reads the "xingye" section of an ini file and starts three SDKs:
 * the FRMS device fingerprint, the Tingyun NBSAppAgent monitor and Sensors Data analytics. Call
 * initXingYeConfig first, then initXingYeSdk, which does nothing unless useAuthorLogin is 1. Each
 * SDK starts only when its URL or key is non-empty, and then sets a flag that later calls such as
 * getUUID and initJSMonitor check. After login, setSensorsUserId and setTinyunUserId pass the
 * cloud-certified user ID from PbGlobalData to analytics and monitoring.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.bsfit.dfp.android.FRMS;
import cn.com.bsfit.dfp.android.obj.ex.InternalException;
import cn.com.bsfit.dfp.android.obj.ex.InvalidStateException;
import cn.com.bsfit.dfp.android.obj.ex.TimeoutException;

import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.encryption.PbRSAUtils;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class PbXingYeManager {
	private static final String TAG = "PbXingYeManager";
	private static PbXingYeManager instance;

	/**
	 * Each flag is set only after its SDK's start call returns, and nothing here resets it.
	 */
	private boolean fingerprintReady;
	private boolean tinyunInited;
	private boolean sensorDataInited;
	/**
	 * These stay empty until initXingYeConfig runs, so initXingYeSdk starts nothing before then.
	 * sensorDataUrl starts null, which TextUtils.isEmpty also treats as empty.
	 */
	private String frmsUrl = "";
	private String channel = "";
	private String tingyunAppKey = "";
	private String tingyunRedirectUrl = "";
	private String sensorDataUrl;
	private int authorLoginMode;

	private PbXingYeManager() {
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized PbXingYeManager getInstance() {
		if (instance == null) {
			instance = new PbXingYeManager();
		}
		return instance;
	}

	/**
	 * Looks up the app label through the package's labelRes. Any exception is printed and gives
	 * null, and org.json's put with a null value leaves the appName key unset.
	 */
	private static synchronized String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private boolean isFingerprintReady() {
		return fingerprintReady;
	}

	/**
	 * fingerprintReady is set only after startup returns, so getUUID never queries FRMS before
	 * this point.
	 */
	private void startFrms() {
		if(TextUtils.isEmpty(frmsUrl)){
			return;
		}
		FRMS.getInstance().setURL(frmsUrl);
		FRMS.getInstance().setFailPolicy(3, 0L);
		FRMS.getInstance().startup(PbGlobalData.getInstance().getContext());
		fingerprintReady = true;
	}

	/**
	 * sensorDataInited is set before the super properties are built, so a JSONException there
	 * still leaves the SDK marked as started.
	 */
	private void initSensorsData() {
		if(TextUtils.isEmpty(sensorDataUrl)){
			return;
		}
		SAConfigOptions saConfigOptions = new SAConfigOptions(sensorDataUrl);
		// bit mask of auto-tracked event types
		saConfigOptions.setAutoTrackEventType(15)
				.enableLog(false);
		SensorsDataAPI.startWithConfigOptions(PbGlobalData.getInstance().getContext(), saConfigOptions);
		sensorDataInited = true;
		try {
			JSONObject properties = new JSONObject();
			String appName = getAppName(PbGlobalData.getInstance().getContext());
			properties.put("appName", appName);
			properties.put("platform", "Android");
			SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts with location services enabled; tingyunRedirectUrl may be empty, since only the app
	 * key is checked.
	 */
	private void initTingyun() {
		if(TextUtils.isEmpty(tingyunAppKey)){
			return;
		}
		NBSAppAgent.setLicenseKey(tingyunAppKey)
				.setRedirectHost(tingyunRedirectUrl)
				.withLocationServiceEnabled(true)
				.start(PbGlobalData.getInstance().getContext());
		tinyunInited = true;
	}
	/**
	 * Returns "" when the fingerprint SDK was not started, or when the FRMS get call (passed
	 * 3000L) throws one of the three caught exceptions.
	 */
	public String getUUID() {
		String uuid = "";
		if (isFingerprintReady()) {
			try {
				uuid = FRMS.getInstance().get(3000L, true);
			} catch (InternalException | InvalidStateException | TimeoutException e) {
				e.printStackTrace();
				e.getMessage();
			}
		}
		return uuid;
	}

	/**
	 * Does nothing unless initTingyun completed, so the WebView is instrumented only when the
	 * agent is running.
	 */
	public void initJSMonitor(WebView webView, int version) {
		if (initedTinyunSDK()) {
			NBSWebChromeClient.initJSMonitor(webView, version);
		}
	}

	/**
	 * Every key has a default. useAuthorLogin is read as an int, and only the value 1 enables the
	 * SDKs.
	 */
	public void initXingYeConfig(PbIniFile iniFile) {
		frmsUrl = iniFile.ReadString("xingye", "frmsURL", "");
		channel = iniFile.ReadString("xingye", "channel", "pobpDefault");
		tingyunAppKey = iniFile.ReadString("xingye", "tingyunAppkey", "");
		tingyunRedirectUrl = iniFile.ReadString("xingye", "tingyunRedirectURL", "");
		sensorDataUrl = iniFile.ReadString("xingye", "sensorDataURL", "");
		authorLoginMode = iniFile.ReadInt("xingye", "useAuthorLogin", 0);
	}

	/**
	 * Starts FRMS first, then Tingyun, then Sensors Data; each step skips itself independently if
	 * its config is empty.
	 */
	public void initXingYeSdk() {
		if (!useAuthorLogin()) {
			return;
		}
		startFrms();
		initTingyun();
		initSensorsData();
	}

	public boolean initedSensorDataSDK() {
		return sensorDataInited;
	}

	public boolean initedTinyunSDK() {
		return tinyunInited;
	}

	/**
	 * login runs before the login name is checked, so the user ID is registered even without a
	 * name. A null ID becomes the string "null". The phone number is encrypted with
	 * PbRSAUtils.xinyeEncrypt before profileSet, and any failure is only logged.
	 */
	public void setSensorsUserId() {
		if (useAuthorLogin()) {
			SensorsDataAPI.sharedInstance().login(PbGlobalData.getInstance().getCloudCertifyUserId() + "");
			try {
				JSONObject properties = new JSONObject();
				String loginName = PbGlobalData.getInstance().getLoginName();
				if (TextUtils.isEmpty(loginName)) {
					return;
				}
				String xinyeEncrypt = PbRSAUtils.xinyeEncrypt(loginName);
				properties.put("phoneNum", xinyeEncrypt);
				SensorsDataAPI.sharedInstance().profileSet(properties);
			} catch (Exception e) {
				e.printStackTrace();
				PbLog.e("AuthorLogin ", "setSensorsUserId " + e.getMessage());
			}
		}
	}

	/**
	 * Needs both a configured app key and a non-empty cloud user ID; otherwise it returns
	 * silently.
	 */
	public void setTinyunUserId() {
		if (TextUtils.isEmpty(tingyunAppKey)) {
			return;
		}
		String userId = PbGlobalData.getInstance().getCloudCertifyUserId();
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		NBSAppAgent.setUserIdentifier(userId);
	}

	public boolean useAuthorLogin() {
		return authorLoginMode == 1;
	}
}
