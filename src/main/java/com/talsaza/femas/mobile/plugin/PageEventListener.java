package com.talsaza.femas.mobile.plugin;

/**
 * Callback that sends events produced by a login plugin straight to the front end.
 */
public interface PageEventListener {

    /**
     * 事件监听
     *
     * @param event 事件号
     * @param data  事件携带的参数数据
     */
    void onEvent(int event, String data);

}
