/*
 * Runs the main tabbed screen: a menu config becomes at most five tab buttons, each opening its
 * page into one shared content container, with badges, notices, an ad page, a splash overlay and a
 * swipe-in side menu on top. init, reached through onInitPage, picks the menu list, and
 * parseMenuConfig fills mGmuBundles and adds the bar children in menu order. Selecting a tab runs
 * beforeTabChange, which opens the page and, on success, redraws the bar through
 * updateTabBarSelection. dispatchTouchEvent, the broadcast receiver and mAnimationHandler share
 * the side-menu state, and isFront allows page opening only between onResume and onPause.
 */
package com.wellebex.frameworkgmu;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellebex.gmubase.Interface.AbstractPushManager;
import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.Interface.HLPushRegisterCallBack;
import com.wellebex.gmubase.R;
import com.wellebex.gmubase.buryingPoint.InformationCollection;
import com.wellebex.gmubase.crash.LightCrashManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.utils.DialogUtils;
import com.wellebex.gmubase.utils.GMUAnimationUtil;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.widget.BadgeRedView;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.FragmentGroup;
import com.wellebex.gmubase.widget.JuttingTabBarButton;
import com.wellebex.gmubase.widget.LightWebViewClient;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.gmubase.widget.TabBarButton;
import com.wellebex.gmubase.widget.TabBarGroup;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类解析主页配置，主要是底部菜单栏
 */
public class GMUActivity extends PageBaseActivity implements FragmentGroup.ITabBarCallback {

    /**
     * onActivityResult looks up a fragment under this tag and hands it the result before the
     * activity's own handling runs, so a page that wants results must be added under exactly this
     * tag.
     */
    public static final String FRAGMENT_ON_ACTIVITY_RESULT_TAG = "fragmentOnActivityResultTag";

    /**
     * Set in init from the display width in pixels. It drives tab widths, every side-menu distance
     * and the footer background crop ratio.
     */
    private int mScreenWidth;
    /**
     * Screen width divided by the tab count, for example 1080 / 4 = 270 px. It is the text width
     * of each tab and the side of each raised button's image.
     */
    private int mButtonWidth;

    /**
     * Assigned in init. Child i of the bar is read as tab i by the receiver, beforeTabChange,
     * updateTabBarSelection and setTabBarStyle, so children must stay in the same order as
     * mGmuBundles.
     */
    private TabBarGroup tabBar;
    public ListView tabbarPopupWindowListView;
    public PopupWindow tabbarPopupWindow;

    /**
     * One Bundle per tab, taken from GmuManager for the menu action and extended with title, icon,
     * selected icon, type and style keys. It stays null when the menu list is empty, and an entry
     * stays null when its menu item is not a JSON object.
     */
    public Bundle[] mGmuBundles = null;
    private Object[] mGmuObjects = null;
    private AlertDialog mNoticeDialog;
    /**
     * Maps a tab index to its raised button, which is placed in mLayout above the bar. It is
     * created only for jutting tabs when there is more than one tab, and it is set back to null
     * for a single tab.
     */
    private HashMap<Integer, JuttingTabBarButton> mJuttingButton;
    /**
     * Keyed by a page tag built as class name, ".", title, then index. setTabBarClickListener
     * fills it, and beforeTabChange reads it after a tab changes.
     */
    private Hashtable<String, IGMUTabBarButtonClick> mTabBarClickListeners;

    /**
     * Number of tabs after capping at 5. It stays 0 when there is no menu, which makes every loop
     * over the tabs do nothing.
     */
    private int mMenusLength = 0;
    /**
     * The highlight and normal title colors start from these values. A "menu" style block in init
     * or a call to setTabBarStyle can replace them.
     */
    private int highLightColor = 0xFF838383;
    private int normalColor = 0xFFE81F1F;

    //用于延迟恢复菜单按钮的点击
    private Handler postDelayHandler = new Handler();
    //menu adapter
    public TabbarPopupWindowAdapter tabbarPopupWindowAdapter = null;

    /**
     * Popup width and row height in dp. They go through dip2px, and the popup's vertical offset is
     * the row count times the row height.
     */
    private int TabbarPopupWindowWidthDP = 110;
    private int TabbarPopupWindowItemWidthDP = 50;

    /**
     * Holds the tab whose open returned -12, the login result. onMessage("onLoginSuccess") selects
     * that tab again and resets this to -1.
     */
    private int switchTempIndex = -1;
    /**
     * Can come from the action's args selectIndex, then from the switchTabIndex config.
     * parseMenuConfig moves it back to 0 when out of range, or off an "event" tab. Preloading
     * skips this tab.
     */
    private int defaultSelectedIndex = 0;
    /**
     * Changes only when a page open returns 0, so a failed or login-blocked open keeps the
     * previous tab marked as current.
     */
    private int mCurrentIndex = 0;
    /**
     * Stays true until a notice run finishes with opennotice still true. onResume and the
     * page-loading listener retry while it is true.
     */
    private boolean isNeedNotice = true;
    /**
     * Makes showAd look at the ad config only once, even when the ad config later turns out to
     * have no adUrl.
     */
    private boolean isShowAdRun = false;
    /**
     * isFront starts as true because it copies this value. onResume and switchTab set it to true,
     * onPause sets it to false, and beforeTabChange opens a page only while it is true.
     */
    private Boolean flagOpenDialog = true;
    /**
     * True until the first window focus gain has been handled, with or without preloading.
     */
    private boolean isFirstRun = true;
    /**
     * Set when the ad page is opened. While true it blocks quoteNotice and preloading, and onStop
     * keeps the broadcast receiver registered. The next focus gain clears it.
     */
    private boolean hasAdPage = false;
    private boolean hasLoginPage = false;
    /**
     * Cleared by the disableJsnPreload config or after the first preload. While it is false,
     * onResume handles a pending switchTabIndex instead of onWindowFocusChanged.
     */
    private boolean mNeedPreLoad = true;
    /**
     * showAd sets this to false when an ad page opens. The notice flow reads it to decide whether
     * the notice counts as delivered.
     */
    private boolean opennotice = true;
    private static GmuConfig homepageGmuConfig;
    private Boolean isFront = flagOpenDialog;

    /*******************滑动菜单变量定义区Start*******************/
    //屏幕最后一次触摸的X坐标
    private float lastX = 0;
    //屏幕移动触摸时X坐标
    private float moveX = 0;
    //屏幕最后一次触摸的Y坐标
    private float lastY = 0;
    //屏幕移动触摸时Y坐标
    private float moveY = 0;
    //屏幕移动的距离
    private float deltaX = 0;
    //滑动时页面父容器X的坐标
    private float transX = 0;
    //屏幕变暗时的透明度
    private float lastAlpha = 0f;
    //上次刷新页面的时间
    private long lastTime = 0;
    //屏幕点下时的时间
    private long downTime = 0;
    //是否正在进行滑动菜单
    private boolean inSliding = false;
    //是否展开滑动菜单
    private boolean mSlideOpened = false;
    //是否在展示时禁止点击屏幕
    private boolean mDisableTouchShowing = false;
    //滑动距离占屏幕的比例
    public float WIDTH_SCALE = 0.80f;
    //菜单区和主界面区滑动的步长,左右滑动比例一样，所以步长相同
    private float STEP_SCALE = WIDTH_SCALE / (1 - WIDTH_SCALE);

    /**
     * A horizontal move must reach this many pixels before sliding starts. Twice this value of
     * vertical movement abandons the gesture as a scroll.
     */
    public int THRESHOLD_WIDTH = 20;
    /**
     * A release within this many milliseconds of the touch down counts as a fast fling.
     */
    public int THRESHOLD_TIME = 200;
    //边界点，即点击屏幕的X坐标小于该值时，才允许菜单进行滑动
    public int TOUCH_THRESHOLD_WIDTH = 100;
    //滑动时刷新的率
    public int FPS = 60;
    //每帧的间隔 ms
    public int FRAM_STEP = 1000 / FPS;

    //滑动动画时间 ms
    public int ANIM_DURATION = 300;
    //动画时滚动的步长
    public int TRANS_STEP = ANIM_DURATION / FRAM_STEP;
    /*******************滑动菜单变量定义区End*******************/
    /**
     * 消息广播接收广播
     */
    private MainPageBroadcastReceiver mainPageBadgeBroadcastReceiver;

    /**
     * Created only by initSlideMenu when the config has a slide menu URL. While it is null,
     * dispatchTouchEvent skips all slide handling and show/close return at once.
     */
    public SlideMenuLayout mSlideLayout = null;
    /**
     * A black view whose alpha follows the menu from 0 to 0.5. It is added to the container when
     * mDisableTouchShowing becomes true and removed when the menu finishes closing.
     */
    public MaskLayerView mDarkMask = null;

    /**
     * Handles the five local actions that registerMyReceiver subscribes to: adding or removing a
     * badge on a tab, and opening, closing or toggling the side menu.
     */
    public class MainPageBroadcastReceiver extends BroadcastReceiver {

