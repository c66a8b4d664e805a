/*
 * Builds the URLs and JSON request bodies for a cloud trade service, covering device registration,
 * trade account binding and condition orders. The HTTP variants start from the configured cloud
 * trade URL and pass the finished URL to getRegHttpConn. That call returns an authenticated
 * BaseHttpBuilder that also carries uid and sid headers. The Socket variants build the same paths
 * without any host, as "android/<JGID>/...", and return them as plain strings. The body builders
 * return JSON text that mixes caller values with device info. appendHead merges a message into the
 * default auth head. Every value from PbGlobalData is read at call time, so nothing here is cached
 * between calls.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import android.text.TextUtils;

import com.galrero.pbkit.cloud.PbCloudDataTool;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.cloudtrade.BindUserInfo;

import java.util.Set;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class CloudTradeInterface {

	/**
	 * 获取设备注册
	 */
	public static String getRegistrationParam() {
		// The registration body has one field, the phone number from global data.
		JSONObject param = new JSONObject();
		param.put(MOBILE, PbGlobalData.getInstance().getPhoneNum());
		return param.toJSONString();
	}

	private static StringBuilder getCloudTradeBaseUrl() {
		final String baseUrl = PbGlobalData.getInstance().getCloudTradeUrl();
		final StringBuilder sb = new StringBuilder(baseUrl);
		if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
			sb.append('/');
		}
		return sb.append(PLATFORM).append('/').append(PbGlobalData.getInstance().getSimpleJGID()).append('/');
	}

	/**
	 * Does the same as getCloudTradeBaseUrl, but for a URL the caller passes in. It returns null
	 * instead of throwing when that URL is null or empty.
	 */
	private static StringBuilder buildBaseUrl(String baseUrl) {
		if (TextUtils.isEmpty(baseUrl)) {
			return null;
		}
		final StringBuilder sb = new StringBuilder(baseUrl);
		if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
			sb.append('/');
		}
		return sb.append(PLATFORM).append('/').append(PbGlobalData.getInstance().getSimpleJGID()).append('/');
	}

	public static BaseHttpBuilder postRegistration() {
		// Each call starts a fresh StringBuilder, so the appended paths never pile up across
		// calls.
		return getRegHttpConn(getCloudTradeBaseUrl().append("registration/detail").toString());
	}

	public static BaseHttpBuilder putBindingModification(String id) {
		// Builds exactly the same URL as deleteBinding: "binding/detail/<id>".
		return getRegHttpConn(getCloudTradeBaseUrl().append("binding/detail").append('/').append(id).toString());
	}

	public static BaseHttpBuilder deleteBinding(String id) {
		return getRegHttpConn(getCloudTradeBaseUrl().append("binding/detail").append('/').append(id).toString());
	}

	/**
	 * Probes a server chosen by the caller rather than the configured one. Returns null when
	 * baseUrl is empty or when no connection could be built.
	 */
	public static BaseHttpBuilder getServiceStatus(String baseUrl) {
		final StringBuilder sb = buildBaseUrl(baseUrl);
		if (sb == null) {
			return null;
		}
		return getRegHttpConn(sb.append("probe/status").toString());
	}

	public static BaseHttpBuilder postBinding() {
		return getRegHttpConn(getCloudTradeBaseUrl().append("binding/detail").toString());
	}

	public static BaseHttpBuilder getBindingQuery(String accountType, String loginType) {
		final StringBuilder sb = getCloudTradeBaseUrl();
		sb.append("binding/");
		sb.append("list?");
		// Values are appended raw, with no URL encoding. accountType "1" and loginType "0" give
		// "...binding/list?accountType=1&loginType=0", and a null value is written as the text
		// "null".
		sb.append("accountType=").append(accountType).append("&loginType=").append(loginType);
		return getRegHttpConn(sb.toString());
	}

	/**
	 * The binding body sends the trade password and seat number along with device info fetched
	 * with both flags true. tradeToken is added only while a current trade user exists.
	 */
	public static String getBindingParam(BindUserInfo info) {
		JSONObject param = new JSONObject();
		param.put(ACCOUNT, info.tradeAccount);
		param.put(ACCOUNT_TYPE, info.type);
		param.put(LOGIN_TYPE, info.loginType);
		param.put(PWD, info.pwd);
		param.put(SEAT_NUM, info.seatNumber);
		param.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceJsonInfo(true, true));

		// getCurrentUser is called twice, once to check it and once to read regToken, so both
		// calls are expected to return the same user.
		if (PbJYDataManager.getInstance().getCurrentUser() != null)
			param.put(TRADE_TOKEN, PbJYDataManager.getInstance().getCurrentUser().regToken);

		return param.toJSONString();
	}

	public static String getBindingModificationParam(BindUserInfo info) {
		// Uses only pwd and seatNumber from info; the account, type and login type are not sent.
		return getBindingModificationParam(info.pwd, info.seatNumber);
	}

	public static String getBindingModificationParam(String pwd, String seatNo) {
		JSONObject param = new JSONObject();
		param.put(PWD, pwd);
		param.put(SEAT_NUM, seatNo);
		// Device info is fetched with both flags true here and in getBindingParam, but with no
		// arguments in the condition bodies.
		param.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceJsonInfo(true, true));
		return param.toJSONString();
	}

	/**
	 * This first path segment follows the base URL in both the HTTP and the socket URLs.
	 */
	public static final String PLATFORM = "android";

	/**
	 * These are used as JSON keys; UID and SID are also used as request header names in
	 * getRegHttpConn.
	 */
	public static final String MOBILE = "mobile";
	public static final String ACCOUNT = "account";
	public static final String ACCOUNT_TYPE = "accountType";
	public static final String LOGIN_TYPE = "loginType";
	public static final String PWD = "pwd";
	public static final String SEAT_NUM = "seatNum";
	public static final String UID = "uid";
	public static final String SID = "sid";

	/**
	 * Starts with the certify user id and token, then returns whatever
	 * PbCloudDataTool.addCloudAuthHeader makes of that object.
	 */
	public static JSONObject getDefaultHead() {
		JSONObject headJson = new JSONObject();
		headJson.put(UID, PbGlobalData.getInstance().getCloudCertifyUserId());
		headJson.put(SID, PbGlobalData.getInstance().getCloudCertifyToken());
		return PbCloudDataTool.addCloudAuthHeader(headJson);
	}

	/**
	 * Passes on null when no builder could be made, so every public HTTP method here can return
	 * null. The uid and sid headers are set after the generic auth header.
	 */
	public static BaseHttpBuilder getRegHttpConn(final String url) {
		final BaseHttpBuilder conn = PbHttpUtils.getAuthHttpConn(url);
		if (conn == null) {
			return null;
		}
		conn.setRequestProperty(UID, PbGlobalData.getInstance().getCloudCertifyUserId());
		conn.setRequestProperty(SID, PbGlobalData.getInstance().getCloudCertifyToken());
		return conn;
	}

	/**
	 * Copies each non-null field of msg into the default head. The head wins on any key clash, so
	 * msg {"uid":"x","a":1} keeps the real uid and only adds "a". If msg is empty or cannot be
	 * parsed, the result is the head alone.
	 */
	public static String appendHead(String msg) {
		JSONObject headJson = getDefaultHead();

		if (!TextUtils.isEmpty(msg)) {
			try {
				// A JSON array or a plain value fails this cast with ClassCastException, which the
				// empty catch turns into "no fields merged".
				JSONObject msgJson = (JSONObject) JSONValue.parse(msg);
				if (msgJson != null) {
					Set<String> keySet = msgJson.keySet();
					for (String key : keySet) {
						Object o = msgJson.get(key);
						if (o != null && !headJson.containsKey(key)) {
							headJson.put(key, o);
						}
					}
				}
			} catch (Exception e) {

			}
		}
		return headJson.toJSONString();
	}

	public static BaseHttpBuilder getSimpleUnDoneList(String type, String conditionId) {
		StringBuilder sb = getCloudTradeBaseUrl();
		sb.append("condition").append('/');
		sb.append("tempinfo?");
		// type and conditionID are both always appended, so a null becomes the text "null".
		sb.append("type=").append(type);
		sb.append("&conditionID=").append(conditionId);
		return getRegHttpConn(sb.toString());
	}

	/**
	 * Builds "condition/status/<id>". The command sent to this URL is built separately by
	 * postConditionStatus.
	 */
	public static BaseHttpBuilder startCondition(String id) {
		final StringBuilder sb = getCloudTradeBaseUrl();
		sb.append("condition").append('/');
		sb.append("status").append('/');
		sb.append(id);
		return getRegHttpConn(sb.toString());
	}

	public static BaseHttpBuilder getAllDoneList(String accountType, String bindId) {
		// Asks for page 1 with pageSize -1.
		return getDoneList(1, -1, accountType, bindId);
	}

	public static BaseHttpBuilder getDoneList(int page, int pageSize, String accountType, String bindId) {
		StringBuilder sb = getCloudTradeBaseUrl();
		sb.append("condition").append('/');
		sb.append("donelist?");
		sb.append("type=").append(accountType);
		// bindId is sent only when it is non-empty.
		if (!TextUtils.isEmpty(bindId)) {
			sb.append("&bindId=").append(bindId);
		}
		return getRegHttpConn(sb.toString());
	}

	public static BaseHttpBuilder getAllUnDoneList(String accountType, String bindId) {
		return getUnDoneList(1, -1, accountType, bindId);
	}

	/**
	 * Like getDoneList, but for the "undonelist" path.
	 */
	public static BaseHttpBuilder getUnDoneList(int page, int pageSize, String accountType, String bindId) {
		StringBuilder sb = getCloudTradeBaseUrl();
		sb.append("condition").append('/');
		sb.append("undonelist?");
		sb.append("type=").append(accountType);
		if (!TextUtils.isEmpty(bindId)) {
			sb.append("&bindId=").append(bindId);
		}
		return getRegHttpConn(sb.toString());
	}

	/**
	 * loginType and bindId use different tests: an empty loginType is still sent as "&subType=",
	 * while an empty bindId is left out. contractCode is always appended, and a null one becomes
	 * the text "null".
	 */
	public static BaseHttpBuilder getContractUnDoneList(String accountType, String loginType, String bindId, String contractCode) {
		StringBuilder sb = getCloudTradeBaseUrl();
		sb.append("condition").append('/');
		sb.append("undonelist?");
		sb.append("type=").append(accountType);
		if (loginType != null) {
			sb.append("&subType=").append(loginType);
		}
		sb.append("&contractCode=").append(contractCode);
		if (!TextUtils.isEmpty(bindId)) {
			sb.append("&bindId=").append(bindId);
		}
		return getRegHttpConn(sb.toString());
	}

	/**
	 * Builds "condition/detail/<id>", the per-condition form of the postNewCondition path.
	 */
	public static BaseHttpBuilder putReviseCondition(String id) {
		StringBuilder sb = getCloudTradeBaseUrl();
		sb.append("condition").append('/');
		sb.append("detail").append('/');
		sb.append(id);

		return getRegHttpConn(sb.toString());
	}

	public static BaseHttpBuilder postNewCondition() {
		StringBuilder sb = getCloudTradeBaseUrl();
		sb.append("condition").append('/');
		sb.append("detail");
		return getRegHttpConn(sb.toString());
	}

	/**
	 * New conditions are always sent with type TYPE_CONDI ("1") and subType SUB_TYPE_LINE.
	 */
	public static String getNewConditionParam(String conditionValue, String contractName, String bindId,
	                                          String conditionName) {
		JSONObject param = new JSONObject();
		param.put(CONDITION_VALUE, conditionValue);
		param.put(TYPE, TYPE_CONDI);
		param.put(SUB_TYPE, SUB_TYPE_LINE);
		param.put(CONTRACT_NAME, contractName);
		param.put(BIND_ID, bindId);
		param.put(NAME, conditionName);
		param.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceJsonInfo());
		return param.toJSONString();
	}

	/**
	 * Same as getNewConditionParam, except that type is TYPE_ZSZY ("2").
	 */
	public static String getNewZSKCConditionParam(String conditionValue, String contractName, String bindId, String conditionName) {
		JSONObject param = new JSONObject();
		param.put(CONDITION_VALUE, conditionValue);
		param.put(TYPE, TYPE_ZSZY);
		param.put(SUB_TYPE, SUB_TYPE_LINE);
		param.put(CONTRACT_NAME, contractName);
		param.put(BIND_ID, bindId);
		param.put(NAME, conditionName);
		param.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceJsonInfo());
		return param.toJSONString();
	}
	
	/**
	 * The revise body is the new-condition body plus the status field, still with type TYPE_CONDI.
	 */
	public static String getReviseConditionParam(String conditionValue, String contractName, String bindId,
	                                             String conditionName, String conditionStatus) {
		JSONObject param = new JSONObject();
		param.put(CONDITION_VALUE, conditionValue);
		param.put(TYPE, TYPE_CONDI);
		param.put(SUB_TYPE, SUB_TYPE_LINE);
		param.put(BIND_ID, bindId);
		param.put(CONTRACT_NAME, contractName);
		param.put(NAME, conditionName);
		param.put(STATUS, conditionStatus);
		param.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceJsonInfo());
		return param.toJSONString();
	}

	/**
	 * These values go into the "type" and "subType" body fields.
	 */
	public static final String SUB_TYPE_LINE = "a";
	public static final String TYPE_CONDI = "1";
	public static final String TYPE_ZSZY = "2";
	public static final String TYPE_ALERT = "3";
	public static final String CONDITION_ID = "conditionID";
	public static final String BIND_ID = "bindID";
	public static final String TYPE = "type";
	public static final String SUB_TYPE = "subType";
	public static final String CONDITION_VALUE = "conditionValue";
	public static final String CONTRACT_NAME = "contractName";
	public static final String NAME = "name";
	public static final String STATUS = "status";
	public static final String CLIENT_INFO = "clientInfo";
	public static final String COMMAND = "command";
	public static final String TRADE_TOKEN = "tradeToken";

	/**
	 * Narrows the query of getBindingQuery(String, String) to one binding by also sending the seat
	 * number and account, unencoded.
	 */
	public static BaseHttpBuilder getBindingQuery(BindUserInfo info) {
		StringBuilder sb = getCloudTradeBaseUrl();
		sb.append("binding/");
		sb.append("list?");
		sb.append("accountType=").append(info.type);
		sb.append("&loginType=").append(info.loginType);
		sb.append("&seatNum=").append(info.seatNumber).append("&account=").append(info.tradeAccount);
		return getRegHttpConn(sb.toString());
	}

	/**
	 * Returns a JSON body, not a URL: the command value plus type TYPE_CONDI, meant for the URL
	 * from startCondition.
	 */
	public static String postConditionStatus(String status) {
		JSONObject param = new JSONObject();
		param.put(COMMAND, status);
		param.put(TYPE, TYPE_CONDI);
		param.put(CLIENT_INFO, PbLocalDataAccess.getInstance().getDeviceJsonInfo());
		return param.toJSONString();
	}

	/**
	 * Gives a relative path with no host and no leading slash, for example "android/<JGID>/".
	 */
	private static StringBuilder getSocketBaseUrl() {
		return new StringBuilder().append(PLATFORM).append('/').append(PbGlobalData.getInstance().getSimpleJGID())
				.append('/');
	}

	/**
	 * Each socket method below builds the same path as its HTTP counterpart, but returns the
	 * string instead of a connection builder.
	 */
	public static String postSocketRegistrationUrl() {
		return getSocketBaseUrl().append("registration/detail").toString();
	}

	public static String putSocketBindingModification(String id) {
		return getSocketBaseUrl().append("binding/detail").append('/').append(id).toString();
	}

	public static String deleteSocketBindingUrl(String id) {
		return getSocketBaseUrl().append("binding/detail").append('/').append(id).toString();
	}

	public static String postSocketBindingUrl() {
		return getSocketBaseUrl().append("binding/detail").toString();
	}

	public static String getSocketContractUnDoneList(String accountType, String loginType, String bindId,
	                                                 String contractCode) {
		StringBuilder sb = getSocketBaseUrl();
		sb.append("condition").append('/');
		sb.append("undonelist?");
		sb.append("type=").append(accountType);
		if (loginType != null) {
			sb.append("&subType=").append(loginType);
		}
		sb.append("&contractCode=").append(contractCode);
		if (!TextUtils.isEmpty(bindId)) {
			sb.append("&bindId=").append(bindId);
		}
		return sb.toString();
	}

	public static String putSocketReviseTJDUrl(String id) {
		// The slash is already in the literal, so this gives
		// "android/<JGID>/condition/detail/<id>".
		return getSocketBaseUrl().append("condition/detail/").append(id).toString();
	}

	public static String postSocketNewTJDUrl() {
		return getSocketBaseUrl().append("condition/detail").toString();
	}

	/**
	 * Has the same query layout as getSimpleUnDoneList, with type and conditionID always present.
	 */
	public static String getSocketSimpleUnDoneList(String type, String conditionId) {
		return getSocketBaseUrl().append("condition").append('/').append("tempinfo?").append("type=").append(type)
				.append("&conditionID=").append(conditionId).toString();
	}

	public static String startSocketConditionUrl(String id) {
		return getSocketBaseUrl().append("condition").append('/').append("status").append('/').append(id).toString();
	}

	public static String getSocketAllUnDoneList(String accountType, String bindId) {
		// Passes page 1 and pageSize -1, matching getAllUnDoneList.
		return getSocketUnDoneList(1, -1, accountType, bindId);
	}

	/**
	 * bindId is appended only when it is non-empty, as in getUnDoneList.
	 */
	public static String getSocketUnDoneList(int page, int pageSize, String accountType, String bindId) {
		StringBuilder sb = getSocketBaseUrl();
		sb.append("condition").append('/');
		sb.append("undonelist?");
		sb.append("type=").append(accountType);
		if (!TextUtils.isEmpty(bindId)) {
			sb.append("&bindId=").append(bindId);
		}
		return sb.toString();
	}

	/**
	 * Both parameters are always appended unencoded, so a null one becomes the text "null".
	 */
	public static String getSocketBindingUrl(String accountType, String loginType) {
		return getSocketBaseUrl().append("binding/").append("list?")

				.append("accountType=").append(accountType).append("&loginType=").append(loginType).toString();
	}

	/**
	 * Adds seatNum and account to the binding list query, as in getBindingQuery(BindUserInfo).
	 */
	public static String getSocketBindingUrl(BindUserInfo info) {
		StringBuilder sb = getSocketBaseUrl();
		sb.append("binding/");
		sb.append("list?");
		sb.append("accountType=").append(info.type);
		sb.append("&loginType=").append(info.loginType);
		sb.append("&seatNum=").append(info.seatNumber).append("&account=").append(info.tradeAccount);
		return sb.toString();
	}
}
