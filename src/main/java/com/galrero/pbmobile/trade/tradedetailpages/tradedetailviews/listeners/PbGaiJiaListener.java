/*
 * Click listener that posts message 100013 to its handler, carrying the row's order JSON as obj.
 * Both handler and jsonObject are public, so they can be swapped after construction, and each
 * click sends their current values.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import net.minidev.json.JSONObject;

public class PbGaiJiaListener implements View.OnClickListener {
    public Handler handler;
    public JSONObject jsonObject;
    private Context context;

    public PbGaiJiaListener(Handler handler, JSONObject jsonObject, Context context) {
        this.handler = handler;
        this.jsonObject = jsonObject;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Message message = handler.obtainMessage();
        message.what = 100013;
        message.obj =jsonObject;
        handler.sendMessage(message);
    }
}
