/*
 * A TimerTask that, when the timer fires, hands a runnable to the order fragment's handler so the
 * follow-up runs on that handler's thread, carrying two integers along.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import java.util.TimerTask;

public class PbWPTradeOrderFragmentTimerTask extends TimerTask {

    public final PbWPTradeOrderFragment owner;
    public final int firstArg;
    public final int secondArg;

    public PbWPTradeOrderFragmentTimerTask(PbWPTradeOrderFragment owner, int firstArg, int secondArg) {
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void run() {
        // Once the fragment's handler is null, nothing is posted.
        if (owner.mBaseHandler != null) {
            owner.mBaseHandler.post(new PbWPTradeOrderFragmentTimerTaskRunnable(this));
        }
    }
}
