package com.galrero.pbmobile.trade.tradedetailpages;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {

    private boolean directBack;
    private boolean pendingRefresh;

    private PbAlertDialog alertDialog;
    private TradeOrderManager tradeOrderManager;

    public UpdateDRWTRunnable updateDRWTRunnable;

    public boolean flagB = false;
    public boolean flagC = false;
    public int conditionAlertX = 0;

    private void showRedSpot(int redSpotSize) {
        int redSpotCout = redSpotSize;
        PbLog.d("RED SPOT", " receive message. show red spot. size" + redSpotCout);
        // Walks every tab and shows the red spot only on tabs whose bottom tag is 1, and only
        // while the count is positive; a count of zero or less hides it on all tabs.
        for (int index = 0; index < viewHolder.getTabLayout().getTabCount(); index++) {
            View viewGroup =  viewHolder.getTabLayout().getTabAt(index).g();
            //第index个TAB
            if(index >= viewHolder.getBottomTextList().size()){
                continue;
            }
            PbTradeBottomTagUtils.BottomTag bottomTag = (PbTradeBottomTagUtils.BottomTag) viewHolder.getBottomTextList().get(index);
            // The viewGroup null check sits in the hide branch, so a null tab view still reaches
            // findViewById and throws; only a non-null view with tag 1 and a positive count shows
            // the spot.
            if (viewGroup == null || 1 != bottomTag.tag || redSpotSize <= 0) {
                viewGroup.findViewById(R.id.tab_red_spot).setVisibility(View.GONE);
            } else {
                viewGroup.findViewById(R.id.tab_red_spot).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ignores the broadcast content; it only reloads tabs, and skips that when the view holder is
     * not yet created.
     */
    private void onReceiveBroadcast(Context context, Intent intent){
        if(viewHolder != null){
            reloadTabs();
        }
    }

    /**
     * Returns pendingRefresh, which nothing in this class assigns, so the result stays at its
     * default false unless set elsewhere.
     */
    public static boolean isDataReady(PbNewTradeOrderFragment tradeOrderFragment){
        return tradeOrderFragment.pendingRefresh;
    }

    /**
     * Only stores the flag and returns the same value; no refresh is triggered here.
     */
    public static boolean setNeedRefresh(PbNewTradeOrderFragment newTradeOrderFragment,boolean directBack){
        newTradeOrderFragment.directBack = directBack;
        return  directBack;
    }

    /**
     * Passes the input string straight on as a red spot message without any check.
     */
    public static void applyInput(PbNewTradeOrderFragment tradeOrderFragment,String stockInput){

        tradeOrderFragment.sendRedSpotMessage(stockInput);
    }

    /**
     * Builds an order from the current inputs and either sends it or shows a confirmation dialog.
     * direction picks the side and open or close flag: 100 and 101 depend on auto mode or the key
     * mode (201 open, 202 close, 203 close today); 102 and 103 always open; 104 follows the
     * selected position; 106 buys to close and 105 sells to close. Any other value leaves mMMLB
     * and mKPBZ unchanged from the previous order.
     */
    private void submitOrder(int direction) {
        // Without a selected contract there is nothing to order, so the method returns silently.
        if (tradeOrderManager.mOptionData == null) {
            return;
        }

        String tradePrice;

        //委托前重置在线时间
        PbJYDataManager.getInstance().resetOnlineTime();

        // This first read only checks that the shared price field is not empty; the price actually
        // sent is read again later per side.
        tradePrice = viewHolder.getTradePrice().getText().toString();

        if (tradePrice.isEmpty()) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请输入委托价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        // 判断委托数量是否大于0
        final String tradeAmount = viewHolder.getTradeAmount().getText().toString();
        // A quantity that is empty, unparseable or zero and below is rejected before any side or
        // flag is changed.
        if (TextUtils.isEmpty(tradeAmount) || PbSTD.StringToInt(tradeAmount) <= 0) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请输入有效委托数量")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        // alert set to 1 means the contract has several positions and the user must pick one
        // before closing.
        int alert = 0;
        // 是否走自动开仓下单
        boolean autoOrder = false;
        // These defaults cover the plain buy-to-close cases (key mode 202, and 104 or 106 without
        // close-today), which do not set their own labels.
        String jyPrefix = "买入平仓";
        String title = "确认买入平仓";
        // Auto mode is checked first, so for 100 and 101 it wins over the key mode.
        if (direction == 100 && tradeOrderManager.mbTradeModeAuto) {// 自动买入开仓
            tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '0';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "买入开仓";
            title = "确认自动买入开仓";
            autoOrder = true;
        } else if (direction == 101 && tradeOrderManager.mbTradeModeAuto) {// 自动卖出开仓
            tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '0';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "卖出开仓";
            title = "确认自动卖出开仓";
            autoOrder = true;
        } else if (direction == 100 && tradeOrderManager.m2Key3CheckModule == 201) {// 买入开仓键
            tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '0';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "买入开仓";
            title = "确认买入开仓";
        } else if (direction == 101 && tradeOrderManager.m2Key3CheckModule == 201) {// 卖出开仓键
            tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '0';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "卖出开仓";
            title = "确认卖出开仓";
        } else if (direction == 100 && tradeOrderManager.m2Key3CheckModule == 202) {// 买入平仓键
            tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '1';//开平方向：'0'表示开仓，'1'表示平仓
        } else if (direction == 101 && tradeOrderManager.m2Key3CheckModule == 202) {// 卖出平仓键
            tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '1';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "卖出平仓";
            title = "确认卖出平仓";
        } else if (direction == 100 && tradeOrderManager.m2Key3CheckModule == 203) {// 买入平今键
            tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '2';//开平方向：'2'表示平今
            jyPrefix = "买入平今";
            title = "确认买入平今";
        } else if (direction == 101 && tradeOrderManager.m2Key3CheckModule == 203) {// 卖出平今键
            tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '2';//开平方向：'2'表示平今
            jyPrefix = "卖出平今";
            title = "确认卖出平今";
        } else if (direction == 102) {// 买入开仓
            tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '0';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "买入开仓";
            title = "确认买入开仓";
        } else if (direction == 103) {// 卖出开仓
            tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '0';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "卖出开仓";
            title = "确认卖出开仓";
        } else if (direction == 104) {
            if (tradeOrderManager.mStatusPC == 1) {// 买入平仓
                tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入
                if (!tradeOrderManager.mIsJC) {
                    tradeOrderManager.mKPBZ = '1';//开平方向：'0'表示开仓，'1'表示平仓
                } else {
                    tradeOrderManager.mKPBZ = '2';//开平方向：'2'表示平今
                    jyPrefix = "买入平今";
                    title = "确认买入平今";
                }
            } else if (tradeOrderManager.mStatusPC == 2) {// 卖出平仓
                tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入
                if (!tradeOrderManager.mIsJC) {
                    tradeOrderManager.mKPBZ = '1';//开平方向：'0'表示开仓，'1'表示平仓
                    jyPrefix = "卖出平仓";
                    title = "确认卖出平仓";
                } else {
                    tradeOrderManager.mKPBZ = '2';//开平方向：'2'表示平今
                    jyPrefix = "卖出平今";
                    title = "确认卖出平今";
                }
            } else if (tradeOrderManager.mStatusPC == 3) {
                alert = 1;
                jyPrefix = "";
                title = "";
            } else {
                jyPrefix = "";
                title = "";
            }
        }
        else if (direction == 106) {// 买入平仓
            tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入

            if (!tradeOrderManager.mIsJC) {
                tradeOrderManager.mKPBZ = '1';//开平方向：'0'表示开仓，'1'表示平仓
            } else {
                tradeOrderManager.mKPBZ = '2';//开平方向：'2'表示平今
                jyPrefix = "买入平今";
                title = "确认买入平今";
            }
        }else if (direction == 105) {// 卖出平仓
            tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入

            if (!tradeOrderManager.mIsJC) {
                tradeOrderManager.mKPBZ = '1';//开平方向：'0'表示开仓，'1'表示平仓
                jyPrefix = "卖出平仓";
                title = "确认卖出平仓";
            } else {
                tradeOrderManager.mKPBZ = '2';//开平方向：'2'表示平今
                jyPrefix = "卖出平今";
                title = "确认卖出平今";
            }
        } else {
            title = "";
            jyPrefix = "";
        }


        // Auto orders never stop here, since autoOrder is only set by the 100 and 101 auto
        // branches, which never set alert.
        if (alert == 1 && !autoOrder) {// 需先选择一条持仓
            // Reuses one dialog so a second tap does not stack alerts; it is dismissed and rebuilt
            // in place.
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(getActivity()).builder();
            }
            // Only holding states 3, 13 and 14 show a message; any other state lets the tap do
            // nothing.
            if (tradeOrderManager.mStatusInCC == 3) {
                alertDialog.clear();
                alertDialog.setTitle("锁仓状态")
                        .setMsg("该合约锁仓状态 请选择一条持仓")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
            if (tradeOrderManager.mStatusInCC == 13 || tradeOrderManager.mStatusInCC == 14) {
                alertDialog.clear();
                alertDialog.setTitle("提示")
                        .setMsg("该合约有昨仓和今仓 请选择一条持仓")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        } else {
            if (!autoOrder) {

                // The price is read again by side, because buy and sell can use different price
                // fields.
                tradePrice = viewHolder.getPriceEditContent(tradeOrderManager.mMMLB);

                // The price check is skipped for TAS orders and for price modes other than 0, 1
                // and 2, where no typed price is needed.
                if (tradeOrderManager.mTASState != 2 && (tradeOrderManager.mSellWTPriceMode == 0 || tradeOrderManager.mSellWTPriceMode == 2 || tradeOrderManager.mSellWTPriceMode == 1)) {
                    // "--" and the string of -999999999 both mark a price that is not available,
                    // so they count as no price.
                    if ((TextUtils.isEmpty(tradePrice)) || (tradePrice.contains("--")) || (tradePrice.equalsIgnoreCase(PbSTD.IntToString(-999999999)))) {
                        String msg = PbTradeDetailUtils.getTradePriceErrorMsg(tradeOrderManager.mSellWTPriceMode, tradeOrderManager.mMMLB);
                        new PbAlertDialog(mActivity).builder()
                                .setTitle("提示")
                                .setMsg(msg)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        return;
                    }
                }

                tradeOrderManager.mWTPrice = tradePrice;
                if (tradeOrderManager.mSJPrice != null) {
                    if (!tradeOrderManager.mSJPrice.isEmpty()) {
                        // A literal market price label is swapped for the price from the order
                        // book when one exists; for example "市价" with mSJPrice "3520" sends 3520.
                        if (tradeOrderManager.mWTPrice.equalsIgnoreCase("市价")) {//当委托价格文本为"市价"且取到盘口的手价的时候，把手价填下去
                            // tradePrice is also swapped so the confirm dialog shows the real
                            // number instead of the label.
                            tradePrice = tradeOrderManager.mWTPrice = tradeOrderManager.mSJPrice;
                        }
                    }
                }

                // FOK is checked before FAK, so if both flags are set the label shows FOK. This
                // only changes the text shown, not mWTPrice.
                if (tradeOrderManager.mbFok) {
                    tradePrice = String.format("限价%s FOK", tradePrice);
                }else if (tradeOrderManager.mbFak){
                    tradePrice = String.format("限价%s FAK", tradePrice);
                }

                String marketGDZH2Ty = PbTradeData.GetTradeMarketFromHQMarket(tradeOrderManager.mOptionData.MarketID, tradeOrderManager.mOptionData.GroupOffset);
                // On SHFE and INE a plain close in key mode 0 is split first by processZdWT, to
                // find out whether the holdings can cover it.
                if (marketGDZH2Ty != null && (marketGDZH2Ty.equalsIgnoreCase("SHFE") || marketGDZH2Ty.equalsIgnoreCase("INE"))) {
                    if (tradeOrderManager.m2Key3CheckModule == 202 && tradeOrderManager.mKeysMode == 0) {
                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                        String code2Jy = tradeData.GetTradeCodeFromHQCode(tradeOrderManager.mOptionData.ContractID,tradeOrderManager.mOptionData.ExchContractID, tradeOrderManager.mOptionData.MarketID);
                        PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
                        tradeRecord.mMarketCode = marketGDZH2Ty;
                        tradeRecord.mStockCode = code2Jy;
                        tradeRecord.mMMLB = tradeOrderManager.mMMLB;
                        tradeRecord.mKPBZ = tradeOrderManager.mKPBZ;
                        tradeRecord.mWTSL = viewHolder.getTradeAmount().getText().toString();
                        tradeRecord.mWTPrice = tradeOrderManager.mWTPrice;
                        tradeRecord.mTBBZ = tradeOrderManager.mTbbz;
                        tradeOrderManager.processZdWT(tradeRecord, false);

                        // A positive quantity left in the close-today record after the split is
                        // read as not enough holdings, and the order is stopped.
                        int nkc = (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL);
                        if (nkc > 0) {
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示")
                                    .setMsg("持仓不足")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                            return;
                        }
                    }
                }

                // The setting defaults to true, so a confirm dialog is shown unless the user has
                // turned it off.
                boolean isXdcdfs_Set_AllWT = PbPreferenceEngine.getInstance().getBoolean( "MySettingConfig", "Is_XDCDFS_Set_QH", true);

                if (!isXdcdfs_Set_AllWT)
                {
                    // With confirmation off the order is sent at once from the typed quantity.
                    tradeOrderManager.requestWT(true, tradeAmount, this);
                }
                else {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    } else {
                        alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    alertDialog.clear();
                    String priceValue = tradePrice;
                    // A TAS order shows "TAS" in the dialog in place of a price.
                    if (tradeOrderManager.mTASState == 2) {
                        priceValue = "TAS";
                    }
                    alertDialog.setTitle("委托确认")
                            .setOptionInfo(tradeOrderManager.mOptionData.ContractName, tradeOrderManager.mOptionData.ExchContractID, priceValue, tradeAmount, null)
                            .setOptionJYLX(jyPrefix + getTbbzValue())
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(title, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The manager is fetched again when the button is tapped, not
                                    // captured earlier, so the send uses the manager state at that
                                    // moment.
                                    PbNewTradeOrderFragment.getTradeOrderManager(PbNewTradeOrderFragment.this)
                                            .requestWT(true, tradeAmount, PbNewTradeOrderFragment.this);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
            }
            else {
                tradePrice = viewHolder.getPriceEditContent(tradeOrderManager.mMMLB);

                if (tradeOrderManager.mTASState != 2 && (tradeOrderManager.mSellWTPriceMode == 0 || tradeOrderManager.mSellWTPriceMode == 2 || tradeOrderManager.mSellWTPriceMode == 1)) {
                    if ((TextUtils.isEmpty(tradePrice)) || (tradePrice.contains("--")) || (tradePrice.equalsIgnoreCase(PbSTD.IntToString(-999999999)))) {
                        String msg = PbTradeDetailUtils.getTradePriceErrorMsg(tradeOrderManager.mSellWTPriceMode, tradeOrderManager.mMMLB);
                        new PbAlertDialog(mActivity).builder()
                                .setTitle("提示")
                                .setMsg(msg)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        return;
                    }
                }

                // Unlike the manual branch, tradePrice is not updated here, because the price sent
                // comes from the record built below.
                tradeOrderManager.mWTPrice = tradePrice;
                if (tradeOrderManager.mSJPrice != null) {
                    if (!tradeOrderManager.mSJPrice.isEmpty()) {
                        if (tradeOrderManager.mWTPrice.equalsIgnoreCase("市价")) {//当委托价格文本为"市价"且取到盘口的手价的时候，把手价填下去
                            tradeOrderManager.mWTPrice = tradeOrderManager.mSJPrice;
                        }
                    }
                }

                PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
                String marketCode = PbTradeData.GetTradeMarketFromHQMarket(tradeOrderManager.mOptionData.MarketID, tradeOrderManager.mOptionData.GroupOffset);
                // The account id depends on the hedge flag as well as the market, so mTbbz must be
                // set before this point.
                String accountId = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode,tradeOrderManager.mTbbz); //添加套保标志
                String gdzhText = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
                PbTradeData tradeData1 = PbJYDataManager.getInstance().getCurrentTradeData();
                String code2Jy = tradeData1.GetTradeCodeFromHQCode(tradeOrderManager.mOptionData.ContractID,tradeOrderManager.mOptionData.ExchContractID, tradeOrderManager.mOptionData.MarketID);
                tradeRecord.mMarketCode = marketCode;
                tradeRecord.mStockCode = code2Jy;
                tradeRecord.mMMLB = tradeOrderManager.mMMLB;
                tradeRecord.mKPBZ = tradeOrderManager.mKPBZ;
                tradeRecord.mWTSL = viewHolder.getTradeAmount().getText().toString();
                tradeRecord.mWTPrice = tradeOrderManager.mWTPrice;
                tradeRecord.mGDZH = accountId;
                tradeRecord.mXWH = gdzhText;
                tradeRecord.mSJType = tradeOrderManager.getSJType();
                tradeRecord.mTBBZ = tradeOrderManager.mTbbz;

                // Auto mode splits the order into close-today, close and open parts held in the
                // three ZDWT records.
                tradeOrderManager.processZdWT(tradeRecord, true);

                boolean isXdcdfs_Set_AllWT = PbPreferenceEngine.getInstance().getBoolean( "MySettingConfig", "Is_XDCDFS_Set_QH", true);
                if (!isXdcdfs_Set_AllWT)
                {
                    // Each part is sent only when its quantity is positive; the order of sending
                    // is close-today, then close, then open.
                    int nSLPJ =  (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL);
                    if (nSLPJ > 0) {
                        tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWTPJ, false, this);
                    }

                    int nSLPC = (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPC.mWTSL);
                    if ( nSLPC > 0) {
                        tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWTPC, false, this);
                    }

                    int nSL = (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWT.mWTSL);
                    if ( nSL > 0) {
                        tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWT, false, this);
                    }

                    // If the split left nothing in any part, the full unsplit record is sent as
                    // one order.
                    if ((int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL) <= 0
                            && (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPC.mWTSL) <= 0
                            && (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWT.mWTSL) <= 0)
                    {
                        tradeOrderManager.requestWT(tradeRecord, false, this);
                    }

                    // FOK and FAK are cleared only when sending directly; the confirm path leaves
                    // them set.
                    resetFokFakStatus();
                }
                else {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    } else {
                        alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    alertDialog.clear();
                    // In the confirm path, the split records from processZdWT are left for
                    // showEntrustConfirm to use.
                    showEntrustConfirm(tradeRecord);
                }
            }
        }
    }


}
