/*
 * Runs one face verification with the face verify SDK from a JSON string of credentials, and
 * reports each outcome to a caller's Handler. start reads either the adv-prefixed keys or the
 * plain keys into fields, builds the progress dialog, fixes the UI and behaviour options, then
 * calls openCloudFaceService. That method logs in to the SDK and, on login success, starts
 * verification. Every outcome becomes a Bundle whose functionNO is one of the 3060xx constants,
 * passed to Utils.sendMsg with 1000. Everything lives in fields of one shared instance, so each
 * new start overwrites the credentials and handler of the previous one.
 */
package com.webank.ocr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.ocrsdk.Utils;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.process.FaceVerifyStatus;

import java.util.HashMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTXCustomerOcrManager {
    private static PbTXCustomerOcrManager instance = null;

    private PbTXCustomerOcrManager() {
    }

    /**
     * Creates the instance lazily; synchronized so two threads calling first at once still share
     * one object.
     */
    public static synchronized PbTXCustomerOcrManager getInstance() {
        if (null == instance) {
            instance = new PbTXCustomerOcrManager();
        }
        return instance;
    }

    /*------------------------------- 私有变量 ---------------------------------*/
    private String userId;

    private String nonce;

    private String openApiAppVersion;

    /**
     * 订单号
     */
    private String orderNo;

    private String keyLicence;

    /**
     * 本次人脸认证的签名
     */
    private String sign;

    private String faceId;

    /**
     * 界面样式
     */
    private String color;

    /**
     * sdk 是否需要显示结果页面
     */
    private boolean isShowSuccess;
    private boolean isShowFail;

    /**
     * 刷脸过程是否录制视频
     */
    private boolean isRecordVideo;
    /**
     * 是否检测闭眼
     */
    private boolean isEnableCloseEyes;

    /**
     * 是否播放语音
     */
    private boolean isPlayVoice;

    private String compareType;


    private static final String TAG = "微众";

    private String appId;
    /**
     * Set by start on each call, and read only by openCloudFaceService to choose between
     * initAdvSdk and initSdk.
     */
    public boolean isAdv;

    public String id;
    public String name;

    private ProgressDialog progressDlg;
    private Handler handler;
    private SignUseCase signUseCase;

    /**
     * Dismisses any dialog left from an earlier start before building a new one, so repeated
     * starts do not leave a spinner on screen; the last setCancelable(false) is the one in effect.
     */
    private void initProgress(Activity activity) {

        if (progressDlg != null) {
            progressDlg.dismiss();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            progressDlg = new ProgressDialog(activity);
        } else {
            progressDlg = new ProgressDialog(activity);
            progressDlg.setInverseBackgroundForced(true);
        }

        progressDlg.setMessage("加载中...");
        progressDlg.setIndeterminate(true);
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setCancelable(true);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDlg.setCancelable(false);
    }

    /**
     * The null checks let these run before initProgress has ever built a dialog.
     */
    private void showLoading() {
        if (progressDlg != null) {
            progressDlg.show();
        }
    }

    private void hideLoading() {
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
    }

    /**
     * 登录刷脸sdk，登录成功后调起人脸识别
     *
     * @param activity
     * @param mode
     * @param appId
     * @param orderNo
     * @param sign
     * @param faceId
     */
    private void openCloudFaceService(final Activity activity, FaceVerifyStatus.Mode mode, final String appId, final String orderNo, String sign, String faceId) {
        Bundle data = new Bundle();
        // faceId, orderNo, appId, sign and mode come from the parameters, but openApiAppVersion,
        // nonce, userId and keyLicence are read from fields, so start must fill them first.
        data.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(faceId, orderNo, appId, openApiAppVersion, nonce, userId, sign, mode, keyLicence));
        //设置是否需要返回结果页面
        data.putBoolean("showSuccessPage", isShowSuccess);
        data.putBoolean("showFailPage", isShowFail);
        //设置界面颜色主题
        data.putString("colorMode", color);
        //刷脸过程是否录制视频
        data.putBoolean("videoUpload", isRecordVideo);
        //是否检测闭眼
        data.putBoolean("isDetectCloseEyes", isEnableCloseEyes);
        //是否播放语音
        data.putBoolean("playVoice", isPlayVoice);
        //对比类型
        data.putString("compareType", compareType);
        //开启sdk日志
        data.putBoolean("isEnableLog", true);

        //显示加载框
        showLoading();
        WbCloudFaceVerifyLoginListener listener = new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                // Login success is posted before verification begins, so the handler gets 306004
                // first and later one of 306001, 306002, 306003 or 306005.
                PbTXCustomerOcrManager.this.sendLoginSuccess();
                //登录成功，开始人脸识别
                hideLoading();

                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity, new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        if (null != result) {

                            if (result.isSuccess()) {
                                String resultDesc = "刷脸成功! Sign=" + result.getSign() + "; liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity() + "userImageString=" + result.getUserImageString();
                                PbTXCustomerOcrManager.this.sendSuccessResult();
                            } else {
                                WbFaceError error = result.getError();
                                if (error != null) {
                                    String resultDesc = "刷脸失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason();
                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                        resultDesc = "对比失败，liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity();
                                    }
                                    // Error code "41000" is reported as a cancel, which carries no
                                    // errorCode or data; any other code is reported as a failure.
                                    if (error.getCode().equals("41000")) {
                                        //用户主动退出
                                        PbTXCustomerOcrManager.this.sendCancelResult();
                                    } else {
                                        PbTXCustomerOcrManager.this.sendFailResult(error);
                                    }
                                } else {
                                    // An unsuccessful result with no error object is reported
                                    // through the login-fail path with code -100001, so the
                                    // handler sees 306005 even though login had succeeded.
                                    WbFaceError tmpError = new WbFaceError();
                                    tmpError.setCode("-100001");
                                    tmpError.setDesc("sdk返回error为空！");
                                    PbTXCustomerOcrManager.this.sendLoginFail(tmpError);
                                }
                            }
                        } else {
                            // A null result is handled the same way, as 306005 with code -100001.
                            WbFaceError tmpError = new WbFaceError();
                            tmpError.setCode("-100001");
                            tmpError.setDesc("sdk返回结果为空！");
                            PbTXCustomerOcrManager.this.sendLoginFail(tmpError);
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                hideLoading();
                if (null != error) {
                    String resultDesc = "登录失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason();
                    // A parameter-domain error shows its description and reason; other domains
                    // show the code and reason; both then report 306005 with the SDK error.
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                        Toast.makeText(activity, "传入参数有误！" + error.getDesc() + error.getReason(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "登录刷脸sdk失败！" + error.getCode() + error.getReason(), Toast.LENGTH_SHORT).show();
                    }
                    PbTXCustomerOcrManager.this.sendLoginFail(error);
                } else {
                    // A null login error is replaced by a synthetic error with code -100001 so the
                    // handler still gets a login-fail message.
                    WbFaceError tmpError = new WbFaceError();
                    tmpError.setCode("-100001");
                    tmpError.setDesc("sdk返回error为空！");
                    PbTXCustomerOcrManager.this.sendLoginFail(tmpError);
                }
            }
        };

        // isAdv is set in start from whether advAppId was present. It chooses initAdvSdk or initSdk
        // with the same data and listener.
        if (isAdv) {
            PbLog.d(TAG, "initAdvSdk");
            WbCloudFaceVerifySdk.getInstance().initAdvSdk(activity, data, listener);
        } else {
            PbLog.d(TAG, "initSdk");
            WbCloudFaceVerifySdk.getInstance().initSdk(activity, data, listener);
        }
    }

    /**
     * These values go under the functionNO key so the handler can tell which outcome a message
     * reports.
     */
    private static final int FUN_WBOCR_SUCCESS = 306001;
    private static final int FUN_WBOCR_CANCEL = 306002;
    private static final int FUN_WBOCR_FAIL = 306003;
    private static final int FUN_WBOCR_LOGIN_SUCCESS = 306004;
    private static final int FUN_WBOCR_LOGIN_FAIL = 306005;

    /**
     * The data map is a JSONObject, which is a HashMap and so can be put as Serializable;
     * advOrderNo holds whichever order number start parsed, plain or adv.
     */
    private void sendSuccessResult() {
        Bundle bundle = new Bundle();
        bundle.putInt("functionNO", FUN_WBOCR_SUCCESS);
        bundle.putInt("errorCode", 0);
        HashMap<String, Object> data = new JSONObject();
        data.put("advOrderNo", orderNo);
        bundle.putSerializable("data", data);
        Utils.sendMsg(handler, 1000, bundle);
    }

    /**
     * A cancel message has only functionNO, so the handler should not expect errorCode or data.
     */
    private void sendCancelResult() {
        Bundle bundle = new Bundle();
        bundle.putInt("functionNO", FUN_WBOCR_CANCEL);
        Utils.sendMsg(handler, 1000, bundle);
    }

    /**
     * errorCode is the SDK code string parsed as an int, e.g. "-100001" becomes -100001; errorMsg
     * joins description and reason with no separator.
     */
    private void sendFailResult(WbFaceError error) {
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", Integer.parseInt(error.getCode()));
        bundle.putString("errorMsg", error.getDesc() + error.getReason());
        bundle.putInt("functionNO", FUN_WBOCR_FAIL);
        HashMap<String, Object> data = new JSONObject();
        data.put("advOrderNo", orderNo);
        bundle.putSerializable("data", data);
        Utils.sendMsg(handler, 1000, bundle);
    }

    /**
     * Login success carries errorCode 0 and no data map.
     */
    private void sendLoginSuccess() {
        Bundle bundle = new Bundle();
        bundle.putInt("functionNO", FUN_WBOCR_LOGIN_SUCCESS);
        bundle.putInt("errorCode", 0);
        Utils.sendMsg(handler, 1000, bundle);
    }

    /**
     * Unlike sendFailResult, no order number is attached, only the parsed code and the joined
     * description and reason.
     */
    private void sendLoginFail(WbFaceError error) {
        Bundle bundle = new Bundle();
        bundle.putInt("functionNO", FUN_WBOCR_LOGIN_FAIL);
        bundle.putInt("errorCode", Integer.parseInt(error.getCode()));
        bundle.putString("errorMsg", error.getDesc() + error.getReason());
        Utils.sendMsg(handler, 1000, bundle);
    }

    /**
     * sdk 界面与行为配置
     */
    private void initSdkSetting() {
        color = "black";
        //sdk 是否需要显示结果页面
        isShowSuccess = true;
        isShowFail = true;
        //刷脸过程是否录制视频
        isRecordVideo = true;
        //播放语音
        isPlayVoice = true;
        //是否检测闭眼
        isEnableCloseEyes = false;
        //对比类型
        compareType = "idCard";
    }


    /**
     * If data does not parse to JSON, parse gives null and the method returns without sending
     * anything to the handler.
     */
    public void start(Activity activity, Handler handler, String data) {
        JSONObject json = (JSONObject) JSONValue.parse(data);
        if (json == null) {
            return;
        }

        appId = json.getAsString("advAppId");
        // A missing or empty advAppId selects the plain keys; for example
        // {"advAppId":"","appId":"a1"} sets isAdv false and appId "a1".
        if (TextUtils.isEmpty(appId)) {
            isAdv = false;

            appId = json.getAsString("appId");

            userId = json.getAsString("userId");
            nonce = json.getAsString("nonce");
            orderNo = json.getAsString("orderNo");
            openApiAppVersion = json.getAsString("apiVersion");
            keyLicence = json.getAsString("licence");
            sign = json.getAsString("sign");
            faceId = json.getAsString("faceId");
        } else {
            isAdv = true;
            appId = json.getAsString("advAppId");

            userId = json.getAsString("advUserId");
            nonce = json.getAsString("advNonce");
            orderNo = json.getAsString("advOrderNo");
            openApiAppVersion = json.getAsString("advApiVersion");
            keyLicence = json.getAsString("advLicence");
            sign = json.getAsString("advSign");
            faceId = json.getAsString("advFaceId");
        }

        // The handler is stored before the SDK is started so every callback has a target for its
        // message.
        this.handler = handler;
        initProgress(activity);
        initSdkSetting();
        // GRADE mode is always used; the other arguments are the fields just parsed.
        openCloudFaceService(activity, FaceVerifyStatus.Mode.GRADE, appId, orderNo, sign, faceId);
    }
}
