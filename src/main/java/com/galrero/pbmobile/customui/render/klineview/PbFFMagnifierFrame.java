/*
 * Hosts a magnified copy of either a K-line chart or a trend chart, creating each inner view
 * lazily and keeping only the one for the current view type attached as a child. setSourceView
 * binds the magnifier to the on-screen chart: the inner view takes the source's data references
 * and scales, and the frame records the source's main-area bounds. Each updateTouch passes the
 * touch point to the inner view, which centres its bar window and price range on that point and
 * invalidates itself; the frame then moves itself when its position is not fixed. The inner views
 * are inner classes, so they read the frame's fixedPosition and share its textBounds.
 * setSourceView or showWindow must run for a view type before updateTouch uses that type, because
 * those calls are what create the inner view.
 */
package com.galrero.pbmobile.customui.render.klineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.IPTouchEvent;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.index.indexgraph.IndexDrawInterface;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.customui.render.line.view.PbDrawingView;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbFFMagnifierFrame extends FrameLayout {
    /**
     * Log tag built from the K-line inner class's simple name; the trend view also uses it as a
     * prefix in dataInit.
     */
    public static final String TAG = PbFFMagnifierKLineView.class.getSimpleName();

    /**
     * Both inner views are cached once created, but ensureViewAdded keeps only one of them
     * attached as a child at a time.
     */
    private PbFFMagnifierKLineView kLineView;
    private PbFFMagnifierTrendView trendView;

    public PbFFMagnifierFrame(Context context) {
        super(context);
    }

    /**
     * Lets the caller choose a floating window; the other constructors keep the field default of
     * true, so the window stays fixed.
     */
    public PbFFMagnifierFrame(Context context, boolean fixedPosition) {
        super(context);
        this.fixedPosition = fixedPosition;
    }

    public PbFFMagnifierFrame(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null when viewType is neither a trend type nor a K-line type.
     */
    private PbFFView obtainView(Context context, int viewType) {
        PbFFView v = null;
        if (PbViewTools.isTrendViewType(viewType))
            v = obtainTrendView(context);
        else if (PbViewTools.isKLineViewType(viewType))
            v = obtainKLineView(context);
        return v;
    }

    private PbFFView obtainKLineView(Context context) {
        if (kLineView == null)
            kLineView = new PbFFMagnifierKLineView(context, null, null);
        return kLineView;
    }

    private PbFFView obtainTrendView(Context context) {
        if (trendView == null)
            trendView = new PbFFMagnifierTrendView(context, null);
        return trendView;
    }

    /**
     * These static accessors return the cached instance, which is null until a call for that view
     * type has created it.
     */
    public static PbFFMagnifierTrendView peekTrendView(PbFFMagnifierFrame frame) {
        return frame.trendView;
    }

    public static PbFFMagnifierKLineView peekKLineView(PbFFMagnifierFrame frame) {
        return frame.kLineView;
    }

    /**
     * 是否固定放大镜窗口位置
     */
    public boolean fixedPosition = true;

    /**
     * Horizontal bounds of the source chart's main area, copied in setSourceView and used by
     * locationLandWindow to choose a side.
     */
    public int mainRight;

    public int mainLeft;

    public int mainTop;

    /**
     * Scratch rectangle shared by both inner views for label backgrounds; each user calls setEmpty
     * and sets all four edges before drawing.
     */
    public Rect textBounds = new Rect();

    /**
     * Floating mode only: pins the window to mainTop and flips it to the other side when the touch
     * x comes near it. Example: mainLeft 0, mainRight 1000, width 300, spaceToEdge 20. With the
     * window at x 0, a touch at 310 (below 320) moves it to 700. With the window at 700, a touch
     * at 690 (above 680) moves it back to 0.
     */
    public void locationLandWindow(PointF motionX) {
        if (motionX == null)
            return;
        if (fixedPosition)
            return;

        int rawX = (int) motionX.x;
        PbLog.d(PbDrawingView.TAG, " locationLandWindow. motion getRawX:" + rawX);
        int x = (int) getX();
        int y = mainTop;
        int spaceToEdge = PbFFConstants.getLoupeTouchPointPadding(getContext());
        // The current side comes from the frame's own x compared with the midpoint of the main
        // area, not from where the touch is.
        boolean inLeft = x < (mainRight + mainLeft) / 2;

        if (inLeft) {
            // 平铺在右侧
            if (rawX < (mainLeft + getMeasuredWidth()) + spaceToEdge)
                x = mainRight - getMeasuredWidth();

        } else {
            // 平铺在左侧
            if (rawX > (mainRight - getMeasuredWidth()) - spaceToEdge)
                x = mainLeft;
        }
        setX(x);
        setY(y);
    }


    /**
     * 主View: 需要处理 {@link com.galrero.pbmobile.customui.render.IPTouchEvent} 的任何控件，
     * 比如indexview, drawingview
     */
    public void setSourceView(PbFFView view, int viewType) {
        // Must come first, because the branch below dereferences trendView or kLineView, and those
        // exist only after obtainView.
        ensureViewAdded(getContext(), viewType);

        ViewGroup.LayoutParams params = getLayoutParams();
        // In floating mode the height follows the source's last drawn bottom. The outline takes
        // the size measured so far, so it does not yet include a height set here; an outline is
        // needed for the 8dp elevation to cast a shadow.
        if (!fixedPosition) {
            //横屏状态下，高度赋值给FrameLayout
            if (view.getMainHeight() != 0) {
                params.height = view.getLastDrawBottom();
                setLayoutParams(params);
            }
            setElevation(PbViewTools.dip2px(getContext(), 8));
            applyOutline(getMeasuredWidth(), getMeasuredHeight());
        }

        // The cast requires a PbFFTrendView for trend types and a PbFFKLineView for every other
        // type; a mismatched view throws ClassCastException.
        if (PbViewTools.isTrendViewType(viewType)) {
            trendView.setSourceView3((PbFFTrendView) view);
        } else {
            kLineView.setSourceView2((PbFFKLineView) view);
        }

        // Recorded after binding so that later locationLandWindow calls use this source's
        // geometry.
        mainTop = view.getTopOfMain();
        mainLeft = view.getLeftOfMain();
        mainRight = view.getRightOfMain();
    }

    /**
     * Calling removeAllViews before addView keeps a single child, so switching chart type swaps
     * views. The detached view stays cached along with its state.
     */
    private void ensureViewAdded(Context context, int viewType) {
        PbFFView view = obtainView(context, viewType);

        if (indexOfChild(view) == -1) {
            removeAllViews();
            addView(view);
            PbLog.d("PbLineTrade", " checkViewIsAdded. add view. view type:" + viewType);
        }
    }

    /**
     * Hiding only sets GONE and leaves the current child attached; showing makes sure the child
     * for viewType is attached first.
     */
    public void showWindow(boolean show, int viewType) {


        if (show) {
            ensureViewAdded(getContext(), viewType);
        }

        if (show) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }


    /**
     * 设置需要显示在放大镜中的数据
     */
    public void updateTouch(PointF motionX, int viewType) {
        // Dispatches on view type; the inner view for that type must already exist. The frame
        // moves itself only after the inner view has been updated.
        if (PbViewTools.isTrendViewType(viewType))
            trendView.updateTouch3(motionX);
        else
            kLineView.updateTouch2(motionX);

        locationLandWindow(motionX);
    }

    /**
     * K线放大镜视图
     */
    public class PbFFMagnifierKLineView extends PbFFKLineView {
        /**
         * Created lazily by getDashEffect and reused for every divider draw.
         */
        public PathEffect dashEffect;

        public PbFFKLineView sourceView;

        /**
         * Touch price formatted by the source view, shown in the crosshair label.
         */
        private String touchPriceText = "";

        /**
         * Index in the source's record list under the touch x; the magnifier uses the same
         * indexing because it shares ipData.
         */
        public int touchIndex;

        /**
         * Touch price after formatPriceByPriceMovement; getOhlcLabel compares it with the bar's
         * prices.
         */
        public int touchPrice;

        public Path crossPath = new Path();

        public PointF touchPoint = new PointF();

        /**
         * Prices taken from the source's getMiddleYPrice(4) at bind time and drawn as dashed
         * horizontal guides.
         */
        public int middlePrices[];

        /**
         * Price span that fits in the drawing height at the current YScale, computed as height
         * divided by YScale. Set in updateTouch2 before fixPriceRange reads it.
         */
        public double priceRange;

        public double[][] mainIndexData;

        public PbFFMagnifierKLineView(@NonNull Context context,
                                      IPKlineData data,
                                      IPTouchEvent listener) {
            super(context, data, listener);
        }

        /**
         * Magnification factor applied to the source's Y scale: 2 in fixed mode and 3 in floating
         * mode.
         */
        private float getPriceScale() {
            return fixedPosition ? 2F : 3F;
        }

        /**
         * 获取点击位置的价格：
         * 触摸点带有价格(非0)时使用该价格，否则按纵坐标换算价格
         */
        private int getTouchPrice(PointF p1) {
            // 获取游标价格
            int p2 = sourceView.getPriceFromCordiY(p1.y);
            if (p1 instanceof PbPoint) {
                int price = ((PbPoint) p1).price;
                if (!(price == 0))
                    p2 = price;
            }
            return p2;
        }

        /**
         * Tests high, low, open and close in that order, so the first match wins. Example: a bar
         * with open = high = 100 and a touch price of 100 gets the high label. Returns an empty
         * string for a null record or when nothing matches.
         */
        private String getOhlcLabel(PbKLineRecord record) {
            String text = "";

            if (record == null)
                return text;

            if (touchPrice == record.high)
                text = "(最高价)";
            else if (touchPrice == record.low)
                text = "(最低价)";
            else if (touchPrice == record.open)
                text = "(开盘价)";
            else if (touchPrice == record.close)
                text = "(收盘价)";

            return text;
        }

        /**
         * Dash pattern of 6dp on and 6dp off, repeated twice, with zero phase.
         */
        private PathEffect getDashEffect() {
            if (dashEffect == null)
                dashEffect = new DashPathEffect(new float[]{
                        PbViewTools.dip2px(getContext(), 6)
                        , PbViewTools.dip2px(getContext(), 6)
                        , PbViewTools.dip2px(getContext(), 6)
                        , PbViewTools.dip2px(getContext(), 6)}, 0);
            return dashEffect;
        }

        /**
         * Draws the time label along the bottom edge, starting at the crosshair x. The box is the
         * font height of h tall and spans the text width plus padding on both sides. Text width is
         * measured with mPaint's current size, so the caller must set the text size first.
         */
        private void drawPriceLabel(Canvas c, String text, float x, float h) {

            int paaingHorSize = 4;
            int padding = PbViewTools.dip2px(getContext(), paaingHorSize);

            int textLeftX = (int) x + padding;
            int textRightX = (int) (textLeftX + mPaint.measureText(text));

            textBounds.setEmpty();
            textBounds.left = (int) x;
            textBounds.top = mLineBottomY - PbViewTools.getFontHeight(h);
            textBounds.right = textRightX + padding;
            textBounds.bottom = mLineBottomY;

            // 时间背景框
            mPaint.setColor(PbFFConstants.getLoupePriceBGColor());
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            c.drawRect(textBounds, mPaint);

            // 时间文字
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(strokeWidthText);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_11"));
            PbViewTools.DrawText(c, text,
                    textLeftX, textRightX, textBounds.top, textBounds.bottom, mPaint);
        }

        /**
         * Formats the record's date and time according to the view's current cycle; a null record
         * gives an empty string.
         */
        public String formatRecordTime(PbKLineRecord record) {
            if (record == null) {
                return "";
            }

            return PbFFView.formatKLineYYYYMMDD(getCycle(), record.date, record.time);
        }

        /**
         * Centres the min/max price window on centerPriceValue. Example: centre 1000 and
         * priceRange 200 give max 1100 and min 900; the int casts truncate. The touch y is then
         * recomputed from the centre price under the new limits.
         */
        public void fixPriceRange(float centerPriceValue) {
            mMaxPrice = (int) ((double) centerPriceValue + (priceRange / 2));
            mMinPrice = (int) ((double) centerPriceValue - (priceRange / 2));

            if (drawAR0 == null) {
                drawAR0 = new PbRenderView.PbDrawLimit(0);
            }

            drawAR0.minValue = mMinPrice;
            drawAR0.maxValue = mMaxPrice;
            mCurrentTouchY = getCordiYFromPriceWithRate((int) centerPriceValue);

            PbLog.d("PbLineTrade", " mini kline. fixed range. max price value:" + mMaxPrice
                    + " min price value:" + mMinPrice);
        }

        /**
         * 当用户手指在屏幕上点击/移动的时候, 更新放大镜中绘制的数据
         */
        public void updateTouch2(PointF event) {
            if (event == null)
                return;
            if (sourceView == null)
                return;
            // The index comes from the source's x mapping, so the magnifier points at the same bar
            // the user touched.
            touchIndex = sourceView.getIndexFromCordiX(event.x);

            touchPoint.set(event.x, event.y);
            int newPrice = getTouchPrice(event);
            // The rounded price is used for the text and the OHLC label; fixPriceRange below
            // receives the unrounded newPrice.
            touchPrice = formatPriceByPriceMovement(newPrice);
            touchPriceText = sourceView.getFormattedShowPrice(touchPrice);

            // Without records the touch fields are still updated, but the window is not recomputed
            // and nothing is invalidated.
            if (ipData == null || ipData.getKLineRecords() == null)
                return;

            int klineNum = ipData.getKLineRecords().size();
            // Puts the touched bar in the middle of the window. Example: m_iScreenNum 20 and
            // touchIndex 50 give a start of 40.
            int leftMargin = m_iScreenNum / 2;
            m_iStart = Math.max(0, touchIndex - leftMargin);

            // 当触点指向了最后一根K线，放大镜右侧区域会出现空白
            // 如果屏幕右侧没有空出剩余位置
            // 则起始位置左移
            int rightPadding = touchIndex + m_iScreenNum / 2 - klineNum - 2;
            boolean noEmptyRight = sourceView.m_iScreenNum - sourceView.m_iShowNum < m_iScreenNum / 2;

            if (rightPadding > 0 && noEmptyRight) {
                m_iStart = Math.max(0, m_iStart - rightPadding);
                PbLog.e("PbLineTrade", " extra:" + rightPadding + " klineNUM:" + klineNum
                        + " index:" + touchIndex + " screenNUM:" + m_iScreenNum);
            }

            // Applied last, so it overrides the left shift: the magnifier never starts before the
            // source's first visible bar.
            if (m_iStart < sourceView.m_iStart) {
                m_iStart = sourceView.m_iStart;
            }

            // Relies on drawAR0 bounds from drawInit and on YScale from initPaints, so both must
            // have run before the first touch.
            priceRange = (drawAR0.bottom - drawAR0.top) * 1.0F / drawAR0.YScale;

            PbLog.d("PbLineTrade", " set price range" + priceRange);

            // Shows the bars remaining from the start, capped at what fits. Example: 55 bars from
            // start 40 gives 15, below a screen of 20.
            m_iShowNum = (klineNum - m_iStart);
            if (m_iShowNum > m_iScreenNum) {
                m_iShowNum = m_iScreenNum;
            }
            PbLog.d("PbLineTrade", " get show num:" + m_iShowNum);

            PbLog.d("PbLineTrade", " update location i start:" + m_iStart
                    + " touch price:" + newPrice);
            fixPriceRange(newPrice);

            // 更新缩放框里边数据并刷新
            peekKLineView(PbFFMagnifierFrame.this).invalidate();
        }

        /**
         * Takes the source's data, index, event, injector and drawing items as shared references,
         * then recomputes scales and guide prices through initPaints.
         */
        public void setSourceView2(PbFFKLineView sourceView) {
            this.sourceView = sourceView;
            ipData = sourceView.ipData;
            ipMainIndex = sourceView.ipMainIndex;
            ipEvent = sourceView.ipEvent;
            lineTradeInjector = sourceView.lineTradeInjector;
            drawLineItems = sourceView.drawLineItems;
            initPaints();
        }

        /**
         * Y scale is the source's scale times the magnification. Example: a source scale of 0.5 in
         * floating mode gives 1.5. middlePrices and mainIndexData are read here only, so they stay
         * as they were at bind time until setSourceView2 runs again.
         */
        public void initPaints() {
            if (sourceView == null) {
                return;
            }
            double sourceYScale = sourceView.getYScale();
            mYScales = getPriceScale() * sourceYScale;
            mXScales = getStepWidth();

            if (drawAR0 == null) {
                drawAR0 = new PbRenderView.PbDrawLimit(0);
            }

            drawAR0.YScale = mYScales;
            drawAR0.XScale = mXScales;

            PbLog.d("PbLineTrade", "source  kline  x scale:"
                    + sourceView.getStepWidth() + " y scale:" + sourceYScale);
            PbLog.d("PbLineTrade", "set scale: x scale:"
                    + this.getStepWidth() + " y scale:" + drawAR0.YScale);

            middlePrices = sourceView.getMiddleYPrice(4);

            mainIndexData = sourceView.getMainIndexData();
        }

        /**
         * Fills the theme background, then strokes a 1dp border around mClientRect.
         */
        @Override
        public void drawBackground(Canvas canvas) {
            canvas.drawColor(PbThemeManager.getInstance().getColorById("c_5_9"));
            linePaint.setAntiAlias(true);
            // Cleared because drawPriceDivider leaves the dash effect on the shared linePaint.
            linePaint.setPathEffect(null);
            linePaint.setColor(PbFFConstants.getLoupeBorderColor());
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(PbViewTools.dip2pxF(getContext(), 1));

            int sLeftX = mClientRect.left;
            int sRightX = mClientRect.right;

            float borderLeftX = sLeftX;
            float borderRightX = sRightX;

            // 上边框
            canvas.drawLine(borderLeftX, mLineTopY, borderRightX, mLineTopY, linePaint);
            // 下边框
            canvas.drawLine(borderLeftX, mLineBottomY, borderRightX, mLineBottomY, linePaint);
            canvas.drawLine(borderLeftX, mLineTopY, borderLeftX, mLineBottomY, linePaint);
            canvas.drawLine(borderRightX, mLineTopY, borderRightX, mLineBottomY, linePaint);
        }

        /**
         * Vertical bounds come from mClientRect, not from rect. The mid line is bottom minus two
         * quarters of the height. Example: top 0 and bottom 200 give a space of 50 and mid 100.
         */
        @Override
        public void drawInit(Rect rect) {
            mLineLeft = rect.left + HORIZONTAL_MARGIN_BORDER_LEFT;
            mLineRight = rect.right - HORIZONTAL_MARGIN_BORDER_RIGHT;
            mLineTopY = mClientRect.top;
            mLineBottomY = mClientRect.bottom;

            mLineSpace = (mLineBottomY - mLineTopY) / 4.0;
            mLineMidY = (int) (mLineBottomY - 2 * mLineSpace);
            m_iItemWidth = getItemWidth();

            if (drawAR0 == null)
                drawAR0 = new PbRenderView.PbDrawLimit(0);
            drawAR0.bottom = mLineBottomY;
            drawAR0.top = mLineTopY;
            drawAR0.left = mLineLeft;
            drawAR0.right = mLineRight;
            drawAR0.midY = mLineMidY;

            PbLog.d("PbLineTrade", " draw init. top y:"
                    + mLineTopY + " bottomY:" + mLineBottomY + " width:" + m_iItemWidth);
        }

        @Override
        public void setFontSize() {
            // Uses the shared magnifier font size from PbFFConstants.
            mFontSize = PbFFConstants.getFont(getContext());
            mFontH = 0;
        }

        @Override
        public float getItemWidth() {
            return PbFFConstants.getMagnifierKLineItemWidth(getContext());
        }

        /**
         * Number of whole steps that fit the width. Example: width 300 and step 12 give 25.
         */
        @Override
        public int getScreenNum() {
            return (int) ((mLineRight - mLineLeft) / getStepWidth());
        }

        /**
         * Sub-index drawing is left empty, and initSubViewState sets the sub-view count to 0.
         */
        @Override
        public void drawSubIndex(Canvas c) {
            // 放大镜，副图隐藏
        }

        @Override
        public void initSubViewState() {
            setSubViewNum(0);
        }

        @Override
        public void drawMainTitle(Canvas c,
                                  PbRenderView.PbDrawLimit ar0,
                                  IndexDrawInterface mainIndex,
                                  double[][] light) {
        }

        /**
         * Draws nothing without records, a stock record or a valid m_iIndex. Otherwise the order
         * is dividers, candles, then crosshair and labels; the text size and alignment are
         * restored afterwards because drawYPrice changes them, and the main index graph is drawn
         * last.
         */
        @Override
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

            // 沿用源控件的价格变动单位
            priceMovement = sourceView.getCalculatedPriceMove();
            drawPriceDivider(canvas);
            drawKline(canvas, drawAR0, records, false);
            drawYPrice(canvas);
            mPaint.setTextSize(mFontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);

            drawMainGraph(canvas, drawAR0, mainIndexData, getMainIndex());
        }

        /**
         * {@link #drawPriceDivider(Canvas)} :
         * 纵坐标等分线
         *
         * @param canvas 用于渲染图形的画布
         */
        @Override
        public void drawPriceDivider(Canvas canvas) {
            // Maps every guide price to a y position through drawAR0 and collects all segments
            // into one path so they are drawn in one call. The dash effect is left set on
            // linePaint.
            if (middlePrices == null || middlePrices.length == 0) {
                return;
            }
            int leftRuleLineX = mLineLeft;
            int rightRuleLineX = mLineRight;
            linePaint.setColor(PbFFConstants.getBaseCenterLineColor());
            linePaint.setStrokeWidth(strokeWidthDash);
            linePaint.setPathEffect(getDashEffect());

            basePath.reset();
            for (int i = 0, len = middlePrices.length; i < len; i++) {
                int priceY = drawAR0.getYFromValue(middlePrices[i]);
                basePath.moveTo(leftRuleLineX, priceY);
                basePath.lineTo(rightRuleLineX, priceY);
            }

            canvas.drawPath(basePath, linePaint);
        }

        /**
         * The price ruler, band high/low and max/min markers are not drawn in the magnifier, and
         * the support hooks below return false.
         */
        @Override
        public void drawRule(Canvas c) {
        }

        @Override
        public boolean supportHoldingLine() {
            return false;
        }

        @Override
        public boolean supportEntrustLine() {
            return false;
        }

        @Override
        public boolean drawTJDPriceRect() {
            return false;
        }


        /**
         * 绘制十字线及触点的价格、时间标签
         *
         * @param canvas
         */
        @Override
        public void drawYPrice(Canvas canvas) {
            ArrayList<PbKLineRecord> records = ipData.getKLineRecords();
            if (records == null || records.size() == 0) {
                return;
            }

            PbKLineRecord record;

            record = records.get(touchIndex);

            int leftVerticalRuleTextX = mLineLeft;
            float crossLineX;
            float textFontSize = getResources().getDimension(R.dimen.pb_font_11);
            mPaint.setTextSize(textFontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);

            int paaingHorSize = 4;
            int padding = PbViewTools.dip2px(getContext(), paaingHorSize);

            // The touch price text is followed by its OHLC tag when the price equals one of the
            // bar's prices.
            String text = touchPriceText + getOhlcLabel(record);

            int textLeftX = leftVerticalRuleTextX + padding;
            int textRightX = (int) (textLeftX + mPaint.measureText(text));

            crossLineX = getCordiXFromIndex(touchIndex);

            crossPath.reset();

            crossPath.moveTo(crossLineX, mLineTopY);
            crossPath.lineTo(crossLineX, mLineBottomY);
            crossPath.moveTo(drawAR0.left, drawAR0.midY);
            crossPath.lineTo(drawAR0.right, drawAR0.midY);

            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(PbFFConstants.getRuleLineColor());
            // The stroke is two thirds of the rule width, thinner than the trend magnifier's
            // crosshair.
            linePaint.setStrokeWidth(strokeWithRule * 2 / 3f);
            canvas.drawPath(crossPath, linePaint);

            // The price box hangs below the mid line, one font height tall.
            int textTopY = mLineMidY;
            int textBottomY = textTopY + PbViewTools.getFontHeight(textFontSize);

            textBounds.setEmpty();

            textBounds.bottom = textBottomY;
            textBounds.top = textTopY;
            textBounds.left = leftVerticalRuleTextX;
            textBounds.right = textRightX + padding;

            // 刻度尺背景框
            mPaint.setColor(PbFFConstants.getLoupePriceBGColor());
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(textBounds, mPaint);

            // 刻度尺文字
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(strokeWidthText);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_11"));
            PbViewTools.DrawText(canvas, text,
                    textLeftX, textRightX, textTopY, textBottomY, mPaint);

            // The time label is anchored at the crosshair x; afterwards the normal font size is
            // restored for later drawing.
            drawPriceLabel(canvas, formatRecordTime(record), crossLineX, textFontSize);
            mPaint.setTextSize(mFontSize);
        }

        @Override
        public void drawBandHighLowPrice(Canvas canvas,
                                         ArrayList<PbKLineRecord> records,
                                         PbRenderView.PbDrawLimit ar0) {
        }

        @Override
        public boolean drawMaxHighPrice(Canvas canvas,
                                        int iPos,
                                        boolean bStartRecord,
                                        PbKLineRecord r,
                                        int realPos,
                                        int bottom) {
            return false;
        }

        @Override
        public boolean drawMinLowPrice(Canvas canvas,
                                       int iPos,
                                       boolean bStartRecord,
                                       PbKLineRecord r,
                                       int realPos,
                                       int bottom) {
            return false;
        }
    }

    /**
     * The width and height are captured when this is called, so the outline stays at that size
     * until applyOutline runs again.
     */
    private void applyOutline(final int measuredWidth,
                              final int measuredHeight) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(0, 0, measuredWidth, measuredHeight);
            }
        });
    }

    /**
     * Re-runs dataInit on the cached inner view for the type; nothing happens if that view was
     * never created.
     */
    public void invalidateFrame(int viewType) {
        if (PbViewTools.isTrendViewType(viewType)) {
            if (trendView != null) {
                trendView.dataInit();
            }
        } else {
            if (kLineView != null) {
                kLineView.dataInit();
            }
        }
    }

    /**
     * Magnified trend view. It works like the K-line magnifier but computes its price range anew
     * on each touch and shares the source's five-day trend data.
     */
    public class PbFFMagnifierTrendView extends PbFFTrendView {
        public PbFFTrendView sourceView;
        public Path crossPath = new Path();
        public int touchIndex;
        public String touchPriceText = "";

        public PbFFMagnifierTrendView(Context context, IPTrendData data) {
            super(context, data);
        }

        private float getPriceScale() {
            return fixedPosition ? 2F : 3F;
        }

        /**
         * Same time-label layout as the K-line magnifier: anchored at x on the bottom edge, with
         * padding on both sides of the text.
         */
        private void drawPriceLabel(Canvas c, String text, float x, float h) {

            int paaingHorSize = 4;
            int padding = PbViewTools.dip2px(getContext(), paaingHorSize);

            int textLeftX = (int) (padding + x);
            int textRightX = (int) (textLeftX + mPaint.measureText(text));

            textBounds.setEmpty();
            textBounds.left = (int) x;
            textBounds.top = mLineBottomY - PbViewTools.getFontHeight(h);
            textBounds.right = textRightX + padding;
            textBounds.bottom = mLineBottomY;

            // 时间背景框
            mPaint.setColor(PbFFConstants.getLoupePriceBGColor());
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            c.drawRect(textBounds, mPaint);

            // 时间文字
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(strokeWidthText);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_11"));
            PbViewTools.DrawText(c, text,
                    textLeftX, textRightX, textBounds.top, textBounds.bottom, mPaint);
        }

        /**
         * 获取点击位置的价格：
         * 触摸点带有价格(非0)时使用该价格，否则按纵坐标换算价格
         */
        private int getTouchPrice(PointF p1) {
            // 获取游标价格
            int p2 = sourceView.getPriceFromCordiY(p1.y);
            // 如果有绘图，使用绘图对应的价格
            if (p1 instanceof PbPoint) {
                int price = ((PbPoint) p1).price;
                if (!(price == 0))
                    p2 = price;
            }
            return p2;
        }

        /**
         * Returns early, without changing touchIndex, when drawAR0 is missing or there are no
         * trend points. The window start is chosen as in updateTouch2, but m_iShowNum is not
         * changed here. Example price range: height 200 and YScale 2 give 100, so crossPrice 5000
         * gives max 5050 and min 4950.
         */
        public void updateTouch3(PointF event) {
            if (event == null) {
                return;
            }

            if (sourceView == null) {
                return;
            }

            if (drawAR0 == null) {
                return;
            }
            int newIndex;
            int crossPrice;

            int tActualRecord = getAllDaysTrendNum();

            if (tActualRecord <= 0) {
                return;
            }

            touchIndex = sourceView.getIndexFromCordiX(event.x);

            crossPrice = getTouchPrice(event);
            // Stored as the view's centre price together with the window limits below.
            mCenterPrice = crossPrice;

            touchPriceText = sourceView.getFormattedShowPrice(crossPrice);

            int iStart;
            int leftMargin = m_iScreenNum / 2;
            iStart = Math.max(0, touchIndex - leftMargin);

            newIndex = iStart;

            // 索引接近最后一根时
            // 右侧会余留空白
            int rightPadding = touchIndex + m_iScreenNum / 2 - tActualRecord - 2;

            // Shifts left only when the source leaves less than half the magnifier width empty on
            // its right.
            boolean noEmptyRightSpace = sourceView.m_iScreenNum - sourceView.m_iShowNum < m_iScreenNum / 2;

            if (rightPadding > 0 && noEmptyRightSpace) {
                newIndex = Math.max(0, newIndex - rightPadding);
            }

            // Keeps the magnifier from starting before the source's first visible point; applied
            // after the shift, so it wins.
            if (newIndex < sourceView.m_iStart) {
                newIndex = sourceView.m_iStart;
            }

            m_iStart = newIndex;
            float priceRange = (float) ((drawAR0.bottom - drawAR0.top) * 1.0F / drawAR0.YScale);
            // 计算价格范围
            mMaxPrice = (int) ((float) crossPrice + priceRange / 2);
            mMinPrice = (int) ((float) crossPrice - priceRange / 2);

            drawAR0.maxValue = mMaxPrice;
            drawAR0.minValue = mMinPrice;
            mCurrentTouchY = getCordiYFromPriceWithRate(crossPrice);

            peekTrendView(PbFFMagnifierFrame.this).invalidate();
        }

        /**
         * Shares the source's data, injector and drawing items, sets a 2dp curve stroke, then
         * derives scales through dataInit.
         */
        public void setSourceView3(PbFFTrendView sourceView) {
            this.sourceView = sourceView;
            ipData = sourceView.ipData;
            lineTradeInjector = sourceView.lineTradeInjector;
            drawLineItems = sourceView.drawLineItems;
            strokeTrendWidthCurve = PbViewTools.dip2pxF(getContext(), 2);
            dataInit();
        }

        /**
         * Takes the source's five-day array and per-day count as references. The screen count
         * comes from this view's own width, and the scales follow before being copied into
         * drawAR0.
         */
        @Override
        public void dataInit() {
            if (sourceView == null)
                return;
            PbLog.i(PbFFMagnifierFrame.TAG + "-dataInit-", "trend view dataInit");
            mTrendDataFiveArray = sourceView.mTrendDataFiveArray;
            mOneDayTrendNum = sourceView.mOneDayTrendNum;
            m_iScreenNum = getScreenNum();
            priceMovement = sourceView.getCalculatedPriceMove();
            calculateXScale();
            calculateYScale();
            if (drawAR0 == null)
                drawAR0 = new PbRenderView.PbDrawLimit(0);
            drawAR0.YScale = mYScales;
            drawAR0.XScale = mXScales;
        }

        @Override
        public void calculateXScale() {
            // The night-line count comes from the source, while the x step is this view's own item
            // width.
            nightLineNum = sourceView.nightLineNum;
            mXScales = getItemWidth();
        }

        @Override
        public void calculateYScale() {
            if (sourceView != null) {
                // Magnified source scale, with the source's price offset so prices map the same
                // way.
                mYScales = getPriceScale() * sourceView.getYScale();
                mPriceOffset = sourceView.mPriceOffset;
            }
        }

        /**
         * Draws the crosshair at the touched point and the mid line, with the price label on the
         * mid line at the left and the time label at the bottom. midY holds the touch price
         * because updateTouch3 centres the range there.
         */
        @Override
        public void drawSomethingElse(Canvas canvas) {
            // Out-of-range indexes draw no cross lines or labels.
            if (touchIndex < 0 || touchIndex >= mTrendDataFiveArray.size()) {
                return;
            }

            // A null record skips all crosshair drawing.
            PbTrendRecord record = mTrendDataFiveArray.get(touchIndex);
            if (record == null) {
                return;
            }
            int iPos = touchIndex;
            float crossLineX = getCordiXFromIndex(iPos);

            crossPath.reset();

            crossPath.moveTo(crossLineX, mLineTopY);
            crossPath.lineTo(crossLineX, mLineBottomY);

            crossPath.moveTo(drawAR0.left, drawAR0.midY);
            crossPath.lineTo(drawAR0.right, drawAR0.midY);

            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(PbFFConstants.getRuleLineColor());
            // Full rule width here, unlike the K-line magnifier's two thirds.
            linePaint.setStrokeWidth(strokeWithRule);
            canvas.drawPath(crossPath, linePaint);

            PbLog.d("PbLineTrade", "-------- drawInit----------. touch index: "
                    + iPos + "  cross line X:" + crossLineX + " cross line Y:" + drawAR0.midY);

            float fontSize = getResources().getDimension(R.dimen.pb_font_11);
            mPaint.setTextSize(fontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            String str = touchPriceText;
            int paaingHorSize = 4;
            int padding = PbViewTools.dip2px(getContext(), paaingHorSize);

            int top = drawAR0.midY;
            int bottom = top + PbViewTools.getFontHeight(fontSize);

            int start = mLineLeft + padding;
            int end = (int) (start + mPaint.measureText(str));

            textBounds.setEmpty();
            textBounds.bottom = bottom;
            textBounds.top = top;
            textBounds.left = mLineLeft;
            textBounds.right = end + padding;

            // 价格背景框
            mPaint.setColor(PbFFConstants.getLoupePriceBGColor());
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(textBounds, mPaint);

            // 价格文字
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(strokeWidthText);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_11"));
            PbViewTools.DrawText(canvas, str,
                    start, end, top, bottom, mPaint);
            // draw time record
            drawPriceLabel(canvas, PbFFView.formatTrendYYDDMM(record.date, record.time), crossLineX, fontSize);
            mPaint.setTextSize(mFontSize);
        }

        @Override
        public boolean supportHoldingLine() {
            return false;
        }

        @Override
        public boolean supportEntrustLine() {
            return false;
        }

        @Override
        public float getItemWidth() {
            return PbFFConstants.getMagnifierTrendItemWidth(getContext());
        }

        /**
         * Number of whole trend points across the width, using the item width.
         */
        @Override
        public int getScreenNum() {
            return (int) ((mLineRight - mLineLeft) / getItemWidth());
        }

        @Override
        public void initSubViewState() {
            setSubViewNum(0);
        }

        @Override
        public boolean isShowBottomTime() {
            // 放大镜中，隐藏开市时间
            return false;
        }

        /**
         * Uses the rect bounds directly. The mid line is the average of top and bottom plus 1.
         * Example: top 0 and bottom 200 give 101.
         */
        @Override
        public void drawInit(Rect rect) {
            mLineLeft = rect.left;
            mLineRight = rect.right;

            if (drawAR0 == null)
                drawAR0 = new PbRenderView.PbDrawLimit(0);
            mLineTopY = rect.top;
            mLineBottomY = rect.bottom;

            // 等分成4份
            mLineSpace = (double) (mLineBottomY - mLineTopY) / 4.0;
            mLineMidY = (mLineBottomY + mLineTopY) / 2 + 1;

            drawAR0.top = mLineTopY;
            drawAR0.bottom = mLineBottomY;
            drawAR0.midY = mLineMidY;
            drawAR0.left = rect.left;
            drawAR0.right = rect.right;

            PbLog.d("PbLineTrade", "-------- drawInit----------. top:"
                    + mLineTopY + "  bottom:" + mLineBottomY);
        }

        @Override
        public void drawNightDaySeparator(Canvas c, PbRenderView.PbDrawLimit limit) {
            super.drawNightDaySeparator(c, limit);
        }

        /**
         * Fills the theme colour before the base class draws its own background.
         */
        @Override
        public void drawBackground(Canvas canvas) {
            canvas.drawColor(PbThemeManager.getInstance().getColorById("c_5_9"));
            super.drawBackground(canvas);
        }
    }

    /**
     * Forwards drawing items to the view for the type and creates it if needed, without attaching
     * it; an unknown type gives null from obtainView.
     */
    public void setDrawLineItems(IPDrawingLineData drawsData, int viewType) {
        obtainView(getContext(), viewType).setDrawLineItems(drawsData);
    }
}
