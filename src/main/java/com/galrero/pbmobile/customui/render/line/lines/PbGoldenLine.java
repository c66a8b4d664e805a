/*
 * Draws a golden-section figure between two anchors. Two horizontal boundary lines go into
 * pathEndLine at the anchors' heights, and a diagonal from the first anchor to the second goes
 * into pathRim. Each ratio marked as shown in the Setting adds a horizontal line at that fraction
 * of the vertical distance. Only the ratio lines become edge segments. Selection also accepts any
 * touch inside the anchors' bounding box.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.customui.render.line.data.Setting;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;

public class PbGoldenLine extends PbLineItem {

    public PbGoldenLine() {
        // Type id 11 is the value createNewLine maps back to this class.
        super(11);

        refStrings = new ArrayList<>();
    }

    public PbLineItem createNewItem() {
        return new PbGoldenLine();
    }

    @Override
    public int getTotalSteps() {
        return 2;
    }

    @Override
    public int getTextPadding() {
        return PbViewTools.dip2px(4);
    }

    @Override
    public boolean isInsideArea(float x, float y) {
        // Hit testing uses the two anchors' bounding box widened by the path width, so touches
        // between the ratio lines also select the figure.
        return isInRectArea(x, y);
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> pbPoints, Path pathLine
            , Path pathEndLine, Path pathRim, Path pathArea, Path pathHigh) {
        Rect drawRect = limit.getRect();
        // Old paths and segments are cleared before new ones are built.
        pathLine.reset();
        pathEndLine.reset();
        pathRim.reset();
        refStrings.clear();

        clearSegments();

        // Nothing is built until exactly two anchors exist, so while the second point is being
        // placed the cleared paths stay empty.
        if (pbPoints.size() != getTotalSteps()) {
            return;
        }

        PointF point1 = pbPoints.get(0);
        PointF point2 = pbPoints.get(1);

        // cy is signed, so ratios are measured from the first anchor toward the second whichever
        // one is higher on screen.
        float cy = point2.y - point1.y;
        //1. 画外框
        pathEndLine.moveTo(point1.x, point1.y);
        pathEndLine.lineTo(point2.x, point1.y);

        pathEndLine.moveTo(point2.x, point2.y);
        pathEndLine.lineTo(point1.x, point2.y);

        pathRim.moveTo(point1.x, point1.y);
        // The diagonal joins the two anchors and is not added to the hit-test segments.
        pathRim.lineTo(point2.x, point2.y);

        //2.画中间折线
        float y;
        ArrayList<Setting.Ratio> ratios = setting.ratio;
        for (int i = 0; i < ratios.size(); i++) {
            if (ratios.get(i).show) {
                // For example, anchors at y 100 and 300 with ratio 0.618 put the line at y 100 +
                // 0.618 × 200 = 223.6.
                y = point1.y + ratios.get(i).value * cy;

                pathLine.moveTo(point1.x, y);
                pathLine.lineTo(point2.x, y);

                addEdgeSegment(point1.x, y, point2.x, y);
                if (isTagShow()) {
                    // The label goes at the left end of the line, or at the right end when tags
                    // are not set to show on the left.
                    float tx = Math.min(point1.x, point2.x);
                    float maxX = Math.max(point1.x, point2.x);
                    if (!isTagShowLeft()) {
                        tx = maxX;
                    }
                    // The label text comes from the ratio value itself, e.g. 0.618.
                    refStrings.add(new PbLineRefText(ratios.get(i).value, tx, y));
                }
            }
        }
    }
}
