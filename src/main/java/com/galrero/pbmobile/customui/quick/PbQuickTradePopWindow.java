package com.galrero.pbmobile.customui.quick;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAlertDialogLand;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbQuickTradeCountKeyBoard;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.PbSwitchStateInterface;
import com.galrero.pbmobile.stockdetail.util.PbStockDetailInterface;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbDelayDoor;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Lifecycle: construct, call setIPData (which inflates the layout on first use and runs
 * onStockChange), optionally call setPanKouView to attach the mini pankou with its cancel and
 * fanshou views, then showWindow(true). Most methods read tradeData and views found in rootView
 * without null checks, so both must be set before they run; only a few entry points, such as
 * onStockChange, onThemeChanged and getSwitchState, return early when one is missing.
 */
public class PbQuickTradePopWindow  extends LinearLayout implements DialogInterface.OnDismissListener, View.OnClickListener, IQTView, PbSwitchStateInterface, PbStockDetailInterface, PbOnThemeChangedListener {

    public static final String TAG = "QuickTrade";

    private View rootView;

    /* simpleStyle 为true时隐藏平仓按钮，买卖按自动开平方式下单 */
    public boolean simpleStyle = true;

    /* positionState= 0 当前没有持仓
     *      positionState= 1 平仓按钮显示平空
     *      positionState= 2 平仓按钮显示平多
     *      positionState= 3 锁仓状态
     */
    private int positionState = 0;
    /**
     * Read from the pbPortrait styleable attribute in the two-argument constructor and true when
     * absent; it picks the layout inflated in initWindow, whether the next button is toggled along
     * with the keyboards, where the BZJ value is drawn and which confirmation dialog processZdWT
     * prepares.
     */
    public boolean portraitOrientation = true;

    public Context context;
    private PbAlertDialog alertDialog;
    private PbAlertDialogLand alertDialogLand;
    /**
     * KMSL amounts parsed in updatePanKouKMSLView: slot 0 answers the request stored in
     * kmslRequestIds[6], slot 1 index 7, slot 2 index 8 and slot 3 index 9; only slots 0 and 2 are
     * pushed to the mini pankou, and only while they are not negative.
     */
    public int[] mKMSL=new int[4];
    /**
     * Ids of the latest KMSL requests; requestKMSL writes index 6 for direction '0' and index 8
     * for direction '1', and updatePanKouKMSLView compares incoming request ids against indices 6
     * to 9.
     */
    public int[] kmslRequestIds = new int[12];
    /**
     * Supplier of the traded contract, its quote record, the page id and the dismiss listener;
     * assigned by setIPData and read without null checks by most methods here.
     */
    public IPQuickTradeData tradeData;
    /**
     * Price tick handed to the price keyboard through getMiniPriceStep; refreshMinPriceStep resets
     * it to 0.01 and then replaces it with the trade data's value for the current market and code
     * when that value is non-empty.
     */
    public float minPriceStep;

    //当前方向持仓数量
    public int buyHoldStock=0;
    public int sellHoldStock=0;
    public int buyHoldStockToday=0;
    public int sellHoldStockToday=0;
    /**
     * Created lazily by processFanShou when a holding is picked in the chicang popup; stock
     * changes, request returns and pushes are forwarded to it only once it exists.
     */
    public PbFanShouTrade fanShouTrade;


    /**
     * Cleared by cancelRecords just before cancel requests are queued; only setWTCDSuccessFlag
     * sets it again.
     */
    public boolean cancelWtSuccess = true;
    /** 标识当前下单方向，有可能与当前交易面板按钮的方向不一致 */
    public char orderDirection; //'0'=buy 其他=sell
    public char orderKpbz; //开平标志
    /**
     * The three records below are shared scratch orders: sendOrderRecords and processZdWT create
     * them lazily, clear them and refill them on each call, and the send paths and confirmation
     * dialogs read them afterwards, so every new split overwrites the previous contents.
     */
    public PbTradeLocalRecord mTradeRecordZDWTPC; //平仓委托
    public PbTradeLocalRecord mTradeRecordZDWTPJ; //平今委托

    public PbTradeLocalRecord mTradeRecordZDWT; //自动委托
    /**
     * Single-thread executor created by submitBatchWt on the first order that needs splitting;
     * pieces queued on it run one after another, so the pieces of two split orders never
     * interleave.
     */
    public ExecutorService workerThreadForBatch;


    /**
     * Found in initWindow from the inflated layout; the private getters further down return these
     * fields, and the lazy view getters such as getBuyPrice search rootView only while the field
     * is still null.
     */
    public PbEditText countEditText;
    public PbEditText priceEditText;
    public PbTextView buyPriceView;
    public PbTextView buyFieldView;
    public PbTextView sellPriceView;
    public PbTextView sellFieldView;
    public View cdParentView;
    /**
     * Attached by setPanKouView; every use checks it for null, so the panel also works without a
     * pankou.
     */
    public PbQuickTradeMiniPankou miniPankou;
    /**
     * Popup listing holdings for fanshou; created on the first toggleChiCangPop(true), and
     * dismissed when holdings disappear, when the theme changes or when the panel is hidden.
     */
    private PbQuickTradeChicangPop chiCangPop;

    public PbTextView closeFieldView;
    public PbTextView closeTipView;
    /**
     * Built by initBZJUtil in both constructors, which lets requestBZJ use it without a null
     * check.
     */
    public PbBZJLUtil pbBZJLUtil;
    /**
     * Built once by getPriceGetter; it reads the price keyboard at call time and is handed to the
     * fanshou helper.
     */
    public PriceGetter priceGetter;
    //撤单列表
    public JSONArray sellCancelableOrders;
    public JSONArray buyCancelableOrders;

    public PbTextView buyOffsetView;
    public PbTextView sellOffsetView;
    /**
     * Panel holding the separate buy-close and sell-close buttons; toggleBottomViews opens it in
     * lock state and hideCloseViews hides it.
     */
    public View upLayout;
    public PbQuickTradeCountKeyBoard countKeyBoard;

    public PbQuickTradePriceKeyBoard priceKeyBoard;
    /**
     * Button layouts returned by getSellWTBtn, getBuyWTBtn and getCloseWTBtn, which search
     * rootView only while the field is null.
     */
    public PbLinearlayout sellWTLayout;
    public PbLinearlayout buyWTLayout;
    public PbLinearlayout closeWTLayout;

    /**
     * Cancel views found in cdParentView by initCdViews; updateKCViews shows cdLayout and each
     * side's cancel-all button only while the matching cancelable list is non-empty.
     */
    public RelativeLayout cdLayout;
    public TextView sellAllCdView;
    public TextView buyAllCdView;
    public TextView cdTextView;
    public TextView fanShouView;

    /**
     * Gate for refreshKMSLAmount: created on first use, and a request is queued only while
     * isDoorOpen returns true, after which setStart(200L) is called on it before queueing.
     */
    public PbDelayDoor kmslDelayDoor;



    /**
     * Supplies the order price for a direction, a flag passed on as bShowZTFlag and an open/close
     * flag; the implementation from getPriceGetter forwards all three to the price keyboard.
     */
    public interface PriceGetter {
        public String getPrice(int directionID, boolean businessType, char kpbz);
    }

    /**
     * Returns the listener from tradeData, or null when no data is set.
     */
    public DialogInterface.OnDismissListener getDismissListener() {
        if (tradeData != null) {
            return tradeData.getDismissListener();
        }
        return null;
    }

    /**
     * Returns 0 when no supplier is set; the same value serves as both owner and receiver of every
     * request this panel sends.
     */
    public int getPageId() {
        if (tradeData != null) {
            return tradeData.getPageId();
        }
        return 0;
    }

    /**
     * Sets context and the margin helper the same way as the two-argument constructor.
     */
    public PbQuickTradePopWindow(Context context) {
        super(context, null);
        this.context = context;
        initBZJUtil();
    }

    /**
     * Reads PbOrientation.pbPortrait from the XML attributes, defaulting to portrait, before
     * building the BZJ helper; the layout itself is inflated later in initWindow.
     */
    public PbQuickTradePopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if(attrs!=null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (t != null) {
                portraitOrientation = t.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            t.recycle();
         }
        initBZJUtil();
    }

    @Override
    public void onStockChange() {
        if (tradeData == null) {
            return;
        }
       PbCodeInfo codeInfo = tradeData.getCodeInfoForTrade();

        PbLog.d(TAG, "stock change. code info is " + (null == codeInfo ? " null" : (codeInfo.ContractID + "  name:" + codeInfo.ContractName)));
        //重置界面显示的委托价和数量
        setInitPriceAndVolume();
        refreshMiniPankouData();
        //更新自动量价按钮状态
        updateOrderPriceBtn();
        refreshMinPriceStep();
        //请求可开数量
        refreshKMSLAmount();
        //请求保证金
        requestBZJ();
        if(this.getVisibility() == VISIBLE) {
            updateBZJView();
        }
        hideCountKeyboard();
        hidePriceKeyboard();
        hideCloseViews();
        updateKC();
        updateFanshouView(true);
    }

    /**
     * Asks PbTradeUtils whether the trade contract carries the in-trade-list flag; callers treat
     * false as not tradable and stop without sending.
     */
    private boolean isTradeListEnabled(){
        PbCodeInfo ci = tradeData.getCodeInfoForTrade();
        return PbTradeUtils.isInTradeListFlag(ci);
    }

    /**
     * needRequest is true on stock change so the fanshou helper refetches; holding updates pass
     * false and only redraw. The pankou's fanshou entry is shown while getChiCangOfStock returns a
     * non-empty list, and an open chicang popup is refreshed with that list, or dismissed when the
     * list is null or empty.
     */
    public void updateFanshouView(boolean needRequest){
        if(needRequest){
            if(fanShouTrade!=null){
                fanShouTrade.onStockChange();
            }
        }
        PbCodeInfo ci = tradeData.getCodeInfoForTrade();
        ArrayList<PbFutureOption> optionArrayList = PbTradeUtils.getChiCangOfStock(ci);
        if (optionArrayList !=null && optionArrayList.size()> 0){
            if(miniPankou!=null) {
                miniPankou.showFanShou();
            }

            if(chiCangPop !=null && chiCangPop.isShowing()){
                chiCangPop.updateOptions(PbTradeUtils.getChiCangOfStock(ci));
            }

        }else{
            if(miniPankou!=null) {
                miniPankou.hideFanShou();
            }
            if(chiCangPop !=null && chiCangPop.isShowing()){
                chiCangPop.dismiss();
            }

        }
    }

    /**
     * Quote pushes reach the chicang popup only while it is showing.
     */
    public void updateFanshouPush(){
        if(chiCangPop !=null && chiCangPop.isShowing()){//chiCang pop显示中，更新盘口实时行情
            chiCangPop.updatePush(tradeData.getCodeInfoForTrade(),tradeData.getStockRecord());

        }
    }

