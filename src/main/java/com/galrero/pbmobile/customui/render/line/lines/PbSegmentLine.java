/*
 * Builds a line segment that runs only between its two control points, without reaching out to the
 * drawing area. That same segment is recorded for hit testing.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.PbPoint;

import java.util.LinkedList;

/**
 * 线段
 */
public class PbSegmentLine extends PbLineItem {

    public PbSegmentLine() {
        super(3);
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
        // Any count other than two clears the path but keeps the previous segment, so the earlier
        // hit shape remains until two points exist again.
        if (controlPoints.size() != 2) {
            return;
        } else {
            PointF mPoint1 = controlPoints.get(0);
            PointF mPoint2 = controlPoints.get(1);
            path.moveTo(mPoint1.x, mPoint1.y);
            path.lineTo(mPoint2.x, mPoint2.y);

            clearSegments();
            addEdgeSegment(mPoint1, mPoint2);
        }
    }

    @Override
    public int getTotalSteps() {
        return 2;
    }

    public PbLineItem createNewItem() {
        return new PbSegmentLine();
    }
}
