/*
 * Builds a main line between the first two control points and, once a third point exists, a
 * parallel line centred on that third point. The four corners are stored in vertex_X and vertex_Y
 * in perimeter order and are also recorded as edge segments. areaPath outlines the same
 * quadrilateral, so hit testing and the drawn band share one shape. With only two points, just the
 * main line is drawn.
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
 * 平行线
 */
public class PbParallelLine extends PbLineItem {

    //平行线范围
    public float[] vertex_X;
    /**
     * Corner coordinates for indexes 0 to 3. Every rebuild replaces them with new zero-filled
     * arrays, so they stay at zero until a third point is placed.
     */
    public float[] vertex_Y;


    public PbParallelLine() {
        super(7);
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
        vertex_X = new float[4];
        vertex_Y = new float[4];
        if (controlPoints.size() >= 2) {
            PointF mPoint1 = controlPoints.get(0);
            PointF mPoint2 = controlPoints.get(1);
            //绘制主线
            path.moveTo(mPoint1.x, mPoint1.y);
            path.lineTo(mPoint2.x, mPoint2.y);

            //绘制边缘区域Rect
            areaPath.reset();
            areaPath.moveTo(mPoint1.x, mPoint1.y);
            areaPath.lineTo(mPoint2.x, mPoint2.y);

            if (controlPoints.size() == 3) {
                float slope = (mPoint2.y - mPoint1.y) / (mPoint2.x - mPoint1.x);
                PointF mPoint3 = controlPoints.get(2);
                // d is half the main line's horizontal extent. For (0,0) and (40,30) the slope is
                // 0.75, and a distance of 50 gives 50/2/1.25 = 20, while offsetY comes out as 15.
                float d = (float) (Distance.distance(mPoint2, mPoint1) / 2d / Math.sqrt(slope * slope + 1));
                // y offset matching d, taken from the point difference so a vertical main line stays finite.
                float offsetY = (mPoint1.x < mPoint2.x ? mPoint2.y - mPoint1.y : mPoint1.y - mPoint2.y) / 2f;
                PointF leftPoint = new PointF();
                // leftPoint and rightPoint are the third point plus and minus half of the main
                // line taken from left to right. With the third point at (100,100) they come out
                // as (120,115) and (80,85).
                leftPoint.x = mPoint3.x + d;
                leftPoint.y = mPoint3.y + offsetY;
                PointF rightPoint = new PointF();
                rightPoint.x = mPoint3.x - d;
                rightPoint.y = mPoint3.y - offsetY;
                //绘制平行线
                path.moveTo(rightPoint.x, rightPoint.y);
                path.lineTo(leftPoint.x, leftPoint.y);

                //绘制平行边缘
                if (mPoint1.x < mPoint2.x) {
                    areaPath.lineTo(leftPoint.x, leftPoint.y);
                    areaPath.lineTo(rightPoint.x, rightPoint.y);
                    areaPath.lineTo(mPoint1.x, mPoint1.y);
                    areaPath.close();

                    //计算矩形
                    clearSegments();
                    addEdgeSegment(mPoint1, mPoint2);
                    addEdgeSegment(mPoint2, leftPoint);
                    addEdgeSegment(leftPoint, rightPoint);
                    addEdgeSegment(rightPoint, mPoint1);
                    vertex_X[0] = mPoint1.x;
                    vertex_Y[0] = mPoint1.y;

                    vertex_X[1] = mPoint2.x;
                    vertex_Y[1] = mPoint2.y;

                    vertex_X[2] = leftPoint.x;
                    vertex_Y[2] = leftPoint.y;

                    vertex_X[3] = rightPoint.x;
                    vertex_Y[3] = rightPoint.y;
                } else {
                    areaPath.lineTo(rightPoint.x, rightPoint.y);
                    areaPath.lineTo(leftPoint.x, leftPoint.y);
                    areaPath.lineTo(mPoint1.x, mPoint1.y);
                    areaPath.close();

                    //计算矩形
                    clearSegments();
                    addEdgeSegment(mPoint2, mPoint1);
                    addEdgeSegment(mPoint1, leftPoint);
                    addEdgeSegment(leftPoint, rightPoint);
                    addEdgeSegment(rightPoint, mPoint2);
                    vertex_X[0] = mPoint2.x;
                    vertex_Y[0] = mPoint2.y;

                    vertex_X[1] = mPoint1.x;
                    vertex_Y[1] = mPoint1.y;

                    vertex_X[2] = leftPoint.x;
                    vertex_Y[2] = leftPoint.y;

                    vertex_X[3] = rightPoint.x;
                    vertex_Y[3] = rightPoint.y;
                }

            }
        }
    }

    @Override
    public int getTotalSteps() {
        return 3;
    }

    public PbLineItem createNewItem() {
        return new PbParallelLine();
    }

    @Override
    public boolean isInsideArea(float x, float y) {
        // Arrays that are absent or not four long mean no shape has been built, so nothing counts
        // as a hit.
        if (vertex_X == null || vertex_Y == null || vertex_X.length != 4 || vertex_Y.length != 4) {
            return false;
        }
        return Distance.pInQuadrangle(vertex_X, vertex_Y, x, y);
    }
}
