/*
 * Decides how the app certifies an account and logs in to the quote server: reuse a stored cloud
 * token, start a cloud login, show a registration page, or log in as a visitor. Outcomes go to a
 * single UI Handler as messages with what 200, or 201 for progress, and an arg1 result code. Login
 * runs the quote login, cloud sign-in, push-parameter setup and push binding in that order. Two
 * HTTP posts fetch an authorization page URL and exchange a code for a token, reporting through
 * the same handler. Logout unbinds push, clears token state, then logs in as visitor.
 */
package com.galrero.pbmobile.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.pbmobile.thirdLogin.PbJVerifyManager;
import com.galrero.pbmobile.ytz.PbYTZSystemParamManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbXingYeManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbRegisterManager
{
	private static final int LOGIN_TYPE_HQ = 1;
	private static final int LOGIN_TYPE_VISITOR = 2;
	
	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static PbRegisterManager instance;
	/**
	 * Holds the push-service module; the lookup runs only while mModuleObj is still null, so later
	 * bind and unbind calls reuse it.
	 */
	private PbModuleObject moduleObject = new PbModuleObject();
	/**
	 * The receiver of every status message; while it is null, sendUIMessage drops messages, so set
	 * it before calling the certify or request methods.
	 */
	private Handler uiHandler;
	/**
	 * Built on first use from the config center and cached; once non-empty it is never rebuilt,
	 * even if the config changes.
	 */
	private String authLoginUrl;
	private String authTokenUrl;

	private PbRegisterManager()
	{
	}

	/**
	 * Synchronized so two threads racing on the first call cannot create two instances.
	 */
	public static synchronized PbRegisterManager getInstance()
	{
		if(instance == null)
		{
			instance = new PbRegisterManager();
		}
		return instance;
	}

	public synchronized void setUIHandler(Handler handler)
	{
		uiHandler = handler;
	}

	/**
	 * Copies the UI id into what, the result code into arg1 and the text into obj, the fields the
	 * handler reads.
	 */
	private void sendUIMessage(int uiID, int param, String msg)
	{
		if(uiHandler != null)
		{
			Message message = uiHandler.obtainMessage();
			message.what = uiID;
			message.arg1 = param;
			message.obj = msg;
			uiHandler.sendMessage(message);
		}
	}

	//检查认证状态
	public void doCloudCertify()
	{
		// Progress message (201, 50) sent before any decision is made.
		sendUIMessage(201, 50, PbStartupController.STARTUP_STATE.START_REGISTER.getName());

		// A stored quote login name means an account was certified before, so its token is checked
		// instead of asking the user.
		if(PbGlobalData.getInstance().existHQLoginName())
		{
			// Result code 1 means the local token is still valid and no network call is made.
			if(!PbGlobalData.getInstance().isCloudCertifyTokenExpired())//未过期
			{
				sendUIMessage(200, 1, "本地token未过期");
			}
			else//过期了
			{
				// Asynchronous; the result arrives later through startCloudLogin's callbacks as
				// code 0 or -1.
				startCloudLogin();
			}
		}
		else
		{
			// Result codes: -2 asks the UI to show the certification page, -3 asks it to log in as
			// visitor.
			if(PbCommonConfigJson.getInstance().getRegLoadType() == 0)//注册类型：0显示注册页面，其他直接游客登陆
			{
				sendUIMessage(200, -2, "显示认证页面");
			}
			else
			{
				sendUIMessage(200, -3, "直接游客登录");
			}
		}
	}

	//行情登陆丢失后，检查认证（通过消息通知界面）
	public void doCertifyWhenStartUpDisconnect()
	{
		// Unlike doCloudCertify, this skips the expiry check and logs in again whenever a login
		// name exists.
		if(PbGlobalData.getInstance().existHQLoginName())
		{
			startCloudLogin();
		}
		else
		{
			if(PbCommonConfigJson.getInstance().getRegLoadType() == 0)//注册类型：0显示注册页面，其他直接游客登陆
			{
				// Token info is cleared before asking the UI, so isVisitorWithoutToken returns
				// true afterwards.
				PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
				sendUIMessage(200, -2, "显示认证页面");
			}
			else
			{
				sendUIMessage(200, -3, "直接游客登录");
			}
		}
	}

	//行情登陆丢失后，检查认证（会显示认证页面）
	public void doCertifyWhenDisconnect()
	{
		// Same decision as above, but acts directly by opening the page or logging in, instead of
		// posting -2 or -3.
		if(PbGlobalData.getInstance().existHQLoginName())
		{
			startCloudLogin();
		}
		else
		{
			if(PbCommonConfigJson.getInstance().getRegLoadType() == 0)//注册类型：0显示注册页面，其他直接游客登陆
			{
				PbGlobalData.getInstance().clearCloudCertifyTokenInfo();//清除cloudcertifyToken的信息
				showRegisterPage();
			}
			else
			{
				doVisitorHQLogin();
			}
		}
	}

	/*
	 * 是否显示账户认证界面
	 * 没有token且该命令需要认证时，显示认证界面并返回true
	 */
	public boolean needShowRegisterPage(int cmdId)
	{
		boolean bRegisterPage = false;
		// Both conditions must hold: the token is empty and the config marks this command id as
		// needing certification.
		if(isVisitorWithoutToken() && PbCommonConfigJson.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(cmdId), false))
		{
			bRegisterPage = true;
			showRegisterPage();

		}
		return bRegisterPage;
	}

	public void bindCloudEquipment()
	{
		if(moduleObject == null)
		{
			moduleObject = new PbModuleObject();
		}

		if(moduleObject.mModuleObj == null)
		{
			// Fills moduleObject.mModuleObj, which the cast below relies on.
			PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
		}

		JSONObject rootObj = new JSONObject();
		// The request body is JSON with user_id and auth_token; operation 1 subscribes.
		rootObj.put("user_id", PbGlobalData.getInstance().getCloudCertifyUserId());
		rootObj.put("auth_token", PbGlobalData.getInstance().getCloudCertifyToken());

		String sJsonString = rootObj.toString();
		PbYunTZRequestService pbYunTZRequestService = (PbYunTZRequestService)moduleObject.mModuleObj;
		pbYunTZRequestService.PrivateSubscribeOrUnSubscribe(PbUIManager.getInstance().getTopPageId(), PbUIManager.getInstance().getTopPageId(), 1, sJsonString);
	}

	public void unBindCloudEquipment()
	{
		if(moduleObject == null)
		{
			moduleObject = new PbModuleObject();
		}

		if(moduleObject.mModuleObj == null)
		{
			PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
		}

		JSONObject rootObj = new JSONObject();
		rootObj.put("user_id", PbGlobalData.getInstance().getCloudCertifyUserId());
		rootObj.put("auth_token", PbGlobalData.getInstance().getCloudCertifyToken());

		String sJsonString = rootObj.toString();
		PbYunTZRequestService pbYunTZRequestService = (PbYunTZRequestService)moduleObject.mModuleObj;
		// Operation 2 unsubscribes; the return code is only logged.
		int code = pbYunTZRequestService.PrivateSubscribeOrUnSubscribe(PbUIManager.getInstance().getTopPageId(), PbUIManager.getInstance().getTopPageId(), 2, sJsonString);

		PbLog.e("YTZ", "CloudRequestBindingEquipment. return code:" + code);
	}

	/*
	 * 登录行情账号
	 */
	private int doLoginInternal(boolean bFirstLogin, boolean needModifyYtzParams) {
		// The quote login's return value becomes the method's result; cloud sign-in, push setup
		// and user-id recording run after it whatever it returns.
		int ret = PbHQConnectManager.getInstance().hqLogin(bFirstLogin);

		PbCloudCertifyManager.getInstance().signInCloudCertify(bFirstLogin);

		if (needModifyYtzParams) {
			prepareYTZ(bFirstLogin);
		}

		PbXingYeManager.getInstance().setTinyunUserId();//记录TinyunUserId
		PbXingYeManager.getInstance().setSensorsUserId();//记录SensorsUserId

		return ret;
	}

	//游客登录
	public void doVisitorHQLogin()
	{
		// Skipped for HK WaiPan; otherwise bFirstLogin is false, so prepareYTZ changes push
		// parameters but does not bind.
		if(!PbGlobalData.getInstance().isHKWaiPan())
		{
			doLoginInternal(false, true);
		}
	}

	//注册成功后自动登录
	public void doSuccessRegister()
	{
		if(!PbGlobalData.getInstance().isHKWaiPan())
		{
			// After registering, bFirstLogin is true, so push binding runs.
			doLogin(true);
		}
	}

	public int doLogin(boolean bIsRegister)
	{
		return doLoginInternal(bIsRegister, true);
	}

	public void prepareYTZ(boolean bFirstLogin)
	{
		// Push parameters are always updated; binding happens only on a first login.
		PbYTZSystemParamManager.getInstance().modifyYuntzParams();
		//订阅云推送
		if(bFirstLogin)
		{
			bindCloudEquipment();
			PbLog.e("YTZ", "bindCloudEquipment");
		}
	}

	/**
	 * 游客模式判断token是否为空，用来判断是否需要进入认证界面
	 * @return isVisitorWithoutToken(true：token为空  false：token不为空)
	 */
	public boolean isVisitorWithoutToken()
	{
		boolean isVisitorWithoutToken = false;
		String token = PbGlobalData.getInstance().getCloudCertifyToken();
		// Both null and "" count as having no token.
		if(token == null || token.isEmpty())
		{
			isVisitorWithoutToken = true;
		}

		return isVisitorWithoutToken;
	}

	public void showRegisterPage()
	{
		skipToLoginPage(0);
	}

	public void showRegisterPageForStartUp()
	{
		// Login type 2 hands off to the app's own certify view, type 1 runs UI command 999001, and
		// any other type uses JVerify or the built-in web page.
		if(PbGlobalData.getInstance().getSDKCustomLoginType() == 2)
		{
			PbGlobalData.getInstance().onLoadAPPCertifyView();
		}
		else if (PbGlobalData.getInstance().getSDKCustomLoginType() == 1)
		{
			if (PbSDKModular.getInstance().isModularBoolean()) {
				// The modular setting decides the command's last argument, which is always false
				// in skipToLoginPage.
				PbUICommand cmd = new PbUICommand(999001, PbActivityStack.getInstance().currentActivity(), new Intent(), true);
				PbUIManager.getInstance().execUICommand(cmd);
			} else {
				PbUICommand cmd = new PbUICommand(999001, PbActivityStack.getInstance().currentActivity(), new Intent(), false);
				PbUIManager.getInstance().execUICommand(cmd);
			}
		}
		else
		{
			if (PbJVerifyManager.getInstance().useJVerify())
			{
				// For startup the page opens in visitor mode with kaihuJump 0.
				PbJVerifyManager.getInstance().skipJVerifyPage(true, false, 0, true);
			}
			else
			{
				getInstance().skipPoboVerifyPage(true, false, 0);
			}
		}
	}

	public void showRegisterPageForOpenAccount()
	{
		skipToLoginPage(1);
	}

	/**
	 * kaihuJump is 0 from showRegisterPage and 1 from showRegisterPageForOpenAccount; it matters
	 * only on the JVerify and built-in page paths.
	 */
	private void skipToLoginPage(int kaihuJump)
	{
		if(PbGlobalData.getInstance().getSDKCustomLoginType() == 2)
		{
			PbGlobalData.getInstance().onLoadAPPCertifyView();
		}
		else if (PbGlobalData.getInstance().getSDKCustomLoginType() == 1)
		{
			PbUICommand cmd = new PbUICommand(999001, PbActivityStack.getInstance().currentActivity(), new Intent(), false);
			PbUIManager.getInstance().execUICommand(cmd);
		}
		else
		{
			if (PbJVerifyManager.getInstance().useJVerify())
			{
				PbJVerifyManager.getInstance().skipJVerifyPage(false, false, kaihuJump);
			}
			else
			{
				skipPoboVerifyPage(false, false, kaihuJump);
			}
		}
	}

	public void skipPoboVerifyPage(boolean isVisitor, boolean bOpen, int kaihuJump)
	{
		String url;
		if(isVisitor)
		{
			// The query string tells the page whether to offer visitor mode: 1 for visitor, 0
			// otherwise.
			url = "web1/modules/reg/index.html"+"?visitor=1";
		}
		else
		{
			url = "web1/modules/reg/index.html"+"?visitor=0";
		}

		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		// Overwritten on every call: true only when kaihuJump is 1, so an earlier true is reset.
		PbGlobalData.getInstance().isKaihuJumpAuto = kaihuJump == 1;
		Intent intent = new Intent();
		intent.putExtras(bundle);
		PbUICommand cmd = new PbUICommand(800001, PbActivityStack.getInstance().currentActivity(), intent, bOpen);
		PbUIManager.getInstance().execUICommand(cmd);
	}

	//退出登录，清除认证信息后游客登录
	public void logoutRegister(boolean bUiUpdate)
	{
		// The unbind request carries the user id and token read before they are cleared.
		unBindCloudEquipment();
		PbLog.e("YTZ", "unBindCloudEquipment");
		// Clears the in-memory token and then deletes its file, so the next start does not reload
		// it.
		PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
		PbGlobalData.getInstance().deleteTokenFile();
		PbJVerifyManager.getInstance().delPreLoginCache();
		// Runs after clearing, so this login has no token; binding is left cleared afterwards.
		doVisitorHQLogin();
		PbBindAccountManager.getInstance().clearBindUserInfo();

		if (bUiUpdate)
		{
			// Only in-app logout refreshes the UI; logoutRegisterFromSDK passes false.
			PbGlobalData.getInstance().onPbSDKItemClick("pobo:uncheck=1&pageId=800011");
		}
	}

	public void logoutRegisterFromSDK()
	{
		logoutRegister(false);
	}

	public int reqAuthorLoginPageUrl(boolean bHaveVisitorBtn)
	{
		return reqAuthorLoginPageUrl(bHaveVisitorBtn,false);
	}

	/**
	 * Posts orgCode and returns -1 at once. On success it opens page 800020 with the returned URL
	 * and the visitor-button flag. Any failure sends (200, -1) with a message.
	 */
	public int reqAuthorLoginPageUrl(boolean bHaveVisitorBtn,boolean isNewPage) {
		PbAsyncHttpClient client = new PbAsyncHttpClient();
		PbRequestParams params = new PbRequestParams();
		params.put("orgCode", PbGlobalData.getInstance().getJGID());
		client.post(getAuthLoginUrl(), params, new PbAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// An empty body returns without any message, so the UI gets no result.
				if (content == null || content.isEmpty()) {
					return;
				}
				PbLog.d("AuthorLogin", "getAuthorLoginUrl onSuccess --->" + content);

				// 解析JSON
				try {
					// A body that parses to a non-object throws ClassCastException, which the
					// catch turns into (200, -1).
					JSONObject contentJson = (JSONObject) JSONValue.parse(content);
					if (contentJson == null) {
						notifyUI(PbRegisterManager.this, 200, -1, "服务器没有返回登陆地址！");
						return;
					}

					JSONObject objJson = (JSONObject) contentJson.get("obj");
					String msg = contentJson.getAsString("msg");
					if (objJson == null) {
						// The server's msg is preferred when obj is missing.
						notifyUI(PbRegisterManager.this, 200, -1, msg == null ? "服务器没有返回登陆地址！" : msg);
						return;
					}

					String url = objJson.getAsString("value");
					if (url == null) {
						notifyUI(PbRegisterManager.this, 200, -1, "服务器没有返回登陆地址！");
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putBoolean("bHaveVistorBtn", bHaveVisitorBtn);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						PbUICommand cmd = new PbUICommand(800020, PbActivityStack.getInstance().currentActivity(), intent, isNewPage);
						PbUIManager.getInstance().execUICommand(cmd);
					}
				} catch (Exception e) {
					notifyUI(PbRegisterManager.this, 200, -1, "服务器没有返回登陆地址！");
					return;
				}
			}

			@Override
			public void onFailure(Throwable error) {
				notifyUI(PbRegisterManager.this, 200, -1, "服务器通讯失败！");
			}
		});
		return -1;
	}

	private String getAuthLoginUrl() {
		// A cached value returns here, so the log below appears only when the URL is built.
		if (!TextUtils.isEmpty(authLoginUrl)) {
			return authLoginUrl;
		} else {
			String serverUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
			if (TextUtils.isEmpty(serverUrl)) {
				authLoginUrl = "https://203.0.113.10:10229/certification_rest/sso/getAuthLoginUrl";
			} else {
				if (serverUrl.endsWith("/")) {
					authLoginUrl = serverUrl + "getAuthLoginUrl";
				} else {
					authLoginUrl = serverUrl + "/getAuthLoginUrl";
				}
			}
		}

		PbLog.d("AuthorLogin", "getAuthorLoginUrl: " + authLoginUrl);
		return authLoginUrl;
	}

	private String getAuthTokenUrl() {
		// Built the same way as getAuthLoginUrl but ends in getAuthToken.
		if (!TextUtils.isEmpty(authTokenUrl)) {
			return authTokenUrl;
		} else {
			String serverUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
			if (TextUtils.isEmpty(serverUrl)) {
				authTokenUrl = "https://203.0.113.10:10229/certification_rest/sso/getAuthToken";
			} else {
				if (serverUrl.endsWith("/")) {
					authTokenUrl = serverUrl + "getAuthToken";
				} else {
					authTokenUrl = serverUrl + "/getAuthToken";
				}
			}
		}

		PbLog.d("AuthorLogin", "getAuthorTokenUrl: " + authTokenUrl);
		return authTokenUrl;
	}

	// 异步请求，结果通过消息回传，固定返回-1
	public int reqAuthorToken(String code) {
		PbAsyncHttpClient client = new PbAsyncHttpClient();
		PbRequestParams params = new PbRequestParams();
		params.put("orgCode", PbGlobalData.getInstance().getJGID());
		params.put("password", code);
		String appDeviceUuid = PbXingYeManager.getInstance().getUUID();
	    // The UUID from the XingYe manager is preferred; the global UUID is used only when it is
	    // empty.
	    if (TextUtils.isEmpty(appDeviceUuid)) {
	    	params.put("uuid", PbGlobalData.getInstance().getUUID());
		} else {
			params.put("uuid", appDeviceUuid);
		}
		params.put("version", PbGlobalData.getInstance().getAppVersion());

		PbLog.d("AuthorLogin", "reqAuthorToken request");
		client.post(getAuthTokenUrl(), params, new PbAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// As in reqAuthorLoginPageUrl, an empty body produces no message.
				if (content == null || content.isEmpty()) {
					return;
				}

				PbLog.d("AuthorLogin", "reqAuthorToken suc");
				// 解析JSON
				try {
					JSONObject contentJson = (JSONObject) JSONValue.parse(content);
					if (contentJson == null)
					{
						notifyUI(PbRegisterManager.this, 200, 12, "服务器返回数据格式错误！");
						return;
					}

					JSONObject objJson = (JSONObject) contentJson.get("obj");
					String msg = contentJson.getAsString("msg");
					if(objJson == null)
					{
						notifyUI(PbRegisterManager.this, 200, 12, msg == null ? "服务器返回数据格式错误！" : msg);
						return;
					}

					// Code 11 carries the obj JSON text; code 12 signals every parse or network
					// failure.
					notifyUI(PbRegisterManager.this, 200, 11, objJson.toJSONString());
				} catch (Exception e) {
					notifyUI(PbRegisterManager.this, 200, 12, "服务器返回数据格式错误！");
					return;
				}
			}

			@Override
			public void onFailure(Throwable error) {
				notifyUI(PbRegisterManager.this, 200, 12, "服务器通讯失败！");
			}
		});

		return -1;
	}

	private void startCloudLogin()
	{
		// Maps cloud login callbacks to result code 0 on success and -1 on every failure;
		// requestFail appends the server text when present.
		PbCloudCertifyManager.getInstance().startLoginCloudCertify(new PbCloudCertifyManager.ICloudCertifyLogin()
		{
			@Override
			public void loginSuccess()
			{
				notifyUI(PbRegisterManager.this, 200, 0, "认证成功");
			}

			@Override
			public void loginFail(String message)
			{
				notifyUI(PbRegisterManager.this, 200, -1, message);
			}

			@Override
			public void requestFail(String msg)
			{
				notifyUI(PbRegisterManager.this, 200, -1, "服务器通讯失败！" + (msg == null ? "" : msg));
			}

			@Override
			public void serverDataErr()
			{
				notifyUI(PbRegisterManager.this, 200, -1, "服务器返回数据格式错误！");
			}

		});
	}

	/**
	 * Static so the anonymous callbacks can post through an explicit manager reference.
	 */
	public static void notifyUI(PbRegisterManager manager, int uiId, int param, String msg)
	{
		manager.sendUIMessage(uiId, param, msg);
	}

	public void doCertifyWhenH5AuthTokenExpired()
	{
		// When the H5 token expires, a cloud login runs only if an account exists; otherwise the
		// UI gets -1.
		if(PbGlobalData.getInstance().existHQLoginName())
		{
			startCloudLogin();
		}
		else
		{
			sendUIMessage(200, -1, "没有认证账号！");
		}
	}

}
