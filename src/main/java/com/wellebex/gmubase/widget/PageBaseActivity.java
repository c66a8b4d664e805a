/*
 * Base activity for hybrid GMU pages. On creation, and again for each new intent not flagged as
 * coming from a notification, init does the setup: it builds a BaseLayout with a navigation header
 * around a GMUBaseLayout content area, reads the GMU config and input parameters from the intent
 * extras, registers the page with the PageManager, and styles the title bar from layered
 * configuration. Header button taps go to whichever page the PageManager reports as current. The
 * lifecycle callbacks keep the shared foreground and background flags in AppConfig and GmuManager,
 * notify app-state listeners, report page events to InformationCollection, and apply the
 * configured enter and exit animations.
 */
package com.wellebex.gmubase.widget;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.wellebex.frameworkgmu.AssistiveTouch;
import com.wellebex.gmubase.Interface.IAPPStateListener;
import com.wellebex.gmubase.adapter.GlobalLayoutForSoftInputDisplayedAdapter;
import com.wellebex.gmubase.buryingPoint.InformationCollection;
import com.wellebex.gmubase.logsave.LogManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.PageInfoItem;
import com.wellebex.gmubase.manager.PageManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.widget.bean.SparseParcelableArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement onSetContentView, which receives the content container of mLayout, and
 * onInitPage. init calls them in that order after the title bar and animations are set up, so both
 * can rely on mGmuConfig, mInputParam and mPageId already being filled.
 */
public abstract class PageBaseActivity extends AppCompatActivity implements IHybridPage {

    /**
     * Raised in startActivityForResult and lowered in onActivityResult, both only when the request
     * code is not -1. Plain startActivity calls pass -1, so they are never counted.
     * isStartedActivity reports whether the count is nonzero.
     */
    private int mStartedActivityCount;// 记录由这个Activity打开的Activity数目，不包括结果是-1的
    /**
     * Set by init from inputParams.pageid, or to the class name plus a generated id when that
     * value is empty or contains lightweb. Used as the key for PageManager and analytics calls.
     */
    public String mPageId = null;
    /**
     * Whether PageManager keeps this page. Read from the bundle_key_need_cache extra, defaulting
     * to true when that extra or the whole bundle is absent, and changed later through setCached.
     */
    public boolean mIsCached = true;
    /**
     * 内容布局
     */
    public GMUBaseLayout mLayout;
    /**
     * The inputParams section of mGmuConfig. Its keys (title, subtitle, navBarType, navBarStyle,
     * statusBarHidden, statusBarStyle, animation names) override the GMU and main configs wherever
     * the title bar and animations are resolved.
     */
    public JSONObject mInputParam;
    public GmuConfig mGmuConfig;
    /**
     * Null until registerGestureChangeActivity is called; while it is null, dispatchTouchEvent
     * skips gesture detection.
     */
    public GestureDetector mGestureDetector;

    private BaseLayout baseLayout;
    private boolean mIsCustomForceCfg = false;
    /**
     * Raw screen coordinates of the last ACTION_DOWN that the gesture detector did not consume;
     * resetTouchDown sets both back to 0.
     */
    private int mLastTouchDownY = 0;
    private int mLastTouchDownX = 0;
    private GlobalLayoutForSoftInputDisplayedAdapter mSoftInputAdapter = null;
    private int appState = -1;// 0:切喔后台 1：在前台
    private boolean isFirstOnResume = true;
    private String mGmuUrl = "";
    /**
     * Set true in onStart and onResume and false in onStop and onDestroy, but not in onPause.
     * Exposed through isStateEnable.
     */
    private boolean mStateEnable = false;
    /**
     * When set through setBackButtonClickListener, the system back key calls it instead of the
     * PageManager back handling.
     */
    private IBackButtonClick mBackButtonClick = null;
    public IActivityEvent mIActivityEvent = null;
    /**
     * Transition resource ids filled by setAnimStyle. 0 means use the built-in slide animations,
     * Integer.MIN_VALUE means no animation for that slot, and any other value is an anim resource
     * id looked up by name. pageIn reads animIn, animOut and prepage_animOut; pageOut reads
     * animIn, animOut and nextpage_animIn.
     */
    private int animIn = 0;
    private int animOut = 0;
    private int prepage_animOut = 0;
    private int nextpage_animIn = 0;

