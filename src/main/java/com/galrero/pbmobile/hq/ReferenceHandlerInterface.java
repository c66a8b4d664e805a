/*
 * Callbacks for a message handler: one required callback for data replies and empty defaults for
 * push, status and other messages. onOriginalMsg hands each raw Message, together with this
 * object, to MessageDispatcher.
 */
package com.galrero.pbmobile.hq;

import android.os.Bundle;
import android.os.Message;

import net.minidev.json.JSONObject;

import ui.handler.MessageDispatcher;

/**
 * ReferencePbHandler分发消息的目标：数据返回（1000）、推送（1002）、状态（1004）、其它消息，
 * 以及分发前的原始消息
 */
public interface ReferenceHandlerInterface {

    void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData);

    default void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    default void onDataCurStatus(int moduleId, int requestNo, int functionNo, long errorCode, int status, JSONObject jData) {
    }

    default void onOtherMessage(int what, Bundle data) {
    }

    /**
     * 每条通过过滤的消息在分发前先到这里
     */
    default void onOriginalMsg(Message msg) {
        // An override that skips this call keeps the message from MessageDispatcher.
        MessageDispatcher.dispatchMessage(this, msg);
    }
}
