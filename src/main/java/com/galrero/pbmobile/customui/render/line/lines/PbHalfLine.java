/*
 * Draws a ray that starts at the first anchor, passes through the second and stops at the border
 * of the draw rectangle. Vertical and horizontal cases are handled first. Other lines use their
 * slope, with the end point clamped to the rectangle's top and bottom. Only pathLine is used, and
 * the single segment from the first anchor to the end point is recorded for hit testing.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.Distance;
import com.galrero.pbmobile.customui.render.line.PbPoint;

import java.util.LinkedList;

public class PbHalfLine extends PbLineItem {

    public PbHalfLine() {
        // Type id 2 is the value createNewLine maps back to this class.
        super(2);
    }

    public PbLineItem createNewItem() {
        return new PbHalfLine();
    }

    @Override
    public int getTotalSteps() {
        return 2;
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> pbPoints, Path pathLine
            , Path pathEndLine, Path pathRim, Path pathArea, Path pathHigh) {
        Rect drawRect = limit.getRect();
        // Without a draw rectangle the method returns before the reset, so the previous path is
        // kept.
        if (drawRect == null) {
            return;
        }
        pathLine.reset();

        // Until both anchors exist the path stays empty after the reset.
        if (pbPoints.size() != getTotalSteps()) {
            return;
        }

        PointF point1 = pbPoints.get(0);
        PointF point2 = pbPoints.get(1);

        PointF start = new PointF();
        PointF end = new PointF();

        pathLine.moveTo(point1.x, point1.y);

        clearSegments();

        // Equal x values are handled here, before the slope division, which would otherwise divide
        // by zero.
        if (point2.x == point1.x) {
            end.x = point1.x;
            start.x = end.x;
            end.y = drawRect.top;
            start.y = drawRect.bottom;

            // Screen y grows downward, so a second anchor below the first sends the ray to the
            // bottom edge. For example, anchors (50, 80) and (50, 200) give a ray from (50, 80) to
            // (50, bottom).
            if (point1.y < point2.y) {
                pathLine.lineTo(start.x, start.y);
                addEdgeSegment(point1, start);
                return;
            } else {
                pathLine.lineTo(end.x, end.y);
                addEdgeSegment(point1, end);
                return;
            }
        }

        // Equal y values give a horizontal ray toward whichever side the second anchor lies on,
        // ending at the left or right edge.
        if (point2.y == point1.y) {
            start.y = point1.y;
            end.y = point1.y;
            end.x = drawRect.left;
            start.x = drawRect.right;
            if (point1.x < point2.x) {
                pathLine.lineTo(start.x, start.y);

                addEdgeSegment(point1, start);
                return;
            } else {
                pathLine.lineTo(end.x, end.y);
                addEdgeSegment(point1, end);
                return;
            }
        }

        //斜率
        float dk = (point2.y - point1.y) / (point2.x - point1.x);
        // The right-side end starts at the right edge. Its y is clamped into top..bottom and x is
        // then recomputed for that y, so a steep line ends where it leaves the top or bottom
        // instead of outside the rectangle.
        start.x = drawRect.right;
        start.y = Distance.getLineY(dk, start, point1);

        if (start.y > drawRect.bottom) {
            start.y = drawRect.bottom;
        } else if (start.y < drawRect.top) {
            start.y = drawRect.top;
        }

        start.x = Distance.getLineX(dk, start, point2);

        // The left-side end is derived the same way from the left edge.
        end.x = drawRect.left;
        end.y = Distance.getLineY(dk, end, point1);

        if (end.y < drawRect.top) {
            end.y = drawRect.top;
        } else if (end.y > drawRect.bottom) {
            end.y = drawRect.bottom;
        }

        end.x = Distance.getLineX(dk, end, point2);

        // Only one end is used: the right one when the second anchor lies to the right of the
        // first, otherwise the left one.
        if (point1.x < point2.x) {
            pathLine.lineTo(start.x, start.y);
            addEdgeSegment(point1, start);
            return;
        } else {
            pathLine.lineTo(end.x, end.y);
            addEdgeSegment(point1, end);
            return;
        }

    }
}
