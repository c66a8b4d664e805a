/*
 * Inflates a settings drawer menu and wires each item, keeping a reference to every item view it
 * finds in a public field. Text items close the drawer and open a settings screen or call back to
 * the host, toggle and two-way switch items are bound to keys in the "MySettingConfig"
 * preferences, and several items are registered with a guide flag in "hq_detail_guide". initView
 * inflates the layout and then setCompleteMenu runs every setup method, after which trade-related
 * items are shown or hidden from PbGlobalData checks on the stock record's MarketID and GroupFlag.
 * updateMenuData re-reads the option texts that mirror stored settings, and updateNewFunRemind
 * clears two guide flags.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbBandHighLowPriceSettingActivity;
import com.galrero.pbmobile.settings.PbChoiceSettingActivity;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.pbmobile.settings.PbKLineStyleSettingActivity;
import com.galrero.pbmobile.settings.PbQhKmkmPriceSettingActivity;
import com.galrero.pbmobile.settings.PbRightCJDetailSettingActivity;
import com.galrero.pbmobile.settings.PbSignalSettingActivity;
import com.galrero.pbmobile.settings.PbSubViewSettingActivity;
import com.galrero.pbmobile.settings.PbZhangdieChangeSettingActivity;
import com.galrero.pbmobile.stockdetail.PbDetailDrawLineSettingActivity;
import com.galrero.pbmobile.stockdetail.PbDrawLineManagerActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.strategy.PbStrategy;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Each setup method returns early when the inflated layout has no view with its id, leaving that
 * field null, so every later use of a field checks for null first.
 */
public class PbDefaultMenuViewHolder extends PbBaseMenuViewHolder {
    /**
     * Item views found by setCompleteMenu; all stay null until initView has run.
     */
    public PbHqDrawerMenuItemText menu_right_cjmx_setting;
    public PbHqDrawerMenuItemText menu_portrait_subview_setting;
    public PbHqDrawerMenuItemText menu_drawline_price_setting;
    public PbHqDrawerMenuItemText menu_kmkm_price;
    public PbHqDrawerMenuItemSwitch menu_kmkm_ui_style;
    public PbHqDrawerMenuItemSwitch menu_ui_theme;
    public PbHqDrawerMenuItemText menu_zszy;
    public PbHqDrawerMenuItemText menu_condition_trade_list;
    public PbHqDrawerMenuItemText menu_alert;
    public PbHqDrawerMenuItemText menu_band_price;
    public PbHqDrawerMenuItemText menu_zd_calc_setting;
    public PbHqDrawerMenuItemText menu_indicator_setting;
    public PbHqDrawerMenuItemText menu_signal_setting;
    public PbHqDrawerMenuItemText menu_go_trade_page;
    public PbHqDrawerMenuItemText menu_figure_tab_setting;
    public PbHqDrawerMenuItemText menu_figure_draw_line_setting;
    public PbHqDrawerMenuItemText menu_notice_type_setting;
    public PbHqDrawerMenuItemText menu_draw_line_management;
    public PbHqDrawerMenuItemText menu_kline_candle_style;

    /**
     * Toggle items, each bound in its setup method to a boolean key in "MySettingConfig" with its
     * own default value.
     */
    public PbHqDrawerMenuItemToggle menu_singletap_switch_indicator;
    public PbHqDrawerMenuItemToggle menu_doubletap_switch_landscape;
    public PbHqDrawerMenuItemToggle menu_crossline_attach_kline;
    public PbHqDrawerMenuItemToggle menu_hide_pankou_head_switch;
    public PbHqDrawerMenuItemToggle menu_trend_shadow_switch;

    /**
     * Receives the go-to-trade click; while it is null that item only closes the drawer.
     */
    public QHMenuInterface menuInterface;

    /**
     * Only stores the context and record through the base class; no view exists until initView is
     * called.
     */
    public PbDefaultMenuViewHolder(Context context, PbStockRecord stockRecord) {
        super(context, stockRecord);
    }

