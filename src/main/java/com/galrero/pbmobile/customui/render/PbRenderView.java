/*
 * Base chart view that holds the geometry shared by price chart renderings: border positions,
 * margins, font sizes, paints, and a list of vertical regions, with drawAR0 as the main one. The
 * constructor calls initPaint, which creates the paints and reads screen size, fonts and margins
 * from PbFFConstants. When the layout bounds change, onLayout stores them and then calls drawInit
 * followed by dataInit. Both methods do nothing in this class, and resetSubViewNum runs the same
 * pair after changing showSubViewNum. Each PbDrawLimit converts between values and Y pixels using
 * minValue, YScale and padding, so larger values sit higher on screen.
 */
package com.galrero.pbmobile.customui.render;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.render.index.IPAbsIndexData;
import com.galrero.pbmobile.customui.render.index.indexgraph.BaseIndexImpl;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 渲染基类：
 * 1.这个类用来渲染行情View, 包含走势以及K线。基类只是负责画坐标系.
 * 2.所有的坐标系的渲染都是DEC排列。Y轴坐标值越大，Y轴值越小。
 */
public class PbRenderView extends View {

    //左边框
    public int mLineLeft = 0;
    //右边框
    public int mLineRight = 0;
    //横向边框的间隔大小
    public int HORIZONTAL_MARGIN_BORDER_LEFT = 0;
    /**
     * Set by setBorderMargin and forced to 0 by clearRightMargin(true).
     */
    public int HORIZONTAL_MARGIN_BORDER_RIGHT = 0;
    //纵向边框的间隔的大小
    public int VERTICAL_MARGIN_BORDER = 0;
    //横线的间隔大小
    public double mLineSpace = 0;

    //上边框
    public int mLineTopY = 0;
    //下边框
    public int mLineBottomY = 0;
    //中轴线
    public int mLineMidY = 0;

    /**
     * 界面初始参数信息，相关参数
     */
    //界面信息
    public DisplayMetrics mScreenSize;
    /**
     * Filled only in onLayout; until the first changed layout it is an empty Rect, so isYInAllRect
     * returns false for every y.
     */
    public Rect mClientRect;  //当前view的Rect
    public RectF mRectTemp;
    public Paint linePaint;
    public Paint circlePaint;
    public Paint mPaint;
    public float dotCircleRadius;//显示线段头部的点时候使用的整圆的半径

    /**
     * Created empty in initPaint; nothing in this class adds regions to it.
     */
    public ArrayList<PbDrawLimit> subViews;

    /**
     * Not assigned in this class; getMainHeight dereferences it, while isYInMainRect accepts null
     * through isYInRect.
     */
    public PbDrawLimit drawAR0;//主图View


    //字体大小
    public float mFontSize;
    //字体高度
    public int mFontH = 0;
    //字体大小
    public float mCountDownFontSize;
    //字体高度
    public float mCountFontH = 0;
    //显示的窗口数
    public int showSubViewNum = 1;


    public PbRenderView(Context context) {
        super(context);
        initPaint(context);
    }


    /**
     * 是否清除右边margin值,设置为0.
     * @param isClear
     */
    public void clearRightMargin(boolean isClear) {
        // false restores the standard margin from PbFFConstants instead of keeping a previous
        // custom value.
        if (isClear) {
            HORIZONTAL_MARGIN_BORDER_RIGHT = 0;
        } else {
            HORIZONTAL_MARGIN_BORDER_RIGHT = PbFFConstants.getHorizontalMargin(getContext());
        }
    }

    public int getDrawFrameLeftMargin() {
        return HORIZONTAL_MARGIN_BORDER_LEFT;
    }

    public int getDrawFrameRightMargin() {
        return HORIZONTAL_MARGIN_BORDER_RIGHT;
    }

    public int getDrawFrameTopMargin() {
        return mLineTopY;
    }

    public int getMainHeight(){
        return drawAR0.bottom - drawAR0.top;
    }

    //子视图的范围管理类
    public class PbDrawLimit {

        /**
         * An id of 0 marks the main region, as tested by isMainDrawLimit.
         */
        public PbDrawLimit(int id) {
            this.id = id;
        }

