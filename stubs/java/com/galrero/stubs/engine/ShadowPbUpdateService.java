package com.galrero.stubs.engine;

import com.galrero.updatemodule.PbUpdateService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native update service (PbUpdateService's native methods) and the upgrade
 * server behind it: it keeps the update session the app begins, and its upgrade server has no
 * newer app or resource, so a version check answers the app's own version and an empty VerList.
 */
@Implements(PbUpdateService.class)
public class ShadowPbUpdateService {
    private static JSONObject session = new JSONObject();
    private static int step;
    private static int reqNo;

    @Implementation
    protected int BeginUpdate(int flag, String param) {
        Object o = JSONValue.parse(param);
        session = o instanceof JSONObject ? (JSONObject) o : new JSONObject();
        return flag == 0 ? 0 : step;
    }

    @Implementation
    protected int EndUpdate(String param) {
        return 0;
    }

    @Implementation
    protected int ResetUpdateStep(String param) {
        step = 0;
        return 0;
    }

    @Implementation
    protected int GetUpdateAppInfo(byte[] buf, int bufLen, String param) {
        JSONObject info = new JSONObject();
        info.put("AppVersion", session.getAsString("AppVersion"));
        info.put("ResOwner", session.getAsString("ResOwner"));
        info.put("PriCompanyID", session.getAsString("PriCompanyID"));
        info.put("UpdateStep", String.valueOf(step));
        return TradeEngine.copy(info.toJSONString(), buf, bufLen);
    }

    private static int answer(int owner, int receiver, int function, JSONObject json) {
        if (ShadowPbUpdateModule.callback == null) {
            return -1;
        }
        int req = ++reqNo;
        String s = json.toJSONString();
        StubMarket.post(() -> ShadowPbUpdateModule.callback.DataAllReturn(ShadowPbUpdateModule.moduleId, 0, owner, receiver, req,
                function, 0L, 1, s.length(), s));
        return req;
    }

    @Implementation
    protected int RequestVersionCheck(int owner, int receiver, String param) {
        JSONObject j = new JSONObject();
        j.put("ResOwner", session.getAsString("ResOwner"));
        j.put("PriCompanyID", session.getAsString("PriCompanyID"));
        j.put("LocalVer", session.getAsString("AppVersion"));
        j.put("VerList", new JSONArray());
        return answer(owner, receiver, 1, j);
    }

    @Implementation
    protected int RequestDownloadResource(int owner, int receiver, String param) {
        return answer(owner, receiver, 2, new JSONObject());
    }

    @Implementation
    protected int RequestUpdateResource(int owner, int receiver, String param) {
        return answer(owner, receiver, 3, new JSONObject());
    }

    @Implementation
    protected int RequestUpdateFeedback(int owner, int receiver, String param) {
        JSONObject j = new JSONObject();
        j.put("LocalVer", session.getAsString("AppVersion"));
        return answer(owner, receiver, 4, j);
    }
}
