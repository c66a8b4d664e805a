/*
 * Drives cloud certification against an SSO server whose address comes from the "reg"/"serverUrl"
 * entry of the config center, falling back to a built-in host; each derived URL is cached in the
 * singleton after its first lookup. startLoginCloudCertify posts credentials and device details
 * and, on a reply with returnFlag 0 and a non-empty token, passes the loginUser object to
 * PbGlobalData and reports the outcome through ICloudCertifyLogin. signInCloudCertify sends only
 * when PbGlobalData already holds a cloud certify token, and its reply is only logged. Both
 * requests use PbAuthAsynHttpClient, so they carry the signed auth headers.
 */
package com.galrero.pbkit.cloud;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.client.HttpResponseException;

public class PbCloudCertifyManager {

    /**
     * The URL fields are filled lazily by their getters and then kept, so a later change to the
     * config center is not seen by this instance.
     */
    private String loginUrl;
    private String signInUrl;
    private String rootUrl;
    /**
     * -1 marks "not yet read"; loadCloudVerType caches the parsed value only when it is zero or
     * more.
     */
    private int cloudVerType = -1;

    private static PbCloudCertifyManager instance;

    private PbCloudCertifyManager() {
    }

    public static synchronized PbCloudCertifyManager getInstance() {
        if (instance == null)
            instance = new PbCloudCertifyManager( );
        return instance;
    }

    /**
     * Returns the configured server URL as is, without a trailing path; if the config entry is
     * empty, the built-in SSO base is used and cached instead.
     */
    public String getCloudCertifyRootUrl( ) {
        if (TextUtils.isEmpty(rootUrl) == false){
            return rootUrl;
        }
        rootUrl=PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
        if (TextUtils.isEmpty(rootUrl)){
            rootUrl = "https://203.0.113.6:10229/certification_rest/sso/";
        }
        return rootUrl;
    }

    public String getCloudCertifyURL( ) {
        if (TextUtils.isEmpty(loginUrl) == false){
            return loginUrl;
        }

        String serverUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
        if (TextUtils.isEmpty(serverUrl)){
            loginUrl = "https://203.0.113.6:10229/certification_rest/sso/login";
        }else{
            if (serverUrl.endsWith("/") == true) {
                loginUrl = serverUrl + "login";
            } else {
                loginUrl = serverUrl + "/login";
            }
        }
        return loginUrl;
    }

    public String getCloudSignInUrl( ) {
        if (TextUtils.isEmpty(signInUrl) == false){
            return signInUrl;
        }
        String serverUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl");
        if (TextUtils.isEmpty(serverUrl)){
            signInUrl = "https://203.0.113.6:10229/certification_rest/sso/tokenSignIn";
        }else{

            if (serverUrl.endsWith("/") == true) {
                signInUrl = serverUrl + "tokenSignIn";
            } else {
                signInUrl = serverUrl + "/tokenSignIn";
            }
        }
        return signInUrl;
    }


    //服务器是否使用token。1使用户名密码。 0使用token
    public boolean isServerUseToken( ) {
        // Only a type of exactly 1 gives false; 0 and every other value give true.
        int type = loadCloudVerType( );
        if (type == 1)
            return false;
        else
            return true;
    }