    @Override
    public void initView() {
        // mRootView must be assigned before setCompleteMenu, because every setup method searches
        // it with findViewById; a null parent means the root is inflated unattached.
        mRootView = LayoutInflater.from(mContext).inflate(getMenuInflaterId(), null);
        setCompleteMenu();
    }

    /**
     * Public and non-final, so a subclass can return another layout, and the setup methods then
     * bind whichever of the same ids that layout contains.
     */
    public int getMenuInflaterId() {
        return R.layout.pb_detail_drawer_menu_qh;
    }

    /**
     * Gives the item's on-screen bounds from getGlobalVisibleRect, or an empty Rect when the item
     * was never found.
     */
    public Rect getMenuPortraitSubviewSettingRect() {
        return getVisibleRect(menu_portrait_subview_setting);
    }

    public Rect getMenuPortraitCJMXSettingRect() {
        return getVisibleRect(menu_right_cjmx_setting);
    }

    /**
     * The setup calls come first because the visibility blocks at the end read fields they assign,
     * such as menu_kmkm_ui_style, menu_zszy and menu_drawline_price_setting. The block order
     * matters too: the checks here overwrite any visibility set earlier for these items.
     */
    public void setCompleteMenu(){
        goTradePage();//快速去交易
        setIndicator();//指标设置
        setSignal();//策略信号设置

        addSubViewNum();//分析图数量

        setCJMXShowOrder();//右侧成交明细显示类型设置

        crossLineAttach();//跟K线走
        setGraphLinesShow();//显示画线
        setZDComparePrice();//涨跌计算价格设置
        setBindPrice();//设置上下轨

        hidePankou();//隐藏盘口
        addTrendShadow();//分时阴影面积
        switchKLineIndicators();//单击切换指标
        doubleClickSwitchLandView();//双击切换到横屏

        commonCycleSetting();//常用周期设置
        setQuickTradeStyle();//快速交易模式

        setQuickTradeDefaultPrice(); //快速交易默认价格
        setLineTradeDefaultPrice();//画线交易

        setAlert(); //设置报警
        setCondition(); //设置条件单
        setZSZY(); //设置止损止盈

        setUITheme();//ui 主题
        addKLineStyle();//k线风格

        setAlertType();//报警通知方式

        setDrawLineManagement();
        // Cast as a PbThemeView, and null when the layout has no sep_line view.
        PbThemeView sepLine = (PbThemeView) mRootView.findViewById(R.id.sep_line);
        // The two quick-trade items and the separator share a single condition, so they are always
        // shown or hidden together.
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            if (menu_kmkm_ui_style != null)
                menu_kmkm_ui_style.setVisibility(View.VISIBLE);

            if (menu_kmkm_price != null)
                menu_kmkm_price.setVisibility(View.VISIBLE);

            if (sepLine != null)
                sepLine.setVisibility(View.VISIBLE);

        } else {
            if (menu_kmkm_ui_style != null)
                menu_kmkm_ui_style.setVisibility(View.GONE);

            if (menu_kmkm_price != null)
                menu_kmkm_price.setVisibility(View.GONE);

            if (sepLine != null)
                sepLine.setVisibility(View.GONE);

        }
        //支持云交易
        if (!PbGlobalData.getInstance().
                checkCloudTradeSupport(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            // These three items are hidden when checkCloudTradeSupport fails for this record's
            // MarketID and GroupFlag, and are shown again otherwise.
            if (menu_condition_trade_list != null) {
                menu_condition_trade_list.setVisibility(View.GONE);
            }
            if (menu_zszy != null) {
                menu_zszy.setVisibility(View.GONE);
            }
            if(menu_drawline_price_setting != null){
                menu_drawline_price_setting.setVisibility(View.GONE);
            }

        } else {
            //云交易支持
            if (menu_condition_trade_list != null) {
                menu_condition_trade_list.setVisibility(View.VISIBLE);
            }

            if (menu_zszy != null) {
                menu_zszy.setVisibility(View.VISIBLE);
            }

            if (menu_drawline_price_setting != null) {
                menu_drawline_price_setting.setVisibility(View.VISIBLE);
            }
        }
    }

