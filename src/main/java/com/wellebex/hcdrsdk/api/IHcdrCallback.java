/*
 * Delivers asynchronous results, or an error number and message, to the caller.
 */
package com.wellebex.hcdrsdk.api;

/**
 * 异步回调接口
 */
public interface IHcdrCallback {
    void getHcdrResult(Object result, String errorNo, String errorInfo);
}
