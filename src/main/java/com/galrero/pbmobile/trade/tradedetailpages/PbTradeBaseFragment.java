/*
 * Base for trade detail pages that pairs a view holder, a TradeDetailHandler and a single-threaded
 * executor. onCreate sets the pager id and registers the page on a new handler. initData then
 * copies owner and receiver ids from the subclass, and initView builds the view holder whose root
 * becomes the page view. Work goes to the executor through the post overloads and back to the UI
 * through the handler with runOnUiThread and sendMsg. The page leaves the handler's listeners
 * while hidden, and onDestroy shuts the executor down; every listener callback here is empty
 * except onPreProcessMsg, which returns true.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONObject;

public abstract class PbTradeBaseFragment<VIEWHOLDER extends BaseViewHolder> extends PbBaseFragment implements OnHandlerMsgListener {
    public VIEWHOLDER viewHolder;
    /** The trade module's request service, for the pages' own requests (null without the module). */
    public PbTradeRequestService mTrade;
    /**
     * One thread, so tasks given to post run one at a time in submission order, and a delayed post
     * holds that thread while it sleeps.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    public ExecutorService getWorkerThread() {
        return workerThread;
    }

    /**
     * Threads
     */
    private static void runAfterDelay(long delayInMillis, Runnable target) {
        try {
            Thread.sleep(delayInMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        target.run();
    }

    @CallSuper
    @Override
    public void initData() {
        // Subclasses annotated to call super first, so mOwner and mReceiver are set before they
        // subscribe or register listeners.
        mOwner = getOwner();
        mReceiver = getReceiver();
    }

    @Override
    public View initView() {
        // Kept in viewHolder so subclasses can reach its views in initData, which therefore needs
        // this method to have run.
        viewHolder = getViewHolder();
        return viewHolder.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPagerId = getPagerId();
        // Each fragment instance gets its own handler, and adding this page as listener routes the
        // handler's messages to the OnHandlerMsgListener callbacks below.
        mBaseHandler = new TradeDetailHandler();
        ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The executor is shut down here, so its thread ends once the tasks already queued (such
        // as split order chunks) have run; this waits up to 500 ms for them.
        workerThread.shutdown();
        try {
            workerThread.awaitTermination(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden page is dropped from the handler's listeners so its callbacks stop while
        // hidden; showing it again adds it back.
        if (isHidden()) {
            // Remove listener when switches to another fragment
            if (mBaseHandler instanceof TradeDetailHandler) {
                ((TradeDetailHandler)mBaseHandler).removeMsgListeners(new OnHandlerMsgListener[] { this });
            }
        } else {
            // Add Listener when back to this fragment
            if (mBaseHandler instanceof TradeDetailHandler) {
                ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
            }
        }
    }

    /**
     * Worker thread safety API
     */
    public void post(Runnable target) {
        // Queues target on the single worker thread; after onDestroy's shutdown the executor
        // rejects new tasks.
        workerThread.execute(target);
    }

    public void runOnUiThread(Runnable r) {
        // The local copy makes the null check and the post use the same handler; a null handler or
        // runnable makes the call a no-op.
        Handler mBaseHandler = this.mBaseHandler;
        if (mBaseHandler != null && r != null) {
            mBaseHandler.post(r);
        }
    }

    public void sendMsg(int msgType, Object object) {
        if (mBaseHandler == null) {
            return;
        }
        // obtainMessage ties the message to mBaseHandler, so sendToTarget queues it on that
        // handler with what set to msgType and obj to object.
        Message msg = mBaseHandler.obtainMessage();
        msg.what = msgType;
        msg.obj = object;
        msg.sendToTarget();
    }

    public void post(Runnable target, long delayInMillis) {
        if (workerThread == null) {
            return;
        }
        // The delay is spent sleeping on the worker thread: post(r, 300) followed by post(s)
        // starts s no sooner than 300 ms later.
        workerThread.execute(() -> runAfterDelay(delayInMillis, target));
    }

    public void runOnUiThread(Runnable r, long delayInMillis) {
        if (mBaseHandler != null && r != null) {
            // Unlike the delayed post, this delay is kept by the handler's message queue and
            // blocks no thread.
            mBaseHandler.postDelayed(r, delayInMillis);
        }
    }

    public Future post(Callable callable) {
        // The returned raw Future yields the callable's result or its exception, so callers cast
        // the value they get.
        return workerThread.submit(callable);
    }

    /**
     * Abstract methods
     */
    public abstract int getOwner();

    public abstract int getPagerId();

    public abstract int getReceiver();

    public abstract VIEWHOLDER getViewHolder();

    /**
     * Override methods
     */

    // OnHandlerMsgListener
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject recvInfo, int hqField, int tradeField, int yunField, int optionField, int clientField, int pagerField) {
        return true;
    }

    @Override
    public void onDataRepReturn(JSONObject recvInfo, int hqField, int tradeField, int yunField, int optionField, int clientField, int pagerField) {}

    @Override
    public void onDataAllReturn(JSONObject recvInfo, int hqField, int tradeField, int yunField, int optionField, int clientField, int pagerField) {}

    @Override
    public void onDataPush(JSONObject recvInfo, int hqField, int tradeField, int yunField, int optionField, int clientField, int pagerField) {}

    @Override
    public void onDataTimeOut(@Nullable JSONObject recvInfo, int hqField, int tradeField, int yunField, int optionField, int clientField, int pagerField) {}

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject recvInfo, int hqField, int tradeField, int yunField, int optionField, int clientField, int pagerField) {}

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject workInfo,
                                      int hqField, int tradeField, int yunField, int optionField, int clientField, int pagerField) {}
}
