/*
 * Acts as the single framework core for one Application: initHybridFramework creates it once, and
 * the constructor stores itself in the static instance, builds the template parser and default
 * page manager, loads the optional storage and preview-log modules by reflection, and registers an
 * activity lifecycle listener. That listener counts started activities to set the shared
 * background flag and notify registered app-state callbacks, and it records each resumed activity
 * as the current one. Navigation always goes through getPageManager, which returns a per-key
 * manager while a mini-app key set by enterXUIMode is non-empty, and the default manager
 * otherwise. Config calls are forwarded to HybridConfig, app data and data sets to DataCache, and
 * memory config lives in a static map.
 */
package com.wellebex.gmubase.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.wellebex.gmubase.Interface.IAppPreviewLogManager;
import com.wellebex.gmubase.Interface.ILightStorageManager;
import com.wellebex.gmubase.Interface.ILightStorageManager.Scope_type;
import com.wellebex.gmubase.utils.AntiHijackingUtil;
import com.wellebex.gmubase.utils.DataCache;
import com.wellebex.gmubase.utils.Encrypt3Des;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.hybrid.app.SingletonManagerApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HybridCore {

	public static final Pattern SCHEMA_PATTERN = Pattern.compile("^\\w+://", Pattern.CASE_INSENSITIVE);
	private static final String TAG = "HybridCore";

	private static HybridCore instance = null;
	/**
	 * Static and held only in memory, so values are shared by every caller in the process and are
	 * lost when the process ends.
	 */
	private static Map<String, String> mMemoryConfig = new HashMap<String, String>();
	/**
	 * Stays null when the storage module cannot be loaded; dataMigrate, clearScopeData and
	 * getScopeData check for that before using it.
	 */
	private static ILightStorageManager lightStorageManager = null;
	private static IAppPreviewLogManager mAppPreviewLogManager = null;
	//app状态的回调
	private static boolean isAppBackground = false;
	/**
	 * Callbacks are called in registration order; because this is a list, a callback registered
	 * twice is called twice.
	 */
	private ArrayList<IAppStateCallback> mAppStateCallbacks = null;
	private Context mContext = null;

	private TemplateParser templateParser = null;
	private PageManager mPageManager = null;
	private HybridConfig mConfig = null;

	//小程序框架相关
	private HashMap<String, PageManager> mLMAPageManagers;
	/**
	 * A non-empty value puts getPageManager into mini-app mode.
	 */
	private String mMiniAppKey = null; //当前正在运行的小程序key
	/**
	 * Held weakly so that a finished activity can be collected; getCurrentActivity can then return
	 * null.
	 */
	private WeakReference<Activity> sCurrentActivityWeakRef;

	/**
	 * The context must be an Application, because it is cast directly to register the lifecycle
	 * listener; initHybridFramework always passes one.
	 */
	public HybridCore(Context context){
		// Assigned before the modules below are set up, so getInstance already returns this object
		// while construction is still running.
		instance = this;
		mContext = context.getApplicationContext();//防止context泄露
		templateParser = new TemplateParser(mContext);
		mPageManager = new PageManager();

		initStorageModule(context);//初始化存储模块
		initAppPreviewLogManager();
		mConfig =  new HybridConfig(mContext);
		mAppStateCallbacks = new ArrayList<HybridCore.IAppStateCallback>();//提供回调供其余模块使
		((Application)context).registerActivityLifecycleCallbacks(mActivityLifecycleCallback); // 添加生命周期监听者
	}

    /**
     * Counts started minus stopped activities. Example: A starts (0 to 1, onActivated), B starts
     * (2), A stops (1), B stops (0, onDeactivated), which gives one callback for each change
     * between foreground and background.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
    	
    	private int mActiveActivityCount = 0;
    	
		@Override
		public void onActivityStopped(Activity activity) {
			mActiveActivityCount--;
			if (0 == mActiveActivityCount) {
				isAppBackground = true;
				for (int i = 0; i < mAppStateCallbacks.size(); i++) {
					IAppStateCallback callback = mAppStateCallbacks.get(i);
					if (callback != null) {
						callback.onDeactivated();
					}
				}
			}
		}
		
		@Override
		public void onActivityStarted(Activity activity) {
			// Checked before the increment, so only the step up from zero fires onActivated; when
			// switching from A to B, B starts before A stops, so the count never reaches zero in
			// between.
			if (0 == mActiveActivityCount) {
				isAppBackground = false;
				for (int i = 0; i < mAppStateCallbacks.size(); i++) {
					IAppStateCallback callback = mAppStateCallbacks.get(i);
					if (callback != null) {
						callback.onActivated();
					}
				}
			}
			mActiveActivityCount++;
		}
		
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			
		}
		
		@Override
		public void onActivityResumed(Activity activity) {
			// Every resume replaces the current activity, so it always refers to the most recently
			// resumed one.
			setCurrentActivity(activity);
			//停止防劫持提示
			AntiHijackingUtil.getInstance().cancelNotice();
		}
		
		@Override
		public void onActivityPaused(Activity activity) {
			//启动防劫持提示
			AntiHijackingUtil.getInstance().alertNoticeDelayed(activity);
		}
		
		@Override
		public void onActivityDestroyed(Activity activity) {
			
		}
		
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			
		}
	};

	/**
	 * Looks up the preview-log class by name and calls its static getInstance; a missing class or
	 * method, or a call that throws, is swallowed and leaves the field as it was (null at first).
	 */
	@SuppressWarnings("unchecked")
	private static void initAppPreviewLogManager(){
		try{
			Class<?> clazz = Class.forName("com.wellebex.lightview.apppreview.AppPreviewLogManager");
			Method method = clazz.getMethod("getInstance");
			Object moduleInstance = method.invoke(null);
			if (moduleInstance instanceof IAppPreviewLogManager) {
				mAppPreviewLogManager = (IAppPreviewLogManager) moduleInstance;
			}else
				mAppPreviewLogManager = null;
		}catch (ClassNotFoundException e)
		{

		}catch (NoSuchMethodException e)
		{

		}catch (IllegalAccessException e)
		{

		}catch (InvocationTargetException e)
		{

		}
	}

	public static IAppPreviewLogManager getAppPreviewLogManager(){
		return mAppPreviewLogManager;
	}

	/**
	 * Returns null until initHybridFramework has run; in that case it only logs.
	 */
	public static HybridCore getInstance(){
		if (instance == null) {
			LogUtils.d(TAG, "Error: "+TAG+" is null, perhaps it be released because GC!");
		}
		return instance;
	}

	/**
	 * Accepts an Application, or an Activity whose Application is used; null or any other context
	 * throws IllegalArgumentException. A repeat call with the same Application returns without
	 * change, and a call with a different one throws InstantiationException.
	 */
	public static void initHybridFramework(Context context){
		if (context == null) {
			LogUtils.e("HSLight", "HybridCore's context shouldn't be null!");
			throw new IllegalArgumentException("HybridCore's context shouldn't be null!");
		}
		Application app = null;
		if(context instanceof Application){
			app = (Application)context;
		}else if(context instanceof Activity){
			app = ((Activity)context).getApplication();
		}else{
			LogUtils.e("HSLight", "HybridCore's context need be Application or Activity!");
			throw new IllegalArgumentException("HybridCore's context need be Application or Activity!");
		}
		if (instance != null) {
			if (instance.getContext() != app){
				LogUtils.e("HSLight", "Error: "+TAG+" perhaps has already be instanced, it can't be instanced again!");
				throw new InstantiationException("Error: "+TAG+" perhaps has already be instanced, it can't be instanced again!");
			}else
				return;
		}

		instance =  new HybridCore(app);
		if (instance == null) {
			LogUtils.e("HSLight", "初始化失败,Error: "+TAG+" can't be instanced, perhaps system resource is not enough!");
			throw new NullPointerException("Error: "+TAG+" can't be instanced, perhaps system resource is not enough!");
		}
		if(app instanceof SingletonManagerApplication){
			//在此添加的组件，HybridCore的管理时长应该是APP的生命周期
			((SingletonManagerApplication)app).addSingleton(instance);
		}

		LogUtils.d("HSLight", "初始化成功");
	}

	public static class InstantiationException extends RuntimeException{
		public InstantiationException(String msg){
			super(msg,null);
		}
	}

	/**
	 * Uses the same reflective lookup as the preview log, but passes the context to
	 * getInstance(Context); any failure leaves lightStorageManager unchanged.
	 */
	private static void initStorageModule(Context context) {
		try {
			Class<?> clazz = Class.forName("com.wellebex.storage.LightStorageManager");
			Method method = clazz.getMethod("getInstance", Context.class);
			Object moduleInstance = method.invoke(null, context);
			if (moduleInstance instanceof ILightStorageManager){
				lightStorageManager = (ILightStorageManager) moduleInstance;
			} else {
				lightStorageManager = null;
			}
		}catch (ClassNotFoundException e)
		{

		}catch (NoSuchMethodException e)
		{

		}catch (IllegalAccessException e){

		}catch (InvocationTargetException e){

		}
	}

	/**
	 * If the named storage class is on the classpath and implements DataMigrateInterface, asks it
	 * to migrate its data; if the class or method is missing, nothing happens.
	 */
	private void wxStorageMigrate(Context context){
		try {
			Class<?> clazz = Class.forName("com.taobao.weex.appfram.storage.DefaultWXStorage");
			Method method = clazz.getMethod("getInstance", Context.class);
			Object moduleInstance = method.invoke(null, context);
			if (moduleInstance instanceof ILightStorageManager.DataMigrateInterface) {
				((ILightStorageManager.DataMigrateInterface)moduleInstance).doMigrate();
			}
		}catch (ClassNotFoundException e)
		{

		}catch (NoSuchMethodException e)
		{

		}catch (IllegalAccessException e){

		}catch (InvocationTargetException e){

		}
	}

	public void back(){
		PageManager pageManager = getPageManager();
		if (pageManager != null) {
			pageManager.back();
		}
	}

	public void back(String target){
		PageManager pageManager = getPageManager();
		if (pageManager != null) {
			pageManager.back(target);
		}
	}

	public void clearAllPages(){
		PageManager pageManager = HybridCore.getInstance().getPageManager();
		if (pageManager != null) {
			pageManager.clearAllPages();
		}
	}

	/**
	 * 清除scope内特定key的缓存数据
	 * @return true:cache数据不存在或清除成功，false:清除失败
	 */
	public boolean clearScopeData(Scope_type scopeType,String scopeName){
		if (getLightStorageManager() != null) {
			return getLightStorageManager().clearScopeData(scopeType,scopeName);
		}else
			return false;
	}


	/**
	 * Does nothing without a storage module. Otherwise it migrates HybridConfig and
	 * SharedPreferences data only when they have not been migrated yet, and then always attempts
	 * the reflective storage migration.
	 */
	public void dataMigrate(){
		if (lightStorageManager == null) {
			return;
		}
		if (mConfig != null &&!mConfig.hasMigrated()) {
			mConfig.doMigrate();
		}
		SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getContext());
		if (!sharedPreferencesManager.hasMigrated()) {
			sharedPreferencesManager.doMigrate();
		}
		wxStorageMigrate(getContext());
	}

	public void deleteConfig(String key){
		deleteConfig(key, Scope_type.App_lightgmu, null);
	}

	public void deleteMemoryConfig(String key){
		mMemoryConfig.remove(key);
	}

	public void enterXUIMode(String appKey) {
		if (null == mLMAPageManagers) {
			mLMAPageManagers = new HashMap<>();
		}
		mMiniAppKey = appKey;
	}

	public void exitXUIMode() {
		mMiniAppKey = null;
	}

	public String getAbsolutePath(String relativePath)
	{
		if(null != relativePath){//防止以/开头
			while (relativePath.startsWith("/")) {
				relativePath = relativePath.substring(1);
			}

			String s = relativePath;
			if (SCHEMA_PATTERN.matcher(s).find()) {
				return s;
			}else
				return getConfig().getDocBase() + relativePath;
		}else
			return relativePath;

	}

	public HybridConfig getConfig(){
		return mConfig;
	}

	public Context getContext(){
		return mContext;
	}

	public Activity getCurrentActivity(){
		return sCurrentActivityWeakRef != null ? sCurrentActivityWeakRef.get() : null;
	}

	public String getCurretnXUIKey() {
		return mMiniAppKey;
	}

	@SuppressWarnings("unused")
	public String getEncryptValue(String key, String encryptKey) throws Exception {
		if (!getInstance().getConfig().containKey(key)) {
			return "";
		}
		String value = mConfig.getStringConfig(key, Scope_type.App_lightgmu, null);
		return Encrypt3Des.decrypt(value, encryptKey);
	}

	public HashMap<String, PageManager> getMiniAppPageManagers() {
		return mLMAPageManagers;
	}

	/**
	 * In mini-app mode, each key gets its own PageManager, created on the first request and kept
	 * in the map, so later calls with the same key reuse it; otherwise it returns the shared
	 * default manager, creating a new one if it is null.
	 */
	public PageManager getPageManager() {
		if (isMiniAppMode()) {
			if (null == mLMAPageManagers) {
				mLMAPageManagers = new HashMap<String, PageManager>();
			}
			if (!mLMAPageManagers.containsKey(mMiniAppKey)) {
				PageManager pageManger = new PageManager(mMiniAppKey);
				mLMAPageManagers.put(mMiniAppKey, pageManger);
			}
			return mLMAPageManagers.get(mMiniAppKey);
		}else{
			if (null == mPageManager) {
				mPageManager = new PageManager();
			}
			return mPageManager;
		}

	}

	/**
	 * 如果该scope存在，返回scope内的键值对数据
	 * 如果该scope不存在，返回一个{}
	 */
	public JSONObject getScopeData(Scope_type scopeType, String scopeName){
		// Starts as an empty object, so the caller gets {} when there is no storage module.
		JSONObject result = new JSONObject();
		if (getLightStorageManager() != null) {
			result = getLightStorageManager().getScopeData(scopeType,scopeName);
		}
		return result;
	}

	public static ILightStorageManager getLightStorageManager(){
		return lightStorageManager;
	}

	public TemplateParser getTemplateParser(){
		// Rebuilds the parser from the application context if the field is null.
		if(templateParser==null){
			LogUtils.d(TAG, "Error: templateParser is null, perhaps it be released because GC!");
			templateParser = new TemplateParser(mContext);
		}
		return templateParser;
	}

	public boolean isIsAppBackground() {
		return isAppBackground;
	}

	/**
	 * Both null and "" count as not being in mini-app mode.
	 */
	public boolean isMiniAppMode() {
		return !TextUtils.isEmpty(mMiniAppKey);
	}

	public void openPage(String templateName, JSONObject argument) {
		openPage(templateName, argument, null);
	}

	/**
	 * 读取app运行过程中存储的lv值(包括标准lv普通lv配置的值)
	 */
	public Object readAppDataForKey(String key) {
		return DataCache.readAppDataForKey(key);
	}

	/**
	 * 读取App范围内key对应的配置
	 */
	public String readConfig(String key) {
		return readConfig(key, Scope_type.App_lightgmu, null);
	}

	public Object readDataSet(String columnName, String dataSetName) {
		return DataCache.readDataSetWithSet(columnName, dataSetName);
	}

	public String readMemoryConfig(String key){
		return mMemoryConfig.get(key);
	}

	/**
	 * 读取配置文件的相关信息
	 */
	public Object readObject(String key, Scope_type scopeType, String scopeName) {
		return mConfig.getObjectConfig(key, scopeType, scopeName);
	}

	///////////////////// APP状态的回调
	public interface IAppStateCallback{
		public void onDeactivated();//app切入后台运行
		public void onActivated();//app切回前台
	};

	/**
	 * Added callbacks are called from the lifecycle listener on the next change between foreground
	 * and background.
	 */
	public void registerAppStateCallbacks(IAppStateCallback callback){
		mAppStateCallbacks.add(callback);
	}

	public void removeAppStateCallBacks(IAppStateCallback callback){
		mAppStateCallbacks.remove(callback);
	}

	public void removeDataSet(String key) {
		DataCache.removeDataSet(key);
	}

	public String saveEncryptValue(String key, String plainText, String encryptKey) throws Exception {
		// Stores the encrypted text in app scope and returns it; getEncryptValue reads it back.
		String encryptVal = Encrypt3Des.encrypt(plainText, encryptKey);
		mConfig.setStringConfig(key, encryptVal, Scope_type.App_lightgmu, null);
		return encryptVal;
	}

	public void setCurrentActivity(Activity current) {
		sCurrentActivityWeakRef = new WeakReference<Activity>(current);
	}

	public void setCustomAnimations(Activity activity, Bundle bundle) {
		if (activity == null) {
			return;
		}
		// The config defaults apply unless the bundle overrides each animation separately.
		int animIn = getConfig().getAnimIn();
		int animOut = getConfig().getAnimOut();
		if (bundle != null && bundle.containsKey("hl_key_anim_in")) {
			animIn = bundle.getInt("hl_key_anim_in", animIn);
		}
		if (bundle != null && bundle.containsKey("hl_key_anim_out")) {
			animOut = bundle.getInt("hl_key_anim_out", animOut);
		}
		// Takes effect only when called right after the activity is started or finished, which is
		// why openPage calls it last.
		activity.overridePendingTransition(animIn, animOut);
	}

	public void  setEncryptKey1(String sKey){
		Encrypt3Des.sEncryptKey1 = sKey;
	}

	public void setEncryptKey2(String sKey) {
		Encrypt3Des.sEncryptKey2 = sKey;
	}

	public void switchToTab(int index){
		Activity activity = (Activity) getInstance().getPageManager().getCurrentPage();
	}

	/**
	 * 存一个数据到lv中
	 */
	public void writeAppDataForKey(String key, Object value) {
		DataCache.writeAppDataForKey(key, value);
	}

	/**
	 * 存储一个键值对到App范围
	 */
	public void writeConfig(String key, String value) {
		writeConfig(key, value, Scope_type.App_lightgmu,null);
	}

	/**
	 * 存储一个数据集到lv中
	 */
	public void writeDataSet(String columnName, String dataSetName, Object value) {
		DataCache.writeDataSet(columnName, dataSetName, value);
	}

	public void writeMemoryConfig(String key,String value){
		mMemoryConfig.put(key, value);
	}

	/**
	 * 存储一个可以序列化的对象到配置文件
	 */
	public void writeObject(String key, Object value, boolean isDeleteable, Scope_type scopeType, String scopeName) {
		mConfig.setObjectConfig(key, value, isDeleteable, scopeType, scopeName);
	}

	/**
	 * 删除数据，与Scope有关的删除
	 * @param key 键
	 * @param scopeName 如果不与scope有关，谢传空即可
	 */
	public void deleteConfig(String key, Scope_type scopeType, String scopeName){
		mConfig.deleteConfig(key, scopeType, scopeName);
	}

	/**
	 * 打开一个页面
	 */
	public void openPage(String templateName, JSONObject argument, Bundle bundle) {
		// Returns silently when the current page manager has no current activity.
		FragmentActivity activity = getPageManager().getCurrentActivity();
		if (null == activity) {
			return;
		}

		TemplateItem template = getTemplateParser().getTemplate(templateName);
		Intent intent = new Intent();
		// The caller's bundle is the base, and template values merged below overwrite any keys
		// that are the same.
		Bundle targetBundle = bundle;
		if (null == targetBundle) {
			targetBundle = new Bundle();
		}

		try {
			Class fcls = Fragment.class;
			Class<?> targetClass = Class.forName(template.getClassname());
			// A Fragment class is launched through the activity of the "fragment_wrapper"
			// template, and its class name is passed under "bundle_key_fragment_class". The
			// wrapper's bundle is merged first and the page template's bundle afterwards, so the
			// page template wins on duplicate keys.
			if (fcls.isAssignableFrom(targetClass)) {
				// 如果要创建的是一个fragment，交由fragment_wrapper模板对应的Activity来处理
				TemplateItem fragmentTemplate = getTemplateParser().getTemplate("fragment_wrapper");
				if (fragmentTemplate != null) {
					Class<?> clazz = Class.forName(fragmentTemplate.getClassname());
					targetBundle.putString("bundle_key_fragment_class", template.getClassname());
					intent.setClass(activity, clazz);
					targetBundle.putAll(fragmentTemplate.getBundle());
				}else{
					String.format("can't open template %s class is %s!", templateName, template.getClassname());
					return;
				}
			}else{
				intent.setClass(activity, targetClass);
			}
			targetBundle.putAll(template.getBundle());
		} catch (ClassNotFoundException e) {
			LogUtils.d(TAG, "ClassNotFoundException: %s", templateName + "::" + template.getClassname());
			return;
		}

		// The template name is always added; the argument is passed as its JSON string.
		targetBundle.putString("hl_key_template_name", templateName);
		if (null != argument) {
			targetBundle.putSerializable("hl_key_argument",
					argument.toString());
		}

		intent.putExtras(targetBundle);
		// If "hl_key_request_code" is present, startActivityForResult is used; a stored value that
		// is not an int becomes request code 0.
		if (targetBundle.containsKey("hl_key_request_code")) {
			int requestCode = targetBundle.getInt("hl_key_request_code", 0);
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}

		// Animation keys can come from the caller's bundle or from either template bundle, because
		// they were all merged into targetBundle.
		setCustomAnimations(activity, targetBundle);
	}

	/**
	 * 读取lv中key的值
	 */
	public String readConfig(String key, Scope_type scopeType, String scopeName) {
		return mConfig.getStringConfig(key,scopeType,scopeName);
	}

	/**
	 * 存储一个键值对到指定scope
	 */
	public void writeConfig(String key, String value,Scope_type scopeType, String scopeNmae) {
		mConfig.setStringConfig(key, value, scopeType, scopeNmae);
	}

	/**
	 * 存储一个可以序列化的对象到配置文件
	 */
	public void writeObject(String key, Object value, Scope_type scopeType, String scopeName) {
		mConfig.setObjectConfig(key, value, scopeType, scopeName);
	}

	/**
	 * Initializes the framework, then sets the flag on whatever page manager is current at that
	 * moment, which is the default one unless a mini-app key is already set.
	 */
	public static void initHybridFramework(Context context, boolean hasCustomPageManager){
		HybridCore.initHybridFramework(context);
		HybridCore.getInstance().getPageManager().setHasCustomPageManager(hasCustomPageManager);
	}
}