    /**
     * 检查是否存在图标，该图表名称不带.png后缀名
     */
    private boolean checkGmuIconExist(String iconName) {
        // Builds the icon directory path through constructAssetName and compares each entry with
        // iconName plus .png, so the match is exact and case sensitive. A failed listing is
        // printed and reported as not found.
        String iconPath = GmuUtils.constructAssetName("gmu/gmu_icon");

        try {
            String[] files = getAssets().list(iconPath);
            for (int i = 0; i < files.length; i++) {
                if (files[i].equals(iconName + (".png"))) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 初始化,当Activity重复使用时会进入
     */
    private void init() {

        // A fresh BaseLayout replaces the content view on every call, so calling init again from
        // onNewIntent discards the previous header, content and any views subclasses added to
        // them.
        baseLayout = new BaseLayout(this, null);
        // Listeners are attached before setContentView because they only need the header buttons
        // inside baseLayout; each forwards its tap to PageManager's current page.
        setTitleButtonClickListener();
        setContentView(baseLayout);
        mLayout = new GMUBaseLayout(this);
        mLayout.setActivity(this);
        getBaseLayout().getContent().addView(mLayout);

        SystemBarSetting.setSystemBar(this, findViewById(android.R.id.content), 0);

        getHeader().getBackBtn().setText("");

        // 设置分辨率相关返回按钮背景图标
        int backButtonDrawableId = ResUtil.getDrawableId(this, "hlgb_top_back");
        if (backButtonDrawableId != 0) {
            getHeader().getBackBtn().setBackgroundResource(backButtonDrawableId);
        }
        // Fetched before the intent check but only read later, for the disableScreenShots flag and
        // the animation names.
        GmuConfig mainConfig = GmuManager.getInstance().getMainGmuConfig();

        Intent intent = getIntent();
        // Without an intent, init stops here: the layout exists, but the page is not registered
        // and the title bar is not styled.
        if (intent == null)
            return;

        Bundle extra = intent.getExtras();
        if (extra != null) {
            // The GMU config arrives as a Parcelable extra. Its inputParams section becomes
            // mInputParam, which stays null when the extra is missing.
            if (extra.containsKey("bundle_key_gmu_config")) {
                mGmuConfig = extra.getParcelable("bundle_key_gmu_config");
                if (mGmuConfig != null) {
                    mInputParam = mGmuConfig.getByKey("inputParams");
                }
            }
            if (extra.containsKey("bundle_key_origin_gmu_url")) {
                mGmuUrl = extra.getString("bundle_key_origin_gmu_url");
            }
        }
        // A pageid containing lightweb is skipped, so such pages fall through to the generated id
        // below. Example: pageid home gives mPageId home, while pageid lightweb_1 gives the class
        // name followed by the value of ResUtil.generateId.
        if (mInputParam != null && !mInputParam.optString("pageid").contains("lightweb")) {
            setPageId(mInputParam.optString("pageid"));
        }
        // optString returns an empty string for a missing pageid, so the isEmpty check catches
        // that case as well as a null id.
        if (mPageId == null || mPageId.isEmpty()) {
            // 兼容系统GMU情况
            setPageId(getClass().getName() + ResUtil.generateId());
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bundle_key_need_cache")) {
                mIsCached = bundle.getBoolean("bundle_key_need_cache");
            } else {
                mIsCached = true;
            }
        } else {
            mIsCached = true;
        }
        // Registration waits until the id and cache flag are settled, since both are passed to
        // pushPage. finish, onDestroy and setCached(false) later pop this page.
        HybridCore.getInstance().getPageManager().pushPage(this, mPageId, mIsCached);

        // A top_back icon from the GMU icon directory, when found, overrides the resource
        // background set above. backButtonDrawableFileName records which file the header is using.
        Drawable backDrawable = GmuUtils.getDrawable(getActivity(), GmuManager.getInstance().getGMUIconDirectory("top_back"));
        if (backDrawable != null) {
            getHeader().getBackBtn().setBackgroundDrawable(backDrawable);
            getHeader().getBackBtn().setText(null);
            getHeader().backButtonDrawableFileName = "top_back";
        }

        // Title-bar styling reads mGmuConfig and mInputParam, so it must run after both are loaded
        // from the extras.
        applyGmuConfigForTitleBar();

        JSONObject config = null;
        if (mainConfig != null) {
            config = mainConfig.getConfig();
        }
        // FLAG_SECURE is added or cleared on every init, so a reused activity follows the current
        // main config rather than keeping the flag from a previous run.
        if (config != null && config.optBoolean("disableScreenShots")) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // setAnimStyle must fill the animation fields before pageIn reads them. pageIn then sets
        // the pending transition for the launch that created this activity.
        setAnimStyle(config, mInputParam);

        pageIn();
        // The subclass hooks run after the header is styled: first content is attached to
        // mLayout's content container, then onInitPage runs.
        onSetContentView(this, mLayout.getContent());
        onInitPage();
        // The soft-input layout listener is attached only once; registerInputDisplayAdapter does
        // nothing while mSoftInputAdapter is still set.
        registerInputDisplayAdapter();

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The open-page analytics report is posted one second later on mLayout's message queue. It
        // is skipped for the two fragment wrapper activity classes, and any exception it throws is
        // printed and ignored.
        mLayout.postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    if (getActivity() instanceof FragmentWrapperActivity || getActivity() instanceof FullScreenFragmentWrapperActivity) {

                    } else {
                        if (InformationCollection.getInstance() != null)
                            InformationCollection.getInstance().openPage(mPageId, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 1000);

        // An AssistiveTouch overlay is added to the base layout when the assistivetouch config has
        // a config object that does not set onlyShowInMainPage. Otherwise nothing is added.
        JSONObject assistiveTouch = GmuManager.getInstance().loadGmuConfig("assistivetouch");
        if (assistiveTouch != null) {
            if (assistiveTouch.optJSONObject("config") != null && !assistiveTouch.optJSONObject("config").optBoolean("onlyShowInMainPage")) {
                AssistiveTouch assistiveTouch1 = new AssistiveTouch(this, getBaseLayout());
                assistiveTouch1.init(assistiveTouch.optJSONObject("config"));
            }
        }
    }


    /**
     * 应用GMUConfig的配置
     */
    public void applyGmuConfigForTitleBar() {

        // Defaults used when no configuration supplies a value. Each later layer replaces only the
        // values it defines: the main config, then this GMU's config, then
        // inputParams.navBarStyle. getStyleColor signals a defined value by returning something
        // other than Integer.MIN_VALUE.
        int backgroundColor = 0xffff0000;
        int titleColor = 0xffffffff;
        int buttonColor = 0xffffffff;
        PorterDuff.Mode buttonColorMode = PorterDuff.Mode.DST;
        int alpha = 255;

        GmuConfig mainConfig = GmuManager.getInstance().getMainGmuConfig();
        if (mainConfig != null) {
            int color = mainConfig.getStyleColor("navigationbar", "backgroundColor");
            if (color != Integer.MIN_VALUE) {
                backgroundColor = color;
            }
            color = mainConfig.getStyleColor("navigationbar", "titleColor");
            if (color != Integer.MIN_VALUE) {
                titleColor = color;
            }
            color = mainConfig.getStyleColor("navigationbar", "buttonColor");
            if (color != Integer.MIN_VALUE) {
                buttonColor = color;
            }
            // alpha is read through the color getter but used as an integer from 0 to 255; it is
            // scaled to the 0.0 to 1.0 range when applied below.
            color = mainConfig.getStyleColor("navigationbar", "alpha");
            if (color != Integer.MIN_VALUE) {
                alpha = color;
            }
            // The button mode is taken from getMode without a sentinel check. Whatever the GMU
            // config returns here replaces the main config's mode.
            buttonColorMode = mainConfig.getMode("navigationbar", "buttonColorMode");
        }

        if (mGmuConfig != null) {
            int color = mGmuConfig.getStyleColor("navigationbar", "backgroundColor");
            if (color != Integer.MIN_VALUE) {
                backgroundColor = color;
            }
            color = mGmuConfig.getStyleColor("navigationbar", "titleColor");
            if (color != Integer.MIN_VALUE) {
                titleColor = color;
            }
            color = mGmuConfig.getStyleColor("navigationbar", "buttonColor");
            if (color != Integer.MIN_VALUE) {
                buttonColor = color;
            }
            color = mGmuConfig.getStyleColor("navigationbar", "alpha");
            if (color != Integer.MIN_VALUE) {
                alpha = color;
            }
            buttonColorMode = mGmuConfig.getMode("navigationbar", "buttonColorMode");
        }

        // navBarStyle holds a JSON string, not an object. A value that fails to parse throws
        // JSONException, which is printed, and every style from the config layers stays unchanged.
        if (mInputParam != null && mInputParam.has("navBarStyle")) {

            try {
                String styleString = mInputParam.optString("navBarStyle", "");
                JSONObject style = new JSONObject(styleString);
                String bgColor = style.optString("backgroundColor");
                if (!TextUtils.isEmpty(bgColor)) {
                    // Only strings starting with # are parsed, so named colors are ignored. An
                    // invalid hex string makes parseColor throw, the exception is swallowed, and
                    // the previous color stays. Example: #FF336699 sets backgroundColor, while red
                    // or #XYZ leaves it as it was.
                    if (bgColor.startsWith("#")) {
                        int color = Integer.MIN_VALUE;
                        try {
                            color = Color.parseColor(bgColor);
                            if (color != Integer.MIN_VALUE) {
                                backgroundColor = color;
                            }
                        } catch (Exception e) {
                        }

                    }
                }

                String titleColorStr = style.optString("titleColor");
                if (!TextUtils.isEmpty(titleColorStr)) {
                    if (titleColorStr.startsWith("#")) {
                        int color = Integer.MIN_VALUE;
                        try {
                            color = Color.parseColor(titleColorStr);
                            if (color != Integer.MIN_VALUE) {
                                titleColor = color;
                            }
                        } catch (Exception e) {
                        }

                    }
                }

                // backButton names an icon in the GMU icon directory; if no drawable is found, the
                // current back button image stays.
                String backButton = style.optString("backButton");
                if (!TextUtils.isEmpty(backButton)) {
                    //sd卡icon
                    Drawable drawable = GmuUtils.getDrawable(getActivity(),
                            GmuManager.getInstance().getGMUIconDirectory(backButton));
                    if (drawable != null) {
                        getHeader().getBackBtn().setBackgroundDrawable(drawable);
                        getHeader().getBackBtn().setText(null);
                        getHeader().backButtonDrawableFileName = backButton;
                    }
                }

                String buttonColor1 = style.optString("buttonColor");
                if (!TextUtils.isEmpty(buttonColor1)) {
                    if (buttonColor1.startsWith("#")) {
                        int color = Integer.MIN_VALUE;
                        try {
                            color = Color.parseColor(buttonColor1);
                            if (color != Integer.MIN_VALUE) {
                                buttonColor = color;
                            }
                        } catch (Exception e) {
                        }

                    }
                }

                // The mode name is looked up in AppConfig.buttonModeMap. An unknown name sets
                // PorterDuff.Mode.DST rather than keeping the mode from the config layers.
                String buttonColorMode1 = style.optString("buttonColorMode");
                if (!TextUtils.isEmpty(buttonColorMode1)) {
                    PorterDuff.Mode mode = AppConfig.buttonModeMap.get(buttonColorMode1);

                    if (mode == null) {
                        mode = PorterDuff.Mode.DST;
                    }
                    buttonColorMode = mode;
                }

            } catch (JSONException e) {
                // json解析异常
                e.printStackTrace();
            }
        }

        // The status bar is first reset to shown, which also turns immersive mode off. The
        // navBarType handling below sets immersive mode again, and statusBarHidden can then hide
        // the bar and change immersive mode once more. This order decides the final state.
        setStatusBarHidden(false);
        getHeader().setBackgroundColor(backgroundColor);
        getHeader().setTitleColor(titleColor);
        getHeader().setSecondTitleColor(titleColor);
        getHeader().setButtonColor(buttonColor, buttonColorMode);
        // Example: alpha 128 gives 128 * 1.0f / 255, about 0.502. The float factor makes the
        // division fractional; integer division would give 0.
        getHeader().setAlpha(alpha * 1.0f / 255);

        // The content layout's background comes only from the main config's standard
        // backgroundColor; the GMU config is not consulted for it.
        if (mainConfig != null) {
            int backgroundColor1 = mainConfig.getStyleColor("standard", "backgroundColor");
            if (backgroundColor1 != Integer.MIN_VALUE) {
                mLayout.setBackgroundColor(backgroundColor1);
            }
        }
        // An empty title in inputParams falls back to the bundle_key_gmu_title extra, and a title
        // is set only when one of them is non-empty. The subtitle is always set, to an empty
        // string when absent.
        if (mInputParam != null) {
            String title = mInputParam.optString("title");
            if (title == null || title.isEmpty()) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("bundle_key_gmu_title")) {
                        title = bundle.getString("bundle_key_gmu_title");
                    }
                }
            }
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }

            String subtitle = mInputParam.optString("subtitle", "");
            getHeader().setSecondTitle(subtitle);
        }

