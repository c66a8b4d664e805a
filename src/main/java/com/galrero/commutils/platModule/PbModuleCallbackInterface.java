package com.galrero.commutils.platModule;

/**
 * Callbacks by which a module (quote, trade, update, cloud notify) hands its answers, pushes,
 * time-outs and status changes back to the app.
 */
public interface PbModuleCallbackInterface {
    boolean DataAllReturn(int iModuleId, int iSubModuleId, int iServiceId, int iErrorNo, int iResultLen, int iContent,
                          long iRequestID, int iStatusFlag, int iUserData, String pContent);

    boolean DataPush(int iModuleId, int iSubModuleId, int iServiceId, int iErrorNo, String pContent);

    boolean DataRepReturn(int iModuleId, int iSubModuleId, int iServiceId, int iErrorNo, int iResultLen, int iContent,
                          int iStatusFlag, int iUserData, int iRequestID, String pContent);

    boolean DataTimeOut(int iModuleId, int iSubModuleId, int iServiceId, int iRequestID, int iStatusFlag, int iErrorNo);

    boolean ModuleCurStatus(int iModuleId, int iSubId, int iCurStatus, int iErrorNo, String pContent);
}
