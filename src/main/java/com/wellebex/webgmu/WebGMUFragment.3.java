package com.wellebex.webgmu;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.RedPointerManager;
import com.wellebex.gmubase.network.NetWorlStateCallBack;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.utils.ScreenShotListenManager;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.widget.BadgeRedView;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.FragmentGroup;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.update.H5OfflinePackManager;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 和H5交互的核心类
 */
public class WebGMUFragment extends CommonWebFragment  {

	private LightWebClient myWebViewClient;

	private String mCustomLeftButtonAction, mCustomLeftButtonAction2;

	private String mCustomRightButtonAction, mCustomRightButtonAction2;

	private long mResumePeriod;

	private boolean mFlodingScreenFlag;

	private BadgeRedView[] mRedPointView;

	private OfflineUpadteBroadcastManager offlineUpadteBroadcastManager;

	/**
	 * 生命周期回调接口
	 */
	private static IPluginCallback mPluginCallback;

	private RedPointerManager mRedPointerManager;

	private int mLastNetWorkStat = 0;

	private Boolean observeScreenShot;

	private ScreenShotListenManager mScreenShotListenManager;

	private BroadcastReceiver mSyncOfflinePackReceiver;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 处理折叠屏的适配
		if (GmuUtils.isFlodingScreen()) {
			// On foldable devices every configuration change reloads the H5 page and records that
			// a fold change occurred.
			reloadH5();
			mFlodingScreenFlag = true;
		}
	};

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateContentView(inflater, container, savedInstanceState);

		try {
			String url = mGmuConfig.getInputParams().optString("startPage");
			String domain = H5OfflinePackManager.getInstance().getVirtualDomain(url);
			// 资源包更新时,需要转场动画
			processPageStartedAnimation();
			// The offline pack sync starts only when needSyncLoad() allows it. Any failure while
			// reading the start page or registering is caught, so the view is still built.
			if (needSyncLoad()) {
				offlineUpadteBroadcastManager = new OfflineUpadteBroadcastManager(getContext(), mSyncOfflinePackReceiver);
				// 注册广播接受
				offlineUpadteBroadcastManager.registerReceiver();
				// 请求网络\更新
				GmuManager.getInstance().getOfflineUpdateManager().syncPackUpdate(getActivity(), domain);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 设置默认cookie可用
		CookieManager.getInstance().setAcceptCookie(true);

		mRedPointView = new BadgeRedView[4];
		mWebView.setTag(mPageId);

		mWebView.setWebChromeClient(new LightChromeClient());
		mWebView.setWebViewClient(myWebViewClient);

		// 设置下载监听
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());

		// 设置JsBridge
		mWebView.addJavascriptInterface(this, "callnativemethod");

		if (mGmuConfig != null && mGmuConfig.getConfig() != null) {
			// disableWebCache overrides the network check. Otherwise, when offline, cached pages
			// are preferred so previously visited content can still load.
			if (mGmuConfig.getConfig().optBoolean("disableWebCache", false)) {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			} else if (NetworkManager.getInstance().isNetworkConnected()) {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			} else {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			if (mGmuConfig.getConfig().optBoolean("observeScreenShot", false)) {
				observeScreenShot = true;
			} else {
				observeScreenShot = false;
			}

		} else {
			if (NetworkManager.getInstance().isNetworkConnected()) {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			} else {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			// 解决第三方cookie问题
			CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
		}

		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-up (action 1) of Back is handled. Returning true for Back hides it from
				// the WebView even when there is no header, so nothing happens in that case.
				if (keyCode == KeyEvent.KEYCODE_BACK && 1 == event.getAction()) {

					if (getHeader() != null) {
						onBackButtonClicked(getHeader().getBackBtn());
					}

					return true;
				} else {
					return false;
				}
			}
		});
		// 优先从gmuconfig解析
		// 解析设置backgroundColor
		if (mGmuConfig != null && mGmuConfig.getStyleColor("backgroundColor") != Integer.MIN_VALUE) {
			mWebView.setBackgroundColor(mGmuConfig.getStyleColor("backgroundColor"));
		} else {
			GmuConfig globalGmuConfig = GmuManager.getInstance().getMainGmuConfig();
			if (globalGmuConfig != null) {
				final int backgroundColor = globalGmuConfig.getStyleColor("content", "backgroundColor");
				if (backgroundColor != Integer.MIN_VALUE) {
					mWebView.setBackgroundColor(backgroundColor);
				}
			}
		}

		// 设置activity的H5生命周期的监听
		setAPPStateListener();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// Loading a blank page stops the current content's scripts and media before the
			// fragment goes away.
			mWebView.loadUrl("about:blank");
		}
		if (mPluginCallback != null) {
			mPluginCallback = null;
		}
		if (offlineUpadteBroadcastManager != null) {
			offlineUpadteBroadcastManager.unregisterReceiver();
		}
		if (getActivity() instanceof PageBaseActivity) {
			((PageBaseActivity) getActivity()).removeAPPStateListener(hashCode());
		}

		// 关闭网络状态
		NetworkManager.getInstance().closeNetWorkStatWatcher();
		if (mRedPointerManager != null) {
			mRedPointerManager.unRegister();
		}

	}

	@Override
	public void onInVisible() {

		// noWebCache为true时回退到历史首页，实现页面的动态刷新
		try {
			if (mGmuConfig != null
					&& mGmuConfig.getInputParams() != null) {
				if (mGmuConfig.getInputParams().has("noWebCache")
						&& mGmuConfig.getInputParams().getString("noWebCache").equals("true")) {
					// This runs only when the page can go back, so a single-entry history is left
					// alone and the step count is never zero or negative.
					if(mWebView!=null&&mWebView.canGoBack())
					{
						mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
						WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
						int steps = mWebBackForwardList.getSize();
						// Every history entry before the current one is stepped back over, landing
						// on the first entry. For example, a list of size 4 gives
						// goBackOrForward(-3). The cache mode is switched just before, so that the
						// first page comes back from the cache when a copy exists.
						mWebView.goBackOrForward(-(steps-1));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (getActivity() != null) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		String stfs = AppConfig.getConfig("action_stfs");
		// The stored action_stfs value is cleared for tab-bar hosts, but the local copy read above
		// still decides the onPageDisappear call below.
		if (!TextUtils.isEmpty(stfs) && getActivity() instanceof FragmentGroup.ITabBarCallback) {
			AppConfig.setConfig("action_stfs", "");
		}
		if (getActivity() instanceof PageBaseActivity) {
			if (!HybridCore.getInstance().getPageManager().isHiddenPage(this)) {
				// 带有所用后退操作的activity页面跳转不处理
				if (!(getActivity() instanceof PageBaseActivity) || !((PageBaseActivity) getActivity()).isStartedActivity()) {
					if (TextUtils.isEmpty(stfs) || getActivity() instanceof FragmentWrapperActivity) {
						mWebView.loadUrl("javascript:try{LightJSBridge.onPageDisappear();}catch(e){}");
					}
				}
			}
		}

		super.onInVisible();

		if (mRedPointerManager != null) {
			mRedPointerManager.setViewAppear(false);
			mRedPointerManager.hideRedPointer();
		}
		// observeScreenShot is a Boolean that is only assigned when a GMU config exists. Without
		// one it stays null, and unboxing it here throws.
		if (observeScreenShot) {
			if (mScreenShotListenManager != null) {
				mScreenShotListenManager.stopListen();
				mScreenShotListenManager = null;
			}
		}

		// Preloaded pages leave the activity's back-button listener in place, because they did not
		// install it.
		if (getActivity() instanceof PageBaseActivity&&!isPreLoad()) {
			((PageBaseActivity) getActivity()).setBackButtonClickListener(null);

		}
	}

	@Override
	public void onInitPage() {
		super.onInitPage();
		// 保存当前的浏览器UA信息到SP中
		SharedPreferencesManager.setPreferenceValue("light_current_ua", mWebView.getSettings().getUserAgentString());

		// 设置网络的watcher
		NetworkManager.getInstance().setNetWorkStatWatcher(new NetWorlStateCallBack() {

			@Override
			public void onConnect(String name) {
				// 0 means connected and 1 means disconnected.
				mLastNetWorkStat = 0;
			}

			@Override
			public void onDisConnect(String name) {
				mLastNetWorkStat = 1;
			}

		});

		// 判断页面是显示分享按钮还是静态文件的分享按钮
		try {
			// 先判断showshare的显示,如果false的话,再判断showShareButton的显示,这样就用户就只能二者任选其一来实现分享
			if (mGmuConfig != null && mGmuConfig.getInputParams() != null && mGmuConfig.getInputParams().has("showshare") && mGmuConfig.getInputParams().getBoolean("showshare")) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hlwg_share);
				final String shareButton = "base64://" + ImageTool.bitmapToBase64(bitmap);

				JSONObject leftRva = new JSONObject();
				leftRva.putOpt("icon", shareButton);

				JSONObject currentBtnInfo = mGmuConfig.getJsonValue("navigationbar", "left_item");

				// 设置导航条左边btn，原按钮移到第二个位置
				mGmuConfig.setStringValue("navigationbar", "left_item", leftRva);
				mGmuConfig.setStringValue("navigationbar", "left_item2", currentBtnInfo);
			} else {
				if (mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("showShareButton") && mGmuConfig.getConfig().getBoolean("showShareButton")) {
					JSONObject rightRva = mGmuConfig.getJsonValue("navigationbar", "right_item");
					// 增加分享按钮
					JSONObject json = new JSONObject();
					json.putOpt("title", "分享");

					// The title-only share entry takes right_item, and the old right item is
					// pushed to right_item2.
					mGmuConfig.setStringValue("navigationbar", "right_item", json);
					mGmuConfig.setStringValue("navigationbar", "right_item2", rightRva);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		// 注册红点监听

		mRedPointerManager = new RedPointerManager();
		mRedPointerManager.register(getActivity(), getHeader(), mRedPointView);
	}

	@Override
	public void onLeft1ButtonClicked(View v) {
		String action = mCustomLeftButtonAction;
		if (action == null) {
			action = (String) v.getTag();
		}

		if (!TextUtils.isEmpty(action)) {
			// An action is routed by its prefix. The http check has no "//", so any "http:" string
			// is opened as a GMU. Unknown prefixes do nothing here but are still reported to
			// informationCollect.
			if (action.startsWith("http:") || action.startsWith("https://")) {
				// 打开一个H5
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("gmu://")) {
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("javascript:")) {
				mWebView.loadUrl(action);
			}
			informationCollect(action, "navi_left_0");
		} else {
			HybridCore.getInstance().getPageManager().back();
		}
	}

	@Override
	public void onLeft2ButtonClicked(View v) {
		String action = mCustomLeftButtonAction2;
		if (action == null) {
			action = (String) v.getTag();
		}
		// Unlike button 1, an empty string here counts as an action, because only null falls back
		// to the default behaviour.
		if (action != null) {
			if (action.startsWith("http:") || action.startsWith("https://")) {
				// 打开一个H5
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("gmu://")) {
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("javascript:")) {
				mWebView.loadUrl(action);
			}
			informationCollect(action, "navi_left_1");
		} else {
			super.onLeft2ButtonClicked(v);
		}
	}

	@Override
	public void onRight1ButtonClicked(View v) {
		String action = mCustomRightButtonAction;
		if (action == null) {
			action = (String) v.getTag();
		}

		if (!TextUtils.isEmpty(action)) {
			if (action.startsWith("http:") || action.startsWith("https://")) {
				// 打开一个H5
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("gmu://")) {
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("javascript:")) {
				mWebView.loadUrl(action);
			}
			informationCollect(action, "navi_right_0");
		} else {
			String shareTitle = getHeader().getTitle().toString();
			String shareUrl = mUrl;
			// With no custom action or tag, the right button shares a snapshot of the visible part
			// of the WebView. The canvas is shifted by the scroll offset, so the bitmap holds what
			// is on screen and not the top of the page. A WebView that has not been laid out yet
			// has width or height 0, and Bitmap.createBitmap then throws.
			Bitmap bmp = Bitmap.createBitmap(mWebView.getWidth(), mWebView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.translate(-mWebView.getScrollX(), -mWebView.getScrollY());
			mWebView.draw(canvas);
			try {
				Class<?> forName;
				// The share manager is reached by reflection, so neither share module is needed at
				// compile time. Which class name is tried depends on whether a "share" GMU config
				// can be loaded. Only a missing class shows the toast; every other reflection
				// failure is silently ignored.
				if (GmuManager.getInstance().loadGmuConfig("share") != null) {
					forName = Class.forName("com.wellebex.sharegmu.manager.ShareManager");
				} else {
					forName = Class.forName("com.wellebex.share.manager.ShareManager");
				}

				Method method = forName.getMethod("getInstance");
				Object managerObj = method.invoke(null);

				method = forName.getMethod("setShareParams", new Class[] { Context.class, String.class, String.class, String.class, Bitmap.class });
				method.invoke(managerObj, getActivity(), shareTitle, shareUrl, "", bmp);

				method = forName.getMethod("showShareDialog");
				method.invoke(managerObj);
			} catch (ClassNotFoundException ex) {
				Toast.makeText(getActivity(), "请加载分享组件才能进行分享", Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
			} catch (Exception ex) {

			}

		}
	}

	@Override
	public void onRight2ButtonClicked(View v) {
		String action = mCustomRightButtonAction2;
		if (action == null) {
			action = (String) v.getTag();
		}
		if (action != null) {
			if (action.startsWith("http:") || action.startsWith("https://")) {
				// 打开一个H5
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("gmu://")) {
				GmuManager.getInstance().openGmu(HybridCore.getInstance().getPageManager().getCurrentActivity(), action, null, null);
			} else if (action.startsWith("javascript:")) {
				mWebView.loadUrl(action);
			} else {
				super.onRight2ButtonClicked(v);
			}
			informationCollect(action, "navi_right_1");
		} else {
			super.onRight2ButtonClicked(v);
		}

	}

	@Override
	public Object onMessage(String message, Object param) {
		// A fragment that is not attached passes every message straight to the parent and performs
		// no exit handling.
		if (!isAdded()) {
			return super.onMessage(message, param);
		}
		if ("exit".equals(message)) {
			// 停止加载状态后退出页面
			synchronized (this) {
				if (myWebViewClient != null && myWebViewClient.getPageLoadingListener() != null) {
					myWebViewClient.getPageLoadingListener().onLoading(false);
				}
				mIsLoading = false;
			}
			HybridCore.getInstance().getPageManager().back(0);
		}
		return super.onMessage(message, param);
	}

	@Override
	public void onRefresh() {
		if (mFailingUrl != null) {
			mWebView.loadUrl(mFailingUrl);
		} else {
			mWebView.loadUrl("javascript:try{if (typeof(LightJSBridge) !== \"undefined\" && LightJSBridge.onPulldownRefresh != undefined ){window.callnativemethod.handlePulldownRefreshEvent(\"true\");}else{window.callnativemethod.handlePulldownRefreshEvent(\"false\");}}catch(e){window.callnativemethod.handlePulldownRefreshEvent(\"false\");}");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mResumePeriod = System.currentTimeMillis();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 计算距上次暂停经过的时间
		long usedTime = System.currentTimeMillis() - mResumePeriod;

		// usedTime is measured from the last onPause timestamp. If no pause has happened yet,
		// mResumePeriod is still 0 and the value equals the current epoch time in milliseconds.
		mWebView.loadUrl("javascript:try{LightJSBridge.onAppResume(" + usedTime + ");}catch(e){}");
	}

}
