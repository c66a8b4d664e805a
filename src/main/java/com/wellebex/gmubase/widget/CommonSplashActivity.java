/*
 * Drives app startup from a splash screen up to the first real page. onCreate sets up the window,
 * builds the layout and starts GmuManager.init. Its callback applies security switches, starts the
 * privacy and permission-tip prompts, and preloads shared parts. splashHandler waits for message 0
 * (privacy done) and message 1 (permission tip done), in either order, and then calls
 * afterAgreement. afterAgreement ends in openHomePage, which waits until the window has focus and
 * the splash image is showing. It then asks for permissions and runs onCheckPermissionSuccess,
 * which starts the update managers, checks the signature on release builds and calls enterMainPage
 * to open the guide or the main page.
 */
package com.wellebex.gmubase.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.InitializerManager;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.AntiHijackingUtil;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.utils.SignCheck;
import com.wellebex.gmubase.widget.privacy.IOverlayPermissionCallBack;
import com.wellebex.gmubase.widget.privacy.PrivacyManager;
import com.wellebex.update.ILiveUpdateCallback;
import com.wellebex.update.UpdateInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both live-update callbacks are no-ops: onLiveUpdateResult ignores its code and
 * customLiveUpdateDialog always returns false.
 */
public class CommonSplashActivity extends AppCompatActivity implements ILiveUpdateCallback 
{
	private ImageView imageView;
	private TextView mProgressTV;
	private ProgressBar mProgressBar;//加载进度
	/**
	 * Starts at 5 and onInitPage sets it back to 5; the bar itself stays hidden.
	 */
	private int mProgress = 5;
	private AlertDialog mAlertDialog;

	private boolean mFirstRun = false;
	/**
	 * Loaded from the KEY_Guide_Has_Loading preference in enterMainPage; true means the guide was
	 * already shown once.
	 */
	private boolean hasLoading = false;
	private final String KEY_Guide_Has_Loading = "guide_has_loading";

	private ISplashListener mSplashListener = null;//接口引用

	private GmuManager.InitFinishback initFinishback = null;

	/**
	 * Mirrors window focus; openHomePage keeps polling until this is true.
	 */
	private boolean isshow = false;
	/**
	 * Counts back-key presses and is never reset, so once it reaches 1 every later back press
	 * finishes the activity.
	 */
	private int count = 0;

	@Override
	public void onCreate( Bundle savedInstanceState ) 
	{
		// Loaded first so that the listener's beforeCreate runs before any window setup or
		// super.onCreate.
		checkSplashListenerClass();
		
		if ( mSplashListener != null )
		{
			mSplashListener.beforeCreate();
		}

		// Window features must be requested before any content is added, which is why this comes
		// before super.onCreate and setContentView.
		requestWindowFeature( Window.FEATURE_NO_TITLE );// 去标题

		// From API 28, short-edges mode lets the splash draw into the display cutout area.
		if( Build.VERSION.SDK_INT >= 28)
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		if ( ! BaseTool.isPad(this) )
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
		}

		super.onCreate( savedInstanceState );

		// A splash that is not the root of its task is kept only for an ACTION_VIEW intent that
		// carries a data URI; any other launch finishes at once and leaves the existing task
		// unchanged.
		if ( ! this.isTaskRoot() )
		{
			Intent intent = getIntent();
			String action = intent.getAction();
			if ( ! Intent.ACTION_VIEW.equals( action ) ) 
			{
				finish();
				return;
			}

			Uri uri = intent.getData();
			if ( uri == null || uri.toString() == null ) 
			{
				finish();
				return;
			}
		}

		CommonSplashLayout view = new CommonSplashLayout( this );
		setContentView( view );

		// 设置状态栏样式
		SystemBarSetting.setSystemBar( this, findViewById(android.R.id.content), 0 );

		// If the hybrid framework fails to start, onCreate returns with only the layout shown: no
		// init runs and no handler message is ever sent.
		try 
		{
			HybridCore.initHybridFramework(getApplicationContext());
		} 
		catch( HybridCore.InstantiationException e ) 
		{
			e.printStackTrace();
			return;
		}

		// Must run after setContentView, because it looks up views inside the inflated splash
		// layout.
		onInitPage();

		GmuManager.getInstance().closeAndroidPDialog();

