/*
 * Draws a vertical line through the first control point across the limit rectangle. Once a second
 * point is placed, it adds vertical lines at each whole multiple of the rounded distance between
 * the points, measured in drawLimit.XScale units, out to the rectangle's edge on the second
 * point's side. It also fills refStrings with cycle-count tags, path_selected with the line
 * between the points, path_interval_2 with the area from the first point to that edge, and the
 * segment list with every vertical line.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.Rect;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;

public class PbEqualCycleLine extends PbLineItem {

    public PbEqualCycleLine() {
        super(14);
        // refStrings is created here because every path build clears and refills it.
        refStrings = new ArrayList<PbLineRefText>();
    }

    public PbLineItem createNewItem() {
        return new PbEqualCycleLine();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit drawLimit, LinkedList<PbPoint> points, Path path, Path path_trendline, Path path_selected, Path path_interval_1, Path path_interval_2) {
        Rect limitRect = drawLimit.getRect();
        if(limitRect != null) {
            path.reset();
            // When limitRect is null these resets are skipped and no path is built below.
            refStrings.clear();
            path_interval_2.reset();
            path_selected.reset();
        }

        // Paths are built only when the rectangle exists and at least one point is placed.
        if(limitRect != null && points.size() >= 1) {
            PbPoint start = points.get(0);
            float xScale = (float) drawLimit.XScale;
            int ly = limitRect.top;
            path.moveTo(start.x, limitRect.bottom);
            path.lineTo(start.x, limitRect.top);

            boolean circle = false;

            if(isTagShow()){
                // The tag at the first point carries count 0, at the rectangle's top.
                refStrings.add(new PbLineRefText(0,start.x, ly));
            }
            clearSegments();
            addEdgeSegment(start.x,limitRect.bottom,start.x,limitRect.top);

            if(points.size() == 2) {
                PbPoint end = points.get(1);
                float gap = Math.abs(end.x - start.x);
                // When the two points are closer than 10 dp, cycle-count tags are suppressed,
                // leaving only the first point's tag.
                if(gap < PbViewTools.dip2px(10f)){
                    circle = true;
                }
                // 两个控制点之间相隔的周期数
                float interval = gap / xScale;
                PbLog.d("PbEqualCycleLine","createPathFromControlPoints.  interval:" + interval);
                // A gap under about one cycle stops here, leaving only the first line, with no
                // selection line or shaded area.
                if(interval < 0.99)
                {
                    return;
                }
                // Rounded to the nearest cycle count: a 35 px gap with XScale 10 is 3.5 and
                // becomes 4.
                int eq = Math.round(interval);
                int increment = eq;
                path_selected.moveTo(start.x, start.y);
                path_selected.lineTo(end.x, end.y);
                // 控制点向右时，向右依次绘制等周期竖线
                if(start.x < end.x) {

                    // Counts of cycles from the first point to the left and right edges.
                    // first_times truncates toward zero to a multiple of eq, and last_times is the
                    // next multiple above end_times. Example: start.x 100, XScale 10, left 0,
                    // right 500 and eq 4 give start_times -10, end_times 40, first_times -8 and
                    // last_times 44.
                    int start_times = (int) ((limitRect.left - start.x) / xScale);
                    int end_times = (int) ((limitRect.right - start.x) / xScale);
                    int first_times = start_times / eq * eq;
                    int last_times = (end_times / eq + 1) * eq;
                    PbLog.d("PbEqualCycleLine","createPathFromControlPoints. " + " start: " + start_times + " end:" + end_times + " increment : " + increment);
                    // Lines start at least one cycle step from the first point, or further out
                    // when that point is off the left of the rectangle. In the example increment
                    // stays 4, and lines are drawn at counts 4, 8 and so on up to 40, that is x
                    // 140 to 500.
                    increment = Math.max(increment, first_times);

                    while(increment < last_times){
                        float fx = start.x + increment * xScale;
                        PbLog.d("PbEqualCycleLine","createPathFromControlPoints. " + "increment: " + increment + "  fx:" + fx);
                        path.moveTo(fx, limitRect.bottom);
                        path.lineTo(fx, limitRect.top);
                        addEdgeSegment(fx,limitRect.bottom,fx,limitRect.top);
                        if(isTagShow() && !circle)
                        {
                            refStrings.add(new PbLineRefText((float) increment,fx,ly));
                        }
                        increment += eq;

                    }
                    PbLog.d("PbEqualCycleLine","createPathFromControlPoints. " + "times:" + (end_times - start_times));

                    // Shades from the first point to the right edge.
                    path_interval_2.addRect(start.x,limitRect.top,limitRect.right,limitRect.bottom, Path.Direction.CW);

                }else{
                    // Mirrors the right-hand case: counts are measured from the first point back
                    // to the right and left edges, and lines step leftwards.
                    int start_times = (int) ((start.x - limitRect.right) / xScale);
                    int end_times = (int) ((start.x - limitRect.left) / xScale);
                    int first_times = start_times / eq * eq;
                    int last_times = (end_times / eq + 1) * eq;
                    PbLog.d("PbEqualCycleLine","createPathFromControlPoints. " + " start: " + start_times + " end:" + end_times + " increment : " + increment);
                    increment = Math.max(increment, first_times);

                    while(increment < last_times){
                        float fx = start.x - increment * xScale;
                        PbLog.d("PbEqualCycleLine","createPathFromControlPoints. " + "increment: " + increment + "  fx:" + fx);
                        path.moveTo(fx, limitRect.bottom);
                        path.lineTo(fx, limitRect.top);
                        addEdgeSegment(fx,limitRect.bottom,fx,limitRect.top);
                        if(isTagShow() && !circle)
                        {
                            refStrings.add(new PbLineRefText((float) increment,fx,ly));
                        }
                        increment += eq;
                    }
                    PbLog.d("PbEqualCycleLine","createPathFromControlPoints. " + "times:" + (end_times - start_times));

                    // Shades from the first point to the left edge.
                    path_interval_2.addRect(start.x,limitRect.top,limitRect.left,limitRect.bottom, Path.Direction.CW);
                }
            }
        }
    }

    @Override
    public boolean isDrawControlPoints() {
        return true;
    }

    @Override
    public int getTextPadding() {
        return PbViewTools.dip2px(2f);
    }

    @Override
    public int getTotalSteps() {
        // One point sets the first line and one sets the cycle length.
        return 2;
    }
}
