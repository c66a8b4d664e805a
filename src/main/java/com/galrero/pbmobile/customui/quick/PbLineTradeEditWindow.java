/*
 * Provides an editing panel for one price-line order on the current contract, where the user picks
 * buy, sell or close, enters a quantity on a custom keyboard, and then commits or deletes the
 * order through PbLineTradeUtil. The host supplies the contract, quote record and page id through
 * IPLineTradeData and receives onDataChange, showTradeLineWindow and onQueryLineTradeOver
 * callbacks. showWindow(true) inflates the layout once, then refreshAll reloads the price step,
 * positions, margin and buttons and queries the untriggered order, whose reply becomes
 * lineTradeModel and is cloned into backup. Button taps, volume keys, quote pushes and the count
 * box edit lineTradeModel in place. commitNewLineTrade runs login, input, price and volume checks
 * in that order, may ask through dialogs, and sends the request. After a commit or delete with
 * refresh set, the untriggered order is queried again one second later through the shared handler.
 */
package com.galrero.pbmobile.customui.quick;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoDismissDialog;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbQuickTradeCountKeyBoard;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.render.PbSwitchStateInterface;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;
import com.galrero.pbmobile.stockdetail.util.PbStockDetailInterface;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * Almost every method reads ipLineTradeData without checking it for null, so the host should call
 * setIpLineTradeData before showing or refreshing the panel. editMode holds one of the three mode
 * constants below.
 */
public class PbLineTradeEditWindow extends PbLinearlayout implements PbSwitchStateInterface, PbLineTradeDataInjector, PbStockDetailInterface, PbOnThemeChangedListener {
    private final static String LOG_TAG = "PbLineTradeEditWindow";
    /**
     * editMode starts in normal mode. In normal mode saveLineTrade skips the save prompt, and
     * isInLineTradeMode is true only for edit mode or drag mode.
     */
    public static final int LINE_TRADE_NORMAL_MODE = 1;

    public static final int LINE_TRADE_EDIT_MODE = 2;
    public static final int LINE_TRADE_DRAG_MODE = 3;
    public static final int QUERY_DELAY = 1000;
    /**
     * Delay in milliseconds (15 * 1000 = 15000) after which the callback that sendCommitRequest
     * posts closes the progress dialog, even when no reply has arrived yet.
     */
    public static final int TIME_OUT = 15 * 1000;


    private PbRoundTextView buyButton ;

    private PbRoundTextView sellButton;

    /**
     * This pair stays hidden by default. It appears only when the user taps the close button while
     * positions are locked. Picking one copies its text into offsetButton, and onOffsetClick later
     * compares offsetButton's text with theirs to recover the direction.
     */
    private PbRoundTextView offsetLongButton;
    private PbRoundTextView offsetShortButton;

    private PbRoundTextView offsetButton;
    private PbRoundTextView confirmButton;

    /**
     * resetVolumeArray replaces this with a fresh all-zero array of four on every refreshSettings.
     */
    public int[] mKMSL = new int[4];

    /**
     * Six position counts from PbTradeUtils.updatePositionStatus, read by checkVolumeAvailable as:
     * [0] and [2] added together are usable for a buy-side close, [1] and [3] for a sell-side
     * close, [4] is the total for buy and [5] the total for sell. refreshPositions zeroes it
     * before each refresh.
     */
    public int[] mPositions = new int[6];

    /**
     * Copied from the quote record's PriceDecimal by refreshPriceDot. It stays 2 until a record is
     * available.
     */
    public int mPriceDotLen = 2;

    public int editMode = LINE_TRADE_NORMAL_MODE;

    private final int sourceType = 2;

    private final AudioManager audioManager;
    private final int maxVolume;

    /**
     * Clone of the order last returned by the untriggered query, or null when the query returned
     * none. saveLineTrade compares against it to decide whether to prompt, restoreBackup copies it
     * back on cancel, and commitLineTrade checks its close direction.
     */
    public PbLineTradeModel backup;


    /**
     * Read from the pbPortrait style attribute and true by default. It selects the layout file,
     * and when false it enables the landscape-only next button and margin row.
     */
    public boolean portrait = true;


    public IPLineTradeData ipLineTradeData;

    /****
     * 交易画线model
     */
    public PbLineTradeModel lineTradeModel;
    private View rootView;

    /**
     * Quantity box. Its TradeCountTextWatcher writes the parsed number into lineTradeModel.volume
     * on every text change, and getSwitchState saves its raw text.
     */
    public PbEditText countEditText;



    /**
     * Created in the constructor. Its callbacks read lineTradeModel and ipLineTradeData at the
     * moment a request is built, so they follow the current order or contract.
     */
    public PbBZJLUtil pbBZJLUtil;


    /**
     * Stays null until initViews finds it. Every use checks for null except initKeyBoard and
     * onCountTouch, which run only after inflation.
     */
    public PbQuickTradeCountKeyBoard countKeyBoard;

    /**
     * Price increment used by shiftPrice and setLineTradePrice. refreshMinPriceStep resets it to
     * 0.01 and then takes the contract's value from trade data.
     */
    public float minPriceStep;

    /**
     * Carries the one-second re-queries and the commit timeout. onDetachedFromWindow clears it and
     * sets it to null, so each poster recreates it lazily before use.
     */
    private Handler handler;

    private Dialog progressDialog;

    public PbLineTradeEditWindow(Context context) {
        this(context, null);
    }


    @Override
    public int getEditMode() {
        return editMode;
    }


    /**
     * Used as both the owner and the receiver id of margin requests built by pbBZJLUtil.
     */
    private int getPageId(){
        return ipLineTradeData.getPageId();
    }

    @Override
    public PbLineTradeModel getLineTradeData() {
        return lineTradeModel;
    }


    /**
     * Recomputes the position counts at once so the close buttons and volume checks use fresh
     * numbers, then re-queries the untriggered order one second later.
     */
    @Override
    public void onChiCangUpdate(PbStockRecord code) {
        refreshPositions();
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(this::scheduleRefreshAfterChiCang, 1000);
    }

    @Override
    public void onHQPush(PbStockRecord stockRecord) {
        onHQPushProcess(stockRecord);
    }

    /**
     * 实时行情推送处理
     *
     * @param stockRecord 推送的行情
     */
    private void onHQPushProcess(PbStockRecord stockRecord) {
        setNewHQPrice(stockRecord.HQRecord.nLastPrice);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        onThemeChangedProcess();
    }

    private void onThemeChangedProcess() {
        if (countKeyBoard != null) {
            countKeyBoard.onThemeChanged();
        }
    }

    @Override
    public void onStockChange() {
        onStockChangeProcess();
    }

    /**
     * Restores the quantity text that getSwitchState stored under getBundleKey(). It returns the
     * restored state, or null when the bundle is absent or holds nothing under that key.
     */
    @Override
    public Serializable onSwitchOver(Bundle extras) {
        LineTradeState switchState = null;
        if (extras != null) {

            switchState = (LineTradeState) extras.getSerializable(getBundleKey());

            if (switchState != null) {
                if (getTradeCount() != null) {
                    getTradeCount().setText(switchState.countInput);
                }
                PbLog.d("PbLineTradeEditWindow-landswitch-", "PbLineTradeEditWindow onSwitchOver. input count:" + switchState.countInput);
            }

        }

        return switchState;
    }

