/*
 * Handles two script-facing screen requests against the page and activity that HybridCore reports
 * as current. Replies go through a static callback, so one setPluginCallback call serves every
 * instance. resetSupportScreenOrientation turns off the current page's orientation listener, and
 * setKeepScreenOn adds or clears the window's keep-screen-on flag on the UI thread.
 */
package com.wellebex.JSAPI;

import android.app.Activity;
import android.view.WindowManager;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.widget.PageBaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenJSAPI {
    private static IPluginCallback mPluginCallback;
    private static HLPushReceiveCallBack mPushCallBack;

    public static void setPluginCallback(IPluginCallback pluginCallback){
        mPluginCallback = pluginCallback;
    }

    //复位屏幕到默认设置
    public void resetSupportScreenOrientation(JSONObject jsonObject){
        // Only a PageBaseFragment is handled; for any other page, or none, no reply is sent at
        // all.
        Object currentFragment = HybridCore.getInstance().getPageManager().getCurrentPage();
        if(currentFragment instanceof PageBaseFragment){
            if(mPluginCallback!=null){
                mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
            }
            ((PageBaseFragment) currentFragment).disablePhoneOrientationEventListener();
        }
    }

    public void setKeepScreenOn(JSONObject jsonObject){
        if(jsonObject == null || !jsonObject.has("keepScreenOn")){
            if(mPluginCallback!=null){
                mPluginCallback.sendFailInfoJavascript(null,"10001","缺少必要的参数:[keepScreenOn]");
            }
            return;
        }
        //屏幕保持常亮
        String e = jsonObject.optString("keepScreenOn");
        // An explicit JSON null reaches here as the text "null", so it is rejected like a missing
        // key, and a string value "null" is rejected the same way.
        if(e.equals("null")){
            if(mPluginCallback!=null){
                mPluginCallback.sendFailInfoJavascript(null,"10001","缺少必要的参数:[keepScreenOn]");
            }
            return;
        }
        // Values that cannot be read as a boolean fall back to false, so for example "yes" clears
        // the flag instead of failing.
        final boolean ConAtWake = jsonObject.optBoolean("keepScreenOn", false);
        final Activity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
        if(ConAtWake){
            //保持屏幕常亮
            if(activity==null){
                if(mPluginCallback!=null){
                    mPluginCallback.sendFailInfoJavascript(null,"10004", "API内部错误:"+"当前Activity已销毁");
                }
                return;
            }
            // Window flags are changed on the UI thread; when this is called from another thread
            // the change is only queued, so the success reply below may go out before it is
            // applied.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
            JSONObject object = new JSONObject();
            try{
                object.put("result","success");
                if(mPluginCallback!=null){
                    mPluginCallback.sendSuccessInfoJavascript(object);
                }
            }catch (JSONException e1){
                e1.printStackTrace();
            }
        } else {
            //解除保持屏幕常亮
            if(activity==null) {
                if(mPluginCallback!=null){
                    mPluginCallback.sendFailInfoJavascript(null,"10004", "API内部错误:"+"当前Activity已销毁");
                }
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
            JSONObject object = new JSONObject();
            try{
                object.put("result","success");
                if(mPluginCallback!=null){
                    mPluginCallback.sendSuccessInfoJavascript(object);
                }
            }catch (JSONException e1){
                e1.printStackTrace();
            }
        }
    }
}
