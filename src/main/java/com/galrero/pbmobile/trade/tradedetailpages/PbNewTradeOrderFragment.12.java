package com.galrero.pbmobile.trade.tradedetailpages;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.PbGaidanWindow;
import com.galrero.pbmobile.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {
    public int conditionAlertY = 0;
    private TradeOrderManager tradeOrderManager;
    private PbGaidanWindow gaidanWindow;
    private boolean hqEnabled = false;

    private int currentPage;

    /**
     * 适配器
     */
    private PbTradeOrderPagerAdapter pagerAdapter;

    /**
     * ViewPager
     */
    private PbViewPager viewPager;

    private int currentSwitcherIndex = -1;

    private ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    public UpdateDRWTRunnable updateDRWTRunnable;
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;

    private PbAlertDialog alertDialog;

    private ArrayList<String> stringList;
    private PbQhTrendLineView trendLineView;
    private PbQhSelfView selfView;

    @Override
    public int getOwner() {
        return 802301;
    }

    @Override
    public int getPagerId() {
        return 802301;
    }

    @Override
    public int getReceiver() {
        return 802301;
    }

    private void onHqPushUpdate(ArrayList codes) {
        if (currentSwitcherIndex == 4) {
            if (selfView != null) {
                selfView.updateData(codes, true);
            }
        } else if (currentSwitcherIndex == 0) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // Position rows refresh from quote pushes only while the trade connection is in state
            // 1709.
            if (tradeData != null && tradeData.mCurrentConnectState == 1709) {
                updatePositionPush(codes);
            }
        }

        if (gaidanWindow != null && gaidanWindow.isShowing()) {
            gaidanWindow.onHQPush();
        }
        PbStockRecord optionData = new PbStockRecord();
        // Option quote data is replaced only when the fetch succeeds, so a failed fetch keeps the
        // previous quote on screen.
        if (tradeOrderManager.mOptionCodeInfo != null && tradeOrderManager.getQHStockHQData(optionData, tradeOrderManager.mOptionCodeInfo, false)) {
            tradeOrderManager.mOptionData = optionData;
            viewHolder.updateHQView(hqEnabled, "", true, codePriceKeyBoard);
        }
    }

    private void scheduleDrwtUpdate(JSONObject msg, int type) {
        if (mBaseHandler != null) {
            // One runnable is reused so removeCallbacks can find and drop the previously posted
            // instance.
            if (updateDRWTRunnable == null) {
                updateDRWTRunnable = new UpdateDRWTRunnable();
            }
            mBaseHandler.removeCallbacks(updateDRWTRunnable);
            updateDRWTRunnable.setData(msg, type);
            // Each call cancels the pending refresh and reposts it, so a burst of pushes within
            // 500 ms collapses into one update carrying only the last message and type.
            mBaseHandler.postDelayed(updateDRWTRunnable, 500);
        }
    }

    private boolean isOnlineConfirmPush(JSONObject msg) {
        PbNotificationBean bean = PbYTZUtils.pareseOnlinePush(msg);
        if (bean == null) {
            return false;
        }
        // Only online messages of type 6 with status "24" count as confirmation pushes; an
        // unparsable message counts as none.
        return bean.msgTypeInt == 6 && "24".equals(bean.msgStatus);
    }

    private String resolveDefaultCount(String contractID, boolean buy, String currentText) {
        String defaultCount = String.valueOf(PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(contractID, buy));
        // In key mode 1 text the user already typed is kept and the default count is used only
        // when the field is empty; in other modes the default always overwrites it.
        if (tradeOrderManager.getKeyMode() == 1) {
            return TextUtils.isEmpty(currentText) ? defaultCount : currentText;
        }
        return defaultCount;
    }

    /**
     * A null code or contract ID, or no current option, counts as changed; otherwise both the
     * contract ID and the market ID must match for no change.
     */
    private boolean isOptionChanged(PbCodeInfo codeInfo) {
        if (codeInfo == null || codeInfo.ContractID == null) {
            return true;
        }
        PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
        return currentOption == null
                || currentOption.ContractID == null
                || !currentOption.ContractID.equals(codeInfo.ContractID)
                || currentOption.MarketID != codeInfo.MarketID;
    }

    private void handleQuickReverseClick(Message msg) {
        // Only one quick reversal may run at a time; a second tap while the flag is set only shows
        // a toast.
        if (tradeOrderManager.mbKJFSRuning) {
            Toast.makeText(mActivity, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }

        PbJYDataManager.getInstance().resetOnlineTime();
        int index = msg.arg1;
        String inputName = "";
        if (msg.getData() != null) {
            inputName = msg.getData().getString("cc_click_bundle_name", "");
        }

        HashMap<String, Object> hash = tradeOrderManager.mListData_CC;
        if (hash == null) {
            return;
        }

        JSONArray jsonArray = (JSONArray) hash.get("data");
        // The bounds check runs before the cast, so an index past the last position row returns
        // quietly instead of throwing; a negative index is not caught here.
        if (jsonArray == null || index > jsonArray.size() - 1) {
            return;
        }

        JSONObject temObject = (JSONObject) jsonArray.get(index);
        if (index < jsonArray.size()) {
            String optionName = "";

            String direction = temObject.getAsString("112");
            float directionValue = PbSTD.StringToValue(direction);
            // The sign of field 112 is reduced to 1, 0 or -1; a missing or non-numeric value
            // yields whatever StringToValue returns for it.
            int directionSign = directionValue > 0.0F ? 1 : directionValue == 0.0F ? 0 : -1;
            int TBBZisPingJin;
            String tbbzLater = "1";

            String mMarketCode = temObject.getAsString("54");
            // Only markets that support closing today's position read field 742; elsewhere the
            // flag stays "1" and the order closes as an ordinary position.
            if (PbTradeData.IsTradeMarketSupportPingJin(mMarketCode)) {
                String pingJinFlag = temObject.getAsString("742");
                if (pingJinFlag != null) {
                    // Only the first character of field 742 is used, so "2" and "20" both select
                    // close-today. An empty string here would throw.
                    tbbzLater = pingJinFlag.charAt(0) + "";
                }
            }

            // A flag of "2" maps to close-today (order flag '2'); any other value maps to a plain
            // close (flag '1').
            if ("2".equals(tbbzLater)) {
                TBBZisPingJin = 1;//平今
            } else {
                TBBZisPingJin = 0;//平仓
            }

            if (!TextUtils.isEmpty(inputName)) {
                optionName = inputName;
            } else {
                optionName = temObject.getAsString("64");
                if (TextUtils.isEmpty(optionName)) {
                    optionName = temObject.getAsString("63");
                }
            }

            String newprice = temObject.getAsString("136");
            temObject.getAsString("63");
            temObject.getAsString("54");
            String ywlqsl = temObject.getAsString("137");
            int canUseVolume = PbSTD.StringToInt(ywlqsl);
            // A zero available volume, including a missing or unparsable field 137, stops here
            // with a message before any order record is touched.
            if (canUseVolume == 0) {
                String str1 = "可用数量为零";
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMsg(str1).setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();
                return;
            }
            String strln = String.format("%s        均价：%s    %s张", optionName, newprice, ywlqsl);

            // The shared close-all record is cleared before refilling, so fields left from an
            // earlier reversal do not leak into this order.
            tradeOrderManager.mTradeRecordQBPC.clear();

            JSONArray mArryList = (JSONArray) tradeOrderManager.mListData_CC.get("data");
            JSONObject tempObject = (JSONObject) mArryList.get(index);
            String stockCode = tempObject.getAsString("63");
            String marketcode = tempObject.getAsString("54");

            tradeOrderManager.mTradeRecordQBPC.mMarketCode = marketcode;
            tradeOrderManager.mTradeRecordQBPC.mStockCode = stockCode;

            String tbbz = tempObject.getAsString("119");
            tradeOrderManager.mTradeRecordQBPC.mTBBZ = tbbz;

            String ln = tempObject.getAsString("112");
            String opt = "";
            // The order goes against the held direction: a position whose field 112 starts with
            // '0' is closed by selling (MMLB '1'), anything else by buying (MMLB '0'). An empty
            // field 112 would throw here.
            if (ln.charAt(0) == '0') {
                opt = "卖出";
                tradeOrderManager.mTradeRecordQBPC.mMMLB = '1';
            } else {
                opt = "买入";
                tradeOrderManager.mTradeRecordQBPC.mMMLB = '0';
            }

            StringBuffer szCode = new StringBuffer();
            // Trade market and code are turned into the quote market number and code so the
            // current quote can be loaded for pricing.
            int hqMarketNo = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketcode, stockCode, szCode, null);

            PbStockRecord optionData = new PbStockRecord();
            tradeOrderManager.getQHStockHQData(optionData, (short) hqMarketNo, szCode.toString(), false);
            int defaultQuanPingMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QH", 0);
            String price1 = null;
            price1 = tradeOrderManager.getPriceBySettings(defaultQuanPingMode, optionData, tradeOrderManager.mTradeRecordQBPC.mMMLB, true);
            // For these price modes an unusable price, meaning empty, containing "--" or equal to
            // the -999999999 sentinel, aborts the order with a prompt.
            if (defaultQuanPingMode == 0
                    || defaultQuanPingMode == 2
                    || defaultQuanPingMode == 1
                    || defaultQuanPingMode == 30) {
                if (TextUtils.isEmpty(price1) || price1.contains("--") || price1.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    return;
                }
            }

            // The price is stored on the record before the " 备兑" or limit-price suffixes are
            // added, so those suffixes only reach the dialog text.
            tradeOrderManager.mTradeRecordQBPC.mWTPrice = price1;
            tradeOrderManager.mTradeRecordQBPC.mWTSL = ywlqsl;
            if (TBBZisPingJin == 1) {
                tradeOrderManager.mTradeRecordQBPC.mKPBZ = '2';
                opt += "平今" + getTBBZName(tradeOrderManager.mTradeRecordQBPC.mTBBZ);
            } else {
                tradeOrderManager.mTradeRecordQBPC.mKPBZ = '1';
                opt += "平仓" + getTBBZName(tradeOrderManager.mTradeRecordQBPC.mTBBZ);
            }
            if (tradeOrderManager.mTradeRecordQBPC.mBDFlag == 1) {
                price1 = price1 + " 备兑";
            }

            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketcode, tradeOrderManager.mTradeRecordQBPC.mTBBZ);
            String xdxw = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketcode);
            tradeOrderManager.mTradeRecordQBPC.mGDZH = gdzh;
            tradeOrderManager.mTradeRecordQBPC.mXWH = xdxw;
            tradeOrderManager.mTradeRecordQBPC.mSJType = '0';

            // When order confirmation is turned off the order goes out at once; otherwise a
            // confirmation dialog is shown and the request is sent only on confirm.
            boolean xdqrdcxtc = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
            if (!xdqrdcxtc) {
                tradeOrderManager.requestWTWithFlag(tradeOrderManager.mTradeRecordQBPC, true, true, this);
            } else {
                // The single dialog is reused: an existing one is dismissed and cleared before it
                // is refilled, so the confirm and cancel paths never stack two dialogs.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                }
                // Mode 30 prices at the daily limit, so selling is labelled as the limit-down
                // price and buying as the limit-up price.
                if (defaultQuanPingMode == 30) {
                    if (tradeOrderManager.mTradeRecordQBPC.mMMLB == '1') {
                        price1 = price1 + "(跌停价)";
                    } else {
                        price1 = price1 + "(涨停价)";
                    }
                }
                alertDialog.clear();
                alertDialog.setTitle("委托确认").setOptionInfo(optionName, tradeOrderManager.mTradeRecordQBPC.mStockCode, price1, tradeOrderManager.mTradeRecordQBPC.mWTSL, null)
                        .setOptionJYLX(opt).setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认" + opt, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                getTradeOrderManager(PbNewTradeOrderFragment.this).requestWTWithFlag(getTradeOrderManager(PbNewTradeOrderFragment.this).mTradeRecordQBPC, true, true, PbNewTradeOrderFragment.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        }
    }

    private void cancelOrderAt(int position, boolean isChaodi) {
        PbJYDataManager.getInstance().resetOnlineTime();
        PbTradeLocalRecord recordCD = new PbTradeLocalRecord();

        ArrayList arrayList;
        // The cancel source list depends on isChaodi; position is an index into that list and an
        // out-of-range index returns without a dialog.
        if (isChaodi) {
            arrayList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        } else {
            HashMap<String, Object> hash = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (hash == null) {
                return;
            }
            arrayList = (JSONArray) hash.get("data");
        }

        if (arrayList == null)
            return;
        if (position > arrayList.size() - 1) {
            return;
        }
        JSONObject jsonObject = (JSONObject) arrayList.get(position);
        if (jsonObject == null) {
            return;
        }
        recordCD.mStockCode = jsonObject.getAsString("63"); //合约代码
        recordCD.mStockMC = jsonObject.getAsString("64");
        recordCD.mWTBH = jsonObject.getAsString("65");
        recordCD.mWTSHJ = jsonObject.getAsString("160");

        recordCD.mMarketCode = jsonObject.getAsString("54");
        recordCD.mXWH = PbTradeData.getXWH(recordCD.mMarketCode, jsonObject.getAsString("161"));
        recordCD.mXDXW = jsonObject.getAsString("162");
        recordCD.mWTZT = jsonObject.getAsString("156");
        recordCD.mWTZTMC = jsonObject.getAsString("157");

        StringBuffer szCode = new StringBuffer();
        StringBuffer szMarket = new StringBuffer();
        int HQMarketNo = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(recordCD.mMarketCode, recordCD.mStockCode, szCode, szMarket);

        short marketNo = (short) HQMarketNo;
        String stockCode = szCode.toString();
        PbNameTableItem contractItem = PbHQDataManager.getInstance().getNameTableItem(marketNo, stockCode);
        boolean isQiQuan = false;
        boolean isGZQiQuan = false;
        if (contractItem != null) {
            isQiQuan = PbDataTools.isStockQHQiQuan(contractItem.MarketID, contractItem.GroupFlag);
            isGZQiQuan = PbDataTools.isStockGZQiQuan(contractItem.MarketID, contractItem.GroupFlag);
            // When the contract is in the name table its name replaces the one from the order row.
            recordCD.mStockMC = contractItem.ContractName;
        }

        recordCD.mWTPrice = jsonObject.getAsString("129");
        if (!TextUtils.isEmpty(recordCD.mWTPrice)) {
            recordCD.mWTPrice = PbSTD.subZeroAndDot(recordCD.mWTPrice);
        }
        recordCD.mWTSL = jsonObject.getAsString("130");
        String recentCancelCount = jsonObject.getAsString("113");

        int wtsl;
        if (recordCD.mWTSL != null) {
            if (recordCD.mWTSL.length() == 0) {
                recordCD.mWTSL = "0";
            }
            // A null or empty quantity counts as 0.
            wtsl = (int) PbSTD.StringToValue(recordCD.mWTSL);
        } else
            wtsl = 0;

        int succeedCancel;
        if (recentCancelCount != null) {
            if (recentCancelCount.length() == 0) {
                recentCancelCount = "0";
            }
            succeedCancel = (int) PbSTD.StringToValue(recentCancelCount);
        } else
            succeedCancel = 0;

        // The quantity shown for cancelling is ordered minus already cancelled, e.g. 10 ordered
        // and 3 cancelled shows 7.
        String validWT = PbSTD.IntToString(wtsl - succeedCancel);
        String Input = jsonObject.getAsString("44");
        if (TextUtils.isEmpty(recordCD.mGDZH)) {
            recordCD.mGDZH = PbTradeData.getGDZH(recordCD.mMarketCode, recordCD.mTBBZ, jsonObject.getAsString("52"));
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();
        boolean XDCDQRFS = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
        if (!XDCDQRFS) {
            // With confirmation off the cancel is sent immediately if the trade connection
            // pre-check passes; the request code is kept in slot 12 so its reply can be matched.
            if (tradeOrderManager != null && !tradeOrderManager.wtPrehandleTradeConnected()) {
                return;
            }
            tradeOrderManager.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, recordCD.mWTBH, recordCD.mWTSHJ, recordCD.mGDZH, recordCD.mMarketCode,
                    recordCD.mStockCode, recordCD.mXWH, recordCD.mXDXW, Input);
        } else {
            final ArrayList<String> selfDefinedTenTxt = new ArrayList<>();
            selfDefinedTenTxt.add("委托编号:");
            selfDefinedTenTxt.add(recordCD.mWTBH);
            selfDefinedTenTxt.add("委托日期:");
            selfDefinedTenTxt.add(recordCD.mWTSHJ);
            selfDefinedTenTxt.add("委托状态:");
            selfDefinedTenTxt.add(recordCD.mWTZTMC);
            selfDefinedTenTxt.add("合约名称:");
            if (isQiQuan || isGZQiQuan) {
                selfDefinedTenTxt.add(recordCD.mStockMC);
            } else {
                selfDefinedTenTxt.add(recordCD.mStockMC + " (" + recordCD.mStockCode + ")");
            }
            selfDefinedTenTxt.add("委托价格:");
            selfDefinedTenTxt.add(recordCD.mWTPrice);
            selfDefinedTenTxt.add("撤单数量:");
            selfDefinedTenTxt.add(validWT);
            alertDialog.setTitle("撤单确认").setSelfDefinedTenTxt(selfDefinedTenTxt)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (getTradeOrderManager(PbNewTradeOrderFragment.this) != null
                                    && !getTradeOrderManager(PbNewTradeOrderFragment.this).wtPrehandleTradeConnected()) {
                                return;
                            }
                            getTradeOrderManager(PbNewTradeOrderFragment.this).mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
                                    getOwnerNumber(PbNewTradeOrderFragment.this), getReceiverNumber(PbNewTradeOrderFragment.this),
                                    recordCD.mWTBH, recordCD.mWTSHJ, recordCD.mGDZH, recordCD.mMarketCode,
                                    recordCD.mStockCode, recordCD.mXWH,
                                    recordCD.mXDXW, Input);
                            // Confirm and cancel both reset the custom text rows so the next
                            // cancel dialog starts empty.
                            getAlertDialog(PbNewTradeOrderFragment.this).reSetSelfDefinedTenTxt();
                            // The success flag is cleared before the progress spinner so only a
                            // fresh reply can set it again.
                            getTradeOrderManager(PbNewTradeOrderFragment.this).mIsWTCDSucess = false;
                            showCircleProgress(getOwnerCode(PbNewTradeOrderFragment.this), getReceiverCode(PbNewTradeOrderFragment.this),
                                    PbJYDataManager.getInstance().getCurrentCid());
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getAlertDialog(PbNewTradeOrderFragment.this).reSetSelfDefinedTenTxt();
                }
            }).show();
        }
    }

    private void refreshMarketList(PbStockRecord optionData) {
        codePriceKeyBoard.resetXianJia();
        // Spread contracts and a missing quote get an empty market-price list rather than the
        // market's list.
        if (optionData == null || PbDataTools.isSPContract(optionData.ContractID)) {
            stringList = new ArrayList<>();
        } else {
            stringList = tradeOrderManager.getMarket(optionData.MarketID);
        }
        codePriceKeyBoard.updateSJListView(stringList);
    }

    private void onReceiveBroadcast(Context context, Intent intent) {
        queryYunConditionsForTrade();
        queryYunConditionsForPosition();
    }

    private void releaseResources() {
    }

    @Override
    public boolean onPreProcessMsg(JSONObject aMessage, int aOwner, int aReceiver,
                                   int aAction, int aMessageID, int aErrorNo, int IRequestID) {
        return true;
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codes, int requestID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codes, int requestID) {

    }

    @Override
    public void onDataRepReturn(JSONObject aData, int aOwner, int aReceiver, int aAction, int aMessageID, int KeyID,
                                int aInnerID) {

    }

    private static void clearPendingState() {
    }

}
