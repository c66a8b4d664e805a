/*
 * Declares what a manager must supply: status and login-info lookups returning strings, plus
 * forwarding of activity results.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import net.minidev.json.JSONObject;

/**
 * 证通组件管理器
 */
public interface PbZTManagerInterface {
    String getStatus(Activity activity);
    String getLoginInfo(Activity activity, Handler handler, JSONObject json);

    void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler, Activity activity) ;

}
