/*
 * Plots the expiry gain or loss of one bought option over a band of underlying prices, and shows a
 * title line with the premium plus, when opened, the break-even point and maximum loss. The
 * premium is the option's last price turned into a float by premium(), and gainAtExpiry gives the
 * per-unit result at one price; both the texts and the chart use them. The title view is placed in
 * a bar found in the given root view rather than in this layout, and tapping it toggles the info
 * line and notifies the open listener. updateData swaps in new records and refreshes texts and
 * chart.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 期权详情页底部的损益分析：买入一手该期权、持有到期时，盈亏随标的价格变化的折线。
 * 看涨期权到期盈亏 = max(标的价 - 行权价, 0) - 权利金，看跌期权 = max(行权价 - 标的价, 0) - 权利金。
 * 本视图是详情页"损益"页的内容；页面底部栏显示标题，点击展开/收起盈亏平衡点与最大亏损。
 */
public class PbGainLossView extends LinearLayout {

    /**
     * Told the new open state each time it changes, including when resetView closes the view.
     */
    public interface OnOpenClickListener {
        void onOpenClick(boolean isOpen);
    }

    private final TextView titleView;
    private final TextView infoView;
    private final ChartView chartView;
    private OnOpenClickListener onOpenClickListener;
    /**
     * Whether the info line is visible; it also picks the arrow shown in the title.
     */
    private boolean open;
    private PbStockRecord optionRecord;
    /**
     * Underlying record; only used to center the chart, which falls back to the strike price when
     * it has no valid price.
     */
    private PbStockRecord biaoDiRecord;

