/*
 * Base for trade pages that receive trade replies through a TradeDetailHandler and run work off
 * the UI thread. onCreate builds the handler, registers the activity as a listener and copies the
 * subclass's owner, receiver and pager id into the inherited fields; onDestroy unregisters every
 * listener and drops queued messages. post, postDelayed and submit hand work to the executor,
 * while sendMsgToMainHandler routes a value back through the handler. The listener callbacks have
 * empty defaults.
 */
package com.galrero.pbmobile.trade.personalinfo.bases;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import net.minidev.json.JSONObject;

/**
 * 抽象异步方法的基类
 */
public abstract class PbAsyncBaseActivity extends PbBaseActivity implements OnHandlerMsgListener {

    /**
     * Blocks the calling executor thread for the whole delay; if interrupted, the trace is printed
     * and the runnable runs at once instead of waiting out the rest.
     */
    private static void sleepThenRun(long delay, Runnable runnable) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        runnable.run();
    }


    // 交易回调通过这个 executor 来使用，从而不影响 UI 线程
    public ExecutorService executor = PbPublicExecutorServices.getPubService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化 handler
        TradeDetailHandler handler = new TradeDetailHandler();
        handler.addOnMsgListeners(this);
        // The getters below are called during super.onCreate, before a subclass's own onCreate
        // body runs, so they must not depend on fields set there; afterwards subclasses can rely
        // on mBaseHandler, mOwner, mReceiver and mPagerId.
        mBaseHandler = handler;

        // 初始化 mOwner, mReceiver, mPagerId
        mOwner = getOwner();

        mReceiver = getReceiver();

        mPagerId = getPagerId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBaseHandler == null) {
            return;
        }

        if (mBaseHandler instanceof TradeDetailHandler) {
            TradeDetailHandler handler = (TradeDetailHandler) mBaseHandler;
            handler.removeAllMsgListeners();
        }

        // A null token removes every queued message and runnable, so nothing queued, such as a
        // late timeout message, is delivered to the destroyed page.
        mBaseHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 尝试执行 task, 异步执行，不关心子线程执行的是否成功
     *
     * @param runnable task
     */
    public void post(Runnable runnable) {
        // Runs on the executor, not the UI thread, so the runnable must not touch views directly.
        executor.execute(runnable);
    }


    /**
     * 延时执行 task
     *
     * @param runnable task
     * @param delay    delay millis
     */
    public void postDelayed(final Runnable runnable, long delay) {
        // The delay is a sleep inside an executor task, not a scheduled run, so it ties up a pool
        // thread; a 500 ms delay holds one thread for 500 ms before the runnable runs.
        executor.execute(() -> sleepThenRun(delay, runnable));
    }

    /**
     * @param what 交易 Handler 收到的标识该消息类型的值
     * @param obj  消息携带的对象
     * @param <T>  泛型类型
     */
    public <T> void sendMsgToMainHandler(int what, T obj) {
        // Does nothing without a handler; the message is obtained from mBaseHandler, so
        // sendToTarget queues it on that handler.
        if (mBaseHandler == null) {
            return;
        }

        Message msg = mBaseHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * @param runnable task
     * @param <V>      返回的 Future 如果调用 get，会阻塞当前运行线程
     * @return Future 对象
     */
    public <V> Future<V> submit(Callable<V> runnable) {
        return executor.submit(runnable);
    }


    /**
     * 获取交易的 owner
     *
     * @return 交易的 owner
     */
    public abstract int getOwner();

    /**
     * 获取交易的 receiver
     *
     * @return 交易的 receiver
     */
    public abstract int getReceiver();

    /**
     * 获取 pager id
     *
     * @return pager id
     */
    public abstract int getPagerId();


    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject result, int errCode, int cid, int eid, int errCode2, int cid2, int eid2) {
        // Returns true for every message by default; subclasses override it to decide otherwise.
        return true;
    }

    @Override
    public void onDataAllReturn(JSONObject result, int errCode, int cid, int eid, int errCode2, int cid2, int eid2) {

    }

    @Override
    public void onDataPush(JSONObject result, int errCode, int cid, int eid, int errCode2, int cid2, int eid2) {

    }

    @Override
    public void onDataRepReturn(JSONObject result, int errCode, int cid, int eid, int errCode2, int cid2, int eid2) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject result, int errCode, int cid, int eid, int errCode2, int cid2, int eid2) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject result, int errCode, int cid, int eid, int errCode2, int cid2, int eid2) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject result, int errCode, int cid, int eid, int errCode2, int cid2, int eid2) {

    }


}
