/*
 * Keeps one shared object that forwards cloud-notification push commands to the "PbModuleYunTZ"
 * module. The constructor looks the module up once and reads the cloud-trade support flag. Each
 * public action repeats the lookup while the module is missing, and returns silently if it still
 * cannot be found. startPush builds a JSON login payload from global user data and stores the
 * module's return code. startPush and stopPush do nothing when pushEnabled is false, but
 * sendRingTypeToServer does not check that flag.
 */
package com.galrero.pbmobile.ytz;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONObject;

public class PbYTZDataPushManager {

    private static PbYTZDataPushManager instance;

    private PbYunTZRequestService requestService;

    /**
     * Return code of the last startPush call that reached the module; it stays 0 until such a call
     * happens.
     */
    public int pushResult;
    /**
     * Set in the constructor from checkCloudTradeSupport(-1, -1) and read by startPush and
     * stopPush.
     */
    public boolean pushEnabled = false;

    private PbYTZDataPushManager() {
        requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        pushEnabled = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
    }

    /**
     * Synchronized, so threads calling this for the first time at once still create only one
     * instance.
     */
    public static synchronized PbYTZDataPushManager getInstance() {
        if (instance == null) {
            instance = new PbYTZDataPushManager();
        }
        return instance;
    }

    public void sendRingTypeToServer(int marketId, int contractID, int groupFlag, String ringID) {
        if (requestService == null) {
            requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        }
        if (requestService == null) {
            return;
        }
        requestService.UpdateRing(marketId, contractID, groupFlag, ringID);
    }

    /**
     * 开启云通知推送功能
     */
    public void startPush() {
        if (!pushEnabled) {
            return;
        }
        if (requestService == null) {
            requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        }
        if (requestService == null) {
            return;
        }
        String userId = PbGlobalData.getInstance().getCloudCertifyUserId();
        String orgCode = PbGlobalData.getInstance().getJGID();
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        JSONObject jo = new JSONObject();
        jo.put("UserID", userId);
        jo.put("BrokerID", orgCode);
        jo.put("Token", token);
        jo.put("Platform", "ANDROID");
        jo.put("Method", "1");
        String param = jo.toJSONString();
        // With userId "u1", the payload looks like
        // {"UserID":"u1","BrokerID":...,"Token":...,"Platform":"ANDROID","Method":"1"}; key order
        // follows the JSON library.
        pushResult = startPushService(param);
    }

    /**
     * Calls requestService without a null check, so it relies on startPush having found the module
     * first.
     */
    public int startPushService(String param) {
        return requestService.StartPushService(param);
    }

    /**
     * 关闭掉推送功能
     */
    public void stopPush() {
        if (!pushEnabled) {
            return;
        }
        if (requestService == null) {
            requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        }
        if (requestService == null) {
            return;
        }
        //调用云推送组件提供的对外接口
        stopPushService();
    }

    /**
     * Like startPushService, this needs requestService to be non-null, which stopPush checks
     * before calling it.
     */
    public int stopPushService() {
        return requestService.StopPushService();
    }
}
