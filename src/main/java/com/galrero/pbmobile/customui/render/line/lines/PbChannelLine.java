/*
 * Builds a channel from three control points. The first two give a base line; the third gives a
 * parallel line through that point plus a mirror line the same distance on the other side of the
 * base. createPathFromControlPoints writes the lines to path, the enclosed quadrilateral to
 * path_interval_1, its edges to the segment list, and its corners to vertex_X and vertex_Y, which
 * isInsideArea then tests.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.Distance;
import com.galrero.pbmobile.customui.render.line.PbPoint;

import java.util.LinkedList;

public class PbChannelLine extends PbLineItem {

    /**
     * Channel corners in ring order p_5, p_6, p_3, p_4. Each path build recreates them as
     * zero-filled four-element arrays, and they are filled only once a third point exists.
     */
    public float[] vertex_X;
    public float[] vertex_Y;

    public PbChannelLine() {
        super(6);
    }

    public PbLineItem createNewItem() {
        return new PbChannelLine();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit drawLimit, LinkedList<PbPoint> points, Path path, Path path_trendline, Path path_selected, Path path_interval_1, Path path_interval_2) {
        // With no limit rectangle nothing is rebuilt, and all paths keep their previous content.
        Rect limitRect = drawLimit.getRect();
        if(limitRect != null) {
            path.reset();
            vertex_X = new float[4];
            vertex_Y = new float[4];

            if (points.size() >= 2) {
                PbPoint start = points.get(0);
                PbPoint end = points.get(1);

                path.moveTo(start.x, start.y);
                path.lineTo(end.x, end.y);

                path_interval_1.reset();
                //第三步，绘制平行线
                if (points.size() == 3) {
                    // A vertical base line (equal x) divides by zero and gives an infinite slope,
                    // so the offsets below are taken from the coordinate differences instead.
                    float m_tan = (end.y - start.y) / (end.x - start.x);
                    PbPoint end_parallel = points.get(2);

                    //计算平行线端点坐标所需信息
                    float x_dis = Math.abs(end.x - start.x) / 2.0F;
                    float y_dis = (end.x > start.x ? end.y - start.y : start.y - end.y) / 2.0F;

                    PointF p_3 = new PointF();
                    PointF p_4 = new PointF();
                    PointF p_5 = new PointF();
                    PointF p_6 = new PointF();

                    p_3.x = end_parallel.x + x_dis;
                    p_3.y = end_parallel.y + y_dis;

                    p_4.x = end_parallel.x - x_dis;
                    p_4.y = end_parallel.y - y_dis;

                    // p_5 reflects p_4 through the base's left end, and p_6 reflects p_3 through
                    // its right end. In the example p_5 is (0,-8) and p_6 is (10,-4), so the base
                    // lies midway between the two lines; swapping start and end gives the same
                    // four points.
                    if (start.x < end.x) {
                        p_5.x = start.x * 2 - p_4.x;
                        p_5.y = start.y * 2 - p_4.y;

                        p_6.x = end.x * 2 - p_3.x;
                        p_6.y = end.y * 2 - p_3.y;
                    } else {
                        p_5.x = end.x * 2 - p_4.x;
                        p_5.y = end.y * 2 - p_4.y;

                        p_6.x = start.x * 2 - p_3.x;
                        p_6.y = start.y * 2 - p_3.y;
                    }

                    // Draws the line through the third point, then the mirror line on the other
                    // side.
                    path.moveTo(p_4.x, p_4.y);
                    path.lineTo(p_3.x, p_3.y);

                    path.moveTo(p_5.x, p_5.y);
                    path.lineTo(p_6.x, p_6.y);

                    // 通道区域为四个端点围成的四边形
                    if (start.x < end.x) {
                        path_interval_1.moveTo(p_3.x, p_3.y);
                        path_interval_1.lineTo(p_4.x, p_4.y);
                        path_interval_1.lineTo(p_5.x, p_5.y);
                        path_interval_1.lineTo(p_6.x, p_6.y);
                        path_interval_1.lineTo(p_3.x, p_3.y);
                        path_interval_1.close();

                        // Segments are rebuilt only here: the base is added left end first, then
                        // the four quadrilateral edges. The else branch differs only in that
                        // order.
                        clearSegments();
                        addEdgeSegment(start, end);
                        addEdgeSegment(p_3, p_4);
                        addEdgeSegment(p_4, p_5);
                        addEdgeSegment(p_5, p_6);
                        addEdgeSegment(p_6, p_3);

                        // Corners are stored in the same ring order the quadrilateral path
                        // follows.
                        vertex_X[0] = p_5.x;
                        vertex_Y[0] = p_5.y;

                        vertex_X[1] = p_6.x;
                        vertex_Y[1] = p_6.y;

                        vertex_X[2] = p_3.x;
                        vertex_Y[2] = p_3.y;

                        vertex_X[3] = p_4.x;
                        vertex_Y[3] = p_4.y;
                    } else {
                        path_interval_1.moveTo(p_3.x, p_3.y);
                        path_interval_1.lineTo(p_4.x, p_4.y);
                        path_interval_1.lineTo(p_5.x, p_5.y);
                        path_interval_1.lineTo(p_6.x, p_6.y);
                        path_interval_1.lineTo(p_3.x, p_3.y);
                        path_interval_1.close();

                        clearSegments();
                        addEdgeSegment(end, start);
                        addEdgeSegment(p_3, p_4);
                        addEdgeSegment(p_4, p_5);
                        addEdgeSegment(p_5, p_6);
                        addEdgeSegment(p_6, p_3);

                        vertex_X[0] = p_5.x;
                        vertex_Y[0] = p_5.y;

                        vertex_X[1] = p_6.x;
                        vertex_Y[1] = p_6.y;

                        vertex_X[2] = p_3.x;
                        vertex_Y[2] = p_3.y;

                        vertex_X[3] = p_4.x;
                        vertex_Y[3] = p_4.y;
                    }
                }
            }
        }
    }

    @Override
    public boolean isInsideArea(float x, float y) {
        // Both arrays must hold four corners. Before the first path build they are null, so no
        // point counts as inside.
        if(vertex_X != null && vertex_Y != null && vertex_X.length == 4 && vertex_Y.length == 4) {
            return Distance.pInQuadrangle(vertex_X, vertex_Y, x, y);
        }
        else{
            return false;
        }
    }

    @Override
    public int getTotalSteps() {
        // Two points set the base line and one sets the parallel line.
        return 3;
    }
}
