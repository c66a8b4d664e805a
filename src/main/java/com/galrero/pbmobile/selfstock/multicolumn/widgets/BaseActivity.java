/*
 * Base activity that registers itself with a TradeDetailHandler for message callbacks and offers
 * helpers to post messages to that handler and to run work on a shared executor. onCreate derives
 * the pager, receiver and owner ids from getPagerId, then creates the handler and adds this
 * activity as a listener. onDestroy removes the listener and drops pending messages. It also
 * clears the handler field, after which sendMsg returns without sending. The OnHandlerMsgListener
 * callbacks are empty defaults for subclasses to override.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.PbThemeBaseActivity;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import net.minidev.json.JSONObject;

/**
 * 基础Activity，负责消息处理与后台任务提交
 *
 */
public abstract class BaseActivity extends PbThemeBaseActivity implements OnHandlerMsgListener {
    /**
     * Both post overloads hand their tasks to this pool; the Callable overload returns a Future
     * for the result.
     */
    public ExecutorService workerThread = PbPublicExecutorServices.getPubService();


    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject bundle, int wParam, int lParam, int objID, int dataType1, int dataType2, int event) {
        // Default returns true for every message; subclasses override it to decide per message.
        return true;
    }

    @Override
    public void onDataPush(JSONObject bundle, int wParam, int lParam, int objID, int dataType1, int dataType2, int event) {

    }

    @Override
    public void onDataRepReturn(JSONObject bundle, int wParam, int lParam, int objID, int dataType1, int dataType2, int event) {

    }

    @Override
    public void onDataAllReturn(JSONObject bundle, int wParam, int lParam, int objID, int dataType1, int dataType2, int event) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject bundle, int wParam, int lParam, int objID, int dataType1, int dataType2, int event) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject jsonData, int wParam, int lParam, int objID, int dataType1, int dataType2, int event) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject bundle, int wParam, int lParam, int objID, int dataType1, int dataType2, int event) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three ids come from getPagerId, so a subclass that overrides getPagerId changes them
        // together. They are set after super.onCreate.
        mPagerId = getPagerId();
        mReceiver  = getPagerId();
        mOwner  = getPagerId();
        TradeDetailHandler baseHandler = new TradeDetailHandler();
        // The activity must be registered as a listener before the handler is published in
        // mBaseHandler, so any message sent through sendMsg reaches it.
        baseHandler.addOnMsgListeners(this);
        mBaseHandler = baseHandler;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        Handler clearHandler = mBaseHandler;
        // The instanceof test is false for null, so this step needs no separate null check.
        if ( clearHandler instanceof TradeDetailHandler){
            ((TradeDetailHandler) clearHandler).removeMsgListeners(this);
        }
        if(clearHandler !=null){
            // Passing null removes every pending callback and message of this handler, so nothing
            // queued is delivered to the destroyed activity.
            clearHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }

    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccessfulCreate(Bundle savedInstanceState) {
        super.onSuccessfulCreate(savedInstanceState);
    }
    /**
     * 发送消息
     * @param msgId 消息id
     * @param obj 消息数据
     */
    public void sendMsg(int msgId, Object obj){
        // Reads the field once into a local, so the null check and the later use see the same
        // handler even if onDestroy clears the field.
        Handler _Handler = mBaseHandler;
        if (_Handler == null)
            return;
        // obtainMessage sets the handler as the message target, which is where sendToTarget
        // delivers it.
        Message msg = _Handler.obtainMessage();
        msg.what = msgId;
        msg.obj = obj;
        msg.sendToTarget();
    }

    public void post(Runnable runnable) {
        workerThread.execute(runnable);
    }

    public <T> Future<T> post(Callable<T> callable) {
        return workerThread.submit(callable);
    }

    public int getPagerId() {
        // Default pager id; subclasses override it to supply their own.
        return 803003;
    }
}
