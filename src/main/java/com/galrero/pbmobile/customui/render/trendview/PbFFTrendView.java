/*
 * Draws a minute-by-minute price chart for one day or several days on a canvas: the price curve
 * with a shaded fill under it, an average-price curve, a volume sub-chart, time and price labels,
 * a cursor rule, a day/night cover and an optional second curve built from biaodiData. dataInit
 * must run before drawing. It flattens the minute records into mTrendDataFiveArray, takes the
 * center price, then computes the X scale, the price step and the Y scale in that order. Every
 * price/coordinate conversion reads these shared fields. The night mode, read from ipEvent,
 * narrows the window by setting m_iStart and the point count. onDraw renders through
 * updateTrendDraw, directly or through a cached bitmap, and then draws the trade and index lines
 * on top.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.customui.render.IPPopWindow;
import com.galrero.pbmobile.customui.render.IPTouchEvent;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbFFIndexView;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.index.PbIndexSelection;
import com.galrero.pbmobile.customui.render.index.PbTrendIndexSelection;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/*
 * 分时走势图视图
 */
public class PbFFTrendView extends PbFFIndexView
{
    /**
     * One day's point count when the stock record gives no session minutes;
     * getDayTrendNumFromOption falls back to this when its count comes out as zero.
     */
    public static final int TREND_NUM = 241;    //* 走势图一天分钟条数为241
    public static final String TAG = PbFFTrendView.class.getName();

    /**
     * Size of mTrendDataFiveArray the last time calculatePriceStep derived a step from the data.
     * While it stays below 10, the step is derived again on every call.
     */
    public int lastTrendDataCount;
    /**
     * Set by getBiaodiPriceOffset to half of the largest distance of the biaodi prices from their
     * last close.
     */
    public int biaodiPriceHalfRange;			//标的走势价格范围的一半

    /**
     * Source of the night mode and of the pop-window flag. While it is null, the default night
     * mode from PbFFConstants applies and no cursor rule is drawn.
     */
    public IPTouchEvent ipEvent;

    /**
     * Filled in dataInit by converting mTrendDataFiveArray, and returned to the index calculations
     * by getIndexInputRecords.
     */
    public ArrayList<PbKLineRecord>	kLineRecordsForIndex; 			//存放当日指标计算的数据源

    /**
     * Set to getLastBase() in dataInit; getYFromPrice and getPriceFromY map this price to
     * mLineMidY.
     */
    public int mCenterPrice;						// 中心价格
    public PbTrendRecord mCurrentItem;//当前显示的数据
    public int mOneDayTrendNum;                   //* 当日分钟条数
    /**
     * Half of the range returned by getPriceOffset. The top and bottom labels sit at the center
     * price plus or minus twice this value, and the middle grid lines at plus or minus once this
     * value.
     */
    public int mPriceOffset;						// 价格偏移量
    public boolean mbIsFromTrendDetailPage;                 //* 判断是否是从走势图交易面板进入的
    /**
     * Vertical position of the cursor's horizontal line, set in updatePopWindow and clamped to the
     * main area when drawn in drawRule.
     */
    public float popWindowY;                    //光标横线的y坐标
    /**
     * Refreshed in calculateXScale. When it is zero, a requested night-only mode falls back to
     * showing everything.
     */
    public int nightLineNum = 0;                 //* 夜盘分时条数
    public Path averagePath = new Path();			//均价线
    public Path pricePath = new Path();             //价格线
    public Path shadowPath = new Path();            //价格线下方阴影
    /**
     * When true, getPriceOffset widens the price range so that it covers an even number of price
     * steps.
     */
    public boolean alignPriceStep = false;         //是否价格对齐priceMovement
    /**
     * Written by drawVertialTimeLine for single-session stocks and read by drawDayTime to place
     * the two intermediate time labels; zero means no such labels.
     */
    public int timeSegmentMinutes = 0;             //时间分割线，间隔分钟

    /**
     * Pixels per price unit for the biaodi curve, computed by getBiaodiPriceOffset in the same way
     * mYScales is computed for the main curve.
     */
    public double mYScales_Stock = 0;	//标的Y坐标压缩量

    public int biaodiNightLineNum = 0;            //*标的夜盘分时条数
    /**
     * Index in biaodiTrendList where drawStockPath begins. calculateXScale sets it to the biaodi
     * night count when the raw night mode is 1, so both curves skip their night part together.
     */
    public int biaodiNightOffset = 0;         //标的走势在全量数据中的起点
    public Path stockPath = new Path();

    public Paint titleCirclePaint = new Paint();           //标题画笔
    public Paint auxPaint = new Paint();//辅助画笔

    /**
     * All records of the chart, oldest day first, as built by collectTrends; each index maps to
     * one x step starting at m_iStart.
     */
    public ArrayList<PbTrendRecord>    mTrendDataFiveArray = new ArrayList<>();			//* 存放多日分时数据
    public IPTrendData ipData;       //本类待处理的数据
    public IPTrendData biaodiData;       //正股标的数据
    public ArrayList<PbTrendRecord> biaodiTrendList;       //正股标的的集合

    //构造
    public PbFFTrendView(Context context, IPTrendData data) {
        // The superclass is set up first. setTrendNum then gives mOneDayTrendNum a nonzero value
        // before any data arrives, and the index selection comes from the overridable
        // getIndexSelection before its implementations are bound.
        super(context);
        mCurrentPoint = new PointF();
        setTrendNum();
        ipData = data;
        indexSelection = getIndexSelection();
        setIpIndexData(indexSelection.getIndexDataImpls());
        initSubViewState();
    }

    /**
     * Delegates to the one-data constructor and then creates an empty biaodi list, so
     * needDrawStock stays false until dataInit collects biaodi records.
     */
    public PbFFTrendView(Context context, IPTrendData data, IPTrendData biaodiData) {
        this(context,data);
        this.biaodiData = biaodiData;
        biaodiTrendList = new ArrayList<>();
    }
    public void setIpData(IPTrendData ipData){this.ipData = ipData;}

    /**
     * Resets the one-day count to the default; dataInit later replaces it with the count derived
     * from the data.
     */
    public void setTrendNum() {
        mOneDayTrendNum = TREND_NUM;
    }

    /**
     * True for a night time while the mode shows only the night session. drawDayTime uses it to
     * also print the end time of such a session.
     */
    private boolean isNightTimeHidden(int timeRaw) {
        return isNightTime(timeRaw) && getNightMode() == 2;
    }

    //夜盘模式：0 全部显示，1 只显示日盘，2 只显示夜盘
    private int getNightMode() {
        // A request for night-only mode is turned into mode 0 when there are no night lines, so
        // the chart is never reduced to zero points.
        if (null != ipEvent) {
            int nightMode = ipEvent.getNightMode();
            return nightMode == 2 && 0 == nightLineNum ? 0 : nightMode;
        }
        return PbFFConstants.getDefaultNightMode();
    }

    /**
     * Picks the price step. A nonzero step from the stock wins outright. Otherwise the step is
     * derived from the data, but only while none is set or fewer than 10 records were seen last
     * time, and a derived value replaces an existing one only if it is finer.
     */
    @Override
    public void calculatePriceStep(){
        float paceFromStock = getStockPriceMove();
        if(0 != paceFromStock){
            priceMovement = paceFromStock;
            return;
        }
        if(mTrendDataFiveArray == null || mTrendDataFiveArray.size() == 0){
            return;
        }
        if(priceMovement == 0 || lastTrendDataCount < 10){
            // Holds the first price followed by the absolute size of each nonzero move between
            // neighbouring records. For prices 100, 102, 102, 99 the list is 100, 2, 3.
            ArrayList<Integer> paceList = new ArrayList<>();
            paceList.add(mTrendDataFiveArray.get(0).now);
            if(mTrendDataFiveArray.size()> 1){
                for(int i =1; i< mTrendDataFiveArray.size(); i++){
                    int span = mTrendDataFiveArray.get(i).now - mTrendDataFiveArray.get(i-1).now;
                    if(span != 0){
                        paceList.add(Math.abs(span));
                    }
                }
            }

            float priceMoveFromData = getPriceMoveFromData(paceList);

            //如果priceMovement 为0或更精细的移动值

           if( (priceMovement == 0) || priceMoveFromData < priceMovement){
                PbLog.d(TAG +"-priceMovement-"," trendview old price movement:" + priceMovement);
                priceMovement = priceMoveFromData;
                PbLog.d(TAG +"-priceMovement-"," trendview set price movement:" + priceMovement);
            }
            // Recording the size here stops the data scan from repeating once 10 or more records
            // have been processed, unless priceMovement is zero again.
            lastTrendDataCount = mTrendDataFiveArray.size();
        }
    }

    /**
     * Sets the horizontal scale so that the first point sits on mLineLeft and the last point on
     * mLineRight - 1. Example: with 481 pixels between the edges and 241 points, (481 - 1) / 240 =
     * 2 pixels per point. In a single-day chart, night-only mode shows just the night lines, and
     * day-only mode drops them and starts drawing at index nightLineNum.
     */
    public void calculateXScale() {
        // nightLineNum has to be refreshed before getNightMode runs, because that method checks it
        // when falling back from night-only mode.
        nightLineNum = calculateNightLineNum(ipData.getStockRecord());
        m_iStart = 0;
        int allDaysTrendNum = getAllDaysTrendNum();
        if (getTrendLinesDays() == 1) {
            int nightMode = getNightMode();
            if (nightMode == 2) {
                allDaysTrendNum = nightLineNum;
            } else if (nightMode == 1) {
                allDaysTrendNum -= nightLineNum;
                m_iStart = nightLineNum;
            }
        }
        // The divisor is the number of gaps between points, so a count of 1 makes the divisor
        // zero.
        mXScales = (mLineRight - mLineLeft - 1) / (double) (allDaysTrendNum - 1);

        if (biaodiData != null) {
            biaodiNightLineNum = calculateNightLineNum(biaodiData.getStockRecord());
            biaodiNightOffset = 0;
            if (getTrendLinesDays() == 1) {
                // Uses the raw night mode from ipEvent rather than getNightMode, or the default
                // mode when ipEvent is not set yet.
                int mode = null != ipEvent ? ipEvent.getNightMode() : PbFFConstants.getDefaultNightMode();
                if (mode == 1) {
                    biaodiNightOffset = biaodiNightLineNum;
                }
            }
        }
    }

