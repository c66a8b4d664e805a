/*
 * Timer task that, when it fires, hands the timeout work of a PbNewTradeOrderFragment to that
 * fragment's handler by posting a runnable that carries the stored code and parameter.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Handler;

import java.util.TimerTask;

public class PbNewTradeOrderFragmentTimerTask extends TimerTask {
    public final PbNewTradeOrderFragment fragment;
    public final int netCode;
    public final int netParam;

    public PbNewTradeOrderFragmentTimerTask(PbNewTradeOrderFragment fragment, int code, int param) {
        this.fragment = fragment;
        this.netCode = code;
        this.netParam = param;
    }

    @Override
    public void run() {
        // Nothing is posted if the fragment's handler is null at fire time.
        Handler handler = this.fragment.mBaseHandler;
        if (handler != null) {
            handler.post(new PbNewTradeOrderFragmentTimerTaskRunnable
                    (this));
        }
    }
}
