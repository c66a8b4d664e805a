/*
 * Side drawer for the self-selected stock list, inflated into itself and wired in initView, which
 * both constructors call. Item clicks close the drawer and open an activity, a configured web page
 * or a protocol page through PbUIManager, or route alerts to registration. Activities go through
 * launchActivity, which adds the go_group_contracts flag to each intent. Two optional listeners
 * let the host react: one fires before the edit screen opens, the other when the hide-title toggle
 * changes. Several items are shown or hidden once at build time from PbGlobalData and
 * PbNewSelfDataManager flags, and the theme switch follows PbThemeManager through onThemeChanged.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.selfstock.PbSelfStockEditActivity;
import com.galrero.pbmobile.selfstock.PbSelfSyncActivity;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbTitleSettingActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbSelfSelectSettingMenuDrawer extends LinearLayout implements PbOnThemeChangedListener {
    public static final String TAG = PbSelfSelectSettingMenuDrawer.class.getSimpleName();

    /**
     * Context given to initView. It starts activities, and the anonymous listeners read it through
     * getDrawerContext to cast it to an Activity for UI commands.
     */
    private Context context;

    /**
     * Holds this drawer itself, because the layout is inflated with this as root; onThemeChanged
     * walks it.
     */
    private View menuView;
    private PbHqDrawerMenuItemSwitch themeSwitch;

    public PbSelfSelectSettingMenuDrawer(Context context) {
        this(context, null);
    }

    public PbSelfSelectSettingMenuDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Has no effect unless the direct parent is a DrawerLayout.
     */
    private void closeDrawer() {
        if (getParent() instanceof DrawerLayout) {
            ((DrawerLayout) this.getParent()).closeDrawer(this);
        }
    }

    /**
     * Uses the same mapping as the quote drawer: 0 means white and any other position means black,
     * with the current id compared ignoring case. Picking the active theme requests no change, and
     * the drawer closes at once with no delay.
     */
    private void switchTheme(final int pos) {
        String currentId = PbThemeManager.getInstance().getCurrentThemeId();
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
        closeDrawer();
    }

    private void openTitleSetting(View view) {
        closeDrawer();
        launchActivity(PbTitleSettingActivity.class);
    }

    /**
     * Static wrappers that give the anonymous listeners access to the private close and launch
     * methods.
     */
    public static void dismissDrawer(PbSelfSelectSettingMenuDrawer drawerContent) {
        drawerContent.closeDrawer();
    }

    public static void startDrawerActivity(PbSelfSelectSettingMenuDrawer drawerContent, Class<?> activity) {
        drawerContent.launchActivity(activity);
    }

    /**
     * Every activity started through here gets go_group_contracts = true, including the title,
     * sync, edit and alert-setting screens.
     */
    private void launchActivity(Class<?> activity) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("go_group_contracts", true);
        context.startActivity(intent);
    }

    /**
     * A single no-argument callback, reused both for the edit item and for the hide-title toggle.
     */
    public interface OnSelfEditListener {
        void onMenuClick();
    }
    /**
     * The checked state is not forwarded, since onMenuClick takes no argument. The host is
     * notified before the drawer closes.
     */
    private void onHideTitleToggled(boolean isChecked) {
        if(hideTitleListener != null){
            hideTitleListener.onMenuClick();
        }
        closeDrawer();
    }

    private OnSelfEditListener hideTitleListener;

    public void setOnHideTitleListener(OnSelfEditListener listener){
        this.hideTitleListener = listener;
    }



    /**
     * Fired before the drawer closes and the edit screen starts, so the host sees the click first.
     */
    private OnSelfEditListener selfEditListener;

    /**
     * Static accessor that the anonymous listeners below use to get the context they cast to
     * Activity for PbUICommand.
     */
    public static Context getDrawerContext(PbSelfSelectSettingMenuDrawer drawerContent) {
        return drawerContent.context;
    }

    private void openSelfSync(View view) {
        closeDrawer();
        launchActivity(PbSelfSyncActivity.class);
    }

    /**
     * The order is notify, close, then launch. With no listener set, the edit screen still opens.
     */
    private void openSelfEdit(View view) {
        if(selfEditListener != null){
            selfEditListener.onMenuClick();
        }
        closeDrawer();
        launchActivity(PbSelfStockEditActivity.class);
    }

    public void setOnSelfEditListener(OnSelfEditListener listener) {
        this.selfEditListener = listener;
    }

    public void initView(Context context) {
        this.context = context;
        menuView = LayoutInflater.from(context).inflate(R.layout.pb_self_select_drawer_menu,this);
        PbHqDrawerMenuItemText drawerMenuItemText = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_self_edit);
        drawerMenuItemText.setOnClickListener((view)->openSelfEdit(view));

        PbHqDrawerMenuItemText selfSyncMenuItemText = findViewById(R.id.pb_menu_self_sync);
        selfSyncMenuItemText.setOnClickListener((view)->openSelfSync(view));
        // The sync item is offered only when cloud self-select is supported.
        if (PbNewSelfDataManager.getInstance().isSupportCloudSelf()) {
            selfSyncMenuItemText.setVisibility(View.VISIBLE);
        } else {
            selfSyncMenuItemText.setVisibility(View.GONE);
        }

        PbHqDrawerMenuItemToggle selfHideTitleToggle = findViewById(R.id.pb_menu_self_hide_title);
        // Null-checked so the menu still builds when the layout has no such toggle. When present,
        // its state is tied to the named key in the MySettingConfig preferences.
        if(selfHideTitleToggle != null){
            selfHideTitleToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_SELF_ONE_GROUP_HIDE_TITLE", false);
            selfHideTitleToggle.setOnCheckedListener(this::onHideTitleToggled);
        }


        PbHqDrawerMenuItemText drawerMenuTitle = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_title_setting);
        drawerMenuTitle.setOnClickListener((view)->openTitleSetting(view));

        //推送预警
        RelativeLayout tuisongMenu = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_yujing);
        // Closes the drawer first, then onAlertClick picks registration or the alert list. The
        // item is hidden below unless checkAlertTradeSupport(-1, -1) reports support.
        tuisongMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PbSelfSelectSettingMenuDrawer.dismissDrawer(PbSelfSelectSettingMenuDrawer.this);
                onAlertClick();
            }
        });
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(-1, -1)) {
            tuisongMenu.setVisibility(View.GONE);
        } else {
            tuisongMenu.setVisibility(View.VISIBLE);
        }
        // Read once, so the KCCD and ZJLX web items below stay shown or hidden for the drawer's
        // lifetime.
        boolean isHQ768Enable = PbGlobalData.getInstance().isHQSupport("8");
        RelativeLayout drawerMenuKccd = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_kccd);
        drawerMenuKccd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PbSelfSelectSettingMenuDrawer.dismissDrawer(PbSelfSelectSettingMenuDrawer.this);
                // PbConfManager resolves the relative path into the URL sent with page id 900005.
                // The ZJLX item sends the same extras with a different path.
                String reqURL = PbConfManager.getInstance().getValidUrl("web1/modules/dataCenter/index.html#/Inventory");
                Intent intent = new Intent();
                intent.putExtra("pageId", 900005);
                intent.putExtra("url", reqURL);
                PbUIManager.getInstance().execUICommand(
                    new PbUICommand(900005, (Activity) PbSelfSelectSettingMenuDrawer.getDrawerContext(PbSelfSelectSettingMenuDrawer.this), intent, false)
                );
            }
        });

        RelativeLayout drawerMenuZJLX = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_zjlx);
        drawerMenuZJLX.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PbSelfSelectSettingMenuDrawer.dismissDrawer(PbSelfSelectSettingMenuDrawer.this);
                String reqURL = PbConfManager.getInstance().getValidUrl("web1/modules/mrkHot/index.html");
                Intent intent = new Intent();
                intent.putExtra("pageId", 900005);
                intent.putExtra("url", reqURL);
                PbUIManager.getInstance().execUICommand(
                    new PbUICommand(900005, (Activity) PbSelfSelectSettingMenuDrawer.getDrawerContext(PbSelfSelectSettingMenuDrawer.this), intent, false)
                );
            }
        });
        if (!isHQ768Enable) {
            drawerMenuKccd.setVisibility(GONE);
            drawerMenuZJLX.setVisibility(GONE);
        } else {
            drawerMenuKccd.setVisibility(VISIBLE);
            drawerMenuZJLX.setVisibility(VISIBLE);
        }
        //主题切换
        themeSwitch = (PbHqDrawerMenuItemSwitch) findViewById(R.id.pb_menu_theme);
        themeSwitch.setButtonText(context.getString(R.string.IDS_Theme_White), context.getString(R.string.IDS_Theme_Black));
        themeSwitch.setOnRadioButtonCheckedListener((pos) -> switchTheme(pos));
        // Sets the switch to the theme already active when the drawer is built.
        refreshMenuItemUiTheme();

        // 预警设置
        RelativeLayout drawerMenuWarming = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_alert_setting);
        drawerMenuWarming.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PbSelfSelectSettingMenuDrawer.dismissDrawer(PbSelfSelectSettingMenuDrawer.this);
                PbSelfSelectSettingMenuDrawer.startDrawerActivity(PbSelfSelectSettingMenuDrawer.this, PbAlertSettingActivity.class);
            }
        });

        // The privacy and user protocol items both run command 900004 with a URL read from the
        // privacy data by field name. Unlike the 900005 items, they put no pageId extra.
        RelativeLayout drawerMenuPrivacyPolicy = findViewById(R.id.pb_menu_privacy_policy);
        drawerMenuPrivacyPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PbSelfSelectSettingMenuDrawer.dismissDrawer(PbSelfSelectSettingMenuDrawer.this);
                // 隐私协议
                Intent intent = new Intent();
                intent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl"));
                PbUIManager.getInstance()
                        .execUICommand(new PbUICommand(900004, (Activity) PbSelfSelectSettingMenuDrawer.getDrawerContext(PbSelfSelectSettingMenuDrawer.this), intent, false));
            }
        });

        RelativeLayout drawerMenuUserProtocol = findViewById(R.id.pb_menu_user_protocol);
        drawerMenuUserProtocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PbSelfSelectSettingMenuDrawer.dismissDrawer(PbSelfSelectSettingMenuDrawer.this);
                // 用户协议
                Intent intent = new Intent();
                intent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl"));
                PbUIManager.getInstance()
                        .execUICommand(new PbUICommand(900004, (Activity) PbSelfSelectSettingMenuDrawer.getDrawerContext(PbSelfSelectSettingMenuDrawer.this), intent, false));
            }
        });

        // 是否支持交易 是否显示隐私协议
        if (PbGlobalData.getInstance().isNeedHideTrade()) {
            drawerMenuPrivacyPolicy.setVisibility(View.VISIBLE);
            drawerMenuUserProtocol.setVisibility(View.VISIBLE);
        } else {
            drawerMenuPrivacyPolicy.setVisibility(View.GONE);
            drawerMenuUserProtocol.setVisibility(View.GONE);
        }
    }

    /**
     * No alert permission leads to the registration page; otherwise the alert list opens with this
     * drawer's context.
     */
    public void onAlertClick() {
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage();
        } else {
            PbYTZUtils.startAlertListActivity(context);
        }
    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) menuView);
        refreshMenuItemUiTheme();
    }

    /**
     * Only the exact id "Theme_White" selects position 0; any other id, null included, selects 1.
     * Does nothing before initView assigns themeSwitch.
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
