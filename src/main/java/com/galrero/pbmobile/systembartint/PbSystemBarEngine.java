/*
 * Works out quote-trend colors from a stock record and applies status-bar color, transparency and
 * icon darkness to the Activity it is built with. Each color helper compares a latest price with a
 * reference price and maps rise, fall or flat to a theme or fixed color. The field-based variants
 * build that comparison from PbViewTools.getCustomZDPrice and the record's last price. The bar
 * methods first create a shared PbSystemBarTintManager through initTintManager. On API 21+ they
 * then set the window's status bar color directly; on API 19–20 they set the translucent-status
 * flag and let the tint manager paint the bar. The static setLightStatusBar chooses a MIUI, Meizu
 * or system-UI-flag path by ROM type, and statusBarHeight is loaded once to size a placeholder
 * ImageView on notch screens.
 */
package com.galrero.pbmobile.systembartint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.notchutils.RomUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PbSystemBarEngine {

    /**
     * Same object as context, cast once in the constructor; every window operation below goes
     * through it.
     */
    private Activity activity;
    /**
     * 控制状态栏的view
     */
    private PbSystemBarTintManager tintManager;
    private Context context;

    public PbSystemBarEngine(Context context)
    {
        this.context = context;
        // The cast throws ClassCastException when the given Context is not an Activity, so callers
        // must pass an Activity.
        this.activity = (Activity)context;
    }

    /**
     * Defaults to flat color c_2_5, uses c_2_4 when nowPrice exceeds originPrice and c_2_3 when it
     * is lower. Callers in this class pass a price difference and 0, so only the sign decides.
     * With originPrice 0 the first branch cannot match. Called directly with nowPrice 0 and
     * originPrice 100, it returns the flat color rather than the fall color.
     */
    public static int getColorBcgTinner(int nowPrice, int originPrice){
        //平盘

        int color = PbThemeManager.getInstance().getColorById("c_2_5");
        if (nowPrice == 0 && originPrice != 0){
            color =  PbThemeManager.getInstance().getColorById("c_2_5");
        }//涨
        else if (nowPrice > originPrice){
            color =  PbThemeManager.getInstance().getColorById("c_2_4");
        }//跌
        else if (nowPrice < originPrice){
            color =  PbThemeManager.getInstance().getColorById("c_2_3");
        }

        return color;
    }

    /**
     * Only field id 0x05 is colored; other ids, a null record or a null HQRecord give the flat
     * color c_2_5.
     */
    public static int getColorByFieldBcgTinner(PbStockRecord stockRecord, int fieldID) {

        int color = PbThemeManager.getInstance().getColorById("c_2_5");
        if (fieldID == 0x05) {
            if (stockRecord != null && stockRecord.HQRecord != null) {
                int originPrice = PbViewTools.getCustomZDPrice(stockRecord);
                int nowPrice = stockRecord.HQRecord.nLastPrice;
                // -999999999 表示无效的最新价
                if (nowPrice == -999999999)
                    nowPrice = originPrice;
                // The difference is compared with 0. For example, reference 1000 and last 1050
                // give 50, so c_2_4. The invalid-price sentinel was replaced by the reference just
                // above, so it yields 0 and the flat color.
                color = getColorBcgTinner(nowPrice - originPrice, 0);
            }
        }
        return  color;
    }

    /**
     * Same mapping and theme ids as getColorBcgTinner, as an instance method used by
     * getColorByFieldBcgMiddle.
     */
    private int getTrendColor(int nowPrice, int originPrice){
        //平盘

        int color = PbThemeManager.getInstance().getColorById("c_2_5");
        if (nowPrice == 0 && originPrice != 0){
            color =  PbThemeManager.getInstance().getColorById("c_2_5");
        }//涨
        else if (nowPrice > originPrice){
            color =  PbThemeManager.getInstance().getColorById("c_2_4");
        }//跌
        else if (nowPrice < originPrice){
            color =  PbThemeManager.getInstance().getColorById("c_2_3");
        }

        return color;
    }

    /**
     * Same rules as getColorByFieldBcgTinner: field 0x05 only, the sentinel last price counts as
     * flat, and the difference is passed against 0.
     */
    public int getColorByFieldBcgMiddle(PbStockRecord stockRecord, int fieldID) {

        int color = PbThemeManager.getInstance().getColorById("c_2_5");
        if (fieldID == 0x05) {
            if (stockRecord != null && stockRecord.HQRecord != null) {
                int originPrice = PbViewTools.getCustomZDPrice(stockRecord);
                int nowPrice = stockRecord.HQRecord.nLastPrice;
                if (nowPrice == -999999999)
                    nowPrice = originPrice;
                color = getTrendColor(nowPrice - originPrice, 0);

            }
        }
        return  color;
    }

    /**
     * Uses fixed RGB values instead of theme ids: gray for flat, red for a rise, green for a fall,
     * so the result does not follow the theme.
     */
    public int getColorBcgBiaoDi(int nowPrice, int originPrice){
        int color = Color.rgb(128,128,134);
        if (nowPrice == 0 && originPrice != 0){
            color = Color.rgb(128,128,134);
        }//涨
        else if (nowPrice > originPrice){
            color = Color.rgb(227,77,77);
        }//跌
        else if (nowPrice < originPrice){
            color = Color.rgb(13,153,71);
        }

        return color;
    }

    /**
     * Uses the c_23 palette: c_23_4 flat, c_23_2 rise, c_23_3 fall. getColor at the end of the
     * class passes a single price against 0 here.
     */
    public int getColorBcgFontName(int nowPrice, int originPrice){
        int color = PbThemeManager.getInstance().getColorById("c_23_4");
        if (nowPrice == 0 && originPrice != 0){
            color = PbThemeManager.getInstance().getColorById("c_23_4");
        }//涨
        else if (nowPrice > originPrice){
            color = PbThemeManager.getInstance().getColorById("c_23_2");
        }//跌
        else if (nowPrice < originPrice){
            color = PbThemeManager.getInstance().getColorById("c_23_3");
        }

        return color;
    }

    /**
     * Identical in ids and branches to getColorBcgTinner; getColorByFieldBcgXiaLa feeds it a price
     * difference.
     */
    public int getColorBcgXiala(int nowPrice, int originPrice){
        int color = PbThemeManager.getInstance().getColorById("c_2_5");
        if (nowPrice == 0 && originPrice != 0){
            color = PbThemeManager.getInstance().getColorById("c_2_5");
        }//涨
        else if (nowPrice > originPrice){
            color = PbThemeManager.getInstance().getColorById("c_2_4");
        }//跌
        else if (nowPrice < originPrice){
            color = PbThemeManager.getInstance().getColorById("c_2_3");
        }

        return color;
    }

    /**
     * Field 0x05 only; without a usable record it stays at the fixed gray, and a rise or fall is
     * chosen by getColorBcgBiaoDi from the difference.
     */
    public int getColorByFieldBcgBiaoDi(PbStockRecord stockRecord, int fieldID){
        int color = Color.rgb(128,128,134);
        if (fieldID == 0x05){
            if (stockRecord != null && stockRecord.HQRecord != null){
                int originPrice = PbViewTools.getCustomZDPrice(stockRecord);
                int nowPrice = stockRecord.HQRecord.nLastPrice;
                if (nowPrice == -999999999)
                    nowPrice = originPrice;
                color = getColorBcgBiaoDi(nowPrice - originPrice, 0);
            }
        }

        return color;
    }
    /**
     * Ignores both arguments and always returns theme color c_1_11.
     */
    public int getColorByFieldBcgFontName(PbStockRecord stockRecord, int fieldID){
        return PbThemeManager.getInstance().getColorById("c_1_11");
    }

    /**
     * Same flow as the other field helpers, ending in getColorBcgXiala with the difference against
     * 0.
     */
    public int getColorByFieldBcgXiaLa(PbStockRecord stockRecord, int fieldID){

        int color = PbThemeManager.getInstance().getColorById("c_2_5");
        if (fieldID == 0x05) {
            if (stockRecord != null && stockRecord.HQRecord != null) {
                int originPrice = PbViewTools.getCustomZDPrice(stockRecord);
                int nowPrice = stockRecord.HQRecord.nLastPrice;
                if (nowPrice == -999999999)
                    nowPrice = originPrice;
                color = getColorBcgXiala(nowPrice - originPrice, 0);
            }
        }

        return color;
    }

    /**
     * Delegates field coloring entirely to PbViewTools.getHeadPankouColorByFieldID.
     */
    public int getColorByFieldId(PbStockRecord stockRecord, int fieldID){
        return PbViewTools.getHeadPankouColorByFieldID(stockRecord, fieldID);
    }

    /**
     * 抽取设置状态栏的公用代码
     */
    public void setDefaultStatusBarTint() {

        // Must run first: on API 19–20 the branch below dereferences tintManager, which
        // initTintManager creates.
        initTintManager();
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared. The translucent flags set by initTintManager are
            // removed here.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //统一状态栏在设置前清除一遍标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        }else if (Build.VERSION.SDK_INT >= 19) {
            // Below API 21 there is no setStatusBarColor; content draws under the translucent bar
            // and the tint manager's view supplies the color.
            setTranslucentFlag(true);
            // 通过tintManager设置状态栏颜色
            tintManager.setStatusBarTintColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        }
    }

    /**
     * 抽取设置状态栏的公用代码
     */
    public void setDetailStatusBarTint(PbStockRecord  stockRecord, int FieldId) {

        initTintManager();
        // Relies on the tint manager created on the line above for its API 19–20 path.
        applyRecordStatusBarColor(stockRecord, FieldId);
    }

    private void setStatusBarTransparent(){
        // Dereferences tintManager, so callers run initTintManager before this.
        tintManager.setStatusBarTintResource(R.color.pb_transparent);
    }
    /**
     * 抽取设置状态栏的公用代码
     */
    private void applyRecordStatusBarColor(PbStockRecord  stockRecord, int FieldId) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The color comes from the static getColorByFieldBcgTinner, so only field 0x05 with a
            // valid record gives a rise or fall color.
            window.setStatusBarColor(getColorByFieldBcgTinner(stockRecord,FieldId));
        }else if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentFlag(true);
            tintManager.setStatusBarTintColor(getColorByFieldBcgTinner(stockRecord,FieldId));

        }
    }

    /**
     * Read-modify-write of the window attributes; setAttributes is needed because changing the
     * copied flags alone does not update the window. Every call in this class passes true.
     */
    @SuppressLint("InlinedApi")
    private void setTranslucentFlag(boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 通过反射，调用MIUI内部设置状态栏图标深色的方法
     * */
    private static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // A null window returns false. Any reflection failure in the first block, such as the MIUI
        // class or method being absent, also returns false. Otherwise it returns true even when
        // the second block fails.
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask. Passing the flag as both sets dark
                // icons; passing 0 with the flag as mask clears them.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {

                return false;
            }
            try {
                // setSystemUiVisibility replaces the whole visibility value rather than adding to
                // it, so earlier flags on the decor view are dropped; failures here are ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && RomUtils.isMiUIV7OrAbove()) {
                    if (darkmode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
            } catch (Exception e) {

            }
            return true;
        }
        return false;
    }
    /**
     * 加载获取状态栏的高度
     * */
    private void loadStatusBarHeight(){
        // 获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing; statusBarHeight then keeps its
        // current value, 0 by default.
        if (resourceId > 0) { //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
    }
    /**
     * 通过反射，调用魅族内部设置状态栏图标深色的方法
     ***/
    private static boolean setMeizuStatusBarDarkMode(Activity activity, boolean dark) {
        // Returns true only when both Meizu fields exist and the attributes were written back; any
        // exception leaves the result false.
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                field.setAccessible(true);
                meizuFlagsField.setAccessible(true);
                // MEIZU_FLAG_DARK_STATUS_BAR_ICON is read with a null receiver as a static field,
                // while meizuFlags is read per window from lp.
                int bit = field.getInt(null);
                int value = meizuFlagsField.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlagsField.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 通过DecorView的SystemUiVisibility设置status bar字体颜色
     *
     */
    private static void setDecorViewLightMode(Activity activity, boolean darkmode){

        // Replaces all visibility flags. LAYOUT_FULLSCREEN keeps content laid out under the status
        // bar in both modes, and only LIGHT_STATUS_BAR switches the icons to dark.
        View decorView = activity.getWindow().getDecorView();
        if (darkmode) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 设置状态栏字体颜色，根据ROM类型选择小米、魅族或原生的实现
     * @param activity 当前activity
     * @param darkmode 状态栏字体颜色
     */
    public static void setLightStatusBar(Activity activity, boolean darkmode) {

        // Below API 19, or with a null activity, nothing happens. Rom type 1 uses MIUI, 2 Meizu
        // and 3 the decor-view flags; any other value changes nothing. The boolean results of the
        // MIUI and Meizu paths are discarded.
        if (Build.VERSION.SDK_INT  >= 19) {
            if(activity == null)
                return;
            int index  = RomUtils.getLightStatusBarAvailableRomType();
            switch (index){
                case 1:
                    setMiuiStatusBarDarkMode(activity,darkmode);
                    break;
                case 2:
                    setMeizuStatusBarDarkMode(activity,darkmode);
                    break;
                case 3:
                    setDecorViewLightMode(activity,darkmode);
                    break;
            }
            return;
        }
    }

    /**
     * Creates the tint manager only on the first call, so later calls are no-ops. The tint starts
     * transparent. On API 21+ the translucent flag set here is cleared again by the color-setting
     * methods.
     */
    private void initTintManager() {
        if (tintManager != null)
            return;
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentFlag(true);
        }

        tintManager = new PbSystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);// 激活状态栏设置
        tintManager.setNavigationBarTintEnabled(true);//激活导航栏设置
        tintManager.setStatusBarTintResource(R.color.pb_transparent);
    }

    /**
     * 根据屏幕是否为刘海屏幕，设置透明状态栏。 上层选择是否需要设置黑色状态栏
     */
    public void setStatusBarVisible(boolean isNotchScreen) {
        // A notch screen gets the themed default color, while other screens get a transparent bar.
        if (!isNotchScreen) {
            // On a screen without a notch the bar is only made transparent. The tint manager is
            // created first when it does not exist yet.
            initTintManager();
            setStatusBarTransparent();
            return;
        }
        setDefaultStatusBarTint();
    }

    /**
     * 透明状态栏
     */
    public void setTransparentBarTint() {
        // Creates the tint manager when needed, then makes the bar transparent.
        initTintManager();
        setStatusBarTransparent();
    }

    /**
     * 获取状态栏高度，给需要动态设置状态高度的view使用
     */
    private int statusBarHeight;

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarTintColor(int tintColor) {
        // -1 means "leave the bar unchanged". Because -1 is also opaque white as an ARGB int,
        // opaque white cannot be applied through this method.
        if (tintColor == -1) {
            //如果是 -1 ，就不要设置
            return;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //统一状态栏在设置前清除一遍标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(tintColor);

        }else if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentFlag(true);
            // On API 19–20 a new tint manager replaces any existing one on each call, without the
            // transparent starting resource set in initTintManager.
            tintManager = new PbSystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);// 激活状态栏设置
            tintManager.setNavigationBarTintEnabled(true);//激活导航栏设置
            try {
                // Exceptions from applying the tint are printed and swallowed, so the call never
                // throws from here.
                tintManager.setStatusBarTintColor(tintColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 默认修改状态栏的颜色,完全取决于上层是否需要修改为黑色的状态栏
     */
    public void setStatusBarTranslucentOrNot(boolean isTranslucent, ImageView imgStatuBar, boolean isNotchScreen) {

        // -1 selects the theme's default bar color for the placeholder view.
        setStatusBarTranslucentOrNot(isTranslucent, imgStatuBar, isNotchScreen, -1);
    }

    /**
     * @param isTranslucent 是否透明
     * @param imgStatuBar   手动设置状态栏的imageView
     * @param isNotchScreen 是否为刘海屏
     * @param color         指定状态栏的颜色
     */
    public void setStatusBarTranslucentOrNot(boolean isTranslucent, ImageView imgStatuBar, boolean isNotchScreen, @ColorInt int color) {
        // The window bar is configured before the optional placeholder view, so it is applied even
        // when imgStatuBar is null.
        if (isTranslucent) {
            setTransparentBarTint();
        } else {
            setDefaultStatusBarTint();
        }

        if (imgStatuBar == null) {
            return;
        }
        if (isNotchScreen) {
            // 获取状态栏的高度
            if (statusBarHeight <= 0) {
                loadStatusBarHeight();
            }

            imgStatuBar.setVisibility(View.VISIBLE);
            if (color != -1) {
                imgStatuBar.setBackgroundColor(color);
            } else {
                imgStatuBar.setBackgroundColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
            }
            // The cast requires the placeholder's parent layout to be a LinearLayout; other layout
            // params throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgStatuBar.getLayoutParams();
            layoutParams.height = statusBarHeight;
        } else {
            imgStatuBar.setVisibility(View.GONE);
        }
    }

    /**
     * Compares one price value with 0 in the c_23 palette. For example, -5 gives c_23_3, 0 gives
     * c_23_4 and 12 gives c_23_2.
     */
    public int getColor(int price) {
        return getColorBcgFontName(price, 0);
    }

}
