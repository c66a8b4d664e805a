/*
 * Builds a Fibonacci time-zone figure from a single anchor. It draws vertical lines across the
 * full height of the draw rectangle at 0, 1, 2, 3, 5, 8 and further steps to the right of the
 * anchor, where one step is the limit's XScale in pixels. Each line gets an edge segment for hit
 * testing. When tags are on, each line also gets a label holding its step count. pathHigh receives
 * the rectangle from the anchor to the right edge.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;

public class PbFibonacciLine extends PbLineItem {

    public PbFibonacciLine() {
        // Type id 15 is the value createNewLine maps back to this class, and the base constructor
        // builds the Pen and Setting defaults from it.
        super(15);

        // The base class never creates refStrings, so any line type that adds labels must allocate
        // the list itself.
        refStrings = new ArrayList<>();
    }

    public PbLineItem createNewItem() {
        return new PbFibonacciLine();
    }

    @Override
    public int getTotalSteps() {
        // One anchor fixes the whole figure, so isControlPointsEnough becomes true after the first
        // point.
        return 1;
    }

    @Override
    public boolean isDrawControlPoints() {
        return false;
    }

    @Override
    public int getTextPadding() {
        return PbViewTools.dip2px(2);
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> pbPoints, Path pathLine
            , Path pathEndLine, Path pathRim, Path pathArea, Path pathHigh) {
        // The paths are reset only when a draw rect exists; without one nothing is drawn.
        Rect drawRect = limit.getRect();
        if (drawRect != null) {
            pathLine.reset();
            pathHigh.reset();
            refStrings.clear();
        }
        if (drawRect == null || pbPoints.size() == 0) {
            return;
        }
        PointF point1 = pbPoints.get(0);

        // XScale is used as the pixel width of one step; every line's x is the anchor x plus a
        // step count times this value.
        float xInterval = (float) limit.XScale;
        // All labels sit at the top edge of the draw rectangle.
        int y = drawRect.top;
        //第一条竖线
        PointF start = new PointF();
        start.x = point1.x;
        start.y = drawRect.bottom;
        PointF end = new PointF();
        end.x = point1.x;
        end.y = drawRect.top;

        pathLine.moveTo(start.x, start.y);
        pathLine.lineTo(end.x, end.y);

        if (isTagShow()) {
            refStrings.add(new PbLineRefText(0, start.x, y));
        }

        start.x = point1.x + xInterval;
        end.x = start.x;

        pathLine.moveTo(start.x, start.y);
        pathLine.lineTo(end.x, end.y);

        if (isTagShow()) {
            refStrings.add(new PbLineRefText(1, start.x, y));
        }

        // Segments are rebuilt on each pass so hit testing matches the lines just drawn; the early
        // return above leaves the previous segments untouched.
        clearSegments();
        addEdgeSegment(point1.x, drawRect.bottom, point1.x, drawRect.top);
        addEdgeSegment(point1.x + xInterval, drawRect.bottom, point1.x + xInterval, drawRect.top);

        // With a = b = 1, the first loop pass yields b = 2, so the offsets after 0 and 1 run 2, 3,
        // 5, 8, 13. For example, an anchor at x 100 with XScale 10 gives lines at 100, 110, 120,
        // 130, 150, 180 and 230.
        int a = 1;
        int b = 1;
        int tmp;
        for (int i = 1; i < 100; i++) {
            tmp = a + b;
            a = b;
            b = tmp;
            start.x = point1.x + b * xInterval;
            // The first line beyond the right edge ends the loop, and the loop is also capped at
            // 99 passes.
            if (start.x > drawRect.right) {
                break;
            }
            end.x = start.x;

            pathLine.moveTo(start.x, start.y);
            pathLine.lineTo(end.x, end.y);

            if (isTagShow()) {
                // The label value is the step count b, not a pixel position.
                refStrings.add(new PbLineRefText(b, start.x, y));
            }

            addEdgeSegment(start.x, drawRect.bottom, end.x, drawRect.top);
        }

        // The highlight region spans from the anchor to the right edge over the full rectangle
        // height.
        pathHigh.addRect(point1.x, drawRect.top, drawRect.right, drawRect.bottom
                , Path.Direction.CW);
    }
}
