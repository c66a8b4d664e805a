/*
 * A mutable holder whose public result field starts as null.
 */
package com.belretra.esignsdk.data;

/**
 * 认证/签署结果事件：H5页面通知的业务结果
 */
public class AuthEvent {
	public String result;
}
