/*
 * Keeps one shared instance bound to the last callback passed in. Each request method ends by
 * sending a fixed error text to that callback's errorInfo, and loginVideo logs the server and user
 * first.
 */
package com.wellebex.khylib.video;

import android.content.Context;

import com.beldavia.app.cfmmckh.common.MyCallback;
import com.wellebex.khylib.utils.WriteLogFile;

/**
 * 视频见证：登录视频服务器、排队、退出与查询。
 * 本构建不含视频通话引擎，每个请求都按服务不可用回调页面。
 */
public class VideoManager {
	private static VideoManager instance;
	private final MyCallback callback;

	private VideoManager(MyCallback callback) {
		this.callback = callback;
	}

	public static synchronized VideoManager getInstance(Context context, MyCallback callback) {
		// A different callback replaces the instance, so the newest caller is the one that
		// receives the errors.
		if (instance == null || instance.callback != callback) {
			instance = new VideoManager(callback);
		}
		return instance;
	}

	public void loginVideo(String serverIp, int port, String userName, String hallNum, String appId,
						   int timeStamp, String signStr, int priority, String roomPassword) {
		WriteLogFile.witeLog("视频登录：" + serverIp + ":" + port + " 用户：" + userName);
		unavailable();
	}

	public void queue(int queueId) {
		unavailable();
	}

	public void queueLeave() {
		unavailable();
	}

	public void qryQueue() {
		unavailable();
	}

	public void anychatRelease() {
		// Clears the shared instance, so the next getInstance builds a fresh one.
		instance = null;
	}

	private void unavailable() {
		callback.errorInfo("视频服务不可用");
	}
}
