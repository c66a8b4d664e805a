/*
 * Declares five callbacks, one for each kind of module event. Each receives the module id and
 * reservId, and the ones that carry data also receive its size and JSON text.
 */
package com.galrero.pbkit.dataloop;

/**
 * Where PbModuleCallbackImpl hands the modules' answers, pushes, time-outs and status changes.
 */
public interface PbUICallbackInterface {
    /**
     * The answer, frame and time-out callbacks share the owner, recver, requestNo and functionNo
     * arguments. DataAllReturn adds errorCode and isLastPack, and DataRepReturn adds allFrame and
     * curFrame.
     */
    boolean DataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, String json);

    boolean DataPush(int moduleId, int reservId, int functionNo, int size, String json);

    boolean DataRepReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, int allFrame, int curFrame, int size, String json);

    boolean DataTimeOut(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo);

    boolean ModulCurStatus(int moduleId, int reservId, int status, int size, String json);
}