        /**
         * An empty action is ignored. The two badge actions share one branch and split on the
         * action again inside each view type.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equalsIgnoreCase("com.wellebex.add_tabbarBadge") || action.equalsIgnoreCase("com.wellebex.remove_tabbarBadge")) {
                // tabIndex defaults to 0. It indexes bar children, mGmuBundles and mRedPointView
                // directly, so the sender must keep it within 0 to mMenusLength - 1.
                int index = intent.getIntExtra("tabIndex", 0);
                String value = intent.getStringExtra("bageValue");
                View v = tabBar.getChildAt(index);
                Drawable d = null;
                // Tabs of type "event" never get a badge.
                if ("event".equals(mGmuBundles[index].getString("bundle_key_type"))) {
                    return;
                }
                // A tab wrapped in a FrameLayout is expected to hold its badge view as the second
                // child. Adding a badge reuses and restyles that view instead of creating one.
                if (v instanceof FrameLayout) {
                    BadgeRedView redView = (BadgeRedView) ((FrameLayout) v).getChildAt(1);
                    if (action.equalsIgnoreCase("com.wellebex.add_tabbarBadge")) {
                        mRedPointView[index] = redView;
                        // A non-empty value shows white text at size 9 on red. An empty value sets
                        // "0" in the same red as a size-5 background, so only a small red dot is
                        // visible.
                        if (!TextUtils.isEmpty(value)) {
                            mRedPointView[index].setText(value);
                            mRedPointView[index].setTextColor(Color.parseColor("#ffffff"));
                            mRedPointView[index].setRedPointTextSize(9);
                            mRedPointView[index].setRedPointPadding(5, 1, 5, 1);
                            mRedPointView[index].setBackground(9, Color.parseColor("#d3321b"));
                        } else {
                            mRedPointView[index].setText("0");
                            mRedPointView[index].setRedPointTextSize(5);
                            mRedPointView[index].setTextColor(Color.parseColor("#d3321b"));
                            mRedPointView[index].setRedPointPadding(3, 1, 3, 1);
                            mRedPointView[index].setBackground(5, Color.parseColor("#d3321b"));
                        }
                        mRedPointView[index].setVisibility(View.VISIBLE);
                    } else {
                        if (action.equalsIgnoreCase("com.wellebex.remove_tabbarBadge")) {
                            if (mRedPointView[index] != null) {
                                mRedPointView[index].setVisibility(View.GONE);
                            }
                        }
                    }
                } else if (v instanceof TabBarButton) {
                    // A plain tab button gets a new BadgeRedView on each add, attached to the
                    // button through setTargetView.
                    TabBarButton b = (TabBarButton) v;
                    if (action.equalsIgnoreCase("com.wellebex.add_tabbarBadge")) {
                        mRedPointView[index] = new BadgeRedView(getActivity());
                        // Index 1 of the compound drawables is the top icon set by
                        // updateTabBarSelection. When it exists, the badge sits at top center,
                        // shifted right by half the icon width plus 5.
                        d = b.getCompoundDrawables()[1];
                        if (d != null) {
                            int drawableWidth = d.getIntrinsicWidth();
                            mRedPointView[index].setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                            mRedPointView[index].setBadgeMargin(drawableWidth / 2 + 5, 0, 0, 0);
                        } else {
                            // Without an icon, the badge is placed from the measured title bounds,
                            // using the title length (more than 3, exactly 3, 2, or shorter). For
                            // a 2-character title 60 px wide, the left margin is 15.
                            TextPaint textPaint = b.getPaint();
                            Rect textRect = new Rect();
                            textPaint.getTextBounds(b.getText().toString(), 0, b.getText().toString().length(), textRect);
                            int textWidth = textRect.width();
                            int textHeight = textRect.height();
                            if (b.getText().toString().length() > 3) {
                                mRedPointView[index].setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                                mRedPointView[index].setBadgeMargin(0, 0, 0, textHeight / 4);
                            } else {
                                if (b.getText().toString().length() == 3) {
                                    mRedPointView[index].setBadgeGravity(Gravity.CENTER);
                                    mRedPointView[index].setBadgeMargin(textWidth / 4 - 5, 0, 0, textHeight / 4);
                                } else {
                                    if (b.getText().toString().length() == 2) {
                                        mRedPointView[index].setBadgeGravity(Gravity.CENTER);
                                        mRedPointView[index].setBadgeMargin(textWidth / 4, 0, 0, textHeight / 4);
                                    } else {
                                        mRedPointView[index].setBadgeGravity(Gravity.CENTER);
                                        mRedPointView[index].setBadgeMargin(textWidth / 4 + 5, 0, 0, textHeight / 4);
                                    }
                                }
                            }
                        }
                        mRedPointView[index].setTargetView(b);
                        if (!TextUtils.isEmpty(value)) {
                            mRedPointView[index].setText(value);
                            mRedPointView[index].setRedPointTextSize(9);
                            mRedPointView[index].setRedPointPadding(5, 1, 5, 1);
                            mRedPointView[index].setBackground(9, Color.parseColor("#d3321b"));
                            mRedPointView[index].setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            mRedPointView[index].setText("0");
                            mRedPointView[index].setRedPointTextSize(5);
                            mRedPointView[index].setTextColor(Color.parseColor("#d3321b"));
                            mRedPointView[index].setRedPointPadding(3, 1, 3, 1);
                            mRedPointView[index].setBackground(5, Color.parseColor("#d3321b"));
                        }

                        mRedPointView[index].setVisibility(View.VISIBLE);
                    } else {
                        if (action.equalsIgnoreCase("com.wellebex.remove_tabbarBadge")) {
                            if (mRedPointView[index] != null) {
                                mRedPointView[index].setVisibility(View.GONE);
                            }
                        }
                    }

                }
            } else if (action.equalsIgnoreCase("com.wellebex.openSlideMenu")) {
                // The current scroll and mask alpha are captured as the starting point, because
                // mAnimationHandler eases from transX and lastAlpha. The menu animates only when
                // its state actually changes.
                transX = getBaseLayout().getContainer().getScrollX();
                if (mDarkMask != null) {
                    lastAlpha = mDarkMask.getAlpha();
                }
                if (!mSlideOpened) {
                    showSlideAnimation();
                }
            } else if (action.equalsIgnoreCase("com.wellebex.closeSlideMenu")) {
                transX = getBaseLayout().getContainer().getScrollX();
                if (mDarkMask != null) {
                    lastAlpha = mDarkMask.getAlpha();
                }
                if (mSlideOpened) {
                    closeSlideAnimation();
                }
            } else if (action.equalsIgnoreCase("com.wellebex.SlideMenu")) {
                // Toggle action: it closes the menu if open, otherwise opens it, starting from the
                // same captured position.
                transX = getBaseLayout().getContainer().getScrollX();
                if (mDarkMask != null) {
                    lastAlpha = mDarkMask.getAlpha();
                }
                if (mSlideOpened) {
                    closeSlideAnimation();
                } else {
                    showSlideAnimation();
                }
            }
        }
    }

    /**
     * A full-screen splash image that onSetContentView adds only when asked to cover the page
     * until it loads. hideViews removes it.
     */
    private ImageView mOverlayView;//启动图遮罩


    /**
     * 用来关闭mOverlayView 关闭的加判断，如果为null则不用关了
     */
    private void delayDismissOverlayView() {
        // Removes the overlay after 500 ms, and only if it is still showing. Otherwise nothing is
        // scheduled.
        if (mOverlayView != null && mOverlayView.getVisibility() == View.VISIBLE) {
            final Handler delayHandler = new Handler();
            final Runnable delayRunnable = new Runnable() {
                @Override
                public void run() {
                    dismissOverlayView();
                }
            };
            delayHandler.postDelayed(delayRunnable, 500);
        }
    }

    private void dismissOverlayView() {
        // hideViews removes the overlay only if the activity is not finishing and the overlay is
        // visible. The field is cleared either way, so later calls do nothing.
        hideViews();
        mOverlayView = null;
    }

