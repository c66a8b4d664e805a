/*
 * A Robolectric shadow of PbUpdateService whose state is static and shared by every call.
 * BeginUpdate keeps the parsed JSON session, or an empty object when the param is not a JSON
 * object. Each Request call builds its reply from that session. The reply is posted on the main
 * looper through the callback that ShadowPbUpdateModule.Init stored, with function 1 to 4. The
 * call returns a new request number, or -1 if no callback has been stored.
 */
package com.galrero.stubs.engine;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.updatemodule.PbUpdateService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native update service (PbUpdateService's native methods) and the upgrade
 * server behind it: it keeps the update session the app begins, and a version check answers the
 * app's own version with the entries of the server's version list (stubs/resources/upgrade/versions.json,
 * or the file that -Dstub.upgrade.versions names) that are newer than it.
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
        JSONArray newer = new JSONArray();
        for (Object entry : versions()) {
            if (newer(((JSONObject) entry).getAsString("RemoteVer"), session.getAsString("AppVersion"))) {
                newer.add(entry);
            }
        }
        j.put("VerList", newer);
        return answer(owner, receiver, 1, j);
    }

    /** The upgrade server's version list. */
    private static JSONArray versions() {
        String path = System.getProperty("stub.upgrade.versions");
        try (InputStream in = path != null ? new FileInputStream(path)
                : ShadowPbUpdateService.class.getClassLoader().getResourceAsStream("upgrade/versions.json")) {
            return (JSONArray) ((JSONObject) JSONValue.parse(new InputStreamReader(in, StandardCharsets.UTF_8))).get("VerList");
        } catch (IOException e) {
            throw new IllegalStateException("the upgrade server's version list can't be read", e);
        }
    }

    /** Whether version a is newer than b, number by number: "1.1.0.0.1" is newer than "1.0.0", "1.0.0.0" is not. */
    private static boolean newer(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? PbSTD.StringToInt(x[i]) : 0, i < y.length ? PbSTD.StringToInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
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
