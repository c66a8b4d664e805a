/*
 * Android handler that passes messages to listeners held through weak references, so the handler
 * itself does not keep them alive. After preHandleMessage accepts a message and the main listener
 * is still reachable, onOriginalMsg receives every message. Then msg.what picks a callback, which
 * is given fields read from the message's Bundle. Codes 1001 and 1003 reach only the optional
 * timeout listener supplied through the two-argument constructor.
 */
package com.galrero.pbmobile.hq;

import android.os.Bundle;
import android.os.Message;

import com.galrero.pbmobile.customui.PbHandler;

import java.lang.ref.WeakReference;

import net.minidev.json.JSONObject;

public class ReferencePbHandler extends PbHandler {

    public WeakReference<ReferenceHandlerInterface> handlerRef;

    /**
     * Null when built with the one-argument constructor; getTimeoutReference then returns null,
     * and codes 1001 and 1003 are dropped.
     */
    public WeakReference<ReferenceTimeoutHandlerInterface> timeoutHandlerRef;


    public ReferencePbHandler(ReferenceHandlerInterface reference) {

        this.handlerRef = new WeakReference<>(reference);

    }

    public ReferenceHandlerInterface getReference() {

        return handlerRef.get();

    }

    public ReferenceTimeoutHandlerInterface getTimeoutReference() {

        if (timeoutHandlerRef == null) {

            return null;

        }

        return timeoutHandlerRef.get();

    }

    @Override
    public void handleMessage(Message msg) {

        if (!preHandleMessage(msg)) {

            return;

        }

        ReferenceHandlerInterface handlerInterface = getReference();
        // Once the listener has been collected, handling stops before any callback.
        if (handlerInterface == null) {
            return;
        }
        Bundle bundle = msg.getData();

        handlerInterface.onOriginalMsg(msg);

        if (isDataMessage(msg.what)) {
            if (bundle == null) {
                return;
            }
        }

        // Missing keys read as 0, and a missing jData as null, since Bundle getters return default
        // values.
        int moduleId = bundle.getInt("moduleId");

        int reservId = bundle.getInt("reservId");

        int requestNo = bundle.getInt("requestNO");

        int functionNo = bundle.getInt("functionNO");

        Long errorCode = bundle.getLong("errorCode");

        JSONObject jData = (JSONObject) bundle.getSerializable("jData");


        switch (msg.what) {
            case 1000:

                handlerInterface.onDataAllReturn(moduleId, requestNo, functionNo, errorCode, reservId, jData);

                break;
            case 1003:

                ReferenceTimeoutHandlerInterface timeoutTarget = getTimeoutReference();
                if (timeoutTarget != null) {

                    timeoutTarget.onDataTimeOut(moduleId, requestNo, functionNo, errorCode, reservId, jData);

                }
                break;

            case 1002:

                handlerInterface.onDataPush(moduleId, requestNo, functionNo, errorCode, reservId, jData);


                break;

            case 1001:

                ReferenceTimeoutHandlerInterface repTarget = getTimeoutReference();
                if (repTarget != null) {

                    repTarget.onDataRepReturn(moduleId, requestNo, functionNo, errorCode, reservId, jData);

                }
                break;
            case 1004:

                // Only code 1004 reads status, which it passes in the place where other callbacks
                // receive reservId.
                int status = bundle.getInt("status");

                handlerInterface.onDataCurStatus(moduleId, requestNo, functionNo, errorCode, status, jData);

                break;

            default:

                // Unlisted codes get only the raw what and data Bundle, not the fields read above.
                handlerInterface.onOtherMessage(msg.what, msg.getData());

                break;

        }

    }

    private boolean isDataMessage(int what) {

        return what == 1000 || what == 1002
                || what == 1001
                || what == 1003
                || what == 1004;

    }

    public ReferencePbHandler(ReferenceHandlerInterface reference, ReferenceTimeoutHandlerInterface
            timeoutReferenceHandlerInterface) {

        this.handlerRef = new WeakReference<>(reference);
        this.timeoutHandlerRef = new WeakReference<>(timeoutReferenceHandlerInterface);

    }


}
