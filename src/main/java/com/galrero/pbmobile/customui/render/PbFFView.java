/*
 * Base chart view for K-line, trend and minute charts. It converts between bar indexes, prices and
 * screen coordinates, and draws overlays on top of the chart: user drawing lines, the draggable
 * conditional-order trade line, stop-loss/take-profit lines, holding-cost lines and pending-order
 * lines. Several conversion and data methods return fixed defaults here (zero y, null stock
 * record, index not found), so coordinates and overlays depend on a subclass overriding them.
 * Touch handling for the trade line keeps the injector's edit mode (1 browse, 2 edit, 3 drag) and
 * the shared mCurrentTouchY in step with drawTJDTradeLine. Every overlay painter borrows the
 * shared linePaint and mPaint, and restores mPaint's text size to mFontSize when it finishes.
 */
package com.galrero.pbmobile.customui.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.customui.render.klineview.IPDrawingLineData;
import com.galrero.pbmobile.customui.render.line.IPLimitInput;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.pbmobile.customui.render.line.lines.PbLineRefText;
import com.galrero.pbmobile.stockdetail.strategy.IPSignalData;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.pbmobile.stockdetail.util.PbTJDDataInterface;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * k线、分时、分钟均线 基类
 * x 轴方向 （左 开始 右 结束）
 * y轴方向 （上 结束 下 开始）
 */
public class PbFFView extends PbRenderView implements IPLimitInput, PbOnThemeChangedListener {

    public static String TAG = PbFFView.class.getSimpleName();
    /**
     * Sentinel returned by getIndexFromDateTime when no bar matches; locationPointByKLine treats
     * it as "cannot place this point".
     */
    public final static int NOT_FOUND_FROM_DATE_TIME = -1;

    /**
     * Static and non-final, so a change affects every instance. With bar width 8 the gap is 8 / 4
     * = 2 and one step is 10 pixels.
     */
    public static float STEP_DIV = 4;  //柱子宽度 与 柱子间隔 的比值
    /**
     * Minimum price move read from the name table by onStockChanged. It drives price rounding in
     * formatPriceByPriceMovement and is the fallback step in onTuneVolume.
     */
    public float priceMovement = 0;
    /**
     * Cached chart image. saveCanvas(false) recycles it and sets the reference to null.
     */
    public Bitmap bitmap;
    /**
     * Cleared by saveCanvas(false) and by onThemeChanged, so a cached image is not reused after a
     * theme switch.
     */
    public boolean canvasSaved;
    /**
     * True only while the trade line is being dragged (edit mode 3); set through saveCanvas.
     */
    public boolean saveCanvas;
    /**
     * When true, holding, order and browse-mode trade labels are placed against the right edge,
     * mLineRight, instead of mLineLeft.
     */
    public boolean bHoldLineShowOnRight;
    public int m_iIndex = 0;
    /**
     * Source of untriggered stop-loss/take-profit entries for drawZSZYLine.
     */
    public PbTJDDataInterface dataInjectorForTJD;
    //缩放拖动
    public float m_iItemWidth_Base; //基础坐标系每天的宽度
    /**
     * Width of one bar body without the gap; getSeparateWidth and getStepWidth both derive from
     * it.
     */
    public float m_iItemWidth; //单根柱子宽度，不含间隔

    /**
     * Index of the first visible bar; getCordiXFromIndex measures x from this index.
     */
    public int m_iStart = 0; //起始点位置
    public int m_iShowNum; //显示几天数据
    public int m_iScreenNum; // 屏显数据量

    public int mTJDFontSize;
    public int mOffset_right; //右侧坐标留白
    public IPSignalData signalData;
    private Paint textPaint;
    private Paint pathPaint;
    private Paint fillPaint;
    private Paint guildPaint;
    private Paint controlDotsPaint;
    //画图工具
    public IPDrawingLineData drawLineItems;
    /**
     * Cached across drawHoldingLine calls. It is dropped when its trade code or market no longer
     * matches the current contract, and then it is rebuilt from the dealt list.
     */
    public PbFutureOption holdingOption = null;
    /**
     * Timestamp in milliseconds of the last render that filterRender let through.
     */
    public long pushInterval;
    /**
     * One path reused by the holding, trade and stop lines; each use resets it first.
     */
    public Path basePath = new Path();
    //画图工具避免重复申请内存
    public Path linePath;        //曲线上能看见的点的straight的路
    public Path refPath;        //虚线、引用或者延长线等的路
    public Path guildPath;    //绘制所有点的辅助点线，例如切换状态时能看到所有的点
    public Path fillPath;
    public Path selectedFillPath;

    /**
     * Result of outOfRange on the previous finger lift (0, 54 or 55). checkTouchOutOfRange
     * compares it with the current lift.
     */
    public int outOfRangeState = 0;

    /**
     * Space left of the first bar, set by calculateXCordOffset and added in getDrawStart.
     */
    public float xCordOffset = 0;
    public double mYScales = 0;
    public double mXScales = 0;
    /**
     * X of the last drawn bar's right side; getLastDrawRight returns it plus one.
     */
    public float xEnd;

    public float strokeWidthCurve;  //走势 粗细
    public float strokeTrendWidthCurve;  //k线走势 粗细
    public float strokeWidthBackgroundBorder;
    public float strokeWithKCandle;
    public float strokeWidthIndexLine;
    public float strokeWithColorDot;
    public float strokeWithVolume;
    public float strokeWithRule;
    public float strokeWidthDash;
    public float strokeWidthText;
    public PathEffect curvePathEffect;
    public PathEffect indexZeroDashEffect;
    public PathEffect centerDashEffect;
    public PathEffect zszyPathEffect;
    public PathEffect holdingPathEffect;
    public PathEffect tjdPathEffect;
    public PbLineTradeDataInjector lineTradeInjector;
    /**
     * Last clamped touch point, created lazily by onMoveLine. updatePopWindow(IPPopWindow) reads
     * it, so onMoveLine must have run before that call.
     */
    public PointF mCurrentPoint;
    /**
     * Y of the trade line. It is written by onMoveTradeLine, isInLineTradeTouchRange and
     * getLineTradeTouchY, and read when the line is drawn; in drag mode it is the finger's clamped
     * y.
     */
    public float mCurrentTouchY;

    public PbFFView(Context context) {
        super(context);
        // Runs after super so that getContext() is available for the TJD font size and the
        // dp-based stroke widths.
        initParams();
    }

    /**
     * Takes the last four characters of the yyyymmdd string as month and day and joins them as
     * "MM-dd", then appends a space and hh:mm from nTime. A date string shorter than four
     * characters leaves both parts empty, giving "- " plus the time.
     */
    private static String formatDateTimeMMdd(int nDate, int nTime) {
        String strDate = PbSTD.getDateSringyyyymmdd(nDate);
        String mm = "";
        String dd = "";
        if (strDate.length() >= 4) {
            String mmdd = strDate.substring(strDate.length() - 4);
            if (mmdd.length() >= 2) {
                mm = mmdd.substring(0, mmdd.length() - 2);
                dd = mmdd.substring(mmdd.length() - 2);
            }
        }
        StringBuilder date = new StringBuilder();
        date.insert(0, mm);
        date.insert(mm.length(), "-");
        date.insert(date.length(), dd);
        return date.toString() + " " + PbSTD.getTimeSringhhmm(nTime);
    }

    private void initPaints() {
        // Each paint is built once and kept. drawLines calls this before every pass, and
        // setPaintAttr then restyles the paints for each line.
        if (textPaint == null) {
            textPaint = PbLineConstants.getInitTextPaint();
        }

        if (pathPaint == null) {
            pathPaint = PbLineConstants.getInitPathPaint();
        }

        if (fillPaint == null) {
            fillPaint = PbLineConstants.getInitFillPaint();
        }

        if (guildPaint == null) {
            guildPaint = PbLineConstants.getInitGuildPathPaint();
        }

        if (controlDotsPaint == null) {
            controlDotsPaint = PbLineConstants.getInitControlDotsPaint();
        }
    }

    /**
     * Finds the x for a trade-line label. With bCheckCollision false, the starting left (right edge
     * minus width when bHoldLineShowOnRight, else mLineLeft) is returned as is. With true, a
     * label within one height of an existing one is moved beside it, then clamped to [mLineLeft,
     * limit].
     */
    private float calcLineTradeLabelLeft(boolean bCheckCollision, ArrayList<RectF> allRect, float top, int height, int width) {
        // Gap of 4 dp between neighbouring labels. limit is the largest left edge that still keeps
        // the label plus this gap inside mLineRight.
        int offset = PbViewTools.dip2px(getContext(), 4f);
        int limit = mLineRight - offset - width;
        float left = bHoldLineShowOnRight ? limit : mLineLeft;

        if (bCheckCollision) {
            if (allRect == null || allRect.size() == 0) {
                return left;
            }

            int count = 0;
            for (RectF rectF : allRect) {

                // Every earlier label less than one label height away vertically moves this one
                // beside it. left is overwritten each time, so the last overlapping rect in list
                // order decides the position. Example: mLineLeft 0, an overlapping rect ending at
                // 120 and an offset of 8 give left 128.
                if (Math.abs(top - rectF.top) < height) {
                    if (bHoldLineShowOnRight) {
                        left = rectF.left - offset - width;
                    } else {
                        left = rectF.right + offset;
                    }

                    PbLog.e("PbLineTrade", " count :" + (++count));
                }
            }

            // The upper clamp is applied first. If limit is below mLineLeft, the lower clamp wins
            // and the result is mLineLeft.
            if (left > limit) {
                left = limit;
            }

            if (left < mLineLeft) {
                left = mLineLeft;
            }
        }

        return left;
    }

