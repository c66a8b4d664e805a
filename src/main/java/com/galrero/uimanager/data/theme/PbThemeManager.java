/*
 * Reads theme definitions from PbThemeConfig.json into memory, picks the active theme from the
 * saved choice and the config's version, and answers color, drawable and bitmap lookups for that
 * theme. init must run first. loadConfig fills the theme ID list and map. initThemeState restores
 * or creates the saved version and theme ID in the "MyTheme" preferences. saveThemeToLocalData
 * then publishes the theme ID and two navigation-bar colors to PbLocalDataAccess. changeTheme
 * repeats the last steps at runtime and then sends a local broadcast; color helpers read
 * currentTheme, and image helpers add the "_black" postfix to resource names while the black theme
 * is active.
 */
package com.galrero.uimanager.data.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Single shared instance whose state lives in instance fields filled by init and changed by
 * changeTheme; before init, lookups see an empty PbTheme and no context.
 */
@SuppressWarnings("deprecation")
public class PbThemeManager {
	private static final String TAG = "PbThemeManager";

	private static final String PREF_NAME = "MyTheme"; // 主题设置文件名称
	private static final String KEY_CURRENT_VERSION = "currentVersion"; // 当前的版本号
	private static final String KEY_CURRENT_THEME_ID = "currentThemeId"; // 当前的主题ID
	private static final String KEY_FIRST_SETUP_THEME = "firstSetupTheme"; // 是否是首次设置主题
	private static final String KEY_VERSION = "Version"; // 主题配置的版本号
	private static final String KEY_DEFAULT_THEME_ID = "DefaultThemeId"; // 默认主题ID
	private static final String KEY_PB_THEME = "PbTheme"; // 主题全量数据
	private static final String KEY_THEME_ID = "themeId"; // 主题ID
	private static final String KEY_THEME_NAME = "themeName"; // 主题名称
	private static final String KEY_THEME_COLOR = "themeColor"; // 主题色数据
	private static final String KEY_KLINE_HOLLOW = "klineHollow"; // K线是否是空心
	private static final String KEY_FIRST_LOADING_ALERT = "FirstLoadingAlert"; // App首次加载时是否弹出提示，0为不弹出

	public static final String WHITE_THEME_RESOURCE_POSTFIX = ""; // 白色主题的图片文件后缀
	public static final String BLACK_THEME_RESOURCE_POSTFIX = "_black"; // 深色主题的图片文件后缀

	private Context context;
	private String version = ""; // 当前APK应该属于的版本
	private String defaultThemeId = ""; // 默认主题ID
	private String firstLoadingAlert = ""; // 首次加载提示
	/**
	 * themeIds, themeMap and themeList are cleared and refilled together in loadConfig, one entry
	 * per configured theme with a non-empty ID, in file order; when an ID repeats, the lists keep
	 * both entries and themeMap keeps only the last.
	 */
	private ArrayList<String> themeIds = new ArrayList<String>(); // 已有的主题ID列表
	private HashMap<String, PbTheme> themeMap = new HashMap<String, PbTheme>(); // 全量的主题数据
	private ArrayList<PbTheme> themeList = new ArrayList<PbTheme>();
	
	/**
	 * Version read back from preferences; isVersionUpgraded compares it with version to detect a
	 * newer config.
	 */
	private String savedVersion = ""; // 已经保存的版本号
	private String currentThemeId = ""; // 当前使用的主题ID
	/**
	 * Starts as an empty PbTheme and is replaced only when currentThemeId is found in themeMap, so
	 * an unknown ID keeps the theme already in use.
	 */
	private PbTheme currentTheme = new PbTheme(); // 当前使用的主题

	private static PbThemeManager instance;

	private PbThemeManager() {
		super();
	}

	/**
	 * 返回单例对象。
	 * 只有在init完成后，才能使用主题功能。
	 */
	public synchronized static PbThemeManager getInstance() {
		// Created lazily under the class lock, so concurrent first calls share one instance.
		if (instance == null) {
			instance = new PbThemeManager();
		}
		return instance;
	}

	/**
	 * 初始化。
	 */
	public void init(Context context) {
		// Kept for every later asset, resource, preference-independent and broadcast lookup;
		// checkUpgrade reuses it to rerun init.
		this.context = context;
		
		// Order matters: restoring state needs the config's defaultThemeId and theme list, and
		// publishing local data needs currentTheme already chosen.
		loadConfig();
		initThemeState();
		saveThemeToLocalData();
	}

	/**
	 * 检查主题配置的版本号，有升级时重新加载主题配置
	 */
	public void checkUpgrade() {
		// Without a context from init the config file cannot be read, so nothing happens.
		if (context == null) {
			return;
		}
		PbFileService fileService = new PbFileService(context);
		String themeFilePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbThemeConfig.json");
		String themeStr = fileService.readFileWithPath(themeFilePath);
		if (TextUtils.isEmpty(themeStr)) {
			return;
		}

		JSONObject root = (JSONObject) JSONValue.parse(themeStr);
		if (root == null) {
			return;
		}

		String appVersion = root.getAsString(KEY_VERSION);
		// Only the Version field is checked. If its parsed value exceeds the version loaded at the
		// last init, for example 3 against 2, init reloads the themes and restores state against
		// the new version; equal or lower values leave everything as it is.
		boolean versionUpgraded = PbSTD.StringToDouble(appVersion) > PbSTD.StringToDouble(version);
		if(versionUpgraded) {
			init(context);
		}
	}

