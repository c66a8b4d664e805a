/*
 * Treats the device as rooted when Build.TAGS contains test-keys or any path in a fixed list of su
 * locations exists; it returns at the first match.
 */
package com.wellebex.khylib.permission;

import android.os.Build;

import java.io.File;

/**
 * ROOT检测：测试签名的系统或存在su程序视为已ROOT
 */
public class RootChecker {
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
			"/data/local/xbin/su", "/su/bin/su"};

	public static boolean isDeviceRooted() {
		String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		// The file only has to exist; it is not checked for being executable.
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
