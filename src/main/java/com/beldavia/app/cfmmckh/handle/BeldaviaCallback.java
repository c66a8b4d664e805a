/*
 * The single callback through which the flow reports its end.
 */
package com.beldavia.app.cfmmckh.handle;

/**
 * 开户流程结束回调：结果码（0-正常完成，-9-中途退出）与页面返回的参数
 */
public interface BeldaviaCallback {
	void beldaviaBack(int resultCode, String paramsBack);
}
