/*
 * Adapts the native callback interface to PbUIManager. Each callback turns its JSON text into a
 * JSONObject, when one is present, and passes it on with the numeric fields unchanged to the
 * matching notify method. Every callback returns true, whatever the parse result.
 */
package com.galrero.uimanager.uicontroll;

import com.galrero.pbkit.dataloop.PbUICallbackInterface;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbMsgController implements PbUICallbackInterface {
    private PbUIManager uiManager;

    public PbMsgController(PbUIManager uiManager_) {
        uiManager = uiManager_;
    }

    @Override
    public boolean DataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, String strJsson) {
        // Null or empty text leaves jData null. A parse exception, or a parsed value that is not a
        // JSON object and so fails the cast, is printed, and null is still forwarded.
        JSONObject jData = null;
        try {
            if (strJsson != null && !strJsson.isEmpty()) {
                jData = (JSONObject) JSONValue.parse(strJsson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        uiManager.notifyDataAllReturn(moduleId, reservId, owner, recver, requestNo, functionNo, errorCode, isLastPack, size, jData);
        // Returns true even when the JSON could not be parsed.
        return true;
    }

    @Override
    public boolean DataPush(int moduleId, int reservId, int functionNo, int size, String strJsson) {
        JSONObject jData = null;
        try {
            if (strJsson != null && !strJsson.isEmpty()) {
                jData = (JSONObject) JSONValue.parse(strJsson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        uiManager.notifyDataPush(moduleId, reservId, functionNo, size, jData);
        return true;
    }

    @Override
    public boolean DataRepReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, int nAllFrame, int nCurFrame, int size, String strJsson) {
        JSONObject jData = null;
        try {
            if (strJsson != null && !strJsson.isEmpty()) {
                jData = (JSONObject) JSONValue.parse(strJsson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        uiManager.notifyDataRepReturn(moduleId, reservId, owner, recver, requestNo, functionNo, nAllFrame, nCurFrame, size, jData);
        return true;
    }

    @Override
    public boolean DataTimeOut(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo) {
        // A timeout carries no JSON, so its fields are forwarded as they are.
        uiManager.notifyDataTimeOut(moduleId, reservId, owner, recver, requestNo, functionNo);
        return true;
    }

    @Override
    public boolean ModulCurStatus(int moduleId, int reservId, int status, int size, String strJsson) {
        JSONObject jData = null;
        try {
            if (strJsson != null && !strJsson.isEmpty()) {
                jData = (JSONObject) JSONValue.parse(strJsson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        uiManager.notifyModulCurStatus(moduleId, reservId, status, size, jData);
        return true;
    }
}
