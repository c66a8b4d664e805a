package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.os.Handler;

/**
 * OCR of identity cards and of a customer's documents; the results come back through the handler.
 */
public interface PbTXOcrManagerInterface {
    void startCardOcr(Activity activity, Handler handler, String data);

    void startCustomerOcr(Activity activity, Handler handler, String data);
}
