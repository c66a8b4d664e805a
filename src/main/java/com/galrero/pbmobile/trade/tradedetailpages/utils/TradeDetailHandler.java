/*
 * Dispatches handler Messages to an ordered list of OnHandlerMsgListener objects. handleMessage
 * reads the request fields and the JSONObject from the Bundle, drops messages from module 90002
 * whose reservId isn't the current connection id, and gives each listener a pre-process veto
 * before routing msg.what 1000 to 1004 to a specific callback and anything else to
 * onOtherMsgReceived. Listeners run in list order, so the positional add and remove methods decide
 * who sees a message first.
 */
package com.galrero.pbmobile.trade.tradedetailpages.utils;

import android.os.Bundle;
import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.uimanager.data.PbJYDataManager;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONObject;

public class TradeDetailHandler extends PbHandler {
    /**
     * Copy-on-write iteration works over a snapshot, so a listener added or removed from inside a
     * callback doesn't disturb the loop in progress.
     */
    private final List<OnHandlerMsgListener> listeners = new CopyOnWriteArrayList<OnHandlerMsgListener>();

    /**
     * A null or empty array is ignored; nothing stops the same listener being added twice, and it
     * is then called twice.
     */
    public void addOnMsgListeners(OnHandlerMsgListener... listener) {
        if(PbTradeDetailUtils.isListEmpty(listener)){
            return;
        }
        Collections.addAll(listeners, listener);
    }

    public boolean contains(OnHandlerMsgListener listener){
        return listeners.contains(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        // preHandleMessage comes from PbHandler; when it returns false no listener sees the
        // message.
        boolean handleResult = preHandleMessage(msg);
        if(!handleResult){
            return;
        }
        JSONObject jData = null;
        int requestNO = bundle.getInt("requestNO");
        int moduleId = bundle.getInt("moduleId");
        int reservId = bundle.getInt("reservId");
        int functionNO = bundle.getInt("functionNO");
        int size = bundle.getInt("size");

        Serializable data = bundle.getSerializable("jData");
        if (data != null) {
            // The "jData" extra is cast to JSONObject, so a Serializable of another type throws
            // ClassCastException.
            jData = (JSONObject) data;
        }
        // The error code is read from key "1" of jData; with no jData the string "0" is parsed
        // instead.
        int errorCode = PbSTD.StringToInt(jData!=null ? jData.getAsString("1") : "0");

        // 交易模块的消息只处理当前连接的
        if(moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()){
            return;
        }

        for (OnHandlerMsgListener msgListener : listeners) {
            if(msgListener==null){
                continue;
            }
            // A listener returning false stops the message for everyone, though listeners earlier
            // in the list have already run their pre-process step.
            boolean isExecuteNext = msgListener.onPreProcessMsg(jData, moduleId, reservId, functionNO, size,requestNO,errorCode);
            if(!isExecuteNext){
                return;
            }
        }

        switch (msg.what) {
            case 1000:
                for (OnHandlerMsgListener msgListener : listeners) {
                    if(msgListener==null){
                        continue;
                    }
                    msgListener.onDataAllReturn(jData, moduleId, reservId, functionNO, size,requestNO,errorCode);
                }
                break;
            case 1001:
                for (OnHandlerMsgListener msgListener : listeners) {
                    if(msgListener==null){
                        continue;
                    }
                    msgListener.onDataRepReturn(jData, moduleId, reservId, functionNO, size,requestNO,errorCode);
                }
                break;
            case 1002:
                for (OnHandlerMsgListener msgListener : listeners) {
                    if(msgListener==null){
                        continue;
                    }
                    msgListener.onDataPush(jData, moduleId, reservId, functionNO, size,requestNO,errorCode);
                }
                break;
            case 1003:
                for (OnHandlerMsgListener msgListener : listeners) {
                    if(msgListener==null){
                        continue;
                    }
                    msgListener.onDataTimeOut(jData, moduleId, reservId, functionNO, size,requestNO,errorCode);
                }
                break;
            case 1004:
                for (OnHandlerMsgListener msgListener : listeners) {
                    if(msgListener==null){
                        continue;
                    }
                    msgListener.onModuleCurrentStatus(bundle,jData, moduleId, reservId, functionNO, size,requestNO,errorCode);
                }
                break;
            default:
                for (OnHandlerMsgListener msgListener : listeners) {
                    if(msgListener==null){
                        continue;
                    }
                    msgListener.onOtherMsgReceived(msg,jData, moduleId, reservId, functionNO, size,requestNO,errorCode);
                }
                break;
        }
    }

    public void removeAllMsgListeners(){
        if(PbTradeDetailUtils.isListEmpty(listeners)){
            return;
        }
        listeners.clear();
    }

    /**
     * 在列表的指定位置插入listener
     */
    public void addOnMsgListeners(OnHandlerMsgListener listener,int position){
        // On an empty list the position is ignored and the listener becomes the only entry.
        if(PbTradeDetailUtils.isListEmpty(listeners)){
            listeners.add(listener);
            return;
        }
        // Out-of-range positions are clamped: negative inserts at the front, and with three
        // listeners position 5 appends at index 3.
        if(position < 0){
            listeners.add(0,listener);
        }else if(position > listeners.size() - 1){
            listeners.add(listener);
        }else{
            listeners.add(position,listener);
        }
    }

    public void removeMsgListeners(OnHandlerMsgListener... listener){
        if(PbTradeDetailUtils.isListEmpty(listener)){
            return;
        }
        for (OnHandlerMsgListener msgListener:listener) {
            // Only the first matching occurrence of each given listener is removed.
            listeners.remove(msgListener);
        }
    }

    public void removeMsgListeners(int position){
        if(PbTradeDetailUtils.isListEmpty(listeners)){
            return;
        }
        // The position is clamped rather than rejected: with three listeners, position 7 removes
        // index 2 and -1 removes index 0.
        if(position > listeners.size() - 1){
            listeners.remove(listeners.size() - 1);
        }else if(position < 0){
            listeners.remove(0);
        }else{
            listeners.remove(position);
        }
    }
}