    /**
     * In a single-day chart this is the count of day 0. Otherwise it is the sum of every day's
     * record count, with day 0 taken from the session length or the history size.
     */
    public int getAllDaysTrendNum(){
        int result = 0;

        if(getTrendLinesDays() == 1){
            result = getOneDayTrendNum(0);
        }else{
            for(int index  = 0; index < ipData.getMultiTrendData().size(); index ++){
                if(0 == index){
                    result += getOneDayTrendNum(0);
                }else {
                    result += getOneDayTrendNum(index);
                }
            }
        }
        return result;
    }

    /**
     * Counts night minutes only for stocks that pass one of the three PbDataTools checks, in a
     * single-day chart. For a live day it sums the night session minutes from the record and adds
     * one when there are any. For a history day it counts the records that fall in night hours.
     */
    public int calculateNightLineNum(PbStockRecord stockRecord){
        int result = 0;

        if (null == stockRecord) {
            return result;
        }
        if ((PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockGZQiQuan(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag))
                && getTrendLinesDays() == 1 && mOneDayTrendNum >= 1) {
            if (!isHistroyDay()) {
                result = getNightNumFromStock(stockRecord);
                if (result > 0) {
                    result += 1;
                }
            } else {
                result = getNightNumFromTrendData(ipData.getTrendData());
            }
        }
        return result;
    }

    /**
     * Sums the minutes of each session whose start time isNightTime accepts, using the session
     * start/end arrays of the record.
     */
    public int getNightNumFromStock(PbStockRecord stockRecord) {
        int nightLineNum = 0;
        for (int i = 0; i < stockRecord.TradeFields; i++) {
            if (isNightTime(stockRecord.Start[i])) {
                nightLineNum += PbSTD.getMinutes(stockRecord.Start[i], stockRecord.End[i]);
            }
        }

        return nightLineNum;
    }

    /*
     * 统计分时数据中夜盘时段的条数
     */
    public int getNightNumFromTrendData(ArrayList<PbTrendRecord> trendData) {
        // Works from the records themselves, taking the hour as time / 100; the test wraps past
        // midnight in the same way as isNightTime.
        int nightLineNumLocal = 0;
        if (trendData != null && trendData.size() != 0) {
            for (PbTrendRecord record : trendData) {
                int hh = record.time / 100;
                if (hh >= PbFFConstants.getNightMarketStartTime() || hh < PbFFConstants.getNightMarketEndTime()) {
                    nightLineNumLocal++;
                }
            }
        }

        return nightLineNumLocal;
    }

    /*
    * 判断是否为夜盘
    */
    public boolean isNightTime(int time) {
        // The time is formatted as an hhmm string and its first two characters are read as the
        // hour. Hours at or after the night start, or before the night end, count as night, so the
        // range wraps past midnight.
        String strTime = PbSTD.getTimeSringhhmm(time);
        int hour = PbSTD.StringToInt(strTime.substring(0, 2));
        return (hour >= PbFFConstants.getNightMarketStartTime() || hour < PbFFConstants.getNightMarketEndTime());
    }

    /**
     * Must run after mCenterPrice and priceMovement are set. The whole offset range maps onto the
     * half height from mLineMidY to mLineBottomY, so the price at the edges is the center price
     * plus or minus the offset range, which is twice mPriceOffset.
     */
    public void calculateYScale() {
        if (mTrendDataFiveArray == null) { return; }
        PbStockRecord stockRecord = ipData.getStockRecord();
        if (stockRecord == null) { return; }

        int offsetRange = getPriceOffset(stockRecord, alignPriceStep);
        mYScales = (mLineBottomY - mLineMidY) / (double) offsetRange;
        mPriceOffset = offsetRange / 2;
    }

    /**
     * Returns the largest distance of the day's high, low, prices and averages from mCenterPrice.
     * When that distance is zero, a default is taken from the price decimals: with two decimals,
     * 100 * 4 = 400. The result is at least 2. With alignment on, the range is widened to an even
     * number of scaled price steps.
     */
    public int getPriceOffset(PbStockRecord stockRecord, boolean alignPrice) {
        Pair<Integer, Integer> ceil = getInitialCeil(stockRecord);
        Pair<Integer, Integer> minAndMax = getMinMaxInOneDay(ceil, stockRecord, mTrendDataFiveArray);   //一日最大最小值

        int max = Math.max(Math.abs(minAndMax.first - mCenterPrice), Math.abs(mCenterPrice - minAndMax.second));    //最大偏移量
        if (max == 0) {
            final int[] FACTOR_TEN = {10000, 1000, 100, 10, 1};
            short decimal = stockRecord.PriceDecimal;
            if (decimal >= 0 && decimal < 5) {
                max = FACTOR_TEN[decimal] * 4;
            }
        }
        max = Math.max(max, 2);// 偏移量为0时y轴比例为0，线无法绘制
        if (alignPrice && priceMovement != 0) {
            int priceRate = getPriceRate();
            int offset;
            float priceMoveement = priceMovement * priceRate;
            if (priceMoveement != 0) {
                // Example: max 37 and a scaled step of 5 give offset 7, which is odd. 7 / 2 = 3,
                // plus one is 4, times two is 8, so max becomes 8 * 5 = 40. An even offset such as
                // 6 leaves max unchanged at 37.
                offset = (int) (max / priceMoveement);
                //offset为奇数时向上取偶数
                if (offset % 2 == 1) {
                    offset /= 2;
                    offset += 1;
                    offset *= 2;
                    max = (int) (offset * priceMoveement);
                }
            }
        }
        return max;
    }

    //初始化波动上下限
    public Pair<Integer, Integer> getInitialCeil(PbStockRecord stockRecord) {
        int lastBase = getLastBase();
        if (stockRecord != null && stockRecord.HQRecord != null) {
            int high = stockRecord.HQRecord.nHighPrice;
            if (high == -999999999) {
                high = lastBase;
            }
            int low = stockRecord.HQRecord.nLowPrice;
            if (low == -999999999) {
                low = lastBase;
            }
            return new Pair<Integer, Integer>(high, low);
        }
        return null;
    }

    /**
     * Starts from the seed pair or, without one, from the first record's price. Each nonzero price
     * then widens the pair, and zero seeds are replaced by the first nonzero price. An average
     * widens the pair only when it lies within a factor of five of the quote's last price, which
     * keeps averages far from the price out of the scale.
     */
    public Pair<Integer, Integer> getMinMaxInOneDay(Pair<Integer, Integer> initialCeil, PbStockRecord stockRecord, ArrayList<PbTrendRecord> trendData) {
        int max = 0;
        int min = 0;

        if (initialCeil != null) {
            max = initialCeil.first;
            min = initialCeil.second;
        } else {
            if (trendData != null && trendData.size() > 0) {
                max = trendData.get(0).now;
                min = max;
            }
        }

        for (int i = 0, len = trendData.size(); i < len; ++i) {
            PbTrendRecord trendInfo = trendData.get(i);
            if (trendInfo.now != 0) {
                if (max == 0) {
                    max = trendInfo.now;
                }
                if (min == 0) {
                    min = trendInfo.now;
                }
                max = Math.max(trendInfo.now, max);
                min = Math.min(trendInfo.now, min);
            }
            if (trendInfo.average != 0) {
                int lastPrice = stockRecord.HQRecord.nLastPrice;
                if (trendInfo.average * 5 > lastPrice && trendInfo.average < lastPrice * 5) {
                    max = Math.max(trendInfo.average, max);
                    min = Math.min(trendInfo.average, min);
                }
            }
        }

        return new Pair<Integer, Integer>(max, min);
    }

    /**
     * With saveCanvas set, the trend layer is rendered once into a client-sized bitmap and reused
     * on every later frame while canvasSaved stays true. Otherwise it is drawn directly each time.
     * In both cases the trade and index lines are drawn after it so they sit on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (saveCanvas) {
            if (canvasSaved == false) {
                if (bitmap != null) {
                    bitmap.recycle();
                }

                bitmap = Bitmap.createBitmap(mClientRect.width(), mClientRect.height(), Bitmap.Config.ARGB_8888);
                Canvas canvasForSave = new Canvas();
                canvasForSave.setBitmap(bitmap);
                updateTrendDraw(canvasForSave, mTrendDataFiveArray);
                canvasSaved = true;
                PbLog.d("PbLineTrade", " *BITMAP* create save bitmap");
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
            PbLog.d("PbLineTrade", "  *BITMAP* use save bitmap");
        } else {
            updateTrendDraw(canvas, mTrendDataFiveArray);
        }

        //绘制完所有的分时相关，最后绘制上层交易线和指标线
        drawTJDTradeLine(canvas, lineTradeInjector);
        drawZSZYLine(canvas, dataInjectorForTJD);
        drawLines(canvas, drawAR0, drawLineItems);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    //画走势图相关
    public void updateTrendDraw(Canvas canvas, ArrayList<PbTrendRecord> data) {
        if(ipData == null || data == null){
            return;
        }
        PbStockRecord stockRecord = ipData.getStockRecord();
        if (stockRecord == null) { return; }

        drawBackground(canvas);

        drawTrendLine(canvas, data);

        // 显示光标
        drawRule(canvas, data);

        drawHoldingLine(canvas,ipData.getCodeInfo(),ipData.getStockRecord());
        drawEntrustLine(canvas,ipData.getCodeInfo(),ipData.getStockRecord());

        // 画副图指标
        drawSubIndex(canvas);
        drawSomethingElse(canvas);
    }

    /**
     * Empty hook called last in updateTrendDraw so that subclasses can add drawing on top of the
     * trend layer.
     */
    public void drawSomethingElse(Canvas canvas) {
    }

