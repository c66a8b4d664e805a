/*
 * Lays out the landscape K-line view: a main price area and, when sub views are enabled, a single
 * sub-chart area below it, both computed from the show area. It also applies landscape font sizes,
 * reports itself as not portrait and starts with one sub view.
 */
package com.galrero.pbmobile.customui.render.klineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.galrero.pbmobile.customui.render.IPTouchEvent;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbFFKLineViewForLand extends PbFFKLineView {

    public PbFFKLineViewForLand(@NonNull Context context,
                                IPKlineData klineData,
                                IPTouchEvent eventListener) {
        super(context, klineData, eventListener);
    }

    @Override
    public void drawBorder(Canvas canvas) {
        super.drawBorder(canvas);
    }

    /**
     * 初始化控件上面的layout，主要用来分割主图和子图
     */
    @Override
    public void drawInit(Rect showArea) {
        // The horizontal bounds are inset by the border margins and shared by the main area.
        mLineLeft = (showArea.left + HORIZONTAL_MARGIN_BORDER_LEFT);
        mLineRight = (showArea.right - HORIZONTAL_MARGIN_BORDER_RIGHT);

        // The list is reused and cleared on every layout, so limits from earlier layouts do not
        // build up; drawAR0 is created once with index 0 and then updated in place.
        if (subViews == null) {
            subViews = new ArrayList<>();
        }
        subViews.clear();
        if (drawAR0 == null) {
            drawAR0 = new PbRenderView.PbDrawLimit(0);
        }

        //主图+子图
        if (showSubViewNum == 0) {
            //只有主图
            this.mLineBottomY = showArea.bottom - mFontH;
        } else {
            //子图
            int sub1bottom = showArea.bottom - VERTICAL_MARGIN_BORDER - mFontH;
            // The sub-chart height is a ratio of the area height minus one font line: with height
            // 600, mFontH 20 and a ratio of 0.25, tmpTop is 580 and sub1Top sits 145 pixels above
            // sub1bottom.
            int tmpTop = showArea.height() - mFontH;
            int sub1Top = (int) (sub1bottom - tmpTop * PbFFConstants.getLandMainSubHeightRation());

            PbRenderView.PbDrawLimit limit = new PbRenderView.PbDrawLimit(1);
            limit.bottom = sub1bottom;
            limit.top = sub1Top;

            // The main area ends one font height plus 4dp above the sub-chart, which leaves a gap
            // between the two.
            this.mLineBottomY = sub1Top - mFontH - PbViewTools.dip2px(getContext(), 4);
            subViews.add(limit);
        }
        drawAR0.top = showArea.top + mFontH;
        drawAR0.bottom = this.mLineBottomY;
        drawAR0.right = this.mLineRight;
        drawAR0.left = this.mLineLeft;

        // The main area is split into four equal gaps between its top and bottom lines.
        this.mLineTopY = drawAR0.top;
        //this.mLineBottomY在上面处理了
        this.mLineSpace = (this.mLineBottomY - this.mLineTopY) / 4.0;
        // The sum of mLineTopY and mLineBottomY is halved, so this is the midpoint of the two
        // lines.
        this.mLineMidY = (this.mLineTopY + this.mLineBottomY) / 2 + 1;
        //开始构造子图数据
        bindIndexImplToArea();
    }

    @Override
    public void drawYPrice(Canvas canvas) {
        // Y-axis prices are drawn only for the main area, with 5 passed as the count.
        super.drawYPrice(canvas, drawAR0, 5);
    }

    @Override
    public void setFontSize() {
        // Both the label font and the countdown font are landscape-specific, and their heights
        // drive the vertical layout in drawInit.
        mFontSize = PbFFConstants.getLandFont(getContext());
        mFontH = PbViewTools.getFontHeight(mFontSize);
        mCountDownFontSize = PbFFConstants.getCountFont(getContext());
        mCountFontH = PbViewTools.getFontHeight(mCountDownFontSize);
    }


    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public void initSubViewState() {
        // Requests a single sub view, so layout normally takes the branch with a sub-chart.
        setSubViewNum(1);
    }

}