		// Held in a field so that onDestroy can drop the reference.
		initFinishback = new GmuManager.InitFinishback() 
		{
			@Override
			public void initResult( boolean result ) 
			{
				LogUtils.d("splash", "stop copy assets!");

				// Each security key is optional. A value that getBoolean cannot read throws, and
				// the catch below then skips every key after it.
				GmuConfig appsecurity_config = GmuManager.getInstance().parseGmuConfig("gmu://appsecurity");

				if ( appsecurity_config != null )
				{
					JSONObject appsecurity_json_config = appsecurity_config.getConfig();
					try 
					{
						if ( null != appsecurity_json_config ) 
						{
							if(appsecurity_json_config.has("rootAlert")) 
							{
								boolean isrootAlert = appsecurity_json_config.getBoolean("rootAlert");
								if ( isrootAlert && BaseTool.isDeviceRoot() )
								{
									Toast.makeText( getApplicationContext(), "请勿在Root的设备上使用该应用!", Toast.LENGTH_LONG ).show();
								}
							}

							if(appsecurity_json_config.has("hookAlert")) 
							{
								boolean ishookAlert = appsecurity_json_config.getBoolean("hookAlert");
								if ( ishookAlert && BaseTool.isHook(getApplicationContext()))
								{
									Toast.makeText( getApplicationContext(), "当前手机不安全，存在被Hook风险", Toast.LENGTH_SHORT ).show();
								}
							}

							if(appsecurity_json_config.has("simulatorEnable")) 
							{
								boolean isemulatorEnable = appsecurity_json_config.getBoolean("simulatorEnable");
								// An emulator is refused only when simulatorEnable is present and
								// false. The app exits 3000 ms after the toast, and the return
								// skips the privacy flow, so splashHandler never gets its
								// messages.
								if (!isemulatorEnable && BaseTool.isRunInEmulator(CommonSplashActivity.this))
								{
									Toast.makeText( getApplicationContext(), "请勿在模拟器上使用该应用!", Toast.LENGTH_LONG ).show();
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											finish();
											System.exit(0);
										}
									}, 3000);
									return;
								}
							}

							if(appsecurity_json_config.has("antiHijack")) 
							{
								boolean isantiHijack = appsecurity_json_config.getBoolean("antiHijack");
								if (isantiHijack)
									AntiHijackingUtil.setEnable(true);
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				GmuManager.initUMAnaly();
				GmuManager.initJSN(getApplication());

				//显示隐私政策
				if(!PrivacyManager.getInstance().checkPrivacyShow() || !PrivacyManager.getInstance().showPrivacy(CommonSplashActivity.this)){
					splashHandler.sendEmptyMessage(0);
				}

				//显示权限申请提示
				if(PrivacyManager.getInstance().checkPermissionTipShow()){
					if(PrivacyManager.getInstance().checkPrivacyShow()){
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								showPermissionTip();
							}
						},1000);
					}else{
						showPermissionTip();
					}
				}else{
					splashHandler.sendEmptyMessage(1);
				}

				if ( mSplashListener != null ){
					mSplashListener.afterCreate();
				}

				//预加载全局JS
				GmuManager.getInstance().getGMUGlobalJSBridge();

				// 轻应用容器预加载
				GmuManager.prepareLMA(HybridCore.getInstance().getContext());

				// 存在轻应用配置时启动后台预加载服务
				JSONObject lma_config = GmuManager.getInstance().loadGmuConfig("miniapp");
				// The preload service is loaded by name, so if the class is missing Class.forName
				// throws and the error is only printed.
				if(lma_config !=null){
					try {
						Class<?> lmaPreloadService = Class.forName("com.wellebex.miniapp.service.LMAPreloadService");
						Intent preloadIntent = new Intent(CommonSplashActivity.this, lmaPreloadService);
						startService(preloadIntent);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		GmuManager.getInstance().init( initFinishback );//执行初始化核心工作

		// Copies every launch extra into JSON for AppConfig. On API below 19 no key is put, and a
		// key whose put throws JSONException is skipped; the object is stored even when empty.
		Intent intent = getIntent();
		JSONObject extras = new JSONObject();
		if (intent.getExtras() != null)
		{
			Set<String> keys = intent.getExtras().keySet();
			for(String key : keys)
			{
				try
				{
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						extras.put(key, intent.getExtras().get(key));
					}
				} catch (JSONException e)
				{
				}
			}
			AppConfig.setSchemeExtras(extras);
		}
	}

