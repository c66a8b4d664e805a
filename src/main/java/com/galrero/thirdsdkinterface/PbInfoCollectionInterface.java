package com.galrero.thirdsdkinterface;

import android.os.Handler;

import java.util.HashMap;

/**
 * 数据收集管理器
 */
public interface PbInfoCollectionInterface {
    /**
     * 设置收集标记
     * @param tag
     */
    void setTag(String tag) ;
    /**
     * 收集相关数据
     * @param location
     * @param accountNo
     */
    void startCollect(Handler handler, PbInfoCollectCallback callback, String location, String accountNo);
    /**
     * 收集相关数据
     * @param accountNo
     */
    void requestInfo(Handler handler, PbInfoCollectCallback callback, String accountNo);

    /**
     * Synchronous counterpart of startCollect: returns the collected map directly instead of
     * passing it to a callback.
     */
    HashMap<String, String> collectInfo(String location, String accountNo) ;
    /**
     * 停止
     */
    void stop();

}
