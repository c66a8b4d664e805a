package com.galrero.pbmobile;

import android.app.Application;
import android.content.Intent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

/**
 * 应用初始化：由PbApplication创建并调用init，启动公共模块、主题和页面注册
 */
public class PbMobileApplication {
    private static final String TAG = "PbMobileApplication";

    /**
     * 应用状态：1 启动流程已接管（正常运行），其它值表示进程被系统重建，需重新走启动页
     */
    public static int APP_STATUS = -1;
    /**
     * 浏览器模式（H5转发消息），此模式下不做重连和消息截取
     */
    public static boolean mIsForBrowser = false;

    private static Application instance;

    /**
     * 页面ID与界面类名，由PbUIManager按页面ID打开
     */
    private static final Object[][] PAGES = {
            {600001, "com.galrero.pbmobile.home.PbFirstMainActivity"},
            {801001, "com.galrero.pbmobile.stockdetail.PbMarketDetailActivity"},
            {801003, "com.galrero.pbmobile.search.PbStockSearchActivity"},
            {801107, "com.galrero.pbmobile.hq.PbHQPaiXuActivity"},
            {801311, "com.galrero.pbmobile.hq.qiquan.PbNewQQSaiXuanActivity"},
            {801704, "com.galrero.pbmobile.hq.PbHQLoginActivity"},
            {800020, "com.galrero.pbmobile.register.PbXingyeLoginActivity"},
            {802004, "com.galrero.pbmobile.trade.PbTradePwdChangeActivity"},
            {802006, "com.galrero.pbmobile.trade.PbTradeSmsVerificationActivity"},
            {802010, "com.galrero.pbmobile.trade.PbTradeMoneyActivity"},
            {802020, "com.galrero.pbmobile.trade.transfer.PbTradeTransferActivity"},
            {802101, "com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity"},
            {802201, "com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity"},
            {802301, "com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity"},
            {802601, "com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity"},
            {802701, "com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity"},
            {802801, "com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity"},
            {802151, "com.galrero.pbmobile.trade.PbTradeSgsgActivity"},
            {802152, "com.galrero.pbmobile.hq.PbBondsReverseRepoActivity"},
            {802208, "com.galrero.pbmobile.trade.PbQqBdsdActivity"},
            {802214, "com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.PbOptionHBXQActivity"},
            {802309, "com.galrero.pbmobile.trade.PbTradeJSDWebActivity"},
            {802312, "com.galrero.pbmobile.trade.PbTradeJSDActivity"},
            {802313, "com.galrero.pbmobile.search.PbQuickSearchActivity"},
            {802315, "com.galrero.pbmobile.trade.PbFingerPrintOpenupActivity"},
            {802340, "com.galrero.pbmobile.trade.yun.PbCloudBindDialogActivity"},
            {802341, "com.galrero.pbmobile.ytz.pbytzui.PbCloudBindProgressActivity"},
            {803001, "com.galrero.pbmobile.selfstock.PbSelfStockEditActivity"},
            {804001, "com.galrero.pbmobile.settings.PbAlertRingSelectionActivity"},
            {805007, "com.galrero.pbmobile.settings.PbSystemSettingActivity"},
            {806001, "com.galrero.pbmobile.stockdetail.PbDrawLineManagerActivity"},
            {820010, "com.galrero.pbmobile.trade.eligibility.PbMyEligibilityActivity"},
            {820020, "com.galrero.pbmobile.trade.eligibility.PbEligibilityNotifyActivity"},
            {900004, "com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity"},
            {900005, "com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity"},
            {902105, "com.galrero.pbmobile.trade.PbTradeMoreActivity"},
            {905002, "com.galrero.pbmobile.settings.PbUserCenterActivity"},
            {905003, "com.galrero.pbmobile.settings.PbMsgCenterActivity"},
            {905010, "com.galrero.pbmobile.settings.PbMimaModifyActivity"},
            {905012, "com.galrero.pbmobile.settings.PbLogUploadActivity"},
    };

    private final Application application;

    public PbMobileApplication(Application application) {
        this.application = application;
    }

    public static Application getInstance() {
        return instance;
    }

    public static boolean isAppNormal() {
        return APP_STATUS == 1;
    }

    /**
     * 进程被系统重建后，从启动页重新走启动流程
     */
    public static void reInitApp() {
        if (instance == null) {
            return;
        }
        Intent intent = new Intent(instance, PbStartupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        instance.startActivity(intent);
    }

    public void init() {
        instance = application;

        // 公共模块：配置、资源解压、行情/交易等模块
        PbKitMain.getInstance().launchAppCommon(application, false, mIsForBrowser);
        // 主题配置在资源路径确定后加载
        PbThemeManager.getInstance().init(application);

        if (PbGlobalData.getInstance().isCrashLogSettingOn()) {
            PbCrashHandler.getInstance().init(application);
        }

        registerPages();
    }

    private void registerPages() {
        for (Object[] page : PAGES) {
            try {
                Class<?> cls = Class.forName((String) page[1]);
                PbUIManager.getInstance().regUIListener((Integer) page[0], cls, new PbUIListener());
            } catch (ClassNotFoundException e) {
                PbLog.e(TAG, "page not in the build: " + page[1]);
            }
        }
    }
}
