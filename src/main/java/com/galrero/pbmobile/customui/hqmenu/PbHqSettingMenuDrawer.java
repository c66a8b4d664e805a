/*
 * Side drawer for the quote screen that inflates its menu layout into itself and wires every item
 * in initView, which both constructors call. Item clicks close the drawer and then open an
 * activity, run a PbUIManager command that loads a configured web page, or route alerts to
 * registration. The theme switch closes the drawer after asking PbThemeManager for the chosen
 * theme. The switch and the theme manager stay in step both ways: a switch change requests a
 * theme, and onThemeChanged re-themes the views and re-selects the switch. onOpen refreshes the
 * blocked-breed count each time the drawer opens.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbQHBlockBreedsActivity;
import com.galrero.pbmobile.settings.PbTitleSettingActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbHqSettingMenuDrawer extends LinearLayout implements PbOnThemeChangedListener {
    public static final String TAG = PbHqSettingMenuDrawer.class.getSimpleName();

    /**
     * Main-thread handler created in initView; switchTheme uses it to post the drawer close 50 ms
     * after the theme request instead of closing inline.
     */
    private Handler handler;

    /**
     * Inflating with this as root returns the root, so this holds the drawer itself;
     * onThemeChanged walks it to re-apply theme attributes.
     */
    private View menuView;
    private boolean pendingFlag;

    /**
     * Kept so that refreshMenuItemUiTheme can set the selection whenever the theme changes outside
     * the switch.
     */
    private PbHqDrawerMenuItemSwitch themeSwitch;
    public Context mContext;

    public PbHqSettingMenuDrawer(Context context) {
        this(context, null);
    }

    public PbHqSettingMenuDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Has no effect unless the direct parent is a DrawerLayout, for example while the view is
     * detached or placed in another container.
     */
    private void closeDrawer() {
        if (getParent() instanceof DrawerLayout) {
            ((DrawerLayout) this.getParent()).closeDrawer(this);
        }
    }

    /**
     * Position 0 selects the white theme and any other position selects the black one, matching
     * the button text order set in initView. A change is requested only when the current id
     * differs, compared ignoring case, so picking the theme that is already active only closes the
     * drawer.
     */
    private void switchTheme(final int pos) {
        String currentId = PbThemeManager.getInstance().getCurrentThemeId();
        PbLog.d(TAG, "currentId:" + currentId + ",pos=" + pos);
        if (pos == 0) {
            //正在显示黑色主题 切换为白色
            if (!"Theme_White".equalsIgnoreCase(currentId)) {
                PbThemeManager.getInstance().changeTheme("Theme_White");
            }
        } else {
            //正在显示白色 切为黑色
            if (!"Theme_Black".equalsIgnoreCase(currentId)) {
                PbThemeManager.getInstance().changeTheme("Theme_Black");
            }
        }
        //延迟关掉侧边栏
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDrawer(PbHqSettingMenuDrawer.this);
                }
            }, 50);
        } else {
            closeDrawer();
        }
    }

    /**
     * Closes the drawer, then starts the blocked-breeds screen for a result with request code 326.
     * The context must be an Activity for the cast to succeed.
     */
    private void openBlockBreedsActivity(View view) {
        closeDrawer();
        Intent intent = new Intent(mContext, PbQHBlockBreedsActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 326);
    }

    /**
     * Static wrappers that let the anonymous click listeners reach the private closeDrawer and
     * launchActivity of a given drawer.
     */
    public static void dismissDrawer(PbHqSettingMenuDrawer drawerContent) {
        drawerContent.closeDrawer();
    }

    public static void startDrawerActivity(PbHqSettingMenuDrawer drawerContent, Class<?> activity) {
        drawerContent.launchActivity(activity);
    }

    private void launchActivity(Class<?> activity) {
        mContext.startActivity(new Intent(mContext, activity));
    }

    /**
     * Reads the blocked count again on each call. For example, 3 blocked breeds gives the label
     * 已屏蔽3个. Does nothing if the layout has no such item.
     */
    private void refreshBlockCount(){
        PbHqDrawerMenuItemText pbpzMenuItem = findViewById(R.id.pb_menu_pbpz);
        if(pbpzMenuItem != null){
            pbpzMenuItem.setOptionText(String.format("已屏蔽%d个", PbQHBlockBreedsActivity.getBlockBreedNum()));
        }
    }

    private void onAlertItemClick(View v) {
        closeDrawer();
        onAlertClick();
    }

    /**
     * Runs from both constructors, so every item is wired and the switch is synced before the
     * drawer is first shown. The passed context is the one given to super, which is why it matches
     * getContext().
     */
    public void initView(Context context) {
        mContext = context;
        menuView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu, this);
        PbLog.d(TAG, "initView: getContext()"+getContext().equals(context));

        // Read once here, so the two web-page items below stay shown or hidden for this drawer's
        // lifetime.
        boolean isHQ768Enable = PbGlobalData.getInstance().isHQSupport("8");
        PbHqDrawerMenuItemText drawerMenuKccd = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_kccd);
        drawerMenuKccd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDrawer(PbHqSettingMenuDrawer.this);
                // PbConfManager resolves the relative path into a full URL. The URL is sent with
                // page id 900005, the same extras the ZJLX item uses with a different path.
                String reqURL = PbConfManager.getInstance().getValidUrl("web1/modules/dataCenter/index.html#/Inventory");
                Intent intent = new Intent();
                intent.putExtra("pageId", 900005);
                intent.putExtra("url", reqURL);
                PbUIManager.getInstance().execUICommand(
                    new PbUICommand(900005, (Activity) mContext, intent, false));
            }
        });

        PbHqDrawerMenuItemText drawerMenuZJLX = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_zjlx);
        drawerMenuZJLX.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDrawer(PbHqSettingMenuDrawer.this);
                String reqURL = PbConfManager.getInstance().getValidUrl("web1/modules/mrkHot/index.html");
                Intent intent = new Intent();
                intent.putExtra("pageId", 900005);
                intent.putExtra("url", reqURL);
                PbUIManager.getInstance().execUICommand(
                    new PbUICommand(900005, (Activity) mContext, intent, false));
            }
        });

        if (!isHQ768Enable) {
            drawerMenuKccd.setVisibility(GONE);
            drawerMenuZJLX.setVisibility(GONE);
        } else {
            drawerMenuKccd.setVisibility(VISIBLE);
            drawerMenuZJLX.setVisibility(VISIBLE);
        }

        //我的行情
        PbHqDrawerMenuItemText drawerMenuMyHQ = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_my_hq_setting);
        drawerMenuMyHQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDrawer(PbHqSettingMenuDrawer.this);
                startDrawerActivity(PbHqSettingMenuDrawer.this, PbMyHqHeadSettingActivity.class);
            }
        });

        //标题页
        PbHqDrawerMenuItemText drawerMenuTitle = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_title_setting);
        drawerMenuTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDrawer(PbHqSettingMenuDrawer.this);
                startDrawerActivity(PbHqSettingMenuDrawer.this, PbTitleSettingActivity.class);
            }
        });
        //推送预警
        PbHqDrawerMenuItemText tuisongMenu = findViewById(R.id.pb_menu_yujing);
        // Clicks go through onAlertItemClick, which closes the drawer before onAlertClick chooses
        // between registration and the alert list.
        tuisongMenu.setOnClickListener(this::onAlertItemClick);
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(-1 , -1)) {
            tuisongMenu.setVisibility(View.GONE);
        } else {
            tuisongMenu.setVisibility(View.VISIBLE);
        }
        // 屏蔽品种
        PbHqDrawerMenuItemText pbpzMenuItem = findViewById(R.id.pb_menu_pbpz);
        // Unlike the other items this one is null-checked, so the menu still builds without it.
        // The text set here is only an initial value, and onOpen refreshes it later.
        if(pbpzMenuItem != null){
            pbpzMenuItem.setOnClickListener(this::openBlockBreedsActivity);
            pbpzMenuItem.setOptionText(String.format("已屏蔽%d个", PbQHBlockBreedsActivity.getBlockBreedNum()));
        }


        //主题切换
        themeSwitch = (PbHqDrawerMenuItemSwitch) findViewById(R.id.pb_menu_theme);
        themeSwitch.setButtonText(mContext.getString(R.string.IDS_Theme_White), mContext.getString(R.string.IDS_Theme_Black));
        // Bound to the main looper, so the delayed close in switchTheme runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        themeSwitch.setOnRadioButtonCheckedListener((pos) -> switchTheme(pos));
        // Sets the switch to the theme already active when the drawer is built.
        refreshMenuItemUiTheme();

        // 预警设置
        PbHqDrawerMenuItemText drawerMenuWarming = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_alert_setting);
        drawerMenuWarming.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDrawer(PbHqSettingMenuDrawer.this);
                startDrawerActivity(PbHqSettingMenuDrawer.this, PbAlertSettingActivity.class);
            }
        });
    }


    /**
     * Users without alerts enabled are sent to the registration page instead of the alert list.
     */
    public void onAlertClick() {
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage();
        } else {
            PbYTZUtils.startAlertListActivity(mContext);
        }
    }

    /**
     * Must be called on each open, because after initView this is the only path that updates the
     * blocked-count label.
     */
    public void onOpen(){
        refreshBlockCount();
    }

    @Override
    public void onThemeChanged() {
        PbLog.d(TAG, "onThemeChanged: ");
        PbViewTools.traversalViewTheme((ViewGroup) menuView);
        refreshMenuItemUiTheme();
    }

    /**
     * Uses an exact, case-sensitive match: only "Theme_White" selects position 0, and any other
     * id, null included, selects position 1. Does nothing until initView has assigned themeSwitch.
     */
    public void refreshMenuItemUiTheme() {
        if (themeSwitch != null) {
            String currentId = PbThemeManager.getInstance().getCurrentThemeId();
            if ("Theme_White".equals(currentId)) {
                themeSwitch.setSelection(0);
            } else {
                themeSwitch.setSelection(1);
            }
        }
    }
}
