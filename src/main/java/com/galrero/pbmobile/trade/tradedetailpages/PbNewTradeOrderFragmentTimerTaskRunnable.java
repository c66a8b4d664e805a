/*
 * Runs on the fragment's handler after the order timer fires and ends the wait: it closes the
 * progress indicator and cancels the quote timer. Unless the order manager already reports
 * success, it then dispatches a net message with code -1 carrying the task's code and parameter
 * for the current trade cid.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbJYDataManager;

public class PbNewTradeOrderFragmentTimerTaskRunnable implements Runnable {
    public final PbNewTradeOrderFragmentTimerTask timerTask;

    public PbNewTradeOrderFragmentTimerTaskRunnable(PbNewTradeOrderFragmentTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        if (PbNewTradeOrderFragment.getTradeOrderManager(this.timerTask.fragment).mIsWTCDSucess){
            this.timerTask.fragment.closeCircleProgress();
            PbNewTradeOrderFragment.getQuoteTimer(this.timerTask.fragment).cancel();
            return;
        }
        //取消加载圈
        this.timerTask.fragment.closeCircleProgress();
        PbNewTradeOrderFragment.getQuoteTimer(this.timerTask.fragment).cancel();//取消定时器
        ((PbHandler)this.timerTask.fragment.mBaseHandler).dispatchNetMsg(-1, this.timerTask.netCode, this.timerTask.netParam, PbJYDataManager.getInstance().getCurrentTradeData().cid);
    }
}
