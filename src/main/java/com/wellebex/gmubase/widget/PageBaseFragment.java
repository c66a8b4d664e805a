/*
 * Abstract base for hybrid pages hosted as support-library fragments. onCreateView reads the page
 * config and input parameters from the saved state or the arguments, registers the page with the
 * page manager, wraps the subclass's content view in a GMUBaseLayout and then calls onInitPage.
 * onResume and onHiddenChanged drive onVisible, which restores cached header state, styles the
 * navigation bar, status bar and header buttons through applyGmuConfigForTitleBar, sets up
 * orientation handling and records page info. Most settings resolve in priority order: page input
 * parameters first, then this page's config, then the main app config, then built-in defaults.
 * Lifecycle callbacks also report page open, resume, pause and close to InformationCollection, and
 * the status-bar helpers require the host activity to be a PageBaseActivity.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellebex.gmubase.Interface.ISearchHeaderCallBack;
import com.wellebex.gmubase.adapter.GlobalLayoutForSoftInputDisplayedAdapter;
import com.wellebex.gmubase.buryingPoint.InformationCollection;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.PageInfoItem;
import com.wellebex.gmubase.manager.PageManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.GuideUtil;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.utils.ScreenUtils;
import com.wellebex.gmubase.widget.bean.SparseParcelableArray;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户自定义的页面Fragment,继承自PageBaseFragment类，允许用户自定义样式,
 * 用户需要继承界面基类PageBaseFragment来实现自定义Fragment页面.
 */
public abstract class PageBaseFragment extends Fragment implements IHybridPage {

	/** Gmu页面的配置 */
	public GmuConfig mGmuConfig;

	/**
	 * 用户自定义的内容视图
	 */
	public View mContentView;

	/**
	 * The GMUBaseLayout built by onCreateView. A non-null value means the view tree already
	 * exists, so onCreateView returns it unchanged. onDestroyView empties it and resets it to null
	 * so that the next onCreateView builds a fresh one.
	 */
	public ViewGroup mContainer;
	public GMUBaseLayout mLayout;

	/**
	 * 页面输入参数
	 */
	public JSONObject mInputParam;
	/**
	 * Key for this page in the page manager and in the InformationCollection reports. onCreateView
	 * takes it from the "pageid" input parameter, or else builds it from the class name plus a
	 * generated id.
	 */
	public String mPageId = null;

	// 导航栏
	public CharSequence mTitle;
	/**
	 * Restored onto the header together with mTitle when a cached page becomes visible again.
	 */
	public CharSequence mSecondTitle;

	/**
	 * 是否缓存本页面，不缓存的页面在销毁视图时会从页面栈中移除。
	 */
	public boolean mIsCached = true;

	/**
	 * 是否作为页面入栈管理，默认为true。
	 */
	public boolean mIsPage = true;
	/**
	 * Set to true in onCreateView so that the first onResume runs onVisible even when
	 * Fragment.isVisible() is still false. It is cleared right after that call.
	 */
	private boolean mIsFirstRun = true;
	/**
	 * Read from the "bundle_key_preload" argument. A preloaded page is not pushed to the page
	 * manager, and onVisible skips header styling and the page record. It also leaves mIsVisible
	 * false.
	 */
	private boolean mIsPreLoad = false;
	/**
	 * Set by onVisible only for pages that are not preloaded, and cleared by onInVisible.
	 * isPageVisible exposes it.
	 */
	private boolean mIsVisible = false;

	/**
	 * Search navigation-bar config. save2GmuConfig("search") sets it directly. Otherwise
	 * applyGmuConfigForTitleBar fills it from the config's title block, but only while it is still
	 * null.
	 */
	public JSONObject searchJsonObject = null;
	/**
	 * True while the host has supplied the search config through save2GmuConfig, and false after
	 * that config is cleared with null.
	 */
	public boolean mIsCustomForceCfg = false;

	private GuideUtil guideUtil = null;
	private ISearchHeaderCallBack searchHeaderContentCallBack = null;
	/**
	 * Tracks the last successful enable or disable of the orientation listener. It is only changed
	 * when the device can detect orientation.
	 */
	private boolean mIsOrientationEventListenerValid = false;
	public PhoneOrientationEventListener phoneOrientationEventListener = null;
	/**
	 * Orientation names the listener may switch to: "portrait", "landscape_left" and
	 * "landscape_right". Entries come from the page config in onVisible or from
	 * setSupportScreenOrientationList.
	 */
	private List<String> supportScreenOrientationList = new ArrayList<String>(1);
	/**
	 * Orientation requested from script. onVisible applies it only when there is no orientation
	 * listener, or the listener cannot detect orientation.
	 */
	public String screenOrientationFromJSAPI = null;
	/**
	 * When false, hideVirtualKey shows the navigation keys instead of hiding them.
	 */
	public boolean supportHideVirtualKey = false;
	/**
	 * Set by setSupportScreenOrientationList once it has created a working listener. After that,
	 * onVisible re-enables the listener instead of rereading supportScreenOrientation from the
	 * config.
	 */
	public boolean supportScreenGravitySensorFromJSAPI = false;
	/**
	 * Integer.MIN_VALUE means unset. Each applyGmuConfigForTitleBar call resets it and then stores
	 * only this page's own navigationbar background color. getMainColor returns it.
	 */
	private int mMainBackgroundColor = Integer.MIN_VALUE;

	/**
	 * 打开当前页面的原始GMU地址
	 */
	private String mGmuUrl = "";

	/**
	 * Defaults computed by pageDefaultHeaderStatus. They stay false when onCreateView found no
	 * config in its bundle.
	 */
	private boolean mDefalutHasStausbar = false;
	private boolean mDefaultHasHeader = false;
	/**
	 * Taken from the "bundle_key_is_page" argument, true by default. onVisible checks this copy,
	 * not mIsPage, before restoring the default title view and applying the title-bar config.
	 */
	private boolean isPage = true;

	/**
	 * Resolves navBarType from the input parameters, then this page's navigationbar config, then
	 * the main one, with -1 meaning none found. Types 0, 1 and 2 fix both flags at once; for
	 * example, 2 gives no header but a status bar. With no type set, the header follows the first
	 * "show" found, defaulting to true, and the status bar is the inverse of the first
	 * "immersiveMode" found, defaulting to true.
	 */
	private void pageDefaultHeaderStatus() {
		GmuConfig mainGmuConfig = GmuManager.getInstance().getMainGmuConfig();
		JSONObject mainInterffaceNavigationbar = null;
		if (mainGmuConfig != null) {
			mainInterffaceNavigationbar = mainGmuConfig.getNavigationBar();
		}
		JSONObject singleInterfaceNavigationbar = null;
		if (mGmuConfig != null) {
			singleInterfaceNavigationbar = mGmuConfig.getNavigationBar();
		}
		int navBarType = -1;
		if (mInputParam != null && mInputParam.has("navBarType")) {
			navBarType = mInputParam.optInt("navBarType", -1);
		} else if (singleInterfaceNavigationbar != null && singleInterfaceNavigationbar.has("navBarType")) {
			navBarType = singleInterfaceNavigationbar.optInt("navBarType", -1);
		} else if (mainInterffaceNavigationbar != null && mainInterffaceNavigationbar.has("navBarType")) {
			navBarType = mainInterffaceNavigationbar.optInt("navBarType", -1);
		}
		
		if (navBarType == 0) {
			mDefaultHasHeader = false;
			mDefalutHasStausbar = false;
			return;
		} else if (navBarType == 1) {
			mDefaultHasHeader = true;
			mDefalutHasStausbar = true;
			return;
		} else if (navBarType == 2) {//2表示启用系统状态栏（沉浸式），隐藏navigationbar,显示statusBar
			mDefaultHasHeader = false;
			mDefalutHasStausbar = true;
			return;
		}
		
		// Reached only when navBarType is -1 or an unlisted value. Each flag then falls back
		// separately through this page's config, the main config and a default of true.
		if (singleInterfaceNavigationbar != null && singleInterfaceNavigationbar.has("show")) {
			mDefaultHasHeader = singleInterfaceNavigationbar.optBoolean("show");
		} else if (mainInterffaceNavigationbar != null && mainInterffaceNavigationbar.has("show")) {
			mDefaultHasHeader = mainInterffaceNavigationbar.optBoolean("show");
		} else {
			mDefaultHasHeader = true;
		}
		
		if (singleInterfaceNavigationbar != null && singleInterfaceNavigationbar.has("immersiveMode")) {
			mDefalutHasStausbar = !singleInterfaceNavigationbar.optBoolean("immersiveMode");
		} else if (mainInterffaceNavigationbar != null && mainInterffaceNavigationbar.has("immersiveMode")) {
			mDefalutHasStausbar = !mainInterffaceNavigationbar .optBoolean("immersiveMode");
		} else {
			mDefalutHasStausbar = true;
		}
	}

