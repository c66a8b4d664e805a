package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.os.Handler;

import net.minidev.json.JSONObject;

/**
 * 语音互动管理器
 */
public interface PbAnychatManagerInterface {
    /**
     * 语音互动平台初始化
     * @param activity
     * @param handler
     */
    void init(Activity activity, Handler handler) ;

    /**
     * 启动语音互动
     * @param activity
     */
    void start(Activity activity) ;

    /**
     * 设置参数
     * @param jsonObject
     */
    void setConfig(JSONObject jsonObject) ;
}
