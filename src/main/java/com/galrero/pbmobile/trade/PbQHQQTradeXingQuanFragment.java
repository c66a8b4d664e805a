/*
 * Drives a three-tab options screen: a list of holdings that can be exercised, a list for
 * abandoning exercise, and a list of exercise orders that can be cancelled. Hold rows come from
 * the current PbTradeData and get their "244" value from dealt-order data. Rows pass only when
 * "112" parses to 0 and the position is above 0, and each becomes a PbOption kept index-aligned
 * with its raw JSON row. A row tap stores selectedOrder and selectedStock and opens a dialog that
 * sends a 6100 request, while a cancel tap sends 6101; a progress dialog with a configurable
 * timeout waits for each response. Trade responses and pushes come through one PbHandler,
 * registered between onResume and onPause, and quote pushes repaint single rows in place.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.adapter.PbQHQQTradeXQCDListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbQHQQTradeXQListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbTradeFQXQListViewAdapter;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbQHQQTradeXingQuanFragment extends PbBaseFragment implements OnClickListener, RadioGroup.OnCheckedChangeListener{
    private View                   rootView;
    private LinearLayout           xqccHeader;
    private LinearLayout           spareLayout;
    private LinearLayout           xqwtHeader;
    
    private RadioGroup             tabGroup;
    private ListView               xqListView;
    private ListView               fqxqListView;
    private ListView               xqwtListView;

    /**
     * Tab indexes. updateTabStyles also uses them as child positions inside the RadioGroup, so the
     * three buttons in the layout must stay in this order.
     */
    public static final int        VIEW_XQ          = 0;
    public static final int        VIEW_FQXQ        = 1;
    public static final int        VIEW_XQCD        = 2;
    
    // 行权types
    public static final String TYPE_EXEC = "1";
    /**
     * TYPE_EXEC and TYPE_FQ are the values requestXQorFQ writes under key "261";
     * showAbandonConfirmDialog sends TYPE_FQ and the exercise dialog sends TYPE_EXEC.
     */
    public static final String TYPE_FQ = "2";
    
    /**
     * Decides which list every refresh path rebuilds; only switchTab changes it, after it has sent
     * the query for the new tab.
     */
    private int currentTab = VIEW_XQ;

    // 持仓数据
    private JSONObject             holdData;
    /**
     * The "data" array of holdData. Both hold-list builders iterate it and write the latest price
     * back into each row under "138"; it may be null after updateHoldData, and the builders then
     * produce empty lists.
     */
    private JSONArray              holdStockArray;
    
    // 行权相关
    private JSONObject selectedOrder;
    /**
     * Rows of the order tab. getXQWT replaces this reference and showCancelEntrustDialog indexes
     * it with the row position from the adapter, so it has to be the same array last passed to
     * xqwtAdapter.setDatas.
     */
    private JSONArray xqwtArray;
    /**
     * selectedOrder and selectedStock are set together by a row tap before its confirm dialog
     * opens. requestKXQSL and requestXQorFQ read market, code and account fields from the order,
     * and calcXQJZ reads the option record of the stock.
     */
    private PbStockRecord selectedStock;
    
    // Adapters
    private PbQHQQTradeXQListViewAdapter xqAdapter;
    private PbTradeFQXQListViewAdapter fqxqAdapter;
    private PbQHQQTradeXQCDListViewAdapter xqwtAdapter;
    
    // Data Lists
    private ArrayList<PbOption>    xqOptions; 
    /**
     * Raw hold rows kept index-aligned with xqOptions: the builder appends to both lists in the
     * same step, so a tapped adapter position picks the matching JSON row.
     */
    private ArrayList<JSONObject>  xqRawRows;
    private ArrayList<PbOption>    fqxqOptions;
    /**
     * Same pairing for the abandon tab: fqxqRawRows.get(i) is the source row of
     * fqxqOptions.get(i).
     */
    private ArrayList<JSONObject>  fqxqRawRows;
    
    // Dialogs
    private PbAlertDialog          xqDialog;
    private PbAlertDialog          fqxqDialog;
    /**
     * The three dialogs are built once in initView and reused; each use calls clear() before new
     * text and buttons are set, so earlier content and listeners do not carry over.
     */
    private PbAlertDialog          confirmDialog;
    
    // Request Service
    private PbTradeRequestService  tradeRequestService;
    
    // State
    private int pagerId;
    /**
     * Both take mPagerId in initData and go with every trade request, with the quote subscription
     * and with the timeout net message.
     */
    private int subPagerId;
    /**
     * showProgress resets it to false and the 6100 and 6101 responses set it to true; if the
     * progress timeout fires while it is still false, a -1 net message is dispatched.
     */
    private boolean tradeResponded;
    
    // Timer
    private Timer                  progressTimer     = null;
    /**
     * progressTimer schedules the timeout for the progressDialog currently shown; showProgress
     * cancels any earlier timer before it starts a new one, so only the latest request can time
     * out.
     */
    private Dialog                 progressDialog;
    
    // Handler
    private PbHandler              handler           = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Parsing stops when preHandleMessage returns false.
            if (!preHandleMessage(msg)) {
                return;
            }
            
            Bundle bundle = msg.getData();
            int moduleId = bundle.getInt("moduleId");
            int commTag = bundle.getInt("reservId");
            bundle.getInt("requestNO");
            int functionNo = bundle.getInt("functionNO");
            JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            
            // Without current trade data there is no cid to compare against and no data to rebuild
            // from, so the message is dropped.
            if (tradeData == null) {
                return;
            }
            
            // For module 90002, a message whose reservId differs from the current trade data's cid
            // is ignored, so responses tagged for another cid do not touch this screen.
            if (moduleId == 90002) {
                if (commTag != tradeData.cid) {
                    return;
                }
            }
            
            switch (msg.what) {
                case 1000:
                    if (jsonObject != null) {
                        // A negative field "1" marks a failed request. For each branch below, the
                        // text in field "2" is then shown in a dialog whose button only closes it.
                        int errorCode = PbSTD.StringToInt(jsonObject.getAsString("1"));
                        // No method in this class sends 6014; its success reloads hold data from
                        // trade data and rebuilds the shown hold tab.
                        if (functionNo == 6014) {
                            if (errorCode < 0) {
                                String errorMsg = (String) jsonObject.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(errorMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            
                                        }
                                    })
                                    .show();
                            } else {
                                // 刷新持仓列表
                                updateAllHoldList(true, null);
                            }
                        } else if (functionNo == 6102) {
                            // 查询可操作数量
                            if (errorCode >= 0) {
                                // The 6102 response to requestKXQSL needs no UI step; the row tap
                                // has already opened its dialog without waiting for it.
                                doNothing();
                            }
                        } else if (functionNo == 6100) {
                            // 发送行权/放弃请求
                            tradeResponded = true;
                            dissmissProgress();

                            if (errorCode < 0) {
                                String errorMsg = (String) jsonObject.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(errorMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            
                                        }
                                    })
                                    .show();
                            } else {
                                // 成功后延时查询
                                Timer t = new Timer();
                                // On success, the holdings query goes out one second later from
                                // the timer thread. The rebuild is posted back to the handler and
                                // uses whatever hold data the trade data has at that moment; the
                                // 1002 pushes handled below trigger further rebuilds.
                                t.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Cancelling from inside run ends this one-shot timer's
                                        // thread once the task has started.
                                        t.cancel();
                                        requestHoldStock();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateAllHoldList(true, null);
                                            }
                                        });
                                    }
                                }, 1000);
                            }
                        } else if (functionNo == 6103) {
                            // 刷新行权列表
                            if (errorCode < 0) {
                                String errorMsg = (String) jsonObject.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(errorMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                            } else {
                                // 6103 is the list query sent by requestXQWT. Its success redraws
                                // the order tab, and updateXQCDList does nothing unless that tab
                                // is shown.
                                updateXQCDList();
                            }
                        } else if (functionNo == 6101) {
                            // 行权撤单
                            tradeResponded = true;
                            // 6101 is the cancel request from requestXQCD; like 6100, it ends the
                            // progress wait before any result is shown.
                            dissmissProgress();

                            if (errorCode < 0) {
                                String errorMsg = (String) jsonObject.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(errorMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                            } else {
                                // After a successful cancel, the order list is queried again one
                                // second later and the order tab is redrawn on the handler.
                                Timer t = new Timer();
                                t.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        t.cancel();
                                        requestXQWT();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateXQCDList();
                                            }
                                        });
                                    }
                                }, 1000);
                            }
                        }
                    }
                    break;
                case 1002:
                    // For push 56004, the status in field "223" chooses the refresh: 1, 3 and 7
                    // refresh whichever tab is shown, 5 refreshes only the two hold tabs, and any
                    // other value does nothing.
                    if (functionNo == 56004) {
                        int status = PbSTD.StringToInt(jsonObject.getAsString("223"));
                        if ((status == 1) || (status == 3) || (status == 7)) {
                            if ((currentTab == VIEW_XQ) || (currentTab == VIEW_FQXQ)) {
                                updateAllHoldList(true, null);
                            } else if (currentTab == VIEW_XQCD) {
                                updateXQCDList();
                            }
                        } else if ((status == 5)) {
                            if ((currentTab == VIEW_XQ) || (currentTab == VIEW_FQXQ)) {
                                updateAllHoldList(true, null);
                            }
                        }
                    } else if (functionNo == 56005 || functionNo == 56006 || functionNo == 56103) {
                        // 56005, 56006 and 56103, and also 56014 and 56019 below, refresh the
                        // shown tab with no status check.
                        if ((currentTab == VIEW_XQ) || (currentTab == VIEW_FQXQ)) {
                            updateAllHoldList(true, null);
                        } else if (currentTab == VIEW_XQCD) {
                            updateXQCDList();
                        }
                    } else if (functionNo == 56014 || functionNo == 56019) {
                        if ((currentTab == VIEW_XQ) || (currentTab == VIEW_FQXQ)) {
                            updateAllHoldList(true, null);
                        } else if (currentTab == VIEW_XQCD) {
                            updateXQCDList();
                        }
                    }
                    break;
                case 100011:
                    // The order adapter was built with this handler in initXQWTListView; arg1
                    // carries the tapped row index into xqwtArray.
                    showCancelEntrustDialog(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qhqq_xingquan_frag, null);
        // initData later reads mPagerId for both page ids, and this handler is stored in the base
        // field mBaseHandler.
        mPagerId = 802310;
        mBaseHandler = handler;

        xqDialog = new PbAlertDialog(mActivity).builder();
        fqxqDialog = new PbAlertDialog(mActivity).builder();
        confirmDialog = new PbAlertDialog(mActivity).builder();
        
        // The data lists must exist before initTabViews, because each adapter is constructed with
        // these list objects.
        if (xqOptions == null) {
            xqOptions = new ArrayList<>();
        }
        if (fqxqOptions == null) {
            fqxqOptions = new ArrayList<>();
        }
        if (xqRawRows == null) {
            xqRawRows = new ArrayList<>();
        }
        if (fqxqRawRows == null) {
            fqxqRawRows = new ArrayList<>();
        }
        if (holdStockArray == null) {
            holdStockArray = new JSONArray();
        }

        initTabViews();
        
        // Theme colors are applied after initTabViews has looked up the views they style.
        applyThemeColors();
        initNetWorkStateLayout();
        
        return rootView;
    }
    
    /**
     * Colors the tab bar, both column headers and the divider lines from theme ids. The first tab
     * gets the selected text color c_1_1, which matches the default currentTab of VIEW_XQ;
     * updateTabStyles recolors the tabs after each switch.
     */
    private void applyThemeColors() {
        PbThemeManager themeManager = PbThemeManager.getInstance();
        themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rg_xq, "c_4_1");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqcc, "c_1_1");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.rb_fqxq, "c_1_6");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqwt, "c_1_6");
        themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qhqq_xq_tab, "c_3_2");
        
        themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_xqcc_header, "c_4_4");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xq_name, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xq_cc, "c_1_10");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xq_ky, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xq_average, "c_1_10");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xq_nowprice, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xq_value, "c_1_7");
        
        themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_xqwt_header, "c_4_4");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xqwt_name, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xqwt_type, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xqwt_number, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xqwt_time, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_qhqq_xqwt_state, "c_1_7");
        
        themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qhqq_xq_title, "c_4_12");
    }
    
    private void initTabViews() {
        // The group's change listener is set here, and switchTab reacts only when the chosen tab
        // differs from currentTab.
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_xq);
        tabGroup.setOnCheckedChangeListener(this);

        initXQListView();
        initFQXQListView();
        initXQWTListView();
    }
    
    /**
     * Exercise header and list start visible because VIEW_XQ is the default tab; the null check
     * keeps a repeated call from building a second adapter.
     */
    private void initXQListView() {
        xqccHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqcc_header);
        xqccHeader.setVisibility(View.VISIBLE);
        
        if (xqListView == null) {
            xqListView = (ListView) rootView.findViewById(R.id.lv_xqcc);
            xqAdapter = new PbQHQQTradeXQListViewAdapter(mActivity, xqOptions);
            xqAdapter.setOnXingQuanButtonClickListener(new PbQHQQTradeXQListViewAdapter.onXingQuannButtonClickListener() {
                @Override
                public void onClickXingQuan(int position) {
                    // The position comes from the adapter of xqOptions and indexes xqRawRows,
                    // which is kept in the same order; a position past the raw list is ignored.
                    if (xqRawRows != null && position < xqRawRows.size()) {
                        JSONObject rawHold = xqRawRows.get(position);
                        final String code = rawHold.getAsString("63");
                        final String market = rawHold.getAsString("54");
                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                        if (tradeData == null) {
                            return;
                        }
                        // A row whose trade market and code map to no quote code info gives no
                        // dialog.
                        PbCodeInfo hqCodeInfo = tradeData.getHQCodeInfoFromTrade(market, code);
                        if (hqCodeInfo == null) {
                            return;
                        }
                        
                        final PbStockRecord stockRecord = new PbStockRecord();
                        // Fills a new record from cached quote data for the mapped market and
                        // contract; confirmToXQ and calcXQJZ read it through selectedStock.
                        PbHQDataManager.getInstance().getHQData(stockRecord, hqCodeInfo.MarketID,
                                hqCodeInfo.ContractID, 0);

                        selectedStock = stockRecord;
                        selectedOrder = rawHold;
                        // Resets the trade data's KXQSL object to an empty JSON object before
                        // requestKXQSL sends a new 6102 query. The dialog then opens at once,
                        // without waiting for that answer.
                        PbJYDataManager.getInstance().getCurrentTradeData().SetKXQSL(new JSONObject());
                        requestKXQSL();
                        confirmToXQ(position);
                    }
                }
            });
            xqListView.setAdapter(xqAdapter);
            xqListView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Builds the abandon list the same way, hidden at first, with taps routed to confirmToFQXQ
     * instead of confirmToXQ.
     */
    private void initFQXQListView() {
        if (fqxqListView == null) {
            fqxqListView = (ListView) rootView.findViewById(R.id.lv_fqxq);
            fqxqAdapter = new PbTradeFQXQListViewAdapter(mActivity, fqxqOptions);
            fqxqAdapter.setOnFangQiXQClickListener(new PbTradeFQXQListViewAdapter.onFangQiXQClickListener() {
                @Override
                public void onClickFangQiXQ(int position) {
                    if (fqxqRawRows != null && position < fqxqRawRows.size()) {
                        JSONObject rawHold = fqxqRawRows.get(position);
                        final String code = rawHold.getAsString("63");
                        final String market = rawHold.getAsString("54");
                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                        if (tradeData == null) {
                            return;
                        }
                        PbCodeInfo hqCodeInfo = tradeData.getHQCodeInfoFromTrade(market, code);
                        if (hqCodeInfo == null) {
                            return;
                        }
                        
                        final PbStockRecord stockRecord = new PbStockRecord();
                        PbHQDataManager.getInstance().getHQData(stockRecord, hqCodeInfo.MarketID,
                                hqCodeInfo.ContractID, 0);

                        // As in the exercise list, selectedStock and selectedOrder must be set
                        // before confirmToFQXQ, whose request reads them.
                        selectedStock = stockRecord;
                        selectedOrder = rawHold;
                        
                        // 放弃
                        PbJYDataManager.getInstance().getCurrentTradeData().SetKXQSL(new JSONObject());
                        requestKXQSL();
                        confirmToFQXQ(position);
                    }
                }
            });
            fqxqListView.setAdapter(fqxqAdapter);
            fqxqListView.setVisibility(View.GONE);
        }
    }
    
    /**
     * spareLayout is the header of the order list; header and list both start hidden. The adapter
     * receives this handler, whose what 100011 case opens the cancel dialog for a row.
     */
    private void initXQWTListView() {
        spareLayout = (LinearLayout) rootView.findViewById(R.id.llayout_xqwt_header);
        spareLayout.setVisibility(View.GONE);

        if (xqwtListView == null) {
            xqwtListView = (ListView) rootView.findViewById(R.id.lv_xqwt);
            xqwtArray = new JSONArray();
            xqwtAdapter = new PbQHQQTradeXQCDListViewAdapter(mActivity, xqwtArray, handler);
            xqwtListView.setAdapter(xqwtAdapter);
            xqwtListView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads holdStockArray from a deepCopy of the trade data's hold result, overwrites each
     * row's "244" from dealt orders, then subscribes quotes for the resulting codes. It must run
     * before getHoldStock_XQ or getHoldStock_FQXQ for them to see new rows; updateAllHoldList
     * calls it when isFromRPT is true.
     */
    public void updateHoldData() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        holdData = PbTradeData.deepCopy(tradeData.GetHoldStock());
        // Runs after holdData is assigned and before holdStockArray is taken from it, so the rows
        // the builders read already carry the merged "244" values.
        detailHoldListJustMSSL();

        if (holdStockArray == null) {
            holdStockArray = new JSONArray();
        }
        // holdStockArray becomes whatever "data" holds, possibly null; the builders and
        // subscribeHoldQuotes check for null before iterating.
        holdStockArray = (JSONArray) holdData.get("data");

        subscribeHoldQuotes();
    }
    
    /**
     * Rebuilds xqOptions and xqRawRows from holdStockArray and returns how many rows were added. A
     * row is dropped when it has no mapped quote code, when isGZQiQuanMarket accepts its quote
     * market, when its own quote or its underlying's quote is not cached, or when it fails the
     * listing condition at the end.
     */
    public int getHoldStock_XQ() {
        // Both lists are cleared before the trade-data check, so even the early return leaves them
        // empty and still aligned.
        xqOptions.clear();
        xqRawRows.clear();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return 0;
        }

        int total = 0;
        if (holdStockArray != null) {
            int size = holdStockArray.size();
            for (int i = 0; i < size; i++) {
                PbOption stockOption = new PbOption();
                JSONObject holdStockDictionary = (JSONObject) holdStockArray.get(i);
                // Only a "125" value of exactly 1 sets the Bei icon and BDBZ; any other value gets
                // the Bao icon.
                boolean isDuiBao = PbSTD.StringToValue(holdStockDictionary.getAsString("125")) == 1.0;

                if (isDuiBao) {
                    stockOption.setImage_three(PbContractDetailUtil.getBeiIconResId());
                } else {
                    stockOption.setImage_three(PbContractDetailUtil.getBaoIconResId());
                }
                stockOption.setBDBZ(isDuiBao);

                float value = PbSTD.StringToValue(holdStockDictionary.getAsString("112"));
                boolean isMaiMai;
                // MMBZ is true only when "112" parses to 0; the listing condition at the end
                // requires it.
                if (value == 0) {
                    isMaiMai = true;
                } else {
                    isMaiMai = false;
                }

                // 平仓标识：0 无，1 昨仓，2 今仓
                int pingCangState = 0;
                // Only markets where IsTradeMarketSupportPingJin is true read "742". There a
                // missing value counts as 1, so the row gets the 昨仓 icon; any value other than 1
                // or 2 keeps state 0 and the plain icon.
                boolean isZhiChangZH = PbTradeData.IsTradeMarketSupportPingJin(holdStockDictionary.getAsString("54"));
                if (isZhiChangZH) {
                    String pingCangType = holdStockDictionary.getAsString("742");
                    int pctype = 1;
                    if (pingCangType != null) {
                        pctype = PbSTD.StringToInt(pingCangType);
                    }
                    if (pctype == 1) {
                        pingCangState = 1;
                    } else if (pctype == 2) {
                        pingCangState = 2;
                    }
                }

                if (isDuiBao) {
                    stockOption.setImage_one(R.drawable.pb_position_beidui);
                } else {
                    if (isMaiMai) {
                        if (pingCangState == 1) {
                            stockOption.setImage_one(R.drawable.pb_position_quanli_zuo_new);
                        } else if (pingCangState == 2) {
                            stockOption.setImage_one(R.drawable.pb_position_quanli_jin_new);
                        } else {
                            stockOption.setImage_one(R.drawable.pb_position_quanli_new);
                        }
                    } else {
                        if (pingCangState == 1) {
                            stockOption.setImage_one(R.drawable.pb_position_yiwu_zuo);
                        } else if (pingCangState == 2) {
                            stockOption.setImage_one(R.drawable.pb_position_yiwu_jin);
                        } else {
                            stockOption.setImage_one(R.drawable.pb_position_yiwu);
                        }
                    }
                }

                stockOption.setMMBZ(isMaiMai);

                String position = holdStockDictionary.getAsString("135");
                // The shown position is truncated to an integer, e.g. "3.0" shows as "3", but
                // marketValue keeps the float value for the P/L product and the listing check.
                stockOption.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(position)));
                float marketValue = PbSTD.StringToValue(position);

                PbStockRecord stockRecord = new PbStockRecord();
                String code = holdStockDictionary.getAsString("63");
                String market = holdStockDictionary.getAsString("54");
                PbCodeInfo hqCodeInfo = tradeData.getHQCodeInfoFromTrade(market, code);
                if (hqCodeInfo == null) {
                    continue;
                }

                // Name fallback order: quote contract name, then field "64", then the code in
                // "63". The first step only turns null into an empty string so that the later
                // checks apply.
                String name = hqCodeInfo.ContractName;
                if (name == null || name.isEmpty()) {
                    name = "";
                }

                if (name == null || name.isEmpty()) {
                    name = holdStockDictionary.getAsString("64");
                }

                if (name == null || name.isEmpty()) {
                    name = holdStockDictionary.getAsString("63");
                }

                stockOption.setMname(name);
                stockOption.tradeMarket = market;
                stockOption.treadeCode = code;
                stockOption.hqMarket = hqCodeInfo.MarketID;
                stockOption.hqCode = hqCodeInfo.ContractID;

                // Rows whose quote market isGZQiQuanMarket accepts are skipped before any quote
                // lookup.
                if (PbDataTools.isGZQiQuanMarket(stockOption.hqMarket)) {
                    continue;
                }

                boolean isFind = PbHQDataManager.getInstance().getHQData(stockRecord,
                        stockOption.hqMarket, stockOption.hqCode, 0);

                if (!isFind) {
                    continue;
                }

                short decimal = stockRecord.PriceDecimal;
                // The format has one more decimal than the quote's price precision: PriceDecimal 2
                // gives "%.3f", so an average of 12.5 prints as "12.500". If reading or formatting
                // throws, the average stays empty.
                String precisionString = String.format("%%.%df", decimal + 1);
                String averagePrice = "";
                try {
                    String averageString = holdStockDictionary.getAsString("136");
                    float averageValue = PbSTD.StringToValue(averageString);
                    averagePrice = String.format(precisionString, averageValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                stockOption.setAverateprice(averagePrice);

                PbViewTools.getPriceByFieldNo(5, stockRecord);
                String stockNowPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                // The latest price text is written back into the raw row under "138", so the row
                // later stored in xqRawRows carries it.
                holdStockDictionary.put("138", stockNowPrice);
                stockOption.setMlatestprice(stockNowPrice); // 最新价

                // "244" holds the value set by detailHoldListJustMSSL. It goes to setMSSL,
                // multiplies the P/L below, and confirmToXQ later passes it to calcXQJZ as
                // contractSize.
                int number = (int) PbSTD.StringToValue(holdStockDictionary.getAsString("244"));
                stockOption.setMSSL(number);

                PbStockRecord pblatestqqbuyRecord = new PbStockRecord();
                boolean pblatestqqbuy = false;

                // Looks up the underlying's quote from the option record; without it the row gets
                // no further fields and is never listed.
                if (stockRecord.OptionRecord != null) {
                    pblatestqqbuy = PbHQDataManager.getInstance().getHQData(pblatestqqbuyRecord,
                            stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, 0);
                }

                if (pblatestqqbuy) {
                    // The underlying's quote ids are stored on the option so that
                    // refreshXQListView can match pushes for the underlying to this row.
                    stockOption.targetHqMarket = pblatestqqbuyRecord.MarketID;
                    stockOption.targetHqCode = pblatestqqbuyRecord.ContractID;

                    float targetPrice = PbViewTools.getPriceByFieldNo(5, pblatestqqbuyRecord);

                    float strikePrice = stockRecord.OptionRecord.StrikePrice;
                    double yk = 0;
                    // For OptionCP 0 the value is underlying minus strike, for 1 it is strike
                    // minus underlying, and for other types it is 0. The result is multiplied by
                    // "244" and the position: underlying 105, strike 100, type 0, "244" of 10 and
                    // position 3 give 5 × 10 × 3 = "150.00".
                    if (stockRecord.OptionRecord.OptionCP == 0) {
                        yk = targetPrice - strikePrice;
                    } else if (stockRecord.OptionRecord.OptionCP == 1) {
                        yk = strikePrice - targetPrice;
                    }

                    stockOption.setFudongyk(String.format("%.2f", yk * number * marketValue));

                    // 真实杠杆率
                    stockOption.setMtruegangganlv("");
                    stockOption.setMgangganlv("");
                    stockOption.setImage_two(PbContractDetailUtil.getQiIconResId());

                    String mDueTime = "";
                    if (stockRecord.OptionRecord != null) {
                        mDueTime = PbViewTools.getStringByFieldID(stockRecord, 308);
                    }
                    stockOption.setmDueTime(mDueTime);

                    String cangcha = holdStockDictionary.getAsString("137");
                    stockOption.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(cangcha)));
                    String baozhengjin = holdStockDictionary.getAsString("152");

                    int leftDays = 0;
                    if (stockRecord.OptionRecord != null) {
                        // Days from the market's trade date to the option's StrikeDate.
                        leftDays = PbViewTools.getDaysDruationFromToday(
                                PbHQDataManager.getInstance().getMarketTradeDate(stockRecord.MarketID),
                                stockRecord.OptionRecord.StrikeDate);
                    }

                    stockOption.setDays(leftDays);

                    // A value above 0 shows 剩余N天, e.g. 5 gives 剩余5天. At 0 an MMBZ row shows 剩余0天,
                    // and below 0 nothing is shown.
                    if (leftDays > 0) {
                        stockOption.setMoldtime(String.format("剩余%d天", leftDays));
                    } else if (leftDays == 0) {
                        if (isMaiMai) {
                            stockOption.setMoldtime("剩余0天");
                        } else {
                            stockOption.setMoldtime("等待权利方行权");
                        }
                    } else {
                        stockOption.setMoldtime("");
                    }

                    // Margin from "152" is shown only for rows without BDBZ.
                    if (!isDuiBao) {
                        stockOption.setBaoZJ(baozhengjin);
                    } else {
                        stockOption.setBaoZJ("");
                    }

                    // total is increased only together with the two appends, so the return value
                    // equals xqOptions.size().
                    if (isMaiMai && marketValue > 0) {
                        // 仅权利方持仓可行权
                        total++;
                        xqOptions.add(stockOption);
                        xqRawRows.add(holdStockDictionary);
                    }
                }
            }

        }

        return total;
    }

    /**
     * Builds fqxqOptions and fqxqRawRows with the same field mapping and the same listing
     * condition as getHoldStock_XQ, so both hold tabs list the same holdings; only the target
     * lists, and the adapter that shows them, differ.
     */
    public int getHoldStock_FQXQ() {
        fqxqOptions.clear();
        // Clearing both lists first keeps them aligned, as the abandon-tab taps index fqxqRawRows
        // with the adapter position.
        fqxqRawRows.clear();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return 0;
        }

        int total = 0;
        if (holdStockArray != null) {
            int size = holdStockArray.size();
            for (int i = 0; i < size; i++) {
                PbOption stockOption = new PbOption();
                JSONObject holdStockDictionary = (JSONObject) holdStockArray.get(i);
                boolean isDuiBao = PbSTD.StringToValue(holdStockDictionary.getAsString("125")) == 1.0;

                if (isDuiBao) {
                    stockOption.setImage_three(PbContractDetailUtil.getBeiIconResId());
                } else {
                    stockOption.setImage_three(PbContractDetailUtil.getBaoIconResId());
                }
                stockOption.setBDBZ(isDuiBao);

                float value = PbSTD.StringToValue(holdStockDictionary.getAsString("112"));
                boolean isMaiMai;
                if (value == 0) {
                    isMaiMai = true;
                } else {
                    isMaiMai = false;
                }

                // 平仓标识：0 无，1 昨仓，2 今仓
                int pingCangState = 0;
                boolean isZhiChangZH = PbTradeData.IsTradeMarketSupportPingJin(holdStockDictionary.getAsString("54"));
                if (isZhiChangZH) {
                    String pingCangType = holdStockDictionary.getAsString("742");
                    int pctype = 1;
                    if (pingCangType != null) {
                        pctype = PbSTD.StringToInt(pingCangType);
                    }
                    if (pctype == 1) {
                        pingCangState = 1;
                    } else if (pctype == 2) {
                        pingCangState = 2;
                    }
                }

                if (isDuiBao) {
                    stockOption.setImage_one(R.drawable.pb_position_beidui);
                } else {
                    if (isMaiMai) {
                        if (pingCangState == 1) {
                            stockOption.setImage_one(R.drawable.pb_position_quanli_zuo_new);
                        } else if (pingCangState == 2) {
                            stockOption.setImage_one(R.drawable.pb_position_quanli_jin_new);
                        } else {
                            stockOption.setImage_one(R.drawable.pb_position_quanli_new);
                        }
                    } else {
                        if (pingCangState == 1) {
                            stockOption.setImage_one(R.drawable.pb_position_yiwu_zuo);
                        } else if (pingCangState == 2) {
                            stockOption.setImage_one(R.drawable.pb_position_yiwu_jin);
                        } else {
                            stockOption.setImage_one(R.drawable.pb_position_yiwu);
                        }
                    }
                }

                stockOption.setMMBZ(isMaiMai);

                String position = holdStockDictionary.getAsString("135");
                stockOption.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(position)));
                float marketValue = PbSTD.StringToValue(position);

                PbStockRecord stockRecord = new PbStockRecord();
                String code = holdStockDictionary.getAsString("63");
                String market = holdStockDictionary.getAsString("54");
                PbCodeInfo hqCodeInfo = tradeData.getHQCodeInfoFromTrade(market, code);
                if (hqCodeInfo == null) {
                    continue;
                }

                String name = hqCodeInfo.ContractName;
                if (name == null || name.isEmpty()) {
                    name = "";
                }

                if (name == null || name.isEmpty()) {
                    name = holdStockDictionary.getAsString("64");
                }

                if (name == null || name.isEmpty()) {
                    name = holdStockDictionary.getAsString("63");
                }

                stockOption.setMname(name);
                stockOption.tradeMarket = market;
                stockOption.treadeCode = code;
                stockOption.hqMarket = hqCodeInfo.MarketID;
                stockOption.hqCode = hqCodeInfo.ContractID;

                if (PbDataTools.isGZQiQuanMarket(stockOption.hqMarket)) {
                    continue;
                }

                boolean isFind = PbHQDataManager.getInstance().getHQData(stockRecord,
                        stockOption.hqMarket, stockOption.hqCode, 0);

                if (!isFind) {
                    continue;
                }

                short decimal = stockRecord.PriceDecimal;
                // Same precision rule: PriceDecimal 3 gives "%.4f", so 2.1 prints as "2.1000".
                String precisionString = String.format("%%.%df", decimal + 1);
                String averagePrice = "";
                try {
                    String averageString = holdStockDictionary.getAsString("136");
                    float averageValue = PbSTD.StringToValue(averageString);
                    averagePrice = String.format(precisionString, averageValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                stockOption.setAverateprice(averagePrice);

                PbViewTools.getPriceByFieldNo(5, stockRecord);
                String stockNowPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                holdStockDictionary.put("138", stockNowPrice);
                stockOption.setMlatestprice(stockNowPrice); // 最新价

                int number = (int) PbSTD.StringToValue(holdStockDictionary.getAsString("244"));
                stockOption.setMSSL(number);

                PbStockRecord pblatestqqbuyRecord = new PbStockRecord();
                boolean pblatestqqbuy = false;

                if (stockRecord.OptionRecord != null) {
                    pblatestqqbuy = PbHQDataManager.getInstance().getHQData(pblatestqqbuyRecord,
                            stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, 0);
                }

                if (pblatestqqbuy) {
                    stockOption.targetHqMarket = pblatestqqbuyRecord.MarketID;
                    stockOption.targetHqCode = pblatestqqbuyRecord.ContractID;

                    float targetPrice = PbViewTools.getPriceByFieldNo(5, pblatestqqbuyRecord);

                    float strikePrice = stockRecord.OptionRecord.StrikePrice;
                    double yk = 0;
                    if (stockRecord.OptionRecord.OptionCP == 0) {
                        yk = targetPrice - strikePrice;
                    } else if (stockRecord.OptionRecord.OptionCP == 1) {
                        yk = strikePrice - targetPrice;
                    }

                    // Same P/L product as the exercise tab: strike 50, underlying 48, type 1,
                    // "244" of 100 and position 2 give 2 × 100 × 2 = "400.00".
                    stockOption.setFudongyk(String.format("%.2f", yk * number * marketValue));

                    // 真实杠杆率
                    stockOption.setMtruegangganlv("");
                    stockOption.setMgangganlv("");
                    stockOption.setImage_two(PbContractDetailUtil.getQiIconResId());

                    String mDueTime = "";
                    if (stockRecord.OptionRecord != null) {
                        mDueTime = PbViewTools.getStringByFieldID(stockRecord, 308);
                    }
                    stockOption.setmDueTime(mDueTime);

                    String cangcha = holdStockDictionary.getAsString("137");
                    stockOption.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(cangcha)));
                    String baozhengjin = holdStockDictionary.getAsString("152");

                    int leftDays = 0;
                    if (stockRecord.OptionRecord != null) {
                        leftDays = PbViewTools.getDaysDruationFromToday(
                                PbHQDataManager.getInstance().getMarketTradeDate(stockRecord.MarketID),
                                stockRecord.OptionRecord.StrikeDate);
                    }

                    stockOption.setDays(leftDays);

                    if (leftDays > 0) {
                        stockOption.setMoldtime(String.format("剩余%d天", leftDays));
                    } else if (leftDays == 0) {
                        if (isMaiMai) {
                            stockOption.setMoldtime("剩余0天");
                        } else {
                            stockOption.setMoldtime("等待权利方行权");
                        }
                    } else {
                        stockOption.setMoldtime("");
                    }

                    if (!isDuiBao) {
                        stockOption.setBaoZJ(baozhengjin);
                    } else {
                        stockOption.setBaoZJ("");
                    }

                    // total counts only the rows appended here, so it equals fqxqOptions.size() on
                    // return.
                    if (isMaiMai && marketValue > 0) {
                        // 仅权利方持仓可放弃行权
                        total++;
                        fqxqOptions.add(stockOption);
                        fqxqRawRows.add(holdStockDictionary);
                    }
                }
            }

        }

        return total;
    }
    
    /**
     * Takes the order-tab rows from GetFJYWT_XQWT; with no trade data the previous array stays.
     * updateXQCDList passes the result to the adapter right after.
     */
    public void getXQWT() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            xqwtArray = tradeData.GetFJYWT_XQWT();
        }
    }

    @Override
    public void onHQDataPush(int groupFlag, int marketID, int dataType, int reserved, JSONObject data) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dataType == 17) {
                        if ((currentTab == VIEW_XQ) || (currentTab == VIEW_FQXQ)) {
                            updateAllHoldList(true, null);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> list, int errorCode) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> list, int errorCode) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> list, int errorCode) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> list, int errorCode) {
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> list, int flag, int errorCode, int sequenceId, JSONObject data) {
        if (list == null) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentTab == VIEW_XQ) {
                        updateXQList(false, list);
                    } else if (currentTab == VIEW_FQXQ) {
                        updateFQXQList(false, list);
                    }
                }
            });
        }
    }

    @Override
    public void onHQDataAllReturn(int groupFlag, int marketID, int contractID, int level, int commID, int commKindID, long operateCount,
            int symbolStatus, int symbolDynamics, JSONObject data) {
    }

    @Override
    public void initData() {
        // Both page ids take mPagerId, which initView sets to 802310. The trade module found by
        // queryModule becomes tradeRequestService, which every request method calls, so it must be
        // set before any request; the first order-list and holdings queries follow.
        subPagerId = pagerId = mPagerId;
        
        PbModuleObject object = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, object);
        tradeRequestService = (PbTradeRequestService) object.mModuleObj;
        
        loadInitialRequests();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                updateAllHoldList(true, null);
            } else if (currentTab == VIEW_XQCD) {
                updateXQCDList();
            }
        } else {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            if (xqDialog != null) {
                xqDialog.dismiss();
            }
            if (fqxqDialog != null) {
                fqxqDialog.dismiss();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Unregisters the handler so trade messages are not delivered while paused; onResume
        // refreshes the visible tab and then registers it again.
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (!isHidden()) {
            if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                updateAllHoldList(true, null);
            } else if (currentTab == VIEW_XQCD) {
                updateXQCDList();
            }
        }

        PbJYDataManager.getInstance().setHandler(handler);
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        // Closes the progress dialog and all reusable dialogs before the fragment goes away.
        dissmissProgress();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (xqDialog != null) {
            xqDialog.dismiss();
        }
        if (fqxqDialog != null) {
            fqxqDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
        if (viewId == R.id.rb_xqcc) {
            switchTab(VIEW_XQ);
        } else if (viewId == R.id.rb_fqxq) {
            switchTab(VIEW_FQXQ);
        } else if (viewId == R.id.rb_xqwt) {
            switchTab(VIEW_XQCD);
        }
    }
    
    /**
     * Opens the exercise dialog for a row of xqOptions. selectedStock must already be set, which
     * the row tap does just before calling. The text shows the name and the quantity from
     * Mcangcha, or WTSL when Mcangcha is empty, with "--" when both are empty; the edit box is
     * prefilled with the same quantity.
     */
    public void confirmToXQ(int position) {
        if (xqOptions == null || xqOptions.isEmpty()) {
            return;
        }

        if (position < 0 || position >= xqOptions.size()) {
            return;
        }

        PbOption stockOption = xqOptions.get(position);

        String sdm = selectedStock.HQRecord.ContractID;
        short market = selectedStock.HQRecord.MarketID;
        String name = selectedStock.ContractName;
        String cangca = "";
        String cangcaTitle = "--";
        if (stockOption != null) {
            cangca = stockOption.getMcangcha().toString();
            if (cangca == null || cangca.isEmpty()) {
                cangca = stockOption.getWTSL().toString();
            }
            name = stockOption.getMname().toString();
        }

        if (cangca != null && !cangca.isEmpty()) {
            cangcaTitle = cangca;
        }

        String msg = String.format("%s\n可行权数量：%s", name, cangcaTitle);

        if (xqDialog == null) {
            xqDialog = new PbAlertDialog(mActivity).builder();
        }

        xqDialog.clear();
        xqDialog.setMsg(msg);
        xqDialog.setEdit(cangca);
        // The checkbox starts unchecked; its state is passed as isUseFuTou, and true adds
        // "633":"1" to the request.
        xqDialog.setCheckBox(false, "申请行权后的期货合约自对冲");
        xqDialog.setCanceledOnTouchOutside(false).setPositiveButton("确认行权", new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String number = xqDialog.getEditText();
                final boolean b = xqDialog.getCheckBoxChecked();
                float value = PbSTD.StringToValue(number);
                // A quantity parsing to 0 or below shows an alert and sends nothing.
                if (value <= 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("行权数量不能为小于或等于0 ")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    int mssl = stockOption.getMSSL();
                    // calcXQJZ gets StringToInt of the text and the row's MSSL, while the request
                    // sends the text as typed. A negative value asks for a second confirmation
                    // showing the value with two decimals, e.g. -4000.00; a value of 0 or above
                    // sends at once.
                    double xqjz = calcXQJZ(PbSTD.StringToInt(number), mssl);
                    if (xqjz < 0) {
                        String tip = String.format("当前合约价值为%.2f小于0，若您行权会给您带来损失，是否继续行权？", xqjz);

                        // Closes confirmDialog if it is already open, or creates it if missing, so
                        // one instance carries this prompt.
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        } else {
                            confirmDialog = new PbAlertDialog(mActivity).builder();
                        }

                        confirmDialog.clear();
                        confirmDialog.setTitle("提示").setMsg(tip).setCancelable(false)
                                .setCanceledOnTouchOutside(false).setPositiveButton("继续行权", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestXQorFQ(number, TYPE_EXEC, b);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    } else {
                        requestXQorFQ(number, TYPE_EXEC, b);
                    }
                }
            }
        }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Prepares the abandon dialog for a row of fqxqOptions, taking the quantity from Mcangcha,
     * then WTSL, as confirmToXQ does. Markets where supportCancelAutoExecuteOption is true get a
     * yes/no question without an edit box, handled by showAbandonDialog; the others get a
     * prefilled quantity box, handled by showAbandonConfirmDialog.
     */
    public void confirmToFQXQ(int position) {
        if (fqxqOptions == null || fqxqOptions.isEmpty()) {
            return;
        }

        if (position < 0 || position >= fqxqOptions.size()) {
            return;
        }

        PbOption stockOption = fqxqOptions.get(position);
        String sdm = selectedStock.HQRecord.ContractID;
        short market = selectedStock.HQRecord.MarketID;
        String name = selectedStock.ContractName;
        String cangca = "";
        String fqTitle = "--";
        if (stockOption != null) {
            cangca = stockOption.getMcangcha().toString();
            if (cangca == null || cangca.isEmpty()) {
                cangca = stockOption.getWTSL().toString();
            }
            name = stockOption.getMname().toString();
        }

        if (cangca != null && !cangca.isEmpty()) {
            fqTitle = cangca;
        }

        if (fqxqDialog == null) {
            fqxqDialog = new PbAlertDialog(mActivity).builder();
        }

        fqxqDialog.clear();
        // The market check uses the trade-side market stored on the row, not the quote market.
        if (PbDataTools.supportCancelAutoExecuteOption(stockOption.tradeMarket)) {
            String msg = String.format("%s\n是否取消自动行权", name);
            fqxqDialog.setMsg(msg);
            showAbandonDialog(cangca);
        } else {
            String msg = String.format("%s\n可放弃行权数量：%s", name, fqTitle);
            fqxqDialog.setMsg(msg);
            fqxqDialog.setEdit(cangca);
            showAbandonConfirmDialog(msg, cangca);
        }
    }
    
    /**
     * Reads the 6103 list result straight from the trade module, synchronously, and sums over
     * matching orders the amount "130" minus "113". An order matches when its status allows
     * cancel, its direction is "1", and its contract, market, "261" flag and "125" value all equal
     * the arguments. It returns 0 when the read fails or the result is not a JSON object.
     */
    public synchronized int GetXQDJSL(String contractID, String market, int cp, boolean makeDealBao) {
        PbTradeRequestService reqService = tradeRequestService;
        int nBufLen = 500000;
        byte[] bytsBuffer = new byte[nBufLen];

        int ret = 0;
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        JSONObject accountsJO = null;
        // 返回值为正时按所需长度扩大缓冲区后重新读取
        while (nBufLen != 0) {
            ret = reqService.WTRequestRe(cid, 6103, nBufLen, bytsBuffer);
            if (ret == 0) {
                break;
            } else if (ret < 0) {
                return 0;
            } else {
                // Example: a first call with 500000 bytes that returns 700000 retries with
                // 1400000. A return of 0 means the buffer held the result, and a negative return
                // ends the method with 0.
                nBufLen = ret * 2;
                bytsBuffer = new byte[nBufLen];
            }
        }

        try {
            // A parse result that is not a JSON object throws ClassCastException, which is caught;
            // accountsJO stays null and the method returns 0.
            accountsJO = (JSONObject) JSONValue.parse(bytsBuffer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (accountsJO == null) {
            return 0;
        }

        int djsl = 0;
        ArrayList holdOrderArray = (JSONArray) accountsJO.get("data");
        if (holdOrderArray != null) {
            int holdOrderSize = holdOrderArray.size();
            for (int i = 0; i < holdOrderSize; i++) {
                JSONObject order = (JSONObject) holdOrderArray.get(i);
                String status = order.getAsString("156");
                String direction = order.getAsString("117");

                if (String.valueOf('1')
                        .equalsIgnoreCase(direction)) {
                    if (PbDataTools.isCDStatusEnabled(status)) {
                        String zqdm = order.getAsString("63");
                        String jys = order.getAsString("54");
                        String pingcangType = order.getAsString("125");

                        // "125" is parsed with Integer.valueOf; a non-numeric value is logged and
                        // counts as 0.
                        int pancangString = 0;
                        if (pingcangType != null) {
                            try {
                                pancangString = Integer.valueOf(pingcangType);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        int isHBString = (int) PbSTD.StringToValue(order.getAsString("261"));
                        boolean isBao = isHBString == 1;
                        if (contractID.equalsIgnoreCase(zqdm)
                                && market.equalsIgnoreCase(jys)
                                && isBao == makeDealBao
                                && pancangString == cp) {

                            String weituoNumString = order.getAsString("130");
                            String pingcangNumString = order.getAsString("113");
                            int buySum = (int) PbSTD.StringToValue(weituoNumString);
                            int cangcha = (int) PbSTD.StringToValue(pingcangNumString);
                            // Example: "130" of 10 and "113" of 3 add 7 to the total.
                            int xqNum = buySum - cangcha;
                            djsl += xqNum;
                        }
                    }
                }
            }
        }

        return djsl;
    }
    
    /**
     * Computes the exercise value of selectedStock from the cached underlying quote. For OptionCP
     * 0 it is underlying minus strike, for 1 strike minus underlying, then times contractSize and
     * count. Underlying 3200, strike 3000, contractSize 10 and count 2 give 200 × 10 × 2 = 4000
     * for type 0 and -4000 for type 1. Without an option record or cached underlying quote it
     * returns 0.
     */
    public double calcXQJZ(int count, int contractSize) {
        double xqjz = 0.0;
        PbStockRecord underlyingStockRecord = new PbStockRecord();
        boolean isFind = false;

        if (selectedStock.OptionRecord != null) {
            isFind = PbHQDataManager.getInstance().getHQData(underlyingStockRecord,
                    selectedStock.OptionRecord.StockMarket, selectedStock.OptionRecord.StockCode, 0);
        }

        if (isFind) {
            float underlyingPrice = PbViewTools.getPriceByFieldNo(5, underlyingStockRecord);

            float strikePrice = selectedStock.OptionRecord.StrikePrice;
            byte optionCPType = selectedStock.OptionRecord.OptionCP;
            if (optionCPType == 0) {
                xqjz = underlyingPrice - strikePrice;
            } else if (optionCPType == 1) {
                xqjz = strikePrice - underlyingPrice;
            }

            xqjz = xqjz * contractSize * count;
        }

        return xqjz;
    }
    
    /**
     * Collects the quote codes of every hold row that isStockQHQiQuan accepts, plus each such
     * option's underlying, with no duplicates. It sends them as one subscription for pagerId and
     * subPagerId; the pushes that follow reach onHQQuotationPushResult and onHQDataPush.
     */
    private void subscribeHoldQuotes() {
        ArrayList<PbCodeInfo> all = new ArrayList<>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        if (holdStockArray != null) {
            for (int i = 0; i < holdStockArray.size(); i++) {
                JSONObject holdStockDictionary = (JSONObject) holdStockArray.get(i);
                String market = holdStockDictionary.getAsString("54");
                String code = holdStockDictionary.getAsString("63");

                PbCodeInfo hqCodeInfo = tradeData.getHQCodeInfoFromTrade(market, code);
                if (hqCodeInfo != null) {
                    PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(hqCodeInfo.MarketID, hqCodeInfo.ContractID);
                    if (nameTableItem != null) {
                        short groupFlag = nameTableItem.GroupFlag;
                        // Rows with no name-table entry, or whose group flag fails
                        // isStockQHQiQuan, add neither their own code nor their underlying's.
                        if (!PbDataTools.isStockQHQiQuan(hqCodeInfo.MarketID, groupFlag)) {
                            continue;
                        }
                    } else {
                        continue;
                    }

                    if (!all.contains(hqCodeInfo)) {
                        all.add(hqCodeInfo);
                    }
                } else {
                    continue;
                }

                PbStockRecord stockRecord = new PbStockRecord();
                PbCodeInfo pbqq = null;
                boolean isFind = PbHQDataManager.getInstance().getHQData(stockRecord, hqCodeInfo.MarketID,
                        hqCodeInfo.ContractID, 0);
                boolean pblatestqqbuy = false;
                PbStockRecord pblatestqqbuyRecord = new PbStockRecord();

                if (isFind) {
                    if (stockRecord.OptionRecord != null) {
                        pblatestqqbuy = PbHQDataManager.getInstance().getHQData(pblatestqqbuyRecord,
                                stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, 0);
                    }

                    if (pblatestqqbuy) {
                        boolean isAppend = true;
                        // An underlying is added only when no collected code has the same MarketID
                        // and a case-insensitively equal ContractID, so several options on one
                        // underlying subscribe it once.
                        for (int j = 0; j < all.size(); j++) {
                            if ((pblatestqqbuyRecord.MarketID == all.get(j).MarketID)
                                    && (pblatestqqbuyRecord.ContractID.equalsIgnoreCase(all.get(j).ContractID))) {
                                isAppend = false;
                                break;
                            }
                        }

                        if (isAppend) {
                            pbqq = new PbCodeInfo(pblatestqqbuyRecord.MarketID, pblatestqqbuyRecord.ContractID);
                            all.add(pbqq);
                        }
                    }
                }
            }
        }

        // Request shape: field "1" holds an array of objects, each with the market id as text
        // under "2" and the contract id under "3".
        PbJSONArray codes = new PbJSONArray();
        for (int i = 0; i < all.size(); i++) {
            PbCodeInfo one = all.get(i);

            PbJSONObject stock = new PbJSONObject();
            stock.put("2", PbSTD.IntToString(one.MarketID), false);// 市场码
            stock.put("3", one.ContractID, false);// 商品ID

            codes.add(stock.getString());
        }

        PbJSONObject data = new PbJSONObject();
        data.put("1", codes.getString(), true);
        String requestData = data.toJSONString();
        PbHQController.getInstance().HQSubscribe(pagerId, subPagerId, 0,
                requestData);
    }
    
    /**
     * With isFromRPT true, hold data is reloaded from trade data before the shown hold tab is
     * rebuilt; with false, only rows matching pushData are repainted. On the order tab, only the
     * reload step runs.
     */
    public void updateAllHoldList(boolean isFromRPT, ArrayList<PbCodeInfo> pushData) {
        if (isFromRPT) {
            updateHoldData();
        }

        if (currentTab == VIEW_XQ) {
            updateXQList(isFromRPT, pushData);
        } else if (currentTab == VIEW_FQXQ) {
            updateFQXQList(isFromRPT, pushData);
        }
    }
    
    public void updateFQXQList(boolean isFromRPT, ArrayList<PbCodeInfo> pushData) {
        if (isFromRPT) {
            getHoldStock_FQXQ();
            
            // setDatas runs in both branches, so the adapter always holds the same list object as
            // fqxqOptions, which this branch may replace with a new empty list.
            if (fqxqOptions == null || fqxqOptions.isEmpty()) {
                fqxqOptions = new ArrayList<>();
                fqxqAdapter.setDatas(fqxqOptions);
            } else {
                fqxqAdapter.setDatas(fqxqOptions);
            }
            fqxqAdapter.notifyDataSetChanged();
        } else {
            refreshFQXQListView(pushData);
        }
    }
    
    public void updateXQList(boolean isFromRPT, ArrayList<PbCodeInfo> pushData) {
        if (isFromRPT) {
            getHoldStock_XQ();
            
            // Same as the abandon tab: after this, xqAdapter and xqOptions share one list object.
            if (xqOptions == null || xqOptions.isEmpty()) {
                xqOptions = new ArrayList<>();
                xqAdapter.setDatas(xqOptions);
            } else {
                xqAdapter.setDatas(xqOptions);
            }
            xqAdapter.notifyDataSetChanged();
        } else {
            refreshXQListView(pushData);
        }
    }
    
    public void updateXQCDList() {
        // Nothing happens unless the order tab is shown; the 6103 response and pushes therefore
        // only redraw it while it is visible.
        if (currentTab == VIEW_XQCD) {
            getXQWT();
            // An empty or null result becomes a new empty array; the adapter and
            // showCancelEntrustDialog then see the same array.
            if (xqwtArray == null || xqwtArray.isEmpty()) {
                xqwtArray = new JSONArray();
                xqwtAdapter.setDatas(xqwtArray);
            } else {
                xqwtAdapter.setDatas(xqwtArray);
            }
            xqwtAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Runs only when the dialog is showing. It sets the field to null, so the next showProgress
     * builds a new dialog on the current activity.
     */
    public void dissmissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    /**
     * Shows the sending dialog and arms the timeout. With a configured timeout of 30, the timer
     * fires after 30000 ms and the check runs 500 ms later on the handler, about 30.5 s after
     * sending. A response before then sets tradeResponded, so the check only closes the dialog.
     */
    public void showProgress() {
        dissmissProgress();
        tradeResponded = false;
        // Always true after dissmissProgress, unless the old dialog existed but was not showing;
        // that one is then reused.
        if (null == progressDialog) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;

        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The check runs only while the hosting activity is alive, so no
                            // dialog work reaches a finishing or destroyed activity.
                            if ((getActivity() != null)
                                    && !getActivity().isFinishing()
                                    && !getActivity().isDestroyed()) {
                                dissmissProgress();
                                if (!tradeResponded) {
                                    // With no response, a -1 net message is dispatched for this
                                    // page and the current cid.
                                    handler.dispatchNetMsg(-1, pagerId,
                                            subPagerId, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                }
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }
    
    /**
     * Repaints abandon-tab rows touched by a quote push, with the same matching, caching and P/L
     * rules as refreshXQListView; a row is repainted when pushData names either its option or its
     * underlying.
     */
    public void refreshFQXQListView(ArrayList<PbCodeInfo> pushData) {
        if (null == pushData) {
            return;
        }
        ArrayList<PbStockRecord> allOptRecord = new ArrayList<>();//持仓列表没有订阅标的的话，手动添加到推送列表
        if (fqxqOptions == null || fqxqOptions.isEmpty()) {
            return;
        }
        
        // 刷新持仓表格
        int count = fqxqOptions.size();
        for (int i = 0; i < count; i++) {
            PbOption pbOption = fqxqOptions.get(i);
            if (pbOption == null) {
                continue;
            }

            PbStockRecord stockRecord = new PbStockRecord();
            PbStockRecord pbqqbuy = new PbStockRecord();

            int j;
            boolean stockSub = false;
            boolean pbqqSub = false;
            // The scan runs backward so that pushData.remove(j) does not shift entries not yet
            // visited. Matched entries are removed, so a later row finds them only through
            // allOptRecord.
            for (j = pushData.size() - 1; j >= 0; j--) {
                PbCodeInfo hq = pushData.get(j);
                if (hq == null) {
                    continue;
                }

                if ((hq.MarketID == pbOption.hqMarket)
                        && hq.ContractID.equalsIgnoreCase(pbOption.hqCode)) {
                    pushData.remove(j);
                    stockSub = true;//手动刷新
                } else if ((hq.MarketID == pbOption.targetHqMarket)
                        && hq.ContractID.equalsIgnoreCase(pbOption.targetHqCode)) {
                    pushData.remove(j);
                    pbqqSub = true;
                }

                if (stockSub && pbqqSub) {
                    break;
                }
            }

            boolean isFind = PbHQDataManager.getInstance().getHQData(stockRecord,
                    pbOption.hqMarket, pbOption.hqCode, 0);
            if (!isFind) {
                continue;
            }

            boolean needReload = false;
            int size = allOptRecord.size();
            // If an earlier row already loaded this underlying during the current push, its record
            // is reused and the row counts as touched by the push even though the entry was
            // removed.
            for (j = 0; j < size; j++) {
                PbStockRecord sr = allOptRecord.get(j);
                if (sr.MarketID == pbOption.targetHqMarket && sr
                        .ContractID.equalsIgnoreCase(pbOption.targetHqCode)) {
                    pbqqbuy = sr;
                    needReload = true;
                    pbqqSub = true;
                    break;
                }
            }

            if (needReload) {
                isFind = true;
            } else {
                isFind = PbHQDataManager.getInstance().getHQData(pbqqbuy,
                        pbOption.targetHqMarket, pbOption.targetHqCode, 0);
            }

            if (!isFind) {
                continue;
            }

            // Only underlyings named in this push are cached for the following rows.
            if (pbqqSub && !needReload) {
                allOptRecord.add(pbqqbuy);
            }

            if (stockSub || pbqqSub) {
                String latestprice = PbViewTools.getStringByFieldID(stockRecord, 5);
                pbOption.setMlatestprice(latestprice);//最新价

                // 计算浮动盈亏
                String fuClose = "";
                float pbqqPrice = PbViewTools.getPriceByFieldNo(5, pbqqbuy);

                float strikePrice = stockRecord.OptionRecord.StrikePrice;
                int unit = stockRecord.Multiplier;

                double yk = 0;
                // With no positive underlying price, the previous P/L text stays. Otherwise the
                // product uses Multiplier and the shown position: strike 100, underlying 105, type
                // 1, Multiplier 10 and position 3 give -5 × 10 × 3 = "-150.00".
                if (pbqqPrice > 0) {
                    byte optionCPType = stockRecord.OptionRecord.OptionCP;
                    if (optionCPType == 0) {
                        yk = pbqqPrice - strikePrice;
                    } else if (optionCPType == 1) {
                        yk = strikePrice - pbqqPrice;
                    } else {
                        yk = 0;
                    }

                    float chicang = PbSTD.StringToValue(pbOption.getMchicang().toString());
                    yk = yk * unit * chicang;
                    fuClose = String.format("%.2f", yk);
                    pbOption.setFudongyk(fuClose);
                }

                // 刷新
                View itemView = null;
                // Redraws just this row by passing its current child view to getView. For a row
                // off screen, getChildAt returns null, so getView gets no view to reuse.
                int firstP = fqxqListView.getFirstVisiblePosition();
                int index = i - firstP;
                itemView = fqxqListView.getChildAt(index);
                fqxqAdapter.getView(i, itemView, fqxqListView);
            }
        }
    }
    
    /**
     * Repaints exercise-tab rows touched by a quote push. For each row, it marks whether the push
     * names the option or its underlying, reloads both quotes from cache, then updates the latest
     * price and P/L and redraws that row. Rows missing from the push, or whose quotes are not
     * cached, are left unchanged.
     */
    public void refreshXQListView(ArrayList<PbCodeInfo> pushData) {
        if (null == pushData) {
            return;
        }
        ArrayList<PbStockRecord> allOptRecord = new ArrayList<>();//持仓列表没有订阅标的的话，手动添加到推送列表
        if (xqOptions == null || xqOptions.isEmpty()) {
            return;
        }

        // 刷新持仓表格
        int count = xqOptions.size();
        for (int i = 0; i < count; i++) {
            PbOption pbOption = xqOptions.get(i);
            if (pbOption == null) {
                continue;
            }

            PbStockRecord stockRecord = new PbStockRecord();
            PbStockRecord pbqqbuy = new PbStockRecord();

            int j;
            boolean stockSub = false;
            boolean pbqqSub = false;

            // Backward scan, so removals do not skip entries; the loop stops once both the option
            // and its underlying are found.
            for (j = pushData.size() - 1; j >= 0; j--) {
                PbCodeInfo hq = pushData.get(j);
                if (hq == null) {
                    continue;
                }

                if ((hq.MarketID == pbOption.hqMarket)
                        && hq.ContractID.equalsIgnoreCase(pbOption.hqCode)) {
                    pushData.remove(j);
                    stockSub = true;//手动刷新
                } else if ((hq.MarketID == pbOption.targetHqMarket)
                        && hq.ContractID.equalsIgnoreCase(pbOption.targetHqCode)) {
                    pushData.remove(j);
                    pbqqSub = true;
                }

                if (stockSub && pbqqSub) {
                    break;
                }
            }

            boolean isFind = PbHQDataManager.getInstance().getHQData(stockRecord,
                    pbOption.hqMarket, pbOption.hqCode, 0);
            if (!isFind) {
                continue;
            }

            boolean needReload = false;
            int size = allOptRecord.size();
            // Reuses an underlying loaded for an earlier row in this same push, since its push
            // entry has already been removed.
            for (j = 0; j < size; j++) {
                PbStockRecord sr = allOptRecord.get(j);
                if (sr.MarketID == pbOption.targetHqMarket && sr
                        .ContractID.equalsIgnoreCase(pbOption.targetHqCode)) {
                    pbqqbuy = sr;
                    needReload = true;
                    pbqqSub = true;
                    break;
                }
            }

            if (needReload) {
                isFind = true;
            } else {
                isFind = PbHQDataManager.getInstance().getHQData(pbqqbuy,
                        pbOption.targetHqMarket, pbOption.targetHqCode, 0);
            }

            if (!isFind) {
                continue;
            }

            if (pbqqSub && !needReload) {
                allOptRecord.add(pbqqbuy);
            }

            if (stockSub || pbqqSub) {
                String latestprice = PbViewTools.getStringByFieldID(stockRecord, 5);
                pbOption.setMlatestprice(latestprice);//最新价

                // 计算浮动盈亏
                String fuClose = "";
                float pbqqPrice = PbViewTools.getPriceByFieldNo(5, pbqqbuy);

                // Same formula as refreshFQXQListView: Multiplier times the shown position times
                // the intrinsic difference; the P/L is left as before when the underlying price is
                // 0 or below.
                float strikePrice = stockRecord.OptionRecord.StrikePrice;
                int unit = stockRecord.Multiplier;
                double yk = 0;

                if (pbqqPrice > 0) {
                    byte optionCPType = stockRecord.OptionRecord.OptionCP;
                    if (optionCPType == 0) {
                        yk = pbqqPrice - strikePrice;
                    } else if (optionCPType == 1) {
                        yk = strikePrice - pbqqPrice;
                    } else {
                        yk = 0;
                    }

                    float chicang = PbSTD.StringToValue(pbOption.getMchicang().toString());
                    yk = yk * unit * chicang;
                    fuClose = String.format("%.2f", yk);
                    pbOption.setFudongyk(fuClose);
                }

                // 刷新
                View itemView = null;
                // getView fills the row's visible child in place; a null child for an off-screen
                // row means no existing view is redrawn.
                int firstP = xqListView.getFirstVisiblePosition();
                int index = i - firstP;
                itemView = xqListView.getChildAt(index);
                xqAdapter.getView(i, itemView, xqListView);
            }
        }
    }
    
    /**
     * Sends the holdings query only when trade data exists and mTradeLoginFlag is set;
     * updateAllHoldList later reads the result from trade data.
     */
    public void requestHoldStock() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        tradeRequestService.WTQuStock(pagerId, subPagerId, tradeData.cid, null);
    }
    
    /**
     * Sends the 6103 list query under the same login condition; its response reaches the handler,
     * which calls updateXQCDList.
     */
    public void requestXQWT() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            PbJYDataManager.getInstance().Request_ListQuery(6103, pagerId, subPagerId, tradeData.cid, null);
        }
    }
    
    /**
     * Builds the 6101 cancel request from an order row: market, "65", "162", the account from
     * GetGDZHFromMarket with the row's "119", and the seat from GetXWHFromMarket. "44" is copied
     * only when present. The progress dialog starts after sending and waits for the 6101 response.
     */
    public void requestXQCD(JSONObject order) {
        String market = order.getAsString("54");
        String orderNo = order.getAsString("65");
        String serial = order.getAsString("162");
        String contractId = order.getAsString("44");

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        String gdzh = tradeData.GetGDZHFromMarket(market, order.getAsString("119"));
        String xwh = tradeData.GetXWHFromMarket(market);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("54", market);
        jsonObject.put("65", orderNo);
        jsonObject.put("162", serial);
        jsonObject.put("52", gdzh);
        jsonObject.put("161", xwh);

        if (contractId != null) {
            jsonObject.put("44", contractId);
        }

        tradeRequestService.WTRequest(pagerId, subPagerId, tradeData.cid, 6101, jsonObject.toJSONString());
        showProgress();
    }
    
    /**
     * Sends the 6102 query for selectedOrder's contract with the same market and account fields;
     * it returns early when not logged in or no row is selected.
     */
    public void requestKXQSL() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }

        if (selectedOrder == null) {
            return;
        }

        String contractId = selectedOrder.getAsString("63");
        String market = selectedOrder.getAsString("54");
        String gdzh = tradeData.GetGDZHFromMarket(market, selectedOrder.getAsString("119"));
        String xwh = tradeData.GetXWHFromMarket(market);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("63", contractId);
        jsonObject.put("54", market);
        jsonObject.put("52", gdzh);
        jsonObject.put("161", xwh);
        tradeRequestService.WTRequest(pagerId, subPagerId, tradeData.cid, 6102, jsonObject.toJSONString());
    }
    
    /**
     * Sends the 6100 exercise or abandon request for selectedOrder with quantity "230", type flag
     * "261" and fixed "119" of "1". "633":"1" is added when isUseFuTou is true. It needs login and
     * a selected row, and starts the progress wait after sending.
     */
    public void requestXQorFQ(String number, String flag, boolean isUseFuTou) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }

        if (selectedOrder == null) {
            return;
        }

        String contractId = selectedOrder.getAsString("63");
        String market = selectedOrder.getAsString("54");
        String gdzh = tradeData.GetGDZHFromMarket(market, selectedOrder.getAsString("119"));
        String xwh = tradeData.GetXWHFromMarket(market);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("54", market);
        jsonObject.put("63", contractId);
        jsonObject.put("230", number);
        jsonObject.put("52", gdzh);
        jsonObject.put("161", xwh);
        jsonObject.put("261", flag);
        jsonObject.put("119", "1");
        if (isUseFuTou) {
            jsonObject.put("633", "1");
        }
        // "117" comes from the first character of "742" only in markets supporting PingJin: "742"
        // of "2" sends "2", while "1", a missing value or any other market sends "1".
        String ccfsString = "1";
        boolean isZhiChangZH = PbTradeData.IsTradeMarketSupportPingJin(market);
        if (isZhiChangZH) {
            String ccfs = selectedOrder.getAsString("742");
            if (ccfs != null) {
                char ccfstype = ccfs.charAt(0);
                ccfsString = String.valueOf(ccfstype);
            }
        }

        if (String.valueOf('2').equalsIgnoreCase(ccfsString)) {
            jsonObject.put("117", String.valueOf('2'));
        } else {
            jsonObject.put("117", String.valueOf('1'));
        }
        tradeRequestService.WTRequest(pagerId, subPagerId, tradeData.cid, 6100, jsonObject.toJSONString());
        showProgress();
    }
    
    /**
     * Requests the order list before the holdings; both responses arrive later through the
     * handler.
     */
    private void loadInitialRequests() {
        requestXQWT();
        requestHoldStock();
    }
    
    /**
     * Acts only on a real change. For the hold tabs it queries holdings, restyles the tabs, swaps
     * header and list visibility and rebuilds from current trade data; for the order tab it
     * queries 6103 and shows the cached list. currentTab changes before the rebuild, because the
     * update methods branch on it.
     */
    private void switchTab(int newTab) {
        switch (newTab) {
            case VIEW_XQ:
                if (currentTab != newTab) {
                    requestHoldStock();

                    updateTabStyles(VIEW_XQ);
                    currentTab = newTab;
                    xqccHeader.setVisibility(View.VISIBLE);
                    spareLayout.setVisibility(View.GONE);
                    xqListView.setVisibility(View.VISIBLE);
                    fqxqListView.setVisibility(View.GONE);
                    xqwtListView.setVisibility(View.GONE);
                    updateAllHoldList(true, null);
                }
                break;
            case VIEW_FQXQ:
                if (currentTab != newTab) {
                    requestHoldStock();

                    updateTabStyles(VIEW_FQXQ);
                    currentTab = newTab;
                    xqccHeader.setVisibility(View.VISIBLE);
                    spareLayout.setVisibility(View.GONE);
                    xqListView.setVisibility(View.GONE);
                    fqxqListView.setVisibility(View.VISIBLE);
                    xqwtListView.setVisibility(View.GONE);
                    updateAllHoldList(true, null);
                }
                break;
            case VIEW_XQCD:
                if (currentTab != newTab) {
                    requestXQWT();
                    updateTabStyles(VIEW_XQCD);
                    currentTab = newTab;
                    xqccHeader.setVisibility(View.GONE);
                    spareLayout.setVisibility(View.VISIBLE);
                    xqListView.setVisibility(View.GONE);
                    fqxqListView.setVisibility(View.GONE);
                    xqwtListView.setVisibility(View.VISIBLE);
                    updateXQCDList();
                }
                break;
        }
    }
    
    /**
     * Moves the selection bar and the c_1_1 text color to the chosen tab and gives the other two
     * c_1_6. The RadioGroup children are read by VIEW_ index, so the child order must be xqcc,
     * fqxq, xqwt.
     */
    private void updateTabStyles(int newTab) {
        RadioButton xqTab = (RadioButton) tabGroup.getChildAt(VIEW_XQ);
        RadioButton fqxqTab = (RadioButton) tabGroup.getChildAt(VIEW_FQXQ);
        RadioButton xqwtTab = (RadioButton) tabGroup.getChildAt(VIEW_XQCD);

        PbThemeManager themeManager = PbThemeManager.getInstance();
        switch (newTab) {
            case VIEW_XQ:
                xqTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.pb_xingquan_selected_shortbar);
                fqxqTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                xqwtTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                xqTab.setTextColor(themeManager.getColorById("c_1_1"));
                fqxqTab.setTextColor(themeManager.getColorById("c_1_6"));
                xqwtTab.setTextColor(themeManager.getColorById("c_1_6"));
                break;
            case VIEW_FQXQ:
                xqTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                fqxqTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.pb_xingquan_selected_long_bar);
                xqwtTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                xqTab.setTextColor(themeManager.getColorById("c_1_6"));
                fqxqTab.setTextColor(themeManager.getColorById("c_1_1"));
                xqwtTab.setTextColor(themeManager.getColorById("c_1_6"));
                break;
            case VIEW_XQCD:
                xqTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                fqxqTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                xqwtTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.pb_xingquan_selected_shortbar);
                xqTab.setTextColor(themeManager.getColorById("c_1_6"));
                fqxqTab.setTextColor(themeManager.getColorById("c_1_6"));
                xqwtTab.setTextColor(themeManager.getColorById("c_1_1"));
                break;
        }
    }
    
    /**
     * Overwrites "244" in each row of holdData with the "244" of the first dealt option order
     * whose code and market match, case-insensitively. When the dealt list is empty the rows keep
     * their values, and when holdData or either list is missing the method returns without
     * changes.
     */
    public void detailHoldListJustMSSL() {
        if (holdData == null) {
            return;
        }

        ArrayList holdStock = (JSONArray) holdData.get("data");
        if (holdStock == null) {
            return;
        }

        ArrayList orderList = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData()
                .GetStepOptionDealedList().get("data");
        if (orderList == null) {
            return;
        }
        JSONArray optionOrderList = new JSONArray();
        if (orderList.size() > 0) {
            optionOrderList.addAll(orderList);
        }

        int size = holdStock.size();
        int orderSize;
        // 未匹配到成交记录的持仓沿用上一次取到的数量
        int content = 0;
        // Example: row A matches an order with "244" of 5 and row B matches none, so B also gets
        // 5; when the first row matches nothing it gets 0.
        for (int i = 0; i < size; i++) {
            JSONObject previousData = (JSONObject) holdStock.get(i);
            String code = previousData.getAsString("63");
            String market = previousData.getAsString("54");
            orderSize = optionOrderList.size();
            if (orderSize > 0) {
                for (int j = 0; j < orderSize; j++) {
                    JSONObject order = (JSONObject) optionOrderList.get(j);
                    String orderMarket = order.getAsString("54");
                    String orderCode = order.getAsString("63");
                    if (orderCode.equalsIgnoreCase(code) && orderMarket.equalsIgnoreCase(market)) {
                        String num = order.getAsString("244");
                        content = PbSTD.StringToInt(num);
                        break;
                    }
                }
                previousData.put("244", String.valueOf(content));
            }
        }
    }
    
    /**
     * Opens the cancel prompt for row position of xqwtArray. Positions past the end, and orders
     * whose "156" status fails isCDStatusEnabled, give no dialog. Confirming sends requestXQCD for
     * that order.
     */
    private void showCancelEntrustDialog(int position) {
        if (xqwtArray == null || position >= xqwtArray.size()) {
            return;
        }

        JSONObject order = (JSONObject) xqwtArray.get(position);

        String statusStr = order.getAsString("156");
        if (!PbDataTools.isCDStatusEnabled(statusStr)) {
            return;
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(mActivity).builder();
        }

        confirmDialog.clear();
        confirmDialog.setMsg("是否确定要进行撤单？").setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestXQCD(order);
            }
        }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }
    
    /**
     * Yes/no prompt on the shared fqxqDialog, whose message was set by confirmToFQXQ. "是" sends
     * requestXQorFQ with the fixed quantity and type shown on the next line and without the
     * auto-hedge flag, and "否" only closes the dialog.
     */
    private void showAbandonDialog(final String cangca) {
        fqxqDialog.setCanceledOnTouchOutside(false).setPositiveButton("是", new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestXQorFQ("0", TYPE_EXEC, false);
            }
        }).setNegativeButton("否", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }
    
    /**
     * Abandon prompt with the prefilled edit box. The typed text is truncated to an integer, so
     * "3.7" sends 3. A value of 0 or below shows an alert in confirmDialog, and any other value
     * sends TYPE_FQ with that integer as text.
     */
    private void showAbandonConfirmDialog(final String msg, final String cangca) {
        fqxqDialog.setCanceledOnTouchOutside(false).setPositiveButton("确认放弃", new OnClickListener() {
            @Override
            public void onClick(View v) {
                String editCangca = fqxqDialog.getEditText();
                int num = (int) PbSTD.StringToValue(editCangca);
                PbSTD.StringToValue(cangca);
                if (num <= 0) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    } else {
                        confirmDialog = new PbAlertDialog(mActivity).builder();
                    }

                    confirmDialog.clear();
                    confirmDialog.setTitle("提示").setMsg("放弃行权数量不能小于或等于0").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    requestXQorFQ(String.valueOf(num), TYPE_FQ, false);
                }
            }
        }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }
    
    /**
     * Empty target for the 6102 success branch in the handler.
     */
    private void doNothing() {
        
    }

    /**
     * Passes the inflated root view to the base class's initNetWorkState; initView calls it last,
     * after all views are set up.
     */
    public void initNetWorkStateLayout() {
        initNetWorkState(rootView);
    }
}