    @Override
    public String getBundleKey() {
        return "PbLineTradeEditWindow";
    }

    /**
     * Inner, non-static holder of the quantity text that is carried across an orientation switch.
     */
    public class LineTradeState implements Serializable {
        public String countInput;

        public LineTradeState() {

        }
    }


    /**
     * Drops pending re-queries and the progress timeout so they do not run after the view leaves
     * the window. Later posters create a new handler.
     */
    @Override
    public void onDetachedFromWindow() {
        if (handler!= null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        super.onDetachedFromWindow();
    }

    /***
     * 切换股票，就需要重新查询当前股票的画线单信息
     */
    private void onStockChangeProcess() {
        if(ipLineTradeData == null){
            return;
        }
        PbCodeInfo tradeCodeInfo = ipLineTradeData.getCodeInfoForTrade();
        PbLog.d("PbLineTradeQuickTrade", "stock change. code info is " + ((tradeCodeInfo == null)? " null" : (tradeCodeInfo.ContractID + "  name:" + tradeCodeInfo.ContractName)));
        lineTradeModel = null;
        backup = null;
        refreshAll();
    }


    /***
     * 切换行情的时候的处理
     */
    private void refreshAll() {

        refreshMinPriceStep();
        refreshSettings();

        requestBZJ();
        updateMarginView();

        //切换合约的时候需要重新查询

        getUnTriggered();


        //关闭键盘
        hideCountKeyboard();

    }

    /**
     * Example: strMinPrice "0.2" makes the step 0.2. With no trade data, no contract or no item
     * for the contract, the step stays 0.01.
     */
    public void refreshMinPriceStep(){
        //查询当前的最小变动单位
        minPriceStep = (float) 0.01;

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (tradeData == null) {
            return;
        }
        if (ipLineTradeData.getCodeInfoForTrade() == null) {
            return;
        }

        PbTradeDataItem tradeDataItem = tradeData.getTradeDataItem(ipLineTradeData.getCodeInfoForTrade().MarketID, ipLineTradeData.getCodeInfoForTrade().ContractID);

        if (tradeDataItem != null) {
            minPriceStep = PbSTD.StringToValue(tradeDataItem.strMinPrice);
            PbLog.d("PbLineTrade", " get min price step:" + tradeDataItem.strMinPrice);
        }
    }


    /***
     * 刷新所有按钮的背景
     */
    private void refreshButtons() {
        if (rootView == null || (this.getVisibility()!= View.VISIBLE) ) {//页面不可见也不需要
            return;
        }
        resetButtons();
        if (lineTradeModel == null) {

            return;
        }


        if (lineTradeModel.isOpen()) {
            if (lineTradeModel.isBuy()) {//买开
                applyBuyStyle();
            } else if (lineTradeModel.isSell()) {
                applySellStyle();
            }
        }
        else if (lineTradeModel.isOffset()) {//当前是平仓
            // The early returns here skip countKeyBoard.setCountOrder below.
            if (PbTradeUtils.isNOCC(mPositions)) {//如果没有持仓，啥都不需要显示
                return;
            } else if (isTotalPing()) {
                if (!isNotPairable(lineTradeModel)){
                    return;
                }
                offsetShortButton.setVisibility(View.GONE);
                offsetLongButton.setVisibility(View.GONE);
                offsetButton.setClickable(true);
                applyOffsetStyle();
                offsetButton.setText("平");

            } else if (isPositionLocked()) {
                if (lineTradeModel.isBuy()) {
                    applyOffsetBuyStyle();
                    offsetButton.setText(offsetShortButton.getText());
                } else if (lineTradeModel.isSell()) {
                    applyOffsetSellStyle();
                    offsetButton.setText(offsetLongButton.getText());
                }
            }
        }
        if (countKeyBoard != null) {
            countKeyBoard.setCountOrder();
        }
    }

    /**
     * Uses the same pair of default theme color ids for all five buttons. It also restores the
     * close button's default label and reloads the quantity text, so the styling paths above start
     * from one known state.
     */
    private void resetButtons() {

        //所有按钮全部默认
        applyThemeColors(buyButton, "c_2_9", "c_1_6");
        applyThemeColors(sellButton, "c_2_9", "c_1_6");
        applyThemeColors(offsetButton, "c_2_9", "c_1_6");
        applyThemeColors(offsetLongButton, "c_2_9", "c_1_6");
        applyThemeColors(offsetShortButton, "c_2_9", "c_1_6");

        // 多、空平按钮默认隐藏，
        if (offsetLongButton != null)
            offsetLongButton.setVisibility(View.GONE);
        if (offsetShortButton != null)
            offsetShortButton.setVisibility(View.GONE);
        if (offsetButton != null) {
            offsetButton.setClickable(true); //默认可以点击
            offsetButton.setText("平"); //默认显示平
        }
        updateCountText();

    }

    /**
     * Touches only buy, sell and the main close button. The close pair's colors are left as
     * resetButtons or an earlier style set them.
     */
    private void applyBuyStyle() {
        applyThemeColors(buyButton, "c_22_10", "c_1_5");
        applyThemeColors(sellButton, "c_2_9", "c_1_6");
        applyThemeColors(offsetButton, "c_2_9", "c_1_6");
    }

    private void applySellStyle() {
        applyThemeColors(sellButton, "c_22_11", "c_1_5");
        applyThemeColors(buyButton, "c_2_9", "c_1_6");
        applyThemeColors(offsetButton, "c_2_9", "c_1_6");
    }

    private void applyOffsetStyle() {
        applyThemeColors(offsetButton, "c_22_9", "c_1_5");
        applyThemeColors(buyButton, "c_2_9", "c_1_6");
        applyThemeColors(sellButton, "c_2_9", "c_1_6");
    }

    /**
     * A buy-direction close is shown on the short button, matching onOffsetShortClick, which sets
     * buy. applyOffsetSellStyle pairs sell with the long button the same way.
     */
    private void applyOffsetBuyStyle() {
        applyThemeColors(offsetShortButton, "c_6_3", "c_1_5");
        applyThemeColors(offsetButton, "c_6_3", "c_1_5");
        applyThemeColors(offsetLongButton, "c_2_9", "c_1_6");
        applyThemeColors(buyButton, "c_2_9", "c_1_6");
        applyThemeColors(sellButton, "c_2_9", "c_1_6");
    }

    private void applyOffsetSellStyle() {
        applyThemeColors(offsetLongButton, "c_6_3", "c_1_5");
        applyThemeColors(offsetButton, "c_6_3", "c_1_5");
        applyThemeColors(offsetShortButton, "c_2_9", "c_1_6");
        applyThemeColors(buyButton, "c_2_9", "c_1_6");
        applyThemeColors(sellButton, "c_2_9", "c_1_6");
    }

    /***
     * 更新下单的手数
     */
    private void updateCountText() {
        if (getTradeCount() != null) {
            if (ipLineTradeData.getCodeInfoForTrade() == null) {
                getTradeCount().setText("--");
            } else {
                if (lineTradeModel != null && (lineTradeModel.volume > 0)) { //如果画线图已经存在，每次刷新显示内部数量
                    getTradeCount().setText(String.valueOf(lineTradeModel.volume));
                } else { //显示默认下单手数
                    int defaultCount = getDefaultQuickTradeAmout();
                    getTradeCount().setText(String.valueOf(defaultCount));
                }
            }
        }
    }

    /**
     * Without a quote record the user counts as logged out, which blocks commit, delete and the
     * untriggered query.
     */
    private boolean isLoggedIn() {
        if (ipLineTradeData.getStockRecord() == null) {
            return false;
        }
        return PbTradeUtils.isInLoginState(ipLineTradeData.getStockRecord());
    }


    private void refreshCountAndButtons() {
        //刷新下单手数
        updateCountText();
        //按钮点亮重置
        refreshButtons();
    }

    /**
     * In landscape the next button, which only hides the keyboard, appears with it. The close pair
     * is hidden so it does not sit beside the keyboard.
     */
    private void showCountKeyboard() {
        if (countKeyBoard != null) {
            countKeyBoard.showKeyboard();
        }
        if (!portrait) {
            getNextButtonView().setVisibility(View.VISIBLE);
        }

        //隐藏多平空平按钮
        setOffsetButtonsVisible(false);
    }

    /***
     * 隐藏下单键盘
     */
    private void hideCountKeyboard() {
        if (countKeyBoard != null) {
            countKeyBoard.hideKeyboard();
        }
        if (!portrait && getNextButtonView() != null) {
            getNextButtonView().setVisibility(View.GONE);
        }
    }


    private EditText getCountInput() {
        return getCountEditText();
    }


    /**
     * range[0] is the lower limit and range[1] the upper limit that shiftPrice clamps to.
     */
    public void onVolumeUp(float[] range) {
        shiftPrice(true, range);
        PbLog.d("PbLineTrade", "price range min:" + range[0] + " max:" + range[1]);

    }

    public void onVolumeDown(float[] range) {
        shiftPrice(false, range);
        PbLog.d("PbLineTrade", "price range min:" + range[0] + " max:" + range[1]);
    }

    /**
     * 上下键移动移动价格线
     *
     * @param up    true-向上，false-向下
     * @param range 上下限幅的范围
     */
    private void shiftPrice(boolean up, float[] range) {
        float price;
        if (lineTradeModel == null) {
            return;
        }
        if (ipLineTradeData.getStockRecord() == null) {
            return;
        }
        if (!TextUtils.isEmpty(lineTradeModel.value) && (!lineTradeModel.value.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE))) {
            price = PbSTD.StringToValue(lineTradeModel.value);
            if (up) {
                price += minPriceStep;
            } else {
                price -= minPriceStep;
            }
            if (price < range[0]) {
                price = range[0];
            }
            if (price > range[1]) {
                price = range[1];
            }
            lineTradeModel.value = PbViewTools.getStringByFloatPrice(price, ipLineTradeData.getStockRecord().PriceDecimal);
            lineTradeModel.isDragged = true;
            notifyDataChange();
        }
    }

