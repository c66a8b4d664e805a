/*
 * Every method here is native, so argument checks and return values come from the notice library.
 * Those methods link only after PbYunTZModule's class has loaded that library, which happens
 * before the module creates its one instance of this service.
 */
package com.galrero.yuntzmodule;

/**
 * The cloud notice service: the push service, its messages and their read state.
 */
public class PbYunTZRequestService {

    public native int IsServiceReady();

    public native int CheckActive();

    public native int ReloadConfig();

    public native int ModifyParam(String param);

    public native int StartPushService(String param);

    public native int StopPushService();

    public native int GetUnReadMsgCount();

    public native int GetMsgDetailById(int requestType, int requestFlag, String msgId);

    public native int LoadMsgTypes(byte[] buf, int bufLen);

    public native int LoadUnReadPopMsgs(byte[] buf, int bufLen, int start, int count);

    public native int UpdateReaded(String msgId);

    public native int UpdateRing(int marketId, int contractId, int groupFlag, String ringId);

    public native int PrivateSubscribeOrUnSubscribe(int owner, int receiver, int flag, String param);
}
