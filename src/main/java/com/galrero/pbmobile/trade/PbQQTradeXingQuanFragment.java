/*
 * Shows an option trading page with four tabs: held positions that can be sent through requestXQ,
 * XQ entrust rows that can be cancelled, and current and dated XQZP records, the last two sharing
 * one list. Requests go out through PbJYDataManager or the PbTradeRequestService module, tagged
 * with mOwner and mReceiver. Replies arrive as messages at the handler field, which picks an
 * update method by function number. Each update method reads cached results from the current
 * PbTradeData and redraws only when its tab is currentTab. Quote pushes for subscribed option and
 * underlying codes refresh prices and floating profit on the position tab.
 */
package com.galrero.pbmobile.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHVListView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.adapter.PbTradeXQCDListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbTradeXQListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbTradeXQZPListViewAdapter;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The class is its own click listener and tab listener. onClick serves the two date fields and the
 * query button, and onCheckedChanged serves the four tab radio buttons.
 */
public class PbQQTradeXingQuanFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * These are the four values currentTab can take. onCheckedChanged maps each radio id to one of
     * them, and switchView, onHiddenChanged and onResume branch on them. VIEW_XQZP and VIEW_XQLSZP
     * both use xqzpHeader, xqzpListView, xqzpAdapter and zpArray.
     */
    public static final int	VIEW_XQ = 0;
    public static final int	VIEW_XQCD = 1;
    public static final int	VIEW_XQZP = 2;
    public static final int	VIEW_XQLSZP = 3;


    /**
     * Inflated once in initView; every findViewById and theme colour call in the class resolves
     * against this root.
     */
    private View rootView;
    // 默认展示行权持仓
    private int currentTab = VIEW_XQ;

    /**
     * Exactly one header and one list among these views is visible at a time; switchView toggles
     * them, and the query row and button appear only on VIEW_XQLSZP.
     */
    private RadioGroup 		tabGroup;
    private LinearLayout 	xqccHeader;
    private LinearLayout	xqwtHeader;
    private LinearLayout 	xqzpHeader;
    private LinearLayout 	queryLayout;
    private ListView 		xqccListView;
    private ListView 		xqwtListView;
    private PbHVListView 	xqzpListView;
    private Button 			queryButton;

    private EditText		startDateEdit;
    private EditText		endDateEdit;

    /**
     * A new picker is built on each date-field click. The last one is kept only so onHiddenChanged
     * and onDestroy can dismiss it.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Written by onClick just before a picker is shown and read by dateSetListener to choose which
     * set of date fields the picked date goes into.
     */
    private boolean pickingStartDate = true;	// 是否选择开始日期
    /**
     * Month fields here are one-based (1 to 12), while DatePickerDialog and Calendar count months
     * from zero. That is why onClick subtracts one and dateSetListener and switchView add one.
     * switchView overwrites these starting values when the history tab first opens.
     */
    private int		startYear  	= 2000;
    private int 	startMonth 	= 1;
    private int		startDay   	= 1;
    private int		endYear  	= 2000;
    private int 	endMonth 	= 1;
    private int		endDay   	= 1;
    /**
     * These are yyyyMMdd strings that requestXQLSZP sends as fields 171 and 172. They stay null
     * until switchView enters VIEW_XQLSZP, and that is the only tab where the query button that
     * uses them is visible.
     */
    private String	startDateStr;
    private String	endDateStr;

    /**
     * One adapter per list. xqzpAdapter serves both the current and the dated XQZP tabs, which
     * differ only in which PbTradeData result is put into zpArray.
     */
    private PbTradeXQListViewAdapter xqccAdapter;
    private PbTradeXQCDListViewAdapter xqwtAdapter;
    private PbTradeXQZPListViewAdapter xqzpAdapter;

    /**
     * holdStockData is the whole position reply from PbTradeData, and holdStockArray is its "data"
     * array. Both are reassigned on every getHoldStock_XQ call.
     */
    private JSONObject			holdStockData;
    private JSONArray			holdStockArray;
    /**
     * These two lists run in parallel: index i of holdOptions is the display row built from the
     * raw JSON row at index i of holdObjects. The item click on the position list relies on that
     * to map a tapped position back to its raw row.
     */
    private ArrayList<PbOption> holdOptions;
    private ArrayList<JSONObject> holdObjects;
    /**
     * entrustArray holds the rows behind the entrust list, and its item click looks up the tapped
     * row in it. zpArray is shared by both XQZP tabs and is overwritten by whichever tab last
     * refreshed.
     */
    private JSONArray			entrustArray;
    private JSONArray			zpArray;

    /**
     * Both dialogs are reused for many messages. Callers call clear() before refilling them, and
     * promptDialog is dismissed first if it is already showing.
     */
    private PbAlertDialog		confirmDialog;
    private PbAlertDialog		promptDialog;
    /**
     * Resolved in initData from the "PbModuleTrade" module lookup. requestHoldStock, requestXQ,
     * requestXQCD and requestKXQSL all go through it.
     */
    private PbTradeRequestService 	tradeService;
    /**
     * Created by showProgress and set back to null by closeProgress only while it is showing.
     */
    private Dialog 				progressDialog;

    /**
     * Set from the tapped position row and possibly replaced in confirmToXQ. calcXQJZ reads its
     * OptionRecord and Multiplier.
     */
    private PbStockRecord selectedStock;
    /**
     * The raw JSON position row tapped last. requestXQ and requestKXQSL take the contract code
     * (63) and trade market (54) from it and do nothing while it is null.
     */
    private JSONObject	selectedOrder;

    @Override
    public void initData() {
        // Copies the page id set in initView into both routing ids. Every request and the quote
        // subscription carry mOwner and mReceiver, so this relies on initView having already set
        // mPagerId.
        mReceiver = mOwner = mPagerId;

        PbModuleObject moduleObject = new PbModuleObject();
        // queryModule fills moduleObject by reference, and its mModuleObj is cast to the trade
        // request service used for account requests.
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        tradeService = (PbTradeRequestService)moduleObject.mModuleObj;

        // Sends the entrust, daily-entrust and position requests as soon as data is initialised.
        // Their replies fill the lists through the handler.
        requestTradeData();

    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qq_xingquan_frag, null);
        // The fixed page id that initData copies into mOwner and mReceiver.
        mPagerId = 802204;
        // Hands the local handler to the base class so messages addressed to this page reach
        // handleMessage.
        mBaseHandler = handler;

        confirmDialog 	= new PbAlertDialog(mActivity).builder();
        promptDialog	= new PbAlertDialog(mActivity).builder();

        // The lists are created only when null, so data gathered before the view is re-inflated
        // survives. holdOptions must exist before initViews, because the position adapter is built
        // on it.
        if (holdOptions == null)
            holdOptions = new ArrayList<>();

        if (holdObjects == null)
            holdObjects = new ArrayList<>();

        if (holdStockArray == null)
            holdStockArray = new JSONArray();

        initViews();
        return rootView;
    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int requestNo, int functionNo,
                                  int dataLen, int cachId, long dataTimeStamp, int hisParamId, int errno, JSONObject jsonObj) {

    }
    @Override
    public void onHQDataPush(int moduleId, int reservId, int requestNo, int dataLen, JSONObject jsonObj) {
        // Takes the quote list from a push and, on the handler thread, passes it to updateXQList
        // while the position tab is showing.
        if (handler != null)
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> list, int resultId, int requestNo,
                                        int dataLen, JSONObject jsonObj) {
        // A null list carries nothing to match, so it is ignored before any posting.
        if (list == null)
            return;

        if (handler != null)
        {
            // Posting to the handler moves the list and view updates onto the handler's thread
            // instead of the thread that delivered the push.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Without a current trade account there are no positions to refresh, so the
                    // push is dropped.
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (tradeData == null)
                        return;

                    // Only the position tab shows live prices, so pushes that arrive while another
                    // tab is current are ignored.
                    if (currentTab == VIEW_XQ)
                    {
                        // Passing false takes the push path, refreshXQListView. That method
                        // removes the matched entries from the pushed list as it goes.
                        updateXQList(false, list);
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the page becomes visible, the current tab is redrawn from data already cached in
        // PbTradeData. No new request is sent here.
        if (!hidden)
        {
            if (currentTab == VIEW_XQ)
            {
                updateXQList(true, null);
            }
            else if (currentTab == VIEW_XQCD)
            {
                updateXQCDList();
            }
            else if (currentTab == VIEW_XQZP)
            {
                updateXQZPList();
            }
            else if (currentTab == VIEW_XQLSZP)
            {
                updateXQLSZPList();
            }
        }
        else
        {
            // When hidden, any open confirm, prompt or date dialog is dismissed so it does not
            // stay over another page.
            if (promptDialog != null)
            {
                promptDialog.dismiss();
            }

            if (confirmDialog != null)
            {
                confirmDialog.dismiss();
            }

            if (datePickerDialog != null)
            {
                datePickerDialog.dismiss();
            }
        }
        // Runs whether the page is shown or hidden, so a spinner left from an earlier request
        // never outlives a visibility change.
        closeProgress();
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onPause() {
        closeProgress();
        // Detaches the handler from PbJYDataManager while paused. onResume attaches it again, so
        // replies are delivered here only while the page is resumed.
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }

    @Override
    public void onResume() {

        // A resumed but hidden page skips the redraw; onHiddenChanged does it when the page is
        // shown.
        if (!isHidden())
        {
            if (currentTab == VIEW_XQ)
            {
                updateXQList(true, null);
            }
            else if (currentTab == VIEW_XQCD)
            {
                updateXQCDList();
            }
            else if (currentTab == VIEW_XQZP)
            {
                updateXQZPList();
            }
            else if (currentTab == VIEW_XQLSZP)
            {
                updateXQLSZPList();
            }
        }

        closeProgress();
        // Re-registers this page's handler so trade replies reach handleMessage again.
        PbJYDataManager.getInstance().setHandler(handler);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Closes the spinner and all three dialogs before the fragment goes away.
        closeProgress();
        if (promptDialog != null)
            promptDialog.dismiss();

        if (confirmDialog != null)
            confirmDialog.dismiss();

        if (datePickerDialog != null)
            datePickerDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        // edit_qsrq is the start field: pickingStartDate is set to true so dateSetListener writes
        // the start fields.
        if (viewId == R.id.edit_qsrq)
        {
            pickingStartDate = true;
            // Subtracting one turns the stored one-based month into the zero-based month
            // DatePickerDialog expects. For example, startMonth 3 opens the picker on index 2.
            datePickerDialog = new DatePickerDialog(mActivity, dateSetListener, startYear, (startMonth - 1), startDay);
            datePickerDialog.show();

        }
        else if (viewId == R.id.edit_zzrq)
        {
            pickingStartDate = false;
            datePickerDialog = new DatePickerDialog(mActivity, dateSetListener, endYear, (endMonth - 1), endDay);
            datePickerDialog.show();

        }
        else if (viewId == R.id.btn_xingquan_chaxun)
        {
            // Compares year, then month, then day. Example: start year/month/day 5/3/10 against
            // end 5/3/9 fails on the day test. Equal dates pass, so a single-day range is allowed.
            boolean timeResult = true;
            if (startYear > endYear)
                timeResult = false;
            else if (startYear == endYear)
            {
                if (startMonth > endMonth)
                    timeResult = false;
                else if (startMonth == endMonth)
                {
                    if (startDay > endDay)
                        timeResult = false;
                }
            }

            if (!timeResult)
            {
                // A bad range shows a short toast and returns before showProgress, so no spinner
                // is left open.
                Toast.makeText(mActivity, "起始日期应比截止日期早！", Toast.LENGTH_SHORT).show();
                return;
            }

            // The spinner shown here is closed by the 6108 reply in the handler, or by
            // updateXQLSZPList once the result is drawn.
            showProgress();
            requestXQLSZP(startDateStr, endDateStr);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Each radio id switches the view and recolours the tabs. The positions 0 to 3 passed to
        // setTabTextColor assume the radio buttons sit in that order as children of the group.
        if (checkedId == R.id.rb_xqcc)
        {
            switchView(VIEW_XQ);

            setTabTextColor(group, 0);
        }
        else if (checkedId == R.id.rb_xqwt)
        {
            switchView(VIEW_XQCD);

            setTabTextColor(group, 1);
        }
        else if (checkedId == R.id.rb_xqzp)
        {
            switchView(VIEW_XQZP);

            setTabTextColor(group, 2);
        }
        else if (checkedId == R.id.rb_lsxqzp)
        {
            switchView(VIEW_XQLSZP);

            setTabTextColor(group, 3);
        }
    }

    // 行权价值：认购为标的价格 - 行权价，认沽为行权价 - 标的价格，再乘以合约乘数和数量
    public double calcXQJZ(int xqNum)
    {
        // Looks up the underlying quote through the option record's StockMarket and StockCode,
        // then takes its price from field number 5.
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, selectedStock.OptionRecord.StockMarket, selectedStock.OptionRecord.StockCode, 0);
        float underlyingPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);

        float strikPrice = selectedStock.OptionRecord.StrikePrice;
        double cl = 0;
        // OptionCP 0 uses underlying minus strike, and 1 uses strike minus underlying. Any other
        // value leaves cl at zero. Example: OptionCP 1, strike 2.75, underlying 2.5 gives cl 0.25.
        if (selectedStock.OptionRecord.OptionCP == 0)
        {
            cl = underlyingPrice - strikPrice;
        }
        else if (selectedStock.OptionRecord.OptionCP == 1)
        {
            cl = strikPrice - underlyingPrice;
        }

        // Continuing the example, Multiplier 10000 and xqNum 2 give 0.25 × 10000 × 2 = 5000. A
        // negative result makes confirmToXQ show the warning prompt.
        return cl * selectedStock.Multiplier * xqNum;
    }

    public void closeProgress() {
        // Cancels and dismisses a showing dialog, then drops it. A dialog that exists but is not
        // showing is kept, and showProgress reuses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 弹出行权确认窗口
     */
    public void confirmToXQ()
    {
        // Reads the stored KXQSL reply from the current trade data. The list click empties it just
        // before the first call, and onKXQSLReturn calls this again once the 6102 reply succeeds.
        HashMap kxqslMsg = PbJYDataManager.getInstance().getCurrentTradeData().GetKXQSL();
        JSONArray list = null;
        JSONObject obj = null;
        if (kxqslMsg != null)
        {
            // The reply map keeps its rows under "data". When no reply is stored yet, list stays
            // null and the dialog falls back to "--".
            list = (JSONArray) kxqslMsg.get("data");
        }
        if (list != null && list.size() > 0)
        {
            // Only the first row of the reply is used.
            obj = (JSONObject) list.get(0);
        }

        PbHQRecord hqRecord = selectedStock.HQRecord;
        String stockCode = hqRecord.ContractID;
        short stockMarket = hqRecord.MarketID;
        String contractName = selectedStock.ContractName;
        String confirmMsg = "";
        String editText = "";
        String dirLeft = "";
        if (obj != null)
        {
            // The quantity comes from field 262, and field 130 is used when 262 is missing or
            // empty.
            dirLeft = obj.getAsString("262");
            if (dirLeft == null || dirLeft.isEmpty())
            {
                dirLeft = obj.getAsString("130");
            }
            String contractCode = obj.getAsString("63");
            String tradeMarket = obj.getAsString("54");
            // Maps the reply's trade market and code to a quote market. When the quote lookup
            // succeeds, that record replaces selectedStock, so the later calcXQJZ call in the
            // confirm button uses it.
            int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(tradeMarket, contractCode);
            PbStockRecord stock = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData(stock, (short)hqMarket, contractCode, 0))
            {
                selectedStock = stock;
                contractName = stock.ContractName;
            }
        }
        // The edit box is prefilled only with a real quantity. Otherwise it stays empty and the
        // message shows "--".
        if (dirLeft != null && !dirLeft.isEmpty())
        {
            editText = dirLeft;
        }
        else
        {
            dirLeft = "--";
        }

        confirmMsg = String.format("%s\n可行权数量：%s", contractName, dirLeft);
        if (confirmDialog == null) {
            confirmDialog = new PbAlertDialog(mActivity).builder();
        }

        // The same dialog instance is reused across rows and across both calls made for one tap,
        // so clear() removes the previous content before it is refilled.
        confirmDialog.clear();
        confirmDialog.setMsg(confirmMsg);
        confirmDialog.setEdit(editText);
        confirmDialog.setCanceledOnTouchOutside(false)
                .setPositiveButton("确认行权", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The edit text is read when the button is pressed, so a quantity the user
                        // typed over the prefilled value is what gets sent.
                        String xqSlStr = confirmDialog.getEditText();
                        // The parsed integer is used only for the value check. requestXQ is sent
                        // the raw text.
                        int xqSl = PbSTD.StringToInt(xqSlStr);
                        double calXqValue = calcXQJZ(xqSl);
                        // Only a strictly negative value triggers the extra prompt. Zero or
                        // positive goes straight to requestXQ.
                        if (calXqValue < 0)
                        {
                            // The value is rounded to two decimals in the message; for example,
                            // -1234.567 shows as -1234.57.
                            String xqWarnMessage = String.format("当前合约价值为%.2f小于0，若您行权会给您带来损失，是否继续行权？",calXqValue);
                            // An existing prompt is dismissed and reused; one is only created when
                            // the field is null.
                            if (promptDialog != null)
                            {
                                promptDialog.dismiss();
                            }
                            else
                            {
                                promptDialog = new PbAlertDialog(mActivity).builder();
                            }

                            promptDialog.clear();
                            promptDialog.setTitle("提示");
                            promptDialog.setMsg(xqWarnMessage);
                            promptDialog.setCancelable(false);
                            promptDialog.setCanceledOnTouchOutside(false)
                                    .setPositiveButton("继续行权", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Sends the same text read from the confirm dialog,
                                            // not a re-parsed number.
                                            requestXQ(xqSlStr);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                        else
                        {
                            requestXQ(xqSlStr);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();


    }

    public int getHoldStock_XQ()
    {
        // Both parallel lists are cleared in place rather than replaced. The same holdOptions
        // object is the one handed to the adapter in initXQCCView and updateXQList.
        holdOptions.clear();
        holdObjects.clear();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no trade account the lists stay empty and the count is 0.
        if (tradeData == null)
            return 0;

        int holdCount = 0;
        holdStockData = tradeData.GetHoldStock();
        if (holdStockArray == null)
            holdStockArray = new JSONArray();

        // The position rows are the "data" array of the hold-stock reply. When it is null the loop
        // is skipped and 0 is returned with empty lists.
        holdStockArray = (JSONArray)holdStockData.get("data");
        if (holdStockArray != null)
        {
            // Builds one PbOption per raw row. Rows that fail the quote lookup or the final filter
            // are dropped, so holdCount can be lower than this size.
            int jg_amount_total = holdStockArray.size(); // 持仓记录数量
            for (int i = 0; i < jg_amount_total; i++) {
                PbOption op = new PbOption();
                JSONObject holdStockObj = (JSONObject) holdStockArray.get(i);
                // 备兑标识 125
                String bdbzStr = holdStockObj.getAsString("125");
                // The row counts as isBeiDui only when field 125 parses to exactly 1.
                boolean isBeiDui = PbSTD.StringToValue(bdbzStr) == 1;
                int imageRes;
                if (isBeiDui)
                {
                    imageRes = PbContractDetailUtil.getBeiIconResId();
                }
                else
                {
                    imageRes = PbContractDetailUtil.getBaoIconResId();
                }
                op.setImage_three(imageRes);
                op.setBDBZ(isBeiDui);

                // 买卖标识 112
                String mmbzStr = holdStockObj.getAsString("112");
                // isQuanli is true when field 112 parses to 0. That flag decides the button image,
                // the expiry label and whether the row is kept.
                boolean isQuanli = PbSTD.StringToValue(mmbzStr) == 0;
                int btnImg = R.drawable.pb_position_yiwu;
                // isBeiDui takes priority for the button image. The isQuanli image is used only
                // for rows that are not isBeiDui, and all others get pb_position_yiwu.
                if (isBeiDui)
                {
                    btnImg = R.drawable.pb_position_beidui;
                }
                else if (isQuanli)
                {
                    btnImg = R.drawable.pb_position_quanli;
                }
                else
                {
                    btnImg = R.drawable.pb_position_yiwu;
                }
                op.setImage_one(btnImg);
                op.setMMBZ(isQuanli);

                // 持仓 135
                String cpsl = holdStockObj.getAsString("135");
                // The held quantity is shown as an integer string. For example, "12.0" parses to
                // 12.0 and displays as "12".
                op.setMchicang(PbSTD.IntToString((int)PbSTD.StringToValue(cpsl)));
                // The float form is kept for the floating profit and for the final
                // greater-than-zero filter.
                float cpslValue = PbSTD.StringToValue(cpsl);

                //合约名称 64
                PbStockRecord pushStock = new PbStockRecord();
                String contractName = holdStockObj.getAsString("64");
                String contractCode = holdStockObj.getAsString("63");
                String tradeMarket = holdStockObj.getAsString("54");
                // A missing or empty name (64) falls back to the contract code (63).
                if (contractName == null || contractName.isEmpty())
                {
                    contractName = contractCode;
                }
                ArrayList<String> container = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                // When the separator helper splits the name, the two pieces are joined with a
                // newline so the name spans two lines in the row.
                if (PbDataTools.separateStringByGouGuorCP(contractName, container))
                {
                    contractName = sb.append(container.get(0)).append("\n").append(container.get(1)).toString();
                }
                op.setMname(contractName);
                StringBuffer contractCodeBuffer = new StringBuffer();
                StringBuffer tradeMarketBuffer = new StringBuffer();
                // Converts the trade market and code into quote-side values. The quote code comes
                // back through contractCodeBuffer, and the market is the return value.
                int contractHqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, contractCode, contractCodeBuffer, tradeMarketBuffer);
                String contractHqCode = contractCodeBuffer.toString();
                // These quote keys are what subscribeHQ subscribes and what refreshXQListView
                // matches pushed codes against.
                op.hqMarket = (short)contractHqMarket;
                op.hqCode = contractHqCode;

                // Rows whose quote lookup fails, or whose record has no OptionRecord, skip
                // everything below and are never added to the lists.
                boolean result = PbHQDataManager.getInstance().getHQData(pushStock, (short)contractHqMarket, contractHqCode, 0);
                if (result && pushStock.OptionRecord != null)
                {
                    // 持仓均价 136
                    String averPrice = holdStockObj.getAsString("136");
                    int priceDecimal = pushStock.PriceDecimal;
                    // With priceDecimal 2 the inner format yields "%.3f", so an average of 0.5
                    // shows as "0.500". When priceDecimal is 0, the raw field 136 text is kept.
                    if (priceDecimal != 0)
                    {
                        averPrice = String.format(String.format("%%.%df",priceDecimal + 1), PbSTD.StringToValue(averPrice));
                    }
                    op.setAverateprice(averPrice);
                    // 最新价 138
                    float latestPrice = PbViewTools.getPriceByFieldNo(5, pushStock);
                    // The live price string is also written into the raw row under "138", so
                    // holdObjects carries the value shown.
                    holdStockObj.put("138", PbViewTools.getStringByFieldID(pushStock, 5));
                    op.setMlatestprice(PbViewTools.getStringByFieldID(pushStock, 5));
                    // 标的行情
                    PbStockRecord stockRecord = new PbStockRecord();
                    // The underlying's quote keys are stored for push matching only when its
                    // lookup succeeds. The price below is still read from stockRecord even when
                    // the lookup failed.
                    if (PbHQDataManager.getInstance().getHQData(stockRecord, pushStock.OptionRecord.StockMarket, pushStock.OptionRecord.StockCode, 0))
                    {
                        op.targetHqMarket = stockRecord.MarketID;
                        op.targetHqCode = stockRecord.ContractID;
                    }
                    float underlyingPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
                    float strikPrice = pushStock.OptionRecord.StrikePrice;
                    double cl = 0;
                    // This is the same per-unit value rule as calcXQJZ, but applied to the option
                    // from this row.
                    if (pushStock.OptionRecord.OptionCP == 0)
                    {
                        cl = underlyingPrice - strikPrice;
                    }
                    else if (pushStock.OptionRecord.OptionCP == 1)
                    {
                        cl = strikPrice - underlyingPrice;
                    }

                    // Scaled by the whole held quantity. Example: cl 0.1, Multiplier 10000,
                    // holding 3 gives 3000.00 after the two-decimal format.
                    double fudongyk = cl * pushStock.Multiplier * PbSTD.StringToValue(cpsl);
                    // 浮动盈亏
                    op.setFudongyk(String.format("%.2f", fudongyk));
                    // Both leverage fields are always set to empty strings.
                    String strTrueHounceRate = "";
                    String strHounceRate = "";
                    // 真实杠杆率
                    op.setMtruegangganlv(strTrueHounceRate);
                    // 杠杆率
                    op.setMgangganlv(strHounceRate);
                    op.setImage_two(PbContractDetailUtil.getQiIconResId());

                    String dueTime = "";
                    if (pushStock.OptionRecord != null)
                    {
                        // The due-time text is field 308 of the option's quote record.
                        dueTime = PbViewTools.getStringByFieldID(pushStock, 308);
                    }
                    op.setmDueTime(dueTime);

                    // 可行权数量 137
                    String kdcpsl = holdStockObj.getAsString("137");
                    // When field 137 equals that marker string, the available quantity is worked
                    // out instead. Example: holding 10 with 3 from GetPingDJSL and 2 from
                    // GetXQ_DJSL gives 5; holding 10 with 8 and 4 gives -2, which is clamped to 0.
                    if (kdcpsl.equalsIgnoreCase("-99999999"))
                    {
                        int mcount = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(
                                contractCode, tradeMarket, isQuanli );
                        int xqcount = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(
                                contractCode, tradeMarket );

                        int kxqsl = (int)PbSTD.StringToValue(holdStockObj.getAsString("135")) - mcount - xqcount;
                        if (kxqsl < 0)
                        {
                            kxqsl = 0;
                        }

                        kdcpsl = PbSTD.IntToString(kxqsl);
                    }

                    // Shown as an integer string, using either the field text or the computed
                    // value.
                    op.setMcangcha(PbSTD.IntToString((int)PbSTD.StringToValue(kdcpsl)));

                    // 保证金 152
                    String strMarginTotal = holdStockObj.getAsString("152");

                    int days = 0;
                    if (pushStock.OptionRecord != null)
                    {
                        // Counts days from the market's current trade date to the option's
                        // StrikeDate.
                        int curTradeDate = PbHQDataManager.getInstance().getMarketTradeDate(pushStock.MarketID);
                        days = PbViewTools.getDaysDruationFromToday(curTradeDate, pushStock.OptionRecord.StrikeDate);
                    }
                    op.setDays(days);

                    String oldTimeStr = "";
                    // A positive count shows the remaining days. Zero shows either "剩余0天" or a
                    // waiting message, depending on isQuanli. A negative count leaves the label
                    // empty.
                    if (days > 0)
                    {
                        oldTimeStr = String.format("剩余%d天", days);
                    }
                    else if (days == 0)
                    {
                        if (isQuanli)
                        {
                            oldTimeStr = "剩余0天";
                        }
                        else
                        {
                            oldTimeStr = "等待权利方行权";
                        }
                    }

                    op.setMoldtime(oldTimeStr);


                    // The margin from field 152 is shown only for rows that are not isBeiDui.
                    if (!isBeiDui)
                    {
                        op.setBaoZJ(strMarginTotal);
                    }
                    else
                    {
                        op.setBaoZJ("");
                    }

                    // A row is listed only if isQuanli is true, isStrikeDateInMonth returns true
                    // for its StrikeDate, and the held quantity is above zero. Both parallel lists
                    // are appended together, which keeps their indexes aligned.
                    boolean isCurrentMonthOption = PbViewTools.isStrikeDateInMonth(pushStock.OptionRecord.StrikeDate);
                    if (isQuanli && isCurrentMonthOption)
                    {
                        if (cpslValue > 0)
                        {
                            holdOptions.add(op);
                            holdObjects.add(holdStockObj);

                            holdCount++;
                        }
                    }

                }

            }

        }


        // holdCount equals the number of entries added, which is also the size of holdOptions.
        return holdCount;
    }

    public void getXQWT()
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null)
        {
            // Takes the entrust rows that GetFJYWT returns for the argument false. The field is
            // left unchanged when there is no trade account.
            entrustArray = tradeData.GetFJYWT(false);
        }
    }

    public void getXQZP()
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null)
        {
            // The current XQZP rows are the "data" array of the stored reply. updateXQZPList
            // replaces a null or empty result with an empty array.
            zpArray = (JSONArray)tradeData.GetXQZP().get("data");
        }
    }

    public void getXQLSZP()
    {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null)
        {
            // The dated history rows go into the same zpArray used by the current tab. That is
            // safe only because each tab refills it before drawing.
            zpArray = (JSONArray)tradeData.GetXQLSZP().get("data");
        }
    }

    public void updateXQList(boolean isRefresh, ArrayList<PbCodeInfo> list)
    {
        // Does nothing unless the position tab is current, so callers must set currentTab first.
        if (currentTab == VIEW_XQ)
        {
            if (isRefresh)
            {
                // A full rebuild from the stored position reply. The returned count is not needed
                // because the adapter is given the list itself.
                getHoldStock_XQ();

                if (holdOptions == null)
                    holdOptions = new ArrayList<PbOption>();

                xqccAdapter.setDatas(holdOptions);
                xqccAdapter.notifyDataSetChanged();
            }
            else
            {
                // The push path changes only prices and profit on existing rows; it never adds or
                // removes rows.
                refreshXQListView(list);
            }
        }
    }

    public void refreshXQListView(ArrayList<PbCodeInfo> list)
    {
        if (list == null)
            return;

        // Caches underlying records that appeared in this push, so a later option on the same
        // underlying can still be updated after the shared pushed entry has been removed.
        ArrayList<PbStockRecord> targetlist = new ArrayList<PbStockRecord>();
        if (holdOptions != null && !holdOptions.isEmpty())
        {
            int count = holdOptions.size();
            for (int i = 0; i < count; i++)
            {
                PbOption op = holdOptions.get(i);
                if (op == null)
                    continue;

                boolean contractRequested = false;
                boolean targetRequested = false;

                PbStockRecord pushStock = new PbStockRecord();
                PbStockRecord stockRecord = new PbStockRecord();
                // Walks backwards so list.remove(j) never shifts an entry that has not been
                // visited yet. Each matched entry is consumed, so a later option with the same
                // code no longer finds it in the pushed list.
                for (int j = list.size() - 1; j >= 0; j--) {
                    PbCodeInfo codeInfo = list.get(j);
                    if (codeInfo == null)
                        continue;

                    if (codeInfo.MarketID == op.hqMarket && codeInfo.ContractID.equalsIgnoreCase(op.hqCode)) {
                        list.remove(j);
                        contractRequested = true;
                    } else if (codeInfo.MarketID == op.targetHqMarket && codeInfo.ContractID.equalsIgnoreCase(op.targetHqCode)) {
                        list.remove(j);
                        targetRequested = true;
                    }

                    int finished = 0;
                    if (contractRequested)
                    {
                        finished++;
                    }
                    if (targetRequested)
                    {
                        finished++;
                    }
                    // Stops scanning once both the option and its underlying have been found.
                    if (finished == 2)
                    {
                        break;
                    }
                }

                // The prices come from the quote cache, not from the push entry. An option whose
                // lookup fails is skipped.
                boolean contractResult = PbHQDataManager.getInstance().getHQData(pushStock, (short)op.hqMarket, op.hqCode, 0);
                if (!contractResult)
                {
                    continue;
                }

                boolean foundTargetCache = false;
                // A cache hit reuses the record and counts as an underlying update, even though
                // its pushed entry was consumed by an earlier option.
                for (int j = 0; j < targetlist.size(); j++)
                {
                    PbStockRecord targetStock = targetlist.get(j);
                    if (targetStock.MarketID == op.targetHqMarket && targetStock.ContractID.equalsIgnoreCase(op.targetHqCode))
                    {
                        foundTargetCache = true;
                        stockRecord = targetStock;
                        targetRequested = true;
                        break;
                    }
                }
                // On a cache miss the underlying is fetched. It is stored in the cache only when
                // it actually arrived in this push, and a failed lookup skips the option.
                if (!foundTargetCache)
                {
                    boolean targetResult = PbHQDataManager.getInstance().getHQData(stockRecord, (short)op.targetHqMarket, op.targetHqCode, 0);
                    if (!targetResult)
                    {
                        continue;
                    }
                    if (targetRequested)
                    {
                        targetlist.add(stockRecord);
                    }
                }

                // An option whose own code and underlying were both absent from the push keeps its
                // old values.
                if (!contractRequested && !targetRequested)
                    continue;

                //最新价 138
                op.setMlatestprice(PbViewTools.getStringByFieldID(pushStock, 5));

                // 标的价格
                float underlyingPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
                float strikPrice = pushStock.OptionRecord.StrikePrice;
                double cl = 0;
                if (pushStock.OptionRecord.OptionCP == 0)
                {
                    cl = underlyingPrice - strikPrice;
                }
                else if (pushStock.OptionRecord.OptionCP == 1)
                {
                    cl = strikPrice - underlyingPrice;
                }
                // 浮动盈亏
                double fudongyk = cl * pushStock.Multiplier * PbSTD.StringToValue(op.getMchicang().toString());
                op.setFudongyk(String.format("%.2f", fudongyk));

                // Redraws only this row by handing the existing row view to the adapter.
                // getChildAt takes an index relative to the first visible row and returns null for
                // rows off screen.
                View tview = xqccListView .getChildAt(i - xqccListView.getFirstVisiblePosition());
                xqccAdapter.getView(i, tview, xqccListView);
            }
        }
    }

    private void initViews()
    {
        // The tab group is bound before the lists are built, and colours are applied last, once
        // every themed view exists.
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_xq);
        tabGroup.setOnCheckedChangeListener(this);

        initXQCCView();
        initXQWTView();
        initXQZPView();
        initQueryView();

        initViewColors();
    }

    private void initViewColors()
    {
        PbThemeManager themeManager = PbThemeManager.getInstance();
        // Colours are looked up by theme colour id strings through PbThemeManager, so a theme
        // change only needs a new mapping for these ids.
        themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_qq_xq, "c_4_2");

        themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rg_xq, "c_4_1");
        // The first tab gets c_1_1 and the others c_1_6. That matches the starting currentTab and
        // the pair setTabTextColor uses later.
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqcc, "c_1_1");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqwt, "c_1_6");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqzp, "c_1_6");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.rb_lsxqzp, "c_1_6");

        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.edit_qsrq, "c_1_6");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_zhi, "c_1_7");

        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.edit_zzrq, "c_1_6");

        themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_top, "c_3_2");
        themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom, "c_3_2");

        themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_xqcc_header, "c_4_4");
        themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_xqwt_header, "c_4_4");
        themeManager.setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_xqzp_header, "c_4_4");

        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_cc, "c_1_1");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_ky, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_average, "c_1_1");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_nowprice, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_execvalue, "c_1_7");

        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_wt_time, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_wt_name, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_wt_amount, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_wt_state, "c_1_7");

        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field1, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field2, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field3, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field4, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field5, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field6, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field7, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field8, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field9, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field10, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field11, "c_1_7");

    }

    private void initXQCCView()
    {
        // The position header is the only one visible at start, matching the starting currentTab.
        xqccHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqcc_header);
        xqccHeader.setVisibility(View.VISIBLE);

        // The null guard means a second call keeps the existing list, listener and adapter instead
        // of binding new ones.
        if (xqccListView == null)
        {
            xqccListView = (ListView) rootView.findViewById(R.id.lv_xqcc);
            xqccListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position bound check prevents indexing past holdObjects. The position
                    // maps directly to the raw row because the two lists are parallel.
                    if (holdObjects != null && position < holdObjects.size())
                    {
                        JSONObject selectedObject = holdObjects.get(position);
                        String contractCode = selectedObject.getAsString("63");
                        String tradeMarket = selectedObject.getAsString("54");
                        int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(tradeMarket, contractCode);
                        PbStockRecord stock = new PbStockRecord();
                        // The quote market is derived from the row's trade market and code, and
                        // selectedStock takes whatever record getHQData fills.
                        PbHQDataManager.getInstance().getHQData(stock, (short)hqMarket, contractCode, 0);
                        selectedStock = stock;
                        selectedOrder = selectedObject;

                        // Clears the stored KXQSL reply, asks for a fresh one, and opens the
                        // dialog at once. The dialog is refilled when the 6102 reply comes back
                        // through onKXQSLReturn.
                        PbJYDataManager.getInstance().getCurrentTradeData().SetKXQSL(new JSONObject());
                        requestKXQSL();

                        confirmToXQ();
                    }
                }
            });
            // Built on holdOptions itself, the list that getHoldStock_XQ clears and refills.
            xqccAdapter = new PbTradeXQListViewAdapter(mActivity, holdOptions);
            xqccListView.setAdapter(xqccAdapter);
            xqccListView.setVisibility(View.VISIBLE);
        }
    }

    private void initXQWTView()
    {
        xqwtHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqwt_header);
        xqwtHeader.setVisibility(View.GONE);

        if (xqwtListView == null)
        {
            xqwtListView = (ListView) rootView.findViewById(R.id.lv_xqwt);
            xqwtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position is bound-checked against entrustArray, the array the
                    // adapter was last given.
                    if (entrustArray != null && position < entrustArray.size())
                    {
                        final JSONObject selectedObj = (JSONObject)entrustArray.get(position);
                        // Field 156 is passed to PbDataTools.isCDStatusEnabled to decide whether
                        // the cancel prompt or the refusal message appears.
                        String cdzt = selectedObj.getAsString("156");
                        if (PbDataTools.isCDStatusEnabled(cdzt))
                        {
                            if (promptDialog != null)
                            {
                                promptDialog.dismiss();
                            }
                            else
                            {
                                promptDialog = new PbAlertDialog(mActivity).builder();
                            }
                            promptDialog.clear();
                            promptDialog.setMsg("是否确定要进行撤单？");
                            promptDialog.setCancelable(false);
                            promptDialog.setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // selectedObj is final so this click listener can
                                            // capture it; the cancel request copies its fields.
                                            requestXQCD(selectedObj);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();

                        }
                        else
                        {
                            // Rows that cannot be cancelled get a one-button message, and the same
                            // promptDialog instance is reused.
                            if (promptDialog != null)
                            {
                                promptDialog.dismiss();
                            }
                            else
                            {
                                promptDialog = new PbAlertDialog(mActivity).builder();
                            }
                            promptDialog.clear();
                            promptDialog.setMsg("此委托无法进行撤单");
                            promptDialog.setCancelable(false);
                            promptDialog.setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();

                        }
                    }
                }
            });
            // Starts the adapter on an empty array. updateXQCDList later hands it the real rows.
            entrustArray = new JSONArray();
            xqwtAdapter = new PbTradeXQCDListViewAdapter(mActivity, entrustArray);
            xqwtListView.setAdapter(xqwtAdapter);
            xqwtListView.setVisibility(View.GONE);
        }
    }

    private void initXQZPView()
    {
        xqzpHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqzp_header);
        xqzpHeader.setVisibility(View.GONE);
        // Screen width in pixels, used to size the wide XQZP table.
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels; // 获取分辨率
        ViewGroup.LayoutParams lp = xqzpHeader.getLayoutParams();
        // The header spans eleven quarter-screen columns, one per tv_xqzp_field text view. Integer
        // division runs first, so 1081 pixels gives 270 × 11 = 2970.
        lp.width = screenWidth / 4 * 11;
        xqzpHeader.setLayoutParams(lp);


        if (xqzpListView == null)
        {
            xqzpListView = (PbHVListView) rootView.findViewById(R.id.lv_xqzp);
            // The header and the width are given to PbHVListView so the header columns line up
            // with the row columns.
            xqzpListView.mListHead = xqzpHeader;
            xqzpListView.setWidth(lp.width); // 设置数据区域宽度
            xqzpListView.setItemId(R.id.hv_xqzp_item);
            // Four of the eleven columns are set to fit on one screen, matching the quarter-screen
            // column width.
            xqzpListView.setScreenItemNum(4);

            // The same zpArray and adapter serve both XQZP tabs.
            zpArray = new JSONArray();
            xqzpAdapter = new PbTradeXQZPListViewAdapter(mActivity, zpArray);
            xqzpListView.setAdapter(xqzpAdapter);
            xqzpListView.setVisibility(View.GONE);
        }
    }

    private void initQueryView()
    {
        queryLayout = (LinearLayout)rootView.findViewById(R.id.llayout_xingquan_chaxun);
        // The date query row and its button stay hidden until switchView enters VIEW_XQLSZP.
        queryLayout.setVisibility(View.GONE);
        startDateEdit = (EditText)rootView.findViewById(R.id.edit_qsrq);
        endDateEdit = (EditText)rootView.findViewById(R.id.edit_zzrq);

        // All three controls call back into this class's onClick, which tells them apart by view
        // id.
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);

        queryButton = (Button)rootView.findViewById(R.id.btn_xingquan_chaxun);
        queryButton.setOnClickListener(this);

        queryButton.setVisibility(View.GONE);
    }

    private void subscribeHQ() // 行权持仓订阅
    {
        // Builds a list with each option code and its underlying code listed once. Example: two
        // held options on one underlying produce three entries.
        ArrayList<PbCodeInfo> codelist = new ArrayList<>();
        if (holdOptions != null)
        {
            int count = holdOptions.size();
            for (int i = 0; i < count; i++)
            {
                PbOption op = holdOptions.get(i);
                short hqMarket = op.hqMarket;
                String hqCode = op.hqCode;

                boolean isshouldadd = true;
                // Two entries are duplicates when the market ids match and the codes are equal
                // ignoring case.
                for (int j = 0; j < codelist.size(); j++) {
                    if (hqMarket == codelist.get(j).MarketID && hqCode.equalsIgnoreCase(codelist.get(j).ContractID)) {
                        isshouldadd = false;
                        break;
                    }
                }

                if (isshouldadd) {
                    PbCodeInfo codeinfo = new PbCodeInfo(hqMarket, hqCode);
                    codelist.add(codeinfo);
                }

                PbStockRecord pushStock = new PbStockRecord();
                boolean contractResult = PbHQDataManager.getInstance().getHQData(pushStock, hqMarket, hqCode, 0);
                PbStockRecord stockRecord = new PbStockRecord();
                if (contractResult)
                {
                    // The underlying is found through the option record's StockMarket and
                    // StockCode and is added only when its quote lookup succeeds.
                    boolean targetResult = PbHQDataManager.getInstance().getHQData(stockRecord, pushStock.OptionRecord.StockMarket, pushStock.OptionRecord.StockCode, 0);

                    if (targetResult)
                    {
                        boolean shouldAdd = true;
                        for (int j = 0; j < codelist.size(); j++) {
                            if (stockRecord.MarketID == codelist.get(j).MarketID && stockRecord.ContractID.equalsIgnoreCase(codelist.get(j).ContractID)) {
                                shouldAdd = false;
                                break;
                            }
                        }

                        if (shouldAdd) {
                            PbCodeInfo codeinfo = new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID);
                            codelist.add(codeinfo);
                        }
                    }
                }
            }
        }


        // Each code becomes an object with the market id under "2" and the code under "3". The
        // array of them is put under "1" of the subscription request.
        PbJSONArray hqArray = new PbJSONArray();
        for (int i = 0; i < codelist.size(); i++) {
            PbCodeInfo codeinfo = codelist.get(i);
            PbJSONObject hqObj = new PbJSONObject();
            hqObj.put("2", PbSTD.IntToString(codeinfo.MarketID), false);
            hqObj.put("3", codeinfo.ContractID, false);
            hqArray.add(hqObj.getString());
        }

        PbJSONObject subScribeJSon = new PbJSONObject();
        subScribeJSon.put("1", hqArray.getString(), true);
        String strJson = subScribeJSon.toJSONString();
        // The subscription carries this page's owner and receiver ids, so pushes for these codes
        // come back through onHQQuotationPushResult.
        PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 0, strJson);
    }

    private void onKXQSLReturn()
    {
        // Rebuilds the already-open confirm dialog with the quantity carried by the 6102 reply.
        confirmToXQ();
    }

    private void requestTradeData()
    {
        // Sends three independent requests. Each reply arrives on its own, so the lists can
        // refresh in any order.
        requestXQWT();
        requestDRWT();
        requestHoldStock();
    }

    public void requestXQWT()
    {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // List queries are sent only after the account has logged in (mTradeLoginFlag). Otherwise
        // nothing is sent and the list keeps its cached rows.
        if (currentTradeData != null && currentTradeData.mTradeLoginFlag)
        {
            // A successful 6103 reply leads the handler to updateXQCDList.
            PbJYDataManager.getInstance().Request_ListQuery(6103,
                    mOwner, mReceiver, currentTradeData.cid, null);
        }
    }

    public void updateXQCDList()
    {
        if (currentTab == VIEW_XQCD)
        {
            getXQWT();
            // A null or empty result is replaced with a new empty array, so the adapter always
            // receives a non-null array.
            if (entrustArray == null || entrustArray.isEmpty())
            {
                entrustArray = new JSONArray();
                xqwtAdapter.setDatas(entrustArray);
            }
            else
            {
                xqwtAdapter.setDatas(entrustArray);
            }

            // Notifying the adapter is what makes the new rows appear.
            xqwtAdapter.notifyDataSetChanged();
        }
    }

    public void updateXQZPList()
    {
        if (currentTab == VIEW_XQZP)
        {
            getXQZP();
            if (zpArray == null || zpArray.isEmpty())
            {
                zpArray = new JSONArray();
                xqzpAdapter.setDatas(zpArray);
            }
            else
            {
                xqzpAdapter.setDatas(zpArray);
            }

            xqzpAdapter.notifyDataSetChanged();
        }
    }

    public void updateXQLSZPList()
    {
        if (currentTab == VIEW_XQLSZP)
        {
            // The spinner from the query button is closed here, since this is where the dated
            // result gets drawn.
            closeProgress();
            getXQLSZP();
            if (zpArray == null || zpArray.isEmpty())
            {
                zpArray = new JSONArray();
                xqzpAdapter.setDatas(zpArray);
            }
            else
            {
                xqzpAdapter.setDatas(zpArray);
            }

            xqzpAdapter.notifyDataSetChanged();
        }
    }

    public void requestXQZP()
    {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null && currentTradeData.mTradeLoginFlag)
        {
            // A successful 6107 reply leads the handler to updateXQZPList.
            PbJYDataManager.getInstance().Request_ListQuery(6107,
                    mOwner, mReceiver, currentTradeData.cid, null);
        }
    }

    public void requestXQLSZP(String beginDate, String endDate)
    {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null && currentTradeData.mTradeLoginFlag)
        {
            JSONObject tailObj = new JSONObject();
            // The date range travels as fields 171 and 172 of the tail JSON, both yyyyMMdd
            // strings.
            tailObj.put("171",  beginDate);
            tailObj.put("172", endDate);
            PbJYDataManager.getInstance().Request_ListQuery(6108,
                    mOwner, mReceiver, currentTradeData.cid, tailObj.toJSONString());
        }

    }

    public void requestDRWT()
    {
        // Unlike the other requests, this one is sent without checking the login flag and passes
        // -1 as its first argument.
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    public void requestHoldStock()
    {
        PbTradeData ut = PbJYDataManager.getInstance().getCurrentTradeData();
        // Nothing is sent without a current account that has logged in.
        if (ut == null || !ut.mTradeLoginFlag)
            return;

        // The tail argument is null, so the request carries no extra fields.
        tradeService.WTQuStock(mOwner, mReceiver, ut.cid, null);
    }

    /*发送行权指令*/
    public void requestXQ(String kxSl)
    {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null && currentTradeData.mTradeLoginFlag) {
            // Requires a tapped position row; without selectedOrder nothing is sent.
            if (selectedOrder == null)
            {
                return;
            }

            String edtGYHDM = selectedOrder.getAsString("63");
            String edtSCDM = selectedOrder.getAsString("54");
            // The account (GetGDZHFromMarket) and XWH values are looked up from the row's trade
            // market, so they follow the contract's market rather than a fixed account.
            String edtGDZH = currentTradeData.GetGDZHFromMarket(edtSCDM, "");
            String edtXWH = currentTradeData.GetXWHFromMarket(edtSCDM);

            JSONObject tailJson = new JSONObject();
            tailJson.put("54", edtSCDM);
            tailJson.put("63", edtGYHDM);
            // The quantity goes out as the text read from the dialog, under field 230.
            tailJson.put("230", kxSl);
            tailJson.put("52", edtGDZH);
            tailJson.put("161", edtXWH);
            tailJson.put("261", "1");
            tailJson.put("117", "1");
            tailJson.put("119", "1");

            // Sent as function 6100. Its reply is handled in the handler, where success triggers
            // requestTradeData.
            tradeService.WTRequest(mOwner, mReceiver, currentTradeData.cid, 6100, tailJson.toJSONString());

        }
    }

    /*发送行权撤单指令*/
    public void requestXQCD(JSONObject orderObj)
    {
        // The cancel fields are copied straight from the tapped entrust row: market 54, values 65
        // and 162, and id 44.
        String edtSCDM = orderObj.getAsString("54");
        String edtWTJG2 = orderObj.getAsString("65");
        String kcwtsl = orderObj.getAsString("162");
        String edtWTBH = orderObj.getAsString("44");
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // This request checks only that trade data exists, not the login flag.
        if (currentTradeData != null) {
            String edtGDZH = currentTradeData.GetGDZHFromMarket(edtSCDM, "");
            String edtXWH = currentTradeData.GetXWHFromMarket(edtSCDM);

            JSONObject tailJson = new JSONObject();
            tailJson.put("54", edtSCDM);
            tailJson.put("65", edtWTJG2);
            tailJson.put("162", kcwtsl);
            tailJson.put("52", edtGDZH);
            tailJson.put("161", edtXWH);
            tailJson.put("44", edtWTBH);

            // Sent as function 6101. On success the handler re-queries the entrust list one second
            // later.
            tradeService.WTRequest(mOwner, mReceiver, currentTradeData.cid, 6101, tailJson.toJSONString());
        }
    }

    /*查询可行权数量*/
    public void requestKXQSL()
    {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null && currentTradeData.mTradeLoginFlag) {
            if (selectedOrder == null)
            {
                return;
            }

            // Uses the same contract and market fields as requestXQ but sends no quantity.
            String edtGYHDM = selectedOrder.getAsString("63");
            String edtSCDM = selectedOrder.getAsString("54");
            String edtGDZH = currentTradeData.GetGDZHFromMarket(edtSCDM, "");
            String edtXWH = currentTradeData.GetXWHFromMarket(edtSCDM);

            JSONObject tailJson = new JSONObject();
            tailJson.put("63", edtGYHDM);
            tailJson.put("54", edtSCDM);
            tailJson.put("52", edtGDZH);
            tailJson.put("161", edtXWH);

            // Sent as function 6102. A successful reply calls onKXQSLReturn.
            tradeService.WTRequest(mOwner, mReceiver, currentTradeData.cid, 6102, tailJson.toJSONString());

        }
    }

    public void showProgress() {
        // Closing first drops a dialog that is still showing, so a new one is built. An existing
        // dialog that is not showing is reused.
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_hq_progress_list_loading);
            TextView tv = (TextView) progressDialog.findViewById(R.id.loading_text);
            tv.setText("请求中，请稍候......");
            // The spinner can be dismissed with the back button. closeProgress checks isShowing,
            // so a cancelled spinner causes no trouble later.
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    private void showTimeoutDialog()
    {
        closeProgress();
        // A modal dialog that stays until confirmed; the spinner is closed first so it does not
        // cover it.
        new PbAlertDialog(mActivity).builder().setTitle("提示")
                .setMsg("在线时间超时，请重新登录")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming logs out through PbTradeLogoutUtils, passing false for both
                        // flags.
                        PbTradeLogoutUtils.procLogout(false, false);
                    }
                }).show();
    }

    private void switchView(int type)
    {
        // Every branch acts only when the tab actually changes, so tapping the current tab again
        // does nothing.
        if (type == VIEW_XQ)
        {
            if (currentTab != type)
            {
                // Re-requests all trade data on returning to the position tab. Nothing is redrawn
                // here, and the old rows stay until updateXQList runs.
                requestTradeData();
                currentTab = type;

                xqccHeader.setVisibility(View.VISIBLE);
                xqwtHeader.setVisibility(View.GONE);
                xqzpHeader.setVisibility(View.GONE);

                queryLayout.setVisibility(View.GONE);
                queryButton.setVisibility(View.GONE);

                xqccListView.setVisibility(View.VISIBLE);
                xqwtListView.setVisibility(View.GONE);
                xqzpListView.setVisibility(View.GONE);
            }
        }
        else if (type == VIEW_XQCD)
        {
            if (currentTab != type)
            {
                // currentTab is set before updateXQCDList because that method returns early for
                // any other tab. Cached rows show until the 6103 reply redraws them.
                requestXQWT();
                currentTab = type;

                xqccHeader.setVisibility(View.GONE);
                xqwtHeader.setVisibility(View.VISIBLE);
                xqzpHeader.setVisibility(View.GONE);

                queryLayout.setVisibility(View.GONE);
                queryButton.setVisibility(View.GONE);

                xqccListView.setVisibility(View.GONE);
                xqwtListView.setVisibility(View.VISIBLE);
                xqzpListView.setVisibility(View.GONE);

                updateXQCDList();
            }
        }
        else if (type == VIEW_XQZP)
        {

            if (currentTab != type)
            {
                // Same order as the entrust tab: request, set currentTab, then draw the cached
                // XQZP rows.
                requestXQZP();
                currentTab = type;

                xqccHeader.setVisibility(View.GONE);
                xqwtHeader.setVisibility(View.GONE);
                xqzpHeader.setVisibility(View.VISIBLE);

                queryLayout.setVisibility(View.GONE);
                queryButton.setVisibility(View.GONE);

                xqccListView.setVisibility(View.GONE);
                xqwtListView.setVisibility(View.GONE);
                xqzpListView.setVisibility(View.VISIBLE);
                // Scrolls the wide table back to its first columns, since the list is shared with
                // the other XQZP tab.
                if (xqzpListView != null)
                {
                    xqzpListView.resetToDefaultPos();
                }

                updateXQZPList();
            }
        }

        else if (type == VIEW_XQLSZP)
        {
            if (currentTab != type)
            {
                // Sets the default range for the history query: the end is today from the device
                // calendar.
                Calendar calendar = Calendar.getInstance();
                endYear = calendar.get(Calendar.YEAR);
                endMonth = calendar.get(Calendar.MONTH) + 1;
                endDay = calendar.get(Calendar.DATE);
                String sMonth = "";
                String sDay = "";
                if (endMonth < 10)
                    sMonth += "0" + endMonth;
                else
                    sMonth += "" + endMonth;

                if (endDay < 10)
                    sDay += "0" + endDay;
                else
                    sDay += "" + endDay;

                // Joined as year followed by two-digit month and day, the same yyyyMMdd form
                // dateSetListener builds.
                endDateStr = String.format("%d%s%s", endYear, sMonth, sDay);

                // The start is one month before the end. Calendar.add keeps the day inside the
                // shorter month, so from the 31st into a 30-day month it lands on the 30th.
                calendar.add(Calendar.MONTH, -1);
                startYear = calendar.get(Calendar.YEAR);
                startMonth = calendar.get(Calendar.MONTH) + 1;
                startDay = calendar.get(Calendar.DATE);
                sMonth = "";
                sDay = "";
                if (startMonth < 10)
                    sMonth += "0" + startMonth;
                else
                    sMonth += "" + startMonth;

                if (startDay < 10)
                    sDay += "0" + startDay;
                else
                    sDay += "" + startDay;

                startDateStr = String.format("%d%s%s", startYear, sMonth, sDay);
                // The text fields show PbViewTools.formatDate output, while the raw strings are
                // kept for the request.
                startDateEdit.setText(PbViewTools.formatDate(startDateStr));
                endDateEdit.setText(PbViewTools.formatDate(endDateStr));

                currentTab = type;

                xqccHeader.setVisibility(View.GONE);
                xqwtHeader.setVisibility(View.GONE);
                xqzpHeader.setVisibility(View.VISIBLE);

                // Only this tab shows the date row and query button.
                queryLayout.setVisibility(View.VISIBLE);
                queryButton.setVisibility(View.VISIBLE);

                xqccListView.setVisibility(View.GONE);
                xqwtListView.setVisibility(View.GONE);
                xqzpListView.setVisibility(View.VISIBLE);
                if (xqzpListView != null)
                {
                    xqzpListView.resetToDefaultPos();
                }

                // Shows whatever dated result is cached. No query is sent until the user presses
                // the query button.
                updateXQLSZPList();
            }
        }

    }

    private void setTabTextColor(RadioGroup group, int position)
    {
        // Out-of-range positions are ignored, so a bad index leaves the colours unchanged.
        if (position < 0 || position >= group.getChildCount())
            return;

        for (int i = 0; i < group.getChildCount(); i++)
        {
            RadioButton childBtn = (RadioButton) group.getChildAt(i);
            // Every tab is reset to the unselected colour first, then the chosen one is set to
            // c_1_1.
            childBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        RadioButton selectedChildBtn = (RadioButton) group.getChildAt(position);
        selectedChildBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> list, int resultId) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> list, int resultId) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> list, int resultId) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> list, int resultId) {
    }

    /**
     * 接收异步消息handler
     */
    private PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // The base class screens each message first; a message it rejects is dropped before
            // any field is read.
            if (!preHandleMessage(msg)) {
                return;
            }

            int moduleID = bundle.getInt("moduleId");
            int reservID = bundle.getInt("reservId");
            int requestNo = bundle.getInt("requestNO");
            int functionNo = bundle.getInt("functionNO");
            // The reply body travels in the bundle as a serialized JSONObject under "jData".
            JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");

            // 仅处理当前交易账户的数据
            if (moduleID == 90002)
            {
                // For module 90002, replies tagged with a cid other than the current account's are
                // ignored, so a switched account never fills these lists.
                int curCid = PbJYDataManager.getInstance().getCurrentCid();
                if (reservID != curCid)
                    return;
            }

            // Only what 1000 carries replies handled here. 1002 only checks for trade data, and
            // any other value is ignored.
            switch (msg.what) {
                case 1000: {
                    if (jsonObject != null) {
                        // Field "1" holds the result code. A negative value means failure, and the
                        // message text in field "2" is shown in a modal alert.
                        int result = PbSTD.StringToInt(jsonObject.getAsString("1"));
                        // A successful 6014 reply rebuilds the position list and then subscribes
                        // quotes for it. The order matters because subscribeHQ reads holdOptions.
                        if (functionNo == 6014)
                        {
                            closeProgress();
                            if (result < 0)
                            {
                                String errorMessage = (String) jsonObject.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(errorMessage)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            }
                            else
                            {
                                updateXQList(true, null);
                                subscribeHQ();
                            }
                        }
                        else if (functionNo == 6102) // 可行权数量返回
                        {
                            // A failed 6102 reply only closes the spinner, so the dialog keeps its
                            // "--" quantity.
                            closeProgress();
                            if (result >= 0)
                            {
                                onKXQSLReturn();
                            }

                        }
                        else if (functionNo == 6100) // 行权返回
                        {
                            // After a successful 6100 reply all trade data is requested again, so
                            // positions and entrusts reflect the new order.
                            closeProgress();
                            if (result < 0)
                            {
                                String errorMessage = (String) jsonObject.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(errorMessage)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            }
                            else
                            {
                                requestTradeData();
                            }
                        }
                        else if (functionNo == 6103) // 行权委托查询返回
                        {
                            // Errors are shown in a dialog; a successful reply redraws the entrust
                            // tab, which itself checks that the tab is current.
                            closeProgress();
                            if (result < 0) {
                                String errorMessage = (String) jsonObject.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(errorMessage)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            }
                            else
                            {
                                updateXQCDList();
                            }
                        }
                        else if (functionNo == 6101) // 行权撤单返回
                        {
                            // Error handling matches the other replies; success schedules the
                            // delayed re-query below.
                            closeProgress();
                            if (result < 0) {
                                String errorMessage = (String) jsonObject.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(errorMessage)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            } else {
                                // A one-shot timer fires after 1000 ms and cancels both the task
                                // and the timer. It sends requestXQWT from the timer thread and
                                // posts the list redraw back to the handler.
                                final Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    public void run() {
                                        this.cancel();
                                        timer.cancel();
                                        requestXQWT();
                                        handler.post(new Runnable() {
                                            public void run() {
                                                updateXQCDList();
                                            }
                                        });
                                    }
                                };
                                timer.schedule(task, 1000);
                            }
                        }
                        else if (functionNo == 6107)
                        {
                            // A successful reply redraws the current XQZP tab from the stored
                            // result.
                            closeProgress();
                            if (result < 0) {
                                String errorMessage = (String) jsonObject.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(errorMessage)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            }
                            else
                            {
                                updateXQZPList();
                            }
                        }

                        else if (functionNo == 6108)
                        {
                            // A successful reply draws the dated result, and updateXQLSZPList also
                            // closes the query spinner.
                            closeProgress();
                            if (result < 0) {
                                String errorMessage = (String) jsonObject.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(errorMessage)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            }
                            else
                            {
                                updateXQLSZPList();
                            }
                        }

                    }
                }
                break;
                // Leaves early when there is no current trade account; nothing else is done for
                // this message.
                case 1002: {
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
                        return;
                }
                break;

                default:
                    break;
            }
        }
    };

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // pickingStartDate, set by onClick, decides whether the start or the end fields are
            // written.
            if (pickingStartDate)
            {
                startYear = year;
                // The picker reports zero-based months, so one is added. Index 2 becomes month 3.
                startMonth = month + 1;
                startDay = day;
                String sMonth = "";
                String sDay = "";
                if (startMonth < 10)
                    sMonth += "0" + startMonth;
                else
                    sMonth += "" + startMonth;

                if (startDay < 10)
                    sDay += "0" + startDay;
                else
                    sDay += "" + startDay;

                // Builds the yyyyMMdd request string. Month 3 and day 7 become "03" and "07" after
                // the eight-digit year.
                startDateStr = String.format("%d%s%s", startYear, sMonth, sDay);
                startDateEdit.setText(PbViewTools.formatDate(startDateStr));
            }
            else
            {
                endYear = year;
                // Same conversion for the end date; onClick compares the two dates only when the
                // query button is pressed.
                endMonth = month + 1;
                endDay = day;
                String sMonth = "";
                String sDay = "";
                if (endMonth < 10)
                    sMonth += "0" + endMonth;
                else
                    sMonth += "" + endMonth;

                if (endDay < 10)
                    sDay += "0" + endDay;
                else
                    sDay += "" + endDay;

                endDateStr = String.format("%d%s%s", endYear, sMonth, sDay);
                endDateEdit.setText(PbViewTools.formatDate(endDateStr));
            }
        }
    };

}
