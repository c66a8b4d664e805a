/*
 * Delivers the push registration result as one JSON string.
 */
package com.wellebex.gmubase.Interface;

/**
 * 推送注册结果回调，参数为注册结果的JSON字符串
 */
public interface HLPushRegisterCallBack {
    void onResult(String jsonString);
}
