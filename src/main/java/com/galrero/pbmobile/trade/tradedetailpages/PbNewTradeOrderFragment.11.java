package com.galrero.pbmobile.trade.tradedetailpages;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.trade.PbGaidanWindow;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaijiaRequestUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import java.util.LinkedList;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {
    private boolean pendingRefresh;
    private PbQhNewCCView ccView;
    private boolean hqEnabled = false;
    private TradeOrderManager mTradeOrderManager;
    private PbGaidanWindow gaidanWindow;
    private PbGaijiaRequestUtils gaijiaRequestUtils;
    private LinkedList<Object> pendingObjects;
    private PbTradeOrderPagerAdapter pagerAdapter;
    private PbQHTradeEntrustFragment entrustFragment;
    private PbQHTradeDealingsFragment dealingsFragment;
    public UpdateDRWTRunnable updateDrwtRunnable;
    private PbTradeOrderCountKeyBoard countKeyBoard;
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    private PbNewStockDigitKeyBoard digitKeyBoard;
    private PbQhKCView kcView;
    private PbQhMxView mxView;
    private PbQhTrendLineView trendLineView;
    private PbQhSelfView selfView;
    private PbAlertDialog alertDialog;
    private int currentSwitcherIndex = -1;
    private RotateAnimation rotateAnimation;

    public boolean flagB = false;
    public boolean flagC = false;


    private void showEntrustConfirm(PbTradeLocalRecord pendingRecord) {
        // 位标记：4 平今，2 平仓，1 开仓
        byte bOrder = 0;
        // bTotalOrder counts the set bits of bOrder (0 to 3) and selects which of the three dialog
        // layouts below is shown.
        int bTotalOrder = 0;

        // Each leg counts only if its quantity parses to a positive int; legs with zero, empty or
        // negative quantity leave bOrder and bTotalOrder unchanged, so with no positive leg no
        // dialog is shown at all.
        if ((int) PbSTD.StringToValue(mTradeOrderManager.mTradeRecordZDWTPJ.mWTSL) > 0) {
            bOrder |= 4;
            bTotalOrder++;
        }


        if ((int) PbSTD.StringToValue(mTradeOrderManager.mTradeRecordZDWTPC.mWTSL) > 0) {
            bOrder |= 2;
            bTotalOrder++;
        }

        if ((int) PbSTD.StringToValue(mTradeOrderManager.mTradeRecordZDWT.mWTSL) > 0) {
            bOrder |= 1;
            bTotalOrder++;
        }


        // The price shown in every dialog row comes from the open-position record, even for the
        // close-today and close rows.
        String dealMode = mTradeOrderManager.mTradeRecordZDWT.mWTPrice;
        if (mTradeOrderManager.mbFok) {
            dealMode = String.format("限价%s FOK", dealMode);
        } else if (mTradeOrderManager.mbFak) {
            dealMode = String.format("限价%s FAK", dealMode);
        }

        // TAS state 2 replaces the whole price text, so any FOK or FAK label built just above is
        // discarded.
        if (mTradeOrderManager.mTASState == 2) {
            dealMode = "TAS";
        }

        // All three legs are positive: the dialog shows close-today, close, then open, and confirm
        // submits them in that same order.
        if (bTotalOrder == 3) {
            String ordPJInfo;
            if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                ordPJInfo = "买入平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
            } else if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                ordPJInfo = "卖出平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
            } else {
                ordPJInfo = "";
            }
            String ordPCInfo;
            if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                ordPCInfo = "买入平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
            } else if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                ordPCInfo = "卖出平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
            } else {
                ordPCInfo = "";
            }
            String ordKCInfo;
            if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '0') {
                ordKCInfo = "买入开仓"+ getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
            } else if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '1') {
                ordKCInfo = "卖出开仓"+ getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
            } else {
                ordKCInfo = "";
            }
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(mTradeOrderManager.mOptionData.ContractName, mTradeOrderManager.mOptionData.ExchContractID, dealMode, mTradeOrderManager.mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(ordPJInfo).setKJFS()
                    .setOptionInfo_fs(mTradeOrderManager.mOptionData.ContractName, mTradeOrderManager.mOptionData.ExchContractID, dealMode, mTradeOrderManager.mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(ordPCInfo).setKJZD()
                    .setOptionInfo_zd(mTradeOrderManager.mOptionData.ContractName, mTradeOrderManager.mOptionData.ExchContractID, dealMode, mTradeOrderManager.mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(ordKCInfo).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The three requests go out back to back with false as the second
                            // argument, and a single refresh follows; the single-leg path below
                            // passes true and triggers no refresh here.
                            mTradeOrderManager.requestWT(mTradeOrderManager.mTradeRecordZDWTPJ, false, PbNewTradeOrderFragment.this);
                            mTradeOrderManager.requestWT(mTradeOrderManager.mTradeRecordZDWTPC, false, PbNewTradeOrderFragment.this);
                            mTradeOrderManager.requestWT(mTradeOrderManager.mTradeRecordZDWT, false, PbNewTradeOrderFragment.this);
                            triggerRefreshOrder(PbNewTradeOrderFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }

        // Two legs are positive; bOrder is then 6 (close-today plus close), 5 (close-today plus
        // open) or 3 (close plus open), and the lower-priority leg always lands in secondWT.
        if (bTotalOrder == 2) {
            PbTradeLocalRecord firstWT = new PbTradeLocalRecord();
            PbTradeLocalRecord secondWT = new PbTradeLocalRecord();

            firstWT.clear();
            secondWT.clear();

            // Despite their names, ordPJInfo labels the first row and ordPCInfo the second row,
            // whichever legs those are.
            String ordPJInfo = "";
            String ordPCInfo = "";

            if (bOrder == 6)
            {
                // The records are copied so the confirm handler submits the values as they were
                // when the dialog opened, even if the manager's records change meanwhile.
                firstWT.copy(mTradeOrderManager.mTradeRecordZDWTPJ);
                secondWT.copy(mTradeOrderManager.mTradeRecordZDWTPC);
                if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                    ordPJInfo = "买入平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                    ordPJInfo = "卖出平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                }

                if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                    ordPCInfo = "买入平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                    ordPCInfo = "卖出平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                }
            } else if (bOrder == 5) {
                firstWT.copy(mTradeOrderManager.mTradeRecordZDWTPJ);
                secondWT.copy(mTradeOrderManager.mTradeRecordZDWT);
                if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                    ordPJInfo = "买入平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                    ordPJInfo = "卖出平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                }
                if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '0') {
                    ordPCInfo = "买入开仓"+ getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '1') {
                    ordPCInfo = "卖出开仓"+ getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
                }
            } else if (bOrder == 3) {
                firstWT.copy(mTradeOrderManager.mTradeRecordZDWTPC);
                secondWT.copy(mTradeOrderManager.mTradeRecordZDWT);
                if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                    ordPJInfo = "买入平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                    ordPJInfo ="卖出平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                }
                if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '0') {
                    ordPCInfo = "买入开仓"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '1') {
                    ordPCInfo = "卖出开仓"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
                }
            }
            // If none of 6, 5 or 3 matched, firstWT and secondWT stay cleared and both row labels
            // stay empty.
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(mTradeOrderManager.mOptionData.ContractName, mTradeOrderManager.mOptionData.ExchContractID, dealMode, firstWT.mWTSL, null)
                    .setOptionJYLX(ordPJInfo).setKJFS()
                    .setOptionInfo_fs(mTradeOrderManager.mOptionData.ContractName, mTradeOrderManager.mOptionData.ExchContractID, dealMode, secondWT.mWTSL)
                    .setOptionJYLX_fs(ordPCInfo)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTradeOrderManager.requestWT(firstWT, false, PbNewTradeOrderFragment.this);
                            mTradeOrderManager.requestWT(secondWT, false, PbNewTradeOrderFragment.this);
                            triggerRefreshOrder(PbNewTradeOrderFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }

        // Only one leg is positive; bOrder is then exactly 4, 2 or 1.
        if (bTotalOrder == 1)
        {
            PbTradeLocalRecord wt = new PbTradeLocalRecord();
            wt.clear();

            String ordPJInfo = "";
            if (bOrder == 4) {
                wt.copy(mTradeOrderManager.mTradeRecordZDWTPJ);
                if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                    ordPJInfo = "买入平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                    ordPJInfo = "卖出平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                }
            } else if (bOrder == 2) {
                wt.copy(mTradeOrderManager.mTradeRecordZDWTPC);
                if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                    ordPJInfo = "买入平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                    ordPJInfo = "卖出平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                }
            } else if (bOrder == 1) {
                wt.copy(mTradeOrderManager.mTradeRecordZDWT);
                if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '0') {
                    ordPJInfo ="买入开仓"+ getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '1') {
                    ordPJInfo = "卖出开仓"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
                }
            }
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(mTradeOrderManager.mOptionData.ContractName, mTradeOrderManager.mOptionData.ExchContractID, dealMode, wt.mWTSL, null)
                    .setOptionJYLX(ordPJInfo)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // True is passed only on this single-leg path.
                            mTradeOrderManager.requestWT(wt, true, PbNewTradeOrderFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    private void updateContractTbbz(String code, String tbbz) {
        // When the hedge confirm check fails, the flag falls back to the character '1' as a
        // string, overriding the value passed in.
        if (isQhTaoBaoConfirm()) {
            mTradeOrderManager.mTbbz = tbbz;
        } else {
            mTradeOrderManager.mTbbz = String.valueOf('1');
        }
        PbLog.d("TaoBao", "position data change  set contract tbbz:" + mTradeOrderManager.mTbbz);
        // The option data is refreshed before the quote view, so the view reads the new hedge
        // flag.
        updateOptionData(false);
        viewHolder.updateHQView(hqEnabled,code,false, codePriceKeyBoard);
    }

    private void showGaidanWindow(JSONObject wtInfo) {

        if (null == gaidanWindow) {
            gaidanWindow = new PbGaidanWindow(mActivity);
        }

        // A new request helper is created on every show, while the window itself is created once
        // and reused.
        gaijiaRequestUtils = new PbGaijiaRequestUtils();
        gaidanWindow.setWTInfo(wtInfo);
        gaidanWindow.setConfirmListener(gaidunConfirmInterface);
        gaidanWindow.showWindow(getContext(), viewHolder.rootView);
        // If the window names a contract to subscribe to, its quotes are requested as an extra
        // code, tagged with the current switcher index.
        PbCodeInfo codeInfo = gaidanWindow.getHqSubsribeContract();
        if (codeInfo != null) {
            ArrayList<PbCodeInfo> otherCodeArray = new ArrayList<>();
            otherCodeArray.add(codeInfo);
            mTradeOrderManager.requestHQPushData(null, otherCodeArray, currentSwitcherIndex);
        }
    }

    // 点击单子数量的处理
    private boolean onInputTouch(EditText editText, View v, MotionEvent event) {
        // Returning true with no option data consumes the touch, so the field opens no keyboard at
        // all.
        if (mTradeOrderManager.mOptionData == null)
            return true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clearing the input type and hiding the soft input keeps the system keyboard from
            // appearing over the custom count keyboard.
            editText.setInputType(InputType.TYPE_NULL);
            PbTradeDetailUtils.hideSoftInputMethod(editText, mActivity);

            if (null == countKeyBoard) {
                // The keyboard is built once and later reset to whichever field was touched,
                // together with the holder's assets-mode setting.
                countKeyBoard = new PbTradeOrderCountKeyBoard("8", mActivity, itemsOnClick, editText);
            } else {
                countKeyBoard.ResetKeyboard(editText, viewHolder.getCountKeyboardAssetsModeEnable());
            }

            countKeyBoard.setOutsideTouchable(true);
            // Not focusable so the popup does not take focus from the field being edited; touches
            // outside can still dismiss it.
            countKeyBoard.setFocusable(false);
            countKeyBoard.showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Marks that the quantity is being entered through the keyboard.
            mTradeOrderManager.mbInitInputAmount = true;
        }
        // Returning false lets the field still handle the touch itself.
        return false;
    }

    /**
     * position is the pager slot and index picks the tab type; each page is built lazily on first
     * visit and replaces the placeholder held at that slot in pendingObjects.
     */
    private void onPagerChange(int position, int index) {
        PbLog.d("BottomView", "onPagerChange：pageIndex=" + position);
        // Saved before the switch because the quote and trend callbacks check it to decide which
        // page to refresh.
        currentSwitcherIndex = index;
        switch (index) {
            case 0: {
                if (ccView == null) {
                    ccView = new PbQhNewCCView(mActivity, mBaseHandler, this);
                    // remove(int) then add(int, ...) keeps the list size and slot order, so the
                    // adapter still maps each position to the same page; this assumes position is
                    // within the list.
                    pendingObjects.remove(position);//移除缓存数据
                    pendingObjects.add(position, ccView);//添加最新数据
                }
                updatePositionList();
                break;
            }
            case 1: {
                if (kcView == null) {
                    kcView = new PbQhKCView(mActivity, ((PbHandler) mBaseHandler));
                    pendingObjects.remove(position);
                    pendingObjects.add(position, kcView);
                }
                kcView.setupExpansionLayoutListener();
                updateKcView();

                break;
            }
            case 2: {
                if (entrustFragment == null) {
                    entrustFragment = new PbQHTradeEntrustFragment();
                    pendingObjects.remove(position);
                    pendingObjects.add(position, entrustFragment);
                }
                break;
            }
            case 3: {
                if (dealingsFragment == null) {
                    dealingsFragment = new PbQHTradeDealingsFragment();
                    pendingObjects.remove(position);
                    pendingObjects.add(position, dealingsFragment);
                }
                break;
            }
            case 4: {
                if (selfView == null) {
                    selfView = new PbQhSelfView(mActivity, mBaseHandler);
                    pendingObjects.remove(position);
                    pendingObjects.add(position, selfView);
                }
                selfView.setupLayoutListener();
                selfView.updateData(null, false);
                mTradeOrderManager.requestHQPushData(mTradeOrderManager.mOptionCodeInfo, null, currentSwitcherIndex);
                break;
            }
            case 5: {
                if (mxView == null) {
                    mxView = new PbQhMxView(mActivity, false);
                    pendingObjects.remove(position);
                    pendingObjects.add(position, mxView);
                }
                mxView.setupLayoutListener();
                mTradeOrderManager.requestTrendLine();
                mTradeOrderManager.requestDetail();
                break;
            }
            case 6: {
                if (trendLineView == null) {
                    trendLineView = new PbQhTrendLineView(mActivity, getIPTrendData(), pendingRefresh);
                    pendingObjects.remove(position);
                    pendingObjects.add(position, trendLineView);
                    // The underlying-asset trend is filled in only when the view is first created;
                    // later visits rely on the requests below.
                    updateBiaodiTrend();
                }
                trendLineView.setupLayoutListener();
                trendLineView.updateWhenViewTabbed();
                trendLineView.getUntriggered();
                mTradeOrderManager.requestTrendLine();
                mTradeOrderManager.requestBiaodiTrendLine();
                break;
            }
        }

        // Called after every switch so the adapter picks up a page that replaced its placeholder.
        pagerAdapter.notifyDataSetChanged();
    }

    private void onCodeInfosUpdated(ArrayList codeInfoList) {

        // Each item is cast to PbCodeInfo, so any other element type would throw here.
        int size = codeInfoList.size();
        for (int i = 0; i < size; i++) {
            PbCodeInfo codeInfo = (PbCodeInfo) codeInfoList.get(i);
            // The option contract is checked first; a match ends the loop, so the underlying-stock
            // branch is not also tried for the same list.
            if(mTradeOrderManager.mOptionCodeInfo != null
                    && (codeInfo.MarketID == mTradeOrderManager.mOptionCodeInfo.MarketID)
                    && (codeInfo.ContractID.equals(mTradeOrderManager.mOptionCodeInfo.ContractID)))
            {
                // The trend view is redrawn only while the trend tab (index 6) is showing and the
                // manager reports the trend data was taken.
                if(currentSwitcherIndex == 6){
                    if(mTradeOrderManager.onTrendReturn() && trendLineView != null){
                        trendLineView.updateData();
                    }
                }
                break;
            }
            if(mTradeOrderManager.mStockData!= null
                    && (codeInfo.MarketID == mTradeOrderManager.mStockData.MarketID)
                    && (codeInfo.ContractID.equals(mTradeOrderManager.mStockData.ContractID))) {

                if(currentSwitcherIndex == 6){

                    if(mTradeOrderManager.onBiaodiTrendReturn() && trendLineView != null){
                        trendLineView.updateData();
                    }

                }
                break;
            }
        }
    }

    private void sendRedSpotMessage(String from) {
        Handler handler = mBaseHandler;
        if (handler == null) {
            return;
        }
        // Without current trade data there is no order list to count, so no message is sent.
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = 1000040;
        ArrayList data = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (data != null) {
            // arg1 carries the size of the cancellable-order list, sent as 0 when the list is
            // null.
            message.arg1 = data.size();
        } else {
            message.arg1 = 0;
        }
        handler.sendMessage(message);
        PbLog.d("RED SPOT", " send message. info:"+from + "  cd list size:"+message.arg1);
    }

    private void handlePositionMessage(Message data) {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            String loginType = user.getLoginType();
            // The position index from arg1 is stored only when a user is logged in; otherwise the
            // message is ignored.
            mTradeOrderManager.mPos = data.arg1;
            // refreshStopProfit is passed along with the login type and is left to the helper to
            // call.
            PbYTZUtils.checkCondition(loginType, PbNewTradeOrderFragment.this::refreshStopProfit);
        }
    }

}
