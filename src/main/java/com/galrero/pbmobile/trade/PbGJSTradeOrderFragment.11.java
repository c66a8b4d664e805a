package com.galrero.pbmobile.trade;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    private static final int TYPE_TWO = 2;
    public View mView;
    public int mViewSwitcherIndex = 1;
    public ViewFlipper flipper;
    private int accountIndex;
    private int accountIndex2;
    private PbAlertDialog alertDialog;
    private int[] requestCodes;
    private PbStockRecord stockRecord = null;
    private Timer refreshTimer = null;
    private PbQhCCView ccView;
    private PbGjsKCView kcView;
    private PbFFTrendFrameForTrade trendFrame;
    private PbGjsSelfView selfStockView;
    private PbGJSTrendFiveView trendFiveView;
    private ArrayList<PbCJListData> dealList;
    private JSONObject holdListJson;
    private int currentTabIndex = 1;
    private RadioButton buyRadio2;
    private RadioButton mFlagRadio;
    private TextView buyCountValue;
    private TextView[] assetAmountTexts;
    private TextView titleText;
    private TextView buyCountLabel;
    private TextView fifthInfoText;
    private TextView countText;
    private TextView firstInfoText;
    private ArrayList<PbCodeInfo> codeInfoList;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;

    private void selectOption(int positon) {
        this.clearDealViews();
        this.clearTrendViews();
        ArrayList<PbCodeInfo> arrayList_current = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        ArrayList<PbCodeInfo> arrayList = new ArrayList<PbCodeInfo>();
        for (int i = 0; i < arrayList_current.size(); i++) {
            PbCodeInfo codeInfo = (PbCodeInfo) arrayList_current.get(i);
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTableItem == null) {
                // One self-selected code with no name-table entry ends the whole selection.
                // Nothing is cleared or selected beyond the views reset above.
                return;
            }
            // A code is added once for every matching entry in codeInfoList, so duplicates there
            // shift the positions that positon indexes into.
            for (PbCodeInfo codeInfoY : codeInfoList) {
                if (nameTableItem.MarketID == codeInfoY.MarketID && nameTableItem.ContractID.equalsIgnoreCase(codeInfoY.ContractID)) {
                    arrayList.add(codeInfo);
                }
            }
        }

        // positon indexes the filtered list, not the full self-selected list. Out-of-range
        // positions do nothing beyond clearing the views.
        if (positon < arrayList.size()) {
            PbCodeInfo codeInfo = arrayList.get(positon);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            // holdListJson must already be loaded here. Unlike showOrderConfirm, this path does
            // not check it for null.
            JSONArray holdJsonArray = (JSONArray) holdListJson.get("data");
            if (null == holdJsonArray) {
                return;
            }
            // If no holding matches, the count stays "0" and later shows as blank. When several
            // holdings match, the last match wins.
            String holdCount = "0";
            for (int i = 0; i < holdJsonArray.size(); i++) {
                JSONObject stInfo = (JSONObject) holdJsonArray.get(i);
                String stockCode = stInfo.getAsString("63");
                String marketCodeTrade = stInfo.getAsString("54");
                float openPrice;
                // A holding matches only when both the contract code and the market ID string
                // agree, ignoring case.
                if (stockCode.equalsIgnoreCase(codeInfo.ContractID) && marketCodeTrade.equalsIgnoreCase(String.valueOf(codeInfo.MarketID))) {
                    holdCount = stInfo.getAsString("137");
                    openPrice = PbSTD.StringToValue(stInfo.getAsString("112"));
                    // An open price of exactly zero is the flag passed on to the frozen-quantity
                    // lookup.
                    boolean isOpen = (openPrice == 0);
                    char cZSXW = '1';
                    // The '2' seat type is read only for markets that support closing. Other
                    // markets keep '1' and so use GetDJSL instead of GetJCDJSL.
                    if (PbTradeData.IsTradeMarketSupportPingJin(marketCodeTrade)) {
                        String stockTradeAccount = stInfo.getAsString("742");
                        if (stockTradeAccount != null) {
                            cZSXW = stockTradeAccount.charAt(0);
                        }
                    }
                    boolean isBus = (cZSXW == '2');
                    // 数量为 -99999999 时，用 "135" 字段减去冻结数量得出
                    if (holdCount.equalsIgnoreCase("-99999999")) {
                        int sellCount = 0;
                        if (!isBus)
                            sellCount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCodeTrade, isOpen, 0);
                        else
                            sellCount = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCodeTrade, isOpen, 0);
                        String holdCountAll = stInfo.getAsString("135");
                        // The held quantity is the "135" total minus the frozen amount, clamped at
                        // zero; e.g. 10 held with 3 frozen gives "7", and 2 held with 5 frozen
                        // gives "0". Integer.valueOf throws if "135" is missing or not an integer.
                        int iTather = Integer.valueOf(holdCountAll) - sellCount;
                        if (iTather < 0) iTather = 0;
                        holdCount = PbSTD.IntToString(iTather);
                    }
                    PbSTD.StringToValue(holdCount);
                }
            }

            // A zero quantity is shown as an empty field rather than "0".
            if (holdCount.equalsIgnoreCase("0")) holdCount = "";
            updateTradeOrderOptionData(holdCount);

            this.subscribeQuotes(codeInfo, null);
        }
    }

    private void cancelOrder(int index) {
        PbJYDataManager.getInstance().resetOnlineTime();
        final PbTradeLocalRecord order = new PbTradeLocalRecord();
        ArrayList chedanlist = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (null == chedanlist) return;
        // An index past the end of the cancellable list is ignored, so a stale tap after the list
        // shrinks does nothing.
        if (index > chedanlist.size() - 1) return;
        JSONObject selectData = (JSONObject) chedanlist.get(index);
        if (null == selectData) return;

        //委托编号
        String wtbh = selectData.getAsString("65");
        //合约名称
        String contractName = selectData.getAsString("64");
        order.mStockCode = selectData.getAsString("63");
        order.mWTBH = selectData.getAsString("65");

        order.mWTSHJ = selectData.getAsString("159");
        order.mGDZH = order.mGDZH;
        order.mMarketCode = selectData.getAsString("54");
        order.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(order.mMarketCode);
        order.mXDXW = selectData.getAsString("162");
        order.mWTZT = selectData.getAsString("156");
        order.mWTZTMC = selectData.getAsString("157");
        order.mBiaodiCode = selectData.getAsString("121");
        order.mBiaodiMC = selectData.getAsString("122");
        order.mWTPrice = selectData.getAsString("129");

        String qty = selectData.getAsString("130");
        int intEntrustQuantity = qty != null ? (int) PbSTD.StringToValue(qty) : 0;
        qty = selectData.getAsString("113");
        int intHVQuantity = qty != null ? (int) PbSTD.StringToValue(qty) : 0;
        // The cancel quantity is the entrust quantity minus the "113" quantity; e.g. 10 entrusted
        // with 4 counted gives "6". A missing field counts as 0.
        order.mWTSL = String.valueOf(intEntrustQuantity - intHVQuantity);

        String trdacc = selectData.getAsString("44");

        // The account is filled from the market only when it is null.
        if (order.mGDZH == null) {
            order.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(order.mMarketCode, "");
        }

        // A single dialog is reused. An open one is dismissed and cleared before it is rebuilt, so
        // old rows and buttons do not carry over.
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        } else {
            this.alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        final String finalTrdaccountId = trdacc;
        this.alertDialog.clear();
        // The confirmation dialog shows unless the setting is explicitly off. The default true
        // means a fresh install always asks.
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
            ArrayList<String> vecInfo = new ArrayList<String>();
            vecInfo.add("委托编号:");
            vecInfo.add(wtbh);
            vecInfo.add("委托时间:");
            vecInfo.add(order.mWTSHJ);
            vecInfo.add("委托状态:");
            vecInfo.add(order.mWTZTMC);
            vecInfo.add("合约名称:");
            vecInfo.add(contractName);
            vecInfo.add("委托价格:");
            vecInfo.add(order.mWTPrice);
            vecInfo.add("撤单数量:");
            vecInfo.add(order.mWTSL);
            this.alertDialog
                    .setTitle("撤单确认")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(vecInfo)
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The request code goes in slot 12, so the reply handler can match the
                            // cancel response. requestCodes must have at least 13 entries.
                            requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountIndex, accountIndex2, order.mWTBH, order.mWTSHJ, order.mGDZH, order.mMarketCode, order.mStockCode, order.mXWH, order.mXDXW, finalTrdaccountId);
                            alertDialog.reSetSelfDefinedTenTxt();
                            showProgress();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    alertDialog.reSetSelfDefinedTenTxt();
                }
            }).show();
        } else {
            // Without confirmation the cancel is sent at once with the same arguments as the
            // dialog path.
            requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountIndex, accountIndex2, order.mWTBH, order.mWTSHJ, order.mGDZH, order.mMarketCode, order.mStockCode, order.mXWH, order.mXDXW, trdacc);
            showProgress();
        }
    }

    private String truncateDecimal(String str) {
        // Null and empty strings are returned as they are.
        if (str == null || str.isEmpty()) return str;

        int length = str.length();

        int decimalPointIndex = str.indexOf(".");

        if (decimalPointIndex == -1) return str;

        // This counts the point itself; e.g. "1.2345" has the point at 1 and length 6, giving 5,
        // so the result is "1.23". "1.2" gives 2 and stays unchanged.
        int decimalPlaces = length - decimalPointIndex;

        if (decimalPlaces > 2) {
            // 不四舍五入，直接截断为两位小数
            return str.substring(0, decimalPointIndex + 3);
        } else {
            return str;
        }
    }

    /**
     * 切换页面
     *
     * @param index          页面序号 0-4
     * @param swtichViewFlag 是否切换界面
     */
    private void switchToPage(int index, boolean swtichViewFlag) {
        // Each case runs only when the page differs from mViewSwitcherIndex, so repeated selection
        // does not reload data. Views are created lazily and kept for reuse.
        switch (index) {
            case 0:
                //	如果界面没有变动
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFiveView == null) {
                        trendFiveView = new PbGJSTrendFiveView(mActivity, handler);
                    }

                    View ll = mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    ll.getLayoutParams();

                    int height = ll.getHeight();

                    int heightInDp = PbViewTools.px2dip(mActivity, height);

                    // Only when the area is at least 200dp tall is the five-level view fixed to
                    // 200dp. The variable name dp_240 does not match this value.
                    if (heightInDp >= 200) {
                        int dp_240 = PbViewTools.dip2px(mActivity, 200.0F);
                        flipper.setMeasureAllChildren(true);
                        trendFiveView.getLayoutParams().height = dp_240;
                    }

                    refreshTrendFiveView();

                    if (swtichViewFlag) {
                        showViewInFlipper(index, trendFiveView);
                    }
                }
                break;
            case 3:
                //	如果界面没有变动
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFrame == null) {
                        // The frame is built once. Later visits only push the current stockRecord
                        // and request trend data again.
                        trendFrame = new PbFFTrendFrameForTrade(mActivity, getIPTrendData());
                    }
                    trendFrame.updateData(stockRecord, null);

                    if (swtichViewFlag) {
                        showViewInFlipper(index, trendFrame);
                    }

                    requestTrendQuery();
                }
                break;
            case 2:
                //	如果界面没有变动
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (kcView == null) {
                        kcView = new PbGjsKCView(mActivity, handler);
                    }
                    kcView.updateData();

                    if (swtichViewFlag) {
                        showViewInFlipper(index, kcView);
                    }

                }
                break;
            case 1:
                //	如果界面没有变动
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (ccView == null) {
                        ccView = new PbQhCCView(mActivity, handler);
                    }
                    // The holding page always requests holdings again when it becomes active.
                    requestHoldStock(null, null);
                    if (swtichViewFlag) {
                        showViewInFlipper(index, ccView);
                    }
                }
                break;
            case 4:
                //	如果界面没有变动
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (selfStockView == null) {
                        selfStockView = new PbGjsSelfView(mActivity, handler);
                    }
                    selfStockView.updateData();

                    if (swtichViewFlag) {
                        showViewInFlipper(index, selfStockView);
                    }

                }
                break;
        }
    }

    private void showOrderConfirm(Message message) {
        PbJYDataManager.getInstance().resetOnlineTime();
        int index = message.arg1;

        if (null == holdListJson) return;

        JSONArray holdJsonArray = (JSONArray) holdListJson.get("data");
        if (null == holdJsonArray) return;

        // A stale index after the holding list shrinks is ignored.
        if (index > holdJsonArray.size() - 1) return;

        JSONObject holdObj = (JSONObject) holdJsonArray.get(index);
        if (index < holdJsonArray.size()) {
            float openPrice = PbSTD.StringToValue(holdObj.getAsString("112"));

            boolean isOpen = openPrice == 0;

            String contractName = holdObj.getAsString("64");
            // The contract code stands in when the name is missing or empty.
            if (null == contractName || contractName.isEmpty()) {
                contractName = holdObj.getAsString("63");
            }
            holdObj.getAsString("136");
            String stockCode = holdObj.getAsString("63");
            String marketCode = holdObj.getAsString("54");
            char cZSXW = '1';
            if (PbTradeData.IsTradeMarketSupportPingJin(holdObj.getAsString("54"))) {
                String stockTradeAccount = holdObj.getAsString("742");
                if (stockTradeAccount != null) {
                    cZSXW = stockTradeAccount.charAt(0);
                }
            }

            boolean isBus = cZSXW == '2';

            String holdCount = holdObj.getAsString("137");

            // 数量为 -99999999 时，用 "135" 字段减去冻结数量得出
            if (holdCount.equalsIgnoreCase("-99999999")) {
                int sellCount = 0;
                if (!isBus)
                    sellCount = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, isOpen, 0);
                else
                    sellCount = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCode, isOpen, 0);
                String holdCountAll = holdObj.getAsString("135");
                int iTather = Integer.valueOf(holdCountAll) - sellCount;
                if (iTather < 0) iTather = 0;
                holdCount = PbSTD.IntToString(iTather);
            }

            // Both shared records are cleared before refilling, so no field from an earlier
            // reversal leaks into this one.
            mTradeRecordQBPC.clear();
            mTradeRecordKJFS.clear();
            String currentCode = holdObj.getAsString("63");
            String marketCodeTrade = holdObj.getAsString("54");
            mTradeRecordKJFS.mMarketCode = marketCode;
            mTradeRecordQBPC.mMarketCode = marketCode;

            mTradeRecordKJFS.mStockCode = stockCode;
            mTradeRecordQBPC.mStockCode = stockCode;
            String strBS = "";

            // The "112" field picks the direction. A leading '0' closes by selling; anything else
            // closes by buying. The reverse order then opens in the same direction as the close.
            // charAt(0) throws on an empty value.
            if (holdObj.getAsString("112").charAt(0) == '0') {
                mTradeRecordQBPC.mMMLB = '1';
                strBS = "卖出平仓";
            } else {
                mTradeRecordQBPC.mMMLB = '0';
                strBS = "买入平仓";
            }

            String strBSKJFS = "";
            if (mTradeRecordQBPC.mMMLB == '0') {
                mTradeRecordKJFS.mMMLB = '0';
                strBSKJFS = "买入开仓";
            } else if (mTradeRecordQBPC.mMMLB == '1') {
                mTradeRecordKJFS.mMMLB = '1';
                strBSKJFS = "卖出开仓";
            }

            StringBuffer outCode = new StringBuffer();
            // The trade market and code are mapped to the quote market and code, so the price can
            // be taken from quote data.
            int iMarketCode = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCodeTrade, currentCode, outCode, null);
            String strHQCode = outCode.toString();
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) iMarketCode, strHQCode, -1);

            int kjfsIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_GJS", 0);
            String price = getFieldValue(kjfsIndex, stockRecord, mTradeRecordQBPC.mMMLB, false);
            String priceKJFS = getFieldValue(kjfsIndex, stockRecord, mTradeRecordKJFS.mMMLB, false);

            // Modes 0, 1 and 2 derive the price from live quotes. A zero for either leg stops the
            // reversal before any order is built, so half a reverse is never sent.
            if (kjfsIndex == 0 || kjfsIndex == 2 || kjfsIndex == 1) {
                float priceValue = PbSTD.StringToValue(price);
                float priceKJFSValue = PbSTD.StringToValue(priceKJFS);
                if (priceValue == 0 || priceKJFSValue == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示").
                            setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).
                            setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }
            }

            mTradeRecordQBPC.mWTPrice = price;
            mTradeRecordKJFS.mWTPrice = priceKJFS;

            mTradeRecordQBPC.mWTSL = holdCount;
            mTradeRecordKJFS.mWTSL = holdCount;
            // The close flag is '2' for the '2' seat type and '1' otherwise. The open leg always
            // uses '0'.
            if (isBus) {
                mTradeRecordQBPC.mKPBZ = '2';
            } else {
                mTradeRecordQBPC.mKPBZ = '1';
            }
            mTradeRecordKJFS.mKPBZ = '0';

            // Both legs use the same account and seat, looked up from the trade market.
            String trdaccountId = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCodeTrade, "");
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCodeTrade);
            mTradeRecordQBPC.mGDZH = trdaccountId;
            mTradeRecordQBPC.mXWH = xwh;
            mTradeRecordQBPC.mSJType = '0';

            mTradeRecordKJFS.mGDZH = trdaccountId;
            mTradeRecordKJFS.mXWH = xwh;
            mTradeRecordKJFS.mSJType = '0';

            if (this.alertDialog != null) {
                this.alertDialog.dismiss();
            } else {
                this.alertDialog = new PbAlertDialog(getActivity()).builder();
            }
            this.alertDialog.clear();
            // The account ID is captured now, so the confirm button uses the account active when
            // the dialog opened.
            final int cjhAccountId = PbJYDataManager.getInstance().getCurrentCid();
            if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
                this.alertDialog.setTitle("委托确认").setOptionInfo(contractName, mTradeRecordQBPC.mStockCode, mTradeRecordQBPC.mWTPrice, mTradeRecordQBPC.mWTSL, null).setOptionJYLX(strBS)
                        .setKJFS().setOptionInfo_fs(contractName, mTradeRecordKJFS.mStockCode, mTradeRecordKJFS.mWTPrice, mTradeRecordKJFS.mWTSL).setOptionJYLX_fs(strBSKJFS)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认快捷反手", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The close and open records are handed over before processing
                                // starts. processKJFS reports back through handler.
                                PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                                PbGjsKJFSManager.getInstance().processKJFS(accountIndex, accountIndex2, cjhAccountId, handler);
                            }
                        }).setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else {
                // Without confirmation the reversal starts immediately.
                PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                PbGjsKJFSManager.getInstance().processKJFS(accountIndex, accountIndex2, cjhAccountId, handler);
            }
        }
    }

    private void showViewInFlipper(int indexTop, View v) {

        // Re-showing the current tab is skipped so the same view is never added twice.
        if (indexTop == currentTabIndex) {
            return;
        }

        flipper.addView(v);
        currentTabIndex = indexTop;
        flipper.showNext();
        // The new view is added behind the current one, shown, and then the old first child is
        // removed, so the flipper always holds exactly one view. This order only works if the
        // flipper held one view on entry.
        flipper.removeViewAt(0);
    }
}
