/*
 * Draws a horizontal line through a single anchor across the full width of the draw rectangle.
 * When tags are enabled it keeps one price label at the anchor, and it records a matching edge
 * segment for hit testing.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.Rect;

import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;

public class PbHorizontalLine extends PbLineItem {

    public PbHorizontalLine() {
        // Type id 4 is the value createNewLine maps back to this class.
        super(4);

        refStrings = new ArrayList<>();
    }

    public PbLineItem createNewItem() {
        return new PbHorizontalLine();
    }

    @Override
    public int getTotalSteps() {
        return 1;
    }

    @Override
    public int getTextPadding() {
        return PbViewTools.dip2px(6);
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> pbPoints, Path pathLine
            , Path pathEndLine, Path pathRim, Path pathArea, Path pathHigh) {
        Rect drawRect = limit.getRect();
        if (drawRect == null) {
            return;
        }
        pathLine.reset();

        // One anchor is required; with none, the path is left empty after the reset.
        if (pbPoints.size() != getTotalSteps()) {
            return;
        }

        PbPoint point = pbPoints.get(0);
        pathLine.moveTo(drawRect.left, point.y);
        pathLine.lineTo(drawRect.right, point.y);

        if (isTagShow()) {
            // The single label object is updated in place rather than appended, so repeated
            // redraws keep exactly one label.
            if (refStrings.size() == 0) {
                refStrings.add(new PbLineRefText(point.price, point.x, point.y));
            } else {
                refStrings.get(0).set(point.price, point.x, point.y);
            }
        }

        clearSegments();
        // The hit-test segment spans the whole width, so a touch anywhere along the line can
        // select it.
        addEdgeSegment(drawRect.left, point.y, drawRect.right, point.y);
    }
}
