/*
 * Builds an open polyline through any number of control points and records one edge segment for
 * each pair of neighbouring points.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.PbPoint;

import java.util.LinkedList;

/**
 * 折线
 */
public class PbPolyLine extends PbLineItem {

    public PbPolyLine() {
        super(5);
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
        // With no points the path stays empty and the previous segments are kept.
        if (controlPoints.size() == 0) {
            return;
        } else {

            //清空点集合
            clearSegments();
            //开始点
            PointF mPoint1 = controlPoints.get(0);
            path.moveTo(mPoint1.x, mPoint1.y);
            for (int i = 1; i < controlPoints.size(); i++) {
                PointF mPoint2 = controlPoints.get(i);
                //绘制主线
                path.lineTo(mPoint2.x, mPoint2.y);
                // Moving to the point just reached starts a new contour, so points A, B, C give
                // separate pieces A-B and B-C rather than one joined contour.
                path.moveTo(mPoint2.x, mPoint2.y);
                addEdgeSegment(controlPoints.get(i - 1), mPoint2);
            }

        }
    }

    public PbLineItem createNewItem() {
        return new PbPolyLine();
    }

    @Override
    public boolean isControlPointsEnough() {
        return false;
    }
}
