package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;

import net.minidev.json.JSONObject;

/**
 * Receives the stages of a batched request handled by a Handler. All callbacks share the same
 * trailing arguments: requestCode of the reply, the first requestCode of the batch, msgID, how
 * many replies have returned, how many were sent, and this reply's index in the batch.
 */
public interface OnHandlerMsgListener {

    /**
     * 发送请求之后，收到请求的响应，调用此方法
     * @param jsonObj 收到的json数据
     * @param requestCode 收到的requestCode
     * @param firstRequestCode 对应的handle请求发送时候的第一个requestCode
     * @param msgID 消息ID
     * @param returnCount 全部请求发送完毕的数量
     * @param requestCount 请求数量
     * @param count 第几个请求
     */
    void onDataRepReturn(JSONObject jsonObj, int requestCode, int firstRequestCode, int msgID, int returnCount, int requestCount, int count);
    /**
     * 发送全部请求之后，调用此方法
     * @param jsonObj merge后的json数据
     * @param requestCode 收到的requestCode
     * @param firstRequestCode 对应的handle请求发送时候的第一个requestCode
     * @param msgID 消息ID
     * @param returnCount 全部请求发送完毕的数量
     * @param requestCount 请求数量
     * @param count 第几个请求
     */
    void onDataAllReturn(JSONObject jsonObj, int requestCode, int firstRequestCode, int msgID, int returnCount, int requestCount, int count);
    /**
     * 数据推送时，调用此方法
     */
    void onDataPush(JSONObject jsonObj, int requestCode, int firstRequestCode, int msgID, int returnCount, int requestCount, int count);
    /**
     * 发送请求超时时候，调用此方法
     */
    void onDataTimeOut(@Nullable JSONObject jsonObj, int requestCode, int firstRequestCode, int msgID, int returnCount, int requestCount, int count);

    /**
     * 处理消息之前，调用此方法
     * @return 返回true则需拦截handle的默认后续流程
     */
    boolean onPreProcessMsg(@Nullable JSONObject jsonObj, int requestCode, int firstRequestCode, int msgID, int returnCount, int requestCount, int count);

    /**
     * 收到模块当前状态的响应，调用此方法
     * @param data data
     * @param jsonObj 收到的json数据
     * @param requestCode 收到的requestCode
     * @param firstRequestCode 对应的handle请求发送时候的第一个requestCode
     * @param msgID 消息ID
     * @param returnCount 全部请求发送完毕的数量
     * @param requestCount 请求数量
     * @param count 第几个请求
     */
    void onModuleCurrentStatus(Bundle data, JSONObject jsonObj, int requestCode, int firstRequestCode, int msgID, int returnCount, int requestCount, int count);

    /**
     * 收到其他消息
     */
    void onOtherMsgReceived(Message msg, JSONObject jsonObj, int requestCode, int firstRequestCode, int msgID, int returnCount, int requestCount, int count);
}
