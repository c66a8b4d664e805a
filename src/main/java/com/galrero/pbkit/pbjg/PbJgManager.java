/*
 * Keeps the futures-company list parsed from pbjg.json in a process-wide singleton. copyFromAsset
 * picks between the app-files copy and the bundled asset by their "version" numbers, and
 * requestJGList asks the server for a newer list, then reparses and rewrites the file when one
 * arrives. The chosen company ID is kept in preferences; saveChosenJGID pushes that company's ID,
 * account and password into PbGlobalData, clears cloud login data and copies its per-ID
 * yuntzmodule config into place. The same parse records the appstore flag and per-store server
 * versions, which setStorePackVersions pairs with packaged versions to answer isStoreOnReview.
 */
package com.galrero.pbkit.pbjg;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 期货公司管理类
 *
 */
public class PbJgManager {

	private static final String TAG = "PbJgManager";
	/**
	 * Created lazily by getInstance; there is one instance per process.
	 */
	public static PbJgManager instance;
	/**
	 * Cleared and refilled in place by parseJgList; getJGList hands out this list itself, while
	 * getJGItem returns copies.
	 */
	private ArrayList<PbJgBean> jgList = new ArrayList<PbJgBean>();
	/**
	 * Stays -1 until a parsed body carries "version"; requestJGList sends it as "ver", so with -1
	 * any server version of 0 or more counts as newer.
	 */
	private int jgVersion = -1;
	/**
	 * Set by copyFromAsset; the other methods fall back to PbGlobalData's context while it is
	 * null.
	 */
	private Context context;

	// 应用市场审核标记
	private String appstoreFlag = "0";

	/**
	 * Each store bean is created by whichever of setStoreServerVersions or setStorePackVersions
	 * runs first, so both versions for a store end up on one object.
	 */
	private PbStoreReviewBean huaweiReview;
	private PbStoreReviewBean xiaomiReview;
	private PbStoreReviewBean qqReview;
	/**
	 * Preference file and key under which saveChosenJGID, deleteOldChosenJGID and getChosenJGID
	 * share the chosen ID.
	 */
	public static final String PREF_NAME_CHOOSE_JG_ID = "pref_name_choose_jg_id";
	public static final String PREF_KEY_CHOOOSE_JG_ID = "pref_key_choose_jg_id";

	/**
	 * @return 期货公司管理类实例
	 */
	public synchronized static PbJgManager getInstance() {
		if (instance == null) {
			instance = new PbJgManager();
		}
		return instance;
	}

	private PbJgManager() {
	}


	/**
	 * The write goes through this.context; a null argument only makes it reload this.context from
	 * PbGlobalData first, and empty content writes nothing.
	 */
	private void saveJgFile(Context context, String content) {
		if (context == null) {
			this.context = PbGlobalData.getInstance().getContext();
		}
		if (!TextUtils.isEmpty(content)) {
			PbFileService pbFileService = new PbFileService(this.context);
			pbFileService.saveFileWithPath("pbjg.json", content);
		}
	}

