/*
 * Builds the user-agent strings used for web content. If the given agent already carries a
 * LightOS/web or LightOS/native marker, the method rewrites the marker's bracketed info. Otherwise
 * it appends a device descriptor from getDefaultLightUA, an optional bracketed info string, and a
 * custom suffix kept in shared preferences under one key.
 */
package com.wellebex.gmubase.manager;

import android.os.Build;
import android.text.TextUtils;

import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.utils.SharedPreferencesManager;

/**
 * ua管理类
 * 
 */
public class UAManager {

	/**
	 * 获取lightweb版本的默认UA
	 * @param ua WebView初始的user-agent
	 * @return
	 */
	public static String getLightUA(String ua, String infoString) {
        // An empty agent is returned unchanged. If anything throws, the stack trace is printed and
        // the value built so far is returned.
        String newUA = ua;
        String lightJSVersion;
        if (TextUtils.isEmpty(ua))
            return newUA;
        try {
            String customUA = UAManager.getCustomUA();

            // 替换已有的lightos信息
            if (ua.contains("LightOS/web") || ua.contains("LightOS/native")) {
                String lightOSInfo;
                if (ua.contains("LightOS/web" + "(")) {
                    // For example, "X LightOS/web(a=1) Y" with info "b=2" becomes "X
                    // LightOS/web(b=2) Y". With empty info, the bracket part is removed and the
                    // result is "X  Y".
                    int startPos = ua.indexOf("LightOS/web" + "(");
                    int endPos = ua.indexOf(")", startPos);
                    lightOSInfo = ua.substring(startPos, endPos + 1);
                    if (TextUtils.isEmpty(infoString))
                        return ua.replace(lightOSInfo, "");

                    newUA = ua.replace(lightOSInfo, "LightOS/web" + "(" +
                            infoString + ")");
                } else if (ua.contains("LightOS/native" + "(")) {
                    int startPos = ua.indexOf("LightOS/native" + "(");
                    int endPos = ua.indexOf(")", startPos);
                    lightOSInfo = ua.substring(startPos, endPos + 1);
                    if (TextUtils.isEmpty(infoString))
                        return ua.replace(lightOSInfo, "");

                    newUA = ua.replace(lightOSInfo, "LightOS/native" + "(" +
                            infoString + ")");
                } else if (ua.contains("LightOS/web")) {
                    // A bare marker gets the info appended in brackets; with empty info the result
                    // is "LightOS/web()". The custom suffix is not added in the marker branches.
                    newUA = ua.replace("LightOS/web", "LightOS/web" +
                            "(" + infoString + ")");
                } else if (ua.contains("LightOS/native")) {
                    newUA = ua.replace("LightOS/native", "LightOS/native" + "(" +
                            infoString + ")");
                }
            } else {
                // The descriptor ends with "LightOS/web", so running the method again on its own
                // output takes the marker branch instead of appending a second descriptor.
                lightJSVersion = getDefaultLightUA();
                if (TextUtils.isEmpty(infoString))
                    return ua + lightJSVersion + " " + customUA;

                newUA = ua + lightJSVersion + "(" + infoString + ")" + " " + customUA;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newUA;
    }
	
	/**
	 * 获取默认的Lightweb版本的UA (不带系统UA)
	 * @return
	 */
	public static String getDefaultLightUA(){
        StringBuffer lightJSVersion = new StringBuffer("");
		// Produces a string such as " dev/<model> sys/android sysv/<release> did/<uuid> fwv/1.0.0
		// rt/1080*1920 LightOS/web". Every part starts with a space, so the result can be appended
		// directly to the system agent.
		lightJSVersion.append(" dev/"+Build.MODEL);
    	lightJSVersion.append(" sys/android");
		lightJSVersion.append(" sysv/" + Build.VERSION.RELEASE);
		String uuid = LightRequestHelper.getInstance().getDeviceUUID();
		// The did part is left out entirely when no device UUID is available.
		if (!TextUtils.isEmpty(uuid)) {
			lightJSVersion.append(" did/" + uuid);
		}
		lightJSVersion.append(" fwv/1.0.0");
		lightJSVersion.append(" rt/" + HybridCore.getInstance().getContext().getResources().getDisplayMetrics().widthPixels + "*"
                + HybridCore.getInstance().getContext().getResources().getDisplayMetrics().heightPixels);
		lightJSVersion.append(" LightOS/web");
		return lightJSVersion.toString();
	}
	
	/**
	 * 设置自定义UA，这部分UA会加到全局UA的最后
	 * @param customUA
	 */
	public static void setCustomUA(String customUA){
		// The stored value is read again by getCustomUA on every getLightUA call, so a change
		// takes effect the next time an agent is built.
		SharedPreferencesManager.setPreferenceValue("light_custom_user_agent", customUA);
	}
	
	/**
	 * 获取自定义UA
	 * @return
	 */
	public static String getCustomUA(){
		return SharedPreferencesManager.getStringPreferenceSaveValue("light_custom_user_agent");
	}
}
