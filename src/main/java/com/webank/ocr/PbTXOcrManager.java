/*
 * Implements the shared OCR interface by delegation. Card OCR parses the JSON string here and
 * hands the object to the ID card camera manager. Customer OCR passes the raw string, activity and
 * handler to the PbTXCustomerOcrManager singleton, which parses it itself.
 */
package com.webank.ocr;

import android.app.Activity;
import android.os.Handler;

import com.galrero.thirdsdkinterface.PbTXOcrManagerInterface;
import com.galrero.uimanager.data.idcardcamera.PbIDCardCameraManager;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTXOcrManager implements PbTXOcrManagerInterface {
    private static PbTXOcrManager instance = null;

    private PbTXOcrManager() {
    }

    public static synchronized PbTXOcrManager getInstance() {
        if (null == instance) {
            instance = new PbTXOcrManager();
        }
        return instance;
    }

    @Override
    public void startCardOcr(Activity activity, Handler handler, String data) {
        JSONObject json = (JSONObject) JSONValue.parse(data);

        PbIDCardCameraManager.startOcrCamera(activity, handler, json);
    }

    @Override
    public void startCustomerOcr(final Activity activity, Handler handler, final String data) {
        // Results reach the caller only through the handler, which is stored on the shared
        // manager.
        PbTXCustomerOcrManager.getInstance().start(activity, handler, data);
    }
}