    @Override
    public ArrayList<PbKLineRecord> getIndexInputRecords() {
        return kLineRecordsForIndex;
    }

    @Override
    public PbIndexSelection getIndexSelection(){
        return new PbTrendIndexSelection();
    }

    @Override
    public void drawVolStick(Canvas canvas, PbRenderView.PbDrawLimit area, double[] mins, ArrayList<PbKLineRecord> list) {
        // 成交量线的画法
        drawVolumePath(canvas, m_iStart, area, getStockRecord(), mTrendDataFiveArray, linePaint);
    }

    /**
     * The background is only the border here; the grid lines come from drawTrendLine.
     */
    public void drawBackground(Canvas canvas) {
        drawBorder(canvas);
    }

    /**
     * Draws the grid, the time and price labels, the price curve and the average curve, in that
     * order. The biaodi legend and curve are drawn only when biaodiData exists, and the curve only
     * when the main data is not empty.
     */
    public void drawTrendLine(Canvas canvas, ArrayList<PbTrendRecord> data) {
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        drawBaseLine(canvas);
        if (isShowBottomTime()) {
            drawBottomTime(canvas);
        }
        drawVertialTimeLine(canvas);
        drawNightDaySeparator(canvas, drawAR0);
        drawYPriceZDF(canvas);

        // 价格走势线
        drawPriceCurve(canvas, m_iStart, data);

        // 均价线
        drawAveragePath(canvas, m_iStart, data);
        if (biaodiData != null) {
            drawStockTitle(canvas);
            if (data != null && data.size() > 0) {
                drawStockPath(canvas, biaodiNightOffset, biaodiTrendList);
            }
        }
    }

    /**
     * A dashed line at the last-base price is drawn first. Unless simpleZDFText is true, two more
     * dashed lines follow at the middle prices above and below. A biaodiData chart also gets a
     * dashed line along the top edge.
     */
    public void drawBaseLine(Canvas canvas) {
        linePaint.setStrokeWidth(strokeWidthDash);
        linePaint.setStyle(Paint.Style.STROKE);
        PathEffect pe = getTrendBaseLineEffect();
        linePaint.setPathEffect(pe);   // 虚线
        basePath.reset();
        linePaint.setColor(PbFFConstants.getBaseCenterLineColor());

        float priceY = getYFromPrice(getLastBase());
        basePath.moveTo(mLineLeft, priceY);
        basePath.lineTo(mLineRight, priceY);

        canvas.drawPath(basePath, linePaint);
        if (!simpleZDFText()) {
            int[] numY = getMiddleYPrice(2);
            basePath.reset();
            linePaint.setColor(PbFFConstants.getBaseLineColor());
            for (int i = 0; i < numY.length; i++) {
                priceY = getYFromPrice(numY[i]);
                basePath.moveTo(mLineLeft, priceY);
                basePath.lineTo(mLineRight, priceY);
            }
            canvas.drawPath(basePath, linePaint);
        }

        //画标的基准线
        if (biaodiData != null) {
            mPaint.setPathEffect(getTrendBaseLineEffect());   // 虚线
            Path basePath = new Path();
            mPaint.setColor(PbFFConstants.getBaseLineColor());
            basePath.moveTo(mLineLeft, mLineTopY);
            basePath.lineTo(mLineRight, mLineTopY);
            canvas.drawPath(basePath, mPaint);
        }
    }

    /**
     * Hook that, when true, drops the middle grid lines and the middle price labels.
     */
    public boolean simpleZDFText() {
        return false;
    }

    /**
     * Builds two paths in one pass. pricePath connects the prices and starts a new segment at the
     * first point and at each change of tradeDate. shadowPath starts at the bottom-left corner,
     * follows every price and is closed down to the bottom at the last x so it can be filled.
     */
    private void drawPriceCurve(Canvas canvas, int start, ArrayList<PbTrendRecord> data) {
        int length = 0;

        double xNew = mLineLeft;

        pricePath.reset();
        shadowPath.reset();
        length = data.size();

        xEnd = (float) xNew;
        PbTrendRecord lastItem = null;
        shadowPath.moveTo(mLineLeft, mLineBottomY);
        int cntPoint = 0;
        // Records are placed from mLineLeft onward, one mXScales step per index, beginning at
        // index start. The loop stops once x passes mLineRight.
        for (int i = start; i < length; i++) {
            xEnd = (float) xNew;
            double xNewNext = xNew + mXScales;    //计算下个新的
            if (xNew > mLineRight) {
                xNew = xNewNext;
                break;
            }
            PbTrendRecord item = data.get(i);
            // A null record breaks the price line and pulls the shadow down to the bottom edge at
            // that x.
            if (item == null) {
                pricePath.moveTo((float) xNew, mLineBottomY);
                shadowPath.lineTo((float) xNew, mLineBottomY);
            } else {
                double y = getYFromPrice(item.now);  //y值

                if (y >= mLineTopY || y <= mLineBottomY) {
                    //同一交易日内连线，换日时断开
                    if (i != start && (lastItem == null || item.tradeDate == lastItem.tradeDate)) {
                        pricePath.lineTo((float) xNew, (float) y);
                        shadowPath.lineTo((float) xNew, (float) y);
                    } else {
                        pricePath.moveTo((float) xNew, (float) y);
                        shadowPath.lineTo((float) xNew, (float) y);
                    }
                }
                lastItem = item;
                cntPoint++;
            }
            xNew = xNewNext;
        }

        shadowPath.lineTo(xEnd, mLineBottomY);
        // The shadow fill depends on a stored user setting that is true by default; its stroke
        // width shrinks with the point count through getScaleCurveWidth.
        boolean isTrendShadow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_TREND_SHADOW", true);
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        if (isTrendShadow) {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setStrokeWidth(getScaleCurveWidth(cntPoint, true));
            linePaint.setColor(PbFFConstants.getTrendFillColor());
            canvas.drawPath(shadowPath, linePaint);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeTrendWidthCurve);
        linePaint.setColor(PbFFConstants.getTrendCurveColor());
        canvas.drawPath(pricePath, linePaint);

        // After the loop, xNew is one step past the last drawn point. Holding labels go to the
        // right side when the curve ends in the left half of the chart.
        bHoldLineShowOnRight = xNew < mLineLeft + (mLineRight - mLineLeft) / 2.0 ? true : false;
        xEnd = (float)xNew;
    }

    @Override
    //返回从x坐标开始
    public int getIndexFromCordiX(float xPoint) {
        // Example: with x 101 pixels right of mLineLeft, a step of 2 and m_iStart 0, the index is
        // 50. The result is clamped to the data range, so a position past the last record maps to
        // the last one.
        int i = (int) ((xPoint - getDrawStart()) / getStepWidth() + m_iStart);
        if(i >= mTrendDataFiveArray.size()){
            i = mTrendDataFiveArray.size()-1;
        }
        if (i < 0) {
            i = 0;
        }
        return i;
    }

    // 一天数据的长度
    public int getOneDayTrendNum(int order) {
        int trendNum = 0;

        if (order == 0) {
            trendNum = getDayTrendNumFromOption();
        } else if (ipData.getMultiTrendData() != null && order < ipData.getMultiTrendData().size()) {
            ArrayList<PbTrendRecord> dayData = ipData.getMultiTrendData().get(order);
            if (dayData != null && dayData.size() > 0) {
                trendNum = dayData.size();
            }
        }

        return trendNum;
    }

    /*
    *获取当日数据条数
     */
    public int getDayTrendNumFromOption() {
        // For a live day the count comes from the session minutes. For a history day it is the
        // actual number of records. Zero falls back to TREND_NUM.
        int trendNum = getTrendNumFromStock();

        ipData.getStockRecord();
        ArrayList<PbTrendRecord> trendData = ipData.getTrendData();

        if (trendData != null && trendData.size() > 0) {
            if (isHistroyDay()) {
                int dataSize = trendData.size();
                trendNum = dataSize;
            }
        }

        return trendNum == 0 ? TREND_NUM : trendNum;
    }

    /*
     *按交易时段计算当日分钟条数
     */
    public int getTrendNumFromStock() {
        // Adds the minutes of every session and then one more, because both ends of the time span
        // get a point. Example: two sessions of 120 minutes each give 241. No sessions gives 0.
        int trendNum = 0;
        final PbStockRecord stockRecord = ipData.getStockRecord();
        if (stockRecord != null) {

            for (int i = 0; i < stockRecord.TradeFields; i++) {
                trendNum += PbSTD.getMinutes(stockRecord.Start[i], stockRecord.End[i]);
            }
        }

        return trendNum == 0 ? 0 : trendNum+1;
    }

    //分时图显示的天数
    public int getTrendLinesDays() {
        // With days shown, this is the number of day lists, and at least 1 even when there are
        // none.
        if (ipData.isDrawDays()) {
            return Math.max(ipData.getMultiTrendData().size(), 1);
        }
        return 1;
    }

    @Override
    public PbStockRecord getStockRecord() {
        return ipData.getStockRecord();
    }

