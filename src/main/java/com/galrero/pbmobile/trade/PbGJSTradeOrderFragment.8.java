package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.ResultReceiver;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private final static int    TYPE_ONE            = 1;
    private final static int    TYPE_TWO            = 2;

    private int selectedIndex = -1;

    private Dialog progressDlg = null;
    private Timer mCountdownTimer = null;

    /**
     * 交易指令及其他指令返回code
     */
    private int[]               requestCodes;

    private int[] holdCountArray;

    /**
     * 当前分时
     */
    private PbFFTrendFrameForTrade trendFrame;

    private ArrayList<PbTrendRecord> trendRecords;

    private ArrayList<PbDealRecord> dealRecords;

    /**
     * 根据市场取值，决定使用哪一组快捷报价类型
     */
    private int mMaxDigits = 2;

    public ArrayList<Integer>		mWTRequestCodeArray;

    // ------------------------View定义-------------------------
    private TextView mPriceText;
    private TextView countHintText;

    private PbGoldHYPopWindow goldPopWindow;//合约选择
    private EditText priceEdit;// 委托价格输入框

    private PbQqSJPopWindow mSjPopWindow;//价格条件
    private RadioButton buyRadio2;

    private EditText			volumeEdit;// 委托数量输入框
    private View buyButton;
    private View addPriceView;
    private TextView titleText;
    private TextView buyLabel;
    private TextView countText;
    private TextView firstInfoText;// 指令说明文字
    private ImageView arrowImage;

    private TextView exchangeCodeText;
    private TextView buyCountLabel;
    private TextView buyCloseCountText;

    private PbQQCodePriceKeyBoard priceKeyBoard;//数字键盘
    private PbQhCCView ccView;//自定义的持仓View

    private int accountIndex;
    private int accountIndex2;

    // ------------------------功能实现类和数据定义-----------------------------
    private PbModuleObject moduleObject;

    //合约选择弹窗中当前选中的项
    private int currentCodeIndex;

    private boolean accountDataLoaded = false;


    private PbCodeInfo currentCode = null;
    private PbStockRecord stockRecord = null;


    private JSONObject holdStock;
    private JSONObject holdListJson;

    private int currentTabIndex = TYPE_ONE;

    public boolean mbFok = false;
    public boolean mbFak = false;

    private int decimalDigits = 4;

    private int defaultOrderMode = -1;//委托的价格类型
    private boolean chaoYiEnabled = false;//是否超一
    private Timer  refreshTimer = null;
    private boolean autoRefresh = true;

    public void procAutoSetSearchResult(PbStockSearchDataItem item) {

        PbCodeInfo code = new PbCodeInfo();
        code.ContractID = item.code;
        code.MarketID = item.market;
        code.GroupOffset = item.groupOffset;
        code.ContractName = item.name;
        // The new contract from search clears the chosen item before the option data is reloaded.
        selectedIndex  = -1;
        PbGlobalData.getInstance().setCurrentOption(code);

        updateOptionData(false);

        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderMode_GJS",0);
        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
        // The saved default mode is used directly as an index into the SH label table before
        // setPriceEditContent maps it back to a mode.
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode]);

        updateHQView("", false, false);

        // Quote, tick and trend requests go out after the view is reset to the new contract, so
        // they are all for that contract.
        subscribeQuotes(currentCode, null);
        requestTickQuery();
        requestTrendQuery();


        dismissKeyBoards();
    }

    /**
     * 查询当日委托
     */
    public void requestDRWT() {
        PbJYDataManager.getInstance().Request_DRWT(-1, accountIndex, accountIndex2);
    }

    /**
     * 查询持仓
     */
    public void requestHoldStock(String MarketId, String ContractId) {
        // The market and contract arguments are not used; holdings are requested for the whole
        // account.
        requestCodes[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, accountIndex, accountIndex2, null, null);

    }

    /**
     * 查询买、卖两个方向的可委托数量
     *
     * @param code   买方向查询所用价格
     * @param market 卖方向查询所用价格
     * @param stock  合约行情
     * @param regist 查询标志，为'1'时两个方向都查询
     */
    public void requestKMSL(String code, String market, PbStockRecord stock, char regist) {
        PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tdata == null || !tdata.mTradeLoginFlag) {
            return;
        }
        if (stock == null) {
            return;
        }

        String tradermarket = PbTradeData.GetTradeMarketFromHQMarket(stock.MarketID, stock.GroupOffset);
        String gdzh = tdata.GetGDZHFromMarket(tradermarket, "");
        String xwh = tdata.GetXWHFromMarket(tradermarket);

        // The exchange contract id comes from the stockRecord field, not from the stock argument,
        // so the two are expected to refer to the same contract.
        String contractid = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stock.ContractID, stockRecord.ExchContractID, stock.MarketID);

        // The buy-side quantity is skipped when its price is "0" or "----", unless regist is '1',
        // which forces both directions to be queried.
        if (!code.equalsIgnoreCase("0") && !code.equalsIgnoreCase("----") || regist == '1') {
            requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, accountIndex, accountIndex2, tradermarket, contractid, '0', '0', code, gdzh, xwh, 0, regist);
        }

        if (!market.equalsIgnoreCase("0") && !market.equalsIgnoreCase("----") || regist == '1') {
            requestCodes[8] = PbJYDataManager.getInstance().Request_KMSL(-1, accountIndex, accountIndex2, tradermarket, contractid, '1', '0', market, gdzh, xwh, 0, regist);
        }
    }

    /**
     * 撤销委托编号为 wtbh 的可撤委托
     */

    public void requestWTCD(PbTradeLocalRecord record, String wtbh) {

        ArrayList<JSONObject> drwtrecords = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

        if (drwtrecords != null) {
            PbLog.d("WTCD", "drwt" + drwtrecords.size());
            for (int i = 0; i < drwtrecords.size(); i++) {
                JSONObject obj = drwtrecords.get(i);

                String tempWTBH = obj.getAsString("65");

                // mStockCode is overwritten for every entry visited, so when nothing matches it
                // holds the code of the last entry.
                record.mStockCode = obj.getAsString("63");
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);

                // Only the entry whose order number matches wtbh is cancelled, and only if its
                // status allows cancellation; a match that cannot be cancelled is skipped and the
                // search goes on.
                if (tempWTBH.equalsIgnoreCase(wtbh)) {
                    if (PbDataTools.isCDStatusEnabled(obj.getAsString("156"))) {
                        record.mWTBH = obj.getAsString("65");
                        record.mWTSHJ = obj.getAsString("160");
                        record.mGDZH = record.mGDZH;
                        record.mMarketCode = obj.getAsString("54");
                        record.mXWH = xwh;
                        record.mXDXW = obj.getAsString("162");

                        record.mWTZT = obj.getAsString("156");
                        record.mWTZTMC = obj.getAsString("157");

                        record.mBiaodiCode = obj.getAsString("121");
                        record.mBiaodiMC = obj.getAsString("122");

                        record.mWTPrice = obj.getAsString("129");
                        record.mWTSL = obj.getAsString("130");
                        String wtlb = obj.getAsString("44");

                        PbLog.d("WTCD", record.mWTBH);
                        requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, accountIndex, accountIndex2, record.mWTBH, record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH, record.mXDXW, wtlb);

                        // Stop after the first cancel request so one order number never produces
                        // two cancel requests.
                        break;
                    } else {
                        PbLog.d("WTCD", "drwtcontinuetempWTBH");
                        continue;
                    }

                }

            }
        }
    }

    /**
     * 委托下单，委托数量超过用户配置的拆单数量时分批委托
     */
    public void requestWTWithFlag(PbTradeLocalRecord record, boolean chaidan) {
        int chaidanValue = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);//获取用户配置
        String marketCode = record.mMarketCode;
        String stockCode = record.mStockCode;
        int wtsl = PbSTD.StringToInt(record.mWTSL);

        // Split only when a positive split size is configured and the order volume exceeds it; a
        // split size of 0 or less, or a volume at or below it, falls through to a single order.
        if (chaidanValue > 0 && chaidanValue < wtsl) {
            // 每次委托前初始化
            if (chaidan) {
                // The request id list is only built and reset when chaidan is true, so ids from a
                // previous split order never mix with the current one.
                if (mWTRequestCodeArray == null) {
                    mWTRequestCodeArray = new ArrayList<Integer>();
                }
                mWTRequestCodeArray.clear();
            }
            // Each pass sends one batch of at most chaidanValue lots until the whole volume is
            // sent. For example, volume 25 with split size 10 sends batches of 10, 10 and 5.
            while (wtsl > 0) {
                int count;
                if (wtsl > chaidanValue) count = chaidanValue;
                else count = wtsl;
                wtsl -= count;
                String numString = PbSTD.IntToString(count);
                char sjlx = record.mSJType;
                char tc = PbJYDefine.POBO_TRADE_TC_GFD;
                char vc = PbJYDefine.POBO_TRADE_VC_AV;
                String isType = "2";

                int requestid = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, accountIndex2, marketCode, stockCode, record.mMMLB, record.mKPBZ, numString, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, sjlx, '2', tc, vc, '1', "0", isType);

                if (chaidan)
                    mWTRequestCodeArray.add(requestid);
                //睡眠一会
                try {
                    // Sleeps between batches for the configured interval, so every split order
                    // blocks the calling thread for about batches × m_wtIntervalTime.
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //进度跑
            showProgress();
        } else {
            //不分单业务
            char sjlx = record.mSJType;

            char tc = PbJYDefine.POBO_TRADE_TC_GFD;
            char vc = PbJYDefine.POBO_TRADE_VC_AV;
            String isType = "2";

            // In the unsplit path an order is sent only when chaidan is true; otherwise only the
            // progress dialog is shown.
            if (chaidan) {
                int requestid = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, accountIndex2, marketCode, stockCode, record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, sjlx, '2', tc, vc, '1', "0",isType);
                requestCodes[10] = requestid;
            }
            showProgress();
        }
    }

    /**
     * 同步刷新委托并重新查询当日委托
     */
    public void selfUpdate() {
        if (moduleObject != null && moduleObject.mModuleObj != null) {
            ((PbTradeRequestService) moduleObject.mModuleObj).WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
        }
        requestDRWT();
        showProgress();
    }

    /**
     * 按用户配置初始化委托价格和数量
     */
    public void setInitPriceAndVolume() {
        priceEdit.setText("");//此处清除就价提示
        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderMode_GJS",0);
        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);

        // The step for adding to the count is shown in both text views and defaults to 1.
        mPriceText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderCount_AddNum_GJS",1)));
        countHintText.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderCount_AddNum_GJS",1)));

        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode]);

        updateOrderPriceBtn();

        int orderCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderCount_GJS",1);
        volumeEdit.setText(String.valueOf(orderCount));
    }

    public void setOptionDataForDeal(PbStockRecord optionData, boolean isfenshibohao) {
        if (isfenshibohao) {
            PbDealRecord dealRecord = new PbDealRecord();
            dealRecord.time = optionData.HQRecord.nUpdateTime / 1000;
            dealRecord.now = optionData.HQRecord.nLastPrice;
            dealRecord.totalVolume = optionData.HQRecord.volume;
            dealRecord.ccl = optionData.HQRecord.dOpenInterest;
            dealRecord.inoutflag = (byte) optionData.HQRecord.nTradeDirect;

            // The first tick is kept only when the day has traded volume, and its volume is the
            // current deal size.
            if (dealRecords.size() == 0) {
                if (optionData.HQRecord.volume != 0) {
                    dealRecord.volume = optionData.HQRecord.currentCJ;
                    dealRecords.add(dealRecord);
                }
            } else {
                // A tick is appended only if it is not older than the last one and either total
                // volume grew or the price changed. Its volume is the growth in total volume, e.g.
                // 1200 after 1150 gives 50.
                if (dealRecord.time >= dealRecords.get(dealRecords.size() - 1).time && (dealRecord.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume || dealRecord.now != dealRecords.get(dealRecords.size() - 1).now)) {
                    dealRecord.volume = dealRecord.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                    dealRecords.add(dealRecord);
                }
            }
        }
    }

    public void setOptionDataForTLine(PbStockRecord optionData, boolean isfenshibohao) {
        if (isfenshibohao) {
            PbTrendRecord trendRecord = new PbTrendRecord();
            // Dividing the update time by 100000 groups ticks into one trend point per unit; ticks
            // in the same unit are merged into the last point by adding volume and taking the
            // latest price.
            trendRecord.time = optionData.HQRecord.nUpdateTime / 100000;
            trendRecord.volume = optionData.HQRecord.currentCJ;
            trendRecord.now = optionData.HQRecord.nLastPrice;

            int size = trendRecords.size();
            if (size == 0 || trendRecord.time >= trendRecords.get(size - 1).time) {
                // Together with the check above, this means the time equals the last point's time.
                if (size != 0 && trendRecord.time <= trendRecords.get(size - 1).time) {
                    PbTrendRecord tempTrend = trendRecords.get(trendRecords.size() - 1);
                    tempTrend.volume += trendRecord.volume;
                    tempTrend.time = trendRecord.time;
                    tempTrend.now = trendRecord.now;
                    return;
                }
                // The trend list stops growing beyond 1500 points, though merging into the last
                // point still goes on.
                if (size > 1500) {
                    return;
                }

                trendRecords.add(trendRecord);

            }
        }
    }

    /**
     * Sets the price box text and picks the quick price mode group from the contract's market. The
     * market decides mMaxDigits, which here only chooses the group, not a count of decimals.
     */
    public void setPriceEditContent(String text) {
        if (stockRecord != null) {
            if (PbDataTools.isMarketIdSZGPQQ(stockRecord.MarketID)) {
                mMaxDigits = 3;
            } else if (PbDataTools.isMarketIdSHGPQQ(stockRecord.MarketID)) {
                mMaxDigits = 2;
            } else if (PbDataTools.isMarketIdSHFE(stockRecord.MarketID)) {
                mMaxDigits = 4;
            } else if (PbDataTools.isMarketIdDCE(stockRecord.MarketID)) {
                mMaxDigits = 5;
            } else if (PbDataTools.isMarketIdCZCE(stockRecord.MarketID)) {
                mMaxDigits = 6;
            } else if (PbDataTools.isMarketIdTALSAZA(stockRecord.MarketID)) {
                mMaxDigits = 7;
            }
        }

        if (mMaxDigits == 3) {
            int specialKind = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, text);
            // Text that is empty or not a quick price label means a plain limit price, shown as
            // mode -1.
            if (text.isEmpty() || specialKind < 0) {
                defaultOrderMode = -1;
            } else {
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeSZ[specialKind];
            }
        } else if (mMaxDigits == 2) {
            int specialKind = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, text);
            if (text.isEmpty() || specialKind < 0) {
                defaultOrderMode = -1;
            } else {
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeSH[specialKind];
            }
        } else if (mMaxDigits == 4) {
            int specialKind = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, text);
            if (text.isEmpty() || specialKind < 0) {
                defaultOrderMode = -1;
            } else {
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeSHQH[specialKind];
            }
        } else if (mMaxDigits == 5) {
            int specialKind = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, text);
            if (text.isEmpty() || specialKind < 0) {
                defaultOrderMode = -1;
            } else {
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeDLQH[specialKind];
            }
        } else if (mMaxDigits == 6) {
            int specialKind = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, text);
            if (text.isEmpty() || specialKind < 0) {
                defaultOrderMode = -1;
            } else {
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeZZQH[specialKind];
            }
        } else if (mMaxDigits == 7) {
            int specialKind = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, text);
            if (text.isEmpty() || specialKind < 0) {
                defaultOrderMode = -1;
            } else {
                defaultOrderMode = PbQqSJPopWindow.sKjbjModeZJQH[specialKind];
            }
        }

        // The chaoYi label is built from the SH label table indexed by defaultOrderMode, replacing
        // its last character with "超一".
        if (chaoYiEnabled) {
            String temp = PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode];
            text = temp.substring(0, temp.length() - 1);
            text += "超一";
        }
        priceEdit.setText(text);



        // Modes other than -1, 0, 1 and 2 without chaoYi are market orders: FOK and FAK are turned
        // off and the buy and add price controls are disabled.
        if (defaultOrderMode != -1 && defaultOrderMode != 0 && defaultOrderMode != 1 && defaultOrderMode != 2 && !chaoYiEnabled) {
            firstInfoText.setText(mActivity.getResources().getString(R.string.IDS_QHShiJiaWeitTuo));
            mbFok = false;
            mbFak = false;
            setFokVisible(false);
            setFakVisible(mbFak);

            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(false);
                priceKeyBoard.setFaKEnabled(false);
            }

            buyButton.setEnabled(false);
            addPriceView.setEnabled(false);
        } else {
            firstInfoText.setText(mActivity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));

            // For limit style modes the price condition popup goes back to its first item and is
            // closed if it is open.
            if (mSjPopWindow != null) {
                mSjPopWindow.setCurrentSelected(0);
                if (mSjPopWindow.isShowing()) {
                    mSjPopWindow.dismiss();
                }
            }

            if (priceKeyBoard != null) {
                priceKeyBoard.setFoKEnabled(true);
                priceKeyBoard.setFaKEnabled(true);
            }

            buyButton.setEnabled(true);
            addPriceView.setEnabled(true);
        }
    }

    public void showChooseOptionPopupWindow() {
        if (goldPopWindow == null) {
            goldPopWindow = new PbGoldHYPopWindow(mActivity, this, handler);
        }

        goldPopWindow.setSelection(currentCodeIndex);
        goldPopWindow.changeBackground(true).showAsDropDown(exchangeCodeText, 0, 0);
    }

    /**
     * Any open dialog is closed first and auto refresh is stopped. The dialog is created once and
     * reused, and any earlier countdown is cancelled, so only one timeout is ever pending.
     */
    public void showProgress() {
        dissmissProgress();
        autoRefresh = false;
        if (progressDlg == null) {
            progressDlg = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDlg.setContentView(R.layout.pb_send_loading);
            progressDlg.setCancelable(false);
        }
        progressDlg.show();
        if(mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        mCountdownTimer= null;


        mCountdownTimer = new Timer();
        /**
         * 超时后关闭进度框，并视状态发出超时消息
         */
        mCountdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The isDestroyed check needs API 17 or later, so on older versions
                            // only the post itself happens with no activity check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                    return;
                                }
                            }

                            dissmissProgress();
                            if(!isEnabled(PbGJSTradeOrderFragment.this))
                                handler.dispatchNetMsg(-2000, getAccountIndex(PbGJSTradeOrderFragment.this), getBranchIndex(PbGJSTradeOrderFragment.this), PbJYDataManager.getInstance().getCurrentTradeData().cid);
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    public void showSoftInputMethod(EditText edit) {
        edit.setSelection(edit.getText().length());
        // The input type is set to plain text before focusing so the system keyboard is shown
        // instead of the custom price keyboard.
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager m = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        edit.requestFocus();
        ResultReceiver resultReceiver = new ResultReceiver(handler);
        // The flag value 2 is passed straight to showSoftInput, with a receiver bound to the
        // fragment handler.
        m.showSoftInput(edit, 2, resultReceiver);
    }

    /**
     * 更新所有的数据
     */
    public void updateAllData() {
        updateOptionDataForResume();
        updateZJData();
        // Tab 1 refreshes holdings and tab 3 refreshes the trend view and asks for trend data
        // again.
        if (currentTabIndex == 1) {
            updateChiCang(true);
        }
        if (currentTabIndex == 3) {
            if (trendFrame != null) {
                trendFrame.updateData(stockRecord, null);
                trendFrame.updateAllView();
                requestTrendQuery();
            }
        }
    }


    public void updateAllView() {
        updateHQView("", false, false);
        updateKMSLView(holdCountArray);
        updateZjRecordViews();
    }

    /**
     * 更新持仓
     */
    public void updateChiCang(boolean isQuote) {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data == null) {
            return;
        }
        holdStock = data.GetHoldStock();
        if (holdStock == null) {
            return;
        }
        // A clone of the hold data is kept, so later filtering of holdListJson does not change the
        // trade data's own object.
        holdListJson = (JSONObject) holdStock.clone();

        // Only the quote path filters the hold list and subscribes to quotes for the held
        // contracts.
        if (isQuote) {
            detailHoldListJustMSSL();
        }

        if (ccView != null) {
            if (isQuote) {
                ccView.updateData(holdListJson, true, false);
                subscribeQuotes(null, null);
            } else
                ccView.updateData(holdListJson, false, false);
        }
    }

}
