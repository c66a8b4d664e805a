/*
 * Gives each method of the manager interface an empty body, so none of them reads its handler,
 * activity or JSON text.
 */
package com.galrero.ocrpayegis.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;

/**
 * The card recognition and payment component's manager. The component's SDK is not part of this
 * build, so the manager answers as an absent component: nothing starts and no result comes back.
 */
public class PbPayEgisManager implements PbPayEgisManagerInterface {
    /**
     * No message is posted to the handler, so a caller gets no outcome through it.
     */
    @Override
    public void startAuth(Handler handler, Activity activity, String strJson) {
    }

    @Override
    public void startCapture(Handler handler, Activity activity) {
    }

    @Override
    public void startRecognize(Handler handler, Activity activity) {
    }

    @Override
    public void startPay(Handler handler, Activity activity, String strJson) {
    }

    /**
     * Stop and cancel do nothing either, so calling them without a started capture has no effect.
     */
    @Override
    public void stopCapture(Handler handler, Activity activity) {
    }

    @Override
    public void cancel(Handler handler, Activity activity) {
    }

    /**
     * An activity result passed here is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler, Activity activity) {
    }

    @Override
    public void startIdAuthAndLiveCheck(Handler handler, Activity activity) {
    }

    @Override
    public void startIdAuthOCRH5Check(Handler handler, Activity activity, String strJson) {
    }

    @Override
    public void startIdAuth(Handler handler, Activity activity) {
    }

    @Override
    public void startLiveH5Check(Handler handler, Activity activity) {
    }

    /**
     * The ID, live and bank checks return at once, like the calls above.
     */
    @Override
    public void startLiveCheck(Handler handler, Activity activity, String strJson) {
    }

    @Override
    public void startBankAuth(Handler handler, Activity activity) {
    }
}
