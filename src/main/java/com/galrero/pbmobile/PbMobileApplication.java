/*
 * Wraps the platform Application and sets it up once through init. init stores the Application as
 * the static instance, starts the common kit modules, then the theme, then loads the config
 * center, and installs the crash handler only if the loaded settings allow it. reInitApp and
 * getInstance depend on init having run; before that, reInitApp does nothing.
 */
package com.galrero.pbmobile;

import android.app.Application;
import android.content.Intent;

import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 应用初始化：由PbApplication创建并调用init，启动公共模块和主题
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

    /**
     * Set only by init; null until then.
     */
    private static Application instance;

    private final Application application;

    public PbMobileApplication(Application application) {
        this.application = application;
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * Only the value 1 counts as normal; the default -1 reads as a rebuilt process until other
     * code sets it.
     */
    public static boolean isAppNormal() {
        return APP_STATUS == 1;
    }

    /**
     * 进程被系统重建后，从启动页重新走启动流程
     */
    public static void reInitApp() {
        // Does nothing before init has stored the Application.
        if (instance == null) {
            return;
        }
        Intent intent = new Intent(instance, PbStartupActivity.class);
        // NEW_TASK is required to start an activity from the Application context; CLEAR_TASK
        // removes the old task's activities so the startup page runs on its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        instance.startActivity(intent);
    }

    public void init() {
        // Stored first, so getInstance returns the Application for everything that runs after init
        // begins.
        instance = application;

        // 公共模块：配置、资源解压、行情/交易等模块
        PbKitMain.getInstance().launchAppCommon(application, false, mIsForBrowser);
        // 主题配置在资源路径确定后加载
        PbThemeManager.getInstance().init(application);
        // 内置和本地保存的配置中心读入内存，日志开关由其决定
        PbConfigCenterUtils.getInstance(application).checkConfigInPbresAndFiles(false);

        // Checked after the config center is loaded, because that load decides this setting.
        if (PbGlobalData.getInstance().isCrashLogSettingOn()) {
            PbCrashHandler.getInstance().init(application);
        }
    }
}
