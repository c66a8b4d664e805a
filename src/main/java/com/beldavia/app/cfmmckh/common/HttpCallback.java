/*
 * Reports a call's outcome to the caller: either fail with an error text, or success with a map of
 * named values.
 */
package com.beldavia.app.cfmmckh.common;

import java.util.Map;

/**
 * 开户云访问地址查询结果
 */
public interface HttpCallback {
	void fail(String errorMsg);

	void success(Map<String, Object> map);
}
