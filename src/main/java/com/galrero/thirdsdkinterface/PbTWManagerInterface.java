package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import net.minidev.json.JSONObject;

/**
 * 文华组件管理器
 */
public interface PbTWManagerInterface {
    /**
     * 初始化
     * @param activity
     * @param handler
     */
    void init(Activity activity, Handler handler) ;
    /**
     * 登入
     * @param activity
     * @param handler
     * @param jsonObject
     */
    void login(Activity activity, Handler handler, JSONObject jsonObject) ;
    /**
     * onActivityResult
     * @param requestCode
     * @param resultCode
     * @param data
     * @param handler
     * @param context
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler, Context context) ;

}
