package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {
    private TradeOrderManager tradeOrderManager;

    public boolean stateFlag = false;
    private PbAlertDialog alertDialog;

    public int conditionAlertY = 0;

    private int getPopupHeight(PopupWindow popupWindow) {
        View v = popupWindow.getContentView();
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return v.getMeasuredHeight();
    }

    //快捷反手
    private void handleQuickReverseClick(Message msg) {
        // Only one quick reverse may run at a time; while the flag is set, a second click is
        // refused with a message instead of sending another pair of orders.
        if (tradeOrderManager.mbKJFSRuning){
            Toast.makeText(mActivity, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }

        //重置在线时间
        PbJYDataManager.getInstance().resetOnlineTime();

        String bundleCode = "";
        String buy_sell = "买入";
        String buy_sellTitle = "";
        if (msg.getData() != null) {
            bundleCode = msg.getData().getString("cc_click_bundle_name", "");
        }
        int offset = msg.arg1;
        HashMap mListData = tradeOrderManager.mListData_CC;
        if (mListData != null) {
            JSONArray usercc = (JSONArray) mListData.get("data");
            // The offset comes from the clicked row; rows past the end of the position list are
            // ignored.
            if (usercc != null && offset <= usercc.size() - 1) {
                JSONObject userccOjt = (JSONObject) usercc.get(offset);

                if (offset < usercc.size()) {
                    // Only the sign of field "112" is read here; zero gives sign 0.
                    float floatSign = PbSTD.StringToValue(userccOjt.getAsString("112"));
                    int sign = 0;
                    if (floatSign > 0) {
                        sign = 1;
                    } else if (floatSign < 0) {
                        sign = -1;
                    }
                    // Title falls back from the bundle name to the security name (field "64") and
                    // then to the code (field "63").
                    String strTitleName = "";
                    strTitleName = bundleCode;
                    if (TextUtils.isEmpty(strTitleName)) //如果其他则是证券名称
                        strTitleName = userccOjt.getAsString("64");
                    if (TextUtils.isEmpty(strTitleName)) //如果其他则是证券代码
                        strTitleName = userccOjt.getAsString("63");

                    String stockPrice = userccOjt.getAsString("136");
                    String stockCode = userccOjt.getAsString("63");
                    //获取证券所在市场
                    String marketCode = userccOjt.getAsString("54");

                    //开平标志
                    char KPBZ = '1';
                    //如果市场支持平今
                    if (PbTradeData.IsTradeMarketSupportPingJin(userccOjt.getAsString("54"))) {
                        String strKPBZ = userccOjt.getAsString("742");
                        if(strKPBZ != null){
                            KPBZ = strKPBZ.charAt(0);
                        }
                    }

                    // KPBZ starts as '1' (close) and is only taken from field "742" when the
                    // market supports closing today's position; so '2' here means the position is
                    // closed as today's, otherwise as an ordinary close.
                    boolean bPingJin = KPBZ == '2' ? true: false;

                    String canSellCount = userccOjt.getAsString("137");
                    int iCanSellCount = PbSTD.StringToInt(canSellCount);
                    // With zero available quantity both orders would carry a count of 0, so the
                    // flow stops at a notice.
                    if (iCanSellCount == 0) {
                        //一个合约可用数量为0的时候提示框
                        PbAlertDialog alert = new PbAlertDialog(PbActivityStack.getInstance().currentActivity());
                        alert.builder().setCancelable(false).setCanceledOnTouchOutside(false).
                                setMsg("可用数量为零").setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        return;
                    }

                    String keyValue = String.format("%s        均价：%s    %s张", strTitleName, stockPrice, canSellCount);

                    // Both shared records are cleared before filling so no field from an earlier
                    // close or reverse order carries into this one.
                    tradeOrderManager.mTradeRecordQBPC.clear();
                    tradeOrderManager.mTradeRecordKJFS.clear();

                    JSONObject jsonRecord = (JSONObject) ((JSONArray) tradeOrderManager.mListData_CC.
                            get("data")).get(offset);
                    String strStockCode = jsonRecord.getAsString("63");
                    String strMarketCode = jsonRecord.getAsString("54");
                    String strTBBZ = jsonRecord.getAsString("119");//投保标志

                    PbTradeLocalRecord qbpcRecord = tradeOrderManager.mTradeRecordQBPC;
                    PbTradeLocalRecord kjfsRecord = tradeOrderManager.mTradeRecordKJFS;

                    kjfsRecord.mMarketCode = marketCode;
                    qbpcRecord.mMarketCode = marketCode;
                    kjfsRecord.mStockCode = stockCode;
                    qbpcRecord.mStockCode = stockCode;
                    qbpcRecord.mTBBZ = strTBBZ;//投保标志

                    // The close order goes opposite to the held side: a held direction of '0' in
                    // field "112" is closed with a sell ('1'), anything else with a buy ('0'). The
                    // reverse-open order then uses the same direction as the close, so one click
                    // flattens the position and opens the same quantity on the other side.
                    char cBSFlag = jsonRecord.getAsString("112").charAt(0);
                    if (cBSFlag == '0') {
                        tradeOrderManager.mTradeRecordQBPC.mMMLB = '1';
                        buy_sell = "卖出";
                    } else {
                        tradeOrderManager.mTradeRecordQBPC.mMMLB = '0';
                        buy_sell = "买入";
                    }

                    char qbAction = tradeOrderManager.mTradeRecordQBPC.mMMLB;
                    if (qbAction == '0') {
                        tradeOrderManager.mTradeRecordKJFS.mMMLB = '0';
                        buy_sellTitle = "买入开仓";
                    } else if (qbAction == '1') {
                        tradeOrderManager.mTradeRecordKJFS.mMMLB = '1';
                        buy_sellTitle = "卖出开仓";
                    }

                    StringBuffer StringBuffer = new StringBuffer();
                    // Maps the trade market and code to the quote market id and code, written into
                    // the buffer, used to look up prices.
                    int iShowMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketCode, strStockCode, StringBuffer, null);

                    PbStockRecord hqRecord = new PbStockRecord();
                    tradeOrderManager.getQHStockHQData(hqRecord, (short) iShowMarketId, StringBuffer.toString(), false);

                    //获取委托价格字段
                    int defaultKJFSMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
                    String strQBPriceTemp = "";
                    String strKJPriceTemp = "";
                    strQBPriceTemp = tradeOrderManager.getPriceBySettings(defaultKJFSMode, hqRecord, tradeOrderManager.mTradeRecordQBPC.mMMLB, false);
                    strKJPriceTemp = tradeOrderManager.getPriceBySettings(defaultKJFSMode, hqRecord, tradeOrderManager.mTradeRecordKJFS.mMMLB, false);

                    // For these price modes an empty price, one containing "--", or the value
                    // -999999999 marks a missing quote; if either leg lacks a usable price,
                    // nothing is sent and the user is told the price could not be got.
                    if((defaultKJFSMode == 0 || defaultKJFSMode == 2 || defaultKJFSMode == 1 || defaultKJFSMode == 30) && (TextUtils.isEmpty(strQBPriceTemp) || strQBPriceTemp.contains("--") || strQBPriceTemp.equalsIgnoreCase(PbSTD.IntToString(-999999999))
                            || TextUtils.isEmpty(strKJPriceTemp) || strKJPriceTemp.contains("--") || strKJPriceTemp.equalsIgnoreCase(PbSTD.IntToString(-999999999)))){
                        PbAlertDialog alert = new PbAlertDialog(mActivity);
                        alert.builder().setTitle("提示").
                                setMsg("无法获取正确的价格").
                                setCancelable(false).
                                setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        return;
                    }

                    // Without a current trade session there is no account or seat to put on the
                    // orders, so nothing is sent.
                    PbTradeData tradeData = PbJYDataManager.getInstance().
                            getCurrentTradeData();
                    if (tradeData == null) {
                        return;
                    }
                    //委托价格
                    tradeOrderManager.mTradeRecordQBPC.mWTPrice = strQBPriceTemp;
                    tradeOrderManager.mTradeRecordKJFS.mWTPrice = strKJPriceTemp;
                    //委托数量
                    tradeOrderManager.mTradeRecordQBPC.mWTSL = canSellCount;
                    tradeOrderManager.mTradeRecordKJFS.mWTSL = canSellCount;
                    //委托方向
                    // 平仓标志
                    String strBSFlag = buy_sellTitle;
                    if(bPingJin){
                        tradeOrderManager.mTradeRecordQBPC.mKPBZ = '2';
                        strBSFlag = buy_sell + "平今";
                    }
                    else{
                        tradeOrderManager.mTradeRecordQBPC.mKPBZ = '1';
                        strBSFlag = buy_sell + "平仓";
                    }
                    // The reverse leg is always an opening order.
                    tradeOrderManager.mTradeRecordKJFS.mKPBZ = '0';

                    // Account and seat are taken from the market, and the account also from the
                    // hedge flag, so both legs share them.
                    String strGDZH = tradeData.GetGDZHFromMarket(strMarketCode, tradeOrderManager.mTradeRecordQBPC.mTBBZ);
                    String strXWH = tradeData.GetXWHFromMarket(strMarketCode);
                    tradeOrderManager.mTradeRecordQBPC.mGDZH = strGDZH;
                    tradeOrderManager.mTradeRecordQBPC.mXWH = strXWH;
                    tradeOrderManager.mTradeRecordQBPC.mSJType = '0';
                    tradeOrderManager.mTradeRecordKJFS.mGDZH = strGDZH;
                    tradeOrderManager.mTradeRecordKJFS.mXWH = strXWH;
                    tradeOrderManager.mTradeRecordKJFS.mSJType = '0';

                    tradeOrderManager.mTradeRecordKJFS.mTBBZ = strTBBZ;
                    // Auto-cancel time shown in the confirm dialog, in the unit the setting uses;
                    // default 10.
                    int FSreverseRecordTimeLimit = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);

                    // One dialog is reused: an open one is dismissed and cleared so old content
                    // does not stay.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }else{
                        alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    alertDialog.clear();

                    boolean custom_Is_KJFS_Set = PbPreferenceEngine.getInstance().getBoolean(
                            "MySettingConfig", "Is_XDCDFS_Set_QH", true);
                    // Only the close order is sent here; the reverse order's record is left filled
                    // in the manager for later. The list of returned order numbers is emptied
                    // first so it only holds this run's orders.
                    if (!custom_Is_KJFS_Set){//如果不需要快捷反手确认提示框，则直接下委托
                        tradeOrderManager.mTradeWTBHArray.clear();
                        tradeOrderManager.requestWTWithFlag(tradeOrderManager.mTradeRecordQBPC, false, true, this);
                    }else{//否则，弹出确认提示框
                        String kjfsPrice = tradeOrderManager.mTradeRecordQBPC.mWTPrice;
                        // In mode 30 the price is a limit price, so the dialog marks it as the
                        // down limit for a sell and the up limit for a buy.
                        if (defaultKJFSMode == 30) {
                            if (tradeOrderManager.mTradeRecordQBPC.mMMLB == '1') {
                                kjfsPrice += "(跌停价)";
                            } else {
                                kjfsPrice += "(涨停价)";
                            }
                        }

                        String fsPrice = tradeOrderManager.mTradeRecordKJFS.mWTPrice;
                        if (defaultKJFSMode == 30) {
                            if (tradeOrderManager.mTradeRecordKJFS.mMMLB == '1') {
                                fsPrice += "(跌停价)";
                            } else {
                                fsPrice += "(涨停价)";
                            }
                        }

                        alertDialog.setTitle("委托确认").
                                setOptionInfo(strTitleName, tradeOrderManager.mTradeRecordQBPC.mStockCode, kjfsPrice, tradeOrderManager.mTradeRecordQBPC.mWTSL, null).
                                setOptionJYLX(strBSFlag).
                                setKJFS().
                                setOptionInfo_fs(strTitleName, tradeOrderManager.mTradeRecordKJFS.mStockCode, fsPrice, tradeOrderManager.mTradeRecordKJFS.mWTSL).
                                setOptionJYLX_fs(buy_sellTitle).
                                setCancelable(false).
                                setCanceledOnTouchOutside(false).
                                setTimeReminder(PbSTD.IntToString(FSreverseRecordTimeLimit)).
                                setPositiveButton("确认快捷反手", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //清空请求到的委托编号
                                        tradeOrderManager.mTradeWTBHArray.clear();
                                        tradeOrderManager.requestWTWithFlag(tradeOrderManager.mTradeRecordQBPC, false, true, PbNewTradeOrderFragment.this);
                                    }
                                }).
                                setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).
                                show();
                    }
                }
            }
        }
    }

    //判断委托策略标志，是套利还是套保，如果是套利套保则在证券名称后面加上标志
    private String getStrategyTag(String StrageyType)
    {
        String strategyFalg = "";//  [套利]  [保值]
        if (TextUtils.isEmpty(StrageyType)){
            return strategyFalg;
        }
        // Type '2' adds the arbitrage tag and '3' the hedge tag; any other value, empty or null
        // gives an empty string.
        if (StrageyType.equals(String.valueOf('2')))
        {
            strategyFalg = " [套利]";
        }
        else if (StrageyType.equals(String.valueOf('3')))
        {
            strategyFalg = " [保值]";
        }

        return strategyFalg;
    }

    public UpdateDRWTRunnable updateDRWTRunnable;
}