    //绘制底部时间
    public void drawBottomTime(Canvas canvas) {
        // A single-day chart gets session time labels. A multi-day chart gets one date label per
        // day, starting at the left edge.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextSize(mFontSize);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        int yBottom = getTimeTextBottom();


        int tradeDays = getTrendLinesDays();

        int lineLeft = mLineLeft;
        if(tradeDays == 1 && mOneDayTrendNum >= 1){
            drawDayTime(canvas, yBottom);
        }else{
            for(int i = 0; i < tradeDays; i++){
                // Day lists are stored newest first, so the index is counted backward to start
                // with the oldest day on the left.
                int index = getTrendLinesDays() - 1 - i;//日线时 顺序是反的，从最左边画起

                ArrayList<PbTrendRecord> dayData = ipData.getMultiTrendData().get(index);
                if(dayData == null || dayData.size()<=0) continue;

                // The date comes from the day's last record. A value longer than four characters
                // keeps only the part after the fourth character, so an eight-digit date keeps its
                // last four digits.
                String time = PbSTD.IntToString(dayData.get(dayData.size()-1).tradeDate);
                if(time.length()>4){
                    time = time.substring(4);
                }
                float timeWidth = mPaint.measureText(time);
                int x = lineLeft;
                PbViewTools.DrawText(canvas,time, x,(int)(x+timeWidth),yBottom, 0, mPaint);
                // Moves to the next day's left edge by that day's point count in pixels, less
                // m_iStart.
                lineLeft += (int)((getOneDayTrendNum(index)-m_iStart)*mXScales);
            }
        }
        mPaint.setTextSize(mFontSize);
    }

    //绘制日期
    public void drawDate(Canvas canvas,int yBottom,int date,int index){
        String time = PbSTD.IntToString(date);
        if(time.length()>4){
            time = time.substring(4);
        }
        float timeWidth = mPaint.measureText(time);
        float x = ((float)mLineLeft) + (float)(getOneDayTrendNum(index)*mXScales) + 2;

        PbViewTools.DrawText(canvas,time, (int)x,((int) (x+timeWidth)),yBottom, 0, mPaint);
    }

    //画当日分时时间刻度
    public void drawDayTime(Canvas canvas, int yBottom){
        // Pre-computes the length of each session in minutes, so the overload can convert session
        // lengths into pixel widths.
        final PbStockRecord stockRecord = ipData.getStockRecord();
        if(null == stockRecord) return;
        int[] timeDiffArray = new int[stockRecord.Start.length];
        for(int i = 0; i< timeDiffArray.length; i++){
            timeDiffArray[i] = PbSTD.getMinutes(stockRecord.Start[i], stockRecord.End[i]);
        }

        drawDayTime(canvas, yBottom, stockRecord.TradeFields, stockRecord.Start,
                stockRecord.End, timeDiffArray);
    }

    /**
     * Places time labels from right to left. The last session's end goes flush against mLineRight.
     * Each session's start is moved left by its length in pixels, and further left when the
     * session is too narrow to keep its label clear of the label to its right. Labels are clamped
     * to mLineLeft.
     */
    public void drawDayTime(Canvas canvas, int yBottom,int tradeFields, short[] startArray, short[] endArray, int[] timeDiffArray){
        float xCord;
        // With only one session and a segment interval set, the times at one and two intervals
        // after the start are labelled at the matching x positions, giving the same three-part
        // split as the grid lines.
        if(tradeFields == 1 && timeSegmentMinutes > 0){    //单时段时按分割间隔画时间
            xCord = mLineLeft;
            for(int i = 1; i <= 2; i++){
                int timePoint = PbSTD.getTimeWithAdd(startArray[0], i * timeSegmentMinutes);
                String text = PbSTD.getTimeSringhhmm(timePoint);

                int timeDiff = timeSegmentMinutes;
                float textWidth = mPaint.measureText(text);
                xCord += (float) (timeDiff * mXScales);
                PbViewTools.DrawText(canvas, text, (int) xCord, (int) (xCord + textWidth), yBottom, 0, mPaint);
            }
        }
        xCord= mLineRight;
        float lastMargin = 0;  //前一个时间文字的宽度
        int maxIndex = tradeFields -1;
        for(int i=maxIndex;i>=0;i--){
            if(igNoreTimeSegment(startArray[i])){
                continue;
            }
            //所有的结尾或者是跨夜时
            if(i== maxIndex || isNightTimeHidden(endArray[i])){
                String text = PbSTD.getTimeSringhhmm(endArray[i]);
                lastMargin = mPaint.measureText(text);

                //      确定左右边界并画出文字
                int toLeftX = (int) (xCord - lastMargin);
                int toRightX =  (int) xCord;
                PbViewTools.DrawText(canvas, text, toLeftX, toRightX, yBottom, 0, mPaint);
            }

            //根据分钟与距离换算
            String text = PbSTD.getTimeSringhhmm(startArray[i]);
            int minutes = 0;
            if(timeDiffArray != null && (i<timeDiffArray.length)){
                minutes = timeDiffArray[i];
            }
            float lineWidth = (float) (minutes * mXScales);

            float textWidth = mPaint.measureText(text);
            //线条长度不足以放下文字时，额外左移
            float detaCord;
            // The rightmost start label must clear the whole end label to its right, while the
            // other start labels share the gap with the label to their right. Example: previous
            // width 30, own width 30 and a session 240 pixels wide give a needed shift of 45,
            // which fits, so xCord moves left by exactly 240. With a 20-pixel session the label
            // moves 25 pixels further left.
            if(i== maxIndex ){
                detaCord = (lastMargin + textWidth / 2);
            }else {
                detaCord = (lastMargin / 2 + textWidth / 2);
            }
            if(!(lineWidth > detaCord)) detaCord = (detaCord - lineWidth);
            else                        detaCord = 0;
            xCord = xCord - lineWidth - detaCord;

            if (xCord <= mLineLeft) {
                xCord = mLineLeft;
            }
            int toLeftX = (int) (xCord - textWidth / 2);
            if(toLeftX <= mLineLeft) {
                toLeftX = mLineLeft;
            }
            int toRightX = (int) (toLeftX + textWidth);
            PbViewTools.DrawText(canvas, text, toLeftX, toRightX, yBottom, 0, mPaint);

            lastMargin = textWidth;
        }
    }

