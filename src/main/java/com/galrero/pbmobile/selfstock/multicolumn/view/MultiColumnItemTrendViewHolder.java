/*
 * Shows one watchlist cell as a compact intraday trend chart. The constructor builds a TrendView
 * fed by an anonymous IPTrendData that returns the holder's current trendRecords and stockRecord
 * on each call. As a result, setTrendLineData only stores records, and the next updateData picks
 * them up. updateData notifies the chart of the stock and then either reloads it or changes its
 * sub-panel count to match the activity's shared isShowIndex flag.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendView;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class MultiColumnItemTrendViewHolder extends MultiColumnItemViewHolder {
    private TrendView trendView;
    private PbStockRecord stockRecord;
    private ArrayList<PbTrendRecord> trendRecords;


    public MultiColumnItemTrendViewHolder(@NonNull ViewGroup parent) {
        super(parent);
        initTrendView(parent.getContext());
    }

    private void initTrendView(Context context) {
        // Supplies only the single-day trend and the stock. Multi-day data, description and
        // activity are null, and day drawing is off.
        trendView = new TrendView(context, new IPTrendData() {

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return trendRecords;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public Activity getActivityContext() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return stockRecord;
            }
        });
        trendChartContainer.addView(trendView);
    }

    @Override
    public void resetInitStatus() {
        super.resetInitStatus();
        // Clearing the stock through updateData(null) returns before any redraw, so the cell holds
        // no stock until updateData receives a new one.
        updateData(null);
    }

    public void setTrendLineData(ArrayList<PbTrendRecord> trendRecords) {
        // Only stores the list; nothing redraws until updateData runs with a non-null stock.
        this.trendRecords = trendRecords;
    }

    public void updateData(PbStockRecord trendRecord) {
        this.stockRecord = trendRecord;
        // A null stock is stored, but notifying and refreshing the chart are skipped.
        if (trendRecord == null) return;
        updateStock();
        refreshTrendView();
    }

    private void refreshTrendView() {
        if (trendView != null) {
            boolean isSubIndex = trendView.isShowSubIndex();
            boolean isShowIndex = MultiColumnSelfStockActivity.isShowIndex;
            int isSub = isSubIndex ? 1 : 0;
            int showIndex = isShowIndex ? 1 : 0;
            // If the chart's 0/1 sub-panel state differs from the activity flag, the chart is
            // resized. Otherwise its parameters are reset and its data reloaded.
            if (isSub != showIndex) {
                trendView.resetSubViewNum(showIndex);
            } else {
                trendView.resetParam();
                trendView.updateData();
            }
        }
    }

    public void updateStock() {
        if (trendView != null) {
            trendView.onStockChanged();
        }
    }


    public class TrendView extends PbFFTrendView {

        public TrendView(Context context, IPTrendData trendData) {
            super(context, trendData);
        }

        @Override
        public boolean simpleZDFText() {
            // Returning true turns on the base view's simpleZDFText mode.
            return true;
        }

        @Override
        public boolean isShowSubYMinText() {
            return false;
        }

        @Override
        public void initSubViewState() {
            // One sub panel when the activity shows indexes, none otherwise.
            if (MultiColumnSelfStockActivity.isShowIndex) {
                setSubViewNum(1);
            } else {
                setSubViewNum(0);
            }
        }

        @Override
        public boolean isShowSubIndexName() {
            return false;
        }

        public boolean isShowSubIndex() {
            return showSubViewNum >= 1;
        }

        @Override
        public boolean isShowBottomTime() {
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
        public void initStrokeWidth() {
            super.initStrokeWidth();
            strokeWidthBackgroundBorder = PbViewTools.dip2pxF(getContext(), 0.7f);
        }

        @Override
        public void setFontSize() {
            mFontSize = PbFFConstants.getSmallFont(getContext());
            mFontH = PbViewTools.getFontHeight(mFontSize);
            mCountDownFontSize = PbFFConstants.getSmallCountFont(getContext());
            mCountFontH = PbViewTools.getFontHeight(mCountDownFontSize);

        }

        @Override
        public void setBorderMargin() {
            // Zero margins on every side let the trend fill the whole cell.
            HORIZONTAL_MARGIN_BORDER_LEFT = 0;
            HORIZONTAL_MARGIN_BORDER_RIGHT = 0;
            VERTICAL_MARGIN_BORDER = 0;
        }

        @Override
        public void drawNightDaySeparator(Canvas canvas, PbRenderView.PbDrawLimit limit) {

        }
    }
}
