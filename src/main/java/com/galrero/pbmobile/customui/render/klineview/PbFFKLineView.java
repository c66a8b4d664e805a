/*
 * Draws a portrait candlestick chart: one price area (drawAR0) and zero to three sub-index panels
 * stacked below it. It adds high/low and band labels, axis prices, the first and last visible
 * times, a crosshair rule with a date box, a latest-price marker and strategy signal markers.
 * drawInit lays out the areas. getShowNum turns the record count, item width and mOffset_right
 * into the visible window (m_iStart, m_iShowNum, m_iIndex), which drawing, touch, scroll, zoom and
 * jump methods all read and change. onDraw renders drawKLineView, optionally through a cached
 * bitmap, then overlays trade lines, drawn lines and signals. Records, stock data and cycle come
 * from IPKlineData.
 */
package com.galrero.pbmobile.customui.render.klineview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.IPPopWindow;
import com.galrero.pbmobile.customui.render.IPTouchEvent;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbFFIndexView;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.index.PbIndexSelection;
import com.galrero.pbmobile.customui.render.index.indexgraph.BaseIndexImpl;
import com.galrero.pbmobile.customui.render.index.indexgraph.IndexCaculator;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbYCandle;
import com.galrero.pbmobile.customui.render.index.indexgraph.TowerIndex;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.settings.PbKLineStyleSettingActivity;
import com.galrero.pbmobile.stockdetail.strategy.IPSignalData;
import com.galrero.pbmobile.stockdetail.strategy.PbStrategy;
import com.galrero.pbmobile.stockdetail.strategy.StrategySign;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbFFKLineView extends PbFFIndexView {
    /**
     * Source of records, stock record, cycle and code info. switchIPData replaces it and reruns
     * dataInit, so every getter reads the current source rather than a copy held here.
     */
    public IPKlineData ipData;
    /**
     * KLine点击事件回调
     */
    public IPTouchEvent ipEvent;
    /**
     * Recomputed on every drawBottomTime call from the measured width of the time text, so it
     * follows font size and text length.
     */
    public int timeTextX = 0;//右下角的时间文本x坐标
    /**
     * Created lazily by getTowerIndexImpl and then reused by every tower-form draw.
     */
    public TowerIndex towerIndex;
    /**
     * 最新价指示图标
     */
    public Bitmap indicatorBmp;
    /**
     * Shared by all signal markers: created on first use and reset before each diamond is traced,
     * so no shape carries over between signs.
     */
    public Path signalPath;
    /**
     * Record under the crosshair, set by updatePopWindow. getPriceLabelText reads it when the
     * crosshair is set to follow the K-line.
     */
    private PbKLineRecord currentKLineRecord;
    /**
     * Y of the horizontal crosshair line. It is the raw touch y, or one pixel above the close
     * price when the crosshair follows the K-line. drawRule and getPriceLabelText clamp it before
     * use.
     */
    public float popupY;

    /**
     * The index selection must exist before its index implementations are handed to
     * setIpIndexData. mCurrentPoint is allocated here because updateIndex writes its x without a
     * null check.
     */
    public PbFFKLineView(@NonNull Context context, IPKlineData ipData, IPTouchEvent ipEvent) {
        super(context);

        this.ipData = ipData;
        this.ipEvent = ipEvent;
        indexSelection = getIndexSelection();
        setIpIndexData(indexSelection.getIndexDataImpls());
        mCurrentPoint = new PointF();
    }

    /**
     * Places the high label in one of three ways. Near the top edge it goes beside the candle with
     * an arrow. Near the right or left edge it goes beside the candle with an arrow pointing
     * inward. Otherwise it is centred just above the high. Example: text 40 px and arrow 20 px
     * means the left case applies while x < mLineLeft + 100.
     */
    private void drawHighPriceLabel(Canvas canvas, int x, int y, int highPrice) {
        mPaint.setColor(PbFFConstants.getYangCandleColor());
        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidthText);//画线宽

        String srt_high = PbViewTools.getStringByPrice(highPrice, 1, getPriceDecimal(), getPriceRate());
        int text_width = (int) mPaint.measureText(srt_high);
        String mid_flag = "- ->";
        int mid_flag_width = (int) mPaint.measureText(mid_flag);

        // 高点太靠近顶部，改为在侧边带箭头显示
        if (isHighPriceNearTop(y)) {
            // Here y is the raw high y, so the arrowed text is centred on the high itself rather
            // than shifted up half a line as in the edge cases below.
            drawHighPriceLabelWithArrow(canvas,
                    srt_high,
                    y,
                    x,
                    x < mLineLeft + text_width * 2 + mid_flag_width);
        } else {
            // 高点在屏幕中显示
            int high_break = (text_width - 1) / 2;     // 高点断点

            // The centred label would run past the plot's right edge, so it is drawn to the left
            // of the candle, ending half an item before x.
            if (x + high_break > mLineRight) { // 高点在最右越界,向左显示
                drawHighPriceLabelWithArrow(canvas,
                        srt_high,
                        y - mFontH / 2,
                        x,
                        false);

            } else if (x < mLineLeft + text_width * 2 + mid_flag_width) {//高点在最左越界
                drawHighPriceLabelWithArrow(canvas,
                        srt_high,
                        y - mFontH / 2,
                        x,
                        true);
            } else {
                // The rectangle runs from one font height above the high down to the high, so the
                // text sits directly over the wick tip.
                PbViewTools.DrawText(canvas,
                        srt_high,
                        x - high_break,
                        x + high_break,
                        y - mFontH,
                        y,
                        mPaint);
            }
        }
    }

    /**
     * showRight draws "- ->" plus the price, starting half an item right of x. Otherwise it draws
     * the price plus "<- -", ending half an item left of x. The text is vertically centred on y
     * within one font height.
     */
    private void drawHighPriceLabelWithArrow(Canvas canvas, String label, int y, int x, boolean showRight) {
        if (showRight) {
            String text = "- ->" + label;
            int right = (int) mPaint.measureText(text);
            int destX = x + (int) m_iItemWidth / 2;
            PbViewTools.DrawText(
                    canvas,
                    text,
                    destX,
                    destX + right,
                    y - mFontH / 2,
                    y + mFontH / 2,
                    mPaint);
        } else {
            String text = label + "<- -";
            int right = (int) mPaint.measureText(text);
            int destX = x - (int) m_iItemWidth / 2;
            PbViewTools.DrawText(
                    canvas,
                    text,
                    destX - right,
                    destX,
                    y - mFontH / 2,
                    y + mFontH / 2,
                    mPaint);
        }
    }

    /**
     * The colour string is compared without case. "red" maps to the theme's up colour, any other
     * non-empty value maps to the down colour, and a null sign or empty colour falls back to the
     * default signal colour.
     */
    private void setSignalColor(Paint paint, StrategySign activeSign) {
        if (activeSign != null && !TextUtils.isEmpty(activeSign.color)) {
            paint.setColor(activeSign.color.equalsIgnoreCase("red") ? PbThemeManager.getInstance().getUpColor() : PbThemeManager.getInstance().getDownColor());
        } else {
            paint.setColor(getDefaultSignalColor());
        }
    }

    /**
     * 设置阳线的样式
     */
    private void setYangCandlePaint(Paint paint, boolean isHollow) {
        // Only colour and fill style are set; stroke width and anti-aliasing stay whatever the
        // caller left on the paint.
        paint.setColor(PbFFConstants.getYangCandleColor());
        setPaintStyle(paint, isHollow);
    }

    /**
     * Classifies the record by close against open. A flat record is always drawn hollow in the
     * cross-star colour, whatever the style setting. The result is written into the shared
     * linePaint, so it must run right before each record is drawn.
     */
    private void setCandlePaint(PbKLineRecord kl, boolean isYangHollow, boolean isYinHollow) {
        if (kl.close > kl.open) {// 阳线
            int color = PbFFConstants.getYangCandleColor();
            linePaint.setColor(color);
            setPaintStyle(linePaint, isYangHollow);
        } else if (kl.close < kl.open) {// 阴线
            int color = PbFFConstants.getYinCandleColor();
            linePaint.setColor(color);
            setPaintStyle(linePaint, isYinHollow);
        } else {// 十字星
            int color = PbFFConstants.getCrossStarColor();
            linePaint.setColor(color);
            setPaintStyle(linePaint, true);
        }
    }

    /**
     * Widens the vertical padding of drawLimit when band prices near the left of the screen come
     * too close to the top or bottom of the value range, so their labels have room. It changes
     * YScale, padding and mYScales in place, so anything converting prices to y afterwards uses
     * the new scale.
     */
    private void adjustScaleForCeilTouch(double[][] yPrices, PbDrawLimit drawLimit, int end) {
        if (yPrices == null) {
            return;
        }
        if (yPrices[0] == null) {
            return;
        }

        // When the band arrays stop at or before the first visible record, there is nothing on
        // screen to test.
        if (yPrices[0].length <= m_iStart) {
            return;
        }

        double minGap = drawLimit.minValue;
        int basePadding = getVerticalPadding(getContext(), drawLimit.isMainDrawLimit()) / 2;
        // The current padding converted from pixels to price units. A band price closer than this
        // to either limit counts as touching.
        double threshold = drawLimit.padding / drawLimit.YScale;

        String testStr = "12345.678";
        // How many item steps a sample price label spans, plus two. Example: a 90 px label with a
        // 10 px step gives 11, so only m_iStart to m_iStart + 10 (capped at end) are tested.
        int maxTestLen = (int) (mPaint.measureText(testStr) / getStepWidth() + 2);
        int maxIndex = m_iStart + maxTestLen;
        if (maxIndex > end) {
            maxIndex = end;
        }

        boolean ceilTouched = false;
        for (int i = m_iStart; i < maxIndex; i++) {
            // Distance of the band high from the top limit and of the band low from the bottom
            // limit; the smaller one decides whether this record touches.
            double tmpsub1 = Math.abs(drawLimit.maxValue - yPrices[0][i]);
            double tmpsub2 = Math.abs(yPrices[1][i] - drawLimit.minValue);
            double tmpgap = Math.min(tmpsub1, tmpsub2);
            if (tmpgap < threshold) {
                ceilTouched = true;
                minGap = Math.min(minGap, tmpgap);
            }
        }

        if (ceilTouched) {
            PbLog.d("CEILTOUCH", " ceil touch. price gap:" + minGap + " yscale:" + drawLimit.YScale + " padding:" + drawLimit.padding);
            // Equals 2 minus the gap fraction, so it ranges from 1 up to nearly 2 as the gap
            // shrinks. Example: threshold 10 and gap 4 give 1.6; a base padding of 20 then becomes
            // 32, and YScale is recomputed over the remaining height.
            double ceilRatio = 1.0 - minGap / threshold + 1;
            int realPadding = (int) (basePadding * ceilRatio);
            double yScale = ((double) (drawLimit.bottom - drawLimit.top - realPadding * 2)) / ((drawLimit.maxValue - drawLimit.minValue));
            drawLimit.YScale = yScale;
            drawLimit.padding = realPadding;

            mYScales = yScale;
            PbLog.d("CEILTOUCH", " recaculated Y scale" + drawLimit.YScale + " ratio:" + ceilRatio + "  padding:" + drawLimit.padding);
        }
    }

    /**
     * True when the high's y lies within one font height below the top of the main area, where a
     * label above the candle would be clipped.
     */
    private boolean isHighPriceNearTop(float y) {
        // 高点item位置Y值太小了。（左滑或者右滑的时候坐标变化）
        if (y < drawAR0.top + mFontH) {
            return true;
        }
        return false;
    }

    private boolean isSignalOnTop(StrategySign activeSign) {
        // A null sign or an empty colour leaves the marker above the candle.
        boolean onTop = true;

        // 红色信号画在K线下方，其余画在上方
        if (activeSign != null && !TextUtils.isEmpty(activeSign.color)) {
            onTop = !activeSign.color.equalsIgnoreCase("red");
        }

        return onTop;
    }

    /**
     * Mirror of drawHighPriceLabel for the low, using the down-candle colour. It chooses between
     * an arrowed label at the bottom, right or left edge and a label centred on the low. The edge
     * cases pass the low y unchanged, unlike the high label, which shifts up half a line.
     */
    private void drawLowPriceLabel(Canvas canvas, int x, int y, int lowPrice) {
        mPaint.setColor(PbFFConstants.getYinCandleColor());
        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidthText);//画线宽

        String str_low = PbViewTools.getStringByPrice(lowPrice, 1, getPriceDecimal(), getPriceRate());
        int text_width = (int) mPaint.measureText(str_low);
        String mid_flag = "- ->";
        int mid_flag_width = (int) mPaint.measureText(mid_flag);

        if (isLowPriceNearBottom(y)) {
            drawLowPriceLabelWithArrow(canvas, str_low, y, x, x < mLineLeft + text_width * 2 + mid_flag_width);
        } else {
            // Half the label width, rounded down, used both for centring and for the right-edge
            // overflow test.
            int low_break = (text_width - 1) / 2;

            if (x + low_break > mLineRight) {
                drawLowPriceLabelWithArrow(canvas, str_low, y, x, false);
            } else if (x < mLineLeft + text_width * 2 + mid_flag_width) {
                drawLowPriceLabelWithArrow(canvas, str_low, y, x, true);
            } else {
                PbViewTools.DrawText(
                        canvas,
                        str_low,
                        x - low_break,
                        x + low_break,
                        y,
                        y - mFontH,
                        mPaint);
            }
        }
    }

    /**
     * Same horizontal placement as the high arrow label. The rectangle handed to DrawText runs
     * from half a font height to one and a half font heights above y, so the text lands just above
     * the low.
     */
    private void drawLowPriceLabelWithArrow(Canvas canvas, String label, int y, int x, boolean showRight) {
        if (showRight) {
            String text = "- ->" + label;
            int right = (int) mPaint.measureText(text);
            int destX = (int) (x + m_iItemWidth / 2.0f);
            PbViewTools.DrawText(
                    canvas,
                    text,
                    destX,
                    destX + right,
                    y - mFontH / 2,
                    y - mFontH * 3 / 2,
                    mPaint);
        } else {
            String text = label + "<- -";
            int right = (int) mPaint.measureText(text);
            int destX = x - (int) m_iItemWidth / 2;
            PbViewTools.DrawText(
                    canvas,
                    text,
                    destX - right,
                    destX,
                    y - mFontH / 2,
                    y - mFontH * 3 / 2,
                    mPaint);
        }
    }

    /**
     * 设置阴线的样式
     */
    private void setYinCandlePaint(Paint paint, boolean isHollow) {
        paint.setColor(PbFFConstants.getYinCandleColor());
        setPaintStyle(paint, isHollow);
    }

    /**
     * True when the low's y lies within one font height of the bottom of the main area.
     */
    private boolean isLowPriceNearBottom(float y) {
        if (y > drawAR0.bottom - mFontH) {
            return true;
        }
        return false;
    }

    /**
     * 屏幕窗口k线对应缩放计算
     */
    private float zoomToItemWidth(float span) {
        // standard is how many maximum-width items fit across the screen. The ratio r compares it
        // with the base item width. When r > 1, the divisor grows by ln(r) + 1 so zooming is less
        // sensitive at small widths. Example: 1080 px screen, max width 30, base 6 gives standard
        // 36, r 6, divisor about 100.5; a span of 100 adds about 1 px to the base.
        float standard = mScreenSize.widthPixels / (getMaxKlineWidth()) * 1f;
        float r = standard / m_iItemWidth_Base;
        float r_a = 1;
        // 比例大于1时按对数放大分母，降低缩放灵敏度
        if (r > 1) {
            r_a = (float) (Math.log(r) + 1);
        }
        float diff = span / (standard * r_a);
        // 在基准项宽上叠加缩放增量
        return m_iItemWidth_Base + diff;
    }

    private boolean isCrossLineFollowKline() {
        // Read from preferences on every call, defaulting to false, so a settings change takes
        // effect on the next touch without reinitialising the view.
        boolean isFollow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        return isFollow;
    }

    /**
     * Returns 0 for a movement under 30% of an item width. Otherwise returns the movement in
     * steps, truncated, plus one. Example: item width 10 and step 12 give 0 for 2 px, 1 for 3 px
     * and 3 for 30 px.
     */
    private int getScrollSteps(float diff) {
        // 对滚动进行控制，滑动超过临界点，多移动一个step，否则不移动。
        if (diff < m_iItemWidth * 0.3f) {
            return 0;
        }

        int iMoveStep = (int) (diff / getStepWidth() + 1.0f);
        return iMoveStep;
    }

    /**
     * After a scroll, pins m_iStart to the last third-of-screen position when it went past the
     * right end, then to 0 when it went below the left end. The left check runs second, so it wins
     * when both hold. Example: 100 records and 60 on screen pin the start at 80 and give
     * mOffset_right = 100 - 80 - 60 = -40.
     */
    private void clampStartIndex() {
        int count = ipData.getKLineRecords().size();

        int screenY = getMinVisibleCount(count);

        if (isRightEnd()) {
            m_iStart = count - screenY;
        }

        if (isLeftEnd()) {
            m_iStart = 0;
        }

        mOffset_right = count - m_iStart - m_iScreenNum;
    }

    private void reloadIndicatorBitmap() {
        // Used on theme change so the marker bitmap comes from the new theme.
        loadIndicatorBitmap();
    }

    private void loadIndicatorBitmap() {
        // Loaded from the current theme. getXRightPadding and drawIndicator call this lazily when
        // the bitmap is still null.
        indicatorBmp = PbThemeManager.getInstance().getBitmapByResourceId("pb_push_needle");
    }

    private BaseIndexImpl getTowerIndexImpl() {
        // Created on first use and kept for later tower draws.
        if (towerIndex == null) {
            towerIndex = new TowerIndex();
        }
        return towerIndex;
    }

    /**
     * A third of the screen capacity, capped at the record count. Example: 60 on screen and 100
     * records give 20; with 12 records it gives 12.
     */
    private int getMinVisibleCount(int count) {
        return Math.min(m_iScreenNum / 3, count);
    }

    /**
     * Converts x to a record index by dividing its distance from the draw start by the step width,
     * truncating, and adding m_iStart. Example: draw start 10, step 12, start 50, x 70 gives 55.
     * adjustForDemo then clamps into the visible window. The result is always clamped to the list,
     * so an empty list yields 0 rather than -1.
     */
    private int getIndexAtX(float x, boolean adjustForDemo) {
        int start = m_iStart;
        int index = (int) ((x - getDrawStart()) / getStepWidth() + start);
        int i = index;
        if (adjustForDemo) {
            // 限制在当前可见范围内
            if (index < start) {
                i = start;
            } else if (index >= start + m_iShowNum) {
                i = start + m_iShowNum - 1;
            }
        }
        if (i > ipData.getKLineRecords().size() - 1) {
            i = ipData.getKLineRecords().size() - 1;
        }
        if (i < 0) {
            i = 0;
        }
        return i;
    }

    /**
     * Chooses the price text for the crosshair. In follow mode it is the close of the current
     * record. In or above the main area it is the price at popupY clamped into that area, with
     * exactly the top using maxValue. In a sub panel the panel's index formats the value. Below
     * the last panel the last panel's bottom value is used. "----" is returned when nothing
     * matches.
     */
    private String getPriceLabelText(float x, float y) {
        String priceText = "----";
        PbStockRecord stock = ipData.getStockRecord();

        if (isCrossLineFollowKline()) {
            if (currentKLineRecord != null) {
                priceText = PbViewTools.getStringByPrice(currentKLineRecord.close,
                        stock.HQRecord.nLastPrice, stock.PriceDecimal, stock.PriceRate);
            }
        } else if (isYInRect(y, drawAR0) || y < drawAR0.top) {
            float fixedY = Math.min(drawAR0.bottom, Math.max(popupY, drawAR0.top));
            int price;
            if (y == drawAR0.top) {
                price = (int) drawAR0.maxValue;
            } else {
                price = drawAR0.getValueFromY(fixedY);
            }
            priceText = PbViewTools.getStringByPrice(price,
                    stock.HQRecord.nLastPrice, stock.PriceDecimal, stock.PriceRate);
        } else {
            for (PbDrawLimit limit : subViews) {
                if (isYInRect(y, limit)) {
                    double value = limit.getValueFromY(y);
                    priceText = limit.getBindIndex().getIndexImpls().getYCoordinates(value, 0.0, getStockRecord())[0];
                    break;
                }
            }

            // Runs after the panel loop and overrides its result when the touch is below every
            // panel.
            if (y > getLastDrawBottom() && subViews.size() > 0) {
                PbDrawLimit limit = subViews.get(subViews.size() - 1);
                double value = limit.getValueFromY(limit.bottom);
                priceText = limit.getBindIndex().getIndexImpls().getYCoordinates(value, 0.0, getStockRecord())[0];
            }
        }

        return priceText;
    }

    /**
     * Day-type cycles show the 8-character date split into year, month and day with dashes; if the
     * date string is shorter, the substring exception falls back to the raw date string. Other
     * cycles show the last four date characters, then the time after dropping its last two digits.
     */
    private String formatTimeText(int cycle, PbKLineRecord kl) {
        String txTime;

        if (isDayCycle(cycle)) {
            String date = PbSTD.getDateSringyyyymmdd(kl.date);
            try {
                txTime = String.format("%s-%s-%s", date.substring(0, 4), date.substring(4, 6), date.substring(6, 8));
            } catch (Exception e) {
                txTime = PbSTD.getDateSringyyyymmdd(kl.date);
            }
        } else {
            String date = PbSTD.getDateSringyyyymmdd(kl.date);
            if (date.length() >= 4) {
                date = date.substring(date.length() - 4);
            }
            String time = PbSTD.getTimeSringhhmm(kl.time / 100);
            txTime = date + " " + time;
        }

        return txTime;
    }

    /**
     * 根据K线最高价计算价格最小变动
     */
    @Override
    public void calculatePriceStep() {
        // priceMovement is first taken from the stock. It is recalculated from all highs when it
        // is still zero or above the base price. The calculated value replaces it only when
        // smaller or when there was none. An empty or null record list leaves it unchanged.
        ArrayList<PbKLineRecord> lines = ipData.getKLineRecords();

        if (lines != null && lines.size() != 0) {
            if (priceMovement == 0) {
                priceMovement = getStockPriceMove();
            }
            if (priceMovement == 0 || isPriceMoveAboveBasePrice(priceMovement)) {
                ArrayList<Integer> allPrices = new ArrayList<>();
                for (PbKLineRecord kl : lines) {
                    allPrices.add(kl.high);
                }

                float calculated = getPriceMoveFromData(allPrices);

                if (priceMovement == 0 || calculated < priceMovement) {
                    priceMovement = calculated;
                    PbLog.d(PbFFView.TAG + "-priceMovement-", " klineview calculate price movement:" + priceMovement);
                }
            }
        }
    }

    /**
     * The order matters. The item width must be set before getShowNum derives the visible window
     * from the step width, and the indexes must be loaded before their data is updated.
     * calculatePriceStep runs last on the fresh records.
     */
    @Override
    public void dataInit() {
        PbLog.i(PbFFView.TAG + "-dataInit-", "kline view dataInit");
        initItemWith();
        getShowNum();

        indexSelection.loadAllSelectedIndexes();

        updateIndexData(indexSelection.getIndexDataImpls());
        calculatePriceStep();
    }

    public void drawBackground(Canvas canvas) {
        drawBorder(canvas);
    }

    /**
     * With the band switch on, band highs and lows are computed for the whole record range and the
     * main scale is adjusted for them. Then each visible record with a non-zero band value gets a
     * label. Records already labelled as the screen's overall max or min are skipped. Those
     * indexes are set while drawing the K-line, so this must run after drawKline.
     */
    public void drawBandHighLowPrice(Canvas canvas, ArrayList<PbKLineRecord> records, PbDrawLimit drawLimit) {
        double[][] yBandPrices = new double[0][0];
        boolean bandPriceSwitch = PbContractDetailUtil.isBandHighLowPriceOpen();
        if (bandPriceSwitch) {
            yBandPrices = IndexCaculator.getBandPrices(m_iStart, records.size(), getIndexInputRecords(), m_iScreenNum);
            int end = m_iStart + m_iShowNum;
            if (end > records.size()) {
                end = records.size();
            }
            adjustScaleForCeilTouch(yBandPrices, drawAR0, end);
        }
        if (PbContractDetailUtil.isBandHighLowPriceOpen()) {
            // x starts at the draw start, shifted by the area's xOffset in steps, and advances one
            // step per record, matching the candle centres drawn earlier.
            int start = (int) (getDrawStart() + drawLimit.xOffset * getStepWidth());
            int i = m_iStart;
            while (i < m_iStart + m_iShowNum && i < records.size()) {

                double bandHighPrice = yBandPrices[0][i];
                double bandLowPrice = yBandPrices[1][i];
                if (bandHighPrice != 0 || bandLowPrice != 0) {
                    PbKLineRecord kl = records.get(i);
                    PbYCandle yCandle = getYCandle(kl, drawLimit);
                    int selectedLineX = (int) (start + (m_iItemWidth - 1) / 2.0f);

                    if (bandHighPrice != 0 && i != mMaxPriceKlineIndex) {
                        drawHighPriceLabel(canvas, selectedLineX, yCandle.high, (int) bandHighPrice);
                    }
                    if (bandLowPrice != 0 && i != mMinPriceKlineIndex) {
                        drawLowPriceLabel(canvas, selectedLineX, yCandle.low, (int) bandLowPrice);
                    }
                }
                i++;
                start = (int) (start + getStepWidth());
            }
        }
    }

    /**
     * Shows the time of the last visible record, right-aligned 2 px inside the plot, just below
     * the drawing areas. "----" appears when the window points outside the list.
     */
    public void drawBottomTime(Canvas canvas, int cycle, ArrayList<PbKLineRecord> records) {

        int index = m_iStart + m_iShowNum - 1;
        String txTime = "----";
        if (index >= 0 && index < records.size()) {
            txTime = formatTimeText(cycle, records.get(index));
        }
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(strokeWidthText);
        float textSize = getResources().getDimension(R.dimen.pb_font_17);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        int textWidth = (int) mPaint.measureText(txTime);
        timeTextX = mLineRight - 2 - textWidth;
        int timeY = getTimeTextBottom();

        // 距右边界留2像素
        PbViewTools.DrawText(canvas,
                txTime,
                mLineRight - 2 - textWidth,
                mLineRight - 2,
                timeY,
                timeY + mFontH,
                mPaint);
    }

    public void drawEntrustLine(Canvas canvas) {
        // Uses the code info and stock record of the current data source.
        drawEntrustLine(canvas, ipData.getCodeInfo(), getStockRecord());
    }

    public void drawHoldingLine(Canvas canvas) {
        // Uses the code info and stock record of the current data source.
        drawHoldingLine(canvas, ipData.getCodeInfo(), getStockRecord());
    }

    /**
     * Places the marker bitmap at the right edge, vertically centred on the last traded price. It
     * is skipped when there is no quote or when its top falls on or outside the main area. It
     * relies on drawAR0's scale set earlier in drawMain.
     */
    public void drawIndicator(Canvas canvas) {
        PbStockRecord stock = getStockRecord();
        if (stock == null) {
            return;
        }
        if (null == stock.HQRecord) {
            return;
        }
        if (null == indicatorBmp) {
            loadIndicatorBitmap();
        }
        int halfHeight = indicatorBmp.getHeight() / 2;
        int cordY = drawAR0.getYFromValue(stock.HQRecord.nLastPrice) - halfHeight;
        if (cordY < drawAR0.bottom && cordY > drawAR0.top) {
            canvas.drawBitmap(indicatorBmp, mLineRight - indicatorBmp.getWidth() + 0,
                    cordY, null);
        }
    }

    /**
     * Lays out areas from the bottom up. The time strip comes first, then each sub panel
     * (getSubViewHeight tall, separated by getSpaceOfSub), then the main area from one font line
     * below the top down to mLineBottomY. Example with two panels: the second sits directly above
     * the time strip and margin, the first above it, and the main area ends one gap above the
     * first. Only counts 0 to 3 are laid out.
     */
    @Override
    public void drawInit(Rect clipBounds) {
        mLineLeft = clipBounds.left + HORIZONTAL_MARGIN_BORDER_LEFT;
        mLineRight = clipBounds.right - HORIZONTAL_MARGIN_BORDER_RIGHT;

        if (subViews == null) {
            subViews = new ArrayList<PbDrawLimit>();
        }

        // Cleared on every layout pass so the panel list always matches showSubViewNum rather than
        // growing.
        subViews.clear();
        if (null == drawAR0) {
            drawAR0 = new PbDrawLimit(0);
        }

        int timeH = getBottomTimeHeight();
        int bottom = clipBounds.bottom - VERTICAL_MARGIN_BORDER - timeH;

        PbDrawLimit dl = null;

        if (showSubViewNum == 0) {
            // With no panels, the main area reaches down to the time strip without subtracting the
            // vertical border margin.
            mLineBottomY = clipBounds.bottom - timeH;
        } else if (showSubViewNum == 1) {
            dl = new PbDrawLimit(1);
            dl.bottom = bottom;
            dl.top = bottom - getSubViewHeight();
            mLineBottomY = dl.top - getSpaceOfSub();
            subViews.add(dl);
        } else if (showSubViewNum == 2) {
            PbDrawLimit dlSecond;

            dl = new PbDrawLimit(1);
            dlSecond = new PbDrawLimit(2);

            dlSecond.bottom = bottom;
            dlSecond.top = bottom - getSubViewHeight();

            dl.bottom = dlSecond.top - getSpaceOfSub();
            dl.top = dl.bottom - getSubViewHeight();
            mLineBottomY = dl.top - getSpaceOfSub();

            subViews.add(dl);
            subViews.add(dlSecond);
        } else if (showSubViewNum == 3) {
            PbDrawLimit dlThird;
            PbDrawLimit dlSecond;
            dl = new PbDrawLimit(1);
            dlSecond = new PbDrawLimit(2);
            dlThird = new PbDrawLimit(3);

            dlThird.bottom = bottom;
            dlThird.top = bottom - getSubViewHeight();

            dlSecond.bottom = dlThird.top - getSpaceOfSub();
            dlSecond.top = dlSecond.bottom - getSubViewHeight();

            dl.bottom = dlSecond.top - getSpaceOfSub();
            dl.top = dl.bottom - getSubViewHeight();
            mLineBottomY = dl.top - getSpaceOfSub();

            subViews.add(dl);
            subViews.add(dlSecond);
            subViews.add(dlThird);
        }

        drawAR0.top = clipBounds.top + mFontH;//顶部留出一行文字高度
        drawAR0.bottom = mLineBottomY;
        drawAR0.right = mLineRight;
        drawAR0.left = mLineLeft;


        mLineTopY = drawAR0.top;
        // A quarter of the main area's height, and a centre line one pixel below the exact middle.
        mLineSpace = (mLineBottomY - mLineTopY) / 4.0;
        mLineMidY = (int) (mLineTopY + (mLineBottomY - mLineTopY) / 2.0) + 1;//中线位置

        bindIndexImplToArea();
    }

    /**
     * OHLC bar form. Each record gets a vertical high-low line, a left tick at open and a right
     * tick at close, coloured per record by setCandlePaint. Like the other forms, it labels the
     * first visible max high and min low and updates bHoldLineShowOnRight and xEnd.
     */
    public void drawKBar(Canvas canvas, PbDrawLimit drawLimit, ArrayList<PbKLineRecord> records) {
        float midX = mLineLeft + (mLineRight - mLineLeft) / 2.0f;
        bHoldLineShowOnRight = true;
        float start = getDrawStart();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);

        int color = PbFFConstants.getBaseKlineColor();
        linePaint.setStrokeWidth(strokeWithKCandle);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);

        PbKLineRecord kl;
        boolean isMaxPriceShown = false;
        boolean isMinPriceShown = false;
        for (int i = m_iStart; i < m_iStart + m_iShowNum && i < records.size(); i++) {

            kl = records.get(i);
            PbYCandle yCandle = getYCandle(kl, drawLimit);
            float selectedLineX = start + m_iItemWidth / 2.0f;

            isMaxPriceShown = drawMaxHighPrice(canvas, (int) selectedLineX, isMaxPriceShown, kl, yCandle.high, i);
            isMinPriceShown = drawMinLowPrice(canvas, (int) selectedLineX, isMinPriceShown, kl, yCandle.low, i);

            // K线颜色
            setCandlePaint(kl, true, true);

            drawKBarLine(canvas, selectedLineX, yCandle, linePaint);

            // Turns false once any drawn record starts at or past the horizontal middle, so the
            // flag ends up true only when the data stops in the left half.
            if (start >= midX) {
                bHoldLineShowOnRight = false;
            }

            xEnd = selectedLineX;
            start += getStepWidth();
        }
    }

    /**
     * Close tick to the right and open tick to the left, each half an item long, plus the full
     * high-low line at the centre.
     */
    public void drawKBarLine(Canvas canvas, float selectedLineX, PbYCandle yCandle, Paint paint) {
        canvas.drawLine(selectedLineX, yCandle.close, selectedLineX + m_iItemWidth / 2.0f, yCandle.close,
                paint);
        canvas.drawLine(selectedLineX, yCandle.open, selectedLineX - m_iItemWidth / 2.0f, yCandle.open,
                paint);
        canvas.drawLine(selectedLineX, yCandle.high, selectedLineX, yCandle.low,
                paint);
    }

    public void drawKCandle(Canvas canvas, PbDrawLimit drawLimit, ArrayList<PbKLineRecord> records) {
        float midX = mLineLeft + (mLineRight - mLineLeft) / 2.0f;
        bHoldLineShowOnRight = true;
        float start = getDrawStart();

        PbFFConstants.getBaseKlineColor();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        // The stroke is capped at the item width so, at narrow zoom levels, wicks and hollow
        // borders never get wider than the candle.
        float strokeWidth = strokeWithKCandle > m_iItemWidth ? m_iItemWidth : strokeWithKCandle;
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.FILL);

        boolean isYangHollow = isYangHollow();
        boolean isYingHollow = isYingHollow();

        boolean isMaxHighPriceShown = false;
        boolean isMinLowPriceShown = false;
        PbKLineRecord kl;
        for (int i = m_iStart; i < m_iStart + m_iShowNum && i < records.size(); i++) {
            kl = records.get(i);
            PbYCandle yCandle = getYCandle(kl, drawLimit);
            float selectedLineX = start + m_iItemWidth / 2.0f;

            isMaxHighPriceShown = drawMaxHighPrice(canvas, (int) selectedLineX, isMaxHighPriceShown, kl, yCandle.high, i);
            isMinLowPriceShown = drawMinLowPrice(canvas, (int) selectedLineX, isMinLowPriceShown, kl, yCandle.low, i);

            setCandlePaint(kl, isYangHollow, isYingHollow);
            drawKRect(canvas, start, selectedLineX, kl, yCandle, linePaint);

            if (start >= midX) {
                bHoldLineShowOnRight = false;
            }

            xEnd = selectedLineX;
            start += getStepWidth();
        }
    }

    /**
     * Close-line form: one path through the close y of every visible record. The first point is a
     * moveTo, then a lineTo to the same point, so a single record gives a zero-length path.
     */
    public void drawKClose(Canvas canvas, PbDrawLimit drawLimit, ArrayList<PbKLineRecord> records) {
        float midX = mLineLeft + (mLineRight - mLineLeft) / 2.0f;
        bHoldLineShowOnRight = true;
        float start = getDrawStart();
        PbYCandle yCandle = null;
        PbKLineRecord kl = null;
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setStrokeWidth(strokeWithKCandle);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(PbFFConstants.getBaseKlineColor());

        basePath.reset();
        boolean bCreated = true;

        float selectedLineX;
        for (int i = m_iStart; i < m_iStart + m_iShowNum && i < records.size(); i++) {
            kl = records.get(i);
            yCandle = getYCandle(kl, drawLimit);

            selectedLineX = start + m_iItemWidth / 2.0f;

            if (bCreated) {
                basePath.moveTo(selectedLineX, yCandle.close);
                bCreated = false;
            }

            basePath.lineTo(selectedLineX, yCandle.close);

            if (start >= midX) {
                bHoldLineShowOnRight = false;
            }

            xEnd = selectedLineX;
            start += getStepWidth();
        }

        canvas.drawPath(basePath, linePaint);
    }

    /**
     * The order matters. drawMain sets the main scale that the rule and the price marker depend
     * on, and the rule and marker go last so they sit over the candles and sub indexes.
     */
    public void drawKLineView(Canvas canvas) {
        drawBackground(canvas);

        drawMain(canvas);

        drawSubIndex(canvas);

        drawRule(canvas);

        drawIndicator(canvas);
    }

    /**
     * Draws the body between open and close and the wicks from the body edges to the high and low.
     * When open and close land on the same pixel row for a rising or falling record, the body is
     * stretched to 1 px so it stays visible. A flat record becomes a horizontal line plus a full
     * wick in the cross-star colour.
     */
    public void drawKRect(Canvas canvas, float start, float selectedLineX, PbKLineRecord kl,
                          PbYCandle yCandle, Paint paint) {
        float openY = yCandle.open;
        float highY = yCandle.high;
        float lowY = yCandle.low;
        float closeY = yCandle.close;

        if (kl.close > kl.open) {// 涨
            if (openY == closeY) {
                mRectTemp.set(start, closeY - 1, m_iItemWidth + start, openY);
            } else {
                mRectTemp.set(start, closeY, m_iItemWidth + start, openY);
            }

            canvas.drawRect(mRectTemp, paint);
            canvas.drawLine(selectedLineX, closeY, selectedLineX, highY, paint);
            canvas.drawLine(selectedLineX, openY, selectedLineX, lowY, paint);
        } else if (kl.close < kl.open) {// 跌
            if (openY == closeY) {
                mRectTemp.set(start, openY - 1, m_iItemWidth + start, closeY);
            } else {
                mRectTemp.set(start, openY, m_iItemWidth + start, closeY);
            }

            canvas.drawRect(mRectTemp, paint);
            canvas.drawLine(selectedLineX, closeY, selectedLineX, lowY, paint);
            canvas.drawLine(selectedLineX, openY, selectedLineX, highY, paint);
        } else {// 平
            int color = PbFFConstants.getCrossStarColor();
            paint.setColor(color);
            canvas.drawLine(start, openY, start + m_iItemWidth, openY, paint);
            canvas.drawLine(selectedLineX, highY, selectedLineX, lowY, paint);
        }
    }

    /**
     * Tower form. The tower index gives four series over all records, indexed by record position.
     * The upper block, in up-candle style, spans doubleTop to svcTop when doubleTop >= svcTop and
     * svcTop is non-zero. The lower block, in down-candle style, uses the bottom pair under the
     * same rule. Each block is at least 1 px tall; otherwise its coordinates stay 0.
     */
    public void drawKTower(Canvas canvas, PbDrawLimit drawLimit, ArrayList<PbKLineRecord> records) {
        float midX = mLineLeft + (mLineRight - mLineLeft) / 2.0f;
        bHoldLineShowOnRight = true;
        float start = getDrawStart();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);

        linePaint.setStrokeWidth(strokeWithKCandle);
        linePaint.setStyle(Paint.Style.FILL);

        boolean isYangHollow = isYangHollow();
        boolean isYingHollow = isYingHollow();

        double[][] datas = getTowerIndexImpl().getIndexData(records.size(), records);
        double[] doubleTop = datas[0];
        double[] svcTop = datas[1];
        double[] doubleBottom = datas[2];
        double[] svcBottom = datas[3];

        boolean isMaxHighPriceShown = false;
        boolean isMinLowPriceShown = false;

        PbKLineRecord kl;
        float selectedLineX = 0;
        for (int i = m_iStart; i < m_iStart + m_iShowNum && i < records.size(); i++) {
            kl = records.get(i);
            PbYCandle yCandle = getYCandle(kl, drawLimit);
            selectedLineX = start + m_iItemWidth / 2.0f;

            isMaxHighPriceShown = drawMaxHighPrice(canvas, (int) selectedLineX, isMaxHighPriceShown, kl, yCandle.high, i);
            isMinLowPriceShown = drawMinLowPrice(canvas, (int) selectedLineX, isMinLowPriceShown, kl, yCandle.low, i);

            double top = doubleTop[i];
            double bottom = doubleBottom[i];
            double sTop = svcTop[i];
            double sBottom = svcBottom[i];

            int doubleTopY = 0, svcTopY = 0, doubleBottomY = 0, svcBottomY = 0;
            //转换值为坐标点
            if (doubleTop[i] >= svcTop[i] && svcTop[i] != 0) {
                doubleTopY = drawLimit.formatCeil(drawLimit.getYFromValue(top));
                svcTopY = drawLimit.formatCeil(drawLimit.getYFromValue(sTop));
                if ((svcTopY - doubleTopY) < 1) {
                    svcTopY = doubleTopY + 1;
                }
            }

            if (doubleBottom[i] >= svcBottom[i] && svcBottom[i] != 0) {
                doubleBottomY = drawLimit.formatCeil(drawLimit.getYFromValue(bottom));
                svcBottomY = drawLimit.formatCeil(drawLimit.getYFromValue(sBottom));
                if ((svcBottomY - doubleBottomY) < 1) {
                    svcBottomY = doubleBottomY + 1;
                }
            }

            //两段可能重合，重合时不画上段
            boolean isNeedTopRect = true;

            // The upper block is skipped when it coincides with the lower block's top or has no
            // height, so it cannot paint over the lower block.
            if (doubleTopY == doubleBottomY) {
                isNeedTopRect = false;
            }

            if (doubleTopY == svcTopY) {
                isNeedTopRect = false;
            }

            if (isNeedTopRect) {
                mRectTemp.set(start, doubleTopY, m_iItemWidth + start, svcTopY);
                setYangCandlePaint(linePaint, isYangHollow);
                canvas.drawRect(mRectTemp, linePaint);
            }

            mRectTemp.set(start, doubleBottomY, m_iItemWidth + start, svcBottomY);
            setYinCandlePaint(linePaint, isYingHollow);
            canvas.drawRect(mRectTemp, linePaint);

            if (start >= midX) {
                bHoldLineShowOnRight = false;
            }

            xEnd = selectedLineX;
            start += getStepWidth();
        }
    }


    /**
     * screenNormal forces the close-line form. Otherwise the stored form type picks close, bar or
     * tower, and any other value, including an unrecognised one, draws candles.
     */
    public void drawKline(Canvas canvas, PbDrawLimit drawLimit, ArrayList<PbKLineRecord> records, boolean screenNormal) {
        if (screenNormal) {
            drawKClose(canvas, drawLimit, records);
            return;
        }
        String type = PbSettingDataManager.getKlineFormType();
        if (type.equals("CLOSE")) {
            drawKClose(canvas, drawLimit, records);
        } else if (type.equals("BAR")) {
            drawKBar(canvas, drawLimit, records);
        } else if (type.equals("TOWER")) {
            drawKTower(canvas, drawLimit, records);
        } else {
            drawKCandle(canvas, drawLimit, records);
        }
    }

    /**
     * Shows the time of the first visible record, left-aligned 2 px inside the plot, on the same
     * baseline as the bottom-right time.
     */
    public void drawLeftTimeText(Canvas canvas, int cycle, ArrayList<PbKLineRecord> records) {

        int index = m_iStart;
        String txTime = "----";
        if (index >= 0 && index < records.size()) {
            txTime = formatTimeText(cycle, records.get(index));
        }

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(strokeWidthText);
        float textSize = getResources().getDimension(R.dimen.pb_font_17);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        int textWidth = (int) mPaint.measureText(txTime);
        int timeY = getTimeTextBottom();
        // 距左边界留2像素
        PbViewTools.DrawText(canvas,
                txTime,
                mLineLeft + 2,
                mLineLeft + 2 + textWidth,
                timeY,
                timeY + mFontH,
                mPaint);
    }

    /**
     * Returns without drawing when there are no records, no stock, a negative index, a start past
     * the data or a negative show count. Otherwise it sets the scale from the records and main
     * index before anything converts prices to y. Band labels are drawn last because they need the
     * max/min indexes found while drawing the K-line and may widen the padding.
     */
    public void drawMain(Canvas canvas) {
        ArrayList<PbKLineRecord> records = getKLineRecords();
        if (records == null) {
            return;
        }
        if (records.size() == 0) {
            return;
        }

        if (getStockRecord() == null) {
            return;
        }

        if (m_iIndex < 0) {
            return;
        }

        if (records.size() <= m_iStart) {
            return;
        }

        if (m_iShowNum < 0) {
            return;
        }

        int cycle = getCycle();
        double[][] indexData;
        // The index data is fetched with the flag set to the opposite of cacheIndexMode.
        if (cacheIndexMode) {
            indexData = getIndexDataFromLimit(drawAR0, false);
        } else {
            indexData = getIndexDataFromLimit(drawAR0, true);
        }
        Pair<Double, Double> maxminPair = getCeilMainValue(records, indexData);

        drawMainTitle(canvas, drawAR0, getMainIndex(), indexData);
        setKLineScale(maxminPair, drawAR0);

        drawPriceDivider(canvas);
        drawYPrice(canvas);

        drawLeftTimeText(canvas, cycle, records);
        drawBottomTime(canvas, cycle, records);

        drawKline(canvas, drawAR0, records, false);
        drawIndex(canvas, drawAR0, indexData);
        drawHoldingLine(canvas);
        drawEntrustLine(canvas);
        drawBandHighLowPrice(canvas, records, drawAR0);
    }

    /**
     * Labels only the first visible record whose high equals mMaxPrice; the returned flag stops
     * later ties from being labelled. The matching index is stored so band labels skip that
     * record.
     */
    public boolean drawMaxHighPrice(Canvas canvas, int selectedLineX, boolean isMaxPriceShown, PbKLineRecord kl, int highY, int i) {
        if (!isMaxPriceShown && kl.high == mMaxPrice) {// 显示最高价
            mMaxPriceKlineIndex = i;
            drawHighPriceLabel(canvas, selectedLineX, highY, mMaxPrice);
            isMaxPriceShown = true;
        }
        return isMaxPriceShown;
    }

    /**
     * Same as the high case for the first record whose low equals mMinPrice.
     */
    public boolean drawMinLowPrice(Canvas canvas, int selectedLineX, boolean isMinPriceShown, PbKLineRecord kl, int lowY, int i) {
        if (!isMinPriceShown && kl.low == mMinPrice) {// 显示最低价
            mMinPriceKlineIndex = i;
            drawLowPriceLabel(canvas, selectedLineX, lowY, mMinPrice);
            isMinPriceShown = true;
        }
        return isMinPriceShown;
    }

    /**
     * Dashed lines at the top value and at each interior price from getMiddleYPrice(knumber - 1).
     * Example: knumber 5 asks for four intervals, giving the top line plus three interior lines.
     */
    public void drawPriceDivider(Canvas canvas, int knumber) {
        linePaint.setColor(PbFFConstants.getBaseLineColor());
        linePaint.setStrokeWidth(strokeWidthDash);//画线宽
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(getCenterDashEffect());
        basePath.reset();
        int[] yArray = getMiddleYPrice(knumber - 1);
        int y0 = drawAR0.getYFromValue(drawAR0.maxValue);
        drawAR0.getYFromValue(drawAR0.minValue);

        basePath.moveTo(mLineLeft, y0);
        basePath.lineTo(mLineRight, y0);

        for (int price : yArray) {
            int y = drawAR0.getYFromValue(price);
            basePath.moveTo(mLineLeft, y);
            basePath.lineTo(mLineRight, y);
        }

        canvas.drawPath(basePath, linePaint);
    }

    /**
     * Shown only while the pop-up is up. It draws a vertical line through the centre of m_iIndex
     * across the main area and every sub panel. It then draws a horizontal line at popupY, clamped
     * between the main top and the time text bottom. Last comes a filled date box under the plot
     * with the record's time.
     */
    public void drawRule(Canvas canvas) {
        if (!isPopinfoDisplay()) {
            return;
        }

        int timeBottom = getTimeTextBottom();
        ArrayList<PbKLineRecord> lines = ipData.getKLineRecords();

        if (lines.size() <= 0) {
            return;
        }

        if (m_iIndex < 0 || m_iIndex >= lines.size()) {
            return;
        }
        float drawIndexX = getDrawCenterXOfIndex(m_iIndex);
        PbKLineRecord kline = lines.get(m_iIndex);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        int color = PbFFConstants.getRuleLineColor();
        linePaint.setColor(color);
        linePaint.setStrokeWidth(strokeWithRule);
        linePaint.setPathEffect(null);
        basePath.reset();

        if (drawAR0 != null) {
            basePath.moveTo(drawIndexX, drawAR0.top);
            basePath.lineTo(drawIndexX, drawAR0.bottom);
        }

        for (PbDrawLimit dl : subViews) {
            if (dl != null) {
                basePath.moveTo(drawIndexX, dl.top);
                basePath.lineTo(drawIndexX, dl.bottom);
            }
        }

        canvas.drawPath(basePath, linePaint);
        basePath.reset();
        //当前水平线，从mLineLeft开始画
        float drawIndexYStart = Math.min(timeBottom, Math.max(popupY, drawAR0.top));
        basePath.moveTo(mLineLeft, drawIndexYStart);
        basePath.lineTo(mLineRight, drawIndexYStart);
        canvas.drawPath(basePath, linePaint);

        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_17"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.CENTER);

        int cycle = ipData.getCycle();
        // The box width comes from a sample string for the cycle plus 5 px padding on each side,
        // so it fits the longest text of that format.
        int bottom = (int) mPaint.measureText(PbFFConstants.isDayCycle(cycle) ? "2010-01-01" : "01-01 00:00");
        bottom = bottom + 2 * 5;
        RectF dateRect = new RectF();
        int right = mClientRect.right;
        int rectRight = right - 1;
        int left = rectRight - bottom;
        // The box is centred on the rule unless that would cross the client's right edge, where it
        // is right-aligned. It is then slid fully inside the plot's left and right bounds.
        if (drawIndexX + bottom / 2 < right) {
            dateRect.set(drawIndexX - bottom / 2,
                    timeBottom + 1, drawIndexX + bottom / 2,
                    mClientRect.bottom - 2);
        } else {
            dateRect.set(left, timeBottom + 1, rectRight,
                    mClientRect.bottom - 2);
        }

        if (drawIndexX < mLineLeft + bottom / 2) {
            dateRect.offsetTo(mLineLeft, dateRect.top);
        } else if (drawIndexX > mLineRight - bottom / 2) {
            dateRect.offsetTo(mLineRight - bottom, dateRect.top);
        }

        canvas.drawRect(dateRect, mPaint);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_9"));
        mPaint.setTextSize(mFontSize);
        String srt_time = formatKLineYYYYMMDD(cycle, kline.date, kline.time);

        PbViewTools.DrawText(canvas, srt_time,
                (int) dateRect.left,
                (int) dateRect.right,
                (int) dateRect.top,
                (int) dateRect.bottom, mPaint);
    }

    /**
     * 绘制策略之星的信号点
     */
    public void drawSignals(Canvas canvas, PbDrawLimit kdrawLimit, IPSignalData activeSignal) {
        // Each sign with a price, a matching record and a visible index gets a stack starting at
        // the candle's high (above) or low (below). The stack is a 1 dp gap, a 50 dp dashed bar, a
        // 1 dp gap and a 10 dp diamond, with a price box beside the diamond. A sign whose date and
        // time match no record gives index -1, which is never visible.
        if (activeSignal == null) {
            return;
        }

        if (!PbStrategy.getInstance().isShowRequestStrategy(getCycle(), getStockRecord())) {
            return;
        }

        ArrayList<PbKLineRecord> allRecords = ipData.getKLineRecords();
        if (allRecords == null || allRecords.size() == 0) {
            return;
        }

        ArrayList<StrategySign> availableSigns = activeSignal.getSigns();

        if (availableSigns == null || availableSigns.size() == 0) {
            return;
        }


        float barHeight = PbViewTools.dip2px(50);
        float triHeight = PbViewTools.dip2px(10);
        float tradeVerticalSpace = PbViewTools.dip2px(1);
        float tradeRRadius = PbViewTools.dip2px(1);
        float tradeHPadding = PbViewTools.dip2px(2);
        float tradeVPadding = mFontH + PbViewTools.dip2px(2) * 2;

        for (StrategySign activeSign : availableSigns) {
            if (TextUtils.isEmpty(activeSign.price)) {
                continue;
            }

            String priceText = PbViewTools.getFromatDotlenPrice(activeSign.price, getPriceDecimal());
            PbSTD.StringToValue(priceText);

            int index = getIndexFromDateTime(activeSign.getDate(), activeSign.getTime());

            if (isInVisibleArea(index)) {
                PbYCandle candle = getYCandle(ipData.getKLineRecords().get(index), kdrawLimit);
                boolean onTop = isSignalOnTop(activeSign);
                float drawX = getCordiXFromIndex(index);

                PbLog.d(PbStrategy.TAG, " draw sign  -------- price:" + priceText + " ------ kline index:" + index);
                float triStartY = onTop ? candle.high : candle.low;
                float barStartY = triStartY + (onTop ? -tradeVerticalSpace : tradeVerticalSpace);
                float barEndY = barStartY + (onTop ? -barHeight : barHeight);
                float triEndY = barEndY + (onTop ? -tradeVerticalSpace : tradeVerticalSpace);
                float tradeEndY = triEndY + (onTop ? -tradeVPadding : tradeVPadding);

                // 超出绘图区时向内收回
                if (onTop) {
                    if (tradeEndY <= mLineTopY) {
                        tradeEndY = mLineTopY + tradeVerticalSpace;
                        triEndY = tradeEndY - (onTop ? -tradeVPadding : tradeVPadding);
                        barEndY = triEndY - (onTop ? -tradeVerticalSpace : tradeVerticalSpace);
                    }
                } else {
                    if (tradeEndY >= mLineBottomY) {
                        tradeEndY = mLineBottomY - tradeVerticalSpace;
                        triEndY = tradeEndY - (onTop ? -tradeVPadding : tradeVPadding);
                        barEndY = triEndY - (onTop ? -tradeVerticalSpace : tradeVerticalSpace);
                    }
                }

                //画虚线
                linePaint.setStrokeWidth(strokeWidthDash);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setPathEffect(getCenterDashEffect());
                setSignalColor(linePaint, activeSign);
                canvas.drawLine(drawX, barStartY, drawX, barEndY, linePaint);

                //画菱形标记
                if (signalPath == null) {
                    signalPath = new Path();
                }
                // A diamond from triEndY outward: side points at half the height, half a height
                // left and right, and the far point a full height away.
                signalPath.reset();
                signalPath.moveTo(drawX, triEndY);
                signalPath.lineTo(drawX + triHeight / 2.0f, triEndY + (onTop ? -triHeight : triHeight) / 2.0f);
                signalPath.lineTo(drawX, triEndY + (onTop ? -triHeight : triHeight));
                signalPath.lineTo(drawX - triHeight / 2.0f, triEndY + (onTop ? -triHeight : triHeight) / 2.0f);
                signalPath.lineTo(drawX, triEndY);

                linePaint.setStyle(Paint.Style.FILL);
                setSignalColor(linePaint, activeSign);
                linePaint.setPathEffect(null);
                canvas.drawPath(signalPath, linePaint);

                //价格文本外框
                String signText = "" + priceText;
                float boxingWidth = mPaint.measureText(signText) + tradeHPadding * 2;

                linePaint.setStyle(Paint.Style.STROKE);
                setSignalColor(linePaint, activeSign);
                linePaint.setStrokeWidth(PbViewTools.dip2pxF(1));
                linePaint.setAntiAlias(true);
                linePaint.setPathEffect(null);

                //画外框
                float left = drawX + triHeight * 2.0f / 3.0f;
                if ((mLineRight - left) < boxingWidth) {
                    left = left - boxingWidth - triHeight;
                }
                float right = left + boxingWidth;
                float boxEndY = triEndY + (onTop ? -tradeVPadding : tradeVPadding);
                // The box extends from the diamond's base outward by one padded text line, in the
                // same direction as the stack.
                canvas.drawRoundRect(left, triEndY, right, boxEndY, tradeRRadius, tradeRRadius, linePaint);

                //画价格文本
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setTextSize(mFontSize);
                mPaint.setTextAlign(Paint.Align.CENTER);
                setSignalColor(mPaint, activeSign);
                if (onTop) {
                    PbViewTools.DrawText(
                            canvas,
                            signText,
                            (int) left,
                            (int) right,
                            (int) (triEndY - tradeVPadding),
                            (int) triEndY,
                            mPaint);
                } else {
                    PbViewTools.DrawText(
                            canvas,
                            signText,
                            (int) left,
                            (int) right,
                            (int) triEndY,
                            (int) (triEndY + tradeVPadding),
                            mPaint);
                }
            }
        }

    }

    public void drawYPrice(Canvas canvas) {
        // Five means four intervals: bottom, top and three interior price labels.
        drawYPrice(canvas, drawAR0, 5);
    }

    /**
     * Example: index 55 with start 50, step 12, draw start 10 and item width 10 gives 60 + 10 + 5
     * = 75.
     */
    @Override
    public float getCordiXFromIndex(int index) {
        // 取K线中心位置，需加上半个K线宽度
        return (index - m_iStart) * getStepWidth() + getDrawStart() + m_iItemWidth / 2.0f;
    }

    /**
     * The decimal text is multiplied by the price rate to get integer price units, converted to y
     * and clamped into the main area.
     */
    @Override
    public float getCordiYFromPriceString(String priceText) {
        float cordiY = 0;
        double number = PbSTD.StringToDouble(priceText);

        cordiY = (float) drawAR0.getYFromValue(number * getPriceRate());
        cordiY = Math.max(cordiY, mLineTopY);
        cordiY = Math.min(cordiY, mLineBottomY);
        return cordiY;
    }

    /**
     * Same clamp to the main area as the string version, for a price already in integer units.
     */
    @Override
    public float getCordiYFromPriceWithRate(int price) {
        float fixedY = Math.max(getYFromPrice(price), mLineTopY);
        fixedY = Math.min(fixedY, mLineBottomY);
        return fixedY;
    }

    /**
     * Empty countdown text has no width. Otherwise the text is measured with countPaint when set,
     * else with mPaint, and padding is added on both sides.
     */
    @Override
    public int getCountDownTextWidth() {
        if (TextUtils.isEmpty(countDownText)) {
            return 0;
        }

        Paint paint = countPaint;

        if (paint == null) {
            paint = mPaint;
        }

        int textWidth = (int) (paint.measureText(countDownText) + getCountLeftRightPadding() * 2);
        return textWidth;
    }

    /**
     * Null when there is no list or m_iIndex is outside it.
     */
    public PbKLineRecord getCurrentRecord() {
        ArrayList<PbKLineRecord> list = ipData.getKLineRecords();

        if (list != null) {

            if (m_iIndex >= 0 && m_iIndex < list.size()) {
                return list.get(m_iIndex);
            }
        }

        return null;
    }

    @Override
    public int getCycle() {
        return ipData.getCycle();
    }

    public float getDrawCenterXOfIndex(int index) {
        return getCordiXFromIndex(index);
    }

    @Override
    public String getFormattedDecimalPrice(String priceFromIndexImpl) {
        return PbViewTools.getFromatDotlenPrice(priceFromIndexImpl, ipData.getStockRecord().PriceDecimal);
    }

    /**
     * Compares a record with its predecessor; the first record is compared with itself. iIndex
     * must be a valid position, since the list is read without a bounds check.
     */
    public int getHistoryLastBase(int iIndex) {
        ArrayList<PbKLineRecord> lines = ipData.getKLineRecords();
        PbKLineRecord kl = lines.get(iIndex);
        PbKLineRecord last = kl;

        if (iIndex > 0) {
            last = lines.get(iIndex - 1);
        }

        return PbViewTools.getCustomZDComparePriceForKLine(ipData.getStockRecord(), last, kl);
    }

    @Override
    public int getIndexFromCordiX(float touchX) {
        return getIndexAtX(touchX, true);
    }

    @Override
    public int getIndexFromDateTime(int date, int time) {
        return findKLineIndexByDateTime(ipData.getKLineRecords(), date, time);
    }

    @Override
    public ArrayList<PbKLineRecord> getIndexInputRecords() {
        return getKLineRecords();
    }

    @Override
    public PbIndexSelection getIndexSelection() {
        return new PbIndexSelection();
    }

    /**
     * Snaps the point's x to the centre of the record under it and fills in its price, date, time
     * and cycle. The index is clamped only to the list, not the visible window. Because
     * getIndexAtX returns 0 for an empty list, false comes only from an empty list or a null
     * record.
     */
    @Override
    public boolean getKLineInfo(PbPoint point) {
        int index = getIndexAtX(point.x, false);

        ArrayList<PbKLineRecord> klines = ipData.getKLineRecords();
        if (index >= 0 && index < klines.size()) {
            PbKLineRecord kline = klines.get(index);

            if (kline != null) {
                int cycle = getCycle();
                point.price = formatPriceByPriceMovement(getPriceFromY(point.y));
                point.date = kline.date;
                point.time = kline.time;
                point.cycle = cycle;
                point.x = getCordiXFromIndex(index);

                PbLog.d(PbFFView.TAG + "_span", " point x:" + point.x + " y:" + point.y + "  adjustPoint to kline date:" + kline.date + " time:" + kline.time + " cycle:" + point.cycle);

                return true;
            }
        }

        return false;
    }

    public ArrayList<PbKLineRecord> getKLineRecords() {
        return ipData.getKLineRecords();
    }

    /**
     * Returns the record under x, clamped to the list, or null for an empty or null list.
     */
    public PbKLineRecord getKlineFromX(float x) {
        int index = getIndexAtX(x, false);

        ArrayList<PbKLineRecord> arrayKLine = ipData.getKLineRecords();
        if (arrayKLine != null && index >= 0 && index < arrayKLine.size()) {
            return arrayKLine.get(index);
        }

        return null;
    }

    @Override
    public int getLastBase() {
        return PbViewTools.getCustomZDPrice(ipData.getStockRecord());
    }

    public float getMaxKlineWidth() {
        return PbFFConstants.getMaxKlineWidth();
    }

    /**
     * Splits the value range into knumber intervals and returns the knumber - 1 interior prices,
     * each snapped by formatPriceByPriceMovement. Example: min 1000, max 2000 and knumber 4 give
     * 1250, 1500 and 1750 before snapping. knumber 0 or below returns an empty array.
     */
    @Override
    public int[] getMiddleYPrice(int knumber) {
        double max = drawAR0.maxValue;
        double min = drawAR0.minValue;

        double offset = (max - min) / knumber;
        if (knumber - 1 < 0) {
            return new int[0];
        }
        int[] array = new int[knumber - 1];
        for (int i = 0; i < array.length; i++) {
            int tmp = (int) (min + offset * (i + 1));
            array[i] = formatPriceByPriceMovement(tmp);
            PbLog.d("PbFFKLineView", " middle price. org:" + tmp + " formatted:" + array[i]);
        }

        return array;
    }

    public float getMinKlineWidth() {
        return PbFFConstants.getMinKlineWidth();
    }

    /**
     * y is clamped into the main area first, so the returned price always lies within its value
     * range.
     */
    @Override
    public int getPriceFromCordiY(float cordiY) {
        if (cordiY > mLineBottomY) {
            cordiY = mLineBottomY;
        }

        if (cordiY < mLineTopY) {
            cordiY = mLineTopY;
        }

        return drawAR0.getValueFromY((int)cordiY);
    }

    /**
     * Main-area min and max divided by the stock's price rate. Both stay 0 when there is no stock
     * record.
     */
    public float[] getPriceRange() {
        float[] prices = new float[2];
        if (getStockRecord() != null) {
            prices[0] = (float) (drawAR0.minValue / getStockRecord().PriceRate);
            prices[1] = (float) (drawAR0.maxValue / getStockRecord().PriceRate);
        }

        return prices;
    }

    /**
     * Plot width minus the indicator bitmap width, divided by the step width and truncated.
     * Example: 700 px width, 40 px padding and a 12 px step give 55.
     */
    @Override
    public int getScreenNum() {
        int boundRight = mLineRight;
        int boundLeft = mLineLeft;
        //计算出当前屏幕有多少条线
        int iScreenNum = (int) ((boundRight - boundLeft - getXRightPadding()) / getStepWidth());

        return iScreenNum;

    }

    /**
     * Derives the visible window. m_iStart is count minus the right offset minus screen capacity.
     * It is raised to 0 when there is less than a screenful, and lowered so at least a third of a
     * screen stays visible when the offset is negative. Example: 100 records, 55 on screen and
     * offset -40 give start 82 and 18 shown. It always ends by moving m_iIndex to the last visible
     * record.
     */
    @Override
    public void getShowNum() {
        int count = ipData.getKLineRecords().size();

        if (count <= 0) {
            return;
        }
        // 计算出当前屏幕有多少条线
        int maxScreenCount = getScreenNum();
        m_iScreenNum = maxScreenCount;

        if (m_iScreenNum <= 0) {//出错
            return;
        }

        // 计算Ｘ坐标偏移
        calculateXCordOffset(maxScreenCount);

        // 右侧允许留出的K线条数
        int allowOffsetY = getMinVisibleCount(count);

        // 保证界面的m_iStart不越界
        if (mOffset_right > count) { // 保证m_iStart不小于0
            mOffset_right = 0;
        }

        m_iStart = count - mOffset_right - m_iScreenNum;

        if (m_iStart < 0) {// 少于一屏
            m_iStart = 0;
            // With less than a screenful, the offset becomes negative. Example: 30 records and 55
            // on screen give -25, and the show count becomes all 30 records.
            mOffset_right = count + 0 - m_iScreenNum;
        } else if (m_iStart > count - allowOffsetY) {// 保证至少显示屏幕1/3的K线
            m_iStart = count - allowOffsetY;
            mOffset_right = count - m_iStart - m_iScreenNum;
        }

        if (mOffset_right >= 0) {
            m_iShowNum = count - mOffset_right - m_iStart;
        } else {
            m_iShowNum = count - m_iStart;
        }

        if (m_iShowNum > m_iScreenNum) {
            m_iShowNum = m_iScreenNum;
        }

        if (m_iShowNum > count) {
            m_iShowNum = count;
        }

        // When the window still comes out negative, all parameters are reset and the last
        // screenful is shown instead.
        if (m_iShowNum < 0) {
            PbLog.d("INDEX", "********** ERROR!  m_iShowNum < 0. reset");
            resetParam();
            m_iStart = Math.max(0, count - m_iScreenNum);
            m_iShowNum = count - m_iStart;
        }
        moveIndexToRightEnd(count);

        PbLog.d("PbINDEX", " getShowNum() LineNum:" + count + " mOffsetRight:" + mOffset_right + " ScreenNum:" + m_iScreenNum + " Start:" + m_iStart + " ShowNum:" + m_iShowNum + " m_index:" + m_iIndex);
    }

    @Override
    public PbStockRecord getStockRecord() {
        return ipData.getStockRecord();
    }

    @Override
    public float getXFormDateTime(int eventId, int date, int time) {
        int index = getIndexFromDateTime(date, time);

        return getCordiXFromIndex(index);
    }

    @Override
    public float getXRightPadding() {
        if (indicatorBmp == null) {
            loadIndicatorBitmap();
        }
        return indicatorBmp.getWidth();//内边距
    }

    @Override
    public double getXScale() {
        return getStepWidth();
    }

    /**
     * A low below the area's minimum is logged but still converted. All four prices are mapped to
     * y through the area's scale and snapped with formatCeil.
     */
    public PbYCandle getYCandle(PbKLineRecord kl, PbDrawLimit drawLimit) {
        if (kl.low - drawLimit.minValue < 0) {
            String test = "error! data.low: " + kl.low + "minValue:" + drawLimit.minValue;
            PbLog.e(test);
        }
        PbYCandle yCandle = new PbYCandle();
        yCandle.open = drawLimit.formatCeil(drawLimit.getYFromValue(kl.open));
        yCandle.high = drawLimit.formatCeil(drawLimit.getYFromValue(kl.high));
        yCandle.low = drawLimit.formatCeil(drawLimit.getYFromValue(kl.low));
        yCandle.close = drawLimit.formatCeil(drawLimit.getYFromValue(kl.close));
        return yCandle;
    }

    @Override
    public float getYFromPrice(int price) {
        return drawAR0.getYFromValue(price);
    }

    /**
     * 更新界面到指定的时间
     * 如果时间无效，返回false
     *
     * @param date 日期
     * @param time 时间
     * @return 是否更新成功
     */
    public boolean goToKline(int date, int time) {

        if (date <= 0) {
            return false;
        }

        ArrayList<PbKLineRecord> records = ipData.getKLineRecords();
        int count = records.size();

        if (count <= 0) {
            return false;
        }

        // 重新绘制界面到指定的时间
        int index = getIndexFromDateTime(date, time);

        if (index == -1) {
            return false;
        }

        if (index >= 0 && index < count) {
            mOffset_right = count - index - 1;
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void initSubViewState() {
        setSubViewNum(PbFFConstants.getSubViewNum());
    }

    /**
     * The upper bound is exclusive, so only the shown records count as visible.
     */
    public boolean isInVisibleArea(int index) {
        int start = m_iStart;
        // Also capped at the list size, so a show count past the data cannot make a missing index
        // visible.
        int end = Math.min(start + m_iShowNum, ipData.getKLineRecords().size());

        return index >= start && index < end;
    }

    public boolean isLeftEnd() {
        if (m_iStart <= 0) {
            return true;
        }

        return false;
    }

    /**
     * True while fewer than one screenful of records is hidden to the left of the window.
     */
    public boolean isPageCanRequest() {
        return m_iStart < m_iScreenNum;
    }

    @Override
    public boolean isPointOutOfDataBoundary(float x, float y) {
        int index = getIndexAtX(x, false);

        ArrayList<PbKLineRecord> lines = ipData.getKLineRecords();
        return index <= 0 || index >= lines.size() - 1;
    }

    @Override
    public boolean isPopinfoDisplay() {
        return ipEvent != null && ipEvent.isPopWindowShown();
    }

    /**
     * True when the window starts at or after the last position that still shows a third of a
     * screen. Example: 100 records and 60 on screen make it true from start 80.
     */
    public boolean isRightEnd() {
        int count = ipData.getKLineRecords().size();

        int screenY = getMinVisibleCount(count);

        boolean rightEnd = m_iStart >= count - screenY;

        return rightEnd;
    }

    @Override
    public boolean isYangHollow() {
        return PbKLineStyleSettingActivity.isYangKlineStyleHollow(PbThemeManager.getInstance().isWhiteTheme());
    }

    @Override
    public boolean isYingHollow() {
        return PbKLineStyleSettingActivity.isYingKlienStyleHollow(PbThemeManager.getInstance().isWhiteTheme());
    }

    /**
     * All data fits on screen: nothing hidden on the left and none, or a negative offset, on the
     * right.
     */
    public boolean isZoomAllInScreen() {
        if (m_iStart == 0 && mOffset_right <= 0) {
            return true;
        }

        return false;
    }

    /**
     * Points the crosshair at the last visible record, clamped to the list so an empty window
     * yields 0 and an overshoot yields the last record.
     */
    public void moveIndexToRightEnd(int count) {
        m_iIndex = m_iStart + m_iShowNum - 1;

        if (m_iIndex < 0) {
            PbLog.d("INDEX", "********** ERROR! moveIndexToRightEnd.  index: " + m_iIndex + " m_iStart:" + m_iStart + " m_iShowNum:" + m_iShowNum + " lineNum:" + count);
            m_iIndex = 0;
        }

        if (m_iIndex >= count) {
            PbLog.d("INDEX", "********** ERROR! moveIndexToRightEnd.  index: " + m_iIndex + " m_iStart:" + m_iStart + " m_iShowNum:" + m_iShowNum + " lineNum:" + count);
            m_iIndex = count - 1;
        }
    }

    /**
     * With saveCanvas on, the chart is rendered into a new bitmap the size of mClientRect only
     * while canvasSaved is false, then reused on later frames; the old bitmap is recycled first.
     * Trade lines, drawn lines and signals are always drawn fresh on top, so they can change
     * without rebuilding the cached chart.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (saveCanvas) {//使用缓存位图绘制
            if (!canvasSaved) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = Bitmap.createBitmap(mClientRect.width(), mClientRect.height(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas();
                bitmapCanvas.setBitmap(bitmap);
                drawKLineView(bitmapCanvas);
                canvasSaved = true;

                PbLog.d("PbLineTrade", " *BITMAP* create bitmap");
            }

            canvas.drawBitmap(bitmap, 0, 0, null);

            PbLog.d("PbLineTrade", "  *BITMAP* use save bitmap");

        } else { //直接绘制
            drawKLineView(canvas);
        }

        drawTJDTradeLine(canvas, lineTradeInjector);

        drawZSZYLine(canvas, dataInjectorForTJD);

        drawLines(canvas, drawAR0, drawLineItems);

        drawSignals(canvas, drawAR0, signalData);
    }

    /**
     * Sets the item width from the pinch span, rounded to a multiple of ten (47 becomes 40, -47
     * becomes -40), through zoomToItemWidth and clamped to the min and max widths. Then it saves
     * the width and rebuilds the window.
     */
    public void onScaleLine(float span, float scaleSpace) {
        ArrayList<PbKLineRecord> allKlines = ipData.getKLineRecords();

        if (allKlines.size() <= 0) {
            return;
        }

        // K线不足一屏、右侧偏移为负时
        if (mOffset_right < 0) {
            PbLog.d("PbINDEX", " onScaleLine() <----  mOffset_right:" + mOffset_right + " left space:" + scaleSpace + " step:" + getStepWidth());
        } else {
            scaleSpace = 0;
        }

        int tmp = ((int) span / 10) * 10;
        m_iItemWidth = zoomToItemWidth(tmp);

        float maxItemWidth = getMaxKlineWidth();
        float minItemWidth = getMinKlineWidth();

        if (m_iItemWidth > maxItemWidth) {
            m_iItemWidth = maxItemWidth;
        }

        if (m_iItemWidth < minItemWidth) {
            m_iItemWidth = minItemWidth;
        }

        // With less than a screenful, the item width is recomputed from scaleSpace so step records
        // share it, each item taking STEP_DIV/(STEP_DIV+1) of its share. The right offset becomes
        // that step count minus screen capacity.
        if (mOffset_right < 0) {
            int step = (int) (scaleSpace / getStepWidth());
            float stepDiv = STEP_DIV;
            m_iItemWidth = scaleSpace / (step * 1f) * stepDiv / (stepDiv + 1f);

            mOffset_right = step - getScreenNum();

            PbLog.d("PbINDEX", " onScaleLine() ---->  mOffset_right:" + mOffset_right + " left space:" + scaleSpace + " step:" + getStepWidth());
        }

        PbContractDetailUtil.saveKLineWidthAfterScale(m_iItemWidth);
        getShowNum();
    }

    /**
     * Negative distance moves the window toward earlier records, positive toward later ones, by
     * the steps from getScrollSteps. The start is then clamped and the window rebuilt.
     */
    public void onScrollLine(float distance) {
        ArrayList<PbKLineRecord> allKlines = ipData.getKLineRecords();

        if (allKlines.size() <= 0) {
            return;
        }

        float diff = Math.abs(distance);
        int step = getScrollSteps(diff);

        if (step == 0) {
            return;
        }

        if (distance < 0f) { // 起始位置向前移动
            m_iStart -= step;
        } else {
            m_iStart += step;
        }

        // 保证界面的m_iStart不越界
        clampStartIndex();

        PbLog.d("PbINDEX", " onScrollLine(). m_iStart:" + m_iStart + " mOffset_right:" + mOffset_right);
        getShowNum();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        reloadIndicatorBitmap();
    }

    public void onZoomStopped() {
        // Fixes the current width as the base for the next pinch, since zoomToItemWidth adds each
        // gesture's change to this base.
        m_iItemWidth_Base = m_iItemWidth;
    }

    /**
     * 重置参数
     */
    public void resetParam() {
        // Also clears the countdown text, so getCountDownTextWidth returns 0 until it is set
        // again.
        mOffset_right = 0;
        m_iStart = 0;
        m_iIndex = 0;
        countDownText = "";
    }

    @Override
    public void saveCanvas(boolean saved) {
        super.saveCanvas(saved);
    }

    @Override
    public void setDrawLineItems(IPDrawingLineData drawingLineData) {
        this.drawLineItems = drawingLineData;
    }

    public void setStartIndexAdd(int addValue) {
        // Zero or negative values are ignored, so the window only shifts toward later records.
        if (addValue > 0) {
            m_iStart += addValue;
        }
    }

    public void switchIPData(IPKlineData ipData) {
        // Rebuilds the window and indexes for the new source but does not redraw; updateData does
        // both.
        this.ipData = ipData;
        dataInit();
    }

    public void updateData() {
        dataInit();
        invalidate();
    }

    /**
     * Moves the crosshair to index and scrolls the window just enough to include it. Example:
     * start 50, 40 shown and index 95 move the start to 56 and cut the offset by 6. Start and
     * offset are then clamped at 0, and the pop-up refreshes without tracking, so m_iIndex is
     * kept.
     */
    public void updateIndex(int index, IPPopWindow popWindow) {
        m_iIndex = index;

        if (index < 0) {
            PbLog.d("INDEX<0", "updateIndex index < 0");
        }


        if (m_iIndex < m_iStart) {// 向左越界
            mOffset_right += m_iStart - m_iIndex;
            m_iStart = m_iIndex;
        } else if (m_iIndex >= m_iStart + m_iShowNum) {
            mOffset_right -= (m_iIndex + 1) - m_iShowNum - m_iStart;
            m_iStart = (m_iIndex + 1) - m_iShowNum;
        }

        if (m_iStart < 0) {
            m_iStart = 0;
        }

        if (mOffset_right < 0) {
            mOffset_right = 0;
        }

        mCurrentPoint.x = getCordiXFromIndex(m_iIndex);


        if (popWindow != null) {
            updatePopWindow(true, mCurrentPoint.x, mCurrentPoint.y, popWindow);
        }
    }

    /**
     * Returns true only when the pop-up was shown. Tracking mode recomputes m_iIndex from touchX
     * and dismisses when x leaves the client area. Any valid index then sets the current record,
     * the previous record, the compare base and popupY, and invalidates. An empty record list
     * returns false without dismissing; a missing stock record dismisses.
     */
    @Override
    public boolean updatePopWindow(boolean isTrack, float touchX, float y, IPPopWindow popWindow) {
        if (ipData == null) {
            return false;
        }

        if (ipData.getKLineRecords().size() == 0) {
            return false;
        } else if (ipData.getStockRecord() == null) {
            popWindow.dismiss();
            return false;
        } else {
            ArrayList<PbKLineRecord> lines = ipData.getKLineRecords();
            if (isTrack) {
                if (touchX < mClientRect.left || touchX > mClientRect.right) {
                    popWindow.dismiss();
                    return false;
                }

                m_iIndex = getIndexFromCordiX(touchX);

                if (m_iIndex < 0) {
                    PbLog.d("INDEX<0", "updatePopWindow index < 0");
                }
            }

            //showPopWindow
            if (m_iIndex >= 0 && m_iIndex < lines.size()) {
                currentKLineRecord = lines.get(m_iIndex);
                PbKLineRecord lastKLineRecord = null;

                if (m_iIndex >= 1) {
                    lastKLineRecord = lines.get(m_iIndex - 1);
                }

                int lastBase = getHistoryLastBase(m_iIndex);

                if (!isCrossLineFollowKline()) {//十字线不跟随K线时，才使用触摸的y
                    popupY = y;
                } else if (currentKLineRecord != null) {
                    popupY = getCordiYFromPriceWithRate(currentKLineRecord.close) - 1;
                }

                // The pop-up position is computed from the touch x and the total width of all
                // records in steps.
                Point popPoint = getPopPoint(touchX, popWindow, (int) (lines.size() * getStepWidth()));
                popWindow.popWindow(popPoint,
                        ipData.getStockRecord(),
                        ipData.getCycle(),
                        currentKLineRecord,
                        lastKLineRecord,
                        lastBase,
                        getPriceLabelText(touchX, y),
                        ipData.getViewType());

                invalidate();

                return true;
            } else {
                popWindow.dismiss();
            }
        }

        return false;
    }

    /**
     * 二分查找当前的日期时间在K线中的索引
     *
     * @param allRecords 所有的Kline数据，有序的。
     * @param date       日期
     * @param time       时间
     * @return 索引。如果没有索引，返回-1
     */
    public int findKLineIndexByDateTime(ArrayList<PbKLineRecord> allRecords, int date, int time) {
        if (allRecords == null || allRecords.size() == 0) {
            return -1;
        }

        int start = 0;
        int end = allRecords.size() - 1;

        // Records must be sorted by date, then time. Only an exact match on both returns an index;
        // with duplicates, whichever one the search lands on is returned.
        while (start <= end) {
            int mid = (end - start) / 2 + start;//避免int溢出
            if (allRecords.get(mid).date > date) {
                end = mid - 1;
            } else if (allRecords.get(mid).date < date) {
                start = mid + 1;
            } else {
                if (allRecords.get(mid).time > time) {
                    end = mid - 1;
                } else if (allRecords.get(mid).time < time) {
                    start = mid + 1;
                } else {
                    return mid;
                }
            }
        }
        return -1;
    }

    /**
     * 绘制Y轴价格
     */
    public void drawYPrice(Canvas canvas, PbDrawLimit drawLimit, int knumber) {
        // The bottom label sits one font height above the area's bottom and the top label at the
        // area's top, both snapped to the price movement. Interior labels from
        // getMiddleYPrice(knumber - 1) are placed at their own y. minPrice is reused for the top
        // value.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(strokeWidthText);

        mPaint.setColor(PbFFConstants.getDividerPriceColor());

        mPaint.setTextSize(mFontSize);// 设置轴上价格显示字体

        mPaint.setTextAlign(Paint.Align.LEFT);

        int decimal = getPriceDecimal();
        int priceRate = getPriceRate();

        int left = mLineLeft + 2;

        int[] array = getMiddleYPrice(knumber - 1);

        int minPriceY = drawLimit.bottom - mFontH;

        int minPrice = formatPriceByPriceMovement((int) drawLimit.minValue);
        PbViewTools.DrawPrice_ZQ(canvas,
                left,
                minPriceY,
                minPrice, 1,
                minPrice,
                decimal,
                priceRate,
                mPaint,
                true);

        // 最上边的价格画在区域顶部
        minPrice = formatPriceByPriceMovement((int) drawLimit.maxValue);
        PbViewTools.DrawPrice_ZQ(canvas,
                left,
                drawLimit.top,
                minPrice, 1,
                minPrice,
                decimal,
                priceRate,
                mPaint,
                true);

        for (int price : array) {
            // 坐标点的y值要通过DrawLimit.getYFromValue()换算
            int lineY = drawLimit.getYFromValue(price);

            PbViewTools.DrawPrice_ZQ(canvas,
                    left,
                    lineY,
                    price, 1,
                    price,
                    decimal,
                    priceRate,
                    mPaint,
                    true);
        }

    }

    /**
     * 绘制横线
     */
    public void drawPriceDivider(Canvas canvas) {
        // Uses the same five as drawYPrice so each dashed line lines up with a price label.
        drawPriceDivider(canvas, 5);
    }

    /**
     * Always true for this view.
     */
    @Override
    public boolean isPortrait() {
        return true;
    }
}
