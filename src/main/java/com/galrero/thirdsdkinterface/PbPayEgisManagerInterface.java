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

}
