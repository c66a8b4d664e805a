package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

/**
 * ocr支付管理器
 */
public interface PbPayEgisManagerInterface {
    /**
     * 设置环境参数
     * @param handler
     * @param activity
     * @param strJson
     */
    void startAuth(Handler handler, Activity activity, String strJson) ;

    /**
     * 拍照
     * @param handler
     * @param activity
     */
    void startCapture(Handler handler, Activity activity) ;

    /**
     * 拍照
     * @param handler
     * @param activity
     */
    void startRecognize(Handler handler, Activity activity) ;

    /**
     * 支付
     * @param handler
     * @param activity
     * @param strJson
     */
    void startPay(Handler handler, Activity activity, String strJson) ;
    /**
     * 停止拍照
     * @param handler
     * @param activity
     */
    void stopCapture(Handler handler, Activity activity) ;

    /**
     * 停止
     * @param handler
     * @param activity
     */
    void cancel(Handler handler, Activity activity) ;

    /**
     * onActivityResult
     * @param requestCode
     * @param resultCode
     * @param data
     * @param handler
     * @param activity
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler, Activity activity) ;

    /**
     * 身份认证与活体检测
     */
    void startIdAuthAndLiveCheck(Handler handler, Activity activity) ;

    /**
     * 网页识别身份证后的身份认证
     */
    void startIdAuthOCRH5Check(Handler handler, Activity activity, String strJson) ;

    /**
     * 身份认证
     */
    void startIdAuth(Handler handler, Activity activity) ;

    /**
     * 网页发起的活体检测
     */
    void startLiveH5Check(Handler handler, Activity activity) ;

    /**
     * 活体检测
     */
    void startLiveCheck(Handler handler, Activity activity, String strJson) ;

    /**
     * 银行卡认证
     */
    void startBankAuth(Handler handler, Activity activity) ;
}
