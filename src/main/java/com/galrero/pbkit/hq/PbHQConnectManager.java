/*
 * Logs in to the quote servers. buildLoginJson builds a JSON payload from account, device and
 * market data in PbGlobalData and PbHQDataManager, and hqLogin or hqLoginWP passes it to
 * PbHQController with a mode ID. Reconnect checks ask the controller whether the link is active
 * and reconnect when the answer is negative.
 */
package com.galrero.pbkit.hq;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.pbkit.utils.PbMD5Util;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 行情连接管理类
 */
public class PbHQConnectManager {
	private static final String BUILD_VERSION = "5.5.60.6";
	private static PbHQConnectManager instance = null;
	public int hqStatus = 1;
	/**
	 * Becomes true only through setHqAlreadyLogin; nothing here clears it, and hqLogin does not
	 * set it.
	 */
	private boolean hqAlreadyLogin = false;

	private PbHQConnectManager() {
	}

	public synchronized static PbHQConnectManager getInstance() {

		if (instance == null) {
			instance = new PbHQConnectManager();
		}
		return instance;
	}

	/**
	 * 行情连接
	 */
	public int hqLogin(boolean bSupportUseToken) {

		// Token login is chosen only when the caller allows it and PbCloudCertifyManager reports
		// that the server uses tokens; the connect ID is then 1, otherwise 0. Returns -1 without
		// connecting when there is no market list.
		boolean bUseToken = false;

		if (bSupportUseToken == true &&
				PbCloudCertifyManager.getInstance().isServerUseToken() == true) {
			bUseToken = true;
		}else {
			bUseToken = false;
		}

		String szLoginInfo = buildLoginJson(bUseToken, false);
		if (szLoginInfo == null) {
			return -1;
		}

		int iRet = -1;

		if(bUseToken) {
			iRet = PbHQController.getInstance().HQConnect(1, szLoginInfo);
		} else {
			iRet = PbHQController.getInstance().HQConnect(0, szLoginInfo);
		}

		return iRet;
	}

	/**
	 * Returns null when the chosen market list is null or empty. isWP selects the _Pub account,
	 * password and broker ID. With bToken, "2" and "13" carry the cloud user ID and token and no
	 * password is sent; otherwise "3" carries the MD5 of the password.
	 */
	private String buildLoginJson(boolean bToken, boolean isWP) {
		ArrayList<String> marketArray = isWP ? PbHQDataManager.getInstance().getWPMarketList() : PbHQDataManager.getInstance().getPBMarketList();
		if (marketArray == null || marketArray.size() <= 0) {
			return null;
		}

		PbJSONArray marketItemArray = new PbJSONArray();
		Iterator<String> iterator = marketArray.iterator();
		while (iterator.hasNext()) {
			// Each market name is wrapped in double-quote characters before it is added.
			marketItemArray.add("\"" + iterator.next() + "\"");
		}

		PbJSONObject param_info = new PbJSONObject();
		if (bToken) {
			param_info.put("2", PbGlobalData.getInstance().getCloudCertifyUserId(), false);
			param_info.put("13", PbGlobalData.getInstance().getCloudCertifyToken(), false);
		} else {
			if (isWP) {
				//微盘的登录账号参数名为“2”，密码为“3”
				param_info.put("2", PbGlobalData.getInstance().getWPAccount_Pub(), false);
				param_info.put("3", PbMD5Util.MD5(PbGlobalData.getInstance().getWPPwd_Pub()), false);
			} else {
				param_info.put("2", PbGlobalData.getInstance().getJGAccount(), false);
				param_info.put("3", PbMD5Util.MD5(PbGlobalData.getInstance().getJGPwd()), false);
			}
		}
		param_info.put("7", PbGlobalData.getInstance().getLocalMacAddress(), false);
		param_info.put("9", PbGlobalData.getInstance().convertVersionInfo(BUILD_VERSION), false);
		/** 微盘使用公共的经纪公司ID*/
		if(isWP){
			param_info.put("11", PbGlobalData.getInstance().getJGID_Pub(), false);
		}else{
			param_info.put("11", PbGlobalData.getInstance().getJGID(), false);
		}
		param_info.put("14", PbSTD.IntToString(5090002), false);
		if(isWP){
			param_info.put("15", PbGlobalData.getInstance().getWPAccount_Pub(), false);
		}else{
			// "15" repeats the account even in token mode, where "2" holds the cloud user ID
			// instead.
			param_info.put("15", PbGlobalData.getInstance().getJGAccount(), false);
		}
		// IMEI and UUID are added only when non-empty, so the payload can lack "16" or "17".
		String imei = PbGlobalData.getInstance().getIMEI(false);
		if(!TextUtils.isEmpty(imei)){
			param_info.put("16", imei, false);
		}
		String uuid = PbGlobalData.getInstance().getUUID();
		if(!TextUtils.isEmpty(uuid)){
			param_info.put("17", uuid	, false);
		}

		PbJSONObject post_json = new PbJSONObject();
		post_json.put("info", param_info.getString(), true);
		post_json.put("market", marketItemArray.getString(), true);

		return post_json.toJSONString();
	}

	/**
	 * 微盘行情登录连接
	 */
	public int hqLoginWP() {

		// This is always a password login with the public account, sent through HQConnect_WP with
		// ID 0. Returns -1 when the WP market list is empty.
		String szLoginInfo = buildLoginJson(false, true);
		if (szLoginInfo == null) {
			return -1;
		}

		return PbHQController.getInstance().HQConnect_WP(0, szLoginInfo);
	}
	
	/**
	 * 行情重连检测
	 */
	public void hqReconnectCheck() {
		// ID -1 goes to both the check and the reconnect, and only a negative check result
		// triggers HQReConnect.
		int iValue = PbHQController.getInstance().HQCheckActive(-1);
		if (iValue < 0) {
			PbHQController.getInstance().HQReConnect(-1);
		}
		return;
	}

	/**
	 * 微盘行情重连检测
	 */
	public void hqReconnectCheck_WP() {

		int iValue = PbHQController.getInstance().HQCheckActive(-1);
		if (iValue < 0) {
			PbHQController.getInstance().HQReConnect(-1);
		}
		return;
	}

	public boolean isHqAlreadyLogin() {
		return hqAlreadyLogin;
	}

	public void setHqAlreadyLogin() {
		this.hqAlreadyLogin = true;
	}
}