        JSONObject main_navigationbar = null;
        if (mainConfig != null) {
            main_navigationbar = mainConfig.getNavigationBar();
        }
        JSONObject sub_navigationbar = null;
        if (mGmuConfig != null) {
            sub_navigationbar = mGmuConfig.getNavigationBar();
        }

        // navBarType is taken from the input parameters first, then this GMU's navigationbar, then
        // the main one, and stays -1 when none has the key. On API 19 and later, 0 hides the
        // header with immersive mode, 1 shows it without immersive mode, 2 hides it without
        // immersive mode, and any other value uses the show and immersiveMode keys. Below API 19,
        // every branch turns immersive mode on.
        int navBarType = -1;
        if (mInputParam != null && mInputParam.has("navBarType")) {
            navBarType = mInputParam.optInt("navBarType", -1);
        } else if (sub_navigationbar != null && sub_navigationbar.has("navBarType")) {
            navBarType = sub_navigationbar.optInt("navBarType", -1);
        } else if (main_navigationbar != null && main_navigationbar.has("navBarType")) {
            navBarType = main_navigationbar.optInt("navBarType", -1);
        }

        if (navBarType == 0) {
            getHeader().setVisibility(View.GONE);
            getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT > 18) {
                setImmersiveMode(true);
                boolean disableBarTint = true;

                //优先级：当前GMU设置 > 全局GMU设置
                if ((null != sub_navigationbar) && sub_navigationbar.has("disableSystemBarTint")) {
                    disableBarTint = !sub_navigationbar.optBoolean("disableSystemBarTint");
                } else if ((null != main_navigationbar) && main_navigationbar.has("disableSystemBarTint")) {
                    disableBarTint = !main_navigationbar.optBoolean("disableSystemBarTint");
                }

                if (disableBarTint) {
                    setStausBarColor(backgroundColor);
                } else {
                    setStausBarColor(0xff000000);
                }

            } else {
                setImmersiveMode(true);
            }
        } else if (navBarType == 1) {
            getHeader().setVisibility(View.VISIBLE);
            getBaseLayout().getfillEmptyPostionView().setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT > 18) {
                setImmersiveMode(false);
                boolean disableBarTint = true;
                if (null != sub_navigationbar && sub_navigationbar.has("disableSystemBarTint")) {
                    disableBarTint = !sub_navigationbar.optBoolean("disableSystemBarTint");
                } else if (null != main_navigationbar && main_navigationbar.has("disableSystemBarTint")) {
                    disableBarTint = !main_navigationbar.optBoolean("disableSystemBarTint");
                }
                if (disableBarTint) {
                    setStausBarColor(backgroundColor);
                } else {
                    setStausBarColor(0xff000000);
                }
            } else {
                setImmersiveMode(true);
            }
        } else if (navBarType == 2) {
            getHeader().setVisibility(View.GONE);
            getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT > 18) {
                setImmersiveMode(false);
                boolean disableBarTint = true;
                if ((null != sub_navigationbar) && sub_navigationbar.has("disableSystemBarTint")) {
                    disableBarTint = !sub_navigationbar.optBoolean("disableSystemBarTint");
                } else if ((null != main_navigationbar) && main_navigationbar.has("disableSystemBarTint")) {
                    disableBarTint = !main_navigationbar.optBoolean("disableSystemBarTint");
                }
                if (disableBarTint) {
                    setStausBarColor(backgroundColor);
                } else {
                    setStausBarColor(0xff000000);
                }
            } else {
                setImmersiveMode(true);
            }
        } else {
            // With no recognized navBarType, the show key decides header visibility, taking the
            // GMU config before the main config and defaulting to visible. The view returned by
            // getfillEmptyPostionView follows the same visibility.
            if (sub_navigationbar != null && sub_navigationbar.has("show")) {
                boolean show = sub_navigationbar.optBoolean("show");
                getHeader().setVisibility(show ? View.VISIBLE : View.GONE);
                getBaseLayout().getfillEmptyPostionView().setVisibility(show ? View.VISIBLE : View.GONE);
            } else if (main_navigationbar != null && main_navigationbar.has("show")) {
                boolean show = main_navigationbar.optBoolean("show");
                getHeader().setVisibility(show ? View.VISIBLE : View.GONE);
                getBaseLayout().getfillEmptyPostionView().setVisibility(show ? View.VISIBLE : View.GONE);
            } else {
                getHeader().setVisibility(View.VISIBLE);
                getBaseLayout().getfillEmptyPostionView().setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT > 18) {
                if (sub_navigationbar != null && sub_navigationbar.has("immersiveMode")) {
                    boolean show = sub_navigationbar.optBoolean("immersiveMode");
                    setImmersiveMode(show);
                } else if (mainConfig != null && mainConfig.getNavigationBar() != null && mainConfig.getNavigationBar().has("immersiveMode")) {
                    boolean show = mainConfig.getNavigationBar().optBoolean("immersiveMode");
                    setImmersiveMode(show);
                } else {
                    setImmersiveMode(false);
                }

                // GMU配置 > 全局配置 > 默认值(false)

                boolean disableBarTint = false;
                if (null != sub_navigationbar && sub_navigationbar.has("disableSystemBarTint")) {
                    disableBarTint = !sub_navigationbar.optBoolean("disableSystemBarTint");
                } else if (null != main_navigationbar && main_navigationbar.has("disableSystemBarTint")) {
                    disableBarTint = !main_navigationbar.optBoolean("disableSystemBarTint");
                }

                if (disableBarTint) {
                    setStausBarColor(backgroundColor);
                } else {
                    setStausBarColor(0xff000000);
                }

            } else {
                setImmersiveMode(true);
            }
        }

        // GMU局部Config高于全局的
        if (mInputParam != null && mInputParam.has("statusBarHidden")) {
            // A value that getBoolean cannot convert throws JSONException, which is logged, and
            // the status bar stays as the steps above left it.
            try {
                boolean hidden = mInputParam.getBoolean("statusBarHidden");
                if (getActivity() instanceof PageBaseActivity) {
                    setStatusBarHidden(hidden);
                }
            } catch (JSONException e) {
                if (e.getMessage() != null) {
                    LogUtils.e("PageBaseFragment", e.getMessage());
                }
            }
        }

        String statusBarStyle = "";
        if (mainConfig != null) {
            statusBarStyle = mainConfig.getStyleValue("navigationbar", "statusBarStyle");
        }
        String statusBarStyle1 = "";
        if (mInputParam != null && mInputParam.has("statusBarStyle")) {
            statusBarStyle1 = mInputParam.optString("statusBarStyle", "");
        }

        // An inputParams statusBarStyle of exactly black or white wins over the main config's
        // value, which is honored under the same rule. Anything else ends with white status bar
        // text.
        if ("black".equals(statusBarStyle1)) {
            setStausBarTextColor(0xff000000);
        } else if ("white".equals(statusBarStyle1)) {
            setStausBarTextColor(0xffffffff);
        } else if ("black".equals(statusBarStyle)) {
            setStausBarTextColor(0xff000000);
        } else if ("white".equals(statusBarStyle)) {
            setStausBarTextColor(0xffffffff);
        } else {
            setStausBarTextColor(0xffffffff);
        }

        // Without a GMU-level navigationbar the method stops here, so the main config never
        // supplies left or right items or a search title.
        if (sub_navigationbar == null) {
            return;
        }

        JSONObject left_item = sub_navigationbar.optJSONObject("left_item");
        if (left_item != null) {
            Button left_button1 = getHeader().getLeftBtn1();
            String icon = left_item.optString("icon");
            if (TextUtils.isEmpty(icon)) {
                String title = left_item.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    left_button1.setVisibility(View.VISIBLE);
                    left_button1.setText(title);
                }
            } else {
                left_button1.setVisibility(View.VISIBLE);
                left_button1.setText("");
                try {
                    if (icon.startsWith("base64://")) {
                        Bitmap bm = ImageTool.base64ToBitmap(icon.substring("base64://".length()));
                        left_button1.setBackgroundDrawable(new BitmapDrawable(bm));
                        getHeader().leftButton1DrawableFileName = null;
                    } else {
                        InputStream stream = getActivity().getApplicationContext().getAssets().open(
                                String.format(GmuUtils.constructAssetName("gmu/gmu_icon") + "/%s.png",
                                        icon));
                        left_button1.setBackgroundDrawable(new BitmapDrawable(null, BitmapFactory.decodeStream(stream)));
                        getHeader().leftButton1DrawableFileName = icon;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    left_button1.setVisibility(View.GONE);
                }
            }
            // The action string becomes the button's tag, which onLeft1ButtonClicked passes on to
            // onLeft2ButtonClicked to open as a GMU URL. The tag is set even when the button
            // stayed hidden.
            String action = left_item.optString("action");
            left_button1.setTag(action);
        }

        // right_item follows the same icon and title rules as left_item. Its tag is read by
        // onRight2ButtonClicked, which accepts either a URL or a JSON menu description.
        JSONObject rightItem = sub_navigationbar.optJSONObject("right_item");
        if (rightItem != null) {
            Button right_button1 = getHeader().getRightBtn1();
            String icon = rightItem.optString("icon");
            if (TextUtils.isEmpty(icon)) {
                String title = rightItem.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    right_button1.setVisibility(View.VISIBLE);
                    right_button1.setText(title);
                }
            } else {
                right_button1.setVisibility(View.VISIBLE);
                right_button1.setText("");
                try {
                    if (icon.startsWith("base64://")) {
                        Bitmap bm = ImageTool.base64ToBitmap(icon.substring("base64://".length()));
                        right_button1.setBackgroundDrawable(new BitmapDrawable(bm));
                        getHeader().rightButton1DrawableFileName = null;
                    } else {
                        String iconPath = GmuUtils.constructAssetName("gmu/gmu_icon");
                        InputStream stream = getActivity().getApplicationContext().getAssets().open(
                                String.format(iconPath + "/%s.png", icon));
                        right_button1.setBackgroundDrawable(new BitmapDrawable(null, BitmapFactory.decodeStream(stream)));
                        getHeader().rightButton1DrawableFileName = icon;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    right_button1.setVisibility(View.GONE);
                }
            }
            String action = rightItem.optString("action");
            right_button1.setTag(action);
        }

        // The search title is built only while searchJsonObject is null, so a value already set,
        // for example through save2GmuConfig with key search, is kept. Each entry of the GMU
        // style's navigationbar.search is copied into the title's search object as a string,
        // overwriting keys with the same name.
        if (searchJsonObject == null) {
            try {
                JSONObject title = sub_navigationbar.optJSONObject("title");
                if (null != title) {
                    String type = title.optString("type", "");
                    if (!TextUtils.isEmpty(type)) {
                        if ("search".equals(type)) {
                            JSONObject searchObj = title.optJSONObject("search");
                            if (null != searchObj) {
                                searchJsonObject = searchObj;
                                GmuConfig mainConfig2 = mGmuConfig;
                                if (mainConfig2 != null && mainConfig2.getStyle() != null) {
                                    JSONObject style = mainConfig2.getStyle();
                                    JSONObject navBar = style.optJSONObject("navigationbar");
                                    if (null == navBar) {
                                        return;
                                    }
                                    JSONObject search = navBar.optJSONObject("search");
                                    Iterator<String> keys = search.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        String optString = search.optString(key, "");
                                        searchObj.put(key, optString);
                                    }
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
     * Finishing also pops this page and its hosted fragments from PageManager and plays the exit
     * transition.
     */
    @Override
    public void close() {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The gesture detector sees every event first. When it reports an event as handled, such
        // as a fling accepted by an overridden startLeftActivity or startRightActivity, the event
        // is consumed: it never reaches the views and no touch-down position is recorded.
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev))
            return true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastTouchDownY = (int) ev.getRawY();
            mLastTouchDownX = (int) ev.getRawX();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Map<String, String> outputParams() {
        return null;
    }

    @Override
    public void finish() {
        // super.finish runs first. Then this page is popped, along with every PageManager entry,
        // scanned from the last index down, that is a framework or androidx fragment implementing
        // IHybridPage and hosted by this activity.
        super.finish();

        HybridCore.getInstance().getPageManager().popPage(this);

        // 关闭页面时是否同时删除下面的fragment
        PageManager pageMng = HybridCore.getInstance().getPageManager();
        if (pageMng == null) {
            return;
        }
        for (int i = pageMng.getPageCount() - 1; i >= 0; --i) {
            Object page = pageMng.getPageAt(i);
            if ((page instanceof Fragment && page instanceof IHybridPage && ((Fragment) page).getActivity() == this)
                    || (page instanceof androidx.fragment.app.Fragment && page instanceof IHybridPage && ((androidx.fragment.app.Fragment) page).getActivity() == this)) {
                HybridCore.getInstance().getPageManager().popPage((IHybridPage) page);
            }
        }

        // pageOut is called right after finish, which is the point at which
        // overridePendingTransition sets the closing animation.
        pageOut();

        // The soft-input listener is removed and the keyboard hidden only when both mLayout and
        // the adapter exist. Clearing mSoftInputAdapter makes the matching cleanup in onDestroy do
        // nothing.
        if (mLayout != null && mSoftInputAdapter != null) {
            if (Build.VERSION.SDK_INT < 16) {
                getBaseLayout().getViewTreeObserver()
                        .removeGlobalOnLayoutListener(mSoftInputAdapter);
            } else {
                getBaseLayout().getViewTreeObserver()
                        .removeOnGlobalLayoutListener(mSoftInputAdapter);
            }

            if (mSoftInputAdapter != null) {
                getSoftInputAdapter().hideSoftInputWindow();
                mSoftInputAdapter = null;
            }
        }
    }

    public BaseLayout getBaseLayout() {
        return baseLayout;
    }

    /**
     * 内容：尾部
     */
    public LinearLayout getFooter() {
        // Delegates to mLayout, so it can be used only after init has created it.
        return mLayout.getFooter();
    }

    /**
     * 内容：配置信息
     */
    public final GmuConfig getGMUConfig() {
        return mGmuConfig;
    }

    /**
     * 内容：输入参数信息
     */
    public final JSONObject getGMUInputParam() {
        return mInputParam;
    }

    public String getGmuURL() {
        return mGmuUrl;
    }

    /**
     * 内容：头部
     */
    public NavBarLayout getHeader() {
        // baseLayout is created in init, so calling this before onCreate reaches init throws a
        // NullPointerException.
        return baseLayout.getHeader();
    }

    public int getLastTouchDownX() {
        return mLastTouchDownX;
    }

    public int getLastTouchDownY() {
        return mLastTouchDownY;
    }

    @Override
    public String getPageId() {
        return mPageId;
    }

    public GlobalLayoutForSoftInputDisplayedAdapter getSoftInputAdapter() {
        return mSoftInputAdapter;
    }

    public GMUBaseLayout getmLayout() {
        return mLayout;
    }

    /**
     * Any IActivityEvent set through setIActivityEvent receives every result, including those for
     * requests that were not counted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mIActivityEvent != null) {
            mIActivityEvent.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode != -1) {
            --mStartedActivityCount;
        }
    }

    @Override
    public void onBackButtonClicked(View v) {

        // Back handling is delegated to PageManager.backButtonClick, which decides what to close;
        // nothing happens when there is no page manager.
        PageManager pageMng = HybridCore.getInstance().getPageManager();
        if (pageMng != null) {
            pageMng.backButtonClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a custom listener, the system back key takes the same path as this activity's
        // header back button.
        if (mBackButtonClick != null) {
            mBackButtonClick.onClick();
        } else {
            onBackButtonClicked(getHeader().getBackBtn());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate. Devices that BaseTool.isPad reports as
        // tablets are forced to landscape; other devices get portrait unless setScreenOritention
        // excludes the class.
        if (!BaseTool.isPad(PageBaseActivity.this)) {
            setScreenOritention();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);

        // init runs after super.onCreate, so the window exists for setContentView and the window
        // flag changes it makes.
        init();
    }

    @Override
    public void onDestroy() {
        mStateEnable = false;
        // Only this page's own listener leaves the app-wide array; fragments remove theirs.
        removeAPPStateListener(hashCode());
        // The page is popped here as well as in finish, so an activity destroyed without going
        // through this class's finish still leaves PageManager. Analytics closePage is skipped for
        // the wrapper activities, just as openPage was.
        super.onDestroy();
        HybridCore.getInstance().getPageManager().popPage(this);
        if (mLayout != null && mSoftInputAdapter != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                getBaseLayout().getViewTreeObserver().removeOnGlobalLayoutListener(mSoftInputAdapter);

            } else {
                getBaseLayout().getViewTreeObserver().removeGlobalOnLayoutListener(mSoftInputAdapter);
            }

            mSoftInputAdapter = null;
        }

        if (getActivity() instanceof FragmentWrapperActivity || getActivity() instanceof FullScreenFragmentWrapperActivity) {

        } else {
            if (InformationCollection.getInstance() != null)
                InformationCollection.getInstance().closePage(mPageId, null);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeft1ButtonClicked(View v) {
        onLeft2ButtonClicked(v);
    }

    @Override
    public void onLeft2ButtonClicked(View v) {
        // Left buttons treat their tag as a GMU URL and open it through GmuManager; a button
        // without a tag does nothing.
        if (v.getTag() == null) {
            return;
        }
        String gmuURL = v.getTag().toString();
        GmuManager.getInstance().openGmu(getActivity(), gmuURL);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Intents marked isFromNotifacation leave the page as it is. Any other new intent becomes the
     * page's intent and rebuilds it through init.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isFromNotifacation = false;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("isFromNotifacation")) {
                isFromNotifacation = extras.getBoolean("isFromNotifacation");
            }
        }
        if (!isFromNotifacation) {
            setIntent(intent);
            init();
        }
    }

    @Override
    public void onPause() {
        // Pause and resume reports go to InformationCollection only for activities other than the
        // two fragment wrapper classes, matching the openPage and closePage calls.
        if (getActivity() instanceof FragmentWrapperActivity || getActivity() instanceof FullScreenFragmentWrapperActivity) {

        } else {
            if (InformationCollection.getInstance() != null)
                InformationCollection.getInstance().onPause(this, mPageId);
        }

        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        mStateEnable = true;
        super.onResume();

        if (getActivity() instanceof FragmentWrapperActivity || getActivity() instanceof FullScreenFragmentWrapperActivity) {

        } else {
            if (InformationCollection.getInstance() != null)
                InformationCollection.getInstance().onResume(this, mPageId);
        }


        // Pages that are not wrappers and have input parameters and a page id record their id,
        // startPage, origin GMU URL and GMU name with PageManager. A page whose GMU name is main
        // is not recorded. When the URL extra is missing, the name stays unset and the page is
        // still recorded.
        PageInfoItem info = new PageInfoItem();
        if (getActivity() instanceof FragmentWrapperActivity || getActivity() instanceof FullScreenFragmentWrapperActivity) {
        } else if (mInputParam != null) {
            if (!TextUtils.isEmpty(mPageId)) {
                info.setPageid(mPageId);
                info.setUrl(mInputParam.optString("startPage"));
                Intent intent = getIntent();
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        String gmuUrl = extras.getString("bundle_key_origin_gmu_url");
                        info.setGmuurl(gmuUrl);
                        if (!TextUtils.isEmpty(gmuUrl)) {
                            String gmuName = GmuManager.getInstance().getGmuName(gmuUrl);
                            info.setGmuname(gmuName);
                        }
                    }
                }

                if (!"main".equals(info.getGmuname())) {
                    HybridCore.getInstance().getPageManager().recordInfo(info);
                }
            }
        }

        // The back button's visibility is refreshed from PageManager.canGoBack on every resume.
        restoreBackButton();

        try {
            // appState is an app-wide flag shared with onStop, which sets it to 0 once the app is
            // no longer in the foreground. The first resume after that sets it back to 1, notifies
            // every registered IAPPStateListener, and starts the offline full-package update.
            // Because the flag changes to 1 before the notification, later resumes of other pages
            // do not repeat it.
            if (GmuManager.isAppBacked == 0) {
                GmuManager.isAppBacked = 1;
            }

            if (AppConfig.appState == 0) {
                AppConfig.appState = 1;
                if (GmuManager.getInstance().getAPPStateListenerArray() != null
                        && GmuManager.getInstance().getAPPStateListenerArray().size() > 0) {
                    for (int i = 0; i < GmuManager.getInstance().getAPPStateListenerArray().size(); i++) {
                        IAPPStateListener appStateListener = (IAPPStateListener) GmuManager.getInstance().getAPPStateListenerArray().valueAt(i);
                        appStateListener.onEnterForeground();
                    }
                }
                PageManager pageMng = HybridCore.getInstance().getPageManager();
                if (null != pageMng.getCurrentPage() && null != pageMng.getCurrentPage().getClass()) {

                    // While the current page is the privacy fragment class, the offline update is
                    // skipped, although the listeners have already been told of the foreground
                    // change. Any exception in this block is ignored.
                    if (pageMng.getCurrentPage().getClass().getName().equals("com.wellebex.privacygmu.PrivacyWebGmuFragment"))
                        return;
                }

                if (GmuManager.getInstance().getOfflineUpdateManager() != null) {
                    GmuManager.getInstance().getOfflineUpdateManager().fullPackUpdate(getActivity());
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onRight1ButtonClicked(View v) {
        onRight2ButtonClicked(v);
    }

    @Override
    public void onRight2ButtonClicked(View v) {
        if (v.getTag() == null) {
            return;
        }
        String param = v.getTag().toString();
        if (!TextUtils.isEmpty(param) && (param.startsWith("gmu://") || param.startsWith("http"))) {
            GmuManager.getInstance().openGmu(getActivity(), param);
        } else {
            try {
                JSONObject json = new JSONObject(param);
                String type = json.optString("type");
                if ("popMenus".equals(type)) {
                    String position = json.optString("position");
                    JSONObject style = null;
                    if (mGmuConfig != null && mGmuConfig.getStyle() != null) {
                        style = mGmuConfig.getStyle().optJSONObject("popMenus");
                    }
                    JSONArray items = json.optJSONArray("items");
                    Bundle bundle = new Bundle();
                    bundle.putString("position", position);
                    bundle.putString("style", style != null ? style.toString() : "");
                    bundle.putString("items", items != null ? items.toString() : "");
                    // Red-point data is read from a second view tag keyed by the tag_red_point id
                    // resource and cast to SparseParcelableArray; a view without that tag passes
                    // null.
                    bundle.putSparseParcelableArray("redPoints", (SparseParcelableArray) v.getTag(ResUtil.getID(this, "tag_red_point")));

                    DialogFragment menuDiaLogFragment = null;
                    try {
                        // The menu fragment is created by class name through reflection. It is an
                        // android.app.DialogFragment, so it is shown with the framework
                        // FragmentManager. Failures to find or instantiate the class are printed,
                        // and no menu appears.
                        Class<?> fragmentClass =
                                Class.forName("com.wellebex.gmubase.widget.MenuDialogFragment");
                        menuDiaLogFragment = DialogFragment.class.cast(
                                fragmentClass.newInstance());
                        if (menuDiaLogFragment != null) {
                            menuDiaLogFragment.setArguments(bundle);
                            menuDiaLogFragment.show(getActivity().getFragmentManager(), "popMenus");
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        mStateEnable = true;
        super.onStart();
    }

    @Override
    public void onStateNotSaved() {
        super.onStateNotSaved();
    }

    @Override
    public void onStop() {
        // appState becomes 1 or 0 depending on GmuManager.isAppForeground. On each stop while the
        // app is not in the foreground, logs are saved to disk, every listener gets
        // onAPPEnterBackground, and isAppBacked is set to 0. Exceptions are ignored.
        mStateEnable = false;
        super.onStop();
        try {
            if (GmuManager.isAppForeground(PageBaseActivity.this)) {
                GmuManager.isAppBacked = 1;
                AppConfig.appState = 1;
            } else {
                AppConfig.appState = 0;
                LogManager.getInstance().save2Disk();
                if (GmuManager.getInstance().getAPPStateListenerArray() != null
                        && GmuManager.getInstance().getAPPStateListenerArray().size() > 0) {
                    for (int i = 0; i < GmuManager.getInstance().getAPPStateListenerArray().size(); i++) {
                        IAPPStateListener appStateListener = (IAPPStateListener) GmuManager.getInstance().getAPPStateListenerArray().valueAt(i);
                        appStateListener.onAPPEnterBackground();
                    }
                }


                if (GmuManager.isAppBacked == 0)
                    return;
                GmuManager.isAppBacked = 0;
            }
        } catch (Exception e) {

        }


    }

    /**
     * 开发时，运行内存状态检测
     */
    @Override
    @SuppressLint("InlinedApi")
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Logs the name of the trim level; a level not in the list logs an empty name.
        String msg = "";
        if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            msg = "TRIM_MEMORY_COMPLETE";
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            msg = "TRIM_MEMORY_MODERATE";
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            msg = "TRIM_MEMORY_BACKGROUND";
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            msg = "TRIM_MEMORY_UI_HIDDEN";
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            msg = "TRIM_MEMORY_RUNNING_CRITICAL";
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            msg = "TRIM_MEMORY_RUNNING_LOW";
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            msg = "TRIM_MEMORY_RUNNING_MODERATE";
        }
        LogUtils.d("Core", "==========Light Framework::Memory status=" + msg + "==========");
    }

    public void pageIn() {

        // Chooses this page's enter animation and the previous page's exit animation. With all
        // fields 0, the page slides in from the right and the previous page slides out to the
        // left. With prepage_animOut set to MIN_VALUE, the previous page does not animate. With
        // animIn set to MIN_VALUE, the page appears without animation and the exit side uses
        // animOut or prepage_animOut.
        if (animIn == 0) {
            if (prepage_animOut == 0) {
                overridePendingTransition(ResUtil.getAnimId(this, "hlgb_slide_in_right"), ResUtil.getAnimId(this, "hlgb_slide_out_left"));
            } else if (prepage_animOut == Integer.MIN_VALUE) {
                overridePendingTransition(ResUtil.getAnimId(this, "hlgb_slide_in_right"), 0);
            } else {
                overridePendingTransition(ResUtil.getAnimId(this, "hlgb_slide_in_right"), prepage_animOut);
            }
        } else if (animIn != Integer.MIN_VALUE) {
            if (prepage_animOut == 0) {
                overridePendingTransition(animIn, animOut);
            } else if (prepage_animOut == Integer.MIN_VALUE) {
                overridePendingTransition(animIn, 0);
            } else {
                overridePendingTransition(animIn, prepage_animOut);
            }
        } else {
            if (animIn == Integer.MIN_VALUE) {
                if (prepage_animOut == 0) {
                    overridePendingTransition(0, animOut);
                } else if (prepage_animOut == Integer.MIN_VALUE) {
                    overridePendingTransition(0, 0);
                } else {
                    overridePendingTransition(0, prepage_animOut);
                }
            }
        }

    }

    public void pageOut() {
        // Chooses the animations for closing: the page returning to view takes the enter slot and
        // this page takes the exit slot. With animOut 0, this page slides out to the right while
        // the page below slides in from the left unless nextpage_animIn is set. With a custom
        // animOut and nextpage_animIn 0, this page's own animIn is reused for the page below. With
        // animOut set to MIN_VALUE, no transition is set.
        if (animOut == 0) {
            if (nextpage_animIn == 0) {
                overridePendingTransition(ResUtil.getAnimId(this, "hlgb_slide_in_left"), ResUtil.getAnimId(this, "hlgb_slide_out_right"));
            } else if (nextpage_animIn == Integer.MIN_VALUE) {
                overridePendingTransition(0, ResUtil.getAnimId(this, "hlgb_slide_out_right"));
            } else {
                overridePendingTransition(nextpage_animIn, ResUtil.getAnimId(this, "hlgb_slide_out_right"));
            }
        } else if (animOut != Integer.MIN_VALUE) {
            if (nextpage_animIn == 0) {
                overridePendingTransition(animIn, animOut);
            } else if (nextpage_animIn == Integer.MIN_VALUE) {
                overridePendingTransition(0, animOut);
            } else {
                overridePendingTransition(nextpage_animIn, animOut);
            }
        }
    }


    public void registerGestureChangeActivity() {
        // After this call, dispatchTouchEvent feeds every touch to a detector built on
        // mGestureChangeActivityListener.
        mGestureDetector = new GestureDetector(this, mGestureChangeActivityListener);
    }

    /**
     * Read when registerGestureChangeActivity builds the detector, so a replacement assigned
     * before that call is the one used.
     */
    public GestureDetector.OnGestureListener mGestureChangeActivityListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            LogUtils.d(getClass().getName(), "GestureDetector.OnGestureListener, MotionEvent is : " + e1.getAction());
            // Only clearly horizontal flings count: the horizontal speed must be at least the
            // vertical one and beyond 1000 pixels per second. Example: velocityX 1500 with
            // velocityY 300 calls startLeftActivity, velocityX -1200 calls startRightActivity, and
            // velocityX 800 is ignored.
            if (Math.abs(velocityX) < Math.abs(velocityY)) {
                return false;
            } else {
                if (velocityX > 1000) {
                    return startLeftActivity();
                } else if (velocityX < -1000) {
                    return startRightActivity();
                }
            }
            return false;
        }
    };

    /**
     * The default fling handlers only log and return false, so the fling is not consumed. An
     * override that returns true makes dispatchTouchEvent consume the event.
     */
    public boolean startLeftActivity() {
        LogUtils.d(getClass().getName(), "startLeftActivity");
        return false;
    }

    public boolean startRightActivity() {
        LogUtils.d(getClass().getName(), "startRightActivity");
        return false;
    }

    public void registerInputDisplayAdapter() {
        // Creates the adapter once and listens for global layout changes on mLayout's view tree;
        // finish and onDestroy remove the listener again.
        if (mSoftInputAdapter == null) {
            mSoftInputAdapter = new GlobalLayoutForSoftInputDisplayedAdapter(this);
            if (mLayout != null)
                mLayout.getViewTreeObserver().addOnGlobalLayoutListener(getSoftInputAdapter());
        }
    }

    /**
     * Listeners are stored under an int key in an app-wide array from GmuManager and notified from
     * onResume and onStop of any page. The same key must be passed to remove one.
     */
    public void removeAPPStateListener(int viewTag) {
        GmuManager.getInstance().getAPPStateListenerArray().remove(viewTag);
    }

    public void resetTouchDown() {
        mLastTouchDownX = 0;
        mLastTouchDownY = 0;
    }

    public void restoreBackButton() {
        PageManager pageMng = HybridCore.getInstance().getPageManager();
        if (pageMng != null) {
            boolean visible = pageMng.canGoBack();
            getHeader().getBackBtn().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores a runtime change in mGmuConfig. Only title also reloads mInputParam, and search sets
     * searchJsonObject directly. Nothing is reapplied here, so the header changes only when
     * applyGmuConfigForTitleBar runs again. Values for backgroundColor and alpha must be Strings
     * and the value for show a Boolean, or the casts throw ClassCastException. A null key or
     * missing config is only logged.
     */
    public void save2GmuConfig(String key, Object value) {
        if (null == key) {
            LogUtils.e("PageBaseActivity", key + " is null");
            return;
        }
        if (null == mGmuConfig) {
            LogUtils.e("PageBaseActivity", "mGmuConfig is null");
            return;
        }
        if (key.equals("title")) {
            mGmuConfig.setStringValue("inputParams", "title", value);
            mInputParam = mGmuConfig.getByKey("inputParams");
        } else if (key.equals("backgroundColor")) {
            mGmuConfig.setStringValue("style", "navigationbar", "backgroundColor", (String) value);
        } else if (key.equals("left_item")) {
            mGmuConfig.setStringValue("navigationbar", "left_item", value);
        } else if (key.equals("right_item")) {
            mGmuConfig.setStringValue("navigationbar", "right_item", value);
        } else if (key.equals("search")) {
            // A null value clears searchJsonObject and mIsCustomForceCfg. A JSONObject becomes
            // searchJsonObject, which stops applyGmuConfigForTitleBar from building one from the
            // navigationbar title.
            searchJsonObject = (JSONObject) value;
            if (value == null) {
                mIsCustomForceCfg = false;
                searchJsonObject = null;
            } else {
                mIsCustomForceCfg = true;
                searchJsonObject = (JSONObject) value;
            }
        } else if (key.equals("alpha")) {
            if (value != null) {
                mGmuConfig.setStringValue("style", "navigationbar", "alpha", (String) value);
            }
        } else if (key.equals("show")) {
            if (value != null) {
                mGmuConfig.setStringValue("navigationbar", "show", Boolean.valueOf(((Boolean) value).booleanValue()));
            }
        } else if (key.equals("statusBarHidden")) {
            if (value != null) {
                mGmuConfig.setStringValue("inputParams", "statusBarHidden", value);
            }
        } else if (key.equals("navBarType")) {
            if (value != null) {
                mGmuConfig.setStringValue("inputParams", "navBarType", value);
            }
        } else if (key.equals("navBarStyle")) {
            if (value != null) {
                mGmuConfig.setStringValue("inputParams", "navBarStyle", value);
            }
        }
    }

    public void setAPPStateListener(int viewTag, IAPPStateListener appStateListener) {
        GmuManager.getInstance().getAPPStateListenerArray().put(viewTag, appStateListener);
    }

    /**
     * 解析页面切换动画配置，输入参数优先于全局配置
     */
    public void setAnimStyle(JSONObject config, JSONObject inputParam) {

        // With both sources null, the animation fields keep whatever values they already had.
        if (config == null && inputParam == null) {
            return;
        }

        String anim_in = "";
        String anim_out = "";
        String nextpage_anim_in = "";
        String prepage_anim_out = "";
        if (config != null) {
            anim_in = config.optString("anim_in");
            anim_out = config.optString("anim_out");
            nextpage_anim_in = config.optString("nextpage_anim_in");
            prepage_anim_out = config.optString("prepage_anim_out");
        }

        if (inputParam != null) {
            if (inputParam.has("anim_in")) {
                anim_in = inputParam.optString("anim_in");
            }
            if (inputParam.has("anim_out")) {
                anim_out = inputParam.optString("anim_out");
            }
            if (inputParam.has("nextpage_anim_in")) {
                nextpage_anim_in = inputParam.optString("nextpage_anim_in");
            }
            if (inputParam.has("prepage_anim_out")) {
                prepage_anim_out = inputParam.optString("prepage_anim_out");
            }
        }
        // Each name maps to a field. The literal string null disables that animation
        // (Integer.MIN_VALUE), an empty or missing name keeps the default (0), and any other name
        // is looked up as an anim resource. Example: config anim_in slide_up with inputParam
        // anim_in null gives Integer.MIN_VALUE, because the input key overrides.
        if (anim_in.equals("null")) {
            animIn = Integer.MIN_VALUE;
        } else if (anim_in.equals("")) {
            animIn = 0;
        } else {
            animIn = ResUtil.getAnimId(this, anim_in);
        }

        if (anim_out.equals("null")) {
            animOut = Integer.MIN_VALUE;
        } else if (anim_out.equals("")) {
            animOut = 0;
        } else {
            animOut = ResUtil.getAnimId(this, anim_out);
        }

        if (nextpage_anim_in.equals("null")) {
            nextpage_animIn = Integer.MIN_VALUE;
        } else if (nextpage_anim_in.equals("")) {
            nextpage_animIn = 0;
        } else {
            nextpage_animIn = ResUtil.getAnimId(this, nextpage_anim_in);
        }

        if (prepage_anim_out.equals("null")) {
            prepage_animOut = Integer.MIN_VALUE;
        } else if (prepage_anim_out.equals("")) {
            prepage_animOut = 0;
        } else {
            prepage_animOut = ResUtil.getAnimId(this, prepage_anim_out);
        }

    }

    public void setBackButtonClickListener(IBackButtonClick backButtonClickListener) {
        mBackButtonClick = backButtonClickListener;
    }

    @Override
    public void setCached(boolean isCache) {
        // Caching on pushes the page into PageManager again; caching off pops it.
        mIsCached = isCache;
        if (isCache) {
            HybridCore.getInstance().getPageManager().pushPage(this, mPageId, isCache);
        } else {
            HybridCore.getInstance().getPageManager().popPage(this);
        }
    }

    public void setIActivityEvent(IActivityEvent activityEvent) {
        mIActivityEvent = activityEvent;
    }

    /**
     * These bar setters do nothing until init has created baseLayout.
     */
    public void setImmersiveMode(boolean isImmersiveMode) {
        if (null != baseLayout) {
            baseLayout.setImmersiveMode(isImmersiveMode);
        }
    }

    @Override
    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    public void setScreenOritention() {
        // Portrait is requested for every class except the two named dialog and mini-app
        // activities, which are left unlocked here.
        if (!getActivity().getClass().getName().equals("com.wellebex.dialoggmu.dialog.CommonDialogActivity") && !getActivity().getClass().getName().equals("com.wellebex.miniapp.LMAActivity")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 状态栏是否隐藏 默认为false
     * true：隐藏 false：不隐藏
     */
    public void setStatusBarHidden(boolean isHidden) {

        // Hiding lets the window extend into the display cutout on Android P and later, adds
        // FLAG_FULLSCREEN and turns on immersive mode. Showing reverses all three.
        if (isHidden) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setImmersiveMode(true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                getWindow().setAttributes(lp);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setImmersiveMode(false);
        }
    }

    /**
     * 设置状态栏颜色
     */
    public void setStausBarColor(int color) {
        if (null != baseLayout) {
            baseLayout.setStausBarColor(color);
        }
    }

    public void setStausBarTextColor(int color) {
        if (null != baseLayout) {
            baseLayout.setStausBarTextColor(color, this);
        }
    }

    public void setSystemBarTint(boolean isWhiteColor) {
        if (null != baseLayout) {
            baseLayout.setSystemBarTint(isWhiteColor);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The header title changes together with the activity title, so setTitle must not be
        // called before init creates the header.
        getHeader().setTitle(title);
    }

    /**
     * 设置title风格,回调监听
     */
    public void setTitleButtonClickListener() {
        if (HybridCore.getInstance() == null)
            return;

        final PageManager pageMng = HybridCore.getInstance().getPageManager();
        if (pageMng == null) {
            return;
        }

        // Each header button is disabled for 300 ms after a tap, so a quick second tap is ignored.
        // The tap goes to PageManager's current page, which may be a fragment rather than this
        // activity. Without a HybridCore or page manager, no listeners are attached.
        getHeader().getBackBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                v.setEnabled(false);
                Object value = pageMng.getCurrentPage();
                if (value != null && value instanceof IHybridPage) {
                    ((IHybridPage) value).onBackButtonClicked(v);
                }
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 300);
            }
        });
        // The left and right buttons follow the same pattern, each calling the matching handler on
        // the current page.
        getHeader().getLeftBtn1().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                v.setEnabled(false);
                Object value = pageMng.getCurrentPage();
                if (value != null && value instanceof IHybridPage) {
                    ((IHybridPage) value).onLeft1ButtonClicked(v);
                }
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 300);
            }
        });
        getHeader().getLeftBtn2().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                v.setEnabled(false);
                Object value = pageMng.getCurrentPage();
                if (value != null && value instanceof IHybridPage) {
                    ((IHybridPage) value).onLeft2ButtonClicked(v);
                }
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 300);
            }
        });
        getHeader().getRightBtn1().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                v.setEnabled(false);
                Object value = pageMng.getCurrentPage();
                if (value != null && value instanceof IHybridPage) {
                    ((IHybridPage) value).onRight1ButtonClicked(v);
                }
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 300);
            }
        });
        getHeader().getRightBtn2().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                v.setEnabled(false);
                Object value = pageMng.getCurrentPage();
                if (value != null && value instanceof IHybridPage) {
                    ((IHybridPage) value).onRight2ButtonClicked(v);
                }
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 300);
            }
        });
    }

    public void setmLayout(GMUBaseLayout mLayout) {
        this.mLayout = mLayout;
    }

    public boolean isStateEnable() {
        return mStateEnable;
    }

    @Override
    public boolean isEnableAnimation() {
        return true;
    }

    @Override
    public boolean isCached() {
        return mIsCached;
    }

    /**
     * 内容：是否由这个Activity打开的存活的Activity，不包括结果是-1的
     */
    public boolean isStartedActivity() {
        return mStartedActivityCount != 0;
    }

    @Override
    public void prepareToClose() {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (requestCode != -1) {
            ++mStartedActivityCount;
        }
    }

    @Override
    public void refreshPage() {

    }

    @Override
    public boolean isPreLoad() {
        return true;
    }

    @Override
    public void setPreLoad(boolean isPreLoad) {

    }

    @Override
    public Object onMessage(String name, Object value) {
        return null;
    }

    @Override
    public FragmentActivity getActivity() {
        // Returns this activity, so the getActivity() instanceof checks against the wrapper
        // classes throughout test this activity itself.
        return this;
    }

    public interface IActivityEvent {
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface IBackButtonClick {
        public void onClick();
    }

    public abstract void onInitPage();

    public abstract void onSetContentView(Context context, ViewGroup containner);

    /**
     * Search title configuration, filled from the GMU navigationbar title or by save2GmuConfig
     * with key search. Once it is non-null, applyGmuConfigForTitleBar leaves it alone.
     */
    public JSONObject searchJsonObject = null;

    @Override
    public boolean isPage() {
        // This activity reports itself as not a page, and the setters below ignore their
        // arguments.
        return false;
    }

    @Override
    public void setIsPage(boolean isSubPage) {
    }

    @Override
    public void setTabBarCallback(FragmentGroup.ITabBarCallback iTabBarCallback) {
    }
}