    public PbGainLossView(View rootView, Activity activity, PbStockRecord optionRecord, PbStockRecord biaoDiRecord) {
        super(activity);
        setOrientation(VERTICAL);
        this.optionRecord = optionRecord;
        this.biaoDiRecord = biaoDiRecord;
        chartView = new ChartView(activity);
        // Height 0 with weight 1 gives the chart whatever height the info line leaves.
        addView(chartView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        infoView = new TextView(activity);
        infoView.setPadding(24, 8, 24, 8);
        infoView.setVisibility(View.GONE);
        addView(infoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(activity);
        titleView.setPadding(24, 12, 24, 12);
        // Without a root view or that bar, the title is created but never shown, so it cannot be
        // tapped.
        ViewGroup bottomBar = rootView == null ? null : rootView.findViewById(R.id.llayout_gain_loss_bottom);
        if (bottomBar != null) {
            bottomBar.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!open);
            }
        });
        onThemeChanged();
        updateTexts();
    }

    public void setOnOpenClickListener(OnOpenClickListener listener) {
        this.onOpenClickListener = listener;
    }

    private void setOpen(boolean open) {
        // Info line visibility, the title arrow and the listener all follow this one flag.
        this.open = open;
        infoView.setVisibility(open ? View.VISIBLE : View.GONE);
        updateTexts();
        if (onOpenClickListener != null) {
            onOpenClickListener.onOpenClick(open);
        }
    }

    /**
     * 收起说明
     */
    public void resetView() {
        // Only when open, so closing an already closed view does not notify the listener.
        if (open) {
            setOpen(false);
        }
    }

    public void updateData(PbStockRecord optionRecord, PbStockRecord biaoDiRecord) {
        this.optionRecord = optionRecord;
        this.biaoDiRecord = biaoDiRecord;
        updateTexts();
        chartView.invalidate();
    }

    public void onThemeChanged() {
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        titleView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        infoView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        chartView.invalidate();
    }

    private void updateTexts() {
        String text = "损益分析" + (open ? " ▼" : " ▲");
        float premium = premium();
        if (!Float.isNaN(premium)) {
            // The premium shown is formatted from the raw integer price with the record's decimals
            // and rate, not from the float value.
            text += String.format("  权利金 %s", PbViewTools.getStringByPrice(optionRecord.HQRecord.nLastPrice, 0, optionRecord.PriceDecimal, optionRecord.PriceRate));
        }
        titleView.setText(text);
        if (!Float.isNaN(premium) && optionRecord.OptionRecord != null) {
            // OptionCP 0 is treated as a call and any other value as a put.
            boolean isCall = optionRecord.OptionRecord.OptionCP == 0;
            float strike = optionRecord.OptionRecord.StrikePrice;
            // Example: a call with strike 3.0 and premium 0.2 breaks even at 3.2, a put with the
            // same numbers at 2.8; a bought option can lose at most its premium.
            float breakEven = isCall ? strike + premium : strike - premium;
            infoView.setText(String.format("盈亏平衡点 %.4f    最大亏损 %.4f（每单位）", breakEven, premium));
        } else {
            infoView.setText("--");
        }
    }

    /**
     * 权利金（期权最新价），无效时为 NaN
     */
    private float premium() {
        // NO_PRICE marks a missing last price; NaN makes callers skip both the detail text and the
        // chart.
        if (optionRecord == null || optionRecord.HQRecord == null || optionRecord.HQRecord.nLastPrice == PbHQRecord.NO_PRICE) {
            return Float.NaN;
        }
        return PbViewTools.getFloatPriceByInt(optionRecord.HQRecord.nLastPrice, optionRecord.PriceDecimal, optionRecord.PriceRate);
    }

    /**
     * 到期时标的价格为 underlying 时每单位的盈亏
     */
    static float gainAtExpiry(boolean isCall, float strike, float premium, float underlying) {
        // Example: a call with strike 3.0 and premium 0.2 gains 0.5 - 0.2 = 0.3 at 3.5, and at 2.5
        // has no intrinsic value and loses 0.2.
        float intrinsic = isCall ? Math.max(underlying - strike, 0) : Math.max(strike - underlying, 0);
        return intrinsic - premium;
    }

    private class ChartView extends View {
        private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ChartView(Context context) {
            super(context);
            linePaint.setStrokeWidth(3);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float premium = premium();
            // The NaN check runs first, so optionRecord is known to be non-null when OptionRecord
            // is read.
            if (Float.isNaN(premium) || optionRecord.OptionRecord == null) {
                return;
            }
            boolean isCall = optionRecord.OptionRecord.OptionCP == 0;
            float strike = optionRecord.OptionRecord.StrikePrice;
            float center = strike;
            if (biaoDiRecord != null && biaoDiRecord.HQRecord != null && biaoDiRecord.HQRecord.nLastPrice != PbHQRecord.NO_PRICE) {
                center = PbViewTools.getFloatPriceByInt(biaoDiRecord.HQRecord.nLastPrice, biaoDiRecord.PriceDecimal, biaoDiRecord.PriceRate);
            }
            // Half-width of the price band: twice the distance from center to strike, but at least
            // 20% of the strike, with a strike below 1 counted as 1. Example: strike 3.0 and
            // underlying 3.1 give max(0.2, 0.6) = 0.6, so prices run from 2.5 to 3.7.
            float range = Math.max(Math.abs(center - strike) * 2, Math.max(strike, 1) * 0.2f);
            float minPrice = center - range;
            float maxPrice = center + range;
            // Largest absolute result at the band's two ends, raised to at least the premium; it
            // scales the curve to fit half the height.
            float maxGain = Math.max(Math.abs(gainAtExpiry(isCall, strike, premium, minPrice)),
                    Math.abs(gainAtExpiry(isCall, strike, premium, maxPrice)));
            maxGain = Math.max(maxGain, premium);
            // Guards the division by maxGain below.
            if (maxGain <= 0) {
                return;
            }
            int width = getWidth();
            int height = getHeight();
            // Zero gain lies on the middle line, with gains above it and losses below.
            float zeroY = height / 2f;
            axisPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_8"));
            canvas.drawLine(0, zeroY, width, zeroY, axisPaint);
            int steps = 50;
            float lastX = 0;
            float lastY = 0;
            // 51 sample prices joined by 50 segments.
            for (int i = 0; i <= steps; i++) {
                float price = minPrice + (maxPrice - minPrice) * i / steps;
                float gain = gainAtExpiry(isCall, strike, premium, price);
                float x = width * i / (float) steps;
                // Scaled so a result of plus or minus maxGain reaches 4 px short of the top or
                // bottom edge.
                float y = zeroY - gain / maxGain * (height / 2f - 4);
                if (i > 0) {
                    // Each segment is colored by the sign of the gain at its right end, with one
                    // theme color for gains and another for losses.
                    linePaint.setColor(PbThemeManager.getInstance().getColorById(gain >= 0 ? "c_1_2" : "c_1_3"));
                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