    //签到
    public void signInCloudCertify(boolean is_kh){
        // Callers that pass false skip the sign-in entirely.
        if (!is_kh)
            return;

        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        // No token means no prior successful login has been recorded, so there is nothing to sign
        // in with.
        if (TextUtils.isEmpty(token)){
            return;
        }
        PbRequestParams params = new PbRequestParams();
        params.put("uid", PbGlobalData.getInstance().getCloudCertifyUserId());
        params.put("token", token);

        params.put("orgNumber", PbGlobalData.getInstance().getJGID());
        params.put("version", PbGlobalData.getInstance().getAppResAndInnerVer());
        params.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        // The local IP address is what is sent as deviceId, and the IMEI as uuid, matching what
        // the login request sends.
        String address = PbGlobalData.getInstance().getLocalIpAddress(true, false);
        params.put("deviceId", address);
        String imei = PbGlobalData.getInstance().getIMEI(true);
        params.put("uuid", imei);

        String tmpUrl = getCloudSignInUrl();
        PbAuthAsynHttpClient httpClient = new PbAuthAsynHttpClient();
        // Only onSuccess is overridden, so a failed request produces no log here.
        httpClient.post(tmpUrl, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String reString) {
                super.onSuccess(reString);

                if (null == reString || reString.isEmpty()) {

                    return;
                }

                try {
                    JSONObject map = (JSONObject) JSONValue.parse(reString);
                    if (null == map) {
                        logJsonParseError( );
                        return;
                    }

                    int code = PbSTD.StringToInt(map.getAsString("code"));
                    // Only a negative code counts as a server error; a missing or non-negative
                    // code is treated as success and nothing is logged.
                    if (code < 0){
                        String msg = map.getAsString("msg");
                        msg = !(TextUtils.isEmpty(msg)) ? msg : "";
                        logServerError(msg);
                    }
                } catch (Exception e) {
                    logJsonParseError( );
                    return;
                }
            }
            private void logServerError(String err){
                PbLog.e("SIGNIN", "server error:" + err );
            }
            private void logJsonParseError(){
                PbLog.e("SIGNIN", "json parse error");
            }
        });
    }

    private int loadCloudVerType( ) {
        // When the stored value is negative the config center is read again, so a negative parsed
        // value is never cached and is re-read on every call.
        if (cloudVerType >= 0)
            return cloudVerType;

        String value = PbGlobalData.getInstance().readFromConfigCenter("reg", "cloudVerType");
        cloudVerType = PbSTD.StringToInt(value);
        return cloudVerType;
    }

    public void startLoginCloudCertify(ICloudCertifyLogin listener){
        requestCloudLogin(listener);
    }

    /**
     * The listener may be null; every callback below checks for that before reporting.
     */
    private void requestCloudLogin(final ICloudCertifyLogin listener ) {

        PbAsyncHttpClient httpClient = new PbAuthAsynHttpClient();
        PbRequestParams params = new PbRequestParams();
        params.put("poboNumber", "123");

        params.put("loginName", PbGlobalData.getInstance().getLoginName());

        int loginType = PbGlobalData.getInstance().getLoginType();
        String loginTypeStr = PbSTD.IntToString(loginType);
        params.put("loginType", loginTypeStr);

        String pwd = PbGlobalData.getInstance().getLoginPwd();
        // The rtoken flag takes priority: with it the password goes out as "pwd" even if the
        // secure flag is also set; only the secure flag alone sends it as "securePwd".
        if (PbGlobalData.getInstance().getLoginPwdRtoken()) {
            params.put("pwd", pwd);
        } else if (PbGlobalData.getInstance().getLoginPwdSecure()) {
            params.put("securePwd", pwd);
        } else {
            params.put("pwd", pwd);
        }

        params.put("orgNumber", PbGlobalData.getInstance().getJGID());

        String address = PbGlobalData.getInstance().getLocalIpAddress(true, false);
        params.put("deviceId", address);

        params.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        params.put("version", PbGlobalData.getInstance().getAppResAndInnerVer());

        // The timestamp in milliseconds is sent as "tsp"; the parameter is left out if the string
        // ends up empty.
        String timeStr = "";
        try {

            timeStr = String.valueOf(System.currentTimeMillis());
        }catch (Exception e){
            timeStr = "";
        }
        if (TextUtils.isEmpty(timeStr) == false) {
            params.put("tsp", timeStr);
        }

        httpClient.post(getCloudCertifyURL(), params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String reString) {
                super.onSuccess(reString);

                // An empty body, unparsable JSON, a missing loginUser object or any exception
                // while reading it are all reported as serverDataErr.
                if (null == reString || reString.isEmpty()) {
                    if (null != listener)
                        listener.serverDataErr( );
                    return;
                }

                try {
                    JSONObject map = (JSONObject) JSONValue.parse(reString);
                    if (null == map) {
                        if (null != listener)
                            listener.serverDataErr( );
                        return;
                    }
                    JSONObject maploginUser = (JSONObject) map.get("loginUser");
                    if (maploginUser == null) {
                        if (null != listener)
                            listener.serverDataErr( );
                        return;
                    }

                    // A missing returnFlag makes getAsNumber return null, and the resulting
                    // exception is caught below and reported as serverDataErr.
                    int returnFlag = maploginUser.getAsNumber("returnFlag").intValue();
                    String token = maploginUser.getAsString("token");
                    // Success needs both returnFlag 0 and a non-empty token; otherwise the
                    // server's loginName is passed to loginFail, which may be null.
                    if (returnFlag == 0 && token != null && !token.isEmpty()) {
                        PbGlobalData.getInstance().setCloudCertifyTokenInfo(maploginUser, true);
                        if (null != listener)
                            listener.loginSuccess( );
                    } else {
                        String loginNameStr = maploginUser.getAsString("loginName");
                        if (null != listener)
                            listener.loginFail(loginNameStr);
                    }
                } catch (Exception e) {
                    if (null != listener)
                        listener.serverDataErr( );
                    return;
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (null != listener) {
                    // An HTTP status error passes its status code as text, e.g. "500"; any other
                    // failure passes an empty string.
                    if (error != null && error instanceof HttpResponseException) {
                        listener.requestFail(((HttpResponseException) error).getStatusCode( ) + "");
                    } else {
                        listener.requestFail("");
                    }
                }
            }
        });

    }


    /**
     * Exactly one of these callbacks fires for each login request when a listener is given.
     */
    public interface ICloudCertifyLogin {
        void loginSuccess( );

        void requestFail(String errCode);

        void serverDataErr( );

        void loginFail(String loginNameStr);
    }
}
