/*
 * Runs one-time startup setup for an Application in a fixed order: a reflective file-module init,
 * crash reporting set up with the framework version and a channel read from manifest metadata, and
 * then the push service, but only when AbstractPushManager.init has produced an instance.
 */
package com.wellebex.gmubase.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.wellebex.gmubase.Interface.AbstractPushManager;
import com.wellebex.gmubase.crash.CrashUserInfo;
import com.wellebex.gmubase.crash.LightCrashManager;
import com.wellebex.gmubase.utils.BaseTool;

import java.lang.reflect.Method;

public class InitializerManager {
	private static InitializerManager mInitializerInstance;

	public static InitializerManager getInstance() {
		if (mInitializerInstance == null) {
			mInitializerInstance = new InitializerManager();
		}
		return mInitializerInstance;
	}

	public static void init(Application app) {
		//tbs初始化
		initTbsFiles();
		initCrashService(app.getApplicationContext());

		//初始化推送服务
		AbstractPushManager.init(app);
		if (AbstractPushManager.getInstance() != null) {
			AbstractPushManager.getInstance().initPushService(app.getApplicationContext());
		}
	}

	private static void initCrashService(Context context) {
		CrashUserInfo userInfo = new CrashUserInfo();
        userInfo.setFWVersion(ModuleVersion.version);//lightview框架版本号
		String channel = BaseTool.getApplicationMetaData(context,"UBAS_CHANNEL","");
		if (!TextUtils.isEmpty(channel)){
			// "ubasprefix_" is 11 characters long, so "ubasprefix_abc" becomes "abc"; channels
			// without the prefix are kept as they are.
			if (channel.startsWith("ubasprefix_"))
				channel = channel.substring(11, channel.length());
		}
		userInfo.setChannel(channel);//渠道号
		LightCrashManager.getInstance().setUserInfo(userInfo);
		LightCrashManager.getInstance().initServiceWithAppkey(context, "", "");
	}

	//fileGmu的合入 初始化
	@SuppressWarnings({"rawtypes","unchecked"})
	private static void initTbsFiles() {
		try {
			Class clazz = Class.forName("com.wellebex.filegmu.FileUtiles");
			Method initMethod = clazz.getMethod("init");
			// Creates an instance with the no-argument constructor and calls its init method; any
			// failure, including a missing class, is ignored.
			initMethod.invoke(clazz.newInstance());
		}catch (Exception e){

		}
	}
}
