package com.galrero.pbmobile.hq;

import net.minidev.json.JSONObject;

/**
 * Optional second target of ReferencePbHandler: receives the timeout (1003) and repeated-reply
 * (1001) messages that the main target does not handle.
 */
public interface ReferenceTimeoutHandlerInterface {

    void onDataTimeOut(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData);

    void onDataRepReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData);
}