    //******************************************************************************************************************
    //*******************下面是各项参数的方法***********************************************
    //******************************************************************************************************************
    public void goTradePage() {
        // Same pattern as every setup method below: find the view, store it in its field, return
        // if absent, then attach a listener.
        menu_go_trade_page = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_go_trade_page);
        if (menu_go_trade_page == null) {
            return;
        }
        menu_go_trade_page.setOnClickListener(this::onGoTradeClick);
    }


    /**
     * The click handler reads menuInterface at click time, so this may be called before or after
     * initView.
     */
    public void setMenHolderInterface(QHMenuInterface qhMenuInterface) {
        menuInterface = qhMenuInterface;
    }

    /**
     * Has no effect before goTradePage has found the item. Any later setCompleteMenu run does not
     * reset this visibility.
     */
    public void seShowTradeMenu(boolean show) {
        if (menu_go_trade_page != null) {
            menu_go_trade_page.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Implemented by the host to perform the jump to trading when the go-trade item is clicked.
     */
    public interface QHMenuInterface {
        void goToTrade();
    }


    // 常用指标设置
    public void setIndicator() {
        menu_indicator_setting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_indicator_setting);
        if (menu_indicator_setting == null) {
            return;
        }
        menu_indicator_setting.setOnClickListener(this::onIndicatorSettingClick);
        // Flags the item through the "hq_detail_guide" preferences file with a default of false;
        // onIndicatorSettingClick calls setGuideShowed on the same item.
        menu_indicator_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_indicator_setting_spot", false);
    }

    // 信号设置/自定义信号设置
    public void setSignal() {
        menu_signal_setting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_signal_setting);
        if (menu_signal_setting == null) {
            return;
        }
        menu_signal_setting.setOnClickListener(this::onSignalSettingClick);
        // 如果没有配置策略域名地址，则不显示“策略信号”的设置菜单项
        if (!PbStrategy.getInstance().hasServerUrl()) {
            menu_signal_setting.setVisibility(View.GONE);
        }
    }

    // 分时图/分析图副图数量设置
    public void addSubViewNum() {
        menu_portrait_subview_setting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_portrait_subview_setting);
        if (menu_portrait_subview_setting == null) {
            return;
        }
        menu_portrait_subview_setting.setOnClickListener(this::onSubViewSettingClick);
        menu_portrait_subview_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_sub_view_spot", false);
    }

    public void setCJMXShowOrder() {
        menu_right_cjmx_setting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_right_cjmx_setting);
        if (menu_right_cjmx_setting == null) {
            return;
        }
        menu_right_cjmx_setting.setOnClickListener(this::onCJMXShowOrderClick);
        // The stored index goes straight into sRightCjDetail, so it must lie within that array;
        // the same lookup is repeated in updateMenuData.
        menu_right_cjmx_setting.setOptionText(PbSettingDataManager.sRightCjDetail[PbSettingDataManager.getRightCjDetailIndex()]);
    }

    //十字线跟着K线走
    public void crossLineAttach() {
        menu_crossline_attach_kline = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_crossline_attach_kline);
        if (menu_crossline_attach_kline == null) {
            return;
        }
        // Defaults to false when the key has never been stored, while the trend-shadow, double-tap
        // and single-tap toggles below default to true.
        menu_crossline_attach_kline.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        menu_crossline_attach_kline.setOnCheckedListener(this::onCrossLineToggle);

    }

    // 画线显示
    public void setGraphLinesShow() {
        menu_figure_draw_line_setting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_figure_draw_line_setting);
        if (menu_figure_draw_line_setting == null) {
            return;
        }
        menu_figure_draw_line_setting.setOnClickListener(this::onGraphLinesClick);
        menu_figure_draw_line_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_figure_draw_line_spot", false);
    }

    // 设置涨跌计算价格
    public void setZDComparePrice() {
        menu_zd_calc_setting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_zd_calc_setting);
        if (menu_zd_calc_setting == null) {
            return;

        }
        menu_zd_calc_setting.setOnClickListener(this::onZDComparePriceClick);
    }

    // 上下轨价格设置
    public void setBindPrice() {
        menu_band_price = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_band_price);
        if (menu_band_price == null) {
            return;
        }
        menu_band_price.setOnClickListener(this::onBandPriceClick);
    }

    //隐藏盘口
    public void hidePankou() {
        // The field name differs from the layout id it is found by, menu_pankou_head_indicator.
        menu_hide_pankou_head_switch = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_pankou_head_indicator);
        if (menu_hide_pankou_head_switch == null) {
            return;
        }
        menu_hide_pankou_head_switch.setPrefAttrs("MySettingConfig", "PREF_KEY_HIDE_PANKOW_HEAD", false);
        menu_hide_pankou_head_switch.setOnCheckedListener(this::onHidePankouToggle);
        menu_hide_pankou_head_switch.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_hide_price_new", false);
    }

    public void setAlert() {
        menu_alert = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_alert);
        if (menu_alert == null) {
            return;
        }
        menu_alert.setOnClickListener(this::onAlertMenuClick);

        // Unlike the cloud-trade items, the alert item sets its visibility both ways inside its
        // own setup, from checkAlertTradeSupport.
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            menu_alert.setVisibility(View.GONE);
        } else {
            menu_alert.setVisibility(View.VISIBLE);
        }
    }

    public void setAlertType() {
        menu_notice_type_setting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_notice_type_setting);
        if (menu_notice_type_setting == null) {
            return;
        }
        menu_notice_type_setting.setOnClickListener(this::onAlertTypeClick);
    }

    //分时阴影
    public void addTrendShadow() {
        // Found by the id menu_trend_shadow_indicator.
        menu_trend_shadow_switch = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_trend_shadow_indicator);
        if (menu_trend_shadow_switch == null) {
            return;
        }
        menu_trend_shadow_switch.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_TREND_SHADOW", true);
        menu_trend_shadow_switch.setOnCheckedListener(this::onTrendShadowToggle);
        menu_trend_shadow_switch.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_trend_shadow_new", false);

    }

    //双击切换到横屏
    public void doubleClickSwitchLandView() {
        menu_doubletap_switch_landscape = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_doubletap_switch_landscape);
        if (menu_doubletap_switch_landscape == null) {
            return;
        }
        menu_doubletap_switch_landscape.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE", true);
        menu_doubletap_switch_landscape.setOnCheckedListener(this::onDoubleTapLandscapeToggle);
    }

    //单击切换指标
    public void switchKLineIndicators() {
        menu_singletap_switch_indicator = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_singletap_switch_indicator);
        if (menu_singletap_switch_indicator == null) {
            return;
        }
        menu_singletap_switch_indicator.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);
        menu_singletap_switch_indicator.setOnCheckedListener(this::onSingleTapIndicatorToggle);

    }

    //常用周期设置
    public void commonCycleSetting() {
        menu_figure_tab_setting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_figure_tab_setting);
        if (menu_figure_tab_setting == null) {
            return;
        }
        menu_figure_tab_setting.setOnClickListener(this::onCommonCycleClick);
        menu_figure_tab_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_figure_tab_spot", false);
    }

    //快速交易交易模式选择
    public void setQuickTradeStyle() {
        menu_kmkm_ui_style = (PbHqDrawerMenuItemSwitch) mRootView.findViewById(R.id.menu_kmkm_ui_style);
        if (menu_kmkm_ui_style == null) {
            return;
        }
        // The first label corresponds to index 0 and the second to index 1, matching the two
        // values passed to setPrefAttrs below.
        menu_kmkm_ui_style.setButtonText(
                mContext.getString(R.string.IDS_ChuanTong),
                mContext.getString(R.string.IDS_SanJian));
        int defaultSelect = PbGlobalData.getInstance().getDefaultQhTradeMode();
        // Uses 0 and 1 as the two stored values under "ISQHQuickTradeStyle", with defaultSelect as
        // the value when nothing is stored yet.
        menu_kmkm_ui_style.setPrefAttrs("MySettingConfig", "ISQHQuickTradeStyle", 0, 1, defaultSelect);

        menu_kmkm_ui_style.setOnRadioButtonCheckedListener(this::onQuickTradeStyleChanged);
    }


    //快速交易默认价格
    public void setQuickTradeDefaultPrice() {
        menu_kmkm_price = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_kmkm_price);
        if (menu_kmkm_price == null) {
            return;
        }
        menu_kmkm_price.setOnClickListener(this::onQuickTradePriceClick);
        // Same direct array lookup as the transaction-detail text: getQhKmkmPriceIndex must stay
        // within sKmkmPriceTypesQH.
        menu_kmkm_price.setOptionText(PbSettingDataManager.sKmkmPriceTypesQH[PbSettingDataManager.getQhKmkmPriceIndex()]);
    }

    private String buildLineTradeOptionText() {
        // Joins the two parts with the Chinese list comma, so a price text "A" and a period text
        // "B" give "A、B".
        String purchasePrice = PbContractDetailUtil.getLineTradePrice(true);
        String tradePeriod = PbContractDetailUtil.getLineTradeValidTime();
        return purchasePrice + "、" + tradePeriod;
    }

    private Rect getVisibleRect(PbHqDrawerMenuItemText view) {
        // Builds a new Rect on each call, so a caller may modify the result freely.
        Rect visibleRect = new Rect();
        if (view != null) {
            view.getGlobalVisibleRect(visibleRect);
        }
        return visibleRect;
    }

    //画线默认交易
    public void setLineTradeDefaultPrice() {
        menu_drawline_price_setting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_drawline_price_setting);
        if (menu_drawline_price_setting == null) {
            return;
        }
        // The text is set at setup time and rebuilt in updateMenuData, so it reflects whatever
        // PbContractDetailUtil returns at each of those moments.
        menu_drawline_price_setting.setOptionText(buildLineTradeOptionText());
        menu_drawline_price_setting.setOnClickListener(this::onLineTradePriceClick);
        //新功能引导
        menu_drawline_price_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_draw_line_trade_spot", false);

    }

    //UI风格
    public void setUITheme() {
        menu_ui_theme = (PbHqDrawerMenuItemSwitch) mRootView.findViewById(R.id.menu_ui_theme);
        if (menu_ui_theme == null) {
            return;
        }

        menu_ui_theme.setButtonText(
                mContext.getString(R.string.IDS_Theme_White),
                mContext.getString(R.string.IDS_Theme_Black));
        // The listener is attached before the initial selection is applied.
        menu_ui_theme.setOnRadioButtonCheckedListener(this::onThemeChanged);

        String theme = PbThemeManager.getInstance().getCurrentThemeId();
        // Only the exact id "Theme_White" selects index 0; any other id, including null, selects
        // index 1.
        if ("Theme_White".equals(theme))
            menu_ui_theme.setSelection(0);
        else
            menu_ui_theme.setSelection(1);
    }

    //k线风格
    public void addKLineStyle() {
        menu_kline_candle_style = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_kline_candle_style);
        if (menu_kline_candle_style == null) {
            return;
        }
        menu_kline_candle_style.setOnClickListener(this::onKLineStyleClick);
        menu_kline_candle_style.setGuidePrefAttrs("hq_detail_guide", "pb_detail_kline_candle_style_spot", false);
    }

    //自选止盈止损
    public void setZSZY() {
        menu_zszy = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_zszy);
        if (menu_zszy == null) {
            return;
        }
        menu_zszy.setOnClickListener(this::onZSZYMenuClick);
    }

    //条件单
    public void setCondition() {
        menu_condition_trade_list = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_condition_trade_list);
        if (menu_condition_trade_list == null) {
            return;
        }
        menu_condition_trade_list.setOnClickListener(this::onConditionListMenuClick);
    }

    //画线管理
    public void setDrawLineManagement() {
        // The field name differs from the layout id it is found by,
        // menu_figure_draw_line_management.
        menu_draw_line_management = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_figure_draw_line_management);
        if (menu_draw_line_management == null) {
            return;
        }
        menu_draw_line_management.setOnClickListener(this::onDrawLineManagerClick);
        menu_draw_line_management.setGuidePrefAttrs("hq_detail_guide", "pb_detail_draw_line_manager_spot", false);
    }

    /**
     * Rebuilds the three texts that show stored settings; items that were never found are skipped.
     */
    @Override
    public void updateMenuData() {
        if (menu_kmkm_price != null)
            menu_kmkm_price.setOptionText(PbSettingDataManager.sKmkmPriceTypesQH[PbSettingDataManager.getQhKmkmPriceIndex()]);

        if (menu_drawline_price_setting != null) {
            menu_drawline_price_setting.setOptionText(buildLineTradeOptionText());
        }

        if (menu_right_cjmx_setting != null) {
            menu_right_cjmx_setting.setOptionText(PbSettingDataManager.sRightCjDetail[PbSettingDataManager.getRightCjDetailIndex()]);
        }
    }

    @Override
    public void updateNewFunRemind() {
        // Uses the same "hq_detail_guide" file that the items receive through setGuidePrefAttrs.
        SharedPreferences prefs = mContext
                .getSharedPreferences("hq_detail_guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        //隐藏盘口 启用新功能不再展示
        editor.putBoolean(String.valueOf(15), true);
        //分时阴影 面积
        editor.putBoolean(String.valueOf(14), true);
        // apply writes to memory at once and to disk asynchronously; the two item views are then
        // told through setGuideShowed directly.
        editor.apply();
        if (menu_hide_pankou_head_switch != null) {

            menu_hide_pankou_head_switch.setGuideShowed();

        }
        if (menu_trend_shadow_switch != null) {

            menu_trend_shadow_switch.setGuideShowed();

        }
    }

    //******************************************************************************************************************
    //*******************下面是各项参数的监听***********************************************
    //******************************************************************************************************************

    private void onGoTradeClick(View view) {
        // Every handler closes the drawer before it navigates or calls back.
        closeDrawer();

        if (menuInterface != null) {
            menuInterface.goToTrade();
        }

    }

    private void onGraphLinesClick(View view) {
        // The field is non-null here, because the listener is attached only after the null check
        // in setGraphLinesShow.
        menu_figure_draw_line_setting.setGuideShowed();

        closeDrawer();
        Intent intent = new Intent(mContext, PbDetailDrawLineSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void onZDComparePriceClick(View view) {
        closeDrawer();
        Intent intent = new Intent(mContext,
                PbZhangdieChangeSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void onBandPriceClick(View view) {
        closeDrawer();
        Intent intent = new Intent(mContext,
                PbBandHighLowPriceSettingActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Casts mContext to Activity so a result can come back under REQUEST_CODE_INDICATOR; a context
     * that is not an Activity throws ClassCastException.
     */
    private void onIndicatorSettingClick(View view) {
        menu_indicator_setting.setGuideShowed();

        closeDrawer();
        ((Activity) mContext).startActivityForResult(new Intent(mContext,
                PbIndicatorSettingActivity.class), REQUEST_CODE_INDICATOR);
    }

    /**
     * The result returns under REQUEST_CODE_SIGNAL, and this needs the same Activity context as
     * the indicator handler.
     */
    private void onSignalSettingClick(View view) {
        closeDrawer();
        ((Activity) mContext).startActivityForResult(new Intent(mContext,
                PbSignalSettingActivity.class), REQUEST_CODE_SIGNAL);
    }

    /**
     * The result returns under REQUEST_CODE_SUBVIEW_NUM.
     */
    private void onSubViewSettingClick(View v) {
        menu_portrait_subview_setting.setGuideShowed();

        closeDrawer();
        ((Activity) mContext).startActivityForResult(new Intent(mContext,
                PbSubViewSettingActivity.class), REQUEST_CODE_SUBVIEW_NUM);
    }

    private void onCJMXShowOrderClick(View v) {
        closeDrawer();
        Intent intent = new Intent(mContext, PbRightCJDetailSettingActivity.class);
        mContext.startActivity(intent);

    }

    /**
     * The new state is not read here; the item was bound to its preference key in crossLineAttach.
     */
    private void onCrossLineToggle(boolean checkState) {
        closeDrawer();
    }

    private void onAlertTypeClick(View view) {
        closeDrawer();
        Intent intent = new Intent(mContext, PbAlertSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void onKLineStyleClick(View view) {
        menu_kline_candle_style.setGuideShowed();

        closeDrawer();
        ((Activity) mContext).startActivity(new Intent(mContext,
                PbKLineStyleSettingActivity.class));
    }

    private void onDrawLineManagerClick(View view) {
        menu_draw_line_management.setGuideShowed();

        closeDrawer();
        ((Activity) mContext).startActivity(new Intent(mContext, PbDrawLineManagerActivity.class));
    }

    /**
     * Alert, condition-list and stop-loss/take-profit clicks hand off to inherited methods after
     * closing the drawer.
     */
    private void onAlertMenuClick(View view) {
        closeDrawer();
        onAlertClick();
    }

    private void onConditionListMenuClick(View view) {
        closeDrawer();
        onConditionListClick();
    }

    private void onZSZYMenuClick(View view) {
        closeDrawer();
        onZSZYListClick();
    }

    /**
     * Index 0 maps to "Theme_White" and any other index to "Theme_Black". changeTheme runs only
     * when the current id differs ignoring case, so with current "theme_white" and index 0 nothing
     * changes.
     */
    private void onThemeChanged(int index) {
        String currentTheme = PbThemeManager.getInstance().getCurrentThemeId();
        if (0 == index) {
            if (!"Theme_White".equalsIgnoreCase(currentTheme))
                PbThemeManager.getInstance().changeTheme("Theme_White");
        } else {
            if (!"Theme_Black".equalsIgnoreCase(currentTheme))
                PbThemeManager.getInstance().changeTheme("Theme_Black");
        }
        closeDrawer();
    }

    //快速交易交易模式选择
    private void onQuickTradeStyleChanged(int index) {
        // The cast requires mContext to be a PbMarketDetailActivity, and updateQuickTradeUiStyle
        // runs after the drawer is closed.
        closeDrawer();
        ((PbMarketDetailActivity) mContext).updateQuickTradeUiStyle();
    }

    //快速交易默认价格
    private void onQuickTradePriceClick(View view) {
        closeDrawer();
        Intent intent = new Intent(mContext,
                PbQhKmkmPriceSettingActivity.class);
        mContext.startActivity(intent);
    }

    //画线默认交易
    private void onLineTradePriceClick(View view) {
        menu_drawline_price_setting.setGuideShowed();

        closeDrawer();
        Intent intent = new Intent(mContext,
                PbChoiceSettingActivity.class);
        mContext.startActivity(intent);
    }

    //常用周期设置
    private void onCommonCycleClick(View view) {
        // Delegates to the public commonCycleSettingClick, which can also be called from outside
        // this class.
        commonCycleSettingClick();
    }

    /**
     * Starts no screen; it only marks the guide shown and closes the drawer.
     * menu_figure_tab_setting must already be found, or this throws NullPointerException.
     */
    public void commonCycleSettingClick() {
        menu_figure_tab_setting.setGuideShowed();

        closeDrawer();
    }


    //双击切换到横屏
    private void onDoubleTapLandscapeToggle(boolean checkState) {
        // As with the other toggles, the checked state is ignored here; only the drawer is closed.
        closeDrawer();
    }

    //单击切换指标
    private void onSingleTapIndicatorToggle(boolean checkState) {
        closeDrawer();
    }

    //分时阴影
    private void onTrendShadowToggle(boolean checkState) {
        closeDrawer();
    }

    //隐藏盘口
    private void onHidePankouToggle(boolean checkState) {
        // Last of the toggle handlers; its preference key was bound in hidePankou.
        closeDrawer();
    }


}