    /**
     * Queries holdings for the current account id with the page id as owner and receiver; does
     * nothing when there is no current trade data.
     */
    public void requestHoldStock() {
        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null != mTradeData) {
            PbJYDataManager.getInstance().Request_HoldStock(
                mTradeData.cid, getOwner(), getReceiver(),
                null, null);
            PbLog.d(TAG, " request hold stock.");
         }
    }

    /** 打开或关闭平仓自动下单面板 */
    private void toggleBottomViews() {
        // Each of the three views is flipped on its own, so a second call restores the previous
        // visibility; onOffsetOrderClick uses it in lock state instead of sending an order.
        if (upLayout != null)
        {
            if(upLayout.getVisibility() == View.VISIBLE){
                upLayout.setVisibility(View.GONE);
            }else{
                upLayout.setVisibility(View.VISIBLE);
            }
        }
        if(buyOffsetView.getVisibility() == VISIBLE){
            buyOffsetView.setVisibility(GONE);
        }else{
            buyOffsetView.setVisibility(VISIBLE);
        }
        if(sellOffsetView.getVisibility() == VISIBLE){
            sellOffsetView.setVisibility(GONE);
        }else{
            sellOffsetView.setVisibility(VISIBLE);
        }

    }

    /**
     * VISIBLE is 0, so this is the same test as isShow.
     */
    private boolean isWindowShowing() {
        return 0==this.getVisibility();
    }

    @Override
    public void showFAK(boolean selected, PbTradeOrderCodePriceKeyBoard keyBoard) {
        if (keyBoard != null) {
            keyBoard.setFakSelected(selected);
        }
    }

    @Override
    public void showFOK(boolean selected, PbTradeOrderCodePriceKeyBoard keyBoard) {
        if (keyBoard != null) {
            keyBoard.setFokSelected(selected);
        }
    }

    /**
     * In landscape the next button only serves to close the keyboards, so it is hidden together
     * with the price keyboard.
     */
    private void hidePriceKeyboard()
    {
        if (priceKeyBoard != null)
        {
            priceKeyBoard.hideKeyBoard();
        }
        if(!portraitOrientation){
            if(getNextButtonView() !=null){
                getNextButtonView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides both separate close buttons and their panel, leaving only the combined close button;
     * runs on stock change, at layout setup and before each separate close order.
     */
    private void hideCloseViews()
    {
        buyOffsetView.setVisibility(GONE);
        sellOffsetView.setVisibility(GONE);
        if(upLayout!=null) {
            upLayout.setVisibility(GONE);
        }
    }

    /**
     * Returns 0 when the helper or the price keyboard is missing, or when the field 5 price of the
     * quote record equals the default empty price string; otherwise the helper computes the BZJ
     * value from that price string.
     */
    private int getBZJ()
    {
        if (pbBZJLUtil == null || priceKeyBoard == null)
        {
            return 0;
        }
        String strPrice = PbViewTools.getStrPriceByFieldNo(5, getStockRecord());
        if (strPrice.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE))
        {
            return 0;
        }
        int dwbzj = pbBZJLUtil.getBZJ(strPrice);
        return dwbzj;
    }

    /**
     * A 0 from getBZJ hides the value: in portrait through the mini pankou, in landscape by making
     * the BZJ row INVISIBLE so it keeps its space; a non-zero value is written as plain text.
     */
    private void updateBZJView()
    {
        if (null == rootView)
        {
            return;
        }

        int bzj = getBZJ();
        if (bzj != 0)
        {
            if(portraitOrientation) {
                if (miniPankou != null) {
                    miniPankou.setDWBZJView(String.valueOf(bzj));
                }
            }else{
                if (rootView.findViewById(R.id.pb_baozhengjin_rl_land) != null) {
                    rootView.findViewById(R.id.pb_baozhengjin_rl_land).setVisibility(View.VISIBLE);
                    if (rootView.findViewById(R.id.baozhengjin_tv) != null) {
                        ((TextView) (rootView.findViewById(R.id.baozhengjin_tv))).setText(String.valueOf(bzj));
                    }
                }
            }
        } else
        {
            if(portraitOrientation) {
                if (miniPankou != null) {
                    miniPankou.hideDWBZJView();
                }
            }else{
                if (rootView.findViewById(R.id.pb_baozhengjin_rl_land) != null) {
                    rootView.findViewById(R.id.pb_baozhengjin_rl_land).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /** 刷新持仓状态，并更新价格按钮和盘口平仓显示 */
    public void updateOrderPriceBtn() {
        // Must run first, because updatePriceBtn reads positionState through updateCloseTip.
        refreshPositionState();
        updatePriceBtn(false);
        updatePankouPingView();
    }

    /**
     * With no trade contract the labels reset to 买/卖/平 and positionState keeps its old value.
     * Otherwise holdings are recounted, two-leg contracts through refreshSpHoldCounts, and the
     * state chosen: no holdings gives 0, only buy counters 1 with label 平空, only sell counters 2
     * with 平多, both sides 3, the lock state. Example: buyHoldStock 3 with the other counters 0
     * gives state 1.
     */
    private void refreshPositionState()
    {
        PbCodeInfo mStockRecord = tradeData.getCodeInfoForTrade();
        if (mStockRecord == null)
        {
            getBuyField().setText("买");
            getSellField().setText("卖");
            getCloseField().setText("平");
            return;
        }

        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Without current trade data the previous counters and state are kept.
        if (null == mTradeData)
        {
            return;
        }
        if (PbDataTools.isSPContract(mStockRecord.ContractID)) {
            refreshSpHoldCounts(mTradeData);
        } else {
            refreshHoldCounts(mTradeData);
        }
        if(noHoldings()) //无持仓
        {
            positionState = 0;
            getBuyField().setText("买");
            getSellField().setText("卖");
            getCloseField().setText("平");
            // The tip follows the market's close-today support, which also decides whether
            // sendOrderRecords fills the today part or the earlier part first.
            if (isPingJinMarket())
            {
                getCloseTip().setText("优先平今");
            } else {
                getCloseTip().setText("先开先平");
            }

        }else if(onlyBuyHold())
        {
            positionState = 1;
            getBuyField().setText("买");
            getSellField().setText("卖");
            getCloseField().setText("平空");
        }else if(onlySellHold())
        {
            positionState = 2;
            getBuyField().setText("买");
            getSellField().setText("卖");
            getCloseField().setText("平多");
        }else{
            positionState = 3; //锁仓状态
            getBuyField().setText("买");
            getSellField().setText("卖");
            getCloseField().setText("平");
            getCloseTip().setText("锁仓状态");
        }

    }

    /**
     * Sums the current contract's holdings into the four counters. Entries are skipped unless
     * PbDataTools.isSpeculation accepts field 119, and must match the trade market in field 54 and
     * the trade code in field 63 case-insensitively; a TAS contract is matched by the code from
     * getTradeCodeFromTAS. The quantity comes from field 137.
     */
    private void refreshHoldCounts(PbTradeData mTradeData) {
        HashMap mHoldStock = mTradeData.GetHoldStock();
        if (null == mHoldStock) {
            return;
        }
        if (null == tradeData.getCodeInfoForTrade()) {
            return;
        }
        // Counters are zeroed only after the hold map and contract are known, so the two returns
        // above keep the previous totals while the returns below leave them at zero.
        buyHoldStock = 0;
        sellHoldStock = 0;
        buyHoldStockToday = 0;
        sellHoldStockToday = 0;
        JSONArray holdstock_list = (JSONArray) mHoldStock.get("data");
        if (null == holdstock_list) {
            return;
        }
        String tradeMarket = getTradeMarket();
        String tradeCode = getTradeCode();
        if ((TextUtils.isEmpty(tradeMarket)) || (TextUtils.isEmpty(tradeCode))) {
            return;
        }
        //根据code ID判断 是否是TAS 如果是TAS 取得真实code
        if (PbHQDefine.STOCK_ATTR.STOCK_TAS == PbDataTools.getStockAttr("", tradeData.getCodeInfoForTrade().ContractID)) {
            tradeCode = PbTradeData.getTradeCodeFromTAS(tradeCode);
        }
        for (int i = 0; i < holdstock_list.size(); i++) {
            JSONObject holdstockInfo = (JSONObject) holdstock_list.get(i);
            String _mTradeMarketCode = holdstockInfo.getAsString("54");
            String _mStockCode = holdstockInfo.getAsString("63");
            String _mCCLB = holdstockInfo.getAsString("119"); // 持仓类别
            if (!PbDataTools.isSpeculation(_mCCLB))
            {
                continue;
            }
            if (_mTradeMarketCode.equalsIgnoreCase(tradeMarket) && _mStockCode.equalsIgnoreCase(tradeCode)) {
                float holdPrice = PbSTD.StringToValue(holdstockInfo.getAsString("112"));
                // A field 112 value of 0 goes to the sell counters, anything else to the buy
                // counters. Example: an entry with 112 '1', 742 '2' and 137 '4' in a close-today
                // market adds 4 to buyHoldStockToday.
                boolean isSHorc = (holdPrice == 0);

                // Defaults to '1'; only markets supporting close-today read field 742, whose first
                // character decides, and only '2' counts as today.
                char isToday = '1';
                String hasToday = holdstockInfo.getAsString("137");
                String strTJSL = holdstockInfo.getAsString("7093");
                if (PbTradeData.IsTradeMarketSupportPingJin(_mTradeMarketCode))
                {
                    //是否支持平今
                    String strPingJin = holdstockInfo.getAsString("742");
                    if (strPingJin != null) {
                        char c = strPingJin.charAt(0);
                        isToday = c;
                    }
                }

                if (false == isSHorc) {
                    if (isToday == '2') {
                        buyHoldStockToday = buyHoldStockToday + ((int)PbSTD.StringToValue(hasToday));
                    } else {
                        buyHoldStock = buyHoldStock + ((int)PbSTD.StringToValue(hasToday));
                    }
                } else {
                    if (isToday == '2') {
                        sellHoldStockToday = sellHoldStockToday + ((int)PbSTD.StringToValue(hasToday));
                    } else {
                        sellHoldStock = sellHoldStock + ((int)PbSTD.StringToValue(hasToday));
                    }
                }
            }
        }
    }

    /**
     * For a two-leg contract the trade code is split by getTLSepareateCode and each leg's
     * speculation holdings are tallied into four slots: 0 for non-zero field 112 earlier, 1 for
     * zero earlier, 2 for non-zero today, 3 for zero today. A paired position is the smaller of
     * one leg's non-zero side and the other leg's zero side. Anything other than exactly two legs
     * returns with the counters already zeroed.
     */
    private void refreshSpHoldCounts(PbTradeData mTradeData) {
        HashMap mHoldStock = mTradeData.GetHoldStock();
        if (null == mHoldStock) {
            return;
        }
        if (null == tradeData.getCodeInfoForTrade()) {
            return;
        }

        buyHoldStock = 0;
        sellHoldStock = 0;
        buyHoldStockToday = 0;
        sellHoldStockToday = 0;

        JSONArray holdstock_list = (JSONArray) mHoldStock.get("data");
        if (null == holdstock_list) {
            return;
        }
        String tradeMarket = getTradeMarket();
        String tradeCode = getTradeCode();
        if ((TextUtils.isEmpty(tradeMarket)) || (TextUtils.isEmpty(tradeCode))) {
            return;
        }
        //根据code ID判断 是否是TAS 如果是TAS 取得真实code
        if (PbHQDefine.STOCK_ATTR.STOCK_TAS == PbDataTools.getStockAttr("", tradeData.getCodeInfoForTrade().ContractID)) {
            tradeCode = PbTradeData.getTradeCodeFromTAS(tradeCode);
        }
        // 组合合约拆成两腿分别统计
        ArrayList<String> codeArray = PbDataTools.getTLSepareateCode(tradeCode);
        if (codeArray == null || codeArray.size() != 2) {
            return;
        }
        // Each leg's slots start at zero on every call; an entry matching neither leg is ignored.
        int[] codeAHoldInfo = {0, 0, 0, 0};
        int[] codeBHoldInfo = {0, 0, 0, 0};
        String codeA = codeArray.get(0);
        String codeB = codeArray.get(1);
        for (int i = 0; i < holdstock_list.size(); i++) {
            JSONObject holdstockInfo = (JSONObject) holdstock_list.get(i);
            String _mTradeMarketCode = holdstockInfo.getAsString("54");
            String _mStockCode = holdstockInfo.getAsString("63");
            String _mCCLB = holdstockInfo.getAsString("119"); // 持仓类别
            if (PbDataTools.isSpeculation(_mCCLB)) {
                if (_mTradeMarketCode.equalsIgnoreCase(tradeMarket) && _mStockCode.equalsIgnoreCase(codeA)) {
                    float holdPrice = PbSTD.StringToValue(holdstockInfo.getAsString("112"));
                    int count = PbSTD.StringToInt(holdstockInfo.getAsString("137"));
                    char isToday = '1';
                    //是否支持平今
                    if (PbTradeData.IsTradeMarketSupportPingJin(_mTradeMarketCode)) {
                        String strPingJin = holdstockInfo.getAsString("742");
                        if (strPingJin != null) {
                            char c = strPingJin.charAt(0);
                            isToday = c;
                        }
                    }
                    boolean isSHorc = (holdPrice == 0);
                    if (isSHorc) {
                        if (isToday == '2') {
                            codeAHoldInfo[3] += count;
                        } else {
                            codeAHoldInfo[1] += count;
                        }
                    } else {
                        if (isToday == '2') {
                            codeAHoldInfo[2] += count;
                        } else {
                            codeAHoldInfo[0] += count;
                        }
                    }
                } else if (_mTradeMarketCode.equalsIgnoreCase(tradeMarket) && _mStockCode.equalsIgnoreCase(codeB)) {
                    float holdPrice = PbSTD.StringToValue(holdstockInfo.getAsString("112"));
                    int count = PbSTD.StringToInt(holdstockInfo.getAsString("137"));
                    char isToday = '1';
                    //是否支持平今
                    if (PbTradeData.IsTradeMarketSupportPingJin(_mTradeMarketCode)) {
                        String strPingJin = holdstockInfo.getAsString("742");
                        if (strPingJin != null) {
                            char c = strPingJin.charAt(0);
                            isToday = c;
                        }
                    }
                    boolean isSHorc = (holdPrice == 0);
                    if (isSHorc) {
                        if (isToday == '2') {
                            codeBHoldInfo[3] += count;
                        } else {
                            codeBHoldInfo[1] += count;
                        }
                    } else {
                        if (isToday == '2') {
                            codeBHoldInfo[2] += count;
                        } else {
                            codeBHoldInfo[0] += count;
                        }

                    }
                }
            }
        }
        // Example: leg A holds 5 in slot 0 and leg B 3 in slot 1, so buyHoldStock is min(5, 3) =
        // 3; sellHoldStock pairs A slot 1 with B slot 0, and the today counters pair slots 2 and 3
        // the same way.
        buyHoldStock = ( codeAHoldInfo[0] < codeBHoldInfo[1]) ? codeAHoldInfo[0]:codeBHoldInfo[1];
        sellHoldStock = ( codeAHoldInfo[1] < codeBHoldInfo[0]) ? codeAHoldInfo[1]:codeBHoldInfo[0];
        buyHoldStockToday = ( codeAHoldInfo[2] < codeBHoldInfo[3]) ? codeAHoldInfo[2]:codeBHoldInfo[3];
        sellHoldStockToday = ( codeAHoldInfo[3] < codeBHoldInfo[2]) ? codeAHoldInfo[3]:codeBHoldInfo[2];
    }

    /**
     * 更新委托价格状态
     */
    public void updatePriceBtn(boolean needRevers) {
        // Without a contract all three texts become '--'. Otherwise the keyboard's price for
        // directions '0' and '1' is shown, an empty string becomes '--', and TAS contracts show
        // the literal TAS on both; needRevers only decides whether a lock-state tip is rewritten.
        PbCodeInfo mCodeInfo = tradeData.getCodeInfoForTrade();
        if(mCodeInfo== null ){
            getBuyPrice().setText("--");
            getSellPrice().setText("--");
            getCloseTip().setText("--");
            return;
        }
        String buyPrice = priceKeyBoard.getPriceEditContent('0');
        if (buyPrice.isEmpty()) {
            buyPrice = "--";
        }
        String sellPrice = priceKeyBoard.getPriceEditContent('1');
        if (sellPrice.isEmpty()) {
            sellPrice="--";
        }
        if(PbHQDefine.STOCK_ATTR.STOCK_TAS == PbDataTools.getStockAttr("", tradeData.getCodeInfoForTrade().ContractID)){
            buyPrice = "TAS";
            sellPrice ="TAS";
        }
        setTextIfChanged(getBuyPrice(),buyPrice);
        setTextIfChanged(getSellPrice(),sellPrice);
        updateCloseTip(needRevers,buyPrice,sellPrice);
    }

    /**
     * Compares case-insensitively and skips setText when equal, so unchanged prices are not set
     * again on every quote push.
     */
    private void setTextIfChanged(TextView view, String text) {
        if (!view.getText().toString().equalsIgnoreCase(text)) {
            view.setText(text);
        }
    }

    //平仓提示显示对应方向的委托价
    private void updateCloseTip(boolean needRevers, String buyPrice, String sellPrice) {
       // needRevers false in lock state writes 锁仓状态; states 1 and 2 show the buy or sell price,
       // the same price onOffsetOrderClick would use for that close. With needRevers true, as on
       // quote pushes, a lock-state tip is left as it is.
       if(!needRevers && positionState == 3){
           getCloseTip().setText("锁仓状态");
       }
       if (positionState == 1) {
           getCloseTip().setText(buyPrice);
       } else if (positionState == 2) {
           getCloseTip().setText(sellPrice);
       }
    }

    /**
     * These predicates read only the four counters; a side counts as held when either its earlier
     * or its today counter is positive.
     */
    private boolean noHoldings()
    {
        return (buyHoldStock == 0 && sellHoldStock == 0 && buyHoldStockToday == 0 && sellHoldStockToday == 0);
    }

    private boolean onlyBuyHold()
    {
        return ((buyHoldStock > 0 || buyHoldStockToday > 0) && sellHoldStock == 0 && sellHoldStockToday == 0);
    }

    private boolean onlySellHold()
    {
        return ((sellHoldStock > 0 || sellHoldStockToday > 0) && buyHoldStock == 0 && buyHoldStockToday == 0);
    }

    private boolean hasBothHolds()
    {
        return ((buyHoldStock > 0 || buyHoldStockToday > 0) && (sellHoldStock > 0 || sellHoldStockToday > 0));
    }

    /**
     * Always empty, so the dialogs show the bare price string.
     */
    private String getPricePrefix() {
        return "";
    }

    /**
     * Login type derived from the quote's market id and group flag and stored with each request
     * item; null when there is no quote record.
     */
    private String getLoginType()
    {
        PbStockRecord mStockRecord = getStockRecord();
        if (mStockRecord != null)
        {
            return PbDataTools.getTradeLoginType(mStockRecord.MarketID, mStockRecord.GroupFlag);
        }
        return null;
    }

    @Override
    public void setBuyPrice(String _buyPrice){
        buyPriceView.setText(_buyPrice);
    }
    @Override
    public void setSellPrice(String _sellPrice){
        sellPriceView.setText(_sellPrice);
    }

    @Override
    public void onChiCangUpdate(PbStockRecord mStockRecord) {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        PbLog.d(TAG, " on ChiCang Update ");
        refreshPositionState();
        updatePriceBtn(false);
        updateKC();
        updatePankouPingView();
        updateFanshouView(false);
    }

    @Override
    public void onHQPush(PbStockRecord mStockRecord) {
        if(tradeData.getCodeInfoForTrade()!=null) {
            if (isWindowShowing()) {
                updatePriceBtn(true);
                refreshMiniPankouData();
                updateBZJView();
                updateFanshouPush();
            }
        }else{
            clearPrices();
        }
    }
    public void clearPrices(){
        getBuyPrice().setText("----");
        getSellPrice().setText("----");
        getCloseTip().setText("----");
    }

    private void refreshMiniPankouData() {
        if (miniPankou != null) {
            miniPankou.setHQData(tradeData.getStockRecord());
        }
    }

    /**
     * Rereads the simple/full style, then shows the combined close button only in full style.
     */
    public void onUIStyleChanged()
    {
        loadStyleFromPref();
        updateCloseWTVisibility();
    }

    private void updateCloseWTVisibility() {
        if(simpleStyle){
            getCloseWTBtn().setVisibility(View.GONE);
        }else {
            getCloseWTBtn().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing inflates on first use and then repeats the stock reset: style, initial price and
     * count, pankou quote, focus on the count box, KMSL and BZJ requests, position state,
     * cancelable orders, theme, BZJ view and the first-use tip. Hiding closes the price keyboard
     * and the chicang popup before going GONE.
     */
    public void showWindow(boolean bshow) {
        if (bshow) {
            if (null == rootView)
            {
                initWindow(getContext());
            }
            onUIStyleChanged();
            setVisibility(View.VISIBLE);

            setInitPriceAndVolume();
            refreshMiniPankouData();
            getTradeCount().requestFocus();
            refreshKMSLAmount();
            requestBZJ();
            updateOrderPriceBtn();
            updateKC();

            onThemeChanged();
            updateBZJView();
            showFirstUseTip();

        } else {
            hidePriceKeyboard();
            toggleChiCangPop(false);
            setVisibility(View.GONE);
        }
    }

    /**
     * Shown only in simple style while the preference flag is true; the dialog cannot be dismissed
     * otherwise, and the flag is cleared only by 我知道了, so the tip reappears on each show until
     * then.
     */
    private void showFirstUseTip()
    {
        if (simpleStyle)
        {
            boolean bShowTip = PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig", "show_tip_when_first_use_two_key", true);
            if (bShowTip)
            {
                (new PbAlertDialog(getContext())).builder()
                                               .setTitle("提示")
                                               .setMsg("闪电下单（传统）采用自动净仓模式。净仓是指该合约自动保持单向持仓。如有反向开仓，则自动平仓，若反向开仓数大于持仓数，则先平仓多余部分再反向自动开仓。")
                                               .setCancelable(false).setCanceledOnTouchOutside(false)
                                               .setPositiveButton("我知道了", PbQuickTradePopWindow::dontShowTipAgain).show();
            }
        }
    }

    private static void dontShowTipAgain(View view)
    {
        PbPreferenceEngine.getInstance().saveBoolean(
            "MySettingConfig", "show_tip_when_first_use_two_key", false);
    }

    public void setWTCDSuccessFlag(boolean value) {
        cancelWtSuccess = value;
        PbLog.d(TAG, " set cancel wt success return flg:" + value);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {

    }

    @Override
    public void onClick(View view)
    {

    }

    public boolean isShow()
    {
        return this.getVisibility() == View.VISIBLE;
    }

    /**
     * The stored style defaults to the global default mode; 0 means simple style, any other value
     * full style with the combined close button shown.
     */
    private void loadStyleFromPref()
    {
        int qhStyle = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                                                              "ISQHQuickTradeStyle", PbGlobalData.getInstance().getDefaultQhTradeMode());
        simpleStyle = (0 == qhStyle);
    }

    /**
     * 交易数量改变的监听
     */
    public class TradeCountTextWatcher implements TextWatcher
    {
        private final EditText countEditText;

        public TradeCountTextWatcher(EditText et, TextView tv) {
            countEditText = et;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {

        }
        /**
         * Counts above 100000 lose their last typed character with the cursor moved back one; text
         * Integer.parseInt cannot read, such as a number beyond int range, is replaced by '1'.
         * Example: typing a digit that turns 10000 into 100001 shows the toast and restores 10000.
         */
        private void checkCountLimit(Editable editable)
        {
            if (!TextUtils.isEmpty(editable))
            {
                int end = countEditText.getText().length();
                try
                {
                    int intCount = Integer.parseInt(editable.toString());
                    if (intCount > 100000)
                    {
                        showToastFor(PbQuickTradePopWindow.this, "请输入范围在0-100000之间的整数");
                        countEditText.setText(countEditText.getText().subSequence(0, end - 1));
                        countEditText.setSelection(end - 1);
                    } else
                    {
                        countEditText.setSelection(end);
                    }
                } catch (Exception e)
                {
                    countEditText.setText("1");
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Moves the cursor to the end after every change, whether the text came from the user
            // or from the custom keyboard.
            int end = countEditText.getText().length();
            countEditText.setSelection(end);
        }


    }

    /**
     * Touch listeners switch the highlighted box and open the matching custom keyboard; the
     * watchers keep the cursor at the end.
     */
    private void initInputListeners(EditText priceEdit, EditText countEdit) {
        //给委托价格框添加监听
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener((v, event) -> onPriceBoxTouch(priceEdit, v, event));
        countEdit.addTextChangedListener(new TradeCountTextWatcher(countEdit, null));
        countEdit.setOnTouchListener((v, event) -> onCountBoxTouch(countEdit, v, event));
    }

    /**
     * 交易数量栏位被点击之后进行的操作
     */
    private boolean onCountBoxTouch(EditText countEditText, View v, MotionEvent event) {
        // Backgrounds switch on every touch action and before the contract check, so the count box
        // is highlighted even without a contract.
        setInputBoxBackground(getPriceEditText(), false);
        setInputBoxBackground(getCountOuterLayout(), true);
        // Returning true consumes the touch, so without a contract the box neither handles it nor
        // opens a keyboard.
        if (tradeData.getCodeInfoForTrade() == null) {
            return true;
        }
        int count = event.getAction();
        // The keyboard opens only on ACTION_UP; TYPE_NULL and hiding the soft input keep the
        // system keyboard from covering the custom one, which needs context to be an Activity.
        // Returning false then lets the EditText handle the touch as well.
        if (count == MotionEvent.ACTION_UP) {
            countEditText.setInputType(InputType.TYPE_NULL);
            PbTradeDetailUtils.hideSoftInputMethod(countEditText, (Activity) context);
            //显示自定义的键盘
            showCountKeyboard();
            countKeyBoard.setInitInputFlag(true);
        }
        return false;
    }

    /**
     * Same flow as the count box, but a TAS contract consumes the touch so no price keyboard
     * opens, and setChaoYI is called before the keyboard is shown.
     */
    private boolean onPriceBoxTouch(EditText priceEditText, View v, MotionEvent event) {
        //设置价格框选中背景
        setInputBoxBackground(getPriceEditText(), true);
        //设置数量框普通背景
        setInputBoxBackground(getCountOuterLayout(), false);

        if (tradeData.getCodeInfoForTrade() == null) {
            return true;
        }
        //TAS合约不弹出价格键盘
        if (PbHQDefine.STOCK_ATTR.STOCK_TAS == PbDataTools.getStockAttr("", tradeData.getCodeInfoForTrade().ContractID)) {
            return true;
        }
        int count = event.getAction();
        if (count == MotionEvent.ACTION_UP) {
            priceEditText.setInputType(InputType.TYPE_NULL);
            priceEditText.setHorizontallyScrolling(false);
            //让其最大只绑定1行，不会换到下一行
            priceEditText.setMaxLines(1);
            PbTradeDetailUtils.hideSoftInputMethod(priceEditText, (Activity) context);
            priceKeyBoard.setChaoYI();
            //显示自定义的键盘
            showPriceKeyboard();
        }
        return false;
    }

    /** 重置键盘状态（两个键盘都处于隐藏） */
    private void resetKeyboards() {
        hideCountKeyboard();
        hidePriceKeyboard();
    }

    /**
     * Looked up on this view on every call and may be absent, so each caller checks for null.
     */
    private View getNextButtonView()
    {
        return findViewById(R.id.pb_next_setting);
    }

    /**
     * Requires rootView; the count box is highlighted through its outer layout rather than the
     * EditText itself.
     */
    private RelativeLayout getCountOuterLayout() {
        return (RelativeLayout)rootView.findViewById(R.id.pb_trade_quick_count_out_layout);
    }

    private void onNextButtonClick(View v) {
        hideCountKeyboard();
        hidePriceKeyboard();
    }


    /**
     * Snapshot carried in a Bundle across an orientation switch. inputPrice is filled only when
     * the price mode is -1, which onSwitchOver reads as a typed price; for other modes the mode
     * and the chaoYi flag are restored instead.
     */
    public class QuickTradeState implements Serializable {
        public int switchPriceMode;
        public boolean chaoYiUsed;
        public String inputPrice;
        public String inputCount;
    }

    /**
     * onSwitchOver reads the saved state from its Bundle under this key.
     */
    @Override
    public String getBundleKey() {
        return "PbQuickTrade";
    }

    @Override
    public Serializable getSwitchState() {
        // null before inflation, because the keyboards and boxes do not exist yet.
        if (rootView == null) {
            return null;
        }
        final QuickTradeState state = new QuickTradeState();
        int priceMode = priceKeyBoard.getPriceMode();
        state.switchPriceMode = priceMode;
        state.chaoYiUsed = priceKeyBoard.isChaoYiUsed();
        // Only a typed price (mode -1) is saved; other modes are rebuilt from the mode itself on
        // restore.
        if (priceMode == -1) {
            state.inputPrice = getTradePrice().getText().toString();
        }
        state.inputCount = getTradeCount().getText().toString();
        PbLog.d("QuickTrade-landswitch-", " getSwitchState. priceMode:" + priceMode + " chaoYiUsed:" + state.chaoYiUsed + " inputPrice:" + state.inputPrice + " inputCount:" + state.inputCount);
        return state;
    }

    @Override
    public Serializable onSwitchOver(Bundle b) {
        QuickTradeState state = null;
        if (null != b) {
            state = (QuickTradeState)b.getSerializable(getBundleKey());
            if (null != state) {
                if (getTradeCount() != null) {
                    getTradeCount().setText(state.inputCount);
                }
                if (state.switchPriceMode == -1) {
                    priceKeyBoard.setInputPrice(state.inputPrice);
                } else {
                    priceKeyBoard.setPriceMode(state.switchPriceMode);
                    if (state.chaoYiUsed) {
                        priceKeyBoard.restoreChaoYIState(true);
                    }
                }
                PbLog.d("QuickTrade-landswitch-", " onSwitchOver. priceMode:" + state.switchPriceMode + " chaoYiUsed:" + state.chaoYiUsed + " inputPrice:" + state.inputPrice + " inputCount:" + state.inputCount);
            }
        }
        return state;
    }

    public PbStockRecord getStockRecord() {
        PbStockRecord result = null;
        if (tradeData != null) {
            result = tradeData.getStockRecord();
        }
        return result;
    }

    @Override
    public String getTradePriceString() {
        return getPriceEditText().getText().toString();
    }
    @Override
    public String getTradeCountString() {
        return getCountEditText().getText().toString();
    }

    @Override
    public void onThemeChanged() {
        // Does nothing before inflation. An open chicang popup is dismissed before its theme is
        // updated, so it shows the new theme on the next toggle.
        if (rootView == null) {
            return;
        }
        countKeyBoard.onThemeChanged();
        priceKeyBoard.onThemeChanged();
        PbViewTools.traversalViewTheme((ViewGroup)rootView);

        if (alertDialog != null){
            alertDialog.onThemeChanged();
        }
        if (alertDialogLand != null){
            alertDialogLand.onThemeChanged();
        }

        if (chiCangPop != null){
            if(chiCangPop.isShowing()){
                chiCangPop.dismiss();
            }
            chiCangPop.onThemeChanged();
        }

    }

    /**
     * Request returns reach the fanshou helper only once it exists.
     */
    public void checkFanShouOnDataReturn(boolean isSuccess, int reqID, String jsdInfo){
        if(fanShouTrade!=null){
            fanShouTrade.checkDataReturn(isSuccess, reqID, jsdInfo);
        }
    }

    /**
     * Hands the helper a callback that sends any record it produces as a normal order.
     */
    public void checkFanshouOnDataPush(){
        if(fanShouTrade!=null){
            fanShouTrade.checkDataPush(this::onPushRecord);
        }
    }

    private void onPushRecord(PbTradeLocalRecord record) {
        sendRecord(record);
    }

    /**
     * Built once and reused; each call reads the price keyboard at that moment, so fanshou prices
     * follow the current price mode.
     */
    public PriceGetter getPriceGetter() {
        if (priceGetter == null) {
            priceGetter = (directionID, businessType, kpbz) -> {
                return getPriceEditContentFor(directionID, businessType, kpbz);
            };
        }
        return priceGetter;
    }

    /**
     * The keyboard writes into whatever getCountEditor returns when it asks, which is the count
     * box.
     */
    private void initCountKeyBoard() {
        countKeyBoard = (PbQuickTradeCountKeyBoard) rootView.findViewById(R.id.quick_trade_count_keyboard);
        countKeyBoard.setInput(() -> {
            return getCountEditor();
        });
    }

    /**
     * Gives the price keyboard the price box, the quote record and minPriceStep on demand; when
     * its price changes it calls back to redraw the button prices and to refresh the KMSL amounts.
     */
    private void initPriceKeyBoard() {
        priceKeyBoard = (PbQuickTradePriceKeyBoard) rootView.findViewById(R.id.quick_trade_price_keyboard);

        priceKeyBoard.setInput(new PbQuickTradePriceKeyBoard.IPPriceData() {
            @Override
            public EditText getPriceEdit() {
                return getPriceEditOf(PbQuickTradePopWindow.this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return tradeData.getStockRecord();
            }

            @Override
            public float getMiniPriceStep() {
                return minPriceStep;
            }
        }, new PbQuickTradePriceKeyBoard.OPPriceUpdate() {
            @Override
            public void updatePrice() {
                updatePriceBtn(false);
            }

            @Override
            public void refreshKMSL() {
                refreshKMSLAmount();
            }
        });
    }

    private String getPriceEditContentFor(int dirctionID, boolean bShowZTFlag, char kpbz) {
        return priceKeyBoard.getPriceEditContent(dirctionID, bShowZTFlag, kpbz);
    }

    public static EditText getPriceEditOf(PbQuickTradePopWindow popWindow) {
        return popWindow.getPriceEditText();
    }

    private EditText getCountEditor() {
        return getCountEditText();
    }

    /**
     * 设置默认挂单数量
     */
    private void refreshTradeCount() {
        if (getTradeCount() != null) {
            // '--' when there is no contract; otherwise the default count for the trade code, with
            // isQH taken from the market id and group flag.
            if (null == tradeData.getCodeInfoForTrade()) {
                getTradeCount().setText("--");
            }else{
                PbCodeInfo ci = tradeData.getCodeInfoForTrade();
                int count = getDefaultCount(ci);
                getTradeCount().setText(String.valueOf(count));
            }
        }
    }

    private int getDefaultCount(PbCodeInfo ci) {
        boolean isQH = PbDataTools.isStockQHQiQuan(ci.MarketID, ci.GroupFlag);
        return PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(getTradeCode(), isQH);
    }

    /**
     * These static forwarders call members of a given window; the anonymous classes and lambdas in
     * this class use them to reach those members.
     */
    public static String getTradeCodeOf(PbQuickTradePopWindow popWindow) {
        return popWindow.getTradeCode();
    }

    public static String getTradeMarketOf(PbQuickTradePopWindow popWindow) {
        return popWindow.getTradeMarket();
    }

    public static int getOwnerOf(PbQuickTradePopWindow popWindow) {
        return popWindow.getOwner();
    }

    public static int getReceiverOf(PbQuickTradePopWindow popWindow) {
        return popWindow.getReceiver();
    }

    public static void showToastFor(PbQuickTradePopWindow popWindow, String tips) {
        popWindow.showToast(tips);
    }

    private void showToast(String tips) {
        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
    }

    public static void buildAndSendOrderFor(PbQuickTradePopWindow popWindow, String tradePrice, int count, char dir, boolean pjSupport) {
        popWindow.sendOrderRecords(tradePrice, count, dir, pjSupport);
    }

    /**
     * Guarded so the helper is built once per instance; its callbacks read the current code,
     * market, contract and page id on every call, so it follows stock changes without being
     * rebuilt.
     */
    private void initBZJUtil() {
        if (pbBZJLUtil == null) {
            pbBZJLUtil = new PbBZJLUtil(new PbBZJLUtil.IPPBZJData() {
                @Override
                public String getTradeCode() {
                    return getTradeCodeOf(PbQuickTradePopWindow.this);
                }

                @Override
                public String getMarketCode() {
                    return getTradeMarketOf(PbQuickTradePopWindow.this);
                }

                @Override
                public PbCodeInfo getStockRecord() {
                    return tradeData.getCodeInfoForTrade();
                }

                @Override
                public int getOwner() {
                    return getOwnerOf(PbQuickTradePopWindow.this);
                }

                @Override
                public int getReceiver() {
                    return getReceiverOf(PbQuickTradePopWindow.this);
                }
            });
        }
    }

    /**
     * Relies on initBZJUtil having run, which both constructors do; the answer returns through
     * updateBZJData.
     */
    public void requestBZJ() {
        pbBZJLUtil.requestBZJ();
    }

    /**
     * Passes the response and its request id to the helper, then redraws the BZJ view while the
     * panel is visible.
     */
    public void updateBZJData(JSONObject responseObj, int requestID) {
        if (pbBZJLUtil != null) {
            pbBZJLUtil.updateBZJData(responseObj, requestID);
            if(this.getVisibility() == VISIBLE) {
                updateBZJView();
            }
        }
    }


    /**
     * Requires a contract, current trade data and a connection state of 1709. It then resets the
     * pankou KMSL display and, when the delay door is open, restarts the door and queues
     * requestKmslWithRetry on the shared executor, so the polling sleeps stay off the calling
     * thread.
     */
    public void refreshKMSLAmount() {
        if (null == tradeData.getCodeInfoForTrade())
        {
            return;
        }
        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == mTradeData)
        {
            return;
        }
        // 只在指定的交易连接状态下请求
        if(mTradeData.mCurrentConnectState != 1709){
            return;
        }

        PbLog.d("refreshKMSLAmount", " refresh kmsl. contract:");
        if(miniPankou!=null) {
            miniPankou.initKMSL();
        }
        if (kmslDelayDoor == null) {
            kmslDelayDoor = new PbDelayDoor();
        }

        //延迟显示
        boolean show = kmslDelayDoor.isDoorOpen();
        if (!show) {
            return;
        }
        kmslDelayDoor.setStart(200L);
        PbPublicExecutorServices.getPubService().execute(()-> {
                    requestKmslWithRetry();
                }
        );

    }

    // 可开数量请求，如果10次都没有得到买价或卖价，则取消这次请求
    private void requestKmslWithRetry() {
        // Polls the keyboard every 500 ms while both prices are '0' or '----'. Example: the buy
        // price turns valid at the third re-read, leaving the counter at 3, and both prices are
        // requested; if neither turns valid the counter reaches 10 after about five seconds and
        // nothing is sent. The contract is checked again because it can be cleared during the
        // wait.
        String buyPrice = priceKeyBoard.getPriceEditContent('0');
        String sellPrice = priceKeyBoard.getPriceEditContent('1');
        int maxCountThread = 0;
        while ((buyPrice.equalsIgnoreCase("0") || buyPrice.equalsIgnoreCase("----")) && (sellPrice.equalsIgnoreCase("0") || sellPrice.equalsIgnoreCase("----")) && maxCountThread < 10) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            buyPrice = priceKeyBoard.getPriceEditContent('0');
            sellPrice = priceKeyBoard.getPriceEditContent('1');
            maxCountThread++;
        }
        if (maxCountThread < 10) {
            if (tradeData.getCodeInfoForTrade()==null){
                return;
            }
            requestKMSL(buyPrice, sellPrice, '0');
        }
    }

    private String getTradeCode() {
        // Empty string without a contract; callers treat an empty code or market as a reason to
        // stop.
        if (tradeData.getCodeInfoForTrade() == null) {
            return "";
        }
        return PbTradeUtils.getTradeStockCode(tradeData.getCodeInfoForTrade());
    }

    private String getTradeMarket() {
        if (tradeData.getCodeInfoForTrade() == null) {
            return "";
        }
        return PbTradeUtils.getTradeMarketCode(tradeData.getCodeInfoForTrade());
    }

    private EditText getPriceEditText() {
        return priceEditText;
    }

    private EditText getTradePrice() {
        return getPriceEditText();
    }

    /**
     * Owner and receiver are both the page id.
     */
    private int getOwner() {
        return getPageId();
    }

    private EditText getCountEditText() {
        return countEditText;
    }

    private EditText getTradeCount() {
        return getCountEditText();
    }

    private int getReceiver() {
        return getPageId();
    }

    private static void onContractUnsupportedConfirm(View view) {

    }

    private TextView getBuyPrice() {
        if (buyPriceView == null) {
            buyPriceView = (PbTextView) rootView.findViewById(R.id.tv_buy_price);
        }
        return buyPriceView;
    }

    public void updateKCViews() {
        // Finds the cancel views lazily from cdParentView and stops when they are not there.
        // cdTextView is hidden in both branches; the layout and each side's cancel-all button show
        // only while that side has orders, and the cd button colour marks whether any exist.
        if (cdTextView == null) {
            initCdViews(cdParentView);
        }
        if(cdTextView ==null){
            return;
        }
        if(hasBuyCDWT() || hasSellCDWT()) {
            cdLayout.setVisibility(View.VISIBLE);
            cdTextView.setVisibility(View.GONE);
            if (hasBuyCDWT()) {
                buyAllCdView.setVisibility(View.VISIBLE);
            }else{
                buyAllCdView.setVisibility(View.GONE);
            }
            if(hasSellCDWT()){
                sellAllCdView.setVisibility(View.VISIBLE);
            }else{
                sellAllCdView.setVisibility(View.GONE);
            }
            setCDButtonPressState(true);

        }else{
            cdTextView.setVisibility(View.GONE);
            buyAllCdView.setVisibility(View.GONE);
            sellAllCdView.setVisibility(View.GONE);
            setCDButtonPressState(false);
        }
    }

    public boolean hasBuyCDWT(){
        return buyCancelableOrders != null && buyCancelableOrders.size()>0;
    }


    private void initCdViews(View view){
        if(view != null){
            cdLayout = (RelativeLayout) view.findViewById(R.id.rl_cd);
            sellAllCdView = (TextView) view.findViewById(R.id.tv_sell_all_cd);
            buyAllCdView = (TextView) view.findViewById(R.id.tv_buy_all_cd);
            cdTextView = (TextView) view.findViewById(R.id.tv_cd);
        }
    }

    private void initCdClickListeners() {
        // Listeners are attached only when sellAllCdView was found; the other two views are then
        // used without a check, so the layout must provide all three together.
        if (sellAllCdView != null) {
            sellAllCdView.setOnClickListener(this::onSellAllCdClick);
            buyAllCdView.setOnClickListener(this::onBuyAllCdClick);
            cdTextView.setOnClickListener(this::onCdClick);
        }
    }

    /**
     * Sell cancel-all, buy cancel-all and the plain cd button, for which cancelOrders picks the
     * side.
     */
    private void onSellAllCdClick(View v) {
        cancelOrders(true, false);
    }

    private void onBuyAllCdClick(View v) {
        cancelOrders(true, true);
    }

    private void onCdClick(View v) {
        cancelOrders(false, false);
    }

    private void initFanShouView(View view){
        if(view != null){
            fanShouView = (TextView)view.findViewById(R.id.tv_fanshou);
            if(fanShouView != null ){
                fanShouView.setOnClickListener(this::onFanShouClick);
            }
        }
    }



    public boolean hasSellCDWT(){
        return sellCancelableOrders!=null && sellCancelableOrders.size()>0;
    }
    public boolean hasCDWT(){
        return hasBuyCDWT() || hasSellCDWT();
    }
    /**
     * True only when both sides have cancelable orders.
     */
    public boolean isMultiDireciton(){
        return hasBuyCDWT() && hasSellCDWT();
    }


    /**
     * These getters need rootView and cache the view on first lookup; the fields may already hold
     * views assigned in initWindow.
     */
    private TextView getBuyField() {
        if (buyFieldView == null) {
            buyFieldView = (PbTextView) rootView.findViewById(R.id.tv_buy_field);
        }
        return buyFieldView;
    }

    private TextView getCloseField() {
        if (closeFieldView == null) {
            closeFieldView = (PbTextView) rootView.findViewById(R.id.tv_offset_field);
        }
        return closeFieldView;
    }

    private TextView getCloseTip() {
        if (closeTipView == null) {
            closeTipView = (PbTextView) rootView.findViewById(R.id.tv_offset_tip);
        }
        return closeTipView;
    }

    private TextView getSellPrice() {
        if (sellPriceView == null) {
            sellPriceView = (PbTextView) rootView.findViewById(R.id.tv_sell_price);
        }
        return sellPriceView;
    }

    private TextView getSellField() {
        if (sellFieldView == null) {
            sellFieldView = (PbTextView) rootView.findViewById(R.id.tv_sell_field);
        }
        return sellFieldView;
    }


    private View getBuyWTBtn() {
        if (buyWTLayout == null) {
            buyWTLayout = (PbLinearlayout) rootView.findViewById(R.id.buy_layout);
        }
        return buyWTLayout;
    }

    private View getCloseWTBtn() {
        if (closeWTLayout == null) {
            closeWTLayout = (PbLinearlayout) rootView.findViewById(R.id.offset_layout);
        }
        return closeWTLayout;
    }

    private View getSellWTBtn() {
        if (sellWTLayout == null) {
            sellWTLayout = (PbLinearlayout) rootView.findViewById(R.id.sell_layout);
        }
        return sellWTLayout;
    }

    private static void onLoginExpiredConfirm(View v){

    }

    private static void onNotTradableConfirm(View v){

    }
    private static void onPriceEmptyConfirm(View v){

    }
    private static void onCountInvalidConfirm(View v){

    }


    private boolean isLoggedIn() {
        // Login state is judged from the quote record; no quote record counts as logged out.
        if(tradeData.getStockRecord()==null){
            return false;
        }
        return PbTradeUtils.isInLoginState(tradeData.getStockRecord());
    }

    /** 下单前校验登录状态、合约、价格和数量 */
    private boolean checkTradeReady() {
        // Checks run in order and the first failure shows one non-cancelable dialog and returns
        // false: login, trade-list flag, empty price box, then count. The online time is reset
        // only after login and tradability pass.
        if (!isLoggedIn()) {
            new PbAlertDialog(context).builder().setTitle("提示")
                .setMsg("该户已退出交易登录").setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("确认", PbQuickTradePopWindow::onLoginExpiredConfirm).show();
            return false;
        }
        if (!isTradeListEnabled()) {
            new PbAlertDialog(context).builder().setTitle("提示")
                .setMsg("该合约暂不支持交易").setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("确认", PbQuickTradePopWindow::onNotTradableConfirm).show();
            return false;
        }
        PbJYDataManager.getInstance().resetOnlineTime();
        if (getTradePrice().getText().toString().isEmpty()) {
            new PbAlertDialog(context).builder().setTitle("提示").setMsg("请输入委托价格")
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", PbQuickTradePopWindow::onPriceEmptyConfirm).show();
            return false;
        }
        String count = getTradeCount().getText().toString();
        // The count must parse to more than 0, so '', '0' and '--' fail; on success missing JSD
        // data is checked before the order continues.
        if (!TextUtils.isEmpty(count) && PbSTD.StringToInt(count) > 0) {
            PbTradeJSDManager.getInstance().checkMissingJSD(null);
            return true;
        }
        new PbAlertDialog(context).builder().setTitle("提示")
            .setMsg("请输入有效委托数量").setCancelable(false)
            .setCanceledOnTouchOutside(false).setPositiveButton("确认", PbQuickTradePopWindow::onCountInvalidConfirm).show();
        return false;
    }

    public void updateKC() {
         // Reloads the cancelable orders and redraws the cancel views; runs on stock change, on
         // show and on holding updates.
         loadCancelableOrders();
         updateKCViews();
    }

    private void loadCancelableOrders() {
        // Without current trade data or its cancelable list the previous lists are kept; once the
        // list exists both are cleared, even when the market or code then turns out empty. Entries
        // must be speculation and match the trade market and code case-insensitively.
        PbTradeData _mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (_mTradeData == null) {
            return;
        }
        ArrayList records = _mTradeData.GetDRWT_CD();
        if (null == records) {
            return;
        }
        buyCancelableOrders.clear();
        sellCancelableOrders.clear();

        final String tradeMarket = getTradeMarket();
        final String tradeCode = getTradeCode();
        if ((TextUtils.isEmpty(tradeMarket)) || (TextUtils.isEmpty(tradeCode))) {
            return;
        }

        for (int i = 0; i < records.size(); i++) {
            JSONObject record = (JSONObject) records.get(i);
            String mWTMarketCode = record.getAsString("54");
            String mWTStockCode = record.getAsString("63");
            String mCCLB = record.getAsString("119");
            if (!PbDataTools.isSpeculation(mCCLB)) {
                continue;
            }
            if (mWTMarketCode.equalsIgnoreCase(tradeMarket) && mWTStockCode.equalsIgnoreCase(tradeCode)) {
                // 买卖方向
                String mMMLB = record.getAsString("112");
                // A field 112 value parsing to 0 files the order under buy; any other value files
                // it under sell.
                if (PbSTD.StringToValue(mMMLB) == 0) {
                    buyCancelableOrders.add(record);
                } else {
                    sellCancelableOrders.add(record);
                }
            }
        }
    }

    public void setGoTrade(View.OnClickListener onClickListener){
        if(miniPankou!=null) {
            miniPankou.setGoToTrade(onClickListener);
        }
    }

    public void showGoTrade(boolean show) {
        if (miniPankou != null) {
            miniPankou.showGotoTrade(show);
        }
    }

    public void setCdParentView(View view) {
        cdParentView = view;
    }

    /**
     * Attaches the pankou and wires its cancel and fanshou views; initWindow runs the same view
     * setup again with cdParentView, so either order of calls works.
     */
    public void setPanKouView(PbQuickTradeMiniPankou pankou) {
        miniPankou = pankou;
        setCdParentView(pankou);
        initCdViews(cdParentView);
        initFanShouView(miniPankou);
        initCdClickListeners();
    }

    /**
     * The data must be set before initWindow runs because onStockChange reads tradeData; the
     * layout is inflated only on the first call.
     */
    public void setIPData(IPQuickTradeData data) {
        tradeData = data;
        if (rootView == null) {
            initWindow(getContext());
        }
        onStockChange();
    }


    /**
     * Order matters: the cancel arrays exist before loadCancelableOrders can run, the keyboards
     * are found before hidePriceKeyboard and onThemeChanged touch them, and setup ends by hiding
     * keyboards and close views and redrawing BZJ and theme.
     */
    private void initWindow(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(portraitOrientation) {
            rootView = layoutInflater.inflate(R.layout.pb_quick_trade_auto_window, this);
        }else{
            rootView = layoutInflater.inflate(R.layout.pb_quick_trade_auto_window_land, this);
        }
        loadStyleFromPref();
        buyCancelableOrders = new JSONArray();
        sellCancelableOrders = new JSONArray();
        upLayout = rootView.findViewById(R.id.pb_quick_trade_up_rl);
        buyOffsetView = (PbTextView) rootView.findViewById(R.id.tv_buy_offset);
        buyOffsetView.setOnClickListener(this);
        sellOffsetView = (PbTextView) rootView.findViewById(R.id.tv_sell_offset);
        sellOffsetView.setOnClickListener(this);
        countEditText = (PbEditText) rootView.findViewById(R.id.trade_count);
        priceEditText = (PbEditText) rootView.findViewById(R.id.trade_price);
        sellPriceView = (PbTextView)rootView.findViewById(R.id.tv_sell_price);
        buyPriceView = (PbTextView)rootView.findViewById(R.id.tv_buy_price);
        sellWTLayout = (PbLinearlayout)rootView.findViewById(R.id.sell_layout);
        buyWTLayout = (PbLinearlayout)rootView.findViewById(R.id.buy_layout);
        // A dialog builder is made up front; processZdWT and the close paths still create one when
        // this field is null.
        alertDialog = new PbAlertDialog(this.context).builder();
        updateCloseWTVisibility();

        buyOffsetView.setOnClickListener(this::onBuyOffsetClick);
        sellOffsetView.setOnClickListener(this::onSellOffsetClick);
        getSellWTBtn().setOnClickListener(this::onSellWTClick);
        getBuyWTBtn().setOnClickListener(this::onBuyWTClick);
        getCloseWTBtn().setOnClickListener(this::onCloseWTClick);

        initInputListeners(priceEditText, countEditText);

        if (getNextButtonView() != null)
        {
            getNextButtonView().setOnClickListener(this::onNextButtonClick);
        }
        initCountKeyBoard();
        initPriceKeyBoard();
        initCdViews(cdParentView);
        initFanShouView(cdParentView);


        hideCountKeyboard();
        hidePriceKeyboard();
        hideCloseViews();

        updateBZJView();
        //统一更新主题
        onThemeChanged();
        PbLog.d("QuickTrade-landswitch-", " initWindow. price mode:" + priceKeyBoard.getPriceMode() + " input price:" + getTradePrice().getText().toString() + " input count:" + getTradeCount().getText().toString());
    }

    /**
     * isInputPrice true selects the highlighted border and false the normal one, each in a dark or
     * light variant chosen from the current theme.
     */
    private void setInputBoxBackground(View _view, boolean isInputPrice) {
        if (_view != null) {
            if (isInputPrice) {//选中状态
                if (PbThemeManager.getInstance().isBlackTheme()) {//暗黑模式
                    _view.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected_black));
                } else {
                    _view.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected));
                }
            } else {
                if (PbThemeManager.getInstance().isBlackTheme()) {//暗黑模式
                    _view.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal_black));
                } else {
                    _view.setBackground(context.getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal));
                }
            }
        }
    }


    /**
     * 设置初始的价格和数量
     */
    public void setInitPriceAndVolume() {
        // The contract type defaults to normal when no contract is set, so price mode 33 is forced
        // only for a TAS contract. The chaoYi state is restored from preferences, the default
        // count applied, and the counters and positionState cleared, so updateOrderPriceBtn must
        // run afterwards to count holdings again.
        PbHQDefine.STOCK_ATTR stockAttr = PbHQDefine.STOCK_ATTR.STOCK_NORMAL;
        if(null!= tradeData.getCodeInfoForTrade()) {
            stockAttr = PbDataTools.getStockAttr("", tradeData.getCodeInfoForTrade().ContractID);
        }
        priceKeyBoard.initPriceMode();

        if (PbHQDefine.STOCK_ATTR.STOCK_TAS == stockAttr) {
            priceKeyBoard.setPriceMode(33);
        }
        if (priceKeyBoard.getChaoYIFromPref()) {
            priceKeyBoard.restoreChaoYIState(true);
        }
        //根据股票数量设置默认下单数
        countKeyBoard.setDefaultAmountChange();
        refreshTradeCount();
        positionState = 0;
        sellHoldStock = 0;
        sellHoldStockToday = 0;
        buyHoldStock = 0;
        buyHoldStockToday = 0;

        PbLog.d(TAG, " set init price and volume. price:" + this.getTradePriceString() + " volume:" + this.getTradeCountString() );

    }

    public void refreshMinPriceStep(){
        // Reset to 0.01 first, so a contract without a stored step, or one not in the trade list,
        // never keeps the previous contract's step.
        minPriceStep = 0.01f;
        if (null == tradeData.getCodeInfoForTrade()) {
            return;
        }
        if(!isTradeListEnabled()){
            return;
        }
        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if ((null == mTradeData)) {
            return;
        }
        String tradeMarketCode = getTradeMarket();
        String tradeStockCode = getTradeCode();

        if ((TextUtils.isEmpty(tradeMarketCode)) || (TextUtils.isEmpty(tradeStockCode))) {
            return;
        }

        String miniPriceIndicator = mTradeData.getMiniPrice(tradeMarketCode, tradeStockCode);
        if (!TextUtils.isEmpty(miniPriceIndicator)) {
            minPriceStep = PbSTD.StringToValue(miniPriceIndicator);
        }
    }

    /**
     * 显示数字键盘
     */
    private void showCountKeyboard() {
        // Only one custom keyboard is open at a time: showing one hides the other, and in
        // landscape the next button appears with it.
        if (priceKeyBoard != null) {
            priceKeyBoard.hideKeyBoard();
        }
        if (countKeyBoard != null) {
            countKeyBoard.showKeyboard();
        }
        if(!portraitOrientation) {
            if (getNextButtonView() != null) {
                getNextButtonView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示价格键盘
     */
    private void showPriceKeyboard() {
        if (countKeyBoard != null) {
            countKeyBoard.hideKeyboard();
        }
        if (priceKeyBoard != null) {
            priceKeyBoard.showKeyBoard();
        }

        if(!portraitOrientation) {
            if (getNextButtonView() != null) {
                getNextButtonView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏数字键盘
     */
    private void hideCountKeyboard() {
        if (countKeyBoard != null) {
            countKeyBoard.hideKeyboard();
        }

        if(!portraitOrientation) {
            if (getNextButtonView() != null) {
                getNextButtonView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * 撤单操作（合并一键撤单）
     *
     * @param clearAll  true 一键撤单，false 按现有挂单方向撤单
     * @param clearBuy  true （一键）买撤单,false （一键）卖撤单
     */
     private void cancelOrders(boolean clearAll, boolean clearBuy) {
         // The first block stops with a toast when neither side has orders and notes whether the
         // buy list is non-empty. For clearAll the requested side must have orders; otherwise the
         // side is picked automatically, buy first. Example: empty buy list, sell list of 2,
         // clearAll false gives clearBuyFlag false, so both sell orders are cancelled.
         boolean hasBuyOrders;
         if (buyCancelableOrders != null && buyCancelableOrders.size() > 0) {
             hasBuyOrders = true;
         } else {
             if (sellCancelableOrders == null || sellCancelableOrders.size() <= 0) {
                 Toast.makeText(this.context, " 当前合约没有可撤挂单。", Toast.LENGTH_SHORT).show();
                 return;
             }
             hasBuyOrders = false;
         }

         boolean clearBuyFlag = clearBuy;

        if (clearAll) {
            if (clearBuyFlag) {
                //如果是买撤单，并且买撤单为空，return
                if (buyCancelableOrders == null || buyCancelableOrders.size() == 0) {
                    Toast.makeText(this.context, "错误！当前合约没有多单可撤。", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                //如果是卖撤单，并且卖撤单为空，return
                if (sellCancelableOrders == null || sellCancelableOrders.size() == 0) {
                    Toast.makeText(this.context, "错误！当前合约没有空单可撤。", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            clearBuyFlag = hasBuyOrders;
        }

         JSONArray selectItemsArray = new JSONArray();
         // 有待撤单数的委托列表
         final ArrayList<PbTradeLocalRecord> waitRecords = new ArrayList<PbTradeLocalRecord>();
         if (clearBuyFlag) {
             selectItemsArray.addAll(buyCancelableOrders);
         } else {
             selectItemsArray.addAll(sellCancelableOrders);
         }

        // Each cancelable order becomes a PbTradeLocalRecord with the fields Request_WTCD needs;
        // the display name is replaced by the name-table name, with the code appended when both
        // isStockQHQiQuan and isStockGZQiQuan are false.
        for (int i = 0; i < selectItemsArray.size(); i++) {
            PbTradeLocalRecord filterRecord = new PbTradeLocalRecord();
            JSONObject item = (JSONObject) selectItemsArray.get(i);
            filterRecord.mStockCode = item.getAsString("63");
            filterRecord.mStockMC = item.getAsString("64");
            filterRecord.mWTBH =item.getAsString("65");
            filterRecord.mWTSHJ = item.getAsString("160");

            filterRecord.mMarketCode = item.getAsString("54");
            filterRecord.mXWH = PbTradeData.getXWH(filterRecord.mMarketCode, item.getAsString("161"));

            filterRecord.mXDXW = item.getAsString("162");
            filterRecord.mWTZT = item.getAsString("156");
            filterRecord.mWTZTMC = item.getAsString("157");

            StringBuffer hqMarketCode = new StringBuffer();
            StringBuffer hqStockCode = new StringBuffer();
            // The trade market and code are converted to the quote-side market id and code to find
            // the name-table item.
            int hq_marketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(filterRecord.mMarketCode, filterRecord.mStockCode, hqMarketCode, hqStockCode);
            String stock_code = hqStockCode.toString();
            PbNameTableItem pbNameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) (hq_marketId), stock_code);
            if (pbNameTableItem != null) {
                boolean isQiHuo = PbDataTools.isStockQHQiQuan(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag);
                boolean isGuZhi = PbDataTools.isStockGZQiQuan(pbNameTableItem.MarketID, pbNameTableItem.GroupFlag);
                filterRecord.mStockMC = pbNameTableItem.ContractName;
                if (!isQiHuo && !isGuZhi) {
                    filterRecord.mStockMC = filterRecord.mStockMC +" ("+filterRecord.mStockCode+")";
                }
            }


            filterRecord.mWTPrice =item.getAsString("129");
            filterRecord.mWTSL = item.getAsString("130");
            String mCJSL =item.getAsString("113");

            // A missing or empty field 130 or 113 counts as 0. Example: ordered 10 and dealt 4
            // gives mKCSL '6'.
            int wtslCount = 0;
            if (filterRecord.mWTSL != null) {
                if (filterRecord.mWTSL.length() == 0) {
                    filterRecord.mWTSL = "0";
                    wtslCount = 0;
                } else {
                    wtslCount = (int) PbSTD.StringToValue(filterRecord.mWTSL);
                }
            } else {
                wtslCount = 0;
            }
            int dealCount = 0;
            if (mCJSL != null) {
                if (mCJSL.length() == 0) {
                    mCJSL = "0";
                    dealCount = 0;
                } else {
                    dealCount = (int) PbSTD.StringToValue(mCJSL);
                }
            } else {
                dealCount = 0;
            }
            int kcCancelCount = wtslCount - dealCount;
            filterRecord.mKCSL = PbSTD.IntToString(kcCancelCount);
            filterRecord.mKZZD = item.getAsString("44");
            // mGDZH is derived from the market and field 52 only when the new record has none.
            if(TextUtils.isEmpty(filterRecord.mGDZH)){
                filterRecord.mGDZH = PbTradeData.getGDZH(filterRecord.mMarketCode, "", item.getAsString("52"));
            }
            waitRecords.add(filterRecord);
        }

        if (waitRecords.size() == 0) {
            if (clearBuyFlag) {
                Toast.makeText(this.context, "当前合约没有多单可撤。", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.context, "当前合约没有空单可撤。", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        PbLog.d(TAG, " cancel wt direction is" + (clearBuyFlag ? "buy" : " sell"));
        //批量撤单操作
        boolean isConfirmCDSetting = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
        if(isConfirmCDSetting){
            String msg ="";
            if(clearBuyFlag){
                msg = "确认对当前合约挂单进行多单全撤操作吗？";
            }else{
                msg = "确认对当前合约挂单进行空单全撤操作吗？";
            }
            new PbAlertDialog(this.context).builder()
                .setTitle("撤单")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMsg(msg)
                .setPositiveButton("确认", view -> cancelRecordsFor(this, waitRecords)).setNegativeButton("取消", view -> {
            }).show();
        }else {
            cancelRecords(waitRecords);
        }
    }

    public static void cancelRecordsFor(PbQuickTradePopWindow wind, ArrayList<PbTradeLocalRecord> waitRecords) {
        wind.cancelRecords(waitRecords);
    }

    /**
     * Sends the cancels on a shared background thread, 100 ms apart. cancelWtSuccess is cleared
     * first, and the response side sets it through setWTCDSuccessFlag.
     */
    private void cancelRecords(ArrayList<PbTradeLocalRecord> records) {
        // When the connection precheck fails nothing is sent and the success flag keeps its value.
        if(!wtPrehandleTradeConnected()){
            return;
        }
        // 重置成功标识
        cancelWtSuccess = false;
        PbPublicExecutorServices.getPubService().execute(() -> {
            // The list is iterated on the shared executor after this method returns, so the caller
            // must not change it afterwards.
            for (PbTradeLocalRecord iRecord : records) {
                PbJYDataManager.getInstance().Request_WTCD(
                    -1, getOwner(), getReceiver(), iRecord.mWTBH, iRecord.mWTSHJ, iRecord.mGDZH, iRecord.mMarketCode, iRecord.mStockCode, iRecord.mXWH, iRecord.mXDXW, iRecord.mKZZD);
                try {
                    Thread.sleep(100L);//连续撤单请求之间留出间隔
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PbLog.d(TAG, " cancel wt:" + iRecord.contractName + " price:" + iRecord.mWTPrice +  " code:" + iRecord.mStockCode
                           + " market:" + iRecord.mMarketCode + " number:" + iRecord.mKCSL);
            }
        });
    }

    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance()
                .wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    private void onBuyWTClick(View v) {
        //首先将键盘隐藏掉
        resetKeyboards();
        if (!checkTradeReady()) {//校验
            return;
        }

        onBuyOpenClick();
    }

    private void onFanShouClick(View v){
        toggleChiCangPop(true);

    }

    private void onSellWTClick(View v) {
        //首先将键盘隐藏掉
        resetKeyboards();
        if (!checkTradeReady()) {//校验
            return;
        }

        onSellOpenClick();
    }

    private void onCloseWTClick(View v) {
        // Unlike the buy and sell buttons, the combined close button leaves the keyboards open.
        if (!checkTradeReady()) {//校验
            return;
        }

        onOffsetOrderClick();
    }

    private void onBuyOffsetClick(View v) {
        // The separate close panel is hidden before validation, so in lock state it must be opened
        // again for another attempt.
        hideCloseViews();
        resetKeyboards();
        if (!checkTradeReady()) {
            return;
        }
        buyOffsetOrder();
    }

    private void onSellOffsetClick(View v) {
        hideCloseViews();
        resetKeyboards();
        if (!checkTradeReady()) {
            return;
        }
        sellOffsetOrder();
    }

    /** 获取是否需要委托二次确认的配置 */
    private boolean getTradeConfirm() {
        return PbPreferenceEngine.getInstance().getBoolean(
            "MySettingConfig", "ISQHQuickTradeConfirm", true);
    }

    private boolean isPingJinMarket() {
        // Decides whether sendOrderRecords fills the close-today part first.
        return PbTradeData.IsTradeMarketSupportPingJin(getTradeMarket());
    }

    /** 获取确认弹窗倒计时的时间 */
    private int getZDCDTime() {
        // Defaults to 0, which leaves the dialogs without a countdown.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
            "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    /** 开多 **/
    private void onBuyOpenClick() {
        // Simple style sends through the automatic open/close split; full style shows a plain
        // open-order confirmation.
        orderDirection = '0';
        orderKpbz = '0';
        if(simpleStyle) {
            submitLimitOrder('0', '0');
        }else{
            showOrderConfirmDialog('0', '0', "买入开仓", "确认买入开仓");
        }

    }

    /** 开空*/
    private void onSellOpenClick() {
        orderDirection = '1';
        orderKpbz = '0';
        if (simpleStyle) {
            submitLimitOrder('1', '0');
        }else{
            showOrderConfirmDialog('1', '0', "卖出开仓", "确认卖出开仓");
        }
    }

    /** 自动开平下单 */
    private void submitLimitOrder(char mmlb, char kpbz) {
        // The price is read for orderDirection, which the open handlers set equal to mmlb just
        // before. The record carries the count box text and the account fields for the trade
        // market, and processZdWT splits it against opposite holdings with close-today first.
        String tradePrice = priceKeyBoard.getPriceEditContent(orderDirection);
        if (isPriceInvalid(tradePrice, mmlb)) {
            return;
        }
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        PbTradeLocalRecord record = new PbTradeLocalRecord();
        String tradeMarket = getTradeMarket();
        String tradeCode = getTradeCode();
        String gdzh = currentTradeData.GetGDZHFromMarket(tradeMarket, "");
        String xwh = currentTradeData.GetXWHFromMarket(tradeMarket);
        record.mMarketCode = tradeMarket;
        record.mStockCode = tradeCode;
        record.mMMLB = mmlb;
        record.mKPBZ = kpbz;
        record.mWTSL = getTradeCount().getText().toString();
        record.mWTPrice = tradePrice;
        record.mGDZH = gdzh;
        record.mXWH = xwh;
        record.mSJType = '0';
        processZdWT(record, true);
    }

    /** 开仓委托确认弹窗 */
    private void showOrderConfirmDialog(char mmlb, char kpbz, String jylx, String confirmText) {
        // Validates the price, then sends at once when confirmation is off; otherwise the shared
        // dialog is dismissed or created, cleared and filled with name, exchange id, price and
        // count. The count is read again when confirm is pressed.
        String tradePrice = priceKeyBoard.getPriceEditContent(mmlb);
        if (isPriceInvalid(tradePrice, mmlb)) {
            return;
        }
        PbCodeInfo ci = tradeData.getCodeInfoForTrade();
        if (ci == null) {
            return;
        }
        if (!getTradeConfirm()) {
            sendSingleOrder(mmlb, kpbz, tradePrice, getTradeCount().getText().toString());
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(context).builder();
            }
            alertDialog.clear();
            applyZdcdTimeReminder();
            alertDialog.setTitle("委托确认")
                       .setOptionInfo(ci.ContractName, ci.ExchContractID, getPricePrefix() + tradePrice, getTradeCount().getText().toString(), null)
                       .setOptionJYLX(jylx)
                       .setCancelable(false).setCanceledOnTouchOutside(false)
                       .setPositiveButton(confirmText, view -> onOpenOrderConfirm(mmlb, kpbz, tradePrice, view))
                       .setNegativeButton("取消", view -> {
                       }).show();
        }
    }

    private void onOpenOrderConfirm(char mmlb, char kpbz, String tradePrice, View view) {
        sendSingleOrder(mmlb, kpbz, tradePrice, getTradeCount().getText().toString());
    }

    /** 按指定方向和开平标志直接发送一笔委托 */
    private void sendSingleOrder(char mmlb, char kpbz, String tradePrice, String count) {
        // Stops quietly without a contract or the trade-list flag; mBDFlag 0 and mSJType '0' are
        // fixed for these orders.
        if (tradeData.getCodeInfoForTrade() == null) {
            return;
        }
        if (!isTradeListEnabled()) {
            return;
        }
        String tradeMarket = getTradeMarket();
        String tradeCode = getTradeCode();
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        PbTradeLocalRecord record = new PbTradeLocalRecord();
        record.mMarketCode = tradeMarket;
        record.mStockCode = tradeCode;
        record.mGDZH = gdzh;
        record.mXWH = xwh;
        record.mMMLB = mmlb;
        record.mKPBZ = kpbz;
        record.mWTSL = count;
        record.mWTPrice = tradePrice;
        record.mSJType = '0';
        record.mBDFlag = 0;
        sendRecord(record);
    }

    /** 平仓按钮点击事件 */
    private void onOffsetOrderClick() {
        // No holdings stops with a dialog. States 1 and 2 set the close direction to '0' and '1';
        // lock state 3 opens the separate close buttons instead of sending. In state 0 with
        // holdings the previous orderDirection is kept. Price and count are then checked by
        // checkCountAndSend.
        if (noHoldings()) { //无持仓
            new PbAlertDialog(context).builder().setTitle("提示").setCancelable(false).setMsg("没有该合约的持仓（投机）可平").setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", view -> {
                }).show();
            return;
        }

        if (positionState == 1)
        {
            orderDirection = '0';
        } else if (positionState == 2)
        {
            orderDirection = '1';
        } else if (positionState == 3) {
            toggleBottomViews();
            return;
        }

        checkCountAndSend(orderDirection, isPingJinMarket());
    }

    /** 买平*/
    private void buyOffsetOrder() {
        orderDirection = '0';
        checkCountAndSend(orderDirection, isPingJinMarket());
    }

    /** 卖平*/
    private void sellOffsetOrder() {
        orderDirection = '1';
        checkCountAndSend(orderDirection, isPingJinMarket());
    }

    /** 校验输入合法性 */
    private void checkCountAndSend(char dir, boolean pjSupport) {
        // A count above the side's total holdings asks first; on confirm sendOrderRecords still
        // caps both parts at the holdings. Example: count 10 with today 2 and earlier 3 shows 5 in
        // the dialog and, if confirmed, sends close-today 2 and close 3.
        String tradePrice = priceKeyBoard.getPriceEditContent(dir);
        if (isPriceInvalid(tradePrice, dir)) {
            return;
        }
        int count = PbSTD.StringToInt(getTradeCount().getText().toString());
        int today = 0;
        int holds = 0;
        if (dir == '0') {
            today = buyHoldStockToday;
            holds = buyHoldStock;
        } else {
            today = sellHoldStockToday;
            holds = sellHoldStock;
        }
        int total = today + holds;
        if (count > total) {
            new PbAlertDialog(context).builder().setTitle("提示").setMsg(String.format("手机显示目前仅有%s手持仓可用，是否按照手机显示的手数发送委托", Integer.valueOf(total))).setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("确认", view -> {
                    buildAndSendOrderFor(this,tradePrice, count, dir, pjSupport);
                }).setNegativeButton("取消", view -> {
                }).show();
            return;
        }
        sendOrderRecords(tradePrice, count, dir, pjSupport);
    }

    private boolean isPriceInvalid(String price, char dir) {
        // Only price modes 0, 1 and 2 are checked: there an empty price, one containing '--', or
        // the TRADE_MARKET_PRICE value as text is rejected with a mode- and direction-specific
        // message. Other modes always pass.
        boolean invalid = false;
        int priceMode = priceKeyBoard.getPriceMode();
        if (priceMode == 0 || priceMode == 2 || priceMode == 1) {
            if (TextUtils.isEmpty(price) || price.contains("--") || price.equalsIgnoreCase(PbSTD.IntToString(TRADE_MARKET_PRICE))) {
                invalid = true;
                String tradePriceErrorMsg = PbTradeDetailUtils.getTradePriceErrorMsg(priceMode, dir);
                new PbAlertDialog(context).builder().setTitle("提示").setMsg(tradePriceErrorMsg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", view -> {
                    }).show();
            }
        }
        return invalid;
    }

    /** 发送平今、平仓委托 */
    private void sendOrderRecords(String tradePrice, int count, char dir, boolean pjSupport) {
        // Fills the shared close-today and close records for dir and splits count between them
        // from that side's holdings; the open record is cleared here too.
        String tradeMarket = getTradeMarket();
        String tradeCode = getTradeCode();
        if ((TextUtils.isEmpty(tradeMarket)) || (TextUtils.isEmpty(tradeCode))) {
            return;
        }
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        // 平仓委托记录
        if (mTradeRecordZDWTPC == null) {
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPC.clear();
        // 平今委托记录
        if (mTradeRecordZDWTPJ == null) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPJ.clear();
        // 自动委托记录
        if (mTradeRecordZDWT == null) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeRecordZDWT.clear();

        mTradeRecordZDWTPC.mStockCode = tradeCode;
        mTradeRecordZDWTPC.mMarketCode = tradeMarket;
        mTradeRecordZDWTPC.mWTPrice = tradePrice;
        mTradeRecordZDWTPC.mKPBZ = '1';
        mTradeRecordZDWTPC.mMMLB = dir;
        mTradeRecordZDWTPC.mGDZH = gdzh;
        mTradeRecordZDWTPC.mXWH = xwh;
        mTradeRecordZDWTPC.mSJType = '0';
        mTradeRecordZDWTPC.mWTSL = "0";

        mTradeRecordZDWTPJ.mStockCode = tradeCode;
        mTradeRecordZDWTPJ.mMarketCode = tradeMarket;
        mTradeRecordZDWTPJ.mWTPrice = tradePrice;
        mTradeRecordZDWTPJ.mKPBZ = '2';
        mTradeRecordZDWTPJ.mMMLB = dir;
        mTradeRecordZDWTPJ.mGDZH = gdzh;
        mTradeRecordZDWTPJ.mXWH = xwh;
        mTradeRecordZDWTPJ.mSJType = '0';
        mTradeRecordZDWTPJ.mWTSL = "0";
        int today = 0;
        int holds = 0;
        if (dir == '0') {
            today = buyHoldStockToday;
            holds = buyHoldStock;
        } else {
            today = sellHoldStockToday;
            holds = sellHoldStock;
        }
        // With close-today support the today part fills first. Example with today 2 and earlier 4:
        // count 5 gives close-today 2 and close 3; count 1 gives close-today 1 and close 0; count
        // 8 is capped to close-today 2 and close 4.
        if (pjSupport) {// 先平今，再平仓
            if (count < today + holds) {
                if (count <= today) {
                    holds = 0;
                } else {
                    holds = count - today;
                    count = today;
                }
            } else {
                count = today;
            }
        } else if (count < today + holds) {// 先平仓，再平今
            if (count > holds) {
                count -= holds;
            } else {
                holds = count;
                count = 0;
            }
        } else {
            count = today;
        }
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(count);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(holds);
        // Without confirmation only non-zero parts are sent, close-today first; with confirmation
        // the shared dialog is reset and showOffsetConfirmDialog decides which parts to list.
        if (!getTradeConfirm()) {
            if ((int) (PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL)) > 0) {// 大于0时才发
                sendRecord(mTradeRecordZDWTPJ);
            }
            if ((int) (PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL)) > 0) {
                sendRecord(mTradeRecordZDWTPC);
            }
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(context).builder();
            }
            alertDialog.clear();
            showOffsetConfirmDialog();
        }
    }

    /** 平今平仓二次确认弹窗 */
    private void showOffsetConfirmDialog() {
        // The non-zero parts are copied so the dialog buttons send exactly what is shown even if
        // the shared records change later; with both parts zero no dialog appears. One part gives
        // a single-row dialog, two give a two-row dialog with close-today first.
        PbCodeInfo ci = tradeData.getCodeInfoForTrade();
        if (ci == null) {
            return;
        }
        PbTradeLocalRecord recordPJ = null;
        PbTradeLocalRecord recordPC = null;
        if ((int) (PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL)) > 0) {
            recordPJ = new PbTradeLocalRecord();
            recordPJ.copy(mTradeRecordZDWTPJ);
        }
        if ((int) (PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL)) > 0) {
            recordPC = new PbTradeLocalRecord();
            recordPC.copy(mTradeRecordZDWTPC);
        }
        String pjInOutflag = "";
        if (mTradeRecordZDWTPJ.mMMLB == '0') {
            pjInOutflag = "买入平今";
        } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
            pjInOutflag = "卖出平今";
        }
        String alertDialog_pingcang_flag = "";
        if (mTradeRecordZDWTPC.mMMLB == '0') {
            alertDialog_pingcang_flag = "买入平仓";
        } else if (mTradeRecordZDWTPC.mMMLB == '1') {
            alertDialog_pingcang_flag = "卖出平仓";
        }
        if (recordPC == null && recordPJ == null) {
            return;

        }
        applyZdcdTimeReminder();
        if (recordPJ != null && recordPC == null) {
            PbTradeLocalRecord finalRecordPJ = recordPJ;
            alertDialog.setTitle("委托确认")
                       .setOptionInfo(ci.ContractName, ci.ExchContractID, getPricePrefix() + recordPJ.mWTPrice, recordPJ.mWTSL, null)
                       .setOptionJYLX(pjInOutflag).setCancelable(false)
                       .setCanceledOnTouchOutside(false)
                       .setPositiveButton("确认", view -> {
                           if (finalRecordPJ != null) sendRecordOf(this, finalRecordPJ);
                       }).setNegativeButton("取消", view -> {
            }).show();
        } else if (recordPJ == null && recordPC != null) {
            PbTradeLocalRecord finalRecordPC = recordPC;
            alertDialog.setTitle("委托确认")
                       .setOptionInfo(ci.ContractName, ci.ExchContractID, getPricePrefix() + recordPC.mWTPrice, recordPC.mWTSL, null)
                       .setOptionJYLX(alertDialog_pingcang_flag).setCancelable(false)
                       .setCanceledOnTouchOutside(false)
                       .setPositiveButton("确认", view -> {
                           if (finalRecordPC != null) sendRecordOf(this, finalRecordPC);
                       }).setNegativeButton("取消", view -> {
            }).show();

        } else {

            PbTradeLocalRecord finalRecordPJ1 = recordPJ;
            PbTradeLocalRecord finalRecordPC1 = recordPC;
            alertDialog.setCancelable(false)
                       .setOptionInfo(ci.ContractName, ci.ExchContractID, getPricePrefix() + recordPJ.mWTPrice, recordPJ.mWTSL, null)
                       .setOptionJYLX(pjInOutflag).setKJFS()
                       .setOptionInfo_fs(ci.ContractName, ci.ExchContractID, getPricePrefix() + recordPC.mWTPrice, recordPC.mWTSL)
                       .setOptionJYLX_fs(alertDialog_pingcang_flag)
                       .setCanceledOnTouchOutside(false)
                       .setPositiveButton("确认", view -> {
                          if (finalRecordPJ1 != null) sendRecordOf(this, finalRecordPJ1);
                          if (finalRecordPC1 != null) sendRecordOf(this, finalRecordPC1);
                       })
                       .setNegativeButton("取消", view -> {
                       })
                       .show();
        }


    }
    /**
     * Adds a countdown to the portrait dialog only when the stored time is positive.
     */
    private void applyZdcdTimeReminder() {
        int time = getZDCDTime();
        if (time > 0) {
            alertDialog.setTimeReminder(PbSTD.IntToString(time));
        }
    }
    public static ArrayList sendRecordOf(PbQuickTradePopWindow window,PbTradeLocalRecord record) {
        return window.sendRecord(record);
    }

    /** 自动开平逻辑判断*/
    public void processZdWT(PbTradeLocalRecord record, boolean sameDirectionOnly) {
        // 平仓委托记录
        if (mTradeRecordZDWTPC == null) {
            // Splits record into close-today, close and open parts against holdings opposite to
            // its direction. The three shared records are cleared and zeroed first, so the early
            // return without trade data leaves all of them at zero. Whatever the holdings do not
            // cover becomes the open part.
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPC.clear();
        // 平今委托记录
        if (mTradeRecordZDWTPJ == null) {
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        }
        mTradeRecordZDWTPJ.clear();
        // 正常委托记录
        if (mTradeRecordZDWT == null) {
            mTradeRecordZDWT = new PbTradeLocalRecord();
        }
        mTradeRecordZDWT.clear();
        // 重置委托量
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";
        PbTradeData _mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (_mTradeData == null) {
            return;
        }
        // A null map leads to the final else, where record is copied whole into the open record
        // and both hold counts stay 0, so the split below opens the full count.
        HashMap _mHoldStock = _mTradeData.GetHoldStock();

        int holdPCStockCount = 0;
        int holdPJStockCount = 0;
        if (_mHoldStock != null) {
            JSONArray holdstock_list = (JSONArray) _mHoldStock.get("data");
            // A hold map without a list is treated as an empty list, so the record is sent as a
            // plain order.
            if (null == holdstock_list) {
                // 没有持仓列表，只进行自动委托
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                holdstock_list = new JSONArray();
            }
            boolean isProcessed = false;
            // 如果是TAS合约，先取得真实code
            String _stockCode = record.mStockCode;
            // TAS codes are mapped to the underlying code for holding lookups, while the records
            // keep record.mStockCode.
            if (PbHQDefine.STOCK_ATTR.STOCK_TAS == PbDataTools.getStockAttr("", _stockCode)) {
                _stockCode = PbTradeData.getTradeCodeFromTAS(_stockCode);
            }
            // For two-leg contracts the counters are recomputed here; any non-zero counter fills
            // all three records from record, and the hold counts come from the side matching
            // record.mMMLB: '1' takes the sell counters, anything else the buy counters.
            if (PbDataTools.isSPContract(_stockCode)) {
                refreshSpHoldCounts(_mTradeData);
                if ((buyHoldStock > 0) || (sellHoldStock > 0) || (buyHoldStockToday > 0) || (sellHoldStockToday > 0)) {
                    isProcessed = true;
                    mTradeRecordZDWTPJ.mStockCode = record.mStockCode;
                    mTradeRecordZDWTPJ.mMarketCode = record.mMarketCode;
                    mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                    mTradeRecordZDWTPJ.mKPBZ = '2';
                    mTradeRecordZDWTPJ.mMMLB = record.mMMLB;
                    mTradeRecordZDWTPJ.mGDZH = record.mGDZH;
                    mTradeRecordZDWTPJ.mXWH = record.mXWH;
                    mTradeRecordZDWTPJ.mSJType = record.mSJType;
                    mTradeRecordZDWTPC.mStockCode = record.mStockCode;
                    mTradeRecordZDWTPC.mMarketCode = record.mMarketCode;
                    mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                    mTradeRecordZDWTPC.mKPBZ = '1';
                    mTradeRecordZDWTPC.mMMLB = record.mMMLB;
                    mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                    mTradeRecordZDWTPC.mXWH = record.mXWH;
                    mTradeRecordZDWTPC.mSJType = record.mSJType;
                    mTradeRecordZDWT.mStockCode = record.mStockCode;
                    mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                    mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                    mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                    mTradeRecordZDWT.mMMLB = record.mMMLB;
                    mTradeRecordZDWT.mGDZH = record.mGDZH;
                    mTradeRecordZDWT.mXWH = record.mXWH;
                    mTradeRecordZDWT.mSJType = record.mSJType;
                    if (record.mMMLB == '1') { // 卖单
                        holdPCStockCount = sellHoldStock;
                        holdPJStockCount = sellHoldStockToday;
                    } else { // 买单
                        holdPCStockCount = buyHoldStock;
                        holdPJStockCount = buyHoldStockToday;
                    }
                }
            } else {
                for (int i = 0; i < holdstock_list.size(); i++) {
                    JSONObject holdstockInfo = (JSONObject) holdstock_list.get(i);
                    String _mStockCode = holdstockInfo.getAsString("63");
                    String _mTradeMarketCode = holdstockInfo.getAsString("54");
                    String holdstockCCFXStr = holdstockInfo.getAsString("112");
                    // record_type is the other direction's character: '1' (49) maps to '0' (48)
                    // and anything else to '1'. Only entries whose field 112 starts with that
                    // character are closable, so a sell order closes entries whose 112 starts with
                    // '0'.
                    int record_type = ((int) record.mMMLB) == 49 ? 48 : 49;
                    if (_stockCode.equalsIgnoreCase(_mStockCode) && record.mMarketCode.equalsIgnoreCase(_mTradeMarketCode)) {
                        if (record_type == ((int) holdstockCCFXStr.charAt(0))) {
                            //持仓方向与委托方向相反，生成平今、平仓委托
                            isProcessed = true;
                            mTradeRecordZDWTPJ.mStockCode = record.mStockCode;
                            mTradeRecordZDWTPJ.mMarketCode = _mTradeMarketCode;
                            mTradeRecordZDWTPC.mStockCode = record.mStockCode;
                            mTradeRecordZDWTPC.mMarketCode = _mTradeMarketCode;
                            mTradeRecordZDWT.mStockCode = record.mStockCode;
                            mTradeRecordZDWT.mMarketCode = _mTradeMarketCode;
                            // In close-today markets field 742 decides: first character '2' makes
                            // the entry close-today, anything else or a missing field makes it
                            // close. Each matching entry assigns its field 137 count rather than
                            // adding it, so the last matching entry of each kind sets the value.
                            if (PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode)) {
                                String strPingJin = holdstockInfo.getAsString("742");
                                char strPingjinFlag = 0;
                                if (strPingJin != null) {
                                    strPingjinFlag = strPingJin.charAt(0);
                                } else {
                                    strPingjinFlag = '1';
                                }
                                boolean isPingJin = false;
                                if (strPingjinFlag == '2') {
                                    isPingJin = true;
                                } else {
                                    isPingJin = false;
                                }
                                float holdStockjiagequanju = PbSTD.StringToValue(holdstockInfo.getAsString("112"));
                                boolean shou = (holdStockjiagequanju > (float) 0);
                                if (isPingJin)
                                {
                                    mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                                    mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                                    String keyPingStockCount = holdstockInfo.getAsString("137");
                                    holdPJStockCount = (int) PbSTD.StringToValue(keyPingStockCount);
                                    mTradeRecordZDWTPJ.mKPBZ = '2';
                                    mTradeRecordZDWTPJ.mMMLB = record.mMMLB;
                                    mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                                    mTradeRecordZDWT.mMMLB = record.mMMLB;
                                    mTradeRecordZDWTPJ.mGDZH = record.mGDZH;
                                    mTradeRecordZDWTPJ.mXWH = record.mXWH;
                                    mTradeRecordZDWTPJ.mSJType = record.mSJType;
                                    mTradeRecordZDWT.mGDZH = record.mGDZH;
                                    mTradeRecordZDWT.mXWH = record.mXWH;
                                    mTradeRecordZDWT.mSJType = record.mSJType;
                                } else {
                                    mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                                    mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                                    String keyPingStockCount = holdstockInfo.getAsString("137");
                                    holdPCStockCount = (int) PbSTD.StringToValue(keyPingStockCount);
                                    mTradeRecordZDWTPC.mKPBZ = '1';
                                    mTradeRecordZDWTPC.mMMLB = record.mMMLB;
                                    mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                                    mTradeRecordZDWT.mMMLB = record.mMMLB;
                                    mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                                    mTradeRecordZDWTPC.mXWH = record.mXWH;
                                    mTradeRecordZDWTPC.mSJType = record.mSJType;
                                    mTradeRecordZDWT.mGDZH = record.mGDZH;
                                    mTradeRecordZDWT.mXWH = record.mXWH;
                                    mTradeRecordZDWT.mSJType = record.mSJType;
                                }
                            } else {
                                float holdStockjiagequanju = PbSTD.StringToValue(holdstockInfo.getAsString("112"));
                                boolean shou = (holdStockjiagequanju > (float) 0);
                                mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                                String totalPingStockCount = holdstockInfo.getAsString("137");
                                holdPCStockCount = (int) PbSTD.StringToValue(totalPingStockCount);
                                mTradeRecordZDWTPC.mKPBZ = '1';
                                mTradeRecordZDWTPC.mMMLB = record.mMMLB;
                                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                                mTradeRecordZDWT.mMMLB = record.mMMLB;
                                mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                                mTradeRecordZDWTPC.mXWH = record.mXWH;
                                mTradeRecordZDWTPC.mSJType = record.mSJType;
                                mTradeRecordZDWT.mGDZH = record.mGDZH;
                                mTradeRecordZDWT.mXWH = record.mXWH;
                                mTradeRecordZDWT.mSJType = record.mSJType;
                            }
                        }
                    }
                }
            }
            // Nothing closable was found, so the open record takes the whole order; both hold
            // counts are 0 and the split below gives it the full count.
            if (!isProcessed) {
                // 没有可平的持仓，只进行自动委托
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
            }
        } else {
            mTradeRecordZDWT.copy(record);
        }
        // Splits count with close-today first when sameDirectionOnly is true, otherwise close
        // first; in both cases the three parts add up to count. Example with close-today holdings
        // 2 and close holdings 4, close-today first: count 5 gives 2, 3 and open 0; count 10 gives
        // 2, 4 and open 4; count 1 gives 1, 0 and open 0.
        int count = (int) PbSTD.StringToValue(record.mWTSL);
        int pjCount = 0;// 平今手数
        int pcCount = holdPCStockCount;// 平仓手数
        if (sameDirectionOnly) {// 先平今，再平仓
            if (count < holdPJStockCount + pcCount) {
                if (count <= holdPJStockCount) {
                    pjCount = count;
                    pcCount = 0;
                } else {
                    pcCount = count - holdPJStockCount;
                    pjCount = holdPJStockCount;
                }
            } else {
                pjCount = holdPJStockCount;
            }
        } else if (count < holdPJStockCount + pcCount) {// 先平仓，再平今
            if (count > pcCount) {
                pjCount = count - pcCount;
            } else {
                pcCount = count;
            }
        } else {
            pjCount = holdPJStockCount;
        }
        int ascCount = count - pjCount - pcCount;// 自动开仓手数
        mTradeRecordZDWTPJ.mWTSL = String.valueOf(pjCount);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(pcCount);
        mTradeRecordZDWT.mWTSL = String.valueOf(ascCount);
        // Without confirmation the non-zero parts are sent in the order close-today, close, open
        // and count is saved as the default; the original record is sent only when all three parts
        // are 0, which happens when count is 0. With confirmation the dialog for the current
        // orientation is reset and showConfirmDialog builds it.
        if (!getTradeConfirm()) {
            if ((int) (PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL)) > 0) {// 大于0时才发
                sendRecord(mTradeRecordZDWTPJ);
            }
            if ((int) (PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL)) > 0) {
                sendRecord(mTradeRecordZDWTPC);
            }
            if ((int) (PbSTD.StringToValue(mTradeRecordZDWT.mWTSL)) > 0) {
                sendRecord(mTradeRecordZDWT);
            }
            PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(count);
            if (((int) (PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL)) <= 0) && ((int) (PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL)) <= 0) && ((int) (PbSTD.StringToValue(mTradeRecordZDWT.mWTSL)) <= 0)) {
                sendRecord(record);
            }
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(context).builder();
            }
            alertDialog.clear();
            if (!portraitOrientation) {
                if (alertDialogLand != null) {
                    alertDialogLand.dismiss();
                } else {
                    alertDialogLand = new PbAlertDialogLand(context).builder();
                }
                alertDialogLand.clear();
            }

            showConfirmDialog();
        }
    }

    /**
     * Normal order path; the returned items stay empty when the connection precheck or the code
     * check fails.
     */
    private ArrayList<PbRequestItem> sendRecord(PbTradeLocalRecord record) {
        return buildRequests(record, false);
    }

    /**
     * Fanshou orders go out with needExchangeKPBZ true and their items are handed to the helper;
     * for a split order that list is filled by the batch thread after this returns.
     */
    private void sendFanShouRecord(PbTradeLocalRecord record){
        ArrayList<PbRequestItem> items = buildRequests(record,true);
        fanShouTrade.setPCRequestCode(items);
    }

    /**
     * An empty code shows a dialog on the current activity and sends nothing. maxOrderNum from the
     * trade data, 0 without it, caps one request; above it the order goes to submitBatchWt,
     * otherwise one Request_WT is sent and its item registered with PbQuickTradeManager. ZYBL is
     * '7' for fanshou requests and '4' otherwise, and the quantity is saved as the default count
     * either way.
     */
    private ArrayList<PbRequestItem> buildRequests(PbTradeLocalRecord record, boolean needExchangeKPBZ) {
        ArrayList<PbRequestItem> items = new ArrayList<PbRequestItem>();
        if(!wtPrehandleTradeConnected()){
            return items;
        }

        String stockCode = record.mStockCode;
        if (TextUtils.isEmpty(stockCode)) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setMsg("该合约暂不支持交易")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("确认", PbQuickTradePopWindow::onContractUnsupportedConfirm).show();

            return items;
        }
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        int maxOrderNum = 0;
        if (null != currentTradeData) {
            maxOrderNum = currentTradeData.getMaxOrderNum(record.mMarketCode, record.mStockCode, true);
        }

        char TJDTJ = PbJYDefine.POBO_TRADE_TC_GFD;
        char cjv = PbJYDefine.POBO_TRADE_VC_AV;
        char WTLB = '2';
        char ZDIDTJLB = '1';
        String WTZDFXJG = "0";
        String ZYBL = needExchangeKPBZ? "7":"4";
        int wt_sl = PbSTD.StringToInt(record.mWTSL);

        // 超过单笔最大委托数量时拆单发送
        if (maxOrderNum > 0 && maxOrderNum < wt_sl) {

            submitBatchWt(items, needExchangeKPBZ,wt_sl, maxOrderNum, record, WTLB, TJDTJ, cjv, ZDIDTJLB, WTZDFXJG, ZYBL);

        } else {
            int requestId = PbJYDataManager.getInstance().Request_WT(-1, getOwner(), getReceiver(), record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, WTLB, TJDTJ, cjv, ZDIDTJLB, WTZDFXJG, ZYBL);

            String loginTypeStr = getLoginType();
            PbRequestItem item = new PbRequestItem(requestId, loginTypeStr);
            item.isKJFS = needExchangeKPBZ;
            PbQuickTradeManager.getInstance().addReqItem(item);

            PbLog.d(TAG, "submit a wt request:" + item.toString());
            items.add(item);
        }

        PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(wt_sl);
        return items;
    }

    private void submitBatchWt(ArrayList<PbRequestItem> items, boolean isKJFS, int totalCount, int maxOrderNum, PbTradeLocalRecord record,
            char wtlb, char tjdtj, char cjv, char zdidtjlb, String wtzdfxjg, String zybl) {
        // All pieces share one chaidanNo from getGeneratorNO, taken before queueing so every piece
        // of this order carries the same number.
        if (workerThreadForBatch == null) {
            workerThreadForBatch = Executors.newSingleThreadExecutor();
        }
        int chaidanNo = PbTradeUtils.getGeneratorNO();
        workerThreadForBatch.execute(() -> submitBatchRequestsFor(this, totalCount, maxOrderNum, record, wtlb, tjdtj, cjv, zdidtjlb,
                wtzdfxjg, zybl, chaidanNo, isKJFS, items));
    }

    public static void submitBatchRequestsFor(PbQuickTradePopWindow window, int totalCount, int maxOrderNum, PbTradeLocalRecord record,
            char wtlb, char tjdtj, char cjv, char zdidtjlb, String wtzdfxjg, String zybl, int chaidanNo, boolean isKJFS, ArrayList list) {
        window.submitBatchRequests(totalCount, maxOrderNum, record, wtlb, tjdtj, cjv, zdidtjlb, wtzdfxjg, zybl, chaidanNo, isKJFS, list);
    }

    /** 按单笔最大数量依次发送拆分后的委托 */
    private void submitBatchRequests(int totalCount, int maxOrderNum, PbTradeLocalRecord record, char wtlb, char tjdtj, char cjv,
            char zdidtjlb, String wtzdfxjg, String zybl, int chaidanNo, boolean isKJFS, ArrayList list) {
        // Sends maxOrderNum at a time until totalCount is used up, marks each item as chaidan with
        // the shared number, and sleeps the trade data's m_wtIntervalTime after every request,
        // including the last.
        while (totalCount > 0) {
            int batchCount;
            if (totalCount > maxOrderNum) {
                batchCount = maxOrderNum;
            } else {
                batchCount = totalCount;
            }
            totalCount -= batchCount;
            String batchWtsl = PbSTD.IntToString(batchCount);
            int requestId = PbJYDataManager.getInstance().Request_WT(-1, getOwner(), getReceiver(), record.mMarketCode, record.mStockCode,
                    record.mMMLB, record.mKPBZ, batchWtsl, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType,
                    wtlb, tjdtj, cjv, zdidtjlb, wtzdfxjg, record.mTBBZ, zybl);
            String loginTypeStr = getLoginType();
            PbRequestItem item = new PbRequestItem(requestId, loginTypeStr);
            item.isChaidan = true;
            item.chaidanNo = chaidanNo;
            item.isKJFS = isKJFS;
            PbQuickTradeManager.getInstance().addReqItem(item);
            if (list != null) {
                list.add(item);
            }
            PbLog.d(TAG, "batchCD  ---  submit a wt request:" + item.toString());
            try {
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开平选择确认窗口
     */
    private void showConfirmDialog() {
        // Builds the automatic open/close confirmation from the non-zero shared parts; insCount
        // counts them, and for two parts btFlag 6, 5 or 3 decides which records fill the first and
        // second rows. Example: close-today 2, close 3, open 0 gives insCount 2 and btFlag 6.
        PbCodeInfo ci = tradeData.getCodeInfoForTrade();
        if(ci==null){
            return;
        }
        PbTradeLocalRecord recordPJ = new PbTradeLocalRecord();
        PbTradeLocalRecord recordPC = new PbTradeLocalRecord();
        int insCount = 0;
        int btFlag = 0;
        // 平今4、平仓2、自动1，按位组合
        if ((int) (PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL)) > 0) {
            insCount++;
            btFlag += 4;
        }
        if ((int) (PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL)) > 0) {
            insCount++;
            btFlag += 2;
        }
        if ((int) (PbSTD.StringToValue(mTradeRecordZDWT.mWTSL)) > 0) {
            insCount++;
            btFlag += 1;
        }
        String alertDialog_pingjin_flag = "";
        String alertDialog_pingcang_flag = "";
        String alertDialog_auto_flag = "";
        String alertDialog_second_flag = ""; // 第二个
        String alertDialog_three_flag = ""; // 第三个
        String price_fix = getPricePrefix();
        String strPrice = price_fix + mTradeRecordZDWT.mWTPrice;
        // Equals the original count because the three parts add up to it; confirming saves it as
        // the default count.
        final int orderTotal = (int) PbSTD.StringToValue(mTradeRecordZDWTPJ.mWTSL) + (int) PbSTD.StringToValue(mTradeRecordZDWTPC.mWTSL) + (int) PbSTD.StringToValue(mTradeRecordZDWT.mWTSL);

        // With all three parts the shared records themselves are sent on confirm, in the order
        // close-today, close, open; the landscape dialog lists them in three rows with the
        // landscape countdown.
        if (insCount == 3) {
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                alertDialog_second_flag = "买入平今(自动)";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                alertDialog_second_flag = "卖出平今(自动)";
            }
            if (mTradeRecordZDWTPC.mMMLB == '0') {
                alertDialog_three_flag = "买入平仓(自动)";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                alertDialog_three_flag = "卖出平仓(自动)";
            }
            if (mTradeRecordZDWT.mMMLB == '0') {
                alertDialog_auto_flag = "买入开仓";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                alertDialog_auto_flag = "卖出开仓";
            }
            if (portraitOrientation) {
                applyZdcdTimeReminder();
                alertDialog.setTitle("委托确认")
                    .setOptionInfo(ci.ContractName, ci.ExchContractID, strPrice, mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(alertDialog_second_flag)
                    .setKJFS()
                    .setOptionInfo_fs(ci.ContractName, ci.ExchContractID, strPrice, mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(alertDialog_three_flag)
                    .setKJZD()
                    .setOptionInfo_zd(ci.ContractName, ci.ExchContractID, strPrice, mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(alertDialog_auto_flag).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                        sendRecordOf(this, mTradeRecordZDWTPJ);
                        sendRecordOf(this, mTradeRecordZDWTPC);
                        sendRecordOf(this, mTradeRecordZDWT);
                        PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(orderTotal);
                    }).setNegativeButton("取消", view -> {
                }).show();
            } else {
                applyZdcdTimeReminderLand();
                alertDialogLand.setTitle("委托确认(自动净仓)")
                    .setOptionInfo(ci.ContractName, ci.ExchContractID, strPrice, mTradeRecordZDWTPJ.mWTSL, alertDialog_second_flag)
                    .setOptionJYLX1(alertDialog_three_flag, mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX2(alertDialog_auto_flag, mTradeRecordZDWT.mWTSL).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                        sendRecordOf(this, mTradeRecordZDWTPJ);
                        sendRecordOf(this, mTradeRecordZDWTPC);
                        sendRecordOf(this, mTradeRecordZDWT);
                        PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(orderTotal);
                    }).setNegativeButton("取消", view -> {
                }).show();
            }

        } else if (insCount == 2) {
            recordPJ.clear();
            recordPC.clear();
            // recordPJ and recordPC are copies here and simply mean first and second row; with
            // btFlag 5 or 3 the second row is the open order.
            if (btFlag == 6)// 平今和平仓
            {
                recordPJ.copy(mTradeRecordZDWTPJ);
                recordPC.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    alertDialog_pingjin_flag = "买入平今(自动)";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    alertDialog_pingjin_flag = "卖出平今(自动)";
                }
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    alertDialog_pingcang_flag = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    alertDialog_pingcang_flag = "卖出平仓(自动)";
                }
            } else if (btFlag == 5)// 平今和自动
            {
                recordPJ.copy(mTradeRecordZDWTPJ);
                recordPC.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    alertDialog_pingjin_flag = "买入平今(自动)";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    alertDialog_pingjin_flag = "卖出平今(自动)";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    alertDialog_pingcang_flag = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    alertDialog_pingcang_flag = "卖出开仓";
                }
            } else if (btFlag == 3)// 平仓和自动
            {
                recordPJ.copy(mTradeRecordZDWTPC);
                recordPC.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    alertDialog_pingjin_flag = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    alertDialog_pingjin_flag = "卖出平仓(自动)";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    alertDialog_pingcang_flag = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    alertDialog_pingcang_flag = "卖出开仓";
                }
            }
            if (portraitOrientation) {
                applyZdcdTimeReminder();
                alertDialog.setTitle("委托确认")
                    .setOptionInfo(ci.ContractName, ci.ExchContractID, strPrice, recordPJ.mWTSL, null)
                    .setOptionJYLX(alertDialog_pingjin_flag).setKJFS()
                    .setOptionInfo_fs(ci.ContractName, ci.ExchContractID, strPrice, recordPC.mWTSL)
                    .setOptionJYLX_fs(alertDialog_pingcang_flag).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                        sendRecordOf(this,recordPJ);
                        sendRecordOf(this,recordPC);
                        PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(orderTotal);
                    }).setNegativeButton("取消", view -> {
                }).show();
            } else {
                applyZdcdTimeReminderLand();
                alertDialogLand.setTitle("委托确认(自动净仓)")
                    .setOptionInfo(ci.ContractName, ci.ExchContractID, strPrice, recordPJ.mWTSL, alertDialog_pingjin_flag)
                    .setOptionJYLX1(alertDialog_pingcang_flag, recordPC.mWTSL).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                        sendRecordOf(this, recordPJ);
                        sendRecordOf(this, recordPC);
                        PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(orderTotal);
                    }).setNegativeButton("取消", view -> {
                }).show();
            }

        } else if (insCount == 1) {
            // A single part goes into recordPJ whatever its kind, and its label follows btFlag.
            recordPJ.clear();
            if (btFlag == 4)// 平今
            {
                recordPJ.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    alertDialog_pingjin_flag = "买入平今(自动)";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    alertDialog_pingjin_flag = "卖出平今(自动)";
                }
            } else if (btFlag == 2)// 平仓
            {
                recordPJ.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    alertDialog_pingjin_flag = "买入平仓(自动)";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    alertDialog_pingjin_flag = "卖出平仓(自动)";
                }
            } else if (btFlag == 1)// 自动
            {
                recordPJ.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    alertDialog_pingjin_flag = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    alertDialog_pingjin_flag = "卖出开仓";
                }
            }
            if (portraitOrientation) {
                applyZdcdTimeReminder();
                alertDialog.setTitle("委托确认")
                    .setOptionInfo(ci.ContractName, ci.ExchContractID, strPrice, recordPJ.mWTSL, null)
                    .setOptionJYLX(alertDialog_pingjin_flag).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                        sendRecordOf(this, recordPJ);
                    }).setNegativeButton("取消", view -> {
                }).show();
            } else {
                applyZdcdTimeReminderLand();
                alertDialogLand.setTitle("委托确认")
                    .setOptionInfo(ci.ContractName, ci.ExchContractID, strPrice, recordPJ.mWTSL, alertDialog_pingjin_flag).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> {
                        sendRecordOf(this, recordPJ);
                    }).setNegativeButton("取消", view -> {
                }).show();
            }

        }
    }

    /**
     * Landscape counterpart of applyZdcdTimeReminder that also skips when the landscape dialog
     * does not exist.
     */
    private void applyZdcdTimeReminderLand() {
        int time = getZDCDTime();
        if (time > 0) {
            if (alertDialogLand != null) {
                alertDialogLand.setTimeReminder(PbSTD.IntToString(time));
            }
        }
    }

    /**
     * Matches reqID against the stored KMSL ids and parses field 250 into the matching slot; an
     * unmatched id still redraws the current buy and sell amounts. Nothing happens without a
     * contract.
     */
    public void updatePanKouKMSLView(JSONObject response, int reqID){
        if(tradeData.getCodeInfoForTrade()== null){
            return;
        }
        if(kmslRequestIds[6] ==  reqID){
            mKMSL[0] = (int)PbSTD.StringToValue(response.getAsString("250"));
        }else if(kmslRequestIds[7] ==  reqID){
            mKMSL[1] = (int)PbSTD.StringToValue(response.getAsString("250"));
        }else if(kmslRequestIds[8] ==  reqID){
            mKMSL[2] = (int)PbSTD.StringToValue(response.getAsString("250"));
        }else if(kmslRequestIds[9] ==  reqID){
            mKMSL[3] = (int)PbSTD.StringToValue(response.getAsString("250"));
        }

        if(mKMSL[0]>=0 && miniPankou!=null){
            miniPankou.setBuyOpenAmount(PbSTD.IntToString(mKMSL[0]));
        }
        if(mKMSL[2]>=0 && miniPankou!=null){
            miniPankou.setSellOpenAmount(PbSTD.IntToString(mKMSL[2]));
        }
    }

    /**
     * Hides the pankou's offset view whenever a pankou is attached.
     */
    public void updatePankouPingView(){
      if(miniPankou!=null) {
          miniPankou.goneOffsetView();
      }
    }

    /**
     * Attached to the price box despite its field name; it only moves the cursor to the end after
     * each change.
     */
    public class TradeTextWatcher implements TextWatcher {

        private final EditText countEditText;

        public TradeTextWatcher(EditText et, TextView tv) {
            countEditText = et;
        }


        @Override
        public void beforeTextChanged(CharSequence seq, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence seq, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int end = countEditText.getText().length();
            countEditText.setSelection(end);
        }
    }

    /**
     * Needs current trade data with mTradeLoginFlag set and a contract. A side is requested when
     * its price is neither '0' nor '----', or whenever selType is '1'; the buy id goes to slot 6
     * and the sell id to slot 8 for updatePanKouKMSLView.
     */
    public void requestKMSL(String buyPrice, String sellPrice, char selType) {
        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == mTradeData) {
            return;
        }
        if (!mTradeData.mTradeLoginFlag){
            return;
        }
        if (null == tradeData.getCodeInfoForTrade()) {
            return;
        }
        String tradeMarketCode = getTradeMarket();
        String tradeStockCode = getTradeCode();
        String gdzh = mTradeData.GetGDZHFromMarket(tradeMarketCode, "");
        String xwh = mTradeData.GetXWHFromMarket(tradeMarketCode);

        char WTLB = PbJYDefine.POBO_TRADE_TC_GFD;
        char cjv = PbJYDefine.POBO_TRADE_VC_AV;
        if (!buyPrice.equalsIgnoreCase("0") && !buyPrice.equalsIgnoreCase("----") || selType == '1') {
            kmslRequestIds[6] = PbJYDataManager.getInstance().Request_KMSL(-1, getOwner(), getReceiver(), tradeMarketCode, tradeStockCode, '0', '0', buyPrice, gdzh, xwh, 0, selType, '2', WTLB, cjv, null, null);
        }

        if (!sellPrice.equalsIgnoreCase("0") && !sellPrice.equalsIgnoreCase("----") || selType == '1') {
            kmslRequestIds[8] = PbJYDataManager.getInstance().Request_KMSL(-1, getOwner(), getReceiver(), tradeMarketCode, tradeStockCode, '1', '0', sellPrice, gdzh, xwh, 0, selType, '2', WTLB, cjv, null, null);
        }
    }

    /** 设置撤单按钮的背景色 */
    private void setCDButtonPressState(boolean isPress) {
        // cdTextView must be a PbRoundTextView in the layout; the colours are fetched from the
        // theme manager on each call, so they match the current theme.
        if (isPress) {
            ((PbRoundTextView)cdTextView).setBackgroungColor(PbThemeManager.getInstance().getColorById("c_6_3"));
        } else {
            ((PbRoundTextView)cdTextView).setBackgroungColor(PbThemeManager.getInstance().getColorById("c_5_31"));
        }
    }

    /** 弹出持仓列表 */
    private void toggleChiCangPop(boolean clickFlag){
        // Without a contract the call only dismisses. With clickFlag true the popup is created on
        // first use and toggled, and when opened it lists getChiCangOfStock for the current
        // contract, anchored on rootView.
        if(tradeData.getCodeInfoForTrade() == null){
            clickFlag = false;
        }
        if(clickFlag ){
            if(chiCangPop == null) {
                chiCangPop = new PbQuickTradeChicangPop(getContext(), this::onFanShouOptionSelected);
            }
            if(chiCangPop.isShowing()){
                chiCangPop.dismiss();
            }else{
                chiCangPop.showWindow(PbTradeUtils.getChiCangOfStock(  tradeData.getCodeInfoForTrade()), rootView);
            }
        }else{
            if(chiCangPop!=null&&chiCangPop.isShowing()){
                chiCangPop.dismiss();
            }
        }
    }

    private void onFanShouOptionSelected(PbFutureOption option){
        processFanShou(option);
    }

    private void processFanShou(PbFutureOption option){
        // The helper is created once and gets the context, the chosen holding, the price getter
        // for current keyboard prices and sendFanShouRecord to send its orders.
        if(fanShouTrade==null){
            fanShouTrade = new PbFanShouTrade();
        }
        fanShouTrade.processFanshou(getContext(), option, getPriceGetter(), this::sendFanShouRecord);
    }

    /**
     * Compared as text in isPriceInvalid, where a price string equal to it is rejected in price
     * modes 0 to 2.
     */
    private static final int TRADE_MARKET_PRICE = -999999999;

}