    private void init() {

        // Chooses the menu list in one of three ways. A homepage action containing "menu_tab" uses
        // that config's pages. Any other action becomes one untitled tab. No action falls back to
        // the main menus. Styling, the default tab, tab building, the overlay, the preload flag,
        // the side menu and assistive touch follow in that order.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // The left-edge zone where a swipe may start is the part of the screen the open menu does
        // not cover. On a 1080 px screen that is 216 px.
        TOUCH_THRESHOLD_WIDTH = (int) (mScreenWidth * (1 - WIDTH_SCALE));
        JSONArray menuList = null;
        //配置了单跳转入口
        if (mGmuConfig.getMainHomepage() != null && mGmuConfig.getMainHomepage().has("action")) {
            String action = mGmuConfig.getMainHomepage().optString("action");
            if (action.contains("menu_tab")) {
                if (GmuManager.getInstance().loadGmuConfig("menu_tab") != null &&
                        GmuManager.getInstance().loadGmuConfig("menu_tab").has("pages") &&
                        GmuManager.getInstance().loadGmuConfig("menu_tab").has("pages")) {
                    try {
                        JSONArray JArraypages = GmuManager.getInstance().loadGmuConfig("menu_tab").getJSONArray("pages");
                        int jArrayLength = JArraypages.length();
                        String pageId = null;
                        // The action is parsed as a GMU URL. Its pageid chooses which page's tabs
                        // to use, and args.selectIndex sets both the default and the current tab.
                        JSONObject jTargetUrl = GmuManager.getInstance().parseGmuUrl(action);
                        if (jTargetUrl != null) {
                            if (!TextUtils.isEmpty(jTargetUrl.optString("pageid", ""))) {
                                pageId = jTargetUrl.optString("pageid", "");
                            }
                            JSONObject args = jTargetUrl.optJSONObject("args");
                            if (args != null) {
                                defaultSelectedIndex = args.optInt("selectIndex", 0);
                                mCurrentIndex = defaultSelectedIndex;
                            }
                        }
                        if (!TextUtils.isEmpty(pageId)) {
                            // The loop does not stop at a match, so when several pages share the
                            // pageid, the last one's config.tab wins. With no pageid the page
                            // named "homepage" is used.
                            for (int i = 0; i < jArrayLength; i++) {
                                JSONObject elment = JArraypages.optJSONObject(i);
                                if (elment.getString("pageid").toString().equals(pageId)) {
                                    menuList = elment.getJSONObject("config").getJSONArray("tab");
                                }
                            }
                        } else {
                            for (int i = 0; i < jArrayLength; i++) {
                                JSONObject elment = JArraypages.optJSONObject(i);
                                if (elment.getString("pageid").toString().equals("homepage")) {
                                    menuList = elment.getJSONObject("config").getJSONArray("tab");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // One entry with an empty title. parseMenuConfig sees a length of 1, hides the
                // footer and drops jutting buttons.
                menuList = new JSONArray();
                JSONObject menuObjc = new JSONObject();
                try {
                    menuObjc.put("title", "");
                    menuObjc.put("action", action);
                    menuList.put(0, menuObjc);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {
            menuList = mGmuConfig.getMainMenus();
        }

        tabBar = getTabBarGroup();
        tabBar.setOnCheckedChangeListener(this);

        try {
            // Color.parseColor throws on a malformed string. The catch below then skips the rest
            // of the style block and keeps the default colors. A non-empty background hides the
            // separator line.
            JSONObject styleObj = mGmuConfig.getStyle();
            if (styleObj != null && styleObj.has("menu")) {
                String highLightColorStr = styleObj.optJSONObject("menu").optString("titleSelectedColor");
                if (!TextUtils.isEmpty(highLightColorStr)) {
                    highLightColor = Color.parseColor(highLightColorStr);
                }

                String normalColorStr = styleObj.optJSONObject("menu").optString("titleColor");
                if (!TextUtils.isEmpty(normalColorStr)) {
                    normalColor = Color.parseColor(normalColorStr);
                }
                String backgroudStr = styleObj.optJSONObject("menu").optString("background");
                if (!TextUtils.isEmpty(backgroudStr)) {
                    getTabBarSepLine().setVisibility(View.GONE);
                } else {
                    getTabBarSepLine().setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored tab index overrides the default. The literal "null" is the cleared marker that
        // switchTab callers write back, and a number that fails to parse is ignored.
        if (!TextUtils.isEmpty(AppConfig.getConfig("switchTabIndex")) && !"null".equals(AppConfig.getConfig("switchTabIndex"))) {
            try {
                defaultSelectedIndex = Integer.parseInt(AppConfig.getConfig("switchTabIndex"));
            } catch (Exception e) {

            }
        }

        // A null argument makes setTabBarBg read its image and color from the "menu" style in
        // mGmuConfig.
        setTabBarBg(null);

        // Tabs must exist before setChecked below selects the default one. With an empty menu
        // nothing is built and mGmuBundles stays null.
        parseMenuConfig(menuList);

        tabBar.setChecked(defaultSelectedIndex);

        if (mOverlayView != null) {
            // The first tab's page tag is built the same way as in beforeTabChange: class name,
            // ".", title, then index.
            // With no menu bundles there is no first tab page, and the overlay goes at once.
            Object temp = mGmuBundles == null ? null : HybridCore.getInstance().getPageManager().getPage(getClass().getName() + "." + mGmuBundles[0].getString("bundle_key_gmu_title") + 0);
            if (temp != null && (temp instanceof CommonWebFragment)) {
                // When the first tab is a web page, the ad check waits 5 seconds so the page can
                // render under the overlay. Without an ad page the overlay goes at once; with one,
                // showAd removes it after 500 ms.
                mOverlayView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAd();
                        if (!hasAdPage) {
                            dismissOverlayView();
                        }
                    }
                }, 5000);
            } else {
                showAd();
                if (!hasAdPage) {
                    dismissOverlayView();
                }
            }
        }
        if (mGmuConfig != null) {
            JSONObject config = mGmuConfig.getConfig();
            if (config != null) {
                // Turning on disableJsnPreload stops onWindowFocusChanged from preloading the
                // other tabs.
                if (config.has("disableJsnPreload") && config.optBoolean("disableJsnPreload")) {
                    mNeedPreLoad = false;
                }
            }
        }
        initSlideMenu();
        initAssistiveTouch();
    }

    private void notice() {
        // Sends the notice request on a background thread with the app id, platform, app version
        // and device id. Both dialog methods post to the main looper, so the callback thread does
        // not matter.
        if (opennotice == true) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String lightId = LightRequestHelper.getInstance().getLightId();
                        JSONObject requestContent = new JSONObject();
                        requestContent.put("light_appid", lightId);
                        requestContent.put("platform", "android");
                        requestContent.put("appVersion", AppConfig.getServiceAppVersion());
                        requestContent.put("udid", LightRequestHelper.getInstance().getDeviceUUID());
                        LightRequestHelper.getInstance().request("flowgw", LightRequestHelper.getAPI_NOTICE_JSON(),
                                requestContent, new LightRequestCallback() {

                                    @Override
                                    public void onResult(JSONObject response) {
                                        // Missing fields default to empty strings and notice_type
                                        // to -1. A response without a non-null "data" object shows
                                        // nothing.
                                        if (response != null && response.has("data") && !response.isNull("data")) {
                                            try {
                                                JSONObject dataObject = response.getJSONObject("data");
                                                String dataHref = "";
                                                if (dataObject.has("href")) {
                                                    dataHref = dataObject.getString("href");
                                                }
                                                String dataTitle = "";
                                                if (dataObject.has("title")) {
                                                    dataTitle = dataObject.getString("title");
                                                }
                                                String dataContent = "";
                                                if (dataObject.has("content")) {
                                                    dataContent = dataObject.getString("content");
                                                }
                                                String dataMode = "";
                                                if (dataObject.has("mode")) {
                                                    dataMode = dataObject.getString("mode");
                                                }
                                                String dataId = "";
                                                if (dataObject.has("id")) {
                                                    dataId = dataObject.getString("id");
                                                }
                                                int noticeType = -1;
                                                if (dataObject.has("notice_type")) {
                                                    noticeType = dataObject.optInt("notice_type", -1);
                                                }
                                                // Mode "1" shows a notice once per id: the first
                                                // time it stores "true" under firstShowNotice plus
                                                // the id, and later runs return early. Any other
                                                // mode shows every time, as a maintenance dialog for
                                                // notice_type 2, otherwise as a normal one.
                                                if ("1".equals(dataMode)) {
                                                    if (!"true".equals(AppConfig.getConfig("firstShowNotice" + dataId))) {
                                                        AppConfig.setConfig("firstShowNotice" + dataId, "true");
                                                    } else {
                                                        return;
                                                    }
                                                } else {
                                                    if (noticeType == 2) {
                                                        showMaintenanceNoticeDialog(dataTitle, dataContent, dataHref);
                                                    } else {
                                                        showLightNoticeDialog(dataTitle, dataContent, dataHref);
                                                    }
                                                    return;
                                                }
                                                showLightNoticeDialog(dataTitle, dataContent, dataHref);
                                            } catch (JSONException e) {
                                                LogUtils.i("GMUActivity", "notice(): parse notice data to json fail");
                                            }
                                        }
                                    }
                                }
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private void openJumpPage(@Nullable String jumpto) {
        // With no argument, the target comes from the "jumpto" key of the "gmu" preferences, and
        // that key is then cleared so one saved target opens only once. An empty result opens
        // nothing.
        if (TextUtils.isEmpty(jumpto)) {
            SharedPreferences sharedPreferences = getSharedPreferences("gmu", MODE_PRIVATE);
            if (sharedPreferences != null) {
                jumpto = sharedPreferences.getString("jumpto", "");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("jumpto", "");
                editor.apply();
            }
        }
        if (!TextUtils.isEmpty(jumpto)) {
            GmuManager.getInstance().openGmu(this, jumpto);
        }
    }

    private void parseMenuConfig(JSONArray menuList) {

        // Caps the list at five tabs. It then fills mGmuBundles and mRedPointView, adds one bar
        // child per JSON entry, and places raised buttons for "jutting" entries.
        if (menuList == null || menuList.length() == 0) {
            return;
        }

        mMenusLength = menuList.length();

        // The default index is checked against the tab count, the list length capped at 5 below. With
        // 7 entries and index 6 it is reset to 0.
        if (defaultSelectedIndex > Math.min(mMenusLength, 5) - 1) {
            defaultSelectedIndex = 0;
        }

        if (mMenusLength > 5) {
            mMenusLength = 5;
        }
        mRedPointView = new BadgeRedView[mMenusLength];
        // Every tab gets an equal share of the screen width. The LinearLayout weight of 1 below
        // keeps them equal as well.
        mButtonWidth = mScreenWidth / mMenusLength;

        mGmuBundles = new Bundle[mMenusLength];
        mGmuObjects = new Object[mMenusLength];

        float density = getResources().getDisplayMetrics().density;

        for (int i = 0; i < mMenusLength; i++) {
            mGmuObjects[i] = null;
            JSONObject menuObj = menuList.optJSONObject(i);

            // A non-object entry leaves its bundle null and adds no bar child, which shifts later
            // children down by one position.
            if (menuObj == null) {
                continue;
            }

            mGmuBundles[i] = GmuManager.getInstance().getGmuBundle(menuObj.optString("action"));
            mGmuBundles[i].putString("bundle_key_gmu_title", menuObj.optString("title"));
            mGmuBundles[i].putString("bundle_key_gmu_icon", menuObj.optString("icon"));
            mGmuBundles[i].putString("bundle_key_gmu_selected_icon", menuObj.optString("icon_sel"));
            mGmuBundles[i].putBoolean("bundle_key_need_cache", true);
            mGmuBundles[i].putString("bundle_key_type", menuObj.optString("type"));
            mGmuBundles[i].putString("bundle_key_style", menuObj.optString("style"));
            // Pages opened from a tab learn whether a tab bar exists. It is false only for a
            // single tab.
            mGmuBundles[i].putBoolean("hastabbar", mMenusLength > 1);
			
			/* 动态设置Bar里各个Button的大小。 */
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            if ("jutting".equals(menuObj.optString("style"))) {

                // The bar gets a transparent placeholder image so the slot keeps its width. The
                // visible raised button goes into mLayout, positioned over that slot.
                ImageView menuButton = new ImageView(this);
                menuButton.setMinimumWidth(mButtonWidth);
                menuButton.setMinimumHeight(mButtonWidth);
                menuButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                menuButton.setId(ResUtil.generateId());
                menuButton.setLayoutParams(params);
                tabBar.addView(menuButton, params);
                if (mMenusLength != 1) {

                    if (mJuttingButton == null) {
                        mJuttingButton = new HashMap<Integer, JuttingTabBarButton>();
                    }
                    JuttingTabBarButton jButton = new JuttingTabBarButton(this);
                    // The tag holds the tab index, which mJuttingButtonOnClick reads to select the
                    // tab. Only index 0 starts highlighted; updateTabBarSelection sets the real
                    // colors later.
                    jButton.setMinimumHeight((int) (46 * density));
                    jButton.setTag(i);
                    if (!TextUtils.isEmpty(menuObj.optString("title"))) {
                        jButton.getText().setText(menuObj.optString("title"));
                        if (i == 0) {
                            jButton.getText().setTextColor(highLightColor);
                        } else {
                            jButton.getText().setTextColor(normalColor);
                        }
                        jButton.getText().setWidth(mButtonWidth);
                    } else {
                        jButton.getText().setVisibility(View.GONE);
                    }


                    ViewGroup.LayoutParams menuParams = jButton.getText().getLayoutParams();
                    // The title area is fixed at 18 dp. The button height below leaves room for it
                    // when the title is visible.
                    menuParams.height = (int) (18 * density);
                    jButton.getText().setLayoutParams(menuParams);
                    mJuttingButton.put(i, jButton);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mButtonWidth,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    param.bottomMargin = (int) (7 * density);

                    // The raised height is (50 - 18) * 0.375 / 0.625 + 50 = 69.2 dp with a title,
                    // or 50 * 0.6 + 50 = 80 dp without one. A "selected" tab other than the first
                    // starts at 46 dp and grows only when chosen. At density 3, 69.2 dp is 207 px.
                    if ("selected".equals(menuObj.optString("type"))) {
                        if (i == 0) {
                            if (jButton.getText().getVisibility() == View.VISIBLE) {
                                param.height = (int) ((50 * density - 18 * density) * 0.375 / 0.625 + 50 * density);
                            } else {
                                param.height = (int) ((50 * density - 0 * density) * 0.375 / 0.625 + 50 * density);
                            }
                        } else {
                            param.height = (int) (46 * density);
                        }
                    } else {
                        if (jButton.getText().getVisibility() == View.VISIBLE) {
                            param.height = (int) ((50 * density - 18 * density) * 0.375 / 0.625 + 50 * density);
                        } else {
                            param.height = (int) ((50 * density - 0 * density) * 0.375 / 0.625 + 50 * density);
                        }
                    }

                    // Bottom-aligned with a left margin of width times index, so tab 2 at 270 px
                    // wide starts at 540 px, 7 dp above the bottom.
                    param.leftMargin = mButtonWidth * i;
                    mLayout.addView(jButton, param);
                    jButton.setOnClickListener(mJuttingButtonOnClick);
                    // An "event" tab with a transform string gets an animation parsed by
                    // GMUAnimationUtil, and beforeTabChange plays it.
                    if (!TextUtils.isEmpty(menuObj.optString("type")) && menuObj.optString("type").equals("event") && !TextUtils.isEmpty(menuObj.optString("transform"))) {
                        jButton.setButtonAnimation(GMUAnimationUtil.parse(menuObj.optString("transform")));
                    }
                }
            } else {
                // Entries without a "title" key become icon-only image tabs. Titled entries become
                // 12-dip single-line text buttons, cut with an ellipsis, and get their icon in
                // updateTabBarSelection.
                if (!menuObj.has("title")) {
                    ImageView menuButton = new ImageView(this);
                    menuButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    menuButton.setId(ResUtil.generateId());
                    menuButton.setLayoutParams(params);
                    tabBar.addView(menuButton, params);
                } else {
                    TabBarButton tabButton = new TabBarButton(this);
                    tabButton.setText(menuObj.optString("title"));
                    if (i == 0) {
                        tabButton.setTextColor(highLightColor);
                    } else {
                        tabButton.setTextColor(normalColor);
                    }
                    tabButton.setId(ResUtil.generateId());
                    tabButton.setWidth(mButtonWidth);
                    tabButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tabButton.setEllipsize(TextUtils.TruncateAt.END);
                    tabButton.setGravity(Gravity.CENTER);
                    tabButton.setBackgroundColor(0x00000000);
                    tabButton.setPadding(0, 0, 0, 0);
                    tabButton.setSingleLine(true);
                    tabButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    tabBar.addView(tabButton, params);
                }
                if (!TextUtils.isEmpty(menuObj.optString("type")) && menuObj.optString("type").equals("event") && !TextUtils.isEmpty(menuObj.optString("transform"))) {
                    tabBar.setButtonAnimation(i, GMUAnimationUtil.parse(menuObj.optString("transform")));
                }
            }
        }

        // A single tab needs no bar, so the whole footer is hidden.
        if (mMenusLength == 1) {
            mLayout.getFooter().setVisibility(View.GONE);
            mJuttingButton = null;
        }
        // An "event" tab cannot be the default, so the default moves to the first tab whose type
        // is empty. If none exists it stays. The return just ends the method.
        String type = mGmuBundles[defaultSelectedIndex].getString("bundle_key_type");
        if (!TextUtils.isEmpty(type) && "event".equals(type)) {
            for (int i = 0; i < mMenusLength; i++) {
                if (TextUtils.isEmpty(mGmuBundles[i].getString("bundle_key_type"))) {
                    defaultSelectedIndex = i;
                    return;
                }
            }
        }
    }

    private void quoteNotice(Boolean opennotice) {
        // Runs only when notices are allowed and no ad page is up. Stored dialog content is shown
        // now; otherwise a handler shows it when the content arrives.
        if (opennotice && !hasAdPage) {
            String msgValue = DialogUtils.getInstance().getMsgContent();
            if (!TextUtils.isEmpty(msgValue)) {
                DialogUtils.getInstance().openDialog(msgValue);
            } else {
                DialogUtils.getInstance().setDialogUtilsHandler(new DialogUtils.DialogUtilsHandler() {

                    @Override
                    public void dialogContentReceive(String dialogContent) {
                        DialogUtils.getInstance().openDialog(dialogContent);
                    }
                });
            }
        }
    }

    private void registerMyReceiver() {
        // The receiver is created lazily because onStop, finish and onDestroy set it to null. The
        // next resume then builds a new one.
        if (mainPageBadgeBroadcastReceiver == null) {
            mainPageBadgeBroadcastReceiver = new MainPageBroadcastReceiver();
        }
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.wellebex.add_tabbarBadge");
        itFilter.addAction("com.wellebex.remove_tabbarBadge");
        itFilter.addAction("com.wellebex.openSlideMenu");
        itFilter.addAction("com.wellebex.closeSlideMenu");
        itFilter.addAction("com.wellebex.SlideMenu");
        // Registration happens on every resume. Re-registering the same receiver adds its filter
        // again, so a receiver that onStop left registered is unregistered first.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mainPageBadgeBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mainPageBadgeBroadcastReceiver, itFilter);
    }

    private void registerPushCallback() {
        if (AbstractPushManager.getInstance() != null) {
            // Only onAction is handled. Incoming pushes that only report a result are ignored.
            AbstractPushManager.getInstance().setReceivePushCallBack(new HLPushReceiveCallBack() {

                @Override
                public void onResult(String availableString, Bundle Context) {
                }

                @Override
                public void onAction(String availableString, Bundle message) {
                    if (message != null && message.getString(AppConfig.getConfig("push_extra")) != null) {
                        try {
                            // The push payload is the JSON stored under the extra key named by the
                            // push_extra config; a message without it is ignored. URLs starting
                            // with http are ignored, and other targets open as GMU pages.
                            JSONObject json = new JSONObject(message.getString(AppConfig.getConfig("push_extra")));
                            String jumpto = json.optString("url");
                            if (!TextUtils.isEmpty(jumpto)) {
                                if (jumpto.startsWith("http")) {
                                    return;
                                }
                                openJumpPage(jumpto);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }

    private BroadcastReceiver myService;

    /**
     * Set when opening a tab returned the login result. It lets a tap on the already-selected tab
     * reopen its page once.
     */
    private boolean goToLogin = false;

    private void registerSmsReciver() {
        // The SMS reader and receiver classes are loaded by name. When that module is absent, the
        // exception is caught and printed and nothing is registered. Otherwise the reader is built
        // with this activity, reads stored messages, and a receiver is registered for incoming
        // SMS; finish unregisters it.
        try {
            Class<?> superclass = Class.forName("com.wellebex.smsreadergmu.SmsReader");
            Constructor<?> con = superclass.getDeclaredConstructor(Context.class);
            con.setAccessible(true);
            Object o = con.newInstance(this);
            Method m = superclass.getMethod("getSmsFromPhone");
            m.invoke(o);
            IntentFilter itf = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            Class<?> cls = Class.forName("com.wellebex.smsreadergmu.SmsReciver");
            myService = (BroadcastReceiver) cls.newInstance();
            registerReceiver(myService, itf);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String ubasKeyAndroid = "";
    private String ubasserver = "";

    private void sendStratInfo2Server() {
        // The analytics key comes from the license content. When that is missing or empty, it
        // falls back to the "light_ubasKey" preference. The server address always comes from
        // preferences, and both values reset the crash manager.
        JSONObject licenseObjg = LightRequestHelper.getInstance().getLightLicenseContent(getApplicationContext());

        if (licenseObjg != null) {
            ubasKeyAndroid = licenseObjg.optString("ubasKeyAndroid", "");
        } else {
            ubasKeyAndroid = "";
        }
        if ("".equals(ubasKeyAndroid)) {
            ubasKeyAndroid = SharedPreferencesManager.getStringPreferenceSaveValue("light_ubasKey");
        }
        ubasserver = SharedPreferencesManager.getStringPreferenceSaveValue("ubasserver");

        LightCrashManager.getInstance().resetServiceWithAppkey(getApplicationContext(), ubasKeyAndroid, ubasserver);
    }

    private void setTabBarBg(JSONObject menu) {
        // An image background wins over a color. On the style path the color is read through
        // getStyleColor; on the JSON path a missing "backgroundColor" yields Integer.MIN_VALUE,
        // which means no color at all.
        String background = "";
        ImageView mImageView = (ImageView) mLayout.getFooter().findViewById(R.id.framework_tab_bar_bg);
        if (mImageView == null) {
            return;
        }

        Drawable backgroundDrawable = null;
        int backgroundColor = 0;

        if (menu != null) {
            background = menu.optString("background");
            backgroundDrawable = GmuUtils.getDrawable(getActivity(),
                    GmuManager.getInstance().getGMUIconDirectory(background));
            backgroundColor = menu.optInt("backgroundColor", Integer.MIN_VALUE);
        } else {
            background = mGmuConfig.getStyleValue("menu", "background");
            backgroundDrawable = GmuUtils.getDrawable(getActivity(),
                    GmuManager.getInstance().getGMUIconDirectory(background));
            backgroundColor = mGmuConfig.getStyleColor("menu", "backgroundColor");
        }
        if (backgroundDrawable != null) {
            try {
                //实现CENTER_CROP的效果
                float density = getResources().getDisplayMetrics().density;
                // Crop to the bar's shape: the target ratio is screen width / (57 * density). With
                // 1080 px at density 3 that is about 6.32. A 1200x100 bitmap has integer ratio 12,
                // so oX = (1200 - 632) / 2 = 284 and the kept width is 632.
                double bgImageProportion = mScreenWidth / (57 * density);
                // The file is decoded again to get its pixel size. If it cannot be decoded, or it
                // is already narrow enough, the uncropped drawable is used.
                Bitmap bitmap = BitmapFactory.decodeFile(GmuManager.getInstance().getGMUIconDirectory(background));
                if (bitmap == null || bgImageProportion >= bitmap.getWidth() / bitmap.getHeight()) {
                    mImageView.setImageDrawable(backgroundDrawable);
                } else {
                    int oX = (int) ((bitmap.getWidth() - (bitmap.getHeight() * bgImageProportion)) / 2);
                    Bitmap targetBitmap = Bitmap.createBitmap(bitmap, oX, 0, (bitmap.getWidth() - oX * 2), bitmap.getHeight());
                    if (targetBitmap != null) {
                        mImageView.setImageBitmap(targetBitmap);
                    } else {
                        mImageView.setImageDrawable(backgroundDrawable);
                    }
                    // The full-size source is recycled once its cropped copy is on screen. Any
                    // exception falls back to the plain drawable.
                    bitmap.recycle();
                }
            } catch (Exception e) {
                mImageView.setImageDrawable(backgroundDrawable);
                e.printStackTrace();
            }
        } else if (backgroundColor != Integer.MIN_VALUE) {
            mImageView.setImageDrawable(new ColorDrawable(backgroundColor));
        }
    }

    private void showAd() {
        // Runs only with input params, when not coming from the guide page, and only on the first
        // call. An "ad" config without a "config" object throws and is caught, and an empty adUrl
        // returns. Neither case is retried.
        if (mInputParam != null) {
            if (!mInputParam.optBoolean("fromGuidePage", false)) {
                if (!isShowAdRun) {
                    isShowAdRun = true;
                    try {
                        JSONObject mainJaon = GmuManager.getInstance().loadGmuConfig(
                                "ad");
                        if (mainJaon != null) {
                            JSONObject adConfig = mainJaon
                                    .getJSONObject("config");
                            if (adConfig == null
                                    || TextUtils.isEmpty(adConfig.optString(
                                    "adUrl", ""))) {
                                return;
                            }
                            // Opening the ad page blocks the notice flow and preloading and keeps
                            // the receiver across onStop. The splash overlay is then scheduled to
                            // go.
                            hasAdPage = true;
                            Bundle b1 = new Bundle();
                            b1.putString("pageid", "adWebGMUFragmentInstance");
                            GmuManager.getInstance().openGmu(this, "gmu://ad", null, b1);
                            this.opennotice = false;
                            delayDismissOverlayView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void showLightNoticeDialog(final String title, final String message, final String href) {
        // Posted to the main thread because notice() calls it from its request callback. The first
        // call builds the dialog, and later calls only re-show that same dialog, so their title,
        // message and link are not used.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mNoticeDialog == null) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(GMUActivity.this);
                    dialogBuilder.setTitle(title);
                    dialogBuilder.setMessage(message);
                    // A "go look" button is added only for links that start with http in any
                    // letter case. Both buttons dismiss the dialog.
                    if (!TextUtils.isEmpty(href)) {
                        if (href.toLowerCase().startsWith("http")) {
                            dialogBuilder.setPositiveButton("去看看", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GmuManager.getInstance().openGmu(GMUActivity.this, href);
                                    mNoticeDialog.dismiss();
                                }
                            });
                        }
                    }
                    dialogBuilder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mNoticeDialog.dismiss();
                        }
                    });
                    dialogBuilder.setCancelable(true);
                    if (!isFinishing()) {
                        mNoticeDialog = dialogBuilder.show();
                    }
                } else {
                    // A dialog that is already showing is dismissed and shown again, which brings
                    // it back to the front.
                    if (!isFinishing()) {
                        if (mNoticeDialog.isShowing()) {
                            mNoticeDialog.dismiss();
                        }
                    }
                    if (!isFinishing()) {
                        mNoticeDialog.show();
                    }
                }
            }
        });

    }

    private void showMaintenanceNoticeDialog(final String title, final String message, final String href) {
        // Builds a dialog that a tap outside cannot close. Its link button is wired after show,
        // through getButton, so tapping it opens the link without dismissing the dialog.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mNoticeDialog == null) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(GMUActivity.this);
                    dialogBuilder.setTitle(title);
                    dialogBuilder.setMessage(message);
                    if (!TextUtils.isEmpty(href)) {
                        if (href.toLowerCase().startsWith("http")) {
                            dialogBuilder.setPositiveButton("去看看", null);
                        }
                    }

                    if (!isFinishing()) {
                        mNoticeDialog = dialogBuilder.show();
                        mNoticeDialog.setCanceledOnTouchOutside(false);
                        mNoticeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GmuManager.getInstance().openGmu(GMUActivity.this, href);
                            }
                        });
                        // The back key, on release, is passed to the activity's onBackPressed and
                        // consumed, so back leaves the screen instead of just closing the notice.
                        mNoticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    if (i == KeyEvent.KEYCODE_BACK) {
                                        GMUActivity.this.onBackPressed();
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                    }
                } else {
                    if (!isFinishing()) {
                        mNoticeDialog.show();
                    }
                }
            }
        });

    }

    private void updateTabBarSelection(int mCurrentIndex2) {

        float density = getResources().getDisplayMetrics().density;

        for (int i = 0; i < mMenusLength; i++) {
            View v = tabBar.getChildAt(i);
            String title = mGmuBundles[i].getString("bundle_key_gmu_title");
            String url = mGmuBundles[i].getString("bundle_key_gmu_url");
            String menuIcon = "";
            String menuType = mGmuBundles[i].getString("bundle_key_type");
            String style = mGmuBundles[i].getString("bundle_key_style");

            if (i == mCurrentIndex2) {
                // Icon choice: a selected tab uses its selected icon, then its normal icon, then
                // "menu_<i>_sel". An unselected tab uses its icon or "menu_<i>". So tab 2 with no
                // icons, when chosen, uses "menu_2_sel".
                if (TextUtils.isEmpty(mGmuBundles[i].getString("bundle_key_gmu_selected_icon"))) {
                    if (TextUtils.isEmpty(mGmuBundles[i].getString("bundle_key_gmu_icon"))) {
                        menuIcon = "menu_" + i + "_sel";
                    } else {
                        menuIcon = mGmuBundles[i].getString("bundle_key_gmu_icon");
                    }
                } else {
                    menuIcon = mGmuBundles[i].getString("bundle_key_gmu_selected_icon");
                }

                try {
                    InformationCollection informationCollectionInstance = InformationCollection.getInstance();
                    if (informationCollectionInstance != null) {
                        HashMap<String, String> map_info = new HashMap<String, String>();
                        map_info.put("position", "menu_tab_" + i);
                        if (url != null && url.startsWith("http")) {
                            map_info.put("startpage", url);
                            InformationCollection.getInstance().sendEvent("enter_web_external", map_info);
                        } else {
                            URI uri = URI.create(url);
                            String pageName = uri.getAuthority();
                            String additionalInfo = uri.getFragment();
                            if (additionalInfo != null && !TextUtils.isEmpty(additionalInfo)) {
                                InformationCollection.getInstance().sendEvent("enter_" + pageName + "_" + additionalInfo, map_info);
                            } else {
                                InformationCollection.getInstance().sendEvent("enter_" + pageName, map_info);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (TextUtils.isEmpty(mGmuBundles[i].getString("bundle_key_gmu_icon"))) {
                    menuIcon = "menu_" + i;
                } else {
                    menuIcon = mGmuBundles[i].getString("bundle_key_gmu_icon");
                }

            }
            // A FrameLayout-wrapped tab keeps its real button as the first child.
            if (v instanceof FrameLayout) {
                v = ((FrameLayout) v).getChildAt(0);
            }
            if (v instanceof TabBarButton) {
                TabBarButton tabButton = (TabBarButton) v;
                tabButton.setText(title);
                if (i == mCurrentIndex2) {
                    tabButton.setTextColor(highLightColor);
                } else {
                    tabButton.setTextColor(normalColor);
                }
                Drawable normalBg = null;
                // Icons already under the local file path prefix are loaded as given. Others are
                // resolved through the GMU icon directory.
                if (menuIcon.startsWith(AppConfig.QII__LOCAL_FILEPATH_TRANSFER)) {
                    normalBg = GmuUtils.getDrawable(getActivity(), menuIcon);
                } else {
                    normalBg = GmuUtils.getDrawable(getActivity(),
                            GmuManager.getInstance().getGMUIconDirectory(menuIcon));
                }
                if (normalBg != null) {

                    // A 25 dp square icon is placed above the title text.
                    normalBg.setBounds(0, 0, GmuUtils.dip2px(getApplicationContext(), 25.0F), GmuUtils.dip2px(getApplicationContext(), 25.0F));
                    tabButton.setCompoundDrawables(null, normalBg, null, null);
                }
            } else if (v instanceof ImageView) {
                // Event tabs never show a selected icon.
                if ("event".equals(menuType)) {
                    menuIcon = TextUtils.isEmpty(mGmuBundles[i].getString("bundle_key_gmu_icon")) ?
                            "menu_" + i : mGmuBundles[i].getString("bundle_key_gmu_icon");
                }
                // For a raised tab, the image goes on the raised button and the bar placeholder is
                // cleared to transparent. A "selected" type raised tab grows to 69.2 or 80 dp when
                // current and shrinks back to 46 dp otherwise.
                if ("jutting".equals(style)) {
					/*
					 * 此处为处理菜单栏凸起的主页按钮
					 */

                    if (!TextUtils.isEmpty(menuIcon)) {
                        Drawable buttonImage = null;
                        if (!TextUtils.isEmpty(menuIcon)) {
                            buttonImage = GmuUtils.getDrawable(getActivity(),
                                    GmuManager.getInstance().getGMUIconDirectory(menuIcon));
                            if (buttonImage != null) {
                                if (mJuttingButton != null && mJuttingButton.get(i) != null) {
                                    buttonImage.setBounds(0, 0, mButtonWidth, mButtonWidth);
                                    mJuttingButton.get(i).setImageDrawable(buttonImage);
                                    if (!TextUtils.isEmpty(menuIcon)) {
                                        ColorDrawable mColorDrawable = new ColorDrawable(0);
                                        ((ImageView) v).setImageDrawable(mColorDrawable);
                                        if (i == mCurrentIndex2) {
                                            mJuttingButton.get(i).getText().setTextColor(highLightColor);
                                            if ("selected".equals(menuType)) {
                                                RelativeLayout.LayoutParams temp = (RelativeLayout.LayoutParams) mJuttingButton.get(i).getLayoutParams();
                                                if (mJuttingButton.get(i).getText().getVisibility() == View.VISIBLE) {
                                                    temp.height = (int) ((50 * density - 18 * density) * 0.375 / 0.625 + 50 * density);
                                                } else {
                                                    temp.height = (int) ((50 * density - 0 * density) * 0.375 / 0.625 + 50 * density);
                                                }
                                                mJuttingButton.get(i).setLayoutParams(temp);
                                            }
                                        } else {
                                            mJuttingButton.get(i).getText().setTextColor(normalColor);
                                            RelativeLayout.LayoutParams temp = (RelativeLayout.LayoutParams) mJuttingButton.get(i).getLayoutParams();
                                            if ("selected".equals(menuType)) {
                                                temp.height = (int) (46 * density);
                                            } else if (mJuttingButton.get(i).getText().getVisibility() == View.VISIBLE) {
                                                temp.height = (int) ((50 * density - 18 * density) * 0.375 / 0.625 + 50 * density);
                                            } else {
                                                temp.height = (int) ((50 * density - 0 * density) * 0.375 / 0.625 + 50 * density);
                                            }
                                            mJuttingButton.get(i).setLayoutParams(temp);
                                        }
                                    }

                                }
                            }
                        }
                    }

                } else {
                    if (!TextUtils.isEmpty(menuIcon)) {
                        Drawable buttonImage = null;
                        if (!TextUtils.isEmpty(menuIcon)) {
                            buttonImage = GmuUtils.getDrawable(getActivity(),
                                    GmuManager.getInstance().getGMUIconDirectory(menuIcon));
                            if (buttonImage != null) {
                                // Bounds use the view's current size, which is 0 before the first
                                // layout pass.
                                buttonImage.setBounds(0, 0, v.getWidth(), v.getHeight());
                                ((ImageView) v).setImageDrawable(buttonImage);
                            }
                        }
                    }
                }
            }
        }
        // Tabs are disabled for 300 ms and then re-enabled, so rapid taps cannot start several
        // page opens at once.
        for (int i = 0; i < mMenusLength; i++) {
            View v = tabBar.getChildAt(i);
            if (v != null) {
                v.setEnabled(false);
                v.setClickable(false);
            }
        }

        postDelayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < mMenusLength; i++) {
                    View v = tabBar.getChildAt(i);
                    if (v != null) {
                        v.setEnabled(true);
                        v.setClickable(true);
                    }
                }
            }
        }, 300);
    }

    /**
     * Finds the tab whose view id (or wrapped first child id) equals tabId, or -1 when none
     * matches. The raised button of that tab plays its animation and the others play the reverse.
     * It always returns false.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean beforeTabChange(int originalId, int tabId) {
        int currentMenuIndex = -1;
        int openFlag = -1;

        for (int i = 0; i < mMenusLength; i++) {
            View v = tabBar.getChildAt(i);
            if (v instanceof FrameLayout) {
                if (((FrameLayout) v).getChildAt(0).getId() == tabId) {
                    currentMenuIndex = i;
                    break;
                }
            } else if (v.getId() == tabId) {
                currentMenuIndex = i;
                break;
            }

        }
        if (currentMenuIndex != -1) {
            String title = mGmuBundles[currentMenuIndex].getString("bundle_key_gmu_title");
            String menuTag = getClass().getName() + "." + title + currentMenuIndex;

            String url = mGmuBundles[currentMenuIndex].getString("bundle_key_gmu_url");
            String type = mGmuBundles[currentMenuIndex].getString("bundle_key_type");

            if (mJuttingButton != null) {
                for (Map.Entry<Integer, JuttingTabBarButton> entry : mJuttingButton.entrySet()) {
                    if (entry.getKey() != currentMenuIndex) {
                        entry.getValue().performAnimation(false);
                    } else {
                        entry.getValue().performAnimation();
                    }
                }
            }

            // Event tabs open nothing here. They are handed to the sub-page callback, which
            // receives the tab index in place of the original id.
            if (!TextUtils.isEmpty(type) && type.equals("event")) {
                if (mSubPageTabBarCallback != null) {
                    mSubPageTabBarCallback.beforeTabChange(currentMenuIndex, tabId);
                }

            } else {
                // Tapping the already-selected tab does nothing, except once after a login
                // redirect, so the page can open now that login has happened.
                if (originalId == tabId && tabBar.getChildAt(currentMenuIndex).isSelected()) {
                    if (!goToLogin) {
                        return false;
                    }
                    goToLogin = false;
                }
                if (isFront) {
                    try {
                        JSONObject properties = new JSONObject();
                        properties.put("containerId", mLayout.getContent().getId());
                        properties.put("pageid", menuTag);
                        // The page goes into the shared content container under the tag class
                        // name, ".", title, index. A result of -12 means a login page was shown,
                        // and the tab is remembered for onMessage.
                        openFlag = GmuManager.getInstance().openGmu(getActivity(), url, properties, mGmuBundles[currentMenuIndex]);
                        if (openFlag == -12) {
                            //登录的gmu,截获跳转登录界面标识,避免被改变mCurrentIndex
                            switchTempIndex = currentMenuIndex;
                            goToLogin = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }


        }
        // openFlag stays -1 for event tabs, for tabs opened while not in front, and for unmatched
        // ids. Only a 0 result moves the current tab and redraws the bar.
        if (openFlag == 0) {
            mCurrentIndex = currentMenuIndex;
            updateTabBarSelection(mCurrentIndex);
        }


        // Listeners are looked up with mCurrentIndex after any update above. A failed open
        // therefore notifies the tab that is still current.
        if (mTabBarClickListeners != null && originalId != tabId) {
            String menuTag = "";
            String title = mGmuBundles[mCurrentIndex].getString("bundle_key_gmu_title");
            menuTag = getClass().getName() + "." + title + mCurrentIndex;
            IGMUTabBarButtonClick click = mTabBarClickListeners.get(menuTag);
            if (click != null) {
                click.onTabBarClick(mCurrentIndex);
            }
        }
        return false;
    }

    @Override
    public void afterTabChanged(FragmentGroup group) {

    }

    /**
     * Touches are processed at most once per 16 ms frame, with releases always processed, and then
     * always passed on to super. A drag opens the menu only when it starts in the left edge zone,
     * or when the menu is already open.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //按帧间隔处理滑动事件，抬起事件总是处理
        if (mSlideLayout != null && (ev.getAction() == MotionEvent.ACTION_UP || System.currentTimeMillis() - lastTime >= FRAM_STEP)) {
            lastTime = System.currentTimeMillis();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = ev.getX();
                lastY = ev.getY();
                deltaX = 0;
                moveX = 0;
                downTime = System.currentTimeMillis();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (lastX < TOUCH_THRESHOLD_WIDTH || mSlideOpened) {
                    moveY = ev.getY();
                    if (!inSliding && !mSlideOpened) {
                        //竖向滚动时不处理侧滑事件
                        if (moveY - lastY > THRESHOLD_WIDTH * 2 || moveY - lastY < -THRESHOLD_WIDTH * 2) {
                            return super.dispatchTouchEvent(ev);
                        }
                    }
                    moveX = ev.getX();
                    deltaX = moveX - lastX;
                    transX = getBaseLayout().getContainer().getScrollX();
                    if (inSliding) {
                        // The drag is clamped to 0 to 0.8 of the width, 0 to 864 px on a 1080 px
                        // screen. Once sliding, content touches are turned off and the menu layer
                        // receives them.
                        if (deltaX > mScreenWidth * WIDTH_SCALE) {
                            deltaX = mScreenWidth * WIDTH_SCALE;
                        }
                        if (deltaX < 0) {
                            deltaX = 0;
                        }
                        if (mLayout.getContentTouchAble()) {
                            mLayout.setContentTouchAble(false);
                            if (getHeader() != null) {
                                getHeader().setContentTouchAble(false);
                            }
                            if (mSlideLayout != null) {
                                mSlideLayout.setContentTouchAble(true);
                            }
                        }
                    }
                    if (deltaX >= THRESHOLD_WIDTH || inSliding) {
                        // A finger back at its start point removes the mask and gives touches back
                        // to the content.
                        if (deltaX == 0 && mDisableTouchShowing && mDarkMask != null) {
                            getBaseLayout().getContainer().removeView(mDarkMask);
                            mDisableTouchShowing = false;
                            if (!mLayout.getContentTouchAble()) {
                                mLayout.setContentTouchAble(true);
                                if (getHeader() != null) {
                                    getHeader().setContentTouchAble(true);
                                }
                                if (mSlideLayout != null) {
                                    mSlideLayout.setContentTouchAble(false);
                                }
                            }
                        }
                        //将页面向右平移
                        if (!mSlideOpened) {
                            inSliding = true;
                            if (!mDisableTouchShowing) {
                                mDisableTouchShowing = true;
                                if (mDarkMask != null) {
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    mDarkMask.setLayoutParams(params);
                                    getBaseLayout().getContainer().addView(mDarkMask);
                                }
                            }
                            // A negative scroll moves the content right by the drag. The menu
                            // layer goes from 0.2W toward 0: with W = 1080 and a 432 px drag it
                            // scrolls to -432 / 4 + 216 = 108. The alpha is taken from the scroll
                            // measured before this move.
                            getBaseLayout().scrollContentTo(-deltaX, 0);
                            if (mSlideLayout != null) {
                                mSlideLayout.scrollTo((int) (-1 * deltaX / STEP_SCALE + (1 - WIDTH_SCALE) * mScreenWidth), 0);
                            }
                            if (mDarkMask != null) {
                                mDarkMask.setAlpha(-transX / (WIDTH_SCALE * mScreenWidth) * 0.5f);
                            }
                        }
                    } else if (deltaX <= -THRESHOLD_WIDTH && mSlideOpened) {
                        //在推开的菜单栏界面时的侧滑
                        if ((-WIDTH_SCALE * mScreenWidth) - deltaX > 0) {
                            getBaseLayout().scrollContentTo(0, 0);
                            if (mSlideLayout != null) {
                                mSlideLayout.scrollTo((int) ((1 - WIDTH_SCALE) * mScreenWidth), 0);
                            }
                        } else {
                            getBaseLayout().scrollContentTo(-WIDTH_SCALE * mScreenWidth - deltaX, 0);
                            if (mSlideLayout != null) {
                                mSlideLayout.scrollTo((int) (-deltaX / STEP_SCALE), 0);
                            }
                        }
                        if (mDarkMask != null) {
                            // Alpha is half the opened fraction: a scroll of -432 on 1080 px gives
                            // 432 / 864 * 0.5 = 0.25.
                            mDarkMask.setAlpha(-transX / (WIDTH_SCALE * mScreenWidth) * 0.5f);
                        }
                    }
                }

            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The release captures scroll and alpha as the starting point of the animation
                // chosen below.
                transX = getBaseLayout().getContainer().getScrollX();
                if (mDarkMask != null) {
                    lastAlpha = mDarkMask.getAlpha();
                }
                long curTime = System.currentTimeMillis();
                if (deltaX > 0) {
                    if (inSliding || deltaX >= THRESHOLD_WIDTH) {
                        if (transX < WIDTH_SCALE * mScreenWidth) {
                            // After a rightward drag, a release within 200 ms opens the menu. A
                            // slower drag opens it only if the content moved at least half the
                            // screen, 540 px on 1080, and closes it otherwise.
                            if (curTime - downTime < THRESHOLD_TIME) {
                                //快速滑动
                                showSlideAnimation();
                            } else if (-transX >= mScreenWidth / 2) {
                                //慢速滑动，大于一半就全展开
                                showSlideAnimation();
                            } else {
                                closeSlideAnimation();
                            }
                        }
                    }
                } else if (mSlideOpened && ev.getX() > WIDTH_SCALE * mScreenWidth) {
                    //点在没有被滑动遮挡住的部分
                    closeSlideAnimation();
                } else if (deltaX <= -THRESHOLD_WIDTH && transX < 0) {
                    if (curTime - downTime < THRESHOLD_TIME) {
                        closeSlideAnimation();
                    } else if (-transX >= mScreenWidth / 2) {
                        //慢速滑动，大于一半就全展开
                        showSlideAnimation();
                    } else {
                        closeSlideAnimation();
                    }
                } else if (deltaX > THRESHOLD_WIDTH || deltaX <= -THRESHOLD_WIDTH) {
                    mSlideOpened = false;
                }

                // Cleared on every release, so the next touch down starts a fresh gesture.
                inSliding = false;
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * The decelerate curve shared by the open and close animations.
     */
    private DecelerateInterpolator mInterpolator = new DecelerateInterpolator();

    /**
     * Backs the popup list with plain strings. setDatalist swaps the list, and the caller must
     * call notifyDataSetChanged.
     */
    public class TabbarPopupWindowAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<String> datalist;


        public TabbarPopupWindowAdapter(Context context, ArrayList<String> list) {
            datalist = list;
            mContext = context;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {

            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is a 110 by 50 dp LinearLayout wrapping one centered single-line TextView with
            // 6 dp and 4 dp margins. Recycled rows only get their text replaced.
            if (convertView == null) {
                convertView = new LinearLayout(GMUActivity.this);
                convertView.setLayoutParams(new AbsListView.LayoutParams(GmuUtils.dip2px(GMUActivity.this, TabbarPopupWindowWidthDP),
                        GmuUtils.dip2px(GMUActivity.this, TabbarPopupWindowItemWidthDP)));
                TextView textView = new TextView(GMUActivity.this);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textView.setGravity(Gravity.CENTER);
                param.topMargin = GmuUtils.dip2px(GMUActivity.this, 6);
                param.bottomMargin = GmuUtils.dip2px(GMUActivity.this, 6);
                param.leftMargin = GmuUtils.dip2px(GMUActivity.this, 4);
                param.rightMargin = GmuUtils.dip2px(GMUActivity.this, 4);
                textView.setLayoutParams(param);
                ((LinearLayout) convertView).addView(textView);
            }
            TextView textView = (TextView) ((LinearLayout) convertView).getChildAt(0);
            textView.setText(datalist.get(position));

            // A new selector is made for every bound row, so rows never share state.
            convertView.setBackgroundDrawable(createSelector());
            return convertView;
        }

        /**
         * 创建背景选择器。
         *
         * @return 按下与默认状态的背景
         */
        public StateListDrawable createSelector() {
            int pressed = Color.parseColor("#f2f2f2");
            int stateDef = Color.parseColor("#00ffffff");
            StateListDrawable bg = new StateListDrawable();
            Drawable bgPressed = new ColorDrawable(pressed);
            Drawable bgDef = new ColorDrawable(stateDef);
            //可以对每中状态进行设置：这里只进行3中状态的设置。
            bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, bgPressed);
            bg.addState(new int[]{android.R.attr.state_enabled}, bgDef);
            bg.addState(new int[]{}, bgDef);
            return bg;
        }

        public void setDatalist(ArrayList<String> datalist) {
            this.datalist = datalist;
        }

    }


    public void showSlideAnimation() {
        // Marks the menu open, moves touches from the content to the menu, and adds the mask if it
        // is not already attached. It then starts the frame loop in mAnimationHandler from the
        // captured transX and lastAlpha.
        if (mSlideLayout == null) {
            return;
        }
        mSlideOpened = true;
        if (mLayout.getContentTouchAble()) {
            mLayout.setContentTouchAble(false);
            if (getHeader() != null) {
                getHeader().setContentTouchAble(false);
            }
            if (mSlideLayout != null) {
                mSlideLayout.setContentTouchAble(true);
            }
        }

        if (!mDisableTouchShowing) {
            mDisableTouchShowing = true;
            if (mDarkMask != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mDarkMask.setLayoutParams(params);
                getBaseLayout().getContainer().addView(mDarkMask);
            }
        }

        //6101: 展开侧滑菜单的动画
        mAnimationHandler.sendEmptyMessage(6101);
    }

    public void closeSlideAnimation() {
        // Marks the menu closed at once. Touches and the mask are restored only when the close
        // animation reaches its final frame.
        if (mSlideLayout == null) {
            return;
        }

        mSlideOpened = false;
        //6102: 收起侧滑菜单的动画
        mAnimationHandler.sendEmptyMessage(6102);
    }


    /**
     * Each message draws one frame and schedules the next. curretStep is shared by both animations
     * and reset to 0 at each end, and removeMessages keeps one pending frame per kind.
     */
    public Handler mAnimationHandler = new Handler() {

        public int curretStep = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 6101) {
                    removeMessages(6101);
                    if (curretStep <= ANIM_DURATION) {
                        float rate = mInterpolator.getInterpolation(curretStep * 1.0f / ANIM_DURATION);
                        // Eases the content from its captured scroll to 0.8W. With transX = -200,
                        // W = 1080 and rate 0.5: 200 + (864 - 200) * 0.5 = 532, so the content
                        // scrolls to -532.
                        float disTrans = -transX + (mScreenWidth * WIDTH_SCALE - -transX) * rate;
                        getBaseLayout().scrollContentTo(-disTrans, 0);
                        if (mSlideLayout != null) {
                            // At rate 0.5 in the same example, the menu scrolls (-216 + 50) * -0.5
                            // = 83. It reaches 0, fully shown, at rate 1.
                            mSlideLayout.scrollTo((int) ((-(1 - WIDTH_SCALE) * mScreenWidth + (-transX) / STEP_SCALE) * (rate - 1)), 0);
                        }
                        if (mDarkMask != null) {
                            mDarkMask.setAlpha(lastAlpha + (0.5f - lastAlpha) * rate);
                        }
                        curretStep += TRANS_STEP;
                        long curTime = System.currentTimeMillis();
                        // Waits until the next 16 ms boundary of the wall clock. If now % 16 is 5,
                        // the delay is 11 ms.
                        long delay = FRAM_STEP - curTime % FRAM_STEP;
                        sendEmptyMessageDelayed(6101, delay);
                    } else {
                        // The final frame snaps to exact open values, so rounding in the eased
                        // frames leaves no gap.
                        getBaseLayout().scrollContentTo(-(mScreenWidth * WIDTH_SCALE), 0);
                        if (mSlideLayout != null) {
                            mSlideLayout.scrollTo(0, 0);
                        }
                        if (mDarkMask != null) {
                            mDarkMask.setAlpha(0.5f);
                        }
                        curretStep = 0;
                    }
                } else if (msg.what == 6102) {
                    removeMessages(6102);
                    if (curretStep <= ANIM_DURATION) {
                        float rate = mInterpolator.getInterpolation(curretStep * 1.0f / ANIM_DURATION);
                        // Closing eases the content back to 0 from where the last gesture left it.
                        // After a rightward drag that is -deltaX. Otherwise it is -(0.8W +
                        // deltaX), which is the full 864 px when a broadcast closes the menu with
                        // deltaX 0.
                        if (deltaX > 0) {
                            float disTrans = (rate - 1) * deltaX ;
                            getBaseLayout().scrollContentTo(disTrans, 0);
                            if (mSlideLayout != null) {
                                mSlideLayout.scrollTo((int) ((1 - WIDTH_SCALE) * mScreenWidth + disTrans / STEP_SCALE), 0);
                            }
                            if (mDarkMask != null) {
                                mDarkMask.setAlpha(lastAlpha - lastAlpha * rate);
                            }
                        } else {
                            float disTrans = (1 - rate) * (mScreenWidth * WIDTH_SCALE + deltaX);
                            getBaseLayout().scrollContentTo(-disTrans, 0);
                            if (mSlideLayout != null) {
                                mSlideLayout.scrollTo((int) ((1 - WIDTH_SCALE) * mScreenWidth - disTrans / STEP_SCALE), 0);
                            }
                            if (mDarkMask != null) {
                                mDarkMask.setAlpha(lastAlpha - lastAlpha * rate);
                            }
                        }

                        curretStep += TRANS_STEP;
                        long curTime = System.currentTimeMillis();
                        long delay = FRAM_STEP - curTime % FRAM_STEP;
                        sendEmptyMessageDelayed(6102, delay);
                    } else {
                        // Only the final close frame removes the mask and gives touches back to
                        // the content.
                        getBaseLayout().scrollContentTo(0, 0);
                        if (mSlideLayout != null) {
                            mSlideLayout.scrollTo((int) ((1 - WIDTH_SCALE) * mScreenWidth), 0);
                        }
                        if (mDisableTouchShowing && mDarkMask != null) {
                            mDarkMask.setAlpha(0);
                            getBaseLayout().getContainer().removeView(mDarkMask);
                            mDisableTouchShowing = false;
                        }
                        if (!mLayout.getContentTouchAble()) {
                            mLayout.setContentTouchAble(true);
                            if (getHeader() != null) {
                                getHeader().setContentTouchAble(true);
                            }
                            if (mSlideLayout != null) {
                                mSlideLayout.setContentTouchAble(false);
                            }
                        }

                        curretStep = 0;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs with no enter transition, then starts crash reporting, registers push with its
        // click callback, restarts a stopped push service, and asks optional log and hotfix
        // managers to run.
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        sendStratInfo2Server();
        if (AbstractPushManager.getInstance() != null) {
            AbstractPushManager.getInstance().registerPush(new HLPushRegisterCallBack() {
                @Override
                public void onResult(String jsonString) {
                    LogUtils.d("gmuactivity", "init push manager result:" + jsonString);
                }
            });
            registerPushCallback();
            if (AbstractPushManager.getInstance().isStop()) {
                AbstractPushManager.getInstance().startPushService();
            }
        }
        if (GmuManager.getInstance().getAppLogManager() != null) {
            GmuManager.getInstance().getAppLogManager().getLogTaskId();
        }
        if (GmuManager.getInstance().getHotfixManager() != null) {
            GmuManager.getInstance().getHotfixManager().queryAndPatch();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the local receiver and clears it. finish does the same and also removes the
        // SMS receiver when one was registered.
        if (mainPageBadgeBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mainPageBadgeBroadcastReceiver);
            mainPageBadgeBroadcastReceiver = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (myService != null) {
            unregisterReceiver(myService);
        }
        if (mainPageBadgeBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mainPageBadgeBroadcastReceiver);
            mainPageBadgeBroadcastReceiver = null;
        }
    }

    private View.OnClickListener mJuttingButtonOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Raised buttons select their tab through the bar, so they follow the same
            // beforeTabChange path as bar buttons.
            if (v.getTag() instanceof Integer) {
                int currentMenuIndex = (Integer) v.getTag();
                tabBar.setChecked(currentMenuIndex);
            }
        }
    };

    private LightWebViewClient.OnPageLoadingListener mOnPageLoadingListener = new LightWebViewClient.OnPageLoadingListener() {

        @Override
        public void onLoading(boolean isLoading) {
            // When a page finishes loading, the ad check runs once and the splash overlay is
            // scheduled to go. The notice flow then runs if still pending, and it is marked done
            // only if opennotice stayed true.
            if (!isLoading) {
                showAd();
                delayDismissOverlayView();
            }
            if (!isLoading && isNeedNotice) {
                opennotice = true;
                notice();
                quoteNotice(opennotice);
                if (opennotice) {
                    isNeedNotice = false;
                } else {
                    opennotice = true;
                    isNeedNotice = true;
                }
            }
        }
    };

    private CommonWebFragment.TabBarStatusListener mTabBarStatusListener = new CommonWebFragment.TabBarStatusListener() {

        @Override
        public void setStatus(int status) {
            //0: 隐藏, 1: 显示
            if (status == 0) {
                if (GmuManager.getInstance().getMainMenus().length() > 1) {
                    tabBar.setVisibility(View.GONE);
                }
            } else if (status == 1) {
                if (GmuManager.getInstance().getMainMenus().length() > 1) {
                    tabBar.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    @Override
    public void onResume() {
        // isFront lets tab taps open pages again. The login-page marker is cleared, the receiver
        // is registered, and with preload off a pending switchTabIndex is applied here and marked
        // "null".
        super.onResume();
        isFront = true;
        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("gmu", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (!TextUtils.isEmpty(sharedPreferences.getString("isLoginPage", ""))) {
                editor.remove("isLoginPage");
                editor.apply();
            }
        }
        registerMyReceiver();
        if (!mNeedPreLoad) {
            if (!TextUtils.isEmpty(AppConfig.getConfig("switchTabIndex")) && !"null".equals(AppConfig.getConfig("switchTabIndex"))) {
                try {
                    switchTab(Integer.parseInt(AppConfig.getConfig("switchTabIndex")));
                    AppConfig.setConfig("switchTabIndex", "null");
                } catch (Exception e) {

                }
            }
        }
        // For a web page still loading, the listeners are attached so the notice waits for the
        // load. Otherwise the notice runs now.
        if (isNeedNotice) {
            Object curPage = HybridCore.getInstance().getPageManager().getCurrentPage();
            if (curPage instanceof CommonWebFragment) {
                ((CommonWebFragment) curPage).setPageLoadingListener(mOnPageLoadingListener);
                ((CommonWebFragment) curPage).setTabBarStatusListener(mTabBarStatusListener);
                if (!((CommonWebFragment) curPage).isLoading() && isNeedNotice) {
                    notice();
                    quoteNotice(opennotice);
                    if (opennotice) {
                        isNeedNotice = false;
                    } else {
                        opennotice = true;
                        isNeedNotice = true;
                    }
                }
            } else if (isNeedNotice) {
                notice();
                quoteNotice(opennotice);
                if (opennotice) {
                    isNeedNotice = false;
                } else {
                    opennotice = true;
                    isNeedNotice = true;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // While the ad page covers this screen, the receiver stays registered so badges and menu
        // broadcasts still land.
        if (!hasAdPage) {
            if (mainPageBadgeBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mainPageBadgeBroadcastReceiver);
                mainPageBadgeBroadcastReceiver = null;
            }
        }
    }

    @Override
    public void setTabBarCallback(FragmentGroup.ITabBarCallback clickCallback) {
        mSubPageTabBarCallback = clickCallback;
    }

    public static String getGMUName() {
        // The GMU name of this screen.
        return "main";
    }

    private static FragmentGroup.ITabBarCallback mSubPageTabBarCallback;

    /**
     * 是否显示或隐藏底部菜单栏,并决定是否添加动画效果。true为显示，否则隐藏
     *
     * @param isShow    是否显示
     * @param animation 是否动画
     */

    public boolean showTabBar(boolean isShow, boolean animation) {
        // Acts only when the footer's shown state differs from isShow; isShown also reports false
        // when an ancestor is hidden. The 500 ms slide sets VISIBLE at its end when showing, but
        // GONE at its start when hiding. It always returns true.
        if (mLayout.getFooter().isShown() != isShow) {
            if (isShow) {
                if (animation) {
                    TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                    mTranslateAnimation.setDuration(500);
                    mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            getFooter().setVisibility(View.VISIBLE);

                        }
                    });
                    getFooter().startAnimation(mTranslateAnimation);
                } else {
                    getFooter().setVisibility(View.VISIBLE);
                }
            } else {
                if (animation) {
                    TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                    mTranslateAnimation.setDuration(500);
                    mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            getFooter().setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                    });
                    getFooter().startAnimation(mTranslateAnimation);
                } else {
                    getFooter().setVisibility(View.GONE);
                }

            }
        }

        return true;
    }


    public TabBarGroup getTabBarGroup() {
        // Bar view from the footer layout inflated in onSetContentView, so it is null before that.
        return (TabBarGroup) findViewById(R.id.framework_tab_bar);
    }


    public View getTabBarSepLine() {
        return findViewById(R.id.framework_tab_bar_sep_line);
    }

    public void hideViews() {
        // Does nothing while finishing or when the overlay is already gone.
        if (!isFinishing()) {
            if (mOverlayView != null && mOverlayView.getVisibility() == View.VISIBLE) {
                getBaseLayout().removeView(mOverlayView);
                mOverlayView = null;
            }
        }
    }

    public void showViews(Context context) {
        // Expects mOverlayView to be set already, as onSetContentView does just before calling it.
        getBaseLayout().addView(mOverlayView);
    }

    public void setTabBarClickListener(String menuTag, IGMUTabBarButtonClick listener) {
        // menuTag must match beforeTabChange's format: class name, ".", title, index, for example
        // the class name followed by ".Home0" for a tab titled Home at index 0. An empty tag or
        // null listener is ignored.
        if (mTabBarClickListeners == null) {
            mTabBarClickListeners = new Hashtable<String, IGMUTabBarButtonClick>();
        }
        if (mTabBarClickListeners != null & !TextUtils.isEmpty(menuTag) && listener != null) {
            mTabBarClickListeners.put(menuTag, listener);
        }
    }


    public void showTabbarPopupWindow(View anchor, final int index) {

        // The list, adapter and window are built once and reused. A non-null window background
        // lets taps outside dismiss the focusable popup.
        if (tabbarPopupWindowListView == null) {
            tabbarPopupWindowListView = new ListView(this);
            tabbarPopupWindowListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tabbarPopupWindowListView.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
            tabbarPopupWindowListView.setDividerHeight(1);
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setStroke(2, Color.parseColor("#cccccc"));
            bgDrawable.setCornerRadius(8);
            bgDrawable.setColor(Color.parseColor("#ffffff"));
            tabbarPopupWindowListView.setBackgroundDrawable(bgDrawable);
            ArrayList<String> list = new ArrayList<String>();
            tabbarPopupWindowAdapter = new TabbarPopupWindowAdapter(this, list);
            tabbarPopupWindowListView.setAdapter(tabbarPopupWindowAdapter);
            tabbarPopupWindow = new PopupWindow(tabbarPopupWindowListView, GmuUtils.dip2px(this, TabbarPopupWindowWidthDP), ViewGroup.LayoutParams.WRAP_CONTENT);
            tabbarPopupWindow.setFocusable(true);
            tabbarPopupWindow.setOutsideTouchable(true);

            tabbarPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            tabbarPopupWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap shows the item text in a toast, and if the window is showing,
                    // dismisses it and opens a web GMU page.
                    String context = (String) tabbarPopupWindowAdapter.getItem(position);
                    Toast.makeText(GMUActivity.this, context, Toast.LENGTH_SHORT).show();
                    if (tabbarPopupWindow.isShowing()) {
                        tabbarPopupWindow.dismiss();
                        String url = (String) tabbarPopupWindowAdapter.getItem(position);
                        GmuManager.getInstance().openGmu(GMUActivity.this, "gmu://web?startPage=http://www.baidu.com");
                    }
                }
            });
        }


        // Indexes 0, 1 and 2 each get a new empty list. Other indexes keep whatever list was set
        // before.
        if (index == 0) {
            ArrayList<String> list = new ArrayList<String>();
            tabbarPopupWindowAdapter.setDatalist(list);
        } else if (index == 1) {
            ArrayList<String> list = new ArrayList<String>();
            tabbarPopupWindowAdapter.setDatalist(list);
        } else if (index == 2) {
            ArrayList<String> list = new ArrayList<String>();
            tabbarPopupWindowAdapter.setDatalist(list);
        }

        tabbarPopupWindowAdapter.notifyDataSetChanged();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // When the tab is narrower than the 110 dp popup, the first tab shifts it right by 6 dp,
        // the last shifts it left by the overflow plus 6 dp, and middle tabs center it. At density
        // 3 with 270 px tabs, that is (330 - 270) / 2 = 30 px left.
        if (anchor.getWidth() < GmuUtils.dip2px(this, TabbarPopupWindowWidthDP)) {
            int marginLeft = GmuUtils.dip2px(this, TabbarPopupWindowWidthDP) - anchor.getWidth();
            if (index == 0 && mMenusLength >= 2) {
                location[0] += GmuUtils.dip2px(this, 6);
            } else if (mMenusLength >= 2 && index == mMenusLength - 1) {
                location[0] = location[0] - marginLeft - GmuUtils.dip2px(this, 6);
            } else {
                int w = tabBar.getChildAt(index).getWidth();
                location[0] -= (GmuUtils.dip2px(this, TabbarPopupWindowWidthDP) - w) / 2;
            }
        } else {
            int w = tabBar.getChildAt(index).getWidth();
            location[0] += (w - GmuUtils.dip2px(this, TabbarPopupWindowWidthDP)) / 2;
        }

        // Shown only while the anchor is attached to a window. The top is raised by the row count
        // times 50 dp plus 10 dp, so the popup sits above the bar.
        if (anchor.getWindowToken() != null) {
            tabbarPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - GmuUtils.dip2px(this, tabbarPopupWindowAdapter.getCount() * TabbarPopupWindowItemWidthDP) - GmuUtils.dip2px(this, 10));

        }
    }

    /**
     * One badge slot per tab, sized in parseMenuConfig. Slots stay null until a badge broadcast
     * fills them.
     */
    private BadgeRedView[] mRedPointView;


    public boolean setTabBarItem(final int index, final String menuText, final String iconPath, final String selectedIconPath) {
        // Needs more than one tab and an index in range, but returns true even when it does
        // nothing. Icons are fetched in the background, and the title and redraw are applied on
        // the UI thread.
        if (tabBar != null && mGmuBundles != null && mGmuBundles.length > 1 && index > -1 && index < mGmuBundles.length) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {

                    File file = new File(AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "lightweb/");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // http or https icons are downloaded and saved as "lwmenu_icon<i>" under the
                    // icon folder, and the bundle takes the returned path. Other non-empty values
                    // are stored as given, and empty ones leave the current icon.
                    if (!TextUtils.isEmpty(iconPath) && (iconPath.startsWith("http://") || iconPath.startsWith("https://"))) {
                        String resultImgPath = ImageTool.saveImageToStorage(iconPath, AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "lightweb/icon/", "lwmenu_icon" + index);
                        mGmuBundles[index].putString("bundle_key_gmu_icon", resultImgPath);
                    } else {
                        if (!TextUtils.isEmpty(iconPath)) {
                            mGmuBundles[index].putString("bundle_key_gmu_icon", iconPath);
                        }
                    }

                    if (!TextUtils.isEmpty(selectedIconPath) && (selectedIconPath.startsWith("http://") || selectedIconPath.startsWith("https://"))) {
                        String resultImgPath = ImageTool.saveImageToStorage(selectedIconPath, AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "lightweb/icon/", "lwmenu_icon_sel" + index);
                        mGmuBundles[index].putString("bundle_key_gmu_selected_icon", resultImgPath);
                    } else {
                        if (!TextUtils.isEmpty(selectedIconPath)) {
                            mGmuBundles[index].putString("bundle_key_gmu_selected_icon", selectedIconPath);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object objInstance) {
                    super.onPostExecute(objInstance);
                    // A null title becomes an empty string. The redraw keeps the current
                    // selection.
                    if (menuText == null) {
                        mGmuBundles[index].putString("bundle_key_gmu_title", "");
                    } else {
                        mGmuBundles[index].putString("bundle_key_gmu_title", menuText);
                    }
                    updateTabBarSelection(mCurrentIndex);
                }
            }.execute();

        }
        return true;
    }

    public boolean setTabBarStyle(Integer normalColor, Integer highLightColor, Integer backgroundColor) {
        // Null arguments keep the current value. Only text tab buttons are recolored at once;
        // raised button titles pick up the new colors at the next updateTabBarSelection. It always
        // returns true.
        TabBarGroup tabBar = this.getTabBarGroup();

        if (backgroundColor != null) {
            tabBar.setBackgroundColor(backgroundColor);
        }

        if (highLightColor != null) {
            this.highLightColor = highLightColor;
        }
        if (normalColor != null) {
            this.normalColor = normalColor;
        }
        for (int i = 0; i < mMenusLength; i++) {
            View childView = tabBar.getChildAt(i);
            if (childView != null) {
                if (childView instanceof FrameLayout) {
                    childView = ((FrameLayout) childView).getChildAt(0);
                }
                if (childView instanceof TabBarButton) {
                    TabBarButton tabBarButton = (TabBarButton) childView;
                    if (i == mCurrentIndex) {
                        tabBarButton.setTextColor(this.highLightColor);
                    } else {
                        tabBarButton.setTextColor(this.normalColor);
                    }
                }
            }
        }
        return true;
    }

    public void switchTab(int index) {
        // Out-of-range indexes are ignored. isFront is forced true so beforeTabChange opens the
        // page even when called before onResume has run.
        if (index < tabBar.getChildCount() && index >= 0) {
            isFront = true;
            tabBar.setChecked(index);
        }
    }

    @Override
    public void onInitPage() {
        init();
    }

    @Override
    public Object onMessage(String command, Object object) {
        // After login, the tab that triggered it is selected again, matched without regard to
        // letter case. Every command returns null.
        if ("onLoginSuccess".equalsIgnoreCase(command)) {
            if (switchTempIndex >= 0) {
                tabBar.setChecked(switchTempIndex);
                switchTempIndex = -1;
            }

        }
        return null;
    }


    @Override
    public void onSetContentView(Context context, ViewGroup container) {
        // The tab bar layout goes into the footer. The splash overlay is added only when asked
        // for, and never when coming from the login web page.
        View.inflate(this, R.layout.activity_gmu, mLayout.getFooter());
        if (mInputParam != null) {
            if (mInputParam.optBoolean("splash_overlay_webview_till_load_finish", false)) {
                if (this.mInputParam.optBoolean("isFromLoginWebPage", false)) {
                    return;
                }
                mOverlayView = new ImageView(context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mOverlayView.setLayoutParams(params);
                mOverlayView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mOverlayView.setImageDrawable(ResUtil.getDrawable(context, "splash_bg"));
                showViews(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, tab changes do not open pages.
        isFront = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!hasAdPage && isFirstRun && mNeedPreLoad) {
                for (int i = 0; i < mMenusLength; i++) {
                    if (i != defaultSelectedIndex) {
                        String url = mGmuBundles[i].getString("bundle_key_gmu_url");
                        if (url.contains("gmu://lightweb")) {
                            continue;
                        }
                        String title = mGmuBundles[i].getString("bundle_key_gmu_title");
                        String menuTag = getClass().getName() + "." + title + i;
                        String type = mGmuBundles[i].getString("bundle_key_type");
                        if (!TextUtils.isEmpty(url) && (TextUtils.isEmpty(type) || !"event".equals(type))) {
                            JSONObject properties = new JSONObject();
                            try {
                                properties.put("pageid", menuTag);
                                properties.put("containerId", mLayout.getContent().getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The preload gets a copy of the tab's bundle, so its cache flag does
                            // not change the bundle the tab uses when opened.
                            Bundle bundle = new Bundle(mGmuBundles[i]);
                            bundle.putBoolean("bundle_key_need_cache", true);
                            GmuManager.getInstance().preLoadGmuPage(this, url, properties, bundle);
                        }
                    }
                }
                for (int i = 0; i < mMenusLength; i++) {
                    if (i != defaultSelectedIndex) {
                        String title = mGmuBundles[i].getString("bundle_key_gmu_title");
                        String url = mGmuBundles[i].getString("bundle_key_gmu_url");
                        String type = mGmuBundles[i].getString("bundle_key_type");
                        if (!TextUtils.isEmpty(url) && (TextUtils.isEmpty(type) || !"event".equals(type))) {
                            String menuTag = getClass().getName() + "." + title + i;
                            Fragment page = (Fragment) HybridCore.getInstance().getPageManager().getPage(menuTag);
                            if (page != null) {
                                FragmentManager manager = getSupportFragmentManager();
                                FragmentTransaction ft = manager.beginTransaction();
                                // The preloaded pages are hidden and the transaction runs now,
                                // allowing state loss, so only the default tab's page stays
                                // visible.
                                ft.hide(page);
                                ft.commitAllowingStateLoss();
                                manager.executePendingTransactions();
                            }
                        }
                    }
                }

                if (mNeedPreLoad) {
                    if (!TextUtils.isEmpty(AppConfig.getConfig("switchTabIndex")) && !"null".equals(AppConfig.getConfig("switchTabIndex"))) {
                        try {
                            switchTab(Integer.parseInt(AppConfig.getConfig("switchTabIndex")));
                            AppConfig.setConfig("switchTabIndex", "null");
                        } catch (Exception e) {

                        }
                    }
                }

                // Both flags are cleared so preloading happens only once. A saved jump target is
                // then opened on every focus gain.
                isFirstRun = false;
                mNeedPreLoad = false;
            } else if (hasAdPage) {
                hasAdPage = false;
                isFirstRun = false;
            }
            openJumpPage(null);
        }
    }

    public void initSlideMenu() {
        // Built only when the "slidemenu" config has a URL that is neither empty nor a single
        // space. The menu is 0.8W wide, sits below the status bar, and starts scrolled by 0.2W,
        // the closed position the animations return to.
        if (mGmuConfig == null) {
            return;
        }
        JSONObject slideInfo = mGmuConfig.getByKey("slidemenu");
        if (slideInfo == null || TextUtils.isEmpty(slideInfo.optString("url")) || " ".equals(slideInfo.optString("url"))) {
            return;
        }
        mSlideLayout = new SlideMenuLayout(this);
        mSlideLayout.setContentTouchAble(false);
        mSlideLayout.setConfig(slideInfo);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (mScreenWidth * WIDTH_SCALE), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, getBaseLayout().getStatusbarContent().getId());
        mSlideLayout.scrollTo((int) ((1 - WIDTH_SCALE) * mScreenWidth), 0);
        // Index 0 puts the menu behind the content, so it shows only where the content has moved
        // aside.
        getBaseLayout().addView(mSlideLayout, 0, params);
        mDarkMask = new MaskLayerView(this);
        mDarkMask.setBackgroundColor(0xFF000000);
        mDarkMask.setAlpha(0);

    }

    public void initAssistiveTouch() {
        // The assistive touch control is created only when its config sets onlyShowInMainPage.
        AssistiveTouch mAssistiveTouch = null;
        JSONObject assisttiveTouchinfo = GmuManager.getInstance().loadGmuConfig("assistivetouch");
        if (assisttiveTouchinfo != null && assisttiveTouchinfo.optJSONObject("config") != null) {
            if (assisttiveTouchinfo.optJSONObject("config").optBoolean("onlyShowInMainPage")) {
                mAssistiveTouch = new AssistiveTouch(this, getBaseLayout());
                mAssistiveTouch.init(assisttiveTouchinfo.optJSONObject("config"));
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tagged fragment gets the result before the activity's own handling.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ON_ACTIVITY_RESULT_TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra counts as not from a notification.
        boolean isFromNotifacation = false;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("isFromNotifacation")) {
                isFromNotifacation = bundle.getBoolean("isFromNotifacation");
            }
        }
        // A new intent not from a notification clears every cached page; super.onNewIntent has
        // already rebuilt the tabs through onInitPage. A notification tap keeps the current state.
        if (!isFromNotifacation) {
            HybridCore.getInstance().getPageManager().clearAllPages();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