    /**
     * Does nothing unless the line has control points and asks for them. The colour comes from
     * pathPaint, so this must run after setPaintAttr for the same line. A selected, unlocked line
     * first gets a halo at alpha 51 (about 20%) around its selected point. Then every point is
     * drawn opaque: a square of half-width getLockedDotWidth when locked, otherwise a circle.
     */
    private void drawControlPoints(Canvas canvas, PbLineItem line, Paint paint) {
        LinkedList<PbPoint> points = line.getControlPoints();
        if (points == null || points.isEmpty()) {
            return;
        }

        if (!line.isDrawControlPoints()) {
            return;
        }

        paint.setColor(pathPaint.getColor());

        if (line.isSelected() && !line.isLocked()) {
            PointF selectedPoint = line.getSelectedPoint();

            if (selectedPoint != null) {
                paint.setAlpha(51);
                canvas.drawCircle(selectedPoint.x, selectedPoint.y, PbLineConstants.getSelectedPointRadius(), paint);
            }
        }

        paint.setAlpha(255);
        if (line.isLocked()) {  //锁定状态下，画矩形控制点
            for (PointF point : points) {
                int width = PbLineConstants.getLockedDotWidth();
                float x = point.x;
                float y = point.y;
                canvas.drawRect(x - width, y - width, x + width, y + width, paint);
            }
        } else {//未锁定状态下，画圆形控制点
            for (PointF point : points) {
                canvas.drawCircle(point.x, point.y, PbLineConstants.getDrawDotRadius(), paint);
            }
        }
    }

    /**
     * 定位控制点并生成线的各条路径，有控制点无法定位时不生成
     */
    private void buildLinePaths(PbDrawLimit limit, PbLineItem line) {
        // Requires ensurePaths first. If any control point has no matching bar, this returns with
        // all five paths already reset, so the draw calls in drawLines paint nothing for this
        // line.
        resetPaths();
        line.clearStateBeforeInvalid();

        LinkedList<PbPoint> points1 = line.controlPoints;

        if (points1 != null) {
            for (PbPoint point : points1) {
                if (!locationPointByKLine(point)) {
                    return;
                }
            }
        }
        line.createPathAndTexts(limit, linePath, refPath, guildPath, fillPath, selectedFillPath);
    }

    /**
     * 判断登录类别是否支持画线
     *
     * @param loginType 登录类别
     **/
    private boolean isTradeLoginSupported(String loginType) {
        // Only login types "8" and "9" (case-insensitive compare) allow holding and order lines;
        // every other value, including null, returns false.
        return "8".equalsIgnoreCase(loginType) || "9".equalsIgnoreCase(loginType);
    }

    /**
     * 日线周期返回 yyyy-mm-dd，其他周期返回 mm-dd hh:mm
     */
    public static String formatKLineYYYYMMDD(int cycle, int nDate, int nTime) {
        // For non-day cycles nTime / 100 drops the last two digits, so 143000 becomes 1430 before
        // it is formatted as hh:mm.
        if (PbFFConstants.isDayCycle(cycle)) {
            return formatYYYYMMDD(nDate);
        } else {
            return formatDateTimeMMdd(nDate, nTime / 100);
        }
    }

    /**
     * 获取时间 hh:mm
     */
    public static String formatMMSS(int pdate) {
        return PbSTD.getTimeSringhhmm(pdate);
    }

    /**
     * 根据日期和时间获取 mm-dd hh:mm
     */
    public static String formatTrendYYDDMM(int dataInt, int timeInt) {
        return formatDateTimeMMdd(dataInt, timeInt);
    }

    /**
     * 获取日期，yyyy-mm-dd
     */
    public static String formatYYYYMMDD(int pdate) {
        // yyyy is everything before the last four characters, so the year keeps its full length; a
        // string shorter than four characters gives "--".
        String strDate = PbSTD.getDateSringyyyymmdd(pdate);
        String yyyy = "";
        String mm = "";
        String dd = "";
        if (strDate.length() >= 4) {
            yyyy = strDate.substring(0, strDate.length() - 4);
            String mmdd = strDate.substring(strDate.length() - 4);
            if (mmdd.length() >= 2) {
                mm = mmdd.substring(0, mmdd.length() - 2);
                dd = mmdd.substring(mmdd.length() - 2);
            }
        }
        StringBuilder date = new StringBuilder();
        date.insert(0, yyyy);
        date.insert(yyyy.length(), "-");
        date.insert(date.length(), mm);
        date.insert(date.length(), "-");
        date.insert(date.length(), dd);
        return date.toString();
    }

    /**
     * Lazily creates the five drawing-tool paths. drawLines calls it before resetPaths is reached,
     * because resetPaths does not check for null.
     */
    private void ensurePaths() {
        if (linePath == null) {
            linePath = new Path();
        }

        if (refPath == null) {
            refPath = new Path();
        }

        if (guildPath == null) {
            guildPath = new Path();
        }

        if (fillPath == null) {
            fillPath = new Path();
        }

        if (selectedFillPath == null) {
            selectedFillPath = new Path();
        }

    }

    /**
     * Each ref text is drawn in one of three ways. Type 4 puts the price held in ref.value at the
     * view's left or right edge, lifted 1.5 paddings above the line. Types 14 and 15 print the
     * integer value one font height below the point. Every other type prints "percent price", with
     * the price read back from ref.y, to the right of the point or to its left when isTagShowLeft.
     */
    private void drawRefTexts(Canvas canvas, PbLineItem line, Paint paint) {
        if (line.refStrings == null || line.refStrings.size() == 0) {
            return;
        }

        StringBuilder tmp = new StringBuilder();
        float fontH2 = mFontH ;
        String newStr;

        for (PbLineRefText ref : line.refStrings) {
            if (line.lineType == 4) { // 只标出价格
                if (line.isTagShow()) {
                    int showPrice = (int) ref.value;
                    // ref.value is truncated to an int and treated as a raw scaled price, which is
                    // then rounded by priceMovement inside getFormattedShowPrice.
                    newStr = getFormattedShowPrice(showPrice);
                    float x = getLeft() + line.getTextPadding();
                    if (!line.isTagShowLeft()) {
                        x = getRight() - paint.measureText(newStr) - line.getTextPadding();
                    }

                    canvas.drawText(newStr, x, ref.y - line.getTextPadding() * 1.5f + fontH2 / 3, paint);
                }
            } else if (line.lineType == 14) {
                canvas.drawText(String.valueOf((int) ref.value), ref.x + line.getTextPadding(),ref.y + fontH2, paint);
            } else if (line.lineType == 15) {
                canvas.drawText(String.valueOf((int) ref.value), ref.x + line.getTextPadding(),ref.y + fontH2, paint);
            } else { // 标出百分比和价格
                if (line.isTagShow()) {
                    String price = getFormattedShowPriceFromY(ref.y);
                    tmp.delete(0, tmp.length());
                    tmp.append(PbViewTools.getPercent(ref.value));
                    tmp.append(" ");
                    tmp.append(price);
                    float x = ref.x + line.getTextPadding();
                    if (line.isTagShowLeft()) {
                        x = ref.x - paint.measureText(tmp.toString()) - line.getTextPadding();
                    }
                    // Adding a third of the font height moves the baseline down so the text sits
                    // roughly centred on the reference line.
                    float y = ref.y + fontH2 / 3;
                    canvas.drawText(tmp.toString(), x, y, paint);
                }
            }
        }
    }

    /**
     * Throws if ensurePaths has not run, since none of the paths is null-checked here.
     */
    private void resetPaths() {
        guildPath.reset();
        refPath.reset();
        linePath.reset();
        fillPath.reset();
        selectedFillPath.reset();
    }

    /**
     * @return 54 超出上边界，55 超出下边界，0 在范围内
     */
    public static int outOfRange(float pt_y, int yView_Start, int yView_End) {
        // Half of LINE_TRADE_DISTANCE is tolerated on each side. If that distance were 40 and
        // yView_Start 100, y 79 gives 54 (79 + 20 < 100), while y 80 gives 0.
        if (pt_y + PbFFConstants.LINE_TRADE_DISTANCE / 2 < yView_Start) {
            return 54;
        } else if (pt_y > yView_End + PbFFConstants.LINE_TRADE_DISTANCE / 2) {
            return 55;
        }
        return 0;
    }

    @Override
    public boolean isPointOutOfDataBoundary(float x, float y) {
        // This view never treats a point as outside the data area.
        return false;
    }

    public boolean updatePopWindow(IPPopWindow popWindow) {
        // Reuses the point saved by onMoveLine; mCurrentPoint must not be null here.
        return updatePopWindow(true, mCurrentPoint.x, mCurrentPoint.y, popWindow);
    }

    /**
     * 画四条边框
     */
    public void drawBorder(Canvas canvas) {
        // The path effect is cleared because the holding, TJD and stop lines leave dash effects on
        // the shared linePaint.
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setColor(PbFFConstants.getBackgroundBorderColor());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidthBackgroundBorder);

        if (drawAR0 != null) {
            drawARBorder(canvas, drawAR0, linePaint);
        }

