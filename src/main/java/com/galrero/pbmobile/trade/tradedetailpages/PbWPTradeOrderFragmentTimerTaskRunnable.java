/*
 * Runs on the order fragment's handler after its timer fires: both branches close the progress
 * indicator and cancel the fragment's timer, and when mIsWTCDSucess is false it also dispatches a
 * net message built from the task's two integers and the current trade cid.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbJYDataManager;

public class PbWPTradeOrderFragmentTimerTaskRunnable implements Runnable {

    public final PbWPTradeOrderFragmentTimerTask timerTask;

    public PbWPTradeOrderFragmentTimerTaskRunnable(PbWPTradeOrderFragmentTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        if (PbWPTradeOrderFragment.getOrderManager(timerTask.owner).mIsWTCDSucess) {
            timerTask.owner.closeCircleProgress();
            PbWPTradeOrderFragment.getKmslTimer(timerTask.owner).cancel();
        } else {
            timerTask.owner.closeCircleProgress();
            PbWPTradeOrderFragment.getKmslTimer(timerTask.owner).cancel();
            ((PbHandler) timerTask.owner.mBaseHandler).dispatchNetMsg(-1, timerTask.firstArg, timerTask.secondArg, PbJYDataManager.getInstance().getCurrentTradeData().cid);
        }
    }
}
