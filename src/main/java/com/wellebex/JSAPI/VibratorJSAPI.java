/*
 * Exposes two vibration calls to the JavaScript side. Each asks the current activity's application
 * for the system vibrator, vibrates for a fixed time (400 ms long, 15 ms short), then reports
 * success with a null payload through the plugin callback when one has been set.
 */
package com.wellebex.JSAPI;

import android.app.Service;
import android.os.Vibrator;

import com.wellebex.gmubase.manager.HybridCore;

import org.json.JSONObject;

/**
 * 振动
 *
 */
public class VibratorJSAPI {

	private  IPluginCallback mPluginCallback =null;
	
	public VibratorJSAPI(){
		
	}
	
	public void setPluginCallback( IPluginCallback pluginCallback ){
		mPluginCallback = pluginCallback;
	}
	
	/**
	 * The params argument is not read. When there is no current activity the vibration is skipped,
	 * but success is still reported.
	 */
	public void vibrateLong(JSONObject params){
		if(HybridCore.getInstance().getCurrentActivity() != null){
			Vibrator vib = (Vibrator) HybridCore.getInstance().getCurrentActivity().getApplication().getSystemService(Service.VIBRATOR_SERVICE);
			vib.vibrate(400);
		}
		
		if( mPluginCallback != null ){
			mPluginCallback.sendSuccessInfoJavascript( (JSONObject) null );
		}
	} //end fun
	
	public void vibrateShort(JSONObject params){
		if(HybridCore.getInstance().getCurrentActivity() != null){
			Vibrator vib = (Vibrator) HybridCore.getInstance().getCurrentActivity().getApplication().getSystemService(Service.VIBRATOR_SERVICE);
			vib.vibrate(15);
		}
		
		if( mPluginCallback != null ){
			mPluginCallback.sendSuccessInfoJavascript( (JSONObject) null );
		}
	} //end fun
	
}  //end class
