/*
 * Base screen behaviour shared by the app's activities. onCreate first checks the application
 * state: if it is not normal, it reinitialises the app and finishes; otherwise it keeps the screen
 * on, tints the status bar, registers with PbActivityStack and runs the subclass hooks. onResume
 * hands mBaseHandler to several singleton managers keyed by mPagerId, and onPause withdraws most
 * of them. onStop and onRestart share the static isForeground and needReconnect flags, so the
 * first onStart after the app returns from the background re-checks the quote and trade
 * connections and cancels the "app running" notification posted on the way out. The class also
 * keeps horizontal scroll views scrolling together and offers helpers for the progress dialog and
 * fragment switching.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.hq.PbNetConnectTip;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbMessageAlert;
import com.galrero.pbmobile.utils.PbScreenLongLightUtils;
import com.galrero.pbmobile.ytz.PbYTZSystemParamManager;
import com.galrero.thirdsdkinterface.PbQualerexManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.cloudtrade.BindingProgress;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * onResume reads mPagerId and mBaseHandler as they stand at that moment. A subclass that leaves
 * mBaseHandler null registers null with every manager, and addHViews then skips its scroll
 * catch-up.
 */
public abstract class PbBaseActivity extends FragmentActivity implements PbOnHScrollListener {
	private final static String TAG = "BaseActivity";

	/**
	 * 当前activityId
	 */
	public int mPagerId;
	public String pageName;
	
	public int mOwner = -1;
	public int mReceiver = -1;

	/**
	 * Hook that runs only on a normal start, after the status bar is tinted and before the
	 * activity joins the stack and onSuccessfulCreate runs.
	 */
	public void onPreCreated(){

	}
	public Handler mBaseHandler = null;
	public PbMessageAlert messageAlert;
	/**
	 * Fetched lazily by each fragment helper on first use, then reused.
	 */
	private FragmentManager fragmentManager = null;

	/**
	 * Re-fetched for mPagerId in both onResume and onPause. regHandler and unRegHandler act on
	 * whichever listener was fetched last, and do nothing while it is null.
	 */
	private PbUIListener uiListener;
	/**
	 * Holds at most one loading dialog. It is nulled only when closeProgressDialog finds it
	 * showing.
	 */
	private Dialog progressDialog;
	public PbNetConnectTip netConnectTip;
	public PbSystemBarEngine mSystemBarEngine;
	public Fragment mCurrentFragment = null;

	/**
	 * Assumes the layout includes the shared header views. Unlike processRightText, there is no
	 * null check here, so a layout without the back icon or title view throws.
	 */
	public void processTitle(View.OnClickListener listener,String titleName){
		ImageView ivBack = findViewByIdAutoCast(R.id.img_public_head_left_back);
		ivBack.setImageResource(R.drawable.pb_my_setting_back_selector);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(listener);
		TextView tvTitleName = findViewByIdAutoCast(R.id.tv_public_head_middle_name);
		tvTitleName.setText(titleName);
		tvTitleName.setVisibility(View.VISIBLE);
	}

	public void processRightText(View.OnClickListener listener,String titleName){
		TextView tvTitleName = findViewByIdAutoCast(R.id.tv_public_head_right_name);
		if (tvTitleName != null) {
			tvTitleName.setText(titleName);
			tvTitleName.setVisibility(View.VISIBLE);
			tvTitleName.setOnClickListener(listener);
		}
	}

	/**
	 * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
	 * assignment, not here.
	 */
	public <T> T findViewByIdAutoCast(int resId){
		return (T) findViewById(resId);
	}

	/**
	 * Final and empty, and super is not called, so the framework writes no view or fragment state
	 * into the bundle and subclasses cannot add any.
	 */
	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PbLog.i("ClassName-->>  " + this.getClass().getName());

