/*
 * Wraps an EventBuilder and reads the action, user data, server chain flag and server error code
 * and text from it on every getter call, so later changes to that builder show through the event.
 */
package com.zenbenia.data.api.event;

/**
 * 事件基类，数据取自构建它的 {@link EventBuilder}。
 */
public abstract class BaseEvent {


    public EventBuilder builder;

    public BaseEvent(EventBuilder builder) {
        this.builder = builder;
    }

    /**
     * 获取Action事件
     */
    public int getAction() {
        return builder.action;
    }

    /**
     * 获取用户数据
     */
    public Object getData() {
        return builder.data;
    }

    public boolean getSrvChain() {
        return builder.srvChain;
    }

    /**
     * 获取服务器返回错误码
     */
    public int getSrvErrorCode() {
        return builder.srvErrorCode;
    }

    /**
     * 获取服务器返回错误文本
     */
    public String getSrvErrorText() {
        return builder.srvErrorText;
    }

    /**
     * Each subclass supplies its own log line.
     */
    public abstract String toLog();
}