        //上边框
        public int top = 0;
        //下边框
        public int bottom = 0;
        //左边框
        public int left = 0;
        //右边框
        public int right = 0;
        //上下方向的缩放比例
        public double YScale;
        //左右方向的缩放比例
        public double XScale;
        //最大值
        public double maxValue = 0;
        //最小值
        public double minValue = 0;


        // 计算出的所有的指标
        public double[][] computed = new double[0][];

        //中轴线
        public int midY = 0;

        public int id = 0;

        public int padding = 0;//上下边留白

        public IPAbsIndexData indexData; //数据实现

        public int indexNameX; //走势图指标tag文字的右下角X坐标
        public int indexNameY; //走势图指标tag文字的右下角Y坐标

        //背景色偏移量
        public int titleColorOffset = 0;

        //指标tab点击区域 相对指标区域Rect的原点偏移量
        public int xOffset = 0;

        public int indexStringEndX; //指标指数文字的右下角X坐标
        public int indexStringEndY; //指标指数文字的右下角Y坐标

        /**
         * Clamps a Y coordinate into [this.top, bottom]; the parameter shadows the field, hence
         * this.top. With top 100 and bottom 300: 350 gives 300, 50 gives 100, 200 stays 200.
         */
        public int formatCeil(int top) {
            if (top > bottom) {//在下面
                return bottom;
            }else if (top < this.top) {
                return this.top;
            }else {
                return top;
            }
        }

        /**
         * 绑定指标实现类
         * @param indexImpls an instance of implementation of indexes.
         */
        public void bindIndex(IPAbsIndexData indexImpls){
            this.indexData = indexImpls;
        }

        public IPAbsIndexData getBindIndex(){
            return indexData;
        }

        public Rect getRect(){
            return new Rect(mLineLeft, top, mLineRight, bottom);
        }

        public RectF getRectF(){
            return new RectF(mLineLeft, top, mLineRight, bottom);
        }

        /**
         * Copies only layout fields; scales, max/min values, computed data and the bound indexData
         * are not carried over. left/right come from the outer view's mLineLeft/mLineRight, not
         * from this region.
         */
        public PbDrawLimit getFollowupLimit() {
            PbDrawLimit limit = new PbDrawLimit(id);

            limit.bottom = this.bottom;
            limit.top = this.top;
            limit.midY = this.midY;
            limit.padding = this.padding;
            limit.xOffset = this.xOffset;
            limit.indexNameX = this.indexNameX;
            limit.indexNameY = this.indexNameY;
            limit.indexStringEndX = indexStringEndX;
            limit.indexStringEndY = indexStringEndY;
            limit.titleColorOffset = this.titleColorOffset;

            limit.left = mLineLeft;
            limit.right = mLineRight;

            return limit;
        }

        /**
         * Inverse of getYFromValue, truncated to int. With bottom 300, padding 10, minValue 50,
         * YScale 2: y 190 gives (300-10-190)/2+50 = 100.
         */
        public int getValueFromY(float y) {
            return (int) ((this.bottom - this.padding - y) / YScale + this.minValue);
        }

        /**
         * Scales a raw value by the bound indicator's rate first: 1.5 with rate 100 maps as 150.
         */
        public int getYFromValueRaw(double value) {
            return getYFromValue(value * getRate());
        }

        /**
         * Same example as getValueFromY: value 100 gives 300-10-(100-50)*2 = 190; minValue lands
         * padding pixels above bottom.
         */
        public int getYFromValue(double value) {
            return this.bottom - this.padding - (int) ((value - this.minValue) * YScale);
        }

        public boolean isMainDrawLimit() {
            return id == 0;
        }

        /**
         * absoluteHeight is not used; both ends are inclusive, unlike isYInRect, which excludes
         * top and bottom.
         */
        public boolean isInRange(int absoluteHeight, int mY) {
            boolean hRange = false;
            hRange = (mY >= this.top && mY <= this.bottom);
            return hRange;
        }

        /**
         * 该指标名称区域的背景色切换和点击跳转区域：
         */
        public boolean isInIndexNameRange(int mX, int mY) {
            boolean xRange = false;
            boolean yRange = false;
            int areaRange = PbFFConstants.getTitleAreaPadding(getContext());

            // The hit box runs from the view's left edge to indexNameX plus the padding, and from
            // indexNameY minus the padding down to this region's top.
            xRange = (mX >= mClientRect.left && mX <= indexNameX + areaRange);
            yRange = (mY >= indexNameY - areaRange  && mY <= this.top);

            return (xRange && yRange);
        }