        // When the app state is not normal, none of the setup below runs and the activity never
        // joins the stack. Finishing inside onCreate sends the activity to onDestroy without
        // onStart or onResume.
        if (!PbMobileApplication.isAppNormal()) {

            PbLog.i("liunianprint:", "reInitApp");
            PbMobileApplication.reInitApp();
            finish();
        }
        else{

            PbScreenLongLightUtils.keepScreenLongLight(this);

            mSystemBarEngine = new PbSystemBarEngine(this);
            initStatusBarColors();

            // The subclass hook runs before stack registration so that it sees the status bar
            // engine already built.
            onPreCreated();
            PbActivityStack.getInstance().addActivity(this);
            onSuccessfulCreate(savedInstanceState);
        }
    }

	/**
	 * Subclasses that override this should call super to keep the common configuration
	 * registration.
	 */
	public void onSuccessfulCreate(Bundle savedInstanceState){
		PbYTZSystemParamManager.getInstance().registerXg();//调用通用配置
	}

	public void setStatusBarColor(int color) {
		if(mSystemBarEngine != null){
			mSystemBarEngine.setStatusBarTintColor(color);
		}
	}

	public void initStatusBarColors(){
		setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
	}

	/**
	 * The tip is built once per activity. isPrepared turns false once the activity is destroyed.
	 * findNetLayoutView is repeated on every call, so calling this again re-binds the layout.
	 */
	public void initNetWorkState(Activity activity) {
		if(netConnectTip == null){
			netConnectTip = new PbNetConnectTip(new PbNetConnectTip.PbNetAttach() {
				@Override
				public Context getAttachContext() {
					return activity;
				}

				@Override
				public boolean isPrepared() {
					return !activity.isDestroyed();
				}

				@Override
				public PbNetConnectTip getStateLayout() {
					return null;
				}

				@Override
				public void onJYNetConnected() {

				}

				@Override
				public void onHQNetConnected() {

				}
			});
		}
		netConnectTip.findNetLayoutView(activity);
	}

	/**
	 * Defaults to null. The value is captured into pageName on each resume and reused in onPause,
	 * so both monitor switches use the same name.
	 */
	public String getStatisticsTitle() {
		return null;
	}

	public void startBaiduSdk() {
		pageName = getStatisticsTitle();
		PbBaiduMonitor.switchMonitorPage(true, this, pageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		PbActivityStack.getInstance().activityOnResume(this);
		startBaiduSdk();
		// The page id is marked as top before its listener is fetched, so messages for this page
		// reach the handler registered next.
		PbUIManager.getInstance().registerTop(mPagerId);
		uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
		if (null != uiListener) {
			uiListener.regHandler(mBaseHandler);
		}
		PbRegisterManager.getInstance().setUIHandler(mBaseHandler);
		PbJYDataManager.getInstance().setHandler(mBaseHandler);
		PbQualerexManagerInterface pcmi = PbThirdSDKProxyFactory.getInstance().getProxy(PbQualerexManagerInterface.class);
		if (pcmi != null) {
			pcmi.setUIHandler(mBaseHandler, this);
		}
		PbFingerPrintManager.getInstance().setUIHandler(mBaseHandler, this);
	}

	@Override
	public void onStart() {
		super.onStart();

		// This re-registers the receivers that onStop unregistered, and runs before any reconnect
		// check.
		if (netConnectTip != null) {
			netConnectTip.registerAll();
		}


		// needReconnect is set only by onRestart after a return from the background. Clearing it
		// first makes the checks run once per return. While mIsForBrowser is true the flag stays
		// set, so the checks wait for a later onStart.
		if (needReconnect && !PbMobileApplication.mIsForBrowser) {
			needReconnect = false;
			PbLog.d("HQCONNECT", "from background to foreground");
			PbHQConnectManager.getInstance().hqReconnectCheck();		// 对于行情需重新检查一次登录与订阅
			PbTradeReconnectManager.getInstance().jyCheck();		// 对于交易需要重新检查一次
			PbYTZSystemParamManager.getInstance().checkActive();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Mirrors onResume, except that PbJYDataManager keeps the handler set there.
	 */
	@Override
	public void onPause() {
		super.onPause();
		PbBaiduMonitor.switchMonitorPage(false, this, pageName);
		uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
		if (null != uiListener) {
			uiListener.unRegHandler();
		}
		PbRegisterManager.getInstance().setUIHandler(null);

		PbQualerexManagerInterface pcmi = PbThirdSDKProxyFactory.getInstance().getProxy(PbQualerexManagerInterface.class);
		if (pcmi != null) {
			pcmi.setUIHandler(null, null);
		}

		PbFingerPrintManager.getInstance().setUIHandler(null, null);

	}

	@Override
	public void onStop() {
		super.onStop();
		if (netConnectTip != null) {
			netConnectTip.unregisterNetworkBroadcast();
			netConnectTip.unregisterJyBroadcast();
		}

		// isForeground is static and judged for the whole app, so moving between this app's own
		// activities leaves it true and posts no notification.
		isForeground = PbActivityUtils.isForeground(getApplicationContext());
		PbLog.d("HQCONNECT", !isForeground ? "from foreground to background" : "remain foreground");
		if (!isForeground &&
				!PbSDKModular.getInstance().isModularBoolean()		// 如果初始化没用广开SDK 则退到后台显示通知
		) {
			showAppRunningNotification();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Example: Home sends the app back, onStop sets isForeground to false and posts
		// notification 10000. On return, onRestart sets needReconnect, and the onStart that
		// follows at once runs the reconnect checks.
		if (!isForeground) {
			isForeground = true;
			needReconnect = true;
			PbLog.d("HQCONNECT", "BackToForeground");
		}

		if (!PbSDKModular.getInstance().isModularBoolean()) {
			cancelAppBackgroundNotification();
		}

	}

	@Override
	public void onDestroy() {
		// Receivers are released and the activity leaves the stack before the framework's
		// onDestroy runs.
		if(netConnectTip != null){
			netConnectTip.unRegisterAll();
		}
		PbActivityStack.getInstance().removeActivity(this);
		if (this instanceof PbTradeDetailActivity) {
			PbYunJYManager.getInstance(null).setUIHandler(null);
		}
		if(messageAlert != null){
			messageAlert.disWindow();
		}
		// Destroying the main screen exits the whole app, unless it runs as an SDK module or the
		// top of the stack is the startup screen, as after onAppRestore.
		if(this instanceof PbBaseMainActivity){
			if(!PbSDKModular.getInstance().isModularBoolean() && !(PbActivityStack.getInstance().currentActivity() instanceof PbStartupActivity)){
				PbActivityStack.getInstance().AppExit(false);
			}
		}
		super.onDestroy();
	}

	/**
	 * Also removes the activity from the stack here, so it drops out as soon as finishing starts
	 * rather than only at onDestroy.
	 */
	@Override
	public void finish() {
		PbActivityStack.getInstance().removeActivity(this);
		super.finish();
	}

	/**
	 * Sent through LocalBroadcastManager with the global context, so only receivers registered in
	 * this process get the action. The intent carries no extras.
	 */
	public void sendPBBroadcast(String action) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(PbGlobalData.getInstance().getContext());
		Intent sendIntent = new Intent();
		sendIntent.setAction(action);
		localBroadcastManager.sendBroadcast(sendIntent);
		PbLog.d("PbBroadcast", "send broadcast. action:"+action);
	}

	/**
	 * Changes the alpha of the whole activity window. The framework range is 0 (transparent) to 1
	 * (opaque).
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Does nothing once the activity is destroyed or finishing. A dialog that exists but is not
	 * showing keeps its reference and is reused by showProgressDialog.
	 */
	public void closeProgressDialog() {
		if (this.isDestroyed() || this.isFinishing()) {
			return;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Any showing dialog is closed first, so a new one with the new text is built. If a hidden
	 * dialog is reused, loadingStr is not applied. A null or empty string keeps the layout's own
	 * text.
	 */
	public void showProgressDialog(String loadingStr) {
		closeProgressDialog();
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.AlertDialogStyle);
			progressDialog.setContentView(R.layout.pb_list_loading);

			if (!TextUtils.isEmpty(loadingStr)) {
				TextView tv = progressDialog.findViewById(R.id.loading_text);
				tv.setText(loadingStr);
			}
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * The only button re-runs registration through confirmRegister, and the dialog cannot be
	 * dismissed any other way.
	 */
	public void showAuthExpireDialog() {
		new PbAlertDialog(this).builder()
				.setTitle("提示")
				.setMsg("登录过期，请重新登录")
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("重新连接", v -> confirmRegister(v)).show();
	}

	/** 重新注册 */
	private void confirmRegister(View view) {
		PbBindAccountManager bindAccountManager = PbBindAccountManager.getInstance();
		// A null message makes the progress dialog keep the layout's default loading text.
		BindingProgress bindingProgress = getBindingProgress(null);
		bindAccountManager.onUserConfirmRegister(bindingProgress);
	}

	/**
	 * Static, so it is shared by every instance. Only onStop (app gone to background) and
	 * onRestart (back to foreground) change it.
	 */
	private static boolean isForeground = true;

	private static boolean needReconnect = false;

	/**
	 * 暂停行情订阅
	 * @param iMarket
	 * @param iFieldGroupID
	 * @param iAutoPush
	 * @param strCodeList
	 */
	public int pauseHQSubscribe(int iMarket, int iFieldGroupID, int iAutoPush, String
			strCodeList) {
		// Returns the controller's result unchanged.
		return PbHQController.getInstance().HQUnSubscribe(iMarket, iFieldGroupID, iAutoPush, strCodeList);
	}

	/**
	 * 取消程序后台运行通知
	 */
	public void cancelAppBackgroundNotification() {
		Context context = PbMobileApplication.getInstance().getApplicationContext();
		if (null == context)
			return;
		// Id 10000 must match the id used in showAppRunningNotification.
		NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		if (null == nm)
			return;
		nm.cancel(10000);
		PbLog.d("Foreground", "cancelAppBackgroundNotification");
	}

	/**
	 * 显示程序后台运行状态通知
	 */
	private void showAppRunningNotification() {
		Context context = PbMobileApplication.getInstance().getApplicationContext();
		if (null == context)
			return;
		String appName = context.getString(R.string.IDS_APP_NAME);

		String contentTitle = appName + "软件正在运行";
		String contentText = "点击返回程序";

		// Tapping the notification starts the startup activity as a launcher MAIN intent in a new
		// task.
		Intent intent = new Intent();
		intent.setClass(context, PbStartupActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

		// With request code 0 and FLAG_UPDATE_CURRENT, every call updates the same pending intent
		// instead of creating a new one.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		if (manager == null)
			return;

		Notification notification = null;
		// Before API 26 notifications have no channel. From 26 on, the builder needs the channel
		// id from getNotificationChannelID.
		if (Build.VERSION.SDK_INT < 26) {
			Notification.Builder builder = new Notification.Builder(context)
					.setAutoCancel(true)
					.setOngoing(true)
					.setSmallIcon(R.drawable.pb_icon)
					.setContentIntent(pIntent)
					.setTicker(contentTitle)
					.setContentTitle(contentTitle)
					.setContentText(contentText)
					.setShowWhen(true);

			notification = builder.build();
		} else {
			String id = getNotificationChannelID(context, appName, manager);
			Notification.Builder builder = new Notification.Builder(context, id)
					.setAutoCancel(true)
					.setOngoing(true)
					.setSmallIcon(R.drawable.pb_icon)
					.setContentIntent(pIntent)
					.setTicker(contentTitle)
					.setContentTitle(contentTitle)
					.setContentText(contentText)
					.setShowWhen(true);

			notification = builder.build();
		}

		// Posting under the fixed id 10000 replaces any earlier copy, so at most one is visible.
		if (null != notification)
			manager.notify(10000, notification);
	}

	@Override
	public Resources getResources( ) {
		return super.getResources();
	}

	/**
	 * Static cache, so the channel is created at most once per process.
	 */
	public static String notificationChannelId; // 如果是大于等于26的sdk, 申请渠道id

	/**
	 * 如果是大于等于26的sdk, 申请渠道id
	 *
	 * @param context
	 * @param appName
	 * @param manager
	 * @return
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	public String getNotificationChannelID(Context context, String appName, NotificationManager manager) {
		// Example: for package a.b the channel id is "a.b.id". Its name is the app name, or
		// "a.b.name" when that is empty. Sound is disabled, so the background notice is silent.
		if (notificationChannelId == null) {
			String packageName = context.getPackageName();
			String id = packageName + ".id";
			String name = TextUtils.isEmpty(appName) ? packageName + ".name" : appName;
			NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(null, null);
			manager.createNotificationChannel(channel);
			notificationChannelId = id;
		}
		PbLog.d("Foreground", "get channel id:" + notificationChannelId);
		return notificationChannelId;
	}

	/**
	 * Every added view reports scrolls back to this activity. Subclasses implementing
	 * ScrollViewListener also get stop callbacks from observer views. Adding the same view twice
	 * lists it twice.
	 */
	@Override
	public void addHScrollView(PbCHScrollView hScrollView) {
		if (mHScrollViews == null) {
			mHScrollViews = new ArrayList<>();
		}
		mHScrollViews.add(hScrollView);
		hScrollView.setHScrollListener(PbBaseActivity.this);

		if (this instanceof PbObserverCHScrollView.ScrollViewListener) {
			if (hScrollView instanceof PbObserverCHScrollView) {
				((PbObserverCHScrollView) hScrollView).setOnScrollStopListner((PbObserverCHScrollView.ScrollViewListener) this);
			}
		}
	}

	/**
	 * Aligns a newly added view with the first listed one. Example: if the first view sits at
	 * scrollX 120, the new view is scrolled to 120 once the handler reaches the posted task, which
	 * is after the current work such as layout.
	 */
	@Override
	public void addHViews(PbCHScrollView view) {
		addHScrollView(view);
		if (!mHScrollViews.isEmpty()) {
			int scrollX = mHScrollViews.get(0).getScrollX();
			if (scrollX != 0) {
				if (mBaseHandler != null) {
					mBaseHandler.post(() ->  scrollHViewTo(view, scrollX));
				}
			}
		}
	}

	@Override
	public void clearHScrollView() {
		if (mHScrollViews == null) {
			mHScrollViews = new ArrayList<>();
		}
		mHScrollViews.clear();
	}

	private static void scrollHViewTo(PbCHScrollView view, int scrollX) {
		view.scrollTo(scrollX, 0);
	}

	@Override
	public void onHScrollChanged(int l, int t, int oldl, int oldt) {
		View scrollView;
		Iterator iterator = mHScrollViews.iterator();
		while (iterator.hasNext()) {
			scrollView = (PbCHScrollView) iterator.next();
			if (mTouchView != scrollView) {
				((PbCHScrollView) scrollView).smoothScrollTo(l, t);
			}
		}
	}

	@Override
	public void setTouchedView(PbCHScrollView hScrollView) {
		mTouchView = hScrollView;
	}

	@Override
	public void resetToPos() {
		PbCHScrollView scrollView;
		Iterator iterator = mHScrollViews.iterator();
		while (iterator.hasNext()) {
			scrollView = (PbCHScrollView) iterator.next();
			scrollView.smoothScrollTo(0, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A long press on the menu key is consumed, so it is not passed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
			PbLog.i(TAG, "menu long press");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every stacked activity is finished before the startup screen is launched, and then this
	 * activity finishes too.
	 */
	public void onAppRestore() {
		PbActivityStack.getInstance().finishAllActivity();
		Intent intent = new Intent(this, PbStartupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public PbCHScrollView getTouchView() {
		return mTouchView;
	}

	public List<PbCHScrollView> mHScrollViews = new ArrayList<>();
	public PbCHScrollView mTouchView;

	/**
	 * The alert helper is created on first use and kept, so that onDestroy can close its window.
	 */
	public void processPopWindowNew(JSONObject jsonObject, int type){
		if(messageAlert == null){
			messageAlert = new PbMessageAlert(this);
		}
		messageAlert.processWTHBPopWindow(jsonObject,type);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void regHandler() {
		if (null != uiListener) {
			uiListener.regHandler(mBaseHandler);
		}
	}

	/**
	 * Done by registering null rather than by calling the listener's unRegHandler, which onPause
	 * uses.
	 */
	public void unRegHandler() {
		if (null != uiListener) {
			uiListener.regHandler(null);
		}
	}

	/**
	 * Each call returns a new adapter that captures msg and routes progress events to this
	 * activity's dialog.
	 */
	public BindingProgress getBindingProgress(String msg){
		return new BindingProgress() {
			@Override
			public void dismissProgress() {
				closeProgressDialog();
			}

			@Override
			public void showProgress() {
				showProgressDialog(msg);
			}
		};
	}

	/**
	 * 切换到目标fragment，隐藏当前fragment
	 */
	public void turnToFragment(Fragment fromFragment, Fragment toFragment, int containerId, Bundle args) {
		if (fromFragment == null) {
			showFragment(containerId, toFragment);
			mCurrentFragment = toFragment;
			return;
		}
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		String fromTag = fromFragment.getClass().getName();
		String toTag = toFragment.getClass().getName();
		if (fromTag.equalsIgnoreCase(toTag)) {
			return;
		}
		if (args != null && !args.isEmpty()) {
			toFragment.getArguments().putAll(args);
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!toFragment.isAdded()) {
			// Fragments are tagged with their class name, and removeFragment finds them by that
			// tag.
			transaction.hide(fromFragment).add(containerId, toFragment, toTag);
		} else {
			transaction.hide(fromFragment).show(toFragment);
		}
		mCurrentFragment = toFragment;
		// commit is asynchronous, so mCurrentFragment is set before the transaction actually runs.
		transaction.commit();
	}

	/**
	 * 显示fragment，未添加时先添加到容器
	 */
	private void showFragment(int containerId, Fragment fragment) {
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		String tag = fragment.getClass().getName();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(containerId, fragment, tag);
		}
		mCurrentFragment = fragment;
		transaction.commit();
	}

	private void removeFragment(Fragment fragment) {
		if (fragment == null) {
			return;
		}
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		String tag = fragment.getClass().getName();
		PbLog.i(TAG, "removeFragment-->> " + tag);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Lookup is by class-name tag, so whatever fragment is registered under that name is
		// removed, even if it is not the instance passed in. An empty transaction is still
		// committed when none is found.
		Fragment added = fragmentManager.findFragmentByTag(tag);
		if (added != null) {
			transaction.remove(added);
		}
		transaction.commit();
	}
}
