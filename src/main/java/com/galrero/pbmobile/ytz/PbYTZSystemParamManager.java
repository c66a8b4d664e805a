/*
 * Keeps one shared object that manages JPush setup and the parameters sent to the "PbModuleYunTZ"
 * cloud-notification module. Each module method fills a shared PbModuleObject on first use through
 * PbKitMain.queryModule, and skips its call when the module stays missing; GetUnReadMsgCount
 * returns -1 in that case. registerXg starts JPush once its conditions hold. The first time a
 * login name exists, registerXg also sends device and user parameters through modifyYuntzParams.
 * onRegisterSuc marks JPush as ready and sends those parameters again.
 */
package com.galrero.pbmobile.ytz;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.Map;

import net.minidev.json.JSONObject;

public class PbYTZSystemParamManager {
    /**
     * Set after registerXg's first send, so later registerXg calls skip it; onRegisterSuc sends
     * whatever its value.
     */
    public boolean hasModified = false;
    /**
     * Set only by onRegisterSuc; once true, registerXg no longer calls JPushInterface.init.
     */
    public boolean bInitJpushSuc = false;
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile PbYTZSystemParamManager instance;

    private boolean xgEnabled;
    /**
     * Read once, before the constructor body runs. xgEnabled becomes true only when "enable"
     * equals "true" in any case; a missing map or key leaves it false.
     */
    private Map<String, String> xgConfig = PbGlobalData.getInstance().getXgConfigInfo();

    private static final String logTag = "JIGUANG_PbYTZSystemParamManager";

    private PbYTZSystemParamManager() {
        if (xgConfig != null) {
            xgEnabled = "true".equalsIgnoreCase(xgConfig.get("enable"));
        }

    }

    public static PbYTZSystemParamManager getInstance() {
        if (instance == null) {
            synchronized (PbYTZSystemParamManager.class) {
                if (instance == null) {
                    instance = new PbYTZSystemParamManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by every module method; once queryModule fills mModuleObj, later calls reuse it
     * without another lookup.
     */
    private PbModuleObject moduleObject;
    /**
     * 获取未读的消息数量
     */
    public int GetUnReadMsgCount() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) {
            // -1 means the module could not be found, not a real count.
            return -1;
        }

        return ((PbYunTZRequestService) moduleObject.mModuleObj).GetUnReadMsgCount();
    }

    /**
     * 判断云推送组件是否已配置完成
     *
     * @return 组件不可用时返回-1
     */
    public int IsServiceReady() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) {
            return -1;
        }
        return ((PbYunTZRequestService) moduleObject.mModuleObj).IsServiceReady();
    }

    /**
     * 检查云推送组件是否激活
     */
    public void checkActive() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) {
            return;
        }

        ((PbYunTZRequestService) moduleObject.mModuleObj).CheckActive();
    }

    /**
     * 修改参数
     */
    public void modifyYuntzParams() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) {
            return;
        }

        // The payload has the form
        // {"public":{uuid,device_type,orgcode,client_code,client_ver,device_token},"private":{user_id,auth_token}};
        // empty token, user or auth values are left out.
        JSONObject joAll = new JSONObject();

        JSONObject joPublic = new JSONObject();
        String imei = PbGlobalData.getInstance().getIMEI(true);
        // A 40-character IMEI, for example, is cut to its first 32 characters.
        if (imei.length() > 32) {
            imei = imei.substring(0, 32);
        }
        joPublic.put("uuid", imei);
        joPublic.put("device_type", "2");
        joPublic.put("orgcode", PbGlobalData.getInstance().getJGID_Pub());
        joPublic.put("client_code", "5090002");
        String version = PbGlobalData.getInstance().getAppAndInnerVer();
        PbLog.d("Yuntz", "version=" + version);
        joPublic.put("client_ver", version);

        String regId = JPushInterface.getRegistrationID(PbGlobalData.getInstance().getContext());
        PbLog.d("YTZ", "JIGUANG_regId : " + regId);
        // device_token is added only when JPush returns a non-empty registration id.
        if (!TextUtils.isEmpty(regId)) {
            joPublic.put("device_token", regId);
        }
        joAll.put("public", joPublic);

        JSONObject joPrivate = new JSONObject();
        String userId = PbGlobalData.getInstance().getCloudCertifyUserId();
        if (!TextUtils.isEmpty(userId)) {
            joPrivate.put("user_id", userId);
        }
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        if (!TextUtils.isEmpty(token)) {
            joPrivate.put("auth_token", token);
        }
        joAll.put("private", joPrivate);

        String params = joAll.toJSONString();
        // The module's return code is used only for the log line below.
        int ret = ((PbYunTZRequestService) moduleObject.mModuleObj).ModifyParam(params);
        // params contain the auth token, so they are not logged
        PbLog.d("YTZ", "ret=" + ret);
    }

    public void onRegisterSuc() {
        bInitJpushSuc = true;
        modifyYuntzParams();
    }

    public void registerXg() {
        boolean isViewI_SHOWPAGE = false;
        // In modular SDK mode, a page counts as shown when APP_STATUS is 1; otherwise it counts as
        // shown when a main activity exists.
        if (PbSDKModular.getInstance().isModularBoolean()){
            isViewI_SHOWPAGE = PbMobileApplication.APP_STATUS == 1;
        } else {
            isViewI_SHOWPAGE = PbActivityStack
                    .getInstance().getMainActivity() != null;
        }
        // JPush starts only if it has not succeeded yet, is enabled in config, the app is not in
        // browser mode, and a page is shown.
        if (!bInitJpushSuc && xgEnabled && !PbMobileApplication.mIsForBrowser && isViewI_SHOWPAGE) {
            //初始化
            PbLog.d("JIGUANG", "init start");
            JPushInterface.init(PbGlobalData.getInstance().getContext());
            //是否开启调试模式
            JPushInterface.setDebugMode(false);
        }

        // Parameters are sent here at most once, and only after a login name exists and outside
        // browser mode.
        if (!hasModified && !TextUtils.isEmpty(PbGlobalData.getInstance().getLoginName()) && !PbMobileApplication.mIsForBrowser) {
            modifyYuntzParams();
            hasModified = true;
        }
    }

    /**
     * 重新加载配置文件
     */
    public void reloadConfig() {
        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        if (moduleObject.mModuleObj == null) {
            PbKitMain.getInstance().queryModule("PbModuleYunTZ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) {
            return;
        }
        ((PbYunTZRequestService) moduleObject.mModuleObj).ReloadConfig();
    }
}
