/*
 * The native side of one named bridge call, with a channel to answer it.
 */
package com.belretra.esignsdk.h5.jsbridge;

/**
 * 页面调用原生的处理者
 */
public interface BridgeHandler {
	void handler(String data, CallBackFunction function);
}
