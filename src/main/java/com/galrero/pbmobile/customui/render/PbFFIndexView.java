/*
 * Draws technical indicators on a K-line chart: a main area (drawAR0) above and stacked sub areas
 * below, each a PbDrawLimit bound to one IPAbsIndexData. updateIndexData stores the indicator
 * list, bindIndexImplToArea assigns entries to areas, and values are computed from the subclass's
 * getIndexInputRecords and cached in each area's computed array when cache mode is on. drawIndex
 * chooses a main or sub path; a sub area gets its scale from the visible min/max, then a title
 * row, overlays, dashed reference lines, one series per OutputType entry and y labels. Title parts
 * share a per-area cursor (indexStringEndX/Y) and a running color index, so they must be drawn in
 * order. Paints, basePath and mRectTemp are shared fields, so each drawing method sets the style
 * it needs before use.
 */
package com.galrero.pbmobile.customui.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.pbmobile.customui.render.index.IPAbsIndexData;
import com.galrero.pbmobile.customui.render.index.PbIndexSelection;
import com.galrero.pbmobile.customui.render.index.indexgraph.GGCPIndex;
import com.galrero.pbmobile.customui.render.index.indexgraph.IndexDrawInterface;
import com.galrero.pbmobile.customui.render.index.indexgraph.MAIndex;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.customui.render.index.indexgraph.SARIndex;
import com.galrero.pbmobile.settings.PbKLineStyleSettingActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract base that adds indicator binding, scaling and drawing to PbFFView; subclasses supply
 * the K-line records, and the padding, countdown width and bias hooks here return 0.
 */
public abstract class PbFFIndexView extends PbFFView {

    /**
     * Entry 0 is bound to the main area and entry k+1 to sub area k; see bindIndexImplToArea.
     */
    public ArrayList<IPAbsIndexData> indexDataList;
    /**
     * Set to the first list entry by bindIndexImplToArea when a main area exists; getMainIndex
     * returns null until then.
     */
    public IPAbsIndexData ipMainIndex;
    public PbIndexSelection indexSelection;

    /**
     * When true, drawing reuses each area's computed values, which reCalculateIndexData and
     * onTouchArea refresh; when false, drawSubIndex recomputes every sub area on every draw.
     */
    public boolean cacheIndexMode = true;

    /**
     * Created on first use by drawCountDown and then kept; only its color changes between draws.
     */
    public Paint countPaint;

    public boolean showCountDown;
    /**
     * Measured along with the main titles in splitTitleLines and drawn at the right end of the
     * last title row when showCountDown is set.
     */
    public String countDownText;
    /**
     * TitleColors color the main-area value titles, CurveColors the main-area series by output
     * index, and subCurveColors is the same array as CurveColors, consumed in order by sub-area
     * titles and curves.
     */
    public int[] TitleColors;
    public int[] CurveColors;
    public int[] subCurveColors;

    /**
     * High and low of the visible K-line records, set by getCeilMainValue before indicator values
     * and padding widen the range.
     */
    public int mMaxPrice, mMinPrice;
    public int mMaxPriceKlineIndex, mMinPriceKlineIndex;
    /**
     * Shared by drawDashPath for both the zero line and the horizontal reference lines.
     */
    public Paint dashPaint = new Paint();

    /**
     * Reused by trimTitlesToWidth, which sets its text size before each measurement.
     */
    public Paint measurePaint = new Paint();//测量文字位置的paint

    /**
     * Gap in pixels after each title segment, also used between the name box and the parameters
     * text.
     */
    public int titlePadding;

    public final int maxTitleNum = 12;

    /**
     * Fills the background box behind a clickable indicator name in drawTitleBackground.
     */
    public Paint mTitleNamePaint;

    /**
     * Loaded on demand the first time a clickable name is drawn and reloaded on theme change.
     */
    public Bitmap selectionIcon;
    /**
     * Receives taps on a sub area's name; while null, the selection icon is not drawn either.
     */
    public AreaClickListener areaClickListener;

    /**
     * Sets colors and item width, reads the title padding, starts the visible window at record 0
     * and applies the configured sub-area count; TAG takes the concrete subclass name so log lines
     * identify it.
     */
    public PbFFIndexView(Context context) {
        super(context);
        setColors();
        initItemWith();
        titlePadding = PbFFConstants.getIndexTitlePadding(getContext());
        m_iStart = 0;
        mTitleNamePaint = new Paint();
        initSubViewState();
        TAG = getClass().getName();

    }

    /**
     * Recomputes values for the main area and every sub area, forcing a fresh calculation even
     * where cached values exist.
     */
    private void refreshAllLimitData() {
        if (drawAR0 != null) {
            refreshLimitData(drawAR0);
        }

        if (subViews != null && subViews.size() > 0) {
            for (PbDrawLimit limit : subViews) {
                refreshLimitData(limit);
            }
        }
    }

    private void loadSelectionIcon() {
        selectionIcon = PbThemeManager.getInstance().getBitmapByResourceId("pb_index_selection_icon");
    }

    public void setColors() {
        TitleColors = PbFFConstants.getTitleColors();
        CurveColors = PbFFConstants.getCurveColors();
        subCurveColors = CurveColors;
    }

    private int getSARLongColor() {
        return PbThemeManager.getInstance().getColorById("c_25_4");
    }

    private int getSARShortColor() {
        return PbThemeManager.getInstance().getColorById("c_25_5");
    }

    private int getScreenYOffset(int yOffset) {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        return location[1] + yOffset;
    }

    /**
     * 绘制K线图上面的 均线值
     *
     * @param canvas
     * @param limit
     */
    public void drawMainTitle(Canvas canvas, PbDrawLimit limit, IndexDrawInterface idi,
                              double[][] data) {

        if (idi == null || idi.getBean() == null) {
            return;
        }

        if (limit == null) {
            return;
        }

        if (m_iIndex < 0) {
            PbLog.d("INDEX<0", "drawMainTitle index < 0");
            return;
        }

        // MA titles use formatted strings and start at TitleColors[2], skipping the first two
        // title colors; other indicators use raw titles starting at color 0.
        if (idi instanceof MAIndex) {//均线
            List<String> valTitles = idi.getFormatTitleStrings(data, m_iIndex, getStockRecord());
            drawMainTitleString(canvas, mLineLeft, valTitles, TitleColors, limit, titlePadding,
                    2);

        } else {

            List<String> valTitles = idi.getTitles(data, m_iIndex, getStockRecord());
            drawMainTitleString(canvas, mLineLeft, valTitles, TitleColors, limit, titlePadding,
                    0);
        }

    }

    /**
     * 绘制K线上面的各个均线的数据显示
     *
     * @param canvas       画布
     * @param off          偏移量
     * @param valTitles    均线值列表
     * @param valTitleCors 颜色
     * @param limit        绘制区域
     * @param step         标题间距
     * @param offset       起始颜色索引
     */
    public void drawMainTitleString(Canvas canvas, int off, List<String> valTitles, int[] valTitleCors,
                                    PbDrawLimit limit, int step, int offset) {
        // Without colors nothing is drawn and limit.top keeps its old value.
        if (valTitleCors == null || valTitleCors.length == 0) {
            return;
        }

        int startY = mClientRect.top;
        int startX = off;
        // Titles are wrapped into rows that fit the chart width; the row count then sets how far
        // the plot area is pushed down.
        ArrayList<List<String>> splitTitles = splitTitleLines(valTitles, step,
                getCountDownTextWidth());
        if (splitTitles == null) {
            return;
        }

        // The plot starts below the title rows: two rows with mFontH 20 give limit.top =
        // mClientRect.top + 40, and mLineTopY follows it.
        limit.top = startY + splitTitles.size() * mFontH;
        mLineTopY = limit.top;
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidthText);
        // One color index runs across all rows, so each non-empty title takes the next color and
        // empty strings take none; a row stops once the colors run out.
        int colorIndex = offset;

