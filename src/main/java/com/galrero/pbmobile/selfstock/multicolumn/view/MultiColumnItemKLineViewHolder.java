/*
 * Shows one watchlist cell as a compact K-line chart. The constructor places a KLine view in the
 * inherited chart container. That view reads its data through getKLineData, whose methods return
 * the holder's current mCycle, kLineDataBean and mOptionData on each call, so setKLineData and
 * updateData change what it draws without rebuilding it. Callers set the cycle and records with
 * setKLineData, then pass the stock to updateData. updateData notifies the chart and then either
 * reloads it or changes its sub-panel count to match the activity's shared isShowIndex flag.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.klineview.IPKlineData;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineView;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class MultiColumnItemKLineViewHolder extends MultiColumnItemViewHolder {

    public PbStockRecord mOptionData;
    public Context mContext;
    private KLine kLineView;
    private KLineDataBean kLineDataBean;
    /**
     * Cycle code handed to the chart as both its cycle and its view type; it is 0 until
     * setKLineData runs.
     */
    public int mCycle = 0;

    public MultiColumnItemKLineViewHolder(@NonNull ViewGroup parent) {
        super(parent);
        initKLineView(parent.getContext());
    }

    private void initKLineView(Context context) {
        kLineView = new KLine(context);
        trendChartContainer.addView(kLineView);
    }

    public IPKlineData getKLineData() {
        // Anonymous view of the holder's fields, read on each call rather than copied.
        return new IPKlineData() {
            @Override
            public int getCycle() {
                return mCycle;
            }

            @Override
            public ArrayList<PbKLineRecord> getKLineRecords() {
                // kLineDataBean is null until setKLineData runs, so records must be set before the
                // chart asks for them.
                return kLineDataBean.kLineRecords;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return mOptionData;
            }

            @Override
            public int getViewType() {
                return mCycle;
            }

        };
    }

    @Override
    public void resetInitStatus() {
        super.resetInitStatus();
    }

    public void setKLineData(int cycle, KLineDataBean klineBean) {
        mCycle = cycle;
        kLineDataBean = klineBean;
    }

    public void updateAllView() {

        if (kLineView != null) {
            // Converts both flags to 0/1 so panel counts can be compared. If indexes are switched
            // on while the chart has no sub panel, isSub is 0 and showIndex is 1, so the chart is
            // resized to one panel instead of reloaded.
            boolean isSubIndex = kLineView.isShowSubIndex();
            boolean isShowIndex = MultiColumnSelfStockActivity.isShowIndex;
            int isSub = isSubIndex ? 1 : 0;
            int showIndex = isShowIndex ? 1 : 0;
            if (isSub != showIndex) {
                kLineView.resetSubViewNum(showIndex);
            } else {
                // The counts already match, so this resets layout parameters and then reloads data
                // through getKLineData.
                kLineView.resetParam();
                kLineView.updateData();
            }
        }
    }

    public void updateData(PbStockRecord optionData) {
        // Stores the stock before notifying, because the chart reads it back through
        // getStockRecord.
        mOptionData = optionData;
        updateStock();
        updateAllView();
    }

    public void updateStock() {
        if (kLineView != null) {
            kLineView.onStockChanged();
        }
    }

    public class KLine extends PbFFKLineView {

        public KLine(Context context) {
            super(context, getKLineData(), null);
        }

        @Override
        public boolean isShowSubYMinText() {
            return false;
        }

        @Override
        public void initSubViewState() {
            // Sub-panel count follows the activity's static flag: one panel when indexes are
            // shown, none otherwise.
            if (MultiColumnSelfStockActivity.isShowIndex) {
                setSubViewNum(1);
            } else {
                setSubViewNum(0);
            }
        }

        @Override
        public void drawARBorder(Canvas canvas, PbRenderView.PbDrawLimit arDrawLimit, Paint paint) {
            // The main area's border starts at the client rect's top rather than at its own limit
            // top; other areas keep their limit. A null limit draws nothing.
            if (null != arDrawLimit) {
                int top = arDrawLimit.top;
                if (arDrawLimit.isMainDrawLimit()) {
                    top = mClientRect.top;
                }
                Rect drawRect = new Rect(mClientRect.left, top, mClientRect.right, arDrawLimit.bottom);
                canvas.drawRect(drawRect, paint);
            }
        }

        @Override
        public void drawPriceDivider(Canvas canvas) {
            // Both overloads are called with 2 in place of the base view's own choice.
            drawPriceDivider(canvas, 2);
        }

        public boolean isShowSubIndex() {
            // Reads the base view's panel count; updateAllView compares it with the activity flag.
            return showSubViewNum >= 1;
        }

        @Override
        public void drawYPrice(Canvas canvas) {
            drawYPrice(canvas, drawAR0, 2);
        }

        @Override
        public void drawInit(Rect rect) {
            super.drawInit(rect);
        }

        @Override
        public void drawBackground(Canvas canvas) {
            super.drawBackground(canvas);

        }

        @Override
        public float getItemWidth() {
            // Candle width comes from PbContractDetailUtil's multi-K-line width helper instead of
            // the base calculation.
            return PbContractDetailUtil.getMultiKLineWidthAfterAdjust(getContext());
        }

        @Override
        public void initStrokeWidth() {
            super.initStrokeWidth();
            strokeWidthBackgroundBorder = PbViewTools.dip2pxF(getContext(), 0.7f);
        }

        @Override
        public void setFontSize() {
            // Uses small fonts and recomputes each height from its new size so text layout
            // matches.
            mFontSize = PbFFConstants.getSmallFont(getContext());
            mFontH = PbViewTools.getFontHeight(mFontSize);
            mCountDownFontSize = PbFFConstants.getSmallCountFont(getContext());
            mCountFontH = PbViewTools.getFontHeight(mCountDownFontSize);
        }

        @Override
        public boolean isShowBottomTime() {
            return false;
        }

        @Override
        public void drawBandHighLowPrice(Canvas canvas, ArrayList<PbKLineRecord> visibleKLineRecords, PbRenderView.PbDrawLimit limit) {

        }

        @Override
        public boolean drawMaxHighPrice(Canvas canvas, int DataId, boolean isMarkerHigh, PbKLineRecord maxKLine, int markerX,
                                        int markerY) {
            return false;
        }

        @Override
        public boolean drawMinLowPrice(Canvas canvas, int DataId, boolean isMarkerHigh, PbKLineRecord minKLine, int markerX, int markerY) {
            return false;
        }

        @Override
        public void drawRule(Canvas canvas) {
        }

        @Override
        public boolean isShowSubIndexName() {
            return false;
        }

        @Override
        public boolean supportEntrustLine() {
            return false;
        }

        @Override
        public boolean supportZSZYLine() {
            return false;
        }

        @Override
        public boolean supportHoldingLine() {
            return false;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        @Override
        public void getShowNum() {
            super.getShowNum();
        }
    }
}
