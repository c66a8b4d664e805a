package com.galrero.updatemodule;

/**
 * The upgrade service: one update session (Begin/End), the version check and the resource
 * download, update and feedback requests. Requests return a request number and are answered
 * through the module callback; negative values are errors.
 */
public class PbUpdateService {

    public native int BeginUpdate(int flag, String param);

    public native int EndUpdate(String param);

    public native int ResetUpdateStep(String param);

    /**
     * Copies the app's version info (JSON text) into buf.
     */
    public native int GetUpdateAppInfo(byte[] buf, int bufLen, String param);

    public native int RequestVersionCheck(int owner, int receiver, String param);

    public native int RequestDownloadResource(int owner, int receiver, String param);

    public native int RequestUpdateResource(int owner, int receiver, String param);

    public native int RequestUpdateFeedback(int owner, int receiver, String param);
}
