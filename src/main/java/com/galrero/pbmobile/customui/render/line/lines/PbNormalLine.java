/*
 * Builds an endless straight line through two control points and clips it to the drawing area. The
 * two points only fix the direction. The path is stretched to the area borders, and one edge
 * segment is recorded between the clipped ends, so hit testing follows the visible line rather
 * than the points.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.Distance;
import com.galrero.pbmobile.customui.render.line.PbPoint;

import java.util.LinkedList;

/**
 * 直线
 */
public class PbNormalLine extends PbLineItem {

    public PbNormalLine() {
        super(1);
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
        // Any count other than exactly two leaves the path empty and keeps the old segments.
        if (controlPoints.size() != 2) {
            return;
        } else {
            PointF mPoint1 = controlPoints.get(0);
            PointF mPoint2 = controlPoints.get(1);
            PointF endPoint = new PointF();
            PointF startPoint = new PointF();
            // Equal x would divide by zero in the slope, so vertical and horizontal lines are
            // handled first. For example, points (50,10) and (50,80) in an area with top 0 and
            // bottom 100 give a line from (50,0) to (50,100).
            if (mPoint2.x == mPoint1.x) {//垂直线
                //计算起点
                startPoint.y = area.top;
                startPoint.x = mPoint1.x;
                //计算终点
                endPoint.y = area.bottom;
                endPoint.x = mPoint1.x;
            } else if (mPoint2.y == mPoint1.y) {//水平线
                //计算起点
                startPoint.y = mPoint1.y;
                startPoint.x = area.left;
                //计算终点
                endPoint.y = mPoint1.y;
                endPoint.x = area.right;
            } else {
                float slope = (mPoint2.y - mPoint1.y) / (mPoint2.x - mPoint1.x);
                endPoint.x = area.right;
                endPoint.y = Distance.getLineY(slope, endPoint, mPoint1);
                // If y at the right edge falls past the top or bottom, it is clamped to that
                // border and x is then worked out again from the clamped y through getLineX, so
                // the end stays on the line and on the area boundary.
                if (endPoint.y > area.bottom) {
                    endPoint.y = area.bottom;
                } else if (endPoint.y < area.top) {
                    endPoint.y = area.top;
                }
                endPoint.x = Distance.getLineX(slope, endPoint, mPoint2);
                //计算起点
                startPoint.x = area.left;
                startPoint.y = Distance.getLineY(slope, startPoint, mPoint1);
                if (startPoint.y < area.top) {
                    startPoint.y = area.top;
                } else if (startPoint.y > area.bottom) {
                    startPoint.y = area.bottom;
                }
                startPoint.x = Distance.getLineX(slope, startPoint, mPoint2);
            }
            path.moveTo(startPoint.x, startPoint.y);
            path.lineTo(endPoint.x, endPoint.y);
            clearSegments();
            addEdgeSegment(startPoint, endPoint);
        }
    }

    @Override
    public int getTotalSteps() {
        return 2;
    }

    public PbLineItem createNewItem() {
        return new PbNormalLine();
    }
}
