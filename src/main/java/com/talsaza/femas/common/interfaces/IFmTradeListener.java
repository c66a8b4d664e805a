package com.talsaza.femas.common.interfaces;

/**
 * 交易接口回调监听
 */
public interface IFmTradeListener {
    /**
     * 交易接口回调
     *
     * @param success 是否成功
     * @param content 回调的数据
     */
    void callBack(boolean success, Object content);
}