    /**
     * Lets the host redraw the line after any change to lineTradeModel.
     */
    private void notifyDataChange() {
        if (ipLineTradeData != null) {
            ipLineTradeData.onDataChange();
        }
    }

    private RelativeLayout getCountOuterLayout() {
        return (RelativeLayout) findViewById(R.id.pb_linetrade_count_out_layout);
    }

    public void goDragModeView() {
        hideCountKeyboard();
    }

    /**
     * Returns null before the layout is inflated, so onSwitchOver then has nothing to restore.
     */
    @Override
    public Serializable getSwitchState() {

        //窗体未初始化时不保存切换数据
        if(rootView == null){
            return null;
        }
        LineTradeState state = new LineTradeState();
        state.countInput = (getTradeCount().getText().toString());
        PbLog.d("PbLineTradeEditWindow-landswitch-", "PbLineTradeEditWindow getSwitchState. input count:" + state.countInput);
        return state;
    }

    /**
     * Falls back to 1 when the user has not set a default quantity.
     */
    private int getDefaultQuickTradeAmout() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
    }

    public boolean hasLineTrade() {
        return (lineTradeModel != null && !lineTradeModel.isEmpty());
    }

    public boolean isDragMode() {
        return editMode == LINE_TRADE_DRAG_MODE;
    }

    public boolean isDragged(){
        return (lineTradeModel!= null) && lineTradeModel.isDragged;
    }

    public boolean isEditMode() {
        return editMode == LINE_TRADE_EDIT_MODE;
    }

    public boolean isInLineTradeMode() {
        return isDragMode() || isEditMode();
    }
    public boolean isLineTradeSameId(PbNotificationBean pbNotificationBean) {
        return PbLineTradeUtil.isLineTradeSameId(pbNotificationBean,lineTradeModel);
    }

    public boolean isNormalMode() {
        return editMode == LINE_TRADE_NORMAL_MODE;
    }

    public boolean isShowWindow() {
        return (getVisibility() == View.VISIBLE);
    }

    /**
     * Asks first. Confirming deletes with a re-query and hides the window. deleteLineTrade itself
     * stops without any toast when the trade checks fail.
     */
    @Override
    public void resetLineTradeData() {
        new PbAlertDialog(getContext())
                .builder().
                setTitle("提示").setMsg("是否删除当前画线").setCancelable(false).
                setCanceledOnTouchOutside(false)
                .setPositiveButton("删除", (v) -> {
                    deleteLineTrade(true);
                    if (ipLineTradeData != null) {
                        ipLineTradeData.showTradeLineWindow(false);
                    }
                }).
                setNegativeButton("取消", (v) -> {})
                .show();
    }

    /**
     * Passing null makes setLineTradeModel build an empty order for the contract rather than leave
     * the field null.
     */
    public void retSetIfLineTradeEmpty() {
        if (lineTradeModel != null) {
            setLineTradeModel(null);
        }
    }

    /**
     * action runs at once when there is nothing to save: no order, normal mode, or an order that
     * was neither dragged nor changed from the backup. Otherwise a dialog asks. Save goes through
     * the full commit checks, so action runs only once the commit reply arrives. Cancel restores
     * the backup and then runs action.
     */
    public void saveLineTrade(SaveAction action, boolean refresh) {
        if (lineTradeModel == null || isNormalMode()) {//普通模式不需要保存
            action.afterCommit();
        } else {
            if (isDragged() || isChangedFromBackup()) {
                new PbAlertDialog(getContext())
                        .builder().
                        setTitle("提示").setMsg("是否保存当前画线单").setCancelable(false).
                        setCanceledOnTouchOutside(false)
                        .setPositiveButton("保存", (v) -> saveAndCommit(action, v)).
                        setNegativeButton("取消", (v) -> restoreBackup(action, v)).show();
            } else {
                action.afterCommit();
            }

        }
    }

    /**
     * Delegates to the model's own comparison. With no current order it reports no change.
     */
    private boolean isChangedFromBackup() {
        if (lineTradeModel != null) {
            return lineTradeModel.isChanged(backup);
        }
        return false;
    }

    /***
     * 恢复备份
     * @param action 恢复后的回调
     * @param v 点击的按钮
     */
    private void restoreBackup(SaveAction action, View v) {
        lineTradeModel = (backup == null) ? null : (PbLineTradeModel) backup.clone();
        action.afterCommit();
    }

    /***
     * 保存并且提交
     * @param action 提交后的回调
     * @param v 点击的按钮
     */
    private void saveAndCommit(SaveAction action, View v) {
        commitNewLineTrade(false, action);
    }

    @Override
    public void setEditMode(int mode) {
        this.editMode = mode;
        if (editMode == LINE_TRADE_DRAG_MODE) {//go to drag mode
            if (lineTradeModel != null) {
                lineTradeModel.isDragged = true;
                PbLog.d("PbLineTrade", "go to drag mode. model is not empty again");
            }
        }
        if (mode == LINE_TRADE_DRAG_MODE) {
            goDragModeView();
        }
        PbLog.d("PbLineTrade", "set mode:" + mode);
    }

    /*****
     * 初始化时上一次画线单为空，初始化画线图
     */
    public void setInitLineTradeMode() {
        if (lineTradeModel == null && ipLineTradeData.getCodeInfoForTrade() != null) {//创建空的画线图
            PbLineTradeModel lineTradeModel = PbLineTradeUtil.createEmptyLineTradeModel(ipLineTradeData.getCodeInfoForTrade(), ipLineTradeData.getStockRecord());
            this.lineTradeModel = lineTradeModel;
        } else if (!lineTradeModel.isEmpty() && ipLineTradeData.getCodeInfoForTrade() != null) {//上一次画线单不为空，创建一个同合约的空画线单
            PbLineTradeModel  lineTradeModel = PbLineTradeUtil.createEmptyLineTradeModel(ipLineTradeData.getCodeInfoForTrade(), ipLineTradeData.getStockRecord());
            this.lineTradeModel = lineTradeModel;
        } else { //否则置为空画线单并清空id
            lineTradeModel.setEmpty(true);
            lineTradeModel.id = "";
        }
        PbLog.d("PbLineTrade", " setInitLineTradeMode. set id empty");
    }

    public void setIpLineTradeData(IPLineTradeData ipLineTradeData) {
        this.ipLineTradeData = ipLineTradeData;
    }

    /****
     * 设置画线数据，为空时创建一个空的画线单
     * @param model 画线数据
     */
    public void setLineTradeModel(PbLineTradeModel model) {

        PbLog.d("PbLineTrade", " setLineTradeModel : " + (model == null ? " null" : model.toString()));

        if (model == null) {
            //创建一个空的
            setInitLineTradeMode();

        } else {

            this.lineTradeModel = model;
        }
        refreshButtons();
    }


    @Override
    public void setLineTradePrice(float price) {
        if (lineTradeModel != null) {

            PbStockRecord stockRecord = ipLineTradeData.getStockRecord();

            if (stockRecord == null) {
                return;
            }

            float fFixed = price *1.0f / stockRecord.PriceRate;
            float value = (int) (fFixed / minPriceStep) * minPriceStep;
            lineTradeModel.value = PbViewTools.getStringByFloatPrice(value,stockRecord.PriceDecimal);


        }
    }

    /**
     * Any dialog already showing is closed and a new one is built. The key listener returns true
     * for BACK on key down, which consumes it, so together with setCancelable(false) the user
     * cannot dismiss it while the request is pending.
     */
    public void showProgress() {
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(getContext(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            ((TextView) progressDialog.findViewById(R.id.loading_text)).setText("正在发送请求...");
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
        }
        progressDialog.show();
    }

    /**
     * Only a showing dialog is cancelled and released. A dialog that exists but is not showing is
     * kept, and showProgress reuses it.
     */
    public void closeProgress() {
        if (getContext() == null) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 请求保证金率
     */
    public void requestBZJ() {
        pbBZJLUtil.requestBZJ();

    }


    /**
     * initViews inflates only on the first call, but refreshAll reloads every time the window is
     * shown. Hiding the window also closes the quantity keyboard.
     */
    public void showWindow(boolean show) {
        if (show) {
            initViews(getContext());
            refreshAll();
            setVisibility(VISIBLE);
        } else {
            hideCountKeyboard();
            setVisibility(GONE);
        }
    }

    /**
     * The margin data is always stored, and the margin view is redrawn only while the panel is
     * visible. refreshAll redraws it when the panel is shown again.
     */
    public void updateBZJData(JSONObject body, int reqID) {

        if (pbBZJLUtil != null) {
            pbBZJLUtil.updateBZJData(body, reqID);
            if (getVisibility() == VISIBLE) {
                updateMarginView();
            }
        }
    }

    /**
     * Only the landscape layout has a margin row. A nonzero value is shown in it, and zero makes
     * the row INVISIBLE, so it keeps its space in the layout.
     */
    private void updateMarginView() {
        if (rootView == null) {
            return;
        }

        int bzj = getBZJ();
        if (bzj != 0) {//都是横屏才显示
            if (!portrait && rootView.findViewById(R.id.pb_baozhengjin_rl_land) != null) {
                rootView.findViewById(R.id.pb_baozhengjin_rl_land).setVisibility(VISIBLE);
                if (rootView.findViewById(R.id.baozhengjin_tv) != null) {
                    ((TextView) rootView.findViewById(R.id.baozhengjin_tv)).setText(String.valueOf(bzj));
                }
            }

        } else {
            if (!portrait && rootView.findViewById(R.id.pb_baozhengjin_rl_land) != null) {
                rootView.findViewById(R.id.pb_baozhengjin_rl_land).setVisibility(INVISIBLE);
            }
        }
    }


    /**
     * Needs login and a contract. On a matching success the reply replaces the order, with null
     * turning into an empty order, and a clone becomes the backup that later saves compare
     * against. The host is then told that the query is over. Failed or outdated replies leave both
     * fields untouched.
     */
    public void getUnTriggered() {
        PbLog.d("PbLineTrade", " request untriggered line trade");
        if (!isLoggedIn()) {
            return;
        }

        if (ipLineTradeData.getCodeInfoForTrade() == null) {
            return;
        }

        PbCodeInfo codeInfo = ipLineTradeData.getCodeInfoForTrade();

        PbCodeInfo tempCodeInfo = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);
        // The query uses a fresh copy of the market and contract. The result is applied only on
        // success, and the guard compares that copy with the contract current when the reply arrives.
        PbLineTradeUtil.getUntriggerLineTrades(tempCodeInfo, (success, data) -> {
            PbCodeInfo currentCodeInfo = (ipLineTradeData == null) ? null : ipLineTradeData.getCodeInfoForTrade();

            PbLog.d("PbLineTrade", " get untriggered return. success:" + success + " mode:" + (data == null ? "null" : (data.toString())));
            if (success && currentCodeInfo != null && currentCodeInfo.MarketID == tempCodeInfo.MarketID && currentCodeInfo.ContractID.equalsIgnoreCase(tempCodeInfo.ContractID)) {
                setLineTradeModel(data);
                if (data != null) {
                    backup = (PbLineTradeModel) data.clone();
                } else {
                    backup = null;
                }

                PbLog.d("PbLineTrade", "get untriggered success. set to new line model.");
                if (ipLineTradeData != null) {
                    ipLineTradeData.onQueryLineTradeOver();
                }
            }
        });
    }

    /**
     * Uses the current trade connection id. sendCommitRequest stops silently when this returns
     * false.
     */
    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * Reads the orientation attribute before anything else. It then creates the margin helper and
     * the handler, so pbBZJLUtil is ready before the first showWindow.
     */
    public PbLineTradeEditWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (typedArray != null) {
                portrait = typedArray.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            typedArray.recycle();
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initMarginUtil();
        handler = new Handler();
    }


    /***
     * 刷新设置
     */
    private void refreshSettings() {
        refreshPriceDot();
        refreshPositions();
        resetVolumeArray();
        refreshCountAndButtons();
    }

    /**
     * Shows a toast and returns false when the contract is not in the trade list.
     */
    public boolean checkInTradeList() {
        if (!isInTradeList()) {
            showToast("该合约暂不支持交易");
            return false;
        }
        return true;
    }


    private boolean isInTradeList() {
        return PbTradeUtils.isInTradeListFlag(ipLineTradeData.getCodeInfoForTrade());
    }

    private void refreshPriceDot() {
        if (countKeyBoard != null) {
            countKeyBoard.setDefaultAmountChange();
        }

        if (ipLineTradeData.getStockRecord() != null) {
            mPriceDotLen = ipLineTradeData.getStockRecord().PriceDecimal;
        }

    }

    /**
     * Starts from six zeros, so missing trade data or a missing contract leaves every count at
     * zero.
     */
    private void refreshPositions() {
        mPositions = new int[6];
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (ipLineTradeData.getCodeInfoForTrade() != null) {
            mPositions = PbTradeUtils.updatePositionStatus(tradeData, ipLineTradeData.getCodeInfoForTrade());
        }
    }

    private void resetVolumeArray() {
        mKMSL = new int[4];
    }

    /**
     * Uses the order's price string when there is an order. Otherwise it uses the last price
     * divided by PriceRate and formatted with PriceDecimal. Example: 350000, rate 100 and 1
     * decimal give "3500.0". It returns 0 when the helper, the record or its quote is missing, and
     * 0 hides the landscape margin row.
     */
    private int getBZJ() {
        if (pbBZJLUtil != null) {
            if (lineTradeModel != null) {
                return pbBZJLUtil.getBZJ(lineTradeModel.value);
            } else {
                PbStockRecord spotStockRecord = ipLineTradeData.getStockRecord();
                if (spotStockRecord != null && spotStockRecord.HQRecord != null) {
                    float price = spotStockRecord.HQRecord.nLastPrice *1.0f/ spotStockRecord.PriceRate;
                    String strPrice = PbViewTools.getStringByFloatPrice(price, spotStockRecord.PriceDecimal);
                    return pbBZJLUtil.getBZJ(strPrice);
                }
            }
        }

        return 0;
    }

    /**
     * The market code and trade code come from the order when there is one and are derived from
     * the contract otherwise.
     */
    private void initMarginUtil() {
        if (pbBZJLUtil == null) {
            pbBZJLUtil = new PbBZJLUtil(new PbBZJLUtil.IPPBZJData() {
                @Override
                public String getMarketCode() {
                    return (lineTradeModel != null) ? lineTradeModel.tradeMarket : (PbTradeUtils.getTradeMarketCode(ipLineTradeData.getCodeInfoForTrade()));
                }

                @Override
                public int getOwner() {
                    return getPageId();
                }

                @Override
                public int getReceiver() {
                    return getPageId();
                }

                @Override
                public PbCodeInfo getStockRecord() {
                    return ipLineTradeData.getCodeInfoForTrade();
                }

                @Override
                public String getTradeCode() {
                    return (lineTradeModel != null) ? lineTradeModel.tradeCode : (PbTradeUtils.getTradeStockCode(ipLineTradeData.getCodeInfoForTrade()));
                }
            });

        }
    }
    private EditText getCountEditText() {
        return countEditText;
    }

    /**
     * Returns early after the first inflation, which is why showWindow can call it every time. The
     * layout is inflated into this view. The order matters: buttons and listeners come first, then
     * the count input, then the keyboard, which must exist before hideCountKeyboard and
     * onThemeChanged use it.
     */
    private void initViews(Context context) {
        if (rootView != null) {
            return;
        }
        if (portrait) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_line_trade_window, this);
        } else {

            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_line_trade_window_land, this);
        }


         buyButton  =  findViewById(R.id.pb_linetrade_buy_bt);

         sellButton = findViewById(R.id.pb_linetrade_sell_bt);

         offsetButton = findViewById(R.id.pb_linetrade_offset_bt);
         confirmButton = findViewById(R.id.pb_linetrade_confirm_bt);

         offsetLongButton =  findViewById(R.id.pb_linetrade_offset_long);

         offsetShortButton =  findViewById(R.id.pb_linetrade_offset_short);
        buyButton.setOnClickListener(v -> onBuyClick(v));
        sellButton.setOnClickListener(v -> onSellClick(v));
        offsetButton.setOnClickListener(v -> onOffsetClick(v));
        offsetLongButton.setOnClickListener(v -> onOffsetLongClick(v));
        offsetShortButton.setOnClickListener(v -> onOffsetShortClick(v));

        confirmButton.setOnClickListener(v -> onConfirmClick(v));

        countEditText = findViewById(R.id.pb_linetrade_count);


        if (getNextButtonView() != null) {
            getNextButtonView().setOnClickListener(onNextClick);
        }
        bindCountInput(countEditText);
        initKeyBoard();
        hideCountKeyboard();
        onThemeChanged();
        updateMarginView();//初始化的时候刷新一次
    }

    private View getNextButtonView() {
        return findViewById(R.id.pb_next_setting);
    }

    private OnClickListener onNextClick = (view -> {
        hideCountKeyboard();
    });

    /**
     * Picks the selected or normal border drawable, each with its own version for the black theme.
     */
    private void updateCountBackground(View v, boolean focus) {
        if (v != null) {
            if (focus) {
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    v.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected_black));
                } else {
                    v.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected));
                }
            } else {
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    v.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal_black));
                } else {
                    v.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal));
                }
            }
        }
    }

    /**
     * The keyboard pulls the target EditText through this supplier each time it needs it.
     */
    private void initKeyBoard() {
        countKeyBoard = findViewById(R.id.pb_line_trade_count_keyboard);
        countKeyBoard.setInput(() -> getCountInput());
    }

    private void bindCountInput(EditText countInput) {
        countInput.addTextChangedListener(new TradeCountTextWatcher(countInput, null));
        countInput.setOnTouchListener((v, event) -> onCountTouch(countInput, v, event));
    }

    /**
     * With no contract the touch is consumed and nothing opens. On ACTION_UP the system keyboard
     * is blocked through TYPE_NULL and hidden, and the custom keyboard is shown instead. Returning
     * false otherwise lets the EditText still handle the touch for focus and cursor.
     */
    private boolean onCountTouch(EditText countInput, View view, MotionEvent event) {
        updateCountBackground(getCountOuterLayout(), true);
        if (ipLineTradeData.getCodeInfoForTrade() == null) {//合约为空，点击输入框啥都不处理
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            countInput.setInputType(InputType.TYPE_NULL);
            PbTradeDetailUtils.hideSoftInputMethod(countInput, PbActivityStack.getInstance().currentActivity());
            showCountKeyboard();
            countKeyBoard.setInitInputFlag(true);
        }
        return false;
    }

    private EditText getTradeCount() {
        return getCountEditText();
    }

    /**
     * Negative counts are ignored. Each accepted count is written to the order at once and
     * reported to the host so the drawn line can update.
     */
    private void setCount(int count) {
        if (lineTradeModel != null && count >= 0) {
            lineTradeModel.volume = count;
            if (ipLineTradeData != null) {
                ipLineTradeData.onDataChange();
            }
        }
    }

    /**
     * These predicates read mPositions through PbTradeUtils: locked positions, one-sided positions
     * closable by buy or by sell, and no positions. refreshButtons, onOffsetClick, isNotPairable
     * and commitLineTrade branch on them.
     */
    private boolean isPositionLocked(){
        return PbTradeUtils.isSuoChange(mPositions);
    }

    private boolean isTotalBuying(){
        return PbTradeUtils.isTotalBuyPing(mPositions);
    }

    private boolean isTotalSelling(){
        return PbTradeUtils.isTotalSellPing(mPositions);
    }

    private boolean isTotalPing(){
        return  isTotalBuying() || isTotalSelling();
    }

    private boolean isNOCC(){
        return  PbTradeUtils.isNOCC(mPositions);
    }

    /**
     * Sets the direction to buy and the order type to open. Hiding the close pair does not restyle
     * anything here because the order is no longer a close.
     */
    private void onBuyClick(View v) {
        hideCountKeyboard();
        applyBuyStyle();
        if (lineTradeModel != null) {
            lineTradeModel.setBuy();
            lineTradeModel.setOpen();
        }

        setOffsetButtonsVisible(false);
        notifyDataChange();
    }

    private void onSellClick(View v) {
        hideCountKeyboard();
        applySellStyle();
        if (lineTradeModel != null) {
            lineTradeModel.setSell();
            lineTradeModel.setOpen();
        }

        setOffsetButtonsVisible(false);
        notifyDataChange();
    }

    /**
     * Without positions only a toast appears and the order is untouched. With one-sided positions
     * the close direction follows the side that can be closed. With locked positions the direction
     * is read back from the button label, and the pair toggles between shown and hidden. Any other
     * state is only logged, but the host is still notified.
     */
    private void onOffsetClick(View v) {
        hideCountKeyboard();
        if (lineTradeModel == null) {
            return;
        }

        if (isNOCC()) {//没有持仓时提示
            showToast("当前合约无持仓");
            return;
        }

        if (isTotalPing()) { //总量平仓的时候需要根据平仓方向判断多平还是空平
            applyOffsetStyle();
            offsetButton.setText("平");
            lineTradeModel.setOffset();
            if (isTotalBuying()) {
                lineTradeModel.setBuy();
            } else if (isTotalSelling()) {
                lineTradeModel.setSell();
            }

        } else if (isPositionLocked()) {
            lineTradeModel.setOffset();
            if (offsetButton.getText().equals(offsetLongButton.getText())) {
                lineTradeModel.setSell();
            }
            if (offsetButton.getText().equals(offsetShortButton.getText())) {
                lineTradeModel.setBuy();
            }
            setOffsetButtonsVisible(offsetLongButton.getVisibility() == View.GONE);
        } else {
            PbLog.e("PbLineTrade", " ***^^^ error to go here.");
        }
        notifyDataChange();
    }

    /**
     * After changing visibility it reapplies the close highlight and its directional color, so
     * hiding the pair does not wipe the style of an order already set to close.
     */
    private void setOffsetButtonsVisible(boolean visible) {
        if (visible) {
            offsetLongButton.setVisibility(View.VISIBLE);
            offsetShortButton.setVisibility(View.VISIBLE);
        } else {
            offsetLongButton.setVisibility(View.GONE);
            offsetShortButton.setVisibility(View.GONE);
        }

        //已经设置为平仓了，需要保持平仓的背景
        if (lineTradeModel != null && lineTradeModel.isOffset()) {
            applyOffsetStyle();
            if (lineTradeModel.isBuy()) {
                applyOffsetBuyStyle();
            } else if (lineTradeModel.isSell()) {
                applyOffsetSellStyle();
            }
        }
    }

    /**
     * The long button sets a sell-direction close and the short button below sets a buy-direction
     * close, the same pairing that onOffsetClick reads back from the label.
     */
    private void onOffsetLongClick(View v) {
        hideCountKeyboard();
        applyOffsetStyle();
        offsetButton.setText(offsetLongButton.getText());
        if (lineTradeModel != null) {
            lineTradeModel.setSell();
            lineTradeModel.setOffset();
        }
        setOffsetButtonsVisible(false);
        notifyDataChange();
    }

    private void onOffsetShortClick(View v) {
        hideCountKeyboard();
        applyOffsetStyle();
        offsetButton.setText(offsetShortButton.getText());
        if (lineTradeModel != null) {
            lineTradeModel.setBuy();
            lineTradeModel.setOffset();
        }
        setOffsetButtonsVisible(false);
        notifyDataChange();
    }

    /**
     * Passes no action, so on reply sendCommitRequest hides the whole window and re-queries.
     */
    private void onConfirmClick(View v) {
        hideCountKeyboard();
        commitNewLineTrade(true, null);
    }

    /**
     * Each check shows its own message and stops. When a check stops the commit, a SaveAction
     * passed in is not run.
     */
    public void commitNewLineTrade(boolean refresh, SaveAction action) {
        if (lineTradeModel == null) {
            return;
        }
        if (!checkTradeAvailable()) { // 1.检查登录、合约交易权限和绑定
            return;
        }
        if (!validateInput()) { // 2.检查输入：委托方向、合约名称以及画线单名
            return;
        }
        if (!validatePrice()) { // 3.检查价格
            return;
        }
        if (!checkVolumeAvailable(action)) { // 4.检查手数：数量、持仓可用量等
            return;
        }

        commitLineTrade(refresh, action);

    }
    /*****
     * 提交前的检查
     */
    private boolean checkTradeAvailable() {
        if (!isLoggedIn()) { //是否登录
            showToast("该户已退出交易登录");
            return false;
        }

        if (!isInTradeList()) {
            showToast("该合约暂不支持交易");
            return false;
        }

        if (!isTradeAccountBound()) {
            showToast("条件单功能不可用");
            return false;
        }

        return true;
    }



    private boolean isTradeAccountBound() {
        return !TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId());

    }

    /**
     * A missing direction or order type, or a close that opposes the one-sided positions, all give
     * the same choose-direction message. It then fills defaults. Example: contract name X with no
     * order name gives the name "X的画线下单".
     */
    private boolean validateInput() {

        if (lineTradeModel == null) {
            return false;
        }

        if (TextUtils.isEmpty(lineTradeModel.direction)) {
            showToast("请选择委托方向");
            return false;
        }

        if (TextUtils.isEmpty(lineTradeModel.kpbz)) {
            showToast("请选择委托方向");
            return false;
        }

        if (!isNotPairable(lineTradeModel)) {
            showToast("请选择委托方向");
            return false;
        }

        //合约名
        if (TextUtils.isEmpty(lineTradeModel.contractName) && ipLineTradeData.getCodeInfoForTrade() != null) {//为空的时候设置一下
            lineTradeModel.contractName = ipLineTradeData.getCodeInfoForTrade().ContractName;
        }

        //画线单名
        if (TextUtils.isEmpty(lineTradeModel.tjdName)) {//为空的时候设置一下
            lineTradeModel.tjdName = lineTradeModel.contractName + "的画线下单";
        }

        return true;
    }

    /**
     * Rejects an empty price, any price containing "--", and the text of -999999999. It then
     * writes the order price with the default price type and sets the operator from the quote
     * record.
     */
    private boolean validatePrice() {
        if (lineTradeModel == null) {
            return false;
        }
        String price = lineTradeModel.value;
        if (TextUtils.isEmpty(price) || price.contains("--") || price.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {
            showToast("无法获取正确的价格");
            return false;
        }
        PbLineTradeUtil.setTradePrice(lineTradeModel,PbLineTradeUtil.getDefaultWTPrice(),price);
        PbLineTradeUtil.setOperator(lineTradeModel, ipLineTradeData.getStockRecord());
        return true;

    }

    /**
     * The typed quantity is written into the order before checking. Only close orders are limited.
     * Example: buy close with positions {2,0,3,0,8,0} gives total 8 and usable 5, so 5 passes and
     * 6 opens a three-button dialog. With usable 0 the dialog offers only continue or cancel. It
     * returns false whenever a dialog opens, and the dialog's buttons resume through
     * commitLineTrade with refresh true.
     */
    private boolean checkVolumeAvailable(SaveAction action) {

        if(lineTradeModel == null){
            return false;
        }
        int inputCount = PbSTD.StringToInt(getCountEditText().getText().toString());
        if (inputCount == 0) {
            showToast("请输入下单手数");
            return false;
        }

        lineTradeModel.volume = inputCount;
        if (lineTradeModel.isOffset()) {
            int mcdDJ = mPositions[0];
            int cpdDJ = mPositions[1];
            int mcdJJ = mPositions[2];
            int cpdJJ = mPositions[3];
            int shu = mPositions[4];
            int cpsDJ = mPositions[5];
            int canUsed;
            int total;
            if (lineTradeModel.isBuy()) {
                total = shu;
                canUsed = mcdJJ + mcdDJ;
            } else {
                total = cpsDJ;
                canUsed = cpdJJ + cpdDJ;
            }

            if (inputCount > canUsed) {
                String msg = String.format("当前输入数量超过可用数量，总仓:%s, 可用:%s", total, canUsed);
                if (canUsed == 0) {//可用数量为0,无法平，但是可以强行操作
                    new PbAlertDialog(this.getContext())
                            .builder().setMsg(msg).setCancelable(true).
                            setCanceledOnTouchOutside(false)
                            .setButton1("继续下单", (v) -> commitAnyway(action, v))
                            .setButton2("取消", (v) -> onAlertIgnored(v))
                            .show();


                } else {

                    new PbAlertDialog(this.getContext())
                            .builder().setMsg(msg).setCancelable(true).
                            setCanceledOnTouchOutside(false)
                            .setButton1("按可用下单", (v) -> commitWithVolume(canUsed, action, v))
                            .setButton2("继续下单", (v) -> commitNoConfirm(action, v))
                            .setButton3("取消", (v) -> onAlertCancelled(v))
                            .show();
                }

                return false;
            }

        }

        return true;
    }

    /**
     * Overwrites the order's volume with the usable amount. The quantity box keeps the number that
     * was typed.
     */
    private void commitWithVolume(int volume, SaveAction action, View v) {
        lineTradeModel.volume = volume;
        commitLineTrade(true, action);
    }

    private void commitNoConfirm(SaveAction action, View v) {
        commitLineTrade(true, action);
    }

    private void commitAnyway(SaveAction action, View v) {
        commitLineTrade(true, action);
    }

    /**
     * Asks only when the backup is a saved close opposing the one-sided positions and the current
     * order is a close on the same trade code in the other direction. The message names the new
     * direction: a sell close is shown as 平多 and a buy close as 平空. In every other case it goes on
     * to the paused check directly.
     */
    private void commitLineTrade(boolean refresh, SaveAction action) {
        if (isNotPairable(backup) || !isOpposingOffset(lineTradeModel, backup)) {
            confirmPausedThenCommit(refresh, action);
            return;
        }

        String direction = lineTradeModel.isSell() ? "平多" : "平空";
        new PbAlertDialog(this.getContext()).builder()
                .setMsg(String.format("当前画线平仓方向无持仓，是否继续下单(下单平仓方向改为:%s)?", direction)).setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("下单", (v) -> confirmAndCommit(refresh, action, v))
                .setNegativeButton("取消", (v) -> onNegativeIgnored(v))
                .show();
    }

    /**
     * 平仓画线单的方向与全部持仓的平仓方向相反时返回false，其余情况返回true
     */
    private boolean isNotPairable(PbLineTradeModel model) {
        if (model == null || TextUtils.isEmpty(model.id) || !model.isOffset()) {
            return true;
        }
        return !((model.isBuy() && isTotalSelling()) || (model.isSell() && isTotalBuying()));
    }

    /**
     * True only for two close orders on the same trade code whose directions differ.
     */
    private boolean isOpposingOffset(PbLineTradeModel cur, PbLineTradeModel old) {
        if (cur == null || old == null) {
            return false;
        }
        if (!cur.tradeCode.equals(old.tradeCode)) {
            return false;
        }
        if (!cur.isOffset() || !old.isOffset()) {
            return false;
        }
        if ((cur.isBuy() && old.isSell()) || (cur.isSell() && old.isBuy())) {
            return true;
        }
        return false;
    }

    private void confirmAndCommit(boolean refresh, SaveAction action, View v) {
        confirmPausedThenCommit(refresh, action);
    }

    /**
     * A paused order asks whether to run it again. Run now goes through commitRunning, while keep
     * paused sends the order with its status unchanged.
     */
    private void confirmPausedThenCommit(boolean refresh, SaveAction action) {
        if (lineTradeModel.isPaused()) {
            new PbAlertDialog(this.getContext()).builder()
                    .setTitle("提示")
                    .setMsg("当前条件单已暂停，条件内容修改后是否立即运行")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("立即运行", (v) -> commitRunning(refresh, action, v))
                    .setNegativeButton("保持暂停", (v) -> commitAfterSave(refresh, action, v))
                    .show();
        } else {
            sendCommitRequest(refresh, action);
            hideCountKeyboard();
        }
    }

    /**
     * Writes status "22" into the order before sending. The keep-paused path leaves the status as
     * it was.
     */
    private void commitRunning(boolean refresh, SaveAction action, View v) {
        lineTradeModel.status = "22";
        sendCommitRequest(refresh, action);
        hideCountKeyboard();
    }

    private void commitAfterSave(boolean refresh, SaveAction action, View v) {
        sendCommitRequest(refresh, action);
        hideCountKeyboard();
    }

    /**
     * Builds an empty order only when there is a contract and no order yet. An existing order is
     * kept.
     */
    public void createIfLineTradeEmpty() {
        if (ipLineTradeData.getCodeInfoForTrade() != null && lineTradeModel == null) {
            PbLineTradeModel model = PbLineTradeUtil.createEmptyLineTradeModel(ipLineTradeData.getCodeInfoForTrade(), ipLineTradeData.getStockRecord());
            setLineTradeModel(model);
        }
    }

    /**
     * The live time is revised before sending. The reply works on the captured model object even
     * if lineTradeModel is replaced meanwhile. The title is built before sending, so the new or
     * edit wording reflects the state before success clears the empty flag. The progress dialog
     * closes on the reply or after TIME_OUT, whichever comes first.
     */
    private void sendCommitRequest(boolean refresh, SaveAction action) {
        if(!wtPrehandleTradeConnected()){
            return;
        }

        PbLineTradeUtil.reviseLiveTime(lineTradeModel);
        PbLineTradeModel model = lineTradeModel;
        if (model == null) {
            return;
        }
        showProgress();
        String tag = buildActionTitle(true);
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(this::closeProgressCallback, TIME_OUT);
        PbLineTradeUtil.commitLineTradeRequest(false, model, (success, errMsg) -> {
            closeProgress();
            showToast(tag + (success ? "成功" : "失败"));
            if (success) {
                model.setEmpty(false);
            }
            if (refresh) {
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(this::scheduleRefreshAfterChiCang, 1000);
            }
            if (action != null) {
                action.afterCommit();
            } else {
                if (ipLineTradeData != null) {
                    ipLineTradeData.showTradeLineWindow(false);
                }
            }

        });
    }

    private void closeProgressCallback() {
        closeProgress();
    }

    private void scheduleRefreshAfterChiCang() {
        refreshTradeData();
    }

    private void refreshTradeData() {
        getUnTriggered();//条件单列表更新
    }

    /**
     * An order with an empty id was never saved, so it is reset and hidden locally without a
     * request. Otherwise the server delete runs, and only success resets and hides. The re-query
     * is scheduled after the reply whether it succeeded or failed.
     */
    private void deleteLineTrade(boolean refresh) {
        if (!checkTradeAvailable()) {
            return;
        }
        if (lineTradeModel == null) {
            return;
        }
        if (TextUtils.isEmpty(lineTradeModel.id)) {
            setLineTradeModel(null);
            hideLineWindow();
            return;
        }

        String tag = buildActionTitle(false);

        PbLineTradeUtil.deleteLineTrade(lineTradeModel.id, (success, errMsg) -> {
            showToast(tag + (success ? "成功" : "失败"));
            if (success) {
                setLineTradeModel(null);
                hideLineWindow();
            }

            if (refresh) {
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(this::scheduleRefreshAfterTrade, 1000);
            }
        });
    }

    /**
     * Example: saving an empty order gives "新增条件单", saving an existing one gives "修改条件单", and
     * deleting gives "删除条件单". The caller adds the success or failure word.
     */
    private String buildActionTitle(boolean isSave) {
        StringBuilder builder = new StringBuilder();
        if (isSave) {
            //1.区分新建和修改
            builder.append(lineTradeModel.isEmpty() ? "新增" : "修改");
            builder.append("条件单");
        } else {
            //2.删除条件单
            builder.append("删除");
            builder.append("条件单");
        }
        return builder.toString();
    }

    private void scheduleRefreshAfterTrade() {
        refreshTradeData();
    }

    /**
     * Shows a dialog that closes by itself, with a new Handler each time, rather than a system
     * Toast.
     */
    private void showToast(String msg) {
        if (getContext() != null) {
            PbAutoDismissDialog.autoDismiss(getContext(), msg, new Handler());
        }
    }

    private static void onAlertIgnored(View v) {
        //当前处理逻辑是啥都不处理
    }

    private static void onAlertCancelled(View v) {
        //当前处理逻辑是啥都不处理
    }

    private static void onNegativeIgnored(View v) {
        //当前处理逻辑是啥都不处理
    }

    private void hideLineWindow() {//隐藏画线下单页面
        if (ipLineTradeData != null) {
            ipLineTradeData.showTradeLineWindow(false);
        }

    }

    /**
     * Null views are skipped, so style calls made before initViews finds the buttons do nothing.
     */
    private void applyThemeColors(PbRoundTextView textView, String bgColorId, String textColorId) {
        if (textView == null) {
            return;
        }
        textView.setBackgroungColor(PbThemeManager.getInstance().getColorById(bgColorId));
        textView.setTextColor(PbThemeManager.getInstance().getColorById(textColorId));
    }


    /**
     * Run after a commit reply, straight away when saveLineTrade has nothing to save, or after
     * restoreBackup.
     */
    public interface SaveAction {
        void afterCommit();
    }

    /**
     * Keeps the caret at the end and pushes the parsed quantity into the order on every change.
     * The second constructor argument is not stored.
     */
    public class TradeCountTextWatcher implements TextWatcher {

        private final EditText _edittext;

        public TradeCountTextWatcher(EditText edittext, TextView result) {
            _edittext = edittext;
        }


        @Override
        public void afterTextChanged(Editable s) {
            int length = _edittext.getText().length();
            _edittext.setSelection(length);
            setCount(PbSTD.StringToInt(_edittext.getText().toString()));
        }

        private void limitInputRange(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                int length = _edittext.getText().length();
                try {
                    int inputInt = Integer.parseInt(s.toString());
                    if (inputInt > 100000) {
                        Toast.makeText(getContext(), "请输入范围在0-100000之间的整数",
                                Toast.LENGTH_SHORT).show();
                        _edittext.setText(_edittext.getText().subSequence(0, length - 1));
                        _edittext.setSelection(length - 1);
                    } else {
                        _edittext.setSelection(length);
                    }
                } catch (Exception e) {
                    _edittext.setText("1");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

    /**
     * The line follows the last price only while the order is empty and has not been dragged. Once
     * it is dragged, or saved so that it is no longer empty, quote pushes leave the price alone.
     */
    private void setNewHQPrice(int priceLong) {
        if (lineTradeModel != null && lineTradeModel.isEmpty() && !lineTradeModel.isDragged) {//空画线单且未拖动时才跟随最新价
            setLineTradePrice(priceLong);
        }
    }



}
