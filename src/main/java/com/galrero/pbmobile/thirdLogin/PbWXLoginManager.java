/*
 * Runs a WeChat authorization login through the Tencent OpenSDK and reports each stage to a
 * caller-supplied Handler as a message with what 1000. authorLogin registers the app ID, then
 * senReq stores the context and handler, checks that the client is installed, posts a functionNO
 * 203001 result and sends the auth request. The reply arrives later in onResp, which uses the
 * stored context and handler to post a functionNO 203002 result carrying the login code or an
 * error text, so senReq must have stored them first.
 */
package com.galrero.pbmobile.thirdLogin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.ocrsdk.Utils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.minidev.json.JSONObject;

/**
 * 微信登录
 */
public class PbWXLoginManager {

    private static final String LOG_TAG = "WXPbLogin";

    private static PbWXLoginManager instance;

    private PbWXLoginManager(){

    }

    public static PbWXLoginManager getInstance() {
        if (instance == null) {
            instance = new PbWXLoginManager();
        }
        return instance;
    }

    /**
     * Registration must come first because senReq calls wxApi, which only regToWx creates.
     */
    public void authorLogin(Context context , Handler handler){

        regToWx(context);

        senReq(context , handler);

    }

    private IWXAPI wxApi;

    /**
     * Set by senReq and read by onResp; each new login replaces the previous caller's context and
     * handler on the shared instance.
     */
    public Context mContext;
    public Handler mHandler;

    public void onResp(BaseResp baseResp) {

        // Holds a string resource id, not text; mContext resolves it for the log line and for the
        // failure message.
        int errorStr;

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                errorStr = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                errorStr = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                errorStr = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                errorStr = R.string.errcode_unsupported;
                break;
            default:
                errorStr = R.string.errcode_unknown;
                break;

        }

        PbLog.d(LOG_TAG , "onResp: " + mContext.getString(errorStr) + ", type=" + baseResp.getType());

        // Only auth replies are posted to the handler; a reply of any other type is just logged.
        if (baseResp.getType() == RETURN_MSG_TYPE_LOGIN) {

            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {

                String code = ((SendAuth.Resp) baseResp).code; //即为所需的code

                Bundle data = new Bundle();
                data.putInt("functionNO", 203002);
                data.putString("errorCode", "0");
                JSONObject dataObj = new JSONObject();
                dataObj.put("loginCode", code);

                // The JSON object is stored as a Serializable, so the receiver reads key data and
                // takes loginCode from it.
                data.putSerializable("data", dataObj);

                Utils.sendMsg(mHandler, 1000, data);
            } else {

                Bundle data = new Bundle();
                data.putInt("functionNO", 203002);
                // Every non-OK code, cancel and deny included, gets this same errorCode; only
                // errorMsg tells them apart.
                data.putString("errorCode", "-100001");
                data.putString("errorMsg", mContext.getString(errorStr));

                Utils.sendMsg(mHandler , 1000 , data);
            }
        }
    }

    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录

    public void regToWx(Context context){
        String wxAppID = PbGlobalData.getInstance().getWXAppID();
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, wxAppID, true);
        }
        wxApi.registerApp(wxAppID);
        PbLog.d(LOG_TAG , "regToWx: complete");
    }

    public void senReq(Context context , Handler handler){
        // With a null argument nothing is stored, no message is posted and no request is sent.
        if (context == null || handler == null) {
            return;
        }

        mContext = context;
        mHandler = handler;

        boolean isPaySupported = wxApi.isWXAppInstalled();
        if (!isPaySupported) {
            Toast.makeText(context, "请先安装微信!", Toast.LENGTH_SHORT).show();

            PbLog.d(LOG_TAG , "未安装");

            Bundle data = new Bundle();
            data.putInt("functionNO", 203001);
            data.putString("errorCode", "-100001");

            Utils.sendMsg(mHandler, 1000, data);
        } else {

            Bundle data = new Bundle();
            data.putInt("functionNO", 203001);
            data.putString("errorCode", "0");

            // This success is posted before the request goes out, so it means only that the client
            // is installed, not that login worked.
            Utils.sendMsg(mHandler, 1000, data);

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";

            req.state = "none";
            wxApi.sendReq(req);

            PbLog.d(LOG_TAG, "sendReq: complete");
        }
    }

}