    /*
     * 设置均价线
     * start 均价线始点位置
     */
    public void drawAveragePath(Canvas canvas, int start, ArrayList<PbTrendRecord> data) {
        final int length = data.size();
        if (length <= 0) {
            return;
        }

        boolean hasAverageInfo = false;
        for (int i = 0; i < length - 1; i++) {
            if (data.get(i).average != 0) {
                hasAverageInfo = true;
                break;
            }
        }
        if (!hasAverageInfo) {
            return;
        }

        double xNew = mLineLeft;
        int lastPrice = mCenterPrice;
        PbTrendRecord lastItem = null;

        averagePath.reset();
        // x advances for every index, including null records that are skipped, so the average
        // stays aligned with the price curve.
        for (int i = start; i < length; i++, xNew += mXScales) {
            if (xNew > mLineRight) {
                break;
            }

            PbTrendRecord item = data.get(i);
            if (item == null) {
                continue;
            }

            if (item.average != 0) {
                lastPrice = item.average;
            }

            double yNew = getYFromPrice(lastPrice);
            if (i == start) {
                averagePath.moveTo((float) xNew, (float) yNew);
            } else if (lastItem == null || item.tradeDate == lastItem.tradeDate) {
                averagePath.lineTo((float) xNew, (float) yNew);
            } else {
                averagePath.moveTo((float) xNew, (float) yNew);
            }

            lastItem = item;
        }
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeTrendWidthCurve);
        linePaint.setColor(PbFFConstants.getTrendAverageCurveColor());	//均价线颜色
        canvas.drawPath(averagePath, linePaint);
    }

    /*
     * 绘制走势图时间竖线
     */
    public void drawVertialTimeLine(Canvas canvas) {
        // Passes true, so the session dividers are laid out from the left edge.
        drawVertialTimeLine(canvas, true);
    }

    /*
     * 绘制走势图时间刻度
     */
    public void drawVertialTimeLine(Canvas canvas, boolean ignoreAuctionSeg) {
        basePath.reset();
        PbStockRecord stockRecord = ipData.getStockRecord();
        if(stockRecord == null){
            return;
        }

        mPaint.setColor(PbFFConstants.getBaseLineColor());
        int days = getTrendLinesDays() ;

        if(days ==1){
            int tradeFields = stockRecord.TradeFields;
            if(tradeFields <=1) {
                int seg;
                if (!igNoreTimeSegment(stockRecord.Start[0])) {
                    //            3*时间段分割线
                    seg = PbSTD.getMinutes(stockRecord.Start[0], stockRecord.End[0])/3;

                    int over = seg % 30;
                    if (over != 0) {
                        seg -= over;
                    }
                    timeSegmentMinutes = seg;
                    // Offsets start at minus m_iStart steps, so that points hidden at the left
                    // edge are not counted.
                    float xCord = (float)(m_iStart * -1.0F * mXScales);
                    for (int i = 0; i < 2; i++) {
                        xCord = (float)(xCord + seg * mXScales);
                        drawTimePath(canvas, basePath, xCord);
                    }
                }
                tradeFields = 1;
            }

            if(ignoreAuctionSeg){      //从左往右画各时段分割线
                float xCord = (float)(m_iStart * -1.0F * mXScales);
                for(int i=1;i<tradeFields;i++){
                    if(igNoreTimeSegment(stockRecord.Start[i-1])) continue;

                    xCord = (float)(xCord + PbSTD.getMinutes(stockRecord.Start[i-1], stockRecord.End[i-1]) * mXScales);
                    drawTimePath(canvas,basePath ,xCord);
                }
            }else {
                // Walks backward from the right edge, subtracting each later session's length to
                // reach its start.
                float xCord = mLineRight - mLineLeft;
                for(int i=tradeFields - 1;i>=1;i--){
                    if(igNoreTimeSegment(stockRecord.Start[i])) continue;

                    xCord =(float)(xCord - PbSTD.getMinutes(stockRecord.Start[i], stockRecord.End[i])* mXScales);
                    drawTimePath(canvas,basePath,xCord);
                }
            }
            //***************多日线时，每日之间画分割线**********************/
        }else{
            // Adds up day widths from the oldest day. No line is drawn after the current day,
            // because it ends at the right edge.
            float xCord = (float)(m_iStart * -1.0F * mXScales);
            for(int i=0;i<getTrendLinesDays();i++){
                int index = getTrendLinesDays()-1-i;
                int numOfDay = getOneDayTrendNum(index);
                xCord =  (float)(xCord + numOfDay * mXScales);
                if(index==0) continue;
                drawTimePath(canvas,basePath,xCord);
            }
        }
    }

    // 按夜盘模式判断该时间段是否不绘制
    public boolean igNoreTimeSegment( int start){
        if(getNightMode() == 0){
            return false;
        }
        int hh = start;
        boolean result = false;

        result = isNightTime(hh) && getNightMode() == 1;
        // 非夜盘时段不画
        result = result || (!isNightTime(hh) && getNightMode() == 2);
        return result;
    }

    // 绘制标准走势图图纸竖线
    public void drawTimePath(Canvas canvas,Path path, float xCord){
        path.moveTo(mLineLeft + xCord, mLineTopY);
        path.lineTo(mLineLeft + xCord, mLineBottomY);

        for (PbRenderView.PbDrawLimit line: subViews) {
            path.moveTo(mLineLeft + xCord, line.top);
            path.lineTo(mLineLeft + xCord, line.bottom);
        }

        canvas.drawPath(path, mPaint);
    }

    // 绘制日盘夜盘（当日历史）分界遮罩与标签
    public void drawNightDaySeparator(Canvas canvas, PbRenderView.PbDrawLimit limit) {
        if (ipData.getStockRecord() == null) {
            return;
        }
        int coverWidth;
        boolean isOneDay;
        if (getTrendLinesDays() == 1 && mOneDayTrendNum >= 1) {
            if (nightLineNum == 0) {
                return;
            }
            coverWidth = (int) ((nightLineNum - m_iStart) * mXScales);
            if (getNightMode() == 1) {
                coverWidth = 1;
            }
            isOneDay = true;
        } else {
            // Width of every day except the current one, less the points hidden by m_iStart.
            coverWidth = (int) ((getAllDaysTrendNum() - mOneDayTrendNum - m_iStart) * mXScales);
            isOneDay = false;
        }
        PbLog.d(TAG, "night line num:" + nightLineNum + " iStart:" + m_iStart);
        if (coverWidth <= 0) {
            return;
        }
        int splitX = mLineLeft + coverWidth;
        mPaint.setColor(PbFFConstants.getDayNightCoverColor());
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new RectF(mLineLeft, drawAR0.top, splitX, getTimeTextBottom()), mPaint);
        int tagHeight = PbViewTools.dip2px(getContext(), 18.0F);
        int tagMargin = PbViewTools.dip2px(getContext(), 2.0F);
        float tagTop = limit.bottom - tagHeight;
        String rightText = "\u65e5\u76d8";
        String leftText = "\u591c\u76d8";
        if (isOneDay) {
            if (getNightMode() == 2) {
                splitX = (mLineLeft + mLineRight) / 2;
                rightText = "";
            } else if (getNightMode() == 1) {
                splitX = (mLineLeft + mLineRight) / 2;
                leftText = "\u65e5\u76d8";
                rightText = "";
            }
        } else {
            rightText = "\u5f53\u65e5";
            leftText = "\u5386\u53f2";
        }
        int textWidth = (int) (mPaint.measureText(leftText) + mPaint.measureText(rightText));
        int padding = PbViewTools.dip2px(getContext(), 4.0F);
        int tagWidth = textWidth + padding * 4;
        float tagLeft = splitX - tagWidth / 2;
        float tagBottom = limit.bottom - tagMargin;
        float corner = PbViewTools.dip2px(getContext(), 2.0F);
        canvas.drawRoundRect(new RectF(tagLeft, tagTop, tagWidth + tagLeft, tagBottom), corner, corner, mPaint);
        mPaint.setTextSize(mFontSize);
        mPaint.setColor(PbFFConstants.getDayNightTextColor());
        mPaint.setTextAlign(Paint.Align.CENTER);
        // In the full view the two labels sit on either side of the split. Otherwise the one left
        // label is centered on the split.
        if (getNightMode() != 2 && getNightMode() != 1) {
            float leftWidth = mPaint.measureText(leftText);
            int leftX = (int) (splitX - leftWidth - padding);
            int textTop = (int) tagTop - tagMargin / 2;
            int textBottom = (int) tagBottom;
            PbViewTools.DrawText(canvas, leftText, leftX, (int) (leftX + leftWidth), textTop, textBottom, mPaint);
            float rightWidth = mPaint.measureText(rightText);
            int rightX = splitX + padding;
            PbViewTools.DrawText(canvas, rightText, rightX, (int) (rightX + rightWidth), textTop, textBottom, mPaint);
        } else {
            float leftWidth = mPaint.measureText(leftText);
            int leftX = (int) (splitX - leftWidth / 2.0F);
            PbViewTools.DrawText(canvas, leftText, leftX, (int) (leftX + leftWidth), (int) tagTop - tagMargin / 2, (int) tagBottom, mPaint);
        }
    }

    /**
     * Writes five price and change labels: the last base in the middle, the top and bottom limits
     * at plus and minus twice mPriceOffset, and the two middle grid prices. Each middle label is
     * skipped when simpleZDFText is true or when it equals the limit on its side.
     */
    public void drawYPriceZDF(Canvas canvas) {
        PbStockRecord stockRecord = ipData.getStockRecord();
        if (stockRecord == null) {
            return;
        }
        int lastbase = getLastBase(); //前收价
        // Without a usable last base, none of these labels are drawn.
        if (lastbase == -999999999) {
            return;
        }

        mPaint.setTextSize(mFontSize);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setPathEffect(null);
        mPaint.setShader(null);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStrokeWidth(strokeWidthText);

        //中间两条线对应的价格
        int[] priceNeedChange = getMiddleYPrice(2);
        int upMiddlePrice = priceNeedChange[0];
        int topY1 = (int) getYFromPrice(upMiddlePrice);
        int downMiddlePrice = priceNeedChange[1];
        int buttomY1 = (int) getYFromPrice(downMiddlePrice);
        int centerY = (int) getYFromPrice(lastbase);

        //画前收
        mPaint.setColor(PbFFConstants.getZDCenterTextColor());
        PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, centerY, lastbase, 1, lastbase, stockRecord.PriceDecimal
                , stockRecord.PriceRate, mPaint,false);
        PbViewTools.DrawZDF_ZQ(canvas, mLineRight - 2, centerY, 0, 1, lastbase, true, true, mPaint,false);

        //画上
        int temp = lastbase + mPriceOffset * 2;    // 越往上越大
        int topY = (int) getYFromPrice(temp);   //顶部price
        mPaint.setColor(PbThemeManager.getInstance().getUpColor());
        PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, topY, temp, 1, lastbase, stockRecord.PriceDecimal
                , stockRecord.PriceRate, mPaint,false);

        PbViewTools.DrawZDF_ZQ(canvas, mLineRight - 2, topY, mPriceOffset * 2, 1, lastbase, true, true, mPaint,false);
        if (!simpleZDFText() && upMiddlePrice != temp) {             //中间tip不再重复
            mPaint.setColor(PbThemeManager.getInstance().getUpColor());
            PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, topY1, upMiddlePrice, 1, lastbase, stockRecord.PriceDecimal
                    , stockRecord.PriceRate, mPaint,false);
            PbViewTools.DrawZDF_ZQ(canvas, mLineRight - 2, topY1, upMiddlePrice - lastbase, 1, lastbase, true, true, mPaint,false);
        }

        //画下
        temp = lastbase - mPriceOffset * 2;     //越往下越小
        // The bottom label is raised by one text height so that it sits inside the chart rather
        // than below its edge.
        int downY = (int) (getYFromPrice(temp) - mFontH);
        mPaint.setColor(PbThemeManager.getInstance().getDownColor());
        PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, downY, temp, 1, lastbase, stockRecord.PriceDecimal
                , stockRecord.PriceRate, mPaint,false);
        PbViewTools.DrawZDF_ZQ(canvas, mLineRight - 2, downY, -mPriceOffset * 2, 1, lastbase, true, true, mPaint,false);

        if (!simpleZDFText() && downMiddlePrice != temp) {             //中间tip不再重复
            mPaint.setColor(PbThemeManager.getInstance().getDownColor());
            PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, buttomY1, downMiddlePrice, 1, lastbase, stockRecord.PriceDecimal
                    , stockRecord.PriceRate, mPaint,false);
            PbViewTools.DrawZDF_ZQ(canvas, mLineRight - 2, buttomY1, downMiddlePrice - lastbase, 1, lastbase, true, true, mPaint,false);
        }
    }

    //返回前收
    @Override
    public int getLastBase() {
        int baseLast = PbViewTools.getCustomZDPrice(ipData.getStockRecord());
        if(baseLast==-999999999){
            int preDayLastBase = getPreDayLastBase();
            if (preDayLastBase != -999999999) {
                baseLast = preDayLastBase;
            }
        }
        return baseLast;
    }

    //取前一交易日最后一条分时的比较价
    private int getPreDayLastBase() {
        if (ipData.getMultiTrendData() != null && ipData.getMultiTrendData().size() > 1) {
            ArrayList<PbTrendRecord> dayData = ipData.getMultiTrendData().get(1);
            if (dayData != null && dayData.size() > 0) {
                return PbViewTools.getCustomZDComparePriceForTrend(ipData.getStockRecord(), dayData.get(dayData.size() - 1));
            }
        }
        return 0;
    }

    @Override
    //返回前收上下各偏移mPriceOffset的价格
    public int[] getMiddleYPrice(int mPriceNum) {
        int lastbase = getLastBase();
        int[] result = new int[2] ;

        int unit = mPriceOffset ;
        int upperPrice = lastbase + unit ;
        int lowerPrice = lastbase - unit;
        result[0] = formatPriceByPriceMovement(upperPrice);
        result[1] = formatPriceByPriceMovement(lowerPrice);

        return result;
    }

    /*
     * 选中数据横线和竖线
     */
    public void drawRule(Canvas canvas, ArrayList<PbTrendRecord> data) {
        if(!isPopinfoDisplay()) return;
        int yBottom = getTimeTextBottom();
        int length = data.size();
        if (length <= 0) {
            return;
        }

        float x = getCordiXFromIndex(m_iIndex);

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(PbFFConstants.getRuleLineColor());
        linePaint.setStrokeWidth(strokeWithRule);
        basePath.reset();

        basePath.moveTo(x, mLineTopY);
        basePath.lineTo(x, yBottom);
        for (PbRenderView.PbDrawLimit area: subViews) {
            basePath.moveTo(x, area.top);
            basePath.lineTo(x, area.bottom);
        }
        canvas.drawPath(basePath, linePaint);

        basePath.reset();
        float y = Math.min(yBottom, Math.max(popWindowY, drawAR0.top));
        basePath.moveTo(mLineLeft, y);
        basePath.lineTo(mLineRight, y);
        canvas.drawPath(basePath, linePaint);

        if(m_iIndex >= data.size()){
            return;
        }
        //画时间
        PbTrendRecord item = data.get(m_iIndex);
        if (item == null) {
            return;
        }

        //显示文字背景框，居中显示
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_17"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.CENTER);

        boolean isTrendTime = getTrendLinesDays() == 1 ;
        // The box width comes from a sample string: time only for a single day, date plus time for
        // several days, plus 10 pixels of padding.
        int textWdith =  (int)((isTrendTime)? mPaint.measureText("00:00") : mPaint.measureText("01-01 00:00")) + 10;
        RectF rect = new RectF();

        // Centers the box under the cursor, moves it left when it would pass the client's right
        // edge, then keeps it within the line edges.
        if(x + textWdith/2 < mClientRect.right){
            rect.set(x - textWdith/2, yBottom + 1, x + textWdith/2, mClientRect.bottom -2);
        }else{
            rect.set(mClientRect.right - 1 - textWdith, yBottom + 1, mClientRect.right-1, mClientRect.bottom -2);
        }
        if(x < mLineLeft + textWdith/2){
            rect.offsetTo(mLineLeft, rect.top);
        }else if(x > mLineRight - textWdith/2){
            rect.offsetTo(mLineRight - textWdith, rect.top);
        }

        canvas.drawRect(rect, mPaint);

        //文字
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_9"));
        mPaint.setTextSize(mFontSize);

        String text = (isTrendTime) ? PbFFView.formatMMSS(item.time) : (PbFFView.formatTrendYYDDMM(item.date, item.time));
        PbViewTools.DrawText(canvas, text, (int)rect.left, (int)rect.right, (int)rect.top, (int)rect.bottom, mPaint);
    }

    @Override
    public boolean isPopinfoDisplay(){
        return null != ipEvent && ipEvent.isPopWindowShown() ;
    }

    /**
     * False when the data is empty. When the first record's trade date equals the quote's trade
     * date, the day counts as history only if the last record's time equals the last session end;
     * an end above 2400 has 2400 taken off, so 2530 becomes 130. A different trade date always
     * counts as history.
     */
    public boolean isHistroyDay() {
        boolean result = false;
        ArrayList<PbTrendRecord> trendData = ipData.getTrendData();
        PbStockRecord stockRecord = ipData.getStockRecord();
        if (trendData != null && trendData.size() > 0) {
            int firstRecord = trendData.get(0).tradeDate;
            int stampDay = getStockDate(ipData.getStockRecord());
            if (firstRecord == stampDay) {
                PbTrendRecord lastRecord = trendData.get(trendData.size() - 1);
                if (stockRecord == null) {
                    return result;
                }
                short[] end = stockRecord.End;
                if (end == null) {
                    return result;
                }
                int endValue = end[end.length - 1];
                if (endValue > 2400) {
                    endValue -= 2400;
                }
                if (lastRecord.time != endValue) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * The quote's trade date, or 0 when the record or quote is missing.
     */
    public int getStockDate(PbStockRecord stockRecord) {
        int date = 0;

        if (stockRecord != null && stockRecord.HQRecord != null) {
            date = stockRecord.HQRecord.nTradeDate;
            if (date != 0) {
                return date;
            }
        }
        return 0;
    }

    /**
     * Uses the clamped index, so it fails only when the data list is empty.
     */
    public PbTrendRecord getTrendRecordFromX(float xpoint) {
        int index = getIndexFromCordiX(xpoint);

        return mTrendDataFiveArray.get(index);
    }

    /*
     * 画量线
     */
    public double drawVolumePath(Canvas canvas, int start, PbRenderView.PbDrawLimit line, PbStockRecord stockRecord, ArrayList<PbTrendRecord> data, Paint paint) {
        float xPos = 0;
        int rectBottom = 0;
        double xNew = getDrawStart();

        int length = data.size();
        int turnTurnUp = PbFFConstants.getTrendVolumeColor1();
        int turnTurnDown = PbFFConstants.getTrendVolumeColor2();
        int turnTurnEqual = PbFFConstants.getTrendVolumeColor3();

        if (mXScales > 0) {
            strokeWithVolume = (float) (mXScales / 2);
        }
        paint.setStrokeWidth(strokeWithVolume);

        for (int i = start; i < length; i++) {
            xPos  = (float)xNew;
            xNew = xNew + mXScales;    //计算下个新的位置
            if (xPos > mLineRight) {
                break;
            }

            PbTrendRecord item = data.get(i);
            int currVolume = item.now;
            int refValue;
            if (i == 0) {
                refValue = stockRecord.HQRecord.nOpenPrice;
            } else {
                refValue = data.get(i - 1).now;
            }

            int color = currVolume > refValue ? turnTurnUp : (currVolume < refValue ? turnTurnDown : turnTurnEqual);
            paint.setColor(color);
            PbTrendRecord dat = data.get(i);
            if(dat == null){
                continue;
            }
            float yNew = (float)(line.bottom - 1 - data.get(i).volume * line.YScale );
            rectBottom = line.bottom - 1;
            if (yNew < line.top) {
                yNew = line.top;
            }
            if(yNew >= line.top && yNew < line.bottom){
                canvas.drawLine(xPos, yNew, xPos, rectBottom, paint);
            }
        }
        return xNew;
    }

    //绘制标题
    public void drawStockTitle(Canvas canvas) {
        if (!needDrawStock() ) {
            return;
        }
        if (biaodiData.getStockRecord() == null) {
            return;
        }
        if (biaodiTrendList == null || biaodiTrendList.size() == 0) {
            return;
        }
        int left = mLineLeft;
        int margin = PbViewTools.dip2px(getContext(), 5);    //标题起始与终止点偏移
        int radius = PbViewTools.dip2px(getContext(), 3);    //绘制符号半径
        int diffRadius = left + margin + radius;

        //期权走势
        titleCirclePaint.setAntiAlias(true);
        titleCirclePaint.setColor(PbThemeManager.getInstance().getColorById("c_25_1"));
        canvas.drawCircle(diffRadius, mFontH / 2, radius, titleCirclePaint);

        mPaint.setTextSize(mFontSize);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        mPaint.setStrokeWidth(strokeWidthText);
        mPaint.setTextAlign(Paint.Align.CENTER);
        left = diffRadius + margin;
        int right = (int) (left + mPaint.measureText("期权走势"));

        PbViewTools.DrawText(canvas, "期权走势", left, right, 0, mFontH, mPaint);

        //标的走势
        diffRadius = right + margin * 2 + radius;
        titleCirclePaint.setAntiAlias(true);
        titleCirclePaint.setColor(PbThemeManager.getInstance().getColorById("c_25_18"));
        canvas.drawCircle(diffRadius, mFontH / 2, radius, titleCirclePaint);

        left = diffRadius + margin;
        right = (int) (left + mPaint.measureText("正股走势"));

        PbViewTools.DrawText(canvas, "正股走势", left, right, 0, mFontH, mPaint);
    }

    /**
     * Plots the biaodi prices from index onward with their own scale around their last close,
     * clamped to the main area. The last nonzero price is carried forward. The first point sits at
     * mLineLeft and x advances only for later points, so the curve starts at the left edge even
     * when index is not zero.
     */
    public void drawStockPath(Canvas canvas, int index, ArrayList<PbTrendRecord> trade) {
        if (!needDrawStock()) {
            return;
        }
        {
            PbStockRecord stockRecord = biaodiData.getStockRecord();
            if (stockRecord == null) {
                return;
            }
            if (trade == null || trade.size() == 0) {
                return;
            }

            int length = trade.size();
            if (length <= 0) {
                PbLog.e(TAG, "mStockDataNum <= 0");
                return;
            }

            double xNew = mLineLeft;
            int lastPrice = stockRecord.HQRecord.getnLastClose();	//基准值

            stockPath.reset();
            for (int i = index; i < length; i++) {
                PbTrendRecord item = trade.get(i);
                if (item == null) {
                    continue;
                }
                // 走势图
                if (item.now != 0) {
                    lastPrice = item.now;
                }

                double newValue = (mLineMidY - (lastPrice - stockRecord.HQRecord.getnLastClose()) * mYScales_Stock);
                if (newValue > mLineBottomY) {
                    newValue = mLineBottomY;
                }
                if (newValue < mLineTopY) {
                    newValue = mLineTopY;
                }
                if (i == index) {
                    stockPath.moveTo((float) xNew, (float) newValue);
                } else {
                    xNew += mXScales;    //计算下个新的位置
                    if (xNew > mLineRight) {
                        break;
                    }
                    stockPath.lineTo((float) xNew, (float) newValue);
                }
            }

            linePaint.setAntiAlias(true);
            linePaint.setPathEffect(null);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(strokeTrendWidthCurve);
            linePaint.setColor(PbFFConstants.getStockTrendCurveColor());
            canvas.drawPath(stockPath, linePaint);
        }
    }

    /**
     * Scans positive ccl values into the given max/min pair, where a zero max or min is replaced
     * by the first positive value. When max does not exceed min, max becomes min + 100, so the
     * range is never zero. Example: a single value 500 from a zero start gives 600 and 500.
     */
    public Pair<Long, Long> getMaxCCL(Pair<Long, Long> initCCL, ArrayList<PbTrendRecord> trendData) {
        long maxCCL = initCCL.first;
        long minCCL = initCCL.second;
        PbTrendRecord trendInfo;
        for (int i = 0; i < trendData.size() ; i++) {
            trendInfo = trendData.get(i);
            if (trendInfo == null) {
                continue;
            }
            if (trendInfo.ccl > 0) {
                if (maxCCL == 0) {
                    maxCCL = (long) trendInfo.ccl;
                } else {
                    maxCCL =Math.max((long)trendInfo.ccl,  maxCCL);
                }
                minCCL = minCCL > 0 ?
                        Math.min((long)trendInfo.ccl, minCCL) : (long)trendInfo.ccl;
            } else {
                continue;
            }
        }

        if (maxCCL <= minCCL) {
            maxCCL = minCCL + 100;
        }

        return new Pair<Long, Long>(maxCCL, minCCL);
    }

    /**
     * Returns the larger of the given starting value and every non-null record's volume.
     */
    public long getMaxVolume(long maxVolData, ArrayList<PbTrendRecord> trendData) {
        PbTrendRecord trendInfo;
        for (int i = 0, len = trendData.size(); i < len; i++) {
            trendInfo = trendData.get(i);
            if (trendInfo == null) {
                continue;
            }
            maxVolData = (long) Math.max(trendInfo.volume, maxVolData);
        }
        return maxVolData;
    }

    public void drawInit() {
        drawInit(mClientRect);
    }

    /*
    * 根据绘制点数缩放曲线宽度
    * */
    public float getScaleCurveWidth(int size, boolean needScale) {
        float result = strokeWidthCurve;
        if (needScale) {
            if(size > 800){
                result = result/4;
            }else if(size > 300){
                result = result/2;
            }

        }
        PbLog.d("scaleCurveWidht"," draw trend count:"  + size + " org curve:" + strokeWidthCurve + " scaled:" + result + " xscale:" + mXScales);
        return result;
    }

    //是否需要画正股标的
    public boolean needDrawStock() {
        if (biaodiData == null) {
            return false;
        }

        if (biaodiData.getStockRecord() == null) {
            return false;
        }

        if (biaodiTrendList == null || biaodiTrendList.size() == 0) {
            return false;
        }

        return true;
    }

    /**
     * True for stocks that pass any of the four PbDataTools market checks.
     */
    public boolean needDrawCCL(PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return false;
        }
        return PbDataTools.isStockQiQuan(stockRecord.MarketID)
                || PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag)
                || PbDataTools.isStockCash_QH(stockRecord.MarketID, stockRecord.GroupFlag);
    }

    /**
     * Finds the largest distance of the biaodi prices, including the quote's high and low, from
     * the last close. A high or low of zero is replaced by the last close. A zero distance gets a
     * default from the price decimals, and the result is at least 2. Example: last close 1000,
     * high 1030 and low 980 give 30.
     */
    public void getBiaodiPriceOffset(ArrayList<PbTrendRecord> trendData) {
        if (!needDrawStock() ) {
            return ;
        }
        PbStockRecord stockRecord = biaodiData.getStockRecord();
        if (stockRecord == null || stockRecord.HQRecord == null) {
            return;
        }
        if (trendData == null) {
            return ;
        }

        int length = trendData.size();
        if (length <= 0) {
            return;
        }

        int high = stockRecord.HQRecord.nHighPrice;
        if (high == 0) {
            high = stockRecord.HQRecord.getnLastClose();
        }
        int low = stockRecord.HQRecord.nLowPrice;
        if (low == 0) {
            low = stockRecord.HQRecord.getnLastClose();
        }
        PbTrendRecord item;

        for (int i = 0;i < length; i++) {
            item = trendData.get(i);
            if (item.now != 0) {
                high = Math.max(item.now, high);
                low = Math.min(item.now, low);
            }
        }
        if (high > 0) {
            high -= stockRecord.HQRecord.getnLastClose();
            high = high < 0 ? -high : high;
        }

        if (low > 0) {
            low = stockRecord.HQRecord.getnLastClose() - low;
            low = low < 0 ? -low : low;
        }

        int maxOffset = Math.max(low, high);   //最大偏移量

        if (maxOffset == 0) {
            //* 没有价格偏移时按小数位给出默认范围
            final int[] FACTOR_TEN = {10000, 1000, 100, 10, 1};
            short decimal = stockRecord.PriceDecimal;
            if (decimal >= 0 && decimal < 5) {
                maxOffset = FACTOR_TEN[decimal] * 4;
            }
        }

        maxOffset = Math.max(maxOffset, 2);
        if (maxOffset > 0) {
            // Matches mYScales: the full distance maps onto the half height from mLineMidY to
            // mLineBottomY.
            mYScales_Stock = (mLineBottomY - mLineMidY) / (double) maxOffset;
        }
        biaodiPriceHalfRange = maxOffset / 2;
    }

    /**
     * Recomputes all data-derived fields and then asks for a redraw.
     */
    public void  updateData(){
        dataInit();
        invalidate();
    }

    //数据初始化
    @Override
    public void dataInit(){
        PbLog.i(TAG +"-dataInit-", "trend view dataInit");
        mTrendDataFiveArray = collectTrends(ipData);
        kLineRecordsForIndex = PbHQDataManager.transferTrendLine(mTrendDataFiveArray);
        mOneDayTrendNum = getOneDayTrendNum(0);
        getShowNum();
        mCenterPrice = getLastBase();
        calculateXScale();
        calculatePriceStep();
        calculateYScale();
        indexSelection.loadAllSelectedIndexes();
        updateIndexData(indexSelection.getIndexDataImpls());
        if (drawAR0 != null) {
            drawAR0.XScale = mXScales;
            drawAR0.YScale = mYScales;
        }
        if (biaodiData != null) {
            biaodiTrendList = collectTrends(biaodiData);
            getBiaodiPriceOffset(biaodiTrendList);

        } else if (biaodiTrendList != null) {
            biaodiTrendList.clear();
        }
    }

    /**
     * In days mode the day lists are joined from the last list to the first, skipping empty ones,
     * so the oldest day comes first. Otherwise the single-day list is returned, or an empty list
     * when it is null.
     */
    public ArrayList<PbTrendRecord> collectTrends(IPTrendData ipTrendData){
        ArrayList<PbTrendRecord> resultArray = new ArrayList<>();

        //获取分时数据集合
        if(ipTrendData.isDrawDays()) {
            for (int index = ipTrendData.getMultiTrendData().size() - 1; index >= 0; index--) {   //日线时 顺序是反的

                ArrayList<PbTrendRecord> dayData = ipTrendData.getMultiTrendData().get(index);
                if(dayData == null || dayData.size()<=0){
                    continue;
                }
                resultArray.addAll(dayData);
            }
        }else{
            resultArray = ipTrendData.getTrendData();
            if(resultArray == null){
                resultArray = new ArrayList<>();
            }
        }
        return resultArray;
    }

    /**
     * 二分查找法，返回分时数据下标
     * @param dayDatas 分时数据
     * @param refDate 日期
     * @param refTime 时间
     * @return 找不到时返回-1
     */
    public int binarySearchTrendIndex(ArrayList<PbTrendRecord> dayDatas, int refDate, int refTime) {
        if (dayDatas == null || dayDatas.size() == 0) {
            return -1;
        }
        int left = 0;
        int right = dayDatas.size() - 1;
        int mid = 0;
        while (left <= right) {
            mid = (right - left) / 2 + left;
            if (dayDatas.get(mid).date > refDate) {
                right = mid - 1;
            } else if (dayDatas.get(mid).date < refDate) {
                left = mid + 1;
            } else {
                // date相等时继续二分minute
                if (dayDatas.get(mid).time > refTime) {
                    right = mid - 1;
                } else if (dayDatas.get(mid).time < refTime) {
                    left = mid + 1;
                } else {
                    return mid;
                }
            }
        }
        return -1;
    }

    @Override
    public int getIndexFromDateTime(int date, int time){
        // The incoming time is divided by 100 before searching, so a value such as 93015 is
        // matched against a record time of 930.
        return binarySearchTrendIndex(mTrendDataFiveArray,date,time / 100);
    }

    /**
     * 以光标点屏幕坐标映射K线数据，获得kline信息
     * @param point
     */
    @Override
    public boolean getKLineInfo(PbPoint point){
        int cursorIndex = getIndexFromCordiX(point.x);
        if(cursorIndex<0 ||cursorIndex>= mTrendDataFiveArray.size()){
            return  false;
        }
        PbKLineRecord kLineRecord = PbHQDataManager.transferTrendLine(mTrendDataFiveArray.get(cursorIndex));
        if(kLineRecord != null) {
            point.price = formatPriceByPriceMovement(getPriceFromY(point.y));
            point.date = kLineRecord.date;
            point.time = kLineRecord.time;
            point.cycle = getCycle();
            point.x = getCordiXFromIndex(cursorIndex);
            PbLog.d(TAG + "_span", " point x:" + point.x + " y:" + point.y + "  adjustPoint to kline date:" + kLineRecord.date + " time:" + kLineRecord.time +" " + "cycle:" + point.cycle);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Converts the record at the clamped index under x.
     */
    public PbKLineRecord getKlineFromX(float xpoint){
        PbTrendRecord trendRecord = getTrendRecordFromX(xpoint);
        return PbHQDataManager.transferTrendLine(trendRecord);
    }

    /**
     * Reserves one text line plus 2 dp above the chart for the legend, only when the biaodi curve
     * will be drawn.
     */
    public int getTitleMargin(){
        if(needDrawStock()) {
            return mFontH + PbViewTools.dip2px(getContext(), 2);
        }else{
            return 0;
        }
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    @Override
    public float getDrawStart(){
        return mLineLeft;
    }

    @Override
    public void initSubViewState() {
        // One sub-area, used for volume, is laid out under the main chart.
        setSubViewNum(1);
    }
    @Override
    //根据合约取小数
    public String getFormattedDecimalPrice(String priceStr) {
        // Formats the string to the stock's number of price decimals.
        return PbViewTools.getFromatDotlenPrice(priceStr,ipData.getStockRecord().PriceDecimal);
    }

    @Override
    public int getCycle() {
        // Fixed cycle value handed to cursor points through getKLineInfo.
        return 1000;
    }

    /**
     * Pixel width of the night part when everything is shown. Any other mode returns 0.
     */
    public int getNightAreaRightXCord() {
        if (getNightMode() == 0) {
            return (int) ((nightLineNum - m_iStart) * mXScales);
        }
        return 0;
    }

    public int getNightLineNum() {
        return nightLineNum;
    }

    @Override
    public int getPriceFromY(float yCord) {
        // Inverse of getYFromPrice. Example: mid 201, scale 2, center 1000 and y 181 give (201 -
        // 181) / 2 + 1000 = 1010.
        return (int) ((mLineMidY - yCord) / mYScales + mCenterPrice);
    }

    @Override
    public float getYFromPrice(int price) {
        // Higher prices give smaller y. The result is truncated to a whole pixel before being
        // returned as a float.
        return (int) (mLineMidY - (price - mCenterPrice) * mYScales);
    }

    //主图顶部与底部对应的价格
    public float[] getPriceRange() {
        PbStockRecord stockRecord = ipData.getStockRecord();
        float[] range = new float[2];
        if (stockRecord != null) {
            range[0] = getPriceFromCordiY(mLineBottomY) * 1.0F / stockRecord.PriceRate;
            range[1] = getPriceFromCordiY(mLineTopY) * 1.0F / stockRecord.PriceRate;
        }
        return range;
    }

    @Override
    public int getScreenNum() {
        // The screen holds every point of all shown days, so the chart does not scroll.
        return getAllDaysTrendNum();
    }

    @Override
    public void getShowNum() {
        int size = mTrendDataFiveArray.size();
        if (size == 0) {
            return;
        }
        m_iIndex = size - 1;
        m_iScreenNum = getScreenNum();
        m_iItemWidth = (mLineRight - mLineLeft - 2) * 1.0F / m_iScreenNum;
        m_iStart = 0;
        m_iShowNum = size;
        PbLog.d(TAG, "get show num--->m_iIndex = " + m_iIndex + ", mKLineNum = " + size + ", iStart = " + m_iStart
                + ", screen Num = " + m_iScreenNum + ", show num = " + m_iShowNum + ", mItemWidth = " + m_iItemWidth);
    }

    @Override
    public float getStepWidth() {
        return (float) mXScales;
    }

    @Override
    public float getXFormDateTime(int cycle, int date, int time) {
        return getCordiXFromIndex(getIndexFromDateTime(date, time));
    }

    @Override
    public boolean isPointOutOfDataBoundary(float xCord, float yCord) {
        // Also true on the first and last record themselves, not only beyond them.
        int index = getIndexFromCordiX(xCord);
        return index <= 0 || index >= mTrendDataFiveArray.size() - 1;
    }

    @Override
    public void drawInit(Rect clientRect) {
        mLineLeft = clientRect.left + HORIZONTAL_MARGIN_BORDER_LEFT;
        mLineRight = clientRect.right - HORIZONTAL_MARGIN_BORDER_RIGHT;
        if (subViews == null) {
            subViews = new ArrayList<>();
        }
        subViews.clear();
        if (drawAR0 == null) {
            drawAR0 = new PbRenderView.PbDrawLimit(0);    //主图区域
        }
        mLineTopY = VERTICAL_MARGIN_BORDER + getTitleMargin();
        int bottomTimeHeight = getBottomTimeHeight();
        int bottomEdge = clientRect.bottom - VERTICAL_MARGIN_BORDER - bottomTimeHeight;

        if (showSubViewNum == 0) {
            mLineBottomY = clientRect.bottom - bottomTimeHeight;
        } else {
            int viewTop = bottomEdge - getSubViewHeight();
            PbRenderView.PbDrawLimit subLimit = new PbRenderView.PbDrawLimit(1);    //副图区域
            subLimit.bottom = bottomEdge;
            subLimit.top = viewTop;
            mLineBottomY = viewTop - getSpaceOfSub();
            subViews.add(subLimit);
        }

        mLineSpace = (mLineBottomY - mLineTopY) / 4.0;
        mLineMidY = (mLineBottomY + mLineTopY) / 2 + 1;

        drawAR0.top = mLineTopY;
        drawAR0.bottom = mLineBottomY;
        drawAR0.midY = mLineMidY;
        bindIndexImplToArea();
    }

    /**
     * 更新弹出框
     * @return 是否显示了弹出框
     */
    @Override
    public boolean updatePopWindow(boolean scrollCord, float xCord, float yCord,IPPopWindow popWindow) {
        if(mTrendDataFiveArray==null || mTrendDataFiveArray.size() == 0){
            return false;
        }

        if(ipData.getStockRecord() == null){
            popWindow.dismiss();
            return false;
        }

        //scrollCord 是否是触屏事件
        if(scrollCord) {
            if(xCord < mClientRect.left || xCord > mClientRect.right){     //当触屏超界时，关闭弹出框
                popWindow.dismiss();
                return false;
            }

            m_iIndex = getIndexFromCordiX(xCord);

            if (m_iIndex < 0) {
                PbLog.d("INDEX<0", "updatePopWindow index < 0");
            }
        }
        if(m_iIndex>=0 && m_iIndex < mTrendDataFiveArray.size()){
            mCurrentItem = mTrendDataFiveArray.get(m_iIndex);
            PbTrendRecord lastTrendItem = null;
            if(m_iIndex >= 1){
                lastTrendItem = mTrendDataFiveArray.get(m_iIndex - 1);
            }
            if(mCurrentItem != null){
                popWindowY = getPopPriceY(mCurrentItem,yCord) ;
                // The horizontal limit passed for positioning is the pixel width of all records.
                popWindow.popWindow(getPopPoint(xCord,popWindow, (int)(mTrendDataFiveArray.size() * getStepWidth())), ipData.getStockRecord() , mCurrentItem,lastTrendItem,getPopLabel(xCord,yCord));
                this.invalidate();
            }
            return true;
        }else{
            popWindow.dismiss();
        }

        return false;
    }

    /**
     * With the current-item mode off, the finger's y is used as is; with it on, y would follow the
     * record's price, or the center price when that price is zero.
     */
    private float getPopPriceY(PbTrendRecord trendRecord,float yCord){
        return  (isCurrentItemMode() ? getCordiYFromPriceWithRate(trendRecord.now == 0 ? mCenterPrice : trendRecord.now) : yCord);
    }

    private boolean isCurrentItemMode(){
        return false;
    }

    //主图区域返回价格，副图区域返回量值
    private String getPopLabel(float xCord, float yCord){
        PbStockRecord stockRecord = ipData.getStockRecord();
        String label;

        if(!isCurrentItemMode() ) {
            if(isYInRect(yCord,drawAR0) || yCord < drawAR0.top){
                int top = drawAR0.top;
                label = PbViewTools.getStringByPrice(getPriceFromCordiY(yCord < top ? top : yCord), stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal
                        , stockRecord.PriceRate);
            } else {
                label = "----";
                for ( PbRenderView.PbDrawLimit item: subViews) {
                    if(isYInRect(yCord,item)){
                        label = PbViewTools.getStringByVolume(item.getValueFromY(yCord),stockRecord.MarketID,stockRecord.VolUnit,6,false,false);
                    }
                }
                if(yCord > getLastDrawBottom() && subViews.size() > 0){
                    PbRenderView.PbDrawLimit subLimit = subViews.get(subViews.size() - 1);
                    label = PbViewTools.getStringByVolume(subLimit.getValueFromY(subLimit.bottom),stockRecord.MarketID,stockRecord.VolUnit,6,false,false);
                }
            }
        }else{
            label = PbViewTools.getStringByPrice(mCurrentItem.now, stockRecord.HQRecord.nLastPrice, stockRecord.PriceDecimal
                    , stockRecord.PriceRate);
        }
        return label;
    }

    /**
     * Must be set for the night mode and the cursor to take effect; calculateXScale and drawing
     * read it through getNightMode and isPopinfoDisplay.
     */
    public void setIPEvent(IPTouchEvent ipEvent) {
        this.ipEvent = ipEvent;
    }

    /**
     * Returns the scroll, start and selection positions to zero and clears the countdown text.
     */
    public void resetParam() {
        mOffset_right = 0;
        m_iStart = 0;
        m_iIndex = 0;
        countDownText = "";
    }

    /**
     * Takes effect at the next dataInit, which collects the biaodi records and their scale.
     */
    public void setBiaodiData(IPTrendData biaodiData) {
        this.biaodiData = biaodiData;
    }

//    绘图类集体清零重置
    public void clearCache(){
        mTrendDataFiveArray.clear();
        if(biaodiTrendList != null){
            biaodiTrendList.clear();
        }
    }
}