	@Override
	public boolean isEnableAnimation() {
		return true;
	}
	/**
	 * Called once per view build. The result must be non-null, because onCreateView sets
	 * MATCH_PARENT layout params on it and adds it to the layout's content area.
	 */
	public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * Called right after the content view has been attached, so subclasses can look views up
	 * through findViewById here.
	 */
	public abstract void onInitPage();

	@Override
	public boolean isPage() {
		return mIsPage;
	}

	@Override
	public String getPageId() {
		return mPageId;

	}

	@Override
	public void setPageId(String pageId) {
		mPageId = pageId;
	}

	@Override
	public boolean isCached() {
		return mIsCached;
	}

	public boolean isFirstRun() {
		return mIsFirstRun;
	}

	@Override
	public void setCached(boolean isCached) {
		mIsCached = isCached;

	}

	@Override
	public void setIsPage(boolean isPage) {
		mIsPage = isPage;

	}

	/**
	 * Returns null when the host activity is not a PageBaseActivity, so every caller checks the
	 * result before using it.
	 */
	public GlobalLayoutForSoftInputDisplayedAdapter getSoftInputAdapter() {
		GlobalLayoutForSoftInputDisplayedAdapter softInputAdapter = null;
		FragmentActivity activity = getActivity();
		if (activity instanceof PageBaseActivity) {
			softInputAdapter = ((PageBaseActivity) activity).getSoftInputAdapter();
		}
		return softInputAdapter;
	}

