/*
 * Shows and fills a floating info panel for one touched K-line bar inside a caller-supplied
 * container. popWindow unpacks six positional parameters and hands them to showInfo, which
 * inflates the layout on first use, reapplies the themed background, fills every row through
 * fillInfo and then moves the panel to the touch point. popInfoView and mPopinfoFlag are shared
 * state: showInfo sets them and dismissInfo clears them. After a dismiss, the next show inflates
 * and adds a new view. Portrait and landscape differ in panel width, in how change and change
 * percent are laid out, and in whether the trend-history row can appear.
 */
package com.galrero.pbmobile.customui.render.klineview;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.IPPopWindow;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

public class IPKLinePopWindow implements IPPopWindow {

    /**
     * Rewritten on each fill that gets past the null-bar check, from PbDataTools.isStockZQ; true
     * shows the turnover row and hides the open-interest rows.
     */
    public boolean stockZQ;
    public boolean portrait;

    /**
     * Null until the first show and again after dismissInfo, so its null state tells whether a
     * panel is attached.
     */
    public View popInfoView;
    /**
     * Fixed at construction from an orientation-specific dimension; used as the layout width, with
     * height wrapping content, and reported by getPopInfoWidth.
     */
    public int mPopInfoView_width;
    public ViewGroup container;

    public View.OnClickListener openTrendHistoryListener;
    /**
     * Set true at the end of showInfo even when fillInfo returned early for a null bar; only
     * dismissInfo sets it back to false.
     */
    public boolean mPopinfoFlag;

    /**
     * container must be non-null because its resources are read here, and portrait also decides
     * later layout choices and trend-history eligibility.
     */
    public IPKLinePopWindow(ViewGroup container, boolean portrait) {
        this.container = container;
        if (portrait) {
            mPopInfoView_width = container.getResources().getDimensionPixelSize(R.dimen.pb_pop_window_width_kline);
        } else {
            mPopInfoView_width = container.getResources().getDimensionPixelSize(R.dimen.pb_pop_window_width_land_kline);
        }
        this.portrait = portrait;
    }

    /**
     * Called on every show, so each popup gets a freshly built 1dp-stroke drawable from the theme
     * manager's current colours.
     */
    private void setPopBackground() {
        PbThemeManager themeManager = PbThemeManager.getInstance();
        Drawable drawable = themeManager.createBackgroundRectShape(PbViewTools.dip2px(container.getContext(), 1), "c_24_6", "c_24_9");
        popInfoView.findViewById(R.id.ll_pop_kline_info).setBackground(drawable);
    }

