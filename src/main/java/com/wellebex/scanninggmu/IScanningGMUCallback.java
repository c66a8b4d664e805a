/*
 * Receives the text decoded by a successful scan; the scanning page clears the registration after
 * one call.
 */
package com.wellebex.scanninggmu;

/**
 * 扫码结果回调(由JS发起扫码时登记)
 */
public interface IScanningGMUCallback {
    void scanResultCallback(String erCodeString);
}
