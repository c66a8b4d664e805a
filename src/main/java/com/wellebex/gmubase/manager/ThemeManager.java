/*
 * Tracks the current theme id and the list of registered theme ids. The list is stored as JSON in
 * shared preferences, and the current id is stored in both HybridCore's memory and persistent
 * config. Path lookups resolve a file under the current theme's directory and fall back to the
 * default root when the file is absent. A successful switch writes both configs and then sends a
 * local "SwitchTheme" broadcast carrying the new id.
 */
package com.wellebex.gmubase.manager;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类用于主题管理
 *
 */
public class ThemeManager {
	
	private static ThemeManager mInstance;
	//当前主题ID
	private String currentTheme = "default";
	//已经注册的主题列表
	private ArrayList<String> themeList = new ArrayList<String>();
	private Gson gson = null;

	public ThemeManager() {
		gson = new Gson();
		// The list is restored from the saved JSON. A null result, such as when nothing has been
		// saved yet, is replaced by an empty list.
		themeList = gson.fromJson(SharedPreferencesManager.getStringPreferenceSaveValue("themelist"), new TypeToken<List<String>>(){}.getType());
		if (themeList == null) {
			themeList = new ArrayList<String>();
		}
		// The memory config takes priority over the persisted config. If both are empty, the theme
		// is "default".
		currentTheme = HybridCore.getInstance().readMemoryConfig("current_theme");
		if (TextUtils.isEmpty(currentTheme)) {
			currentTheme = HybridCore.getInstance().readConfig("current_theme");
		}
		if (TextUtils.isEmpty(currentTheme)) {
			currentTheme = "default";
		}
		LogUtils.d("HSLight", "currentTheme =" + currentTheme);
	}
	
	public static synchronized ThemeManager getInstance(){
		
		if(mInstance == null){
			mInstance = new ThemeManager();
		}
		
		return mInstance;
	}
	
	/**
	 * 获取当前主题
	 * 
	 */
	public String getCurrentTheme()
	{
		return currentTheme;
	}
	
	public String getCurrentThemePath(){
		// The "default" theme, compared ignoring case, uses the local root itself. Any other id
		// maps to a subdirectory; for example, "dark" becomes QII_LOCAL_PATH + "res/dark/".
		if (currentTheme.equalsIgnoreCase("default")) {
			return AppConfig.QII_LOCAL_PATH;
		}
		
		return AppConfig.QII_LOCAL_PATH + "res" + File.separator + currentTheme + File.separator;
	}

	/**
	 * 获取当前主题下的某一文件path
	 * 
	 * @param fileName
	 *            相对于主题目录的相对路径
	 * @return 若主题下有此文件则返回主题下的文件路径，else return default theme file path
	 */
	public String getCurrentThemePathWithFileName(String fileName) {

		String themeFilePath = getCurrentThemePath() + fileName;
		
		//如果当前主题路径下无该文件，取默认路径
		if(!GmuUtils.fileIsExists(themeFilePath)){
			// For example, with theme "dark" and file "a.css", the lookup tries
			// root/res/dark/a.css first and returns root/a.css if that file does not exist.
			themeFilePath = AppConfig.QII_LOCAL_PATH + fileName;
		}
		
		return themeFilePath;
	}
	
	/**
	 * 注册主题ID
	 * 
	 * @param id
	 */
	public void registTheme(String id){
		//check params
		if (TextUtils.isEmpty(id) || themeList == null) {
			return;
		}

		if (!themeList.contains(id)) {
			themeList.add(id);
			
            // "default" is added alongside the first new id so that switching back to it passes
            // the registration check. The list is saved only when it actually changed.
            if (!themeList.contains("default")) {                
            	themeList.add("default");                 
            }
            
			SharedPreferencesManager.setPreferenceValue("themelist", gson.toJson(themeList));			
		}

	}
	
	/**
	 * 主题切换
	 * 
	 * @param theme
	 */
	public boolean switchTheme(String theme){
		
		if (TextUtils.isEmpty(theme)) {
			return false;
		}
		
        //如果需要切换的主题未注册，则切换失败
        if (themeList != null && !themeList.contains(theme)) {
        	LogUtils.d("HSLight", "需要切换的主题未注册");
            return false;
        }
        
        //如果当前主题与即将要切换的新主题相同，则直接返回false
        if (theme.equalsIgnoreCase(currentTheme)) {
            return false;
        }
        
        //修改当前主题
        currentTheme = theme;
        
		// Both configs are written before the broadcast, so a receiver that reads the config sees
		// the new id.
		HybridCore.getInstance().writeConfig("current_theme", currentTheme);
		HybridCore.getInstance().writeMemoryConfig("current_theme", currentTheme);
		
		broadcastSwitchTheme();	
		return true;
	}
	
	private void broadcastSwitchTheme()
	{
		Intent intent = new Intent("SwitchTheme");
		intent.putExtra("currentTheme", currentTheme);
		LocalBroadcastManager.getInstance(HybridCore.getInstance().getContext()).sendBroadcast(intent);       
	}

}
