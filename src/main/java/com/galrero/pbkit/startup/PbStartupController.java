/*
 * Contract for the object that drives startup. It configures and starts the startup tasks, records
 * the current STARTUP_ACTION, takes user and startup events through handleAction and handles the
 * back key. It also holds the task names that tasks pass to onTaskFinish, the action codes, the
 * kinds of dialog and the progress labels the startup tasks use.
 */
package com.galrero.pbkit.startup;

import android.content.Context;

public interface PbStartupController {
    void configStartupTaskAndStart(boolean appInited);

    void setCurrentStartupAction(STARTUP_ACTION action);

    STARTUP_ACTION getCurrentStartupAction();

    void init(PbStartupUIListener startupUIListener, Context context);

    //事件传递，用户行为与启动动作
    void handleAction(STARTUP_ACTION startup_action, int flag, boolean isForceUpgrade);

    boolean onBackPressed();


    /**
     * Interface fields are implicitly public static final. Tasks report completion with these
     * names; for example, PbStartConfigCenterTask passes PB_TASK_CONFIGCENTER to onTaskFinish.
     */
    String PB_TASK_WELCOME = "Welcome";
    String PB_TASK_PRIVACY_POLICY = "PrivacyPolicy";
    String PB_TASK_APPINIT = "AppInit";
    String PB_TASK_PERMISSION_REQ = "PermissionReq";
    String PB_TASK_CONFIGCENTER = "ConfigCenter";
    String PB_TASK_BATCH_DOWNLOAD = "BatchDownload";
    String PB_TASK_HOME_DECORATE = "HomeDecorate";
    String PB_TASK_UPGRADE = "Upgrade";
    String PB_TASK_REGISTER = "Register";
    String PB_TASK_HQ = "HQ";

    /**
     * Each action's getValue equals its declaration position, 0 through 18, so reordering the
     * constants or changing a value breaks that match.
     */
    enum STARTUP_ACTION {
        PB_APP_RES_INIT(0), //启动页面
        PB_ANDROID_PERMISSION_REQ(1),//动态验证权限
        PB_CONFIG_CENTER(2),//配置中心
        PB_BATCH_DOWNLOAD(3),//兜底逻辑拉取全部资源
        PB_HOMEPAGER_DECORATION(4),
        PB_UPGRADE_START(5), //开始更新逻辑
        PB_UPGRADE_RES_IGNORE(6), //资源更新忽略
        PB_UPGRADE_RES_CONFIRM(7),//资源更新
        PB_APK_UPGRADE_UNFORCE_CANCEL(8),//软件更新忽略
        PB_APK_UPGRADE_UNFORCE_CONFIRM(9),//软件更新
        PB_APK_UPGRADE_FORCE_CONFIRM(10),//强制软件更新
        PB_UPGRADE_FINISH(11),//结束更新
        PB_REGISTER_PREPARE(12),
        PB_REGISTER(13), //校验用户信息
        PB_HQ_LOGIN(14), //登录行情
        PB_HQ_DATA_REQ(15), //请求行情数据


        PB_APP_FIRST_LAUNCH_GUIDE(16), //标记首次启动引导
        PB_APP_PRIVACY_POLICY(17), //标记隐私协议
        PB_STARTUP_FINISH(18); //标记启动结束




        private final int value;

        private STARTUP_ACTION(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /*
     * 启动过程中的弹窗类型
     */
    public enum Dialog {
        RES_UPGRADE_DIALOG,
        APK_UPGRADE_UNFORCE_DIALOG,
        APK_UPGRADE_FORCE_DIALOG
    }


    /**
     * Tasks pass these states together with a progress number, such as START_UPGRADE_CONFIGCENTER
     * with 8 and START_UPGRADE_BATCH with 15. The five upgrade labels share one text and differ
     * only by 1 to 5 trailing dots.
     */
    public enum STARTUP_STATE {
        START_PRECHECK_JGLIST("正在检查资源..."), START_INIT("正在检查资源更新..."),

        START_UPGRADE_CONFIGCENTER("资源下载更新."), START_UPGRADE_CONFIGCENTER_FINISH("资源下载更新.."),

        START_UPGRADE_BATCH("资源下载更新..."), START_UPGRADE_BATCH_FINISH("资源下载更新...."),

        START_UPGRADE("资源下载更新....."),

        START_REGISTER("正在认证账号..."), START_HQ_BEGIN("开始行情登录..."),

        START_HQS_COM_CONNECTING("正在连接行情服务器..."),

        START_HQS_COM_CONNECT("正在下载市场信息..."),

        START_HQS_COM_MKTREADY("市场信息就绪..."),

        START_HQS_COM_CODEREADY("正在下载码表..."),

        START_HQS_COM_SRVREADY("正在加载页面..."),

        START_APP_LAUNCH("程序正在启动...");




        private final String label;
        private STARTUP_STATE(String value)
        {
            this.label = value;
        }
        /**
         * Returns the display label, not the constant identifier that Enum.name gives.
         */
        public String getName(){
            return label ;
        }

    }
}
