/*
 * Click listener that posts a message to the given Handler, with what set to 100011 and the row
 * position in arg1, so the handler's owner learns which row was tapped.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class OptionCancelTransactionListener implements View.OnClickListener{
    private int position;
    private Context context;
    private Handler handler;

    public OptionCancelTransactionListener(int position,Context context,Handler handler){
        this.position=position;
        this.context=context;
        this.handler=handler;
    }

    @Override
    public void onClick(View v) {
        if (handler == null)
            return;
        // obtainMessage ties the message to this handler, so it is delivered on that handler's
        // looper thread.
        Message message = handler.obtainMessage();
        message.what = 100011;
        message.arg1 = position;
        handler.sendMessage(message);
    }
}