        /**
         * 作用：获取绑定指标的倍率，默认为1
         */
        public long getRate() {
            // Stays 1 unless an indicator is bound and its draw implementation is a BaseIndexImpl.
            long rate = 1;
            if (indexData != null && indexData.getIndexImpls() instanceof BaseIndexImpl) {
                rate = ((BaseIndexImpl)indexData.getIndexImpls()).getRate();
            }
            return rate;
        }
    }


    /**
     * mPaint must exist before setFont runs, because setFont writes its text size.
     */
    public void initPaint(Context context) {
        mClientRect = new Rect();
        mPaint = new Paint();
        linePaint = new Paint();
        circlePaint = new Paint();

        //抗锯齿
        mPaint.setAntiAlias(true);

        //数据点点的半径
        dotCircleRadius = PbViewTools.dip2px(context, 2.0F);

        //屏幕尺寸
        mScreenSize = PbViewTools.getScreenSize(context);
        mRectTemp = new RectF();
        subViews = new ArrayList<>();

        /**设置字体*/
        setFont();

        setBorderMargin();//设置各边框的边距大小
    }

    /**
     * 子视图的位移变换
     * @param clientRect
     */
    public void drawInit(Rect clientRect) {

    }

    /**
     * 逻辑数据变换
     */
    public void dataInit() {

    }

    /**
     * Unlike resetSubViewNum, this does not rerun drawInit/dataInit or invalidate.
     */
    public void initSubViewState(){
        setSubViewNum(1);
    }

    /**
     * Strict bounds: a y equal to top or bottom counts as outside.
     */
    public boolean isYInRect(float y, PbDrawLimit limit) {
        if(limit == null){
            return false;
        }
        return y > limit.top && y < limit.bottom;
    }

    public boolean isYInMainRect(float y) {
        return isYInRect(y, drawAR0);
    }

    public boolean isYInAllRect(float y) {
        return (y > mClientRect.top && y < mClientRect.bottom);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass with unchanged bounds skips the recompute, so drawInit/dataInit run only
        // on size or position changes.
        if (changed) {
            mClientRect.set(left, top, right, bottom);
            //child view 初始化
            drawInit(mClientRect);

            //数据变换
            dataInit();
        }
    }

    public void setBorderMargin() {
        HORIZONTAL_MARGIN_BORDER_LEFT = PbFFConstants.getHorizontalMargin(getContext());
        HORIZONTAL_MARGIN_BORDER_RIGHT = PbFFConstants.getHorizontalMargin(getContext());
        VERTICAL_MARGIN_BORDER = PbFFConstants.getVerticalMargin(getContext());
    }

    public void setFont() {
        setFontSize();
        mPaint.setTextSize(mFontSize);
    }

    public void setFontSize() {
        mFontSize = PbFFConstants.getFont(getContext());
        mFontH = PbViewTools.getFontHeight(mFontSize);

        mCountDownFontSize = PbFFConstants.getCountFont(getContext());
        mCountFontH = PbViewTools.getFontHeight(mCountDownFontSize);
    }

    /**
     * 旋转或者全屏时候，刷新显示的行情界面
     * @param isLand
     */
    public void resetLandSubViewShow(boolean isLand){
        // Landscape shows one sub-chart, portrait none.
        if(isLand){
            int showNum = 1;
            resetSubViewNum(showNum);
        }else{
            int showNum = 0;
            resetSubViewNum(showNum);
        }
    }


    /**
     * drawInit/dataInit and invalidate run even if setSubViewNum rejected the number, so the old
     * count is redrawn.
     */
    public void resetSubViewNum(int showNum) {
        setSubViewNum(showNum);
        drawInit(mClientRect);
        dataInit();
        invalidate();
    }

    public void setSubViewNum(int showSubNum) {
        // Only the upper limit is checked; a count equal to the maximum is accepted.
        if (showSubNum <= PbFFConstants.getMaxSubViewNum()) {
            showSubViewNum = showSubNum;
        } else {
            PbLog.d("PbRenderView", " wrong setting number");
        }
    }
}