	/**
	 * 加载主题配置
	 */
	private void loadConfig() {
		if (context == null) {
			return;
		}
		PbFileService fileService = new PbFileService(context);
		String themeFilePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbThemeConfig.json");
		String themeStr = fileService.readFileWithPath(themeFilePath);
		// A missing or empty file, or JSON that fails to parse, returns before the lists are
		// cleared, so themes from an earlier load stay in place.
		if (TextUtils.isEmpty(themeStr)) {
			return;
		}

		JSONObject root = (JSONObject) JSONValue.parse(themeStr);
		if (root == null) {
			return;
		}
		
		// Missing top-level values become empty strings rather than null, and later code compares
		// and stores them as they are.
		String versionStr = root.getAsString(KEY_VERSION);
		version = TextUtils.isEmpty(versionStr) ? "" : versionStr;
		
		String defaultThemeIdStr = root.getAsString(KEY_DEFAULT_THEME_ID);
		defaultThemeId = TextUtils.isEmpty(defaultThemeIdStr) ? "" : defaultThemeIdStr;
		
		String firstLoadingAlertStr = root.getAsString(KEY_FIRST_LOADING_ALERT);
		firstLoadingAlert = TextUtils.isEmpty(firstLoadingAlertStr) ? "" : firstLoadingAlertStr;
		
		// Cleared only after parsing succeeded, so a reload replaces the previous themes instead
		// of appending to them.
		themeIds.clear();
		themeMap.clear();
		themeList.clear();
		JSONArray pbThemeArray = (JSONArray) root.get(KEY_PB_THEME);
		// Without a PbTheme array the lists stay empty, so hasTheme rejects every ID and
		// updateCurrentTheme never replaces currentTheme.
		if (pbThemeArray == null || pbThemeArray.isEmpty()) {
			return;
		}
		for (int i = 0; i < pbThemeArray.size(); i++) {
			JSONObject pbThemeObj = (JSONObject) pbThemeArray.get(i);
			if (pbThemeObj == null) {
				continue;
			}
			
			PbTheme pbTheme = new PbTheme();
			
			String themeId = pbThemeObj.getAsString(KEY_THEME_ID);
			// Entries without an ID are logged and skipped because the ID is both the map key and
			// the value stored in preferences.
			if (TextUtils.isEmpty(themeId)) {
				PbLog.e(TAG, "themeId is empty");
				continue;
			}
			pbTheme.themeId = themeId;
			
			String themeNameStr = pbThemeObj.getAsString(KEY_THEME_NAME);
            if (!TextUtils.isEmpty(themeNameStr)) {
                pbTheme.themeName = themeNameStr;
            }
            
            String klineHollowStr = pbThemeObj.getAsString(KEY_KLINE_HOLLOW);
            // Only the exact string "1" sets the flag that isKlineHollow reads back; any other
            // value or a missing key leaves PbTheme's default.
            if("1".equals(klineHollowStr)) {
                pbTheme.colorsLoaded = true;
            }

			// The themeColor object is stored as it is; resolving a color ID against it is left to
			// PbTheme.
			JSONObject themeColorObj = (JSONObject) pbThemeObj.get(KEY_THEME_COLOR); // 主题色
            if(themeColorObj != null) {
            	pbTheme.colors = themeColorObj;
            }
            
            themeIds.add(pbTheme.themeId);
            themeMap.put(pbTheme.themeId, pbTheme);
            themeList.add(pbTheme);
		}
	}
	
	/**
	 * 判断是否存在这个主题
	 */
	private boolean hasTheme(String newThemeId) {
		if (themeIds == null || TextUtils.isEmpty(newThemeId)) {
			return false;
		}
		// Exact, case-sensitive match against IDs loaded from the config.
		return themeIds.contains(newThemeId);
	}
	
	/**
	 * 加载图片
	 * @param picFileName
	 * @return
	 */
	private Drawable loadDrawableFromAssets(String picFileName) {
		// Returns null when the asset is missing or cannot be decoded; the stack trace is printed
		// and the stream is closed in finally either way.
		Drawable d = null;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(context.getAssets().open(picFileName));
			d = Drawable.createFromStream(bis, picFileName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PbHttpUtils.closeStream(bis);
		}
		return d;
	}
	
