/*
 * Builds the landscape quote-detail strip of line-trade, quick-trade, draw-line and delete-line
 * buttons, and passes each click to one OnItemClickListener. The line-trade and quick-trade
 * buttons keep their checked state as a Boolean tag. A click reports the inverse of that tag but
 * does not change it, so the host must call updateBtnForLineTrade or updateBtnForQuickTrade to
 * flip the tag, swap the image and hide or restore the sibling buttons. setShowBtn stores which
 * buttons may appear, and resetStateWithoutOperating applies those flags only while no mode is
 * active.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.pbmobile.customui.quick.PbLineTradeEditWindow;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbHqLandBottomRightMenuPanel extends LinearLayout {
    private View mRootView;
    private PbThemeImageView mIvQuickTrade;
    private PbThemeImageView mIvLineTrade;
    private PbThemeImageView mIvDrawLine;
    /**
     * Unlike the other buttons this one is public. showDeleteLineTrade shows it only when an edit
     * window with a line trade is showing, and hides it otherwise.
     */
    public PbThemeImageView mIvLineTradeDel;

    public OnItemClickListener mListener;
    public boolean mNeedShowQuickTrade;
    public boolean mNeedShowCloudTrade;
    public boolean mNeedShowDrawLine;
    /**
     * Holds the active mode and is written by the three updateBtnFor methods.
     * resetStateWithoutOperating reads it and does nothing unless it is BTN_STATE_NORMAL.
     */
    private int mBtnState = BTN_STATE_NORMAL;

    private static final int BTN_STATE_NORMAL = 0;
    private static final int BTN_STATE_QUICK_TRADE = 1;
    private static final int BTN_STATE_LINE_TRADE = 2;
    private static final int BTN_STATE_DRAW_LINE = 3;

    public PbHqLandBottomRightMenuPanel(Context context) {
        super(context);
        initViews();
    }

    public PbHqLandBottomRightMenuPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.pb_hq_detail_land_right_bottom_menu, this);
        mIvLineTradeDel = mRootView.findViewById(R.id.btn_detail_bottom_line_delete);
        mIvLineTradeDel.setOnClickListener(v -> onDeleteLineTradeClick(v));
        mIvLineTradeDel.setVisibility(View.GONE);

        mIvLineTrade = mRootView.findViewById(R.id.btn_detail_bottom_line);
        mIvLineTrade.setVisibility(View.VISIBLE);
        // The tag holds the checked flag as a Boolean and must exist before any click or update,
        // because the handlers cast and unbox it and a missing tag would throw.
        mIvLineTrade.setTag(false);
        mIvLineTrade.setOnClickListener(v -> onLineTradeClick(v));
        mIvQuickTrade = mRootView.findViewById(R.id.btn_detail_bottom_quick_trade);
        mIvQuickTrade.setVisibility(View.VISIBLE);
        mIvQuickTrade.setTag(false);
        mIvQuickTrade.setOnClickListener(v -> onQuickTradeClick(v));
        mIvDrawLine = mRootView.findViewById(R.id.btn_detail_bottom_draw_line);
        // The draw-line button gets no tag and its click always reports true, so its checked state
        // lives only in the host and in mBtnState.
        mIvDrawLine.setOnClickListener(v -> onDrawLineClick(v));

        // At construction the show flags are still false and mBtnState is normal, so this call
        // hides all four buttons until setShowBtn is followed by another reset.
        resetStateWithoutOperating();
    }

    private void onDrawLineClick(View view) {
        if (null != mListener) {
            mListener.onDrawLineBtnClick(true);
        }
    }

    private void onQuickTradeClick(View view) {
        // Sends the requested new state without touching the tag or image; an unchecked button
        // (tag false) sends true.
        boolean status = !(Boolean) mIvQuickTrade.getTag();
        if (null != mListener) {
            mListener.onQuickTradeBtnClick(status);
        }
    }

    private void onLineTradeClick(View view) {
        boolean status = !(Boolean) view.getTag();
        if (null != mListener) {
            mListener.onLinTradeBtnClick(status);
        }
    }

    private void onDeleteLineTradeClick(View view) {
        if (null != mListener) {
            mListener.onDeleteLineTradeBtnClick();
        }
    }

    /**
     * Leaves every button untouched while a line-trade, quick-trade or draw-line mode is active,
     * so calling it cannot undo an active mode.
     */
    public void resetStateWithoutOperating() {
        if(mBtnState == BTN_STATE_NORMAL){
            mIvLineTrade.setVisibility(mNeedShowCloudTrade?View.VISIBLE:View.GONE);
            mIvQuickTrade.setVisibility(mNeedShowQuickTrade?View.VISIBLE:View.GONE);
            mIvDrawLine.setVisibility(mNeedShowDrawLine?View.VISIBLE:View.GONE);
            mIvLineTradeDel.setVisibility(View.GONE);
        }
    }

    public void setShowBtn(OnItemClickListener listener, boolean showLineTrade, boolean showQuickTrade, boolean showDrawLune) {
        this.mListener = listener;
        this.mNeedShowCloudTrade = showLineTrade;
        this.mNeedShowQuickTrade = showQuickTrade;
        this.mNeedShowDrawLine = showDrawLune;
    }

    public void showDeleteLineTrade(PbLineTradeEditWindow lineTradeEditWindow){
        // A null window counts as not showing, so the delete button is hidden.
        boolean isOverlayShowing = lineTradeEditWindow != null && lineTradeEditWindow.isShowWindow();
        if(isOverlayShowing && lineTradeEditWindow.hasLineTrade()){
            mIvLineTradeDel.setVisibility(View.VISIBLE);
        }else{
            mIvLineTradeDel.setVisibility(View.GONE);
        }
    }

    public void updateBtnForDrawLine(boolean check){
        mBtnState = check?BTN_STATE_DRAW_LINE:BTN_STATE_NORMAL;
    }

    /**
     * Always records the mode, but redraws only when check differs from the stored tag, so
     * repeating a value changes nothing visible. For example, check=true with tag false swaps in
     * the checked image and hides the quick-trade and draw-line buttons, provided each is
     * configured to show.
     */
    public void updateBtnForLineTrade(boolean check, PbLineTradeEditWindow lineTradeEditWindow){
        mBtnState = check?BTN_STATE_LINE_TRADE:BTN_STATE_NORMAL;
        if (null != mIvLineTrade && (Boolean) mIvLineTrade.getTag() != check) {
            mIvLineTrade.setTag(check);
            PbThemeManager.getInstance().setImageResource(mIvLineTrade,
                    check ? "pb_hq_detail_landscape_line_trade_checked"
                            : "pb_hq_detail_landscape_line_trade");
            if(mNeedShowQuickTrade){
                mIvQuickTrade.setVisibility(check?View.GONE:View.VISIBLE);
            }
            if(mNeedShowDrawLine){
                mIvDrawLine.setVisibility(check?View.GONE:View.VISIBLE);
            }
            showDeleteLineTrade(lineTradeEditWindow);
        }
    }

    /**
     * Mirrors the line-trade update: it hides or restores the line-trade and draw-line buttons and
     * never touches the delete button.
     */
    public void updateBtnForQuickTrade(boolean check){
        mBtnState = check?BTN_STATE_QUICK_TRADE:BTN_STATE_NORMAL;
        if(null != mIvQuickTrade && (Boolean) mIvQuickTrade.getTag() != check){
            PbThemeManager.getInstance().setImageResource(mIvQuickTrade,
                    check ? "pb_hq_detail_landscape_quick_trade_checked"
                            : "pb_hq_detail_landscape_quick_trade");
            if(mNeedShowCloudTrade){
                mIvLineTrade.setVisibility(check?View.GONE:View.VISIBLE);
            }
            if(mNeedShowDrawLine){
                mIvDrawLine.setVisibility(check?View.GONE:View.VISIBLE);
            }
            mIvQuickTrade.setTag(check);
        }
    }


    /**
     * Each boolean is the requested new checked state, except draw line, which always receives
     * true.
     */
    public interface OnItemClickListener {
        void onLinTradeBtnClick(boolean status);
        void onQuickTradeBtnClick(boolean status);
        void onDeleteLineTradeBtnClick();
        void onDrawLineBtnClick(boolean status);
    }
}
