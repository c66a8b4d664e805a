/*
 * Builds a vertical line from a single control point, running the full height of the drawing area
 * at the point's x.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.PbPoint;

import java.util.LinkedList;

/**
 * 垂直线
 */
public class PbVerticalLine extends PbLineItem {
    public PbVerticalLine() {
        super(8);
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> controlPoints,
                                            Path path, Path areaPath, Path mathPath, Path rectPath, Path arcPath) {
        //计算区域
        Rect area = limit.getRect();
        if (area == null) {
            return;
        }
        path.reset();
        if (controlPoints.size() != 1) {
            return;
        } else {
            PointF mPoint = controlPoints.get(0);
            //绘制主线
            path.moveTo(mPoint.x, area.top);
            path.lineTo(mPoint.x, area.bottom);

            clearSegments();
            addEdgeSegment(mPoint.x, area.top, mPoint.x, area.bottom);
        }
    }

    @Override
    public int getTotalSteps() {
        return 1;
    }

    public PbLineItem createNewItem() {
        return new PbVerticalLine();
    }
}
