package com.talsaza.femas.common.interfaces;

import okio.ByteString;

/**
 * Socket event sink; socketTag tells callers which of several sockets raised the event, and binary
 * and text messages arrive through separate overloads.
 */
public interface IFmSocketListener {

    /**
     * Socket打开后回调事件
     *
     * @param socketTag 标记
     */
    void onOpen(byte socketTag);


    /**
     * Socket重新打开后回调事件
     *
     * @param socketTag 标记
     */
    void onReconnectOpen(byte socketTag);


    /**
     * 接收Socket的推送消息
     *
     * @param socketTag 标记
     * @param byteStr   ByteString
     */
    default void onMessage(byte socketTag, ByteString byteStr) {
    }

    /**
     * 接收Socket的推送消息
     *
     * @param socketTag 标记
     * @param msg       消息内容
     */
    void onMessage(byte socketTag, String msg);

    /**
     * 展示重连提示
     *
     * @param socketTag 标记
     */
    default void showDisconnectTip(byte socketTag) {
    }

}
