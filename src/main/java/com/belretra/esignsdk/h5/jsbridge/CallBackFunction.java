/*
 * Carries one answer string back to the side that made the bridge call.
 */
package com.belretra.esignsdk.h5.jsbridge;

/**
 * 桥接调用的应答
 */
public interface CallBackFunction {
	void onCallBack(String data);
}
