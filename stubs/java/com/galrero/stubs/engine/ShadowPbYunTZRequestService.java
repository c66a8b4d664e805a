package com.galrero.stubs.engine;

import com.galrero.yuntzmodule.PbYunTZRequestService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native cloud notice service (PbYunTZRequestService's native methods): a push
 * service with no messages, as one that never received any would answer.
 */
@Implements(PbYunTZRequestService.class)
public class ShadowPbYunTZRequestService {

    @Implementation
    protected int IsServiceReady() {
        return ShadowPbYunTZModule.started ? 1 : 0;
    }

    @Implementation
    protected int CheckActive() {
        return ShadowPbYunTZModule.started ? 0 : -1;
    }

    @Implementation
    protected int GetUnReadMsgCount() {
        return 0;
    }

    @Implementation
    protected int GetMsgDetailById(int requestType, int requestFlag, String msgId) {
        return -1;
    }

    @Implementation
    protected int LoadMsgTypes(byte[] buf, int bufLen) {
        return TradeEngine.copy("{\"data\":[]}", buf, bufLen);
    }

    @Implementation
    protected int LoadUnReadPopMsgs(byte[] buf, int bufLen, int start, int count) {
        return TradeEngine.copy("{\"data\":[]}", buf, bufLen);
    }

    @Implementation
    protected int UpdateReaded(String msgId) {
        return -1;
    }
}
