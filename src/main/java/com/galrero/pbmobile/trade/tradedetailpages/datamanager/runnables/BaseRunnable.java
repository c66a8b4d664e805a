/*
 * Base for background tasks that run a subclass step on the data given at construction and then
 * post one message to a handler, with the message's what and obj taken from overridable hooks.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import android.os.Handler;
import android.os.Message;

import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

public abstract class BaseRunnable<T> implements Runnable {

    private final TradeDetailHandler handler;
    public T data;

    public BaseRunnable(TradeDetailHandler handler, T data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        // The int returned by doRun is discarded, and the message is sent only after doRun returns
        // without throwing.
        doRun(data);
        sendMsg();
    }

    public abstract int doRun(T param);

    public void sendMsg() {
        Handler handler = this.handler;
        // With a null handler the work still runs but nothing is posted.
        if (handler == null)
            return;

        Message message = handler.obtainMessage();
        message.what = setMsgWhat();
        message.obj = setMsgObj();
        message.sendToTarget();
    }

    public Object setMsgObj() {
        return null;
    }

    public int setMsgWhat() {
        // Default what value used when a subclass does not override this hook.
        return -555;
    }
}