	/**
	 * Removes this fragment only when the host is a PageBaseActivity that reports isStateEnable();
	 * for other hosts the call does nothing. The removal is committed asynchronously, as
	 * FragmentTransaction.commit always is.
	 */
	@Override
	public void close() {
		if ((getActivity() != null) && (getActivity() instanceof PageBaseActivity)
				&& ((PageBaseActivity) getActivity()).isStateEnable()) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction f = fm.beginTransaction();
				f.remove(this);
				f.commit();
		}
	}

	/**
	 * For hosts that are not a PageBaseActivity, looks up a public no-argument getHeader method by
	 * reflection. It returns null when that method is missing, fails, or returns something other
	 * than a NavBarLayout. A detached fragment also ends in the catch block and returns null.
	 */
	public NavBarLayout getHeader() {
		if (getActivity() instanceof PageBaseActivity) {
			return ((PageBaseActivity) getActivity()).getHeader();
		} else {
			// 自定义Activity兼容模式
			try {
				Class clazz = getActivity().getClass();
				Method method = clazz.getMethod("getHeader");
				Object result = method.invoke(getActivity());
				if ((result != null) && (result instanceof NavBarLayout)) {
					return (NavBarLayout) result;
				}
			} catch (Exception e) {
				LogUtils.e("getHeader", "自定义Activity没有实现NavBarLayout getHeader()方法!");
			}
		}
		return null;
	}
	
	/**
	 * Unlike getHeader, this has no fallback and requires the host to be a PageBaseActivity.
	 */
	public LinearLayout getFooter() {
		return (((PageBaseActivity) getActivity()).getFooter());
	}

	public final GmuConfig getGMUConfig() {
		return mGmuConfig;
	}

	public final JSONObject getGMUInputParam() {
		return mInputParam;
	}

	/**
	 * Default returns no guide view; subclasses can override it.
	 */
	public View GetGuidePage() {
		return null;
	}

	public ViewGroup getContainer() {
		return mContainer;
	}

	/**
	 * 获取当前Fragment的内容视图
	 */
	public View getContentView() {
		return mContentView;
	}

	/**
	 * 获取在xml中find到的View
	 */
	public View findViewById(int id) {
		// Searches only inside the subclass's content view, so it returns null before onCreateView
		// has run.
		if (mContentView != null) {
			return mContentView.findViewById(id);
		}
		return null;
	}

	/**
	 * 设置标题
	 */
	public void setTitle(CharSequence title) {
		// The title is kept in mTitle even when no header exists, so onVisible can put it back
		// when a cached page is shown again.
		mTitle = title;
		if (getHeader() != null) {
			getHeader().setTitle(title);
		}
	}
	

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The order mirrors itself. On hide, the fragment's visible state and orientation listener
		// are dropped before the page manager hides the page. On show, the page manager shows the
		// page before onVisible reapplies the header and records the page.
		super.onHiddenChanged(hidden);
		if (hidden) {
			onInVisible();
			
			if (mIsPage) {
				HybridCore.getInstance().getPageManager().hidePage(this);
			}
			
		} else {
			
			if (mIsPage) {
				HybridCore.getInstance().getPageManager().showPage(this);
			}
			onVisible();
		}
		
		// Closes any open soft keyboard when the page is hidden.
		if (hidden) {
			if (getSoftInputAdapter() != null) {
				getSoftInputAdapter().hideSoftInputWindow();
			}
		}
	}

	/**
	 * "landscape_left" maps to reverse landscape and "landscape_right" to normal landscape. Any
	 * other value, including null, changes nothing. Landscape asks for the virtual keys to be
	 * hidden (subject to supportHideVirtualKey), and portrait shows them again.
	 */
	private void changeScreenOrientation(String screenOrientation) {
		if (getActivity() == null) {
			return;
		}
		if ("portrait".equals(screenOrientation)) {
			this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			showVirtualKey(getActivity());
		} else if ("landscape_left".equals(screenOrientation)) {
			this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			hideVirtualKey(getActivity());
		} else if ("landscape_right".equals(screenOrientation)) {
			this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			hideVirtualKey(getActivity());
		}
	}

	/**
	 * Applies the navigation and status bar look. Colors are overridden in turn by the main
	 * config, this page's config and the "navBarStyle" input parameter. It then sets visibility
	 * and immersive mode from navBarType or "show", then status-bar text color, then the four
	 * header buttons and the search config.
	 */
	public void applyGmuConfigForTitleBar() {
		if (!(getActivity() instanceof PageBaseActivity)) {
			// 自定义Activity兼容模式，自定义Activity UI交给自己管理
			return;
		}
		// Cleared first, so a page whose own config has no background color reports
		// Integer.MIN_VALUE from getMainColor.
		mMainBackgroundColor = Integer.MIN_VALUE;
		// Built-in defaults, used when no config supplies a value. An alpha of 255 means fully
		// opaque.
		int backgroundColor = -65536;
		int titleColor = -1;
		int buttonColor = -1;
		int alpha = 255;
		Mode buttonColorMode = PorterDuff.Mode.DST;
		//标题渐变的时候，需要设置alpha
		GmuConfig mainGmuConfig = GmuManager.getInstance().getMainGmuConfig();
		// getStyleColor returns Integer.MIN_VALUE for missing keys, so only keys that are present
		// replace the defaults. The button color mode is taken as returned, without that check.
		if (mainGmuConfig != null) {
			int mainBackgroundColor = mainGmuConfig.getStyleColor("navigationbar", "backgroundColor");
			if (mainBackgroundColor != Integer.MIN_VALUE) {
				backgroundColor = mainBackgroundColor;
			}
			int mainTitleColor = mainGmuConfig.getStyleColor("navigationbar", "titleColor");
			if (mainTitleColor != Integer.MIN_VALUE) {
				titleColor = mainTitleColor;
			}
			int mainButtonColor = mainGmuConfig.getStyleColor("navigationbar", "buttonColor");
			if (mainButtonColor != Integer.MIN_VALUE) {
				buttonColor = mainButtonColor;
			}
			int mainAlpha = mainGmuConfig.getStyleColor("navigationbar", "alpha");
			if (mainAlpha != Integer.MIN_VALUE) {
				alpha = mainAlpha;
			}
			buttonColorMode = mainGmuConfig.getMode("navigationbar", "buttonColorMode");
		}
		// This page's values override the main config's. Only the page's own background color is
		// also kept in mMainBackgroundColor.
		if (this.mGmuConfig != null) {
			int singleBackgroundColor = this.mGmuConfig.getStyleColor("navigationbar", "backgroundColor");
			if (singleBackgroundColor != Integer.MIN_VALUE) {
				backgroundColor = singleBackgroundColor;
				mMainBackgroundColor = singleBackgroundColor;
			}
			int mainTitleColor = this.mGmuConfig.getStyleColor("navigationbar", "titleColor");
			if (mainTitleColor != Integer.MIN_VALUE) {
				titleColor = mainTitleColor;
			}
			int singleButtonColor = this.mGmuConfig.getStyleColor("navigationbar", "buttonColor");
			if (singleButtonColor != Integer.MIN_VALUE) {
				buttonColor = singleButtonColor;
			}
			int singleAlpha = this.mGmuConfig.getStyleColor("navigationbar", "alpha");
			if (singleAlpha != Integer.MIN_VALUE) {
			    alpha = singleAlpha;
			}
			buttonColorMode = this.mGmuConfig.getMode("navigationbar", "buttonColorMode");
		}
		// "navBarStyle" holds a JSON string. Color strings must start with "#" and be accepted by
		// Color.parseColor; otherwise the earlier value stays. Malformed JSON is logged and the
		// whole block is skipped.
		if ((mInputParam != null) && mInputParam.has("navBarStyle")) {
			try {
				String jsonString = mInputParam.optString("navBarStyle", "");
				JSONObject jsonObject = new JSONObject(jsonString);
				String backColor = jsonObject.optString("backgroundColor");
				if ((!TextUtils.isEmpty(backColor)) && ((backColor.startsWith("#")))) {
					int color = Integer.MIN_VALUE;
					try {
						color = Color.parseColor(backColor);
					} catch (Exception e) {

					}
					if (color != Integer.MIN_VALUE) {
						backgroundColor = color;
					}
				}
				String titleColorString = jsonObject.optString("titleColor");
				if ((!TextUtils.isEmpty(titleColorString)) && ((titleColorString.startsWith("#")))) {
					int color = Integer.MIN_VALUE;
					try {
						color = Color.parseColor(titleColorString);
					} catch (Exception e) {

					}
					if (color != Integer.MIN_VALUE) {
						titleColor = color;
					}
				}
				// The back button image is looked up in the GMU icon directory. When a drawable is
				// found, its text is cleared and the file name is recorded on the header.
				String backButton = jsonObject.optString("backButton");
				if (!TextUtils.isEmpty(backButton)) {
					if (getHeader() != null && getHeader().getBackBtn() != null) {
						String name = GmuManager.getInstance().getGMUIconDirectory(backButton);
						Drawable drawable = GmuUtils.getDrawable(getActivity(), name);
						if (drawable != null) {
							this.getHeader().getBackBtn().setBackgroundDrawable(drawable);
							this.getHeader().getBackBtn().setText(null);
							this.getHeader().backButtonDrawableFileName = backButton;
						}
					}

				}
				String buttonColorString = jsonObject.optString("buttonColor");
				if (!TextUtils.isEmpty(buttonColorString) && ((buttonColorString.startsWith("#")))) {
					int color = Integer.MIN_VALUE;
					try {
						color = Color.parseColor(buttonColorString);
					} catch (Exception e) {

					}
					if (color != Integer.MIN_VALUE) {
						buttonColor = color;
					}
				}
				String buttonColorModeString = jsonObject.optString("buttonColorMode");
				if (!TextUtils.isEmpty(buttonColorModeString)) {
					// A mode name missing from AppConfig.buttonModeMap falls back to
					// PorterDuff.Mode.DST.
					Mode mode = AppConfig.buttonModeMap.get(buttonColorModeString);
					buttonColorMode = mode == null ? PorterDuff.Mode.DST : mode;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Shows the status bar first. The "statusBarHidden" input parameter further down can then
		// hide it again for this page.
		if ((getActivity() instanceof PageBaseActivity)) {
			this.setStatusBarHidden(false);
		}
		// getHeader is used without a null check from here on. Hosts reaching this point are
		// PageBaseActivity instances, whose header is taken straight from the activity.
		getHeader().setBackgroundColor(backgroundColor);
		getHeader().setTitleColor(titleColor);
		getHeader().setSecondTitleColor(titleColor);
		getHeader().setButtonColor(buttonColor, buttonColorMode);

		//默认透明度100是255
		float a = alpha * 1.0f / 255;
		this.getHeader().setAlpha(a);

		// The status bar content fades along with the header only when the status bar color is not
		// black.
		if ((getActivity() instanceof PageBaseActivity) && ((PageBaseActivity) getActivity()).getBaseLayout().getStausBarColor() != Color.BLACK) {
			((PageBaseActivity) getActivity()).getBaseLayout().getStatusbarContent().setAlpha(a);
		}

		// 设置标题
		if (mInputParam != null) {
			// When the input parameters have no "title", the title falls back to the
			// "bundle_key_gmu_title" argument. An empty result leaves the current header title
			// unchanged.
			String title = mInputParam.optString("title");
			if (title == null || title.isEmpty()) {
				Bundle bundle = getArguments();
				if (bundle != null && bundle.containsKey("bundle_key_gmu_title")) {
					title = bundle.getString("bundle_key_gmu_title");
				}
			}
			if (!TextUtils.isEmpty(title)) {
				setTitle(title);
			}
			String secondTitle = mInputParam.optString("subtitle", "");
			if (!TextUtils.isEmpty(secondTitle)) {
				getHeader().setSecondTitle(secondTitle);
			}
		}
		// 当前页面或者App的导航栏配置
		JSONObject jsonMainObject = null;
		if (mainGmuConfig != null) {
			jsonMainObject = mainGmuConfig.getNavigationBar();
		}
		JSONObject jsonObject = null;
		if (mGmuConfig != null) {
			jsonObject = mGmuConfig.getNavigationBar();
		}
		// The same navBarType priority as pageDefaultHeaderStatus: input parameters, then this
		// page's navigationbar, then the main one.
		int navBarType = -1;
		if (mInputParam != null && mInputParam.has("navBarType")) {
			navBarType = mInputParam.optInt("navBarType", -1);
		} else if (jsonObject != null && jsonObject.has("navBarType")) {
			navBarType = jsonObject.optInt("navBarType", -1);
		} else if (jsonMainObject != null && jsonMainObject.has("navBarType")) {
			navBarType = jsonMainObject.optInt("navBarType", -1);
		}
		// Type 0 hides the header and its placeholder view and turns on immersive mode. Type 1
		// shows both without immersive mode, and type 2 hides both without immersive mode. On SDK
		// 18 and below, every type uses immersive mode.
		if (navBarType == 0) {
			getHeader().setVisibility(View.GONE);
			((PageBaseActivity)getActivity()).getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT > 18) {
				setImmersiveMode(true);
				boolean mDisableSystemBarTint = false;
				// A "disableSystemBarTint" of false colors the status bar with the header
				// background, and true makes it black. When neither config has the key, these type
				// branches default to the header background color.
				if (jsonObject != null && jsonObject.has("disableSystemBarTint")) {
					mDisableSystemBarTint = !jsonObject.optBoolean("disableSystemBarTint");
				} else if (jsonMainObject != null && jsonMainObject.has("disableSystemBarTint")) {
					mDisableSystemBarTint = !jsonMainObject.optBoolean("disableSystemBarTint");
				} else {
					mDisableSystemBarTint = true;
				}
				if (mDisableSystemBarTint) {
					setStausBarColor(backgroundColor);
				} else {
					setStausBarColor(Color.BLACK);
				}
			} else {
				setImmersiveMode(true);
			}
		} else if (navBarType == 1) {
			getHeader().setVisibility(View.VISIBLE);
			((PageBaseActivity)getActivity()).getBaseLayout().getfillEmptyPostionView().setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT > 18) {
				setImmersiveMode(false);//这个地方我们设置不是沉浸式，希望内容是显示在状态栏下边
				boolean mDisableSystemBarTint = false;
				if (jsonObject != null && jsonObject.has("disableSystemBarTint")) {
					mDisableSystemBarTint = !jsonObject.optBoolean("disableSystemBarTint");
				} else if (jsonMainObject != null && jsonMainObject.has("disableSystemBarTint")) {
					mDisableSystemBarTint = !jsonMainObject.optBoolean("disableSystemBarTint");
				} else {
					mDisableSystemBarTint = true;
				}
				if (mDisableSystemBarTint) {
					setStausBarColor(backgroundColor);
				} else {
					setStausBarColor(Color.BLACK);
				}
			} else {
				setImmersiveMode(true);
			}
		} else if (navBarType == 2) {
			getHeader().setVisibility(View.GONE);
			((PageBaseActivity)getActivity()).getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT > 18) {
				setImmersiveMode(false);
				boolean mDisableSystemBarTint = false;
				if (jsonObject != null && jsonObject.has("disableSystemBarTint")) {
					mDisableSystemBarTint = !jsonObject.optBoolean("disableSystemBarTint");
				} else if (jsonMainObject != null && jsonMainObject.has("disableSystemBarTint")) {
					mDisableSystemBarTint = !jsonMainObject.optBoolean("disableSystemBarTint");
				} else {
					mDisableSystemBarTint = true;
				}
				if (mDisableSystemBarTint) {
					setStausBarColor(backgroundColor);
				} else {
					setStausBarColor(Color.BLACK);
				}
			} else {
				setImmersiveMode(true);
			}
		} else {
			if (jsonObject != null && jsonObject.has("show")) {
				boolean isShow = jsonObject.optBoolean("show");
				getHeader().setVisibility(isShow ? View.VISIBLE : View.GONE);
				if (getActivity() instanceof PageBaseActivity) {
					((PageBaseActivity) getActivity()).getBaseLayout().getfillEmptyPostionView().setVisibility(isShow == true ? View.VISIBLE : View.GONE);
				}
			} else if (jsonMainObject != null && jsonMainObject.has("show")) {
				boolean isShow = jsonMainObject.optBoolean("show");
				getHeader().setVisibility(isShow ? View.VISIBLE : View.GONE);
				if (getActivity() instanceof PageBaseActivity) {
					((PageBaseActivity) getActivity()).getBaseLayout().getfillEmptyPostionView().setVisibility(isShow == true ? View.VISIBLE : View.GONE);
				}
			} else {
				getHeader().setVisibility(View.VISIBLE);
				if (getActivity() instanceof PageBaseActivity) {
					((PageBaseActivity) getActivity()).getBaseLayout().getfillEmptyPostionView().setVisibility(View.VISIBLE);
				}
			}
			// Without a navBarType, immersive mode follows the first "immersiveMode" found,
			// defaulting to off.
			if (Build.VERSION.SDK_INT > 18) {
				if (jsonObject != null && jsonObject.has("immersiveMode")) {
					setImmersiveMode(jsonObject.optBoolean("immersiveMode"));
				} else if (jsonMainObject != null && jsonMainObject.has("immersiveMode")) {
					setImmersiveMode(jsonMainObject.optBoolean("immersiveMode"));
				} else {
					setImmersiveMode(false);
				}
				// Unlike the navBarType branches, this one starts at false, so with no
				// "disableSystemBarTint" in either config the status bar is set to black.
				boolean mDisableSystemBarTint = false;
				if (jsonObject != null && jsonObject.has("disableSystemBarTint")) {
					mDisableSystemBarTint = !jsonObject.optBoolean("disableSystemBarTint");
				} else if (jsonMainObject != null && jsonMainObject.has("disableSystemBarTint")) {
					mDisableSystemBarTint = !jsonMainObject.optBoolean("disableSystemBarTint");
				}
				if (mDisableSystemBarTint) {
					setStausBarColor(backgroundColor);
				} else {
					setStausBarColor(Color.BLACK);
				}
			} else {
				setImmersiveMode(true);
			}
		}
		// Only a real boolean is accepted here. A JSONException from getBoolean is logged and
		// leaves the status bar shown.
		if((mInputParam!=null)&&mInputParam.has("statusBarHidden")){
            try {
                boolean hidden = mInputParam.getBoolean("statusBarHidden");
                if ((getActivity() instanceof PageBaseActivity)) {
                    this.setStatusBarHidden(hidden);
                }
            } catch (JSONException e) {
                if(e.getMessage()!= null){
                    LogUtils.e(PageBaseFragment.class.getSimpleName(), e.getMessage());
                }
            }
        }
		//设置StatusBar字体颜色
		String statusBarStyleValue = "";
		if (mainGmuConfig != null) {
			statusBarStyleValue = mainGmuConfig.getStyleValue("navigationbar", "statusBarStyle");
		}
	    String currentStatusBarStyleValue = "";
	    if ((mInputParam != null) && mInputParam.has("statusBarStyle")) {
	    	currentStatusBarStyleValue = mInputParam.optString("statusBarStyle", "");
	    }
	    //优先级：当前页面输入参数>全局配置>默认
	    if ("black".equals(currentStatusBarStyleValue)) {
	    	setStausBarTextColor(Color.BLACK);
	    } else if ("white".equals(currentStatusBarStyleValue)) {
	    	setStausBarTextColor(Color.WHITE);
	    } else if ("black".equals(statusBarStyleValue)) {
		    setStausBarTextColor(Color.BLACK);
	    } else if ("white".equals(statusBarStyleValue)) {
		    setStausBarTextColor(Color.WHITE);
	    } else {
		    setStausBarTextColor(Color.WHITE);
	    }
		// Without a navigationbar config for this page, the header buttons and search config are
		// left as they are.
		if (jsonObject == null) {
			return;
		}
		// 设置header的左右按钮
		if (getHeader() != null) {
			// Index 0–3 maps to left1, left2, right1 and right2, each with its matching config
			// key. The same index is passed to requestImageFromService for remote icons.
			for (int i = 0; i < 4; i++) {
				JSONObject item = null;
				Button button = null;
				if (i == 0) {
					button = getHeader().getLeftBtn1();
					item = jsonObject.optJSONObject("left_item");
				} else if (i == 1) {
					button = getHeader().getLeftBtn2();
					item = jsonObject.optJSONObject("left_item2");
				} else if (i == 2) {
					button = getHeader().getRightBtn1();
					item = jsonObject.optJSONObject("right_item");
				} else if (i == 3) {
					button = getHeader().getRightBtn2();
					item = jsonObject.optJSONObject("right_item2");
				}

				if (button != null && item != null) {
					String icon = item.optString("icon");
					String title = item.optString("title");
					// With no icon, a title makes the button a text button. With neither, the
					// visibility of the button is not changed.
					if (TextUtils.isEmpty(icon)) {
						if (!TextUtils.isEmpty(title)) {
							button.setVisibility(View.VISIBLE);
							button.setText(title);
							button.setBackgroundDrawable(null);
						}
					} else {
						button.setVisibility(View.VISIBLE);
						button.setText("");
						try {
							if (icon.startsWith("base64://")) {
								String base64Bitmap = icon.substring(9);
								Bitmap networkImage = ImageTool.base64ToBitmap(base64Bitmap);
								if (networkImage == null) {
									if (!TextUtils.isEmpty(title)) {
										button.setText(title);
										button.setBackgroundDrawable(null);
									}
								} else {
									Drawable d = new BitmapDrawable(networkImage);
									button.setBackgroundDrawable(d);
								}
								if (i == 0) {
									getHeader().leftButton1DrawableFileName = null;
								} else if (i == 1) {
									getHeader().leftButton2DrawableFileName = null;
								} else if (i == 2) {
									getHeader().rightButton1DrawableFileName = null;
								} else if (i == 3) {
									getHeader().rightButton2DrawableFileName = null;
								}
							} else if (icon.startsWith("http://") || icon.startsWith("https://")) {
								// Remote icons are loaded on a background thread and applied
								// later. The drawable file name recorded on the header is not
								// updated for this index.
								requestImageFromService(icon, i, title);

							} else {
								// Any other icon is read as "<icon>.png" from the gmu_icon assets
								// directory. Its name is recorded on the header for that button
								// position.
								InputStream inputStream = getActivity().getApplicationContext().getAssets()
										.open(String.format(GmuUtils.constructAssetName("gmu/gmu_icon") + "/%s.png", icon));
								if (inputStream == null) {
									if (!TextUtils.isEmpty(title)) {
										button.setText(title);
										button.setBackgroundDrawable(null);
									}
								} else {
									Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
									inputStream.close();
									Drawable d = new BitmapDrawable(bitmap);
									button.setBackgroundDrawable(d);
								}
								if (i == 0) {
									getHeader().leftButton1DrawableFileName = icon;
								} else if (i == 1) {
									getHeader().leftButton2DrawableFileName = icon;
								} else if (i == 2) {
									getHeader().rightButton1DrawableFileName = icon;
								} else if (i == 3) {
									getHeader().rightButton2DrawableFileName = icon;
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
							button.setVisibility(View.GONE);
						}
					}
					// The tag stores the action string that the click handlers read back. For the
					// right buttons it may be a URL or a JSON popup-menu description.
					button.setTag(item.optString("action"));
				} else if (button != null && item == null) {
					button.setVisibility(View.GONE);
					button.setText("");
					button.setBackgroundDrawable(null);
				}
			}
		}
		// Only the config's "title" block with type "search" supplies the search config. Every key
		// of the page style's navigationbar.search object is then copied in as a string,
		// overriding keys of the same name.
		if (searchJsonObject == null) {// 没有定制化参数,就从全局配置中获取搜索导航条配置
			try {
				JSONObject titleDictionary = jsonObject.optJSONObject("title");
				if (titleDictionary != null) {
					String titleType = titleDictionary.optString("type", "");
					if (!TextUtils.isEmpty(titleType) && "search".equals(titleType)) {
						searchJsonObject = titleDictionary.optJSONObject("search");
						if (searchJsonObject != null && mGmuConfig != null && mGmuConfig.getStyle() != null) {
							JSONObject styleJsonObject = mGmuConfig.getStyle().optJSONObject("navigationbar");
							if (styleJsonObject != null) {
								JSONObject searchStyle = styleJsonObject.optJSONObject("search");
								Iterator<String> iterator = searchStyle.keys();
								while (iterator.hasNext()) {
									String key = iterator.next();
									String value = searchStyle.optString(key, "");
									searchJsonObject.put(key, value);
								}
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
    /**
     * Uses the host activity's local broadcast manager. The intent is dropped when the fragment is
     * detached.
     */
    public void sendBroadcast(Intent i) {
        FragmentActivity act = getActivity();
        if (act != null) {
            LocalBroadcastManager.
                getInstance(act).sendBroadcast(i);
        }
    }

	public boolean isPageVisible() {
		return mIsVisible;
	}

	public void onVisible() {
		// Only cached pages that are shown again and not preloaded restore their saved titles and
		// back button here.
		if ((getActivity() instanceof PageBaseActivity) && HybridCore.getInstance().getPageManager().isCachedPage(this) && !isPreLoad()) {
			if (getHeader() != null) {//重新显示已缓存的界面时，恢复保存的标题
				getHeader().setTitle(mTitle);
				getHeader().setSecondTitle(mSecondTitle);

				//back按钮只应该和返回键是一致的，所以应该做特殊处理
				restoreBackButton();

				// left, right 几个按钮不是已缓存的东西，所以可以直接认为这里是隐藏掉
				getHeader().getLeftBtn1().setVisibility(View.GONE);
				getHeader().getLeftBtn2().setVisibility(View.GONE);
				getHeader().getRightBtn1().setVisibility(View.GONE);
				getHeader().getRightBtn2().setVisibility(View.GONE);

				getHeader().getLeftBtn1().setText("");
				getHeader().getLeftBtn2().setText("");
				getHeader().getRightBtn1().setText("");
				getHeader().getRightBtn2().setText("");
			}
		}

		if (isPage && (getHeader() != null) && !isPreLoad()) {
			getHeader().recoverDefaultTitleView();
		}

		if (isPage && !isPreLoad()) {
			applyGmuConfigForTitleBar();
		}

		// When script has enabled gravity orientation, the existing listener is just re-enabled.
		// Otherwise the config's "supportScreenOrientation" list is reloaded, and the listener is
		// created only the first time.
		if (supportScreenGravitySensorFromJSAPI == true) {
			enablePhoneOrientationEventListener();
		} else {
			if ((mGmuConfig != null) && (mGmuConfig.getConfig() != null)) {
				JSONArray supportArray = mGmuConfig.getConfig().optJSONArray("supportScreenOrientation");
				if ((supportArray != null) && (supportArray.length() > 0)) {
					this.supportScreenOrientationList.clear();
					for (int i = 0; i < supportArray.length(); i++) {
						// Entries that are not strings are stored as "error", which the listener
						// never matches.
						this.supportScreenOrientationList.add(supportArray.optString(i, "error"));
					}
					if (phoneOrientationEventListener == null) {
						phoneOrientationEventListener = new PhoneOrientationEventListener(getActivity(),
								SensorManager.SENSOR_DELAY_NORMAL);
						if (phoneOrientationEventListener.canDetectOrientation()) {
							phoneOrientationEventListener.enable();
						} else {
							System.out.println("角度旋转：手机不支持");
						}
					}
					enablePhoneOrientationEventListener();
				}
			}
		}

		// A script-requested orientation is applied directly only when no working orientation
		// listener exists.
		if (phoneOrientationEventListener == null
				|| (phoneOrientationEventListener != null && phoneOrientationEventListener.canDetectOrientation() == false)) {
			if (screenOrientationFromJSAPI != null) {
				changeScreenOrientation(screenOrientationFromJSAPI);
			}
		}

		// Records the page with the page manager, but only when there are input parameters and a
		// non-empty page id.
		if (isPage && !isPreLoad() == true) {
			if ((mInputParam != null) && (TextUtils.isEmpty(mPageId) == false)) {
				PageInfoItem pageInfoItem = new PageInfoItem();
				pageInfoItem.setPageid(mPageId);
				String str = mInputParam.optString("startPage");
				// 本地沙盒stream路径下的地址，只保留其后第三个"/"之后的部分
		        try {
		        	// For start pages under the sandbox's stream directory, everything up to the
		        	// third "/" after that directory is dropped. For example,
		        	// "<sandbox>/stream/a/b/c/index.html" is recorded as "index.html".
		        	String rootPath = "/stream/";
		        	String forepart = GmuUtils.getSandBoxPathNoSlash() + rootPath;
		        	if (!TextUtils.isEmpty(str) && str.contains(forepart)) {
		        		int loc = str.indexOf("/", forepart.length());
						loc = str.indexOf("/", loc + 1);
						loc = str.indexOf("/", loc + 1);
						str = str.substring(loc + 1);
					}
		        } catch (Exception e) {
					e.printStackTrace();
				}
		        pageInfoItem.setUrl(str);
				Bundle bundle = getArguments();
				if (bundle != null) {
					String gmuUrl = bundle.getString("bundle_key_origin_gmu_url");
					pageInfoItem.setGmuurl(gmuUrl);
					if (!TextUtils.isEmpty(gmuUrl)) {
						String gmuName = GmuManager.getInstance().getGmuName(gmuUrl);
						pageInfoItem.setGmuname(gmuName);
					}

				}
				HybridCore.getInstance().getPageManager().recordInfo(pageInfoItem);

			}
		}
		// Preloaded pages stay marked invisible even after onVisible has run.
		if (!mIsPreLoad) {
			mIsVisible = true;
		}
	}

	public void onInVisible() {
		// Stops orientation tracking while the page is not shown. onVisible turns it back on.
		disablePhoneOrientationEventListener();
		mIsVisible = false;
	}

	/**
	 * Both methods act only when a listener exists and the device can detect orientation.
	 * mIsOrientationEventListenerValid is updated only in that case.
	 */
	public void disablePhoneOrientationEventListener() {
		if (phoneOrientationEventListener != null) {
			if (phoneOrientationEventListener.canDetectOrientation()) {
				phoneOrientationEventListener.disable();
				mIsOrientationEventListenerValid = false;
			}
		}
	}
	public void enablePhoneOrientationEventListener() {
		if (phoneOrientationEventListener != null) {
			if (phoneOrientationEventListener.canDetectOrientation()) {
				phoneOrientationEventListener.enable();
				mIsOrientationEventListenerValid = true;
			}
		}
	}

	public boolean isPhoneOrientationEventListenerValid() {
		return this.mIsOrientationEventListenerValid;
	}

	@Override
	public void setTabBarCallback(FragmentGroup.ITabBarCallback callback) {
	}

	/**
	 * key为inputParams下的keys，或style下的navigationbar模块的keys
	 * @param key key字符串
	 * @param object 设置和修改的值
	 */
	public void save2GmuConfig(String key, Object object) {
		if (key == null) {
			return;
		}
		if (mGmuConfig == null)
			return;
		if (key.equals("title")) {
			mGmuConfig.setStringValue("inputParams", "title", object);
			// Reloads mInputParam so later reads of the input parameters see the new title or
			// subtitle.
			mInputParam = mGmuConfig.getByKey("inputParams");
		} else if (key.equals("subtitle")) {
			mGmuConfig.setStringValue("inputParams", "subtitle", object);
			mInputParam = mGmuConfig.getByKey("inputParams");
		} else if (key.equals("backgroundColor")) {
			mGmuConfig.setStringValue("style", "navigationbar", "backgroundColor", (String) object);
		}  else if (key.equals("left_item")) {
			// A new left item goes into the first slot when that slot is empty, and otherwise into
			// the second. For example, two calls fill left_item and then left_item2, and any
			// further call overwrites left_item2.
			String string = mGmuConfig.getStringValue("navigationbar", "left_item");
			if (string == null) {
				mGmuConfig.setStringValue("navigationbar", "left_item", object);
			} else {
				mGmuConfig.setStringValue("navigationbar", "left_item2", object);
			}
		} else if (key.equals("right_item")) {
			String right_item = mGmuConfig.getStringValue("navigationbar", "right_item");
			if (right_item == null) {
				mGmuConfig.setStringValue("navigationbar", "right_item", object);
			} else {
				mGmuConfig.setStringValue("navigationbar", "right_item2", object);
			}
		} else if (key.equals("search")) {
			//自定义导航条的宿主配置优先
			if (object == null) {
				mIsCustomForceCfg = false;
				this.searchJsonObject = null;
			} else {
				mIsCustomForceCfg = true;
				this.searchJsonObject = (JSONObject) object;
			}
		} else if (key.equals("alpha")) {
			if (object != null) {
				mGmuConfig.setStringValue("style", "navigationbar", "alpha", (String) object);
			}
		} else if (key.equals("show")) {
			if (object != null) {
				mGmuConfig.setStringValue("navigationbar", "show", Boolean.valueOf((Boolean) object));
			}
		}else if (key.equals("statusBarStyle")) {
			if (object != null) {
				mGmuConfig.setStringValue("inputParams", "statusBarStyle", object);
			}
		}else if (key.equals("statusBarHidden")) {
			if (object != null) {
				mGmuConfig.setStringValue("inputParams", "statusBarHidden", object);
			}
		}else if (key.equals("navBarType")) {
			if (object != null) {
				mGmuConfig.setStringValue("inputParams", "navBarType", object);
			}
		}else if (key.equals("navBarStyle")) {
			if (object != null) {
				mGmuConfig.setStringValue("inputParams", "navBarStyle", object);
			}
		}
	}

	/**
	 * key为inputParams下的keys，或style下的navigationbar模块的keys
	 * @param key key字符串
	 * @param object 删除的值
	 */
	public void save2RemoveGmuConfig(String key, Object object) {
		if (key == null) {
			return;
		}
		if (mGmuConfig == null)
			return;
		if (key.equals("title")) {
			mGmuConfig.setStringValue("inputParams", "title", object);
			mInputParam = mGmuConfig.getByKey("inputParams");
		} else if (key.equals("subtitle")) {
			mGmuConfig.setStringValue("inputParams", "subtitle", object);
			mInputParam = mGmuConfig.getByKey("inputParams");
		} else if (key.equals("backgroundColor")) {
			mGmuConfig.setStringValue("style", "navigationbar", "backgroundColor", (String) object);
		}  else if (key.equals("left_item")) {
			String left_item2 = mGmuConfig.getStringValue("navigationbar", "left_item2");
			if (left_item2 != null) {
				mGmuConfig.setStringValue("navigationbar", "left_item2", object);
			} else {
				mGmuConfig.setStringValue("navigationbar", "left_item", object);
			}
		} else if (key.equals("right_item")) {
			String right_item2 = mGmuConfig.getStringValue("navigationbar", "right_item2");
			if (right_item2 != null) {
				mGmuConfig.setStringValue("navigationbar", "right_item2", object);
			} else {
				mGmuConfig.setStringValue("navigationbar", "right_item", object);
			}
		} else if (key.equals("search")) {
			if (object == null) {
				this.mIsCustomForceCfg = false;
				this.searchJsonObject = null;
			} else {
				mIsCustomForceCfg = true;
				this.searchJsonObject = (JSONObject) object;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final String tagUrl = getTemplateGMUName();
		if (!TextUtils.isEmpty(tagUrl)) {
			if ((!"web".equals(tagUrl)) && (!"jsnative".equals(tagUrl))) {
				if ((InformationCollection.getInstance() != null)) {
					InformationCollection.getInstance().openPage(mPageId, null);
				}
			} else {
				if ((mInputParam != null)) {
					//获取startPage的path地址
					String str = mInputParam.optString("startPage");
					String jsn = getWebJSNPageId(tagUrl, str);
					if ((InformationCollection.getInstance() != null)) {
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("url", str);
						InformationCollection.getInstance().openPage(jsn, data);
					}

				}
			}
		}

	}

	/**
	 * Builds "<tagUrl>_<path>" and adds "#fragment" when present; a path without a leading "/"
	 * gets one. For example, "web" with "pages/home.html#top" gives "web_/pages/home.html#top". If
	 * parsing fails or the URI has no path, the empty string is returned.
	 */
	public String getWebJSNPageId(String tagUrl, String str) {
		String jsn = "";
		try {
			URI uri = new URI(str);
			// For paths containing the virtual-host marker, the id uses the path from its first
			// "/".
			if (uri.getPath().contains(".vhost.light.com")) {
				jsn = tagUrl + "_" + uri.getPath().substring(uri.getPath().indexOf("/"));

			} else if (uri.getPath().startsWith("/") == true) {
				jsn = tagUrl + "_" + uri.getPath();
			} else {
				jsn = tagUrl + "_" + "/" + uri.getPath();
			}
			if (uri.getFragment() != null) {
				jsn += "#" + uri.getFragment();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsn;
	}

	/**
	 * 获取当前页面类对应的模板key值
	 */
	public String getTemplateGMUName() {
		return HybridCore.getInstance().getTemplateParser().getTemplateKeyName(this.getClass().getName());
	}

	@Override
	public void onDestroy() {

		// The soft keyboard is closed before super.onDestroy. The close report that follows
		// mirrors the open report in onActivityCreated.
		if (getSoftInputAdapter() != null) {
			getSoftInputAdapter().hideSoftInputWindow();
		}
		super.onDestroy();

		final String tagUrl = getTemplateGMUName();
		if (!TextUtils.isEmpty(tagUrl)) {
			if ((!"web".equals(tagUrl)) && (!"jsnative".equals(tagUrl))) {
				if ((InformationCollection.getInstance() != null)) {
					InformationCollection.getInstance().closePage(mPageId, null);
				}
			} else {
				if ((mInputParam != null)) {
					//获取startPage的path地址
					String str = mInputParam.optString("startPage");
					String jsn = getWebJSNPageId(tagUrl, str);
					if ((InformationCollection.getInstance() != null)) {
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("url", str);
						InformationCollection.getInstance().closePage(jsn, data);
					}

				}
			}
		}

	}

	@Override
	public void onDestroyView() {
		// Emptying and dropping the container forces the next onCreateView to build a new view
		// tree instead of returning the detached one.
		if (this.mContainer != null) {
			mContainer.removeAllViews();
			mContainer = null;
		}

		// 非缓存页面在销毁视图时出栈
		if (!mIsCached && mIsPage) {
			HybridCore.getInstance().getPageManager().popPage(this);
		}

		super.onDestroyView();
	}

	/**
	 * The back button is shown only when the page manager reports that it can go back. Nothing
	 * changes when there is no page manager or no header.
	 */
	public void restoreBackButton() {
		if (HybridCore.getInstance().getPageManager() != null) {
			boolean isBackButtonShow = HybridCore.getInstance().getPageManager().canGoBack();
			if (getHeader() != null) {
				getHeader().getBackBtn().setVisibility(isBackButtonShow == true ? View.VISIBLE : View.GONE);
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Saved under the same key onCreateView reads. On re-creation, the saved state is read
			// in place of the arguments.
			savedInstanceState.putParcelable("bundle_key_gmu_config", mGmuConfig);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Returns the existing view when the fragment is shown again, which keeps the subclass's
		// content and skips a second page push.
		if (mContainer != null) {
			return mContainer;
		}

		// Saved state takes precedence over arguments for the config and GMU URL. Page flags such
		// as caching and preload are always read from the arguments.
		Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
		if (bundle != null) {
			if (bundle.containsKey("bundle_key_gmu_config")) {
				mGmuConfig = bundle.getParcelable("bundle_key_gmu_config");
				if (mGmuConfig != null) {
					mInputParam = mGmuConfig.getByKey("inputParams");
				}
				// Runs after mInputParam is set, because navBarType in the input parameters has
				// top priority there.
				pageDefaultHeaderStatus();
			}
			if (bundle.containsKey("bundle_key_origin_gmu_url")) {
				this.mGmuUrl = bundle.getString("bundle_key_origin_gmu_url");
				LogUtils.d("jyj", "GMU URL=" + mGmuUrl);
			}
		}

		if (getArguments() != null && getArguments().containsKey("bundle_key_is_page")) {
			isPage = getArguments().getBoolean("bundle_key_is_page");
		} else {
			isPage = true;
		}
		setIsPage(isPage);

		if (mInputParam != null) {
			mPageId = mInputParam.optString("pageid");
		}
		// The generated id is built from the class name plus ResUtil.generateId(), so separate
		// instances of one page class get separate keys.
		if (mPageId == null || mPageId.isEmpty()) {
			// 没有手工设置，使用自动生成的页面id
			mPageId = getClass().getName() + ResUtil.generateId();
		}
		Bundle arguments = getArguments();
		if (arguments != null) {
			if (arguments.containsKey("bundle_key_need_cache")) {
				mIsCached = arguments.getBoolean("bundle_key_need_cache");
			}
			if (arguments.containsKey("bundle_key_is_page")) {
				mIsPage = arguments.getBoolean("bundle_key_is_page");
			}
			if (arguments.containsKey("bundle_key_preload")) {
				mIsPreLoad = arguments.getBoolean("bundle_key_preload");
			}
		}

		// Preloaded pages are not pushed here, and neither are fragments flagged as not being
		// pages.
		if (mIsPage && !mIsPreLoad) {
			HybridCore.getInstance().getPageManager().pushPage(this, mPageId, mIsCached);
		}
		mIsFirstRun = true;

		GMUBaseLayout layout = new GMUBaseLayout(getActivity());
		layout.setActivity(getActivity());
		mContainer = layout;

		mContentView = onCreateContentView(inflater, layout.getContent(), bundle);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mContentView.setLayoutParams(params);
		layout.getContent().addView(mContentView);
		onInitPage();

		GmuManager.getInstance().getMainGmuConfig();

		return this.mContainer;
	}


	@Override
	public boolean isPreLoad() {
		return mIsPreLoad;
	}

	/** {@inheritDoc} */
	@Override
	public void setPreLoad(boolean preLoad) {
		mIsPreLoad = preLoad;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fragment.isVisible() needs an attached view that is not hidden. A resume while hidden
		// therefore skips onVisible, except on the first run.
		if (mIsFirstRun || isVisible()) {
			onVisible();
			mIsFirstRun = false;
		}

		final String tagUrl = getTemplateGMUName();
		if (!TextUtils.isEmpty(tagUrl)) {
			if ((!"web".equals(tagUrl)) && (!"jsnative".equals(tagUrl))) {
				if ((InformationCollection.getInstance() != null)) {
					InformationCollection.getInstance().onResume(getActivity(), mPageId);
				}
			} else {
				if ((mInputParam != null)) {
					//获取startPage的path地址
					String str = mInputParam.optString("startPage");
					String jsn = getWebJSNPageId(tagUrl, str);
					if ((InformationCollection.getInstance() != null)) {
						InformationCollection.getInstance().onResume(getActivity(), jsn);
					}

				}
			}
		}
		try {
			// Marks the app as back in the foreground when onStop had set the flag to 0.
			if (GmuManager.isAppBacked == 0) {
				GmuManager.isAppBacked = 1;
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Non-cached pages always release their orientation listener on pause, even if they are
		// not currently visible.
		if (isVisible() || !mIsCached) {
			onInVisible();
		}

		final String tagUrl = getTemplateGMUName();
		if (!TextUtils.isEmpty(tagUrl)) {
			if ((!"web".equals(tagUrl)) && (!"jsnative".equals(tagUrl))) {
				if ((InformationCollection.getInstance() != null)) {
					InformationCollection.getInstance().onPause(getActivity(), mPageId);
				}
			} else {
				if ((mInputParam != null)) {
					//获取startPage的path地址
					String str = mInputParam.optString("startPage");
					String jsn = getWebJSNPageId(tagUrl, str);
					if ((InformationCollection.getInstance() != null)) {
						InformationCollection.getInstance().onPause(getActivity(), jsn);
					}

				}
			}
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Sets GmuManager.isAppBacked to 1 while the app is still in the foreground and to 0 when
		// it has gone to the background. Any exception is ignored.
		try {
			if (GmuManager.isAppForeground(getActivity()) == true) {
				GmuManager.isAppBacked = 1;
			} else {
				if (GmuManager.isAppBacked == 0) {
					return;
				}
				GmuManager.isAppBacked = 0;

			}
		} catch (Exception e) {

		}
	}

	/**
	 * The decor view's visibility listener hides the keys again on every system UI change,
	 * replacing any listener set before, including the one set by showVirtualKey.
	 */
	public void hideVirtualKey(final Activity context) {
		if (supportHideVirtualKey == false) {
			showVirtualKey(context);
			return;
		}
		ScreenUtils.hideNavKey(context);
		context.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						ScreenUtils.hideNavKey(context);
					}
				});
	}

	/**
	 * Also reapplies the status-bar text color, and repeats both on every system UI visibility
	 * change.
	 */
	public void showVirtualKey(final Activity context) {
		ScreenUtils.showNavKey(context);
		resetStausBarTextColor();
		context.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						ScreenUtils.showNavKey(context);
						resetStausBarTextColor();
					}
				});
	}

	/**
	 * Uses the same priority as applyGmuConfigForTitleBar. Input "black" or "white" wins, then the
	 * main config's statusBarStyle, then white.
	 */
	public void resetStausBarTextColor() {
		GmuConfig mainGmuConfig = GmuManager.getInstance().getMainGmuConfig();
		String statusBarStyleValue = "";
		if (mainGmuConfig != null) {
			statusBarStyleValue = mainGmuConfig.getStyleValue("navigationbar", "statusBarStyle");
		}
		String currentStatusBarStyleValue = "";
		if ((mInputParam != null) && mInputParam.has("statusBarStyle")) {
			currentStatusBarStyleValue = mInputParam.optString("statusBarStyle", "");
		}
		//优先级：当前页面输入参数>全局配置>默认
		if ("black".equals(currentStatusBarStyleValue)) {
			setStausBarTextColor(Color.BLACK);
		} else if ("white".equals(currentStatusBarStyleValue)) {
			setStausBarTextColor(Color.WHITE);
		} else if ("black".equals(statusBarStyleValue)) {
			setStausBarTextColor(Color.BLACK);
		} else if ("white".equals(statusBarStyleValue)) {
			setStausBarTextColor(Color.WHITE);
		} else {
			setStausBarTextColor(Color.WHITE);
		}
	}

	/**
	 * Does nothing unless the host is a PageBaseActivity.
	 */
	public void registerInputDisplayAdapter() {
		if (getActivity() instanceof PageBaseActivity) {
			((PageBaseActivity) getActivity()).registerInputDisplayAdapter();
		}
	}

	/**
	 * Maps sensor angles to the allowed orientations in supportScreenOrientationList. For example,
	 * 270 switches to landscape_right and 90 to landscape_left, while 0, 180 or 350 switch to
	 * portrait. Each switch happens only if that orientation is in the list.
	 */
	public class PhoneOrientationEventListener extends OrientationEventListener {
		public PhoneOrientationEventListener(Context context) {
			super(context);
		}

		public PhoneOrientationEventListener(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int rotation) {
			if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) return;  //手机平放时，检测不到有效的角度
			// The ranges are inclusive, so both 225 and 315 count as landscape_right.
			if (rotation >= 225 && rotation <= 315) {
				//横屏向右
				if (PageBaseFragment.this.supportScreenOrientationList.contains("landscape_right")) {
					changeScreenOrientation("landscape_right");
				}
			} else if (rotation >= 45 && rotation <= 135) {
				//横屏向左
				if (PageBaseFragment.this.supportScreenOrientationList.contains("landscape_left")) {
					changeScreenOrientation("landscape_left");
				}
			} else {
				if (PageBaseFragment.this.supportScreenOrientationList.contains("portrait")) {
					changeScreenOrientation("portrait");
				}
			}
		}
	}

	/**
	 * Called from script. An empty array first gets "portrait" added to it, and every unknown
	 * entry is replaced by a single "portrait". For example, ["landscape_left","x"] becomes
	 * [landscape_left, portrait]. A null array changes nothing.
	 */
	public void setSupportScreenOrientationList(JSONArray supportArray) {
		if (supportArray == null) {
			return;
		}
		this.supportScreenOrientationList.clear();
		if (supportArray.length() == 0) {
			supportArray.put("portrait");
		}
		for (int i = 0; i < supportArray.length(); i++) {
			String string = supportArray.optString(i, "error");
			if ("landscape_right".equals(string) || "landscape_left".equals(string) || "portrait".equals(string)) {
				this.supportScreenOrientationList.add(string);
			} else {
				if (this.supportScreenOrientationList.contains("portrait") == false) {
					this.supportScreenOrientationList.add("portrait");
				}
			}
		}
		// The listener is created only once. supportScreenGravitySensorFromJSAPI becomes true only
		// when a new listener can detect orientation.
		if (phoneOrientationEventListener == null) {
			phoneOrientationEventListener = new PhoneOrientationEventListener(getActivity(),
					SensorManager.SENSOR_DELAY_NORMAL);
			if (phoneOrientationEventListener.canDetectOrientation()) {
				phoneOrientationEventListener.enable();
				this.supportScreenGravitySensorFromJSAPI = true;
			} else {
				System.out.println("角度旋转：手机不支持");
			}
		}
		enablePhoneOrientationEventListener();

	}

	@Override
	public void refreshPage() {
	}

	@Override
	public void prepareToClose() {
	}

	@Override
	public Object onMessage(String message, Object object) {
		return null;
	}

	@Override
	public Map<String, String> outputParams() {
		return null;
	}

	@Override
	public void onLeft1ButtonClicked(View view) {
		// Both left buttons share one handler. The tag set in applyGmuConfigForTitleBar is opened
		// as a GMU address, and an untagged button does nothing.
		onLeft2ButtonClicked(view);
	}
	@Override
	public void onLeft2ButtonClicked(View view) {
		if ((view.getTag() == null)) {
			return;
		}
		String action = view.getTag().toString();
		GmuManager.getInstance().openGmu(getActivity(), action);
	}

	@Override
	public void onBackButtonClicked(View view) {
		// Back navigation is left to the page manager rather than the fragment manager.
		PageManager pageManager = HybridCore.getInstance().getPageManager();
		if (pageManager != null) {
			pageManager.backButtonClick();
		}
	}

	@Override
	public void onRight1ButtonClicked(View view) {

		Object object = view.getTag();
		if ((object == null)) {
			return;
		}
		String action = object.toString();
		if(!TextUtils.isEmpty(action)&&(action.startsWith("gmu://")||action.startsWith("http"))) {
		GmuManager.getInstance().openGmu(getActivity(), action);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(action);
				String type = jsonObject.optString("type");
				if ("popMenus".equals(type)) {
					String position = jsonObject.optString("position");
					JSONObject styleJson = mGmuConfig.getStyle() != null ? mGmuConfig.getStyle().optJSONObject("popMenus") : null;
					JSONArray item = jsonObject.optJSONArray("items");
					Bundle bundle = new Bundle();
					bundle.putString("position", position);
					bundle.putString("style", styleJson != null?styleJson.toString():"");
					bundle.putString("items", item != null ? item.toString() : "");
					bundle.putSparseParcelableArray("redPoints", (SparseParcelableArray)view.getTag(ResUtil.getID(getActivity(), "tag_red_point")));
					DialogFragment fragment = (DialogFragment)Class.forName("com.wellebex.gmubase.widget.MenuDialogFragment").newInstance();
					if (fragment != null) {
						fragment.setArguments(bundle);
						fragment.show(getActivity().getFragmentManager(), "popMenus");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			try {
				if ((InformationCollection.getInstance() != null)) {
					Map<String, String> data = new HashMap<String, String>();
					data.put("position", "navi_right_0");
					InformationCollection.getInstance().sendEvent("enter_pop_menus", data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onRight2ButtonClicked(View view) {
		// Same flow as onRight1ButtonClicked, but the event reports position "navi_right_1".
		Object object = view.getTag();
		if ((object == null)) {
			return;
		}
		String action = view.getTag().toString();
		if(!TextUtils.isEmpty(action)&&(action.startsWith("gmu://")||action.startsWith("http"))) {
			GmuManager.getInstance().openGmu(getActivity(), action);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(action);
				String type = jsonObject.optString("type");
				if ("popMenus".equals(type)) {
					String position = jsonObject.optString("position");
					JSONObject styleJson = mGmuConfig.getStyle() != null ? mGmuConfig.getStyle().optJSONObject("popMenus") : null;
                    JSONArray item = jsonObject.optJSONArray("items");
					Bundle bundle = new Bundle();
					bundle.putString("position", position);
					bundle.putString("style", styleJson != null?styleJson.toString():"");
					bundle.putString("items", item != null ? item.toString() : "");
					bundle.putSparseParcelableArray("redPoints", (SparseParcelableArray)view.getTag(ResUtil.getID(getActivity(), "tag_red_point")));
					DialogFragment fragment = (DialogFragment)Class.forName("com.wellebex.gmubase.widget.MenuDialogFragment").newInstance();
					if (fragment != null) {
						fragment.setArguments(bundle);
						fragment.show(getActivity().getFragmentManager(), "popMenus");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		try {
			if ((InformationCollection.getInstance() != null)) {
				Map<String, String> data = new HashMap<String, String>();
                data.put("position", "navi_right_1");
                InformationCollection.getInstance().sendEvent("enter_pop_menus", data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	}

	/**
	 * Returns Integer.MIN_VALUE unless this page's own config set a navigationbar background color
	 * during the last applyGmuConfigForTitleBar.
	 */
	public int getMainColor() {
		return mMainBackgroundColor;
	}

	/**
	 * Downloads the icon off the main thread and then updates the button on the UI thread.
	 * location 0–3 selects left1, left2, right1 or right2. If the download returns nothing, the
	 * button shows its title with no background; with no title, it is left as it was.
	 */
	public void requestImageFromService(final String icon, final int location, final String title) {
        new Thread(new Runnable() {//耗时操作请求网络图片放入子线程
            @Override
            public void run() {
                try {
                    final Bitmap networkImage = ImageTool.getImageFromUrl(icon);
                    if (networkImage == null) {
                        if (!TextUtils.isEmpty(title)) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (location == 0) {
                                        getHeader().getLeftBtn1().setText(title);
                                        getHeader().getLeftBtn1().setBackgroundDrawable(null);
                                    } else if (location == 1) {
                                        getHeader().getLeftBtn2().setText(title);
                                        getHeader().getLeftBtn2().setBackgroundDrawable(null);
                                    } else if (location == 2) {
                                        getHeader().getRightBtn1().setText(title);
                                        getHeader().getRightBtn1().setBackgroundDrawable(null);
                                    } else if (location == 3) {
                                        getHeader().getRightBtn2().setText(title);
                                        getHeader().getRightBtn2().setBackgroundDrawable(null);
                                    }
                                }
                            });
                        }
                    } else {
                        final Drawable img = new BitmapDrawable(networkImage);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (location == 0) {
                                    getHeader().getLeftBtn1().setBackgroundDrawable(img);
                                } else if (location == 1) {
                                    getHeader().getLeftBtn2().setBackgroundDrawable(img);
                                } else if (location == 2) {
                                    getHeader().getRightBtn1().setBackgroundDrawable(img);
                                } else if (location == 3) {
                                    getHeader().getRightBtn2().setBackgroundDrawable(img);
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

	/**
	 * These helpers cast the host straight to PageBaseActivity, so they require that host.
	 * applyGmuConfigForTitleBar returns early for other hosts before it calls them.
	 */
	public void setStatusBarHidden(boolean statusBarHidden) {
		((PageBaseActivity) getActivity()).setStatusBarHidden(statusBarHidden);
	}

	public void setStausBarTextColor(int color) {
		((PageBaseActivity) getActivity()).setStausBarTextColor(color);
	}

	public void setStausBarColor(int color) {
		((PageBaseActivity) getActivity()).setStausBarColor(color);
	}

	public void setImmersiveMode(boolean enable) {
		((PageBaseActivity) getActivity()).setImmersiveMode(enable);
	}

	public void setSystemBarTint(boolean enable) {
		((PageBaseActivity) getActivity()).setSystemBarTint(enable);
	}
	/**
	 * Reflects the values computed by pageDefaultHeaderStatus in onCreateView. Both stay false
	 * when no config bundle was present.
	 */
	public boolean getDefaultHasHeader() {
		return mDefaultHasHeader;
	}
	public boolean getDefaultHasStatusBar() {
		return mDefalutHasStausbar;
	}

}
