/*
 * Sends the cloud-certify account requests (login, register check, image code, one-time codes,
 * password reset) to a base URL that the constructor works out once from PbCloudCertifyManager.
 * Each public request method first rejects calls from the main thread. A per-request builder then
 * adds its fields to the set from buildBaseParams, and postRequestWithCallback URL-encodes them
 * into a form body, posts it and returns the raw response text. Only login passes a callback,
 * which parses the reply and stores the loginUser object in PbGlobalData when returnFlag is 0. The
 * image code is fetched by GET with a minute-precision timestamp in the query.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbLogin implements Ipblogin {
    private final String loginModule = "pblogin";
    /**获取验证码的固定时间格式**/
    private static final String TIME_PATTERN = "yyyyMMddHHmm";
    /**服务端口号，为空时不拼接**/
    private String port = "";
    /**用户机构代码**/
    private String jgId = "";
    /**用户App版本号**/
    private String appVersion = "";
    /** 服务请求Url**/
    private String baseUrl;
    /**网络请求只能在工作线程发起**/
    private final ThreadChecker utils = new ThreadChecker();

    /**
     * Compares the calling thread's Looper with the main Looper. A background thread without a
     * Looper gets null, which differs, so only the main thread is rejected, and it is rejected
     * before any network work starts.
     */
    private static final class ThreadChecker {
        void checkThread() {
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                throw new IllegalStateException("PbLogin requests must run on a worker thread");
            }
        }
    }

    public PbLogin(){
        baseUrl = PbCloudCertifyManager.getInstance().getCloudCertifyURL();
        /**将地址中的login去掉然后重新拼成正确地址**/
        baseUrl = baseUrl + (TextUtils.isEmpty(port) ? "" : (":" + port)) + "/";
        baseUrl = baseUrl.replace("login","");
        baseUrl = baseUrl.replaceAll("/+","/");
        // For an http URL this restores the double slash. For https the text "https:/" does not
        // contain "http:/", so it is left to the next line.
        baseUrl = baseUrl.replace("http:/","http://");
        /**上边replaceAll会把协议后的//合并，这里恢复**/
        baseUrl = baseUrl.replace("https:/","https://");
         /**登录要求的org号**/
        jgId = PbGlobalData.getInstance().getJGID();
        // jgId and appVersion are read only here, so this instance does not see later changes in
        // PbGlobalData.
        appVersion = PbGlobalData.getInstance().getAppVersion();

    }

    /**
     * @param requestCallBack 请求返回信息接口，为空时不回调
     */
    private String postRequestWithCallback(String url, OnConnectionPrepared connectionPreparedListener, OnRequestReturned requestCallBack) {
        // When no connection builder can be obtained, this returns an empty string and the
        // callback is not called. Otherwise the builder's post result is returned as is and, if a
        // callback is given, passed to it on the calling thread before returning.
        String result = "";
        StringBuilder postParamsJsonStrBuf = new StringBuilder();
        BaseHttpBuilder httpBuilder = PbHttpUtils.getAuthHttpConn(baseUrl + url, "Content-Type", "application/x-www-form-urlencoded");
        if (httpBuilder == null) {
            return result;
        }
        JSONObject postParamsJSONObject = null;
        if (connectionPreparedListener != null) {
            // Parameters are built only after a connection exists, so the builder lambdas never
            // run when getting the connection fails.
            postParamsJSONObject = connectionPreparedListener.getPostParams();
        }
        if (postParamsJSONObject != null) {
            String key;
            String value;
            // Each value is cast to String, so every parameter the builders put must be a String.
            // Pairs are joined as key=value&, for example "loginName=a&pwd=b" once the trailing
            // "&" is removed. Keys and values are URL-encoded as UTF-8.
            for (Map.Entry<String, Object> entry : postParamsJSONObject.entrySet()) {
                key = entry.getKey();
                value = (String) entry.getValue();
                postParamsJsonStrBuf.append(encodeFormValue(key)).append("=").append(encodeFormValue(value));
                postParamsJsonStrBuf.append("&");
            }
            if (!TextUtils.isEmpty(postParamsJsonStrBuf)) {
                /**删除"&"**/
                postParamsJsonStrBuf.deleteCharAt(postParamsJsonStrBuf.length() - 1);
            }
        }
        // A non-empty form string is sent. If a parameter object exists but produced no pairs, its
        // JSON text is sent instead, and with no object the body is empty.
        String postParamsJsonStr = !TextUtils.isEmpty(postParamsJsonStrBuf) ? postParamsJsonStrBuf.toString() : postParamsJSONObject != null ? postParamsJSONObject.toJSONString() : "";
        result = httpBuilder.post(postParamsJsonStr, null);
        if (null != requestCallBack) {
            requestCallBack.onRequestReturned(result);
        }
        return result;
    }

    /**
     * Null input returns null, and if the encoder throws, the raw value is returned unencoded.
     */
    private static String encodeFormValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 仅仅引用 网络结束后不再关注返回结果而已
     */
    private String postRequest(String url, OnConnectionPrepared connectionPreparedListener) {
        // Same request without a callback; the response text is still returned to the caller.
        return postRequestWithCallback(url, connectionPreparedListener, null);
    }
    /**
     *@param loginName:用户名
     * @param code:验证码
     * @param codeId:后台返回的验证码的唯一标识
     * */
    private JSONObject buildRegisterByCodeParams(String loginName,String code,String codeId){
        // Registration code request: poboNumber, orgNumber, OS and version from the base set, no
        // loginType, plus the name and the image code with its id.
        JSONObject postParamsJSONObject = buildBaseParams(true,true,true,true,false);
        postParamsJSONObject.put("loginName", loginName);
        postParamsJSONObject.put("code", code);
        postParamsJSONObject.put("codeId", codeId);
        return postParamsJSONObject;
    }
    /**
     *@param loginName:用户名
     * @param code:验证码
     * @param codeId:后台返回的验证码的唯一标识
     * @param deviceId:机器码
     * */
    private JSONObject buildPasswordResetOtpParams(String loginName,String deviceId,String code,String codeId){
        // Reset code request: poboNumber, orgNumber and loginType, without OS or version. Unlike
        // the registration code request, it also sends deviceId.
        JSONObject postParamsJSONObject = buildBaseParams(true,true,false,false,true);
        postParamsJSONObject.put("loginName", loginName);
        postParamsJSONObject.put("deviceId", deviceId);
        postParamsJSONObject.put("code", code);
        postParamsJSONObject.put("codeId", codeId);
        return postParamsJSONObject;
    }
    /**
     * @param loginName:用户名
     * @param pwd:密码
     * @param otp:验证码
     * @param uid:用户标识
     * @param deviceId:机器码
     * */
    private JSONObject buildChangePwdParams(String loginName,String pwd,String otp,String uid,String deviceId){
        // Every base field is included, and otp is sent under the upper-case key OTP.
        JSONObject postParamsJSONObject = buildBaseParams(true,true,true,true,true);
        postParamsJSONObject.put("loginName", loginName);
        postParamsJSONObject.put("pwd", pwd);
        postParamsJSONObject.put("OTP", otp);
        postParamsJSONObject.put("uid", uid);
        postParamsJSONObject.put("deviceId", deviceId);
        return postParamsJSONObject;
    }
    /**
     * 构建公共参数，按需添加
     *  param poboNumber
     *  param orgNumber: 机构号
     *  param OS:系统类型
     *  param version:用户app版本
     *  param loginType
     * */
    private JSONObject buildBaseParams(boolean needPoboNumber,boolean needOrgNumber,boolean needOs,boolean needVersion,boolean needLoginType){
        // Each flag adds one field. poboNumber and loginType are fixed strings, while orgNumber
        // and version come from the values read in the constructor; all are Strings, as the form
        // encoder's cast requires.
        JSONObject postParamsJSONObject = new JSONObject();
        if (needPoboNumber)  postParamsJSONObject.put("poboNumber", "123");
        if (needOrgNumber)  postParamsJSONObject.put("orgNumber", jgId);
        if (needOs) postParamsJSONObject.put("OS", "android");
        if (needVersion) postParamsJSONObject.put("version", appVersion);
        if (needLoginType) postParamsJSONObject.put("loginType", "4");
        return postParamsJSONObject;
    }
    private void handleLoginResponse(String result) {
        if (result == null) {
            return;
        }
        /**
         * 登录返回值 returnFlag 为0时保存token信息
         */
        try {
            // A parse failure, a missing loginUser or a missing returnFlag throws inside the try
            // and is caught, so in those cases no token is saved.
            JSONObject resultInfo = JSONValue.parse(result, JSONObject.class);
            JSONObject loginUser = (JSONObject) resultInfo.get("loginUser");
            Number returnFlag = loginUser.getAsNumber("returnFlag");
            int flag = returnFlag.intValue();
            // Only returnFlag 0 stores the token; any other value returns without touching the
            // saved token info.
            if (flag != 0) {
                return;
            }
            saveCloudCertifyToken(loginUser);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 保存行情用户信息
     */
    private void saveHqUserInfo(String loginName, String pwd, boolean bRememberPassword, boolean bAutoLogin) {
        PbGlobalData.getInstance().setHQUserInfo(loginName, pwd, bRememberPassword, bAutoLogin, 4);
    }
    /** 保存云认证登录返回的token信息
     ***/
    private void saveCloudCertifyToken(JSONObject cloudCertifyToken) {
        // The whole loginUser object is passed on, not a single token field.
        PbGlobalData.getInstance().setCloudCertifyTokenInfo(cloudCertifyToken, false);
    }


    private JSONObject buildLoginParams(String userName,String password,String deviceId){
                // Login sends all five base fields plus loginName, pwd and deviceId.
                JSONObject postParamsJSONObject = buildBaseParams(true,true,true,true,true);
                postParamsJSONObject.put("loginName", userName);
                postParamsJSONObject.put("pwd", password);
                postParamsJSONObject.put("deviceId", deviceId);
        return postParamsJSONObject;
    }
    private JSONObject buildCheckRegisterParams(String userName,String password,String apNumber,String deviceId){
        // apNumber is sent under the key OTP; OS and version are left out.
        JSONObject postParamsJSONObject = buildBaseParams(true,true,false,false,true);
        postParamsJSONObject.put("loginName", userName);
        postParamsJSONObject.put("pwd", password);
        postParamsJSONObject.put("OTP", apNumber);
        postParamsJSONObject.put("deviceId", deviceId);
        return postParamsJSONObject;
    }

    @Override
    public String loginCloudCertifyServerWithUserAccount(String userName, String password, String deviceId) {
        // Each request method runs this check first, so a call on the main thread throws
        // IllegalStateException before any parameter is built.
        utils.checkThread();
        return postRequestWithCallback("login",() -> {
            return buildLoginParams(userName,password,deviceId);
        },(result) ->
        {
            // Runs synchronously inside postRequestWithCallback, so the token is already saved by
            // the time this method returns the same text.
            handleLoginResponse(result);
        });
    }

    @Override
    public String registerCloudCertifyAccount(String userName, String password, String apNumber, String deviceId) {
        utils.checkThread();
        return postRequest("checkRegister",() -> {
            return buildCheckRegisterParams(userName,password,apNumber,deviceId);
        });
    }

    @Override
    public String requestGraphicVerifyCode() {
        utils.checkThread();
        long time = System.currentTimeMillis();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sf = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA);
        // Uses the device's local time zone, so a request made at 9:05 gives a string ending in
        // 0905.
        String timeStr = sf.format(new Date(time));
        /**验证码的请求单独拼url**/
        BaseHttpBuilder httpBuilder = PbHttpUtils.getAuthHttpConn(baseUrl + "getCode?Time=" + timeStr);
        if (httpBuilder == null) {
            return "";
        }
        String result = httpBuilder.get(null);
        // A null response becomes empty text, the same as the no-connection case.
        if (result == null) {
            result = "";
        }
        return result;
    }

    @Override
    public String requestOTPforPasswordReset(String userName, String code, String codeId, String deviceId) {
        utils.checkThread();
        return postRequest("getOtpByCode",() -> {
            return buildPasswordResetOtpParams(userName, deviceId, code, codeId);
        });
    }

    @Override
    public String requestOTPforRegisterByCode(String userName, String code, String codeId) {
        utils.checkThread();
        return postRequest("registerByCode",() -> {
            return buildRegisterByCodeParams(userName, code, codeId);
        });
    }

    @Override
    public String resetCloudCertifyPassword(String userName, String password, String uid, String deviceId, String otp) {
        utils.checkThread();
        return postRequest("changePwd",() -> {
            return buildChangePwdParams(userName,password,otp, uid,deviceId);
        });
    }

    @Override
    public void setCustomCertifyPage(Class customCertifyPage) {
        // No thread check here, because this only registers the class with PbGlobalData.
        PbGlobalData.getInstance().registerCustomCertifyPage(customCertifyPage);
    }


}
