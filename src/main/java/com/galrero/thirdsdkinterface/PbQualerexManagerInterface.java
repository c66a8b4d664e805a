package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.os.Handler;

/**
 * 云交互管理器
 */
public interface PbQualerexManagerInterface {
    /**
     * 登录排队室
     * @param strTitle
     * @return
     */
    int qualerexLogin(String strTitle) ;
    /**
     * 停止排队
     * @param strTitle
     */
    void stopQueuing(String strTitle) ;
    /**
     * 获得排队状态
     * @return
     */
    int getLoginReturn() ;
    /**
     * 设置横竖屏
     * @param orientation
     */
    void setOrientation(int orientation) ;
    /**
     * 设置UIhandler
     * @param uiHandler
     * @param activity
     */
    void setUIHandler(Handler uiHandler, Activity activity) ;
    /**
     * 登出
     */
    void qualerexLogout() ;
    /**
     * 弹出提示窗口
     */
    boolean unLogined() ;
    /**
     * 结束云交互 清理资源
     */
    void unInitQualeRex() ;

}