	/**
	 * Builds a selector from two drawable resource IDs, where -1 means no drawable for that state.
	 * StateListDrawable uses the first state set that matches, so the selected-and-enabled entry
	 * must come before the enabled-only entry; the empty set catches disabled views, which show
	 * the unchecked image. Any exception, such as a missing resource, returns null.
	 */
	public static StateListDrawable createCheckSelector(Context context, int uncheckebdId, int checkedId) {
		// 新建一个状态选择器
		StateListDrawable drawable = null;
		try {
			drawable = new StateListDrawable();
			Drawable uncheckedImg = null;
			Drawable pressdImg = null;
			if(uncheckebdId != -1) {
				uncheckedImg = context.getResources().getDrawable(uncheckebdId);
			}
			if(checkedId != -1) {
				pressdImg = context.getResources().getDrawable(checkedId);
			}
			drawable.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_enabled }, pressdImg);
			drawable.addState(new int[] { android.R.attr.state_enabled }, uncheckedImg);
			drawable.addState(new int[] { }, uncheckedImg);
		} catch (Exception e) {
			return null;
		}
		return drawable;
	}
	
	/**
	 * Same layout as createCheckSelector but keyed on the pressed state: pressed and enabled shows
	 * pressedId, every other state shows normalId.
	 */
	public static StateListDrawable createClickSelector(Context context, int normalId, int pressedId) {
		// 新建一个状态选择器
		StateListDrawable drawable = null;
		try {
			drawable = new StateListDrawable();
			Drawable normalImg = null;
			Drawable pressdImg = null;
			if(normalId != -1) {
				normalImg = context.getResources().getDrawable(normalId);
			}
			if(pressedId != -1) {
				pressdImg = context.getResources().getDrawable(pressedId);
			}
			drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressdImg);
			drawable.addState(new int[] { android.R.attr.state_enabled }, normalImg);
			drawable.addState(new int[] { }, normalImg);
		} catch (Exception e) {
			return null;
		}
		return drawable;
	}

	/**
	 * 初始化主题状态
	 */
	private void initThemeState() {
		// A saved version key marks an earlier launch; a first launch stores the config defaults
		// instead.
		if (hasSavedState()) {
			restoreSavedState();
		} else {
			initDefaultState();
		}
	}

	/**
	 * 是否有保存的状态
	 * 检查当前状态记录文件里的版本号是否有值来判断
	 * @return
	 */
	private boolean hasSavedState() {
		// Only the version key is checked; the theme ID is read later with an empty default.
		return PbPreferenceEngine.getInstance().containsKey(PREF_NAME, KEY_CURRENT_VERSION);
	}

	/**
	 * 恢复已保存的状态值 <br />
	 * 版本号一致情况下，ID不存在，则还是默认ID
	 */
	private void restoreSavedState() {
		loadSavedState();
		// Example: saved version 1, config version 2, saved ID no longer configured: the ID falls
		// back to defaultThemeId and both are saved with version 2. With equal versions the saved
		// ID is kept even if it is missing, and updateCurrentTheme then leaves currentTheme
		// unchanged.
		boolean versionUpgraded = isVersionUpgraded();
		if (versionUpgraded) {
			// 版本号升级，主题ID不存在则使用默认主题ID
			if (!hasTheme(currentThemeId)) {
				currentThemeId = defaultThemeId;
			}
			savedVersion = version;
			saveState();
		}
		updateCurrentTheme();
	}

	/**
	 * 主题配置的版本号是否已经被升级。
	 */
	private boolean isVersionUpgraded() {
		// Versions are compared as numbers parsed by PbSTD.StringToDouble, not as strings, and
		// only a strictly greater config version counts, so a lower config version never
		// overwrites saved state.
		double newVersion = PbSTD.StringToDouble(version);
		double oldVersion = PbSTD.StringToDouble(savedVersion);
		return newVersion > oldVersion;
	}

	/**
	 * 第一次进入App情况下，保存默认版本和主题ID，版本号闭APK中配置的一致<br />
	 * 后续，按“恢复已保存的状态值”中的规则进行处理。
	 */
	private void initDefaultState() {
		// First launch: record the config's version so later launches compare against it, and
		// start on the default theme.
		savedVersion = version;
		currentThemeId = defaultThemeId;
		saveState();
		updateCurrentTheme();
	}

	/**
	 * 从偏好设置文件中，加载已保存的版本号和主题ID
	 */
	private void loadSavedState() {
		// Both default to empty strings; an empty theme ID is not in themeMap, so currentTheme
		// stays as it was.
		savedVersion = PbPreferenceEngine.getInstance().getString(PREF_NAME, KEY_CURRENT_VERSION, "");
		currentThemeId = PbPreferenceEngine.getInstance().getString(PREF_NAME, KEY_CURRENT_THEME_ID, "");
	}

	/**
	 * 保存当前版本和主题ID状态，下次App启动时会读取
	 */
	private void saveState() {
		// Only the version and theme ID are persisted; the theme list itself is reread from the
		// config file on every init.
		PbPreferenceEngine.getInstance().saveString(PREF_NAME, KEY_CURRENT_VERSION, savedVersion);
		PbPreferenceEngine.getInstance().saveString(PREF_NAME, KEY_CURRENT_THEME_ID, currentThemeId);
	}

	/**
	 * 更新当前主题的相关信息，如：currentTheme等
	 */
	private void updateCurrentTheme() {
		// Leaves currentTheme untouched when the ID is unknown, so an invalid ID never clears the
		// colors in use.
		if (currentThemeId != null && themeMap != null && themeMap.containsKey(currentThemeId)) {
			currentTheme = themeMap.get(currentThemeId);
		}
	}
	
	private void saveThemeToLocalData() {
		// Must run after updateCurrentTheme because the two color strings come from currentTheme:
		// c_2_1 for the navigation-bar background and c_1_4 for its title.
		PbLocalDataAccess.getInstance().put("PbKey_Current_ThemeID", currentThemeId);
		PbLocalDataAccess.getInstance().put("PbKey_Current_Theme_Navbar_BackColor", getColorStringById("c_2_1"));
		PbLocalDataAccess.getInstance().put("PbKey_Current_Theme_Navbar_TitleColor", getColorStringById("c_1_4"));
	}
	
	private void broadcastThemeChange() {
        // LocalBroadcastManager delivers only within this app's process; receivers must register
        // for this exact action string to refresh their views.
        Intent intent = new Intent();
        intent.setAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

	/**
	 * App运行过程中，动态切换主题时，调用此方法。
	 */
	public void changeTheme(String newThemeId) {
		// Unknown IDs are logged and ignored, leaving saved and in-memory state as it was.
		if (!hasTheme(newThemeId)) {
			PbLog.e(TAG, "newThemeId=" + newThemeId + ", not exist.");
			return;
		}
		currentThemeId = newThemeId;
		// The saved version is kept and only the theme ID changes. The broadcast goes last so
		// receivers that query this manager already see the new theme and local data.
		saveState();
		updateCurrentTheme();
		saveThemeToLocalData();
		
		broadcastThemeChange();
	}
	
	/**
	 * 如果当前的主题色中没有这个颜色ID，返回false;
	 */
	public boolean containColorId(String colorId) {
		// The match itself is done by the active theme's containColor.
		if (currentTheme == null) {
			return false;
		}

		return currentTheme.containColor(colorId);
	}
	
	/**
	 * 创建矩形的ShapeDrawable
	 */
	public ShapeDrawable createBackgroundRectShape() {
		// Plain rectangle filled with c_4_1 and outlined with a 5-pixel c_4_13 stroke.
		return new PbShapeDrawable(new RectShape(), 5,
                getInstance().getColorById("c_4_1"),
                getInstance().getColorById("c_4_13"));
	}
	
	/**
	 * 创建圆角背景矩形的ShapeDrawable
	 */
	public ShapeDrawable createBackgroundRoundRectShape() {
		// Goes through the two-string overload, which adds radius 15 and border width 3.
		return createBackgroundRoundRectShape("c_4_1", "c_4_13");
	}

	public ColorStateList createColorStateList() {
		// Defaults: c_1_1 for checked views and c_1_6 for all others.
		return createColorStateList("c_1_1", "c_1_6");
	}
	
	public ColorStateList createColorStateList(String selectedColor, String unselectedColor) {
		// ColorStateList picks the first matching state set, so the checked entry comes first and
		// the empty set catches every other state; colors[i] pairs with states[i].
		int[] colors = new int[]{getInstance().getColorById(selectedColor),
										getInstance().getColorById(unselectedColor)};
		int[][] states = new int[2][];
		states[0] = new int[]{android.R.attr.state_checked};
		states[1] = new int[]{};
		return new ColorStateList(states, colors);
	}
	
	public ColorStateList createColorStateListForHqDetail() {
		// Checked views get c_21_6 and all others c_21_1.
		return createColorStateList("c_21_6", "c_21_1");
	}
	
	/**
	 * 创建行情菜单弹框的圆角背景
	 */
	public ShapeDrawable createHqMenuPopBgShape() {
		// RoundRectShape takes x and y radii for the top-left, top-right, bottom-right and
		// bottom-left corners in that order, so only the two top corners are rounded. The shape
		// has a zero-width stroke and is filled with c_24_5.
		float radius = PbViewTools.dip2px(10);
		float[] outerR = new float[] { radius, radius, radius, radius, 0, 0, 0, 0 };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		return new PbShapeDrawable(rr, 0, getInstance().getColorById("c_24_5"), 0);
	}

	/**
	 * 判断是否是深色主题
	 */
	public boolean isBlackTheme() {
	    // Checks the ID of the theme actually in use, which can differ from currentThemeId when
	    // that ID had no configured entry.
	    if(currentTheme == null) {
	        return false;
        }
	    return "Theme_Black".equals(currentTheme.themeId);
	}

    /**
     * 判断是否是浅色主题
     */
    public boolean isWhiteTheme() {
        if(currentTheme == null) {
            return false;
        }
        return "Theme_White".equals(currentTheme.themeId);
    }
	
	/**
	 * 创建StateListDrawable，动态背景，比如按下改变颜色
	 */
	public StateListDrawable createStateListDrawable() {
		// Pressed state shows c_4_4, every other state c_4_1, following createStateListDrawable's
		// argument order.
		return createStateListDrawable(getInstance().getColorById("c_4_4"),
                getInstance().getColorById("c_4_1"));
	}
	
	/**
	 * 图片资源名，从assets中读取图片
	 */
	public Bitmap getBitmapByAssetsResourceId(String picName) {
    	// Example: in the black theme "icon.png" becomes "icon_black.png"; the split is at the
    	// first dot, so "a.b.png" becomes "a_black.b.png". Names without a dot are used unchanged,
    	// and picName must not be null.
    	String assetsPicName = picName;
    	if(assetsPicName.contains(".")) { // 包含后缀就做处理
    		int dot = assetsPicName.indexOf(".");
        	String postFix = assetsPicName.substring(dot);
        	assetsPicName = assetsPicName.substring(0, dot) + getThemePostfix() + postFix;
    	}
		Bitmap bitmap = getBitmapFromAssets(assetsPicName);
		// Falls back to the unthemed file, the same one the white theme loads, so a missing dark
		// variant still yields an image.
		if(bitmap == null) {
			bitmap = getBitmapFromAssets(picName); // 取默认图片
		}
        return bitmap;
	}
	
    /**
     * 通过Bitmap图片资源名获得资源
     * @param picName
     * 图片名字（不带后缀），例如"bg"
     */
    public Bitmap getBitmapByResourceId(String picName) {
        // There is no fallback to the unthemed name: getIdentifier returns 0 for an unknown name
        // and the method returns null.
        String picNameWithPostfix = picName + getThemePostfix();
        Bitmap bitmap = null;
        int picId = context.getResources().getIdentifier(picNameWithPostfix, "drawable", context.getPackageName());
        if (picId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),picId);
        }
        return bitmap;
    }

	public Bitmap getBitmapFromAssets(String picFileName) {
		// Returns null for a missing asset or undecodable data; the stream is closed in finally.
		Bitmap d = null;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(context.getAssets().open(picFileName));
			d = BitmapFactory.decodeStream(bis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PbHttpUtils.closeStream(bis);
		}
		return d;
	}
	
	/**
	 * 通过颜色ID获取色值
	 */
	public int getColorById(String colorId, int defaultLocalColorId) {
		// The fallback is returned as a color value, and only when no theme is set and it is not
		// -1; otherwise the theme lookup decides.
		if(currentTheme == null && defaultLocalColorId != -1) {
			return defaultLocalColorId;
		}
		return getColorById(colorId);
	}
	
	/**
	 * 通过颜色ID获取色值
	 */
	public int getColorById(String colorId) {
		// Black when no theme is set; otherwise PbTheme decides the result, including for unknown
		// IDs.
		if (currentTheme == null) {
			return Color.BLACK;
		}
		return currentTheme.getColorById(colorId);
	}
	
	public String getColorStringById(String colorId) {
		if (currentTheme == null) {
			// Same black fallback as getColorById, in string form.
			return "#000000";
		}
		return currentTheme.getColorStringById(colorId);
	}
	
	/**
	 * 获取当前主题ID
	 */
    public String getCurrentThemeId() {
        // An unset ID is reported as "Theme_White".
        if(TextUtils.isEmpty(currentThemeId)) {
            return "Theme_White";
        }
        return currentThemeId;
    }
	
	public int getDefaultStatusBarAndNavBarColor() {
    	getInstance().getDownColor();
        // Returns c_2_1, the same color published as the navigation-bar background.
        return getInstance().getColorById("c_2_1");
    }
	
	public int getDownColor() {
		return getInstance().getColorById("c_1_3");
	}
	
	/**
	 * 图片名，从Drawable中获取资源
	 */
	public Drawable getDrawableByResourceId(String picName) {
		// Themed lookup only: "bg" resolves to "bg_black" in the black theme and to "bg"
		// otherwise, and null comes back when that resource does not exist.
		String picNameWithPostfix = picName + getThemePostfix();
		Drawable drawable = null;
		int picId = context.getResources().getIdentifier(picNameWithPostfix, "drawable", context.getPackageName());
		if (picId != 0) {
			drawable = context.getResources().getDrawable(picId, null);
		}
		return drawable;
	}
	
	/**
	 * 获取资源文件中的原图
	 * 
	 * @param picName 图片名字，例如"bg"
	 */
	public Drawable getDrawableByResourceIdNoTheme(String picName) {
		// Looks up the name exactly as given, whatever theme is active.
		String picNameWithPostfix = picName;
		Drawable drawable = null;
		int picId = context.getResources().getIdentifier(picNameWithPostfix, "drawable", context.getPackageName());
		if (picId != 0) {
			drawable = context.getResources().getDrawable(picId, null);
		}
		return drawable;
	}

	public int getEqualColor() {
		return getInstance().getColorById("c_1_6");
	}

	public int getGeneralTextColor() {
		return getInstance().getColorById("c_1_6");
	}
	
	public StateListDrawable getHQListItemPressBackgroundSelector() {
		return createStateListDrawable();
	}
	
	/**
	 * 获取K线选择列表子项的背景
	 */
	public ShapeDrawable getLineSelecItemBgDrawable(int width, int height, int radius) {
		// All four corners get the same radius and the fill is c_22_21; the intrinsic width and
		// height set below give wrap-content views this size.
		float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable backgroundDrawable = new ShapeDrawable(rr);
		final Paint p = backgroundDrawable.getPaint();
		p.setColor(getInstance().getColorById("c_22_21"));
		backgroundDrawable.setIntrinsicWidth(width);
		backgroundDrawable.setIntrinsicHeight(height);

		return backgroundDrawable;
	}

    public int getNoDataColor() {
        return getInstance().getColorById("c_1_8");
    }

	public int getSelectedTextColor() {
		return getInstance().getColorById("c_1_1");
	}
	
	public StateListDrawable getTSingleListItemPressBackgroundSelector(String normalColorId, String pressedColorId) {
		return createStateListDrawable(getInstance().getColorById(normalColorId),
                getInstance().getColorById(pressedColorId));
	}

	/**
	 * 获取全量主题数据
	 */
	public ArrayList<PbTheme> getThemeList() {
		// Returns the manager's own list, not a copy, so changes made by a caller show up in later
		// reads.
		if(themeList == null) {
			return new ArrayList<PbTheme>();
		}
		return themeList;
	}
	
	/**
	 * 获取图片名的后缀，比如白色主题是空，深色主题是下面的后缀"_black"
	 */
	public String getThemePostfix() {
		// Only the Theme_Black ID gets "_black"; every other theme uses the empty postfix, so
		// names stay unchanged.
		if(isBlackTheme()) {
			return BLACK_THEME_RESOURCE_POSTFIX;
		} else {
			return WHITE_THEME_RESOURCE_POSTFIX;
		}
	}
	
	public int getUpColor() {
		return getInstance().getColorById("c_1_2");
	}
	
	public int getUpDownStopTextColor() {
		return getInstance().getColorById("c_1_5");
	}
	
	public boolean isFirstSetupTheme() {
		// Defaults to true until setFirstTheme stores false.
		return PbPreferenceEngine.getInstance().getBoolean(PREF_NAME, KEY_FIRST_SETUP_THEME, true);
	}
    
    /**
     * K线是否是空心
     */
    public boolean isKlineHollow() {
    	if(currentTheme == null) {
    		return false;
    	}
        // Set in loadConfig only when the config's klineHollow value is "1".
        return currentTheme.colorsLoaded;
    }

	/**
	 * 是否需要首次加载提示弹框
	 */
	public boolean isNeedFirstLoadingAlert() {
		// Only the config value "0" turns the alert off; an absent or any other value keeps it on.
		boolean needAlert = true;
		if(!TextUtils.isEmpty(firstLoadingAlert) && "0".equalsIgnoreCase(firstLoadingAlert)) {
			needAlert = false;
		}
		return needAlert;
	}

	/**
	 * 设置控件的背景色
	 * @param view
	 * @param colorId String
	 */
	public void setBackgroundColor(View view, String colorId) {
		if (view == null) {
			return;
		}

		// Colors are resolved at call time, so views colored earlier keep the old color after
		// changeTheme unless they are set again.
		view.setBackgroundColor(getInstance().getColorById(colorId));
	}

	/**
	 * 设置控件的背景色
	 * @param activity
	 * @param controlId int
	 * @param colorId String
	 */
	public void setBackgroundColorByResIdWithPbColorId(Activity activity, int controlId, String colorId) {
		if (activity == null) {
			return;
		}

		// Does nothing when the activity or the view is missing.
		View view = activity.findViewById(controlId);
		if (view == null) {
			return;
		}

		setBackgroundColor(view, colorId);
	}

	/**
	 * 设置控件的背景图片
	 * @param view
	 * @param picName String
	 */
	public void setBackgroundResource(View view, String picName) {
		if (view == null) {
			return;
		}

		// Tries the themed name first, then the plain one; for example "bg" in the black theme
		// tries "bg_black", then "bg". If neither exists the background is left as it was.
		String picNameWithPostfix = picName + getThemePostfix();
		int picId = context.getResources().getIdentifier(picNameWithPostfix, "drawable", context.getPackageName());
		if (picId != 0) {
			view.setBackgroundResource(picId);
		} else {
			picId = context.getResources().getIdentifier(picName, "drawable", context.getPackageName());
			if (picId != 0) {
				view.setBackgroundResource(picId);
			}
		}
	}
	
	public void setBackgroundSelector(View view, String uncheckedImg, String checkedImg) {
		// Both themed names must resolve, with no fallback to the plain names, or the current
		// background stays; view must not be null.
		int uncheckedId = context.getResources().getIdentifier(uncheckedImg + getThemePostfix(),
                "drawable", context.getPackageName());
		int checkedId = context.getResources().getIdentifier(checkedImg + getThemePostfix(),
                "drawable", context.getPackageName());
		if(uncheckedId != 0 && checkedId != 0) {
			view.setBackground(createCheckSelector(context, uncheckedId, checkedId));
		}
	}
	
	public void setBgColorClickSelector(View view, String normalColorId, String pressedColorId) {
		// Either ID empty leaves the background unchanged. pressedColorId goes first because
		// createStateListDrawable's first argument fills the pressed state.
		if (TextUtils.isEmpty(normalColorId) || TextUtils.isEmpty(pressedColorId)) {
			return;
		}
		view.setBackground(createStateListDrawable(getInstance().getColorById(pressedColorId),
                getInstance().getColorById(normalColorId)));
	}

	/**
	 * 设置提示文字的颜色
	 * @param textView
	 * @param colorId String
	 */
	public void setEditTextHintColor(TextView textView, String colorId) {
		if (textView == null) {
			return;
		}
		
		textView.setHintTextColor(getInstance().getColorById(colorId));
	}

	/**
	 * 设置提示文字的颜色
	 * @param activity
	 * @param controlId int
	 * @param colorId String
	 */
	public void setEditTextHintColorByResIdWithPbColorId(Activity activity, int controlId, String colorId) {
		if (activity == null) {
			return;
		}
		
		// The found view must be a TextView or a subclass, or the cast throws.
		TextView textView = (TextView)activity.findViewById(controlId);
		if (textView == null) {
			return;
		}
		
		setEditTextHintColor(textView, colorId);
	}

	public void setFirstTheme() {
		// Stores false so isFirstSetupTheme reports false from then on.
		PbPreferenceEngine.getInstance().saveBoolean(PREF_NAME, KEY_FIRST_SETUP_THEME, false);
	}

	/**
	 * 设置控件的背景图片
	 * @param imageView
	 * @param imgName String
	 */
	public void setImageResource(ImageView imageView, String imgName) {
		// Same themed-then-plain lookup as setBackgroundResource; imageView must not be null and
		// keeps its image when neither name exists.
		String imgNameWithPostfix = imgName + getThemePostfix();
		int imgRes = context.getResources().getIdentifier(imgNameWithPostfix, "drawable", context.getPackageName());
		if(imgRes != 0) {
			imageView.setImageResource(imgRes);
		} else {
			imgRes = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
			if(imgRes != 0) {
				imageView.setImageResource(imgRes);
			}
		}
	}

	public void setRoundRectClickSelector(View view, String normalColorId, 
			String pressedColorId, float radius, int left, int top, int right,
            int bottom) {
		if (TextUtils.isEmpty(normalColorId) || TextUtils.isEmpty(pressedColorId)) {
			return;
		}
		
		// Both states use a zero-width stroke in the same color as the fill, so each is a flat
		// rounded rectangle.
		ShapeDrawable drawable = createBackgroundRoundRectShape(radius, 0, pressedColorId,
                pressedColorId);

		ShapeDrawable drawable1 = createBackgroundRoundRectShape(radius, 0, normalColorId,
                normalColorId);
		
		StateListDrawable drawablef = new StateListDrawable();
		// Insets are applied only when some side is positive. The pressed entry is added first so
		// StateListDrawable picks it before the catch-all empty state set.
		if(left > 0 || top > 0 || bottom > 0 || right > 0) {
			InsetDrawable pressedDrawable = new InsetDrawable(drawable, left, top, right, bottom);
			InsetDrawable normalDrawable = new InsetDrawable(drawable1, left, top, right, bottom);
			drawablef.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
			drawablef.addState(new int[] {}, normalDrawable);
		} else {
			drawablef.addState(new int[] { android.R.attr.state_pressed }, drawable);
			drawablef.addState(new int[] {}, drawable1);
		}
		view.setBackground(drawablef);
	}

	/**
	 * 设置文字颜色
	 * @param textView
	 * @param colorId String
	 */
	public void setTextColor(TextView textView, String colorId) {
		if (textView == null) {
			return;
		}

		textView.setTextColor(getInstance().getColorById(colorId));
	}

	/**
	 * 设置文字颜色
	 * @param activity
	 * @param controlId int
	 * @param colorId String
	 */
	public void setTextColorByResIdWithPbColorId(Activity activity, int controlId, String colorId) {
		if (activity == null) {
			return;
		}

		TextView textView = (TextView)activity.findViewById(controlId);
		if (textView == null) {
			return;
		}

		setTextColor(textView, colorId);
	}

	/**
	 * 创建一个简单的圆角矩形的ShapeDrawable
	 */
	public ShapeDrawable createBackgroundRoundRectShape(String fillColor, String borderColor) {
		// Defaults: corner radius 15 and border width 3, both in pixels.
		return createBackgroundRoundRectShape(15.0F, 3, fillColor, borderColor);
	}

	/**
	 * 创建一个可以自已动态配置的圆角矩形的ShapeDrawable
	 */
	public ShapeDrawable createBackgroundRoundRectShape(float r, int borderWidth, 
			String fillColor, String borderColor) {
		// All eight radius values are equal, so every corner is rounded the same. An empty
		// fillColor gives an outline-only shape with a transparent inside.
		float radius = r; // 圆角半径
		// 外圆圆角半径
		float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		RectF inset = new RectF(3.0F, 3.0F, 3.0F, 3.0F);
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable shapeDrawable;
		if(TextUtils.isEmpty(fillColor)) {
			shapeDrawable = new PbTransBgShapeDrawable(rr, borderWidth, getInstance().getColorById(borderColor));
		} else {
			shapeDrawable = new PbShapeDrawable(rr, borderWidth, getInstance().getColorById(fillColor),
                    getInstance().getColorById(borderColor));
		}
		return shapeDrawable;
	}
	
	/**
	 * 创建一个可以自由动态配置的圆角矩形的ShapeDrawable
	 */
	public ShapeDrawable createBackgroundRoundRectShape(float[] radius, 
			int borderWidth, String fillColor, String borderColor) {
		// radius must hold eight values, an x and y radius for each corner starting at the
		// top-left, as RoundRectShape expects.
		RoundRectShape rr = new RoundRectShape(radius, null, null);
		ShapeDrawable shapeDrawable;
		if(TextUtils.isEmpty(fillColor)) {
			shapeDrawable = new PbTransBgShapeDrawable(rr, borderWidth, getInstance().getColorById(borderColor));
		} else {
			shapeDrawable = new PbShapeDrawable(rr, borderWidth, getInstance().getColorById(fillColor),
                    getInstance().getColorById(borderColor));
		}
		return shapeDrawable;
	}
	
	/**
	 * 创建一个矩形的ShapeDrawable
	 */
	public ShapeDrawable createBackgroundRectShape(float borderWidth,
                                                   String fillColor, String borderColor) {
		ShapeDrawable shapeDrawable;
		// An empty fillColor gives a stroke-only rectangle; otherwise both fill and border are
		// drawn.
		if(TextUtils.isEmpty(fillColor)) {
			shapeDrawable = new PbTransBgShapeDrawable(new RectShape(), borderWidth, getInstance().getColorById(borderColor));
		} else {
			shapeDrawable = new PbShapeDrawable(new RectShape(), borderWidth, getInstance().getColorById(fillColor),
                    getInstance().getColorById(borderColor));
		}
		return shapeDrawable;
	}
	
	/**
	 * 在父控件中按资源ID查找控件并设置背景色
	 */
	public void setBackgroundColorByResIdWithPbColorId(View parentView, int resId, String colorId) {
		if (parentView == null) {
			return;
		}
		
		View view = parentView.findViewById(resId);
		if (view == null) {
			return;
		}

		setBackgroundColor(view, colorId);
	}

	/**
	 * 在父控件中按资源ID查找控件并设置提示文字的颜色
	 */
	public void setEditTextHintColorByResIdWithPbColorId(View parentView, 
			int resId, String colorId) {
		if (parentView == null) {
			return;
		}
		
		TextView view = (TextView)parentView.findViewById(resId);
		if (view == null) {
			return;
		}

		setEditTextHintColor(view, colorId);
	}

	/**
	 * 在父控件中按资源ID查找控件并设置文字颜色
	 */
	public void setTextColorByResIdWithPbColorId(View parentView, int resId, String colorId) {
		if (parentView == null) {
			return;
		}
		
		TextView view = (TextView)parentView.findViewById(resId);
		if (view == null) {
			return;
		}

		setTextColor(view, colorId);
	}

	/**
	 * 创建按下时切换颜色的StateListDrawable，第一个参数为按下时的颜色，第二个为默认颜色
	 */
	public StateListDrawable createStateListDrawable(int fillColor, int borderColor) {
		// 新建一个状态选择器
		StateListDrawable drawable = new StateListDrawable();
		// The first argument is the pressed color and the second the color for every other state,
		// whatever the parameter names say. The pressed entry must be added first because the
		// empty state set matches everything.
		Drawable normalColor = new ColorDrawable(borderColor);
		Drawable pressdColor = new ColorDrawable(fillColor);
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressdColor);
		drawable.addState(new int[] { }, normalColor);
		return drawable;
	}

	/**
	 * Draws a shape filled with one color and outlined with another, using two Paints where
	 * ShapeDrawable has one.
	 */
	public class PbShapeDrawable extends ShapeDrawable {
		/**
		 * fillPaint is the drawable's own paint from getPaint(); strokePaint is created in the
		 * constructor.
		 */
		private Paint fillPaint = this.getPaint(), strokePaint;

		public PbShapeDrawable(Shape s, float strokeWidth, int fillColor, int strokeColor) {
			super(s);
			fillPaint.setColor(fillColor);
			// Copied from fillPaint so the stroke shares its other settings before switching to
			// STROKE style, width and color.
			strokePaint = new Paint(fillPaint);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(strokeWidth);
			strokePaint.setColor(strokeColor);
		}
		
		@Override
		public void onDraw(Shape shape, Canvas canvas, Paint paint) {
			// Fill first, stroke second, so the border sits on top of the fill; the paint argument
			// is not used.
			if(fillPaint != null) {
				shape.draw(canvas, fillPaint);
			}
			shape.draw(canvas, strokePaint);
		}

	}
	
	/**
	 * Stroke-only shape: the drawable's single paint is switched to STROKE, so the inside stays
	 * transparent.
	 */
	public class PbTransBgShapeDrawable extends ShapeDrawable {
		private Paint paint = this.getPaint();

		public PbTransBgShapeDrawable(Shape s, float strokeWidth, int strokeColor) {
			super(s);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
		}

		@Override
		public void onDraw(Shape shape, Canvas canvas, Paint paint) {
			// Draws with the field, which is the drawable's own paint set up in the constructor,
			// not the paint argument.
			shape.draw(canvas, this.paint);
		}
	}
}
