/*
 * Gives subclasses an empty implementation of every OnHandlerMsgListener callback, so each
 * subclass overrides only the messages it needs, and ties the instance to one TradeDetailHandler
 * as a listener.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import net.minidev.json.JSONObject;

public class BaseDataManager implements OnHandlerMsgListener {
    public TradeDetailHandler handler;

    @Override
    public void onDataAllReturn(JSONObject data, int transID, int flag, int error, int dataCount, int nTransInfoID, int requestID) {

    }

    @Override
    public void onDataPush(JSONObject data, int transID, int flag, int error, int dataCount, int nTransInfoID, int requestID) {

    }

    @Override
    public void onDataRepReturn(JSONObject data, int transID, int flag, int error, int dataCount, int nTransInfoID, int requestID) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject data, int transID, int flag, int error, int dataCount, int nTransInfoID, int requestID) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject jsonObject, int moduleID, int msgID, int transID, int flag, int error, int dataCount) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jsonObject, int moduleID, int msgID, int transID, int flag, int error, int dataCount) {

    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jsonObject, int transID, int flag, int error, int dataCount, int nTransInfoID, int requestID) {
        return false;
    }

    public void registerHandler(TradeDetailHandler handler) {
        this.handler = handler;
        // Storing the handler first lets unregisterHandler later remove this same listener;
        // calling registerHandler again replaces the stored handler without removing the listener
        // from the previous one.
        this.handler.addOnMsgListeners(this);
    }

    public void unregisterHandler() {
        // Requires an earlier registerHandler call; with no handler stored, handler is null and
        // this throws NullPointerException.
        this.handler.removeMsgListeners(this);
    }

    public interface OnDataProcessed {
        /**
         * Callback for handing processed results back as any number of container objects.
         */
        void onDataManagerProcessed(Object... containers);
    }
}