    private void showInfo(Point point, PbStockRecord stockRecord, int period, int pageIndex,
                          final PbKLineRecord curSet, PbKLineRecord preSet,
                          int preCLose, String longPos) {
        // Lazy inflation: the view is added once with the fixed width and reused until dismissInfo
        // nulls it.
        if (popInfoView == null) {
            popInfoView = View.inflate(container.getContext(), R.layout.pb_hq_detail_pop_kline_info, null);
            container.addView(popInfoView, new FrameLayout.LayoutParams(mPopInfoView_width,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        setPopBackground();
        fillInfo(stockRecord, period,
                canShowTrendHistory(period, pageIndex),
                curSet, preSet, preCLose, longPos);
        // The point is applied as given, with no clamping to the container's bounds here.
        popInfoView.setX(point.x);
        popInfoView.setY(point.y);
        mPopinfoFlag = true;
    }

    /**
     * All three conditions must hold: for example, period 0 in portrait on page 1003 returns
     * false, and so does any other period.
     */
    private boolean canShowTrendHistory(int period, int pageIndex) {
        return period == 0 &&
                portrait &&
                pageIndex != 1003;
    }

    /**
     * 填充弹出数据
     */
    private void fillInfo(PbStockRecord stockRecord, int period, boolean showTrendHistory,
                          final PbKLineRecord curSet, PbKLineRecord preSet,
                          int preCLose, String longPos) {
        ((TextView) popInfoView.findViewById(R.id.pop_kline_touchValue)).setText(longPos);

        // The touch value is written before this check, so for a null bar only that text changes
        // and the other rows keep the previous bar's values.
        if (curSet == null) {
            return;
        }
        String dateString = PbFFView.formatKLineYYYYMMDD(period, curSet.date, curSet.time);

        TextView popKlineTime = (TextView) popInfoView.findViewById(R.id.pop_kline_time);
        popKlineTime.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        popKlineTime.setText(dateString);

        // 开盘
        String popPriceStrValue = PbViewTools.getStringByPrice(curSet.open,
                stockRecord.HQRecord.getnLastPrice(),
                stockRecord.PriceDecimal, stockRecord.PriceRate);
        // Each price row is formatted against the quote's last price with its decimal count and
        // rate, and coloured by comparing the raw value with preCLose; high, low, close and
        // settlement follow the same pattern.
        TextView popPriceStr = (TextView) popInfoView.findViewById(R.id.pop_kline_price_origin);
        popPriceStr.setTextColor(PbViewTools.getPopColor(curSet.open, preCLose));
        popPriceStr.setText(popPriceStrValue);

        // 最高
        String popPrice_maxStrValue = PbViewTools.getStringByPrice(curSet.high,
                stockRecord.HQRecord.nLastPrice,
                stockRecord.PriceDecimal, stockRecord.PriceRate);
        TextView popPrice_maxStr = (TextView) popInfoView.findViewById(R.id.pop_kline_price_max);
        popPrice_maxStr.setTextColor(PbViewTools.getPopColor(curSet.high, preCLose));
        popPrice_maxStr.setText(popPrice_maxStrValue);

        // 最低
        String popPrice_minStrValue = PbViewTools.getStringByPrice(curSet.low,
                stockRecord.HQRecord.nLastPrice,
                stockRecord.PriceDecimal, stockRecord.PriceRate);

        TextView popPrice_minStr = (TextView) popInfoView.findViewById(R.id.pop_kline_price_min);
        popPrice_minStr.setTextColor(PbViewTools.getPopColor(curSet.low, preCLose));
        popPrice_minStr.setText(popPrice_minStrValue);

        // 收盘
        String popPrice_finalStrValue = PbViewTools.getStringByPrice(curSet.close,
                stockRecord.HQRecord.nLastPrice,
                stockRecord.PriceDecimal, stockRecord.PriceRate);

        TextView popPrice_finalStr = (TextView) popInfoView.findViewById(R.id.pop_kline_price_final);
        // The close text is formatted from close, and its colour comes from close compared
        // with preCLose.
        popPrice_finalStr.setTextColor(PbViewTools.getPopColor(curSet.close, preCLose));
        popPrice_finalStr.setText(popPrice_finalStrValue);

        // Both orientations compute the same change and percent strings; they differ only in which
        // views show them.
        if (portrait) {
            //竖屏
            // 涨跌
            String changeValue = PbViewTools.getStringByInt(curSet.close - preCLose,
                    stockRecord.PriceDecimal, stockRecord.PriceRate, true);
            // The plus sign is added only for a positive difference with a non-zero reference:
            // close 1050 against preCLose 1000 gives a difference of 50 and a leading "+", while
            // preCLose 0 never gets one.
            if (curSet.close - preCLose > 0 && preCLose != 0) {
                changeValue = "+" + changeValue;
            }
            TextView changeStr = (TextView) popInfoView.findViewById(R.id.pop_kline_zd);
            changeStr.setTextColor(PbViewTools.getPopColor(curSet.close, preCLose));
            changeStr.setText(changeValue);

            // 涨跌幅
            String zdfStr;
            // A period-0 bar dated on the quote's current trade date takes its percent from field
            // 24 of the stock record, and any other bar computes it from close minus preCLose over
            // preCLose.
            if (period == 0 && stockRecord.HQRecord.nTradeDate == curSet.date) {
                zdfStr = PbViewTools.getStringByFieldID(stockRecord, 24);
            } else {
                zdfStr = PbViewTools.getZDF(curSet.close - preCLose, preCLose, 1, true, true);
                if (curSet.close - preCLose > 0 && preCLose != 0) {
                    zdfStr = "+" + zdfStr;
                }
            }

            TextView zdfView = (TextView) popInfoView.findViewById(R.id.pop_kline_price_range);
            // Visibility is forced on each fill, whatever state the reused view was left in.
            zdfView.setVisibility(View.VISIBLE);
            zdfView.setTextColor(PbViewTools.getPopColor(curSet.close, preCLose));
            zdfView.setText(zdfStr);

        } else {
            //横屏
            // 涨跌
            String changeValue = PbViewTools.getStringByInt(curSet.close - preCLose,
                    stockRecord.PriceDecimal, stockRecord.PriceRate, true);
            if (curSet.close - preCLose > 0 && preCLose != 0) {
                changeValue = "+" + changeValue;
            }
            // 涨跌幅
            String changeRangeValue;
            // Same percent rule as in portrait: field 24 for a period-0 bar on the current trade
            // date, computed otherwise.
            if (period == 0 && stockRecord.HQRecord.nTradeDate == curSet.date) {
                changeRangeValue = PbViewTools.getStringByFieldID(stockRecord, 24);
            } else {
                changeRangeValue = PbViewTools.getZDF(curSet.close - preCLose, preCLose, 1, true, true);
                if (curSet.close - preCLose > 0 && preCLose != 0) {
                    changeRangeValue = "+" + changeRangeValue;
                }
            }
            TextView changeStr = (TextView) popInfoView.findViewById(R.id.pop_kline_zd);
            changeStr.setTextColor(PbViewTools.getPopColor(curSet.close, preCLose));
            TextView changeRangeStr = (TextView) popInfoView.findViewById(R.id.pop_kline_price_range);
            changeRangeStr.setTextColor(PbViewTools.getPopColor(curSet.close, preCLose));

            // In landscape day cycles, change and change percent share one view as
            // "change/percent" and the separate percent row is hidden with its label.
            if (PbFFConstants.isDayCycle(period)) {
                changeStr.setText(changeValue + "/" + changeRangeValue);
                ((View) changeRangeStr.getParent()).setVisibility(View.GONE);
            } else {
                changeStr.setText(changeValue);
                ((View) changeRangeStr.getParent()).setVisibility(View.VISIBLE);
                changeRangeStr.setText(changeRangeValue);
            }
        }

        // The settlement label and value are toggled together and appear only for day cycles.
        if (!PbFFConstants.isDayCycle(period)) {
            popInfoView.findViewById(R.id.tv_clearPriceTip).setVisibility(View.GONE);
            popInfoView.findViewById(R.id.pop_clearPrice).setVisibility(View.GONE);
        } else {
            popInfoView.findViewById(R.id.tv_clearPriceTip).setVisibility(View.VISIBLE);
            popInfoView.findViewById(R.id.pop_clearPrice).setVisibility(View.VISIBLE);
            // 结算价
            String clearPrice = PbViewTools.getStringByPrice(curSet.clearPrice,
                    stockRecord.HQRecord.nLastPrice,
                    stockRecord.PriceDecimal, stockRecord.PriceRate);
            TextView clearPriceStr = (TextView) popInfoView.findViewById(R.id.pop_clearPrice);
            clearPriceStr.setTextColor(PbViewTools.getPopColor(curSet.clearPrice, preCLose));
            clearPriceStr.setText(clearPrice);
        }

        // 成交量
        String popAmountDealValue = PbViewTools.getStringByVolume((long) curSet.volume,
                stockRecord.MarketID,
                stockRecord.VolUnit, 6, false, false);
        // Volume is cast to long before formatting, so any fractional part is dropped, and it is
        // scaled by the record's market and VolUnit.
        TextView popAmountDealStr = (TextView) popInfoView.findViewById(R.id.pop_kline_amount_deal);
        popAmountDealStr.setText(popAmountDealValue);

        //持仓
        String popAmountHoldValue = PbViewTools.getStringByAmount((long) curSet.ccl,
                stockRecord.MarketID, 1, 6, false, false);
        TextView popAmountHoldStr = (TextView) popInfoView.findViewById(R.id.pop_kline_amount_hold);
        popAmountHoldStr.setText(popAmountHoldValue);

        // zc stays 0 when there is no previous bar, so the text becomes "--" and the colour comes
        // from comparing 0 with 0.
        double zc = 0;
        String popZcValue;
        if (preSet != null) {
            // Change in open interest, for example ccl 1200 after a previous 1150 gives 50, which
            // is formatted as an amount and coloured against 0.
            zc = curSet.ccl - preSet.ccl;
            popZcValue = PbViewTools.getStringByAmount((long) zc,
                    stockRecord.MarketID, 1, 6, false, false);
        } else {
            popZcValue = "--";
        }
        TextView zcView = (TextView) popInfoView.findViewById(R.id.pop_zc_content);
        zcView.setTextColor(PbViewTools.getPopColor((int) zc, 0));
        zcView.setText(popZcValue);

        // 成交额，如果是股票则显示成交额
        String popAmountValue = PbViewTools.getStringByAmount((long) curSet.amount,
                stockRecord.MarketID, 1, 6, false, true);
        TextView popAmountStr = (TextView) popInfoView.findViewById(R.id.pop_kline_cje);
        popAmountStr.setText(popAmountValue);

        View llCCParent = popInfoView.findViewById(R.id.ll_kline_popinof_cc);
        View llCJEParent = popInfoView.findViewById(R.id.ll_kline_popinof_cje);
        // The assignment inside the condition also stores the result in the field; the change view
        // is hidden separately from its row parent.
        if ((stockZQ = PbDataTools.isStockZQ(stockRecord))) {
            zcView.setVisibility(View.GONE);
            llCCParent.setVisibility(View.GONE);
            llCJEParent.setVisibility(View.VISIBLE);
        } else {
            zcView.setVisibility(View.VISIBLE);
            llCCParent.setVisibility(View.VISIBLE);
            llCJEParent.setVisibility(View.GONE);
        }
        View llTrendHistory
                = popInfoView.findViewById(R.id.ll_kline_popinof_trend_history);
        if (showTrendHistory) {
            llTrendHistory.setVisibility(View.VISIBLE);
            // A null listener leaves any listener attached earlier to this same view in place.
            if (openTrendHistoryListener != null) {
                llTrendHistory.setOnClickListener(openTrendHistoryListener);
            }
        } else {
            llTrendHistory.setVisibility(View.GONE);
        }
    }


    @Override
    public void dismiss() {
        dismissInfo();
    }
    //----------------------------外部----方法





    public void dismissInfo() {
        // Does nothing when no panel exists, so a second call after a dismiss has no effect.
        if (popInfoView == null) {
            return;
        }
        // The view is removed only while attached, and the reference and flag are cleared either
        // way.
        if (popInfoView.getParent() != null) {
            container.removeView(popInfoView);
        }
        popInfoView = null;
        mPopinfoFlag = false;
    }

    @Override
    public int getPopInfoWidth() {
        return mPopInfoView_width;
    }

    @Override
    public int getX() {
        // Reports 0 when no panel exists.
        if (popInfoView != null) {
            return (int) popInfoView.getX();
        }
        return 0;
    }

    @Override
    public boolean isPopped() {
        return mPopinfoFlag;
    }

    @Override
    public void popWindow(Point point, PbStockRecord record, Object... params) {
        // Expected order: period (int), current bar, previous bar, preCLose (int), touch text,
        // pageIndex (int); with fewer than six nothing happens, and a null or non-Integer in an
        // int slot throws on the cast or unboxing.
        if (params != null && params.length >= 6) {
            int period = (int) params[0];
            PbKLineRecord curSet = (PbKLineRecord) params[1];
            PbKLineRecord preSet = (PbKLineRecord) params[2];
            int preCLose = (int) params[3];
            String longPos = (String) params[4];
            int pageIndex = (int) params[5];
            showInfo(point, record, period,
                    pageIndex,
                    curSet, preSet, preCLose, longPos);
        }
    }

    /**
     * Takes effect on the next fill that shows the trend-history row.
     */
    public void setOpenTrendHistory(View.OnClickListener openTrendHistoryListener) {
        this.openTrendHistoryListener = openTrendHistoryListener;
    }
}