	/**
	 * 授权回调
	 */
	public Handler splashHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 marks privacy handled and message 1 marks the permission tip handled. Both
			// flags must be true before afterAgreement runs, and any message after that calls it
			// again. The handler is created while the activity is built on the main thread, so it
			// runs on the main looper.
			switch (msg.what) {
				case 0:
					afterPrivacy = true;
					break;
				case 1:
					afterPermissionTip = true;
					break;
			}
			if(afterPrivacy && afterPermissionTip){
				afterAgreement();
			}
		}
	};

	/**
	 * 授权处理
	 */
	private boolean afterPrivacy;
	private boolean afterPermissionTip;
	/**
	 * With a network, it asks for permissions (checkNetwork ends in openHomePage) and also starts
	 * the quotation connection manager; without one, it goes straight to openHomePage.
	 */
	private void afterAgreement(){
		if (NetworkManager.getInstance().isNetworkConnected())
		{   
			checkNetwork();
			instanceConnectManager();
		}
		else
		{
			openHomePage();
		}
	}

	/**
	 * 隐私权限申请提示视图
	 */
	private void showPermissionTip(){
		// Both buttons save permissionTipFlag, dismiss the overlay and send message 1, so either
		// choice lets startup go on.
		PrivacyManager.getInstance().showPermissionTipShow(CommonSplashActivity.this, R.layout.hlgb_permission_overlay, new IOverlayPermissionCallBack() {
			@Override
			public void onNext() {
				SharedPreferencesManager.setPreferenceValue("permissionTipFlag", true);
				PrivacyManager.getInstance().dismissPermissionTip();
				splashHandler.sendEmptyMessage(1);
			}
			@Override
			public void onQuit() {
				//将所有权限标记为拒绝
				int[] states = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
				PermissionsHelper.markAllPermissionsDenied(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, states, CommonSplashActivity.this);
				SharedPreferencesManager.setPreferenceValue("permissionTipFlag", true);
				PrivacyManager.getInstance().dismissPermissionTip();
				splashHandler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Only request code 0 is handled: result 110 sends message 0 to splashHandler, result 99
		// finishes and kills this package's background processes, and any other result is ignored.
		if(resultCode == 110 && requestCode == 0){
			splashHandler.sendEmptyMessage(0);
		}else if(resultCode == 99 && requestCode == 0){
			finish();
			ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.killBackgroundProcesses(getApplicationContext().getPackageName());
		}
	}

	/*遇上返回键，执行退出容器指令*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key is always consumed here and handled by backKeyPressOper.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			backKeyPressOper();
			return true;
		}

		return false;
	}

	/*返回键按下操作*/
	private void backKeyPressOper() 
	{
		// First press shows the back_key_press_clew toast; the second press finishes.
		switch(count)
		{
			case 0:
				GmuUtils.showToast(this, ResUtil.getString(this, "back_key_press_clew"));
				count ++;
				break;
			case 1:
				finish();
				break;
			default:
				break;
		}
	}

	private void checkNetwork() 
	{
		// Grant and refusal do the same thing: start services, run a full offline pack update if
		// that manager exists, then open the home page.
		PermissionsHelper.checkPermission(this, new String[] 
				{
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, 
				new PermissionCallBack() 
				{

					@Override
					public void onSucessed(Bundle instruction) 
					{
						GmuManager.initService( CommonSplashActivity.this );
						if (GmuManager.getInstance().getOfflineUpdateManager() != null)
						{
							GmuManager.getInstance().getOfflineUpdateManager().fullPackUpdate( CommonSplashActivity.this );
						}
						openHomePage();
					}

					@Override
					public void onFailed(Bundle instruction)
					{
						GmuManager.initService( CommonSplashActivity.this );
						if (GmuManager.getInstance().getOfflineUpdateManager() != null)
						{
							GmuManager.getInstance().getOfflineUpdateManager().fullPackUpdate( CommonSplashActivity.this );
						}
						openHomePage( );
					}
				}, true );

	}


	/**
	 * Calls the static initConnectionManager through reflection with this activity and four empty
	 * strings. Each failure is only logged, so the app runs on when the quotation module is
	 * absent.
	 */
	private void instanceConnectManager() 
	{
		Method method;
		try 
		{
			Class<?> ConnectionManagerClass = Class.forName( "com.wellebex.quotationbase.datacenter.ConnectionManager" );
			method = ConnectionManagerClass.getMethod( "initConnectionManager", Context.class, String.class, String.class, String.class , String.class );
			method.invoke( null, this, "", "", "", "" );
		} 
		catch (ClassNotFoundException e)
		{
			LogUtils.d( CommonSplashActivity.class.getName(), "instanceConnectManager: ClassNotFoundException" );
		} 
		catch (NoSuchMethodException e)
		{
			LogUtils.d( CommonSplashActivity.class.getName(), "instanceConnectManager: NoSuchMethodException" );
		}
		catch (IllegalAccessException e) 
		{
			LogUtils.d( CommonSplashActivity.class.getName(), "instanceConnectManager: IllegalAccessException" );
		} 
		catch (InvocationTargetException e) 
		{
			LogUtils.d( CommonSplashActivity.class.getName(), "instanceConnectManager: InvocationTargetException" );
		}
	}

	/**
	 * Reports success below API 23 or when no permission is missing. Otherwise it asks
	 * PermissionsHelper which missing permissions are still worth requesting, using the flags 1 <<
	 * 5 | 1 << 4 (48). It requests those if there are any, and reports failure when none are left.
	 */
	private void checkSplahPermission( final PermissionCallBack callBack ) 
	{
		String[] permissions = new String[] 
		{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		String[] checkPermission = null;
		if ( Build.VERSION.SDK_INT < 23  || ( checkPermission = PermissionsHelper.getLackPermissions( permissions, this ) ) == null )
		{
			if ( callBack != null ) 
			{
				callBack.onSucessed( null );
			}
			return;
		}

		checkPermission = PermissionsHelper.checkPermissionDeniedTimeliness( this, permissions, 1 << 5 | 1 << 4  );
		if ( checkPermission != null && checkPermission.length >= 1 ) 
		{
			PermissionsHelper.checkPermission(this, checkPermission, new PermissionCallBack()
			{

				@Override
				public void onSucessed(Bundle instedBundle) 
				{
					if ( callBack != null )
					{
						callBack.onSucessed( null );
					}
				}

				@Override
				public void onFailed(Bundle instedBundle)
				{
					if ( callBack != null ) 
					{
						callBack.onFailed( null );
					}
				}
			}, true);

			return;
		}

		if ( callBack != null ) 
		{
			callBack.onFailed( null );
		}
	}

	/**
	 * Services and the RPC client start first. Live update and offline config updates run only
	 * when their managers exist. A local config change reloads offline GMUs before
	 * configPackUpdate.
	 */
	public void onCheckPermissionSuccess()
	{
		GmuManager.initService( CommonSplashActivity.this );

		GmuManager.initRpcClient( getApplicationContext() );

		if ( GmuManager.getInstance().getLiveUpdateManager() != null ) 
		{
			GmuManager.getInstance().getLiveUpdateManager().setLiveUpdateCallback( this );
			GmuManager.getInstance().getLiveUpdateManager().checkLiveUpdateVersion( CommonSplashActivity.this );
		}

		if ( GmuManager.getInstance().getOfflineUpdateManager() != null )
		{ 
			boolean isManualReloadConfig = GmuManager.getInstance().getOfflineUpdateManager().checkLocalConfigUpdate();
			if ( isManualReloadConfig )
			{
				GmuManager.getInstance().reloadOfflineGmu();
			}
			GmuManager.getInstance().getOfflineUpdateManager().configPackUpdate(CommonSplashActivity.this);
		}

		// The signature check runs only on non-debuggable builds. A missing SIGN_SHA1 value goes
		// straight on, while a mismatch shows a toast and exits after 3000 ms.
		if( !BaseTool.isApkDebugable(this) )
		{
			String sign = BaseTool.getApplicationMetaData(this, "SIGN_SHA1", "string");
			SignCheck check = new SignCheck(this, sign);
			// 判断是否为重新打包发布
			if(sign != null && !check.check()){
				//验签失败不进入APP，提示在正规渠道上下载安装本应用
				//自定义退出逻辑
				Toast.makeText(getApplicationContext(), "请在正规渠道上下载安装本应用!", Toast.LENGTH_LONG).show();
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						System.exit(0);
					}
				}, 3000);
			}else{
				enterMainPage();
			}
		}else{
			enterMainPage();
		}
	}

	/**
	 * Looks up the optional listener class by name. A class that does not implement
	 * ISplashListener, or that cannot be built, is only logged and leaves mSplashListener null.
	 */
	private void checkSplashListenerClass()
	{
		try 
		{
			Class<?> SplashListenerClass = Class.forName( "com.wellebex.splashlistener.MainClass" );
			if( ! ISplashListener.class.isAssignableFrom( SplashListenerClass ) )
			{
				LogUtils.d( CommonSplashActivity.class.getName(), "com.wellebex.splashlistener.MainClass hasn't implemented ISplashListener." );
				return;
			}

			mSplashListener = ISplashListener.class.cast( SplashListenerClass.newInstance() );
		}
		catch (ClassNotFoundException e) 
		{
			LogUtils.d( CommonSplashActivity.class.getName(), "checkSplashListenerClass: ClassNotFoundException" );
		} 
		catch (InstantiationException e) 
		{
			LogUtils.d( CommonSplashActivity.class.getName(), "checkSplashListenerClass: InstantiationException." );
		} 
		catch (IllegalAccessException e)
		{
			LogUtils.d( CommonSplashActivity.class.getName(), "checkSplashListenerClass: IllegalAccessException." );
		}
	}

	/** 
	 * 针对设备获取基带版本号
	 * */ 
	@SuppressLint("NewApi")
	public String getBaseband_Ver() 
	{ 
		// Reads gsm.version.baseband through SystemProperties.get with a default of "". An
		// IllegalAccessException gives "Android P", and any other failure gives "".
		String Version="";
		try {
			Class<?> cl = Class.forName("android.os.SystemProperties");   
			Object invoker = null;   
			Method m = cl.getMethod("get", new Class[] { String.class, String.class }); 
			Object result = m.invoke(invoker, new Object[]{"gsm.version.baseband", ""});    
			Version = (String) result;  
		} catch (Exception e) {
			if(e instanceof java.lang.IllegalAccessException){
				Version = "Android P";
			}  
		}   
		return Version;  
	}

	/**
	 * The guide is shown only when the sandbox data/splash folder holds 0.png or 750_1334_0.png
	 * and the guide has not been shown before; otherwise the main page opens.
	 */
	public void enterMainPage(){
		try{
			//判断是否存在启动图片
			String splashPath = GmuUtils.getSandBoxPathNoSlash()
					+ "/data/splash";

			File file = new File(splashPath);
			boolean image = false;
			if (file != null && file.list() != null && file.list().length > 0) {
				String[] images = file.list();
				List list = Arrays.asList(images);
				image = list.contains("0.png") || list.contains("750_1334_0.png");
			}

			hasLoading = SharedPreferencesManager
					.getBooleanPreferenceSaveValue(KEY_Guide_Has_Loading);

			// 判断是否需要显示引导页
			if (hasLoading || !image) {
				JSONObject paramJSON = new JSONObject();
				paramJSON.put("splash_overlay_webview_till_load_finish", true);
				{
					if (GmuManager.getInstance().getMainGmuConfig()
							.getConfig() == null
							|| !GmuManager.getInstance().getMainGmuConfig()
							.getConfig().has("firstPage")) {
						LogUtils.d("splash", "finish splash!");

						GmuManager.getInstance().openGmu(this, "gmu://main",
								paramJSON, null);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.currentThread();
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								finish();
								return;
							}
						}).start();

					} else {
						try {
							String firstPage = GmuManager.getInstance()
									.getMainGmuConfig().getConfig()
									.getString("firstPage");
									GmuManager.getInstance().openGmu(this,
											firstPage, paramJSON, null);

							this.finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				// Setting the flag before the guide starts means the next launch skips the guide
				// even if this one is cut short.
				SharedPreferencesManager.setPreferenceValue(
						KEY_Guide_Has_Loading, true);

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						CommonGuideActivity.class);
				startActivity(intent);

				this.finish();
			}
		}catch (JSONException e){
            e.printStackTrace();
		}catch (Exception e){
            e.printStackTrace();
        }
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("PrivateApi")
	private static String getNavBarOverride() {
		String sNavBarOverride = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Class c = Class.forName("android.os.SystemProperties");
				Method m = c.getDeclaredMethod("get", String.class);
				m.setAccessible(true);
				sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable e) {
			}
		}
		return sNavBarOverride;
	}

	/*有物理或者虚拟底部虚拟栏*/
	public static boolean hasNavBar(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id != 0) {
			boolean hasNav = res.getBoolean(id);
			// Check for override from SystemProperties
			String navBarOverride = getNavBarOverride();
			if ("1".equals(navBarOverride)) {
				return false;
			} else if ("0".equals(navBarOverride)) {
				return true;
			}
			return hasNav;
		} else {
			// Fallback
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		}
	}

	//隐藏虚拟栏
	public void hideBottomUIMenu() 
	{
		// API 12 to 18 only hides the navigation bar. API 19 and up adds stable fullscreen layout,
		// immersive mode and a translucent navigation bar.
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion > 11 && currentapiVersion < 19) 
		{
			// lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}

		if (currentapiVersion >= 19) 
		{
			//隐藏虚拟按键，并且全屏
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE);
			Window mWindow = getWindow();
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@Override
	public void onLiveUpdateResult(int code) 
	{
	}

	//改变Dialog布局
	@Override
	public boolean customLiveUpdateDialog(UpdateInfo updateInfo) 
	{
		return false;
	}

	/**
	 * Looks up the splash views by resource name, so the layout must have splash_text3,
	 * qii_splash_bg_image, progress and splash_version; the text, bar and version label all start
	 * hidden.
	 */
	@SuppressLint("All") 
	public void onInitPage() 
	{
		mProgressTV = (TextView) findViewById( ResUtil.getID(this, "splash_text3") );
		this.mProgressTV.setVisibility( View.GONE );
		this.imageView = (ImageView)findViewById( ResUtil.getID(this, "qii_splash_bg_image") );

		mProgressBar = (ProgressBar) findViewById(ResUtil.getID(this, "progress"));
		mProgressBar.setVisibility(View.GONE);
		mProgress = 5;
		mProgressBar.setProgress(mProgress);
		mProgressTV.setText("程序正在进行初始化......");

		TextView textView = (TextView)findViewById( ResUtil.getID(this, "splash_version") );
		textView.setVisibility(View.GONE);
		textView.setText("当前版本:" + BaseTool.getAppVersionNumber( CommonSplashActivity.this ) );
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}

	@Override
	public void onDestroy() 
	{
		// The listener brackets super.onDestroy, with beforeDestroy first and afterDestroy at the
		// end after the dialog is dismissed.
		if ( mSplashListener != null ) 
		{
			mSplashListener.beforeDestroy();
		}

		if (initFinishback != null)
		{
			initFinishback = null;
		}

		super.onDestroy();

		if( mAlertDialog != null )
		{
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}

		if ( mSplashListener != null )
		{
			mSplashListener.afterDestroy();
		}

	}

	/**
	 * On the first run, and whenever FIRST_RUN_INIT is not "false", it writes "false" and runs
	 * InitializerManager.
	 */
	public void openHomePage()
	{
		// 首次运行时执行初始化
		String config_first_run_init = HybridCore.getInstance().readConfig("FIRST_RUN_INIT");
		if (!"false".equalsIgnoreCase(config_first_run_init))
		{
			HybridCore.getInstance().writeConfig("FIRST_RUN_INIT", "false");

			InitializerManager mInitializerManager = InitializerManager.getInstance();
			mInitializerManager.init(getApplication());
		}

		// Until the window has focus and the splash image is shown, this retries every 500 ms.
		// After that, grant and refusal both lead to onCheckPermissionSuccess.
		if (this.isshow && this.imageView.isShown())
		{
			if (mFirstRun){
				AppConfig.setConfig("app_first_running", "false"); // 首次启动标识
			}

			try {
				PermissionsHelper.checkPermission(CommonSplashActivity.this, new String[]
								{
										Manifest.permission.READ_PHONE_STATE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE
								},
						new PermissionCallBack()
						{

							@Override
							public void onSucessed(Bundle instruction)
							{
								onCheckPermissionSuccess();
							}

							@Override
							public void onFailed(Bundle instruction)
							{
								onCheckPermissionSuccess();
							}
						}, true);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else {
			mProgressTV.postDelayed(new Runnable() {
				@Override
				public void run() {
					openHomePage();
				}
			}, 500);
		}
	}

	/**
	 * Filled only by the class loaded in checkSplashListenerClass; the four hooks bracket onCreate
	 * and onDestroy.
	 */
	public interface ISplashListener 
	{
		void beforeCreate();
		void afterCreate();
		void beforeDestroy();
		void afterDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			isshow = true;
		} 
		else
		{
			isshow = false;
		}
	}

}
