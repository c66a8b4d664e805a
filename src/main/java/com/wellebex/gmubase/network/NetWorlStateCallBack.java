/*
 * Reports connectivity gained or lost, naming the network type.
 */
package com.wellebex.gmubase.network;

/**
 * 网络连接状态变化回调，参数为网络类型名
 */
public interface NetWorlStateCallBack {
    void onConnect(String name);

    void onDisConnect(String name);
}