        for (List<String> lineTitles : splitTitles) {//行
            mPaint.setTextAlign(Paint.Align.LEFT);
            startX = off;
            for (int j = 0; j < lineTitles.size(); j++) {//列
                if (!TextUtils.isEmpty(lineTitles.get(j))) {
                    if (colorIndex >= valTitleCors.length) {
                        break;
                    }
                    mPaint.setColor(valTitleCors[colorIndex]);
                    PbViewTools.DrawText(canvas, lineTitles.get(j), startX, mLineRight, startY, 0,
                            mPaint);
                    // The next title starts after the measured text width plus the step gap.
                    startX += (int) mPaint.measureText(lineTitles.get(j)) + step;
                    colorIndex++;
                }
            }

            startY += mFontH;
        }

        // startY now lies one row below the last title row; drawCountDown steps back one font
        // height to draw on that last row.
        drawCountDown(canvas, startY);
    }

    /**
     * Draws countDownText right-aligned to mLineRight on a filled box one font height tall.
     * Example: mLineRight 500, text width 60 and padding 8 put the text at x 432 and the box from
     * 424 to 500.
     */
    private void drawCountDown(Canvas canvas, int startY) {
        if (!isDrawCountdown() || TextUtils.isEmpty(countDownText)) {
            return;
        }
        if (countPaint == null) {
            countPaint = new Paint();
            if (mCountDownFontSize == 0) {
                mCountDownFontSize = PbFFConstants.getCountFont(this.getContext());
            }
            countPaint.setTextSize(mCountDownFontSize);
            countPaint.setTextAlign(Paint.Align.LEFT);
            countPaint.setStyle(Paint.Style.FILL);
            countPaint.setAntiAlias(true);
        }

        countPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        int lineRight = mLineRight;
        int startX = (int) (lineRight - countPaint.measureText(countDownText) -
                getCountLeftRightPadding());

        int rectLeft = startX - getCountLeftRightPadding();
        int rectTop = startY - mFontH;
        // The box is filled first in a second theme color, and the text color is restored
        // afterwards so the text lands on top of the box.
        countPaint.setColor(PbThemeManager.getInstance().getColorById("c_24_12"));
        canvas.drawRect(rectLeft, rectTop, lineRight, rectTop + mFontH, countPaint);

        countPaint.setColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        PbViewTools.DrawText(canvas, countDownText, startX, lineRight, startY - mFontH, 0, countPaint);

    }

    /**
     * Splits titles into rows by adding each measured width plus step; when the sum passes
     * mLineRight - mLineLeft at index i, titles before i form a row and the sum restarts at 0.
     * Example: four titles of 110 px, step 0, width 300: at i=2 the sum is 330, so [0,1] becomes a
     * row and preIndex is 2; after the loop [2,3] is the last row. Null or empty input returns
     * null, and the caller then draws nothing.
     */
    private ArrayList<List<String>> splitTitleLines(List<String> valTitles, int step,
                                                    int countWidth) {
        if (valTitles == null || valTitles.isEmpty()) {
            return null;
        }
        ArrayList<List<String>> ret = new ArrayList<>();
        Paint tmpPaint = new Paint();
        tmpPaint.setTextSize(mFontSize);
        int indexWidth = mLineRight - mLineLeft;
        int currentWidth = 0;
        int preIndex = 0;
        List<String> titles = new ArrayList<>();
        titles.addAll(valTitles);
        // The countdown text is measured with the titles so it can force a wrap, but it is never
        // placed in a returned row; drawCountDown draws it separately.
        if (!TextUtils.isEmpty(countDownText)) {
            titles.add(countDownText);
        }
        for (int i = 0; i < titles.size(); i++) {
            currentWidth += (tmpPaint.measureText(titles.get(i)) + step);
            if (currentWidth > indexWidth) {
                ret.add(valTitles.subList(preIndex, Math.min(i, valTitles.size())));

                preIndex = i;
                currentWidth = 0;
            }
        }

        // preIndex still 0 means no break happened, so every title fits on one row.
        if (preIndex == 0) {
            //只有一行
            ret.add(valTitles);
        } else if (preIndex < valTitles.size()) {
            ret.add(valTitles.subList(preIndex, valTitles.size()));
        } else if (preIndex == valTitles.size()) {
            //倒计时文字单独占一行时，用空白行占位
            if (!TextUtils.isEmpty(countDownText)) {
                // When only the countdown text overflowed, a row of blanks is added so the caller
                // still reserves a row for it.
                ArrayList<String> spaceList = new ArrayList<>();
                spaceList.add("   ");
                ret.add(spaceList);
            }
        }

        return ret;

    }

    /**
     * Draws value titles from the area's title cursor, advances indexStringEndX past them and
     * returns the next unused color index, so chained calls continue the color sequence.
     */
    public int drawSubTitleString(Canvas canvas, PbDrawLimit limit, List<String> valTitles,
                                  int[] valTitleCors, int colorIndex) {

        int startX = limit.indexStringEndX;
        int startY = limit.indexStringEndY;
        int padding = titlePadding;
        // Titles are first cut to what fits the chart width; see trimTitlesToWidth.
        List<String> newTitles = trimTitlesToWidth(valTitles, valTitleCors, padding);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < newTitles.size(); j++) {
            if (!TextUtils.isEmpty(newTitles.get(j))) {
                if (colorIndex >= valTitleCors.length) {
                    break;
                }
                mPaint.setColor(valTitleCors[colorIndex]);
                PbViewTools.DrawText(canvas, newTitles.get(j), startX, mLineRight, startY, 0, mPaint);
                startX += (int) mPaint.measureText(newTitles.get(j)) + padding;
                colorIndex++;
            }
        }
        limit.indexStringEndX = startX;

        return colorIndex;
    }

    /**
     * Keeps titles up to and including the one whose width first pushes the running sum past
     * mLineRight - mLineLeft; the sum starts at mLineLeft, empty titles are skipped but kept in
     * place, and scanning stops at an index with no color. Example: mLineLeft 10, mLineRight 310,
     * three titles of 120 px, step 0: sums 130, 250, 370; the third passes 300, so all three are
     * kept. Null or empty titles or colors return the input unchanged.
     */
    private List<String> trimTitlesToWidth(List<String> valTitles, int[] valTitleCors, int step) {
        if (valTitles == null || valTitles.isEmpty() || valTitleCors == null || valTitleCors.length == 0) {
            return valTitles;
        }
        measurePaint.setTextSize(mFontSize);
        int maxWidth = mLineRight - mLineLeft;
        float currentWidth = mLineLeft;
        int endposition = 0;
        for (int i = 0; i < valTitles.size(); i++) {
            if (TextUtils.isEmpty(valTitles.get(i))) {
                continue;
            }

            if (i >= valTitleCors.length) {
                break;
            }

            currentWidth += measurePaint.measureText(valTitles.get(i)) + step;
            //超出宽度的那一项仍保留
            endposition = i;
            if (currentWidth > maxWidth) {
                break;
            }

        }

        // subList returns a view backed by the caller's list, not a copy.
        valTitles = valTitles.subList(0, endposition + 1);

        return valTitles;
    }

    /**
     * 绘制Index的title，如MA(5):0
     *
     * @param canvas  画布
     * @param limit   限制区域
     * @param idi     PbFFIndex的Index对象
     * @param data    某一指标值数据
     * @return int index
     */
    public int drawIndexTitleString(Canvas canvas, PbDrawLimit limit, IndexDrawInterface idi,
                                    double[][] data) {
        // Formats the values at the current index m_iIndex and draws them in subCurveColors
        // starting at the area's titleColorOffset; the return value is the next color index.
        return drawSubTitleString(canvas, limit,
                idi.getFormatTitleStrings(data, m_iIndex, getStockRecord()), subCurveColors,
                limit.titleColorOffset);
    }

    /**
     * 绘制区域标题name
     *
     * @param canvas     画布
     * @param limit      限制区域
     * @param idi        PbFFIndex的Index对象
     * @param needClick
     */

    public void drawIndexName(Canvas canvas, PbDrawLimit limit, IndexDrawInterface idi, boolean
            needClick) {
        // Draws the indicator name at the area's top-left, one font height plus 2dp above
        // limit.top, and records the name's right edge and row in indexNameX/indexNameY; touch
        // tests and getSubTitleRect read these values later.
        PbIndexBean pbIndexBean = idi.getBean();
        mPaint.setTextSize(mFontSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(PbFFConstants.getIndexTitleColor());

        int x = PbViewTools.dip2px(getContext(), 2);
        int startX = mLineLeft + x;
        int startY = limit.top - mFontH - x;

        int endX = 0;

        String indexName = pbIndexBean.getIndexName();

        //需要添加点击事件，给指标名字区域添加背景框
        if (needClick) {
            // The icon's width is part of the box width, so it must be loaded before measuring.
            if (selectionIcon == null) {
                loadSelectionIcon();
            }
            // Box width is the larger of the configured count and the name length plus 2, in
            // widths of "A", plus 2dp and the icon. Example: name "KDJ" needs at least 5; if "A"
            // is 10 px the box spans 50 px plus 2dp plus the icon.
            int titleWidth = PbFFConstants.getTitleNumInIndexSelectionRect();
            titleWidth = Math.max(titleWidth, indexName.length() + 2);

            float oneWidth = mPaint.measureText("A");
            float titleWidthPx = oneWidth * titleWidth;
            endX = (int) (mLineLeft + titleWidthPx + x + selectionIcon.getWidth());
            limit.indexNameX = endX;
            limit.indexNameY = startY;

            mRectTemp.set(mLineLeft, startY, endX, limit.top - x);
            drawTitleBackground(canvas, limit, mRectTemp);

            // Centers the name within the character part of the box, leaving the icon at the
            // right, then shifts it by 2dp.
            int titleOffset = (int) ((titleWidthPx - mPaint.measureText(indexName)) / 2 + x);

            PbViewTools.DrawText(canvas, indexName, mLineLeft + titleOffset, endX, startY, startY + mFontH, mPaint);

        } else {
            float titleWidth = mPaint.measureText(indexName);
            endX = (int) (mLineLeft + titleWidth + x);

            limit.indexNameX = endX;
            limit.indexNameY = startY;
            PbViewTools.DrawText(canvas, indexName, startX, endX, startY, startY + mFontH, mPaint);


        }

        // The title cursor starts one titlePadding right of the name on the name's row, and the
        // color offset is reset so value titles begin at color 0; drawIndexParams and
        // drawIndexTitleString must follow in that order.
        limit.indexStringEndX = limit.indexNameX + titlePadding;
        limit.indexStringEndY = limit.indexNameY;
        limit.titleColorOffset = 0;

    }

    /**
     * 绘制Index的摘要参数，如（，7）
     *
     * @param canvas  画布
     * @param limit   限制区域
     * @param idi     PbFFIndex的Index对象
     */

    public void drawIndexParams(Canvas canvas, PbDrawLimit limit, IndexDrawInterface idi) {
        // Draws the indicator's digest parameters at the title cursor in the parameters color and
        // moves the cursor past the text plus titlePadding.
        String text = idi.getTitleDigestParams();


        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);

        int startX = limit.indexStringEndX;
        int startY = limit.indexStringEndY;
        int padding = titlePadding;

        mPaint.setColor(PbFFConstants.getTitleParamsColor());
        PbViewTools.DrawText(canvas, text, startX, mLineRight, startY, 0, mPaint);
        startX += (int) mPaint.measureText(text) + padding;
        limit.indexStringEndX = startX;

    }

    private boolean isInIndexNameArea(PbDrawLimit limit, int x, int y) {
        if (limit == null) {
            return false;
        }

        return limit.isInIndexNameRange(x, y);
    }

    /**
     * Fills the box with the theme color and, only when a click listener is set, draws the
     * selection icon at the box's right end, bottom-aligned; the icon position reads mRectTemp, so
     * callers pass mRectTemp itself.
     */
    private void drawTitleBackground(Canvas canvas, PbDrawLimit limit, RectF rectTemp) {
        mTitleNamePaint.setColor(PbThemeManager.getInstance().getColorById("c_4_13"));
        mTitleNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(rectTemp, mTitleNamePaint);

        if (areaClickListener != null) {
            canvas.drawBitmap(selectionIcon, limit.indexNameX -
                    selectionIcon.getWidth(), mRectTemp.bottom - selectionIcon.getHeight(),
                    null);
        }
    }

    /**
     * Every sub area whose recorded name range contains the touch point reports its bound data to
     * the listener; the event is not consumed here.
     */
    public void onTouchTitle(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        for (PbDrawLimit limit : subViews) {
            if (isInIndexNameArea(limit, x, y)) {
                if (areaClickListener != null) {
                    areaClickListener.onClick(x, y, limit.indexData);
                }
            }
        }


    }

    /**
     * Stores the list and lowers the sub-area count to the number of selected sub indicators when
     * that is smaller; the count is never raised here.
     */
    public void setIpIndexData(ArrayList<IPAbsIndexData> indexDataList) {
        this.indexDataList = indexDataList;
        int size = PbIndexManager.getInstance().getSelectedSubIndexNum();
        if (size < showSubViewNum) {
            setSubViewNum(size);
        }
    }


    /**
     * Binds list entry 0 to the main area when it exists, then entries 1, 2, ... to sub areas 0,
     * 1, ...; an empty or null list changes nothing.
     */
    public void bindIndexImplToArea() {

        if (indexDataList == null || indexDataList.size() == 0) {
            return;
        }

        int i = 0;

        if (drawAR0 != null) {
            ipMainIndex = indexDataList.get(0);
            drawAR0.bindIndex(ipMainIndex);
        }

        // i is incremented before use, so sub area i-1 gets entry i. Example: 3 entries and 4 sub
        // areas bind sub0 to entry 1 and sub1 to entry 2; at i=3 the method returns, and sub2 and
        // sub3 keep their earlier binding.
        for (; i < subViews.size(); ) {
            if (++i >= indexDataList.size()) {
                return;
            }
            subViews.get(i - 1).bindIndex(indexDataList.get(i));
        }

    }

    /**
     * 重新计算指标
     */
    public void reCalculateIndexData() {
        // Areas are rebound first so the cached values belong to the current bindings.
        bindIndexImplToArea();

        if (cacheIndexMode) {
            refreshAllLimitData();
        }
    }

    private float getMainScaleRation() {
        return 0.05f;
    }

    /**
     * Rejects -999999999 and both int extremes; getCeilKValue uses this to skip such lows when
     * choosing the minimum.
     */
    private boolean isValidPrice(int value) {
        return value != -999999999 && value != Integer.MAX_VALUE && value != Integer.MIN_VALUE;
    }

    public int getXBias() {
        return 0;
    }

    /**
     * Stores the current item width as both the working and base width; setItemWidthIfChange
     * repeats this only when getItemWidth reports a different value.
     */
    public void initItemWith() {
        m_iItemWidth = getItemWidth();
        m_iItemWidth_Base = m_iItemWidth;
    }

    @Override
    public void initSubViewState() {
        setSubViewNum(PbFFConstants.getSubViewNum());
    }

    public boolean isDrawCountdown() {
        return showCountDown;
    }

    public void setDrawCountDown(boolean drawCountDown) {
        showCountDown = drawCountDown;
    }

    public void setCountDownText(String text) {
        countDownText = text;
    }

    public void setIndexCacheMode(boolean cacheIndexMode) {
        this.cacheIndexMode = cacheIndexMode;
    }

    public int getCountDownTextWidth() {
        return 0;
    }

    public float getCountDownTextHeight() {
        return mCountFontH;
    }

    /**
     * 4dp gap between the countdown text and the edges of its background box.
     */
    public int getCountLeftRightPadding() {
        return PbViewTools.dip2px(4);
    }

    /**
     * A base of 0 means there is no base, so the result is false for any price.
     */
    public boolean isPriceMoveAboveBasePrice(float price) {
        int lastBase = getLastBase();
        return lastBase != 0 && price > lastBase;
    }

    public boolean setItemWidthIfChange() {
        if (m_iItemWidth != getItemWidth()) {
            initItemWith();
            return true;
        }
        return false;
    }

    /**
     * 绘制曲线图
     *
     * @param canvas     画布
     * @param limit      限制的矩形区域
     * @param startIndex 起始索引
     * @param data       数据
     * @param start      起点索引
     * @param color      绘制的颜色
     */
    public void drawCurve(Canvas canvas, PbDrawLimit limit, float startIndex, double[] data,
                          int start,
                          int color) {
        // Joins one series over the visible bars, each point centered in its bar: x = drawStart +
        // startIndex * step + itemWidth / 2. NaN, 0 and -9.99999999E8 values, and points outside
        // limit.top..limit.bottom, are skipped while x still advances, so later points stay on
        // their bars. The first drawn point starts the path and every later one extends it.
        float onew = getStepWidth();
        float startX = getDrawStart() + startIndex * onew;
        int startY;
        boolean isFirst = true;
        float offset = m_iItemWidth / 2.0f;
        startX += offset;

        basePath.reset();
        int size = m_iShowNum;
        // Covers m_iShowNum - startIndex bars, reading data[start + i], and stops at the end of
        // the data.
        for (int i = 0; i < size - startIndex; i++) {

            if ((start + i) >= data.length) {
                break;
            }

            if (isInvalidValue(data[start + i])) {
                startX += onew;
                continue;
            }

            startY = limit.getYFromValue(data[start + i]);

            startY = limit.formatCeil(startY);

            if (startY > limit.bottom || startY < limit.top) {
                startX += onew;
                continue;
            }

            if (isFirst) {
                basePath.moveTo(startX, startY);
                isFirst = false;
            }

            basePath.lineTo(startX, startY);

            startX += onew;
        }

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        linePaint.setPathEffect(getCurvePathEffect());
        linePaint.setStrokeWidth(strokeWidthIndexLine);
        canvas.drawPath(basePath, linePaint);
    }

    /**
     * 绘制圆点图
     *
     * @param canvas     画布
     * @param idi        PbFFIndex的Index对象
     * @param startIndex 起始索引
     * @param data       数据
     * @param start      起点索引
     * @param color      绘制的颜色
     */
    private void drawCircleDots(Canvas canvas, IndexDrawInterface idi, int startIndex, double[]
            data, int start, int color) {

        // Draws one filled dot per bar, radius one third of the item width. The loop starts at i=1
        // and advances x before drawing, so the first dot sits on bar startIndex+1. Values are
        // cast to int, mapped with getYFromPrice, and kept only within mLineTopY..mLineBottomY
        // rather than the area bounds.
        float onew = getStepWidth();
        float startX = getDrawStart() + startIndex * onew;
        int startY;
        float offset = m_iItemWidth / 2.0f;
        startX += offset;

        if (circlePaint == null) {
            circlePaint = new Paint();
        }
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(color);
        circlePaint.setStrokeWidth(strokeWithColorDot);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        if (m_iItemWidth > 0) {
            dotCircleRadius = m_iItemWidth / 3.0f;
        }
        int[] description = null;
        int shortColor = color;

        // For SAR, each bar's description entry selects the short or the long color, and the
        // passed color is replaced by the long color.
        if (idi instanceof SARIndex) {
            description = (int[]) idi.getDescription();

            shortColor = getSARShortColor();
            color = getSARLongColor();

        }

        int size = m_iShowNum;
        for (int i = 1; i < size - startIndex; i++) {
            if ((start + i) >= data.length) {
                break;
            }

            startX += onew;
            if (ignoreNullValue(data[start + i])) {
                continue;
            }

            startY = (int) getYFromPrice((int) data[start + i]);
            if (startY < mLineTopY || startY > mLineBottomY) {
                continue;
            }

            if (description != null) {
                if (SARIndex.isShort(description[start + i])) {
                    circlePaint.setColor(shortColor);
                } else {
                    circlePaint.setColor(color);
                }
            }
            canvas.drawCircle(startX, startY, dotCircleRadius, circlePaint);
        }

    }

    /**
     * NaN, exactly 0 and -9.99999999E8 count as gaps, so a real zero value is never plotted on a
     * curve or included in a min/max range.
     */
    private boolean isInvalidValue(double value) {
        if(ignoreNullValue(value)){
            return true;
        }

        if (value == 0 || value == -9.99999999E8) {
            return true;
        }
        return false;
    }


    /**
     * 绘制竖直柱状图
     *
     * @param canvas     画布
     * @param limit      限制的矩形区域
     * @param start      开始索引
     * @param data       数据
     * @param startIndex 起始索引
     */
    public void drawColorStick(Canvas canvas, PbDrawLimit limit, int start, double[] data, int
            startIndex) {
        // Draws a vertical line per bar from the zero line (midY clamped into the area) to the
        // value; positive values use one theme color, zero and negative the other.
        linePaint.setAntiAlias(false);
        linePaint.setStyle(Paint.Style.STROKE);
        float onew = getStepWidth();
        float startX = getDrawStart() + start * onew;
        int startY = 0, yOrigin = 0;
        float padding = PbViewTools.dip2pxF(this.getContext(), 2);
        // Bars are thinned when many fit in 2dp: dewSize is how many steps fit in it. Example: 2dp
        // = 6 px and step 2 px give 3, so only bars with i % 3 == 0 are drawn; a 4 px step gives 1
        // and every bar is drawn.
        int dewSize = (int) (padding / onew);
        float offset = m_iItemWidth / 2.0f;
        startX += offset;

        yOrigin = limit.midY;
        if (yOrigin < limit.top) {
            yOrigin = limit.top;
        }

        if (yOrigin > limit.bottom) {
            yOrigin = limit.bottom;
        }

        int size = m_iShowNum;

        int colorRed = PbThemeManager.getInstance().getColorById("c_5_10");
        int colorBlack = PbThemeManager.getInstance().getColorById("c_5_11");

        // As in drawCircleDots, i starts at 1 and x advances before each bar is checked.
        for (int i = 1; i < size - start; i++) {
            if ((startIndex + i) >= data.length) {
                break;
            }

            startX += onew;
            if (ignoreNullValue(data[startIndex + i])) {
                continue;
            }

            startY = limit.getYFromValue(data[startIndex + i]);


            if (startY < limit.top || startY > limit.bottom) {
                continue;
            }

            if (dewSize > 1) {
                if (dewSize > 1 && i % dewSize != 0) {
                    continue;
                }
            }

            if (data[startIndex + i] > 0) {
                linePaint.setColor(colorRed);

            } else {
                linePaint.setColor(colorBlack);

            }

            canvas.drawLine(startX, yOrigin, startX, startY, linePaint);

        }

    }

    /**
     * 绘制GGCP竖直柱状图
     *
     * @param canvas     画布
     * @param idi        PbFFIndex的Index对象
     * @param limit      限制的矩形区域
     * @param start      开始索引
     * @param closeData  Close数据
     * @param openData   Open数据
     * @param startIndex 起始索引
     */
    public void drawGGCPStick(Canvas canvas, IndexDrawInterface idi, PbDrawLimit limit,
                              int start, double[] closeData, double[] openData, int
                                      startIndex) {
        // Draws a filled bar per bar spanning the close and open values, colored by
        // GGCPIndex.isRed on the description entry; a bar reaching outside the area is skipped
        // whole. x has no half-item shift here, so each bar starts at its slot's left edge and is
        // m_iItemWidth wide.
        linePaint.setAntiAlias(false);
        linePaint.setStyle(Paint.Style.FILL);

        int[] description = (int[]) idi.getDescription();

        float onew = getStepWidth();
        float startX = getDrawStart() + start * onew;
        int startY = 0, yOrigin = 0;
        int size = m_iShowNum;

        int colorRed = PbThemeManager.getInstance().getColorById("c_5_10");
        int colorBlack = PbThemeManager.getInstance().getColorById("c_5_11");

        for (int i = 1; i < size - start; i++) {
            if ((startIndex + i) >= closeData.length || (startIndex + i) >= openData.length) {
                break;
            }

            startX += onew;
            if (ignoreNullValue(closeData[startIndex + i])) {
                continue;

            }

            int startY0 = limit.getYFromValue(closeData[startIndex + i]);
            int endY = limit.getYFromValue(openData[startIndex + i]);

            startY = Math.min(startY0, endY);
            yOrigin = Math.max(startY0, endY);

            if (startY < limit.top || yOrigin > limit.bottom) {
                continue;
            }

            if (GGCPIndex.isRed(description[startIndex + i])) {
                linePaint.setColor(colorRed);

            } else {
                linePaint.setColor(colorBlack);

            }
            // The bottom edge is one past yOrigin, so equal close and open still give a 1 px bar.
            mRectTemp.set(startX, startY, (int) (startX + m_iItemWidth), yOrigin + 1);
            canvas.drawRect(mRectTemp, linePaint);

        }

    }

    public int getMainGraphPadding(Context context) {
        return 0;
    }

    public int getSubGraphPadding(Context context) {
        return 0;
    }


    /**
     * Picks the main or sub padding hook by area kind; both return 0 in this class.
     */
    public int getVerticalPadding(Context context, boolean isMainArea) {
        if (isMainArea) {
            return getMainGraphPadding(context);
        } else {
            return getSubGraphPadding(context);
        }

    }

    /**
     * Draws the optional dashed zero line at midY clamped into the area, then the bean's
     * horizontal reference values; each value is truncated to int before mapping, and only lines
     * strictly between top and bottom are added. All reference lines share one path drawn in a
     * single call.
     */
    public void drawDashPath(Canvas canvas, IndexDrawInterface idi, PbDrawLimit parent) {

        if (idi.drawZeroLine()) {
            int startX = 0, startY, endX = 0, endY;
            startX = mLineLeft;
            endX = mLineRight;
            startY = parent.midY;
            if (startY < parent.top) {
                startY = parent.top;
            }
            if (startY > parent.bottom) {
                startY = parent.bottom;
            }
            endY = startY;
            dashPaint.setColor(Color.GRAY);
            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setStrokeWidth(strokeWidthDash);
            dashPaint.setPathEffect(getIndexZeroDashEffect());
            basePath.reset();
            basePath.moveTo(startX, startY);
            basePath.lineTo(endX, endY);
            canvas.drawPath(basePath, dashPaint);
        }
        double[] centerlinearr = idi.getBean().getHorizontalLinesArray();
        if (centerlinearr.length > 0) {

            dashPaint.setColor(PbThemeManager.getInstance().getColorById("c_5_18"));
            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setStrokeWidth(strokeWidthDash);
            dashPaint.setPathEffect(getCenterDashEffect());

            basePath.reset();

            for (int i = 0; i < centerlinearr.length; i++) {
                // Truncation means a reference value of 20.5 is placed as 20.
                int realdata = (int) centerlinearr[i];
                realdata = parent.getYFromValueRaw(realdata);
                if (realdata > parent.top && realdata < parent.bottom) {
                    basePath.moveTo(mLineLeft, realdata);
                    basePath.lineTo(mLineRight, realdata);
                }
            }

            canvas.drawPath(basePath, dashPaint);
        }
    }

    /**
     * 绘制子图
     *
     * @param canvas
     * @param limit
     * @param idi
     * @param data
     * @param colorCount
     */

    public void drawSubGraph(Canvas canvas, PbDrawLimit limit, IndexDrawInterface idi, double[][]
            data, int colorCount) {

        // Draws each output of a sub indicator by its OutputType, covering the smaller of
        // data.length and the OutputType count.
        if (idi == null || idi.getBean() == null) {
            return;
        }

        // First drawable index of each output, relative to m_iStart; see getStarts.
        int[] starts = getStarts(idi, data.length, m_iStart);

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(getCurvePathEffect());

        int count = data.length;
        count = Math.min(idi.getBean().OutputType.size(), count);
        for (int i = 0; i < count; i++) {
            int start = Math.max(starts[i], 0);
            String outputType = getOutputType(idi.getBean(), i);
            if (outputType.equals("L")) {

                // Curves take colors from colorCount on; once the colors run out, this output and
                // all remaining ones are not drawn.
                if (colorCount >= subCurveColors.length) {
                    break;
                }

                drawCurve(canvas, limit, start, data[i], start + m_iStart,
                        subCurveColors[colorCount]);
                colorCount++;

            } else if (outputType.equals("COLORSTICK")) {
                // GGCP uses this output as close and the next as open; without a next output a
                // one-element placeholder is passed, and its bounds check stops drawing at once.
                if (idi instanceof GGCPIndex) {
                    double[] openData = new double[]{
                            0
                    };

                    if ((i + 1) < data.length) {
                        openData = data[i + 1];
                    }

                    drawGGCPStick(canvas, idi, limit, start, data[i], openData, start + m_iStart);
                } else {
                    drawColorStick(canvas, limit, start, data[i], start + m_iStart);

                }
                // A stick output still uses up a color slot, so a later curve takes the color
                // after it.
                colorCount++;
            } else if (outputType.equals("VOLSTICK")) {
                // Volume bars take their colors from candle direction, not from the color
                // sequence.
                drawVolStick(canvas, limit, data[i], getIndexInputRecords());

            }
        }
    }

    /**
     * 绘制区域绑定的指标
     *
     * @param canvas
     * @param limit
     * @param data
     */
    public void drawIndex(Canvas canvas, PbDrawLimit limit, double[][]
            data) {
        // Main indicators only draw their series here. Sub indicators first set the area scale
        // from the visible min/max and place midY at the value 0, since the titles, lines and
        // series after them all map values to y.
        if (limit == null || limit.getBindIndex() == null) {
            return;
        }

        IPAbsIndexData absIndexData = limit.getBindIndex();
        IndexDrawInterface indexImplement = absIndexData.getIndexImpls();

        if (indexImplement == null || indexImplement.getBean() == null) {
            return;
        }

        if (data == null || data.length == 0) {
            return;
        }

        if (indexImplement.getBean().isMainIndicator()) {
            drawMainGraph(canvas, limit, data, indexImplement);

        } else if (indexImplement.getBean().isSubIndicator()) {
            limit.titleColorOffset = 0;
            setScale(getCeilSubValue(data, indexImplement), limit);
            limit.midY = limit.getYFromValue(0.0);

            if (isShowSubIndexName()) {
                drawIndexName(canvas, limit, indexImplement, true);
                drawIndexParams(canvas, limit, indexImplement);
                // The returned color index is kept in the area's titleColorOffset.
                limit.titleColorOffset = drawIndexTitleString(canvas, limit, indexImplement, data);
            }

            ArrayList<IndexDrawInterface> overlay = getOverlayIndex(indexImplement);

            if (overlay != null && overlay.size() > 0) {
                drawOverLay(canvas, limit, overlay);
            }

            drawDashPath(canvas, indexImplement, limit);
            drawSubGraph(canvas, limit, indexImplement, data, 0);
            drawSubYText(canvas, indexImplement, limit);
        }

    }

    public IndexDrawInterface getMainIndex() {
        if (ipMainIndex == null) {
            return null;
        }
        return ipMainIndex.getIndexImpls();
    }

    /**
     * Computes the main indicator over every input record; no records give an empty array.
     */
    public double[][] getMainIndexData() {
        ArrayList<PbKLineRecord> records = getIndexInputRecords();

        if (records == null || records.size() == 0) {
            return new double[0][];
        }

        double[][] data = getMainIndex().getIndexData(records.size(), records);

        return data;
    }

    public abstract ArrayList<PbKLineRecord> getIndexInputRecords();

    /**
     * Overlays come from the indicator itself; subclasses can override this to supply others.
     */
    public ArrayList<IndexDrawInterface> getOverlayIndex(IndexDrawInterface indexImplement) {

        return indexImplement.getOverlayIndex();
    }

    /**
     * 绘制主图
     *
     * @param canvas
     * @param limit
     * @param data
     */
    public void drawMainGraph(Canvas canvas, PbDrawLimit limit, double[][] data,
                              IndexDrawInterface
                                      indexImplement) {
        // Series i uses CurveColors[i], so outputs past the color count are not drawn; only L and
        // CIRCLEDOT outputs are drawn here, and no scale is set, so the area must already be
        // scaled.
        if (indexImplement == null || indexImplement.getBean() == null) {
            return;
        }

        int[] starts = getStarts(indexImplement, data.length, m_iStart);

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(getCurvePathEffect());

        PbIndexBean pbIndexBean = indexImplement.getBean();
        for (int i = 0; i < data.length && i < CurveColors.length; i++) {
            int start = Math.max(starts[i], 0);
            String outputType = getOutputType(pbIndexBean, i);
            if (outputType.equals("L")) {
                drawCurve(canvas, limit, start, data[i], start + m_iStart, CurveColors[i]);
            } else if (outputType.equals("CIRCLEDOT")) {
                drawCircleDots(canvas, indexImplement, start, data[i], start + m_iStart, CurveColors[i]);
            }

        }
    }

    /**
     * 绘制某一副图叠加指标
     *
     * @param canvas
     * @param limit
     * @param overlay
     */
    public void drawOverLay(Canvas canvas, PbDrawLimit limit, ArrayList<IndexDrawInterface> overlay) {

        // The overlay limit starts as the area's follow-up and moves one further step along the
        // chain for each overlay, so each overlay draws into its own limit.
        PbDrawLimit overLayLimit = limit.getFollowupLimit();

        if (overlay == null) {
            return;
        }

        for (IndexDrawInterface indexImplement : overlay) {
            overLayLimit = overLayLimit.getFollowupLimit();
            // The overlay shares the sub area's top but is scaled from its own values, so each
            // overlay fills the area height.
            overLayLimit.top = limit.top;
            double[][] data = getIndexDataFromIndexInterface(indexImplement);

            if (data == null || data.length == 0) {
                continue;
            }

            setScale(getCeilSubValue(data, indexImplement), overLayLimit);
            overLayLimit.midY = overLayLimit.getYFromValue(0.0);

            int colorCount = 0;
            if (isShowSubIndexName()) {
                colorCount = drawIndexTitleString(canvas, overLayLimit, indexImplement, data);
            }
            drawDashPath(canvas, indexImplement, overLayLimit);
            // Curves start from the color offset this limit kept from the previous draw; the
            // offset is then replaced with the count this title draw returned.
            drawSubGraph(canvas, overLayLimit, indexImplement, data,
                    overLayLimit.titleColorOffset);
            overLayLimit.titleColorOffset = colorCount;

        }

    }

    /**
     * 绘制副图Y轴坐标数据显示文本
     *
     * @param canvas
     * @param indexImplement
     * @param limit
     */
    public void drawSubYText(Canvas canvas, IndexDrawInterface indexImplement, PbDrawLimit limit) {
        // Draws the first y label at the area top and the second at bottom minus one font height,
        // both 2 px inside mLineLeft; fewer than two labels draws nothing.
        String yText[] = indexImplement.getYCoordinates(limit.maxValue, limit.minValue,
                getStockRecord());

        if (yText == null || yText.length < 2) {
            return;
        }

        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidthText);
        mPaint.setColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        int fontHeight = PbViewTools.getFontHeight(mFontSize);
        int paddingTop = limit.top;

        //绘制Y轴最大值，矩形区域最顶上的值
        int yPos = paddingTop;
        // The right bound for DrawText is the label's own measured end.
        int startX = (int) mPaint.measureText(yText[0]) + (mLineLeft + 2);
        PbViewTools.DrawText(canvas, yText[0], mLineLeft + 2, startX, yPos, 0, mPaint);

        //VOL副图成交量不需要显示最小值，所以这里直接返回
        if ("VOL".equalsIgnoreCase(indexImplement.getBean().getIndexId())) {
            return;
        }

        //绘制Y轴最小值，矩形区域最底下的值
        if (isShowSubYMinText()) {
            yPos = limit.bottom - fontHeight;
            startX = (int) mPaint.measureText(yText[1]) + (mLineLeft + 2);
            PbViewTools.DrawText(canvas, yText[1], mLineLeft + 2, startX, yPos, 0, mPaint);
        }
    }

    /**
     * @param canvas
     * @param limit       限制的矩形区域
     * @param data        数据
     * @param indexRecord 索引记录
     */
    public void drawVolStick(Canvas canvas, PbDrawLimit limit, double[] data,
                             ArrayList<PbKLineRecord> indexRecord) {

        // Draws one volume bar per visible bar, from the value down to limit.bottom, in the yang
        // color and hollow setting when close >= open and the yin ones otherwise. Records outside
        // the list, null records, NaN and zero volumes are skipped with x still advanced. data is
        // indexed like the records, by m_iStart + i, so it must be at least as long as the visible
        // record range.
        int innerScrollLen = getXBias();
        float onew = getStepWidth();

        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(null);
        linePaint.setStyle(Paint.Style.FILL);

        float startX;
        int startY;
        startX = getDrawStart() + innerScrollLen * onew;

        int yangColor = PbFFConstants.getYangCandleColor();
        int yinColor = PbFFConstants.getYinCandleColor();

        //实心 or 空心
        boolean yang = isYangHollow();
        boolean ying = isYingHollow();

        for (int i = 0; i < m_iShowNum; i++) {

            PbKLineRecord record = null;

            if ((m_iStart + i) >= 0 && (m_iStart + i) < indexRecord.size()) {

                record = indexRecord.get(m_iStart + i);
            } else {
                startX += onew;
                continue;
            }

            if (record == null) {
                startX += onew;
            } else {

                if (ignoreNullValue(data[(m_iStart + i)]) || data[(m_iStart + i)] == 0) {
                    startX += onew;
                    continue;
                }

                startY = limit.getYFromValue(data[(m_iStart + i)]);

                if (record.close >= record.open) {

                    linePaint.setColor(yangColor);
                    setPaintStyle(linePaint, yang);
                } else if (record.close < record.open) {

                    linePaint.setColor(yinColor);
                    setPaintStyle(linePaint, ying);
                }

                mRectTemp.set((int) (startX), startY,
                        (int) (startX + m_iItemWidth), limit.bottom);
                canvas.drawRect(mRectTemp, linePaint);
                startX += onew;
            }
        }
        // linePaint is shared, so its style is set back to STROKE for later curves.
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public boolean isShowSubYMinText() {
        return true;
    }

    /**
     * pop dismiss 之后调用
     */
    public void setIndexPopWindowOnDismiss() {
        // Redraws after the indicator popup closes.
        invalidate();
    }

    /**
     * 从指标接口获取指标数据
     *
     * @param indexDrawInterface 指标接口
     * @return 指标数据
     */
    public double[][] getIndexDataFromIndexInterface(IndexDrawInterface indexDrawInterface) {
        // Computes the full series over every input record, not just the visible window; a null
        // interface or no records give an empty array.
        if (indexDrawInterface == null) {
            return new double[0][];
        }
        PbLog.i(TAG + "-dataInit-", "calculating... index id:" + indexDrawInterface.getBean()
                .IndexId);
        ArrayList<PbKLineRecord> indexRecord = getIndexInputRecords();
        if (indexRecord == null || indexRecord.size() == 0) {
            return new double[0][];
        }

        return indexDrawInterface.getIndexData(indexRecord.size(),
                indexRecord);
    }

    @Override
    public void onThemeChanged() {
        // Colors and the icon are refreshed before the base class handles the theme change.
        setColors();
        loadSelectionIcon();
        super.onThemeChanged();
    }

    /**
     * Scans data[k][startIndex .. startIndex+size-1] for every series, skipping values
     * isInvalidValue rejects, and returns (max, min). Without startV it is a plain scan:
     * [[1,NaN,3],[2,0,5]] with start 0 and size 3 gives (5, 1). With startV, a value raises max
     * only if it is at most index_kline_scale_rate times startV.first, and lowers min only if it
     * is at least startV.second divided by that rate, so values far from the K-line range do not
     * stretch it.
     */
    public Pair<Double, Double> getCeilIndexValue(Pair<Double, Double> startV, double[][] data, int
            startIndex, int size) {

        if (data == null || data.length == 0) {
            return startV;
        }

        // A start outside series 0 returns startV unchanged, which may be null.
        if (startIndex < 0 || startIndex >= data[0].length) {
            return startV;
        }

        double max;
        double min;

        if (startV != null) {
            max = startV.first;
            min = startV.second;
        } else {
            max = data[0][startIndex];
            min = data[0][startIndex];
        }

        for (int k = 0; k < data.length; k++) {

            for (int i = 0; i < size; i++) {
                if (startIndex + i >= data[k].length) {
                    break;
                }
                double value = data[k][startIndex + i];
                if (isInvalidValue(value)) {
                    continue;
                }

                if (startV != null) {
                    if (value <= PbFFConstants.index_kline_scale_rate * startV.first) {
                        max = Math.max(value, max);
                    }
                    if (value >= startV.second / PbFFConstants.index_kline_scale_rate) {
                        min = Math.min(value, min);
                    }
                } else {
                    max = Math.max(value, max);
                    min = Math.min(value, min);
                }

            }
        }

        return new Pair<Double, Double>(max, min);
    }

    /**
     * Gets the visible range of a sub indicator; endShow is a count, the smaller of m_iShowNum and
     * the values left after m_iStart. Example: visible values 20..80 with a fixed panel range
     * (100, 0) give (100, 0).
     */
    public Pair<Double, Double> getCeilSubValue(double[][] data, IndexDrawInterface indexDrawInterface) {
        if (data == null || data.length == 0) {
            return null;
        }

        double panelRangeTop = 0;
        Pair<Double, Double> panelRange = null;

        // The pair's first element is a (max, min) range the panel always includes; the second is
        // the step used to widen a flat range.
        if (indexDrawInterface.getRangeValue() != null) {
            panelRange = indexDrawInterface.getRangeValue().first;
            panelRangeTop = indexDrawInterface.getRangeValue().second;
        }

        int startShow = m_iStart;
        int endShow = Math.min(m_iShowNum,
                data[0].length - startShow);

        Pair<Double, Double> maxMin = getCeilIndexValue(null, data, startShow, endShow);

        if (maxMin == null) {
            return null;
        }

        double max = maxMin.first;
        double min = maxMin.second;

        // A flat or inverted range is widened upward by the indicator's range top, or by 1 when
        // none is given, so the range is never 0.
        if (max <= min) {
            max = min + Math.max(panelRangeTop, 1);
        }

        if (panelRange != null) {

            max = Math.max(max, panelRange.first);
            min = Math.min(min, panelRange.second);

        }

        maxMin = new Pair<Double, Double>(max, min);

        return maxMin;

    }

    /**
     * Stores the list, binds areas, then recalculates; reCalculateIndexData binds again before
     * refreshing the caches in cache mode.
     */
    public void updateIndexData(ArrayList<IPAbsIndexData> indexDataList) {
        setIpIndexData(indexDataList);

        bindIndexImplToArea();

        reCalculateIndexData();

    }

    public PbIndexSelection getIndexSelection() {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Title taps are checked first, and the event always reaches the base class as well.
        onTouchTitle(event);

        return super.onTouchEvent(event);
    }

    //第一个区域是否处于touch区域
    public boolean isInMainArea(MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        return isInLimitArea(drawAR0, touchX, touchY);
    }

    private boolean isInLimitArea(PbDrawLimit limit, int touchX, int touchY) {
        if (limit == null) {
            return false;
        }

        return limit.isInRange(touchX, touchY);
    }

    /**
     * The first area containing the point, the main area before the sub areas, moves its bound
     * indicator on with setNext and recomputes its values; returns whether any area was hit.
     */
    public boolean onTouchArea(MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        if (isInLimitArea(drawAR0, touchX, touchY) && drawAR0.getBindIndex() != null) {
            drawAR0.getBindIndex().setNext();
            refreshLimitData(drawAR0);
            return true;
        }

        for (PbDrawLimit limit : subViews) {
            if (isInLimitArea(limit, touchX, touchY) && limit.getBindIndex() != null) {
                limit.getBindIndex().setNext();
                refreshLimitData(limit);
                return true;
            }
        }


        return false;
    }

    public void setPaintStyle(Paint paint, boolean isHollow) {
        if (isHollow) {
            paint.setStyle(Paint.Style.STROKE);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }

    }

    /**
     * The hollow setting is read separately for the white and the other theme.
     */
    public boolean isYangHollow() {
        return PbKLineStyleSettingActivity.isYangKlineStyleHollow(PbThemeManager.getInstance().isWhiteTheme());
    }

    public boolean isYingHollow() {

        return PbKLineStyleSettingActivity.isYingKlienStyleHollow(PbThemeManager.getInstance().isWhiteTheme());
    }

    /**
     * 更新最大最小值坐标
     *
     * @param maxMin maxMin
     */
    public void setKLineScale(Pair<Double, Double> maxMin, PbDrawLimit area) {

        // Also copies the area's YScale into mYScales for the K-line drawing.
        setScale(maxMin, area);
        mYScales = area.YScale;
    }

    /**
     * One start per output: the indicator's period start minus offset, clamped at 0. Example:
     * start 4 with m_iStart 2 gives 2, with m_iStart 10 gives 0; outputs without a period entry
     * stay 0.
     */
    public int[] getStarts(IndexDrawInterface indexImplement, int dataNum, int offset) {
        int[] starts = new int[dataNum];
        if (indexImplement == null) {
            return starts;
        }

        int[] indexStarts = indexImplement.getPeriodParams(dataNum);

        for (int i = 0; i < starts.length && i < indexStarts.length; i++) {
            starts[i] = Math.max(indexStarts[i] - offset, 0);
        }

        return starts;
    }

    /**
     * Outputs without a declared type are drawn as lines ("L").
     */
    private String getOutputType(PbIndexBean bean, int index) {

        if (bean != null && bean.OutputType != null && index <= bean.OutputType.size() - 1) {
            return bean.OutputType.get(index);
        }

        return "L";
    }

    /**
     * Spans from the chart's left edge to the name's right edge and from the name row down to the
     * area top, using values from the last drawIndexName call; an index out of range gives null.
     */
    public Rect getSubTitleRect(int i) {
        if (subViews != null && i < subViews.size()) {
            PbDrawLimit limit = subViews.get(i);
            if (limit != null) {
                return new Rect(mLineLeft, limit.indexNameY, limit.indexNameX, limit.top);
            }
        }

        return null;
    }

    public Rect getSubViewRect(int i) {
        // Covers only the plot part of the sub area, from limit.top (below the title row) to its
        // bottom.
        if (subViews != null && i < subViews.size()) {
            PbDrawLimit limit = subViews.get(i);
            if (limit != null) {
                return new Rect(mLineLeft, limit.top, mLineRight, limit.bottom);
            }
        }

        return null;
    }

    /**
     * endKLine is a count: size = min(endKLine, records left after startKLine). The largest sorted
     * high is max; the first sorted low that isValidPrice accepts is min, or 0 if none. A flat or
     * inverted range is spread in integer math: max = min = 100 becomes (120, 80). With size 0
     * both are 0.
     */
    public Pair<Integer, Integer> getCeilKValue(ArrayList<PbKLineRecord> indexRecord, int
            startKLine, int endKLine) {
        int size = Math.min(endKLine, indexRecord.size() - startKLine);

        int max = 0;
        int min = 0;

        if (size > 0) {
            int[] maxs = new int[size];
            int[] mins = new int[size];

            for (int i = 0; i < size; i++) {
                maxs[i] = indexRecord.get(startKLine + i).high;
                mins[i] = indexRecord.get(startKLine + i).low;
            }

            Arrays.sort(maxs);
            Arrays.sort(mins);

            max = maxs[size - 1];

            for (int mi : mins) {
                if (isValidPrice(mi)) {
                    min = mi;
                    break;
                }
            }
        }

        if (max <= min) {
            max = max * 6 / 5;
            min = min * 4 / 5;
        }

        return new Pair<Integer, Integer>(max, min);
    }

    /**
     * 生成主图的最大最小值
     *
     * @param indexRecord K线数据
     * @param data        主图指数值
     */
    public Pair<Double, Double> getCeilMainValue(ArrayList<PbKLineRecord> indexRecord,
                                                 double[][] data) {
        // The visible K-line range is widened by the main indicator values, snapped to the price
        // step and padded.
        int startShow = m_iStart;
        int endShow = Math.min(m_iShowNum,
                indexRecord.size() - m_iStart);

        Pair<Integer, Integer> IKValuePair =
                getCeilKValue(indexRecord, startShow, endShow);

        mMaxPrice = IKValuePair.first;
        mMinPrice = IKValuePair.second;

        double max = mMaxPrice;
        double min = mMinPrice;

        if (data != null && data.length != 0) {

            Pair<Double, Double> kValuePair = Pair.create((double) IKValuePair.first, (double) IKValuePair.second);

            Pair<Double, Double> maxMin = getCeilIndexValue(kValuePair, data, startShow,
                    endShow);

            if (maxMin != null) {
                max = maxMin.first;
                min = maxMin.second;
            }

        }


        // Both bounds are truncated to int and passed through formatPriceByPriceMovement.
        max = formatPriceByPriceMovement((int) max);
        min = formatPriceByPriceMovement((int) min);

        double padding;

        // Without a tick step the padding is 5% of the range: 1000..1100 becomes 995..1105. With
        // one, the padding is whole ticks: diff = priceMovement * priceRate, scaleTime = max(1,
        // int(range / diff * 0.05)); a range of 400 with diff 2 gives 10 ticks, so padding 20.
        if (priceMovement == 0 || getPriceRate() <= 0) {
            padding = getMainScaleRation() * (max - min);
        } else {
            float diff = priceMovement * getPriceRate();
            int scaleTime = Math.max(1, (int) ((max - min) / diff *
                    getMainScaleRation()));
            padding = diff * scaleTime;
        }


        min -= padding;
        max += padding;

        Pair<Double, Double> maxMin = Pair.create(max, min);


        return maxMin;

    }

    /**
     * forceUpdate is true, so the area's values are always recomputed and stored.
     */
    private void refreshLimitData(PbDrawLimit limit) {
        if (limit != null) {
            limit.computed = getIndexDataFromLimit(limit, true);
        }
    }

    private void refreshLimitForBean(PbIndexBean bean) {

        PbDrawLimit limit;
        if (drawAR0 != null && drawAR0.indexData.getIndexImpls().getBean().equals(bean)) {
            limit = drawAR0;
            limit.computed = getIndexDataFromLimit(limit, true);
            return;
        }

        if (subViews != null && subViews.size() > 0) {
            for (PbDrawLimit subLimit : subViews) {
                if (subLimit.indexData.getIndexImpls().getBean().equals(bean)) {
                    limit = subLimit;
                    limit.computed = getIndexDataFromLimit(limit, true);
                    return;
                }
            }
        }
    }

    /**
     * Whether the value is an empty (NaN) point that should not be drawn.
     * @param value check value
     * @return true if the value is NaN
     */

    public boolean ignoreNullValue(double value) {
        // Only NaN counts here; zeros and other markers are handled by isInvalidValue.
        if (Double.isNaN(value)) {
            return true;
        }

        return false;
    }

    /**
     * 绘制区域绑定的指标
     * @param canvas    canvas
     * @param limit     limit
     * @param cache     true 时优先使用已缓存的指标数据
     */
    public void drawIndex(Canvas canvas, PbDrawLimit limit, boolean cache) {

        // With cache true the area's stored values are used when present; otherwise they are
        // computed for this draw only and not stored in the area.
        if (limit == null || limit.getBindIndex() == null) {
            return;
        }

        IPAbsIndexData absIndexData = limit.getBindIndex();

        if (absIndexData.getIndexImpls() == null) {
            return;
        }

        drawIndex(canvas, limit, getIndexDataFromLimit(limit, !cache));
    }

    /**
     * Returns the stored values when not forced and non-empty; forced, or with nothing stored,
     * computes fresh values. An area with no bound indicator gives an empty array.
     */
    public double[][] getIndexDataFromLimit(PbDrawLimit limit, boolean forceUpdate) {
        if (limit == null || limit.getBindIndex() == null || limit.getBindIndex().getIndexImpls
                () == null) {
            return new double[0][];
        }

        if (!forceUpdate && limit.computed != null && limit.computed.length != 0) {
            return limit.computed;
        }

        return getIndexDataFromIndexInterface(limit.getBindIndex().getIndexImpls());
    }

    /**
     * A sub area with no index data triggers a full rebind; areas that are still unbound are
     * skipped.
     */
    public void drawSubIndex(Canvas canvas) {

        for (PbDrawLimit limit : subViews) {
            if (limit.indexData == null) {
                bindIndexImplToArea();
            }

            if (limit.indexData != null) {
                drawIndex(canvas, limit, cacheIndexMode);
            }

        }

    }

    /**
     * Called with the touch point and the data bound to the tapped sub area.
     */
    public interface AreaClickListener {
        void onClick(int x, int y, IPAbsIndexData absIndexData);
    }

    public void setSubIndexNameClickListener(AreaClickListener areaClickListener) {
        this.areaClickListener = areaClickListener;

    }

    /**
     * @param maxMin 最大最小值
     * @param area   绘制区域
     */
    public void setScale(Pair<Double, Double> maxMin, PbDrawLimit area) {

        // YScale = (bottom - top - padding) / (max - min): an area from 100 to 300 with padding 0
        // and range 10..50 gives 200 / 40 = 5 px per unit. XScale is the bar step, half the
        // padding is stored per side, and min and max are kept for the y labels.
        if (maxMin == null || area == null) {
            return;
        }

        int padding = getVerticalPadding(this.getContext(), area.isMainDrawLimit());

        double max = maxMin.first;
        double min = maxMin.second;

        area.YScale = (area.bottom - area.top - padding) / (max - min);

        area.XScale = getStepWidth();
        area.padding = padding / 2;
        area.minValue = min;
        area.maxValue = max;

    }
}
