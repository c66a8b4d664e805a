/*
 * Callback contracts for the strategy list adapters: two sub-interfaces report a chosen row or a
 * removed contract row as JSON, and a separate one hands over any object.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import net.minidev.json.JSONObject;

public interface PbCallBack {

    interface OptionStrategyCreateCallback  extends PbCallBack {
        void onStrategyChoosed(JSONObject data);
    }

    interface OptionStrategyCCCallback  extends PbCallBack {
        void onContractRemoved(JSONObject data);
    }

    interface onObjectCallback { void onObjectCallback(Object object); }

}
