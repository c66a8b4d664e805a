/*
 * Row click listener that posts message 100012 to the given handler, with the row position in
 * arg1. The holder argument is not kept, and the click is ignored when the handler is null.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

public class CancelTransactionListener implements View.OnClickListener {
    private int position;
    private Handler handler;


    public CancelTransactionListener(int position, BaseViewHolder holder ,Handler handler) {

        this.position = position;

        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = 100012;
        message.arg1 = position;
        handler.sendMessage(message);
    }
}