	// 从assets复制到安卓
	public void copyFromAsset(Context context) {
		// needUpFromAsset copies the asset over the files copy; needUpFromPbres rereads and parses
		// the files copy afterwards.
		boolean needUpFromAsset = false;
		boolean needUpFromPbres = false;
		if (context != null) {
			this.context = context;
		} else {
			this.context = PbGlobalData.getInstance().getContext();
		}
		PbFileService fileService = new PbFileService(this.context);
		String strFromPbres = fileService.readFileWithPath("pbjg.json");
		// 本地没有文件
		if (TextUtils.isEmpty(strFromPbres)) {
			needUpFromAsset = true;
			needUpFromPbres = true;
		} else {
			String strFromAsset = fileService.getFromAssets(this.context, "pbjg.json");
			// With no asset, the local file is parsed in the needUpFromPbres step further down.
			if (TextUtils.isEmpty(strFromAsset)) {
				needUpFromPbres = true;
			} else {
				JSONObject bodyOldObjFromAsset = (JSONObject) JSONValue.parse(strFromAsset);
				// A missing "version" leaves -1, so an asset without one never replaces the local
				// file.
				int versionOldFromAsset = -1;
				if (bodyOldObjFromAsset != null) {
					Number number = bodyOldObjFromAsset.getAsNumber("version");
					if (number != null) {
						versionOldFromAsset = number.intValue();
					}
				}

				int versionOld = -1;
				JSONObject bodyOldObjFromPbres = (JSONObject) JSONValue.parse(strFromPbres);
				if (bodyOldObjFromPbres != null) {
					Number number = bodyOldObjFromPbres.getAsNumber("version");
					if (number != null) {
						versionOld = number.intValue();
					}
				}
				// For example, asset version 12 and local 10: the asset is parsed and copied over
				// the local file; with equal versions the local file wins.
				if (versionOldFromAsset > versionOld) {
					// 复制到本地
					parseJgList(strFromAsset);
					needUpFromAsset = true;
				} else {
					parseJgList(strFromPbres);
				}
			}
		}

		if (needUpFromAsset) {
			try {
				PbFileService.copyAssetFileToFiles(this.context, "pbjg.json");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Rereads after any copy so that the list matches the file now on disk.
		if(needUpFromPbres){
			strFromPbres = fileService.readFileWithPath("pbjg.json");
			parseJgList(strFromPbres);
		}
	}


	/**
	 * 删除已存储的期货公司ID
	 */
	public void deleteOldChosenJGID() {
		// Saves an empty string, so getChosenJGID returns "" and needRechooseJGID reports true in
		// the app variant that checks it.
		PbPreferenceEngine.getInstance().saveString(PREF_NAME_CHOOSE_JG_ID, PREF_KEY_CHOOOSE_JG_ID,
				"");
	}

	/**
	 * Order matters: the ID is saved first, then the config check, base info, cloud logout and
	 * yuntz config copy. isForce true only skips the unsubscribe request that clearCloudLoginData
	 * sends.
	 */
	public void saveChosenJGID(String jgID, boolean isForce) {
		PbPreferenceEngine.getInstance().saveString(PREF_NAME_CHOOSE_JG_ID, PREF_KEY_CHOOOSE_JG_ID,
				jgID);

		PbConfigCenterUtils.getInstance(context).checkConfigInPbresAndFiles(true);

		processJGBaseInfo(jgID);
		// 切换期货公司需要清除登录数据
		clearCloudLoginData(isForce);
		processJGYTZServer(jgID);
	}

	/**
	 * Returns true whenever content parses into a JSON object, even without "jglist". The list is
	 * only cleared when "jglist" is present, so a body lacking it keeps the old entries.
	 * appstoreFlag and the store server versions are overwritten, and become null when their keys
	 * are absent.
	 */
	private boolean parseJgList(String content) {
		boolean parseSuccess = false;
		if(!TextUtils.isEmpty(content)) {
			JSONObject body = (JSONObject) JSONValue.parse(content);
			if (body != null) {
				Number versionNumber = body.getAsNumber("version");
				if (versionNumber != null) {
					jgVersion = versionNumber.intValue();
				}
				appstoreFlag = body.getAsString("appstore");

				String huaweiServerVersion = body.getAsString("huawei");
				String xiaomiServerVersion = body.getAsString("xiaomi");
				String qqServerVersion = body.getAsString("qq");
				setStoreServerVersions(huaweiServerVersion, xiaomiServerVersion, qqServerVersion);

				JSONArray jgArray = (JSONArray) body.get("jglist");
				if (jgArray != null) {
					if (jgList == null) {
						jgList = new ArrayList<>(jgArray.size());
					} else {
						jgList.clear();
					}
					for (int i = 0; i < jgArray.size(); i++) {
						// Null array items are skipped, so the list can be shorter than the array.
						JSONObject item = (JSONObject) jgArray.get(i);
						if (item != null) {
							PbJgBean jgBean = new PbJgBean();
							jgBean.jgName = item.getAsString("name");
							jgBean.jgID = item.getAsString("jgid");
							jgBean.jgAccount = item.getAsString("param1");
							jgBean.jgPwd = item.getAsString("param2");
							jgBean.jgSupport = item.getAsString("support");
							jgBean.jgHQSupport = item.getAsString("hq");
							jgBean.jgTradeSupport = item.getAsString("trade");
							jgList.add(jgBean);
						}
					}
				}
				parseSuccess = true;
			}
		}

		return parseSuccess;
	}

	/**
	 * 本地是否需要重新选择期货公司
	 *
	 * @return 是否需要
	 */
	public boolean needRechooseJGID() {
		// Outside the isAPPPoboZSCF app variant the company never needs choosing.
		if (!PbGlobalData.getInstance().isAPPPoboZSCF()) {
			return false;
		}
		String jgID = getChosenJGID();

		boolean needChoose = false;
		if (TextUtils.isEmpty(jgID)) {
			// 期货公司ID为空
			needChoose = true;
		} else {
			// The lookup ignores case; a company marked "-1" in "support" counts as unusable, just
			// like a missing one.
			PbJgBean bean = getJGItem(jgID);
			if (bean == null) {
				// 本地没有找到该公司
				needChoose = true;
			} else if ("-1".equals(bean.jgSupport)) {
				// 公司不支持
				needChoose = true;
			} else {
				needChoose = false;
			}

		}
		return needChoose;
	}

	/**
	 * True if any store reports review; a store bean that was never created counts as not on
	 * review.
	 */
	public boolean isStoreOnReview() {
		boolean hwRiew = isHuaweiOnReview();
		boolean xmReview = isXiaomiOnReview();
		boolean qqReview = isQqOnReview();

		return hwRiew || xmReview || qqReview;
	}

	/**
	 * 根据期货公司ID来处理期货公司基础信息
	 *
	 * @param jgID
	 *            期货公司ID
	 */
	public void processJGBaseInfo(String jgID) {
		// A found entry supplies its own ID spelling, since the lookup ignores case. On HK waipan
		// the account and password are left as they were. An unknown ID is still stored, with an
		// empty account and password.
		PbJgBean bean = getJGItem(jgID);
		if (bean != null) {
			PbGlobalData.getInstance().setJGID(bean.jgID);

			if (!PbGlobalData.getInstance().isHKWaiPan()) {
				PbGlobalData.getInstance().setJGPwd(bean.jgPwd);
				PbGlobalData.getInstance().setJGAccount(bean.jgAccount);
			}
		} else {
			PbGlobalData.getInstance().setJGAccount("");
			PbGlobalData.getInstance().setJGID(jgID);
			PbGlobalData.getInstance().setJGPwd("");
		}
	}


	/**
	 * 根据期货公司ID来处理期货公司 交易市场配置 内容，会从pbres下该公司的配置内容来读取并解析
	 *
	 * @param jgID
	 *            期货公司ID
	 */
	public boolean processJGTradeMarket(String jgID) {
		// Returns false for an empty ID, no context, or a missing, empty or unparsable file; true
		// only after setupTradeMarket has run.
		if (TextUtils.isEmpty(jgID)) {
			return false;
		}

		if (context == null) {
			context = PbGlobalData.getInstance().getContext();
		}
		if (context == null) {
			return false;
		}
		PbFileService fileService = new PbFileService(context);
		// pbres该公司的"交易市场"配置内容文件pbjg/PbTradeMarketConfig_xxxxxxx.json
		String jgTradeMarketConfigContent = fileService.readFileWithPath(PbGlobalData.getInstance()
				.getPbresConfPathWithFileName(
						"pbjg/PbTradeMarketConfig_" + jgID + ".json"));

		if(TextUtils.isEmpty(jgTradeMarketConfigContent)){
			return false;
		} else {
			JSONObject marketConfig = (JSONObject) JSONValue.parse(jgTradeMarketConfigContent);
			if(marketConfig == null){
				return false;
			} else {
				PbTradeConfigJson.getInstance().setupTradeMarket(marketConfig);
				return true;
			}
		}
	}

	/**
	 * Copies files/CONF_PATH/pbjg/tradeserver_<jgID>.cfg to files/CONF_PATH/tradeserver.cfg. The
	 * target is deleted before the source is checked, so a false return from a missing or
	 * unreadable source comes after the previous file is already gone.
	 */
	public boolean processJGTradeServer(String jgID) {
		if (TextUtils.isEmpty(jgID)) {
			return false;
		}

		if (context == null) {
			context = PbGlobalData.getInstance().getContext();
		}
		if (context == null) {
			return false;
		}
		try {
			String targetPath = context.getFilesDir().getAbsolutePath() + "/" + PbGlobalData.CONF_PATH + "/tradeserver.cfg";

			// 复制之前删除原先的文件
			try {
				File target = new File(targetPath);
				if (target.exists() && target.isFile()) {
					// can not delete , never report exceptions
					// so there do not write logs
					target.delete();
				}
			} catch (Exception e) {
				// do not handle
			}

			String oldPath = context.getFilesDir().getAbsolutePath() + "/" + PbGlobalData.CONF_PATH + "/pbjg/tradeserver_" + jgID + ".cfg";
			File oldFile = new File(oldPath);
			if (oldFile.exists() == true) {
				if (oldFile.isFile() == true) {
					if (!oldFile.canRead()) {
						PbLog.e("processJGTradeServer:  oldFile cannot read.");
						return false;
					}

					FileInputStream fis = new FileInputStream(oldPath);
					FileOutputStream fos = new FileOutputStream(targetPath);

					// Copies in 1024-byte chunks until read returns -1, writing only the bytes
					// each read returned.
					byte[] temp = new byte[1024];
					int length;
					while ((length = fis.read(temp)) != -1) {
						fos.write(temp, 0, length);
					}

					fis.close();

					fos.flush();
					fos.close();
				} else {
					PbLog.e("processJGTradeServer:  oldFile not file.");
					return false;
				}
			} else {
				PbLog.e("processJGTradeServer:  oldFile not exist.");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Same copy as processJGTradeServer, but for yuntzmodule_<jgID>.cfg into yuntzmodule.cfg; its
	 * log messages reuse processJGTradeServer's text.
	 */
	public boolean processJGYTZServer(String jgID) {
		if (TextUtils.isEmpty(jgID)) {
			return false;
		}

		if (context == null) {
			context = PbGlobalData.getInstance().getContext();
		}
		if (context == null) {
			return false;
		}
		try {
			String targetPath = context.getFilesDir().getAbsolutePath() + "/" + PbGlobalData.CONF_PATH + "/yuntzmodule.cfg";

			// 复制之前删除原先的文件
			try {
				File target = new File(targetPath);
				if (target.exists() && target.isFile()) {
					// can not delete , never report exceptions
					// so there do not write logs
					target.delete();
				}
			} catch (Exception e) {
				// do not handle
			}

			String oldPath = context.getFilesDir().getAbsolutePath() + "/" + PbGlobalData.CONF_PATH + "/pbjg/yuntzmodule_" + jgID + ".cfg";
			File oldFile = new File(oldPath);
			if (oldFile.exists() == true) {
				if (oldFile.isFile() == true) {
					if (!oldFile.canRead()) {
						PbLog.e("processJGTradeServer:  oldFile cannot read.");
						return false;
					}

					FileInputStream fis = new FileInputStream(oldPath);
					FileOutputStream fos = new FileOutputStream(targetPath);

					byte[] temp = new byte[1024];
					int length;
					while ((length = fis.read(temp)) != -1) {
						fos.write(temp, 0, length);
					}

					fis.close();

					fos.flush();
					fos.close();
				} else {
					PbLog.e("processJGTradeServer:  oldFile not file.");
					return false;
				}
			} else {
				PbLog.e("processJGTradeServer:  oldFile not exist.");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private void clearCloudLoginData(boolean isForce){
		// Both values must be read here, before the next step wipes them.
		String cloudUserId = PbGlobalData.getInstance().getCloudCertifyUserId();
		String cloudToken = PbGlobalData.getInstance().getCloudCertifyToken();
		//清除token
		PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
		PbGlobalData.getInstance().deleteTokenFile();

		//清除交易账户列表数据
		PbJYAccountDataManager.getInstance().deleteMyTradeAccountData();

		//清除绑定用户数据
		PbBindAccountManager.getInstance().clearBindUserInfo();


		// The unsubscribe request is sent only when the module query filled mModuleObj and isForce
		// is false.
		PbModuleObject yunTZObject=new PbModuleObject();
		//获取云投资模块
		PbKitMain.getInstance().queryModule("PbModuleYunTZ",0,yunTZObject);
		// The request carries the user id and token read before clearCloudCertifyTokenInfo.
		if (null != yunTZObject.mModuleObj && !isForce)
		{
			// The request passes the top page ID twice and operation 2, together with this JSON
			// text.
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("user_id", cloudUserId);
			jsonObject.put("auth_token", cloudToken);
			String json=jsonObject.toString();

			//向云投资模块发送请求
			((PbYunTZRequestService) yunTZObject.mModuleObj).PrivateSubscribeOrUnSubscribe(PbUIManager.getInstance().getTopPageId(),PbUIManager.getInstance().getTopPageId(),2,json);
		}
	}

	/**
	 * 设置审核时服务器端发布的版本号
	 * @param huaweiVersion 华为
	 * @param xiaomiVersion 小米
	 * @param qqVersion 应用宝/腾讯
	 */
	private void setStoreServerVersions(String huaweiVersion, String xiaomiVersion, String qqVersion) {
		// A store whose key is absent from the body gets a null server version.
		if (huaweiReview != null) {
			huaweiReview.serverVersion = huaweiVersion;
		} else {
			huaweiReview = new PbStoreReviewBean();
			huaweiReview.storeName = "huawei";
			huaweiReview.serverVersion = huaweiVersion;
		}
		if (xiaomiReview != null) {
			xiaomiReview.serverVersion = xiaomiVersion;
		} else {
			xiaomiReview = new PbStoreReviewBean();
			xiaomiReview.storeName = "xiaomi";
			xiaomiReview.serverVersion = xiaomiVersion;
		}
		if (qqReview != null) {
			qqReview.serverVersion = qqVersion;
		} else {
			qqReview = new PbStoreReviewBean();
			qqReview.storeName = "qq";
			qqReview.serverVersion = qqVersion;
		}
	}


	/**
	 * Sets the packaged version for each store, creating a bean with its store name where none
	 * exists yet.
	 */
	public void setStorePackVersions(String hwVer, String xmVer, String qqVer) {

		if (huaweiReview != null) {
			huaweiReview.packVersion = hwVer;
		} else {
			huaweiReview = new PbStoreReviewBean();
			huaweiReview.storeName = "huawei";
			huaweiReview.packVersion = hwVer;
		}
		if (xiaomiReview != null) {
			xiaomiReview.packVersion = xmVer;
		} else {
			xiaomiReview = new PbStoreReviewBean();
			xiaomiReview.storeName = "xiaomi";
			xiaomiReview.packVersion = xmVer;
		}
		if (qqReview != null) {
			qqReview.packVersion = qqVer;
		} else {
			qqReview = new PbStoreReviewBean();
			qqReview.storeName = "qq";
			qqReview.packVersion = qqVer;
		}
	}

	private boolean isHuaweiOnReview() {
		return huaweiReview != null ? huaweiReview.isOnReview() : false;
	}

	private boolean isXiaomiOnReview() {
		return xiaomiReview != null ? xiaomiReview.isOnReview() : false;
	}

	private boolean isQqOnReview() {
		return qqReview != null ? qqReview.isOnReview() : false;
	}

	/**
	 * 根据ID，获取对应对象
	 *
	 * @param id
	 *            期货公司ID
	 * @return 期货公司信息对象
	 */
	public PbJgBean getJGItem(String id) {
		// Returns a copy of the first entry whose ID matches ignoring case, so callers can change
		// it without touching the list; empty ID or no match gives null.
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		if (jgList != null) {
			for (PbJgBean item : jgList) {
				if (id.equalsIgnoreCase(item.jgID)) {
					PbJgBean jgBean = new PbJgBean();
					jgBean.copy(item);
					return jgBean;
				}
			}
		}
		return null;
	}

	/**
	 * @return 所有期货公司信息对象
	 */
	public ArrayList<PbJgBean> getJGList() {
		// This is the live list, which the next parse clears and refills.
		return jgList;
	}

	/**
	 * @return 应用市场审核标记
	 */
	public String getAppstoreFlag() {
		// "0" before any parse; null after parsing a body without "appstore".
		return appstoreFlag;
	}

	/**
	 * @return 已选期货公司ID
	 */
	public String getChosenJGID() {
		// Returns "" when nothing has been saved.
		String jgID = PbPreferenceEngine.getInstance().getString(PREF_NAME_CHOOSE_JG_ID,
				PREF_KEY_CHOOOSE_JG_ID, "");
		return jgID;
	}

	/**
	 * @return 已选期货公司名字
	 */
	public String getChosenJGName() {
		// Returns "" when no ID is chosen or the chosen ID is not in the list.
		String jgName = "";
		PbJgBean jgBean = getJGItem(getChosenJGID());
		if (jgBean != null) {
			jgName = jgBean.jgName;
		}
		return jgName;
	}


	/**
	 * 请求最新的期货公司列表
	 *
	 * @param callback
	 */
	public void requestJGList(final ReqCallback callback) {
		// Every callback uses code 20000; only the message tells the outcomes apart. A response
		// that does not parse into an object produces no callback.
		PbAsyncHttpClient client = new PbAuthAsynHttpClient();

		PbRequestParams params = new PbRequestParams();
		params.put("ver", String.valueOf(getVersion()));

		String requestUrl = PbGlobalData.getInstance().getJGListDownloadUrl();

		PbLog.d(TAG, "requestJGList:"+jgVersion);

		client.get(requestUrl, params, new PbAsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (callback != null) {
					callback.onCallBack(20000, content);
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject resObj = (JSONObject) JSONValue.parse(content);
					if (resObj != null) {
						// A missing errorCode or version throws inside the try, and the catch
						// passes the exception message to the callback.
						int errCode = resObj.getAsNumber("errorCode").intValue();
						if (errCode == 0) {
							JSONObject bodyObj = (JSONObject) resObj.get("body");
							if (bodyObj != null) {
								int newVersion = bodyObj.getAsNumber("version").intValue();
								// For example, local version 10 and server 11: the body is parsed
								// and saved; server 10 logs "already latest".
								if (newVersion > PbJgManager.this.getVersion()) {
									String bodyString = bodyObj.toJSONString();
									// 0 means parsed and written, -1 means the parse failed; the
									// callback message is the same either way.
									int err = PbJgManager.this.saveJgListData(bodyString);
									if (callback != null) {
										callback.onCallBack(20000, "更新本地期货公司列表");
									}
									PbLog.d(TAG, "更新本地期货公司列表：" + err);
								} else {
									PbLog.d(TAG, "已经是最新版 version=" + newVersion);
									if (callback != null) {
										callback.onCallBack(20000, "无需更新期货公司");
									}
								}
							} else {
								PbLog.d(TAG, "body==null");
								if (callback != null) {
									callback.onCallBack(20000, "无需更新期货公司");
								}
							}
						} else {
							PbLog.d(TAG, "errorCode=" + errCode);
							if (callback != null) {
								callback.onCallBack(20000, "下载期货公司列表出错");
							}
						}
					}

				} catch (Throwable e) {
					if (callback != null) {
						callback.onCallBack(20000, e.getMessage());
					}
				}


			}
		});
	}

	/**
	 * 回调接口
	 */
	public interface ReqCallback {

		/**
		 * 回调方法
		 *
		 * @param errorCode
		 * @param msg
		 */
		void onCallBack(int errorCode, String msg);
	}


	/**
	 * 保存解析原始期货公司列表数据
	 *
	 * @param jgListData 期货公司数据
	 */
	public int saveJgListData(String jgListData) {
		//解析期货公司列表数据
		boolean isParseSuccess = parseJgList(jgListData);
		//解析成功，将数据保存为文件
		if (isParseSuccess) {
			// The file is written only after a successful parse, so it holds content that parsed
			// into an object. A null context field makes saveJgFile fall back to the global one.
			saveJgFile(context, jgListData);
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * @return 当前期货公司列表版本号
	 */
	public int getVersion() {
		return jgVersion;
	}
}
