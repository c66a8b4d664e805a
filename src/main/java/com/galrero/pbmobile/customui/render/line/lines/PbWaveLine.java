/*
 * Builds a three-point wave: a polyline from p1 to p2 to p3, then a ladder of short horizontal
 * ticks centred on p3. One tick marks p3 itself, and each shown ratio adds a tick at p3.y + h *
 * ratio, where h is the vertical move from p1 to p2. A vertical line joins p3 to the last tick.
 * Edge segments cover p1-p2, p2-p3 and that vertical line, and labels are anchored at p3.x on each
 * tick.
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

/**
 * 波浪线
 */
public class PbWaveLine extends PbLineItem {

    public PbWaveLine() {
        super(13);
        refStrings = new ArrayList<PbLineRefText>();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> controlPoints,
                                            Path path, Path areaPath, Path mathPath, Path rectPath, Path arcPath) {
        //计算区域
        Rect area = limit.getRect();
        // The old paths and texts are reset before new content is built.
        path.reset();
        areaPath.reset();
        refStrings.clear();
        // With two points only the first leg is drawn, and with fewer points the old segments
        // stay.
        if (controlPoints.size() >= 2) {
            PointF mPoint1 = controlPoints.get(0);
            PointF mPoint2 = controlPoints.get(1);
            path.moveTo(mPoint1.x,mPoint1.y);
            path.lineTo(mPoint2.x,mPoint2.y);

            //清空点集合
            clearSegments();
            addEdgeSegment(mPoint1, mPoint2);

            if (controlPoints.size() == 3) {

                PointF mPoint3 = controlPoints.get(2);
                float h = mPoint2.y - mPoint1.y;
                path.lineTo(mPoint3.x,mPoint3.y);

                // Ticks reach this many pixels either side of p3.x, so each tick is 16 dp wide.
                int overlap = getRefTextGap();

                float scale = 0;
                float tempY = 0;
                float x1 = mPoint3.x - overlap;
                float y1 = mPoint3.y;
                float x2 = mPoint3.x + overlap;
                float y2 = mPoint3.y;
                areaPath.moveTo(x1, y1);
                areaPath.lineTo(x2, y2);

                addEdgeSegment(mPoint2, mPoint3);
                ArrayList<Setting.Ratio> ratio = setting.ratio;
                for (int i = 0; i < ratio.size(); i++) {
                    Setting.Ratio item = ratio.get(i);
                    if (item.show) {
                        scale = item.value;
                        // Ticks repeat the first leg's vertical move, measured from p3. For
                        // example, p1.y 200, p2.y 100 and p3.y 300 give h -100, so ratio 0.618
                        // lands at y 238.2.
                        tempY = mPoint3.y + h * scale;
                        x1 = mPoint3.x - overlap;
                        y1 = tempY;
                        x2 = mPoint3.x + overlap;
                        y2 = tempY;
                        areaPath.moveTo(x1, y1);
                        areaPath.lineTo(x2, y2);
                        if (isTagShow()) {
                            refStrings.add(new PbLineRefText(ratio.get(i).value, mPoint3.x, tempY));
                        }
                    }
                }
                // Uses the last shown ratio, or the third point when none is shown. The value is
                // cut to an int.
                int endScale = (int) (mPoint3.y + h * scale);

                areaPath.moveTo(mPoint3.x, mPoint3.y);

                // With the same numbers and 0.618 as the last shown ratio, the vertical line runs
                // from y 300 to 238.
                areaPath.lineTo(mPoint3.x, endScale);
                addEdgeSegment(mPoint3.x, mPoint3.y, mPoint3.x, endScale);

            }
        }
    }

    private int getRefTextGap() {
        return PbViewTools.dip2px(8);
    }

    @Override
    public int getTextPadding() {
        return PbViewTools.dip2px(10);
    }

    @Override
    public int getTotalSteps() {
        return 3;
    }

    public PbLineItem createNewItem() {
        return new PbWaveLine();
    }
}