        for (PbDrawLimit ar : subViews) {
            drawARBorder(canvas, ar, linePaint);
        }
    }

    /**
     * The main area's border is stretched up to mClientRect.top, while sub-views use their own
     * top. Every area uses mLineLeft to mLineRight horizontally.
     */
    public void drawARBorder(Canvas canvas, PbDrawLimit ar, Paint paint) {
        if (ar != null) {

            int m_Bottom = ar.bottom + 0;
            int m_Top = ar.top;

            if (ar.isMainDrawLimit()) {
                m_Top = mClientRect.top;
            }

            Rect rect = new Rect(mLineLeft, m_Top, mLineRight, m_Bottom);
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * While dragging the trade line, the lift is consumed so other gesture handling does not act
     * on it.
     */
    public boolean checkPointUp(MotionEvent event) {
        if (isInDragLineMode()) {
            return true;
        }

        return false;
    }

    public boolean checkPointDown(MotionEvent event) {
        if (isInDragLineMode()) {
            return true;
        }
        return false;
    }

    /**
     * kline 手指点下
     *
     * @param magnifierTouchEvent 放大镜接口 为空 只处理画线逻辑
     */
    public boolean checkDown(MotionEvent event, IPMagnifierTouchEvent magnifierTouchEvent) {
        // A touch that lands within the touch distance of the trade line while in edit mode
        // switches to drag mode (3) and can start the magnifier. onMoveTradeLine throttles mode 3,
        // so a touch arriving within 20 ms of the last accepted render does not update the line.
        if (isInDragLineMode()) {
            return true;
        }

        if (isInEditLineMode() && isInLineTradeTouchRange(event.getY())) {
            int editMode = 3; // 拖动模式
            onMoveTradeLine(event, editMode);
            if (magnifierTouchEvent != null) {
                PointF point = new PointF(event.getX(), event.getY());
                magnifierTouchEvent.intoMagnifyMode(point, this);
            }
            return true;
        }
        return false;
    }

    /**
     * kline 手指移动
     *
     * @param magnifierTouchEvent 放大镜接口 为空 只处理画线逻辑
     */
    public boolean checkMove(MotionEvent event, IPMagnifierTouchEvent magnifierTouchEvent) {
        // Only drag mode consumes moves. Each move is throttled by filterRender in
        // onMoveTradeLine, but the magnifier is updated on every move.
        if (isInDragLineMode()) {
            int editMode = 3; // 拖动模式
            onMoveTradeLine(event, editMode);
            if (magnifierTouchEvent != null) {
                PointF point = new PointF(event.getX(), event.getY());
                magnifierTouchEvent.magnifying(point);
            }
            return true;
        }
        return false;
    }

    /**
     * 连续两次抬起都超出同一侧边界时重置画线交易数据
     */
    public void checkTouchOutOfRange(MotionEvent event) {
        // Two lifts in a row past the same edge reset the trade data and clear the state to 0, so
        // another reset needs two more such lifts. Example: 55, 55 resets; 55, 0, 55 does not,
        // because the lift in range stores 0.
        int outOfRangeState = outOfRange(event.getY(), mLineTopY, mLineBottomY);
        if (this.outOfRangeState == outOfRangeState && (outOfRangeState == 55 || outOfRangeState == 54)) {
            lineTradeInjector.resetLineTradeData();
            this.outOfRangeState = 0;
            return;
        }
        this.outOfRangeState = outOfRangeState;
    }

    /**
     * kline 手指抬起
     *
     * @param magnifierTouchEvent 放大镜接口 为空 只处理画线逻辑
     */
    public boolean checkUp(MotionEvent event, IPMagnifierTouchEvent magnifierTouchEvent) {
        // The out-of-range check runs before the mode returns to edit (2), so a reset happens
        // before the line snaps back to its stored value.
        if (isInDragLineMode()) {
            checkTouchOutOfRange(event);
            int editMode = 2; // 编辑模式
            onMoveTradeLine(event, editMode);
            if (magnifierTouchEvent != null) {
                PointF point = new PointF(event.getX(), event.getY());
                magnifierTouchEvent.quitMagnifyMode(point);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onTuneVolume(PbPoint point, boolean bUp) {
        // Step priority: exchange minimum step, then priceMovement; with both zero the point is
        // left unchanged. The step is scaled to integer price units, so a step of 0.2 with rate
        // 1000 moves the price by 200, and y is recomputed from the new price.
        if (point == null) {
            return;
        }
        float step = PbTradeUtils.getMinPriceStep(getStockRecord());
        if (step == 0) {
            step = getCalculatedPriceMove();
        }
        if (step == 0) {
            return;
        }
        int tuneScale = (int) (step * getPriceRate());
        if (bUp) {
            point.price += tuneScale;
        } else {
            point.price -= tuneScale;
        }

        point.y = getYFromPrice(point.price);
    }

    public boolean isInDragLineMode() {
        // Mode 3 is drag, 2 is edit and 1 is browse, as used in drawTJDTradeLine.
        return lineTradeInjector != null && lineTradeInjector.getEditMode() == 3;
    }

    public boolean isInEditLineMode() {
        return lineTradeInjector != null && lineTradeInjector.getEditMode() == 2;
    }

    /**
     * Side effect: mCurrentTouchY is overwritten with the y of the stored trade price even when
     * the result is false.
     */
    public boolean isInLineTradeTouchRange(float y) {
        if (lineTradeInjector == null) {
            return false;
        }

        if (lineTradeInjector.getLineTradeData() == null) {
            return false;
        }

        mCurrentTouchY = getCordiYFromPriceString(lineTradeInjector.getLineTradeData().value);
        float limitY = PbFFConstants.getLineTradeTouchDistance(getContext());
        return Math.abs(y - mCurrentTouchY) < limitY;
    }

    public void onMoveTradeLine(MotionEvent event, int editMode) {
        final int animDuration = 20;
        // Only drag updates are throttled to one per 20 ms; edit-mode calls always go through.
        if (editMode == 3 && !filterRender(animDuration)) {
            return;
        }
        // The finger's y is truncated to whole pixels and clamped to [mLineTopY, mLineBottomY]
        // before it is turned into a price.
        mCurrentTouchY = (int) event.getY();
        if (mCurrentTouchY < mLineTopY) {
            mCurrentTouchY = mLineTopY;
        }

        if (mCurrentTouchY > mLineBottomY) {
            mCurrentTouchY = mLineBottomY;
        }

        lineTradeInjector.setEditMode(editMode);
        float price = getPriceFromCordiY(mCurrentTouchY);
        lineTradeInjector.setLineTradePrice(price);

        // Local flag that hides the field; it is true only in drag mode, so the cached image is
        // kept only while dragging.
        boolean saveCanvas = editMode == 3;

        // In edit mode the line is redrawn at the y of the injector's stored value rather than at
        // the raw finger y, and the cached bitmap is dropped.
        if (editMode == 2) {
            String valueStr = lineTradeInjector.getLineTradeData().value;
            mCurrentTouchY = getCordiYFromPriceString(valueStr);
            saveCanvas(false);
        } else {
            saveCanvas(saveCanvas);
        }

        invalidate();
    }

    /**
     * 距上次刷新不足 interval 毫秒时返回 false
     */
    public boolean filterRender(int interval) {
        // pushInterval moves forward only when a render is accepted. With the last render at 1000
        // ms and an interval of 20, a call at 1015 returns false and a call at 1025 returns true
        // and stores 1025.
        long elapsed = System.currentTimeMillis() - pushInterval;
        if (elapsed < interval) {
            PbLog.d("PbLineTrade", "filer :" + elapsed);
            return false;
        }
        pushInterval = System.currentTimeMillis();
        return true;
    }

    public float getTouchEnableX(float x) {
        // Clamps x to the span from the plot's left edge to one pixel past the last bar.
        if (x < getFirstDrawLeft()) {
            x = getFirstDrawLeft();
        }

        if (x > getLastDrawRight()) {
            x = getLastDrawRight();
        }

        return x;
    }

    public float getTouchEnableY(float y) {
        // Clamps y between the main area's top and the bottom of the last sub-view, or of the main
        // area when there are no sub-views.
        if (y > getLastDrawBottom()) {
            y = getLastDrawBottom();
        }

        if (y < getFirstDrawTop()) {
            y = getFirstDrawTop();
        }

        return y;
    }

    public int getPriceFromCordiY(float y) {
        // Clamps y to the line area, then converts with the main area's scale even when y lies
        // inside a sub-view.
        y = Math.min(Math.max(y, mLineTopY), mLineBottomY);
        return getPriceFromY(y);
    }

    public int getPriceFromY(float y) {
        // Index 0 is always the main price area, so this asks drawAR0 for the value at y.
        return getDrawLimit(0).getValueFromY(y);
    }

    public int formatPriceByPriceMovement(int price) {
        // Rounds a scaled integer price to the instrument's price movement, using the price rate
        // from the current stock record.
        return PbViewTools.formatPriceByPriceMovement(priceMovement, price, getPriceRate());
    }

    public int getFormattedPriceFromCordiY(float y) {
        return formatPriceByPriceMovement(getPriceFromCordiY(y));
    }

    @Override
    public String getFormattedShowPrice(int price) {
        // Rounds to the price movement, then formats with the stock's decimals and rate; with no
        // stock record both are 0.
        return PbViewTools.getStringByPrice(formatPriceByPriceMovement(price), 1, getPriceDecimal(), getPriceRate());
    }

    @Override
    public String getFormattedShowPriceFromY(float y) {
        // Same formatting as getFormattedShowPrice, applied to the price read back from a y
        // coordinate in the main area.
        return PbViewTools.getStringByPrice(formatPriceByPriceMovement(getPriceFromY(y)), 1, getPriceDecimal(),
                getPriceRate());
    }

    public float getCordiXFromIndex(int index) {
        // Example: m_iStart 10, index 13, step 10 and draw start 51 give (13 - 10) * 10 + 51 = 81.
        return (index - m_iStart) * getStepWidth() + getDrawStart();
    }

    public float getCordiYFromPriceString(String strPrice) {
        // Parses a decimal price string and places it through getCordiYFromPrice, so the result is
        // clamped to the line area.
        return getCordiYFromPrice(PbSTD.StringToValue(strPrice));
    }

    public float getCordiYFromPrice(float price) {
        int priceRate = getPriceRate();
        // The decimal price is scaled to integer units and truncated: 3.5 with rate 1000 becomes
        // 3500. With no stock record the rate is 0, so every price maps to the y of 0.
        return getCordiYFromPriceWithRate((int) (price * priceRate));
    }

    public float getCordiYFromPriceWithRate(int price) {
        float y = getYFromPrice(price);
        // Prices above or below the visible range are pinned to the top or bottom edge, never
        // placed outside the line area.
        y = Math.max(y, mLineTopY);
        y = Math.min(y, mLineBottomY);
        return y;
    }

    public PathEffect getTjdPathEffect() {
        if (tjdPathEffect == null) {
            // Dashes 12 pixels on and 12 off with phase 1, built once and reused for the
            // browse-mode trade line.
            tjdPathEffect = new DashPathEffect(new float[]{12, 12}, 1);
        }
        return tjdPathEffect;
    }

    public boolean isPopinfoDisplay() {
        return false;
    }

    public void calculateXCordOffset(int displayCount) {
        // Whatever width is left after the right padding and displayCount steps becomes the left
        // offset. Width 500, padding 0, 40 bars and step 10 give 100, so a short series is drawn
        // right-aligned. More bars than fit give a negative offset.
        float width = mLineRight - mLineLeft;
        width -= getXRightPadding();
        width -= displayCount * getStepWidth();
        xCordOffset = width;
    }

    /**
     * 绘制画线
     *
     * @param canvas
     * @param limit
     * @param drawLineItems
     */
    public void drawLines(Canvas canvas, PbDrawLimit limit, IPDrawingLineData drawLineItems) {
        // Skipped when the shape-line preference is off or no source is set. The lines are fetched
        // for the current stock record and cycle.
        if (!isLineShow()||drawLineItems==null) {
            return;
        }

        List<PbLineItem> lineItemList = drawLineItems.getDrawingLines(getStockRecord(), getCycle());

        if (lineItemList == null||lineItemList.isEmpty()) {
            return;
        }

        // The clip is not wrapped in save/restore, so later drawing on this canvas stays clipped
        // unless the caller restores it.
        canvas.clipRect(limit.getRect());
        initPaints();
        ensurePaths();

        for (ListIterator<PbLineItem> it = lineItemList.listIterator(); it.hasNext(); ) {
            PbLineItem line = it.next();

            if (line.isHidden()) {
                continue;
            }
            //填充画笔
            PbLineConstants.setPaintAttr(pathPaint, fillPaint, guildPaint, textPaint, line.paintAttrs);
            // Paints are styled for this line before its paths are built, and drawControlPoints
            // later copies pathPaint's colour.
            buildLinePaths(limit, line);

            //画线
            canvas.drawPath(linePath, pathPaint);

            //画参考线
            canvas.drawPath(refPath, guildPaint);

            //填充
            canvas.drawPath(fillPath, fillPaint);

            // The guide path and the selected fill are drawn only for the selected line, after the
            // main paths, so they sit on top.
            if (line.isSelected()) {
                canvas.drawPath(guildPath, guildPaint);
                canvas.drawPath(selectedFillPath, fillPaint);
            }

            //画点
            if (line.isSelected()) {
                drawControlPoints(canvas, line, controlDotsPaint);
            }

            //画文本
            drawRefTexts(canvas, line, textPaint);
        }
    }

    // 仅做K线的点和线的处理
    @Override
    public boolean locationPointByKLine(PbPoint point) {
        // On failure the point's coordinates are left as they were. On success y comes from the
        // price and x from the matching bar index.
        int date = point.date;
        int time = point.time;
        int index = getIndexFromDateTime(date, time);
        if (index == NOT_FOUND_FROM_DATE_TIME) {
            return false;
        }
        point.y = getYFromPrice(point.price);
        point.x = getCordiXFromIndex(index);
        return true;
    }

    /**
     * @param x
     * @param y
     * @param popWindow 弹出信息窗
     */
    public boolean onMoveLine(float x, float y, IPPopWindow popWindow) {
        // The point is created once and reused. x is clamped to the plot width; y is passed on
        // unclamped.
        if (mCurrentPoint == null) {
            mCurrentPoint = new PointF();
        }
        mCurrentPoint.x = x;
        mCurrentPoint.y = y;

        if (x < mLineLeft) {
            mCurrentPoint.x = mLineLeft;
        }

        if (mCurrentPoint.x > mLineRight) {
            mCurrentPoint.x = mLineRight;
        }
        return updatePopWindow(true, mCurrentPoint.x, y, popWindow);
    }

    public boolean updatePopWindow(boolean bOnMoveLine, float x, float y, IPPopWindow popWindow) {
        // Returns true and does nothing here.
        return true;
    }

    public Point getPopPoint(float x, IPPopWindow popWindow, int space) {
        // A popup in the left half jumps to the right when the finger is within one popup width of
        // the left side, and a popup in the right half jumps left when the finger nears the right
        // edge. Whenever space is narrower than the popup, it is forced to the right. y is always
        // the main area's top.
        int popX = popWindow.getX();
        int popInfoWidth = popWindow.getPopInfoWidth();
        if (popWindow.getX() < (mLineLeft + mLineRight) / 2) {
            if (x < popInfoWidth) {
                popX = mLineRight - popInfoWidth;
            }
        } else if (x > mLineRight - popInfoWidth) {
            popX = mLineLeft;
        }
        if (space < popInfoWidth) {
            popX = mLineRight - popInfoWidth;
        }
        return new Point(popX, drawAR0.top);
    }

    @Override
    public void onThemeChanged() {
        // Only the flags are cleared here; the bitmap itself is recycled the next time
        // saveCanvas(false) runs.
        canvasSaved = false;
        saveCanvas = false;
        invalidate();
    }

    public void saveCanvas(boolean saveCanvas) {
        // Passing false also recycles the cached bitmap, so it must not be drawn afterwards.
        this.saveCanvas = saveCanvas;
        if (saveCanvas == false) {
            canvasSaved = false;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }

    }

    public String getFormattedDecimalPrice(String price) {
        // Returns the placeholder "--" here, which the drag/edit trade label shows as its price
        // text.
        return "--";
    }

    public void setSignalData(IPSignalData signalData) {
        this.signalData = signalData;
    }

    public void setDrawLineItems(IPDrawingLineData drawLineItems) {
        this.drawLineItems = drawLineItems;
    }

    public void setDataInjectorForTJD(PbTJDDataInterface dataInjectorForTJD) {
        this.dataInjectorForTJD = dataInjectorForTJD;
    }

    public void onStockChanged() {
        // Should be called after the stock changes, so that rounding and the tune step use the new
        // instrument's price movement.
        priceMovement = getStockPriceMove();
    }

    public void initParams() {
        // Resets the scroll position and scales, then loads the TJD font size and the stroke
        // widths from the current context.
        m_iIndex = 0;
        m_iStart = 0;

        mYScales = 0;
        mXScales = 0;

        // TJD字体大小
        mTJDFontSize = PbFFConstants.getTJDFontSize(getContext());

        initStrokeWidth();
    }

    public void initStrokeWidth() {
        // All widths are given in dp and turned into pixels; the volume bars are 0.5 dp in
        // portrait and 1 dp otherwise.
        strokeWidthCurve = PbViewTools.dip2pxF(getContext(), 0.7f);
        strokeTrendWidthCurve = PbViewTools.dip2pxF(getContext(), 0.7f);
        strokeWidthBackgroundBorder = PbViewTools.dip2pxF(getContext(), 0.7f);
        strokeWithKCandle = PbViewTools.dip2pxF(getContext(), 1.0f);
        strokeWidthIndexLine = PbViewTools.dip2pxF(getContext(), 0.7f);
        strokeWithColorDot = PbViewTools.dip2pxF(getContext(), 1.0f);

        strokeWithVolume = isPortrait() ? PbViewTools.dip2pxF(getContext(), 0.5f) : PbViewTools.dip2pxF(getContext(), 1.0f);

        strokeWithRule = PbViewTools.dip2pxF(getContext(), 0.8f);

        strokeWidthDash = PbViewTools.dip2pxF(getContext(), 0.5f);

        strokeWidthText = PbViewTools.dip2pxF(getContext(), 0.3f);// text
    }

    /**
     * 获取价格小数位
     */
    public int getPriceDecimal() {
        // With no stock record the result is 0 decimals.
        int decimal = 0;
        PbStockRecord stock = getStockRecord();
        if (stock != null) {
            decimal = stock.PriceDecimal;
        }
        return decimal;
    }

    /**
     * 获取价格倍率
     */
    public int getPriceRate() {
        // With no stock record the result is 0, and every price-to-y conversion then sees price 0.
        int priceRate = 0;
        PbStockRecord stock = getStockRecord();
        if (stock != null) {
            priceRate = stock.PriceRate;
        }
        return priceRate;
    }

    /**
     * 根据价格数据估算最小价格变动单位
     */
    public float getPriceMoveFromData(ArrayList<Integer> prices) {
        // Estimates the step from the digit just past the shown decimals. Rate 1000 with 2
        // decimals gives unit 10. Price 3455 gives digit 5 and 3470 gives digit 7, so the smallest
        // is 5 and the result is 5 * 10 / 1000 = 0.05. The scan stops early at digit 1. If every
        // price is zero, minDigit stays 10.
        PbStockRecord stock = getStockRecord();
        if (stock == null) {
            return 0;
        }
        int priceDecimal = getPriceDecimal();
        int unit = (int) (stock.PriceRate / Math.pow(10, priceDecimal));
        int minDigit = 10;
        for (int i = 0; i < prices.size(); i++) {
            int abs = Math.abs(prices.get(i));
            if (abs != 0) {
                int digit;
                // unit is 0 when the rate is below 10 to the power of the decimals; the last digit
                // is used then, but the result becomes 0 because it is multiplied by unit.
                if (unit == 0) {
                    digit = abs % 10;
                } else {
                    digit = abs / unit % 10;
                }
                if (digit != 0 && digit < minDigit) {
                    minDigit = digit;
                }
                if (minDigit == 1) {
                    break;
                }
            }
        }
        return minDigit * unit * 1.0f / getPriceRate();
    }

    /**
     * 计算最小价格变动单位，由子类实现
     */
    public void calculatePriceStep() {

    }

    /**
     * 获取当前的最小价格变动单位
     */
    public float getCalculatedPriceMove() {
        // Returns priceMovement as last set by onStockChanged or by a subclass.
        return priceMovement;
    }

    /**
     * Looks up the name table by market and contract. Values under min_valid_value count as 0, as
     * does a missing stock or name-table item.
     */
    public float getStockPriceMove() {
        float minPriceUnit = 0;
        PbStockRecord stock = getStockRecord();
        if (stock != null) {
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(stock.MarketID, stock.ContractID);
            if (nameTableItem != null) {
                minPriceUnit = nameTableItem.PriceMovement;
                if (minPriceUnit < PbFFConstants.min_valid_value) {
                    minPriceUnit = 0;
                }
            }
        }
        return minPriceUnit;
    }

    public PathEffect getCurvePathEffect() {
        if (curvePathEffect == null) {
            // Rounds path corners with a radius of 3 pixels; built once.
            curvePathEffect = new CornerPathEffect(3);
        }
        return curvePathEffect;
    }

    public PathEffect getCenterDashEffect() {
        if (centerDashEffect == null) {
            // Dashes of 3 dp on and 3 dp off; the trend baseline shares this same instance.
            int pathSize = PbViewTools.dip2px(getContext(), 3);
            centerDashEffect = new DashPathEffect(new float[]{pathSize, pathSize, pathSize, pathSize}, 0);
        }
        return centerDashEffect;
    }

    public PathEffect getTrendBaseLineEffect() {
        return getCenterDashEffect();
    }

    public PathEffect getZSZYPathEffect() {
        if (zszyPathEffect == null) {
            // Dashes of 5 dp on and 5 dp off with phase 1, used by the stop-loss/take-profit
            // lines.
            int pathSize = PbViewTools.dip2px(getContext(), 5);
            zszyPathEffect = new DashPathEffect(new float[]{pathSize, pathSize}, 1);
        }
        return zszyPathEffect;
    }


    public PathEffect getIndexZeroDashEffect() {
        if (indexZeroDashEffect == null) {
            // One-pixel dots, built once and cached.
            indexZeroDashEffect = new DashPathEffect(new float[]{1, 1}, 0);
        }
        return indexZeroDashEffect;
    }

    /**
     * 根据价格获取所对应Y值
     */
    public float getYFromPrice(int y) {

        // Despite its name, the parameter is a scaled integer price. It returns 0 here, so every
        // price places at y 0 until overridden.
        return 0;
    }

    public float getXFormDateTime(int date, int time, int cycle) {
        // Returns 0 here for any date, time and cycle.
        return 0;
    }

    /**
     * 获取K线信息
     */
    @Override
    public boolean getKLineInfo(PbPoint point) {
        // Reports no K-line information here.
        return false;
    }

    /**
     * 根据X坐标获取K线数据索引
     */
    public int getIndexFromCordiX(float x) {

        // Maps every x to index 0 here.
        return 0;
    }

    @Override
    public int getCycle() {
        // Cycle 0 here; drawLines passes this value when it asks for the drawing lines.
        return 0;
    }

    /**
     * 根据日期时间获取K线数据索引
     */
    public int getIndexFromDateTime(int date, int time) {
        // Always not found here, so locationPointByKLine fails and no drawing-line paths are
        // built.
        return NOT_FOUND_FROM_DATE_TIME;
    }

    public int getScreenNum() {
        return 0;
    }

    public void getShowNum() {

    }

    public int getLastBase() {
        return 0;
    }

    public boolean isPopRight(int x) {
        // True when x is at or left of the client area's centre.
        return mClientRect.centerX() >= x;
    }

    public void drawHoldingLine(Canvas canvas, PbCodeInfo codeInfo, PbStockRecord stockRecord) {
        // The preference defaults to shown when it was never set.
        boolean holdLineSetting = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);
        if (!supportHoldingLine() || !holdLineSetting) {
            return;
        }
        if (codeInfo == null || stockRecord == null) {
            return;
        }
        // Writes the stock record's group flag into the caller's codeInfo when codeInfo has none;
        // the later market and login lookups depend on it.
        if (codeInfo.GroupFlag == 0 && stockRecord.GroupFlag != 0) {
            codeInfo.GroupFlag = stockRecord.GroupFlag;
        }
        String loginType = PbDataTools.getTradeLoginType(codeInfo.MarketID, codeInfo.GroupFlag);
        if (!isTradeLoginSupported(loginType)) {
            return;
        }
        // Only the first online account of this login type is used.
        ArrayList<Integer> arrCid = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if (arrCid == null || arrCid.isEmpty()) {
            return;
        }
        int cid = arrCid.get(0);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        HashMap map = tradeData.GetHoldStock();
        if (map == null) {
            return;
        }
        // Positions are read from the "data" array of the holdings map; with no array nothing is
        // drawn.
        JSONArray datasArray = (JSONArray) map.get("data");
        if (datasArray == null) {
            return;
        }

        short hqMarketId = codeInfo.MarketID;
        String hqCode = codeInfo.ContractID;
        String tradeMarketStr = PbTradeData.GetTradeMarketFromHQMarket(hqMarketId, codeInfo.GroupFlag);
        String tradeCodeStr = tradeData.GetTradeCodeFromHQCode(hqCode, hqMarketId);

        boolean isTAS = PbDataTools.getStockAttr("", tradeCodeStr) == PbHQDefine.STOCK_ATTR.STOCK_TAS;

        // For TAS contracts, rows are matched against the code returned by getTradeCodeFromTAS,
        // not the plain mapped code.
        String tempTradeCode = isTAS ? PbTradeData.getTradeCodeFromTAS(tradeCodeStr) : tradeCodeStr;
        ArrayList<PbFutureOption> options = new ArrayList<>();

        boolean bQHQQ = PbDataTools.isStockQHQiQuan(hqMarketId, codeInfo.GroupFlag);
        boolean bGZQQ = PbDataTools.isStockGZQiQuan(hqMarketId, codeInfo.GroupFlag);

        boolean bTrade = false;
        for (int j = 0; j < datasArray.size(); j++) {
            // A new option is built per row, but only rows matching both code and market, and
            // passing the hold check below, are kept.
            PbFutureOption holdingOption = new PbFutureOption();
            JSONObject json = (JSONObject) datasArray.get(j);
            String tradeCode = json.getAsString("63");
            String tradeMarket = json.getAsString("54");
            if (tradeCode.equalsIgnoreCase(tempTradeCode)
                    && tradeMarket.equalsIgnoreCase(tradeMarketStr)) {
                holdingOption.setTradeCode(tradeCode);
                holdingOption.setTradeMarket(tradeMarket);
                holdingOption.setHqMarket(hqMarketId);
                holdingOption.setHqCode(hqCode);
                holdingOption.setGroupFlag(codeInfo.GroupFlag);

                holdingOption.setQHQQ(bQHQQ);
                holdingOption.setGZQQ(bGZQQ);
                // A value of 0 under key "112" sets the MMBZ flag, which later picks the line
                // colour and the floating gain direction.
                boolean mmbz = PbSTD.StringToValue(json.getAsString("112")) == 0;
                holdingOption.setMMBZ(mmbz);

                int ccq = PbSTD.StringToInt(json.getAsString("135"));
                holdingOption.setCcNum(PbSTD.IntToString(ccq));
                holdingOption.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(json.getAsString("137"))));
                int tas = PbSTD.StringToInt(json.getAsString("7093"));
                holdingOption.setTASNum(PbSTD.IntToString(tas));


                // For TAS contracts a row needs a positive TAS quantity; otherwise it is skipped
                // when the whole quantity equals the TAS quantity. Example: quantity 5 with TAS 5
                // is skipped, quantity 5 with TAS 2 is kept.
                boolean bValidHold = isTAS ? tas > 0 : ccq != tas;
                if (!bValidHold) {
                    continue;
                }

                String cbcajStr = json.getAsString("136");
                short precision = stockRecord.PriceDecimal;

                String averagedPrice = "";
                try {
                    float cbcaj = PbSTD.StringToValue(cbcajStr);
                    // The average price gets one decimal more than the stock, so 2 decimals give
                    // the pattern "%.3f".
                    precision = (short) (precision + 1);
                    String format = String.format("%%.%df", precision);
                    averagedPrice = String.format(format, cbcaj);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holdingOption.setAveragePrice(averagedPrice);
                holdingOption.setOriginalAveragePrice(cbcajStr);


                // The futures flag passed to getJzFlagStr is true for either kind of option
                // detected above.
                boolean bFutures = bQHQQ || bGZQQ;

                holdingOption.jzStr = PbContractDetailUtil.getJzFlagStr(mmbz, bFutures, tradeMarket, json);
                bTrade = true;
                options.add(holdingOption);
            }
        }
        if (!bTrade) {
            return;
        }

        // 缓存的成交数量信息与当前合约不符时清除
        if (holdingOption != null) {
            // A cached option for another contract is discarded. The comparison uses the plain
            // mapped code, not the TAS-converted one.
            if (!holdingOption.getTradeCode().toString().equalsIgnoreCase(tradeCodeStr)
                    || !holdingOption.getTradeMarket().toString().equalsIgnoreCase(tradeMarketStr)) {
                holdingOption = null;
            }
        }
        // Without a cached option, the first entry in the dealt list with the same code and market
        // supplies the MSSL value. This lookup uses getCurrentTradeData() without an account id.
        if (holdingOption == null) {
            PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();

            JSONArray datas = (JSONArray) data.GetStepOptionDealedList().get("data");
            if (datas == null) {
                return;
            }
            for (int i = 0; i < datas.size(); i++) {
                JSONObject json = (JSONObject) datas.get(i);
                String tradeCode = json.getAsString("63");
                String tradeMarket = json.getAsString("54");
                if (tradeCode.equalsIgnoreCase(tradeCodeStr)
                        && tradeMarket.equalsIgnoreCase(tradeMarketStr)) {
                    int dealedMSSL = PbSTD.StringToInt(json.getAsString("244"));
                    holdingOption = new PbFutureOption();
                    holdingOption.setHqMarket(hqMarketId);
                    holdingOption.setHqCode(hqCode);

                    holdingOption.setTradeMarket(tradeMarketStr);
                    holdingOption.setTradeCode(tradeCodeStr);
                    holdingOption.setMSSL(dealedMSSL);
                    break;
                }
            }
        }

        // With no MSSL source nothing is drawn, even though matching positions were found.
        if (holdingOption == null) {
            return;
        }

        // A first pass copies MSSL into each position and computes its floating gain. If the
        // latest price (field 5) is the empty placeholder, the method returns and no position line
        // is drawn.
        for (PbFutureOption position : options) {
            position.setMSSL(holdingOption.getMSSL());
            String newPrice = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
            if (newPrice.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE)) {
                return;
            }

            //如果价格不是数字，则使用前收
            if (!PbTradeDetailUtils.isNumeric(newPrice)) {
                int newprice = PbDataTools.getLastBasePrice(stockRecord);
                newPrice = PbViewTools.getStringByPrice(newprice, newprice,
                        stockRecord.PriceDecimal, stockRecord.PriceRate);
            }

            // For the gain, the quantity is net of TAS: quantity 5 with TAS 2 counts as 3.
            String positionNum = position.getCcNum().toString();
            CharSequence tasNumStr = position.getTASNum();
            int tasNum = 0;
            if (tasNumStr != null) {
                tasNum = PbSTD.StringToInt(tasNumStr.toString());
            }
            if (tasNum > 0) {
                int iPositionNum = PbSTD.StringToInt(positionNum);
                positionNum = PbSTD.IntToString(iPositionNum - tasNum);
            }

            String fdykValue = PbTradeDetailUtils.calFloatingGain(position.getMMBZ(), newPrice, position.getOriginalAveragePrice().toString(),
                    PbSTD.IntToString(position.getMSSL()), positionNum);
            // The floating gain string is formatted to 2 digits and stored on the position for the
            // label pass below.
            String fdyk = PbTradeDetailUtils.formatWithDigits(fdykValue, 2);
            position.setFDYK(fdyk);
        }

        for (PbFutureOption position : options) {
            double avgPrice = PbSTD.StringToDouble(position.getOriginalAveragePrice().toString());
            // TAS positions are placed at price 0, which the clamping conversion pins to an edge
            // of the line area.
            if (isTAS) {
                avgPrice = 0;
            }
            float yOfAvgPrice = getCordiYFromPrice((float) avgPrice);
            int lineColor;
            if (position.getMMBZ()) {
                lineColor = PbThemeManager.getInstance().getColorById("c_5_22");
            } else {
                lineColor = PbThemeManager.getInstance().getColorById("c_5_21");
            }

            linePaint.setColor(lineColor);
            // Each position gets a full-width dashed line at its average price, coloured by the
            // MMBZ flag.
            linePaint.setStrokeWidth(2);
            linePaint.setStyle(Paint.Style.STROKE);
            basePath.reset();
            basePath.moveTo(mLineLeft, yOfAvgPrice);
            basePath.lineTo(mLineRight, yOfAvgPrice);
            PathEffect effect = getHoldingPathEffect();
            linePaint.setPathEffect(effect);
            canvas.drawPath(basePath, linePaint);

            mPaint.setTextSize(mTJDFontSize);

            String positionNum = position.getCcNum().toString();
            CharSequence tasNumStr = position.getTASNum();
            int tasNum = 0;
            if (tasNumStr != null) {
                tasNum = PbSTD.StringToInt(tasNumStr.toString());
            }

            // TAS positions show the TAS quantity; the others show the quantity net of TAS, as in
            // the gain pass.
            if (isTAS) {
                positionNum = PbSTD.IntToString(tasNum);
            } else if (tasNum > 0) {
                int iPositionNum = PbSTD.StringToInt(positionNum);
                positionNum = PbSTD.IntToString(iPositionNum - tasNum);
            }

            String jzStr = position.jzStr + positionNum + "手";
            jzStr = jzStr + "   ";
            double fdyk = PbSTD.StringToDouble(position.getFDYK().toString());
            boolean isYK = fdyk >= 0;

            // The sign becomes a word: "-12.50" shows as "亏12.50" and "3.20" as "盈3.20". For TAS
            // contracts only the word and "TAS" are shown.
            String fdykStr = isYK ? "盈" + position.getFDYK() : "亏" + position.getFDYK().toString().replace("-", "");
            if (isTAS) {
                fdykStr = isYK ? "盈" + "TAS" : "亏" + "TAS";
            }

            // The label is the measured text plus 10 pixels wide and the font size plus 10 tall.
            int labelAndFdykWidth = (int) mPaint.measureText(jzStr + fdykStr) + 10;
            int fdykWidth = (int) mPaint.measureText(fdykStr);
            int labelHeight = mTJDFontSize + 10;

            RectF rectF = new RectF();
            // The label box sits just above the line, its bottom at the line's y.
            if (bHoldLineShowOnRight) {
                rectF.set(mLineRight - 10 - labelAndFdykWidth, yOfAvgPrice - labelHeight, mLineRight - 10, yOfAvgPrice);
            } else {
                rectF.set(mLineLeft, yOfAvgPrice - labelHeight, mLineLeft + labelAndFdykWidth, yOfAvgPrice);
            }

            // Near the top the box moves down to mLineTopY; near the bottom it is lifted so it
            // ends at mLineBottomY.
            if (yOfAvgPrice < mLineTopY + labelHeight) {
                rectF.offsetTo(rectF.left, mLineTopY);
            } else if (yOfAvgPrice > mLineBottomY - labelHeight) {
                rectF.offsetTo(rectF.left, mLineBottomY - labelHeight);
            }

            // The coloured border is drawn first, then the background is filled 2 pixels inside
            // it. The rect is then grown back so the text uses the full box.
            mPaint.setColor(lineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            canvas.drawRect(rectF, mPaint);

            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_20"));
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            rectF.set(rectF.left + 2, rectF.top + 2, rectF.right - 2, rectF.bottom - 2);
            canvas.drawRect(rectF, mPaint);

            rectF.set(rectF.left - 2, rectF.top - 2, rectF.right + 2, rectF.bottom + 2);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            mPaint.setTextSize(mTJDFontSize);
            // The position text fills the box up to the gain text, which is right-aligned with a 5
            // pixel margin.
            PbViewTools.DrawText(canvas, jzStr, (int) rectF.left + 5, (int) rectF.right - fdykWidth - 5, (int) rectF.top, (int) rectF.bottom, mPaint);

            if (isYK) {
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_2"));
            } else {
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_3"));
            }
            mPaint.setTextSize(mTJDFontSize);
            PbViewTools.DrawText(canvas, fdykStr, (int) rectF.right - fdykWidth - 5, (int) rectF.right, (int) rectF.top, (int) rectF.bottom, mPaint);
        }

        // mPaint is shared with other drawing, so its text size goes back to mFontSize after the
        // labels.
        mPaint.setTextSize(mFontSize);
    }

    public PathEffect getHoldingPathEffect() {
        if (holdingPathEffect == null) {
            // Dashes 36 pixels on and 12 off with phase 1, used for holding-cost lines.
            holdingPathEffect = new DashPathEffect(new float[]{36, 12}, 1);
        }
        return holdingPathEffect;
    }

    /**
     * 绘制委托线
     *
     * @param canvas
     * @param codeInfo
     * @param stockRecord
     */
    public void drawEntrustLine(Canvas canvas, PbCodeInfo codeInfo, PbStockRecord stockRecord) {
        // Needs the preference, supportEntrustLine, both inputs and a supported login type. Orders
        // come from the first online account of that type.
        boolean entrustLineSetting = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);

        if (!supportEntrustLine() || !entrustLineSetting) {
            return;
        }

        if (codeInfo == null || stockRecord == null) {
            return;
        }
        //兼容指数等类型
        if (codeInfo.GroupFlag == 0 && stockRecord.GroupFlag != 0) {
            codeInfo.GroupFlag = stockRecord.GroupFlag;
        }
        String loginType = PbDataTools.getTradeLoginType(codeInfo.MarketID, codeInfo.GroupFlag);
        if (!isTradeLoginSupported(loginType)) {
            return;
        }

        ArrayList<Integer> arrCid = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if (arrCid != null && !arrCid.isEmpty()) {
            int cid = arrCid.get(0);
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
            // Orders and code mapping both use the account found by cid.
            ArrayList entrustBuySellList = tradeData.GetDRWT_CD();
            // Without an order list nothing is drawn; orders for other codes or markets are
            // skipped one by one.
            if (entrustBuySellList == null) {
                return;
            }
            JSONObject json;
            short hqMarketId = codeInfo.MarketID;
            String hqCode = codeInfo.ContractID;
            String tradeMarketStr = PbTradeData.GetTradeMarketFromHQMarket(hqMarketId, codeInfo.GroupFlag);
            String tradeCodeStr = tradeData.GetTradeCodeFromHQCode(hqCode, hqMarketId);

            //遍历委托列表，绘制当前合约的委托
            for (int j = 0; j < entrustBuySellList.size(); j++) {
                json = (JSONObject) entrustBuySellList.get(j);
                String tradeCode = json.getAsString("63");
                String tradeMarket = json.getAsString("54");

                if (!tradeCode.equalsIgnoreCase(tradeCodeStr)
                        || !tradeMarket.equalsIgnoreCase(tradeMarketStr)) {
                    continue;
                }
                // Set to 1 when the value under key "112" is 0; it picks which quote field prices
                // a market order.
                int mmbz = PbSTD.StringToValue(json.getAsString("112")) == 0 ? 1 : 0;

                String tradeStateStr = PbTradeDetailUtils.getTradeDirection(json);

                String cprice = json.getAsString("129");
                float price = 0;
                try {
                    // An unparsable price leaves 0, which places the line at the pinned y of price
                    // 0.
                    price = PbSTD.StringToValue(cprice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String type = json.getAsString("40");
                //委托类别为'1'时按市价处理
                String casePriceType = String.valueOf('1');
                // Order type "1" is labelled as a market order and placed at a quote price
                // instead: field 70 when mmbz is 1, field 71 otherwise.
                if (casePriceType.equalsIgnoreCase(type)) {
                    tradeStateStr = "市价 " + tradeStateStr;
                    price = mmbz != 0 ? PbViewTools.getPriceByFieldNo(70, stockRecord) : PbViewTools.getPriceByFieldNo(71, stockRecord);
                }
                int wtsl = PbSTD.StringToInt(json.getAsString("130"));
                tradeStateStr += String.valueOf(wtsl) + "手";
                float yValue = getCordiYFromPrice(price);

                int lineColor = PbThemeManager.getInstance().getColorById("c_5_30");
                linePaint.setColor(lineColor);
                // Pending orders are drawn as solid 2 pixel lines with the effect cleared; each
                // gets its own label with no overlap avoidance between orders.
                linePaint.setStrokeWidth(2);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setPathEffect(null);
                canvas.drawLine(mLineLeft, yValue, mLineRight, yValue, linePaint);
                mPaint.setTextSize(mTJDFontSize);

                // The label box is 40 pixels tall and hangs below the line. padding centres the
                // text vertically: font 24 gives (40 - 24) / 2 = 8, and fonts above 40 give 0.
                int rectWidth = (int) mPaint.measureText(tradeStateStr) + 10;
                int padding = (40 - mTJDFontSize) / 2;
                if (padding < 0) {
                    padding = 0;
                }
                RectF rectF = new RectF();
                if (bHoldLineShowOnRight) {
                    rectF.set(mLineRight - 10 - rectWidth, yValue, mLineRight - 10, 40 + yValue);
                } else {
                    rectF.set(mLineLeft, yValue, mLineLeft + rectWidth, 40 + yValue);
                }
                // A line within 40 pixels of the top or bottom moves its box back inside the line
                // area.
                if (yValue < mLineTopY + 40) {
                    rectF.offsetTo(rectF.left, mLineTopY);
                } else if (yValue > mLineBottomY - 40) {
                    rectF.offsetTo(rectF.left, mLineBottomY - 40);
                }

                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_29"));
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rectF, mPaint);
                mPaint.setStrokeWidth(0);
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
                mPaint.setTextSize(mTJDFontSize);
                PbViewTools.DrawText(canvas, tradeStateStr, (int) rectF.left + 5, (int) rectF.right - 5, (int) rectF.top + padding, (int) rectF.bottom - padding, mPaint);
            }

            // Text size is restored only when an online account was found, since that is the only
            // path that changes it.
            mPaint.setTextSize(mFontSize);
        }
    }

    /**
     * 是否支持绘制委托线
     */
    public boolean supportEntrustLine() {
        // Pending-order lines are allowed here; drawEntrustLine also checks the user preference.
        return true;
    }

    /**
     * 是否支持绘制持仓线
     */
    public boolean supportHoldingLine() {
        // Holding lines are allowed here; drawHoldingLine also checks the user preference.
        return true;
    }

    /**
     * 右侧坐标留白，便于查看最后一柱的坐标信息
     */
    public float getXRightPadding() {
        // No right padding here, so calculateXCordOffset uses the full plot width.
        return 0;
    }

    /**
     * 返回第一个柱子的起始坐标
     */
    public float getDrawStart() {
        // The first bar starts one pixel right of the offset left edge.
        return mLineLeft + xCordOffset + 1;
    }

    public int getSpaceOfSub() {
        // Space for a sub-view's index title: one font height plus 4 dp, or 0 when titles are
        // hidden.
        if (!isShowSubIndexName()) {
            return 0;
        }

        return mFontH + PbViewTools.dip2px(getContext(), 4);
    }

    public boolean isShowSubIndexName() {
        return true;
    }

    public int getBottomTimeHeight() {
        // Reserves one font height for the time axis when it is shown.
        if (isShowBottomTime()) {
            return mFontH;
        }
        return 0;
    }

    public int getTopOfMain() {
        if (drawAR0 != null) {
            return drawAR0.top;
        }

        return 0;
    }

    public int getBottomOfMain() {
        if (drawAR0 != null) {
            return drawAR0.bottom;
        }

        return 0;
    }

    public int getLeftOfMain() {
        return mLineLeft;
    }

    public int getRightOfMain() {
        return mLineRight;
    }

    public int getLastDrawRight() {
        // One pixel past the last bar, matching getDrawStart's one-pixel shift.
        return (int) (xEnd + 1);
    }

    public int getLastDrawBottom() {
        // With no sub-views the main area's bottom is used, so drawAR0 must exist then.
        if (subViews.size() > 0) {
            return subViews.get(subViews.size() - 1).bottom;
        }

        return drawAR0.bottom;
    }

    public int getFirstDrawLeft() {
        return mLineLeft;
    }

    public int getFirstDrawTop() {
        return drawAR0.top;
    }

    public int getTimeTextBottom() {
        return getLastDrawBottom();
    }

    public float getSeparateWidth() {
        // The gap between bars is a quarter of the bar width (see STEP_DIV).
        return m_iItemWidth / STEP_DIV;
    }

    public float getStepWidth() {
        // Distance from one bar's left edge to the next bar's left edge.
        return m_iItemWidth + getSeparateWidth();
    }


    public PbDrawLimit getDrawLimit(int i) {
        // Index 0 is the main area and 1..n are sub-views. An out-of-range index falls back to the
        // main area, so i 2 with one sub-view returns drawAR0.
        if (i == 0) {
            return drawAR0;
        }

        if (i > 0 && subViews != null && i - 1 < subViews.size()) {
            return subViews.get(i - 1);
        }

        return drawAR0;
    }

    @Override
    public PbDrawLimit getLimit() {
        // The drawing limit reported through the override is always the main area.
        return drawAR0;
    }

    public int getLimitLeft() {

        return getFirstDrawLeft();
    }

    @Override
    public PbStockRecord getStockRecord() {
        // No stock record here, so the price rate and decimals are 0 and the holding and order
        // painters return early.
        return null;
    }

    @Override
    public PbFFView getMagnifierSourceKline() {
        // This view serves as its own magnifier source.
        return this;
    }

    public int getLimitRight() {
        return getLastDrawRight();
    }

    public int[] getMiddleYPrice(int i) {
        // Returns an empty array here.
        return new int[0];
    }

    public boolean isPortrait() {
        // Portrait here; initStrokeWidth uses it for the volume stroke.
        return true;
    }

    public PbDrawLimit getLastSubView() {
        // Falls back to the main area when there are no sub-views.
        if (subViews != null && subViews.size() > 0) {
            return subViews.get(subViews.size() - 1);
        }
        return drawAR0;
    }

    public boolean isShowBottomTime() {
        return true;
    }

    public boolean isDayCycle(int cycle) {
        return PbFFConstants.isDayCycle(cycle);
    }


    public double getXScale() {
        return drawAR0 != null ? drawAR0.XScale : 0;
    }

    public double getYScale() {
        return drawAR0 != null ? drawAR0.YScale : 0;
    }

    public float getItemWidth() {
        // Bar width comes from the stored scale setting, not from this view's fields.
        return PbContractDetailUtil.getKLineWidthAfterScale(getContext());
    }

    public int getSubViewHeight() {
        // Each of the showSubViewNum + 1 areas reserves one title band, and the remaining height
        // is split into ratio + count shares. Height 800, font 20, 2 sub-views and a ratio of 3
        // give (800 - 60) / 5 = 148. With titles hidden the bands are 0, and with no sub-views the
        // result is 0.
        int textBottomHeight = this.mFontH;
        if (this.mFontH == 0) {
            textBottomHeight = PbViewTools.dip2px(getContext(), 10);
        }
        if (!isShowSubIndexName()) {
            textBottomHeight = 0;
        }
        if (showSubViewNum < 1) {
            return 0;
        }
        return (int) ((mClientRect.height() - textBottomHeight * (showSubViewNum + 1)) / (PbFFConstants.getMainSubViewHeightRatio() + showSubViewNum));
    }


    public int getSubViewSize() {
        if (subViews != null) {
            return subViews.size();
        }
        return 0;
    }

    public void setIpLineTrade(PbLineTradeDataInjector injector) {
        this.lineTradeInjector = injector;
    }

    public int getLineMode() {
        // -1 means no injector is set; otherwise the injector's edit mode is returned.
        int mode = -1;
        if (lineTradeInjector != null) {
            mode = lineTradeInjector.getEditMode();
        }
        return mode;
    }

    public boolean isDrawTJDTradeLineShow() {
        // User preference for showing the conditional-order line in browse mode; it defaults to
        // shown.
        boolean bShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true);
        return bShow;
    }

    public int getDefaultSignalColor() {
        // Theme colour for signals that have no colour of their own.
        return PbThemeManager.getInstance().getColorById("c_22_17");
    }

    public boolean drawTJDPriceRect() {
        return true;
    }

    public boolean supportZSZYLine() {
        return true;
    }

    public boolean isLineShow() {
        // User preference for showing drawing-tool lines; drawLines checks it first.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_SHAPE_LINE_SHOW", true);
    }

    /**
     * 画条件单交易线及其价格标签
     *
     * @param canvas
     * @param lineInjector
     */
    public void drawTJDTradeLine(Canvas canvas, PbLineTradeDataInjector lineInjector) {
        // Draws nothing without an injector or trade data.
        if (lineInjector == null) {
            return;
        }

        PbLineTradeModel tradeData = lineInjector.getLineTradeData();

        if (tradeData == null) {
            return;
        }

        int color = 0;
        int mode = lineInjector.getEditMode();

        //如果是浏览模式，并且没有数据，或者设置为不显示，则直接返回
        if (mode == 1) {
            // Browse mode hides an empty order and obeys the preference; edit and drag always
            // draw, so the user can see the line they are moving.
            if (tradeData.isEmpty()) {
                return;
            }

            if (!isDrawTJDTradeLineShow()) {
                return;
            }
        }

        //拿线价格，换算为线的y
        float y = getLineTradeTouchY(lineInjector);

        // y comes from getLineTradeTouchY and is already clamped, so the line is drawn whenever it
        // has a value.
        if (y >= mLineTopY && y <= mLineBottomY) {
            //绘制矩形
            int bgRectColor;
            // The box colour is chosen by direction: opening buys, opening sells and everything
            // else (closing) each have their own colour. A paused order overrides this below.
            if (tradeData.isOpen() && tradeData.isBuy()) {
                bgRectColor = PbFFConstants.getTJDBuyRectColor();
            } else if (tradeData.isOpen() && tradeData.isSell()) {
                bgRectColor = PbFFConstants.getTJDSellRectColor();
            } else {
                bgRectColor = PbFFConstants.getTJDOffsetRectColor();
            }

            // Drag and edit use a solid 3 pixel line; browse uses the dashed TJD effect at 2
            // pixels. Any other mode keeps linePaint's current style.
            if (mode == 3 || mode == 2) { // 拖动或编辑模式
                color = PbThemeManager.getInstance().getColorById("c_5_19");
                linePaint.setColor(color);
                linePaint.setStrokeWidth(3);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setPathEffect(null);
            } else if (mode == 1) { // 浏览模式
                color = PbThemeManager.getInstance().getColorById("c_5_28");
                linePaint.setColor(color);
                linePaint.setStrokeWidth(2);
                linePaint.setStyle(Paint.Style.STROKE);
                PathEffect effect = getTjdPathEffect();
                linePaint.setPathEffect(effect);
            }

            //画线
            basePath.reset();
            basePath.moveTo(mLineLeft, y);
            basePath.lineTo(mLineRight, y);
            canvas.drawPath(basePath, linePaint);

            // In edit mode three filled circles of radius 13, 10 and 7 at the line's centre draw a
            // ring-shaped handle, with the middle one in the TJD circle colour.
            if (mode == 2) {
                //画圆
                circlePaint.setAntiAlias(true);
                circlePaint.setColor(color);
                canvas.drawCircle((mLineLeft + mLineRight) / 2, y, 13, circlePaint);
                circlePaint.setColor(PbFFConstants.getTJDCircleColor());
                canvas.drawCircle((mLineLeft + mLineRight) / 2, y, 10, circlePaint);
                circlePaint.setColor(color);
                canvas.drawCircle((mLineLeft + mLineRight) / 2, y, 7, circlePaint);
            }

            if (drawTJDPriceRect()) {
                mPaint.setTextSize(mTJDFontSize);
                StringBuilder textBuffer = new StringBuilder();
                // Label height is the font size plus 16 pixels; the box hangs below the line.
                int labelHeight = mTJDFontSize + 6 + 10;

                if (tradeData.isPaused()) {
                    bgRectColor = PbThemeManager.getInstance().getColorById("c_5_27");

                    textBuffer.append("暂停 ");
                }

                if (mode == 3 || mode == 2) {
                    //价格 translate price by price precision
                    String price = getFormattedDecimalPrice(tradeData.value);
                    // Only drag and edit show the price; getFormattedDecimalPrice returns "--"
                    // here and null becomes an empty string.
                    textBuffer.append(price == null ? "" : price);
                }

                // text first holds only the pause and price prefix; an order that is neither
                // opening nor closing shows just that.
                String text = textBuffer.toString();

                if (tradeData.isOpen()) {
                    if (textBuffer.length() > 0) {
                        textBuffer.append(", ");
                    }

                    textBuffer.append(tradeData.isBuy() ? "买" : "");
                    textBuffer.append(tradeData.isSell() ? "卖" : "");
                    textBuffer.append(tradeData.volume);
                    textBuffer.append("手");

                    text = textBuffer.toString();
                } else if (tradeData.isOffset()) {
                    if (textBuffer.length() > 0) {
                        textBuffer.append(", ");
                    }

                    //平[多/空]*****手
                    textBuffer.append("平");
                    // A closing sell is labelled "平多" and any other closing order "平空", followed
                    // by the volume and "手".
                    textBuffer.append(tradeData.isSell() ? "多" : "空");
                    textBuffer.append(tradeData.volume);
                    textBuffer.append("手");

                    text = textBuffer.toString();
                }

                int rectWidth = (int) mPaint.measureText(text) + 20;

                RectF rectF = new RectF();
                // Only browse mode follows the right-side setting; during edit and drag the label
                // stays at mLineLeft.
                if (bHoldLineShowOnRight && mode == 1) {
                    rectF.set(mLineRight - 10 - rectWidth, y, mLineRight - 10, labelHeight + y);
                } else {
                    rectF.set(mLineLeft, y, mLineLeft + rectWidth, labelHeight + y);
                }

                if (y < mLineTopY) {
                    rectF.offsetTo(rectF.left, mLineTopY);
                } else if (y > mLineBottomY) {
                    rectF.offsetTo(rectF.left, mLineBottomY);
                }
                mPaint.setColor(bgRectColor);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

                canvas.drawRect(rectF, mPaint);
                mPaint.setStrokeWidth(0);
                mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_4"));
                mPaint.setTextSize(mTJDFontSize);
                PbViewTools.DrawText(canvas, text, (int) rectF.left + 10, (int) rectF.right - 10, (int) rectF.top, (int) rectF.bottom, mPaint);
            }
        }
        // Always restores mPaint's text size, even on paths that did not change it.
        mPaint.setTextSize(mFontSize);
    }

    public float getLineTradeTouchY(PbLineTradeDataInjector lineInjector) {
        // In edit and browse modes y is recomputed from the stored price. In drag mode the last
        // finger y set by onMoveTradeLine is returned.
        if (lineInjector.getEditMode() == 2 || lineInjector.getEditMode() == 1) {
            PbLineTradeModel lineTradeData = lineInjector.getLineTradeData();
            mCurrentTouchY = getCordiYFromPriceString(lineTradeData.value);
        }
        return mCurrentTouchY;
    }

    public void drawZSZYLine(Canvas canvas, PbTJDDataInterface tjdDataInjector) {
        // Needs both the preference and supportZSZYLine; it then draws every untriggered
        // stop-loss/take-profit entry.
        boolean bShow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_ZSZY_LINE_SHOW", true);
        if (!supportZSZYLine() || !bShow) {
            return;
        }
        if (tjdDataInjector == null) {
            return;
        }

        List<Object> data = tjdDataInjector.getUntriggerZSZY();
        if (data == null || data.size() == 0) {
            return;
        }

        // The dashed style is set once for all lines; the labels share mPaint at the TJD font
        // size.
        linePaint.setStrokeWidth(PbViewTools.dip2px(getContext(), 1));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(getZSZYPathEffect());
        linePaint.setColor(getZSZYLineColor());
        StringBuilder text = new StringBuilder();

        basePath.reset();

        // Holds the boxes already placed, in data order, so each new label can step aside from
        // earlier ones.
        ArrayList<RectF> rectSorted = new ArrayList<>();

        mPaint.setTextSize(mTJDFontSize);
        int rectHeight = mTJDFontSize + 10 + 6;

        for (Object lineTradeData : data) {
            if (lineTradeData == null || !(lineTradeData instanceof PbLineTradeModel)) {
                continue;
            }
            //拿线价格，换算为线的y
            PbLineTradeModel tradeData = (PbLineTradeModel) lineTradeData;

            // Entries are placed by their absolute stop-loss or take-profit price; an entry with
            // neither shows at price 0.
            String zhieval = getZSZYPriceString(tradeData);

            float zhiYval = getCordiYFromPriceString(zhieval);
            if (zhiYval >= mLineTopY && zhiYval <= mLineBottomY) {
                basePath.reset();
                basePath.moveTo(mLineLeft, zhiYval);
                basePath.lineTo(mLineRight, zhiYval);
                canvas.drawPath(basePath, linePaint);

                text.delete(0, text.length());

                if (tradeData.isPaused()) {
                    text.append("暂停 ");
                }

                text.append(getZSZYPriceString(tradeData) + ", ");
                //止盈 止损
                if (tradeData.isAbsoluteStopProfit()) {
                    // The label reads "price, 止盈N手" or "price, 止损N手", with "暂停 " in front when the
                    // entry is paused.
                    text.append("止盈");
                } else {
                    text.append("止损");
                }
                text.append(tradeData.volume + "手");

                String textNow = text.toString();

                int rectWidth = (int) mPaint.measureText(textNow) + 20;

                RectF rectF = new RectF();

                // Labels of lines less than one box height apart are placed side by side, inside
                // [mLineLeft, mLineRight].
                float left = calcLineTradeLabelLeft(true, rectSorted, zhiYval, rectHeight, rectWidth);

                rectF.set(left, zhiYval, left + rectWidth, rectHeight + zhiYval);

                if (zhiYval < mLineTopY) {
                    rectF.offsetTo(rectF.left, mLineTopY);
                } else if (zhiYval > mLineBottomY) {
                    rectF.offsetTo(rectF.left, mLineBottomY);
                }

                // The box is recorded before it is drawn, so later entries avoid it.
                rectSorted.add(rectF);

                int bgRectColor = getZSZYRectBgColor(tradeData);
                mPaint.setColor(bgRectColor);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRect(rectF, mPaint);
                mPaint.setStrokeWidth(0);
                mPaint.setColor(getZSZYTextColor());
                mPaint.setTextSize(mTJDFontSize);
                PbViewTools.DrawText(canvas, textNow, (int) rectF.left + 10, (int) rectF.right - 10, (int) rectF.top, (int) rectF.bottom, mPaint);
            }
        }

        mPaint.setTextSize(mFontSize);
    }

    public String getZSZYPriceString(PbLineTradeModel tradeData) {
        // Stop loss is checked before take profit; an entry with neither formats 0.0 with the
        // stock's decimals.
        float value = 0.0f;
        if (tradeData.isAbsoluteStopLoss()) {
            value = tradeData.StopLossPrice;
        } else if (tradeData.isAbsoluteStopProfit()) {
            value = tradeData.StopProfitPrice;
        }
        return PbViewTools.getStringByFloatPrice(value, getPriceDecimal());
    }

    public int getZSZYTextColor() {
        // Theme colour for the stop-loss/take-profit label text.
        return PbThemeManager.getInstance().getColorById("c_21_9");
    }

    public int getZSZYLineColor() {
        // Theme colour shared by every stop-loss/take-profit line.
        return PbThemeManager.getInstance().getColorById("c_5_28");
    }

    public int getZSZYRectBgColor(PbLineTradeModel tradeData) {
        // Paused wins over take profit; everything else gets the stop-loss colour.
        int bgRectColor;
        if (tradeData.isPaused()) { //暂停
            bgRectColor = PbThemeManager.getInstance().getColorById("c_5_27");
        } else if (tradeData.isAbsoluteStopProfit()) { //止盈
            bgRectColor = PbThemeManager.getInstance().getColorById("c_24_19");
        } else { //止损
            bgRectColor = PbThemeManager.getInstance().getColorById("c_24_20");
        }
        return bgRectColor;
    }

}
