/*
 * Shows the user's self-selected contracts in option markets that currently have quote data, and
 * records the tapped one as the current option before closing the host activity. On each resume
 * the option contracts are collected and subscribed for quotes, then a background thread keeps
 * those for which quote data can be read and posts them to the handler. qiQuanStockList is shared
 * between that collection step and the background scan. validStockList backs the list view and is
 * changed only inside the handler.
 */
package com.galrero.pbmobile.trade;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbQQTradeSearchOptionListAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbQQTradeSelectSelfStockFragment extends PbBaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;
    private PbQQTradeSearchOptionListAdapter adapter;
    public static final int UPDATE_UI = 0;
    private ArrayList<PbCodeInfo> qiQuanStockList;
    private ArrayList<PbCodeInfo> validStockList;
    /**
     * Carries scan results from the background thread to the UI thread; messages that
     * preHandleMessage rejects are dropped unchanged.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case UPDATE_UI:{
                    // The scan's result replaces the list here, on the UI thread, so the list
                    // view never sees its data change without a notification.
                    validStockList.clear();
                    validStockList.addAll((ArrayList<PbCodeInfo>) msg.obj);
                    // The adapter is built on the first result rather than in initView, so the
                    // list view has no adapter until the first scan finishes.
                    if (adapter == null) {
                        adapter = new PbQQTradeSearchOptionListAdapter(mActivity.getApplicationContext(), validStockList, false, true);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    };

    private void applyThemeColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_select_self, "c_4_1");
    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qq_select_selfstock_fragment, null);
        validStockList = new ArrayList<PbCodeInfo>();
        listView = (ListView)rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        applyThemeColors();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The click position indexes validStockList directly, which works because that same list
        // object is the adapter's data.
        PbCodeInfo item =(PbCodeInfo)validStockList.get(i);
        PbGlobalData.getInstance().setCurrentOption(item);
        mActivity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscription must come first: it creates and fills qiQuanStockList, which the scan
        // thread reads without a null check.
        subscribeSelfStocks();
        filterQuotedStocks();
    }

    /**
     * 订阅自选股信息
     */
    private void subscribeSelfStocks() {
        if (qiQuanStockList == null) {
            qiQuanStockList = new ArrayList<PbCodeInfo>();
        }
        qiQuanStockList.clear();
        ArrayList<PbCodeInfo> selfStockList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        // With no self-selected stocks the option list stays empty and no subscription is sent,
        // but the scan still runs and posts an empty list, which clears the display.
        if (selfStockList != null && selfStockList.size() > 0) {
            for (int i = 0; i < selfStockList.size(); i++) {
                PbCodeInfo code = (PbCodeInfo)selfStockList.get(i);
                if (PbDataTools.isQiQuanMarket(code.MarketID)){
                    qiQuanStockList.add(code);
                }
            }

            PbJSONArray jsonCodes = new PbJSONArray();
            for (int i = 0; i < qiQuanStockList.size(); i++) {
                PbCodeInfo item = (PbCodeInfo) qiQuanStockList.get(i);
                PbJSONObject jsonItem = new PbJSONObject();
                // Each contract becomes an object with key "2" holding the market ID as a string
                // and key "3" holding the contract ID.
                jsonItem.put("2", PbSTD.IntToString(item.MarketID),false);
                jsonItem.put("3", item.ContractID,false);
                jsonCodes.add(jsonItem.getString());
            }

            PbJSONObject jsonParams = new PbJSONObject();
            // The collected items are nested under key "1" to form the single parameter string
            // passed to HQSubscribe.
            jsonParams.put("1", jsonCodes.getString(),true);
            String params = jsonParams.toJSONString();
            PbHQController.getInstance().HQSubscribe(0, 0, 0, params);
        }
    }

    /**
     * 过滤有行情的合约,放到validStockList里，用于显示
     */
    private void filterQuotedStocks() {
        // The scan runs off the UI thread because it queries quote data for every contract; it
        // fills a list of its own and hands it to UPDATE_UI on the handler, which puts it into
        // validStockList, the list the adapter displays.
        Thread thread = new Thread() {
            @Override
            public void run() {
                ArrayList<PbCodeInfo> quotedList = new ArrayList<PbCodeInfo>();

                for (int i = 0; i < qiQuanStockList.size(); i++) {
                    PbCodeInfo code = (PbCodeInfo)qiQuanStockList.get(i);
                    PbStockRecord record = new PbStockRecord();
                    // A fresh record is filled for each contract; only the boolean result is used,
                    // to decide whether the contract is kept.
                    boolean res = PbHQDataManager.getInstance().getHQData(record, code.MarketID, code.ContractID, code.GroupFlag);
                    if (res){
                        //如果有行情数据则加到validStockList中
                        quotedList.add(code);
                    }
                }
                // The list is handed over as the message object, so the handler sees the contracts
                // that passed the scan, in the order they appear in qiQuanStockList.
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_UI, quotedList));
            }
        };

        thread.start();

    }
}
