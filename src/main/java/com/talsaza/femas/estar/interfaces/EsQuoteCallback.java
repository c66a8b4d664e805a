/*
 * Quote result callback. callBackData receives a type byte, the contract and an untyped result.
 * callbackNoPermission does nothing unless it is overridden.
 */
package com.talsaza.femas.estar.interfaces;

import com.zenbenia.data.bean.quote.Contract;

/**
 * @className: EsQuoteCallback
 * @description: 行情数据回调
 */
public interface EsQuoteCallback {

    void callBackData(byte type, Contract contract, Object result);

    default void callbackNoPermission() {
    }

}
