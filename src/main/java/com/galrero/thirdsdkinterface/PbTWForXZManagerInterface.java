package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.os.Handler;

/**
 * 文华组件管理器
 */
public interface PbTWForXZManagerInterface {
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
     * @param strParam
     */
    void connect(Activity activity, Handler handler, String strParam) ;
}
