/*
 * Builds an axis-aligned rectangle from two opposite corner points, with the left and top sides
 * kept at zero or more. The rectangle goes to both path and rectPath, and no edge segments are
 * recorded. Hit testing treats any point inside the rectangle area as a hit. Distance to the edges
 * is measured along the axes from the corner coordinates.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.PbPoint;

import java.util.LinkedList;

/**
 * 矩形
 */
public class PbRectLine extends PbLineItem {
    public PbRectLine() {
        super(10);
    }

    private RectF getExpandedRect(float value) {
        if (controlPoints == null || controlPoints.size() != 2) {
            return new RectF();
        }

        PointF mPoint1 = controlPoints.get(0);
        PointF mPoint2 = controlPoints.get(1);

        float minX = Math.max(0, Math.min(mPoint1.x, mPoint2.x) - value);
        float minY = Math.max(0, Math.min(mPoint1.y, mPoint2.y) - value);
        float maxX = Math.max(mPoint1.x, mPoint2.x) + value;
        float maxY = Math.max(mPoint1.y, mPoint2.y) + value;

        return new RectF(minX, minY, maxX, maxY);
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
        if (controlPoints.size() != 2) {
            return;
        } else {
            PointF mPoint1 = controlPoints.get(0);
            PointF mPoint2 = controlPoints.get(1);
            // The corners may come in any order because min and max sort them. For example,
            // (110,20) and (10,80) give left 10, top 20, right 110 and bottom 80.
            path.addRect(Math.max(0, Math.min(mPoint1.x, mPoint2.x)),
                    Math.max(0, Math.min(mPoint1.y, mPoint2.y)),
                    Math.max(mPoint1.x, mPoint2.x),
                    Math.max(mPoint1.y, mPoint2.y), Path.Direction.CW);
            rectPath.reset();
            rectPath.set(path);

            // Segments are cleared and left empty, and nearness is measured by
            // getMinDistanceOfEdges instead.
            clearSegments();
        }
    }

    @Override
    public int getTotalSteps() {
        return 2;
    }

    public PbLineItem createNewItem() {
        return new PbRectLine();
    }

    @Override
    public boolean isInsideArea(float x, float y) {
        return isInRectArea(x, y);
    }

    @Override
    public boolean isCloseOrInArea(float x, float y) {
        return isInsideArea(x, y);
    }

    @Override
    public float getMinDistanceOfEdges(PointF point) {
        if (controlPoints == null || controlPoints.size() != 2) {
            return Float.MAX_VALUE;
        }

        PointF mPoint1 = controlPoints.get(0);
        PointF mPoint2 = controlPoints.get(1);

        // Returns the smallest gap to the two corner x values and the two corner y values, which
        // are the lines carrying the sides. Corners (10,20) and (110,80) with point (30,70) give
        // gaps 20, 80, 50 and 10, so the result is 10.
        return Math.min(Math.min(Math.abs(point.x - mPoint1.x), Math.abs(point.x - mPoint2.x)), Math.min(Math.abs(point.y - mPoint1.y), Math.abs(point.y - mPoint2.y)));
    }
}
